package Traceis2008;

import java.awt.GridBagLayout;

/**
 * Result of a HypothesisTest: the test, its hypotheses, each sample's n, mean and standard
 * deviation, then t, degrees of freedom, the two-sided p-value, the critical value at the chosen
 * significance level and the conclusion. Prints itself on one page.
 */
public class HypothesisTestDisplayPanel extends StatisticsDisplayPanel {

	public HypothesisTestDisplayPanel(TraceisUI traceisUI) {
		super(traceisUI);
	}

	public void printHypothesisTest() {
		printPage();
	}

	public void update(HypothesisTest test) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		addHeaderCellSpacer(0, 0);
		addHeaderCell("Hypothesis test", 0, 1);
		// Spans the three columns of the sample table below: n, mean and standard deviation.
		addCell(test.getTestName(), 1, 1, 3);
		addHeaderCell("Null hypothesis (H0)", 0, 2);
		addCell(test.getNullHypothesis(), 1, 2, 3);
		addHeaderCell("Alternative hypothesis (H1)", 0, 3);
		addCell(test.getAlternativeHypothesis(), 1, 3, 3);

		addHeaderCellSpacer(0, 4);
		addHeaderCell("", 0, 5);
		addHeaderCell("n", 1, 5);
		addHeaderCell("Mean", 2, 5);
		addHeaderCell("Standard deviation", 3, 5);
		String[] samples = test.getSampleNames();
		for (int i = 0; i < samples.length; i++) {
			addHeaderCell(samples[i], 0, 6 + i);
			addCell("" + test.getCounts()[i], 1, 6 + i);
			addCell(VariableUtil.significantFigures(test.getMeans()[i]), 2, 6 + i);
			addCell(VariableUtil.significantFigures(test.getStandardDeviations()[i]), 3, 6 + i);
		}

		// The results start after the sample rows. With one sample the spacer is row 7 and the
		// results fill rows 8 to 13; with two samples they sit one row lower.
		int row = 6 + samples.length;
		addHeaderCellSpacer(0, row);
		String[] names = {"t", "Degrees of freedom", "p-value (two-sided)", "Significance level", "Critical value (two-sided)", "Conclusion"};
		// Must stay in the order of names, since each value is shown beside the name at the same
		// index.
		String[] values = {VariableUtil.significantFigures(test.getT()), "" + test.getDF(),
				VariableUtil.significantFigures(test.getPValue()), VariableUtil.significantFigures(test.getAlpha()),
				VariableUtil.significantFigures(test.getCriticalValue()), test.getConclusion()};
		for (int i = 0; i < names.length; i++) {
			addHeaderCell(names[i], 0, row + 1 + i);
			addCell(values[i], 1, row + 1 + i, 3);
		}
	}
}
