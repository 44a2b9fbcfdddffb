/*
 * Drives the Find and Preferences windows of a loaded example controller by setting text, calling
 * doClick and reading tables, with no real user input. search writes the term into each plain text
 * field, presses Go and reads the first results table. The tests check prefix matching that
 * ignores case, that a sorted table still lists a whole new result set, that regulator weights
 * sort as numbers, and that Apply parses, stores and saves preferences. The preferences test
 * restores the static Preferences values and deletes the saved file in finally, whatever the
 * outcome.
 */
package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import search.ClusterInfo;
import search.UpstreamPanel;

public class FindAndPreferencesTest {

	/**
	 * Walks depth first, adding a component before its children. Since JFormattedTextField extends
	 * JTextField, asking for JTextField also returns formatted fields, which search filters out
	 * itself.
	 */
	static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	/**
	 * Returns the first button at any depth whose text equals text exactly, or null if there is
	 * none.
	 */
	static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	/** Searches in the Find window and returns the label and name of each result. */
	private static List<String> search(Controller controller, String term) {
		// Formatted fields are left as they are, so only the plain search field receives the term.
		for (JTextField field : find(controller.navigationFrame, JTextField.class))
			if (!(field instanceof JFormattedTextField))
				field.setText(term);
		button(controller.navigationFrame, "Go").doClick();
		// The first JTable in depth-first order is taken as the results table.
		JTable table = find(controller.navigationFrame, JTable.class).get(0);
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++)
			rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1));
		return rows;
	}

	@Test
	public void findSearchesNamesByPrefixAndShowsTheSelectedItem() {
		Controller controller = Example.loaded();
		controller.addSearchBox();
		assertNotNull(controller.navigationFrame);
		// A second call must bring the same window forward instead of building another one, as the
		// assertSame checks.
		controller.addSearchBox();
		assertSame("the one Find window comes forward", controller.navigationFrame, controller.getNavigationFrame());

		List<String> probes = search(controller, "p0");
		// "p0" gives 9 results. Later "c1" finds "liver C1", so the prefix match ignores case.
		assertEquals(9, probes.size());
		assertTrue(probes.contains("liver P01"));
		assertTrue(search(controller, "C").contains("liver C3"));
		assertEquals(List.of("liver C1"), search(controller, "c1"));
		// After the searches, exactly one ClusterInfo panel is present, the one for the selected
		// item.
		assertEquals(1, find(controller.navigationFrame, ClusterInfo.class).size());
	}

	@Test
	public void aSortedResultsTableShowsTheNextSearchWhole() {
		Controller controller = Example.loaded();
		controller.addSearchBox();
		JTable table = find(controller.navigationFrame, JTable.class).get(0);
		try {
			assertEquals(9, search(controller, "p0").size());
			// The results are sorted by column 1 before the next search, and that search must
			// still show its whole result. finally clears the sort keys so the table is left
			// unsorted even if an assertion fails.
			table.getRowSorter().toggleSortOrder(1);
			assertEquals(List.of("liver C1"), search(controller, "c1"));
		} finally {
			table.getRowSorter().setSortKeys(null);
		}
	}

	@Test
	public void aClustersRegulatorsSortByWeightAsNumbers() {
		Controller controller = Example.loaded();
		controller.addSearchBox();
		search(controller, "c1");
		// The regulators table is the first JTable inside the first UpstreamPanel, filled once the
		// "c1" search selected C1.
		JTable regulators = find(find(controller.navigationFrame, UpstreamPanel.class).get(0), JTable.class).get(0);
		regulators.getRowSorter().toggleSortOrder(1);
		List<Double> weights = new ArrayList<Double>();
		for (int row = 0; row < regulators.getRowCount(); row++)
			weights.add((Double) regulators.getValueAt(row, 1));
		List<Double> sorted = new ArrayList<Double>(weights);
		Collections.sort(sorted);
		assertEquals(5, weights.size());
		assertEquals(sorted, weights);
	}

	/**
	 * Each preference row is a Box holding its JLabel first and its JTextField second. The casts
	 * throw if a Box is laid out differently, and the method returns null when no label matches.
	 */
	private static JTextField field(PreferencePanel panel, String label) {
		for (Box box : find(panel, Box.class))
			if (((JLabel) box.getComponent(0)).getText().equals(label))
				return (JTextField) box.getComponent(1);
		return null;
	}

	@Test
	public void applyStoresParsedFieldsAndSavesThemForTheNextStart() throws Exception {
		Controller controller = Example.loaded();
		// The original values are kept so finally can put them back.
		int birdWidth = Preferences.birdPixelWidth, clusterWidth = Preferences.clusterPixelWidth, pageSize = Preferences.pageSize;
		File saved = new File(Preferences.PREFERENCES_FILE);
		try {
			controller.addPreferencesView();
			PreferencePanel panel = (PreferencePanel) controller.preferencesFrame.getContentPane().getComponent(0);
			field(panel, "Pixel Width").setText("7");
			field(panel, "Clusters per Page").setText("2");
			// The sixth text field found is given text that is not a number. The assertion below
			// expects clusterPixelWidth to keep its old value.
			find(panel, JTextField.class).get(5).setText("wide");
			button(panel, "Apply").doClick();
			Example.drainQueue();
			Example.drainQueue();

			assertEquals(7, Preferences.birdPixelWidth);
			assertEquals(2, Preferences.pageSize);
			assertEquals("a field that does not parse is left as it was", clusterWidth, Preferences.clusterPixelWidth);
			assertEquals("the page size change rebuilt the overview", 2, controller.overview.pageClusters.size());
			assertTrue(saved.exists());

			// The in-memory values are reset before reloading, so reading 7 and 2 again can only
			// come from the saved file.
			Preferences.birdPixelWidth = birdWidth;
			Preferences.pageSize = pageSize;
			Preferences.loadPreferences(Preferences.PREFERENCES_FILE);
			assertEquals(7, Preferences.birdPixelWidth);
			assertEquals(2, Preferences.pageSize);

			// Cancel closes the window, and the controller then holds no preferences frame.
			button(panel, "Cancel").doClick();
			Example.drainQueue();
			assertNull(controller.preferencesFrame);
		} finally {
			Preferences.birdPixelWidth = birdWidth;
			Preferences.pageSize = pageSize;
			// The bird page is rebuilt after the old values are restored, so the overview returns
			// to the original page size.
			controller.refreshBirdPage();
			saved.delete();
		}
	}
}
