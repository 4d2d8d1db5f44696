package Traceis2008;

import java.awt.GridBagLayout;
import java.util.BitSet;

/**
 * Table of the descriptive statistics of one numeric variable: the statistics as rows, one column
 * for each of all, the selected and the not-selected observations. Prints itself on one page.
 */
public class DescritpiveStatisticsDisplayPanel extends StatisticsDisplayPanel {

	public DescritpiveStatisticsDisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printDescriptive() {
		printPage();
	}

	/**
	 * Rebuilds the table for the ticked groups. A null variable shows nothing; an empty group
	 * shows a count of 0 and blanks.
	 */
	public void update(String selectedVariable, boolean statsOfAll, boolean statsOfSelected, boolean statsOfNotSelected) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());
		if (selectedVariable == null) return;

		String[] groups = {"All observations", "Selected observations", "Observations not selected"};
		boolean[] shown = {statsOfAll, statsOfSelected, statsOfNotSelected};
		String[] statistics = {"Count", "Mean", "Median", "Mode", "Minimum", "Maximum", "Sum", "Variance", "Standard deviation"};
		BitSet selected = traceisUI.getDataTable().getSelectedItems();

		addHeaderCellSpacer(0, 0);
		addHeaderCell("Descriptive statistics", 0, 1);
		addCell(selectedVariable, 1, 1, 3);
		addHeaderCell("", 0, 2);
		for (int i = 0; i < statistics.length; i++)
			addHeaderCell(statistics[i], 0, 3 + i);

		int column = 1;
		for (int g = 0; g < groups.length; g++) {
			if (!shown[g]) continue;
			// group 0 is every row, group 1 the rows in the selection, group 2 the rows outside it
			double[] v = ANOVA.getGroupValues(traceisUI.getDataTable(), selectedVariable, g == 0 ? null : selected, g == 1);
			addHeaderCell(groups[g], column, 2);
			addCell("" + v.length, column, 3);
			for (int i = 1; i < statistics.length; i++)
				addCell(v.length == 0 ? "" : VariableUtil.significantFigures(statistic(i, v)), column, 3 + i);
			column++;
		}
	}

	// the statistic of the given row of the table
	double statistic(int row, double[] v) {
		switch (row) {
		case 1: return StatisticsCalculations.mean(v);
		case 2: return StatisticsCalculations.median(v);
		case 3: return StatisticsCalculations.mode(v);
		case 4: return StatisticsCalculations.minimum(v);
		case 5: return StatisticsCalculations.maximum(v);
		case 6: return StatisticsCalculations.sum(v);
		case 7: return StatisticsCalculations.variance(v);
		default: return StatisticsCalculations.standardDeviation(v);
		}
	}
}
