package Traceis2008;

import java.util.Vector;

/**
 * One-way (single-factor) analysis of variance of a numeric response across the groups of a
 * categorical factor: each group's n, mean and variance, the sums of squares, mean squares, F, its
 * p-value and the conclusion at the 5% level.
 */
public class ANOVA
{
	String responseName = null;
	String factorName = null;
	String[] groupNames = null;
	int[] groupCounts = null;
	double[] groupMeans = null;
	double[] groupVariances = null;
	int dfBetween = 0;
	int dfWithin = 0;
	int dfTotal = 0;
	double sumSquareBetween = 0.0;
	double sumSquareWithin = 0.0;
	double meanSquareBetween = 0.0;
	double meanSquareWithin = 0.0;
	double fTest = 0.0;
	double pValue = 0.0;
	String conclusion = null;

	TraceisUI traceisUI = null;

	public ANOVA(TraceisUI traceisUI)
	{
		this.traceisUI = traceisUI;
	}

	public String getResponseName() { return responseName; }
	public String getFactorName() { return factorName; }
	public String[] getGroupNames() { return groupNames; }
	public int[] getGroupCounts() { return groupCounts; }
	public double[] getGroupMeans() { return groupMeans; }
	public double[] getGroupVariances() { return groupVariances; }
	public int getDFBetween() { return dfBetween; }
	public int getDFWithin() { return dfWithin; }
	public int getDFTotal() { return dfTotal; }
	public double getSumSquareBetween() { return sumSquareBetween; }
	public double getSumSquareWithin() { return sumSquareWithin; }
	public double getSumSquareTotal() { return sumSquareBetween + sumSquareWithin; }
	public double getMeanSquareBetween() { return meanSquareBetween; }
	public double getMeanSquareWithin() { return meanSquareWithin; }
	public double getFTest() { return fTest; }
	public double getPValue() { return pValue; }
	public String getConclusion() { return conclusion; }

	/**
	 * Groups are the factor's values in ContingencyTable order (numeric ascending, otherwise first
	 * seen). A group of one observation adds nothing within groups; its variance is NaN.
	 */
	public void performANOVA(String responseName, String factorName)
	{
		System.out.println("Performing ANOVA");

		this.responseName = responseName;
		this.factorName = factorName;
		TraceisDataTable table = traceisUI.getDataTable();

		ContingencyTable groups = new ContingencyTable(factorName, factorName, traceisUI);
		groups.calculateTable(true);
		Vector values = groups.getXAxisValues();
		int k = values.size();
		double grandMean = StatisticsCalculations.mean(StatisticsCalculations.getGroupValues(table, responseName, null, true));

		groupNames = new String[k];
		groupCounts = new int[k];
		groupMeans = new double[k];
		groupVariances = new double[k];
		int n = 0;
		for (int g = 0; g < k; g++)
		{
			double[] group = StatisticsCalculations.getGroupValues(table, responseName, groups.getXAxisPopulation()[g], true);
			groupNames[g] = (String) values.elementAt(g);
			groupCounts[g] = group.length;
			groupMeans[g] = StatisticsCalculations.mean(group);
			groupVariances[g] = StatisticsCalculations.variance(group);
			sumSquareBetween += group.length * (groupMeans[g] - grandMean) * (groupMeans[g] - grandMean);
			for (int i = 0; i < group.length; i++)
				sumSquareWithin += (group[i] - groupMeans[g]) * (group[i] - groupMeans[g]);
			n += group.length;
		}

		dfBetween = k - 1;
		dfWithin = n - k;
		dfTotal = n - 1;
		meanSquareBetween = sumSquareBetween / dfBetween;
		meanSquareWithin = sumSquareWithin / dfWithin;
		fTest = meanSquareBetween / meanSquareWithin;
		pValue = traceisUI.getStatisticalTables().getPValueFromFTable(dfBetween, dfWithin, fTest);
		if (Double.isNaN(pValue))
			conclusion = "Too few groups or observations for the test";
		else if (pValue < 0.05)
			conclusion = "Reject H0 at the 5% level: the group means differ";
		else
			conclusion = "Do not reject H0 at the 5% level: no difference between the group means";

		System.out.println("F: " + fTest + " p: " + pValue);
	}
}
