/*
 * Builds a panel with two tabs: a table of the observations currently selected in the data table,
 * and a grid of HistogramPanel graphs, one per variable returned by
 * VariableUtil.getDelimeteredVariables. The inner classes share the outer fields subsetTable,
 * subsetTableModel, subsetHeader, subsetData and subsetIndex; SubsetTablePanel fills them from
 * TraceisUI's data table, and SubsetTableSortListener sorts and redisplays them. The public update
 * methods are the entry points: update and updateNewDataTable rebuild the histogram grid,
 * updateSelectedItems only repaints it, and removeSelectedItems regenerates histogram populations.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

// This class builds and manages a panel comprising a table of the selected items and a matrix of histograms

public class TraceisSubsetPanel extends JPanel
{
   // STANDARD VARIABLES
   SubsetTablePanel subsetItems = null;

   // VARIABLES SPECIFICALLY FOR THIS SUBSETTED DATA TABLE
   JTable subsetTable = null;
   /**
    * The model is replaced, not edited, on each refresh. Row k of subsetData holds the observation
    * numbered subsetIndex[k], and subsetHeader names its columns.
    */
   DefaultTableModel subsetTableModel = null;
   String[] subsetHeader = null;
   String[][] subsetData = null;
   int[] subsetIndex = null;
   HistogramsMatrixPanel histograms = null;

   TraceisUI traceisUI = null;

   public TraceisSubsetPanel(TraceisUI traceisUI)
   { 
      // Assigned first because the SubsetTablePanel constructor below reads traceisUI for its
      // sizes.
      this.traceisUI = traceisUI;
      
      // Build the sort/subset table panel
      setLayout(new GridBagLayout());
      setPreferredSize(traceisUI.getPreferredSubsetDimension());
      setMinimumSize(traceisUI.getPreferredSubsetDimension());

      // Create the tabs
      subsetItems = new SubsetTablePanel();
      histograms = new HistogramsMatrixPanel();
  
      JTabbedPane tabbedPanel = new JTabbedPane();
      tabbedPanel.addTab("Selected items", subsetItems);
      tabbedPanel.addTab("Histograms", histograms);

      // A single cell with full weights and BOTH fill makes the tabbed pane take all the space the
      // panel gets.
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.CENTER;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      add(tabbedPanel, c);

   }

   /**
    * Reloads the table from the current selection and rebuilds the histogram grid from scratch.
    */
   public void update()
   {
      subsetItems.updateSelectedItems();
      histograms.update();
   }

   public void updateNewDataTable()
   {
      subsetItems.updateNewDataTable();
      histograms.update();
   }

   /**
    * Unlike update, this only repaints the histograms, so the grid layout and the set of graph
    * panels stay the same.
    */
   public void updateSelectedItems()
   {
      subsetItems.updateSelectedItems();
      histograms.updateSelectedItems();
   }

   /**
    * Only the histograms are refreshed; the table keeps its rows until the next update call.
    */
   public void removeSelectedItems()
   {
      System.out.println("Removing selected items from the graphs panel");
      histograms.removeSelectedItems();
   }

   // TABLE UPDATES
   public class SubsetTablePanel extends JPanel
   {
      /**
       * Starts with an empty model, which stays empty until updateNewDataTable or
       * updateSelectedItems loads data.
       */
      public SubsetTablePanel()
      {
         // Initialise the database and the table panel
         setLayout(new GridBagLayout());

         // Writes the outer table fields, which the sort listener reads later, so this has to run
         // before any header click.
         subsetTableModel = new DefaultTableModel(new String [][] {}, new String [] {} );
         subsetTable = new JTable(subsetTableModel);
         subsetTable.setGridColor(new Color (220, 220, 220));
         // With auto-resize off, columns keep their set widths and the scroll pane shows a
         // horizontal bar when they are wider than the view.
         subsetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

         // Set up listeners for sorting on column header click
         JTableHeader header = subsetTable.getTableHeader();
         // Reordering is off, so a header's view column index equals its model index; the sort
         // listener uses the index from getColumnIndexAtX directly as a column of subsetData.
         header.setReorderingAllowed(false);
         header.addMouseListener(new SubsetTableSortListener());
         subsetTable.addMouseListener(new SubsetTableSelectionListener());

         // Add the table and scroller to the JPanel
         JScrollPane tableScrollPane = new JScrollPane(subsetTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         tableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
         Dimension scrollerSize = new Dimension(400, 400);
         tableScrollPane.setPreferredSize(traceisUI.getPreferredSubsetDimension());
         tableScrollPane.setMinimumSize(traceisUI.getPreferredSubsetDimension());

         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.CENTER;
         c.gridx = 0;
         c.gridy = 0;
         c.weightx = 1.0;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.BOTH;
         add(tableScrollPane, c);
      }

      /**
       * Loads the headers, the selected rows and their observation numbers, which come back
       * aligned row for row, then swaps in a new model built from them.
       */
      public void updateNewDataTable()
      {

         subsetHeader = traceisUI.getDataTable().getHeaderArray();
         subsetData = traceisUI.getDataTable().getSelectedItemsDataTableArray();
         subsetIndex = traceisUI.getDataTable().getSelectedItemsIndex();

         subsetTableModel = new DefaultTableModel(subsetData, subsetHeader);
         subsetTable.setModel(subsetTableModel);

         getGraphics();
         TraceisTableUtil.adjustColumnPreferredWidthsLightweight(subsetTable);

      }

      /**
       * Performs the same load as updateNewDataTable, plus a console message.
       */
      public void updateSelectedItems()
      {
         System.out.println("Updating subset panel table");
         subsetHeader = traceisUI.getDataTable().getHeaderArray();
         subsetData = traceisUI.getDataTable().getSelectedItemsDataTableArray();
         subsetIndex = traceisUI.getDataTable().getSelectedItemsIndex();

         subsetTableModel = new DefaultTableModel(subsetData, subsetHeader);
         subsetTable.setModel(subsetTableModel);

         getGraphics();
         TraceisTableUtil.adjustColumnPreferredWidthsLightweight(subsetTable);
      }

   }


   /**
    * Lays out one HistogramPanel per variable in a GridBagLayout grid and keeps them in
    * graphPanels, so later calls can repaint or regenerate them without rebuilding.
    */
   public class HistogramsMatrixPanel extends JPanel
   {

      // Variables
      String[] primaryVariables = null;
      /**
       * Null until update first runs; the repaint and regenerate methods check for that.
       */
      Vector graphPanels = null;

      public HistogramsMatrixPanel()
      {
         setBackground(Color.WHITE);
         setLayout(new GridBagLayout());
         setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
      }

      /**
       * Discards all graphs and builds new ones for the current variables. The graph size comes
       * from the panel's present width and height, so it depends on the panel having been laid
       * out.
       */
      public void update()
      {
         System.out.println("### Update");
         // Get the variables in the datatable
         String[] criteria = {VariableMetaData.NUMERIC};
         primaryVariables = VariableUtil.getDelimeteredVariables(traceisUI.getDataTable());

         // Clean the panel
         removeAll();
         repaint();

         // Calculate the dimensions
         Dimension graphsDimenension = calculatedGraphDimension();
         System.out.println("Graph dimension: " + graphsDimenension);

         int nosColumns = calculateNosColumns();

         // Setup the layout
         GridBagConstraints c = new GridBagConstraints();
         int currentGraphNumber = 0;
         graphPanels = new Vector();

         
         // Cells fill row by row: 5 variables give 3 columns, so graphs 0 to 2 go in row 0 and
         // graphs 3 and 4 in row 1. The loops cover at most nosColumns rows, and cells past the
         // last variable stay empty.
         for (int i = 0; i < nosColumns; i++)
         {
            for (int j = 0; j < nosColumns; j++)
            {

               // Add the next graph if it exists
               if (currentGraphNumber < primaryVariables.length)
               {

                  JPanel graphPanel = new JPanel();
 

                  graphPanel = new HistogramPanel(primaryVariables[currentGraphNumber], traceisUI);
                  graphPanels.addElement(graphPanel);

                  graphPanel.setPreferredSize(graphsDimenension);

                  // Only gridx and gridy change between adds; GridBagLayout copies the constraints
                  // when a component is added, so one object can be reused.
                  c.gridx = j; c.gridy = i; add(graphPanel, c);

                  // Get the next graph
                  currentGraphNumber++;
               }
            }
         }
         // validate lays out the newly added panels before they are repainted.
         validate();
         repaint();

      }

      /**
       * Repaints each existing panel without recreating it; before the first update there are
       * none.
       */
      public void updateSelectedItems()
      {
         if (graphPanels != null)
         {
            for (int i = 0; i < graphPanels.size(); i++)
            {
               JPanel currGraphPanel = (JPanel) graphPanels.elementAt(i);
               currGraphPanel.repaint();
            }
         }
      }

      /**
       * Only panels whose runtime class name is exactly Traceis2008.HistogramPanel are handled, so
       * a subclass would not match. Each one regenerates its populations before repainting.
       */
      public void removeSelectedItems()
      {
        System.out.println("### removeSelectedItems");
         System.out.println("Removing selected items from the graphs panel");
         if (graphPanels != null)
         {
            for (int i = 0; i < graphPanels.size(); i++)
            {
               JPanel currGraphPanel = (JPanel) graphPanels.elementAt(i);
               System.out.println("Class name: " + currGraphPanel.getClass().getName());
               if (currGraphPanel.getClass().getName().equals("Traceis2008.HistogramPanel"))
               {
                  System.out.println("Updating the histogram...");
                  HistogramPanel histogram = (HistogramPanel) currGraphPanel;
                  histogram.generateHistogramPopulations();
                  histogram.repaint();
               }
            }
         }
      }

      // Helper functions
      public int calculateNosColumns()
      {
         System.out.println("### calculateNosColumns");
         // Calculate the number of columns needed
         int nosGraphs = primaryVariables.length;
         // Column count by number of graphs: 1 gives 1, 2 to 4 give 4, 5 and 6 give 3, 7 and 8
         // give 4, 9 to 12 give 5, up to 18 give 6, up to 28 give 7, up to 100 give 8, and more
         // give 10. Zero graphs also give 4.
         if (nosGraphs == 1) { return 1;}
         else if (nosGraphs <=  4) { return 4;}
         else if (nosGraphs <=  5) { return 3;}
         else if (nosGraphs <=  6) { return 3;}
         else if (nosGraphs <=  7) { return 4;}
         else if (nosGraphs <=  8) { return 4;}
         else if (nosGraphs <=  9) { return 5;}
         else if (nosGraphs <=  10) { return 5;}
         else if (nosGraphs <=  11) { return 5;}
         else if (nosGraphs <=  12) { return 5;}
         else if (nosGraphs <=  18) { return 6; }
         else if (nosGraphs <=  28) { return 7; }
         else if (nosGraphs <=  100) { return 8; }
         else { return 10; }

    }

      /**
       * Sizes each graph with an 8:5 width-to-height ratio. It first tries the width shared among
       * columns, then the height shared among rows, and otherwise divides both by rows and
       * columns.
       */
      public Dimension calculatedGraphDimension()
      {
         System.out.println("### calculatedGraphDimension");
         // Calculate the dimensions
         System.out.println("Histograms panel width = " + getWidth());
         System.out.println("Histograms panel heigth = " + getHeight());

         Dimension dimension = null;
         int nosColumns = calculateNosColumns();
         // Integer division happens before widening to double, so fractions are dropped. Example:
         // width 810 and 4 graphs give 4 columns, fullWidth 200 and fullWidthHeight 125.
         double fullWidth = (getWidth()-10)/nosColumns;
         System.out.println("Full width: "+ getWidth() + " "+fullWidth);
         double fullWidthHeight = fullWidth * 0.625; // Map to default width/height ratio

         int nosGraphs = primaryVariables.length;

         int nosRows = nosGraphs / nosColumns;
         if (nosGraphs % nosColumns != 0) { nosRows = nosRows + 1; }
         // Zero graphs would give zero rows; forcing 1 keeps the integer division below from
         // throwing ArithmeticException.
         if (nosRows == 0) { nosRows = 1; }

         double fullHeight = (getHeight()-10)/nosRows;
         double fullHeighWidth = fullHeight * 1.6;

         // Continuing the example with height 410: 1 row gives fullHeight 400 and fullHeighWidth
         // 640, and 125 times 1 is below 410, so this branch returns 200 by 125.
         if ( (fullWidthHeight * nosRows) < getHeight())
         {
            // Width is the limit
            System.out.println("Updating option 1");
            dimension = new Dimension((int) fullWidth, (int) fullWidthHeight);
         }
         else if ((fullWidthHeight * nosColumns) < getWidth())
         {
            // Height is the limit
            System.out.println("Updating option 2");
            dimension = new Dimension((int) fullHeighWidth, (int) fullHeight);
         }
         else
         {
            System.out.println("Updating option 3");
            // Casts bind before division, so the truncated sizes are divided as integers, with the
            // width split by rows and the height by columns.
            dimension = new Dimension((int) fullWidth/nosRows, (int) fullHeight/nosColumns);
         }
         return dimension;
      }


   }

   
   // INTERNAL CLASSES - MOUSE LISTENERS FOR THE SUBSET TABLE
   class SubsetTableSortListener extends MouseAdapter
   {
      /**
       * Sorts the shared subsetData by the clicked column. A click to the right of the last column
       * gives index -1 and is ignored.
       */
      public void mouseClicked(MouseEvent event) {
         System.out.println("Subset table sort");
         TableColumnModel colModel = subsetTable.getColumnModel();
         int colIndex = colModel.getColumnIndexAtX(event.getX());
         if (colIndex == -1) { return; }
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         
         // The observation index and the column count are passed along with the data. The model is
         // rebuilt from subsetData after the call, so the table shows whatever order sortArray
         // leaves in that array.
         Traceis2008.TraceisTableUtil.sortArray(subsetData, subsetIndex, colIndex, subsetHeader.length, true);

         setCursor(Cursor.getDefaultCursor());

         subsetTableModel = new DefaultTableModel(subsetData, subsetHeader);
        subsetTable.setModel (subsetTableModel);

         Traceis2008.TraceisTableUtil.adjustColumnPreferredWidthsLightweight(subsetTable);
      }
   }

   // Keeps the subset table free of any selection
   class SubsetTableSelectionListener extends MouseAdapter implements MouseListener
   {
        public void mouseClicked(MouseEvent event) {
               subsetTable.clearSelection();
        }
        /**
         * Clearing on each of these mouse events, not only clicks, keeps the selection empty
         * however the interaction ends.
         */
        public void mousePressed(MouseEvent e) { subsetTable.clearSelection(); }
        public void mouseReleased(MouseEvent e) { subsetTable.clearSelection(); }
        public void mouseEntered(MouseEvent e) { subsetTable.clearSelection(); }
        public void mouseExited(MouseEvent e) { subsetTable.clearSelection(); }
        public void mouseMoved(MouseEvent e) { subsetTable.clearSelection(); }
        public void mouseDragged(MouseEvent e) { subsetTable.clearSelection(); }
   }

   

   // TEST CODE
   public static void main(String[] args)
   {
   }



}
