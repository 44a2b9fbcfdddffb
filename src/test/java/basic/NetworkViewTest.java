/*
 * Exercises the network window of a loaded example. The tests cover drawing the whole graph,
 * drawing around chosen ids, replacing an open view only when the user continues, opening a
 * cluster window on a control-click, and the legend's colours. Helpers find the
 * VisualizationViewer of the showing frame and a vertex by its "id" datum. Tests reuse a network
 * view that is already open, and they read the graph back from the viewer's layout after each
 * draw, because a redraw swaps the graph the layout holds.
 */
package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import graph.GraphController;
import graph.NetworkMouseListener;
import graph.VertPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NetworkViewTest {

	/**
	 * Searches depth first and returns the first VisualizationViewer at any depth, or null.
	 */
	private static VisualizationViewer viewer(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof VisualizationViewer)
				return (VisualizationViewer) component;
			if (component instanceof Container && viewer((Container) component) != null)
				return viewer((Container) component);
		}
		return null;
	}

	/** The viewer of the open network window. */
	private static VisualizationViewer openViewer() {
		// Returns the viewer of the first showing JFrame that contains one.
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof JFrame && viewer(window) != null)
				return viewer(window);
		return null;
	}

	/**
	 * The "id" datum is unboxed for the comparison, so a vertex without that datum throws
	 * NullPointerException.
	 */
	private static Vertex vertexOf(Graph graph, int id) {
		for (Object vertex : graph.getVertices())
			if (((Integer) ((Vertex) vertex).getUserDatum("id")) == id)
				return (Vertex) vertex;
		return null;
	}

	@Test
	public void drawGraphOpensAViewAndCentresOnConnectedIds() throws Exception {
		Controller controller = Example.loaded();
		DataRepo dr = controller.dr;
		// An open view is reused. Drawing again would raise the Continue/Cancel prompt that the
		// second test answers.
		if (controller.networkView == null)
			controller.drawGraph();
		GraphController view = controller.networkView;
		assertNotNull(view);
		VisualizationViewer viewer = openViewer();
		Graph shown = viewer.getGraphLayout().getGraph();
		int clusterTwo = dr.findCluster("liver", "C2");
		assertNotNull(vertexOf(shown, clusterTwo));
		// With no ids given, the view holds as many vertices as the repository's graph.
		assertEquals("the view spans the graph", dr.getGraph().numVertices(), shown.numVertices());

		// Drawing around a cluster id returns true and keeps the same GraphController. It paints
		// that cluster black and shows only part of the graph.
		assertTrue(controller.drawGraph(new HashSet<Integer>(Set.of(clusterTwo))));
		assertSame(view, controller.networkView);
		shown = viewer.getGraphLayout().getGraph();
		Vertex root = vertexOf(shown, clusterTwo);
		assertEquals(Color.BLACK, ((PluggableRenderer) viewer.getRenderer()).getVertexPaintFunction().getFillPaint(root));
		assertTrue(shown.numVertices() < dr.getGraph().numVertices());

		int clusteredProbe = dr.findDataId("P01", "liver");
		// A probe id gives false, and the view goes back to the whole graph, so the vertex count
		// matches the repository again.
		assertFalse(controller.drawGraph(new HashSet<Integer>(Set.of(clusteredProbe))));
		assertEquals(dr.getGraph().numVertices(), viewer.getGraphLayout().getGraph().numVertices());
	}

	@Test
	public void anOpenViewIsReplacedOnlyIfTheUserContinues() throws Exception {
		Controller controller = Example.loaded();
		if (controller.networkView == null)
			controller.drawGraph();
		GraphController first = controller.networkView;
		// Dialogs.answer runs drawGraph and answers its prompt with the named button. After Cancel
		// the old view must still be there.
		Dialogs.answer(controller::drawGraph, "Cancel");
		assertSame(first, controller.networkView);
		Dialogs.answer(controller::drawGraph, "Continue");
		assertNotNull(controller.networkView);
		assertNotSame(first, controller.networkView);
		// The new view points back to the controller that made it.
		assertSame(controller.networkView.getController(), controller);
	}

	@Test
	public void aControlClickOnAClusterOpensItsView() throws Exception {
		Controller controller = Example.loaded();
		if (controller.networkView == null)
			controller.drawGraph();
		controller.networkView.recenterGraph();
		VisualizationViewer viewer = openViewer();
		// Stopping the layout keeps the vertex where it is between working out the screen point
		// and delivering the click.
		viewer.stop();
		Vertex cluster = vertexOf(viewer.getGraphLayout().getGraph(), controller.dr.findCluster("liver", "C3"));
		// transform turns the vertex's layout position into the viewer's screen coordinates, where
		// the click must land.
		Point2D at = viewer.transform(viewer.getGraphLayout().getLocation(cluster));
		// The event is one left-button click with the control modifier held.
		MouseEvent click = new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK,
				(int) at.getX(), (int) at.getY(), 1, false, MouseEvent.BUTTON1);
		int windows = controller.clusterWindows.size();
		// Clicks arrive on the event thread, where the viewer also reads the Find window's filters.
		SwingUtilities.invokeAndWait(() -> {
			// Only the NetworkMouseListener instances receive the click. The viewer's other
			// listeners are bypassed.
			for (MouseListener listener : viewer.getMouseListeners())
				if (listener instanceof NetworkMouseListener)
					listener.mouseClicked(click);
		});
		// One cluster window is added, and its title names the dataset and the cluster.
		assertEquals(windows + 1, controller.clusterWindows.size());
		assertEquals("liver C3", controller.clusterWindows.get(windows).getTitle());
	}

	@Test
	public void theLegendShowsThePaintersColours() {
		Example.loaded().showLegend();
		Frame legend = null;
		for (Window window : Window.getWindows())
			if (window instanceof Frame && ((Frame) window).getTitle().equals("Legend") && window.isShowing())
				legend = (Frame) window;
		assertNotNull(legend);
		Container rows = (Container) ((JFrame) legend).getContentPane().getComponent(0);
		// Types 1 to 4 map in order to the four names. Each legend row's swatch must match the
		// painter's fill for a vertex of that type, and the fifth row is black.
		VertPainter painter = new VertPainter(null);
		String[] names = { "Cluster", "Probe", "Phenotype", "Marker" };
		for (int type = 1; type <= names.length; type++) {
			JLabel row = (JLabel) rows.getComponent(type - 1);
			assertEquals(names[type - 1], row.getText());
			DirectedSparseVertex vertex = new DirectedSparseVertex();
			vertex.addUserDatum("type", type, UserData.SHARED);
			assertEquals(painter.getFillPaint(vertex), swatch(row));
		}
		assertEquals(Color.BLACK, swatch((JLabel) rows.getComponent(4)));
		legend.dispose();
	}

	/**
	 * Reads the pixel at the centre of the row's icon. This assumes the icon is an ImageIcon
	 * backed by a BufferedImage, and new Color(int) drops the alpha.
	 */
	private static Color swatch(JLabel row) {
		BufferedImage image = (BufferedImage) ((ImageIcon) row.getIcon()).getImage();
		return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}
}
