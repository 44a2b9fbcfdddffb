package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClusterViewTest {

	private static DataRepo dr;
	private static JFrame window;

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
		JTabbedPane tabs = (JTabbedPane) window.getContentPane().getComponent(0);
		return (ClusterView) ((JScrollPane) tabs.getComponentAt(tab)).getViewport().getView();
	}

	/** The regulators' weights in the example, by name. */
	private static HashMap<String, Double> weights(String experimentType) {
		HashMap<String, Double> weights = new HashMap<String, Double>();
		for (LinearTerm term : dr.findRegulators(dr.findCluster("liver", "C1"), experimentType))
			weights.put(dr.findDataDisplayName(term.getID()), term.getWeight());
		return weights;
	}

	private static Double fileValue(String name, String experiment) throws Exception {
		return Example.value(name.startsWith("rs") ? "genotype.txt" : "expression.txt", name, experiment);
	}

	@Test
	public void namesTheRegulatorsTheSummaryRowsAndTheMembersInOrder() {
		assertEquals("liver C1", window.getTitle());
		assertEquals(2, ((JTabbedPane) window.getContentPane().getComponent(0)).getTabCount());
		ArrayList<String> labels = view(0).labels;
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
			assertEquals(sum, expected[e], 1e-9);
		}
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
		int secondMember = view.members.getY() + view.members.getPixelHeight() + view.members.getVerPad() + 3;
		names.dispatchEvent(new MouseEvent(names, MouseEvent.MOUSE_CLICKED, 0, 0, 3, secondMember, 1, false, MouseEvent.BUTTON1));
		Example.drainQueue();
		ChromosomeFrame frame = null;
		for (Window window : Window.getWindows())
			if (window instanceof ChromosomeFrame && ((ChromosomeFrame) window).getTitle().equals("P02: chromosome 2"))
				frame = (ChromosomeFrame) window;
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
		bars.mousePressed(new MouseEvent(bars, MouseEvent.MOUSE_PRESSED, 0, 0, bars.getWidth() - 5, 1, 1, false));

		Double[] after = view.expectedRow.getValues();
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
}
