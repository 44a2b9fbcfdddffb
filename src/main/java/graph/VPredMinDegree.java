/*
 * Vertex predicate that keeps vertices with at least one incident edge; when built with a set of
 * root ids, vertices whose "id" is in that set are kept even when isolated.
 */
package graph;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.predicates.VertexPredicate;

import java.util.HashSet;

public class VPredMinDegree extends VertexPredicate {

	private HashSet<Integer> root = null;

	public VPredMinDegree(HashSet<Integer> root){
		this.root = root;

	}

	public VPredMinDegree(){
		// nothing else to do
	}

	public boolean evaluateVertex(ArchetypeVertex v) {

		if (root == null){
			if (v.degree() != 0)
				return true;
			else{
				return false;
			}

		}

		try{
			Integer id = (Integer)v.getUserDatum("id");
			if (root.contains(id))
				return true;
			if (v.degree() == 0 && v != root){
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			// A failure while reading the id, such as a datum that is not an Integer, drops the
			// vertex.
			return false;
		}

	}

}
