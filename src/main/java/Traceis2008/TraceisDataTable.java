/*
 * Holds a column-oriented table of string values. Each variable is a Vector of strings kept in
 * variables, with its name at the same position in variableHeaders and a VariableMetaData at the
 * same position in variableMetaData. Observations are never physically removed: a row number
 * marked in deletedItems is skipped by getDataTableArray, getIndex, getVariable and saveTable,
 * while selectedItems marks the current selection. getIndex maps each row of the compacted arrays
 * back to its observation number, and addVariable(String, String[]) uses that mapping to spread
 * compacted values back over a full column. Observation counts come from the first column, so at
 * least one variable must be loaded before most methods run.
 */
package Traceis2008;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JOptionPane;

// A data table of variables and observations, tracking selected and deleted observations

public class TraceisDataTable {

   // Constants
   static final int NOS_VARIABLES_LIMIT = 3001;
   static final int NOS_OBSERVATIONS_LIMIT = 35001;

   // STANDARD OBJECT STRUCTURE
   String tableName = null;
   /**
    * Parallel vectors: position i of each describes the same column, so every add or remove has to
    * touch all three together to keep them aligned.
    */
   Vector variableHeaders = null;
   Vector variables = null;
   Vector variableMetaData = null;

   // GLOBAL BITSET TO STORE THE OBSERVATIONS THAT HAVE BEEN SELECTED AND DELETED
   BitSet selectedItems = null;
   BitSet deletedItems = null;

   // INITIALISER
   public TraceisDataTable()
   {      

      // STANDARD CREATION
      variableHeaders = new Vector();
      variables = new Vector();
      variableMetaData = new Vector();

   }

   public void setTableName(String tableName) { this.tableName = tableName; }
   
   public void setVariableHeaders(Vector variableHeaders) { this.variableHeaders = variableHeaders; }

   /**
    * Takes one Vector per column and builds all metadata from the full columns. variableHeaders
    * must already hold at least as many names as there are columns, because elementAt(i) is read
    * for each one.
    */
   public void setVariables(Vector variables) 
   { 
      this.variables = variables; 

      // Create the metadata
      variableMetaData = new Vector();
      for (int i = 0; i < this.variables.size(); i++)
      {
         String currHeader = (String) variableHeaders.elementAt(i);
         Vector currVariable = (Vector) this.variables.elementAt(i);
         VariableMetaData currMetaData = new VariableMetaData(currVariable);
         variableMetaData.addElement(currMetaData);
      }

      // Create the items that have been selected
      Vector firstVariable = (Vector) this.variables.elementAt(0);
      int nosObservations = firstVariable.size();
      // The constructor argument is only an initial capacity; clear() leaves every bit false,
      // meaning nothing selected and nothing deleted. Any earlier selection or deletion is dropped
      // here.
      selectedItems = new BitSet(nosObservations);
      selectedItems.clear();
      deletedItems = new BitSet(nosObservations);
      deletedItems.clear();
   }

   public void setSelectedItems(BitSet selectedItems) { this.selectedItems = selectedItems; }

   /**
    * Counts all observations, deleted ones included, from the first column; with no columns,
    * Vector.elementAt(0) throws ArrayIndexOutOfBoundsException.
    */
   public int getNosObservations() { Vector firstVariable = (Vector) variables.elementAt(0); return firstVariable.size(); }

   /**
    * Appends a full-length column and its metadata, then replaces selection and deletion with
    * empty sets sized by the new column, so rows hidden earlier become visible again.
    */
   public void addVariable(String name, Vector newVariable)
   {
      variableHeaders.addElement(name);
      variables.addElement(newVariable);
      VariableMetaData newMetaData = new VariableMetaData(newVariable);
      variableMetaData.addElement(newMetaData);

      //Create the items that have been selected
      int nosObservations = newVariable.size();
      selectedItems = new BitSet(nosObservations);
      selectedItems.clear();
      deletedItems = new BitSet(nosObservations);
      deletedItems.clear();
   }
   
