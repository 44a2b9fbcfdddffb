/*
 * Opens the network view window and keeps its drawing in step with the filter controls. The
 * constructor builds the frame and control panel, registers repaint listeners, and calls init to
 * create the viewer plus a vertex painter, font function and vertex predicate shared by all later
 * layouts; it then calls the no-argument recenterGraph to lay out the filtered whole graph. The
 * recentering methods choose a vertex subset, pass the root ids to those three shared objects and
 * install a new layout, while rootedIntegers keeps the last root set so that a change to the
 * neighbour spinners can redo the extraction. Network, file and numeric filtering happen at paint
 * time in the include predicates, so those controls only trigger a repaint.
 */
package graph;

import basic.Controller;
import basic.GenMenu;
import basic.JPGExportable;
import basic.Utilities;

import datalayer.DataRepo;

import edu.uci.ics.jung.algorithms.connectivity.KNeighborhoodExtractor;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.filters.UnassembledGraph;
import edu.uci.ics.jung.graph.filters.VertexPredicateFilter;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.utils.GraphUtils;
import edu.uci.ics.jung.visualization.FRLayout;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.Layout;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.ShapePickSupport;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.contrib.CircleLayout;
import edu.uci.ics.jung.visualization.contrib.KKLayout;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.PickingGraphMousePlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import search.NavigationFrame;

@SuppressWarnings("rawtypes")
public class GraphController implements JPGExportable {

	/**
	 * Static, so only the first controller created in the process pre-selects the first network
	 * and file.
	 */
	private static boolean firstTime = true;
	private Controller parent;
	private DataRepo dr;

	private JFrame networkFrame = null;
	private VisualizationViewer vv = null;
	private NetworkControlPanel np = null;
	private NavigationFrame navigationFrame = null;
	private VertPainter vp = null;
	private VertFontFunc vff = null;
	VControlPredicate vcp = null;
	
	/**
	 * Hop counts for the incoming and outgoing neighbourhoods around the roots; both start at 1,
	 * matching the spinners' initial value.
	 */
	private int kUpstreamNeighbors = 1;
	private int kDownstreamNeighbors = 1;
	/**
	 * Null while the whole graph is shown; otherwise the ids passed to the last rooted
	 * recentering.
	 */
	private Set<Integer> rootedIntegers = null;
	
	
	
	/**
	 * New counts take effect only at the next rooted recentering.
	 */
	public void setKNeighbors(int upstream, int downstream){
		kUpstreamNeighbors = upstream;
		kDownstreamNeighbors = downstream;
	}
	
	public int getKUpstreamNeighbors(){
		return kUpstreamNeighbors;
	}
	
	public int getKDownstreamNeighbors(){
		return kDownstreamNeighbors;
	}
		
