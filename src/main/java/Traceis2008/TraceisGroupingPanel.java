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
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Grouping area: the Clustering, Associative rules and Decision trees tabs. Each tab lays out
 * its tools panel, its display panel and the shared subset panel as TraceisPredictionPanel's tabs
 * do; every result from a tools panel's worker thread is shown in a new display panel.
 */
public class TraceisGroupingPanel extends JPanel {

	/** Tab titles, also the keys that updateView takes. */
	public static String CLUSTERING = "Clustering";
	public static String ASSOCIATIVE_RULES = "Associative rules";
	public static String DECISION_TREES = "Decision trees";
	/** Tab indexes, in the order of the addTab calls in buildTabs. */
	public static int CLUSTERING_TAB = 0;
	public static int ASSOCIATIVE_RULES_TAB = 1;
	public static int DECISION_TREES_TAB = 2;

	ClusteringToolsPanel clusteringToolsPanel = null;
	AssociativeRulesToolsPanel associativeRulesToolsPanel = null;
	DecisionTreeToolsPanel decisionTreeToolsPanel = null;

	// The display panels are null until a result is shown (a ClusteringDisplayPanel's mouse
	// handlers need a clustering, so an empty panel stands in for it until then)
	ClusteringDisplayPanel clusteringDisplayPanel = null;
	AssociativeRulesDisplayPanel associativeRulesDisplayPanel = null;
	DecisionTreeDisplayPanel decisionTreeDisplayPanel = null;

	GroupingTab clusteringTab = null;
	GroupingTab associativeRulesTab = null;
	GroupingTab decisionTreeTab = null;

	JTabbedPane groupingTabbedPanel = null;

	TraceisUI traceisUI = null;

