package GO;

import datalayer.Cluster;
import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * User interface for the user to select which datasets he wishes to view GO enrichments for.
 * Once they press the button, we create a gui which contains a GoEnrichmentPanel with
 * the results.
 * 
 * 
 */
public class DatasetSelector extends JFrame implements ActionListener{

	/**
	 * datarepo needs to be up and running when this ui starts
	 */
	DataRepo dr;
	
	/**
	 * one checkbox for each clustered dataset, so the users can select which they want
	 */
	ArrayList<JCheckBox> checkboxes;
	
	/**
	 * once we click this, the code starts running
	 */
	JButton actionButton;

	
	//use these defaults
	public final int defaultMinGoClusterSize = 10;
	public final int defaultMaxGoClusterSize = 2000;
	public final double defaultPValueThreshold = .01;
	public final double defaultFDRAlpha = .05;

	
	/**
	 * Sizes are held as Doubles with a floor of 0 and no upper bound; the getters truncate them to
	 * int, so 10.7 is read as 10.
	 */
	SpinnerModel minGoClusterModel = new SpinnerNumberModel(new Double(defaultMinGoClusterSize), new Double(0), null, new Integer(1));
	SpinnerModel maxGoClusterModel = new SpinnerNumberModel(new Double(defaultMaxGoClusterSize), new Double(0), null, new Integer(1));
	/**
	 * P-value and FDR alpha are kept within 0 to 1 by the model, but validateData still rejects
	 * the end values 0 and 1.
	 */
	SpinnerModel pValueThresholdModel = new SpinnerNumberModel(new Double(defaultPValueThreshold), new Double(0), new Double(1), new Double(.01));
	SpinnerModel FDRAlphaModel = new SpinnerNumberModel(new Double(defaultFDRAlpha), new Double(0), new Double(1), new Double(.01));
	JSpinner minGoClusterSpinner = new JSpinner(minGoClusterModel);
	JSpinner maxGoClusterSizeSpinner = new JSpinner(maxGoClusterModel);
	JSpinner pValueThresholdSpinner = new JSpinner(pValueThresholdModel);
	JSpinner FDRAlphaSpinner = new JSpinner(FDRAlphaModel);
	
