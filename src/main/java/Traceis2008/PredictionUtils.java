package Traceis2008;

import java.util.BitSet;
import java.util.Vector;

/**
 * Static helpers for three jobs: splitting observations into cross-validation sets, scoring
 * predictions against actual values, and enumerating descriptor combinations. Every score is
 * returned as the text produced by VariableUtil.significantFigures, not as a double.
 */
public class PredictionUtils
{
	/**
	 * Cross-validation test set partitioning algorithm - generates a number of BitSets, where each bit represents a vector which has been selected as a test set vector
	 * @param traceisUI
	 * @param percent - size of each test set as a percentage of all observations
	 * @return Vector of test set vectors partitioned using the cross-validation criteria
	 */
	public static Vector crossValdiationTestSet(TraceisUI traceisUI, int percent)
	{
		// Implement a simple cross-validation, based on user entered split percent. All vectors assigned to a certain training or test set. 
		int[] index = traceisUI.getDataTable().getIndex();
		
		// calculate test set size based on percent
		int testSetSize = Math.round(index.length * 1*percent/100);
		
		// calculate nos sets
		int nosSets = Math.round(index.length / testSetSize);

		
		// create some empty bit sets to store the cross-validation test vectors in
		Vector testBitSets = new Vector();
		
		// testSetSize and nosSets above are computed in integer arithmetic, so Math.round only
		// ever sees whole numbers. With 100 observations and percent 20 this gives testSetSize 20
		// and nosSets 5. With 103 observations it still gives 20 and 5, and the extra observations
		// are spread randomly. percent must yield a testSetSize of at least one; for example, 10
		// observations need a percent of 10 or more.
		for (int i=0; i<nosSets; i++)
		{
			// create some empty bit sets to store the cross-validation test vectors in
			BitSet currTestSet = new BitSet(traceisUI.getDataTable().getNosObservations()); // holds the bits for the current selected test set
			currTestSet.clear();
			
			// add it to the vector list of all sets
			testBitSets.addElement(currTestSet);
		}
		
		// loop through every observation
		for (int i=0; i<index.length; i++)
		{
			// randomly assign observations to a test set according to the set split percent.
			int randomSet = DataUtil.normalizedRandomInt(0, nosSets-1);
			
			// do the random assignment to a set
			BitSet selectedSet = (BitSet) testBitSets.elementAt(randomSet);
			// Each observation is set in exactly one test set. The sets are therefore disjoint and
			// together cover the whole index, but their sizes vary around testSetSize rather than
			// matching it. Bits are keyed by the observation number held in index, not by the loop
			// position.
			selectedSet.set(index[i]);
		}

		// A test set can come back empty if the random draw never picks it.
		return testBitSets;	
	}

