package Traceis2008;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Panel for drawing a decision tree of the Grouping area: each node as a box with its number and
 * summary, each edge with its split. A click on a node selects its observations; the nodes whose
 * population is the current selection are highlighted.
 */
public class DecisionTreeDisplayPanel extends JPanel implements MouseListener, Printable {

	// Sizes of the drawing
	static final int MARGIN = 20;
	static final int NODE_GAP = 20;
	static final int LEVEL_GAP = 50;

	// The tree drawn and its nodes, in pre-order
	DecisionTree decisionTree = null;
	Vector nodes = null;
	Vector selectedNodes = new Vector();

	// Variables related to the layout
	int slotWidth, boxHeight, nextLeaf;

	// Reference to the top level frame
	TraceisUI traceisUI = null;

	/**
	 * Constructor - sets the border, background and font, and listens to mouse presses
	 */
	public DecisionTreeDisplayPanel(TraceisUI traceisUI) {
		this.traceisUI = traceisUI;
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		setBackground(Color.WHITE);
		setFont(new Font(traceisUI.getFont(), Font.PLAIN, 11));
		addMouseListener(this);
	}

	/**
	 * Lays out the tree from its root: leaves side by side, each parent centred above its two
	 * children, one level per depth. The positions are stored in the nodes.
	 */
	public void displayDecisionTree(DecisionTree decisionTree) {
		this.decisionTree = decisionTree;
		nodes = new Vector();
		collectNodes(decisionTree.getRootNode());

		// Every slot is as wide as the widest box or split label
		FontMetrics fm = getFontMetrics(getFont());
		int widest = 0;
		for (int i=0; i<nodes.size(); i++) {
			DecisionTree.Node currNode = (DecisionTree.Node) nodes.elementAt(i);
			widest = Math.max(widest, fm.stringWidth(currNode.getSummary()));
			widest = Math.max(widest, fm.stringWidth("Node "+currNode.getNodeNumber()));
			if (currNode.getChild1() != null) {
				widest = Math.max(widest, fm.stringWidth(getSplitText(currNode, true)));
				widest = Math.max(widest, fm.stringWidth(getSplitText(currNode, false)));
			}
		}
		slotWidth = widest+10+NODE_GAP;
		boxHeight = 2*fm.getHeight()+6;

		nextLeaf = 0;
		int depth = layoutNode(decisionTree.getRootNode(), 0);
		setPreferredSize(new Dimension(2*MARGIN+nextLeaf*slotWidth, 2*MARGIN+depth*(boxHeight+LEVEL_GAP)+boxHeight));
		updateSelectedItems();
	}

	/**
	 * Adds a node and all nodes below it to the node list
	 */
	void collectNodes(DecisionTree.Node currNode) {
		nodes.addElement(currNode);
		if (currNode.getChild1() != null) {
			collectNodes(currNode.getChild1());
			collectNodes(currNode.getChild2());
		}
	}

	/**
	 * Sets the position and rectangle of a node and of those below it; returns the depth of the
	 * deepest node reached.
	 */
	int layoutNode(DecisionTree.Node currNode, int depth) {
		int maxDepth = depth;
		int x;
		if (currNode.getChild1() == null) {
			x = MARGIN+nextLeaf*slotWidth+slotWidth/2;
			nextLeaf++;
		} else {
			maxDepth = Math.max(layoutNode(currNode.getChild1(), depth+1), layoutNode(currNode.getChild2(), depth+1));
			x = (currNode.getChild1().getX()+currNode.getChild2().getX())/2;
		}
		int y = MARGIN+depth*(boxHeight+LEVEL_GAP);
		currNode.setX(x);
		currNode.setY(y);
		int boxWidth = slotWidth-NODE_GAP;
		currNode.setNodeRectangle(new Rectangle(x-boxWidth/2, y, boxWidth, boxHeight));
		return maxDepth;
	}

	/**
	 * The split leading to the first or second child of a node, e.g. "Size < 8" / "Size >= 8" or
	 * "Colour = red" / "Colour \u2260 red"
	 */
	String getSplitText(DecisionTree.Node currNode, boolean firstChild) {
		String value = currNode.getSplittingValue();
		if (currNode.getSplittingOperator().equals("=")) {
			return currNode.getSplittingVariable()+(firstChild ? " = " : " \u2260 ")+value;
		}
		value = VariableUtil.significantFigures(new Double(value).doubleValue());
		return currNode.getSplittingVariable()+(firstChild ? " < " : " >= ")+value;
	}

