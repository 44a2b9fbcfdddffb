/*
 * Data holder for one upstream entry passed to UpstreamPanel.
 */
package search;

public class UpstreamDisplay {
	Integer sourceId;
	Integer type;
	Double weight;
	String network;        
	Integer parent; // optional parent cluster
	Integer parentType;

}
