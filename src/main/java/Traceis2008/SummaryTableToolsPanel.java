package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tools panel for choosing the group-on variable, the count column and the extra statistic
 * columns, then building the summary table.
 */
public class SummaryTableToolsPanel extends JPanel {
	JComboBox groupOnComboBox = null;		//combo box used to select the group on variable for which the summary table will be calculated
	JCheckBox showCount = null;				//checkbox used to indicate if a count column should be added to the none group variables in the table
	JSpinner nosColumnsSpinner = null;
	
	OtherColumnsPanel otherColumns = null;	//panel used to contain the other columns objects
	JButton displayButton = null;			//button to initiate the display of the summary table
	
	TraceisUI traceisUI = null;
	
	TraceisTablesGraphsPanel tablesGraphsPanel = null;
	SummaryTableToolsPanel summaryTablePanel = null;
	
	public SummaryTableToolsPanel(TraceisTablesGraphsPanel tablesGraphsPanel) {
		traceisUI = tablesGraphsPanel.getTraceisUI();
		this.tablesGraphsPanel = tablesGraphsPanel;
		summaryTablePanel = this;
		
		setBackground(traceisUI.getDefaultToolsPanelBackground());
		setLayout(new GridBagLayout());
	}
	
	/**
	 * Builds every control anew, discarding prior selections; changeNosColumns instead reuses the
	 * existing combo box, check box, spinner and button.
	 */
	public void update() {
		//remove all the current components from the panel
		removeAll();
		repaint();

		GridBagConstraints c = new GridBagConstraints();			//consraints object used for the gridbag layout
		
		//creating the group on label and addint it to the current panel
		JLabel groupOnLabel = new JLabel("Group on: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(20,5,5,5);
		add(groupOnLabel, c);
		
		//getting the categorical variables in the dataset and addint them to the group on combo box
		String[] groupOnList = VariableUtil.getCategoricalVariables(traceisUI.getDataTable());
		// Only categorical variables can be grouped on; an empty list leaves the selection null
		// for DisplayListener.
		groupOnComboBox = new JComboBox(groupOnList);
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(20,5,5,5);
		add(groupOnComboBox, c);
		
		//creatig the show count check box and adding it to the current panel
		showCount = new JCheckBox("Show count");
		// Count is on by default each time the panel is rebuilt.
		showCount.setSelected(true);
		showCount.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(5,5,5,5);
		add(showCount, c);
		
		JLabel spinnerLabel = new JLabel("Number of columns: ");
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10,5,5,5);
		add(spinnerLabel, c);
		
		// Starts at 1 column, allowed range 1 to 20 in steps of 1.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, 1, 20, 1);
		nosColumnsSpinner = new JSpinner(spinnerModel);
		// Every spinner change rebuilds the panel through changeNosColumns.
		nosColumnsSpinner.addChangeListener(new ChangeColumnsListener());
		
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10,5,5,5);
		add(nosColumnsSpinner, c);
		
		//creating the other columns panel and adding it to the current panel
		otherColumns = new OtherColumnsPanel();
		JScrollPane otherColumnsScrollPanel = new JScrollPane(otherColumns);
		otherColumnsScrollPanel.setPreferredSize(new Dimension(230, 300));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(5,5,5,5);
		add(otherColumnsScrollPanel, c);
		
		//creating the dsiplay button, adding the listener and adding it to the content panel
		displayButton = new JButton("Display");
		displayButton.addActionListener(new DisplayListener());
		
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(20,5,5,5);
		add(displayButton, c);
		
		//creating a temporary filler panel to take up the remaining space between the end of the current panel and the bottom
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 5;
		// Only the filler takes vertical weight, so the controls stay packed at the top.
		c.weighty = 1;
		add(tempFiller, c);
		
