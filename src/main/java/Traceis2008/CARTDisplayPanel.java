/*
 * Shows a decision tree model as a grid of bordered label cells, with names in column 0 and values
 * in column 1 spanning five columns, followed by a cross validation panel built from the tree's
 * cross-validated prediction. displayCART rebuilds the whole grid each time it is called, and
 * updateSelectedItems passes selection changes on to the cross validation panel once a tree has
 * been shown. printCART opens the print dialog, and the printer job then calls print, which scales
 * and centers the panel on a single page.
 */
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

public class CARTDisplayPanel extends JPanel implements Printable {

    /**
     * Replaced by each displayCART call and null until the first one.
     */
    CrossValidationPanel crossValidationPanel = null;

    /**
     * Stays null until displayCART runs, so updateSelectedItems uses it to tell whether
     * crossValidationPanel exists.
     */
    DecisionTree tree = null;

    TraceisUI traceisUI = null;

    public CARTDisplayPanel(TraceisUI traceisUI) {
        this.traceisUI = traceisUI;
        setBackground(Color.WHITE);
    }

    /**
     * Prints the CART output table after showing the print dialog.
     */
    public void printCART() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // Printing callbacks from this job come to this panel's print method.
        job.setPrintable(this, job.defaultPage());
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                System.out.println(e);
            }
        }
    }

    // ////////////////////////////////////////////////////////
    // Printing

    public int print(Graphics g, PageFormat format, int pagenum) {
        // The panel always fits on one page, so only page index 0 exists.
        if (pagenum > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin to the top left of the printable area so that drawing keeps within the
        // page margins.
        g2.translate(format.getImageableX(), format.getImageableY());

        Dimension size = getSize();

        double pageWidth = format.getImageableWidth();
        double pageHeight = format.getImageableHeight();
        if (size.width > pageWidth) {
            // For a panel 800 wide and a page 400 wide, the factor is 0.5, and pageWidth and
            // pageHeight are doubled so they are measured in unscaled panel units.
            double factor = pageWidth / size.width;
            g2.scale(factor, factor);
            pageWidth /= factor;
            pageHeight /= factor;
        }
        if (size.height > pageHeight) {
            // Runs after any width scaling, so the two factors multiply, and the height is checked
            // against the already converted page height.
            double factor = pageHeight / size.height;
            g2.scale(factor, factor);
            pageWidth /= factor;
            pageHeight /= factor;
        }

        // Centers the panel in the page space that is left over, and the offset is zero along any
        // axis that was scaled to fit.
        g2.translate((pageWidth - size.width) / 2, (pageHeight - size.height) / 2);
        g2.setClip(0, 0, size.width, size.height);
        // g2 is the same object as g, so paint draws with the translation, scale and clip set
        // above.
        paint(g);

        return Printable.PAGE_EXISTS;
    }

    // /////////////////////////////////////////////////////////////////////
    /**
     * Displays a summary of the decision tree model in a grid bag layout,
     * followed by the cross validation panel for the tree's response.
     */
    public void displayCART(DecisionTree tree) {
        this.tree = tree;

        // Delete the current display
        removeAll();
        repaint();
        int currY = 0;

        setBackground(Color.WHITE);
        setLayout(new GridBagLayout());

        // Used only to place the cross validation panel, because each add helper builds its own
        // constraints.
        GridBagConstraints c = new GridBagConstraints();

        // Make a spacer cell at the top of the display
        addHeaderCellSpacer(0, 0);

        // Add the header cells for the summary rows
        addHeaderCell("Classification/regression Tree Model Sumary", 0, 1);

        addHeaderCell("Independent variables", 0, 2);
        addHeaderCell("Response", 0, 3);
        addHeaderCell("Minimum node size", 0, 4);

        // Joins the names with ", " and no trailing separator, so an empty list gives an empty
        // string.
        String allDescriptors = "";
        String[] descriptorList = tree.getDescriptorList();
        for (int i = 0; i < descriptorList.length; i++) {
            allDescriptors += descriptorList[i];
            if (i != descriptorList.length - 1) {
                allDescriptors += ", ";
            }
        }

        // Value cells sit in rows 2 to 4 beside their headers, while the title row 1 has no value
        // cell.
        addCell(allDescriptors, 1, 2, 5);
        addCell(tree.getResponseName(), 1, 3, 5);
        addCell("" + tree.getMinNodeSize(), 1, 4, 5);

        crossValidationPanel = new CrossValidationPanel(traceisUI, tree.getResponseName(), tree
                .getCrossValidatedPrediction());
        c.gridx = 0;
        // Row 6 puts the panel below the summary, and a width of 6 spans the name column plus the
        // five value columns.
        c.gridy = 6;
        c.gridwidth = 6;
        c.anchor = GridBagConstraints.WEST;
        add(crossValidationPanel, c);

    }

    /**
     * Updates the cross validation panel after the selected items have
     * changed.
     */
    public void updateSelectedItems() {
        // Without this check a call made before displayCART would dereference a null
        // crossValidationPanel.
        if (tree != null) {
            crossValidationPanel.updateSelectedItems();
        }
    }

    /**
     * Pads the label with two spaces and puts it in a white bordered panel. The outer fill of BOTH
     * stretches cells in a column to equal width so their borders meet. The constraints object can
     * be reused after the inner add because GridBagLayout copies constraints when a component is
     * added.
     */
    public void addCell(String name, int gridx, int gridy) {
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
        JLabel label = new JLabel("  " + name + "  ");
        c.weighty = .1;
        c.weightx = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
    }

    /**
     * Works like the three-argument addCell, but also sets gridwidth so one cell can span several
     * columns.
     */
    public void addCell(String name, int gridx, int gridy, int width) {
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
        JLabel label = new JLabel("  " + name + "  ");
        c.weighty = .1;
        c.weightx = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = width;
        this.add(panel, c);
    }

    /**
     * Works like addCell, but uses the heading background and text colors.
     */
    public void addHeaderCell(String name, int gridx, int gridy) {
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(traceisUI.getHeadingBackgroundColor());
        panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
        JLabel label = new JLabel("  " + name + "  ");
        label.setForeground(traceisUI.getHeadingTextColor());
        c.weighty = .1;
        c.weightx = .1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(label, c);

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
    }

    /**
     * Adds an empty cell with no border and a preferred height of 25 to leave a gap above the
     * header rows.
     */
    public void addHeaderCellSpacer(int gridx, int gridy) {
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(1, 25));
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        this.add(panel, c);
    }

    public static void main(String[] args) {

    }

}
