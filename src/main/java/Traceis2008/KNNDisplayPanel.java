/*
 * Builds a printable summary of a kNN model as a white GridBagLayout table. The first column holds
 * heading cells and the value cells beside them span five columns. A CrossValidationPanel sits
 * below the table. displayKNN stores the model, rebuilds every cell and creates that panel.
 * updateSelectedItems then forwards selection changes to the panel. print draws the whole panel,
 * shrunk if needed, centred on a single page.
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

public class KNNDisplayPanel extends JPanel implements Printable{
	
	/**
	 * Replaced on each displayKNN call; stays null until the first one.
	 */
	CrossValidationPanel crossValidationPanel = null;
	/**
	 * Null until displayKNN runs; updateSelectedItems uses it to tell whether a cross-validation
	 * panel exists yet.
	 */
	KNN kNN = null;
	TraceisUI traceisUI = null;
	
	
	/**
	 * The cell builders read colours from traceisUI, so it must be set before displayKNN is
	 * called.
	 */
	public KNNDisplayPanel(TraceisUI traceisUI){
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}
	
	/**
	 * Printing only happens if the user confirms the dialog; printer failures are written to
	 * standard output and not rethrown.
	 */
	public void printKNN(){
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage()); 	
		if (job.printDialog()) { 
			try {
				job.print(); 	
			} catch (PrinterException e) {
				System.out.println(e);
			}
		}
	}
	
	public int print(Graphics g, PageFormat format, int pagenum) {
	    
		// Everything is fitted onto one page, so only page index 0 is reported as existing.
		if (pagenum > 0) return Printable.NO_SUCH_PAGE;
		 
		Graphics2D g2 = (Graphics2D)g;
		g2.translate(format.getImageableX(), format.getImageableY());
		
		Dimension size = getSize();  // Get size of component.
		double pageWidth = format.getImageableWidth();   // Width of printable area.
		double pageHeight = format.getImageableHeight();
		
		// Example: a 1000-wide panel on a 500-wide imageable area gives factor 0.5, so the area
		// becomes 1000 wide in panel units and its height doubles.
		if (size.width > pageWidth) {    // Is component too wide to fit
			double factor = pageWidth/size.width;
			g2.scale(factor,factor);
			pageWidth /= factor;    // Now, printable area is wider!
			pageHeight /= factor;   // But it's also shorter!
		}
		// This compares against the height already enlarged by any width scaling, and a second
		// scale multiplies onto the first.
		if (size.height > pageHeight) { // Is component too hight to fit?
			double factor = pageHeight/size.height;
			g2.scale(factor, factor);
			pageWidth /= factor;   // Now printable area is less tall but wider!
			pageHeight /= factor;  // and even shorter!
		}
		
		// Centres the panel in the scaled area; in the example above the horizontal offset is
		// (1000-1000)/2 = 0.
		g2.translate((pageWidth-size.width)/2,(pageHeight-size.height)/2);

		// Limits drawing to the panel's own bounds after the translations.
		g2.setClip(0, 0, size.width, size.height);
		paint(g);
		return Printable.PAGE_EXISTS;  
		
	}
	
	

	/**
	 * removeAll drops all earlier cells, including any previous cross-validation panel, before the
	 * table is rebuilt.
	 */
	public void displayKNN(KNN kNN){
		
		this.kNN = kNN;
		
		this.removeAll();
		this.repaint();
		
		int currAnchorX = 0;
		int currAnchorY = 0;
	    
		this.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout()); 
		
		GridBagConstraints c = new GridBagConstraints();
		
		// The spacer takes row 0 and headings take rows 1 to 4. The cross-validation panel goes at
		// row 6, leaving row 5 empty.
		addHeaderCellSpacer(currAnchorX,currAnchorY);
		addHeaderCell("kNN Model Sumary",currAnchorX,currAnchorY+1);
		addHeaderCell("Independent variables",currAnchorX,currAnchorY+2);
		addHeaderCell("Response",currAnchorX,currAnchorY+3);
		addHeaderCell("k",currAnchorX,currAnchorY+4);
		
		String allDescriptors= "";
		String[] descriptorList = kNN.getDescriptorList();
		
		// Joins the names with ", " and adds no trailing separator; an empty list yields an empty
		// cell.
		for(int i = 0; i < descriptorList.length;i++){
			allDescriptors += descriptorList[i];
			if(i != descriptorList.length-1)
				allDescriptors += ", ";
		}
		
		addCell(allDescriptors,currAnchorX+1,currAnchorY+2,5);
		addCell(kNN.getResponseName(),currAnchorX+1,currAnchorY+3,5);
		addCell(kNN.getK()+"",currAnchorX+1,currAnchorY+4,5);
		
		crossValidationPanel = new CrossValidationPanel(traceisUI, kNN.getResponseName(),kNN.getCrossValidatedPrediction());
		c.gridx = currAnchorX+0;
		c.gridy = currAnchorY+6;
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		
		this.add(crossValidationPanel,c);
		
		// Lays out the new cells when the panel is already shown
		this.revalidate();
	}
	
	public void updateSelectedItems(){
		if(kNN != null){
			crossValidationPanel.updateSelectedItems();
		}
	}
	
	/**
	 * The label is padded with two spaces on each side. The same constraints object is reset and
	 * then reused to place the cell, with fill BOTH so its border stretches to the grid cell.
	 */
	public void addCell(String name,int gridx,int gridy){
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel cellPanel = new JPanel();
		cellPanel.setLayout(new GridBagLayout());
		cellPanel.setBackground(Color.WHITE);
		cellPanel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel cellLabel = new JLabel("  "+name+"  ");
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		cellPanel.add(cellLabel,c);
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		this.add(cellPanel,c);
	}
	
	/**
	 * Same as the three-argument form, but the cell spans width grid columns.
	 */
	public void addCell(String name,int gridx,int gridy,int width){
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel cellPanel = new JPanel();
		cellPanel.setLayout(new GridBagLayout());
		cellPanel.setBackground(Color.WHITE);
		cellPanel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel cellLabel = new JLabel("  "+name+"  ");
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		cellPanel.add(cellLabel,c);
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = width;
		this.add(cellPanel,c);
	}
	
	/**
	 * Uses the heading colours from traceisUI for the background and the text.
	 */
	public void addHeaderCell(String name,int gridx,int gridy){
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel cellPanel = new JPanel();
		cellPanel.setLayout(new GridBagLayout());
		cellPanel.setBackground(traceisUI.getHeadingBackgroundColor());
		cellPanel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel cellLabel = new JLabel("  "+name+"  ");
		cellLabel.setForeground(traceisUI.getHeadingTextColor());
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		cellPanel.add(cellLabel,c);
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		this.add(cellPanel,c);
		
		
	}
	
	/**
	 * The 1x25 preferred size gives the top row a fixed 25-pixel height with no border or label.
	 */
	public void addHeaderCellSpacer(int gridx,int gridy){
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel cellPanel = new JPanel();
		cellPanel.setLayout(new GridBagLayout());
		cellPanel.setBackground(Color.WHITE);
		cellPanel.setPreferredSize(new Dimension(1,25));
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		this.add(cellPanel,c);
	}
	
	
	/**
	 * Has an empty body, so running this class directly does nothing.
	 */
	public static void main(String[] args) {

	}

}
