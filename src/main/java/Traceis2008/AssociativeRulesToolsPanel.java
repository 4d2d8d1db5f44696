/*
 * Builds a Swing panel for choosing categorical variables, an optional THEN-part variable, an
 * optional value restriction and support, confidence and lift thresholds, then generates
 * associative rules on a background thread. update() creates every control and must run before any
 * listener fires. Selecting variables enables Display and refills the value combo. Display opens a
 * progress frame whose ProgressBarPanel creates the progress bar, status label and timer, then
 * starts an AssociativeRulesThread and that timer. The timer polls the shared associativeRules
 * field every 100 ms and closes the frame once generation stops.
 */
package Traceis2008;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssociativeRulesToolsPanel extends JPanel
{
    JList variableJList = null;
    JScrollPane listScroller = null;
    JCheckBox thenPartCheckBox = null;
    JComboBox thenPartComboBox = null;
    
    JCheckBox valueRestrictionCheckBox = null;
    JComboBox valueRestrictionComboBox = null;
    
    JSpinner minimumSupportSpinner = null;
    JSpinner minimumConfidenceSpinner = null;
    JSpinner minimumLiftSpinner = null;
    
    JButton displayButton = null;
    
    /**
     * The progress frame, bar, status label and timer are replaced on each Display click, partly
     * by ProgressBarPanel's constructor, and are shared between that panel's timer and
     * DisplayActionListener.
     */
    JFrame progressBarFrame = null;
    JProgressBar progressBar = null;
    JLabel status = null;
    Timer timer = null;

    /**
     * Result of the most recent run: null until the first Display click, then replaced with a new
     * instance by each AssociativeRulesThread and polled by the timer.
     */
    AssociativeRules associativeRules = null;

    TraceisUI traceisUI = null;
    TraceisGroupingPanel traceisGroupingPanel = null;
    AssociativeRulesToolsPanel associativeRulesToolsPanel = null;

    /**
     * Only sets colour and layout; the fields stay null until update() builds the controls, so the
     * listeners depend on update() having run.
     */
    public AssociativeRulesToolsPanel(TraceisGroupingPanel traceisGroupingPanel)
    {
        traceisUI = traceisGroupingPanel.getTraceisUI();
        this.traceisGroupingPanel = traceisGroupingPanel;
        associativeRulesToolsPanel = this;
        setBackground(traceisUI.getDefaultToolsPanelBackground());
        setLayout(new GridBagLayout());
    }

    public void update()
    {
        // Clearing first means repeated calls replace the controls instead of appending them;
        // every field is then rebound to a new component.
        removeAll();

        // One constraints object is reused for every add, so settings such as anchor, weighty and
        // gridwidth carry over unless reset; the filler at the end inherits the button's EAST
        // anchor and width of 1.
        GridBagConstraints c = new GridBagConstraints();

        JLabel selectVariableLabel = new JLabel("Variables: ");
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(10, 10, 2, 10);
        add(selectVariableLabel, c);

        // The THEN-part combo below is filled by the same call, so both offer the same variable
        // names.
        String[] variableList
                = VariableUtil.getLimitedCategoricalVariables(traceisUI.getDataTable());
        variableJList = new JList(variableList);
        variableJList.addListSelectionListener(new VariableListSelectionListener());
        variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        variableJList.setVisibleRowCount(-1);
        listScroller = new JScrollPane(variableJList);
        // The fixed 210x130 preferred size sets the visible area of the list; longer lists scroll.
        listScroller.setPreferredSize(new Dimension(210, 130));

        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(2, 5, 10, 5);
        add(listScroller, c);
        
        thenPartCheckBox = new JCheckBox("Restrict rules on THEN-part");
        thenPartCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
        thenPartCheckBox.addActionListener(new ThenPartListener());
        
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(10, 5, 5, 5);
        add(thenPartCheckBox, c);
        
        String[] thenPartRestrictions =
            VariableUtil.getLimitedCategoricalVariables(traceisUI.getDataTable());
        thenPartComboBox = new JComboBox(thenPartRestrictions);
        // Disabled until the THEN-part checkbox is ticked; AssociativeRulesThread reads it only
        // while that box is selected.
        thenPartComboBox.setEnabled(false);

        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(2, 30, 10, 5);
        add(thenPartComboBox, c);
              
        valueRestrictionCheckBox = new JCheckBox("Restrict rules on specific value:");
        valueRestrictionCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
        valueRestrictionCheckBox.addActionListener(new ValueRestrictionListener());

        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(10, 5, 5, 5);
        add(valueRestrictionCheckBox, c);
        
        // Starts with two entries and disabled; VariableListSelectionListener replaces its
        // contents whenever the variable selection changes.
        String[] valueRestrictions = {"", ""};
        valueRestrictionComboBox = new JComboBox(valueRestrictions);
        valueRestrictionComboBox.setEnabled(false);

        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 5;
        c.insets = new Insets(2, 30, 10, 5);
        add(valueRestrictionComboBox, c);
        
        JLabel minimumSupportLabel = new JLabel("Minimum support: ");
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 6;
        c.insets = new Insets(5, 5, 5, 5);
        add(minimumSupportLabel, c);
        
        // Integer model (default 5, range 1 to 10000, step 1), so getValue() yields an Integer,
        // which AssociativeRulesThread casts to.
        SpinnerNumberModel spinnerModelSupport = new SpinnerNumberModel(5, 1, 10000, 1);
        minimumSupportSpinner = new JSpinner(spinnerModelSupport);

        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 6;
        c.insets = new Insets(5, 5, 5, 5);
        add(minimumSupportSpinner, c);
        
        JLabel minimumConfidenceLabel = new JLabel("Minimum confidence: ");
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 7;
        c.insets = new Insets(5, 5, 5, 5);
        add(minimumConfidenceLabel, c);

        // Built from double literals, so getValue() yields a Double; the value may run from 0.01
        // to 10.0 in 0.01 steps.
        SpinnerNumberModel spinnerModelConfidence
                = new SpinnerNumberModel(0.5, 0.01, 10.0, 0.01);
        minimumConfidenceSpinner = new JSpinner(spinnerModelConfidence);

        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 7;
        c.insets = new Insets(5, 5, 5, 5);
        add(minimumConfidenceSpinner, c);

        JLabel minimumLiftLabel = new JLabel("Minimum lift: ");
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 8;
        c.insets = new Insets(5, 5, 10, 5);
        add(minimumLiftLabel, c);
        
        SpinnerNumberModel spinnerModelLift = new SpinnerNumberModel(0.5, 0.01, 10.0, 0.01);
        minimumLiftSpinner = new JSpinner(spinnerModelLift);

        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 8;
        c.insets = new Insets(5, 5, 10, 5);
        add(minimumLiftSpinner, c);
        
        displayButton = new JButton("Display");
        displayButton.setEnabled(false);
        displayButton.addActionListener(new DisplayActionListener());
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 9;
        c.insets = new Insets(10, 10, 10, 10);
        add(displayButton, c);

        // Only this filler has weighty 1.0, so it takes all spare vertical space and keeps the
        // controls packed at the top.
        JPanel tempFiller = new JPanel();
        tempFiller.setPreferredSize(new Dimension(10, 10));
        tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = 10;
        c.weighty = 1.0;
        add(tempFiller, c);
    }

    public class VariableListSelectionListener implements ListSelectionListener
    {
        /**
         * Runs on every selection change; Display is enabled only when at least one variable is
         * selected.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            Object[] objs = variableJList.getSelectedValues();
            if (objs.length == 0)
            {
                displayButton.setEnabled(false);
            }
            else
            {
                displayButton.setEnabled(true);
            }
          
            // Update descriptor value list
            valueRestrictionComboBox.removeAllItems();
            Object descriptorListObjects[] = variableJList.getSelectedValues();

            // Get the unique values from all selected descriptor variables
            Vector uniqueValues = new Vector();
            // Collects the union of the selected variables' values in order of first appearance,
            // e.g. A with {x, y} and B with {y, z} gives x, y, z; each entry is checked against
            // the Vector, so a duplicate is skipped.
            for (int i = 0; i < descriptorListObjects.length; i++)
            {
                Object obj = descriptorListObjects[i];
                String currVariable = (String) obj;
                VariableMetaData metaData = traceisUI.getDataTable().getMetaData(currVariable);
                Vector values = metaData.getValues();
                for (int j = 0; j < values.size(); j++)
                {
                    String currValue = (String) values.elementAt(j);
                    if (!uniqueValues.contains(currValue))
                    {
                        uniqueValues.addElement(currValue);
                        valueRestrictionComboBox.addItem(currValue);
                    }
                }
            }
        }
    }
    
    class ThenPartListener implements ActionListener
    {
        /**
         * Enables the THEN-part combo exactly while its checkbox is ticked.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (thenPartCheckBox.isSelected())
            {
                thenPartComboBox.setEnabled(true);
            }
            else
            {
                thenPartComboBox.setEnabled(false);
            }
        }
    }
    
    class ValueRestrictionListener implements ActionListener
    {
        /**
         * Enables the value combo exactly while its checkbox is ticked.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (valueRestrictionCheckBox.isSelected())
            {
                valueRestrictionComboBox.setEnabled(true);
            }
            else
            {
                valueRestrictionComboBox.setEnabled(false);
            }
        }
    }

    class ProgressBarPanel extends JPanel
    {
        /**
         * Assigns the outer progressBar, status and timer fields, so constructing this panel
         * replaces them; DisplayActionListener starts the timer created here.
         */
        public ProgressBarPanel()
        {
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            // Add progress bar
            c.gridx = 0;
            c.gridy = 0;
            c.insets = new Insets(30, 30, 10, 10);
            c.fill = GridBagConstraints.HORIZONTAL;

            // Range 0 to 100 matches the percent value the timer copies from getProgressPercent().
            progressBar = new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            add(progressBar, c);

            // Add cancel button
            c.fill = GridBagConstraints.NONE;
            c.gridx = 1;
            c.gridy = 0;
            c.insets = new Insets(30, 10, 10, 30);
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancelling is delegated to the current AssociativeRules object; the timer
                    // closes the frame once getIsGeneratingRules() turns false.
                    associativeRules.stop();
                }
            });
            add(cancelButton, c);

            // Add status label
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(10, 30, 30, 30);
            status = new JLabel("Generating rules...");
            add(status, c);

            // Timer used to refresh the progress bar and status message
            // while the rules are being generated
            timer = new Timer(100, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Swing timer callbacks run on the event thread, so the bar and label are
                    // updated there while generation runs on AssociativeRulesThread.
                    progressBar.setValue(associativeRules.getProgressPercent());
                    status.setText(associativeRules.getProgressStatus());
                    if (!associativeRules.getIsGeneratingRules())
                    {
                        // Once generation has stopped: stop polling, re-enable Display, reset the
                        // wait cursor set on Display (null lets the panel use its parent's cursor)
                        // and hide the frame.
                        timer.stop();
                        displayButton.setEnabled(true);
                        traceisGroupingPanel.setCursor(null);
                        progressBarFrame.setVisible(false);
                    }
                }
            });
        }
    }
    
    public class AssociativeRulesThread extends Thread 
    {
        public void run() 
        {
            // A new instance per run replaces the shared field, so the timer and the cancel button
            // act on this run.
            associativeRules = new AssociativeRules(traceisUI);

            Object descriptorListObjects[] = variableJList.getSelectedValues();
            String descriptorList[] = new String[descriptorListObjects.length];
            for (int i = 0; i < descriptorListObjects.length; i++)
            {
                Object obj = descriptorListObjects[i];
                descriptorList[i] = (String) obj;
            }
            
            // Null when the checkbox is unticked, so generateRules receives no THEN-part
            // restriction; the same holds for valueRestriction below.
            String thenPartSelection = null;
            if (thenPartCheckBox.isSelected())
            {
                thenPartSelection = (String) thenPartComboBox.getSelectedItem();
            }
            
            String valueRestriction = null;
            if (valueRestrictionCheckBox.isSelected())
            {
                valueRestriction = (String) valueRestrictionComboBox.getSelectedItem();
            }
            
            // These casts hold because each spinner model was built from int or double literals in
            // update().
            Integer minimumSupportInteger = (Integer) minimumSupportSpinner.getValue();
            Double minimumConfidenceDouble = (Double) minimumConfidenceSpinner.getValue();
            Double minimumLiftDouble = (Double) minimumLiftSpinner.getValue();
            
            associativeRules.generateRules(
                    descriptorList,
                    thenPartSelection,
                    valueRestriction,
                    minimumSupportInteger.intValue(),
                    minimumConfidenceDouble.doubleValue(),
                    minimumLiftDouble.doubleValue());

            // Runs after generateRules returns, handing the finished rules to the grouping panel;
            // Display is re-enabled here as well as by the timer.
            traceisGroupingPanel.updateAssociativeRulesDisplay(associativeRules);
            displayButton.setEnabled(true);
            traceisUI.setpreventDeleteFlag(true);
        }
    }

    class DisplayActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Ignores clicks while a run is still generating, so one run's fields are not replaced
            // mid-run.
            if (associativeRules != null && associativeRules.getIsGeneratingRules())
            {
                return;
            }
            // A finished run whose timer has not ticked yet is closed here, before the fields are
            // replaced.
            if (timer != null)
            {
                timer.stop();
                progressBarFrame.setVisible(false);
            }
            // Kept disabled until this run finishes, when the thread or the timer re-enables it.
            displayButton.setEnabled(false);
            progressBarFrame = new JFrame("Associative rules progress");
            // Creating this panel also sets the outer progressBar, status and timer fields to new
            // objects.
            JPanel progressBarPanel = new ProgressBarPanel();
            progressBarPanel.setOpaque(true);
            progressBarFrame.setContentPane(progressBarPanel);
            progressBarFrame.pack();

            // Center progressBarFrame on the screen
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int screenWidth = screen.width;
            int screenHeight = screen.height;
            Dimension window = progressBarFrame.getSize();
            int windowWidth = window.width;
            int windowHeight = window.height;
            // Integer division centres the frame, e.g. a 1920x1080 screen and a 400x150 frame give
            // x = 960 - 200 = 760 and y = 540 - 75 = 465.
            int x = (screenWidth / 2) - (windowWidth / 2);
            int y = (screenHeight / 2) - (windowHeight / 2);
            progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
            progressBarFrame.setVisible(true);
                  
            // The wait cursor is cleared by the timer when generation stops.
            traceisGroupingPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            AssociativeRulesThread associativeRulesThread = new AssociativeRulesThread();
            associativeRulesThread.start();

            // Starts the timer created by ProgressBarPanel at the start of this click, after the
            // thread is running.
            timer.start();
        }
    }

    public static void main(String[] args)
    {

    }
}
