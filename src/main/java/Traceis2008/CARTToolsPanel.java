/*
 * Builds and runs a CART decision-tree form over the data table held by the TraceisUI. update()
 * creates the widgets, and the Build button opens a progress window, creates a fresh DecisionTree
 * and starts a DecisionTreeThread that builds it off the event thread. Meanwhile a Swing Timer
 * polls that same tree for progress and restores the form once the tree reports it is no longer
 * generating. The build can first search every descriptor combination for the best cross-validated
 * score, and can write the predictions back into the data table as new variables. The decisionTree
 * field is shared by the worker thread, the timer, the Cancel button and the Save listener.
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
 * Widgets are kept in fields because the listeners and the worker thread read their values after
 * update() has returned.
 */
public class CARTToolsPanel extends JPanel {

	JList descriptorJList = null;
	JScrollPane listScroller = null;
	JComboBox responseComboBox = null;
	JRadioButton euclideanRadioButton = null;
	JRadioButton jaccardRadioButton = null;
	JSpinner minNodeSizeSpinner = null;
	JSpinner percentCrossValidationSpinner = null;
	JCheckBox exhaustiveVariableSearchCheckBox = null;
	JCheckBox savePropertiesCheckBox = null;

	JLabel predictionNameLabel = null;
	JLabel crossValidatePredictionNameLabel = null;
	JTextField predictionNameField = null;
	JTextField crossValidatedPredictionNameField = null;
	JButton buildModelButton = null;
	JButton saveModelButton = null;

	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;

	/**
	 * Null until the first build; each build replaces it with a new tree, and update() uses its
	 * null state to decide whether Save starts enabled.
	 */
	DecisionTree decisionTree = null;
	TraceisUI traceisUI = null;
	TraceisPredictionPanel predictionPanel = null;
	CARTToolsPanel cartToolsPanel = null;

	/**
	 * Only the background and layout are set here; every widget field stays null until update() is
	 * called.
	 */
	public CARTToolsPanel(TraceisPredictionPanel predictionPanel) {
		traceisUI = predictionPanel.getTraceisUI();
		this.predictionPanel = predictionPanel;
		cartToolsPanel = this;
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	}

	public void update() {

		// Clearing first lets update() be called repeatedly, rebuilding every widget and listener
		// from the data table's current variables.
		removeAll();

		GridBagConstraints c = new GridBagConstraints();

		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		add(selectVariableLabel, c);

		String[] variableList = VariableUtil.getDelimeteredVariables(traceisUI
				.getDataTable());

		descriptorJList = new JList(variableList);
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());
		descriptorJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		descriptorJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(descriptorJList);

