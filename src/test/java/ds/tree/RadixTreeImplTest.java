/*
 * Tests the radix tree both directly and through DataRepo's search. The tests cover prefix search
 * that ignores case, edges split at shared prefixes, the empty key, refusal of duplicate keys, the
 * cap on prefix results, and deleting one key without disturbing the keys that share its path.
 */
package ds.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import datalayer.DataRepo;
import datalayer.ListEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class RadixTreeImplTest {

	@Test
	public void dataRepoSearchFindsRegisteredNamesByPrefix() {
		DataRepo dr = new DataRepo();
		dr.registerItemForSearch("Abcb1", "2\tliver\tAbcb1", 1, DataRepo.PROBE);
		dr.registerItemForSearch("Abca1", "2\tliver\tAbca1", 2, DataRepo.PROBE);
		dr.registerItemForSearch("abca1", "2\tmuscle\tAbca1", 3, DataRepo.PROBE);
		dr.registerItemForSearch("Cd36", "1\tliver\tCd36", 4, DataRepo.CLUSTER);

		Set<Integer> found = new HashSet<Integer>();
		for (ListEntry entry : dr.search("ABC"))
			found.add(entry.UID);
		// "ABC" finds Abcb1, Abca1 and abca1, so the prefix match ignores case.
		assertEquals(Set.of(1, 2, 3), found);
		// "abca1" matches both Abca1 and abca1, which were registered with ids 2 and 3.
		assertEquals(2, dr.search("abca1").size());
		// An empty prefix returns every registered item, four here.
		assertEquals(4, dr.search("").size());
		assertTrue(dr.search("abd").isEmpty());
		// A prefix longer than any key returns nothing.
		assertTrue(dr.search("abca12").isEmpty());
	}

	@Test
	public void splitsEdgesAndKeepsEveryKey() {
		RadixTree<Integer> tree = new RadixTreeImpl<Integer>();
		// romane and romanus share "roman", so their edge splits there. rom sits on that path,
		// rubens branches off after "r", and "" is stored at the root.
		tree.insert("romane", 1);
		tree.insert("romanus", 2);
		tree.insert("rom", 3);
		tree.insert("rubens", 4);
		tree.insert("", 5);

		assertEquals(Integer.valueOf(1), tree.find("romane"));
		assertEquals(Integer.valueOf(3), tree.find("rom"));
		assertEquals(Integer.valueOf(5), tree.find(""));
		// "roman" and "r" exist only as split points, so they are not keys.
		assertNull("a split point is not a key", tree.find("roman"));
		assertFalse(tree.contains("r"));
		// "ro" reaches romane, romanus and rom but not rubens. "roma" drops rom.
		assertEquals(Set.of(1, 2, 3), new HashSet<Integer>(tree.searchPrefix("ro", 10)));
		assertEquals(Set.of(1, 2), new HashSet<Integer>(tree.searchPrefix("roma", 10)));
		assertEquals(5, tree.getSize());
	}

	/**
	 * "ab" is a prefix of "abc" and is accepted. Only the repeated "abc" throws.
	 */
	@Test(expected = DuplicateKeyException.class)
	public void refusesADuplicateKey() {
		RadixTree<Integer> tree = new RadixTreeImpl<Integer>();
		tree.insert("abc", 1);
		tree.insert("ab", 2);
		tree.insert("abc", 3);
	}

	@Test
	public void capsThePrefixSearch() {
		RadixTree<Integer> tree = new RadixTreeImpl<Integer>();
		for (int i = 0; i < 20; i++)
			tree.insert("p" + i, i);
		assertEquals(5, tree.searchPrefix("p", 5).size());
		// "p1" matches p1 and p10 to p19, 11 keys, well under the cap of 100.
		assertEquals(11, tree.searchPrefix("p1", 100).size());
	}

	@Test
	public void deleteRemovesOnlyThatKey() {
		RadixTree<Integer> tree = new RadixTreeImpl<Integer>();
		tree.insert("team", 1);
		tree.insert("tea", 2);
		tree.insert("ten", 3);
		// "te" is only a path inside the tree, so deleting it returns false.
		assertFalse(tree.delete("te"));
		assertTrue(tree.delete("tea"));
		assertFalse(tree.contains("tea"));
		assertTrue(tree.delete("ten"));
		assertEquals(Integer.valueOf(1), tree.find("team"));
		// After the deletes, only team remains under "t", and the size is 1.
		assertEquals(List.of(1), new ArrayList<Integer>(tree.searchPrefix("t", 10)));
		assertEquals(1, tree.getSize());
		// A deleted key can be inserted again with a new value.
		tree.insert("tea", 4);
		assertEquals(Integer.valueOf(4), tree.find("tea"));
	}
}
