/*
 * Swing panel for cleaning one column of the data table held by TraceisUI. update() shows only the
 * list of column names. Picking a column rebuilds the panel with its numeric, non-numeric and
 * missing counts. A non-numeric section and a missing-data section appear only when their counts
 * are above zero. CleanActionListener keeps each section's radio buttons and editors enabled in
 * step with its check box. UpdateActionListener then removes observations or rewrites the column,
 * handling non-numeric values first and missing values second, and resets the panel to the column
 * list. Widget fields and nonNumericFields are shared between the builders and the listeners.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A value counts as non-numeric when the Double constructor rejects it, and as missing when it
 * equals the empty string. Because Double also rejects "", an empty cell counts both as
 * non-numeric and as missing.
 */
public class CleanToolsPanel extends JPanel {
	JList variableJList = null;
	JScrollPane listScroller = null;
	JCheckBox handleNonNumericCheckBox = null;
	JRadioButton removeNonNumericRadioButton = null;
	JRadioButton replaceNonNumericRadioButton = null;
	NonNumericEditorPanel editorPanel = null;
	JScrollPane editorScrollPane = null;
	JCheckBox handleMissingCheckBox = null;
	JRadioButton removeMissingRadioButton = null;
	JRadioButton replaceMissingRadioButton = null;
	JTextField replaceWithField = null;
	JButton updateButton = null;
	String selectedVariable = null;
	/**
	 * Distinct non-numeric values of the selected column, in first-seen order.
	 * NonNumericEditorPanel's constructor reads this field, so it must be filled before that panel
	 * is built.
	 */
	Vector nonNumericFields = null;
	TraceisUI traceisUI = null;
	TraceisPreparationPanel traceisPreparationPanel = null;
	CleanToolsPanel cleanPanel = null;

	public CleanToolsPanel(TraceisPreparationPanel prepPanel) {
		// The preparation panel must already hold its TraceisUI, because the background colour is
		// read from it straight away.
		traceisUI = prepPanel.getTraceisUI();
		traceisPreparationPanel = prepPanel;
		cleanPanel = this;
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	} // end CleanToolsPanel()

	/**
	 * Resets the panel to the column list alone. It creates a new JList and scroller from the
	 * table header, and generateCleanItems later re-adds that same scroller.
	 */
	public void update() {
		// Clears any counts and controls left from a previous column, so repeated calls do not
		// stack components.
		this.removeAll();

		// constraints
		GridBagConstraints c = new GridBagConstraints();

		// select variable
		JLabel selectVariableLabel = new JLabel("Select variable: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		add(selectVariableLabel, c);

		// variable list
		String[] variableList = traceisUI.getDataTable().getHeaderArray();
		variableJList = new JList(variableList);
		// Selection changes drive the rest of the panel through VariableListSelectionListener.
		variableJList.addListSelectionListener(new VariableListSelectionListener());
		variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		variableJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 20, 10);
		add(listScroller, c);

		// add a filler panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 2;
		// The filler is the only component with vertical weight, so all spare height goes to its
		// row and the label and list stay at the top.
		c.weighty = 1.0;
		add(tempFiller, c);

	} // end update()

