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
 * Result of a ChiSquare test of independence: the observed table with its totals, the expected
 * table, chi-square, degrees of freedom, the 5% critical value, the p-value and the conclusion.
 * Prints itself on one page.
 */
public class ChiSquareDisplayPanel extends JPanel implements Printable {
	TraceisUI traceisUI = null;

	public ChiSquareDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}

	public void printChiSquare() {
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
	 * Rows are the values of the first variable, columns those of the second.
	 */
	public void update(ChiSquare chiSquare) {
		removeAll();
		repaint();
		setLayout(new GridBagLayout());

		String[] rows = chiSquare.getValues1();
		String[] columns = chiSquare.getValues2();
		int width = columns.length + 1;
		addHeaderCellSpacer(0, 0);
		addHeaderCell("Chi-square test of independence", 0, 1);
		addCell(chiSquare.getVariable1Name() + " (rows) by " + chiSquare.getVariable2Name() + " (columns)", 1, 1, width);

		// observed counts with totals, then expected counts, each under its own heading
		for (int t = 0; t < 2; t++) {
			int top = 2 + t * (rows.length + 3);
			addHeaderCellSpacer(0, top);
			addHeaderCell(t == 0 ? "Observed" : "Expected", 0, top + 1);
			for (int j = 0; j < columns.length; j++)
				addHeaderCell(columns[j], 1 + j, top + 1);
			for (int i = 0; i < rows.length; i++) {
				addHeaderCell(rows[i], 0, top + 2 + i);
				for (int j = 0; j < columns.length; j++)
					addCell(t == 0 ? "" + chiSquare.getObservedTable()[i][j]
							: VariableUtil.significantFigures(chiSquare.getExpectedTable()[i][j]), 1 + j, top + 2 + i);
				if (t == 0) addCell("" + chiSquare.getCounts1()[i], width, top + 2 + i);
			}
			if (t == 0) {
				addHeaderCell("Total", width, top + 1);
				addHeaderCell("Total", 0, top + 2 + rows.length);
				for (int j = 0; j < columns.length; j++)
					addCell("" + chiSquare.getCounts2()[j], 1 + j, top + 2 + rows.length);
				addCell("" + chiSquare.getTotalCount(), width, top + 2 + rows.length);
			}
		}

		int df = (rows.length - 1) * (columns.length - 1);
		int row = 8 + 2 * rows.length;
		addHeaderCellSpacer(0, row - 1);
		String[] names = {"Chi-square", "Degrees of freedom", "Critical value (5%)", "p-value", "Conclusion"};
		String[] values = {VariableUtil.significantFigures(chiSquare.getChiSquare()), "" + df,
				VariableUtil.significantFigures(chiSquare.getCriticalChiSquare()),
				VariableUtil.significantFigures(traceisUI.getStatisticalTables().getPValueFromChiSquare(df, chiSquare.getChiSquare())),
				chiSquare.getConclusion()};
		for (int i = 0; i < names.length; i++) {
			addHeaderCell(names[i], 0, row + i);
			addCell(values[i], 1, row + i, width);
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
