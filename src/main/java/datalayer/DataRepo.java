/*
 * Keeps an in-memory catalogue of data files, probes, clusters, gene and GO annotations, and a
 * directed relation graph, and answers lookups across them. Files, probes and clusters each get an
 * integer ID from one shared counter. Each is also stored under a tab-joined full name of type
 * code, file label and short name, which can be looked up in both directions. annotateProbes fills
 * the gene and GO maps. enrichClusters uses them to build per-cluster GO enrichment entries and
 * stores the entries after a p-value correction across all clusters. loadGraph builds the
 * transient graph that findRegulators and the ranking read, and every registered name is also
 * added to a prefix index that search queries.
 */
package datalayer;

import GO.EnrichmentEntry;

import basic.LinearTerm;

import ds.tree.RadixTree;
import ds.tree.RadixTreeImpl;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.MutableInteger;
import edu.uci.ics.jung.utils.UserData;

import alleBex.GraphRanker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DataRepo implements Serializable
{
	private static final long	serialVersionUID	= 1862785692569911172L;

	/**
	 * Type codes form the first part of every full name, are stored as the "type" datum of graph
	 * vertices, and tag search entries; getTypeDisplay maps them back to words.
	 */
	public static final int CLUSTER = 1, PROBE = 2, PHENOTYPE = 3, MARKER = 4, DATA = 5, GENE = 6;

	/**
	 * Builds the key used in the name tables, for example constructName(1, "set", "c7") gives
	 * "1\tset\tc7". The data and cluster lookups only match if the type, label and name are the
	 * same ones used at registration.
	 */
	public static String constructName(Integer type, String dataset, String name)
	{
		return (type.toString()) + "\t" + dataset + "\t" + name;
	}

	/**
	 * The inverse of constructName: "1\tset\tc7" splits into three parts, and a null name gives an
	 * empty array so callers can fall back to the raw value.
	 */
	public static String[] decomposeName(String name)
	{
		if (name == null)
			return new String[0];
		return name.split("\t");
	}

	/**
	 * Auto indexer.
	 * 
	 */
	private int index;

	//************************************************************
	// File related fields
	//

	private DataPair<String, Integer>	dataNameID		= new DataPair<String, Integer>();	// Associates probe
																							// IDs with Names
	private DataPair<String, Integer>	fileNameID		= new DataPair<String, Integer>();
	/**
	 * Maps a file path to its label; findFileIDL goes from label to path here and then from path
	 * to ID through fileNameID.
	 */
	private DataPair<String, String>	fileNameLabel	= new DataPair<String, String>();
	//*******************************************************
	// Cluster related fields
	//

	private DataPair<String, Integer>	clusterNameID		= new DataPair<String, Integer>();
	/**
	 * Cluster ID to Cluster object, filled only by registerNewCluster.
	 */
	private HashMap<Integer, Cluster>	clusterIndexTable	= new HashMap<Integer, Cluster>();
	/**
	 * Probe ID to the cluster holding it, filled by registerClusterProbes; if a probe is
	 * registered for two clusters, the later cluster wins.
	 */
	private HashMap<Integer, Cluster>	probeClusterTable	= new HashMap<Integer, Cluster>();
	/**
	 * File label to its clusters, in creation order; findClusteringPage pages through this order.
	 */
	private HashMap<String, ArrayList<Cluster>> targetClusterTable = new HashMap<String, ArrayList<Cluster>>();
	
	/**
	 * File ID to its FileMap. findDataId reads the file type from here to rebuild a probe's full
	 * name.
	 */
	private HashMap<Integer, FileMap> fileMapFile = new HashMap<Integer, FileMap>();
	/**
	 * Probe ID to the ID of the file it was registered from.
	 */
	private HashMap<Integer, Integer> probeFileTable = new HashMap<Integer, Integer>();
	

	//******************************************
	//
	// Expression related fields
	//
	private ArrayList<String> fileSet = new ArrayList<String>();

	private String[]					expTypes;
	/**
	 * The graph fields are transient, so after deserialization they are null until loadGraph
	 * assigns new ones.
	 */
	private transient HashMap<Integer, Vertex>	vertexID			= new HashMap<Integer, Vertex>();
	private transient ArrayList<Edge>			edgeList			= new ArrayList<Edge>();
	private transient Graph						g;
	private String								genotypeLabel;
	/**
	 * GO code to gene names and gene name to GO codes; the two maps are kept in step by
	 * annotateProbes and are read by the enrichment steps.
	 */
	private Map<String,HashSet<String>> goGene = new HashMap<String,HashSet<String>>();
	private Map<String,HashSet<String>> geneGo = new HashMap<String,HashSet<String>>();
	/**
	 * Gene name to probe names and probe name to gene names, both from annotateProbes.
	 */
	private Map<String,HashSet<String>> geneProbe = new HashMap<String,HashSet<String>>();
	private Map<String,HashSet<String>> probeGene = new HashMap<String,HashSet<String>>();
	/**
	 * GO code to its description; findGoDescription swaps tabs for colons on the way out.
	 */
	private Map<String,String> goDescriptions = new HashMap<String,String>();
	
	/**
	 * Probe name to the single gene identifier used to turn a cluster's probes into genes;
	 * identifiers that are null or "none" are not stored.
	 */
	private Map<String,String> probeGeneIdentifier = new HashMap<String,String>();
	/**
	 * File ID to its probe IDs, in the order registerData assigned them.
	 */
	private Map<Integer, ArrayList<Integer>> fileProbeTable = new HashMap<Integer,ArrayList<Integer>>();
	/**
	 * Cluster ID to its stored enrichment entries. A cluster is stored only once, and later runs
	 * do not overwrite it.
	 */
	private Map<Integer, ArrayList<EnrichmentEntry>> clusterEnrichments = new HashMap<Integer, ArrayList<EnrichmentEntry>>();
	private transient ArrayList<GraphRanker.IdScorePair> ranking;
	/**
	 * The ranking is computed once, on first request, from the current graph, and is not
	 * recomputed after loadGraph. Like the graph it is transient.
	 */
	public ArrayList<GraphRanker.IdScorePair> getRanking()
	{
		if (ranking == null)
			rankGraph();
		return ranking;
	}

	/**
	 * Hands GraphRanker this repository and the current graph, and keeps its results as the cached
	 * ranking.
	 */
	private void rankGraph()
	{
		GraphRanker gr = new GraphRanker(this, getGraph());
		ranking = gr.getResults();
		
	}

	/**
	 * The counter starts at 0, so the first file, probe or cluster registered gets ID 0.
	 */
	public DataRepo()
	{
		index = 0;
		this.g = new DirectedSparseGraph();
	}

	/**
	 * The four find methods return the stored sets themselves, or null for an unknown key, so
	 * callers that change a returned set change the repository.
	 */
	public HashSet<String> findGoForGene(final String geneName)
	{
		return geneGo.get(geneName);
	}

	public HashSet<String> findGenesForGo(final String goCode)
	{
		return goGene.get(goCode);
	}
	
	public HashSet<String> findProbesForGene(final String geneName)
	{
		return geneProbe.get(geneName);
	}

	public HashSet<String> findGenesForProbe(final String probeName)
	{
		return probeGene.get(probeName);
	}

	/**
	 * Records one probe's annotation. Each gene name is indexed for search with UID -1 and type
	 * GENE. Both gene-side maps gain the probe and the GO labels, and each GO label gains all the
	 * genes. The probe's gene set is stored as the caller's own set, not a copy.
	 */
	public void annotateProbes(final String probeName, final HashSet<String> geneNames, final String identifier, final HashSet<String> goLabels)
	{	
		for (String s: geneNames)
		{
			// Search entries are deduplicated by full name, and here the full name is the gene
			// name, so a gene shared by many probes gets one search entry.
			registerItemForSearch(s,s,-1,GENE);
		}
		// Replaces any earlier gene set for this probe; genes from the earlier call keep their
		// geneProbe and geneGo entries.
		probeGene.put(probeName, geneNames);
		for (String curGeneName : geneNames)
		{
			HashSet<String> curProbes;
			HashSet<String> curGoLabels;
			if (geneProbe.containsKey(curGeneName))
			{
				curProbes = geneProbe.get(curGeneName);
				curProbes.add(probeName);
			}
			else
			{   
				curProbes = new HashSet<String>();
				curProbes.add(probeName);
				geneProbe.put(curGeneName, curProbes);
			}
			if (geneGo.containsKey(curGeneName))
			{
				curGoLabels = geneGo.get(curGeneName);
				curGoLabels.addAll(goLabels);
			}	
			else
			{
				curGoLabels = new HashSet<String>();
				curGoLabels.addAll(goLabels);
				geneGo.put(curGeneName,curGoLabels);				
			}
		}
		for (String curGoLabel: goLabels)
		{		
			HashSet<String> geneSet;
			if (goGene.containsKey(curGoLabel))
			{
				geneSet = goGene.get(curGoLabel);
				geneSet.addAll(geneNames);
			}	
			else
			{
				geneSet = new HashSet<String>();
				geneSet.addAll(geneNames);
				goGene.put(curGoLabel, geneSet);
			}
		}
		
		// Comparison ignores case, so "None" and "NONE" are also left out, and such probes add no
		// genes in findClusterGenes.
		if (identifier != null && !identifier.toLowerCase().equals("none"))
		{
		probeGeneIdentifier.put(probeName, identifier);
		}		
	}

	/**
	 * Runs in three stages. The first pass counts, for each GO code, how many cluster genes carry
	 * it. identifyBadGoClusters flags codes whose count lies outside [minValue, maxValue].
	 * performGoThresholding then rebuilds each cluster's gene set without those codes, and
	 * calculatePValues turns what is left into entries. FDRAlpha is passed along but not applied
	 * here; the label overload does the correction. Every ID must name a registered cluster,
	 * because findClusterGenes reads its probes.
	 */
	public HashMap<Integer,ArrayList<EnrichmentEntry>> enrichClusters(final ArrayList<Integer> clusterIds,
			int minValue, int maxValue, double maxPValue, double FDRAlpha)
	{	
		HashMap<String, MutableInteger> geneCountInGoCluster = new HashMap<String,MutableInteger>();
		HashMap<Integer, HashSet<String>> clusterGenes = new HashMap<Integer,HashSet<String>>();   
		int totalGenesInGO = 0;
		HashSet<Integer> removedClusterIds = new HashSet<Integer>();
		// Go through clusters store all a map between clusters and genes that are in them
		// , and map between GO codes and gene
		for (Integer curClusterId: clusterIds)
		{
			// findClusterGenes builds a new set each call, so removing genes from it below leaves
			// the stored annotations unchanged.
			HashSet<String> clusterGeneNames = findClusterGenes(curClusterId);
			if (clusterGeneNames == null || clusterGeneNames.size() == 0)
			{
				// remove this from the list of clusters.
				removedClusterIds.add(curClusterId);
				continue;
			}
			Iterator<String> iter = clusterGeneNames.iterator();
			while (iter.hasNext())
			{
				String geneName = iter.next();
				HashSet<String> associatedGoCodes = findGoForGene(geneName);
				if (geneName.toLowerCase().equals("none") || associatedGoCodes == null || associatedGoCodes.size() == 0)
				{
					iter.remove();
					continue;
				}
				// The count is per gene occurrence: a gene with code G that appears in two
				// clusters adds 2 to G's count.
				for (String goCode: associatedGoCodes)
				{
					if (geneCountInGoCluster.containsKey(goCode))
					{
						MutableInteger mi = geneCountInGoCluster.get(goCode);
						mi.increment();
					}
					else
					{
						MutableInteger mi = new MutableInteger(1);
						geneCountInGoCluster.put(goCode,mi);
					}
				}
			}
		}
		HashSet<String> badGoCodes = identifyBadGoClusters(geneCountInGoCluster,minValue,maxValue);		
		// Fills clusterGenes and returns the summed gene count that serves as the population size;
		// it also removes the flagged codes from the count map.
		totalGenesInGO = performGoThresholding(clusterIds, clusterGenes,
				geneCountInGoCluster, badGoCodes);
		
		HashMap<Integer, ArrayList<EnrichmentEntry>> entriesByCluster = calculatePValues(clusterIds,
				geneCountInGoCluster, clusterGenes, totalGenesInGO, badGoCodes,maxPValue,FDRAlpha);		
		return entriesByCluster;
	}
	
	/**
	 * With min 5 and max 500, a code counted 3 times is flagged and one counted 5 or 500 times is
	 * kept, because both bounds are inclusive. A null map gives null instead of a set.
	 */
	private HashSet<String> identifyBadGoClusters(final Map<String, MutableInteger> geneCountInGoClusters, final int min,
			final int max)
	{
		HashSet<String> badGoCodes;
		if (geneCountInGoClusters == null)
		{
			System.err.println("Error, null geneCountInGoClusters");
			return null;
		}
		badGoCodes = new HashSet<String>();
		for (String goCode: geneCountInGoClusters.keySet())
		{
			MutableInteger currentGeneCount = geneCountInGoClusters.get(goCode);
			if (currentGeneCount.intValue() >= min && currentGeneCount.intValue() <= max)
				continue;
			else
				badGoCodes.add(goCode);
		}
		return badGoCodes;
	}

	

	/**
	 * Clusters that performGoThresholding did not add to clusterGenes (no genes at all) are
	 * skipped. A cluster whose genes were all filtered still gets an empty list, because its
	 * annotation set is empty. The result holds only entries below maxPValue.
	 */
	public HashMap<Integer, ArrayList<EnrichmentEntry>> calculatePValues(
			final ArrayList<Integer> clusterIds,
			final HashMap<String, MutableInteger> geneCountInGoCluster,
			final HashMap<Integer, HashSet<String>> clusterGenes, final int totalGenesInGO,
			final HashSet<String> badGoCodes, final double maxPValue, final double FDRAlpha)
	{
		HashMap<Integer, ArrayList<EnrichmentEntry>> enrichmentEntries = new HashMap<Integer,ArrayList<EnrichmentEntry>>();
		for (Integer clusterId: clusterIds) 
		{
			HashSet<String> geneNames = clusterGenes.get(clusterId);
			if (geneNames == null)
				continue;
			
			// Uses the cluster's kept genes but leaves out flagged codes, so a gene with codes {A,
			// B} and A flagged adds only B.
			HashSet<String> goCodeSet = calculateAnnotationSet(geneNames,badGoCodes);	
			ArrayList<EnrichmentEntry> enrichmentForCluster = generateClusterEnrichmentEntries(clusterId,
					goCodeSet, geneNames, geneCountInGoCluster, totalGenesInGO,maxPValue);
			if (enrichmentForCluster == null)
			{
				System.err.println("Error in calculating enrichments: calculatePValues");
				continue;
			}
			
			
			enrichmentEntries.put(clusterId,enrichmentForCluster);
		}
		return enrichmentEntries;
		
	}

	/**
	 * Recomputes each cluster's genes the same way as the first pass. It keeps a gene only if at
	 * least one of its GO codes is unflagged: with flagged set {A}, a gene with {A, B} stays and a
	 * gene with {A} is dropped. Each kept set is stored in clusterGenes, and the sizes are summed,
	 * so a gene in two clusters counts twice in the total.
	 */
	private int performGoThresholding(final ArrayList<Integer> clusterIds,
			final Map<Integer, HashSet<String>> clusterGenes,
			final Map<String, MutableInteger> geneCountInGoCluster, final HashSet<String> badGoCodes)
	{
		int totalGenesInGO = 0;
		ArrayList<Integer> removedClusterIds = new ArrayList<Integer>();
		for (Integer curClusterId: clusterIds)
		{
			HashSet<String> clusterGeneNames = findClusterGenes(curClusterId);		
			if (clusterGeneNames == null || clusterGeneNames.size() == 0)
			{
				// remove this from the list of clusters.
				removedClusterIds.add(curClusterId);
				continue;
			}
			Iterator<String> iter = clusterGeneNames.iterator();
			while (iter.hasNext())
			{
				String geneName = iter.next();
				HashSet<String> associatedGoCodes = findGoForGene(geneName);
				if (associatedGoCodes == null || associatedGoCodes.size() == 0)
				{
					iter.remove();
					continue;
				}
				HashSet<String> associatedBadGoCodes = new HashSet<String>(associatedGoCodes);
				associatedBadGoCodes.retainAll(badGoCodes);
				// drop genes whose GO codes are all filtered out
				if (associatedBadGoCodes.size() == associatedGoCodes.size())
				{
					iter.remove();
				}
				
			}
			// A cluster whose genes were all dropped is still stored, with an empty set, so
			// calculatePValues gives it an empty entry list rather than skipping it.
			clusterGenes.put(curClusterId, clusterGeneNames);
			totalGenesInGO += clusterGeneNames.size();
			
		}
	
		
		// Removing the flagged codes from the count map makes generateClusterEnrichmentEntries
		// find no count for them and build no entry.
		for (String badGoCode : badGoCodes)
		{
			if (geneCountInGoCluster.containsKey(badGoCode))
				geneCountInGoCluster.remove(badGoCode);
		}
		return totalGenesInGO;
	}

	/**
	 * For each candidate code, overlap is the number of cluster genes annotated with that code.
	 * The entry gets the population total, the code's count across clusters, the cluster size and
	 * the overlap, for example 200, 20, 10 and 4. An entry is kept only when its p-value is
	 * strictly below maxPValue. Null input gives an empty list, not null.
	 */
	private ArrayList<EnrichmentEntry> generateClusterEnrichmentEntries(final Integer clusterId, final HashSet<String> goCodeSet,
			final HashSet<String> geneNames, 
			final HashMap<String, MutableInteger> geneCountInGoCluster, final int totalGenesInGo,final double maxPValue)
	{	
		ArrayList<EnrichmentEntry> entries = new ArrayList<EnrichmentEntry>();
		if (clusterId == null || goCodeSet == null || geneNames == null || geneCountInGoCluster == null || totalGenesInGo < 0)
		{
			System.err.println("found a null, returning empty");
		}
		else
		{
			// check each go code.
			for (String goCode : goCodeSet)
			{
				HashSet<String> genesForGo = findGenesForGo(goCode);
				// remove genes without GO annotations from geneNames
				Iterator<String> iter = geneNames.iterator();
				while (iter.hasNext())
				{
					String gene = iter.next();
					HashSet<String> goForGene = findGoForGene(gene);
					if (goForGene == null || goForGene.size() == 0)
					{
						iter.remove();
						continue;
											
					}			
				}
				HashSet<String> intersection = new HashSet<String>(genesForGo);
				intersection.retainAll(geneNames);
				int overlap = intersection.size();
				int numInCluster = geneNames.size();
				if (numInCluster == totalGenesInGo)
				{
					System.err.println("error!");
				}
				// A code with no count, such as one removed by thresholding, produces no entry.
				MutableInteger numInGoMI = geneCountInGoCluster.get(goCode);
				if (numInGoMI != null)
				{
						int numInGo = numInGoMI.intValue();
						try {
						EnrichmentEntry ee = new EnrichmentEntry(goCode,totalGenesInGo,numInGo,numInCluster,overlap,clusterId);
						if (ee.getPValue() < maxPValue)
							entries.add(ee);
						}
						catch (Exception e)
						{
							System.err.println("error?");
							System.err.println("gocode: " + goCode);
							System.err.println("total Genes " + totalGenesInGo);
							System.err.println("numInGo " + numInGo);
							System.err.println("numInCluster " + numInCluster);
							System.err.println("overlap " + overlap);
							System.err.println("clusterid " + clusterId);	
							Cluster c = findCluster(clusterId);
							SortedSet<Integer> probeSet =c.getProbes();
							for (Integer probeId : probeSet)
							{
								System.err.println(findDataDisplayName(probeId));
							}
						}
				}				
			}
			
		}
		return entries;
	}

	/**
	 * Returns the union of the genes' GO codes minus the flagged ones. Every gene passed in must
	 * have GO codes, because the copy constructor needs a non-null set.
	 */
	private HashSet<String> calculateAnnotationSet(final Collection<String> geneNames,
			final Collection<String> badGoCodes)
	{
		HashSet<String> goSet = new HashSet<String>();
		for (String geneName : geneNames)
		{
			// A copy, so the gene's stored GO codes keep the bad ones for later lookups and runs.
			HashSet<String> goForGene = new HashSet<String>(findGoForGene(geneName));
			goForGene.removeAll(badGoCodes);
			goSet.addAll(goForGene);
		}
		return goSet;
	}

	/**
	 * Maps each probe of the cluster to its short name and then to its stored gene identifier,
	 * skipping probes without one. The result is a new set, so duplicate identifiers from several
	 * probes appear once.
	 */
	public HashSet<String> findClusterGenes(Integer clusterId)
	{
		HashSet<String> clusterGeneNames = new HashSet<String>();
		Cluster c = findCluster(clusterId);
		Collection<Integer> probeIds = c.getProbes();
		for (Integer curProbeId: probeIds)
		{
			String probeName = findDataDisplayName(curProbeId);
			
			String geneName = probeGeneIdentifier.get(probeName);
			if (geneName == null || geneName.toLowerCase().equals("none"))
			{
				continue;
			}
			else
			{			
				clusterGeneNames.add(geneName);
			}			
		}
		return clusterGeneNames;
	}

	/**
	 * Enriches every cluster of one label, then corrects the p-values of all their entries as one
	 * group. The aggregate list holds the same entry objects as the per-cluster lists, so the
	 * corrected values show up in the stored lists while each list keeps its own order. pValue
	 * acts as the per-entry cutoff.
	 */
	public void enrichClusters(final String label, final int minValue, final int maxValue, double pValue, final double FDRAlpha)
	{
		
		ArrayList<Integer> clusterIds = new ArrayList<Integer>();		
		ArrayList<Cluster> clustering = findClustering(label);
		// A label with no clusters has nothing to enrich.
		if (clustering == null)
			return;
		
		for (Cluster c: clustering) {

			Integer id = c.getId();
			clusterIds.add(id);		
		}
		
		HashMap<Integer, ArrayList<EnrichmentEntry>> entries = enrichClusters(clusterIds, minValue, maxValue,pValue, FDRAlpha);
		// correct the p-values across all clusters together
		ArrayList<EnrichmentEntry> aggregate = new ArrayList<EnrichmentEntry>();
		for (ArrayList<EnrichmentEntry> values: entries.values())
			aggregate.addAll(values);
		calculateFDRCorrection(aggregate,FDRAlpha);
		// A cluster that already has stored enrichments keeps them, so running this again for the
		// same label only prints the collision message.
		for (Integer clusterId: entries.keySet())
		{
			if (!clusterEnrichments.containsKey(clusterId))
			{
				clusterEnrichments.put(clusterId,entries.get(clusterId));
			}
			else
			{
				System.err.println("Unexpected collision, multiple clusters with same id?");
			}
		}
	}

	/**
	 * Concatenates the stored entries of the given clusters in the order of the IDs; clusters
	 * without entries add nothing.
	 */
	public ArrayList<EnrichmentEntry> retrieveEnrichments(ArrayList<Integer> clusterIds)
	{
		ArrayList<EnrichmentEntry> entries = new ArrayList<EnrichmentEntry>();
		for (Integer curId : clusterIds)
		{
			ArrayList<EnrichmentEntry> partialEntries = clusterEnrichments.get(curId);
			if (partialEntries == null)
				continue;
			entries.addAll(partialEntries);			
		}
		return entries;
	}

	/**
	 * Sorts ascending by p-value and adjusts each value as p * n / rank. The cutoff is the raw p
	 * of the highest-ranked entry whose adjusted value is within threshold. Entries at or below
	 * the cutoff keep p * n / rank and all others get 1.0. Example, n = 4, threshold 0.05, p =
	 * 0.01, 0.02, 0.03, 0.5: adjusted 0.04, 0.04, 0.04, 2.0, so the cutoff is 0.03 and the results
	 * are 0.04, 0.04, 0.04, 1.0. The caller's list is re-sorted in place by corrected value.
	 */
	public void calculateFDRCorrection(ArrayList<EnrichmentEntry> entries, final double threshold) {
		
		try{
		if (entries == null || entries.size() == 0)
			return;
		int numTrials = entries.size();		
		// Stays 1.0 when no entry passes, and the corrected < 1.0 test then sets every corrected
		// value to 1.0.
		double corrected = 1.0;
		Collections.sort(entries,new Comparator<EnrichmentEntry>(){
			@Override
			public int compare(EnrichmentEntry o1, EnrichmentEntry o2) {
				
				return Double.compare(o1.getPValue(),o2.getPValue());
			}
		});
		for (int i = 0; i < entries.size(); i ++)
		{
			EnrichmentEntry curEntry = entries.get(i);
			double currentPValue = (curEntry.getPValue() * numTrials) / (i + 1);
			curEntry.setCorrectedPValue(currentPValue);
			if (currentPValue <= threshold)
				corrected = curEntry.getPValue();
		}		
		// Second step
		ArrayList<Double> correctedList = new ArrayList<Double>();
		correctedList.add(corrected);
		for (int i = 0; i < entries.size(); i ++)
		{
			double pval = entries.get(i).getPValue();				
			int ranking = i;
			if (pval <= corrected && corrected < 1.0)
			{
				double correctedPValue = (pval* numTrials) / (ranking + 1);
				entries.get(i).setCorrectedPValue(correctedPValue);
			}
			else
			{
				double correctedPValue = 1.0;				
				entries.get(i).setCorrectedPValue(correctedPValue);
			}
		}
		}
		catch(Exception e)
		{
			// After an exception the final sort still runs on whatever corrected values were set;
			// a null or empty list returns earlier and is not sorted.
			e.printStackTrace();
		}
		Collections.sort(entries,new Comparator<EnrichmentEntry>(){
			@Override
			public int compare(EnrichmentEntry o1, EnrichmentEntry o2) {
				return Double.compare(o1.getCorrectedPValue(), o2.getCorrectedPValue());
			}			
		});
	}

	/**
	 * Returns the stored list itself, or a new empty list for a cluster without entries.
	 */
	public ArrayList<EnrichmentEntry> findEnrichments(Integer clusterId)
	{
		ArrayList<EnrichmentEntry> entries = clusterEnrichments.get(clusterId);
		if (entries == null)
			return new ArrayList<EnrichmentEntry>();
		return entries;
	}

	public Cluster findCluster(Integer id)
	{
		return clusterIndexTable.get(id);
	}

	public Integer findCluster(String name)
	{
		return clusterNameID.getValue(name);
	}

	/**
	 * Constructs the full cluster name,
	 * @param label
	 * @param name
	 * @return
	 */
	public Integer findCluster(final String label, final String name)
	{
		String constructedName = constructName(CLUSTER,label,name);
		return clusterNameID.getValue(constructedName);
	}


	/**
	 * Returns the short display name of the cluster.
	 */
	public String findClusterDisplayName(Integer id)
	{
		String concat = findClusterName(id);
		String[] split = decomposeName(concat); 
		if (split.length == 0)
			return concat;
		return split[split.length-2] + " " + split[split.length-1];
	}

	/**
	 * A copy of the target's clusters; an unknown target gives null, as in findClusteringPage.
	 */
	public ArrayList<Cluster> findClustering(String target)
	{
		ArrayList<Cluster> clustering = targetClusterTable.get(target);
		if (clustering == null)
			return null;
		return new ArrayList<Cluster>(clustering);
	}

	/** Retrieves one page of clusters, with pages counted from 1. 
	 * @param target
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ArrayList<Cluster> findClusteringPage(final String target, final int page, final int pageSize)
	{
		
		// Pages start at 1: page 2 with size 10 covers indices 10 to 19, capped at the list size,
		// so a page past the end is empty.
		int adjustedPage = page - 1;
		ArrayList<Cluster> allClusters = targetClusterTable.get(target);
		if (allClusters == null)
			return null;
		ArrayList<Cluster> clustersInPage = new ArrayList<Cluster>();		
		for (int i = adjustedPage*pageSize; (i < page*pageSize && i < allClusters.size()); i++)
		{
			clustersInPage.add(allClusters.get(i));
		}
		return clustersInPage;
	}

	public String findClusterName(Integer id)
	{
		return clusterNameID.getKey(id);
	}

	/**
	 * Returns the short probe name, for example "p1" from "2\tset\tp1"; with no name stored, the
	 * null passes through.
	 */
	public String findDataDisplayName(Integer id)
	{
		String concat = findDataName(id);
		String[] split = decomposeName(concat);
		if (split.length == 0)
			return concat;
		return split[split.length - 1];
	}

	/**
	 * Returns the label part for a full name with at least three parts, and the raw value
	 * otherwise; findClusterFileLabel does the same for clusters.
	 */
	public String findDataFileLabel(Integer id)
	{
		String concat = findDataName(id);
		String[] split = decomposeName(concat);
		if (split.length < 3)
			return concat;
		return split[1];
	}
	
	public String findClusterFileLabel(Integer id)
	{
		String concat = findClusterName(id);
		String[] split = decomposeName(concat);
		if (split.length < 3)
			return concat;
		return split[1];
	}
	/** Finds the probe ID for the given probe name from the given data set.
	 * @param probeName
	 * @param label
	 * @return
	 */
	public Integer findDataId(String probeName, String label)
	{
		Integer fileId = findFileIDL(label);
		if (fileId == null )return null;
		FileMap fm = findFileMap(fileId);
		if (fm == null)return null;
		Integer fileType = fm.getType();
		if (fileType == null) return null;
		String constructedName = constructName(fileType,label,probeName);
		if (constructedName == null)
			return null;
		return dataNameID.getValue(constructedName);
	}

	public String findDataName(Integer id)
	{
		return dataNameID.getKey(id);
	}

	public Integer findFileIDL(String label)
	{
		String path = fileNameLabel.getKey(label);
		if (path == null)
			return null;
		return fileNameID.getValue(path);
	}

	public FileMap findFileMap(Integer fileId)
	{
		return fileMapFile.get(fileId);
	}

	/**
	 * Goes from ID to path and from path to label.
	 */
	public String findFileName(Integer id)
	{
		String filePath = findFilePath(id);
		if (filePath == null)
			return null;
		return fileNameLabel.getValue(filePath);
	}
	
	public String findFilePath(Integer id)
	{
		return fileNameID.getKey(id);		
	}

	public int findNumClusters(String target)
	{
		ArrayList<Cluster> clusters = targetClusterTable.get(target);
		if (clusters == null)
			return 0;
		else
			return clusters.size();
	}

	public Cluster findParentCluster(Integer id)
	{
		return probeClusterTable.get(id);
	}

	public Integer findProbeFile(Integer probeId)
	{
		return probeFileTable.get(probeId);
	}

	public Vertex findVertex(Integer id)
	{
		return vertexID.get(id);
	}

	public Collection<FileMap> getAllFileMaps()
	{
		return fileMapFile.values();
	}

	/**
	 * Returns the stored array itself, or null before registerExpTypes.
	 */
	public String[] getExpTypes()
	{
		if (expTypes == null)
			return null;
		return expTypes;
	}

	public ArrayList<String> getFileSet()
	{
		return fileSet;
	}

	public String getGenotypeFileLabel()
	{
		return genotypeLabel;
	}

	/** Gets the relation graph.
	 * @return
	 */
	public Graph getGraph()
	{
		return g;
	}

	/** Returns the next unassigned index for fields that use automatically generated
	 * IDs. This is guaranteed to return a unique index, and is synchronized to allow multithreaded
	 * callers the use of it.
	 * @return
	 */
	public synchronized int getNextIndex()
	{
		return index++;
	}

	/**
	 * Keeps in-edges of the cluster's vertex that have an actor triple whose network is the given
	 * one or the literal "_". A cluster source adds one term per actor triple of the edge,
	 * weighted by that triple and named by data name, falling back to cluster name. Any other
	 * source adds one term with the edge weight, marked as genotype when the source is a MARKER.
	 * Because IDs come from one counter, a data ID cannot also be a cluster ID. An unknown vertex
	 * gives null.
	 */
	public ArrayList<LinearTerm> findRegulators(final Integer clusterId, final String network)
	{
		DirectedSparseVertex v = (DirectedSparseVertex) findVertex(clusterId);
		if (v == null)
			return null;
		ArrayList<Edge> inEdges = new ArrayList<Edge>();
		// Search for the appropriate edges.
		Set edges = v.getInEdges();
		Iterator iter = edges.iterator();
		while (iter.hasNext())
		{
			DirectedSparseEdge e = (DirectedSparseEdge) iter.next();
			ArrayList<Triple> edgeDat = (ArrayList<Triple>) e.getUserDatum("actors");
			boolean shouldAdd = false;
			for (Triple t : edgeDat)
			{
				if (t.network.equals(network) || t.network.equals("_"))
				{
					shouldAdd = true;
					break;
				}
			}
			if (shouldAdd)
				inEdges.add(e);
		}
		ArrayList<LinearTerm> regulators = new ArrayList<LinearTerm>();
		for (int i = 0; i < inEdges.size(); i++)
		{
			DirectedSparseEdge curEdge = (DirectedSparseEdge) inEdges.get(i);
			// if the source is a cluster, add each regulator with the given
			// codes
			ArrayList<Triple> pairs = (ArrayList<Triple>) curEdge.getUserDatum("actors");
			Vertex source = curEdge.getSource();
			Integer sourceType = (Integer) source.getUserDatum("type");
			if (sourceType.equals(CLUSTER))
			{
				for (Triple p : pairs)
				{
					Integer id = p.id;
					Double weight = p.weight;
					boolean isGenotype = false;
					String name = findDataName(id);
					// The ID is looked up as data first, so a triple that names a cluster is
					// resolved by the fallback.
					if (name == null)
						name = findClusterName(id);
					regulators.add(new LinearTerm(name, weight.doubleValue(), isGenotype,id.intValue()));
				}
			}
			else
			{
				Integer id = (Integer) source.getUserDatum("id");
				Double weight = (Double) curEdge.getUserDatum("weight");
				Integer curType = (Integer)source.getUserDatum("type");
				boolean isGenotype = curType.equals(MARKER);
				String name = findDataName(id);
				regulators.add(new LinearTerm(name, weight.doubleValue(), isGenotype,id.intValue()));
			}

		}
		return regulators;
	}

	/**
	 * Loads the graph in from the vertex and edge files.
	 * @param vertexFile
	 * @param edgeFile
	 */
	public void loadGraph(final String vertexFile, final String edgeFile)
	{
		// The old graph, vertex map and edge list are replaced before reading, so a failure
		// part-way leaves a partly built graph; the cached ranking is not cleared.
		g = new DirectedSparseGraph();
		vertexID = new HashMap<Integer, Vertex>();
		edgeList = new ArrayList<Edge>();
		try (BufferedReader br = new BufferedReader(new FileReader(vertexFile)))
		{
			String line = br.readLine();
			while ((line != null))
			{
				if (line.trim().length() == 0)
				{
					line = br.readLine();
					continue;
				}
				// Each vertex line is ID, type code and file label, for example "12\t1\texpr".
				// Blank lines are skipped, and a bad number or a short line makes the load fail.
				String[] split = line.split("\t");
				Integer id = new Integer(split[0]);
				Integer type = new Integer(split[1]);
				String fileLabel = split[2];
				Vertex v = new DirectedSparseVertex();
				v.addUserDatum("id", id, UserData.SHARED);
				v.addUserDatum("type", type, UserData.SHARED);
				v.addUserDatum("file", fileLabel, UserData.SHARED);
				registerVertex(id, v);
				line = br.readLine();
			}
		}
		catch (Exception e)
		{
			throw new DataLayerException(e);
		}
		// Edge file
		try (BufferedReader br = new BufferedReader(new FileReader(edgeFile)))
		{
			String line = br.readLine();
			while (line != null)
			{
				if (line.trim().length() == 0)
				{
					line = br.readLine();
					continue;					
				}
				// Each edge line is source ID, sink ID, source file, sink file and weight,
				// followed by actor triples, for example "12\t30\ta\tb\t0.8\t7\t0.5\tnet1".
				String[] split = line.split("\t");
				Integer source = new Integer(split[0]);
				Integer sink = new Integer(split[1]);
				String sourceFile = split[2];
				String sinkFile = split[3];
				Double weight = new Double(split[4]);
				ArrayList<Triple> actors = new ArrayList<Triple>();
				// Triples start at column 5 and take three columns each. A trailing partial triple
				// makes the index go out of range and fails the load.
				for (int i = 5; i < split.length; i += 3)
				{
					Integer pid = new Integer(split[i]);
					Double pWeight = new Double(split[i + 1]);
					String network = split[i + 2];
					Triple p = new Triple(pid, pWeight, network);
					actors.add(p);
				}
				Vertex sourceV = findVertex(source);
				Vertex sinkV = findVertex(sink);
				// Edges whose endpoints were not in the vertex file are skipped, not reported.
				if (sourceV == null || sinkV == null)
				{
					line = br.readLine();
					continue;					
				}
				Edge e = new DirectedSparseEdge(sourceV, sinkV);
				e.setUserDatum("weight", weight, UserData.SHARED);
				e.setUserDatum("sourceFile", sourceFile, UserData.SHARED);
				e.setUserDatum("sinkFile", sinkFile, UserData.SHARED);
				e.setUserDatum("actors", actors, UserData.SHARED);
				registerEdge(e);
				line = br.readLine();
			}
		}
		catch (Exception e)
		{
			throw new DataLayerException(e);
		}
	}

	public void printClusterTableSize()
	{

		System.out.println("clusterIndextable has " + clusterIndexTable.size()
				+ " entries");

	}

	public void printDataNameIDSize()
	{
		System.out
				.println("dataNameID has " + dataNameID.getSize() + " entries");
	}

	/**
	 * Call after the cluster's probes are filled in; only the probes present at call time are
	 * mapped to the cluster.
	 */
	public void registerClusterProbes(Cluster cluster)
	{
		Set<Integer> probes = cluster.getProbes();
		Iterator<Integer> iter = probes.iterator();
		while (iter.hasNext())
		{
			Integer curProbeId = iter.next();
			probeClusterTable.put(curProbeId, cluster);
		}
	}

	/**
	 * Gives the probe the next shared ID and stores its full name, its file, its place in the
	 * file's probe list, and a search entry keyed by the short probe name. Returns the new ID.
	 */
	public int registerData(Integer type, String probeName, String label, Integer fileId)
	{
		Integer probeIndex = new Integer(getNextIndex());
		String constructedName = constructName(type, label, probeName);		
		dataNameID.addPair(constructedName, probeIndex);
		probeFileTable.put(probeIndex, fileId);
		if (fileProbeTable.containsKey(fileId))
		{
			ArrayList<Integer> probeIdList = fileProbeTable.get(fileId);
			probeIdList.add(probeIndex);
		}
		else
		{
			ArrayList<Integer> probeIdList = new ArrayList<Integer>();
			probeIdList.add(probeIndex);
			fileProbeTable.put(fileId, probeIdList);
		}
		registerItemForSearch(probeName, constructedName, probeIndex,type);	
		return probeIndex;
	}

	/** Adds a connection to the relation graph.
	 * @param e
	 */
	public void registerEdge(Edge e)
	{
		g.addEdge(e);
		edgeList.add(e);
	}

	public void registerExpTypes(final String[] expTypes)
	{
		this.expTypes = expTypes;
	}

	/**
	 * Takes the next shared ID, so file IDs never coincide with probe or cluster IDs; the path is
	 * the key in both file tables.
	 */
	public int registerFile(String path, String label)
	{
		int fileIndex = getNextIndex();
		fileNameID.addPair(path, fileIndex);
		fileNameLabel.addPair(path,label);		
		return fileIndex;
	}

	public void registerFileMap(final int fileId, final FileMap fm)
	{
		fileMapFile.put(fileId, fm);
		
	}

	public void registerFileSet(final ArrayList<String> list)
	{
		fileSet = list;
	}

	public void registerGenotypeFileLabel(final String file)
	{
		genotypeLabel = file;
	}

	/**
	 * Terms are lowercased, so "ABC" and "abc" share one entry set. Entries in a set are ordered
	 * and deduplicated by full name, and adding an entry with a full name already present leaves
	 * the first one in place.
	 */
	public void registerItemForSearch(String searchTerm, String name, Integer UID, Integer type)
	{
		ListEntry sr = new ListEntry();		
		sr.name = name;
		sr.UID = UID;
		sr.type = type;
		searchTerm = searchTerm.toLowerCase();
		if (nameIndex2.contains(searchTerm))
		{
			TreeSet<ListEntry> list = nameIndex2.find(searchTerm);
			list.add(sr);
		}
		else
		{
			TreeSet<ListEntry> list = new TreeSet<ListEntry>(searchComparator);
			list.add(sr);
			nameIndex2.insert(searchTerm, list);
		}
	}
	
	/**
	 * The target must already be a registered file label, or no cluster is made and null is
	 * returned. The new cluster gets the next shared ID, its full name uses the CLUSTER code, it
	 * is appended to the target's list, and it is indexed under its short name.
	 */
	public Cluster registerNewCluster(String name, String target)
	{
		Integer fileId = findFileIDL(target);
		if (fileId == null)
			return null;
		int clusterId = getNextIndex();
		Cluster c = new Cluster(clusterId, fileId);
		String constructedName = constructName(CLUSTER, target, name);
		clusterNameID.addPair(constructedName, clusterId);
		clusterIndexTable.put(clusterId, c);
		if (targetClusterTable.containsKey(target))
		{
			ArrayList<Cluster> siblings = targetClusterTable.get(target);
			siblings.add(c);
		}
		else
		{
			ArrayList<Cluster> siblings = new ArrayList<Cluster>();
			siblings.add(c);
			targetClusterTable.put(target, siblings);
		}
		registerItemForSearch(name, constructedName, clusterId, CLUSTER);
		return c;
	}

	/**
	 * Registering an ID again replaces its map entry, but the earlier vertex stays in the graph.
	 */
	public void registerVertex(Integer id, Vertex v)
	{
		g.addVertex(v);
		vertexID.put(id, v);
	}

	/**
	 * Removes the vertex from the graph and the first map entry that points to it.
	 */
	public void removeVertex(Vertex v)
	{
		g.removeVertex(v);
		vertexID.values().remove(v);		
	}

	
	
	//****************************************************************************
	//
	// Search capabilities.
	//

	/**
	 * Serializable, as the search sets that hold it are saved with the repository.
	 */
	private Comparator<ListEntry>	searchComparator	= (Comparator<ListEntry> & Serializable) (o1, o2) -> o1.name
																.compareTo(o2.name);

	private Map<String, TreeSet<ListEntry>>	nameIndex			= new HashMap<String, TreeSet<ListEntry>>();

	/**
	 * Lowercase search term to the entries registered under it; search walks it by prefix.
	 */
	private RadixTree<TreeSet<ListEntry>> nameIndex2 = new RadixTreeImpl<TreeSet<ListEntry>>();	
	public static final int SEARCH_LIMIT = 100;
	/**
	 * Lowercases the query and gathers the entry sets of terms starting with it, as found by the
	 * tree's prefix search with SEARCH_LIMIT. It merges them into one set ordered by full name, so
	 * an item found under two terms is listed once.
	 */
	public ArrayList<ListEntry> search(String searchTerm)
	{
		searchTerm = searchTerm.toLowerCase();
		ArrayList<TreeSet<ListEntry>> hitList = nameIndex2.searchPrefix(searchTerm, SEARCH_LIMIT);	
		Set<ListEntry> resultSet = new TreeSet<ListEntry>(searchComparator);
		for (TreeSet<ListEntry> curSet : hitList)
		{
			resultSet.addAll(curSet);
		}
		ArrayList<ListEntry> results = new ArrayList<ListEntry>();
		Iterator<ListEntry> iter = resultSet.iterator();
		while(iter.hasNext())
		{
			results.add(iter.next());
		}
		return results;
		
	}

	/**
	 * Goes from gene to its probe names, then tries each name in every file's label to find a
	 * registered probe and its parent cluster. The result is a set, so a cluster reached through
	 * several probes or files appears once; an unknown gene gives an empty set.
	 */
	public HashSet<Integer> findClustersForGene(String gene)
	{
		HashSet<Integer> results = new HashSet<Integer>();
		// for a gene, find all probes for that gene
		HashSet<String> probes = geneProbe.get(gene);
		if (probes == null)
			return results;						
		// for each probe, find each data type that it shows up in ( across all file types), and find the clusters associated with each one.
		Collection<FileMap> fileMaps = getAllFileMaps();
		for (String probeName : probes) {
			for (FileMap fm : fileMaps) {
				String label = fm.getLabel();
				Integer probeId = findDataId(probeName,label );
				if (probeId == null)
					continue;
				Cluster parentCluster = findParentCluster(probeId);
				if (parentCluster == null)
					continue;
				Integer clusterId = parentCluster.getId();
				results.add(clusterId);
			}			
		}
		return results;
	}

	/**
	 * Groups probe IDs by their file, keeping input order within each group; IDs without a known
	 * file are dropped.
	 */
	public HashMap<Integer, ArrayList<Integer>> partitionProbesByFile(ArrayList<Integer> geneIDsLeft)
	{
		HashMap<Integer, ArrayList<Integer>> idsByFile = new HashMap<Integer, ArrayList<Integer>>();
		Iterator<Integer> iter = geneIDsLeft.iterator();
		while (iter.hasNext())
		{
			Integer curProbeId = iter.next();
			Integer fileId = findProbeFile(curProbeId);
			if (fileId == null)
				continue;
		
			if (idsByFile.containsKey(fileId))
			{
				ArrayList<Integer> probeList = idsByFile.get(fileId);
				probeList.add(curProbeId);
			}
			else
			{
				ArrayList<Integer> probeList = new ArrayList<Integer>();
				probeList.add(curProbeId);
				idsByFile.put(fileId, probeList);
			}
		}
		return idsByFile;
	}

	/**
	 * Any value other than the type constants gives an empty string.
	 */
	public static String getTypeDisplay(int type)
	{
		switch(type)
		{
			case CLUSTER: return "Cluster";
			case PROBE: return "Probe";
			case PHENOTYPE: return "Phenotype";
			case MARKER: return "Marker";
			case DATA: return "Data";
			case GENE: return "Gene";
			default: return "";
		}
	}

	/**
	 * A later description for the same code replaces the earlier one.
	 */
	public void registerGoDescription(String goCode, String description)
	{
		this.goDescriptions.put(goCode, description);	
	}

	/**
	 * For a description stored as "x\ty" this returns "x:y"; an unknown code or a null name gives
	 * null.
	 */
	public String findGoDescription(String goName)
	{
		if (goName == null)
			return null;
		if (goDescriptions == null || goDescriptions.size() == 0)
			return null;
		if (goDescriptions.containsKey(goName))
		return goDescriptions.get(goName).replace('\t',':');
		else
			return null;
			
	}

	
}
