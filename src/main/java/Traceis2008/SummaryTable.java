package Traceis2008;

import java.util.BitSet;
import java.util.Vector;

/**
 * Summary table model: one row per distinct value of the group-on variable (first-seen order),
 * an optional count column and one statistic of a numeric variable per further column, with the
 * population of each row as a BitSet of observation numbers. Variance and standard deviation are
 * sample statistics (n-1), so a one-row group shows "NaN" for them.
 */
public class SummaryTable {
	// The statistics offered in the tools panel
	public static final String MEAN = "Mean";
	public static final String MEDIAN = "Median";
	public static final String MODE = "Mode";
	public static final String MINIMUM = "Minimum";
	public static final String MAXIMUM = "Maximum";
	public static final String SUM = "Sum";
	public static final String VARIANCE = "Variance";
	public static final String STANDARD_DEVIATION = "Standard deviation";
	/**
	 * Equals the number of statistic names above.
	 */
	public static final int NOS_STATISTICS = 8;

	String groupOnVariable = null;		//variable whose distinct values make the rows
	boolean includeCount = false;		//true if a count column follows the group column
	String[] otherColumnsNames = null;	//variable of each statistic column
	String[] statisticsNames = null;	//statistic of each statistic column
	TraceisDataTable table = null;		//the data table, re-read on each calculation

	String[] summaryTableHeader = null;
	String[][] summaryTableData = null;
	BitSet[] groupOnPopulation = null;

	public SummaryTable(String groupOnVariable, boolean includeCount, String[] otherColumnsNames, String[] statisticsNames, TraceisDataTable table) {
		this.groupOnVariable = groupOnVariable;
		this.includeCount = includeCount;
		this.otherColumnsNames = otherColumnsNames;
		this.statisticsNames = statisticsNames;
		this.table = table;
	}

	/**
	 * Calculates the header, the rows and their populations from the rows the table holds now.
	 * Without a group-on variable (no categorical variable to pick) every row forms one group,
	 * "All"; a table without rows gives one empty row, as the display needs at least one.
	 */
	public void calculateTable() {
		int[] index = table.getIndex();

		// the group of each row, and the groups in first-seen order
		String[] groupData = null;
		if (groupOnVariable != null) {
			groupData = table.getVariable(groupOnVariable);
		}
		else {
			groupData = new String[index.length];
			for (int j = 0; j < index.length; j++) {
				groupData[j] = "All";
			}
		}
		Vector groupValues = new Vector();
		for (int j = 0; j < groupData.length; j++) {
			// contains is a linear search, so collecting the groups costs rows times distinct
			// values.
			if (!groupValues.contains(groupData[j])) {
				groupValues.addElement(groupData[j]);
			}
		}
		// An empty table still gets one row, named by an empty string, with an empty population,
		// so its count is 0 and its statistic cells stay blank.
		if (groupValues.size() == 0) {
			groupValues.addElement("");
		}

		int nosStatistics = otherColumnsNames.length;
		// Column 0 holds the group value, and column 1 the count when it is included.
		int firstStatisticColumn = includeCount ? 2 : 1;

		summaryTableHeader = new String[firstStatisticColumn + nosStatistics];
		summaryTableHeader[0] = (groupOnVariable != null) ? groupOnVariable : "";
		if (includeCount) {
			summaryTableHeader[1] = "Count";
		}
		for (int i = 0; i < nosStatistics; i++) {
			summaryTableHeader[firstStatisticColumn + i] = statisticsNames[i] + " (" + otherColumnsNames[i] + ")";
		}

		// One row and one population per group, in the same order as groupValues.
		summaryTableData = new String[groupValues.size()][summaryTableHeader.length];
		groupOnPopulation = new BitSet[groupValues.size()];

		// the populations, keyed by observation number
		for (int g = 0; g < groupValues.size(); g++) {
			// Populations hold observation numbers (index[j]), not row positions, which matches
			// how getGroupValues reads them back.
			BitSet population = new BitSet(table.getNosObservations());
			for (int j = 0; j < groupData.length; j++) {
				if (groupData[j].equals(groupValues.elementAt(g))) {
					population.set(index[j]);
				}
			}
			groupOnPopulation[g] = population;
			summaryTableData[g][0] = (String)groupValues.elementAt(g);
			if (includeCount) {
				summaryTableData[g][1] = population.cardinality() + "";
			}
		}

		// one statistic of one variable per column
		for (int i = 0; i < nosStatistics; i++) {
			for (int g = 0; g < groupValues.size(); g++) {
				String cell = "";
				// A column without a variable, or an empty group, leaves the cell blank rather
				// than computing on no values.
				if (otherColumnsNames[i] != null && groupOnPopulation[g].cardinality() > 0) {
					double[] groupValuesDouble = StatisticsCalculations.getGroupValues(table, otherColumnsNames[i], groupOnPopulation[g], true);
					cell = VariableUtil.significantFigures(calculateStatistic(statisticsNames[i], groupValuesDouble));
				}
				summaryTableData[g][firstStatisticColumn + i] = cell;
			}
		}
		System.out.println("Summary table calculated: " + groupValues.size() + " rows");
	}

	/**
	 * The named statistic of the values.
	 */
	double calculateStatistic(String statistic, double[] values) {
		// Any name other than the first seven falls through to standard deviation.
		if (statistic.equals(MEAN)) {
			return StatisticsCalculations.mean(values);
		}
		else if (statistic.equals(MEDIAN)) {
			return StatisticsCalculations.median(values);
		}
		else if (statistic.equals(MODE)) {
			return StatisticsCalculations.mode(values);
		}
		else if (statistic.equals(MINIMUM)) {
			return StatisticsCalculations.minimum(values);
		}
		else if (statistic.equals(MAXIMUM)) {
			return StatisticsCalculations.maximum(values);
		}
		else if (statistic.equals(SUM)) {
			return StatisticsCalculations.sum(values);
		}
		else if (statistic.equals(VARIANCE)) {
			return StatisticsCalculations.variance(values);
		}
		else {
			return StatisticsCalculations.standardDeviation(values);
		}
	}

	/**
	 * These getters return the arrays themselves; they are null until calculateTable runs.
	 */
	public String[] getSummaryTableHeader() {
		return summaryTableHeader;
	}

	public String[][] getSummaryTableData() {
		return summaryTableData;
	}

	public BitSet[] getGroupOnPopulation() {
		return groupOnPopulation;
	}
}
