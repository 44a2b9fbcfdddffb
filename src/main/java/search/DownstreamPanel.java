package search;

import datalayer.DataRepo;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DownstreamPanel extends JPanel{
	
	//The data repository
	DataRepo dr;
	
	//Information on the targets of the regulator
	ArrayList<DownstreamDisplay> data;
	
	public DownstreamPanel(DataRepo dr, ArrayList<DownstreamDisplay> data){
		this.dr = dr;
		this.data = data;
		init();
	}// constructor
	

	public void init(){		
		// Empty data throws so that callers catching the exception can omit the Downstream tab
		// rather than show an empty table.
		if (data.size() == 0)
			throw new RuntimeException();
		
		TableModel model = new EdgeDisplayTableModel(data);
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		
		JScrollPane sc = new JScrollPane(table);
		this.add(sc);
	}//end init
	
	/*
	 * Table model with one row per downstream target.
	 */
	public class EdgeDisplayTableModel extends AbstractTableModel{
		
		ArrayList<DownstreamDisplay> data;
		
		public EdgeDisplayTableModel(ArrayList<DownstreamDisplay> data){
			this.data = data;
		}//end constructor
		
		@Override
		public int getColumnCount() {
			// This must match the five names in getColumnName and the cases in getValueAt.
			return 5;
		}//end getColumnCount

		@Override
		public int getRowCount() {
			return data.size();
		}//end getRowCount

		
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row outside the list shows as an empty cell instead of throwing.
			if (rowIndex < 0 || rowIndex >= data.size())
				return "";
			
			DownstreamDisplay dd = data.get(rowIndex);
			switch(columnIndex){
				case 0: //Target name
					if (dd.sinkType == DataRepo.DATA || 
							dd.sinkType == DataRepo.PHENOTYPE ||
							dd.sinkType == DataRepo.PROBE ||
							dd.sinkType == DataRepo.MARKER){
						return dr.findDataDisplayName(dd.sinkId);
					}else{
						if (dd.sinkType == DataRepo.CLUSTER){
							return dr.findClusterDisplayName(dd.sinkId);
						}else{
							return "";
						}
					}
					
				case 1: //Target dataset
					// When the sink id has no data file label, it is looked up as a cluster
					// instead.
					if (dr.findDataFileLabel(dd.sinkId) == null)
						return dr.findClusterFileLabel(dd.sinkId);
					else
						return dr.findDataFileLabel(dd.sinkId);
					
				case 2: //Regulator name
					return dr.findDataDisplayName(dd.actorId);

					
				case 3: //Weight
					return dd.weight;
					
				case 4: //Network
					return dd.network;
					
				default:
					return "";
			}//end switch
		}//end getValueAt
		
		
		/**
		 * Weights are numbers, so the sorter orders them by value.
		 */
		@Override
		public Class<?> getColumnClass(int col){
			return col == 3 ? Double.class : super.getColumnClass(col);
		}

		public String getColumnName(int col){
			switch (col){
			case 0:
				return "Target";
			case 1:
				return "Dataset";
			case 2:
				return "Regulator";
			case 3:
				return "Weight";
			case 4:
				return "Network";
			default:
				return "";
			}//end switch
		}//end getColumnName
		
	}//end EdgeDisplayTableModel

}
