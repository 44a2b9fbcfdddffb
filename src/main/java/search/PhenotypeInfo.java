/*
 * Detail view for a phenotype: it looks up the display name, registers id, name and type with
 * AbstractInfo, and adds an Upstream tab built from the regulators of the phenotype's graph
 * vertex.
 */
package search;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;

import javax.swing.JPanel;

public class PhenotypeInfo extends AbstractInfo {


    Integer phenotypeId;
    String phenotypeName;
    DataRepo dr;
    
    JPanel regulatedByPanel;
    
	public PhenotypeInfo(Integer phenotypeId, DataRepo dr) {
		this.phenotypeId = phenotypeId;
		this.dr = dr;
        phenotypeName = dr.findDataDisplayName(phenotypeId);        
        
        // The repository is set before init; panels are then built, and only those that built
        // successfully are registered as tabs.
        super.setDataRepo(dr);
		super.init(phenotypeId, phenotypeName, DataRepo.PHENOTYPE);
		makePanels();
		registerPanels();
	}

    protected String getDisplayName() {
        return phenotypeName;
    }

    protected String getDisplayType() {
        return "Phenotype";
    }

    public void makePanels(){
    	
         try {
             regulatedByPanel = makeRegulatedByPanel();
         } catch (Exception e) {
             regulatedByPanel = null;
         }
         
         
    }

    public void registerPanels(){

         if(regulatedByPanel!=null){
             super.addTabComponent(regulatedByPanel, "Upstream");
         }
    }

    public JPanel makeRegulatedByPanel(){
        Vertex v;

        v = dr.findVertex(phenotypeId);

        ArrayList<UpstreamDisplay> data = Util.getRegulatedByData(v);
        JPanel myRegulatedByPanel = new UpstreamPanel(dr,data);   
        return myRegulatedByPanel; 
    }
}
