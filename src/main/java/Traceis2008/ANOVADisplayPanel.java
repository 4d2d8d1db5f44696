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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Result of a one-way ANOVA: each group's n, mean and variance, the table of degrees of freedom,
 * sums of squares, mean squares, F and its p-value between groups, within groups and in total,
 * and the conclusion at 5%. Prints itself on one page.
 */
public class ANOVADisplayPanel extends JPanel implements Printable {
	TraceisUI traceisUI = null;

	public ANOVADisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}

	public void printAnova() {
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

	public void update(ANOVA anova) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		addHeaderCellSpacer(0, 0);
		addHeaderCell("One-way ANOVA", 0, 1);
		addCell(anova.getResponseName() + " by " + anova.getFactorName(), 1, 1, 5);

		// group summary
		addHeaderCell(anova.getFactorName(), 0, 2);
		addHeaderCell("n", 1, 2);
		addHeaderCell("Mean", 2, 2);
		addHeaderCell("Variance", 3, 2);
		String[] groups = anova.getGroupNames();
		for (int g = 0; g < groups.length; g++) {
			addHeaderCell(groups[g], 0, 3 + g);
			addCell("" + anova.getGroupCounts()[g], 1, 3 + g);
			addCell(VariableUtil.significantFigures(anova.getGroupMeans()[g]), 2, 3 + g);
			addCell(VariableUtil.significantFigures(anova.getGroupVariances()[g]), 3, 3 + g);
		}

		// ANOVA table, as in LinearRegressionDisplayPanel
		int row = 3 + groups.length;
		addHeaderCellSpacer(0, row);
		addHeaderCell("ANOVA", 0, row + 1);
		addHeaderCell("", 0, row + 2);
		addHeaderCell("df", 1, row + 2);
		addHeaderCell("SS", 2, row + 2);
		addHeaderCell("MS", 3, row + 2);
		addHeaderCell("F", 4, row + 2);
		addHeaderCell("p-value", 5, row + 2);

		addHeaderCell("Between groups", 0, row + 3);
		addCell("" + anova.getDFBetween(), 1, row + 3);
		addCell(VariableUtil.significantFigures(anova.getSumSquareBetween()), 2, row + 3);
		addCell(VariableUtil.significantFigures(anova.getMeanSquareBetween()), 3, row + 3);
		addCell(VariableUtil.significantFigures(anova.getFTest()), 4, row + 3);
		addCell(VariableUtil.significantFigures(anova.getPValue()), 5, row + 3);

		addHeaderCell("Within groups", 0, row + 4);
		addCell("" + anova.getDFWithin(), 1, row + 4);
		addCell(VariableUtil.significantFigures(anova.getSumSquareWithin()), 2, row + 4);
		addCell(VariableUtil.significantFigures(anova.getMeanSquareWithin()), 3, row + 4);

		addHeaderCell("Total", 0, row + 5);
		addCell("" + anova.getDFTotal(), 1, row + 5);
		addCell(VariableUtil.significantFigures(anova.getSumSquareTotal()), 2, row + 5);

		addHeaderCellSpacer(0, row + 6);
		addHeaderCell("Conclusion", 0, row + 7);
		addCell(anova.getConclusion(), 1, row + 7, 5);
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