		//validate so that the updated content panel is shown to the user
		validate();
	}
	
	/**
	 * Rebuilds the layout around the same controls so their state survives, replacing only the
	 * other-columns panel to match the new spinner value. Column selections already made in it are
	 * lost.
	 */
	public void changeNosColumns() {
		//remove all the current components from the panel
		removeAll();
		repaint();

		GridBagConstraints c = new GridBagConstraints();			//consraints object used for the gridbag layout
		
		//creating the group on label and addint it to the current panel
		JLabel groupOnLabel = new JLabel("Group on: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(20,5,5,5);
		add(groupOnLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(20,5,5,5);
		add(groupOnComboBox, c);
		
		//adding the existing show count check box back to the current panel
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(5,5,5,5);
		add(showCount, c);
		
		JLabel spinnerLabel = new JLabel("Number of columns: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10,5,5,5);
		add(spinnerLabel, c);
		
		
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10,5,5,5);
		add(nosColumnsSpinner, c);
		
		//creating the other columns panel and adding it to the current panel
		otherColumns = new OtherColumnsPanel();
		JScrollPane otherColumnsScrollPanel = new JScrollPane(otherColumns);
		otherColumnsScrollPanel.setPreferredSize(new Dimension(230, 300));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(5,5,5,5);
		add(otherColumnsScrollPanel, c);
		
	
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(20,5,5,5);
		add(displayButton, c);
		
		//creating a temporary filler panel to take up the remaining space between the end of the current panel and the bottom
		JPanel tempFiller = new JPanel();
		// Height differs from the one used in update, so the filler's preferred size changes after
		// the first spinner change.
		tempFiller.setPreferredSize(new Dimension(10,100));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 5;
		c.weighty = 1;
		add(tempFiller, c);
		
		//validate so that the updated content panel is shown to the user
		validate();
	}

	
	/**
	 * One statistic and one numeric variable picker per requested column, stacked as label rows,
	 * each combo box one row below its label.
	 */
	public class OtherColumnsPanel extends JPanel {
		JComboBox[] columnsNames = null;						//array of combo boxes used for the column names objects
		JComboBox[] statistics = null;							//array of combo boxes used for the statistics selection
		
		public OtherColumnsPanel() {
			setBackground(Color.WHITE);
			setLayout(new GridBagLayout());
			
			GridBagConstraints c = new GridBagConstraints();
			
			Integer nosColumns = ((Integer)nosColumnsSpinner.getValue()).intValue();
			
			columnsNames = new JComboBox[nosColumns];

			statistics = new JComboBox[nosColumns];
			
			int rowCount = 0;
			for (int i = 0; i < nosColumns; i++) {
				JLabel rowIDLabel = new JLabel("Column (" + (i + 1) + ") ");
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 0;
				c.gridy = rowCount++;
				// Extra top gap separates each column group from the previous one.
				if (i == 0) {
					c.insets = new Insets(2,2,2,2);				
				}
				else {
					c.insets = new Insets(15,2,2,2);
				}
				add(rowIDLabel, c);
				
				JLabel variableLabel = new JLabel("Variable: ");
				JLabel statisticLabel = new JLabel("Statistic: ");
				
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 0;
				c.gridy = rowCount;
				c.insets = new Insets(2,2,2,2);
				// The statistic row comes before the variable row, even though variableLabel is
				// created first.
				add(statisticLabel, c);
				
				// Fills eight slots by index, so NOS_STATISTICS must be at least 8 or this throws;
				// any slots past 8 stay null.
				String[] statisticsList = new String[SummaryTable.NOS_STATISTICS];
				statisticsList[0] = SummaryTable.MEAN;
				statisticsList[1] = SummaryTable.MEDIAN;
				statisticsList[2] = SummaryTable.MODE;
				statisticsList[3] = SummaryTable.MINIMUM;
				statisticsList[4] = SummaryTable.MAXIMUM;
				statisticsList[5] = SummaryTable.SUM;
				statisticsList[6] = SummaryTable.VARIANCE;
				statisticsList[7] = SummaryTable.STANDARD_DEVIATION;
				
				JComboBox currStatistics = new JComboBox(statisticsList);
				statistics[i] = currStatistics;
				
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 1;
				c.gridy = rowCount++;
				c.insets = new Insets(2,2,2,2);
				add(statistics[i], c);
				
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 0;
				c.gridy = rowCount;
				c.insets = new Insets(2,2,2,2);
				add(variableLabel, c);
				
				// Only numeric variables are offered, since the statistics need numbers.
				String[] numericVariables = VariableUtil.getNumericVariables(traceisUI.getDataTable());
				
				JComboBox currColumns = new JComboBox(numericVariables);
				columnsNames[i] = currColumns;
				
				c.anchor = GridBagConstraints.WEST;
				c.gridx = 1;
				c.gridy = rowCount++;
				c.insets = new Insets(2,2,2,2);
				add(columnsNames[i], c);
				
			}
		}
		
		public JComboBox[] getOtherColumnsNames() {
			return columnsNames;
		}
		
		public JComboBox[] getStatistics() {
			return statistics;
		}
	}
	
	class ChangeColumnsListener implements ChangeListener {
		
		public ChangeColumnsListener() {
			
		}
		
		public void stateChanged(ChangeEvent e) {
			changeNosColumns();
		}
	}
	
	class DisplayListener implements ActionListener {
		
		public DisplayListener() {
			
		}
		
		/**
		 * Gathers the current choices, computes the table and hands it to the tables panel.
		 */
		public void actionPerformed(ActionEvent e) {
			String groupOnVariable = (String)groupOnComboBox.getSelectedItem();
			boolean includeCount = showCount.isSelected();
			
			// Relies on otherColumns having been rebuilt for the current spinner value; each
			// spinner change triggers that rebuild, so the array lengths match.
			Integer nosOtherColumns = ((Integer)nosColumnsSpinner.getValue()).intValue();
			JComboBox[] otherColumnsList = otherColumns.getOtherColumnsNames();
			JComboBox[] statisticsList = otherColumns.getStatistics();
			
			String[] otherColumnsNames = new String[nosOtherColumns];
			String[] statisticsNames = new String[nosOtherColumns];
			
			for (int i = 0; i < nosOtherColumns; i++) {
				otherColumnsNames[i] = (String)otherColumnsList[i].getSelectedItem();
				statisticsNames[i] = (String)statisticsList[i].getSelectedItem();
			}
			
			SummaryTable summaryTable = new SummaryTable(groupOnVariable, includeCount, otherColumnsNames, statisticsNames, traceisUI.getDataTable());
			summaryTable.calculateTable();
			
			tablesGraphsPanel.updateSummaryTable(summaryTable);
		}
	}
	
	public static void main(String[] args) {
	}
}
