/*
 * Runs the main window through opening, selecting, removing and saving a table, through the
 * prevent-delete flag, the t table and two command-line utilities. A single TraceisUI is built
 * once on the event thread and shared by every test. Each test that needs data opens PEOPLE again,
 * so it does not rely on what an earlier test did to the window.
 */
package Traceis2008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's jobs: opening a table, a selection reaching the shared subset panel, saving
 * the table, the edition key, and the command-line utilities.
 */
public class MainWindowTest {

	/**
	 * Bob, Cid, Eve and Hal, rows 1, 2, 4 and 7, are the smokers used by the selection tests.
	 */
	static final String PEOPLE = "Name\tAge\tSex\tSmoker\tWeight\nAnn\t23\tF\tno\t61.5\nBob\t35\tM\tyes\t80.2\n"
			+ "Cid\t41\tM\tyes\t77.0\nDee\t29\tF\tno\t58.3\nEve\t52\tF\tyes\t66.1\nFay\t38\tF\tno\t63.4\n"
			+ "Gus\t47\tM\tno\t90.8\nHal\t31\tM\tyes\t72.6\n";

	static TraceisUI ui;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWindow() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ui = new TraceisUI();
			}
		});
	}

	TraceisDataTable open(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		// The table is parsed with the version of the window's own key.
		TraceisDataTable table = new TraceisDataParser().parseTable(file.getPath(), ui.getKey().getVersion());
		ui.updateNewDataTable(table);
		return table;
	}

	@Test
	public void openedTableReachesAreasAndSubsetPanel() throws Exception {
		TraceisDataTable table = open(PEOPLE);
		assertEquals(table, ui.getDataTable());
		assertEquals(8, table.getNosObservations());
		assertEquals(5, ui.traceisSubsetPanel.subsetTable.getColumnCount());
		assertTrue(ui.dataMenus[0].isEnabled());
		assertTrue(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(3));
	}

	@Test
	public void selectionReachesSubsetPanel() throws Exception {
		open(PEOPLE);
		BitSet smokers = new BitSet();
		smokers.set(1);
		smokers.set(2);
		smokers.set(4);
		smokers.set(7);
		ui.updateSelectedItems(smokers);
		assertEquals(smokers, ui.getDataTable().getSelectedItems());
		// Four smokers are selected, and Bob, row 1, is the first of them to appear in the subset
		// table.
		assertEquals(4, ui.traceisSubsetPanel.subsetTable.getRowCount());
		assertEquals("Bob", ui.traceisSubsetPanel.subsetTable.getValueAt(0, 0));
	}

	@Test
	public void removedRowsAreLeftOutOfTheSavedTable() throws Exception {
		open(PEOPLE);
		BitSet smokers = new BitSet();
		smokers.set(1);
		smokers.set(2);
		smokers.set(4);
		smokers.set(7);
		// Once the four smokers are removed, none of the selected rows is left to show in the
		// subset panel.
		ui.removeSelectedItems(smokers);
		assertEquals(0, ui.traceisSubsetPanel.subsetTable.getRowCount());
		File saved = new File(folder.getRoot(), "out.txt");
		ui.getDataTable().saveTable(saved.getPath(), ui);
		TraceisDataTable reread = new TraceisDataParser().parseTable(saved.getPath(), 0);
		// Ann, Dee, Fay and Gus remain, so Dee is the second name and Gus's weight of 90.8 is the
		// fourth.
		assertEquals(4, reread.getNosObservations());
		assertEquals("Dee", reread.getVariable("Name")[1]);
		assertEquals("90.8", reread.getVariable("Weight")[3]);
	}

	@Test
	public void modelsPreventDeletingUntilNewTable() throws Exception {
		open(PEOPLE);
		// With the flag set, the update must disable tabs 3, 4 and 6.
		ui.setpreventDeleteFlag(true);
		ui.updateDataTable();
		assertFalse(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(3));
		assertFalse(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(4));
		assertFalse(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(6));
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ui.showArea(ui.preparationPanel, TraceisPreparationPanel.OPEN);
				ui.showArea(ui.preparationPanel, TraceisPreparationPanel.REMOVE);
			}
		});
		// Even after REMOVE was requested, tab 0 must still be the selected tab.
		assertEquals(0, ui.preparationPanel.preparationTabbedPanel.getSelectedIndex());
		open(PEOPLE);
		// Opening a new table must enable tab 6 again.
		assertTrue(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(6));
	}

	@Test
	public void tPValues() {
		StatisticalTables tables = ui.getStatisticalTables();
		// With one degree of freedom the two-sided p at t = 1 is 0.5, and with 10 degrees of
		// freedom 2.228 is the two-sided 5% critical value.
		assertEquals(0.5, tables.getPValueFromTTAble(1, 1.0), 1e-9);
		assertEquals(0.05, tables.getPValueFromTTAble(10, 2.228), 1e-3);
		assertEquals(1.0, tables.getPValueFromTTAble(3, 0.0), 1e-9);
		assertEquals(0.0, tables.getPValueFromTTAble(3, Double.POSITIVE_INFINITY), 0.0);
		// Zero degrees of freedom must give NaN rather than a number.
		assertTrue(Double.isNaN(tables.getPValueFromTTAble(0, 2.0)));
	}

	@Test
	public void commandLineUtilities() throws Exception {
		File in = folder.newFile();
		File out = new File(folder.getRoot(), "t.txt");
		Files.write(in.toPath(), "id,x,y\no1,1,2\no2,3,4\n".getBytes());
		FileUtils.translate(in.getPath(), out.getPath(), ",");
		List<String> lines = Files.readAllLines(out.toPath());
		// translate writes the table transposed: the first row lists the observation names, and
		// each variable becomes a row.
		assertEquals("Observation Names,o1,o2", lines.get(0));
		assertEquals("y,2,4", lines.get(2));

		Files.write(in.toPath(), "a,b,c\n1,x,5\n1,y,6\n1,x,7\n2,y,8\n".getBytes());
		RemoveVariables.processTable(1, in.getPath(), ",", out.getPath());
		lines = Files.readAllLines(out.toPath());
		// In the output, column a is gone and every field is followed by the separator.
		assertEquals("b,c,", lines.get(0));
		assertEquals("x,5,", lines.get(1));
	}
}
