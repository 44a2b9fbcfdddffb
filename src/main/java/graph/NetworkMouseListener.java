/*
 * Handles mouse clicks on the network view by picking the vertex under the pointer through the
 * PickSupport and acting on its "type" and "id" user data. A plain left click recenters the shown
 * graph on that vertex through GraphController. Ctrl plus left click on a cluster vertex asks the
 * controller to add a view of the cluster's file map. A right click on a cluster vertex opens a
 * window with its GO enrichment panel, and clicks that hit no vertex, or a vertex lacking these
 * data, do nothing.
 */
package graph;

import GO.GOEnrichmentPanel;

import datalayer.Cluster;
import datalayer.DataRepo;
import datalayer.FileMap;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.PickSupport;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

public class NetworkMouseListener implements MouseListener{

	PickSupport ps;
	JFrame jf;
	Graph source;
	GraphController parent;
	DataRepo dr;

	public NetworkMouseListener(DataRepo dr, GraphController parent, Graph source, JFrame jf, PickSupport ps){
		this.jf = jf;
		this.ps = ps;
		this.source = source;
		this.parent = parent;
		this.dr = dr;
	}

	public void mouseClicked(MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON1){
			Vertex v = ps.getVertex(event.getX (),event.getY());

			if (v == null){
				return;
			}

			if (event.isControlDown()){
				if (v == null){
					return;
				}
				// Only cluster vertices open a view; other types are ignored on Ctrl-click.
				Integer type = (Integer)v.getUserDatum("type");
				if (type == null){
					return;
				}
				if (type.equals(DataRepo.CLUSTER)){
					Integer id = (Integer)v.getUserDatum("id");
					if (id == null){
						return;
					}
					// Resolves the cluster to the file it came from, then to that file's map,
					// which is the model the new cluster view is built on.
					Cluster c = dr.findCluster(id);
					Integer fid = c.getFileId();
					FileMap model = dr.findFileMap(fid);
					parent.getController().addClusterView(model, id);
				}else{

				}
			}else{ // if no control key was pressed
				
				// just recenter on the selected node
				if (v == null)
					return;
				Integer id = (Integer)v.getUserDatum("id");
				Set<Integer> ids = new HashSet<Integer>();
				ids.add(id);
				if (id == null){
					return;
				}
				
				// The set holds only the clicked id, so the graph centers on this single vertex.
				parent.recenterGraph(source, ids);
			}
		}
		if (event.getButton() == MouseEvent.BUTTON2){

		}
		if (event.getButton() == MouseEvent.BUTTON3){
			Vertex v = ps.getVertex(event.getX (),event.getY());
			if (v == null){
				return;
			}
			Integer type = (Integer)v.getUserDatum("type");
			if (type == null){
				return;
			}
			if (type.equals(DataRepo.CLUSTER)){
				Integer id = (Integer)v.getUserDatum("id");
				if (id == null){
					return;
				}
				Cluster c = dr.findCluster(id);
				// The panel gets the id stored on the Cluster object from the repository rather
				// than the raw vertex datum.
				Integer cid = c.getId();
				
				// Each right click opens a new separate window; earlier windows are neither
				// tracked nor reused.
				JFrame g = new JFrame();
				g.add(new GOEnrichmentPanel(cid, dr));			
				g.pack();
				g.setVisible(true);
			}
			
		}
	}

	public void mouseEntered(MouseEvent arg0) {	}

	public void mouseExited(MouseEvent arg0) {	}

	public void mousePressed(MouseEvent arg0) {	}

	public void mouseReleased(MouseEvent arg0) {}

}
