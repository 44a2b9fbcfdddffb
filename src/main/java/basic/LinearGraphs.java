package basic;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import search.NavigationFrame;

/**
 * JComponent used to graph weights vertically with each weight's columns positioned horizontally at an even
 * offset. All bars are equivalent height.
 * */
public class LinearGraphs extends JComponent implements MouseListener, MouseMotionListener{
	/** List of terms in the current view. In order to maintain the uniqueness of search results these should
	 * always remain the same. */
	private ArrayList<LinearTerm> terms = new ArrayList<LinearTerm>();
	/**The view that displays the graphs. Notified and repainted whenever a weight changes.*/
	private ClusterView view;
	/** The weights associated with each term, in the same order. */
	private double[] weights;
	/** The largest positive and negative weight of the terms.*/
	private double[] boundaries;
	/** Whether each term is currently shown, used to detect changes in the filter.*/
	private boolean[] isDisplayed;
	/** Holds the amount a weight should increase as the value of deviation increases*/
	private double scale;
	/** Holds the bar currently being dragged. Set to -1 if no bar is being dragged. */
	private int draggingWeight = -1;
	private Container container;
	private NavigationFrame navigationFrame;
	
	/**
	 * Instantiates a graph of the given terms.
	 * */
	public LinearGraphs(ArrayList<LinearTerm> terms, ClusterView view, NavigationFrame navigationFrame)
	{
		// The list is copied so the terms and their order stay fixed for this graph; weights,
		// isDisplayed and terms share indices.
		this.terms.addAll(terms);
		this.view = view;
		this.navigationFrame = navigationFrame;
		this.weights = new double[terms.size()];
		isDisplayed = new boolean[terms.size()];
		for(int i = 0; i < terms.size()  ; i++)
		{
			weights[i] = terms.get(i).getWeight();
			isDisplayed[i] = true;
		}
		setBoundaryValues();
		// Chosen so the largest visible magnitude draws at bigBarLength pixels, e.g. bounds 4 and
		// -2 with length 200 give scale 50. If every visible weight is zero, a weight of 1 does.
		double largest = Math.max(Math.abs(boundaries[0]), (Math.abs(boundaries[1])));
		scale = Preferences.bigBarLength / (largest == 0 ? 1 : largest);
	}
	
	/**
	 * Creates a new set of linear graphs with the same settings as the provided graphs.
	 * */
	public LinearGraphs(LinearGraphs other, ClusterView view)
	{
		terms.addAll(other.terms);
		this.view = view;
		weights = new double[other.weights.length];
		// Arrays are copied so dragging in the copy does not change this graph until
		// fireDifferences applies it; container is not copied.
		System.arraycopy(other.weights, 0, weights, 0, other.weights.length);
		boundaries = new double[other.boundaries.length];
		System.arraycopy(other.boundaries, 0, boundaries, 0, other.boundaries.length);
		isDisplayed = new boolean[other.isDisplayed.length];
		System.arraycopy(other.isDisplayed, 0, isDisplayed, 0, other.isDisplayed.length);
		scale = other.scale;
		draggingWeight = other.draggingWeight;
		navigationFrame = other.navigationFrame;
	}
	
	/**
	 * Updates the viewed model with any changes provided by the other linear graphs object.
	 * */
	public void fireDifferences(LinearGraphs other)
	{
		// Indices from other are applied to this graph's terms, so both must come from the same
		// term list.
		for(int i = 0; i < other.weights.length; i++)
		{
			double oldWeight = weights[i];
			weights[i] = other.weights[i];
			barChanged(oldWeight, weights[i], i);
		}
	}
	/**
	 * Provides the container so that this component can revalidate.
	 * */
	public void setContainer(Container container)
	{
		this.container = container;
	}
	
	/**
	 * Sets the large values and largest negative values of this graph.
	 * */
	private void setBoundaryValues()
	{
		boundaries = getBoundaryValues();
	}
	
	/**
	 * Returns the largest and smallest values of the weights being displayed.
	 * */
	private double[] getBoundaryValues()
	{
		// Both entries start at zero, so index 0 is never below 0 and index 1 never above 0, even
		// if every weight has one sign. Because the else-if checks only after the max test fails,
		// a weight is tested against the minimum only when it is not a new maximum.
		double[] realBound = new double[2];
		for( int i = 0; i < weights.length; i++)
			if(!navigationFrame.shouldFilter(weights[i]))
				if(weights[i]> realBound[0])
					realBound[0] = weights[i];
				else if (weights[i] < realBound[1])
					realBound[1] = weights[i];
		return realBound;
	}
	
