/*
 * Shows a SummaryTable as a grid of read-only text fields under a row of header panels, and ties
 * its rows to the dataset selection. The constructor that takes a SummaryTable copies its headers,
 * cell strings and per-row population bit sets and sizes the field grid, and update() must be
 * called afterwards to build the components. Pressing a cell highlights its row and sends a copy
 * of that row's population to TraceisUI. updateSelectedItems() highlights the row whose population
 * exactly equals the current selection. removeSelectedItems() recalculates and rebuilds the grid,
 * and print() renders the panel scaled to fit one page.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SummaryTableDisplayPanel extends JPanel implements Printable {
	SummaryTable summaryTable = null;	//object used to do the calculations required for the summary table
	
	String[] tableHeader = null;		//array containing the headers for the table
	String[][] tableData = null;		//string array containing the data in the table
	JTextField[][] tableDataFields = null;	//fields used to show the data in the table
	int[] tableIndex = null;			//index of each row in the data table

	/**
	 * Entry k holds the dataset items behind table row k, so indices here must line up with the
	 * row indices of tableDataFields.
	 */
	BitSet[] groupOnPopulation = null;	//bit set indicating the population from the dataset used to calculate each line in the table
	
	boolean selectionUpdate = false;	//to track if an update to the selected items was recieved
	
	TraceisUI traceisUI = null;			//traceis gui
	
	//constructor
	public SummaryTableDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		
		setBackground(Color.WHITE);
	}
	
	//constructor
	public SummaryTableDisplayPanel(TraceisUI traceisUI, SummaryTable summaryTable) {
		this.traceisUI = traceisUI;
		this.summaryTable = summaryTable;

		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
		
		tableHeader = summaryTable.getSummaryTableHeader();
		tableData = summaryTable.getSummaryTableData();
		groupOnPopulation = summaryTable.getGroupOnPopulation();
		
		// The column count comes from tableData[0], so the table needs at least one data row; the
		// fields stay null until update() creates them.
		tableDataFields = new JTextField[tableData.length][tableData[0].length];	
	}
	
    public void printSummaryTable() {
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
   
    /**
     * Only page 0 exists: the whole panel goes on a single page, shrunk if it is too big but never
     * enlarged.
     */
    public int print(Graphics g, PageFormat format, int pagenum) {
        if (pagenum > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        
        Graphics2D g2 = (Graphics2D)g;
        g2.translate(format.getImageableX(), format.getImageableY());        
        Dimension size = this.getSize();
        double pageWidth = format.getImageableWidth(); 
       double pageHeight = format.getImageableHeight();
        // Dividing the page size by the factor keeps the later checks and the centring in panel
        // units; for example, a 1000-wide panel on a 500-wide page gives a factor of 0.5, and
        // pageWidth becomes 1000 again.
        if (size.width > pageWidth) {
            double factor = (double)pageWidth/size.width;            
           g2.scale(factor, factor);
            pageWidth /= factor;
            pageHeight /= factor;
        }  
        // This test runs after any width scaling, so a panel that is still too tall is shrunk
        // again, and the two factors multiply.
        if (size.height > pageHeight) {
           double factor = (double)pageHeight/size.height;           
           g2.scale(factor, factor);
           pageWidth /= factor;
            pageHeight /= factor;
        }
        // Centres the panel in the space left over; with a page height of 1400 and a panel height
        // of 600, both in panel units, the vertical offset is (1400-600)/2 = 400.
        g2.translate((pageWidth-size.width)/2, (pageHeight-size.height)/2);          
        g2.setClip(0, 0, size.width, size.height);  
       
        // g is the same object as g2, so the translate, scale and clip above apply to this paint.
        this.paint(g);  
        
        return Printable.PAGE_EXISTS;
        }   

	/**
	 * Adds components without clearing the panel first; removeSelectedItems() calls removeAll()
	 * before calling this.
	 */
	public void update() {
		
		if (summaryTable != null) {
			// One constraints object is reused, and every field it relies on is set again before
			// each add.
			GridBagConstraints c = new GridBagConstraints();	//used to specify the location of components within the container
			
			//printing table header
			for (int i = 0; i<tableHeader.length; i++) {
				JPanel currPanel = new JPanel();
				currPanel.setBackground(traceisUI.getHeadingBackgroundColor());
				currPanel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
				
				//creating the x axis value and styling
				String currValue = tableHeader[i];
				JLabel xValueLabel = new JLabel(currValue);
				xValueLabel.setForeground(traceisUI.getHeadingTextColor());
				currPanel.add(xValueLabel);
				
				
				c.gridx = i;
				c.gridy = 0;
				c.insets = new Insets(0,0,0,0);
				c.gridheight = 1;
				c.gridwidth = 1;
				c.weighty = 0;	
				c.fill = GridBagConstraints.HORIZONTAL;
				add(currPanel, c);
			}
			
			// The outer loop runs over columns and the inner over rows; cell (j,i) goes to grid
			// row j+1, below the header on row 0.
			for (int i = 0;i < tableData[0].length; i++) {
				for (int j = 0; j < tableData.length; j++) {
					
					tableDataFields[j][i] = new JTextField(tableData[j][i]);
					tableDataFields[j][i].addMouseListener(new FieldsListener());
					tableDataFields[j][i].setEditable(false);
					tableDataFields[j][i].setBackground(traceisUI.getStandardAreaColor());
					
					
					c.gridx = i;
					c.gridy = j + 1;
					c.insets = new Insets(0,0,0,0);
					c.gridheight = 1;
					c.gridwidth = 1;
					c.weighty = 0;	
					c.fill = GridBagConstraints.HORIZONTAL;
					add(tableDataFields[j][i], c);
				}
			}
		}
	}
	
	public void updateSelectedItems() {
		if (!selectionUpdate) {
			if (groupOnPopulation != null) {
				for (int i = 0;i < tableDataFields[0].length; i++) {
					for (int j = 0; j < tableDataFields.length; j++) {
						tableDataFields[j][i].setBackground(traceisUI.getStandardAreaColor());
						tableDataFields[j][i]. setForeground(traceisUI.getStandardTextColor());
					}
				}
				
				BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
				// BitSet.equals needs exactly the same set bits, so a selection covering only part
				// of a group, or spanning groups, leaves every row in standard colours; if several
				// groups match, each match repaints the whole grid, so the last match wins.
				for (int groupCount = 0; groupCount < groupOnPopulation.length; groupCount++) {
					BitSet currGroupPopulation = groupOnPopulation[groupCount];
					
					int selectedRow = groupCount;
					if (selectedItems.equals(currGroupPopulation)) {
						for (int i = 0;i < tableDataFields[0].length; i++) {
							for (int j = 0; j < tableDataFields.length; j++) {
								if (j == selectedRow) {
									tableDataFields[j][i].setBackground(traceisUI.getSelectedAreaColor());
									tableDataFields[j][i]. setForeground(traceisUI.getSelectedTextColor());
								}
								else {
									tableDataFields[j][i].setBackground(traceisUI.getStandardAreaColor());
									tableDataFields[j][i]. setForeground(traceisUI.getStandardTextColor());
								}
							}
						}	
					}
				}
			}
		}
		// The flag is cleared whether or not the recolouring was skipped, so a true value
		// suppresses only one call.
		selectionUpdate = false;
	}
	
	/**
	 * Reruns calculateTable() on the same SummaryTable, then re-reads the headers, cells and
	 * populations and rebuilds the field grid from scratch, since the row and column counts may
	 * change.
	 */
	public void removeSelectedItems() {
		if (summaryTable != null) {
			removeAll();
			
			repaint();

			summaryTable.calculateTable();
			
			tableHeader = summaryTable.getSummaryTableHeader();
			tableData = summaryTable.getSummaryTableData();
			groupOnPopulation = summaryTable.getGroupOnPopulation();
	
			tableDataFields = new JTextField[tableData.length][tableData[0].length];	
			
			update();
		}
	}
	
	class FieldsListener implements MouseListener {
		
		public FieldsListener() {
		}
		
		public void	mouseClicked(MouseEvent e) {
			
		}
		
		public void	mouseEntered(MouseEvent e) {
			
		}
		
		public void	mouseExited(MouseEvent e) {
			
		}
		
		/**
		 * Finds the pressed field's row by reference comparison, highlights that whole row, then
		 * passes the row's population on to TraceisUI.
		 */
		public void	mousePressed(MouseEvent e) {
			int selectedRow = -1;
			BitSet selectedItems = null;
			
			for (int i = 0;i < tableData[0].length; i++) {
				for (int j = 0; j < tableData.length; j++) {
					if (tableDataFields[j][i] == (JTextField)e.getComponent()) {
						selectedRow = j;
					}
				}
			}
			
			for (int i = 0;i < tableDataFields[0].length; i++) {
				for (int j = 0; j < tableDataFields.length; j++) {
					if (j == selectedRow) {
						tableDataFields[j][i].setBackground(traceisUI.getSelectedAreaColor());
						tableDataFields[j][i]. setForeground(traceisUI.getSelectedTextColor());
					}
					else {
						tableDataFields[j][i].setBackground(traceisUI.getStandardAreaColor());
						tableDataFields[j][i]. setForeground(traceisUI.getStandardTextColor());
					}
				}
			}
			
			// Cloning gives TraceisUI its own BitSet, so changes to the selection there do not
			// alter the groupOnPopulation entries used for later matching.
			selectedItems = (BitSet)groupOnPopulation[selectedRow].clone();
			
			traceisUI.updateSelectedItems(selectedItems);
		}
		
		public void	mouseReleased(MouseEvent e) {
			
		}
	}
	
	public static void main(String[] args) {
	}
}
