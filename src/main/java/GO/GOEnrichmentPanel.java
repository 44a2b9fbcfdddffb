package GO;

import datalayer.DataLayerException;
import datalayer.DataRepo;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * 
 * 
 * table for viewing go enrichment data,
 * placed inside a scroll pane
 * 
 */
public class GOEnrichmentPanel extends JPanel {
	
	DataRepo dr;	
	
	private static Comparator clusterNameComparator;
	 
	/**
	 * Compares two doubles.  Needed because Double.compareTo doesn't ignore nulls
	 * 
	 *
	 */
	private class DoubleComparator implements Comparator<Double> {
		public int compare(Double o1, Double o2) {
			if (o1 == null || o2 == null) {
				return 0;
			} else {
				return o1.compareTo(o2);
			}

		}
	}
	
	/**
	 * 
	 * compares our Ratio class by the value of the fractions they represent,
	 * in increasing order.
	 */
	private class RatioComparator implements Comparator<Ratio> {
		public int compare(Ratio o1, Ratio o2) {
			System.out.println("comparing ratios");
			if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			} else {
				// A zero denominator gives NaN or infinity here, not an exception.
				double r1 = ((double)o1.numerator)/o1.denominator;
				double r2 = ((double)o2.numerator)/o2.denominator;
				
				if (r1 < r2) {
					return -1;
				} else if (r1 == r2) {
					return 0;
				} else {
					return 1;
				}
			}
		}
	}
	
	/**
	 * creates a go enrichment panel which contains 
	 * all the enrichments for a given cluster
	 * 
	 * throws a RuntimeException if the enrichments don't exist
	 * 
	 * @param clusterID
	 * 		we assume this is a valid cluster id
	 */
	public GOEnrichmentPanel(int clusterID, DataRepo dr) {
		super();
		this.dr = dr;
		try {
			ArrayList<EnrichmentEntry> entries = dr.findEnrichments(clusterID);
			// This constructor throws without showing a dialog. A DataLayerException is printed
			// and passed on to the caller.
			if (entries==null || entries.size()==0) {
				throw new RuntimeException("error!");
			}
			init(entries,false);
		} catch (DataLayerException e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * takes in an arraylist of cluster ids we want to view,
	 * and inits the table.
	 * 
	 * shows an error message and throws a RuntimeException
	 * if no enrichments are found
	 * 
	 * @param ids
	 */
	public GOEnrichmentPanel(ArrayList<Integer> ids, DataRepo dr) {
		super();
		this.dr = dr;
		try {
			ArrayList<EnrichmentEntry> entries = dr.retrieveEnrichments(ids);
			if (entries==null || entries.size()==0) {
				JOptionPane.showMessageDialog(null, "An error occured while finding the GO enrichment.");
				throw new RuntimeException("error!");
			}
			// The cluster-name column is added only when more than one id was requested.
			init(entries,ids.size()>1);
		} catch (DataLayerException e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * sets up sorting on the table and the model
	 */
	public void setUpSorting(JTable table, GOTableModel model) {
		TableRowSorter <GOTableModel> sorter = new TableRowSorter<GOTableModel> (model);
		// These column indices must match the order in GOTableModel.getValueAt. Columns 2 and 3
		// hold Doubles, and columns 4 and 5 hold Ratios.
		sorter.setComparator(2, new DoubleComparator());
		sorter.setComparator(3, new DoubleComparator());
		sorter.setComparator(4, new RatioComparator());
		sorter.setComparator(5, new RatioComparator());
		table.setRowSorter(sorter);
	}

	/**
	 * 
	 * builds the table for the given entries.
	 * 
	 * @param entries
	 * 		the entries to show
	 * @param multipleClusters
	 * 		whether to add a column with the cluster name
	 */
	public void init(ArrayList<EnrichmentEntry> entries, boolean multipleClusters) {
		GOTableModel dataModel = new GOTableModel(entries, multipleClusters);
		JTable table = new JTable(dataModel);
		setUpSorting(table, dataModel);
		
		
		//make the doubles and ratios look good
		TableColumn tc2 = table.getColumnModel().getColumn(2);
		tc2.setCellRenderer(new DecimalRenderer());
		
		TableColumn tc3 = table.getColumnModel().getColumn(3);
		tc3.setCellRenderer(new DecimalRenderer());	
		
		TableColumn tc4 = table.getColumnModel().getColumn(4);
		tc4.setCellRenderer(new RatioRenderer());
		TableColumn tc5 = table.getColumnModel().getColumn(5);
		tc5.setCellRenderer(new RatioRenderer());

		
		JScrollPane scrollpane = new JScrollPane(table);
		
		BorderLayout bl = new BorderLayout();
		this.setLayout(bl);
		this.add(scrollpane, BorderLayout.CENTER);
		
		// Column 0 holds the GO code that GOCodeMouseListener opens.
		table.addMouseListener(new GOCodeMouseListener(table, 0));
	}
	
	public Class getColumnClass(int col) {
		if (col == 2 || col == 3) {
			return Double.class;
		} else if (col == 4 || col == 5) {
			return Ratio.class;
		}
		return String.class;
	}
	
	/**
	 * model for the GO table
	 * 
	 * columns:
	 * go code 
	 * go description
	 * p value
	 * corrected p value
	 * ratio of (number of elements in intersection between the cluster and this go category)
	 * 	vs (number of elements in the cluster)  (called n)
	 * ratio of (number of elements in this go cluster)
	 * 	vs (number of elements in gene ontology database) (called N)
	 * cluster name (only when showing multiple clusters)
	 * 
	 *
	 */
	private class GOTableModel extends AbstractTableModel {
		ArrayList<EnrichmentEntry> entries;
		boolean multipleClusters;
		
		public GOTableModel(ArrayList<EnrichmentEntry> entries, boolean multipleClusters) {
			this.entries = entries;
			this.multipleClusters = multipleClusters;
		}

		@Override
		public int getColumnCount() {
			// The seventh column (the cluster name) exists only in multi-cluster mode.
			return multipleClusters ? 7 : 6 ;
		}

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			EnrichmentEntry entry = entries.get(row);
			switch (col) {
			case 0:
				return entry.getGoCode();
			case 1:
				//go description
				return dr.findGoDescription(entry.getGoCode());
			case 2:
				return new Double(entry.getPValue());
			case 3:
				return new Double(entry.getCorrectedPValue());
			case 4:
				int numInCluster = entry.getNumInCluster();
				int clusterSize = entry.getClusterSize();
				return new Ratio(numInCluster, clusterSize);
			case 5:
				int numTotal = entry.getGoClusterSize();
				// This is m/N, the GO category size over the number of annotated genes.
				int goSize = entry.getGoDbSize();
				return new Ratio(numTotal, goSize);
			case 6:
				return dr.findClusterDisplayName(entry.getId());
			default:
				return "";
			}
		}
		
		@Override
		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return "GO ID";
			case 1:
				return "Go Description";
			case 2:
				return "p-value";
			case 3:
				return "Corrected p-value";
			case 4:
				return "Proportion in cluster";
			case 5:
				return "Proportion in GO database";
			case 6:
				return "Cluster Name";
			default:
				return "";				
			}
		}
		
	}
	
	/**
	 * formats fractions so they look good
	 * 
	 *
	 */
	private static class RatioRenderer extends DefaultTableCellRenderer {
		public void setValue (Object value) {
			if (value == null) {
				setText("");
				return;
			}
			
			if (!(value instanceof Ratio)) {
				setText("");
				return;
			}
			
			Ratio r = (Ratio)value;
			setText(r.toString());
		
		}
	}
	
	
	/**
	 * formats doubles as phrases for the table
	 *
	 */
	private static class DecimalRenderer extends DefaultTableCellRenderer {

		
		private static DecimalFormat sciFormatter = new DecimalFormat("0.###E0");
		private static DecimalFormat decFormatter = new DecimalFormat("0.0000");
		
		private static String formatDecimal(double decimal) {
			String formatted;
			// Values below 0.001 switch to scientific notation: 0.00012 is shown as "1.2E-4" and
			// 0.05 as "0.0500". The unset value -1 also falls in this branch.
			if (decimal < .001) {
				formatted = sciFormatter.format(decimal);
			} else {
				formatted = decFormatter.format(decimal);
			}
			
			return formatted;
		}
		
		public void setValue(Object value) {
			if (value == null) {
				setText("");
				return;
			} 
			
			double dValue = (Double)value;
			setText(formatDecimal(dValue));	
			
		}
	}
	
	private class Ratio {
		int numerator;
		int denominator;
		public Ratio(int numerator, int denominator) {
			this.numerator = numerator;
			this.denominator = denominator;
		}
		public String toString() {
			return numerator+"/"+denominator;
		}
	}

}
