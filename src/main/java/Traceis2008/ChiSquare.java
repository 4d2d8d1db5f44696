/*
 * performChiSquareTest loads two columns by name, then runs five steps in a fixed order: distinct
 * values, marginal counts, observed table, expected table and the statistic. Each step reads
 * arrays set by the one before, so calling a step alone before its predecessors meets null arrays.
 * The degrees of freedom select a critical value from the UI's statistical tables, and a text
 * conclusion is stored. All results stay in fields read through the getters and are overwritten by
 * the next test.
 */
package Traceis2008;

import java.util.Vector;

/**
 * Chi-square test of independence between two categorical columns, compared by their string
 * values, at the 5% level with (rows - 1)(columns - 1) degrees of freedom.
 */
public class ChiSquare 
{
	String variable1Name = null;
	String variable2Name = null;
	String[] variable1 = null;
	String[] variable2 = null;
	String[] values1 = null;
	String[] values2 = null;
	int[] counts1 = null;
	int[] counts2 = null;
	int totalCount = 0;
	int[][] observedTable = null;
	double[][] expectedTable = null;
	double chiSquare = 0.0;
	double criticalChiSquare = 0.0;
	/**
	 * Placeholder text that is replaced by the first performChiSquareTest call.
	 */
	String conclusion = "not yet implemented...";
	
	TraceisUI traceisUI = null;
	
	public ChiSquare(TraceisUI traceisUI)
	{
		this.traceisUI = traceisUI;
	}
	
	public String getVariable1Name()
	{
		return this.variable1Name;
	}
	
	public String getVariable2Name()
	{
		return this.variable2Name;
	}
	
	public String[] getVariable1()
	{
		return this.variable1;
	}
	
	public String[] getVariable2()
	{
		return this.variable2;
	}

	public String[] getValues1()
	{
		return this.values1;
	}
	
	public String[] getValues2()
	{
		return this.values2;
	}
	
	public int[] getCounts1()
	{
		return this.counts1;
	}
	
	public int[] getCounts2()
	{
		return this.counts2;
	}
	
	public int getTotalCount()
	{
		return this.totalCount;
	}
	
	public int[][] getObservedTable()
	{
		return this.observedTable;
	}
	
	public double[][] getExpectedTable()
	{
		return this.expectedTable;
	}

	public double getChiSquare()
	{
		return this.chiSquare;
	}
	
	public double getCriticalChiSquare()
	{
		return this.criticalChiSquare;
	}
	
	public String getConclusion()
	{
		return this.conclusion;
	}
		
	/**
	 * Rows of the two columns are paired by index, so the second column needs at least as many
	 * entries as the first.
	 */
	public void performChiSquareTest(String variable1Name, String variable2Name)
	{
		System.out.println("Performing a chi-square test");
		
		this.variable1Name = variable1Name;
		this.variable2Name = variable2Name;
		
		this.variable1 = traceisUI.getDataTable().getVariable(variable1Name);
		this.variable2 = traceisUI.getDataTable().getVariable(variable2Name);
		
		this.generateUniqueValues();
		this.generateCounts();
		this.generateObservedTable();
		this.generateExpectedTable();
		this.generateChiSquare();
		// Counts distinct values per column; for example, 3 and 4 distinct values give 2 × 3 = 6
		// degrees of freedom, and a single-valued column gives 0.
		int df = (this.values1.length - 1) * (this.values2.length - 1);
		this.criticalChiSquare = traceisUI.getStatisticalTables().getCriticalChiSquare(df, 0.05);
		// The comparison is strict, so a statistic exactly equal to the critical value reports "Do
		// not reject".
		this.conclusion = (this.chiSquare > this.criticalChiSquare ? "Reject" : "Do not reject") + " independence at the 5% level";
		
		System.out.println("Chi square: " + this.chiSquare);
	}

	/**
	 * Duplicates are dropped using Vector.contains, which compares with equals, so "1" and "1.0"
	 * count as different categories.
	 */
	public void generateUniqueValues()
	{
		Vector variable1UniqueValuesVector = new Vector();
		for(int i=0; i<this.variable1.length; ++i)
			if(!variable1UniqueValuesVector.contains(this.variable1[i]))
				variable1UniqueValuesVector.addElement(this.variable1[i]);
		this.sort(variable1UniqueValuesVector);
		this.values1 = new String[variable1UniqueValuesVector.size()];
		for(int i=0; i<variable1UniqueValuesVector.size(); ++i)
			this.values1[i] = (String)variable1UniqueValuesVector.elementAt(i);
		
		Vector variable2UniqueValuesVector = new Vector();
		for(int i=0; i<this.variable2.length; ++i)
			if(!variable2UniqueValuesVector.contains(this.variable2[i]))
				variable2UniqueValuesVector.addElement(this.variable2[i]);
		this.sort(variable2UniqueValuesVector);
		this.values2 = new String[variable2UniqueValuesVector.size()];
		for(int i=0; i<variable2UniqueValuesVector.size(); ++i)
			this.values2[i] = (String)variable2UniqueValuesVector.elementAt(i);
	}

