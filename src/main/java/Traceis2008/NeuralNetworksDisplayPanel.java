/*
 * Shows a trained neural network model as a bordered two-column table, with headings in column 0
 * and values in column 1, and puts a cross-validation panel in row 7 beneath it. The panel can
 * also print itself onto one page. displayNeuralNetworks fills the table. It also sets both the
 * model and crossValidationPanel, which updateSelectedItems needs before it does anything. The add
 * helpers each wrap a padded label in its own sub-panel that fills the grid cell it is placed in.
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

public class NeuralNetworksDisplayPanel extends JPanel implements Printable
{
    /**
     * Stays null until displayNeuralNetworks runs, and updateSelectedItems checks it before it
     * uses crossValidationPanel.
     */
    NeuralNetworks neuralNetworks = null;
    CrossValidationPanel crossValidationPanel = null;

    TraceisUI traceisUI = null;

    public NeuralNetworksDisplayPanel (TraceisUI traceisUI)
    {
        this.traceisUI = traceisUI;

        setBackground (Color.WHITE);
    }

    public void printNeuralNetworks ()
    {
        PrinterJob printJob = PrinterJob.getPrinterJob ();
        printJob.setPrintable (this, printJob.defaultPage ());
        // Prints only if the user confirms the dialog, and a printer failure is written to
        // standard output rather than passed on.
        if (printJob.printDialog ()) try
        {
            printJob.print ();
        }
        catch (PrinterException pe)
        {
            System.out.println (pe);
        }
    }

    /**
     * Prints the panel on a single page, scaled down to fit and centred.
     */
    public int print (Graphics g, PageFormat pageFormat, int pageIndex)
    {
        // The whole panel goes on one page, so any index above 0 reports that there is no such
        // page.
        if (pageIndex > 0)
        {
            return (NO_SUCH_PAGE);
        }
        else
        {
            Graphics2D g2d = (Graphics2D) g;
            g2d.translate (pageFormat.getImageableX (), pageFormat.getImageableY ());
            Dimension s = getSize ();
            double pw = pageFormat.getImageableWidth ();
            double ph = pageFormat.getImageableHeight ();
            double scaling = 1;
            // If the panel is too wide, it shrinks to fit, and pw and ph are turned into panel
            // units. For example, a 1000-wide panel on a 500-wide page gives a scaling of 0.5, pw
            // becomes 1000 and a ph of 700 becomes 1400.
            if (s.width > pw)
            {
                scaling = pw / s.width;
                g2d.scale (scaling, scaling);
                pw /= scaling;
                ph /= scaling;
            }
            // The height is checked against ph in the units already scaled, so a second scale
            // multiplies the first. Continuing the example, a height of 2800 gives another 0.5, a
            // total of 0.25, with pw 2000 and ph 2800.
            if (s.height > ph)
            {
                scaling = ph / s.height;
                g2d.scale (scaling, scaling);
                pw /= scaling;
                ph /= scaling;
            }
            // Centres the panel in the space left over, which in the example is (2000 - 1000) / 2
            // = 500 across and 0 down.
            g2d.translate ((pw - s.width) / 2, (ph - s.height) / 2);
            g2d.setClip (0, 0, s.width, s.height);
            // g is the same object as g2d, so the translations and scales above apply to this
            // paint.
            paint (g);

            return (PAGE_EXISTS);
        }
    }

    public void displayNeuralNetworks (NeuralNetworks neuralNetworks)
    {
        this.neuralNetworks = neuralNetworks;
        // Clears the previous table so that calling this again replaces the content instead of
        // adding to it.
        removeAll ();
        repaint ();
        setBackground (Color.WHITE);
        setLayout (new GridBagLayout ());
        GridBagConstraints c = new GridBagConstraints ();

        // An empty 1 x 25 spacer in row 0 leaves a gap above the title.
        addHeaderCellSpacer (0, 0);

        addHeaderCell ("Neural Network Model Sumary", 0, 1);

        addHeaderCell ("Independent variables", 0, 2);
        addHeaderCell ("Response", 0, 3);
        addHeaderCell ("Number of cycles", 0, 4);
        addHeaderCell ("Number of layers", 0, 5);
        addHeaderCell ("Learning rate", 0, 6);

        String allDescriptors = "";
        String[] descriptorList = neuralNetworks.getDescriptorList ();
        // Joins the descriptors with ", " and adds no separator after the last one. An empty list
        // gives an empty cell.
        for (int i = 0; i < descriptorList.length; i++)
        {
            allDescriptors += (descriptorList[i]);
            if (i != (descriptorList.length - 1))
            {
                allDescriptors += ", ";
            }
        }
        addCell (allDescriptors, 1, 2);
        addCell (neuralNetworks.getResponseName (), 1, 3);
        addCell ("" + neuralNetworks.getNosCycles (), 1, 4);
        addCell ("" + neuralNetworks.getNosHiddenLayers (), 1, 5);
        addCell ("" + VariableUtil.significantFigures (neuralNetworks.getLearningRate ()), 1, 6);

        crossValidationPanel = new CrossValidationPanel (traceisUI, neuralNetworks.getResponseName (), neuralNetworks.getCrossValidatedPrediction ());

        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        add (crossValidationPanel, c);
    }

    public void updateSelectedItems ()
    {
        if (neuralNetworks != null)
        {
            crossValidationPanel.updateSelectedItems ();
        }
    }

    /**
     * The label sits at the line start inside a white, bordered panel. The weights are reset to 0
     * before the outer add, so the cell does not take extra space when the parent grows.
     */
    public void addCell (String name, int gridx, int gridy)
    {
        GridBagConstraints c = new GridBagConstraints ();
        JPanel jp = new JPanel ();
        jp.setLayout (new GridBagLayout ());
        jp.setBackground (Color.WHITE);
        jp.setBorder (BorderFactory.createLineBorder (traceisUI.getBorderColor ()));
        JLabel label = new JLabel ("  " + name + "  ");
        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        jp.add (label, c);

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add (jp, c);
    }

    /**
     * Built like addCell, except that the heading colours come from traceisUI.
     */
    public void addHeaderCell (String name, int gridx, int gridy)
    {
        GridBagConstraints c = new GridBagConstraints ();
        JPanel jp = new JPanel ();
        jp.setLayout (new GridBagLayout ());
        jp.setBackground (traceisUI.getHeadingBackgroundColor ());
        jp.setBorder (BorderFactory.createLineBorder (traceisUI.getBorderColor ()));
        JLabel label = new JLabel ("  " + name + "  ");
        label.setForeground (traceisUI.getHeadingTextColor ());
        c.weighty = 0.1;
        c.weightx = 0.1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        jp.add (label, c);

        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add (jp, c);
    }

    /**
     * Has no border and no label, and only reserves its preferred 1 x 25 size.
     */
    public void addHeaderCellSpacer (int gridx, int gridy)
    {
        GridBagConstraints c = new GridBagConstraints ();
        JPanel jp = new JPanel ();
        jp.setLayout (new GridBagLayout ());
        jp.setBackground (Color.WHITE);
        jp.setPreferredSize (new Dimension (1, 25));
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = gridx;
        c.gridy = gridy;
        c.fill = GridBagConstraints.BOTH;
        add (jp, c);
    }

    public static void main (String[] args)
    {
    }
}
