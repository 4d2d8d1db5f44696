/*
 * Shows a fitted LogisticRegression as a grid of bordered cells, listing descriptors, response
 * name, a CrossValidationPanel of the cross-validated predictions, and the intercept and
 * per-descriptor coefficients, and can print itself scaled onto one page.
 * displayLogisticRegression rebuilds the whole grid from the model's getters and must run before
 * updateSelectedItems has any effect. The addCell and addHeaderCell helpers each wrap a padded
 * label in its own bordered panel placed at a GridBagLayout position.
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

public class LogisticRegressionDisplayPanel extends JPanel implements Printable {
	
	LogisticRegression logisticRegression = null;
    CrossValidationPanel crossValidationPanel = null;
    TraceisUI traceisUI = null;
	
    public LogisticRegressionDisplayPanel(TraceisUI traceisUI) {
        this.traceisUI = traceisUI;
    	setBackground(Color.WHITE);
    }
    
    public void printNeuralNetworks() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // The panel itself is the Printable, so the dialog's job calls print below.
        job.setPrintable(this, job.defaultPage());
        if (job.printDialog()) {
            try {
                job.print();
            }
            catch (PrinterException e) {
                System.out.println(e); }
        }
    }
	
    public int print(Graphics g, PageFormat format, int pagenum) {
        // Everything fits on one page, so any page index after 0 ends the job.
        if (pagenum > 0) return Printable.NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D)  g; 	
        g2.translate(format.getImageableX(), format.getImageableY());	
        Dimension size = getSize();
        double pageWidth = format.getImageableWidth();
        double pageHeight = format.getImageableHeight();
        // Scaling converts the page size into panel units; a 1000 pixel wide panel on a 500 point
        // page gives factor 0.5 and doubles both page dimensions.
        if (size.width > pageWidth) {
            double factor = pageWidth / size.width;
            g2.scale(factor, factor);
            pageWidth /= factor;
            pageHeight /= factor;
        }
        // Runs after the width check and uses the already converted pageHeight, so both scalings
        // multiply together.
        if (size.height > pageHeight) {
            double factor = pageHeight / size.height;
            g2.scale(factor, factor);
            pageWidth /= factor;
            pageHeight /= factor;
        }
        // Centres the panel in the remaining page space and clips to its bounds before painting
        // through the transformed graphics.
        g2.translate((pageWidth-size.width) / 2, (pageHeight-size.height)  / 2);
        g2.setClip(0, 0, size.width, size.height);
        this.paint(g);
        return Printable.PAGE_EXISTS;
    }
    
    public void displayLogisticRegression(LogisticRegression logisticRegression) {
        this.logisticRegression = logisticRegression;
        // Clears cells from any earlier model so repeated calls do not stack grids.
        removeAll();
        repaint();

    	setBackground(Color.WHITE);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
    	addHeaderCellSpacer(0, 0);
    	addHeaderCell("Logistic Regression Model Sumary", 0, 1);
    	addHeaderCell("Independent variables", 0, 2);
    	addHeaderCell("Response", 0, 3);

        // Joins descriptor names with ", ", with no trailing separator after the last one.
        String allDescriptors = "";
        String[] descriptorList = logisticRegression.getDescriptorNames();
    	for (int i=0; i<descriptorList.length; i++) {
    		allDescriptors = allDescriptors + descriptorList[i];
    		if (i != (descriptorList.length - 1)) {
    			allDescriptors = allDescriptors + ", ";
    		}
    	}
    	
    	// Text cells span five grid columns to the right of their header in column 0.
    	addCell(allDescriptors, 1, 2, 5);
    	addCell(logisticRegression.getResponseName(), 1, 3, 5);
    	

    	crossValidationPanel = new CrossValidationPanel(traceisUI, logisticRegression.getResponseName(), logisticRegression.getCrossValidatedPrediction());
        c.gridx = 0;
        // Empty GridBagLayout rows take no height, so the gaps between rows 6, 20 and 22 add no
        // space.
        c.gridy = 6;
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        add(crossValidationPanel, c);
        
    	addHeaderCell("Coefficients", 0, 20);
    	
    	addHeaderCell("", 0, 21);
    	addHeaderCell("Coefficients", 1, 21);
        double[] betaCoeffs = logisticRegression.getBetaCoefficients();
    	addHeaderCell("Intercept", 0, 22);
    	// Requires at least descriptor count plus one coefficients; index 0 is the intercept and
    	// descriptor i uses index i + 1.
    	addCell(VariableUtil.significantFigures(betaCoeffs[0]), 1, 22);
    	
    	for (int i=0; i<descriptorList.length; i++) {
    	    addHeaderCell(descriptorList[i], 0, 23 + i);
    	    addCell(VariableUtil.significantFigures(betaCoeffs[i+1]), 1, 23 + i);
    	}
    	
    	// Lays out the new cells when the panel is already shown
    	revalidate();
    }
    
    public void updateSelectedItems() {
    	// logisticRegression is set only by displayLogisticRegression, which also creates
    	// crossValidationPanel, so this check skips calls made before the first display.
    	if (logisticRegression != null) {
    		crossValidationPanel.updateSelectedItems();
    	}
    }
    
    public void addCell(String name, int gridx, int gridy) {
    	GridBagConstraints c = new GridBagConstraints();
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	panel.setBackground(Color.WHITE);
    	panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    	
    	JLabel label = new JLabel("  " + name + "  ");

        // Inner weights and LINE_START keep the label at the left edge of its box.
        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);
		
        // Outer constraints fill BOTH so each bordered box stretches to its grid cell and
        // neighbouring borders line up.
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add(panel, c);
    }
    
    
    public void addCell(String name, int gridx, int gridy, int width) {
    	GridBagConstraints c = new GridBagConstraints();
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	panel.setBackground(Color.WHITE);
    	panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    	
    	JLabel label = new JLabel("  " + name + "  ");

        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);
		
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        // Same as the three-argument addCell except the cell spans width grid columns.
        c.gridwidth = width;
        add(panel, c);
    }
                                                   
    public void addHeaderCell(String name, int gridx, int gridy) {
    	GridBagConstraints c = new GridBagConstraints();
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	// Colours come from traceisUI, so headers follow its heading scheme while plain cells stay
    	// white.
    	panel.setBackground(traceisUI.getHeadingBackgroundColor());
    	panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    	    	
    	JLabel label = new JLabel("  " + name + "  ");
        label.setForeground(traceisUI.getHeadingTextColor());

        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);
	
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add(panel, c);

    }
    
    
    public void addHeaderCellSpacer(int gridx, int gridy) {
    	GridBagConstraints c = new GridBagConstraints();
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
    	panel.setBackground(Color.WHITE);
    	// A 1 by 25 preferred size with no border keeps its row at least 25 pixels tall while
    	// staying almost invisible.
    	panel.setPreferredSize(new Dimension(1, 25));
    	
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add(panel, c);
    }
    
    public static void main(String[] args) {
    }
    
    
}
