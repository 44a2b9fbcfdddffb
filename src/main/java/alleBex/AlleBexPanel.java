/*
 * Shows the top entries of a ranking as a four-column table (rank, name, type, dataset) inside a
 * scroll pane. Each ranked id is resolved through DataRepo whenever a cell is drawn.
 */
package alleBex;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class AlleBexPanel extends JPanel
{
	/**
	 * The model keeps this same list reference; it does not copy it.
	 */
	ArrayList<GraphRanker.IdScorePair> rankings;
	/**
	 * Looked up on every getValueAt call, so it must stay usable for as long as the table is
	 * shown.
	 */
	DataRepo dr;
	public AlleBexPanel(ArrayList<GraphRanker.IdScorePair> rankings, DataRepo dr)
	{
		this.rankings=rankings;
		this.dr=dr;
		// Builds the table once, during construction.
		init();
	}

	public void init()
	{
		TableModel model=new RankingTableModel(rankings);
		JTable table=new JTable(model);
		JScrollPane sp=new JScrollPane(table);
		add(sp);
	}

	private class RankingTableModel extends AbstractTableModel
	{
		ArrayList<GraphRanker.IdScorePair> ranking;

		public RankingTableModel(ArrayList<GraphRanker.IdScorePair> ranking)
		{
			this.ranking=ranking;
		}

		public int getColumnCount()
		{
			return 4;
		}

		public int getRowCount()
		{
			// Caps the table at 20 rows. A list of 35 entries shows 20 rows, a list of 7 shows 7,
			// and a null list shows 0.
			if(ranking!=null)
				return ranking.size()<20?ranking.size():20;
			return 0;
		}


		public Object getValueAt(int row, int col)
		{
			// A row outside the list bounds gives a null cell instead of throwing.
			if(ranking==null || row<0 || row>=ranking.size())
				return null;
			GraphRanker.IdScorePair isp= ranking.get(row);
			switch(col)
			{
				case 0:
					// Ranks are 1-based, so row 0 shows "1".
					return new Integer(row+1).toString();
				case 1:
				{
					Integer id=isp.id;
					// The cluster name is tried first. When it is null, the data display name for
					// the same id is used.
					String name=dr.findClusterDisplayName(id);
					if(name==null)
						name=dr.findDataDisplayName(id);
					return name;
				}
				case 2:
				{
					Vertex v=dr.findVertex(isp.id);
					Integer type=(Integer) v.getUserDatum("type");
					return DataRepo.getTypeDisplay(type);
				}

				case 3:
				{
					// For a cluster, the label comes from the file map of the cluster's file id.
					// Otherwise the id's own data file label is used.
					Cluster c=dr.findCluster(isp.id);
					if(c!=null)
					{
						return dr.findFileMap(c.getFileId()).getLabel();
					}
					else
					{
						return dr.findDataFileLabel(isp.id);
					}
				}
				// getColumnCount reports 4, so JTable does not normally ask for any other column.
				default:
					return "";
			}
		}	

		public String getColumnName(int col)
		{
			switch(col)
			{
				case 0:
					return "#";
				case 1:
					return "Name";
				case 2:
					return "Type";
				case 3:
					return "Dataset";
				default:
					return "";
			}
		}
	}
}
