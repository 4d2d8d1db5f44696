/*
 * Swing panel for building a discriminant analysis model from the data table. The user picks
 * numeric independent variables, a categorical response and a cross-validation percentage, and can
 * ask for a search over all variable combinations. The build button creates a progress frame,
 * whose panel creates the polling timer, then a new shared DiscriminantAnalysis, then starts a
 * worker thread and the timer. The worker builds the model and optionally writes prediction
 * columns back into the data table. The timer watches the shared model object until processing
 * ends, then restores the UI.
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

/**
 * This panel is for the discriminant analysis functions
 */

public class DiscriminantAnalysisToolsPanel extends JPanel {
 
    /** Components of the discriminant analysis panel */
	JList  descriptorJList = null;                        // list of numeric descriptors (independent variables)
	JScrollPane descriptorListScroller = null;
	
	JComboBox responseComboBox = null;                 // list of categorical variables (response)
	JScrollPane responseListScroller = null;
	 
	/**
	 * Percentage passed to every model build as the cross-validation share; the model set in
	 * update keeps it between 1 and 100.
	 */
	JSpinner percentCrossValidationSpinner = null;
	/**
	 * When selected, the worker replaces the chosen descriptors with the best-scoring subset
	 * before the final build; the build listener refuses this option with more than 8 selected
	 * variables.
	 */
	JCheckBox exhaustiveVariableSearchCheckBox = null;    // check box for exhaustive search of variables
	/**
	 * When selected, the worker writes the plain and cross-validated predictions into the data
	 * table, using the names typed in the two name fields as column names.
	 */
	JCheckBox savePropertiesCheckBox = null;              // check box for generating results
	JLabel predictionNameLabel = null;                       
	JLabel crossValidatePredictionNameLabel = null;                   
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	
	JButton buildModelButton = null;
	JButton saveModelButton = null;

	/**
	 * These four are created for each build by BuildModelListener and ProgressBarPanel; timer
	 * stays null until the first build, and BuildModelListener uses it to refuse a second build
	 * while one is running.
	 */
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
    Timer timer = null;
    
    /** Discriminant analysis object for creating model and making predictions */
    DiscriminantAnalysis discriminantAnalysis = null;

    /** TraceisUI and associated variabes */
	TraceisUI traceisUI = null;
	/**
	 * Receives the wait cursor during a build and the display update once the worker finishes.
	 */
	TraceisPredictionPanel predictionPanel = null;
	
	DiscriminantAnalysisToolsPanel discriminantAnalysisToolsPanel = null;
	
	/**
	 * Only stores references and sets the layout; no components exist until update() is called,
	 * and every listener relies on the fields that update() fills.
	 */
	public DiscriminantAnalysisToolsPanel(TraceisPredictionPanel predictionPanel) {
		this.traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		this.discriminantAnalysisToolsPanel = this;
		setBackground(traceisUI.getDefaultToolsPanelBackground());

		setLayout(new GridBagLayout());
	} 
			
	/**
	 * Rebuilds the whole panel and re-reads the variable lists from the data table, so columns
	 * added by a previous build show up as choices. One GridBagConstraints object is reused, so
	 * any field not set before an add keeps its earlier value; for example anchor stays WEST until
	 * the build button sets EAST.
	 */
	public void update() {
		removeAll();
		
		GridBagConstraints c = new GridBagConstraints();  

		//-------------------------------------------------------------------------------------
		// select independent variables 
		//-------------------------------------------------------------------------------------
		
		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10,10,0,10);
		add(selectVariableLabel,c);
		
