/*
 * Builds a white grid-bag panel that summarizes one fitted regression: a "Model" row holding the
 * equation text, an original-data scatterplot for a logistic fit with a single descriptor, and an
 * "Assessment" section whose contents differ between linear and logistic fits. displayRegression
 * removes and rebuilds every child on each call and stores the chart panels in fields, so
 * updateSelectedItems can repaint them later. addCell and addHeaderCell wrap a padded label in a
 * bordered subpanel placed at a given grid cell. The panel is also Printable: printRegression
 * shows the print dialog, and print renders the panel scaled and centred on one page.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RegressionDisplayPanel extends JPanel implements Printable {
	/**
	 * Last model passed to displayRegression; it stays null until then, and updateSelectedItems
	 * checks it before touching any chart.
	 */
	Regression regression = null;
	/**
	 * Each chart field is assigned only in the branch of displayRegression that builds it;
	 * removeAll does not reset these fields.
	 */
	ScatterplotPanel originalDataScatterplot = null;
	ScatterplotPanel transformedDataScatterplot = null;
	ScatterplotPanel actualVsPredicted = null;
	ScatterplotPanel residualVsResponse = null;
	HistogramPanel residualHistogram = null;
	ScatterplotPanel residualVsOrder = null;
	ContingencyTableDisplayPanel contingencyTableDisplay = null;
	TraceisUI traceisUI = null;
	
	public RegressionDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		this.setBackground(Color.WHITE);
	}
	
	/**
	 * Prints only if the user confirms the dialog; the job calls print() below, and a
	 * PrinterException is written to standard output rather than rethrown.
	 */
	public void printRegression() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage());

	    if (job.printDialog()) {
	        try {
	            job.print();
	        }
	        catch(PrinterException e) {
	        	System.out.println(e);
	        }
	    }
	}
	
    /**
     * Draws the whole panel on page 0 only, shrinking it to fit the imageable area but never
     * enlarging it.
     */
    public int print(Graphics g, PageFormat format, int pagenum) {
        // we only print a single page.
        if (pagenum > 0) return Printable.NO_SUCH_PAGE;
        // get a Java2D graphics context for the printer
        Graphics2D g2 = (Graphics2D)g;
        // translate to (0,0) at our page's top left corner
        g2.translate(format.getImageableX(), format.getImageableY());
        // fetch the size of the RegressionDisplayPanel
        Dimension size = this.getSize();   
        // Page sizes are divided by each scale applied, so they stay in panel pixels; e.g. a panel
        // 800 wide on a 400-wide page gives scale 0.5, and pageWidth becomes 800.
        double pageWidth = format.getImageableWidth();
        double pageHeight = format.getImageableHeight();
        if (size.width > pageWidth) {
          double scale = pageWidth / size.width;
          g2.scale(scale, scale);
          pageWidth = pageWidth / scale;
          pageHeight = pageHeight / scale;
        }
        // Tested after the width fit, using the already rescaled pageHeight, so a second scale
        // multiplies onto the first.
        if (size.height > pageHeight) {
          double scale = pageHeight / size.height;
          g2.scale(scale, scale);
          pageWidth = pageWidth / scale;
          pageHeight = pageHeight / scale;
        }
        // center the RegressionDisplayPanel on the page
        g2.translate((pageWidth - size.width) / 2, 
                       (pageHeight - size.height) / 2);
        // Clips to the panel's bounds; g and g2 are the same object, so paint(g) below draws with
        // the translate and scale already applied.
        g2.setClip(0, 0, size.width, size.height);
        this.paint(g);   
        return Printable.PAGE_EXISTS;
}
	
	/**
	 * Rebuilds the display for the given model; removeAll first, so repeated calls replace the old
	 * components instead of stacking them.
	 */
	public void displayRegression(Regression regression) {
		this.regression = regression;
		this.removeAll();
		this.repaint();
		int currY = 0;
		this.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout());
		 
		GridBagConstraints c = new GridBagConstraints();

		addHeaderCell("Model", 0, 0);
		
		
		JTextField equationField = null;
		//regression equation display
		String equation = regression.getResponseName() + " = ";
		double[] betaCoefficients = regression.getBetaCoefficients();
		String[] descriptors = regression.getDescriptorNames();
		if (regression.getIsLogistic() == false) {
			for (int i = 0; i < regression.getBetaCoefficients().length; i++) {
				// Index 0 is the intercept, so coefficient i pairs with descriptors[i-1], and
				// descriptors needs at least one entry fewer than the coefficients.
				if (i == 0)
					equation += VariableUtil.significantFigures(betaCoefficients[i]);
				else if (betaCoefficients[i] > 0)
					equation += "+" + VariableUtil.significantFigures(betaCoefficients[i]) + "\u00D7" + descriptors[i-1];
				else
					equation += VariableUtil.significantFigures(betaCoefficients[i]) + "\u00D7" + descriptors[i-1];
			}
		}
		else {
			// The logistic branch wraps the same linear terms in the literal text " 1/1+exp-(" and
			// "))".
			equation += " 1/1+exp-(";
			for (int i = 0; i < regression.getBetaCoefficients().length; i++) {
				if (i == 0)
					equation += VariableUtil.significantFigures(betaCoefficients[i]);
				else if (betaCoefficients[i] > 0)
					equation += "+" + VariableUtil.significantFigures(betaCoefficients[i]) + "\u00D7" + descriptors[i-1];
				else
					equation += VariableUtil.significantFigures(betaCoefficients[i]) + "\u00D7" + descriptors[i-1];
			}
			equation += "))";
		}
		// The equation spans grid columns 1 and 2 of row 0, and a blank label in row 1 acts as a
		// spacer.
		equationField = new JTextField(equation);	
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 2;
		this.add(equationField, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		this.add(new JLabel(" "), c);
		
		//scatterplot of the original data for a logistic regression with a single descriptor
		if ((betaCoefficients.length == 2) && (regression.getIsLogistic() == true)) {
			addHeaderCell("Original data", 0, 2);
			String xName = regression.getDescriptorName();
			String yName = regression.getResponseName();
			originalDataScatterplot = new ScatterplotPanel(xName, yName, traceisUI);
			originalDataScatterplot.setPreferredSize(new Dimension(240, 150));
			c.gridx = 1;
			c.gridy = 3;
			this.add(originalDataScatterplot, c);
		}


		addHeaderCell("Assessment", 0, 4);
		//linear regression: r-square with act/pred, residual and order plots; logistic: concordance and contingency table
		if (regression.getIsLogistic() == false) {
			// Linear fits put the cross-validated r-square beside the header in row 4, then four
			// charts in a 2×2 block over rows 5–6 and columns 1–2.
			String rSquareString = "r-square = " + VariableUtil.significantFigures(regression.getCrossValidatedRSquare());
			addCell(rSquareString, 1, 4);
			String xName = regression.getResponseName();
			String yName = regression.getPredictionName();
			actualVsPredicted = new ScatterplotPanel(xName, yName, traceisUI);
			actualVsPredicted.setDrawStraightLine(true);
			actualVsPredicted.setPreferredSize(new Dimension(240, 150));
			c.gridx = 1;
			c.gridy = 5;
			this.add(actualVsPredicted, c);
			
			xName = regression.getResponseName();
			yName = regression.getResidualName();
			residualVsResponse = new ScatterplotPanel(xName, yName, traceisUI);
			residualVsResponse.setPreferredSize(new Dimension(240, 150));
			c.gridx = 2;
			c.gridy = 5;
			this.add(residualVsResponse, c);
			
			xName = regression.getResidualName();
			residualHistogram = new HistogramPanel(xName, traceisUI);
			residualHistogram.setPreferredSize(new Dimension(240, 150));
			c.gridx = 1;
			c.gridy = 6;
			this.add(residualHistogram, c);
			
			xName = "Order";
			yName = regression.getResidualName();
			// The order values and their metadata come from the regression, while the residual
			// metadata is looked up in the data table by the residual column's name.
			String[] xData = regression.getOrder(); 
			String[] yData = regression.getResiduals();
			VariableMetaData xMeta = regression.getOrderMeta();
			VariableMetaData yMeta = traceisUI.getDataTable().getMetaData(yName);
			residualVsOrder = new ScatterplotPanel(xName, yName, xData, yData, xMeta, yMeta, traceisUI);
			residualVsOrder.setPreferredSize(new Dimension(240, 150));
			c.gridx = 2;
			c.gridy = 6;
			this.add(residualVsOrder, c);
		}
		else {
			// Logistic fits show concordance and error rate in row 5 and, in row 6, a table of
			// response against prediction that is calculated before its display panel is updated.
			String assessmentString = "Concordance = " + VariableUtil.significantFigures(regression.getConcordance()) + " Error rate = " + VariableUtil.significantFigures(regression.getErrorRate());
			addCell(assessmentString, 1, 5);
			ContingencyTable contingencyTable = new ContingencyTable(regression.getResponseName(), regression.getPredictionName(), traceisUI);
			contingencyTable.calculateTable(true);
			contingencyTableDisplay = new ContingencyTableDisplayPanel(contingencyTable, traceisUI);
			contingencyTableDisplay.update();
			c.gridx = 1;
			c.gridy = 6;
			this.add(contingencyTableDisplay, c);
		}
		
		
	}
	
	/**
	 * actualVsPredicted being non-null is taken to mean that all four linear-fit charts were built
	 * together.
	 */
	public void updateSelectedItems() {
		if (regression != null) {
			if (originalDataScatterplot != null) originalDataScatterplot.repaint();
			if (transformedDataScatterplot != null) transformedDataScatterplot.repaint();
			if (actualVsPredicted != null) {
				actualVsPredicted.repaint();
				residualVsResponse.repaint();
				residualHistogram.repaint();
				residualVsOrder.repaint();
			}
		}
	}
	
	/**
	 * The label sits left-aligned in an inner panel, and the same constraints object is then reset
	 * for the outer cell, where fill BOTH stretches the bordered box so cells in a column line up.
	 */
	public void addCell(String name, int gridx, int gridy) {
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  " + name + "  ");
		c.weighty = .1;
		c.weightx = .1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		
		this.add(panel, c);
		
	}

	/**
	 * Same layout as addCell, but uses the UI's heading background and text colours.
	 */
	public void addHeaderCell(String name, int gridx, int gridy) {
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(traceisUI.getHeadingBackgroundColor());
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  " + name + "  ");
		label.setForeground(traceisUI.getHeadingTextColor());
		c.weighty = .1;
		c.weightx = .1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		
		this.add(panel, c);
		
	}
	
	/**
	 * A white 1×25 box with no border or label that takes up a grid cell.
	 */
	public void addHeaderCellSpacer(int gridx, int gridy) {
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setPreferredSize(new Dimension(1,25));
				
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		
		this.add(panel, c);
		
	}
	
	public static void main(String[] args) {

	}

}
