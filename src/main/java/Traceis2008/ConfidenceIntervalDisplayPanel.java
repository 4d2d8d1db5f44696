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
 * Confidence intervals of the mean of a numeric variable at 90, 95 or 99%, for all observations or
 * for each value of a grouping variable: n, mean, standard deviation, standard error, the critical
 * value of Student's t with n - 1 degrees of freedom, and the bounds. Prints itself on one page.
 */
public class ConfidenceIntervalDisplayPanel extends JPanel implements Printable {
	TraceisUI traceisUI = null;

	public ConfidenceIntervalDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}

	public void printConfidenceInterval() {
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
	 * The level arrives as its label ("95%"); a null grouping variable gives one interval over
	 * every row, otherwise one per group value in ContingencyTable order.
	 */
	public void update(String targetVariable, String confidenceLevel, String groupingVariable) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		double alpha = (100 - Double.parseDouble(confidenceLevel.replace("%", ""))) / 100;
		String[] names = {"All observations"};
		BitSet[] populations = {null};
		if (groupingVariable != null) {
			ContingencyTable groups = new ContingencyTable(groupingVariable, groupingVariable, traceisUI);
			groups.calculateTable(true);
			populations = groups.getXAxisPopulation();
			names = new String[populations.length];
			for (int g = 0; g < names.length; g++)
				names[g] = groupingVariable + " = " + groups.getXAxisValues().elementAt(g);
		}

		String[] columns = {"n", "Mean", "Standard deviation", "Standard error", "Critical t (n - 1 df)", "Lower bound", "Upper bound"};
		addHeaderCellSpacer(0, 0);
		addHeaderCell("Confidence interval", 0, 1);
		addCell(confidenceLevel + " interval of the mean of " + targetVariable, 1, 1, columns.length);
		addHeaderCell("", 0, 2);
		for (int i = 0; i < columns.length; i++)
			addHeaderCell(columns[i], 1 + i, 2);

		for (int g = 0; g < names.length; g++) {
			double[] v = ANOVA.getGroupValues(traceisUI.getDataTable(), targetVariable, populations[g], true);
			double mean = StatisticsCalculations.mean(v);
			double sd = StatisticsCalculations.standardDeviation(v);
			double se = sd / Math.sqrt(v.length);
			double t = traceisUI.getStatisticalTables().getCriticalTValue(v.length - 1, alpha);
			double[] results = {v.length, mean, sd, se, t, mean - t * se, mean + t * se};
			addHeaderCell(names[g], 0, 3 + g);
			for (int i = 0; i < results.length; i++)
				addCell(VariableUtil.significantFigures(results[i]), 1 + i, 3 + g);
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
