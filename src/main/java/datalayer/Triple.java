/*
 * Holds one actor of an edge: an id, its weight and a network tag.
 */
package datalayer;

import java.io.Serializable;

public class Triple implements Serializable{

	private static final long serialVersionUID = -2193370480389528333L;
	
	public Integer id;
	public Double weight;
	public String network;
	
	public Triple(Integer id, Double weight, String network){
		this.id = id;
		this.weight = weight;
		this.network = network;
	}
}