	/** Constructor. */
	public TraceisGroupingPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setLayout(new BorderLayout());
		buildTabs();
	}

	/** Builds the three tabs with new tools panels and empty displays. */
	void buildTabs() {
		removeAll();
		clusteringToolsPanel = new ClusteringToolsPanel(this);
		associativeRulesToolsPanel = new AssociativeRulesToolsPanel(this);
		decisionTreeToolsPanel = new DecisionTreeToolsPanel(this);
		clusteringDisplayPanel = null;
		associativeRulesDisplayPanel = null;
		decisionTreeDisplayPanel = null;
		JPanel emptyClusteringDisplay = new JPanel();
		emptyClusteringDisplay.setBackground(Color.WHITE);
		clusteringTab = new GroupingTab(clusteringToolsPanel, emptyClusteringDisplay);
		associativeRulesTab = new GroupingTab(associativeRulesToolsPanel, new AssociativeRulesDisplayPanel(traceisUI));
		JPanel emptyTreeDisplay = new JPanel();
		emptyTreeDisplay.setBackground(Color.WHITE);
		decisionTreeTab = new GroupingTab(decisionTreeToolsPanel, emptyTreeDisplay);

		groupingTabbedPanel = new JTabbedPane();
		groupingTabbedPanel.addChangeListener(new TabbedListener());
		groupingTabbedPanel.addTab(CLUSTERING, clusteringTab);
		groupingTabbedPanel.addTab(ASSOCIATIVE_RULES, associativeRulesTab);
		groupingTabbedPanel.addTab(DECISION_TREES, decisionTreeTab);
		add(groupingTabbedPanel, BorderLayout.CENTER);
	}

	/** Returns the tab currently selected. */
	GroupingTab getSelectedTab() {
		int selectedIndex = groupingTabbedPanel.getSelectedIndex();
		if (selectedIndex == ASSOCIATIVE_RULES_TAB) {
			return associativeRulesTab;
		} else if (selectedIndex == DECISION_TREES_TAB) {
			return decisionTreeTab;
		}
		return clusteringTab;
	}

	/** Updates the UI display: lays out the selected tab again. */
	public void update() {
		if (traceisUI.getDataTable() != null) {
			getSelectedTab().update();
		}
	}

	/** Updates the UI display for a new data table: new tools panels and empty displays. */
	public void updateNewDataTable() {
		buildTabs();
		updateDataTable();
		validate();
		repaint();
	}

	/** Rebuilds the tools panels from the data table; the displays are kept. */
	public void updateDataTable() {
		clusteringToolsPanel.update();
		associativeRulesToolsPanel.update();
		decisionTreeToolsPanel.update();
		clusteringTab.update();
		associativeRulesTab.update();
		decisionTreeTab.update();
	}

	/** Updates the UI display based on the chosen tab. */
	public void updateView(String tabChoice) {
		if (tabChoice.equals(CLUSTERING)) {
			groupingTabbedPanel.setSelectedIndex(CLUSTERING_TAB);
		} else if (tabChoice.equals(ASSOCIATIVE_RULES)) {
			groupingTabbedPanel.setSelectedIndex(ASSOCIATIVE_RULES_TAB);
		} else if (tabChoice.equals(DECISION_TREES)) {
			groupingTabbedPanel.setSelectedIndex(DECISION_TREES_TAB);
		}
		// setSelectedIndex fires the listener only when the index changes
		this.update();
	}

	/** Updates the selected items in the display panels. */
	public void updateSelectedItems() {
		if (clusteringDisplayPanel != null) {clusteringDisplayPanel.updateSelectedItems();}
		if (associativeRulesDisplayPanel != null) {associativeRulesDisplayPanel.updateSelectedItems();}
		if (decisionTreeDisplayPanel != null) {decisionTreeDisplayPanel.updateSelectedItems();}
	}

	/** Prints the display of the selected tab. */
	public void print() {
		int selectedIndex = groupingTabbedPanel.getSelectedIndex();
		if (selectedIndex == CLUSTERING_TAB && clusteringDisplayPanel != null) {
			clusteringDisplayPanel.printClusters();
		} else if (selectedIndex == ASSOCIATIVE_RULES_TAB && associativeRulesDisplayPanel != null) {
			associativeRulesDisplayPanel.printAssociativeRules();
		} else if (selectedIndex == DECISION_TREES_TAB && decisionTreeDisplayPanel != null) {
			decisionTreeDisplayPanel.printDecisionTree();
		}
	}

	/** Writes the display of the selected tab to the clipboard. */
	public void copyToClipboard() {
		if (traceisUI.getDataTable() != null) {
			JPanel displayPanel = getSelectedTab().displayPanel;
			Clipboard myClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Image img = displayPanel.createImage(displayPanel.getWidth(), displayPanel.getHeight());
			Graphics imgG = img.getGraphics();
			displayPanel.paint(imgG);
			ImageSelection ci = new ImageSelection();
			JLabel label = new JLabel(new ImageIcon(img));
			ci.createTransferable(label);
			myClipboard.setContents(ci, traceisUI);
		}
	}

	/** Called by the toolbar when the zoom changes: re-lays out the clustering display shown. */
	public void updateZoom() {
		if (clusteringDisplayPanel != null) {
			clusteringDisplayPanel.update();
			clusteringTab.displayScroll.revalidate();
			clusteringTab.displayScroll.repaint();
		}
	}

	/**
	 * Shows a clustering in a new display panel. Called from the clustering worker thread. When a
	 * cluster column was added, the other areas are told.
	 */
	public void updateClusteringDisplay(final Clustering clustering, final boolean displayCutOff, final String clusterName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				clusteringDisplayPanel = new ClusteringDisplayPanel(traceisUI);
				clusteringDisplayPanel.displayClusters(clustering, displayCutOff, clusterName);
				clusteringTab.setDisplay(clusteringDisplayPanel);
				if (clusterName != null) {
					// A dendrogram writes its cluster column when painted: paint it once first
					if (clustering.getMethod().equals("Hierarchical")) {
						clusteringDisplayPanel.paintComponent(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
					}
					traceisUI.updateDataTable();
				}
			}
		});
	}

	/** Shows associative rules in a new display panel. Called from the rules worker thread. */
	public void updateAssociativeRulesDisplay(final AssociativeRules associativeRules) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				associativeRulesDisplayPanel = new AssociativeRulesDisplayPanel(traceisUI, associativeRules);
				associativeRulesTab.setDisplay(associativeRulesDisplayPanel);
				associativeRulesDisplayPanel.update();
			}
		});
	}

	/** Shows a decision tree in a new display panel. Called from the tree worker thread. */
	public void updateDecisionTreeDisplay(final DecisionTree decisionTree) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				decisionTreeDisplayPanel = new DecisionTreeDisplayPanel(traceisUI);
				decisionTreeDisplayPanel.displayDecisionTree(decisionTree);
				decisionTreeTab.setDisplay(decisionTreeDisplayPanel);
			}
		});
	}

	public TraceisUI getTraceisUI() {
		return traceisUI;
	}

	/**
	 * TabbedListener for tab changes; lays out the tab selected.
	 */
	class TabbedListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			update();
		}
	}

	/**
	 * A tab: the tools in a scroll pane at (0,0) over two rows, the display in a scroll pane at
	 * (1,0) and the shared subset panel at (1,1).
	 */
	class GroupingTab extends JPanel {

		JScrollPane toolsScroll = null;
		JPanel displayPanel = null;
		JScrollPane displayScroll = null;

		/** Constructor. */
		GroupingTab(JPanel toolsPanel, JPanel displayPanel) {
			toolsScroll = new JScrollPane(toolsPanel);
			toolsScroll.setPreferredSize(traceisUI.getPreferredToolsDimension());
			toolsScroll.setMinimumSize(traceisUI.getPreferredToolsDimension());
			toolsScroll.setBackground(traceisUI.getDefaultToolsPanelBackground());
			toolsScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			displayScroll = new JScrollPane();
			displayScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			setDisplay(displayPanel);
			update();
		}

		/**
		 * Shows a display panel in the tab's display scroll pane; the shared subset panel stays
		 * where it is, since results arrive while another area may be shown.
		 */
		void setDisplay(JPanel displayPanel) {
			this.displayPanel = displayPanel;
			displayScroll.setViewportView(displayPanel);
			displayScroll.revalidate();
			displayScroll.repaint();
		}

		/** Lays out the tab, taking the shared subset panel back. */
		public void update() {
			removeAll();
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridheight = 2;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(10,10,10,5);
			add(toolsScroll, c);

			c.gridx = 1;
			c.gridy = 0;
			c.gridheight = 1;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.insets = new Insets(10,5,5,10);
			add(displayScroll, c);

			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.insets = new Insets(5,5,10,10);
			add(traceisUI.getTraceisSubsetPanel(), c);

			validate();
			repaint();
		}
	}
}
