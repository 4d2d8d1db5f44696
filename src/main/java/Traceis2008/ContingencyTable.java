/*
 * Builds a two-way contingency table between two variables. For each distinct value on each axis,
 * it records a BitSet of the observations that take that value, then ANDs every x set with every y
 * set to get the cell populations. Axis data comes from the constructor or, when that is null,
 * from the UI's data table by variable name. calculateTable must run before the getters, which
 * return null until then, and each cell count is the cardinality of its intersection set.
 */
package Traceis2008;

import java.util.BitSet;
import java.util.Vector;

public class ContingencyTable {

  String xAxis = null;
  String yAxis = null;

  /**
   * Raw per-observation values; position j corresponds to observation index[j].
   */
  String [] xAxisData = null;
  /**
   * Distinct values of xAxisData, ordered by sort.
   */
  Vector xAxisValues = null;
  /**
   * Parallel to xAxisValues: entry i marks the observations whose value equals xAxisValues[i].
   */
  BitSet [] xAxisPopulation = null;
  
  String [] yAxisData = null;
  Vector yAxisValues = null;
  BitSet [] yAxisPopulation = null;


  /**
   * Entry [i][j] holds the observations having the i-th x value and the j-th y value.
   */
  BitSet [][] intersectionPopulations = null;
  
  TraceisUI traceisUI = null;

  public ContingencyTable (String xAxis, String yAxis, TraceisUI traceisUI) {

    this.xAxis = xAxis;
    this.yAxis = yAxis;
    this.traceisUI = traceisUI;
  }

  public ContingencyTable (String xAxis, String yAxis, 
                           String [] xAxisData, String [] yAxisData, TraceisUI traceisUI) {

    this.xAxis = xAxis;
    this.yAxis = yAxis;
    this.xAxisData = xAxisData;
    this.yAxisData = yAxisData;
    this.traceisUI = traceisUI;    
  }
  
  public String getXAxis() {
    return this.xAxis;
    }

  public String getYAxis() {
    return this.yAxis;
    }
  public Vector getXAxisValues() {
    return this.xAxisValues;
  }

  public Vector getYAxisValues() {
    return this.yAxisValues;
  }

  public BitSet [] getXAxisPopulation () {
    return this.xAxisPopulation;
  }

  public BitSet [] getYAxisPopulation () {
    return this.yAxisPopulation;
  }

  public BitSet [][] getIntersectionPopulation () {
    return this.intersectionPopulations;
  }
  

  
  public void calculateTable(boolean ascendingOrder) {

    int nosObservations = this.traceisUI.getDataTable().getNosObservations();
    // Bits are set at index[j] rather than j, so each set refers to the data table's observation
    // numbering.
    int [] index = this.traceisUI.getDataTable().getIndex();

    if (this.xAxisData == null) {
      this.xAxisData = this.traceisUI.getDataTable().getVariable(this.xAxis);
    }
    this.xAxisValues = new Vector ();
    // Distinct values are kept in first-seen order before sorting; for example, data {"b","a","b"}
    // gives ["b","a"].
    for (int i=0; i<this.xAxisData.length; i++) {
      String currValue = this.xAxisData [i];
      if (!xAxisValues.contains(currValue)) {
        this.xAxisValues.addElement(currValue);
      }
    }
    // sort xAxisValues
    sort (xAxisValues, ascendingOrder);

    // now calculate the bitsets for the categories in the xAxis
    this.xAxisPopulation = new BitSet [this.xAxisValues.size()];
    for (int i=0; i<this.xAxisValues.size(); i++) {

    String currAxisValue = (String) this.xAxisValues.elementAt(i);
      BitSet population = new BitSet(nosObservations);
      population.clear();
      for (int j=0; j<this.xAxisData.length; j++) {
        String currValue = this.xAxisData [j];
        if (currAxisValue.equals(currValue)) {
          population.set(index[j]);
        }
      }
      this.xAxisPopulation[i] = population;
    }


    if (this.yAxisData == null) {
      this.yAxisData = this.traceisUI.getDataTable().getVariable(this.yAxis);
    }
    this.yAxisValues = new Vector ();
    for (int i=0; i<this.yAxisData.length; i++) {
      String currValue = this.yAxisData [i];
      if (!yAxisValues.contains(currValue)) {
        this.yAxisValues.addElement(currValue);
      }
    }
    // sort yAxisValues
    sort (yAxisValues, ascendingOrder);

    // now calculate the bitsets for the categories in the yAxis
    this.yAxisPopulation = new BitSet [this.yAxisValues.size()];
    for (int i=0; i<this.yAxisValues.size(); i++) {

      String currAxisValue = (String) this.yAxisValues.elementAt(i);
      BitSet population = new BitSet(nosObservations);
      population.clear();
      for (int j=0; j<this.yAxisData.length; j++) {
        String currValue = this.yAxisData [j];
        if (currAxisValue.equals(currValue)) {
          population.set(index[j]);
        }
      }
      this.yAxisPopulation[i] = population;
    }

    // now calculate the intersection of the x and y axes
    // using the bitsets we've already calculated above

    this.intersectionPopulations = new BitSet [this.xAxisValues.size()][this.yAxisValues.size()];

    for (int i=0; i<this.xAxisValues.size(); i++) {
      for (int j=0; j<this.yAxisValues.size(); j++) {

        String xValue = (String) xAxisValues.elementAt(i);
        BitSet xPopulation = this.xAxisPopulation[i];
        String yValue = (String) yAxisValues.elementAt(j);
        BitSet yPopulation = this.yAxisPopulation[j];
        // Clones first because and() modifies its receiver, which keeps the per-axis sets intact.
        BitSet intersection = (BitSet) xPopulation.clone();
        intersection.and(yPopulation);
        this.intersectionPopulations[i][j] = intersection;
        // Example: an x set {0,2} and a y set {2,3} intersect to {2}, giving a count of 1.
        System.out.println("X: " + xValue + " Y: " + yValue +
                           " count: " + intersection.cardinality());

      }
    }
  }

  /**
   * In-place exchange sort that compares element i with every j >= i and swaps when the pair is
   * out of order. When either value fails to parse as a double, the exception is swallowed and the
   * pair is left alone, so non-numeric categories keep their first-seen order. Example ascending
   * ["10","2","5"]: i=0 swaps with "2" to give ["2","10","5"]; i=1 swaps "10" with "5" to give
   * ["2","5","10"].
   */
  void sort (Vector values, boolean ascendingOrder) {

    for (int i=0; i<values.size()-1; i++) {
      for (int j=i; j<values.size(); j++) {

        String value1 = (String) values.elementAt(i);
        String value2 = (String) values.elementAt(j);
        try {
          Double value1Double = new Double (value1);
          Double value2Double = new Double (value2);
          if (ascendingOrder) {
           if (value1Double > value2Double) {
             String temp1 = value1;
             String temp2 = value2;
             // j is removed and reinserted before i; since j >= i, this leaves position i
             // unshifted. When j equals i, the comparison is false, so no swap happens.
             values.remove(j);
             values.insertElementAt(temp1, j);
             values.remove(i);
             values.insertElementAt(temp2, i);
           }
          }
          else {
            if (value1Double < value2Double) {
               String temp1 = value1;
               String temp2 = value2;
               values.remove(j);
               values.insertElementAt(temp1, j);
               values.remove(i);
               values.insertElementAt(temp2, i);
          }
          }

       }
        catch (Exception e) {
        }
      }
    }
  }

  public static void main(String[] args) {

  }

}
