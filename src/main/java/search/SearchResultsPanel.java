/*
 * Shows search hits in a sortable two-column table, with Cluster View and Network View buttons
 * beneath it. setList replaces the hits and selects the first row; the selection listener then
 * reports the selected entry's id, name and type to every registered
 * NavigationFrame.SearchSelectionListener. Both buttons act on all selected rows, and each row is
 * translated from view order to model order because the row sorter can reorder rows. results is
 * the one list read by the table model, the buttons and getSelectedValues.
 */
package search;

import basic.Controller;

import datalayer.Cluster;
import datalayer.DataRepo;
import datalayer.FileMap;
import datalayer.ListEntry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class SearchResultsPanel extends JPanel {

	
	
	/**
	 * Orders entries by name in natural String order, which is case-sensitive, so "Zeta" sorts
	 * before "alpha".
	 */
	private class myComparator implements Comparator<ListEntry>{
		public int compare(ListEntry o1, ListEntry o2) {
			return o1.name.compareTo(o2.name);
		}		
	}
	
	Controller c = null;
	Component parent = null;
	SearchResultTableModel model = null;
	/**
	 * Backing list for the table model; setList refills it in place, so the model always reads the
	 * current hits.
	 */
	ArrayList<ListEntry> results = new ArrayList<ListEntry>();

	DataRepo dr;
	JTable table = null;
	String header;

	// listeners for selected value changes

	ArrayList<NavigationFrame.SearchSelectionListener> listenerList = new ArrayList<NavigationFrame.SearchSelectionListener>();

	public SearchResultsPanel(DataRepo dr, Controller c, Component parent,
			String header) {

		super();
		this.c = c;
		this.parent = parent;
		this.dr = dr;
		this.header = header;

		model = new SearchResultTableModel();
		
		
		table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		// A 150x150 viewport with auto-resize off, so wide names make the table scroll
		// horizontally instead of squeezing the columns.
		table.setPreferredScrollableViewportSize(new Dimension(150, 150));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollpane = new JScrollPane(table);

		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;

		add(scrollpane, gbc);
		table.getSelectionModel().addListSelectionListener(
				new ExtendedInfoSelectionListener());


        JButton ClusterViewButton = new JButton("Cluster View");
		ClusterViewButton.addActionListener(new ClusterActionListener());
		
		JButton NetworkViewButton = new JButton("Network View");
		NetworkViewButton.addActionListener(new NetworkActionListener());
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;

		gbc.gridy++;
		add(ClusterViewButton, gbc);		
		gbc.gridy++;
		add(NetworkViewButton, gbc);
		
	}

	/**
	 * Copies the entries into results, so later changes to the caller's list do not reach the
	 * table.
	 */
	public void setList(ArrayList<ListEntry> list) {
		results.clear();
		results.addAll(list);
		
		Collections.sort(results, new myComparator());
		// Tells the table and its row sorter that the rows changed.
		model.fireTableDataChanged();
		// Clearing the selection and then selecting row 0 fires the selection listener, so a new
		// search shows details of its first hit at once; with no hits nothing is selected and the
		// detail view keeps its previous item.
		table.clearSelection();
		// select the first row by default if there is one

		if(table.getRowCount()!= 0){
			table.setRowSelectionInterval(0, 0);
		} 
		table.updateUI();
	}
	
	private class GraphRankListener implements ActionListener {
		DataRepo dr;

		public GraphRankListener(DataRepo dr) {
			this.dr = dr;
		}

		public void actionPerformed(ActionEvent e) {
		}

	}

	private class ClusterActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int[] selected = table.getSelectedRows();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			if (selected != null) {

				for (int i = 0; i < selected.length; i++) {
					// Maps the view row to the model row, because the user may have sorted the
					// table by a column.
					int adjustedIndex = table.convertRowIndexToModel(selected[i]);

					if (adjustedIndex < 0 || adjustedIndex >= results.size()) {
						continue; // ignore request
					}
					ListEntry sr = results.get(adjustedIndex);
					// only clusters can be opened in a cluster view
					if(sr.type.intValue() == DataRepo.CLUSTER){
						ids.add(sr.UID);
					}
					
				}
			} 
			
			for(Integer id: ids){
				// Each cluster is opened in a view of the file it came from, through that file's
				// FileMap.
				Cluster curCluster = dr.findCluster(id);
				Integer fid = curCluster.getFileId();
				FileMap model = dr.findFileMap(fid);
				c.addClusterView(model, id);
				
			}
			
			}

	}

	private class NetworkActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int[] selected = table.getSelectedRows();
			// A set, so a UID that appears in more than one selected row is passed only once.
			HashSet<Integer> ids = new HashSet<Integer>();
			if (selected != null) {

				for (int i = 0; i < selected.length; i++) {
					int adjustedIndex = table.convertRowIndexToModel(selected[i]);

					if (adjustedIndex < 0 || adjustedIndex >= results.size()) {
						continue; // ignore request
					}
					ids.add(results.get(adjustedIndex).UID);
				}
			} else {
				System.err
						.println("null selected in  SearchResultsFrame.GOActionListener.actionPerformed()");

			}
			
			// When drawGraph returns false, a dialog tells the user that the selected vertices are
			// unconnected and the view zooms out.
			if(!c.drawGraph(ids)){
				JOptionPane.showMessageDialog(parent,"Selected Vertices are unconnected. Zooming out.",
						      "Zooming Out",
						      JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Listeners are called in the order they were added, on every committed selection change.
	 */
	public void addListener(NavigationFrame.SearchSelectionListener il) {
		listenerList.add(il);
	}

	private class SearchResultTableModel extends AbstractTableModel {

		private static final long serialVersionUID = -2066128671068163364L;

		public int getColumnCount() {

			return 2;
		}

		public int getRowCount() {
			return results.size();
		}

		/**
		 * Column 0 shows the source file of an entry: for clusters through their file id; for
		 * probes, markers and phenotypes through findProbeFile (empty if none); for genes the
		 * fixed text "gene". Column 1 shows the name.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			
			ListEntry entry = results.get(rowIndex);
			
			switch(columnIndex){
			case 0:
				Integer UID = entry.UID;

				if(entry.type.intValue() == DataRepo.CLUSTER){
					Cluster cluster = dr.findCluster(UID);
					String fileLabel = dr.findFileName(cluster.getFileId());
					return fileLabel;
				}
				else if(entry.type.intValue() == DataRepo.PROBE ||
						entry.type.intValue() == DataRepo.MARKER ||
						entry.type.intValue() == DataRepo.PHENOTYPE){
					Integer fileId = dr.findProbeFile(UID);
					if(fileId != null){
						String fileLabel = dr.findFileName(fileId);
						return fileLabel;
					}
					return "";
				}
				else if(entry.type.intValue() == DataRepo.GENE){
					dr.findClustersForGene(entry.name);

					
					
					return "gene";
				}
				return "";
			case 1:
				String concat = entry.name;
				// When the name splits into exactly three parts, only the third part is shown;
				// otherwise the whole name is shown.
				String [] split = DataRepo.decomposeName(concat);
				if(split!=null && split.length == 3){
					return split[2];
				}
				return concat;

			default:
				return "";
			}			
		}

		public String getColumnName(int col) {

			switch (col) {
			case 0:
				return "label";
			case 1:
				return "name";
			default:
				return "";
			}

		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	/**
	 * Returns the selected entries in view order, skipping rows that map outside results; returns
	 * an empty list when nothing is selected.
	 */
	public ArrayList<ListEntry> getSelectedValues() {
		System.out.println("getting selected values");

		int[] selectedRows = table.getSelectedRows();

		ArrayList<ListEntry> selectedValues = new ArrayList<ListEntry>();
		if (selectedRows == null)
			return selectedValues;

		for (int i = 0; i < selectedRows.length; i++) {
			int convertedRow = table.convertRowIndexToModel(selectedRows[i]);
			if (convertedRow < 0 || convertedRow >= results.size()) {
				continue; // ignore request
			}
			selectedValues.add(results.get(convertedRow));
		}

		return selectedValues;
	}

	private class ExtendedInfoSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent arg0) {
			// Skips the intermediate events fired while the user is still dragging a selection.
			if (!arg0.getValueIsAdjusting()) {

				DefaultListSelectionModel source = (DefaultListSelectionModel) arg0
						.getSource();

				// The lowest selected view row stands for the selection; -1 means nothing is
				// selected, as after clearSelection in setList.
				int row = source.getMinSelectionIndex();
				if (row == -1)
					return;
				row = table.convertRowIndexToModel(row);
				if (row != -1) {
					ListEntry result = results.get(row);

					for (NavigationFrame.SearchSelectionListener il : listenerList) {
						il.itemSelected(result.UID, result.name, result.type);
					}
				}
			}
		}
	}
}
