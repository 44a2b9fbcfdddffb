/*
 * Holds the program's display and analysis settings as public static fields with defaults, and
 * saves or loads a chosen subset as a plain text file with one value per line. Each index constant
 * names a line position, and loadPreferences and savePreferences walk the same indexes 0 to
 * NUM_PREFS-1 through matching switches, so the two switches must stay in the same order. Colours
 * are written as tab-separated red, green and blue, fonts as tab-separated name, style and size,
 * and numbers and names as plain text. Fields without an index constant are only defaults and are
 * never written or read.
 */
package basic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Preferences {
	
	/**
	 * As a relative name, when given to loadPreferences or savePreferences it resolves against the
	 * process's working directory.
	 */
	public static final String PREFERENCES_FILE = "Preferences";
	
	/**
	 * Both loops stop at this count, so an index constant at or above it would never be saved or
	 * loaded; an index below it with no case becomes an empty line on save and is skipped on load.
	 */
	public static final int NUM_PREFS = 55; //To save to and load from a file
	
	/**
	 * Each value is the zero-based line of its setting in the file and the case label in both
	 * switches; two constants with the same value would not compile as case labels, and
	 * renumbering one changes which line of an existing file is read into it.
	 */
	public static final int POS_COLOR = 0;
	public static final int NEG_COLOR = 1;
	public static final int NEUTRAL_COLOR = 2;
	public static final int GEN_FULL_COLOR = 3;
	public static final int GEN_HALF_COLOR = 4;
	public static final int GEN_ZERO_COLOR = 5;
	public static final int ABSENT_COLOR = 6;
	public static final int POS_BAR_COLOR = 7;
	public static final int NEG_BAR_COLOR = 8;
	public static final int PHENO_POS_COLOR = 9;
	public static final int PHENO_NEG_COLOR = 10;
	public static final int PHENO_NEUTRAL_COLOR = 11;
	public static final int BIRD_PIXEL_WIDTH = 12;
	public static final int BIRD_PAD_VER = 13;
	public static final int BIRD_PIXEL_HEIGHT = 14;
	public static final int BIRD_PAD_HOR = 15;
	public static final int CLUSTER_PIXEL_WIDTH = 16;
	public static final int CLUSTER_PAD_VER = 17;
	public static final int CLUSTER_PIXEL_HEIGHT = 18;
	public static final int CLUSTER_PAD_HOR = 19;
	public static final int PHENOTYPE_PIXEL_WIDTH = 20;
	public static final int PHENOTYPE_PAD_VER = 21;
	public static final int PHENOTYPE_PIXEL_HEIGHT = 22;
	public static final int PHENOTYPE_PAD_HOR = 23;
	public static final int DIVIDER_SIZE = 24;
	public static final int MAX_EXPRESSION = 25;
	public static final int MIN_EXPRESSION = 26;
	public static final int MAX_WEIGHT = 27;
	public static final int MIN_WEIGHT = 28;
	public static final int BIRD_PANEL_START_HEIGHT = 29;
	public static final int BIRD_PANEL_START_WIDTH = 30;
	public static final int BIRD_CLUSTER_SEPARATION = 31;
	public static final int BIRD_UNSELECT_COLOR = 32;
	public static final int BIRD_SELECT_COLOR = 33;
	public static final int CLUSTER_START_HEIGHT = 34;
	public static final int CLUSTER_START_WIDTH = 35;
	public static final int CLUSTER_WINDOW_START_WIDTH = 36;
	public static final int BIG_BAR_LENGTH = 37;
	public static final int MIN_POS_LENGTH = 38;
	public static final int MIN_NEG_LENGTH = 39;
	public static final int TERM_VER_PAD = 40;
	public static final int TERM_HOR_PAD = 41;
	public static final int HEADER_FONT = 42;
	public static final int NEUTRAL_GRAPH_COLOR = 43;
	/**
	 * The graph colour names sit on their own lines, just before the matching colour line, and are
	 * read and written as raw text without parsing.
	 */
	public static final int POS_GRAPH_COLOR_NAME = 44;
	public static final int POS_GRAPH_COLOR = 45;
	public static final int NEG_GRAPH_COLOR_NAME = 46;
	public static final int NEG_GRAPH_COLOR = 47;
	public static final int WEIGHT_THRESHOLD = 48;
	public static final int PAGE_SIZE = 49;
	
	/**
	 * Reads the file line by line and gives line i to the field whose index is i, leaving any
	 * field whose line is absent at its current value. An IOException is printed and stops
	 * reading; a NumberFormatException from a bad number, or an exception from readColor or
	 * readFont, leaves this method after the finally closes the reader, with the earlier lines
	 * already applied.
	 */
	public static void loadPreferences(String file) {
		File prefsFile = new File(file);
		BufferedReader in = null;
		// With no file there is nothing to apply, so every field keeps its default or previously
		// loaded value.
		if (!prefsFile.exists()) {
			return;
		}
		try {
			try {
				in = new BufferedReader(new FileReader(file));
				
				String line = in.readLine();
				int i = 0;
				// A file shorter than NUM_PREFS lines ends the loop at the null from readLine;
				// lines past NUM_PREFS are never read.
				while (i < NUM_PREFS && line != null) {
					switch (i) {
						case POS_COLOR:
							posColor = readColor(line);
							break;
						case NEG_COLOR:
							negColor = readColor(line);
							break;
						case NEUTRAL_COLOR:
							neutralColor = readColor(line);
							break;
						case GEN_FULL_COLOR:
							genFullColor = readColor(line);
							break;
						case GEN_HALF_COLOR:
							genHalfColor = readColor(line);
							break;
						case GEN_ZERO_COLOR:
							genZeroColor = readColor(line);
							break;
						case ABSENT_COLOR:
							absentColor = readColor(line);
							break;
						case POS_BAR_COLOR:
							posBarColor = readColor(line);
							break;
						case NEG_BAR_COLOR:
							negBarColor = readColor(line);
							break;
						case PHENO_POS_COLOR:
							phenoPosColor = readColor(line);
							break;
						case PHENO_NEG_COLOR:
							phenoNegColor = readColor(line);
							break;
						case PHENO_NEUTRAL_COLOR:
							phenoNeutralColor = readColor(line);
							break;
						case BIRD_PIXEL_WIDTH:
							// Integer.parseInt accepts no surrounding spaces or decimals, so a
							// line such as "3.0" or " 3" throws here.
							birdPixelWidth = Integer.parseInt(line);
							break;
						case BIRD_PAD_VER:
							birdPadVer = Integer.parseInt(line);
							break;
						case BIRD_PIXEL_HEIGHT:
							birdPixelHeight = Integer.parseInt(line);
							break;
						case BIRD_PAD_HOR:
							birdPadHor = Integer.parseInt(line);
							break;
						case CLUSTER_PIXEL_WIDTH:
							clusterPixelWidth = Integer.parseInt(line);
							break;
						case CLUSTER_PAD_VER:
							clusterPadVer = Integer.parseInt(line);
							break;
						case CLUSTER_PIXEL_HEIGHT:
							clusterPixelHeight = Integer.parseInt(line);
							break;
						case CLUSTER_PAD_HOR:
							clusterPadHor = Integer.parseInt(line);
							break;
						case PHENOTYPE_PIXEL_WIDTH:
							phenotypePixelWidth = Integer.parseInt(line);
							break;
						case PHENOTYPE_PAD_VER:
							phenotypePadVer = Integer.parseInt(line);
							break;
						case PHENOTYPE_PIXEL_HEIGHT:
							phenotypePixelHeight = Integer.parseInt(line);
							break;
						case PHENOTYPE_PAD_HOR:
							phenotypePadHor = Integer.parseInt(line);
							break;
						case DIVIDER_SIZE:
							dividerSize = Integer.parseInt(line);
							break;
						case MAX_EXPRESSION:
							// Reads back what savePreferences wrote by string concatenation, e.g.
							// the default maxExpression of 1 is saved as "1.0" and parses back to
							// 1.0.
							maxExpression = Double.parseDouble(line);
							break;
						case MIN_EXPRESSION:
							minExpression = Double.parseDouble(line);
							break;
						case MAX_WEIGHT:
							maxWeight = Double.parseDouble(line);
							break;
						case MIN_WEIGHT:
							minWeight = Double.parseDouble(line);
							break;
						case BIRD_PANEL_START_HEIGHT:
							birdPanelStartHeight = Integer.parseInt(line);
							break;
						case BIRD_PANEL_START_WIDTH:
							birdPanelStartWidth = Integer.parseInt(line);
							break;
						case BIRD_CLUSTER_SEPARATION:
							birdClusterSeparation = Integer.parseInt(line);
							break;
						case BIRD_UNSELECT_COLOR:
							birdUnselectColor = readColor(line);
							break;
						case BIRD_SELECT_COLOR:
							birdSelectColor = readColor(line);
							break;
						case CLUSTER_START_HEIGHT:
							clusterStartHeight = Integer.parseInt(line);
							break;
						case CLUSTER_START_WIDTH:
							clusterStartWidth = Integer.parseInt(line);
							break;
						case CLUSTER_WINDOW_START_WIDTH:
							clusterWindowStartWidth = Integer.parseInt(line);
							break;
						case BIG_BAR_LENGTH:
							bigBarLength = Integer.parseInt(line);
							break;
						case MIN_POS_LENGTH:
							minPosLength = Integer.parseInt(line);
							break;
						case MIN_NEG_LENGTH:
							minNegLength = Integer.parseInt(line);
							break;
						case TERM_VER_PAD:
							termVerPad = Integer.parseInt(line);
							break;
						case TERM_HOR_PAD:
							termHorPad = Integer.parseInt(line);
							break;
						case HEADER_FONT:
							// The font line must hold at least three tab-separated parts; readFont
							// uses only the first three.
							headerFont = readFont(line);
							break;
						case NEUTRAL_GRAPH_COLOR:
							neutralGraphColor = readColor(line);
							break;
						case POS_GRAPH_COLOR_NAME:
							posGraphColorName = line;
							break;
						case POS_GRAPH_COLOR:
							posGraphColor = readColor(line);
							break;
						case NEG_GRAPH_COLOR_NAME:
							negGraphColorName = line;
							break;
						case NEG_GRAPH_COLOR:
							negGraphColor = readColor(line);
							break;
						case WEIGHT_THRESHOLD:
							weightThreshold = Double.parseDouble(line);
							break;
						case PAGE_SIZE:
							pageSize = Integer.parseInt(line);
						default:
							break;
					}
					// The line and the index advance together, so each line maps to exactly one
					// index even when that index has no case.
					line = in.readLine();
					i++;
				}
				
			} catch (IOException e) {
				// Printing and carrying on means a read error leaves a mix of loaded and earlier
				// values.
				e.printStackTrace();
			}
			
		} finally {
			// in stays null when the FileReader constructor fails, so the close is guarded.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Writes every indexed setting on its own line in index order, so loadPreferences can read the
	 * file back. An IOException is printed and ends writing, leaving a truncated file once the
	 * finally closes what was written.
	 */
	public static void savePreferences(String file) {
		BufferedWriter out = null;
		try {
			try {
				// FileWriter creates the file or truncates an existing one, so a failure partway
				// through loses the old contents.
				out = new BufferedWriter(new FileWriter(file));
				for (int i=0; i<NUM_PREFS; i++) {
					switch(i) {
						case POS_COLOR:
							out.write(colorToString(posColor));
							break;
						case NEG_COLOR:
							out.write(colorToString(negColor));
							break;
						case NEUTRAL_COLOR:
							out.write(colorToString(neutralColor));
							break;
						case GEN_FULL_COLOR:
							out.write(colorToString(genFullColor));
							break;
						case GEN_HALF_COLOR:
							out.write(colorToString(genHalfColor));
							break;
						case GEN_ZERO_COLOR:
							out.write(colorToString(genZeroColor));
							break;
						case ABSENT_COLOR:
							out.write(colorToString(absentColor));
							break;
						case POS_BAR_COLOR:
							out.write(colorToString(posBarColor));
							break;
						case NEG_BAR_COLOR:
							out.write(colorToString(negBarColor));
							break;
						case PHENO_POS_COLOR:
							out.write(colorToString(phenoPosColor));
							break;
						case PHENO_NEG_COLOR:
							out.write(colorToString(phenoNegColor));
							break;
						case PHENO_NEUTRAL_COLOR:
							out.write(colorToString(phenoNeutralColor));
							break;
						case BIRD_PIXEL_WIDTH:
							// Appending "" turns the int into its decimal text, e.g. 3 becomes
							// "3".
							out.write(birdPixelWidth+"");
							break;
						case BIRD_PAD_VER:
							out.write(birdPadVer+"");
							break;
						case BIRD_PIXEL_HEIGHT:
							out.write(birdPixelHeight+"");
							break;
						case BIRD_PAD_HOR:
							out.write(birdPadHor+"");
							break;
						case CLUSTER_PIXEL_WIDTH:
							out.write(clusterPixelWidth+"");
							break;
						case CLUSTER_PAD_VER:
							out.write(clusterPadVer+"");
							break;
						case CLUSTER_PIXEL_HEIGHT:
							out.write(clusterPixelHeight+"");
							break;
						case CLUSTER_PAD_HOR:
							out.write(clusterPadHor+"");
							break;
						case PHENOTYPE_PIXEL_WIDTH:
							out.write(phenotypePixelWidth+"");
							break;
						case PHENOTYPE_PAD_VER:
							out.write(phenotypePadVer+"");
							break;
						case PHENOTYPE_PIXEL_HEIGHT:
							out.write(phenotypePixelHeight+"");
							break;
						case PHENOTYPE_PAD_HOR:
							out.write(phenotypePadHor+"");
							break;
						case DIVIDER_SIZE:
							out.write(dividerSize+"");
							break;
						case MAX_EXPRESSION:
							out.write(maxExpression+"");
							break;
						case MIN_EXPRESSION:
							out.write(minExpression+"");
							break;
						case MAX_WEIGHT:
							out.write(maxWeight+"");
							break;
						case MIN_WEIGHT:
							out.write(minWeight+"");
							break;
						case BIRD_PANEL_START_HEIGHT:
							out.write(birdPanelStartHeight+"");
							break;
						case BIRD_PANEL_START_WIDTH:
							out.write(birdPanelStartWidth+"");
							break;
						case BIRD_CLUSTER_SEPARATION:
							out.write(birdClusterSeparation+"");
							break;
						case BIRD_UNSELECT_COLOR:
							out.write(colorToString(birdUnselectColor));
							break;
						case BIRD_SELECT_COLOR:
							out.write(colorToString(birdSelectColor));
							break;
						case CLUSTER_START_HEIGHT:
							out.write(clusterStartHeight+"");
							break;
						case CLUSTER_START_WIDTH:
							out.write(clusterStartWidth+"");
							break;
						case CLUSTER_WINDOW_START_WIDTH:
							out.write(clusterWindowStartWidth+"");
							break;
						case BIG_BAR_LENGTH:
							out.write(bigBarLength+"");
							break;
						case MIN_POS_LENGTH:
							out.write(minPosLength+"");
							break;
						case MIN_NEG_LENGTH:
							out.write(minNegLength+"");
							break;
						case TERM_VER_PAD:
							out.write(termVerPad+"");
							break;
						case TERM_HOR_PAD:
							out.write(termHorPad+"");
							break;
						case HEADER_FONT:
							out.write(fontToString(headerFont));
							break;
						case NEUTRAL_GRAPH_COLOR:
							out.write(colorToString(neutralGraphColor));
							break;
						case POS_GRAPH_COLOR_NAME:
							out.write(posGraphColorName);
							break;
						case POS_GRAPH_COLOR:
							out.write(colorToString(posGraphColor));
							break;
						case NEG_GRAPH_COLOR_NAME:
							out.write(negGraphColorName);
							break;
						case NEG_GRAPH_COLOR:
							out.write(colorToString(negGraphColor));
							break;
						case WEIGHT_THRESHOLD:
							out.write(weightThreshold+"");
							break;
						case PAGE_SIZE:
							out.write(pageSize+"");
							break;
						default:
							break;
					}
					// Every index ends with a line break, even one with no case, which keeps the
					// line count at NUM_PREFS and the positions aligned with loadPreferences.
					out.write("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// Closing the BufferedWriter flushes its buffer, so values reach the file here or
			// whenever the buffer fills.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Expects at least three tab-separated integers, as colorToString writes them; fewer parts
	 * throw ArrayIndexOutOfBoundsException, and a value outside 0 to 255 makes the Color
	 * constructor throw IllegalArgumentException.
	 */
	private static Color readColor(String line) {
		String[] rgb = line.split("\t");
		return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
	}
	
	/**
	 * Alpha is not written, so a translucent colour comes back opaque from readColor; Color.RED
	 * gives 255, 0 and 0 separated by tabs.
	 */
	private static String colorToString(Color color) {
		return color.getRed()+"\t"+color.getGreen()+"\t"+color.getBlue();
	}
	
	/**
	 * The middle part is the numeric style, passed straight to the Font constructor as
	 * fontToString writes it.
	 */
	private static Font readFont(String line) {
		String[] fontParams = line.split("\t");
		return new Font(fontParams[0], Integer.parseInt(fontParams[1]), Integer.parseInt(fontParams[2]));
	}
	
	/**
	 * For the default headerFont this gives Times, 1 and 20 separated by tabs, since Font.BOLD is
	 * 1.
	 */
	private static String fontToString(Font font) {
		// The font name is written unescaped. A name containing a tab would break readFont.
		// getName is the name the font was made with, which readFont gives back to the constructor.
		return font.getName()+"\t"+font.getStyle()+"\t"+font.getSize();
	}
	
	/**
	 * Initial values are the defaults until loadPreferences replaces them; the fields are public
	 * and mutable, so any code can change them between saves.
	 */
	public static Color posColor = Color.RED;
	public static Color negColor = Color.GREEN;
	public static Color neutralColor = Color.BLACK;
	
	public static Color genFullColor = Color.BLUE;
	public static Color genHalfColor = Color.GREEN;
	public static Color genZeroColor = Color.YELLOW;
	public static Color absentColor = Color.GRAY;
	public static Color posBarColor = Color.BLUE;
	public static Color negBarColor = Color.RED;
	public static Color phenoPosColor = Color.ORANGE;
	public static Color phenoNegColor = Color.CYAN;
	public static Color phenoNeutralColor = Color.WHITE;

	public static int birdPixelWidth = 3;
	public static int birdPadVer = 0;
	public static int birdPixelHeight = 3;
	public static int birdPadHor = 0;
	
	public static int clusterPixelWidth = 5;
	public static int clusterPadVer = 0;
	public static int clusterPixelHeight = 10;
	public static int clusterPadHor = 0;
	
	public static int phenotypePixelWidth = 15;
	public static int phenotypePadVer = 0;
	public static int phenotypePixelHeight = 15;
	public static int phenotypePadHor = 0;
	
	public static int dividerSize = 5;
	
	public static double maxExpression = 1;
	public static double minExpression = -1;
	
	public static double maxWeight = 0.3;
	public static double minWeight = -0.3;

	public static int birdPanelStartHeight = 900;
	public static int birdPanelStartWidth = 900;
	
	/**
	 * Has no index constant, so unlike its neighbours it is neither saved nor loaded.
	 */
	public static int birdBorderWidth = 1;
	public static int birdClusterSeparation = 10;
	public static Color birdUnselectColor = Color.YELLOW;
	public static Color birdSelectColor = Color.BLUE;
	
	public static int clusterStartHeight = 800;
	public static int clusterStartWidth = 1000;
	/**
	 * Evaluated once at class initialisation from the screen size; Toolkit.getScreenSize throws
	 * HeadlessException without a display, which would make class initialisation fail. It has no
	 * index, so it is never saved.
	 */
	public static int clusterWindowStartHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
	public static int clusterWindowStartWidth = 1000;
	
	/**
	 * Screen size less 50 pixels in each direction, e.g. 1870 by 1030 on a 1920 by 1080 screen;
	 * these are not saved either.
	 */
	public static int networkPanelStartHeight = Toolkit.getDefaultToolkit().getScreenSize().height-50;
	public static int networkPanelStartWidth = Toolkit.getDefaultToolkit().getScreenSize().width-50;
	
	public static int bigBarLength = 100;
	public static int minPosLength = 200;
	public static int minNegLength = 100;
	
	public static int termVerPad = 20;
	public static int termHorPad = 3;
	
	/**
	 * Saved and loaded through HEADER_FONT; sideFont below has no index and always starts from its
	 * default.
	 */
	public static Font headerFont = new Font("Times",Font.BOLD,20);
	
	public static Font sideFont = new Font("Times",Font.PLAIN,20);
	
	/**
	 * These file names have no index, so they are never written to the preferences file.
	 */
	public static String digestFile = "digest";
	public static String digestExpFile = "digestExpression";
	public static Color neutralGraphColor = Color.YELLOW;
	/**
	 * The name and the colour are saved as separate lines and nothing here ties them together, so
	 * changing one leaves the other as it was.
	 */
	public static String posGraphColorName = "Blue";
	public static Color posGraphColor = Color.BLUE;
	public static String negGraphColorName = "Red";
	public static Color negGraphColor = Color.RED;
	
	public static double weightThreshold = 0.05;
	/*Display show a page of so many options for highlighting.*/
	public static int pageSize = 50;
}