	/**
	 * Rebuilds the panel for the column selected in variableJList. Rows 0 to 5 hold the list and
	 * counts, 6 to 9 the non-numeric section, 10 to 12 the missing section, 14 the button and 15
	 * the filler. The fixed row numbers let either section be left out without moving the others.
	 */
	public void generateCleanItems() {

		this.removeAll();
		this.repaint();

		// constraints
		GridBagConstraints c = new GridBagConstraints();

		// select variable
		JLabel selectVariableLabel = new JLabel("Select variable: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		add(selectVariableLabel, c);

		// variable list
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 10, 10);
		// The existing scroller is re-added rather than rebuilt, so the list keeps its current
		// selection.
		add(listScroller, c);

		// get selected variable
		String variableName = (String) variableJList.getSelectedValue();
		String[] variable = traceisUI.getDataTable().getVariable(variableName);
		nonNumericFields = calculateNonNumericFields(variable);
		// Example: for column {"1", "x", "", "2"}, nonNumericFields is ["x", ""], non-numeric is
		// 2, missing is 1, and the numeric label shows 4 - 2 = 2.
		int nosNonNumericObservations = calculateNonNumericObservations(variable);
		int nosMissingObservations = calculateNosMissingObservations(variable);

		// counts
		JLabel countLabel = new JLabel("Counts: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5, 2, 2, 2);
		add(countLabel, c);

		// nos numeric observations
		JLabel nosNumericLabel = new JLabel("    Numeric observations: "
				+ (variable.length - nosNonNumericObservations));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(2, 2, 2, 2);
		add(nosNumericLabel, c);

		// nos non-numeric observations
		JLabel nosNonNumericLabel = new JLabel("    Non-numeric observations: " + nosNonNumericObservations);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(2, 2, 2, 2);
		add(nosNonNumericLabel, c);

		// nos missing fields
		JLabel nosMissingFieldsLabel = new JLabel("    Missing observations: " + nosMissingObservations);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(2, 2, 5, 2);
		add(nosMissingFieldsLabel, c);

		// generate non-numeric fields items
		if (nonNumericFields.size() > 0) {
			generateNonNumericFieldsItems();
		}

		// generate missing fields items
		if (nosMissingObservations > 0) {
			generateMissingFieldsItems();
		}

		// update button
		updateButton = new JButton("Update");
		updateButton.addActionListener(new UpdateActionListener());
		// Starts disabled; VariableListSelectionListener enables it after this method returns.
		updateButton.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 14;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5, 5, 5, 5);
		add(updateButton, c);

		// add a filler panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 15;
		c.weighty = 1.0;
		add(tempFiller, c);

		// Components were swapped on a panel that may already be shown, so layout has to be
		// redone.
		this.validate();

	} // end generateCleanItems()

	/**
	 * Adds rows 6 to 9: the check box, the two radio buttons and the per-value editor. The radio
	 * buttons share no ButtonGroup, so CleanActionListener keeps them exclusive.
	 */
	public void generateNonNumericFieldsItems() {

		// constraints
		GridBagConstraints c = new GridBagConstraints();

		// handle non-numeric data check box
		handleNonNumericCheckBox = new JCheckBox("Process non-numeric data");
		handleNonNumericCheckBox.addActionListener(new CleanActionListener());
		handleNonNumericCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(5, 2, 2, 2);
		add(handleNonNumericCheckBox, c);

		// remove non-numeric observations radio button
		removeNonNumericRadioButton = new JRadioButton("Remove observations");
		removeNonNumericRadioButton.addActionListener(new CleanActionListener());
		removeNonNumericRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		// "Remove" is the default choice, and both options stay disabled until the check box is
		// ticked.
		removeNonNumericRadioButton.setSelected(true);
		removeNonNumericRadioButton.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(2, 2, 2, 2);
		add(removeNonNumericRadioButton, c);

		// replace values radio button
		replaceNonNumericRadioButton = new JRadioButton("Replace values");
		replaceNonNumericRadioButton.addActionListener(new CleanActionListener());
		replaceNonNumericRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		replaceNonNumericRadioButton.setSelected(false);
		replaceNonNumericRadioButton.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(2, 2, 2, 2);
		add(replaceNonNumericRadioButton, c);

		// editor panel
		editorPanel = new NonNumericEditorPanel();
		editorPanel.setEnabled(false);
		editorScrollPane = new JScrollPane(editorPanel);
		editorScrollPane.setPreferredSize(new Dimension(210, 150));
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(2, 2, 5, 2);
		add(editorScrollPane, c);

	} // end generateNonNumericFieldsItems()

