package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class NaiveBayes {

	String[] descriptorNames = null;
	String responseName = null;
	
	String[][] x = null;
	String[] y = null;
	
	String[] crossValidatedPrediction = null;
	String[] crossValidatedProbability = null;
	
	String[] finalPredictions = null;
	String[] finalProbability = null;
	
	int progressPercent = 0;
	String progressStatus = "Naive Bayes ...";
	boolean processing = false;
	
	TraceisUI traceisUI = null;
	
	public NaiveBayes(TraceisUI traceisUI){
	
		this.traceisUI = traceisUI;
		
	}
	
	
	public int getprogressPercent(){
		return progressPercent;
	}
	
	public String getProgressStatus(){
		return progressStatus;
	}
	
	public boolean getIsProcessing(){
		return processing;
	}
	
	
	public void setProcessing(boolean processingStatus){
		processing = processingStatus;
	}
	
	
	public void setProgressStatus(String status){
		progressStatus = status;
	}
	
	public void setProgressPercent(int percent){
		progressPercent = percent;
	}
	
	public void stop(){
		processing = false;
	}

	public String[] getDescriptorNames(){
		return descriptorNames;
	}
	
	
	public String getResponseName(){
		return responseName;
	}
	
	
	public String[] getCrossValidatedPrediction(){
	
		return crossValidatedPrediction;
	
	}
	
	
	public String[] getCrossValidatedPredictionProb(){
	
		return crossValidatedProbability;
	
	}
	
	
	
	public String[] getPredictions(){
	
		return finalPredictions;
	
	}
	
	
	public String[] getPredictionsProb(){
	
		return finalProbability;
	
	}
	
	
	public void buildNaiveBayesModel(String[] descriptorNames, String responseName, int crossValidationPercent){
	
		System.out.println("Calculating Naive Bayes regression");
		processing = true;	
		this.descriptorNames = descriptorNames;
		this.responseName = responseName;
		
		int[] index = traceisUI.getDataTable().getIndex();
						
		crossValidatedPrediction = new String[index.length];
		crossValidatedProbability = new String[index.length];
						
		// create the test sets
		Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI,crossValidationPercent);
		Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI,testBitSets);
						
	
		// perform the cross validation	
		for(int i=0; i < testBitSets.size(); i++){
			
			// update the progress status
			progressPercent = (int)((double)i/(double)(testBitSets.size())*100.0);
			progressStatus = "Building regression model "+(i+1);
							
			BitSet currTestSet = (BitSet)testBitSets.elementAt(i);
			BitSet currTrainSet = (BitSet)trainBitSets.elementAt(i);

			// Each fold fills only its own test positions of the shared cross-validated arrays, so
			// after all folds every observation in the test sets has an out-of-sample prediction.
			String[][] testDescriptorVariables = getDescriptorVariables(currTestSet);
			String[][] trainingDescriptorVariables = getDescriptorVariables(currTrainSet);
			String[] trainingResponseVariable = getResponseVariable(currTrainSet);
				
			calculateNaiveBayes(currTestSet, 
								testDescriptorVariables, 
								crossValidatedPrediction, 
								crossValidatedProbability, 
								trainingDescriptorVariables, 
								trainingResponseVariable
							);
			
			
			
		}
		
		System.out.println("***Finished Cross Validation");	
		
		// now we build the model using all the observations
		
		// initialize the final prediction arrays
		finalPredictions = new String[index.length]; 
		finalProbability = new String[index.length];
		
		// create a list of observations to use
		BitSet allObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
		for(int i=0; i <index.length; i++ ){
			allObservations.set(index[i]);
		}
		
		
		// The full data is kept in x and y because the model is stored as its training rows and
		// saveModel and applyModel recount from them.
		x = getDescriptorVariables(allObservations);
		y = getResponseVariable(allObservations);
		
		// build the naive bayes model using all the data
		calculateNaiveBayes(allObservations,
							x,
							finalPredictions, 
							finalProbability, 
							x,
							y
						);	

		processing = false;
		
		System.out.println("Calculated naive Bayes");
	
	}
	
	
	
	// gets the values of the descriptor variables for the selected observations
	public String[][] getDescriptorVariables(BitSet selectedObservations){
	
		// Rows are packed in index order, so row k is the k-th selected observation met while
		// walking index.
		String[][] descriptorVariables = new String[selectedObservations.cardinality()][descriptorNames.length];
		int[] index = traceisUI.getDataTable().getIndex();
		
		int col = 0; // the current descriptor variable
		int nosSelectedObs =0; // the current index in the selected observations 
		
		//step through each column
		for(col=0; col < descriptorNames.length; col++){
	
			// get the x_col variables for all 
			String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
			
			nosSelectedObs = 0;
			
			// step through the rows	
			for(int row=0; row < index.length; row++){
			
				// check if it is an observation we need to keep
				if(selectedObservations.get(index[row])){
				
					// add the variable to the table			
					descriptorVariables[nosSelectedObs][col] = currVariable[row];
					nosSelectedObs++;
				}
					
			}
			
			
		}
		
		return descriptorVariables;
	
	}	
	
	
	
	public String[] getResponseVariable(BitSet selectedObservations){
	
		String[] responseVariable = new String[selectedObservations.cardinality()];
		int[] index = traceisUI.getDataTable().getIndex();
		int nosResponse = 0; // the current index in selected variables
		String[] currResponseVariable = traceisUI.getDataTable().getVariable(responseName);
		
		// step through the rows	
		for(int row=0; row<index.length; row++){
			
			// check if it is an observation we need to keep
			if(selectedObservations.get(index[row])){
				
				// add the response variable
				responseVariable[nosResponse] = currResponseVariable[row];
				nosResponse++;	
				
			}
			
		}
		
		return responseVariable;
		
	}
	
	
	
	
	public void calculateNaiveBayes(BitSet selectedTestObservations, 
									String[][] currTestDescriptors, 
									String[] prediction, 
									String[] probability,
									String[][] trainX,
									String[] trainY
								){
	
	
			// step through the observations and perform a prediction for each test set compound
			int[] index = traceisUI.getDataTable().getIndex();
			// Class labels are matched as the exact strings "1" and "0"; rows with any other
			// response value are counted in trainY.length for the priors but in neither class.
			int nosPosRows = countResponseRows(trainY,"1");
			int nosNegRows = countResponseRows(trainY,"0");
			int testID = 0;
					
			// testID only stays aligned because this loop walks index in the same order and with
			// the same membership test that built currTestDescriptors.
			for(int i=0; i < index.length; i++){
			
				// prediction and probability are indexed by position in the data table index,
				// while testID walks the compact test rows; both advance in the same row order as
				// getDescriptorVariables.
				if(selectedTestObservations.get(index[i])){
		
					// Uses the first test row to size the arrays, so an empty test descriptor
					// table throws here.
					double[] probEvidenceGivenPosHypothesis = new double[currTestDescriptors[0].length];
					double[] probEvidenceGivenNegHypothesis = new double[currTestDescriptors[0].length];
				
					// go along each descriptor in the test compound
					for(int j=0; j< currTestDescriptors[0].length; j++){
									
						// get the unique value of x_j for the current compound
						String currXValue = currTestDescriptors[testID][j];
						
						int nosPos = countRows(trainX, trainY,j,currXValue,"1");
						int nosNeg = countRows(trainX, trainY,j,currXValue,"0");
									
						// Raw frequency with no smoothing: one descriptor value never seen with a
						// class makes that class's product zero. A zero class count gives 0/0 =
						// NaN here.
						probEvidenceGivenPosHypothesis[j] = (double)nosPos/(double)(nosPosRows);
						probEvidenceGivenNegHypothesis[j] = (double)nosNeg/(double)(nosNegRows);
						
					}
					
					//calculate the posterior/prediction probability
					double sumPos = probEvidenceGivenPosHypothesis[0];
					for(int j=1; j < probEvidenceGivenPosHypothesis.length; j++){
					
						sumPos = sumPos * probEvidenceGivenPosHypothesis[j];
						
					}
					
					double sumNeg = probEvidenceGivenNegHypothesis[0];
					for(int j=1; j < probEvidenceGivenNegHypothesis.length; j++){
					
						sumNeg = sumNeg * probEvidenceGivenNegHypothesis[j];
						
					}
					
					// Score is likelihood times prior. For example, 30 positive rows out of 100
					// give a prior of 0.3, so sumPos 0.02 scores 0.006.
					double probPosScore = sumPos * ((double)nosPosRows/(double)(trainY.length));
					double probNegScore = sumNeg * ((double)nosNegRows/(double)(trainY.length));
					
					// make the prediction
					if(probPosScore>probNegScore){
					
						prediction[i] = "1";
						
					} else {
					
						prediction[i] = "0";
						
					}
								
					// make the probability - NaN if probPosScore and probNegScore are both zero.
					
					probability[i] = VariableUtil.significantFigures(probPosScore/(probPosScore+probNegScore));
					
					testID++;
										
			}
				
		}
				
	}
	
	
	
	public int countResponseRows(String[] y, String value){
	
		int count = 0;
		
		for(int i=0; i < y.length; i++){
		
			if(y[i].equals(value)){
				count++;
			}
		}
		
		return count;
		
	}
	
	
	
	/**
	 * Counts rows whose response equals responseValue and whose descriptor column equals
	 * descriptorValue; x and y must have the same row count and no null entries.
	 */
	public int countRows(String[][] x, String[] y, int descriptorVariable, String descriptorValue, String responseValue){
	
		int count = 0;
		
		for(int i=0; i < x.length; i++){
		
			if(y[i].equals(responseValue)){
			
				if(x[i][descriptorVariable].equals(descriptorValue)){
									
					count++;
				}
			
			}
		
		}
		
		return count;
		
	}
	
	
	
	// saves the model to file
	public void saveModel(String fileName){
	
		try{
		
			// File layout, one value per line: two header lines, descriptor count and names, x row
			// count, x column count, x row by row, then y count and the y values.
			FileOutputStream modelFile= new FileOutputStream(fileName);
			(new PrintStream(modelFile)).println("Traceis 2009");
			(new PrintStream(modelFile)).println("Naive Bayes");
			
			// print out the descriptor names
			(new PrintStream(modelFile)).println(descriptorNames.length+"");
			for (int i=0; i < descriptorNames.length; i++){
				(new PrintStream(modelFile)).println(descriptorNames[i]);
			}
			
			// print out x
			int nosXRows = x.length;
			// Reads the first row for the column count, so an empty x throws and ends up in the
			// save error dialog.
			int nosXCols = x[0].length;
			(new PrintStream(modelFile)).println(nosXRows+"");
			(new PrintStream(modelFile)).println(nosXCols+"");
			
			for(int i=0; i < nosXRows; i++){
				for(int j=0; j < nosXCols; j++){
					(new PrintStream(modelFile)).println(x[i][j]+"");
				}
			}
			
			// print out y
			int nosYRows =y.length;
			(new PrintStream(modelFile)).println(nosYRows+"");
			for(int i=0; i < nosYRows; i++){
				(new PrintStream(modelFile)).println(y[i]+"");
			}			
		
			modelFile.close();
			
		} catch (Exception e){
			
			System.out.println("Problem saving file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(),"Unable to save model.","Saving error",JOptionPane.ERROR_MESSAGE);
			
		}
		
	
	}
	
	
	
	// opens a naive Bayes model
	public boolean readModel(String fileName){
	
		int counter = 0;	
	
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
		
			// skip the two header lines
			in.readLine();
			in.readLine();
			String nosDescriptorsString = in.readLine();
			Integer nosDescriptors = new Integer(nosDescriptorsString);
			
			// read in the descriptor names
			descriptorNames = new String[nosDescriptors.intValue()];
			for(counter=0; counter< nosDescriptors.intValue(); counter++){
				String descriptorName = in.readLine();
				descriptorNames[counter] = descriptorName;
			}
			
			// read the x in
			String nosXRows = in.readLine();
			Integer nosXRowsInteger = new Integer(nosXRows);
			String nosXCols = in.readLine();
			Integer nosXColsInteger = new Integer(nosXCols);
			// A short file makes readLine return null, so missing values are stored as null and
			// show up later as NullPointerException in countRows.
			x = new String[nosXRowsInteger.intValue()][nosXColsInteger.intValue()];		
			for(int i=0; i < nosXRowsInteger.intValue(); i++){
				for(int j=0; j < nosXColsInteger.intValue(); j++){
					String currValue = in.readLine();
					x[i][j] = currValue;
				}
			}
			
			// read the y in - the stored y row count is skipped, the x row count is used
			in.readLine();
			// nosXRows is reused, so y is read with as many lines as x has rows.
			Integer nosYRowsInteger = new Integer(nosXRows);
			y = new String[nosYRowsInteger.intValue()];
			for(int i=0; i < nosYRowsInteger.intValue(); i++){
				String currValue = in.readLine();
				y[i] = currValue;
			}	
		
			in.close();
			
			return true;
			
		} catch(Exception e){
		
			// error while reading file
			System.out.println("Problem reading file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(),"Unable to read model.","Reading error",JOptionPane.ERROR_MESSAGE);
			
			return false;
			
		}
		
	} 	
	
	
	
	
	/**
	 * Fills only finalPredictions; finalProbability is left as it was.
	 */
	public void applyModel(TraceisDataTable table){
	
		finalPredictions = new String[table.getNosObservations()];
	
		// check if all of the required descriptor information is present in the table
		String[] targetHeaders = table.getHeaderArray();
		
		boolean allDescriptorsPresent = true;
		
		// step through each descriptor and check if it is present
		for(int i=0; i < descriptorNames.length; i++){
		
			String currHeader = descriptorNames[i];
			
			boolean headerPresent = false;
			
			// step through the current header names
			for(int j=0; j < targetHeaders.length; j++){
			
				if(targetHeaders[j].equals(currHeader)){
					headerPresent = true;		
				}
				
			}
			
			if(!headerPresent){
				allDescriptorsPresent = false;
			}
			
		}
		
		
		// if descriptors are present then we need to extract them from the table
		if(allDescriptorsPresent){
		
			Vector targetDescriptors = new Vector();
			
			for(int i=0; i < descriptorNames.length; i++){
			
				// get the list of numbers as a String[]
				String[] targetVariable = table.getVariable(descriptorNames[i]);
				targetDescriptors.addElement(targetVariable);
				
			}
		
			
			
			// put all of the data into a single table	
			String[][] testX = new String[table.getNosObservations()][descriptorNames.length];
			for(int i=0; i < table.getNosObservations(); i++){
			
				boolean valueInBounds = true;
				String outOfBoundsComment = "Out of bounds - ";
			
				for(int j=0; j < descriptorNames.length; j++){
				
					String[] currTargetVariable = (String[]) targetDescriptors.elementAt(j);
					String targetValue = currTargetVariable[i];
					testX[i][j] = targetValue;
					
				}
				
			}
			
			
			// predict for each compound
			for(int row=0; row < table.getNosObservations(); row++){
			
				
				// get the current compound from test descriptors
				String[][] currTestDescriptors = new String[1][descriptorNames.length];
				for(int col=0; col < descriptorNames.length; col++){
				
					currTestDescriptors[0][col] = testX[row][col];
				}
				
						
				// perform a prediction for the current compound
				int nosPosRows = countResponseRows(y,"1");
				int nosNegRows = countResponseRows(y,"0");
				int testID = 0;
					
			
	
					double[] probEvidenceGivenPosHypothesis = new double[currTestDescriptors[0].length];
					double[] probEvidenceGivenNegHypothesis = new double[currTestDescriptors[0].length];
				
					// go along each descriptor in the test compound
					for(int j=0; j< currTestDescriptors[0].length; j++){
									
						// get the unique value of x_j for the current compound
						String currXValue = currTestDescriptors[0][j];
						
						int nosPos = countRows(x, y,j,currXValue,"1");
						int nosNeg = countRows(x, y,j,currXValue,"0");
									
						// Same scoring as calculateNaiveBayes, applied to one row against the
						// stored x and y.
						probEvidenceGivenPosHypothesis[j] = (double)nosPos/(double)(nosPosRows);
						probEvidenceGivenNegHypothesis[j] = (double)nosNeg/(double)(nosNegRows);
						
					}
					
					//calculate the posterior/prediction probability
					double sumPos = probEvidenceGivenPosHypothesis[0];
					for(int j=1; j < probEvidenceGivenPosHypothesis.length; j++){
					
						sumPos = sumPos * probEvidenceGivenPosHypothesis[j];
						
					}
					
					double sumNeg = probEvidenceGivenNegHypothesis[0];
					for(int j=1; j < probEvidenceGivenNegHypothesis.length; j++){
					
						sumNeg = sumNeg * probEvidenceGivenNegHypothesis[j];
						
					}
					
					double probPosScore = sumPos * ((double)nosPosRows/(double)(y.length));
					double probNegScore = sumNeg * ((double)nosNegRows/(double)(y.length));
					
					// make the prediction
					if(probPosScore>probNegScore){
					
						finalPredictions[row] = "1";
						
					} else {
					
						finalPredictions[row] = "0";
						
					}
					
					testID++;
							
				}
		
		} else { 
		
			// descriptor information is missing
			for(int row=0; row < table.getNosObservations(); row++){
					
				// This text lands in the same array as the "1"/"0" predictions, so callers must
				// not assume only class labels.
				finalPredictions[row] = "missing descriptor values";
					
			}
		
		}	
	
	}
	
	
	
	
	public static void main(String[] args){		
	
	
		
	}

}
