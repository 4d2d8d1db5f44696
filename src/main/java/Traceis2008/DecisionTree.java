/*
 * Builds a binary decision tree that predicts one response column of the UI's data table from a
 * list of descriptor columns. Each node holds a BitSet of observation ids taken from the table's
 * index array. The entry points `generateTree(String[],...)` and `build` first fix the response
 * type and precompute candidate split values per descriptor. They then grow the tree recursively
 * through `generateTree(Node)`, `identifySplit` and `splitScore`. `build` also scores held-out
 * folds from PredictionUtils before fitting a final tree on every observation. `predict` walks a
 * tree for one row, `saveModel`/`readModel` store it as tab-separated text in preorder, and
 * `applyModel` predicts every row of another table.
 */
package Traceis2008;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DecisionTree {
	/**
	 * Names of the descriptor columns; position i here matches position i in splittingValues.
	 */
	String descriptorList[] = null;
	String responseName = null;
	int minimumNodeSize = 0;

	boolean categoricalResponse = false;
	boolean binaryResponse = false;

	/**
	 * Distinct response strings in first-seen order; their positions index all category count
	 * arrays below.
	 */
	String categoricalValues[] = null;

	/**
	 * One Vector of candidate split values per descriptor, in the same order as descriptorList,
	 * filled by predetermineSplittingValues.
	 */
	Vector splittingValues = null;

	Node rootNode = null;

	/**
	 * Per-row predictions from the fold whose test set held that row; indexed by array position,
	 * not observation id.
	 */
	String crossValidatedPrediction[] = null;
	String prediction[] = null;

	int progressPercent = 0;

	/**
	 * Set true while a tree is being built and false once building ends; stop() and setProcessing
	 * also write it.
	 */
	boolean isGeneratingTree = false;
	String progressStatus = "";

	TraceisUI traceisUI = null;

	int nodeCountEstimate = 0;

	/**
	 * Running node counter assigned in generateTree(Node); it is not reset here, so numbering
	 * carries on across every tree this instance builds.
	 */
	int nodeNumber = 1;

	public DecisionTree(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
	}

	public void stop() {
		isGeneratingTree = false;
	}

	public int getProgressPercent() {
		return this.progressPercent;
	}

	public String getProgressStatus() {
		return progressStatus;
	}

	public void setProcessing(boolean processingStatus) {
		isGeneratingTree = processingStatus;
	}

	public void setProgressStatus(String status) {
		progressStatus = status;
	}

	public void setProgressPercent(int percent) {
		progressPercent = percent;
	}

	public boolean getIsGeneratingTree() {
		return isGeneratingTree;
	}

	public int getMinNodeSize() {
		return minimumNodeSize;
	}

	public Node getRootNode() {
		return rootNode;
	}

	public String[] getDescriptorList() {
		return descriptorList;
	}

	public String getResponseName() {
		return responseName;
	}

	public boolean getCategoricalResponse() {
		return categoricalResponse;
	}

	public String[] getCrossValidatedPrediction() {
		return crossValidatedPrediction;
	}

	public String[] getPrediction() {
		return prediction;
	}

	/**
	 * Builds one tree on every indexed observation without cross-validation, doing its own
	 * response-type setup inline.
	 */
	public void generateTree(String descriptorList[], String response,
			int minimumNodeSize) {
		isGeneratingTree = true;

		this.descriptorList = descriptorList;
		this.responseName = response;
		this.minimumNodeSize = minimumNodeSize;

		String responseVariable[] = traceisUI.getDataTable().getVariable(
				responseName);

		int index[] = traceisUI.getDataTable().getIndex();

		VariableMetaData meta = traceisUI.getDataTable().getMetaData(
				responseName);

		// Any non-continuous response is treated as categorical and its distinct values collected
		// with a linear contains scan.
		if (meta.getType() != VariableMetaData.CONTINUOUS) {
			categoricalResponse = true;

			Vector uniqueValuesVector = new Vector();

			for (int i = 0; i < responseVariable.length; i++) {
				if (uniqueValuesVector.contains(responseVariable[i]) == false) {
					uniqueValuesVector.addElement(responseVariable[i]);
				}
			}

			categoricalValues = new String[uniqueValuesVector.size()];
			for (int i = 0; i < uniqueValuesVector.size(); i++) {
				categoricalValues[i] = (String) uniqueValuesVector.elementAt(i);
			}
		} else {
			categoricalResponse = false;
		}

		// Bits are set at the observation ids from the index array, so the root population is
		// every indexed row.
		BitSet allObservations = new BitSet(traceisUI.getDataTable()
				.getNosObservations());

		for (int i = 0; i < responseVariable.length; i++) {
			allObservations.set(index[i]);
		}

		predetermineSplittingValues();

		progressStatus = "Initializing";

		// Rough node count: population divided by half the minimum node size, e.g. 100 rows with
		// minimum 10 gives 20.
		nodeCountEstimate = (int) (allObservations.cardinality() / (0.5 * minimumNodeSize));

		Node root = new Node();
		root.setPopulation(allObservations);

		// Recursion fills in the whole tree before rootNode is replaced.
		generateTree(root);

		rootNode = root;

		isGeneratingTree = false;
	}

	/**
	 * Runs cross-validation over the folds from PredictionUtils, then fits the final tree on all
	 * rows and predicts every row with it.
	 */
	public void build(String descriptorList[], String responseName,
			int minNodeSize, int crossValidation) {
		System.out.println("Building decision tree model");

		isGeneratingTree = true;
		this.descriptorList = descriptorList;
		this.responseName = responseName;
		this.minimumNodeSize = minNodeSize;

		// Must run before predetermineSplittingValues and any tree growth, because splitScore and
		// the node summaries branch on categoricalResponse.
		determineResponseType();

		Vector crossValdiationTestSet = PredictionUtils.crossValdiationTestSet(
				traceisUI, crossValidation);
		Vector crossValdiationTrainSet = PredictionUtils
				.crossValdiationTrainSet(traceisUI, crossValdiationTestSet);

		int index[] = traceisUI.getDataTable().getIndex();
		crossValidatedPrediction = new String[traceisUI.getDataTable()
				.getNosObservations()];
		prediction = new String[traceisUI.getDataTable().getNosObservations()];

		// Candidate split values come from the full column once and are shared by every fold's
		// tree.
		predetermineSplittingValues();

		// do cross validation
		for (int i = 0; i < crossValdiationTestSet.size(); i++) {
			// Folds take progress from 10 to 90; with 5 folds, fold i=2 reports 10 + 0.4*80 = 42.
			progressPercent = 10
					+ (int) (((double) i / crossValdiationTestSet.size()) * 80);
			progressStatus = "Building model " + (i + 1) + " of "
					+ crossValdiationTestSet.size();

			BitSet currTestSet = (BitSet) crossValdiationTestSet.elementAt(i);
			BitSet currTrainSet = (BitSet) crossValdiationTrainSet.elementAt(i);

			nodeCountEstimate = (int) (currTrainSet.cardinality() / (0.5 * minimumNodeSize));

			Node root = new Node();
			root.setPopulation(currTrainSet);

			generateTree(root);

			// Only rows whose observation id is in this fold's test set get a prediction; rows in
			// no test set keep null.
			for (int j = 0; j < index.length; j++) {
				if (currTestSet.get(index[j])) {
					String currPrediction = predict(root, traceisUI
							.getDataTable(), j);

					crossValidatedPrediction[j] = currPrediction;
				}
			}
		}

		// Progress jumps to 95 for the final model and is not set higher in this method.
		progressPercent = 95;
		progressStatus = "Building final model";

		BitSet allObservations = new BitSet(traceisUI.getDataTable()
				.getNosObservations());

		// Same root population as generateTree(String[],...): every id in the table's index.
		for (int i = 0; i < index.length; i++) {
			allObservations.set(index[i]);
		}

		nodeCountEstimate = (int) (allObservations.cardinality() / (0.5 * minimumNodeSize));

		// generate one tree using all points
		Node root = new Node();
		root.setPopulation(allObservations);

		generateTree(root);

		// The fold trees are discarded; only this tree is kept for display, saving and applyModel.
		rootNode = root;

		for (int j = 0; j < index.length; j++) {
			String currPrediction = predict(root, traceisUI.getDataTable(), j);
			prediction[j] = currPrediction;
		}

		isGeneratingTree = false;
	}

	/**
	 * Sets categoricalResponse and categoricalValues, and flags binaryResponse only when the two
	 * distinct values are exactly "0" and "1" in either order.
	 */
	public void determineResponseType() {
		String responseVariable[] = traceisUI.getDataTable().getVariable(
				responseName);

		traceisUI.getDataTable().getIndex();

		VariableMetaData meta = traceisUI.getDataTable().getMetaData(
				responseName);

		if (meta.getType() != VariableMetaData.CONTINUOUS) {
			categoricalResponse = true;

			Vector uniqueValuesVector = new Vector();

			for (int i = 0; i < responseVariable.length; i++) {
				if (uniqueValuesVector.contains(responseVariable[i]) == false) {
					uniqueValuesVector.addElement(responseVariable[i]);
				}
			}

			categoricalValues = new String[uniqueValuesVector.size()];
			for (int i = 0; i < uniqueValuesVector.size(); i++) {
				categoricalValues[i] = (String) uniqueValuesVector.elementAt(i);
			}

			// binaryResponse is only ever set true here, never cleared.
			if (categoricalValues.length == 2) {
				if ("0".equals(categoricalValues[0]) && "1".equals(categoricalValues[1])) {
					binaryResponse = true;
				} else if ("1".equals(categoricalValues[0])
						&& "0".equals(categoricalValues[1])) {
					binaryResponse = true;
				}
			}
		} else {
			categoricalResponse = false;
		}
	}

	/**
	 * Grows the subtree under currNode depth-first: child1's whole subtree is built before
	 * child2's.
	 */
	public void generateTree(Node currNode) { // recursive step
		// generate summary of current node population
		// generate prediction of current node
		generateSummaryAndPrediction(currNode);

		// The summary and prediction are computed before any split attempt, so leaves also carry a
		// prediction.
		currNode.setNodeNumber(nodeNumber);

		progressStatus = "Generate node " + nodeNumber + " (size "
				+ currNode.getPopulation().cardinality() + ")";

		nodeNumber++;

		// check if current node population responds only to one category
		boolean singleCategoryNode = determineSingleCategory(currNode);
		if (singleCategoryNode == false) { // only generate another split if node
											// has
											// more than one category
			Split bestSplit = identifySplit(currNode);

			// A null split means no descriptor value left both sides larger than minimumNodeSize,
			// so the node stays a leaf.
			if (bestSplit != null) {
				// identifySplit already demands strictly more than minimumNodeSize per side, so
				// this check passes for any split it returns.
				if (bestSplit.getSplit1().cardinality() >= minimumNodeSize
						&& bestSplit.getSplit2().cardinality() >= minimumNodeSize) {
					Node child1 = new Node();
					child1.setPopulation(bestSplit.getSplit1());
					child1.setParent(currNode);

					Node child2 = new Node();
					child2.setPopulation(bestSplit.getSplit2());
					child2.setParent(currNode);

					currNode.setChild1(child1);
					currNode.setChild2(child2);

					currNode.setSplittingVariable(bestSplit.getVariable());
					currNode.setSplittingOperator(bestSplit.getOperator());
					// The split value is stored as text; a Double such as 1.5 becomes "1.5", which
					// predict parses back for "<" tests.
					currNode.setSplittingValue("" + bestSplit.getValue());

					generateTree(child1);
					generateTree(child2);
				}
			}
		}
	}

	/**
	 * Builds candidate split values per descriptor. Dichotomous and nominal columns get their
	 * distinct strings for "=" tests. Ordinal columns get their distinct parsed doubles for "<"
	 * tests. Continuous columns get midpoints between neighbouring distinct sorted values.
	 */
	public void predetermineSplittingValues() {
		splittingValues = new Vector();

		for (int i = 0; i < descriptorList.length; i++) {
			progressStatus = "Initializing " + descriptorList[i];

			String currDescriptorVariableName = descriptorList[i];
			String currDescriptorVariable[] = traceisUI.getDataTable()
					.getVariable(currDescriptorVariableName);
			VariableMetaData meta = traceisUI.getDataTable().getMetaData(
					currDescriptorVariableName);

			Vector uniqueValues = new Vector();

			// Type and scale are tested in this order, so a dichotomous column is handled before
			// its scale is looked at; a column matching no branch gets an empty list and can never
			// split.
			if (meta.getType() == VariableMetaData.DICHOTOMOUS) {
				for (int j = 0; j < currDescriptorVariable.length; j++) {
					if (uniqueValues.contains(currDescriptorVariable[j]) == false) {
						uniqueValues.addElement(currDescriptorVariable[j]);
					}
				}
			} else if (meta.getScale() == VariableMetaData.NOMINAL) {
				for (int j = 0; j < currDescriptorVariable.length; j++) {
					if (uniqueValues.contains(currDescriptorVariable[j]) == false) {
						uniqueValues.addElement(currDescriptorVariable[j]);
					}
				}
			} else if (meta.getScale() == VariableMetaData.ORDINAL) {
				for (int j = 0; j < currDescriptorVariable.length; j++) {
					Double valueDouble = new Double(currDescriptorVariable[j]);

					if (uniqueValues.contains(valueDouble) == false) {
						uniqueValues.addElement(valueDouble);
					}
				}
			} else if (meta.getType() == VariableMetaData.CONTINUOUS) {
				// Midpoints only make sense on ascending data, e.g. sorted 1,2,2,4 yields 1.5 and
				// 3.0, with the 2,2 pair skipped.
				VariableUtil.sort(currDescriptorVariable, true);

				for (int j = 0; j < currDescriptorVariable.length - 1; j++) {
					Double number1 = new Double(currDescriptorVariable[j]);
					Double number2 = new Double(currDescriptorVariable[j + 1]);

					if (number1.doubleValue() != number2.doubleValue()) {
						// Equal to (number1 + number2) / 2 written as an offset from number1.
						double midPoint = ((number2 - number1) / 2) + number1;

						Double midPointDouble = new Double(midPoint);
						uniqueValues.addElement(midPointDouble);
					}
				}
			}

			// Added even when empty, so the Vector positions stay aligned with descriptorList.
			splittingValues.addElement(uniqueValues);
		}
	}

	/**
	 * True only when the node's rows fall in exactly one response category; an empty population
	 * gives zero categories and returns false.
	 */
	public boolean determineSingleCategory(Node currNode) {
		if (categoricalResponse) {
			int index[] = traceisUI.getDataTable().getIndex();
			String responseVariable[] = traceisUI.getDataTable().getVariable(
					responseName);

			int responseCategoryCounts[] = new int[categoricalValues.length];
			for (int i = 0; i < categoricalValues.length; i++) {
				responseCategoryCounts[i] = 0;
			}

			// Row i's response belongs to observation id index[i], which is how the population
			// bits are matched to values.
			for (int i = 0; i < responseVariable.length; i++) {
				for (int j = 0; j < categoricalValues.length; j++) {
					if (currNode.getPopulation().get(index[i])
							&& responseVariable[i]
									.equals(categoricalValues[j])) {
						responseCategoryCounts[j]++;
					}
				}
			}

			int nosNonZeroCategories = 0;
			for (int i = 0; i < responseCategoryCounts.length; i++) {
				if (responseCategoryCounts[i] != 0) {
					nosNonZeroCategories++;
				}
			}

			if (nosNonZeroCategories == 1) {
				return true;
			} else {
				return false;
			}
		} else { // if continuous response
			return false;
		}
	}

	/**
	 * Tries every candidate value of every descriptor on this node's rows. For a categorical
	 * response it keeps the highest information gain, and otherwise the lowest summed squared
	 * error. The first qualifying split seeds the best, and later ties never replace it.
	 */
	public Split identifySplit(Node currNode) {
		double bestScore = 0;
		Split bestSplit = null;

		int index[] = traceisUI.getDataTable().getIndex();
		BitSet nodePopulation = currNode.getPopulation();

		for (int i = 0; i < descriptorList.length; i++) {
			progressStatus = "Node " + nodeNumber + " - assessing "
					+ descriptorList[i];

			String currDescriptorVariableName = descriptorList[i];
			String currDescriptorVariable[] = traceisUI.getDataTable()
					.getVariable(currDescriptorVariableName);
			VariableMetaData meta = traceisUI.getDataTable().getMetaData(
					currDescriptorVariableName);

			// Relies on splittingValues having been built from the current descriptorList.
			Vector values = (Vector) splittingValues.elementAt(i);
			String operator = null;

			// Both halves are fresh per candidate, so the BitSets stored in a Split are never
			// shared between candidates.
			for (int j = 0; j < values.size(); j++) {
				BitSet split1 = new BitSet(traceisUI.getDataTable()
						.getNosObservations());
				BitSet split2 = new BitSet(traceisUI.getDataTable()
						.getNosObservations());

				split1.clear();
				split2.clear();

				// For "=" splits, rows equal to the value go to split1 and all other node rows to
				// split2.
				if (meta.getType() == VariableMetaData.DICHOTOMOUS) {
					operator = "=";
					String splittingPoint = (String) values.elementAt(j);

					for (int k = 0; k < currDescriptorVariable.length; k++) {
						if (nodePopulation.get(index[k])) {
							if (splittingPoint.equals(currDescriptorVariable[k])) {
								split1.set(index[k]);
							} else {
								split2.set(index[k]);
							}
						}
					}
				} else if (meta.getScale() == VariableMetaData.NOMINAL) {
					operator = "=";
					String splittingPoint = (String) values.elementAt(j);

					for (int k = 0; k < currDescriptorVariable.length; k++) {
						if (nodePopulation.get(index[k])) {
							if (splittingPoint.equals(currDescriptorVariable[k])) {
								split1.set(index[k]);
							} else {
								split2.set(index[k]);
							}
						}
					}
				} else if (meta.getScale() == VariableMetaData.ORDINAL) {
					operator = "<";
					Double splittingPoint = (Double) values.elementAt(j);

					for (int k = 0; k < currDescriptorVariable.length; k++) {
						if (nodePopulation.get(index[k])) {
							Double variableDouble = new Double(
									currDescriptorVariable[k]);

							// For "<" splits, split1 holds values strictly below the threshold, so
							// a row equal to it goes to split2, matching the test in predict.
							if (variableDouble < splittingPoint) {
								split1.set(index[k]);
							} else {
								split2.set(index[k]);
							}
						}
					}
				} else if (meta.getType() == VariableMetaData.CONTINUOUS) {
					operator = "<";
					Double splittingPoint = (Double) values.elementAt(j);

					for (int k = 0; k < currDescriptorVariable.length; k++) {
						if (nodePopulation.get(index[k])) {
							Double variableDouble = new Double(
									currDescriptorVariable[k]);

							if (variableDouble < splittingPoint) {
								split1.set(index[k]);
							} else {
								split2.set(index[k]);
							}
						}
					}
				}

				// Strictly greater than minimumNodeSize: with a minimum of 5, a side of exactly 5
				// rows rejects the candidate.
				if (split1.cardinality() > minimumNodeSize
						&& split2.cardinality() > minimumNodeSize) {
					Object descriptorValue = values.elementAt(j);

					double splitScore = splitScore(nodePopulation, split1,
							split2);

					Split split = new Split(currDescriptorVariableName,
							descriptorValue, operator, split1, split2);

					// Gain is maximised for categorical responses, while the sum of squared errors
					// is minimised for continuous ones.
					if (categoricalResponse) {
						if (bestSplit == null) {
							bestScore = splitScore;
							bestSplit = split;
						}
						if (splitScore > bestScore) {
							bestScore = splitScore;
							bestSplit = split;
						}
					} else {
						if (bestSplit == null) {
							bestScore = splitScore;
							bestSplit = split;
						}
						if (splitScore < bestScore) {
							bestScore = splitScore;
							bestSplit = split;
						}
					}
				}
			}
		}

		// Null when no candidate passed the size test.
		return bestSplit;
	}

	/**
	 * Scores a proposed split. For a continuous response it returns the summed squared error of
	 * both halves, where lower is better. For a categorical response it returns the base-2 entropy
	 * drop from parent to the size-weighted halves, where higher is better. The parent argument is
	 * read only in the categorical branch.
	 */
	public double splitScore(BitSet parent, BitSet split1, BitSet split2) {
		int index[] = traceisUI.getDataTable().getIndex();
		String responseVariable[] = traceisUI.getDataTable().getVariable(
				responseName);
		traceisUI.getDataTable().getMetaData(responseName);

		double splitScore = 0;

		// Example: split1 responses {1,3} have mean 2 and SSE 2, split2 {10} has SSE 0, so the
		// score is 2.
		if (categoricalResponse == false) {
			Vector split1DataVector = new Vector();
			Vector split2DataVector = new Vector();

			for (int i = 0; i < responseVariable.length; i++) {
				if (split1.get(index[i])) {
					split1DataVector.addElement(responseVariable[i]);
				} else if (split2.get(index[i])) {
					split2DataVector.addElement(responseVariable[i]);

				}
			}

			double split1Data[] = new double[split1DataVector.size()];
			for (int i = 0; i < split1DataVector.size(); i++) {
				String valueString = (String) split1DataVector.elementAt(i);
				Double valueDouble = new Double(valueString);
				split1Data[i] = valueDouble.doubleValue();
			}

			double split2Data[] = new double[split2DataVector.size()];
			for (int i = 0; i < split2DataVector.size(); i++) {
				String valueString = (String) split2DataVector.elementAt(i);
				Double valueDouble = new Double(valueString);
				split2Data[i] = valueDouble.doubleValue();
			}

			double meanSplit1 = StatisticsCalculations.mean(split1Data);
			double meanSplit2 = StatisticsCalculations.mean(split2Data);

			double sseSplit1 = 0;

			for (int i = 0; i < split1Data.length; i++) {
				sseSplit1 = sseSplit1
						+ ((split1Data[i] - meanSplit1) * (split1Data[i]
								- meanSplit1));
			}

			double sseSplit2 = 0;

			for (int i = 0; i < split2Data.length; i++) {
				sseSplit2 = sseSplit2
						+ ((split2Data[i] - meanSplit2) * (split2Data[i]
								- meanSplit2));
			}

			// Squared errors are not divided by size, so they add up across the two halves without
			// weighting.
			splitScore = sseSplit1 + sseSplit2;
			return splitScore;
		} else {
			int parentCounts[] = new int[categoricalValues.length];
			int split1Counts[] = new int[categoricalValues.length];
			int split2Counts[] = new int[categoricalValues.length];

			for (int i = 0; i < categoricalValues.length; i++) {
				parentCounts[i] = 0;
				split1Counts[i] = 0;
				split2Counts[i] = 0;
			}

			for (int i = 0; i < responseVariable.length; i++) {
				for (int j = 0; j < categoricalValues.length; j++) {
					if (parent.get(index[i])
							&& responseVariable[i]
									.equals(categoricalValues[j])) {
						parentCounts[j]++;
					}

					if (split1.get(index[i])
							&& responseVariable[i]
									.equals(categoricalValues[j])) {
						split1Counts[j]++;
					}

					if (split2.get(index[i])
							&& responseVariable[i]
									.equals(categoricalValues[j])) {
						split2Counts[j]++;
					}
				}
			}

			// Entropy is -sum p*log2(p), with log2 computed as ln(p)/ln(2); with 2 A and 2 B rows
			// the parent entropy is 1.
			double entropyParent = 0;
			for (int i = 0; i < categoricalValues.length; i++) {
				double proportion = parentCounts[i]
						/ (double) parent.cardinality();
				// Zero proportions are skipped because 0 * log(0) would give NaN instead of the
				// limit value 0.
				if (proportion != 0) {
					entropyParent = entropyParent
							- (proportion * (Math.log(proportion) / Math.log(2)));
				}
			}

			double entropySplit1 = 0;
			for (int i = 0; i < categoricalValues.length; i++) {
				double proportion = split1Counts[i]
						/ (double) split1.cardinality();
				if (proportion != 0) {
					entropySplit1 = entropySplit1
							- (proportion * (Math.log(proportion) / Math.log(2)));
				}
			}

			double entropySplit2 = 0;
			for (int i = 0; i < categoricalValues.length; i++) {
				double proportion = split2Counts[i]
						/ (double) split2.cardinality();
				if (proportion != 0) {
					entropySplit2 = entropySplit2
							- (proportion * (Math.log(proportion) / Math.log(2)));
				}
			}

			// Example: a parent with 2 A and 2 B split into AA and BB gives 1 - 0.5*0 - 0.5*0 = 1,
			// a perfect gain.
			double gain = entropyParent
					- ((split1.cardinality() / (double) parent.cardinality()) * entropySplit1)
					- ((split2.cardinality() / (double) parent.cardinality()) * entropySplit2);
			splitScore = gain;
			return splitScore;
		}
	}

	/**
	 * Sets each node's display summary and its prediction: the majority category for categorical
	 * responses, or the mean rounded to three decimals for continuous ones.
	 */
	public void generateSummaryAndPrediction(Node currNode) {
		int index[] = traceisUI.getDataTable().getIndex();
		String responseVariable[] = traceisUI.getDataTable().getVariable(
				responseName);

		if (categoricalResponse) {
			int responseCategoryCounts[] = new int[categoricalValues.length];
			for (int i = 0; i < categoricalValues.length; i++) {
				responseCategoryCounts[i] = 0;
			}

			for (int i = 0; i < responseVariable.length; i++) {
				for (int j = 0; j < categoricalValues.length; j++) {
					if (currNode.getPopulation().get(index[i])
							&& responseVariable[i]
									.equals(categoricalValues[j])) {
						responseCategoryCounts[j]++;
					}
				}
			}

			// Only a strictly larger count replaces the leader, so ties go to the category seen
			// first in categoricalValues.
			String largestCategory = categoricalValues[0];
			int largestCount = responseCategoryCounts[0];
			for (int i = 0; i < categoricalValues.length; i++) {
				int currCount = responseCategoryCounts[i];

				if (currCount > largestCount) {
					largestCategory = categoricalValues[i];
					largestCount = responseCategoryCounts[i];
				}
			}

			// Summary reads like "A (3/5)": the majority category, its count, and the node size.
			currNode.setSummary(largestCategory + " (" + largestCount + "/"
					+ currNode.getPopulation().cardinality() + ")");

			currNode.setPrediction(largestCategory);
		} else { // continuous response
			// Sized by population cardinality, which assumes every set bit is an id present in the
			// index array.
			double data[] = new double[currNode.getPopulation().cardinality()];

			int count = 0;

			for (int i = 0; i < responseVariable.length; i++) {
				if (currNode.getPopulation().get(index[i])) {
					Double dataDouble = new Double(responseVariable[i]);
					data[count++] = dataDouble.doubleValue();
				}
			}

			// The prediction is the formatted string, so 2.33333 is stored and later predicted as
			// "2.333".
			double mean = StatisticsCalculations.mean(data);

			DecimalFormat df = new DecimalFormat("#.###");
			String meanString = df.format(mean);

			currNode.setSummary("Mean = " + meanString);
			currNode.setPrediction(meanString);
		}
	}

	/**
	 * A candidate split: the descriptor, its value (String for "=" or Double for "<"), the
	 * operator, and the two row sets it produces.
	 */
	public class Split {
		String variable = null;
		Object value = null;
		String operator = null;
		BitSet split1 = null;
		BitSet split2 = null;

		public Split(String variable, Object value, String operator,
				BitSet split1, BitSet split2) {
			this.variable = variable;
			this.value = value;
			this.operator = operator;
			this.split1 = split1;
			this.split2 = split2;
		}

		public String getVariable() {
			return variable;
		}

		public Object getValue() {
			return value;
		}

		public String getOperator() {
			return operator;
		}

		public BitSet getSplit1() {
			return split1;
		}

		public BitSet getSplit2() {
			return split2;
		}
	}

	/**
	 * A tree node: links to parent and children, its row population, its split rule when internal,
	 * and its summary and prediction; leaves have both children null.
	 */
	public class Node {
		Node parent = null;
		Node child1 = null;
		Node child2 = null;
		BitSet population = null;

		String splittingVariable = null;
		String splittingOperator = null;
		String splittingValue = null;

		String summary = null;

		int nodeNumber = 0;

		/**
		 * Drawing position and bounds, set only through these setters by callers outside this
		 * class.
		 */
		int x = 0;
		int y = 0;

		Rectangle nodeRectangle = null;

		String prediction = null;

		public Node() {
		}

		public void setParent(Node parent) {
			this.parent = parent;
		}

		public Node getParent() {
			return parent;
		}

		public void setChild1(Node child1) {
			this.child1 = child1;
		}

		public Node getChild1() {
			return child1;
		}

		public void setChild2(Node child2) {
			this.child2 = child2;
		}

		public Node getChild2() {
			return child2;
		}

		public void setPopulation(BitSet population) {
			this.population = population;
		}

		public BitSet getPopulation() {
			return population;
		}

		public void setSplittingVariable(String variable) {
			this.splittingVariable = variable;
		}

		public String getSplittingVariable() {
			return splittingVariable;
		}

		public void setSplittingOperator(String operator) {
			this.splittingOperator = operator;
		}

		public String getSplittingOperator() {
			return splittingOperator;
		}

		public void setSplittingValue(String value) {
			this.splittingValue = value;
		}

		public String getSplittingValue() {
			return splittingValue;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getSummary() {
			return summary;
		}

		public void setNodeNumber(int nodeNumber) {
			this.nodeNumber = nodeNumber;
		}

		public int getNodeNumber() {
			return nodeNumber;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public void setNodeRectangle(Rectangle rect) {
			nodeRectangle = rect;
		}

		public Rectangle getNodeRectangle() {
			return nodeRectangle;
		}

		public void setPrediction(String prediction) {
			this.prediction = prediction;
		}

		public String getPrediction() {
			return prediction;
		}
	}

	/**
	 * Recursively routes one row, given by its array position in table, from currNode down to a
	 * leaf and returns that leaf's prediction string.
	 */
	public String predict(Node currNode, TraceisDataTable table, int observation) {
		if (currNode.getChild1() == null && currNode.getChild2() == null) {
			return currNode.getPrediction();
		}

		String currVariable[] = table.getVariable(currNode
				.getSplittingVariable());
		String currValue = currVariable[observation];

		// "=" rules compare the row's raw string to the stored value, so matching is exact and
		// case-sensitive.
		if (currNode.getSplittingOperator().equals("=")) {
			if (currNode.getSplittingValue().equals(currValue)) {
				return predict(currNode.getChild1(), table, observation);
			} else {
				return predict(currNode.getChild2(), table, observation);
			}
		} else { // "<"
			// Any operator other than "=" is treated as "<", and both sides are parsed as doubles,
			// so a non-numeric cell throws NumberFormatException.
			Double currValueDouble = new Double(currValue);
			Double treeValue = new Double(currNode.getSplittingValue());

			if (currValueDouble.doubleValue() < treeValue.doubleValue()) {
				return predict(currNode.getChild1(), table, observation);
			} else {
				return predict(currNode.getChild2(), table, observation);
			}
		}
	}

	/**
	 * Writes the subtree in preorder, one line per node. A leaf is written as "Prediction", a tab
	 * and its value. An internal node is written as variable, operator and value separated by
	 * tabs, followed by child1's subtree and then child2's. An absent child is written as the line
	 * "null".
	 */
	public void writeNode(Node currNode, FileOutputStream modelFile) {
		if (currNode.getChild1() == null && currNode.getChild2() == null) {
			new PrintStream(modelFile).println("Prediction"
					+ "\t" + currNode.getPrediction());
		} else {
			new PrintStream(modelFile).println(currNode.getSplittingVariable()
					+ "\t" + currNode.getSplittingOperator() + "\t"
					+ currNode.getSplittingValue());

			if (currNode.getChild1() == null) {
				new PrintStream(modelFile).println("null");
			} else {
				writeNode(currNode.getChild1(), modelFile);
			}

			if (currNode.getChild2() == null) {
				new PrintStream(modelFile).println("null");
			} else {
				writeNode(currNode.getChild2(), modelFile);
			}
		}
	}

	/**
	 * Reads back one subtree in the same preorder that writeNode produces. Any exception,
	 * including end of file or a "null" line with too few fields, makes this call return null,
	 * which becomes a missing child.
	 */
	public Node readNode(BufferedReader in) {
		try {
			Node currNode = new Node();

			String nodeLine = in.readLine();
			String nodeFields[] = nodeLine.split("\t");

			// A leaf line keeps only its prediction, so loaded nodes have no population, summary
			// or node number.
			if (nodeFields[0].equals("Prediction")) {
				currNode.setChild1(null);
				currNode.setChild2(null);
				currNode.setPrediction(nodeFields[1]);
			} else {
				// Both children are read immediately, consuming exactly the lines writeNode
				// produced for them.
				currNode.setSplittingVariable(nodeFields[0]);
				currNode.setSplittingOperator(nodeFields[1]);
				currNode.setSplittingValue(nodeFields[2]);

				currNode.setChild1(readNode(in));
				currNode.setChild2(readNode(in));
			}

			return currNode;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * File layout: two header lines, the descriptor count, one name per line, a response count of
	 * 1, the response name, then the tree from writeNode.
	 */
	public void saveModel(String fileName) {
		try {
			FileOutputStream modelFile = new FileOutputStream(fileName);

			new PrintStream(modelFile).println("Traceis 2009");
			new PrintStream(modelFile).println("CART");

			new PrintStream(modelFile).println(descriptorList.length + "");

			for (int i = 0; i < descriptorList.length; i++) {
				new PrintStream(modelFile).println(descriptorList[i]);
			}

			new PrintStream(modelFile).println("1");
			new PrintStream(modelFile).println(responseName);

			writeNode(rootNode, modelFile);

			modelFile.close();
		} catch (Exception e) {
			System.out.println("Problem saving file");

			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(),
					"Unable to save model.", "Saving error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Restores only the descriptor names, response name and tree from a saveModel file; response
	 * type and categorical values are not read, since predict needs only the tree. Returns false
	 * after showing an error dialog if anything throws.
	 */
	public boolean readModel(String fileName) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			// skip header and model type lines
			in.readLine();
			in.readLine();

			// A non-numeric count line makes the Integer constructor throw NumberFormatException,
			// which the catch turns into a false return.
			String decriptorCountLine = in.readLine();
			Integer descriptorCount = new Integer(decriptorCountLine);
			descriptorList = new String[descriptorCount.intValue()];

			for (int i = 0; i < descriptorCount; i++) {
				String descriptorLine = in.readLine();
				// Only the first tab-separated field is kept, so extra fields after a name are
				// ignored.
				String descriptorFields[] = descriptorLine.split("\t");
				descriptorList[i] = descriptorFields[0];
			}

			// skip response count line
			in.readLine();

			String responseLine = in.readLine();
			String responseFields[] = responseLine.split("\t");
			responseName = responseFields[0];

			// A corrupt tree section does not fail the load, because readNode returns null instead
			// of throwing.
			rootNode = readNode(in);

			in.close();
			return true;
		} catch (Exception e) {
			System.out.println("Problem reading file");

			JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(),
					"Unable to read model.", "Reading error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Predicts every row of table with the current tree, after checking that every descriptor name
	 * appears among its headers; if any is missing, prediction stays an array of nulls.
	 */
	public void applyModel(TraceisDataTable table) {
		// check that descriptors are present in target data
		prediction = new String[table.getNosObservations()];

		String targetHeaders[] = table.getHeaderArray();

		boolean allDescriptorsPresent = true;

		// Every descriptor is checked, even those the tree never splits on.
		for (int i = 0; i < descriptorList.length; i++) {
			String currHeader = descriptorList[i];

			boolean headerPresent = false;

			for (int j = 0; j < targetHeaders.length; j++) {
				if (targetHeaders[j].equals(currHeader)) {
					headerPresent = true;
				}
			}

			if (headerPresent == false) {
				allDescriptorsPresent = false;
			}
		}

		// Rows are passed by array position, the same convention predict uses elsewhere in this
		// class.
		if (allDescriptorsPresent) {
			for (int observation = 0; observation < table.getNosObservations(); observation++) {
				String currPrediction = predict(rootNode, table, observation);
				prediction[observation] = currPrediction;
			}
		}
	}

	public static void main(String[] args) {
	}
}
