package Traceis2008;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Static helpers for the program's tables (data table, subset table, preview, apply-model and rules
 * tables): column widths that fit header and contents, since every table turns automatic resizing
 * off, and the sort of a table's rows on a clicked column.
 */
public class TraceisTableUtil {

	// Pixels added to each column beyond its widest text
	static final int COLUMN_PAD = 10;
	// Rows measured by the lightweight version, spread over the whole table
	static final int SAMPLE_ROWS = 100;

	/**
	 * Sets each column's preferred width to the widest of its header and all of its cells, as
	 * their renderers draw them.
	 */
	public static void adjustColumnPreferredWidths(JTable table) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			int width = headerWidth(table, col);
			for (int row = 0; row < table.getRowCount(); row++) {
				Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, cell.getPreferredSize().width);
			}
			setWidth(table, col, width);
		}
	} // end of adjustColumnPreferredWidths

	/**
	 * The same for large tables (up to 35 000 rows by 3 000 columns): the header and the text width
	 * of at most SAMPLE_ROWS rows spread evenly over the table.
	 */
	public static void adjustColumnPreferredWidthsLightweight(JTable table) {
		FontMetrics fm = table.getFontMetrics(table.getFont());
		int rows = table.getRowCount();
		// E.g. 35 000 rows give a step of 350, so 100 rows are measured. Under 200 rows the step
		// is 1 and every row is measured.
		int step = Math.max(1, rows / SAMPLE_ROWS);
		for (int col = 0; col < table.getColumnCount(); col++) {
			int width = headerWidth(table, col);
			for (int row = 0; row < rows; row += step) {
				Object value = table.getValueAt(row, col);
				// This is the raw text width, without the renderer's border or formatting.
				if (value != null) width = Math.max(width, fm.stringWidth(value.toString()));
			}
			setWidth(table, col, width);
		}
	} // end of adjustColumnPreferredWidthsLightweight

	/**
	 * Sorts the rows of data in place, ascending on the given column, and permutes index (the
	 * observation or rule number of each row) in step. Cells that parse as numbers come first in
	 * numeric order, then text ignoring case, then missing values (""). With secondaryOnIndex, rows
	 * with equal cells are ordered by ascending index; otherwise they keep their order.
	 */
	public static void sortArray(String[][] data, int[] index, int column, int nosColumns, final boolean secondaryOnIndex) {
		int nosRows = data.length;
		// The keys are worked out once per row, not in every comparison.
		final int[] kind = new int[nosRows];
		final double[] number = new double[nosRows];
		final String[] text = new String[nosRows];
		// index is copied because the last loop overwrites it while reading old entries in sorted
		// order; the comparator reads the copy too.
		final int[] oldIndex = (int[]) index.clone();
		Integer[] order = new Integer[nosRows];
		for (int row = 0; row < nosRows; row++) {
			order[row] = row;
			// A null cell counts as missing. Trimming lets " 3" parse and makes a blank cell
			// missing.
			String cell = data[row][column] == null ? "" : data[row][column].trim();
			text[row] = cell;
			if (cell.length() == 0) {
				// Kind 0 is a number, 1 is text and 2 is missing; comparing kinds first gives that
				// order.
				kind[row] = 2;
			} else {
				try {
					// Double.parseDouble also accepts "NaN" and "Infinity", so those sort as
					// numbers, with NaN after every other number under Double.compare.
					number[row] = Double.parseDouble(cell);
					kind[row] = 0;
				} catch (NumberFormatException e) {
					kind[row] = 1;
				}
			}
		}

		// Arrays.sort on objects is stable, so without the secondary key equal rows keep their order.
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer row1, Integer row2) {
				int a = row1.intValue();
				int b = row2.intValue();
				int result = Integer.compare(kind[a], kind[b]);
				if (result == 0 && kind[a] == 0) result = Double.compare(number[a], number[b]);
				if (result == 0 && kind[a] == 1) result = text[a].compareToIgnoreCase(text[b]);
				if (result == 0 && secondaryOnIndex) result = Integer.compare(oldIndex[a], oldIndex[b]);
				return result;
			}
		});

		// A shallow copy for the same reason: row arrays are moved, never copied.
		String[][] oldData = (String[][]) data.clone();
		for (int row = 0; row < nosRows; row++) {
			data[row] = oldData[order[row].intValue()];
			index[row] = oldIndex[order[row].intValue()];
		}
	} // end of sortArray

	/**
	 * Width of a column's header as its renderer draws it.
	 */
	private static int headerWidth(JTable table, int col) {
		TableColumn column = table.getColumnModel().getColumn(col);
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null && table.getTableHeader() != null) renderer = table.getTableHeader().getDefaultRenderer();
		if (renderer == null) return 0;
		// Row -1 stands for the header in the renderer call.
		Component header = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
		return header.getPreferredSize().width;
	} // end of headerWidth

	private static void setWidth(JTable table, int col, int width) {
		// E.g. 80 pixels of text with 1 pixel spacing gives a preferred width of 91.
		table.getColumnModel().getColumn(col).setPreferredWidth(width + table.getIntercellSpacing().width + COLUMN_PAD);
	} // end of setWidth

} // end of TraceisTableUtil
