/*
 * Static helpers that turn a graph vertex's edges into display rows, plus a string joiner. Each
 * edge carries a weight and a list of actor triples as user data, and each vertex carries an id
 * and a type. Both row builders sort the edges and then emit one row per kept triple, so rows
 * follow edge order and, within an edge, the order of its triple list. getRegulatorOfData walks
 * out edges toward their targets, while getRegulatedByData walks in edges back to their sources
 * and builds the rows the upstream panel displays.
 */
package search;

import datalayer.DataRepo;
import datalayer.Triple;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

public class Util {

	/**
	 * Joins a sorted copy of the strings, each followed by a space, so {"b","a"} gives "a b " with
	 * a trailing space. Null and an empty collection both give an empty string, and the caller's
	 * collection is not reordered.
	 */
	public static String concatCollection(Collection<String> stringCollection) {
		ArrayList<String> tempCollection = new ArrayList<String>();
		if (stringCollection == null) {
			return "";
		}
				
		tempCollection.addAll(stringCollection);
		Collections.sort(tempCollection);
		
		Iterator<String> iter = tempCollection.iterator();
		StringBuffer concat = new StringBuffer();
		while(iter.hasNext()) {
			concat.append(iter.next() + " ");
		}
		
		return concat.toString();
	}
	
	
	public static ArrayList<DownstreamDisplay> getRegulatorOfData(Vertex v,Integer actorId) {
	
		Set edgeSet = v.getOutEdges();
		ArrayList<DirectedSparseEdge> edgeList = new ArrayList<DirectedSparseEdge>();
		edgeList.addAll(edgeSet);
		// Edges are ordered by ascending weight; when either edge of a pair has no weight, the
		// pair counts as equal.
		Collections.sort(edgeList,new Comparator<DirectedSparseEdge>() {
			public int compare(DirectedSparseEdge arg0,DirectedSparseEdge arg1) {
				Double d0 = (Double)arg0.getUserDatum("weight");
				Double d1 = (Double)arg1.getUserDatum("weight");
				
				if (d0 == null || d1 == null) return 0;
				
				return d0.compareTo(d1);			
			}
		});
		
		Iterator<DirectedSparseEdge> iter = edgeList.iterator();
		ArrayList<DownstreamDisplay> targets = new ArrayList<DownstreamDisplay>();
		while(iter.hasNext()) {
			DirectedSparseEdge curEdge = iter.next();
			Vertex sink = curEdge.getDest();
			ArrayList<Triple> actors = (ArrayList)curEdge.getUserDatum("actors");
			// The sink's id and type are copied into every row built from this edge.
			Integer sinkId = (Integer) sink.getUserDatum("id");
			Integer type = (Integer) sink.getUserDatum("type");
	
			for(Triple t : actors) {
				// A null actorId keeps every triple; otherwise only triples whose id equals it are
				// kept, so one edge can add zero, one or several rows.
				if (actorId == null || t.id.equals(actorId)) {
					DownstreamDisplay dd = new DownstreamDisplay();
					dd.sinkId = sinkId;
					dd.sinkType = type;
					dd.actorId = t.id; 
					dd.weight = t.weight;
					dd.network = t.network;					
					targets.add(dd);

				}				
			}
			
		}
		
		return targets;
	}
	
	public static ArrayList<UpstreamDisplay> getRegulatedByData(Vertex v) {
		
		Set edgeSet = v.getInEdges();
		ArrayList<DirectedSparseEdge> edgeList = new ArrayList<DirectedSparseEdge>();
		edgeList.addAll(edgeSet);
		// order by source vertex type first, then by edge weight
		Collections.sort(edgeList,new Comparator<DirectedSparseEdge>() {
			public int compare(DirectedSparseEdge arg0,DirectedSparseEdge arg1) {
				Vertex v0 = arg0.getSource();
				Vertex v1 = arg1.getSource();
				Integer sourceType0 = (Integer)v0.getUserDatum("type");
				Integer sourceType1 = (Integer)v1.getUserDatum("type");
				// Source type decides first: an edge whose source has the lower type value sorts
				// earlier whatever the weights, so weight 0.9 under the lower type comes before
				// weight 0.1 under the higher one; only equal types fall through to weight.
				if (sourceType0.compareTo(sourceType1) != 0) {
					return sourceType0.compareTo(sourceType1);
				}
				Double d0 = (Double)arg0.getUserDatum("weight");
				Double d1 = (Double)arg1.getUserDatum("weight");
				
				// As in getRegulatorOfData, a missing weight makes the pair compare equal, here
				// within the same source type.
				if (d0 == null || d1 == null) return 0; 
				return d0.compareTo(d1);			
			}
		});

		Iterator<DirectedSparseEdge> iter = edgeList.iterator();
		ArrayList<UpstreamDisplay> regulators = new ArrayList<UpstreamDisplay>();
		while(iter.hasNext()) {
			DirectedSparseEdge curEdge = iter.next();
			Vertex source = curEdge.getSource();
			Integer sourceId = (Integer) source.getUserDatum("id");
			Integer type = (Integer) source.getUserDatum("type");
			ArrayList<Triple> actorList = (ArrayList)curEdge.getUserDatum("actors");
			// Every triple on the edge becomes a row; unlike getRegulatorOfData there is no actor
			// filter.
			for(Triple t: actorList) {
				Integer actorId = t.id; 
				Double actorWeight = t.weight;
				String network = t.network;
				// Each row names the actor as its source, as a probe, and keeps the edge's source
				// vertex as parent so the panel can show its cluster name.
				UpstreamDisplay regulator = new UpstreamDisplay();
				regulator.sourceId = actorId;
				regulator.type = DataRepo.PROBE;
				regulator.weight = actorWeight;
				regulator.network = network;
				regulator.parent = sourceId;
				regulator.parentType = type;
				regulators.add(regulator);
				
			}
			
		}
		return regulators;
		}
}