	/**
	 * Finds the cross-validation training vectors based on the test vectors chosen and remaining observations
	 * @param traceisUI
	 * @param testSets - test vectors
	 * @return training vectors used for the cross-validation
	 */
	public static Vector crossValdiationTrainSet(TraceisUI traceisUI, Vector testSets)
	{
		// Get data table index
		int[] index = traceisUI.getDataTable().getIndex();
		
		// Create an empty vector to store all the BitSets for cross-validation training vectors
		Vector trainBitSets = new Vector();
		
		// loop through each bit set to obtain the cross-validation training vectors. These will be all vectors not used in the testing!
		for (int i=0; i<testSets.size(); i++)
		{
			// get current testing bit set
			BitSet currTestSet = (BitSet) testSets.elementAt(i);
			
			// create some empty bit sets to store the cross-validation training vectors in
			BitSet currTrainSet = new BitSet(traceisUI.getDataTable().getNosObservations()); // holds the bits for the current training set
			currTrainSet.clear();

			// loop through all the data
			for (int j=0; j<index.length; j++)
			{
				// get current observation
				int currObs = index[j];
				
				// if current observation not used for testing, then add it to the current training vector bit set
				if (!currTestSet.get(currObs))
				{
					// Each training set is the complement of its test set within the indexed
					// observations. Observations absent from index appear in neither.
					currTrainSet.set(currObs);
				}
			}
			
			// add it to the vector list of all training sets
			trainBitSets.addElement(currTrainSet);
		}
		
		// return Vector of all training vector bitsets
		return trainBitSets;	
	}

	
	/**
	 * Converts a string array into a double array
	 * @param variable - input string array
	 * @return double array of the parsed values
	 */
	public static double[] convertStringToDoubleArray(String[] variable)
	{
		// allocate space for the double array
		double[] convertedVariable = new double[variable.length];
		
		// Each string is parsed by Double, so a non-numeric entry throws NumberFormatException and
		// a null entry throws NullPointerException; no partial array is returned.
		for (int i=0; i<variable.length; i++)
		{
			// obtain double from string
			Double valueDouble = new Double(variable[i]);
			
			// store double in array
			convertedVariable[i] = valueDouble.doubleValue();
		}
		
		return convertedVariable;
	}
	
	
	/**
	 * Finds the mean square error between two vectors
	 * @param actual - vector of actual values
	 * @param predicted - vector of predicted values
	 * @return the mean square error
	 */
	public static String meanSquareError(double[] actual, double[] predicted)
	{
		double meanSquareError = 0.0;
		
		// sum each value share difference x2
		for (int i=0; i<actual.length; i++)
		{
			// predicted must have at least as many entries as actual, and any extra predicted
			// entries are ignored. Example: actual {1, 2} and predicted {2, 4} give (1 + 4) / 2 =
			// 2.5. Empty arrays give 0 / 0, which is NaN.
			meanSquareError += (predicted[i] - actual[i])*(predicted[i] - actual[i]);
		}
		
		// MSE = sum of each (prediction - actual) x2 / number of predictions
		meanSquareError = meanSquareError / actual.length;
		
		return VariableUtil.significantFigures(meanSquareError);
	}

	/**
	 * Finds the mean absolute error between two vectors
	 * @param actual - vector of actual values
	 * @param predicted - vector of predicted values
	 * @return the mean absolute error
	 */
	public static String meanAbsoluteError(double[] actual, double[] predicted)
	{
		double meanAbsoluteError = 0.0;
		
		// sum each value share difference
		for (int i=0; i<actual.length; i++)
		{
			// With the same example, actual {1, 2} and predicted {2, 4} give (1 + 2) / 2 = 1.5.
			meanAbsoluteError += Math.abs((predicted[i] - actual[i]));
		}
		
		// MAD = sum of each (abs(prediction - actual)) / number of predictions
		meanAbsoluteError = meanAbsoluteError / actual.length;
		
		return VariableUtil.significantFigures(meanAbsoluteError);
	}

	/**
	 * Finds the relative square error between two vectors
	 * @param actual - vector of actual values
	 * @param predicted - vector of predicted values
	 * @return the relative square error
	 */
	public static String relativeSquareError(double[] actual, double[] predicted)
	{
		double relativeSquareErrorTop = 0.0;
		double relativeSquareErrorBottom = 0.0;
		
		// get actual mean
		double actualMean = StatisticsCalculations.mean(actual);
		
		// sum each value share difference
		for (int i=0; i<actual.length; i++)
		{
			relativeSquareErrorTop += (predicted[i] - actual[i])*(predicted[i] - actual[i]);
		}

		// sum each squared difference from the actual mean
		for (int i=0; i<actual.length; i++)
		{
			// Example: actual {1, 3} has mean 2, and predicted {2, 3} gives a top of 1 and a
			// bottom of 2, so the result is 0.5. When every actual value is equal, the bottom is 0
			// and the quotient is Infinity, or NaN if the predictions are also exact.
			relativeSquareErrorBottom += (actual[i] - actualMean)*(actual[i] - actualMean);
		}
		
		
		// RSE = sum of each (prediction - actual) x2 / sum of each (actual - mean) x2
		return VariableUtil.significantFigures(relativeSquareErrorTop / relativeSquareErrorBottom);
	}

