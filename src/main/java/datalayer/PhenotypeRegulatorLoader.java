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

/**
 * This class is responsible for loading phenotype regulators into the data repo.
 * 
 */
public class PhenotypeRegulatorLoader {

	private DataRepo dr;
	private BufferedReader br;
	private String label;
	private String filename;
	private String phenotypeFileLabel;
	private Graph g;
	private Integer fileId;

	/**
	 * Loads new Phenotype Regulator data into the data repo.
	 * 
	 * @param dr
	 * @param filename
	 * @param label
	 * @param phenotypeFileLabel
	 */
	public PhenotypeRegulatorLoader(DataRepo dr, String filename, String label, String phenotypeFileLabel) {
		this.dr = dr;
		this.label = label;
		this.filename = filename;
		this.phenotypeFileLabel = phenotypeFileLabel;
		// The file is registered before the null checks, so a null repo throws here rather than
		// reaching the message below.
		this.fileId = dr.registerFile(filename, label);

		if (dr == null) {
			System.err.println("no datarepo found in PhenotypeRegulatorLoader()");
			return;
		}
		
		if (label == null) {
			System.err.println("no label found in PhenotypeRegulatorLoader()");
			return;
		}
		
		if (filename == null) {
			System.err.println("no phenotypeLabel found in PhenotypeRegulatorLoader()");
			return;
		}

		try {
			// Open file
			br = new BufferedReader(new FileReader(filename));

			// Read file
			readFile();

		} catch (IOException e) {
			System.err.println("The file " + filename + " could not be opened for reading");
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					// Close file
					br.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads in phenotype - cluster combos, skipping the header line
	 */
	private void readFile() {
		String line = null;
		String[] split;
		try{
			// Skips the header line. If that read fails, the whole file is skipped.
			br.readLine();
		}catch(Exception e){
			System.err.println("There's a problem loading " + filename);
			return;
		}
		
		while (true) {
			try {
				line = br.readLine();
			} catch (IOException e) {
				System.err.println("There's been a problem loading part of " + filename);
				System.err.println("Ignoring and continuing.");
				// A failed read retries the next line. A reader that fails every time would loop
				// here forever.
				continue;
			}
			if (line == null) {
				break;
			}

			// Each row is a phenotype name followed by groups of three fields: dataset, cluster
			// name and weight. An incomplete trailing group is ignored, and a weight that is not a
			// number throws and stops the load.
			split = line.split("\t");
		
			String phenotype = split[0];
			int i;
			for (i = 1; i + 2 < split.length; i = i + 3) {
				String dataset = split[i];
				String name = split[i + 1];
				Double weight = Double.valueOf(split[i + 2]);
				
				registerPhenotypeRegulator(phenotype, dataset, name, weight);
			}
		}	
	}

	/**
	 * Link a cluster to the phenotype.
	 * @param phenotype
	 * @param dataset
	 * @param name
	 * @param weight
	 */
	private void registerPhenotypeRegulator(String phenotype, String dataset, String name, Double weight) {
		// Find the vertex for the phenotype
		Integer phenotypeId = dr.findDataId(phenotype, phenotypeFileLabel);
		if(phenotypeId == null){
			System.err.println("Problem finding "+ phenotype +"; ignoring and continuing");
			return;
		}
		Vertex phenotypeVertex = dr.findVertex(phenotypeId);
		
		// Find the vertex for the cluster
		String clusterName = DataRepo.constructName(DataRepo.CLUSTER, dataset, name);
		
		// A cluster that is not found is skipped, as a missing phenotype is.
		Integer clusterId = dr.findCluster(clusterName);
		if(clusterId == null){
			System.err.println("Problem finding "+ dataset + " " + name +"; ignoring and continuing");
			return;
		}
		
		Vertex clusterVertex = dr.findVertex(clusterId);

		// Construct the Phenotype Regulator edge
		Edge e = new DirectedSparseEdge(clusterVertex, phenotypeVertex);

		ArrayList<Triple> actors = new ArrayList<Triple>();
		
		// The edge carries a single actor, the cluster, with "_" in place of a network name.
		actors.add(new Triple(clusterId, weight, "_"));

		// Configure Phenotype Regulator edge
		e.addUserDatum("weight", new Double(weight), UserData.SHARED);
		e.addUserDatum("actors", actors, UserData.SHARED);
		e.addUserDatum("sinkFile", phenotypeVertex.getUserDatum("file"), UserData.SHARED);
		e.addUserDatum("sourceFile", clusterVertex.getUserDatum("file"), UserData.SHARED);

		// register the edge between the destination vertices
		dr.registerEdge(e);
	}
}
