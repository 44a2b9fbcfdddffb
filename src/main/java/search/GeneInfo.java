package search;

import datalayer.DataRepo;
import datalayer.FileMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;

public class GeneInfo extends AbstractInfo {

	//The name of the gene being displayed.
	private String geneName;
	
	//The panel holds the table which displays associated probes
	private JPanel memberProbesPanel;
	
	//The panel holding the GO codes displayed in its tab.
	private JPanel associatedGoCodesPanel;
	 
	//The data repository reference for DataRepo
	private DataRepo dr;
	
	protected String getDisplayName(){
		return geneName;
	}
	protected String getDisplayType(){
		return "Gene";
	}
	
	
	public GeneInfo(String geneName, DataRepo dr){
		super();
		
		// geneName must be set before init, because init calls getDisplayName to build the name
		// label.
		this.geneName = geneName;
		this.dr = dr;
		//Type 6: gene
		super.init(-1, geneName, DataRepo.GENE);
		
		makePanels();
		createPages();
	}//end constructor
	
	
	/*------------
	 *Construction
	 *------------
	 */
	public void makePanels(){
		// Any exception while building the panel leaves it null, so createPages skips that tab.
		try{
			memberProbesPanel = makeProbeListPanel();
		}catch (Exception e){
			memberProbesPanel = null;
		}
		
		try{
			associatedGoCodesPanel = makeGoListPanel();
		}catch (Exception e){
			associatedGoCodesPanel = null;
		}
	}//end makePanels

	private void createPages(){
		if (memberProbesPanel != null)
			super.addTabComponent(makeProbeListPanel(),  "Member Probes");
		
		if (associatedGoCodesPanel != null)
			super.addTabComponent(makeGoListPanel(), "GO Codes");
	}//end createPages
	
	/*
	 * Make a list of the GO codes associated with the gene in question
	 */
	private JPanel makeGoListPanel(){
		HashSet<String> goCodeSet = dr.findGoForGene(geneName);
		ArrayList<String> goCodeList = new ArrayList<String>(goCodeSet);
		Collections.sort(goCodeList);
		
		// An empty GO set returns null, so no GO tab is shown.
		if (goCodeSet == null || goCodeSet.isEmpty())
			return null;
		else
			return new GOListPanel(goCodeList);
		
	}//end makeGoListPanel
	
	
	/*
	 * Show a list of the probes names associated with the gene in question
	 */
	private JPanel makeProbeListPanel(){
		//Get all associated probe names
		HashSet<String> probeNames = dr.findProbesForGene(geneName);
		
		//Get list for probe names
		ArrayList<Integer> probeIds = findAssociatedProbes(probeNames);
	
		//Create the probe panel
		JPanel myProbesPanel = new MemberProbePanel(dr, probeIds);
		return myProbesPanel;
	}//end makeProbeListPanel
	
	
	/*
	 * for a list of probe names, return a list of probe ids
	 * @param probeNames: A list of probes to be represented in the expression data. 
	 * @return: A list of all data elements refering to the arg.
	 */
	public ArrayList<Integer> findAssociatedProbes(HashSet<String> probeNames){
		ArrayList<Integer> probeIds = new ArrayList<Integer>();
		ArrayList<String> fileLabels = new ArrayList<String>();
		Collection<FileMap> fileMaps = dr.getAllFileMaps();
		
		//Get a list of all filemap labels
		for (Iterator iter = fileMaps.iterator(); iter.hasNext(); ){
			FileMap curFM = (FileMap)iter.next();
			String curLabel = curFM.getLabel();
			fileLabels.add(curLabel);
		}
	
		//For each probeName, each fileLabel, fetch / store the associated id
		for (String probeName: probeNames){
			for (String curLabel: fileLabels){
				Integer id = dr.findDataId(probeName, curLabel);
				if (id != null)
					probeIds.add(id);
			}
		}
		
		return probeIds;
	}//end findAssociatedProbes
	

}
