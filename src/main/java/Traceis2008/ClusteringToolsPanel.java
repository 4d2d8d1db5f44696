package Traceis2008;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GUI panel for the clustering functionality provided by Traceis
 * 
 */
public class ClusteringToolsPanel extends JPanel
{

  // Class level variables to hold the names of the distance and clustering methods
	static final String EUCLIDEAN = "Euclidean";
	static final String SQUARE_EUCLIDEAN = "Square Euclidean";
	static final String MANHATTEN = "Manhatten";
	static final String MAXIMUM = "Maximum";
	static final String MINKOWSKI_3 = "Minkowski (\u03BB=3)";
	static final String MINKOWSKI_4 = "Minkowski (\u03BB=4)";
	static final String MINKOWSKI_5 = "Minkowski (\u03BB=5)";
	static final String MAHALANOBIS = "Mahalanobis";
	static final String CANBERRA = "Canberra";
	static final String CORRELATION_COEFFICIENT = "Corr. coeff.";
	static final String SIMPLE_MATCHING = "Simple matching";
	static final String JACCARD = "Jaccard";
	static final String RUSSELL_RAO = "Russell and Rao";
	static final String DICE = "Dice";
	static final String ROGERS_TANIMOTO = "Rogers and Tanimoto";
	static final String GOWER = "Gower";

	static final String HIERARCHICAL = "Hierarchical";
	static final String KMEANS = "k-means";
	static final String FUZZY_KMEANS = "Fuzzy k-means";
	
	static final String AVERAGE_LINKAGE = "Average";
	static final String SINGLE_LINKAGE = "Single";
	static final String COMPLETE_LINKAGE = "Complete";
	
	// Should limit the number of observations that can be included in a hierarchical clustering to prevent out of memory failures
	static final int HIERARCHICAL_LIMIT = 1000;
	
	
	
//  Class level variables to hold GUI components
	JList variableJList = null;
	JScrollPane listScroller = null;
	
	JLabel nosGroupsLabel = null;
	JSpinner nosGroupsSpinner = null;
	
	JComboBox distanceComboBox = null;
	
	JRadioButton agglomHierRadioButton = null;
	JLabel linkageLabel = null;
	JComboBox linkageComboBox = null;

	JRadioButton kMeansRadioButton = null;
	JRadioButton fuzzyKMeansRadioButton = null;
	
	JLabel fuzzinessLabel = null;
	JSpinner fuzzinessSpinner = null;
	
	JTextField clustersNameField = null;
	
	JCheckBox saveClusterCheckBox = null;
	JLabel clustersNameLabel = null;
	JTextField clusterName = null;

	JButton clusterButton = null;
	
	boolean allBooleanVariables = false;
	
//  String array that holds all of the posible distance names
	String[] fullDistanceList = {EUCLIDEAN, SQUARE_EUCLIDEAN, MANHATTEN, MAXIMUM, MINKOWSKI_3, MINKOWSKI_4,
			MINKOWSKI_5, MAHALANOBIS, CANBERRA, CORRELATION_COEFFICIENT, SIMPLE_MATCHING, JACCARD,
			RUSSELL_RAO, DICE, ROGERS_TANIMOTO, GOWER};
	
	// String array for just non-boolean distance methods
	String[] nonBooleanDistanceList = {EUCLIDEAN, SQUARE_EUCLIDEAN, MANHATTEN, MAXIMUM, MINKOWSKI_3, MINKOWSKI_4,
			MINKOWSKI_5, MAHALANOBIS, CANBERRA, CORRELATION_COEFFICIENT, GOWER};
	
	// String array for just boolean distance methods
	String[] booleanDistanceList = {SIMPLE_MATCHING, JACCARD, RUSSELL_RAO, DICE, ROGERS_TANIMOTO, GOWER};
	
//	 GUI stuff to deal with the progress bar during the clustering
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;
	
//	 Class level variable to hold a reference to the clustering object
	Clustering clustering = null;

//	 Class level variable to hold a reference to the traceisUI object
	TraceisUI traceisUI = null;
	
//	 Reference to the parent grouping panel
	TraceisGroupingPanel groupingPanel = null;
	
//	 Another reference to ClusteringTools, this time without the inner class restrictions
	ClusteringToolsPanel clusteringToolsPanel = null;
	
	
	
	
	

