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

/**
 * Tools panel for comparative statistics: several numeric variables, the choice of correlation
 * and/or determination coefficients, and a Display button.
 */
public class ComparativeStatisticsToolsPanel extends JPanel {

	JList variableJList = null;
	JCheckBox correlationCheckBox = null;
	JCheckBox determinationCheckBox = null;
	JButton displayButton = null;

	TraceisUI traceisUI = null;
	TraceisStatisticsPanel statisticsPanel = null;

	public ComparativeStatisticsToolsPanel(TraceisStatisticsPanel traceisStatisticsPanel) {
		traceisUI = traceisStatisticsPanel.getTraceisUI();
		statisticsPanel = traceisStatisticsPanel;
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Rebuilds every control from the current data table.
	 */
	public void update() {
		this.removeAll();

		GridBagConstraints c = new GridBagConstraints();

		JLabel selectVariableLabel = new JLabel("Select two or more variables: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		variableJList = new JList(VariableUtil.getNumericVariables(traceisUI.getDataTable()));
		variableJList.addListSelectionListener(new VariableListSelectionListener());
		variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		variableJList.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridy = 1;
		c.insets = new Insets(2, 10, 20, 10);
		this.add(listScroller, c);

		JLabel showLabel = new JLabel("Show:");
		c.gridy = 2;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(showLabel, c);

		correlationCheckBox = new JCheckBox("Correlation coefficient");
		correlationCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		correlationCheckBox.setSelected(true);
		c.gridy = 3;
		this.add(correlationCheckBox, c);

		determinationCheckBox = new JCheckBox("Coefficient of determination");
		determinationCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		determinationCheckBox.setSelected(true);
		c.gridy = 4;
		this.add(determinationCheckBox, c);

		displayButton = new JButton("Display");
		// Disabled until at least two variables are chosen.
		displayButton.setEnabled(false);
		displayButton.addActionListener(new DisplayListener());
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets(20, 5, 5, 20);
		this.add(displayButton, c);

		// temp small panel which takes up extra space
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 6;
		c.weighty = 1;
		this.add(tempFiller, c);

		this.validate();
	}

	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			displayButton.setEnabled(variableJList.getSelectedIndices().length >= 2);
		}
	}

	// handles the display button press
	class DisplayListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The selected values are Objects, so they are copied one by one into a String array.
			Object[] selected = variableJList.getSelectedValuesList().toArray();
			String[] variables = new String[selected.length];
			for (int i = 0; i < selected.length; i++)
				variables[i] = (String) selected[i];
			statisticsPanel.updateComparativeDisplay(variables, correlationCheckBox.isSelected(),
					determinationCheckBox.isSelected());
		}
	}
}
