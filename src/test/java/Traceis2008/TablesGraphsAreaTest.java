/*
 * Tests open one main window for the whole class on the Swing event thread and load the example
 * table again before each test. They drive the tool panels by setting combo boxes and a spinner
 * and clicking Display. They then check the results through the shown text fields, the graph panel
 * lists and the system clipboard. Because ui is static, the panels keep their state from one test
 * to the next. The last two tests build SummaryTable objects directly and never touch the window.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tables & graphs area: a summary table and graph matrices through the tools as the main window
 * joins them, a row click selecting its group, recalculation after rows are removed, then
 * SummaryTable's statistics and group populations.
 */
public class TablesGraphsAreaTest {

	/**
	 * Tab-separated table with a header and eight observations. By colour, red is at indexes 0, 2,
	 * 5 and 7, blue at 1 and 4, and green at 3 and 6.
	 */
	static final String EX = "id\tx\ty\tcolour\tflag\tname\tw0\n1\t2\t10\tred\t0\tann\t0\n2\t4\t20\tblue\t1\tbob\t3\n"
			+ "3\t4\t30\tred\t1\tcy\t1\n4\t5\t40\tgreen\t0\tdee\t2\n5\t7\t50\tblue\t1\teve\t5\n"
			+ "6\t9\t60\tred\t0\tfay\t6\n7\t1\t70\tgreen\t1\tgus\t2\n8\t8\t100\tred\t0\thal\t4\n";
	/**
	 * Group A holds 1, 3 and 5 at indexes 0, 1 and 5. Group B holds 10, 20 and 30 at indexes 2, 3
	 * and 4.
	 */
	static final String GROUPED_VALUES = "Group\tValue\nA\t1\nA\t3\nB\t10\nB\t20\nB\t30\nA\t5\n";
	/**
	 * This order sets the summary columns after the group and count columns, so Mean lands at
	 * header index 2.
	 */
	static final String[] ALL_STATISTICS = { SummaryTable.MEAN, SummaryTable.MEDIAN, SummaryTable.MINIMUM,
			SummaryTable.MAXIMUM, SummaryTable.SUM, SummaryTable.VARIANCE, SummaryTable.STANDARD_DEVIATION };

