package Traceis2008;

import java.util.Arrays;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Static transformations behind Preparation > Transform. Each method reads its variable(s) with
 * TraceisDataTable.getVariable (the non-deleted rows, in row order) and returns a new column of
 * the same length as String[], leaving the table unchanged; TransformToolsPanel adds the column.
 * Numbers are written through VariableUtil.significantFigures. A value that does not parse, and a
 * result that is not finite (a division by zero, the log of a value of 0 or less, the square root
 * of a negative value), give "", the missing value, never "Infinity" or "NaN".
 */
public class TransformUtil {

	/**
	 * Normalises to the range from..to: the smallest value gives from, the largest to; a constant
	 * column gives the middle of the range (DataUtil.minMaxNormalization).
	 */
	public static String[] minMaxTransform(String variableName, TraceisDataTable table, Integer from, Integer to) {
		// values keeps NaN in its row positions so the result lines up with the rows; min and max
		// come from the finite values only.
		double[] values = parse(table.getVariable(variableName));
		double[] finite = finiteValues(values);
		double min = StatisticsCalculations.minimum(finite);
		double max = StatisticsCalculations.maximum(finite);
		return apply(values, x -> DataUtil.minMaxNormalization(x, min, max, from.doubleValue(), to.doubleValue()));
	}

	/**
	 * (x - mean) / standard deviation, with the sample standard deviation (n - 1); a constant
	 * column has no z-scores and gives "".
	 */
	public static String[] zScoreTransform(String variableName, TraceisDataTable table) {
		double[] values = parse(table.getVariable(variableName));
		double[] finite = finiteValues(values);
		double mean = StatisticsCalculations.mean(finite);
		// For a constant column sd is 0, so each result is 0/0 or infinite and format turns it
		// into "".
		double sd = StatisticsCalculations.standardDeviation(finite);
		return apply(values, x -> (x - mean) / sd);
	}

	/**
	 * x / 10^j, with j the smallest whole number from 0 up that brings every |x| below 1: a
	 * largest |x| of 100 gives j = 3.
	 */
	public static String[] decimalScaleTransform(String variableName, TraceisDataTable table) {
		double[] values = parse(table.getVariable(variableName));
		double maxAbs = 0;
		for (double x : finiteValues(values))
			maxAbs = Math.max(maxAbs, Math.abs(x));
		int j = 0;
		// The comparison is >=, so an exact power of ten goes one step further: a largest |x| of
		// 999 gives j = 3 and 0.999, and a largest |x| of 0.5 gives j = 0. A column with no
		// numbers has maxAbs 0, so j = 0 and the values are divided by 1.
		while (maxAbs / Math.pow(10, j) >= 1)
			j++;
		double divisor = Math.pow(10, j);
		return apply(values, x -> x / divisor);
	}

	/**
	 * Base-10 logarithm, as Regression.transform; a value of 0 or less gives "".
	 */
	public static String[] logTransform(String variableName, TraceisDataTable table) {
		// log10 of 0 is -Infinity and of a negative value NaN; both become "".
		return apply(parse(table.getVariable(variableName)), x -> Math.log10(x));
	}

	public static String[] negLogTransform(String variableName, TraceisDataTable table) {
		return apply(parse(table.getVariable(variableName)), x -> -Math.log10(x));
	}

	/**
	 * Box-Cox: (x^lambda - 1) / lambda, and ln x when lambda is 0. It is defined for positive
	 * values only; a value of 0 or less gives "".
	 */
	public static String[] boxCoxTransform(String variableName, TraceisDataTable table, Double lambda) {
		double l = lambda.doubleValue();
		return apply(parse(table.getVariable(variableName)),
				x -> x <= 0 ? Double.NaN : (l == 0 ? Math.log(x) : (Math.pow(x, l) - 1) / l));
	}

