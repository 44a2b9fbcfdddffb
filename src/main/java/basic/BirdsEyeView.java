/*
 * Shows one page of the chosen data set's clusters, each as a name label above a row of BirdsEye
 * heat maps, one per experiment type that the cluster's file holds. setDataRepo fills the data-set
 * box, and showPage rebuilds three parallel lists and the panel's children. The null-layout
 * clusterPanel places those children in layoutClusters whenever Swing lays it out or asks its
 * size. A click finds the cluster whose maps contain the point and stores it in selected for
 * border painting; a double click asks the controller to open that cluster's view.
 */
package basic;

import datalayer.Cluster;
import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main window's overview: one page of a data set's clusters, each drawn as a small heat map
 * per experiment type, one under another. A click selects a cluster and a double click opens its
 * cluster view.
 */
public class BirdsEyeView extends JPanel implements JPGExportable {

	/**
	 * LABEL_HEIGHT is the fixed step below each label, whatever the label's preferred height;
	 * TYPE_SEPARATION is the gap between one cluster's heat maps.
	 */
	private static final int LABEL_HEIGHT = 16, TYPE_SEPARATION = 10;

	private Controller controller;
	private DataRepo dr;
	JComboBox<String> dataSets = new JComboBox<String>();
	JButton previous = new JButton("Previous");
	JButton next = new JButton("Next");
	JLabel pageLabel = new JLabel(" ");
	private int page = 1;
	private int numPages = 1;

	/** The clusters of the page, their labels and heat maps in the same order. */
	ArrayList<Cluster> pageClusters = new ArrayList<Cluster>();
	private ArrayList<JLabel> clusterLabels = new ArrayList<JLabel>();
	private ArrayList<ArrayList<GCluster>> clusterMaps = new ArrayList<ArrayList<GCluster>>();
	/**
	 * Index into pageClusters, or -1 for none; showPage resets it so it never points into a
	 * previous page.
	 */
	int selected = -1;

	/**
	 * With a null layout, doLayout and getPreferredSize both go through layoutClusters, which
	 * positions the children as a side effect and returns the size the scroll pane needs.
	 */
	private JPanel clusterPanel = new JPanel(null) {
		public void doLayout() {
			layoutClusters();
		}

		public Dimension getPreferredSize() {
			return layoutClusters();
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintBorders((Graphics2D) g);
		}
	};