	/**
	 * Each value is counted by scanning every row, so these counts are the row and column totals
	 * of the observed table.
	 */
	public void generateCounts()
	{
		// count 1s
		this.counts1 = new int[this.values1.length];
		for(int i=0; i<this.values1.length; ++i)
		{
			String currValue = this.values1[i];
			this.counts1[i] = 0;
			for(int j=0; j<this.variable1.length; ++j)
			{
				if(this.variable1[j].equals(currValue))
					this.counts1[i]++;
			}
			System.out.println("Count " + currValue + " " + this.counts1[i]);
		}
		
		// count 2s
		this.counts2 = new int[this.values2.length];
		for(int i=0; i<this.values2.length; ++i)
		{
			String currValue = this.values2[i];
			this.counts2[i] = 0;
			for(int j=0; j<this.variable2.length; ++j)
			{
				if(this.variable2[j].equals(currValue))
					this.counts2[i]++;
			}
			System.out.println("Count " + currValue + " " + this.counts2[i]);
		}

		// The total is the first column's length, which is also the denominator of every expected
		// cell.
		this.totalCount = this.variable1.length;
	}

	public void generateObservedTable()
	{
		this.observedTable = new int[this.values1.length][this.values2.length];
		for(int i=0; i<this.values1.length; ++i)
			for(int j=0; j<this.values2.length; ++j)
				this.observedTable[i][j] = 0;
		
		for(int i=0; i<this.values1.length; ++i)
			for(int j=0; j<this.values2.length; ++j)
			{
				String value1 = this.values1[i];
				String value2 = this.values2[j];
				// Each cell rescans all rows, so the cost grows as values1 × values2 × rows.
				for(int k=0; k<this.variable1.length; ++k)
					if(this.variable1[k].equals(value1) && this.variable2[k].equals(value2))
						this.observedTable[i][j]++;
			}
	}
	
	public void generateExpectedTable()
	{
		// To calculate the expected cell entry for a cell, multiply the row and column sum 
		// for that cell and divide the result by the total number of observations.
		this.expectedTable = new double[values1.length][values2.length];
		for(int i=0; i<values1.length; ++i)
			for(int j=0; j<values2.length; ++j)
			{
				// The cast to double happens before multiplying, which avoids integer division;
				// for example, a row count of 30, a column count of 20 and a total of 100 give
				// 6.0.
				this.expectedTable[i][j] = (double) this.counts1[i] * this.counts2[j] / this.totalCount;
			}		
	}
	
	public void generateChiSquare()
	{
		this.chiSquare = 0.0;
		for(int i=0; i<values1.length; ++i)
			for(int j=0; j<values2.length; ++j)
			{
				int observed = this.observedTable[i][j];
				double expected = this.expectedTable[i][j];
				double intermediateCalculation = 0.0;
				// A cell with an expected count of 0 adds nothing instead of dividing by zero; for
				// example, an observed 10 against an expected 6 adds 16 / 6 ≈ 2.667.
				if(expected != 0)
					intermediateCalculation = ((double) ((observed - expected) * (observed - expected))) / expected;
				this.chiSquare += intermediateCalculation;
				System.out.println(values1[i] + " " + values2[j] + " " + observed + " " + expected + " " + intermediateCalculation);
			}
	}
	
	/**
	 * Exchange sort comparing position i with every later position, swapping when the number at i
	 * is larger, which gives ascending numeric order; "10","2","7" becomes "2","10","7", then
	 * "2","7","10".
	 */
	void sort(Vector values)
	{
	  for(int i=0; i<values.size()-1; ++i)
	  {
	    for(int j=i; j<values.size(); ++j)
	    {
	      String value1 = (String)values.elementAt(i);
	      String value2 = (String)values.elementAt(j);
	    	
	      try 
	      {
	    	  	// new Double throws for non-numeric text or null; the catch below skips that pair,
	    	  	// so mixed columns are only partly ordered.
	    	  	Double value1Double = new Double(value1);
	    	  	Double value2Double = new Double(value2);
	    	  	if(value1Double > value2Double)
	    	  	{
	    	  		String temp1 = value1;
	    	  		String temp2 = value2;
	    	  		values.remove(j); // you must remove the element of larger index first
	    	  		values.insertElementAt(temp1, j);
	    	  		// Because j ≥ i and j is replaced first, removing and reinserting at i does
	    	  		// not shift the element just placed at j.
	    	  		values.remove(i);
	    	  		values.insertElementAt(temp2, i);
	    	  	}
	      } catch(Exception e)
	      {
	    	  	// non-numeric values are left in place
	      }
	    }
	  }
	}

	public static void main(String[] args) 
	{
		
	}

}
