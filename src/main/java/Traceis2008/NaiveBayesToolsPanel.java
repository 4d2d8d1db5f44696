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
 * Panel to build a Naive Bayes model and make predictions.
 */
public class NaiveBayesToolsPanel extends JPanel {

	// list of variables that the user will select as independent variables
	JList descriptorJList = null;
	// scroll pane used to contain the descriptorJList
	JScrollPane descriptorListScroller = null;
	// drop-down to select the dependent (response) variable
	JComboBox responseComboBox = null;
	// scroll pane for the response list (not used)
	JScrollPane responseListScroller = null;
	// spinner to set the threshold (not used)
	JSpinner thresholdSpinner = null;
	// spinner for the cross-validation percentage
	JSpinner percentCrossValidationSpinner = null;
	// option to perform exhaustive variable search
	JCheckBox exhaustiveVariableSearchCheckBox = null;
	// option to save properties
	JCheckBox savePropertiesCheckBox = null;
	// label and text field for the name of the new prediction variable
	JLabel predictionNameLabel = null;
	JLabel crossValidatePredictionNameLabel = null;
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	// label and text field for the name of the new predicion probability variable
	JLabel predictionProbNameLabel = null;
	JLabel crossValidatePredictionProbNameLabel = null;
	JTextField predictionProbNameField = null;
	JTextField crossValidatedPredictionProbNameField = null;

	// buttons
	// the build model button completes the usual workflow task
	JButton buildModelButton = null;
	// save the current model to a file
	JButton saveModelButton = null;

	// frame used to display the progress bar
	JFrame progressBarFrame = null;
	// progress bar to measure progress of naive Bayes
	JProgressBar progressBar = null;
	// status of NaiveBayesModel
	JLabel status = null;
	// timer to update the progress bar
	Timer timer = null;

	// the main NaiveBayes object
	NaiveBayes naiveBayes = null;
	// reference to traceisUI
	TraceisUI traceisUI = null;
	// reference to TraceisPredictionPanel
	TraceisPredictionPanel predictionPanel = null;
	// reference to this NaiveBayesToolsPanel for the ActionListeners
	NaiveBayesToolsPanel naiveBayesToolsPanel = null;

