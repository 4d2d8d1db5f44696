package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

/** File utilities */

public class FileUtils {
	
	/** Translate long file 
	 * @param fileName the filename of the file
	 * @param outFileName the output filename of the file
	 * @param delimeter the delimeter of the file
	 */
	public static void translate(String fileName, String outFileName, String delimeter) {
		// Transposes a delimited table whose first column holds observation names and whose first
		// line holds variable names. The output has one line per variable and is always
		// comma-separated. The delimiter is a regular expression passed to String.split. For
		// example, the input lines "id,x,y", "o1,1,2", "o2,3,4" become "Observation Names,o1,o2",
		// "x,1,3", "y,2,4". Any exception while reading, such as an empty file or a line shorter
		// than the header, is printed and nothing is written.
		try
		{
			// read first line and get number of variables
			BufferedReader in = new BufferedReader(new FileReader(fileName));  
			
			String firstLine = in.readLine();
			// The limit of -1 keeps trailing empty fields, so "a,b," gives three fields and the
			// header count matches rows that end in empty values.
			String[] firstLineFields = firstLine.split(delimeter,-1);
			int nosVariables = firstLineFields.length;
			
			// count number of observations
			String currObservation = null;
			int nosObservations = 0;
			
			// The first pass only counts lines so the arrays can be sized; the file is then read
			// again.
			while ((currObservation = in.readLine()) != null) {
				currObservation.split(delimeter, -1);
			
				nosObservations++;
			}
			in.close();
			
			// initialize variable and observation names and data columns
			String[] variableNames = new String[nosVariables - 1];
			String[] observationNames = new String[nosObservations];
			String[][] data = new String[nosObservations][nosVariables - 1];
			
			// read in variable names	
			in = new BufferedReader(new FileReader(fileName));  
			
			firstLine = in.readLine();
			firstLineFields = firstLine.split(delimeter,-1); 
			
			for (int i = 1; i < firstLineFields.length; i++) {
				variableNames[i - 1] = firstLineFields[i];
			}			
			
			// read in observation names
			currObservation = null;
			int lineNo = 0;
			while ((currObservation = in.readLine()) != null) {
				String[] observationFields = currObservation.split(delimeter, -1);
				observationNames[lineNo] = observationFields[0];
				// Only the header's column count is used: extra fields on a line are ignored, and
				// a shorter line throws.
				for (int i = 1; i < nosVariables; i++) {
					data[lineNo][i - 1] = observationFields[i];
				}
				
				lineNo++;			
			}
			in.close();
			
			// write out translated file 
			FileOutputStream outFileFile = new FileOutputStream(outFileName);
			
			new PrintStream(outFileFile).print("Observation Names,");
			for (int i = 0; i < observationNames.length; i++) {
				if (i == (observationNames.length  - 1)) {
					new PrintStream(outFileFile).println(observationNames[i]);
				} else {
					new PrintStream(outFileFile).print(observationNames[i] + ",");
				}
			}
			
			for (int i = 0; i < nosVariables - 1; i++) {
				new PrintStream(outFileFile).print(variableNames[i] + ",");
				for (int j = 0; j < data.length; j++) {
					if (j == (data.length  - 1)) {
						new PrintStream(outFileFile).println(data[j][i]);
					} else {
						new PrintStream(outFileFile).print(data[j][i] + ",");
					}
				}
			}
	
			outFileFile.close();
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * The main program for the FileUtils class
	 * @param args Optional arguments
	 */
	public static void main(String[] args) {
		System.out.println("Translating...");
		FileUtils.translate("F:/Projects/sample-data/example-user/full data1lbl (S9 999 for translating).txt","F:/Projects/sample-data/example-user/full data1lbl (S9 999 for translating - translated).txt","\t");
		System.out.println("Translated.");
	}
};
