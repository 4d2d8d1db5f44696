/*
 * Tests the shared helpers and the subset panel's histograms on small tab-separated tables, which
 * parse writes into the temporary folder and reads back with TraceisDataParser. The helper tests
 * call static methods directly and check their results against values worked out by hand. The last
 * test builds a TraceisUI on the event thread, loads a table, clicks a bar and then checks both
 * the table's selection and the pixel colours painted in another histogram.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.BitSet;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the helpers that every part uses (VariableUtil, TraceisTableUtil, MatrixUtil,
 * StatisticsCalculations) and of the subset panel's histograms.
 */
public class FoundationTest {

	/**
	 * TemporaryFolder gives each test a new directory and deletes it afterwards, so file names may
	 * repeat across tests but not within one, because newFile throws if the name already exists.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// every kind of variable: ids, numbers, colours, a 0/1 flag, names, a column with a zero
	static final String EX = "id\tx\ty\tcolour\tflag\tname\tw0\n" + "1\t2\t10\tred\t0\tann\t0\n"
			+ "2\t4\t20\tblue\t1\tbob\t3\n" + "3\t4\t30\tred\t1\tcy\t1\n" + "4\t5\t40\tgreen\t0\tdee\t2\n"
			+ "5\t7\t50\tblue\t1\teve\t5\n" + "6\t9\t60\tred\t0\tfay\t6\n" + "7\t1\t70\tgreen\t1\tgus\t2\n"
			+ "8\t8\t100\tred\t0\thal\t4\n";

	/**
	 * Group A is observations 0, 1 and 5 (values 1, 3, 5) and group B is 2, 3 and 4 (values 10,
	 * 20, 30).
	 */
	static final String GROUPED_VALUES = "Group\tValue\nA\t1\nA\t3\nB\t10\nB\t20\nB\t30\nA\t5\n";

	TraceisDataTable parse(String name, String content) throws Exception {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(content);
		writer.close();
		// Version 0 is passed, while MainWindowTest passes the version of the window's key.
		return new TraceisDataParser().parseTable(file.getPath(), 0);
	}

