package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Fits multiple linear or logistic regression models on columns of the data table held by
 * traceisUI. It keeps the fitted coefficients, the cross-validated and in-set predictions, the fit
 * statistics and each descriptor's min/max range, and can save, read and apply a model. The result
 * fields are overwritten by each fit or read, so the getters return the most recent run.
 */
public class Regression {
	
	boolean logistic = false;
	boolean linear = false;

	String[] descriptorNames = null;
	String responseName = null;
	String predictionName = null;
	String residualName = null;
	
	double[] minDescriptor = null;
	double[] maxDescriptor = null;
	
	// Order column
	String[] order = null;
	VariableMetaData orderMeta = null;
	    
	// Cross Validated Predictions
	String[] crossValidatedPrediction = null;
	
	// Cross Validated Residuals
	String[] crossValidatedResidual = null;
	
	// Cross Validated R-Square
	double crossValidatedRSquare = 0;
	
	// Coefficients
	double[] betaCoefficients = null;
	
	// In Set Predictions
	String[] predictions = null;
	String[] residuals = null;
	
	// Regression Statistics
	int nosObservations = 0;
	double multipleR = 0.0;
	double rSquare = 0.0;
	double adjustedRSquare = 0.0;
	double standardError = 0.0;	
	
	// Analysis of Variance
	int dfRegression = 0;
	double sumSquareRegression = 0.0;
	double meanSquareRegression = 0.0;
	double fTest = 0;
	double fTestSignificance = 0.0;
	
	int dfError = 0;
	double sumSquareError = 0.0;
	double meanSquareError = 0.0;
	
	int dfTotal = 0;
	double sumSquareY = 0.0;
	
	// Coefficients diagnostics
	double[] standardErrorCoeff = null;
	double[] tTestCoeff = null;
	double[] pValueCoeff = null;
	
	// concordance and error rate
	double concordance = 0.0;
	double errorRate = 0.0;
	
	double specificity = 0.0;
	double sensitivity = 0.0;
	
	// progress
	int progressPercent = 0;
	String progressStatus = "Regression...";
	
	boolean processing = false;
	
	////////////////////////////////////////////////////////////////
	
	TraceisUI traceisUI = null;
	
	public Regression(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
	}
	
	/**
	 * progressPercent is set before each fold is built, so during the run it reaches at most
	 * (k-1)/k*100, e.g. 80 for 5 folds.
	 */
	public int getprogressPercent() {
		return progressPercent;
	}
	
	public String getProgressStatus() {
		return progressStatus;
	}
	
	public boolean getIsProcessing() {
		return processing;
	}
	
	/**
	 * Only clears the flag. None of the loops in this class reads it.
	 */
	public void stop() {
		processing = false;
	}
	////////////////////////////////////////////////////////////////
	
	public boolean getIsLogistic() {
		return logistic;
	}
	
	public String[] getDescriptorNames() {
		return descriptorNames;
	}
	
	public String getDescriptorName() {
		return descriptorNames[0];
	}

	public String getResponseName() {
		return responseName;
	}
	
	public String getPredictionName() {
		return predictionName;
	}

	public String getResidualName() {
		return residualName;
	}
		
	public String[] getCrossValidatedPrediction() {
		return crossValidatedPrediction;
	}

	public String[] getCrossValidatedResidual() {
		return crossValidatedResidual;
	}
	
	public double getCrossValidatedRSquare() {
		return crossValidatedRSquare;
	}
	
	public String[] getOrder() {
		return order;
	}
	
	public VariableMetaData getOrderMeta() {
		return orderMeta;
	}

	public double[] getBetaCoefficients() {
		return betaCoefficients;
	}
	
	public String[] getPredictions() {
		return predictions;
	}
	
	public String[] getResiduals() {
		return residuals;
	}
	
	public double getConcordance() {
		return concordance;
	}
	
	public double getErrorRate() {
		return errorRate;
	}
	
	////////////////////////////////////////////////////////////
	
	public void multipleLinearRegression(String[] descriptorNames, String responseName, int crossValidationPercent, String predictionName, String residualName) {
		
		System.out.println("Calculating multiple linear regression");
		
		processing = true;
		
		linear = true;
		logistic = false;
		
		// SET DESC AND RESP ***************************************
		
		// Set descriptors
		this.descriptorNames = descriptorNames;

		// Set response
		this.responseName = responseName;
		
		// SET PREDICTION
		this.predictionName = predictionName;
		
		// SET RESIDUAL
		this.residualName = residualName;
		
		// FIND MIN AND MAX in order to determine the applicability domain
		findMinMaxDescriptors();
		
		// GET INDEX
		int[] index = traceisUI.getDataTable().getIndex();
		
		
		// CROSS VALIDATION **********************************************************
		
		// Set up the strings which will be used to display the results
		crossValidatedPrediction = new String[index.length];
		
		// find the test sets which will be used to cross validate the regression
		Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, crossValidationPercent);
		
