package Traceis2008;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Main window of the program. It hosts the six areas (preparation, tables and graphs,
 * statistics, grouping, prediction and apply model) with the shared subset panel, holds the data
 * table and hands every change of the table or of the selection on to the areas. It is no
 * Component itself: the frame is traceisUIFrame.
 */
public class TraceisUI implements ClipboardOwner {

	public static String PREPARATION = "Preparation";
	public static String TABLES_GRAPHS = "Tables & graphs";
	public static String STATISTICS = "Statistics";
	public static String GROUPING = "Grouping";
	public static String PREDICTION = "Prediction";
	public static String APPLY_MODEL = "Apply model";

	JFrame traceisUIFrame = null;				//main frame, parent of every dialog
	TraceisToolBar traceisToolBar = null;		//open, save, print, copy and zoom
	TraceisSubsetPanel traceisSubsetPanel = null;	//selected items and histograms, shared by the areas
	TraceisPreparationPanel preparationPanel = null;
	TraceisTablesGraphsPanel tablesGraphsPanel = null;
	TraceisStatisticsPanel statisticsPanel = null;
	TraceisGroupingPanel groupingPanel = null;
	TraceisPredictionPanel predictionPanel = null;
	TraceisApplyModelPanel applyModelPanel = null;
	JLabel statusLabel = new JLabel(" ");		//status line at the foot of the frame

	JPanel areasPanel = new JPanel(new CardLayout());	//one card per area
	JPanel shownArea = null;					//area currently shown
	JMenu[] dataMenus = null;					//area menus that need a data table

	TraceisDataTable dataTable = null;			//current data table, null until a file is opened
	boolean preventDeleteFlag = false;			//set once a model or grouping holds the rows

	TraceisKey key = new TraceisKey();
	StatisticalTables statisticalTables = new StatisticalTables();

	//constructor
	public TraceisUI() {
		traceisUIFrame = new JFrame("Traceis");
		traceisUIFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		traceisToolBar = new TraceisToolBar(this);
		// The subset panel is created before the areas, because their constructors lay out tabs
		// that add it.
		traceisSubsetPanel = new TraceisSubsetPanel(this);

		preparationPanel = new TraceisPreparationPanel(this);
		tablesGraphsPanel = new TraceisTablesGraphsPanel(this);
		statisticsPanel = new TraceisStatisticsPanel(this);
		groupingPanel = new TraceisGroupingPanel(this);
		predictionPanel = new TraceisPredictionPanel(this);
		applyModelPanel = new TraceisApplyModelPanel(this);

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createAreaMenu(PREPARATION, preparationPanel, new String[] { TraceisPreparationPanel.OPEN,
				TraceisPreparationPanel.SEARCH, TraceisPreparationPanel.CHARACTERIZE, TraceisPreparationPanel.REMOVE,
				TraceisPreparationPanel.CLEAN, TraceisPreparationPanel.TRANSFORM, TraceisPreparationPanel.SEGMENT,
				TraceisPreparationPanel.PCA }));
		// Areas that need a data table start disabled and are enabled in updateNewDataTable. Apply
		// model is not among them.
		dataMenus = new JMenu[] {
				createAreaMenu(TABLES_GRAPHS, tablesGraphsPanel, new String[] { TraceisTablesGraphsPanel.SUMMARY_TABLES,
						TraceisTablesGraphsPanel.GRAPH_MATRICES }),
				createAreaMenu(STATISTICS, statisticsPanel, new String[] { TraceisStatisticsPanel.DESCRITPIVE,
						TraceisStatisticsPanel.CONFIDENCE_INTERVALS, TraceisStatisticsPanel.HYPOTHESIS_TESTS,
						TraceisStatisticsPanel.CHI_SQUARE, TraceisStatisticsPanel.ANOVA, TraceisStatisticsPanel.COMPARATIVE }),
				createAreaMenu(GROUPING, groupingPanel, new String[] { TraceisGroupingPanel.CLUSTERING,
						TraceisGroupingPanel.ASSOCIATIVE_RULES, TraceisGroupingPanel.DECISION_TREES }),
				createAreaMenu(PREDICTION, predictionPanel, new String[] { TraceisPredictionPanel.LINEAR_REGRESSION,
						TraceisPredictionPanel.DISCRIMINANT_ANALYSIS, TraceisPredictionPanel.LOGISTIC_REGRESSION,
						TraceisPredictionPanel.NAIVE_BAYES, TraceisPredictionPanel.KNN, TraceisPredictionPanel.CART,
						TraceisPredictionPanel.NEURAL_NETWORKS }) };
		for (int i = 0; i < dataMenus.length; i++) {
			dataMenus[i].setEnabled(false);
			menuBar.add(dataMenus[i]);
		}
		menuBar.add(createAreaMenu(APPLY_MODEL, applyModelPanel, new String[] { TraceisApplyModelPanel.SINGLE_MODEL }));
		traceisUIFrame.setJMenuBar(menuBar);

		statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		traceisUIFrame.getContentPane().add(traceisToolBar, BorderLayout.NORTH);
		traceisUIFrame.getContentPane().add(areasPanel, BorderLayout.CENTER);
		traceisUIFrame.getContentPane().add(statusLabel, BorderLayout.SOUTH);
		traceisUIFrame.setSize(1200, 880);
		traceisUIFrame.setLocationRelativeTo(null);
		showArea(preparationPanel);
	}

	/**
	 * Builds the menu of one area: an item per tab, which shows the area on that tab.
	 */
	JMenu createAreaMenu(String title, final JPanel area, String[] tabNames) {
		// The title is also the card name in areasPanel.
		areasPanel.add(area, title);
		JMenu menu = new JMenu(title);
		for (int i = 0; i < tabNames.length; i++) {
			// Final copy of the tab name for the listener of this item.
			final String tabName = tabNames[i];
			JMenuItem item = new JMenuItem(tabName);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showArea(area, tabName);
				}
			});
			menu.add(item);
		}
		return menu;
	}

	/**
	 * Shows an area and updates it, so that it takes the shared subset panel back.
	 */
	void showArea(JPanel area) {
		showArea(area, null);
	}

	/**
	 * Shows an area, on the tab named if one is; the area's updateView updates it.
	 */
	void showArea(JPanel area, String tabName) {
		// the preparation tabs stay disabled until a table is opened, and Remove, Clean and
		// Segment once a model holds the rows
		if (area == preparationPanel && tabName != null && !preparationPanel.preparationTabbedPanel
				.isEnabledAt(preparationPanel.preparationTabbedPanel.indexOfTab(tabName)))
			return;
		shownArea = area;
		// Does what CardLayout.show would do: exactly one card is visible. shownArea is set first,
		// because updateShownArea and the menus act on it.
		for (int i = 0; i < areasPanel.getComponentCount(); i++)
			areasPanel.getComponent(i).setVisible(areasPanel.getComponent(i) == area);
		// Apply model has only one tab, so it is updated without choosing one.
		if (tabName == null || area == applyModelPanel)
			updateShownArea();
		else if (area == preparationPanel)
			preparationPanel.updateView(tabName);
		else if (area == tablesGraphsPanel)
			tablesGraphsPanel.updateView(tabName);
		else if (area == statisticsPanel)
			statisticsPanel.updateView(tabName);
		else if (area == groupingPanel)
			groupingPanel.updateView(tabName);
		else if (area == predictionPanel)
			predictionPanel.updateView(tabName);
		traceisUIFrame.validate();
		traceisUIFrame.repaint();
	}

	/**
	 * Updates the area shown; it re-lays out its selected tab, shared subset panel included.
	 */
	void updateShownArea() {
		if (shownArea == preparationPanel)
			preparationPanel.update();
		else if (shownArea == tablesGraphsPanel)
			tablesGraphsPanel.update();
		else if (shownArea == statisticsPanel)
			statisticsPanel.update();
		else if (shownArea == groupingPanel)
			groupingPanel.update();
		else if (shownArea == predictionPanel)
			predictionPanel.update();
		else if (shownArea == applyModelPanel)
			applyModelPanel.update();
		traceisUIFrame.validate();
		traceisUIFrame.repaint();
	}

	/**
	 * Runs a change of the table or selection on the Swing thread, waiting for it when called
	 * from a worker thread, so that the callers' order is kept.
	 */
	void runOnEventThread(Runnable runnable) {
		// Runs directly on the event thread, where invokeAndWait would throw an Error.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new data table has been opened: every area and the subset panel are rebuilt for it.
	 */
	public void updateNewDataTable(final TraceisDataTable table) {
		runOnEventThread(new Runnable() {
			public void run() {
				System.out.println("New data table");
				// Set before the areas are rebuilt, because they read getDataTable while building
				// their tools.
				dataTable = table;
				preventDeleteFlag = false;
				traceisSubsetPanel.updateNewDataTable();
				preparationPanel.updateNewDataTable();
				statisticsPanel.updateNewDataTable();
				tablesGraphsPanel.updateNewDataTable();
				groupingPanel.updateNewDataTable();
				predictionPanel.updateNewDataTable();
				for (int i = 0; i < dataMenus.length; i++)
					dataMenus[i].setEnabled(true);
				// Every rebuilt area laid out its tabs and took the subset panel in turn; this
				// gives it back to the area shown.
				updateShownArea();
			}
		});
	}

	/**
	 * Variables of the data table were added or removed, or rows removed directly.
	 */
	public void updateDataTable() {
		runOnEventThread(new Runnable() {
			public void run() {
				System.out.println("Data table updated");
				traceisSubsetPanel.updateNewDataTable();
				// Preparation is rebuilt here too, so the delete flag is applied to it again
				// below.
				preparationPanel.updateNewDataTable();
				if (preventDeleteFlag)
					preparationPanel.disableDelete();
				statisticsPanel.updateDataTable();
				tablesGraphsPanel.updateDataTable();
				groupingPanel.updateDataTable();
				predictionPanel.updateDataTable();
				updateShownArea();
			}
		});
	}

	/**
	 * The selection has changed; the bits are observation numbers.
	 */
	public void updateSelectedItems(final BitSet selectedItems) {
		runOnEventThread(new Runnable() {
			public void run() {
				// A null selection becomes an empty one. A data table must be loaded, since
				// dataTable is used directly.
				dataTable.setSelectedItems(selectedItems != null ? selectedItems : new BitSet());
				preparationPanel.updateSelectedItems();
				statisticsPanel.updateSelectedItems();
				tablesGraphsPanel.updateSelectedItems();
				groupingPanel.updateSelectedItems();
				predictionPanel.updateSelectedItems();
				updateShownArea();
			}
		});
	}

	/**
	 * Removes the observations from the data table and updates the views that show rows.
	 */
	public void removeSelectedItems(final BitSet observations) {
		runOnEventThread(new Runnable() {
			public void run() {
				System.out.println("Removing " + observations.cardinality() + " observations");
				// Rows are removed before the views are told, because they recalculate from the
				// table. Only preparation, the subset panel and tables and graphs show rows.
				dataTable.removeObservations(observations);
				preparationPanel.removeSelectedItems();
				traceisSubsetPanel.removeSelectedItems();
				traceisSubsetPanel.updateSelectedItems();
				tablesGraphsPanel.removeSelectedItems();
				updateShownArea();
			}
		});
	}

	/**
	 * Once a model or grouping holds the rows, removing rows is disabled until a new table.
	 */
	public void setpreventDeleteFlag(final boolean preventDelete) {
		runOnEventThread(new Runnable() {
			public void run() {
				// Clearing the flag does not enable the tabs again here; rebuilding preparation
				// after a table change does.
				preventDeleteFlag = preventDelete;
				if (preventDelete)
					preparationPanel.disableDelete();
			}
		});
	}

	public boolean getPreventDeleteFlag() {
		return preventDeleteFlag;
	}

	public void setStatus(final String status) {
		runOnEventThread(new Runnable() {
			public void run() {
				statusLabel.setText(status);
			}
		});
	}

	/**
	 * Saves the data table, without its removed rows, as a tab delimited file.
	 */
	void saveTable() {
		if (dataTable == null)
			return;
		JFileChooser chooser = new JFileChooser(new File(".").getAbsoluteFile());
		if (chooser.showSaveDialog(traceisUIFrame) == JFileChooser.APPROVE_OPTION)
			dataTable.saveTable(chooser.getSelectedFile().getPath(), this);
	}

	/**
	 * Prints the display of the area shown.
	 */
	void print() {
		if (shownArea == preparationPanel)
			preparationPanel.print();
		else if (shownArea == tablesGraphsPanel)
			tablesGraphsPanel.print();
		else if (shownArea == statisticsPanel)
			statisticsPanel.print();
		else if (shownArea == groupingPanel)
			groupingPanel.print();
		else if (shownArea == predictionPanel)
			predictionPanel.print();
		else if (shownArea == applyModelPanel)
			applyModelPanel.print();
	}

	/**
	 * Copies a picture of the display of the area shown to the clipboard.
	 */
	void copyToClipboard() {
		if (shownArea == preparationPanel)
			preparationPanel.copyToClipboard();
		else if (shownArea == tablesGraphsPanel)
			tablesGraphsPanel.copyToClipboard();
		else if (shownArea == statisticsPanel)
			statisticsPanel.copyToClipboard();
		else if (shownArea == groupingPanel)
			groupingPanel.copyToClipboard();
		else if (shownArea == predictionPanel)
			predictionPanel.copyToClipboard();
		else if (shownArea == applyModelPanel)
			applyModelPanel.copyToClipboard();
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public JFrame getTraceisFrame() { return traceisUIFrame; }
	public TraceisDataTable getDataTable() { return dataTable; }
	public TraceisSubsetPanel getTraceisSubsetPanel() { return traceisSubsetPanel; }
	public TraceisKey getKey() { return key; }
	public StatisticalTables getStatisticalTables() { return statisticalTables; }
	public TraceisToolBar getTraceisToolBar() { return traceisToolBar; }

	// appearance
	public Color getDefaultToolsPanelBackground() { return new Color(228, 233, 242); }
	public Color getStandardTableColor() { return Color.WHITE; }
	public Color getStandardTextColor() { return Color.BLACK; }
	public Color getSelectedAreaColor() { return new Color(230, 110, 20); }
	public Color getSelectedTextColor() { return Color.WHITE; }
	public Color getStandardAreaColor() { return new Color(190, 208, 235); }
	public Color getStandardLineColor() { return new Color(70, 70, 90); }
	public Color getSelectedLineColor() { return new Color(180, 60, 0); }
	public Color getHeadingBackgroundColor() { return new Color(70, 90, 140); }
	public Color getHeadingTextColor() { return Color.WHITE; }
	public Color getBorderColor() { return new Color(170, 170, 180); }
	public String getFont() { return "SansSerif"; }
	/**
	 * Used as both preferred and minimum size of the tools scroll panes.
	 */
	public Dimension getPreferredToolsDimension() { return new Dimension(330, 620); }
	public Dimension getPreferredDisplayDimension() { return new Dimension(600, 420); }
	public Dimension getPreferredSubsetDimension() { return new Dimension(600, 200); }

	/**
	 * Starts the program: run it from the folder that holds Resources/ and Cached/.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// On failure the default look and feel stays.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					System.out.println("Unable to set the look and feel");
				}
				new TraceisUI().traceisUIFrame.setVisible(true);
			}
		});
	}
}
