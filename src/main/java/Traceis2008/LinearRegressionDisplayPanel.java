/*
 * A Swing panel that shows a fitted linear regression as a grid of bordered label cells and can
 * print itself on one page. The grid holds the predictor and response names, an embedded
 * cross-validation panel, fit statistics, an ANOVA table and the coefficients.
 * displayLinearRegression rebuilds the whole grid on each call, placing every cell through the
 * addCell, addHeaderCell and addHeaderCellSpacer helpers at fixed GridBag rows and columns.
 * updateSelectedItems forwards to the cross-validation panel once a regression has been displayed.
 * print renders the panel through paint, scaled down when needed and centred.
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

public class LinearRegressionDisplayPanel extends JPanel implements Printable {
  /**
   * Stays null until displayLinearRegression runs, and updateSelectedItems relies on that.
   */
  LinearRegression linearRegression=null;
  /**
   * Replaced by a new instance on every displayLinearRegression call.
   */
  CrossValidationPanel crossValidationPanel=null;
  TraceisUI traceisUI=null;

  public LinearRegressionDisplayPanel(TraceisUI traceisUI) {
    this.traceisUI=traceisUI;
    setBackground(Color.WHITE);
  }
  
  /**
   * Printing goes through print below; cancelling the dialog prints nothing, and a failed job is
   * only written to standard output.
   */
  public void printNeuralNetworks() {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this, job.defaultPage());
    boolean ok = job.printDialog();
    if (ok) {
      try {
        job.print();
      } catch (PrinterException ex) {
        /*The job did not successfully complete*/
        System.out.println(ex);
      }
    }  
  }
  
  public int print(Graphics g, PageFormat format, int pagenum) {
    // Only page 0 exists, so the panel always prints on a single sheet.
    if (pagenum>0) {return Printable.NO_SUCH_PAGE;}
    Graphics2D g2 = (Graphics2D) g;
    g2.translate(format.getImageableX(), format.getImageableY());  
    Dimension size=getSize();  
    double pageWidth = format.getImageableWidth(); 
    double pageHeight = format.getImageableHeight(); 
    // If the panel is 1000 wide and the imageable width is 500, scale is 0.5. Dividing the page
    // sizes by 0.5 turns them into panel units (1000 wide), so the later height check and centring
    // compare like with like.
    if (size.width>pageWidth) {
      double scale= pageWidth/(double)size.width;
      g2.scale(scale,scale);
      pageWidth/=scale;
      pageHeight/=scale;
    }  
    // Handles a height that still overflows after width scaling; the second scale compounds with
    // the first.
    if (size.height>pageHeight) {
      double scale= pageHeight/(double)size.height;
      g2.scale(scale,scale);
      pageWidth/=scale;
      pageHeight/=scale;
    }
    // Centres the panel in the page. With a page 600 units wide and a panel 400 wide, the offset
    // is (600-400)/2 = 100.
    g2.translate((pageWidth-(double)size.width)/2d, (pageHeight-(double)size.height)/2d);
    g2.setClip(0, 0, size.width, size.height);
    // g and g2 are the same object, so the translations, scaling and clip above apply to paint.
    paint(g);
    return Printable.PAGE_EXISTS;
  }

  /**
   * Rows are fixed: 0–3 hold the summary, 6 the cross-validation panel, 7–12 the statistics, 13–18
   * the ANOVA table and 19 onward the coefficients. Columns 0–4 are used by the ANOVA table.
   */
  public void displayLinearRegression(LinearRegression linearRegression) {
    this.linearRegression=linearRegression;
    // Clears the previous model's cells so that repeated calls do not stack grids on top of each
    // other.
    removeAll();
    repaint();
    setBackground(Color.WHITE);
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    addHeaderCellSpacer(0,0);
    addHeaderCell("Linear Regression Model Sumary",0,1);
    addHeaderCell("Independent variables",0,2);
    addHeaderCell("Response",0,3);
    
    String allDescriptors="";
    String[] descriptorList=linearRegression.getDescriptorNames();
	// Joins the names with commas, so {"a","b","c"} becomes "a, b, c".
	for (int i=0;i<descriptorList.length;i++) {
	  allDescriptors+=descriptorList[i];
	  if (i!=descriptorList.length-1) {allDescriptors+=", ";}
	}
    addCell(allDescriptors,1,2,5);
    addCell(linearRegression.getResponseName(),1,3,5);

    // add cross validation stuff
    crossValidationPanel=new CrossValidationPanel(traceisUI,linearRegression.getResponseName(),linearRegression.getCrossValidatedPrediction());
    c.gridx = 0; c.gridy = 6; c.gridwidth=6; c.anchor = GridBagConstraints.WEST;
    add(crossValidationPanel, c);
    
    
        
    // add Statistics stuff
    addHeaderCellSpacer(0,7);
    addHeaderCell("Regression analysis",0,8);
    
    addHeaderCell("Number of observations",0,9);
    addCell(""+linearRegression.getNosObservations(),1,9);

    addHeaderCell("R square",0,10);
    addCell(VariableUtil.significantFigures(linearRegression.getRSquare()),1,10);

    addHeaderCell("Adjusted R square",0,11);
    addCell(VariableUtil.significantFigures(linearRegression.getAdjustedRSquare()),1,11);
    
    addHeaderCell("Standard error",0,12);
    addCell(VariableUtil.significantFigures(linearRegression.getStandardError()),1,12);
                    
    // add Analysis of Variance stuff
    addHeaderCellSpacer(0,13);
    addHeaderCell("ANOVA",0,14);
    addHeaderCell("",0,15);
    addHeaderCell("df",1,15);
    addHeaderCell("SS",2,15);
    addHeaderCell("MS",3,15);
    addHeaderCell("F",4,15);
    
    addHeaderCell("Regression",0,16);
    addCell(""+linearRegression.getDFRegression(),1,16);
    addCell(VariableUtil.significantFigures(linearRegression.getSumSquareRegression()),2,16);
    addCell(VariableUtil.significantFigures(linearRegression.getMeanSquareRegression()),3,16);
    addCell(VariableUtil.significantFigures(linearRegression.getFTest()),4,16);

    addHeaderCell("Residual",0,17);
    addCell(""+linearRegression.getDFError(),1,17);
    addCell(VariableUtil.significantFigures(linearRegression.getSumSquareError()),2,17);
    addCell(VariableUtil.significantFigures(linearRegression.getMeanSquareError()),3,17);

    addHeaderCell("Total",0,18);
    addCell(""+linearRegression.getDFTotal(),1,18);
    addCell(VariableUtil.significantFigures(linearRegression.getSumSquareY()),2,18);

    // table of coefficients
    addHeaderCellSpacer(0,19);
    addHeaderCell("Coefficients",0,20);
    addHeaderCell("",0,21);

    addHeaderCell("Coefficients",1,21);
    // Index 0 holds the intercept and index i+1 the coefficient of descriptor i, so the array must
    // have at least one more entry than descriptorList.
    double[] betaCoeffs=linearRegression.getBetaCoefficients();

    addHeaderCell("Intercept",0,22);
    addCell(VariableUtil.significantFigures(betaCoeffs[0]),1,22);
        
    for (int i=0;i<descriptorList.length;i++) {
      addHeaderCell(descriptorList[i],0,23+i);
      addCell(VariableUtil.significantFigures(betaCoeffs[i+1]),1,23+i);
    }
    // Spacer below the last coefficient row, whose index grows with the number of descriptors.
    addHeaderCellSpacer(0,23+descriptorList.length);
  }

  public void updateSelectedItems() {
    if (linearRegression!=null) crossValidationPanel.updateSelectedItems();
  }
  
  
  // adds a cell to the display for the calculation
  public void addCell(String name, int gridx, int gridy) {
    // Wraps the label, padded by two spaces on each side, in a bordered white panel. The same
    // constraints object is reused for outer placement, with the weights reset to 0 and fill set
    // to BOTH; the LINE_START anchor carries over.
    GridBagConstraints c = new GridBagConstraints();
    
    JPanel panel=new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBackground(Color.WHITE);
    panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    JLabel label=new JLabel("  "+name+"  ");
    
    c.weighty = 0.1; c.weightx = 0.1; c.gridx = 0; c.gridy=0; c.anchor = GridBagConstraints.LINE_START;
    panel.add(label, c);
    c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH; 
    add(panel, c);
  }

  /**
   * Same as the three-argument addCell, but the cell spans width grid columns; it is used for the
   * wide name rows.
   */
  public void addCell(String name, int gridx, int gridy, int width) {
    GridBagConstraints c = new GridBagConstraints();
    
    JPanel panel=new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBackground(Color.WHITE);
    panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    JLabel label=new JLabel("  "+name+"  ");
    
    c.weighty = 0.1; c.weightx = 0.1; c.gridx = 0; c.gridy=0; c.anchor = GridBagConstraints.LINE_START;
    panel.add(label, c);
    c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH; 
    c.gridwidth=width;
    add(panel, c);
  }



  /**
   * Header variant that takes its background, border and text colours from traceisUI.
   */
  public void addHeaderCell(String name, int gridx, int gridy) {
    GridBagConstraints c = new GridBagConstraints();
    
    JPanel panel=new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBackground(traceisUI.getHeadingBackgroundColor());
    panel.setBorder(BorderFactory.createLineBorder(traceisUI.getBorderColor()));
    JLabel label=new JLabel("  "+name+"  ");
    label.setForeground(traceisUI.getHeadingTextColor());
    c.weighty = 0.1; c.weightx = 0.1; c.gridx = 0; c.gridy=0; c.anchor = GridBagConstraints.LINE_START;
    panel.add(label, c);
    c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH; 
    add(panel, c);
  }
  
  /**
   * An empty, borderless 1×25 preferred-size panel that only adds a vertical gap between sections.
   */
  public void addHeaderCellSpacer(int gridx, int gridy) {
    GridBagConstraints c = new GridBagConstraints();
    
    JPanel panel=new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBackground(Color.WHITE);
    panel.setPreferredSize(new Dimension(1,25));
    c.weighty = 0; c.weightx = 0; c.gridx = gridx; c.gridy = gridy; c.fill = GridBagConstraints.BOTH; 
    add(panel, c);
  }
  
  public static void main(String[] args) {
  }

}
