/*
 * Colours vertices by their "type" datum and fills root vertices black to mark them. Outlines are
 * black for every vertex. Root ids come either from the vertex set given at construction or from a
 * later setRootIds call.
 */
package graph;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexPaintFunction;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VertPainter implements VertexPaintFunction {

	private Set<Integer> rootIds;

	public VertPainter(Set<Vertex> roots){

		// With null roots the id set stays null, and no vertex is highlighted until setRootIds is
		// called.
		if (roots == null)
			return;

		rootIds = new HashSet<Integer>();
		Iterator<Vertex> iter = roots.iterator();
		while (iter.hasNext()){
			Vertex v = iter.next();
			Integer id = (Integer)v.getUserDatum("id");
			rootIds.add(id);
		}

	}

	public void setRootIds(Set<Integer> rootIds) {
		this.rootIds = rootIds;
	}

	public Paint getDrawPaint(Vertex v) {
		return Color.black;
	}

	public Paint getFillPaint(Vertex v) {
		Integer type = (Integer)v.getUserDatum("type");
		Integer id = (Integer)v.getUserDatum("id");

		// The root check runs first, so a root is black whatever its type.
		if (rootIds != null && rootIds.contains(id)){
			return (Color.BLACK);
		}

		// A missing type is painted white like a cluster, and any type not listed below is painted
		// black.
		if (type == null){
			//error
			return Color.white;
		}
		else if (type.equals(DataRepo.CLUSTER)){
			return Color.white;
		}
		else if (type.equals(DataRepo.MARKER)) {
			return Color.blue;
		}
		else if (type.equals(DataRepo.PHENOTYPE)) {
			return Color.LIGHT_GRAY;
		}
		else if (type.equals(DataRepo.PROBE)) {
			return Color.CYAN;
		}
		else{ // not necessarily error (possible new cluster "type")
			return Color.black;
		}
	}


}
