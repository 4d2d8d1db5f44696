/*
 * Tests the data-preparation screen end to end by loading small tables into one shared main window
 * and pressing its tool widgets. Each test writes a table to a temporary file, parses it and
 * passes it to the window with updateNewDataTable. Some tests first select or remove observations
 * through the window. Each then switches to a tab with showArea and drives the widgets on the
 * Swing event thread. Jobs that finish later are awaited by polling. The test then checks the data
 * table, the display table, the subset table or the status label.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Preparation area's jobs, each driven through the tools panel that TraceisUI hosts: open
 * (through the preview), sort, Search, Characterize, Remove, Clean, Transform, Segment and PCA.
 */
public class PreparationAreaTest {

	/**
	 * Eight observations of five tab-separated variables under a header row, indexed 0 to 7 from
	 * Ann to Hal; the smokers are Bob, Cid, Eve and Hal (1, 2, 4, 7).
	 */
	static final String PEOPLE = "Name\tAge\tSex\tSmoker\tWeight\nAnn\t23\tF\tno\t61.5\nBob\t35\tM\tyes\t80.2\n"
			+ "Cid\t41\tM\tyes\t77.0\nDee\t29\tF\tno\t58.3\nEve\t52\tF\tyes\t66.1\nFay\t38\tF\tno\t63.4\n"
			+ "Gus\t47\tM\tno\t90.8\nHal\t31\tM\tyes\t72.6\n";

	/**
	 * One window for the whole class, so every test begins by loading its own table to replace
	 * whatever the previous test left.
	 */
	static TraceisUI ui;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWindow() throws Exception {
		// Built on the event thread and awaited, so ui is set before any test runs.
		SwingUtilities.invokeAndWait(() -> ui = new TraceisUI());
	}

