package Traceis2008;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Swing panel that plots one variable as a frequency polygon: one point per bin or category, with
 * a second overlaid line for the currently selected items. Clicking a point or dragging a lasso
 * selects whole populations.
 */
public class FrequencyPolygramPanel extends JPanel implements MouseListener, MouseMotionListener {
String variableName = null;
String[] variable = null;
VariableMetaData metaData = null;			
TraceisUI traceisUI = null;
boolean rangeFlag = false;
Vector polygramPoints = null;
Vector populations = null;
String[] cutOffs = null;
int xMax, yMax, northOffset, eastOffset, southOffset, westOffset;
Polygon selectedPolygon = null;

/**
 * FrequencyPolygramPanel constructor 
 */
public FrequencyPolygramPanel(String variableName, TraceisUI traceisUI) {
	this.variableName = variableName;
	this.traceisUI = traceisUI;
	// Populations are built once, at construction. A later change to the data table's values or
	// metadata is not picked up until a new panel is made.
	generateFrequencyPolygramPopulations();
	addMouseListener(this);
	addMouseMotionListener(this);
	setBackground(Color.WHITE);
} // end of constructor
	
/**
 * Supplied variable data and metadata take the place of the data table's lookups by name. If
 * either is null, the data table lookup is used for that one.
 */
public FrequencyPolygramPanel(String variableName, String[] variable, VariableMetaData metaData, TraceisUI traceisUI) {
	this.variableName = variableName;
	this.variable = variable;
	this.metaData = metaData;
	this.traceisUI = traceisUI;
	generateFrequencyPolygramPopulations();
	addMouseListener(this);
	addMouseMotionListener(this);
	setBackground(Color.WHITE);
} // end of constructor
	

/**
 * MouseListener and MouseMotionListener methods
 */
public void mousePressed(MouseEvent e) {
	// Starts a fresh lasso. mouseDragged appends to it, so a drag is only safe after a press has
	// set this.
	selectedPolygon = new Polygon();
} // end of mousePressed
		
public void mouseReleased(MouseEvent e) {			
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
	// A plain click with no drag leaves an empty polygon here. An empty polygon contains no point,
	// so the selection comes back empty.
	BitSet selectedItems = regionSelection();
	traceisUI.updateSelectedItems(selectedItems);
	
	// Clearing the polygon stops paintComponent from drawing the lasso outline after release.
	selectedPolygon = null;
	repaint();
	
	setCursor(null);
} // end of mouseReleased
		
public void mouseEntered(MouseEvent e) {} // end of mouseEntered

public void mouseExited(MouseEvent e) {} // end of mouseExited

public void mouseClicked(MouseEvent e) {
	// Only single clicks select. Any other click count just prints the coordinates.
	if (e.getClickCount() == 1) {
		BitSet selectedItems = singleSelection(e.getX(), e.getY());
		traceisUI.updateSelectedItems(selectedItems);
		repaint();
	} else {
		System.out.println("View content selection: " + e.getX() + " " + e.getY());
	} // end of if else
} // end of mouseClicked
				
public void mouseMoved(MouseEvent e) {} // end of mouseMoved
		
public void mouseDragged(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();
	selectedPolygon.addPoint(x, y);
	repaint();
} // end of mouseDragged


/**
 * Do the actual painting
 */
public void paintComponent(Graphics g) {
	super.paintComponent(g); // paint background
			
	Dimension paneDimension = getSize();
	xMax = paneDimension.width;
	yMax = paneDimension.height;
			
	// Margins are fixed fractions of the panel, recomputed on every paint. Point generation, axes
	// and hit testing all read them. For example, an 800x600 panel gives north 100, east 80, south
	// 120 and west 133.
	northOffset = yMax / 6;
	eastOffset = xMax / 10;
	southOffset = yMax / 5;
	westOffset = xMax / 6;
			
	if (traceisUI.getDataTable() != null && populations != null) {
		setGraphFont(g, xMax);
		// Points are regenerated on every paint from the current size. Selection methods therefore
		// hit-test against the geometry of the last paint.
		generateFrequencyPolygramPoints();
		drawFrequencyPolygramPoints(g);
		drawYAxis(g);
		drawXAxis(g);
		g.setColor(Color.GRAY);
		if (selectedPolygon != null) g.drawPolygon(selectedPolygon);
	} // end of if		
} // end of paintComponent


/**
 * Set the graph font based on the available size
 */
void setGraphFont(Graphics g, int xMax) {
	Font font = new Font(traceisUI.getFont(), Font.PLAIN, 14);
			 	
	// This branch is always overridden: any width above 600 also passes the next test and ends at
	// size 13, so 14 is never kept.
	if (xMax > 600) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 14);
	} // end of if
	if (xMax > 400) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 13);
	} else if (xMax > 300) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 12);
	} else if (xMax > 275) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 11);
	} else if (xMax > 250) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 10);
	} else if (xMax > 200) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 9);
	} else if (xMax > 175) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 8);
	} else if (xMax > 150) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 7);
	} else if (xMax > 100){
		font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
	} else if (xMax > 50) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
	} else if (xMax > 25) {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 5);
	} else {
		font = new Font(traceisUI.getFont(), Font.PLAIN, 5);
	} // end of if else		
	g.setFont(font);
} // end of setGraphFont
 			

