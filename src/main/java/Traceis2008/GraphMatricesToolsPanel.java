package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Tools panel for choosing the type of graph matrix, its variables and, for box plots, the
 * categorical variable, then showing the matrix in the graph matrices display.
 */
public class GraphMatricesToolsPanel extends JPanel {
	// The types GraphMatricesDisplayPanel draws
	static final String HISTOGRAM_MATRIX = "Histogram matrix";
	static final String SCATTERPLOT_MATRIX = "Scatterplot matrix";
	static final String BOX_PLOT_MATRIX = "Box plot matrix";

	JComboBox typeComboBox = null;			//combo box used to select the type of graph matrix
	JList variableJList = null;				//list used to select the variables (multiple selection)
	JComboBox catVariableComboBox = null;	//combo box used to select the categorical variable of the box plots
	JButton displayButton = null;			//button to initiate the display of the graph matrix

	TraceisUI traceisUI = null;

	TraceisTablesGraphsPanel tablesGraphsPanel = null;

	public GraphMatricesToolsPanel(TraceisTablesGraphsPanel tablesGraphsPanel) {
		traceisUI = tablesGraphsPanel.getTraceisUI();
		this.tablesGraphsPanel = tablesGraphsPanel;

		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	}

	/**
	 * Builds every control anew from the current data table, discarding prior selections.
	 */
	public void update() {
		//remove all the current components from the panel
		removeAll();
		repaint();

		GridBagConstraints c = new GridBagConstraints();			//constraints object used for the gridbag layout

		//creating the type label and combo box
		JLabel typeLabel = new JLabel("Type: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(20,5,5,5);
		add(typeLabel, c);

		String[] typeList = {HISTOGRAM_MATRIX, SCATTERPLOT_MATRIX, BOX_PLOT_MATRIX};
		typeComboBox = new JComboBox(typeList);
		// A change of type changes the variables offered: box plots need variables with bins.
		typeComboBox.addActionListener(new TypeListener());
		c.gridx = 1;
		c.gridy = 0;
		add(typeComboBox, c);

		//creating the variables label and list
		JLabel variablesLabel = new JLabel("Variables: ");
		// The constraints object is reused, so this width of two also applies to the list and the
		// categorical combo box until it is reset for the button.
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(10,5,2,5);
		add(variablesLabel, c);

		// getVariableList() reads typeComboBox, so the combo box must be created before this list.
		variableJList = new JList(getVariableList());
		variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		variableJList.setVisibleRowCount(-1);
		JScrollPane listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(230, 200));
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(2,5,5,5);
		add(listScroller, c);

		//creating the categorical variable label and combo box, used by box plots only
		JLabel catVariableLabel = new JLabel("Categorical variable: ");
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(10,5,2,5);
		add(catVariableLabel, c);

		catVariableComboBox = new JComboBox(VariableUtil.getCategoricalVariables(traceisUI.getDataTable()));
		// Starts disabled because the first type, histograms, does not use it; TypeListener
		// enables it for box plots only.
		catVariableComboBox.setEnabled(false);
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(2,5,5,5);
		add(catVariableComboBox, c);

		//creating the display button, adding the listener and adding it to the current panel
		displayButton = new JButton("Display");
		displayButton.addActionListener(new DisplayListener());
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets(20,5,5,5);
		add(displayButton, c);

		//creating a temporary filler panel to take up the remaining space between the end of the current panel and the bottom
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 6;
		// Only the filler takes extra height, which keeps the controls packed at the top.
		c.weighty = 1;
		add(tempFiller, c);

		//validate so that the updated content panel is shown to the user
		validate();
	}

	/**
	 * The variables for the chosen type: histograms take those with values or bins; scatterplots
	 * parse every value, so they take numeric variables; box plots also read the bins for their
	 * axis, so they take only variables with bins.
	 */
	String[] getVariableList() {
		if (HISTOGRAM_MATRIX.equals(typeComboBox.getSelectedItem())) {
			return VariableUtil.getDelimeteredVariables(traceisUI.getDataTable());
		}
		String[] variables = VariableUtil.getNumericVariables(traceisUI.getDataTable());
		if (SCATTERPLOT_MATRIX.equals(typeComboBox.getSelectedItem())) {
			return variables;
		}
		// Keeps only the numeric variables whose metadata has bins.
		Vector binnedVariables = new Vector();
		for (int i = 0; i < variables.length; i++) {
			if (traceisUI.getDataTable().getMetaData(variables[i]).getBins() != null) {
				binnedVariables.addElement(variables[i]);
			}
		}
		String[] binnedList = new String[binnedVariables.size()];
		binnedVariables.copyInto(binnedList);
		return binnedList;
	}

	class TypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// New list data drops the current selection, so the variables are picked again after
			// each change of type.
			variableJList.setListData(getVariableList());
			catVariableComboBox.setEnabled(BOX_PLOT_MATRIX.equals(typeComboBox.getSelectedItem()));
		}
	}

	class DisplayListener implements ActionListener {
		/**
		 * Hands the type, the selected variables and the categorical variable to the display; with
		 * no variable selected there is nothing to draw.
		 */
		public void actionPerformed(ActionEvent e) {
			Object[] selectedObjects = variableJList.getSelectedValues();
			if (selectedObjects.length == 0) {
				return;
			}
			String[] variables = new String[selectedObjects.length];
			for (int i = 0; i < selectedObjects.length; i++) {
				// The casts hold because the list is filled only from String arrays.
				variables[i] = (String)selectedObjects[i];
			}
			String type = (String)typeComboBox.getSelectedItem();
			// Passed for every type; with no categorical variables in the table the combo box is
			// empty and this is null.
			String catVariable = (String)catVariableComboBox.getSelectedItem();

			tablesGraphsPanel.updateGraphMatrices(type, variables, catVariable);
		}
	}
}
