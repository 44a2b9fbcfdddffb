/*
 * Drives AnnotationFileChooser through a whole session: two annotation files are picked in its
 * file dialog, only one is matched to an expression file, and OK is pressed. The chooser is built
 * with expression ids 4 and 7 for two expression paths. Its result gives, for each annotation
 * file, the matched id or -1.
 */
package basic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AnnotationFileChooserTest {

	@Test
	public void anAnnotationFileLeftUnmatchedMapsToNoExpressionFile() throws Exception {
		JDialog container = new JDialog();
		AnnotationFileChooser chooser = new AnnotationFileChooser(new ArrayList<Integer>(List.of(4, 7)),
				new ArrayList<String>(List.of("/data/liver.txt", "/data/adipose.txt")), container);
		File first = File.createTempFile("first", ".txt"), second = File.createTempFile("second", ".txt");
		// Select Annotation Files opens a modal JFileChooser, so the doClick below blocks until it
		// closes. This thread waits for that dialog, selects the two temp files and approves them
		// on the event thread. The join makes sure it has finished.
		Thread picker = new Thread(() -> {
			JFileChooser files = Dialogs.showing(JFileChooser.class);
			SwingUtilities.invokeLater(() -> {
				files.setSelectedFiles(new File[] { first, second });
				files.approveSelection();
			});
		});
		picker.start();
		FindAndPreferencesTest.button(chooser, "Select Annotation Files").doClick();
		picker.join();

		List<JTable> tables = FindAndPreferencesTest.find(chooser, JTable.class);
		// Row 0 of the first table, the first annotation file, is matched with row 1 of the
		// second, the expression file with id 7. The second annotation file stays unmatched, so
		// the result is [7, -1].
		tables.get(0).setRowSelectionInterval(0, 0);
		tables.get(1).setRowSelectionInterval(1, 1);
		FindAndPreferencesTest.button(chooser, "Match Selected Expression File With Selected Annotation File").doClick();
		FindAndPreferencesTest.button(chooser, "OK").doClick();
		assertEquals(List.of(7, -1), chooser.getExpressionFiles());
		first.delete();
		second.delete();
	}
}