	/**
	 * Method for updating what is displayed when the selected data rows change: the nodes whose
	 * population equals the selection are highlighted
	 */
	public void updateSelectedItems() {
		if (decisionTree == null) {return;}
		BitSet selectedItems = traceisUI.getDataTable().getSelectedItems();
		selectedNodes = new Vector();
		for (int i=0; i<nodes.size(); i++) {
			DecisionTree.Node currNode = (DecisionTree.Node) nodes.elementAt(i);
			if (selectedItems.equals(currNode.getPopulation())) {selectedNodes.addElement(currNode);}
		}
		repaint();
	}

	/**
	 * Draws the edges with their splits, then the node boxes
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (decisionTree == null) {return;}
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setFont(getFont());

		for (int i=0; i<nodes.size(); i++) {
			DecisionTree.Node currNode = (DecisionTree.Node) nodes.elementAt(i);
			if (currNode.getChild1() != null) {
				drawEdge(g, fm, currNode, currNode.getChild1(), getSplitText(currNode, true));
				drawEdge(g, fm, currNode, currNode.getChild2(), getSplitText(currNode, false));
			}
		}

		for (int i=0; i<nodes.size(); i++) {
			DecisionTree.Node currNode = (DecisionTree.Node) nodes.elementAt(i);
			Rectangle rect = currNode.getNodeRectangle();
			boolean selected = selectedNodes.contains(currNode);
			g.setColor(selected ? traceisUI.getSelectedAreaColor() : traceisUI.getStandardAreaColor());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(selected ? traceisUI.getSelectedLineColor() : traceisUI.getStandardLineColor());
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(selected ? traceisUI.getSelectedTextColor() : traceisUI.getStandardTextColor());
			String numberText = "Node "+currNode.getNodeNumber();
			g.drawString(numberText, currNode.getX()-fm.stringWidth(numberText)/2, rect.y+3+fm.getAscent());
			String summary = currNode.getSummary();
			g.drawString(summary, currNode.getX()-fm.stringWidth(summary)/2, rect.y+3+fm.getHeight()+fm.getAscent());
		}
	}

	/**
	 * Draws an elbow line from a parent's box to a child's box, the split written across its
	 * lower part
	 */
	void drawEdge(Graphics g, FontMetrics fm, DecisionTree.Node parent, DecisionTree.Node child, String splitText) {
		int parentBottom = parent.getY()+boxHeight;
		int elbowY = parentBottom+LEVEL_GAP/4;
		g.setColor(Color.BLACK);
		g.drawLine(parent.getX(), parentBottom, parent.getX(), elbowY);
		g.drawLine(parent.getX(), elbowY, child.getX(), elbowY);
		g.drawLine(child.getX(), elbowY, child.getX(), child.getY());

		int textWidth = fm.stringWidth(splitText);
		int textY = (elbowY+child.getY())/2+fm.getAscent()/2;
		g.setColor(Color.WHITE);
		g.fillRect(child.getX()-textWidth/2-2, textY-fm.getAscent(), textWidth+4, fm.getHeight());
		g.setColor(traceisUI.getStandardTextColor());
		g.drawString(splitText, child.getX()-textWidth/2, textY);
	}

	/**
	 * Method for printing the current display panel
	 */
	public void printDecisionTree() {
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
	 * Prints the panel on one page, shrunk to fit and centred
	 */
	public int print(Graphics g, PageFormat format, int pagenum) {
		if (pagenum > 0) {return Printable.NO_SUCH_PAGE;}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());

		Dimension size = this.getSize();
		double pageWidth = format.getImageableWidth();
		double pageHeight = format.getImageableHeight();

		if (size.width > pageWidth) {
			double factor = pageWidth/size.width;
			g2.scale(factor, factor);
			pageWidth = pageWidth/factor;
			pageHeight = pageHeight/factor;
		}

		if (size.height > pageHeight) {
			double factor = pageHeight/size.height;
			g2.scale(factor, factor);
			pageWidth = pageWidth/factor;
			pageHeight = pageHeight/factor;
		}

		g2.translate((pageWidth-size.width)/2, (pageHeight-size.height)/2);
		g2.setClip(0, 0, size.width, size.height);
		this.paintComponent(g);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Mouse events: a press on a node selects its observations
	 */
	public void mousePressed(MouseEvent e) {
		if (decisionTree == null) {return;}
		for (int i=0; i<nodes.size(); i++) {
			DecisionTree.Node currNode = (DecisionTree.Node) nodes.elementAt(i);
			if (currNode.getNodeRectangle().contains(e.getX(), e.getY())) {
				traceisUI.updateSelectedItems((BitSet) currNode.getPopulation().clone());
				return;
			}
		}
	}

	public void mouseReleased(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}
}
