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
 * Result of a HypothesisTest: the test, its hypotheses, each sample's n, mean and standard
 * deviation, then t, degrees of freedom, the two-sided p-value, the critical value at the chosen
 * significance level and the conclusion. Prints itself on one page.
 */
public class HypothesisTestDisplayPanel extends JPanel implements Printable {
	TraceisUI traceisUI = null;

	public HypothesisTestDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}

	public void printHypothesisTest() {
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

	public void update(HypothesisTest test) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		addHeaderCellSpacer(0, 0);
		addHeaderCell("Hypothesis test", 0, 1);
		addCell(test.getTestName(), 1, 1, 3);
		addHeaderCell("Null hypothesis (H0)", 0, 2);
		addCell(test.getNullHypothesis(), 1, 2, 3);
		addHeaderCell("Alternative hypothesis (H1)", 0, 3);
		addCell(test.getAlternativeHypothesis(), 1, 3, 3);

		addHeaderCellSpacer(0, 4);
		addHeaderCell("", 0, 5);
		addHeaderCell("n", 1, 5);
		addHeaderCell("Mean", 2, 5);
		addHeaderCell("Standard deviation", 3, 5);
		String[] samples = test.getSampleNames();
		for (int i = 0; i < samples.length; i++) {
			addHeaderCell(samples[i], 0, 6 + i);
			addCell("" + test.getCounts()[i], 1, 6 + i);
			addCell(VariableUtil.significantFigures(test.getMeans()[i]), 2, 6 + i);
			addCell(VariableUtil.significantFigures(test.getStandardDeviations()[i]), 3, 6 + i);
		}

		int row = 6 + samples.length;
		addHeaderCellSpacer(0, row);
		String[] names = {"t", "Degrees of freedom", "p-value (two-sided)", "Significance level", "Critical value (two-sided)", "Conclusion"};
		String[] values = {VariableUtil.significantFigures(test.getT()), "" + test.getDF(),
				VariableUtil.significantFigures(test.getPValue()), VariableUtil.significantFigures(test.getAlpha()),
				VariableUtil.significantFigures(test.getCriticalValue()), test.getConclusion()};
		for (int i = 0; i < names.length; i++) {
			addHeaderCell(names[i], 0, row + 1 + i);
			addCell(values[i], 1, row + 1 + i, 3);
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
