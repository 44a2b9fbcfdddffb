/*
 * Shows a list of upstream regulator rows in a sortable Swing table. The constructor stores the
 * repository and the rows, then init wraps them in an inner table model and adds the table, inside
 * a scroll pane, to the panel. The model is an inner class, so it reads the panel's repository to
 * turn ids into names and labels each time a cell is drawn, and it shares the panel's row list
 * rather than copying it.
 */
package search;

import datalayer.DataRepo;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class UpstreamPanel extends JPanel {
	/**
	 * Repository the inner table model uses for every name and label lookup, reached through the
	 * outer instance.
	 */
	DataRepo dr;
	ArrayList<UpstreamDisplay> data;
	
	public UpstreamPanel(DataRepo dr,ArrayList<UpstreamDisplay> data) {
		this.dr = dr;
		this.data = data;
		init();
	}
	
	public void init() {
			
			// An empty list is rejected with an unchecked exception, so callers must check for
			// rows before building the panel.
			if (data.size() == 0) {
				throw new RuntimeException();
			}
			
			TableModel model = new EdgeDisplayTableModel(data);
				
			JTable table = new JTable(model);
			// The row sorter compares cells by each column's declared class.
			table.setAutoCreateRowSorter(true);

			JScrollPane sc = new JScrollPane(table);
			
			add(sc);
		}
	
	public class EdgeDisplayTableModel extends AbstractTableModel {
		
		ArrayList<UpstreamDisplay> data;
		
		public EdgeDisplayTableModel(ArrayList<UpstreamDisplay> data) {
			
			super();
			this.data = data;
		}
		
		@Override
		public int getColumnCount() {
			
			return 5;
		}

		@Override
		public int getRowCount() {
			
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row index outside the list yields an empty cell instead of an exception.
			if ((rowIndex < 0) || (rowIndex >= data.size())) {
				
					return "";
				
			}
			
			UpstreamDisplay regulator = data.get(rowIndex);
			switch (columnIndex) {
			case 0:{
				// The source id is looked up first as a data item and, when that returns null, as
				// a cluster; on the data path the lookup runs twice.
				if (dr.findDataDisplayName(regulator.sourceId) == null) {
					return dr.findClusterDisplayName(regulator.sourceId);
				} else {
					return dr.findDataDisplayName(regulator.sourceId);
				}
				
			}
			case 1: return regulator.weight;
			case 2: 
				
				// The placeholder network "_" is shown as an empty cell.
				return regulator.network.equals("_") ? "" : regulator.network;
				
			case 3: {
				// Only a cluster parent is named; any other parent type leaves the column empty.
				if (regulator.parentType.intValue() == DataRepo.CLUSTER) {
					return dr.findClusterDisplayName(regulator.parent);
				}
				return "";
			}
			case 4: {
				// Same data-then-cluster fallback as the regulator column, but for the dataset
				// file label.
				if (dr.findDataFileLabel(regulator.sourceId) == null) {
					return dr.findClusterFileLabel(regulator.sourceId);
				} else {
					return dr.findDataFileLabel(regulator.sourceId);
				}
			}
			
			default: return "";
			}
			
		}

		/**
		 * Weights are numbers, so the sorter orders them by value.
		 */
		@Override
		public Class<?> getColumnClass(int col) {
			return col == 1 ? Double.class : super.getColumnClass(col);
		}

		@Override
		public String getColumnName(int col) {
			
			switch(col) {
			case 0: return "Regulator";
			case 1: return "Weight";
			case 2: return "Network";
			case 3: return "Cluster";
			case 4: return "Dataset";
			default: return "";
			}
		}
		
	}
}
