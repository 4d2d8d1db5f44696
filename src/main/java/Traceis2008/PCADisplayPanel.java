/*
 * Shows the results of a principal component analysis as a grid of bordered cells, and can print
 * that grid on one page. Each call to update rebuilds the panel from a PCA: first the eigenvalues
 * and their share of the total, then the loadings for each variable, then the rotated factors if
 * the PCA is rotated. The addCell and addHeaderCell helpers each wrap one label in its own
 * bordered panel. The panel gets its colours from the TraceisUI passed to the constructor, so that
 * must be set before any cell is added. Printing draws the panel through its own paint method,
 * scaled to fit the page.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Grid of PCA results that can also be sent to a printer as a single page.
 */
public class PCADisplayPanel extends JPanel implements Printable{
	
	/**
	 * The PCA from the most recent update call; it stays null until update runs.
	 */
	PCA pca = null;
	TraceisUI traceisUI = null;
	
    public PCADisplayPanel(TraceisUI traceisUI) {
    	this.traceisUI = traceisUI;
    	
    	this.setBackground(Color.WHITE);
	}
    
    /**
     * Asks for a print dialog and prints only if the user confirms; a PrinterException is written
     * to standard output, not thrown.
     */
    public void printPCA(){
    	PrinterJob job = PrinterJob.getPrinterJob();
    	job.setPrintable( this, job.defaultPage() );
    	if (job.printDialog()) {
    		try {
    			job.print();
    		} catch(PrinterException e){
    			System.out.println(e);
    		}
    	}
    }
    
    /**
     * Printable callback: page 0 gets the whole panel, shrunk to fit the imageable area and
     * centred, and every later page index returns NO_SUCH_PAGE, so the job ends after one page.
     */
    public int print(Graphics g, PageFormat format, int pagenum) {
        if (pagenum > 0) //Only print one page
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;
        g2.translate(format.getImageableX(), format.getImageableY());
                                                  
        // Get the size of this JPanel
        Dimension size = this.getSize();         

        // Get the size of the page
        double pageWidth = format.getImageableWidth();
        double pageHeight = format.getImageableHeight();

        // If the panel is wider than the page, scale down the drawing
        if (size.width > pageWidth) {
            // Example: a panel 1000 wide on a page 500 wide gives factor 0.5, and pageWidth and
            // pageHeight are doubled so later checks use the scaled units; the height check then
            // compares against this enlarged page.
            double factor = pageWidth / size.width;
            g2.scale(factor, factor);
            pageWidth /= factor; pageHeight /= factor;
        }

        // If the panel is taller than the page, scale down the drawing
        if (size.height > pageHeight) {
            double factor = pageHeight / size.height;
            g2.scale(factor, factor);
            pageWidth /= factor; pageHeight /= factor;
        }

        // Now center the drawing
        g2.translate((pageWidth - size.width)/2, (pageHeight-size.height)/2);

        // The centring translate and this clip are both in scaled panel units, and paint(g) sees
        // them because g2 is the same Graphics object as g.
        g2.setClip(0, 0, size.width, size.height);  // set a clipping region

        // And print the JPanel by calling its paint method
        this.paint(g);

        return Printable.PAGE_EXISTS;  // We're done, tell the printer we're done.
    }
    
    
    /**
     * Clears the panel and rebuilds it as a GridBagLayout table: row 0 is the title, row 1 the PC
     * headings, row 2 the eigenvalues, row 3 the percentages, row 4 the loadings title, and the
     * loadings start at row 6, so row 5 stays empty.
     */
    public void update(PCA pca){
    	System.out.println("Comparative display panel");
    	
		this.pca = pca;
		
		//Clear display panel
		this.removeAll();
		this.repaint();
		this.setBackground(Color.WHITE);
		
        //Set layout and constraints
        this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		//Add variance explained label
		JLabel varianceAccountedLabel = new JLabel("Variance explained:");
		// The section title spans five columns and sits at the left edge; the same constraints are
		// reused for the later titles.
		c.gridwidth = 5;
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5,5,5,5);
		this.add(varianceAccountedLabel,c);
		
		
		//Add variance explained table
		
		//Get data
		String[] variableNames = pca.getDescriptorNames();
		double[] eigenValues = pca.getEigenvalues();
		double[][] eigenVectors = pca.getEigenvector();
		
