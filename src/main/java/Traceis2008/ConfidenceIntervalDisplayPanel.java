package Traceis2008;

import java.awt.GridBagLayout;
import java.util.BitSet;

/**
 * Confidence intervals of the mean of a numeric variable at 90, 95 or 99%, for all observations or
 * for each value of a grouping variable: n, mean, standard deviation, standard error, the critical
 * value of Student's t with n - 1 degrees of freedom, and the bounds. Prints itself on one page.
 */
public class ConfidenceIntervalDisplayPanel extends StatisticsDisplayPanel {

	public ConfidenceIntervalDisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printConfidenceInterval() {
		printPage();
	}

	/**
	 * The level arrives as its label ("95%"); a null grouping variable gives one interval over
	 * every row, otherwise one per group value in ContingencyTable order.
	 */
	public void update(String targetVariable, String confidenceLevel, String groupingVariable) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		double alpha = (100 - Double.parseDouble(confidenceLevel.replace("%", ""))) / 100;
		String[] names = {"All observations"};
		BitSet[] populations = {null};
		if (groupingVariable != null) {
			ContingencyTable groups = new ContingencyTable(groupingVariable, groupingVariable, traceisUI);
			groups.calculateTable(true);
			populations = groups.getXAxisPopulation();
			names = new String[populations.length];
			for (int g = 0; g < names.length; g++)
				names[g] = groupingVariable + " = " + groups.getXAxisValues().elementAt(g);
		}

		String[] columns = {"n", "Mean", "Standard deviation", "Standard error", "Critical t (n - 1 df)", "Lower bound", "Upper bound"};
		addHeaderCellSpacer(0, 0);
		addHeaderCell("Confidence interval", 0, 1);
		addCell(confidenceLevel + " interval of the mean of " + targetVariable, 1, 1, columns.length);
		addHeaderCell("", 0, 2);
		for (int i = 0; i < columns.length; i++)
			addHeaderCell(columns[i], 1 + i, 2);

		for (int g = 0; g < names.length; g++) {
			double[] v = StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), targetVariable, populations[g], true);
			double mean = StatisticsCalculations.mean(v);
			double sd = StatisticsCalculations.standardDeviation(v);
			double se = sd / Math.sqrt(v.length);
			double t = traceisUI.getStatisticalTables().getCriticalTValue(v.length - 1, alpha);
			double[] results = {v.length, mean, sd, se, t, mean - t * se, mean + t * se};
			addHeaderCell(names[g], 0, 3 + g);
			for (int i = 0; i < results.length; i++)
				addCell(VariableUtil.significantFigures(results[i]), 1 + i, 3 + g);
		}
	}
}
