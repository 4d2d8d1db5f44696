package Traceis2008;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.BitSet;

/**
 * Swing panel that plots one variable as a frequency histogram: one bar per bin, side by side, or
 * one per category with gaps between them, and the selected items of each bar overlaid as a part of
 * it in the selected colours. Clicking a bar, or dragging a lasso across bars, selects their whole
 * populations. Populations, axes and mouse handling are those of FrequencyPolygramPanel; the class
 * name is compared as a string by the panels that hold histograms.
 */
public class HistogramPanel extends FrequencyPolygramPanel {

/**
 * HistogramPanel constructor: the data and metadata are read by name from the data table
 */
public HistogramPanel(String variableName, TraceisUI traceisUI) {
	super(variableName, traceisUI);
} // end of constructor


/**
 * Rebuild the bar populations, e.g. after observations were removed
 */
public void generateHistogramPopulations() {
	// A variable that became label-only (no values, no bins) keeps no stale bars.
	populations = null;
	generateFrequencyPolygramPopulations();
} // end of generateHistogramPopulations


/**
 * A label-only variable has no bars, so only the background is painted
 */
public void paintComponent(Graphics g) {
	if (populations == null) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	} else {
		super.paintComponent(g);
	} // end of if else
} // end of paintComponent


/**
 * Draw the bars, each with its selected part from the bottom up
 */
public void drawFrequencyPolygramPoints(Graphics g) {
	BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
	for (int i = 0; i < polygramPoints.size(); i++) {
		Rectangle bar = getBar(i);
		g.setColor(traceisUI.getStandardAreaColor());
		g.fillRect(bar.x, bar.y, bar.width, bar.height);
		g.setColor(traceisUI.getStandardLineColor());
		g.drawRect(bar.x, bar.y, bar.width, bar.height);

		BitSet currPopulation = (BitSet) populations.elementAt(i);
		// Skipping an empty bar avoids dividing by a zero population; with no selection nothing is
		// overlaid.
		if (selectedItems.cardinality() != 0 && currPopulation.cardinality() != 0) {
			// Cloned because and() changes the set it is called on, which here would be the
			// table's selection.
			BitSet itemsSelectedInBar = (BitSet) selectedItems.clone();
			itemsSelectedInBar.and(currPopulation);
			// The selected part is the selected share of the bar, e.g. 30 of 120 items in a bar of
			// 200 px gives 50 px.
			double proportionSelected = ((double) itemsSelectedInBar.cardinality()) / ((double) currPopulation.cardinality());
			int newHeight = (int) Math.round(bar.height * proportionSelected);
			// A small share can round to 0 px, e.g. 1 of 500 items in a 100 px bar, and then no
			// selected part is drawn.
			if (newHeight > 0) {
				g.setColor(traceisUI.getSelectedAreaColor());
				g.fillRect(bar.x, bar.y + bar.height - newHeight, bar.width, newHeight);
				g.setColor(traceisUI.getSelectedLineColor());
				g.drawRect(bar.x, bar.y + bar.height - newHeight, bar.width, newHeight);
			} // end of if
		} // end of if
	} // end of for
} // end of drawFrequencyPolygramPoints


/**
 * Bar i of the last paint: bins fill the plot width side by side, categories leave a gap before
 * each bar, with the same widths as the axis labels
 */
Rectangle getBar(int i) {
	Point point = (Point) polygramPoints.elementAt(i);
	int nosBars = polygramPoints.size();
	int bottom = yMax - southOffset;
	int x;
	int width;
	if (rangeFlag) {
		// The width is rounded, so the bars can over- or undershoot the plot width: 500 px in 3
		// bars gives 167 px each, 501 px in all.
		width = (int) Math.round(((double) xMax - westOffset - eastOffset) / ((double) nosBars));
		x = westOffset + width * i;
	} else {
		int gap = getXGap();
		width = (int) Math.round(((double) xMax - westOffset - eastOffset - gap * nosBars) / ((double) nosBars));
		// Each bar is preceded by a gap, e.g. a gap of 10 and a width of 50 put bar 0 at
		// westOffset + 10 and bar 1 at westOffset + 70.
		x = westOffset + width * i + gap * (i + 1);
	} // end of if else
	// The point gives the top of the bar; the bar reaches down to the axis at yMax - southOffset.
	return new Rectangle(x, point.y, width, bottom - point.y);
} // end of getBar


/**
 * Selects the population of the bar that contains the point, or nothing
 */
public BitSet singleSelection(int x, int y) {
	BitSet selectedItems = new BitSet();
	for (int i = 0; polygramPoints != null && i < polygramPoints.size(); i++) {
		// Cloned so that later changes to the selection cannot alter the bar's population. If bars
		// overlap, the last one containing the point wins.
		if (getBar(i).contains(x, y)) selectedItems = (BitSet) ((BitSet) populations.elementAt(i)).clone();
	} // end of for
	return selectedItems;
} // end of singleSelection


/**
 * Selects the populations of every bar that the lasso crosses
 */
public BitSet regionSelection() {
	BitSet selectedItems = new BitSet();
	for (int i = 0; polygramPoints != null && i < polygramPoints.size(); i++) {
		if (selectedPolygon.intersects(getBar(i))) selectedItems.or((BitSet) populations.elementAt(i));
	} // end of for
	return selectedItems;
} // end of regionSelection

} // end of HistogramPanel
