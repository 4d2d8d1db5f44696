package Traceis2008;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Creates the regression panel in the prediction panel
 *
 */
public class RegressionToolsPanel extends JPanel {

	static String ORDER = "Observation order";

	//Transformation arrays and storage variables
	String[] xTransformation = new String[]{"none", "log(x)", "square root(x)", "-1/x"};
	String[] yTransformation = new String[]{"none", "log(y)", "square root(y)", "-1/y"};

	//Model Selection option variables
    JRadioButton linearRadioButton = null;
	JRadioButton logisticRadioButton = null;
	JRadioButton nonlinearRadioButton = null;
	JRadioButton plsRadioButton = null;
	
	//Linear/logistic option variables
	JList descriptorJList = null;
	JScrollPane listScroller = null;
	
	//Simple nonlinear option varaibles
	JComboBox descriptorComboBox = null;
	JComboBox responseComboBox = null;
	JComboBox descriptorTransformationComboBox = null;
	JComboBox responseTransformationComboBox = null;
	
	//Cross validation option variables
	JSpinner percentCrossValidationSpinner = null;
	
	//Prediction and residual name text fields
	JTextField predictionNameField = null;
	JTextField residualNameField = null;
	
	//Buttons
	JButton buildModelButton = null;
	JButton saveModelButton = null;
	
	//Progress bar frame variables
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;	
	
	//Progress bar status variable
	JLabel status = null;
	
	//Timer variable
	Timer timer = null;
	
	//Regression object variable
	Regression regression = null;
	
	//TRACEISUI variable
	TraceisUI traceisUI = null;
	
	//Panel variables
	TraceisPredictionPanel predictionPanel = null;
	RegressionToolsPanel simpleRegressionToolsPanel = null;
	

	/**
	 * Constructor for RegressionToolsPanel
	 * @param predictionPanel	TraceisPredictionPanel type
	 */
	public RegressionToolsPanel(TraceisPredictionPanel predictionPanel){
		traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		this.simpleRegressionToolsPanel = this;
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}
	
