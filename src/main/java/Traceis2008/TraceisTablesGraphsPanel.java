package Traceis2008;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tables and graphs area of the main window: the summary tables and the graph matrices, each tab
 * pairing a tools panel with a scrollable display and sharing the one subset panel from the main
 * UI.
 */
public class TraceisTablesGraphsPanel extends JPanel {

	// The names of the tabs
	//
	public static String SUMMARY_TABLES = "Summary tables";
	public static String GRAPH_MATRICES = "Graph matrices";

	JTabbedPane tablesGraphsTabbedPanel = null;
	SummaryTablesPanel summaryTablesPanel = null;
	GraphMatricesPanel graphMatricesPanel = null;

	/**
	 * The main UI supplies the data table, the sizes, the colours, the shared subset panel, and
	 * the clipboard owner.
	 */
	TraceisUI traceisUI = null;
	/**
	 * The tools and display panels take the outer instance; 'this' inside an inner class refers
	 * to the inner object.
	 */
	TraceisTablesGraphsPanel tablesGraphsPanel = null;

	/**
	 * Constructor
	 *
	 * @param mainUI
	 */
	public TraceisTablesGraphsPanel(TraceisUI mainUI) {
		traceisUI = mainUI;
		// Set before createTabs, because the tab constructors hand this field to their tools and
		// display panels and would otherwise pass null.
		tablesGraphsPanel = this;

		setLayout(new BorderLayout());
		createTabs();
	}

