/*
 * Builds the side panel with one checkbox per experiment type, one per file, and two
 * neighbour-count spinners. Each checkbox group has one internal listener that rebuilds the
 * selected names from every box's state and then forwards the same event to the listeners
 * registered from outside, so those listeners already see the new lists through the getters.
 * Spinner changes go straight to the registered change listeners. setupFilters must run before any
 * register call, since it creates the listener lists and the spinners.
 */
package graph;

import basic.Controller;

import datalayer.DataRepo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class NetworkControlPanel extends JPanel {

	SelectedVerticesTable svp = null;
	DataRepo dr;
	Controller c;
	JFrame parent;

	JLabel filesLabel;
	JLabel networksLabel;

	/**
	 * Experiment type names in checkbox order.
	 */
	ArrayList<String> allNetworks;

	ArrayList<JCheckBox> networkCheckboxes;
	ArrayList<ItemListener> networkListeners;

	ArrayList<String> allFiles;

	ArrayList<JCheckBox> filesCheckboxes;
	ArrayList<ItemListener> fileListeners;

	/**
	 * Each change replaces these with new lists rather than editing them, so a reference taken
	 * earlier keeps the old selection; callers re-read the getter each time.
	 */
	ArrayList<String> selectedFiles;
	ArrayList<String> selectedNetworks;

	FileListener fl;
	NetworkListener nl;
	
	JCheckBox showNameCheckbox;
	JSpinner numUpstreamSpinner;
	JSpinner numDownstreamSpinner;
	JButton improveLayoutButton;

	ArrayList<ItemListener> showNameListeners;
	ArrayList<ItemListener> NUpstreamListeners;
	ArrayList<ItemListener> NDownstreamListeners;
	ArrayList<ActionListener> improveLayoutListeners;	

	public NetworkControlPanel(DataRepo dr, Controller c, JFrame parent) {

		super();

		setLayout(new GridBagLayout());

		this.dr = dr;
		this.c = c;
		this.parent = parent;

		fl = new FileListener();
		nl = new NetworkListener();

		setupFilters();


		// Both start empty, so nothing is selected until a checkbox is ticked.
		selectedFiles = new ArrayList<String>();
		selectedNetworks = new ArrayList<String>();

	}

	public void setupFilters() {

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		// Rows stack in one column: "Networks:", one row per network, "Files:", one row per file,
		// then a label and spinner pair for downstream and then upstream.
		gbc.gridx=0;gbc.gridy=0;
		filesLabel = new JLabel("Files:");
		networksLabel = new JLabel("Networks:");

		add(networksLabel, gbc);

		networkCheckboxes = new ArrayList<JCheckBox>();
		filesCheckboxes = new ArrayList<JCheckBox>();

		networkListeners = new ArrayList<ItemListener>();
		fileListeners = new ArrayList<ItemListener>();
		
		allNetworks = new ArrayList<String>();
		
		String[] expTypes = dr.getExpTypes();
		allFiles = dr.getFileSet();

		for (int i = 0; i < expTypes.length; i++) {
			allNetworks.add(expTypes[i]);
			JCheckBox jcb = new JCheckBox(expTypes[i]);
			jcb.addItemListener(nl);
			networkCheckboxes.add(jcb);
			gbc.gridy++;
			add(jcb, gbc);
		}

		gbc.gridy++;
		add(filesLabel, gbc);

		for (int i = 0; i < allFiles.size(); i++) {
			JCheckBox jcb = new JCheckBox(allFiles.get(i));
			jcb.addItemListener(fl);
			filesCheckboxes.add(jcb);
			gbc.gridy++;
			add(jcb, gbc);
		}

		// Both spinners start at 1 with minimum 0, no upper limit and step 1.
		numDownstreamSpinner = new JSpinner(new SpinnerNumberModel(new Integer(
				1), new Integer(0), null, new Integer(1)));
		numUpstreamSpinner = new JSpinner(new SpinnerNumberModel(new Integer(1),
						new Integer(0), null, new Integer(1)));

		JLabel downstreamLabel = new JLabel("Downstream Neighbors");
		JLabel upstreamLabel = new JLabel("Upstream Neighbors");
		gbc.gridy++;
		add(downstreamLabel, gbc);
		gbc.gridy++;
		// Only the spinners stretch horizontally; the downstream label still uses BOTH from above.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(numDownstreamSpinner, gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		add(upstreamLabel, gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(numUpstreamSpinner, gbc);		

	}


	public ArrayList<String> getSelectedFiles() {

		return selectedFiles;

	}

	public ArrayList<String> getSelectedNetworks() {

		return selectedNetworks;

	}
	
	
	public void registerFileListener(ItemListener il) {
		fileListeners.add(il);
	}
	
	public void registerNetworkListener(ItemListener il) {
		networkListeners.add(il);
	}
	
	public int getKUpstreamNeighbors() {
		return ((SpinnerNumberModel) numUpstreamSpinner.getModel()).getNumber().intValue();
	}

	public int getKDownstreamNeighbors() {
		return ((SpinnerNumberModel) numDownstreamSpinner.getModel()).getNumber().intValue();
	}

	/**
	 * The same listener goes on both models, so it cannot tell which spinner changed and has to
	 * read both counts; nothing is added if the spinners do not exist yet.
	 */
	public void registerNeighborListener(ChangeListener c) {
		if ((numDownstreamSpinner != null) && (numUpstreamSpinner != null)) {
			SpinnerModel dModel = numDownstreamSpinner.getModel();
			SpinnerModel uModel = numUpstreamSpinner.getModel();

			if ((dModel != null) && (uModel != null)) {
				dModel.addChangeListener(c);
				uModel.addChangeListener(c);
			}
		}
	}
	
	private class FileListener implements ItemListener {
		
		@Override
		public void itemStateChanged(ItemEvent e) {
			
			// Each checkbox's label text is the string later compared against an edge's source and
			// sink file.
			ArrayList<String> mySelectedFiles = new ArrayList<String>();
			for (int i=0; i<filesCheckboxes.size(); i++){
				if(filesCheckboxes.get(i).isSelected())
					mySelectedFiles.add(filesCheckboxes.get(i).getText());
			}			
			selectedFiles = mySelectedFiles;
			
			for (int i=0; i<fileListeners.size(); i++){
				fileListeners.get(i).itemStateChanged(e);
			}
		}
	}
	
	private class NetworkListener implements ItemListener {
		
		@Override
		public void itemStateChanged(ItemEvent e) {
			
			// These labels are compared against the network names of the triples.
			ArrayList<String> mySelectedNetworks = new ArrayList<String>();
			for(int i=0; i<networkCheckboxes.size(); i++) {
				if(networkCheckboxes.get(i).isSelected())
					mySelectedNetworks.add(networkCheckboxes.get(i).getText());
			}
			selectedNetworks = mySelectedNetworks;			
			
			for(int i=0; i<networkListeners.size(); i++) {
				networkListeners.get(i).itemStateChanged(e);
			}
			
		}
	}

	/**
	 * doClick toggles the box and fires its item listener, so the selection lists and registered
	 * listeners update as for a user click; a box that is already selected would be cleared.
	 */
	public void selectFirst(){
		if(networkCheckboxes != null && !networkCheckboxes.isEmpty())
			networkCheckboxes.get(0).doClick();
		if(filesCheckboxes != null && !filesCheckboxes.isEmpty())
			filesCheckboxes.get(0).doClick();
	}
	
	
}
