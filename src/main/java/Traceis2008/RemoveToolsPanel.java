/*
 * A tool panel for removing data in one of three modes: the selected observations, every constant
 * variable, or the variables picked in a list; a Remove button applies the choice. update creates
 * every control and stores it in a field, so it must run before any listener fires. The radio
 * listeners keep one mode selected by hand, without a button group, and enable the list only in
 * Variables mode. RemoveListener checks which mode is selected and applies it through TraceisUI
 * and its data table.
 */
package Traceis2008;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoveToolsPanel extends JPanel{
	JRadioButton selectedObservationsRadioButton = null;
	JRadioButton constantsRadioButton = null;
	JRadioButton variableRadioButton = null;
	JList variablesJList = null;
	JScrollPane variablesListScroller = null;
	JButton removeButton = null;
	TraceisUI traceisUI = null;
	TraceisPreparationPanel traceisPreparationPanel = null;
	RemoveToolsPanel removePanel = null;
	
	public RemoveToolsPanel (TraceisPreparationPanel prepPanel) {
		this.traceisUI = prepPanel.getTraceisUI();
		this.traceisPreparationPanel = prepPanel;
		this.removePanel = this;
		
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
	}
	
	/**
	 * Rebuilds all controls; the list is filled from the data table header at call time, so it
	 * shows columns removed or added since then only after another call.
	 */
	public void update() {
		this.removeAll();
		this.repaint();
		
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel removeLabel = new JLabel("Remove: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(20,10,2,10);
		this.add(removeLabel, c);
		
		selectedObservationsRadioButton = new JRadioButton("Selected observations");
		selectedObservationsRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		// Selected observations is the starting mode, which is why the variables list starts
		// disabled.
		selectedObservationsRadioButton.setSelected(true);
		selectedObservationsRadioButton.addActionListener(new SelectedObservationsListener());
		// Spans both grid columns; the Variables button drops back to one column because it uses a
		// width of 1.
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(5,5,5,5);
		this.add(selectedObservationsRadioButton, c);
		
		constantsRadioButton = new JRadioButton("Constants");
		constantsRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		constantsRadioButton.setSelected(false);
		constantsRadioButton.addActionListener(new ConstantsListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5,5,5,5);
		this.add(constantsRadioButton, c);
		
		variableRadioButton = new JRadioButton("Variables");
		variableRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
		variableRadioButton.setSelected(false);
		variableRadioButton.addActionListener(new VariablesListener());
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(5,5,5,5);
		this.add(variableRadioButton, c);
		
		JLabel descriptorLabel = new JLabel("Descriptors: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(10,10,0,10);

		// In this mode the list is the only source of names for removal; its selection listener
		// enables Remove only while at least one name is selected.
		String[] variableList = traceisUI.getDataTable().getHeaderArray();
		variablesJList = new JList(variableList);
		variablesJList.addListSelectionListener(new VariableListSelectionListener());
		variablesJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		variablesJList.setVisibleRowCount(-1);
		variablesJList.setEnabled(false);
		variablesListScroller = new JScrollPane(variablesJList);
		variablesListScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(6,10,0,10);
		this.add(variablesListScroller, c);

		removeButton = new JButton("Remove");
		removeButton.addActionListener(new RemoveListener());
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(20,20,20,20);
		c.anchor = GridBagConstraints.EAST;
		this.add(removeButton, c);
		
		//filler component at bottom of tool-panel so components cluster toward top
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 7;
		c.weighty = 1;
		this.add(tempFiller, c);
		
		// Needed after adding components to a panel that is already showing, so the new children
		// are laid out.
		this.validate();
	}
	
	public static void main(String args[]) {
		
	}
	
	/**
	 * The button state changes only on list selection events, so switching modes leaves it as the
	 * last selection left it.
	 */
	public class VariableListSelectionListener implements ListSelectionListener {
		 public void valueChanged(ListSelectionEvent e) {
			 Object[] variableObjs = variablesJList.getSelectedValues();
			 
			 if (variableObjs.length == 0) {
				 removeButton.setEnabled(false);
			 }
			 else {
				 removeButton.setEnabled(true);
			 }
		}
	}
	
	/**
	 * Each mode listener selects its own button and clears the other two, since the buttons are
	 * not grouped.
	 */
	class SelectedObservationsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectedObservationsRadioButton.setSelected(true);
			constantsRadioButton.setSelected(false);
			variableRadioButton.setSelected(false);
			variablesJList.setEnabled(false);
		}
	}
	
	class ConstantsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectedObservationsRadioButton.setSelected(false);
			constantsRadioButton.setSelected(true);
			variableRadioButton.setSelected(false);
			variablesJList.setEnabled(false);
		}
	}
	
	class VariablesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectedObservationsRadioButton.setSelected(false);
			constantsRadioButton.setSelected(false);
			variableRadioButton.setSelected(true);
			variablesJList.setEnabled(true);
		}
	}

	/**
	 * The action depends on which radio button is selected at click time, and if none is selected
	 * nothing happens.
	 */
	class RemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (selectedObservationsRadioButton.isSelected()) {
				// The data table's selection bit set is passed to TraceisUI, which does the
				// removal.
				BitSet selectedObservations = traceisUI.getDataTable().getSelectedItems();
				traceisUI.removeSelectedItems(selectedObservations);				
			}
			else if (constantsRadioButton.isSelected()) {
				// Loops over a header array taken before any removal, and removes every variable
				// whose metadata is marked constant.
				String[] variableList = traceisUI.getDataTable().getHeaderArray();
				for (int i = 0; i < variableList.length; i++) {
					String currVariable = variableList[i];
					VariableMetaData meta = traceisUI.getDataTable().getMetaData(currVariable);
					if (meta.getIsConstant()) {
						traceisUI.getDataTable().removeVariable(currVariable);
					}
				}
				// Called once after all removals rather than once per removed variable.
				traceisUI.updateDataTable();
			}
			else if (variableRadioButton.isSelected()) {
				Object[] variablesListObjects = variablesJList.getSelectedValues();
				for (int i = 0; i < variablesListObjects.length; i++) {
					Object obj = variablesListObjects[i];
					// The cast holds because the list was filled from the header's String array.
					traceisUI.getDataTable().removeVariable((String) obj);
				}
				traceisUI.updateDataTable();
			}
		}
	}
	

}
