/*
 * Holds the controls for setting up a PCA: a list of numeric variables, a spinner for the number
 * of factors, rotate and scores checkboxes, and a Display button. Display opens a progress window,
 * creates a fresh PCA and runs it on a PCAThread. Meanwhile a Swing Timer polls the PCA's progress
 * and closes the window once processing stops. The thread hands the result to the preparation
 * panel and writes any score vectors back into the data table as PC-n columns. The fields are
 * shared across these inner classes, and the progress panel must be built before the timer starts,
 * because that panel's constructor creates the timer.
 */
package Traceis2008;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tools panel for running a PCA on the variables the user selects from the data table.
 */
public class PCAToolsPanel extends JPanel{

	JList variableJList = null;
	JScrollPane listScroller = null;
	JSpinner nosFactorsSpinner = null;
	JCheckBox rotateFactorsCheckBox = null;
	JCheckBox generateScoresCheckBox = null;
	JButton displayButton = null;
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	/**
	 * Created by ProgressBarPanel; it is null until Display is first pressed. The selection
	 * listener checks it so that Display is not re-enabled while a run is in progress.
	 */
	Timer timer = null;
	/**
	 * Replaced with a new instance on each Display press; the thread, the timer and the Cancel
	 * button all use this field.
	 */
	PCA pca = null;
	TraceisUI traceisUI = null;
	
	TraceisPreparationPanel prepPanel = null;
	PCAToolsPanel pcaToolsPanel = null;
	
	
	public PCAToolsPanel(TraceisPreparationPanel prepPanel) {
		this.traceisUI = prepPanel.getTraceisUI();
		this.prepPanel = prepPanel;
		this.pcaToolsPanel = this;
		
        this.setBackground(traceisUI.getDefaultToolsPanelBackground());
        this.setLayout(new GridBagLayout());
	}
	
	/**
	 * Rebuilds every control from the current data table, so components made by earlier calls are
	 * discarded; the listeners and PCAThread expect this to have run at least once.
	 */
	public void update(){
		System.out.println("Updating PCA Tools panel");
		
		this.removeAll();
		
        GridBagConstraints c = new GridBagConstraints();
		
		//Select variable label
        JLabel selectVariableLabel = new JLabel("Select variables: ");
		c.anchor = GridBagConstraints.WEST;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10,10,2,10);
        this.add(selectVariableLabel,c);
        
        //Variable list
        String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
        // The list holds only the numeric variables, as Strings, so PCAThread can cast each
        // selected value to String.
        this.variableJList = new JList(variableList);
        this.variableJList.addListSelectionListener(new VariableListSelectionListener());
        this.variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.variableJList.setVisibleRowCount(-1);
        
