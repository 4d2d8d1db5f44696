/*
 * Fits an ordinary least-squares linear model of one response column on chosen descriptor columns
 * of the table held by the UI, and reports fit statistics. multipleLinearRegression first records
 * the descriptor ranges. It then builds one model per cross-validation fold and fills out-of-fold
 * predictions, refits on all indexed observations and fills the regression table fields through
 * regressionAnalysis. The fitted names, ranges and coefficients can be written to a text file,
 * read back by readModel, and applied to another table with applyModel. Progress fields are
 * updated during the run so another thread can poll them.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class LinearRegression {

	/**
	 * Descriptor column names; the model's coefficient order follows this array, after the
	 * intercept.
	 */
	String[] descriptorNames = null;
	String responseName = null;

	/**
	 * Per-descriptor minimum and maximum over the whole column, filled by findMinMaxDescriptors or
	 * readModel and written by saveModel.
	 */
	double[] minDescriptor = null;
	double[] maxDescriptor = null;

    /**
     * One formatted out-of-fold prediction per position in the table index, written fold by fold
     * during cross-validation.
     */
    String[] crossValidatedPrediction = null;
    /**
     * Fitted coefficients, intercept first, then one per descriptor in descriptorNames order.
     */
    double[] betaCoefficients = null;
    String[] predictions = null;
    String[] residuals = null;
    String[] order = null;

    int nosObservations = 0;
    double rSquare = 0.0;
    double adjustedRSquare = 0.0;
    double standardError = 0.0;

    int dfRegression = 0;
    double sumSquareRegression = 0.0;
    double meanSquareRegression = 0.0;
    double fTest = 0.0;
    double fTestSignificance = 0.0;

    int dfError = 0;
    double sumSquareError = 0.0;
    double meanSquareError = 0.0;

    int dfTotal = 0;
    double sumSquareY = 0.0;

    /**
     * Per-coefficient statistics indexed like betaCoefficients; element 0 (the intercept) is never
     * assigned by regressionAnalysis, so it keeps the array default of 0.
     */
    double[] standardErrorCoeff = null;
    double[] tTestCoeff = null;
    double[] pValueCoeff = null;

    /**
     * Progress fields that the run updates and the getters below expose for polling while
     * multipleLinearRegression runs.
     */
    int progressPercent = 0;
    String progressStatus = "Regression...";
    boolean processing = false;

    TraceisUI traceisUI = null;

    public LinearRegression(TraceisUI traceisUI){
    	this.traceisUI = traceisUI;
    }
    
    public int getprogressPercent(){
    	return this.progressPercent;
    }
    public String getProgressStatus(){
    	return this.progressStatus;
    }
    public boolean getIsProcessing(){
    	return this.processing;
    }

    public void setProcessing(boolean processingStatus){
    	this.processing = processingStatus;
    }
    public void setProgressStatus(String status){
    	this.progressStatus = status;
    }
    public void setProgressPercent(int percent){
    	this.progressPercent = percent;
    }

    /**
     * Clears the processing flag that getIsProcessing reports.
     */
    public void stop(){
    	this.processing = false;
    }

    public String[] getDescriptorNames(){
        return this.descriptorNames;
    }

    public String getResponseName(){
        return this.responseName;
    }

    public  int getNosObservations(){
        return this.nosObservations;
    }

    public  double getRSquare(){
        return this.rSquare;
    }

    public  double getAdjustedRSquare(){
        return this.adjustedRSquare;
    }

    public  double getStandardError(){
        return this.standardError;
    }

    public  int getDFRegression(){
        return this.dfRegression;
    }

    public  double getSumSquareRegression(){
        return this.sumSquareRegression;
    }

    public  double getMeanSquareRegression(){
        return this.meanSquareRegression;
    }

    public double getFTest(){
        return this.fTest;
    }

    public  int getDFError(){
        return this.dfError;
    }

    public  double getSumSquareError(){
        return this.sumSquareError;
    }

    public  double getMeanSquareError(){
        return this.meanSquareError;
    }

    public  int getDFTotal(){
        return this.dfTotal;
    }

    public  double getSumSquareY(){
        return this.sumSquareY;
    }

    public double[] getBetaCoefficients(){
        return this.betaCoefficients;
    }

    public String[] getCrossValidatedPrediction(){
        return this.crossValidatedPrediction;
    }

    public String[] getPredictions(){
        return this.predictions;
    }

    public String[] getResiduals(){
        return this.residuals;
    }

    public String[] getOrder(){
        return this.order;
    }

    /**
     * Runs the whole analysis: ranges, k-fold cross-validation, full refit and statistics, then
     * the order labels. The processing flag is true from the start until the last step.
     */
    public void multipleLinearRegression(String[] descriptorNames, String responseName, int crossValidationPercent){

    	this.processing = true;

    	// Assign this.descriptorNames and responseName to local array for reporting
        this.descriptorNames = descriptorNames;
        // Must be set before findMinMaxDescriptors and the data extractors, which all read these
        // fields.
        this.responseName = responseName;

        //Calculate min and max values of descriptors for model building
        findMinMaxDescriptors();

        // Get the indices of the observations for the analysis
        int[] index = traceisUI.getDataTable().getIndex();

        // Set up arrays for storing the results
        crossValidatedPrediction = new String[index.length];

        // Get the cross validation arrays
        Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, crossValidationPercent);
        // The training vector is derived from the test vector, so element i of each describes the
        // same fold.
        Vector trainBitSets =  PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);

        // Build a model for each training set and apply to the matching test set
        for(int i = 0; i < testBitSets.size(); i++){

            // Fraction of folds finished, e.g. fold i = 2 of 5 gives (2 / 5) * 100 = 40 percent.
            this.progressPercent = (int) ( ((double)i / (double)testBitSets.size()) * 100.0);
            this.progressStatus = "Building regression model " + (i + 1);

            BitSet currTestSet = (BitSet) testBitSets.elementAt(i);
            BitSet currTrainSet = (BitSet) trainBitSets.elementAt(i);

            // Build Model
            double[][] trainingDescriptorVariables = getDescriptorVariables(currTrainSet);
            double[][] trainingResponseVariable = getResponseVariable(currTrainSet);
            // Each fold's coefficients come only from its training rows, so the predictions
            // written for its test rows are true out-of-fold values.
            double[][] beta = buildLinearModel(trainingDescriptorVariables, trainingResponseVariable);

            // Apply model to predict test set for cross validation
            applyLinearModel(currTestSet, crossValidatedPrediction, beta);
        }

        predictions = new String[index.length];
        // Marks every observation id from the index, so the final model is fitted on the same rows
        // the folds covered.
        BitSet allObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
        for (int i = 0; i < index.length; i++) allObservations.set(index[i]);
        double[][] x = getDescriptorVariables(allObservations);
        double[][] y = getResponseVariable(allObservations);
        double[][] beta = buildLinearModel(x, y);

        // Fills predictions by index position; regressionAnalysis then replaces this array with
        // one built from the fitted values.
        applyLinearModel(allObservations, predictions, beta);

        // x, y and beta come from the same full-data fit, so the statistics describe the model
        // that is returned and saved.
        regressionAnalysis(x, y, beta);

        //Calculate order variable for plot
        this.order = calculateOrderVariable(traceisUI.getDataTable().getNosObservations());

        this.processing = false;
    }

    /**
     * Builds 1-based labels as strings, e.g. 3 observations give "1", "2", "3".
     */
    public String[] calculateOrderVariable(int nosObservations){

    	String[] order = new String[nosObservations];
    	for(int i = 0; i < nosObservations; i++) order[i] = ((i+1)+"");

    	return order;
    }

    /**
     * Returns a cardinality x (descriptors + 1) design matrix whose rows follow the table index
     * order. Each descriptor cell is parsed from its string form, so a non-numeric value throws
     * NumberFormatException.
     */
    public double[][] getDescriptorVariables(BitSet selectedObservations){

        // Column 0 is reserved for the constant 1 so the first coefficient is the intercept; with
        // 2 descriptors each row has 3 columns.
        double[][] descriptorVariables = new double[selectedObservations.cardinality()][this.descriptorNames.length + 1];
        int[] index = traceisUI.getDataTable().getIndex();
        int count = 0;

        // Write initial descriptor variable of 1's that will include the intercept term
        for (int j = 0; j < selectedObservations.cardinality(); j++){
            descriptorVariables[j][0] = 1.0;
        }

        for (int col = 0; col < descriptorNames.length; col++){
            String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
            count = 0;
            // Rows are matched by the observation id index[row], while values are read at position
            // row, so the variable arrays are taken to be aligned with the index.
            for (int row = 0; row < index.length; row++) {
                if(selectedObservations.get(index[row])){
                    Double value = new Double(currVariable[row]);
                    descriptorVariables[count][col+1] = value.doubleValue();
                    // count only advances for selected rows, packing them into consecutive matrix
                    // rows.
                    count++;
                }
            }
        }
        return descriptorVariables;
    }

    /**
     * Returns the response as an n x 1 column matrix, with rows in the same order as
     * getDescriptorVariables for the same BitSet, so rows of X and y line up.
     */
    public double[][] getResponseVariable(BitSet selectedObservations){

        double[][] responseVariable = new double[selectedObservations.cardinality()][1];
        int[] index = traceisUI.getDataTable().getIndex();
        int count = 0;

        String[] currResponseVariable = traceisUI.getDataTable().getVariable(this.responseName);
        for (int row = 0; row < index.length; row++) {
            if(selectedObservations.get(index[row])){
                Double value = new Double(currResponseVariable[row]);
                responseVariable[count][0] = value.doubleValue();
                count++;
            }
        }
        return responseVariable;
    }

    /**
     * Solves the normal equations beta = (X'X)^-1 X'y and returns a (descriptors + 1) x 1 column
     * matrix. It depends on MatrixUtil.invert for the inverse of X'X.
     */
    public double[][] buildLinearModel(double[][] descriptorVariables, double[][] responseVariable){

        // Calulate transpose of X
        double[][] transposeX = MatrixUtil.transpose(descriptorVariables);

        // Calculate X transpose multiple X
        double[][] xTransposeMultipleX = MatrixUtil.multiply(transposeX, descriptorVariables);

        // Calculate inverse of X transpose multiple X term
        double[][] inverseTerm = MatrixUtil.invert(xTransposeMultipleX);

        // Calculate inverse of X transpose multiple X by X transpose
        double[][] threeTerms = MatrixUtil.multiply(inverseTerm, transposeX);

        // Calculate Beta: the three terms multiple the response column vector Y
        double[][] beta = MatrixUtil.multiply(threeTerms, responseVariable);

        return beta;
    }

    /**
     * Predicts each selected observation as the dot product of [1, x1 .. xp] with the
     * coefficients. The formatted value goes into prediction at the row's position in the index,
     * and unselected positions are left untouched.
     */
    public void applyLinearModel(BitSet selectedObservations, String[] prediction, double[][] betaCoeffs){

        int[] index = traceisUI.getDataTable().getIndex();

        // Apply regression model to test set
        for(int j = 0; j < index.length; j++){
            if(selectedObservations.get(index[j])){

                // A 1 x (p + 1) row vector whose leading 1 pairs with the intercept coefficient,
                // so multiplying by the (p + 1) x 1 beta yields a 1 x 1 result.
                double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
                currTestDescriptors[0][0] = 1.0;

                for (int col = 0; col < descriptorNames.length; col++){
                    String[] currVariable = traceisUI.getDataTable().getVariable(descriptorNames[col]);
                    Double value = new Double(currVariable[j]);
                    currTestDescriptors[0][col+1] = value.doubleValue();
                }

                double[][] predictedValue = MatrixUtil.multiply(currTestDescriptors, betaCoeffs);

                // Apply significant figures function to the prediction output
                prediction[j] =  VariableUtil.significantFigures(predictedValue[0][0]);
            }
        }
    }

    /**
     * Fills the regression table from the full-data fit. It computes residuals, sums of squares, R
     * squared, adjusted R squared, degrees of freedom, the F ratio, and per-coefficient standard
     * errors, t values and p-values.
     */
    public void regressionAnalysis(double[][] x, double[][] y, double[][] beta){

    	// Also read by partialCorrelation, so it must be set before that method is called below.
    	this.nosObservations = y.length;
    	int nosVariables = this.descriptorNames.length;

        this.betaCoefficients = new double[beta.length];
        for(int i = 0; i < betaCoefficients.length; i++) betaCoefficients[i] = beta[i][0];

        // Calculate predicted values
        double[][] predictY = MatrixUtil.multiply(x, beta);
        double[] residualValues = new double[y.length];

        this.predictions = new String[y.length];
        this.residuals = new String[y.length];

        // Residual = observed minus fitted; both it and the fitted value are stored as
        // significant-figure strings.
        for( int i = 0; i < nosObservations; i++){ 
            residualValues[i] = (y[i][0] - predictY[i][0]);

            String predictionString = VariableUtil.significantFigures(predictY[i][0]);
            this.predictions[i] = predictionString;

            String residualString = VariableUtil.significantFigures(residualValues[i]);
            this.residuals[i] = residualString;
        }

        //  Set up regression table

        // Calculate mean value for Y regression table
        double meanY = 0.0d;
        for (int i = 0; i < nosObservations; i++) meanY += y[i][0];
        meanY = meanY / (double) nosObservations;

        // Calculate sum square of error for regression table
        this.sumSquareError = 0.0d;
        for (int i = 0; i < nosObservations; i++) this.sumSquareError += (y[i][0] - predictY[i][0]) * (y[i][0] - predictY[i][0]);

        this.sumSquareY = 0.0d;
        for (int i = 0; i < nosObservations; i++) this.sumSquareY += (y[i][0] - meanY) * (y[i][0] - meanY);

        // Example: SSE = 3 and SSY = 12 give R squared = 1 - 3 / 12 = 0.75.
        this.rSquare = 1.0d - this.sumSquareError / this.sumSquareY;

        // Divides each sum of squares by its degrees of freedom. With n = 10, p = 2, SSE = 3 and
        // SSY = 12: 1 - (3 / 7) / (12 / 9) = 1 - 0.4286 / 1.3333 ≈ 0.679.
        this.adjustedRSquare = 1.0d - ((this.sumSquareError / (nosObservations - nosVariables - 1) /
                                        (this.sumSquareY / (nosObservations - 1))));

        // Root of SSE over n - p - 1; in the same example sqrt(3 / 7) ≈ 0.655.
        this.standardError = Math.sqrt(this.sumSquareError / (nosObservations - nosVariables - 1));

        this.dfRegression = nosVariables;
        // Error degrees of freedom drop one per descriptor plus one for the intercept; n = 10, p =
        // 2 gives 7, and dfTotal is then 9.
        this.dfError = nosObservations - nosVariables - 1;
        this.dfTotal = dfRegression + dfError;

        // Explained sum of squares as total minus error. In the example SSR = 9, MSR = 9 / 2 =
        // 4.5, MSE = 3 / 7 ≈ 0.429, and F ≈ 10.5.
        this.sumSquareRegression = sumSquareY - sumSquareError;
        this.meanSquareRegression = sumSquareRegression / dfRegression;
        this.meanSquareError = sumSquareError / dfError;

        this.fTest = meanSquareRegression / meanSquareError;

        // Calculate coefficient statistics and standard error

        this.standardErrorCoeff = new double[betaCoefficients.length];
        this.tTestCoeff = new double[betaCoefficients.length];
        this.pValueCoeff = new double[betaCoefficients.length];

        // Starts at 1, so the intercept gets no standard error, t value or p-value.
        for(int i = 1; i <= nosVariables; i++){

            double[] xVariable = new double[nosObservations];
            for(int k = 0; k < nosObservations; k++) xVariable[k] = x[k][i];

            double[] yVariable = new double[nosObservations];
            for(int k = 0; k < nosObservations; k++) yVariable[k] = y[k][0];

            double partialCorrelation = partialCorrelation(y, x, betaCoefficients, i);
            double yStandarDeviation = StatisticsCalculations.standardDeviation(yVariable);
            double xStandardDeviation = StatisticsCalculations.standardDeviation(xVariable);
            // se_j = sqrt((1 - R squared) / ((1 - R_j squared)(n - p - 1))) * sd(y) / sd(x_j).
            // Here R_j squared is the fit of descriptor j on the other columns, so the standard
            // error grows as that descriptor becomes more collinear with the rest.
            standardErrorCoeff[i] = Math.sqrt( ((1 - this.rSquare) / ((1 - partialCorrelation) * (nosObservations - nosVariables - 1)))) * (yStandarDeviation/xStandardDeviation);
            tTestCoeff[i] = betaCoefficients[i] / standardErrorCoeff[i];
            // The table lookup takes a non-negative t value, so a negative t is negated before the
            // lookup.
            if(tTestCoeff[i] > 0) pValueCoeff[i] = traceisUI.getStatisticalTables().getPValueFromTTAble(dfError, tTestCoeff[i]);
            else pValueCoeff[i] = traceisUI.getStatisticalTables().getPValueFromTTAble(dfError, tTestCoeff[i] * -1.0d);
        }
    }

    /**
     * Regresses column targetVariable of x on all other columns, including the intercept column,
     * and returns that auxiliary fit's R squared. The result lies between 0 and 1 for a
     * least-squares fit with an intercept.
     */
    public double partialCorrelation(double[][] y, double[][] x, double[] coeff, int targetVariable){

        double[][] newY = new double[x.length][1];
        // One column fewer than the full design matrix, because the target column moves into newY.
        double[][] newX = new double[x.length][coeff.length - 1];

        // Create new y and x variables without the target descriptor
        int count = 0;
        for (int i = 0; i < coeff.length; i++){

            if(i != targetVariable){
                for (int j = 0; j < x.length; j++) newX[j][count] = x[j][i];
                count++;
            }
            else {
                newY[count][0] = x[i][0];
                // Copies the target descriptor column into newY; the other columns are packed left
                // to right into newX by count.
                for (int j = 0; j < x.length; j++) newY[j][0] = x[j][i];
            }
        }

        // Calulate transpose of X
        double[][] transposeX = MatrixUtil.transpose(newX);

        // Calculate X transpose multiple X
        double[][] xTransposeMultipleX = MatrixUtil.multiply(transposeX, newX);

        // Calculate inverse of X transpose multiple X term
        double[][] inverseTerm = MatrixUtil.invert(xTransposeMultipleX);

        // Calculate inverse of X transpose multiple X by X transpose
        double[][] threeTerms = MatrixUtil.multiply(inverseTerm, transposeX);

        // Calculate Beta: the three terms multiple the prediction column vector Y
        double[][] beta = MatrixUtil.multiply(threeTerms, newY);
        double[][] predictY = MatrixUtil.multiply(newX, beta);
        double[] residualValues = new double[y.length];

        // Calculate residual values
        for( int i = 0; i < nosObservations; i++){ 
            residualValues[i] = newY[i][0] - predictY[i][0];
        }

        //  Set up regression table

        // Calculate mean value for Y regression table
        double meanY = 0.0d;
        for (int i = 0; i < nosObservations; i++) meanY += newY[i][0];
        meanY = meanY / (double) nosObservations;

        // Calculate sum square for regression table
        double partialSumSquareError = 0.0d;
        for (int i = 0; i < nosObservations; i++) partialSumSquareError += (newY[i][0] - predictY[i][0]) * (newY[i][0] - predictY[i][0]);

        // Calculate sum square of y for regression table
        double partialSumSquareY = 0.0d;
        for (int i = 0; i < nosObservations; i++) partialSumSquareY += (newY[i][0] - meanY) * (newY[i][0] - meanY);

        // 1 - SSE / SST of the auxiliary fit; e.g. SSE = 2 and SST = 8 give 0.75.
        return 1.0 - (partialSumSquareError / partialSumSquareY);
    }

    /**
     * Scans every value of each descriptor column, not only indexed rows. For example, values 3,
     * -1, 7 give min -1 and max 7.
     */
    public void findMinMaxDescriptors(){

    	// Calculate min / max descriptor values

    	this.minDescriptor = new double[descriptorNames.length];
    	this.maxDescriptor = new double[descriptorNames.length];

        for (int i = 0; i < descriptorNames.length; i++){

        	// Get the current numeric variable in the data table
            String[] variable = traceisUI.getDataTable().getVariable(this.descriptorNames[i]);

            // Set an initial min and max value for comparison
            minDescriptor[i] = Double.MAX_VALUE;
            // Starts max at the most negative double (Double.MIN_VALUE would be the smallest
            // positive value); an empty column leaves both sentinels in place.
            maxDescriptor[i] = -Double.MAX_VALUE;

            for(int j = 0; j < variable.length; j++){
                String value = variable[j];
                Double valueDouble = new Double(value);
                if(valueDouble.doubleValue() < minDescriptor[i]) minDescriptor[i] = valueDouble.doubleValue();
                if(valueDouble.doubleValue() > maxDescriptor[i]) maxDescriptor[i] = valueDouble.doubleValue();
            }
        }
    }

    /**
     * Writes a line-based text file with a title line, a model-type line and the descriptor count.
     * Then come one "name<TAB>min<TAB>max" line per descriptor, the coefficient count, and one
     * coefficient per line. readModel parses exactly this order.
     */
    public void saveModel(String fileName){

    	// Save Beta coefficients and descriptor names so that unknowns can be predicted...

        try {

        	FileOutputStream modelFile = new FileOutputStream(fileName);
            new PrintStream(modelFile).println("Traceis 2009");
            new PrintStream(modelFile).println("Linear Regression");
            new PrintStream(modelFile).println(this.descriptorNames.length + "");

            // The tab separator is what readModel splits on, so a descriptor name containing a tab
            // would not read back correctly.
            for(int i = 0; i < descriptorNames.length; i++) new PrintStream(modelFile).println(this.descriptorNames[i] + "\t" + this.minDescriptor[i] + "\t" + this.maxDescriptor[i]);

            new PrintStream(modelFile).println(this.betaCoefficients.length + "");
            for(int i = 0; i < betaCoefficients.length; i++) new PrintStream(modelFile).println(this.betaCoefficients[i] + "");

            modelFile.close();
        }
        catch (Exception e){
            System.out.println("Problem saving file");
        JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads the format written by saveModel and returns true on success. Any exception (missing
     * file, short file, non-numeric count or value) shows a dialog and returns false. Fields
     * already assigned before the failure keep their new values.
     */
    public boolean readModel(String fileName){

    	try {

            BufferedReader in = new BufferedReader(new FileReader(fileName));
            // Skips the title and model-type lines without checking their content.
            in.readLine();
            in.readLine();

            String decriptorCountLine = in.readLine();
            Integer descriptorCount = new Integer(decriptorCountLine);
            // The three descriptor arrays are recreated with the stored count, replacing any
            // previous model's arrays.
            descriptorNames = new String[descriptorCount.intValue()];
            minDescriptor = new double[descriptorCount.intValue()];
            maxDescriptor = new double[descriptorCount.intValue()];

            for(int i = 0; i < descriptorCount.intValue(); i++){
                String descriptorLine = in.readLine();
                String[] descriptorFields = descriptorLine.split("\t");
                descriptorNames[i] = descriptorFields[0];
                Double low = new Double(descriptorFields[1]);
                minDescriptor[i] = low.doubleValue();
                Double high = new Double(descriptorFields[2]);
                maxDescriptor[i] = high.doubleValue();
            }

            // The coefficient count is read separately, so it is not checked against
            // descriptorCount + 1.
            String betaCountLine = in.readLine();
            Integer betaCount = new Integer(betaCountLine);
            betaCoefficients = new double[betaCount.intValue()];
            for(int i = 0; i < betaCount.intValue(); i++){
                String betaLine = in.readLine();
                Double betaValue = new Double(betaLine);
                betaCoefficients[i] = betaValue.doubleValue();
            }

            in.close();

            return true;

        }
        catch (Exception e){
            System.out.println("Problem reading file");
            JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to read model.", "Reading error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Predicts every row of another table with the stored coefficients. If any descriptor name is
     * absent from the table's headers, every prediction becomes the text "missing descriptor
     * values" instead. Results go into predictions, one entry per observation of that table.
     */
    public void applyModel(TraceisDataTable table){

        // Apply regression model to targetTable
        predictions = new String[table.getNosObservations()];

        String[] targetHeaders = table.getHeaderArray();
        boolean allDescriptorsPresent = true;

        // Checks each model descriptor against every header by exact string equality; a single
        // missing name fails the whole table.
        for(int i = 0; i < descriptorNames.length; i++){

            String currHeader = descriptorNames[i];
            boolean headerPresent = false;

            for(int j = 0; j < targetHeaders.length; j++){
                if(targetHeaders[j].equals(currHeader)){
                    headerPresent = true;
                }
            }
            if(!headerPresent){
                allDescriptorsPresent = false;
            }
        }

        // Check if descriptor are missing and abort indexing of data table if they are
        if(allDescriptorsPresent){

            // Build vector to store the target data set descriptors
            Vector targetDescriptors = new Vector();
            for (int i = 0; i < descriptorNames.length; i++){
                String[] targetVariable = table.getVariable(descriptorNames[i]);
                targetDescriptors.addElement(targetVariable);
            }

            // Set up arrays for x and Y variables
            double[][] x = new double[table.getNosObservations()][descriptorNames.length];

            // Build x matrix
            for(int observation = 0; observation < table.getNosObservations(); observation++){

                boolean valueInBounds = true;
                String outOfBoundsComment = "Out of bounds - ";
                for(int j = 0; j < descriptorNames.length; j++){

                    String[] currTargetVariable = (String[]) targetDescriptors.elementAt(j);
                    String targetValue = currTargetVariable[observation];
                    // Values are parsed from strings, so a non-numeric cell throws
                    // NumberFormatException, which this method does not catch.
                    Double targetValueDouble = new Double(targetValue);

                    x[observation][j] = targetValueDouble.doubleValue();
                }

                // Convert beta values to matrix for calculation
                double[][] beta = new double[betaCoefficients.length][1];
                for(int i = 0; i < betaCoefficients.length; i++) beta[i][0] = betaCoefficients[i];

                if(valueInBounds){

                    // Same [1, x1 .. xp] layout used when the model was fitted, so the
                    // coefficients line up by position.
                    double[][] currTestDescriptors = new double[1][descriptorNames.length + 1];
                    currTestDescriptors[0][0] = 1.0;
                    for (int col = 0; col < descriptorNames.length; col++){
                        currTestDescriptors[0][col+1] = x[observation][col];
                    }

                    double[][] predictedValue = MatrixUtil.multiply(currTestDescriptors, beta);
                    predictions[observation] = VariableUtil.significantFigures(predictedValue[0][0]);
                }
                else predictions[observation] = outOfBoundsComment;
            }

        }
        else {
            // Every row gets the same message when any descriptor is absent.
            for(int observation = 0; observation < table.getNosObservations(); observation++)  predictions[observation] = "missing descriptor values";
        }
    }

    public static void main(String[] args){
    }
}
