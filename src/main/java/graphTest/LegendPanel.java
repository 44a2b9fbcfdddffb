/*
 * Declares a legend panel built from nested Swing components: GeneDisplay, ModuleDisplay,
 * PhenoDisplay and SNPDisplay all extend ShapeDisplay, while GradientBox extends JComponent
 * directly. Every constructor and method throws java.lang.Error when called. Error is not an
 * Exception, so catch (Exception) blocks do not stop it.
 */
package graphTest;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LegendPanel extends JPanel {
	/**
	 * The Error is thrown right after super(), so no LegendPanel instance is ever returned.
	 */
	public LegendPanel() {
		super();
		if (true) {
			throw new Error(
					"Unresolved compilation problem: \n\tThe import dataLayer cannot be resolved\n");
		}
	}

	/**
	 * Its super() call runs ShapeDisplay's constructor, which throws first, so the throw below is
	 * never reached. The same holds for the other ShapeDisplay subclasses.
	 */
	private class GeneDisplay extends ShapeDisplay {
		public Point offset;

		private GeneDisplay() {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public void paintComponent(Graphics g) {
			throw new Error("Unresolved compilation problem: \n");
		}

		public Dimension getSize() {
			throw new Error("Unresolved compilation problem: \n");
		}

	}

	private class GradientBox extends JComponent {
		/**
		 * An inner, non-static class may declare this static field only because it is a
		 * compile-time constant.
		 */
		public static final int BREAK_WIDTH = 3;

		private GradientBox() {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public void paintComponent(Graphics g) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	private class ModuleDisplay extends ShapeDisplay {
		private int numContains;
		private int sideWidth;

		/**
		 * The constructor is public, but the class is private, so only code inside LegendPanel can
		 * call it.
		 */
		public ModuleDisplay(int index) {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public void paintComponent(Graphics g) {
			throw new Error("Unresolved compilation problem: \n");
		}

		private int determineVertexSize(int numElements) {
			throw new Error("Unresolved compilation problem: \n");
		}

		private ArrayList<Point> layoutCluster(Point location) {
			throw new Error("Unresolved compilation problem: \n");
		}

		private Point determineVertexLocation(Point original, int size,
				boolean even, int index) {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * This overrides ShapeDisplay's getSize, which in turn overrides JComponent's.
		 */
		public Dimension getSize() {
			throw new Error("Unresolved compilation problem: \n");
		}

	}

	private class PhenoDisplay extends ShapeDisplay {
		private PhenoDisplay() {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public void paintComponent(Graphics g) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	private class SNPDisplay extends ShapeDisplay {
		private SNPDisplay() {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public void paintComponent(Graphics g) {
			throw new Error("Unresolved compilation problem: \n");
		}
	}

	/**
	 * Overrides JComponent's size and bounds queries: getSize, getBounds(Rectangle), getHeight,
	 * getWidth and getPreferredSize. Swing layout and painting code calls these, and each call
	 * throws.
	 */
	private class ShapeDisplay extends JComponent {
		public Point offset;

		/**
		 * Although private, this constructor can be called by the sibling nested subclasses,
		 * because private access covers the whole top-level class.
		 */
		private ShapeDisplay() {
			super();
			if (true) {
				throw new Error(
						"Unresolved compilation problem: \n"
								+ "\tThe import dataLayer cannot be resolved\n");
			}
		}

		public Dimension getSize() {
			throw new Error("Unresolved compilation problem: \n");
		}

		public Rectangle getBounds(Rectangle rv) {
			throw new Error("Unresolved compilation problem: \n");
		}

		public int getHeight() {
			throw new Error("Unresolved compilation problem: \n");
		}

		public int getWidth() {
			throw new Error("Unresolved compilation problem: \n");
		}

		public Dimension getPreferredSize() {
			throw new Error("Unresolved compilation problem: \n");
		}

	}

}
