/*
 * Reads a delimited text file into a TraceisDataTable column by column, after a series of checks
 * that each open and read the file in a separate pass. The delimiter is either guessed from the
 * first line or given by the caller. Every line is then compared for the same field count, and the
 * field and line counts are checked against limits that apply only when key is 0. A failed
 * field-count or width check falls back to one field per line, while a failed line limit shows a
 * dialog and returns null. The progress fields are updated along the way and read back through the
 * getters.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JOptionPane;

public class TraceisDataParser {
	
	int progressPercent = 0;
	String progressStatus = "Parsing...";
	boolean parsing = false;
	
	public TraceisDataParser(){
		
	}
	
	public void stop(){
		this.parsing = false;
	}
	
	public int getprogressPercent(){
		return this.progressPercent;
	}
	
	public String getProgressStatus(){
		return this.progressStatus;
	}
	
	public boolean getIsParsing(){
		return this.parsing;
	}
	
	/**
	 * Automatic variant: guesses the delimiter and uses header-name uniqueness to decide whether
	 * the first line holds names.
	 */
	public TraceisDataTable parseTable(String fileName, int key){		
		System.out.println("Paring table");
		TraceisDataTable table = null;
		
		this.parsing = true;
		
		this.progressPercent = 0;
		this.progressStatus = "Identifying the delimeter...";
		
		String delimeter = guessDelimeter(fileName);
		this.progressPercent = 5;
		this.progressStatus = "Checking fields...";
		
		boolean consistentNosFields = consistentFields(fileName, delimeter);
		
		// With "\n" as the delimiter, a line from readLine (which carries no terminator) splits
		// into a single field, so each whole line becomes one column value.
		if (consistentNosFields == false) delimeter = "\n";
		
		this.progressPercent = 10;
		this.progressStatus = "Checking number of variables...";
		boolean validNosVariablesSize = validNosVariablesSize(fileName, delimeter, key);
		
		this.progressPercent = 15;
		this.progressStatus = "Checking number of observations...";
		boolean validNosObservationsSize = validNosObservationsSize(fileName, delimeter, key);
		
		
		
		// Too many columns falls back silently to one column per line, whereas the other
		// parseTable shows a dialog first.
		if ( !(validNosVariablesSize) ){
			delimeter = "\n";
		}
		if ( !(validNosObservationsSize) ){
			JOptionPane.showMessageDialog(null, "The number of observations has exceeded the software limit.");	
			return table;
		}
		
		table = new TraceisDataTable();
		
		this.progressPercent = 25;
		this.progressStatus = "Reading data...";
		
		Vector header = parseFirstLineHeader(fileName, delimeter);
		boolean uniqueVariableNames = uniqueVariableName(header);
		
		Vector variables = null;
		
		// If any header name repeats, names become Variable(n) and the first line is parsed as an
		// ordinary data row.
		if (uniqueVariableNames){
			variables = parseData(fileName, delimeter, true);
		}
		else{		
			header = generateUniqueHeaders(header);
			variables = parseData(fileName, delimeter, false);
			
		}
		this.progressPercent = 50;
		
		for (int i = 0; i < variables.size(); i++){
			String currHeader = (String)header.elementAt(i);
			Vector variable = (Vector)variables.elementAt(i);
			// Integer division makes the step coarse: with 8 columns it is 50/8 = 6, so the last
			// column shows 92 before the jump to 100; with more than 50 columns the step is 0 and
			// progress stays at 50.
			if(i != 0) this.progressPercent = 50 + i*(50/variables.size());
			this.progressStatus = "Characterizing variable " + currHeader + " ...";
			table.addVariable(currHeader, variable);
		}
		
		this.progressPercent = 100;
		this.progressStatus = "Completed...";
		this.parsing = false;
		
		return table;
	}
	
	
	
	/**
	 * Caller-driven variant: the delimiter and whether the first line holds names come from the
	 * arguments, and header uniqueness is not checked.
	 */
	public TraceisDataTable parseTable(String fileName, int key, boolean firstLineHeader, String delimeter){
		TraceisDataTable table = null;
		this.parsing = true;
		
		this.progressPercent = 5;
		this.progressStatus = "Checking fields...";
			
		boolean consistentNosFields = consistentFields(fileName, delimeter);
		
		// Here a field-count mismatch shows a dialog before falling back to one column per line.
		if ( !(consistentNosFields) ){
			JOptionPane.showMessageDialog(null, "The number of fields in each observation is not the same.");
			delimeter = "\n";
		}
				
		boolean validNosVariablesSize = validNosVariablesSize(fileName, delimeter, key);
		
		this.progressPercent = 15;
		this.progressStatus = "Checking number of observations...";		
		boolean validNosObservationsSize = validNosObservationsSize(fileName, delimeter, key);
		
		if ( !(validNosVariablesSize) ){
			JOptionPane.showMessageDialog(null, "The number of variables has exceeded the software limit.");
			delimeter = "\n";
		}
		if ( !(validNosObservationsSize) ){
			JOptionPane.showMessageDialog(null, "The number of observations has exceeded the software limit.");	
			
			return table;
		}
		
		this.progressPercent = 25;
		this.progressStatus = "Reading data...";
		
		table = new TraceisDataTable();
		Vector header = parseFirstLineHeader(fileName, delimeter);
		
		Vector variables = null;
		
		// Without a header line, generated Variable(n) names are used and the first line is read
		// as data.
		if (firstLineHeader){
			variables = parseData(fileName, delimeter, true);
		}
		else{
			header = generateUniqueHeaders(header);
			variables = parseData(fileName, delimeter, false);
		}
		this.progressPercent = 50;
		for (int i = 0; i < variables.size(); i++){
			String currHeader = (String)header.elementAt(i);
			Vector variable = (Vector)variables.elementAt(i);
			if(i != 0) this.progressPercent = 50 + i*(50/variables.size());
			this.progressStatus = "Characterizing variable " + currHeader + " ...";
			table.addVariable(currHeader, variable);
		}
		
		this.progressPercent = 100;
		this.progressStatus = "Completed...";
		this.parsing = false;
		
		return table;
	}
	
	/**
	 * The first line sets the expected field count, and any later line with a different count
	 * makes the result false and is printed. An empty file makes readLine return null, so split
	 * throws and the method also gives false.
	 */
	public static boolean consistentFields(String fileName, String delimeter){
		
		boolean consistentNosFields = true;
		
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();
			// The -1 limit keeps trailing empty fields, so "a,b," counts as three fields, not two.
			String[] firstLineFields = firstLine.split(delimeter, -1);
			int nosVariables = firstLineFields.length;
			
			
			String currObservation = null;
			
			while ( (currObservation = in.readLine()) != null){
				String[] observationFields = currObservation.split(delimeter, -1);
				int nosObservationFields = observationFields.length;
				if (nosObservationFields != nosVariables){
					consistentNosFields = false;
					System.out.println("Nos variables: " + nosVariables + " Nos Fields: " + nosObservationFields + " *** " + currObservation);
					System.out.println("*** NOT CONSISTENT FIELDS");
				}
			}
			
			in.close();
			
			return consistentNosFields;
			
		}catch (Exception e){
			
			return false;
		}
		
	}
	
	/**
	 * The decision uses only the first line's field count: with key 0, more than 3001 fields
	 * fails, and other keys pass unless the file cannot be read.
	 */
	public static boolean validNosVariablesSize(String fileName, String delimeter, int key){
		boolean validSize = true;
		
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();
			String[] firstLineFields = firstLine.split(delimeter, -1);
			int nosVariables = firstLineFields.length;
			int nosObservations = 0;
			
			String currObservation = null;
			boolean consistentNosFields = true;
			
			while ( (currObservation = in.readLine()) != null){
				String[] observationFields = currObservation.split(delimeter, -1);
				int nosObservationFields = observationFields.length;
				if (nosObservationFields != nosVariables){
					consistentNosFields = false;
				}
				nosObservations++;
			}
			
			in.close();
			if ( (key == 0) && (nosVariables > 3001) ) validSize = false;
			
			return validSize;
			
		}catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Counts only the lines after the first; with key 0, more than 35001 of them fails. Read
	 * errors are printed and give false.
	 */
	public static boolean validNosObservationsSize(String fileName, String delimeter, int key){
		
		boolean validSize = true;
		
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();
			String[] firstLineFields = firstLine.split(delimeter, -1);
			int nosVariables = firstLineFields.length;
			int nosObservations = 0;
			
			String currObservation = null;
			boolean consistentNosFields = true;
			
			while ( (currObservation = in.readLine()) != null){
				String[] observationFields = currObservation.split(delimeter, -1);
				int nosObservationFields = observationFields.length;
				if (nosObservationFields != nosVariables){
					consistentNosFields = false;
				}
				nosObservations++;
			}
			
			in.close();
			
			if ( (key == 0) && (nosObservations > 35001) ) validSize = false;
			
			return validSize;
			
		}catch (Exception e){
			System.out.println(e);
			return false;
		}
	}
	
	/**
	 * Splits only the first line; a read error, including an empty file, yields an empty Vector.
	 */
	public static Vector parseFirstLineHeader(String fileName, String delimeter){
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();
			in.close();
			String[] firstLineFields = firstLine.split(delimeter, -1);
			Vector headers = new Vector();
			for (int i = 0; i < firstLineFields.length; i++){
				headers.addElement(firstLineFields[i]);
			}
			return headers;
			
		}catch (Exception e){
			return new Vector();
		}
		
	}
	
	/**
	 * Returns one Vector per column, each holding that column's values in line order. The first
	 * line read sets the number of columns; that is the header line only when firstLineHeader is
	 * false, since otherwise the header is skipped. A later line with more fields throws, and an
	 * empty Vector is returned. A line with fewer fields leaves the trailing columns shorter.
	 */
	public Vector parseData(String fileName, String delimeter, boolean firstLineHeader){
		int count = 0;
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			if (firstLineHeader == true) in.readLine();
			Vector variables = new Vector();
						
					
					String ln = in.readLine();					
					String[] fields = ln.split(delimeter, -1);
						
					for (int i = 0; i < fields.length; i++){
						Vector variable = new Vector();
						variables.addElement(variable);
					}					
					
					for (int i = 0; i < fields.length; i++){
						Vector currVariable = (Vector)variables.elementAt(i);
						currVariable.addElement(fields[i]);						
					}
					
					String currObservation = null;
					
					while ( (currObservation = in.readLine()) != null){
						System.out.println("Count: " + count);
						fields = currObservation.split(delimeter, -1);
						for (int i = 0; i < fields.length; i++){
							Vector currVariable = (Vector)variables.elementAt(i);
							currVariable.addElement(fields[i]);
						}
						
						count++;
					}
					
					
									
			
			in.close();
			
			return variables;
			
		}catch(Exception e){
			System.out.println("Count: " + count);
			return new Vector();
		}
		
	}
	
	/**
	 * Gives false if any name appears more than once, compared by String equality through
	 * contains, so the check is case-sensitive.
	 */
	public static boolean uniqueVariableName(Vector header){
		boolean uniqueVariables = true;	
		Vector uniqueHeaders = new Vector();
		
		for (int i = 0; i < header.size(); i++){
			String currHeader = (String)header.elementAt(i);
			if (uniqueHeaders.contains(currHeader)){
				uniqueVariables = false;
			}
			else uniqueHeaders.addElement(currHeader);
		}
		return uniqueVariables;
	}
	
	/**
	 * Only the input's size is used: three names become Variable(1), Variable(2) and Variable(3).
	 */
	public Vector generateUniqueHeaders(Vector headers){
		Vector uniqueHeaders = new Vector();
		for (int i = 0; i < headers.size(); i++){
			String name = "Variable(" + (i + 1) + ")"; 
			uniqueHeaders.addElement(name);
		}
		return uniqueHeaders;
	}
	
	
	
	/**
	 * Looks at the first line only and picks by fixed priority, not by count: tab, comma, space,
	 * colon, semicolon. For "a b,c" one space and one comma are found and the comma wins. A line
	 * with none of these, or a read failure, gives "\n".
	 */
	public static String guessDelimeter(String fileName){
		
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String sampleLine = in.readLine();
			int nosTabs = 0, nosCommas = 0, nosSpaces = 0, nosColons = 0, nosSemiColons = 0;
			char[] chars = sampleLine.toCharArray();
			
			for (int i = 0; i < chars.length; i++){
				char currChar = chars[i];
				if (currChar == '\t') nosTabs++;
				else if (currChar == ',') nosCommas++;
				else if (currChar == ' ') nosSpaces++;
				else if (currChar == ':') nosColons++;
				else if (currChar == ';') nosSemiColons++;
			}
			
			in.close();
			
			if (nosTabs > 0) return "\t";
			else if (nosCommas > 0) return ",";
			else if (nosSpaces > 0) return " ";
			else if (nosColons > 0) return ":";
			else if (nosSemiColons > 0) return ";";
			else return "\n";
			
		}catch (Exception e){
			return "\n";
		}
	}
	
	public static void main(String args[]){
	}

}
