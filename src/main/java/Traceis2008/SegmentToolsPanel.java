/*
 * Swing panel that picks a subset of the observations currently in the data table and then either
 * removes all other observations or adds a 0/1 variable marking the subset. The subset is chosen
 * either at random or by a k-means run on user-selected numeric variables. update() builds the
 * controls, and the listeners keep the variable list, name field and Segment button enabled in
 * step with the chosen options. Pressing Segment opens a progress frame, creates a fresh
 * Clustering, starts a SegmentationThread to compute observationsToDelete, and starts a Swing
 * timer that polls progress. The volatile observationsToDelete is the handoff between the worker
 * thread and the timer: null means no result yet, and the timer applies the chosen action once it
 * is set and clustering reports it is not running.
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
import java.util.BitSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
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

public class SegmentToolsPanel extends JPanel {

  // Segment options
  static String REMOVE_OBSERVATIONS = "Remove obserservations";
  /**
   * Both option strings serve as the combo box items and as the values the listeners compare with
   * equals, so the displayed text and the comparison text must stay identical.
   */
  static String GENERATE_DUMMY_VARIABLE = "Generate dummy variable";
  JSpinner nosObservationsSpinner = null; // The number of observations in the subset
  JRadioButton randomRadioButton = null; // Choose the observations randomly
  JRadioButton diverseRadioButton = null; // Choose the observations based on diversity (cluster analysis)
  JList variableJList = null;
  JScrollPane listScroller = null;
  JComboBox segmentOptionsComboBox = null;
  JLabel segmentNameLabel = null;
  JTextField segmentNameField = null;
  JButton segmentButton = null;
  /**
   * Written once per run by SegmentationThread and read by the timer on the event thread; volatile
   * so the timer sees the finished set, and reset to null before each run.
   */
  volatile BitSet observationsToDelete = null;

  // Progress Bar frame
  JFrame progressBarFrame = null;
  JProgressBar progressBar = null;
  JLabel status = null;
  Timer timer = null;
  /**
   * Replaced on every Segment press; the worker thread, the cancel button and the polling timer
   * all use whichever instance is current.
   */
  Clustering clustering = null;

  // Structural components
  TraceisUI traceisUI = null;
  TraceisPreparationPanel traceisPreparationPanel = null;
  SegmentToolsPanel segmentPanel = null;

  /**
   * Only sets the background and layout; the controls and the fields the listeners depend on are
   * created by update(), so update() must run before the panel is used.
   */
  public SegmentToolsPanel(TraceisPreparationPanel prepPanel) {
    traceisUI = prepPanel.getTraceisUI();
    traceisPreparationPanel = prepPanel;
    segmentPanel = this;
    setBackground(traceisUI.getDefaultToolsPanelBackground());
    setLayout(new GridBagLayout());
  }

  /**
   * Clears and rebuilds every control from the current data table, so earlier spinner, radio, list
   * and name choices are lost on each call.
   */
  public void update() {

    removeAll();

    GridBagConstraints c = new GridBagConstraints();

    // Nos of observations
    JLabel nosObsLabel = new JLabel("Select the number of observations: ");
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0; // No extra vertical space
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(10, 2, 2, 10); // Insets
    add(nosObsLabel, c);

    // The spinner range follows the observations in the table's index, not its full observation
    // count.
    int nosObservations = traceisUI.getDataTable().getIndex().length;

    SpinnerNumberModel spinnerModel = null;
    // The default is half the observations, truncated: 7 observations gives (int) 3.5 = 3, within
    // the range 1 to 7. With one observation or none the model is fixed at 1.
    if (nosObservations > 1) {
      spinnerModel = new SpinnerNumberModel((int) (nosObservations * 0.5), 1, nosObservations, 1);
    } else {
      spinnerModel = new SpinnerNumberModel(1, 1, 1, 1);
    }

    nosObservationsSpinner = new JSpinner(spinnerModel);
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(10, 2, 2, 10); // Insets
    add(nosObservationsSpinner, c);

    // Selection criteria
    JLabel selectionCriteriaLabel = new JLabel("Observation selection criteria: ");
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0; // No extra vertical space
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 2;
    c.insets = new Insets(10, 2, 2, 10); // Insets
    add(selectionCriteriaLabel, c);

    // Random selection
    randomRadioButton = new JRadioButton("Random");
    randomRadioButton.addActionListener(new ChangeOptionsListener());
    randomRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
    // Random starts selected, which matches the variable list being disabled below and the Segment
    // button being enabled.
    randomRadioButton.setSelected(true);
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(5, 10, 2, 10); // Insets
    add(randomRadioButton, c);

    // Diverse selection
    diverseRadioButton = new JRadioButton("Diverse");
    diverseRadioButton.addActionListener(new ChangeOptionsListener());
    diverseRadioButton.setBackground(traceisUI.getDefaultToolsPanelBackground());
    diverseRadioButton.setSelected(false);
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 4;
    c.insets = new Insets(2, 10, 2, 10); // Insets
    add(diverseRadioButton, c);

    // The variable for variable selection
    JLabel variableSelectionLabel = new JLabel("Select variables: ");
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0; // No extra vertical space
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 5;
    c.insets = new Insets(10, 20, 2, 10); // Insets
    add(variableSelectionLabel, c);

    // Build variable list
    String[] variableList = VariableUtil.getNumericVariables(traceisUI.getDataTable());
    variableJList = new JList(variableList);
    variableJList.addListSelectionListener(new VariableListSelectionListener());
    variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    variableJList.setVisibleRowCount(-1);
    // The variable list only matters for diverse selection, so it stays disabled until Diverse is
    // chosen.
    variableJList.setEnabled(false);
    listScroller = new JScrollPane(variableJList);
    listScroller.setPreferredSize(new Dimension(180, 130));
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 6;
    c.insets = new Insets(2, 20, 10, 5); // Insets
    add(listScroller, c);

    // Segment options
    JLabel selectionOptionLabel = new JLabel("Select how to create subset: ");
    c.anchor = GridBagConstraints.WEST;
    c.weighty = 0; // No extra vertical space
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 7;
    c.insets = new Insets(10, 2, 2, 10); // Insets
    add(selectionOptionLabel, c);

    // The first entry is the initial selection, which is why the name label and field start
    // disabled.
    String[] segmentOptions = {REMOVE_OBSERVATIONS, GENERATE_DUMMY_VARIABLE};
    segmentOptionsComboBox = new JComboBox(segmentOptions);
    segmentOptionsComboBox.addActionListener(new SegmentOptionsActionListener());
    c.gridwidth = 2; // 2 columns wide
    c.gridx = 0;
    c.gridy = 8;
    c.insets = new Insets(10, 20, 2, 10); // Insets
    add(segmentOptionsComboBox, c);

    // Name
    segmentNameLabel = new JLabel("Name: ");
    segmentNameLabel.setEnabled(false);
    c.gridwidth = 1; // 1 column wide
    c.gridx = 0;
    c.gridy = 9;
    c.insets = new Insets(6, 20, 0, 5); // Insets
    add(segmentNameLabel, c);

    // The field text becomes the name of the dummy variable when that option is applied.
    segmentNameField = new JTextField("Subset", 10);
    segmentNameField.setEnabled(false);
    c.gridwidth = 1; // 1 column wide
    c.gridx = 1;
    c.gridy = 9;
    c.insets = new Insets(6, 0, 0, 10); // Insets
    add(segmentNameField, c);

    // Segment button
    segmentButton = new JButton("Segment");
    segmentButton.addActionListener(new SegmentListener());
    c.gridwidth = 1; // 1 column wide
    c.gridx = 1;
    c.gridy = 10;
    c.insets = new Insets(20, 40, 2, 10); // Insets
    add(segmentButton, c);

    // Bottom filler
    JPanel bottomFiller = new JPanel();
    bottomFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
    bottomFiller.setPreferredSize(new Dimension(10, 10));
    c.gridx = 0;
    c.gridy = 11;
    // The filler takes all extra vertical space so the controls stay packed at the top of the
    // panel.
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridwidth = 1; // 1 column wide
    add(bottomFiller, c);

    // Needed after removeAll and the adds so the layout is recomputed for the new components.
    validate();
  }

  /**
   * Enables the name field when a dummy variable is to be generated
   */
  class SegmentOptionsActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      String optionSelected = (String) segmentOptionsComboBox.getSelectedItem();
      // Any other item leaves the enabled state unchanged; only the dummy-variable option needs a
      // name.
      if (optionSelected.equals(REMOVE_OBSERVATIONS)) {
        segmentNameLabel.setEnabled(false);
        segmentNameField.setEnabled(false);
      } else if (optionSelected.equals(GENERATE_DUMMY_VARIABLE)) {
        segmentNameLabel.setEnabled(true);
        segmentNameField.setEnabled(true);
      }
    }
  }

  /**
   * Switches between random and diverse selection
   */
  class ChangeOptionsListener implements ActionListener {

    /**
     * The two radio buttons are not grouped, so this listener enforces that exactly one is
     * selected. In diverse mode Segment is enabled only if some variable is already selected.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == randomRadioButton) {
        randomRadioButton.setSelected(true);
        diverseRadioButton.setSelected(false);
        variableJList.setEnabled(false);
        segmentButton.setEnabled(true);
      } else if (e.getSource() == diverseRadioButton) {
        diverseRadioButton.setSelected(true);
        randomRadioButton.setSelected(false);
        variableJList.setEnabled(true);

        if (variableJList.getSelectedValues().length > 0) {
          segmentButton.setEnabled(true);
        } else {
          segmentButton.setEnabled(false);
        }

      }
    }
  }

  /**
   * Class ListSelectionListener Enables the segment button when variables are selected
   */
  public class VariableListSelectionListener implements ListSelectionListener {

    /**
     * Keeps Segment disabled while no variable is selected; in random mode the list is disabled,
     * so the user cannot change its selection.
     */
    public void valueChanged(ListSelectionEvent e) {
      Object[] objs = variableJList.getSelectedValues();
      if (objs.length == 0) {
        segmentButton.setEnabled(false);
      } else {
        segmentButton.setEnabled(true);
      }
    }
  }

  /*****************************************************************************
   * ************************** ProgressBar **********************************
   ***************************************************************************** */
  /**
   * Inner class ProgressBarPanel
   */
  class ProgressBarPanel extends JPanel {

    /**
     * Assigns the outer progressBar, status and timer fields, so each Segment press replaces the
     * timer with one bound to the new frame.
     */
    public ProgressBarPanel() {
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // Progressbar
      c.gridx = 0;
      c.gridy = 0;
      c.insets = new Insets(30, 30, 10, 10); // Insets
      c.fill = GridBagConstraints.HORIZONTAL;

      progressBar = new JProgressBar(0, 100);
      progressBar.setValue(0);
      progressBar.setStringPainted(true);

      add(progressBar, c);

      // Cancel button
      c.fill = GridBagConstraints.NONE;
      c.gridx = 1;
      c.gridy = 0;
      c.insets = new Insets(30, 10, 10, 30); // Insets

      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
          // Asks the current clustering run to stop; the polling timer still decides when the
          // frame closes.
          clustering.stop();
        }
      });

      add(cancelButton, c);

      // Status
      c.gridx = 0;
      c.gridy = 1;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(10, 30, 30, 30); // Insets

      // Create labels
      status = new JLabel("Clustering...");

      add(status, c);

      // Create a timer.
      timer = new Timer(100, new ActionListener() {

      // Runs on the event thread every 100 ms, copying clustering progress into the bar and label
      // before checking whether the result is ready.
      public void actionPerformed(ActionEvent e) {
          progressBar.setValue(clustering.getprogressPercent());
          status.setText(clustering.getProgressStatus());
          boolean isImporting = clustering.getIsClustering();
          // When clustering reports that it is idle and the result has been built, the timer stops
          // and the selected action is applied once.
          if (!isImporting && observationsToDelete != null) {
            // Stopped first so the remove or dummy-variable action is applied only once per run.
            timer.stop();

            // Clustering has stopped
            // Show cursor
            segmentButton.setEnabled(true);
            // A null cursor makes the panel inherit its parent's cursor again, undoing the wait
            // cursor set when Segment was pressed.
            traceisPreparationPanel.setCursor(null);

            progressBarFrame.setVisible(false);

            if (observationsToDelete != null) {
              // Remove observations
              System.out.println("### Remove observations");

              String removeOption = (String) segmentOptionsComboBox.getSelectedItem();
              // The option is read when the result arrives, not when Segment was pressed, so
              // changing the combo box during a run changes what is applied.
              if (removeOption.equals(REMOVE_OBSERVATIONS)) {
                // A subset should be selected
                traceisUI.removeSelectedItems(observationsToDelete);

                // Update the dataTable
                traceisUI.updateDataTable();
              } // Generate a new dummy variable
              else if (removeOption.equals(GENERATE_DUMMY_VARIABLE)) {
                // Add a new variable to the dataset
                int[] index = traceisUI.getDataTable().getIndex();
                // One entry per indexed observation: with index [2, 5, 7] and bit 5 set in
                // observationsToDelete, the values are "1", "0", "1".
                String[] newVariable = new String[index.length];
                for (int i = 0; i < index.length; i++) {
                  // The new variable is "1" for observations not set in observationsToDelete and
                  // "0" for all others. It has one entry for each observation left in the table.
                  if (observationsToDelete.get(index[i])) {
                    newVariable[i] = "0";
                  } else {
                    newVariable[i] = "1";
                  }
                }
                String newVariableName = segmentNameField.getText();
                // The variable is added under the current field text and the table view is then
                // refreshed.
                traceisUI.getDataTable().addVariable(newVariableName, newVariable);
                traceisUI.updateDataTable();
              }
            }
          }
        }
      });
    }
  }

  /*****************************************************************************
   * ************************** Inner class SegmentationThread *****************
   ***************************************************************************** */
  public class SegmentationThread extends Thread {

    /**
     * Builds the set of observations to keep, then its complement, and publishes only the finished
     * complement.
     */
    public void run() {

      // Get the number of observations in the subset
      Integer nosObservations = (Integer) nosObservationsSpinner.getValue();


      // Get the observations to remove

      BitSet selectedObservations = new BitSet(traceisUI.getDataTable().getNosObservations());
      selectedObservations.clear();

      if (randomRadioButton.isSelected()) {
        // Randomly choose the observations
        int[] index = traceisUI.getDataTable().getIndex();
        boolean allChosen = false;
        // Repeated draws of the same position just set the same bit again, so the loop continues
        // until the number of distinct chosen observations equals the spinner value. The spinner
        // maximum equals index.length, so the target never exceeds the positions available.
        while (!allChosen) {
          int randomIndex = DataUtil.normalizedRandomInt(0, index.length - 1);
          selectedObservations.set(index[randomIndex]);
          if (selectedObservations.cardinality() == nosObservations) {
            allChosen = true;
          }
        }
      } else {
        // Get the selected variables
        Object[] descriptorListObjects = variableJList.getSelectedValues();
        // The list is built from a String array, so the casts hold. These names are passed to
        // k-means with the spinner value and Euclidean similarity, and the central observations it
        // returns replace the empty set.
        String[] descriptorList = new String[descriptorListObjects.length];
        for (int i = 0; i < descriptorListObjects.length; i++) {
          Object obj = descriptorListObjects[i];
          descriptorList[i] = (String) obj;
        }

        // The similarity type
        String similarityType = "Euclidean";

        // Make a cluster analysis run
        clustering.kMeansClustering(nosObservations, descriptorList, similarityType);

        // Extract the central observations
        selectedObservations = clustering.calculateCentralObservations();

        // Enable the segment button
        segmentButton.setEnabled(true);
      }

      // From the selected observations build the observations to delete
      BitSet toDelete = new BitSet(traceisUI.getDataTable().getNosObservations());

      // The complement covers every observation number up to getNosObservations, not just indexed
      // ones. With 10 observations and kept set {1, 4}, bits 0, 2, 3 and 5 to 9 are set.
      for (int i = 0; i < traceisUI.getDataTable().getNosObservations(); i++) {
        if (!selectedObservations.get(i)) {
          toDelete.set(i);
        }
      }
      // Assigned only after the loop so the timer never sees a half-built set; this write is what
      // ends the polling.
      observationsToDelete = toDelete;
    }
  }

  /**
   * Inner class SegmentListener
   */
  class SegmentListener implements ActionListener {

    /**
     * The order matters: the frame is built first because its panel creates the timer;
     * observationsToDelete is cleared so an old result cannot trigger the timer; Clustering exists
     * before the thread and timer use it; and the timer starts last.
     */
    public void actionPerformed(ActionEvent e) {
      // Show the progressbar frame
      progressBarFrame = new JFrame("Segmentation progress");

      JPanel progressBarPanel = new ProgressBarPanel();
      progressBarPanel.setOpaque(true);

      progressBarFrame.setContentPane(progressBarPanel);
      progressBarFrame.pack();
      // Calculate frame size
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      int screenWidth = screen.width;
      int screenHeight = screen.height;
      Dimension window = progressBarFrame.getSize();
      int windowWidth = window.width;
      int windowHeight = window.height;
      // Centres the packed frame: a 1920 by 1080 screen with a 400 by 150 frame gives x = 760 and
      // y = 465.
      int x = (screenWidth / 2) - (windowWidth / 2);
      int y = (screenHeight / 2) - (windowHeight / 2);
      progressBarFrame.setBounds(x, y, windowWidth, windowHeight);

      progressBarFrame.setVisible(true);

      // Set cursor
      traceisPreparationPanel.setCursor(
        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


      // Disabled so a second run cannot start while this one is active; the timer enables it again
      // when the result is applied.
      segmentButton.setEnabled(false);
      observationsToDelete = null;

      // Create a new instance of clustering
      clustering = new Clustering(traceisUI);

      SegmentationThread segmentationThread = new SegmentationThread();
      segmentationThread.start();

      timer.start();
    }
  }

  public static void main(String[] args) {
  }
}