	/**
	 * Sets the weights of the model to be the same as the incoming weights. Will send out notifications
	 * of change to the parent view.
	 * */
	public void reset()
	{
		for(int i = 0; i < terms.size(); i++)
		{	
			double oldWeight = weights[i];
			weights[i] = terms.get(i).getWeight();
			if(weights[i] != oldWeight)
				view.modelChanged(terms.get(i), weights[i], oldWeight);
		}
		setBoundaryValues();
		revalidate();
		if(container != null)
			container.validate();
		view.repaint();		
	}
	
	public Dimension getSize()
	{
		double[] realBound = getBoundaryValues();
		// Takes the wider of the live and stored bounds so the component does not shrink during a
		// drag before boundaries are refreshed.
		double posWidth = (Math.max(realBound[0], boundaries[0]) * scale);
		double negWidth = (Math.abs(Math.min(realBound[1], boundaries[1])) * scale);
		// Each side is at least its minimum length, so an all-positive graph still reserves room
		// left of the zero line.
		double width = (Math.max(posWidth, Preferences.minPosLength) +Math.max(negWidth, Preferences.minNegLength)) + Preferences.termHorPad; // Min bar widths plus horizontal pad
		// Height counts every term, filtered or not, so hidden terms still reserve rows.
		double height = terms.size() * (Preferences.clusterPixelHeight + Preferences.termVerPad); // Each term taking up bar length + vertical pad.
		return new Dimension((int) Math.ceil(width), (int) Math.ceil(height));
		
	}
	
	public Rectangle getBounds(Rectangle rv)
	{
		if (rv == null) {
		rv = new Rectangle();
		}
		Dimension size = getSize();
		rv.width = size.width;
		rv.height = size.height;
		rv.x = getX();
		rv.y = getY();
		return rv;
	}
	
	public int getHeight()
	{
		Dimension size = getSize();
		return size.height;
	}
	
	public int getWidth()
	{
		Dimension size = getSize();
		return size.width;
	}
	
	public Dimension getPreferredSize(){
		return getSize();
	}
	
	public boolean contains(Point p)
	{
		Rectangle bounds = getBounds(null);
		return bounds.contains(p);
	}
	