  /**
   * Takes values in compacted order, one per non-deleted observation, and puts each back at its
   * observation number so the stored column keeps full length. Selection and deletion are left
   * unchanged, and newVariable needs at least as many entries as there are non-deleted rows.
   */
  public void addVariable(String name, String newVariable[])
   {
      variableHeaders.addElement(name);
      Vector newVariableVector = new Vector();
      Vector newVariableNoDeletes = new Vector();

      int[] index = getIndex();

      // Allocate space for the variable
      for (int i = 0; i < getNosObservations(); i++)
        {
            newVariableVector.addElement("");
        }
     
     // Place the values at the positions of the non-deleted observations
     for (int i = 0; i < index.length; i++)
        {
            String currValue = newVariable[i];
            // Removing and then inserting at the same position replaces the placeholder without
            // shifting later elements.
            newVariableVector.removeElementAt(index[i]);
            newVariableVector.insertElementAt(currValue, index[i]);
            newVariableNoDeletes.addElement(currValue);
        }
      
      variables.addElement(newVariableVector);
      
      // Metadata is built from the compacted values only, the same way removeObservations builds
      // it for the other columns.
      VariableMetaData newMetaData = new VariableMetaData(newVariableNoDeletes);
      variableMetaData.addElement(newMetaData);
   }


   /**
    * Built lazily if still null. The returned BitSet is the field itself, so a caller that sets
    * bits on it changes the table's selection.
    */
   public BitSet getSelectedItems() {
      if (selectedItems == null) { selectedItems = new BitSet(getNosObservations()); selectedItems.clear(); }
      return selectedItems; 
   }

   
   public BitSet getDeletedItems() {
      if (deletedItems == null) { deletedItems = new BitSet(getNosObservations()); deletedItems.clear(); }
      return deletedItems; 
   }

   /**
    * Returns a new BitSet with a bit set for each observation not marked deleted; for 5
    * observations with 1 and 3 deleted, bits 0, 2 and 4 are set.
    */
   public BitSet getAllItems() {
    if (deletedItems == null) { deletedItems = new BitSet(getNosObservations()); deletedItems.clear(); }
    BitSet allItems = new BitSet(getNosObservations());
    for (int i = 0; i < getNosObservations(); i++)
    {
      if (deletedItems.get(i) == false) { allItems.set(i); }
    }
    return allItems; 
   }

   // Get the table as a simple data table
   public String[] getHeaderArray()
   {
        String[] headerArray = new String[variableHeaders.size()];
        for (int i = 0; i < variableHeaders.size(); i++)
        {
            String headerName = (String) variableHeaders.elementAt(i);
            headerArray[i] = headerName;
        }
        return headerArray;
   }

   /**
    * Rows follow observation order with deleted ones skipped, so row k is observation
    * getIndex()[k]. deletedItems must be non-null, since its cardinality sizes the array.
    */
   public String[][] getDataTableArray()
   {
        // Copy the non-deleted observations into an array
        int nosObservations = getNosObservations();
        int nosVariables = variableHeaders.size();
        // Example: 5 observations with 2 deleted and 3 variables give a 3 by 3 array.
        String[][] table = new String[nosObservations - deletedItems.cardinality()][nosVariables];

        // Copy each variable column by column
        for (int i = 0; i < nosVariables; i++)
        {
            // The row counter restarts for each column, so every column fills the same compacted
            // rows.
            int observationCount = 0;
            for (int j = 0; j < nosObservations; j++)
            {
                if (deletedItems.get(j) == false)
                {
                   Vector variable = (Vector) variables.elementAt(i);
                   String field = (String) variable.elementAt(j);
                   table[observationCount++][i] = field;
                }
            }
        }
        return table;
   }

   /**
    * Map from compacted row number to observation number, shared by getDataTableArray's row order,
    * getVariable and addVariable(String, String[]).
    */
   public int[] getIndex()
   {
      // Initialise the new indexes - are the observation numbers of the observations in the data table
      // Needs to take in account of any deleted rows
      int[] index = new int[getNosObservations() - deletedItems.cardinality()];
        int rowCount = 0;
        for (int i = 0; i < getNosObservations(); i++)
        {
         if (deletedItems.get(i) == false) { index[rowCount++] = i; }
        }
     return index;
   }

