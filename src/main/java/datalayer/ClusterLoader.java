/*
 * Loads a cluster file: it registers the file with the DataRepo, then turns each data row into a
 * Cluster. Members are looked up by name within the row's dataset; any member with a graph vertex
 * has that vertex removed. The cluster is registered, and a new vertex tagged as a cluster takes
 * its place in the graph. All of this runs inside the constructor.
 */
package datalayer;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ClusterLoader {

	private Graph g;

	private Vertex targetVertex;

	private String path;

	@SuppressWarnings("unused")
	private String targetPhenotype;

	@SuppressWarnings("unused")
	private String targetFileLabel;

	private int fileId;
	
	private String clusterFileLabel;
	
	private BufferedReader br;

	private DataRepo dr;

	public ClusterLoader(DataRepo dr, String path, String clusterFileLabel) throws DataLayerException{

		this.dr = dr;
		this.g = dr.getGraph();

		this.path = path;

		this.clusterFileLabel = clusterFileLabel;
		
		// Registration happens before the file is opened, so it stands even if opening fails.
		this.fileId = dr.registerFile(path, clusterFileLabel);

		// The reader is closed once the file is read.
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			this.br = reader;
			readFile();
		} catch (IOException e) {
			throw new DataLayerException(e);
		}


	}

	public void readFile() throws DataLayerException{

		String nextLine;

		try {
			//Skip header row
			br.readLine();

			// Row layout is name, dataset, then member names. An empty line splits into one empty
			// field and fails at split[1]; that error is caught below.
			for(nextLine = br.readLine(); nextLine != null; nextLine = br.readLine()){
				try {
					String[] split = nextLine.split("\t");
					if(split.length==0) continue;
					
					String name = split[0];
					String dataset = split[1];
					
					Cluster c = dr.registerNewCluster(name, dataset);
					// A null cluster from the repo skips the row.
					if(c == null){
						System.err.println("error generating clustering for "+name+"_"+dataset);
						continue;
					}
					
					int clusterId = c.getId();
					for(int i=2;i<split.length;i++){
						// Names not found in the row's dataset are left out of the cluster.
						Integer id = dr.findDataId(split[i], dataset);	
						if(id != null){
							c.addProbe(id);
							
							//If node is in the graph, remove the corresponding vertex
							Vertex probeVertex = dr.findVertex(id);
							if(probeVertex != null){
								dr.removeVertex(probeVertex);
							}
						}						
					}
					
					//Register in cache
					dr.registerClusterProbes(c);
					
					//add new clusters as vertices on the graph
					DirectedSparseVertex v = new DirectedSparseVertex();
					v.addUserDatum("id", clusterId,
							UserData.SHARED);
					v.addUserDatum("type", DataRepo.CLUSTER, 
							UserData.SHARED);
					v.addUserDatum("file", dataset,
							UserData.SHARED);
					// The vertex is keyed by the cluster id from registerNewCluster, with the
					// dataset label as its "file" datum.
					dr.registerVertex(clusterId, v);


				} catch (Exception e){
					// A failing row is reported and skipped, and reading continues with the next
					// line.
					System.err.println("An error has occuredin loading clusters. Ignoring and continuing");
				}

			}
		} catch (IOException e) {
			// A read error stops reading but isn't passed to the constructor's caller, so rows
			// read before it stay registered.
			e.printStackTrace();
		}


	}

}
