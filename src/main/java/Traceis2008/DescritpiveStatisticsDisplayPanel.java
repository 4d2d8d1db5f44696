package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Table of the descriptive statistics of one numeric variable: the statistics as rows, one column
 * for each of all, the selected and the not-selected observations. Prints itself on one page.
 */
public class DescritpiveStatisticsDisplayPanel extends JPanel implements Printable {
	TraceisUI traceisUI = null;

	public DescritpiveStatisticsDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}

	public void printDescriptive() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage());
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Rebuilds the table for the ticked groups. A null variable shows nothing; an empty group
	 * shows a count of 0 and blanks.
	 */
	public void update(String selectedVariable, boolean statsOfAll, boolean statsOfSelected, boolean statsOfNotSelected) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());
		if (selectedVariable == null) return;

		String[] groups = {"All observations", "Selected observations", "Observations not selected"};
		boolean[] shown = {statsOfAll, statsOfSelected, statsOfNotSelected};
		String[] statistics = {"Count", "Mean", "Median", "Mode", "Minimum", "Maximum", "Sum", "Variance", "Standard deviation"};
		BitSet selected = traceisUI.getDataTable().getSelectedItems();

		addHeaderCellSpacer(0, 0);
		addHeaderCell("Descriptive statistics", 0, 1);
		addCell(selectedVariable, 1, 1, 3);
		addHeaderCell("", 0, 2);
		for (int i = 0; i < statistics.length; i++)
			addHeaderCell(statistics[i], 0, 3 + i);

		int column = 1;
		for (int g = 0; g < groups.length; g++) {
			if (!shown[g]) continue;
			// group 0 is every row, group 1 the rows in the selection, group 2 the rows outside it
			double[] v = ANOVA.getGroupValues(traceisUI.getDataTable(), selectedVariable, g == 0 ? null : selected, g == 1);
			addHeaderCell(groups[g], column, 2);
			addCell("" + v.length, column, 3);
			for (int i = 1; i < statistics.length; i++)
				addCell(v.length == 0 ? "" : VariableUtil.significantFigures(statistic(i, v)), column, 3 + i);
			column++;
		}
	}

	// the statistic of the given row of the table
	double statistic(int row, double[] v) {
		switch (row) {
		case 1: return StatisticsCalculations.mean(v);
		case 2: return StatisticsCalculations.median(v);
		case 3: return StatisticsCalculations.mode(v);
		case 4: return StatisticsCalculations.minimum(v);
		case 5: return StatisticsCalculations.maximum(v);
		case 6: return StatisticsCalculations.sum(v);
		case 7: return StatisticsCalculations.variance(v);
		default: return StatisticsCalculations.standardDeviation(v);
		}
	}

	public int print(Graphics g, PageFormat format, int pagenum) {
		// One page: the panel is scaled down to fit the width, then the height, and centred.
		if (pagenum > 0) return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		Dimension size = getSize();
		double pageWidth = format.getImageableWidth();
		double pageHeight = format.getImageableHeight();
		if (size.width > pageWidth) {
			double factor = pageWidth / size.width;
			g2.scale(factor, factor);
			pageWidth /= factor;
			pageHeight /= factor;
		}
		if (size.height > pageHeight) {
			double factor = pageHeight / size.height;
			g2.scale(factor, factor);
			pageWidth /= factor;
			pageHeight /= factor;
		}
		g2.translate((pageWidth - size.width) / 2, (pageHeight - size.height) / 2);
		g2.setClip(0, 0, size.width, size.height);
		paint(g);
		return Printable.PAGE_EXISTS;
	}

	// adds a cell to the display for the calculation
	public void addCell(String name, int gridx, int gridy) {
		addCell(name, gridx, gridy, 1);
	}

	public void addCell(String name, int gridx, int gridy, int width) {
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		JLabel label = new JLabel("  " + name + "  ");

		c.weighty = 0.1; c.weightx = 0.1; c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
		c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH;
		c.gridwidth = width;
		add(panel, c);
	}

	public void addHeaderCell(String name, int gridx, int gridy) {
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(traceisUI.getHeadingBackgroundColor());
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		JLabel label = new JLabel("  " + name + "  ");
		label.setForeground(traceisUI.getHeadingTextColor());
		c.weighty = 0.1; c.weightx = 0.1; c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
		c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH;
		add(panel, c);
	}

	public void addHeaderCellSpacer(int gridx, int gridy) {
		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		// A 25 pixel high gap between table sections, 1 pixel wide so it does not widen its column.
		panel.setPreferredSize(new Dimension(1, 25));
		c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH;
		add(panel, c);
	}
}
