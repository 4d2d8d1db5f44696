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

public class KNNToolsPanel extends JPanel {

	// Distance type constants
	static final String EUCLIDEAN = "Euclidean";
	static final String SQUARE_EUCLIDEAN = "Square Euclidean";
	static final String MANHATTEN = "Manhatten";
	static final String MAXIMUM = "Maximum";
	static final String MINKOWSKI_3 = "Minkowski (" + '\u03BB' + "=3)";
	static final String MINKOWSKI_4 = "Minkowski (" + '\u03BB' + "=4)";
	static final String MINKOWSKI_5 = "Minkowski (" + '\u03BB' + "=5)";
	static final String MAHALANOBIS = "Mahalanobis";
	static final String CANBERRA = "Canberra";
	static final String CORRELATION_COEFFICIENT = "Corr. coeff.";
	static final String SIMPLE_MATCHING = "Simple matching";
	static final String JACCARD = "Jaccard";
	static final String RUSSELL_RAO = "Russell and Rao";
	static final String DICE = "Dice";
	static final String ROGERS_TANIMOTO = "Rogers and Tanimoto";
	
	/**
	 * Must match the list currently shown in distanceComboBox; update() fills it with the
	 * non-binary list, which corresponds to this being false.
	 */
	boolean allBooleanVariables=false; // The goal of this boolean is to keep track of whether or no all variables selected are binary
	
	// Distance list initializations for both the full distance list, as well
	// as a list of non-boolean (continuous or categorical) variable distances
	String[] fullDistanceList=	{ EUCLIDEAN,
								  SQUARE_EUCLIDEAN,
								  MANHATTEN,
								  MAXIMUM,
								  MINKOWSKI_3,
								  MINKOWSKI_4,
								  MINKOWSKI_5,
								  MAHALANOBIS,
								  CANBERRA,
								  CORRELATION_COEFFICIENT,
								  SIMPLE_MATCHING,
								  JACCARD,
								  RUSSELL_RAO,
								  DICE,
								  ROGERS_TANIMOTO };
	
	String[] nonBooleanDistanceList={ EUCLIDEAN,
										SQUARE_EUCLIDEAN,
										MANHATTEN,
										MAXIMUM,
										MINKOWSKI_3,
										MINKOWSKI_4,
										MINKOWSKI_5,
										MAHALANOBIS,
										CANBERRA,
										CORRELATION_COEFFICIENT };
	
	String[] booleanDistanceList={ SIMPLE_MATCHING,
									JACCARD,
									RUSSELL_RAO,
									DICE,
									ROGERS_TANIMOTO };
	
	
	JList descriptorJList=null;
	
	JScrollPane listScroller=null;

	JComboBox responseComboBox=null;
	
	JComboBox distanceComboBox=null;
		
	JRadioButton manualKRadioButton=null;
	JSpinner manualKSpinner=null;
	
	JRadioButton autoKRadioButton=null;
	JSpinner fromSpinner=null;
	JSpinner toSpinner=null;
	
	JSpinner percentCrossValidationSpinner=null;
	
	JCheckBox exhaustiveVariableSearchCheckBox=null;
	JCheckBox savePropertiesCheckBox=null;
	JLabel predictionNameLabel=null;
	JLabel crossValidatePredictionNameLabel=null;

	JTextField predictionNameField=null;
	JTextField crossValidatedPredictionNameField=null;
	
	JButton buildModelButton=null;
	JButton saveModelButton=null;
	
	JFrame progressBarFrame=null;
	JProgressBar progressBar=null;
	JLabel status=null;
	Timer timer=null;
	
	KNN kNN=null;
	
	TraceisUI traceisUI=null;
	
	TraceisPredictionPanel predictionPanel=null;
	
	KNNToolsPanel kNNToolsPanel=null;
	
	// KNNToolsPanel constructor - initialize the object and set it's layout
	public KNNToolsPanel( TraceisPredictionPanel inputPredictionPanel ) {
		traceisUI=inputPredictionPanel.getTraceisUI();
		predictionPanel=inputPredictionPanel;
		kNNToolsPanel=this;
		setBackground( traceisUI.getDefaultToolsPanelBackground() );
		setLayout( new GridBagLayout() );
	}
	
