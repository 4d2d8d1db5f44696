/*
 * Checks the calculations behind the preparation jobs directly, without pressing any widgets.
 * Every TransformUtil operation runs on the example table EX and returns a column of strings,
 * which is joined and compared. Numbers come back rounded to four significant figures without
 * trailing zeros. Missing results come back as empty strings. PCA is computed on PCA_PAIRS through
 * a window that holds the table.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the Preparation jobs rest on: every TransformUtil kind on the worked example of
 * a small table of every kind of variable (EX), and PCA on PCA_PAIRS.
 */
public class PreparationRulesTest {

	/**
	 * Eight rows; x is 2,4,4,5,7,9,1,8 (min 1, max 9, mean 5), y is 10 to 70 then 100, and w0
	 * starts with 0 for division and log cases.
	 */
	static final String EX = "id\tx\ty\tcolour\tflag\tname\tw0\n1\t2\t10\tred\t0\tann\t0\n2\t4\t20\tblue\t1\tbob\t3\n"
			+ "3\t4\t30\tred\t1\tcy\t1\n4\t5\t40\tgreen\t0\tdee\t2\n5\t7\t50\tblue\t1\teve\t5\n"
			+ "6\t9\t60\tred\t0\tfay\t6\n7\t1\t70\tgreen\t1\tgus\t2\n8\t8\t100\tred\t0\thal\t4\n";

	/**
	 * Standardised P is -1.265,-0.632,0,0.632,1.265 and Q is -0.632,-1.265,0.632,0,1.265, so r =
	 * 3.2/4 = 0.8.
	 */
	static final String PCA_PAIRS = "P\tQ\n1\t20\n2\t10\n3\t40\n4\t30\n5\t50\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call writes a fresh temporary file, so tests do not share a table.
	 */
	TraceisDataTable parse(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return new TraceisDataParser().parseTable(file.getPath(), 0);
	}

	/**
	 * Builds unshown text fields holding the given texts, as the mapping and range methods read
	 * their inputs from fields.
	 */
	static JTextField[] fields(String... texts) {
		JTextField[] fields = new JTextField[texts.length];
		for (int i = 0; i < texts.length; i++)
			fields[i] = new JTextField(texts[i]);
		return fields;
	}

	/**
	 * Joining with ", " makes a blank result show as nothing between two commas.
	 */
	static void assertColumn(String values, String[] column) {
		assertEquals(values, String.join(", ", column));
	}

	@Test
	public void normalisationToANewRange() throws Exception {
		TraceisDataTable t = parse(EX);
		// (x - 1)/(9 - 1), e.g. 2 gives 0.125.
		assertColumn("0.125, 0.375, 0.375, 0.5, 0.75, 1, 0, 0.875", TransformUtil.minMaxTransform("x", t, 0, 1));
		// Uses the sample standard deviation: squared deviations sum to 56, 56/7 = 8, sd 2.828, so
		// 2 gives -3/2.828 = -1.061.
		assertColumn("-1.061, -0.3536, -0.3536, 0, 0.7071, 1.414, -1.414, 1.061", TransformUtil.zScoreTransform("x", t));
		// Divides by 1000, the smallest power of ten that brings the largest value 100 below 1.
		assertColumn("0.01, 0.02, 0.03, 0.04, 0.05, 0.06, 0.07, 0.1", TransformUtil.decimalScaleTransform("y", t));
	}

	@Test
	public void newDistributionWithLogOfZeroMissing() throws Exception {
		TraceisDataTable t = parse(EX);
		// Base-10 log, e.g. 20 gives 1.301.
		assertColumn("1, 1.301, 1.477, 1.602, 1.699, 1.778, 1.845, 2", TransformUtil.logTransform("y", t));
		assertColumn("-1, -1.301, -1.477, -1.602, -1.699, -1.778, -1.845, -2", TransformUtil.negLogTransform("y", t));
		// (x^2 - 1)/2 for lambda 2, e.g. 4 gives 7.5.
		assertColumn("1.5, 7.5, 7.5, 12, 24, 40, 0, 31.5", TransformUtil.boxCoxTransform("x", t, 2.0));
		// log of 0 comes back blank, not negative infinity.
		assertColumn(", 0.4771, 0, 0.301, 0.699, 0.7782, 0.301, 0.6021", TransformUtil.logTransform("w0", t));
		// Lambda 0 gives the natural log, e.g. ln 3 = 1.099, and 0 again blank.
		assertColumn(", 1.099, 0, 0.6931, 1.609, 1.792, 0.6931, 1.386", TransformUtil.boxCoxTransform("w0", t, 0.0));
	}

