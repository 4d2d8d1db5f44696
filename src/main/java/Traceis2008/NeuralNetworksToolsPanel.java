/*
 * Provides a Swing tools panel for setting up and training a neural network on the numeric
 * variables of the shared data table. update() builds the form, and Build model opens a progress
 * window, creates a fresh NeuralNetworks and starts a worker thread. A 100 ms timer polls that
 * model's progress and closes the window once the model reports it is no longer processing. The
 * worker can first score every variable combination by cross-validated accuracy, then builds the
 * final model, can write prediction columns into the data table, and refreshes the display. The
 * cancel flag and the model object are shared between the Swing event thread and the worker, and
 * Save model writes the last built model to a file the user chooses.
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

public class NeuralNetworksToolsPanel extends JPanel
{
	JList descriptorJList = null;
	JScrollPane descriptorListScroller = null;
	JComboBox responseComboBox = null;
	JScrollPane responseListScroller = null;
	JSpinner nosCyclesSpinner = null;
	JSpinner nosHiddenLayersSpinner = null;
	JSpinner learningRateSpinner = null;
	JSpinner percentCrossValidationSpinner = null;
	JCheckBox exhaustiveVariableSearchCheckBox = null;
	JCheckBox savePropertiesCheckBox = null;
	JLabel predictionNameLabel = null;
	JLabel crossValidatePredictionNameLabel = null;
	JLabel residualNameLabel = null;
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	JTextField residualNameField = null;
	JButton buildModelButton = null;
	JButton saveModelButton = null;
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;
	/**
	 * Volatile because the Cancel button sets it on the Swing event thread while the worker thread
	 * reads it between combinations; it is reset to false at the start of each build.
	 */
	volatile boolean searchCancelled = false;
	/**
	 * Model of the current build, replaced by a new instance on every accepted Build model click;
	 * the timer, Cancel button, worker thread and Save model all act on whichever instance is
	 * current.
	 */
	NeuralNetworks neuralNetworks = null;
	TraceisUI traceisUI = null;
	TraceisPredictionPanel predictionPanel = null;
	NeuralNetworksToolsPanel neuralNetworkToolsPanel = null;
	
	/**
	 * Only stores references and sets the layout; no controls exist until update() runs, so
	 * nothing that touches the component fields may run before then.
	 */
	public NeuralNetworksToolsPanel(TraceisPredictionPanel predictionPanel)
	{
		this.traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		this.neuralNetworkToolsPanel = this;
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	}

	/**
	 * Removes and recreates every control, so selections, spinner values and checkbox states
	 * return to their defaults on each call, and both variable lists show the data table's numeric
	 * columns as they are at that moment.
	 */
	public void update()
	//Adds GUI componets to this panel
	{
		removeAll();
 		GridBagConstraints c = new GridBagConstraints();

		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10,10,0,10);
		add(selectVariableLabel,c);

		String[] descriptorVariableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		descriptorJList = new JList(descriptorVariableList);
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A visible row count of -1 lets the list show as many rows as fit the scroll pane's
		// 210x130 preferred size.
		descriptorJList.setVisibleRowCount(-1);
		descriptorListScroller = new JScrollPane(descriptorJList);
		descriptorListScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(6,10,0,10);
		add(descriptorListScroller, c);

		JLabel selectResponseLabel = new JLabel("Response: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(20,10,0,10);
		add(selectResponseLabel, c);

 		// The response choices come from the same numeric variable query as the independent
 		// variable list, so a variable can appear in both.
 		String[] responseVariableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(responseVariableList);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(20,0,0,5);
		add(responseComboBox, c);

		JLabel nosCyclesLabel = new JLabel("Cycles: ");
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(20,10,0,5);
		add(nosCyclesLabel, c);

		// Integer arguments make the spinner return Integer values, which the worker's Integer
		// cast depends on; cycles range from 1 to 999999, default 10000.
		SpinnerNumberModel nosCyclesModel = new SpinnerNumberModel(10000,1,999999,1);
		nosCyclesSpinner = new JSpinner(nosCyclesModel);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 3;
		c.insets = new Insets(20,0,0,10);
		add(nosCyclesSpinner, c);

		JLabel hiddenLayerLabel = new JLabel("Hidden layers: ");
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(6,10,0,5);
		add(hiddenLayerLabel, c);

		// Hidden layers range from 1 to 10 in steps of 1, default 1, also returned as Integer.
		SpinnerNumberModel hiddenLayerModel = new SpinnerNumberModel(1,1,10,1);
		nosHiddenLayersSpinner = new JSpinner(hiddenLayerModel);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(6,0,0,10);
		add(nosHiddenLayersSpinner, c);

		JLabel learningRateLabel = new JLabel("Learning rate: ");
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(6,10,0,5);
		add(learningRateLabel, c);

		// Double arguments make this spinner return Double, matching the worker's cast; the range
		// is 0.01 to 1.0 in steps of 0.01, default 0.2.
		SpinnerNumberModel learningRateModel = new SpinnerNumberModel(0.2, 0.01, 1.0, 0.01);
		learningRateSpinner = new JSpinner(learningRateModel);
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets(6,0,0,10);
		add(learningRateSpinner, c);

		JLabel crossValidationLabel = new JLabel("% cross-validation: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(20,10,0,5);
		add(crossValidationLabel, c);

		// Percentage of rows held out for cross-validation, 1 to 100, default 10; it is passed to
		// both the combination search and the final build.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10,1,100,1);
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20,0,0,10);
		add(percentCrossValidationSpinner, c);

		exhaustiveVariableSearchCheckBox = new JCheckBox("All variable combinations");
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
		// This listener only reads the Generate results box, so clicking this box leaves the name
		// fields as they were.
		exhaustiveVariableSearchCheckBox.addActionListener(new SavePropertiesListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(20,10,0,5);
		add(exhaustiveVariableSearchCheckBox, c);

		savePropertiesCheckBox = new JCheckBox("Generate results");
		savePropertiesCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
		savePropertiesCheckBox.setSelected(false);
 		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(20,10,0,5);
		add(savePropertiesCheckBox, c);

		// The name labels and fields start disabled and are enabled only while Generate results is
		// ticked; the worker reads the field text either way but uses it only when that box is
		// ticked.
		predictionNameLabel = new JLabel("Prediction: ");
		predictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(6,20,0,5);
		add(predictionNameLabel, c);

		predictionNameField = new JTextField("NN-Pred",10);
		predictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(6,0,0,10);
		add(predictionNameField, c);

		crossValidatePredictionNameLabel = new JLabel("CV prediction: ");
		crossValidatePredictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(6,20,0,5);
		add(crossValidatePredictionNameLabel, c);

		crossValidatedPredictionNameField = new JTextField("NN-Pred(CV)",10);
		crossValidatedPredictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(6,0,0,10);
		add(crossValidatedPredictionNameField, c);

		buildModelButton = new JButton("Build model");
		// Starts disabled; the list selection listener enables it once at least one independent
		// variable is selected.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		add(buildModelButton,c);

		saveModelButton = new JButton("Save model");
		saveModelButton.addActionListener(new SaveModelListener());
		// Enabled only if a model from an earlier build exists when the panel is rebuilt; no other
		// code here changes this button's state.
		if (neuralNetworks == null) saveModelButton.setEnabled(false);
		else saveModelButton.setEnabled(true);
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(20,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		add(saveModelButton,c);

		// The filler takes weighty 1 so extra vertical space goes below it and the form stays at
		// the top of the panel.
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
 		c.gridy = 12;
		c.weighty = 1;
		add(tempFiller,c);
	}

	public class VariableListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Building is allowed only with at least one selected variable and while no progress
			// timer is running, so changing the selection during a build cannot re-enable the
			// button.
			Object[] descriptorObjs = descriptorJList.getSelectedValues();
			if (descriptorObjs.length == 0)
			{
				buildModelButton.setEnabled(false);
 			}
			else
			{
				buildModelButton.setEnabled(timer == null || !timer.isRunning());
 			}
		}
	}

	class SavePropertiesListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Labels and fields for both prediction names follow the checkbox together.
			if (savePropertiesCheckBox.isSelected())
			{
				predictionNameLabel.setEnabled(true);
				crossValidatePredictionNameLabel.setEnabled(true);
				predictionNameField.setEnabled(true);
				crossValidatedPredictionNameField.setEnabled(true);
			}
			else
			{
				predictionNameLabel.setEnabled(false);
				crossValidatePredictionNameLabel.setEnabled(false);
				predictionNameField.setEnabled(false);
				crossValidatedPredictionNameField.setEnabled(false);
			}
		}
	}
	/**
	 * Constructing this panel also fills the progressBar, status and timer fields, so it must be
	 * created before BuildModelListener calls timer.start().
	 */
	class ProgressBarPanel extends JPanel
	{
		public ProgressBarPanel()
		{
			setLayout(new GridBagLayout());
			
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30,30,10,10);
			c.fill = GridBagConstraints.HORIZONTAL;
			progressBar = new JProgressBar(0,100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			add(progressBar, c);
						
			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30,10,10,30);			
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener()
	        {
				public void actionPerformed(ActionEvent e)
				{
					// Asks the model being built and any variable search to stop; the timer then
					// closes the dialog once processing ends.
					searchCancelled = true;
					neuralNetworks.stop();
				}
			});	
			add(cancelButton, c);
			
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10,30,30,30);
			status = new JLabel("Building neural network ...");
			add(status,c);
			
			// Runs every 100 ms on the Swing event thread, copying the model's percent and status
			// into the window; once the model is no longer processing it stops itself, re-enables
			// Build model, restores the default cursor and hides the window. Cancellation and the
			// worker's early return both close the window only by clearing the processing flag.
			timer = new Timer(100, new ActionListener()
	        {
				public void actionPerformed(ActionEvent e)
				{
					progressBar.setValue(neuralNetworks.getprogressPercent());
					status.setText(neuralNetworks.getProgressStatus());
					if (neuralNetworks.getIsProcessing() != true)
					{
						timer.stop();
						buildModelButton.setEnabled(true);
						predictionPanel.setCursor(null);
						progressBarFrame.setVisible(false);
	    			}
	    		}														
			});
		}
	}
	
	public boolean variableAlreadyExists(String variableName)
	//Tests for duplicate variable names
	{
		// Compares with equals, so matching is exact and case-sensitive; every header is checked
		// with no early exit, and an empty header array gives false.
		boolean nameExists = false;
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		for(int i = 0; i < existingHeaderNames.length; i++)
		{
			if (existingHeaderNames[i].equals(variableName)) nameExists = true;
		}
		return nameExists;
	}
	
	public class NeuralNetworksThread extends Thread
	//Worker thread to build Neural Network
	{
		public void run()
		{
			// All settings are read once at the start, so edits made in the form during a run do
			// not affect it.
			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];
			for (int i = 0; i < descriptorListObjects.length; i++)
			{
				Object obj = descriptorListObjects[i];
				descriptorList[i] = (String) obj;
			}
			String responseName = (String) responseComboBox.getSelectedItem();
			Integer nosCycles = (Integer) nosCyclesSpinner.getValue();
			Integer nosHiddenLayers = (Integer) nosHiddenLayersSpinner.getValue();
			Double learningRate = (Double) learningRateSpinner.getValue();
			Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();
            String predictionName = predictionNameField.getText();
            String crossValName = crossValidatedPredictionNameField.getText();
            // With the search option ticked, the best-scoring subset replaces the user's
            // selection; a cancelled search or a null result clears the processing flag and
            // returns without building, which lets the timer close the progress window.
            if (exhaustiveVariableSearchCheckBox.isSelected())
            {
            	descriptorList = findOptimalDescriptorList(descriptorList, responseName, nosCycles, nosHiddenLayers, learningRate, percentCrossValidation);
            	if (searchCancelled || descriptorList == null)
            	{
            		neuralNetworks.setProcessing(false);
            		return;
            	}
            }
			neuralNetworks.build(descriptorList, responseName, nosCycles, nosHiddenLayers, learningRate, percentCrossValidation);
			// Columns that already carry the chosen names are removed before the new ones are
			// added, so a rerun replaces the prediction and cross-validated prediction columns
			// instead of failing on a duplicate name.
			if (savePropertiesCheckBox.isSelected())
			{
				String[] predictionVariable = neuralNetworks.getPrediction();
				if (variableAlreadyExists(predictionName))
				{
					traceisUI.getDataTable().removeVariable(predictionName);
				}
				traceisUI.getDataTable().addVariable(predictionName, predictionVariable);
				String[] crossValidatedPredictionVariable = neuralNetworks.getCrossValidatedPrediction();
				if (variableAlreadyExists(crossValName))
				{
					traceisUI.getDataTable().removeVariable(crossValName);
				}
				traceisUI.getDataTable().addVariable(crossValName, crossValidatedPredictionVariable);				
			}
			// The table and model display are refreshed whether or not columns were written.
			traceisUI.updateDataTable();
			predictionPanel.updateNeuralNetworksDisplay(neuralNetworks);
			traceisUI.setpreventDeleteFlag(true);
		}
    }
	
	/**
	 * Each combination is built and scored as a separate NeuralNetworks object, while the shared
	 * one only reports progress to the timer. The score is the correlation coefficient for a
	 * continuous response and categorical accuracy otherwise, in both cases between the actual
	 * values and the cross-validated predictions. Returns the best-scoring combination, or null if
	 * none was scored.
	 */
	public String[] findOptimalDescriptorList(String[] descriptorList, String responseName, int nosCycles, int nosHiddenLayers, double learningRate, int crossValidationPercent)
	{
		try
		{
			neuralNetworks.setProcessing(true);
			neuralNetworks.setProgressStatus("Generating all variable combinations...");
			// The log path is relative to the working directory and is opened without append, so
			// each search overwrites the previous log.
			FileOutputStream modelFile = new FileOutputStream("Resources/Neural_Network_LOG.txt");
			Vector allDescriptorCombinations = PredictionUtils.exhaustiveSearch(descriptorList);
			String[] currDescriptorCombination;
			String[] bestCombination = null;
			// Starting at the lowest double means the first scored combination always becomes the
			// best, even with a negative correlation.
			double bestAcc = -Double.MAX_VALUE;
			for(int i = 0; i < allDescriptorCombinations.size(); i++)
			{
				if (searchCancelled) break;
				currDescriptorCombination = (String[])allDescriptorCombinations.elementAt(i);
				// The percent is taken from the index before testing: combination 3 of 12 gives
				// 3/12*100 = 25, so the bar stays below 100 during the loop.
				int progressPercent = (int)((double)i/(double)allDescriptorCombinations.size()*100.0);
				neuralNetworks.setProgressPercent(progressPercent);
				neuralNetworks.setProgressStatus("Testing variable combination: " + i + " of " + allDescriptorCombinations.size());
				// Combinations with a single variable are skipped; only those with two or more are
				// built and scored.
				if (currDescriptorCombination.length > 1)
				{
					try
					{
						NeuralNetworks currNeuralNetwork = new NeuralNetworks(traceisUI);
						currNeuralNetwork.build(currDescriptorCombination, responseName, nosCycles, nosHiddenLayers, learningRate, crossValidationPercent);
						String[] actualString = traceisUI.getDataTable().getVariable(responseName);
						String[] crossValidatedPrediction = currNeuralNetwork.getCrossValidatedPrediction();
						VariableMetaData metaData = traceisUI.getDataTable().getMetaData(responseName);
						String currAccuracy = null;
						Double currAccuracyDouble = null;
						if (metaData.getType() == VariableMetaData.CONTINUOUS)
						{
							double[] actual = PredictionUtils.convertStringToDoubleArray(actualString);
							double[] predicted = PredictionUtils.convertStringToDoubleArray(crossValidatedPrediction);
							currAccuracy = PredictionUtils.correlationCoefficient(actual, predicted);
							// The score arrives as a string and is parsed here; an unparsable
							// value throws, the catch below handles it, and that combination is
							// skipped.
							currAccuracyDouble = new Double(currAccuracy);
						}
						else
						{
							currAccuracy = PredictionUtils.categoricalAccuracy(actualString, crossValidatedPrediction);
							currAccuracyDouble = new Double(currAccuracy);
						}
						if (currAccuracyDouble > bestAcc)
						{
							bestAcc = currAccuracyDouble;
							bestCombination = currDescriptorCombination;
						}
						if (currAccuracyDouble > bestAcc)
						{
							bestAcc = currAccuracyDouble;
							bestCombination = currDescriptorCombination;
						}	
						// Each scored combination is written to the console and the log as its
						// accuracy followed by comma-separated variable names, one line per
						// combination.
						System.out.print("Accuracy: " + currAccuracyDouble + ",");
						PrintStream modelFilePrintStream = new PrintStream(modelFile);
						modelFilePrintStream.print("Accuracy: " + currAccuracyDouble + ",");
						for(int j = 0; j < currDescriptorCombination.length; j++)
						{
							if (j != (currDescriptorCombination.length - 1)) 
							{
								System.out.print(currDescriptorCombination[j] + ",");
								modelFilePrintStream = new PrintStream(modelFile);
								modelFilePrintStream.print(currDescriptorCombination[j] + ",");
							}
							else
							{ 
								System.out.println(currDescriptorCombination[j]);
								modelFilePrintStream = new PrintStream(modelFile);
								modelFilePrintStream.println(currDescriptorCombination[j]);
							}
						}
						// Releases the reference to this combination's model before the next
						// iteration.
						currNeuralNetwork = null;
					}
					catch (Exception e)
					{System.out.println(e);}
				}
			}
			modelFile.close();
			return bestCombination;
		}
		catch (Exception e)
		{
			// An error here, such as the log file failing to open, returns the caller's list
			// unchanged, so the full selection is then built.
			System.out.println(e);
			// On an error outside the per-combination loop the caller gets the original variable list.
			return descriptorList; 
		}
	}
	
	class BuildModelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// With the search option ticked, selecting more than 8 variables is refused before any
			// window or thread is created, which keeps the number of combinations bounded.
			if((exhaustiveVariableSearchCheckBox.isSelected()) && descriptorJList.getSelectedValues().length > 8)
			{
				JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Please select less than 9 variables with the 'All Varaibles Combination' option");
			}
			else
			{
				progressBarFrame = new JFrame("Neural network progress");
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
				// Centres the window: for example, a 1920x1080 screen and a 400x150 window give x
				// = 960 - 200 = 760 and y = 540 - 75 = 465.
				int x = screenWidth/2 - windowWidth/2;
				int y = screenHeight/2 - windowHeight/2;
				progressBarFrame.setBounds( x, y, windowWidth, windowHeight);
				progressBarFrame.setVisible(true);
				predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				buildModelButton.setEnabled(false);
				// Cleared before the worker starts so an earlier cancellation does not end the new
				// search.
				searchCancelled = false;
				// The new model must exist before the worker and timer start, because both read it
				// at once.
				neuralNetworks = new NeuralNetworks(traceisUI);
				NeuralNetworksThread neuralNetworksThread = new NeuralNetworksThread();
				neuralNetworksThread.start();
				// The timer starts only after the panel constructor has created it, and it begins
				// polling the model the worker is filling in.
				timer.start();
			}
		}
	}

	class SaveModelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
				if (option == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					// An existing file triggers a Yes/No prompt before anything is saved; a new
					// file is written directly.
					if (file.exists())
					{
						int n = JOptionPane.showConfirmDialog(traceisUI.getTraceisFrame(),"Would you like to overwrite the existing file?","Saving model option",JOptionPane.YES_NO_OPTION);
			    		if (n == JFileChooser.APPROVE_OPTION)
			    		{
			    			neuralNetworks.saveModel(file.getPath());
			    		}
					}
					else
					{
						neuralNetworks.saveModel(file.getPath());
					}
				}
			}
			catch(Exception ex)
			{System.out.println(ex);}
		}
	}

	public static void main(String[] args)
	{
		
 	}
}