	// Update contents of the ToolsPanel
	public void update() {
		// Clear components from frame
		removeAll();

		// Create constraints object
		GridBagConstraints c=new GridBagConstraints();
		
		JLabel selectVariableLabel=new JLabel( "Independent variables: " );
		c.anchor=GridBagConstraints.WEST;
		c.weighty=0;
		c.gridwidth=2;
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets( 10, 10, 2, 10 );
		
		add( selectVariableLabel, c );

		String[] variableList=VariableUtil.getNumericVariables(traceisUI.getDataTable());
		descriptorJList=new JList( variableList );
		descriptorJList.addListSelectionListener(new VariableListSelectionListener());		
		descriptorJList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		descriptorJList.setVisibleRowCount(-1);
		listScroller=new JScrollPane( descriptorJList );
		listScroller.setPreferredSize( new Dimension( 210, 130 ) );
		
		c.gridwidth=2;
		c.gridx=0;
		c.gridy=1;
		c.insets=new Insets( 2, 5, 10, 5 );

		add( listScroller, c );
		
		// Output variable combo-box
		JLabel responseLabel=new JLabel( "Response: " );
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=2;
		c.insets=new Insets( 10, 10, 2, 2 );

		add( responseLabel, c );

		String[] yHeaders=VariableUtil.getDelimeteredVariables(traceisUI.getDataTable());
		
		responseComboBox=new JComboBox( yHeaders );
		
		c.gridx=1;
		c.gridy=2;
		c.insets=new Insets( 10, 0, 2, 2 );

		add( responseComboBox, c );
		
		// Distance metric combo-box
		JLabel distanceLabel=new JLabel( "Distance: " );
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=4;
		c.insets=new Insets( 10, 10, 10, 10 );
		
		add( distanceLabel, c );
		
		distanceComboBox=new JComboBox( nonBooleanDistanceList );
		
		c.gridx=1;
		c.gridy=4;
		c.insets=new Insets( 10, 0, 10, 0 );
		
		add( distanceComboBox, c );
		
		JLabel kLabel=new JLabel( "Defining k" );
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.weighty=0;
		c.gridx=0;
		c.gridy=6;
		c.insets=new Insets( 10, 10, 2, 10 );
		
		add( kLabel, c );
		
		manualKRadioButton=new JRadioButton( "Manually set k:" );
		manualKRadioButton.setBackground( traceisUI.getDefaultToolsPanelBackground() );
		manualKRadioButton.setSelected( true );
		manualKRadioButton.addActionListener( new ChangeOptionsListener());
		
		c.gridwidth=2;
		c.gridx=0;
		c.gridy=7;
		c.insets=new Insets( 2, 20, 2, 2 );
		
		add( manualKRadioButton, c );
				
		// k is limited to the range 1 to 1000, the same bounds used for the automatic From and To
		// range.
		SpinnerNumberModel manualKModel=new SpinnerNumberModel( 10, 1, 1000, 1);
		manualKSpinner=new JSpinner( manualKModel );
		
		c.gridx=1;
		c.gridy=8;
		c.insets=new Insets( 2, 2, 2, 2 );
		
		add( manualKSpinner, c );

		autoKRadioButton=new JRadioButton( "Automatically set k:" );
		autoKRadioButton.setBackground( traceisUI.getDefaultToolsPanelBackground() );
		autoKRadioButton.setSelected( false );
		autoKRadioButton.addActionListener( new ChangeOptionsListener());
		
		c.gridwidth=2;
		c.gridx=0;
		c.gridy=9;
		c.insets=new Insets( 2, 20, 2, 2 );
		
		add( autoKRadioButton, c );

				
		JLabel fromLabel=new JLabel( "From: " );
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.weighty=0;
		c.gridx=0;
		c.gridy=10;
		c.insets=new Insets( 2, 40, 2, 2 );
		
		add( fromLabel, c );
		
		SpinnerNumberModel fromKModel=new SpinnerNumberModel( 1, 1, 1000, 1);
		fromSpinner=new JSpinner( fromKModel );
		fromSpinner.setEnabled( false );
		
		c.gridx=1;
		c.gridy=10;
		c.insets=new Insets( 2, 2, 2, 2 );
		
		add( fromSpinner, c );

		JLabel toLabel=new JLabel( "To: " );
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.weighty=0;
		c.gridx=0;
		c.gridy=11;
		c.insets=new Insets( 2, 40, 2, 2 );
		
		add( toLabel, c );
		
		SpinnerNumberModel toKModel=new SpinnerNumberModel( 50, 1, 1000, 1);
		toSpinner=new JSpinner( toKModel );
		toSpinner.setEnabled( false );
		
		c.gridx=1;
		c.gridy=11;
		c.insets=new Insets( 2, 2, 2, 2 );
		
		add( toSpinner, c );

		
		JLabel crossValidationLabel=new JLabel( "% cross-validation: " );
		c.gridwidth=2;
		c.gridx=0;
		c.gridy=12;
		c.insets=new Insets( 20, 10, 2, 10);
		
		add( crossValidationLabel, c );

		// Percentage of the data used for cross-validation, from 1 to 100, defaulting to 10.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 100, 1);
		percentCrossValidationSpinner = new JSpinner( spinnerModel );

		c.gridx=1;
		c.gridy=12;
		c.insets=new Insets( 20, 2, 2, 10 );
		
		add( percentCrossValidationSpinner, c );

		// Add the exhaustive search checkbox
		exhaustiveVariableSearchCheckBox=new JCheckBox( "All variable combinations" );
		exhaustiveVariableSearchCheckBox.setBackground( traceisUI.getDefaultToolsPanelBackground() );
		exhaustiveVariableSearchCheckBox.setSelected( false );
		exhaustiveVariableSearchCheckBox.addActionListener( new SavePropertiesListener() );

		c.gridwidth=2;
		c.gridx=0;
		c.gridy=13;
		c.insets=new Insets( 20, 10, 0, 5 );

		add( exhaustiveVariableSearchCheckBox, c );
		
		savePropertiesCheckBox=new JCheckBox( "Generate results" );
		savePropertiesCheckBox.setBackground( traceisUI.getDefaultToolsPanelBackground() );
		savePropertiesCheckBox.setSelected( false );
		savePropertiesCheckBox.addActionListener( new SavePropertiesListener() );

		c.gridwidth=2;
		c.gridx=0;
		c.gridy=14;
		c.insets=new Insets( 20, 10, 0, 5 );

		add( savePropertiesCheckBox, c );
		
		predictionNameLabel=new JLabel( "Prediction: " );
		predictionNameLabel.setEnabled( false );
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=15;
		c.insets=new Insets( 6, 20, 0, 5 );
		
		add( predictionNameLabel, c );
		
		predictionNameField=new JTextField( "kNN-Pred", 10 );
		predictionNameField.setEnabled( false );
		c.gridwidth=1;
		c.gridx=1;
		c.gridy=15;
		c.insets=new Insets( 6, 0, 0, 10 );
		
		add( predictionNameField, c );
		
		crossValidatePredictionNameLabel=new JLabel( "CV prediction: " );
		crossValidatePredictionNameLabel.setEnabled( false );
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=16;
		c.insets=new Insets( 6, 20, 0, 5 );
		
		add( crossValidatePredictionNameLabel, c );
		
		crossValidatedPredictionNameField=new JTextField( "kNN-Pred(CV)", 10 );
		crossValidatedPredictionNameField.setEnabled( false );
		c.gridwidth=1;
		c.gridx=1;
		c.gridy=16;
		c.insets=new Insets( 6, 0, 0, 10 );
		
		add( crossValidatedPredictionNameField, c );
		
		// Add the build model button
		buildModelButton=new JButton( "Build model" );
		// Disabled until at least one independent variable is selected; the selection listener
		// turns it on.
		buildModelButton.setEnabled( false );
		buildModelButton.addActionListener( new BuildModelListener() );
		
		c.gridx=1;
		c.gridy=17;
		c.insets=new Insets( 20, 10, 10, 10 );
		c.anchor=GridBagConstraints.EAST;
		
		add( buildModelButton, c );
		
		saveModelButton=new JButton( "Save model" );
		saveModelButton.addActionListener( new SaveModelListener() );
		// The model survives update(), so Save model stays enabled after a rebuild of the panel if
		// a model has already been built.
		if( kNN==null ) {
			saveModelButton.setEnabled( false );			
		} else {
			saveModelButton.setEnabled( true );			
		}
		
		c.gridx=0;
		c.gridy=17;
		c.insets=new Insets( 20, 10, 10, 10 );
		c.anchor=GridBagConstraints.EAST;
		
		add( saveModelButton, c );

		// Create a temp jpanel to use as a filler
		JPanel tempFiller=new JPanel();
		tempFiller.setPreferredSize( new Dimension( 5, 5 ) );
		tempFiller.setBackground( traceisUI.getDefaultToolsPanelBackground() );
		
		c.insets=new Insets( 5, 5, 5, 5 );
		c.gridx=0;
		c.gridy=18;
		c.weighty=1.0;
		
		add( tempFiller, c );
	
	}

