/*
 * A Swing tools panel that loads one saved predictive model and one data table, then adds the
 * model's predictions to the table as a new column. Opening a model reads the file's first two
 * lines, picks one of seven model classes by the second line and asks that object to parse the
 * whole file. Opening data passes the path and this panel to a preview window, and updateTable
 * records a table. The shared flags readModel and readData gate the Apply button. update must run
 * before the listeners or updateTable, because they replace the labels and toggle the button it
 * creates.
 */
package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
* This class provides the panel for applying a single predictive model to a new dataset.
*/
public class ApplySingleModelToolsPanel extends JPanel {

    /**
     * These widgets are rebuilt on every update call, and the listeners and updateTable swap the
     * labels by reference, so they must already hold the current components.
     */
    JButton openModelButton = null;
	JButton openFileButton = null;
	JLabel modelLabel = null;
	JLabel dataLabel = null;
	JTextField predictionNameField = null;
	JButton applyButton = null;
	
	/**
	 * Hold the first two lines of the last chosen model file. modelType also picks the branch that
	 * ApplyListener runs.
	 */
	String fileType = null;
	String modelType = null;
	/**
	 * Enabling Apply always takes both flags being true. update does not reset them, so after
	 * update they may still be true while the button is disabled.
	 */
	boolean readModel = false;
	boolean readData = false;
	
	/**
	 * One field per model kind. Apply uses only the one named by modelType, and objects from
	 * earlier loads stay assigned.
	 */
	LinearRegression linearRegression = null;
	DiscriminantAnalysis discriminantAnalysis = null;
	LogisticRegression logisticRegression = null;
	NaiveBayes naiveBayes = null;
	KNN kNN = null;
	DecisionTree decisionTree = null;
	NeuralNetworks neuralNetworks = null;
	
	/**
	 * Set by updateTable and changed in place by ApplyListener, which adds or replaces a column.
	 */
	TraceisDataTable table = null;
	
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;

	TraceisUI traceisUI = null;
	TraceisApplyModelPanel applyModelPanel = null;
	/**
	 * Self-reference that OpenDataListener passes to TraceisDataTablePreviewUI as the target
	 * panel.
	 */
	ApplySingleModelToolsPanel applySingleModelToolsPanel = null;
	
	   /**
	   * Constructs ApplySingleModelToolsPanel.
	   * @param	applyModelPanel	the TraceisApplyModelPanel on which this panel is contained.
	   */

	public ApplySingleModelToolsPanel(TraceisApplyModelPanel applyModelPanel) {
		
		// traceisUI must be set first because the background colour comes from it. No child
		// components are built here; update builds them.
		traceisUI = applyModelPanel.getTraceisUI();
		this.applyModelPanel = applyModelPanel;
		
		applySingleModelToolsPanel = this;
		
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout (new GridBagLayout());
		
	}

	/**
	* Updates the UI.
	*/

	public void update() {
				
		// Clearing first lets update be called repeatedly without stacking duplicate components.
		// It also puts both labels back to "Not selected".
		removeAll();
		
		GridBagConstraints c = new GridBagConstraints();

		openModelButton = new JButton ("Open model");
		openModelButton.addActionListener(new OpenModelListener());
		// A single constraints object is reused, so each setting carries over to later components
		// until it is overwritten. For example, anchor WEST and weighty 0 apply to every row, and
		// gridwidth 1 applies from the summary label on. Column 0 holds captions and column 1
		// holds values.
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		// A 30-pixel top inset separates the groups of controls. Rows using 2 pixels sit directly
		// under their heading.
		c.insets = new Insets (30, 2, 2, 2);
		add (openModelButton, c);

		openFileButton = new JButton ("Open data");
		openFileButton.addActionListener(new OpenDataListener());
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets (30, 2, 2, 2);
		add (openFileButton, c);
		
		JLabel summaryLabel = new JLabel ("Summary:");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets (30, 2, 2, 2);
		add (summaryLabel, c);
		
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets (2, 2, 2, 2);
		add (new JLabel ("Model type: "), c);
		
		modelLabel = new JLabel ("Not selected");
		c.gridx = 1;
		c.gridy = 3;
		c.insets = new Insets (2, 2, 2, 2);
		add (modelLabel, c);
		
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets (2, 2, 2, 2);
		add (new JLabel ("Data: "), c);
		
		dataLabel = new JLabel ("Not selected");
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets (2, 2, 2, 2);
		add (dataLabel, c);
		
		JLabel predictionNameLabel = new JLabel ("Prediction name: ");
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets (30, 2, 2, 2);
		add (predictionNameLabel, c);
		
		predictionNameField = new JTextField ("Prediction", 10);
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets (30, 2, 2, 2);
		add (predictionNameField, c);
		
		applyButton = new JButton ("Apply");
		applyButton.addActionListener(new ApplyListener());
		// Starts disabled whatever the flags hold. Only updateTable, the model listener or its
		// catch block enable it.
		applyButton.setEnabled(false);	
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets (30, 2, 2, 2);
		add (applyButton, c);
		
		// The filler sits in row 14 with weighty 1, so it takes the spare vertical space and
		// pushes the controls to the top. Rows 7 to 13 are empty and take no height.
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize (new Dimension (10, 200));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());		
		c.insets = new Insets (5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 14;
		c.weighty = 1;
		add (tempFiller, c);
		
	}
	
