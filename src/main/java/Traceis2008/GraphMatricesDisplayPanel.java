/*
 * Shows one of three graph grids, histograms, scatterplots or box plots, chosen by a type string,
 * and lets the user print it on a single page. Callers set the type, which drops any earlier grid,
 * then the variables and the optional category variable, and finally call update. Update builds
 * the grid, and each grid sizes its cells from this panel's current width and height through
 * calculatedGraphDimension. So the type and variables must be set, and the panel laid out, before
 * update runs. Selection refresh and removal calls are passed on to whichever grid exists.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class GraphMatricesDisplayPanel extends JPanel implements Printable {
	String type = null;
	String[] variables = null;
	String catVariable = null;
	HistogramsMatrixPanel histograms = null;
	ScatterplotMatrixPanel scatterplots = null;
	BoxPlotMatrixPanel boxPlots = null;
	TraceisUI traceisUI = null;
	TraceisTablesGraphsPanel tablesGraphsPanel = null;
	/**
	 * Points back at this panel and is handed to each grid constructor, whose cell sizing reads
	 * its width and height.
	 */
	GraphMatricesDisplayPanel graphsPanel = null;

	public GraphMatricesDisplayPanel(TraceisTablesGraphsPanel tablesGraphsPanel) {
		this.traceisUI = tablesGraphsPanel.getTraceisUI();
		this.tablesGraphsPanel = tablesGraphsPanel;
		this.graphsPanel = this;
		this.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Nulling all three grids keeps at most one non-null once update runs, which the if/else
	 * chains in updateSelectedItems and removeSelectedItems depend on.
	 */
	public void setType(String type) {
		this.histograms = null;
		this.scatterplots = null;
		this.boxPlots = null;
		this.type = type;
	}

	public void setVariables(String[] variables) {
		this.variables = variables;
	}

	public void setCatVariable(String catVariable) {
		this.catVariable = catVariable;
	}

	public void update() {

		// The old grid must be removed before a new one is added, or both would share cell 0,0; a
		// type matching none of the three strings leaves the panel empty.
		this.removeAll();
		this.repaint();

		if (type != null) {
			if (type.equals("Histogram matrix")) {
				histograms = new HistogramsMatrixPanel(this.variables,
						graphsPanel);
				GridBagConstraints c = new GridBagConstraints();
				// The single grid fills the whole panel in both directions, so it takes all the
				// space this panel gets.
				c.anchor = GridBagConstraints.CENTER;
				c.gridx = 0;
				c.gridy = 0;
				c.weightx = 1;
				c.weighty = 1;
				c.fill = GridBagConstraints.BOTH;
				this.add(histograms, c);
			}
			else if (type.equals("Scatterplot matrix")) {
				scatterplots = new ScatterplotMatrixPanel(this.variables,
						graphsPanel);
				GridBagConstraints c = new GridBagConstraints();
				c.anchor = GridBagConstraints.CENTER;
				c.gridx = 0;
				c.gridy = 0;
				c.weightx = 1;
				c.weighty = 1;
				c.fill = GridBagConstraints.BOTH;
				this.add(scatterplots, c);
			}
			else if (type.equals("Box plot matrix")) {
				boxPlots = new BoxPlotMatrixPanel(this.variables,this.catVariable,
						graphsPanel);
				GridBagConstraints c = new GridBagConstraints();
				c.anchor = GridBagConstraints.CENTER;
				c.gridx = 0;
				c.gridy = 0;
				c.weightx = 1;
				c.weighty = 1;
				c.fill = GridBagConstraints.BOTH;
				this.add(boxPlots, c);				
			}
		}

		// Lays out the newly added child, since components added after the panel is shown are not
		// placed until it is validated.
		this.validate();

	}
	
    public void printGraphMatrices(){
    	 // Opens the system print dialog and prints only if the user confirms; a PrinterException
    	 // is written to standard output and not passed on.
    	 PrinterJob job = PrinterJob.getPrinterJob();
    	
    	 job.setPrintable(this, job.defaultPage());
    	 if(job.printDialog()){
    		 try{
    			 job.print();
    		 } catch(PrinterException e) {
    			 System.out.println(e);
    		 }
    	 }
    }

	public int print(Graphics g, PageFormat format, int pagenum) {
		// Only page 0 exists, so the whole panel is always printed on one page.
		if (pagenum > 0) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());

		Dimension size = getSize();
		double pageWidth = format.getImageableWidth();
		double pageHeight = format.getImageableHeight();
		// For example, a 1000 pixel wide panel on a 500 point imageable width gives a factor of
		// 0.5, and the page sizes are doubled so later checks are in panel units.
		if (size.width > pageWidth) {
			double factor = pageWidth / size.width;
			g2.scale(factor, factor);
			
			pageWidth /= factor;
			pageHeight /= factor;
		}

		// This second check uses the already rescaled page height, so a panel that is too tall is
		// shrunk further after the width fit.
		if (size.height > pageHeight) {
			double factor = pageHeight / size.height;
			g2.scale(factor, factor);
			
			pageWidth /= factor;
			pageHeight /= factor;
		}

		// Centres the panel in the space left over, measured in panel units after any scaling.
		g2.translate((pageWidth - size.width) / 2.0,
				(pageHeight - size.height) / 2);

		g2.setClip(0, 0, size.width, size.height);
		// Paints with g, the same object as g2, so the translation, scale and clip set above apply
		// to the drawing.
		this.paint(g);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * At most one grid is non-null after update, so only that grid repaints; before any update
	 * nothing happens.
	 */
	public void updateSelectedItems() {
		if (histograms != null) {
			System.out.println("Updating histogram Panel");
			histograms.updateSelectedItems();
		}
		else if (scatterplots != null) {
			scatterplots.updateSelectedItems();
		}
		else if (boxPlots != null) {
			boxPlots.updateSelectedItems();
		}
	}
	public void removeSelectedItems() {
		if (histograms != null) {
			histograms.removeSelectedItems();
		}
		else if (scatterplots != null) {
			scatterplots.removeSelectedItems();
		}
		else if (boxPlots != null) {
			boxPlots.removeSelectedItems();
		}
	}	
	
	
	/**
	 * Lays histograms out row by row in a square grid, cell index row times columns plus column,
	 * leaving the tail of the last row empty: 5 variables give 3 columns, so 3 cells in row 0 and
	 * 2 in row 1.
	 */
	public class HistogramsMatrixPanel extends JPanel{
		String[] variables = null;
		Vector graphPanels = null;
		public HistogramsMatrixPanel(String[] variables, JPanel graphsPanel){
			this.setBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());			
			this.variables = variables;
			// Sizing uses the outer panel's type and variables, not this class's copy, so both
			// must already hold the same array.
			Dimension graphsDimenension = calculatedGraphDimension(graphsPanel);
			
			// Calculating number of columns to be used
			int nosColumns = calculateNosColumns();
			
			System.out.println("Nos Colums: "+nosColumns);

			GridBagConstraints c = new GridBagConstraints();
			int currentGraphNumber = 0;
			graphPanels = new Vector();
			for (int i = 0; i < nosColumns; i++) {
				for (int j = 0; j < nosColumns; j++) {
					if (currentGraphNumber < variables.length) {
						JPanel graphPanel = new JPanel();
						graphPanel = new HistogramPanel(variables[currentGraphNumber], traceisUI);
						graphPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						graphPanel.setBackground(Color.WHITE);
						graphPanels.addElement(graphPanel);
						graphPanel.setPreferredSize(graphsDimenension);
						System.out.println("Dimension: "+graphsDimenension.getHeight()+" "+graphsDimenension.getWidth());
					
						c.gridx = j;
						c.gridy = i;
						this.add(graphPanel, c);
						currentGraphNumber++;
					}
				}
			}
			this.validate();
			this.repaint();
		}
		// Repaints every graph so the current selection is shown.
		public void updateSelectedItems() {
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					System.out.println("Repainting graph: "+i);
					currGraphPanel.repaint();
				}
			}
		}
		/**
		 * The class-name test matches only exact HistogramPanel instances; each one rebuilds its
		 * populations before repainting.
		 */
		public void removeSelectedItems() {
			System.out.println("Removing selected items from the graphs panel");
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					System.out.println("Class name: "+currGraphPanel.getClass().getName());
					if (currGraphPanel.getClass().getName().equals(HistogramPanel.class.getName())) {
						System.out.println("Updating the histogram...");
						HistogramPanel histogram = (HistogramPanel)currGraphPanel;
						histogram.generateHistogramPopulations();
						histogram.repaint();
					}
				}
			}
		}			
		
		
		
	}
	
	/**
	 * Builds an n by n grid for n variables: the diagonal holds name labels, and every other cell
	 * plots the column's variable as the first argument against the row's.
	 */
	public class ScatterplotMatrixPanel extends JPanel{
		String[] variables = null;
		Vector graphPanels = null;
		public ScatterplotMatrixPanel(String[] variables, JPanel graphsPanel){
			this.setBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());
			this.variables = variables;
			Dimension graphsDimenension = calculatedGraphDimension(graphsPanel);
			
			GridBagConstraints c = new GridBagConstraints();
			int currentGraphNumber = 0;
			graphPanels = new Vector();
			for (int i = 0; i < variables.length; i++) {
				for (int j = 0; j < variables.length; j++) {
					if (i == j) {
						// Create a label with the variable name...
						JPanel labelPanel = new JPanel();
						labelPanel.setPreferredSize(graphsDimenension);
						labelPanel.setLayout(new GridBagLayout());
						labelPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						labelPanel.setBackground(Color.WHITE);
						JLabel variableNameLabel = new JLabel(variables[i]);
						c.gridx = 0;
						c.gridy = 0;
						labelPanel.add(variableNameLabel);
						c.gridx = j;
						c.gridy = i;
						this.add(labelPanel,c); 
						
					}
					else{
						JPanel graphPanel = new JPanel();
						graphPanel = new ScatterplotPanel(variables[j], variables[i], traceisUI);
						ScatterplotPanel scatterplot = (ScatterplotPanel)graphPanel;
						scatterplot.setFillPanel(true);
						graphPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						graphPanel.setBackground(Color.WHITE);
						// Only scatterplots are kept in graphPanels, so it holds n times (n minus
						// 1) entries and the label cells are never repainted or refreshed.
						graphPanels.addElement(graphPanel);
						graphPanel.setPreferredSize(graphsDimenension);
						c.gridx = j;
						c.gridy = i;
						this.add(graphPanel,c);
					}
				}
			}
			this.validate();
			this.repaint();
		}
		// Repaints every graph so the current selection is shown.
		public void updateSelectedItems() {
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					currGraphPanel.repaint();
				}
			}
		}
		public void removeSelectedItems() {
			System.out.println("Removing selected items from the graphs panel");
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					System.out.println("Class name: "+currGraphPanel.getClass().getName());
					// Each scatterplot reloads its data before repainting.
					if (currGraphPanel.getClass().getName().equals(ScatterplotPanel.class.getName())) {
						ScatterplotPanel scatterplot = (ScatterplotPanel)currGraphPanel;
						scatterplot.refreshData();
						scatterplot.repaint();
					}
				}
			}
		}			
		
	}
	
	/**
	 * Uses the same row by row square layout as the histogram grid, passing the category variable
	 * to every box plot.
	 */
	public class BoxPlotMatrixPanel extends JPanel{
		String[] variables = null;
		Vector graphPanels = null;
		public BoxPlotMatrixPanel(String[] variables, String catVariable, JPanel graphsPanel){
			this.setBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());			
			this.variables = variables;
			Dimension graphsDimenension = calculatedGraphDimension(graphsPanel);
			
			// Calculating number of columns to be used
			int nosColumns = calculateNosColumns();
			

			GridBagConstraints c = new GridBagConstraints();
			int currentGraphNumber = 0;
			graphPanels = new Vector();
			for (int i = 0; i < nosColumns; i++) {
				for (int j = 0; j < nosColumns; j++) {
					if (currentGraphNumber < variables.length) {
						JPanel graphPanel = new JPanel();
						graphPanel = new BoxPlotPanel(variables[currentGraphNumber],traceisUI, catVariable);
						graphPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						graphPanel.setBackground(Color.WHITE);
						graphPanels.addElement(graphPanel);
						graphPanel.setPreferredSize(graphsDimenension);
						System.out.println("Dimension: "+graphsDimenension.getHeight()+" "+graphsDimenension.getWidth());
					
						c.gridx = j;
						c.gridy = i;
						this.add(graphPanel, c);
						currentGraphNumber++;
					}
				}
			}
			this.validate();
			this.repaint();
		}
		// Repaints every graph so the current selection is shown.
		public void updateSelectedItems() {
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					currGraphPanel.repaint();
				}
			}
		}
		public void removeSelectedItems() {
			System.out.println("Removing selected items from the graphs panel");
			if (graphPanels != null) {
				for (int i=0; i<graphPanels.size(); i++) {
					JPanel currGraphPanel = (JPanel)graphPanels.elementAt(i);
					System.out.println("Class name: "+currGraphPanel.getClass().getName());
					// Box plots are only repainted here; nothing on them is recomputed.
					if (currGraphPanel.getClass().getName().equals(BoxPlotPanel.class.getName())) {
						BoxPlotPanel boxPlot = (BoxPlotPanel)currGraphPanel;
						boxPlot.repaint();
					}
				}
			}
		}			
		
		
		
	}
	/**
	 * Picks the column count for the histogram and box plot grids from the number of variables.
	 * The grid is square, columns by columns, so capacity is the square of the result; above 100
	 * variables only the first 64 graphs get a cell. An empty array returns 2.
	 */
	public int calculateNosColumns(){
		int nosGraphs = this.variables.length;
		if (nosGraphs == 1) {
			return 1;
		}
		else if (nosGraphs <= 4) {
			return 2;
		}
		// Use three columns for 5-9 graphs
		else if (nosGraphs <= 5) {
			return 3;
		}
		else if (nosGraphs <= 6) {
			return 3;
		}
		else if (nosGraphs <= 7) {
			return 3;
		}
		else if (nosGraphs <= 8) {
			return 3;
		}
		else if (nosGraphs <= 9) {
			return 3;
		}
		// Use 4 columns for 10-12 graphs
		else if (nosGraphs <= 10) {
			return 4;
		}
		else if (nosGraphs <= 11) {
			return 4;
		}
		else if (nosGraphs <= 12) {
			return 4;
		}
		// Use 5 columns for 13 - 18 graphs
		else if (nosGraphs <= 18) {
			return 5;
		}
		// 6 columns for 19 - 28 graphs 
		else if (nosGraphs <= 28) {
			return 6;
		}
		// At least 7 columns for 29 - 100 graphs, more when needed so every graph gets a cell
		else if (nosGraphs <= 100) {
			return Math.max(7, (int) Math.ceil(Math.sqrt(nosGraphs)));
		} 
		else {
			return 8;
		}
	}	
	/**
	 * For a 810 by 500 panel and 4 histogram variables: 2 columns, width (800)/2 = 400 and height
	 * 250; 2 rows, height (490)/2 = 245 and width 392. 250 times 2 is not below 500, and 250 times
	 * 2 is below 810, so the result is 392 by 245.
	 */
	public Dimension calculatedGraphDimension(JPanel graphsPanel){		
		Dimension dimension = null;
		int nosColumns = 0;
		if (type.equals("Histogram matrix")) {
			nosColumns = calculateNosColumns();
		}
		else if (type.equals("Scatterplot matrix")) {
			nosColumns = this.variables.length;
		}
		else if (type.equals("Box plot matrix")) {
			nosColumns = calculateNosColumns();
		}		
		
		// The subtraction and division are done on ints before the result is widened, so any
		// fraction is dropped; the 0.625 ratio gives cells 16 wide by 10 high.
		double fullWidth = ((graphsPanel.getWidth()-10)/nosColumns);
		double fullWidthHeight = fullWidth * 0.625;		
		
		int nosGraphs = this.variables.length;
		// Rounds up, so a partly filled last row still counts as a row.
		int nosRows= nosGraphs / nosColumns;
		if((nosGraphs % nosColumns) != 0)
			nosRows++;

		// The scatterplot grid has one row per variable, matching its column count, not a row
		// count derived from a square layout.
		if (type.equals("Scatterplot matrix")) {
			nosRows = this.variables.length;
		}
		
		double fullHeight = ((graphsPanel.getHeight()-10)/nosRows);
		double fullHeighWidth = fullHeight*1.6;
		
		
		// Width-fitted cells are used when their total height fits the panel, otherwise
		// height-fitted cells when their total width fits.
		if(fullWidthHeight*nosRows < graphsPanel.getHeight()){
			dimension = new Dimension((int)fullWidth, (int)fullWidthHeight);
		}// if the graphs are too wide than filled the entire pane than,
		 // fill vertically
		else if(fullWidthHeight*nosColumns < graphsPanel.getWidth()){
			dimension = new Dimension((int)fullHeighWidth, (int)fullHeight);
		}
		else{
			// When neither fit works, the width-fitted width is divided by the row count and the
			// height-fitted height by the column count.
			dimension = new Dimension((int)fullWidth/nosRows, (int)fullHeight/nosColumns);
		}
		return dimension;
	}
	

	/**
	 * Has an empty body, so running this class directly does nothing.
	 */
	public static void main(String[] s) {

	}

}