	/**
	 * Adds components to the regression panel.
	 */
	public void update(){
		
		this.removeAll();
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		//Add program information to the panel
		JLabel modelTypeLabel = new JLabel("Selecte type of model: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 2, 2, 2);
		// The radio buttons are created only here; updateOptions re-adds these same instances, so
		// update must run before updateOptions or any listener that calls it.
		this.add(modelTypeLabel, c);
		
		//Displays the linear checkbox
		linearRadioButton = new JRadioButton("Multiple linear regression");
		// No ButtonGroup is used, so ModelSelectionListener clears the other three buttons by hand
		// to keep exactly one model type selected.
		linearRadioButton.addActionListener(new ModelSelectionListener());
		linearRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		linearRadioButton.setSelected(true);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(linearRadioButton, c);
		
		//Dispays the logistic checkbox
		logisticRadioButton = new JRadioButton("Multiple logistic regression");
		logisticRadioButton.addActionListener(new ModelSelectionListener());
		logisticRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		logisticRadioButton.setSelected(false);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(logisticRadioButton, c);
		
		//Creates the nonlinear checkbox (not added to the panel)
		nonlinearRadioButton = new JRadioButton("Simple nonlinear regression");
		nonlinearRadioButton.addActionListener(new ModelSelectionListener());
		nonlinearRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		nonlinearRadioButton.setSelected(false);
		// The nonlinear and PLS buttons are created and wired but never added to the panel and
		// left disabled, so they cannot be chosen from this panel; the constraints set after them
		// take effect only for the next component added.
		nonlinearRadioButton.setEnabled(false);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(2, 2, 2, 2);
		
		//Creates the partial least squares checkbox (not added to the panel)
		plsRadioButton = new JRadioButton("Partial least squares regression");
		plsRadioButton.addActionListener(new ModelSelectionListener());
		plsRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		plsRadioButton.setSelected(false);
		plsRadioButton.setEnabled(false);
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(2, 2, 2, 2);
		
		//Displays dynamic options based on the type of linear regression selected
		displayLinearOptions();
		
		JLabel crossValidationLabel = new JLabel("Cross-validation percentage: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(crossValidationLabel, c);
		
		// Default 10 percent, allowed 1 to 100 in steps of 1. The int constructor makes getValue
		// return an Integer, which RegressionThread relies on when it casts the value.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10,1,100,1);
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(percentCrossValidationSpinner, c);
		
		//Displays the name of the predictions that will be added
		JLabel predictionNameLabel = new JLabel("Prediction name: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(10, 2, 2, 2);
		this.add(predictionNameLabel, c);
		
		predictionNameField = new JTextField("Prediction (LR)", 10);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(predictionNameField, c);
		
		//Displays the name of the residuals that will be added
		JLabel residualNameLabel = new JLabel("Residual name: ");
		c.gridwidth = 1;
		c.gridx =0;
		c.gridy = 11;
		c.insets =new Insets(2, 2, 2, 2);
		this.add(residualNameLabel, c);
		
		residualNameField = new JTextField("Residual (LR)", 10);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(residualNameField, c);
		
		buildModelButton = new JButton("Build model");
		// The button becomes enabled only when VariableListSelectionListener sees at least one
		// selected descriptor.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		c.gridx = 1;
		c.gridy = 12;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		this.add(buildModelButton, c);
		
		saveModelButton = new JButton("Save model");
		// Save is offered only once a Regression exists, which happens the first time Build model
		// is pressed; it stays enabled on later rebuilds of the panel.
		if (regression == null){
			saveModelButton.setEnabled(false);
		}
		else{
			saveModelButton.setEnabled(true);
		}
		saveModelButton.addActionListener(new SaveModelListener());
		c.gridx = 0;
		c.gridy = 12;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		this.add(saveModelButton, c);
		
		//Fill the bottom of the panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 200));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 14;
		// Only this filler row takes extra vertical space, so the controls above stay packed at
		// the top of the panel.
		c.weighty = 1.0;
		this.add(tempFiller, c);
		
	}
	
	/**
	 * Update the layout of the regression panel based on the
	 * type of the model selected
	 */
	public void updateOptions(){
		// Rebuilds the whole panel for the current model type. The option rows are recreated,
		// while the radio buttons, spinner, name fields and buttons are reused so their values and
		// listeners survive the switch.
		this.removeAll();
		this.repaint();
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		//Add program information to the panel
		JLabel modelTypeLabel = new JLabel("Selecte type of model: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 2, 2, 2);
		this.add(modelTypeLabel, c);
		
		//Displays the linear checkbox
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(linearRadioButton, c);
		
		//Dispays the logistic checkbox
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(logisticRadioButton, c);
		
		//Nonlinear checkbox position (not added to the panel)
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(2, 2, 2, 2);
		
		//Displays dynamic options based on the type of linear regression selected
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(2, 2, 2, 2);
		// Model types that use the descriptor list start with Build model disabled, because the
		// list was just recreated with nothing selected. The nonlinear options have no list, so
		// the button is enabled at once.
		if (linearRadioButton.isSelected()){
			displayLinearOptions();
			buildModelButton.setEnabled(false);
		}
		else if (logisticRadioButton.isSelected()){
			displayLogisticOptions();
			buildModelButton.setEnabled(false);
		}
		else if (nonlinearRadioButton.isSelected()){
			displaySimpleNonlinearOptions();
			buildModelButton.setEnabled(true);
		}
		else if (plsRadioButton.isSelected()){
			displayPLSOptions();
			buildModelButton.setEnabled(false);
		}
		
		//Add the cross validation options to the panel
		JLabel crossValidationLabel = new JLabel("Cross-validation percentage: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(crossValidationLabel, c);
		
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(percentCrossValidationSpinner, c);
		
		//Displays the name of the predictions that will be added
		JLabel predictionNameLabel = new JLabel("Prediction name: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(10, 2, 2, 2);
		this.add(predictionNameLabel, c);
		
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(predictionNameField, c);
		
		//Displays the name of the residuals that will be added
		if (!logisticRadioButton.isSelected()){
			JLabel residualNameLabel = new JLabel("Residual name: ");
			c.gridwidth = 1;
			c.gridx =0;
			c.gridy = 12;
			c.insets =new Insets(2, 2, 2, 2);
			this.add(residualNameLabel, c);
			
			
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 12;
			c.insets = new Insets(2, 2, 2, 2);
			this.add(residualNameField, c);
		}
		
		//Add the button options to the bottom of the panel
		c.gridx = 1;
		c.gridy = 13;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		this.add(buildModelButton, c);
		
		if (regression == null){
			saveModelButton.setEnabled(false);
		}
		else{
			saveModelButton.setEnabled(true);
		}
		c.gridx = 0;
		c.gridy = 13;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		this.add(saveModelButton, c);
		
		//Fill the bottom of the panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 200));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 14;
		c.weighty = 1.0;
		this.add(tempFiller, c);
		
		// revalidate is needed after removeAll and add so that the layout is recomputed; repaint
		// alone would not show the new components.
		this.repaint();
		this.revalidate();
		
	}
	
	/**
	 * Creates the options for the multiple linear regression
	 * when selected.
	 */
	public void displayLinearOptions(){
		
		GridBagConstraints c = new GridBagConstraints();
		
		//Add select descriptor variable list and options
		JLabel selectVariableLabel = new JLabel("Select variables (descriptors): ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		// Each call builds a new list and attaches a new selection listener to it, so earlier
		// selections are dropped whenever the options are redrawn.
		String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		descriptorJList = new JList(variableList);
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A visible row count of -1 leaves the list's height to the scroll pane, whose preferred
		// size of 210 by 130 is set next.
		descriptorJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(descriptorJList);
		listScroller.setPreferredSize(new Dimension(210,130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(2, 5, 10, 5);
		this.add(listScroller, c);
		
		//Add response variable options
		JLabel responseLabel = new JLabel("Response (y-): ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(10, 10, 2, 2);
		this.add(responseLabel, c);
		
		String[] yHeaders = VariableUtil.getDelimeteredVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(yHeaders);
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(10,0,2,2);
		this.add(responseComboBox, c);
	}
	
	/**
	 * Creates the options for the multiple logistic regression
	 * when selected.
	 */
	public void displayLogisticOptions(){
		
		GridBagConstraints c = new GridBagConstraints();
		
		//Add select descriptor variable list and options
		JLabel selectVariableLabel = new JLabel("Select variables (descriptors): ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		descriptorJList = new JList(variableList);
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		descriptorJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(descriptorJList);
		listScroller.setPreferredSize(new Dimension(210,130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(2, 5, 10, 5);
		this.add(listScroller, c);
		
		//Add response variable options
		JLabel responseLabel = new JLabel("Response (y-): ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(10, 10, 2, 2);
		this.add(responseLabel, c);
		
		// Unlike the linear case, the response choices here come from getBinaryVariables, as
		// logistic regression needs a two-valued response.
		String[] yHeaders = VariableUtil.getBinaryVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(yHeaders);
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(10,0,2,2);
		this.add(responseComboBox, c);
	}
	
	/**
	 * Creates the options for the simple nonlinear
	 * regression dynamic options when selected
	 */
	public void displaySimpleNonlinearOptions(){
		GridBagConstraints c = new GridBagConstraints();
		
		//Add the select descriptor variable list and option
		JLabel descriptorLabel = new JLabel("Descriptor (x-): ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(descriptorLabel, c);

		// The descriptor and the response are both limited to variables that match the interval
		// and ratio criteria.
		String[] intervalCriteria = {VariableMetaData.INTERVAL};
		String[] ratioCriteria = {VariableMetaData.RATIO};
		String[] xHeaders = VariableUtil.filterVariables(intervalCriteria, ratioCriteria, traceisUI.getDataTable());
		descriptorComboBox = new JComboBox(xHeaders);
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets(20,2,2,2);
		this.add(descriptorComboBox, c);
		
		//Add response variable options
		JLabel responseLabel = new JLabel("Response (y-): ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(responseLabel, c);
		
		String[] yHeaders = VariableUtil.filterVariables(intervalCriteria, ratioCriteria, traceisUI.getDataTable());
		responseComboBox = new JComboBox(yHeaders);
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(2,2,2,2);
		this.add(responseComboBox, c);
		
		//Add descriptor transformation options
		JLabel xTranformationLabel = new JLabel("x-transformation: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(20, 2, 2, 2);
		this.add(xTranformationLabel, c);
		
		// The transformation labels come from xTransformation and yTransformation; index 0,
		// "none", is the default selection.
		descriptorTransformationComboBox = new JComboBox(xTransformation);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(20,2,2,2);
		this.add(descriptorTransformationComboBox, c);
		
		//Add response transformation options
		JLabel yTranformationLabel = new JLabel("y-transformation: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(2, 2, 2, 2);
		this.add(yTranformationLabel, c);
		
		responseTransformationComboBox = new JComboBox(yTransformation);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 8;
		c.insets = new Insets(2,2,2,2);
		this.add(responseTransformationComboBox, c);
		
	
	}
	
	/**
	 * Creates the options for the partial least squares
	 * regression when selected.
	 */
	public void displayPLSOptions(){
		
		GridBagConstraints c = new GridBagConstraints();
		
		//Add select descriptor variable list and options
		JLabel selectVariableLabel = new JLabel("Select variables (descriptors): ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		descriptorJList = new JList(variableList);
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		descriptorJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(descriptorJList);
		listScroller.setPreferredSize(new Dimension(210,130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(2, 5, 10, 5);
		this.add(listScroller, c);
		
		//Add response variable options
		JLabel responseLabel = new JLabel("Response (y-): ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(10, 10, 2, 2);
		this.add(responseLabel, c);
		
		String[] yHeaders = VariableUtil.getDelimeteredVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(yHeaders);
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(10,0,2,2);
		this.add(responseComboBox, c);
	
	}
	
	/**
	 * Performs the correct action for transitioning
	 * between regression model types so only one
	 * can be selected at a time.
	 *
	 */
	class ModelSelectionListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			// Any of the four buttons selects itself and clears the rest, and then the panel is
			// rebuilt for that model type.
			if (e.getSource() == linearRadioButton){
				linearRadioButton.setSelected(true);
				logisticRadioButton.setSelected(false);
				nonlinearRadioButton.setSelected(false);
				plsRadioButton.setSelected(false);
			}
			else if(e.getSource() == logisticRadioButton){
				linearRadioButton.setSelected(false);
				logisticRadioButton.setSelected(true);
				nonlinearRadioButton.setSelected(false);
				plsRadioButton.setSelected(false);
			}
			else if (e.getSource() == nonlinearRadioButton){
				linearRadioButton.setSelected(false);
				logisticRadioButton.setSelected(false);
				nonlinearRadioButton.setSelected(true);
				plsRadioButton.setSelected(false);
			}
			else if (e.getSource() == plsRadioButton){
				linearRadioButton.setSelected(false);
				logisticRadioButton.setSelected(false);
				nonlinearRadioButton.setSelected(false);
				plsRadioButton.setSelected(true);	
			}
			updateOptions();
		}
	}
 	
	/**
	 * If a variable is selected in the list of
	 * variables for regression, the build model
	 * button will become available for use
	 */
	public class VariableListSelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e){
			// Build model is enabled exactly when one or more descriptors are selected; clearing
			// the selection disables it again.
			Object[] objs = descriptorJList.getSelectedValues();
			if (objs.length == 0){
				buildModelButton.setEnabled(false);
			}
			else{
				buildModelButton.setEnabled(true);
			}
		}

	}

	/**
	 * JPanel for the progress bar for use in the progress
	 * bar frame.
	 *
	 */
	class ProgressBarPanel extends JPanel{
		public  ProgressBarPanel(){	

			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30,30,10,10);
			c.fill = GridBagConstraints.HORIZONTAL;
			// This constructor assigns the outer progressBar, status and timer fields.
			// BuildModelListener must create this panel before it calls timer.start(), or timer
			// would still be unset.
			progressBar = new JProgressBar(0,100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			add(progressBar, c);

			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30,10,10,30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Stopping is left to Regression; the timer below closes the frame once
					// getIsProcessing reports false.
					regression.stop();
				}
			});
			add(cancelButton,c);

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10,30,30,30);
			status = new JLabel("Regression...");
			add(status,c);

			// The timer polls every 100 ms on the Swing event thread and copies the percent (0 to
			// 100) and the status text into the frame. When processing ends it stops itself,
			// restores the default cursor and hides the frame.
			timer = new Timer(100, new ActionListener(){
				public void actionPerformed(ActionEvent e){	

					progressBar.setValue(regression.getprogressPercent());
					status.setText(regression.getProgressStatus());
					if (regression.getIsProcessing() == false){
						timer.stop();
						saveModelButton.setEnabled(true);
						predictionPanel.setCursor(null);
						progressBarFrame.setVisible(false);
					}
				}
			});

		}
	}
	
	/**
	 * Thread for the regression
	 *
	 */
	public class RegressionThread extends Thread{
		public RegressionThread(){
			
		}
		public void run(){
			
			//Retrieve the user selected variables
			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			// The list is built from a String array, so each selected value can be cast to String.
			String[] selectedDescriptors = new String[descriptorListObjects.length];
			for (int i = 0; i < descriptorListObjects.length; i++){
				Object obj = descriptorListObjects[i];
				selectedDescriptors[i] = (String) obj;
			}
			String selectedResponse = (String) responseComboBox.getSelectedItem();
			Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();
			String predictionName = predictionNameField.getText();
			String residualName = residualNameField.getText();
			
			//Run a multiple linear regression
			if (linearRadioButton.isSelected()){
				regression.multipleLinearRegression(selectedDescriptors, selectedResponse, percentCrossValidation, predictionName, residualName);
			}
			//Run a multiple logistic regression
			else if(logisticRadioButton.isSelected()){
				regression.multipleLogisticRegression(selectedDescriptors, selectedResponse, percentCrossValidation, predictionName);
			}
			//Simple nonlinear regression options (no regression is run)
			else if (nonlinearRadioButton.isSelected()){
				String selectedDecriptor = (String) descriptorComboBox.getSelectedItem();
				String xTransform = (String) descriptorTransformationComboBox.getSelectedItem();
				String yTransform = (String) responseTransformationComboBox.getSelectedItem();
			}
			//Partial least squares regression (no regression is run)
			else if (plsRadioButton.isSelected()){
			}
			
			//Add the predictions and residuals to the data table
			String[] predictionVariable = regression.getPredictions();
			// An existing column with the same name is removed first, so building again with the
			// same name replaces that column instead of adding a second one.
			if (variableAlreadyExists(predictionName)){
				traceisUI.getDataTable().removeVariable(predictionName);
			}
			traceisUI.getDataTable().addVariable(predictionName, predictionVariable);
			if (logisticRadioButton.isSelected() == false){
				String[] residual = regression.getResiduals();
				if (variableAlreadyExists(residualName)){
					traceisUI.getDataTable().removeVariable(residualName);
				}
				traceisUI.getDataTable().addVariable(residualName, residual);
			}
			// The table view is refreshed only after both columns have been written, and then the
			// prevent-delete flag is set on the UI.
			traceisUI.updateDataTable();
			traceisUI.setpreventDeleteFlag(true);
		}
	}
	
	/**
	 * Checks if the specified variable name already exists.
	 * @param variableName String type
	 * @return boolean type
	 */
	public boolean variableAlreadyExists(String variableName){
		// The name must match exactly (case-sensitive String.equals). An empty header array gives
		// false.
		boolean nameExists = false;
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for(int i = 0; i < existingHeaderNames.length; i++){
			if (existingHeaderNames[i].equals(variableName)){
				nameExists = true;
			}
		}
		return nameExists;
	}
 		
	/**
	 * Build model button, creates the progress
	 * bar frame and updates the data frame for
	 * the building of the model.
	 *
	 */
	class BuildModelListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			
			//Ignore the request while a previous model is still being built
			if (timer != null && timer.isRunning()){
				return;
			}
			//Create the progress bar frame and settings
			progressBarFrame = new JFrame("Regression model building progress");
			// The panel is created first because its constructor creates the timer that is started
			// at the end of this method.
			JPanel progressBarPanel = new ProgressBarPanel();
			progressBarPanel.setOpaque(true);
			progressBarFrame.setContentPane(progressBarPanel);
			progressBarFrame.pack();

			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int screenWidth = screen.width;
			int screenHeight = screen.height;
			Dimension window = progressBarFrame.getSize();
			int windowWidth = window.width;
			int windowHeight = window.height;
			// Centres the frame on the screen. For example, a 1920 by 1080 screen and a 400 by 150
			// frame give x = 960 - 200 = 760 and y = 540 - 75 = 465.
			int x = screenWidth/2 - windowWidth/2;
			int y = screenHeight/2 - windowHeight/2;
			progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
			progressBarFrame.setVisible(true);
			predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			//Start the regression thread and timer
			regression = new Regression(traceisUI);
			RegressionThread regressionThread = new RegressionThread();
			regressionThread.start();
			// The regression runs on its own thread so the event thread stays free to drive the
			// timer and the Cancel button.
			timer.start();
		}
	}
	
	/**
	 * Save model listener, saves the model to a file.
	 *
	 */
	class SaveModelListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			try{		
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
				if(option == JFileChooser.APPROVE_OPTION){
					File file = chooser.getSelectedFile();
					// An existing file is overwritten only after the user answers Yes; No, or
					// closing the dialog, saves nothing.
					if ( file.exists() ){
						int n = JOptionPane.showConfirmDialog(traceisUI.getTraceisFrame(), 
								"Would you like to overwrite the existing file?", 
								"Saving model option", 
								JOptionPane.YES_NO_OPTION);
		
						if (n == JOptionPane.YES_OPTION){
							regression.saveModel(file.getPath());
						}					
					}
					else{
						regression.saveModel(file.getPath());
					}
				}

		
			}
			catch(Exception ex){
				// Any failure while choosing or saving the file is only printed to standard
				// output, and no message is shown to the user.
				System.out.println(ex);
			}
		}
	}
}
