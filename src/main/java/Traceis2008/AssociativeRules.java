/*
 * Mines IF-THEN association rules from categorical columns of the data table reached through the
 * UI reference, then renders them as a string table with a matching row population per rule. The
 * six-argument generateRules runs four stages in fixed order: initializeValues caches each
 * descriptor's distinct values and a BitSet of the rows holding each value; generateGroups grows
 * frequent variable=value combinations level by level by intersecting those BitSets; the
 * no-argument generateRules splits each multi-member group into rules scored by support,
 * confidence and lift; and createTable formats the surviving rules. Each stage reads fields the
 * previous one filled, so calling a later stage on its own works on stale or null state. Progress
 * percent and status fields are updated along the way so a monitor can poll them through the
 * getters.
 */
package Traceis2008;

import java.util.BitSet;
import java.util.Vector;

/**
 * Keeps all mining state in fields rather than locals, so each new call to generateRules replaces
 * the previous run's values, groups, rules and table.
 */
public class AssociativeRules {

    /* parameters */
    String[] descriptorList = null;
    /**
     * Name of the variable that every rule's THEN part must use; null allows any variable as
     * consequence and lets every variable seed groups.
     */
    String thenPartSelection = null;
    /**
     * When non-null, only this exact value is kept for every variable, so each variable has at
     * most one distinct value and mining only looks at combinations of that value.
     */
    String valueRestriction = null;
    /**
     * An absolute row count compared against BitSet cardinalities, unlike the confidence and lift
     * thresholds, which are ratios.
     */
    int minimumSupport = 0;
    double minimumConfidence = 0;
    double minimumLift = 0;
    
    /* private variables */
    /* static information storage */
    int numberOfObservations = 0;
    /**
     * Maps row position k in a column to the bit position used in all population BitSets.
     */
    int[] dataIndex = null;        
    Vector values = null;           // a variable-level vector with values (a 'page' of value-level vectors)
    Vector populations = null;      // a variable-level vector with populations (in BitSet) with a given value (a 'page' of value-level vectors)
    
    /* dynamic information storage */
    Vector groups = null;           // a vector of class 'group'         
    /**
     * Filled only by the no-argument generateRules and read by createTable, which emits one table
     * row per entry in the same order.
     */
    Vector rules = null;            // a vector of class 'rule' 
    String[] tableHeader = null;    // Table header
    String[][] ruleTable = null;    // Table containing [ruleNumber][ifPart-thenPart-ruleCount-ruleSupport-ruleConfidence-ruleLift]
    /**
     * Parallel to ruleTable rows: entry i is the set of rows matching every condition of rule i,
     * and its cardinality fills column 2 of that row.
     */
    BitSet[] tablePopulation = null;  // Table population

    /* progress monitoring */
    int progressPercent = 0;
    boolean isGeneratingRules = false;
    String progressStatus = "";

    /* reference */
    TraceisUI traceisUI = null;

    // constructor
    public AssociativeRules(TraceisUI traceisUI) {    
        this.traceisUI = traceisUI;
    }

