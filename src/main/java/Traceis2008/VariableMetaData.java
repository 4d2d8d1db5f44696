/*
 * Classifies one column of String values by type, measurement scale and roles, and keeps either
 * its distinct values or a list of numeric bins. The constructor first tests whether every value
 * parses as a number, then asks determineFewValues whether the distinct values stay within a
 * cutoff set by PERCENT_FEW of the column size. Columns with few values are classed by their count
 * of distinct values, while numeric columns with many values become continuous. Bins come from
 * calculateBins, which takes the minimum and maximum and gets its step from calculateBinIncrement.
 * The getters return what the constructor set, and units and description stay empty.
 */
package Traceis2008;

import java.util.Vector;

public class VariableMetaData {

	/** Determine whether values are considered few 
	 * by calculating this from the number of cells */
	public static int PERCENT_FEW = 5;
	
	/**
	 * A discrete numeric column with at least this many distinct values gets bins instead of a
	 * value list.
	 */
	public static int BIN_CUT_OFF = 15;
	
	public static String NUMERIC = "Numeric";
	public static String TEXT = "Text";
	public static String CONSTANT = "Constant";
	public static String DICHOTOMOUS = "Dichotomous";
	public static String DISCRETE = "Discrete";
	public static String CONTINUOUS = "Continuous";
	
	public static String NOMINAL = "Nominal";
	public static String ORDINAL = "Ordinal";
	public static String INTERVAL = "Interval";
	public static String RATIO = "Ratio";
	
	public static String LABEL = "Label";
	public static String DESCRIPTOR = "Descriptor";
	public static String RESPONSE = "Response";
	
	boolean numeric = false;
	String type = null;
	String scale = null;
	boolean labelRole = false;
	boolean descriptorRole = false;
	boolean responseRole = false;
	/**
	 * values holds the distinct Strings in first-seen order; bins holds Bin objects for continuous
	 * columns and for large discrete numeric ones. A text column with many values gets neither, so
	 * both stay null.
	 */
	Vector values = null;
	Vector bins = null;
	String units = "";
	String description = "";
	
	public VariableMetaData(Vector variable) {
		numeric = isNumeric(variable);
		
		if (numeric) {
			boolean fewValues = determineFewValues(variable);
			 if (fewValues) {
				// An empty column passes both tests, since isNumeric and determineFewValues return
				// true for it, but it has no distinct values, so no branch runs and type and scale
				// stay null.
				Vector differentValues = getUniqueValues(variable);
				if (differentValues.size() == 1) {
					System.out.println("One numeric");
					type = CONSTANT;
					scale = NOMINAL;
					values = differentValues;
				}
				else if (differentValues.size() == 2) {
					type = DICHOTOMOUS;
					scale = ORDINAL;
					descriptorRole = true;
					responseRole = true;
					values = differentValues;
				}
				else if (differentValues.size() > 2) {
					type = DISCRETE;
					scale = ORDINAL;
					descriptorRole = true;
					responseRole = true;
					
					if (differentValues.size() < BIN_CUT_OFF)
						values = differentValues;
					else
						bins = calculateBins(variable);
				}
			}
			else {
				System.out.println("Continuous numeric");
				type = CONTINUOUS;
				scale = INTERVAL;
				descriptorRole = true;
				responseRole = true;
				labelRole = true;
				bins = calculateBins(variable);
			}
		}
		else {
			boolean fewValues = determineFewValues(variable);
			if (fewValues) {
				Vector differentValues = getUniqueValues(variable);
				if (differentValues.size() == 1) {
					type = CONSTANT;
					scale = NOMINAL;
					values = differentValues;
				}
				else if (differentValues.size() == 2) {
					type = DICHOTOMOUS;
					scale = NOMINAL;
					descriptorRole = true;
					responseRole = true;
					values = differentValues;
				}
				else if (differentValues.size() > 2) {
					type = DISCRETE;
					scale = NOMINAL;
					descriptorRole = true;
					responseRole = true;
					values = differentValues;
				}
			}
			else {
				type = DISCRETE;
				scale = NOMINAL;
				labelRole = true;
			}
		}
	}
	
	public boolean getIsNumeric() {
		return numeric;
	}
	
	public boolean getIsConstant() {
		if (type == CONSTANT) 
			return true;
		return false;
	}
	
	public boolean getIsLabel() {
		return labelRole;
	}
	
