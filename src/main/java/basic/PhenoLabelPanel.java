/*
 * Draws a column of text labels whose rows line up with the gene rows of a list of clusters,
 * optionally coloring each label by its source file, and on a click queues a background task that
 * opens a chromosome view for the clicked label. Label positions are recomputed from the clusters
 * on every paint, and the panel reports its size from those laid-out labels rather than from a
 * layout manager. File colors live in a static map shared by every instance, so a file keeps one
 * color across panels.
 */
package basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class implements a panel that displays labels side by side
 * in an order that is sequential with a cluster of genes in the
 * TCView. 
 *
 */
public class PhenoLabelPanel extends JPanel implements MouseListener{
	private ArrayList<JLabel> labels; //the labels currently active on the panel
	private ArrayList<GCluster> referenceClusters; //the clusters that this label panel is aligned with
	private ArrayList<String> files;
	/**
	 * Labels below index memberIndex - 1 are sent as regulators and labels from memberIndex onward
	 * as members, so the label at memberIndex - 1 is in neither list.
	 */
	private int memberIndex; //the index in the list of labels of the first member label
	
	/**
	 * The first time a file name is seen it takes the next color, chosen by the map's current
	 * size.
	 */
	private static HashMap<String, Color> fileColors = new HashMap<String, Color>();
	private static final Color[] colorCycle = {Color.BLUE, Color.GREEN, Color.RED, new Color(160, 32, 240), Color.ORANGE, Color.CYAN, Color.GRAY, Color.MAGENTA, Color.PINK, Color.DARK_GRAY};
	
	/**
	 * Creates a new label panel whose labels are colored by their source file
	 * @param referenceClusters the clusters that the panel is aligned with
	 * @param labelText the text of the labels in the panel
	 * @param files the file each label comes from
	 * @param memberIndex the index in the labels panel of the first memberLabel
	 */
	public PhenoLabelPanel(ArrayList<GCluster> referenceClusters, ArrayList<String> labelText, ArrayList<String> files, int memberIndex){
		this(referenceClusters, labelText, memberIndex);
		// The empty name counts toward the map size, so with a fresh map the first new file gets
		// colorCycle[1], green; a file seen when the map holds ten entries wraps back to blue.
		fileColors.put("", Color.BLACK);
		for(int i = 0; i < files.size(); i++) {
			Color fileColor = fileColors.get(files.get(i));
			if(fileColor == null) {
				fileColor = colorCycle[fileColors.size() % colorCycle.length];
				fileColors.put(files.get(i), fileColor);
			}
		}
		this.files = files;
	}
	
	/**
	 * labelText must hold at least as many entries as the clusters have genes in total, because
	 * setLabelPosition walks the labels in cluster order by index.
	 */
	public PhenoLabelPanel(ArrayList<GCluster> referenceClusters, ArrayList<String> labelText, int memberIndex){
		labels = new ArrayList<JLabel>();
		setLayout(null);
		this.referenceClusters = referenceClusters;
		for(int i = 0; i < labelText.size(); i++){
			labels.add(new JLabel(labelText.get(i)));
		}
		setLabelPosition();
		this.memberIndex = memberIndex;
	}
	
