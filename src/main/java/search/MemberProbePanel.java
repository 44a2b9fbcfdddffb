package search;

import datalayer.DataRepo;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MemberProbePanel extends JPanel{
	//The data repository
	DataRepo dr;
	
	//The ids for the probe data to be displayed
	ArrayList<Integer> memberProbeIds;
	
	private class MemberProbeDisplay implements Comparable<MemberProbeDisplay>{
		//The id of the probe being represented
		Integer probeId;
		
		//The name of the probe, such as "ATTP01"
		String probeName;
		
		//The name of the dataset in which the probe is represented
		String dataset;
		
		//The name (or names?) of the genes associated with the probe
		String gene;

		/**
		 * Orders by gene string, then by probe name. Both must be non-null or compareTo throws.
		 */
		public int compareTo(MemberProbeDisplay other) {
			if (this.gene.compareTo(other.gene) == 0)
				return probeName.compareTo(other.probeName);			
			else
				return this.gene.compareTo(other.gene);
		}
	}//end MemberProbeDisplay

	
	
	public MemberProbePanel(DataRepo dr, ArrayList<Integer> memberProbeIds){
		this.dr = dr;
		this.memberProbeIds = memberProbeIds;
		init();
	}
	
	public void init(){
		ArrayList<MemberProbeDisplay> probeData = wrapAndSortData(memberProbeIds);
		TableModel model = new MemberProbeTableModel(probeData);
		JTable table = new JTable(model);
		// Rows start in the order of the given ids. The row sorter lets the user re-sort by any
		// column.
		table.setAutoCreateRowSorter(true);
		
		JScrollPane sc = new JScrollPane(table);
		this.add(sc);
	}//end init
	
	/*
	 * Table model with one row per member probe: name, dataset and genes.
	 */
	private class MemberProbeTableModel extends AbstractTableModel{
		ArrayList<MemberProbeDisplay> data;
		
		public MemberProbeTableModel(ArrayList<MemberProbeDisplay> data){
			this.data = data;
		}

		public int getColumnCount() {
			//Probe Name, Dataset, genes
			return 3;
		}
		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int row, int col) {
			// A row outside the list shows as an empty cell instead of throwing.
			if (row < 0 || row >= data.size())
				return "";
			
			MemberProbeDisplay curItem = data.get(row);
			switch (col){
				case 0: //Probe Name
					return curItem.probeName;
					
				case 1: //Dataset
						return curItem.dataset;
					
				case 2: //Genes
					if (curItem.gene == null)
						return "";
					else
						return curItem.gene;
						
					
				default:
					return "";
			}//end switch
		}//end getValueAt
		
		public String getColumnName(int col){
			switch (col){
				case 0:
					return "Probe Name";
				case 1:
					return "Dataset";
				case 2: 
					return "Genes";
				default:
					return "";
			}//end switch
		}//end getColumnName
	}//end MemberProbeTableModel
	
	
	
	protected ArrayList<MemberProbeDisplay> wrapAndSortData(
			ArrayList<Integer> ids){

		ArrayList<MemberProbeDisplay> displayList = new ArrayList<MemberProbeDisplay>();
		for (Integer id: ids){
			//Pick off basic info...
			String name = dr.findDataDisplayName(id);
			String dataset = dr.findDataFileLabel(id);
			
			//Create list of genes
			HashSet<String> geneSet = dr.findGenesForProbe(name);
			// All genes for the probe are joined into one string shown in the Genes column.
			String concatGenes = Util.concatCollection(geneSet);
			
			
			//Put everything in a display object
			MemberProbeDisplay curDisplay = new MemberProbeDisplay();
			curDisplay.probeId = id;
			curDisplay.dataset = dataset;
			curDisplay.probeName = name;
			curDisplay.gene = concatGenes;
			displayList.add(curDisplay);
		}//end for

		
		//TODO: Sort the list by gene before returning
		
		return displayList;
	}
	
	
}