	@Test
	public void valueMappingToNumbersAndDummies() throws Exception {
		TraceisDataTable t = parse(EX);
		String[] colours = { "red", "blue", "green" };
		// Each text value takes the field at the same position: red 1, blue 2, green 3.
		assertColumn("1, 2, 1, 3, 2, 1, 3, 1", TransformUtil.mapTextToNumbers("colour", t, colours, fields("1", "2", "3")));
		// A blank field leaves the matching value blank (blue here).
		assertColumn("7, , 7, 0.5, , 7, 0.5, 7", TransformUtil.mapTextToNumbers("colour", t, colours, fields("7", "", "0.5")));
		// 1 where the value equals the given text, 0 elsewhere.
		assertColumn("1, 0, 1, 0, 0, 1, 0, 1", TransformUtil.createDummyVariable("colour", t, "red"));
		assertColumn("0, 0, 0, 1, 0, 0, 1, 0", TransformUtil.createDummyVariable("colour", t, "green"));
	}

	@Test
	public void discretizationByRangesAndByValues() throws Exception {
		TraceisDataTable t = parse(EX);
		// Uses the bins that characterisation computed for x, written back as text fields labelled
		// 1 to n.
		Vector bins = t.getMetaData("x").getBins();
		JTextField[] from = new JTextField[bins.size()], to = new JTextField[bins.size()], labels = new JTextField[bins.size()];
		for (int i = 0; i < bins.size(); i++) {
			VariableMetaData.Bin bin = (VariableMetaData.Bin) bins.elementAt(i);
			from[i] = new JTextField(VariableUtil.significantFigures(bin.getLow()));
			to[i] = new JTextField(VariableUtil.significantFigures(bin.getHigh()));
			labels[i] = new JTextField("" + (i + 1));
		}
		// With these bins every value lands on label x + 1, e.g. 2 gets 3 and 9 gets 10.
		assertColumn("3, 5, 5, 6, 8, 10, 2, 9", TransformUtil.rangeDiscretization("x", t, from, to, labels));
		// the last range takes its upper bound; blank rows are skipped; a value in no range is ""
		assertColumn("low, low, low, high, high, high, low, high",
				TransformUtil.rangeDiscretization("x", t, fields("0", "5", ""), fields("5", "9", ""), fields("low", "high", "3")));
		// One range 3 to 5: 4, 4 and 5 get 1; the others are in no range and come back blank.
		assertColumn(", 1, 1, 1, , , , ", TransformUtil.rangeDiscretization("x", t, fields("3"), fields("5"), fields("1")));
		// The first item " " means no new value; green's combo is left on it.
		JComboBox[] combos = { new JComboBox(new String[] { " ", "warm" }), new JComboBox(new String[] { " ", "cool" }),
				new JComboBox(new String[] { " ", "cool" }) };
		combos[0].setSelectedIndex(1);
		combos[1].setSelectedIndex(1);
		// Red maps to warm, blue to cool, and green keeps its own text because its combo shows the
		// blank item.
		assertColumn("warm, cool, warm, green, cool, warm, green, warm",
				TransformUtil.valueDiscretization("colour", t, new String[] { "red", "blue", "green" }, combos));
	}

