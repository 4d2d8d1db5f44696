package Traceis2008;

import java.util.BitSet;
import java.util.Vector;

/**
 * Runs a multi-condition search over a TraceisDataTable and combines the per-condition BitSets
 * with AND or OR. variables, relationships and values are parallel arrays: entry i of each forms
 * one condition, so relationships and values need at least as many entries as variables.
 */
public class Query 
{
	/**
	 * store query information
	 */
	String[] variables = null;
	String[] relationships = null;
	String[] values = null;
	String operator = null;
	
	/**
	 * reference to data table
	 */
	TraceisDataTable table = null;

	/**
	 * Search result for individual queries
	 */
	Vector results = null;
	
	/**
	 * % complete through the query
	 */
	int progressPercent = 0;
	
	/**
	 * Current textual description of the progress through the query
	 */
	String progressStatus = "Searching...";
	
	/**
	 * Set true while booleanSearch runs. stop() clears it, and booleanSearch then returns null at
	 * its next check; checks happen only between steps, never inside search.
	 */
	boolean searching = false;
	
	/**
	 * Create a query instance
	 * @param variables
	 * @param relationships
	 * @param values
	 * @param operator
	 * @param table
	 */
	public Query(String[] variables, String[] relationships, String[] values, String operator, TraceisDataTable table)
	{
		this.variables = variables;
		this.relationships = relationships;
		this.values = values;
		this.operator = operator;
		this.table = table;
	}
	
	/**
	 * Get the progress through the query as a % of the total
	 * @return progress percent
	 */
	public int getprogressPercent()
	{
		return progressPercent;
	}
	
	/**
	 * Gets description of the search progress
	 * @return describes search progress
	 */
	public String getProgressStatus()
	{
		return progressStatus;
	}
	
	public boolean getIsSearching()
	{
		return searching;
	}
	
	public void stop()
	{
		searching = false;
	}
	
	
	/** 
	 * Queries the specified variable based on the relationship and value
	 * @param variable
	 * @param relationship
	 * @param queryValue
	 * @return BitSet with members corresponding to results for this search
	 */
	public BitSet search(String variable, String relationship, String queryValue)
	{
		// get number of observations in the table
		int nosObservations = table.getNosObservations();
		
		// create a BitSet with capacity the size of the number of observations
		BitSet searchResults = new BitSet(nosObservations);
		
		// clear result BitSet
		searchResults.clear();
	
		// loop through each variable and compare values to fill BitSet
		String[] targetVariable = table.getVariable(variable);
		
		// index mapping row to variable value
		int[] targetIndex = table.getIndex();
		
		// get value from current row
		for (int i=0; i<targetVariable.length; i++)
		{
			// current value
			String currTableValue = targetVariable[i];
			
			// current row index in table
			int currIndex = targetIndex[i];
			
			// "=" and the not-equal sign compare strings exactly, so "5" and "5.0" differ, while
			// "<" and ">" compare parsed numbers. Any other relationship leaves the result empty.
			if (relationship.equals("="))
			{
				if (currTableValue.equals(queryValue))
				{
					// The bit set is the row number from the table index at i, not i itself, so
					// getVariable and getIndex must list rows in the same order.
					searchResults.set(currIndex);
				}
			}
			else if (relationship.equals("<"))
			{
				// make sure have both numbers
				try
				{
					// parse query and table values into double
					Double queryValueDouble = new Double(queryValue);
					// A value that fails to parse is skipped. A non-numeric row never matches "<"
					// or ">", and a non-numeric query value matches nothing.
					Double tableValueDouble = new Double(currTableValue);
	
					// check table value is less than query value
					if (queryValueDouble.doubleValue() > tableValueDouble.doubleValue())
					{
						// result, so add to BitSet
						searchResults.set(currIndex);
					}
				}
				catch (Exception ex)
				{
					// not both doubles?
				}
			}
			else if (relationship.equals(">"))
			{
				// make sure have both numbers
				try
				{
					// parse query and table values into double
					Double queryValueDouble = new Double(queryValue);
					Double tableValueDouble = new Double(currTableValue);
	
					// check table value is greater than query value
					if (queryValueDouble.doubleValue() < tableValueDouble.doubleValue())
					{
						// result, so add to BitSet
						searchResults.set(currIndex);
					}
				}
				catch (Exception ex)
				{
					// not both doubles?
				}
			}
			
			
			if (relationship.equals("\u2260"))
			{
				// make sure results are not EQUAL
				if (!currTableValue.equals(queryValue))
				{
					searchResults.set(currIndex);
				}
			}
		}
		
		return searchResults;
	}
	
	/**
	 * Looks through the queryValues based on the queryVariableLabels and boolean operator
	 * @return result of boolean query
	 */
	public BitSet booleanSearch()
	{
		// Now we are searching!
		searching = true;
		
		// Create a new result Vector to store individual results in
		results = new Vector();
		
		// generate an individual result for each variable
		for (int i=0; i<variables.length; i++)
		{
			// get query values for this particular variable query
			String currQueryVariable = variables[i];
			// Progress uses integer division: with 3 conditions it reports 0, 33 and 66, and it
			// never reaches 100 here.
			String currQueryRelationship = relationships[i];
			String currQueryValue = values[i];
			
			// work out percent through from variable number
			progressPercent = (100/variables.length)*i;
			
			// create some searching text
			progressStatus = "Searching for "+currQueryVariable+" "+currQueryRelationship+" "+currQueryValue;
			
			// Individual result
			BitSet searchResult = search(currQueryVariable, currQueryRelationship, currQueryValue);
			
			// add individual result to list of all results
			results.addElement(searchResult);

			if (!searching)
			{
				return null;
			}
		}
		
		progressStatus = "Combining individual results";
		
		// Start the boolean combination from a copy of the first result
		BitSet firstResult = (BitSet) results.elementAt(0);
		// The result is cloned so that combining does not alter the first stored result. variables
		// must be non-empty; with no conditions, elementAt(0) throws
		// ArrayIndexOutOfBoundsException.
		BitSet booleanCombination = (BitSet) firstResult.clone();
		
		if (!searching)
		{
			return null;
		}
		
		// Combine results based on boolean operator
		if (operator.equals("AND"))
		{
			// An operator other than "AND" or "OR" returns the first condition's result unchanged.
			for (int i=1; i<results.size(); i++)
			{
				BitSet currResult = (BitSet) results.elementAt(i);

				// And with current result
				booleanCombination.and(currResult);
			}
		}
		
		else if (operator.equals("OR"))
		{
			for (int i=1; i<results.size(); i++)
			{
				BitSet currResult = (BitSet) results.elementAt(i);
				
				// OR with current result
				booleanCombination.or(currResult);
			}
		}
		
		if (!searching)
		{
			return null;
		}

		// we be done now!
		searching = false;

		return booleanCombination;
	}
	
	public static void main(String[] args)
	{
	
		
	}
}
