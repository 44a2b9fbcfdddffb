package search;

import GO.GOEnrichmentPanel;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.SortedSet;

import javax.swing.JPanel;

public class ClusterInfo extends AbstractInfo{
	
	//The panel to be displayed in the "members" tab, containing the member probes of the clusters.
	JPanel memberProbesPanel;
	
	//The panel to be displayed in the "GO" tab, containing the GO enrichment analysis for this cluster.
	JPanel goPanel;
	
	//The panel to be displayed in the "Upstream" tab, containing regulating genes
	JPanel regulatedByPanel;
	
	//The panel to be displayed in the "Downstream" tab, containing cluster targets
	JPanel regulatorOfPanel;
	
	//The cluster we're displaying
	Cluster c;
	
	//The display name for this cluster, such as root.0
	String name;
	
	//The dataset that the cluster came from, such as the IE
	String dataset;
	

	
	public ClusterInfo(Integer clusterId, DataRepo dr){
		//Create the cluster
		c = dr.findCluster(clusterId);
		
		//Name it
		if (c == null)
			System.err.println("null cluster");
		assert(c != null);
		// This name field hides AbstractInfo.name. init below also stores the same display name in
		// the superclass field.
		name = dr.findClusterDisplayName(c.getId());
		dataset = dr.findClusterFileLabel(c.getId());
		
		//Store references
		super.setDataRepo(dr);
		//Type 1: cluster
		super.init(clusterId, getDisplayName(), DataRepo.CLUSTER);
		
		//Create panels
		makePanels();
		registerPanels();
	}//end ClusterInfo()	

	protected String getDisplayName(){
		return this.name;
	}
	protected String getDisplayType(){
		return dataset + " Cluster";
	}
	
	
	/*
	 * Get the cluster information.
	 */
	private void makePanels(){
		
		//Create the display
		memberProbesPanel = makeMemberProbePanel();
		
		// Any exception while building a panel leaves it null, and registerPanels then skips that
		// tab. For example, DownstreamPanel throws when the cluster has no targets.
		try{regulatedByPanel = makeRegulatedByPanel();}
		catch (Exception e){
			regulatedByPanel = null;
		}
		
		try{regulatorOfPanel = makeRegulatorOfPanel();}
		catch (Exception e){
			regulatorOfPanel = null;
		}
		
		try{goPanel = makeGOPanel();}
		catch (Exception e){
			goPanel = null;
		}
		
	
	}//end makePanels
	

	/*
	 * Register the panels created in makePanels.
	 */
	private void registerPanels(){
		// Tabs are added in this order: Members, Upstream, Downstream, GO. Null panels are
		// skipped.
		if (memberProbesPanel != null)
			super.addTabComponent(memberProbesPanel, "Members");
		
		if (regulatedByPanel != null)
			super.addTabComponent(regulatedByPanel, "Upstream");
		
		if (regulatorOfPanel != null)
			super.addTabComponent(regulatorOfPanel, "Downstream");
				
		if (goPanel != null)
			super.addTabComponent(goPanel, "GO");
		
	}//end registerPanels
	
	
	/*
	 * Make a panel containing the probes that are members of this cluster.
	 */
	private JPanel makeMemberProbePanel(){
		SortedSet<Integer> probeSet = c.getProbes();
		ArrayList<Integer> probeList = new ArrayList<Integer>();
		probeList.addAll(probeSet);
		JPanel myMemberProbePanel = new MemberProbePanel(dr, probeList);
		return myMemberProbePanel;
	}//end makeMemberProbePanel
	
	
	/*
	 * Make a panel containing the genes which regulate this cluster.
	 */
	private JPanel makeRegulatedByPanel(){
		// The graph vertex is looked up by the cluster id.
		Vertex v = dr.findVertex(c.getId());
		ArrayList<UpstreamDisplay> data = Util.getRegulatedByData(v);
			
		
		JPanel myRegulatedByPanel = new UpstreamPanel(dr, data);  
		return myRegulatedByPanel;
	}//end makeRegulatedByPanel
	
	/*
	 * Make a panel containing the targets regulated by this cluster.
	 */
	private JPanel makeRegulatorOfPanel(){
		Vertex v = dr.findVertex(c.getId());
		ArrayList<DownstreamDisplay> data = Util.getRegulatorOfData(v, null);
		JPanel myRegulatorOfPanel = new DownstreamPanel(dr, data);
		return myRegulatorOfPanel;
	}//end makeRegulatorOfPanel
	
	
	/*
	 * Make a panel for the GO information
	 */
	private JPanel makeGOPanel(){
		JPanel goPanel = new GOEnrichmentPanel(c.getId(), dr);
		return goPanel;
	}//end makeGOPanel
}