/**
 * Draw graph title
 */
void drawGraphTitle(Graphics g, int xMax) {
	Font currFont = g.getFont();
	// Title is drawn four points larger than the axis font. The current font is restored
	// afterwards so later text keeps the axis size.
	Font newFont = new Font(traceisUI.getFont(), Font.BOLD, currFont.getSize() + 4);	
	g.setFont(newFont);
	
	String title = variableName;
	FontMetrics fm = g.getFontMetrics(g.getFont()); 		
	Rectangle2D rect = fm.getStringBounds(title, g);
	int textHeight = (int) rect.getHeight();
	int textWidth  = (int) rect.getWidth();
	int x = (xMax - textWidth) / 2;
	int y = (northOffset - textHeight) / 2 + fm.getAscent();
	g.setColor(traceisUI.getStandardTextColor());
	g.drawString(title, x, y);
	
	// set current font back
	g.setFont(currFont);
} // end of drawGraphTitle


/**
 * Draw frequency polygram
 */
public void drawFrequencyPolygramPoints(Graphics g) {
	// draw polygram
	int lastX = 0;
	int lastY = 0;
	int x, y;
	
	for (int i = 0; i < polygramPoints.size(); i++) {
		Point point = (Point) polygramPoints.elementAt(i); 
		// Shifting by 2 makes the 4x4 oval centred on the point. The connecting line adds the 2
		// back to join the centres.
		x = (int) Math.round(point.getX()) - 2;
		y = (int) Math.round(point.getY()) - 2;
		g.setColor(traceisUI.getStandardAreaColor());
		g.fillOval(x, y, 4, 4);
		g.setColor(traceisUI.getStandardLineColor());
		g.drawOval(x, y, 4, 4);
		
	    // draw lines between plotted points
		if (i != 0) {
			g.setColor(traceisUI.getStandardLineColor());
			g.drawLine(lastX + 2, lastY + 2, x + 2, y + 2);
		} // end of if
		lastX = x;
		lastY = y;					
	} // end of for
	
	// draw selected polygram
	for (int i = 0; i < polygramPoints.size(); i++) {
		BitSet currPopulation = (BitSet) populations.elementAt(i);
		Point point = (Point) polygramPoints.elementAt(i); 
		x = (int) Math.round(point.getX());
		y = (int) Math.round(point.getY());
		int height = (yMax - southOffset) - y;
		
		BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
		// With nothing selected, the overlay line is skipped entirely.
		if (selectedItems.cardinality() != 0) {
			BitSet itemsSelectedInBar = (BitSet) selectedItems.clone();
			itemsSelectedInBar.and(currPopulation);
			// Each selected point sits at the same fraction of its point's height as the selected
			// share of that bin. For example, 30 of 120 items at a height of 200 px gives 50 px.
			// An empty bin divides 0 by 0 and gives NaN.
			double proportionSelected = ((double) itemsSelectedInBar.cardinality()) / ((double) currPopulation.cardinality());
			int newHeight = (int) Math.round(height * proportionSelected);
			g.setColor(traceisUI.getSelectedAreaColor());
			g.fillOval(x - 2, (yMax - southOffset) - newHeight - 2, 4, 4);
			g.setColor(traceisUI.getSelectedLineColor());
			g.drawOval(x - 2, (yMax - southOffset) - newHeight - 2, 4, 4);			
			
			// draw lines between plotted points
			if (i != 0) {
				g.setColor(traceisUI.getSelectedLineColor());
				g.drawLine(lastX, lastY, x, (yMax - southOffset) - newHeight);
			} // end of if
			lastX = x;
			lastY = (yMax - southOffset) - newHeight;	
		} // end of if
	} // end of for
} // end of drawFrequencyPolygram
		
				
/**
* Generate bin populations 
*/						
public void generateFrequencyPolygramPopulations() {
	String variableData[] = null;	
	// Each source falls back to the data table only when no array or metadata was passed in.
	if (variable == null) {
		variableData = traceisUI.getDataTable().getVariable(variableName);
	} else {
		variableData = variable;
	} // end of if else
	 	 		
	VariableMetaData metaData = null;
	if (this.metaData == null) {
		metaData = traceisUI.getDataTable().getMetaData(variableName);
	} else {
		metaData = this.metaData;
	} // end of if else
	
	int nosObservations = traceisUI.getDataTable().getNosObservations();
	int[] index = traceisUI.getDataTable().getIndex();
	Vector values = metaData.getValues();
	Vector bins = metaData.getBins();
	
	// generate populations from ranged categorical variable
	if (bins != null) {
		rangeFlag = true;
		populations = new Vector();
		// N bins need N+1 boundary labels. The high edge is added only after the last bin.
		cutOffs = new String[bins.size() + 1];
		
		for (int i = 0; i < bins.size(); i++) {
			VariableMetaData.Bin currBin = (VariableMetaData.Bin) bins.elementAt(i);
			double from = currBin.getLow();
			double to = currBin.getHigh();
			cutOffs[i] = VariableUtil.significantFigures(from);
			
			if (i == bins.size() - 1) {
				cutOffs[i + 1] = VariableUtil.significantFigures(to);
			} // end of if
			
			// Bits are set at index[j], not j, so populations refer to the data table's item
			// numbering. This is what the selection BitSets use too.
			BitSet currPopulation = new BitSet(nosObservations);
			currPopulation.clear();		
					
			for (int j = 0; j < variableData.length; j++) {
				try {
					// Values that do not parse as numbers are silently skipped. The upper bound is
					// exclusive, except for the last bin, which also takes its high edge.
					Double currValue = new Double(variableData[j]);
					if (currValue >= from && (currValue < to || (i == bins.size() - 1 && currValue == to))) currPopulation.set(index[j]);
				} catch (Exception e) {}	
			} // end of for			
			populations.addElement(currPopulation);
		} // end of for
	// generate populations from simple categorical variable
	} else if (values != null) {
		// Values are sorted in place in the metadata's own Vector, so the category order seen
		// elsewhere changes as well.
		sort(values);
		rangeFlag = false;
		populations = new Vector();
		cutOffs = new String[values.size()];
		
		for (int i = 0; i < values.size(); i++) {
			String currValue = (String) values.elementAt(i);
			BitSet currPopulation = new BitSet(nosObservations);
			currPopulation.clear();
						
			cutOffs[i] = currValue;
			
			for (int j = 0; j < variableData.length; j++) {
				String currDataValue = (String) variableData[j];
				if (currValue.equals(currDataValue)) currPopulation.set(index[j]);
			} // end of for			
			populations.addElement(currPopulation);
		} // end of for
	} // end of if
	
	// do nothing for continuous valued variable
} // end of generateFrequencyPolygramPopulations		
		
		
/**
 * Generate frequency polygram points 
 */
