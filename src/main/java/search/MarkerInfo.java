package search;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;

import javax.swing.JPanel;

public class MarkerInfo extends AbstractInfo{
	//The panel listing the targets regulated by the marker in question
	JPanel regulatorOfPanel;
	
	//The id for the marker gene
	Integer markerId;
	
	//The data repository
	DataRepo dr;
	
	public MarkerInfo(Integer markerId, DataRepo dr){
		// dr must be set before init, because getDisplayName queries it while the name label is
		// built.
		this.markerId = markerId;
		this.dr = dr;
		super.setDataRepo(dr);
		//Type 4: marker
		super.init(markerId, this.getDisplayName(), DataRepo.MARKER);
		makePanels();
		registerPanels();
	}//end constructor
	
	protected String getDisplayName(){
		return dr.findDataDisplayName(markerId);
	}
	
	protected String getDisplayType(){
		return "Marker";
	}
	
	public void makePanels(){
		// If the marker has no targets, DownstreamPanel throws, the panel stays null and no
		// Downstream tab is added.
		try{regulatorOfPanel = makeRegulatorOfPanel();}
		catch (Exception e){
			regulatorOfPanel = null;
		}
	}
	
	public void registerPanels(){
		if (regulatorOfPanel != null)
			super.addTabComponent(regulatorOfPanel, "Downstream");
	}
	
	/*
	 * Make a panel containing the targets regulated by this marker.
	 */
	private JPanel makeRegulatorOfPanel(){
		// The graph vertex is looked up by the marker id.
		Vertex v = dr.findVertex(markerId);
		ArrayList<DownstreamDisplay> data = Util.getRegulatorOfData(v, null);
		JPanel myRegulatorOfPanel = new DownstreamPanel(dr, data);
		return myRegulatorOfPanel;
	}//end makeRegulatorOfPanel
	
	
	
	
}
