package Traceis2008;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * Transferable that carries the image of a label to the system clipboard, used by every copy
 * command to copy a picture of the display shown.
 */
public class ImageSelection extends TransferHandler implements Transferable {

	/**
	 * Holds the image of the last label that had an ImageIcon. A component without one leaves the
	 * previous image in place, which starts as null.
	 */
	Image image = null;		//image that is placed on the clipboard

	/**
	 * Keeps the image of the label's ImageIcon and returns this transferable.
	 */
	public Transferable createTransferable(JComponent component) {
		if (component instanceof JLabel) {
			Icon icon = ((JLabel) component).getIcon();
			if (icon instanceof ImageIcon)
				image = ((ImageIcon) icon).getImage();
		}
		// Returns this even when no image was found, so getTransferData may then return null or an
		// earlier image.
		return this;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return image;
	}
}
