/*
 * Builds a Swing panel that pairs annotation files with expression files. Paths picked in a file
 * chooser go into annotationFiles. matchedFiles is a parallel list that holds the paired
 * expression name, or "" for none. Both tables read these lists live through their models. Pairs
 * are made by hand from the two table selections, or automatically by comparing the name core that
 * is left after a user-given prefix and suffix are stripped. Once OK or Cancel closes the host
 * dialog, the caller reads the result through the two getters.
 */
package basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class AnnotationFileChooser extends JPanel {
	private ArrayList<String> annotationFiles = new ArrayList<String>();;
	private ArrayList<String> matchedFiles = new ArrayList<String>();
	
	/**
	 * Holds the caller's list itself, not a copy. It must stay parallel to expressionIndices,
	 * since getExpressionFiles maps a position in one to a value in the other.
	 */
	private ArrayList<String> expressionFiles = new ArrayList<String>(); // current expression file names
	private ArrayList<Integer> expressionIndices = new ArrayList<Integer>(); // current expression indices relative to the array passed by the program
	
	private String slsh = System.getProperty("file.separator");
	
	/**
	 * container is the dialog hosting this panel; both the OK and Cancel buttons dispose it.
	 * expressionIndices and expressionNames must have the same length and order.
	 */
	public AnnotationFileChooser(ArrayList<Integer> expressionIndices, ArrayList<String> expressionNames, final JDialog container) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Prepare initial screen components
		
		this.expressionIndices = expressionIndices;
		this.expressionFiles = expressionNames;
		
		AbstractTableModel dataModel = new AbstractTableModel(){
			public int getColumnCount(){ return 1; }
			public int getRowCount(){ return annotationFiles.size();}
			// Shows "annotationName : expressionName" for a matched row and the bare annotation
			// name otherwise. It needs matchedFiles to be at least as long as annotationFiles.
			public Object getValueAt(int row, int col){ return Utilities.getFileName(annotationFiles.get(row)) + (!matchedFiles.get(row).equals("") ? " : " + Utilities.getFileName(matchedFiles.get(row)) : ""); }
			public String getColumnName(int column){return "Selected Annotation Files";}
		};
		
		final JTable chosenModules = new JTable(dataModel);
		JScrollPane labelPane = new JScrollPane(chosenModules);
		
		TableModel clusterModel = new AbstractTableModel(){
			public int getColumnCount(){ return 1; }
			public int getRowCount(){ return expressionFiles.size();}
			public Object getValueAt(int row, int col){ return Utilities.getFileName(expressionFiles.get(row)); }
			public String getColumnName(int column){return "Expression Files";}
		};
		
		final JTable matchedModules = new JTable(clusterModel);
		JScrollPane clusterPane = new JScrollPane(matchedModules);
		
		JButton loadFile = new JButton("Select Annotation Files");
		
		// Add all clickable components responses
		
		loadFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// The chooser opens in the working directory. Resolving that path can throw
					// IOException, which is caught below and only printed.
					JFileChooser chooser= new JFileChooser(new File(".").getCanonicalPath());
					chooser.setMultiSelectionEnabled(true);
					chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int status= chooser.showOpenDialog(null);
					// Closing or cancelling the chooser leaves both lists unchanged.
					if (status != JFileChooser.APPROVE_OPTION) return;
	
					File[] selectedFiles = chooser.getSelectedFiles();
					// Each new path gets a "" placeholder so the two lists keep equal length.
					// There is no duplicate check, so picking the same file twice adds a second
					// row.
					for (File currFile : selectedFiles) {
						annotationFiles.add(currFile.getCanonicalPath());
						matchedFiles.add("");
					}
					// The model tells the table of the new rows.
					dataModel.fireTableDataChanged();
					chosenModules.revalidate();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		});
		
		
		JButton matchFile = new JButton("Match Selected Expression File With Selected Annotation File");
		matchFile.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// getSelectedRow returns -1 when nothing is selected, which the guard below
				// rejects. With no sorter installed, the view row equals the list index.
				int modelIndex = chosenModules.getSelectedRow();
				int clusterIndex = matchedModules.getSelectedRow();
				
				if (modelIndex>=0 && clusterIndex>=0){
					// Removing and re-inserting at the same index replaces the entry in place, so
					// the list length and the row order stay unchanged.
					matchedFiles.remove(modelIndex);
					matchedFiles.add(modelIndex, expressionFiles.get(clusterIndex));
					 
					chosenModules.revalidate(); 
				}
				
				chosenModules.repaint();
			}
		});
		
		
		JButton autoMatch = new JButton("Automatically Match Files");
		autoMatch.addActionListener(new ActionListener(){
			// Width of each parameter text field, in columns.
			private static final int textLength = 20;
			
			public void actionPerformed(ActionEvent event){
				final JDialog selection = new JDialog();
				selection.setTitle("Enter Autoselection Parameters");
				// Being modal, the setVisible(true) call at the end blocks until Cancel or OK
				// disposes this dialog.
				selection.setModal(true);
				
				JLabel clusPrefixLabel = new JLabel("Expression Files Prefix");
				final JTextField clusPrefix = new JTextField(textLength);
				JPanel clusPrefixPanel = new JPanel();
				clusPrefixPanel.setLayout(new BoxLayout(clusPrefixPanel, BoxLayout.X_AXIS));
				clusPrefixPanel.add(clusPrefixLabel);
				clusPrefixPanel.add(clusPrefix);
				
				JLabel clusSuffixLabel = new JLabel("Expression Files Suffix");
				final JTextField clusSuffix = new JTextField(textLength);
				JPanel clusSuffixPanel = new JPanel();
				clusSuffixPanel.setLayout(new BoxLayout(clusSuffixPanel, BoxLayout.X_AXIS));
				clusSuffixPanel.add(clusSuffixLabel);
				clusSuffixPanel.add(clusSuffix);
				
				JLabel modelPrefixLabel = new JLabel("Annotation Files Prefix");
				final JTextField modelPrefix = new JTextField(textLength);
				JPanel modelPrefixPanel = new JPanel();
				modelPrefixPanel.setLayout(new BoxLayout(modelPrefixPanel, BoxLayout.X_AXIS));
				modelPrefixPanel.add(modelPrefixLabel);
				modelPrefixPanel.add(modelPrefix);
				
				JLabel modelSuffixLabel = new JLabel("Annotation Files Suffix");
				final JTextField modelSuffix = new JTextField(textLength);
				JPanel modelSuffixPanel = new JPanel();
				modelSuffixPanel.setLayout(new BoxLayout(modelSuffixPanel, BoxLayout.X_AXIS));
				modelSuffixPanel.add(modelSuffixLabel);
				modelSuffixPanel.add(modelSuffix);
				
				JButton cancel = new JButton("Cancel");
				cancel.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
						selection.setVisible(false);
						selection.setModal(false);
						selection.dispose();
					}
				});
				
				JButton ok = new JButton("OK");
				ok.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
						String clusterSuffix = clusSuffix.getText();
						String clusterPrefix = clusPrefix.getText();
						String modSuffix = modelSuffix.getText();
						String modPrefix = modelPrefix.getText();
						
						// Annotation files whose names do not carry both the prefix and the suffix
						// are skipped and keep their current match, as are names too short to hold
						// both apart. Empty fields match every name.
						for (int i=0; i<annotationFiles.size(); i++){
							String currFile = Utilities.getFileName(annotationFiles.get(i));
							// The length test also stops substring from failing on overlapping
							// matches. For example, name "ab" with prefix "ab" and suffix "b"
							// passes both startsWith and endsWith, but substring(2, 1) would
							// throw.
							if (currFile.length() >= modPrefix.length() + modSuffix.length() && currFile.startsWith(modPrefix) && currFile.endsWith(modSuffix)){
								// With annotation prefix "ann_" and suffix ".txt", "ann_geneA.txt"
								// yields "geneA". With expression prefix "expr_" and suffix
								// ".csv", "expr_geneA.csv" also yields "geneA", so the two are
								// paired.
								String matchString = currFile.substring(modPrefix.length(), currFile.length()-modSuffix.length());
								// The inner loop does not stop at the first hit. If several
								// expression files give the same core, the last one in the list
								// wins.
								for (int j=0; j<expressionFiles.size(); j++){
									String currClusterFile = Utilities.getFileName(expressionFiles.get(j));
									if (currClusterFile.length() >= clusterPrefix.length() + clusterSuffix.length() && currClusterFile.startsWith(clusterPrefix) && currClusterFile.endsWith(clusterSuffix)){
										String clusterString = currClusterFile.substring(clusterPrefix.length(), currClusterFile.length()-clusterSuffix.length());
										if (matchString.equals(clusterString)) {
											matchedFiles.remove(i);
											matchedFiles.add(i, expressionFiles.get(j));
										}
									}
								}
							}
						}
						chosenModules.revalidate();
						chosenModules.repaint();
						
						selection.setVisible(false);
						selection.setModal(false);
						selection.dispose();
					}
				});
				
				JPanel allContain = new JPanel();
				allContain.add(clusPrefixPanel);
				allContain.add(clusSuffixPanel);
				allContain.add(modelPrefixPanel);
				allContain.add(modelSuffixPanel);
				allContain.add(cancel);
				allContain.add(ok);
				selection.add(allContain);
				
				// The window's close button does nothing, so only Cancel or OK can end the modal
				// wait.
				selection.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				selection.pack(); // sizes the dialog to fit its contents
				
				selection.setVisible(true);
			}
		});
		
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Nulling both lists is how a Cancel is reported. getAnnotationFiles then returns
				// null, and getExpressionFiles returns null.
				annotationFiles = null;
				matchedFiles = null;
				container.dispose();
			}
		});
		
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// OK keeps the lists as they are, so the getters return the chosen files and
				// matches.
				container.dispose();
			}
		});
		
		
		// add individual components to panels for organization and cohesiveness 
		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.X_AXIS));
		fieldsPanel.add(labelPane);
		fieldsPanel.add(clusterPane);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(loadFile);
		buttonPanel.add(matchFile);
		buttonPanel.add(autoMatch);
		
		JPanel confirmPanel = new JPanel();
		confirmPanel.setLayout(new BoxLayout(confirmPanel, BoxLayout.X_AXIS));
		confirmPanel.add(cancel); 
		confirmPanel.add(ok);
		
		add(fieldsPanel);
		add(buttonPanel);
		add(confirmPanel);
	}
	
	
	/**
	 * Returns the live list of canonical paths, or null after Cancel. Changes made to it by the
	 * caller show up in this panel.
	 */
	public ArrayList<String> getAnnotationFiles(){
		return annotationFiles;
	}
	
	
	/**
	 * Maps each annotation file to the caller's index of its matched expression file, in
	 * annotation order. Returns null after Cancel. An unmatched entry ("") is not in
	 * expressionFiles, and maps to -1.
	 */
	public ArrayList<Integer> getExpressionFiles(){
		if (matchedFiles == null) return null;
		
		ArrayList<Integer> matchedIndices = new ArrayList<Integer>();
		
		for (int i=0; i<matchedFiles.size(); i++){
			// indexOf uses equals and returns the first equal name. For example, with
			// expressionFiles ["a","b"], expressionIndices [4,7] and a match "b", it gives
			// position 1, which maps to 7.
			int matched = expressionFiles.indexOf(matchedFiles.get(i));
			matchedIndices.add(matched < 0 ? -1 : expressionIndices.get(matched));
		}
				
		return matchedIndices;
	}
}
