/*
 * Stores one node's values keyed by experiment, together with its node id, type, name and file id.
 */
package datalayer;

import java.util.HashMap;
import java.util.Iterator;

/** Data Structure representing data array for a node; saved in the memory cache.
 */

public class CachedData {
	
	/**
	 * Pairs exps[i] with values[i], so values must be at least as long as exps; text that doesn't
	 * parse as a double is stored as null.
	 */
	public void addData(String[] exps, String[] values) {
		for(int i=0;i<exps.length;i++){
			try{
				expValueMap.put(exps[i], Double.parseDouble(values[i]));				
			} catch (NumberFormatException e){
				expValueMap.put(exps[i], null);
			}
		}
	}

	public CachedData(int nodeId, int nodetype,String nodeName, int fileId) {
		this.nodeId = nodeId;
		this.nodetype = nodetype;
		this.nodeName = nodeName;
		this.fileId = fileId;
	}

	int nodeId;
	
	int nodetype;
	
	String nodeName;
	
	int fileId;
	
	//map of experiment ID, value
	HashMap<String, Double> expValueMap = new  HashMap<String, Double>();

	/**
	 * A stored null comes back as null, while an experiment never added throws.
	 */
	public Double getValue(String exp) throws DataLayerException {
		if(expValueMap.containsKey(exp)){
			return expValueMap.get(exp);
		} else {
			throw new DataLayerException("expId not found");	
		}
	}
	
	/**
	 * Each experiment is appended directly before its value, with no separator.
	 */
	public String toString(){
		Iterator<String> iter = expValueMap.keySet().iterator();
		StringBuffer buf = new StringBuffer(nodeName+"\n");
		while(iter.hasNext()){
			String experiment = iter.next();
			Double weight = expValueMap.get(experiment);
			buf.append(experiment+weight);
		}
		return buf.toString();
	}
}
