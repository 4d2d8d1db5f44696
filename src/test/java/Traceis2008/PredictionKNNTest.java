package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * kNN's rules: the vote, its tie and the mean, the automatic k, the distances, and the saved
 * model read back and applied. A Mahalanobis cross-validation runs on 40 rows, since a
 * fold of a few rows can leave a singular covariance.
 */
public class PredictionKNNTest {

	/**
	 * Four A rows at 1..2 on both axes and four B rows at 8..9, far apart.
	 */
	static final String TWO_SQUARES = "X\tY\tClass\n1\t1\tA\n2\t1\tA\n1\t2\tA\n2\t2\tA\n8\t8\tB\n9\t8\tB\n8\t9\tB\n9\t9\tB\n";

	// On a line: a categorical and a continuous response
	static final String LINE = "X\tClass\tValue\n0\tA\t10\n1\tB\t20\n5\tA\t30\n6\tA\t40\n7\tB\t50\n20\tB\t60\n21\tB\t70\n30\tA\t80\n";

	static TraceisUI ui;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWindow() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ui = new TraceisUI();
			}
		});
	}

	/**
	 * Two 5x4 grids of 20 rows, A at (1..5, 1..4) and B at (16..20, 17..20): enough rows that a
	 * 25 % cross-validation fold keeps most of them for training, whatever the draw.
	 */
	static String twoGrids() {
		StringBuilder text = new StringBuilder("X\tY\tClass\n");
		for (int i = 0; i < 40; i++)
			text.append((i % 20 / 4 + (i < 20 ? 1 : 16)) + "\t" + (i % 4 + (i < 20 ? 1 : 17)) + "\t" + (i < 20 ? "A" : "B") + "\n");
		return text.toString();
	}

	/** The classes of twoGrids: 20 A then 20 B. */
	static String[] twoGridClasses() {
		String[] classes = new String[40];
		for (int i = 0; i < 40; i++)
			classes[i] = i < 20 ? "A" : "B";
		return classes;
	}

	/**
	 * Two runs of 20 rows, A at 0..19 and B at 100..119, each with 4 stray rows of the other class
	 * half-way between two of its rows: one neighbour is misled by a stray row, three are not.
	 */
	static String strayPoints() {
		StringBuilder text = new StringBuilder("X\tClass\n");
		for (int i = 0; i < 20; i++)
			text.append(i + "\tA\n" + (100 + i) + "\tB\n");
		for (int i = 0; i < 4; i++)
			text.append((2.5 + 4 * i) + "\tB\n" + (102.5 + 4 * i) + "\tA\n");
		return text.toString();
	}

	File write(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	TraceisDataTable parse(String text) throws Exception {
		return new TraceisDataParser().parseTable(write(text).getPath(), 0);
	}

	void open(String text) throws Exception {
		ui.updateNewDataTable(parse(text));
	}

	KNN manual(String[] descriptors, String response, String distance, int k) {
		KNN kNN = new KNN(ui);
		kNN.manualKNN(descriptors, response, distance, k, 25);
		return kNN;
	}

	/** Every row is predicted from all rows, itself included. */
	@Test
	public void voteTieAndMean() throws Exception {
		open(LINE);
		String[] x = { "X" };
		KNN kNN = manual(x, "Class", "Euclidean", 2);
		// X=1 (B): itself and X=0 (A) tie; the nearest, itself, wins
		assertEquals("B", kNN.getPrediction()[1]);
		// One cross-validated prediction per row; the folds are drawn at random, so only the
		// values' range is checked.
		assertEquals(8, kNN.getCrossValidatedPrediction().length);
		for (String prediction : kNN.getCrossValidatedPrediction())
			assertTrue(prediction.equals("A") || prediction.equals("B"));
		// X=7 (B): itself, X=6 (A), X=5 (A)
		assertEquals("A", manual(x, "Class", "Euclidean", 3).getPrediction()[4]);
		String[] mean = manual(x, "Value", "Euclidean", 2).getPrediction();
		// X=0: itself (10) and X=1 (20) average 15; X=30: itself (80) and X=21 (70) average 75.
		assertEquals("15", mean[0]);
		assertEquals("75", mean[7]);
	}

	@Test
	public void automaticKKeepsTheFirstBestK() throws Exception {
		open(TWO_SQUARES);
		KNN kNN = new KNN(ui);
		// Equally good ks keep the smaller one, so k is 1 here.
		kNN.autoKNN(new String[] { "X", "Y" }, "Class", "Euclidean", 1, 3, 25);
		assertEquals(1, kNN.getK());
	}

	/** The distances KNNToolsPanel offers for numeric variables, as Clustering computes them. */
	@Test
	public void everyNumericDistanceSeparatesTwoGrids() throws Exception {
		open(twoGrids());
		String[] distances = new KNNToolsPanel(ui.predictionPanel).nonBooleanDistanceList;
		for (String distance : distances) {
			if (!distance.equals(KNNToolsPanel.CORRELATION_COEFFICIENT))
				assertArrayEquals(distance, twoGridClasses(), manual(new String[] { "X", "Y" }, "Class", distance, 3).getPrediction());
		}
	}

	/** The TWO_SQUARES model at k=1, with the distance named in UTF-8, saved, read back and applied; a continuous model likewise. */
	@Test
	public void savedModelIsReadBackAndApplied() throws Exception {
		open(TWO_SQUARES);
		File file = folder.newFile();
		manual(new String[] { "X", "Y" }, "Class", "Minkowski (λ=3)", 1).saveModel(file.getPath());
		List<String> lines = Files.readAllLines(file.toPath());
		// The file opens with the format line and then the model type.
		assertEquals("Traceis 2009", lines.get(0));
		assertEquals("kNN", lines.get(1));
		KNN kNN = new KNN(ui);
		assertTrue(kNN.readModel(file.getPath()));
		kNN.applyModel(parse("X\tY\n1.5\t1.5\n8.5\t8.5\n"));
		assertArrayEquals(new String[] { "A", "B" }, kNN.getPrediction());
		// W stands where Y was, so no row has every descriptor.
		kNN.applyModel(parse("X\tW\n1.5\t1.5\n8.5\t8.5\n"));
		assertArrayEquals(new String[] { "missing descriptor values", "missing descriptor values" }, kNN.getPrediction());

		// 40 rows on a line, Value = 10 X: no fold leaves a singular covariance
		StringBuilder line = new StringBuilder("X\tValue\n");
		for (int i = 0; i < 40; i++)
			line.append(i + "\t" + 10 * i + "\n");
		open(line.toString());
		manual(new String[] { "X" }, "Value", "Mahalanobis", 2).saveModel(file.getPath());
		kNN = new KNN(ui);
		assertTrue(kNN.readModel(file.getPath()));
		// Value = 10 X, k = 2: 0.4 is nearest 0 and 1, so (0 + 10) / 2 = 5; 38.6 is nearest 39 and
		// 38, so (390 + 380) / 2 = 385.
		kNN.applyModel(parse("X\tY\n0.4\t0\n38.6\t0\n"));
		assertArrayEquals(new String[] { "5", "385" }, kNN.getPrediction());
	}
}
