/*
 * Holds a cluster's per-experiment averages and member data, and answers average lookups by
 * experiment key.
 */
package datalayer;

import java.util.HashMap;

public class CachedCluster {

	@SuppressWarnings("unused")
	private HashMap<String, Double> clusterAverages;
	
	private HashMap<Integer, CachedData> values;
	
	@SuppressWarnings("unused")
	private Integer clusterId;

	public CachedCluster(HashMap<String, Double> cAverages, HashMap<Integer, CachedData> values, Integer clusterId)  {
		this.clusterAverages = cAverages;
		this.values = values;
		this.clusterId = clusterId;
	}

	/**
	 * Returns null for an experiment with no stored average.
	 */
	public Double getAverage(String exp) {
		return clusterAverages.get(exp);
	}
}
