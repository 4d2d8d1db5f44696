package Traceis2008;

import java.awt.GridBagLayout;

/**
 * Result of a ChiSquare test of independence: the observed table with its totals, the expected
 * table, chi-square, degrees of freedom, the 5% critical value and the conclusion.
 * Prints itself on one page.
 */
public class ChiSquareDisplayPanel extends StatisticsDisplayPanel {

	public ChiSquareDisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printChiSquare() {
		printPage();
	}

	/**
	 * Rows are the values of the first variable, columns those of the second.
	 */
	public void update(ChiSquare chiSquare) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		String[] rows = chiSquare.getValues1();
		String[] columns = chiSquare.getValues2();
		int width = columns.length + 1;
		addHeaderCellSpacer(0, 0);
		addHeaderCell("Chi-square test of independence", 0, 1);
		addCell(chiSquare.getVariable1Name() + " (rows) by " + chiSquare.getVariable2Name() + " (columns)", 1, 1, width);

		// observed counts with totals, then expected counts, each under its own heading
		for (int t = 0; t < 2; t++) {
			int top = 2 + t * (rows.length + 3);
			addHeaderCellSpacer(0, top);
			addHeaderCell(t == 0 ? "Observed" : "Expected", 0, top + 1);
			for (int j = 0; j < columns.length; j++)
				addHeaderCell(columns[j], 1 + j, top + 1);
			for (int i = 0; i < rows.length; i++) {
				addHeaderCell(rows[i], 0, top + 2 + i);
				for (int j = 0; j < columns.length; j++)
					addCell(t == 0 ? "" + chiSquare.getObservedTable()[i][j]
							: VariableUtil.significantFigures(chiSquare.getExpectedTable()[i][j]), 1 + j, top + 2 + i);
				if (t == 0) addCell("" + chiSquare.getCounts1()[i], width, top + 2 + i);
			}
			if (t == 0) {
				addHeaderCell("Total", width, top + 1);
				addHeaderCell("Total", 0, top + 2 + rows.length);
				for (int j = 0; j < columns.length; j++)
					addCell("" + chiSquare.getCounts2()[j], 1 + j, top + 2 + rows.length);
				addCell("" + chiSquare.getTotalCount(), width, top + 2 + rows.length);
			}
		}

		int df = (rows.length - 1) * (columns.length - 1);
		int row = 8 + 2 * rows.length;
		addHeaderCellSpacer(0, row - 1);
		String[] names = {"Chi-square", "Degrees of freedom", "Critical value (5%)", "Conclusion"};
		String[] values = {VariableUtil.significantFigures(chiSquare.getChiSquare()), "" + df,
				VariableUtil.significantFigures(chiSquare.getCriticalChiSquare()), chiSquare.getConclusion()};
		for (int i = 0; i < names.length; i++) {
			addHeaderCell(names[i], 0, row + i);
			addCell(values[i], 1, row + i, width);
		}
	}
}
