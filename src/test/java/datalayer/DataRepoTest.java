/*
 * Runs DataRepo over the example repository built by ConfigurationLoaderTest.load. One test checks
 * that enriching clusters leaves each gene's GO codes as they were loaded. The other serializes
 * the repository into memory, reads it back, and compares search results, enrichments and the
 * cluster count.
 */
package datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

public class DataRepoTest {

	private static ArrayList<String> names(ArrayList<ListEntry> entries) {
		ArrayList<String> names = new ArrayList<String>();
		for (ListEntry entry : entries)
			names.add(entry.name);
		return names;
	}

	@Test
	public void enrichingLeavesTheGenesGoCodesAsLoaded() throws Exception {
		DataRepo dr = ConfigurationLoaderTest.load();
		HashMap<String, HashSet<String>> before = new HashMap<String, HashSet<String>>();
		// Every tab-separated field of the annotations file is tried as a gene. Each GO set found
		// is copied, so a later change to the repository's own set would show up as a difference.
		for (String line : Files.readAllLines(new File("example/annotations.txt").toPath()))
			for (String gene : line.split("\t"))
				if (dr.findGoForGene(gene) != null)
					before.put(gene, new HashSet<String>(dr.findGoForGene(gene)));
		assertFalse(before.isEmpty());
		// A smallest GO cluster size of 10 leaves the smaller codes out of this run.
		dr.enrichClusters("liver", 10, 200, 0.05, 0.05);
		for (String gene : before.keySet())
			assertEquals(gene, before.get(gene), dr.findGoForGene(gene));
	}

	@Test
	public void aLoadedRepositoryIsSavedAndReadBackWithItsSearchAndEnrichments() throws Exception {
		DataRepo dr = ConfigurationLoaderTest.load();
		dr.enrichClusters("liver", 5, 200, 0.05, 0.05);
		Integer c1 = dr.findCluster("liver", "C1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The repository is written to an in-memory byte array. Closing the stream flushes it
		// before the bytes are read back.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(dr);
		}
		DataRepo read;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			read = (DataRepo) in.readObject();
		}
		// The search names are compared as ordered lists, so the order of the results must survive
		// the round trip too.
		assertEquals(names(dr.search("p0")), names(read.search("p0")));
		assertEquals(dr.findEnrichments(c1).size(), read.findEnrichments(c1).size());
		assertEquals(4, read.findNumClusters("liver"));
	}
}
