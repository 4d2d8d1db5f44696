/*
 * Builds a tools panel where the user picks independent variables, a response column and a minimum
 * node size, then grows a decision tree from them. Pressing Display opens a centered progress
 * window, starts a background thread that creates a DecisionTree and runs generateTree, and starts
 * a Swing timer that polls the tree's progress every 100 ms. The thread, the timer and the Cancel
 * button all reach the same DecisionTree through a shared field. The progress bar, status label
 * and timer fields are replaced each time a progress panel is built. update() must run before any
 * listener fires, because it creates the list, combo box, spinner and button that the listeners
 * read.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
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

public class DecisionTreeToolsPanel extends JPanel {

	/**
	 * Each of these control fields is reassigned by every update() call, so the listeners read the
	 * controls from the latest rebuild.
	 */
	JList variableJList = null;
	JScrollPane listScroller = null;
	JComboBox responseComboBox = null;
	JSpinner minimumNodeSizeSpinner = null;
	JButton displayButton = null;

	/**
	 * Progress window state, set by DisplayActionListener and ProgressBarPanel and read by the
	 * timer callback.
	 */
	JFrame progressBarFrame = null;
	JProgressBar progressBar = null;
	JLabel status = null;
	Timer timer = null;
	/**
	 * Tree from the most recent run, assigned inside DecisionTreeThread.run; the Display guard,
	 * the Cancel button and the timer all read it.
	 */
	DecisionTree decisionTree = null;

	TraceisUI traceisUI = null;
	TraceisGroupingPanel traceisGroupingPanel = null;

	DecisionTreeToolsPanel decisionTreeToolsPanel = null;

	// constructor
	public DecisionTreeToolsPanel(TraceisGroupingPanel groupingPanel) {

		traceisUI = groupingPanel.getTraceisUI();
		traceisGroupingPanel = groupingPanel;

		decisionTreeToolsPanel = this;

		this.setBackground(traceisUI.getDefaultToolsPanelBackground());

		this.setLayout(new GridBagLayout());
	}

	public void update() {

		// Clears the old controls first, so repeated calls rebuild the panel instead of adding a
		// second copy of each control.
		this.removeAll();
		// One constraints object is reused for every component, so any field not reset before an
		// add keeps its earlier value.
		GridBagConstraints c = new GridBagConstraints();

		// select independent variables label
		JLabel selectVariableLabel = new JLabel("Independent variables: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(selectVariableLabel, c);

		// variable list box
		String[] variableList = VariableUtil
				.getDelimeteredVariables(traceisUI.getDataTable());
		variableJList = new JList(variableList);
		variableJList
				.addListSelectionListener(new DecisionTreeToolsPanel.VariableListSelectionListener());
		// Several variables can be chosen at once; each becomes one entry of the descriptor array
		// passed to generateTree.
		variableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		variableJList.setVisibleRowCount(-1);
		listScroller = new JScrollPane(variableJList);
		listScroller.setPreferredSize(new Dimension(210, 130));
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(2, 5, 10, 5);
		this.add(listScroller, c);

		// response label
		JLabel responseLabel = new JLabel("Response: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(10, 10, 2, 10);
		this.add(responseLabel, c);

		// response combo box
		String[] responseList = traceisUI.getDataTable().getHeaderArray();
		// Every header in the data table is offered as the response, unlike the list above, which
		// holds only the variables VariableUtil returns.
		responseComboBox = new JComboBox(responseList);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10, 5, 2, 5);
		this.add(responseComboBox, c);

		// minimum node size label
		JLabel minimumSizeLabel = new JLabel("Minimum node size: ");
		c.anchor = GridBagConstraints.LINE_START;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		// Rows 3 and 5 are left empty; GridBagLayout gives empty rows no height, so they add no
		// gap.
		c.gridy = 4;
		c.insets = new Insets(10, 10, 10, 10);
		this.add(minimumSizeLabel, c);

		// minimum node size spinner
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(5, 1, 9999, 1);
		minimumNodeSizeSpinner = new JSpinner(spinnerModel);
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(10, 5, 10, 5);
		this.add(minimumNodeSizeSpinner, c);

		// display tree button
		displayButton = new JButton("Display");
		// Stays disabled until the selection listener sees at least one variable chosen.
		displayButton.setEnabled(false);
		displayButton
				.addActionListener(new DecisionTreeToolsPanel.DisplayActionListener());
		c.anchor = GridBagConstraints.LINE_END;
		c.gridwidth = 1;
		c.gridx = 1;
		c.gridy = 6;
		c.insets = new Insets(10, 10, 10, 10);
		this.add(displayButton, c);

		// temp small panel which takes up extra space
		JPanel tempFiller = new JPanel();
		tempFiller.setPreferredSize(new Dimension(10, 10));
		tempFiller.setBackground(traceisUI.getDefaultToolsPanelBackground());
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		// The filler is the only component with weighty 1, so it absorbs all spare height and
		// keeps the controls packed at the top.
		c.gridy = 20;
		c.weighty = 1;
		this.add(tempFiller, c);

	}

	// handles the event of when a user selects a column header name
	public class VariableListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {

			Object[] objs = variableJList.getSelectedValues();

			// Toggles Display on whether any variable is selected: an empty selection disables it,
			// and one or more selected variables enable it.
			if (objs.length == 0) {

				displayButton.setEnabled(false);

			} else {

				displayButton.setEnabled(true);

			}

		}
	}

	// handles creation of the JFrame which contains the progress bar to
	// indicate
	// decision tree progress
	class ProgressBarPanel extends JPanel {
		public ProgressBarPanel() {

			GridBagLayout gb = new GridBagLayout();
			this.setLayout(gb);
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(30, 30, 10, 10);
			c.fill = GridBagConstraints.HORIZONTAL;
			// Uses a 0 to 100 percent scale, which the timer fills from getProgressPercent.
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			this.add(progressBar, c);

			c.fill = GridBagConstraints.NONE;
			c.gridx = 1;
			c.gridy = 0;
			c.insets = new Insets(30, 10, 10, 30);
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only asks the running tree to stop; the window closes later, when the timer
					// sees that generation has ended.
					decisionTree.stop();
				}
			});
			this.add(cancelButton, c);

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.LINE_START;
			c.insets = new Insets(10, 30, 30, 30);
			status = new JLabel("Generating tree...");
			this.add(status, c);

			// Created stopped; DisplayActionListener starts it after launching the worker thread,
			// and it then fires on the Swing event thread every 100 ms.
			timer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					progressBar.setValue(decisionTree.getProgressPercent());
					// Long status text is cut to fit the label: a 40-character message shows its
					// first 30 characters plus "...", 33 in all, while a 34-character one is shown
					// whole.
					if (decisionTree.getProgressStatus().length() < 35) {
						status.setText(decisionTree.getProgressStatus());
					} else {
						status.setText(decisionTree.getProgressStatus()
								.substring(0, 30)
								+ "...");

					}

					// Once generation ends, the poll stops itself, re-enables Display, restores
					// the default cursor and hides the window; the tree display itself is updated
					// by the worker thread.
					if (decisionTree.getIsGeneratingTree() == false) {
						timer.stop();
						displayButton.setEnabled(true);
						traceisGroupingPanel.setCursor(null);
						progressBarFrame.setVisible(false);
					}

				}
			});

		}
	}

	// calls Decision Tree to generate the tree (runs as a separate thread)
	public class DecisionTreeThread extends Thread {
		public void run() {

			decisionTree = new DecisionTree(traceisUI);
			// JList returns Object[], so each selected entry is cast back to the String it was
			// built from.
			Object[] descriptorListObjects = variableJList.getSelectedValues();
			String[] descriptorList = new String[descriptorListObjects.length];
			for (int i = 0; i < descriptorListObjects.length; i++) {
				Object obj = descriptorListObjects[i];
				descriptorList[i] = (String) obj;
			}
			String response = (String) responseComboBox.getSelectedItem();
			Integer minimumNodeSizeInteger = (Integer) minimumNodeSizeSpinner.getValue();

			// Runs on this thread, so the display update and the lines after it happen only once
			// generateTree returns.
			decisionTree.generateTree(descriptorList, response, minimumNodeSizeInteger.intValue());
			traceisGroupingPanel.updateDecisionTreeDisplay(decisionTree);
			displayButton.setEnabled(true);
			traceisUI.setpreventDeleteFlag(true);

		}
	}

	// handles the display button click event
	class DisplayActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// A click while generation is running is ignored, so a second worker thread and
			// progress window are not started on top of it.
			if (decisionTree != null && decisionTree.getIsGeneratingTree()) {
				return;
			}
			// A finished run whose timer has not ticked yet is closed here, before the fields are
			// replaced.
			if (timer != null) {
				timer.stop();
				progressBarFrame.setVisible(false);
			}

			// A new progress frame and panel are made on every click that starts a run; building
			// the panel also replaces the shared progress bar, status label and timer fields.
			progressBarFrame = new JFrame("Decision tree progress");
			JPanel progressBarPanel = new ProgressBarPanel();

			progressBarPanel.setOpaque(true); // content panes must be opaque
			progressBarFrame.setContentPane(progressBarPanel);

			// display the frame
			progressBarFrame.pack();

			// make it so the frame appears in the center of the monitor
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			final int screenWidth = screen.width;
			final int screenHeight = screen.height;
			Dimension window = progressBarFrame.getSize();
			final int windowWidth = window.width;
			final int windowHeight = window.height;
			// Centers the frame: on a 1920x1080 screen, a 400x150 frame gets x = 960 - 200 = 760
			// and y = 540 - 75 = 465.
			int x = screenWidth / 2 - windowWidth / 2;
			int y = screenHeight / 2 - windowHeight / 2;

			progressBarFrame.setBounds(x, y, windowWidth, windowHeight); // this
			// centers
			// the
			// frame
			progressBarFrame.setVisible(true);
			traceisGroupingPanel.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Generation runs off the event thread so the timer can keep updating progress and
			// Cancel stays clickable.
			DecisionTreeThread decisionTreeThread = new DecisionTreeThread();
			decisionTreeThread.start();

			// This is the timer just built by the new ProgressBarPanel, so it polls the run that
			// was started above.
			timer.start();

		}

	}

	public static void main(String[] args) {

	}

}
