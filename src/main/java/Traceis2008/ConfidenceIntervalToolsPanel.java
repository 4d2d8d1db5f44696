/*
 * Builds a Swing tools panel where the user picks a numeric variable, a confidence level and an
 * optional categorical grouping variable, then hands those choices to the owning statistics panel
 * for display. The constructor only stores references and sets the background and layout; update()
 * must be called to create the controls, and each call discards and rebuilds them from the current
 * data table. The list listener enables the Display button once a variable is chosen, and the
 * checkbox listener toggles the group combo box. The Display listener reads all three controls and
 * calls updateConfidenceIntervalDisplay.
 */
package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfidenceIntervalToolsPanel extends JPanel {


  JList variableJList = null;
  JScrollPane listScroller = null;

  /**
   * Labels shown in the combo box; the selected label string itself, e.g. "95%", is what gets
   * passed on.
   */
  String[] confidenceLevels = {"90%","95%","99%"};
  JComboBox confidenceLevelsComboBox = null;

  JCheckBox groupsCheckBox = null;
  JComboBox groupsComboBox = null;

  JButton displayButton = null;

  TraceisUI traceisUI = null;
  TraceisStatisticsPanel traceisStatisticsPanel = null;
  /**
   * Self-reference that lets the inner listener classes reach this panel's fields.
   */
  ConfidenceIntervalToolsPanel confidenceIntervalToolsPanel = null;

  public ConfidenceIntervalToolsPanel(TraceisStatisticsPanel statsPanel) {

    // statsPanel and its UI must already exist, because the background colour is read from the UI
    // immediately.
    this.traceisUI = statsPanel.getTraceisUI();
    this.traceisStatisticsPanel = statsPanel;
    this.confidenceIntervalToolsPanel = this;
    this.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
    this.setLayout(new GridBagLayout());
  }


  public void update () {

    // Clears the previous controls so that repeated calls to update() do not stack duplicate
    // components.
    this.removeAll();

    GridBagConstraints c = new GridBagConstraints();

    JLabel selectVariableLabel = new JLabel ("Select variable: ");
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0.0;
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(10, 10, 2, 10);
    this.add(selectVariableLabel,c);

    // Only numeric variables are offered as targets for the interval.
    String[] variableList = VariableUtil.getNumericVariables(this.traceisUI.getDataTable());
    this.variableJList = new JList (variableList);
    variableJList.addListSelectionListener(new VariableListSelectionListener());
    this.variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A row count of -1 lets the list fill as many rows as fit in the 210x130 scroll pane.
    this.variableJList.setVisibleRowCount(-1);
    this.listScroller = new JScrollPane(this.variableJList);
    this.listScroller.setPreferredSize(new Dimension (210,130));
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(2, 10, 20, 10);
    this.add(this.listScroller,c);


    JLabel confLevelLabel = new JLabel("Confidence level: ");
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 2;
    c.insets = new Insets(5, 5, 5, 5);
    this.add(confLevelLabel,c);

    this.confidenceLevelsComboBox = new JComboBox(this.confidenceLevels);
    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy = 2;
    c.insets = new Insets(5, 5, 5, 5);

    this.add(this.confidenceLevelsComboBox,c);

    groupsCheckBox = new JCheckBox ("Calculate for groups");
    this.groupsCheckBox.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
    groupsCheckBox.addActionListener(new GroupsActionListener());
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(20, 5, 2, 5);
    this.add (this.groupsCheckBox, c);

    // The grouping choices come from the categorical variables of the same data table.
    String[] groupList = VariableUtil.getCategoricalVariables(this.traceisUI.getDataTable());
    this.groupsComboBox = new JComboBox(groupList);
    // Starts disabled to match the checkbox, which is unchecked after each rebuild.
    groupsComboBox.setEnabled(false);
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridy = 4;
    c.insets = new Insets(2, 20, 5, 5);
    this.add (this.groupsComboBox, c);

    this.displayButton = new JButton ("Display");
    // Stays disabled until the list listener fires, so Display cannot be pressed before any
    // variable has been picked.
    this.displayButton.setEnabled(false);
    displayButton.addActionListener(new DisplayListener());
    c.gridx = 1;
    c.gridy = 5;
    c.insets = new Insets(20, 20, 20, 20);
    c.anchor = GridBagConstraints.EAST;
    this.add(this.displayButton, c);

    // Filler in the last row with weighty 1.0 takes up the leftover vertical space and pushes the
    // controls to the top.
    JPanel tempFiller = new JPanel ();
    tempFiller.setPreferredSize(new Dimension(10,10));
    tempFiller.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
    c.insets = new Insets (5, 5, 5, 5);
    c.gridx = 0;
    c.gridy = 6;
    c.weighty = 1.0;
    this.add(tempFiller,c);

  }

  class GroupsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {

      if (groupsCheckBox.isSelected()) {
        groupsComboBox.setEnabled(true);
      }
      else {
        groupsComboBox.setEnabled(false);
      }
    }

  }

  public class VariableListSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Any selection change enables the button, and nothing here disables it again.
      confidenceIntervalToolsPanel.displayButton.setEnabled(true);
    }
  }

  class DisplayListener implements ActionListener {

    public void actionPerformed (ActionEvent e) {

      String targetVariable = null;
      String confLevel = null;
      String groupingVariable = null;

      targetVariable = (String) variableJList.getSelectedValue();
      confLevel = (String) confidenceLevelsComboBox.getSelectedItem();
      // When the checkbox is off, groupingVariable is passed on as null.
      if (groupsCheckBox.isSelected()) {
        groupingVariable = (String) groupsComboBox.getSelectedItem();
      }
      traceisStatisticsPanel.updateConfidenceIntervalDisplay(targetVariable, confLevel, groupingVariable);
    }
  }

  public static void main(String[] args) {

  }

}
