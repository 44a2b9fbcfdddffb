/*
 * Tests Controller on the shared example program, and on new Controllers that have no
 * configuration. It checks the main frame and its menus, what loading the example puts into
 * DataRepo and the overview, and paging through the clusters. It also checks that a failing
 * configuration, a missing one or a second one is refused, that a double click opens a cluster
 * view, and that the overview is exported as a JPEG. Tests that change the overview or Preferences
 * restore them in finally blocks, because the other tests share the example program.
 */
package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import datalayer.Cluster;
import datalayer.DataRepo;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ControllerTest {

	@Test
	public void mainShowsTheOverviewWithItsMenus() {
		Controller controller = Example.loaded();
		assertSame(controller, Controller.controller);
		assertTrue(controller.mainFrame.isShowing());
		assertSame(controller.mainMenu, controller.mainFrame.getJMenuBar());
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < controller.mainMenu.getMenuCount(); i++)
			menus.add(controller.mainMenu.getMenu(i).getText());
		assertEquals(List.of("Geronemo Viewer", "File", "View", "GO Enrichment"), menus);
		// The File menu's second item, export, is enabled once a configuration has loaded.
		assertTrue("export is enabled once data loaded", controller.mainMenu.getMenu(1).getItem(1).isEnabled());
	}

	@Test
	public void loadingTheExampleFillsTheRepositoryAndShowsPageOne() {
		Controller controller = Example.loaded();
		DataRepo dr = controller.dr;
		assertEquals(3, dr.getAllFileMaps().size());
		assertEquals(4, dr.findNumClusters("liver"));
		assertEquals(List.of("M", "F"), List.of(dr.getExpTypes()));
		// The four clusters, the six markers, the two phenotypes and the six unclustered probes.
		assertEquals(18, dr.getGraph().numVertices());
		assertTrue(dr.getGraph().numEdges() > 0);
		assertTrue(controller.mainMenu.isConfigLoaded());

		BirdsEyeView overview = controller.overview;
		assertEquals("phenotype", overview.dataSets.getItemAt(0));
		assertEquals(3, overview.dataSets.getItemCount());
		assertEquals("Page 1 of 1", overview.pageLabel.getText());
		// Page 1 shows the repository's first page of phenotype clusters, at the page size set in
		// Preferences.
		assertEquals(dr.findClusteringPage("phenotype", 1, Preferences.pageSize), overview.pageClusters);
	}

	@Test
	public void theNextAndPreviousButtonsPageThroughTheClusters() {
		BirdsEyeView overview = Example.loaded().overview;
		int pageSize = Preferences.pageSize;
		try {
			// With a page size of 3, liver's 4 clusters give 2 pages: 3 clusters on page 1 and C4
			// alone on page 2. Previous is disabled on the first page and next on the last.
			Preferences.pageSize = 3;
			overview.dataSets.setSelectedItem("liver");
			assertEquals("Page 1 of 2", overview.pageLabel.getText());
			assertEquals(3, overview.pageClusters.size());
			assertFalse(overview.previous.isEnabled());
			overview.next.doClick();
			assertEquals("Page 2 of 2", overview.pageLabel.getText());
			assertEquals(1, overview.pageClusters.size());
			assertEquals(Example.loaded().dr.findCluster("liver", "C4").intValue(), overview.pageClusters.get(0).getId());
			assertFalse(overview.next.isEnabled());
			overview.previous.doClick();
			assertEquals("Page 1 of 2", overview.pageLabel.getText());
		} finally {
			// Restores the page size and returns the overview to phenotype, so the other tests see
			// the state left by loading.
			Preferences.pageSize = pageSize;
			overview.dataSets.setSelectedIndex(0);
		}
	}

	@Test
	public void aConfigurationWithMissingFilesFailsAndLoadsNothing() throws Exception {
		File folder = Files.createTempDirectory("config").toFile();
		File config = new File(folder, "missing.cfg");
		try (FileWriter out = new FileWriter(config)) {
			// Lists the experiment classes M and F, then a phenotype file that does not exist, so
			// the load must fail.
			out.write("expclasses:\nM\tF\nphenotype:\nnot-there.txt\tphenotype\n");
		}
		Controller controller = new Controller();
		try {
			// The lambda cannot assign a local variable, so the result goes into a one-element
			// array; the failure message is answered with OK.
			boolean[] loaded = new boolean[1];
			List<String> messages = Dialogs.answer(() -> loaded[0] = controller.loadConfiguration(config), JOptionPane.OK_OPTION);
			assertFalse(loaded[0]);
			assertTrue(messages.get(0), messages.get(0).startsWith("The configuration could not be loaded"));
			assertFalse(controller.mainMenu.isConfigLoaded());
			// After the failed load nothing is kept: no file maps, no data sets in the overview,
			// and the loaded flag stays unset.
			assertTrue(controller.dr.getAllFileMaps().isEmpty());
			assertEquals(0, controller.overview.dataSets.getItemCount());
		} finally {
			// Each new Controller builds its own main frame, which is disposed here so it does not
			// stay open for later tests.
			controller.mainFrame.dispose();
		}
	}

	@Test
	public void untilAConfigurationLoadsTheViewsAskForOne() throws Exception {
		Controller controller = new Controller();
		try {
			// Each of the four actions only shows this message, and neither a navigation frame nor
			// a network view is created.
			for (Runnable view : new Runnable[] { controller::addSearchBox, controller::drawGraph, controller::chromLocation, controller::showEnricher }) {
				List<String> messages = Dialogs.answer(view, JOptionPane.OK_OPTION);
				assertEquals("Please select a configuration file first.", messages.get(0));
			}
			assertNull(controller.navigationFrame);
			assertNull(controller.networkView);
		} finally {
			controller.mainFrame.dispose();
		}
	}

	@Test
	public void aSecondConfigurationIsNotLoadedOverTheFirst() throws Exception {
		Controller controller = Example.loaded();
		DataRepo before = controller.dr;
		// On a program that is already loaded, loadConfigFile shows a message and keeps the same
		// DataRepo.
		List<String> messages = Dialogs.answer(controller::loadConfigFile, JOptionPane.OK_OPTION);
		assertEquals("A configuration is already loaded.", messages.get(0));
		assertSame(before, controller.dr);
	}

	@Test
	public void aDoubleClickOpensTheClusterView() {
		Controller controller = Example.loaded();
		controller.overview.dataSets.setSelectedItem("liver");
		Cluster first = controller.overview.pageClusters.get(0);
		int windows = controller.clusterWindows.size();
		try {
			JPanel panel = (JPanel) controller.overview.getComponent(1);
			// The clusters take their places when laid out, as on the screen.
			panel.doLayout();
			GCluster map = null;
			for (Component component : panel.getComponents())
				if (component instanceof GCluster && map == null)
					map = (GCluster) component;
			// The first GCluster on the panel is liver's first cluster, C1. A double click one
			// pixel inside its top-left corner selects index 0 and opens one more cluster window,
			// titled liver C1.
			Rectangle bounds = map.getBounds(null);
			MouseEvent click = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 1, bounds.y + 1, 2, false, MouseEvent.BUTTON1);
			// The event goes straight to the panel's listeners, as a click on the screen would.
			for (MouseListener listener : panel.getMouseListeners())
				listener.mouseClicked(click);
			assertEquals(0, controller.overview.selected);
			assertEquals(windows + 1, controller.clusterWindows.size());
			assertEquals("liver C1", controller.clusterWindows.get(windows).getTitle());
			assertEquals(first.getId(), controller.dr.findCluster("liver", "C1").intValue());
		} finally {
			controller.overview.dataSets.setSelectedIndex(0);
		}
	}

	@Test
	public void exportWritesTheWholeOverviewAsAJpeg() throws Exception {
		Controller controller = Example.loaded();
		File image = File.createTempFile("overview", ".jpg");
		// exportAsJPG blocks on a file chooser, so this thread selects the temp file and approves
		// it; join waits for it to finish.
		Thread saver = new Thread(() -> {
			JFileChooser chooser = Dialogs.showing(JFileChooser.class);
			SwingUtilities.invokeLater(() -> {
				chooser.setSelectedFile(image);
				chooser.approveSelection();
			});
		});
		saver.start();
		controller.overview.exportAsJPG();
		saver.join();
		BufferedImage written = ImageIO.read(image);
		Component clusters = controller.overview.getComponent(1);
		// The written image has the same width and height as the clusters panel, component 1 of
		// the overview.
		assertEquals(clusters.getWidth(), written.getWidth());
		assertEquals(clusters.getHeight(), written.getHeight());
		image.delete();
	}
}
