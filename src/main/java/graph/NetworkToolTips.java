/*
 * Supplies hover text for the network view: cluster vertices show their source file name and probe
 * count, other vertices show the file of their probe and their display name, and edges show their
 * weight.
 */
package graph;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.ToolTipFunctionAdapter;

public class NetworkToolTips extends ToolTipFunctionAdapter {

	DataRepo dr;

	public NetworkToolTips(DataRepo dr){
		this.dr = dr;
	}

	/**
	 * Expects every vertex to carry "type" and "id" data, since a missing type throws here. For
	 * example, a cluster with 7 probes from a file named A reads "A[7]".
	 */
	public String getToolTipText(Vertex v) {
		Integer type = (Integer)v.getUserDatum("type");
		Integer id = (Integer)v.getUserDatum("id");

		if (type.equals(DataRepo.CLUSTER)){

			Cluster c = dr.findCluster(id);
			Integer fid = c.getFileId();

			return dr.findFileName(fid) + "[" + c.getProbes().size() + "]";

		}else{

			String dataName = dr.findDataDisplayName(id);

			Integer fid = dr.findProbeFile(id);
			return dr.findFileName(fid) + ": " + dataName;
		} 
	}

	/**
	 * Reads the edge's "weight" datum, which must be a Double present on every edge.
	 */
	public String getToolTipText(Edge e) {
		Double weight = (Double)e.getUserDatum("weight");
		
		return weight.toString();
	}


}
