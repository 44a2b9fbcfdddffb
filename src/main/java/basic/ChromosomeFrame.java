package basic;

import datalayer.DataLayerException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Draws one chromosome as a line scaled to the largest position known on it, with a tick for
 * every loaded marker (above the line) and gene (below it). The named item is highlighted, and the
 * given members and regulators that lie on the same chromosome are marked in two more colours.
 * The locations are read by ConfigurationLoader through readFile and index.
 */
public class ChromosomeFrame extends JFrame {

	/**
	 * Values of Location.kind. A MARKER ticks above the line and a GENE below it.
	 */
	public static final int MARKER = 0, GENE = 1;

	private static final int WIDTH = 900, HEIGHT = 260, MARGIN = 80, LINE_Y = 130, TICK = 12;
	private static final Color MARKER_COLOR = Color.BLUE, GENE_COLOR = Color.GREEN.darker(),
			NAMED_COLOR = Color.RED, MEMBER_COLOR = Color.ORANGE, REGULATOR_COLOR = Color.MAGENTA;

	/** One located item: a marker or a gene. */
	static class Location {
		String name;
		String chromosome;
		long position;
		int kind;

		Location(String name, String chromosome, long position, int kind) {
			this.name = name;
			this.chromosome = chromosome;
			this.position = position;
			this.kind = kind;
		}
	}

	/** Every item read so far, in file order. */
	private static ArrayList<Location> loaded = new ArrayList<Location>();
	/** Built by index(): items by name, and each chromosome's items ordered by position. */
	static HashMap<String, Location> byName = new HashMap<String, Location>();
	/**
	 * index() replaces both maps whole, so they reflect only what had been read by its last call.
	 */
	static HashMap<String, ArrayList<Location>> byChromosome = new HashMap<String, ArrayList<Location>>();

	/**
	 * Reads a location file: a line per item holding its name, chromosome and position,
	 * tab-separated. Lines with fewer fields are skipped.
	 * @param kind MARKER or GENE
	 */
	public static void readFile(String path, int kind) {
		// Fields after the third are ignored. A third field that is not a whole number throws
		// NumberFormatException, which is not caught here. Read failures come out as
		// DataLayerException.
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				String[] split = line.split("\t");
				if (split.length >= 3)
					loaded.add(new Location(split[0], split[1], Long.parseLong(split[2].trim()), kind));
			}
		} catch (IOException e) {
			throw new DataLayerException(e);
		}
	}

	/**
	 * Makes the items read so far findable by name and orders them by position within each
	 * chromosome.
	 */
	public static void index() {
		// Rebuilt from every item ever read, so calling it again after more readFile calls indexes
		// all of them. With a repeated name, the one read last is found by name, while both stay
		// listed on their chromosomes.
		byName = new HashMap<String, Location>();
		byChromosome = new HashMap<String, ArrayList<Location>>();
		for (Location location : loaded) {
			byName.put(location.name, location);
			ArrayList<Location> onChromosome = byChromosome.get(location.chromosome);
			if (onChromosome == null) {
				onChromosome = new ArrayList<Location>();
				byChromosome.put(location.chromosome, onChromosome);
			}
			onChromosome.add(location);
		}
		for (ArrayList<Location> onChromosome : byChromosome.values()) {
			Collections.sort(onChromosome, new Comparator<Location>() {
				public int compare(Location o1, Location o2) {
					return Long.compare(o1.position, o2.position);
				}
			});
		}
	}

	/**
	 * @return true if a location is known for the name.
	 */
	public static boolean isLocated(String name) {
		return byName.containsKey(name);
	}

	private Location named;
	private ArrayList<Location> onChromosome;
	/** The members and regulators on the named item's chromosome, in that order. */
	ArrayList<Location> members = new ArrayList<Location>();
	ArrayList<Location> regulators = new ArrayList<Location>();

	/**
	 * Opens a window for a name whose location is known (see isLocated).
	 */
	public ChromosomeFrame(String name, ArrayList<String> memberNames, ArrayList<String> regulatorNames) {
		// byName must hold the name. The title is built before anything else, so an unknown name
		// throws here.
		super(name + ": chromosome " + byName.get(name).chromosome);
		named = byName.get(name);
		// Never empty, because it holds the named item. index() sorted it, so its last entry has
		// the largest position.
		onChromosome = byChromosome.get(named.chromosome);
		for (String member : memberNames)
			if (byName.containsKey(member) && byName.get(member).chromosome.equals(named.chromosome))
				members.add(byName.get(member));
		for (String regulator : regulatorNames)
			if (byName.containsKey(regulator) && byName.get(regulator).chromosome.equals(named.chromosome))
				regulators.add(byName.get(regulator));

		JPanel drawing = new JPanel() {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintChromosome((Graphics2D) g);
			}
		};
		drawing.setBackground(Color.WHITE);
		drawing.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		add(drawing);
		pack();
		setVisible(true);
	}

	private void paintChromosome(Graphics2D g) {
		long largest = onChromosome.get(onChromosome.size() - 1).position;
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(3));
		g.drawLine(MARGIN, LINE_Y, WIDTH - MARGIN, LINE_Y);
		g.drawString("0", MARGIN - 15, LINE_Y + 5);
		g.drawString(Long.toString(largest), WIDTH - MARGIN + 5, LINE_Y + 5);
		g.setStroke(new BasicStroke(1));
		for (Location location : onChromosome)
			mark(g, location, location.kind == MARKER ? MARKER_COLOR : GENE_COLOR, largest, 1, -1);
		// Labels take turns over three rows so that neighbours stay readable.
		for (int i = 0; i < members.size(); i++)
			mark(g, members.get(i), MEMBER_COLOR, largest, 2, i % 3);
		// Regulators continue the label-row cycle where the members stopped.
		for (int i = 0; i < regulators.size(); i++)
			mark(g, regulators.get(i), REGULATOR_COLOR, largest, 2, (members.size() + i) % 3);
		// The named item is drawn last and three ticks long, so it stays on top.
		mark(g, named, NAMED_COLOR, largest, 3, 0);
	}

	/**
	 * Draws the item's tick, the given number of tick lengths long, above the line for a marker
	 * and below it for a gene, and its name in the given label row (none for -1).
	 */
	private void mark(Graphics2D g, Location location, Color color, long largest, int length, int labelRow) {
		// Scales the position to the 740 pixels between the margins: position 500 with a largest
		// of 1000 lands at 80 + 370 = 450. The cast makes the product a double, so it cannot
		// overflow a long. max(largest, 1) avoids dividing by zero when every position is 0.
		int x = MARGIN + (int) ((WIDTH - 2 * MARGIN) * (double) location.position / Math.max(largest, 1));
		int direction = location.kind == MARKER ? -1 : 1;
		g.setColor(color);
		// Integer halving centres odd widths: a width of 3 starts one pixel left of x.
		g.fillRect(x - length / 2, direction < 0 ? LINE_Y - length * TICK : LINE_Y, length, length * TICK);
		// drawString takes a baseline, so labels below the line drop a further 12 pixels to clear
		// the tick. Each label row sits 14 pixels further out.
		if (labelRow >= 0)
			g.drawString(location.name, x + 3, LINE_Y + direction * (length * TICK + 14 * labelRow) + (direction > 0 ? 12 : 0));
	}
}