	/**
	 * Adds rows 10 to 12, with the replacement text field placed in column 1 beside the "Replace
	 * values:" radio button.
	 */
	public void generateMissingFieldsItems() {

		// constraints
		GridBagConstraints c = new GridBagConstraints();

		// handle missing data check box
		handleMissingCheckBox = new JCheckBox("Process missing data");
		handleMissingCheckBox.addActionListener(new CleanActionListener());
		handleMissingCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(5, 2, 2, 2);
		add(handleMissingCheckBox, c);

		// remove missing observations radio button
		removeMissingRadioButton = new JRadioButton("Remove observations");
		removeMissingRadioButton.addActionListener(new CleanActionListener());
		removeMissingRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		removeMissingRadioButton.setSelected(true);
		removeMissingRadioButton.setEnabled(false);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(2, 2, 2, 2);
		add(removeMissingRadioButton, c);

		// replace values radio button
		replaceMissingRadioButton = new JRadioButton("Replace values:");
		replaceMissingRadioButton.addActionListener(new CleanActionListener());
		replaceMissingRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		replaceMissingRadioButton.setSelected(false);
		replaceMissingRadioButton.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 12;
		c.insets = new Insets(2, 2, 5, 2);
		add(replaceMissingRadioButton, c);

		// replace value
		replaceWithField = new JTextField(6);
		replaceWithField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 12;
		c.insets = new Insets(2, 2, 5, 2);
		add(replaceWithField, c);

	} // end generateMissingFieldsItems()

	/**
	 * Editor with one row per distinct non-numeric value: a label holding the value and a text
	 * field for its replacement. The two vectors are index-aligned, and UpdateActionListener pairs
	 * them by position.
	 */
	public class NonNumericEditorPanel extends JPanel {
		Vector textLabels = null;
		Vector replaceWithTextFields = null;

		public NonNumericEditorPanel() {
			setBackground(Color.WHITE);
			setLayout(new GridBagLayout());

			// constraints
			GridBagConstraints c = new GridBagConstraints();

			textLabels = new Vector();
			replaceWithTextFields = new Vector();

			// An empty string in nonNumericFields produces a row whose label has no text.
			for (int i = 0; i < nonNumericFields.size(); i++) {
				String currNonNumericTerm = (String) nonNumericFields
						.elementAt(i);
				JLabel replaceLabel = new JLabel(currNonNumericTerm);
				textLabels.addElement(replaceLabel);
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 0;
				c.gridy = i;
				c.insets = new Insets(2, 2, 2, 2);
				add(replaceLabel, c);

				JTextField replaceWithField = new JTextField(6);
				replaceWithTextFields.addElement(replaceWithField);
				c.gridx = 1;
				c.gridy = i;
				c.insets = new Insets(2, 2, 2, 2);
				add(replaceWithField, c);
			} // end for()

		} // end NonNumericEditorPanel()

		public Vector getTextLabels() {
			return textLabels;
		} // end getTextLabels()

		public Vector getReplaceWithTextFields() {
			return replaceWithTextFields;
		} // end getReplaceWithTextFields()

		/**
		 * Enables or disables every label and text field row. super.setEnabled is not called, so
		 * the panel's own enabled flag does not change.
		 */
		public void setEnabled(boolean enabledFlag) {
			for (int i = 0; i < textLabels.size(); i++) {
				JLabel textLabel = (JLabel) textLabels.elementAt(i);
				JTextField replaceWithField = (JTextField) replaceWithTextFields
						.elementAt(i);
				textLabel.setEnabled(enabledFlag);
				replaceWithField.setEnabled(enabledFlag);
			} // end for()
		} // end setEnabled()

	} // end NonNumericEditorPanel()

