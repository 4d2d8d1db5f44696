/*
 * Builds a tabbed view of seven prediction methods, where each tab is an inner panel that lays out
 * a scrollable tools column, a scrollable results display and the subset panel obtained from the
 * TraceisUI. The outer panel routes calls in two ways: update, print, copyToClipboard and the tab
 * listener go only to the panel of the selected tab, while updateDataTable and updateSelectedItems
 * go to all seven. The selected-tab routes do nothing while traceisUI.getDataTable() is null. Each
 * tools panel is handed this outer panel, and the updateXDisplay methods pass a finished model
 * object to the matching tab, which builds a new display around it. The tab index constants must
 * follow the order in which the tabs are added.
 */
package Traceis2008;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TraceisPredictionPanel extends JPanel {

  /**
   * Tab titles, also used as the keys that updateView matches with equals. A caller must pass the
   * exact text: "kNN" selects the k-nearest-neighbour tab, but "KNN" or "knn" matches nothing.
   */
  public static String LINEAR_REGRESSION = "Linear Regression"; 
  public static String DISCRIMINANT_ANALYSIS = "Discriminant Analysis";  
  public static String LOGISTIC_REGRESSION = "Logistic Regression";  
  public static String NAIVE_BAYES = "Naive Bayes";
  public static String KNN = "kNN"; 
  public static String CART = "CART"; 
  public static String NEURAL_NETWORKS = "Neural Networks";   
  /**
   * Tab positions read by update, print, copyToClipboard, updateView and the listener. Each must
   * equal the position of its addTab call in the constructor and in updateNewDataTable; for
   * example, kNN is the fifth tab added, so its index is 4. If the addTab calls are reordered and
   * these values are not, work is sent to the wrong panel.
   */
  public static int LINEAR_REGRESSION_TAB = 0;  
  public static int DISCRIMINANT_ANALYSIS_TAB = 1;
  public static int LOGISTIC_REGRESSION_TAB = 2; 
  public static int NAIVE_BAYES_TAB = 3;
  public static int KNN_TAB = 4;
  public static int CART_TAB = 5;
  public static int NEURAL_NETWORKS_TAB = 6;  
  
  /**
   * One instance per tab. The routing methods call these references, so updateNewDataTable must
   * reassign them together with the tabs it builds; otherwise calls would reach panels that are no
   * longer on screen.
   */
  LinearRegressionPanel linearRegressionPanel = null;
  DiscriminantAnalysisPanel discriminantAnalysisPanel = null;
  LogisticRegressionPanel logisticRegressionPanel = null;
  NaiveBayesPanel naiveBayesPanel = null;
  KNNPanel kNNPanel = null;
  CARTPanel cartPanel = null;
  NeuralNetworksPanel neuralNetworksPanel = null;  
  
  /**
   * Holds the seven tabs, and its selected index decides which panel update, print and
   * copyToClipboard reach. updateNewDataTable replaces the pane rather than clearing it.
   */
  JTabbedPane predictionTabbedPanel = null;
  
  /**
   * Supplies the data table that is checked before routing, the tools size and background colour,
   * and the subset panel that each tab places under its results. It is also passed to setContents
   * as the clipboard owner, so its class must implement ClipboardOwner.
   */
  TraceisUI traceisUI = null;
  /**
   * Refers to this same object. The inner panel constructors pass it to their tools panels,
   * because inside an inner class a bare this would mean the inner panel.
   */
  TraceisPredictionPanel traceisPredictionPanel = null;
  
  /** Constructor. */  
  public TraceisPredictionPanel(TraceisUI traceisUI) {
    
    // Stored before any inner panel is built, because each inner constructor reads the tools size,
    // colour and subset panel from it; a null UI would fail in the first inner constructor.
    this.traceisUI = traceisUI;
    // Must be set before the inner panels below are built, since they pass this field to their
    // tools panels; if it were set later, those panels would receive null.
    traceisPredictionPanel = this;
    
    // Under BorderLayout the tabbed pane, added at CENTER, fills the whole area of this panel.
    setLayout(new BorderLayout());
    // All seven tab panels are built up front, so switching tabs never creates one. Each
    // constructor adds the subset panel from traceisUI. If that is one shared component, Swing
    // keeps only its last parent, so after these lines it sits in the neural networks panel until
    // a tab's update adds it again.
    linearRegressionPanel = new LinearRegressionPanel();
    discriminantAnalysisPanel = new DiscriminantAnalysisPanel();
    logisticRegressionPanel = new LogisticRegressionPanel();
    naiveBayesPanel = new NaiveBayesPanel();
    kNNPanel = new KNNPanel();
    cartPanel = new CARTPanel();
    neuralNetworksPanel = new NeuralNetworksPanel();
    
    predictionTabbedPanel = new JTabbedPane();
    // The listener is registered before any tab exists. The first addTab selects index 0, which
    // fires stateChanged, so when a data table is already loaded the linear regression panel's
    // update runs during construction.
    predictionTabbedPanel.addChangeListener(new TabbedListener());
    // This order sets the indices: Linear Regression at 0 through Neural Networks at 6, matching
    // the *_TAB constants.
    predictionTabbedPanel.addTab(LINEAR_REGRESSION, linearRegressionPanel);    
    predictionTabbedPanel.addTab(DISCRIMINANT_ANALYSIS, discriminantAnalysisPanel);
    predictionTabbedPanel.addTab(LOGISTIC_REGRESSION, logisticRegressionPanel);    
    predictionTabbedPanel.addTab(NAIVE_BAYES, naiveBayesPanel);
    predictionTabbedPanel.addTab(KNN, kNNPanel);
    predictionTabbedPanel.addTab(CART, cartPanel);
    predictionTabbedPanel.addTab(NEURAL_NETWORKS, neuralNetworksPanel);   
    
    add(predictionTabbedPanel, BorderLayout.CENTER);
    
  }
  
  /** Updates the UI display. */  
  public void update() {
    
    // getSelectedIndex returns -1 for a pane with no tabs, which matches no constant, so nothing
    // is refreshed. This no-argument method overloads Component.update(Graphics) rather than
    // overriding it, so Swing painting does not call it.
    int selectedIndex = predictionTabbedPanel.getSelectedIndex();
    // While no data table exists the whole call does nothing, so a tab is never refreshed before
    // data is loaded.
    if (traceisUI.getDataTable() != null) {
      // Only the visible tab is refreshed here. A hidden tab is refreshed by the listener when it
      // is selected.
      if (selectedIndex == LINEAR_REGRESSION_TAB) {
        linearRegressionPanel.update();      
      } else if (selectedIndex == DISCRIMINANT_ANALYSIS_TAB) {
        discriminantAnalysisPanel.update();  
      } else if (selectedIndex == LOGISTIC_REGRESSION_TAB) {
        logisticRegressionPanel.update();
      } else if (selectedIndex == NAIVE_BAYES_TAB) {
        naiveBayesPanel.update();  
      } else if (selectedIndex == KNN_TAB) {
        kNNPanel.update();  
      } else if (selectedIndex == CART_TAB) {
        cartPanel.update();
      } else if (selectedIndex == NEURAL_NETWORKS_TAB) {
        neuralNetworksPanel.update();     
      } 
    }
  }

  /** Updates the UI display for a new data table. */  
  public void updateNewDataTable() {
    // Drops the old tabbed pane and every result shown in its tabs. Because the new pane selects
    // the first tab it receives, the view returns to Linear Regression whichever tab was open
    // before.
    this.removeAll();
    this.repaint();
    // New panels replace the old ones. The earlier display panels, and any analysis drawn in them,
    // go with the old references.
    linearRegressionPanel = new LinearRegressionPanel();
    discriminantAnalysisPanel = new DiscriminantAnalysisPanel();
    logisticRegressionPanel = new TraceisPredictionPanel.LogisticRegressionPanel();
    naiveBayesPanel = new NaiveBayesPanel();
    kNNPanel = new KNNPanel();
    cartPanel = new CARTPanel();
    neuralNetworksPanel = new NeuralNetworksPanel();
    
    // Each new panel refreshes its tools for the current data and wraps them in a new scroll pane.
    // This runs before the tabs are created, so each panel is complete when it is first shown.
    linearRegressionPanel.updateDataTable();    
    discriminantAnalysisPanel.updateDataTable();  
    logisticRegressionPanel.updateDataTable();
    naiveBayesPanel.updateDataTable();
    kNNPanel.updateDataTable();
    cartPanel.updateDataTable();        
    neuralNetworksPanel.updateDataTable();          
    
    // A new pane is needed because removeAll took the old one out of this panel. The field is
    // assigned before the listener and tabs are added, so when the first addTab fires the
    // listener, the listener reads the index of this new pane.
    predictionTabbedPanel = new JTabbedPane();
    predictionTabbedPanel.addChangeListener(new TabbedListener());
    predictionTabbedPanel.addTab(LINEAR_REGRESSION, linearRegressionPanel);    
    predictionTabbedPanel.addTab(DISCRIMINANT_ANALYSIS, discriminantAnalysisPanel);
    predictionTabbedPanel.addTab(LOGISTIC_REGRESSION, logisticRegressionPanel);    
    predictionTabbedPanel.addTab(NAIVE_BAYES, naiveBayesPanel);
    predictionTabbedPanel.addTab(KNN, kNNPanel);
    predictionTabbedPanel.addTab(CART, cartPanel);
    predictionTabbedPanel.addTab(NEURAL_NETWORKS, neuralNetworksPanel);   
    
    // validate lays out the newly added pane. Without it the new children would have no size until
    // something else forced a layout; repaint then draws the result.
    this.add(predictionTabbedPanel, BorderLayout.CENTER);    
    this.validate();
    this.repaint();
    
  }

  /** Updates the new data tables. */  
  public void updateDataTable() {
    // Unlike updateNewDataTable, this keeps the existing panels and their results displays and
    // refreshes only the tools side of each. It covers all seven tabs, not just the selected one,
    // and does not check for a data table.
    linearRegressionPanel.updateDataTable();    
    discriminantAnalysisPanel.updateDataTable();  
    logisticRegressionPanel.updateDataTable();
    naiveBayesPanel.updateDataTable(); 
    kNNPanel.updateDataTable();
    cartPanel.updateDataTable();        
    neuralNetworksPanel.updateDataTable();      
  }
  
  /** Updates the UI display based on the chosen tab. */  
  public void updateView(String tabChoice) {
    // equals is called on tabChoice, so a null argument throws NullPointerException. A title that
    // matches no tab leaves the selection unchanged, but update below still runs.
    if (tabChoice.equals(LINEAR_REGRESSION)) {
      // Selecting a different tab fires the listener, which already refreshes that tab; the update
      // call at the end then refreshes it a second time.
      predictionTabbedPanel.setSelectedIndex(LINEAR_REGRESSION_TAB);
    } else if (tabChoice.equals(DISCRIMINANT_ANALYSIS)) {
      predictionTabbedPanel.setSelectedIndex(DISCRIMINANT_ANALYSIS_TAB);
    } else if (tabChoice.equals(LOGISTIC_REGRESSION)) {
      predictionTabbedPanel.setSelectedIndex(LOGISTIC_REGRESSION_TAB);
    } else if (tabChoice.equals(NAIVE_BAYES)) {
      predictionTabbedPanel.setSelectedIndex(NAIVE_BAYES_TAB);     
    } else if (tabChoice.equals(KNN)) {
      predictionTabbedPanel.setSelectedIndex(TraceisPredictionPanel.KNN_TAB);          
    } else if (tabChoice.equals(CART)) {
      predictionTabbedPanel.setSelectedIndex(TraceisPredictionPanel.CART_TAB);          
    } else if (tabChoice.equals(NEURAL_NETWORKS)) {
      predictionTabbedPanel.setSelectedIndex(TraceisPredictionPanel.NEURAL_NETWORKS_TAB);     
    } 
    // This call matters when the requested tab is already selected: setSelectedIndex with the
    // current index fires no change event, so without it that tab would not be refreshed.
    this.update();
  }  
  
  /** Updates the selected items in the display panels. */  
  public void updateSelectedItems() {
    // Sent to every tab, not only the visible one, so that hidden displays match the current
    // selection when they are shown. There is no data-table check here.
    linearRegressionPanel.updateSelectedItems();
    discriminantAnalysisPanel.updateSelectedItems();
    logisticRegressionPanel.updateSelectedItems();
    naiveBayesPanel.updateSelectedItems();
    kNNPanel.updateSelectedItems();
    cartPanel.updateSelectedItems();
    neuralNetworksPanel.updateSelectedItems();
  }
  
  /** Prints this UI display. */  
  public void print() {
    // Routes by selected index like update and does nothing without a data table. This no-argument
    // method is separate from Component.print(Graphics).
    int selectedIndex = predictionTabbedPanel.getSelectedIndex();
    if (traceisUI.getDataTable() != null) {
      if (selectedIndex == LINEAR_REGRESSION_TAB) {
        linearRegressionPanel.print();      
      } else if (selectedIndex == DISCRIMINANT_ANALYSIS_TAB) {
        discriminantAnalysisPanel.print();
      } else if (selectedIndex == LOGISTIC_REGRESSION_TAB) {
        logisticRegressionPanel.print();
      } else if (selectedIndex == NAIVE_BAYES_TAB) {
        naiveBayesPanel.print();
      } else if (selectedIndex == KNN_TAB) {
        kNNPanel.print();      
      } else if (selectedIndex == CART_TAB) {
        cartPanel.print();      
      } else if (selectedIndex == NEURAL_NETWORKS_TAB) {
        neuralNetworksPanel.print();      
      } 
    }
  }

  /** Writes this UI display to the clipboard. */  
  public void copyToClipboard() {
    // Copies only the selected tab's results display, which the inner panel captures as an image.
    // Without a data table nothing reaches the clipboard.
    int selectedIndex = predictionTabbedPanel.getSelectedIndex();
    if (traceisUI.getDataTable() != null) {
      if (selectedIndex == LINEAR_REGRESSION_TAB) {
        linearRegressionPanel.copyToClipboard();      
      } else if (selectedIndex == DISCRIMINANT_ANALYSIS_TAB) {
        discriminantAnalysisPanel.copyToClipboard();
      } else if (selectedIndex == LOGISTIC_REGRESSION_TAB) {
        logisticRegressionPanel.copyToClipboard();
      } else if (selectedIndex == NAIVE_BAYES_TAB) {
        naiveBayesPanel.copyToClipboard();
      } else if (selectedIndex == KNN_TAB) {
        kNNPanel.copyToClipboard();      
      } else if (selectedIndex == CART_TAB) {
        cartPanel.copyToClipboard();      
      } else if (selectedIndex == NEURAL_NETWORKS_TAB) {
        neuralNetworksPanel.copyToClipboard();      
      }  
    }
  }
  
  /**
   * Passes a finished linear regression to its panel whichever tab is selected. The panel builds a
   * new display for it, but the selected tab is not changed here.
   */
  public void updateLinearRegressionDisplay(LinearRegression linearRegression) {
    linearRegressionPanel.updateDisplay(linearRegression);
  }

  /**
   * Same hand-over as the linear regression method, for a discriminant analysis result.
   */
  public void updateDiscriminantAnalysisDisplay(DiscriminantAnalysis discriminantAnalysis) {
    discriminantAnalysisPanel.updateDisplay(discriminantAnalysis);
  }
  
  /**
   * Same hand-over, for a logistic regression result.
   */
  public void updateLogisticRegressionDisplay(LogisticRegression logisticRegression) {
    logisticRegressionPanel.updateDisplay(logisticRegression);
  }
  
  /**
   * Same hand-over, for a naive Bayes result.
   */
  public void updateNaiveBayesDisplay(NaiveBayes naiveBayes) {
    naiveBayesPanel.updateDisplay(naiveBayes);
  }
  
  /**
   * Same hand-over, for a kNN result, to the kNN tab panel.
   */
  public void updateKNNDisplay(KNN kNN) {
    kNNPanel.updateDisplay(kNN);
  }
  
  /**
   * The CART tab takes a DecisionTree, not a type named after the tab.
   */
  public void updateCARTDisplay(DecisionTree tree) {
    cartPanel.updateDisplay(tree);
  }

  /**
   * Same hand-over, for a neural networks result.
   */
  public void updateNeuralNetworksDisplay(NeuralNetworks neuralNetworks) {
    neuralNetworksPanel.updateDisplay(neuralNetworks);
  }

  /**
   * Returns the UI reference the constructor stored; no code here reassigns it.
   */
  public TraceisUI getTraceisUI() {
    return traceisUI;
  }
  
  /**
   * TabbedListener for tab changes; updates the panel of the selected tab.
   */
  class TabbedListener implements ChangeListener {
    /**
     * Runs on each selection change, including the automatic selection of index 0 when a pane
     * receives its first tab. It repeats the routing of update(), so a tab's scroll panes and
     * subset panel are added again as soon as the tab becomes visible.
     */
    public void stateChanged(ChangeEvent e) {
      // Reads the outer pane field rather than the event source. Because updateNewDataTable
      // assigns the field before it adds tabs, the field already refers to the pane that fired.
      int selectedIndex = predictionTabbedPanel.getSelectedIndex();
      if (traceisUI.getDataTable() != null) {
        if (selectedIndex == LINEAR_REGRESSION_TAB) {
          linearRegressionPanel.update();
        } else if (selectedIndex == DISCRIMINANT_ANALYSIS_TAB) {
          discriminantAnalysisPanel.update();
        } else if (selectedIndex == LOGISTIC_REGRESSION_TAB) {
          logisticRegressionPanel.update();
        } else if (selectedIndex == NAIVE_BAYES_TAB) {
          naiveBayesPanel.update();   
        } else if (selectedIndex == KNN_TAB) {
          kNNPanel.update();         
        } else if (selectedIndex == CART_TAB) {
          cartPanel.update();         
        } else if (selectedIndex == NEURAL_NETWORKS_TAB) {
          neuralNetworksPanel.update();         
        }   
      }
    }
  }
  
  /**
   * LinearRegressionPanel for displaying the appropriate tab and utility panels.
   */
  public class LinearRegressionPanel extends JPanel {
    
    /**
     * The tools and display are kept together with their scroll panes so that update can add the
     * same components again after removeAll. updateDataTable replaces toolsScroll, and
     * updateDisplay replaces displayPanel and displayScroll.
     */
    LinearRegressionToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    LinearRegressionDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public LinearRegressionPanel() {
      
      // Uses a grid of two columns and two rows: the tools sit in column 0 spanning both rows, the
      // results sit in column 1 row 0, and the subset panel sits in column 1 row 1.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // Receives the outer panel through the field set in the outer constructor, not this inner
      // panel.
      toolsPanel = new LinearRegressionToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      // Preferred and minimum size are set to the same value. GridBagLayout falls back to minimum
      // sizes when space runs short, so the tools column keeps its width instead of shrinking.
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      // Zero weights keep column 0 at the preferred width of the tools, so any extra width goes to
      // column 1.
      c.weightx = 0.0;
      c.weighty = 0.0;
      // Spanning two rows places the tools beside both the results and the subset panel.
      c.gridheight = 2;
      c.fill = c.BOTH;
      // The outer edges get 10 pixels and the inner side gets 5. With the display's left inset of
      // 5, tools and results end up 10 pixels apart, the same as the outer margin.
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      displayPanel = new LinearRegressionDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      // gridheight must go back to 1 because the constraints object is reused and still holds 2
      // from the tools cell. Reusing it is allowed because GridBagLayout copies the constraints on
      // each add.
      c.gridheight = 1;
      c.fill = c.BOTH;
      // These weights give this cell all surplus space. If the panel grows by 200 pixels in width
      // and 100 in height, the results grow by 200 by 100, while the subset panel below widens by
      // 200 but keeps its height.
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      // Zero weights keep the subset panel at its preferred height while the results above take
      // any extra height.
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      // The subset panel comes from the UI rather than being built here. If the UI hands out one
      // shared instance, Swing removes it from whichever tab held it before.
      add(traceisUI.getTraceisSubsetPanel(), c);    
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Removes the same three components and adds them back in the same cells, building nothing
      // new. When the subset panel is a single shared component, this is what brings it back into
      // this tab.
      this.removeAll();
      
      // A new GridBagLayout discards the constraints recorded for the removed components, and the
      // adds below record them again.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);       
      
    }

    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      // Does not remove existing children first. It refreshes the tools for the current data,
      // wraps them in a new scroll pane for the left column, and adds the display scroll pane and
      // subset panel again in their cells.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // The tools panel object is reused and only its scroll pane is new, so settings held inside
      // the tools panel carry over to the new data.
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
    
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(LinearRegression linearRegression) {
      
      // Rebuilds the tab around a new result. Everything is removed, the existing tools scroll
      // pane is put back with its size, colour and border applied again, and a new display panel
      // is filled before it is wrapped and added.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // A new display panel for each result carries no state from earlier analyses.
      // updateSelectedItems, print and copyToClipboard all act on this latest panel.
      displayPanel = new LinearRegressionDisplayPanel(traceisUI);
      displayPanel.displayLinearRegression(linearRegression);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      // repaint only queues a redraw, so validate still lays out the new children before the
      // queued paint draws them.
      this.repaint();
      this.validate(); 
      
    }
      
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      // Goes to whichever display panel updateDisplay created last, or to the one from the
      // constructor before any analysis has run.
      displayPanel.updateSelectedItems();
    }    
      
    /** Prints this UI display. */  
    public void print() {
      displayPanel.printNeuralNetworks();
    }
    
    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      // Renders the results panel into an image at its current size and puts that picture on the
      // system clipboard.
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // createImage returns null for a component that is not displayable, so the results display
      // must be in a showing window. The image matches the panel's full width and height,
      // including any part scrolled out of view.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      // paint draws the panel and its children into the image, whatever is currently visible on
      // screen.
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      // The image is placed in a label, and ImageSelection is built from that label and then
      // passed to setContents as the Transferable.
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      // traceisUI is registered as owner, so as a ClipboardOwner it is notified when another
      // program replaces these contents.
      myClipboard.setContents(ci, traceisUI);
    }    

  }
  
  /**
   * DiscriminantAnalysisPanel for displaying the appropriate tab and utility panels.
   */
  public class DiscriminantAnalysisPanel extends JPanel {
    
    /**
     * Has the same layout, fields and update rules as LinearRegressionPanel, with discriminant
     * analysis tools and display types.
     */
    DiscriminantAnalysisToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    DiscriminantAnalysisDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public DiscriminantAnalysisPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // Passes the outer panel so that its tools can reach the prediction panel rather than this
      // tab.
      toolsPanel = new DiscriminantAnalysisToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new DiscriminantAnalysisDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Adds the kept tools scroll pane, display scroll pane and subset panel back in the same
      // three cells after clearing them.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      // Adds a new tools scroll pane around the refreshed tools and adds the display and subset
      // panel again, without clearing the existing children first.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
        
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(DiscriminantAnalysis discriminantAnalysis) {
      
      // Replaces the results with a display built for this discriminant analysis and keeps the
      // same tools scroll pane.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // Creates a new display panel for each result, so selection updates and clipboard copies
      // reach the latest analysis.
      displayPanel = new DiscriminantAnalysisDisplayPanel(traceisUI);
      displayPanel.displayDiscriminantAnalysis(discriminantAnalysis);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      // Acts on the display from the most recent updateDisplay, or on the empty one from the
      // constructor if none has run.
      displayPanel.updateSelectedItems();
    }    
    
    /** Prints this UI display. */  
    public void print() {
      displayPanel.printNeuralNetworks();
    }
    
    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The display panel must be showing, because createImage returns null otherwise; the copy
      // covers the panel's full size.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        

  }
  
  /**
   * LogisticRegressionPanel for displaying the appropriate tab and utility panels.
   */
  public class LogisticRegressionPanel extends JPanel {
    
    /**
     * Mirrors LinearRegressionPanel for logistic regression: the tools sit on the left across both
     * rows, the results sit top right, and the subset panel sits below them.
     */
    LogisticRegressionToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    LogisticRegressionDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public LogisticRegressionPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // The tools panel receives the outer prediction panel, stored earlier in the outer
      // constructor.
      toolsPanel = new LogisticRegressionToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new LogisticRegressionDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Used on tab selection to take the subset panel and both scroll panes back into this tab in
      // their usual cells.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      // The tools are refreshed for the new data and rewrapped; the display keeps whatever result
      // it already showed.
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
        
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(LogisticRegression logisticRegression) {
      
      // Rebuilds the tab for this logistic regression result; the tools scroll pane keeps its
      // identity, and its sizes are applied again.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // A new display panel is filled with the result and then wrapped, replacing both the
      // previous display and its scroll pane.
      displayPanel = new LogisticRegressionDisplayPanel(traceisUI);
      displayPanel.displayLogisticRegression(logisticRegression);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }

    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      // Passed on to the display panel, so the selected items are marked on the results that are
      // shown.
      displayPanel.updateSelectedItems();
    }    
    
    /** Prints this UI display. */  
    public void print() {
      displayPanel.printNeuralNetworks();
    }
    
    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Captures the display at its current width and height, which requires it to be displayable.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }
  
  /**
   * NaiveBayesPanel for displaying the appropriate tab and utility panels.
   */
  public class NaiveBayesPanel extends JPanel {
    
    /**
     * Follows the same pattern as the other tab panels, with naive Bayes tools and display types.
     */
    NaiveBayesToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    NaiveBayesDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public NaiveBayesPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // Hands the outer panel to the tools, as the other tabs do.
      toolsPanel = new NaiveBayesToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new NaiveBayesDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Restores the three-cell layout with the same component instances, so no result or tool
      // state is lost.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // The tools panel instance is kept and refreshed, while its scroll pane is replaced.
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
        
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(NaiveBayes naiveBayes) {
      
      // Replaces the display with one built for this naive Bayes result; the tools are not
      // refreshed here.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // Each new result gets its own display panel, and print and copyToClipboard act on it from
      // now on.
      displayPanel = new NaiveBayesDisplayPanel(traceisUI);
      displayPanel.displayNaiveBayes(naiveBayes);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      displayPanel.updateSelectedItems();
    }
    
    /** Prints this UI display. */  
    public void print() {
      // Printing goes through the naive Bayes display panel created most recently.
      displayPanel.printNaiveBayes();
    }

    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // createImage needs a displayable component and returns null otherwise; the image size
      // equals the display's current size.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }            
  }
  
  /**
   * SupportVectorMachinesPanel for displaying the appropriate tab and utility panels.
   */
  public class SupportVectorMachinesPanel extends JPanel {
    
    /**
     * Uses the same three-cell layout as the other tabs, but its tools and display are plain
     * JPanels with no content of their own.
     */
    JPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    JPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public SupportVectorMachinesPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // A plain panel, so updateDataTable has no tools update to call and only rewraps it.
      toolsPanel = new JPanel();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new JPanel();
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Adds the same scroll panes and subset panel back in their cells after clearing, like the
      // other tabs.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // No tools refresh step here; only a new scroll pane is built around the same plain panel.
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
        
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(KNN kNN) {
      
      // Replaces the display with a new plain JPanel and restores the standard layout around it.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      displayPanel = new JPanel();
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
    }

    /** Prints this UI display. */  
    public void print() {
    }
    
    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Captures the plain display panel the same way as the other tabs, which requires it to be
      // displayable.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }  
  
  /**
   * RuleBasedClassifierPanel for displaying the appropriate tab and utility panels.
   */
  public class RuleBasedClassifierPanel extends JPanel {
    
    /**
     * Has the same structure as SupportVectorMachinesPanel: plain JPanels for tools and display in
     * the standard three-cell layout.
     */
    JPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    JPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public RuleBasedClassifierPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      toolsPanel = new JPanel();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new JPanel();
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Adds the kept components back in their cells, as the other tab panels do on selection.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // Builds a new scroll pane around the same plain tools panel; there is nothing in it to
      // refresh.
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
        
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(KNN kNN) {
      
      // Clears the panel and lays it out again with a new plain display panel.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      displayPanel = new JPanel();
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
    }

    /** Prints this UI display. */  
    public void print() {
    }
    
    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Renders the display panel at its current size; createImage returns null if the panel is
      // not displayable.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }  

  /**
   * KNNPanel for displaying the appropriate tab and utility panels.
   */
  public class KNNPanel extends JPanel {
    
    /**
     * Has the standard tab layout with kNN tools and display; updateDisplay fills a new
     * KNNDisplayPanel for each result.
     */
    KNNToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    KNNDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public KNNPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // The tools get the outer prediction panel so they can act beyond this tab.
      toolsPanel = new KNNToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new KNNDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // On selection, adds the same components back in the standard cells so the subset panel
      // appears under the kNN results.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // Refreshes the kNN tools for the current data and wraps them in a new scroll pane for the
      // left column.
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
    
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(KNN kNN) {
      
      // Rebuilds around this kNN result; the tools scroll pane is reused with its size, colour and
      // border applied again.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // The new display is filled with the result before it is wrapped, and it replaces the
      // previous display for later selection, print and copy calls.
      displayPanel = new KNNDisplayPanel(traceisUI);
      displayPanel.displayKNN(kNN);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      // Acts on the display from the most recent updateDisplay.
      displayPanel.updateSelectedItems();
    }
    
    /** Prints this UI display. */  
    public void print() {
      // Printing is passed on to the display panel.
      displayPanel.printKNN();
    }

    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Requires a displayable display panel; the image spans its full width and height, including
      // any part scrolled out of view.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }
  
  /**
   * CARTPanel for displaying the appropriate tab and utility panels.
   */
  public class CARTPanel extends JPanel {
    
    /**
     * Has the standard tab layout with CART tools and a display that shows a DecisionTree.
     */
    CARTToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    CARTDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public CARTPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // Passes the outer panel to the CART tools.
      toolsPanel = new CARTToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new CARTDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Adds the kept components back in the standard cells after clearing, with no new objects
      // created.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // Refreshes the CART tools for the new data, then wraps them in a new scroll pane.
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
    
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(DecisionTree tree) {
      
      // Unlike the linear regression version, this adds the tools scroll pane back without setting
      // its sizes, colour and border again; the values set in the constructor or updateDataTable
      // still apply to it.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);          

      // A new display is built and filled with the tree before it is wrapped, so print and copy
      // reach this tree from now on.
      displayPanel = new CARTDisplayPanel(traceisUI);
      displayPanel.displayCART(tree);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      displayPanel.updateSelectedItems();
    }
    
    /** Prints this UI display. */  
    public void print() {
      // Printing goes to the most recent CART display.
      displayPanel.printCART();
    }

    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Renders the tree display into an image of its current size; the panel must be displayable
      // for createImage to return an image.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }
  
  /**
   * NeuralNetworksPanel for displaying the appropriate tab and utility panels.
   */
  public class NeuralNetworksPanel extends JPanel {
    
    /**
     * Has the standard tab layout with neural network tools and display types.
     */
    NeuralNetworksToolsPanel toolsPanel = null;
    JScrollPane toolsScroll = null;
    NeuralNetworksDisplayPanel displayPanel = null;
    JScrollPane displayScroll = null;
    
    /** Constructor. */  
    public NeuralNetworksPanel() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      // The tools receive the outer prediction panel.
      toolsPanel = new NeuralNetworksToolsPanel(traceisPredictionPanel);
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      displayPanel = new NeuralNetworksDisplayPanel(traceisUI);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);   
      
    }
    
    /** Updates the UI display. */  
    public void update() {
      
      // Adds the same components back in the standard cells when the tab is selected.
      this.removeAll();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);          
      
    }
    
    /** Updates the new data tables. */  
    public void updateDataTable() {
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      // Refreshes the tools for the current data; the results display is left as it was.
      toolsPanel.update();
      toolsScroll = new JScrollPane(toolsPanel);
      toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
      toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
      toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);      
      
      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);
      
      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);       
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);             
      
    }
    
    /** Updates the UI display when a new analysis is done. */  
    public void updateDisplay(NeuralNetworks neuralNetworks) {
      
      // Like the CART version, this adds the existing tools scroll pane back as it is, without
      // applying its size settings again.
      this.removeAll();
      this.repaint();
      
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();     
      
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.gridheight = 2;
      c.fill = c.BOTH;
      c.insets = new Insets(10,10,10,5);       
      add(toolsScroll, c);

      // Fills a new display panel with the network result, and it replaces the previous display
      // for selection updates, printing and copying.
      displayPanel = new NeuralNetworksDisplayPanel(traceisUI);
      displayPanel.displayNeuralNetworks(neuralNetworks);
      displayScroll = new JScrollPane(displayPanel);
      displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

      c.gridx = 1;
      c.gridy = 0;
      c.gridheight = 1;
      c.fill = c.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(10,5,5,10);       
      add(displayScroll, c);        

      c.gridx = 1;
      c.gridy = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets(5,5,10,10);            
      c.fill = c.BOTH;
      add(traceisUI.getTraceisSubsetPanel(), c);      
            
      this.repaint();
      this.validate(); 
      
    }
    
    /** Updates the selected items in the display panel. */  
    public void updateSelectedItems() {
      // Acts on the latest neural network display, or on the constructor's empty one.
      displayPanel.updateSelectedItems();
    }
    
    /** Prints this UI display. */  
    public void print() {
      // Printing goes to the most recent neural network display panel.
      displayPanel.printNeuralNetworks();
    }

    /** Writes this UI display to the clipboard. */  
    public void copyToClipboard() {
      Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Captures the neural network display at its current size, which requires it to be
      // displayable.
      Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
      Graphics imgG = img.getGraphics();
      displayPanel.paint(imgG);
      ImageSelection ci = new ImageSelection();
      JLabel label = new JLabel(new ImageIcon(img));
      ci.createTransferable(label); 
      myClipboard.setContents(ci, traceisUI);
    }        
  }  
  
  /**
   * The body is empty, so running this class directly builds no panel and shows no window.
   */
  public static void main(String[] args) {
  }

}
