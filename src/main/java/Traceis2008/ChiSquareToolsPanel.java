package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tools panel for a chi-square test of independence: two categorical variables and a Display
 * button that computes a ChiSquare and hands it to the statistics area.
 */
public class ChiSquareToolsPanel extends JPanel {

	JComboBox variable1ComboBox = null;
	JComboBox variable2ComboBox = null;
	JButton displayButton = null;

	TraceisUI traceisUI = null;
	TraceisStatisticsPanel statisticsPanel = null;

	public ChiSquareToolsPanel(TraceisStatisticsPanel traceisStatisticsPanel) {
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
		String[] variableList = VariableUtil.getCategoricalVariables(traceisUI.getDataTable());

		JLabel variable1Label = new JLabel("Row variable: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(variable1Label, c);

		variable1ComboBox = new JComboBox(variableList);
		c.gridy = 1;
		c.insets = new Insets(2, 10, 10, 10);
		this.add(variable1ComboBox, c);

		JLabel variable2Label = new JLabel("Column variable: ");
		c.gridy = 2;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(variable2Label, c);

		variable2ComboBox = new JComboBox(variableList);
		// A different second variable by default, when there is one.
		if (variableList.length > 1) variable2ComboBox.setSelectedIndex(1);
		c.gridy = 3;
		c.insets = new Insets(2, 10, 10, 10);
		this.add(variable2ComboBox, c);

		displayButton = new JButton("Display");
		// Without a categorical variable the combos are empty and there is nothing to test.
		displayButton.setEnabled(variableList.length > 0);
		displayButton.addActionListener(new DisplayListener());
		c.anchor = GridBagConstraints.LINE_END;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(20, 5, 5, 20);
		this.add(displayButton, c);

		// temp small panel which takes up extra space
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 5;
		// the filler also takes the spare width, so the controls stay on the left
		c.weightx = 1;
		c.weighty = 1;
		this.add(tempFiller, c);

		this.validate();
	}

	// handles the display button press
	class DisplayListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ChiSquare chiSquare = new ChiSquare(traceisUI);
			chiSquare.performChiSquareTest((String) variable1ComboBox.getSelectedItem(),
					(String) variable2ComboBox.getSelectedItem());
			statisticsPanel.updateChiSquareDisplay(chiSquare);
		}
	}
}