	/**
	 * creates a new gui which lets the user pick which datasets they wish to see the go enrichment for
	 * 
	 * @param dr
	 * 		data repository, needs to have the datasets and gene ontology stuff loaded
	 */
	public DatasetSelector(DataRepo dr, JFrame frame) {
		super();
		this.dr = dr;
		
		JPanel topPanel = new JPanel();
		this.add(topPanel);
		
		checkboxes = new ArrayList<JCheckBox>();
		
		GridBagLayout l = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		topPanel.setLayout(l);
		
		// Only expression files whose clustering the repository can actually return get a
		// checkbox. Datasets with no clusters are never offered.
		Collection<FileMap> fileMaps = dr.getAllFileMaps();
		for (FileMap fm: fileMaps) {
			if (fm.isExpression()) {
				String datasetName = fm.getLabel();
				ArrayList<Cluster> clusters = dr.findClustering(datasetName);
				if (clusters!=null) {
					JCheckBox jcb = new JCheckBox(datasetName);
					checkboxes.add(jcb);
				}
			}
		}
		
		// The listener is this frame, so the button triggers actionPerformed.
		JButton actionButton = new JButton ("Find GO Enrichments");
		actionButton.addActionListener(this);
		
		JLabel message = new JLabel("Select the datasets you would like to enrich: ");
		
		
		// Rows are stacked by bumping gridy. Checkboxes and the message span both columns, and
		// each label/spinner pair uses column 0 and column 1.
		topPanel.add(message,gbc);
		gbc.gridy++;
		for (JCheckBox jcb:checkboxes) {
			topPanel.add(jcb,gbc);
			gbc.gridy++;
		}
		// The extra increment leaves an empty grid row between the checkboxes and the parameter
		// rows.
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		topPanel.add(new JLabel("Minimum Go Cluster Size"),gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(minGoClusterSpinner,gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		// Fill is reset to NONE for each label so that only the spinners stretch horizontally.
		gbc.fill = GridBagConstraints.NONE;
		topPanel.add(new JLabel("Maximum Go cluster Size"),gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(maxGoClusterSizeSpinner,gbc);
		
		gbc.gridy++;
		gbc.gridx=0;
		gbc.fill = GridBagConstraints.NONE;
		topPanel.add(new JLabel("Minimum Corrected P-Value"),gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(pValueThresholdSpinner,gbc);
		
		gbc.gridy++;
		gbc.gridx=0;
		gbc.fill = GridBagConstraints.NONE;
		topPanel.add(new JLabel("FDR Alpha"),gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		topPanel.add(FDRAlphaSpinner,gbc);
		
			
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 2;
		topPanel.add(actionButton,gbc);
		pack();
		
		// The frame is centred on the caller's frame. If that frame is null, Swing centres it on
		// the screen.
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
		
		
	}

	/**
	 * creates a gui containing all the enrichment information for the selected datasets,
	 * unless the input is invalid 
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// On invalid input the selector stays open so the user can correct the values.
		if (!validateData()) {
			
			System.err.println("Invalid input, please try again");
			return;
		}
		
		ArrayList<String> selectedDatasets = new ArrayList<String>();
		for (JCheckBox jcb: checkboxes) {
			if (jcb.isSelected()) {
				selectedDatasets.add(jcb.getText());
			}
		}
		
		// Cluster ids from every selected dataset are pooled so that one table can show them all.
		ArrayList<Integer> clusterIds = new ArrayList<Integer>();
		for (String selectedDataset: selectedDatasets) {
			ArrayList<Cluster> clusterSet = dr.findClustering(selectedDataset);
			for (Cluster c:clusterSet) {
				clusterIds.add(c.getId());
			}
		}
		
		
		
		int minValue = this.getMinValue();
		int maxValue = this.getMaxValue();
		double pValue = this.getPValue();
		double FDRAlpha = this.getFDRAlpha();
		// Enrichment must run for every dataset before the panel is built, because the panel only
		// reads stored enrichments.
		for (String dataset:selectedDatasets) {
			dr.enrichClusters(dataset,minValue,maxValue,pValue,FDRAlpha);
		}
		
		this.setVisible(false);
		JFrame goFrame = new JFrame();
		JPanel goPanel;
		// The panel throws RuntimeException when no enrichments are found. In that case both
		// windows are disposed and nothing is shown.
		try{
			goPanel = new GOEnrichmentPanel(clusterIds,dr);
		} catch (RuntimeException e) {
			
			goFrame.dispose();
			this.dispose();
			return;
		}
		
		goFrame.add(goPanel);
		goFrame.pack();
		goFrame.setVisible(true);
		this.dispose();
	}
	
	private int getMinValue() {
		return ((SpinnerNumberModel)minGoClusterModel).getNumber().intValue();
	}
	
	private int getMaxValue() {
		return ((SpinnerNumberModel)maxGoClusterModel).getNumber().intValue();
	}
	
	private double getPValue() {
		return ((SpinnerNumberModel)pValueThresholdModel).getNumber().doubleValue();
	}
	
	private double getFDRAlpha() {
		return ((SpinnerNumberModel)FDRAlphaModel).getNumber().doubleValue();
	}
	
	/**returns true if the user input is valid
	 * 
	 * @return
	 * 		true if at least one dataset is selected and all the parameters are in range
	 */
	public boolean validateData() {
		boolean atLeastOneSet = false;
		boolean goodMinimum = false;
		boolean goodMaximum = false;
		boolean goodPValue = false;
		boolean goodFDRAlpha = false;
		if (checkboxes == null || checkboxes.size() == 0) {
			return false;
		}
		for (JCheckBox jcb: checkboxes) {
			atLeastOneSet = atLeastOneSet || jcb.isSelected();
		}
		
		int minValue = this.getMinValue();
		int maxValue = this.getMaxValue();
		double pValue = this.getPValue();
		double FDRAlpha = this.getFDRAlpha();
		
		goodMinimum = minValue > 0;
		goodMaximum = maxValue > 0 && maxValue > minValue;
		goodPValue = pValue > 0 && pValue < 1;
		goodFDRAlpha = FDRAlpha > 0 && FDRAlpha < 1;
		
		if (!atLeastOneSet || !goodMinimum || !goodMaximum || !goodPValue || !goodFDRAlpha) {
			return false;
		}
		
		return true;
	}
}
