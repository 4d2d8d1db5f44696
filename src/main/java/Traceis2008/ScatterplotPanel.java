/*
 * Draws a scatterplot of two columns of string-encoded numbers on a Swing panel, and lets the user
 * select observations by clicking a marker or by dragging a free-hand lasso around markers. The
 * data comes either from the table held by TraceisUI or from arrays passed to the constructor.
 * getScatterplotPoints maps each observation to pixel coordinates using bin bounds or the data's
 * minimum and maximum, and drawing, the diagonal line and hit testing all reuse that mapping.
 * paintComponent stores the panel size and margins in fields, so a selection depends on a paint
 * having already set them. Selections go back through traceisUI.updateSelectedItems, and each
 * paint colours the markers from the table's selected-items BitSet.
 */
package Traceis2008;

import java.awt.BasicStroke;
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
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A ScatterplotPanel displays the data contained in two attributes
 * in a Scatterplot graph.
 */

public class ScatterplotPanel extends JPanel 
	implements MouseListener, MouseMotionListener 
{	        
    /**
	static variable for the scatterplot graph 
     */
    final static int SCATTERPLOT_POINT_DIAMETER = 2;
    
    // variables for the panel
    String xAxisVariableName = null;
    /**
     * The two variable names are keys into the data table for the columns and meta data, and they
     * are also drawn as the axis captions.
     */
    String yAxisVariableName = null;
    
    /**
     * Raw column values as strings, one per observation, parsed with new Double wherever they are
     * used. The x and y arrays are read with the same index, so they must match in length and in
     * observation order.
     */
    String[] xAxisVariable = null;
    String[] yAxisVariable = null;
    
    /**
     * Meta data that gives either bins, whose first low and last high bound the axis range, or a
     * list of values that label the axis. When getBins() returns null, the range comes from the
     * data itself.
     */
    VariableMetaData xMetaData = null;
    VariableMetaData yMetaData = null;
    
    /**
     * Supplies the data table, the colour scheme and the font family name, and receives every
     * selection change.
     */
    TraceisUI traceisUI = null;
    
    /**
     * When set, paintComponent draws a thick black segment along the line where x equals y.
     */
    boolean drawStraightLine = false;
    /**
     * When set, the margins are not recomputed and the axes are skipped, so the points fill the
     * panel as long as the margins are still 0.
     */
    boolean fillPanel = false;
    
    // variables for the panel
    int xMax;
    /**
     * Panel width and height in pixels, read from getSize() at the start of every paintComponent.
     * The point projection and the axis drawing use them, so they always reflect the last painted
     * size.
     */
    int yMax;
    /**
     * Margins around the plot area. When not filling, they are height/6 above and below, width/10
     * on the right and width/6 on the left. For example, a 600 by 480 panel gets 80, 60, 80 and
     * 100, which leaves a 440 by 320 plot.
     */
    int northOffset = 0;
    int eastOffset = 0;
    int southOffset = 0;
    int westOffset = 0;
    
    // other variables
    Polygon selectedPolygon = null;
    /**
     * Previous drag position, so each drag event draws only the segment from it to the new point.
     */
    int lastX = 0;
    int lastY = 0;
    
    /**
     * True from mouse press to mouse release. While true, paintComponent skips the points, axes
     * and line and only outlines the lasso.
     */
    boolean useCachedScatterplotPoints = false;
    /**
     * Points from the last drawScatterplot call that recomputed them. refreshData clears this so
     * coordinates computed from old arrays are not kept.
     */
    Vector cachedScatterplotPoints ;
    
    
    /**
    *  Creates a new ScatterplotPanel
    * @param xAxisVariableName - the name of the variable on the x axis
    * @param yAxisVariableName - the name of the variable on the y axis
    * @param traceisUI - the TraceisUI whose DataTable supplies the data
    */
    
    public ScatterplotPanel(String xAxisVariableName, 
    						String yAxisVariableName,
    						TraceisUI traceisUI)
	{
        // The data and meta data are looked up once here by name; refreshData repeats the lookups
        // after the table changes.
        this.traceisUI = traceisUI;
        this.xAxisVariableName = xAxisVariableName;
        this.yAxisVariableName = yAxisVariableName;
                
        this.xAxisVariable =  
        	traceisUI.getDataTable().getVariable(xAxisVariableName);
        this.yAxisVariable = 
        	traceisUI.getDataTable().getVariable(yAxisVariableName);
        
        this.xMetaData = traceisUI.getDataTable().getMetaData(xAxisVariableName);
        this.yMetaData = traceisUI.getDataTable().getMetaData(yAxisVariableName);
        
        // The panel listens to its own mouse events to support click selection and lasso
        // selection.
        addMouseListener(this);
        addMouseMotionListener(this);
        
        setBackground(Color.WHITE);
    } 
    
    
    /**
     * Creates a new ScatterplotPanel from the given data and meta data
     * @param xAxisVariableName
     * @param yAxisVariableName
     * @param xAxisVariable
     * @param yAxisVariable
     * @param xMeta
     * @param yMeta
     * @param traceisUI
     */
    public ScatterplotPanel(String xAxisVariableName,
    						String yAxisVariableName,
    						String[] xAxisVariable, 
			String[] yAxisVariable, 
			VariableMetaData xMeta,
			VariableMetaData yMeta,
			TraceisUI traceisUI)
	{
    this.traceisUI = traceisUI;
    this.xAxisVariableName = xAxisVariableName;
    this.yAxisVariableName = yAxisVariableName;
            
    // The given arrays and meta data are stored as passed, so this panel can show data that the
    // table does not hold under these names. A later refreshData replaces them with the table's
    // columns for the names.
    this.xAxisVariable =  xAxisVariable;
    this.yAxisVariable = yAxisVariable;
    
    this.xMetaData = xMeta;
    this.yMetaData = yMeta;
    
    addMouseListener(this);
    addMouseMotionListener(this);
    
    setBackground(Color.WHITE);
    } 
    
    
    /**
    * Refreshes to data displayed in this panel in the event that it has changed
    * 		this does not re-fresh anything other than the data.
    */
    public void refreshData() 
	{		
		// reset the data
       	this.xAxisVariable =  
        	traceisUI.getDataTable().getVariable(xAxisVariableName);
        this.yAxisVariable = 
        	traceisUI.getDataTable().getVariable(yAxisVariableName);
        
        this.xMetaData = traceisUI.getDataTable().getMetaData(xAxisVariableName);
        this.yMetaData = traceisUI.getDataTable().getMetaData(yAxisVariableName);
        
        // Clears the cached pixel points so none that were computed from the previous arrays
        // remain.
        this.cachedScatterplotPoints = null;
    }
    
    
    /**
     * Sets whether a straight line should be drawn across the graph.
     * @param drawOption
     */
    public void setDrawStraightLine(boolean drawOption)
    {
    	this.drawStraightLine = drawOption;
    }
    
    
    /**
     * Sets whether this ScatterPlotPanel should fill the size it is in,
     * drawn without axes.
     * @param fillPanelOption
     */
    public void setFillPanel(boolean fillPanelOption)
    {
    	this.fillPanel = fillPanelOption;
    }
    

    /**
     * Handles the user pressing down the mouse button.
     */
    @Override
    public void mousePressed(MouseEvent e) 
    {
        // A new empty polygon collects the lasso. Only drag positions become vertices, not the
        // press point; lastX and lastY seed the first drawn segment.
        selectedPolygon = new Polygon();
        lastX = e.getX();
        lastY = e.getY();
        // Raising the flag stops paintComponent from redrawing the plot while the lasso is being
        // drawn.
        useCachedScatterplotPoints = true;
    }

    
    /**
     * Handles the user lifting their finger off the mouse.
     */
    @Override
    public void mouseReleased(MouseEvent e) 
    {    	
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The flag is lowered before selecting, so the repaint below draws the full plot again.
        useCachedScatterplotPoints = false;
        // Region selection reads selectedPolygon, so it must run before the polygon is set to null
        // below. A press with no drag leaves an empty polygon that contains no marker, which gives
        // an empty selection.
        BitSet selectedItems = regionSelectionScatterplot();
        
        // The new selection is passed to TraceisUI; drawScatterplot then colours the markers from
        // the table's selected-items BitSet.
        traceisUI.updateSelectedItems(selectedItems);
        selectedPolygon = null;
        repaint(); 
        // A null cursor makes the panel use its parent's cursor again, which ends the wait cursor
        // set above.
        setCursor(null);
    }
    
    /**
     * Handles the mouse pointer being moved into the panel
     */
    @Override
    public void mouseEntered(MouseEvent e){}
    
    /**
     * Handles the mouse pointer being moved outside the panel
     */
    @Override
    public void mouseExited(MouseEvent e){}
    
    /**
     * Handles the user clicking on the panel with the mouse.
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
    	// Only single clicks select. A click away from every marker yields an empty BitSet, and
    	// passing that on clears the selection.
    	if (e.getClickCount() == 1)
    	{
    		BitSet selectedItems = singleSelectionScatterplot(e.getX(), e.getY());
    		traceisUI.updateSelectedItems(selectedItems);
    		this.repaint();
    	}
    }
    
    /**
     * Handles the mouse pointer being moved over the panel
     */
    @Override
    public void mouseMoved(MouseEvent e){}
    
    /**
     * Handles the user dragging the mouse pointer
     */
    @Override
    public void mouseDragged(MouseEvent e) 
    {
        // Each drag position becomes a lasso vertex and is joined to the previous one directly on
        // the panel's graphics, without a repaint.
        int x = e.getX();
        int y = e.getY();
        // selectedPolygon is created in mousePressed, so drag events are expected to follow a
        // press on this panel.
        selectedPolygon.addPoint(x, y);
        Graphics g = getGraphics();
        g.drawLine(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Draws the ScatterPlotPanel in the required state
     * @param g the Graphics object
     */
    @Override
    public void paintComponent(Graphics g) 
    {
        // The size is read on every paint, so resizing the panel rescales both the points and the
        // margins.
        super.paintComponent(g) ;   
                
        Dimension paneDimension = getSize();
        xMax = paneDimension.width;
        yMax = paneDimension.height;
        
        // With fillPanel set, the margins keep whatever values they hold: 0, unless an earlier
        // non-fill paint set them.
        if (!fillPanel)
        {
        	northOffset = yMax/6;
            eastOffset = xMax/10;
            southOffset = yMax/6;
            westOffset = xMax/6;
        }
        
        // Nothing is drawn until a data table exists.
        if (traceisUI.getDataTable() != null) 
        {
            if (!useCachedScatterplotPoints) 
            {
            	// The font is set before drawing because the axis code measures its labels with
            	// the current font.
            	setGraphFont(g, xMax);
            	drawScatterplot(g);
            	
            	if (!fillPanel)
            	{
            		drawScatterplotXAxis(g);
            		drawScatterplotYAxis(g);
            	}
            	// drawStraightLine checks its own flag, so it is called every time.
            	drawStraightLine(g);
            }
            // The lasso outline is drawn last so it sits above the markers. It is also drawn while
            // the cache flag is skipping the plot.
            g.setColor(Color.GRAY);
            if (selectedPolygon != null) 
                g.drawPolygon(selectedPolygon);
        }
    }
    
    
    /**
     * Gets the points in the scatterplot that are selected in the dataTable
     * by selecting the point that the mouse clicked on.
     * @param x The x-coordinate of the point clicked on
     * @param y The y-coordinate of the point clicked on
     * @return selectedItems A BitSet of the items under the clicked point.
     */
    public BitSet singleSelectionScatterplot(int x, int y) 
    {
        // Point i from getScatterplotPoints belongs to observation index[i]. The BitSet, sized to
        // the number of observations, is therefore set at the table index and not at i.
        int nosObservations = 
        	this.traceisUI.getDataTable().getNosObservations();
        int[] index = traceisUI.getDataTable().getIndex();

        BitSet selectedItems = new BitSet(nosObservations);
        selectedItems.clear();
        
        Vector points = getScatterplotPoints();
        
        for (int i = 0; i < points.size(); i++) 
        {
            Point currPoint = (Point)points.elementAt(i);
            int xPoint = (int)currPoint.getX();
            int yPoint = (int)currPoint.getY();

            // The hit box is the same 4 by 4 square the marker is drawn in. Rectangle.contains
            // accepts x from xPoint-2 up to but not including xPoint+2, so for a marker at (320,
            // 240) a click at (318, 238) hits and a click at (322, 240) misses. One click can
            // select several overlapping markers.
            Rectangle rect = 	new Rectangle(xPoint - SCATTERPLOT_POINT_DIAMETER, 
            									yPoint - SCATTERPLOT_POINT_DIAMETER,
            									SCATTERPLOT_POINT_DIAMETER*2, 
            									SCATTERPLOT_POINT_DIAMETER*2);
            
            if (rect.contains(x, y))
                selectedItems.set(index[i]);
        }
        return selectedItems;
    }
    
    
    /**
     * Gets the points in the scatterplot that are in the region selected
     * by the user.
     * @return selectedItems A BitSet of all the items that are in the region.
     */
    public BitSet regionSelectionScatterplot() 
    {
        
        int nosObservations = 
        	traceisUI.getDataTable().getNosObservations();        
            
        int[] index = traceisUI.getDataTable().getIndex();
                
        BitSet selectedItems = new BitSet(nosObservations);
        selectedItems.clear();
        
        // The points are recomputed from the current size and margins; the cache is not used.
        Vector points = getScatterplotPoints();
        
        for (int i = 0; i < points.size(); i++) 
        {
            Point currPoint = (Point)points.elementAt(i);
            int xPoint = (int)currPoint.getX();
            int yPoint = (int)currPoint.getY();
      
            Rectangle rect = 	new Rectangle(xPoint - SCATTERPLOT_POINT_DIAMETER, 
											yPoint - SCATTERPLOT_POINT_DIAMETER,
											SCATTERPLOT_POINT_DIAMETER*2, 
											SCATTERPLOT_POINT_DIAMETER*2);
            
            // Polygon.contains(Rectangle) needs the whole marker square inside the lasso, so a
            // marker cut by the outline is left out. The polygon is treated as closed between its
            // last and first vertex.
            if (selectedPolygon.contains(rect))
            {
                // this point is selected.
                selectedItems.set(index[i]);
            }
        }
        return selectedItems;
    }

    
    /**
     * Gets the points to put into the ScatterPlotPanel
     * in order for the graph to be scaled appropriately.
     * @return points a Vector of Points to draw on the screen
     */
    Vector getScatterplotPoints() 
    {
        // Holds one Point per observation in array order, so position i matches index[i] in the
        // callers.
        Vector points = new Vector(); 
        
        Vector xBins = xMetaData.getBins(); 
        Vector yBins = yMetaData.getBins();
        
        double xLow = 0;
        double xHigh = 0;
        double yLow = 0;
        double yHigh = 0;
        
        // Without bins, the x range is the minimum and maximum of the parsed values. With bins, it
        // runs from the first bin's low to the last bin's high, matching the binned axis labels.
        // new Double throws NumberFormatException for text that is not a number.
        if (xBins == null)
        {
        	double[] xValues = new double[xAxisVariable.length];
        	for (int i=0; i< xAxisVariable.length; i++)
        	{
        		Double xPointDouble = new Double(xAxisVariable[i]);
        		xValues[i] = xPointDouble.doubleValue();
        	}
        	xLow = StatisticsCalculations.minimum(xValues);
    		xHigh = StatisticsCalculations.maximum(xValues);
        }
        else
        {
        	// Only the first and last bins are read, so the bins are taken to be in ascending
        	// order.
        	VariableMetaData.Bin xFirstBin = (VariableMetaData.Bin)xBins.elementAt(0);	        	
        	VariableMetaData.Bin xLastBin = (VariableMetaData.Bin)xBins.elementAt(xBins.size()-1);	        	
        	
        	xLow = xFirstBin.getLow();
        	xHigh = xLastBin.getHigh();
        }
        
        if (yBins == null)
        {
        	double[] yValues = new double[yAxisVariable.length];
        	for (int i=0; i< yAxisVariable.length; i++)
        	{
        		Double yPointDouble = new Double(yAxisVariable[i]);
        		yValues[i] = yPointDouble.doubleValue();
        	}
        	yLow = StatisticsCalculations.minimum(yValues);
    		yHigh = StatisticsCalculations.maximum(yValues);
    		System.out.println("Y Low: "+yLow);
    		System.out.println("Y High: "+yHigh);
        }
        else
        {
        	VariableMetaData.Bin yFirstBin = (VariableMetaData.Bin)yBins.elementAt(0);	        	
        	VariableMetaData.Bin yLastBin = (VariableMetaData.Bin)yBins.elementAt(yBins.size()-1);	        	
        	
        	yLow = yFirstBin.getLow();
        	yHigh = yLastBin.getHigh();
        } 

        double xRange = xHigh - xLow;        
    	double yRange = yHigh - yLow;
    	
    	// Pixels per data unit. With the 440 by 320 plot area, x from 0 to 10 and y from 0 to 100,
    	// xUnitDistance is 44 and yUnitDistance is 3.2.
    	double xUnitDistance = (xMax - westOffset - eastOffset)/xRange;
    	double yUnitDistance = (yMax - northOffset - southOffset)/ yRange;
    	
    	for (int i=0; i< xAxisVariable.length; i++) 
    	{
    		Double xPointDouble = new Double(xAxisVariable[i]);
    		Double yPointDouble = new Double(yAxisVariable[i]);
    		
    		double xPoint = xPointDouble.doubleValue();
    		double yPoint = yPointDouble.doubleValue();
            
            // A NaN on either axis moves the point out of view but keeps its slot, so list
            // positions still line up with index[]. The placeholder at (-999, -999) cannot be hit
            // by a click inside the panel.
            if ((!Double.isNaN(xPoint)) 
                    && (!Double.isNaN(yPoint)))
            {
            	// x grows rightwards from the left margin: x = 5 gives 100 + (int)(220 - 0) = 320.
            	int xProjected = westOffset + 
            	(int)((xUnitDistance*xPoint) - (xLow*xUnitDistance));
            	// Screen y grows downwards, so the scaled offset is subtracted from the bottom of
            	// the plot area: y = 50 gives 480 - 80 - (int)160 = 240. The int casts truncate
            	// the offset toward zero.
            	int yProjected = yMax - southOffset - 
            	(int)((yUnitDistance*yPoint) - (yLow*yUnitDistance));
                Point point = new Point(xProjected, yProjected);
                points.addElement(point);
            }
            else
            {
            // missing values are placed off screen
            Point point = new Point(-999, -999);
            points.addElement(point);
            }
        }
        
        return points;
    }
    
    
    /**
     * Draws the scatterplot points in the panel in the selected
     * or standard colours.
     * @param g
     */
    void drawScatterplot(Graphics g) 
    {
    	Vector points;
    	
    	// With the flag set, the last computed points are reused. Otherwise the points are
    	// recomputed and stored as the cache.
    	if (useCachedScatterplotPoints)
    	{
    		points = this.cachedScatterplotPoints;
    	}
    	else
    	{
    		points = getScatterplotPoints();
    		cachedScatterplotPoints = points; 
    	}
    	
        int[] index = traceisUI.getDataTable().getIndex();
                
        for (int i = 0; i < points.size(); i++) 
        {
            Point point = (Point)points.elementAt(i);
            
            int x = (int)point.getX();
            int y = (int)point.getY();
            
            // The selection BitSet is fetched again for every point, and the colour depends on
            // whether observation index[i] is set in it.
            BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
            
            if (selectedItems.get(index[i])) 
            {
                // This point is selected.
                g.setColor(traceisUI.getSelectedAreaColor());
                
                // Each marker is a filled circle 4 pixels across around (x, y), followed by an
                // outline in the matching line colour.
                g.fillOval(	x - SCATTERPLOT_POINT_DIAMETER, 
                			y - SCATTERPLOT_POINT_DIAMETER,
                			SCATTERPLOT_POINT_DIAMETER*2, 
                			SCATTERPLOT_POINT_DIAMETER*2);
                g.setColor(traceisUI.getSelectedLineColor());
                g.drawOval(	x - SCATTERPLOT_POINT_DIAMETER, 
                			y - SCATTERPLOT_POINT_DIAMETER,
                			SCATTERPLOT_POINT_DIAMETER*2, 
                			SCATTERPLOT_POINT_DIAMETER*2);
            } 
            else 
            {    
                // This point is not selected.
                g.setColor(traceisUI.getStandardAreaColor());
                g.fillOval(	x - SCATTERPLOT_POINT_DIAMETER, 
                			y - SCATTERPLOT_POINT_DIAMETER,
                			SCATTERPLOT_POINT_DIAMETER*2, 
                			SCATTERPLOT_POINT_DIAMETER*2);
                g.setColor(traceisUI.getStandardLineColor());
                g.drawOval(	x - SCATTERPLOT_POINT_DIAMETER, 
                			y - SCATTERPLOT_POINT_DIAMETER,
                			SCATTERPLOT_POINT_DIAMETER*2, 
                			SCATTERPLOT_POINT_DIAMETER*2);
            }
        }
    }
    
    
    /**
     * Draws a straight line across the graph only if
     * the drawStraightLine boolean field is set to true.
     * 
     * @param g The graphics object
     */
    public void drawStraightLine(Graphics g)
    {
    	// Finds where the x and y value ranges overlap and draws the x = y diagonal across that
    	// overlap.
    	if (drawStraightLine)
    	{
    	
    		double xLowValue = Double.MAX_VALUE;
        	double yLowValue = Double.MAX_VALUE;
        	double xHighValue = -Double.MAX_VALUE;
        	double yHighValue = -Double.MAX_VALUE;
        	
        	String[] xData = null;
        	String[] yData = null;
        	// Falls back to the table's columns for the names when no arrays are held.
        	if (this.xAxisVariable == null)
        		xData = traceisUI.getDataTable().getVariable(xAxisVariableName);
        	else
        		xData = this.xAxisVariable;
        	
        	if (this.yAxisVariable == null)
        		yData = traceisUI.getDataTable().getVariable(yAxisVariableName);
        	else
        		yData = this.yAxisVariable;
        	
        	for (int i=0; i<xData.length; i++)
        	{
            	// The Double values unbox in the comparisons below. A NaN fails every comparison
            	// and so never moves the bounds.
            	Double currX = new Double(xData[i]);
            	Double currY = new Double(yData[i]);
            	if (currX<xLowValue) xLowValue = currX;
            	if (currX> xHighValue) xHighValue = currX;            	
            	if (currY<yLowValue) yLowValue = currY;
            	if (currY> yHighValue) yHighValue = currY;           	
        	}
        	
        	// lowValue becomes the larger of the two minima and highValue the smaller of the two
        	// maxima. For example, x in 0..10 and y in 2..20 give a segment from (2,2) to (10,10)
        	// in data units.
        	double lowValue = 0;
        	if (xLowValue < yLowValue)
        	{	lowValue = yLowValue;	}
        	else
        	{	lowValue = xLowValue;	}
        	
        	double highValue = 0;
        	if (xHighValue > yHighValue)
        	{	highValue = yHighValue;	}
        	else
        	{	highValue = xHighValue;	}
        	
        	// The axis range is derived exactly as in getScatterplotPoints, so the segment lines
        	// up with the plotted markers.
        	Vector xBins = xMetaData.getBins(); 
            Vector yBins = yMetaData.getBins();
            
            double xLow = 0;
            double xHigh = 0;
            double yLow = 0;
            double yHigh = 0;
            
            if (xBins == null)
            {
            	double[] xValues = new double[xAxisVariable.length];
            	for (int i=0; i< xAxisVariable.length; i++)
            	{
            		Double xPointDouble = new Double(xAxisVariable[i]);
            		xValues[i] = xPointDouble.doubleValue();
            	}
            	xLow = StatisticsCalculations.minimum(xValues);
        		xHigh = StatisticsCalculations.maximum(xValues);
            }
            else
            {
            	VariableMetaData.Bin xFirstBin = (VariableMetaData.Bin)xBins.elementAt(0);	        	
            	VariableMetaData.Bin xLastBin = (VariableMetaData.Bin)xBins.elementAt(xBins.size()-1);	        	
            	
            	xLow = xFirstBin.getLow();
            	xHigh = xLastBin.getHigh();
            }
            
            if (yBins == null)
            {
            	double[] yValues = new double[yAxisVariable.length];
            	for (int i=0; i< yAxisVariable.length; i++)
            	{
            		Double yPointDouble = new Double(yAxisVariable[i]);
            		yValues[i] = yPointDouble.doubleValue();
            	}
            	yLow = StatisticsCalculations.minimum(yValues);
        		yHigh = StatisticsCalculations.maximum(yValues);
            }
            else
            {
            	VariableMetaData.Bin yFirstBin = (VariableMetaData.Bin)yBins.elementAt(0);	        	
            	VariableMetaData.Bin yLastBin = (VariableMetaData.Bin)yBins.elementAt(yBins.size()-1);	        	
            	
            	yLow = yFirstBin.getLow();
            	yHigh = yLastBin.getHigh();
            } 

            double xRange = xHigh - xLow;        
        	double yRange = yHigh - yLow;
        	
        	double xUnitDistance = (xMax - westOffset - eastOffset)/xRange;
        	double yUnitDistance = (yMax - northOffset - southOffset)/ yRange;
        	
        	//Lowest point
        	int fromX = westOffset + 
            	(int)((xUnitDistance*lowValue) - (xLow*xUnitDistance));
        	// Each end uses the same data value on both axes and is projected with the marker
        	// formula. With xUnitDistance 44, yUnitDistance 3.2 and both lows 0, the value 2 maps
        	// to (188, 394) on the 600 by 480 panel.
        	int fromY = yMax - southOffset - 
            	(int)((yUnitDistance*lowValue) - (yLow*yUnitDistance));
        	
        	//Highest point
        	int toX = westOffset + 
        		(int)((xUnitDistance*highValue) - (xLow*xUnitDistance));
        	int toY = yMax - southOffset - 
        		(int)((yUnitDistance*highValue) - (yLow*yUnitDistance));
    		    	
        	g.setColor(Color.BLACK);
    		
        	Graphics2D g2 = (Graphics2D) g;
			// The stroke is set to 3 pixels for the diagonal and reset to 1 afterwards, so later
			// drawing on this Graphics is not thickened.
			Stroke stroke = new BasicStroke(3.0f);
			g2.setStroke(stroke);
        	
			g2.drawLine(fromX,fromY,toX,toY);
		
			Stroke stroke2 = new BasicStroke(1.0f);
			g2.setStroke(stroke2);

    	}
    }
    
    
    /**
     * Draws the x axis of the ScatterPlot.
     * @param g
     */
    void drawScatterplotXAxis(Graphics g) 
    {   
    	// Labels are measured with the font that setGraphFont chose.
    	FontMetrics fm = g.getFontMetrics(g.getFont());

    	Vector bins = null;
    	Vector values = null;
    		// When the meta data field is null, the table's meta data for the name is used
    		// instead.
    		if (xMetaData == null)
    		{
    			bins = 	traceisUI.getDataTable()
    						.getMetaData(xAxisVariableName).getBins();
    		}    		
    		else
    		{
    			bins = xMetaData.getBins();
    		}    		

    		if (bins == null)
    		{
    			values = 	traceisUI.getDataTable()
    							.getMetaData(xAxisVariableName).getValues();
    		}
    		else
    		{
    			values = xMetaData.getValues();
    		}
    	
    	g.setColor(traceisUI.getStandardLineColor());
        //x-axis line
        g.drawLine( westOffset, 
                        yMax - southOffset, 
                        xMax - eastOffset, 
                        yMax - southOffset);
        // With n bins, the plot width is split into n equal steps. Each bin's low is labelled at
        // its step, and the last bin's high closes the axis, giving n+1 ticks. With a 440-pixel
        // plot, a 100-pixel left margin and 4 bins, the ticks fall at 100, 210, 320, 430 and 540.
        if (bins != null)
        {
        	VariableMetaData.Bin lastBin = (VariableMetaData.Bin)bins.lastElement();
        	double lastBinDouble = lastBin.getHigh();
        	
        	Rectangle2D rect = fm.getStringBounds(VariableUtil.significantFigures(lastBinDouble), g);
        	
        	int maxLabelWidth = (int)rect.getWidth();
        	int fontHeight = (int)rect.getHeight();
        	double xUnitDistance = (double)(xMax - westOffset - eastOffset)/bins.size(); 

        	for (int i=0; i< bins.size(); i++)
        	{
        		VariableMetaData.Bin currBin = 
        			(VariableMetaData.Bin)bins.elementAt(i);
        		double currBinValue = currBin.getLow();

        		int x = westOffset + (int)(i*xUnitDistance);
        		// Labels sit 5/8 of the bottom margin above the panel's lower edge. With a margin
        		// of 80 and a height of 480, the baseline is 430, below the axis at 400.
        		int y = yMax - ( 5 * southOffset/8);

        		rect = fm.getStringBounds(VariableUtil.significantFigures(currBinValue), g);

        		g.setColor(traceisUI.getStandardTextColor());
        		// Shifting a label left by half its measured width centres it on its tick.
        		g.drawString(VariableUtil.significantFigures(currBinValue), x-(int)rect.getWidth()/2, y);

        		g.setColor(traceisUI.getSelectedLineColor());
        		// The tick hangs below the axis line, with a length of one hundredth of the panel
        		// height: 4 pixels for a height of 480.
        		drawXTickMark(g, x, 
        				yMax - southOffset, 
        				yMax);
        	}
        	
        	//Draw the last value 
        	VariableMetaData.Bin currBin = (VariableMetaData.Bin)bins.lastElement();
    		double currBinValue = currBin.getHigh();
    		
    		int x = westOffset + (int)(bins.size()*xUnitDistance);
    		int y = yMax - ( 5 * southOffset/8);
    		
    		rect = fm.getStringBounds(VariableUtil.significantFigures(currBinValue), g);

    		g.setColor(traceisUI.getStandardTextColor());
    		g.drawString(VariableUtil.significantFigures(currBinValue), x-(int)rect.getWidth()/2, y);

    		g.setColor(traceisUI.getSelectedLineColor());
    		drawXTickMark(g, x, 
    				yMax - southOffset, 
    				yMax);
        }
        if (values != null)
        {
        	String lastValue = (String)values.lastElement();
        	double lastValueDouble = new Double(lastValue);
        	Rectangle2D rect = fm.getStringBounds(VariableUtil.significantFigures(lastValueDouble), g);
        	
        	int maxLabelWidth = (int)rect.getWidth();
        	int fontHeight = (int)rect.getHeight();
        	// Each value string is parsed with new Double before formatting. With 5 values and a
        	// 440-pixel plot, the step is 440/4 = 110.
        	double xUnitDistance = (double)(xMax - westOffset - eastOffset)/(values.size()-1); 
        	// Using values.size()-1 here means that the last x-axis value ends at
        	//	xMax - eastOffset. 
        	for (int i=0; i< values.size(); i++)
        	{
        		String currValue = (String)values.elementAt(i);
        		double currDoubleValue = new Double(currValue);

        		int x = westOffset + (int)(i*xUnitDistance);
        		int y = yMax - ( 5 * southOffset/8);

        		rect = fm.getStringBounds(VariableUtil.significantFigures(currDoubleValue), g);

        		g.setColor(traceisUI.getStandardTextColor());
        		g.drawString(VariableUtil.significantFigures(currDoubleValue), x-(int)rect.getWidth()/2, y);

        		g.setColor(traceisUI.getSelectedLineColor());
        		drawXTickMark(g, x, 
        				yMax - southOffset, 
        				yMax);
        	}
        }
        
        Rectangle2D rect = 
		fm.getStringBounds(	
				this.xAxisVariableName, g);

	    		
		int textHeight = (int) rect.getHeight( );
		int textWidth = (int) rect.getWidth( );
		
		// The axis name is centred horizontally with its baseline at yMax - y. With southOffset
		// 80, a text height of 13 and an ascent of 12, y is (13 - 13)/2 + 12 = 12, so the name
		// sits 12 pixels above the bottom edge.
		int x = (xMax - textWidth) /2;
		int y = (southOffset/6 - textHeight)/2 + fm.getAscent();
		
    	// Erase any text already drawn
		g.setColor(Color.WHITE);	    		
		g.fillRect(x, yMax - y - textHeight, 
					textWidth, yMax - y);
    	
		g.setColor(traceisUI.getStandardTextColor());
		g.drawString(this.xAxisVariableName, x, yMax - y);        
    }
    

    
    /**
     * Draws the y axis of the ScatterPlot.
     * @param g
     */
    void drawScatterplotYAxis(Graphics g) 
    {   
    	Vector bins = null;
    	Vector values = null;
    		// As on the x axis, a null meta data field falls back to the table's meta data for the
    		// name.
    		if (yMetaData == null)
    		{
    			bins = 	traceisUI.getDataTable()
    						.getMetaData(yAxisVariableName).getBins();
    		}    		
    		else
    		{
    			bins = yMetaData.getBins();
    		}

    		if (bins == null)
    		{
    			values = 	traceisUI.getDataTable()
    							.getMetaData(yAxisVariableName).getValues();
    		}
    		else
    		{
    			values = yMetaData.getValues();
    		}
    	
    	g.setColor(traceisUI.getStandardLineColor());
        //y-axis line
        g.drawLine(westOffset, 
                        northOffset, 
                        westOffset, 
                        yMax - southOffset);
        
        
        FontMetrics fm = g.getFontMetrics(g.getFont());
		Rectangle2D rect = 
		fm.getStringBounds(	
				this.yAxisVariableName, g);
		
		int textHeight = (int) rect.getHeight( );
		int textWidth = (int) rect.getWidth( );
		
		int x = yMax/2 + textWidth/2;
		int y = (westOffset/4 + textHeight)/2;
		
		// draw the axis name rotated to run vertically
		Graphics2D g2d = (Graphics2D)g;
		// Rotating by -90 degrees maps a drawing point (u, v) to device (v, -u). Drawing at (-x,
		// y) therefore starts the baseline at device (y, x), and the text runs upwards. With yMax
		// 480 and a 60-pixel name, the text runs from 270 up to 210, centred on 240.
		g2d.rotate(-1*Math.PI/2);
	    
	    g.setColor(traceisUI.getStandardTextColor());
		g2d.drawString(this.yAxisVariableName, -1*x, y);
		// Rotating back by the opposite angle restores the orientation before the tick labels are
		// drawn.
		g2d.rotate(Math.PI/2);

        if (bins != null)
        {	       	
        	VariableMetaData.Bin lastBin = (VariableMetaData.Bin)bins.lastElement();
        	double lastBinDouble = lastBin.getHigh();
        	
        	rect = fm.getStringBounds(VariableUtil.significantFigures(lastBinDouble), g);
        	
        	int maxLabelWidth = (int)rect.getWidth();
        	int fontHeight = (int)rect.getHeight();
        	// The stepping matches the x axis but runs upwards from the bottom of the plot. With
        	// yMax 480, southOffset 80 and 4 bins over 320 pixels, the ticks fall at 400, 320,
        	// 240, 160 and 80.
        	double yUnitDistance = (double)(yMax - southOffset - northOffset)/bins.size(); 

        	for (int i=0; i< bins.size(); i++)
        	{
        		VariableMetaData.Bin currBin = 
        			(VariableMetaData.Bin)bins.elementAt(i);
        		double currBinValue = currBin.getLow();

        		// Labels are right-aligned so that their right edge lands at westOffset -
        		// westOffset/10, which is 90 for a 100-pixel margin. The width of the last bin's
        		// high label serves as the reference width.
        		x = westOffset - westOffset/10 - maxLabelWidth;
        		y = yMax - southOffset - (int)(i*yUnitDistance);
        		rect = fm.getStringBounds(VariableUtil.significantFigures(currBinValue), g);
        		int labelLength = (int)rect.getWidth();

        		g.setColor(traceisUI.getStandardTextColor());
        		// Adding half the text height to the tick's y lowers the baseline so the label
        		// sits roughly centred on its tick.
        		g.drawString(VariableUtil.significantFigures(currBinValue), 
        				x + (maxLabelWidth - labelLength), 
        				y + fontHeight/2);

        		g.setColor(traceisUI.getSelectedLineColor());
        		// The y tick extends left from the axis line.
        		drawYTickMark(g, westOffset, y, yMax);
        	}
        	
        	//Draw the last value 
        	VariableMetaData.Bin currBin = (VariableMetaData.Bin)bins.lastElement();
    		double currBinValue = currBin.getHigh();
    		
    		x = westOffset - westOffset/10 - maxLabelWidth;
    		y = yMax - southOffset - (int)(bins.size()*yUnitDistance);
    		rect = fm.getStringBounds(VariableUtil.significantFigures(currBinValue), g);
    		int labelLength = (int)rect.getWidth();

    		g.setColor(traceisUI.getStandardTextColor());
    		g.drawString(VariableUtil.significantFigures(currBinValue), 
    				x + (maxLabelWidth - labelLength), 
    				y + fontHeight/2);

    		g.setColor(traceisUI.getSelectedLineColor());
    		drawYTickMark(g, westOffset, y, yMax);
        }
        
        if (values != null)
        {
        	String lastValue = (String)values.lastElement();
        	double lastValueDouble = new Double(lastValue);
        	rect = fm.getStringBounds(VariableUtil.significantFigures(lastValueDouble), g);
        	
        	int maxLabelWidth = (int)rect.getWidth();
        	int fontHeight = (int)rect.getHeight();
        	// With n values, the step is the plot height divided by n - 1. Five values over 320
        	// pixels give a step of 80.
        	double yUnitDistance = (double)(yMax - southOffset - northOffset)/(values.size()-1); 
        	// Using values.size()-1 here means that the last y-axis value ends at
        	//	northOffset. 
        	for (int i=0; i< values.size(); i++)
        	{
        		String currValue = (String)values.elementAt(i);
        		double currDoubleValue = new Double(currValue);

        		x = westOffset - westOffset/10 - maxLabelWidth;
        		y = yMax - southOffset - (int)(i*yUnitDistance);
        		rect = fm.getStringBounds(VariableUtil.significantFigures(currDoubleValue), g);
        		int labelLength = (int)rect.getWidth();

        		g.setColor(traceisUI.getStandardTextColor());
        		g.drawString(VariableUtil.significantFigures(currDoubleValue), 
        				x + (maxLabelWidth - labelLength), 
        				y + fontHeight/2);

        		g.setColor(traceisUI.getSelectedLineColor());
        		drawYTickMark(g, westOffset, y, yMax);
        	}
        }
    }
    
    
    /**
     * Draws a short vertical tick on the x-axis
     * at a given bin
     * @param y the y co-ordinate of where the bin starts
     * @param g
     */
    void drawXTickMark(	Graphics g, int x, int y, int yMax) 
    {
        // Integer division sets the length, so a panel under 100 pixels high draws a zero-length
        // tick.
        int tickLength = yMax / 100;
        g.drawLine(x, y, x, y + tickLength);
    }
    
    /**
     * Draws a short horizontal tick mark on the y-axis
     * at a given bin.
     * @param g
     */
    void drawYTickMark(Graphics g, int x, int y, int xMax) 
    {
        // The last argument sets the length whatever its name. Callers here pass the panel height,
        // so this tick matches the x-axis tick in length.
        int tickLength = xMax / 100;
        g.drawLine(x, y, x - tickLength, y);
    }
    
    
    /**
     * Sets the font of the graph
     * depending on how big the graph is
     * @param g
     * @param xMax
     */
    void setGraphFont(Graphics g, int xMax) 
    {
        // traceisUI.getFont() supplies the family name. The size steps down with the panel width:
        // 10 for 301 to 400, 9 for 276 to 300, 8 for 251 to 275, 7 for 201 to 250, 6 for 51 to 200
        // and 5 for 50 or less.
        Font font = new Font(traceisUI.getFont(), Font.PLAIN, 12);
        if (xMax > 600) 
        {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 12);
        }
        // This chain runs after the first test, so any width above 400, including one above 600,
        // ends with size 11.
        if (xMax > 400) 
        {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 11);
        } else if (xMax > 300) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 10);
        } else if (xMax > 275) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 9);
        } else if (xMax > 250) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 8);
        } else if (xMax > 200) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 7);
        } else if (xMax > 175) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
        } else if (xMax > 150) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
        } else if (xMax > 100) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
        } else if (xMax > 50) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 6);
        } else if (xMax > 25) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 5);
        } else {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 5);
        }

        g.setFont(font);
    }    
    
    /**
     * Draws the title of the graph
     * in a bold font larger than the current one.
     * @param g
     * @param xMax
     */
    void drawGraphTitle(Graphics g, int xMax) 
    {  
        // The current font is saved so it can be restored after the title is drawn in bold, 4
        // points larger.
        Font currFont = g.getFont();
        Font newFont = 
        				new Font(	traceisUI.getFont(), 
        						Font.BOLD, 
        						currFont.getSize() + 4);
        g.setFont(newFont);
        String title = xAxisVariableName + " vs " + yAxisVariableName;

        FontMetrics fm = g.getFontMetrics(g.getFont());
		Rectangle2D rect = fm.getStringBounds(title, g);

		int textHeight = (int) rect.getHeight( );
		int textWidth = (int) rect.getWidth( );
		
		int x = (xMax - textWidth) /2;
		// The title is centred horizontally and vertically within the top margin. With northOffset
		// 80, a text height of 17 and an ascent of 14, the baseline is (80 - 17)/2 + 14 = 45.
		int y = (northOffset - textHeight)/2 + fm.getAscent();
        
    	g.setColor(traceisUI.getStandardTextColor());
		g.drawString(title, x, y);
        g.setFont(currFont);
    }  

    public static void main(String[] args) {
    }
}
