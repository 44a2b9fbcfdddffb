/*
 * Vertex filter that keeps exactly the vertices accepted by the given VertexPredicate, handing it
 * straight to JUNG's VertexPredicateFilter.
 */
package graph;

import edu.uci.ics.jung.graph.filters.VertexPredicateFilter;
import edu.uci.ics.jung.graph.predicates.VertexPredicate;

public class VertexFilter extends VertexPredicateFilter{

	public VertexFilter(VertexPredicate vp) {
		super(vp);
	}

}