	public BirdsEyeView(Controller controller) {
		this.controller = controller;
		setLayout(new BorderLayout());
		JPanel controls = new JPanel();
		controls.add(dataSets);
		controls.add(previous);
		controls.add(pageLabel);
		controls.add(next);
		add(controls, BorderLayout.NORTH);
		add(clusterPanel, BorderLayout.CENTER);
		previous.setEnabled(false);
		next.setEnabled(false);

		dataSets.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(1);
			}
		});
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(page - 1);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPage(page + 1);
			}
		});
		clusterPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only heat-map bounds count, so clicks on a label or in a gap do nothing.
				int index = clusterAt(e.getPoint());
				if (index < 0)
					return;
				selected = index;
				clusterPanel.repaint();
				if (e.getClickCount() == 2) {
					Cluster cluster = pageClusters.get(index);
					BirdsEyeView.this.controller.addClusterView(dr.findFileMap(cluster.getFileId()), cluster.getId());
				}
			}
		});
	}

	/**
	 * Shows the data sets of a newly loaded repository that have clusters, starting at page 1 of
	 * the first.
	 */
	public void setDataRepo(DataRepo dr) {
		this.dr = dr;
		dataSets.removeAllItems();
		for (FileMap fileMap : dr.getAllFileMaps())
			if (dr.findNumClusters(fileMap.getLabel()) > 0)
				dataSets.addItem(fileMap.getLabel());
		// Only data sets with at least one cluster are listed.
		showPage(1);
	}

	/**
	 * Rebuilds the overview at the given page of the selected data set, with pages of
	 * Preferences.pageSize clusters.
	 */
	public void showPage(int newPage) {
		String label = (String) dataSets.getSelectedItem();
		pageClusters.clear();
		clusterLabels.clear();
		clusterMaps.clear();
		clusterPanel.removeAll();
		selected = -1;
		if (dr != null && label != null) {
			// Ceiling division: 25 clusters at page size 10 gives (25 + 9) / 10 = 3 pages, and no
			// clusters gives 0.
			numPages = (dr.findNumClusters(label) + Preferences.pageSize - 1) / Preferences.pageSize;
			// Clamps into 1..numPages, so 5 with 3 pages shows page 3; with 0 pages max still
			// yields 1.
			page = Math.max(1, Math.min(newPage, numPages));
			for (Cluster cluster : dr.findClusteringPage(label, page, Preferences.pageSize)) {
				FileMap model = dr.findFileMap(cluster.getFileId());
				JLabel clusterLabel = new JLabel(dr.findClusterDisplayName(cluster.getId()));
				clusterPanel.add(clusterLabel);
				ArrayList<GCluster> maps = new ArrayList<GCluster>();
				for (String experimentType : dr.getExpTypes()) {
					// A type the file lacks gets no map, so a cluster's map list may be empty.
					if (model.getExperiments(experimentType) == null)
						continue;
					// Its location is set later by layoutClusters.
					GCluster map = new GCluster(dr, model, GCluster.ClusterType.BirdsEye, cluster.getId(), experimentType, new Point());
					clusterPanel.add(map);
					maps.add(map);
				}
				// The three lists grow together, so one index names the same cluster in each.
				pageClusters.add(cluster);
				clusterLabels.add(clusterLabel);
				clusterMaps.add(maps);
			}
			pageLabel.setText("Page " + page + " of " + numPages);
		}
		previous.setEnabled(page > 1);
		next.setEnabled(page < numPages);
		revalidate();
		repaint();
	}

	/**
	 * Places the clusters one under another and returns the size they take.
	 */
	private Dimension layoutClusters() {
		// Example with a separation of 5 and maps 100 and 80 wide and 40 high: the label sits at y
		// 5, the maps at y 21, x runs 5, 115, then 205, and the next cluster starts at y 66.
		int y = Preferences.birdClusterSeparation;
		int width = 0;
		for (int i = 0; i < pageClusters.size(); i++) {
			JLabel clusterLabel = clusterLabels.get(i);
			Dimension labelSize = clusterLabel.getPreferredSize();
			clusterLabel.setBounds(Preferences.birdClusterSeparation, y, labelSize.width, labelSize.height);
			y += LABEL_HEIGHT;
			int x = Preferences.birdClusterSeparation;
			int height = 0;
			for (GCluster map : clusterMaps.get(i)) {
				map.setLocation(new Point(x, y));
				// After the loop x includes one trailing TYPE_SEPARATION, which adds to the row's
				// width.
				x += map.getWidth() + TYPE_SEPARATION;
				height = Math.max(height, map.getHeight());
			}
			width = Math.max(width, Math.max(x, labelSize.width + Preferences.birdClusterSeparation));
			y += height + Preferences.birdClusterSeparation;
		}
		return new Dimension(width + Preferences.birdClusterSeparation, y);
	}

	/**
	 * The bounds of a cluster's heat maps together.
	 */
	private Rectangle clusterBounds(int index) {
		Rectangle bounds = null;
		for (GCluster map : clusterMaps.get(index))
			bounds = bounds == null ? map.getBounds(null) : bounds.union(map.getBounds(null));
		return bounds;
	}

	/**
	 * @return the index on the page of the cluster at the point, or -1.
	 */
	private int clusterAt(Point point) {
		for (int i = 0; i < pageClusters.size(); i++) {
			Rectangle bounds = clusterBounds(i);
			if (bounds != null && bounds.contains(point))
				return i;
		}
		return -1;
	}

	private void paintBorders(Graphics2D g) {
		int border = Preferences.birdBorderWidth;
		g.setStroke(new BasicStroke(border));
		for (int i = 0; i < pageClusters.size(); i++) {
			Rectangle bounds = clusterBounds(i);
			if (bounds == null)
				continue;
			g.setColor(i == selected ? Preferences.birdSelectColor : Preferences.birdUnselectColor);
			// Grows the box by the stroke width on each side so the border lies around the maps;
			// drawRect covers width + 1 pixels, hence the - 1.
			bounds.grow(border, border);
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}
	}

	public void exportAsJPG() {
		// Only the cluster panel is exported, without the data-set and page controls.
		Utilities.exportAsJPG(clusterPanel);
	}
}
