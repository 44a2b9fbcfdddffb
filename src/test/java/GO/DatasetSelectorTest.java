/*
 * Checks that ticking the liver data set in DatasetSelector and running it stores enrichment
 * entries for every liver cluster. It also checks that those entries keep within the selector's
 * default p-value threshold and FDR alpha. The entries are read back through the DataRepo of the
 * shared example program.
 */
package GO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import basic.Example;

import datalayer.Cluster;
import datalayer.DataRepo;

import java.util.ArrayList;

import javax.swing.JCheckBox;

import org.junit.Test;

public class DatasetSelectorTest {

	@Test
	public void enrichingTheClusteredDataSetAtTheDefaultsFindsCorrectedEntries() {
		DataRepo dr = Example.dataRepo();
		DatasetSelector selector = new DatasetSelector(dr, null);
		// The example offers a single data set to enrich, and validateData refuses while none is
		// ticked.
		assertEquals(1, selector.checkboxes.size());
		JCheckBox liver = selector.checkboxes.get(0);
		assertEquals("liver", liver.getText());
		assertFalse(selector.validateData());
		liver.setSelected(true);
		// With liver ticked, a null event starts the run; the entries are then looked up by the
		// ids of all liver clusters.
		selector.actionPerformed(null);

		ArrayList<Integer> clusterIds = new ArrayList<Integer>();
		for (Cluster cluster : dr.findClustering("liver"))
			clusterIds.add(cluster.getId());
		ArrayList<EnrichmentEntry> entries = dr.retrieveEnrichments(clusterIds);
		assertEquals(2, entries.size());
		for (EnrichmentEntry entry : entries) {
			assertTrue(entry.getPValue() < selector.defaultPValueThreshold);
			// Each corrected p-value lies between its raw p-value and the default FDR alpha.
			assertTrue(entry.getCorrectedPValue() >= entry.getPValue() && entry.getCorrectedPValue() <= selector.defaultFDRAlpha);
		}
		EnrichmentEntry first = dr.findEnrichments(dr.findCluster("liver", "C1")).get(0);
		assertEquals("GO:0006096", first.getGoCode());
		assertEquals(6, first.getNumInCluster());
		assertEquals(12, first.getGoClusterSize());
	}
}
