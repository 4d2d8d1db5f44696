package Traceis2008;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Static descriptive statistics over double arrays, shared by the graphs, the models, the summary
 * tables and the statistics displays. No method changes its argument. An empty array gives NaN
 * rather than an exception; variance and standard deviation are sample statistics (n - 1), as
 * every covariance in the project is.
 */
public class StatisticsCalculations {

	/**
	 * Arithmetic mean; NaN for an empty array.
	 */
	public static double mean(double[] values) {
		// An empty array gives 0.0 / 0, which is NaN.
		return sum(values) / values.length;
	} // end of mean

	public static double sum(double[] values) {
		double sum = 0;
		for (int i = 0; i < values.length; i++) sum += values[i];
		return sum;
	} // end of sum

	/**
	 * Smallest value; NaN for an empty array.
	 */
	public static double minimum(double[] values) {
		if (values.length == 0) return Double.NaN;
		double minimum = values[0];
		for (int i = 1; i < values.length; i++) if (values[i] < minimum) minimum = values[i];
		return minimum;
	} // end of minimum

	/**
	 * Largest value; NaN for an empty array.
	 */
	public static double maximum(double[] values) {
		if (values.length == 0) return Double.NaN;
		double maximum = values[0];
		for (int i = 1; i < values.length; i++) if (values[i] > maximum) maximum = values[i];
		return maximum;
	} // end of maximum

	/**
	 * Sample variance, the sum of squared deviations over n - 1; a single value gives NaN.
	 */
	public static double variance(double[] values) {
		double mean = mean(values);
		double sumOfSquares = 0;
		for (int i = 0; i < values.length; i++) sumOfSquares += (values[i] - mean) * (values[i] - mean);
		// With one value the divisor would be 0; with none the mean is already NaN.
		if (values.length < 2) return Double.NaN;
		return sumOfSquares / (values.length - 1);
	} // end of variance

	/**
	 * Sample standard deviation, the square root of the sample variance.
	 */
	public static double standardDeviation(double[] values) {
		return Math.sqrt(variance(values));
	} // end of standardDeviation

	/**
	 * Pearson's correlation coefficient r of two arrays of equal length, in [-1, 1]; NaN when
	 * either array has no spread.
	 */
	public static double correlationCoefficient(double[] values1, double[] values2) {
		double mean1 = mean(values1);
		double mean2 = mean(values2);
		double sumProducts = 0, sumSquares1 = 0, sumSquares2 = 0;
		for (int i = 0; i < values1.length; i++) {
			double deviation1 = values1[i] - mean1;
			double deviation2 = values2[i] - mean2;
			sumProducts += deviation1 * deviation2;
			sumSquares1 += deviation1 * deviation1;
			sumSquares2 += deviation2 * deviation2;
		}
		// Only the length of values1 is walked. With no spread in either array the denominator is
		// 0, and 0 / 0 gives NaN.
		return sumProducts / Math.sqrt(sumSquares1 * sumSquares2);
	} // end of correlationCoefficient

	/**
	 * Median; for an even count the mean of the two middle values.
	 */
	public static double median(double[] values) {
		return quantile(sortedCopy(values), 0.5);
	} // end of median

	/**
	 * The most frequent value; a tie goes to the smallest of the tied values.
	 */
	public static double mode(double[] values) {
		double[] sorted = sortedCopy(values);
		double mode = Double.NaN;
		int bestCount = 0;
		int i = 0;
		while (i < sorted.length) {
			int j = i;
			while (j < sorted.length && sorted[j] == sorted[i]) j++;
			// Runs come in ascending order and only a longer run replaces the mode.
			if (j - i > bestCount) {
				bestCount = j - i;
				mode = sorted[i];
			}
			// A NaN never equals itself, so its run is empty (j == i). Stepping at least one place
			// ends the loop, and NaN values, which Arrays.sort puts last, never become the mode.
			i = Math.max(j, i + 1);
		}
		return mode;
	} // end of mode

	/**
	 * Returns {first quartile, median, third quartile} by linear interpolation between the sorted
	 * values (position (n - 1) * p), e.g. 1, 2, 4, 4, 5, 7, 8, 9 gives 3.5, 4.5 and 7.25.
	 */
	public static double[] quartiles(double[] values) {
		double[] sorted = sortedCopy(values);
		double[] quartiles = {quantile(sorted, 0.25), quantile(sorted, 0.5), quantile(sorted, 0.75)};
		return quartiles;
	} // end of quartiles

	/**
	 * The sorted values are interpolated at position (n - 1) * p; NaN when there are none.
	 */
	private static double quantile(double[] sorted, double p) {
		if (sorted.length == 0) return Double.NaN;
		// E.g. 1, 2, 4, 4, 5, 7, 8, 9 at p = 0.25 gives position 1.75, so 2 + 0.75 * (4 - 2) =
		// 3.5.
		double position = (sorted.length - 1) * p;
		int lower = (int) Math.floor(position);
		// At p = 1 the position is the last index; upper is held there and gets a weight of 0.
		int upper = Math.min(lower + 1, sorted.length - 1);
		return sorted[lower] + (position - lower) * (sorted[upper] - sorted[lower]);
	} // end of quantile

	/**
	 * A sorted copy; the caller's array keeps its order (BoxPlotPanel hands the same array on to
	 * mean). Arrays.sort rather than DataUtil.sortDouble, whose exchange sort takes seconds on
	 * 35 000 values and box plots sort on every paint.
	 */
	private static double[] sortedCopy(double[] values) {
		double[] sorted = (double[]) values.clone();
		Arrays.sort(sorted);
		return sorted;
	} // end of sortedCopy

	/**
	 * Values of a numeric variable in the non-deleted rows whose observation number is (or, with
	 * inPopulation false, is not) in population; every row when population is null. Shared by the
	 * statistics displays and models for their groups and selected / not-selected splits.
	 */
	static double[] getGroupValues(TraceisDataTable table, String variable, BitSet population, boolean inPopulation)
	{
		// column and index are read in step: index[i] is the observation number of row i, and the
		// population is keyed by that number.
		String[] column = table.getVariable(variable);
		int[] index = table.getIndex();
		double[] values = new double[column.length];
		int n = 0;
		for (int i = 0; i < column.length; i++)
			if (population == null || population.get(index[i]) == inPopulation)
				values[n++] = Double.parseDouble(column[i]);
		return Arrays.copyOf(values, n);
	}
}
