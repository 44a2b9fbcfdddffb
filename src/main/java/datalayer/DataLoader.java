package datalayer;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads Data files and registers them with the DataRepo
 */
public class DataLoader {
	
		private Graph g;
		private String[] experiments;
		private String[] experimentTypes;
		/**
		 * Maps a row's data index to the character offset where that row starts in the file.
		 */
		private HashMap<Integer, Long> filemap = new HashMap<Integer, Long>(30000);
		private String path;
		private DataRepo dr;
		private BufferedReader br;
		private Integer fileId;
		private String label;
		private long filepointer;
		/**
		 * The length of the file's line ending, which nextLine counts after each line.
		 */
		private int lineEnding;
		private Integer type;
		private ArrayList<Cluster> phenotypeClusters;
		private Cluster genotypeCluster;
		
		/**
		 * Creates a data loader
		 * @param dr	the data repository to load the file into
		 * @param path	the file path
		 * @param label	the label to use for data in this file
		 * @param type	the type of data -- e.g. phenotype data, clusters, etc.
		 * @throws DataLayerException	if errors occured during loading of file
		 */
		public DataLoader(DataRepo dr, String path, String label, Integer type) throws DataLayerException{
			// Registers the file before reading it, so the file is registered even when the read
			// fails.
			fileId = dr.registerFile(path, label);
			this.dr = dr;
			this.path = path;
			this.label = label;
			this.g = dr.getGraph();
			this.type = type;
			
			//if the type is phenotype, we need to register this as a cluster
			if(type.equals(DataRepo.PHENOTYPE)){
				phenotypeClusters = new ArrayList<Cluster>();
			}
			
			//if the type is genotype, all entries go into a single cluster
			if(type.equals(DataRepo.MARKER)){
				// A single cluster per genotype file, shared by every row.
				genotypeCluster = dr.registerNewCluster("__GenotypeCluster", label);
			}

			//create a reader, which is closed once the file is read
			try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
				br = reader;
				lineEnding = lineEndingLength(path);

				//where are we in the file?
				this.filepointer = 0;

				//read the file
				readFile();
			} catch (IOException e) {
				throw new DataLayerException(e);
			}
			
			//register the filemap with the DataRepo to enable direct disk access
			FileMap fm = new FileMap(this.experiments, this.experimentTypes, this.filemap, type, label, lineEnding);
			// The offsets are kept so DataRetriever can later seek back to individual rows without
			// reloading the file.
			dr.registerFileMap(fileId, fm);
			
			//do phenotype cleanup.
			if(phenotypeClusters != null){
				// Cluster probes are registered only after all rows have been added to the
				// clusters.
				for(Cluster c : phenotypeClusters){
					dr.registerClusterProbes(c);
				}
			}
				
			
			if(genotypeCluster != null){
				dr.registerClusterProbes(genotypeCluster);
			}
		}
		
		
		/**
		 * does the actual reading; called by constructor
		 * @throws DataLayerException
		 */
		public void readFile() throws DataLayerException{
			try{
				//pre-process the first two lines, which are metadata
				String metaData1 = nextLine();
				// The first two lines are always consumed as metadata; a file with fewer than two
				// lines fails in handleMetaData.
				String metaData2 = nextLine();
				handleMetaData(metaData1, metaData2);

				//read, parse expression values line by line
				
				Vertex v;
				
				long rowStart = filepointer;
				
				
				int index = 0;
				
				for(String nextLine = nextLine(); nextLine != null; nextLine = nextLine()){
					//find the gene name
					int firstTab = nextLine.indexOf("\t");
					// A blank line, or a row without a tab, holds no data and is skipped; the next
					// row starts after it.
					if(firstTab == -1){
						rowStart = filepointer;
						continue;
					}
					//get data name out
					String dataName = nextLine.substring(0, firstTab);
					
					index = dr.registerData(type, dataName, this.label, this.fileId);
					
					
					//if the type is phenotype, we need to register this as a cluster
					if(type.equals(DataRepo.PHENOTYPE)){
						String clusterName = DataRepo.constructName(DataRepo.PHENOTYPE, this.label, dataName);
						Cluster c = dr.registerNewCluster(clusterName, this.label);
						c.addProbe(index);
						phenotypeClusters.add(c);
					}
					
					//add genotype to cluster
					if(genotypeCluster != null)
						genotypeCluster.addProbe(index);
					

					//construct vertex
					v = new DirectedSparseVertex();
					v.addUserDatum("id", new Integer(index), UserData.SHARED);
					v.addUserDatum("type", type, UserData.SHARED);
					v.addUserDatum("file", label, UserData.SHARED);
					//let the data repo know about it
					dr.registerVertex(index, v);
					
					// Stores the row's start offset, which is the pointer value before nextLine
					// consumed it; for example, after headers of 10 and 8 characters, the first
					// row starts at 20.
					this.filemap.put(index, rowStart);
					
					rowStart = filepointer;
					

					
				}//end for
			}//end try
			catch(Exception e){
				throw new DataLayerException(e);
			}
		}

		
		/**
		 * Reads the metadata lines in the file: the first holds the experiment
		 * names, the second the experiment types
		 */
		public void handleMetaData(String experimentLine, String typeLine){
			int charLoc = experimentLine.indexOf("\t");
			// Drops the first column, which is the row-name header; if there is no tab, charLoc+1
			// is 0 and the whole line is kept.
			experimentLine = experimentLine.substring(charLoc+1);
			experiments = experimentLine.split("\t");

			//process second metadata line
			charLoc = typeLine.indexOf("\t");
			typeLine = typeLine.substring(charLoc+1);
			experimentTypes = typeLine.split("\t");
		}
		
		/**
		 * Returns the next line in the file, updating the file pointer, or null 
		 * if there are no more lines
		 * @return
		 * @throws IOException
		 */
		public String nextLine() throws IOException{
			String line = br.readLine();
			if(line != null){
				// Offsets count characters, as DataRetriever skips characters, with the file's
				// own line ending after each line.
				this.filepointer += line.length() + lineEnding;
			}
			return line;
		}//end nextLine

		/**
		 * Returns the length of the line ending of the file's first line: 2 for CRLF, else 1.
		 */
		private static int lineEndingLength(String path) throws IOException{
			try (FileReader in = new FileReader(path)) {
				int previous = -1;
				for(int c = in.read(); c != -1 && c != '\n'; c = in.read()){
					previous = c;
				}
				return previous == '\r' ? 2 : 1;
			}
		}
}