	/**
   *  Constructor taking the parent grouping panel as a parameter
   * 
   * @param groupingPanel  Reference to the parent grouping panel
   */
	public ClusteringToolsPanel(TraceisGroupingPanel groupingPanel)
  {
		this.traceisUI = groupingPanel.getTraceisUI();
		this.groupingPanel = groupingPanel;
		// This keeps a reference to the outer panel for code that cannot use
		// ClusteringToolsPanel.this.
		this.clusteringToolsPanel = this;
		this.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		this.setLayout(new GridBagLayout());
  }

	
	
	
	
	/**
	 * Method to update the clustering tools panel from the information currently in the DataTable
	 */
	public void update()
	{
		// Everything is rebuilt from the current DataTable, so any earlier selection and options
		// are lost. The component fields are replaced by new instances.
		this.removeAll(); // Remove all components
		GridBagConstraints c = new GridBagConstraints();  // Will be used for each component added to the panel
		
		// variable J label
		JLabel selectVariableLabel = new JLabel("Variables: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10,10,2,10);
		this.add(selectVariableLabel, c);
		
		// Variable Jlist (multiple selection) on the clustering tab panel
		String[] variableList = VariableUtil.getNumericVariables(this.traceisUI.getDataTable());
		this.variableJList = new JList(variableList);
		this.variableJList.addListSelectionListener(new VariableListSelectionListener());
		
		this.variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A value of -1 lets the list lay out as many rows as fit in the fixed 210x130 scroll
		// pane.
		this.variableJList.setVisibleRowCount(-1);
		this.listScroller = new JScrollPane(this.variableJList);
		this.listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2,5,10,5);
		this.add(this.listScroller, c);
		
		
		// Number of groups J label with enable false
		this.nosGroupsLabel = new JLabel("Number of groups: ");
		this.nosGroupsLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10,10,10,10);
		this.add(this.nosGroupsLabel, c);
		
