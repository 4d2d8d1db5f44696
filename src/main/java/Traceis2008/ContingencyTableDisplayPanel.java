package Traceis2008;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a calculated ContingencyTable as counts: one row per x-axis value (e.g. the actual
 * response), one column per y-axis value (the prediction), with row, column and grand totals.
 * Pressing a count selects its observations; the counts whose observations equal the selection
 * are highlighted.
 */
public class ContingencyTableDisplayPanel extends JPanel {

	ContingencyTable contingencyTable = null;	//calculated table shown
	JTextField[][] countFields = null;		//[x value][y value], the last row and column hold the totals
	BitSet[][] populations = null;			//observations of each count field, keyed by index[j]

	TraceisUI traceisUI = null;

	public ContingencyTableDisplayPanel(ContingencyTable contingencyTable, TraceisUI traceisUI) {
		this.contingencyTable = contingencyTable;
		this.traceisUI = traceisUI;

		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
	}

	/**
	 * Builds the grid: the y-axis name over the y values (columns from 2), the x-axis name beside
	 * the x values (rows from 2), the counts, then the totals.
	 */
	public void update() {

		removeAll();

		Vector xValues = contingencyTable.getXAxisValues();
		Vector yValues = contingencyTable.getYAxisValues();
		BitSet[] xPopulation = contingencyTable.getXAxisPopulation();
		BitSet[] yPopulation = contingencyTable.getYAxisPopulation();
		BitSet[][] intersection = contingencyTable.getIntersectionPopulation();
		int nosX = xValues.size();
		int nosY = yValues.size();

		countFields = new JTextField[nosX+1][nosY+1];
		populations = new BitSet[nosX+1][nosY+1];
		BitSet all = new BitSet();
		for (int i = 0; i < nosX; i++) {
			for (int j = 0; j < nosY; j++) {
				populations[i][j] = intersection[i][j];
			}
			populations[i][nosY] = xPopulation[i];
			all.or(xPopulation[i]);
		}
		for (int j = 0; j < nosY; j++) {
			populations[nosX][j] = yPopulation[j];
		}
		populations[nosX][nosY] = all;

		addHeaderCell(contingencyTable.getYAxis(), 2, 0, nosY+1, 1);
		addHeaderCell(contingencyTable.getXAxis(), 0, 2, 1, nosX+1);
		for (int j = 0; j < nosY; j++) {
			addHeaderCell((String)yValues.elementAt(j), 2+j, 1, 1, 1);
		}
		addHeaderCell("Total", 2+nosY, 1, 1, 1);
		for (int i = 0; i < nosX; i++) {
			addHeaderCell((String)xValues.elementAt(i), 1, 2+i, 1, 1);
		}
		addHeaderCell("Total", 1, 2+nosX, 1, 1);

		GridBagConstraints c = new GridBagConstraints();
		for (int i = 0; i <= nosX; i++) {
			for (int j = 0; j <= nosY; j++) {
				countFields[i][j] = new JTextField(populations[i][j].cardinality() + "", 4);
				countFields[i][j].addMouseListener(new FieldsListener());
				countFields[i][j].setEditable(false);
				countFields[i][j].setBackground(traceisUI.getStandardAreaColor());
				countFields[i][j].setForeground(traceisUI.getStandardTextColor());

				c.gridx = 2+j;
				c.gridy = 2+i;
				c.insets = new Insets(0,0,0,0);
				c.gridheight = 1;
				c.gridwidth = 1;
				c.weighty = 0;
				c.fill = GridBagConstraints.HORIZONTAL;
				add(countFields[i][j], c);
			}
		}

		updateSelectedItems();
	}

	/**
	 * Highlights the counts whose observations equal the current selection exactly.
	 */
	public void updateSelectedItems() {
		if (countFields != null) {
			BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
			for (int i = 0; i < countFields.length; i++) {
				for (int j = 0; j < countFields[i].length; j++) {
					if (!selectedItems.isEmpty() && selectedItems.equals(populations[i][j])) {
						countFields[i][j].setBackground(traceisUI.getSelectedAreaColor());
						countFields[i][j].setForeground(traceisUI.getSelectedTextColor());
					}
					else {
						countFields[i][j].setBackground(traceisUI.getStandardAreaColor());
						countFields[i][j].setForeground(traceisUI.getStandardTextColor());
					}
				}
			}
		}
	}

	public void addHeaderCell(String name, int gridx, int gridy, int gridwidth, int gridheight) {
		JPanel currPanel = new JPanel();
		currPanel.setBackground(traceisUI.getHeadingBackgroundColor());
		currPanel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		JLabel label = new JLabel(name);
		label.setForeground(traceisUI.getHeadingTextColor());
		currPanel.add(label);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.insets = new Insets(0,0,0,0);
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		add(currPanel, c);
	}

	class FieldsListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Selects the observations of the pressed count; updateSelectedItems then highlights it.
		 */
		public void mousePressed(MouseEvent e) {
			for (int i = 0; i < countFields.length; i++) {
				for (int j = 0; j < countFields[i].length; j++) {
					if (countFields[i][j] == e.getComponent()) {
						traceisUI.updateSelectedItems((BitSet)populations[i][j].clone());
					}
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
		}
	}
}
