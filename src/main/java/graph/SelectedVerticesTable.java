/*
 * Lists the vertices currently selected in an item source, reusing the SearchResultsPanel list
 * under the title "Selected Vertices". Each item event rebuilds the whole list from the source's
 * selected objects. Every vertex becomes a ListEntry holding its type, its id and a display name
 * looked up in DataRepo.
 */
package graph;

import basic.Controller;

import datalayer.DataRepo;
import datalayer.ListEntry;

import edu.uci.ics.jung.graph.Vertex;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JFrame;

import search.SearchResultsPanel;

public class SelectedVerticesTable extends SearchResultsPanel implements ItemListener {

	private static final long serialVersionUID = -1172271786932539150L;
	DataRepo dr = null;
	
	public SelectedVerticesTable(DataRepo dr, Controller c, JFrame parent) {
		super(dr, c, parent, "Selected Vertices");
		this.dr = dr;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 3;
		JButton recenterButton = new JButton("Center");
		recenterButton.addActionListener(new RecenterListener(this));
	}

	public void itemStateChanged(ItemEvent e) {
		// getSelectedObjects may return null when nothing is selected; that case falls through to
		// an empty list, which clears the panel.
		Object[] selectedVertices = e.getItemSelectable().getSelectedObjects();
		ArrayList<ListEntry> svList = new ArrayList<ListEntry>();
		if (selectedVertices != null){
			for (int i = 0; i < selectedVertices.length; i++){
				// Selected objects that are not vertices are skipped.
				if (selectedVertices[i] instanceof Vertex){
					Vertex v = (Vertex)selectedVertices[i];
					ListEntry s = new ListEntry();
					Integer type = (Integer)v.getUserDatum("type");
					Integer id = (Integer)v.getUserDatum("id");
					s.type = type;
					s.UID = id;
					// Unboxes the type, so a vertex without a "type" datum throws here.
					if (type == DataRepo.CLUSTER){
						// Clusters are named from the cluster lookup and every other type from the
						// data names.
						s.name = dr.findClusterDisplayName(id);
					}else{
						s.name = dr.findDataDisplayName(id);
					}
					svList.add(s);
				}
			}
		}
		// The list is replaced as a whole on each event, never merged with the previous entries.
		super.setList(svList);
	}
	
	/**
	 * Collects the UIDs of the entries picked in this panel into a set, so entries sharing a UID
	 * count once.
	 */
	private class RecenterListener implements ActionListener{
		
		SelectedVerticesTable parent = null;
		
		public RecenterListener(SelectedVerticesTable parent){
			this.parent  = parent;
		}
		
		public void actionPerformed(ActionEvent e) {
			
			ArrayList<ListEntry> selected = parent.getSelectedValues();
			
			HashSet<Integer> ids = new HashSet<Integer>();
			for (ListEntry le : selected){
				ids.add(le.UID);
			}
			
			
		}
	}

}
