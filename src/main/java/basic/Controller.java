package basic;

import GO.DatasetSelector;

import datalayer.ConfigurationLoader;
import datalayer.DataRepo;
import datalayer.FileMap;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import graph.EdgePaint;
import graph.GraphController;
import graph.VertPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import search.NavigationFrame;

/**
 * Starts the program and joins its windows: the main window with the cluster overview, the
 * cluster views, the Find window, the network view, the preferences and the GO enrichment.
 */
public class Controller {

	/** The one instance the menus call through. */
	public static Controller controller;

	DataRepo dr = new DataRepo();
	JFrame mainFrame;
	GenMenu mainMenu;
	BirdsEyeView overview;
	NavigationFrame navigationFrame;
	GraphController networkView;
	JFrame preferencesFrame;
	ArrayList<JFrame> clusterWindows = new ArrayList<JFrame>();

	/**
	 * Preferences load before any window is built, because the windows take their sizes from them.
	 */
	public static void main(String[] args) {
		Preferences.loadPreferences(Preferences.PREFERENCES_FILE);
		controller = new Controller();
	}

	public Controller() {
		overview = new BirdsEyeView(this);
		mainMenu = new GenMenu(GenMenu.BIRDS_EYE, overview);
		mainFrame = new JFrame("Gene Expression Modules");
		mainFrame.setJMenuBar(mainMenu);
		mainFrame.add(new JScrollPane(overview));
		mainFrame.setSize(Preferences.birdPanelStartWidth, Preferences.birdPanelStartHeight);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setVisible(true);
	}

	/**
	 * Asks for a configuration file and loads it. ValuesCache keeps rows by data id for the whole
	 * run, so a second configuration is not loaded over the first.
	 */
	public void loadConfigFile() {
		if (mainMenu.isConfigLoaded()) {
			JOptionPane.showMessageDialog(mainFrame, "A configuration is already loaded.");
			return;
		}
		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		if (chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION)
			loadConfiguration(chooser.getSelectedFile());
	}

	/**
	 * Loads the configuration into a new DataRepo, which becomes the program's only if the whole
	 * load succeeds; otherwise the error is shown and the program stays as it was.
	 */
	boolean loadConfiguration(File file) {
		// A failed load touches only this new repository, so dr, the menus and the overview keep
		// the previous state.
		DataRepo loaded = new DataRepo();
		try {
			// The constructor does the whole load. The directory is passed with a trailing
			// separator.
			new ConfigurationLoader(loaded, file.getName(), file.getAbsoluteFile().getParent() + File.separator, mainFrame);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(mainFrame, "The configuration could not be loaded:\n" + e,
					"Select a Configuration File", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		dr = loaded;
		mainMenu.configLoaded();
		mainMenu.expressionLoaded();
		// setDataRepo changes Swing components, so it runs on the event thread. The call returns
		// only once the overview shows the new data.
		onEventThread(() -> overview.setDataRepo(dr));
		return true;
	}

	/**
	 * @return true if a configuration has loaded; otherwise tells the user to select one first.
	 */
	private boolean requireConfiguration() {
		if (!mainMenu.isConfigLoaded())
			JOptionPane.showMessageDialog(mainFrame, "Please select a configuration file first.");
		return mainMenu.isConfigLoaded();
	}

	/**
	 * Rebuilds the overview at page 1, for a new page size.
	 */
	public void refreshBirdPage() {
		onEventThread(() -> overview.showPage(1));
	}

	/**
	 * Runs the work on the event thread, where the windows are painted, and waits for it.
	 */
	private static void onEventThread(Runnable work) {
		// invokeAndWait throws when called on the event thread itself, so work already on that
		// thread runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			work.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(work);
		} catch (Exception e) {
			// Interruption, and exceptions thrown by the work, come out unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lays out and repaints the main window and every open cluster window, so that new sizes and
	 * colours show.
	 */
	public void preferencesChanged() {
		// Copied so that mainFrame joins the loop without being added to clusterWindows.
		ArrayList<JFrame> windows = new ArrayList<JFrame>(clusterWindows);
		windows.add(mainFrame);
		for (JFrame window : windows) {
			window.revalidate();
			window.repaint();
		}
	}

	/**
	 * Opens a window with the cluster's view for each experiment type of its data.
	 */
	public void addClusterView(FileMap model, int clusterId) {
		final JFrame frame = new JFrame(dr.findClusterDisplayName(clusterId));
		final JTabbedPane tabs = new JTabbedPane();
		// A tab is added only for experiment types the data set has.
		for (String experimentType : dr.getExpTypes())
			if (model.getExperiments(experimentType) != null)
				tabs.addTab(experimentType, new JScrollPane(new ClusterView(dr, model, clusterId, experimentType, getNavigationFrame())));
		// The export acts on whichever tab is selected at that moment. Every tab holds a
		// ClusterView inside a scroll pane.
		frame.setJMenuBar(new GenMenu(GenMenu.CLUSTER_VIEW, new JPGExportable() {
			public void exportAsJPG() {
				((ClusterView) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getView()).exportAsJPG();
			}
		}));
		frame.add(tabs);
		frame.setSize(Preferences.clusterWindowStartWidth, Preferences.clusterWindowStartHeight);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// DISPOSE_ON_CLOSE fires windowClosed, which drops the window so preferencesChanged no
		// longer touches it.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				clusterWindows.remove(frame);
			}
		});
		clusterWindows.add(frame);
		frame.setVisible(true);
	}

