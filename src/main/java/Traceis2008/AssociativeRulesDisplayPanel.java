package Traceis2008;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class AssociativeRulesDisplayPanel 
    extends JPanel
    implements Printable {
    
    //-Variables-----------------------------
    AssociativeRulesDisplayTable associativeRulesDisplayTable 
        = null;
    DefaultTableModel tableModel = null;
    String[] tableHeader = null;
    String[][] tableData = null;
    /**
     * tableIndex[displayRow] holds the original rule number for that row, and both sorting and
     * selection rely on it. Example: if rule 3 sorts to the top row, tableIndex[0] == 3.
     */
    int[] tableIndex = null;    //The table index vector is used to
                                //keep an index of the various sorted 
                                //arrays.
    BitSet[] rulePopulation = null;
    
    /**
     * This is a view row, not a rule number; -1 means no row is highlighted.
     */
    int selectedRow = -1;        //Selected row
    /**
     * Set while this panel pushes its own selection to the main UI, so that the echo back into
     * updateSelectedItems does not recompute the row. The flag is cleared on every call.
     */
    boolean selectionUpdate = false;
    
    TraceisUI traceisUI = null;
    
    //-Constructors--------------------------
    public AssociativeRulesDisplayPanel(TraceisUI traceisUI) {
        //Store a reference to the main UI so that we
        //can propagate the user's selections later
        this.traceisUI=traceisUI;
        
        setBackground(Color.WHITE);
    }
    
    public AssociativeRulesDisplayPanel(TraceisUI traceisUI,
                                        AssociativeRules associativeRules) {
        
        //Store a reference to the main UI so that we
        //can propagate the user's selections later
        this.traceisUI=traceisUI;
        setBackground(Color.WHITE);

        tableHeader = associativeRules.getTableHeader();
        tableData = associativeRules.getTable();
        rulePopulation = associativeRules.getPopulations();
        // Starts as the identity mapping, with row i showing rule i. This assumes the populations
        // and the table rows line up one to one.
        tableIndex = new int[rulePopulation.length];
        for(int i=0; i<rulePopulation.length; i++) {
            tableIndex[i] = i;
        }

        //This container consists of a scrollable table
        //containing the associative rules
        setLayout(new GridBagLayout());    //Keep everything centered
        
        //Create the table using a table model.  A table model allows 
        //"plugging" the data into a table on the fly.
        tableModel = new DefaultTableModel(tableData, tableHeader);
        
        //Once we have a table model, we can embed it in a JTable.
        //Note that we've overwritten the prepareRenderer method of 
        //AssociativeRulesDisplayTable.  This will ensure that the selected row
        //is correctly highlighted.
        associativeRulesDisplayTable 
            = new AssociativeRulesDisplayTable(tableModel);
        //Mouse listener
        associativeRulesDisplayTable.addMouseListener(
            new SelectionListener());
        associativeRulesDisplayTable.setGridColor(new Color(220,220,220));
        //Enable scroll bars once the mode is set off
        associativeRulesDisplayTable.setAutoResizeMode(
            JTable.AUTO_RESIZE_OFF);
        
        //Sets the possibility for changing the order of the columns
        //to false
        JTableHeader header = associativeRulesDisplayTable.getTableHeader(); 
        // Column reordering is disabled so that header x positions keep matching the model column
        // used by the sort.
        header.setReorderingAllowed(false);
        
        //Attach the sorting utility
        header.addMouseListener(new TraceisTableSortListener());
        
        JScrollPane tableScrollPane = new JScrollPane(
            associativeRulesDisplayTable,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setBorder(BorderFactory.createEtchedBorder
            (EtchedBorder.LOWERED));
        // This is only the preferred size; the GridBag weights and the BOTH fill below let the
        // pane grow with the panel.
        Dimension tableDimensions = new Dimension(620,300);
        tableScrollPane.setPreferredSize(tableDimensions);
        
        
        //Set up gridBagConstraints so that the table fills
        //the panel
        GridBagConstraints c = new GridBagConstraints();
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridx=0;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;
        c.fill=GridBagConstraints.BOTH;
        add(tableScrollPane,c);        
        
    }
 
    
    public void update() {
        TraceisTableUtil.
            adjustColumnPreferredWidthsLightweight(
                associativeRulesDisplayTable);

        associativeRulesDisplayTable.validate();
        associativeRulesDisplayTable.repaint();
    }
    
    /**
     * Highlights the row whose rule population exactly equals the current item selection, or
     * highlights nothing. Panels built with the one-argument constructor have no rules, so nothing
     * happens and only the flag is reset.
     */
    public void updateSelectedItems() {
 
        //In case the selected items correspond to an associative rule
        //move the pointer to the related row.
        if(selectionUpdate==false && rulePopulation!=null) {
            this.selectedRow = -1;
            associativeRulesDisplayTable.repaint();
            
            BitSet selectedItems 
                = traceisUI.getDataTable().getSelectedItems();

            //Check each rule BitSet against current selection
            for(int i=0; i<rulePopulation.length; i++) {
                BitSet currGroupPopulation = rulePopulation[i];
                // Equality must be exact, so a subset or superset of a rule's population does not
                // select that rule. If several rules share one population, the last one wins.
                if(selectedItems.equals(currGroupPopulation)) {
                    this.selectedRow = -1;
                    // Turns the rule number i back into its current view row through the sort
                    // index.
                    for(int j=0; j<(tableIndex.length); j++) {
                        if(tableIndex[j]==i) this.selectedRow = j;
                    }
                    //Reflect rule table
                    associativeRulesDisplayTable.repaint();
                }
            }
        }
        selectionUpdate=false;
    }
    
    
    public void printAssociativeRules() {
        //Create a job Object
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this,job.defaultPage());
        if(job.printDialog()) {
            try {
                job.print();
            }
            catch(PrinterException e) {
                System.out.println(e);
            }
        }
    }
    
    /**
     * Prints the whole panel on a single page, shrunk to fit the imageable area but never
     * enlarged; any page number above 0 reports NO_SUCH_PAGE so only one page is produced.
     */
    public int print(Graphics g, PageFormat format, int pagenum) {
        
        if(pagenum>0) { return Printable.NO_SUCH_PAGE; }
        Graphics2D g2 = (Graphics2D)g;
        g2.translate(format.getImageableX(),format.getImageableY());
        Dimension size = getSize();
        double pageWidth = format.getImageableWidth();
        double pageHeight = format.getImageableHeight();
        
        if(size.width>pageWidth) {
            double factor = pageWidth/size.width;
            g2.scale(factor,factor);
            pageWidth/=factor;
            pageHeight/=factor;
        }
        
        // Runs after the width check, so the height test uses the page height already divided by
        // the first factor. Example: a 1240x300 panel on a 620x800 area scales by 0.5, giving
        // 1240x1600 units, so no second scale is needed.
        if(size.height>pageHeight) {
            double factor = pageHeight/size.height;
            g2.scale(factor,factor);
            pageWidth/=factor;
            pageHeight/=factor;
        }
        
        // Centres the panel inside the remaining area, measured in the scaled units, so the
        // offsets are in panel pixels.
        g2.translate((pageWidth-size.width)/2,(pageHeight-size.height)/2);
        g2.setClip(0, 0, size.width, size.height);
        paint(g);
        return Printable.PAGE_EXISTS;        
    }

    //-Inner Classes-------------------------
    //Extended JTable to take care of rendering of selections
    //and rule table
    public class AssociativeRulesDisplayTable extends JTable {

        //The constructor must be told which table model to use.
        public AssociativeRulesDisplayTable(DefaultTableModel tableModel) {
            super(tableModel);
        }
        
        //The following method is called automatically whenever a cell
        //needs to be redrawn.  We will take this opportunity to change
        //the color of the cell.
        public Component prepareRenderer(TableCellRenderer renderer,
                                     int rowIndex,int vColIndex) {
            Component c = super.prepareRenderer(renderer,rowIndex,vColIndex);
            
            // Panels built without rules keep the default JTable colours.
            if(tableIndex!=null) {
                // rowIndex is a view row, so it is compared with selectedRow directly.
                if(rowIndex==selectedRow) {
                    c.setForeground(traceisUI.getSelectedTextColor());
                    c.setBackground(traceisUI.getSelectedAreaColor());
                }
                else {
                    c.setForeground(traceisUI.getStandardTextColor());
                    c.setBackground(traceisUI.getStandardAreaColor());
                }
            }
            return c;
        }
    }
    
    //Class taking care of sorting the rule table
    //upon the user pressing a button on the column header
    class TraceisTableSortListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
        
            //Check which column will be sorted upon, if the
            //coordinate values are between two columns, do not sort
            TableColumnModel colModel 
                = associativeRulesDisplayTable.getColumnModel();
            // Gives -1 when the click falls outside every column, so the sort is skipped.
            int colIndex = colModel.getColumnIndexAtX(event.getX());
            if(colIndex==-1) return;
            
            //Look for the currently selected entry and (if present)
            //keep note of what it corresponds to after sorting
            int oldSelectionIndex = -1;
            if(selectedRow!=-1) {
                // Records the rule number before sorting, because the sort rewrites tableIndex.
                oldSelectionIndex = tableIndex[selectedRow];
            }
            
            //Sort the array according to the column and reconstruct
            //the table
            associativeRulesDisplayTable.setCursor(Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR));
            // Sorts tableData in place and permutes tableIndex in the same way, which keeps the
            // row-to-rule mapping valid.
            TraceisTableUtil.sortArray(tableData,tableIndex,colIndex,
                tableHeader.length,true);
            associativeRulesDisplayTable.setCursor(Cursor.getDefaultCursor());

            // A new model is built because DefaultTableModel copies the arrays it is given, so the
            // sorted arrays would not show otherwise.
            tableModel = new DefaultTableModel(tableData,tableHeader);
            
            //Plug the new table model into the existing table.
            //Note that we've overwritten the prepareRenderer method of
            //AssociativeRulesDisplayTable.  This will ensure that the selected row
            //is correctly highlighted.
            associativeRulesDisplayTable.setModel(tableModel);
            associativeRulesDisplayTable.getGraphics();
            
            //Look for the new position of the previously selected
            //rule
            for(int j=0; j<(tableIndex.length); j++) {
                if(tableIndex[j]==oldSelectionIndex) selectedRow = j;
            }
            
            //Adjust column size
            TraceisTableUtil.
                adjustColumnPreferredWidthsLightweight(
                    associativeRulesDisplayTable);
        }
    }
    
    class SelectionListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            JTable table = (JTable)event.getSource();
            Point p = event.getPoint();
            // rowAtPoint gives -1 below the last row, and that value is used unchecked as an index
            // here.
            int row = table.rowAtPoint(p);
            selectedRow = row;
            associativeRulesDisplayTable.repaint();

            // A clone is handed over so the receiver cannot change the stored rule population.
            BitSet selectedItems = 
                (BitSet)rulePopulation[tableIndex[row]].clone();

            //Notify the main UI
            selectionUpdate = true;
            traceisUI.updateSelectedItems(selectedItems);
        }
    }

    
    //-Tests---------------------------------
    public static void main(String[] args) {
    }


    
}
