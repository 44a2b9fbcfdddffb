/*
 * Builds a panel that collects cluster files and, when a phenotype list is given, pairs each file
 * with one phenotype by hand or by numbers embedded in the names. The constructor chooses between
 * a plain file list, used when there are no phenotypes, and two side-by-side tables with pairing
 * buttons. State lives in two parallel lists, the file paths and at the same index the paired
 * phenotype or an empty string, which the table models read directly. OK and Cancel dispose the
 * enclosing dialog, after which the caller reads the getters; both return null after Cancel.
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
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ModuleFileChooser extends JPanel {
  /**
   * Paths shown in the left table, one per row; either collected with the file chooser or supplied
   * by the caller.
   */
  private ArrayList<String> moduleFiles = new ArrayList<String> ();
  /**
   * Entry i is the phenotype paired with file i, or an empty string. Each addition to moduleFiles
   * adds one entry here, so both lists stay the same length for the table model.
   */
  private ArrayList<String> matchedFiles = new ArrayList<String> ();
  /**
   * Candidates for the right table; null or empty selects the single-list layout.
   */
  private ArrayList<String> phenotypes = new ArrayList<String>();
  private String slsh = System.getProperty("file.separator");
  private JDialog container;
  /**
   * Set only by the constructor that receives existing files; it hides the file loader so only
   * pairing is offered.
   */
  private boolean justMatch = false;

  /**
   * With no phenotypes there is nothing to pair, so only the file list is built.
   */
  public ModuleFileChooser(ArrayList<String> phenotypes, JDialog container) {
    this.phenotypes = phenotypes;
    this.container = container;
    if (phenotypes == null || phenotypes.size() == 0) {
      generateSingleSelect();
    } else {
      generateDoubleSelect();
    }
  }

  /**
   * The field is assigned the caller's list rather than a copy, so pairing works on that list
   * directly; adding files is disabled in this mode.
   */
  public ModuleFileChooser(ArrayList<String> phenotypes, ArrayList<String> modules, JDialog container) {
    this.phenotypes = phenotypes;
    this.moduleFiles = modules;
    this.container = container;
    justMatch = true;
    // Adds one empty pairing per supplied file so matchedFiles lines up with moduleFiles before
    // the tables read them.
    for (int i = 0; i < moduleFiles.size(); i++) {
      matchedFiles.add("");
    }
    generateDoubleSelect();
  }

  /**
   * Builds the list-only layout: one table, a loader button, and Cancel and OK.
   */
  private void generateSingleSelect() {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    AbstractTableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() { return 1; }
      public int getRowCount() { return moduleFiles.size(); }
      // Only the file name is shown here, since this layout offers no pairing.
      public Object getValueAt(int row,int col) { return Utilities.getFileName(moduleFiles.get(row)); }
      public String getColumnName(int column) { return "Selected Cluster Files"; }
    };
    final JTable chosenFiles = new JTable( dataModel );
    JScrollPane labelPane = new JScrollPane(chosenFiles);
    JButton loadFile = new JButton("Select Cluster Files");
    loadFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        try {
          // Opens in the working directory; an IOException from resolving a canonical path is
          // printed and ends the handler.
          JFileChooser chooser = new JFileChooser(new File(".").getCanonicalPath());
          chooser.setMultiSelectionEnabled(true);
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          int status = chooser.showOpenDialog(null);
          if( status != JFileChooser.APPROVE_OPTION ) { return; }
          for(File currFile: chooser.getSelectedFiles()) {
            moduleFiles.add(currFile.getCanonicalPath());
            // The empty pairing is added in this layout too, so getMatchedFiles still has one
            // entry per file.
            matchedFiles.add("");
          }
          chosenFiles.revalidate();
        } catch(IOException e) { e.printStackTrace(); }
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // Nulling both lists signals Cancel to the caller through the getters.
        moduleFiles = null;
        matchedFiles = null;
        container.dispose();
      }
    });
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        container.dispose();
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.add(loadFile);
    buttonPanel.add(cancel);
    buttonPanel.add(ok);
    this.add(labelPane);
    this.add(buttonPanel);
  }

  /**
   * Builds the pairing layout; the file loader button is added only when justMatch is false.
   */
  private void generateDoubleSelect() {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    AbstractTableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() { return 1; }
      public int getRowCount() { return moduleFiles.size(); }
      // Shows the file name, followed by " : " and the paired phenotype's name when one is set.
      public Object getValueAt(int row,int col) { return Utilities.getFileName(moduleFiles.get(row)) + (matchedFiles.get(row).equals("") ? "" : (" : " + Utilities.getFileName(matchedFiles.get(row)))); }
      public String getColumnName(int column) { return "Selected Cluster Files"; }
    };
    final JTable chosenModules = new JTable( dataModel );
    JScrollPane labelPane = new JScrollPane(chosenModules);
    TableModel clusterModel = new AbstractTableModel() {
      public int getColumnCount() { return 1; }
      public int getRowCount() { return phenotypes.size();  }
      public Object getValueAt(int row,int col) { return Utilities.getFileName(phenotypes.get(row)); }
      public String getColumnName(int column) { return "Phenotypes"; }
    };
    final JTable matchedModules = new JTable( clusterModel );
    JScrollPane clusterPane = new JScrollPane(matchedModules);
    JButton loadFile = new JButton("Select Cluster Files");
    loadFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        try {
          JFileChooser chooser = new JFileChooser(new File(".").getCanonicalPath());
          chooser.setMultiSelectionEnabled(true);
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          int status = chooser.showOpenDialog(null);
          if( status != JFileChooser.APPROVE_OPTION ) { return; }
          for(File currFile: chooser.getSelectedFiles()) {
            moduleFiles.add(currFile.getCanonicalPath());
            matchedFiles.add("");
          }
          chosenModules.revalidate();
        } catch(IOException e) { e.printStackTrace(); }
      }
    });
    JButton matchFile = new JButton("Match Selected Cluster File With Selected Phenotype");
    matchFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        // getSelectedRow returns -1 without a selection, so both tables need a selected row before
        // a pairing is made; the table is repainted either way.
        int modelIndex = chosenModules.getSelectedRow();
        int clusterIndex = matchedModules.getSelectedRow();
        if(modelIndex >= 0 && clusterIndex >= 0) {
          // Removing and then inserting at the same index replaces any earlier pairing for that
          // file.
          matchedFiles.remove(modelIndex);
          matchedFiles.add(modelIndex,phenotypes.get(clusterIndex));
          chosenModules.revalidate();
        }
        chosenModules.repaint();
      }
    });
    JButton autoMatch = new JButton("Automatically Match Files");
    autoMatch.addActionListener(new ActionListener(){
      private static final int textLength = 20;
      public void actionPerformed(ActionEvent event) {
        // Modal, so this handler blocks at setVisible until OK or Cancel disposes the dialog.
        final JDialog selection = new JDialog();
        selection.setTitle("Enter Autoselection Parameters");
        selection.setModal(true);
        JLabel clusPrefixLabel = new JLabel("Cluster Files Prefix");
        final JTextField clusPrefix = new JTextField(textLength);
        JPanel clusPrefixPanel = new JPanel();
        clusPrefixPanel.setLayout(new BoxLayout(clusPrefixPanel,BoxLayout.X_AXIS));
        clusPrefixPanel.add(clusPrefixLabel);
        clusPrefixPanel.add(clusPrefix);
        JLabel clusSuffixLabel = new JLabel("Cluster Files Suffix");
        final JTextField clusSuffix = new JTextField(textLength);
        JPanel clusSuffixPanel = new JPanel();
        clusSuffixPanel.setLayout(new BoxLayout(clusSuffixPanel,BoxLayout.X_AXIS));
        clusSuffixPanel.add(clusSuffixLabel);
        clusSuffixPanel.add(clusSuffix);
        JLabel modelPrefixLabel = new JLabel("Phenotype Prefix");
        final JTextField modelPrefix = new JTextField(textLength);
        JPanel modelPrefixPanel = new JPanel();
        modelPrefixPanel.setLayout(new BoxLayout(modelPrefixPanel,BoxLayout.X_AXIS));
        modelPrefixPanel.add(modelPrefixLabel);
        modelPrefixPanel.add(modelPrefix);
        JLabel modelSuffixLabel = new JLabel("Phenotype Suffix");
        final JTextField modelSuffix = new JTextField(textLength);
        JPanel modelSuffixPanel = new JPanel();
        modelSuffixPanel.setLayout(new BoxLayout(modelSuffixPanel,BoxLayout.X_AXIS));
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
            // modPrefix and modSuffix split the names in moduleFiles, and clusterPrefix and
            // clusterSuffix split the phenotype names. The parts between them are parsed as
            // integers, and equal numbers pair the two. With modPrefix "c", modSuffix ".txt",
            // clusterPrefix "p" and an empty clusterSuffix, "c7.txt" and "p007" both give 7 and
            // are paired. A later phenotype with the same number replaces an earlier one.
            for(int i = 0; i < moduleFiles.size(); i++) {
              String currFile = Utilities.getFileName(moduleFiles.get(i));
              if(currFile.startsWith(modPrefix) && currFile.endsWith(modSuffix)) {
                // Both parses share the single catch below, so a phenotype name without a number
                // ends the scan of phenotypes for this file. Later files are still processed, and
                // pairings already made stay.
                try {
                  int matchNum = Integer.parseInt(currFile.substring(modPrefix.length(),currFile.length()-modSuffix.length()));
                  for(int j = 0; j < phenotypes.size(); j++) {
                    String currClusterFile = Utilities.getFileName(phenotypes.get(j));
                    if(currClusterFile.startsWith(clusterPrefix) && currClusterFile.endsWith(clusterSuffix)) {
                      int clusterNum = Integer.parseInt(currClusterFile.substring(clusterPrefix.length(),currClusterFile.length()-clusterSuffix.length()));
                      // Files with no matching number keep their current entry, including any
                      // pairing made by hand.
                      if(matchNum == clusterNum) {
                        matchedFiles.remove(i);
                        matchedFiles.add(i,phenotypes.get(j));
                      }
                    }
                  }
                } catch (NumberFormatException e) { e.printStackTrace(); }
              }
            }
            // Only row text changes, so revalidating and repainting refreshes the table.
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
        // The close button is ignored, leaving Cancel and OK as the only ways out of this dialog.
        selection.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        selection.pack();
        selection.setVisible(true);
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // Only these fields are nulled; a list passed into the second constructor still holds its
        // contents.
        moduleFiles = null;
        matchedFiles = null;
        container.dispose();
      }
    });
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // OK keeps both lists, with empty strings for files left unpaired.
        container.dispose();
      }
    });
    JPanel fieldsPanel = new JPanel();
    fieldsPanel.setLayout(new BoxLayout(fieldsPanel,BoxLayout.X_AXIS));
    fieldsPanel.add(labelPane);
    fieldsPanel.add(clusterPane);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    // justMatch hides the loader, so the file list given to the second constructor is not extended
    // here.
    if (!justMatch) {
      buttonPanel.add(loadFile);
    }
    buttonPanel.add(matchFile);
    buttonPanel.add(autoMatch);
    JPanel confirmPanel = new JPanel();
    confirmPanel.setLayout(new BoxLayout(confirmPanel, BoxLayout.X_AXIS));
    confirmPanel.add(cancel);
    confirmPanel.add(ok);
    this.add(fieldsPanel);
    this.add(buttonPanel);
    this.add(confirmPanel);
  }
  /**
   * Returns the list held by this panel, or null after Cancel; with the second constructor this is
   * the caller's own list.
   */
  public ArrayList<String> getModuleFiles() { return moduleFiles; }
  /**
   * One entry per file in getModuleFiles, at the same index: the paired phenotype or an empty
   * string; null after Cancel.
   */
  public ArrayList<String> getMatchedFiles() { return matchedFiles; }
}
