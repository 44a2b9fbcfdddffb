/*
 * Offers two entry points and a click handler that share the static dr and ps fields. main copies
 * one text file into another line by line; main2 fills a fresh DataRepo by loading phenotype data,
 * registering the M and F experiment types, loading two probe files, then cluster declarations and
 * finally phenotype regulators. handleClick reads both dr and ps, so both must be assigned before
 * it runs.
 */
package datalayer;

import GO.GOEnrichmentPanel;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.PickSupport;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFrame;

public class Main {
	
	public static DataRepo dr;
	public static PickSupport ps;
	
	public static void main(String[] args) {
		try{
			BufferedReader br = new BufferedReader(new FileReader("E:\\data-large-mouse\\genviewer-large\\.txt"));
			BufferedWriter bw = new BufferedWriter(new FileWriter("E:\\liver_part_win.txt"));
			String line = br.readLine();
			while(line != null){
				// Each line is rewritten with a bare newline, whatever ending it had in the
				// source.
				bw.write(line+"\n");
				line = br.readLine();
			}
			br.close();
			bw.close();
		}catch(Exception e){
			
		}
	}
	
	public static void main2(String[] args) {
		dr = new DataRepo();
		String basePath = "E:\\medium\\";
		
		String phenotypePath = basePath + "phenotypeData.txt";
		String phenotypeLabel = "phenotype";
		new DataLoader(dr, phenotypePath, phenotypeLabel, DataRepo.PHENOTYPE);

		String dataPath = basePath + "liverData.txt";
		String liverLabel = "liver";
		String adiposePath = basePath + "adiposeData.txt";
		String adiposeLabel = "adipose";
		
		Integer type = DataRepo.PROBE;

		
		//we have two experiment types: M and F
		String[] expTypes = {"M", "F"};
		dr.registerExpTypes(expTypes);
		
		new DataLoader(dr, dataPath, liverLabel, type);
		
		new DataLoader(dr, adiposePath, adiposeLabel, type);
		
		dr.printDataNameIDSize();
		
		String clusterDefPath = "E:\\medium\\clusterDeclarations.txt";
		String clusterDefLabel = "clusterDefs";
		
		new ClusterLoader(dr, clusterDefPath, clusterDefLabel);
		
		dr.printClusterTableSize();
		
		
		String clusterRegPath = basePath + "phenotypeRegulators.txt";
		String clusterRegLabel = "phenotypeReg";
		// Must equal the label the phenotype file was loaded under, since regulators look up
		// phenotype ids by it; they load last because clusters must already exist.
		String phenotypeFileLabel = "phenotype";
		
		new PhenotypeRegulatorLoader(dr, clusterRegPath, clusterRegLabel, phenotypeFileLabel);
	}
	
	public static void handleClick(MouseEvent e){
		if(e.getButton() == MouseEvent.BUTTON1){
			Vertex v = ps.getVertex(e.getX(), e.getY());
			if(v == null){
				return;
			}
			Integer type = (Integer) v.getUserDatum("type");
			if(type == null){
				return;
			}
			// Only cluster vertices carrying an id open an enrichment window; other clicks return
			// silently.
			if(type.equals(DataRepo.CLUSTER)){
				Integer id = (Integer) v.getUserDatum("id");
				if(id == null){
					return;
				}
				Cluster c = dr.findCluster(id);
				Integer clusterId = c.getId();
				JFrame g = new JFrame();
				GOEnrichmentPanel pane = new GOEnrichmentPanel(clusterId, dr);
				g.add(pane);
				g.setVisible(true);
			}
		}
	}
}
