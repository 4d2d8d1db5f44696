package Traceis2008;

/**
 * Static matrix arithmetic on double[rows][cols] arrays for the regressions, discriminant analysis
 * and Mahalanobis distances. Every method returns a new matrix and leaves its arguments unchanged.
 */
public class MatrixUtil {

	/**
	 * Matrix product a times b; a has as many columns as b has rows, e.g. 1 x k times k x 1
	 * gives 1 x 1.
	 */
	public static double[][] multiply(double[][] a, double[][] b) {
		int rows = a.length;
		int inner = b.length;
		// b needs at least one row. The inner size comes from b, so each row of a must be at least
		// b.length long.
		int cols = b[0].length;
		double[][] product = new double[rows][cols];
		for (int i = 0; i < rows; i++) {
			// The i-k-j order reads b row by row, and each product element collects its sum over
			// k.
			for (int k = 0; k < inner; k++) {
				double aik = a[i][k];
				for (int j = 0; j < cols; j++) {
					product[i][j] += aik * b[k][j];
				}
			}
		}
		return product;
	} // end of multiply

	/**
	 * Rows become columns: an n x k matrix gives k x n.
	 */
	public static double[][] transpose(double[][] a) {
		// a needs at least one row, and its rows are taken to be as long as a[0].
		double[][] transposed = new double[a[0].length][a.length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[0].length; j++) {
				transposed[j][i] = a[i][j];
			}
		}
		return transposed;
	} // end of transpose

	/**
	 * Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting on a copy. A
	 * singular matrix (collinear descriptors, fewer rows than descriptors, a constant variable in a
	 * covariance) has a pivot below 1e-12 times its largest element; then an ArithmeticException is
	 * thrown, rather than returning infinite or NaN entries that would end up in new columns.
	 */
	public static double[][] invert(double[][] a) {
		int n = a.length;
		double[][] m = new double[n][];
		double[][] inverse = new double[n][n];
		// The largest absolute element sets the scale for the singular test, e.g. a largest of
		// 1000 rejects pivots up to 1e-9.
		double largest = 0;
		for (int i = 0; i < n; i++) {
			m[i] = (double[]) a[i].clone();
			inverse[i][i] = 1;
			for (int j = 0; j < n; j++) largest = Math.max(largest, Math.abs(a[i][j]));
		}

		for (int col = 0; col < n; col++) {
			// Partial pivoting: the row with the largest element in this column comes up.
			int pivotRow = col;
			for (int i = col + 1; i < n; i++) {
				if (Math.abs(m[i][col]) > Math.abs(m[pivotRow][col])) pivotRow = i;
			}
			// The negated test also catches NaN entries.
			if (!(Math.abs(m[pivotRow][col]) > 1e-12 * largest)) {
				System.out.println("MatrixUtil.invert: the matrix is singular");
				throw new ArithmeticException("Matrix is singular and cannot be inverted");
			}
			// The rows of m and of inverse are swapped together so the same row operations reach
			// both.
			double[] temp = m[col]; m[col] = m[pivotRow]; m[pivotRow] = temp;
			temp = inverse[col]; inverse[col] = inverse[pivotRow]; inverse[pivotRow] = temp;

			double pivot = m[col][col];
			for (int j = 0; j < n; j++) {
				m[col][j] /= pivot;
				inverse[col][j] /= pivot;
			}
			for (int i = 0; i < n; i++) {
				double factor = m[i][col];
				// The pivot row itself is not reduced, and a zero factor would change nothing.
				if (i == col || factor == 0) continue;
				for (int j = 0; j < n; j++) {
					m[i][j] -= factor * m[col][j];
					inverse[i][j] -= factor * inverse[col][j];
				}
			}
		}
		return inverse;
	} // end of invert

	/**
	 * Every element divided by d, e.g. a sum of squares and products by n - 1 gives a covariance.
	 */
	public static double[][] divide(double[][] a, double d) {
		double[][] quotient = new double[a.length][];
		for (int i = 0; i < a.length; i++) {
			quotient[i] = new double[a[i].length];
			for (int j = 0; j < a[i].length; j++) {
				quotient[i][j] = a[i][j] / d;
			}
		}
		return quotient;
	} // end of divide

	/**
	 * Writes the matrix to standard output, one row a line. It starts with a new line because
	 * callers print a label just before it.
	 */
	public static void print(double[][] a) {
		System.out.println();
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				System.out.print(a[i][j] + " ");
			}
			System.out.println();
		}
	} // end of print

} // end of MatrixUtil
