/*
 * A Swing panel for editing the display preferences that live as static fields on Preferences. The
 * text fields and colour copies are filled from Preferences when the panel is built. Colour
 * buttons change only the panel's own colour fields. Apply and Okay queue work on ExecutionThread
 * that calls applyChanges, which parses the fields into Preferences, notifies Controller and
 * queues a save. Cancel queues only a close of the view, so nothing edited here is written back.
 */
package basic;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Holds edited copies of the preferences; none of them reaches Preferences until applyChanges
 * runs.
 */
public class PreferencePanel extends JPanel {

	// gui items
	
	private JTextField birdPixelWidth = new JTextField(
			""+Preferences.birdPixelWidth);
	/**
	 * Each field's starting text is the Preferences value at construction time turned into a
	 * string, so a width of 10 shows "10". Values changed in Preferences later are not reflected
	 * in a panel that already exists.
	 */
	private JTextField birdPixelHeight = new JTextField(
			""+Preferences.birdPixelHeight);
	private JTextField birdVerPad = new JTextField(
			""+Preferences.birdPadVer);
	private JTextField birdHorPad = new JTextField(
			""+Preferences.birdPadHor);
	/**
	 * Page size is the only field whose parsed value is range-checked in applyChanges, and the
	 * only one whose change triggers a bird page refresh.
	 */
	private JTextField birdPageSize = new JTextField(
			""+Preferences.pageSize);
	private JTextField clusterPixelWidth = new JTextField(
			""+Preferences.clusterPixelWidth);
	private JTextField clusterPixelHeight = new JTextField(
			""+Preferences.clusterPixelHeight);
	private JTextField clusterVerPad = new JTextField(
			""+Preferences.clusterPadVer);
	private JTextField clusterHorPad = new JTextField(
			""+Preferences.clusterPadHor);
	private JTextField phenotypePixelWidth = new JTextField(
			""+Preferences.phenotypePixelWidth);
	private JTextField phenotypePixelHeight = new JTextField(
			""+Preferences.phenotypePixelHeight);
	private JTextField phenotypeVerPad = new JTextField(
			""+Preferences.phenotypePadVer);
	private JTextField phenotypeHorPad = new JTextField(
			""+Preferences.phenotypePadHor);
	/**
	 * These two are parsed as doubles, unlike the integer size and padding fields above. Their row
	 * labels call them the 100% and -100% expression values.
	 */
	private JTextField maxValue = new JTextField(""+
			Preferences.maxExpression);
	private JTextField minValue = new JTextField(""+
			Preferences.minExpression);
	
	private JButton cancel = new JButton("Cancel");
	private JButton okay = new JButton("Okay");
	private JButton apply = new JButton("Apply");
	private JButton setPosColor = new JButton("Change " +
			"Positive Color");
	private JButton setNegColor = new JButton("Change " +
			"Negative Color");
	private JButton setNeutralColor = new JButton("Change " +
			"Neutral Color");
	private JButton setAbsentColor = new JButton("Change " +
			"Missing Data Color");
	/**
	 * The phenotype colour buttons carry the same labels as the general positive, negative and
	 * neutral buttons. Only the titled sub-panel each sits in tells them apart.
	 */
	private JButton setPhenoPosColor = new JButton("Change " +
			"Positive Color");
	private JButton setPhenoNegColor = new JButton("Change " +
			"Negative Color");
	private JButton setPhenoNeutralColor = new JButton("Change " +
			"Neutral Color");
	private JButton setFullGeneColor = new JButton("Change " +
			"Full Genotype Color");
	private JButton setHalfGeneColor = new JButton("Change " +
			"Half Genotype Color");
	private JButton setNoneGeneColor = new JButton("Change " +
			"Zero Genotype Color");
	
	
	// temp values
	private Color posColor = Preferences.posColor;
	/**
	 * Working copies of the colours, edited by the chooser dialogs. Picks made before Cancel never
	 * reach Preferences, because only applyChanges copies these fields across.
	 */
	private Color negColor = Preferences.negColor;
	private Color neutralColor = Preferences.neutralColor;
	private Color absentColor = Preferences.absentColor;
	private Color phenoPosColor = Preferences.phenoPosColor;
	private Color phenoNegColor = Preferences.phenoNegColor;
	private Color phenoNeutralColor = Preferences.phenoNeutralColor;
	private Color fullGeneColor = Preferences.genFullColor;
	private Color halfGeneColor = Preferences.genHalfColor;
	private Color noneGeneColor = Preferences.genZeroColor;
	
