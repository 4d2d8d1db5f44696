/*
 * Trains a fully connected sigmoid network with one output node to predict a response column of
 * the UI's data table from descriptor columns, and applies, saves and reloads that network. build
 * first classifies the response, then scales every descriptor and the response into 0 to 1 while
 * recording each column's low and high values. For each cross-validation fold it trains a network
 * on the train rows and predicts the test rows, and finally it trains on every indexed row and
 * predicts them all. Training repeats feedForward, calculateErrors and adjustWeights on one random
 * row per cycle, and these steps share state through the outputs and errors stored on the nodes.
 * saveModel and readModel write and read the same line-by-line text layout, and readModel rebuilds
 * the layers with createNetwork so applyModel(TraceisDataTable) can run without training.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class NeuralNetworks {

	/**
	 * Names of the descriptor columns; their count fixes the size of the input layer, and that
	 * count minus one is the size of every hidden layer.
	 */
	String[] descriptorList = null;
	String responseName = null;
	/**
	 * Number of single-row training steps per network, not passes over the whole training set.
	 */
	int nosCycles = 0;
	int nosHiddenLayers = 0;
	double learningRate = 0.0;										
	/**
	 * Set by determineResponseType; when true, predictions are snapped to the nearest value in
	 * categoricalValues, which therefore must all parse as numbers.
	 */
	boolean categoricalResponse = false;
	boolean binaryResponse = false;
	String[] categoricalValues = null;
	/**
	 * Per-descriptor minimum and maximum seen in the training data, parallel to descriptorList;
	 * they are written to the model file and bound the values accepted by
	 * applyModel(TraceisDataTable).
	 */
	double[] descriptorLowValues = null;
	double[] descriptorHighValues = null;
	/**
	 * Response minimum and maximum, used to map network outputs from 0 to 1 back onto the
	 * response's own range.
	 */
	double responseLowValue = 0.0;
	double responseHighValue = 0.0;
	/**
	 * Indexed by position in the data table's index array, not by row number, and filled fold by
	 * fold.
	 */
	String[] crossValidatedPrediction = null;
	String[] residual = null;
	String[] order = null;
	VariableMetaData orderMeta = null;
	/**
	 * Layers of the final network, input layer first and output layer last, each a
	 * NeuralNetworksNode array; set by build or readModel and read by saveModel and
	 * applyModel(TraceisDataTable).
	 */
	Vector finalNeuralNetwokLayers = null;
	
	/**
	 * Filled by either applyModel overload; each call replaces it with a new array.
	 */
	String[] prediction = null;
	
	/**
	 * Progress value and status text are set at fixed points in build and its helpers and exposed
	 * through the getters below.
	 */
	int progressPercent = 0;
	String progressStatus = "Regression...";
	boolean processing = false;
	TraceisUI traceisUI = null;
	

	public NeuralNetworks(TraceisUI traceisUIInput) {
		traceisUI = traceisUIInput;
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

	/**
	 * Only clears the flag reported by getIsProcessing.
	 */
	public void stop() {
		processing = false; 
	}
	
	public String[] getDescriptorList() {
		return descriptorList;
	}

	public String getResponseName() {
		return responseName;
	}
	
	/**
	 * Positions whose row falls in no test set remain null.
	 */
	public String[] getCrossValidatedPrediction() {
		return crossValidatedPrediction;
	}
	
	public String[] getResidual() {
		return residual;
	}

	public String[] getOrder() {
		return order;
	}
	
	public VariableMetaData getOrderMeta() {
		return orderMeta;
	}

	public int getNosCycles() {
		return nosCycles;
	}

	public int getNosHiddenLayers() {
		return nosHiddenLayers;
	}

	public double getLearningRate() {
		return learningRate;
	}

	public String[] getPrediction() {
		return prediction;
	}

	/**
	 * Runs the whole training sequence on the calling thread and fills crossValidatedPrediction
	 * and prediction; percentCrossValidation is only passed on to PredictionUtils to form the
	 * folds.
	 */
	public void build(String[] descriptorList, String responseName, int nosCycles, int nosHiddenLayers, double learningRate, int percentCrossValidation) {

		processing = true;
		
		//Note down user args
		this.descriptorList = descriptorList;
		this.responseName = responseName;
		this.nosCycles = nosCycles;
		this.nosHiddenLayers = nosHiddenLayers;
		this.learningRate = learningRate;
		
		// Must run before any prediction is mapped back, since it decides whether results are
		// snapped to categories.
		determineResponseType();

		// Both tables are indexed by row number and scaled to 0 to 1; prepareInputs also records
		// the descriptor ranges that the final model and saveModel rely on.
		double[][] input = prepareInputs();

		double[] output = prepareOutputs();

		
		//Get the test sets for cross-validation
		Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, percentCrossValidation);

		//Each test set has a corresponding train set
		Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);
		
		

		// Sized to all observations; each fold writes only the positions of its own test rows.
		crossValidatedPrediction = new String[traceisUI.getDataTable().getNosObservations()];
		// Progress spreads from 10 toward 90 percent: with 5 folds, fold i = 2 reports 10 + (2/5)
		// * 80 = 42.
		for (int i = 0; i < testBitSets.size(); i++) {

			//Progress runs from 10 to 90 percent over the cross-validation models
			progressPercent = 10 + (int)(((double)i / testBitSets.size()) * 80);
			progressStatus = "Building model " + (i+1) + " of " + testBitSets.size();
			
			// Fold i's test set pairs with train set i at the same position in the two vectors.
			BitSet currTestSet = (BitSet)testBitSets.elementAt(i);
			BitSet currTrainSet = (BitSet)trainBitSets.elementAt(i);
			
			//Build the neural network
			Vector neuralNetLayers = buildNeuralNetwork(currTrainSet, input, output);
			
			//Apply the model to the test set
			applyCrossValidatedModel(currTestSet, neuralNetLayers, input);

		}
		
		
		//Build the final model for usage outside of the data set
		progressPercent = 95;
		progressStatus = "Building final model";
		// Every row named in the index is set, so the final network trains on all indexed
		// observations rather than on one fold.
		int index[] = traceisUI.getDataTable().getIndex();
		BitSet allObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
		for (int i = 0; i < index.length; i++) {
			allObservations.set(index[i]);
		}
		
		// Kept in a field so the model can be saved and applied to another table later.
		finalNeuralNetwokLayers = buildNeuralNetwork(allObservations, input, output);
		applyModel(finalNeuralNetwokLayers, input);

		
		processing = false;
		
	}
	
	
	/**
	 * Scans index positions and, for each position j whose row index[j] is in the test set, feeds
	 * that row's scaled inputs forward, maps the single output back onto the response range and
	 * stores the result at crossValidatedPrediction[j].
	 */
	public void applyCrossValidatedModel(BitSet currTestSet, Vector neuralNetLayers, double[][] input) {

		int index[] = traceisUI.getDataTable().getIndex();
		for (int j = 0; j < index.length; j++) {
			if (currTestSet.get(index[j])) {

				double normalizedPrediction[] = feedForward(neuralNetLayers, input[index[j]]);
				
				// The network output lies between 0 and 1, the same scale prepareOutputs gave the
				// response, so this reverses that scaling using the recorded response low and
				// high.
				double mappedPrediction = DataUtil.minMaxNormalization(normalizedPrediction[0], 0.0, 1.0, responseLowValue, responseHighValue);
				if (categoricalResponse) {

					crossValidatedPrediction[j] = assignToCategory(mappedPrediction, categoricalValues);
					
				}
				else {
					// Continuous results are stored as text via VariableUtil.significantFigures,
					// so both response types share one String array.
					crossValidatedPrediction[j] = VariableUtil.significantFigures(mappedPrediction);
				}
				
			}
		}
	}
	
	/**
	 * Same mapping as applyCrossValidatedModel but for every indexed row, writing by index
	 * position into a fresh prediction array.
	 */
	public void applyModel(Vector neuralNetLayers, double[][] input) {

		int index[] = traceisUI.getDataTable().getIndex();
		prediction = new String[traceisUI.getDataTable().getNosObservations()];
		for (int j = 0; j < index.length; j++) {

			double normalizedPrediction[] = feedForward(neuralNetLayers, input[index[j]]);
			
			double mappedPrediction = DataUtil.minMaxNormalization(normalizedPrediction[0], 0.0, 1.0, responseLowValue, responseHighValue);
			if (categoricalResponse) {

				prediction[j] = assignToCategory(mappedPrediction, categoricalValues);
				
			}
			else {
				prediction[j] = VariableUtil.significantFigures(mappedPrediction);
			}
			
		}
	}
	
	/**
	 * Any response whose metadata type is not CONTINUOUS is treated as categorical, and its
	 * distinct values are kept in first-seen order.
	 */
	public void determineResponseType() {
		
		//Get the original response
		String[] variable = traceisUI.getDataTable().getVariable(responseName);
		VariableMetaData metaData = traceisUI.getDataTable().getMetaData(responseName);
		if (metaData.getType() != VariableMetaData.CONTINUOUS) {
			
			//Response is not continuous so must be categorical
			categoricalResponse = true;
			
			//Build a list of allowed variable values
			Vector uniqueValuesVector = new Vector();
			for (int i = 0; i < variable.length; i++) {
				// Vector.contains compares with equals, so "1" and "1.0" count as two distinct
				// categories.
				if (!uniqueValuesVector.contains(variable[i])) {
					uniqueValuesVector.addElement(variable[i]);
				}
			}
			categoricalValues = new String[uniqueValuesVector.size()];
			for (int i = 0; i < uniqueValuesVector.size(); i++) {
				categoricalValues[i] = (String)uniqueValuesVector.elementAt(i);
			}

			//Check for binary response
			if (categoricalValues.length == 2) {
				// Both orders of "0" and "1" are accepted because the list follows first
				// appearance in the data.
				if ("0".equals(categoricalValues[0]) && "1".equals(categoricalValues[1])) {
					binaryResponse = true;
					return;
				}
				else if ("1".equals(categoricalValues[0]) && "0".equals(categoricalValues[1])) {
					binaryResponse = true;
					return;
				}
			}
			
		}
		else {
			categoricalResponse = false;
		}
	}

	/**
	 * Returns a row-by-descriptor table scaled to 0 to 1 and records each descriptor's raw low and
	 * high; every value must parse as a double or new Double throws NumberFormatException, which
	 * build does not catch.
	 */
	public double[][] prepareInputs() {
		
		//Build a table of the inputs
		int nosRows = traceisUI.getDataTable().getNosObservations();
		double[][] descriptorTable = new double[nosRows][descriptorList.length];
		
		//Get the order of rows to output in
		int[] index = traceisUI.getDataTable().getIndex();

		//The maximum and minimums of each descriptor
		descriptorLowValues = new double[descriptorList.length];
		descriptorHighValues = new double[descriptorList.length];

		//Get the values for each descriptor
		progressPercent = 3;
		progressStatus = "Retrieving the data...";
		for (int i = 0; i < descriptorList.length; i++) {

			//Get an array for all data for this variable
			String[] descriptorVariable = traceisUI.getDataTable().getVariable(descriptorList[i]);
			double[] descriptorValues = new double[descriptorVariable.length];

			//Determine the maximum and minimum for the variable
			double max = -Double.MAX_VALUE;
			// Starting max at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the
			// smallest positive double, lets a column of only negative values still set max.
			double min = Double.MAX_VALUE;
			for (int j = 0; j < descriptorVariable.length; j++) {
				Double value = new Double(descriptorVariable[j]);
				if (value > max) {
					max = value;
				}
				if (value < min) {
					min = value;
				}
				descriptorValues[j] = value;
			}

			//Fill descriptor array using max and min to autoscale values between 0 and 1
			for (int j = 0; j < descriptorValues.length; j++) {
				// The column's j-th value belongs to row index[j], so the table is laid out by row
				// number and can be read directly with a row number taken from a BitSet.
				descriptorTable[index[j]][i] = DataUtil.minMaxNormalization(descriptorValues[j], min, max, 0.0, 1.0);
			}

			//The maximum and minimum for a descriptor are recorded so that the
			//model can be applied to other data matrices.
			descriptorLowValues[i] = min;
			// These raw bounds, not the scaled ones, are what saveModel writes and
			// applyModel(TraceisDataTable) checks.
			descriptorHighValues[i] = max;

		}
		
		return descriptorTable;
		
	}
	

	/**
	 * Mirrors prepareInputs for the single response column, so categorical responses too must be
	 * numeric strings; the stored low and high are later used to undo the scaling.
	 */
	public double[] prepareOutputs() {

		//Build a table of the outputs
		int nosRows = traceisUI.getDataTable().getNosObservations();
		double[] responseVariable = new double[nosRows];
		
		int[] index = traceisUI.getDataTable().getIndex();
		
		progressPercent = 6;
		progressStatus = "Retrieving the data...";
		String[] variable = traceisUI.getDataTable().getVariable(responseName);
		double[] values = new double[variable.length];
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		for (int j = 0; j < variable.length; j++) {
			Double value = new Double(variable[j]);
			if (value > max) {
				max = value;
			}
			if (value < min) {
				min = value;
			}
			values[j] = value;
		}

		for (int j = 0; j < values.length; j++) {
			// Placed by index[j] for the same reason as in prepareInputs.
			responseVariable[index[j]] = DataUtil.minMaxNormalization(values[j], min, max, 0.0, 1.0);
		}

		responseLowValue = min;
		responseHighValue = max;
		
		return responseVariable;
		
	}


	/**
	 * Returns the category whose numeric value is closest to the prediction; both branches compute
	 * the absolute difference, and the strict comparison keeps the first category on a tie. For
	 * categories "1", "2", "3" and a prediction of 2.4 the differences are 1.4, 0.4 and 0.6, so
	 * "2" is returned; an empty array returns null.
	 */
	public String assignToCategory(double mappedPrediction, String[] categoricalValues) {
		
		String closetValue = null;
		double currDiff;
		double diff = Double.MAX_VALUE;
		for (int i = 0; i < categoricalValues.length; i++) {
			Double discreteValue = new Double(categoricalValues[i]);
			if (mappedPrediction < discreteValue) {
				currDiff = discreteValue - mappedPrediction;
				if (currDiff < diff) {
					diff = currDiff;
					closetValue = categoricalValues[i];
				}
			}
			else {
				currDiff = mappedPrediction - discreteValue;
				if (currDiff < diff) {
					diff = currDiff;
					closetValue = categoricalValues[i];
				}
			}
		}
		return closetValue;
	}

	
	/**
	 * Creates a fresh network whose hidden layers each have one node fewer than the inputs and
	 * trains it online, one randomly drawn training row per cycle. With four descriptors and two
	 * hidden layers the layer sizes are 4, 3, 3 and 1; with one descriptor the hidden layers are
	 * empty, so the output node sums nothing and always yields 0.5.
	 */
	public Vector buildNeuralNetwork(BitSet currTrainSet, double[][] input, double[] output) {

		//Create the structure of the neural network
		Vector nodeLayers = createNetwork(descriptorList.length, 1, nosHiddenLayers, descriptorList.length-1);

		// feedForward must come first because calculateErrors reads the outputs it leaves on the
		// nodes, and calculateErrors must precede adjustWeights, which reads the stored errors.
		for (int j = 0; j < nosCycles; j++) {

			//Get a random row from within the current train set
			boolean foundTrainingRow = false; 
			int randomRow = 0;
			// Keeps drawing until DataUtil.normalizedRandomInt returns a row in the train set, so
			// an empty train set keeps this loop running.
			while (!foundTrainingRow) {
				randomRow = DataUtil.normalizedRandomInt(0, traceisUI.getDataTable().getNosObservations());
				if (currTrainSet.get(randomRow)) {
					foundTrainingRow = true;
				}
			}
			
			//Apply the training row to the input nodes
			double[] inputRowValues = input[randomRow];

			//Push the signal through the network
			feedForward(nodeLayers, inputRowValues);

			//Get the output associated with the current row
			double[] actualOutputRowValues = new double[1];
			// The target is the response already scaled to 0 to 1, matching the sigmoid output
			// range.
			actualOutputRowValues[0] = output[randomRow];

			//Feed the errors back through the network
			calculateErrors(nodeLayers, actualOutputRowValues);

			//Adjust the weights back through the network
			adjustWeights(nodeLayers);
		
		}

		return nodeLayers;
	
		
	}
	

	/**
	 * Builds the layers as a Vector of node arrays: input nodes have no inputs or weights, and
	 * each hidden or output node is linked to the whole previous layer array with one random
	 * starting weight per link from DataUtil.normalizedRandomDouble(-1, 1). Each node of the
	 * previous layer is then pointed at the new layer array as its outputs, which computeError
	 * uses to gather errors from the next layer.
	 */
	public Vector createNetwork(int nosInput, int nosOutput, int nosHiddenLayers, int hiddenLayerSize) {

		// Counts the layers added so far, so elementAt(currLayerNumber-1) is always the layer just
		// added.
		int currLayerNumber = 0;

		//The structure will be made up of a number of node layers
		Vector nodeLayers = new Vector(nosHiddenLayers + 2);

		//The input layer
		NeuralNetworksNode[] inputNodes = new NeuralNetworksNode[nosInput];
		for (int i = 0; i < nosInput; i++) {
			NeuralNetworksNode currNode = new NeuralNetworksNode();
			currNode.setNodeType(NeuralNetworksNode.INPUT);
			currNode.setInputNodes(null);
			currNode.setInputWeights(null);
			inputNodes[i] = currNode;
		}
		nodeLayers.addElement(inputNodes);
		System.out.println("Adding input row");
		currLayerNumber++;
		
		//The hidden layers
		for (int i = 0; i < nosHiddenLayers; i++) {
			
			NeuralNetworksNode[] currHiddenLayer = new NeuralNetworksNode[hiddenLayerSize];
			for (int j = 0; j < hiddenLayerSize; j++) {
				NeuralNetworksNode currNode = new NeuralNetworksNode();
				currNode.setNodeType(NeuralNetworksNode.HIDDEN);
				
				//Connect the hidden node to all nodes in the previous layer
				NeuralNetworksNode[] previousLayer = (NeuralNetworksNode[])nodeLayers.elementAt(currLayerNumber-1);
				// All nodes of a layer share the same previous-layer array object, and
				// inputWeights[k] belongs to the link from previousLayer[k].
				currNode.setInputNodes(previousLayer);
				double[] inputWeights = new double[previousLayer.length];
				for (int k = 0; k < inputWeights.length; k++) {
					inputWeights[k] = DataUtil.normalizedRandomDouble(-1, 1);
				}
				currNode.setInputWeights(inputWeights);
				
				currHiddenLayer[j] = currNode;
			}

			//Connect each node in the previous layer to all nodes in the new hidden layer
			NeuralNetworksNode[] previousLayer = (NeuralNetworksNode[])nodeLayers.elementAt(currLayerNumber-1);
			// This second pass is needed because the new layer array is complete only after the
			// loop above.
			for (int j = 0; j < previousLayer.length; j++) {
				NeuralNetworksNode currNode = previousLayer[j];
				currNode.setOutputNodes(currHiddenLayer);
			}

			System.out.println("Adding hidden layer");
			nodeLayers.addElement(currHiddenLayer);
			currLayerNumber++;
			
		}
		
		//Output layer
		NeuralNetworksNode[] outputNodes = new NeuralNetworksNode[nosOutput];
		for (int i = 0; i < nosOutput; i++) {
			NeuralNetworksNode currNode = new NeuralNetworksNode();
			currNode.setNodeType(NeuralNetworksNode.OUTPUT);
			
			//Connect the output node to all nodes in the previous layer
			NeuralNetworksNode[] previousLayer = (NeuralNetworksNode[])nodeLayers.elementAt(currLayerNumber-1);
			currNode.setInputNodes(previousLayer);
			double[] inputWeights = new double[previousLayer.length];
			for (int j = 0; j < inputWeights.length; j++) {
				inputWeights[j] = DataUtil.normalizedRandomDouble(-1, 1);
			}
			currNode.setInputWeights(inputWeights);

			outputNodes[i] = currNode;
		}

		//Note down the output nodes for each node in the previous layer
		NeuralNetworksNode[] previousLayer = (NeuralNetworksNode[])nodeLayers.elementAt(currLayerNumber-1);
		for (int j = 0; j < previousLayer.length; j++) {
			NeuralNetworksNode currNode = previousLayer[j];
			currNode.setOutputNodes(outputNodes);
		}
		
		//No output from the output nodes
		for (int i = 0; i < outputNodes.length; i++) {
			// Output nodes keep null outputs, which is why calculateErrors sets their errors
			// directly and never calls computeError on them.
			NeuralNetworksNode currNode = outputNodes[i];
			currNode.setOutputNodes(null);
		}

		nodeLayers.addElement(outputNodes);
		currLayerNumber++;
		
		return nodeLayers;
		
	}
	
	
	/**
	 * Loads the row into the input nodes, then computes layers strictly in order from layer 1 so
	 * each node reads outputs its previous layer has just set. Those outputs stay on the nodes for
	 * calculateErrors and adjustWeights; inputRowValues needs one entry per input node.
	 */
	public double[] feedForward(Vector nodeLayers, double[] inputRowValues) {
		
		//Feed the signal through the network.
		//For input nodes the output is the input signal
		NeuralNetworksNode[] inputRow = (NeuralNetworksNode[])nodeLayers.elementAt(0);
		for (int i = 0; i < inputRow.length; i++) {
			NeuralNetworksNode currNode = inputRow[i];
			currNode.setOutput(inputRowValues[i]);
		}
		
		//Each node determines its output as the network is followed 
		for (int i = 1; i < nodeLayers.size(); i++) {
			NeuralNetworksNode[] currLayer = (NeuralNetworksNode[])nodeLayers.elementAt(i);
			for (int j = 0; j < currLayer.length; j++) {
				NeuralNetworksNode currNode = currLayer[j];
				currNode.compute();
			}
		}

		//The outputs are retrieved from the final layer of nodes
		NeuralNetworksNode[] outputLayer = (NeuralNetworksNode[])nodeLayers.lastElement();
		// Returns a new array of the output-layer values; with one output node only index 0 is
		// filled.
		double[] output = new double[outputLayer.length];
		for (int i = 0; i < outputLayer.length; i++) {
			NeuralNetworksNode currNode = outputLayer[i];
			output[i] = currNode.getOutput();
		}
		return output;
		
	}
	

	/**
	 * Backpropagates one row: each output node gets o(1 - o)(t - o), then hidden layers from last
	 * to first get theirs through computeError. For o = 0.8 and t = 1 the output error is 0.8 *
	 * 0.2 * 0.2 = 0.032.
	 */
	public void calculateErrors(Vector nodeLayers, double[] output) {
		
		//Start with the output layer
		NeuralNetworksNode[] outputLayer = (NeuralNetworksNode[])nodeLayers.lastElement();
		for (int i = 0; i < outputLayer.length; i++) {
			NeuralNetworksNode currNode = outputLayer[i];
			double predicted = currNode.getOutput(); 
			double actual = output[i];

			//Calculate error for the output layer
			double error = (predicted * (1 - predicted) * (actual - predicted));
			currNode.setError(error);
		}
		
		//Then the hidden layers.
		//The output nodes are treated as a variable which has the associated weight.
		for (int i = nodeLayers.size()-2; i > 0; i--) {
			// Going backwards ensures each hidden layer reads errors already computed for the
			// layer after it; the loop stops before layer 0, so input nodes never get an error.
			NeuralNetworksNode[] hiddenLayer = (NeuralNetworksNode[])nodeLayers.elementAt(i);
			for (int j = 0; j < hiddenLayer.length; j++) {
				NeuralNetworksNode currNode = hiddenLayer[j];
				currNode.computeError();
			}
		}
		
	}

	/**
	 * Each node replaces only its own incoming weights using its stored error and the stored
	 * outputs of its inputs, both fixed by the time this runs, so the order of layers does not
	 * change the result.
	 */
	public void adjustWeights(Vector nodeLayers) {
		
		//Adjust the weights from the output layer back to the first hidden layer
		for (int i = nodeLayers.size()-1; i > 0; i--) {
			NeuralNetworksNode[] currLayer = (NeuralNetworksNode[])nodeLayers.elementAt(i);
			for (int j = 0; j < currLayer.length; j++) {
				NeuralNetworksNode currNode = currLayer[j];
				currNode.adjustWeights();
			}
		}
		
	}
	
	
	/**
	 * Not static, so adjustWeights reads the enclosing object's learningRate; compute and
	 * computeError do not branch on nodeType, and behave by which link arrays are set.
	 */
	private class NeuralNetworksNode {

		private final static int INPUT = 1;
		private final static int HIDDEN = 2;
		private final static int OUTPUT = 3;

		int nodeType = 0;
		/**
		 * The whole previous layer's array; null for input nodes.
		 */
		NeuralNetworksNode inputNodes[] = null;
		/**
		 * Parallel to inputNodes: inputWeights[i] scales the output of inputNodes[i].
		 */
		double inputWeights[] = null;
		/**
		 * The whole next layer's array; null for output nodes.
		 */
		NeuralNetworksNode outputNodes[] = null;
		
		double biasWeight;
		double biasValue = 1; //always 1
		double biasError;
		
		double output;
		double error;
		double weightErrors[];

		public NeuralNetworksNode() {
		}
		
		public void setNodeType(int nodeType) {
			this.nodeType = nodeType;
		}
		
		public void setInputNodes(NeuralNetworksNode[] inputNodes) {
			this.inputNodes = inputNodes;
		}

		public void setInputWeights(double[] inputWeights) {
			this.inputWeights = inputWeights;
		}
		
		public void setOutputNodes(NeuralNetworksNode[] outputNodes) {
			this.outputNodes = outputNodes;
		}

		public void setOutput(double output) {
			this.output = output;
		}
		
		public double getOutput() {
			return output;
		}

		public void setError(double error) {
			this.error = error;
		}

		public double getError() {
			return error;
		}

		public double[] getWeights() {
			return inputWeights;
		}

		/**
		 * Finds the weight this node gives to currNode's output by identity search over
		 * inputNodes, returning 0 when currNode is not an input. computeError calls it on each
		 * next-layer node to read the weight of the link coming from itself.
		 */
		public double findWeight(NeuralNetworksNode currNode) {
			
			double targetWeight = 0;
			for (int i = 0; i < inputNodes.length; i++) {
				if (inputNodes[i] == currNode) {
					targetWeight = inputWeights[i];
				}
			}
			return targetWeight;
		}
		
		
		public void compute() {

			//Sum the (input * weight) 
			double sum = 0;
			// Reads outputs already set on the previous layer, so the result is only meaningful
			// after that layer has been computed.
			for (int i = 0; i < inputNodes.length; i++) {
				NeuralNetworksNode currInputNode = inputNodes[i];
				double input = currInputNode.getOutput();
				double weight = inputWeights[i];
				sum += (input * weight);
			}
			
			//Compute the sigmoid
			double activationValue = (1 / (1 + Math.exp(-1 * sum)));
			// The logistic sigmoid keeps the output between 0 and 1: a sum of 0 gives 0.5 and a
			// sum of 2 gives about 0.881.
			output = activationValue;
			
		}

		
		/**
		 * Hidden-node error is o(1 - o) times the sum of each next-layer node's error weighted by
		 * the link from this node. With o = 0.6 and one next node of error 0.032 on a link of
		 * weight 0.5, the error is 0.6 * 0.4 * 0.016 = 0.00384.
		 */
		public void computeError() {
			
			double errorSum = 0;
			for (int i = 0; i < outputNodes.length; i++) {
				NeuralNetworksNode outputNode = outputNodes[i];
				double outputWeight = outputNode.findWeight(this);
				double outputError = outputNode.getError();
				errorSum += (outputWeight * outputError);
			}
			error = output * (1-output) * errorSum;
			
		}
		
		public void adjustWeights() {

			//Adjust the weight for each input, using that inputs output value
			double[] newWeights = new double[inputWeights.length];
			for (int i = 0; i < inputWeights.length; i++) {
				NeuralNetworksNode inputNode = inputNodes[i];
				double previousOutput = inputNode.getOutput();
				double currentWeight = inputWeights[i];
				// Gradient step: with weight 0.5, learningRate 0.1, error 0.032 and input output
				// 0.6, the new weight is 0.5 + 0.1 * 0.032 * 0.6 = 0.50192.
				double newWeight = currentWeight + (learningRate * error * previousOutput);
				newWeights[i] = newWeight;
			}
			// A new array replaces the old one, so an array obtained earlier through getWeights no
			// longer tracks the node.
			inputWeights = newWeights;
			
		}
		
	}
	
	/**
	 * Writes the model as text, one item per line: two heading lines, the descriptor count, a
	 * tab-separated name, low and high per descriptor, the response count "1" and the response's
	 * name, low and high, then "Categorical" with the value count and each value, or "Continuous".
	 * Last come nosHiddenLayers and every weight of layers 1 onward, node by node in link order,
	 * which readModel expects exactly. Any exception is reported by dialog and not rethrown.
	 */
	public void saveModel(String fileName) {
		
		try {
			
			FileOutputStream modelFile = new FileOutputStream(fileName);
			
			//Heading
			new PrintStream(modelFile).println("Traceis 2009");
			new PrintStream(modelFile).println("Neural Networks");
			
			//Descriptors
			new PrintStream(modelFile).println("" + descriptorList.length);
			for (int i = 0; i < descriptorList.length; i++) {
				new PrintStream(modelFile).println(descriptorList[i] + "\t" + descriptorLowValues[i] + "\t" + descriptorHighValues[i]);
			}
			
			//Response variable
			new PrintStream(modelFile).println("1");
			new PrintStream(modelFile).println(responseName + "\t" + responseLowValue + "\t" + responseHighValue);
			
			if (categoricalResponse) {
				new PrintStream(modelFile).println("Categorical");
				new PrintStream(modelFile).println("" + categoricalValues.length);
				for (int i = 0; i < categoricalValues.length; i++) {
					new PrintStream(modelFile).println("" + categoricalValues[i]);
				}
			}
			else {
				new PrintStream(modelFile).println("Continuous");
			}
			
			//Model data
			new PrintStream(modelFile).println("" + nosHiddenLayers);
			// Layer 0 is skipped because input nodes have no weights.
			for (int i = 1; i < finalNeuralNetwokLayers.size(); i++) {
				NeuralNetworksNode[] currLayer = (NeuralNetworksNode[])finalNeuralNetwokLayers.elementAt(i);
				for (int j = 0; j < currLayer.length; j++) {
					NeuralNetworksNode currNode = currLayer[j];
					double[] weights = currNode.getWeights();
					for (int k = 0; k < weights.length; k++) {
						new PrintStream(modelFile).println("" + weights[k]);
					}
				}
			}
			
			modelFile.close();
			
		}
		catch (Exception e) {
			System.out.println("Problem saving file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/**
	 * Reads the layout written by saveModel into the fields and rebuilds finalNeuralNetwokLayers;
	 * the heading lines and the response count are read but not checked. Returns false after
	 * showing a dialog if the file cannot be opened or a line is missing or does not parse.
	 */
	public boolean readModel(String fileName) {
		
		try {
			
			BufferedReader in = new BufferedReader(new FileReader(fileName));

			//Heading
			String currLine;
			currLine = in.readLine();
			currLine = in.readLine();
			
			//Get the number of descriptor variables
			currLine = in.readLine();
			// A line that does not parse, or a null line at end of file, throws here and lands in
			// the catch below.
			Integer descriptorCount = new Integer(currLine);
			
			descriptorList = new String[descriptorCount];
			descriptorLowValues = new double[descriptorCount];
			descriptorHighValues = new double[descriptorCount];
			for (int i = 0; i < descriptorCount; i++) {
				currLine = in.readLine();
				String[] descriptorFields = currLine.split("\t");
				descriptorList[i] = descriptorFields[0];
				Double low = new Double(descriptorFields[1]);
				descriptorLowValues[i] = low.doubleValue();
				Double high = new Double(descriptorFields[2]);
				descriptorHighValues[i] = high.doubleValue();
			}
			
			//Response variable
			currLine = in.readLine();
			// The preceding read skips the response count line.
			currLine = in.readLine();
			String[] responseFields = currLine.split("\t");
			responseName = responseFields[0];
			Double low = new Double(responseFields[1]);
			responseLowValue = low.doubleValue();
			Double high = new Double(responseFields[2]);
			responseHighValue = high.doubleValue();

			//Categorical parameters
			currLine = in.readLine();
			if (currLine.equals("Categorical")) {
				categoricalResponse = true;
				currLine = in.readLine();
				Integer nosValues = new Integer(currLine);
				categoricalValues = new String[nosValues.intValue()];
				for (int i = 0; i < nosValues.intValue(); i++) {
					currLine = in.readLine();
					categoricalValues[i] = currLine;
				}
			}
			else {
				categoricalResponse = false;
			}
			
			//Model data
			currLine = in.readLine();
			Integer nosHiddenLayersInteger = new Integer(currLine);
			nosHiddenLayers = nosHiddenLayersInteger.intValue();

			
			// Hidden layer size is not stored, so the rebuild must use the same descriptor count
			// minus one as buildNeuralNetwork for the weight count to line up with the file.
			finalNeuralNetwokLayers = createNetwork(descriptorList.length, 1, nosHiddenLayers, descriptorList.length-1);
			for (int i = 1; i < finalNeuralNetwokLayers.size(); i++) {
				NeuralNetworksNode[] currLayer = (NeuralNetworksNode[])finalNeuralNetwokLayers.elementAt(i);
				for (int j = 0; j < currLayer.length; j++) {
					NeuralNetworksNode currNode = currLayer[j];
					double[] weights = currNode.getWeights();
					// The random weights from createNetwork are overwritten in place, in the same
					// layer, node and link order that saveModel wrote.
					for (int k = 0; k < weights.length; k++) {
						currLine = in.readLine();
						Double weightDouble = new Double(currLine);
						weights[k] = weightDouble.doubleValue();
					}
					currNode.setInputWeights(weights);
				}
			}
			
			in.close();
			
			return true;
			
		}
		catch (Exception e) {
			System.out.println("Problem reading file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to read model.", "Reading error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
	}
	
	/**
	 * Applies the final network to another table, writing prediction in that table's row order. If
	 * any descriptor name is missing from its headers, every row gets "missing descriptor values";
	 * otherwise a row is predicted only when all its descriptor values lie within the recorded
	 * training bounds.
	 */
	public void applyModel(TraceisDataTable table) {

		prediction = new String[table.getNosObservations()];

		//Check that each descriptor variable appears in the header of the table
		String[] targetHeaders = table.getHeaderArray();
		boolean allDescriptorsPresent = true;
		// Headers must match descriptor names exactly, case included, since equals is used.
		for (int i = 0; i < descriptorList.length; i++) {
			String currHeader = descriptorList[i];
			boolean headerPresent = false;
			for (int j = 0; j < targetHeaders.length; j++) {
				if (targetHeaders[j].equals(currHeader)) {
					headerPresent = true;
				}
			}
			if (!headerPresent) {
				allDescriptorsPresent = false;
			}
		}

		if (allDescriptorsPresent) {

			//Get a vector of the variables for the target table
			Vector targetDescriptors = new Vector();
			for (int i = 0; i < descriptorList.length; i++) {
				String[] targetVariable = table.getVariable(descriptorList[i]);
				targetDescriptors.addElement(targetVariable);
			}
			
			//Get the data for each row
			for (int i = 0; i < table.getNosObservations(); i++) {
	
				//The row values are stored in an array of doubles
				double[] targetRow = new double[descriptorList.length];
				
				//Need to check that all values fall within the appropriate range
				//of the training set.
				boolean valueInBounds = true;
				// Collects the name of every out-of-range descriptor: with descriptors a and b and
				// a = 12 against a range of 0 to 10, the row's text becomes "Out of bounds - a ".
				String outOfBoundsComment = "Out of bounds - ";

				//Get the values for each descriptor
				for (int j = 0; j < descriptorList.length; j++) {
					
					String[] currTargetVariable = (String[])(targetDescriptors.elementAt(j));
					String targetValue = currTargetVariable[i];
					Double targetValueDouble = new Double(targetValue);
					// Bounds are inclusive, so accepted values scale into 0 to 1 as the training
					// data did; a non-numeric value has already thrown from new Double above,
					// uncaught in this method.
					if (targetValueDouble >= descriptorLowValues[j] && targetValueDouble <= descriptorHighValues[j]) {
						targetRow[j] = DataUtil.minMaxNormalization(targetValueDouble, descriptorLowValues[j], descriptorHighValues[j], 0, 1);
					}
					else {
						valueInBounds = false;
						outOfBoundsComment = outOfBoundsComment + descriptorList[j] + " ";
					}
					
				}

				if (valueInBounds) {

					// Uses the same mapping back to the response range and the same category
					// snapping as build.
					double[] normalizedPrediction = feedForward(finalNeuralNetwokLayers, targetRow);
					
					double mappedPrediction = DataUtil.minMaxNormalization(normalizedPrediction[0], 0.0, 1.0, responseLowValue, responseHighValue);
					if (categoricalResponse) {
		
						prediction[i] = assignToCategory(mappedPrediction, categoricalValues);
						
					}
					else {
						prediction[i] = VariableUtil.significantFigures(mappedPrediction);
					}
					
				}
				else {
					prediction[i] = outOfBoundsComment;
				}
				
			}
			
		}
		else {

			for (int i = 0; i < table.getNosObservations(); i++) {
				prediction[i] = "missing descriptor values";
			}
			
		}

		
	}
	
	
	public static void main(String[] args) {
	
	}
	
}
