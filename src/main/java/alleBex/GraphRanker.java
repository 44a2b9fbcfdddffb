/*
 * Ranks vertices by combining HITS scores computed separately for each experiment-type network.
 * All the work runs in the constructor. It first collects root ids: phenotype vertices that
 * survive the minimum-degree filter. Then, for each experiment type from DataRepo, it builds a
 * subgraph and stores per-network edge weights under networkKey. It runs HITS with priors on the
 * roots, or plain HITS when no root is in that subgraph, and appends each vertex's score to a list
 * keyed by its "id" datum. Finally every id gets mean plus sample variance of its scores, and
 * getResults returns these pairs sorted from highest to lowest.
 */
package alleBex;

import datalayer.DataRepo;
import datalayer.Triple;

import edu.uci.ics.jung.algorithms.importance.HITS;
import edu.uci.ics.jung.algorithms.importance.HITSWithPriors;
import edu.uci.ics.jung.algorithms.importance.NodeRanking;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.filters.EdgePredicateFilter;
import edu.uci.ics.jung.graph.filters.UnassembledGraph;
import edu.uci.ics.jung.graph.filters.VertexPredicateFilter;
import edu.uci.ics.jung.utils.UserData;

import graph.VPredMinDegree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphRanker
{
	DataRepo dr;
	Graph g;
	/**
	 * compareTo negates the score comparison, so Collections.sort puts higher scores first. With
	 * scores 0.3 and 0.5, the 0.5 pair comes first.
	 */
	public class IdScorePair implements Comparable<IdScorePair>
	{
		public Integer id;
		public Double score;
		public int compareTo(IdScorePair other)
		{
			return -1*score.compareTo(other.score); 
		}
	}
	
	/**
	 * generateGraph writes each edge's summed weight under this user-datum key, and both HITS
	 * variants read it as the edge weight.
	 */
	String networkKey="networkWeight";
	ArrayList<IdScorePair> results;

	public GraphRanker(DataRepo dr, Graph g)
	{
		this.dr=dr;
		this.g=g;
		String[] expTypes=dr.getExpTypes();
		HashMap<Integer, ArrayList<Double>> scoreMap=generateScores(expTypes);
		results=computeAndSortScoreVariance(scoreMap);
	}
	
	public ArrayList<IdScorePair> getResults()
	{
		return results;
	}

	private ArrayList<IdScorePair> computeAndSortScoreVariance(HashMap<Integer, ArrayList<Double>> scoreMap)
	{
		ArrayList<IdScorePair> results=new ArrayList<IdScorePair>();
		for(Integer id:scoreMap.keySet())
		{
			ArrayList<Double> values=scoreMap.get(id);
			double variance=0;
			double mean=0;
			if(values!=null)
			{
				mean=Util.calculateArithmeticMean(values);
				variance=Util.calculateVar(values, mean);
			}
			IdScorePair curPair=new IdScorePair();
			curPair.id=id;
			// Score is mean plus sample variance. For scores [0.2, 0.4]: mean 0.3, variance
			// (0.01+0.01)/1 = 0.02, so the score is 0.32. An id seen in only one network gets
			// variance 0, so its score is that single value.
			curPair.score=mean+variance;
			results.add(curPair);
		}

		Collections.sort(results);
		return results;
	}

	private HashMap<Integer, ArrayList<Double>> generateScores(String[] expTypes)
	{
		Graph base=g;
		HashMap<Integer, ArrayList<Double>> scoreMap=new HashMap<Integer, ArrayList<Double>>();
		HashSet<Integer> vertexSet=new HashSet<Integer>();
		HashSet<Integer> rootSet=new HashSet<Integer>();
		// Roots are found once on the whole filtered graph. Each subgraph then matches them by
		// "id" datum, not by Vertex object.
		populateVertexAndRootList(base, vertexSet, rootSet);
		for(String et:expTypes)
		{
			// This local shadows the field g. generateGraph still filters the field's graph, so
			// every subgraph starts from the same base.
			Graph g=generateGraph(et);
			addScoresToList(g, rootSet, scoreMap);
		}
		return scoreMap;
	}

	private void addScoresToList(Graph subGraph, HashSet<Integer> rootIds, HashMap<Integer, ArrayList<Double>> scoreList)
	{
		Set vertices=subGraph.getVertices();
		HashSet<Vertex> rootVertices=findMatchingVertices(vertices, rootIds);
		List rankings;
		// The choice is made per subgraph, so one experiment type may use priors while another
		// does not.
		if(rootVertices.isEmpty())
			rankings=generateScoresWithoutPriors(subGraph);
		else
			rankings=generateScoresWithPriors(subGraph, rootVertices);
		updateScoresList(subGraph, scoreList, rankings);
	}

	private List generateScoresWithPriors(Graph g, HashSet<Vertex> rootVertices)
	{
		HITSWithPriors ranker=new HITSWithPriors(g, 0.0, rootVertices);
		ranker.setUserDefinedEdgeWeightKey(networkKey);
		// Scores from different subgraphs are appended to the same per-id lists, so each run
		// normalizes its own rankings before they are combined.
		ranker.setNormalizeRankings(true);				
		ranker.evaluate();
		return ranker.getRankings();
	}

	private List generateScoresWithoutPriors(Graph g)
	{
		HITS ranker=new HITS(g);
		ranker.setUserDefinedEdgeWeightKey(networkKey);
		ranker.setNormalizeRankings(true);
		ranker.evaluate();
		return ranker.getRankings();
	}

	private void updateScoresList(Graph g,
			HashMap<Integer, ArrayList<Double>> scoreMap, List rankings)
	{
		Iterator rIter=rankings.iterator();
		while(rIter.hasNext())
		{
			NodeRanking nr=(NodeRanking) rIter.next();
			Vertex curV=nr.vertex;
			Integer id=(Integer) curV.getUserDatum("id");
			ArrayList<Double> scoreList=scoreMap.get(id);
			// The first score for an id creates its list, so every id in scoreMap has at least one
			// value.
			if(scoreList==null)
			{
				scoreList=new ArrayList<Double>();
				scoreMap.put(id, scoreList);
			}
			
			scoreList.add(nr.rankScore);
		}
	}

	private HashSet<Vertex> findMatchingVertices(Collection vertices, Set ids)
	{
		HashSet<Vertex> subSet=new HashSet<Vertex>();
		// An empty id set returns an empty set at once, which makes addScoresToList fall back to
		// plain HITS.
		if(ids.isEmpty())
			return subSet;
		Iterator iter=vertices.iterator();
		while(iter.hasNext())
		{
			Vertex curV=(Vertex) iter.next();
			Integer curId=(Integer) curV.getUserDatum("id");
			if(ids.contains(curId))
			{
				subSet.add(curV);
			}
		}
		return subSet;
	}

	private void populateVertexAndRootList(Graph g, HashSet<Integer> vertexSet, HashSet<Integer> rootSet)
	{
		Graph base=g;
		VertexPredicateFilter vpf=new VertexPredicateFilter(new VPredMinDegree());
		
		UnassembledGraph ug2=vpf.filter(base);
		Graph totalGraph=ug2.assemble();

		Set posVertices=totalGraph.getVertices();
		Iterator iter=posVertices.iterator();
		while(iter.hasNext())
		{
			Vertex curV=(Vertex) iter.next();
			Integer id=(Integer) curV.getUserDatum("id");
			vertexSet.add(id);
			Integer vertexType=(Integer) curV.getUserDatum("type");
			// Only phenotype vertices become roots. A null type is skipped.
			if(vertexType!=null && vertexType.equals(DataRepo.PHENOTYPE))
			{
				rootSet.add(id);
			}
		}	}

	private Graph generateGraph(String network)
	{
		Graph base=g;

		//filter out vertices with insufficient degrees.
		VertexPredicateFilter vpf=new VertexPredicateFilter(new VPredMinDegree());
		UnassembledGraph ug2=vpf.filter(base);
		Graph g2=ug2.assemble();

		//filter out edges that do not have the network evidence. 
		EdgePredicateFilter epf=new EdgePredicateFilter(new EdgeNetworkPredicate(network));
		UnassembledGraph ug3=epf.filter(g2);
		 Graph newGraph=ug3.assemble();
		
		//Compute the values for the given network. 
		Iterator iter=newGraph.getEdges().iterator();
		while(iter.hasNext())
		{
			Edge curEdge=(Edge) iter.next();
			ArrayList<Triple> actors=(ArrayList<Triple>) curEdge.getUserDatum("actors");
			// Sums the weights of all actors that match the network or "_". For network A with
			// actors (A, 0.5), (_, 0.2), (B, 0.9), the weight is 0.7.
			double wEq=0;
			for(Triple t:actors)
			{
				String edgeNetwork=t.network;
				if(goodNetwork(network, edgeNetwork))
				{
					wEq+=t.weight;
				}
			}
			
			curEdge.setUserDatum(networkKey, new Double(wEq), UserData.CLONE);
		}
		return newGraph;
	}
	
	/**
	 * Uses the same test as EdgeNetworkPredicate, so every edge kept by the filter has at least
	 * one triple contributing here.
	 */
	private boolean goodNetwork(String targetNetwork, String edgeNetwork)
	{
		if(edgeNetwork.equals(targetNetwork) || edgeNetwork.equals("_"))
			return true;
		else
			return false;
	}

}
