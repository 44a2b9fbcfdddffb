package datalayer;

import java.io.Serializable;

/**
 * Stores a pointer to a single data point;
 * originally designed for interfile connections
 */
public class DataPoint implements Serializable {
	private static final long serialVersionUID = -5577935911875851003L;
	/**
	 * The fields have no getters.
	 */
	private int id;
	private int fileId;
	private String name;
	
	public DataPoint(int id, int fileId, String name){
		this.id = id;
		this.fileId = fileId;
		this.name = name;
	}
}
