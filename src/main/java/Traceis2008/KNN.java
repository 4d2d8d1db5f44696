package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * k-nearest neighbours model of the kNN tab (Prediction area) and of the Apply model area.
 * Numeric descriptors are normalised to 0..1 by their minimum and maximum (raw values for
 * "Corr. coeff.") and compared with the distances of Clustering, whose own code does the work.
 * A categorical response is predicted by majority vote of the k nearest rows (a tie goes to
 * the tied class of the nearest neighbour), a continuous one by the mean of their responses.
 * Rows at equal distance keep their table order. The cross-validated prediction predicts each
 * test fold from its training folds; the final prediction predicts every row from all rows,
 * the row itself included (k=1 gives back the actual value), as applyModel does with new data.
 * The model file holds the descriptors' minimum and maximum and the raw training rows.
 */
public class KNN {

	String[] descriptorList = null;
	String responseName = null;
	String similarityType = null;
	int k = 0;
	boolean categoricalResponse = false;

	double[] descriptorLowValues = null;
	double[] descriptorHighValues = null;

	// The model's rows: raw values (saved), normalised values (compared) and responses
	String[][] trainingValues = null;
	/**
	 * The double[] rows from Clustering. A row's position indexes trainingRows, trainingValues and
	 * trainingResponse alike.
	 */
	Vector trainingRows = null;
	String[] trainingResponse = null;

	// Holds the distance code and, for Mahalanobis, the inverse covariance in use
	Clustering clustering = null;

	String[] crossValidatedPrediction = null;
	String[] prediction = null;

	int progressPercent = 0;
	String progressStatus = "k-nearest neighbors...";
	boolean processing = false;

	TraceisUI traceisUI = null;