        //Variable list scroll bars
        this.listScroller = new JScrollPane(this.variableJList);
        this.listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2,5,10,5);
        this.add(this.listScroller,c);
        
        //Nos. Factors label
        JLabel nosFactorsLabel = new JLabel("Number of Factors: ");
        c.insets = new Insets(5,5,5,5);
        c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
        this.add(nosFactorsLabel,c);
        
        //Nos. Factors spinner
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(Math.max(variableList.length, 1), 1, Math.max(variableList.length, 1), 1);
		// The value and maximum are at least 1, because SpinnerNumberModel needs minimum ≤ value ≤
		// maximum. Example: with no numeric variables the range is 1 to 1; with 4 variables the
		// spinner starts at 4.
		this.nosFactorsSpinner = new JSpinner(spinnerModel);
		c.gridx = 1;
		c.gridy = 2;
        this.add(this.nosFactorsSpinner,c);
        
        //Rotate factors checkbox
        this.rotateFactorsCheckBox = new JCheckBox("Rotate factors");
        this.rotateFactorsCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
        this.rotateFactorsCheckBox.setSelected(false);
        c.insets = new Insets(5,5,5,5);
        c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 3;
        this.add(this.rotateFactorsCheckBox,c);
        
        //Generate scores checkbox
        this.generateScoresCheckBox = new JCheckBox("Generate scores");
        this.generateScoresCheckBox.setBackground(traceisUI.getDefaultToolsPanelBackground());
        this.generateScoresCheckBox.setSelected(false);
        c.insets = new Insets(5,5,5,5);
        c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 4;
        this.add(this.generateScoresCheckBox,c);
        
        //Display button
        this.displayButton = new JButton("Display");
        // Display stays disabled until the selection listener sees at least one selected variable.
        this.displayButton.setEnabled(false);
        this.displayButton.addActionListener(new DisplayListener());
		c.gridx = 1;
		c.gridy = 5;
		c.insets = new Insets(20,20,20,20);
		c.anchor = GridBagConstraints.EAST;
        this.add(this.displayButton,c);
        
        // The weighty of 1.0 on this filler at row 14 takes up the extra height, so the controls
        // stay at the top.
        JPanel tempFiller = new JPanel();
        tempFiller.setPreferredSize(new Dimension(10,200));
        tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
        c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 14;
		c.weighty = 1.0;
		this.add(tempFiller,c);

	}
	
	
    /**
     * Keeps Display in step with the selection: it is disabled when nothing is selected and
     * enabled only while no timer is running, so a run in progress keeps it off.
     */
    public class VariableListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {

        	Object[] objs = PCAToolsPanel.this.variableJList.getSelectedValues();
        	if (objs.length == 0){
        		PCAToolsPanel.this.displayButton.setEnabled(false);
        	} else if (PCAToolsPanel.this.timer == null || !PCAToolsPanel.this.timer.isRunning()) {
        		PCAToolsPanel.this.displayButton.setEnabled(true);
        	}
        	// The factor count follows the number of selected variables; selecting 3 variables
        	// sets the spinner to 3.
        	PCAToolsPanel.this.nosFactorsSpinner.setValue(new Integer(objs.length));
        }
    }
    
    /**
     * Content of the progress window. Besides laying out the widgets, its constructor assigns the
     * outer progressBar, status and timer fields.
     */
    class ProgressBarPanel extends JPanel{
    	public ProgressBarPanel(){

            this.setLayout(new GridBagLayout());
    		//Add components using GridbagCOnstraints
            GridBagConstraints c = new GridBagConstraints();
    		
    		//Add progress bar
    		c.gridx = 0;
    		c.gridy = 0;
			c.insets = new Insets(30,30,10,10);
			c.fill = GridBagConstraints.HORIZONTAL;
    		PCAToolsPanel.this.progressBar = new JProgressBar(0, 100);
			PCAToolsPanel.this.progressBar.setValue(0);
			PCAToolsPanel.this.progressBar.setStringPainted(true);
    		this.add(PCAToolsPanel.this.progressBar, c);
    		
    		c.fill = GridBagConstraints.NONE;
    		c.gridx = 1;
    		c.gridy = 0;
			c.insets = new Insets(30,10,10,30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Only asks the PCA to stop; the timer still closes the window, once
					// getIsProcessing reports false.
					PCAToolsPanel.this.pca.stop();
				}
				
			});
    		this.add(cancelButton, c);
    		
    		c.gridx = 0;
    		c.gridy = 1;
    		c.gridwidth = 2;
    		c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(10,30,30,30);
			PCAToolsPanel.this.status = new JLabel("Clustering...");
    		this.add(PCAToolsPanel.this.status, c);
    		
    		
    		// Runs every 100 ms on the Swing event thread, copying the PCA's percent and status
    		// text into the window.
    		PCAToolsPanel.this.timer = new Timer(100, new ActionListener()  {
    			
                public void actionPerformed(ActionEvent e) {
                	PCAToolsPanel.this.progressBar.setValue(PCAToolsPanel.this.pca.getprogressPercent());
                	PCAToolsPanel.this.status.setText(PCAToolsPanel.this.pca.getProgressStatus());
                	// When processing has ended, the timer stops, Display is re-enabled, the wait
                	// cursor is cleared and the window is hidden.
                	if (!PCAToolsPanel.this.pca.getIsProcessing()){
                		PCAToolsPanel.this.timer.stop();
                		PCAToolsPanel.this.displayButton.setEnabled(true);
                        PCAToolsPanel.this.prepPanel.setCursor(null);
                        PCAToolsPanel.this.progressBarFrame.setVisible(false);
                	}
                    
                }         
      		  
            });

    		
    	}
    }
    
    /**
     * Background worker: it reads the options, runs calculatePCA, and then pushes the result to
     * the preparation panel and the data table.
     */
    public class PCAThread extends Thread {

        public PCAThread () {

        }

        public void run () {

    		//Get options
            Object[] descriptorListObjects = PCAToolsPanel.this.variableJList.getSelectedValues();
            // The selected values are copied into a String[] because calculatePCA takes variable
            // names in that form.
            String[] descriptorList = new String[descriptorListObjects.length];
            for (int i = 0; i < descriptorListObjects.length; i ++){
            	Object obj = descriptorListObjects[i];
            	descriptorList[i] = (String) obj;
            }
            // The spinner's SpinnerNumberModel holds Integer values, so this cast matches the
            // model built in update.
            Integer nosFactors = (Integer)(PCAToolsPanel.this.nosFactorsSpinner.getValue());
            boolean rotate = PCAToolsPanel.this.rotateFactorsCheckBox.isSelected();
            boolean scores = PCAToolsPanel.this.generateScoresCheckBox.isSelected();
        	
    		//Perform PCA
        	PCAToolsPanel.this.pca.calculatePCA(
        			descriptorList,
        			nosFactors,
        			rotate,
        			scores);
                        
        	//Update PCA display panel
        	PCAToolsPanel.this.prepPanel.updatePCA(PCAToolsPanel.this.pca);
        	
            
            //Add unrotated scores variables to variable table if scores exist
            if (PCAToolsPanel.this.pca.getPCAScores() != null){
            	
            	//Delete previous variables
            	for (int i=0; i < 1000; i++){
            		// Removes any PC-1 to PC-1000 columns left by an earlier run before the new
            		// scores are added, so the names do not clash.
            		if (PCAToolsPanel.this.variableAlreadyExists("PC-"+(i+1))){
            			PCAToolsPanel.this.traceisUI.getDataTable().removeVariable("PC-"+(i+1));
            		}
            	}
            	
    			Vector pcaScores = PCAToolsPanel.this.pca.getPCAScores();
    			
    			//Add variables
    			for (int i=0; i < pcaScores.size(); i++){
    				// Each element of the scores Vector becomes one column, named PC-1, PC-2 and
    				// so on in Vector order.
    				String[] currScore = (String[])pcaScores.elementAt(i);
    				PCAToolsPanel.this.traceisUI.getDataTable().addVariable("PC-"+(i+1), currScore);
    			}
    		
            }
            
            //Add rotated scores variables to variable table if scores exist
            if (PCAToolsPanel.this.pca.getRotatedPCAScores() != null){
            	
            	//Delete previous variables
            	for (int i=0; i < 1000; i++){
            		// The same clear-then-add step for rotated scores, using the "(rot)" suffix so
            		// these columns stay apart from the unrotated ones.
            		if (PCAToolsPanel.this.variableAlreadyExists("PC-"+(i+1)+"(rot)")){
            			PCAToolsPanel.this.traceisUI.getDataTable().removeVariable("PC-"+(i+1)+"(rot)");
            		}
            	}
            	Vector pcaScores = PCAToolsPanel.this.pca.getRotatedPCAScores();
    			
    			//Add variables
    			for (int i=0; i < pcaScores.size(); i++){
    				String[] currScore = (String[])pcaScores.elementAt(i);
    				PCAToolsPanel.this.traceisUI.getDataTable().addVariable("PC-"+(i+1)+"(rot)", currScore);
    			}
    		
            }
            
            //Repaint data table
            PCAToolsPanel.this.traceisUI.updateDataTable();
            // Display is re-enabled here as well as by the timer, whichever of the two runs first.
            PCAToolsPanel.this.displayButton.setEnabled(true);
        }

    }
    
    /**
     * Linear scan of the data table headers for an exact, case-sensitive match. It does not stop
     * at the first hit, and it returns false when the table has no headers.
     */
    public boolean variableAlreadyExists(String variableName){
    	
    	boolean nameExists = false;
    	String[] existingHeaderNames = this.traceisUI.getDataTable().getHeaderArray();
    	for (int i=0; i < existingHeaderNames.length; i++){
    		if (existingHeaderNames[i].equals(variableName)){
    			nameExists = true;
    		}
    	}
    	
		return nameExists;
    }

	
	/**
	 * Starts a run: it disables Display, builds and centres the progress window, shows the wait
	 * cursor, then creates the PCA before starting the thread and the timer, because both read the
	 * pca field.
	 */
	class DisplayListener implements ActionListener {
		
        public void actionPerformed(ActionEvent e) {

        	PCAToolsPanel.this.displayButton.setEnabled(false);

        	//Set up progress bar frame
        	PCAToolsPanel.this.progressBarFrame = new JFrame("PCA progress");
            JPanel progressBarPanel = new ProgressBarPanel();
            progressBarPanel.setOpaque(true);
            PCAToolsPanel.this.progressBarFrame.setContentPane(progressBarPanel);
            PCAToolsPanel.this.progressBarFrame.pack();
            
          //Centre frame
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int screenWidth = (int)(screen.width);
            int screenHeight = (int)(screen.height);
            Dimension window = PCAToolsPanel.this.progressBarFrame.getSize();
            int windowWidth = (int)(window.width);
            int windowHeight = (int)(window.height);
            // Example: a 1920×1080 screen and a 400×150 window give x = 760 and y = 465.
            int x = (screenWidth / 2) - (windowWidth / 2);
            int y = (screenHeight / 2) - (windowHeight / 2);
            PCAToolsPanel.this.progressBarFrame.setBounds(x, y, windowWidth, windowHeight);
            
            //Display progress bar frame
            PCAToolsPanel.this.progressBarFrame.setVisible(true);
            
            PCAToolsPanel.this.prepPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            PCAToolsPanel.this.pca = new PCA(traceisUI);
            PCAThread pcaThread = new PCAThread();
            pcaThread.start();
            // The timer exists here only because the ProgressBarPanel built above created it.
            PCAToolsPanel.this.timer.start();

        }
		
    }
	
	public static void main(String[] args) {

		
		
	}
}