	/**
	 * Finds the relative absolute error between two vectors
	 * @param actual - vector of actual values
	 * @param predicted - vector of predicted values
	 * @return the relative absolute error
	 */
	public static String relativeAbsoluteError(double[] actual, double[] predicted)
	{
		double relativeAbsoluteErrorTop = 0.0;
		double relativeAbsoluteErrorBottom = 0.0;
		
		// get actual mean
		double actualMean = StatisticsCalculations.mean(actual);
		
		// sum each value share difference
		for (int i=0; i<actual.length; i++)
		{
			relativeAbsoluteErrorTop += Math.abs((predicted[i] - actual[i]));
		}
		
		// sum each absolute difference from the actual mean
		for (int i=0; i<actual.length; i++)
		{
			// With actual {1, 3} and predicted {2, 3}, the top is 1 and the bottom is 2, giving
			// 0.5. A bottom of 0 behaves as in relativeSquareError.
			relativeAbsoluteErrorBottom += Math.abs((actual[i] - actualMean));
		}
		
		
		// RAE = sum of each (abs(prediction - actual)) / sum of each (abs(actual - mean))
		return VariableUtil.significantFigures(relativeAbsoluteErrorTop / relativeAbsoluteErrorBottom);
	}
	
	/**
	 * Calculates the correlation coefficient between two vectors of values
	 * @param actual
	 * @param predicted
	 * @return correlation coefficient
	 */
	public static String correlationCoefficient(double[] actual, double[] predicted)
	{
		return VariableUtil.significantFigures(StatisticsCalculations.correlationCoefficient(actual, predicted));
	}

	/**
	 * Calculates the square of the correlation coefficient between two vectors of values
	 * @param actual
	 * @param predicted
	 * @return squared correlation coefficient
	 */
	public static String squareCorrelationCoefficient(double[] actual, double[] predicted)
	{
		double correlationCoefficient = StatisticsCalculations.correlationCoefficient(actual, predicted);
		// Squaring discards the sign, so a perfect negative correlation of -1 scores 1 here.
		return VariableUtil.significantFigures(correlationCoefficient*correlationCoefficient);
	}

	/**
	 * Returns the fraction of positions whose strings match exactly; 3 matches out of 4 gives
	 * 0.75, not 75. Matching is sensitive to case and format, so "1" and "1.0" differ. Empty
	 * arrays give NaN.
	 */
	public static String categoricalAccuracy(String[] actual, String[] predicted)
	{
		// number of values identical
		int identicalValues = 0;
		
		// sum the number of values identical between the actual and predictions
		for (int i=0; i<actual.length; i++)
		{
			if (actual[i].equals(predicted[i]))
			{
				identicalValues++;
			}
		}
		
		// get accuracy % => identical values / nos predictions
		double accuracy = (double) identicalValues / (double) actual.length;

		// return accuracy
		return VariableUtil.significantFigures(accuracy);
	}
	
	/**
	 * This is the complement of categoricalAccuracy: 3 matches out of 4 gives 0.25.
	 */
	public static String categoricalError(String[] actual, String[] predicted)
	{
		// number of values identical
		int identicalValues = 0;
		
		// sum the number of values identical between the actual and predictions
		for (int i=0; i<actual.length; i++)
		{
			if (actual[i].equals(predicted[i]))
			{
				identicalValues++;
			}
		}
		
		// get accuracy % => identical values / nos predictions
		double accuracy = (double) identicalValues / (double) actual.length;

		// return error
		return VariableUtil.significantFigures(1.0 - accuracy);
	}

	
	/**
	 * Calculates the nos true positives
	 * @param actual
	 * @param predicted
	 * @return nos true positive prediction
	 */
	public static int truePositives(String[] actual, String[] predicted)
	{
		// These four counters recognise only the exact strings "1" and "0". Any other label, such
		// as "1.0", falls into none of them, so tp + tn + fp + fn can be less than actual.length.
		int truePositives = 0;
		
		// count predictions of "1" where the actual value is "1"
		for (int i=0; i<actual.length; i++)
		{
			if (predicted[i].equals("1") && actual[i].equals("1"))
			{
				truePositives++;
			}
		}

		return truePositives;
	}

