package Traceis2008;

import java.awt.GridBagLayout;

/**
 * Result of a one-way ANOVA: each group's n, mean and variance, the table of degrees of freedom,
 * sums of squares, mean squares, F and its p-value between groups, within groups and in total,
 * and the conclusion at 5%. Prints itself on one page.
 */
public class ANOVADisplayPanel extends StatisticsDisplayPanel {

	public ANOVADisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printAnova() {
		printPage();
	}

	public void update(ANOVA anova) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		addHeaderCellSpacer(0, 0);
		addHeaderCell("One-way ANOVA", 0, 1);
		addCell(anova.getResponseName() + " by " + anova.getFactorName(), 1, 1, 5);

		// group summary
		addHeaderCell(anova.getFactorName(), 0, 2);
		addHeaderCell("n", 1, 2);
		addHeaderCell("Mean", 2, 2);
		addHeaderCell("Variance", 3, 2);
		String[] groups = anova.getGroupNames();
		for (int g = 0; g < groups.length; g++) {
			addHeaderCell(groups[g], 0, 3 + g);
			addCell("" + anova.getGroupCounts()[g], 1, 3 + g);
			addCell(VariableUtil.significantFigures(anova.getGroupMeans()[g]), 2, 3 + g);
			addCell(VariableUtil.significantFigures(anova.getGroupVariances()[g]), 3, 3 + g);
		}

		// ANOVA table, as in LinearRegressionDisplayPanel
		int row = 3 + groups.length;
		addHeaderCellSpacer(0, row);
		addHeaderCell("ANOVA", 0, row + 1);
		addHeaderCell("", 0, row + 2);
		addHeaderCell("df", 1, row + 2);
		addHeaderCell("SS", 2, row + 2);
		addHeaderCell("MS", 3, row + 2);
		addHeaderCell("F", 4, row + 2);
		addHeaderCell("p-value", 5, row + 2);

		addHeaderCell("Between groups", 0, row + 3);
		addCell("" + anova.getDFBetween(), 1, row + 3);
		addCell(VariableUtil.significantFigures(anova.getSumSquareBetween()), 2, row + 3);
		addCell(VariableUtil.significantFigures(anova.getMeanSquareBetween()), 3, row + 3);
		addCell(VariableUtil.significantFigures(anova.getFTest()), 4, row + 3);
		addCell(VariableUtil.significantFigures(anova.getPValue()), 5, row + 3);

		addHeaderCell("Within groups", 0, row + 4);
		addCell("" + anova.getDFWithin(), 1, row + 4);
		addCell(VariableUtil.significantFigures(anova.getSumSquareWithin()), 2, row + 4);
		addCell(VariableUtil.significantFigures(anova.getMeanSquareWithin()), 3, row + 4);

		addHeaderCell("Total", 0, row + 5);
		addCell("" + anova.getDFTotal(), 1, row + 5);
		addCell(VariableUtil.significantFigures(anova.getSumSquareTotal()), 2, row + 5);

		addHeaderCellSpacer(0, row + 6);
		addHeaderCell("Conclusion", 0, row + 7);
		addCell(anova.getConclusion(), 1, row + 7, 5);
	}
}