public void generateFrequencyPolygramPoints() {
	polygramPoints = new Vector();
	
	int nosPoints = populations.size();
	int maxFrequency = getMaxFrequency();

	// handle ranged variable
	if (rangeFlag) {
		// Ranged bins share the plot width with no gaps, and each point sits in the middle of its
		// bin. For example, 5 bins over 600 px gives width 120, and the first point is at west +
		// 60.
		double xUnitDistance = ((double) xMax - westOffset - eastOffset) / ((double) nosPoints);
		// maxFrequency is the rounded-up axis top, not the raw largest count, so the tallest point
		// may sit below the top.
		double yUnitDistance = ((double) yMax - northOffset - southOffset) / ((double) maxFrequency);
		int width = (int) Math.round(xUnitDistance);
		
		for (int i = 0; i < populations.size(); i++) {		
			BitSet currPopulation = (BitSet) populations.elementAt(i);
			int frequency = currPopulation.cardinality();
					
			int yLength = (int) Math.round(yUnitDistance * frequency);
							
			// width / 2 is integer division, so the point is half a pixel left of centre when
			// width is odd.
			int x = (int) Math.round((double) westOffset + width * i + width / 2);
			int y = (yMax - southOffset - yLength);
			int height = (int) Math.round(yUnitDistance * frequency);
			
			Point point = new Point(x, y);
			polygramPoints.addElement(point);
		} // end of for		
	// handle non ranged variable
	} else {	
		int gap = getXGap();
		// Categories leave a gap before each slot, and gap * (i + 1) shifts slot i past i + 1
		// gaps. drawXAxis uses the same formula, so labels line up with the points.
		double xUnitDistance = ((double) xMax - westOffset - eastOffset - gap * nosPoints) / ((double) nosPoints);
		double yUnitDistance = ((double) yMax - northOffset - southOffset) / ((double) maxFrequency);
		int width = (int) Math.round(xUnitDistance);
		
		for (int i = 0; i < populations.size(); i++) {		
			BitSet currPopulation = (BitSet) populations.elementAt(i);
			int frequency = currPopulation.cardinality();		
			
			int yLength = (int) Math.round(yUnitDistance * frequency);
							
			int x = (int) Math.round((double) westOffset + width * i + gap* (i + 1) + width / 2);
			int y = (yMax - southOffset - yLength);
			int height = (int) Math.round(yUnitDistance * frequency);
			
			Point point = new Point(x, y);
			polygramPoints.addElement(point);
		} // end of for		
	} // end of if else	
} // end of generateFrequencyPolygramPoints		
	 
	
/**
 * Return maximum bin frequency
 */