	/**
	 * Calculates the nos true negatives
	 * @param actual
	 * @param predicted
	 * @return nos true negative predictions
	 */
	public static int trueNegatives(String[] actual, String[] predicted)
	{
		int trueNegatives = 0;
		
		// count predictions of "0" where the actual value is "0"
		for (int i=0; i<actual.length; i++)
		{
			if (predicted[i].equals("0") && actual[i].equals("0"))
			{
				trueNegatives++;
			}
		}

		return trueNegatives;
	}

	/**
	 * Calculates the nos false positives
	 * @param actual
	 * @param predicted
	 * @return nos false positive prediction
	 */
	public static int falsePositives(String[] actual, String[] predicted)
	{
		int falsePositives = 0;
		
		// count predictions of "1" where the actual value is "0"
		for (int i=0; i<actual.length; i++)
		{
			if (predicted[i].equals("1") && actual[i].equals("0"))
			{
				falsePositives++;
			}
		}

		return falsePositives;
	}

	/**
	 * Calculates the nos false negatives
	 * @param actual
	 * @param predicted
	 * @return nos false negative predictions
	 */
	public static int falseNegatives(String[] actual, String[] predicted)
	{
		int falseNegatives = 0;
		
		// count predictions of "0" where the actual value is "1"
		for (int i=0; i<actual.length; i++)
		{
			if (predicted[i].equals("0") && actual[i].equals("1"))
			{
				falseNegatives++;
			}
		}

		return falseNegatives;
	}
	

	/**
	 * Calculates the sensitivity
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return sensitivity
	 */
	public static String sensitivity(int tp, int tn, int fp, int fn)
	{
		// sensitivity = truepositives / (truepositives + false negatives)
		double sensivity = (double) tp / (double) (tp + fn);
		
		// return sensitivity
		return VariableUtil.significantFigures(sensivity);
	}
	
	
	/**
	 * Calculates the specificity
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return specificity
	 */
	public static String specificity(int tp, int tn, int fp, int fn)
	{
		// specificity = true negatives / (true negatives + false positives)
		double specificity = (double) tn / (double) (tn + fp);
		
		// return specificity
		return VariableUtil.significantFigures(specificity);
	}
	
	/**
	 * Calculates the false positive rate
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return false positive rate
	 */
	public static String falsePositiveRate(int tp, int tn, int fp, int fn)
	{
		// false positive rate = false positives / (false positives + true negatives)
		double falsePositiveRate = (double) fp / (double) (fp + tn);
		
		// return false positive rate
		return VariableUtil.significantFigures(falsePositiveRate);
	}
	
	/**
	 * Calculates the positive predictive value
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return positive predictive value
	 */
	public static String positivePredictiveValue(int tp, int tn, int fp, int fn)
	{
		// positive predictive value = true positives / (true positives + false positives)
		double positivePredictiveValue = (double) tp / (double) (tp + fp);
		
		// return positive predicted value
		return VariableUtil.significantFigures(positivePredictiveValue);
	}
	
	
	/**
	 * Calculates the negative predictive value
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return negative predictive value
	 */
	public static String negativePredictiveValue(int tp, int tn, int fp, int fn)
	{
		// negative predictive value = true negative / (true negative + false negatives)
		double negativePredictiveValue = (double) tn / (double) (tn + fn);
		
		// return negative predicted value
		return VariableUtil.significantFigures(negativePredictiveValue);
	}
	

	/**
	 * Calculates the false discovery rate
	 * @param tp
	 * @param tn
	 * @param fp
	 * @param fn
	 * @return false discovery rate
	 */
	public static String falseDiscoveryRate(int tp, int tn, int fp, int fn)
	{
		// false discovery rate = false positives / (false positives + true positives)
		double falseDiscoveryRate = (double) fp / (double) (fp + tp);
		
		// return false discovery rate
		return VariableUtil.significantFigures(falseDiscoveryRate);
	}
	

