/*
 * Detail view for a probe: the constructor reads its name, dataset, genes and parent cluster from
 * dr, then builds a Properties table and a Downstream tab. Both tabs read those fields, so the
 * lookups must come before makePanels.
 */
package search;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ProbeInfo extends AbstractInfo {

	JPanel infoPanel;
	Integer probeId;
	DataRepo dr;

	// properties
	String name;
	String dataset;
	String genes;
	String clusterName;
	Cluster cluster;


    JPanel regulatorOfPanel;
    
	public ProbeInfo(Integer probeId, DataRepo dr) {
		this.probeId = probeId;
		this.dr = dr;

		// grab the properties of the probe
		name = dr.findDataDisplayName(probeId);
		dataset = dr.findDataFileLabel(probeId);
		// Genes are looked up by the probe's display name, not by its id.
		HashSet<String> geneSet = dr.findGenesForProbe(name);

		genes = Util.concatCollection(geneSet);

		cluster = dr.findParentCluster(probeId);
		// A probe without a parent cluster shows an empty Cluster cell.
		if (cluster == null) {
			clusterName = "";
		} else {
			clusterName = dr.findClusterDisplayName(cluster.getId());
		}

        
        super.setDataRepo(dr);
		// getDisplayName returns name, which has already been set above.
		super.init(probeId, getDisplayName(), DataRepo.PROBE);
		makePanels();
		registerPanels();
	}

	private void makePanels() {
		infoPanel = makeInfoPanel();

        try {
            regulatorOfPanel = makeRegulatorOfPanel();
        } catch (Exception e) {
            regulatorOfPanel = null;
        }
	}

	public void registerPanels(){
		if(infoPanel!=null)
			super.addTabComponent(infoPanel, "Properties");

        if(regulatorOfPanel!=null){
            super.addTabComponent(regulatorOfPanel, "Downstream");
        }
	}
	
	public JPanel makeInfoPanel(){
		JPanel myPanel = new JPanel();
		TableModel model = new ProbeInfoTableModel();
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		JScrollPane sc = new JScrollPane(table);

		myPanel.add(sc);

		return myPanel;
	}


    public JPanel makeRegulatorOfPanel(){
        Vertex v = null;

        // Regulation is read from the parent cluster's vertex when the probe belongs to one, and
        // from the probe's own vertex otherwise; probeId is passed along in both cases.
        if (cluster != null) {
            v = dr.findVertex(cluster.getId());
        } else {
            v = dr.findVertex(probeId);
        }

        ArrayList<DownstreamDisplay> data = Util.getRegulatorOfData(v, probeId);
        JPanel myRegulatorOfPanel = new DownstreamPanel(dr,data);
        return myRegulatorOfPanel;
    }

    protected String getDisplayName() {
        return name;
    }

    protected String getDisplayType() {
        // For example, dataset "A" gives the type text "A Probe".
        return dataset + " Probe";
    }

	/**
	 * Fixed 4x2 table in which each row pairs a label with one of name, dataset, genes or
	 * clusterName, read on every call; any other row returns an empty string.
	 */
	private class ProbeInfoTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return 4;
		}

		public Object getValueAt(int row, int col) {
			switch (row) {
			case 0:
				return col == 0 ? "Name" : name;
			case 1:
				return col == 0 ? "Dataset" : dataset;

			case 2:
				return col == 0 ? "Genes" : genes;

			case 3:
				return col == 0 ? "Cluster" : clusterName;

			default:
				return "";
			}
		}

		public String getColumnName(int col) {
			if (col == 0)
				return "Property Name";
			if (col == 1)
				return "Value";
			return "";
		}
	}
}
