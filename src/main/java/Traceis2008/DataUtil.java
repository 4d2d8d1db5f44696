/*
 * Static helpers for random values in a range, linear rescaling, in-place sorting of doubles, and
 * pairwise distances between two rows, grouped as real, mixed-type and binary measures. Most
 * distances have a companion max function that feeds an all-ones row and an all-zeros row into the
 * same distance, giving its value for rows at opposite ends of [0,1]. Every distance loop runs to
 * row1's length, so row2 must be at least that long. Only the Gower distance reads program state,
 * fetching column metadata through the passed UI object; main prints sample results.
 */
package Traceis2008;

import java.util.Vector;

/**
 * Holds no state; every method is static and works only on its arguments, except gowerDistance.
 */
public class DataUtil {

	/**
	 * Vraca nakljucno celo stevilo z meja [min, max]
	 * @param min
	 * @param max
	 * @return
	 */
	public static int normalizedRandomInt(int min, int max){
		double div = Math.random();				//normalizirana vrednost		
		double dif = max - min;			//obseg vrednosti
		double sum = min + max;			//sredina
		// Algebraically this is min + div*(max-min); rounding then picks the nearest integer, so
		// min=1, max=5 and div=0.3 give 2.2, which returns 2.
		double proj = ((div-0.5) * 2) * (dif/2) + sum/2;	//projeciraj normalizirano vrednost v ustrezen obseg
		int v = (int)Math.round(proj);

		return v;
	}
	
	/**
	 * Vraca nakljucno vrednost z meja [min, max]
	 * @param min
	 * @param max
	 * @return
	 */
	public static double normalizedRandomDouble(double min, double max){
		double div = Math.random();				//normalizirana vrednost		
		double dif = max - min;			//obseg vrednosti
		double sum = min + max;			//sredina
		// Equal to min + div*(max-min), so the result lies in [min, max) because Math.random never
		// returns 1.
		double proj = ((div-0.5) * 2) * (dif/2) + sum/2;	//projeciraj normalizirano vrednost v ustrezen obseg

		return proj;
	}
	
	/**
	 * Vraca vrednost v, preslikano z meja [pvmin, vmax] v meje [min, max]
	 * @param v
	 * @param pvmin
	 * @param vmax
	 * @param min
	 * @param max
	 * @return
	 */
	public static double minMaxNormalization(double v, double pvmin, double vmax, double min, double max){
		double dif = max - min;			//obseg vrednosti in normalizirane vrednosti
		
		// Equal source bounds would make the divisor zero, so the midpoint of the target range is
		// returned instead; a target of [0,4] gives 2.
		if(pvmin == vmax){
			return min + dif/2;
		}else{
			// There is no clamping: v=5 with source [0,10] and target [-1,1] gives 0.5*2-1 = 0,
			// while v=15 gives 2, outside the target.
			double div = (v - pvmin)/(vmax - pvmin);//normalizirana vrednost		
			div = div*dif + min;			//projeciraj normalizirano vrednost v ustrezen obseg
			return div;
		}
	}
	
	/**
	 * Exchange sort in place: each later element smaller than the one at i is swapped into i, so
	 * after pass i the smallest remaining value sits there. The same Vector is returned, and every
	 * element must be a Double or the cast throws ClassCastException.
	 */
	public static Vector sortDouble(Vector values){
		for(int i = 0; i < values.size()-1; i++){
			for(int j = i+1; j < values.size(); j++){
				Double value1 = (Double)values.elementAt(i);
				Double value2 = (Double)values.elementAt(j);
				if(value2 < value1){
					values.setElementAt(value1, j);
					values.setElementAt(value2, i);
				}
			}
		}
		return values;
	}
	
	/**
	 * Same exchange sort on a primitive array, modified in place and returned, with O(n²)
	 * comparisons.
	 */
	public static double[] sortDouble(double[] values){
		for(int i = 0; i < values.length-1; i++){
			for(int j = i+1; j < values.length; j++){
				// Reread on each pass of j because an earlier swap may have changed values[i].
				double value1 = values[i];
				double value2 = values[j];
				if(value2 < value1){
					double temp = value1;
					values[i] = values[j];
					values[j] = temp;
				}
			}
		}
		return values;
	}
	
