package basic;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Utilities {
	private static String slsh = System.getProperty("file.separator");
	
	/**
	 * Returns the last path component using the platform separator, ignoring one trailing
	 * separator. For example, with "/", "a/b/" gives "b" and "b" gives "b".
	 */
	public static String getFileName(String filePath) {
		if (filePath.endsWith(slsh))
			filePath = filePath.substring(0, filePath.length()-1);
		int lastIndex = filePath.lastIndexOf(slsh);
		if (lastIndex >= 0)
			filePath = filePath.substring(lastIndex+1, filePath.length());
		return filePath;
	}

	/**
	 * Asks for a file with a save dialog, then writes the view's whole content there as a JPEG.
	 */
	public static void exportAsJPG(Component view) {
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		if (chooser.showSaveDialog(view) != JFileChooser.APPROVE_OPTION)
			return;
		// A view inside a scroll pane is as large as its whole content, not only the part showing.
		BufferedImage image = new BufferedImage(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(view.getBackground());
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		view.paint(g);
		g.dispose();
		try {
			ImageIO.write(image, "jpg", chooser.getSelectedFile());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(view, "The view could not be exported: " + e.getMessage());
		}
	}
}
