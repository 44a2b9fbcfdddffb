/*
 * Accepts an edge when any triple in its "actors" list belongs to the given network or to the
 * wildcard network "_"; an empty list is rejected.
 */
package graph;

import datalayer.Triple;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.predicates.EdgePredicate;

import java.util.ArrayList;
import java.util.Iterator;

public class EPredNetwork extends EdgePredicate
{
	private String network;
	
	public EPredNetwork(String network)
	{
		this.network = network;
	}
	public boolean evaluateEdge(ArchetypeEdge e) {
		
		ArrayList<Triple> triples=(ArrayList<Triple>)e.getUserDatum("actors");
		
		
		for(Triple t:triples)
		{
			// The first match ends the scan.
			if(t.network.equals(network) || t.network.equals("_"))
			{	
				return true;
			}
			
			
		}
		
		return false;
	}
}
