/*
 * Drives the Grouping area end to end on a visible main window. Each test writes a small
 * tab-separated table to a temporary file, loads it through the parser into the UI, works a tools
 * panel's controls on the event thread, then polls until the result's display panel appears. It
 * then checks the display, the data table's selection and any added column. Swing work goes
 * through edt, which runs a Callable with invokeAndWait and hands back its value, and waitFor
 * repeats such a check until it holds. Mouse input is synthetic events dispatched straight to a
 * component, and setUp and tearDown give each test its own window.
 */
package Traceis2008;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Grouping area as the main window joins it: clustering, associative rules and decision trees
 * driven through their tools panels, read from their displays and the data table.
 */
public class GroupingAreaTest {

	/**
	 * Two groups of three points, a, b, c near (1,1) and d, e, f near (8,8); the selection checks
	 * treat a..f as observations 0..5.
	 */
	static final String TWO_GROUPS = "Name\tX\tY\na\t1\t1\nb\t2\t1\nc\t1\t2\nd\t8\t8\ne\t9\t8\nf\t8\t9\n";
	// TWO_GROUPS after a first row z, removed before clustering: a..f are observations 1..6
	static final String TWO_GROUPS_AND_Z = "Name\tX\tY\nz\t5\t5\na\t1\t1\nb\t2\t1\nc\t1\t2\nd\t8\t8\ne\t9\t8\nf\t8\t9\n";
	/**
	 * Rows 1-3 hold both items, rows 4 and 6 neither, row 5 bread only. So Bread = yes in 4 of 6
	 * rows and both in 3: support 3/6 = 0.5, confidence of Bread→Butter 3/4 = 0.75, lift 0.75 /
	 * (3/6) = 1.5, as the rules test expects.
	 */
	static final String BASKETS = "Id\tBread\tButter\n1\tyes\tyes\n2\tyes\tyes\n3\tyes\tyes\n4\tno\tno\n5\tyes\tno\n6\tno\tno\n";
	/**
	 * Size (1-2 against 8-9) and colour (red against green or yellow) each part the three
	 * cherries, rows 0-2, from the three melons, rows 3-5.
	 */
	static final String FRUIT = "Size\tColour\tFruit\n1\tred\tcherry\n2\tred\tcherry\n1\tred\tcherry\n8\tgreen\tmelon\n9\tgreen\tmelon\n8\tyellow\tmelon\n";

	/**
	 * Replaced by setUp before each test, so no state carries over between tests.
	 */
	TraceisUI ui;
	/**
	 * The window's own grouping panel; the tests read and reset its package-private fields
	 * directly.
	 */
	TraceisGroupingPanel grouping;

	@Before
	public void setUp() throws Exception {
		// The window is built and shown on the event thread, so its components get real sizes; the
		// hierarchical test waits for a nonzero width and the rules and tree tests wait for
		// isShowing.
		SwingUtilities.invokeAndWait(() -> {
			ui = new TraceisUI();
			ui.traceisUIFrame.setVisible(true);
		});
		grouping = ui.groupingPanel;
	}

	@After
	public void tearDown() throws Exception {
		// Disposes the test's window on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> ui.traceisUIFrame.dispose());
	}

	/**
	 * The tab argument is one of TraceisGroupingPanel's tab-title constants, which showArea
	 * selects.
	 */
	void open(String content, String tab) throws Exception {
		File file = File.createTempFile("grouping", ".txt");
		file.deleteOnExit();
		// Closing the writer before parsing makes sure the whole content is on disk when the
		// parser reads the file.
		try (FileWriter w = new FileWriter(file)) { w.write(content); }
		ui.updateNewDataTable(new TraceisDataParser().parseTable(file.getPath(), 0));
		SwingUtilities.invokeAndWait(() -> ui.showArea(grouping, tab));
	}