	/**
	* Updates the UI to include a new data table.
	* @param	table	the new data table.
	*/

	public void updateTable (TraceisDataTable table) {
		
		this.table = table;
		
		readData = true;
		
		// The old label is removed and a new one is added in the same cell (1, 4), rather than
		// changing its text.
		remove (dataLabel);
		
		// A table with 150 observations shows "150 observations".
		dataLabel = new JLabel (table.getNosObservations() + " observations");
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets (2, 2, 2, 2);
		add (dataLabel, c);
		
		if (readModel && readData) applyButton.setEnabled(true);
		else applyButton.setEnabled(false);		
	
		// validate makes the layout place the newly added label, and repaint then redraws it.
		validate();	
		this.repaint();
		
	}
	
   /**
	* The OpenModelListener class creates the FileChooser to open an existing predictive model.
	*/
	
	class OpenModelListener implements ActionListener {
	
		public void actionPerformed (ActionEvent e) {
		
			try {
			
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showOpenDialog(traceisUI.getTraceisFrame());
				
				if(option == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();
					
					// This reader only takes the two header lines. Each model's readModel reopens
					// the same path to parse the full file.
					BufferedReader in = new BufferedReader (new FileReader (file.getPath()));
	
					fileType = in.readLine();
					modelType = in.readLine();
					in.close();
										
					// Reset before the branches, so a model type that matches no branch leaves the
					// flag false and Apply disabled.
					readModel = false;

					// If the file has fewer than two lines, readLine returns null and equals
					// throws. The catch below prints it, leaves the labels unchanged and
					// disables Apply, since readModel is now false.
					if (modelType.equals("Linear Regression")) {
					
						// Each branch builds a fresh model object, and its readModel result
						// becomes the success flag.
						linearRegression = new LinearRegression(traceisUI);
						readModel = linearRegression.readModel(file.getPath());
						
					}
					
					else if (modelType.equals("Discriminant Analysis")) {					
					
						discriminantAnalysis = new DiscriminantAnalysis(traceisUI);
						readModel = discriminantAnalysis.readModel(file.getPath());
						
					}

					else if (modelType.equals("Logistic Regression")) {
					
						logisticRegression = new LogisticRegression(traceisUI);
						readModel = logisticRegression.readModel(file.getPath());
						
					}
					
					else if (modelType.equals("Naive Bayes")) {
					
						naiveBayes = new NaiveBayes(traceisUI);
						readModel = naiveBayes.readModel(file.getPath());
						
					}
					
					else if (modelType.equals("kNN")) {					
					
						kNN = new KNN(traceisUI);
						readModel = kNN.readModel(file.getPath());
						
					}
					
					else if (modelType.equals("CART")) {
					
						decisionTree = new DecisionTree(traceisUI);
						readModel = decisionTree.readModel(file.getPath());
						
					}	
					
					else if (modelType.equals("Neural Networks")) {
					
						neuralNetworks = new NeuralNetworks(traceisUI);
						readModel = neuralNetworks.readModel(file.getPath());
				
					}		
				
					remove(modelLabel);
					
					// The label shows the model type only when parsing succeeded and the first
					// line is exactly "Traceis 2009". Otherwise it shows "Unable to read model".
					// The button state below depends only on the two flags.
					if (readModel && fileType.equals("Traceis 2009")) modelLabel = new JLabel (modelType); 
					else modelLabel = new JLabel ("Unable to read model");
					
					GridBagConstraints c = new GridBagConstraints();
					c.gridx = 1;
					c.gridy = 3;
					c.insets = new Insets (2, 2, 2, 2);
					add (modelLabel, c);
					
					if (readModel && readData) applyButton.setEnabled(true);
					else applyButton.setEnabled(false);		
				
					validate();
					repaint();
						
				}
				
			}

			catch (Exception ex) {
				
				System.out.println (ex);
				// If the failure comes after the reset, readModel is false and Apply is disabled.
				// If opening the file fails before the reset, the earlier model, modelType and
				// flag remain in effect.
				applyButton.setEnabled(readModel && readData);
				
			}
		
		}		
			
	}	
	
