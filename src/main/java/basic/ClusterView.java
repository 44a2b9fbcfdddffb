package basic;

import datalayer.CachedData;
import datalayer.DataLayerException;
import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JPanel;

import search.NavigationFrame;

/**
 * A cluster's heat map for one experiment type, top to bottom: a row per regulator beside the bars
 * of its weights, the value the regulators' weights predict, the members' mean value, and the
 * members. All rows share the members' experiment order, and the rows are named at the left.
 */
public class ClusterView extends JPanel implements JPGExportable {

	private static final int PAD = 10;

	private ArrayList<LinearTerm> terms;
	/** The regulators' rows, in the order of terms, then the two summary rows and the members. */
	ArrayList<GCluster> regulatorRows = new ArrayList<GCluster>();
	GCluster expectedRow;
	GCluster meanRow;
	GCluster members;
	/** The row names in the order PhenoLabelPanel shows them. */
	ArrayList<String> labels = new ArrayList<String>();
	private PhenoLabelPanel labelPanel;
	LinearGraphs graphs;
	private JPanel graphHolder = new JPanel(new BorderLayout());

	public ClusterView(DataRepo dr, FileMap model, int clusterId, String experimentType, NavigationFrame navigationFrame) {
		setLayout(null);
		ArrayList<String> experiments = model.getExperiments(experimentType);
		members = new GCluster(dr, model, GCluster.ClusterType.ClusterView, clusterId, experimentType);
		// Every row is put in this experiment order so that its columns line up with the members.
		ArrayList<String> order = members.getClusterValueOrder();
		members.orderCluster(order);
		GCluster.ClusterColor memberColor = model.isGenotype() ? GCluster.ClusterColor.Genotype
				: model.isPhenotype() ? GCluster.ClusterColor.Phenotype : GCluster.ClusterColor.Expression;

		terms = dr.findRegulators(clusterId, experimentType);
		if (terms == null)
			terms = new ArrayList<LinearTerm>();
		ArrayList<Integer> termIds = new ArrayList<Integer>();
		for (LinearTerm term : terms)
			termIds.add(term.getID());
		HashMap<Integer, CachedData> termData = ValuesCache.cache.getValues(termIds, DataRepo.PROBE, null, dr);

		ArrayList<String> files = new ArrayList<String>();
		// Sized to the members' order. addToExpected adds into it by index, so it ends up summing
		// over all regulators.
		Double[] expected = new Double[order.size()];
		Arrays.fill(expected, 0.0);
		for (LinearTerm term : terms) {
			Double[] values = new Double[experiments.size()];
			CachedData data = termData.get(term.getID());
			// A regulator with no cached data keeps an all-missing row, which adds nothing to the
			// expected values.
			for (int i = 0; data != null && i < values.length; i++) {
				try {
					values[i] = data.getValue(experiments.get(i));
				} catch (DataLayerException e) {
					// The regulator's file has no such experiment, so the value stays missing.
				}
			}
			FileMap termFile = dr.findFileMap(dr.findProbeFile(term.getID()));
			// Genotype takes precedence. Otherwise the colour follows the regulator's own file,
			// not the cluster's.
			GCluster.ClusterColor color = term.isGenotype() ? GCluster.ClusterColor.Genotype
					: termFile != null && termFile.isPhenotype() ? GCluster.ClusterColor.Phenotype
					: GCluster.ClusterColor.Expression;
			String name = dr.findDataDisplayName(term.getID());
			GCluster row = new GCluster(dr, values, name, term.getID(), experiments, GCluster.ClusterType.ClusterView, color);
			row.orderCluster(order);
			regulatorRows.add(row);
			labels.add(name);
			files.add(dr.findDataFileLabel(term.getID()));
			// Uses the row's values after orderCluster, so they match expected index for index.
			addToExpected(expected, row.getValues(), term.getWeight());
		}

		expectedRow = new GCluster(dr, expected, "Expected Value", -1, order, GCluster.ClusterType.ClusterView, memberColor);
		meanRow = new GCluster(dr, members.getAverages(), "Mean Actual Value", -1, order, GCluster.ClusterType.ClusterView, memberColor);
		labels.add("Expected Value");
		labels.add("Mean Actual Value");
		// labels and files stay parallel; the summary rows have no file.
		files.add("");
		files.add("");
		// Index of the first member among labels, after the regulators and the two summary rows.
		int memberIndex = labels.size();
		labels.addAll(members.getGenes());
		for (int i = 0; i < members.getGenes().size(); i++)
			files.add(model.getLabel());

		ArrayList<GCluster> rows = new ArrayList<GCluster>(regulatorRows);
		rows.add(expectedRow);
		rows.add(meanRow);
		rows.add(members);
		for (GCluster row : rows)
			add(row);
		labelPanel = new PhenoLabelPanel(rows, labels, files, memberIndex);
		labelPanel.addMouseListener(labelPanel);
		add(labelPanel);

		// The bars sit at the origin of their holder, as LinearGraphs measures clicks from its own
		// position.
		graphs = new LinearGraphs(terms, this, navigationFrame);
		graphs.setContainer(this);
		graphs.addMouseListener(graphs);
		graphs.addMouseMotionListener(graphs);
		graphHolder.add(graphs, BorderLayout.CENTER);
		add(graphHolder);
	}

	/**
	 * Adds weight x value to each experiment's expected value; a missing value adds nothing.
	 */
	private static void addToExpected(Double[] expected, Double[] values, double weight) {
		for (int i = 0; i < expected.length; i++)
			if (values[i] != null)
				expected[i] += weight * values[i];
	}

	/**
	 * Moves the expected values by the change of the term's weight times its values.
	 */
	public void modelChanged(LinearTerm term, double newWeight, double oldWeight) {
		// Works on a copy and hands it to setValues. Going from weight 0.5 to 0.8 adds 0.3 x
		// value, so a value of 2 raises the expected value by 0.6.
		Double[] expected = expectedRow.getValues().clone();
		// regulatorRows is in the order of terms, so the term's index finds its row.
		addToExpected(expected, regulatorRows.get(terms.indexOf(term)).getValues(), newWeight - oldWeight);
		expectedRow.setValues(expected);
		repaint();
	}

	public void doLayout() {
		layoutRows();
	}

	public Dimension getPreferredSize() {
		return layoutRows();
	}

	/**
	 * Places the rows right of their names, the regulators Preferences.clusterPixelHeight +
	 * termVerPad apart so that they line up with their bars, and returns the size taken.
	 */
	private Dimension layoutRows() {
		// The summary rows and the members follow at the same step. The returned height is set by
		// whichever of the rows and the bars reaches lower, plus PAD.
		int rowStep = Preferences.clusterPixelHeight + Preferences.termVerPad;
		int x = labelPanel.getWidth() + PAD;
		int y = PAD;
		for (GCluster row : regulatorRows) {
			row.setLocation(new Point(x, y));
			y += rowStep;
		}
		expectedRow.setLocation(new Point(x, y));
		meanRow.setLocation(new Point(x, y + rowStep));
		members.setLocation(new Point(x, y + 2 * rowStep));
		labelPanel.setBounds(0, 0, labelPanel.getWidth(), labelPanel.getHeight());
		int barsX = x + members.getWidth() + PAD;
		Dimension bars = graphs.getPreferredSize();
		graphHolder.setBounds(barsX, PAD, bars.width, bars.height);
		return new Dimension(barsX + bars.width + PAD,
				Math.max(y + 2 * rowStep + members.getHeight(), PAD + bars.height) + PAD);
	}

	public void exportAsJPG() {
		Utilities.exportAsJPG(this);
	}
}
