/*
 * Builds the statistics area of the main window as a tabbed pane of six tabs, each an inner panel
 * that puts a tools panel on the left, a scrollable result display on the right and the main
 * window's subset panel under the display. The outer class routes outside calls to a tab by its
 * index, 0 to 5, which comes from the order of the addTab calls, so the change listener, update,
 * print, copyToClipboard and updateView all depend on that order. Result calls such as
 * updateHypothesisTestDisplay always go to one fixed tab whatever is selected, while
 * updateDataTable reaches all six tabs. Every tab panel reads the data table, layout sizes, tools
 * background, subset panel and clipboard owner from the shared TraceisUI. updateNewDataTable
 * discards the whole tabbed pane and builds all six tabs again.
 */
package Traceis2008;

import java.awt.BorderLayout;
import java.awt.Color;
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

/**
 * The panel uses a BorderLayout whose only child is the tabbed pane in CENTER, so the tabs fill
 * all the space the main window gives this panel.
 */
public class TraceisStatisticsPanel extends JPanel {
    
    // The names of the tabs
    //
    public static String DESCRITPIVE             = "Descriptive";
    /**
     * Like the name above, this and the following strings are both the visible tab titles and the
     * keys that updateView compares with equals, so changing one also changes what callers must
     * pass; their order matches the addTab order and so the tab indices.
     */
    public static String CONFIDENCE_INTERVALS    = "Confidence intervals";
    public static String HYPOTHESIS_TESTS        = "Hypothesis tests";
    public static String CHI_SQUARE              = "Chi square";
    public static String ANOVA                   = "ANOVA";
    public static String COMPARATIVE             = "Comparative";

    /**
     * Replaced by updateNewDataTable rather than emptied; every method reads this field when it
     * runs, so after a rebuild they all act on the new pane, which also carries the new listener.
     */
    JTabbedPane statisticsTabbedPanel = null;
    /**
     * This and the five tab panels below are recreated by updateNewDataTable, so other code should
     * not keep an old instance; each is built by an inner-class constructor that needs traceisUI
     * already set.
     */
    DescriptivePanel descriptivePanel = null;
    ConfidenceIntervalsPanel confidenceIntervalsPanel = null;
    HypothesisTestsPanel hypothesisTestsPanel = null;
    ChiSquarePanel chiSquarePanel = null;
    AnovaPanel anovaPanel = null;
    ComparativePanel comparativePanel = null;

    
    /**
     * Main window, assigned once in the constructor; it supplies the data table, the tools and
     * display sizes, the tools background, the subset panel and the clipboard owner used by every
     * tab.
     */
    TraceisUI traceisUI = null;
    /**
     * Reference to this outer panel for the inner tab classes: inside them 'this' means the inner
     * panel, so they hand this field to their tool panels instead.
     */
    TraceisStatisticsPanel traceisStatisticsPanel = null;
    
