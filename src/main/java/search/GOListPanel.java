package search;

import GO.GOCodeMouseListener;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/*
 * GOListPanel is a simple panel for holding a list of GO codes, 
 * and allowing subsequent listeners to be attached to them.
 */
public class GOListPanel extends JPanel{
	
	//The list of GO codes to display
	ArrayList<String> goCodes;
	
	
	public GOListPanel(ArrayList<String> goCodes){
		this.goCodes = goCodes;
		init();
	}//end constructor
	
	private void init(){
		TableModel model = new GOListTableModel(goCodes);
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		JScrollPane sp = new JScrollPane(table);
		this.add(sp);
		// The listener is given column 0, the only column, which holds the GO code.
		table.addMouseListener(new GOCodeMouseListener(table,0));
	}//end init
	
	private class GOListTableModel extends AbstractTableModel{
		ArrayList<String> goCodes;
		
		public GOListTableModel(ArrayList<String> goCodes){
			this.goCodes = goCodes;
		}
		
		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			// A null list is treated as zero rows.
			if (goCodes == null)
				return 0;
			else
				return goCodes.size();
		}
		
		public Object getValueAt(int row, int col) {
			if (col == 0 && row >= 0 && row < goCodes.size())
				return goCodes.get(row);
			else
				return null;
		}

		public String getColumnName(int col){
			return (col == 0) ? "GO Codes" : "";
		}//end getColumnName
	}//end GOListTableModel
	
}//end GOListPanel
