/*
 * Shows a summary of a naive Bayes model and can print it. displayNaiveBayes clears the panel and
 * builds a GridBagLayout table: labels in column 0 of rows 1 to 3, and the descriptor and response
 * values spanning columns 1 to 5. Below them, in row 6, it places a CrossValidationPanel built
 * from the model's cross-validated predictions. updateSelectedItems passes selection changes on to
 * that panel, so displayNaiveBayes must run first. printNaiveBayes opens the print dialog, and
 * print then draws the panel on one page, scaled to fit and centred.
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

public class NaiveBayesDisplayPanel extends JPanel implements Printable{

	/**
	 * Stays null until displayNaiveBayes runs; updateSelectedItems uses it to tell whether
	 * crossValidationPanel exists.
	 */
	NaiveBayes naiveBayes = null;
	
	CrossValidationPanel crossValidationPanel = null;
	TraceisUI traceisUI = null;
	
	
	public NaiveBayesDisplayPanel(TraceisUI traceisUI){
	
		this.traceisUI = traceisUI;
		this.setBackground(Color.WHITE);
		
	}
	
	
	
	
	public void printNaiveBayes(){
	
	
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage());
		
		boolean ok = job.printDialog();
		
		if (ok) {
		
			try {
			
				 job.print();
				 
			} 
			
			catch (PrinterException ex) {	 
			
			/* The job did not successfully complete */
			
			System.out.println(ex);
			
			}
			
		}
		
	

	
	}
	
		
	// method from Printable interface    	
	public int print(Graphics g, PageFormat format, int pagenum){
		
		// Only page index 0 exists, so any later index returns NO_SUCH_PAGE and the print job ends
		// after one page.
		if(pagenum > 0){
			
  		// We have only one page, and 'page'
  		// is zero-based
		   return(Printable.NO_SUCH_PAGE);
		}
		
		// User (0,0) is typically outside the imageable area, so we must
		// translate by the X and Y values in the PageFormat to avoid clipping
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.translate(format.getImageableX(), format.getImageableY());
		
		// Now we perform our rendering
		Dimension size=getSize();
	
		double pageWidth = (double)format.getImageableWidth();
		double pageHeight = (double)format.getImageableHeight();
		
		// After scaling, the page size is divided by the factor so it stays in panel units. For
		// example, a 1000-wide panel on a 500-wide page gives a factor of 0.5, and pageWidth
		// becomes 1000 again.
		if(size.width > pageWidth){
		
			double factor = pageWidth / ((double)size.width);
			g2d.scale(factor,factor);
			pageWidth = pageWidth / factor;
			pageHeight = pageHeight / factor;
			
		}
		
		// Runs after the width check, so the scales compound. For example, a 700-high page becomes
		// 1400 after the 0.5 scale, and a 1600-high panel then adds a factor of 0.875.
		if(size.height > pageHeight){
		
			double factor = pageHeight / ((double)size.height);
			g2d.scale(factor,factor);
			pageWidth = pageWidth/factor;
			pageHeight = pageHeight/factor;
		
		}

		
		// Centres the panel within the page, using the scaled units worked out above, and the clip
		// keeps painting inside the panel's own bounds.
		g2d.translate((pageWidth-size.width)/2,(pageHeight-size.height)/2);
		g2d.setClip(0,0,size.width,size.height);
		
		// g2d is the same object as g, only cast, so this paint call picks up the translations and
		// scaling set above.
		this.paint(g);
	
		// tells the caller this page is within the bounds of this document
		//
		// possible return values are PAGE_EXISTS or NO_SUCH_PAGE

		return PAGE_EXISTS;
		
	}
	
	
	public void displayNaiveBayes(NaiveBayes naiveBayes){
	
		this.naiveBayes = naiveBayes;
			
		// complete refresh
		this.removeAll();
		// removeAll drops the cells and cross-validation panel from any earlier model, so repeated
		// calls do not stack tables on top of each other.
		this.repaint();
	
		this.setBackground(Color.WHITE);
			
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
	
	
		// print the results
		
		
		this.addHeaderCellSpacer(0,0); // indep. var column
		// The spacer in column 0 of row 0 sets that row's height. The header cells use gridx 0
		// with rows 1 to 3, so the labels run down the left column.
		this.addHeaderCell("Naive Bayes Model Sumary",0,1);
		
		this.addHeaderCell("Independent variables",0,2);
		this.addHeaderCell("Response",0,3);
		
		
		// populate the table
		
		
			// add the x variables
			String allDescriptors = "";
			
			// create a list of all of the descriptors
			String[] descriptorList = naiveBayes.getDescriptorNames();
			// Joins the names with ", " between them and none after the last one, so {a, b, c}
			// becomes "a, b, c". An empty array gives an empty string.
			for(int i=0; i < descriptorList.length; i++){
			
				allDescriptors = allDescriptors+descriptorList[i];
				
				if(i!=(descriptorList.length-1)){
					allDescriptors = allDescriptors+", ";
				}
				
			}
			
			
			// add the cell - all descriptors
			addCell(allDescriptors,1,2,5);
			
		
			// add the cell - response
			addCell(naiveBayes.getResponseName(),1,3,5);
			
			
		
			// add the results of the cross validation
				
			crossValidationPanel = new CrossValidationPanel(traceisUI,naiveBayes.getResponseName(),naiveBayes.getCrossValidatedPrediction());
						
			
			c.gridx = 0;
			c.gridy = 6;
			c.gridwidth = 6;
			c.anchor = c.WEST;
			this.add(crossValidationPanel,c);
		
	
		
		
		
	}
	
	
	// updates the table so the colours reflect the selection
	public void updateSelectedItems(){
	
		// naiveBayes is assigned only in displayNaiveBayes, which then creates
		// crossValidationPanel.
		if(naiveBayes != null){
	
			crossValidationPanel.updateSelectedItems();
			
		}
	
	}
	
	
	
	/**
	 * Wraps the label in a white bordered inner panel, where it is anchored at the line start. The
	 * shared constraints are then reset to zero weight with BOTH fill, so the cell stretches to
	 * its grid slot.
	 */
	public void addCell(String name, int gridx, int gridy){
	
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();	
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  "+name+"  ");
		
				
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = c.LINE_START;
		
		panel.add(label,c);
		
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridx = gridx;
		c.gridy = gridy;
		
		c.fill = c.BOTH;
		
		this.add(panel,c);
		
	}
	
	
	/**
	 * Same as the three-argument addCell, except that the cell spans width columns. The value
	 * cells use a width of 5.
	 */
	public void addCell(String name, int gridx, int gridy,int width){
	
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();	
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  "+name+"  ");
		
				
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = c.LINE_START;
		
		panel.add(label,c);
		
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridx = gridx;
		c.gridy = gridy;
		
		c.fill = c.BOTH;
		c.gridwidth = width;
		
		this.add(panel,c);
		
	}
	
	
	/**
	 * Header variant of addCell that uses the UI's heading background and text colours.
	 */
	public void addHeaderCell(String name, int gridx, int gridy){
	
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();	
		panel.setLayout(new GridBagLayout());
		panel.setBackground(traceisUI.getHeadingBackgroundColor());
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  "+name+"  ");
		label.setForeground(traceisUI.getHeadingTextColor());
		
				
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = c.LINE_START;
		
		panel.add(label,c);
		
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridx = gridx;
		c.gridy = gridy;
		
		c.fill = c.BOTH;
		
		this.add(panel,c);
		
	}
	
	
	
	/**
	 * An empty, borderless cell whose preferred height of 25 gives its grid row a minimum height.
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
		
		c.fill = c.BOTH;
		
		this.add(panel,c);
		
	}
	
	
	public static void main(String[] args){
	
	
	}

}
