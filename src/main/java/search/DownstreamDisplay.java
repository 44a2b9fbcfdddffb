package search;

/**
 * Contains all information regarding a single data element that is regulated by 
 * another element, as shown in downstream displays.
 *
 */
public class DownstreamDisplay {
	//The id of the sink node
	Integer sinkId;
	
	//The id of the actor node
	Integer actorId;
	
	//The type of the sink node
	Integer sinkType;
	
	//The weight of the edge
	Double weight;
	
	//The network from which this data comes
	String network;
}//end DownstreamDisplay