	/**
	 * The rule makes a fresh folder per test, so each call gets a new empty file and nothing
	 * carries over between tests.
	 */
	String write(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	/**
	 * Parses with the same call the other tests use (second argument 0) and returns the table so
	 * tests can compare it with the window's.
	 */
	TraceisDataTable open(String text) throws Exception {
		TraceisDataTable table = new TraceisDataParser().parseTable(write(text), 0);
		ui.updateNewDataTable(table);
		return table;
	}

	static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * Switches the preparation area to the named tab on the event thread and returns only once the
	 * switch is done.
	 */
	static void show(String tab) throws Exception {
		onEdt(() -> ui.showArea(ui.preparationPanel, tab));
	}

	/**
	 * Polls every 50 ms for up to 200 tries (about 10 s); if the condition is still false the
	 * assertion fails the test instead of hanging.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
		// An empty round trip through the event queue lets UI updates queued by the finished job
		// run before the test reads any widget.
		onEdt(() -> { });
	}

	/**
	 * Reads from the window's current table, so it reflects removals and added columns.
	 */
	static String[] column(String name) {
		return ui.getDataTable().getVariable(name);
	}

	@Test
	public void openThroughPreviewWithSpaceDelimiterAndNoHeader() throws Exception {
		// Space-delimited, with a first line a b c that becomes data once the no-header box is
		// ticked, giving 7 rows.
		String path = write("a b c\n1 2 x\n3 4 y\n5 6 x\n7 8 y\n9 10 x\n11 12 y\n");
		TraceisDataTablePreviewUI[] preview = new TraceisDataTablePreviewUI[1];
		// The array lets the lambda hand the preview back to the test thread.
		onEdt(() -> preview[0] = new TraceisDataTablePreviewUI(ui, path, ui.getKey().getVersion()));
		// okButton can still be null when the constructor returns, so the test waits until the
		// preview has built its controls.
		waitFor(() -> preview[0].okButton != null);
		assertTrue(preview[0].spaceRadioButton.isSelected());
		onEdt(() -> preview[0].noHeaderInFile.doClick());
		// Ticking the box starts a new parse; the test waits until parsing has stopped and the
		// first header is the generated name.
		waitFor(() -> !preview[0].parser.getIsParsing() && preview[0].table.getHeaderArray()[0].equals("Variable(1)"));
		onEdt(() -> preview[0].okButton.doClick());
		// The preview's own table object, not a copy, is expected to become the window's table.
		assertEquals(preview[0].table, ui.getDataTable());
		assertArrayEquals(new String[] { "Variable(1)", "Variable(2)", "Variable(3)" }, ui.getDataTable().getHeaderArray());
		assertEquals(7, ui.preparationPanel.displayTable.getRowCount());
		assertEquals("a", ui.preparationPanel.displayTable.getValueAt(0, 0));
		// The eighth preparation tab is expected to be enabled once a table is open.
		assertTrue(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(7));
	}

	@Test
	public void sortByColumnKeepsTheSelectionOnItsObservation() throws Exception {
		open(PEOPLE);
		BitSet bob = new BitSet();
		bob.set(1);
		// Bob (index 1) is selected before sorting so the mapping can be checked against him.
		ui.updateSelectedItems(bob);
		JTableHeader header = ui.preparationPanel.displayTable.getTableHeader();
		onEdt(() -> {
			Rectangle age = header.getHeaderRect(1);
			// A single click 2 px inside the Age header cell (view column 1); the arguments are
			// source, id, time, modifiers, x, y, click count and popup flag.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, age.x + 2, 5, 1, false));
		});
		String[] names = new String[8];
		for (int i = 0; i < 8; i++)
			names[i] = (String) ui.preparationPanel.displayTable.getValueAt(i, 0);
		// Ascending by Age: 23 Ann, 29 Dee, 31 Hal, 35 Bob, 38 Fay, 41 Cid, 47 Gus, 52 Eve.
		assertArrayEquals(new String[] { "Ann", "Dee", "Hal", "Bob", "Fay", "Cid", "Gus", "Eve" }, names);
		// tableIndex maps a display row to its observation index: Bob now shows on row 3 and is
		// still observation 1.
		assertEquals(1, ui.preparationPanel.tableIndex[3]);
	}

	@Test
	public void searchSelectsRowsAndTheStatusAndSubsetFollow() throws Exception {
		open(PEOPLE);
		BitSet ann = new BitSet();
		ann.set(0);
		// Ann is removed before searching, leaving 7 observations.
		ui.removeSelectedItems(ann);
		show(TraceisPreparationPanel.SEARCH);
		SearchToolsPanel search = ui.preparationPanel.searchPanel.searchToolsPanel;
		onEdt(() -> {
			search.searchTerms.get(0).variableComboBox.setSelectedItem("Smoker");
			search.searchTerms.get(0).valueTextField.setText("yes");
			// Ticking this box makes the search also write a 0/1 column named by variableName.
			search.newVariableCheckBox.doClick();
			search.variableName.setText("Smk");
			search.searchButton.doClick();
		});
		// The search finishes later, so the test polls for the four smokers.
		waitFor(() -> ui.getDataTable().getSelectedItems().cardinality() == 4);
		// Selected indices keep the original numbering (Bob 1, Cid 2, Eve 4, Hal 7), while the Smk
		// column covers only the 7 kept rows Bob to Hal, giving 1,1,0,1,0,0,1.
		assertEquals("{1, 2, 4, 7}", ui.getDataTable().getSelectedItems().toString());
		assertEquals("Search resulted in 4 observations", ui.statusLabel.getText());
		// One subset-table row per selected observation.
		assertEquals(4, ui.traceisSubsetPanel.subsetTable.getRowCount());
		// the removed Ann stays removed
		assertArrayEquals(new String[] { "1", "1", "0", "1", "0", "0", "1" }, column("Smk"));
		// Ann stays out of the display.
		assertEquals(7, ui.preparationPanel.displayTable.getRowCount());
	}

	@Test
	public void characterizeShowsTypeScaleRolesAndBins() throws Exception {
		open(PEOPLE);
		show(TraceisPreparationPanel.CHARACTERIZE);
		CharacterizeToolsPanel characterize = ui.preparationPanel.characterizePanel.characterizeToolsPanel;
		// Selecting a variable in the list fills the type, scale, role and bin fields for it.
		onEdt(() -> characterize.variableJList.setSelectedValue("Age", false));
		assertEquals(VariableMetaData.CONTINUOUS, characterize.typeComboBox.getSelectedItem());
		assertEquals(VariableMetaData.INTERVAL, characterize.scaleComboBox.getSelectedItem());
		assertTrue(characterize.descriptorCheckBox.isSelected());
		// Ages run from 23 to 52; the bins are expected to span 20 to 55.
		assertEquals("20", characterize.fromTextFields[0].getText());
		assertEquals("55", characterize.toTextFields[characterize.toTextFields.length - 1].getText());
	}

	@Test
	public void removeSelectedObservationsThenAVariable() throws Exception {
		open(PEOPLE);
		BitSet smokers = new BitSet();
		smokers.set(1);
		smokers.set(2);
		smokers.set(4);
		smokers.set(7);
		// Selects the four smokers, the rows the Remove job will drop.
		ui.updateSelectedItems(smokers);
		show(TraceisPreparationPanel.REMOVE);
		// Remove is expected to sit at tab index 3.
		assertEquals(3, ui.preparationPanel.preparationTabbedPanel.getSelectedIndex());
		// With the default mode the button removes the selected observations.
		onEdt(() -> ui.preparationPanel.removePanel.removeToolsPanel.removeButton.doClick());
		assertArrayEquals(new String[] { "Ann", "Dee", "Fay", "Gus" }, column("Name"));
		assertEquals(4, ui.preparationPanel.displayTable.getRowCount());
		// With the selected rows gone, the subset table is expected to be empty.
		assertEquals(0, ui.traceisSubsetPanel.subsetTable.getRowCount());
		onEdt(() -> {
			RemoveToolsPanel remove = ui.preparationPanel.removePanel.removeToolsPanel;
			// Switches the tool to removing variables; Weight is the last column.
			remove.variableRadioButton.doClick();
			remove.variablesJList.setSelectedValue("Weight", false);
			remove.removeButton.doClick();
		});
		assertArrayEquals(new String[] { "Name", "Age", "Sex", "Smoker" }, ui.getDataTable().getHeaderArray());
		assertEquals(4, ui.preparationPanel.displayTable.getColumnCount());
	}

	@Test
	public void cleanRemovesAndReplacesValuesAfterEarlierRemovals() throws Exception {
		// Score holds a blank (b) and a non-number x (c); Grade holds a blank for d.
		open("Name\tScore\tGrade\na\t1\t1\nb\t\t2\nc\tx\t1\nd\t4\t\ne\t5\t2\nf\t6\t1\n");
		BitSet first = new BitSet();
		first.set(0);
		// Row a is removed first, so the cleaning runs on b to f.
		ui.removeSelectedItems(first);
		show(TraceisPreparationPanel.CLEAN);
		assertEquals(4, ui.preparationPanel.preparationTabbedPanel.getSelectedIndex());
		onEdt(() -> {
			CleanToolsPanel clean = ui.preparationPanel.cleanPanel.cleanToolsPanel;
			clean.variableJList.setSelectedValue("Score", false);
			// With only the non-numeric option ticked, the rows of b (blank Score) and c (Score x)
			// are both expected to go.
			clean.handleNonNumericCheckBox.doClick();
			clean.updateButton.doClick();
		});
		// Only d, e and f remain, and Score is then marked numeric.
		assertArrayEquals(new String[] { "4", "5", "6" }, column("Score"));
		assertTrue(ui.getDataTable().getMetaData("Score").getIsNumeric());
		assertEquals(3, ui.preparationPanel.displayTable.getRowCount());
		onEdt(() -> {
			CleanToolsPanel clean = ui.preparationPanel.cleanPanel.cleanToolsPanel;
			clean.variableJList.setSelectedValue("Grade", false);
			clean.handleNonNumericCheckBox.doClick();
			clean.handleMissingCheckBox.doClick();
			clean.replaceMissingRadioButton.doClick();
			clean.replaceWithField.setText("0");
			clean.updateButton.doClick();
		});
		// After the Grade run the row of d, whose Grade was blank, is expected to be gone, leaving
		// e and f.
		assertArrayEquals(new String[] { "e", "f" }, column("Name"));
		assertArrayEquals(new String[] { "2", "1" }, column("Grade"));
	}

	@Test
	public void transformAddsOneNewColumnWithoutInfinity() throws Exception {
		// EX's w0 column has 0 in its first row, the case this test watches.
		open(PreparationRulesTest.EX);
		show(TraceisPreparationPanel.TRANSFORM);
		TransformToolsPanel transform = ui.preparationPanel.transformPanel.transformToolsPanel;
		onEdt(() -> {
			transform.transformationTypeCombo.setSelectedItem(TransformToolsPanel.AGGREGATION);
			transform.variableJList.setSelectedValue("w0", false);
			// The item text is a division sign between Constant and w0.
			transform.transformationCombo.setSelectedItem("Constant \u00F7 w0");
			transform.newVariableField.setText("inv");
			transform.transformButton.doClick();
		});
		assertEquals("inv", ui.getDataTable().getHeaderArray()[7]);
		// The first row of w0 is 0 and its result is blank rather than infinity; the rest follow
		// 1/w0, e.g. 1/3 shows as 0.3333.
		assertArrayEquals(new String[] { "", "0.3333", "1", "0.5", "0.2", "0.1667", "0.5", "0.25" }, column("inv"));
		assertEquals(8, ui.preparationPanel.displayTable.getColumnCount());
	}

	@Test
	public void segmentMakesADiverseSubsetAndARandomDummy() throws Exception {
		open(PEOPLE);
		BitSet ann = new BitSet();
		ann.set(0);
		// Ann is removed first, so segmentation works on 7 observations.
		ui.removeSelectedItems(ann);
		show(TraceisPreparationPanel.SEGMENT);
		onEdt(() -> {
			SegmentToolsPanel segment = ui.preparationPanel.segmentPanel.segmentToolsPanel;
			segment.diverseRadioButton.doClick();
			// The first two variables are used to pick 3 diverse observations.
			segment.variableJList.setSelectionInterval(0, 1);
			segment.nosObservationsSpinner.setValue(3);
			segment.segmentButton.doClick();
		});
		// Keeping a subset cuts the table's index to 3 rows; the job finishes later, so the test
		// polls.
		waitFor(() -> ui.getDataTable().getIndex().length == 3);
		// the tools are built anew: random, one observation of the three kept, as a dummy
		onEdt(() -> {
			SegmentToolsPanel segment = ui.preparationPanel.segmentPanel.segmentToolsPanel;
			// Rather than keeping a subset, this option adds a 0/1 column; with the 3 kept rows,
			// one is expected to be marked.
			segment.segmentOptionsComboBox.setSelectedItem(SegmentToolsPanel.GENERATE_DUMMY_VARIABLE);
			segment.segmentNameField.setText("Seg");
			segment.segmentButton.doClick();
		});
		waitFor(() -> ui.getDataTable().getHeaderArray().length == 6);
		String[] dummy = column("Seg");
		java.util.Arrays.sort(dummy);
		// Sorted because which row is picked is random.
		assertArrayEquals(new String[] { "0", "0", "1" }, dummy);
		assertEquals(3, ui.preparationPanel.displayTable.getRowCount());
	}

	@Test
	public void aTableOfLabelsOnlyOpensWithNoHistogramAndNoPCAVariable() throws Exception {
		// Two text-only columns, so no variable is numeric.
		open("Name\tCity\nAnn\tOslo\nBob\tRome\nCid\tLima\nDee\tBern\nEve\tKiev\nFay\tNice\n");
		show(TraceisPreparationPanel.PCA);
		// The subset table is expected to show two columns.
		assertEquals(2, ui.traceisSubsetPanel.subsetTable.getColumnCount());
		// With no numeric variable, the PCA list is empty.
		assertEquals(0, ui.preparationPanel.pcaPanel.pcaToolsPanel.variableJList.getModel().getSize());
	}

	@Test
	public void pcaShowsEigenvaluesAndAddsScoreColumns() throws Exception {
		// PCA_PAIRS has correlation 0.8 between P and Q (worked in PreparationRulesTest).
		open(PreparationRulesTest.PCA_PAIRS);
		show(TraceisPreparationPanel.PCA);
		// Held so the test can tell when the panel has been replaced.
		PCAToolsPanel clicked = ui.preparationPanel.pcaPanel.pcaToolsPanel;
		onEdt(() -> {
			PCAToolsPanel pca = clicked;
			pca.variableJList.setSelectionInterval(0, 1);
			pca.rotateFactorsCheckBox.setSelected(true);
			pca.generateScoresCheckBox.setSelected(true);
			pca.displayButton.doClick();
		});
		// the tools panel is built anew once the columns are added and the table updated
		waitFor(() -> ui.preparationPanel.pcaPanel.pcaToolsPanel != clicked);
		// Two component columns and two rotated ones are appended after P and Q.
		assertArrayEquals(new String[] { "P", "Q", "PC-1", "PC-2", "PC-1(rot)", "PC-2(rot)" }, ui.getDataTable().getHeaderArray());
		// PC-1 = (zP + zQ)/sqrt 2 on standardised values; e.g. row 1: (-1.265 - 0.632)/1.414 =
		// -1.342.
		assertArrayEquals(new String[] { "-1.342", "-1.342", "0.4472", "0.4472", "1.789" }, column("PC-1"));
		String shown = "";
		// Joins the display's texts with "|", taking a JLabel directly or the first child label of
		// a panel, so neighbouring cells can be matched in one string.
		for (java.awt.Component cell : ui.preparationPanel.pcaPanel.pcaDisplayPanel.getComponents())
			if (cell instanceof JLabel)
				shown += ((JLabel) cell).getText() + "|";
			else
				shown += ((JLabel) ((javax.swing.JPanel) cell).getComponent(0)).getText().trim() + "|";
		// Eigenvalues 1.8 and 0.2 of the correlation matrix give 90% and 10% of the total 2; the
		// message shows the joined text on failure.
		assertTrue(shown, shown.contains("|1.8|0.2|") && shown.contains("|90%|10%|") && shown.contains("Rotated factors:"));
		// Tab index 3 is expected to stay enabled after PCA.
		assertTrue(ui.preparationPanel.preparationTabbedPanel.isEnabledAt(3));
	}
}
