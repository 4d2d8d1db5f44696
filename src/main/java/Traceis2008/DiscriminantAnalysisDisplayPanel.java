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
 * Shows one discriminant analysis as a grid of bordered cells: a header column at x 0, values from
 * x 1, and a cross-validation panel below. It also prints itself as a single page.
 */
public class DiscriminantAnalysisDisplayPanel extends JPanel implements Printable
{
	DiscriminantAnalysis discriminantAnalysis = null;
	CrossValidationPanel crossValidationPanel = null;
	TraceisUI traceisUI = null;
	
	public DiscriminantAnalysisDisplayPanel(TraceisUI traceisUI)
	{
		this.traceisUI = traceisUI;
		setBackground(Color.WHITE);
	}
	
	public void printNeuralNetworks()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, job.defaultPage());
		if(job.printDialog())
		{
			try 
			{
				job.print();
			}
			catch(PrinterException e)
			{
				System.out.println(e);
			}
		}
	}
	
	// Prints a single page
	public int print(Graphics g, PageFormat format, int pagenum)
	{
		// We only have one page to print. Tell printing system
		// that there is no page to print if pagenum is out of range
		if(pagenum > 0)
			return Printable.NO_SUCH_PAGE;
		// Set up the Graphics2D object, moving the origin, and scaling
		// it as necessary.
		Graphics2D g2 = (Graphics2D) g;
		// Moves the origin past the printer margins first, so the scaling and centering below are
		// measured inside the imageable area.
		g2.translate(format.getImageableX(), format.getImageableY());
		Dimension size = this.getSize();  // size of component in pixels
		double pwidth = format.getImageableWidth();   // page width
		double pheight = format.getImageableHeight(); // page height
		// If component is wider than page, shrink proportionately
		if (size.width > pwidth)
		{
			// Example: a 1000 pixel wide panel on a 500 point imageable width gives factor 0.5.
			// The page size is then divided by it, so later centering works in the component's own
			// unscaled pixels.
			double factor = pwidth/size.width;
			// Scale the Graphics2D context
			g2.scale(factor, factor);
			// readjust the height and width
			pwidth /= factor;
			pheight /= factor;
		}
		// If component is taller than page, shrink proportionately
		if (size.height > pheight)
		{
			// Scales are cumulative, so a panel that was already shrunk for width is shrunk again
			// only if it is still too tall in the rescaled units.
			double factor = pheight/size.height;
			// Scale the Graphics2D context
			g2.scale(factor, factor);
			// readjust the height and width
			pwidth /= factor;
			pheight /= factor;
		}
		// center the output
		g2.translate((pwidth-size.width)/2.0, (pheight-size.height)/2.0);
		// Change the clipping rectangle, so that we only paint
		// within the area we're responsible for.
		g2.setClip(0,0,size.width, size.height);
		// Tell the component to paint itself
		this.paint(g);
		// Indicate that this page exists
		return Printable.PAGE_EXISTS;
	}
	
	public void displayDiscriminantAnalysis(DiscriminantAnalysis discriminantAnalysis)
	{
		this.discriminantAnalysis = discriminantAnalysis;
		// Clears the cells of any earlier analysis before the grid is rebuilt, otherwise the old
		// and new rows would overlap at the same grid positions.
		removeAll();
		repaint();
		setBackground(Color.WHITE);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// A blank 25 pixel row at y 0 keeps the first header row off the top edge.
		addHeaderCellSpacer(0, 0);
		addHeaderCell("Discriminant Analysis Model Sumary", 0, 1);
		addHeaderCell("Independent variables", 0, 2);
		addHeaderCell("Response", 0, 3);
		
		// Joins the descriptor names with ", " and puts no separator after the last one. An empty
		// array leaves the cell blank.
		String name = "";
		String[] s = discriminantAnalysis.getDescriptorNames();
		for(int i = 0; i < s.length; i++)
		{
			name += s[i];
			if(i!=s.length-1)
				name += ", ";
		}
		
		// Width 5 lets the value run across columns 1 to 5, lining up with the cross-validation
		// panel, which spans 6 columns starting at x 0.
		addCell(name,  1,  2, 5);
		addCell(discriminantAnalysis.getResponseName(),  1,  3, 5);
		
		
		crossValidationPanel = new CrossValidationPanel(traceisUI, discriminantAnalysis.getResponseName(), discriminantAnalysis.getCrossValidatedPrediction());
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		add(crossValidationPanel, c);
		
	}
	
	/**
	 * Does nothing until an analysis has been shown, because crossValidationPanel is only created
	 * in displayDiscriminantAnalysis.
	 */
	public void updateSelectedItems()
	{
		if(discriminantAnalysis != null)
		{
			crossValidationPanel.updateSelectedItems();
		}
		
	}
	
	public void addCell(String name, int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  " + name + "  ");
		// The inner weights only pin the label to the start of its own cell. The outer constraints
		// are reset to 0 before the cell itself is added.
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
				
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel, c);
	}

	public void addCell(String name, int gridx, int gridy, int width)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  " + name + "  ");
		c.weighty = 0.1;
		c.weightx = 0.1;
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
		add(panel, c);
	}
	
	public void addHeaderCell(String name, int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(traceisUI.getHeadingBackgroundColor());
		panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
		
		JLabel label = new JLabel("  " + name + "  ");
		label.setForeground(traceisUI.getHeadingTextColor());
		c.weighty = 0.1;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(label, c);
				
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel, c);
	}

	public void addHeaderCellSpacer(int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		// Only the 25 pixel height matters here. The width of 1 keeps the spacer from widening the
		// header column.
		panel.setPreferredSize(new Dimension(1,25));
		
		c.weighty = 0;
		c.weightx = 0;
		c.gridx = gridx;
		c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel, c);
	}
	
	public static void main(String args[])
	{

	}	
}
