/*
 * Tests the statistics area by loading small tables into one shared window, choosing a tab and
 * pressing its tools. The tests then read the results off the grid-laid display panel. The row
 * helper finds a display row by the text of its first cell and returns that row's texts in column
 * order, so checks do not depend on the order the cells were added. The last tests call the
 * ChiSquare, ANOVA and HypothesisTest classes directly and check their numbers against worked
 * examples. Selections set through updateSelectedItems decide the selected and not selected
 * columns and the two-sample groups.
 */
package Traceis2008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Statistics area's six tabs driven through their own tools as the main window joins them,
 * with small worked examples, then the rules they rest on.
 */
public class StatisticsAreaTest {

	/**
	 * Groups A 4-6, B 7-9 and C 10-12: overall mean 8, sum 72, squared deviations 60.
	 */
	static final String SCORES = "Group\tScore\nA\t4\nA\t5\nA\t6\nB\t7\nB\t8\nB\t9\nC\t10\nC\t11\nC\t12\n";
	/**
	 * Men 3 Y and 1 N, women 1 Y and 4 N.
	 */
	static final String CHI = "Sex\tSmoker\nM\tY\nM\tY\nM\tY\nM\tN\nF\tY\nF\tN\nF\tN\nF\tN\nF\tN\n";
	/**
	 * Y correlates 0.7746 with X, and Z is exactly X reversed (r = -1).
	 */
	static final String CORR = "X\tY\tZ\n1\t2\t5\n2\t4\t4\n3\t5\t3\n4\t4\t2\n5\t5\t1\n";

