/*
 * Builds a white grid panel that shows cross-validated prediction results for one response
 * variable in the data table of the given TraceisUI. The constructor checks the response's
 * metadata and its distinct values, then calls one of three display methods. Continuous responses
 * get error and correlation figures plus an actual-versus-predicted scatterplot, 0/1 responses get
 * rate metrics plus a contingency table, and other categorical responses get only accuracy and
 * error plus a contingency table. In every layout, header cells sit in grid column 0, values in
 * column 1, blank spacers in column 2 and the chart or table in column 3. The predictions array is
 * read by index alongside the response's stored values.
 */
package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * CrossValidationPanel is responsible for displaying the cross validated results
 * of a prediction experiment.  The way that individual 
 * statistics are displayed will vary with regard to the nature of the response
 * variable in the experiment, e.g. categorical, continuous, etc.
 */
public class CrossValidationPanel extends JPanel
{
	/**
	 * Column name used to fetch the actual values and metadata from the data table, and to build
	 * axis and table labels.
	 */
	String responseName = null;
	/**
	 * Predictions parallel to the actual values: entry i is compared with actual value i.
	 */
	String[] crossValidatedPrediction = null;
	/**
	 * The constructor sets at most one of actualVsPredicted and contingencyTableDisplay, depending
	 * on the branch taken, which is why updateSelectedItems checks both for null.
	 */
	ScatterplotPanel actualVsPredicted = null;
	ContingencyTableDisplayPanel contingencyTableDisplay = null;
	TraceisUI traceisUI = null;

	/**
	 * Stores the inputs before any display method runs, because all of them read the data table
	 * through traceisUI and the response name.
	 */
	public CrossValidationPanel(TraceisUI traceisUI, String responseName, String[] crossValidatedPrediction)
	{
		this.traceisUI = traceisUI;
		this.responseName = responseName;
		this.crossValidatedPrediction = crossValidatedPrediction;
		
		this.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout());
		
