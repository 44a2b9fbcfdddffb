package datalayer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;

/**
 * Contains information about the raw datafiles that are loaded into the datalayer.
 * Maps nodes to the offsets where they can be found on disk.
 */
public class FileMap implements Serializable{
	
	private static final long serialVersionUID = -5695195217343139860L;
	
	//the experiments in the file
	private String[] experiments;
	//the array type for each of the experiments
	private String[] experimentTypes;
	//experiments grouped by array type, split out for faster access
	private HashMap<String,ArrayList<String>> experimentsByType;
	
	//key is the node id, value is the position of its line in the file
	private HashMap<Integer,Long> fileMap;
	
	//label for the file
	private String label;
	
	//type of the file, as a DataRepo type: MARKER for genotype, PHENOTYPE for phenotype, PROBE for
	//gene expression
	private int type;
	
	//length of the file's line ending, counted in the offsets
	private int lineEnding;
	
	/**
	 * Creates a FileMap based on the given fileMap, with the experiments split by array type
	 * @param exp a list of the experiments
	 * @param expT the types for each experiment
	 * @param fileMap
	 * @param type type ID of the file
	 * @param label label of the file
	 * @param lineEnding length of the file's line ending
	 */
	public FileMap(String[] exp, String[] expT, HashMap<Integer,Long> fileMap, int type, String label, int lineEnding){
		this.experiments = exp;
		this.lineEnding = lineEnding;
		this.experimentTypes = expT;
		this.fileMap = fileMap;
		this.type = type;
		this.label = label;
		//split out the experiment types
		this.experimentsByType = new HashMap<String, ArrayList<String>>();
		// Loops over the type array but indexes experiments too, so exp must be at least as long
		// as expT; extra experiments are left out of every type group.
		for(int i = 0; i < experimentTypes.length; i++){
			String experiment = experiments[i];
			String experimentType = experimentTypes[i];
			// Experiments keep their input order within each type's list, and a repeated name is
			// added again rather than merged.
			if(experimentsByType.containsKey(experimentType)){
				ArrayList<String> typeExperiments = experimentsByType.get(experimentType);
				typeExperiments.add(experiment);
			}else{
				ArrayList<String> typeExperiments = new ArrayList<String>();
				typeExperiments.add(experiment);
				experimentsByType.put(experimentType, typeExperiments);
			}
		}
	}

	/**
	 * Get the experiments with the given type
	 * @param expType
	 */
	public ArrayList<String> getExperiments(String expType){
		// Returns the stored list itself, so callers that change it change this map; a type with
		// no experiments gives null.
		return experimentsByType.get(expType);
	}
	
	/**
	 * @return the fileMap
	 */
	public HashMap<Integer, Long> getFileMap() {
		return fileMap;
	}

	public boolean isGenotype(){
		if(this.type == DataRepo.MARKER){
			return true;
		}
		return false;
	}
	
	public boolean isPhenotype(){
		if(this.type == DataRepo.PHENOTYPE){
			return true;
		}
		return false;
	}
	
	public boolean isExpression(){
		if(this.type == DataRepo.PROBE){
			return true;
		}
		return false;
	}
	
	public String getLabel(){
		return this.label;
	}

	/**
	 * Ask the DataRepo for the values for a list of nodeIds
	 * @param dr the datarepo
	 * @param nodeIds a list of ids to get values for
	 * @throws DataLayerException 
	 */
	public HashMap<Integer, CachedData> getValuesForNodes(DataRepo dr,	ArrayList<Integer> nodeIds) throws DataLayerException {
		// The fileId is looked up from this map's label, so the label must match the one the file
		// was registered under.
		int fileId = dr.findFileIDL(this.label);
		
		try {
			DataRetriever drt = new DataRetriever(dr, nodeIds, fileId,
					this.type, this.experiments);
			return drt.getMap();
		} catch (IOException e) {
			throw new DataLayerException(e);
		}
	}

	public int numExperiments(String type) {
		int count  = 0;
		for(int i = 0; i < experiments.length; i++){
			// Walks the experiments array, so expT must be at least as long as exp or this throws.
			if(experimentTypes[i].equals(type)){
				count++;
			}
		}
		return count;
	}

	public CachedCluster retrieveCluster(DataRepo dr, Integer clusterId) {
		Cluster cluster = dr.findCluster(clusterId);
		SortedSet<Integer> probeIds = cluster.getProbes();
		ArrayList<Integer> probeList = new ArrayList<Integer>(probeIds);
		HashMap<Integer,CachedData> values = this.getValuesForNodes(dr, probeList);
		HashMap<String,Double> averages = new HashMap<String, Double>();
		Iterator<Integer> probeIter = values.keySet().iterator();
		// One running sum per experiment, in the same order as the experiments array.
		double[] sums = new double[this.experiments.length];
		while(probeIter.hasNext()){
			Integer probeId = probeIter.next();
			CachedData cd = values.get(probeId);
			for(int i = 0; i < this.experiments.length; i++){
				sums[i] += cd.getValue(this.experiments[i]);
			}
		}
		for(int i = 0; i < this.experiments.length; i++){
			// Turns each sum into a mean over the probes that came back. For example, values 2, 4
			// and 6 give 12 / 3 = 4. If no values came back, this divides zero by zero and every
			// average becomes NaN.
			sums[i] /= values.size();
			averages.put(this.experiments[i], new Double(sums[i]));
		}
		CachedCluster cc = new CachedCluster(averages, values, clusterId);
		return cc;
	}

	/**
	 * Takes a cluster id and returns an average value for that cluster, grouped by experiment type.
	 * @param dr
	 * @param id
	 * @return an ArrayList of doubles for each experiment type
	 */
	public HashMap<String, ArrayList<Double>> getClusterAverages(DataRepo dr, Integer id) {
		CachedCluster c = this.retrieveCluster(dr, id);
		HashMap<String, ArrayList<Double>> avgMap = new HashMap<String, ArrayList<Double>>();
		String[] expTypes = dr.getExpTypes();
		for(int i = 0; i < expTypes.length; i++){
			avgMap.put(expTypes[i], new ArrayList<Double>());
		}
		// Every experiment type must be one registered with the repo; otherwise the list lookup
		// gives null and the add throws.
		for(int i = 0; i < this.experiments.length; i++){
			ArrayList<Double> avgsForExp = avgMap.get(this.experimentTypes[i]);
			// Within each type, the averages follow the order of the experiments array.
			avgsForExp.add(c.getAverage(this.experiments[i]));
		}
		return avgMap;
	}

	public int getType() {
		return type;
	}

	public int getLineEnding() {
		return lineEnding;
	}
}