	static TraceisUI ui;
	/**
	 * Read after invokeAndWait has returned, so ui is already set.
	 */
	static TraceisStatisticsPanel stats;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> ui = new TraceisUI());
		stats = ui.statisticsPanel;
	}

	/**
	 * Loads the table, then shows the tab on the event thread so the tab's lists reflect the new
	 * table.
	 */
	void open(String text, String tab) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		ui.updateNewDataTable(new TraceisDataParser().parseTable(file.getPath(), 0));
		edt(() -> ui.showArea(stats, tab));
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void selectGroupA() {
		BitSet a = new BitSet();
		// Sets bits 0 to 2 (end exclusive), the three A rows.
		a.set(0, 3);
		ui.updateSelectedItems(a);
	}

	/** The texts of the display row headed by the nth cell reading header in column 0. */
	static List<String> row(JPanel display, String header, int nth) {
		// Cells are placed with GridBagConstraints, so a row is the set of cells sharing a gridy.
		GridBagLayout layout = (GridBagLayout) display.getLayout();
		// Stays -1 when no header matches, and then the result is normally empty.
		int y = -1;
		for (Component c : display.getComponents())
			if (layout.getConstraints(c).gridx == 0 && header.equals(text(c)) && nth-- == 0) y = layout.getConstraints(c).gridy;
		TreeMap<Integer, String> cells = new TreeMap<>();
		for (Component c : display.getComponents())
			if (layout.getConstraints(c).gridy == y && text(c) != null) cells.put(layout.getConstraints(c).gridx, text(c));
		return new ArrayList<>(cells.values());
	}

	static List<String> row(JPanel display, String header) {
		return row(display, header, 0);
	}

	static String text(Component cell) {
		JPanel panel = (JPanel) cell;
		// Every cell must be a JPanel whose first child is a JLabel, or the cast fails.
		return panel.getComponentCount() == 0 ? null : ((JLabel) panel.getComponent(0)).getText().trim();
	}

	static List<String> list(String... cells) {
		return Arrays.asList(cells);
	}

	@Test
	public void descriptiveStatisticsOfAllSelectedAndNotSelected() throws Exception {
		open(SCORES, TraceisStatisticsPanel.DESCRITPIVE);
		selectGroupA();
		DescriptiveStatisticsToolsPanel tools = stats.descriptivePanel.toolsPanel;
		edt(() -> {
			tools.variableJList.setSelectedValue("Score", false);
			tools.displayButton.doClick();
		});
		JPanel display = stats.descriptivePanel.displayPanel;
		// Columns are all, selected (group A) and not selected (B and C).
		assertEquals(list("Count", "9", "3", "6"), row(display, "Count"));
		assertEquals(list("Mean", "8", "5", "9.5"), row(display, "Mean"));
		assertEquals(list("Median", "8", "5", "9.5"), row(display, "Median"));
		// No value repeats, so mode is blank.
		assertEquals(list("Mode", "", "", ""), row(display, "Mode"));
		assertEquals(list("Minimum", "4", "4", "7"), row(display, "Minimum"));
		assertEquals(list("Maximum", "12", "6", "12"), row(display, "Maximum"));
		assertEquals(list("Sum", "72", "15", "57"), row(display, "Sum"));
		// Sample variance: 60/8 = 7.5 overall, 2/2 = 1 for A, 17.5/5 = 3.5 for the rest.
		assertEquals(list("Variance", "7.5", "1", "3.5"), row(display, "Variance"));
		assertEquals(list("Standard deviation", "2.739", "1", "1.871"), row(display, "Standard deviation"));
	}

	@Test
	public void confidenceIntervalsOfAllAndOfGroups() throws Exception {
		open(SCORES, TraceisStatisticsPanel.CONFIDENCE_INTERVALS);
		ConfidenceIntervalToolsPanel tools = stats.confidenceIntervalsPanel.toolsPanel;
		JPanel display = stats.confidenceIntervalsPanel.displayPanel;
		edt(() -> {
			tools.variableJList.setSelectedValue("Score", false);
			tools.confidenceLevelsComboBox.setSelectedItem("95%");
			tools.displayButton.doClick();
		});
		// Count, mean, sd, standard error 2.739/3 = 0.9129, t(8) at 95% = 2.306, then 8 ± 2.306 ×
		// 0.9129.
		assertEquals(list("All observations", "9", "8", "2.739", "0.9129", "2.306", "5.895", "10.11"), row(display, "All observations"));
		edt(() -> {
			tools.confidenceLevelsComboBox.setSelectedItem("90%");
			tools.displayButton.doClick();
		});
		// Only the t value changes, to 1.86, narrowing the interval.
		assertEquals(list("All observations", "9", "8", "2.739", "0.9129", "1.86", "6.302", "9.698"), row(display, "All observations"));
		edt(() -> {
			tools.confidenceLevelsComboBox.setSelectedItem("95%");
			tools.groupsCheckBox.doClick();
			tools.groupsComboBox.setSelectedItem("Group");
			tools.displayButton.doClick();
		});
		// n = 3 gives se 1/sqrt 3 = 0.5774 and t(2) = 4.303, so 5 ± 2.484.
		assertEquals(list("Group = A", "3", "5", "1", "0.5774", "4.303", "2.516", "7.484"), row(display, "Group = A"));
		assertEquals(list("Group = C", "3", "11", "1", "0.5774", "4.303", "8.516", "13.48"), row(display, "Group = C"));
	}

	@Test
	public void oneAndTwoSampleTTests() throws Exception {
		open(SCORES, TraceisStatisticsPanel.HYPOTHESIS_TESTS);
		JPanel display = stats.hypothesisTestsPanel.displayPanel;
		HypothesisTestToolsPanel tools = stats.hypothesisTestsPanel.toolsPanel;
		edt(() -> {
			tools.variableJList.setSelectedValue("Score", false);
			tools.meanTextField.setText("6");
			tools.significanceComboBox.setSelectedItem("0.05");
			tools.testButton.doClick();
		});
		// (8 - 6)/0.9129 = 2.191 with 9 - 1 degrees of freedom.
		assertEquals(list("t", "2.191"), row(display, "t"));
		assertEquals(list("Degrees of freedom", "8"), row(display, "Degrees of freedom"));
		// 0.05984 lies between 0.05 and 0.10, so only the 0.10 run rejects.
		assertEquals(list("p-value (two-sided)", "0.05984"), row(display, "p-value (two-sided)"));
		assertEquals(list("Critical value (two-sided)", "2.306"), row(display, "Critical value (two-sided)"));
		assertEquals(list("Conclusion", "Do not reject H0 at the 0.05 level"), row(display, "Conclusion"));
		edt(() -> {
			tools.significanceComboBox.setSelectedItem("0.10");
			tools.testButton.doClick();
		});
		// The level is printed as a number, so 0.10 shows as 0.1.
		assertEquals(list("Conclusion", "Reject H0 at the 0.1 level"), row(display, "Conclusion"));

		selectGroupA();
		edt(() -> {
			tools.testComboBox.setSelectedItem(HypothesisTestToolsPanel.TWO_SAMPLE);
			tools.variableJList.setSelectedValue("Score", false);
			tools.testButton.doClick();
		});
		// Selected A against the other six.
		assertEquals(list("Selected observations", "3", "5", "1"), row(display, "Selected observations"));
		assertEquals(list("Observations not selected", "6", "9.5", "1.871"), row(display, "Observations not selected"));
		// Pooled variance (2 × 1 + 5 × 3.5)/7 = 2.786, se 1.669 × sqrt(1/3 + 1/6) = 1.180, t = (5
		// - 9.5)/1.180 = -3.813.
		assertEquals(list("t", "-3.813"), row(display, "t"));
		// 3 + 6 - 2.
		assertEquals(list("Degrees of freedom", "7"), row(display, "Degrees of freedom"));
		assertEquals(list("Critical value (two-sided)", "2.365"), row(display, "Critical value (two-sided)"));
		assertEquals(list("Conclusion", "Reject H0 at the 0.05 level"), row(display, "Conclusion"));
	}

	@Test
	public void chiSquareTestOfIndependence() throws Exception {
		open(CHI, TraceisStatisticsPanel.CHI_SQUARE);
		ChiSquareToolsPanel tools = stats.chiSquarePanel.toolsPanel;
		edt(() -> {
			tools.variable1ComboBox.setSelectedItem("Sex");
			tools.variable2ComboBox.setSelectedItem("Smoker");
			tools.displayButton.doClick();
		});
		JPanel display = stats.chiSquarePanel.displayPanel;
		assertEquals(list("Observed", "Y", "N", "Total"), row(display, "Observed"));
		assertEquals(list("M", "3", "1", "4"), row(display, "M"));
		assertEquals(list("Total", "4", "5", "9"), row(display, "Total"));
		// The expected-count table repeats the row labels, so the second M row is read; M,Y = 4 ×
		// 4/9 = 1.778.
		assertEquals(list("M", "1.778", "2.222"), row(display, "M", 1));
		assertEquals(list("F", "2.222", "2.778"), row(display, "F", 1));
		// Sum of (O - E)^2/E over four cells: 0.840 + 0.672 + 0.672 + 0.538.
		assertEquals(list("Chi-square", "2.723"), row(display, "Chi-square"));
		assertEquals(list("Degrees of freedom", "1"), row(display, "Degrees of freedom"));
		// Critical value of chi-square with 1 degree of freedom at 5%.
		assertEquals(list("Critical value (5%)", "3.841"), row(display, "Critical value (5%)"));
		assertEquals(list("Conclusion", "Do not reject independence at the 5% level"), row(display, "Conclusion"));
	}

	@Test
	public void oneWayAnova() throws Exception {
		open(SCORES, TraceisStatisticsPanel.ANOVA);
		ANOVAToolsPanel tools = stats.anovaPanel.toolsPanel;
		edt(() -> {
			tools.variableJList.setSelectedValue("Score", false);
			tools.factorComboBox.setSelectedItem("Group");
			tools.displayButton.doClick();
		});
		JPanel display = stats.anovaPanel.displayPanel;
		// Count, mean and variance of group B.
		assertEquals(list("B", "3", "8", "1"), row(display, "B"));
		// Means 5, 8 and 11 around 8: SSB = 3 × (9 + 0 + 9) = 54, df 2, mean square 27, F = 27/1.
		assertEquals(list("Between groups", "2", "54", "27", "27", "0.001"), row(display, "Between groups"));
		// Each group's squares sum to 2, so 6 over 6 degrees of freedom.
		assertEquals(list("Within groups", "6", "6", "1"), row(display, "Within groups"));
		assertEquals(list("Total", "8", "60"), row(display, "Total"));
		assertEquals(list("Conclusion", "Reject H0 at the 5% level: the group means differ"), row(display, "Conclusion"));
	}

	@Test
	public void correlationAndDeterminationMatrices() throws Exception {
		open(CORR, TraceisStatisticsPanel.COMPARATIVE);
		ComparativeStatisticsToolsPanel tools = stats.comparativePanel.toolsPanel;
		edt(() -> {
			tools.variableJList.setSelectionInterval(0, 2);
			tools.displayButton.doClick();
		});
		JPanel display = stats.comparativePanel.displayPanel;
		// First the correlation matrix; row X holds r with X, Y and Z.
		assertEquals(list("X", "1", "0.7746", "-1"), row(display, "X"));
		assertEquals(list("Y", "0.7746", "1", "-0.7746"), row(display, "Y"));
		// Second Y row is the determination matrix, r squared: 0.7746^2 = 0.6.
		assertEquals(list("Y", "0.6", "1", "0.6"), row(display, "Y", 1));
		edt(() -> {
			// With correlation unticked only the determination matrix is shown.
			tools.correlationCheckBox.setSelected(false);
			tools.displayButton.doClick();
		});
		assertEquals(list("Z", "1", "0.6", "1"), row(display, "Z"));
		// No second Z row remains, so the helper returns an empty list.
		assertEquals(list(), row(display, "Z", 1));
	}

	@Test
	public void chiSquareRejectsAStrongAssociation() throws Exception {
		// Built before the table is opened; the expected numbers come from the table opened next.
		ChiSquare chiSquare = new ChiSquare(ui);
		open("Sex\tSmoker\nM\tY\nM\tY\nM\tY\nM\tY\nF\tN\nF\tN\nF\tN\nF\tN\nF\tN\n", TraceisStatisticsPanel.CHI_SQUARE);
		chiSquare.performChiSquareTest("Sex", "Smoker");
		// Sex decides Smoker fully, so chi-square equals n = 9: 2.778 + 2.222 + 2.222 + 1.778.
		assertEquals(9, chiSquare.getChiSquare(), 1e-12);
		assertEquals(3.841, chiSquare.getCriticalChiSquare(), 1e-3);
		assertEquals("Reject independence at the 5% level", chiSquare.getConclusion());
	}

	@Test
	public void anovaWeighsGroupsBySizeAndASingleObservationAddsNothingWithin() throws Exception {
		// A = 1,2,3 (mean 2), B = 7,9 (mean 8), C = 5; grand mean 4.5
		open("Group\tScore\nA\t1\nA\t2\nA\t3\nB\t7\nB\t9\nC\t5\n", TraceisStatisticsPanel.ANOVA);
		ANOVA anova = new ANOVA(ui);
		anova.performANOVA("Score", "Group");
		// Counts follow the order of first appearance A, B, C.
		assertArrayEquals(new int[] {3, 2, 1}, anova.getGroupCounts());
		// Each group's squared offset from 4.5 is weighted by its size: 18.75 + 24.5 + 0.25 =
		// 43.5.
		assertEquals(3 * 6.25 + 2 * 12.25 + 0.25, anova.getSumSquareBetween(), 1e-12);
		// A gives 1 + 0 + 1 and B gives 1 + 1; C's single value adds 0.
		assertEquals(4, anova.getSumSquareWithin(), 1e-12);
		assertEquals(47.5, anova.getSumSquareTotal(), 1e-12);
		// 6 observations minus 3 groups.
		assertEquals(3, anova.getDFWithin());
		// 43.5/2 = 21.75 over 4/3.
		assertEquals(21.75 / (4 / 3.0), anova.getFTest(), 1e-12);
		// for 2 numerator degrees of freedom p = (1 + 2F/df2)^(-df2/2)
		assertEquals(Math.pow(1 + 2 * anova.getFTest() / 3, -1.5), anova.getPValue(), 1e-9);
		// A group of one has no sample variance (n - 1 = 0), so NaN.
		assertEquals(Double.NaN, anova.getGroupVariances()[2], 0);
	}

	@Test
	public void anEmptySelectionGivesBlanksAndNoTTest() throws Exception {
		open(SCORES, TraceisStatisticsPanel.DESCRITPIVE);
		// An empty selection: no observation is selected.
		ui.updateSelectedItems(new BitSet());
		// Called directly on the event thread, bypassing the tools.
		edt(() -> stats.updateDescriptiveStatisticsDisplay("Score", false, true, true));
		JPanel display = stats.descriptivePanel.displayPanel;
		// The display is expected to show only the selected (0) and not selected (9) columns.
		assertEquals(list("Count", "0", "9"), row(display, "Count"));
		// Statistics of an empty group are blank.
		assertEquals(list("Mean", "", "8"), row(display, "Mean"));
		assertEquals(list("Standard deviation", "", "2.739"), row(display, "Standard deviation"));

		HypothesisTest test = new HypothesisTest(ui);
		test.performTwoSampleTTest("Score", 0.05);
		// Counts are selected then not selected; with 0 selected, no t is computed.
		assertArrayEquals(new int[] {0, 9}, test.getCounts());
		assertEquals("Too few observations for the test", test.getConclusion());
	}
}
