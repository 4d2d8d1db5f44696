/*
 * Builds a read-only Swing view of one data-table column's metadata. The constructor only sets the
 * background and a GridBagLayout. update() fills the panel with a selectable list of header names.
 * Picking a name makes the listener call generateCharacteristics(), which clears the panel and
 * rebuilds it around the same list scroller. The rebuild adds disabled widgets for the column's
 * type, scale, roles, bins, units and description. The inner BinEditorPanel reads currMetaData and
 * fills the outer bin arrays and text fields, so it must be built after generateCharacteristics
 * has set that field.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CharacterizeToolsPanel extends JPanel 
{
	// top
	JList variableJList = null;
	JScrollPane listScroller = null;
	
	// middle
	String currVariableName = null;
	/**
	 * Set from the selected header name at the start of generateCharacteristics, before any widget
	 * reads it; BinEditorPanel reads it directly from the outer instance.
	 */
	VariableMetaData currMetaData = null;
	JComboBox typeComboBox = null;
	JComboBox scaleComboBox = null;
	JCheckBox labelCheckBox = null;
	JCheckBox descriptorCheckBox = null;
	JCheckBox responseCheckBox = null;
	JSpinner nosBinsSpinner = null;
	/**
	 * Filled by BinEditorPanel with one entry per bin, so index i matches row i and the label
	 * Bin(i+1); replaced whenever a variable with bins is shown.
	 */
	double[] fromValues = null;
	double[] toValues = null;
	JTextField[] fromTextFields = null;
	JTextField[] toTextFields = null;
	JScrollPane binEditorScrollPane = null;
	JTextField unitTextField = null;
	JTextField descriptionTextField = null;
	JButton updateButton = null;
	
	TraceisUI traceisUI = null;
	TraceisPreparationPanel traceisPreparationPanel = null;
	
	/**
	 * Holds this panel so the inner listener class can call generateCharacteristics on it.
	 */
	CharacterizeToolsPanel characterizePanel = null;
	
	/**
	 * Takes the UI handle from the preparation panel, which must return a non-null TraceisUI
	 * because the next lines use it; the panel stays empty until update() is called.
	 */
	public CharacterizeToolsPanel(TraceisPreparationPanel prepPanel) 
	{
		this.traceisUI = prepPanel.getTraceisUI();
		this.traceisPreparationPanel = prepPanel;
		this.characterizePanel = this;
		
		this.setBackground(traceisUI.getDefaultToolsPanelBackground());
		
		this.setLayout(new GridBagLayout());
	}
	
	/**
	 * Clears all children and lays out three rows: a label spanning two columns, the list scroller
	 * spanning three, and a filler. A new JList is created on each call, so any earlier selection
	 * is lost.
	 */
	public void update()
	{
		this.removeAll();
		
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel selectVariableLabel = new JLabel("Select variable: ");
		
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);
		
		// The list entries are the data table's header names; the selected entry is later used as
		// the key for getMetaData.
		String[] variableList = this.traceisUI.getDataTable().getHeaderArray();
		
		this.variableJList = new JList(variableList);
		this.variableJList.addListSelectionListener(new VariableListSelectionListener());
		this.variableJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.variableJList.setVisibleRowCount(-1);
		this.listScroller = new JScrollPane(variableJList);
		this.listScroller.setPreferredSize(new Dimension(210, 130));
		
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 10, 10);
		this.add(listScroller, c);
		
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 2;
		// A weighty of 1.0 gives the filler all spare vertical space, which keeps the label and
		// list pinned to the top.
		c.weighty = 1.00;
		this.add(tempFiller, c);

		
	}
	
	public static void main(String[] args) 
	{
	}
	
	/**
	 * Relies on update() having run first, because it re-adds listScroller rather than creating a
	 * new list; reusing it keeps the current selection and the single listener attached.
	 */
	public void generateCharacteristics()
	{
		this.currVariableName = (String) this.variableJList.getSelectedValue();
		this.currMetaData = this.traceisUI.getDataTable().getMetaData(currVariableName);
		
		// Old widgets are removed before new ones are added; validate() at the end lays out the
		// new set.
		this.removeAll();
		this.repaint();
		
		GridBagConstraints c = new GridBagConstraints();
		
		JLabel selectVariableLabel = new JLabel("Select variable: ");
		
		// One constraints object is reused for every row, and each row resets only the fields it
		// changes, so values such as insets and anchor carry forward until overwritten.
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);
		
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 10, 10, 10);
		this.add(listScroller, c);
		
		JLabel typeLabel = new JLabel("Type");
		c.insets = new Insets(5, 5, 5, 5);
		// Resets the width of 3 left over from the list row, so labels and editors occupy one
		// column each.
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		this.add(typeLabel, c);
		String[] typeOption = {VariableMetaData.CONSTANT, 
						VariableMetaData.DICHOTOMOUS, 
						VariableMetaData.DISCRETE, 
						VariableMetaData.CONTINUOUS};
		this.typeComboBox = new JComboBox(typeOption);
		// The combo box is not editable, so a type string equal to none of the four constants
		// leaves the first option selected.
		this.typeComboBox.setSelectedItem(this.currMetaData.getType()); 
		// Every editor in this view is disabled, so the panel only displays the metadata.
		this.typeComboBox.setEnabled(false);
		c.gridx = 1;
		c.gridy = 2;
		this.add(this.typeComboBox, c);
		
		JLabel scaleLabel = new JLabel("Scale");
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 3;
		this.add(scaleLabel, c);
		String[] scaleOption = {VariableMetaData.NOMINAL, 
				VariableMetaData.ORDINAL, 
				VariableMetaData.INTERVAL, 
				VariableMetaData.RATIO};
		this.scaleComboBox = new JComboBox(scaleOption);
		this.scaleComboBox.setSelectedItem(this.currMetaData.getScale()); 
		this.scaleComboBox.setEnabled(false);
		c.gridx = 1;
		c.gridy = 3;
		this.add(this.scaleComboBox, c);
		
		JLabel roleLabel = new JLabel("Role(s): ");
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 4;
		this.add(roleLabel, c);
		this.labelCheckBox = new JCheckBox("Label");
		this.labelCheckBox.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		// The three role boxes are set independently, so any combination of roles can show as
		// checked.
		if(this.currMetaData.getLabelRole())
			this.labelCheckBox.setSelected(true);
		this.labelCheckBox.setEnabled(false);
		c.gridx = 1;
		c.gridy = 4;
		this.add(this.labelCheckBox, c);
		this.descriptorCheckBox = new JCheckBox("Descriptor");
		this.descriptorCheckBox.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		if(this.currMetaData.getDescriptorRole())
			this.descriptorCheckBox.setSelected(true);
		this.descriptorCheckBox.setEnabled(false);		
		c.gridx = 1;
		c.gridy = 5;
		this.add(this.descriptorCheckBox, c);
		this.responseCheckBox = new JCheckBox("Reponse");
		this.responseCheckBox.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		if(this.currMetaData.getResponseRole())
			this.responseCheckBox.setSelected(true);
		this.responseCheckBox.setEnabled(false);
		c.insets = new Insets(1, 2, 10, 5);
		c.gridx = 1;
		c.gridy = 6;
		this.add(this.responseCheckBox, c);
		
		// The bin rows are added only when the metadata has at least one bin; otherwise rows 7 and
		// 8 stay empty and the units row follows the roles.
		Vector bins = this.currMetaData.getBins();
		if(bins != null && bins.size() > 0)
		{
				
			JLabel nosBinsLabel = new JLabel("Number of bins: ");
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 0;
			c.gridy = 7;
			this.add(nosBinsLabel, c);
			// The spinner range is 3 to 30. SpinnerNumberModel throws IllegalArgumentException
			// when the initial value is outside its bounds, so the bounds are widened to include
			// a variable with 1, 2 or more than 30 bins.
			SpinnerNumberModel spinnerModel = new SpinnerNumberModel(bins.size(), //initial
					Math.min(3, bins.size()),
					Math.max(30, bins.size()),
					1); //step
			// For example, 2 bins gives a model from 2 to 30 starting at 2, and 40 bins gives 3 to
			// 40 starting at 40.
			this.nosBinsSpinner = new JSpinner(spinnerModel);
			this.nosBinsSpinner.setEnabled(false);
			c.gridx = 1;
			c.gridy = 7;
			this.add(this.nosBinsSpinner, c);
			
			// Must be constructed after currMetaData is set, because its constructor reads the
			// bins and replaces the outer from/to arrays and fields.
			BinEditorPanel binEditor = new BinEditorPanel();
			this.binEditorScrollPane = new JScrollPane(binEditor);
			// A fixed 210×150 viewport makes a long bin list scroll instead of stretching the
			// panel.
			this.binEditorScrollPane.setPreferredSize(new Dimension(210, 150));
			c.insets = new Insets(5, 5, 10, 5);
			c.gridx = 0;
			c.gridy = 8;
			c.gridwidth = 3;
			this.add(this.binEditorScrollPane, c);
		}
		
		JLabel unitLabel = new JLabel("Units: ");
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 9;
		this.add(unitLabel, c);
		this.unitTextField = new JTextField(this.currMetaData.getUnits(), 6);
		this.unitTextField.setEnabled(false);
		c.gridx = 1;
		c.gridy = 9;
		this.add(this.unitTextField, c);
		
		JLabel descriptionLabel = new JLabel("Description: ");
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 10;
		this.add(descriptionLabel, c);
		this.descriptionTextField = new JTextField(this.currMetaData.getDescription(), 10);
		this.descriptionTextField.setEnabled(false);
		c.gridx = 1;
		c.gridy = 10;
		this.add(this.descriptionTextField, c);
		
		this.updateButton = new JButton("Update");
		this.updateButton.setEnabled(false);
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 1;
		c.gridy = 11;
		c.anchor = GridBagConstraints.EAST;
		
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 12;
		c.weighty = 1.00;
		this.add(tempFiller, c);
		
		// Needed because components were swapped while the panel may already be visible; without
		// it the new children are not laid out.
		this.validate();
	}
	
	public class VariableListSelectionListener implements ListSelectionListener
	{
		// rebuilds the characteristics view for the newly selected variable
		public void valueChanged(ListSelectionEvent e)
		{
			// Runs on every selection event, including ones where the value is still adjusting,
			// and each call rebuilds the whole panel.
			characterizePanel.generateCharacteristics();
		} 
	}

	/**
	 * Lays out one row per bin, with the label in column 0, the low bound in column 1, " to " in
	 * column 2 and the high bound in column 3.
	 */
	public class BinEditorPanel extends JPanel
	{
		public BinEditorPanel()
		{
			this.setBackground(Color.WHITE);
			this.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			
			// All four arrays are sized to the bin count, so an index from this loop addresses the
			// same bin in each of them.
			Vector bins = currMetaData.getBins();
			fromValues = new double[bins.size()];
			toValues = new double[bins.size()];
			fromTextFields = new JTextField[bins.size()];
			toTextFields = new JTextField[bins.size()];
			
			for(int i=0; i<bins.size(); ++i)
			{
				JLabel rangeLabel = new JLabel("Bin(" + (i+1) + "): ");
				c.gridx = 0;
				c.gridy = i; 
				this.add(rangeLabel, c);
				
				// Bin elements are cast to VariableMetaData.Bin; any other element type would
				// throw ClassCastException here.
				VariableMetaData.Bin currBin = (VariableMetaData.Bin) bins.elementAt(i);
				fromValues[i] = currBin.getLow();
				// The field shows the value after VariableUtil.significantFigures, while
				// fromValues keeps the unrounded low bound.
				fromTextFields[i] = new JTextField(VariableUtil.significantFigures(fromValues[i]) + "", 6);
				fromTextFields[i].setEnabled(false);
				c.gridx = 1;
				c.gridy = i;
				this.add(fromTextFields[i], c);
				
				JLabel toLabel = new JLabel(" to ");
				c.gridx = 2;
				c.gridy = i;
				this.add(toLabel, c);
				toValues[i] = currBin.getHigh();
				toTextFields[i] = new JTextField(VariableUtil.significantFigures(toValues[i]) + "", 6);
				toTextFields[i].setEnabled(false);
				c.gridx = 3;
				c.gridy = i;
				this.add(toTextFields[i], c);
			}
		}
	}
	
}
