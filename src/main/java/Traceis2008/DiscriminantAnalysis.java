/*
 * Trains and applies a linear discriminant classifier that assigns each observation to one of the
 * text response categories, using the numeric descriptor columns of the data table held by the UI.
 * The String-array build method runs the cross-validation folds supplied by PredictionUtils. For
 * each fold it trains on the train BitSet and writes predictions for the matching test rows, then
 * refits on every indexed row to make the final predictions. Training fills the per-group means,
 * the inverse pooled covariance and the prior probabilities, and the apply, save and read methods
 * all use these shared fields, so a model must be built or read before it is applied or saved. The
 * progress figures and the processing flag can be read through getters while a build runs.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DiscriminantAnalysis {

	String[] descriptorNames = null;

	String responseName = null;

	/**
	 * Distinct response categories in order of first appearance in the training labels; position k
	 * here is the same group as position k in xGroupMeans and priorProbability.
	 */
	String[] uniqueValues = null;

	/**
	 * One p-by-1 column array per category holding that group's descriptor means, where p is
	 * descriptorNames.length.
	 */
	Vector xGroupMeans = null;

	/**
	 * p-by-p inverse of the pooled within-group covariance, shared by every category's score.
	 */
	double[][] inversePooledCovarianceMatrix = null;

	/**
	 * Each category's share of the training rows. After training every entry is positive because
	 * each category occurs at least once, so the Math.log of it in the score stays finite.
	 */
	double[] priorProbability = null;

	/**
	 * Held-out predictions stored by position in the data table index; a position that is in no
	 * test set stays null.
	 */
	String[] crossValidatedPrediction = null;

	/**
	 * Replaced by each full build and by each applyModel call.
	 */
	String[] finalPredictions = null;

	int progressPercent = 0;

	String progressStatus = "Discriminant analysis...";

	/**
	 * Set true at the start of the String-array build and false at its end.
	 */
	boolean processing = false;

	TraceisUI traceisUI = null;

	public DiscriminantAnalysis(TraceisUI traceisUI) {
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

	public String[] getCrossValidatedPrediction() {
		return crossValidatedPrediction;
	}

	public String[] getPredictions() {
		return finalPredictions;
	}

	/**
	 * The descriptor and response columns must hold text, and every descriptor must parse as a
	 * number. Training and prediction both read rows in data table index order.
	 */
	public void buildDiscriminantAnalysisModel(
		String[] descriptorNames,
		String responseName,
		int crossValidationPercent) {
		processing = true;
		this.descriptorNames = descriptorNames;
		this.responseName = responseName;
		// BitSets hold observation numbers, but the arrays from getVariable are read by position
		// in this index, so index[row] tests membership and row reads the value.
		int[] index = traceisUI.getDataTable().getIndex();
		crossValidatedPrediction = new String[index.length];
		// The test and train BitSets are paired by their position in the two Vectors.
		Vector testBitSets =
			PredictionUtils.crossValdiationTestSet(
				traceisUI,
				crossValidationPercent);
		Vector trainBitSets =
			PredictionUtils.crossValdiationTrainSet(traceisUI, testBitSets);
		for (int i = 0; i < testBitSets.size(); i++) {
			// Example: with 5 folds this gives 0, 20, 40, 60 and 80; this method never sets 100.
			progressPercent = (int) ((double) i / testBitSets.size() * 100);
			progressStatus = "Building regression model " + (i + 1);
			BitSet currTestSet = (BitSet) testBitSets.elementAt(i);
			BitSet currTrainSet = (BitSet) trainBitSets.elementAt(i);
			double[][] trainingDescriptorVariables =
				getDescriptorVariables(currTrainSet);
			String[] trainingResponseVariable =
				getResponseVariableString(currTrainSet);
			// Overwrites the shared model fields each fold, so the apply call must run before the
			// next fold replaces them.
			buildDiscriminantAnalysisModel(
				trainingDescriptorVariables,
				trainingResponseVariable);
			// Only rows in the current test set are written, so each fold fills its own slots of
			// crossValidatedPrediction.
			applyDiscriminantAnalysisModel(currTestSet, crossValidatedPrediction);
		}
		// Marks every indexed observation so the final model is trained on all of them.
		BitSet allObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
		for (int i = 0; i < index.length; i++) {
			allObservations.set(index[i]);
		}
		// Sized by the observation count, but the apply method writes at index positions, which
		// must be below that count.
		finalPredictions = new String[traceisUI.getDataTable().getNosObservations()];
		double[][] x = getDescriptorVariables(allObservations);
		String[] y = getResponseVariableString(allObservations);
		buildDiscriminantAnalysisModel(x, y);
		applyDiscriminantAnalysisModel(allObservations, finalPredictions);

		processing = false;

	}

	/**
	 * Returns one row per set bit and one column per descriptor, with rows in index order. A
	 * selected observation missing from the index leaves its row as zeros.
	 */
	public double[][] getDescriptorVariables(BitSet selectedObservations) {
		double[][] descriptorVariables =
			new double[selectedObservations.cardinality()][descriptorNames.length];
		int[] index = traceisUI.getDataTable().getIndex();
		int count = 0;
		for (int col = 0; col < descriptorNames.length; col++) {
			String[] currVariable =
				traceisUI.getDataTable().getVariable(descriptorNames[col]);
			count = 0;
			for (int row = 0; row < index.length; row++) {
				if (selectedObservations.get(index[row])) {
					// Text that is not a number throws NumberFormatException here, which ends the
					// whole build.
					Double value = new Double(currVariable[row]);
					descriptorVariables[count][col] = value.doubleValue();
					count++;
				}
			}
		}
		return descriptorVariables;
	}

	/**
	 * Uses the same selection and order as getResponseVariableString, but parses the response into
	 * a one-column numeric matrix.
	 */
	public double[][] getResponseVariable(BitSet selectedObservations) {
		double[][] responseVariable =
			new double[selectedObservations.cardinality()][1];
		int[] index = traceisUI.getDataTable().getIndex();
		int count = 0;
		String[] currResponseVariable =
			traceisUI.getDataTable().getVariable(responseName);
		for (int row = 0; row < index.length; row++) {
			if (selectedObservations.get(index[row])) {
				Double value = new Double(currResponseVariable[row]);
				responseVariable[count][0] = value.doubleValue();
				count++;
			}
		}

		return responseVariable;
	}

	/**
	 * Labels come out row for row aligned with getDescriptorVariables for the same BitSet, which
	 * the training step depends on.
	 */
	public String[] getResponseVariableString(BitSet selectedObservations) {
		String[] responseVariable =
			new String[selectedObservations.cardinality()];
		int[] index = traceisUI.getDataTable().getIndex();
		int count = 0;
		String[] currResponseVariable =
			traceisUI.getDataTable().getVariable(responseName);
		for (int row = 0; row < index.length; row++) {
			if (selectedObservations.get(index[row])) {
				responseVariable[count] = currResponseVariable[row];
				count++;
			}
		}

		return responseVariable;
	}

	/**
	 * x has n rows of p descriptors and y has n labels in the same order. x must have at least one
	 * row, since x[0] is read for the column count.
	 */
	public void buildDiscriminantAnalysisModel(double[][] x, String[] y) {
		System.out.println("");

		// get the unique response variables
		Vector uniqueValuesVector = new Vector();
		for (int i = 0; i < y.length; i++) {
			String currValue = y[i];
			// Vector.contains compares with equals, so labels that differ only in case or spacing
			// become separate groups.
			if (!(uniqueValuesVector.contains(currValue))) {
				uniqueValuesVector.addElement(currValue);
			}
		}
		uniqueValues = new String[uniqueValuesVector.size()];
		for (int i = 0; i < uniqueValuesVector.size(); i++) {
			String currValue = (String) uniqueValuesVector.elementAt(i);
			uniqueValues[i] = currValue;
			System.out.println("Unique values (" + i + ") " + uniqueValues[i]);
		}

		// get group sizes
		int[] groupSize = new int[uniqueValues.length];
		// The group sizes always sum to y.length, which the prior and pooling weights rely on.
		for (int i = 0; i < uniqueValues.length; i++) {
			groupSize[i] = 0;
			for (int j = 0; j < y.length; j++) {
				if (y[j].equals(uniqueValues[i])) {
					groupSize[i]++;
				}
			}
			System.out.println("Group size (" + i + ") " + groupSize[i]);
		}

		// get the total mean
		double[] totalMean = new double[x[0].length];
		for (int i = 0; i < x[0].length; i++) {
			double sum = 0;
			for (int j = 0; j < x.length; j++) {
				sum += x[j][i];
			}
			totalMean[i] = sum / x.length;
			System.out.println("Total mean (" + i + ") " + totalMean[i]);
		}

		// put variables into separate groups
		Vector xGroups = new Vector(uniqueValues.length);
		for (int i = 0; i < uniqueValues.length; i++) {
			// Copies each matching row into its group's matrix, keeping the rows in their original
			// order.
			double[][] xGroup = new double[groupSize[i]][x[0].length];
			int count = 0;
			for (int j = 0; j < x.length; j++) {
				if (y[j].equals(uniqueValues[i])) {
					for (int k = 0; k < x[0].length; k++) {
						xGroup[count][k] = x[j][k];
					}
					count++;
				}
			}
			xGroups.addElement(xGroup);
			System.out.print("Group: " + i);
			MatrixUtil.print(xGroup);

		}

		// get group means
		xGroupMeans = new Vector(uniqueValues.length);
		for (int i = 0; i < uniqueValues.length; i++) {
			// Stored as a p-by-1 column so it can enter the matrix products of the score directly.
			// The division below never meets zero, because every group has at least one row.
			double[][] groupMean = new double[x[0].length][1];
			double[][] xGroup = (double[][]) xGroups.elementAt(i);
			for (int j = 0; j < xGroup[0].length; j++) {
				double sum = 0;
				for (int k = 0; k < xGroup.length; k++) {
					sum += xGroup[k][j];
				}
				groupMean[j][0] = sum / xGroup.length;
			}
			xGroupMeans.addElement(groupMean);
			System.out.println("Group mean: " + i);
			MatrixUtil.print(groupMean);
		}

		// generate the mean corrected X matrices for each of the groups
		Vector xGroupsMeanCorrected = (Vector) xGroups.clone();
		for (int i = 0; i < xGroupsMeanCorrected.size(); i++) {
			double[][] currXGroup =
				(double[][]) xGroupsMeanCorrected.elementAt(i);
			for (int j = 0; j < currXGroup.length; j++) {
				for (int k = 0; k < currXGroup[0].length; k++) {
					// Rows are centred on their own group mean, so each group covariance here
					// holds only the spread within that group.
					currXGroup[j][k] -= ((double[][]) xGroupMeans.elementAt(i))[k][0];
				}
			}
		}

		// generate the covariance matrices for each of the groups
		Vector groupCovarianceMatices = new Vector(uniqueValues.length);
		for (int i = 0; i < uniqueValues.length; i++) {
			double[][] currMeanCorrectedX =
				(double[][]) xGroupsMeanCorrected.elementAt(i);
			double[][] transposedMeanCorrectedX =
				MatrixUtil.transpose(currMeanCorrectedX);
			// Product of the transposed and plain centred rows, giving the p-by-p sum of
			// cross-products within the group.
			double[][] sum =
				MatrixUtil.multiply(transposedMeanCorrectedX, currMeanCorrectedX);
			double[][] groupCovariance =
				MatrixUtil.divide(sum, Math.max(currMeanCorrectedX.length - 1.0, 1.0));
			groupCovarianceMatices.addElement(groupCovariance);
			System.out.println("Group covariance: ");
			MatrixUtil.print(groupCovariance);
		}

		// generate a pooled covariance matrix
		double[][] pooledCovarianceMatrix =
			new double[x[0].length][x[0].length];
		for (int i = 0; i < x[0].length; i++)
			for (int j = 0; j < x[0].length; j++) {
				double sum = 0;
				for (int k = 0; k < uniqueValues.length; k++) {
					double[][] currGroupCovariance =
						(double[][]) groupCovarianceMatices.elementAt(k);
					// Each group covariance is weighted by groupSize / n and summed. Example:
					// groups of 30 and 70 out of 100 give 0.3 * S1 + 0.7 * S2. A group of one row
					// has a zero covariance, so it adds nothing here.
					sum += groupSize[k] * currGroupCovariance[i][j] / x.length;
				}
				pooledCovarianceMatrix[i][j] = sum;
			}
		System.out.println("Pooled covariance: ");
		MatrixUtil.print(pooledCovarianceMatrix);

		// invert the pooled covariance matrix
		inversePooledCovarianceMatrix =
			MatrixUtil.invert(pooledCovarianceMatrix);
		System.out.println("Inverted pooled covariance: ");
		MatrixUtil.print(inversePooledCovarianceMatrix);

		// calculate the prior probabilities
		priorProbability = new double[uniqueValues.length];
		for (int i = 0; i < uniqueValues.length; i++) {
			// Example: 30 of 100 rows gives 0.3, so about -1.20, its natural log, is added to that
			// group's score.
			priorProbability[i] = (double) groupSize[i] / x.length;
			System.out.println("Prior probability (" + i + ") "
				+ priorProbability[i]);
		}

	}

	/**
	 * Scores each observation whose number is set in selectedObservations and writes the chosen
	 * category into prediction at its index position. Other slots are left unchanged, and
	 * prediction must hold at least index.length entries.
	 */
	public void applyDiscriminantAnalysisModel(
		BitSet selectedObservations,
		String[] prediction) {

		int[] index = traceisUI.getDataTable().getIndex();
		for (int j = 0; j < index.length; j++) {
			System.out.print(j + ",");
			if (selectedObservations.get(index[j])) {
				double[][] currTestDescriptors =
					new double[descriptorNames.length][1];
				for (int col = 0; col < descriptorNames.length; col++) {
					String[] variable =
						traceisUI.getDataTable().getVariable(descriptorNames[col]);
					// Reads by index position j, the same row order used when the training matrix
					// was built.
					Double value = new Double(variable[j]);
					currTestDescriptors[col][0] = value.doubleValue();
					System.out.print(value.doubleValue() + ",");
				}
				double[] discriminateFunction =
					new double[uniqueValues.length];

				for (int k = 0; k < uniqueValues.length; k++) {
					double[][] currGroupMean =
						(double[][]) xGroupMeans.elementAt(k);
					double[][] currGroupMeanTranspose =
						MatrixUtil.transpose(currGroupMean);
					double[][] currXTranspose =
						MatrixUtil.transpose(currTestDescriptors);
					// term1 is x'S⁻¹μk and term2 is μk'S⁻¹μk. The x'S⁻¹x part of the Gaussian log
					// density is the same for every group, so leaving it out does not change which
					// score is highest.
					double[][] term1a =
						MatrixUtil.multiply(
							currXTranspose,
							inversePooledCovarianceMatrix);
					double[][] term1 =
						MatrixUtil.multiply(term1a, currGroupMean);
					double[][] term2a =
						MatrixUtil.multiply(
							currGroupMeanTranspose,
							inversePooledCovarianceMatrix);
					double[][] term2 =
						MatrixUtil.multiply(term2a, currGroupMean);
					discriminateFunction[k] =
						term1[0][0] - 0.5 * term2[0][0]
							+ Math.log(priorProbability[k]);
					// Prints the intermediate terms for the first index position only.
					if (j == 0) {
						System.out.println("K=" + k);
						System.out.println("XTranspose: ");
						MatrixUtil.print(currXTranspose);
						System.out.println("Term 1");
						MatrixUtil.print(term1);
						System.out.println("Term 2");
						MatrixUtil.print(term2);
						System.out.println("Log prior prob: "
							+ Math.log(priorProbability[k]));
					}

					System.out.print(
						"F"
							+ k
							+ ","
							+ discriminateFunction[k]
							+ ",");
				}

				// The strict comparison keeps the earliest category on a tie, and if every score
				// is NaN the group stays at 0. Example: scores 2.1, 3.4, 3.4 choose category 1.
				double highestFScore = Double.NEGATIVE_INFINITY;
				int groupIndex = 0;
				for (int k = 0; k < uniqueValues.length; k++)
					if (discriminateFunction[k] > highestFScore) {
						highestFScore = discriminateFunction[k];
						groupIndex = k;
					}
				prediction[j] = uniqueValues[groupIndex];
				System.out.println("P," + prediction[j]);
			}

		}

	}

	/**
	 * Traceis 2009
	 * Discriminant Analysis
	 * nosDescriptors
	 * descriptor_1...i
	 * nosUniqueValues
	 * uniqueValues_1...i
	 * nosXGroupMeans
	 * xGroupMeans nosRows nosCols row_1...i col_1...i
	 * inversePooledCovarianceMatrix nosRows nosCols row_1...i col_1...i
	 * nosPriorProbabiilities
	 * priorProbability_1...i
	 */

	public void saveModel(String fileName) {
		// Writes one value per line in the order of the format comment above; readModel reads them
		// back in the same order. Any exception is reported in a dialog and is not rethrown.
		try {
			FileOutputStream modelFile = new FileOutputStream(fileName);
			new PrintStream(modelFile).println("Traceis 2009");
			new PrintStream(modelFile).println("Discriminant Analysis");
			new PrintStream(modelFile).println("" + descriptorNames.length);
			for (int i = 0; i < descriptorNames.length; i++) {
				new PrintStream(modelFile).println(descriptorNames[i]);
			}
			new PrintStream(modelFile).println("" + uniqueValues.length);
			for (int i = 0; i < uniqueValues.length; i++) {
				new PrintStream(modelFile).println(uniqueValues[i]);
			}
			new PrintStream(modelFile).println("" + xGroupMeans.size());
			for (int i = 0; i < xGroupMeans.size(); i++) {
				double[][] xGroupMean = (double[][]) xGroupMeans.elementAt(i);
				int nosRows = xGroupMean.length;
				// For means built by this class nosCols is 1, giving p values per group.
				int nosCols = xGroupMean[0].length;
				new PrintStream(modelFile).println("" + nosRows);
				new PrintStream(modelFile).println("" + nosCols);
				for (int currRow = 0; currRow < nosRows; currRow++) {
					for (int currCol = 0; currCol < nosCols; currCol++) {
						new PrintStream(modelFile).println(""
							+ xGroupMean[currRow][currCol]);
					}
				}
			}
			int nosRows = inversePooledCovarianceMatrix.length;
			int nosCols = inversePooledCovarianceMatrix[0].length;
			new PrintStream(modelFile).println("" + nosRows);
			new PrintStream(modelFile).println("" + nosCols);
			for (int currRow = 0; currRow < nosRows; currRow++) {
				for (int currCol = 0; currCol < nosCols; currCol++) {
					new PrintStream(modelFile).println(""
						+ inversePooledCovarianceMatrix[currRow][currCol]);
				}
			}
			new PrintStream(modelFile).println("" + priorProbability.length);
			// After training priorProbability and uniqueValues have the same length, so the count
			// written above matches the values that follow.
			for (int i = 0; i < uniqueValues.length; i++) {
				new PrintStream(modelFile).println("" + priorProbability[i]);
			}
			modelFile.close();
		} catch (Exception e) {
			System.out.println("Problem saving file");
			JOptionPane.showMessageDialog(
				traceisUI.getTraceisFrame(),
				"Unable to save model.",
				"Saving error",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns true only when every count and value in the file parses. When it fails, the fields
	 * already read keep their new values.
	 */
	public boolean readModel(String fileName) {
		try {
			// open the model file
			BufferedReader in = new BufferedReader(new FileReader(fileName));

			// skip the first two lines which will just be the Traceis name and model name
			in.readLine();
			// The two header lines are read without checking their content.
			in.readLine();

			// read the number of descriptors
			String decriptorCountLine = in.readLine();
			// At end of file readLine returns null, and new Integer(null) throws
			// NumberFormatException, which the catch turns into a false return.
			Integer descriptorCount = new Integer(decriptorCountLine);
			descriptorNames = new String[descriptorCount.intValue()];
			for (int i = 0; i < descriptorCount.intValue(); i++) {
				String descriptorLine = in.readLine();
				descriptorNames[i] = descriptorLine;
			}

			// get the unique response values
			String nosUniqueValues = in.readLine();
			Integer nosUniqueValuesInteger = new Integer(nosUniqueValues);
			uniqueValues = new String[nosUniqueValuesInteger.intValue()];
			for (int i = 0; i < uniqueValues.length; i++) {
				String currValue = in.readLine();
				uniqueValues[i] = currValue;
			}

			// read the group means
			String nosGroupMeans = in.readLine();
			Integer nosGroupMeansInteger = new Integer(nosGroupMeans);
			// Each group mean is read with its own row and column counts, so a mean of any shape
			// written by saveModel loads back unchanged.
			xGroupMeans = new Vector(nosGroupMeansInteger.intValue());
			for (int i = 0; i < nosGroupMeansInteger.intValue(); i++) {
				String currNosRows = in.readLine();
				Integer currNosRowsInteger = new Integer(currNosRows);
				String currNosCols = in.readLine();
				Integer currNosColsInteger = new Integer(currNosCols);
				double[][] currGroupMean =
					new double[currNosRowsInteger.intValue()][currNosColsInteger.intValue()];
				for (int j = 0; j < currNosRowsInteger.intValue(); j++) {
					for (int k = 0; k < currNosColsInteger.intValue(); k++) {
						String currValue = in.readLine();
						Double currValueDouble = new Double(currValue);
						currGroupMean[j][k] = currValueDouble.doubleValue();
					}
				}
				xGroupMeans.addElement(currGroupMean);
			}

			// read the inverse pooled covariance matrix
			String currNosRows = in.readLine();
			Integer currNosRowsInteger = new Integer(currNosRows);
			String currNosCols = in.readLine();
			Integer currNosColsInteger = new Integer(currNosCols);
			inversePooledCovarianceMatrix =
				new double[currNosRowsInteger.intValue()][currNosColsInteger.intValue()];
			for (int j = 0; j < currNosRowsInteger.intValue(); j++) {
				for (int k = 0; k < currNosColsInteger.intValue(); k++) {
					String currValue = in.readLine();
					Double currValueDouble = new Double(currValue);
					inversePooledCovarianceMatrix[j][k] = currValueDouble.doubleValue();
				}
			}

			String nosPriorProbabilities = in.readLine();
			Integer nosPriorProbabilitiesInteger =
				new Integer(nosPriorProbabilities);
			priorProbability =
				new double[nosPriorProbabilitiesInteger.intValue()];
			for (int i = 0; i < nosPriorProbabilitiesInteger.intValue(); i++) {
				String currValue = in.readLine();
				Double currValueDouble = new Double(currValue);
				priorProbability[i] = currValueDouble.doubleValue();
			}

			in.close();
			return true;
		} catch (Exception e) {
			System.out.println("Problem reading file");
			JOptionPane.showMessageDialog(
				traceisUI.getTraceisFrame(),
				"Unable to read model.",
				"Reading error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Predicts every row of another table in its row order 0 to n-1, without using an index.
	 * Descriptor columns are matched by exact header name.
	 */
	public void applyModel(TraceisDataTable table) {

		finalPredictions = new String[table.getNosObservations()];
		// first check to see if all the headers are present in the target table
		String[] targetHeaders = table.getHeaderArray();
		boolean allDescriptorsPresent = true;
		for (int i = 0; i < descriptorNames.length; i++) {
			String currHeader = descriptorNames[i];
			boolean headerPresent = false;
			for (int j = 0; j < targetHeaders.length; j++) {
				// Keeps scanning after a match; only the presence of the name matters.
				if (targetHeaders[j].equals(currHeader)) {
					headerPresent = true;
				}
			}
			if (!headerPresent) {
				allDescriptorsPresent = false;
			}
		}
		if (allDescriptorsPresent) {
			// now get the vector of target descriptors
			Vector targetDescriptors = new Vector();
			for (int i = 0; i < descriptorNames.length; i++) {
				String[] targetVariable =
					table.getVariable(descriptorNames[i]);
				targetDescriptors.addElement(targetVariable);
			}

			// convert the target descriptors to a matrix
			double[][] x =
				new double[table.getNosObservations()][descriptorNames.length];
			for (int i = 0; i < table.getNosObservations(); i++) {
				boolean valueInBounds = true;
				String outOfBoundsComment = "Out of bounds - ";
				for (int j = 0; j < descriptorNames.length; j++) {
					String[] currTargetVariable =
						(String[]) targetDescriptors.elementAt(j);
					String targetValue = currTargetVariable[i];
					// A non-numeric value throws NumberFormatException, which is not caught here
					// and passes to the caller with finalPredictions partly filled.
					Double targetValueDouble = new Double(targetValue);
					x[i][j] = targetValueDouble.doubleValue();
				}

				// now apply the model to this observation
				
				double[][] currTestDescriptors =
					new double[descriptorNames.length][1];
				for (int col = 0; col < descriptorNames.length; col++) {
					currTestDescriptors[col][0] = x[i][col];
				}
				double[] discriminateFunction =
					new double[uniqueValues.length];

				for (int k = 0; k < uniqueValues.length; k++) {
					double[][] currGroupMean =
						(double[][]) xGroupMeans.elementAt(k);
					double[][] currGroupMeanTranspose =
						MatrixUtil.transpose(currGroupMean);
					double[][] currXTranspose =
						MatrixUtil.transpose(currTestDescriptors);
					double[][] term1a =
						MatrixUtil.multiply(
							currXTranspose,
							inversePooledCovarianceMatrix);
					double[][] term1 =
						MatrixUtil.multiply(term1a, currGroupMean);
					double[][] term2a =
						MatrixUtil.multiply(
							currGroupMeanTranspose,
							inversePooledCovarianceMatrix);
					double[][] term2 =
						MatrixUtil.multiply(term2a, currGroupMean);
					// Same score as in applyDiscriminantAnalysisModel: x'S⁻¹μk − ½μk'S⁻¹μk + ln
					// πk.
					discriminateFunction[k] =
						term1[0][0] - 0.5 * term2[0][0]
							+ Math.log(priorProbability[k]);

				}

				// The same tie rule applies: the earliest of equal highest scores wins.
				double highestFScore = Double.NEGATIVE_INFINITY;
				int groupIndex = 0;
				for (int k = 0; k < uniqueValues.length; k++)
					if (discriminateFunction[k] > highestFScore) {
						highestFScore = discriminateFunction[k];
						groupIndex = k;
					}
				finalPredictions[i] = uniqueValues[groupIndex];
				
			}
		} else {
			// couldn't find one or more headers in target table
			for (int i = 0; i < table.getNosObservations(); i++) {
				// If any descriptor column is absent, every row gets the same message instead of a
				// category.
				finalPredictions[i] = "missing descriptor values";
			}
		}

	}

	public static void main(String[] args) {
	}

}