	/** Only when there are two discrete values which are 0 and 1 */
	public boolean getIsBinary() {
		// The values are compared as Strings, so "0" and "1" in either order count, but "0.0" and
		// "1.0" do not.
		if (values != null) {
			if (values.size() == 2) {
				String value1 = (String) values.elementAt(0);
				String value2 = (String) values.elementAt(1);
				if (value1.equals("0") && value2.equals("1"))
					return true;
				else if (value1.equals("1") && value2.equals("0"))
					return true;
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;		
	}
	
	public String getType() {
		return type;
	}
	
	public String getScale() {
		return scale;
	}
	
	public boolean getLabelRole() {
		return labelRole;
	}
	
	public boolean getDescriptorRole() {
		return descriptorRole;
	}
	
	public boolean getResponseRole() {
		return responseRole;
	}
	
	public Vector getValues() {
		return values;
	}
	
	public Vector getBins() {
		return bins;
	}
	
	public String getUnits() {
		return units;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isNumeric(Vector variable){
		String currValue;
		boolean allNumbers = true;
		// Every value is tried even after one fails, and an empty Vector returns true; parsing
		// goes through Double, so "1e3", "NaN" and "Infinity" count as numbers.
		for (int i = 0; i < variable.size(); i++) {
			currValue = (String) variable.elementAt(i);
			try {
				new Double(currValue);
			} catch (Exception e) {
				allNumbers = false;
			}
		}
		return allNumbers;
	}
	
	public Vector getUniqueValues(Vector variable){
		Vector differentValues = new Vector();
		String currValue;
		// Vector.contains compares with String.equals, so "1" and "1.0" are kept as two values.
		for (int i = 0; i < variable.size(); i++) {
			currValue = (String)variable.elementAt(i);
			if (!differentValues.contains(currValue))
				differentValues.addElement(currValue);
		}
		return differentValues;
	}
	
	public boolean determineFewValues(Vector variable){
		Vector differentValues = new Vector();
		String currValue;
		int i =0;
		boolean terminate = false;
		boolean fewValues = true;
		// With 5 percent of 200 values, the cutoff is 10 distinct values. Sizes from 5 upward use
		// 4 at least, and sizes under 5 use 0.
		double cutOffDouble = (double)variable.size()*(double)(PERCENT_FEW/100.0);
		// The cast truncates: 150 values give 7.5 and a cutoff of 7.
		int cutOff = (int)cutOffDouble;
		if (variable.size() == 0)
			return true;
		else if (variable.size() < 5)
			cutOff = 0;
		else if (cutOff < 4)
			cutOff = 4;
		System.out.println("Cut off - "+cutOff);
		// The scan stops once the distinct count passes the cutoff. With fewer than five values
		// the cutoff is 0, which the first value passes unless it is also the last, so one value
		// counts as few but two to four never do.
		while (!terminate) {
			currValue = (String)variable.elementAt(i++);
			if (!differentValues.contains(currValue))
				differentValues.addElement(currValue);
			if (i >= variable.size()) {
				terminate = true;
				fewValues = true;
			}
			else if (differentValues.size() > cutOff){
				terminate = true;
				fewValues = false;
			}
		}
		return fewValues;
	}

	/**
	 * An inner class, so each Bin needs an enclosing VariableMetaData, which calculateBins
	 * supplies; each bin's high equals the next bin's low.
	 */
	public class Bin {
		double low = 0;
		double high = 0;
		
		public Bin(double low, double high) {
			this.low = low;
			this.high = high;
		}
		public double getLow() {
			return low;
		}
		public double getHigh() {
			return high;
		}
	}
	
	public Vector calculateBins(Vector variable) {
		
		double smallestValue = Double.MAX_VALUE;
		double highestValue = -Double.MAX_VALUE;
		double valueDouble;
		String currValue;

		for (int i = 0; i < variable.size(); i++) {
			currValue = (String)variable.elementAt(i);
			valueDouble = new Double(currValue).doubleValue();
			if (valueDouble < smallestValue)
				smallestValue = valueDouble;
			if (valueDouble > highestValue)
				highestValue = valueDouble;
		}
		
		double range = (highestValue-smallestValue);

		double increment = calculateBinIncrement(range);

		// Bin edges are multiples of the increment counted from zero, so the bottom edges are
		// found by stepping from 0 toward the smallest value.
		double initialToBin = 0;
		double initialFromBin = 0;
		
		/** If the smallest value is negative then step down below it
		 * for the bottom bin */
		
		if (smallestValue < 0) {
			// Steps down until the edge is at or below the smallest value: with smallest -3 and
			// increment 1 it stops at -3, so the first bin runs from -4 to -3.
			while (initialToBin > smallestValue)
				initialToBin = initialToBin - increment;
			initialFromBin = initialToBin-increment;
		}
			
		/** If zero is the smallest value then start bins at zero */			
		if (smallestValue == 0) {
			while (initialToBin < smallestValue)
				initialToBin += increment;
			initialToBin += increment;
			initialFromBin = 0;
		}
		/** If the smallest value is positive then step up in increments from zero
		 * to reach the bottom bin */
		if (smallestValue > 0) {
			// Steps up until the edge reaches the smallest value: with smallest 3.5 and increment
			// 0.5 it stops at 3.5, so the first bin runs from 3 to 3.5.
			while (initialToBin < smallestValue)
				initialToBin += increment;
			initialFromBin = initialToBin-increment;
		}
			
		/** Create the new bins */
		Vector bins = new Vector();
		double from = initialFromBin;
		double to = initialToBin;
		// For min 3.5 and max 7.2, the range 3.7 gives increment 0.5, so bins run from 3 to 3.5 up
		// through 6.5 to 7 while the upper edge stays at or below 7.2.
		while (to <= highestValue) {
			Bin currBin = new Bin(from, to);
			bins.addElement(currBin);
			from = to;
			to += increment;
		}

		// Added after the loop so that the maximum, which lies at or above the last upper edge,
		// falls in a bin; in the trace above it is 7 to 7.5, nine bins in all.
		Bin lastBin = new Bin(from, to);
		bins.addElement(lastBin);
		
		return bins;
	}
	
	public double calculateBinIncrement(double range){
		
		double binIncrement = 0;
		
		// Steps go 1, 2, 5 per power of ten, so most ranges get five to about a dozen intervals,
		// and 3.7 gets 0.5. A range of 0.00001 or less, 0 included, fails this first test and gets
		// 0.000005, while ten billion or more uses a tenth of the range.
		if ((range > 0.00001) && (range < 0.000025))
			binIncrement =  0.000002;
		else if (range < 0.00005)
			binIncrement =  0.000005;
		else if (range < 0.0001)
			binIncrement =  0.00001;
		else if (range < 0.00025)
			binIncrement =  0.00002;
		else if (range < 0.0005)
			binIncrement =  0.00005;
		else if (range < 0.001)
			binIncrement =  0.0001;
		else if (range < 0.0025)
			binIncrement =  0.0002;
		else if (range < 0.005)
			binIncrement =  0.0005;
		else if (range < 0.01)
			binIncrement =  0.001;
		else if (range < 0.025)
			binIncrement =  0.002;
		else if (range < 0.05)
			binIncrement =  0.005;
		else if (range < 0.1)
			binIncrement =  0.01;
		else if (range < 0.25)
			binIncrement =  0.02;
		else if (range < 0.5)
			binIncrement =  0.05;
		else if (range < 1)
			binIncrement =  0.1;
		else if (range < 2.5)
			binIncrement =  0.2;
		else if (range < 5)
			binIncrement =  0.5;
		else if (range < 10)
			binIncrement =  1;
		else if (range < 25)
			binIncrement =  2;
		else if (range < 50)
			binIncrement =  5;
		else if (range < 100)
			binIncrement =  10;
		else if (range < 250)
			binIncrement =  20;
		else if (range < 500)
			binIncrement =  50;
		else if (range < 1000)
			binIncrement =  100;
		else if (range < 2500)
			binIncrement =  200;
		else if (range < 5000)
			binIncrement =  500;
		else if (range < 10000)
			binIncrement =  1000;
		else if (range < 25000)
			binIncrement =  2000;
		else if (range < 50000)
			binIncrement =  5000;
		else if (range < 100000)
			binIncrement =  10000;
		else if (range < 250000)
			binIncrement =  20000;
		else if (range < 500000)
			binIncrement =  50000;
		else if (range < 1000000)
			binIncrement =  100000;
		else if (range < 2500000)
			binIncrement =  200000;
		else if (range < 5000000)
			binIncrement =  500000;
		else if (range < 10000000)
			binIncrement =  1000000;
		else if (range < 25000000)
			binIncrement =  2000000;
		else if (range < 50000000)
			binIncrement =  5000000;
		else if (range < 100000000)
			binIncrement =  10000000;
		else if (range < 250000000)
			binIncrement =  20000000;
		else if (range < 500000000)
			binIncrement =  50000000;
		else if (range < 1000000000)
			binIncrement =  100000000;
		else if (range < 2500000000.0)
			binIncrement =  200000000;
		else if (range < 5000000000.0)
			binIncrement =  500000000;
		else if (range < 10000000000.0)
			binIncrement =  1000000000;
		else
			binIncrement = range / 10.0;
		return binIncrement;
	}
	
	public static void main(String[] args) {
	}
}
