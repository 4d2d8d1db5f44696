/*
 * Builds a Swing side panel where the user picks a kind of transformation, one or more variables,
 * an option and its parameters, and then writes the result as a new column into the data table
 * held by TraceisUI. Choosing a type runs TransformationTypeListener, which fills the variable
 * list and the option combo and then calls update to lay out the panel again. Changes to the
 * variable selection or the option combo also end in update. The Transform button runs
 * TransformListener, which reads the current widgets, calls TransformUtil, and stores the result
 * under the typed name. The listeners replace the shared fields (variableJList,
 * transformationCombo, parameter fields and sub-panels), and update and TransformListener read
 * them, so the type listener must run before anything touches variableJList.
 */
package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Package-private fields hold every widget the inner listener classes read or replace; the panel
 * has no layout of its own until update is called.
 */
public class TransformToolsPanel extends JPanel {

	/**
	 * Each label is both the text shown in the type combo and the key that update and the
	 * listeners compare with equals, so the eight strings must stay distinct; NO_TYPE hides
	 * everything below the type selector.
	 */
	static final String NO_TYPE = "Select type";
	static final String NORMALIZATION_RANGE = "Normalization (new range)";
	static final String NORMALIZATION_DISTRIBUTION = "Normalization (new distribution)";
	static final String VALUE_MAPPING_TEXT ="Value mapping (text-to-numbers)";
	static final String VALUE_MAPPING_DUMMY ="Value mapping (dummy variables)";
	static final String DISCRETIZATION_RANGES ="Discretization (using ranges)";
    static final String DISCRETIZATION_VALUES ="Discretization (using values)";
	static final String AGGREGATION = "General transformations";


	/**
	 * Array order is the combo order; index 0 (NO_TYPE) is the entry the constructor selects.
	 */
	String[] transformationTypeList = {NO_TYPE, NORMALIZATION_RANGE, NORMALIZATION_DISTRIBUTION, VALUE_MAPPING_TEXT, VALUE_MAPPING_DUMMY, 
			DISCRETIZATION_RANGES, DISCRETIZATION_VALUES, AGGREGATION};

	JComboBox transformationTypeCombo = null;
	JList variableJList = null;
	JScrollPane listScroller = null;
	/**
	 * A single empty entry so the option combo can be built before any type is chosen; the type
	 * and selection listeners later replace both the array and the combo.
	 */
	String[] transformationOptions = {""};
	JComboBox transformationCombo = null;

	/**
	 * Recreated on each update that shows them and read by TransformListener when the button is
	 * pressed.
	 */
	JTextField minMaxFromField = null;
	JTextField minMaxToField = null;
	JTextField boxCoxLambdaField = null;
	JTextField constantField = null;

	/**
	 * Only the panel for the current type is current; update builds a new one for the selected
	 * variable each time it runs.
	 */
	TextToNumbersPanel textToNumbersPanel = null;
	RangeDiscretizationPanel rangeDiscretizationPanel = null;
	ValueDiscretizationPanel valueDiscretizationPanel = null;

	/**
	 * Holds the name under which the result column is stored; rebuilt by update with a default
	 * text.
	 */
	JTextField newVariableField = null;
	JButton transformButton = null;

	TraceisUI traceisUI = null;
	TraceisPreparationPanel traceisPreparationPanel = null;
	/**
	 * Points at this same panel.
	 */
	TransformToolsPanel transformPanel = null;


	/**
	 * Takes the UI and data table access from the preparation panel, then creates the two combos
	 * and the button without adding them; update places them later.
	 */
	public TransformToolsPanel(TraceisPreparationPanel prepPanel) {
		this.traceisUI = prepPanel.getTraceisUI();
		this.traceisPreparationPanel = prepPanel;
		this.transformPanel = this;

		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());

		this.transformationTypeCombo = new JComboBox(transformationTypeList);
		// If selecting index 0 triggers this listener now, transformButton is still null, which is
		// why the listener checks it before use.
		this.transformationTypeCombo.addActionListener(new TransformationTypeListener());
		this.transformationTypeCombo.setSelectedIndex(0);

		this.transformationCombo = new JComboBox(transformationOptions);
		this.transformationCombo.addActionListener(new TransformOptionListener());
		this.transformationCombo.setSelectedIndex(0);