	public GraphController(DataRepo dr, final Controller parent, NavigationFrame navigationFrame) {
		this.dr = dr;
		this.parent = parent;
		this.navigationFrame = navigationFrame;
		networkFrame = new JFrame();
		networkFrame.setJMenuBar(new GenMenu(GenMenu.NETWORK, this));
		
		np = new NetworkControlPanel(dr, parent, networkFrame);
		
		networkFrame.setSize(600, 400);


		SelectedNetworkListener snl = new SelectedNetworkListener();

		SelectedFileListener sfl = new SelectedFileListener();
		
		KNeighborListener knl = new KNeighborListener();

		np.registerFileListener(sfl);
		np.registerNetworkListener(snl);
		np.registerNeighborListener(knl);

		// Numeric bounds are read by the predicates during painting, so a repaint applies them.
		navigationFrame.registerNumericFilterListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// vv stays null until init has finished building the panel.
				if (vv != null) {
					vv.repaint();
				}
			}
		});

		// init must run first, because recenterGraph needs the viewer and the painter, font
		// function and predicate that init creates.
		init();

		recenterGraph();
		

		// selectFirst fires the checkbox listeners, which repaint the graph laid out just above.
		if (firstTime) {
			np.selectFirst();
			firstTime = false;
		}

				
		networkFrame.pack();
		// Disposing the frame fires windowClosed, which tells the controller to drop this view.
		networkFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		networkFrame.addWindowListener(new myWindowCloser(parent));
		networkFrame.setVisible(true);
		
	}
	
	public void disposeFrame(){
		networkFrame.dispose();
	}
	

	
	public class SelectedNetworkListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (vv != null) {
				vv.repaint();
			}
		}
	}

	public class SelectedFileListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (vv != null) {
				vv.repaint();
			}
		}
	}
	
	public class KNeighborListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {

			// Refreshed from the spinners on every change, even without a root set, so the next
			// rooted recentering uses them.
			kUpstreamNeighbors = np.getKUpstreamNeighbors();
			kDownstreamNeighbors = np.getKDownstreamNeighbors();
			Graph g = dr.getGraph();
			// nothing to recenter on until a root set has been chosen
			if (rootedIntegers != null)
				recenterGraph(g,rootedIntegers);

		}
		
	}
	

	@SuppressWarnings("unchecked") 
	public boolean recenterGraph(Graph g, Set<Integer> ids){
		// Stored before the search, so the spinner listener keeps these ids even when no vertex
		// matches.
		rootedIntegers = ids;
		Set<Vertex> root = new HashSet<Vertex>();
		Set<Integer> rootIds = new HashSet<Integer>();
		// Roots are matched by their "id" datum; ids with no vertex are ignored.
		Iterator iter =  g.getVertices().iterator();
		while(iter.hasNext()){
			Vertex v = (Vertex)iter.next();
			Integer curId = (Integer)v.getUserDatum("id");
			if(ids.contains(curId)){
				root.add(v);
				rootIds.add(curId);
			}
		}
		// With no match the current layout stays and false is returned.
		if (root.size() == 0) {
			System.err.println("NO ROOT VERTEX FOUND (GraphController.recenterGraph)");
			for(Integer id : ids)
				System.out.println(id);
			return false;
		}
		
		vp.setRootIds(rootIds);
		vff.setRootIds(rootIds);
		vcp.setRootIds(rootIds);
		
		// Example: upstream 2 and downstream 1 keep the roots, the vertices within two edges
		// leading into a root and those within one edge leading out of one, and the union joins
		// both sets. The cast requires a DirectedSparseGraph.
		Graph gin = KNeighborhoodExtractor.extractInDirectedNeighborhood((DirectedSparseGraph)g, root, kUpstreamNeighbors);
		Graph gout = KNeighborhoodExtractor.extractOutDirectedNeighborhood((DirectedSparseGraph)g, root, kDownstreamNeighbors);
		Graph g3 = (Graph) GraphUtils.union(gin, gout);
		int numVertices = g3.getVertices().size();
		Layout l;
		// Under 200 vertices get a force-directed layout capped at 100 iterations; larger sets are
		// placed on a circle.
		if (numVertices < 200) {
			l = new FRLayout(g3);
			((FRLayout) l).setMaxIterations(100);
		} else {
			l = new CircleLayout(g3);
		}
		vv.setGraphLayout(l);
		vv.repaint();
		// Zoom is reset to 1 on each new layout.
		vv.getViewTransformer().setScale(1, 1, new Point(0, 0));
		return true;
	}
	
	public boolean recenterGraph() {
		if (vv == null)
			return false;

		Graph g = dr.getGraph();
		
		if (g == null)
			return false;
		// Clearing the root set keeps later spinner changes from switching back to a neighbourhood
		// view.
		rootedIntegers = null;
		// Only vertices accepted by VPredMinDegree are laid out.
		VertexPredicateFilter vpf = new VertexPredicateFilter(
				new VPredMinDegree());
		UnassembledGraph ug2 = vpf.filter(g);

		// Null root ids on the font function, painter and predicate.
		vff.setRootIds(null);
		vp.setRootIds(null);
		vcp.setRootIds(null);

		Graph g2 = ug2.assemble();
		int numVertices = g2.getVertices().size();
		Layout l;
		// The unrooted view allows up to 1000 iterations.
		if (numVertices < 200) {
			l = new FRLayout(g2);
			((FRLayout) l).setMaxIterations(1000);
		} else {
			l = new CircleLayout(g2);
		}
		vv.setGraphLayout(l);
		vv.repaint();
		vv.getViewTransformer().setScale(1, 1, new Point(0, 0));
		return true;
	}

	public boolean centerGraph(HashSet<Integer> ids) {
		if (vv == null)
			return false;

		Graph g = dr.getGraph();
		if (g == null)
			return false;

		// The ids go to VPredMinDegree and to the three shared objects; recenterGraph then sets
		// them again with only the ids actually found.
		VertexPredicateFilter vpf = new VertexPredicateFilter(
				new VPredMinDegree(ids));
		UnassembledGraph ug2 = vpf.filter(g);

		vff.setRootIds(ids);
		vp.setRootIds(ids);
		vcp.setRootIds(ids);

		Graph g2 = ug2.assemble();
		// The neighbourhood comes from this filtered graph, not from the full repository graph
		// that the spinner listener uses.
		return recenterGraph(g2,ids);
	}

	/**
	 * Builds the renderer, viewer and side panel; the layout on an empty graph is only a
	 * placeholder until a recentering installs a real one.
	 */
	public boolean init() {

		Graph g = new DirectedSparseGraph();



		Layout l = new KKLayout(g);
		PluggableRenderer r = new PluggableRenderer();

		vp = new VertPainter(null);
		r.setVertexPaintFunction(vp);
		vcp = new VControlPredicate(np, navigationFrame, null);
		// EdgePaint and EPredThreshold read the "weight" datum this predicate stores.
		r.setEdgeIncludePredicate(new EControlPredicate(np, navigationFrame));
		r.setVertexIncludePredicate(vcp);
		VertexSizeAspect vssa = new VertexSizeAspect(dr);
		r.setVertexShapeFunction(vssa);
		r.setEdgePaintFunction(new EdgePaint());

		// This local viewer hides the field, which is assigned only at the end, so the repaint
		// listeners keep seeing null until the panel is built.
		VisualizationViewer vv = new VisualizationViewer(l, r);
		vff = new VertFontFunc(vv.getFont());
		r.setVertexFontFunction(vff);

		PickingGraphMousePlugin mouseHandler = new PickingGraphMousePlugin();
		DefaultModalGraphMouse dgm = new DefaultModalGraphMouse();
		dgm.add(mouseHandler);

		VertStringer vs = new VertStringer(dr, vv);
		r.setVertexStringer(vs);

		vv.setToolTipFunction(new NetworkToolTips(dr));

		ShapePickSupport ps = new ShapePickSupport();
		vv.setPickSupport(ps);
		// The mouse listener receives the repository graph as it is at this moment.
		vv.addMouseListener(new NetworkMouseListener(dr, this, dr.getGraph(), networkFrame, ps));


		vv.setGraphMouse(dgm);

		JComboBox jcb = dgm.getModeComboBox();
		// Selects the second mode in the mode combo box, which is added to the side panel below.
		jcb.setSelectedIndex(1);
		vv.setSize(300, 400);
		GraphZoomScrollPane gzsp = new GraphZoomScrollPane(vv);
		JPanel framePanel = new JPanel();
		framePanel.setLayout(new BoxLayout(framePanel, BoxLayout.PAGE_AXIS));
		framePanel.setSize(350, 400);
		framePanel.add(gzsp);
		
		SelectedVerticesTable selectedVerticesPanel = new SelectedVerticesTable(dr, parent, networkFrame);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints tgbc = new GridBagConstraints();
		tgbc.gridx = 0; tgbc.gridy = 0;
		tgbc.fill = GridBagConstraints.BOTH;
		tgbc.anchor = GridBagConstraints.CENTER;
		
		networkFrame.add(topPanel);
		
		topPanel.add(framePanel, tgbc);
		
		// Picking vertices updates the selected-vertices table.
		vv.getPickedState().addItemListener(selectedVerticesPanel);
		
		
		
		JPanel navPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.gridx=0;gbc.gridy=0;
		navPanel.add(np, gbc);
		gbc.gridy++;
		navPanel.add(selectedVerticesPanel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy++;
		JButton reset = new JButton("Reset");
		reset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				recenterGraph();
			}
		});
		navPanel.add(reset, gbc);
		
		gbc.gridy++;
		navPanel.add(jcb, gbc);
		JPanel spacer = new JPanel();
		// The spacer takes all spare height, keeping the controls packed at the top.
		gbc.gridy++; gbc.fill = GridBagConstraints.BOTH; gbc.weighty=1;
		navPanel.add(spacer, gbc);

		tgbc.gridx++;
		// The control column sits to the right of the graph and stretches vertically.
		tgbc.fill = GridBagConstraints.VERTICAL; tgbc.anchor = GridBagConstraints.NORTH;
		topPanel.add(navPanel, tgbc);
		
		this.vv = vv;
		return true;
	}

	public void exportAsJPG() {
		Utilities.exportAsJPG(vv);
	}

	public void close(){
		networkFrame.setVisible(false);
		networkFrame.dispose();
		getController().disposeNetworkView();

	}
	
	/**
	 * Returns true only for "Continue": YES_OPTION equals index 0 of the custom options, while
	 * Cancel or closing the dialog yields another value. Cancel is the default button.
	 */
	public boolean checkClose(){
		Object[] options = { "Continue", "Cancel" };
		int n = JOptionPane
				.showOptionDialog(
						networkFrame,
						"This will close the currently open Network View.\n\n Continue?",
						"Warning", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[1]);
		if (n == JOptionPane.YES_OPTION)
			return true;
		else
			return false;
	}
	

	public Controller getController() {
		return parent;
	}
	
	/**
	 * Only windowClosed acts; the other methods exist because WindowListener requires them.
	 */
	private class myWindowCloser implements WindowListener{

		Controller c = null;
		
		public myWindowCloser(Controller c){
			this.c = c;
		}

		@Override
		public void windowActivated(WindowEvent e) {
			
		}

		@Override
		public void windowClosed(WindowEvent e) {
			c.disposeNetworkView();			
		}

		@Override
		public void windowClosing(WindowEvent e) {
			
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
			
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
			
		}

		@Override
		public void windowIconified(WindowEvent e) {
			
		}

		@Override
		public void windowOpened(WindowEvent e) {
			
		}
		
	}
	
	
}
