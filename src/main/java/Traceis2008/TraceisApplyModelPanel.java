/*
 * Shows a loaded data table in a sortable, printable grid inside a single "Single Model" tab,
 * beside a tools panel. The outer panel owns the shared state: the header, row and index arrays,
 * the Swing model and the grid. Its inner classes read and replace these fields directly. New data
 * arrives through updateNewDataTable, which stores it and has DisplayPanel rebuild the grid.
 * Clicking a header column sorts the rows and rebuilds the model again, and the grid panel can be
 * printed on one page or copied to the clipboard as an image.
 */
package Traceis2008;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class TraceisApplyModelPanel extends JPanel{
	
	public static String SINGLE_MODEL = "Single Model";
	
	ApplySingleModelPanel applySingleModelPanel = null;
	
	TraceisDataTable table = null;
	
	DisplayPanel displayPanel = null;
	DisplayTable displayTable = null;
	DefaultTableModel tableModel = null;
	String[] tableHeader = null;
	String[][] tableData = null;
	int[] tableIndex = null;
	
	JTabbedPane applyModelTabbedPanel = null;
	
	TraceisUI traceisUI = null;
	
	TraceisApplyModelPanel traceisApplyModelPanel = null;
	
	public TraceisApplyModelPanel(TraceisUI traceisUI){
		this.traceisUI = traceisUI;
		this.traceisApplyModelPanel = this;
		this.setLayout(new BorderLayout());
		
		// DisplayPanel must exist before ApplySingleModelPanel is created, because that panel's
		// constructor adds displayPanel to its own layout.
		displayPanel = new DisplayPanel();
		displayPanel.setPreferredSize(new Dimension(400, 600));
		displayPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		applySingleModelPanel = new ApplySingleModelPanel();
		
		applyModelTabbedPanel = new JTabbedPane();
		applyModelTabbedPanel.addTab(SINGLE_MODEL, applySingleModelPanel);
		this.add(applyModelTabbedPanel, BorderLayout.CENTER);
		
	}
	
	public void update(){
		applyModelTabbedPanel.getSelectedIndex();
	}
	
	/**
	 * The table is stored first because DisplayPanel.updateNewDataTable reads it through this
	 * outer field.
	 */
	public void updateNewDataTable(TraceisDataTable table){
		this.table = table;
		displayPanel.updateNewDataTable();
	}
	
	public void updateSelectedItems(){
		this.traceisUI.getTraceisSubsetPanel().updateSelectedItems();
	}
	
	public void print(){
		this.displayPanel.printTable();
	}
	
public void copyToClipboard(){
		
		Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				
		// Paints the grid panel at its current on-screen size into an off-screen image, which is
		// then wrapped in a label and handed to ImageSelection as the clipboard contents.
		Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
		Graphics imgG = img.getGraphics();
		
		displayPanel.paint(imgG);
		ImageSelection ci = new ImageSelection();
		JLabel label = new JLabel(new ImageIcon(img));
		ci.createTransferable(label);
		
		// traceisUI is passed as the clipboard owner, so TraceisUI must be a ClipboardOwner and is
		// the one notified when another program replaces the contents.
		myClipboard.setContents(ci, this.traceisUI);
	
	}
	
	public TraceisUI getTraceisUI(){
		return this.traceisUI;
	}
	
	/**
	 * Puts the tools panel in the left column at a fixed size with zero weight, spanning two rows,
	 * and gives the shared grid panel the right column and all extra space.
	 */
	public class ApplySingleModelPanel extends JPanel{
		
		ApplySingleModelToolsPanel toolsPanel = null;
		
		public ApplySingleModelPanel(){
			this.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			toolsPanel = new ApplySingleModelToolsPanel( traceisApplyModelPanel);			
			toolsPanel.update();
			
			toolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			toolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			toolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			toolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			
			c.gridx = 0; c.gridy = 0; c.weightx = 0.0; c.weighty = 0.0; c.gridheight = 2;  c.fill = GridBagConstraints.BOTH; c.insets = new Insets(10, 10, 10, 5);
			this.add(toolsPanel, c);
			
			c.gridx = 1; c.gridy = 0; c.gridheight = 1;  c.fill = GridBagConstraints.BOTH; c.weightx = 1.0; c.weighty = 1.0; c.insets = new Insets(10, 5, 10, 10);
			this.add(displayPanel, c);
			
		}
		
		/**
		 * Rebuilds the tab with a fresh tools panel; the same displayPanel instance is re-added
		 * after removeAll, so the grid and its data survive, and validate lays out the new
		 * children.
		 */
		public void update(){
			this.removeAll();
			this.repaint();
			this.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			toolsPanel = new ApplySingleModelToolsPanel(traceisApplyModelPanel);			
			toolsPanel.update();
			
			toolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			toolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			toolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			toolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			
			c.gridx = 0; c.gridy = 0; c.weightx = 0.0; c.weighty = 0.0; c.gridheight = 2;  c.fill = GridBagConstraints.BOTH; c.insets = new Insets(10, 10, 10, 5);
			this.add(toolsPanel, c);
			
			c.gridx = 1; c.gridy = 0; c.gridheight = 1;  c.fill = GridBagConstraints.BOTH; c.weightx = 1.0; c.weighty = 1.0; c.insets = new Insets(10, 5, 10, 10);
			this.add(displayPanel, c);
			this.validate();
			
			
		}
		
	}
	
	public class DisplayPanel extends JPanel implements Printable{
		
		public DisplayPanel(){
			this.setLayout(new GridBagLayout());
			JScrollPane tableScrollPane = null;
			
			// Starts with an empty model; this constructor also assigns the outer tableModel and
			// displayTable fields that updateNewDataTable and the sort listener later replace or
			// reuse.
			tableModel = new DefaultTableModel(new String[0][0], new String[0]);	
			displayTable = new DisplayTable(tableModel);
			displayTable.setGridColor(new Color(220, 220, 220));
			// With auto-resize off, columns keep the widths computed from their content and a
			// horizontal scrollbar appears when they exceed the view.
			displayTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JTableHeader header = displayTable.getTableHeader();
			// Reordering is disabled because the sort listener passes the column index under the
			// click straight through as the data column, so moved columns would sort the wrong
			// data.
			header.setReorderingAllowed(false);
			header.addMouseListener(new TraceisTableSortListener());
			tableScrollPane = new JScrollPane(displayTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setBackground(Color.WHITE);
			tableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			
			Dimension tableDimensions = new Dimension(400, 400);
			tableScrollPane.setPreferredSize(tableDimensions);
			
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = 0; c.gridy = 0; c.weightx = 1.0; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH;
			this.add(tableScrollPane, c);
		}
		
		/**
		 * Requires the outer table field to be set; the header, rows and index are kept in shared
		 * fields so the sort listener works on the same arrays the grid shows.
		 */
		public void updateNewDataTable(){
			tableHeader = table.getHeaderArray();
			tableData = table.getDataTableArray();
			tableIndex = table.getIndex();
			tableModel = new DefaultTableModel(tableData, tableHeader);
			displayTable.setModel(tableModel);
			TraceisTableUtil.adjustColumnPreferredWidthsLightweight(displayTable);
			displayTable.validate();
			displayTable.repaint();		
		}
		
		public void updateSelectedItems(){
			displayTable.repaint();
		}
		
		public void printTable(){
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(this, job.defaultPage());
			// Printing runs only if the user confirms the dialog; a PrinterException is written to
			// standard output and not rethrown.
			if (job.printDialog()){
				try{
					job.print();
				}catch (PrinterException e){
					System.out.println(e);
				}
			}
		}
		
		/**
		 * Scales the panel down to fit the imageable area and centres it; for example, an 800x600
		 * panel on a 400x700 area scales by 0.5, the area becomes 800x1400 in scaled units, the
		 * height fits, and the centring translate is (0, 400).
		 */
		public int print(Graphics g, PageFormat format, int pagenum) {
			// Only page 0 exists, so the print job always produces a single page.
			if (pagenum > 0) { 
				 return Printable.NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D)g;
			g2.translate(format.getImageableX(), format.getImageableY());
			Dimension size = getSize();
			double pageWidth = format.getImageableWidth();
			double pageHeight = format.getImageableHeight();
			
			if (size.width > pageWidth){
				double factor = pageWidth / size.width;
				g2.scale(factor, factor);
				// The page sizes are divided by the factor so the height check and the centring
				// below work in scaled coordinates.
				pageWidth = pageWidth / factor;
				pageHeight = pageHeight / factor;
			}
			
			// A second scale multiplies with the first, so a panel too large in both directions
			// ends up fitting both.
			if (size.height > pageHeight){
				double factor = pageHeight / size.height;
				g2.scale(factor, factor);
				pageWidth = pageWidth / factor;
				pageHeight = pageHeight / factor;
			}
			
			g2.translate((pageWidth - size.width)/2.00, (pageHeight - size.height)/2.00);
			g2.setClip(0, 0, size.width, size.height);
			paint(g);
			 return Printable.PAGE_EXISTS;
			}
		
	}
	
	public class DisplayTable extends JTable{
		
		public DisplayTable(DefaultTableModel tableModel){
			super(tableModel);
		}
		
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex){
			Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
			
			return c;
		}
	}
	
	/**
	 * Sorts the rows by the clicked column, then rebuilds the model from the same tableData and
	 * tableHeader arrays that were passed to the sort.
	 */
	class TraceisTableSortListener extends MouseAdapter {
	    public void mouseClicked(MouseEvent event) {
	      TableColumnModel colModel = displayTable.getColumnModel();
	      int colIndex = colModel.getColumnIndexAtX(event.getX());
	      
	      // getColumnIndexAtX gives -1 when the click lies past the last column, and then nothing
	      // is sorted.
	      if (colIndex == -1) {
	        return;
	      }
	      
	      // This runs on the Swing event thread, so the wait cursor covers a sort that blocks the
	      // interface until it returns.
	      displayPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	      
	       TraceisTableUtil.sortArray(tableData, tableIndex, colIndex, tableHeader.length, true);
	       
	      displayPanel.setCursor(Cursor.getDefaultCursor());
	      
	      tableModel = new DefaultTableModel(tableData, tableHeader);
	      displayTable.setModel(tableModel);
	      displayPanel.getGraphics();
					      
	      // Widths are recomputed because setting a new model recreates the table's columns at
	      // default widths.
	      TraceisTableUtil.adjustColumnPreferredWidthsLightweight(displayTable);	 		      
	   }

	  } 
	
	public static void main(String args[]){
		
	}

}
