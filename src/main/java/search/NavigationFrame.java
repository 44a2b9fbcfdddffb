/*
 * Builds the main navigation window: a left column with weight-filter spinners, a search box, the
 * results table and a node-ranking button, beside a panel that shows details of one item. A search
 * fills the SearchResultsPanel, whose row selection calls back through SearchSelectionListener.
 * That listener picks an AbstractInfo subclass by item type and hands it to updateExtended, which
 * the ranking button also calls. shouldFilter combines whichever spinner thresholds are enabled
 * and is public for other code to query. Other code can also subscribe to threshold edits through
 * registerNumericFilterListener.
 */
package search;

import basic.Controller;

import datalayer.DataRepo;
import datalayer.ListEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class NavigationFrame extends JFrame {

	private JFrame me;
	private JPanel topPanel;
	private JPanel filterPanel;
	private JPanel searchResultsPanel;
	private JPanel extendedInfoPanel;

	private JSpinner minSpin;
	private JSpinner maxSpin;
	private JSpinner absMinSpin;
	private JCheckBox minSpinCB;
	private JCheckBox maxSpinCB;
	private JCheckBox absMinSpinCB;

	private JTextField searchTextField;
	private JButton searchButton;
	
	/**
	 * The detail view currently inside extendedInfoPanel, or null before the first selection;
	 * updateExtended swaps it and isDifferent compares against it.
	 */
	private AbstractInfo extendedInfo;
	private DataRepo dr;
	private Controller c;

	public NavigationFrame(DataRepo dr, Controller c) {

		this.dr = dr;
		this.c = c;
		// setupFrame adds every component before pack sizes the window to their preferred sizes.
		setupFrame();
		pack();
		setVisible(true);
		// Clicking the window's close button does nothing, so the frame stays open.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		me = this;
	}

	public void setupFrame() {
		

		topPanel = new JPanel(new GridBagLayout());
		this.add(topPanel);

		// Must run before the adds below, because it creates filterPanel; without it filterPanel
		// would still be null when added to topPanel.
		setupThresholder();

		// SearchSelectionListener is an inner class, so it reaches this frame's extendedInfo and
		// updateExtended directly.
		searchResultsPanel = new SearchResultsPanel(dr, c, this,
				"Search Results");
		((SearchResultsPanel) searchResultsPanel)
				.addListener(new SearchSelectionListener(this));

		extendedInfoPanel = new JPanel(new GridBagLayout());
		GridBagConstraints egbc = new GridBagConstraints();
		egbc.fill = GridBagConstraints.BOTH;
		egbc.anchor = GridBagConstraints.LINE_START;

		extendedInfo = null;

		// Left column grid: row 0 filters, row 1 search results, row 2 the ranking label, row 3
		// the rank button; gbc is reused and changed between adds.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// make the main panels

		topPanel.add(filterPanel, gbc);
		gbc.gridy = 1;

		topPanel.add(searchResultsPanel, gbc);

		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 5, 0);
		JLabel nodeRankingLabel = new JLabel("Node Ranking:");
		topPanel.add(nodeRankingLabel, gbc);
		gbc.gridy++;

		JButton grButton = new JButton("Rank Nodes");
		grButton.addActionListener(new RankButtonListener(dr));
		topPanel.add(grButton, gbc);

		gbc.ipady = 0;

		gbc.fill = GridBagConstraints.BOTH;

		gbc.insets = new Insets(0, 5, 0, 0);
		// The detail panel sits in column 1 and spans rows 0 to 2, beside the filters, results and
		// label.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 3;
		topPanel.add(extendedInfoPanel, gbc);

	}

	/**
	 * Only the three spinner models are registered, so c hears value edits but not check-box
	 * toggles.
	 */
	public void registerNumericFilterListener(ChangeListener c) {
		minSpin.getModel().addChangeListener(c);
		maxSpin.getModel().addChangeListener(c);
		absMinSpin.getModel().addChangeListener(c);

	}

	public void setupThresholder() {

		filterPanel = new JPanel();

		filterPanel.setLayout(new GridLayout(0, 1));

		// Each model steps by 0.001; min and max accept -10 to 10 and the absolute minimum accepts
		// 0 to 10, matching the check-box labels.
		SpinnerNumberModel maxSpinModel = new SpinnerNumberModel(0.5, -10.0,
				10.0, 0.001);
		maxSpin = new JSpinner(maxSpinModel);

		SpinnerNumberModel minSpinModel = new SpinnerNumberModel(0.05, -10.0,
				10.0, 0.001);
		minSpin = new JSpinner(minSpinModel);

		SpinnerNumberModel minAbsModel = new SpinnerNumberModel(0.05, 0.0, 10.0,
				0.001);
		absMinSpin = new JSpinner(minAbsModel);


		JLabel generalOptionsLabel = new JLabel("Global Options:");
		filterPanel.add(generalOptionsLabel);

		minSpinCB = new JCheckBox("min weight [-10.0, 10.0]:");
		maxSpinCB = new JCheckBox("max weight [-10.0, 10.0]:");
		absMinSpinCB = new JCheckBox("min |weight| [0, 10.0]:");
		minSpinCB.setSelected(false);
		maxSpinCB.setSelected(false);
		// By default only the |weight| floor of 0.05 is active.
		absMinSpinCB.setSelected(true);

		filterPanel.add(minSpinCB);
		filterPanel.add(minSpin);
		filterPanel.add(maxSpinCB);
		filterPanel.add(maxSpin);
		filterPanel.add(absMinSpinCB);
		filterPanel.add(absMinSpin);

		JLabel searchLabel = new JLabel("Search:");
		filterPanel.add(searchLabel);
		searchTextField = new JTextField("search term");
		searchButton = new JButton("Go");
		filterPanel.add(searchTextField);
		filterPanel.add(searchButton);

		// The same listener serves the Go button and Enter pressed in the text field.
		SearchActionListener searchListener = new SearchActionListener(dr,
				searchTextField, c);
		searchButton.addActionListener(searchListener);
		searchTextField.addActionListener(searchListener);

		filterPanel.setSize(440, 400);
	}

	/**
	 * Returns true when the value breaks any enabled threshold. With the defaults (only |weight|
	 * >= 0.05 active), -0.03 gives 0.03 < 0.05 and is filtered, while -0.2 passes; enabling max at
	 * 0.5 would also filter 0.7.
	 */
	public boolean shouldFilter(double value) {

		if ((getUseMin() && (value < getMinValue()))
				|| (getUseMax() && (value > getMaxValue()))
				|| (getUseAbsMin() && (Math.abs(value) < getAbsMinValue()))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getUseMin() {
		return minSpinCB.isSelected();
	}

	public boolean getUseMax() {
		return maxSpinCB.isSelected();
	}

	public boolean getUseAbsMin() {
		return absMinSpinCB.isSelected();
	}

	/**
	 * commitEdit moves text typed into the spinner editor into its model first, so an unconfirmed
	 * edit is still read; if the text does not parse, the trace is printed and the model's
	 * previous value is returned.
	 */
	public double getMinValue() {
		try {
			minSpin.commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The cast holds because the model was built from double arguments, so it stores Double
		// values.
		Double value = (Double) (minSpin.getValue());
		return value.doubleValue();
	}

	public double getMaxValue() {
		// Same commit-then-read steps as getMinValue.
		try {
			maxSpin.commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Double value = (Double) (maxSpin.getValue());
		return value.doubleValue();
	}

	public double getAbsMinValue() {
		// Same commit-then-read steps as getMinValue.
		try {
			absMinSpin.commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Double value = (Double) (absMinSpin.getValue());
		return value.doubleValue();
	}

	private class SearchActionListener implements ActionListener {

		JTextField f = null;
		DataRepo dr = null;
		Controller c = null;

		public SearchActionListener(DataRepo dr, JTextField f, Controller c) {
			this.f = f;
			this.dr = dr;
			this.c = c;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Searches dr with the raw field text and replaces the results list; setList then
			// selects the first hit, which updates the detail panel.
			if (f != null && dr != null) {
				String searchTerm = f.getText();
				ArrayList<ListEntry> sr = dr.search(searchTerm);

				((SearchResultsPanel) searchResultsPanel).setList(sr);
			}
		}
	}

	/**
	 * Replaces the current detail view with c. The outer panel is hidden when c has no tabs (for
	 * example when every panel of c failed to build), so an empty area is not shown; validate and
	 * pack redo the layout and resize the frame to the new content.
	 */
	public void updateExtended(AbstractInfo c) {

		if (extendedInfo != null)
			extendedInfoPanel.remove(extendedInfo);

		if(c.extendedInfoPanel.getTabCount()==0){
			extendedInfoPanel.setVisible(false);
		}
		else{
			extendedInfoPanel.setVisible(true);
		}
		
		extendedInfo = c;
		extendedInfoPanel.add(extendedInfo);
		
		this.validate();
		this.pack();
	}
	public class SearchSelectionListener {
		NavigationFrame parent;

		public SearchSelectionListener(NavigationFrame parent) {
			this.parent = parent;
		}

		/**
		 * Called by SearchResultsPanel for each new selection. Re-selecting the item already shown
		 * does nothing, so the detail view keeps its state; a type that matches none of the
		 * branches leaves the view unchanged.
		 */
		public void itemSelected(Integer id, String name, Integer type) {
			if (!isDifferent(id, name, type))
				return;

			if (type.intValue() == DataRepo.CLUSTER) {
				updateExtended(new ClusterInfo(id, dr));
			} else if (type.intValue() == DataRepo.MARKER) {
				updateExtended(new MarkerInfo(id, dr));
			} else if (type.intValue() == DataRepo.PROBE) {
				updateExtended(new ProbeInfo(id, dr));
			} else if (type.intValue() == DataRepo.PHENOTYPE) {
				updateExtended(new PhenotypeInfo(id, dr));
			} else if (type.intValue() == DataRepo.GENE) {
				// Gene details are looked up by name, not by id.
				updateExtended(new GeneInfo(name, dr));
			}

		}

		/**
		 * True when nothing is shown yet, or when any of id, name and type differs from the shown
		 * view; all three arguments must be non-null, since equals is called on them.
		 */
		public boolean isDifferent(Integer id, String name, Integer type) {
			if (extendedInfo == null)
				return true;

			if (!id.equals(extendedInfo.getId())
					|| !name.equals(extendedInfo.getName())
					|| !type.equals(extendedInfo.getType()))
				return true;
			return false;
		}
	}


	private class RankButtonListener implements ActionListener {
		DataRepo dr;

		public RankButtonListener(DataRepo dr) {
			this.dr = dr;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			// Each click builds a new RankingInfo without an isDifferent check, so dr.getRanking
			// is called again every time.
			updateExtended(new RankingInfo(dr));
		}
	}
}
