package datalayer;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.utils.UserData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Reads regulator rows and adds or strengthens weighted edges from regulators (or their clusters)
 * and genotypes to a cluster vertex.
 */
public class ClusterRegulatorLoader {

	private Graph g;

	private DataRepo dr;

	private String path;

	private String label;

	private int fileId;

	private String genotypeFileLabel;



	private BufferedReader br;

	public ClusterRegulatorLoader(DataRepo dr, String path, String label){

		this.dr = dr;
		this.g = dr.getGraph();

		this.path = path;

		this.label = label;

		this.genotypeFileLabel = dr.getGenotypeFileLabel();

		// A file that cannot be opened fails the load; the reader is closed once read.
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			this.br = reader;
			readFile();
		} catch (IOException e) {
			throw new DataLayerException(e);
		}
	}

	public void readFile() throws DataLayerException {
		String nextLine;

		try {

			//Get Header Row
			nextLine = br.readLine();


			//Parse rows
			nextLine = br.readLine();
			while(nextLine!=null){
				//Row specifies interaction between a module in a network and regulators
				String[] split = nextLine.split("\t");

				// Row layout: name, network, target label, marker, regulator/weight pairs up to
				// the word "genotypes", then genotype/weight pairs.
				String name = split[0]; //name of cluster or name of gene
				String network = split[1];
				String targetLabel = split[2];
				String regulatorMarker = split[3];
				Double weight;
				//List genes and their weights in the interaction
				int i=4;
				Vertex source;
				//Retrieve Vertex represented by this row

				Integer targetSink = dr.findCluster(targetLabel, name);
				if(targetSink == null){
					//Target cluster not found; skip row
				} else {
					Vertex sink = dr.findVertex(targetSink);

					if(sink == null){
						//Cluster has no vertex; skip row
					} else {
						// A row lacking "genotypes" runs off the end and throws an index
						// exception.
						for(; !split[i].equals("genotypes"); i+=2){


							String regulatorName = split[i];
							Integer regulatorId = dr.findDataId(split[i], targetLabel);

							if(regulatorId ==null){
								//Unknown regulator; skip it

							} else {

								Integer nodeId = regulatorId;
								weight = Double.valueOf(split[i+1]);

								//Check if the regulator belongs to a cluster
								Cluster parent = dr.findParentCluster(regulatorId);
								// Regulators inside a cluster connect through the cluster's
								// vertex, while the actor record keeps the original ID.
								if(parent!=null){
									//Parent was found, replace ID with cluster
									nodeId = parent.getId();
								}
								
								//Retrieve vertex
								source = dr.findVertex(nodeId);
								if(source == null){
									//Regulator has no vertex; skip it
									continue;
								}

								//Check if an edge to the sink already exists; an edge from the
								//sink back to the source does not count
								Set neighbors = source.getSuccessors();

								// Repeated pairs add weight to the existing edge instead of adding
								// a parallel edge.
								if(neighbors.contains(sink)){
									//Edge exists; 
									//note interaction with network in the list of edges
									
									Set outEdges = source.getOutEdges();
									Iterator iter = outEdges.iterator();
									while(iter.hasNext()){
										DirectedSparseEdge e = (DirectedSparseEdge) iter.next();
										if(e.getDest()==sink){
											@SuppressWarnings("unchecked")
											ArrayList<Triple> actors = (ArrayList<Triple>) e.getUserDatum("actors");
											actors.add(new Triple(regulatorId, weight, network));

											Double cumWeight = (Double) e.getUserDatum("weight");
											// Edge weight is the sum of all contributing regulator
											// weights.
											e.setUserDatum("weight", new Double(cumWeight+weight), UserData.SHARED);
										}
									}

								} else {
									//Add edge
									Edge e = new DirectedSparseEdge(source, sink);

									e.addUserDatum("weight", weight,
											UserData.SHARED);

									//Store info about whether source and dest are clusters or file-indexed probes
									e.addUserDatum("sourceFile", source.getUserDatum("file"),
											UserData.SHARED);
									
									e.addUserDatum("sinkFile", sink.getUserDatum("file"),
											UserData.SHARED);
									
									//note interactions when using forward neighbor and weight traversal
									ArrayList<Triple> actors = new ArrayList<Triple>();
									actors.add(new Triple(regulatorId, weight, network));							
									e.addUserDatum("actors", actors,
											UserData.SHARED);

									dr.registerEdge(e);
								}
							}
						}
						//Get associated genotypes

						//skip the word "genotypes"
						i++;

						for(; i<split.length; i+=2){
							String regulatorName = split[i];
							Integer regulatorId = dr.findDataId(regulatorName, genotypeFileLabel);
							// Parsed before the null check, so a bad weight fails even for unknown
							// genotypes.
							weight = Double.valueOf(split[i+1]);

							if(regulatorId != null){

								//Retrieve vertex
								source = dr.findVertex(regulatorId);

								// As with regulators, genotypes without a vertex are skipped.
								if(source !=null){
									//Check if an edge to the sink already exists
									Set neighbors = source.getSuccessors();

									if(neighbors.contains(sink)){
										//Edge exists; 
										//note interaction with network in the list of edges

										Set outEdges = source.getOutEdges();
										Iterator iter = outEdges.iterator();
										while(iter.hasNext()){
											DirectedSparseEdge e = (DirectedSparseEdge) iter.next();
											if(e.getDest()==sink){
												@SuppressWarnings("unchecked")
												ArrayList<Triple> actors = (ArrayList<Triple>) e.getUserDatum("actors");
												actors.add(new Triple(regulatorId, weight, network));

												Double cumWeight = (Double) e.getUserDatum("weight");
												e.setUserDatum("weight", new Double(cumWeight+weight), UserData.SHARED);
											}
										}

									} else {
										//Add edge
										Edge e = new DirectedSparseEdge(source, sink);

										e.addUserDatum("weight", weight,
												UserData.SHARED);


										//note interactions when using forward neighbor and weight traversal
										ArrayList<Triple> actors = new ArrayList<Triple>();
										actors.add(new Triple(regulatorId, weight, network));	
										
										e.addUserDatum("sourceFile", source.getUserDatum("file"),
												UserData.SHARED);
										
										e.addUserDatum("sinkFile", sink.getUserDatum("file"),
												UserData.SHARED);
										
										e.addUserDatum("actors", actors,
												UserData.SHARED);

										dr.registerEdge(e);
									}
								}
							}
						}
					}
				}
				nextLine = br.readLine();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}




	}

}