int getMaxFrequency() {
	// An all-empty variable keeps maxCount at 0, and the axis top then stays 0. yUnitDistance
	// becomes infinite, and point y values become invalid.
	int maxCount = 0;		

	for (int i = 0; i < populations.size(); i++) {
		BitSet currPopulation = (BitSet) populations.elementAt(i);
		int currBinCount = currPopulation.cardinality();
		if (currBinCount > maxCount) maxCount = currBinCount;
	} // end of for
		
	// set ceil based on range of data
	int increment = 20;
	int currMax = 0;
	if (maxCount < 200) {
		increment = 20;
	} else if (maxCount < 500) {
		increment = 40;
	} else if (maxCount < 1000) {
		increment = 100;
	} else if (maxCount < 5000) {
		increment = 400;
	} else if (maxCount < 10000) {
		increment = 1000;
	} else if (maxCount < 50000) {
		increment = 4000;
	} else if (maxCount < 100000) {
		increment = 10000;
	} else if (maxCount < 500000) {
		increment = 40000;
	} else if (maxCount < 1000000) {
		increment = 100000;
	} else if (maxCount < 5000000) {
		increment = 400000;
	} else {
		increment = 1000000;
	} // end of if else
	while (maxCount > currMax) currMax = currMax + increment;
	return currMax;
} // end of getMaxFrequency	
		
			
/**
 * Return x-axis gap
 */
int getXGap() {
	int xBarGap = 0;
	if (xMax < 50) {
		xBarGap = 0;
	} else if (xMax < 100) {
		xBarGap = 1;
	} else if (xMax < 150) {
		xBarGap = 2;
	} else if (xMax < 200) {
		xBarGap = 3;
	} else {
		xBarGap = 4;
	} // end of if elsif
	return xBarGap;
} // end of getXGap		
		
		
/**
 * Draw x-axis 
 */