   /**
	* The OpenDataListener class creates the FileChooser to open new data. This creates a TraceisDataTablePreviewUI
	* window to enable the user to choose the appropriate file import options.
	*/
	
	class OpenDataListener implements ActionListener {

		public void actionPerformed (ActionEvent e) {
	
			try {
			
				JFileChooser chooser = new JFileChooser();
				int option = chooser.showOpenDialog(traceisUI.getTraceisFrame());
				
				if(option == JFileChooser.APPROVE_OPTION) {

					File file = chooser.getSelectedFile();

					// The preview window gets the path, the version from traceisUI's key and this
					// panel.
					new TraceisDataTablePreviewUI(traceisUI, file.getPath(), traceisUI.getKey().getVersion(), applySingleModelToolsPanel);
					
				}
				
			}

			catch (Exception ex) {
				
				// Failures are only printed, and readData keeps its earlier value.
				System.out.println (ex);
				
			}
		
		}		
			
	}
	
	/**
	* Checks to see if a variable already exists.
	* @param	variableName	the name of the new variable to be checked for uniqueness.
	* @param	headers		the headers of the variables in the current dataset.
	* @return			<B>true</B> if a variable of name 'variableName' already exists in the current headers.
	*/
	
	public boolean variableAlreadyExists (String variableName, String[] headers) {

		// A linear scan with a case-sensitive exact match that checks every header without
		// stopping early. An empty array gives false, and a null header element throws
		// NullPointerException.
		boolean nameExists = false;

		for (int i = 0; i < headers.length; i++) {
		
			if (headers[i].equals(variableName)) nameExists = true;
		
		}
	
		return nameExists;	

	}

   /**
	* The ApplyListener class applies the selected model and updates the current dataset with a new variable.
	*/
	
	class ApplyListener implements ActionListener {

		public void actionPerformed (ActionEvent e) {
		
			// Headers are captured before the model runs, and the duplicate check uses this
			// snapshot.
			String[] currHeaders = table.getHeaderArray();
		
			String predictionName = predictionNameField.getText();
			
			// The branch follows modelType from the last model file. The kNN, CART and Neural
			// Networks classes expose getPrediction, while the others expose getPredictions.
			if (modelType.equals("Linear Regression")) {

				linearRegression.applyModel(table);
				String[] predictionVariable = linearRegression.getPredictions();
				
				// Removing a same-named column first means re-applying with the name "Prediction"
				// twice leaves one Prediction column that holds the latest results.
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);

				table.addVariable (predictionName, predictionVariable);

			}

			else if (modelType.equals("Discriminant Analysis")) {					

				discriminantAnalysis.applyModel(table);
				String[] predictionVariable = discriminantAnalysis.getPredictions();
				
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);
				
				table.addVariable (predictionName, predictionVariable);
				
			}

			else if (modelType.equals("Logistic Regression")) {

				logisticRegression.applyModel(table);
				String[] predictionVariable = logisticRegression.getPredictions();
				
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);

				table.addVariable (predictionName, predictionVariable);

			}

			else if (modelType.equals("Naive Bayes")) {

				naiveBayes.applyModel(table);				
				String[] predictionVariable = naiveBayes.getPredictions();
				
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);
				
				table.addVariable (predictionName, predictionVariable);
				
			}

			else if (modelType.equals("kNN")) {					
			
				kNN.applyModel(table);
				String[] predictionVariable = kNN.getPrediction();
				
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);

				table.addVariable (predictionName, predictionVariable);

			}

			else if (modelType.equals("CART")) {

				decisionTree.applyModel(table);	
				String[] predictionVariable = decisionTree.getPrediction();
				
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);

				table.addVariable (predictionName, predictionVariable);

			}

			else if (modelType.equals("Neural Networks")) {	

				neuralNetworks.applyModel(table);	
				String[] predictionVariable = neuralNetworks.getPrediction();				
		
				if (variableAlreadyExists (predictionName, currHeaders)) table.removeVariable(predictionName);
				
				table.addVariable (predictionName, predictionVariable);
				
			}	
		
			// The containing panel gets the modified table after whichever branch ran. If
			// modelType matches no branch, it gets the table unchanged.
			applyModelPanel.updateNewDataTable (table);
		
		}
	
	}

	public static void main  (String[] args) {

	}	
	
}
