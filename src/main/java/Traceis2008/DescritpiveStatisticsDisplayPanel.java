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
		// The panel is cleared first, so a null variable leaves it empty.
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

		// Column 0 holds the statistic names. An unticked group takes no column, so the shown
		// groups sit side by side from column 1.
		int column = 1;
		for (int g = 0; g < groups.length; g++) {
			if (!shown[g]) continue;
			// group 0 is every row, group 1 the rows in the selection, group 2 the rows outside it
			double[] v = StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), selectedVariable, g == 0 ? null : selected, g == 1);
			addHeaderCell(groups[g], column, 2);
			addCell("" + v.length, column, 3);
			// Starts at 1 because row 0, the count, comes from the array length. The length stays
			// meaningful for an empty group, while statistic() blanks the rest.
			for (int i = 1; i < statistics.length; i++)
				addCell(statistic(i, v), column, 3 + i);
			column++;
		}
	}

	// the statistic of the given row of the table, as shown; an empty group shows blanks
	String statistic(int row, double[] v) {
		if (v.length == 0) return "";
		switch (row) {
		case 1: return VariableUtil.significantFigures(StatisticsCalculations.mean(v));
		case 2: return VariableUtil.significantFigures(StatisticsCalculations.median(v));
		case 3:
			// the mode is undefined when no value occurs more than once
			double mode = StatisticsCalculations.mode(v);
			int count = 0;
			// For example {2, 2, 5} shows 2, while {1, 2, 3} shows a blank.
			for (int i = 0; i < v.length; i++)
				if (v[i] == mode) count++;
			return count < 2 ? "" : VariableUtil.significantFigures(mode);
		case 4: return VariableUtil.significantFigures(StatisticsCalculations.minimum(v));
		case 5: return VariableUtil.significantFigures(StatisticsCalculations.maximum(v));
		case 6: return VariableUtil.significantFigures(StatisticsCalculations.sum(v));
		case 7: return VariableUtil.significantFigures(StatisticsCalculations.variance(v));
		// Rows follow the order of the statistics array in update(): 1 is the mean, and 8, the
		// standard deviation, is reached here.
		default: return VariableUtil.significantFigures(StatisticsCalculations.standardDeviation(v));
		}
	}
}
