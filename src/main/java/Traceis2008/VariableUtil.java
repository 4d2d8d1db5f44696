package Traceis2008;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Static helpers shared by every part: the text of a number at 4 significant figures, the lists of
 * variable names that the tools panels offer (filters over the data table's VariableMetaData, in
 * column order, never null) and a numeric sort of a column's values.
 */
public class VariableUtil {

	/**
	 * Returns the value rounded to 4 significant figures, with '.' as the decimal point in any
	 * locale, no exponent and no trailing zeros: 60.0 gives "60", 0.6000000000000001 gives "0.6",
	 * 1/3 gives "0.3333", -8.55E-5 gives "-0.0000855" and 1234567 gives "1235000". NaN and the
	 * infinities give "NaN", "Infinity" and "-Infinity" as Double.toString does, so callers can
	 * parse every result back with new Double.
	 */
	public static String significantFigures(double value) {
		// new BigDecimal(double) throws NumberFormatException on NaN and the infinities, so they
		// are answered with Double.toString first.
		if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
		// Zero is tested apart, so that -0.0 does not come out as "-0" or "0E-...".
		if (value == 0) return "0";
		// new BigDecimal(value) holds the exact binary value (0.6000000000000001 has a long binary
		// tail), and rounding to 4 figures removes it. After stripTrailingZeros, 1234567 is
		// 1.235E+6, and toPlainString writes it as "1235000". BigDecimal ignores the locale, so
		// the point is always '.'.
		return new BigDecimal(value).round(new MathContext(4)).stripTrailingZeros().toPlainString();
	} // end of significantFigures

	/**
	 * Variables whose every value parses as a number, including binary, discrete and constant
	 * numeric columns.
	 */
	public static String[] getNumericVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			if (table.getMetaData(headers[i]).getIsNumeric()) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getNumericVariables

	/**
	 * Numeric variables with many distinct values, which VariableMetaData types as continuous.
	 */
	public static String[] getContinuousVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			if (VariableMetaData.CONTINUOUS.equals(table.getMetaData(headers[i]).getType())) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getContinuousVariables

	/**
	 * Variables whose only two values are "0" and "1".
	 */
	public static String[] getBinaryVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			if (table.getMetaData(headers[i]).getIsBinary()) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getBinaryVariables

	/**
	 * Variables with at least one value that is not a number, label-only text included.
	 */
	public static String[] getTextVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			if (!table.getMetaData(headers[i]).getIsNumeric()) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getTextVariables

	/**
	 * Categorical variables with fewer than VariableMetaData.BIN_CUT_OFF distinct values; their
	 * metadata always holds the value list.
	 */
	public static String[] getLimitedCategoricalVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			VariableMetaData meta = table.getMetaData(headers[i]);
			if (isCategorical(meta) && meta.getValues().size() < VariableMetaData.BIN_CUT_OFF) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getLimitedCategoricalVariables

	/**
	 * Variables that group the observations: those with a value list, constant ones excepted.
	 * Label-only text (one value per observation, no value list) is left out.
	 */
	public static String[] getCategoricalVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			if (isCategorical(table.getMetaData(headers[i]))) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getCategoricalVariables

	/**
	 * Variables that fall into delimited groups, either values or bins: every variable except
	 * label-only text. One histogram can be drawn for each.
	 */
	public static String[] getDelimeteredVariables(TraceisDataTable table) {
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			VariableMetaData meta = table.getMetaData(headers[i]);
			if (meta.getValues() != null || meta.getBins() != null) names.addElement(headers[i]);
		} // end of for
		return toArray(names);
	} // end of getDelimeteredVariables

	/**
	 * Variables whose scale or type equals any string in either criteria array (a union), where
	 * VariableMetaData.NUMERIC and TEXT also match on the numeric flag. VariableMetaData never
	 * assigns RATIO, so {INTERVAL} with {RATIO} gives the continuous variables.
	 */
	public static String[] filterVariables(String[] criteria1, String[] criteria2, TraceisDataTable table) {
		// Arrays.asList gives a fixed-size list, so it is copied into a Vector before the second
		// array is added. Both arrays must be non-null.
		Vector criteria = new Vector(Arrays.asList(criteria1));
		criteria.addAll(Arrays.asList(criteria2));
		Vector names = new Vector();
		String[] headers = headers(table);
		for (int i = 0; i < headers.length; i++) {
			VariableMetaData meta = table.getMetaData(headers[i]);
			// The numeric flag is mapped to a criterion string, so NUMERIC or TEXT picks variables
			// whatever their scale or type.
			String numericType = meta.getIsNumeric() ? VariableMetaData.NUMERIC : VariableMetaData.TEXT;
			// The test runs once per header, so a variable that matches several criteria is still
			// listed once.
			if (criteria.contains(meta.getScale()) || criteria.contains(meta.getType()) || criteria.contains(numericType)) {
				names.addElement(headers[i]);
			} // end of if
		} // end of for
		return toArray(names);
	} // end of filterVariables

	/**
	 * Sorts numeric text in place by value, ascending or descending; as text "10" would come before
	 * "9". Every value must parse as a number.
	 */
	public static void sort(String[] values, final boolean ascendingOrder) {
		Arrays.sort(values, new Comparator<String>() {
			public int compare(String value1, String value2) {
				// A value that does not parse throws NumberFormatException out of the sort.
				// Double.compare puts -0.0 before 0.0 and NaN last.
				int order = Double.compare(Double.parseDouble(value1), Double.parseDouble(value2));
				// Negating keeps ties at 0. Arrays.sort on objects is stable, so equal values keep
				// their input order both ways.
				return ascendingOrder ? order : -order;
			}
		});
	} // end of sort

	/**
	 * A value list without the single value of a constant column.
	 */
	private static boolean isCategorical(VariableMetaData meta) {
		// Label-only text has no value list (null), and a constant column has only one value.
		return meta.getValues() != null && !meta.getIsConstant();
	} // end of isCategorical

	/**
	 * The table's headers in column order; none before a table is loaded.
	 */
	private static String[] headers(TraceisDataTable table) {
		// A null table gives an empty array, so every list is empty rather than null before a file
		// is loaded.
		if (table == null) return new String[0];
		return table.getHeaderArray();
	} // end of headers

	/**
	 * The typed array is what lets the raw Vector's result be cast to String[].
	 */
	private static String[] toArray(Vector names) {
		return (String[]) names.toArray(new String[names.size()]);
	} // end of toArray

} // end of VariableUtil
