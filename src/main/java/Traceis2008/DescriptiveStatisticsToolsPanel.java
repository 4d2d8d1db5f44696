/*
 * Builds a tools panel that lets the user pick one numeric variable and choose which observation
 * groups to summarize, then hands that choice to the statistics panel for display. update()
 * rebuilds every control from the current data table. The two listeners read those controls
 * through fields when the user selects a variable or presses Display. Display stays disabled until
 * the first selection event and, once enabled, is not disabled again until the next rebuild.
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DescriptiveStatisticsToolsPanel extends JPanel {

	/**
	 * These fields are reassigned on each update(), so the listeners read the most recently built
	 * controls.
	 */
	JList variableJList = null;
	JScrollPane listScroller = null;
	JCheckBox allCheckBox = null;
	JCheckBox selectedCheckBox = null;
	JCheckBox notSelectedCheckBox = null;
	JButton displayButton = null;

	TraceisUI traceisUI = null;
	TraceisStatisticsPanel statisticsPanel = null;

	DescriptiveStatisticsToolsPanel descriptiveStatisticsPanel = null;

	// constructor
	public DescriptiveStatisticsToolsPanel(TraceisStatisticsPanel traceisStatisticsPanel) {

		traceisUI = traceisStatisticsPanel.getTraceisUI();
		statisticsPanel = traceisStatisticsPanel;

		descriptiveStatisticsPanel = this;

		this.setBackground(traceisUI.getDefaultToolsPanelBackground());

		this.setLayout(new GridBagLayout());
	}

	public void update() {

		// Removes the previous controls so repeated rebuilds do not stack duplicates.
		this.removeAll();

		GridBagConstraints c = new GridBagConstraints();

		// select variables label
		JLabel selectVariableLabel = new JLabel("Select variable: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		// variable list box
		String[] variableList = VariableUtil.getNumericVariables(traceisUI
				.getDataTable());
		variableJList = new JList(variableList);
		variableJList
				.addListSelectionListener(new DescriptiveStatisticsToolsPanel.VariableListSelectionListener());
		variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 20, 10);
		this.add(listScroller, c);

		// show statistics for label
		JLabel showStatisticsForLabel = new JLabel("Show statistics for:");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(showStatisticsForLabel, c);

		// all observations check box
		allCheckBox = new JCheckBox("All observations");
		allCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		allCheckBox.setSelected(true);
		c.gridx = 0;
		c.gridy = 3;
		this.add(allCheckBox, c);

		// selected observations check box
		selectedCheckBox = new JCheckBox("Selected observations");
		selectedCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		selectedCheckBox.setSelected(true);
		c.gridx = 0;
		c.gridy = 4;
		this.add(selectedCheckBox, c);

		// observations not selected check box
		notSelectedCheckBox = new JCheckBox("Observations not selected");
		notSelectedCheckBox
				.setBackground(traceisUI.getDefaultToolsPanelBackground());
		notSelectedCheckBox.setSelected(true);
		c.gridx = 0;
		c.gridy = 5;
		this.add(notSelectedCheckBox, c);

		// display statistics button
		displayButton = new JButton("Display");
		// Spans two columns starting at column 1; the anchor switches to LINE_END so the button
		// sits at the right edge of its area.
		c.gridwidth = 2;
		displayButton.setEnabled(false);
		displayButton.addActionListener(new DisplayListener());
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20, 5, 5, 20);
		this.add(displayButton, c);

		// temp small panel which takes up extra space
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 7;
		// Only the filler has weighty 1, so it takes the leftover height and keeps the controls at
		// the top.
		c.weighty = 1;
		this.add(tempFiller, c);

		// Lays out the newly added children now, after removeAll and the adds have marked the
		// panel invalid.
		this.validate();

	}

	// handles the event of when a user selects a column header name
	public class VariableListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {

			// Any selection change enables Display; nothing here disables it again, even if the
			// selection later becomes empty.
			displayButton.setEnabled(true);

		}
	}

	// handles the display button press
	class DisplayListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// The selected variable and the three group flags are passed through exactly as read
			// from the controls.
			String selectedVariable = (String) variableJList.getSelectedValue();
			boolean allObservationsFlag = allCheckBox.isSelected();
			boolean selectedObservationsFlag = selectedCheckBox.isSelected();
			boolean notSelectedObservationsFlag = notSelectedCheckBox.isSelected();

			statisticsPanel.updateDescriptiveStatisticsDisplay(
					selectedVariable, allObservationsFlag,
					selectedObservationsFlag, notSelectedObservationsFlag);

		}
	}

	public static void main(String[] args) {

	}

}
