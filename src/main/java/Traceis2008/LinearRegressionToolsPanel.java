/*
 * Builds a Swing side panel where the user picks independent variables and a response from the
 * shared data table, fits a multiple linear regression, and can write its predictions back into
 * the table. update() rebuilds every control, and the list selection and the two checkboxes decide
 * which controls are enabled. The build button opens a progress window, creates a fresh
 * LinearRegression and starts a LinearRegressionThread that does the fitting off the event thread.
 * A Swing Timer, created together with the progress window, polls that model every 100 ms and
 * closes the window once the model reports it is no longer processing. The cancel and save actions
 * work on the same model object, so each new build replaces what they act on.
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

public class LinearRegressionToolsPanel extends JPanel {
	
	/**
	 * These component fields stay null until update() first runs, and the listeners and worker
	 * thread read them directly, so update() must run before any interaction.
	 */
	JList descriptorJList = null;
	JScrollPane descriptorListScroller = null;
	JComboBox responseComboBox = null;
	JScrollPane responseListScroller = null;
		
	JSpinner percentCrossValidationSpinner = null;
	JCheckBox exhaustiveVariableSearchCheckBox = null;
	JCheckBox savePropertiesCheckBox = null;
	JLabel predictionNameLabel = null;
	JLabel crossValidatePredictionNameLabel = null;
	JLabel orderNameLabel = null;
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	JTextField orderNameField = null;
	
	JButton buildModelButton = null;
	JButton saveModelButton = null;
	
	/**
	 * BuildModelListener recreates the frame, bar, status label and timer through ProgressBarPanel
	 * for every build; the timer callback and the worker thread both reach them through these
	 * fields.
	 */
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	
	Timer timer = null;

	/**
	 * Each build replaces this with a new instance, and the cancel button, the polling timer and
	 * the save action all use whichever instance is current.
	 */
	LinearRegression linearRegression = null;
	TraceisUI traceisUI = null;
	TraceisPredictionPanel predictionPanel = null;
	LinearRegressionToolsPanel linearRegressionToolsPanel = null;
	
	/**
	 * The prediction panel supplies the shared TraceisUI, which holds the data table and the
	 * background colour used throughout. No controls are created here, so update() must be called
	 * before the panel is usable.
	 */
	public LinearRegressionToolsPanel(TraceisPredictionPanel predictionPanel) {
		this.traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		this.linearRegressionToolsPanel = this;
		
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}
	
	/* Updates tools panel */
	public void update() {
		// Rebuilding from scratch picks up variables added to or removed from the data table. It
		// also resets the selections, checkbox states and field texts to their defaults.
		this.removeAll();
				
		/* Constraints for GridBagLayout */
		GridBagConstraints c = new GridBagConstraints();
		
		/* Variable list label */
		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		// One constraints object is reused for every cell, so any field that is not reset carries
		// over from the previous add. For example, the EAST anchor set for the build button also
		// applies to the save button and the filler.
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 0, 10);
		this.add(selectVariableLabel,c);
		
		/* Descriptor List addition */	
		String[] descriptorVariableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());	
		// Descriptor choices come from the numeric variables, while the response list uses the
		// continuous ones, so the two lists can differ.
		descriptorJList = new JList(descriptorVariableList);
		// Selecting at least one descriptor is what enables the build button, which starts
		// disabled further down.
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		descriptorJList.setVisibleRowCount(-1);
				
		//Create variable list scroller
		descriptorListScroller = new JScrollPane(descriptorJList);
		descriptorListScroller.setPreferredSize(new Dimension(210, 130));
		
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(6, 10, 0, 10);
		
		this.add(descriptorListScroller, c);
		
		/* Response combo box label */	
		JLabel selectResponseLabel = new JLabel("Response: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(20, 10, 0, 10);
		
		this.add(selectResponseLabel, c);
		
		/* Response combo box addition */
		String[] responseVariableList = VariableUtil.getContinuousVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(responseVariableList);
		
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(20,0,0,5);
		
		this.add(responseComboBox, c);
		
		/* Cross validation % label */	
		JLabel crossValidationLabel = new JLabel("% cross-validation: ");
	
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(20,10,0,5);
		
		this.add(crossValidationLabel, c);
		
		// Starts at 10 percent and allows whole values from 1 to 100. The model yields Integer
		// values, which the worker thread casts directly.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 100, 1);
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
						
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20,0,0,10);
		
		this.add(percentCrossValidationSpinner, c);
		
		/* Exhaustive variable search checkbox */
		exhaustiveVariableSearchCheckBox = new JCheckBox("All variable combinations");     
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
	
		/* Generate save properties option */
		exhaustiveVariableSearchCheckBox.addActionListener(new SavePropertiesListener());
		
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(20, 10, 0, 5);
		
		this.add(exhaustiveVariableSearchCheckBox, c);
		
		/* Save properties checkbox */
		savePropertiesCheckBox = new JCheckBox("Generate results");     
		savePropertiesCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		savePropertiesCheckBox.setSelected(false);
	
		/* Generate save properties option */
		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());
		
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(20, 10, 0, 5);
		
		this.add(savePropertiesCheckBox, c);
		
		/* Prediction name label and text field */
		predictionNameLabel = new JLabel("Prediction: ");
		// The three name labels and fields start disabled to match the unchecked save-properties
		// box, and SavePropertiesListener keeps them in step afterwards.
		predictionNameLabel.setEnabled(false);
		
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(6, 20, 0, 5);
		
		this.add(predictionNameLabel, c);
		
		predictionNameField = new JTextField("LinR-Pred", 10);
		predictionNameField.setEnabled(false);

		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(6, 0, 0, 10);
		
		this.add(predictionNameField, c);
		
		/* Cross-valideted prediction name label and text field */
		crossValidatePredictionNameLabel = new JLabel("CV prediction: ");
		crossValidatePredictionNameLabel.setEnabled(false);
		
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(6, 20, 0, 5);
		
		this.add(crossValidatePredictionNameLabel, c);
		
		crossValidatedPredictionNameField = new JTextField("LinR-Pred(CV)", 10);
		crossValidatedPredictionNameField.setEnabled(false);
		
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(6, 0, 0, 10);
		
		this.add(crossValidatedPredictionNameField, c);
		
		/* Observation order name label and text field */
		orderNameLabel = new JLabel("Observation order: ");
		orderNameLabel.setEnabled(false);
		
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(6, 20, 0, 5);
		
		this.add(orderNameLabel, c);
		
		orderNameField = new JTextField("Order", 10);
		orderNameField.setEnabled(false);
		
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(6, 0, 0, 10);
		
		this.add(orderNameField, c);
		
		/* Build model button */
		buildModelButton = new JButton("Build model");
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		
		c.gridx = 1;
		c.gridy = 12;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		
		this.add(buildModelButton, c);
		
		/* Save model button */
		saveModelButton = new JButton("Save model");
		saveModelButton.addActionListener(new SaveModelListener());
		
		/* Enable save model button only if a model has been built */
		if(linearRegression == null) {
			saveModelButton.setEnabled(false);
		} else {
			saveModelButton.setEnabled(true);
		}
		
		c.gridx = 0;
		c.gridy = 12;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		
		this.add(saveModelButton, c);
		
		// Temp filler
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());

		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 13;
		// Only the filler gets vertical weight, so the unused height goes below row 13 and the
		// controls stay packed at the top.
		c.weighty = 1;
		
		this.add(tempFiller, c);
	}
	
	/* Descriptor list selection listener */
	public class VariableListSelectionListener implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
	    	// An empty selection disables building, so a build started from the button always has
	    	// at least one descriptor selected in the list.
	    	Object descriptorObjs[] = descriptorJList.getSelectedValues();
	    	if(descriptorObjs.length == 0) {
	    		buildModelButton.setEnabled(false);
	    	} else {
	    		buildModelButton.setEnabled(true);
	    	}
	    }
	}
	
	/* Save properties listener */
	class SavePropertiesListener implements ActionListener {
		
		/**
		 * Enables or disables the three output name labels and fields together, following only the
		 * save-properties box.
		 */
		public void actionPerformed(ActionEvent e) {
			if(savePropertiesCheckBox.isSelected()) {
				predictionNameLabel.setEnabled(true);
				crossValidatePredictionNameLabel.setEnabled(true);
				predictionNameField.setEnabled(true);
				crossValidatedPredictionNameField.setEnabled(true);
				orderNameLabel.setEnabled(true);
				orderNameField.setEnabled(true);
				
			} else {
				predictionNameLabel.setEnabled(false);
				crossValidatePredictionNameLabel.setEnabled(false);
				predictionNameField.setEnabled(false);
				crossValidatedPredictionNameField.setEnabled(false);
				orderNameLabel.setEnabled(false);
				orderNameField.setEnabled(false);
			}
		}
	}
	
	/* Progress bar panel */
	class ProgressBarPanel extends JPanel {
		
		/**
		 * Assigns the outer progressBar, status and timer fields. Constructing this panel is
		 * therefore what gives BuildModelListener a timer to start.
		 */
		public ProgressBarPanel() {
			/* Graphical interface */
			this.setLayout(new GridBagLayout());
			
			/* Constraints for GridBagLayout */
			GridBagConstraints c = new GridBagConstraints();
		
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30, 30, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			this.add(progressBar, c);
				
			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30, 10, 10, 30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() 
			    {
			    	public void actionPerformed(ActionEvent e)
			    	{
			    		/* Cancelling is not supported for exhaustive search */
			    		if(!exhaustiveVariableSearchCheckBox.isSelected()) {
			    			linearRegression.stop();
			    		}
			    	}
			    });
			this.add(cancelButton, c);
	
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10, 30, 30, 30);
			status = new JLabel("Building linear regression model ...");
			this.add(status, c);
			
			// Every 100 ms this copies the bar value and status text from the current model. Once
			// getIsProcessing() returns false, the timer stops itself, re-enables building,
			// restores the default cursor and hides the window. Because it runs on the event
			// thread, this is where the UI returns to its idle state.
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setValue(linearRegression.getprogressPercent());
					status.setText(linearRegression.getProgressStatus());
					
					if(!linearRegression.getIsProcessing()) {
					    timer.stop();
					    buildModelButton.setEnabled (true);
					    predictionPanel.setCursor(null);
					    progressBarFrame.setVisible(false);
					}
				}
			});
		}
	}
	
	/**
	 * Scans every header name with an exact, case-sensitive equals and keeps looping after a
	 * match. It returns false for an empty header list or a null name.
	 */
	public boolean variableAlreadyExists(String variableName) {
		boolean nameExists = false;
		
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for(int i = 0; i < existingHeaderNames.length; i++) {
			if(existingHeaderNames[i].equals(variableName)) {
				nameExists = true;
			}
		}
		return nameExists;
	}
	
	/* Linear regression builder thread */
	public class LinearRegressionThread extends Thread {
		
		/**
		 * Reads all inputs up front and, if asked, narrows the descriptors by exhaustive search.
		 * It then fits the model on this background thread, writes the output columns and
		 * refreshes the displays.
		 */
		public void run() {
			
			/* Get selected fields */
			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			// getSelectedValues returns Objects, but the list was built from a String array, so
			// each cast succeeds.
			String[] descriptorList = new String[descriptorListObjects.length];
			for (int i=0; i<descriptorListObjects.length; i++)
			{
           		Object obj = descriptorListObjects[i];
           		descriptorList[i] = (String) obj;
			}
			
			String responseName = (String)responseComboBox.getSelectedItem();
			Integer percentCrossValidation = (Integer)percentCrossValidationSpinner.getValue();
			String predictionName = predictionNameField.getText();
			String crossValName = crossValidatedPredictionNameField.getText();
			String orderName = orderNameField.getText();

			
			/* Check if we should exhaustively search descriptor lists */
			if(exhaustiveVariableSearchCheckBox.isSelected()) {
				// This replaces the user's selection with the best subset. It yields null when the
				// combination list is empty or the search throws, and then no model is built.
				descriptorList = findOptimalDescriptorList(descriptorList, responseName, percentCrossValidation);
				// Clearing the flag is what lets the polling timer close the progress window on
				// this early return.
				if(descriptorList == null) {
					linearRegression.setProcessing(false);
					return;
				}
			}
			
			/* Build Linear Regression Model */
			linearRegression.multipleLinearRegression(descriptorList, responseName, percentCrossValidation.intValue());
			
			/* Save prediction to current table */
			if(savePropertiesCheckBox.isSelected()) {			
				// Each output column is removed first if a column of that name exists, so
				// rebuilding with the same names replaces the columns instead of duplicating them.
				// If the prediction and CV names are equal, for example both "P", the CV step
				// removes the predictions just added and only the CV values remain.
				String[] predictionVariable = linearRegression.getPredictions();
				
				/* Check if variable already exists */
				if(variableAlreadyExists(predictionName)) {
					traceisUI.getDataTable().removeVariable(predictionName);
				}
				
				/* Add predictions */
				traceisUI.getDataTable().addVariable(predictionName, predictionVariable);
				
				/* Add cross-validation predictions to table */
				String[] crossValidatedPredictionVariable = linearRegression.getCrossValidatedPrediction();
				
				/* Check if variable already exists */
				if(variableAlreadyExists(crossValName)) {
					traceisUI.getDataTable().removeVariable(crossValName);
				}
				
				/* Add cross-validated predictions */
				traceisUI.getDataTable().addVariable(crossValName, crossValidatedPredictionVariable);
				
				/* Add observation order to table */
				String[] orderVariable = linearRegression.getOrder();
				
				/* Check if variable already exists */
				if(variableAlreadyExists(orderName)) {
					traceisUI.getDataTable().removeVariable(orderName);
				}
				
				traceisUI.getDataTable().addVariable(orderName, orderVariable);
			}
			
			/* Update displays */
			traceisUI.updateDataTable();
			// The finished model goes to the prediction panel for display whether or not any
			// columns were saved.
			predictionPanel.updateLinearRegressionDisplay(linearRegression);
			
			/* Prevent table loss */
			traceisUI.setpreventDeleteFlag(true);
		}
	}
	
	/* Finds the descriptor combination with the best adjusted R-square */
	public String[] findOptimalDescriptorList(String[] descriptorList, String responseName, int crossValidationPercent) {
		// Fits one throwaway model per descriptor subset from PredictionUtils.exhaustiveSearch and
		// keeps the subset with the highest adjusted R-square. Each result is logged to the
		// console and to Resources/MLR_LOG.txt, which is resolved against the working directory
		// and overwritten. Any exception, such as a missing Resources directory, is printed and
		// turns into a null return.
		try {

			// Marking the shared model as processing keeps the polling timer's window open during
			// the search, before the real build call runs.
			linearRegression.setProcessing(true);
			linearRegression.setProgressStatus("Generating all variable combinations...");
			
			/* Create output file for exhaustive search */
			FileOutputStream modelFile = new FileOutputStream("Resources/MLR_LOG.txt");
			
			/* Get all descriptor list combinations */
			Vector allDescriptorCombinations = PredictionUtils.exhaustiveSearch(descriptorList);
			
			/* Brute force test all descriptor lists */
			String[] bestCombination = null;
			// Starting below every finite value means the first combination with a non-NaN score
			// always becomes the best. The strict comparison keeps the earlier combination on
			// ties, and a NaN score never wins.
			double bestAdjRSquare = Double.NEGATIVE_INFINITY;
			for(int i = 0; i < allDescriptorCombinations.size(); i++) {
				
				/* Update progress bar */
				int progressPercent = (int)(((double)i / (double)allDescriptorCombinations.size()) * 100);
				// The percentage uses the index before that combination is tested. For example, i
				// = 3 of 12 gives (3/12)*100 = 25, so the last combination shows 91 and the bar
				// never reaches 100 inside the loop.
				linearRegression.setProgressPercent(progressPercent);
				linearRegression.setProgressStatus("Testing variable combination: " + i + " of " + allDescriptorCombinations.size());
				
				/* Get current descriptor combination */
				String[] currDescriptorCombination = (String[])allDescriptorCombinations.elementAt(i);
				
				/* Build current linear regression model */
				LinearRegression currLinearRegression = new LinearRegression(traceisUI);
				// Each candidate gets its own LinearRegression, so the shared model's progress
				// fields are the only ones the search touches.
				currLinearRegression.multipleLinearRegression(currDescriptorCombination, responseName, crossValidationPercent);
				
				/* Store best descriptor list */
				double adjRSquare = currLinearRegression.getAdjustedRSquare();
				if(adjRSquare > bestAdjRSquare) {
					bestAdjRSquare = adjRSquare;
					bestCombination = currDescriptorCombination;
				}
				
				/* Write RSquare to log file */
				System.out.print("Adjusted R-Square: " + adjRSquare + ",");
				// Each log line holds the score followed by the combination's names separated by
				// commas, and the last name ends the line.
				new PrintStream(modelFile).print("Adjusted R-Square: " + adjRSquare + ",");
				for(int j = 0; j < currDescriptorCombination.length; j++) {
					if(j != currDescriptorCombination.length -1) {
						System.out.print(currDescriptorCombination[j] + ",");
						new PrintStream(modelFile).print(currDescriptorCombination[j] + ",");
					} else {
						System.out.println(currDescriptorCombination[j]);
						new PrintStream(modelFile).println(currDescriptorCombination[j]);
					}
				}
				
				currLinearRegression = null;
			}
			
			/* Return best descriptor combination */
			modelFile.close();
			return bestCombination;

		} catch(Exception e) {
			System.out.println(e);
		}
		
		return null;
	}
	
	/* Build model listener */
	class BuildModelListener implements ActionListener {
		/**
		 * Runs on the event thread. It sets up the progress window and the wait cursor, then hands
		 * the fitting to LinearRegressionThread.
		 */
		public void actionPerformed(ActionEvent e) { 
			
			/* Ignore while a build is still running */
			if(timer != null && timer.isRunning()) {
				return;
			}
			
			/* Check if number of descriptors exceed exhaustive search limit */
			if(exhaustiveVariableSearchCheckBox.isSelected() && descriptorJList.getSelectedValues().length > 8) {
				JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Please select less than 9 variables with the 'All Varaibles Combination' option");
				
			} else {
			
				// The ProgressBarPanel must be constructed before timer.start() below, because its
				// constructor creates the new timer, bar and status label.
				progressBarFrame = new JFrame("Linear regression progress");
				JPanel progressBarPanel = new ProgressBarPanel();
				progressBarPanel.setOpaque(true);
				progressBarFrame.setContentPane(progressBarPanel);
		
				progressBarFrame.pack();
		
				/* Center on screen */
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				int screenWidth = screen.width;
				int screenHeight = screen.height;
				
				Dimension window =  progressBarFrame.getSize();
				int windowWidth = window.width;
				int windowHeight = window.height;
				
				// Centres the packed window. For example, a 1920×1080 screen and a 400×150 window
				// give x = 760 and y = 465.
				int x = (screenWidth/2) - (windowWidth/2);
				int y = (screenHeight/2) - (windowHeight/2);
				
				progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
				progressBarFrame.setVisible(true);
				
				predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				buildModelButton.setEnabled(false);
		
				/* Start linear regression building thread */
				linearRegression = new LinearRegression(traceisUI);
				
				LinearRegressionThread linearRegressionThread = new LinearRegressionThread();
				linearRegressionThread.start();
		
				timer.start();
			}
		}
	}
	
	/* Save model listener */
	class SaveModelListener implements ActionListener {
		/**
		 * Saves the current model to a chosen file and asks before overwriting an existing one. A
		 * cancelled dialog or a No answer saves nothing, and exceptions are only printed.
		 */
		public void actionPerformed(ActionEvent e) { 
			try {
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
				
				if(option == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					if(file.exists()) {
						int n = JOptionPane.showConfirmDialog(traceisUI.getTraceisFrame(), "Would you like to overwrite the existing file?", "Saving model option", JOptionPane.YES_NO_OPTION);
						if(n == JOptionPane.YES_OPTION) {
							linearRegression.saveModel(file.getPath());
						}
					} else {
						linearRegression.saveModel(file.getPath());
					}
				}
			} catch(Exception ex) {
				System.out.println(ex);
			}
		}
	}
		
	public static void main(String[] args) {
	}
}