	public NaiveBayesToolsPanel(TraceisPredictionPanel predictionPanel) {
		this.traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		this.naiveBayesToolsPanel = this;
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Do the layout of the JPanel
	 */
	public void update() {
		// Rebuilds every component from scratch. Selections are lost, and the lists are reloaded
		// from the current data table.
		this.removeAll();

		GridBagConstraints c = new GridBagConstraints();
		JLabel selectVariableLabel = new JLabel("Independent variables: ");

		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 0, 10);
		this.add(selectVariableLabel, c);

		// Only categorical variables that VariableUtil's limit lets through can be used as
		// descriptors. The response list is limited to binary variables.
		String[] descriptorVariableList = VariableUtil
				.getLimitedCategoricalVariables(traceisUI.getDataTable());
		descriptorJList = new JList(descriptorVariableList);
		descriptorJList
				.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A value of -1 lets the list use as many rows as its preferred size allows within the
		// scroller.
		descriptorJList.setVisibleRowCount(-1);
		descriptorListScroller = new JScrollPane(descriptorJList);
		descriptorListScroller.setPreferredSize(new Dimension(210, 130));

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(6, 10, 0, 10);
		this.add(descriptorListScroller, c);

		JLabel selectResponseLabel = new JLabel("Response: ");

		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(20, 10, 0, 10);
		this.add(selectResponseLabel, c);

		String[] responseVariableList = VariableUtil
				.getBinaryVariables(traceisUI.getDataTable());
		responseComboBox = new JComboBox(responseVariableList);

		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(20, 0, 0, 5);
		this.add(responseComboBox, c);

		JLabel crossValidationLabel = new JLabel("% cross-validation: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(20, 10, 0, 5);
		add(crossValidationLabel, c);

		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, // start
				1, // min
				100, // max
				1); // step
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(20, 0, 0, 10);
		this.add(percentCrossValidationSpinner, c);

		exhaustiveVariableSearchCheckBox = new JCheckBox(
				"All variable combinations");
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI
				.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
		// This listener also fires on this checkbox, but it reads only the "Generate results"
		// checkbox, so toggling the search option alone leaves the name fields unchanged.
		exhaustiveVariableSearchCheckBox
				.addActionListener(new SavePropertiesListener());

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(20, 10, 0, 5);
		add(exhaustiveVariableSearchCheckBox, c);

		savePropertiesCheckBox = new JCheckBox("Generate results");
		savePropertiesCheckBox.setBackground(traceisUI
				.getDefaultToolsPanelBackground());
		savePropertiesCheckBox.setSelected(false);
		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(20, 10, 0, 5);
		add(savePropertiesCheckBox, c);

		predictionNameLabel = new JLabel("Prediction: ");
		predictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(6, 20, 0, 5);
		this.add(predictionNameLabel, c);

		predictionNameField = new JTextField("NaiveBayes-Pred", 10);
		predictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(6, 0, 0, 10);
		this.add(predictionNameField, c);

		predictionProbNameLabel = new JLabel("Prediction prob: ");
		predictionProbNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(6, 20, 0, 5);
		this.add(predictionProbNameLabel, c);

		predictionProbNameField = new JTextField("NaiveBayes-Pred-Prob", 10);
		predictionProbNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 8;
		c.insets = new Insets(6, 0, 0, 10);
		this.add(predictionProbNameField, c);

		crossValidatePredictionNameLabel = new JLabel("CV prediction: ");
		crossValidatePredictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(6, 20, 0, 5);
		this.add(crossValidatePredictionNameLabel, c);

		crossValidatedPredictionNameField = new JTextField(
				"NaiveBayes-Pred(CV)", 10);
		crossValidatedPredictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(6, 0, 0, 10);
		this.add(crossValidatedPredictionNameField, c);

		crossValidatePredictionProbNameLabel = new JLabel("CV prediction prob: ");
		crossValidatePredictionProbNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(6, 20, 0, 5);
		this.add(crossValidatePredictionProbNameLabel, c);

		crossValidatedPredictionProbNameField = new JTextField(
				"NaiveBayes-Pred-Prob(CV)", 10);
		crossValidatedPredictionProbNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 10;
		c.insets = new Insets(6, 0, 0, 10);
		this.add(crossValidatedPredictionProbNameField, c);

		// ********** buttons ***************************************

		buildModelButton = new JButton("Build model");
		// Starts disabled until at least one descriptor is selected, as enforced by
		// VariableListSelectionListener.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		this.add(buildModelButton, c);

		saveModelButton = new JButton("Save model");
		saveModelButton.addActionListener(new SaveModelListener());

		// Saving is possible only once a model exists. The model survives calls to update because
		// only the components are rebuilt.
		if (naiveBayes == null) {
			saveModelButton.setEnabled(false);
		} else {
			saveModelButton.setEnabled(true);
		}

		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		this.add(saveModelButton, c);

		// a hack to force the selectVariableLabel to stick to the top of the panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());

		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 12;
		// The filler takes all the extra vertical space, which pushes the rows above it to the
		// top.
		c.weighty = 1.0;
		add(tempFiller, c);
	}