   /**
    * Copies only rows whose bit is set in the selection, in observation order, without consulting
    * deletedItems; row k is observation getSelectedItemsIndex()[k].
    */
   public String[][] getSelectedItemsDataTableArray()
   {
        // Copy the selected observations into an array
        int nosObservations = getNosObservations();
        int nosVariables = variableHeaders.size();
        // Calling getSelectedItems() here creates the selection if it is null, so the loop below
        // can read the field directly.
        String[][] table = new String[(int) getSelectedItems().cardinality()][nosVariables];
        // Copy each variable column by column
        for (int i = 0; i < nosVariables; i++)
        {
            int rowCount = 0;
            for (int j = 0; j < nosObservations; j++)
            {
                if (selectedItems.get(j) == true )
                {
                   Vector variable = (Vector) variables.elementAt(i);
                   String field = (String) variable.elementAt(j);
                   table[rowCount++][i] = field;
                }
            }
        }
        return table;
   }

    /**
     * Uses the same ordering as getSelectedItemsDataTableArray, so the two results line up row for
     * row; TraceisSubsetPanel passes both to TraceisTableUtil.sortArray.
     */
    public int[] getSelectedItemsIndex()
    {
        // Initialise the new indexes - are the observation numbers of the selected observations in the data table
        int nosObservations = getNosObservations();
        int[] index = new int[(int) getSelectedItems().cardinality()];
        int rowCount = 0;
        for (int i = 0; i < nosObservations; i++)
        {
            if (selectedItems.get(i) == true ) { index[rowCount++] = i; }
        }
        return index;
    }
    
    /**
     * Headers are compared with equals: when several match the last one wins, and when none match
     * column 0 is used. The result skips deleted observations, so its length is the column size
     * minus the number of deleted bits.
     */
    public String[] getVariable (String header)
    {
      // Return the variable from the data table with a label equal to header
      int columnId = 0;
      for (int i = 0; i < variableHeaders.size(); i++)
      {
         String currHeader = (String) variableHeaders.elementAt(i);
         if (currHeader.equals(header)) { columnId = i; }
      }

      Vector variable = (Vector) variables.elementAt(columnId);
      
      String[] variableData = new String[variable.size() - deletedItems.cardinality()];
        
        int observationCount = 0;
        for (int i = 0; i < variable.size(); i++)
        {
            if (deletedItems.get(i) == false)
            {
                String currValue = (String) variable.elementAt(i);
                variableData[observationCount++] = currValue;
            }
        }
        
      return variableData;
    }

    /**
     * Uses the same lookup as getVariable, so an unknown header removes column 0. All three
     * parallel vectors drop the same position and stay aligned.
     */
    public void removeVariable (String header)
   {
      // Remove a variable from the datatable
      int columnIdToRemove = 0;
      for (int i = 0; i < variableHeaders.size(); i++)
      {
         String currHeader = (String) variableHeaders.elementAt(i);
         if (currHeader.equals(header)) { columnIdToRemove = i; }
      }

      variableHeaders.remove(columnIdToRemove);
      variables.remove(columnIdToRemove);
      variableMetaData.remove(columnIdToRemove);
   }

   /**
    * Deletions accumulate, because OR keeps earlier deleted rows and adds the new ones;
    * deletedItems must already exist. The selection is then replaced with an empty one.
    */
   public void removeObservations(BitSet observationsToDelete)
   {
      deletedItems.or(observationsToDelete);
      selectedItems = new BitSet(getNosObservations());
        selectedItems.clear();
        
        int[] index = getIndex();

      // Use this information to update the meta data
      variableMetaData = new Vector();
      for (int i = 0; i < variables.size(); i++)
      {
         String currHeader = (String) variableHeaders.elementAt(i);
         Vector currVariable = (Vector) variables.elementAt(i);
         
         Vector variableNoDeletes = new Vector();
         for (int j = 0; j < index.length; j++)
         {
            if (deletedItems.get(index[j]) == false)
            {
                String currValue = (String) currVariable.elementAt(index[j]);
                variableNoDeletes.addElement(currValue); 
            }
         }

         VariableMetaData newMeta = new VariableMetaData(variableNoDeletes);
         variableMetaData.addElement(newMeta);
      }
   }

