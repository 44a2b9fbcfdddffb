/*
 * Tests ClusterView, the window Controller opens for one cluster, mostly on the liver cluster C1
 * of the shared example, and also on C3 and C4. The window has one tab per experiment type. Each
 * tab lists regulator rows, then an Expected Value row, a Mean Actual Value row and the members.
 * The tests check that the expected row is the weighted sum of the regulator rows read from the
 * example files. They also check that dragging or typing a weight in the bars moves the expected
 * row, that the Find window's weight filter drops and restores terms, and how the names are
 * painted and clicked.
 */
package basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClusterViewTest {

	private static DataRepo dr;
	private static JFrame window;

	/**
	 * Opened once for the class; every test reading view(0) or view(1) shares this window, while
	 * openM opens a new window on each call.
	 */
	@BeforeClass
	public static void openTheClusterViewOfC1() {
		Controller controller = Example.loaded();
		dr = controller.dr;
		int clusterId = dr.findCluster("liver", "C1");
		FileMap model = dr.findFileMap(dr.findCluster(clusterId).getFileId());
		controller.addClusterView(model, clusterId);
		window = controller.clusterWindows.get(controller.clusterWindows.size() - 1);
	}

	private static ClusterView view(int tab) {
		return view(window, tab);
	}

	private static ClusterView view(JFrame window, int tab) {
		// Assumes the content pane holds the tab pane first, and that each tab is a scroll pane
		// whose view is a ClusterView.
		JTabbedPane tabs = (JTabbedPane) window.getContentPane().getComponent(0);
		return (ClusterView) ((JScrollPane) tabs.getComponentAt(tab)).getViewport().getView();
	}

	/** Opens the cluster view of the liver cluster and returns its M tab. */
	private static ClusterView openM(String cluster) {
		Controller controller = Example.loaded();
		int clusterId = dr.findCluster("liver", cluster);
		controller.addClusterView(dr.findFileMap(dr.findCluster(clusterId).getFileId()), clusterId);
		return view(controller.clusterWindows.get(controller.clusterWindows.size() - 1), 0);
	}

	/** Sets the Find window's smallest |weight| shown, by which the bars are filtered. */
	private static void showWeightsFrom(double weight) throws Exception {
		// The change runs on the event thread and waits there; among the navigation frame's
		// spinners, the one whose minimum is 0.0 is taken as the weight filter.
		SwingUtilities.invokeAndWait(() -> {
			for (JSpinner spinner : FindAndPreferencesTest.find(Example.loaded().getNavigationFrame(), JSpinner.class))
				if (((SpinnerNumberModel) spinner.getModel()).getMinimum().equals(0.0))
					spinner.setValue(weight);
		});
	}

	/** The regulators' weights in the example, by name. */
	private static HashMap<String, Double> weights(String experimentType) {
		HashMap<String, Double> weights = new HashMap<String, Double>();
		// Maps each regulator's display name to its weight in C1 for the given experiment type, M
		// or F, as stored in the repository.
		for (LinearTerm term : dr.findRegulators(dr.findCluster("liver", "C1"), experimentType))
			weights.put(dr.findDataDisplayName(term.getID()), term.getWeight());
		return weights;
	}

	private static Double fileValue(String name, String experiment) throws Exception {
		// Names starting with rs are markers, whose values are in the genotype file; every other
		// name is read from the expression file.
		return Example.value(name.startsWith("rs") ? "genotype.txt" : "expression.txt", name, experiment);
	}

	@Test
	public void namesTheRegulatorsTheSummaryRowsAndTheMembersInOrder() {
		assertEquals("liver C1", window.getTitle());
		assertEquals(2, ((JTabbedPane) window.getContentPane().getComponent(0)).getTabCount());
		ArrayList<String> labels = view(0).labels;
		// The regulators fill the first three rows in no checked order; the F tab has two
		// regulators, P27 and rs02.
		assertEquals(Set.of("P25", "P26", "rs01"), Set.copyOf(labels.subList(0, 3)));
		assertEquals(List.of("Expected Value", "Mean Actual Value", "P01", "P02", "P03", "P04", "P05", "P06"),
				labels.subList(3, labels.size()));
		assertEquals(Set.of("P27", "rs02"), Set.copyOf(view(1).labels.subList(0, 2)));
	}

	@Test
	public void theExpectedValueIsTheWeightedSumOfTheRegulatorsValues() throws Exception {
		ClusterView view = view(0);
		HashMap<String, Double> weights = weights("M");
		ArrayList<String> experiments = view.members.getExperiments();
		assertEquals(Set.of("M1", "M2", "M3", "M4"), Set.copyOf(experiments));
		Double[] expected = view.expectedRow.getValues();
		for (int e = 0; e < experiments.size(); e++) {
			double sum = 0;
			for (String regulator : weights.keySet())
				sum += weights.get(regulator) * fileValue(regulator, experiments.get(e));
			// For experiment M1, for example, the expected value must equal the sum, over P25, P26
			// and rs01, of each regulator's weight times its M1 value in the files, within 1e-9.
			assertEquals(sum, expected[e], 1e-9);
		}
		// Regulator rows come first in labels, so label i names the file row behind regulator row
		// i.
		for (int i = 0; i < view.regulatorRows.size(); i++)
			for (int e = 0; e < experiments.size(); e++)
				assertEquals(fileValue(view.labels.get(i), experiments.get(e)), view.regulatorRows.get(i).getValues()[e]);
	}

	@Test
	public void aClickOnAMembersNameShowsItsChromosomeWithTheOthersMarked() throws Exception {
		ClusterView view = view(0);
		PhenoLabelPanel names = null;
		for (Component component : view.getComponents())
			if (component instanceof PhenoLabelPanel)
				names = (PhenoLabelPanel) component;
		// Names take their places when painted, as on the screen.
		names.paint(new BufferedImage(names.getWidth(), names.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
		// The members row's top, plus one row height and the vertical padding, plus 3 more pixels,
		// falls inside the second member's name, P02.
		int secondMember = view.members.getY() + view.members.getPixelHeight() + view.members.getVerPad() + 3;
		// A single left click at x 3; drainQueue then waits for work queued on ExecutionThread, so
		// the frame is open before it is looked for.
		names.dispatchEvent(new MouseEvent(names, MouseEvent.MOUSE_CLICKED, 0, 0, 3, secondMember, 1, false, MouseEvent.BUTTON1));
		Example.drainQueue();
		ChromosomeFrame frame = null;
		for (Window window : Window.getWindows())
			if (window instanceof ChromosomeFrame && ((ChromosomeFrame) window).getTitle().equals("P02: chromosome 2"))
				frame = (ChromosomeFrame) window;
		// The frame is for P02 on chromosome 2, and it marks only the cluster members and
		// regulators that share that chromosome.
		assertEquals(List.of("P02", "P05"), names(frame.members));
		assertEquals(List.of("P26"), names(frame.regulators));
		frame.dispose();
	}

	private static List<String> names(List<ChromosomeFrame.Location> locations) {
		List<String> names = new ArrayList<String>();
		for (ChromosomeFrame.Location location : locations)
			names.add(location.name);
		return names;
	}

	@Test
	public void aWeightDraggedInTheBarsMovesTheExpectedValue() throws Exception {
		ClusterView view = view(1);
		Double[] before = view.expectedRow.getValues().clone();
		Double[] regulator = view.regulatorRows.get(0).getValues();
		double oldWeight = weights("F").get(view.labels.get(0));

		LinearGraphs bars = view.graphs;
		// A press 5 pixels from the right edge, on the first bar row, sets that row's weight from
		// the x position, which shifts the first regulator's term in the expected row.
		bars.mousePressed(new MouseEvent(bars, MouseEvent.MOUSE_PRESSED, 0, 0, bars.getWidth() - 5, 1, 1, false));

		Double[] after = view.expectedRow.getValues();
		// The weight change is measured at the experiment where the regulator's value is largest
		// in size, so the division uses the largest divisor available. Every experiment's shift
		// must then equal that change times the regulator's value there.
		int largest = 0;
		for (int e = 0; e < regulator.length; e++)
			if (Math.abs(regulator[e]) > Math.abs(regulator[largest]))
				largest = e;
		double change = (after[largest] - before[largest]) / regulator[largest];
		assertNotEquals(0.0, change, 1e-6);
		assertTrue("the bar now ends right of its old end", oldWeight + change > oldWeight);
		for (int e = 0; e < after.length; e++)
			assertEquals(before[e] + change * regulator[e], after[e], 1e-9);
	}

	@Test
	public void barsMadeWhileTheFilterHidesThemAllCanBeDraggedOnceShown() throws Exception {
		try {
			// With the filter at 10 when C3's view is built, its bars start hidden. Lowering the
			// filter to 0.05 and calling checkChanges shows them, and a press on the first bar
			// must then change the expected row, leaving only finite values.
			showWeightsFrom(10);
			ClusterView view = openM("C3");
			showWeightsFrom(0.05);
			LinearGraphs bars = view.graphs;
			Double[] before = view.expectedRow.getValues().clone();
			SwingUtilities.invokeAndWait(() -> {
				bars.checkChanges();
				bars.mousePressed(new MouseEvent(bars, MouseEvent.MOUSE_PRESSED, 0, 0, bars.getWidth() - 5, 1, 1, false));
			});
			Double[] after = view.expectedRow.getValues();
			assertFalse(Arrays.equals(before, after));
			for (Double value : after)
				assertTrue(Double.isFinite(value));
		} finally {
			// Set back to 0.05 even on failure, so the later tests run with the same filter.
			showWeightsFrom(0.05);
		}
	}

	@Test
	public void aTypedWeightLeavesTheExpectedValueWhenFilteredAndComesBackWithTheBar() throws Exception {
		ClusterView view = openM("C4");
		LinearGraphs bars = view.graphs;
		int row = view.labels.indexOf("P25");
		double weight = bars.getWeight(row);
		Double[] regulator = view.regulatorRows.get(row).getValues();
		Double[] before = view.expectedRow.getValues().clone();
		// One pixel below the top of P25's row, since each row takes the cluster pixel height plus
		// the term padding.
		int y = row * (Preferences.clusterPixelHeight + Preferences.termVerPad) + 1;
		MouseEvent doubleClick = new MouseEvent(bars, MouseEvent.MOUSE_CLICKED, 0, 0, 5, y, 2, false, MouseEvent.BUTTON1);
		// The double click opens an input dialog, which is answered with -0.1. It is posted with
		// invokeLater, so answer returns at once and its own thread finds the dialog.
		Dialogs.answer(() -> SwingUtilities.invokeLater(() -> bars.mouseClicked(doubleClick)), "-0.1");
		// The click queues the new weight once its dialog closes.
		SwingUtilities.invokeAndWait(() -> {});
		Example.drainQueue();
		try {
			// A weight of -0.1 is smaller in size than 0.15, so the filter hides P25's bar and the
			// expected row loses the whole term, the old weight times the regulator's value. At
			// 0.05 the term comes back with the typed weight of -0.1.
			showWeightsFrom(0.15);
			SwingUtilities.invokeAndWait(bars::checkChanges);
			for (int e = 0; e < before.length; e++)
				assertEquals(before[e] - weight * regulator[e], view.expectedRow.getValues()[e], 1e-9);
			showWeightsFrom(0.05);
			SwingUtilities.invokeAndWait(bars::checkChanges);
			for (int e = 0; e < before.length; e++)
				assertEquals(before[e] + (-0.1 - weight) * regulator[e], view.expectedRow.getValues()[e], 1e-9);
		} finally {
			showWeightsFrom(0.05);
		}
	}

	@Test
	public void theNamesArePaintedOverAClearedBackground() {
		PhenoLabelPanel names = null;
		for (Component component : view(0).getComponents())
			if (component instanceof PhenoLabelPanel)
				names = (PhenoLabelPanel) component;
		// The image is first filled with colour (1, 2, 3). If paintComponent clears its whole
		// area, no pixel keeps that colour, judged on the low 24 RGB bits.
		BufferedImage image = new BufferedImage(names.getWidth(), names.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(1, 2, 3));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		names.paintComponent(g);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				assertNotEquals(0x010203, image.getRGB(x, y) & 0xffffff);
	}

	@Test
	public void aRowIsCopiedWithoutAPlaceOrValuesOfItsOwn() {
		int clusterId = dr.findCluster("liver", "C1");
		FileMap model = dr.findFileMap(dr.findCluster(clusterId).getFileId());
		// A copy of a member row keeps its genes and its location, (3, 4). A copy of a row built
		// from an explicit array of values keeps equal values.
		GCluster members = new GCluster(dr, model, GCluster.ClusterType.ClusterView, clusterId, "M", new Point(3, 4));
		GCluster copy = new GCluster(members);
		assertEquals(members.getGenes(), copy.getGenes());
		assertEquals(new Point(3, 4), copy.getLocation());
		GCluster row = new GCluster(dr, new Double[] { 1.0, 2.0 }, "row", -1, new ArrayList<String>(List.of("M1", "M2")),
				GCluster.ClusterType.ClusterView, GCluster.ClusterColor.Expression);
		assertArrayEquals(row.getValues(), new GCluster(row).getValues());
	}
}