		if (isContinuous())
		{
			displayContinuousCrossValidationPanel();
		}
		else
		{
			// If there are only two categorical values (0 and 1), we can do more 
			// stats
			if (this.isBinary())
			{
				this.displayBinaryCrossValidationPanel();
			}
			else
			{
				this.displayCategoricalCrossValidationPanel();
			}
		}      
	}

	public void updateSelectedItems()
	{
		// Repaints the scatterplot or forwards to the contingency display, whichever the
		// constructor created, so a changed item selection shows up in this panel.
		if (this.actualVsPredicted != null)
		{
			this.actualVsPredicted.repaint();
		}
		
		if (this.contingencyTableDisplay != null)
		{
			this.contingencyTableDisplay.updateSelectedItems();
		}
		ContingencyTableDisplayPanel contingencyTableDisplay = null;    
	}

	/**
	 * Display a cross validation panel for datasets with 
	 * continuous labels */
	public void displayContinuousCrossValidationPanel()
	{
		// The actual values come as strings and are parsed into doubles alongside the predictions,
		// and both arrays go to each error measure.
		String[] actualString = this.traceisUI.getDataTable().getVariable(this.responseName);
		double[] actual = PredictionUtils.convertStringToDoubleArray(actualString);
		double[] predicted = PredictionUtils.convertStringToDoubleArray(this.crossValidatedPrediction);
		// Generate a Vector which wraps up the predictions, used to build 
		// the metadata for the scatterplot
		Vector predictedVector = new Vector(this.crossValidatedPrediction.length);
		// Copies the predictions into a Vector so that VariableMetaData can be built for the
		// predicted axis, while the actual axis reuses the data table's stored metadata.
		for (int i=0; i<this.crossValidatedPrediction.length; i++)
		{
			predictedVector.addElement(this.crossValidatedPrediction[i]);
		}
		GridBagConstraints c = new GridBagConstraints();     
		// Add heading row
		this.addHeaderCellSpacer(0, 0);
		
		// A spacer at column 2 keeps a 50 pixel gap between the value column and the scatterplot
		// in column 3.
		this.addHeaderCellSpacer(2, 0);
		this.addHeaderCell("Cross Validated Results", 0, 1);
		this.addHeaderCell("Mean square error", 0, 2);
		this.addHeaderCell("Mean absolute error", 0, 3);
		this.addHeaderCell("Relative square error", 0, 4);
		this.addHeaderCell("Relative absolute error", 0, 5);
		this.addHeaderCell("Correlation coefficient", 0, 6);
		this.addHeaderCell("Square correlation coefficient", 0, 7);
		
		// Values go in column 1, on the same row as their header in column 0, for example mean
		// square error at row 2.
		this.addCell(PredictionUtils.meanSquareError(actual,predicted),1,2);
		this.addCell(PredictionUtils.meanAbsoluteError(actual,predicted),1,3);
		this.addCell(PredictionUtils.relativeSquareError(actual,predicted),1,4);
		this.addCell(PredictionUtils.relativeAbsoluteError(actual,predicted),1,5);
		this.addCell(PredictionUtils.correlationCoefficient(actual,predicted),1,6);
		this.addCell(PredictionUtils.squareCorrelationCoefficient(actual,predicted),1,7);
		
		// A spacer at row 8 closes the table below the last metric row (7).
		this.addHeaderCellSpacer(0, 8);
		
		// Add scatterplot of actual versus predicted values to the right of the table
		String xName = null, yName = null;
		xName = new String("Actual ("+this.responseName+")");
		yName = new String("Predicted ("+this.responseName+")");

		String[] xData = actualString;
		String[] yData = this.crossValidatedPrediction;
		
		VariableMetaData xMeta = this.traceisUI.getDataTable().getMetaData(this.responseName);
		VariableMetaData yMeta = new VariableMetaData(predictedVector);
		
		actualVsPredicted = new ScatterplotPanel(xName, yName, xData, yData, xMeta, yMeta, this.traceisUI);
		actualVsPredicted.setDrawStraightLine(true);
		actualVsPredicted.setPreferredSize(new Dimension(240,150));
		// The scatterplot starts at row 1 and spans 8 rows, lining up with the header and metric
		// rows.
		c.gridx = 3;
		c.gridy = 1;
		c.gridheight = 8;
		add(actualVsPredicted,c);
	}
	
	
	/**
	 * Display a more comprehensive cross validation panel for datasets with 
	 * binary labels
	 */
	public void displayBinaryCrossValidationPanel()
	{
		String[] actualString = this.traceisUI.getDataTable().getVariable(this.responseName);
		// The four confusion counts are computed once and then passed to each ratio metric below,
		// while accuracy and error are taken directly from the two string arrays.
		int tp = PredictionUtils.truePositives(actualString, this.crossValidatedPrediction);
		int tn = PredictionUtils.trueNegatives(actualString, this.crossValidatedPrediction);
		int fp = PredictionUtils.falsePositives(actualString, this.crossValidatedPrediction);
		int fn = PredictionUtils.falseNegatives(actualString, this.crossValidatedPrediction);
		
		// Prints the four counts to standard output in the order tp, tn, fp, fn.
		System.out.println(tp+" "+tn+" "+fp+" "+fn);
		
		GridBagConstraints c = new GridBagConstraints();     
		// Add heading row
		this.addHeaderCellSpacer(0, 0);
		this.addHeaderCell("Cross Validated Results", 0, 1);
		this.addHeaderCell("Accuracy", 0, 2);
		this.addHeaderCell("Error", 0, 3);
		this.addHeaderCell("Sensitivity", 0, 4);
		this.addHeaderCell("Specificity", 0, 5);
		this.addHeaderCell("False positive rate", 0, 6);
		this.addHeaderCell("Positive predictive value", 0, 7);
		this.addHeaderCell("Negative predictive value", 0, 8);
		this.addHeaderCell("False discovery rate", 0, 9);
		
		this.addCell(PredictionUtils.categoricalAccuracy(actualString,crossValidatedPrediction),1,2);
		this.addCell(PredictionUtils.categoricalError(actualString,crossValidatedPrediction),1,3);
		this.addCell(PredictionUtils.sensitivity(tp,tn,fp,fn),1,4);
		this.addCell(PredictionUtils.specificity(tp,tn,fp,fn),1,5);
		this.addCell(PredictionUtils.falsePositiveRate(tp,tn,fp,fn),1,6);
		this.addCell(PredictionUtils.positivePredictiveValue(tp,tn,fp,fn),1,7);
		this.addCell(PredictionUtils.negativePredictiveValue(tp,tn,fp,fn),1,8);
		this.addCell(PredictionUtils.falseDiscoveryRate(tp,tn,fp,fn),1,9);
		
		// A spacer at row 10 sits below the last metric row (9), and the one at column 2 separates
		// the values from the contingency table.
		this.addHeaderCellSpacer(0, 10);
		this.addHeaderCellSpacer(2, 0);

		// Add contingency table comparing actual values to the
		// cross validated predictions
		ContingencyTable contingencyTable = new ContingencyTable(new String("Actual ("+this.responseName+")"), 
				new String("Precticted ("+this.responseName+")"), actualString, this.crossValidatedPrediction, this.traceisUI);
		// The table is calculated before the display panel is built, and update is called before
		// the panel is added to the grid.
		contingencyTable.calculateTable(false);
		this.contingencyTableDisplay = new ContingencyTableDisplayPanel(contingencyTable, this.traceisUI);
		contingencyTableDisplay.update();
		c.gridx = 3;
		c.gridy = 1;
		// A height of 9 makes the contingency table span rows 1 to 9, covering the header row and
		// all eight metric rows.
		c.gridheight = 9;
		add(contingencyTableDisplay,c);      
	}    
	
	/**
	 * Display a less comprehensive cross validation panel for datasets with 
	 * categorical labels */
	public void displayCategoricalCrossValidationPanel()
	{
		String[] actualString = this.traceisUI.getDataTable().getVariable(this.responseName);
		
		// Prints each actual and predicted pair, which requires the predictions array to be at
		// least as long as the actual values.
		for (int i=0; i<actualString.length; i++)
		{
			System.out.println("Actual: "+actualString[i]+" Predicted: "+this.crossValidatedPrediction[i]);
		}
		
		GridBagConstraints c = new GridBagConstraints();     
		// Add heading row
		this.addHeaderCellSpacer(0, 0);
		this.addHeaderCell("Cross Validated Results", 0, 1);
		this.addHeaderCell("Accuracy", 0, 2);
		this.addHeaderCell("Error", 0, 3);
		
		this.addCell(PredictionUtils.categoricalAccuracy(actualString,crossValidatedPrediction),1,2);
		this.addCell(PredictionUtils.categoricalError(actualString,crossValidatedPrediction),1,3);
		
		// GridBagLayout gives empty rows no height, so rows 10 to 13 take no space and this spacer
		// forms the bottom row under the 9-row table.
		this.addHeaderCellSpacer(0, 14);
		this.addHeaderCellSpacer(2, 0);

		// Add contingency table comparing actual values to the
		// cross validated predictions
		ContingencyTable contingencyTable = new ContingencyTable(new String("Actual ("+this.responseName+")"), 
				new String("Precticted ("+this.responseName+")"), actualString, this.crossValidatedPrediction, this.traceisUI);
		// Unlike the binary layout, this layout calls calculateTable with true.
		contingencyTable.calculateTable(true);
		this.contingencyTableDisplay = new ContingencyTableDisplayPanel(contingencyTable, this.traceisUI);
		contingencyTableDisplay.update();
		
		
		c.gridx = 3;
		c.gridy = 1;
		c.gridheight = 9;
		add(contingencyTableDisplay,c);      
	}    
	
	public boolean isContinuous()
	{
		// Only the CONTINUOUS metadata type counts as continuous; the actual values are not
		// examined.
		VariableMetaData metaData = this.traceisUI.getDataTable().getMetaData(this.responseName);
		if (metaData.getType()==VariableMetaData.CONTINUOUS)
		{
			return true;
		}
		return false;
	}
	
	public boolean isCateogrical()
	{
		// Returns the opposite of isContinuous: any type other than CONTINUOUS counts as
		// categorical.
		VariableMetaData metaData = this.traceisUI.getDataTable().getMetaData(this.responseName);

		if (metaData.getType()!=VariableMetaData.CONTINUOUS)
		{
			return true;
		}
		return false;		
	}
	
	public boolean isBinary()
	{
		String[] variable = this.traceisUI.getDataTable().getVariable(this.responseName);
		VariableMetaData metaData = this.traceisUI.getDataTable().getMetaData(this.responseName);

		// A CONTINUOUS response is never binary, even if its values are only 0 and 1.
		if (metaData.getType() != VariableMetaData.CONTINUOUS)
		{
			Vector uniqueValuesVector = new Vector();
			// Collects distinct values in order of first appearance, for example "1","0","1" gives
			// ["1","0"].
			for (int i=0; i<variable.length; i++)
			{
				if (uniqueValuesVector.contains(variable[i])==false)
				{
					uniqueValuesVector.addElement(variable[i]);
				}
			}
			String[] categoricalValues = new String[uniqueValuesVector.size()];
			for (int i=0; i<uniqueValuesVector.size(); i++)
			{
				categoricalValues[i] = (String) uniqueValuesVector.elementAt(i);
			}
			// Binary means exactly two distinct values, namely "0" and "1" in either order;
			// "yes"/"no", or a column holding only "1", gives false.
			if (categoricalValues.length==2)            
			{
				if ((categoricalValues[0].equals("0")&&categoricalValues[1].equals("1")))
				{
					return true;
				}
				else if ((categoricalValues[0].equals("1")&&categoricalValues[1].equals("0")))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public void addCell(String name, int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(this.traceisUI.getBorderColor()));		    		    
		// Two spaces on each side pad the text away from the cell border.
		JLabel label = new JLabel("  "+name+"  ");
		// These weights and the WEST anchor apply only inside the cell's own panel, keeping the
		// label left-aligned within it.
		c.weighty = 0.1;  
		c.weightx = 0.1;
		c.gridx=0; c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(label,c);    

		// The same constraints object is reused for placing the cell in the outer grid: weights
		// are reset to zero, and fill BOTH stretches the cell so that bordered cells in a column
		// line up.
		c.weighty = 0;  
		c.weightx = 0.0;        
		c.gridx = gridx; c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel,c);
	}

	public void addHeaderCell(String name, int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Same structure as addCell, but it uses the UI's heading background and text colours
		// instead of white.
		panel.setBackground(this.traceisUI.getHeadingBackgroundColor());
		panel.setBorder(BorderFactory.createLineBorder(this.traceisUI.getBorderColor()));		    		    
		JLabel label = new JLabel("  "+name+"  ");
		label.setForeground(this.traceisUI.getHeadingTextColor());
		c.weighty = 0.1;  
		c.weightx = 0.1;
		c.gridx=0; c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(label,c);    
		
		c.weighty = 0;  
		c.weightx = 0.0;        
		c.gridx = gridx; c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel,c);
		
	}

	/**
	 * addHeaderCellSpacer()
	 * Adds blank cell in the heading position which is required to space rows 
	 * and/or columns in the cross validation table. 
	 */
	public void addHeaderCellSpacer(int gridx, int gridy)
	{
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		// The preferred size of 50x25 sets a minimum width for the spacer's column and a minimum
		// height for its row.
		panel.setPreferredSize(new Dimension(50,25));
		
		c.weighty = 0;  
		c.weightx = 0.0;        
		c.gridx = gridx; c.gridy = gridy;
		c.fill = GridBagConstraints.BOTH;
		add(panel,c);
	}

	/**
	 * Has an empty body, so running this class directly shows nothing.
	 */
	public static void main(String[] args)
	{
	}
}