		// Only numeric columns are offered as independent variables.
		String[] descriptorVariableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());

		descriptorJList = new JList(descriptorVariableList);
		// Keeps the build button enabled exactly when at least one descriptor is selected, since
		// the button starts disabled.
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		descriptorJList.setVisibleRowCount(-1);
        
        descriptorListScroller = new JScrollPane(descriptorJList);
        descriptorListScroller.setPreferredSize(new Dimension(210, 130));
        
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(6,10,0,10);
		add(descriptorListScroller,c);
		
		//-------------------------------------------------------------------------------------
		// select response
		//-------------------------------------------------------------------------------------
		
		JLabel selectResponseLabel = new JLabel("Response: ");
		
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(20,10,0,10);
		add(selectResponseLabel,c);

		// Only categorical columns are offered as responses; with none, the combo box is empty and
		// the worker reads a null response name.
		String[] responseVariableList = VariableUtil.getCategoricalVariables(traceisUI.getDataTable());
		
		responseComboBox = new JComboBox(responseVariableList);
				
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(20,0,0,5);  
		add(responseComboBox,c);
		
       	//--------------------------------------------------------------------------------------------
		// cross-validation
		//--------------------------------------------------------------------------------------------
		
       	JLabel crossValidationLabel = new JLabel("% cross-validation: ");

       	c.gridwidth = 2;
		c.gridx = 0;
		// Rows 3 to 5 hold no components, and GridBagLayout gives empty rows no height, so the gap
		// costs no space.
		c.gridy = 6;
		c.insets = new Insets(20,10,0,5);
		add(crossValidationLabel,c);
		
		// Initial value 10, minimum 1, maximum 100, step 1; the values are Integers, which is why
		// the worker can cast getValue() to Integer.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10,1,100,1);

		percentCrossValidationSpinner = new JSpinner(spinnerModel);

		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20,0,0,10);
		add(percentCrossValidationSpinner,c);
		
		//-------------------------------------------------------------------------------------
		// exhaustive variable search option
		//-------------------------------------------------------------------------------------
		
		exhaustiveVariableSearchCheckBox = new JCheckBox("All variable combinations");
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
		// Shares the Generate results listener, which reads only savePropertiesCheckBox, so a
		// click here re-applies that box's current state to the name fields.
		exhaustiveVariableSearchCheckBox.addActionListener(new SavePropertiesListener());

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(20,10,0,5);
		add(exhaustiveVariableSearchCheckBox,c);
		
		//-------------------------------------------------------------------------------------
		// optional results (properties)
		//-------------------------------------------------------------------------------------
		
		savePropertiesCheckBox = new JCheckBox("Generate results");
		savePropertiesCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());  
		savePropertiesCheckBox.setSelected(false);
		// Toggling this box enables or disables the two name labels and fields together.
		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(20,10,0,5);
		add(savePropertiesCheckBox,c);

       	predictionNameLabel = new JLabel("Prediction: "); 
       	// The name labels and fields start disabled to match the unchecked Generate results box.
       	predictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(6,20,0,5);
		add(predictionNameLabel,c);
		
       	// Default column name for the plain predictions.
       	predictionNameField = new JTextField("DA-Pred",10); 
       	predictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(6,0,0,10);
		add(predictionNameField,c);
		
       	crossValidatePredictionNameLabel = new JLabel("CV prediction: "); 
       	crossValidatePredictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(6,20,0,5);
		add(crossValidatePredictionNameLabel,c);
		
       	// Default column name for the cross-validated predictions.
       	crossValidatedPredictionNameField = new JTextField("DA-Pred(CV)",10); 
       	crossValidatedPredictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(6,0,0,10);
		add(crossValidatedPredictionNameField,c);
		
	    //------------------------------------------------------------
		// build model button
	    //------------------------------------------------------------
		
		buildModelButton = new JButton("Build model");
		// Starts disabled because a freshly built list has no selection.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());

		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		add(buildModelButton,c);

	    //------------------------------------------------------------
		// save model button
	    //------------------------------------------------------------
		
		saveModelButton = new JButton("Save model");
		saveModelButton.addActionListener(new SaveModelListener());
		
    	// discriminantAnalysis survives a call to update(), so a model built earlier leaves the
    	// save button enabled after the panel is rebuilt.
    	if (discriminantAnalysis == null) {
    		saveModelButton.setEnabled(false);
    	} else {
    		saveModelButton.setEnabled(true);
    	}

		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		add(saveModelButton,c);

		//--------------------------------------------------------------------------------
		// empty space 
		//--------------------------------------------------------------------------------
		
		//*** put another thing on the panel invisible to fill the rest
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());

		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 12;
		c.weighty = 1.0;
		add(tempFiller,c);

		
	}
	
	//------------------------------------------------------------------------------------------
	// listener and action classes
	//------------------------------------------------------------------------------------------
	
	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			
			// An empty selection gives a zero-length array, which disables building.
			Object[] descriptorObjs = descriptorJList.getSelectedValues();
			if (descriptorObjs.length == 0) {
				buildModelButton.setEnabled(false);
			} else {
				buildModelButton.setEnabled(true);
			}
		}
	}
	
	class SavePropertiesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// All four name components follow the check box state, so they never disagree with
			// each other.
			if (savePropertiesCheckBox.isSelected()) {
				predictionNameLabel.setEnabled(true);
				crossValidatePredictionNameLabel.setEnabled(true);
				predictionNameField.setEnabled(true);
				crossValidatedPredictionNameField.setEnabled(true);
			} else {
				predictionNameLabel.setEnabled(false);
				crossValidatePredictionNameLabel.setEnabled(false);
				predictionNameField.setEnabled(false);
				crossValidatedPredictionNameField.setEnabled(false);
			}
				
		}
	}
	
	/** Progress bar for when the discriminant analysis is running */
	class ProgressBarPanel extends JPanel {
		
		/**
		 * The constructor assigns the outer progressBar, status and timer fields, so building a
		 * new panel replaces the timer from the previous build.
		 */
		public ProgressBarPanel() {
			setLayout(new GridBagLayout());
    		GridBagConstraints c = new GridBagConstraints();
    			
    		c.gridx = 0;
    		c.gridy = 0;
    		c.insets = new Insets(30,30,10,10);
    		c.fill = GridBagConstraints.HORIZONTAL;
    		
    		progressBar = new JProgressBar(0,100);
    		progressBar.setValue(0);
    		progressBar.setStringPainted(true);
    		add(progressBar,c);
    		
    		c.fill = GridBagConstraints.NONE;
    		c.gridx = 1;
    		c.gridy = 0;
    		c.insets = new Insets(30,10,10,30);
    		
    		JButton cancelButton = new JButton("Cancel");
    		cancelButton.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				// Cancel only asks the shared model object to stop; the timer notices when
    				// processing ends and closes the frame.
    				discriminantAnalysis.stop();
    			}
    		});
    		add(cancelButton,c);
    		
    		c.gridx = 0;
    		c.gridy = 1;
    		c.gridwidth = 2;
    		c.anchor = GridBagConstraints.WEST;
    		c.insets = new Insets(10,30,30,30);
    		status = new JLabel("Building discriminant analysis models...");
    		add(status,c);
    
    		// Runs every 100 ms on the Swing event thread, copying progress and status from the
    		// shared model object. Once getIsProcessing() reports false it stops itself,
    		// re-enables the build button, resets the cursor to null so the panel inherits its
    		// parent's cursor again, and hides the frame. It is created here but only started by
    		// BuildModelListener after the worker thread.
    		timer = new Timer(100, new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				progressBar.setValue(discriminantAnalysis.getprogressPercent());
    				status.setText(discriminantAnalysis.getProgressStatus());
    	
    				if (discriminantAnalysis.getIsProcessing() == false) {
    					timer.stop();
    					
    					buildModelButton.setEnabled(true);
    					
    					predictionPanel.setCursor(null);
    					
    					progressBarFrame.setVisible(false);
    				}
    			}
    		});
		}
	}
	
	/**
	 * Exact, case-sensitive match against the current column headers. The loop does not stop at
	 * the first hit, and an empty header array gives false.
	 */
	public boolean variableAlreadyExists(String variableName) {
		boolean nameExists = false;
		
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for (int i = 0; i < existingHeaderNames.length; i++) {
			if (existingHeaderNames[i].equals(variableName)) {
				nameExists = true;
			}
		}
		
		return nameExists;
	}
	
	/** Discrminant analysis thread */
	public class DiscriminantAnalysisThread extends Thread {
		/**
		 * Reads all settings from the Swing components on this worker thread, then builds the
		 * model into the shared discriminantAnalysis created by BuildModelListener.
		 */
		public void run() {
			// get descriptor variable list
    		Object[] descriptorListObjects = descriptorJList.getSelectedValues();
    		// The list holds only the String names from getNumericVariables, so each cast
    		// succeeds.
    		String[] descriptorList = new String[descriptorListObjects.length];
    		for (int i = 0; i < descriptorListObjects.length; i++) {
    			Object obj = descriptorListObjects[i];
    			descriptorList[i] = (String) obj;
    		}
    	
    		// get response
    		String responseName = (String) responseComboBox.getSelectedItem();

    		// get percent cross-validation
    		Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();

    		String predictionName = predictionNameField.getText();
    		String crossValName = crossValidatedPredictionNameField.getText();

    		// should we do exhaustive search?
    		if (exhaustiveVariableSearchCheckBox.isSelected()) {
    			// A null result means the search hit an exception or found no combination;
    			// processing is then marked finished so the timer closes the frame, and no model
    			// is built.
    			descriptorList = findOptimalDescriptorList(descriptorList, responseName, percentCrossValidation.intValue());
    			if (descriptorList == null) {
    				discriminantAnalysis.setProcessing(false);
    				return;
    			}
    		}
    		
    		// build discriminant analysis model  		
    		discriminantAnalysis.buildDiscriminantAnalysisModel(descriptorList, responseName, percentCrossValidation.intValue());

    		// save predictions if indicated
    		if (savePropertiesCheckBox.isSelected()) {
    			
    			// add prediction and cross-validated prediction variables
    			
    			String[] predictionVariable = discriminantAnalysis.getPredictions();
    			
    			// An existing column of the same name is removed first, so rebuilding with the
    			// same names replaces the old predictions rather than adding a second column.
    			if (variableAlreadyExists(predictionName)) {
    				traceisUI.getDataTable().removeVariable(predictionName);
    			} 	
    			traceisUI.getDataTable().addVariable(predictionName,predictionVariable);

    			String[] crossValidatedPredictionVariable = discriminantAnalysis.getCrossValidatedPrediction();

    			if (variableAlreadyExists(crossValName)) {
    				traceisUI.getDataTable().removeVariable(crossValName);
    			} 
    			
				traceisUI.getDataTable().addVariable(crossValName,crossValidatedPredictionVariable);    			

    		}
    		
    		// The table refresh and display update happen on this worker thread after the model
    		// and any new columns exist.
    		traceisUI.updateDataTable();
    		predictionPanel.updateDiscriminantAnalysisDisplay(discriminantAnalysis);
    		
    		traceisUI.setpreventDeleteFlag(true);
		}
	}
	
	/**
	 * Builds a fresh model for each combination from PredictionUtils.exhaustiveSearch, scores its
	 * cross-validated predictions against the actual response with categoricalAccuracy, and keeps
	 * the first combination with the strictly highest score, so ties go to the earlier one. Each
	 * result is printed and logged to Resources/Discriminant_Analysis_LOG.txt as "Accuracy:
	 * a,v1,v2". Any exception is printed and the method returns null.
	 */
	public String[] findOptimalDescriptorList(String[] descriptorList, String responseName, int crossValidationPercent) {
		try {
			DiscriminantAnalysis currDiscriminant;
			String[] currDescriptorCombination;
			Double currAccuracyDouble;
	
			// Marks the shared model object as busy so the timer keeps polling while the search
			// runs.
			discriminantAnalysis.setProcessing(true);
			discriminantAnalysis.setProgressStatus("Generating all variable combinations...");
	
			// create file to log discriminant analysis info
			FileOutputStream modelFile = new FileOutputStream("Resources/Discriminant_Analysis_LOG.txt");
	
			// generate all descriptor combinations
			Vector allDescriptorCombinations = PredictionUtils.exhaustiveSearch(descriptorList);
	
			// Double.MIN_VALUE is the smallest positive double, so a combination must score above
			// zero to be kept; if every accuracy is 0, bestCombination stays null and the worker
			// aborts.
			double bestAcc = Double.MIN_VALUE;
			String[] bestCombination = null;
			// for each combination, build a discriminant analysis model
			// and predict the response with cross-validation
			for (int i = 0; i < allDescriptorCombinations.size(); i++) { 
	
				// Percent done before testing combination i; with 10 combinations, i = 3 gives
				// 3/10*100 = 30. The last combination reports 90, so the bar never shows 100 from
				// this loop.
				int progressPercent = (int) (((double) i / (double) allDescriptorCombinations.size()) * 100.0);
				discriminantAnalysis.setProgressPercent(progressPercent);
				// The index shown is zero-based, so with 10 combinations the status reads from "0
				// of 10" to "9 of 10".
				discriminantAnalysis.setProgressStatus("Testing variable combination: " + i + " of " + allDescriptorCombinations.size());
	
				currDescriptorCombination = (String[]) allDescriptorCombinations.elementAt(i);
	
				// build discriminant analysis model with current descriptor list
				currDiscriminant = new DiscriminantAnalysis(traceisUI);
				currDiscriminant.buildDiscriminantAnalysisModel(currDescriptorCombination, responseName, crossValidationPercent);
	
				// The actual response column is read again for every combination and compared
				// position by position with the cross-validated predictions.
				String[] actualString = traceisUI.getDataTable().getVariable(responseName);
				String[] crossValidatedPrediction = currDiscriminant.getCrossValidatedPrediction();
	
				String currAccuracy = PredictionUtils.categoricalAccuracy(actualString, crossValidatedPrediction);
				// categoricalAccuracy returns a String, so it is parsed to compare against the
				// best score.
				currAccuracyDouble = new Double(currAccuracy);
	
				if (currAccuracyDouble.doubleValue() > bestAcc) {
					bestAcc = currAccuracyDouble.doubleValue();
					bestCombination = currDescriptorCombination;
				}
	
				System.out.print("Accuracy: " + currAccuracyDouble + ",");
				// Each print wraps the same file stream in a new PrintStream, and PrintStream
				// pushes every print through to the file stream, so the log lines appear in order.
				new PrintStream(modelFile).print("Accuracy: " + currAccuracyDouble + ",");
	
				// Variable names are comma-separated, and the newline is written only after the
				// last one.
				for (int j = 0; j < currDescriptorCombination.length; j++) { 
					if (j != (currDescriptorCombination.length - 1)) { 
						System.out.print(currDescriptorCombination[j] + ",");
						new PrintStream(modelFile).print(currDescriptorCombination[j] + ",");
					} else { 
						System.out.println(currDescriptorCombination[j]);
						new PrintStream(modelFile).println(currDescriptorCombination[j]);
					} 
				} 
				currDiscriminant = null;
			} // next combination
	
			// The log file is closed only when the loop completes; the catch block does not close
			// it.
			modelFile.close();
	
			return bestCombination;
		} catch (Exception e) { 
			System.out.println(e);
		} 
	
		return null;
	} 

	class BuildModelListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			// A running timer means a build is still in progress, so further clicks are ignored
			// until it stops.
			if (timer != null && timer.isRunning()) {
				return;
			}
			// check for too many combinations
			if (exhaustiveVariableSearchCheckBox.isSelected() && descriptorJList.getSelectedValues().length > 8) { 
				JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Please select less than 9 variables with the 'All Varaibles Combination' option"); 
			} else { 
    			// create prediction progress bar frame
				progressBarFrame = new JFrame("Discriminant analysis progress");
    			
				// add progress bar to prediction frame
				JPanel progressBarPanel = new ProgressBarPanel();
				progressBarPanel.setOpaque(true);
	
				// set size and position
				progressBarFrame.setContentPane(progressBarPanel);
				progressBarFrame.pack();
				
				// center window
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				int screenWidth = screen.width;
				int screenHeight = screen.height;

				Dimension window = progressBarFrame.getSize();
				int windowWidth = window.width;
				int windowHeight = window.height;
				
				// Centers the frame; on a 1920x1080 screen a 400x150 frame gets x = 960 - 200 =
				// 760 and y = 540 - 75 = 465.
				int x = (screenWidth / 2) - (windowWidth / 2);
				int y = (screenHeight / 2) - (windowHeight / 2);

				progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
	            	                                               
				progressBarFrame.setVisible(true);
		
				// set cursor to hour glass
				predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Disabled here and re-enabled by the timer once processing ends.
				buildModelButton.setEnabled(false);
				
    	    	// create discriminant analysis object
    	    	discriminantAnalysis = new DiscriminantAnalysis(traceisUI);
	        	DiscriminantAnalysisThread discriminantAnalysisThread = new DiscriminantAnalysisThread();
	        	discriminantAnalysisThread.start();
	        	
	        	// Started after the worker so its first tick already sees the new model object.
	        	timer.start();
			} 
		}
	}

	/**
	 * Asks for a target file, confirms before overwriting an existing one, and passes the path to
	 * the shared model's saveModel; a cancelled dialog or a No answer writes nothing, and any
	 * exception is printed.
	 */
	class SaveModelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				// create file chooser
				JFileChooser chooser = new JFileChooser();
	                	
				// save 
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
	                	
				// Only the approve option proceeds; cancelling or closing the dialog returns
				// without saving.
				if (option == JFileChooser.APPROVE_OPTION) {
	    			File file = chooser.getSelectedFile();
	        
	    			// if file exists, ask for overwrite permission
	                if (file.exists()) {
	                	int n = JOptionPane.showConfirmDialog(
	                				traceisUI.getTraceisFrame(),	
	                				"Would you like to overwrite the existing file?",	
	                				"Saving model option",
	                				JOptionPane.YES_NO_OPTION);
	 
                		// A No answer, or closing the confirm dialog, leaves the existing file
                		// untouched.
                		if (n == JOptionPane.YES_OPTION) {
                			discriminantAnalysis.saveModel(file.getPath());	
                		}
	                    
	                } else {
	                    discriminantAnalysis.saveModel(file.getPath());	
	                }
	            }	                    
			} catch (Exception ex) { 
				System.out.println(ex);
			} 
		}
	}

	public static void main(String[] args) 
	{
	}

};
