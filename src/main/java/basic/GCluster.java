package basic;

import datalayer.CachedData;
import datalayer.Cluster;
import datalayer.DataLayerException;
import datalayer.DataRepo;
import datalayer.FileMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * One heatmap block of genes by experiments, drawn either from a hierarchy cluster through the
 * DataRepo or FileMap, or from a fixed array of centroid values. Size and position come from
 * Preferences and the location field rather than the normal layout bounds.
 */
public class GCluster 
        extends JComponent
        implements Scrollable {
  
    /*************
     * VARIABLES *
     *************/
    private ClusterType sizeType;
    private ClusterColor colorType = ClusterColor.Expression;
    private int clusterID;
    private String experimentType;
    private FileMap model;
    DataRepo dr;
    private Point location;
    private ArrayList<String> genes = new ArrayList<String>();
    private ArrayList<Integer> geneIDs = new ArrayList<Integer>();
    private ArrayList<String> experiments = new ArrayList<String>();
    private ArrayList<String> originalOrder = new ArrayList<String>();
    /**
     * Caches the last pixel settings, with x and y holding the horizontal and vertical pads. The
     * -1 values guarantee the first paint sees a change and revalidates.
     */
    private Rectangle pixelCharacteristics = new Rectangle(-1,-1,-1,-1);
    //if this value is not null, then it contains the result of
    //a cluster's centroid
    private Double[] values = null;
    //a <code>HashMap</code> that stores data that may be taken from 
    //a different thread and painted later
    private ReentrantLock tempLock = new ReentrantLock();
    /**
     * Data fetched on a background thread and held until the next paint; tempLock guards it.
     */
    private HashMap<Integer,CachedData> tempData;
    
    //an indicator for what to use as the for the shading hierarchy color
    public static enum ClusterColor{
        Expression,
        Phenotype,
        Genotype
    };
    
    //an indicator for what type of hierarchy size this is
    public static enum ClusterType{
        ClusterView,  //big index
        BirdsEye,     //medium index
        Phenotype,    //small index
    };

    /***************
     * CONSTRUCTOR *
     ***************/
    //this is the constructor that should be used when the cluster
    //is from the hierarchy and gets it data from the file map
    public GCluster(DataRepo dr,FileMap model, ClusterType type, int clusterID, String experimentType,Point location) {
        this.sizeType = type;
        this.model = model;
        this.dr = dr;
        this.clusterID = clusterID;
        this.experimentType = experimentType;
        this.location = location;

        //get the list of genes in the cluster
        Cluster c;
        try {
            // If the cluster is not found, the lists stay empty and experiments stays empty, so
            // the component has zero width.
            c = dr.findCluster(clusterID);
            if (c == null) {
                System.err.println("Problem, can't find cluster");
                return;
            }
            //store it
            geneIDs.addAll(c.getProbes());
            for (int i = 0; i < geneIDs.size(); i++) {
                // Display names are kept in the same order as geneIDs, so index i refers to the
                // same gene in both lists.
                genes.add(dr.findDataDisplayName(geneIDs.get(i)));
            }
            //get the list of experiments
            experiments = new ArrayList<String>(model.getExperiments(experimentType));
        } catch (DataLayerException e) {
            e.printStackTrace();
        }

    }

    //this is the constructor that should be used when the cluster
    //has no explicit location
    public GCluster(DataRepo dr,FileMap model, ClusterType type, Integer clusterNum, String experimentType){
       // A null location means getX, getY and getLocation fall back to the JComponent values.
       this (dr,model,type,clusterNum.intValue(),experimentType,null);

    }
    //this is the constructor that is used when a GCluster is to mimic
    //a single gene with the given experiment values
    public GCluster(DataRepo dr,Double[] values,String name, int ID, ArrayList<String> experiments, ClusterType sizeType, ClusterColor colorType){
        //store the objects needed to generate the values and the ID
        this.values = values;
        this.dr = dr;

        //the only gene name is the name passed in
        genes.add(name);
        //save the gene ID for generating data
        geneIDs.add(ID);
        //save the experiments
        this.experiments.addAll(experiments);
        // Only this constructor fills originalOrder, and it stays in the order given even after
        // orderCluster.
        originalOrder.addAll(experiments);
        
        //save the size type
        this.sizeType = sizeType;
        //this is always a leaf node, so set the ID accordingly
        clusterID =-1;
        //there is no real location required there
        this.location = null;
        //the file map is not used
        this.model = null;
        
        //also there should be some specification of what the color
        //of the node should indicate
        this.colorType = colorType;
    }
    
    public GCluster(GCluster other){
        //copy all the reference information over
        this.sizeType = other.sizeType;
        this.colorType = other.colorType;
        this.clusterID = other.clusterID;
        this.experimentType = other.experimentType;
        this.model = other.model;
        this.dr = other.dr;
        //a completly separate copy is requires when it comes to points
        //since these can later be moved; a node without a location has none
        this.location = other.location == null ? null : new Point(other.location);
        //just copy over the arrays since they shouldn't change
        this.genes.addAll(other.genes);
        this.geneIDs.addAll(other.geneIDs);
        this.experiments.addAll(other.experiments);
        this.originalOrder.addAll(other.originalOrder);
        this.pixelCharacteristics = new Rectangle(other.pixelCharacteristics);
        //copy over the values, which a hierarchy cluster does not have
        if (other.values != null) {
            values = new Double [other.values.length];
            for (int i = 0; i < values.length; i++){
                values[i] = other.values[i];
            }
        }
        
        //make the values across the two threads thread safe
        tempLock.lock();
        other.tempLock.lock();
        tempData = other.tempData == null ? null : new HashMap<Integer,CachedData>(other.tempData);
        other.tempLock.unlock();
        tempLock.unlock();
        
    }

    /*******************
     * DATA ACCESSORS *
     *******************/
    /**
     * Gets the data value for the given genes and experiments
     * @param genes the <code>ArrayList</code> of <code>Integer</code> representing
     * the UIDs of the genes that should be used to get data for.
     * @param exps the <code>ArrayList</code> of <code>String</code> representing
     * the file paths to the experiment files that data is needed from.
     * @param executable the <code>Executable</code> that should be used to update
     * the GUI after the information is found.  If it is null, then this method
     * returns right away with the correct type of data found.
     * @return a <code>Double[][]</code> containing the data values.
     */
    //gets data, this can either be getting the cluster level data
    //or the mean of the values depending on the node type
    public Double[][] getValues(ArrayList<Integer> genes,
                               ArrayList<String> exps,
                               Executable executable){
        //if the values are null then the data must be looked-up otherwise
        //the data is returned without having to calcualte it
        if(values == null){
            try {
                //based on the information retrived get the proper data from the file map
                int type = -1;
                // Each color mode passes ValuesCache the data type of its rows.
                switch (this.colorType){
                    case Expression:
                        type = DataRepo.PROBE;
                        break;
                    case Phenotype:
                        type = DataRepo.PHENOTYPE;
                        break;
                    case Genotype:
                        type = DataRepo.MARKER;
                        break;
                }
                
                //return the data in the form Double[gene][experno]
                //get the cached data
                HashMap<Integer,CachedData> data = ValuesCache.cache.getValues(genes, type, executable,dr);
                //for each gene reorder the data so that it complies with the
                //order in the cluster
                Double[][] returnValues = new Double[genes.size()][exps.size()];
                for (int i = 0; i < genes.size(); i++){
                    CachedData currData = data.get(genes.get(i));
                    // Genes missing from the cache keep a null row, and null is drawn in the
                    // absent color.
                    if (currData != null)
                        for (int k = 0; k < exps.size(); k++)
                            returnValues[i][k] =  currData.getValue(exps.get(k));
                }
                
                return returnValues;
                
            } catch (DataLayerException e) {
                e.printStackTrace();
                // On failure, returns a correctly sized array of nulls so callers can still index
                // it.
                return new Double[genes.size()][exps.size()];
            }
        } else {
            //return the values for the cluster, but make sure the
            //order by which they are accessed is the same in all of this nodes
            //lists.
            Double[][] wrapperArr = new Double[1][values.length];
            
            for (int i = 0; i < values.length; i++){
                // Maps each requested experiment back to its position in the current experiments
                // list. A name not in that list gives index -1 and throws. The result has
                // values.length columns, so exps must be exactly that long.
                wrapperArr[0][i] = values[experiments.indexOf(exps.get(i))];
            }
            return wrapperArr;
        }
    }
    
    /**
     * Gets the list of names of the genes in the cluster
     * @return a <code>ArrayList<String></code> object that has all
     * of the names of the genes in a cluster.  It should be assumed, that most (if not all)
     * of the of the values of the cluster are not from these genes, but 
     * are instead from the other genes in their exon-clusters.
     */
    public ArrayList<String> getGenes(){
        return this.genes;
    }
    
    
    /**
     * Gets the values of the cluster
     * @return a <code>Double[]</code> or <code>null</code> representing the value
     * mostly of the cluster, it this cluster is NOT a top level cluster.
     */
    public Double[] getValues(){
        return values;
    }
    
    /**
     * Sets the values of the cluster
     * @param newValues  a <code>Double[]</code> that should be used in place of the
     * values the cluster currently contains
     */
    public void setValues(Double[] newValues){
        // Ignored for hierarchy clusters, where values is null, so only single-gene nodes can take
        // new values.
        if (values != null){
            this.values = newValues;
            this.repaint();
        }
    }

    /**
     * Gets the cluster ID of the cluster.
     * @return a <code>int</code> greater then zero indicating the
     * cluster number if it is not a gene that was solely clustered for sorting
     * or -1 if that is the case.
     */
    public int getClusterID(){
        return this.clusterID;
    }
    
    /**
     * Gets the type of experiments that are used in the cluster
     * @return a <code>String</code> which is the experiment type
     */
    public String getExperimentType(){
        return this.experimentType;
    }
    
    /**
     * Gets the experiment order for the nodes current class
     * @return an <code>ArrayList<String></code> representing the experiment order
     */
    public ArrayList<String> getClusterValueOrder()
    {
        // These will be the values to use for the ordering.
        ArrayList<Double> orderValues;

        // Need to know the order of the experiments so that an appropriately
        // ordered return list can be used.
        ArrayList<String> experimentOrder;

        //get the data and experiment name list
        try {
            // Returns null on a data-layer failure, and callers must handle that.
            if (this.values != null){
                //use the values saved with this cluster as the ordering values
                orderValues = new ArrayList<Double>();
                for (int i = 0; i < values.length; i++){
                    orderValues.add(values[i]);
                }
                experimentOrder = new ArrayList<String>(experiments);
            } else {
                //get the mean values for the order
                orderValues =  model.getClusterAverages(dr, clusterID).get(experimentType);
                //get the order the experiments in the cluster
                experimentOrder = new
                    ArrayList<String>(experiments);
            }
        } catch (DataLayerException e) {
            // Just print the error and give up
            e.printStackTrace();
            return null;
        }


        // Use a selection algorithm to determine the ordering.
        ArrayList<String> returnList = new ArrayList<String>(experimentOrder);

        // Selection sort, ascending, with null values ordered last. For example, values [3, null,
        // 1] for experiments A, B, C give C, A, B.
        for (int i = 0; i < returnList.size(); i++) {
            int min = i;
            for (int j = i; j < returnList.size(); j++) {
                 // Get the min, handling nulls.
                Double minimum = orderValues
                    .get(experimentOrder.indexOf(returnList.get(min)));

                // Get the possible new min, handling nulls.
                Double current = orderValues
                    .get(experimentOrder.indexOf(returnList.get(j)));

                 // Must update if minimum is null.
                 if (minimum == null || 
                         // Or if current is not null and current is less than minimum.
                     (current != null && current < minimum)) {
                    // Update min.
                    min = j;
                }
            }
            // Swap min and i.
            if (min != i) {
                // The swap is done with remove and add so that positions i and min trade places.
                // For example, swapping positions 0 and 2 in [A, B, C] gives [C, B, A].
                String minExp = returnList.get(min);
                returnList.remove(min);
                returnList.add(min, returnList.get(i));
                returnList.remove(i);
                returnList.add(i, minExp);
            }
        }

        return returnList;
    }
    
    /***************
     * OTHER UTILS *
     ***************/

    /**
     * Orders the cluster given order in which the experiment rows should be
     * ordered.
     * @param newOrder an <code>ArrayList<String></code> object that contains the order
     * in which the experiments should be ordered.  WARNING, th node does not
     * verify that the order contains all the exact experiments that are in the
     * node, so when used, the order should have all and only the correct experiment
     * names (no more then once a piece).
     */
    public void orderCluster(ArrayList<String> newOrder){
        
        // Centroid values are re-indexed to the new order before experiments is replaced, because
        // getValues looks them up by the old experiments order.
        if (values != null){
            //get the new values of the cluster
            values = this.getValues(geneIDs, newOrder, null)[0];
        }
        
        experiments.clear();
        // The passed list is copied, so the caller can change it later without affecting this
        // node.
        experiments = new ArrayList<String> (newOrder);
        this.repaint();
    }
        
    /* Override getSize, getWidth, getHeight and getPreferredSize so that
     * the size is always calculated from the preferences and the contents.
     */
    @Override
    public Dimension getSize() {
        int width = 0;
        int height = 0;

        // Set based on the type this hierarchy is.
        switch (sizeType) {
        case ClusterView:
            // For n experiments, width is n cells plus n-1 gaps. For example, 3 cells of 4 pixels
            // with a 1-pixel pad give 14. With zero experiments the result is minus one pad.
            width = Preferences.clusterPixelWidth * experiments.size();
            width += Preferences.clusterPadHor * (experiments.size() - 1);
            height = Preferences.clusterPixelHeight * genes.size();
            height += Preferences.clusterPadVer * (genes.size() - 1);
            break;
        case BirdsEye:
            width = Preferences.birdPixelWidth * experiments.size();
            width += Preferences.birdPadHor * (experiments.size() - 1);
            height = Preferences.birdPixelHeight * genes.size();
            height += Preferences.birdPadVer * (genes.size() - 1);
            break;
        case Phenotype:
            width = Preferences.phenotypePixelWidth * experiments.size();
            width += Preferences.phenotypePadHor * (experiments.size() - 1);
            height = Preferences.phenotypePixelHeight * genes.size();
            height += Preferences.phenotypePadVer * (genes.size() - 1);
            break;
        }

        return new Dimension(width, height);
    }

    @Override
    public Rectangle getBounds(Rectangle rv) {
        // Create the return rectangle so that it can be used to rectangle's
        // proper width and height.
        if (rv == null){
            rv = new Rectangle();
        }

        Dimension size = this.getSize();
        // Want to duplicate the functionality of original getBounds.
        // Do this by simulating calling getX, getY, than using those returns
        //  plus the size's width and height.
        if (location != null) {
            rv.x = location.x;
            rv.y = location.y;
        } else {
            rv.x = getX();
            rv.y = getY();
        }
        rv.width = size.width;
        rv.height = size.height;
        
        return rv; 
    }

    /**
     * Gets the height of each pixel in the cluster.
     */
    public int getPixelHeight() {
        switch (sizeType) {
        case ClusterView:
            return Preferences.clusterPixelHeight;
        case BirdsEye:
            return Preferences.birdPixelHeight;
        case Phenotype:
            return Preferences.phenotypePixelHeight;
        default:
            return 0;
        }
    }

    /**
     * Gets the amount of padding between each pixel on the vertical plane.
     */
    public int getVerPad() {
        switch (sizeType) {
        case ClusterView:
            return Preferences.clusterPadVer;
        case BirdsEye:
            return Preferences.birdPadVer;
        case Phenotype:
            return Preferences.phenotypePadVer;
        default:
            return 0;
        }
    }

    @Override
    public int getHeight() {
        Dimension size = this.getSize();
        return size.height;
    }

    @Override
    public int getWidth() {
        Dimension size = this.getSize();
        return size.width;
    }

    @Override
    public Dimension getPreferredSize() {
        return this.getSize();
    }
    
    /* Override getX and getY so that this is easily moveable. Does this
     * by use of the location variable.
     */
    @Override
    public int getX() {
        if (location != null) {
            return location.x;
        } else {
            return super.getX();
        }
    }

    @Override
    public int getY() {
        if (location != null) {
            return location.y;
        } else {
            return super.getY();
        }
    }

    /* Override setLocation and getLocation so that this is easily moveable.
     * Does this in the same style as getX and getY.  
     */
    @Override
    public Point getLocation() {
        if (location != null) {
            // Returns the shared Point itself, so a caller that changes it moves this node.
            return location;
        } else {
            return super.getLocation();
        }
    }

    @Override
    public Point getLocation(Point pv) {
        if (location == null) {
            return super.getLocation(pv);
        } else {
            if (pv == null) {
                return location;
            } else {
                pv.x = location.x;
                pv.y = location.y;
                return pv;
            }
        }
    }

    @Override
    public void setLocation(Point newPos) {
        if (location == null) {
            // A copy is taken, so the caller's Point is not shared.
            location = new Point(newPos.x, newPos.y);
        }
        else {
        // Do not re-instance location because there may be other
        // objects that have references to it.
            location.x = newPos.x;
            location.y = newPos.y;
        }
    }
    
    /**
     * Indicates if the cluster contains the point.  This is done
     * by seeing if the point is  in the bounds.
     * @param pt the <code>Point</code> in terms of the clusters local
     * coordinate system that contain s the point that sought to be tested.
     * @return a <code>boolean</code> result representing if the point was containsed in
     * the bounds of the cluster.
     */
    public boolean contains(Point pt){
        // Bounds are in the parent's coordinates, since they include location.
        return getBounds(null).contains(pt);
    }


    /**
     * Gets the averages for the cluster.
     * @return a <code>Double[]</code> indicating the averages for ordering.
     */
    public Double[] getAverages(){
        // Divides by the number of genes even when some values are null, so missing values count
        // as zero. For example, values 2, null and 4 average to 2.0.
        Double[] averageArray = new Double[experiments.size()];
        //initilaize the array to zero
        for (int i = 0; i < averageArray.length; i++){
            averageArray[i] = 0.0;
        }
        //get all the values
        Double[][] valuesArray = getValues(geneIDs,experiments,null);
        //cycle through each experiment adding the values
        //and avaeraging them as you go
        for (int experNum = 0; experNum < experiments.size(); experNum++){
            //add the values
            for (int geneNum = 0; geneNum < genes.size();geneNum++){
                Double currValue = valuesArray[geneNum][experNum];
                //only add the curr value if it isn't absent
                if (currValue != null)
                    averageArray[experNum]+=currValue;
            }
            
            //average out
            averageArray[experNum]/=genes.size();            
        }
        
        return averageArray;
        
        
    }
    
    /**
     * Gets the list of experimentns in the cluster
     * @return an <code>ArrayList<String></code> containing each of the
     * file paths that indicate which experiments are used in this cluster.
     */
    public ArrayList<String> getExperiments(){
        //send out a copy of this list and not the real
        //one to avoid threading errors
        return new ArrayList<String>(experiments);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        //deterimne the height, the pad (for convenience) and the constant
        int pixWidth = 0;
        int padHor = 0;
        int pixHeight = 0;
        int padVer = 0;
        
        switch (sizeType){
            case ClusterView:
                pixWidth = Preferences.clusterPixelWidth;
                padHor += Preferences.clusterPadHor;
                pixHeight = Preferences.clusterPixelHeight;
                padVer += Preferences.clusterPadVer;
                break;
            case BirdsEye:
                pixWidth = Preferences.birdPixelWidth;
                padHor += Preferences.birdPadHor;
                pixHeight = Preferences.birdPixelHeight;
                padVer += Preferences.birdPadVer;
                break;
            case Phenotype:
                pixWidth = Preferences.phenotypePixelWidth;
                padHor += Preferences.phenotypePadHor;
                pixHeight = Preferences.phenotypePixelHeight;
                padVer += Preferences.phenotypePadVer;
                break;
        }
        
        //if the pixel charactistics are of have changed recalculate
        //the size array
        if (pixWidth != pixelCharacteristics.width || 
            padHor != pixelCharacteristics.x ||
            pixHeight != pixelCharacteristics.height ||
            padVer != pixelCharacteristics.y){

          pixelCharacteristics.width = pixWidth;
          //use the x parameter to store the pad value
          pixelCharacteristics.x = padHor;
          pixelCharacteristics.height = pixHeight;
          //use the y parameter to store the pad value
          pixelCharacteristics.y =  padVer;
          this.revalidate();
        } 

        //caluaclte the constant for the y and x location
        Double geneVals[][] = null;
        
        try {
            //make sure to get a lock
            tempLock.lock();

            //don't make any other call to values cache-- since it will either be
            //done so with the locked values cache or with REALLY long wait times
            if (tempData != null){
                //if this is an uncle then tempData won't be null since it
                //will be set in the last run of this function
                //create the data array
                geneVals = new Double[genes.size()][experiments.size()];
                //get the values of the genes
                for (int i = 0; i < genes.size(); i++){

                    CachedData currData = tempData.get(geneIDs.get(i));

                    //hide exceptions while reading the values
                    for (int k = 0; k < experiments.size(); k++){
                        try{
                            // A gene missing from tempData leaves currData null; the resulting
                            // exception is caught here and the cell stays null.
                            geneVals[i][k] = currData.getValue(experiments.get(k));
                        } catch (RuntimeException e){
                            e.printStackTrace();
                        }
                    }
                }
                //clear the temp data, since it isn't needed anymore
                tempData = null;

            } else {
                //create an exectuble to repaint the function later
                Executable repainter = new Executable() {
                    public void execute(ProgressThread progress) {
                        try {
                            //get a lock on the values cache
                            tempLock.lock();

                            //if the data hasn't been already set set it
                            if (tempData == null){
                                // This runs on a worker thread. It only fills tempData if a newer
                                // paint has not already done so, then asks for a repaint.
                                tempData = ValuesCache.cache.getCachedValues(geneIDs,true);
                            }
                        } finally {
                            //make sure to release the lock
                            tempLock.unlock();
                        }

                        //repaint the function, uncles have to repaint themselves
                        //at the correct location which is why a background repaint
                        //won't work
                        Rectangle bounds = getBounds(null);
                        Component parent = getParent();
                        //translate the bounds into root pane coordinates
                        while (parent != null && parent != getRootPane()){
                            bounds.x += parent.getX();
                            bounds.y += parent.getY();
                            parent = parent.getParent();
                        }
                        JRootPane pane = getRootPane();
                        // A node detached by the time the data arrives has nothing to repaint.
                        if (pane != null)
                            pane.repaint(bounds);
                        
                    }
                };

                //get the data from the cache
                geneVals = this.getValues(geneIDs,experiments, repainter);
            }
            
        } catch (DataLayerException e) {
            //paint everything as absent if no data was found
            if (geneVals == null)
                geneVals = new Double[genes.size()][experiments.size()];
            //failed to get the the data for some reason
             e.printStackTrace();
        } finally {
            //make sure that you release the lock
            tempLock.unlock();
        }
        
        
        //for each gene
        for (int geneNum = 0; geneNum < genes.size();geneNum ++){
            //for each experiment
            for (int experNum = 0; experNum < experiments.size(); experNum++){
                //make the x and y position
                int currY = (pixHeight + padVer )* geneNum;
                int currX = (pixWidth+ padHor)*experNum;

                //get the value for this cell
               Double curVal = geneVals[geneNum][experNum];
                //determine the color of the cell
                Color currColor = determineColor(curVal);
                //paint the rect
                g.setColor(currColor);
                g.fillRect(currX, currY, pixWidth, pixHeight);

            }
        }
    }
    
    /**
     * Determines a color given a value and the way the
     * cluster is shaded.
     * @param value a <code>Double</code> indicating the value to
     * shade based on.
     * @return a <code>Color</code> value indicated the color
     * to use for the give value.
     */
    private Color determineColor (Double value){
            //figure out what color to use based on the nature of the file map
        if ((model != null && model.isGenotype()) ||
                colorType == ClusterColor.Genotype) {
            if (value == null) {
                return Preferences.absentColor;
            } else if (value >= 1.0) {
                return Preferences.genFullColor;
            } else if (value >= 0.5) {
                return Preferences.genHalfColor;
            } else {
                return Preferences.genZeroColor;
            }

        } else {
            //get the colors to use based on the file map or the color
            //enum that was given
            Color posColor;
            Color negColor;
            Color neutralColor;
            if ((model != null && model.isPhenotype()) ||
                    colorType == ClusterColor.Phenotype) {
                posColor = Preferences.phenoPosColor;
                negColor = Preferences.phenoNegColor;
                neutralColor = Preferences.phenoNeutralColor;
            } else {
                posColor = Preferences.posColor;
                negColor = Preferences.negColor;
                neutralColor =
                        Preferences.neutralColor;
            }

            //if the value is null return the absent color
            if (value == null) {
                return Preferences.absentColor;
            } else if (value >=
                    Preferences.maxExpression) {
                return posColor;
            } else if (value <=
                    Preferences.minExpression) {
                return negColor;
            } else {
                //if the value is neither then their must some amount of
                //the value having a positive or negative color,
                //and since the neutral color is never absent
                if (value.doubleValue() == 0) {
                    return neutralColor;
                } else {
                    Color valColor;
                    double neuWeight;

                    //the curr value is getting weighted a little less
                    //then the max, the neutral color is getting weighted
                    //to the left over amount
                    if (value > 0) {
                        valColor = posColor;
                        neuWeight =
                                Preferences.maxExpression -
                                value;
                    } else {
                        valColor = negColor;
                        neuWeight =
                                Math.abs(Preferences.
                                         minExpression -
                                         value);
                    }

                    double valWeight =
                            Math.abs(value);

                    //compute the new colors based on the weight, they are just say weighted averages of
                    //the red, blue and green values
                    int redValue = (int) ((valColor.getRed() *
                                           valWeight +
                                           neutralColor.
                                           getRed() *
                                           neuWeight) /
                                          (
                                           valWeight +
                                           neuWeight));

                    int greenValue = (int) ((valColor.getGreen() *
                                             valWeight +
                                             neutralColor.
                                             getGreen() *
                                             neuWeight) /
                                            (
                                             valWeight +
                                             neuWeight));

                    int blueValue = (int) ((valColor.getBlue() *
                                            valWeight +
                                            neutralColor.
                                            getBlue() *
                                            neuWeight) /
                                           (
                                            valWeight +
                                            neuWeight));

                    //return the color
                    return
                            new Color(redValue,
                                      greenValue,
                                      blueValue);

                }
            }
        }
    }

    /***************************
     * SCROLLABLE IMPLEMENTATION *
     ***************************/
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Scroll sizing always uses the ClusterView settings, whatever the node's size type.
        return new Dimension(Preferences.clusterStartWidth, Preferences.clusterStartHeight);
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            // The unit increment is five cell steps. For example, a 1-pixel pad plus a 4-pixel
            // cell gives 25.
            return 10 * (Preferences.clusterPadHor + Preferences.clusterPixelWidth) / 2;
        }
        else {
            return 10 * (Preferences.clusterPadVer + Preferences.clusterPixelHeight) / 2;
        }
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            // The block increment is 25 cell steps.
            return 25 * (Preferences.clusterPadHor + Preferences.clusterPixelWidth);
        }
        else {
            return 25 * (Preferences.clusterPadVer + Preferences.clusterPixelHeight);
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