	@Test
	public void generalTransformationsWithDivisionByZeroMissing() throws Exception {
		TraceisDataTable t = parse(EX);
		assertColumn("4, 8, 8, 10, 14, 18, 2, 16", TransformUtil.valueTimesConstant("x", t, 2.0));
		assertColumn("3, 5, 5, 6, 8, 10, 2, 9", TransformUtil.valuePlusConstant("x", t, 1.0));
		assertColumn("1, 3, 3, 4, 6, 8, 0, 7", TransformUtil.valueMinusConstant("x", t, 1.0));
		// 1 - x, e.g. 1 - 2 = -1.
		assertColumn("-1, -3, -3, -4, -6, -8, 0, -7", TransformUtil.constantMinusValue("x", t, 1.0));
		// Dividing by a zero constant blanks every row.
		assertColumn(", , , , , , , ", TransformUtil.valueDivideConstant("x", t, 0.0));
		// 1/w0 with the zero row blank, the same numbers the window's Constant ÷ w0 test expects.
		assertColumn(", 0.3333, 1, 0.5, 0.2, 0.1667, 0.5, 0.25", TransformUtil.constantDivideValue("w0", t, 1.0));
		assertColumn("4, 16, 16, 25, 49, 81, 1, 64", TransformUtil.squared("x", t));
		assertColumn("8, 64, 64, 125, 343, 729, 1, 512", TransformUtil.cubed("x", t));
		assertColumn("1.414, 2, 2, 2.236, 2.646, 3, 1, 2.828", TransformUtil.squareRoot("x", t));
		// Row by row x/y, e.g. 2/10 = 0.2 and 1/70 = 0.01429.
		assertColumn("0.2, 0.2, 0.1333, 0.125, 0.14, 0.15, 0.01429, 0.08", TransformUtil.xDivideY("x", "y", t));
		// Rows where w0 is 0 come back blank.
		assertColumn(", 1.333, 4, 2.5, 1.4, 1.5, 0.5, 2", TransformUtil.xDivideY("x", "w0", t));
		// Row mean of the two, e.g. (2 + 10)/2 = 6.
		assertColumn("6, 12, 17, 22.5, 28.5, 34.5, 35.5, 54", TransformUtil.mean("x", "y", t));
		assertColumn("2, 4, 4, 5, 7, 9, 1, 8", TransformUtil.min("x", "y", t));
		assertColumn("10, 20, 30, 40, 50, 60, 70, 100", TransformUtil.max("x", "y", t));
		assertColumn("12, 24, 34, 45, 57, 69, 71, 108", TransformUtil.xPlusY("x", "y", t));
		assertColumn("20, 80, 120, 200, 350, 540, 70, 800", TransformUtil.xTimesY("x", "y", t));
		assertColumn("-8, -16, -26, -35, -43, -51, -69, -92", TransformUtil.xMinusY("x", "y", t));
		String[] idXY = { "id", "x", "y" };
		// The array forms work over any number of variables, e.g. first row 1 + 2 + 10 = 13.
		assertColumn("13, 26, 37, 49, 62, 75, 78, 116", TransformUtil.sum(idXY, t));
		assertColumn("20, 160, 360, 800, 1750, 3240, 490, 6400", TransformUtil.product(idXY, t));
		// 13/3 = 4.333.
		assertColumn("4.333, 8.667, 12.33, 16.33, 20.67, 25, 26, 38.67", TransformUtil.mean(idXY, t));
		assertColumn("1, 2, 3, 4, 5, 6, 1, 8", TransformUtil.min(idXY, t));
		assertColumn("10, 20, 30, 40, 50, 60, 70, 100", TransformUtil.max(idXY, t));
	}

	@Test
	public void pcaOnTheCorrelationMatrixWithVarimax() throws Exception {
		// PCA is built from a window, so one is created on the event thread and given the table.
		TraceisUI[] ui = new TraceisUI[1];
		SwingUtilities.invokeAndWait(() -> ui[0] = new TraceisUI());
		ui[0].updateNewDataTable(parse(PCA_PAIRS));
		PCA pca = new PCA(ui[0]);
		// Two components kept, and both flags set; the later call clears both flags and gets no
		// scores.
		pca.calculatePCA(new String[] { "P", "Q" }, 2, true, true);
		// Eigenvalues of [[1, 0.8], [0.8, 1]] are 1 + 0.8 and 1 - 0.8.
		assertArrayEquals(new double[] { 1.8, 0.2 }, pca.getEigenvalues(), 1e-9);
		double h = Math.sqrt(0.5);
		// Row i holds variable i's loadings on each component: P is (h, h) and Q is (h, -h).
		assertArrayEquals(new double[] { h, h }, pca.getEigenvector()[0], 1e-9);
		assertArrayEquals(new double[] { h, -h }, pca.getEigenvector()[1], 1e-9);
		// Second component (zP - zQ)/sqrt 2, e.g. row 1: (-1.265 + 0.632)/1.414 = -0.4472.
		assertColumn("-0.4472, 0.4472, -0.4472, 0.4472, 0", (String[]) pca.getPCAScores().elementAt(1));
		// varimax of A = V sqrt(eigenvalues) = [[0.949, 0.316], [0.949, -0.316]]: each variable
		// loads 0.894 on one factor and 0.447 on the other, communalities stay 1
		double[][] rotated = pca.getRotatedFactors();
		for (int i = 0; i < 2; i++) {
			// Takes the larger and smaller absolute loadings, so the check holds whatever sign or
			// column order the rotation gives.
			double[] row = { Math.max(Math.abs(rotated[i][0]), Math.abs(rotated[i][1])), Math.min(Math.abs(rotated[i][0]), Math.abs(rotated[i][1])) };
			assertArrayEquals(new double[] { 0.8944, 0.4472 }, row, 1e-4);
		}
		// rotated scores are standardised (regression method): sample variance 1
		double[] score = PredictionUtils.convertStringToDoubleArray((String[]) pca.getRotatedPCAScores().elementAt(0));
		assertEquals(1.0, StatisticsCalculations.standardDeviation(score), 1e-3);
		// one factor kept: the largest component only, and no scores unless asked for
		pca = new PCA(ui[0]);
		// One component, both flags cleared.
		pca.calculatePCA(new String[] { "P", "Q" }, 1, false, false);
		assertArrayEquals(new double[] { 1.8 }, pca.getEigenvalues(), 1e-9);
		assertEquals(1, pca.getEigenvector()[1].length);
		// Without the flags no score vector is built.
		assertEquals(null, pca.getPCAScores());
	}
}