    /**
     * Clears the flag that getIsGeneratingRules reports.
     */
    public void stop() {
        isGeneratingRules = false;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public String getProgressStatus() {
        return progressStatus;
    }

    public boolean getIsGeneratingRules() {
        return isGeneratingRules;
    }

    public String[] getTableHeader() {
        return tableHeader;
    }

    /**
     * Returns the array itself rather than a copy, so callers share it with this object until the
     * next run replaces it; the other table getters behave the same way.
     */
    public String[][] getTable() {
        return ruleTable;
    }

    public BitSet[] getPopulations() {
        return tablePopulation;
    }

    /**
     * Stores the thresholds, then runs the stages strictly in this order because each reads what
     * the previous one wrote: values and populations, then groups, then rules. No stage is skipped
     * on empty results; for example, zero groups gives an empty rule list and a table with zero
     * rows.
     */
    public void generateRules(String[] descriptorList, String thenPartSelection, String valueRestriction, int minimumSupport, double minimumConfidence, double minimumLift) {
        this.isGeneratingRules = true;    // set it here so that monitoring function can access this info
        // store parameters
        this.descriptorList = descriptorList;
        this.thenPartSelection = thenPartSelection;
        this.valueRestriction = valueRestriction;
        this.minimumSupport = minimumSupport;
        this.minimumConfidence = minimumConfidence;
        this.minimumLift = minimumLift;
        
        // initialize values
        initializeValues();

        // generate groups
        generateGroups();

        // generate rules
        generateRules();

        // generate table
        createTable();

        this.isGeneratingRules = false;   // rule generation completed
}
    /**
     * Builds, for each descriptor in list order, the distinct values in first-appearance order and
     * a parallel array of BitSets, one per value. Example: column [a, b, a] with index [0, 1, 2]
     * gives values [a, b] and populations {0, 2} and {1}; with a value restriction of a, only [a]
     * and {0, 2} are kept.
     */
    public void initializeValues() {
        progressPercent = 5;
        progressStatus = "Initializing data ...";

        // store index information initially
        numberOfObservations = traceisUI.getDataTable().getVariable(descriptorList[0]).length;
        dataIndex = traceisUI.getDataTable().getIndex();

        // we order the values as they appear,
        // each variable will have a vector - this vector contain an array of all unique values
        values = new Vector();
        populations = new Vector();

        for (int i = 0; i < descriptorList.length; i ++) {
            
            String currVariableName = descriptorList[i];
            String[] variable = traceisUI.getDataTable().getVariable(currVariableName);
            
            // step #1. access a single variable, store its unique values in a vector
            Vector uniqueValuesVector = new Vector();
            for (int j = 0; j < variable.length; j ++) {
                if (valueRestriction == null) {
                    // Vector.contains is a linear scan, so this step costs rows times distinct
                    // values for each column.
                    if (!uniqueValuesVector.contains(variable[j])) {
                        uniqueValuesVector.addElement(variable[j]);
                    }
                } else {
                    // Rows holding any other value are ignored, so a column lacking the restricted
                    // value gets an empty values array and seeds no groups.
                    if (!uniqueValuesVector.contains(variable[j]) && variable[j].equals(valueRestriction)) {
                        uniqueValuesVector.addElement(variable[j]);
                    }
                }
            }
            
            
            // step #2. convert the vector to [String] array
            String[] uniqueValues = new String[uniqueValuesVector.size()];
            for (int j = 0; j < uniqueValuesVector.size(); j ++) {
                uniqueValues[j] = (String) uniqueValuesVector.elementAt(j);
            }
            
            
            // step #3. add the vector to the values object
            values.addElement(uniqueValues);
            
            // step #4. build the population (BitSet) of each unique value
            Vector populationForUniqueValuesVector = new Vector();
            for (int j = 0; j < uniqueValues.length; j ++) {
                // by default this is initialized to all zeros
                BitSet currPopulation = new BitSet(traceisUI.getDataTable().getNosObservations());
                for (int k = 0; k < variable.length; k ++) { 
                    if (variable[k].equals(uniqueValues[j])) currPopulation.set(dataIndex[k]) ;
                }
                populationForUniqueValuesVector.addElement(currPopulation);
            }
            BitSet[] populationForUniqueValues = new BitSet[populationForUniqueValuesVector.size()];
            for (int j = 0; j < populationForUniqueValuesVector.size(); j ++) {
                populationForUniqueValues[j] = (BitSet) populationForUniqueValuesVector.elementAt(j);
            }
            // values and populations stay parallel: page i belongs to descriptorList[i], and
            // within a page value j pairs with BitSet j.
            populations.addElement(populationForUniqueValues);
        }
    }

    /**
     * Level-wise search: one-member groups that meet minimumSupport seed the search, and each
     * cycle tries to add one more variable=value pair to every group created in the previous
     * cycle, keeping only combinations that are new and frequent. A group never repeats a
     * variable, so group size is capped by the descriptor count and the loop ends.
     */
    public void generateGroups() {

        // initialize 1-element groups
        groups = new Vector();
        Vector newGroups = new Vector();
        for (int i = 0; i < descriptorList.length; i ++) {
            String currVariable = descriptorList[i];
            String[] currValues = (String[]) values.elementAt(i);
            BitSet[] currPopulations = (BitSet[]) populations.elementAt(i);
            
            // With a THEN selection only that variable seeds groups, and since every later group
            // extends a seed, every group then contains the selected variable.
            if (thenPartSelection == null) {
                for (int j = 0; j < currValues.length; j ++) {
                    String currValue = currValues[j];
                    BitSet currPopulation = currPopulations[j];

                    // Seeds need at least minimumSupport rows.
                    if (currPopulation.cardinality() >= minimumSupport) {
                        Vector groupVariables = new Vector();
                        Vector groupValues = new Vector();
                        groupVariables.addElement(currVariable);
                        groupValues.addElement(currValue);

                        Group group = new Group(groupVariables, groupValues);
                        this.groups.addElement(group);
                        newGroups.addElement(group);


                    }
                }
            } else if (currVariable.equals(thenPartSelection)) {
                for (int j = 0; j < currValues.length; j ++) {
                    String currValue = currValues[j];
                    BitSet currPopulation = currPopulations[j];

                    if (currPopulation.cardinality() >= minimumSupport) {
                        Vector groupVariables = new Vector();
                        Vector groupValues = new Vector();
                        groupVariables.addElement(currVariable);
                        groupValues.addElement(currValue);

                        Group group = new Group(groupVariables, groupValues);
                        this.groups.addElement(group);
                        newGroups.addElement(group);


                    }
                }
            }
        }

        // extend the groups created in the previous cycle by one variable
        // until no new groups are generated

        int currIteration = 1;
        // Used only for the progress estimate: cycle c extends groups of size c, so at most
        // descriptor-count cycles run and progress stays between 5 and 50.
        int maxIteration = descriptorList.length;


        while (newGroups.size() > 0) { 

            // progress indicator
            this.progressPercent = (int) (((double)currIteration / (double)maxIteration) * 45) + 5;

            currIteration ++;

            Vector currCycleNewGroups = new Vector();                        
            for (int i = 0; i < descriptorList.length; i ++) {
                String currVariable = descriptorList[i];
                String[] currValues = (String[]) values.elementAt(i);            
                BitSet[] currPopulations = (BitSet[]) populations.elementAt(i);
                


                // iterate through values
                for (int j = 0; j < currValues.length; j ++) {
                    // obtain value and its population
                    String currValue = currValues[j];
                    BitSet currPopulation = currPopulations[j];

                    // iterate through groups
                    for (int k = 0; k < newGroups.size(); k ++) {
                        // obtain a group and check to see whether it:
                        // a. contains this variable, or
                        // b. is big enough to extend
                        Group currGroup = (Group) newGroups.elementAt(k);
                        // Copies the member lists so that appending the new pair builds a new
                        // group without altering the group being extended.
                        Vector groupVariables = (Vector) currGroup.getVariables().clone();
                        Vector groupValues = (Vector) currGroup.getValues().clone();

                        // and() works on a private copy, leaving the cached per-value BitSets from
                        // initializeValues untouched.
                        BitSet groupPopulation = (BitSet) getPopulationBitSet(groupVariables, groupValues).clone();
                        groupPopulation.and(currPopulation);

                        // variable not yet in the group and population large enough
                        if (!groupVariables.contains(currVariable) && (groupPopulation.cardinality() > minimumSupport)) {

                            // extend group
                            groupVariables.addElement(currVariable);
                            // The same combination can be reached in different orders, for example
                            // A=x extended by B=y and B=y extended by A=x; the novelty check that
                            // follows drops the second one.
                            groupValues.addElement(currValue);

                            // create new group
                            Group newGroup = new Group(groupVariables, groupValues);


                            // check to see whether group is novel
                            // if yes then
                            

                            if (isNovelGroup(newGroup)) {
                                // add it to the list
                                this.groups.addElement(newGroup);

                                // queue it for extension in the next cycle
                                currCycleNewGroups.addElement(newGroup);
                                // set the new progress status
                                this.progressStatus = "Generated " + this.groups.size() + " groups";

                            }
                        } 
                    }
                }
            }
                    
            // Only groups created in this cycle are extended next; the loop stops when a cycle
            // creates none.
            newGroups = currCycleNewGroups; 
                
        } // while groups
    }

    /**
     * Turns each group with two or more members into candidate rules, one per member used as the
     * THEN part with the remaining members as the IF part. Example: 100 rows, group count 20, IF
     * count 40 and THEN count 25 give support 0.2, confidence 0.2 / 0.4 = 0.5 and lift 0.5 / 0.25
     * = 2.
     */
    public void generateRules() {
        rules = new Vector();                                // this is class-level variable
        
        // iterate through groups and create rules
        for (int i = 0; i < groups.size(); i ++) {
            // get group info
            this.progressPercent = (int) (((double) (i + 1)/ (double) groups.size()) * 25) + 50;
            Group currGroup = (Group) groups.elementAt(i);
            Vector groupVariables = currGroup.getVariables();
            Vector groupValues = currGroup.getValues();

            // get group population
            BitSet population = getPopulationBitSet(groupVariables, groupValues);
            
            
            // One-member groups cannot form a rule. When minimumSupport is at least 0, the strict
            // test keeps the group count at 1 or more, and since the IF and THEN populations
            // contain the group population, both divisors below are then nonzero.
            if (groupVariables.size() > 1 && population.cardinality() > minimumSupport) {
                
                // for each variable/value in group
                for (int j = 0; j < groupVariables.size(); j ++) {
                    // get variable and its value to be a potential THEN clause
                    String candidateConsequenceVariable = (String) groupVariables.elementAt(j);
                    String candidateConsequenceValue = (String) groupValues.elementAt(j);

                    // construct IF clause
                    Vector candidateAntecedentVariables = new Vector();
                    Vector candidateAntecedentValues = new Vector();
                    for (int k = 0; k < groupVariables.size(); k ++) {
                        if (k != j) {
                            String currVariable = (String) groupVariables.elementAt(k);
                            String currValue = (String) groupValues.elementAt(k);
                            candidateAntecedentVariables.addElement(currVariable);
                            candidateAntecedentValues.addElement(currValue);
                        }
                    }



                    // Support is the same for every split of this group, since it counts rows
                    // matching all members.
                    double support = (double) population.cardinality() / (double) (numberOfObservations) ;


                    // antecedent (IF) support                    
                    double antecedentSupport = (double) countObservations(candidateAntecedentVariables, candidateAntecedentValues) / (double) (numberOfObservations);
                    double consequenceSupport = (double) countObservations(candidateConsequenceVariable, candidateConsequenceValue) / (double) (numberOfObservations);

                    // get confidence
                    double confidence =  (double) support / (double) antecedentSupport;
                            
                    // get lift
                    double lift = confidence / consequenceSupport;
                    
                    // check conditions, if satisfied then create a rule
                    if ((confidence >= minimumConfidence) && (lift >= minimumLift)) {
                        // Rules are kept in group order, then in member order within a group.
                        if (thenPartSelection == null) {
                            Rule newRule = new Rule(candidateAntecedentVariables, candidateAntecedentValues, 
                                    candidateConsequenceVariable, candidateConsequenceValue, 
                                    support, confidence, lift );
                            rules.addElement(newRule);
                        } 
                        
                        // only keep rules whose THEN part is the selected variable
                        else {
                            // Every group already contains the selected variable exactly once, so
                            // this keeps at most one split per group: the one whose THEN part is
                            // that variable.
                            if (thenPartSelection.equals(candidateConsequenceVariable)) {
                            Rule newRule = new Rule(candidateAntecedentVariables, candidateAntecedentValues, 
                                    candidateConsequenceVariable, candidateConsequenceValue, 
                                    support, confidence, lift );
                            rules.addElement(newRule);
                            }
                        }
                       
                    }
                }
            }
  
        }

    }

    // counts the observations that match all the given variables and their values
    public int countObservations(Vector variables, Vector values) {

        // indicator of population present on this vector
        BitSet observationsBitSet = new BitSet(traceisUI.getDataTable().getNosObservations());
        observationsBitSet.clear();

        // set initial values for observations
        String firstVariable = (String) variables.elementAt(0);
        // The vectors must be parallel and non-empty; elementAt(0) throws
        // ArrayIndexOutOfBoundsException on an empty vector.
        String firstValue = (String) values.elementAt(0);

        BitSet firstBitSet = getPopulationBitSet(firstVariable, firstValue);
        // The first population is ORed into a fresh set so that the later and() calls narrow a
        // copy instead of the cached BitSet.
        observationsBitSet.or(firstBitSet);


        // identify subsequent BitSets and apply them incrementally
        for (int i = 1; i < variables.size(); i ++) {
            String currVariable = (String) variables.elementAt(i);
            String currValue = (String) values.elementAt(i);

            BitSet currPopulation = getPopulationBitSet(currVariable, currValue);

            observationsBitSet.and(currPopulation);
        }

        // Equals getPopulationBitSet(Vector, Vector).cardinality(), since both build the same
        // intersection.
        return observationsBitSet.cardinality();
    }

    /**
     * Count of rows with one variable=value pair, read straight from the cached BitSet.
     */
    public int countObservations(String variable, String value) {
        BitSet populationBitSet = getPopulationBitSet(variable, value);

        return populationBitSet.cardinality();
    }


    // get the population matching all the given variables and their values (intersection)
    public BitSet getPopulationBitSet(Vector variables, Vector values) {

        // indicator of population present on this vector
        BitSet observationsBitSet = new BitSet(traceisUI.getDataTable().getNosObservations());
        observationsBitSet.clear();

        // set initial values for observations
        String firstVariable = (String) variables.elementAt(0);
        String firstValue = (String) values.elementAt(0);

        BitSet firstBitSet = getPopulationBitSet(firstVariable, firstValue);
        // Uses the same copy-then-narrow steps as countObservations, so the returned BitSet is new
        // and callers may change or keep it, as createTable does.
        observationsBitSet.or(firstBitSet);


        // identify subsequent BitSets and apply them incrementally
        for (int i = 1; i < variables.size(); i ++) {
            String currVariable = (String) variables.elementAt(i);
            String currValue = (String) values.elementAt(i);

            BitSet currPopulation = getPopulationBitSet(currVariable, currValue);

            observationsBitSet.and(currPopulation);
        }

        return observationsBitSet;
    }

    /**
     * Finds the cached BitSet by linear search over descriptor names and then over that variable's
     * values. A name or value that is not found leaves its index at 0, so the first variable or
     * first value is used instead of an error. The result is the cached BitSet itself, so callers
     * must copy it before changing it.
     */
    public BitSet getPopulationBitSet(String variable, String value) {
        // identify variable index
        int variableIndex = 0;
        for (int i = 0; i < descriptorList.length; i ++) {
            if (descriptorList[i].equals(variable)) variableIndex = i;
        }


        // identify value index
        int valueIndex = 0;
        String[] currValues = (String[]) values.elementAt(variableIndex);
        for (int i = 0; i < currValues.length; i ++) {
            if (currValues[i].equals(value)) valueIndex = i;
        }

        // get bit set matching value and variable
        BitSet[] currPopulations = (BitSet[]) populations.elementAt(variableIndex);

        return currPopulations[valueIndex];
    }

    /**
     * Formats each rule as one row of six strings in rule order and stores the matching row set
     * beside it.
     */
    public void createTable() {
        this.progressPercent = 90;
        this.progressStatus = "Generating table";


        // generate table header
        tableHeader = new String[6];
        tableHeader[0] = "IF-part";
        tableHeader[1] = "THEN-part";
        tableHeader[2] = "Count";
        tableHeader[3] = "Support";
        tableHeader[4] = "Confidence";
        tableHeader[5] = "Lift";

        // Both arrays are sized by the rule count, so row i of ruleTable and tablePopulation[i]
        // describe rules element i.
        ruleTable = new String[rules.size()][tableHeader.length];
        tablePopulation = new BitSet[rules.size()];   // Population Table

        // generate table
        for (int i = 0; i < rules.size(); i ++) {
            Rule currRule = (Rule) rules.elementAt(i);

            // first two columns
            // antecedent part
            Vector antecedentVariables = currRule.getAntecedentVariables();
            Vector antecedentValues = currRule.getAntecedentValues();
            String ifPartString = "";
            for (int j = 0; j < antecedentVariables.size(); j ++) {
                String currAntecedentVariable = (String) antecedentVariables.elementAt(j);
                String currAntecedentValue = (String) antecedentValues.elementAt(j);

                // first column
                ifPartString += currAntecedentVariable + " = " + currAntecedentValue;

                // IF conditions are joined with AND, for example A = x AND B = y.
                if (j < antecedentVariables.size() - 1) {
                    ifPartString += " AND ";
                }
            }
            ruleTable[i][0] = ifPartString;

            String consequenceVariable = currRule.getConsequenceVariable();
            String consequenceValue = currRule.getConsequenceValue();
            ruleTable[i][1] = consequenceVariable + " = " + consequenceValue;


            

            // The ratio columns hold the strings returned by VariableUtil.significantFigures; the
            // raw doubles stay in the Rule.
            ruleTable[i][3] = VariableUtil.significantFigures(currRule.getSupport());
            ruleTable[i][4] = VariableUtil.significantFigures(currRule.getConfidence());
            ruleTable[i][5] = VariableUtil.significantFigures(currRule.getLift());

            
            // calculated in the range of 0 to numberOfObservations
            // this is a count matching all of the conditions of the rules
            Vector allVariables = (Vector) currRule.getAntecedentVariables().clone();
            Vector allValues = (Vector) currRule.getAntecedentValues().clone();
            allVariables.addElement(currRule.getConsequenceVariable());
            allValues.addElement(currRule.getConsequenceValue()) ;


            BitSet currPopulation = getPopulationBitSet(allVariables, allValues);
            tablePopulation[i] = currPopulation;
            // IF plus THEN members are exactly the group the rule came from, so this count equals
            // support times numberOfObservations.
            ruleTable[i][2] = currPopulation.cardinality() + "";


            // Also writes each row to standard output as a comma-separated line.
            System.out.println(ruleTable[i][0] + "," + ruleTable[i][1] + "," + ruleTable[i][2] + "," + 
                               ruleTable[i][3] + "," + 
                               ruleTable[i][4] + "," + 
                               ruleTable[i][5]);
        }
    }

    /**
     * Compares against every stored group, not just this cycle's, treating groups as unordered
     * sets of variable=value pairs: equal size plus every new pair found with the same value
     * counts as a match. Since a group never repeats a variable, this amounts to set equality.
     */
    public boolean isNovelGroup(Group newGroup) {
        boolean alreadyExists = false;

        Vector newGroupVariables = newGroup.getVariables();
        Vector newGroupValues = newGroup.getValues();


        // compare new group with other generated groups
        for (int i = 0; i < groups.size(); i ++) {
            Group currGroup = (Group) groups.elementAt(i);
            Vector currGroupVariables = currGroup.getVariables();
            Vector currGroupValues = currGroup.getValues();

            if (newGroupVariables.size() == currGroupVariables.size()) {
                boolean groupMatch = true;

                // go through both variables and see if they match
                for (int j = 0; j < newGroupVariables.size(); j ++) { 
                    String newGroupVariable = (String) newGroupVariables.elementAt(j);
                    String newGroupValue = (String) newGroupValues.elementAt(j);


                    if (currGroupVariables.contains(newGroupVariable)) {
                        // make sure that the values also match 
                        int index = currGroupVariables.indexOf(newGroupVariable);
                        String currGroupValue = (String) currGroupValues.elementAt(index);
                        if (currGroupValue.equals(newGroupValue) == false) groupMatch = false;
                    } else groupMatch = false;
                }

                if (groupMatch) alreadyExists = true;
            }
        }


        return !alreadyExists;
    }

    /**
     * Parallel vectors: variables element i holds the value in values element i.
     */
    public class Group {

        Vector variables = null;
        Vector values = null;

        public Group(Vector variables, Vector values) {
            this.variables = variables;
            this.values = values;
        }

        public Vector getVariables() {
            return variables;
        }

        public Vector getValues() {
            return values;
        }


        /**
         * Prints all pairs on one line with no trailing newline.
         */
        public void printGroup() {
            for (int i = 0; i < variables.size(); i ++) {
                String currVariable = (String) variables.elementAt(i);
                String currValue = (String) values.elementAt(i);


                System.out.print(currVariable + " [" + currValue + "] ");
            }
        }
    }

    /**
     * One scored rule; its IF lists are parallel like a Group's, and the three ratios are fixed
     * when it is created.
     */
    public class Rule {

        Vector antecedentVariables = null;
        Vector antecedentValues = null;
        String consequenceVariable = null;
        String consequenceValue = null;
        double support = 0;
        double confidence = 0;
        double lift = 0;
        public Rule(Vector antecedentVariables, Vector antecedentValues,
                    String consequenceVariable, String consequenceValue,
                    double support, double confidence, double lift) {
            this.antecedentVariables = antecedentVariables;
            this.antecedentValues = antecedentValues;
            this.consequenceVariable = consequenceVariable;
            this.consequenceValue = consequenceValue;                
            this.support = support;
            this.confidence = confidence;
            this.lift = lift;
        }

        public Vector getAntecedentVariables() {
            return antecedentVariables;
        }

        public Vector getAntecedentValues() {
            return antecedentValues;
        }

        public String getConsequenceVariable() {
            return consequenceVariable;
        }

        public String getConsequenceValue() {
            return consequenceValue;
        }

        public double getSupport() {
            return support;
        }

        public double getConfidence() {
            return confidence;
        }

        public double getLift() {
            return lift; 
        }


        /**
         * Uses the same IF text format as the table's first column, with IF and THEN keywords
         * added.
         */
        public void printRule() {
            String ifPartString = "";
            for (int j = 0; j < antecedentVariables.size(); j ++) {
                String currAntecedentVariable = (String) antecedentVariables.elementAt(j);
                String currAntecedentValue = (String) antecedentValues.elementAt(j);

                ifPartString += currAntecedentVariable + " = " + currAntecedentValue;

                if (j < antecedentVariables.size() - 1) {
                    ifPartString += " AND ";
                }
            }

            System.out.println("IF " + ifPartString + " THEN " + consequenceVariable + " = " + consequenceValue);
        }
    }

    public static void main(String[] args) {
    }
    }
