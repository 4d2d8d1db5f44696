/*
 * Runs a two-sided t-test of one numeric variable and keeps its results in fields that the getters
 * hand to a display. Each perform method sets the names and hypotheses, gathers values with
 * StatisticsCalculations.getGroupValues and passes them to setSamples for counts, means and
 * standard deviations. It then computes t and df, and conclude reads the p-value and critical
 * value from the statistical tables and words the conclusion. The fields hold the last test run;
 * before any run the getters return null or zero.
 */
package Traceis2008;

import java.util.BitSet;

/**
 * Two-sided t-tests of a numeric variable's mean: the one-sample test against a hypothesised mean,
 * and the pooled two-sample test comparing the selected with the not-selected observations.
 */
public class HypothesisTest
{
	String testName = null;
	String nullHypothesis = null;
	String alternativeHypothesis = null;
	String[] sampleNames = null;
	int[] counts = null;
	double[] means = null;
	double[] standardDeviations = null;
	double t = 0.0;
	int df = 0;
	double pValue = 0.0;
	double criticalValue = 0.0;
	double alpha = 0.0;
	String conclusion = null;

	TraceisUI traceisUI = null;

	public HypothesisTest(TraceisUI traceisUI)
	{
		this.traceisUI = traceisUI;
	}

	public String getTestName() { return testName; }
	public String getNullHypothesis() { return nullHypothesis; }
	public String getAlternativeHypothesis() { return alternativeHypothesis; }
	public String[] getSampleNames() { return sampleNames; }
	public int[] getCounts() { return counts; }
	public double[] getMeans() { return means; }
	public double[] getStandardDeviations() { return standardDeviations; }
	public double getT() { return t; }
	public int getDF() { return df; }
	public double getPValue() { return pValue; }
	public double getCriticalValue() { return criticalValue; }
	public double getAlpha() { return alpha; }
	public String getConclusion() { return conclusion; }

	/**
	 * t = (mean - mu0) / (s / sqrt(n)) with n - 1 degrees of freedom, over all non-deleted rows.
	 */
	public void performOneSampleTTest(String variable, double mu0, double alpha)
	{
		System.out.println("Performing a one-sample t-test");

		testName = "One-sample t-test of " + variable;
		nullHypothesis = "The mean of " + variable + " equals " + VariableUtil.significantFigures(mu0);
		alternativeHypothesis = "The mean of " + variable + " differs from " + VariableUtil.significantFigures(mu0);
		sampleNames = new String[] {"All observations"};
		// A null selection takes every row, as for the all-observations group, so the flag does
		// not narrow it.
		setSamples(new double[][] {StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), variable, null, true)});

		// With mean 12, mu0 10, s 4 and n 16, t = 2 / (4 / 4) = 2 with 15 degrees of freedom.
		t = (means[0] - mu0) / (standardDeviations[0] / Math.sqrt(counts[0]));
		df = counts[0] - 1;
		conclude(alpha);
	}

	/**
	 * Pooled-variance t = (mean1 - mean2) / sqrt(sp^2 (1/n1 + 1/n2)) with n1 + n2 - 2 degrees of
	 * freedom, sample 1 the selected observations, sample 2 the others.
	 */
	public void performTwoSampleTTest(String variable, double alpha)
	{
		System.out.println("Performing a two-sample t-test");

		testName = "Two-sample t-test of " + variable + " (pooled variance, df = n1 + n2 - 2)";
		nullHypothesis = "The mean of " + variable + " is the same in the selected and the not-selected observations";
		alternativeHypothesis = "The mean of " + variable + " differs between the selected and the not-selected observations";
		sampleNames = new String[] {"Selected observations", "Observations not selected"};
		BitSet selected = traceisUI.getDataTable().getSelectedItems();
		setSamples(new double[][] {StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), variable, selected, true),
				StatisticsCalculations.getGroupValues(traceisUI.getDataTable(), variable, selected, false)});

		// df is set before the pooling loop because the loop divides each sum of squares by it.
		df = counts[0] + counts[1] - 2;
		// A sample of one observation adds nothing to the pooled sum of squares.
		double pooledVariance = 0.0;
		// The pooled variance is the sum of (n - 1) s^2 over the samples, divided by df: with n1 =
		// 5, s1 = 2, n2 = 7, s2 = 3 it is (4 * 4 + 6 * 9) / 10 = 7.
		for (int i = 0; i < 2; i++)
			if (counts[i] > 1) pooledVariance += (counts[i] - 1) * standardDeviations[i] * standardDeviations[i] / df;
		t = (means[0] - means[1]) / Math.sqrt(pooledVariance * (1.0 / counts[0] + 1.0 / counts[1]));
		conclude(alpha);
	}

	/**
	 * The three arrays get one entry per sample, in the order the samples are passed, matching
	 * sampleNames.
	 */
	void setSamples(double[][] samples)
	{
		counts = new int[samples.length];
		means = new double[samples.length];
		standardDeviations = new double[samples.length];
		for (int i = 0; i < samples.length; i++)
		{
			counts[i] = samples[i].length;
			means[i] = StatisticsCalculations.mean(samples[i]);
			standardDeviations[i] = StatisticsCalculations.standardDeviation(samples[i]);
		}
	}

	void conclude(double alpha)
	{
		this.alpha = alpha;
		// The lookup takes |t|, so a negative t gives the same two-sided p-value as its positive.
		pValue = traceisUI.getStatisticalTables().getPValueFromTTAble(df, Math.abs(t));
		criticalValue = traceisUI.getStatisticalTables().getCriticalTValue(df, alpha);
		// NaN is tested first because a comparison with NaN is false, which would otherwise report
		// "Do not reject".
		if (Double.isNaN(t) || Double.isNaN(pValue))
			conclusion = "Too few observations for the test";
		else if (Math.abs(t) > criticalValue)
			conclusion = "Reject H0 at the " + VariableUtil.significantFigures(alpha) + " level";
		else
			conclusion = "Do not reject H0 at the " + VariableUtil.significantFigures(alpha) + " level";
		System.out.println("t: " + t + " df: " + df + " p: " + pValue);
	}
}
