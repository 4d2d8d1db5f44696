package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The box plot display panel for the Traceis program.
 */
public class BoxPlotPanel extends JPanel {
    /**
     * Fields variableName, variable and metaData hold the panel's variable; drawBoxPlots reads
     * values and bins afresh from the data table on each paint and shadows variable and metaData
     * with locals, so these two fields stay null.
     */
    String variableName = null;
    String[] variable = null;
    VariableMetaData metaData = null;

    TraceisUI traceisUI = null;

    /**
     * rangeFlag, polygramPoints, populations and cutOffs are never read or written by the code in
     * this class.
     */
    boolean rangeFlag = false;
    Vector polygramPoints = null;
    Vector populations = null;
    String[] cutOffs = null;

    int xMax;
    int yMax;
    int northOffset;
    int eastOffset;
    int southOffset;
    int westOffset;

    /**
     * The categoricalVariable argument is accepted but not stored or used.
     */
    public BoxPlotPanel(String variableName, TraceisUI traceisUI,
            String categoricalVariable) {
        this.variableName = variableName;
        this.traceisUI = traceisUI;

        setBackground(Color.WHITE);
    }

    /**
     * All the work of drawing the box plot panel is performed by paintComponent.
     * When an update to the display is required, the paint(graphics) method
     * should not be called. Instead, the repaint method must be called to make
     * sure the panel is rewritten.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        System.out.println("Drawing the box plot");
        Dimension paneDimension = getSize();
        xMax = paneDimension.width;
        yMax = paneDimension.height;
        // Each margin is a sixth of the panel, so the plotting area is the middle two thirds in
        // each direction; for a 600 by 300 panel the margins are 100 horizontally and 50
        // vertically.
        northOffset = yMax / 6;
        eastOffset = xMax / 6;
        southOffset = yMax / 6;
        westOffset = xMax / 6;

        // Nothing but the white background is drawn until a data table exists, since every drawing
        // step reads from it.
        if (traceisUI.getDataTable() != null) {
            // The font must be set before drawing, because drawXAxis measures labels with the
            // current font.
            setGraphFont(g, xMax);
            drawBoxPlots(g);
        }
    }

    /*
     * Draws the box plot of the whole data set and, if more than three rows are
     * selected, the box plot of the selected subset above it. The variable's
     * values are scaled to the horizontal axis.
     */
    void drawBoxPlots(Graphics g) {

        System.out.println("Drawing box plot 2");
        int ySubset; // The y coordinate for the subset box plot
        int verticalDistance = yMax - northOffset - southOffset;
        // Integer margins mean horizontalDistance can differ from xMax by a pixel or two from
        // rounding; for xMax 601 the margins are 100 each and the distance is 401.
        int horizontalDistance = xMax - eastOffset - westOffset; // Ignore
        // space for
        // labels
        int barHeight = Math.round(horizontalDistance / 30);
        String[] variable = traceisUI.getDataTable().getVariable(variableName);
        VariableMetaData metaData = traceisUI.getDataTable().getMetaData(
                variableName);
        Vector xBins = metaData.getBins();
        // The first bin's low and the last bin's high fix the axis range, so the bins must be in
        // ascending order and the list must not be empty.
        VariableMetaData.Bin xFirstBin = (VariableMetaData.Bin) xBins.elementAt(0);
        VariableMetaData.Bin xLastBin = (VariableMetaData.Bin) xBins.elementAt(xBins.size() - 1);

        double xLow = xFirstBin.getLow();
        double xHigh = xLastBin.getHigh();
        // If every bin spans a single value, xRange is zero and horizontalIncrement becomes
        // infinite, which pushes the marks off the panel.
        double xRange = xHigh - xLow;

        // Calculate the atomic box plot statistics
        // Use StatisticsCalculations
        double[] variableDouble = new double[variable.length];

        // Every value must parse as a number; a blank or non-numeric string throws
        // NumberFormatException and aborts the paint.
        for (int i = 0; i < variable.length; i++) {
            String currValue = variable[i];
            Double currDouble = new Double(currValue);
            variableDouble[i] = currDouble.doubleValue();
        }

        double fullMinimum = StatisticsCalculations.minimum(variableDouble);
        double fullMaximum = StatisticsCalculations.maximum(variableDouble);
        double[] fullQuartiles = StatisticsCalculations
                .quartiles(variableDouble);
        double fullMean = StatisticsCalculations.mean(variableDouble);

        // Pixels per data unit; with a 400 pixel axis over a range of 0 to 50, each unit is 8
        // pixels, so a value of 12.5 maps to westOffset plus 100.
        double horizontalIncrement = horizontalDistance / xRange;

        int fullMinimumX = westOffset
                + (int) Math.round((horizontalIncrement * (fullMinimum - xLow)));
        int fullQ1X = westOffset
                + (int) Math.round((horizontalIncrement * (fullQuartiles[0] - xLow)));
        int fullQ2X = westOffset
                + (int) Math.round((horizontalIncrement * (fullQuartiles[1] - xLow)));
        int fullQ3X = westOffset
                + (int) Math.round((horizontalIncrement * (fullQuartiles[2] - xLow)));

        int fullMeanX = westOffset
                + (int) Math.round((horizontalIncrement * (fullMean - xLow)));
        int fullMaximumX = westOffset
                + (int) Math.round((horizontalIncrement * (fullMaximum - xLow)));

        int yFull = 0;

        BitSet selectedRowsBitSet = traceisUI.getDataTable()
                .getSelectedItems();
        // More than three selected rows are needed before a subset plot is drawn, so the full plot
        // moves up to the middle of the area to make room; otherwise it sits two thirds of the way
        // down.
        if (selectedRowsBitSet.cardinality() > 3) {
            yFull = Math.round(northOffset + ((verticalDistance / 2)));

        } else {
            yFull = Math.round(northOffset + ((2 * verticalDistance / 3)));
        }

        g.setColor(traceisUI.getStandardLineColor());
        // Draw the entire data set
        g.drawLine(fullMinimumX, yFull - barHeight, fullMinimumX, yFull
                + barHeight); // minimum value
        // Whiskers go to the minimum and maximum, not to a multiple of the interquartile range, so
        // no outliers are marked separately.
        g.drawLine(fullMinimumX, yFull, fullQ1X, yFull); // left whisker
        // box from the 1st quartile to the median
        g.drawRect(fullQ1X, yFull - barHeight, fullQ2X - fullQ1X, barHeight * 2);
        // box from the median to the 3rd quartile
        g.drawRect(fullQ2X, yFull - barHeight, fullQ3X - fullQ2X, barHeight * 2);
        // The 4 by 4 oval is anchored at its top-left corner, so the mean dot sits slightly to the
        // right of the true position.
        g.fillOval(fullMeanX, yFull - 2, 4, 4); // mean
        g.drawLine(fullQ3X, yFull, fullMaximumX, yFull); // right whisker
        g.drawLine(fullMaximumX, yFull - barHeight, fullMaximumX, yFull
                + barHeight); // maximum value

        // Draw selected subset if there is one
        if (selectedRowsBitSet.cardinality() > 3) {
            // Rows are matched to the selection through the table's index, so index must hold at
            // least one entry per value and map each row to its bit in the selection set.
            int[] index = traceisUI.getDataTable().getIndex();
            Vector subsetVector = new Vector();
            for (int i = 0; i < variable.length; i++) {
                if (selectedRowsBitSet.get(index[i])) {
                    subsetVector.addElement((new Double(variable[i])));
                }
            }

            // Convert the vector into an array
            double[] subsetData = new double[subsetVector.size()];
            Double valueDouble = null;

            for (int i = 0; i < subsetVector.size(); i++) {
                valueDouble = (Double) subsetVector.elementAt(i);
                subsetData[i] = valueDouble.doubleValue();
            }

            // The subset plot sits one third of the way down, above the full plot; this value is
            // computed again below with the same result.
            ySubset = Math.round(northOffset + (verticalDistance / 3));

            double subsetMinimum = StatisticsCalculations.minimum(subsetData);
            double subsetMaximum = StatisticsCalculations.maximum(subsetData);
            double[] subsetQuartiles = StatisticsCalculations
                    .quartiles(subsetData);
            double subsetMean = StatisticsCalculations.mean(subsetData);

            int subsetMinimumX = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetMinimum - xLow)));
            int subsetQ1X = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetQuartiles[0] - xLow)));
            int subsetQ2X = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetQuartiles[1] - xLow)));
            int subsetQ3X = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetQuartiles[2] - xLow)));

            int subsetMeanX = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetMean - xLow)));
            int subsetMaximumX = westOffset
                    + (int) Math
                            .round((horizontalIncrement * (subsetMaximum - xLow)));

            ySubset = Math.round(northOffset + ((verticalDistance / 3)));

            g.setColor(traceisUI.getSelectedLineColor());
            // Draw the selected subset
            g.drawLine(subsetMinimumX, ySubset - barHeight, subsetMinimumX,
                    ySubset + barHeight); // minimum value
            g.drawLine(subsetMinimumX, ySubset, subsetQ1X, ySubset); // left
            // whisker
            g.drawRect(subsetQ1X, ySubset - barHeight, subsetQ2X - subsetQ1X,
                    barHeight * 2); // 1st quartile to median
            g.drawRect(subsetQ2X, ySubset - barHeight, subsetQ3X - subsetQ2X,
                    barHeight * 2); // median to 3rd quartile
            g.fillOval(subsetMeanX, ySubset - 2, 4, 4); // mean
            g.drawLine(subsetQ3X, ySubset, subsetMaximumX, ySubset); // right
            // whisker
            g.drawLine(subsetMaximumX, ySubset - barHeight, subsetMaximumX,
                    ySubset + barHeight); // maximum value
        }
        drawXAxis(g);
    }

    /**
     * Draw the horizontal axis of the box plot.
     */
    public void drawXAxis(Graphics g) {
        VariableMetaData xMetaData;
        FontMetrics fm = g.getFontMetrics(g.getFont());
        xMetaData = (VariableMetaData) traceisUI.getDataTable().getMetaData(
                variableName);

        Vector bins = null;

        // Both branches read the same metadata, so when it is null the first branch throws
        // NullPointerException rather than falling back.
        if (xMetaData == null) {
            bins = traceisUI.getDataTable().getMetaData(variableName).getBins();
        } else {
            bins = xMetaData.getBins();
        }

        // Draw the horizontal axis
        g.setColor(traceisUI.getStandardLineColor());
        g.drawLine(westOffset, yMax - southOffset,
                xMax - eastOffset, yMax - southOffset);

        if (bins != null) {
            VariableMetaData.Bin lastBin = (VariableMetaData.Bin) bins.lastElement();
            double lastBinDouble = lastBin.getHigh();
            Rectangle2D rect = fm.getStringBounds(
                    VariableUtil.significantFigures(lastBinDouble), g);
            int maxLabelWidth = (int) rect.getWidth();
            int fontHeight = (int) rect.getHeight();
            // Ticks are evenly spaced per bin no matter each bin's numeric width, whereas the box
            // plots are scaled by value, so ticks line up with values only when bins have equal
            // width.
            double xUnitDistance = ((double) (xMax - westOffset
                    - eastOffset)) / bins.size();

            int x = 0;
            int y = 0;

            // Mark each bin with its lower label
            for (int i = 0; i < bins.size(); i++) {
                VariableMetaData.Bin currBin = (VariableMetaData.Bin) bins.elementAt(i);
                double currBinValue = currBin.getLow();

                // Note that the label must be positioned relative to the
                // center of the label (justified center) and so it is
                // important to change the x value to adjust for the width
                // of the characters.
                x = westOffset + (int) (i * xUnitDistance);
                y = yMax - ((5 * southOffset) / 8);
                rect = fm.getStringBounds(VariableUtil
                        .significantFigures(currBinValue), g);

                g.setColor(traceisUI.getStandardTextColor());
                g.drawString(VariableUtil.significantFigures(currBinValue), x
                        - ((int) rect.getWidth() / 2), y);
                g.setColor(traceisUI.getSelectedLineColor());
                drawXTickMark(g, x, yMax - southOffset, yMax);
            }

            // Mark the last bin's upper end point
            VariableMetaData.Bin currBin = (VariableMetaData.Bin) bins.lastElement();
            double currBinValue = currBin.getHigh();

            // The final tick marks the last bin's upper bound at the right end of the axis, one
            // step past the loop's last tick.
            x = westOffset + (int) (bins.size() * xUnitDistance);
            y = yMax - ((5 * southOffset) / 8);
            rect = fm.getStringBounds(VariableUtil
                    .significantFigures(currBinValue), g);

            g.setColor(traceisUI.getStandardTextColor());
            g.drawString(VariableUtil.significantFigures(currBinValue), x
                    - ((int) rect.getWidth() / 2), y);
            g.setColor(traceisUI.getSelectedLineColor());
            drawXTickMark(g, x, yMax - southOffset, yMax);
        }

        // Write the horizontal axis label centered under the x axis
        Rectangle2D rect = fm.getStringBounds(variableName, g);
        int textHeight = (int) rect.getHeight();
        int textWidth = (int) rect.getWidth();
        int x = (xMax - textWidth) / 2;
        // The label sits in the bottom strip below the tick labels; y is measured up from the
        // panel's bottom edge.
        int y = (((southOffset / 6) - textHeight) / 2) + fm.getAscent();
        // Create a white background and draw a rectangle to serve a mask for
        // the region of interest
        g.setColor(Color.WHITE);
        // The white mask is filled before the text so any tick label beneath is hidden; its height
        // argument of yMax minus y runs past the panel bottom and is clipped.
        g.fillRect(x, yMax - y - textHeight, textWidth, yMax - y);
        g.setColor(traceisUI.getStandardTextColor());
        g.drawString(variableName, x, yMax - y);
    }

    /**
     * The following method draws a small tick mark below the x axis. The
     * length of the tick mark is a small portion of the yMax.
     */
    void drawXTickMark(Graphics g, int x, int y, int yMax) {
        // For panels shorter than 100 pixels the tick length is 0 and only a point is drawn.
        int tickLength = yMax / 100;
        g.drawLine(x, y, x, y + tickLength);
    }

    /**
     * Calculates an appropriate font size for the current width and sets the
     * current font to that font. This is the primary font used by the graph.
     */
    void setGraphFont(Graphics g, int xMax) {
        // Later branches overwrite this value: any width above 400 ends up at 11 points, so the
        // 12-point case never survives.
        Font font = new Font(traceisUI.getFont(), Font.PLAIN, 12);

        if (xMax > 600) {
            font = new Font(traceisUI.getFont(), Font.PLAIN, 12);
        }

        if (xMax > 400) {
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
     * This method is not called from the code in this class; it draws the title centred in the top
     * margin in bold, four points larger, and restores the previous font after.
     */
    void drawGraphTitle(Graphics g, int xMax) {
        Font currFont = g.getFont();
        Font newFont = new Font(traceisUI.getFont(), Font.BOLD,
                currFont.getSize() + 4);
        g.setFont(newFont);

        String title = variableName;
        FontMetrics fm = g.getFontMetrics(g.getFont());
        Rectangle2D rect = fm.getStringBounds(title, g);
        int textHeight = (int) rect.getHeight();
        int textWidth = (int) rect.getWidth();
        int x = (xMax - textWidth) / 2;
        int y = ((northOffset - textHeight) / 2) + fm.getAscent();
        g.setColor(traceisUI.getStandardTextColor());
        g.drawString(title, x, y);

        g.setFont(currFont);
    }

    public static void main(String[] args) {

    }
}
