/*
 * Tests how ConfigurationLoader reads example.cfg and the files it names. It covers optional and
 * unknown sections, a phenotype regulator that names a missing cluster, and two clusters that
 * regulate each other. load copies the example folder into a new temporary folder, overwrites the
 * chosen files and loads the copy into a new DataRepo, which DataRepoTest also uses. regulators
 * turns a liver cluster's regulator terms into display names so they can be compared as sets.
 */
package datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import basic.LinearTerm;

import edu.uci.ics.jung.graph.Vertex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConfigurationLoaderTest {

	/**
	 * Loads a copy of the example into a new repository, with the named files (example.cfg among
	 * them) given in name, content pairs written over their copies. ChromosomeFrame keeps
	 * locations for the whole run, so the copy's location files are empty.
	 */
	public static DataRepo load(String... replaced) throws Exception {
		// Each call gets its own temporary folder, so overwriting files never touches the example
		// folder.
		Path folder = Files.createTempDirectory("example");
		for (File file : new File("example").listFiles())
			Files.copy(file.toPath(), folder.resolve(file.getName()));
		Files.writeString(folder.resolve("marker_locations.txt"), "");
		Files.writeString(folder.resolve("gene_locations.txt"), "");
		// Arguments come in pairs, with the file name at the even index and its content after it.
		// An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < replaced.length; i += 2)
			Files.writeString(folder.resolve(replaced[i]), replaced[i + 1]);
		DataRepo dr = new DataRepo();
		// The folder path is passed with a trailing separator.
		new ConfigurationLoader(dr, "example.cfg", folder + File.separator, null);
		return dr;
	}

	private static String exampleConfig() throws Exception {
		return Files.readString(new File("example/example.cfg").toPath());
	}

	/** The regulators' names of the liver cluster, for the experiment type. */
	private static Set<String> regulators(DataRepo dr, String cluster, String experimentType) {
		Set<String> names = new HashSet<String>();
		for (LinearTerm term : dr.findRegulators(dr.findCluster("liver", cluster), experimentType))
			names.add(dr.findDataDisplayName(term.getID()));
		return names;
	}

	@Test
	public void thePhenotypeRegulatorsAndAnnotationDescriptionsSectionsMayBeLeftOut() throws Exception {
		for (String section : new String[] { "phenotype_regulators:\nphenotype_regulators.txt\tphenotype regulators\n",
				"annotation descriptions:\ngo_descriptions.txt\n" }) {
			String config = exampleConfig();
			// Each section is first checked to be present, so the test fails, rather than passing
			// without removing anything, if example.cfg changes.
			assertTrue(config.contains(section));
			DataRepo dr = load("example.cfg", config.replace(section, ""));
			assertEquals(4, dr.findNumClusters("liver"));
			// C1's regulators under M stay the same with either section left out.
			assertEquals(Set.of("P25", "P26", "rs01"), regulators(dr, "C1", "M"));
		}
		DataRepo dr = load("example.cfg", exampleConfig().replace("annotation descriptions:\ngo_descriptions.txt\n", ""));
		// Without the descriptions section there is no GO description, but the gene's GO
		// annotation is still loaded.
		assertNull(dr.findGoDescription("GO:0006096"));
		assertNotNull(dr.findGoForGene("Gene01"));
	}

	@Test
	public void anUnknownSectionIsSkippedWithItsLines() throws Exception {
		// An unknown "colours:" section with one line is inserted just before the clusters
		// section.
		DataRepo dr = load("example.cfg", exampleConfig().replace("clusters:\n", "colours:\nred.txt\tred\nclusters:\n"));
		assertEquals(4, dr.findNumClusters("liver"));
		assertEquals(Set.of("P25", "P26", "rs01"), regulators(dr, "C1", "M"));
	}

	@Test
	public void aPhenotypeRegulatorNamingAnUnknownClusterIsSkipped() throws Exception {
		// The phenotype row names C9, which does not exist, and then C1 with its weight. Only the
		// C1 edge is made, so weight has in-degree 1.
		DataRepo dr = load("phenotype_regulators.txt", "phenotype\tregulators\nweight\tliver\tC9\t0.2\tliver\tC1\t0.6\n");
		Vertex weight = dr.findVertex(dr.findDataId("weight", "phenotype"));
		assertEquals(1, weight.inDegree());
		assertTrue(weight.isSuccessorOf(dr.findVertex(dr.findCluster("liver", "C1"))));
	}

	@Test
	public void twoClustersThatRegulateEachOtherAreJoinedBothWays() throws Exception {
		// P01 is a member of C1 and P07 of C2.
		DataRepo dr = load("cluster_regulators.txt", "cluster\tnetwork\tdataset\tmarker\tregulators\n"
				+ "C2\tM\tliver\tregulators\tP01\t0.3\tgenotypes\n"
				+ "C1\tM\tliver\tregulators\tP07\t0.2\tgenotypes\n");
		// Each cluster keeps its own regulator, so the two links do not overwrite each other.
		assertEquals(Set.of("P01"), regulators(dr, "C2", "M"));
		assertEquals(Set.of("P07"), regulators(dr, "C1", "M"));
	}
}
