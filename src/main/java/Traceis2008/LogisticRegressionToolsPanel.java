/*
 * Builds a Swing form for fitting a logistic regression: the user picks numeric independent
 * variables and a binary response, sets a threshold and a cross-validation percentage, and starts
 * a fit on a background thread. update() builds the widgets, and the list selection listener turns
 * the Build button on or off. The build listener checks the input limits, opens a progress window,
 * stores a new LogisticRegression in the shared field and starts both the worker thread and a
 * Swing timer, which polls that model until it reports it is no longer processing. The worker can
 * first search every subset of the chosen variables for the best cross-validated accuracy, then
 * fits the model and can write four result columns into the data table. Save writes the most
 * recent model to a chosen file.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LogisticRegressionToolsPanel  extends JPanel {
	
	/**
	 * Largest row count, taken as the length of the data table index, that a build accepts; a
	 * larger table gets a message and no build starts. It is static and not final, so a change
	 * applies to every panel.
	 */
	static int LIMIT = 1000;

	JList descriptorJList = null;
	JScrollPane descriptorListScroller = null;
	JComboBox responseComboBox = null;
	JScrollPane responseListScroller = null;
	JSpinner thresholdSpinner = null;
	JSpinner percentCrossValidationSpinner = null;
	JCheckBox exhaustiveVariableSearchCheckBox = null;
	JCheckBox savePropertiesCheckBox = null;
	JLabel predictionNameLabel = null;
	JLabel crossValidatePredictionNameLabel = null;
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	JLabel predictionProbNameLabel = null;
	JLabel crossValidatePredictionProbNameLabel = null;
	JTextField predictionProbNameField = null;
	JTextField crossValidatedPredictionProbNameField = null;
	JButton buildModelButton = null;
	JButton saveModelButton = null;
	/**
	 * The progress frame, bar, status label and timer stay null until the first build creates a
	 * ProgressBarPanel, which is why the build listener tests the timer for null.
	 */
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;
	
	/**
	 * Model from the most recent build, replaced on every build. The worker thread, polling timer,
	 * cancel button and save listener all read this one field.
	 */
	LogisticRegression logisticRegression = null;
	TraceisUI traceisUI = null;
	TraceisPredictionPanel predictionPanel = null; 
	LogisticRegressionToolsPanel logisticRegressionToolsPanel = null;
	
	/**
	 * Sets only the background and layout; no widgets exist until update() runs, and every
	 * listener and the worker thread dereference widget fields, so update() must be called first.
	 */
	public LogisticRegressionToolsPanel(TraceisPredictionPanel predictionPanel) {
		traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		logisticRegressionToolsPanel = this;
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	}
	
	/**
	 * Removes every child and rebuilds the form, so the widget fields point to new components and
	 * earlier selections and typed names are lost. The choices are read from the current data
	 * table each time. Labels sit in grid column 0 and inputs in column 1, on rows 0 to 12.
	 */
	public void update() {
		removeAll();
		GridBagConstraints c = new GridBagConstraints();
		// Descriptor selection list. 
		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0; 
		c.insets=new Insets(10,10,0,10);
		add(selectVariableLabel,c);
		
        // Only numeric variables are offered as independent variables.
        String[] descriptorVariableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
        descriptorJList = new JList(descriptorVariableList);
        descriptorJList.addListSelectionListener(new VariableListSelectionListener());
        descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        descriptorJList.setVisibleRowCount(-1);
        descriptorListScroller = new JScrollPane(descriptorJList);
        // The scroll pane's preferred size fixes the visible list area at 210 by 130 pixels.
        descriptorListScroller.setPreferredSize(new Dimension(210, 130));
        c.gridwidth = 2;        
		c.gridx = 0;
		c.gridy = 1;
		c.insets=new Insets(6,10,0,10);
        add(descriptorListScroller,c);
        
		// Available responses
		JLabel selectResponseLabel = new JLabel("Response: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets=new Insets(20,10,0,10);				
		add(selectResponseLabel,c);
		
		// Only binary variables are offered as the response; if there are none the combo box is
		// empty and the worker later reads a null response name.
		String[] responseVariableList = VariableUtil.getBinaryVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(responseVariableList);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 2;
		c.insets=new Insets(20,0,0,5);
		add(responseComboBox,c);
		
		// Threshold
		JLabel thresholdLabel = new JLabel("Threshold: ");
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 3;
		c.insets=new Insets(20,10,0,5);
		add(thresholdLabel,c);
		// Starts at 0.5, range 0.01 to 0.99 in steps of 0.01; the values are Double, which the
		// worker's cast relies on.
		SpinnerNumberModel thresholdModel = new SpinnerNumberModel(0.5,0.01,0.99,0.01);
		thresholdSpinner = new JSpinner(thresholdModel);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 3;
		c.insets=new Insets(20,0,0,10);
		add(thresholdSpinner,c);
		
		// Percentage used for cross-validation
		JLabel crossValidationLabel = new JLabel("% cross-validation: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets=new Insets(20,10,0,5);
		add(crossValidationLabel,c);
		// Integer model (default 10, range 1 to 100), so the worker's Integer cast holds.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10,1,100,1);
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 4;
		c.insets=new Insets(20,0,0,10);
		add(percentCrossValidationSpinner,c);
		
		
		exhaustiveVariableSearchCheckBox = new JCheckBox("All variable combinations");
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
		// This listener only reads the "Generate results" box, so toggling this box just reapplies
		// the current enabled state of the name fields.
		exhaustiveVariableSearchCheckBox.addActionListener(new SavePropertiesListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets=new Insets(20,10,0,5);
		add(exhaustiveVariableSearchCheckBox,c);
		
		savePropertiesCheckBox = new JCheckBox("Generate results");
		savePropertiesCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		savePropertiesCheckBox.setSelected(false);
		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets=new Insets(20,10,0,5);
		add(savePropertiesCheckBox,c);
		
		
		// The four label and field pairs start disabled and are switched together by
		// SavePropertiesListener; the worker reads their text whether they are enabled or not.
		predictionNameLabel = new JLabel("Prediction: ");
		predictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets=new Insets(6,20,0,5);
		add(predictionNameLabel,c);
		predictionNameField = new JTextField("LogR-Pred", 10);
		predictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 7;
		c.insets=new Insets(6,0,0,10);
		add(predictionNameField,c);
		
		predictionProbNameLabel = new JLabel("Prediction prob: ");
		predictionProbNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 8;
		c.insets=new Insets(6,20,0,5);
		add(predictionProbNameLabel,c);
		predictionProbNameField = new JTextField("LogR-Pred-Prob", 10);
		predictionProbNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 8;
		c.insets=new Insets(6,0,0,10);
		add(predictionProbNameField,c);
		
		crossValidatePredictionNameLabel = new JLabel("CV prediction: ");
		crossValidatePredictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets=new Insets(6,20,0,5);
		add(crossValidatePredictionNameLabel,c);
		crossValidatedPredictionNameField = new JTextField("LogR-Pred(CV)", 10);
		crossValidatedPredictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 9;
		c.insets=new Insets(6,0,0,10);
		add(crossValidatedPredictionNameField,c);
		
		
		crossValidatePredictionProbNameLabel = new JLabel("CV prediction prob: ");
		crossValidatePredictionProbNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets=new Insets(6,20,0,5);
		add(crossValidatePredictionProbNameLabel,c);
		crossValidatedPredictionProbNameField = new JTextField("LogR-Pred-Prob(CV)", 10);
		crossValidatedPredictionProbNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets=new Insets(6,0,0,10);
		add(crossValidatedPredictionProbNameField,c);
		
		
		// Build and save model buttons
		buildModelButton = new JButton("Build model");
		// Starts disabled because nothing is selected yet; VariableListSelectionListener enables
		// it once a variable is selected.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		c.gridx = 1;
		c.gridy = 11;
		c.insets=new Insets(20,10,10,10);	
		c.anchor = GridBagConstraints.EAST;		
		add(buildModelButton,c);
		
		saveModelButton = new JButton("Save model");
		saveModelButton.addActionListener(new SaveModelListener());
		// Save is enabled only if a model already exists when the form is built; this is decided
		// when update() runs.
		if(logisticRegression==null) {
			saveModelButton.setEnabled(false);
		} else {
			saveModelButton.setEnabled(true);
		}
		c.gridx = 0;
		c.gridy = 11;
		c.insets=new Insets(20,10,10,10);	
		c.anchor = GridBagConstraints.EAST;			
		add(saveModelButton,c);
		
		// The filler in the last row takes weighty 1.0, so all spare vertical space goes to it and
		// the form stays at the top.
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets=new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 12;
		c.weighty = 1.0;
		add(tempFiller,c);

	}
	/* 
	 * Anytime the selection of variables changes, ensure that the build
	 * button is only enabled when at least one variable is selected
	 */
	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {     	
			// An empty selection gives an empty array, which keeps Build disabled.
			Object[] descriptorObjs = descriptorJList.getSelectedValues();
			if( descriptorObjs.length==0) {
				buildModelButton.setEnabled(false);
			} else {
				buildModelButton.setEnabled(true);
			}
		}
	}
	
	class SavePropertiesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Mirrors the "Generate results" box onto all eight name labels and fields at once.
			if(savePropertiesCheckBox.isSelected()) {
				predictionNameLabel.setEnabled(true);
				crossValidatePredictionNameLabel.setEnabled(true);
				predictionNameField.setEnabled(true);
				crossValidatedPredictionNameField.setEnabled(true);
		
				predictionProbNameLabel.setEnabled(true);
				crossValidatePredictionProbNameLabel.setEnabled(true);
				predictionProbNameField.setEnabled(true);
				crossValidatedPredictionProbNameField.setEnabled(true);
			} else {
				predictionNameLabel.setEnabled(false);
				crossValidatePredictionNameLabel.setEnabled(false);
				predictionNameField.setEnabled(false);
				crossValidatedPredictionNameField.setEnabled(false);
				
				predictionProbNameLabel.setEnabled(false);
				crossValidatePredictionProbNameLabel.setEnabled(false);
				predictionProbNameField.setEnabled(false);
				crossValidatedPredictionProbNameField.setEnabled(false);
			}
		}
	}	
	
	

	/**
	 * Constructing this panel assigns the outer progressBar, status and timer fields, so the build
	 * listener must create it before calling timer.start().
	 */
	class ProgressBarPanel extends JPanel {

		public ProgressBarPanel() {
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets=new Insets(30,30,10,10);
			c.fill = GridBagConstraints.HORIZONTAL;
			progressBar = new JProgressBar(0,100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			add(progressBar,c);
			
			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets=new Insets(30,10,10,30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel only calls stop on the current model; the window closes later, when
					// the timer sees the processing flag turn false.
					logisticRegression.stop();
				}
			});
			add(cancelButton,c);
			
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets=new Insets(10,30,30,30);
			status = new JLabel("Building logistic regression...");
			add(status,c);
			
			// Timer polling the progress of the running regression
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setValue(logisticRegression.getprogressPercent());
					status.setText( logisticRegression.getProgressStatus());
					
					if(!logisticRegression.getIsProcessing()) {
						timer.stop();
						buildModelButton.setEnabled(true);
						predictionPanel.setCursor(null);
						progressBarFrame.setVisible(false);
					}
				}
			});
			
			
		}
	}


	
	public boolean variableAlreadyExists(String variableName) {
		boolean nameExists = false;
		// Linear scan with case-sensitive equals that keeps going after a match. An empty header
		// array or a null name gives false.
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for(int i=0;i<existingHeaderNames.length;i++) {
			if(existingHeaderNames[i].equals(variableName)) {
				nameExists = true;
			}
		}
		return nameExists;
	}



	/**
	 * Runs one build off the event thread: it reads the form, optionally searches for the best
	 * variable subset, fits the shared model, optionally stores result columns, and then refreshes
	 * the table and the prediction panel.
	 */
	public class LogisticRegressionThread extends Thread {
		public void run() {
			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];
			for(int i=0; i<descriptorListObjects.length; i++) {
				Object obj = descriptorListObjects[i];
				// The list was filled from a String array, so each selected value casts to String.
				descriptorList[i] = (String) obj;
			}
			String responseName = (String) responseComboBox.getSelectedItem();
			Double threshold = (Double) thresholdSpinner.getValue();
			Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();
			
			String predictionName = predictionNameField.getText();
			String crossValName	= crossValidatedPredictionNameField.getText();
			String predictionProbName = predictionProbNameField.getText();
			String crossValProbName	= crossValidatedPredictionProbNameField.getText();
			
			if(exhaustiveVariableSearchCheckBox.isSelected()) {
				// The best subset replaces the user's selection. When none is found the processing
				// flag is cleared so the timer closes the progress window, and no model is fitted.
				descriptorList = findOptimalDescriptorList(descriptorList, responseName, threshold, percentCrossValidation);
				if(descriptorList==null || descriptorList.length==0) {
					logisticRegression.setProcessing(false);
					JOptionPane.showMessageDialog(
							traceisUI.getTraceisFrame(),
							"Unable to find a variable combination to build the logistic regression model");
					return;
				}
			} 
			
			// Fits the same object the timer is polling, so progress shown in the window comes
			// from this call.
			logisticRegression.multipleLogisticRegression(descriptorList, responseName, threshold, percentCrossValidation);
			
			// Each of the four columns is removed if its name exists and then added again, so a
			// rebuild with the default names (for example "LogR-Pred") overwrites the earlier
			// results. If two fields hold the same name, the later column replaces the earlier
			// one.
			if(savePropertiesCheckBox.isSelected()) {
				String[] predictionVariable =  logisticRegression.getPredictions();
				// Check if the prediction name already exists, remove if it does
				if( variableAlreadyExists( predictionName ) ){
					traceisUI.getDataTable().removeVariable(predictionName);
				}
				traceisUI.getDataTable().addVariable(predictionName, predictionVariable);
				
				String[] predictionProbVariable =  logisticRegression.getPredictionsProb();
				// Check if the prediction name already exists, remove if it does
				if( variableAlreadyExists(predictionProbName)){
					traceisUI.getDataTable().removeVariable(predictionProbName);
				}
				traceisUI.getDataTable().addVariable(predictionProbName, predictionProbVariable);
				
				
				String[] crossValidatedPredictionVariable = logisticRegression.getCrossValidatedPrediction();
				// Check if the prediction name already exists, remove if it does
				if( variableAlreadyExists(crossValName)){
					traceisUI.getDataTable().removeVariable(crossValName);
				}
				traceisUI.getDataTable().addVariable(crossValName,crossValidatedPredictionVariable);
				
				String[] crossValidatedPredictionProbVariable = logisticRegression.getCrossValidatedPredictionProb();
				// Check if the prediction name already exists, remove if it does
				if( variableAlreadyExists(crossValProbName)){
					traceisUI.getDataTable().removeVariable(crossValProbName);
				}
				traceisUI.getDataTable().addVariable(crossValProbName,crossValidatedPredictionProbVariable);
			}
			System.out.println(predictionName + " " +
					crossValName + " " +
					predictionProbName + " " +
					crossValProbName);
			// Runs whether or not results were stored: it refreshes the table view, shows the
			// fitted model and sets the UI's flag to true.
			traceisUI.updateDataTable();
			predictionPanel.updateLogisticRegressionDisplay(logisticRegression);
			traceisUI.setpreventDeleteFlag(true);
		}
	}
	/*
	 * Takes an array of descriptors, searches all possible
	 * combinations and finds the best combination using 
	 * cross-validated accuracy.  
	 */
	public String[] findOptimalDescriptorList(String[] descriptorList, 
			String responseName, double threshold, int crossValidationPercent) {
		// Sets the processing flag first so the timer keeps the window open during the search.
		// Each run truncates Resources/LOGISTIC_LOG.txt (relative to the working directory) and
		// writes one line per combination: accuracy, specificity, sensitivity, then the variable
		// names.
		try {
			logisticRegression.setProcessing(true);
			logisticRegression.setProgressStatus("Generating all variable combinations...");
			FileOutputStream modelFile = new FileOutputStream("Resources/LOGISTIC_LOG.txt");
			
			Vector allDescriptorCombinations = PredictionUtils.exhaustiveSearch(descriptorList);
			String[] currDescriptorCombination;
			String[] bestCombination = null;
			// Double.MIN_VALUE is the smallest positive double. A combination replaces the best
			// only when its accuracy is strictly greater, so ties keep the earliest one and an
			// accuracy of 0 never wins. If nothing wins, null is returned.
			double bestAcc = Double.MIN_VALUE;

			for(int i = 0; i<allDescriptorCombinations.size();i++) {
				currDescriptorCombination = (String[]) allDescriptorCombinations.elementAt(i);
				// Truncated share of combinations already tested, for example i = 5 of 20 gives
				// 25; the loop itself never reports 100.
				int progressPercent = (int) (((double) i/ (double) allDescriptorCombinations.size() )*100.0);
				logisticRegression.setProgressPercent(progressPercent);
				logisticRegression.setProgressStatus("Testing variable combination: "+
						i +" of "+allDescriptorCombinations.size());
				try {
					// Each combination is fitted on a separate model, so the shared model is used
					// here only to report progress.
					LogisticRegression currLogisticRegression = new LogisticRegression(traceisUI); 
					
					currLogisticRegression.multipleLogisticRegression(currDescriptorCombination, 
							responseName, threshold, crossValidationPercent);
					
					// Accuracy is scored on the cross-validated predictions against the actual
					// response column.
					String[] actualString = traceisUI.getDataTable().getVariable(responseName);
					String[] crossValidatedPrediction = currLogisticRegression.getCrossValidatedPrediction();
			
					String currAccuracy = PredictionUtils.categoricalAccuracy(actualString, crossValidatedPrediction);
					// The metrics come back as Strings; a value that fails to parse throws
					// NumberFormatException, and the inner catch skips that combination.
					Double currAccuracyDouble = new Double(currAccuracy);

					int tp = PredictionUtils.truePositives(actualString, crossValidatedPrediction);
					int tn = PredictionUtils.trueNegatives(actualString, crossValidatedPrediction);
					int fp = PredictionUtils.falsePositives(actualString, crossValidatedPrediction);
					int fn = PredictionUtils.falseNegatives(actualString, crossValidatedPrediction);

					String currSpecicity = PredictionUtils.specificity(tp, tn, fp, fn);
					Double currSpecifictyDouble = new Double(currSpecicity);

					String currSensitivity = PredictionUtils.sensitivity(tp, tn, fp, fn);
					Double currSensitivityDouble = new Double(currSensitivity);
					
					if(currAccuracyDouble > bestAcc) {
						bestAcc = currAccuracyDouble;
						bestCombination = currDescriptorCombination;
						System.out.println("Assigning best: " + bestAcc);
					}
					
					System.out.print(currAccuracy +","+ currSpecifictyDouble +"," + currSensitivityDouble + ",");
					new PrintStream(modelFile).print(currAccuracy +","+ currSpecifictyDouble +"," + currSensitivityDouble + ",");
					
					// Names are written comma-separated, with a line break after the last one.
					for(int j=0; j<currDescriptorCombination.length;j++) {
							if( j!= currDescriptorCombination.length-1){
								System.out.print(currDescriptorCombination[j]+",");
								new PrintStream(modelFile).print(currDescriptorCombination[j]+",");
							} else {
								System.out.println(currDescriptorCombination[j]);
								new PrintStream(modelFile).println(currDescriptorCombination[j]);
							}
					}
					
					currLogisticRegression = null;
				} catch (Exception e) {System.out.println(e);}
			}
			// Returns the best combination, or null if none won; an exception thrown outside the
			// loop, such as failing to open the log file, returns an empty array, which the worker
			// treats the same way.
			modelFile.close();
			return bestCombination;
		} catch(Exception e) {System.out.println(e); return new String[]{};}
	}

	class BuildModelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Clicks are ignored while the previous build's timer is still polling.
			if(timer!=null && timer.isRunning()) {
				return;
			}
			// Refuses more than 8 variables with the exhaustive search, and refuses tables with
			// more than LIMIT rows; only when both checks pass does a build start.
			if( exhaustiveVariableSearchCheckBox.isSelected() && 
					descriptorJList.getSelectedValues().length>8) {
				JOptionPane.showMessageDialog(
					traceisUI.getTraceisFrame(),
					"Please select less than 9 variables with the 'All Varaibles Combination' option");
			} else if( traceisUI.getDataTable().getIndex().length>LIMIT) {
				JOptionPane.showMessageDialog(
						traceisUI.getTraceisFrame(),
						"Unable to build logistic regression model with greater than "+LIMIT+" observations");				
			} else {
				// A new progress frame is created for every build.
				progressBarFrame = new JFrame("Logistic regression progress");
				JPanel progressBarPanel = new ProgressBarPanel();
				progressBarPanel.setOpaque(true);
				progressBarFrame.setContentPane(progressBarPanel);
				progressBarFrame.pack();
				
                // Center the new window on the screen.
                Dimension screen =
                    Toolkit.getDefaultToolkit().getScreenSize();
                
                int screenWidth = screen.width;
                int screenHeight = screen.height;
                Dimension window = progressBarFrame.getSize();

                int windowWidth = window.width;
                int windowHeight = window.height;

                // Centres the window; for example a 1920x1080 screen and a 400x150 window give x =
                // 760, y = 465.
                int x = screenWidth/2 - windowWidth/2;
                int y = screenHeight/2 - windowHeight/2;
                
                progressBarFrame.setBounds(x,y,windowWidth,windowHeight);
                progressBarFrame.setVisible(true);
                
				predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				buildModelButton.setEnabled(false);
				// The model must be assigned before the thread and timer start, because both read
				// this field right away.
				logisticRegression = new LogisticRegression(traceisUI);
				LogisticRegressionThread logisticRegressionThread = new LogisticRegressionThread();
				logisticRegressionThread.start();
				timer.start();
				
			}
		}
	}
	
	/**
	 * Saves the most recent model. The confirm dialog returns 0 for Yes; No or closing the dialog
	 * skips the save, and any exception is printed.
	 */
	class SaveModelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
				if(option == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					// Ask to overwrite an existing file
					if( file.exists() ) {
						int n = JOptionPane.showConfirmDialog(traceisUI.getTraceisFrame(), 
								"Would you like to overwrite the existing file?", 
								"Saving model option",
								JOptionPane.YES_NO_OPTION); 
						if(n==0) {
							logisticRegression.saveModel(file.getPath());
						}			
					} else {
							logisticRegression.saveModel(file.getPath());
					
					}
				}
			} catch (Exception ex) {System.out.println(ex);}
		}
	}
	
	
	
	public static void main(String[] args) {
		
		}
		
}