	//real datatypes
	//=============================================================================================================================
	//=============================================================================================================================
	//=============================================================================================================================

	//EUCLIDEAN DISTANCE
	public static double euclideanDistance(double[] row1, double[] row2){
		// With main's p and q the differences -0.44, -0.47, 0.04, -0.30 and 0.44 square and sum to
		// 0.6997, giving about 0.8365.
		double sum = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			sum += (value1 - value2)*(value1 - value2);
		}
		sum = Math.sqrt(sum);
		return sum;
	}
	
	/**
	 * For values in [0,1] each coordinate differs by at most 1, so the bound is sqrt(n); 5 columns
	 * give about 2.236.
	 */
	public static double maxEuclideanDistance(int nosColumns){
		return Math.sqrt(nosColumns);
	}
	
	//SQUARE EUCLIDEAN DISTANCE
	public static double squareEuclideanDistance(double[] row1, double[] row2){
		double sum = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			sum += (value1-value2)*(value1-value2);
		}
		return sum;
	}
	
	/**
	 * All ones against all zeros adds 1 per column, so this returns nosColumns as a double.
	 */
	public static double maxSquareEuclideanDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return squareEuclideanDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//MANHATTEN DISTANCE
	public static double manhattenDistance(double[] row1, double[] row2){
		double sum = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			double diff = value1 - value2;
			// Flipping the sign gives the absolute difference; main's p and q sum to 1.69.
			if(diff < 0){
				diff *= -1;
			}
			sum += diff;
		}
		return sum;
	}
	
	/**
	 * Each column adds 1, so this returns nosColumns.
	 */
	public static double maxManhattenDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return manhattenDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//MAXIMUM DISTANCE
	public static double maximumDistance(double[] row1, double[] row2){
		// Starting at 0 works because absolute differences are never negative; empty rows give 0,
		// and main's p and q give 0.47.
		double max = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			double diff = Math.abs(value1 - value2);
			if(diff > max){max = diff;}
		}
		return max;
	}
	
	/**
	 * Returns 1 for any positive column count and 0 for zero columns.
	 */
	public static double maxMaxmimumDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return maximumDistance(hypotheticalRow1, hypotheticalRow2);
	}

	//MINKOWSKI DISTANCE
	public static double minkowskiDistance(double[] row1, double[] row2, int k){
		double sum = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			double diff = (double)Math.abs(value1-value2);
			sum += Math.pow(diff, k);
		}
		// The k-th root is taken once after summing, so k=1 matches the Manhattan sum and k=2 the
		// Euclidean distance.
		sum = Math.pow(sum, 1.0/(double)k);
		return sum;
	}
	
	/**
	 * Returns nosColumns to the power 1/k; 4 columns with k=2 give 2.
	 */
	public static double maxMinkowskiDistance(int nosColumns, int k){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return minkowskiDistance(hypotheticalRow1, hypotheticalRow2, k);
	}
	
	//MAHALANOBIS DISTANCE
	public static double mahalanobisDistance(double[] row1, double[] row2, double[][] invertedCovar){
		// The difference is held as a one-row matrix so it can go through the matrix multiply;
		// invertedCovar must be n by n for the shapes to fit.
		double[][] row1MinuRow2 = new double[1][row1.length];
		for(int i = 0; i < row1.length; i++){
			row1MinuRow2[0][i] = row1[i] - row2[i];
		}
		
		double[][] transposeRow1MinusRow2 = MatrixUtil.transpose(row1MinuRow2);
		double[][] multiplication1 = MatrixUtil.multiply(row1MinuRow2, invertedCovar); 
		// A row times an n-by-n matrix times a column collapses to 1×1, whose single entry is the
		// squared distance; a negative entry makes Math.sqrt return NaN.
		double[][] multiplication2 = MatrixUtil.multiply(multiplication1, transposeRow1MinusRow2);
		double sum = multiplication2[0][0];
		
		sum = Math.sqrt(sum);
		
		return sum;
	}
	
	/**
	 * With a difference of all ones the quadratic form adds up every entry of invertedCovar, so
	 * this is the square root of that sum.
	 */
	public static double maxMahalanobisDistance(int nosColumns, double[][] invertedCovar){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return mahalanobisDistance(hypotheticalRow1, hypotheticalRow2, invertedCovar);
	}
	

	//CANBERRA DISTANCE
	public static double canberraDistance(double[] row1, double[] row2){
		double sum = 0;
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			// Two zeros would divide 0 by 0, so that column adds nothing; every other term lies in
			// [0,1] because |v1-v2| never exceeds |v1|+|v2|.
			if(Math.abs(value1) + Math.abs(value2) != 0){
				sum += Math.abs(value1 - value2) / (Math.abs(value1) + Math.abs(value2));
			}
		}
		return sum;
	}
	
	/**
	 * Each column contributes 1/1, so this returns nosColumns.
	 */
	public static double maxCanberraDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return canberraDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//CORRELATION DISTANCE
	public static double correlationCoefficient(double[] row1, double[] row2){
		// Simplifies to 1 minus the coefficient, mapping 1 to 0, 0 to 1 and -1 to 2, which matches
		// the fixed maximum of 2 below.
		return (2-(StatisticsCalculations.correlationCoefficient(row1, row2) + 1));
	}
	
	public static double maxCorrelationCoefficient(int nosColumns){
		return 2;
	}
	
	//VARIABLE DATA TYPE
	//=============================================================================================================================
	//=============================================================================================================================
	//=============================================================================================================================

	
	/*ASUME: ordered and interval categories are converted into numeric
	 * 
	 * returns the square root of the weighted mean of squared distances
	 * 
	 * weights and distances should be between 0 and 1
	 * 
	nominal: distance = 0 if rowi equals rowj, otherwise 1
	numeric: distance = |rowi-rowj|
	missing values get weight 0
	 */
	public static double gowerDistance(double[] row1, double[] row2,  String[] variables, TraceisUI traceisUI){
		// Parallel arrays indexed by column, filled in one pass and summed afterwards.
		double[] weight = new double[row1.length];
		double[] distance = new double[row1.length];
		
		
		for(int i = 0; i < row1.length; i++){
			//missing value check
			if(Double.isNaN(row1[i]) || Double.isNaN(row2[i])){
				weight[i] = 0;
			}else{
				weight[i] = 1;
			}
			
			// Metadata is looked up by name for each column, so variables must list names in
			// column order with at least row1.length entries.
			VariableMetaData vmd = traceisUI.getDataTable().getMetaData(variables[i]);

			//distance computation
			boolean isNumeric = vmd.getIsNumeric();
			if(isNumeric){
				distance[i] = Math.abs(row1[i] - row2[i]);
			}else{
				// Nominal categories are compared as coded doubles by exact equality.
				if(row1[i] == row2[i]){
					distance[i] = 0;
				}else{
					distance[i] = 1;
				}
			}
		}

		//==========================
		//calculate and return gowerDistance
		double sumWeights = 0;
		for(int i = 0; i < row1.length; i++){
			sumWeights += weight[i]; 
		}
		
		double sumWeightsDistance = 0;
		for(int i = 0; i < row1.length; i++){
			// A NaN column's distance is NaN and 0*NaN is still NaN, so zero-weight columns must
			// be skipped here rather than just multiplied.
			if(weight[i] != 0){
				sumWeightsDistance += weight[i]*(distance[i]*distance[i]);
			}
		}
		
		// If every column holds a NaN this is 0/0 and returns NaN. Example: numeric 0.2 vs 0.5,
		// nominal 3 vs 3 and one NaN column give weights 1, 1, 0 and 0.09/2 = 0.045, so the result
		// is about 0.212.
		return Math.sqrt(sumWeightsDistance/sumWeights);
	}
	
	public static double maxGowerDistance(int nosColumns){
		// Integer division makes (2n)/n equal 2 for any positive n, so this returns sqrt(2), about
		// 1.414; zero columns throw ArithmeticException.
		return Math.sqrt((nosColumns+nosColumns)/(nosColumns));
	}

	//BINARY DATATYPE
	//=====================================================================
	/*
	 *     Object i
		  	   . . . 1 0
	Object j   .       a b
	           . . . 0 c d
	
	 */
	
	//SIMPLE MATCHING DISTANCE
	public static double simpleMatchingDistance(double[] row1, double[] row2){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		// A value other than exactly 0 or 1, NaN included, lands in no count, so a+b+c+d can be
		// smaller than the column count.
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			if(value1 == 1 && value2 == 1){
				a++;
			}else if(value1 == 1 && value2 == 0){
				b++;
			}else if(value1 == 0 && value2 == 1){
				c++;
			}else if(value1 == 0 && value2 == 0){
				d++;
			}
		}
		
		// If no column holds a 0/1 pair the denominator is 0 and the result is NaN. Main's rows
		// give a=3, b=3, c=2, d=2, so 1 - 5/10 = 0.5.
		return (1.0-((double)(a+d)/(double)(a+b+c+d)));
	}
	
	/**
	 * Every column lands in b, so this and the other binary max functions return 1 for a positive
	 * column count.
	 */
	public static double maxSimpleMatchingDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return simpleMatchingDistance(hypotheticalRow1, hypotheticalRow2);
	}

	//JACCARD DISTANCE
	public static double jaccardDistance(double[] row1, double[] row2){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			if(value1 == 1 && value2 == 1){
				a++;
			}else if(value1 == 1 && value2 == 0){
				b++;
			}else if(value1 == 0 && value2 == 1){
				c++;
			}else if(value1 == 0 && value2 == 0){
				d++;
			}
		}
		
		// Shared zeros (d) are left out; main's counts give 5/8 = 0.625, and rows that share only
		// zeros give 0/0 = NaN.
		return ((double)(b+c)/(double)(a+b+c));
	}
	
	public static double maxJaccardDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return jaccardDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//RUSSELL AND RAO DISTANCE
	public static double russellRaoDistance(double[] row1, double[] row2){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			if(value1 == 1 && value2 == 1){
				a++;
			}else if(value1 == 1 && value2 == 0){
				b++;
			}else if(value1 == 0 && value2 == 1){
				c++;
			}else if(value1 == 0 && value2 == 0){
				d++;
			}
		}
		
		// Only shared ones count as matches, so shared zeros still add distance; main's rows give
		// 1 - 3/10 = 0.7.
		return (1.0-((double)a/(double)(a+b+c+d)));
	}
	
	public static double maxRussellRaoDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return russellRaoDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//DICE DISTANCE
	public static double diceDistance(double[] row1, double[] row2){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			if(value1 == 1 && value2 == 1){
				a++;
			}else if(value1 == 1 && value2 == 0){
				b++;
			}else if(value1 == 0 && value2 == 1){
				c++;
			}else if(value1 == 0 && value2 == 0){
				d++;
			}
		}
		
		// Shared ones are weighted twice; main's counts give 5/(6+5), about 0.455.
		return ((double)(b+c)/(double)((2*a)+b+c));
	}
	
	public static double maxDiceDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return diceDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	//ROGERS AND TANIMOTO DISTANCE
	public static double rogersTanimotoDistance(double[] row1, double[] row2){
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		
		for(int i = 0; i < row1.length; i++){
			double value1 = (double)row1[i];
			double value2 = (double)row2[i];
			if(value1 == 1 && value2 == 1){
				a++;
			}else if(value1 == 1 && value2 == 0){
				b++;
			}else if(value1 == 0 && value2 == 1){
				c++;
			}else if(value1 == 0 && value2 == 0){
				d++;
			}
		}
		
		// Mismatches are weighted twice in both terms; main's counts give 10/(3+10+2), about
		// 0.667.
		return ((double)(2*(b+c))/(double)(a+(2*(b+c))+d));
	}
	
	public static double maxRogersTanimotoDistance(int nosColumns){
		double[] hypotheticalRow1 = new double[nosColumns];
		double[] hypotheticalRow2 = new double[nosColumns];
		
		for(int i = 0; i < nosColumns; i++){
			hypotheticalRow1[i] = 1;
			hypotheticalRow2[i] = 0;
		}
		
		return rogersTanimotoDistance(hypotheticalRow1, hypotheticalRow2);
	}
	
	
	/**
	 * Prints each distance for two sample real rows and two binary rows, building the inverse
	 * covariance that the Mahalanobis call needs from ten sample rows.
	 */
	public static void main(String[] args){
		double[] p = new double[]{(double)0.12, (double)0.34, (double)0.91, (double)0.15, (double)0.83};
		double[] q = new double[]{(double)0.56, (double)0.81, (double)0.87, (double)0.45, (double)0.39};
		
		
		System.out.println("Euclidean: " + euclideanDistance(p, q));
		System.out.println("Square Euclidean: " + squareEuclideanDistance(p, q));
		System.out.println("Mahatten: " + manhattenDistance(p, q));
		System.out.println("Maximum: " + maximumDistance(p, q));
		System.out.println("Minkowski 3: " + minkowskiDistance(p, q, 3));
		System.out.println("Minkowski 4: " + minkowskiDistance(p, q, 4));
		System.out.println("Minkowski 5: " + minkowskiDistance(p, q, 5));

		double[][] x = new double[][]{{0.12, 0.34, 0.91, 0.15, 0.83},
									  {0.56, 0.81, 0.87, 0.45, 0.39},
									  {0.2, 0.4, 0.1, 0.1, 0.8},
									  {0.6, 0.1, 0.7, 0.5, 0.9},
									  {0.22, 0.34, 0.94, 0.35, 0.23},
									  {0.36, 0.41, 0.57, 0.25, 0.89},
									  {0.12, 0.54, 0.21, 0.56, 0.33},
									  {0.43, 0.25, 0.67, 0.75, 0.136},
									  {0.42, 0.44, 0.96, 0.85, 0.3},
									  {0.76, 0.813, 0.817, 0.455, 0.239}};
		
		System.out.println("X: ");
		MatrixUtil.print(x);
		
		// Column means, one per column, averaged over all ten rows.
		double[] totalMean = new double[x[0].length];
		for(int i = 0; i < x[0].length; i++){
			double sum = 0;
			for(int j = 0; j < x.length; j++){
				sum += x[j][i];
			}
			totalMean[i] = sum / (double)x.length;
		}
		
		
		// Centers x in place, so it no longer holds the raw values afterwards.
		for(int i = 0; i < x.length; i++){
			for(int j = 0; j < x[0].length; j++){
				x[i][j] = x[i][j] - totalMean[j];
			}
		}
		
		System.out.println("Mean corrected: ");
		MatrixUtil.print(x);
		
		double[][] transposedMeanCorrectedX = MatrixUtil.transpose(x);
		double[][] sum = MatrixUtil.multiply(transposedMeanCorrectedX, x);
		// Sample covariance, dividing the cross-product matrix by n-1 = 9.
		double[][] covar = MatrixUtil.divide(sum, x.length-1.0);
		
		System.out.println("Covariance: ");
		MatrixUtil.print(covar);
		double[][] invertedCovar = MatrixUtil.invert(covar);
		System.out.println("Inverted Covariance: ");
		MatrixUtil.print(invertedCovar);
		
		// p and q equal the first two rows of x before centering.
		System.out.println("Mahalanobis: " + mahalanobisDistance(p, q, invertedCovar));
		

		System.out.println("Canberra: " + canberraDistance(p, q));

		
		double[] A = new double[]{0, 0, 1, 0, 1, 1, 1, 0, 1, 1};
		double[] B = new double[]{0, 1, 0, 0, 1, 1, 0, 1, 0, 1};
		
		System.out.println("Simple: " + simpleMatchingDistance(A, B));		
		System.out.println("Jaccard: " + jaccardDistance(A, B));
		System.out.println("Russell and Rao: " + russellRaoDistance(A, B));
		System.out.println("Dice: " + diceDistance(A, B));
		System.out.println("Rogers and Tanimoto: " + rogersTanimotoDistance(A, B));

	}
}
