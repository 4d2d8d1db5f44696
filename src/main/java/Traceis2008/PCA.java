package Traceis2008;

import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

/**
 * Principal component analysis of numeric variables on their correlation matrix (each variable
 * standardised with its mean and sample standard deviation). It keeps the eigenvalues in
 * descending order and their unit eigenvectors ([variable][component], each column signed so its
 * largest coefficient is positive), the varimax-rotated loadings (Kaiser normalisation) when asked
 * for, and the component scores as String[] columns aligned to the table's non-deleted rows.
 * PCAToolsPanel runs it on a worker thread and polls the progress members.
 */
public class PCA {

	String[] descriptorNames = null;
	double[] eigenvalues = null;
	double[][] eigenvector = null;
	double[][] rotatedFactors = null;
	boolean rotated = false;
	Vector pcaScores = null;
	Vector rotatedPCAScores = null;

	int progressPercent = 0;
	String progressStatus = "PCA ...";
	boolean processing = false;

	TraceisUI traceisUI = null;

	public PCA(TraceisUI traceisUI){

		this.traceisUI = traceisUI;

	}

	public int getprogressPercent(){
		return progressPercent;
	}

	public String getProgressStatus(){
		return progressStatus;
	}

	public boolean getIsProcessing(){
		return processing;
	}

	public void stop(){
		processing = false;
	}

	public String[] getDescriptorNames(){
		return descriptorNames;
	}

	/** The eigenvalues of the components kept, largest first. */
	public double[] getEigenvalues(){
		return eigenvalues;
	}

	/** The unit eigenvectors, [variable][component]. */
	public double[][] getEigenvector(){
		return eigenvector;
	}

	public boolean isRotated(){
		return rotated;
	}

	/** The varimax-rotated loadings, [variable][component]. */
	public double[][] getRotatedFactors(){
		return rotatedFactors;
	}

	/** One String[] per component (Z times its eigenvector), or null unless scores were asked for. */
	public Vector getPCAScores(){
		return pcaScores;
	}

	/** One String[] per rotated component (standardised, regression method), or null. */
	public Vector getRotatedPCAScores(){
		return rotatedPCAScores;
	}

	/**
	 * Runs the analysis on the current data table. nosFactors components are kept, at least 1 and
	 * at most the number of variables.
	 */
	public void calculatePCA(String[] descriptors, int nosFactors, boolean rotate, boolean generateScores){

		System.out.println("Calculating PCA");
		processing = true;
		this.descriptorNames = descriptors;
		this.rotated = rotate;
		int p = descriptors.length;
		// nosFactors 5 with 3 variables keeps 3 components, and 0 keeps 1.
		int m = Math.max(1, Math.min(nosFactors, p));

		// standardise every variable; a constant one (zero standard deviation) stays all 0
		progressPercent = 0;
		progressStatus = "Calculating the correlation matrix";
		double[][] z = null;
		for (int j = 0; j < p; j++){
			double[] x = PredictionUtils.convertStringToDoubleArray(traceisUI.getDataTable().getVariable(descriptors[j]));
			// The number of rows is taken from the first descriptor.
			if (z == null)
				z = new double[x.length][p];
			double mean = StatisticsCalculations.mean(x);
			double sd = StatisticsCalculations.standardDeviation(x);
			for (int i = 0; i < x.length; i++)
				z[i][j] = (sd > 0) ? (x[i] - mean) / sd : 0.0;
		}
		int n = z.length;
		// The columns are standardised with the sample deviation, so Z'Z / (n - 1) has
		// correlations off the diagonal and 1 on it for every non-constant variable.
		double[][] correlation = MatrixUtil.divide(MatrixUtil.multiply(MatrixUtil.transpose(z), z), n - 1.0);

		// eigen-decomposition of the symmetric correlation matrix, sorted largest first
		progressPercent = 30;
		progressStatus = "Calculating the eigenvectors";
		EigenDecomposition decomposition = new EigenDecomposition(new Array2DRowRealMatrix(correlation));
		double[] allEigenvalues = decomposition.getRealEigenvalues();
		Integer[] order = new Integer[p];
		for (int k = 0; k < p; k++)
			order[k] = k;
		// The indices are sorted by eigenvalue, largest first, so component k always pairs
		// eigenvalues[k] with its own eigenvector.
		Arrays.sort(order, (a, b) -> Double.compare(allEigenvalues[b], allEigenvalues[a]));

		eigenvalues = new double[m];
		eigenvector = new double[p][m];
		for (int k = 0; k < m; k++){
			eigenvalues[k] = allEigenvalues[order[k]];
			double[] v = decomposition.getEigenvector(order[k]).toArray();
			for (int i = 0; i < p; i++)
				eigenvector[i][k] = v[i];
		}
		fixSigns(eigenvector);

		// varimax of the loadings A = V * sqrt(eigenvalue)
		double[][] rotation = null;
		if (rotate){
			progressPercent = 60;
			progressStatus = "Rotating the factors";
			double[][] loadings = new double[p][m];
			for (int i = 0; i < p; i++)
				for (int k = 0; k < m; k++)
					loadings[i][k] = eigenvector[i][k] * Math.sqrt(Math.max(eigenvalues[k], 0.0));
			rotation = varimax(loadings);
			rotatedFactors = MatrixUtil.multiply(loadings, rotation);
			// the same sign rule as the eigenvectors, flipping the rotation's column with it
			for (int k = 0; k < m; k++){
				// Flipping column k of rotatedFactors and of rotation together keeps loadings
				// times rotation equal to rotatedFactors, and keeps the rotated scores consistent.
				if (signOf(rotatedFactors, k) < 0){
					for (int i = 0; i < p; i++)
						rotatedFactors[i][k] = -rotatedFactors[i][k];
					for (int i = 0; i < m; i++)
						rotation[i][k] = -rotation[i][k];
				}
			}
		}

		if (generateScores){
			progressPercent = 80;
			progressStatus = "Calculating the scores";
			// Z times a unit eigenvector gives scores whose variance equals that component's
			// eigenvalue.
			pcaScores = toColumns(MatrixUtil.multiply(z, eigenvector));
			if (rotate){
				// regression scores of the rotated components: Z * V * eigenvalue^-1/2 * rotation
				double[][] scaled = new double[p][m];
				for (int i = 0; i < p; i++)
					for (int k = 0; k < m; k++)
						scaled[i][k] = (eigenvalues[k] > 1e-12) ? eigenvector[i][k] / Math.sqrt(eigenvalues[k]) : 0.0;
				// The scaled columns give unit-variance scores, and the orthogonal rotation keeps
				// them at unit variance.
				rotatedPCAScores = toColumns(MatrixUtil.multiply(MatrixUtil.multiply(z, scaled), rotation));
			}
		}

		progressPercent = 100;
		progressStatus = "PCA complete";
		processing = false;
	}