	public KNN(TraceisUI traceisUI) {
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

	public String[] getDescriptorList() {
		return descriptorList;
	}

	public String getResponseName() {
		return responseName;
	}

	public int getK() {
		return k;
	}

	public String[] getPrediction() {
		return prediction;
	}

	public String[] getCrossValidatedPrediction() {
		return crossValidatedPrediction;
	}

	/**
	 * Builds the model with the given k; percentCrossValidation is the size of a test fold.
	 */
	public void manualKNN(String[] descriptorList, String responseName, String similarityType, int k, int percentCrossValidation) {

		try {
			System.out.println("Calculating kNN, k=" + k);
			processing = true;
			this.k = k;
			prepareData(descriptorList, responseName, similarityType);

			Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, percentCrossValidation);
			Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);

			crossValidatedPrediction = emptyPrediction(trainingRows.size());
			// stop() clears processing and ends the loop early. Rows of untested folds keep "" as
			// their prediction.
			for (int i = 0; i < testBitSets.size() && processing; i++) {
				// Cross-validation fills 0..90 percent, e.g. fold 3 of 10 (i = 2) shows 18.
				progressPercent = (int)((double)i / testBitSets.size() * 90);
				progressStatus = "Cross-validation " + (i+1) + " of " + testBitSets.size();
				int[] testPositions = positions((BitSet)testBitSets.elementAt(i));
				int[] trainPositions = positions((BitSet)trainBitSets.elementAt(i));
				int[][] neighbours = findNeighbours(testPositions, trainPositions, k);
				for (int j = 0; j < testPositions.length; j++) {
					crossValidatedPrediction[testPositions[j]] = predict(neighbours[j], k, trainingResponse);
				}
			}

			buildFinalPrediction();
			System.out.println("Calculated kNN");
		} finally {
			processing = false;
		}
	}

	/**
	 * Tries k = fromK..toK (toK at most the number of rows) on one cross-validation split and keeps
	 * the first k with the best result: the correlation of the cross-validated prediction with the
	 * actual values for a continuous response, the accuracy otherwise.
	 */
	public void autoKNN(String[] descriptorList, String responseName, String similarityType, int fromK, int toK, int percentCrossValidation) {

		try {
			System.out.println("Calculating kNN, k from " + fromK + " to " + toK);
			processing = true;
			prepareData(descriptorList, responseName, similarityType);
			int nosRows = trainingRows.size();
			// Capping fromK at toK means at least one k is tried whenever fromK was above toK.
			toK = Math.min(toK, nosRows);
			fromK = Math.min(fromK, toK);

			Vector testBitSets = PredictionUtils.crossValdiationTestSet(traceisUI, percentCrossValidation);
			Vector trainBitSets = PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);

			// The nearest toK training rows of every test row, found once for all k
			int[][] neighbours = new int[nosRows][];
			for (int i = 0; i < testBitSets.size() && processing; i++) {
				progressPercent = (int)((double)i / testBitSets.size() * 80);
				progressStatus = "Cross-validation " + (i+1) + " of " + testBitSets.size();
				int[] testPositions = positions((BitSet)testBitSets.elementAt(i));
				int[] trainPositions = positions((BitSet)trainBitSets.elementAt(i));
				int[][] foldNeighbours = findNeighbours(testPositions, trainPositions, toK);
				for (int j = 0; j < testPositions.length; j++) {
					neighbours[testPositions[j]] = foldNeighbours[j];
				}
			}

			String[] actual = traceisUI.getDataTable().getVariable(responseName);
			double bestScore = Double.NEGATIVE_INFINITY;
			crossValidatedPrediction = null;
			for (int currK = fromK; currK <= toK && processing; currK++) {
				// Testing each k fills 80..90 percent, e.g. fromK 1, toK 5 and currK 3 gives 84.
				progressPercent = 80 + (int)((double)(currK - fromK) / (toK - fromK + 1) * 10);
				progressStatus = "Testing k=" + currK;
				String[] currPrediction = emptyPrediction(nosRows);
				for (int j = 0; j < nosRows; j++) {
					if (neighbours[j] != null) {
						currPrediction[j] = predict(neighbours[j], currK, trainingResponse);
					}
				}
				String score;
				if (categoricalResponse) {
					score = PredictionUtils.categoricalAccuracy(actual, currPrediction);
				} else {
					score = PredictionUtils.correlationCoefficient(
							PredictionUtils.convertStringToDoubleArray(actual),
							PredictionUtils.convertStringToDoubleArray(currPrediction));
				}
				System.out.println("k=" + currK + " score: " + score);
				// The strict > keeps the first k among equal scores. The null test lets the first
				// k in even with a NaN score, and NaN never replaces a later best because
				// comparisons with NaN are false.
				if (crossValidatedPrediction == null || new Double(score) > bestScore) {
					bestScore = new Double(score);
					k = currK;
					crossValidatedPrediction = currPrediction;
				}
			}
			// Reached only when stop() ended the search before any k was scored.
			if (crossValidatedPrediction == null) {
				k = fromK;
				crossValidatedPrediction = emptyPrediction(nosRows);
			}

			buildFinalPrediction();
			System.out.println("Calculated kNN, best k=" + k);
		} finally {
			processing = false;
		}
	}

	/**
	 * Reads the descriptors of the index rows through Clustering.getData (normalised as clustering
	 * does) and the response.
	 */
	void prepareData(String[] descriptorList, String responseName, String similarityType) {

		progressPercent = 0;
		progressStatus = "Retrieving the data...";
		this.descriptorList = descriptorList;
		this.responseName = responseName;
		this.similarityType = similarityType;

		clustering = new Clustering(traceisUI);
		clustering.similarityType = similarityType;
		clustering.descriptors = descriptorList;
		clustering.getData(descriptorList);
		trainingRows = clustering.rows;
		descriptorLowValues = clustering.descriptorMinimums;
		descriptorHighValues = clustering.descriptorMaximums;

		// The raw strings are kept because the model file saves the unnormalised values.
		trainingValues = new String[trainingRows.size()][descriptorList.length];
		for (int i = 0; i < descriptorList.length; i++) {
			String[] variable = traceisUI.getDataTable().getVariable(descriptorList[i]);
			for (int j = 0; j < variable.length; j++) {
				trainingValues[j][i] = variable[j];
			}
		}
		trainingResponse = traceisUI.getDataTable().getVariable(responseName);

		// As NeuralNetworks.determineResponseType: anything not continuous is voted on
		VariableMetaData metaData = traceisUI.getDataTable().getMetaData(responseName);
		// Any type other than CONTINUOUS, including an unknown one, is predicted by vote.
		categoricalResponse = (metaData.getType() != VariableMetaData.CONTINUOUS);
	}

	/**
	 * Predicts every row from all rows with the chosen k.
	 */
	void buildFinalPrediction() {

		progressPercent = 95;
		progressStatus = "Building final model";
		int[] allPositions = new int[trainingRows.size()];
		for (int i = 0; i < allPositions.length; i++) {
			allPositions[i] = i;
		}
		prediction = emptyPrediction(allPositions.length);
		// After a stop, every final prediction stays "".
		if (processing) {
			// Every row is also a candidate for itself. With a distance of 0 to itself it comes
			// first, so k=1 reproduces the actual values.
			int[][] neighbours = findNeighbours(allPositions, allPositions, k);
			for (int i = 0; i < allPositions.length; i++) {
				prediction[i] = predict(neighbours[i], k, trainingResponse);
			}
		}
	}

	/**
	 * Row positions (in index order) of the observations in the set, which is keyed by index[j].
	 */
	int[] positions(BitSet observations) {

		int[] index = traceisUI.getDataTable().getIndex();
		int[] positions = new int[observations.cardinality()];
		int count = 0;
		for (int j = 0; j < index.length; j++) {
			// The BitSet is keyed by the index value index[j]. The result holds the row position
			// j.
			if (observations.get(index[j])) {
				positions[count++] = j;
			}
		}
		return positions;
	}

	String[] emptyPrediction(int length) {

		String[] empty = new String[length];
		for (int i = 0; i < length; i++) {
			empty[i] = "";
		}
		return empty;
	}

	/**
	 * For each test row, the positions of its nearest (at most) kMax training rows, nearest first;
	 * for Mahalanobis the inverse covariance is that of the training rows.
	 */
	int[][] findNeighbours(int[] testPositions, int[] trainPositions, int kMax) {

		// The inverse covariance is rebuilt from this call's training rows before any distance is
		// computed. This overwrites clustering.rows, so later distances use the rows of the last
		// call.
		if (similarityType.equals("Mahalanobis") && trainPositions.length > 0) {
			Vector trainRows = new Vector(trainPositions.length);
			for (int i = 0; i < trainPositions.length; i++) {
				trainRows.addElement(trainingRows.elementAt(trainPositions[i]));
			}
			clustering.rows = trainRows;
			clustering.calculateInverseCovariant();
		}
		int[][] neighbours = new int[testPositions.length][];
		for (int i = 0; i < testPositions.length; i++) {
			neighbours[i] = nearest((double[])trainingRows.elementAt(testPositions[i]), trainPositions, kMax);
		}
		return neighbours;
	}

	/**
	 * Keeps the kMax smallest distances in order; a row enters only if strictly nearer than the
	 * last kept one, so rows at equal distance keep their order.
	 */
	int[] nearest(double[] row, int[] candidates, int kMax) {

		// With no candidates or a kMax of 0 or less the array is empty, and predict returns "".
		int size = Math.min(kMax, candidates.length);
		int[] nearestRows = new int[size];
		double[] nearestDistances = new double[size];
		int count = 0;
		for (int i = 0; i < candidates.length && size > 0; i++) {
			double distance = clustering.calculateDistance(row, (double[])trainingRows.elementAt(candidates[i]), similarityType);
			// Distances 3, 1, 2 with kMax 2 give [3], then [1, 3], then 2 < 3 replaces the last,
			// giving [1, 2]. A distance equal to the last kept one is not taken in.
			if (count < size || distance < nearestDistances[count-1]) {
				// While filling, the new entry goes into a fresh slot. Once full, it overwrites
				// the farthest entry and is moved up from there.
				int pos = (count < size) ? count++ : count-1;
				// Only strictly larger distances are shifted down, so an equal earlier candidate
				// stays ahead.
				while (pos > 0 && distance < nearestDistances[pos-1]) {
					nearestDistances[pos] = nearestDistances[pos-1];
					nearestRows[pos] = nearestRows[pos-1];
					pos--;
				}
				nearestDistances[pos] = distance;
				nearestRows[pos] = candidates[i];
			}
		}
		return nearestRows;
	}

	/**
	 * The prediction from the first k neighbours: the majority class (a tie goes to the tied class
	 * met first among the nearest) or the mean; "" without neighbours.
	 */
	String predict(int[] neighbours, int k, String[] responses) {

		// There are fewer than k neighbours when there were fewer candidate rows.
		int n = Math.min(k, neighbours.length);
		if (n == 0) return "";
		if (!categoricalResponse) {
			double sum = 0;
			for (int i = 0; i < n; i++) {
				// Each response must parse as a number. A non-numeric or "" response throws
				// NumberFormatException.
				sum += new Double(responses[neighbours[i]]).doubleValue();
			}
			// The neighbour responses 2, 3 and 7 give 4.
			return VariableUtil.significantFigures(sum / n);
		}
		Vector values = new Vector();
		// n slots are enough because n neighbours hold at most n distinct classes.
		int[] votes = new int[n];
		int maxVotes = 0;
		for (int i = 0; i < n; i++) {
			String value = responses[neighbours[i]];
			if (!values.contains(value)) values.addElement(value);
			int v = values.indexOf(value);
			votes[v]++;
			maxVotes = Math.max(maxVotes, votes[v]);
		}
		// The second pass goes in neighbour order, so a tie goes to the nearest tied class, e.g.
		// A, B, B, A gives A.
		for (int i = 0; i < n; i++) {
			String value = responses[neighbours[i]];
			if (votes[values.indexOf(value)] == maxVotes) return value;
		}
		return "";
	}

	/**
	 * Rows normalised with the model's minimum and maximum (not clamped), raw for "Corr. coeff.".
	 */
	double[] normalise(String[] values) {

		double[] row = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			// A value outside the model's minimum..maximum normalises outside 0..1.
			double value = new Double(values[i]).doubleValue();
			if (!similarityType.equals("Corr. coeff.")) {
				row[i] = DataUtil.minMaxNormalization(value, descriptorLowValues[i], descriptorHighValues[i], 0, 1);
			} else {
				row[i] = value;
			}
		}
		return row;
	}

	/**
	 * Writes the model: the heading, the descriptors with their minimum and maximum, the response,
	 * the distance, k and the raw training rows (descriptors then response, tab-separated).
	 */
	public void saveModel(String fileName) {

		try {
			// UTF-8 keeps the distance name "Minkowski (λ=3)" in any locale
			FileOutputStream modelFile = new FileOutputStream(fileName);
			PrintStream out = new PrintStream(modelFile, false, "UTF-8");
			out.println("Traceis 2009");
			out.println("kNN");
			out.println("" + descriptorList.length);
			for (int i = 0; i < descriptorList.length; i++) {
				out.println(descriptorList[i] + "\t" + descriptorLowValues[i] + "\t" + descriptorHighValues[i]);
			}
			// readModel reads and skips this line. The order of lines written here must match the
			// order readModel reads them.
			out.println("1");
			out.println(responseName);
			out.println(categoricalResponse ? "Categorical" : "Continuous");
			out.println(similarityType);
			out.println("" + k);
			out.println("" + trainingValues.length);
			for (int i = 0; i < trainingValues.length; i++) {
				String line = "";
				for (int j = 0; j < descriptorList.length; j++) {
					line += trainingValues[i][j] + "\t";
				}
				out.println(line + trainingResponse[i]);
			}
			out.flush();
			modelFile.close();
		} catch (Exception e) {
			System.out.println("Problem saving file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public boolean readModel(String fileName) {

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			// The two heading lines
			in.readLine();
			in.readLine();

			int nosDescriptors = Integer.parseInt(in.readLine());
			descriptorList = new String[nosDescriptors];
			descriptorLowValues = new double[nosDescriptors];
			descriptorHighValues = new double[nosDescriptors];
			for (int i = 0; i < nosDescriptors; i++) {
				String[] fields = in.readLine().split("\t");
				descriptorList[i] = fields[0];
				descriptorLowValues[i] = new Double(fields[1]).doubleValue();
				descriptorHighValues[i] = new Double(fields[2]).doubleValue();
			}

			in.readLine();
			responseName = in.readLine();
			// Any text other than "Categorical" reads as a continuous response.
			categoricalResponse = in.readLine().equals("Categorical");
			similarityType = in.readLine();
			k = Integer.parseInt(in.readLine());

			int nosRows = Integer.parseInt(in.readLine());
			trainingValues = new String[nosRows][nosDescriptors];
			trainingResponse = new String[nosRows];
			trainingRows = new Vector(nosRows);
			for (int i = 0; i < nosRows; i++) {
				// -1 keeps a trailing empty response
				String[] fields = in.readLine().split("\t", -1);
				for (int j = 0; j < nosDescriptors; j++) {
					trainingValues[i][j] = fields[j];
				}
				trainingResponse[i] = fields[nosDescriptors];
				// The saved minimum and maximum put the rows on the same scale as the descriptors
				// of new data.
				trainingRows.addElement(normalise(trainingValues[i]));
			}
			in.close();

			clustering = new Clustering(traceisUI);
			clustering.similarityType = similarityType;
			clustering.descriptors = descriptorList;
			// For Mahalanobis, the inverse covariance comes from all model rows, as in
			// buildFinalPrediction.
			if (similarityType.equals("Mahalanobis")) {
				clustering.rows = trainingRows;
				clustering.calculateInverseCovariant();
			}

			return true;
		} catch (Exception e) {
			System.out.println("Problem reading file");
			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to read model.", "Reading error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Predicts each row of the table (in index order) from the model's rows, with the model's k
	 * and distance; every row reads "missing descriptor values" when a descriptor is absent.
	 */
	public void applyModel(TraceisDataTable table) {

		int nosRows = table.getIndex().length;
		prediction = new String[nosRows];

		String[] targetHeaders = table.getHeaderArray();
		boolean allDescriptorsPresent = true;
		for (int i = 0; i < descriptorList.length; i++) {
			boolean headerPresent = false;
			for (int j = 0; j < targetHeaders.length; j++) {
				if (targetHeaders[j].equals(descriptorList[i])) {
					headerPresent = true;
				}
			}
			if (!headerPresent) {
				allDescriptorsPresent = false;
			}
		}

		// One absent descriptor marks every row, not just some.
		if (!allDescriptorsPresent) {
			for (int i = 0; i < nosRows; i++) {
				prediction[i] = "missing descriptor values";
			}
			return;
		}

		String[][] targetValues = new String[nosRows][descriptorList.length];
		for (int j = 0; j < descriptorList.length; j++) {
			String[] variable = table.getVariable(descriptorList[j]);
			for (int i = 0; i < nosRows; i++) {
				targetValues[i][j] = variable[i];
			}
		}

		int[] allPositions = new int[trainingRows.size()];
		for (int i = 0; i < allPositions.length; i++) {
			allPositions[i] = i;
		}
		for (int i = 0; i < nosRows; i++) {
			// For Mahalanobis, the inverse covariance is whatever clustering holds: that of all
			// model rows after readModel or buildFinalPrediction.
			int[] neighbours = nearest(normalise(targetValues[i]), allPositions, k);
			prediction[i] = predict(neighbours, k, trainingResponse);
		}
	}

}