    /**
     * Constructor
     * 
     * @param mainUI
     */
    public TraceisStatisticsPanel( TraceisUI mainUI ) {
        // Must be assigned before any tab panel is built, because each tab constructor calls
        // traceisUI to check for a data table and to fetch sizes and the subset panel.
        traceisUI = mainUI;
        traceisStatisticsPanel = this;
        
        setLayout( new BorderLayout() );
        
        // Tabs are built in this order; each constructor adds the main window's subset panel, and
        // if the getter returns one shared component Swing moves it on each add, leaving it in the
        // comparative tab, the last one built, until a tab's update adds it again.
        descriptivePanel         = new DescriptivePanel();
        confidenceIntervalsPanel = new ConfidenceIntervalsPanel();
        hypothesisTestsPanel     = new HypothesisTestsPanel();
        chiSquarePanel           = new ChiSquarePanel();
        anovaPanel               = new AnovaPanel();
        comparativePanel         = new ComparativePanel();

        statisticsTabbedPanel = new JTabbedPane();
        // The listener is registered before any tab exists, so selection changes caused while the
        // tabs are being added already reach it.
        statisticsTabbedPanel.addChangeListener( new TabbedListener() );
        // These addTab calls fix the indices: Descriptive 0, Confidence intervals 1, Hypothesis
        // tests 2, Chi square 3, ANOVA 4, Comparative 5; the if chains in TabbedListener, update,
        // print and copyToClipboard and the numbers in updateView must be changed together with
        // this order.
        statisticsTabbedPanel.addTab( DESCRITPIVE,             descriptivePanel         );
        statisticsTabbedPanel.addTab( CONFIDENCE_INTERVALS,    confidenceIntervalsPanel );
        statisticsTabbedPanel.addTab( HYPOTHESIS_TESTS,        hypothesisTestsPanel     );
        statisticsTabbedPanel.addTab( CHI_SQUARE,              chiSquarePanel           );
        statisticsTabbedPanel.addTab( ANOVA,                   anovaPanel               );
        statisticsTabbedPanel.addTab( COMPARATIVE,             comparativePanel         );
        
        add( statisticsTabbedPanel, BorderLayout.CENTER );
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Tabbed panel listener that listens if the user clicks on another tab
    //
    //////////////////////////////////////////////////////////////////////////// 
    class TabbedListener implements ChangeListener {
        /**
         * Runs each time the selected tab changes and redoes the layout of the newly chosen tab,
         * so the visible tab holds its tools, its display and the subset panel.
         */
        @Override
        public void stateChanged( ChangeEvent e ) {
            // Reads the field rather than a captured pane, so after updateNewDataTable it sees the
            // new pane; the value -1, which JTabbedPane returns when no tab is selected, matches
            // no branch below.
            int activePanel = statisticsTabbedPanel.getSelectedIndex();
            
            if ( traceisUI.getDataTable() != null ) {
                // No re-layout happens while no data table is loaded, unlike the outer update(),
                // which runs the same chain without this check; for example, switching from tab 0
                // to tab 3 with a table loaded calls only chiSquarePanel.update().
                if      ( activePanel == 0 ) descriptivePanel.update();
                else if ( activePanel == 1 ) confidenceIntervalsPanel.update();
                else if ( activePanel == 2 )         hypothesisTestsPanel.update();
                else if ( activePanel == 3 )         chiSquarePanel.update();
                else if ( activePanel == 4 )         anovaPanel.update();
                else if ( activePanel == 5 )         comparativePanel.update();
            }
        }
    }
    
    /**
     * Update the panel of the selected tab.
     */
    public void update() {
        // Same index chain as the tab listener but without the data-table check, so callers can
        // force a re-layout of the visible tab at any time; an index outside 0 to 5, such as -1,
        // does nothing.
        int activePanel = statisticsTabbedPanel.getSelectedIndex();

        if        ( activePanel == 0 ) {
            descriptivePanel.update();
        } else if ( activePanel == 1 ) {
            confidenceIntervalsPanel.update();
        } else if ( activePanel == 2 ) {
            hypothesisTestsPanel.update();
        } else if ( activePanel == 3 ) {
            chiSquarePanel.update();
        } else if ( activePanel == 4 ) {
            anovaPanel.update();
        } else if ( activePanel == 5 ) {
            comparativePanel.update();
        }
    }
    
    /** 
     * New data table loaded so update all the stuff
     */
    public void updateNewDataTable() {
        // Unlike updateDataTable, this discards all six tab panels, so results and tool choices
        // shown before are lost; each new tab constructor fills its tools from the table when one
        // is loaded.
        System.out.println( "update new data table (Statistics)" );
        
        // Takes the old tabbed pane out of this panel; since the fields are overwritten below,
        // this panel no longer refers to the old tabs or their listener.
        removeAll();
        // Schedules a repaint of the emptied area while the new pane is being built.
        repaint();

        // Same build sequence as the constructor, in the same order, so the indices 0 to 5 again
        // map to the same tabs and a fresh JTabbedPane starts on its first tab, Descriptive.
        descriptivePanel         = new DescriptivePanel();
        confidenceIntervalsPanel = new ConfidenceIntervalsPanel();
        hypothesisTestsPanel     = new HypothesisTestsPanel();
        chiSquarePanel           = new ChiSquarePanel();
        anovaPanel               = new AnovaPanel();
        comparativePanel         = new ComparativePanel();

        statisticsTabbedPanel = new JTabbedPane();
        statisticsTabbedPanel.addChangeListener( new TabbedListener() );
        statisticsTabbedPanel.addTab( DESCRITPIVE,             descriptivePanel         );
        statisticsTabbedPanel.addTab( CONFIDENCE_INTERVALS,    confidenceIntervalsPanel );
        statisticsTabbedPanel.addTab( HYPOTHESIS_TESTS,        hypothesisTestsPanel     );
        statisticsTabbedPanel.addTab( CHI_SQUARE,              chiSquarePanel           );
        statisticsTabbedPanel.addTab( ANOVA,                   anovaPanel               );
        statisticsTabbedPanel.addTab( COMPARATIVE,             comparativePanel         );
        
        // The new pane takes the BorderLayout centre that removeAll emptied above.
        add( statisticsTabbedPanel, BorderLayout.CENTER );
    }

    /**
     * Update the data table on all panels
     */
    public void updateDataTable() {
        // Keeps the six tab panels and their displays and asks each one to take up the current
        // table; all six are reached, not only the selected one, so a hidden tab is current when
        // the user switches to it.
        System.out.println( "Update data table (statistics)" );
        
        // Each call adds the tab's three components again and, with a table loaded, updates its
        // tools; the calls run in tab order, so a shared subset panel would end up in the
        // comparative tab.
        descriptivePanel.updateDataTable();
        confidenceIntervalsPanel.updateDataTable();
        hypothesisTestsPanel.updateDataTable();
        chiSquarePanel.updateDataTable();
        anovaPanel.updateDataTable();
        comparativePanel.updateDataTable();
    }
    
    /**
     * Select the tab with the given name and update it
     * @param tabChoice
     */
    public void updateView( String tabChoice ) {
        // Matches with equals against the tab-name constants, so a null tabChoice throws
        // NullPointerException and an unrecognised name leaves the selection unchanged; if the
        // index actually changes, the change listener re-lays out that tab before update() below
        // does it again.
        if        ( tabChoice.equals( DESCRITPIVE ) ) {
            statisticsTabbedPanel.setSelectedIndex( 0 );
        } else if ( tabChoice.equals( CONFIDENCE_INTERVALS ) ) {
            statisticsTabbedPanel.setSelectedIndex( 1 );
        } else if ( tabChoice.equals( HYPOTHESIS_TESTS ) ) {
            statisticsTabbedPanel.setSelectedIndex( 2 );
        } else if ( tabChoice.equals( CHI_SQUARE ) ) {
            statisticsTabbedPanel.setSelectedIndex( 3 );
        } else if ( tabChoice.equals( ANOVA ) ) {
            statisticsTabbedPanel.setSelectedIndex( 4 );
        } else if ( tabChoice.equals( COMPARATIVE ) ) {
            statisticsTabbedPanel.setSelectedIndex( 5 );
        } 
        
        // Runs whether or not a name matched, re-laying out the tab that is selected now, and
        // skips the data-table check the listener applies.
        update(); 
    }

    /**
     * Print the selected tab
     */
    public void print() {        
        // Find out on which tab we are and print that one.
        //
        int activePanel = statisticsTabbedPanel.getSelectedIndex();

        // Each tab's print delegates to its display panel's own print method, so only the results
        // are printed, not the tools or subset panel; with no tab selected (index -1) nothing
        // happens.
        if        ( activePanel == 0 ) {
            descriptivePanel.print();
        } else if ( activePanel == 1 ) {
            confidenceIntervalsPanel.print();
        } else if ( activePanel == 2 ) {
            hypothesisTestsPanel.print();
        } else if ( activePanel == 3 ) {
            chiSquarePanel.print();
        } else if ( activePanel == 4 ) {
            anovaPanel.print();
        } else if ( activePanel == 5 ) {
            comparativePanel.print();
        }
    }
    
    /**
     * Copy the selected tab to the clipboard
     */
    public void copyToClipboard() {
        // Find out which tab we are on and copy it to the clipboard
        
        int activePanel = statisticsTabbedPanel.getSelectedIndex();

        // Same index chain as print; each tab copies only its result display, as an image, to the
        // system clipboard.
        if        ( activePanel == 0 ) {
            descriptivePanel.copyToClipboard();
        } else if ( activePanel == 1 ) {
            confidenceIntervalsPanel.copyToClipboard();
        } else if ( activePanel == 2 ) {
            hypothesisTestsPanel.copyToClipboard();
        } else if ( activePanel == 3 ) {
            chiSquarePanel.copyToClipboard();
        } else if ( activePanel == 4 ) {
            anovaPanel.copyToClipboard();
        } else if ( activePanel == 5 ) {
            comparativePanel.copyToClipboard();
        }        
    }
    
    public void updateSelectedItems() {
    }
    
    
    /**
     * Update the hypothesis test panel
     */
    public void updateHypothesisTestTools() {
        // Calls the hypothesis tab's no-argument update, which clears and re-adds its components
        // and then validates and repaints, whichever tab is selected; it does not ask the tools
        // panel to refresh from the data table.
        hypothesisTestsPanel.update();
    }
    
    /**
     * Show the descriptive statistics
     * @param selectedVariable
     * @param statsOfAll
     * @param statsOfSelected
     * @param statsOfNotSelected
     */
    public void updateDescriptiveStatisticsDisplay( String selectedVariable, 
                                                  boolean statsOfAll, 
                                                  boolean statsOfSelected, 
                                                  boolean statsOfNotSelected ) {  
      
     // Goes to the four-argument update, which passes the choices to the display, not to the
     // no-argument update that redoes the layout; the descriptive tab is changed even when another
     // tab is selected.
     descriptivePanel.update( selectedVariable, statsOfAll, statsOfSelected, statsOfNotSelected );  
    }

    public void updateConfidenceIntervalDisplay( String targetVariable, String confidenceInterval, String xVariable ) {
        // The three strings pass through unchanged to the confidence interval tab, whichever tab
        // is selected; no check of them is made here.
        confidenceIntervalsPanel.update( targetVariable, confidenceInterval, xVariable );
    }
    
    /**
     * Show the test results
     * @param hypothesisTest
     */
    public void updateHypothesisTestDisplay( HypothesisTest hypothesisTest ) {
        // The test object goes to the hypothesis tab, which passes it to its display and then
        // validates and repaints so the scroll pane matches the display's new size.
        hypothesisTestsPanel.update( hypothesisTest );
    }

    /**
     * Show the test results
     * @param chiSquareResult
     */
    public void updateChiSquareDisplay( ChiSquare chiSquareResult ) {
        // The chi square result object is handed on as is; this panel does no calculation of its
        // own.
        chiSquarePanel.update( chiSquareResult );
    }
    
    /**
     * Update the ANOVA panel
     * @param aNOVADisplayPanel
     */
    public void updateANOVADisplay( ANOVA aNOVADisplayPanel ) {
        // The ANOVA object is handed on unchanged to the ANOVA tab, which passes it to its
        // display.
        anovaPanel.update( aNOVADisplayPanel );
    }
    
    /**
     * Update the comparative statistics display panel.
     * 
     * @param vars
     * @param coefC
     * @param determC
     */
    public void updateComparativeDisplay( String[] vars, boolean coefC, boolean determC) {
        // The array and both flags pass straight to the comparative tab; no length or null check
        // is made here.
        comparativePanel.update( vars, coefC, determC );
        
    }
    
    public TraceisUI getTraceisUI() {
        // Returns the main window passed to the constructor; nothing in this class replaces it
        // afterwards.
        return traceisUI;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Main descriptive statistics panel (does NOT include the hypothesis test
    // related stuff)
    //
    ////////////////////////////////////////////////////////////////////////////
    public class DescriptivePanel extends JPanel {
        /**
         * Built once for each DescriptivePanel and kept across update and updateDataTable, so the
         * user's tool choices persist until updateNewDataTable builds a new DescriptivePanel.
         */
        DescriptiveStatisticsToolsPanel  toolsPanel = null;
        /**
         * The result display; it lives inside displayScroll and is what print and copyToClipboard
         * use.
         */
        DescritpiveStatisticsDisplayPanel displayPanel = null;
        /**
         * Scroll pane around the display; this, not the display itself, is the component placed in
         * the grid, so a large result can be scrolled.
         */
        JScrollPane displayScroll = null;

        /**
         * Constructor for DescriptivePanel
         */
        public DescriptivePanel() {
            // Writes a trace line to standard output each time a descriptive tab is built, which
            // includes every updateNewDataTable.
            System.out.println( "New descriptive stats" );
            
            setLayout( new GridBagLayout() );
            // One constraints object is reused for all three adds; GridBagLayout keeps its own
            // copy of the constraints on add, so changing the fields after an add does not move
            // components already placed.
            GridBagConstraints c = new GridBagConstraints();
            
            // Descriptive tools
            toolsPanel = new DescriptiveStatisticsToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            //
            if ( traceisUI.getDataTable() != null ) {
                // Skipped while no table is loaded, leaving the tools empty; updateDataTable fills
                // them once a table exists.
                toolsPanel.update();
            }
            
            // Preferred and minimum size are set to the same dimension, so the weight-0 tools
            // column keeps its width even when the window becomes too small.
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            // Tools cell at column 0, row 0 with weight 0, so it never takes spare space;
            // gridheight 2 makes it span both rows, next to both the display and the subset panel.
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            // Insets are top, left, bottom, right: 10 at the outer edges and 5 on the side facing
            // the display, which together with the display's own 5 gives a 10 pixel gap between
            // them.
            c.insets=new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with descriptive statistics in table
            //
            displayPanel = new DescritpiveStatisticsDisplayPanel( traceisUI );
            // The scroll pane gets the display size from the main window, so every tab's display
            // area has the same preferred and minimum size.
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
        
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            // Weights of 1 give this cell all spare space in both directions; the other cells have
            // weight 0, so for example 200 extra pixels of window width all go to column 1 and
            // extra height all goes to row 0.
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            // The subset row has weight 0, so it keeps its preferred height; gridheight is still 1
            // from the display's settings.
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // Fetched from the main window at every layout; a Swing component has one parent, so
            // if this is one shared component, adding it here removes it from whichever tab held
            // it before.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        /**
         * Lay out the tools, display and subset panel again.
         */
        public void update() {
            System.out.println( "Update descriptive stats" );
            
            // Clears the panel so the three components are added again, with fresh constraints,
            // under the new GridBagLayout; the tools are not refreshed, so a change of table is
            // handled by updateDataTable, not here.
            removeAll();

            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Descriptive tools get updated when the data table is loaded

            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            // Adds the same tools panel that was built in the constructor, so the user's tool
            // settings are kept.
            add( toolsPanel, c );
          
            // Display panel with descriptive statistics in table
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            // Re-adds the existing scroll pane, so the last result drawn is still shown after a
            // tab switch.
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            // This add is what brings the subset panel back to the descriptive tab when it is
            // selected, if the getter returns the same component each time.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        /**
         * Update the data table.
         */
        public void updateDataTable() {
            System.out.println( "update data table (descriptive stats)" );

            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Descriptive tools get updated when the data table is loaded
            //
            if ( traceisUI.getDataTable() != null ) {
                // Refreshes the tools from the table now loaded; with no table the layout is still
                // redone but the tools keep their earlier contents.
                toolsPanel.update();
            }
            
            // Sizes, background and border are read again from the main window, so a change there
            // since construction takes effect on this tab.
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with descriptive statistics in table
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );
            
            // Validate and repaint make the re-added components appear at once; this runs on every
            // descriptive tab, whether visible or not, whenever the outer updateDataTable is
            // called.
            validate();
            repaint();
        }
        
        /**
         * Update the display
         * @param selectedVariable
         * @param statsOfAll
         * @param statsOfSelected
         * @param statsOfNotSelected
         */
        public void update( String selectedVariable, 
                            boolean statsOfAll, 
                            boolean statsOfSelected, 
                            boolean statsOfNotSelected ) {
            // Passes the variable and the three flags straight to the display, then validates so
            // the scroll pane lays out again for the display's new preferred size.
            displayPanel.update( selectedVariable, statsOfAll, statsOfSelected, statsOfNotSelected );

            validate();
            repaint();
        }
        
        /**
         * Print the display panel
         */
        public void print() {
            // Printing is handled by the display panel itself; only the results are printed.
            displayPanel.printDescriptive();
        }
        
        /**
         * Copy the display panel to the clipboard as an image
         */
        public void copyToClipboard() {
            Clipboard myClipboard;
            // The system clipboard is used, so the copied image becomes available to other
            // programs.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            // The image has the size the display has on screen now, not its preferred size, so it
            // matches what the display occupies, including any part scrolled out of view.
            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            // Paints the display and its children into the image instead of the screen, giving a
            // picture of what it currently shows.
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            // createTransferable is given a component holding the image rather than the image
            // itself; the ImageSelection is then handed to the clipboard as the Transferable.
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            // traceisUI is registered as clipboard owner, so it is told when another program
            // replaces the clipboard contents.
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class DescriptivePanel

    ////////////////////////////////////////////////////////////////////////////
    //
    // Confidence interval panel.
    //
    ////////////////////////////////////////////////////////////////////////////
    public class ConfidenceIntervalsPanel extends JPanel {
        /**
         * Same layout as the descriptive tab: tools at column 0 spanning two rows, display at
         * column 1 row 0 taking the spare space, subset panel at column 1 row 1.
         */
        ConfidenceIntervalToolsPanel   toolsPanel = null;
        ConfidenceIntervalDisplayPanel displayPanel = null;
        JScrollPane displayScroll = null;

        /**
         * Built like the descriptive tab but without a trace line: tools filled only when a table
         * exists, then tools, display and subset panel placed in the two-column grid.
         */
        public ConfidenceIntervalsPanel() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();

            // Confidence interval tools
            toolsPanel = new ConfidenceIntervalToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            //
            if ( traceisUI.getDataTable() != null ) {
                // Skipped while no table is loaded; updateDataTable fills the tools once a table
                // exists.
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize(   traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground(    traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            // The tools use the same fixed size and insets as every other tab, so the layout does
            // not shift when the user changes tabs.
            add( toolsPanel, c );
          
            // Display panel with the confidence intervals
            displayPanel = new ConfidenceIntervalDisplayPanel( traceisUI );
            // The display sits in a scroll pane sized from the main window, as on the other tabs.
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
        
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // Added last, so if the subset panel is shared this tab holds it until another tab
            // adds it.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        public void update() {
            // Called when this tab is selected; clears and re-adds the existing components, so the
            // last interval drawn stays on display and the subset panel returns to this tab.
            removeAll();
            
            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the confidence intervals
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );
        }

        /**
         * Only update the data table
         */
        public void updateDataTable() {
            // Re-adds the three components on a fresh GridBagLayout without removeAll; adding a
            // component already in this panel moves it rather than adding a copy.
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Tools pick up the newly loaded table here; with no table they keep what they
                // showed before.
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the confidence intervals
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );
        } 
        
        
        public void update( String targetVariable, String aConfidenceInterval, String graphByVariable ) {
            // Forwards the target variable, the interval string and the grouping variable
            // unchanged; the interval is kept as a string here and not checked, then validate and
            // repaint refresh the tab.
            displayPanel.update( targetVariable, aConfidenceInterval, graphByVariable );
            
            validate();
            repaint();
        }
        
        public void print() {
            // Printing is handled by the display panel itself; only the confidence interval
            // results are printed.
            displayPanel.printConfidenceInterval();
        }
        
        public void copyToClipboard() {
            Clipboard myClipboard;
            // Same image copy as the descriptive tab: the display's current on-screen size is
            // painted into an off-screen image, wrapped in a label and handed to the clipboard
            // with traceisUI as owner.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class Confidence Intervals panel
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Hypothesis test related stuff.
    //
    ////////////////////////////////////////////////////////////////////////////
    public class HypothesisTestsPanel extends JPanel {
        /**
         * Unlike the other tabs, the tools panel sits inside its own scroll pane, and it is that
         * scroll pane that is sized and placed in the grid.
         */
        HypothesisTestToolsPanel  toolsPanel = null;
        /**
         * Replaced by updateDataTable with a new scroll pane around the same tools panel; update()
         * places whatever this field holds at that moment.
         */
        JScrollPane toolsScroll = null;
        HypothesisTestDisplayPanel displayPanel = null;
        JScrollPane displayScroll = null;

        public HypothesisTestsPanel() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Hypotheses tools
            toolsPanel = new HypothesisTestToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Skipped while no table is loaded, as on the other tabs.
                toolsPanel.update();
            }
            
            // Make it scrollable
            toolsScroll = new JScrollPane( toolsPanel );
            toolsScroll.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsScroll.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsScroll.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsScroll, c );
          
            // Display panel with the test results
            displayPanel = new HypothesisTestDisplayPanel( traceisUI );
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
        
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );

            // Subset panel below the scrollpane
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // Added last, so if the subset panel is shared this tab holds it until another tab
            // adds it.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        public void update() {
            // Clears and re-adds the current tools scroll pane, display and subset panel; this is
            // what both the tab listener and updateHypothesisTestTools use.
            removeAll();
            
            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            // Uses the toolsScroll field as it stands now, which may be a scroll pane built by a
            // later updateDataTable rather than the one made in the constructor.
            add( toolsScroll, c );
          
            // Display panel with the test results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

            // Unlike the no-argument update of the descriptive, confidence, chi square, ANOVA and
            // comparative tabs, this one validates and repaints, so the re-laid-out tab shows at
            // once.
            validate();
            repaint();
        }

        /**
         * Just update the hypothesis test Panel
         */
        public void updateDataTable() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Hypotheses tools get updated when the data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Refreshes the tools from the current table before they are put into a new scroll
                // pane.
                toolsPanel.update();
            }
            
            // Putting the tools panel in a new scroll pane takes it out of the previous scroll
            // pane's viewport, since a component has one parent; the field then refers to the new
            // scroll pane.
            toolsScroll = new JScrollPane( toolsPanel );
            toolsScroll.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsScroll.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsScroll.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsScroll, c );
          
            // Display panel with the test results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            // Re-adds the existing display scroll pane, so the last test result stays visible
            // after the table is updated.
            add( displayScroll, c );

            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );  
        }

        public void update( HypothesisTest hypothesisTest ) {
            // Shows the given test in the display, then validates and repaints so the scroll pane
            // adapts to the display's size.
            displayPanel.update( hypothesisTest );
            
            validate();
            repaint();
        }
        
        public void print() {
            // Printing is handled by the display panel itself; only the test results are printed.
            displayPanel.printHypothesisTest();
        }
        
        public void copyToClipboard() {
            Clipboard myClipboard;
            // Same image copy as the other tabs, taken from the test display at its current
            // on-screen size, with traceisUI registered as clipboard owner.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class Hypothesis test panel

    ////////////////////////////////////////////////////////////////////////////
    //
    // Chi square panel
    //
    ////////////////////////////////////////////////////////////////////////////
    public class ChiSquarePanel extends JPanel {
        /**
         * Same three-part layout as the descriptive tab, with the tools panel placed directly in
         * the grid without its own scroll pane.
         */
        ChiSquareToolsPanel   toolsPanel   = null;
        ChiSquareDisplayPanel displayPanel = null;
        JScrollPane           displayScroll = null;

        /**
         * Tools filled only when a table exists, then tools, display and subset panel placed in
         * the two-column grid.
         */
        public ChiSquarePanel() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();

            // Tools panel
            toolsPanel = new ChiSquareToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            //
            if ( traceisUI.getDataTable() != null ) {
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the chi square results
            displayPanel = new ChiSquareDisplayPanel( traceisUI );
            // The display scroll pane is sized from the main window like every other tab's
            // display.
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
        
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // Added last, so if the subset panel is shared this tab holds it until another tab
            // adds it.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        public void update() {
            // Called on tab selection; re-adds the existing components, so a chi square result
            // already shown is kept and the subset panel returns to this tab.
            removeAll();
            
            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Right panel with display; left panel with tools
            //
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the chi square results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }

        public void updateDataTable() {
            // Re-adds the components on a fresh GridBagLayout without clearing first; components
            // already in this panel are moved, not duplicated.
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Tools take up the newly loaded table; with none loaded they keep their previous
                // contents.
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
             c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the chi square results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }
        
        public void update( ChiSquare chiSquareResult ) {
            // The result object goes to the display unchanged; validate and repaint then refresh
            // the tab.
            displayPanel.update( chiSquareResult );
            
            validate();
            repaint();
        }
        
        public void print() {
            // Printing is handled by the display panel itself; only the chi square results are
            // printed.
            displayPanel.printChiSquare();
        }
        
        public void copyToClipboard() {
            Clipboard myClipboard;
            // Same image copy as the other tabs, taken from the chi square display at its current
            // on-screen size.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class Chi square panel

    ////////////////////////////////////////////////////////////////////////////
    //
    // ANOVA tab panel
    //
    ////////////////////////////////////////////////////////////////////////////
    public class AnovaPanel extends JPanel {
        /**
         * Same three-part layout as the descriptive tab; the tools and display are kept until
         * updateNewDataTable builds a new ANOVA tab.
         */
        ANOVAToolsPanel   toolsPanel   = null;
        ANOVADisplayPanel displayPanel = null;
        JScrollPane       displayScroll = null;

        /**
         * Tools filled only when a table exists, then tools, display and subset panel placed in
         * the two-column grid.
         */
        public AnovaPanel() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // ANOVA tools
            toolsPanel = new ANOVAToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the ANOVA results
            displayPanel = new ANOVADisplayPanel( traceisUI );
            // The display scroll pane is sized from the main window like every other tab's
            // display.
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // Added last, so if the subset panel is shared this tab holds it until another tab
            // adds it.
            add( traceisUI.getTraceisSubsetPanel(), c );
            
            // This constructor ends with validate and repaint, which the other tab constructors do
            // not do.
            validate();
            repaint();
        }
        
        public void update() {
            // Called on tab selection; clears and re-adds the existing tools, display and subset
            // panel, keeping any ANOVA result already shown.
            removeAll();
            
            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the ANOVA results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }

        public void updateDataTable() {
            // Re-adds the components on a fresh GridBagLayout without clearing first; components
            // already in this panel are moved, not duplicated.
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Tools take up the newly loaded table; with none loaded they keep their previous
                // contents.
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
             c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the ANOVA results
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }
        
        /**
         * Pick up class and update display
         * @param aNOVA_Analysis
         */
        public void update( ANOVA aNOVA_Analysis ) {
            // The ANOVA object is handed to the display as is; validate then lets the scroll pane
            // adjust to the display's new size.
            displayPanel.update( aNOVA_Analysis );
            
            validate();
            repaint();
        }
        
        public void print() {
            // Printing is handled by the display panel itself; only the ANOVA results are printed.
            displayPanel.printAnova();
        }
        
        public void copyToClipboard() {
            Clipboard myClipboard;
            // Same image copy as the other tabs, taken from the ANOVA display at its current
            // on-screen size.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class anova panel

    ////////////////////////////////////////////////////////////////////////////
    //
    // Comparative tab panel
    //
    ////////////////////////////////////////////////////////////////////////////
    public class ComparativePanel extends JPanel {
        /**
         * Same three-part layout as the descriptive tab; this is tab index 5, the last in every
         * index chain of the outer class.
         */
        ComparativeStatisticsToolsPanel   toolsPanel   = null;
        ComparativeStatisticsDisplayPanel displayPanel = null;
        JScrollPane       displayScroll = null;

        /**
         * Tools filled only when a table exists, then tools, display and subset panel placed in
         * the two-column grid.
         */
        public ComparativePanel() {
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Comparative statistics tools
            toolsPanel = new ComparativeStatisticsToolsPanel( traceisStatisticsPanel );

            // Only update the tools when a data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets=new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the comparative statistics
            displayPanel = new ComparativeStatisticsDisplayPanel( traceisUI );
            // The display scroll pane is sized from the main window like every other tab's
            // display.
            displayScroll = new JScrollPane( displayPanel );
            displayScroll.setPreferredSize( traceisUI.getPreferredDisplayDimension() );
            displayScroll.setMinimumSize( traceisUI.getPreferredDisplayDimension() );        
            displayScroll.setBackground( Color.WHITE );
            displayScroll.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            c.gridx = 1;
            c.gridy = 0;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0; 
            c.insets=new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets=new Insets( 5, 5, 10, 10 );
            c.fill = GridBagConstraints.BOTH;
            // This tab is built last, so on construction and on updateNewDataTable a shared subset
            // panel ends up here.
            add( traceisUI.getTraceisSubsetPanel(), c );
        }
        
        public void update() {
            // Called on tab selection; re-adds the existing components, so the comparison already
            // shown stays and the subset panel returns to this tab.
            removeAll();
            
            // Here we do the layout
            //
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            
            // In 'Constraints' we can define where we want to place the component in the grid layout
            // position, the expansion, the weights
            
            c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the comparative statistics
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }

        public void updateDataTable() {
            // Re-adds the components on a fresh GridBagLayout without clearing first; components
            // already in this panel are moved, not duplicated.
            setLayout( new GridBagLayout() );
            GridBagConstraints c = new GridBagConstraints();
            
            // Tools get updated when the data table is loaded
            if ( traceisUI.getDataTable() != null ) {
                // Tools take up the newly loaded table; with none loaded they keep their previous
                // contents.
                toolsPanel.update();
            }
            
            toolsPanel.setPreferredSize( traceisUI.getPreferredToolsDimension() );
            toolsPanel.setMinimumSize( traceisUI.getPreferredToolsDimension() );        
            toolsPanel.setBackground( traceisUI.getDefaultToolsPanelBackground() );
            toolsPanel.setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ));
            
             c.gridx      = 0;
            c.gridy      = 0;
            c.weightx    = 0.0;
            c.weighty    = 0.0;
            c.gridheight = 2;
            c.fill       = GridBagConstraints.BOTH;
            c.insets     = new Insets( 10, 10, 10, 5 );
            add( toolsPanel, c );
          
            // Display panel with the comparative statistics
            c.gridx      = 1;
            c.gridy      = 0;
            c.gridheight = 1;
            c.fill       = GridBagConstraints.BOTH;
            c.weightx    = 1.0;
            c.weighty    = 1.0; 
            c.insets     = new Insets( 10, 5, 5, 10 );
            add( displayScroll, c );
            
            // Subset panel below the scrollpane
            //
            c.gridx   = 1;
            c.gridy   = 1;
            c.weightx = 0.0;
            c.weighty = 0.0; 
            c.insets  = new Insets( 5, 5, 10, 10 );
            c.fill    = GridBagConstraints.BOTH;
            add( traceisUI.getTraceisSubsetPanel(), c );

        }
        
        /**
         * Pick up class and update display
         * 
         * @param selectedVariables
         * @param correlationCoeff
         * @param determinCoeff
         */
        public void update( String[] selectedVariables, boolean correlationCoeff, boolean determinCoeff ) {
            // The variable array and the two flags are passed on as received from
            // updateComparativeDisplay; validate and repaint then refresh the tab.
            displayPanel.update( selectedVariables, correlationCoeff, determinCoeff );
            
            validate();
            repaint();
        }
        
        public void print() {
            // Printing is handled by the display panel itself; only the comparison results are
            // printed.
            displayPanel.printComparative();
        }
        
        public void copyToClipboard() {
            Clipboard myClipboard;
            // Same image copy as the other tabs, taken from the comparative display at its current
            // on-screen size.
            myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
            Graphics imgG = img.getGraphics();
            displayPanel.paint(imgG);
            ImageSelection ci = new ImageSelection();
            JLabel myImg = new JLabel( new ImageIcon( img) );
            ci.createTransferable( myImg );    
            myClipboard.setContents( ci, traceisUI );            
        }
        
    }// end nested class Comparative statistics panel

    
    public static void main( String args[] ) {
    }

}