	/**
	 * The orthogonal m x m varimax rotation of the loadings, with Kaiser normalisation (each row
	 * scaled to unit length while rotating), by Kaiser's rotation of each pair of factors through
	 * the angle that maximises the criterion, repeated until no pair turns.
	 */
	double[][] varimax(double[][] loadings){
		int p = loadings.length;
		int m = loadings[0].length;
		double[][] b = new double[p][m];
		for (int i = 0; i < p; i++){
			double h = 0.0;
			for (int k = 0; k < m; k++)
				h += loadings[i][k] * loadings[i][k];
			h = Math.sqrt(h);
			for (int k = 0; k < m; k++)
				b[i][k] = (h > 0) ? loadings[i][k] / h : 0.0;
		}
		double[][] rotation = new double[m][m];
		for (int k = 0; k < m; k++)
			rotation[k][k] = 1.0;
		boolean turned = true;
		// At most 100 sweeps. The loop ends early after a sweep in which no pair turned.
		for (int sweep = 0; sweep < 100 && turned; sweep++){
			turned = false;
			for (int j = 0; j < m - 1; j++){
				for (int k = j + 1; k < m; k++){
					double a = 0.0, bb = 0.0, c = 0.0, d = 0.0;
					for (int i = 0; i < p; i++){
						double u = b[i][j] * b[i][j] - b[i][k] * b[i][k];
						double v = 2.0 * b[i][j] * b[i][k];
						a += u;
						bb += v;
						c += u * u - v * v;
						d += 2.0 * u * v;
					}
					// This is a quarter of the angle that maximises the varimax criterion for this
					// pair of columns.
					double angle = Math.atan2(d - 2.0 * a * bb / p, c - (a * a - bb * bb) / p) / 4.0;
					// Angles below 1e-10 count as converged, and the pair is left as it is.
					if (Math.abs(angle) < 1e-10)
						continue;
					turned = true;
					rotatePair(b, j, k, angle);
					// The same turns applied to the identity build up the whole rotation. It is
					// applied to the unnormalised loadings afterwards.
					rotatePair(rotation, j, k, angle);
				}
			}
		}
		return rotation;
	}

	/** Turns columns j and k of the matrix through the angle. */
	void rotatePair(double[][] matrix, int j, int k, double angle){
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		for (int i = 0; i < matrix.length; i++){
			double x = matrix[i][j];
			double y = matrix[i][k];
			matrix[i][j] = x * cos + y * sin;
			matrix[i][k] = -x * sin + y * cos;
		}
	}

	/** Each column gets a positive largest coefficient (the first of equal ones). */
	void fixSigns(double[][] vectors){
		for (int k = 0; k < vectors[0].length; k++){
			if (signOf(vectors, k) < 0){
				for (int i = 0; i < vectors.length; i++)
					vectors[i][k] = -vectors[i][k];
			}
		}
	}

	double signOf(double[][] matrix, int k){
		double largest = 0.0;
		for (int i = 0; i < matrix.length; i++)
			largest = Math.max(largest, Math.abs(matrix[i][k]));
		for (int i = 0; i < matrix.length; i++){
			// The 1e-9 tolerance lets the first of near-equal largest coefficients decide, e.g.
			// (0.7, -0.7) is not flipped.
			if (Math.abs(matrix[i][k]) >= largest - 1e-9)
				return Math.signum(matrix[i][k]);
		}
		// Reached only for a matrix with no rows. An all-zero column returns signum(0) = 0 above
		// and is not flipped.
		return 1.0;
	}

	/** The columns of scores as String[] through significantFigures, "" when not finite. */
	Vector toColumns(double[][] scores){
		Vector columns = new Vector();
		// One column per kept component, so the number of columns equals the length of
		// eigenvalues.
		for (int k = 0; k < eigenvalues.length; k++){
			String[] column = new String[scores.length];
			for (int i = 0; i < scores.length; i++)
				column[i] = (Double.isNaN(scores[i][k]) || Double.isInfinite(scores[i][k])) ? "" : VariableUtil.significantFigures(scores[i][k]);
			columns.addElement(column);
		}
		return columns;
	}
}