void drawXAxis(Graphics g) {
	FontMetrics fm = g.getFontMetrics(g.getFont());
			
	// draw x-axis line and label
	g.setColor(traceisUI.getStandardLineColor());
	g.drawLine(westOffset, yMax - southOffset, xMax - eastOffset, yMax - southOffset);
			
	// handle range labelled variables
	if (rangeFlag) {
		// Must match the ranged spacing in generateFrequencyPolygramPoints. Labels fall on bin
		// edges, so there is one more label than points.
		double xUnitDistance = ((double) xMax - westOffset -eastOffset) / ((double) polygramPoints.size());
		int width = (int) Math.round(xUnitDistance);
		
		for (int i = 0; i < cutOffs.length; i++) {
			int x = westOffset + width * i;
			int y =  yMax - (5 * southOffset / 8);				
			Rectangle2D rect = fm.getStringBounds(cutOffs[i], g);
			g.setColor(traceisUI.getStandardTextColor());
			g.drawString(cutOffs[i], x - (int) rect.getWidth() / 2,  y);
			
			// draw axis tick mark
			g.setColor(traceisUI.getStandardLineColor());
			drawXTickMark(g, x, yMax - southOffset, yMax);
		} // end of for
	// handle non range labelled variables		
	} else {
		getXGap();
		int xBarGap = getXGap();
				
		double xUnitDistance = ((double) xMax - westOffset - eastOffset - xBarGap * polygramPoints.size()) / ((double) polygramPoints.size());		
		int width = (int) Math.round(xUnitDistance);
		
		for (int i = 0; i < cutOffs.length; i++) {
			// Here the half-slot is rounded from the unrounded distance, while the points use
			// width / 2. The two can differ by one pixel.
			int x = westOffset + width * i + xBarGap * (i + 1) + (int) Math.round((xUnitDistance / 2));				
			int y =  yMax - (5 * southOffset / 8);
			
			Rectangle2D rect = fm.getStringBounds(cutOffs[i], g);
			g.setColor(traceisUI.getStandardTextColor());
			g.drawString(cutOffs[i], x - (int) rect.getWidth() / 2,  y);
			
			// draw axis tick mark
			g.setColor(traceisUI.getStandardLineColor());
			drawXTickMark(g, x, yMax - southOffset, yMax);
		} // end of for		
	} // end of if else				
	
	// draw x-axis label
	Rectangle2D rect = fm.getStringBounds(variableName, g);
	int textHeight = (int) rect.getHeight();
	int textWidth  = (int) rect.getWidth();
	int x = (xMax - textWidth) / 2;
	// Places the axis name near the bottom edge. The result is subtracted from yMax when drawing.
	int y = ((southOffset / 6 - textHeight) / 2 + fm.getAscent());		
	g.setColor(traceisUI.getStandardTextColor());
	g.drawString(variableName, x, yMax - y);		
} // end of drawXAxis


/**
 * Draw y-axis
 */
void drawYAxis(Graphics g) {	
	// label y-axis
	String yAxisLabel = "Frequency";		
	FontMetrics fm = g.getFontMetrics(g.getFont());
	Rectangle2D rect = fm.getStringBounds(yAxisLabel, g); 		
	int textHeight = (int) rect.getHeight();
	int textWidth = (int) rect.getWidth();
	// Coordinates are in the rotated frame: after rotating by -90 degrees, negative x runs down
	// the screen. Negating x centres the label vertically.
	int x = (yMax / 2) + textWidth / 2;
	int y = (westOffset / 4 + textHeight) / 2;
			
    // rotate text and draw
	Graphics2D g2d = (Graphics2D) g;
	g2d.rotate(-Math.PI / 2);		
	g.setColor(traceisUI.getStandardTextColor());
	g2d.drawString(yAxisLabel, (-1) * x, y);
	// The rotation is undone so that later drawing on this Graphics is not rotated.
	g2d.rotate(Math.PI / 2);			
			
	// draw y-axis line
	g.setColor(traceisUI.getStandardLineColor());		
	g.drawLine(westOffset, northOffset, westOffset, yMax - southOffset);
			
	// draw y-axis ticks and numbers
	int maxCount = getMaxFrequency();
	double yUnitDistance = (double) (yMax - northOffset - southOffset) / ((double) maxCount);
	int nosTicks = 4;
				
	rect = fm.getStringBounds(VariableUtil.significantFigures(maxCount), g);
	int maxLabelWidth = (int) rect.getWidth();
					
	for (int i = 0; i < nosTicks + 1; i++) {
		// maxCount/nosTicks is integer division, so with a top of 20 the labels read 0, 5, 10, 15,
		// 20. A top that is not a multiple of 4 gives labels lower than the tick heights, which
		// use the exact quarter.
		double value = i * (maxCount/nosTicks);
		rect = fm.getStringBounds(VariableUtil.significantFigures(value), g);
				
		int currLabelWidth = (int) rect.getWidth();
		int currLabelHeight = (int) rect.getHeight();
		x = westOffset - (westOffset / 10) - maxLabelWidth;
		y = (yMax - southOffset) - (int) (i * (yUnitDistance * maxCount / nosTicks));
		g.setColor(traceisUI.getStandardTextColor());
		g.drawString(VariableUtil.significantFigures(value), x + (maxLabelWidth - currLabelWidth), y + currLabelHeight / 2);
		g.setColor(traceisUI.getStandardLineColor());		
			
		drawYTickMark(g, westOffset, y, xMax);
	} // end of for
} // end of drawYAxis