	/**
	 * Generates an exhaustive set of combinations of the supplied array of descriptors
	 * @param descriptors
	 * @return exhaustive set of combinations
	 */
	public static Vector exhaustiveSearch(String[] descriptors)
	{
		// create an empty vector to store all alternative combinations
		Vector allCombinations = new Vector();
		
		// add each descriptor individually
		for (int i=0; i<descriptors.length; i++)
		{
			// create vector with this single descriptor
			String[] initialCombination = new String[1];
			// For distinct descriptors, every non-empty subset ends up in the result once, so n
			// descriptors give 2^n - 1 combinations; 3 give 7.
			initialCombination[0] = descriptors[i];
			
			// save this initial combination to the Vector
			allCombinations.addElement(initialCombination);

			// generate all combinations based on this initial combination
			generateCombinations(initialCombination, descriptors, allCombinations);
		}
		
		// sort all the combinations based on their length (i.e. number of descriptors)
		Vector sortedCombinations = sortCombinations(allCombinations, descriptors);
		
		System.out.println("Generated combiations");
		
		// return the vector of combinations
		return sortedCombinations;
	}
	
	/**
	 * Generate all combinations based on the currCombination of 'allDescriptor's, add any new combinations to the 'allCombinations' Vector and make recursive calls 
	 * to this generateCombinations method
	 * @param currCombination - current combination from which all new combinations will be based on
	 * @param allDescriptors - all variables that can be included
	 * @param allCombinations - vector of all generated combinations
	 */
	private static void generateCombinations(String[] currCombination, String[] allDescriptors, Vector allCombinations)
	{
		// check stopping condition is not met
		if (currCombination.length != allDescriptors.length)
		{
			// loop through all descriptors to modify current combination
			for (int i=0; i<allDescriptors.length; i++)
			{
				// create a new string array with current combination + one extra position
				String[] newCombination = new String[currCombination.length + 1];
				
				// copy over the current combination
				for (int j=0; j<currCombination.length; j++)
				{
					// Candidates are extended with every descriptor, including ones already
					// present, and validCombination rejects those. The recursion below runs only
					// for an accepted candidate: every extension of a rejected one is rejected
					// too.
					newCombination[j] = currCombination[j];
				}
				
				// append new combination to the end
				newCombination[currCombination.length] = allDescriptors[i];
				
				// check the new combination doesnt already exist in the Vector
				if (validCombination(newCombination, allCombinations))
				{
					// save this combination to the Vector						
					allCombinations.addElement(newCombination);
					
					// do recursive call
					generateCombinations(newCombination, allDescriptors, allCombinations);
				}
			}
		}
	}
	