		// Number of groups spinner
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(2,2,this.traceisUI.getDataTable().getNosObservations()-1,1); // max = nosObs -1
		this.nosGroupsSpinner = new JSpinner(spinnerModel);
		this.nosGroupsSpinner.setEnabled(false); // Disable this by default
		// Repeats the call above it.
		this.nosGroupsSpinner.setEnabled(false);
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10,0,10,0);
		this.add(this.nosGroupsSpinner, c);
		
		// Distance label
		JLabel distanceLabel = new JLabel("Distance: ");
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 3;
		c.insets = new Insets(10,10,10,10);
		this.add(distanceLabel, c);
		
		// Distance combo box
		this.distanceComboBox = new JComboBox(this.nonBooleanDistanceList);
		c.gridx = 1;
		c.gridy = 3;
		c.insets = new Insets(10,0,10,0);
		this.add(this.distanceComboBox, c);
		
		// Clustering methods label
		JLabel clusteringLabel = new JLabel("Clustering methods: ");
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(10,10,3,10);
		this.add(clusteringLabel, c);
		
		// Agglomerative hierarchical clustering method radio button
		this.agglomHierRadioButton = new JRadioButton("Agglomerative hierarchical");
		this.agglomHierRadioButton.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		this.agglomHierRadioButton.addActionListener(new ChangeOptionsListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 5;
		c.insets = new Insets(3,15,2,10);
		this.agglomHierRadioButton.setSelected(true);
		this.agglomHierRadioButton.setEnabled(true);
		this.add(this.agglomHierRadioButton, c);
		
		// Linkage label
		this.linkageLabel = new JLabel("Linkage: ");
		this.linkageLabel.setEnabled(true);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 6;
		c.insets = new Insets(2,30,3,10);
		this.add(this.linkageLabel, c);
		
		// Linkage combo box
		String[] linkageList = {AVERAGE_LINKAGE, COMPLETE_LINKAGE, SINGLE_LINKAGE};
		this.linkageComboBox = new JComboBox(linkageList);
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(2,0,3,0);
		this.linkageComboBox.setEnabled(true);
		this.add(this.linkageComboBox, c);
		
		// k-means clustering method radio button
		this.kMeansRadioButton = new JRadioButton("Partitioned (k-means)");
		this.kMeansRadioButton.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		this.kMeansRadioButton.setSelected(false);
		this.kMeansRadioButton.addActionListener(new ChangeOptionsListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 7;
		c.insets = new Insets(3,15,3,10);
		this.add(this.kMeansRadioButton, c);
		
		// Fuzzy k-means clustering method radio button
		this.fuzzyKMeansRadioButton = new JRadioButton("Fuzzy (k-means)");
		this.fuzzyKMeansRadioButton.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		this.fuzzyKMeansRadioButton.setSelected(false);
		this.fuzzyKMeansRadioButton.addActionListener(new ChangeOptionsListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 8;
		c.insets = new Insets(3,15,2,10);
		this.add(this.fuzzyKMeansRadioButton, c);
		
		// Fuzziness label
		this.fuzzinessLabel = new JLabel("Fuzziness (q): ");
		this.fuzzinessLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 9;
		c.insets = new Insets(2,30,10,10);
		this.add(this.fuzzinessLabel, c);
		
		// Fuzziness spinner
		SpinnerNumberModel fuzzinessSpinnerModel = new SpinnerNumberModel(2,1,10,0.1);
		this.fuzzinessSpinner = new JSpinner(fuzzinessSpinnerModel);
		this.fuzzinessSpinner.setEnabled(false);
		c.gridx = 1;
		c.gridy = 9;
		c.insets = new Insets(2,0,10,0);
		this.add(this.fuzzinessSpinner, c);
		
		// Save cluster check box
		this.saveClusterCheckBox = new JCheckBox("Generate clusters as column(s)");
		this.saveClusterCheckBox.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		this.saveClusterCheckBox.setSelected(false);
		this.saveClusterCheckBox.addActionListener(new SaveClustersListener());
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 10;
		c.insets = new Insets(10,10,2,10);
		this.add(this.saveClusterCheckBox, c);
		
		// Cluster name label
		this.clustersNameLabel = new JLabel("Name: ");
		this.clustersNameLabel.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 11;
		c.insets = new Insets(2,15,10,10);
		this.add(this.clustersNameLabel, c);
		
		// Text Field to enter the name of the clusters
		this.clustersNameField = new JTextField("Clusters", 10);
		this.clustersNameField.setEnabled(false);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 11;
		c.insets = new Insets(2,0,10,0);
		this.add(this.clustersNameField, c);
		
		// Cluster JButton to cluster the data according to the selected options
		this.clusterButton = new JButton("Cluster");
		// VariableListSelectionListener enables the button once at least one variable is selected,
		// and disables it again when the selection is empty.
		this.clusterButton.setEnabled(false); // Cluster button is only active if the variable J list has some members selected
		this.clusterButton.addActionListener(new DisplayListener());
		c.gridx = 1;
		c.gridy = 12;
		c.insets = new Insets(10,10,10,10);
		c.anchor = GridBagConstraints.EAST;
		this.add(this.clusterButton, c);
		
		
		// Filler component
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10,10));
		tempFiller.setBackground(this.traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 14;
		c.weighty = 1;
		this.add(tempFiller, c);
	}
	
	
	
	
	/**
	 * ActionListener for the action of changing the clustering options.
	 * 
	 * @see javax.swing.event.EventListenerList
	 * 
	 */
	class ChangeOptionsListener implements ActionListener
	{

		/**
		 * Method to modify the status of a number of different options following a change in the options.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// The radio buttons are not in a ButtonGroup, so this listener keeps exactly one of
			// them selected by hand. It also enables only the options that the chosen method uses.
			if (e.getSource() == ClusteringToolsPanel.this.agglomHierRadioButton)
			{
				// The number of groups is only used by k-means and fuzzy k-means.
				ClusteringToolsPanel.this.nosGroupsLabel.setEnabled(false);
				ClusteringToolsPanel.this.nosGroupsSpinner.setEnabled(false);
				ClusteringToolsPanel.this.agglomHierRadioButton.setSelected(true);
				ClusteringToolsPanel.this.kMeansRadioButton.setSelected(false);
				ClusteringToolsPanel.this.linkageLabel.setEnabled(true);
				ClusteringToolsPanel.this.linkageComboBox.setEnabled(true);
				ClusteringToolsPanel.this.fuzzyKMeansRadioButton.setSelected(false);
				ClusteringToolsPanel.this.fuzzinessLabel.setEnabled(false);
				ClusteringToolsPanel.this.fuzzinessSpinner.setEnabled(false);
			}
			else if (e.getSource() == ClusteringToolsPanel.this.kMeansRadioButton)
			{
				// Linkage only applies to hierarchical clustering, so it is disabled here.
				ClusteringToolsPanel.this.nosGroupsLabel.setEnabled(true);
				ClusteringToolsPanel.this.nosGroupsSpinner.setEnabled(true);
				ClusteringToolsPanel.this.agglomHierRadioButton.setSelected(false);
				ClusteringToolsPanel.this.linkageLabel.setEnabled(false);
				ClusteringToolsPanel.this.linkageComboBox.setEnabled(false);
				ClusteringToolsPanel.this.kMeansRadioButton.setSelected(true);
				ClusteringToolsPanel.this.fuzzyKMeansRadioButton.setSelected(false);
				ClusteringToolsPanel.this.fuzzinessLabel.setEnabled(false);
				ClusteringToolsPanel.this.fuzzinessSpinner.setEnabled(false);
			}
			else if (e.getSource() == ClusteringToolsPanel.this.fuzzyKMeansRadioButton)
			{
				ClusteringToolsPanel.this.nosGroupsLabel.setEnabled(true);
				ClusteringToolsPanel.this.nosGroupsSpinner.setEnabled(true);
				ClusteringToolsPanel.this.agglomHierRadioButton.setSelected(false);
				ClusteringToolsPanel.this.kMeansRadioButton.setSelected(false);
				ClusteringToolsPanel.this.linkageLabel.setEnabled(false);
				ClusteringToolsPanel.this.linkageComboBox.setEnabled(false);
				ClusteringToolsPanel.this.fuzzyKMeansRadioButton.setSelected(true);
				// Fuzziness is only passed on by fuzzy k-means.
				ClusteringToolsPanel.this.fuzzinessSpinner.setEnabled(true);
				ClusteringToolsPanel.this.fuzzinessLabel.setEnabled(true);
			}
		}
	}
	
	
	
	
	/**
	 * ActionListener for the action selecting/deselecting if the cluster should be saved.
	 * 
	 * @see javax.swing.event.EventListenerList
	 * 
	 */
	class SaveClustersListener implements ActionListener
	{

		/**
		 * Method to modify the status of a number of different options following a change in the options.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// The name field is only read when the checkbox is selected, so it is disabled
			// otherwise.
			if (ClusteringToolsPanel.this.saveClusterCheckBox.isSelected())
			{
				ClusteringToolsPanel.this.clustersNameLabel.setEnabled(true);
				ClusteringToolsPanel.this.clustersNameField.setEnabled(true);
			}
			else
			{
				ClusteringToolsPanel.this.clustersNameLabel.setEnabled(false);
				ClusteringToolsPanel.this.clustersNameField.setEnabled(false);
			}
		}
	}
	
	
	
	
	/**
	 * Detects when the user has altered the variable list selection in order
	 * to make appropriate changes to the distance method combo box.
	 *
	 */
	public class VariableListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			Object[] objs = ClusteringToolsPanel.this.variableJList.getSelectedValues();
			if (objs.length == 0)
			{
				ClusteringToolsPanel.this.clusterButton.setEnabled(false);
			}
			else
			{
				ClusteringToolsPanel.this.clusterButton.setEnabled(true);
			}
			// This starts as true, so it is still true when nothing is selected. It only becomes
			// false if some selected variable is not binary.
			boolean currentlyAllBoolean = true;
			for (int i=0; i<objs.length;i++)
			{
				String currVariable = (String)objs[i];
				VariableMetaData metaData = ClusteringToolsPanel.this.traceisUI.getDataTable().getMetaData(currVariable);
				// getMetaData must return non-null for every name in the list. The list is built
				// from VariableUtil.getNumericVariables, so each name should exist in the data
				// table.
				if (! metaData.getIsBinary())
					currentlyAllBoolean = false;
			}
			// The distance list is rebuilt only when the selection crosses between all-binary and
			// not-all-binary. Rebuilding on every change would throw away the user's chosen
			// distance. An empty selection counts as all-boolean, because the loop never clears
			// the flag.
			if (currentlyAllBoolean != ClusteringToolsPanel.this.allBooleanVariables)
			{
				if (currentlyAllBoolean) // If now all boolean, add in the options for the boolean similarity matrices coefficients
				{
					// Set the distanceComboBox options
					ClusteringToolsPanel.this.distanceComboBox.removeAllItems();
					for (int j=0; j<ClusteringToolsPanel.this.booleanDistanceList.length; j++)
						ClusteringToolsPanel.this.distanceComboBox.addItem(ClusteringToolsPanel.this.booleanDistanceList[j]);
				}
				else // Need to be non-boolean item list
				{
					ClusteringToolsPanel.this.distanceComboBox.removeAllItems();
					for (int j=0; j<ClusteringToolsPanel.this.nonBooleanDistanceList.length; j++)
						ClusteringToolsPanel.this.distanceComboBox.addItem(ClusteringToolsPanel.this.nonBooleanDistanceList[j]);
				}
				// The panel starts with allBooleanVariables false and the non-boolean distance
				// list. These two must stay in step, or the first switch to all-boolean would
				// never be detected.
				ClusteringToolsPanel.this.allBooleanVariables = currentlyAllBoolean;
			}
		}
	}
	
	
			
	/**
	 * Inner class specifying a panel that should be placed on a JFrame to indicate the 
	 * progress of the clustering
	 */
	class ProgressBarPanel extends JPanel
	{
		public ProgressBarPanel()
		{
			this.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30,30,10,10);
			c.fill = GridBagConstraints.HORIZONTAL;
			ClusteringToolsPanel.this.progressBar = new JProgressBar(0,100);
			ClusteringToolsPanel.this.progressBar.setValue(0);
			ClusteringToolsPanel.this.progressBar.setStringPainted(true);
			this.add(ClusteringToolsPanel.this.progressBar, c);
			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30,10,10,30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel only asks the clustering object to stop. The window closes later,
					// when the timer sees that getIsClustering() has become false.
					ClusteringToolsPanel.this.clustering.stop();
				}
			});
			this.add(cancelButton, c);
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10,30,30,30);
			ClusteringToolsPanel.this.status = new JLabel("Clustering...");
			this.add(ClusteringToolsPanel.this.status, c);
			
			// Periodically refresh the progress bar and close it once clustering has finished
			ClusteringToolsPanel.this.timer = new Timer(100, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Polling runs on the event thread, so Swing components are updated safely
					// here even though the clustering itself runs on a worker thread.
					ClusteringToolsPanel.this.progressBar.setValue(ClusteringToolsPanel.this.clustering.getprogressPercent());
					ClusteringToolsPanel.this.status.setText(ClusteringToolsPanel.this.clustering.getProgressStatus());
					if (!ClusteringToolsPanel.this.clustering.getIsClustering())
					{
						ClusteringToolsPanel.this.timer.stop();
						ClusteringToolsPanel.this.clusterButton.setEnabled(true);
						ClusteringToolsPanel.this.groupingPanel.setCursor(null);
						ClusteringToolsPanel.this.progressBarFrame.setVisible(false);
					}
				}
			});
		}
	}
	
	
	
	/**
   *  Sub class to deal with the clustering calculations in a seperate thread.
   */
  public class ClusteringThread extends Thread
  {
    /**
     *  Mehtod to run subsequent to calling this.start()
     */
    public void run()
    {
    	// Get an array of descriptor labels indicating which variables should be included in the clustering.
			Object[] descriptorListObjects = ClusteringToolsPanel.this.variableJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];
			for (int i = 0; i < descriptorListObjects.length; i++)
			{
				Object obj = descriptorListObjects[i];
				descriptorList[i] = (String) obj;
			}
			
			String similarityType = (String)ClusteringToolsPanel.this.distanceComboBox.getSelectedItem();
			
			boolean saveCluster = ClusteringToolsPanel.this.saveClusterCheckBox.isSelected();
			String clusterName = null;
			// clusterName is only read when saving is selected. Otherwise it stays null.
			if (saveCluster)
				clusterName = ClusteringToolsPanel.this.clustersNameField.getText();

			
			// Agglomerative hierarchical clustering
			if (ClusteringToolsPanel.this.agglomHierRadioButton.isSelected())
			{
				String linkageRule = (String)ClusteringToolsPanel.this.linkageComboBox.getSelectedItem();
				ClusteringToolsPanel.this.clustering.agglomerativeHierarchical(descriptorList, similarityType, linkageRule);
				// Hierarchical results always pass true as the second argument, no matter what the
				// save checkbox says. clusterName is still null when the checkbox is not selected.
				ClusteringToolsPanel.this.groupingPanel.updateClusteringDisplay(ClusteringToolsPanel.this.clustering, true, clusterName);
			}
			else if (ClusteringToolsPanel.this.kMeansRadioButton.isSelected()) // k-means clustering
			{
				// With an integer start value and step, the spinner model returns Integer, so this
				// cast holds.
				Integer nosGroups = (Integer)ClusteringToolsPanel.this.nosGroupsSpinner.getValue();
				ClusteringToolsPanel.this.clustering.kMeansClustering(nosGroups, descriptorList, similarityType);
				ClusteringToolsPanel.this.groupingPanel.updateClusteringDisplay(ClusteringToolsPanel.this.clustering, saveCluster, clusterName);
			}
			else if (ClusteringToolsPanel.this.fuzzyKMeansRadioButton.isSelected())
			{
				Integer nosGroups = (Integer)ClusteringToolsPanel.this.nosGroupsSpinner.getValue();
				Double fuzziness = (Double)ClusteringToolsPanel.this.fuzzinessSpinner.getValue();
				ClusteringToolsPanel.this.clustering.fuzzyKMeansClustering(nosGroups, descriptorList, similarityType, fuzziness);
				ClusteringToolsPanel.this.groupingPanel.updateClusteringDisplay(ClusteringToolsPanel.this.clustering, saveCluster, clusterName);
			}
			
			// This is called from the worker thread, not the event thread. The progress timer also
			// re-enables the button when clustering ends.
			ClusteringToolsPanel.this.clusterButton.setEnabled(true);
			// This is set after every run, whichever method was used, and even if the run was
			// cancelled.
			ClusteringToolsPanel.this.traceisUI.setpreventDeleteFlag(true);
    }
  }
  
  
  
  /**
	 * Inner class used to capture the action of the user pressing the cluster button.
	 * Shows a progress bar frame and starts the clustering in a separate thread.
	 */
	class DisplayListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)	
		{
			// If agglomerative hierarchical clustering and greater than the maximum number of accepted
			// observations, stop and alert
			if ((ClusteringToolsPanel.this.agglomHierRadioButton.isSelected()) && (ClusteringToolsPanel.this.traceisUI.getDataTable().getIndex().length > HIERARCHICAL_LIMIT))
				JOptionPane.showMessageDialog(ClusteringToolsPanel.this.traceisUI.getTraceisFrame(), 
						"Unable to perform a hierarchical clustering with greater than " + HIERARCHICAL_LIMIT + " observations");
			else
			{
				
				// Create the progress bar frame
				ClusteringToolsPanel.this.progressBarFrame = new JFrame("Clustering progress");
				JPanel progressBarPanel = new ProgressBarPanel();
		    progressBarPanel.setOpaque(true); //content panes must be opaque
		    ClusteringToolsPanel.this.progressBarFrame.setContentPane(progressBarPanel);
		    ClusteringToolsPanel.this.progressBarFrame.pack();
		    
		    // Centre the progress bar frame
		    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		    int screenWidth = screen.width;
		    int screenHeight = screen.height;
		    Dimension window = ClusteringToolsPanel.this.progressBarFrame.getSize();
		    int windowWidth = window.width;
		    int windowHeight = window.height;
		    // This centres the frame on screen. For example, a 1280x1024 screen and a 300x120
		    // frame give x=490 and y=452.
		    int x = screenWidth/2 - windowWidth/2;
		    int y = screenHeight/2 - windowHeight/2;
		    ClusteringToolsPanel.this.progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
		    
				ClusteringToolsPanel.this.clusterButton.setEnabled(false);
				ClusteringToolsPanel.this.progressBarFrame.setVisible(true);
				ClusteringToolsPanel.this.groupingPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// A fresh Clustering object is made for every run. The progress timer was already
				// created inside the ProgressBarPanel constructor above, and both the timer and
				// the cancel button read this field, so it must be assigned before the timer
				// starts.
				ClusteringToolsPanel.this.clustering = new Clustering(ClusteringToolsPanel.this.traceisUI);
				// Create a new thread to deal with the clustering calculations
				ClusteringThread clusteringThread = new ClusteringThread();				
				clusteringThread.start();
				// The timer polls every 100 ms on the Swing event thread. It reads progress from
				// the clustering object that the worker thread is updating, and it hides the
				// frame, restores the cursor and re-enables the button once getIsClustering()
				// returns false.
				ClusteringToolsPanel.this.timer.start();
			}
		}
	}
  
  
  
	public static void main(String[] args)
	{
	}

}
