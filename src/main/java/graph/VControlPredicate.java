/*
 * Decides which vertices stay visible in the network view, using the file and network selections
 * of a NetworkControlPanel and the weight bounds of a NavigationFrame. Root ids always pass. Any
 * other vertex from a selected file passes only when at least one incident edge joining two
 * selected files has a qualifying actor triple. Settings are read fresh on every evaluation, so
 * the predicate follows the controls without being rebuilt.
 */
package graph;

import datalayer.Triple;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.predicates.VertexPredicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import search.NavigationFrame;

public class VControlPredicate extends VertexPredicate {

	NetworkControlPanel np;
	NavigationFrame navigationFrame;
	Set<Integer> root;

	public VControlPredicate(NetworkControlPanel np, NavigationFrame navigationFrame, Set<Integer> root){
		this.np = np;
		this.navigationFrame = navigationFrame;
		this.root = root;
	}

	public boolean evaluateVertex(ArchetypeVertex v) {
		Integer id = (Integer)v.getUserDatum("id");

		// keep roots when possible
		if (root != null && root.contains(id)){
			return true;
		}

		String fileLabel = (String)v.getUserDatum("file");
		if (fileLabel == null){
			System.out.println("error, no file label");
			return false;
		}

		ArrayList<String> selectedFiles = np.getSelectedFiles();
		if (selectedFiles == null){
			System.out.println("error, null selected files");
			return false;
		}

		if (selectedFiles.contains(fileLabel)){

			// Every incident edge must be a DirectedSparseEdge, or the cast below throws.
			Set edges = v.getIncidentEdges();
			Iterator iter = edges.iterator();
			boolean vertexReturn = false;
			while (iter.hasNext()){
				DirectedSparseEdge e = (DirectedSparseEdge)iter.next();
				Vertex dest = e.getDest();
				Vertex source = e.getSource();
				String destNetwork = (String)dest.getUserDatum("file");
				String sourceNetwork = (String)source.getUserDatum("file");

				if (selectedFiles.contains(destNetwork) && selectedFiles.contains(sourceNetwork)){

					boolean useMin = navigationFrame.getUseMin();
					double min = navigationFrame.getMinValue();
					boolean useMax = navigationFrame.getUseMax();
					double max = navigationFrame.getMaxValue();
					boolean useAbsMin =  navigationFrame.getUseAbsMin();
					double absMin = navigationFrame.getAbsMinValue();
					ArrayList<String> validTypes = np.getSelectedNetworks();
					ArrayList<String> validFiles = np.getSelectedFiles();

					ArrayList<Triple> triples = (ArrayList<Triple>)e.getUserDatum("actors");	
					
					String sourceFile = (String)e.getUserDatum("sourceFile");
					String sinkFile = (String)e.getUserDatum("sinkFile");
					
					boolean goodEdge = false;
					
					// An edge qualifies if any one triple passes all tests. Bounds are strict:
					// with min 0.5 a weight of exactly 0.5 fails, while with absMin 0.3 a weight
					// of -0.4 passes.
					Iterator iterator = triples.iterator();
					while (iterator.hasNext()){
						Triple t = (Triple)iterator.next();
						String network = t.network;
						Double weight = t.weight;
						
						boolean isGood = true;
						if (useMin ){
							isGood = isGood && (weight > min);
						}
						if (useMax){
							isGood = isGood && (weight < max);
						}
						if (useAbsMin){
							isGood = isGood && (Math.abs(weight) > absMin);
						}
						// A network of "_" passes whichever networks are selected.
						isGood = isGood && (network.equals("_") || validTypes.contains(network));
						// The edge's own source and sink file labels must also be selected, a
						// check separate from the endpoint vertices' "file" data.
						isGood = isGood && (validFiles.contains(sourceFile) && validFiles.contains(sinkFile));
						
						if (isGood){
							goodEdge = true;
						}
						
					}
					
					// Once one good edge is found the vertex result stays true, and later edges
					// cannot reset it.
					if (!vertexReturn){
						vertexReturn = goodEdge;
					}
					
				}

			}
			return vertexReturn;
		}else{
			return false;
		}
	}

	/**
	 * Replaces the root set; passing null turns off root keeping.
	 */
	public void setRootIds(Set<Integer> ids){
		root = ids;
	}

}