	/**
	 * Returns true if this is a valid combination - i.e. doesnt already exist in the vector and hasnt any duplicate variables
	 * @param combinationToAdd
	 * @param allCombinations
	 * @return true if valid combination (i.e. add to Vector)
	 */
	private static boolean validCombination(String[] combinationToAdd, Vector allCombinations)
	{
		// if there are duplicate values in the newly formed variable list, then an alternative version already exists eg. PC1,PC2 vs PC2,PC1
		
		// create an empty vector to hold any created variables
		Vector allVariables = new Vector();
		
		// add the current variables forming the combination to test it for duplicates
		for (int i=0; i<combinationToAdd.length; i++)
		{
			// check to see if the new variable to be added already exits in the Vector
			if (allVariables.contains(combinationToAdd[i]))
			{
				// A repeated descriptor within one candidate does not form a set. Each distinct
				// set is reached through another path.
				return false;
			}
			else
			{
				// Add the new variable
				allVariables.addElement(combinationToAdd[i]);
			}
		}
		
		
		// also check that we have not yet duplicated somehow, e.g. another combination with the same list of variables (eg PC1/PC2 vs PC1/PC2)
		
		// loop through every previous combination
		for (int i=0; i<allCombinations.size(); i++)
		{
			String[] existingCombination = (String[]) allCombinations.elementAt(i);
			
			// Repeats were already rejected above. So equal length, plus every element being found
			// in the existing combination, means the two hold the same set in some order; {PC2,
			// PC1} matches {PC1, PC2}.
			if (combinationToAdd.length == existingCombination.length)
			{
				// they have the same length, so maybe a duplicate.. we need to check all the values
				
				boolean sameCombination = true;
				
				// check all variables are in both combinations, if so they ARE the same combination
				
				// loop through each var in the combination we are trying to add
				for (int j=0; j<combinationToAdd.length; j++)
				{
					// get variable we are currently check
					String currVarToAdd = combinationToAdd[j];
					
					// flag holding whether the current variable to add exists in the current existing combination
					boolean sameVariable = false;
					
					// loop through every variable in this existing combination
					for (int k=0; k<existingCombination.length; k++)
					{
						// current variable in existing combination
						String currExistingVar = existingCombination[k];
						
						if (currVarToAdd.equals(currExistingVar))
						{
							// set flag to indicate that this is the same variable
							sameVariable = true;
						}
					}
					
					// check if we found the same variable or not?
					if (!sameVariable)
					{
						// this variable doesnt appear, so not the same set of variables
						sameCombination = false;
					}
				}
				
				// Every stored combination is scanned, so each check grows with the number of
				// combinations found so far.
				if (sameCombination)
				{
					// not a valid combination
					return false;
				}
			}
		}
		
		// if we get here then this is not a duplicate combination, so valid
		return true;
	}
	
	
	

	/**
	 * Takes a vector of unsorted combinations and sorts them by length - initial from unique descriptor length, to whole set length
	 * @param allCombinations
	 * @param descriptors
	 * @return combinations sorted by length
	 */
	public static Vector sortCombinations(Vector allCombinations, String[] descriptors)
	{
		// create a new vector to store the sorted order
		Vector newCombinationsList = new Vector();

		// loop through coming in from a combination of 1 to a combination with ALL the variables
		for (int i=0; i<descriptors.length; i++)
		{
			// add the particular combination size
			for (int j=0; j<allCombinations.size(); j++)
			{
				// get current combination
				String[] currCombination = (String[]) allCombinations.elementAt(j);
				
				// check to see it (length -1) is the same as the current combination number test (i.e. length of one == 0 )
				if (currCombination.length == i+1)
				{
					// add to sorted list
					newCombinationsList.addElement(currCombination);
				}
			}
		}
		
		// Groups combinations by length from 1 up to descriptors.length, keeping discovery order
		// within each length. A combination longer than descriptors.length would be dropped, but
		// with repeats rejected none can exceed that length.
		return newCombinationsList;
	}
	
	
	
	/**
	 * Demo run over 13 distinct names; the printed count should be 2^13 - 1 = 8191.
	 */
	public static void main(String[] args)
	{
		String[] vars = new String[13];
		
		vars[0] = "VAR-1";
		vars[1] = "VAR-2";
		vars[2] = "VAR-3";
		vars[3] = "VAR-4";
		vars[4] = "VAR-5";
		vars[5] = "VAR-6";
		vars[6] = "Var-7";
		vars[7] = "VAR-8";
		vars[8] = "VAR-9";
		vars[9] = "VAR-10";
		vars[10] = "VAR-11";
		vars[11] = "VAR-12";
		vars[12] = "VAR-13";

		System.out.println("finding...");		
		Vector allVars = exhaustiveSearch(vars);
		
		
		int count = 0;
		
		// print them all out
		for (int i=0; i<allVars.size(); i++)
		{
			String[] currCombination = (String[]) allVars.elementAt(i);
			
			for (int j=0; j<currCombination.length; j++)
			{
				System.out.print(currCombination[j]+" ");
			}
			System.out.println();
			count++;
		}
		
		
		System.out.println("Nos alternatives: "+count);
		
	}
}