	@Test
	public void significantFiguresGivesFourFiguresParsableInAnyLocale() {
		assertEquals("60", VariableUtil.significantFigures(60.0));
		assertEquals("0.6", VariableUtil.significantFigures(0.6000000000000001));
		assertEquals("0.3333", VariableUtil.significantFigures(1.0 / 3.0));
		assertEquals("-0.0000855", VariableUtil.significantFigures(-8.55E-5));
		// 1234567 rounds to 1.235E6, and toPlainString writes that as "1235000" without an
		// exponent.
		assertEquals("1235000", VariableUtil.significantFigures(1234567));
		// -0.0 == 0 is true, so negative zero is caught by the zero test.
		assertEquals("0", VariableUtil.significantFigures(-0.0));
		assertEquals("NaN", VariableUtil.significantFigures(Double.NaN));
		assertEquals("Infinity", VariableUtil.significantFigures(Double.POSITIVE_INFINITY));
		assertEquals("-Infinity", VariableUtil.significantFigures(Double.NEGATIVE_INFINITY));
		Locale locale = Locale.getDefault();
		try {
			// A German locale uses a comma as its decimal separator, so this catches any
			// formatting that follows the locale.
			Locale.setDefault(Locale.GERMANY);
			assertEquals("1.5", VariableUtil.significantFigures(1.5));
		} finally {
			// The default locale is restored in finally so that a failed assertion cannot leave
			// later tests in the same JVM running in German.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void sortArrayOrdersNumbersThenTextThenMissingWithTheIndex() {
		String[][] data = { { "b" }, { "" }, { "10" }, { "Apple" }, { "9" }, { "10" } };
		int[] index = { 0, 1, 5, 3, 4, 2 };
		TraceisTableUtil.sortArray(data, index, 0, 1, true);
		String[] sorted = new String[data.length];
		for (int i = 0; i < data.length; i++) sorted[i] = data[i][0];
		// 10 after 9 (numeric), Apple before b (case ignored), the tie on 10 by observation number
		assertArrayEquals(new String[] { "9", "10", "10", "Apple", "b", "" }, sorted);
		// Rows and indices start as pairs (b,0) ("",1) (10,5) (Apple,3) (9,4) (10,2); after
		// sorting, the two 10s take 2 before 5, which gives {4, 2, 5, 3, 0, 1}.
		assertArrayEquals(new int[] { 4, 2, 5, 3, 0, 1 }, index);

		String[] values = { "10", "9", "-1.5", "100" };
		// As text, "10" would sort before "9"; sort parses each value, so "-1.5" comes first.
		VariableUtil.sort(values, true);
		assertArrayEquals(new String[] { "-1.5", "9", "10", "100" }, values);
	}

	@Test
	public void variableListsFollowTheMetadata() throws Exception {
		TraceisDataTable table = parse("ex.txt", EX);
		// In EX, colour and name are text, flag holds only 0 and 1, and name has a different value
		// in every row, which leaves it out of the categorical and delimited lists.
		assertArrayEquals(new String[] { "id", "x", "y", "flag", "w0" }, VariableUtil.getNumericVariables(table));
		assertArrayEquals(new String[] { "id", "x", "y", "w0" }, VariableUtil.getContinuousVariables(table));
		assertArrayEquals(new String[] { "id", "x", "y", "w0" }, VariableUtil.filterVariables(
				new String[] { VariableMetaData.INTERVAL }, new String[] { VariableMetaData.RATIO }, table));
		assertArrayEquals(new String[] { "flag" }, VariableUtil.getBinaryVariables(table));
		assertArrayEquals(new String[] { "colour", "name" }, VariableUtil.getTextVariables(table));
		assertArrayEquals(new String[] { "colour", "flag" }, VariableUtil.getCategoricalVariables(table));
		assertArrayEquals(new String[] { "colour", "flag" }, VariableUtil.getLimitedCategoricalVariables(table));
		assertArrayEquals(new String[] { "id", "x", "y", "colour", "flag", "w0" }, VariableUtil.getDelimeteredVariables(table));
		// a 0/1 column of 20 rows is still dichotomous
		StringBuilder twenty = new StringBuilder("n\tflag\n");
		// i % 2 alternates 0 and 1, giving twenty observations but only two distinct values.
		for (int i = 0; i < 20; i++) twenty.append(i + "\t" + i % 2 + "\n");
		assertArrayEquals(new String[] { "flag" }, VariableUtil.getBinaryVariables(parse("twenty.txt", twenty.toString())));
		// before a file is opened the lists are empty, not null
		assertEquals(0, VariableUtil.getNumericVariables(null).length);
	}

	@Test
	public void matrixInverseUsesPivotingAndRefusesSingularMatrices() {
		// a zero on the diagonal needs a row exchange
		double[][] a = { { 0, 1, 2 }, { 1, 0, 3 }, { 4, -3, 8 } };
		// a[0][0] is 0, so elimination without a row exchange would divide by zero; the product
		// must match the identity to within 1e-12.
		double[][] product = MatrixUtil.multiply(a, MatrixUtil.invert(a));
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(i == j ? 1 : 0, product[i][j], 1e-12);
		// The pivoting must not change the matrix that was passed in.
		assertEquals(0, a[0][0], 0);
		// Determinant 4*6 - 7*2 = 10, so the inverse is [[6,-7],[-2,4]] / 10.
		double[][] inverse = MatrixUtil.invert(new double[][] { { 4, 7 }, { 2, 6 } });
		assertArrayEquals(new double[] { 0.6, -0.7 }, inverse[0], 1e-12);
		assertArrayEquals(new double[] { -0.2, 0.4 }, inverse[1], 1e-12);
		// X'X of two collinear descriptors
		double[][] x = { { 1, 2 }, { 2, 4 }, { 3, 6 } };
		try {
			// The second column is twice the first, so X'X = [[14,28],[28,56]] has determinant 0
			// and invert must throw ArithmeticException; fail runs only if invert returns.
			MatrixUtil.invert(MatrixUtil.multiply(MatrixUtil.transpose(x), x));
			fail("a singular matrix was inverted");
		} catch (ArithmeticException e) {
		}
	}

	@Test
	public void statisticsOfTheGraphsAndSummaryTables() {
		double[] v = { 9, 4, 1, 8, 4, 7, 2, 5 };
		// Sorted, v is 1,2,4,4,5,7,8,9; interpolating at p(n-1) gives Q1 at position 1.75, 2 +
		// 0.75*2 = 3.5, the median 4.5, and Q3 at position 5.25, 7 + 0.25 = 7.25.
		assertArrayEquals(new double[] { 3.5, 4.5, 7.25 }, StatisticsCalculations.quartiles(v), 1e-12);
		// quartiles must leave the caller's array in its original order.
		assertArrayEquals(new double[] { 9, 4, 1, 8, 4, 7, 2, 5 }, v, 0);
		assertEquals(5, StatisticsCalculations.median(new double[] { 30, 5, 1 }), 0);
		assertEquals(4, StatisticsCalculations.mode(v), 0);
		// 3 and 1 each occur twice, and the test expects the smaller value, 1.
		assertEquals(1, StatisticsCalculations.mode(new double[] { 3, 1, 3, 1 }), 0);
		// GROUPED_VALUES, group A: sample variance 4, standard deviation 2
		double[] a = { 1, 3, 5 };
		// Mean 3, squared deviations 4 + 0 + 4 = 8, divided by n - 1 = 2, gives 4.
		assertEquals(4, StatisticsCalculations.variance(a), 1e-12);
		assertEquals(2, StatisticsCalculations.standardDeviation(a), 1e-12);
		// With a single value, n - 1 is 0, so the sample variance is NaN.
		assertTrue(Double.isNaN(StatisticsCalculations.variance(new double[] { 7 })));
		assertTrue(Double.isNaN(StatisticsCalculations.mean(new double[0])));
		assertEquals(-1, StatisticsCalculations.correlationCoefficient(a, new double[] { 6, 4, 2 }), 1e-12);
		// A constant series has no spread, so the correlation is undefined.
		assertTrue(Double.isNaN(StatisticsCalculations.correlationCoefficient(a, new double[] { 2, 2, 2 })));
	}

	/**
	 * A panel that has never been shown has zero size, so the panel is sized and painted once off
	 * screen before its bars are read.
	 */
	HistogramPanel histogram(TraceisUI ui, String name) {
		Vector panels = ui.traceisSubsetPanel.histograms.graphPanels;
		for (int i = 0; i < panels.size(); i++) {
			HistogramPanel panel = (HistogramPanel) panels.elementAt(i);
			if (panel.variableName.equals(name)) {
				panel.setSize(400, 300);
				panel.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
				return panel;
			}
		}
		throw new AssertionError("no histogram of " + name);
	}

	@Test
	public void clickingABarHighlightsItsRowsInTheOtherHistograms() throws Exception {
		TraceisUI[] created = new TraceisUI[1];
		// The one-element array carries the UI out of the lambda, which can only capture
		// effectively final locals.
		javax.swing.SwingUtilities.invokeAndWait(() -> created[0] = new TraceisUI());
		TraceisUI ui = created[0];
		ui.updateNewDataTable(parse("grouped.txt", GROUPED_VALUES));

		// click the bar A of the Group histogram
		HistogramPanel group = histogram(ui, "Group");
		Rectangle barA = group.getBar(0);
		group.dispatchEvent(new MouseEvent(group, MouseEvent.MOUSE_CLICKED, 0, 0, barA.x + barA.width / 2,
				barA.y + barA.height / 2, 1, false, MouseEvent.BUTTON1));
		BitSet groupA = new BitSet();
		// set(0, 2) excludes its end, so it marks rows 0 and 1.
		groupA.set(0, 2);
		groupA.set(5);
		assertEquals(groupA, ui.getDataTable().getSelectedItems());

		// Value's bins [0,5) and [5,10) are wholly group A, [10,15) is not
		HistogramPanel value = histogram(ui, "Value");
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		value.paint(image.getGraphics());
		// Setting the alpha byte to opaque makes the colour comparable with TYPE_INT_RGB pixels,
		// which getRGB always reports as opaque.
		int selected = ui.getSelectedAreaColor().getRGB() | 0xFF000000;
		int standard = ui.getStandardAreaColor().getRGB() | 0xFF000000;
		for (int i = 0; i < 3; i++) {
			Rectangle bar = value.getBar(i);
			assertTrue(bar.height > 0);
			// Bins [0,5) and [5,10) hold only 1, 3 and 5, all in group A, while [10,15) holds 10
			// from group B; each bar is sampled at its centre, two pixels below its top.
			assertEquals("bar " + i, i < 2 ? selected : standard, image.getRGB(bar.x + bar.width / 2, bar.y + 2) | 0xFF000000);
		}

		// EX has six histogram variables in two rows: the Histograms tab holds them at their size
		javax.swing.SwingUtilities.invokeAndWait(() -> ui.traceisUIFrame.setVisible(true));
		ui.updateNewDataTable(parse("ex.txt", EX));
		Vector panels = ui.traceisSubsetPanel.histograms.graphPanels;
		// These six are the delimited variables of EX: every column except name.
		assertEquals(6, panels.size());
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < panels.size(); i++) {
				HistogramPanel panel = (HistogramPanel) panels.elementAt(i);
				assertEquals(panel.getPreferredSize(), panel.getSize());
				assertTrue(panel.getHeight() > 50);
			}
			ui.traceisUIFrame.dispose();
		});
	}
}
