/*
 * Filters delimited text tables in memory and writes reduced copies. processTable reads its file
 * twice, first to count rows and then to load every cell into a string grid. It then drops each
 * column dominated by one value, logs the value counts to standard output and writes the kept
 * columns. processECommerceData2 also reads twice: the first pass collects distinct company-day
 * keys and products, and the second marks which products each key bought. Its output is a 0/1
 * matrix limited to frequent products and to keys with more than one purchase. Any exception ends
 * the current step and is only printed.
 */
package Traceis2008;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Vector;

public class RemoveVariables {
	public static void processTable(int minValueCountSize, String fileName, String delimeter, String outFile) {
		String[][] table = null;		
		try{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();			
			String[] firstLineFields = firstLine.split(delimeter, -1);			
			String currObservation = null;			
			// Starts at 1, so the grid gets one row more than there are data lines; the header
			// itself is never stored, only used for names and the column count.
			int nosObservations = 1;			
			while((currObservation = in.readLine()) != null) {				
				nosObservations ++;
			}
			table = new String[nosObservations][firstLineFields.length];
			in.close();
			in = new BufferedReader(new FileReader(fileName));
			firstLine = in.readLine();			
			firstLineFields = firstLine.split(delimeter, -1);			
			currObservation = null;			
			nosObservations = 0;			
			while((currObservation = in.readLine()) != null) {
				String[] observationFields = currObservation.split(delimeter, -1);
				for(int i=0;i<observationFields.length;i++) {
					// A row with more fields than the header throws and ends the method through
					// the catch; a shorter row leaves null cells, which count as their own
					// distinct value and print as "null".
					table[nosObservations][i] = observationFields[i];
				}
				nosObservations ++;
			}
			in.close();
			BitSet variablesFilter = new BitSet(firstLineFields.length);
			//Now check whether a single value of a variable occurs in all but minValueCountSize or fewer observations
			//If that is the case, the variable is dropped; otherwise it is kept			
			for(int i=0;i<firstLineFields.length;i++) {
				variablesFilter.clear(i);
				// Vector.contains compares with equals and accepts null, so a null cell becomes
				// one entry like any other value.
				Vector uniqueValues = new Vector();
				//Add all unique values to 1 vector
				for(int j=0;j<nosObservations;j++) {
					if(!uniqueValues.contains(table[j][i])) {
						uniqueValues.addElement(table[j][i]);
					}
				}				
				//Now count all occurrence of each of those unique values
				int[] uniqueValueCount = new int[uniqueValues.size()];
				for(int j=0;j<uniqueValueCount.length;j++) {
					uniqueValueCount[j] = 0;
				}
				for(int j=0;j<nosObservations;j++) {
					for(int k=0;k<uniqueValueCount.length;k++) {
						String currUniqueValue = (String) uniqueValues.elementAt(k);
						// Null-safe comparison so null cells match the null entry in uniqueValues
						// instead of throwing.
						if(table[j][i] == null ? currUniqueValue == null : table[j][i].equals(currUniqueValue)) {
							uniqueValueCount[k] ++;
						}
					}
				}
				//If any value reaches the limit, this variable is dropped
				boolean filter = true;
				for(int j=0;j<uniqueValueCount.length;j++) {
					// With 100 observations and minValueCountSize 5, a value seen 95 or more times
					// drops the column, while a top count of 94 keeps it. If observations are no
					// more than minValueCountSize, the limit is zero or below, so any column with
					// values is dropped.
					if(uniqueValueCount[j] >= nosObservations-minValueCountSize) {
						filter = false;
					}
				}
				if(filter) {
					variablesFilter.set(i);
				}
				System.out.println("Variable = "+firstLineFields[i]);
				for(int j=0;j<uniqueValues.size();j++) {
					System.out.println("Value = "+uniqueValues.elementAt(j)+" Count = "+uniqueValueCount[j]);
				}
				System.out.println("Filter? "+filter);				
			}			
			//Now write the final file
			FileOutputStream outFileStream = new FileOutputStream(outFile);
			//Write the header
			for(int i=0;i<firstLineFields.length;i++) {
				// Each kept name is followed by the delimiter, so the header and every data line
				// end with a trailing delimiter.
				if(variablesFilter.get(i)) {
					(new PrintStream(outFileStream)).print(firstLineFields[i]+delimeter);
				}
			}
			(new PrintStream(outFileStream)).print("\n");
			//Write the data
			for(int i=0;i<nosObservations;i++) {
				for(int j=0;j<firstLineFields.length;j++) {
					if(variablesFilter.get(j)) {
						(new PrintStream(outFileStream)).print(table[i][j]+delimeter);
					}
				}
				(new PrintStream(outFileStream)).print("\n");
			}
			outFileStream.close();
		} catch(Exception e) {
			System.out.println(e);
		}
	}
	