	/**
	 * Created once in startWindow and shared by every test.
	 */
	static TraceisUI ui;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWindow() throws Exception {
		// invokeAndWait builds and shows the window on the event thread and returns only when that
		// is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ui = new TraceisUI();
				ui.traceisUIFrame.setVisible(true);
			}
		});
	}

	/**
	 * Writes the text to a temporary file that the rule deletes after each test, then parses it as
	 * a file would be opened.
	 */
	TraceisDataTable parse(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return new TraceisDataParser().parseTable(file.getPath(), 0);
	}

	/** Each test starts from ex.txt freshly opened. */
	@Before
	public void openExample() throws Exception {
		// Replaces the data before each test, so rows removed by an earlier test do not carry
		// over.
		ui.updateNewDataTable(parse(EX));
	}

	/**
	 * Blocks until the runnable has finished, so the assertions after it see the updated
	 * components.
	 */
	void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Shows the area on the tab named, as its menu item does. */
	void show(final String tab) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				ui.showArea(ui.tablesGraphsPanel, tab);
			}
		});
	}

	/** Group on colour, count, (Mean, x), (Sum, y), (Standard deviation, x), Display. */
	void displaySummaryTable() throws Exception {
		show(TraceisTablesGraphsPanel.SUMMARY_TABLES);
		onEdt(new Runnable() {
			public void run() {
				SummaryTableToolsPanel tools = ui.tablesGraphsPanel.summaryTablesPanel.toolsPanel;
				tools.groupOnComboBox.setSelectedItem("colour");
				// Set before the loop, which addresses entries 0 to 2 of the otherColumns arrays.
				tools.nosColumnsSpinner.setValue(3);
				String[][] columns = { { SummaryTable.MEAN, "x" }, { SummaryTable.SUM, "y" },
						{ SummaryTable.STANDARD_DEVIATION, "x" } };
				for (int i = 0; i < 3; i++) {
					tools.otherColumns.getStatistics()[i].setSelectedItem(columns[i][0]);
					tools.otherColumns.getOtherColumnsNames()[i].setSelectedItem(columns[i][1]);
				}
				tools.displayButton.doClick();
			}
		});
	}

	String[] displayedRow(int row) {
		JTextField[] fields = ui.tablesGraphsPanel.summaryTablesPanel.displayPanel.tableDataFields[row];
		String[] texts = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			texts[i] = fields[i].getText();
		}
		return texts;
	}

	/** Graph type and variables through the tools, Display. */
	void displayGraphs(final String type, final String... variables) throws Exception {
		show(TraceisTablesGraphsPanel.GRAPH_MATRICES);
		onEdt(new Runnable() {
			public void run() {
				GraphMatricesToolsPanel tools = ui.tablesGraphsPanel.graphMatricesPanel.toolsPanel;
				tools.typeComboBox.setSelectedItem(type);
				// Maps each variable name to its list index. A name not found leaves its entry at
				// 0 and so selects the first variable.
				int[] selected = new int[variables.length];
				for (int i = 0; i < variables.length; i++) {
					for (int j = 0; j < tools.variableJList.getModel().getSize(); j++) {
						if (tools.variableJList.getModel().getElementAt(j).equals(variables[i])) {
							selected[i] = j;
						}
					}
				}
				tools.variableJList.setSelectedIndices(selected);
				tools.displayButton.doClick();
			}
		});
	}

	/** Copies the shown display through the main window and returns the picture's width. */
	int copiedImageWidth() throws Exception {
		// Empties the clipboard first, so any image read afterwards must come from
		// copyToClipboard. If no image is there, getData throws and the test fails.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
		onEdt(new Runnable() {
			public void run() {
				ui.copyToClipboard();
			}
		});
		Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		return image.getWidth(null);
	}

	@Test
	public void summaryTableThroughTheTools() throws Exception {
		displaySummaryTable();
		assertArrayEquals(new String[] { "colour", "Count", "Mean (x)", "Sum (y)", "Standard deviation (x)" },
				ui.tablesGraphsPanel.summaryTablesPanel.displayPanel.tableHeader);
		// Red x values 2, 4, 9 and 8 give mean 23/4 = 5.75. The y sum is 10+30+60+100 = 200.
		// Squared deviations sum to 32.75, and 32.75/3 = 10.917, whose square root is 3.304.
		assertArrayEquals(new String[] { "red", "4", "5.75", "200", "3.304" }, displayedRow(0));
		// Rows follow the order in which each colour first appears: red, then blue, then green.
		assertArrayEquals(new String[] { "blue", "2", "5.5", "70", "2.121" }, displayedRow(1));
		assertArrayEquals(new String[] { "green", "2", "3", "110", "2.828" }, displayedRow(2));
		assertTrue(copiedImageWidth() > 0);
	}

	@Test
	public void clickOnSummaryRowSelectsItsObservations() throws Exception {
		displaySummaryTable();
		onEdt(new Runnable() {
			public void run() {
				// Pressing the count cell of the red row.
				JTextField countOfRed = ui.tablesGraphsPanel.summaryTablesPanel.displayPanel.tableDataFields[0][1];
				countOfRed.dispatchEvent(new MouseEvent(countOfRed, MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, 2, 2, 1, false));
			}
		});
		// Zero-based indexes of the red observations, whose ids are 1, 3, 6 and 8.
		BitSet red = new BitSet();
		red.set(0);
		red.set(2);
		red.set(5);
		red.set(7);
		assertEquals(red, ui.getDataTable().getSelectedItems());
		// The row's standard deviation cell, in column 4, also takes the selection colour, not
		// just the cell that was pressed.
		assertEquals(ui.getSelectedAreaColor(), ui.tablesGraphsPanel.summaryTablesPanel.displayPanel.tableDataFields[0][4].getBackground());
	}

	/** The variables the graph tools offer for the type chosen. */
	String offeredVariables() {
		GraphMatricesToolsPanel tools = ui.tablesGraphsPanel.graphMatricesPanel.toolsPanel;
		Vector<String> offered = new Vector<String>();
		for (int j = 0; j < tools.variableJList.getModel().getSize(); j++) {
			offered.add((String) tools.variableJList.getModel().getElementAt(j));
		}
		// Returned in Vector's bracketed, comma-separated form for comparison as a string.
		return offered.toString();
	}

	@Test
	public void graphMatricesOfEachTypeThroughTheTools() throws Exception {
		GraphMatricesDisplayPanel display = ui.tablesGraphsPanel.graphMatricesPanel.displayPanel;

		displayGraphs("Histogram matrix", "x", "colour", "flag");
		// The text column name is left out, while colour is still offered.
		assertEquals("[id, x, y, colour, flag, w0]", offeredVariables());
		assertEquals(3, display.histograms.graphPanels.size());
		assertEquals("colour", ((HistogramPanel) display.histograms.graphPanels.elementAt(1)).variableName);
		// For a histogram matrix, the copied picture is exactly as wide as the display panel.
		assertEquals(display.getWidth(), copiedImageWidth());

		// Scatterplots parse every value: numeric variables only
		displayGraphs("Scatterplot matrix", "x", "y", "flag");
		assertEquals("[id, x, y, flag, w0]", offeredVariables());
		assertEquals(6, display.scatterplots.graphPanels.size());
		assertTrue(display.scatterplots.graphPanels.elementAt(0) instanceof ScatterplotPanel);
		assertTrue(copiedImageWidth() > 0);

		// Box plots also read the bins: variables with bins only
		displayGraphs("Box plot matrix", "x", "y");
		assertEquals("[id, x, y, w0]", offeredVariables());
		// For box plots, the categorical variable combo box is enabled.
		assertTrue(ui.tablesGraphsPanel.graphMatricesPanel.toolsPanel.catVariableComboBox.isEnabled());
		assertEquals(2, display.boxPlots.graphPanels.size());
		assertTrue(display.boxPlots.graphPanels.elementAt(1) instanceof BoxPlotPanel);
		assertTrue(copiedImageWidth() > 0);
	}

	@Test
	public void displaysRecalculateAfterRowsAreRemoved() throws Exception {
		displaySummaryTable();
		displayGraphs("Histogram matrix", "x");
		BitSet hal = new BitSet();
		hal.set(7);
		// Removes hal, the red observation at index 7, while both displays are showing.
		ui.removeSelectedItems(hal);

		// The remaining red x values 2, 4 and 9 give mean 5 and a y sum of 100. Squared deviations
		// 9+1+16 = 26, and the square root of 26/2 is 3.606.
		assertArrayEquals(new String[] { "red", "3", "5", "100", "3.606" }, displayedRow(0));
		// The histogram populations for x must no longer hold index 7 and must cover the seven
		// remaining rows.
		Vector populations = ((HistogramPanel) ui.tablesGraphsPanel.graphMatricesPanel.displayPanel.histograms.graphPanels
				.elementAt(0)).populations;
		int count = 0;
		for (int i = 0; i < populations.size(); i++) {
			BitSet population = (BitSet) populations.elementAt(i);
			assertTrue(!population.get(7));
			count += population.cardinality();
		}
		assertEquals(7, count);
	}

	/** GROUPED_VALUES, all statistics but the mode, grouped on Group. */
	SummaryTable groupedValuesSummary(TraceisDataTable table) {
		String[] values = new String[ALL_STATISTICS.length];
		// Every statistic is computed on the same Value column.
		java.util.Arrays.fill(values, "Value");
		return new SummaryTable("Group", true, values, ALL_STATISTICS, table);
	}

	@Test
	public void summaryTableStatisticsAndPopulations() throws Exception {
		SummaryTable summary = groupedValuesSummary(parse(GROUPED_VALUES));
		summary.calculateTable();
		assertEquals("Mean (Value)", summary.getSummaryTableHeader()[2]);
		// For A (1, 3, 5): mean and median 3, minimum 1, maximum 5, sum 9. The variance is
		// (4+0+4)/2 = 4, giving standard deviation 2.
		assertArrayEquals(new String[] { "A", "3", "3", "3", "1", "5", "9", "4", "2" }, summary.getSummaryTableData()[0]);
		// For B (10, 20, 30): the variance is (100+0+100)/2 = 100, giving standard deviation 10.
		assertArrayEquals(new String[] { "B", "3", "20", "20", "10", "30", "60", "100", "10" }, summary.getSummaryTableData()[1]);
		// Populations hold the zero-based indexes of each group's observations.
		assertEquals("{0, 1, 5}", summary.getGroupOnPopulation()[0].toString());
		assertEquals("{2, 3, 4}", summary.getGroupOnPopulation()[1].toString());
	}

	@Test
	public void summaryTableAfterRemovalKeepsObservationNumbers() throws Exception {
		TraceisDataTable table = parse(GROUPED_VALUES);
		SummaryTable summary = groupedValuesSummary(table);
		summary.calculateTable();
		BitSet removed = new BitSet();
		removed.set(1);
		removed.set(2);
		removed.set(3);
		// Removes index 1 (A's value 3) and indexes 2 and 3 (B's values 10 and 20).
		table.removeObservations(removed);

		// The same object re-reads the table, as the display does after a removal
		summary.calculateTable();
		// A keeps 1 and 5: mean 3, sum 6. The variance is (4+4)/1 = 8, and its square root is
		// 2.828.
		assertArrayEquals(new String[] { "A", "2", "3", "3", "1", "5", "6", "8", "2.828" }, summary.getSummaryTableData()[0]);
		// A one-row group has no sample variance
		assertArrayEquals(new String[] { "B", "1", "30", "30", "30", "30", "30", "NaN", "NaN" }, summary.getSummaryTableData()[1]);
		// The surviving observations keep their original indexes rather than being renumbered.
		assertEquals("{0, 5}", summary.getGroupOnPopulation()[0].toString());
		assertEquals("{4}", summary.getGroupOnPopulation()[1].toString());
	}
}