	/**
	 * On each selection change, rebuilds the panel for the new column and turns on the new Update
	 * button.
	 */
	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			selectedVariable = (String) variableJList.getSelectedValue();
			generateCleanItems();
			// This has to come after generateCleanItems, which replaces updateButton with a new,
			// disabled button.
			updateButton.setEnabled(true);
		} // end valueChanged()
	} // end VariableListSelectionListener

	/**
	 * Shared by both check boxes and all four radio buttons. The first four branches keep one
	 * radio button selected per pair. The two check-box blocks then work out the enabled state
	 * again on every event, whichever control fired.
	 */
	public class CleanActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// remove non-numeric observations
			if (e.getSource() == removeNonNumericRadioButton) {
				removeNonNumericRadioButton.setSelected(true);
				replaceNonNumericRadioButton.setSelected(false);
				editorPanel.setEnabled(false);
			} // end if

			// replace values
			if (e.getSource() == replaceNonNumericRadioButton) {
				replaceNonNumericRadioButton.setSelected(true);
				removeNonNumericRadioButton.setSelected(false);
				editorPanel.setEnabled(true);
			} // end if

			// remove missing observations
			if (e.getSource() == removeMissingRadioButton) {
				removeMissingRadioButton.setSelected(true);
				replaceMissingRadioButton.setSelected(false);
				replaceWithField.setEnabled(false);
			} // end if

			// replace values
			if (e.getSource() == replaceMissingRadioButton) {
				replaceMissingRadioButton.setSelected(true);
				removeMissingRadioButton.setSelected(false);
				replaceWithField.setEnabled(true);
			} // end if

			// enable non-numeric check box
			if (handleNonNumericCheckBox != null) {
				if (handleNonNumericCheckBox.isSelected()) {
					removeNonNumericRadioButton.setEnabled(true);
					replaceNonNumericRadioButton.setEnabled(true);
					// The editor is enabled only while "Replace values" is the chosen option.
					if (replaceNonNumericRadioButton.isSelected()) {
						editorPanel.setEnabled(true);
					} // end if
				} else {
					removeNonNumericRadioButton.setEnabled(false);
					replaceNonNumericRadioButton.setEnabled(false);
					editorPanel.setEnabled(false);
				} // end if
			} // end if

			// enable missing data check box
			if (handleMissingCheckBox != null) {
				if (handleMissingCheckBox.isSelected()) {
					removeMissingRadioButton.setEnabled(true);
					replaceMissingRadioButton.setEnabled(true);
					if (replaceMissingRadioButton.isSelected()) {
						replaceWithField.setEnabled(true);
					} // end if
				} else {
					removeMissingRadioButton.setEnabled(false);
					replaceMissingRadioButton.setEnabled(false);
					replaceWithField.setEnabled(false);
				} // end if
			} // end if

		} // end actionPerformed()
	} // end CleanActionListener

	/**
	 * Applies the ticked actions to the selected column. The non-numeric step runs first and the
	 * missing step runs second, and each step ends by resetting the panel to the column list.
	 */
	public class UpdateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			System.out.println("updating...");
			String variableName = (String) variableJList.getSelectedValue();
			String[] variable = traceisUI.getDataTable().getVariable(
					variableName);
			// index[i] is the observation number of the column's row i. Bits set below use this
			// number, not i.
			int[] index = traceisUI.getDataTable().getIndex();

			nonNumericFields = calculateNonNumericFields(variable);
			calculateNonNumericObservations(variable);
			calculateNosMissingObservations(variable);

			// handle non-numeric data
			if (handleNonNumericCheckBox != null
					&& handleNonNumericCheckBox.isSelected()) {

				// remove non-numeric observations
				if (removeNonNumericRadioButton.isSelected()) {
					// Bits are observation numbers, the positions of the column's rows in the table.
					BitSet nonNumericObservations = new BitSet(traceisUI
							.getDataTable().getNosObservations());
					nonNumericObservations.clear();
					for (int i = 0; i < variable.length; i++) {
						String currValue = variable[i];
						try {
							new Double(currValue);
						} catch (Exception ex) {
							// Example: with index {0, 2, 5}, a value "x" in row 1 sets bit 2.
							nonNumericObservations.set(index[i]);
						} // end try-catch
					} // end for()
					traceisUI.getDataTable()
							.removeObservations(nonNumericObservations);
					traceisUI.updateDataTable();
					// Resets the panel to the column list. The fields still point at the old
					// widgets, so the missing-data step below can still read their state.
					traceisPreparationPanel.cleanPanel.update();
				} // end if

				// replace values
				else {
					// Each value is compared by exact equality with every label. Labels are
					// distinct, so at most one matches. Numeric values never match, because labels
					// only hold unparsable text.
					Vector textValues = editorPanel.getTextLabels();
					Vector replaceWithFields = editorPanel
							.getReplaceWithTextFields();
					String[] newVariable = new String[variable.length];
					for (int i = 0; i < variable.length; i++) {
						String currData = variable[i];
						System.out.println("Processing data: " + currData);
						newVariable[i] = currData;

						for (int j = 0; j < textValues.size(); j++) {
							JLabel currLabel = (JLabel) textValues.elementAt(j);
							String currValue = currLabel.getText();
							JTextField replaceWithField = (JTextField) replaceWithFields
									.elementAt(j);
							String replaceWithValue = replaceWithField.getText() ;
							if (currData.equals(currValue)) {
									// Example: label "x" with field "0" turns "x" into "0". An
									// empty field turns "x" into "".
									newVariable[i] = replaceWithValue ;
									System.out.println("*** Replacing with: " + replaceWithValue);
							} // end if
						} // end for()

					} // end for()
					// The column is replaced by removing it and adding it again under the same
					// name with the new values.
					traceisUI.getDataTable().removeVariable(variableName);
					traceisUI.getDataTable().addVariable(variableName, newVariable) ;
					traceisUI.updateDataTable();
					traceisPreparationPanel.cleanPanel.update();
				} // end if

			} // end if

			// handle missing data, in the column as the non-numeric step left it
			if (handleMissingCheckBox != null
					&& handleMissingCheckBox.isSelected()) {
				// The column and index are read again because the non-numeric step may have
				// dropped rows or rewritten values.
				variable = traceisUI.getDataTable().getVariable(variableName);
				index = traceisUI.getDataTable().getIndex();

				// remove missing observations
				if (removeMissingRadioButton.isSelected()) {
					BitSet nonMissingObservations = new BitSet(traceisUI
							.getDataTable().getNosObservations());
					nonMissingObservations.clear();
					for (int i = 0; i < variable.length; i++) {
						String currValue = variable[i];
						// Only exact "" counts as missing; " " does not.
						if (currValue.equals("")) {
							nonMissingObservations.set(index[i]);
						} // end if
					} // end for()
					traceisUI.getDataTable()
							.removeObservations(nonMissingObservations);
					traceisUI.updateDataTable();
					traceisPreparationPanel.cleanPanel.update();
				} // end if

				// replace values
				else {
					String[] newVariable = new String[variable.length];
					for (int i = 0; i < variable.length; i++) {
						String currData = variable[i];
						System.out.println("Processing data: " + currData);
						newVariable[i] = currData;

						// Every empty cell gets the same text from replaceWithField.
						if (currData.equals("")) {
							newVariable[i] = replaceWithField.getText() ;
							System.out.println("*** Replacing with: " + newVariable[i]);
						} // end if

					} // end for()
					traceisUI.getDataTable().removeVariable(variableName);
					traceisUI.getDataTable().addVariable(variableName, newVariable) ;
					traceisUI.updateDataTable();
					traceisPreparationPanel.cleanPanel.update();
				} // end if


			} // end if

		} // end actionPerformed()
	} // end UpdateActionListener

	/**
	 * Returns each distinct unparsable value once, in the order first seen. Vector.contains uses
	 * equals, so "NA" and "na" are kept as separate entries. Strings such as "NaN", "Infinity" and
	 * " 1.5 " parse as doubles and are not included.
	 */
	public Vector calculateNonNumericFields(String[] variable) {
		Vector nonNumericFields = new Vector();
		for (int i = 0; i < variable.length; i++) {
			String currValue = variable[i];
			try {
				new Double(currValue);
			} catch (Exception e) {
				if(!nonNumericFields.contains(currValue)) {
					nonNumericFields.addElement(currValue);
				} // end if
			} // end try-catch
		} // end for()
		return nonNumericFields;
	} // end calculateNonNumericFields()

	/**
	 * Counts every unparsable row, duplicates included. For {"x", "x", "3"} it returns 2, while
	 * calculateNonNumericFields returns ["x"].
	 */
	public int calculateNonNumericObservations(String[] variable) {
		int nonNumericObservations = 0;
		for (int i = 0; i < variable.length; i++) {
			String currValue = variable[i];
			try {
				new Double(currValue);
			} catch (Exception e) {
				nonNumericObservations++;
			} // end try-catch
		} // end for()
		return nonNumericObservations;
	} // end calculateNonNumericObservations()

	/**
	 * Counts cells equal to the empty string. A blank cell is also included in the non-numeric
	 * count.
	 */
	public int calculateNosMissingObservations(String[] variable) {
		int nosMissingFields = 0;
		for (int i = 0; i < variable.length; i++) {
			String currValue = variable[i];
			if (currValue.equals("")) {
				nosMissingFields++;
			} // end if
		} // end for()
		return nosMissingFields;
	} // end calculateNosMissingObservations()

	public static void main(String args[]) {
	}

} // end CleanToolsPanel
