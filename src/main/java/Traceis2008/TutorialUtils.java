/*
 * Transposes a tab-separated matrix, so its named rows become comma-separated columns and its
 * header's column names become row names, then filters the result down to the columns with enough
 * high values. Each method reads its fixed input path twice: a first pass counts the data rows
 * under the header, and a second fills a String array of that height. The filter reads the file
 * that the transpose writes, so the transpose must run first; main runs only the filter.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class TutorialUtils {
	
	public static void changeMicroRNARowAndCols() {
		try {
			String fileName = "F:/Making Sense of Data II/research-user/Gene tutorial/" + 
			"NCI-60 microRNA (OSUCCC v3) data, normalized.txt";
			String outFileName = "F:/Making Sense of Data II/research-user/Gene tutorial/" + 
				"(tranformed)" + "NCI-60 microRNA (OSUCCC v3) data, normalized.txt";
			/** Read the entire file in to get the number of genes */
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			// Reading the header first keeps it out of rowCount; with three data rows the loop
			// reads rows two and three, then null, and ends at 3.
			String firstLine = in.readLine();
			String currRow = in.readLine();
			int rowCount = 0;
			while (currRow != null) {
				currRow=in.readLine();
				rowCount++;
			}
			in.close();
			
			/** Read the entire file in to a two-dimensional array */
			in = new BufferedReader(new FileReader(fileName));
			String[] newVariables = new String[rowCount]; /** Genes */
			firstLine = in.readLine();
			String[] fields = firstLine.split("\t");
	
			// Index 0 is the corner label above the row names, so the new row names start at index
			// 1, which is why the writing loop uses newRows[k+1].
			String[] newRows = (String[])fields.clone(); /** Cells */
			currRow = in.readLine();
			fields = currRow.split("\t");
	
			// The width is the first data row's field count minus its name column, so a later row
			// with more fields would overflow the array.
			String[][] data = new String[rowCount][fields.length-1]; /** Cells to Genes values */
			int i = 0;
			while (currRow != null) {
				fields = currRow.split("\t");
				newVariables[i] = fields[0];
				for (int j = 1; j < fields.length; j++)
					data[i][j-1] = fields[j];
				currRow = in.readLine();
				i++;
			}
			in.close();
	
			/** Write out the transposed file */
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(new File(outFileName)));
	
			/** New variables */
			int nosNewVariables = data.length;
			/** New rows */
			int nosNewRows = data[0].length;
	
			bufferedWriter.write("Cells,");
			for (int k = 0; k < newVariables.length; k++) {
				if (k == newVariables.length - 1)
					bufferedWriter.write(newVariables[k]+"\n");
				else
					bufferedWriter.write(newVariables[k]+",");
			}
			// Output row k is input column k+1: its name, then data[l][k] for each input row l, so
			// the array is read down its columns.
			for (int k = 0; k < nosNewRows; k++) {
				bufferedWriter.write(newRows[k+1]+",");
				for (int l = 0; l < nosNewVariables; l++){
					if (l == nosNewVariables - 1)
						bufferedWriter.write(data[l][k]);
					else
						bufferedWriter.write(data[l][k]+",");
				}
				bufferedWriter.write("\n");
			}
			bufferedWriter.close();
		} catch (Exception e) {
		}
	}
	public static void filterMicroRNAVariables() {
		try {
			String fileName = "F:/Making Sense of Data II/research-user/Gene tutorial/" + 
			"(tranformed)" + "NCI-60 microRNA (OSUCCC v3) data, normalized.txt";
			String outFileName = "F:/Making Sense of Data II/research-user/Gene tutorial/" + 
				"(filtered)" + "NCI-60 microRNA (OSUCCC v3) data, normalized.txt";
			/** Read the entire file in to get the number of rows */
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();
			String currRow = in.readLine();
			int rowCount = 0;
			while (currRow != null) {
				currRow=in.readLine();
				rowCount++;
			}
			in.close();
		
			System.out.println("Nos rows: "+rowCount);
			
			/** Read the entire file in to a two-dimensional array */
			in = new BufferedReader(new FileReader(fileName));
			firstLine = in.readLine();
			// Column 0 holds the row names and is stored in data too, so data column indexes match
			// those of variableNames.
			String[] fields = firstLine.split(",");
			String[] variableNames = (String[])fields.clone(); /** Genes */
			
			currRow = in.readLine();
			fields = currRow.split(",");
	
			String[][] data = new String[rowCount][fields.length]; /** Cells to Genes values */
			int i = 0;
			while (currRow != null) {
				fields = currRow.split(",");
				for (int j = 0; j < fields.length; j++) {
					data[i][j] = fields[j];
				}
				currRow = in.readLine();
				i++;
			}
			in.close();
				
			boolean[] includeVariables = new boolean[data[0].length];
			Double currValue;
			int nosEightPlus;
			int nosVariablesToInclude=0;
			int k;
			
			/** Always include the first column of the row names */
			includeVariables[0] = true;
			
			// Starting at 1 leaves out the name column, which is always kept, so
			// nosVariablesToInclude ends one lower than the number of columns written.
			for (i = 1; i < data[0].length; i++){
				/** Include the variable by default */
				includeVariables[i] = true;
				
				/** Count the number of values that are equal to or above 8 */
				nosEightPlus = 0;
				
				for (k = 0; k < data.length; k++) {
					// A field that is not a number throws here, and the catch prints the exception
					// before the output file has been opened.
					currValue = new Double(data[k][i]);
					if (currValue >= 8)
						nosEightPlus++;
				}
				// A column is kept when at least six rows hold 8 or more; the values 9, 8.5, 8, 8,
				// 12 and 7.9 give five, so that column is dropped.
				if (nosEightPlus >= 6) {
					includeVariables[i] = true;
					nosVariablesToInclude++;
				}
				else 
					includeVariables[i] = false;
				
				System.out.println(i+" "+variableNames[i]+" Nos 8+: "+nosEightPlus+" Include: "+
						includeVariables[i]+" Total to include: "+nosVariablesToInclude);
			}
			
			/** Write out the filtered file */
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(new File(outFileName)));
			int count = 0;
			for (i = 0; i < variableNames.length; i++){
				// Column 0 is written but not counted, so the last kept column is the one reached
				// when count equals nosVariablesToInclude, and it ends the line instead of taking
				// a comma.
				if (includeVariables[i])
					if (count == nosVariablesToInclude) {
						count++;
						bufferedWriter.write(variableNames[i]+"\n");
					}
					else {
						count++;
						bufferedWriter.write(variableNames[i]+",");
					}
			}
			for (i = 0; i < data.length; i++){
				// Resetting count for each row makes every data line end at the same column as the
				// header line.
				count = 0;
				for (int j = 0; j < data[0].length; j++){
					if (includeVariables[j]) {
						if (count == nosVariablesToInclude) {
							count++;
							bufferedWriter.write(data[i][j]+"\n");
						}
						else {
							count++;
							bufferedWriter.write(data[i][j]+",");
						}
					}
				}
			}
			System.out.println("Nos variables to include: "+nosVariablesToInclude);
			bufferedWriter.close();
		} catch (Exception e) {
			System.out.println("Exception: "+e);
		}
	}
	
	
	public static void main(String[] args) {
		TutorialUtils.filterMicroRNAVariables();
	}
}