		// Build up the train Sets from the test sets
		Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);
		
		// For each Train Test set build the regression model and predict the test set
		for (int i = 0; i < testBitSets.size(); i++) {
			
			// update the progress bar
			progressPercent = (int)((double)i / (double)testBitSets.size() * 100.0);
			progressStatus = "Building regression model "+(i+1);
			
			// Get the current test set
			BitSet currTestSet = (BitSet)testBitSets.elementAt(i);
			
			// Get the current train set
			BitSet currTrainSet = (BitSet)trainBitSets.elementAt(i);
			
			//--- BUILD REGRESSION MODEL ---// 
			
			// find the X and the Y variables to use for the current regression model, we need to find those in the current train set
			double[][] trainingDescriptorVariable = new double[currTrainSet.cardinality()][descriptorNames.length + 1];
			double[][] trainingResponseVariable = new double[currTrainSet.cardinality()][1];
			
			int count = 0;
			
			// set the constant " 1 " column
			for (int j = 0; j < currTrainSet.cardinality(); j++) {
				trainingDescriptorVariable[j][0] = 1.0;
			}
			
			// Then find all of the other which are represented in this train Set
			
			for (int col = 0; col < descriptorNames.length; col++) {
				
				String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
				count = 0;
				for (int row = 0; row < index.length; row++) {
					
					// Train-set membership is tested on the row's index entry, but the value is
					// read by the row's position in the variable array. Rows are added in table
					// order, so row count of the X matrix lines up with row count of the Y matrix.
					if (currTrainSet.get(index[row])) {
						
						Double value = new Double(currVariable[row]);
						trainingDescriptorVariable[count][col+1] = value;
						count++;
					}	
				}	
			}
			
			// Then find the response variable for the training set
			count = 0;
			
			for (int row = 0; row < index.length; row++) {	
				
				String[] currResponseVariable = traceisUI.getDataTable().getVariable(this.responseName);
				
				if (currTrainSet.get(index[row])) {
					
					// using doubles of course!
					Double value = new Double(currResponseVariable[row]);
					trainingResponseVariable[count][0] = value;
					
					count++;
				}
			}
			
			// Build regression model
			// BETA = (XT.X)^-1 . (XT .Y)
			double[][] transposeX = MatrixUtil.transpose(trainingDescriptorVariable);
			
			double[][] xTransposeMultipleX = MatrixUtil.multiply(transposeX, trainingDescriptorVariable);
			
			// X'X is singular when a descriptor is a linear combination of others, or when the
			// train set has fewer rows than descriptors plus one.
			double[][] inverseTerm = MatrixUtil.invert(xTransposeMultipleX);
			
			double[][] threeTerms = MatrixUtil.multiply(inverseTerm, transposeX);
			
			double[][] beta = MatrixUtil.multiply(threeTerms, trainingResponseVariable);	
			
			//--- PREDICT TEST SET ---//
			
			for (int j = 0; j < index.length; j++) {
				
				if (currTestSet.get(index[j])) {
					
					// set up the current descriptors
					double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
					
					// set the constant value
					currTestDescriptors[0][0] = 1.0;
					
					// get the descriptor values we need to make the prediction
					for (int col = 0; col < descriptorNames.length; col++) {
						
						
						String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
						
						Double value = new Double(variable[j]);
						
						currTestDescriptors[0][col+1] = value;
					}
					
					// Y = predict = X * beta
					double[][] prediction = MatrixUtil.multiply(currTestDescriptors, beta);
					
					// Only rows in the current test set are written, so each row's cross-validated
					// prediction comes from a model that did not see that row.
					crossValidatedPrediction[j] = VariableUtil.significantFigures(prediction[0][0]);
					
					// Check
					String[] actual = traceisUI.getDataTable().getVariable(responseName); 
					
					System.out.println(" Actual: "+actual[j]+" Predicted: "+crossValidatedPrediction[j]);
					
				}
			}
		}
				
		// CALCULATE CROSS VALIDATED RESIDUALS AND R-SQUARE*****************************

		// We need to calculate the cross validated residual
		// = response - cross validated prediction
		String[] fullResponse = traceisUI.getDataTable().getVariable(responseName);	
		crossValidatedResidual = new String[fullResponse.length];
		
		// Order numbers are 1-based row positions stored as strings, e.g. "1" to "n".
		order = new String[fullResponse.length];
		Vector orderVector = new Vector();
		
		double[] fullResponseDouble = new double[fullResponse.length];
		double[] crossValidatedPredictionDouble = new double[fullResponse.length];
				
		for (int i = 0; i < fullResponse.length; i++) {
			String responseString = fullResponse[i];
			String predictedString = crossValidatedPrediction[i];
			
			Double responseDouble = new Double(responseString);
			Double predictedDouble = new Double(predictedString);
			
			double residualValue = responseDouble.doubleValue() - predictedDouble.doubleValue();
			 
			String residualString = VariableUtil.significantFigures(residualValue);
			
			crossValidatedResidual[i] = residualString;
			
			fullResponseDouble[i] = responseDouble.doubleValue();
			crossValidatedPredictionDouble[i] = predictedDouble.doubleValue();
			order[i] =""+(i+1);
			orderVector.addElement(""+(i+1));
		}
		
		// CALCULATE CROSS VALIDATED RSQUARE ***********************************
		double corrCoeff = StatisticsCalculations.correlationCoefficient(fullResponseDouble, crossValidatedPredictionDouble);
		// The cross-validated R-square is the squared Pearson correlation between the actual
		// responses and the out-of-fold predictions, e.g. r = 0.9 gives 0.81. Unlike 1 - SSE/SSyy
		// it is never negative.
		crossValidatedRSquare = corrCoeff*corrCoeff;
		
		// SET ORDER META
		orderMeta = new VariableMetaData(orderVector);
	
		// Calculate regression of the whole dataset and get the model
		String[] firstData = traceisUI.getDataTable().getVariable(descriptorNames[0]);
		Vector data = new Vector(descriptorNames.length);
		for (int i = 0; i < descriptorNames.length; i++) {
			
			String currName = descriptorNames[i];
			
			String[] variable = traceisUI.getDataTable().getVariable(currName);
			
			data.addElement(variable);
		}
		
		// Create X
		double[][] x = new double[firstData.length][descriptorNames.length+1];
		
		// Set the first dimension in X - this is the constant term in the regression equation
		for (int j = 0; j < x.length; j++) {
			x[j][0] = 1.0;
		}
		
		// Set all of the other descriptor values into the X matrix
		for (int i = 0; i < descriptorNames.length; i++) {
			
			for (int j = 0; j < firstData.length; j++) {
				
				String[] currValue = (String[])data.elementAt(i);
				
				Double value = new Double(currValue[j]);
				
				x[j][i+1] = value.doubleValue();	
			}
		}
		
		// Create Y
		double[][] y = new double[firstData.length][1];
		
		// SET THE RESPONSE DATA
		String[] responseVariable = traceisUI.getDataTable().getVariable(this.responseName);
		for (int i = 0; i < responseVariable.length; i++) {
			
			Double value = new Double(responseVariable[i]);
			y[i][0] = value.doubleValue();
		}
		
		// X is an n x (p+1) matrix
		// Y is an n x 1 matrix
		
		// BETA = (XT.X)^-1 . (XT .Y)
		
		double[][] transposeX = MatrixUtil.transpose(x);
		
		double[][] xTransposeMultipleX = MatrixUtil.multiply(transposeX, x);
		
		double[][] inverseTerm = MatrixUtil.invert(xTransposeMultipleX);
		
		double[][] threeTerms = MatrixUtil.multiply(inverseTerm, transposeX);
		
		double[][] beta = MatrixUtil.multiply(threeTerms, y);	
		
		MatrixUtil.print(beta);
		
		nosObservations = y.length;
		int nosVariables = descriptorNames.length;
		
		// SET BETA COEFFICIENTS
		System.out.println();
		System.out.println();
		System.out.println("****************");
		System.out.println("Nos Observations: "+nosObservations);
		
		betaCoefficients = new double[beta.length];
		
		for (int i = 0; i < betaCoefficients.length; i++) {
			betaCoefficients[i] = beta[i][0];
		}
		
		// set the predictions using the beta coefficients
		
		// First calculate the Y predicted
		// PREDICT Y
		double[][] predictY = MatrixUtil.multiply(x, beta);
		
		// The residual = y actual - y predicted
		double[] residualValues = new double[y.length];
		
		predictions = new String[y.length];
		residuals = new String[y.length];
		
		for (int i = 0; i < nosObservations; i++) {
			residualValues[i] = y[i][0] - predictY[i][0];
			
			String predictionString = VariableUtil.significantFigures(predictY[i][0]);
			predictions[i] = predictionString;
		
			String residualString = VariableUtil.significantFigures(residualValues[i]);
			residuals[i] = residualString;
		}
		
		// Find the mean of Y
		double meanY = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			meanY = meanY + y[i][0];
		}
		meanY = meanY / (double)nosObservations;
		
		System.out.println("Mean Y: "+meanY);
		
		// Now calculate the SSE 
		sumSquareError = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			sumSquareError = sumSquareError + (((y[i][0] - predictY[i][0])))*((y[i][0] - predictY[i][0]));
		}
		
		System.out.println("SSE: "+sumSquareError);
		
		// Now calculate the SSyy
		sumSquareY = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			sumSquareY = sumSquareY + ((y[i][0] - meanY))*((y[i][0] - meanY));
		}
		
		System.out.println("SSyy: "+sumSquareY);
		
		// If every response value is equal, SSyy is 0 and this division yields NaN or infinity.
		rSquare = 1.0 - (sumSquareError/sumSquareY);
		
		System.out.println("R-Square: "+rSquare);
		// Adjusted R-square scales each sum of squares by its degrees of freedom: 1 -
		// (SSE/(n-p-1)) / (SSyy/(n-1)). For example n=10, p=2, SSE=7, SSyy=90 gives 1 -
		// (7/7)/(90/9) = 0.9. With n <= p+1 the first divisor is zero or negative.
		adjustedRSquare = 1.0 - (sumSquareError/(double)(nosObservations - nosVariables - 1)) / (sumSquareY/(double)(nosObservations - 1));
		System.out.println("Adjusted R-Square: "+adjustedRSquare);
	
		standardError = Math.sqrt(sumSquareError / (double)(nosObservations - nosVariables - 1));
		System.out.println("Standard Error: "+standardError);
		
		// ANALYSIS OF VARIANCE
		dfRegression = nosVariables;
		// With n observations and p descriptors the residual degrees of freedom are n-p-1, and
		// dfTotal adds back to n-1.
		dfError = nosObservations - nosVariables - 1;
		dfTotal = dfRegression + dfError;
		
		sumSquareRegression = sumSquareY - sumSquareError;
		
		// MEAN SQUARES
		meanSquareRegression = sumSquareRegression / (double)dfRegression;
		meanSquareError = sumSquareError / (double)dfError;
		
		// F TEST
		fTest = meanSquareRegression / meanSquareError;
		
		System.out.println("df regression: "+dfRegression);
		System.out.println("df error: "+dfError);
		System.out.println("df total: "+dfTotal);
		System.out.println("SSR: "+sumSquareRegression);
		System.out.println("Mean Square regressions: "+meanSquareRegression);
		System.out.println("Mean Square error: "+meanSquareError);
		System.out.println("F-test: "+fTest);
		
		// CALCULATE DIAGNOSTICS FOR EACH COEFFICIENT
		
		// allocate memory for the statistics
		standardErrorCoeff = new double[betaCoefficients.length];
		tTestCoeff = new double[betaCoefficients.length];
		pValueCoeff = new double[betaCoefficients.length];		
		
		// calculate the coefficient diagnostics for each variable in the model
		for (int i = 1; i <=  nosVariables; i++) {
			
			// find variable from matrix x
			double[] xVariable = new double[nosObservations];
			for (int k = 0; k < nosObservations; k++) {
				
				xVariable[k] = x[k][i];
			}
			
			// find variable from matrix y
			double[] yVariable = new double[nosObservations];
			for (int k = 0; k < nosObservations; k++) {
				
				yVariable[k] = y[k][0];
			}
			
			// calculate the partial correlation coefficient which is required for the calculations
			
			// find partial correlation for this variable in the model - ie while holding all the other variables in the model constant
			double partialCorrelation = partialCorrelation(y, x, betaCoefficients, i);
			
			System.out.println("Partial Correlation: "+partialCorrelation);
			
			// need to be able to calculate the standard deviations of Xs and Y
			double ySTANDARDDEVIATION = StatisticsCalculations.standardDeviation(yVariable);
			double xSTANDARDDEVIATION = StatisticsCalculations.standardDeviation(xVariable);
			
			// standard error
			standardErrorCoeff[i] =  Math.sqrt((1.0 - rSquare) / ((1.0 - partialCorrelation) * (nosObservations - nosVariables -1))) * (ySTANDARDDEVIATION / xSTANDARDDEVIATION);
			
			// t test
			tTestCoeff[i] = betaCoefficients[i] / standardErrorCoeff[i];
			
			// The absolute t value is passed, so the table lookup gets a non-negative statistic
			// whatever the coefficient's sign.
			if (tTestCoeff[i] > 0) {
				// PVALUE
				pValueCoeff[i] = traceisUI.getStatisticalTables().getPValueFromTTAble(dfError, tTestCoeff[i]);

			} else {
				// PVALUE
				pValueCoeff[i] = traceisUI.getStatisticalTables().getPValueFromTTAble(dfError, (tTestCoeff[i])*-1.0);

			}
			
			System.out.println("Beta Coefficient: "+betaCoefficients[i]);
			System.out.println("Standard Error: "+standardErrorCoeff[i]);
			System.out.println("t-test: "+tTestCoeff[i]);
			System.out.println("p-value: "+pValueCoeff[i]);	
		}
		
		processing = false;
		
		System.out.println("Calculated linear regression");
		
	}
	
	/**
	 * Regresses descriptor column targetVariable on all the other columns of x, including the
	 * intercept, and returns the R-square of that fit. The y and coeff arguments are used only for
	 * the array length and the column count. The loops below use the field nosObservations, so it
	 * must be set before this is called.
	 */
	public double partialCorrelation(double[][] y, double[][] x, double[] coeff, int targetVariable) {
		
		// take the specified target variable out of X and set that down to Y
		
		double[][] newY = new double[x.length][1];
		double[][] newX = new double[x.length][coeff.length - 1];
		
		// actual variable in new X model
		int count = 0;
		
		for (int i = 0; i < coeff.length; i++) {
			
			// find out if this is the specified target variable
			if (i != targetVariable) {
				
				for (int j = 0; j < x.length; j++) {
					newX[j][count] = x[j][i];
				}
			
				count++;
			} else {
				
				newY[count][0] = x[i][0];
				
				for (int j = 0; j < x.length; j++) {
					newY[j][0] = x[j][i];
				}
				
			}
		}	

		// BETA = (XT.X)^-1 . (XT .Y)
		
		double[][] transposeX = MatrixUtil.transpose(newX);
		
		double[][] xTransposeMultipleX = MatrixUtil.multiply(transposeX, newX);
		
		double[][] inverseTerm = MatrixUtil.invert(xTransposeMultipleX);
		
		double[][] threeTerms = MatrixUtil.multiply(inverseTerm, transposeX);
		
		double[][] beta = MatrixUtil.multiply(threeTerms, newY);	
		
		// First calculate the Y predicted
		// PREDICT Y
		double[][] predictY = MatrixUtil.multiply(newX, beta);
		
		// The residual = y actual - y predicted
		double[] residualValues = new double[y.length];
		
		for (int i = 0; i < nosObservations; i++) {
			residualValues[i] = newY[i][0] - predictY[i][0];
			
		}
		
		// Find the mean of Y
		double meanY = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			meanY = meanY + newY[i][0];
		}
		meanY = meanY / (double)nosObservations;
		
		// Now calculate the SSE 
		double partialSumSquareError = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			partialSumSquareError = partialSumSquareError + ((newY[i][0] - predictY[i][0])*(newY[i][0] - predictY[i][0]));
		}
		
		// Now calculate the SSyy
		double partialSumSquareY = 0.0;
		for (int i = 0; i < nosObservations; i++) {
			partialSumSquareY = partialSumSquareY + ((newY[i][0] - meanY)*(newY[i][0] - meanY));
		}
		
		// calculate the partial r-square
		return 1.0 - (partialSumSquareError/partialSumSquareY);					
	}
	
	//****************************************************************************************************************************
	
	public void multipleLogisticRegression(String[] descriptorNames, String responseName, int crossValidationPercent, String predictionName) {
		
		System.out.println("Calculating multiple logistic regression");
		
		processing = true;
		
		logistic = true;
		linear = false;
		
		// SET DESC AND RESP ***************************************
		
		// Set descriptors
		this.descriptorNames = descriptorNames;

		// Set response
		this.responseName = responseName;
		
		// SET PREDICTION
		this.predictionName = predictionName;
		
		// FIND MIN AND MAX in order to determine the applicability domain
		findMinMaxDescriptors();
		
		// GET INDEX
		int[] index = traceisUI.getDataTable().getIndex();
				
		// CROSS VALIDATION **********************************************************
		
		// Set up the strings which will be used to display the results
		crossValidatedPrediction = new String[index.length];
		
		// find the test sets which will be used to cross validate the regression
		Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, crossValidationPercent);
		
		// Build up the train Sets from the test sets
		Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);
				
		// For each Train Test set build the regression model and predict the test set
		for (int i = 0; i < testBitSets.size(); i++) {
			
			// update the progress bar
			progressPercent = (int)((double)i / (double)testBitSets.size() * 100.0);
			progressStatus = "Building regression model "+(i+1);
			
			// Get the current test set
			BitSet currTestSet = (BitSet)testBitSets.elementAt(i);
			
			// Get the current train set
			BitSet currTrainSet = (BitSet)trainBitSets.elementAt(i);
			
			//--- BUILD REGRESSION MODEL ---// 
			
			// find the X and the Y variables to use for the current regression model, we need to find those in the current train set
			double[][] trainingDescriptorVariable = new double[currTrainSet.cardinality()][descriptorNames.length + 1];
			double[][] trainingResponseVariable = new double[currTrainSet.cardinality()][1];
			
			int count = 0;
			
			// set the constant " 1 " column
			for (int j = 0; j < currTrainSet.cardinality(); j++) {
				trainingDescriptorVariable[j][0] = 1.0;
			}
			
			// Then find all of the other which are represented in this train Set
			
			for (int col = 0; col < descriptorNames.length; col++) {
				
				String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
				count = 0;
				for (int row = 0; row < index.length; row++) {
					
					if (currTrainSet.get(index[row])) {
						
						Double value = new Double(currVariable[row]);
						trainingDescriptorVariable[count][col+1] = value;
						count++;
					}	
				}	
			}
			
			// Then find the response variable for the training set
			count = 0;
			
			for (int row = 0; row < index.length; row++) {	
				
				String[] currResponseVariable = traceisUI.getDataTable().getVariable(this.responseName);
				
				if (currTrainSet.get(index[row])) {
					
					// using doubles of course!
					Double value = new Double(currResponseVariable[row]);
					trainingResponseVariable[count][0] = value;
					
					count++;
				}
			}
			
			// Build regression model
			// beta = beta_old + (XT·W·X)^-1 · XT·(y-p)
			// 'T' stands for the transpose of a matrix, 
			// p and W are a vector and a matrix which will be obtained through the iterated loop below
			// x is the matrix of descriptors (with the first column being all 1's) 
			
			double[][] beta = calculateLogiticCoefficients(trainingDescriptorVariable, trainingResponseVariable);	
		
			// --- PREDICT TEST SET ---//
			
			for (int j = 0; j < index.length; j++) {
					
					if (currTestSet.get(index[j])) {
						
						// set up the current descriptors
						double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
						
						// set the constant value
						currTestDescriptors[0][0] = 1.0;
						
						// get the descriptor values we need to make the prediction
						for (int col = 0; col < descriptorNames.length; col++) {
							
							String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
							
							Double value = new Double(variable[j]);
							
							currTestDescriptors[0][col+1] = value;
						}
						
						double probability = calcLogisticRegressionProb(beta, currTestDescriptors);
					
						// A probability of exactly 0.5 is classed as "0", because the test is
						// strictly greater than.
						if (probability > 0.5) {
							crossValidatedPrediction[j] = "1";
						} else {
							crossValidatedPrediction[j] = "0";
						}
						
						traceisUI.getDataTable().getVariable(responseName); 
						
					}
				}
			
		}
		
		// What is the accuracy of the categorisation
		assessCategoricalAccuracy();
		
		System.out.println("***Finished Cross Validation");
		
		// Calculate regression of the whole dataset and get the model
		String[] firstData = traceisUI.getDataTable().getVariable(descriptorNames[0]);
		Vector data = new Vector(descriptorNames.length);
		for (int i = 0; i < descriptorNames.length; i++) {
			
			String currName = descriptorNames[i];
			
			String[] variable = traceisUI.getDataTable().getVariable(currName);
			
			data.addElement(variable);
		}
		
		// Create X
		double[][] x = new double[firstData.length][descriptorNames.length+1];
		
		// Set the first dimension in X - this is the constant term in the regression equation
		for (int j = 0; j < x.length; j++) {
			x[j][0] = 1.0;
		}
		
		// Set all of the other descriptor values into the X matrix
		for (int i = 0; i < descriptorNames.length; i++) {
			
			for (int j = 0; j < firstData.length; j++) {
				
				String[] currValue = (String[])data.elementAt(i);
				
				Double value = new Double(currValue[j]);
				
				x[j][i+1] = value.doubleValue();	
			}
		}
		
		// Create Y
		double[][] y = new double[firstData.length][1];
		
		// SET THE RESPONSE DATA
		String[] responseVariable = traceisUI.getDataTable().getVariable(this.responseName);
		for (int i = 0; i < responseVariable.length; i++) {
			
			Double value = new Double(responseVariable[i]);
			y[i][0] = value.doubleValue();
		}
	
		// calculate the logistic regression coefficients
		// beta = beta_old + (XT·W·X)^-1 · XT·(y-p)
		// 'T' stands for the transpose of a matrix, 
		// p and W are a vector and a matrix which will be obtained through the iterated loop below
		// x is the matrix of descriptors (with the first column being all 1's) 
		
		double[][] beta = calculateLogiticCoefficients(x,y);
		
		// Do predictions
		predictions = new String[y.length];
		
		for (int j = 0; j < index.length; j++) {
			
				// set up the current descriptors
				double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
				
				// set the constant value
				currTestDescriptors[0][0] = 1.0;
				
				// get the descriptor values we need to make the prediction
				for (int col = 0; col < descriptorNames.length; col++) {
					
					String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
					
					Double value = new Double(variable[j]);
					
					currTestDescriptors[0][col+1] = value;
				}
				
				double probability = calcLogisticRegressionProb(beta, currTestDescriptors);
			
				if (probability > 0.5) {
					predictions[j] = "1";
				} else {
					predictions[j] = "0";
				}
				
				// Check
				String[] actual = traceisUI.getDataTable().getVariable(responseName); 
				
				System.out.println(" Actual: "+actual[j]+" Probability: "+probability + " Classification: "+predictions[j]);
			}
		
		// display the beta for checks
		MatrixUtil.print(beta);
		
		betaCoefficients = new double[beta.length];
		
		for (int i = 0; i < betaCoefficients.length; i++) {
			betaCoefficients[i] = beta[i][0];
		}
		
		processing = false;
		
		System.out.println("Calculated logistic regression");
	
	}
	
	// calculate the logistic regression coefficients
	// beta = beta_old + (XT·W·X)^-1 · XT·(y-p)
	// 'T' stands for the transpose of a matrix, 
	// p and W are a vector and a matrix which will be obtained through the iterated loop below
	// x is the matrix of descriptors (with the first column being all 1's) 
	// y is the response variable
	public double[][] calculateLogiticCoefficients(double[][] x, double[][] y) {
		
		// debug
		MatrixUtil.print(x);
		MatrixUtil.print(y);
		
		// allocate memory for the coefficients
		double[][] beta = new double[descriptorNames.length+1][1];
		
		// Set all coefficients to zero as an initial starting point
		for (int i = 0; i < beta.length; i++) {
			beta[i][0] = 0.0;
		}
	
		// set to false at start of iterations (this value will be changed by the iterated loop)
		boolean terminate = false;
		
		int count = 0;
		while (!terminate) {
			
			// copy current beta (this will change based upon the output from the next iteration)
			double[][] betaOld = (double[][])beta.clone();
			
			// Debug
			System.out.println("Beta OLD: ");
			MatrixUtil.print(betaOld);
			
			// transpose x
			double[][] xTranspose = MatrixUtil.transpose(x);
			
			// calculate the w matrix
			double[][] wMatrix = new double[x.length][x.length];
			
			// Set all elements to zero initially
			for (int i = 0; i < x.length; i++) {
				for (int j = 0; j < x.length; j++) {
					wMatrix[i][j] = 0.0;
				}
			}
			
			// calculate the diagonal elements of the w matrix
			// these are p * (1 - p) for the logistic probabilities of the current coefficients
			for (int i = 0; i < x.length; i++) {
				
				double[][] row = new double[1][x[0].length];
				for (int j = 0; j < x[0].length; j++) {
					row[0][j] = x[i][j];
				}
				
				// calculate the logistic prediction(these are actually the probabilities) for the current beta coefficients 
				double prediction = calcLogisticRegressionProb(beta, row);
				
				// Debug
				if (i < 3) {
					System.out.println("W prediction: "+prediction);
				}
				
				// add this prediction to the W matrix
				wMatrix[i][i] = prediction * (1 - prediction);
			}
			
			// Debug
			System.out.println("W MATRIX");
			// These debug lines read rows and columns 0 to 2 of W, so the training set must have
			// at least 3 rows or an ArrayIndexOutOfBoundsException is thrown.
			System.out.println(wMatrix[0][0]+" "+wMatrix[1][0]+" "+wMatrix[2][0]);
			System.out.println(wMatrix[0][1]+" "+wMatrix[1][1]+" "+wMatrix[2][1]);
			System.out.println(wMatrix[0][2]+" "+wMatrix[1][2]+" "+wMatrix[2][2]);
			
			// calculate the transpose of x times the w matrix
			// this is the left hand term inside the brackets in the equation described in the method comments above
			double[][] xTransposeTimesW = MatrixUtil.multiply(xTranspose, wMatrix);
			
			//calculate the transpose of x times the w matrix times x
			// this is the same term inside brackets as in the equation described in the method comments above
			// last term to be multiplied is x again
			double[][] xTransposeTimeWTimesX = MatrixUtil.multiply(xTransposeTimesW, x);
			
			// Last part of the equation for the LHS is to take the inverse
			double[][] inverse = MatrixUtil.invert(xTransposeTimeWTimesX); 
			
			// this is the LHS of the equation
			double[][] LHS = MatrixUtil.multiply(inverse, xTranspose);
			
			// calculate the difference (y - p)
			double[][] yMinusP = new double[x.length][1];
			
			for (int i = 0; i < x.length; i++) {
				
				double[][] row = new double[1][x[0].length];
				for (int j = 0; j < x[0].length; j++) {
					row[0][j] = x[i][j];
				}
				
				double prediction = calcLogisticRegressionProb(beta, row);
				
				yMinusP[i][0] = y[i][0] - prediction;
				
				if (i < 10 ||  i > x.length-10) {
					System.out.println("Y = "+y[i][0]+" P = "+prediction);
				}
			}
			
			// complete the equation
			double[][] diff = MatrixUtil.multiply(LHS, yMinusP);
			
			// update (beta = beta_old + diff)
			double diffSum = 0.0;
			// Uses the sum of absolute steps, so changes with opposite signs do not cancel out.
			for (int i = 0; i < beta.length; i++) {
				beta[i][0] = betaOld[i][0] + diff[i][0];
		
				// sum of differences is used to assess whether or not there have been significant changes in the parameter estimates between successive cycles.
				// algorithm terminates if sum of differences is less than 5x 10^-8 per column of x, or after more than 50 iterations
				double error = diff[i][0];
				if (error < 0) {
					error = error * -1.0;
				}
				
				diffSum = diffSum + error;
			}
			
			System.out.println("DiffSum: "+diffSum);
			
			// Stops when the summed absolute change in the coefficients is below 5e-8 per column
			// of x, e.g. 1.5e-7 for an intercept plus two descriptors. It also stops once count
			// passes 50, so the loop runs at most 52 times even if it never converges.
			if (diffSum < 0.00000005 * x[0].length || count > 50) {
				terminate = true;
			}
			
			count++;
		}
		
		return beta;
	}
	
	// calculate the probability based upon the current logistic regression coefficients and the current x values
	// P = exp(beta*x) / (1 + exp(beta*x))
	public double calcLogisticRegressionProb(double[][] parameters, double[][] x) {
			
		double[][] temp = MatrixUtil.multiply(x, parameters);
		
		// This is the logistic function 1/(1+e^-z), which equals e^z/(1+e^z). A linear score of 0
		// gives 0.5, and 2 gives about 0.88. Only the first row of x is used.
		double result = 1.0 / (1 + Math.exp((-1.0) * temp[0][0]));
		
		return result;
	}
	

	
	//****************************************************************************************************************************
	
	public void assessCategoricalAccuracy() {
		
		// these stats are only relevant to logistic regression
		
		String[] response = traceisUI.getDataTable().getVariable(responseName);
		
		int nosCorrectPredictions = 0;
		int nosIncorrectPredictions = 0;
		
		for (int i = 0; i < response.length; i++) {
			
			if (response[i].equals(crossValidatedPrediction[i])) {
				nosCorrectPredictions++;
			} else {
				nosIncorrectPredictions++;
			}
		}
		
		// Concordance and error rate always add up to 1, e.g. 45 correct out of 50 gives 0.9 and
		// 0.1. An empty response array gives NaN.
		concordance = (double)nosCorrectPredictions / (double)(response.length);
		errorRate = (double)nosIncorrectPredictions / (double)(response.length);
		 
	}
	
	//****************************************************************************************************************************
	
	public void findMinMaxDescriptors() {
		
		minDescriptor = new double[descriptorNames.length];
		maxDescriptor = new double[descriptorNames.length];
		
		for (int i = 0; i < descriptorNames.length; i++) {
			
			String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[i]);
			
			// The sentinels make the first parsed value replace both the min and the max. A
			// non-numeric value makes the Double constructor throw.
			minDescriptor[i] = Double.MAX_VALUE;
			maxDescriptor[i] = -Double.MAX_VALUE;
			
			for (int j = 0; j < variable.length; j++) {
				
				String value = variable[j];
				
				Double valueDouble = new Double(value);
				
				if (valueDouble.doubleValue() < minDescriptor[i]) {
					minDescriptor[i] = valueDouble.doubleValue();
				}
				
				if (valueDouble.doubleValue() > maxDescriptor[i]) {
					maxDescriptor[i] = valueDouble.doubleValue();
				}
			}
		}
	}
	
	//****************************************************************************************************************************
	
	public double transform(double value, String transformation) {
		
		if (transformation.equals("none")) {
			return value;
		} 

		if (transformation.equals("log(x)")) {
			// This is a base-10 log via change of base, e.g. 100 gives 2. Zero gives negative
			// infinity and negative values give NaN.
			return Math.log(value) / Math.log(10.0);
		} 
		if (transformation.equals("square root(x)")) {
			return Math.sqrt(value);
		} 
		if (transformation.equals("-1/x")) {
			// -1/x is its own inverse: 4 becomes -0.25, and -0.25 becomes 4 again. It also keeps
			// the order of positive values.
			return (-1.0)*(1.0/value);
		} 
		if (transformation.equals("log(y)")) {
			return Math.log(value) / Math.log(10.0);
		} 
		if (transformation.equals("square root(y)")) {
			return Math.sqrt(value);
		} 
		if (transformation.equals("-1/y")) {
			return (-1.0)*(1.0/value);
		} 
		
		// An unrecognised transformation name returns the value unchanged.
		return value;	
	}
	
	//****************************************************************************************************************************
	
	public double inverseTransform(double value, String transformation) {
		if (transformation.equals("none")) {
			return value;
		} 

		if (transformation.equals("log(x)")) {
			return Math.pow(10.0, value);
		} 
		if (transformation.equals("square root(x)")) {
			return value*value;
		} 
		if (transformation.equals("-1/x")) {
			return (-1.0)*(1.0/value);
		} 
		if (transformation.equals("log(y)")) {
			return Math.pow(10.0, value);
		} 
		if (transformation.equals("square root(y)")) {
			return value*value;
		} 
		if (transformation.equals("-1/y")) {
			return (-1.0)*(1.0/value);
		} 
		
		return value;
	}
	
	/////////////////////////////////////////////////////////
	
	public void saveModel(String fileName) {
		
		try {
			
			// OPEN FILE
			FileOutputStream modelFile = new FileOutputStream(fileName);
			
			// TYPE
			new PrintStream(modelFile).println("Regression");
			
			// NOS DESCRIPTORS
			new PrintStream(modelFile).println(""+descriptorNames.length);
			
			// DESCRIPTOR NAMES AND MIN MAX
			for (int i = 0; i < descriptorNames.length; i++) {
				// The tab separator is what readModel splits on, so a descriptor name that
				// contains a tab would break reading.
				new PrintStream(modelFile).println(descriptorNames[i]+"\t"+minDescriptor[i]+"\t"+maxDescriptor[i]);
			}
			
			// NOS RESPONSES
			new PrintStream(modelFile).println("1");
			
			// NAME OF RESPONSE
			new PrintStream(modelFile).println(responseName);
			
			boolean nonLinear = false;
						
			// TYPE OF REGRESSION
			if (logistic) {
				new PrintStream(modelFile).println("Logistic");	
			} else if (linear) {
				new PrintStream(modelFile).println("Linear");	
			}
			
				// COEFFICIENTS
				new PrintStream(modelFile).println(""+betaCoefficients.length);
				
				for (int i = 0; i < betaCoefficients.length; i++) {
					// The intercept is written first, then one coefficient per descriptor in
					// descriptorNames order.
					new PrintStream(modelFile).println(betaCoefficients[i]);
				}
		
				// CLOSE FILE
				modelFile.close();
			
		} catch (Exception e) {
			System.out.println("Problem saving file");
			JOptionPane.showMessageDialog(this.traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/////////////////////////////////////////////////////////////////
	
	public boolean readModel(String fileName) {
		
		try {
			
			// OPEN FILE
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			
			// TYPE OF MODEL
			in.readLine();
			
			// DESCRIPTOR COUNT LINE
			String decriptorCountLine = in.readLine();
			
			// With a count of "0" the single-descriptor layout stores the slope before the
			// intercept, so the two are swapped into beta order here.
			if (decriptorCountLine.equals("0")) {
				
				// single descriptor model format
				
				// DESCRIPTOR
				String descriptorLine = in.readLine();
				descriptorNames = new String[1];
				minDescriptor = new double[1];
				maxDescriptor = new double[1];
				
				// find them
				String[] descriptorFields = descriptorLine.split("\t");
				descriptorNames[0] = descriptorFields[0];
				Double minDouble = new Double(descriptorFields[1]);
				minDescriptor[0] = minDouble.doubleValue();
				Double maxDouble = new Double(descriptorFields[2]);
				maxDescriptor[0] = maxDouble.doubleValue();
				
				// RESPONSE COUNT
				in.readLine();
				
				// RESPONSE HEADER
				String responseLine = in.readLine();
				responseName = responseLine;
				
				betaCoefficients = new double[2];
				
				// slope
				String slopeLine = in.readLine();
				Double slopeDouble = new Double(slopeLine);
				betaCoefficients[1] = slopeDouble.doubleValue();
				
				// intercept
				String interceptLine = in.readLine();
				Double interceptDouble = new Double(interceptLine);
				betaCoefficients[0] = interceptDouble.doubleValue();
				
				// skip the two remaining lines
				in.readLine();
				in.readLine();
				
				logistic = false;
				linear = true;
				
				// CLOSE FILE
				in.close();
				
				return true;
			}
			
			Integer nosDescriptors = new Integer(decriptorCountLine);
			descriptorNames = new String[nosDescriptors.intValue()];
			minDescriptor = new double[nosDescriptors.intValue()];
			maxDescriptor = new double[nosDescriptors.intValue()];
			
			// DESCRIPTORS
			for (int i = 0; i < nosDescriptors.intValue(); i++) {
				String descriptorLine = in.readLine();
				
				String[] descriptorFields = descriptorLine.split("\t");
				descriptorNames[i] = descriptorFields[0];
				
				Double minDouble = new Double(descriptorFields[1]);
				minDescriptor[i] = minDouble.doubleValue();
				Double maxDouble = new Double(descriptorFields[2]);
				maxDescriptor[i] = maxDouble.doubleValue();
			}
			
			// RESPONSE COUNT
			in.readLine();
			
			// RESPONSE LINE
			String responseLine = in.readLine();
			responseName = responseLine;
			
			// READ THE TYPE OF REGRESSION THAT WAS USED TO BUILD THIS MODEL
			String regressionType = in.readLine();
			
			// work out what type of regression created the model as this dictates how to apply it
			logistic = false;
			linear = false;
			if (regressionType.equals("Logistic")) {
				logistic = true;
			} else if (regressionType.equals("Linear")) {
				linear = true;
			} 
			
			// NOS COEFFICIENTS
			String nosBetaCoefficientsLine = in.readLine();
			Integer nosBetaCoefficients = new Integer(nosBetaCoefficientsLine);
			betaCoefficients = new double[nosBetaCoefficients.intValue()];
			
			// COEFFICIENTS
			for (int i = 0; i < nosBetaCoefficients.intValue(); i++) {
				String coefficientLine = in.readLine();
				Double coefficient = new Double(coefficientLine);
				betaCoefficients[i] = coefficient.doubleValue();
			}
	
			// a non-linear model has two further lines, which are skipped
			if (regressionType.equals("Nonlinear")) {
				in.readLine();
				in.readLine();
			}
			
			// CLOSE FILE
			in.close();
			
			
			return true;
		
		} catch (Exception e) {
			System.out.println("Problem reading file");
			JOptionPane.showMessageDialog(this.traceisUI.getTraceisFrame(), "Unable to read model.", "Reading error", JOptionPane.ERROR_MESSAGE);
		}
		
		return false;
		
	}
	
	//////////////////////////////////////////////////////////////////////
	
	public void applyModel(TraceisDataTable table) {
		
		// prepare strings to display the results
		
		predictions = new String[table.getNosObservations()];
		
		// find out if all fields required in the model are present in the application set
		String[] applicationHeaders = table.getHeaderArray();
		boolean allDescriptorsPresent = true;
		
		String fieldsNotPresent = "Fields not present: ";
		
		for (int i = 0; i < descriptorNames.length; i++) {
			boolean headerPresent = false;
			for (int j = 0; j < applicationHeaders.length; j++) {
				// Header names must match exactly, including case.
				if (descriptorNames[i].equals(applicationHeaders[j])) {
					headerPresent = true;
				}
			}
			
			if (!headerPresent) {
				fieldsNotPresent = fieldsNotPresent + descriptorNames[i]+" ";
				allDescriptorsPresent = false;
			}
		}
		
		if (!allDescriptorsPresent) {
			// If any descriptor is missing, every row gets the same message instead of a
			// prediction.
			for (int i = 0; i < table.getNosObservations(); i++) {
				predictions[i] = fieldsNotPresent;			
			}
			
			return;
		}
		
		// if we got here then all of the descriptors needed for the model are present in the table
		
		// apply model to a data table and find the prediction, and also check if new data is within range
		
		for (int i = 0; i < table.getNosObservations(); i++) {
			
			boolean valuesWithinRange = true;
			
			double[][] x = new double[1][descriptorNames.length+1];
			x[0][0] = 1.0;
			String unableToPredictString = "Fields out of model range: ";
			
			// go through each descriptor and mark down the values that are outside the modelling range
			for (int j = 0; j < descriptorNames.length; j++) {
				String[] currVariable = table.getVariable(descriptorNames[j]);
				String valueString = currVariable[i];
				Double value = new Double(valueString);
				
				
				// A row is predicted only inside the training range. The bounds are inclusive, so
				// a value equal to the stored min or max is accepted.
				if (value.doubleValue() < minDescriptor[j] ||  value.doubleValue() > maxDescriptor[j]) {
					unableToPredictString = unableToPredictString + descriptorNames[j]+" ";
					valuesWithinRange = false;
				}
				
				// The value is stored even when it is out of range, but that row's x is then not
				// used.
				x[0][j+1] = value.doubleValue();
		
			}
			
			// if we can predict then lets get the coefficients and predict
			if (valuesWithinRange) {
				
				System.out.println("Values within range");
				
				// construct the betas as a matrix
				double[][] beta = new double[betaCoefficients.length][1];
				
				for (int j = 0; j < betaCoefficients.length; j++) {
					// This rebuilds the column vector in the same order as saved: intercept first.
					beta[j][0] = betaCoefficients[j];
				}
				
				if (linear) {
				
					System.out.println("Linear");
				
					// debug					
					System.out.println("X");
					MatrixUtil.print(x);
					
					System.out.println("BETA");
					MatrixUtil.print(beta);
					
					double[][] prediction = MatrixUtil.multiply(x, beta);
				
					System.out.println("Prediction: "+prediction[0][0]);
				
					predictions[i] = VariableUtil.significantFigures(prediction[0][0]);
					
				} else if (logistic) {
					
					System.out.println("Logistic");
					
					double probability = calcLogisticRegressionProb(beta, x);
					
					// The same 0.5 cut-off as in cross-validation, so a probability of exactly 0.5
					// becomes "0".
					if (probability > 0.5) {
						predictions[i] = "1";
					} else {
						predictions[i] = "0";
					}
					
				} else {
					System.out.println("Other");
				}
			} else {
				predictions[i] = unableToPredictString;
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////
	
	public static void main(String[] args) {
		
	}
}
