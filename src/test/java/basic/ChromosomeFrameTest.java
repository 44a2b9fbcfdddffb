/*
 * Tests ChromosomeFrame's static location tables, and the frames that Controller opens from them,
 * on the shared example data. byName gives a marker or gene's chromosome, position and kind.
 * byChromosome lists one chromosome's locations by position. openChromLocation keeps only the
 * given members and regulators that lie on the named gene's chromosome, and shows a message with
 * no frame when the name has no location.
 */
package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ChromosomeFrameTest {

	private static List<String> names(List<ChromosomeFrame.Location> locations) {
		List<String> names = new ArrayList<String>();
		for (ChromosomeFrame.Location location : locations)
			names.add(location.name);
		return names;
	}

	/**
	 * Only displayable frames count, so frames already disposed elsewhere are left out.
	 */
	private static int chromosomeFrames() {
		int count = 0;
		for (Window window : Window.getWindows())
			if (window instanceof ChromosomeFrame && window.isDisplayable())
				count++;
		return count;
	}

	@Test
	public void markersAndGenesAreFoundAndOrderedAmongTheirNeighbours() {
		Example.loaded();
		ChromosomeFrame.Location marker = ChromosomeFrame.byName.get("rs01");
		assertEquals("1", marker.chromosome);
		assertEquals(5000000, marker.position);
		assertEquals(ChromosomeFrame.MARKER, marker.kind);
		ChromosomeFrame.Location gene = ChromosomeFrame.byName.get("P04");
		assertEquals("1", gene.chromosome);
		assertEquals(5500000, gene.position);
		assertEquals(ChromosomeFrame.GENE, gene.kind);

		List<String> onChromosome = names(ChromosomeFrame.byChromosome.get("1"));
		// P01 leads chromosome 1, then rs01 at 5000000 and P04 at 5500000. The loop checks the
		// whole list is ordered by position, with equal positions allowed.
		assertEquals(List.of("P01", "rs01", "P04", "P07"), onChromosome.subList(0, 4));
		long previous = -1;
		for (ChromosomeFrame.Location location : ChromosomeFrame.byChromosome.get("1")) {
			assertTrue(location.position >= previous);
			previous = location.position;
		}
	}

	@Test
	public void marksTheMembersAndRegulatorsOnTheSameChromosome() {
		Controller controller = Example.loaded();
		// Of the members, P02 is dropped as not on chromosome 1. Of the regulators, P26 and the
		// Expected Value row are dropped, leaving rs01.
		controller.openChromLocation("P01", new ArrayList<String>(List.of("P02", "P04", "P07")),
				new ArrayList<String>(List.of("rs01", "P26", "Expected Value")));
		ChromosomeFrame frame = null;
		for (Window window : Window.getWindows())
			if (window instanceof ChromosomeFrame && ((Frame) window).getTitle().equals("P01: chromosome 1"))
				frame = (ChromosomeFrame) window;
		assertNotNull(frame);
		assertEquals(List.of("P04", "P07"), names(frame.members));
		assertEquals(List.of("rs01"), names(frame.regulators));
		frame.dispose();
	}

	@Test
	public void aNameWithNoLocationGetsAMessageAndNoWindow() throws Exception {
		Controller controller = Example.loaded();
		int frames = chromosomeFrames();
		List<String> messages = Dialogs.answer(
				() -> controller.openChromLocation("Gene01", new ArrayList<String>(), new ArrayList<String>()),
				JOptionPane.OK_OPTION);
		assertEquals("No chromosome location is known for \"Gene01\".", messages.get(0));
		// chromLocation first asks for a name, answered with the empty string, then shows the
		// message; so the message is the second one collected.
		messages = Dialogs.answer(controller::chromLocation, "", JOptionPane.OK_OPTION);
		assertEquals("No chromosome location is known for \"\".", messages.get(1));
		// Neither call leaves a new frame open.
		assertEquals(frames, chromosomeFrames());
	}
}