/**
 * Draw x-axis tick mark
 */
void drawXTickMark(Graphics g, int x, int y, int yMax) {
	int tickLength = yMax / 100;
	g.drawLine(x, y, x, y + tickLength);
} // end of drawXTickMark
		
		
/**
 * Draw y-axis tick mark
 */
void drawYTickMark(Graphics g, int x, int y, int xMax) {
	int tickLength = xMax / 100;
	g.drawLine(x, y, x - tickLength, y);		
} // end of drawYTickMark
		

/**
 * Selects points on the graph and returns selected BitSet
 */
public BitSet singleSelection(int x, int y) {
	// This clears the data table's own selection set in place. The set returned may instead be a
	// copy of one population.
	BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
	selectedItems.clear();
	
	for (int i = 0; i < polygramPoints.size(); i++) {
		Point point = (Point) polygramPoints.elementAt(i); 
		BitSet currPopulation = (BitSet) populations.elementAt(i); 	
		
		int xPoint = (int) (point.getX());
		int yPoint = (int) (point.getY());
		Rectangle rect = new Rectangle(xPoint - 2, yPoint - 2, 4, 4);
		
		// Hit box matches the 4x4 dot. If dots overlap, the last match wins.
		if (rect.contains(x, y)) selectedItems = (BitSet) currPopulation.clone();
	} // end of for
	return selectedItems;
} // end of singleSelection	

		
/**
 * Selects points contained within the drawn polygon
 */
public BitSet regionSelection() {
	// Clears and fills the data table's own selection set in place. A point inside the lasso
	// brings in its whole population.
	BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
	selectedItems.clear();

	for (int i = 0; i < polygramPoints.size(); i++) {
		Point point = (Point) polygramPoints.elementAt(i); 
		BitSet currPopulation = (BitSet) populations.elementAt(i); 
		if (selectedPolygon.contains(point)) selectedItems.or(currPopulation);
	} // end of for
	return selectedItems;
} // end of regionSelection	
	

/**
 * Sort values
 */ 
public void sort(Vector values) {
	// Exchange sort on numeric value. Any pair that fails to parse as numbers is left as it is, so
	// non-numeric categories keep their relative order. Each swap replaces both positions.
	for (int i = 0; i < values.size() - 1; i++) {
		for (int j = i; j < values.size(); j++) {
			String value1 = (String) values.elementAt(i);
			String value2 = (String) values.elementAt(j);
			try {
				Double value1Double = new Double(value1);
				Double value2Double = new Double(value2);
			
				if (value1Double.doubleValue() > value2Double.doubleValue()) {
					String temp1 = value1;
					String temp2 = value2;
					values.remove(j);
					values.insertElementAt(temp1, j);
					values.remove(i);
					values.insertElementAt(temp2, i);
				} // end of if				
			} catch (Exception e) {} 					
		} // end of for
	} // end of for
} // end of sort
		

public static void main(String args[]) {
} // end of main

} // end of FrequencyPolygramPanel
