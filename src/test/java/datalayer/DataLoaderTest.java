/*
 * Tests DataLoader on small tab-separated expression files. Each file has a header line of column
 * names, a type line, and then one row per probe. Every test loads its text as dataset liver of a
 * new repository and reads values back through the file map, the same way the views read them. The
 * tests cover blank lines, rows with no values, Windows line ends, and repeated reads not leaving
 * files open.
 */
package datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Stream;

import org.junit.Test;

public class DataLoaderTest {

	/** Loads the text as the expression file liver of a new repository. */
	private static DataRepo load(String text) throws Exception {
		File file = File.createTempFile("expression", ".txt");
		Files.writeString(file.toPath(), text);
		DataRepo dr = new DataRepo();
		new DataLoader(dr, file.getPath(), "liver", 2);
		return dr;
	}

	/** Reads the rows' values back from the file, as the views do. */
	private static HashMap<Integer, CachedData> values(DataRepo dr, String... rows) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (String row : rows)
			ids.add(dr.findDataId(row, "liver"));
		// The file map is found by liver's file id, and the values come back keyed by data id.
		return dr.findFileMap(dr.findFileIDL("liver")).getValuesForNodes(dr, ids);
	}

	@Test
	public void blankLinesAndRowsWithoutValuesAreSkipped() throws Exception {
		// Row C has no values, so it gets no id. Row B, which follows a blank line, still reads
		// back 3 and 4.
		DataRepo dr = load("probe\tE1\tE2\ntype\tM\tM\nA\t1\t2\n\nB\t3\t4\nC\n\n");
		assertNull(dr.findDataId("C", "liver"));
		HashMap<Integer, CachedData> values = values(dr, "A", "B");
		assertEquals(2.0, values.get(dr.findDataId("A", "liver")).getValue("E2"), 0);
		assertEquals(3.0, values.get(dr.findDataId("B", "liver")).getValue("E1"), 0);
	}

	@Test
	public void rowsOfAFileWithWindowsLineEndsAreReadBack() throws Exception {
		// Every line ends in CRLF, so B's last value must read as 4.0 and C's first as 5.0.
		DataRepo dr = load("probe\tE1\tE2\r\ntype\tM\tM\r\nA\t1\t2\r\nB\t3\t4\r\nC\t5\t6\r\n");
		HashMap<Integer, CachedData> values = values(dr, "B", "C");
		assertEquals(4.0, values.get(dr.findDataId("B", "liver")).getValue("E2"), 0);
		assertEquals(5.0, values.get(dr.findDataId("C", "liver")).getValue("E1"), 0);
	}

	private static long openFiles() throws Exception {
		// Counts the entries in /proc/self/fd, the process's open file descriptors on Linux.
		try (Stream<Path> files = Files.list(Paths.get("/proc/self/fd"))) {
			return files.count();
		}
	}

	@Test
	public void readingValuesBackLeavesNoFileOpen() throws Exception {
		DataRepo dr = load("probe\tE1\nM\nA\t1\nB\t2\n");
		long before = openFiles();
		for (int i = 0; i < 50; i++)
			values(dr, "A", "B");
		// There are 50 reads of two rows each, so leaking one descriptor per read would pass the
		// margin of 10.
		assertTrue(openFiles() - before < 10);
	}
}