	/**
	 * A lambda cannot assign a local variable, so the result travels out through a one-element
	 * array. Checked exceptions are wrapped in RuntimeException because Runnable cannot throw
	 * them. The cast to T is unchecked, so a wrong type only fails where the caller uses the
	 * value.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
		return (T) r[0];
	}

	/**
	 * Checks the condition on the event thread every 50 ms and fails with "timed out" once 20 s
	 * have passed without it holding.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!edt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// An empty invokeAndWait runs after every event already queued, so any work posted up to
		// this point finishes before the test reads state.
		edt(() -> null);
	}

	/**
	 * No modifiers, click count 1, not a popup trigger; the event goes to c's own listeners
	 * without a real pointer or any window focus.
	 */
	static void press(JComponent c, int x, int y, int id) throws Exception {
		edt(() -> { c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false)); return null; });
	}

	static BitSet bits(int... i) {
		BitSet b = new BitSet();
		for (int k : i) b.set(k);
		return b;
	}

	/**
	 * A copy is taken on the event thread, so later selection changes do not alter the value the
	 * test compares.
	 */
	BitSet selection() throws Exception {
		return edt(() -> (BitSet) ui.getDataTable().getSelectedItems().clone());
	}

	/** Selects all variables, picks a method and clicks Cluster, optionally saving clusters under a name. */
	void cluster(String method, boolean name) throws Exception {
		// Method "k" picks k-means, "fuzzy" fuzzy k-means, "gower" k-means with Gower distance,
		// "single" single linkage and "manhattan" the Manhattan distance; any other string leaves
		// the panel's settings as they are.
		ClusteringToolsPanel t = grouping.clusteringToolsPanel;
		edt(() -> {
			t.variableJList.setSelectionInterval(0, t.variableJList.getModel().getSize() - 1);
			if (method.equals("k")) t.kMeansRadioButton.doClick();
			if (method.equals("fuzzy")) t.fuzzyKMeansRadioButton.doClick();
			if (method.equals("gower")) {
				t.kMeansRadioButton.doClick();
				t.distanceComboBox.setSelectedItem(ClusteringToolsPanel.GOWER);
			}
			if (method.equals("single")) t.linkageComboBox.setSelectedItem(ClusteringToolsPanel.SINGLE_LINKAGE);
			if (method.equals("manhattan")) t.distanceComboBox.setSelectedItem(ClusteringToolsPanel.MANHATTEN);
			if (name) t.saveClusterCheckBox.doClick();
			// Clearing the field makes the wait below end only on this run's display, since
			// updateClusteringDisplay assigns a new panel each time.
			grouping.clusteringDisplayPanel = null;
			t.clusterButton.doClick();
			return null;
		});
		waitFor(() -> grouping.clusteringDisplayPanel != null);
	}

	String[] column(String name) throws Exception {
		return edt(() -> ui.getDataTable().getVariable(name));
	}

	/** a, b, c in one cluster, d, e, f in the other */
	static void assertTwoClustersOfThree(String[] c) {
		// One list comparison asserts that b and c share a's label and e and f share d's; the next
		// lines require the two labels to differ and begin with "Cluster ".
		assertEquals(Arrays.asList(c[0], c[0], c[3], c[3]), Arrays.asList(c[1], c[2], c[4], c[5]));
		assertNotEquals(c[0], c[3]);
		assertTrue(c[0].startsWith("Cluster "));
	}

	@Test
	public void hierarchicalClusteringDrawsSelectsZoomsAndAddsAColumnSeenElsewhere() throws Exception {
		open(TWO_GROUPS, TraceisGroupingPanel.CLUSTERING);
		// With the save check box clicked, the run writes a "Clusters" column into the data table.
		cluster("single", true);
		ClusteringDisplayPanel d = grouping.clusteringDisplayPanel;
		// the cut-off (0.3) lies between 0.125 and 1.152: two clusters of three
		waitFor(() -> d.clusterRectangles != null && d.getWidth() > 0);
		assertTwoClustersOfThree(column("Clusters"));
		// the other areas were told: kNN offers the new column as a response
		javax.swing.JComboBox response = ui.predictionPanel.kNNPanel.toolsPanel.responseComboBox;
		boolean listed = false;
		for (int i = 0; i < response.getItemCount(); i++) listed |= "Clusters".equals(response.getItemAt(i));
		assertTrue(listed);

		// a and b join at 0.125, as c does with them: one box, not a box inside a box
		assertEquals(new HashSet<>(Arrays.asList("Cluster 1", "Cluster 2")), new HashSet<>(Arrays.asList(column("Clusters"))));
		assertEquals(2, (int) edt(() -> d.clusterRectangles.size()));
		// clusterRectangles and clusterBitSetPopulatation are read as parallel vectors: the box at
		// the index of the population {0,1,2} is the one pressed.
		Rectangle r = edt(() -> (Rectangle) d.clusterRectangles.elementAt(d.clusterBitSetPopulatation.indexOf(bits(0, 1, 2))));
		press(d, r.x + 2, r.y + 2, MouseEvent.MOUSE_PRESSED);
		assertEquals(bits(0, 1, 2), selection());

		// dragging the cut-off below 0.125 rewrites the column: six clusters of one
		Rectangle box = edt(() -> d.cutOffBoxRectangle);
		// The drag starts at the centre of the cut-off box and ends a quarter of xUnitDistance
		// pixels to the right.
		int x = box.x + box.width / 2, y = box.y + box.height / 2, to = x + (int) (0.25 * d.xUnitDistance);
		press(d, x, y, MouseEvent.MOUSE_PRESSED);
		press(d, to, y, MouseEvent.MOUSE_DRAGGED);
		// The panel's dendrogram writes its cluster column when painted, so painting between drag
		// and release lets the column follow the dragged cut-off.
		edt(() -> { d.paintImmediately(0, 0, d.getWidth(), d.getHeight()); return null; });
		press(d, to, y, MouseEvent.MOUSE_RELEASED);
		// Six distinct labels for six rows means each point is now its own cluster.
		assertEquals(6, new HashSet<>(Arrays.asList(column("Clusters"))).size());

		int width = edt(() -> d.getPreferredSize().width);
		// Per TraceisGroupingPanel, the toolbar calls updateZoom when the zoom changes, which
		// re-lays out the clustering display, so 200% doubles its preferred width.
		edt(() -> { ui.traceisToolBar.zoomCombo.setSelectedItem("200%"); return null; });
		assertEquals(2 * width, (int) edt(() -> d.getPreferredSize().width));
	}

	@Test
	public void kMeansShowsCentroidsAndCountsAndACountSelectsItsCluster() throws Exception {
		open(TWO_GROUPS, TraceisGroupingPanel.CLUSTERING);
		cluster("k", false);
		ClusteringDisplayPanel d = grouping.clusteringDisplayPanel;
		// Collects the text of the first label in each non-empty child panel, separated by "|".
		String texts = edt(() -> {
			StringBuilder b = new StringBuilder();
			for (java.awt.Component p : d.getComponents())
				if (p instanceof javax.swing.JPanel && ((javax.swing.JPanel) p).getComponentCount() > 0)
					b.append(((JLabel) ((javax.swing.JPanel) p).getComponent(0)).getText()).append('|');
			return b.toString();
		});
		// The centroids are (1+2+1)/3 = 1.333 for X and Y of a, b, c, and (8+9+8)/3 = 8.333 for d,
		// e, f.
		assertTrue(texts, texts.contains("1.333|1.333|") && texts.contains("8.333|8.333|"));
		assertEquals("3", d.kMeansCounts[0].getText());
		assertEquals("3", d.kMeansCounts[1].getText());
		// Which group becomes cluster 0 is not fixed, so either set of three is accepted.
		press(d.kMeansCounts[0], 2, 2, MouseEvent.MOUSE_PRESSED);
		BitSet s = selection();
		assertTrue(s.equals(bits(0, 1, 2)) || s.equals(bits(3, 4, 5)));
		assertTrue("the printed page holds the table", darkPixelsOnPrintPage(d) > 100);
		// the first run ends once its progress window closes; Gower grows with the Euclidean
		// distance here, so it finds the same two groups
		waitFor(() -> !grouping.clusteringToolsPanel.timer.isRunning());
		cluster("gower", false);
		assertEquals("3", grouping.clusteringDisplayPanel.kMeansCounts[0].getText());
	}

	/** 40 columns that each hold 0, 1, 2, 10, 11, 12: the first and fourth rows lie 33.33 apart. */
	@Test
	public void hierarchicalDistancesAboveThirtyThreeKeepTheirValue() throws Exception {
		StringBuilder text = new StringBuilder("Name");
		for (int j = 0; j < 40; j++) text.append("\tV" + j);
		for (int v : new int[] { 0, 1, 2, 10, 11, 12 }) {
			text.append("\nr" + v);
			for (int j = 0; j < 40; j++) text.append("\t" + v);
		}
		// The trailing newline ends the last row as in the other fixtures.
		open(text + "\n", TraceisGroupingPanel.CLUSTERING);
		cluster("manhattan", false);
		assertEquals(33.333, grouping.clusteringDisplayPanel.clustering.originalDistances.get(0, 3), 0.001);
	}

	/** Draws the display's print page on a white letter page; counts its dark (text) pixels. */
	static int darkPixelsOnPrintPage(ClusteringDisplayPanel d) throws Exception {
		// 612 by 792 is a letter page in points, the paper a new PageFormat describes.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			Graphics g = page.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 612, 792);
			d.print(g, new PageFormat(), 0);
			g.dispose();
			return null;
		});
		int dark = 0;
		for (int x = 0; x < 612; x++)
			for (int y = 0; y < 792; y++)
				if ((page.getRGB(x, y) & 0xff) < 64) dark++;
		return dark;
	}

	@Test
	public void associativeRulesListTheRulesAndARowClickSelectsItsPopulation() throws Exception {
		open(BASKETS, TraceisGroupingPanel.ASSOCIATIVE_RULES);
		AssociativeRulesToolsPanel t = grouping.associativeRulesToolsPanel;
		edt(() -> {
			t.variableJList.setSelectionInterval(0, t.variableJList.getModel().getSize() - 1);
			// The spinner is set before Display so the table below holds these four rules.
			t.minimumSupportSpinner.setValue(1);
			t.displayButton.doClick();
			return null;
		});
		waitFor(() -> grouping.associativeRulesDisplayPanel != null);
		AssociativeRulesDisplayPanel d = grouping.associativeRulesDisplayPanel;
		String[][] rows = d.tableData;
		assertEquals(Arrays.asList("IF-part", "THEN-part", "Count", "Support", "Confidence", "Lift"), Arrays.asList(d.tableHeader));
		assertEquals(4, rows.length);
		String all = "";
		for (String[] row : rows) all += String.join(",", row) + ";";
		// Butter = yes is in 3 rows, all with bread: confidence 1, lift 1 / (4/6) = 1.5. Bread =
		// no holds in 2 rows, both without butter: support 2/6 = 0.3333, confidence 1, lift 1 /
		// (3/6) = 2; Butter = no holds in 3 rows, giving confidence 2/3 = 0.6667.
		assertTrue(all, all.contains("Butter = yes,Bread = yes,3,0.5,1,1.5;"));
		assertTrue(all, all.contains("Bread = yes,Butter = yes,3,0.5,0.75,1.5;"));
		assertTrue(all, all.contains("Bread = no,Butter = no,2,0.3333,1,2;"));
		assertTrue(all, all.contains("Butter = no,Bread = no,2,0.3333,0.6667,2;"));

		// getCellRect only gives usable coordinates once the table is laid out on screen.
		waitFor(() -> d.associativeRulesDisplayTable.isShowing());
		Rectangle r = edt(() -> d.associativeRulesDisplayTable.getCellRect(0, 0, true));
		press(d.associativeRulesDisplayTable, r.x + 2, r.y + 2, MouseEvent.MOUSE_CLICKED);
		// Rule order is not fixed: a first rule on "yes" covers rows 0-2, one on "no" covers rows
		// 3 and 5, the two baskets with neither item.
		BitSet expected = rows[0][0].contains("yes") ? bits(0, 1, 2) : bits(3, 5);
		assertEquals(expected, selection());
		assertEquals(0, d.selectedRow);
	}

	/** Picks the tree's variables and response, a minimum node size, clicks Display. */
	DecisionTreeDisplayPanel tree(String[] descriptors, int minimumSize) throws Exception {
		DecisionTreeToolsPanel t = grouping.decisionTreeToolsPanel;
		edt(() -> {
			// Clearing first, then adding one index per name, leaves only the named descriptors
			// selected.
			t.variableJList.clearSelection();
			for (String v : descriptors) {
				for (int i = 0; i < t.variableJList.getModel().getSize(); i++)
					if (v.equals(t.variableJList.getModel().getElementAt(i))) t.variableJList.addSelectionInterval(i, i);
			}
			t.responseComboBox.setSelectedItem("Fruit");
			t.minimumNodeSizeSpinner.setValue(minimumSize);
			// Cleared so the wait ends only on this run's display.
			grouping.decisionTreeDisplayPanel = null;
			t.displayButton.doClick();
			return null;
		});
		waitFor(() -> grouping.decisionTreeDisplayPanel != null);
		return grouping.decisionTreeDisplayPanel;
	}

	@Test
	public void decisionTreeIsDrawnAndANodeClickSelectsItsObservations() throws Exception {
		open(FRUIT, TraceisGroupingPanel.DECISION_TREES);
		DecisionTreeDisplayPanel d = tree(new String[] {"Size", "Colour"}, 2);
		DecisionTree.Node root = d.decisionTree.getRootNode();
		// The root holds all six rows, three of each fruit.
		assertEquals("cherry (3/6)", root.getSummary());
		// Three nodes: the root and its two pure leaves.
		assertEquals(3, d.nodes.size());
		// Size < 8 and Colour = red both gain 1 bit: the earlier descriptor wins
		assertEquals("Size < 8", d.getSplitText(root, true));
		assertEquals("Size >= 8", d.getSplitText(root, false));
		DecisionTree.Node melon = root.getChild2();
		assertEquals("melon (3/3)", melon.getSummary());
		assertEquals(3, melon.getNodeNumber());
		// drawn below its parent, on the right
		assertTrue(melon.getY() > root.getY() && melon.getX() > root.getChild1().getX());

		waitFor(() -> d.isShowing());
		Rectangle r = melon.getNodeRectangle();
		// A press just inside the melon node's rectangle selects the node's rows.
		press(d, r.x + 3, r.y + 3, MouseEvent.MOUSE_PRESSED);
		assertEquals(bits(3, 4, 5), selection());
		assertEquals(Arrays.asList(melon), d.selectedNodes);

		// Clearing the clipboard with an empty string first means an image flavour afterwards can
		// only come from copyToClipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
		// copyToClipboard paints the selected tab's display into an image and puts it on the
		// system clipboard.
		edt(() -> { grouping.copyToClipboard(); return null; });
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
	}

	@Test
	public void treeSplitsANominalDescriptorOnAValueOnlyAboveTheMinimumNodeSize() throws Exception {
		open(FRUIT, TraceisGroupingPanel.DECISION_TREES);
		DecisionTreeDisplayPanel d = tree(new String[] {"Colour"}, 2);
		DecisionTree.Node root = d.decisionTree.getRootNode();
		assertEquals("Colour = red", d.getSplitText(root, true));
		// The false side of a nominal split is shown with the not-equal sign.
		assertEquals("Colour \u2260 red", d.getSplitText(root, false));
		assertEquals("cherry (3/3)", root.getChild1().getSummary());
		assertEquals(bits(0, 1, 2), root.getChild1().getPopulation());

		// the default minimum size 5 leaves the root alone
		d = tree(new String[] {"Size", "Colour"}, 5);
		// No first child: the root stays a leaf.
		assertNull(d.decisionTree.getRootNode().getChild1());
		assertEquals(1, d.nodes.size());
	}

	@Test
	public void fuzzyKMeansShowsQuartileCountsPerCluster() throws Exception {
		open(TWO_GROUPS, TraceisGroupingPanel.CLUSTERING);
		cluster("fuzzy", false);
		ClusteringDisplayPanel d = grouping.clusteringDisplayPanel;
		// One row of counts for each of the two clusters.
		assertEquals(2, d.fuzzyCounts.length);
		for (int i = 0; i < 2; i++) {
			// Column 4 counts all six points.
			assertEquals("6", d.fuzzyCounts[i][4].getText());
			// each point lies near one centre: membership above 0.75 there, below 0.25 in the other
			assertEquals("3", d.fuzzyCounts[i][0].getText());
			assertEquals("0", d.fuzzyCounts[i][1].getText());
			assertEquals("0", d.fuzzyCounts[i][2].getText());
			assertEquals("3", d.fuzzyCounts[i][3].getText());
		}
	}

	@Test
	public void kMeansMembershipIsKeyedByObservationNumberAfterARemoval() throws Exception {
		open(TWO_GROUPS_AND_Z, TraceisGroupingPanel.CLUSTERING);
		// Removes z, observation 0; a..f keep observations 1..6, so a correct selection must skip
		// index 0.
		ui.removeSelectedItems(bits(0));
		cluster("k", true);
		assertTwoClustersOfThree(column("Clusters"));
		ClusteringDisplayPanel d = grouping.clusteringDisplayPanel;
		press(d.kMeansCounts[0], 2, 2, MouseEvent.MOUSE_PRESSED);
		BitSet s = selection();
		// Either group is accepted, but only under the observation numbers 1..6.
		assertTrue(s.toString(), s.equals(bits(1, 2, 3)) || s.equals(bits(4, 5, 6)));
	}

	@Test
	public void fuzzyFourthQuartileAndFullPopulationAfterARemoval() throws Exception {
		open(TWO_GROUPS_AND_Z, TraceisGroupingPanel.CLUSTERING);
		ui.removeSelectedItems(bits(0));
		cluster("fuzzy", false);
		ClusteringDisplayPanel d = grouping.clusteringDisplayPanel;
		for (int i = 0; i < 2; i++) assertEquals("3", d.fuzzyCounts[i][3].getText());
		// Column 3 is the fourth quartile, here the three points nearest the cluster's centre.
		press(d.fuzzyCounts[0][3], 2, 2, MouseEvent.MOUSE_PRESSED);
		BitSet s = selection();
		assertTrue(s.toString(), s.equals(bits(1, 2, 3)) || s.equals(bits(4, 5, 6)));
		press(d.fuzzyCounts[0][4], 2, 2, MouseEvent.MOUSE_PRESSED);
		// Column 4 selects the whole population, every remaining observation but not the removed
		// z.
		assertEquals(bits(1, 2, 3, 4, 5, 6), selection());
	}
}