	/**
	 * Copy constructor
	 * @param other
	 * @param referenceClusters
	 */
	public PhenoLabelPanel(PhenoLabelPanel other, ArrayList<GCluster> referenceClusters){
		labels = new ArrayList<JLabel>();
		for(int i = 0; i < other.labels.size(); i++){
			JLabel oldLabel = other.labels.get(i);
			JLabel newLabel = new JLabel(oldLabel.getText());
			newLabel.setBounds(oldLabel.getBounds());
			newLabel.setFont(oldLabel.getFont());
			labels.add(newLabel);
		}
		this.referenceClusters = referenceClusters;
		this.memberIndex = other.memberIndex;
		this.files = other.files == null ? null : new ArrayList<String>(other.files);
	}
	
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		super.paintComponent(g);
		int pixelHeight = 0;
		if(referenceClusters.size() > 0)
			pixelHeight = referenceClusters.get(0).getPixelHeight();
		// Positions are refreshed on each paint so the labels follow any cluster movement or
		// height change.
		setLabelPosition();
		Font oldFont = g2.getFont();
		g2.setFont(new Font("Times", Font.BOLD, pixelHeight));
		Color oldColor = g2.getColor();
		for(int i = 0; i < labels.size(); i++){
			JLabel currLabel = labels.get(i);
			// When files is set it needs one entry per label, since it is indexed by the label
			// index.
			if(files != null)
				g2.setColor(fileColors.get(files.get(i)));
			// The label's y already includes the font ascent, so it serves as the text baseline
			// here.
			g2.drawString(currLabel.getText(),currLabel.getX(), currLabel.getY());
		}
		g2.setFont(oldFont);
		g2.setColor(oldColor);
	}
	
	/**
	 * Each row sits at the cluster's y plus the ascent plus (pixelHeight + verPad) per row; with y
	 * 40, ascent 8, pixelHeight 10 and verPad 2, the rows land at 48, 60 and 72. The ascent comes
	 * from the font the label had before this call, because the new font is set after the bounds.
	 */
	private void setLabelPosition(){
		int pixelHeight = 0;
		if(referenceClusters.size() > 0){
			pixelHeight = referenceClusters.get(0).getPixelHeight();
		}
		int labelIndex = 0;
		for(int i = 0; i < referenceClusters.size(); i++){
			GCluster referenceCluster = referenceClusters.get(i);
			int numLabels = referenceCluster.getGenes().size();
			int spacing = referenceCluster.getVerPad();
			for(int j = labelIndex; j < labelIndex + numLabels; j++){
				JLabel currTitle = labels.get(j);
				Dimension titleSize = currTitle.getSize();
				currTitle.setBounds(0, referenceCluster.getY() + 
						currTitle.getFontMetrics(currTitle.getFont()).getAscent() + (pixelHeight + spacing) * (j - labelIndex),
						titleSize.width,
						titleSize.height);
				currTitle.setFont(new Font("Times", Font.BOLD, pixelHeight));
			}
			labelIndex += numLabels;
		}
	}
	
	public Dimension getSize(){
		int pixelHeight = 0;
		if(referenceClusters.size() > 0){
			pixelHeight = referenceClusters.get(0).getPixelHeight();
		}
		int width = 0;
		// An empty label list makes this lookup throw IndexOutOfBoundsException.
		int height = labels.get(labels.size() - 1).getY() + pixelHeight;
		
		for(JLabel currLabel : labels){
			int currWidth =  currLabel.getFontMetrics(
					currLabel.getFont()).stringWidth(currLabel.getText());
			if(currWidth > width)
				width = currWidth;
		}
		// A 5 pixel margin is added to the widest label text.
		width += 5;
		
		return new Dimension(width, height);
	}
	
	/**
	 * The reported bounds pair the panel's position with the size computed from its labels.
	 */
	public Rectangle getBounds(Rectangle rv){
		if(rv == null)
			rv = new Rectangle();
		Dimension size = getSize();
		rv.x = getX();
		rv.y = getY();
		rv.width = size.width;
		rv.height = size.height;
		return rv;
	}
	
	public int getHeight(){
		Dimension size = this.getSize();
		return size.height;
	}
	
	public int getWidth(){
		Dimension size = this.getSize();
		return size.width; 
	}
	
	public Dimension getPreferredSize(){
		return getSize();
	}
	
	public void mouseClicked(MouseEvent event) {
		Point realPoint = event.getPoint();
		// The click point is shifted by the panel's own position before it is compared with the
		// label boxes.
		realPoint.x -= getX();
		realPoint.y -= getY();
		label_loop:
		for(int i = 0; i < labels.size(); i++) {
			Point location = labels.get(i).getLocation();
			String text = labels.get(i).getText();
			FontMetrics metrics = labels.get(i).getFontMetrics(labels.get(i).getFont()); 
			// The hit box starts one ascent above the baseline and is as tall as the font height.
			Rectangle bounds = new Rectangle(location.x, location.y - metrics.getAscent(), 
											metrics.stringWidth(text), metrics.getHeight());
			if(bounds.contains(realPoint)) {
				// These two labels are ignored; only the first label hit is handled.
				if(!text.equals("Mean Actual Value") && !text.equals("Expected Value")) {
					Executable openChrom = new Executable() {
						public void execute(ProgressThread progress) {
							try {
								ArrayList<String> regulators = new ArrayList<String>();
								for(int i = 0; i < memberIndex - 1; i++)
									regulators.add(labels.get(i).getText());
								ArrayList<String> members = new ArrayList<String>();
								for(int i = memberIndex; i < labels.size(); i++)
									members.add(labels.get(i).getText());
								Controller.controller.openChromLocation(text, members, regulators);
							} finally {
								// Ending progress in finally stops the progress display even when
								// opening the view fails.
								progress.end();
							}
						}
					};
					ExecutionThread.queueExecutable(openChrom, "Opening Chromosome View...", true);
				}
				break label_loop;
			}
		}
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
}