		this.transformButton = new JButton("Transform");
		this.transformButton.addActionListener(new TransformListener());
		// Stays disabled until VariableListSelectionListener sees a non-empty selection.
		this.transformButton.setEnabled(false);
	}

	/**
	 * Rebuilds the whole panel from the current type, selection and option, using grid rows 0–1
	 * for the type, 2–3 for the variable list, 4–5 for the option combo, 6–7 for parameters, 10–11
	 * for the name and button and 15 for a filler.
	 */
	public void update() {

		// Every child is removed and added again, and parameter text fields are created anew, so
		// values typed into them return to their defaults on each call, for example after a
		// selection change.
		this.removeAll();
		this.repaint();

		GridBagConstraints c = new GridBagConstraints();

		// select transformation
		JLabel transformTypeLabel = new JLabel("Select type of transformation: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;   //reset to default
		c.gridwidth = 2; //end row
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(transformTypeLabel, c);
		c.weighty = 0.0;   //reset to default
		c.gridwidth = 2; //end row
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 20, 10);
		this.add(transformationTypeCombo, c);

		// Every branch below is chosen by comparing this label with the constants.
		String selectedTransformationType = (String)transformationTypeCombo.getSelectedItem();
		
		// select variable
		if (!selectedTransformationType.equals(NO_TYPE)) {
			JLabel selectVariableLabel = new JLabel("Select variables to transform: ");
			c.anchor = GridBagConstraints.WEST;
			c.weighty = 0.0;   //reset to default
			c.gridwidth = 2; //end row
			c.gridx = 0;
			c.gridy = 2;
			c.insets = new Insets(10, 10, 2, 10);
			this.add(selectVariableLabel, c);
			
			// A new scroll pane wraps the same JList each time, so the user's selection survives
			// the rebuild.
			this.listScroller = new JScrollPane(variableJList);
			listScroller.setPreferredSize(new Dimension(210, 130));
			c.gridwidth = 2; //end row
			c.gridx = 0;
			c.gridy = 3;
			c.insets = new Insets(2, 5, 10, 5);
			this.add(listScroller, c);
		}
		
		// select transformation options
		if (selectedTransformationType.equals(NORMALIZATION_RANGE) || selectedTransformationType.equals(NORMALIZATION_DISTRIBUTION) ||
				selectedTransformationType.equals(AGGREGATION)) {
			// The option combo appears only for these three types and only once a variable is
			// selected, because the aggregation options depend on the selection.
			if (this.variableJList.getSelectedValues().length > 0) {
				JLabel transformLabel = new JLabel("Select type of transformation: ");
				c.anchor = GridBagConstraints.WEST;
				c.weighty = 0.0;   //reset to default
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 4;
				c.insets = new Insets(10, 10, 2, 10);
				this.add(transformLabel, c);
				c.weighty = 0.0;   //reset to default
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 5;
				c.insets = new Insets(2, 10, 10, 10);
				this.add(transformationCombo, c);
			}
		}
		if (selectedTransformationType.equals(NORMALIZATION_RANGE)) {
			String transformationSelection = (String)this.transformationCombo.getSelectedItem();
			// Only Min-max needs extra inputs; z-score and decimal scaling take none.
			if (transformationSelection.equals("Min-max")) {
				if (this.variableJList.getSelectedValues().length > 0) {
					JLabel fromLabel = new JLabel("From: ");
					c.gridwidth = 1;
					c.gridx = 0;
					c.gridy = 6;
					c.insets = new Insets(10, 10, 2, 10);
					this.add(fromLabel, c);
					
					// Defaults give a target range of 0 to 1; TransformListener parses both as
					// Integer, so a text such as 0.5 raises NumberFormatException.
					this.minMaxFromField = new JTextField("0", 10);
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = 6;
					c.insets = new Insets(10, 2, 2, 10);
					this.add(this.minMaxFromField, c);

					JLabel toLabel = new JLabel("To: ");
					c.gridwidth = 1;
					c.gridx = 0;
					c.gridy = 7;
					c.insets = new Insets(10, 10, 2, 10);
					this.add(toLabel, c);
					
					this.minMaxToField = new JTextField("1", 10);
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = 7;
					c.insets = new Insets(10, 2, 2, 10);
					this.add(this.minMaxToField, c);
				}
			}
		} else if (selectedTransformationType.equals(NORMALIZATION_DISTRIBUTION)) {
			String transformationSelection = (String)this.transformationCombo.getSelectedItem();
			if (transformationSelection.equals("Box-Cox")) {
				if (this.variableJList.getSelectedValues().length > 0) {
					JLabel lambdaLabel = new JLabel("Lambda: ");
					c.gridwidth = 1;
					c.gridx = 0;
					c.gridy = 6;
					c.insets = new Insets(10, 10, 2, 10);
					this.add(lambdaLabel, c);
					
					// Default lambda of 2, parsed as a Double when the button is pressed.
					this.boxCoxLambdaField = new JTextField("2", 10);
					c.gridwidth = 1;
					c.gridx = 1;
					c.gridy = 6;
					c.insets = new Insets(10, 2, 2, 10);
					this.add(boxCoxLambdaField, c);
				}
			}
		} else if (selectedTransformationType.equals(VALUE_MAPPING_TEXT)) {
			if (this.variableJList.getSelectedValues().length > 0) {
				// With single selection this is the only selected name; the sub-panel lists that
				// variable's distinct values.
				String variableName = (String)this.variableJList.getSelectedValue();
				textToNumbersPanel = new TextToNumbersPanel(variableName);
				JScrollPane textToNumbersScroller = new JScrollPane(textToNumbersPanel);
				textToNumbersScroller.setPreferredSize(new Dimension(210, 130));
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 6;
				c.insets = new Insets(10, 2, 2, 10);
				this.add(textToNumbersScroller, c);
			}
		} else if (selectedTransformationType.equals(VALUE_MAPPING_DUMMY)) {
			
		} else if (selectedTransformationType.equals(DISCRETIZATION_RANGES)) {
			if (this.variableJList.getSelectedValues().length > 0) {
				String variableName = (String)this.variableJList.getSelectedValue();
				// Added without an outer scroller because the range panel wraps its own rows in a
				// scroll pane.
				rangeDiscretizationPanel = new RangeDiscretizationPanel(variableName);
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 6;
				c.insets = new Insets(10, 2, 2, 10);
				this.add(rangeDiscretizationPanel, c);
			}
		} else if (selectedTransformationType.equals(DISCRETIZATION_VALUES)) {
			if (this.variableJList.getSelectedValues().length > 0) {
				String variableName = (String)this.variableJList.getSelectedValue();
				valueDiscretizationPanel = new ValueDiscretizationPanel(variableName);
				JScrollPane valueDiscretizationScroller = new JScrollPane(valueDiscretizationPanel);
				valueDiscretizationScroller.setPreferredSize(new Dimension(210, 130));
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 6;
				c.insets = new Insets(10, 2, 2, 10);
				this.add(valueDiscretizationScroller, c);
			}
		} else if (selectedTransformationType.equals(AGGREGATION)) {
			if (this.variableJList.getSelectedValues().length > 0) {
				String transformationSelection = (String)this.transformationCombo.getSelectedItem();
				// getSelectedItem returns null when the option combo holds no items.
				if (transformationSelection != null) {
					// Matches the six single-variable constant options, e.g. "age × Constant" ends
					// with Constant and "Constant - age" starts with it, while "age squared"
					// matches neither and gets no field.
					if (transformationSelection.startsWith("Constant") || transformationSelection.endsWith("Constant")) {
						JLabel constantLabel = new JLabel("Constant: ");
						c.gridwidth = 1;
						c.gridx = 0;
						c.gridy = 6;
						c.insets = new Insets(10, 10, 2, 10);
						this.add(constantLabel, c);
						
						this.constantField = new JTextField("1", 10);
						c.gridwidth = 1;
						c.gridx = 1;
						c.gridy = 6;
						c.insets = new Insets(10, 2, 2, 10);
						this.add(constantField, c);
					}
					
				}
			}
		}
		
		// Rows 10 and 11 sit below all parameter rows whatever type is shown.
		if (!selectedTransformationType.equals(NO_TYPE)) {
			JLabel newVariableLabel = new JLabel("Variable name: ");
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy = 10;
			c.insets = new Insets(20, 10, 2, 10);
			this.add(newVariableLabel, c);

			// An existing column with this name is removed and replaced when the transform runs.
			newVariableField = new JTextField("New variable", 10);
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 10;
			c.insets = new Insets(20, 2, 2, 10);
			this.add(newVariableField, c);
			
			c.gridx = 1;
			c.gridy = 11;
			c.insets = new Insets(20, 20, 20, 20);
			c.anchor = GridBagConstraints.EAST;
			this.add(transformButton, c);
		}
		

		// The filler's weighty of 1 takes all spare vertical space, keeping the rows above packed
		// at the top.
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 15;
		c.weighty = 1.0;   //request any extra vertical space
		this.add(tempFiller, c);
		
		// Lays out the newly added children, since they were added after the panel was shown.
		this.validate();
	}

	/**
	 * Builds the option labels for the general transformations from the current selection, stores
	 * them in transformationOptions and returns them; TransformListener matches these labels text
	 * for text, so the two places must stay in step.
	 */
	public String[] calculateAggregationOptions() {
		// Stays empty when there is no list or no selection, giving an empty combo.
		this.transformationOptions = new String[0];
		if (this.variableJList != null) {
			Object[] selectedVariables = this.variableJList.getSelectedValues();
			if (selectedVariables.length == 0) {
				this.transformationOptions = new String[0];
			} else if (selectedVariables.length == 1) {
				String xString = (String)selectedVariables[0];
				this.transformationOptions = new String[9];
				// The options use the multiplication sign and division sign characters; for a
				// selection of "age" this entry reads "age × Constant".
				this.transformationOptions[0] = xString + " \u00D7 Constant";
				this.transformationOptions[1] = xString + " + Constant";
				this.transformationOptions[2] = xString + " \u00F7 Constant";
				this.transformationOptions[3] = "Constant \u00F7 " + xString;
				this.transformationOptions[4] = xString + " - Constant";
				this.transformationOptions[5] = "Constant - " + xString;
				this.transformationOptions[6] = xString + " squared";
				this.transformationOptions[7] = xString + " cubed";
				this.transformationOptions[8] = "Square root " + xString;
			} else if (selectedVariables.length == 2) {
				// getSelectedValues returns names in list order, so with list [a, b, c] and b, a
				// picked in either order x is a and y is b, giving "a + b", "b ÷ a" and so on.
				String xString = (String)selectedVariables[0];
				String yString = (String)selectedVariables[1];
				this.transformationOptions = new String[9];
				this.transformationOptions[0] = "Mean";
				this.transformationOptions[1] = "Min";
				this.transformationOptions[2] = "Max";
				this.transformationOptions[3] = xString + " + " + yString;
				this.transformationOptions[4] = xString + " \u00D7 " + yString;
				this.transformationOptions[5] = xString + " \u00F7 " + yString;
				this.transformationOptions[6] = yString + " \u00F7 " + xString;
				this.transformationOptions[7] = xString + " - " + yString;
				this.transformationOptions[8] = yString + " - " + xString;
			} else if (selectedVariables.length > 2) {
				this.transformationOptions = new String[5];
				this.transformationOptions[0] = "Mean";
				this.transformationOptions[1] = "Min";
				this.transformationOptions[2] = "Max";
				this.transformationOptions[3] = "Sum";
				this.transformationOptions[4] = "Product";
			}
			
		}
		return(this.transformationOptions);
	}


	/**
	 * Reacts to a change of transformation type by building a new variable list of suitable
	 * columns and a new option combo, then rebuilding the layout.
	 */
	public class TransformationTypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			// Guards the case where this runs during construction, before the button exists; a new
			// type always starts with the button disabled.
			if (transformButton != null) {
				transformButton.setEnabled(false);
			}
			
			String selectedTransformationType = (String)transformationTypeCombo.getSelectedItem();

			if (selectedTransformationType.equals(NORMALIZATION_RANGE)) {
				// Numeric columns feed both normalizations, range discretization and the general
				// transformations; the other types draw on text, categorical or limited
				// categorical columns.
				String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(NORMALIZATION_DISTRIBUTION)) {
				String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(VALUE_MAPPING_TEXT)) {
				String[] variableList = VariableUtil.getTextVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(VALUE_MAPPING_DUMMY)) {
				String[] variableList = VariableUtil.getCategoricalVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(DISCRETIZATION_RANGES)) {
				String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(DISCRETIZATION_VALUES)) {
				String[] variableList = VariableUtil.getLimitedCategoricalVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			} else if (selectedTransformationType.equals(AGGREGATION)) {
				String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
				variableJList = new JList(variableList);
				// Only the general transformations allow several variables, which the two- and
				// many-variable options need.
				variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}

			// For NO_TYPE the previous list is kept but update does not show it.
			if (! selectedTransformationType.equals(NO_TYPE)) {
				variableJList.addListSelectionListener(new VariableListSelectionListener());
				// A new list starts with nothing selected, so the button stays off until a
				// variable is picked.
				variableJList.setSelectedIndex(-1);
			}


			if (! selectedTransformationType.equals(NO_TYPE)) {
				transformationOptions = null;
			}

			// Each normalization has a fixed option set, and a new combo is made so it carries the
			// new items and a fresh listener.
			if (selectedTransformationType.equals(NORMALIZATION_RANGE)) {
				transformationOptions = new String[3];
				transformationOptions[0] = "Min-max";
				transformationOptions[1] = "z-score";
				transformationOptions[2] = "Decimal scaling";
				transformationCombo = new JComboBox(transformationOptions);
				transformationCombo.addActionListener(new TransformOptionListener());
			} else if (selectedTransformationType.equals(NORMALIZATION_DISTRIBUTION)) {
				transformationOptions = new String[3];
				transformationOptions[0] = "Log";
				transformationOptions[1] = "-Log";
				transformationOptions[2] = "Box-Cox";
				transformationCombo = new JComboBox(transformationOptions);
				transformationCombo.addActionListener(new TransformOptionListener());
			} else if (selectedTransformationType.equals(VALUE_MAPPING_TEXT)) {
				// These types use a sub-panel instead of options; the old combo is neither rebuilt
				// nor shown by update.
				transformationOptions = null;
			} else if (selectedTransformationType.equals(VALUE_MAPPING_DUMMY)) {
				transformationOptions = null;
			} else if (selectedTransformationType.equals(DISCRETIZATION_RANGES)) {
				transformationOptions = null;
			} else if (selectedTransformationType.equals(DISCRETIZATION_VALUES)) {
				transformationOptions = null;
			} else if (selectedTransformationType.equals(AGGREGATION)) {
				// With no variables selected yet this yields an empty combo, which update does not
				// show.
				transformationCombo = new JComboBox(calculateAggregationOptions());
				transformationCombo.addActionListener(new TransformOptionListener());
			}

			update();
		}
	}

	/**
	 * Rebuilds the layout when the option changes, so inputs such as the Min-max range, lambda or
	 * constant appear or vanish.
	 */
	public class TransformOptionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			update();
		}
	}

	/**
	 * Runs on every selection change of the variable list, keeping the options, button state and
	 * layout in step with what is selected.
	 */
	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			String selectedTransformationType = (String)transformationTypeCombo.getSelectedItem();
			if (selectedTransformationType.equals(AGGREGATION)) {
				// The option set depends on how many variables are selected, so the combo is
				// replaced and its earlier choice is lost; the new combo starts on its first item.
				transformationCombo = new JComboBox(calculateAggregationOptions());
				transformationCombo.addActionListener(new TransformOptionListener());
			}
			// This is enabled only while at least one variable is selected.
			transformButton.setEnabled(!variableJList.isSelectionEmpty());
			update();
		}
	}

	/**
	 * Reads the chosen type, option, variables and parameter widgets, computes the new column
	 * through TransformUtil and stores it in the data table.
	 */
	public class TransformListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String selectedTransformationType = (String)transformationTypeCombo.getSelectedItem();

			Object[] selectedVariables = variableJList.getSelectedValues();
			
			// The button is enabled only while the selection is non-empty, so index 0 exists.
			String firstSelected = (String)selectedVariables[0];
			
			// Stays null when no branch produces a column, including the dummy-variable branch,
			// which stores its own columns.
			String[] transformedVariable = null;

			if ( selectedTransformationType.equals(NORMALIZATION_RANGE) ) {
				String transformationSelection = (String)transformationCombo.getSelectedItem();
				if (transformationSelection.equals("Min-max")) {
					String fromField = minMaxFromField.getText();
					String toField = minMaxToField.getText();
					// Integer parsing means both bounds must be whole numbers.
					Integer fromInteger = new Integer(fromField);
					Integer toInteger = new Integer(toField);
					transformedVariable = TransformUtil.minMaxTransform(firstSelected, traceisUI.getDataTable(), fromInteger, toInteger);
				} else if (transformationSelection.equals("z-score")) {
					transformedVariable = TransformUtil.zScoreTransform(firstSelected, traceisUI.getDataTable());
				} else if (transformationSelection.equals("Decimal scaling")) {
					transformedVariable = TransformUtil.decimalScaleTransform(firstSelected, traceisUI.getDataTable());
				}
			}
			else if ( selectedTransformationType.equals(NORMALIZATION_DISTRIBUTION) ) {
				String transformationSelection = (String)transformationCombo.getSelectedItem();
				if (transformationSelection.equals("Log")) {
					transformedVariable = TransformUtil.logTransform(firstSelected, traceisUI.getDataTable());
				} else if (transformationSelection.equals("-Log")) {
					transformedVariable = TransformUtil.negLogTransform(firstSelected, traceisUI.getDataTable());
				} else if (transformationSelection.equals("Box-Cox")) {
					Double lambda = new Double(boxCoxLambdaField.getText());
					transformedVariable = TransformUtil.boxCoxTransform(firstSelected, traceisUI.getDataTable(), lambda);
				}
			}
			else if ( selectedTransformationType.equals(VALUE_MAPPING_TEXT) ) {
				// The text list and value fields come from the same loop, so entry i of each pairs
				// a distinct text with its number.
				transformedVariable = TransformUtil.mapTextToNumbers(firstSelected, traceisUI.getDataTable(), textToNumbersPanel.getTextList(), textToNumbersPanel.getValueFields());
			}
			else if ( selectedTransformationType.equals(VALUE_MAPPING_DUMMY) ) {
				// Creates one indicator column per distinct value in first-seen order, e.g. a
				// colour column with red, blue, red gives "colour = red" and "colour = blue".
				String[] variable = traceisUI.getDataTable().getVariable(firstSelected);
				Vector uniqueValues = new Vector();;
				for (int i=0; i< variable.length; i++) {
					if (!uniqueValues.contains(variable[i])) {
						uniqueValues.addElement(variable[i]);
					}
				}
				for (int i=0; i<uniqueValues.size(); i++) {
					String currValue = (String)uniqueValues.elementAt(i);
					String[] dummyVariable = TransformUtil.createDummyVariable(firstSelected, traceisUI.getDataTable(), currValue);
					String dummyName = firstSelected + " = " + currValue;
					System.out.println("Creating dummy variable >>>" + dummyName + "<<<");
					// A column from an earlier run with the same name is removed before the new
					// one is added.
					if (variableAlreadyExists(dummyName)) {
						traceisUI.getDataTable().removeVariable(dummyName);
					}
					traceisUI.getDataTable().addVariable(dummyName, dummyVariable);
				}
			}
			else if ( selectedTransformationType.equals(DISCRETIZATION_RANGES) ) {
				// The three arrays are indexed per range row, so from, to and value i describe one
				// range.
				transformedVariable = TransformUtil.rangeDiscretization(firstSelected, traceisUI.getDataTable(), rangeDiscretizationPanel.getFromFields(), rangeDiscretizationPanel.getToFields(), rangeDiscretizationPanel.getValueFields());
			}
			else if ( selectedTransformationType.equals(DISCRETIZATION_VALUES) ) {
				// Distinct values and their mapping combos share an index, as built by
				// ValueDiscretizationPanel.
				transformedVariable = TransformUtil.valueDiscretization(firstSelected, traceisUI.getDataTable(), valueDiscretizationPanel.getValuesList(), valueDiscretizationPanel.getValueFields());
			}
			else if ( selectedTransformationType.equals(AGGREGATION) ) {
				String transformationSelection = (String)transformationCombo.getSelectedItem();
				
				// Labels are rebuilt here the same way calculateAggregationOptions built them, so
				// the combo selection can be matched by equality.
				if (selectedVariables.length == 1) {
					String xString = (String)selectedVariables[0];
					Double constant = new Double(constantField.getText());
					
					if (transformationSelection.equals(xString + " \u00D7 Constant")) {
						transformedVariable = TransformUtil.valueTimesConstant(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals(xString + " + Constant")) {
						transformedVariable = TransformUtil.valuePlusConstant(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals(xString + " \u00F7 Constant")) {
						transformedVariable = TransformUtil.valueDivideConstant(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals("Constant \u00F7 " + xString)) {
						transformedVariable = TransformUtil.constantDivideValue(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals(xString + " - Constant")) {
						transformedVariable = TransformUtil.valueMinusConstant(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals("Constant - " + xString)) {
						transformedVariable = TransformUtil.constantMinusValue(firstSelected, traceisUI.getDataTable(), constant);
					} else if (transformationSelection.equals(xString + " squared")) {
						transformedVariable = TransformUtil.squared(firstSelected, traceisUI.getDataTable());
					} else if (transformationSelection.equals(xString + " cubed")) {
						transformedVariable = TransformUtil.cubed(firstSelected, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Square root " + xString)) {
						transformedVariable = TransformUtil.squareRoot(firstSelected, traceisUI.getDataTable());
					}
				} else if (selectedVariables.length == 2) {
					String xString = (String)selectedVariables[0];
					String yString = (String)selectedVariables[1];
					
					if (transformationSelection.equals("Mean")) {
						transformedVariable = TransformUtil.mean(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Min")) {
						transformedVariable = TransformUtil.min(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Max")) {
						transformedVariable = TransformUtil.max(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(xString + " + " + yString)) {
						transformedVariable = TransformUtil.xPlusY(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(xString + " \u00D7 " + yString)) {
						transformedVariable = TransformUtil.xTimesY(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(xString + " \u00F7 " + yString)) {
						transformedVariable = TransformUtil.xDivideY(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(yString + " \u00F7 " + xString)) {
						transformedVariable = TransformUtil.xDivideY(yString, xString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(xString + " - " + yString)) {
						transformedVariable = TransformUtil.xMinusY(xString, yString, traceisUI.getDataTable());
					} else if (transformationSelection.equals(yString + " - " + xString)) {
						transformedVariable = TransformUtil.xMinusY(yString, xString, traceisUI.getDataTable());
					}
				} else if (selectedVariables.length > 2) {
					// Copies the selection into a String array because the helpers take variable
					// names as Strings.
					String[] selectedVariableNames = new String[selectedVariables.length];
					for (int i = 0; i < selectedVariables.length; i++) {
						selectedVariableNames[i] = (String)selectedVariables[i];
					}
					if (transformationSelection.equals("Mean")) {
						transformedVariable = TransformUtil.mean(selectedVariableNames, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Min")) {
						transformedVariable = TransformUtil.min(selectedVariableNames, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Max")) {
						transformedVariable = TransformUtil.max(selectedVariableNames, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Sum")) {
						transformedVariable = TransformUtil.sum(selectedVariableNames, traceisUI.getDataTable());
					} else if (transformationSelection.equals("Product")) {
						transformedVariable = TransformUtil.product(selectedVariableNames, traceisUI.getDataTable());
					}
				}
			}

			// A null result adds nothing; the data table view is still refreshed below.
			if (transformedVariable != null) {
				if (variableAlreadyExists(newVariableField.getText())) {
					traceisUI.getDataTable().removeVariable(newVariableField.getText());
				}
				traceisUI.getDataTable().addVariable(newVariableField.getText(), transformedVariable);
			}

			// Runs for every type, so dummy columns added above also appear.
			traceisUI.updateDataTable();
		}
	}

	/**
	 * Scans all header names with exact, case-sensitive matching and reports whether any equals
	 * the given name.
	 */
	public boolean variableAlreadyExists(String variableName) {
		boolean nameExists = false;
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for (int i = 0; i < existingHeaderNames.length; i++) {
			if (existingHeaderNames[i].equals(variableName)) {
				nameExists = true;
			}
		}
		return(nameExists);
	}



	/**
	 * Lists each distinct text value of one variable with an editable number beside it, for the
	 * text-to-numbers mapping.
	 */
	public class TextToNumbersPanel extends JPanel {
		
		String[] textList = null;
		JTextField[] valueFields = null;
		
		public TextToNumbersPanel(String variableName) {
			super();
			
			String[] variable = traceisUI.getDataTable().getVariable(variableName);
			// Keeps first-seen order and drops repeats, using equals through Vector.contains.
			Vector uniqueValues = new Vector();;
			for (int i=0; i< variable.length; i++) {
				if (!uniqueValues.contains(variable[i])) {
					uniqueValues.addElement(variable[i]);
				}
			}
			
			// Both arrays are sized by the count of distinct values, so their indexes line up.
			this.textList = new String[uniqueValues.size()];
			this.valueFields = new JTextField[uniqueValues.size()];
			
			this.setBackground(java.awt.Color.WHITE);
			this.setLayout(new GridBagLayout());
			
			GridBagConstraints c = new GridBagConstraints();
			
			
			for (int i=0; i<uniqueValues.size(); i++) {
				
				String currValue = (String)uniqueValues.elementAt(i);
				this.textList[i] = currValue;
				JLabel label = new JLabel(currValue);
				c.gridx = 0;
				c.gridy = i;
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(2, 2, 2, 2);
				this.add(label, c);
				
				// Default codes run 1..n in first-seen order, e.g. red, blue, red gives red = 1
				// and blue = 2.
				this.valueFields[i] = new JTextField((i+1) + "", 5);
				c.gridx = 1;
				c.gridy = i;
				c.insets = new Insets(2, 2, 2, 2);
				this.add(this.valueFields[i], c);
				
			}
		}

		public String[] getTextList() {
			return(this.textList);
		}

		public JTextField[] getValueFields() {
			return(this.valueFields);
		}

	}


	/**
	 * Offers editable from/to bounds and an output value per range, starting from the bins stored
	 * in the variable's metadata, with a spinner to change the number of ranges.
	 */
	public class RangeDiscretizationPanel extends JPanel {
		
		JSpinner rangeNumberSpinner = null;
		JTextField[] fromFields = null;
		JTextField[] toFields = null;
		JTextField[] valueFields = null;
		
		public RangeDiscretizationPanel(String variableName) {
			super();
			
			// One row is created for each stored bin, using the bin's low and high ends.
			VariableMetaData metaData = traceisUI.getDataTable().getMetaData(variableName);
			Vector bins = metaData.getBins();
			
			this.fromFields = new JTextField[bins.size()];
			this.toFields = new JTextField[bins.size()];
			for (int i=0; i < bins.size(); i++) {
				VariableMetaData.Bin currBin = (VariableMetaData.Bin)bins.elementAt(i);
				// Bounds are shown as strings from VariableUtil.significantFigures rather than raw
				// doubles.
				this.fromFields[i] = new JTextField(VariableUtil.significantFigures(currBin.getLow()), 5);
				this.toFields[i] = new JTextField(VariableUtil.significantFigures(currBin.getHigh()), 5);
			}
			
			this.valueFields = new JTextField[bins.size()];
			
			
			this.setBackground(traceisUI.getDefaultToolsPanelBackground());
			this.setLayout(new GridBagLayout());
			
			//  Create the grid bag constraints
			GridBagConstraints c = new GridBagConstraints();
			
			
			// listing ranges

			SpinnerNumberModel spinnerModel = new SpinnerNumberModel(bins.size(), 1, 100, 1);
			// The model allows 1 to 100 ranges in steps of 1 and starts at the bin count, which
			// SpinnerNumberModel requires to lie within that range.
			this.rangeNumberSpinner = new JSpinner(spinnerModel);
			this.rangeNumberSpinner.setEnabled(true);
			this.rangeNumberSpinner.addChangeListener(new ChangeNosRangesListener());
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.WEST;
			this.add(this.rangeNumberSpinner, c);
			
			JPanel rangeListingPanel = new JPanel();
			rangeListingPanel.setBackground(java.awt.Color.WHITE);
			rangeListingPanel.setLayout(new GridBagLayout());
			// Each row places from, the word "to", to and the output value in columns 0 to 3 of
			// the inner panel.
			for (int i = 0; i < this.fromFields.length; i++) {
				
				c.gridx = 0;
				c.gridy = i;
				rangeListingPanel.add(this.fromFields[i], c);
				
				
				JLabel label = new JLabel(" to ");
				c.gridx = 1;
				c.gridy = i;
				c.anchor = GridBagConstraints.WEST;
				rangeListingPanel.add(label, c);
				
				c.gridx = 2;
				c.gridy = i;
				rangeListingPanel.add(this.toFields[i], c);
				
				// Output values default to 1..n by row.
				this.valueFields[i] = new JTextField((i+1) + "", 5);
				c.gridx = 3;
				c.gridy = i;
				rangeListingPanel.add(this.valueFields[i], c);
			}
			JScrollPane listScroller = new JScrollPane(rangeListingPanel);
			listScroller.setPreferredSize(new Dimension(210, 130));
			c.gridwidth = 2; //end row
			c.gridx = 0;
			c.gridy = 1;
			c.insets = new Insets(2, 5, 10, 5);
			this.add(listScroller, c);
			
			
		}

		public JTextField[] getFromFields() {
			return(this.fromFields);
		}

		public JTextField[] getToFields() {
			return(this.toFields);
		}

		public JTextField[] getValueFields() {
			return(this.valueFields);
		}
		
		
		/**
		 * Rebuilds all rows when the spinner value changes, so the row count always equals the
		 * spinner value.
		 */
		class ChangeNosRangesListener implements ChangeListener {

			public void stateChanged(ChangeEvent e) {
				System.out.println("Changed nos search terms");

				RangeDiscretizationPanel.this.removeAll();
				RangeDiscretizationPanel.this.repaint();


				Integer nosRanges = (Integer)RangeDiscretizationPanel.this.rangeNumberSpinner.getValue();
				
				
				// New arrays replace the old ones, so bounds taken from the bins or typed earlier
				// are discarded.
				RangeDiscretizationPanel.this.fromFields = new JTextField[nosRanges.intValue()];
				RangeDiscretizationPanel.this.toFields = new JTextField[nosRanges.intValue()];
				RangeDiscretizationPanel.this.valueFields = new JTextField[nosRanges.intValue()];
				
				
				RangeDiscretizationPanel.this.setBackground(java.awt.Color.WHITE);
				RangeDiscretizationPanel.this.setLayout(new GridBagLayout());
				
				GridBagConstraints c = new GridBagConstraints();

				c.gridx = 0;
				c.gridy = 0;
				c.gridwidth = 1;
				c.insets = new Insets(2, 2, 2, 2);
				c.anchor = GridBagConstraints.WEST;
				// The existing spinner is re-added, keeping its value and this listener.
				RangeDiscretizationPanel.this.add(RangeDiscretizationPanel.this.rangeNumberSpinner, c);
				
				JPanel rangeListingPanel = new JPanel();
				rangeListingPanel.setBackground(java.awt.Color.WHITE);
				rangeListingPanel.setLayout(new GridBagLayout());


				for (int i = 0; i < RangeDiscretizationPanel.this.fromFields.length; i++) {
					// New rows start with blank bounds; only the output values get defaults.
					RangeDiscretizationPanel.this.fromFields[i] = new JTextField("", 5);
					c.gridx = 0;
					c.gridy = i;
					rangeListingPanel.add(RangeDiscretizationPanel.this.fromFields[i], c);
					
					
					JLabel label = new JLabel(" to ");
					c.gridx = 1;
					c.gridy = i;
					c.anchor = GridBagConstraints.WEST;
					rangeListingPanel.add(label, c);
					
					RangeDiscretizationPanel.this.toFields[i] = new JTextField("", 5);
					c.gridx = 2;
					c.gridy = i;
					rangeListingPanel.add(RangeDiscretizationPanel.this.toFields[i], c);
					
					RangeDiscretizationPanel.this.valueFields[i] = new JTextField((i+1) + "", 5);
					c.gridx = 3;
					c.gridy = i;
					rangeListingPanel.add(RangeDiscretizationPanel.this.valueFields[i], c);
				}
				JScrollPane listScroller = new JScrollPane(rangeListingPanel);
				listScroller.setPreferredSize(new Dimension(210, 130));
				c.gridwidth = 2; //end row
				c.gridx = 0;
				c.gridy = 1;
				c.insets = new Insets(2, 5, 10, 5);
				RangeDiscretizationPanel.this.add(listScroller, c);
				
				
				// Lays out the rebuilt children after removeAll and the re-adding.
				RangeDiscretizationPanel.this.validate();
			}

		}
		

	}


	/**
	 * Lists each distinct value of one variable with an editable combo for its target category;
	 * all combos share one growing list of choices.
	 */
	public class ValueDiscretizationPanel extends JPanel {
		
		String[] valuesList = null;
		/**
		 * Shared choice list for every combo, starting with one blank entry and extended by
		 * NewFieldListener.
		 */
		String[] mappedValuesList = {" "};
		JComboBox[] valueFields = null;
		
		public ValueDiscretizationPanel(String variableName) {
			super();
			
			String[] variable = traceisUI.getDataTable().getVariable(variableName);
			Vector uniqueValues = new Vector();;
			for (int i=0; i< variable.length; i++) {
				if (!uniqueValues.contains(variable[i])) {
					uniqueValues.addElement(variable[i]);
				}
			}
			
			this.valuesList = new String[uniqueValues.size()];
			this.valueFields = new JComboBox[uniqueValues.size()];
			
			this.setBackground(java.awt.Color.WHITE);
			this.setLayout(new GridBagLayout());
			
			GridBagConstraints c = new GridBagConstraints();
			
			
			for (int i=0; i<uniqueValues.size(); i++) {
				
				String currValue = (String)uniqueValues.elementAt(i);
				this.valuesList[i] = currValue;
				JLabel label = new JLabel(currValue);
				c.gridx = 0;
				c.gridy = i;
				c.anchor = GridBagConstraints.WEST;
				c.insets = new Insets(2, 2, 2, 2);
				this.add(label, c);
				
				// Each combo is editable so the user can type a new category, which
				// NewFieldListener picks up.
				this.valueFields[i] = new JComboBox(this.mappedValuesList);
				this.valueFields[i].setEditable(true);
				this.valueFields[i].addActionListener(new NewFieldListener());
				c.gridx = 1;
				c.gridy = i;
				c.insets = new Insets(2, 2, 2, 2);
				this.add(this.valueFields[i], c);
				
			}
		}

		public String[] getValuesList() {
			return(this.valuesList);
		}

		public JComboBox[] getValueFields() {
			return(this.valueFields);
		}

		public class NewFieldListener implements ActionListener {
			// adds an edited value to the choices of every combo box and rebuilds the panel
			public void actionPerformed(ActionEvent e){
				
				// JComboBox sends this command when text typed into its editor is committed;
				// picking an item sends another command and falls to the empty branch.
				if (e.getActionCommand().equals("comboBoxEdited")) {
				
				JComboBox currSelectedCombo = (JComboBox)e.getSource();
				String newValue = (String)currSelectedCombo.getSelectedItem();
				
				// Copies the current choices and appends the typed text, e.g. {" "} plus "low"
				// gives {" ", "low"}; typing an existing choice appends it again.
				String[] newMappedValuesList = new String[ValueDiscretizationPanel.this.mappedValuesList.length + 1];
				for (int i = 0; i < ValueDiscretizationPanel.this.mappedValuesList.length; i++) {
					newMappedValuesList[i] = ValueDiscretizationPanel.this.mappedValuesList[i];
				}
				newMappedValuesList[ValueDiscretizationPanel.this.mappedValuesList.length] = newValue;
				
				for (int i = 0; i < ValueDiscretizationPanel.this.valueFields.length; i++) {
					// The old combo's index is read before it is replaced, so other rows keep the
					// same position in the longer list.
					int currIndex = ValueDiscretizationPanel.this.valueFields[i].getSelectedIndex();
					if (ValueDiscretizationPanel.this.valueFields[i] != currSelectedCombo) {
						// other combo: new list, keep its selection
						ValueDiscretizationPanel.this.valueFields[i] = new JComboBox(newMappedValuesList);
						ValueDiscretizationPanel.this.valueFields[i].setEditable(true);
						ValueDiscretizationPanel.this.valueFields[i].setSelectedIndex(currIndex);
						ValueDiscretizationPanel.this.valueFields[i].addActionListener(new NewFieldListener());
					} else {
						// edited combo: new list, select the new value
						ValueDiscretizationPanel.this.valueFields[i] = new JComboBox(newMappedValuesList);
						ValueDiscretizationPanel.this.valueFields[i].setEditable(true);
						// The edited row points at the appended entry, index length - 1.
						ValueDiscretizationPanel.this.valueFields[i].setSelectedIndex(newMappedValuesList.length - 1);
						ValueDiscretizationPanel.this.valueFields[i].addActionListener(new NewFieldListener());
					}
				}
				
				ValueDiscretizationPanel.this.setLayout(new GridBagLayout());
				
				GridBagConstraints c = new GridBagConstraints();

				// Old children are dropped and labels and combos re-added in the same row order,
				// since each row now holds a new combo object.
				ValueDiscretizationPanel.this.removeAll();
				
				for (int i=0; i < ValueDiscretizationPanel.this.valuesList.length; i++) {
					
					String currValue = ValueDiscretizationPanel.this.valuesList[i];
					JLabel label = new JLabel(currValue);
					c.gridx = 0;
					c.gridy = i;
					c.anchor = GridBagConstraints.WEST;
					c.insets = new Insets(2, 2, 2, 2);
					ValueDiscretizationPanel.this.add(label, c);
					
					
					c.gridx = 1;
					c.gridy = i;
					c.insets = new Insets(2, 2, 2, 2);
					ValueDiscretizationPanel.this.add(ValueDiscretizationPanel.this.valueFields[i], c);
					
				}

				// Stored so the next edit appends to the extended list.
				ValueDiscretizationPanel.this.mappedValuesList = newMappedValuesList;
				
				ValueDiscretizationPanel.this.validate();
				} else {
					// user has selected an item
					// ie ignore and do nothing
				}
		   }
		}
		
		
	}



	/**
	 * Empty entry point; running this class alone does nothing.
	 */
	public static void main(String[] args) {
	}
}
