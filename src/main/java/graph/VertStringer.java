/*
 * Labels vertices with display names from DataRepo and appends the probe count to cluster labels.
 */
package graph;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.decorators.VertexStringer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

public class VertStringer implements VertexStringer {

	private DataRepo dr;
	private VisualizationViewer vv;

	public VertStringer(DataRepo dr, VisualizationViewer vv){
		this.dr = dr;
		this.vv = vv;
	}
	
	public String getLabel(ArchetypeVertex v) {
		// Above 100 vertices every label in the graph is empty.
		if (v.getGraph().numVertices() > 100){
			return "";
		}

		String label;
		Integer type = (Integer)v.getUserDatum("type");
		Integer id = (Integer)v.getUserDatum("id");

		if (type.equals(DataRepo.CLUSTER)){
			Cluster c = dr.findCluster(id);
			
			// A cluster named X with 12 probes reads "X[12]", and a null probe list counts as 0.
			label = dr.findClusterDisplayName(id);
			if (c.getProbes() != null){
				label += "[" + c.getProbes().size() + "]";
			}else{
				label += "[" + 0 + "]";
			}
		} else {
			label = dr.findDataDisplayName(id);
			// Non-cluster vertices without a display name show "__".
			if (label == null){
				label = "__";
			}
		}
		return label;
	}
}