	/**
	 * Each row gets the code typed beside its text: textList[i] is mapped to valueFields[i]. A
	 * blank or non-numeric code gives "".
	 */
	public static String[] mapTextToNumbers(String variableName, TraceisDataTable table, String[] textList, JTextField[] valueFields) {
		String[] variable = table.getVariable(variableName);
		String[] result = new String[variable.length];
		for (int i = 0; i < variable.length; i++) {
			result[i] = "";
			for (int j = 0; j < textList.length; j++) {
				// There is no break, so when a text appears twice in textList the last code typed
				// wins; text found nowhere gives "".
				if (textList[j].equals(variable[i]))
					result[i] = format(parse(valueFields[j].getText().trim()));
			}
		}
		return result;
	}

	/**
	 * "1" where the row holds the value, otherwise "0".
	 */
	public static String[] createDummyVariable(String variableName, TraceisDataTable table, String value) {
		String[] variable = table.getVariable(variableName);
		String[] result = new String[variable.length];
		for (int i = 0; i < variable.length; i++)
			result[i] = variable[i].equals(value) ? "1" : "0";
		return result;
	}

	/**
	 * Row i of the fields is the range from[i] (included) to to[i] (excluded), labelled value[i];
	 * the last range also takes its upper bound. Rows whose bounds do not parse are skipped, and a
	 * value in no range gives "".
	 */
	public static String[] rangeDiscretization(String variableName, TraceisDataTable table, JTextField[] from, JTextField[] to, JTextField[] value) {
		double[] values = parse(table.getVariable(variableName));
		int last = -1;
		// last is the last row whose two bounds both parse; only it includes its upper bound, and
		// rows after it are never tried. Earlier rows with bad bounds never match, since
		// comparisons with NaN are false.
		for (int j = 0; j < from.length; j++) {
			if (!Double.isNaN(parse(from[j].getText().trim())) && !Double.isNaN(parse(to[j].getText().trim())))
				last = j;
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = "";
			for (int j = 0; j <= last; j++) {
				double low = parse(from[j].getText().trim());
				double high = parse(to[j].getText().trim());
				// Ranges are tried in row order and the first match wins. With 0..10 and 10..20,
				// the value 10 goes to the second range, and 20 also goes there because it is the
				// last range's upper bound. A missing value fails every comparison.
				if (values[i] >= low && (values[i] < high || (j == last && values[i] == high))) {
					// The label is written as typed, without trimming.
					result[i] = value[j].getText();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Each row gets the label chosen beside its value: valuesList[i] is mapped to valueFields[i].
	 * A blank label (the default " ") keeps the original value.
	 */
	public static String[] valueDiscretization(String variableName, TraceisDataTable table, String[] valuesList, JComboBox[] valueFields) {
		String[] variable = table.getVariable(variableName);
		String[] result = new String[variable.length];
		for (int i = 0; i < variable.length; i++) {
			result[i] = variable[i];
			for (int j = 0; j < valuesList.length; j++) {
				Object label = valueFields[j].getSelectedItem();
				// As in mapTextToNumbers, the last matching non-blank label wins.
				if (valuesList[j].equals(variable[i]) && label != null && label.toString().trim().length() > 0)
					result[i] = label.toString().trim();
			}
		}
		return result;
	}

	public static String[] valueTimesConstant(String variableName, TraceisDataTable table, Double constant) {
		return apply(parse(table.getVariable(variableName)), x -> x * constant.doubleValue());
	}

	public static String[] valuePlusConstant(String variableName, TraceisDataTable table, Double constant) {
		return apply(parse(table.getVariable(variableName)), x -> x + constant.doubleValue());
	}

	public static String[] valueDivideConstant(String variableName, TraceisDataTable table, Double constant) {
		// A constant of 0 makes every result infinite or NaN, so the column is all "".
		return apply(parse(table.getVariable(variableName)), x -> x / constant.doubleValue());
	}

	public static String[] constantDivideValue(String variableName, TraceisDataTable table, Double constant) {
		// A value of 0 gives "".
		return apply(parse(table.getVariable(variableName)), x -> constant.doubleValue() / x);
	}

	public static String[] valueMinusConstant(String variableName, TraceisDataTable table, Double constant) {
		return apply(parse(table.getVariable(variableName)), x -> x - constant.doubleValue());
	}

	public static String[] constantMinusValue(String variableName, TraceisDataTable table, Double constant) {
		return apply(parse(table.getVariable(variableName)), x -> constant.doubleValue() - x);
	}

	public static String[] squared(String variableName, TraceisDataTable table) {
		return apply(parse(table.getVariable(variableName)), x -> x * x);
	}

	public static String[] cubed(String variableName, TraceisDataTable table) {
		return apply(parse(table.getVariable(variableName)), x -> x * x * x);
	}

	public static String[] squareRoot(String variableName, TraceisDataTable table) {
		return apply(parse(table.getVariable(variableName)), x -> Math.sqrt(x));
	}

	/** Row-wise mean of two variables. */
	public static String[] mean(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> (x + y) / 2);
	}

	public static String[] min(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> Math.min(x, y));
	}

	public static String[] max(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> Math.max(x, y));
	}

	public static String[] xPlusY(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> x + y);
	}