	/**
	 * This listener enables the build model button when at least 1 variable is
	 * selected, and disables it otherwise.
	 */
	public class VariableListSelectionListener implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			Object[] descriptorObjs = descriptorJList.getSelectedValues();
			// An empty selection disables building, so the worker always receives at least one
			// descriptor.
			if (descriptorObjs.length == 0) {
				buildModelButton.setEnabled(false);
			} else {
				buildModelButton.setEnabled(true);
			}
		}
	}

	/**
	 * saveProperties listener
	 */
	class SavePropertiesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (savePropertiesCheckBox.isSelected()) {

				predictionNameLabel.setEnabled(true);
				crossValidatePredictionNameLabel.setEnabled(true);
				predictionNameField.setEnabled(true);
				crossValidatedPredictionNameField.setEnabled(true);
				predictionProbNameLabel.setEnabled(true);
				crossValidatePredictionProbNameLabel.setEnabled(true);
				predictionProbNameField.setEnabled(true);
				crossValidatedPredictionProbNameField.setEnabled(true);
			} else { // not selected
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
	 * Panel to display the progress bar for NaiveBayes building
	 */
	class ProgressBarPanel extends JPanel {
		public ProgressBarPanel() {
			this.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			// progress bar
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30, 30, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			add(progressBar, c);

			// cancel button
			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30, 10, 10, 30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Relies on naiveBayes having been assigned before this panel is shown, which
					// BuildModelListener does right after creating the frame.
					naiveBayes.stop();
				}
			});
			add(cancelButton, c);

			// status label
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10, 30, 30, 30);
			status = new JLabel("Building naive Bayes model ...");
			add(status, c);

			// the timer to update the progress bar
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setValue(naiveBayes.getprogressPercent());
					status.setText(naiveBayes.getProgressStatus());
					// Polling stops once the model reports it is no longer processing. The cursor
					// and Build button are restored here, not in the worker thread.
					if (!naiveBayes.getIsProcessing()) {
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
	 * Builds a new naive Bayes model
	 */
	class BuildModelListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// display a dialog explaining that fewer than 9 variables must be used with the All Combinations option
			if (exhaustiveVariableSearchCheckBox.isSelected()
					&& descriptorJList.getSelectedValues().length > 8) {
				JOptionPane
						.showMessageDialog(traceisUI.getTraceisFrame(),
								"Please select less than 9 variables with the 'All Varaibles Combination' option");
				return;
			}
			buildModelButton.setEnabled(false);
			// display the progress bar
			progressBarFrame = new JFrame("Naive Bayes progress");
			JPanel progressBarPanel = new ProgressBarPanel();
			progressBarPanel.setOpaque(true); // content panes must be opaque
			progressBarFrame.setContentPane(progressBarPanel);
			progressBarFrame.pack();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int screenWidth = screen.width;
			int screenHeight = screen.height;
			Dimension window = progressBarFrame.getSize();
			int windowWidth = window.width;
			int windowHeight = window.height;
			// Centres the packed progress frame on the screen. For example, a 1920-wide screen and
			// a 300-wide frame give x = 960 - 150 = 810.
			int x = (screenWidth / 2) - (windowWidth / 2);
			int y = (screenHeight / 2) - (windowHeight / 2);
			progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
			progressBarFrame.setVisible(true);

			predictionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// build the naive Bayes model
			naiveBayes = new NaiveBayes(traceisUI);
			// The model is built off the event thread so the UI stays responsive. The timer,
			// polling every 100 ms, is what re-enables the button and hides the progress frame.
			NaiveBayesThread naiveBayesThread = new NaiveBayesThread();
			naiveBayesThread.start();
			timer.start();

		}
	}
	
	/**
	 * Does naive Bayes analysis
	 */
	public class NaiveBayesThread extends Thread { // extend Thread class
		public NaiveBayesThread() {
		}

		@Override
		public void run() {
			// gets all the user-specified params
			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];
			// puts these in a string array
			for(int i=0; i<descriptorListObjects.length; i++) {
				Object obj = descriptorListObjects[i];
				descriptorList[i] = (String) obj;
			}
			String responseName = (String) responseComboBox.getSelectedItem();
			Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();
			String predictionName = predictionNameField.getText();
			String crossValName = crossValidatedPredictionNameField.getText();
			String predictionProbName = predictionProbNameField.getText();
			String crossValProbName = crossValidatedPredictionProbNameField.getText();
			// if the "All combinations" option has been checked, iterate through
			// all the combinations of descriptors to find the best
			if (exhaustiveVariableSearchCheckBox.isSelected()) {
				// Replaces the user's selection with the best combination found. The final model
				// below is then rebuilt using only those descriptors.
				descriptorList = findOptimalDescriptorList(descriptorList, responseName,
						percentCrossValidation);
				if (descriptorList == null) {
					naiveBayes.setProcessing(false);
					return;
				}
			}
			naiveBayes.buildNaiveBayesModel(descriptorList, responseName,
					percentCrossValidation);

			// if the Save Properties option has been selected, add the predictions
			// to the datatable
			if (savePropertiesCheckBox.isSelected()) {
				/* the following code adds the predictions, prediction probabilities,
				 and cross-validated prediction variables to the dataset */
				String[] predictionVariable = naiveBayes.getPredictions();
				// An existing column with the same name is removed first, so rebuilding overwrites
				// the old prediction rather than adding a duplicate name.
				if (variableAlreadyExists(predictionName)) {
					traceisUI.getDataTable().removeVariable(predictionName);
				}
				traceisUI.getDataTable().addVariable(predictionName, predictionVariable);
				String[] predictionProbVariable = naiveBayes.getPredictionsProb();
				if (variableAlreadyExists(predictionProbName)) {
					traceisUI.getDataTable().removeVariable(predictionProbName);
				}
				traceisUI.getDataTable().addVariable(predictionProbName, predictionProbVariable);
				String[] crossValidatedPredictionVariable = naiveBayes
						.getCrossValidatedPrediction();
				if (variableAlreadyExists(crossValName)) {
					traceisUI.getDataTable().removeVariable(crossValName);
				}
				traceisUI.getDataTable().addVariable(crossValName,
						crossValidatedPredictionVariable);
				String[] crossValidatedPredictionProbVariable = naiveBayes
				.getCrossValidatedPredictionProb();
				if (variableAlreadyExists(crossValProbName)) {
					traceisUI.getDataTable().removeVariable(crossValProbName);
				}
				traceisUI.getDataTable().addVariable(crossValProbName,
						crossValidatedPredictionProbVariable);

			}
			System.out.println(predictionName + " " + crossValName + " " + predictionProbName
					+ " " + crossValProbName);
			traceisUI.updateDataTable();

			predictionPanel.updateNaiveBayesDisplay(naiveBayes);
			// Set only after a build finishes, once predictions may have been written into the
			// data table.
			traceisUI.setpreventDeleteFlag(true);

		}
	}
	
	/**
	 * Iterates through all the possible combinations of descriptors to find the best
	 * naive Bayes model, judged by the accuracy of the cross-validated prediction.
	 * Each tested combination and its accuracy is logged to Resources/Naive_Bayes_LOG.txt.
	 * 
	 * @param descriptorList original list of descriptors
	 * @param responseName name of the Naive Bayes response
	 * @param crossValidationPercent %cv to use when comparing the models
	 * @return the "optimum" descriptor list
	 */
	public String[] findOptimalDescriptorList(String[] descriptorList, String responseName, int crossValidationPercent){
		String[] bestCombination;

		try {
			// start processing
			naiveBayes.setProcessing(true);
			naiveBayes.setProgressStatus("Generating all variable combinations...");

			FileOutputStream modelFile = new FileOutputStream("Resources/Naive_Bayes_LOG.txt");
			// The caller blocks combinations of more than eight descriptors, which keeps this
			// enumeration small. A model is built for every combination that is returned.
			Vector allDescriptorCombinations = PredictionUtils.exhaustiveSearch(descriptorList);
			bestCombination = null;
			// Starts at the smallest positive double, so the first combination whose parsed
			// accuracy is above that value becomes the best. If every combination throws, the
			// method returns null.
			double bestAcc = Double.MIN_VALUE;

			for (int i = 0; i < allDescriptorCombinations.size(); i++) {
				String[] currDescriptorCombination = (String[]) allDescriptorCombinations.elementAt(i);
				// update the process bar
				int progressPercent = (int) (((double) i / (double) allDescriptorCombinations.size()) * 100) ;
				naiveBayes.setProgressPercent(progressPercent);
				naiveBayes.setProgressStatus("Testing variable combinations: " + i + " of " + allDescriptorCombinations.size());
				// A failure on one combination is printed and skipped, so the search carries on
				// with the remaining combinations.
				try{
					NaiveBayes currNaiveBayes = new NaiveBayes(traceisUI);
					currNaiveBayes.buildNaiveBayesModel(currDescriptorCombination, responseName, crossValidationPercent);
					String[] actualString = traceisUI.getDataTable().getVariable(responseName);
					// could use "prediction" or "cross-validated prediction" here; opted for latter
					String[] crossValidatedPrediction = currNaiveBayes.getCrossValidatedPrediction();
					String currAccuracy = PredictionUtils.categoricalAccuracy(actualString, crossValidatedPrediction);
					// if statement determines the best descriptor combination
					Double currAccuracyDouble = new Double(currAccuracy);
					// A strict comparison means that on a tie the earlier combination is kept.
					if(currAccuracyDouble > bestAcc) {
						bestAcc = currAccuracyDouble;
						bestCombination = currDescriptorCombination;
					}
					System.out.print("Accuracy: " + currAccuracyDouble + ",");
					(new PrintStream(modelFile)).print("Accuracy: " + currAccuracyDouble + ",");
					for(int j=0; j<currDescriptorCombination.length;j++) {
						// Each log line is the accuracy followed by the descriptors separated by
						// commas, with a newline after the last descriptor.
						if(j!=(currDescriptorCombination.length-1)) {
							System.out.print(currDescriptorCombination[j] + ",");
							(new PrintStream(modelFile)).print(currDescriptorCombination[j] + ",");
						}
						else {
							System.out.println(currDescriptorCombination[j]);
							(new PrintStream(modelFile)).println(currDescriptorCombination[j]);
						}
					}
					currNaiveBayes = null;

				} catch (Exception e) {
					System.out.println(e);
				}
			} //end full for loop
			modelFile.close();
		} catch (Exception e) {
			System.out.println(e);
			bestCombination = descriptorList;
		}
		return bestCombination;
	}

	/**
	 * Compares names exactly and case-sensitively, against the data table's current header array.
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

	/**
	 * Save the current naive Bayes model to a file
	 */
	class SaveModelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showSaveDialog(traceisUI.getTraceisFrame());
				if (option == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					if (file.exists()) {
						int n = JOptionPane.showConfirmDialog(traceisUI
								.getTraceisFrame(),
								"Would you like to overwrite the existing file?",
								"Saving model option",
								JOptionPane.YES_NO_OPTION);
						// A return value of 0 is YES_OPTION. Choosing No or closing the dialog
						// leaves the existing file unchanged.
						if (n == 0) {
							naiveBayes.saveModel(file.getPath());
						}
					} else {
						naiveBayes.saveModel(file.getPath());
					}

				}
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}

	}

	public static void main(String[] args) {
	}

}