	/**
	 * The Find window, created on first use; it cannot be closed.
	 */
	NavigationFrame getNavigationFrame() {
		// Built once, with the repository current at its first use.
		if (navigationFrame == null)
			navigationFrame = new NavigationFrame(dr, this);
		return navigationFrame;
	}

	public void addSearchBox() {
		if (!requireConfiguration())
			return;
		getNavigationFrame().setVisible(true);
		navigationFrame.toFront();
	}

	public void addPreferencesView() {
		if (preferencesFrame == null) {
			preferencesFrame = new JFrame("Preferences");
			preferencesFrame.add(new PreferencePanel());
			// Closing goes through closePreferencesView, which disposes the window and forgets it.
			// The next open therefore builds a new PreferencePanel.
			preferencesFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			preferencesFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closePreferencesView();
				}
			});
			preferencesFrame.pack();
		}
		preferencesFrame.setVisible(true);
		preferencesFrame.toFront();
	}

	public void closePreferencesView() {
		if (preferencesFrame != null)
			preferencesFrame.dispose();
		preferencesFrame = null;
	}

	public void showEnricher() {
		if (requireConfiguration())
			new DatasetSelector(dr, mainFrame);
	}

	/**
	 * Opens the network view on the whole graph, closing an open one if the user agrees.
	 */
	public void drawGraph() {
		if (!requireConfiguration())
			return;
		if (networkView != null) {
			if (!networkView.checkClose())
				return;
			networkView.close();
			// The closed window reports itself closed on the event thread; wait for that here so
			// the report cannot forget the view opened next.
			onEventThread(() -> {});
		}
		networkView = new GraphController(dr, this, getNavigationFrame());
	}

	/**
	 * Centres the network view, opened if need be, on the given ids.
	 * @return false if none of them is connected, in which case the whole graph is shown.
	 */
	public boolean drawGraph(HashSet<Integer> ids) {
		// Unlike drawGraph(), this reuses an open view and makes no configuration check.
		if (networkView == null)
			networkView = new GraphController(dr, this, getNavigationFrame());
		boolean centered = networkView.centerGraph(ids);
		if (!centered)
			networkView.recenterGraph();
		return centered;
	}

	public void disposeNetworkView() {
		// After this, either drawGraph method builds a new view.
		networkView = null;
	}

	/**
	 * Shows the colours of the network's vertices and edges, as its painters give them.
	 */
	public void showLegend() {
		DirectedSparseGraph graph = new DirectedSparseGraph();
		VertPainter painter = new VertPainter(null);
		String[] names = { "Cluster", "Probe", "Phenotype", "Marker" };
		int[] types = { DataRepo.CLUSTER, DataRepo.PROBE, DataRepo.PHENOTYPE, DataRepo.MARKER };
		JPanel legend = new JPanel(new GridLayout(0, 1));
		Vertex vertex = null;
		for (int i = 0; i < types.length; i++) {
			vertex = graph.addVertex(new DirectedSparseVertex());
			vertex.addUserDatum("type", types[i], UserData.SHARED);
			vertex.addUserDatum("id", i, UserData.SHARED);
			legend.add(legendRow(painter.getFillPaint(vertex), names[i]));
		}
		// The vertex from the last pass, with id 3, becomes the root, so its fill shows the root
		// colour. The same vertex is reused as the edge's target below.
		painter.setRootIds(Collections.singleton(types.length - 1));
		legend.add(legendRow(painter.getFillPaint(vertex), "Root vertex"));
		// The source is a fresh vertex with no data; only the edge's colour is shown.
		Edge edge = graph.addEdge(new DirectedSparseEdge(graph.addVertex(new DirectedSparseVertex()), vertex));
		EdgePaint edgePaint = new EdgePaint();
		// The extreme weights give the colours used for positive and negative edges.
		edge.addUserDatum("weight", Preferences.maxWeight, UserData.SHARED);
		legend.add(legendRow(edgePaint.getDrawPaint(edge), "Positive weight"));
		edge.setUserDatum("weight", Preferences.minWeight, UserData.SHARED);
		legend.add(legendRow(edgePaint.getDrawPaint(edge), "Negative weight"));
		legend.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JFrame frame = new JFrame("Legend");
		frame.add(legend);
		frame.pack();
		frame.setVisible(true);
	}

	private static JLabel legendRow(Paint paint, String text) {
		// A 30 x 16 swatch: the paint fills 28 x 14 inside a one-pixel white border.
		BufferedImage swatch = new BufferedImage(30, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = swatch.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 30, 16);
		g.setPaint(paint);
		g.fillRect(1, 1, 28, 14);
		g.dispose();
		return new JLabel(text, new ImageIcon(swatch), JLabel.LEFT);
	}

	/**
	 * Asks for a gene or marker name and shows its chromosome location.
	 */
	public void chromLocation() {
		if (!requireConfiguration())
			return;
		String name = JOptionPane.showInputDialog(mainFrame, "Enter a gene or marker name:");
		if (name != null)
			openChromLocation(name, new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * Shows the chromosome location of the named item, marking the given members and regulators
	 * that lie on the same chromosome.
	 */
	public void openChromLocation(String name, ArrayList<String> members, ArrayList<String> regulators) {
		if (ChromosomeFrame.isLocated(name))
			new ChromosomeFrame(name, members, regulators);
		else
			JOptionPane.showMessageDialog(mainFrame, "No chromosome location is known for \"" + name + "\".");
	}
}
