/*
 * A serializable cluster: its id, the file it came from and a sorted set of member probe ids.
 */
package datalayer;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

public class Cluster implements Serializable{
	
	private static final long serialVersionUID = -7410579019969845991L;

	/**
	 * A TreeSet keeps probe ids in ascending order and ignores duplicates.
	 */
	private SortedSet<Integer> probes= new TreeSet<Integer>();
	
	private int id;
	
	private int fileId;
	
	public Cluster(int id, int fileId){
		this.id = id;
		this.fileId = fileId;
	}
	
	public Integer getFileId(){
		return new Integer(fileId);
	}
	
	public void addProbe(Integer id){
		probes.add(id);
	}
	
	/**
	 * Returns the live set, so callers' changes alter the cluster.
	 */
	public SortedSet<Integer> getProbes(){
		return probes;
	}

	public int getId() {
		return id;
	}

}
