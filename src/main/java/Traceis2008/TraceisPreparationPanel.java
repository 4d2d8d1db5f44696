/*
 * Builds the data preparation view: a tabbed pane of eight tool tabs whose pages each lay out a
 * left tools column, the shared table DisplayPanel and the subset panel supplied by traceisUI. A
 * Swing component has only one parent, so the display panel and the subset panel must be re-added
 * to a page whenever it is shown. For that reason every tab change, data reload or removal calls
 * the selected page's update(), which redoes its GridBag layout. A loaded table is copied into the
 * shared tableHeader, tableData and tableIndex fields. The renderer reads these fields to
 * highlight selected observations, and the header listener sorts them before the model is rebuilt.
 * Opening a file goes through a chooser that remembers its last directory and counts the data
 * lines; when the key version is 0 it opens the preview, first offering a random sample of 35000
 * when there are more than 35001 lines.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class TraceisPreparationPanel extends JPanel {

	/**
	 * Owner of the data table, colours, sizes and the subset panel; every inner class reads it.
	 */
	TraceisUI traceisUI = null;
	
	/**
	 * Tab titles, also the names updateView accepts; the order the constructor adds them in fixes
	 * the indices 0 to 7 that every index switch in this class relies on.
	 */
	public static String OPEN = "Open";
	public static String SEARCH = "Search";
	public static String CHARACTERIZE = "Characterize";
	public static String REMOVE = "Remove";
	public static String CLEAN = "Clean";
	public static String TRANSFORM = "Transform";
	public static String SEGMENT = "Segment";
	public static String PCA = "PCA";
	
	/**
	 * The single table view shared by tabs 0 to 6; each of those tabs' update() moves it into its
	 * own page.
	 */
	DisplayPanel displayPanel = null;
	JTabbedPane preparationTabbedPanel = null;
	OpenPanel openPanel = null;
	SearchPanel searchPanel = null;
	CharacterizePanel characterizePanel = null;
	CleanPanel cleanPanel = null;
	RemovePanel removePanel = null;
	TransformPanel transformPanel = null;
	SegmentPanel segmentPanel = null;
	PCAPanel pcaPanel = null;
	
	JButton openFileButton = null;
	
	DisplayTable displayTable = null; // Inner Class for data table
	DefaultTableModel tableModel = null;
	
	/**
	 * Snapshot of the current data table, filled by DisplayPanel.updateNewDataTable;
	 * tableIndex[row] gives the observation number shown in that row, and the sort listener
	 * reorders it together with tableData.
	 */
	String[] tableHeader = null;
	String[][] tableData = null;
	int[] tableIndex = null;

	/**
	 * Reference to this instance that the inner tab pages pass to their tool panel constructors.
	 */
	TraceisPreparationPanel traceisPreparationPanel = null;
	
	public TraceisPreparationPanel(TraceisUI traceisUI) { 
		
		this.traceisUI = traceisUI;
		this.traceisPreparationPanel = this;
		
		// Set the display panel
		
		setLayout(new BorderLayout());
		// Created before the tab pages because their constructors and updates add it to their
		// layouts.
		displayPanel = new DisplayPanel();
		displayPanel.setPreferredSize(new Dimension(400,600));
		displayPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				
		// create tool panels
		
		searchPanel = new SearchPanel();
		characterizePanel = new CharacterizePanel();
		removePanel = new RemovePanel();
		cleanPanel = new CleanPanel();
		transformPanel = new TransformPanel();
		segmentPanel = new SegmentPanel();
		pcaPanel = new PCAPanel();
		
		// Must exist before the tabs are added: the change listener is registered first, and
		// JTabbedPane selects the first tab as it is inserted, which can reach openPanel.update().
		openPanel = new OpenPanel();
		
		// create the tabbed panel and add tabs
		
		preparationTabbedPanel = new JTabbedPane();
		preparationTabbedPanel.addChangeListener(new PreparationTabbedListener());
		preparationTabbedPanel.addTab(OPEN, openPanel);
		preparationTabbedPanel.addTab(SEARCH, searchPanel);
		preparationTabbedPanel.addTab(CHARACTERIZE, characterizePanel);
		preparationTabbedPanel.addTab(REMOVE, removePanel);
		preparationTabbedPanel.addTab(CLEAN, cleanPanel);
		preparationTabbedPanel.addTab(TRANSFORM, transformPanel);
		preparationTabbedPanel.addTab(SEGMENT, segmentPanel);
		preparationTabbedPanel.addTab(PCA, pcaPanel);
		// Only the Open tab is usable until updateNewDataTable runs after a table has been loaded.
		preparationTabbedPanel.setEnabledAt(0, true);
		preparationTabbedPanel.setEnabledAt(1, false);
		preparationTabbedPanel.setEnabledAt(2, false);
		preparationTabbedPanel.setEnabledAt(3, false);
		preparationTabbedPanel.setEnabledAt(4, false);
		preparationTabbedPanel.setEnabledAt(5, false);
		preparationTabbedPanel.setEnabledAt(6, false);
		preparationTabbedPanel.setEnabledAt(7, false);
		
		add(preparationTabbedPanel, BorderLayout.CENTER);
		
	}
	
	/**
	 * Rebuilds only the selected page; an index of -1 (no tab selected) matches no branch and does
	 * nothing.
	 */
	public void update() {
		
		// simply update the current panel
		
		int selectedIndex = preparationTabbedPanel.getSelectedIndex();
		System.out.println("Updating selected tab index: " + selectedIndex);
		if (selectedIndex == 0)
			openPanel.update();
		else if (selectedIndex == 1)
			searchPanel.update();
		else if (selectedIndex == 2)
			characterizePanel.update();
		else if (selectedIndex == 3)
			removePanel.update();
		else if (selectedIndex == 4)
			cleanPanel.update();
		else if (selectedIndex == 5)
			transformPanel.update();
		else if (selectedIndex == 6)
			segmentPanel.update();
		else if (selectedIndex == 7) {
			System.out.println("Selected index is 7");
			pcaPanel.update();
		}
	}
	
	/**
	 * Called after a new data table is loaded: enables the tabs, reloads the shared table, lets
	 * every tab drop its cached tools panel, then rebuilds the visible page.
	 */
	public void updateNewDataTable() {
		
		// enable buttons and update all panels
		
		this.preparationTabbedPanel.setEnabledAt(0, true);
		this.preparationTabbedPanel.setEnabledAt(1, true);
		this.preparationTabbedPanel.setEnabledAt(2, true);
		
		// Remove (3) and Segment (6) are enabled only when deletion is not prevented; Clean (4) is
		// enabled here either way, while disableDelete turns it off.
		if(!this.traceisUI.getPreventDeleteFlag()) {
			this.preparationTabbedPanel.setEnabledAt(3, true);
		}
		
		this.preparationTabbedPanel.setEnabledAt(4, true);
		this.preparationTabbedPanel.setEnabledAt(5, true);
		
		if(!this.traceisUI.getPreventDeleteFlag()) 
			this.preparationTabbedPanel.setEnabledAt(6, true);

		this.preparationTabbedPanel.setEnabledAt(7, true);
		
		// The display table is reloaded first, so tableHeader, tableData and tableIndex hold the
		// new table before any page is laid out.
		this.displayPanel.updateNewDataTable();
		// Tabs 1 to 6 null their tools panel and rebuild at once, while the PCA tab only nulls its
		// panel, so the PCA page is laid out by the selected-tab update below or by a later tab
		// change.
		this.searchPanel.updateNewDataTable();
		this.characterizePanel.updateNewDataTable();
		this.removePanel.updateNewDataTable();
		this.cleanPanel.updateNewDataTable();
		this.transformPanel.updateNewDataTable();
		this.segmentPanel.updateNewDataTable();
		this.pcaPanel.updateNewDataTable();
	
		// Rebuilds the visible page again; the Search to Transform tabs reuse the tools panel they
		// just created, while Segment and PCA build a fresh one.
		int selectedIndex = this.preparationTabbedPanel.getSelectedIndex();
		if (selectedIndex == 0)
			this.openPanel.update();
		else if (selectedIndex == 1)
			this.searchPanel.update();
		else if (selectedIndex == 2)
			this.characterizePanel.update();
		else if (selectedIndex == 3)
			this.removePanel.update();
		else if (selectedIndex == 4)
			this.cleanPanel.update();
		else if (selectedIndex == 5)
			this.transformPanel.update();
		else if (selectedIndex == 6)
			this.segmentPanel.update();
		else if (selectedIndex == 7)
			this.pcaPanel.update();
	}
	
	/**
	 * Maps a tool name to its tab index; an unknown name leaves the selection unchanged. When the
	 * index changes, PreparationTabbedListener already rebuilds that page, so the update() below
	 * rebuilds it a second time; when the tab was already selected, that update() is the only
	 * rebuild.
	 */
	public void updateView(String tabChoice) {
		
		// goes to the tool the user has selected
		
		if(tabChoice.equals(this.OPEN))
			this.preparationTabbedPanel.setSelectedIndex(0);
		else if(tabChoice.equals(this.SEARCH)) 
			this.preparationTabbedPanel.setSelectedIndex(1);
		else if(tabChoice.equals(this.CHARACTERIZE)) 
			this.preparationTabbedPanel.setSelectedIndex(2);
		else if(tabChoice.equals(this.CLEAN)) 
			this.preparationTabbedPanel.setSelectedIndex(4);
		else if(tabChoice.equals(this.REMOVE)) 
			this.preparationTabbedPanel.setSelectedIndex(3);
		else if(tabChoice.equals(this.TRANSFORM)) 
			this.preparationTabbedPanel.setSelectedIndex(5);
		else if(tabChoice.equals(this.SEGMENT)) 
			this.preparationTabbedPanel.setSelectedIndex(6);
		else if(tabChoice.equals(this.PCA)) 
			this.preparationTabbedPanel.setSelectedIndex(7);
		
		this.update();
	}
	
	/**
	 * A repaint of the table is enough for a selection change because DisplayTable reads the
	 * selected BitSet while rendering; the subset panel refreshes its own receipt.
	 */
	public void updateSelectedItems() {
		this.traceisUI.getTraceisSubsetPanel().updateSelectedItems(); // update receipt in right hand panel
		this.displayPanel.updateSelectedItems();
	}
	
	/**
	 * Reloads the table from the data table after observations are removed and rebuilds the
	 * visible page; unlike updateNewDataTable, it leaves the cached tools panels and tab enabling
	 * alone.
	 */
	public void removeSelectedItems() {
		this.displayPanel.updateNewDataTable();
		int selectedIndex = this.preparationTabbedPanel.getSelectedIndex();
		if (selectedIndex == 0)
			this.openPanel.update();
		else if (selectedIndex == 1)
			this.searchPanel.update();
		else if (selectedIndex == 2)
			this.characterizePanel.update();
		else if (selectedIndex == 3)
			this.removePanel.update();
		else if (selectedIndex == 4)
			this.cleanPanel.update();	
		else if (selectedIndex == 5)
			this.transformPanel.update();
		else if (selectedIndex == 6)
			this.segmentPanel.update();
		else if (selectedIndex == 7)
			this.pcaPanel.update();
	}
	
	/**
	 * Passes a computed PCA to the PCA page, which shows it in a new display panel.
	 */
	public void updatePCA(PCA pca) {
		
		// once PCA matrix has been created
		
		this.pcaPanel.updateDisplay(pca);
	}
	
	/**
	 * Turns off tabs 3, 4 and 6 (Remove, Clean, Segment); validate() refreshes the layout of this
	 * panel.
	 */
	public void disableDelete() {
		
		// disabled buttons
		
		System.out.println("Disabling prep delete");
		this.preparationTabbedPanel.setEnabledAt(3, false);
		this.preparationTabbedPanel.setEnabledAt(4, false);
		this.preparationTabbedPanel.setEnabledAt(6, false);
		validate();
	}
	
	/**
	 * On the PCA tab the PCA display is copied. On any other tab the table panel is painted into
	 * an off-screen image of its current size, wrapped in a JLabel and put on the system
	 * clipboard, with traceisUI as clipboard owner.
	 */
	public void copyToClipboard() {
		int selectedIndex = this.preparationTabbedPanel.getSelectedIndex();
		if (selectedIndex == 7)
			this.pcaPanel.copyToClipboard();
		else {
			Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();	
			Image img = displayPanel.createImage(displayPanel.getWidth(),displayPanel.getHeight());
			Graphics imgG = img.getGraphics();
			displayPanel.paint(imgG);
			ImageSelection ci = new ImageSelection();
			JLabel label = new JLabel(new ImageIcon(img));
			ci.createTransferable(label);
			myClipboard.setContents(ci, traceisUI);
		}
	}
	
	/**
	 * Uses the same tab split as copyToClipboard: the PCA tab prints the PCA display and every
	 * other tab prints the table panel.
	 */
	public void print() {
		int selectedIndex = this.preparationTabbedPanel.getSelectedIndex();
		if (selectedIndex == 7)
			this.pcaPanel.print();
		else
			this.displayPanel.printTable();
	}
	
	public TraceisUI getTraceisUI() {
		return this.traceisUI;
	}
	
	/* 
	 * 
	 * Inner Class
	 */
	
	public class OpenPanel extends JPanel {
		 
		/**
		 * inner panel to carry out file open operation
		 */
		OpenToolsPanel openToolsPanel = null;
		
		/**
		 * Lays out three cells: a tools column at x 0 spanning both rows, the table display at x 1
		 * row 0 taking all spare space (weights 1), and the subset panel below it at its natural
		 * height; update() repeats the same layout.
		 */
		public OpenPanel() {
			
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel and show a text string and the open data button
			openToolsPanel = new OpenToolsPanel();
			openToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			openToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			openToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			openToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			// gridheight 2 lets the tools column run alongside both the display row and the subset
			// row.
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(openToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
			repaint();
		}
		
		/**
		 * Rebuilds the same layout from scratch with a new OpenToolsPanel each time, so
		 * openFileButton then refers to the new button; removeAll() detaches the old children
		 * before the shared panels are added back.
		 */
		public void update() {
			
			// simply update panel
			
			removeAll();
			repaint();
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel and show a text string and the open data button
			
			openToolsPanel = new OpenToolsPanel();
			openToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			openToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			openToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			openToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(openToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
	/**
	 * Search tab page; it reuses the same tools panel object across updates and drops it only when
	 * a new table arrives.
	 */
	public class SearchPanel extends JPanel {
		
		SearchToolsPanel searchToolsPanel = null;
		
		public SearchPanel() {}
		
		/**
		 * Nulling the cached panel makes update() build a new one for the new table.
		 */
		public void updateNewDataTable() {
			this.searchToolsPanel = null;
			update();
		}
		
		public void update() {
		
			System.out.println("Updating search Panel");
			
			// remove all existing panels and repaint
			
			removeAll();
			repaint();
		
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
		
			// set the left hand tools panel
		
			if(searchToolsPanel==null) {
				searchToolsPanel = new SearchToolsPanel(traceisPreparationPanel);
				searchToolsPanel.update();
			}
		
			// Size, colour and border are applied on every rebuild, whether the panel is new or
			// reused.
			searchToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			searchToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			searchToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			searchToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(searchToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			// Adding displayPanel here takes it out of whichever tab page held it before, which is
			// why every page adds it back whenever it is shown.
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			// The subset panel from traceisUI also moves between pages in the same way.
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
	/**
	 * Characterize tab page; it caches its tools panel the same way as SearchPanel.
	 */
	public class CharacterizePanel extends JPanel {
		
		CharacterizeToolsPanel characterizeToolsPanel = null;
		
		public CharacterizePanel() {
			
		}
		
		public void updateNewDataTable() {
			this.characterizeToolsPanel = null;
			this.update();
		}
		
		public void update() {
			
			removeAll();
			repaint();
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel
			
			if(characterizeToolsPanel==null) {
				characterizeToolsPanel = new CharacterizeToolsPanel(traceisPreparationPanel);
				characterizeToolsPanel.update();
			}
			
			characterizeToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			characterizeToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			characterizeToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			characterizeToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(characterizeToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
	/**
	 * Remove tab page; it caches its tools panel until a new table arrives.
	 */
	public class RemovePanel extends JPanel {
		
		/**
		 * inner panel to implement remove operations
		 */
		RemoveToolsPanel removeToolsPanel = null;
		
		public RemovePanel() {}
		
		public void updateNewDataTable() {
			removeToolsPanel = null;
			update();
		}
		
		public void update() {
		
			// remove all existing panels and repaint
			
			removeAll();
			repaint();
		
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
		
			// set the left hand tools panel
		
			if(removeToolsPanel==null) {
				removeToolsPanel = new RemoveToolsPanel(traceisPreparationPanel);
				removeToolsPanel.update();
			}
		
			removeToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			removeToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			removeToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			removeToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(removeToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
	/**
	 * Clean tab page; unlike the others it puts the cached tools panel inside a new JScrollPane on
	 * each update. The scroll pane, not the tools panel, gets the tool column size, so tools
	 * taller than the column scroll.
	 */
	public class CleanPanel extends JPanel {
		
		/**
		 * inner panel to implement cleaning operations
		 */
		
		CleanToolsPanel cleanToolsPanel = null;
		JScrollPane toolsScroll = null;
		
		public CleanPanel() {}
		
		public void updateNewDataTable() {
			cleanToolsPanel = null;
			update();
		}
		
		public void update() {
			
			// remove all existing panels and repaint
			
			removeAll();
			repaint();
			
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel and add scroller
			
			if(cleanToolsPanel==null) {
			 	cleanToolsPanel = new CleanToolsPanel(traceisPreparationPanel);
			 	cleanToolsPanel.update();
			}
			
			// Each update creates a new scroll pane and removeAll() discards the old one; the
			// cached tools panel becomes the view of the new scroll pane.
			toolsScroll = new JScrollPane(cleanToolsPanel);
			toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
			toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
			toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
			toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(toolsScroll, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
	/**
	 * Transform tab page; it caches its tools panel until a new table arrives.
	 */
	public class TransformPanel extends JPanel {
		
		/**
		 * inner panel to implement transformation operation
		 */
		TransformToolsPanel transformToolsPanel = null;
		
		public TransformPanel() {}
		
		public void updateNewDataTable() {
			transformToolsPanel = null;
			update();
		}
		
		public void update() {
			
			// remove all existing panels and repaint
			
			removeAll();
			repaint();
			
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel
			
			if(transformToolsPanel==null) {
				transformToolsPanel = new TransformToolsPanel(traceisPreparationPanel);
				transformToolsPanel.update();
			}
			
			transformToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			transformToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			transformToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			transformToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(transformToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
/**
 * Segment tab page; it does not reuse its tools panel, because every update() builds and updates a
 * new SegmentToolsPanel.
 */
public class SegmentPanel extends JPanel {
		
		/**
		 * inner panel to implement segmentation operations
		 */
		SegmentToolsPanel segmentToolsPanel = null;
		
		public SegmentPanel() {
			
		}
		
		public void updateNewDataTable() {
			segmentToolsPanel = null;
			update();
		}
		
		public void update() {
			
			// remove all existing panels and repaint
			
			removeAll();
			repaint();
			
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			
			// set the left hand tools panel
			
			segmentToolsPanel = new SegmentToolsPanel(traceisPreparationPanel);
			segmentToolsPanel.update();
			
			segmentToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
			segmentToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
			segmentToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
			segmentToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10, 10, 10, 5);
			add(segmentToolsPanel, c);
			
			// place the display panel on the right hand side
			
			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1.0d;
			c.weighty = 1.0d;
			c.insets = new Insets(10, 5, 5, 10);
			add(displayPanel, c);
			
			// place the data receipt panel
			
			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0d;
			c.weighty = 0.0d;
			c.insets = new Insets(5, 5, 10, 10);
			c.fill = GridBagConstraints.BOTH;
			add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
			
			validate();
		}
	}
	
/**
 * PCA tab page. Its tools panel is rebuilt on every update(), while its PCADisplayPanel persists
 * between updates until updateDisplay replaces it with one showing a new result.
 */
public class PCAPanel extends JPanel {
	
	/**
	 * inner panel to implement principal component analysis
	 */
	PCAToolsPanel pcaToolsPanel = null;
	JScrollPane displayScrollPanel = null;
	PCADisplayPanel pcaDisplayPanel = null;
	
	/**
	 * Created up front so update() has a display panel to wrap before any PCA has been computed.
	 */
	public PCAPanel() {
		
		this.pcaDisplayPanel = new PCADisplayPanel(traceisUI); // to enable first call to updateDisplayPanel
	}
	
	/**
	 * Only drops the tools panel; the layout is left to the next update().
	 */
	public void updateNewDataTable() {
		this.pcaToolsPanel = null;
	}
	
	public void update() {
		
		System.out.println("Updating PCA Panel");
		
		// remove all existing panels and repaint
		
		removeAll();
		repaint();
	
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// set the left hand tools panel
	
		pcaToolsPanel = new PCAToolsPanel(traceisPreparationPanel);
		pcaToolsPanel.update();
	
		pcaToolsPanel.setPreferredSize(traceisUI.getPreferredToolsDimension());
		pcaToolsPanel.setMinimumSize(traceisUI.getPreferredToolsDimension());
		pcaToolsPanel.setBackground(traceisUI.getDefaultToolsPanelBackground());
		pcaToolsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 10, 5);
		add(pcaToolsPanel, c);
		
		// place the PCADisplayPanel  on the right hand side
		
		displayScrollPanel = new JScrollPane(pcaDisplayPanel);
		displayScrollPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0d;
		c.weighty = 1.0d;
		c.insets = new Insets(10, 5, 5, 10);
		add(displayScrollPanel, c);
		
		// place the data receipt panel
		
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.insets = new Insets(5, 5, 10, 10);
		c.fill = GridBagConstraints.BOTH;
		add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
		
		validate();
		repaint();
	}
	
	/**
	 * Reuses pcaToolsPanel from an earlier update() instead of rebuilding it, so an update() must
	 * have run since updateNewDataTable cleared it. A new display panel is filled with the result,
	 * and the scroll pane and layout are replaced.
	 */
	public void updateDisplay(PCA pca) {
	
		// remove all existing panels and repaint
	
		removeAll();
		repaint();
	
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
	
		// set the left hand tools panel
	
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.gridheight = 2;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 10, 5);
		add(pcaToolsPanel, c);
		
		// place the PCADisplayPanel  on the right hand side
		
		pcaDisplayPanel = new PCADisplayPanel(traceisUI);
		displayScrollPanel = new JScrollPane(pcaDisplayPanel);
		displayScrollPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// Filled after being wrapped; the validate() below lays the page out with the new content.
		pcaDisplayPanel.update(pca);
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0d;
		c.weighty = 1.0d;
		c.insets = new Insets(10, 5, 5, 10);
		add(displayScrollPanel, c);
		
		// place the data receipt panel
		
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.0d;
		c.weighty = 0.0d;
		c.insets = new Insets(5, 5, 10, 10);
		c.fill = GridBagConstraints.BOTH;
		add(traceisUI.getTraceisSubsetPanel(), c); // data receipts tool panel
		
		validate();
		repaint();
	}
	
	/**
	 * Same image-to-clipboard steps as the table copy, applied to whichever PCA display panel is
	 * current.
	 */
	public void copyToClipboard() {
		Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();	
		Image img = pcaDisplayPanel.createImage(pcaDisplayPanel.getWidth(),pcaDisplayPanel.getHeight());
		Graphics imgG = img.getGraphics();
		pcaDisplayPanel.paint(imgG);
		ImageSelection ci = new ImageSelection();
		JLabel label = new JLabel(new ImageIcon(img));
		ci.createTransferable(label);
		myClipboard.setContents(ci, traceisUI);
	}	
	
	/**
	 * Prints the current PCA display panel, which before any result is the empty one created in
	 * the constructor.
	 */
	public void print() {
		this.pcaDisplayPanel.printPCA();
	}
}

	
	/**
	 * Left column of the Open tab: a prompt, the Open button wired to FileOpenActionListener, and
	 * a filler.
	 */
	public class OpenToolsPanel extends JPanel {
		
		public OpenToolsPanel() {
			
			setBackground(traceisUI.getDefaultToolsPanelBackground());
			
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			JLabel newOpenLabel = new JLabel("To open a new data table: ");
			c.gridx = 0;
			c.gridy = 0;
			// A small weight gives the label row a little of the spare height above the filler.
			c.weighty = 0.10d;
			c.insets = new Insets(30, 10, 10, 10);
			add(newOpenLabel, c);

			// Each new OpenToolsPanel replaces the outer openFileButton field with its own button.
			openFileButton = new JButton ("Open");
			openFileButton.addActionListener(new FileOpenActionListener());
			
			c.gridx = 0;
			c.gridy = 1;
			c.insets = new Insets(10, 10, 10, 10);
			add(openFileButton, c); // open file button
			
			JPanel bottomFiller = new JPanel(); // keeps tools in same place by filling remainder of panel
			bottomFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
			bottomFiller.setPreferredSize(new Dimension(100,600));
			c.gridx = 0;
			c.gridy = 2;
			// The filler takes the remaining spare height (weighty 1), so the label and button
			// stay near the top however tall the column is.
			c.weighty = 1.0d;
			c.fill = GridBagConstraints.VERTICAL;
			add(bottomFiller, c); // ensure panel appearance remains constant
		}
	}
	
	/**
	 * Table view with print support; it writes the outer tableModel, displayTable and table
	 * arrays, which the renderer and the sort listener then read.
	 */
	public class DisplayPanel extends JPanel implements Printable {
		
		/**
		 * Create the panel in which flat files and summary statistics will be displayed
		 */
		
		public DisplayPanel() {
			
			setLayout(new GridBagLayout());
			
			JScrollPane tableScrollPane = null;
			
			// An empty model lets the table be built before any data table is loaded; tableIndex
			// stays null until then, and the renderer checks for that.
			tableModel = new DefaultTableModel(new String[][]{}, new String[]{}); // temporary model
			displayTable = new DisplayTable(tableModel); // inner class
	        displayTable.setGridColor(new Color(220,220,220));
			// With auto-resize off, columns keep the widths computed by TraceisTableUtil and the
			// scroll pane shows a horizontal bar when they overflow.
			displayTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JTableHeader header = displayTable.getTableHeader(); // column header clicks trigger sorting
			header.setReorderingAllowed(false); // do not allow columns to be moved
			// The listener's getColumnIndexAtX returns a view position, which matches the
			// tableData column only because columns cannot be moved.
			header.addMouseListener(new TraceisTableSortListener());
	
	        tableScrollPane = new JScrollPane(displayTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        tableScrollPane.setBackground(Color.WHITE);
			tableScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	        Dimension tableDimensions = new Dimension(400,400);
	        tableScrollPane.setPreferredSize(tableDimensions);
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.CENTER;
	        c.gridx = 0;
	        c.gridy = 0;
	        c.weightx = 1.0d;
	        c.weighty = 1.0d;
	        c.fill = GridBagConstraints.BOTH;
	        add(tableScrollPane, c);
		}
		
		/**
		 * This method updates the table with the actual values of the data table object
		 */
		
		public void updateNewDataTable() {
			
			// The three arrays are taken together from the data table, so tableIndex lines up row
			// for row with tableData.
			tableHeader = traceisUI.getDataTable().getHeaderArray();
			tableData = traceisUI.getDataTable().getDataTableArray();
			tableIndex = traceisUI.getDataTable().getIndex();
			// A new model replaces the old one; setModel recreates the columns, so widths are
			// recomputed afterwards.
			tableModel = new DefaultTableModel(tableData, tableHeader);
			displayTable.setModel(tableModel);
			TraceisTableUtil.adjustColumnPreferredWidthsLightweight(displayTable);
			displayTable.validate();
			displayTable.repaint();
        }
		
		/**
		 * Selection is read from the BitSet at paint time, so a repaint is enough and the table
		 * data is not reloaded.
		 */
		public void updateSelectedItems() {
			
			// update only those table entries that have been selected on other panels
			displayTable.repaint();
		}
		
		/**
		 * Prints this panel as one page after the user confirms the print dialog; a cancelled
		 * dialog prints nothing, and a PrinterException is only written to standard output.
		 */
		public void printTable() {
			
			// Create a print set of properties
		    
			PrinterJob job = PrinterJob.getPrinterJob();
		    job.setPrintable(this, job.defaultPage());
		    
			if (job.printDialog())   {
				try { 
					job.print();
				}
				catch (PrinterException e) {
					System.out.println(e);
				}
			}
		}
		
		/**
		 * Fits the panel onto one page by scaling down, never up: first to the page width, then to
		 * the height if still needed, then centring. Example: an 800x600 panel on a 400x700
		 * imageable area gives factor 0.5, the page becomes 800x1400 in panel units, the height
		 * already fits, and the offset is ((800-800)/2, (1400-600)/2) = (0, 400).
		 */
		public int print(Graphics g, PageFormat format, int pagenum) {

			// Only page index 0 exists, so the print system stops after one page.
			if (pagenum > 0) return Printable.NO_SUCH_PAGE;
			
			Graphics2D g2 = (Graphics2D)g;
			g2.translate(format.getImageableX(), format.getImageableY());
			Dimension size = getSize();
			double pageWidth = format.getImageableWidth();
			double pageHeight = format.getImageableHeight();
			if (size.width > pageWidth) {
				double factor = pageWidth / size.width;
				g2.scale(factor, factor);
				// Dividing by the factor expresses the page in the scaled coordinate space, so the
				// height test and the centring that follow compare like with like.
				pageWidth /= factor;
				pageHeight /= factor;
			}
			if (size.height > pageHeight) {
				double factor = pageHeight / size.height;
				g2.scale(factor, factor);
				pageWidth /= factor;
				pageHeight /= factor;
			}
			g2.translate((pageWidth-size.width)/2, (pageHeight-size.height)/2);
			g2.setClip(0, 0, size.width, size.height);
			// g is the same object as g2, so the translation, scale and clip above apply to this
			// paint.
			paint(g);
			return Printable.PAGE_EXISTS;
		}
	}
	
	public class DisplayTable extends JTable {
		
		/**
		 * Defines a cell renderer so that only those selected remain highlighted
		 */
		
		public DisplayTable(DefaultTableModel tableModel) {
			super(tableModel);
		}
		
		/**
		 * Colours each cell from the selection BitSet, which is indexed by observation number
		 * rather than by row, so tableIndex converts the row position. For example, if after a
		 * sort row 0 holds observation 17, row 0 is highlighted exactly when bit 17 is set. Both
		 * branches set colours because the renderer component is reused for every cell, so a
		 * highlight would otherwise carry over.
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
	        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
	            
            // Before a table is loaded tableIndex is null, and cells keep the default renderer
            // colours.
            if (tableIndex!=null) {
        		int observationNumber = tableIndex[rowIndex];
    	        BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
            	if (selectedItems.get(observationNumber)) { // sorting is not reflected in bitset
	                c.setForeground(traceisUI.getSelectedTextColor());
	                c.setBackground(traceisUI.getSelectedAreaColor());
            	}
            	else {
	                c.setForeground(traceisUI.getStandardTextColor());
	                c.setBackground(traceisUI.getStandardTableColor());
            	}
            }
	        return c;
	    }
	}
	
	/**
	 * 
	 * Updates the panel of the newly selected tab
	 *
	 */
	
	class PreparationTabbedListener implements ChangeListener {
		
		/**
		 * Fires on every selection change, including setSelectedIndex calls from updateView, and
		 * rebuilds only the newly selected page.
		 */
		public void stateChanged(ChangeEvent e) {
			int selectedIndex = preparationTabbedPanel.getSelectedIndex();
			if (selectedIndex == 0)
				openPanel.update();
			else if (selectedIndex == 1)
				searchPanel.update();
			else if (selectedIndex == 2)
				characterizePanel.update();
			else if (selectedIndex == 3)
				removePanel.update();
			else if (selectedIndex == 4)
				cleanPanel.update();
			else if (selectedIndex == 5)
				transformPanel.update();
			else if (selectedIndex == 6)
				segmentPanel.update();
			else if (selectedIndex == 7)
				pcaPanel.update();
			
			System.out.println("Selected tab index: " + selectedIndex);
		}
	}
	
	/*
	 * 
	 * Inner class to respond to clicks on table column headings which triggers sort
	 *
	 */
	
	class TraceisTableSortListener extends MouseAdapter {
		/**
		 * Maps the click x to a column and sorts the shared arrays on that column, with a
		 * secondary key on observation number. It then rebuilds the model from those same arrays,
		 * so rows and tableIndex stay aligned for the renderer.
		 */
		public void mouseClicked(MouseEvent event) {
			TableColumnModel colModel = displayTable.getColumnModel();
			int colIndex = colModel.getColumnIndexAtX(event.getX());
			// -1 means the click fell past the last column, so there is nothing to sort.
			if (colIndex == -1) return;
			
			// Set the cursor to signal to the user that something is happening
			
			displayPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// The "true" boolean indicates that a secondary sort key will be applied based on the observation number
			
			TraceisTableUtil.sortArray(tableData, tableIndex, colIndex, tableHeader.length, true);
			
			// Set the cursor back to the standard default arrow
			
			displayPanel.setCursor(Cursor.getDefaultCursor());
			
			// Reinitialize the table model to reflect new sort order
			
			tableModel = new DefaultTableModel(tableData, tableHeader);
			displayTable.setModel(tableModel);
			
			displayPanel.getGraphics();
			TraceisTableUtil.adjustColumnPreferredWidthsLightweight(displayTable);
		}
	}
	
	/*
	 * 
	 * Inner class to implement opening dialogue and file and call preview
	 * 
	 */
	
	public class FileOpenActionListener implements ActionListener {
		
		public FileOpenActionListener() {
			
		}
		
		/**
		 * Shows a file chooser that starts at the remembered directory, saves the chosen file's
		 * parent directory and counts its data lines. Only when the key version is 0 does it open
		 * the preview, on either the file or a random sample. Any exception in the outer block
		 * ends the open and is only printed.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				
				BufferedReader in = null;
				
				String lastDirectory = null;
				
				// A missing or unreadable directory file is ignored, and the chooser falls back to
				// its default directory.
				try {
					in = new BufferedReader(new FileReader("Resources/lastDirectory.txt"));
					lastDirectory = in.readLine();
					in.close();
				}
				catch (Exception e1) {
					
				}
				
				JFileChooser chooser = null;
				
				// in is null only when the reader could not be created; if the file opened but was
				// empty, lastDirectory is null, which JFileChooser treats as its default
				// directory.
				if (in == null) {
					
					chooser = new JFileChooser();
				}
				else {
					
					chooser = new JFileChooser(lastDirectory);
				}
				
				int option = chooser.showOpenDialog(traceisUI.traceisUIFrame);
				if(option==JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					
					// Written before the line count is checked, so the directory is remembered
					// even if the open is then cancelled at the sample prompt.
					FileOutputStream out = new FileOutputStream("Resources/lastDirectory.txt"); // remember the last directory
					new PrintStream(out).println(file.getParent());
					out.close();
					
					int nosObservations = countObservations(file.getPath());
					System.out.println("Nos Observations: " + nosObservations);
					
					if(traceisUI.getKey().getVersion()==0) {
					
						// The test is strictly greater than 35001, so a file with 35001 data lines
						// opens whole and one with 35002 triggers the prompt.
						if(nosObservations>35001) {
							// n is an index into options, so 1 means OK; Cancel (0) or closing the
							// dialog (-1) opens nothing.
							Object[] options = { "Cancel", "OK" };
							int n = JOptionPane.showOptionDialog(traceisUI.getTraceisFrame(),
									"The number of observations has exceeded the software limit. " +
									"Would you like to use a random sample of 35000?", 
									"Too many observations",
									JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE,
									null, // icon
									options,
									options[1]);
							if(n==1) {
								System.out.println("N is 1");
								// The preview then reads the sample file instead of the chosen
								// one.
								String newPath = createRandomSample(file.getPath(), nosObservations, 35000); // changes file name
								TraceisDataTablePreviewUI preview = new TraceisDataTablePreviewUI(traceisUI, newPath, traceisUI.getKey().getVersion());
							}
						}
					
						else {
							TraceisDataTablePreviewUI preview = new TraceisDataTablePreviewUI(traceisUI, file.getPath(), traceisUI.getKey().getVersion());
						}
					}
				}
			}
			catch (Exception ex) {
				System.out.println("File: " + ex);
			}
		}
		
		/**
		 * Counts every line after the first, blank lines included; an empty file or a read failure
		 * gives 0.
		 */
		public int countObservations(String fileName) {
			
			// check nos of observations
			
			try {
				BufferedReader in = new BufferedReader(new FileReader(fileName));
				in.readLine(); // first line is header
				String currObservation = null;
				int nosObservations = 0;
				while ((currObservation=in.readLine())!=null) {
					nosObservations++;
				}
				return nosObservations;
			}
			catch (Exception e) {
				System.out.println(e);
				return 0;
			}
		}
		
		public String createRandomSample(String originalFileName, int nosObservations, int targetNosObservations) {
			
			// Create a data table with targetNosObservations picked randomly
			
			try {
				
				BitSet allObservations = new BitSet(nosObservations);
				for(int i=0; i<allObservations.length(); i++)
					allObservations.clear();
			
				for(int i=0; i<targetNosObservations; i++) { // for random sample
					boolean foundNewRandomNumber = false;
					while(!foundNewRandomNumber) {
						// A position already chosen is drawn again, so the count of set bits ends
						// at exactly targetNosObservations. The loop can finish only if the
						// generator yields at least that many distinct values for this range.
						int randomNumber = DataUtil.normalizedRandomInt(0, nosObservations);
						if (!allObservations.get(randomNumber)) {
							allObservations.set(randomNumber);
							foundNewRandomNumber = true;
						}
					}
				}
			
				BufferedReader in = new BufferedReader(new FileReader(originalFileName));
				FileOutputStream out = new FileOutputStream("Resources/tempTable.txt");
				String firstLine = in.readLine(); // header
				new PrintStream(out).println(firstLine);
				
				String currObservation = null;
				
				int lineCount = 0;
				while ((currObservation=in.readLine())!=null) {
					
					// lineCount counts data lines only, since the header was read above, so bit k
					// selects the k-th data line.
					if (allObservations.get(lineCount))
						new PrintStream(out).println(currObservation);
					
					lineCount++;
				}
				
				in.close();
				out.close();
					
				return "Resources/tempTable.txt";

			}
			catch (Exception e) {
				System.out.println(e);
				return null;
			}
		}
	}
	
	public static void main(String[] args) {
	}
}