		// A fixed preferred size of 200 by 150 makes a long variable list scroll inside the pane
		// instead of stretching the panel.
		listScroller.setPreferredSize(new Dimension(200, 150));

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 5, 10, 5);
		add(listScroller, c);

		JLabel responseLabel = new JLabel("Response: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10, 2, 2, 2);
		add(responseLabel, c);

		String[] responseList = VariableUtil.getDelimeteredVariables(traceisUI
				.getDataTable());
		responseComboBox = new JComboBox(responseList);
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10, 2, 2, 2);
		add(responseComboBox, c);

		JLabel nodeLabel = new JLabel("Minimum node size: ");
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridx = 0;
		// GridBagLayout gives empty rows no height, so the jumps in gridy (2 to 6 to 11) add no
		// space; only the insets separate the rows.
		c.gridy = 6;
		c.insets = new Insets(20, 2, 2, 10);
		add(nodeLabel, c);

		// Defaults to 10, allowed from 1 to 1000 in steps of 1; the value is an Integer, which the
		// worker thread casts to.
		SpinnerNumberModel nodeModel = new SpinnerNumberModel(10, 1, 1000, 1);
		minNodeSizeSpinner = new JSpinner(nodeModel);
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20, 2, 2, 10);
		add(minNodeSizeSpinner, c);

		JLabel crossValidationLabel = new JLabel("% cross-validation: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(20, 2, 2, 10);
		add(crossValidationLabel, c);

		// Percentage defaults to 10 and is limited to 1 through 100.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 100, 1);
		percentCrossValidationSpinner = new JSpinner(spinnerModel);
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(20, 2, 2, 10);
		add(percentCrossValidationSpinner, c);

		exhaustiveVariableSearchCheckBox = new JCheckBox(
				"All variable combinations");
		exhaustiveVariableSearchCheckBox.setBackground(traceisUI
				.getDefaultToolsPanelBackground());
		exhaustiveVariableSearchCheckBox.setSelected(false);
		// SavePropertiesListener reads only savePropertiesCheckBox, so clicking this box just
		// re-applies the current enabled state of the prediction name widgets.
		exhaustiveVariableSearchCheckBox.addActionListener(new SavePropertiesListener());

		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 12;
		c.insets = new Insets(20, 10, 0, 5);
		add(exhaustiveVariableSearchCheckBox, c);

		savePropertiesCheckBox = new JCheckBox("Generate results");
		savePropertiesCheckBox.setBackground(traceisUI
				.getDefaultToolsPanelBackground());
		savePropertiesCheckBox.setSelected(false);
		savePropertiesCheckBox.addActionListener(new SavePropertiesListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 13;
		c.insets = new Insets(20, 10, 0, 5);
		add(savePropertiesCheckBox, c);

		// The name label and field start disabled and are enabled together with the CV ones only
		// while "Generate results" is selected.
		predictionNameLabel = new JLabel("Prediction: ");
		predictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 14;
		c.insets = new Insets(6, 20, 0, 5);
		add(predictionNameLabel, c);
		predictionNameField = new JTextField("CART-Pred", 10);
		predictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 14;
		c.insets = new Insets(6, 0, 0, 10);
		add(predictionNameField, c);

		crossValidatePredictionNameLabel = new JLabel("CV prediction: ");
		crossValidatePredictionNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 15;
		c.insets = new Insets(6, 20, 0, 5);
		add(crossValidatePredictionNameLabel, c);
		crossValidatedPredictionNameField = new JTextField("CART-Pred(CV)", 10);
		crossValidatedPredictionNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 15;
		c.insets = new Insets(6, 0, 0, 10);
		add(crossValidatedPredictionNameField, c);

		buildModelButton = new JButton("Build model");
		// Build starts disabled; VariableListSelectionListener enables it once at least one
		// independent variable is selected.
		buildModelButton.setEnabled(false);
		buildModelButton.addActionListener(new BuildModelListener());
		c.gridx = 1;
		c.gridy = 16;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		add(buildModelButton, c);

		saveModelButton = new JButton("Save model");
		// update() always creates a new Save button, so it is enabled here only when a model from
		// an earlier build still exists.
		if (decisionTree == null) {
			System.out.println("Disabling save button");
			saveModelButton.setEnabled(false);
		} else {
			System.out.println("Enabling save button");
			saveModelButton.setEnabled(true);
		}
		saveModelButton.addActionListener(new SaveModelListener());
		c.gridx = 0;
		c.gridy = 16;
		c.insets = new Insets(20, 10, 10, 10);
		c.anchor = GridBagConstraints.EAST;
		add(saveModelButton, c);

		// filler panel
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(5, 5));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 17;
		// The filler is the only cell with nonzero weighty, so it takes all spare vertical space
		// and keeps the rows above packed at the top.
		c.weighty = 1.0;
		add(tempFiller, c);
				
	}
	
	/**
	 * Selecting variables never re-enables Build while a build's timer is running; timer is null
	 * before the first build, which counts as not running.
	 */
	public class VariableListSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			Object[] objs = descriptorJList.getSelectedValues();
			if(objs.length == 0){
				buildModelButton.setEnabled(false);
			} else if (timer == null || !timer.isRunning()) {
				buildModelButton.setEnabled(true);
			}
			
		}
		
	}

	/**
	 * Keeps the four prediction-name widgets enabled exactly when "Generate results" is selected.
	 */
	class SavePropertiesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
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

	/**
	 * Constructing this panel assigns the outer progressBar, status and timer fields, so each
	 * build gets a new timer, and the panel must exist before timer.start() is called.
	 */
	class ProgressBarPanel extends JPanel {
		public ProgressBarPanel() {
			setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30, 30, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;
			
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			add(progressBar, c);
			
			c.fill = GridBagConstraints.NONE;
			
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30, 10, 10, 30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {			
					// Reads the decisionTree field at click time, so it stops the tree created by
					// the current build.
					decisionTree.stop();
				}
			});
			add(cancelButton, c);
			
			
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10, 30, 30, 30);
			status = new JLabel("Building CART ...");
			add(status, c);

			// Fires every 100 ms on the event thread and copies the tree's percent and status into
			// the window.
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setValue(decisionTree.getProgressPercent());
					
					// A status up to 34 characters is shown whole; a longer one is cut to its
					// first 30 characters plus "...", so a 40-character status shows as 33
					// characters.
					if(decisionTree.getProgressStatus().length() < 35){
						status.setText(decisionTree.getProgressStatus());							
					} else {
						status.setText(decisionTree.getProgressStatus().substring(0, 30) + "...");						
					}
					
					// When generation ends, the timer stops itself, Build is re-enabled,
					// setCursor(null) makes the panel use its parent's cursor again, and the frame
					// is hidden rather than disposed.
					if (decisionTree.getIsGeneratingTree() == false) {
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
	 * Scans every header with case-sensitive equals; returns false for an empty header array or a
	 * null name.
	 */
	public boolean variableAlreadyExists(String variableName) {
		boolean nameExists = false;
		String[] existingHeaderNames = traceisUI.getDataTable().getHeaderArray();
		
		for(int i = 0; i < existingHeaderNames.length; i++){
			if(existingHeaderNames[i].equals(variableName)){ nameExists = true; }
		}

		return nameExists;		
	}
	
		
	/**
	 * run() reads the widgets when the thread starts, so the build uses the settings as they were
	 * when Build was pressed.
	 */
	public class DecisionTreeThread extends Thread {
		public void run() {

			Object[] descriptorListObjects = descriptorJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];

			for (int i = 0; i < descriptorListObjects.length; i++) {
				Object obj = descriptorListObjects[i];
				// The casts hold because the list was filled from a String array.
				descriptorList[i] = (String) obj;
			}
			
			String responseName = (String) responseComboBox.getSelectedItem();

			Integer minimumNodeSizeInteger = (Integer) minNodeSizeSpinner.getValue();

			Integer percentCrossValidation = (Integer) percentCrossValidationSpinner.getValue();

			String predictionName = predictionNameField.getText();
			
			String crossValName = crossValidatedPredictionNameField.getText();
						
			// The exhaustive search runs before the final build, and its best combination replaces
			// the user's selection for that build with the same node size and percentage.
			if (exhaustiveVariableSearchCheckBox.isSelected()) {
				String[] optimalList = findOptimalDescriptorList(descriptorList, responseName, minimumNodeSizeInteger, percentCrossValidation);
				// If the search found no usable combination, the user's selection is kept.
				if (optimalList != null && optimalList.length > 0) {
					descriptorList = optimalList;
				}
			}

			// The build runs on this worker thread while the timer polls the same decisionTree
			// object for progress.
			decisionTree.build(descriptorList, responseName, minimumNodeSizeInteger, percentCrossValidation);
			
			if (savePropertiesCheckBox.isSelected()) {
				String[] predictionVariable = decisionTree.getPrediction();

				// Removing an existing variable of the same name first makes a rebuild replace the
				// earlier column instead of adding a second one.
				if (variableAlreadyExists(predictionName)) {
					traceisUI.getDataTable().removeVariable(predictionName);
				}
				traceisUI.getDataTable().addVariable(predictionName, predictionVariable);

				String[] crossValidatedPrediction = decisionTree.getCrossValidatedPrediction();
				// The cross-validated column is only added when the tree returned one; a null
				// result is skipped.
				if (crossValidatedPrediction != null) {
					if (variableAlreadyExists(crossValName)) {
						traceisUI.getDataTable().removeVariable(crossValName);
					}					
					traceisUI.getDataTable().addVariable(crossValName, crossValidatedPrediction);
				}
			}

			// After the build the table and tree display are refreshed and Save is enabled, which
			// is what allows saveModel to be reached.
			traceisUI.updateDataTable();
			predictionPanel.updateCARTDisplay(decisionTree);
			traceisUI.setpreventDeleteFlag(true);

			saveModelButton.setEnabled(true);

		}

	}

	/**
	 * Builds a tree for every combination of the given descriptors, logs each
	 * cross-validated accuracy and returns the best-scoring combination.
	 */
	public String[] findOptimalDescriptorList(String[] descriptorList, String responseName,
			int nodeSize, int crossValidationPercent) {
		// The result is null when every combination failed to build or score, and an empty array
		// when the search itself failed, for example when the log file cannot be opened; the
		// caller keeps the user's list in both cases.
		try {

			// Progress is reported through the shared decisionTree, which the timer polls, while a
			// separate tree is built for each combination.
			decisionTree.setProcessing(true);
			decisionTree.setProgressStatus("Generating all variable combinations...");

			// Opening the log with FileOutputStream truncates it, so each search starts a fresh
			// file under Resources relative to the working directory.
			FileOutputStream modelFile = new FileOutputStream("Resources/CART_LOG.txt");
			Vector allDescriptorCombinations = PredictionUtils
					.exhaustiveSearch(descriptorList);

			String[] bestCombination = null;
			double bestAcc = Double.NEGATIVE_INFINITY;

			for (int i = 0; i < allDescriptorCombinations.size(); i++) {
				String[] currDescriptorCombination = (String[]) allDescriptorCombinations
						.elementAt(i);

				// The percent is truncated; for example, index 3 of 8 combinations gives 37. It is
				// set before testing, so inside the loop it never reaches 100.
				int progressPercent = (int) (((double) i / (double) allDescriptorCombinations
						.size()) * 100.0);
				decisionTree.setProgressPercent(progressPercent);
				decisionTree.setProgressStatus("Testing variable combination: "
						+ i + " of " + allDescriptorCombinations.size());

				try {
					DecisionTree currDecisionTree = new DecisionTree(traceisUI);
					currDecisionTree.build(currDescriptorCombination, responseName,
							nodeSize, crossValidationPercent);

					// The actual response values are scored against the cross-validated
					// predictions, not the fitted ones.
					String[] actualString = traceisUI.getDataTable().getVariable(responseName);

					String[] crossValidatedPrediction = currDecisionTree.getCrossValidatedPrediction();

					VariableMetaData metaData = traceisUI.getDataTable().getMetaData(responseName);
					String currAccuracy = null;
					Double currAccuracyDouble = null;
					// Continuous responses are scored by correlation coefficient and all others by
					// categorical accuracy; both come back as strings and are parsed to Double.
					if (metaData.getType() == VariableMetaData.CONTINUOUS) {
						double[] actual = PredictionUtils
								.convertStringToDoubleArray(actualString);
						double[] predicted = PredictionUtils
								.convertStringToDoubleArray(crossValidatedPrediction);
						currAccuracy = PredictionUtils.correlationCoefficient(actual,
								predicted);
						currAccuracyDouble = new Double(currAccuracy);
					} else {
						currAccuracy = PredictionUtils.categoricalAccuracy(actualString,
								crossValidatedPrediction);
						currAccuracyDouble = new Double(currAccuracy);
					}

					// The strict comparison keeps the earliest combination among equal scores, and
					// a NaN score never wins; starting from negative infinity lets the first
					// finite score be taken.
					if (currAccuracyDouble > bestAcc) {
						bestAcc = currAccuracyDouble;
						bestCombination = currDescriptorCombination;
					}

					// Each line reads "Accuracy: value," followed by the comma-separated
					// descriptors, ending with a newline, and is written to both standard output
					// and the log.
					System.out.print("Accuracy: " + currAccuracyDouble + ",");
					(new PrintStream(modelFile)).print("Accuracy: "
							+ currAccuracyDouble + ",");
					for (int j = 0; j < currDescriptorCombination.length; j++) {
						if (j != currDescriptorCombination.length - 1) {
							System.out.print(currDescriptorCombination[j] + ",");
							(new PrintStream(modelFile))
									.print(currDescriptorCombination[j] + ",");
						} else {
							System.out.println(currDescriptorCombination[j]);
							(new PrintStream(modelFile))
									.println(currDescriptorCombination[j]);
						}
					}

					currDecisionTree = null;

				} catch (Exception e) {
					System.out.println(e);
				}

			}
			modelFile.close();
			return bestCombination;

		} catch (Exception e) {
			System.out.println(e);
		}

		return new String[0];
	}

	/**
	 * Rejects an exhaustive search over more than 8 variables; otherwise the progress panel is
	 * created first so that timer exists, and decisionTree is assigned before the thread starts
	 * because run() uses it.
	 */
	class BuildModelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (exhaustiveVariableSearchCheckBox.isSelected() && descriptorJList.getSelectedValues().length > 8) {
				JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(),
						"Please select less than 9 variables with the 'All Varaibles Combination' option");
			} else {

				progressBarFrame = new JFrame("CART progress");
				JPanel progressBarPanel = new ProgressBarPanel();
				progressBarPanel.setOpaque(true);
				progressBarFrame.setContentPane(progressBarPanel);

				progressBarFrame.pack();

				// Locate the middle of the screen
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				int screenWidth = screen.width;
				int screenHeight = screen.height;

				Dimension window = progressBarFrame.getSize();
				int windowWidth = window.width;
				int windowHeight = window.height;

				// Centres the window; for example, a 1920 by 1080 screen and a 300 by 120 window
				// give x 810 and y 480.
				int x = (screenWidth / 2) - (windowWidth / 2);
				int y = (screenHeight / 2) - (windowHeight / 2);

				progressBarFrame.setBounds(x, y, windowWidth, windowHeight);

				progressBarFrame.setVisible(true);
				predictionPanel.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));

				buildModelButton.setEnabled(false);
				decisionTree = new DecisionTree(traceisUI);
				DecisionTreeThread decisionTreeThread = new DecisionTreeThread();
				decisionTreeThread.start();

				timer.start();
			}

		}
	}

	/**
	 * Writes the most recent tree to the chosen path, asking first when the file already exists;
	 * cancelling the chooser or answering No writes nothing, and any exception is only printed.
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
						if (n == JOptionPane.YES_OPTION) {
							decisionTree.saveModel(file.getPath());
						}
					} else {
						decisionTree.saveModel(file.getPath());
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