	public static String[] xTimesY(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> x * y);
	}

	public static String[] xDivideY(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> x / y);
	}

	public static String[] xMinusY(String xName, String yName, TraceisDataTable table) {
		return apply(xName, yName, table, (x, y) -> x - y);
	}

	/** Row-wise mean of three or more variables. */
	public static String[] mean(String[] variableNames, TraceisDataTable table) {
		// NaN passes through +, *, Math.min and Math.max, so one missing value makes the row "".
		// With no variables, mean gives 0/0 and so "", while sum gives "0".
		return apply(fold(variableNames, table, 0, (a, x) -> a + x), s -> s / variableNames.length);
	}

	public static String[] min(String[] variableNames, TraceisDataTable table) {
		return apply(fold(variableNames, table, Double.POSITIVE_INFINITY, (a, x) -> Math.min(a, x)), a -> a);
	}

	public static String[] max(String[] variableNames, TraceisDataTable table) {
		return apply(fold(variableNames, table, Double.NEGATIVE_INFINITY, (a, x) -> Math.max(a, x)), a -> a);
	}

	public static String[] sum(String[] variableNames, TraceisDataTable table) {
		return apply(fold(variableNames, table, 0, (a, x) -> a + x), a -> a);
	}

	public static String[] product(String[] variableNames, TraceisDataTable table) {
		return apply(fold(variableNames, table, 1, (a, x) -> a * x), a -> a);
	}

	/**
	 * The text of a result: 4 significant figures, or "" when it is not a finite number.
	 */
	private static String format(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return "";
		return VariableUtil.significantFigures(value);
	}

	/** The number in a cell, NaN when it does not parse (an empty cell, text). */
	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static double[] parse(String[] variable) {
		double[] values = new double[variable.length];
		for (int i = 0; i < variable.length; i++)
			values[i] = parse(variable[i]);
		return values;
	}

	private static double[] finiteValues(double[] values) {
		return Arrays.stream(values).filter(x -> !Double.isNaN(x) && !Double.isInfinite(x)).toArray();
	}

	private static String[] apply(double[] values, DoubleUnaryOperator f) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = Double.isNaN(values[i]) ? "" : format(f.applyAsDouble(values[i]));
		return result;
	}

	private static String[] apply(String xName, String yName, TraceisDataTable table, DoubleBinaryOperator f) {
		double[] x = parse(table.getVariable(xName));
		double[] y = parse(table.getVariable(yName));
		String[] result = new String[x.length];
		for (int i = 0; i < x.length; i++)
			result[i] = Double.isNaN(x[i]) || Double.isNaN(y[i]) ? "" : format(f.applyAsDouble(x[i], y[i]));
		return result;
	}

	/**
	 * Folds the variables row by row from start with f; a missing value makes the row NaN.
	 */
	private static double[] fold(String[] variableNames, TraceisDataTable table, double start, DoubleBinaryOperator f) {
		// Sized by getIndex, which must have one entry per row that getVariable returns.
		double[] accumulated = new double[table.getIndex().length];
		// The start value must not change the first value: 0 for a sum, 1 for a product, and plus
		// or minus infinity for min and max.
		Arrays.fill(accumulated, start);
		for (String name : variableNames) {
			double[] x = parse(table.getVariable(name));
			for (int i = 0; i < x.length; i++)
				accumulated[i] = f.applyAsDouble(accumulated[i], x[i]);
		}
		return accumulated;
	}
}