	public static void processECommerceData2(String fileName, String delimeter, String outFile) {
		Vector uniqueCompanies = new Vector();
		Vector uniqueProducts = new Vector();
		int nosOriginalFields = 0;
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();		
			// The first line and two more are skipped before the data; the split of the first line
			// is discarded.
			in.readLine();
			in.readLine();
			firstLine.split(delimeter, -1);			
			String currObservation = null;
			while((currObservation = in.readLine()) != null) {
				String[] observationFields = currObservation.split(delimeter, -1);
				nosOriginalFields = observationFields.length;				
				// Fields are taken by fixed position 2, 7 and 10; a shorter row throws and ends
				// the whole pass.
				String company = observationFields[2];
				String product = observationFields[7];
				String booking = observationFields[10];
				String[] bookingFields = booking.split(" ", -1);
				// The day is the booking text before its first space, so "A B" gives "A". Keying
				// on company plus day makes one company on two days count as two rows.
				String day = bookingFields[0];
				if(!uniqueCompanies.contains(company+" on "+day)) {
					uniqueCompanies.addElement(company+" on "+day);
				}
				if(!uniqueProducts.contains(product)) {
					uniqueProducts.addElement(product);
				}				
			}
			in.close();
		} catch(Exception e) {
			System.out.println(e);
		}
		System.out.println("Nos unique companies: "+uniqueCompanies.size());
		System.out.println("Nos unique products: "+uniqueProducts.size());
		//Now make an array where everything defaults to false
		boolean[][] productOutputData = new boolean[uniqueCompanies.size()][uniqueProducts.size()];
		for(int i=0;i<productOutputData.length;i++) {
			for(int j=0;j<productOutputData[0].length;j++) {
				productOutputData[i][j] = false;
			}
		}
		//Now process the file, give yes values where products are bought 
		try {
			// This second pass runs even if the first one failed, because the first catch only
			// prints.
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String firstLine = in.readLine();		
			in.readLine();
			in.readLine();
			firstLine.split(delimeter, -1);			
			String currObservation = null;
			while((currObservation = in.readLine()) != null) {
				String[] observationFields = currObservation.split(delimeter, -1);
				nosOriginalFields = observationFields.length;				
				String company = observationFields[2];
				String product = observationFields[7];
				String booking = observationFields[10];
				String[] bookingFields = booking.split(" ", -1);
				String day = bookingFields[0];
				int companyIndex = 0;
				int productIndex = 0;
				companyIndex = uniqueCompanies.indexOf(company+" on "+day);
				productIndex = uniqueProducts.indexOf(product);
				//Now indicate buy
				System.out.println("Company index: "+companyIndex+" Product index: "+productIndex);
				// Repeated purchases set the same cell, so the matrix records presence, not
				// quantity.
				productOutputData[companyIndex][productIndex] = true;
			}
			in.close();
			//Count the frequency of each product, used to filter out the low ones
			int[] lowFrequencyProducts = new int[uniqueProducts.size()];
			for(int i=0;i<uniqueProducts.size();i++) {
				int frequency = 0;
				for(int j=0;j<uniqueCompanies.size();j++) {
					if(productOutputData[j][i]) {
						frequency ++;
					}
				}
				// A product's frequency is the number of company-day keys that bought it at least
				// once.
				lowFrequencyProducts[i] = frequency;
			}			
			//Now write the resultant file
			FileOutputStream modelFile = new FileOutputStream(outFile);
			//Write the header
			for(int i=0;i<uniqueProducts.size();i++) {
				// Only products bought by more than 100 keys become columns; the row loop repeats
				// the same test so values line up with the header. No column holds the company
				// key.
				if(lowFrequencyProducts[i] > 100) {
					(new PrintStream(modelFile)).print(((String) uniqueProducts.elementAt(i))+"\t");
				}
			}
			(new PrintStream(modelFile)).print("\n");
			//Write the data
			for(int i=0;i<uniqueCompanies.size();i++) {
				int nosProducts = 0;
				for(int j=0;j<uniqueProducts.size();j++) {
					if(productOutputData[i][j]) {
						nosProducts ++;
					}
				}
				
				// nosProducts counts every product, including ones left out of the output, so a
				// written row can hold only zeros.
				if(nosProducts > 1) {
					System.out.println(i+" out of "+uniqueCompanies.size()+" "+((String) uniqueCompanies.elementAt(i))+" nos products: "+nosProducts);
					//Only add companies with more than 1 product bought
					for(int j=0;j<uniqueProducts.size();j++) {
						if(lowFrequencyProducts[j] > 100) {
							if(productOutputData[i][j]) {
								(new PrintStream(modelFile)).print("1"+"\t");
							} else {
								(new PrintStream(modelFile)).print("0"+"\t");
							}
						}
					}
					(new PrintStream(modelFile)).print("\n");
				}				
			}	
			modelFile.close();
		} catch(Exception e) {
			System.out.println(e);
		}
	}
	
	public static void main(String[] args) {
		// Runs the column filter with a threshold of 5 and a comma delimiter on fixed paths.
		processTable(5, "E:/ls fingerprints.csv","," ,"E:/ls fingerprints filtered.csv");
	}
}
