/*
 * Draws a directed network in a Swing panel, with a vertex shape for each kind of vertex and
 * arrows coloured by edge weight. The constructor runs a force-directed layout (JUNG's FRLayout)
 * once. After each layout step, every vertex is clamped into a horizontal band for its type:
 * genotypes at the top, clusters and genes in the middle, phenotypes at the bottom. The resulting
 * positions are stored by each vertex's "ID" datum. paintComponent reads those positions under
 * dataLock, draws only edges whose experimental class has been enabled through showClass, and
 * draws a name label for the vertex that mouseMoved last found under the pointer. classLock guards
 * the set of enabled classes separately, so toggling a class does not contend with the graph data.
 */
package graphTest;

import basic.Preferences;
import basic.ProgressThread;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.visualization.Coordinates;
import edu.uci.ics.jung.visualization.FRLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GraphPanel extends JPanel implements MouseListener, MouseMotionListener {
	
	/**
	 * Orders vertices by their "Name" user datum in plain String order; a vertex with no name
	 * makes compareTo throw a NullPointerException.
	 */
	public class NameComparator implements Comparator<Vertex> {
		@Override
        public int compare(Vertex vertex1, Vertex vertex2) {
			String name0 = (String)vertex1.getUserDatum("Name");
			String name1 = (String)vertex2.getUserDatum("Name");
            return name0.compareTo(name1);
        }
    }
	
    /**
     * Base size in pixels for phenotype circles and genotype triangles, and the default radius
     * used to trim edge ends.
     */
    public static final int vertexDiameter = 12;
    public static final Dimension vertexSize = new Dimension(vertexDiameter,vertexDiameter);
    public static final double arrowWidth = 6;
    public static final double arrowLength = 10;
    /**
     * Diameter of a drawn gene dot; it is also the grid unit from which cluster squares are sized.
     */
    public static final int geneVertexDiameter = 6;
    
    public static final int genePadding = 2;
    /**
     * Vertical gap in pixels left between the genotype, cluster and phenotype bands.
     */
    public static final int buffer = 30;
    
    /**
     * These strings are matched against each vertex's "Type" datum; any other value gets no band
     * and is drawn as a triangle.
     */
    public static final String SNP = "Genotype";
    public static final String CLUSTER = "Cluster";
    public static final String PHENOTYPE = "Phenotype";
    public static final String GENE = "Gene Expression";
    public static final String UNKNOWN = "Unknown";
    
    private DirectedSparseGraph fullGraph;
    private DirectedSparseGraph toDraw;
    private Lock dataLock = new ReentrantLock();
    private Dimension size;
    private DataRepo dr;
    private DirectedSparseVertex centered = null;
    private DirectedSparseVertex mousedOver = null;
   
    public static final int depth = 2;
    /**
     * The points at which to draw each of the vertices (key is
     * the vertex ID, value is the coordinates)
     */
    private HashMap<Integer,Coordinates> locations;
    /**
     * Maps a member ID to its vertex, whose "Location" datum holds its own coordinates; edge
     * sources whose IDs are found here are drawn from that member instead of from the edge's
     * source vertex.
     */
    private HashMap<Integer,DirectedSparseVertex> clusterMembers = new HashMap<Integer,DirectedSparseVertex>();
    /**
     * Drawn in addition to the graph's own edges; both are merged into one set, so an edge in both
     * is drawn once.
     */
    private ArrayList<DirectedSparseEdge> extraEdges;
    
    private Lock classLock = new ReentrantLock();
    /**
     * An edge is drawn only if its "ExperimentalClass" datum is in this set; the set starts empty,
     * so no edges appear until showClass is called.
     */
    private HashSet<Integer> classesToShow = new HashSet<Integer>();
    

    public GraphPanel(DirectedSparseGraph toDraw, DataRepo dr, Dimension size,
    		ArrayList<DirectedSparseEdge> extraEdges, DirectedSparseVertex centered) {
    	// The layout is already finished by this point, so the centred vertex affects only its red
    	// fill, not its position.
    	this(toDraw, dr, size, extraEdges);
    	this.centered = centered;
    	
    }
    
    @SuppressWarnings("unchecked")
	public GraphPanel(DirectedSparseGraph toDraw, DataRepo dr, Dimension size,
    		ArrayList<DirectedSparseEdge> extraEdges) {
        // The lock is released before layoutGraph runs, and locations stays null until that layout
        // is done, so a paint in the meantime draws nothing.
        dataLock.lock();
        this.toDraw = toDraw;
        this.fullGraph = toDraw;
        this.extraEdges = extraEdges;
        dataLock.unlock();
        this.size = size;
        this.dr = dr;
        // Both lists are empty, so no vertex is pinned and every vertex is free to move.
        FRLayout storage = layoutGraph(toDraw, size, new ArrayList<DirectedSparseVertex>(), 
        		new ArrayList<Coordinates>());
        dataLock.lock();
        this.locations = new HashMap<Integer, Coordinates>();
        Set<DirectedSparseVertex> vertices = toDraw.getVertices();
        for (DirectedSparseVertex vertex : vertices) {
        	// Positions are keyed by the "ID" datum; if two vertices share an ID, the later one
        	// overwrites the earlier.
        	locations.put((Integer)vertex.getUserDatum("ID"), storage.getCoordinates(vertex));
        }
        dataLock.unlock();
    }
    
    @SuppressWarnings("unchecked")
	public FRLayout layoutGraph(DirectedSparseGraph graph,
    		Dimension size, ArrayList<DirectedSparseVertex> lockedVertices,
    		ArrayList<Coordinates> whereToLock) {
    	// Band heights are computed from the height minus 90 and then restored, leaving the
    	// caller's Dimension unchanged. For example, with a height of 890 the working height is
    	// 800. The genotype band then spans y 0–50, the cluster band y 80–780 and the phenotype
    	// band y 810–860.
    	size.height -= 90;
    	Rectangle SNParea = new Rectangle(0,0,size.width,size.height/16);
    	Rectangle clusterArea = new Rectangle(0, SNParea.height+buffer ,size.width,7*size.height/8);
    	Rectangle phenotypeArea = new Rectangle(0, clusterArea.y + clusterArea.height + buffer ,
    			size.width,size.height/16);
    	size.height +=90;
        FRLayout frLayout = new FRLayout(graph);
        double numEdges = graph.numEdges();
        int numIterations;
        // The iteration count rises and then falls with the number of edges, peaking at about 99
        // near 50 edges. For example, 100 edges give 10000/125.442 ≈ 79 iterations, while 1000
        // edges give about 9. The result is clamped to between 1 and 500.
        if (numEdges > 0)
        	numIterations = (int)(100*numEdges/(.01*Math.pow(numEdges,2) + .0016*numEdges + 25.282));
        else numIterations = 1;
        if (numIterations < 1) numIterations = 1;
        if (numIterations > 500) numIterations = 500;
        System.out.println("Number of Iterations: " + numIterations);
        System.out.println("Number of Nodes: " + graph.numVertices());
        System.out.println("Number of Edges: " + graph.numEdges());
        frLayout.setMaxIterations(numIterations);
        frLayout.setRepulsionMultiplier(2.0);
        frLayout.setAttractionMultiplier(.375);
        // The layout starts in the full, restored size; band clamping only applies from the first
        // step onward.
        frLayout.initialize(size);
        // lockedVertices and whereToLock are parallel lists: each vertex is moved to the
        // coordinates at the same index and then held there.
        for (int i = 0; i < lockedVertices.size(); i++) {
        	frLayout.forceMove(lockedVertices.get(i), whereToLock.get(i).x, whereToLock.get(i).y);
        	frLayout.lockVertex(lockedVertices.get(i));
        }
        // The progress display is ended in finally, so it closes even if the layout throws.
        ProgressThread progress = null;
        try {
        	progress = new ProgressThread(false);
        	progress.setMax(numIterations);
        	progress.setText("Laying out the network.");
        	progress.start();
        	int i = 0;
        	while (!frLayout.incrementsAreDone()) {
                frLayout.advancePositions();
                // After every layout step, each vertex is pulled back inside the band for its
                // type. This happens on every step rather than once at the end, so the remaining
                // steps work from the clamped positions. A vertex whose type is none of the four
                // has no band and is left where the layout puts it.
                Set<DirectedSparseVertex> vertices = graph.getVertices();
                for (DirectedSparseVertex vertex : vertices) {
                	// A copy is taken so the clamping edits do not reach the layout until
                	// forceMove is called.
                	Coordinates coords = new Coordinates(frLayout.getCoordinates(vertex));
                	Rectangle area = null;
                	if (isSNP(vertex))
                		area = SNParea;
                	else if (isCluster(vertex) || isGene(vertex))
                		area = clusterArea;
                	else if (isPhenotype(vertex))
                		area = phenotypeArea;
                	if (area == null)
                		continue;
                	// forceMove is called only for vertices that were actually outside their band.
                	boolean force = false;
                	if (coords.x < area.x) {
                		coords.x = area.x;
                		force = true;
                	} else if (coords.x > area.x + area.width) {
                		coords.x = area.x + area.width;
                		force = true;
                	}
                	if (coords.y < area.y) {
                		coords.y = area.y;
                		force = true;
                	} else if (coords.y > area.y + area.height) {
                		coords.y = area.y + area.height;
                		force = true;
                	}
                	if (force)
                		frLayout.forceMove(vertex, coords.x, coords.y);
                }
                if (i%10 == 0) System.out.println(i);
                i++;
                progress.setValue(i);
            }
        } finally {
        	if (progress != null)
        		progress.end();
        }
        return frLayout;
    }
    
    /**
     * Sizes a cluster square from its member count, with members spread over the four sides. For
     * example, 10 members give ceil(2.5) = 3 per side, which is odd, so the side is (3+1)·6 = 24
     * pixels. 8 members give 2 per side, which is even, so the side is (2+2)·6 = 24 pixels. With 0
     * members the side is 12 pixels.
     */
    private int determineVertexSize(int numElements) {
    	int sideSize = 0;
    	int maxPerQuadrant = (int) Math.ceil(numElements/4.0);
    	if (maxPerQuadrant % 2 == 0)
    		sideSize = (maxPerQuadrant + 2)*geneVertexDiameter;
    	else sideSize = (maxPerQuadrant + 1)*geneVertexDiameter;
    	return sideSize;
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // The whole paint holds dataLock, so the graph, positions and hovered vertex cannot change
        // partway through a frame.
        dataLock.lock();
        if (locations != null) {
        	if (!clusterMembers.isEmpty());
        	Set<DirectedSparseVertex> vertices = toDraw.getVertices();
	        // Copying into a new set keeps the added extra edges out of the graph's own edge set.
	        Set<DirectedSparseEdge> edges = new HashSet<DirectedSparseEdge>(toDraw.getEdges());
	        edges.addAll(extraEdges);
	        // Collects the drawn position of each vertex and cluster member, so edges can look up
	        // their endpoints below.
	        HashMap<Vertex,Coordinates> vertexMap = new HashMap<Vertex,Coordinates>();
	        for (DirectedSparseVertex vertex : vertices) {
	            Coordinates c = new Coordinates(locations.get(vertex.getUserDatum("ID")));
	            vertexMap.put(vertex, c);
	            Shape point;
	            // Clusters are drawn as squares sized by their membership, genes as small filled
	            // dots, phenotypes as circles, and anything else as an upward triangle.
	            if (isCluster(vertex)) {
	            	int sideWidth = determineVertexSize(((HashSet<?>)vertex.getUserDatum("Regulating Members")).size());
	            	point = new Rectangle2D.Float(c.x - sideWidth/2, c.y - sideWidth/2, sideWidth, sideWidth);
	            }
	            else if (isGene(vertex)) {
	            	point = new Ellipse2D.Float(c.x-geneVertexDiameter/2, c.y-geneVertexDiameter/2, geneVertexDiameter,geneVertexDiameter);
	            } else if (isPhenotype(vertex))
	            	point = new Ellipse2D.Float(c.x-vertexSize.width/2, c.y-vertexSize.height/2, vertexSize.width, vertexSize.height);
	            else {
	            	GeneralPath triPoint = new GeneralPath();
	            	triPoint.moveTo(c.x, c.y-vertexSize.height/2);
	            	triPoint.lineTo(c.x-vertexSize.width/2,c.y+vertexSize.height/2);
	            	triPoint.lineTo(c.x+vertexSize.width/2,c.y+vertexSize.height/2);
	            	triPoint.closePath();
	            	point = triPoint;
	            }
	            // The centred vertex is filled red whatever its type, and the previous colour is
	            // restored afterwards.
	            if (vertex == centered) {
	            	Color currColor = g2d.getColor();
	            	g2d.setColor(Color.RED);
	            	g2d.fill(point);
	            	g2d.setColor(currColor);
	            } else {
	            	if (isGene(vertex))
	            		g2d.fill(point);
	            	else g2d.draw(point);
	            }
	        }
	        for (DirectedSparseVertex member : clusterMembers.values()) {
	        	Coordinates c = (Coordinates)member.getUserDatum("Location");
	        	// Member dots are 4 pixels wide, with their top-left corner at the stored
	        	// location.
	        	Ellipse2D.Float point = new Ellipse2D.Float(c.x, c.y, 4, 4);
	        	g2d.fill(point);
	        	vertexMap.put(member,c);
	        }
	        // This is the only place both locks are held, and dataLock is always taken first.
	        classLock.lock();
			for (DirectedSparseEdge edge : edges) {
				if (classesToShow.contains(edge.getUserDatum("ExperimentalClass"))) {
					DirectedSparseVertex sourceVertex = (DirectedSparseVertex)edge.getSource();
					// Sources maps a source ID to its weight. A line is drawn from each source
					// found in clusterMembers. IDs not found there yield null, which is removed;
					// if nothing remains, the edge's own source vertex is used.
					HashMap<Integer,Double> sources = (HashMap<Integer,Double>)edge.getUserDatum("Sources");
					Set<DirectedSparseVertex> sourceVertices = new HashSet<DirectedSparseVertex>();
					for (Integer currSource : sources.keySet()) 
						sourceVertices.add(clusterMembers.get(currSource));
					sourceVertices.remove(null);
					if (sourceVertices.isEmpty())
						sourceVertices.add(sourceVertex);
					DirectedSparseVertex secondVertex = (DirectedSparseVertex)edge.getDest();
					for (DirectedSparseVertex firstVertex : sourceVertices) {
						Coordinates first = vertexMap.get(firstVertex);
						Coordinates second = vertexMap.get(secondVertex);
						// Each endpoint's radius depends on its type, so the line stops at the
						// edge of the drawn shape rather than its centre.
						int firstDiameter = vertexDiameter;
						if (isCluster(firstVertex)) {
			            	firstDiameter =determineVertexSize(((HashSet<?>)firstVertex.
			            			getUserDatum("Regulating Members")).size());
			            }
			            else if (isGene(firstVertex))
			            	firstDiameter = geneVertexDiameter;
						int secondDiameter = vertexDiameter;
						if (isCluster(secondVertex)) {
			            	secondDiameter =determineVertexSize(((HashSet<?>)secondVertex.
			            			getUserDatum("Regulating Members")).size());
			            }
			            else if (isGene(secondVertex))
			            	secondDiameter = geneVertexDiameter;
						Coordinates arrowOne;
						Coordinates arrowTwo;
						// For a non-vertical line, each end is pulled in by half its vertex size,
						// toward the other end. For example, from (0,0) to (30,40) the slope is
						// 4/3, and trimming by 6 moves the start to (3.6,4.8).
						if (first.x != second.x) {
							double slope = (first.y - second.y)/(first.x - second.x);
							first = travelDownLineDirection(first, second, slope, firstDiameter/2);
							second = travelDownLineDirection(second, first, slope, secondDiameter/2);
							// The arrowhead's base centre lies arrowLength back from the tip,
							// toward the source.
							Coordinates centerPoint = travelDownLineDirection(second, first, slope, arrowLength);
							if (first.y != second.y) {
								// The perpendicular slope −1/m places the two base corners
								// arrowWidth/2 on either side of the line.
								slope = -1*Math.pow(slope, -1);
								MyPair<Coordinates,Coordinates> arrowPoints = travelDownLine(centerPoint, slope, arrowWidth/2);
								arrowOne = arrowPoints.fst;
								arrowTwo = arrowPoints.snd;
							} else {
								// A horizontal line has no finite perpendicular slope, so the base
								// corners are set directly above and below the centre point.
								arrowOne = new Coordinates(centerPoint.x, centerPoint.y + arrowWidth/2);
								arrowTwo = new Coordinates(centerPoint.x, centerPoint.y - arrowWidth/2);
							}
						} else {
							// For a vertical line, the ends are shifted only in y, by the sign of
							// the direction; if both points coincide, the sign is 0 and nothing
							// moves.
							first = new Coordinates(first);
							first.y += Math.signum(second.y - first.y)*firstDiameter/2.0f;
							second = new Coordinates(second);
							double direction = Math.signum(first.y - second.y); 
							second.y += direction*secondDiameter/2.0f;
							arrowOne = new Coordinates(second.x + arrowWidth/2, second.y + direction*arrowLength);
							arrowTwo = new Coordinates(second.x - arrowWidth/2, second.y + direction*arrowLength);
						}
						Color currColor = g2d.getColor();
						Integer id = (Integer)firstVertex.getUserDatum("ID");
						HashMap<Integer, Double> sourceMap = (HashMap<Integer,Double>)edge.getUserDatum("Sources");
						// The colour comes from the weight stored under the start vertex's ID, so
						// a fallback source must itself be a key in Sources.
						Double weight = sourceMap.get(id);
						g2d.setColor(determineColor(weight));
						g2d.draw(new Line2D.Float(first.x, first.y, second.x, second.y));
						GeneralPath triangle = new GeneralPath();
						triangle.moveTo(second.x, second.y);
						triangle.lineTo(arrowOne.x, arrowOne.y);
						triangle.lineTo(arrowTwo.x, arrowTwo.y);
						triangle.closePath();
						g2d.fill(triangle);
						g2d.setColor(currColor);
					}
				}
			}
			classLock.unlock();
	        // The label is placed above and to the right of the hovered vertex. Cluster members
	        // have no entry in locations, so their "Location" datum is used instead. The JLabel is
	        // used only to measure the text.
	        if (mousedOver != null) {	        	
	            String name = (String)mousedOver.getUserDatum("Name");
	            JLabel nameLabel = new JLabel(name);
	            g2d.setFont(new Font("Times",Font.ITALIC,12));
	            nameLabel.setFont(new Font("Times",Font.ITALIC,12));
	            Rectangle2D dimensions = nameLabel.getFontMetrics(nameLabel.getFont()).getStringBounds(name, g);
	            Coordinates coords = locations.get(mousedOver.getUserDatum("ID"));
	            if (coords == null)
	            	coords = (Coordinates)mousedOver.getUserDatum("Location");
	            coords = new Coordinates(coords);
	            Color currColor = g2d.getColor();
	            g2d.setColor(Color.YELLOW);
	            g2d.fill(new Rectangle2D.Double(coords.x + vertexDiameter/2,coords.y - vertexDiameter/2 - dimensions.getHeight()-6,dimensions.getWidth()+6,dimensions.getHeight()+6));
	            g2d.setColor(currColor);
	            g2d.drawString(name, coords.x + vertexDiameter/2+3, coords.y-vertexDiameter/2-3);
	        }
        }
        dataLock.unlock();
    }
    
    /**
     * Weights below the threshold in magnitude become 0 and take the negative branch with alpha 0,
     * making them invisible. Otherwise the alpha scales linearly: with maxWeight 2, a weight of 1
     * or −1 gives alpha 127. Beyond ±maxWeight, the preference colour is returned as it is.
     */
    private Color determineColor(Double value) {
	    if (Math.abs(value) < Preferences.weightThreshold)
	    	value = 0.0;
    	Color valColor;
    	double valWeight;
    	if (value > 0) {
	    	valColor = Preferences.posGraphColor;
	        if (value > Preferences.maxWeight)
	        	return valColor;
	        valWeight = 255.0*value/Preferences.maxWeight;
	    } else {
	    	valColor = Preferences.negGraphColor;
	        if (value < -1.0*Preferences.maxWeight)
	        	return valColor;
	        valWeight = -255.0*value/Preferences.maxWeight;
	    }
	    return new Color(valColor.getRed(),valColor.getGreen(),valColor.getBlue(),(int)valWeight);
    }
    
    /**
     * Picks whichever of the two candidate points lies on the same side of point as direction in
     * x. This needs the two x values to differ, which is the only case in which paintComponent
     * calls it.
     */
    private Coordinates travelDownLineDirection(Coordinates point, Coordinates direction,
    		double slope, double distance) {
    	MyPair<Coordinates,Coordinates> possibilities = travelDownLine(point,slope,distance);
    	return Math.signum(point.x -possibilities.fst.x) == Math.signum(point.x-direction.x)?
    			possibilities.fst : possibilities.snd;
    }
    
    /**
     * Returns the two points at the given distance along the line, using the unit vector
     * (1,m)/√(m²+1). For example, a slope of 4/3 and a distance of 6 give offsets of ±(3.6, 4.8).
     */
    private MyPair<Coordinates,Coordinates> travelDownLine(Coordinates point, double slope,
    		double distance) {
    	Coordinates first,second;
    	if (slope == 0) {
    		first = new Coordinates(point.x + distance, point.y);
    		second = new Coordinates(point.x - distance , point.y);
    		return new MyPair<Coordinates,Coordinates>(first,second);
    	}
    	double denominator = Math.sqrt(Math.pow(slope,2) + 1);
    	first = new Coordinates(point.x + distance/denominator, point.y + distance*slope/denominator);
    	second = new Coordinates(point.x - distance/denominator, point.y - distance*slope/denominator);
    	return new MyPair<Coordinates,Coordinates>(first,second);
    }
    
    private Coordinates determineVertexLocation(Coordinates original, int size, boolean even, int i) {
    	int side = i%4;
    	int number = i/4;
    	Coordinates start = new Coordinates(original);
    	switch (side) {
    	//top
    	case 0:
    		if (even)
    			start.x -= (size-2)*geneVertexDiameter/2;
    		else start.x -= size*geneVertexDiameter/2;
    		start.x += number*geneVertexDiameter;
    		start.y -= size*geneVertexDiameter/2;
    		break;
    	//right
    	case 1:
    		if (even)
    			start.y -= (size-2)*geneVertexDiameter/2;
    		else start.y -= size*geneVertexDiameter/2;
    		start.y+=number*geneVertexDiameter;
    		start.x += (size-2)*geneVertexDiameter/2;
    		break;
    	//bottom
    	case 2:
    		if (even)
    			start.x += (size-4)*geneVertexDiameter/2;
    		else start.x += (size-2)*geneVertexDiameter/2;
    		start.x -= number*geneVertexDiameter;
    		start.y += (size-2)*geneVertexDiameter/2;
    		break;
    	//left
    	case 3:
    		if (even)
    			start.y += (size-4)*geneVertexDiameter/2;
    		else start.y += (size-2)*geneVertexDiameter/2;
    		start.y -= number*geneVertexDiameter;
    		start.x -= size*geneVertexDiameter/2;
    		break;
    		
    	}
    	return start;
    }
    
    /**
     * Only the set changes here; no repaint is requested, so the change shows on the next paint.
     */
    public void showClass(int expClass) {
    	classLock.lock();
    	classesToShow.add(expClass);
    	classLock.unlock();
    }
    
    public void hideClass(int expClass) {
    	classLock.lock();
    	classesToShow.remove(expClass);
    	classLock.unlock();
    }
    
    /**
     * Returns the Dimension given to the constructor, so getBounds, getWidth, getHeight and
     * getPreferredSize all report that size rather than the size managed by Swing.
     */
    @Override
    public Dimension getSize() {
        return size;
    }
    
    @Override
    public Rectangle getBounds(Rectangle rv) {
        // A null rectangle is replaced by a new one, as Component.getBounds(Rectangle) allows.
        if (rv == null)
            rv = new Rectangle();
        Dimension size = getSize();
        rv.x = getX();
        rv.y = getY();
        rv.width = size.width;
        rv.height = size.height;
        return rv;
    }
    
    @Override
    public int getHeight() {
    	Dimension size = getSize();
        return (int) size.getHeight();
    }
    
    @Override
    public int getWidth() {
    	Dimension size = getSize();
        return (int) size.getWidth();
    }
    
    @Override
    public Dimension getPreferredSize() {
        return getSize();
    }
    
    /**
     * The type checks compare the "Type" datum exactly; a vertex with no type throws a
     * NullPointerException.
     */
    private boolean isSNP(DirectedSparseVertex vertex) {
    	return ((String)vertex.getUserDatum("Type")).equals(SNP);
    }
    
    private boolean isCluster(DirectedSparseVertex vertex) {
    	return ((String)vertex.getUserDatum("Type")).equals(CLUSTER);
    }
    
    private boolean isGene(DirectedSparseVertex vertex) {
    	return ((String)vertex.getUserDatum("Type")).equals(GENE);
    }
    
    private boolean isPhenotype(DirectedSparseVertex vertex) {
    	return ((String)vertex.getUserDatum("Type")).equals(PHENOTYPE);
    }
    
    @SuppressWarnings("unchecked")
	private void recenter(DirectedSparseVertex newVersion, ProgressThread progress) {
    	throw new Error("Unresolved compilation problems: \n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "\tEdge cannot be resolved to a type\n"
    			+ "\tEdge cannot be resolved to a type\n"
    			+ "\tMetaDBI cannot be resolved\n"
    			+ "\tdataLayer cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tMetaDBI cannot be resolved\n"
    			+ "\tdataLayer cannot be resolved to a type\n"
    			+ "\tdataLayer cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tnewVersion cannot be resolved\n"
    			+ "");
    }

    /**
     * When includeClusterGenes is set, cluster members are tested first and the first hit wins;
     * otherwise, or if none matches, graph vertices are tested at their laid-out positions.
     */
    @SuppressWarnings("unchecked")
	private DirectedSparseVertex vertexAtPoint(Point pt, boolean includeClusterGenes) {
    	dataLock.lock();
    	DirectedSparseVertex returnVertex = null;
    	if (includeClusterGenes) {
    		Collection<DirectedSparseVertex> clusterGenes = clusterMembers.values();
    		for (DirectedSparseVertex vertex : clusterGenes) {
    			if (vertexContainsPoint(pt, new Coordinates(
    					(Coordinates)vertex.getUserDatum("Location")), vertex)) {
    				returnVertex = vertex;
    				break;
    			}
    		}
    	}
    	Set<DirectedSparseVertex> vertices = toDraw.getVertices();
        // Returns early, releasing the lock, when the layout is not ready yet or a cluster member
        // has already matched.
        if (locations == null || returnVertex != null) {
        	dataLock.unlock();
        	return returnVertex;
        }
        for (DirectedSparseVertex vertex : vertices) {
        	if (vertexContainsPoint(pt, new Coordinates(
        			locations.get(vertex.getUserDatum("ID"))), vertex)) {
        		returnVertex = vertex;
        		break;
        	}
        }
        dataLock.unlock();
        return returnVertex;
    }
    
    /**
     * The hit area is a circle with a 1-pixel margin. Genes get 3+3+2 = 8 pixels across, while
     * every other type, clusters included, gets 12+2 = 14 pixels.
     */
    private boolean vertexContainsPoint(Point pt, Coordinates coords, DirectedSparseVertex vertex) {
    	Ellipse2D.Float node;
    	if (isGene(vertex))
    		node = new Ellipse2D.Float(coords.x - vertexSize.width/4 - 1,
			        coords.y - vertexSize.height/4 -1,
			        vertexSize.width/2+2, vertexSize.height/2 +2);
    	else node = new Ellipse2D.Float(coords.x - vertexSize.width/2 - 1,
    							coords.y - vertexSize.height/2 -1,
    							vertexSize.width+2, vertexSize.height+2);
    	if (node.contains(pt))
    		return true;
    	return false;
    }
    
	@SuppressWarnings("unchecked")
	@Override
    public void mouseClicked(MouseEvent event) {
    	throw new Error("Unresolved compilation problems: \n"
    			+ "\tBiNGO cannot be resolved\n"
    			+ "\tURLConstructor cannot be resolved\n"
    			+ "\tURLConstructor cannot be resolved\n"
    			+ "\tBiNGO cannot be resolved\n"
    			+ "\tMetaDBI cannot be resolved\n"
    			+ "\tMetaDBI cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tdbi cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tThe method loadAnnotationFiles() is undefined for the type Controller\n"
    			+ "\tThe constructor GOEnrichmentPanel(int, String) is undefined\n"
    			+ "\tThe method pack() is undefined for the type GOEnrichmentPanel\n"
    			+ "\tThe method setDefaultCloseOperation(int) is undefined for the type GOEnrichmentPanel\n"
    			+ "\tThe method addClusterView(FileMap, int) in the type Controller is not applicable for the arguments (FileDBI, int)\n"
    			+ "\tFileDBI cannot be resolved to a type\n"
    			+ "\tMetaDBI cannot be resolved\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "\tDataLayerException cannot be resolved to a type\n"
    			+ "");
    	   	
    }
	
    /**
     * Presses, releases, drags, entering and leaving have no effect; only movement is handled.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // Ignore this.
    }
    
    @Override
    public void mouseReleased(MouseEvent event) {
        // Ignore this.
    }
    
    @Override
    public void mouseEntered(MouseEvent event){
        // Ignore this.
    }
    
    @Override
    public void mouseExited(MouseEvent event) {
        // Ignore this.
    }
    
    @Override
    public void mouseDragged(MouseEvent event) {
    	// Ignore this.
    }
    
    @Override
    public void mouseMoved(MouseEvent event) {
        Point click = event.getPoint();
        // The point is shifted by the panel's own x and y before hit-testing.
        click.x -= getX();
        click.y -= getY();
        DirectedSparseVertex oldMousedOver = mousedOver;
        mousedOver = vertexAtPoint(click,true);
        // Repaints only when the hovered vertex changes, compared by reference, so moving within
        // one vertex causes no redraw.
        if (oldMousedOver != mousedOver)
        	repaint();
    }
}
