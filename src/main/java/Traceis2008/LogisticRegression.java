/*
 * Fits a multiple logistic regression on columns of the data table held by TraceisUI, reports
 * cross-validated and final predictions, and saves, reloads and applies the fitted model.
 * multipleLogisticRegression drives the work: for each fold from PredictionUtils it builds a
 * design matrix and a response column with getDescriptorVariables and getResponseVariable, fits
 * coefficients with calculateLogiticCoefficients and scores the held-out rows with
 * applyLogisticRegressionModel. It then refits on every indexed observation to set
 * betaCoefficients. Result arrays are indexed by position in the table's index array, not by
 * observation number. saveModel writes the descriptor ranges and coefficients that readModel reads
 * back and applyModel uses to score another table.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LogisticRegression {
	
	/**
	 * Order of descriptorNames fixes the column order of every design matrix and of the
	 * coefficients: beta[0] is the intercept and beta[i+1] belongs to descriptorNames[i].
	 */
	String[] descriptorNames = null;
    String responseName = null;
    /**
     * Per-descriptor ranges, filled by findMinMaxDescriptors or readModel and written out by
     * saveModel.
     */
    double[] minDescriptor = null;
    double[] maxDescriptor = null;
    /**
     * Cross-validated "1"/"0" labels and probability strings, one slot per index position, each
     * slot filled by the fold whose test set holds that observation.
     */
    String[] crossValidatedPrediction = null;
	String[] crossValidatedProbability = null;
    double[] betaCoefficients = null;
    /**
     * Set by the final refit; applyModel later reuses finalPredictions to hold probability strings
     * for another table.
     */
    String[] finalPredictions = null;
    String[] finalProbability = null;
    /**
     * Progress values are updated once per fold and read back through the getters while the fit
     * runs.
     */
    int progressPercent = 0;
    String progressStatus = "Regression...";
    boolean processing = false;
    
    TraceisUI traceisUI = null;
       
    public LogisticRegression(TraceisUI traceisUI) {
        this.traceisUI = traceisUI;
    }

    public int getprogressPercent() {
        return progressPercent;
    } 
    
    public String getProgressStatus() {
        return progressStatus;
    }
    
    public boolean getIsProcessing() {
        return processing;
    }
    
    public void setProcessing(boolean processingStatus) {
        processing = processingStatus;
    }
    
    public void setProgressStatus(String status) {
        progressStatus = status;
    }
    
    public void setProgressPercent(int percent) {
        progressPercent = percent;
    }
    
    public void stop() {
        processing = false;
    }

    public String[] getDescriptorNames() {
        return descriptorNames;
    }
    
    public String getResponseName() {
        return responseName;
    }
    
    public double[] getBetaCoefficients() {
       return betaCoefficients;
    }
    
    public String[] getCrossValidatedPrediction() {
        return crossValidatedPrediction;
    }
	 
	public String[] getCrossValidatedPredictionProb() {
	    return crossValidatedProbability;
	}

    public String[] getPredictions() {
        return finalPredictions;
    }
	
    public String[] getPredictionsProb() {
	    return finalProbability;
	}
			
    public void multipleLogisticRegression(String[] descriptorNames, String responseName, double threshold, int crossValidationPercent) {
        processing = true;
		this.descriptorNames = descriptorNames;
        this.responseName = responseName;
        findMinMaxDescriptors();
        int[] index = traceisUI.getDataTable().getIndex();
        crossValidatedPrediction = new String[index.length];
		crossValidatedProbability = new String[index.length];
		// Training sets are derived from the test sets, so element i of both vectors describes the
		// same fold.
		Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, crossValidationPercent);
		Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);
		for (int i=0; i<testBitSets.size(); i++) {
			// With 5 folds the percent goes 0, 20, 40, 60, 80; it is never set to 100 here.
			progressPercent = (int) ((double)i /(double)testBitSets.size() * 100);
			progressStatus = "Building regression model " + (i + 1);
            BitSet currTestSet = (BitSet) testBitSets.elementAt(i);
			BitSet currTrainSet = (BitSet) trainBitSets.elementAt(i);
			double[][] trainingDescriptorVariables = getDescriptorVariables(currTrainSet);		
			double[][] trainingResponseVariable = getResponseVariable(currTrainSet);
			
			double[][] beta = calculateLogiticCoefficients(trainingDescriptorVariables, trainingResponseVariable);
			// Only the positions of this fold's test observations are written, so after the loop
			// each position has been filled by exactly the folds that tested it.
			applyLogisticRegressionModel(currTestSet, crossValidatedPrediction, crossValidatedProbability, threshold, beta);
		}
		
        finalPredictions = new String[index.length];
        finalProbability = new String[index.length];
        // Bits are set at the observation numbers held in index, which are the keys
        // getDescriptorVariables and applyLogisticRegressionModel test against.
        BitSet allObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
        for (int i=0; i<index.length; i++) {
            allObservations.set(index[i]);
        }
        double[][] x = getDescriptorVariables(allObservations);		
        double[][] y = getResponseVariable(allObservations);		
        double[][] beta = calculateLogiticCoefficients(x, y);
        applyLogisticRegressionModel(allObservations, finalPredictions, finalProbability, threshold, beta);
        // The fitted column vector is flattened so betaCoefficients[0] is the intercept.
        betaCoefficients = new double[beta.length];
        for (int i=0; i<betaCoefficients.length; i++) {
            betaCoefficients[i] = beta[i][0];
        }

        processing = false;
    }
	
    // Each row will be
    // [1 desc1cof desc2coef desc3coef]
	public double[][] getDescriptorVariables(BitSet selectedObservations) {
		// One row per selected observation and one column per descriptor plus the leading
		// intercept column.
		double[][] descriptorVariables = new double[selectedObservations.cardinality()][descriptorNames.length + 1];
        int[] index = traceisUI.getDataTable().getIndex();
        int count = 0;
        for (int j=0; j<selectedObservations.cardinality(); j++) { // Add Intercept Constants
		    descriptorVariables[j][0] = 1.0;
		}
		for (int col=0; col<descriptorNames.length; col++) { // Add the descriptor observations.
            String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
			count = 0;
            for (int row=0; row<index.length; row++) {
                // Membership is tested with the observation number index[row] but the value is
                // read at position row; with index {4, 7, 9} and bits 7 and 9 set, rows come from
                // positions 1 and 2 in that order.
                if (selectedObservations.get(index[row])) {
                    // Non-numeric text makes the Double constructor throw NumberFormatException,
                    // which is not caught here.
                    Double value = new Double(currVariable[row]);
                    descriptorVariables[count][col + 1] = value.doubleValue();
                    count++;
                }
            }
        }
        return descriptorVariables;
    }
	
    public double[][] getResponseVariable(BitSet selectedObservations) {
		// Rows follow the same index order and bit test as getDescriptorVariables, so row i of
		// both matrices describes the same observation.
		double[][] responseVariable = new double[selectedObservations.cardinality()][1];
        int[] index = traceisUI.getDataTable().getIndex();
		int count = 0;
		String[] currResponseVariable = traceisUI.getDataTable().getVariable(responseName);
		for (int row=0; row<index.length; row++) {
			if (selectedObservations.get(index[row])) {
				Double value = new Double(currResponseVariable[row]);
				responseVariable[count][0] = value.doubleValue();
				count++;
			}
		}
        return responseVariable;
    }
	
	
	// Iteratively reweighted least squares: repeat until the coefficient change
	// is small or more than 50 iterations have run.
	public double[][] calculateLogiticCoefficients(double[][] x, double[][] y) {
		// Coefficients start at zero, so on the first pass every fitted probability is 0.5 and
		// every weight is 0.25.
		double[][] beta = new double[descriptorNames.length + 1][1];	
		for (int i=0; i<beta.length; i++) {
		    beta[i][0] = 0.0;
		}

		int count = 0;
		boolean terminate = false;
		while (terminate != true) {
		    // clone copies only the outer array, so betaOld shares its row arrays with beta; the
		    // update below still reads each old value just before overwriting it.
		    double[][] betaOld = (double[][]) beta.clone();
		    double[][] xTranspose = MatrixUtil.transpose(x);
	     	// W is an n by n diagonal matrix, so with 1000 observations it holds a million doubles
	     	// on every pass.
	     	double[][] wMatrix = new double[x.length][x.length];
			for (int i=0; i<x.length; i++) {
				for(int j=0; j<x.length; j++) {
					wMatrix[i][j] = 0.0;
				}
			}
            for (int i=0; i<x.length; i++) {
                double[][] row = new double[1][x[0].length];
                for (int j=0; j<x[0].length; j++) {
                    row[0][j] = x[i][j];
                }
            	double pi = calcLogisticRegressionProb(beta, row);
            	// Diagonal weight p(1 - p) is largest, 0.25, at p = 0.5 and shrinks toward 0 as a
            	// probability nears 0 or 1.
            	wMatrix[i][i] = pi * (1 - pi);
            }
		    double[][] xTransposeTimesW = MatrixUtil.multiply(xTranspose, wMatrix);
		    double[][] xTransposeTimeWTimesX = MatrixUtil.multiply(xTransposeTimesW, x);
		    // Inverts the k by k matrix X'WX, where k is the number of descriptors plus one.
		    double[][] inverse = MatrixUtil.invert(xTransposeTimeWTimesX);
		    // Combined with the residuals below this gives the Newton step (X'WX)^-1 X'(y - p).
		    double[][] LHS = MatrixUtil.multiply(inverse, xTranspose);
			
		    double[][] yMinusP = new double[x.length][1];
		    for (int i=0; i<x.length; i++) {
			    double[][] row = new double[1][x[0].length];
			    for (int j=0; j<x[0].length; j++) {
				    row[0][j] = x[i][j];
			    }
			    double pi = calcLogisticRegressionProb(beta, row);
			    yMinusP[i][0] = y[i][0] - pi;
                if (i >= 10) {
                    int length = x.length;
                }
		    }
		    // diff is a k by 1 column that is added to beta.
		    double[][] diff = MatrixUtil.multiply(LHS, yMinusP);
			
		    double diffSum = 0.0;
		    for (int i=0; i<beta.length; i++) {
		        beta[i][0] = (betaOld[i][0] + diff[i][0]);
		        double error = diff[i][0];
		        if (error < 0) {
		            error = error * -1.0;
		        }
		        diffSum = diffSum + error;
		    }
			
		    // The tolerance scales with the column count: with 3 descriptors it is 4 × 0.00000005
		    // = 0.0000002; count is tested before it is incremented, so at most 52 passes run.
		    if (diffSum < ((0.00000005) * x[0].length) || count > 50) {
		        terminate = true;
		    }
		    count++;
		}
		
		return beta;
    }

    public void applyLogisticRegressionModel(BitSet selectedObservations, String[] prediction, String[] probability, double threshold, double[][] beta) {
        int[] index = traceisUI.getDataTable().getIndex();
        // Output slots are indexed by position j, and slots for unselected observations are left
        // as they were.
        for (int j=0; j<index.length; j++) {
            if (selectedObservations.get(index[j])) {
                double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
                currTestDescriptors[0][0] = 1.0;
                for (int col=0; col<descriptorNames.length; col++) {
                    // Every descriptor column is fetched again for each observation.
                    String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
                    Double value = new Double(variable[j]);
                    currTestDescriptors[0][col + 1] = value.doubleValue();
                }
                double prob = calcLogisticRegressionProb(beta, currTestDescriptors);
                probability[j] = VariableUtil.significantFigures(prob);
                // The comparison is strict, so with threshold 0.5 a probability of exactly 0.5
                // gives "0".
                if (prob > threshold) {
                    prediction[j] = ("1");
                } else {
                    prediction[j] = ("0");
                }
            }
        }
    }
    
    // Parameters are a column vector of beta coefficients; x is a single row
    // [1 desc1 desc2 desc3]
    public double calcLogisticRegressionProb(double[][] parameters, double[][] x) {
        // x (1 by k) times parameters (k by 1) gives the linear predictor z as a 1 by 1 matrix; z
        // = 0 gives 0.5 and z = 2 gives about 0.881.
        double[][] temp = MatrixUtil.multiply(x, parameters);
        return 1.0 / (1.0 + Math.exp(-1.0 * temp[0][0]));
    }
	
    // Find the minimum and maximum values for each descriptor.
    public void findMinMaxDescriptors() {
        // Ranges cover every entry of each variable, not only the indexed observations; an empty
        // variable keeps the starting sentinels Double.MAX_VALUE and -Double.MAX_VALUE.
        minDescriptor = new double[descriptorNames.length];
        maxDescriptor = new double[descriptorNames.length];
        for (int i=0; i<descriptorNames.length; i++) {
            String[] variable = traceisUI.getDataTable().getVariable(descriptorNames[i]);
            minDescriptor[i] = Double.MAX_VALUE;
            maxDescriptor[i] = -Double.MAX_VALUE;
            for (int j=0; j<variable.length; j++) {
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
    
    public void saveModel(String fileName) {
        try {
            // Layout is two heading lines, the descriptor count, one "name, min, max" line per
            // descriptor separated by tabs, the coefficient count, then one coefficient per line;
            // readModel depends on this order.
            FileOutputStream modelFile = new FileOutputStream(fileName);
            new PrintStream(modelFile).println("Traceis 2009");
            new PrintStream(modelFile).println("Logistic Regression");
            // betaCoefficients must already be set by multipleLogisticRegression or readModel.
            new PrintStream(modelFile).println(descriptorNames.length);
            for (int i=0; i<descriptorNames.length; i++) {
                new PrintStream(modelFile).println(descriptorNames[i] + "\t" + minDescriptor[i] + "\t" + maxDescriptor[i]);
            }
            new PrintStream(modelFile).println(betaCoefficients.length);
            for (int i=0; i<betaCoefficients.length; i++) {
                new PrintStream(modelFile).println(betaCoefficients[i]);
            }
            modelFile.close();
        } catch (Exception e) {
            // Any exception while writing ends with an error dialog on the Traceis frame.
            System.out.println("Problem saving file");
    		JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    public boolean readModel(String fileName) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            // The two heading lines saveModel writes are read and discarded without being checked.
            String line = in.readLine();
            line = in.readLine();
            line = in.readLine();
            Integer descriptorCount = new Integer(line);
            // Fields are replaced as they are read, so ones assigned before a parse failure keep
            // their new values.
            descriptorNames = new String[descriptorCount.intValue()];
            minDescriptor = new double[descriptorCount.intValue()];
            maxDescriptor = new double[descriptorCount.intValue()];
            for (int i=0; i<descriptorCount.intValue(); i++) {
                line = in.readLine();
                String[] descriptorFields = line.split("\t");
                descriptorNames[i] = descriptorFields[0];
                Double low = new Double(descriptorFields[1]);
                minDescriptor[i] = low.doubleValue();
                Double high= new Double(descriptorFields[2]);
                maxDescriptor[i] = high.doubleValue();
            }
            line = in.readLine();
            Integer betaCount = new Integer(line);
            betaCoefficients = new double[betaCount.intValue()];
            for (int i=0; i<betaCount.intValue(); i++) {
                line = in.readLine();
                Double betaValue = new Double(line);
                betaCoefficients[i] = betaValue.doubleValue();
            }
            in.close();
            return true;
        } catch (Exception e) {
            System.out.println("Problem reading file");
    		JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to read model.", "Reading error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
    
    
    public void applyModel(TraceisDataTable table) {
        // One output slot per observation of the target table, in table order rather than index
        // order.
        finalPredictions = new String[table.getNosObservations()];
        String[] targetHeaders = table.getHeaderArray();

        boolean allDescriptorsPresent = true;
        for (int i=0; i<descriptorNames.length; i++) {
            String currHeader = descriptorNames[i];
            boolean headerPresent = false;
            for (int j=0; j<targetHeaders.length; j++) {
                // Headers must match descriptor names exactly, including case.
                if (targetHeaders[j].equals(currHeader)) {
                    headerPresent = true;
                }
            }
            if (headerPresent == false) {
                allDescriptorsPresent = false;
            }
        }

        if (allDescriptorsPresent) {
            Vector targetDescriptors = new Vector();
            for (int d=0; d<descriptorNames.length; d++) {
                String[] targetVariable = table.getVariable(descriptorNames[d]);
                targetDescriptors.addElement(targetVariable);
            }
            
            double[][] x = new double[table.getNosObservations()][descriptorNames.length];
            for (int observation=0; observation<table.getNosObservations(); observation++) {
                boolean valueInBounds = true;
                String outOfBoundsComment = "Out of bounds - ";
                for (int j=0; j<descriptorNames.length; j++) {
                    String[] currTargetVariable = (String[]) targetDescriptors.elementAt(j);
                    String targetValue = currTargetVariable[observation];
                    Double targetValueDouble = new Double(targetValue);
                    x[observation][j] = targetValueDouble.doubleValue();
                }
                

                
                // betaCoefficients must hold descriptor count plus one values for the multiply in
                // calcLogisticRegressionProb to line up.
                double[][] beta = new double[betaCoefficients.length][1];
                for (int k=0; k<betaCoefficients.length; k++) {
                    beta[k][0] = betaCoefficients[k];
                }
                if (valueInBounds) {
                    double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
                    currTestDescriptors[0][0] = 1.0;
                    for (int col=0; col<descriptorNames.length; col++) {
                        currTestDescriptors[0][col + 1] = x[observation][col];
                    }
                    double prob = calcLogisticRegressionProb(beta, currTestDescriptors);
                    // Stores the probability string, not a thresholded 0/1 label.
                    finalPredictions[observation] = VariableUtil.significantFigures(prob);
                } else {
                    finalPredictions[observation] = outOfBoundsComment;
                }
                
            }
        } else {
            for (int observation=0; observation<table.getNosObservations(); observation++) {
                // If any descriptor column is absent, every observation gets the same message and
                // no probabilities are computed.
                finalPredictions[observation] = "missing descriptor values";
            }
        }
    }
	
	/**
	 * Standalone entry point that prints logistic probabilities and odds for fixed linear
	 * predictor values; it uses none of the class state.
	 */
	public static void main(String[] args) {
		System.out.println("Prob High? " + (1.0 / (1.0 + Math.exp(-5.282))));
		System.out.println("Prob Low? " + (1.0 / (1.0 + Math.exp(3.904000000000001))));
		
		System.out.println("Odds High? " + Math.exp(5.282));
		System.out.println("Odds Low? " + Math.exp(-3.904000000000001));
		
		System.out.println("EXP(2.69): " + Math.exp(2.69));
		System.out.println("EXP(0.288): " + Math.exp(0.288));
	}

}
