package Traceis2008;

import java.awt.GridBagLayout;

/**
 * Matrices of the Pearson correlation coefficient r and/or the coefficient of determination r²
 * between numeric variables, over every non-deleted row. Prints itself on one page.
 */
public class ComparativeStatisticsDisplayPanel extends StatisticsDisplayPanel {

	public ComparativeStatisticsDisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printComparative() {
		printPage();
	}

	public void update(String[] selectedVariables, boolean correlationCoeff, boolean determinCoeff) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		int k = selectedVariables.length;
		double[][] values = new double[k][];
		for (int i = 0; i < k; i++)
			values[i] = StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), selectedVariables[i], null, true);

		// the r matrix (m = 0) and the r² matrix (m = 1), each k + 3 rows high, the ticked ones only
		int top = 0;
		for (int m = 0; m < 2; m++) {
			if (!(m == 0 ? correlationCoeff : determinCoeff)) continue;
			addHeaderCellSpacer(0, top);
			addHeaderCell(m == 0 ? "Correlation coefficient (r)" : "Coefficient of determination (r²)", 0, top + 1);
			addHeaderCell("", 0, top + 2);
			for (int j = 0; j < k; j++)
				addHeaderCell(selectedVariables[j], 1 + j, top + 2);
			for (int i = 0; i < k; i++) {
				addHeaderCell(selectedVariables[i], 0, top + 3 + i);
				for (int j = 0; j < k; j++) {
					double r = StatisticsCalculations.correlationCoefficient(values[i], values[j]);
					addCell(VariableUtil.significantFigures(m == 0 ? r : r * r), 1 + j, top + 3 + i);
				}
			}
			top += k + 3;
		}
	}
}