	class SavePropertiesListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			if( savePropertiesCheckBox.isSelected() ) {
				predictionNameLabel.setEnabled( true );
				crossValidatePredictionNameLabel.setEnabled( true );
				predictionNameField.setEnabled( true );
				crossValidatedPredictionNameField.setEnabled( true );
			} else {
				predictionNameLabel.setEnabled( false );
				crossValidatePredictionNameLabel.setEnabled( false );
				predictionNameField.setEnabled( false );
				crossValidatedPredictionNameField.setEnabled( false );				
			}
		}
	}
	
	/**
	 * Simply used to react when a user changes the options type
	 */
	class ChangeOptionsListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
				// The two radio buttons are not in a ButtonGroup, so each one clears the other
				// here to keep exactly one selected.
				if( e.getSource()==manualKRadioButton ) {
					autoKRadioButton.setSelected( false );
					manualKSpinner.setEnabled( true );
					fromSpinner.setEnabled( false );
					toSpinner.setEnabled( false );
				} else if( e.getSource()==autoKRadioButton ) {
					manualKRadioButton.setSelected( false );
					manualKSpinner.setEnabled( false );
					fromSpinner.setEnabled( true );
					toSpinner.setEnabled( true );
				}
		}
	}
	
	/**
	 * The job of this listener is to enable the Build model button once at least one
	 * 'Independent Variable' is selected
	 */
	public class VariableListSelectionListener implements ListSelectionListener {
		public void valueChanged( ListSelectionEvent e ) {
			// Retrieve the selected variables
			Object[] objs=descriptorJList.getSelectedValues();
			
			// Disable the build model button if 0 variables are selected
			if( objs.length==0 ) {
				buildModelButton.setEnabled( false );
			} else {
				buildModelButton.setEnabled( true );
			}
			
			// Need to check to see if the selected variables are all boolean
			boolean currentlyAllBoolean=true;
			for( int i=0; i<objs.length; i++ ) {
				String currVariable=(String)objs[ i ];
				VariableMetaData metaData=traceisUI.getDataTable().getMetaData( currVariable );
				if( metaData.getIsBinary()==false ) {
					currentlyAllBoolean=false;
				}
			}
			
			// If currentlyAllBoolean is different from allBoolean, we need to update the 
			// contents of the distanceComboBox
			if( currentlyAllBoolean!=allBooleanVariables ) {
				// If all are boolean use the booleanDistanceList
				if( currentlyAllBoolean==true ) {
					distanceComboBox.removeAllItems();
					for( int j=0; j<booleanDistanceList.length; j++ ) {
						distanceComboBox.addItem( booleanDistanceList[ j ] );
					}
				} else { // use the nonBooleanDistanceList
					distanceComboBox.removeAllItems();
					for( int j=0; j<nonBooleanDistanceList.length; j++ ) {
						distanceComboBox.addItem( nonBooleanDistanceList[ j ] );
					}				
				}
				
				// Store the state of allBooleanVariables
				allBooleanVariables=currentlyAllBoolean;
			}
		}
	}

	/**
	 * ProgressBarPanel is simply the panel with the center progress bar that
	 * pops up when the k-nearest neighbors calculations are being run. 
	 */
	class ProgressBarPanel extends JPanel {
		public ProgressBarPanel() {
			setLayout( new GridBagLayout() );
			GridBagConstraints c=new GridBagConstraints();
			
			// Add the progress bar
			c.gridx=0;
			c.gridy=0;
			c.insets=new Insets( 30, 30, 10, 10 );
			c.fill=GridBagConstraints.HORIZONTAL;

			progressBar=new JProgressBar( 0, 100 );
			progressBar.setValue( 0 );
			progressBar.setStringPainted( true );
	
			add( progressBar, c );

			// Add the cancel button
			c.fill=GridBagConstraints.NONE;
			
			c.gridx=1;
			c.gridy=0;
			c.insets=new Insets( 30, 10, 10, 30 );

			JButton cancelButton=new JButton( "Cancel" );
			cancelButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// Cancel only asks the running model to stop; the timer still closes the
					// dialog once the model reports that processing has ended.
					kNN.stop();
				}
			});
			
			add( cancelButton, c );
			
			// Add the status text
			c.gridx=0;
			c.gridy=1;
			c.gridwidth=2;
			c.anchor=GridBagConstraints.WEST;
			c.insets=new Insets( 10, 30, 30, 30 );
			
			status=new JLabel( "Regression..." );
			add( status, c );
			
			// Add the timer
			timer=new Timer( 100, new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					progressBar.setValue( kNN.getprogressPercent() );
					status.setText( kNN.getProgressStatus() );
					// Once the model reports that it is no longer processing, polling stops, Build
					// model is enabled again, the wait cursor is cleared and the dialog is hidden.
					if ( kNN.getIsProcessing()==false ) {
						timer.stop();
						buildModelButton.setEnabled( true );
						predictionPanel.setCursor( null );
						progressBarFrame.setVisible( false );
					} 
				}
			});
		}
	}
	
	/**
	 * This method simply checks whether the variableName that is input exists in the datatable currently
	 * @param variableName
	 * @return
	 */
	public boolean variableAlreadyExists( String variableName ) {
		boolean nameExists=false;
		String[] existingHeaderNames=traceisUI.getDataTable().getHeaderArray();
		// The loop keeps going after a match; the result is true if any header equals the name,
		// comparing case-sensitively.
		for( int i=0; i<existingHeaderNames.length; i++ ) {
			if( existingHeaderNames[ i ].equals( variableName ) ) {
				nameExists=true;
			}
		}
		
		return nameExists;
	}
	
	/**
	 * KNNThread inputs the user's settings for calculation of k nearest neighbors to the KNN class
	 */
	public class KNNThread extends Thread {
		public void run() {
			// Test to see if user selected all possible descriptor variable combinations, if so, determine which
			// independent variable gives the highest descriptor combination
			Object[] descriptorListObjects=descriptorJList.getSelectedValues();
			String[] descriptorList=new String[ descriptorListObjects.length ];
			for( int i=0; i<descriptorListObjects.length; i++ ) {
				Object obj=descriptorListObjects[ i ];
				descriptorList[ i ]=(String)obj;
			}
	
			String selectedResponse=(String)responseComboBox.getSelectedItem();
			// k is read from the manual spinner even in automatic mode, where it is still passed
			// to the exhaustive search.
			Integer k=(Integer)manualKSpinner.getValue();	
			Integer percentCrossValidation=(Integer)percentCrossValidationSpinner.getValue();
	
			String predictionName=predictionNameField.getText();
			String crossValName=crossValidatedPredictionNameField.getText();
			
			String similarityType=(String)distanceComboBox.getSelectedItem();
			
			
			// When the exhaustive option is checked, the selection is replaced by the best-scoring
			// subset before the final model is built with the same k settings.
			if (exhaustiveVariableSearchCheckBox.isSelected() ) {
				descriptorList=findOptimalDescriptorList(
					descriptorList,
					selectedResponse, similarityType,
					k.intValue(),percentCrossValidation.intValue());
				if (descriptorList == null) {
					kNN.setProcessing(false);
					return;
				}
			}
			
			if(manualKRadioButton.isSelected()) {
				kNN.manualKNN(descriptorList, selectedResponse, similarityType, 
						k, percentCrossValidation );
			} else if (autoKRadioButton.isSelected()) {
				Integer from=(Integer)fromSpinner.getValue();
				Integer to=(Integer)toSpinner.getValue();
				kNN.autoKNN(descriptorList, selectedResponse, similarityType, 
						from, to,percentCrossValidation);
			}
			
			if( savePropertiesCheckBox.isSelected() ) {
				String[]	predictionVariable=kNN.getPrediction();
				
				// If the name already exists in the datatable, we need to remove it before we can add a new variable
				if( variableAlreadyExists( predictionName ) ) {
					traceisUI.getDataTable().removeVariable( predictionName );
				}
				
				// Add the prediction variable
				traceisUI.getDataTable().addVariable( predictionName, predictionVariable );
				
				String[] crossValidatedPrediction=kNN.getCrossValidatedPrediction();
				
				// Add the cross validation prediction column
				if( crossValidatedPrediction!=null ) {
					if( variableAlreadyExists( crossValName ) ) {
						traceisUI.getDataTable().removeVariable( crossValName );
					}
					traceisUI.getDataTable().addVariable( crossValName, crossValidatedPrediction );
				}
			}
				
			//Fill up datatable
			traceisUI.updateDataTable();		
			
			//refresh plots and tools panel			
			predictionPanel.updateKNNDisplay(kNN);
			// This runs on the worker thread, after the data table has been refilled and the KNN
			// display updated.
			traceisUI.setpreventDeleteFlag(true);
		}
	}
	
	public String[] findOptimalDescriptorList(
		String[] descriptorList,
		String responseName, String similarityType,
		int k, int crossValidationPercent ) {
			
		try {
			
			// The shared kNN is marked as processing so that the progress timer keeps the dialog
			// open while combinations are tried, before the final model itself starts.
			kNN.setProcessing(true);
			kNN.setProgressStatus( "Generating all variable combinations..." );

			// Log the results of each combination to a text file
			String resultsFileName="Resources/KNN_LOG.txt";
			// The log file is opened without appending, so each exhaustive run overwrites the
			// results of the previous run.
			FileOutputStream modelFile=new FileOutputStream( resultsFileName );
			
			// Determine the Vector of String[] of all possible combinations
			Vector allDescriptorCombinations=PredictionUtils.exhaustiveSearch( descriptorList );	
			
			String[] bestCombination=null;
			double bestAcc=Double.NEGATIVE_INFINITY;
			
			// Loop through all of the possible combinations, and pass these combinations to the KNN class
			// variables one at a time
			for( int i=0; i<allDescriptorCombinations.size(); i++ ) {
				String[] currDescriptorCombination=(String[])allDescriptorCombinations.elementAt( i );
				// Progress is the fraction of combinations started so far: with 255 combinations,
				// i=51 gives (51/255)*100 = 20, and the value never reaches 100 inside the loop.
				int progressPercent=(int)( ((double)i)/allDescriptorCombinations.size()*100 );
				kNN.setProgressPercent( progressPercent );

				kNN.setProgressStatus( "Testing variable combination: "+i+" of "+allDescriptorCombinations.size() );

				// A failure on one combination is printed and the loop moves on to the next one,
				// so a single bad subset does not stop the search.
				try { 
					// Each combination gets its own KNN so the shared kNN, which the progress
					// timer reads, keeps showing overall progress and is not overwritten by trial
					// models.
					KNN currKNN=new KNN(traceisUI);									
					
					// Build a model for the current combination with the same settings as KNNThread
					if(manualKRadioButton.isSelected()) {
						currKNN.manualKNN(currDescriptorCombination, responseName, similarityType, 
								k, crossValidationPercent );
					} else if (autoKRadioButton.isSelected()) {
						Integer from=(Integer)fromSpinner.getValue();
						Integer to=(Integer)toSpinner.getValue();
						currKNN.autoKNN(currDescriptorCombination, responseName, similarityType, 
								from, to,crossValidationPercent);
					}
							
					String[] actualString=traceisUI.getDataTable().getVariable( responseName );
					String[] crossValidatedPrediction=currKNN.getCrossValidatedPrediction();
					VariableMetaData metaData=traceisUI.getDataTable().getMetaData( responseName );
					String currAccuracy=null;
					Double currAccuracyDouble=null;
					// Continuous responses are scored by the correlation of the cross-validated
					// prediction with the actual values, and every other type by categorical
					// accuracy; in both cases a larger value counts as better.
					if( metaData.getType()==VariableMetaData.CONTINUOUS ) { // if continuous, use the correlation coefficient
						double[] actual=PredictionUtils.convertStringToDoubleArray(actualString);
						double[] predicted=PredictionUtils.convertStringToDoubleArray(crossValidatedPrediction);
						
						currAccuracy=PredictionUtils.correlationCoefficient(actual,predicted);
						currAccuracyDouble=new Double( currAccuracy );
					} else { // If categorical or mixed
						currAccuracy=PredictionUtils.categoricalAccuracy( actualString, crossValidatedPrediction );
						currAccuracyDouble=new Double( currAccuracy );
					}
					// Strictly greater keeps the first combination that reaches a given score;
					// because bestAcc starts at negative infinity, any finite score replaces it,
					// and if every combination throws, bestCombination stays null.
					if( currAccuracyDouble>bestAcc ) {
						bestAcc=currAccuracyDouble;
						bestCombination=currDescriptorCombination;
					}
					
					System.out.print( "Accuracy: "+currAccuracyDouble+", K="+currKNN.getK()+"," );
					(new PrintStream( modelFile )).print( "Accuracy: "+currAccuracyDouble+", K="+currKNN.getK()+"," );
					
					for( int j=0; j<currDescriptorCombination.length; j++ ) {
						if( j!=currDescriptorCombination.length-1 ) {
							System.out.print( currDescriptorCombination[ j ]+"," );
							(new PrintStream( modelFile )).print( currDescriptorCombination[ j ]+"," );
						}
						else {
							System.out.println( currDescriptorCombination[ j ] );
							(new PrintStream( modelFile )).println( currDescriptorCombination[ j ] );
						}
					}
					currKNN=null;
				}  catch( Exception e ) {
					System.out.println( e );
				}
			}
			
			modelFile.close();
			
			return bestCombination;
		} catch( Exception e ) {
			System.out.println( e );
			// Any failure outside the per-combination loop, such as being unable to open the log
			// file, returns the original selection instead of throwing, so the caller carries on
			// with the selected descriptors.
			return descriptorList;
		}
	}
	
	/**
	 * BuildModelListener is used to start the calculation of k nearest neighbors by starting new threads
	 */
	class BuildModelListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			boolean continueOperation=true;
			if( exhaustiveVariableSearchCheckBox.isSelected() ) {
				// The exhaustive search builds a model for every combination of the selected
				// variables, so the work grows quickly with each extra variable; nine or more are
				// refused here before any frame or thread is created.
				if( descriptorJList.getSelectedValues().length<=8 ) {
					// continueOperation is already true
				} else {
					JOptionPane.showMessageDialog( traceisUI.getTraceisFrame(), "Please select less than 9 variables with the 'All Varaibles Combination' option");
					continueOperation=false;
				}
			}
			
			if( continueOperation ) {
				buildModelButton.setEnabled( false );
				// Create the progress bar frame
				progressBarFrame=new JFrame( "k-nearest neighbors progress" );
			
				// Add a jpanel with the progress bar to the jframe
				JPanel progressBarPanel=new ProgressBarPanel();
				progressBarPanel.setOpaque( true );
				progressBarFrame.setContentPane( progressBarPanel );
				progressBarFrame.pack();
		
				// Determine the width of the screen
				Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
				int screenWidth=screen.width;
				int screenHeight=screen.height;
		
				Dimension window=progressBarFrame.getSize();
				int windowWidth=window.width;
				int windowHeight=window.height;
		
				int x=( screenWidth/2 ) - ( windowWidth/2 );
				int y=( screenHeight/2 ) - ( windowHeight/2 );
		
				// Set the position of the frame so it is centered on the screen
				progressBarFrame.setBounds( x, y, windowWidth, windowHeight);
				progressBarFrame.setVisible( true );
					
				predictionPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		
				// Create new KNN object called kNN
				kNN=new KNN( traceisUI );
					
				// Start a new KNNThread
				KNNThread kNNThread=new KNNThread();
					
				kNNThread.start();
					
				// The timer is created inside ProgressBarPanel, so it exists only after the panel
				// above has been constructed; it polls the model every 100 ms and closes the
				// dialog when processing ends.
				timer.start();
			}
		}
	}
	
	/**
	 * Use SaveModelListener to save the current model being displayed for prediction
	 */
	class SaveModelListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			try {
				JFileChooser chooser=new JFileChooser();
				int option=chooser.showSaveDialog( traceisUI.getTraceisFrame() );
				if( option == JFileChooser.APPROVE_OPTION ) {
					File file=chooser.getSelectedFile();
					// An existing file is overwritten only after the user confirms; choosing No
					// saves nothing.
					if( file.exists() ) {
						int n=JOptionPane.showConfirmDialog(
							traceisUI.getTraceisFrame(), "Would you like to overwrite the existing file?",
							"Saving model option", JOptionPane.YES_NO_OPTION);
							if( n==JOptionPane.YES_OPTION ) {
								kNN.saveModel( file.getPath() );
							}
					} else {
							kNN.saveModel( file.getPath() );
					}
				}
			} catch( Exception ex ) {
					System.out.println( ex ); 
			}
		}
	}
	
	public static void main( String[] args ) {

	}

}