	public void checkChanges()
	{
		for(int i = 0; i < terms.size(); i++)
			if(navigationFrame.shouldFilter(weights[i]))
			{
				if(isDisplayed[i])
				{
					// The bar's current weight, which may have been edited, leaves the model.
					isDisplayed[i] = false;
					barChanged(weights[i], 0.0, i);
				}
			}
			else
			{
				if(!isDisplayed[i])
				{
					isDisplayed[i] = true;
					barChanged(0.0, weights[i], i);
				}
			}
	}
	
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The zero line sits right of the widest negative bar plus half the horizontal pad; e.g.
		// bound -2, scale 50, pad 10 gives x 105.
		double startX =  ((Math.abs(boundaries[1] * scale) +  (Preferences.termHorPad) / 2 )); 
		double height = terms.size() * (Preferences.clusterPixelHeight + Preferences.termVerPad); // Each term taking up bar length + vertical pad.
		g2.setColor(Color.BLACK);
		g2.draw(new Line2D.Double(startX, 0, startX, height)); // Draw the zero line
		int realIndex= 0;
		for (int i = 0; i < terms.size(); i++) {
			if(!navigationFrame.shouldFilter(weights[i]))
			{
				// Uses the index among visible terms, so hidden terms leave no gap;
				// findSelectedBar must count rows the same way.
				int currY = realIndex* (Preferences.clusterPixelHeight + Preferences.termVerPad); // Position of term
	
				if (weights[i] > 0) { // Positive bars
					g2.setColor(Preferences.posBarColor);
					g2.fill(new Rectangle2D.Double(startX, currY, weights[i] * scale,
							Preferences.clusterPixelHeight));
					g2.setColor(Color.BLACK);
					g2.drawString(weights[i] + "", (float) (startX + 1), (currY + Preferences.clusterPixelHeight)); // Draw bar's value
				} 
				else { // Negative bars
					g2.setColor(Preferences.negBarColor);
					g2.fill(new Rectangle2D.Double(startX + (weights[i] * scale), currY, // Start at the left most
																								// point of the bar
							Math.abs(weights[i] * scale), Preferences.clusterPixelHeight));
					g2.setColor(Color.BLACK);
					g2.drawString(weights[i] + "", (float) (startX + 1), (currY + Preferences.clusterPixelHeight)); // Draw the bar's value
				}
				realIndex++;
			}
		}
		// Running this during paint means filter changes are noticed on the next repaint, and it
		// may repaint the view again.
		checkChanges();
	}
	
	/**
	 * Gets the index of the bar at the y value of the mouse. If none are selected returns -1.
	 * */
	private int findSelectedBar(Point pt)
	{
		int realIndex = 0;
		for(int i = 0; i < terms.size(); i++)
			if(!navigationFrame.shouldFilter(weights[i]))
			{
				int currY = realIndex * (Preferences.clusterPixelHeight + Preferences.termVerPad); // The start y pixel for the current bar
				// Clicks in the vertical pad between bars hit nothing and give -1.
				if (pt.y - getY()>= currY && pt.y - getY() < (currY + Preferences.clusterPixelHeight)) 
					return i;
				realIndex++;
			}
		return -1;
	}
	
	/**
	 * Notifies the view, and model if there is a bar change.
	 * */
	private void barChanged( double oldWeight, double newWeight, int bar )
	{
		view.modelChanged(terms.get(bar), newWeight, oldWeight);
		setBoundaryValues();
		revalidate();
		if(container != null)
			container.validate();
		view.repaint();	
	}
	
	public void mousePressed(MouseEvent e)
	{
		int foundIndex = findSelectedBar(e.getPoint()); // Get the bar index value
		if (foundIndex >= 0) { // If a valid bar is selected
			double startX = (Math.abs(boundaries[1] * scale) + Preferences.termHorPad / 2); // The start x pixel
			draggingWeight = foundIndex;
			double oldWeight = weights[foundIndex];
			// The weight is set from the mouse x relative to the zero line, so clicking anywhere
			// on a row moves that bar's end there.
			weights[foundIndex] = (e.getX() - startX - getX()) / scale; // Reset the bar's weight
			barChanged(oldWeight, weights[foundIndex], foundIndex);
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		draggingWeight = -1;
	}
	
	public void mouseMoved(MouseEvent e){}
	
	public void mouseDragged(MouseEvent e)
	{
		if (draggingWeight != -1) { // If there is a bar selected
			double startX = (Math.abs(boundaries[1] * scale) + Preferences.termHorPad / 2); // The start x pixel
			double oldWeight = weights[draggingWeight];
			// Boundaries are not updated until after this line, so startX stays constant for the
			// whole calculation.
			weights[draggingWeight] = (e.getX() - startX - getX()) / scale; // Reset the bar's weight
			barChanged(oldWeight, weights[draggingWeight], draggingWeight);
		}
	}
	
	public void mouseExited(MouseEvent e)
	{
		draggingWeight = -1;
	}
	/**
	 * Gets the weight of the given term.
	 * */
	public double getWeight(int index)
	{
		// Returns the term's stored weight, not the edited value in weights, which reset()
		// restores from.
		return terms.get(index).getWeight();
	}
	
	/**
	 * Returns how many bars are to be displayed in the graph.
	 * */
	public int numTerms()
	{
		return terms.size();
	}
	
	public void mouseClicked(MouseEvent e) {
		final int foundIndex = findSelectedBar(e.getPoint()); // Get the bar index value
		if (foundIndex >= 0 && e.getClickCount() == 2) // If a valid bar is selected
		{
			// Only a double click opens the prompt; a single press has already moved the bar
			// through mousePressed.
			final String value = JOptionPane.showInputDialog(this, "Please enter a new weight.", weights[foundIndex]);
			if (value != null)
			{
				Executable changeTerm = new Executable() {
					public void execute(ProgressThread progress) {
						try {
							// Queued, then run on the event thread, which paints the weights; a
							// non-number leaves the weight unchanged and shows a message instead.
							SwingUtilities.invokeAndWait(() -> {
								try {
									double oldWeight = weights[foundIndex];
									weights[foundIndex] = Double.parseDouble(value); // Reset the bar's weight
									barChanged(oldWeight, weights[foundIndex], foundIndex);
								} catch (NumberFormatException e) {
									JOptionPane.showMessageDialog(LinearGraphs.this, "Input is not a number");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress.end();
						}
					}
				};
				ExecutionThread.queueExecutable(changeTerm, "Recalculating model values...", true);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {}
}