	/**
	 * Stacks five titled sub-panels vertically, for bird's eye, cluster, phenotype, genotype and
	 * general settings, then a row of buttons. All button listeners are registered here.
	 */
	public PreferencePanel() {
		this.setBorder(BorderFactory.createTitledBorder(
				"Preferences"));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// add the bird's eye preferences
		JPanel birdValues = new JPanel();
		birdValues.setBorder(BorderFactory.createTitledBorder(
				"Bird's Eye Preferences"));
		// Each setting row is a horizontal Box that pairs a label with its text field. The rows
		// then flow inside the sub-panel, which keeps JPanel's default FlowLayout.
		Box birdPixelWidthBox = new Box(BoxLayout.X_AXIS);
		birdPixelWidthBox.add(new JLabel("Pixel Width"));
		birdPixelWidthBox.add(birdPixelWidth);
		birdValues.add(birdPixelWidthBox);
		Box birdPixelHeightBox = new Box(BoxLayout.X_AXIS);
		birdPixelHeightBox.add(new JLabel("Pixel Height"));
		birdPixelHeightBox.add(birdPixelHeight);
		birdValues.add(birdPixelHeightBox);
		Box birdVerPadBox = new Box(BoxLayout.X_AXIS);
		birdVerPadBox.add(new JLabel("Vertical Padding"));
		birdVerPadBox.add(birdVerPad);
		birdValues.add(birdVerPadBox);
		Box birdHorPadBox = new Box(BoxLayout.X_AXIS);
		birdHorPadBox.add(new JLabel("Horizontal Padding"));
		birdHorPadBox.add(birdHorPad);
		birdValues.add(birdHorPadBox);
		Box birdPageSizeBox = new Box(BoxLayout.X_AXIS);
		birdPageSizeBox.add(new JLabel("Clusters per Page"));
		birdPageSizeBox.add(birdPageSize);
		birdValues.add(birdPageSizeBox);
		add(birdValues);
		
		// add the cluster preferences
		JPanel clusterValues = new JPanel();
		clusterValues.setBorder(BorderFactory.createTitledBorder(
				"Cluster View Preferences"));
		Box clusterPixelWidthBox = new Box(BoxLayout.X_AXIS);
		clusterPixelWidthBox.add(new JLabel("Pixel Width"));
		clusterPixelWidthBox.add(clusterPixelWidth);
		clusterValues.add(clusterPixelWidthBox);
		Box clusterPixelHeightBox = new Box(BoxLayout.X_AXIS);
		clusterPixelHeightBox.add(new JLabel("Pixel Height"));
		clusterPixelHeightBox.add(clusterPixelHeight);
		clusterValues.add(clusterPixelHeightBox);
		Box clusterVerPadBox = new Box(BoxLayout.X_AXIS);
		clusterVerPadBox.add(new JLabel("Vertical Padding"));
		clusterVerPadBox.add(clusterVerPad);
		clusterValues.add(clusterVerPadBox);
		Box clusterHorPadBox = new Box(BoxLayout.X_AXIS);
		clusterHorPadBox.add(new JLabel("Horizontal Padding"));
		clusterHorPadBox.add(clusterHorPad);
		clusterValues.add(clusterHorPadBox);
		add(clusterValues);
		
		// add the phenotype preferences
		JPanel phenotypeValues = new JPanel();
		phenotypeValues.setBorder(BorderFactory.createTitledBorder(
				"Phenotype View Preferences"));
		Box phenotypePixelWidthBox = new Box(BoxLayout.X_AXIS);
		phenotypePixelWidthBox.add(new JLabel("Pixel Width"));
		phenotypePixelWidthBox.add(phenotypePixelWidth);
		phenotypeValues.add(phenotypePixelWidthBox);
		Box phenotypePixelHeightBox = new Box(BoxLayout.X_AXIS);
		phenotypePixelHeightBox.add(new JLabel("Pixel Height"));
		phenotypePixelHeightBox.add(phenotypePixelHeight);
		phenotypeValues.add(phenotypePixelHeightBox);
		Box phenotypeVerPadBox = new Box(BoxLayout.X_AXIS);
		phenotypeVerPadBox.add(new JLabel("Vertical Padding"));
		phenotypeVerPadBox.add(phenotypeVerPad);
		phenotypeValues.add(phenotypeVerPadBox);
		Box phenotypeHorPadBox = new Box(BoxLayout.X_AXIS);
		phenotypeHorPadBox.add(new JLabel("Horizontal Padding"));
		phenotypeHorPadBox.add(phenotypeHorPad);
		phenotypeValues.add(phenotypeHorPadBox);
		
		// Every colour button follows this pattern. The dialog opens on the current working
		// colour, and showDialog returns null if the user cancels it. In that case the working
		// colour stays as it was instead of becoming null.
		setPhenoPosColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, 
						"Select Positive Color", 
						phenoPosColor);
				if(tempColor != null) {
					phenoPosColor = tempColor;
				}
			}
		});
		phenotypeValues.add(setPhenoPosColor);
		setPhenoNegColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, 
						"Select Negative Color", 
						phenoNegColor);
				if(tempColor != null) {
					phenoNegColor = tempColor;
				}
			}
		});
		phenotypeValues.add(setPhenoNegColor);
		setPhenoNeutralColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, 
						"Select Neutral Color", 
						phenoNeutralColor);
				if(tempColor != null) {
					phenoNeutralColor = tempColor;
				}
			}
		});
		phenotypeValues.add(setPhenoNeutralColor);
		// The phenotype sub-panel is added to this panel only after its colour buttons, so it
		// appears complete.
		add(phenotypeValues);
		
		// add genotype color values
		JPanel genotypeValues = new JPanel();
		genotypeValues.setBorder(BorderFactory.createTitledBorder(
				"Genotype Color Preferences"));
		setFullGeneColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Full Gene Color", 
						fullGeneColor);
				if(tempColor != null) {
					fullGeneColor = tempColor;
				}
			}
		});
		genotypeValues.add(setFullGeneColor);
		setHalfGeneColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Half Gene Color", 
						halfGeneColor);
				if(tempColor != null) {
					halfGeneColor = tempColor;
				}
			}
		});
		genotypeValues.add(setHalfGeneColor);
		setNoneGeneColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Zero Gene Color", 
						noneGeneColor);
				if(tempColor != null) {
					noneGeneColor = tempColor;
				}
			}
		});
		genotypeValues.add(setNoneGeneColor);
		add(genotypeValues);
		
		// add the general preferences
		JPanel genValues = new JPanel();
		genValues.setBorder(BorderFactory.createTitledBorder(
				"General Preferences"));
		setPosColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Positive Color", posColor);
				if(tempColor != null) {
					posColor = tempColor;
				}
			}
		});
		genValues.add(setPosColor);
		Box maxValueBox = new Box(BoxLayout.X_AXIS);
		maxValueBox.add(new JLabel("100% Expression Value"));
		maxValueBox.add(maxValue);
		genValues.add(maxValueBox);
		setNegColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Negative Color", negColor);
				if(tempColor != null) {
					negColor = tempColor;
				}
			}
		});
		genValues.add(setNegColor);
		Box minValueBox = new Box(BoxLayout.X_AXIS);
		minValueBox.add(new JLabel("-100% Expression Value"));
		minValueBox.add(minValue);
		genValues.add(minValueBox);
		// genValues is attached here, before the neutral and missing-data buttons are added to it
		// below. Because it is the same object, those buttons still show up in it.
		add(genValues);
		setNeutralColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Neutral Color", neutralColor);
				if(tempColor != null) {
					neutralColor = tempColor;
				}
			}
		});
		genValues.add(setNeutralColor);
		setAbsentColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Color tempColor = JColorChooser.showDialog(
						null, "Select Missing Data Color", absentColor);
				if(tempColor != null) {
					absentColor = tempColor;
				}
			}
		});
		genValues.add(setAbsentColor);
		
		// add buttons
		Box buttonBox = new Box(BoxLayout.X_AXIS);
		// The close is not run in the listener itself; it is handed to ExecutionThread's queue as
		// an Executable.
		cancel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				Executable close = new Executable() {

					@Override
					public void execute(ProgressThread progress) {
						Controller.controller.closePreferencesView();
					}
				};
				ExecutionThread.queueExecutable(close);
			}
		});
		buttonBox.add(cancel);
		
		apply.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The try/finally ends the progress even if applyChanges throws, for example from
				// a Controller call, so the progress display is not left open.
				Executable applyChange = new Executable() {
					
					@Override
					public void execute(ProgressThread progress) {
						try {
							applyChanges();
						} finally {
							progress.end();
						}
					}
				};
				ExecutionThread.queueExecutable(applyChange,
						"Applying Changes...", false);
			}
		});
		buttonBox.add(apply);
		
		okay.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				Executable finish = new Executable() {
					
					@Override
					public void execute(ProgressThread progress) {
						// Okay applies first and then closes. If applyChanges throws, the close is
						// skipped but the progress is still ended.
						try {
							applyChanges();
						
							// close the view
							Controller.controller.closePreferencesView();
						} finally {
							progress.end();
						}
					}
				};
				ExecutionThread.queueExecutable(finish,
						"Applying Changes...", true);
			}
		});
		buttonBox.add(okay);
		
		add(buttonBox);
	}
	
	/**
	 * Each field is parsed in its own try. A bad entry leaves only that one preference unchanged
	 * while the rest still apply. Integer.parseInt rejects empty text, letters, decimals such as
	 * "12.5", padding spaces such as " 10" and values outside the int range. Apart from page size,
	 * no range is checked, so "-3" is stored as a width of -3.
	 */
	private void applyChanges() {
		// parse the values in the textfields
		
		// bird's eye preferences
		try {
			Preferences.birdPixelWidth = Integer.parseInt(birdPixelWidth.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.birdPixelHeight = Integer.parseInt(birdPixelHeight.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.birdPadVer = Integer.parseInt(birdVerPad.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.birdPadHor = Integer.parseInt(birdHorPad.getText());
		} catch (NumberFormatException exception) {}
		// Set only when a positive page size differs from the old one. With the old size at 20,
		// the text "20" stores 20 with no refresh and "25" stores 25 and refreshes. Both "0" and
		// "-5" are ignored, so the size stays 20 with no refresh.
		boolean pageSizeChanged = false;
		try {
			int newPageSize = Integer.parseInt(birdPageSize.getText());
			int oldPageSize = Preferences.pageSize;
			if(newPageSize > 0) {
				Preferences.pageSize = newPageSize;
				if(oldPageSize != newPageSize) {
					pageSizeChanged = true;
				}
			}
		} catch (NumberFormatException exception) {}
		
		// cluster preferences
		try {
			Preferences.clusterPixelWidth = Integer.parseInt(clusterPixelWidth.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.clusterPixelHeight = Integer.parseInt(clusterPixelHeight.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.clusterPadVer = Integer.parseInt(clusterVerPad.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.clusterPadHor = Integer.parseInt(clusterHorPad.getText());
		} catch (NumberFormatException exception) {}
		
		// phenotype preferences
		try {
			Preferences.phenotypePixelWidth = Integer.parseInt(phenotypePixelWidth.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.phenotypePixelHeight = Integer.parseInt(phenotypePixelHeight.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.phenotypePadVer = Integer.parseInt(phenotypeVerPad.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.phenotypePadHor = Integer.parseInt(phenotypeHorPad.getText());
		} catch (NumberFormatException exception) {}
		
		// general preferences
		try {
			// Double.parseDouble trims surrounding spaces and accepts forms such as "1e3". Nothing
			// checks that the minimum stays below the maximum, so each value is stored as typed.
			Preferences.maxExpression = Double.parseDouble(maxValue.getText());
		} catch (NumberFormatException exception) {}
		try {
			Preferences.minExpression = Double.parseDouble(minValue.getText());
		} catch (NumberFormatException exception) {}
		
		
		// apply colors
		Preferences.posColor = posColor;
		// Every colour is copied whether or not it was changed. Like the parsed fields above, the
		// copies are all written before the controller is notified below, so preferencesChanged
		// sees the complete new set.
		Preferences.negColor = negColor;
		Preferences.neutralColor = neutralColor;
		Preferences.absentColor = absentColor;
		Preferences.phenoPosColor = phenoPosColor;
		Preferences.phenoNegColor = phenoNegColor;
		Preferences.phenoNeutralColor = phenoNeutralColor;
		Preferences.genFullColor = fullGeneColor;
		Preferences.genHalfColor = halfGeneColor;
		Preferences.genZeroColor = noneGeneColor;
		
		// call preferences changed in controller
		Controller.controller.preferencesChanged();
		// The bird page is refreshed only after the general change notice, and only when the page
		// size actually changed.
		if(pageSizeChanged) {
			Controller.controller.refreshBirdPage();
		}
		
		// save the preferences
		Executable savePrefs = new Executable() {

			// This runs as a separate queued Executable, so the save happens after the current
			// apply step instead of inside it. progress.end() is called before savePreferences, so
			// the progress display closes before the file is written to PREFERENCES_FILE.
			@Override
			public void execute(ProgressThread progress) {
				progress.end();
				Preferences.savePreferences(Preferences.PREFERENCES_FILE);
			}
		};
		// Apply and Okay pass false and true in this same position; the save passes false, like
		// Apply. The message text shows that the save may wait on work already in the queue.
		ExecutionThread.queueExecutable(savePrefs,
				"Saving Preferences: Waiting on another process.",
				false);
	}

}
