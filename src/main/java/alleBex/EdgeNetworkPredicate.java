/*
 * Accepts an edge when any Triple in its "actors" user datum names the chosen network or the
 * wildcard "_". This lets JUNG edge filters keep only edges backed by that network. An empty actor
 * list rejects the edge.
 */
package alleBex;

import datalayer.Triple;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.predicates.EdgePredicate;

import java.util.ArrayList;

public class EdgeNetworkPredicate extends EdgePredicate
{
	String network;
	public EdgeNetworkPredicate(String network)
	{
		this.network=network;
	}

	public boolean evaluateEdge(ArchetypeEdge edge)
	{
		ArrayList<Triple> actors=(ArrayList<Triple>) edge.getUserDatum("actors");
		for(int i=0; i<actors.size(); ++i)		{
			Triple curT=actors.get(i);
			if(curT.network.equals(network) || curT.network.equals("_"))
				return true;
		}
		return false;
	}
	
}