		// Total of all eigenvalues; the percentage row divides each eigenvalue by it.
		double eigenValuesSum = 0.0D;
		for (int i =0; i < eigenValues.length; i++){
			eigenValuesSum += eigenValues[i];
		}
		
		//Add principal component headings
        this.addHeaderCell("Principal components",0,1);
		for (int i = 0; i < eigenValues.length; i++){
			this.addHeaderCell("PC"+(i+1), i+1, 1);
		}
		
		//Add eigenvalues row
        this.addHeaderCell("Eigenvalues",0,2);
		for (int i = 0; i < eigenValues.length; i++){
			this.addCell(VariableUtil.significantFigures(eigenValues[i]), i+1, 2);
		}
		
		//Add percentage row
        this.addHeaderCell("Percentage",0,3);
		for (int i = 0; i < eigenValues.length; i++){
			// Example: eigenvalues 2, 1 and 1 add up to 4 and show as 50%, 25% and 25%, each
			// rounded by significantFigures before the % sign is added.
			this.addCell(VariableUtil.significantFigures(eigenValues[i] / eigenValuesSum * 100.0D) + "%", i+1, 3);
		}

		//Add loadings label
		JLabel loadingsLabel = new JLabel("Loadings:");
		c.gridwidth = 5;
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(5,5,5,5);
		this.add(loadingsLabel,c);
		
		//Add loadings
		for (int i = 0; i < variableNames.length; i++){
			// One row per variable; eigenVectors is read as [variable][component], so each row
			// needs at least as many entries as there are eigenvalues.
			this.addHeaderCell(variableNames[i], 0, i+6);
			for (int j =0; j < eigenValues.length; j++){
				this.addCell(VariableUtil.significantFigures(eigenVectors[i][j]), j+1, i+6);
			}
		}
		
		//Add rotated factors if required
		int currY = 6 + variableNames.length;
		
		// Example with 3 variables: currY starts at 9, the title goes on row 9, the post-increment
		// moves the heading to row 10, and the rotated factor rows fill rows 11 to 13.
		if (pca.isRotated()){
			double[][] rotatedFactors = pca.getRotatedFactors();
			
			//Add rotated factors label
			JLabel rotatedLabel = new JLabel("Rotated factors:");
			c.gridwidth = 5;
			c.anchor = GridBagConstraints.LINE_START;
			c.weighty = 0.0;
			c.gridx = 0;
			c.gridy = currY++;
			c.insets = new Insets(5,5,5,5);
			this.add(rotatedLabel,c);
			
			//Add header
	        this.addHeaderCell("Principal components",0,currY);
			for (int i = 0; i < eigenValues.length; i++){
				this.addHeaderCell("PC"+(i+1) + "(rot)", i+1, currY);
			}
			
			//Add rotated factors
			for (int i = 0; i < variableNames.length; i++){
				this.addHeaderCell(variableNames[i], 0, currY + i + 1);
				for (int j =0; j < eigenValues.length; j++){
					this.addCell(VariableUtil.significantFigures(rotatedFactors[i][j]), j+1, currY + i + 1);
				}
			}
		}
						

		this.validate();

    }
    
    /**
     * The label sits inside its own bordered panel with small weights, which the constraints reset
     * to zero before the cell is added to this grid; fill BOTH stretches each border to the full
     * cell, so neighbouring borders meet.
     */
    public void addCell(String name,int gridx, int gridy){
        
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
        panel.add(label,c);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
        
    }
    
    /**
     * Same as addCell, except that gridwidth is set only after the label has been added, so only
     * the outer cell spans width columns.
     */
    public void addCell(String name,int gridx, int gridy, int width){
        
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
        panel.add(label,c);
        c.gridwidth = width;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
        
    }
    
    /**
     * Like addCell, but uses the heading background and text colours from traceisUI.
     */
    public void addHeaderCell(String name,int gridx, int gridy){
        
    	GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(traceisUI.getHeadingBackgroundColor());
        panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
        JLabel label = new JLabel("  " + name + "  ");
        label.setForeground(traceisUI.getHeadingTextColor());
        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label,c);
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
        
    }
    
    /**
     * Adds an empty white cell with a preferred size of 1 by 25 and no border; it holds space in
     * the grid.
     */
    public void addHeaderCellSpacer(int gridx, int gridy){
        
    	GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(1,25));
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
        
    }
    
    public static void main(String[] args) {
    	
    	
    }
}
