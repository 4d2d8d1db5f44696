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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tools panel for the two-sided t-tests: the one-sample test of a numeric variable's mean against
 * a typed value, and the two-sample test of its mean in the selected against the not-selected
 * observations, at a significance level of 0.10, 0.05 or 0.01. The controls change with the test.
 */
public class HypothesisTestToolsPanel extends JPanel {

	static String ONE_SAMPLE = "One-sample t-test";
	static String TWO_SAMPLE = "Two-sample t-test";
	String[] significanceLevels = {"0.10", "0.05", "0.01"};

	JComboBox testComboBox = null;
	JList variableJList = null;
	JTextField meanTextField = null;
	JComboBox significanceComboBox = null;
	JButton testButton = null;

	// the test whose controls are shown; kept across the rebuilds of update()
	String testType = ONE_SAMPLE;

	TraceisUI traceisUI = null;
	TraceisStatisticsPanel statisticsPanel = null;

	public HypothesisTestToolsPanel(TraceisStatisticsPanel traceisStatisticsPanel) {
		traceisUI = traceisStatisticsPanel.getTraceisUI();
		statisticsPanel = traceisStatisticsPanel;
		// The host sets the background of the scroll pane around this panel only.
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Rebuilds every control from the current data table, for the current test type.
	 */
	public void update() {
		this.removeAll();

		GridBagConstraints c = new GridBagConstraints();

		JLabel testLabel = new JLabel("Test: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(testLabel, c);

		testComboBox = new JComboBox(new String[] {ONE_SAMPLE, TWO_SAMPLE});
		// Selected before the listener is added, so the rebuild does not trigger another one.
		testComboBox.setSelectedItem(testType);
		testComboBox.addActionListener(new TestTypeListener());
		c.gridy = 1;
		c.insets = new Insets(2, 10, 10, 10);
		this.add(testComboBox, c);

		JLabel selectVariableLabel = new JLabel("Select variable: ");
		c.gridy = 2;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		variableJList = new JList(VariableUtil.getNumericVariables(traceisUI.getDataTable()));
		variableJList.addListSelectionListener(new VariableListSelectionListener());
		variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableJList.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridy = 3;
		c.insets = new Insets(2, 10, 20, 10);
		this.add(listScroller, c);

		c.gridwidth = 1;
		// The mean field exists only for the one-sample test, and TestListener reads it only in
		// that case.
		if (testType.equals(ONE_SAMPLE)) {
			JLabel meanLabel = new JLabel("Hypothesised mean: ");
			c.gridy = 4;
			c.insets = new Insets(5, 5, 5, 5);
			this.add(meanLabel, c);

			meanTextField = new JTextField("0", 6);
			c.gridx = 1;
			this.add(meanTextField, c);
		}

		JLabel significanceLabel = new JLabel("Significance level: ");
		c.gridx = 0;
		// Row 5 is fixed so the significance level stays in place whether or not the mean row is
		// present. gridx is reset because the mean field set it to 1.
		c.gridy = 5;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(significanceLabel, c);

		significanceComboBox = new JComboBox(significanceLevels);
		// Selected only if it equals an entry of significanceLevels.
		significanceComboBox.setSelectedItem("0.05");
		c.gridx = 1;
		this.add(significanceComboBox, c);

		testButton = new JButton("Test");
		// Disabled until a variable is chosen.
		testButton.setEnabled(false);
		testButton.addActionListener(new TestListener());
		c.anchor = GridBagConstraints.LINE_END;
		c.gridy = 6;
		c.insets = new Insets(20, 5, 5, 10);
		this.add(testButton, c);

		// temp small panel which takes up extra space
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 7;
		c.weighty = 1;
		this.add(tempFiller, c);

		this.validate();
	}

	// the choice of test changes the controls, so the panel and the tab are rebuilt
	class TestTypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Stored before update() because the rebuild reads it to choose the preselected test
			// and whether to add the mean field.
			testType = (String) testComboBox.getSelectedItem();
			update();
			statisticsPanel.updateHypothesisTestTools();
		}
	}

	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			testButton.setEnabled(variableJList.getSelectedValue() != null);
		}
	}

	// handles the test button press
	class TestListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Not null, since the button is enabled only while a variable is selected.
			String variable = (String) variableJList.getSelectedValue();
			// Cannot throw: the items are the fixed numeric strings of significanceLevels.
			double alpha = Double.parseDouble((String) significanceComboBox.getSelectedItem());
			HypothesisTest hypothesisTest = new HypothesisTest(traceisUI);
			if (testType.equals(ONE_SAMPLE)) {
				double mu0;
				try {
					mu0 = Double.parseDouble(meanTextField.getText().trim());
				} catch (NumberFormatException ex) {
					traceisUI.setStatus("The hypothesised mean must be a number");
					// An unreadable mean runs no test and leaves the last result displayed.
					return;
				}
				hypothesisTest.performOneSampleTTest(variable, mu0, alpha);
			} else {
				hypothesisTest.performTwoSampleTTest(variable, alpha);
			}
			statisticsPanel.updateHypothesisTestDisplay(hypothesisTest);
		}
	}
}