	/**
	 * Builds both tabs anew; their constructors fill the tools when a data table is loaded.
	 */
	void createTabs() {
		summaryTablesPanel = new SummaryTablesPanel();
		graphMatricesPanel = new GraphMatricesPanel();

		tablesGraphsTabbedPanel = new JTabbedPane();
		// The listener is registered before the tabs are added. Adding the first tab selects it,
		// so that already fires an update when a table is loaded; both tab panels exist by then.
		tablesGraphsTabbedPanel.addChangeListener(new TabbedListener());
		tablesGraphsTabbedPanel.addTab(SUMMARY_TABLES, summaryTablesPanel);
		tablesGraphsTabbedPanel.addTab(GRAPH_MATRICES, graphMatricesPanel);

		add(tablesGraphsTabbedPanel, BorderLayout.CENTER);
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Tabbed panel listener that listens if the user clicks on another tab
	//
	////////////////////////////////////////////////////////////////////////////
	class TabbedListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Without a data table the tabs are not laid out again, and the subset panel stays
			// where it is.
			if (traceisUI.getDataTable() != null) {
				update();
			}
		}
	}

	/**
	 * Lay out the selected tab again, which takes the shared subset panel back to it.
	 */
	public void update() {
		// Indexes 0 and 1 follow the addTab order in createTabs; print and copyToClipboard branch
		// the same way, so a new tab must be added to all three.
		int activePanel = tablesGraphsTabbedPanel.getSelectedIndex();

		if (activePanel == 0) {
			summaryTablesPanel.update();
		} else if (activePanel == 1) {
			graphMatricesPanel.update();
		}
	}

	/**
	 * New data table loaded so rebuild both tabs
	 */
	public void updateNewDataTable() {
		System.out.println("update new data table (Tables and graphs)");

		// Without removeAll the old tabbed pane would stay a child next to the new one added to
		// CENTER.
		removeAll();
		repaint();
		createTabs();
	}

	/**
	 * Update the tools of both tabs from the data table
	 */
	public void updateDataTable() {
		System.out.println("Update data table (tables and graphs)");

		summaryTablesPanel.updateDataTable();
		graphMatricesPanel.updateDataTable();
	}

	/**
	 * Select the tab with the given name and update it
	 * @param tabChoice
	 */
	public void updateView(String tabChoice) {
		// The name must equal one of the tab constants; any other name keeps the current tab but
		// still updates it.
		if (tabChoice.equals(SUMMARY_TABLES)) {
			tablesGraphsTabbedPanel.setSelectedIndex(0);
		} else if (tabChoice.equals(GRAPH_MATRICES)) {
			tablesGraphsTabbedPanel.setSelectedIndex(1);
		}

		// Needed even after setSelectedIndex: selecting the tab already shown fires no change
		// event, and the listener does nothing without a data table.
		update();
	}

	/**
	 * Show the current selection in both displays
	 */
	public void updateSelectedItems() {
		summaryTablesPanel.displayPanel.updateSelectedItems();
		graphMatricesPanel.displayPanel.updateSelectedItems();
	}

	/**
	 * Rows were removed from the data table: recalculate both displays
	 */
	public void removeSelectedItems() {
		summaryTablesPanel.displayPanel.removeSelectedItems();
		graphMatricesPanel.displayPanel.removeSelectedItems();

		revalidate();
		repaint();
	}

	/**
	 * Print the selected tab
	 */
	public void print() {
		int activePanel = tablesGraphsTabbedPanel.getSelectedIndex();

		if (activePanel == 0) {
			summaryTablesPanel.displayPanel.printSummaryTable();
		} else if (activePanel == 1) {
			graphMatricesPanel.displayPanel.printGraphMatrices();
		}
	}

	/**
	 * Copy the selected tab to the clipboard
	 */
	public void copyToClipboard() {
		int activePanel = tablesGraphsTabbedPanel.getSelectedIndex();

		if (activePanel == 0) {
			copyToClipboard(summaryTablesPanel.displayPanel);
		} else if (activePanel == 1) {
			copyToClipboard(graphMatricesPanel.displayPanel);
		}
	}

	/**
	 * Copies a display as an image. The tab must have been shown for createImage to return an
	 * image.
	 */
	void copyToClipboard(JPanel displayPanel) {
		Clipboard myClipboard;
		myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		// The image has the size of the display itself, not of the viewport, so parts scrolled out
		// of view are copied too.
		Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
		Graphics imgG = img.getGraphics();
		displayPanel.paint(imgG);
		ImageSelection ci = new ImageSelection();
		JLabel myImg = new JLabel(new ImageIcon(img));
		ci.createTransferable(myImg);
		// traceisUI is the clipboard owner; its lostOwnership does nothing.
		myClipboard.setContents(ci, traceisUI);
	}

	/**
	 * Show a calculated summary table (called by the summary table tools)
	 * @param summaryTable
	 */
	public void updateSummaryTable(SummaryTable summaryTable) {
		summaryTablesPanel.update(summaryTable);
	}

	/**
	 * Show a graph matrix (called by the graph matrices tools)
	 * @param type one of "Histogram matrix", "Scatterplot matrix", "Box plot matrix"
	 * @param variables
	 * @param catVariable
	 */
	public void updateGraphMatrices(String type, String[] variables, String catVariable) {
		graphMatricesPanel.update(type, variables, catVariable);
	}

	public TraceisUI getTraceisUI() {
		return traceisUI;
	}

	/**
	 * The scroll pane that holds a tools panel, as the prediction tabs have it: the controls keep
	 * their preferred sizes when the tools column is narrower than they need.
	 */
	JScrollPane createToolsScroll(JPanel toolsPanel) {
		JScrollPane toolsScroll = new JScrollPane(toolsPanel);
		toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
		// Minimum equal to preferred. GridBagLayout falls back to minimum sizes when the tab is
		// too small, so the tools column keeps its width and scrolls instead.
		toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
		toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
		toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		return toolsScroll;
	}

	/**
	 * The scroll pane that holds a display panel.
	 */
	JScrollPane createDisplayScroll(JPanel displayPanel) {
		JScrollPane displayScroll = new JScrollPane(displayPanel);
		displayScroll.setPreferredSize(traceisUI.getPreferredDisplayDimension());
		// Minimum equal to preferred, so the display keeps at least this size when space runs
		// short.
		displayScroll.setMinimumSize(traceisUI.getPreferredDisplayDimension());
		displayScroll.setBackground(Color.WHITE);
		displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		return displayScroll;
	}

	/**
	 * Lays out a tab: the tools on the left over both rows, the display at the top right taking
	 * the extra space, and the shared subset panel below it (taken from whichever tab held it).
	 */
	void layoutTab(JPanel tab, JScrollPane toolsScroll, JScrollPane displayScroll) {
		// Clears the tab so re-adding the same scroll panes does not add them twice.
		tab.removeAll();
		tab.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx      = 0;
		c.gridy      = 0;
		c.weightx    = 0.0;
		c.weighty    = 0.0;
		// The tools span both rows, beside the display and the subset panel.
		c.gridheight = 2;
		c.fill       = GridBagConstraints.BOTH;
		c.insets     = new Insets(10, 10, 10, 5);
		tab.add(toolsScroll, c);

		c.gridx      = 1;
		c.gridy      = 0;
		c.gridheight = 1;
		c.fill       = GridBagConstraints.BOTH;
		c.weightx    = 1.0;
		// Only the display has weights, so it takes all extra space and the subset panel keeps its
		// preferred height.
		c.weighty    = 1.0;
		c.insets     = new Insets(10, 5, 5, 10);
		tab.add(displayScroll, c);

		// Subset panel below the scrollpane
		//
		c.gridx   = 1;
		c.gridy   = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets  = new Insets(5, 5, 10, 10);
		c.fill    = GridBagConstraints.BOTH;
		// Adding a component takes it out of its current parent, so this moves the one subset
		// panel away from whichever tab or area showed it last. That is why every tab change lays
		// the tab out again.
		tab.add(traceisUI.getTraceisSubsetPanel(), c);

		// Children changed after the last layout, so the tab is validated and painted again.
		tab.revalidate();
		tab.repaint();
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Summary tables tab panel
	//
	////////////////////////////////////////////////////////////////////////////
	public class SummaryTablesPanel extends JPanel {
		SummaryTableToolsPanel toolsPanel = null;
		JScrollPane toolsScroll = null;
		SummaryTableDisplayPanel displayPanel = null;
		JScrollPane displayScroll = null;

		public SummaryTablesPanel() {
			System.out.println("New summary tables");

			toolsPanel = new SummaryTableToolsPanel(tablesGraphsPanel);
			// Only update the tools when a data table is loaded
			if (traceisUI.getDataTable() != null) {
				toolsPanel.update();
			}
			toolsScroll = createToolsScroll(toolsPanel);

			// Empty until the first summary table is displayed
			displayPanel = new SummaryTableDisplayPanel(traceisUI);
			displayScroll = createDisplayScroll(displayPanel);

			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Called on tab change: re-adds the children so the shared subset panel returns here.
		 */
		public void update() {
			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Refreshes the tools for the current table and re-adds the components.
		 */
		public void updateDataTable() {
			if (traceisUI.getDataTable() != null) {
				toolsPanel.update();
			}
			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Shows a summary table in a new display panel (its update adds the cells once).
		 * @param summaryTable
		 */
		public void update(SummaryTable summaryTable) {
			// A new display panel for each table, since its update adds the cells once. The field
			// is reassigned, so print, copy and the selection calls reach the panel shown.
			displayPanel = new SummaryTableDisplayPanel(traceisUI, summaryTable);
			displayPanel.update();
			displayScroll.setViewportView(displayPanel);
		}
	}// end nested class SummaryTablesPanel

	////////////////////////////////////////////////////////////////////////////
	//
	// Graph matrices tab panel
	//
	////////////////////////////////////////////////////////////////////////////
	public class GraphMatricesPanel extends JPanel {
		GraphMatricesToolsPanel toolsPanel = null;
		JScrollPane toolsScroll = null;
		GraphMatricesDisplayPanel displayPanel = null;
		JScrollPane displayScroll = null;

		public GraphMatricesPanel() {
			System.out.println("New graph matrices");

			toolsPanel = new GraphMatricesToolsPanel(tablesGraphsPanel);
			// Only update the tools when a data table is loaded
			if (traceisUI.getDataTable() != null) {
				toolsPanel.update();
			}
			toolsScroll = createToolsScroll(toolsPanel);

			// The one display: it sizes the graphs from its own width and height, so it stays laid
			// out in the tab and each request goes through its setters.
			displayPanel = new GraphMatricesDisplayPanel(tablesGraphsPanel);
			displayScroll = createDisplayScroll(displayPanel);

			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Called on tab change: re-adds the children so the shared subset panel returns here.
		 */
		public void update() {
			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Refreshes the tools for the current table and re-adds the components.
		 */
		public void updateDataTable() {
			if (traceisUI.getDataTable() != null) {
				toolsPanel.update();
			}
			layoutTab(this, toolsScroll, displayScroll);
		}

		/**
		 * Draws the chosen graph matrix in the display.
		 */
		public void update(String type, String[] variables, String catVariable) {
			// All three setters run before update, which draws from them.
			displayPanel.setType(type);
			displayPanel.setVariables(variables);
			displayPanel.setCatVariable(catVariable);
			displayPanel.update();

			// The display laid out its new graphs; the viewport around it is laid out again.
			displayScroll.revalidate();
			displayScroll.repaint();
		}
	}// end nested class GraphMatricesPanel
}
