/*
 * Exercises the Prediction and Apply model areas on one TraceisUI, built once for the class and
 * not shown, which each test reuses by loading a new table. Controls are reached by reflection:
 * get finds a declared field by name up the class chain, so the tests depend on field names such
 * as toolsPanel and displayPanel. build fills one prediction tab, clicks Build model and polls
 * until the model's work has ended; choose answers a file chooser that a button opens. Two tests
 * call model code directly, without the window.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Prediction and Apply model areas as the main window joins them: each tab builds a model
 * through its own tools panel, the cross-validation table selects observations, a saved kNN model
 * is applied to a new file.
 */
public class PredictionAreaTest {

	/**
	 * 40 rows (fewer leave a cross-validation fold with a singular covariance): scattered X, Y,
	 * classes A/B apart by 10, a binary Bin unrelated to them, Z = X + 2Y + noise, and two
	 * categorical descriptors for naive Bayes.
	 */
	static String models() {
		// Example, i = 1: X = 37/4 = 9.25, Y = (53 % 43)/5 = 2.0, class A, Bin 0 (7 % 3 = 1), Z =
		// 9.25 + 4.0 + 1 = 14.25, Size L (odd i), Colour blue. Rows 20-39 move 10 higher in both X
		// and Y, and Bin is 1 exactly when i is a multiple of 3.
		StringBuilder text = new StringBuilder("X\tY\tClass\tBin\tZ\tSize\tColour\n");
		for (int i = 0; i < 40; i++) {
			double x = (i * 37 % 41) / 4.0 + (i < 20 ? 0 : 10), y = (i * 53 % 43) / 5.0 + (i < 20 ? 0 : 10);
			text.append(x + "\t" + y + "\t" + (i < 20 ? "A" : "B") + "\t" + (i * 7 % 3 == 0 ? 1 : 0) + "\t"
					+ (x + 2 * y + i % 5) + "\t" + (i % 2 == 0 ? "S" : "L") + "\t" + (i % 3 == 0 ? "red" : "blue") + "\n");
		}
		return text.toString();
	}

	/**
	 * Shared by all tests; each test replaces its data table through open.
	 */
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