    /**
     * Same lookup as getVariable, including the fallback to column 0 when no header matches.
     */
    public VariableMetaData getMetaData (String header)
    {
        // Return the metadata of the variable from the data table with a label equal to header
        int columnId = 0;
        for (int i = 0; i < variableHeaders.size(); i++) {
            String currHeader = (String) variableHeaders.elementAt(i);
            if (currHeader.equals(header)) { columnId = i; }
        }
        return (VariableMetaData) variableMetaData.elementAt(columnId);
    }

    /**
     * Returns false if candidate exactly equals any existing header (case-sensitive) and true
     * otherwise, including when there are no variables.
     */
    public boolean validNewVariableName (String candidate) {
        boolean uniqueName = true;
        for (int i = 0; i < variableHeaders.size(); i++) {
            String currHeader = (String) variableHeaders.elementAt(i);
            if (currHeader.equals(candidate)) { uniqueName = false; }
        }
        return uniqueName;
    }
     /**
      * Writes a tab-separated text file: one header line, then one line per non-deleted
      * observation with fields in column order. Any exception while opening or writing is caught,
      * printed to standard output and reported in an error dialog parented on the main frame.
      */
     public void saveTable(String fileName, TraceisUI traceisUI) {

        try {
            // Open the file for saving
            FileOutputStream tableFile = new FileOutputStream(fileName);

            // Save the label names first
            int nosVariables = variableHeaders.size();
            int nosObservations = getNosObservations();
            for (int i = 0; i < nosVariables; i++) {
                String field = (String) variableHeaders.elementAt(i);
                // Write to the file
                PrintStream ps = new PrintStream(tableFile);
                ps.print(field);
                // A tab goes between fields and a line break after the last one; each separator is
                // written through a fresh PrintStream on the same FileOutputStream.
                if (i != (nosVariables - 1)) { new PrintStream(tableFile).print("\t"); }
                else { new PrintStream(tableFile).println(""); }
            }

            for (int j = 0; j < nosObservations; j++) {
                for (int i = 0; i < nosVariables; i++) {


                    // A deleted observation writes nothing to the file, not even an empty line.
                    if (deletedItems.get(j) == false) {
                        Vector variable = (Vector) variables.elementAt(i);
                        String field = (String) variable.elementAt(j);

                        // Write to the file
                        PrintStream ps = new PrintStream(tableFile);
                        ps.print(field);
                        if (i != (nosVariables - 1)) {
                            new PrintStream(tableFile).print("\t");
                        } else {
                            new PrintStream(tableFile).println("");
                        }
                    }
                }
                System.out.println("");
            }

            tableFile.close();

        } catch (Exception e) {
            System.out.println("Problem saving file");
            JOptionPane.showMessageDialog(traceisUI.getTraceisFrame(), "Unable to save model.", "Saving error", JOptionPane.ERROR_MESSAGE);
        }

    }

    public void printTableArray() {
        // Set inital variables
        int nosObservations = getNosObservations();
        int nosVariables = variableHeaders.size();

        for (int j = 0; j < nosObservations; j++) {
            for (int i = 0; i < nosVariables; i++) {
                if (deletedItems.get(j) == false) {
                    Vector variable = (Vector) variables.elementAt(i);
                    String s = (String) variable.elementAt(j);
                }
            }
        }

    }

    public void printTableHeader() {

        int nosVariables = variableHeaders.size();
        for (int i = 0; i < nosVariables; i++) {
            String s = (String) variableHeaders.elementAt(i);
        }

    }
   // TEST CODE
   public static void main(String[] args)
   {
   }

}
