package Traceis2008;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.TDistribution;

/**
 * Statistical tables of Student's t, chi-square and F distributions: the p-values and critical
 * values that the regression models and the statistics area look up. Nothing here throws: a
 * degree of freedom of 0 or less, or a NaN statistic, gives NaN.
 */
public class StatisticalTables {

	/**
	 * Two-sided p-value of Student's t with df degrees of freedom; callers pass |t|.
	 */
	public double getPValueFromTTAble(int df, double t) {
		if (df <= 0 || Double.isNaN(t))
			return Double.NaN;
		// An infinite statistic lies beyond every quantile, so its p-value is 0 without asking the
		// distribution.
		if (Double.isInfinite(t))
			return 0.0;
		// Twice the lower tail at -|t| keeps tiny p-values from cancelling to 0, as 1 minus a CDF
		// near 1 would; a negative t gives the same result.
		return 2.0 * new TDistribution(df).cumulativeProbability(-Math.abs(t));
	}

	/**
	 * Two-sided critical value of Student's t: the t with P(|T| > t) = alpha.
	 */
	public double getCriticalTValue(int df, double alpha) {
		if (df <= 0 || Double.isNaN(alpha))
			return Double.NaN;
		// E.g. alpha 0.05 asks for the 0.975 quantile.
		return new TDistribution(df).inverseCumulativeProbability(1.0 - alpha / 2.0);
	}

	/**
	 * Upper-tail critical value of the chi-square distribution at significance alpha.
	 */
	public double getCriticalChiSquare(int df, double alpha) {
		if (df <= 0 || Double.isNaN(alpha))
			return Double.NaN;
		return new ChiSquaredDistribution(df).inverseCumulativeProbability(1.0 - alpha);
	}

	/**
	 * Upper-tail p-value of an F statistic with df1 and df2 degrees of freedom.
	 */
	public double getPValueFromFTable(int df1, int df2, double f) {
		if (df1 <= 0 || df2 <= 0 || Double.isNaN(f))
			return Double.NaN;
		if (Double.isInfinite(f))
			return 0.0;
		return 1.0 - new FDistribution(df1, df2).cumulativeProbability(f);
	}
}
