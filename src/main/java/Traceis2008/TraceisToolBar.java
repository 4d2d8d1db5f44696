/*
 * Builds a fixed tool bar whose four buttons and zoom combo all report to the one actionPerformed.
 * That method tells them apart by event source and forwards each to the main window or one of its
 * panels; the zoom choice is also read back through getZoomLevel.
 */
package Traceis2008;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Tool bar of the main window: Open, Save table, Print and Copy, and the zoom selector that the
 * clustering display reads.
 */
public class TraceisToolBar extends JToolBar implements ActionListener {

	/**
	 * The order of this array is the order of the combo items, and the first, "100%", starts
	 * selected.
	 */
	public static String[] ZOOM_LEVELS = { "100%", "200%", "400%", "800%" };

	JButton openButton = new JButton("Open");
	JButton saveButton = new JButton("Save table");
	JButton printButton = new JButton("Print");
	JButton copyButton = new JButton("Copy");
	JComboBox zoomCombo = new JComboBox(ZOOM_LEVELS);

	TraceisUI traceisUI = null;		//traceis gui

	//constructor
	public TraceisToolBar(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setFloatable(false);

		add(openButton);
		add(saveButton);
		addSeparator();
		add(printButton);
		add(copyButton);
		addSeparator();
		add(new JLabel("Zoom "));
		// Capping the maximum at the preferred size keeps the tool bar's box layout from
		// stretching the combo over the spare width.
		zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());
		add(zoomCombo);

		openButton.addActionListener(this);
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		copyButton.addActionListener(this);
		zoomCombo.addActionListener(this);
	}

	/**
	 * Returns the zoom level chosen: "100%", "200%", "400%" or "800%".
	 */
	public String getZoomLevel() {
		return (String) zoomCombo.getSelectedItem();
	}

	public void actionPerformed(ActionEvent e) {
		// Sources are matched by identity. Open makes a new listener on the preparation panel and
		// hands it this same event.
		if (e.getSource() == openButton)
			traceisUI.preparationPanel.new FileOpenActionListener().actionPerformed(e);
		else if (e.getSource() == saveButton)
			traceisUI.saveTable();
		else if (e.getSource() == printButton)
			traceisUI.print();
		else if (e.getSource() == copyButton)
			traceisUI.copyToClipboard();
		else if (e.getSource() == zoomCombo)
			traceisUI.groupingPanel.updateZoom();
	}
}
