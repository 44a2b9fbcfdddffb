/*
 * Exercises the layout statistics and GraphPanel drawing on small directed graphs. graph() makes
 * the first vertex the cluster, with an edge to each later vertex, and gives every vertex an ID, a
 * Type and an empty Regulating Members set. One test checks the statistics file that
 * generateStatsTime writes for a short limit. The other paints a graph containing a vertex of
 * unknown type into an image and checks that something was drawn.
 */
package graphTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.FRLayout;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

public class LayoutTest {

	/** A cluster regulating a vertex of each of the other types. */
	private static DirectedSparseGraph graph(String... types) {
		DirectedSparseGraph graph = new DirectedSparseGraph();
		DirectedSparseVertex cluster = null;
		for (int id = 0; id < types.length; id++) {
			DirectedSparseVertex vertex = (DirectedSparseVertex) graph.addVertex(new DirectedSparseVertex());
			// Each vertex's ID is its position in types.
			vertex.addUserDatum("ID", id, UserData.SHARED);
			vertex.addUserDatum("Type", types[id], UserData.SHARED);
			vertex.addUserDatum("Regulating Members", new HashSet<Integer>(), UserData.SHARED);
			// The first vertex becomes the cluster, and every vertex after it gets an edge from
			// the cluster.
			if (cluster == null)
				cluster = vertex;
			else
				graph.addEdge(new DirectedSparseEdge(cluster, vertex));
		}
		return graph;
	}

	@Test
	public void statsSampledByTimeFillTheirElevenSlotsEvenForAShortLimit() throws Exception {
		DirectedSparseGraph graph = graph(GraphPanel.CLUSTER, GraphPanel.GENE, GraphPanel.SNP, GraphPanel.PHENOTYPE);
		FRLayout layout = new FRLayout(graph);
		layout.initialize(new Dimension(300, 300));
		File stats = File.createTempFile("stats", ".txt");
		AlgorithmStats.generateStatsTime(graph, layout, stats.getPath(), 5);
		// Only the first line of the statistics file is read and split on tabs. It must have 12
		// fields even with a limit of 5.
		String[] iterations = Files.readAllLines(stats.toPath()).get(0).split("\t");
		assertEquals(12, iterations.length);
		stats.delete();
	}

	@Test
	public void aGraphWithAVertexOfUnknownTypeIsLaidOutAndDrawn() {
		DirectedSparseGraph graph = graph(GraphPanel.CLUSTER, GraphPanel.UNKNOWN, GraphPanel.GENE);
		GraphPanel panel = new GraphPanel(graph, null, new Dimension(400, 400), new ArrayList<DirectedSparseEdge>());
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		// paintComponent is called straight into an image's graphics, so no window has to be
		// shown.
		panel.paintComponent(image.createGraphics());
		int drawn = 0;
		// The top-left pixel is taken as the background. Any pixel that differs from it counts as
		// drawn, and the test passes if at least one does.
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if (image.getRGB(x, y) != image.getRGB(0, 0))
					drawn++;
		assertTrue(drawn > 0);
	}
}