	File write(String text) throws Exception {
		// The file lies in the rule's folder, which JUnit deletes after each test.
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	TraceisDataTable open(String text) throws Exception {
		// Parses with a second argument of 0, as the grouping tests do, and replaces the UI's
		// table; called from the test thread.
		TraceisDataTable table = new TraceisDataParser().parseTable(write(text).getPath(), 0);
		ui.updateNewDataTable(table);
		return table;
	}

	/**
	 * Starts at the runtime class and walks up, so the lowest class declaring the name wins.
	 * Private fields are opened with setAccessible, primitive values come back boxed, and a name
	 * found nowhere throws NoSuchFieldException.
	 */
	static Object get(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void onEdt(final Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Shows the tab, sets its tools panel's variables, 25 % cross-validation and the extra
	 * controls, clicks Build model and waits for the model's thread; returns the tab panel.
	 */
	JPanel build(final String tab, final String[] descriptors, final String response, final Runnable extra) throws Exception {
		// One-element array carries the tab panel out of the runnable.
		final JPanel[] tabPanel = new JPanel[1];
		onEdt(new Runnable() {
			public void run() {
				try {
					ui.showArea(ui.predictionPanel, tab);
					tabPanel[0] = (JPanel)ui.predictionPanel.predictionTabbedPanel.getSelectedComponent();
					Object tools = get(tabPanel[0], "toolsPanel");
					JList list = (JList)get(tools, "descriptorJList");
					// indexOf looks each descriptor up by its display name in the list's model.
					List all = Arrays.asList(((Object[])listValues(list)));
					int[] indices = new int[descriptors.length];
					for (int i = 0; i < descriptors.length; i++)
						indices[i] = all.indexOf(descriptors[i]);
					list.setSelectedIndices(indices);
					((JComboBox)get(tools, "responseComboBox")).setSelectedItem(response);
					((JSpinner)get(tools, "percentCrossValidationSpinner")).setValue(25);
					// Runs on the event thread after the variables are set and before the click,
					// so its settings apply to this build.
					if (extra != null)
						extra.run();
					((JButton)get(tools, "buildModelButton")).doClick();
				} catch (Exception e) {
					// Reflection failures are rethrown unchecked because Runnable cannot throw
					// them; invokeAndWait then reports them to the test.
					throw new RuntimeException(e);
				}
			}
		});
		// The model gets up to 60 s, polled every 100 ms.
		long end = System.currentTimeMillis() + 60000;
		// Each model's thread ends by setting the prevent-delete flag, which a new table clears
		while (!ui.getPreventDeleteFlag() || ((Timer)get(get(tabPanel[0], "toolsPanel"), "timer")).isRunning()) {
			assertTrue(tab + " model not built in time", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		// Empty barrier: display updates that the model's thread queued run before the test reads
		// the tab.
		onEdt(new Runnable() {
			public void run() {
			}
		});
		return tabPanel[0];
	}

	static Object[] listValues(JList list) {
		Object[] values = new Object[list.getModel().getSize()];
		for (int i = 0; i < values.length; i++)
			values[i] = list.getModel().getElementAt(i);
		return values;
	}

	/** Clicks the button and approves the file in the file chooser that it opens. */
	static void choose(final AbstractButton button, final File file) throws Exception {
		// The click is posted with invokeLater because the chooser dialog is modal: waiting on it
		// would block until the dialog closed. The test thread instead polls every 50 ms, up to 20
		// s, for a showing JDialog whose first content component is a JFileChooser.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		JFileChooser chooser = null;
		for (long end = System.currentTimeMillis() + 20000; chooser == null; Thread.sleep(50)) {
			assertTrue("no file chooser", System.currentTimeMillis() < end);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
		}
		final JFileChooser shown = chooser;
		onEdt(new Runnable() {
			public void run() {
				shown.setSelectedFile(file);
				// Approving closes the modal dialog, so the button's listener continues with the
				// chosen file.
				shown.approveSelection();
			}
		});
		// Barrier so the listener's work on the chosen file is done before the caller asserts.
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	Object tools(String tab) throws Exception {
		ui.showArea(ui.predictionPanel, tab);
		// Lets a test capture the tab's tools panel for its extra runnable before build runs.
		return get(ui.predictionPanel.predictionTabbedPanel.getSelectedComponent(), "toolsPanel");
	}

	static ContingencyTableDisplayPanel contingency(JPanel tabPanel) throws Exception {
		return (ContingencyTableDisplayPanel)get(get(get(tabPanel, "displayPanel"), "crossValidationPanel"), "contingencyTableDisplay");
	}

	/** The grand total of the tab's contingency table. */
	static String total(JPanel tabPanel) throws Exception {
		// The last field of the last row is the grand total, since the table carries a totals row
		// and column.
		JTextField[][] fields = contingency(tabPanel).countFields;
		return fields[fields.length-1][fields[0].length-1].getText();
	}

	/** Selects every row and checks that the tab's table highlights its grand total. */
	static void assertSelectionReachesTable(JPanel tabPanel) throws Exception {
		ContingencyTableDisplayPanel table = contingency(tabPanel);
		int row = table.countFields.length-1, column = table.countFields[row].length-1;
		// Hands the UI a copy of the grand-total population, so the table's own BitSet is not the
		// one stored as the selection.
		ui.updateSelectedItems((BitSet)table.populations[row][column].clone());
		assertEquals(ui.getSelectedAreaColor(), table.countFields[row][column].getBackground());
	}

	@Test
	public void linearRegressionTabBuildsModel() throws Exception {
		open(models());
		JPanel tab = build(TraceisPredictionPanel.LINEAR_REGRESSION, new String[] { "X", "Y" }, "Z", null);
		// Z is numeric, so this test only checks that the cross-validation display and its
		// actual-versus-predicted part exist.
		assertNotNull(get(get(tab, "displayPanel"), "crossValidationPanel"));
		assertNotNull(get(get(get(tab, "displayPanel"), "crossValidationPanel"), "actualVsPredicted"));
	}

	@Test
	public void discriminantAnalysisTabBuildsModelAndFollowsSelection() throws Exception {
		open(models());
		JPanel tab = build(TraceisPredictionPanel.DISCRIMINANT_ANALYSIS, new String[] { "X", "Y" }, "Class", null);
		// 40 means every row is counted once across the cross-validation runs.
		assertEquals("40", total(tab));
		assertSelectionReachesTable(tab);
	}

	/** A: 0, 2 and B: 10, 12 give a within-group variance of 2; a lone row adds nothing. */
	@Test
	public void discriminantCovarianceIsPooledWithinGroups() {
		// Built without a UI, so the model's arithmetic is tested alone.
		DiscriminantAnalysis model = new DiscriminantAnalysis(null);
		model.buildDiscriminantAnalysisModel(new double[][] { { 0 }, { 2 }, { 10 }, { 12 } }, new String[] { "A", "A", "B", "B" });
		// A has mean 1 and B mean 11, each row 1 away: the squared deviations sum to 4, and 4 / (4
		// rows - 2 groups) = 2, whose inverse is 0.5.
		assertEquals(0.5, model.inversePooledCovarianceMatrix[0][0], 1e-12);
		model.buildDiscriminantAnalysisModel(new double[][] { { 0 }, { 10 }, { 12 } }, new String[] { "A", "B", "B" });
		// 0.75 is the inverse of a pooled variance of 4/3.
		assertEquals(0.75, model.inversePooledCovarianceMatrix[0][0], 1e-12);
	}

	@Test
	public void logisticRegressionTabBuildsModel() throws Exception {
		open(models());
		JPanel tab = build(TraceisPredictionPanel.LOGISTIC_REGRESSION, new String[] { "X", "Y" }, "Bin", null);
		assertEquals("40", total(tab));
	}

	@Test
	public void naiveBayesTabBuildsModelAndFollowsSelection() throws Exception {
		open(models());
		// Size and Colour are categorical here, the input naive Bayes is given; Bin is the
		// response.
		JPanel tab = build(TraceisPredictionPanel.NAIVE_BAYES, new String[] { "Size", "Colour" }, "Bin", null);
		assertEquals("40", total(tab));
		assertSelectionReachesTable(tab);
	}

	@Test
	public void cartTabBuildsModel() throws Exception {
		open(models());
		JPanel tab = build(TraceisPredictionPanel.CART, new String[] { "X", "Y" }, "Class", null);
		assertEquals("40", total(tab));
	}

	@Test
	public void neuralNetworksTabBuildsModel() throws Exception {
		open(models());
		JPanel tab = build(TraceisPredictionPanel.NEURAL_NETWORKS, new String[] { "X", "Y" }, "Bin", null);
		assertEquals("40", total(tab));
	}

	/** Two grids: k=3 with Generate results adds kNN-Pred and kNN-Pred(CV). */
	@Test
	public void kNNTabBuildsModelAndAddsPredictionColumns() throws Exception {
		open(PredictionKNNTest.twoGrids());
		final Object tools = tools(TraceisPredictionPanel.KNN);
		JPanel tab = build(TraceisPredictionPanel.KNN, new String[] { "X", "Y" }, "Class", new Runnable() {
			public void run() {
				try {
					((JSpinner)get(tools, "manualKSpinner")).setValue(3);
					((AbstractButton)get(tools, "savePropertiesCheckBox")).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(3, ((KNN)get(get(tab, "displayPanel"), "kNN")).getK());
		// With k = 3 every row's prediction matches the fixture's classes.
		assertArrayEquals(PredictionKNNTest.twoGridClasses(), ui.getDataTable().getVariable("kNN-Pred"));
		assertTrue(Arrays.asList(ui.getDataTable().getHeaderArray()).contains("kNN-Pred(CV)"));
	}

	/** Automatic k from 1 to 3 on a file where a single neighbour is misled by stray points. */
	@Test
	public void kNNAutomaticKPicksBestK() throws Exception {
		open(PredictionKNNTest.strayPoints());
		final Object tools = tools(TraceisPredictionPanel.KNN);
		JPanel tab = build(TraceisPredictionPanel.KNN, new String[] { "X" }, "Class", new Runnable() {
			public void run() {
				try {
					((AbstractButton)get(tools, "autoKRadioButton")).doClick();
					((JSpinner)get(tools, "toSpinner")).setValue(3);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(3, ((KNN)get(get(tab, "displayPanel"), "kNN")).getK());
	}

	/** Two grids of 20: k=1 predicts every row; pressing Actual A / Predicted A selects rows 0-19. */
	@Test
	public void contingencyCellSelectsItsObservations() throws Exception {
		open(PredictionKNNTest.twoGrids());
		final Object tools = tools(TraceisPredictionPanel.KNN);
		JPanel tab = build(TraceisPredictionPanel.KNN, new String[] { "X", "Y" }, "Class", new Runnable() {
			public void run() {
				try {
					((JSpinner)get(tools, "manualKSpinner")).setValue(1);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		final ContingencyTableDisplayPanel table = contingency(tab);
		String[][] counts = new String[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				counts[i][j] = table.countFields[i][j].getText();
		// Rows and columns hold A, B and the totals; k = 1 gets all 40 right, so only the diagonal
		// is filled.
		assertArrayEquals(new String[][] { { "20", "0", "20" }, { "0", "20", "20" }, { "20", "20", "40" } }, counts);
		onEdt(new Runnable() {
			public void run() {
				JTextField cell = table.countFields[0][0];
				// Pressing the Actual A / Predicted A cell selects the 20 rows counted in it.
				cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
			}
		});
		BitSet rowsA = new BitSet();
		rowsA.set(0, 20);
		assertEquals(rowsA, ui.getDataTable().getSelectedItems());
		assertEquals(ui.getSelectedAreaColor(), table.countFields[0][0].getBackground());
		// The whole row of the pressed cell, total included, takes the selected colour, while the
		// other diagonal cell stays standard.
		assertEquals(ui.getSelectedAreaColor(), table.countFields[0][2].getBackground());
		assertEquals(ui.getStandardAreaColor(), table.countFields[1][1].getBackground());
	}

	/** Through Apply model: the two-grid model saved at k=1, opened, applied to a new file. */
	@Test
	public void savedKNNModelIsAppliedToNewData() throws Exception {
		open(PredictionKNNTest.twoGrids());
		final Object tools = tools(TraceisPredictionPanel.KNN);
		JPanel tab = build(TraceisPredictionPanel.KNN, new String[] { "X", "Y" }, "Class", new Runnable() {
			public void run() {
				try {
					((JSpinner)get(tools, "manualKSpinner")).setValue(1);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		File model = folder.newFile();
		// What SaveModelListener does once its chooser returns
		((KNN)get(get(tab, "toolsPanel"), "kNN")).saveModel(model.getPath());
		// The two new points lie inside the A and B grids, so the saved k = 1 model should predict
		// A then B.
		final TraceisDataTable newData = new TraceisDataParser().parseTable(write("X\tY\n3\t2.5\n18\t18.5\n").getPath(), 0);
		final ApplySingleModelToolsPanel apply = ui.applyModelPanel.applySingleModelPanel.toolsPanel;
		final String path = model.getPath();
		onEdt(new Runnable() {
			public void run() {
				ui.showArea(ui.applyModelPanel, TraceisApplyModelPanel.SINGLE_MODEL);
				// What OpenModelListener does once its chooser returns
				apply.fileType = "Traceis 2009";
				apply.modelType = "kNN";
				apply.kNN = new KNN(ui);
				apply.readModel = apply.kNN.readModel(path);
				apply.updateTable(newData);
				// Apply is enabled only once a model has been read and a table is set.
				assertTrue(apply.applyButton.isEnabled());
				apply.applyButton.doClick();
			}
		});
		// Applying adds a Prediction column to the new table itself.
		assertArrayEquals(new String[] { "A", "B" }, newData.getVariable("Prediction"));
		// The applied table becomes the area's table.
		assertEquals(newData, ui.applyModelPanel.table);
		// A model file of one line names no model: Apply is disabled
		choose(apply.openModelButton, write("Traceis 2009\n"));
		assertFalse(apply.applyButton.isEnabled());
	}

	/** Ten descriptors give 2^10 - 1 combinations, found in a moment. */
	@Test(timeout = 20000)
	public void exhaustiveSearchListsEveryCombinationOnce() {
		String[] descriptors = new String[10];
		for (int i = 0; i < descriptors.length; i++)
			descriptors[i] = "D" + i;
		// Only the count is checked; the timeout bounds how long the search may take.
		assertEquals(1023, PredictionUtils.exhaustiveSearch(descriptors).size());
	}
}
