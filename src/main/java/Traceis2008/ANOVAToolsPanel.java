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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tools panel for a one-way ANOVA: a numeric response, a categorical factor and a Display button
 * that computes an ANOVA and hands it to the statistics area.
 */
public class ANOVAToolsPanel extends JPanel {

	JList variableJList = null;
	JComboBox factorComboBox = null;
	JButton displayButton = null;

	TraceisUI traceisUI = null;
	TraceisStatisticsPanel statisticsPanel = null;

	public ANOVAToolsPanel(TraceisStatisticsPanel traceisStatisticsPanel) {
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

		JLabel selectVariableLabel = new JLabel("Select response variable: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		variableJList = new JList(VariableUtil.getNumericVariables(traceisUI.getDataTable()));
		variableJList.addListSelectionListener(new VariableListSelectionListener());
		variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableJList.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridy = 1;
		c.insets = new Insets(2, 10, 20, 10);
		this.add(listScroller, c);

		JLabel factorLabel = new JLabel("Groups: ");
		c.gridy = 2;
		c.insets = new Insets(5, 10, 2, 10);
		this.add(factorLabel, c);

		String[] factorList = VariableUtil.getCategoricalVariables(traceisUI.getDataTable());
		factorComboBox = new JComboBox(factorList);
		c.gridy = 3;
		c.insets = new Insets(2, 10, 5, 10);
		this.add(factorComboBox, c);

		displayButton = new JButton("Display");
		// Disabled until a response is chosen; the listener keeps it off without a factor.
		displayButton.setEnabled(false);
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
		c.weighty = 1;
		this.add(tempFiller, c);

		this.validate();
	}

	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			displayButton.setEnabled(variableJList.getSelectedValue() != null && factorComboBox.getItemCount() > 0);
		}
	}

	// handles the display button press
	class DisplayListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ANOVA anova = new ANOVA(traceisUI);
			anova.performANOVA((String) variableJList.getSelectedValue(), (String) factorComboBox.getSelectedItem());
			statisticsPanel.updateANOVADisplay(anova);
		}
	}
}
