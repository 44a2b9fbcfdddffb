/*
 * Accepts an edge only when it has a "weight" datum whose magnitude exceeds 0.0001.
 */
package graph;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.predicates.EdgePredicate;

public class EPredThreshold extends EdgePredicate
{
	double minimum=.0001;
	public boolean evaluateEdge(ArchetypeEdge e)
	{
		double weight=0.0;
		Double userDatum = (Double)e.getUserDatum("weight");
		
		if(userDatum==null){
			return false;
		} else {
			weight = userDatum.doubleValue();
				// Comparing squares equals comparing absolute values, so -0.001 passes and 0.00005
				// fails.
				if((weight*weight)>(minimum*minimum))
					return true;
				else
					return false;			
		}
		
	}
	
}
