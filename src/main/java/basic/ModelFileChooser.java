/*
 * Builds a panel that lets the user pick model files from disk and pair each one with a cluster
 * file from a given list. Pairing is done by hand or by matching the numbers embedded in the two
 * sets of file names. State lives in two parallel lists: each chosen model path and, at the same
 * index, its paired cluster path or an empty string. The table models read those lists directly,
 * so every button handler edits the lists and then refreshes the left table. OK and Cancel dispose
 * the enclosing dialog, after which the caller reads the getters, which return null after Cancel.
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

public class ModelFileChooser extends JPanel {
  /**
   * Canonical paths of the chosen model files, in the order they were picked; row i of the left
   * table shows entry i.
   */
  private ArrayList<String> modelFiles = new ArrayList<String>();
  /**
   * Entry i holds the cluster path paired with model file i, or an empty string if it has none.
   * Every addition to modelFiles adds an empty entry here too, which keeps both lists the same
   * length so getValueAt can index both by row.
   */
  private ArrayList<String> matchedFiles = new ArrayList<String>();
  private String slsh = System.getProperty("file.separator");

  /**
   * clusterFiles fills the right-hand table and supplies the candidates for matching; it is only
   * read here. container is the dialog holding this panel, disposed by OK and Cancel.
   */
  public ModelFileChooser(final ArrayList<String> clusterFiles, final JDialog container) {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    AbstractTableModel dataModel = new AbstractTableModel() {
      public int getColumnCount() { return 1; }
      public int getRowCount() { return modelFiles.size(); }
      // Shows the model file name, followed by " : " and the paired cluster file name when one is
      // set, e.g. "m3.txt : c3.out".
      public Object getValueAt(int row,int col) { return Utilities.getFileName(modelFiles.get(row)) + (matchedFiles.get(row).equals("") ? "" : (" : " + Utilities.getFileName(matchedFiles.get(row)))); }
      public String getColumnName(int column) { return "Selected Model Files"; }
    };
    final JTable chosenModules = new JTable( dataModel );
    JScrollPane labelPane = new JScrollPane(chosenModules);
    TableModel clusterModel = new AbstractTableModel() {
      public int getColumnCount() { return 1; }
      public int getRowCount() { return clusterFiles.size(); }
      public Object getValueAt(int row,int col) { return Utilities.getFileName(clusterFiles.get(row)); }
      public String getColumnName(int column) { return "Cluster Files"; }
    };
    final JTable matchedModules = new JTable( clusterModel );
    JScrollPane clusterPane = new JScrollPane(matchedModules);
    JButton loadFile = new JButton("Select Model Files");
    loadFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        try {
          // The chooser opens in the working directory; an IOException from resolving a canonical
          // path is printed and ends the handler without adding the remaining files.
          JFileChooser chooser = new JFileChooser(new File(".").getCanonicalPath());
          chooser.setMultiSelectionEnabled(true);
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          int status = chooser.showOpenDialog(null);
          // Closing or cancelling the chooser leaves both lists unchanged.
          if( status != JFileChooser.APPROVE_OPTION ) { return; }
          for(File currFile: chooser.getSelectedFiles()) {
            modelFiles.add(currFile.getCanonicalPath());
            matchedFiles.add("");
          }
          // Adding files changes the row count, so the table is told its data changed rather than
          // only repainted.
          dataModel.fireTableDataChanged();
          chosenModules.revalidate();
        } catch(IOException e) { e.printStackTrace(); }
      }
    });
    JButton matchFile = new JButton("Match Selected Model File With Selected Cluster File");
    matchFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        // getSelectedRow returns -1 when nothing is selected, so both tables need a selection
        // before a pairing is made; the table is repainted either way.
        int modelIndex = chosenModules.getSelectedRow();
        int clusterIndex = matchedModules.getSelectedRow();
        if(modelIndex >= 0 && clusterIndex >= 0) {
          // Removing and then inserting at the same index replaces the pairing in place, so a
          // model file that is already paired is re-paired to the newly selected cluster file.
          matchedFiles.remove(modelIndex);
          matchedFiles.add(modelIndex,clusterFiles.get(clusterIndex));
          chosenModules.revalidate();
        }
        chosenModules.repaint();
      }
    });
    JButton autoMatch = new JButton("Automatically Match Numbered Files");
    autoMatch.addActionListener(new ActionListener(){
      // Width, in columns, of each of the four parameter text fields.
      private static final int textLength = 20;
      public void actionPerformed(ActionEvent event) {
        // The dialog is modal, so setVisible at the end of this handler blocks until OK or Cancel
        // disposes it.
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
        JLabel modelPrefixLabel = new JLabel("Model Files Prefix");
        final JTextField modelPrefix = new JTextField(textLength);
        JPanel modelPrefixPanel = new JPanel();
        modelPrefixPanel.setLayout(new BoxLayout(modelPrefixPanel,BoxLayout.X_AXIS));
        modelPrefixPanel.add(modelPrefixLabel);
        modelPrefixPanel.add(modelPrefix);
        JLabel modelSuffixLabel = new JLabel("Model Files Suffix");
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
            // Each model name that starts with the model prefix and ends with the model suffix has
            // the text between them parsed as an integer. Cluster names are split the same way
            // with the cluster prefix and suffix, and equal numbers pair the two. With prefixes
            // "model_" and "clus" and suffixes ".txt" and ".out", both "model_03.txt" and
            // "clus3.out" give 3, so they pair. When several cluster files carry the same number,
            // the last one in clusterFiles wins.
            for(int i = 0; i < modelFiles.size(); i++) {
              String currFile = Utilities.getFileName(modelFiles.get(i));
              if(currFile.length() >= modPrefix.length() + modSuffix.length() && currFile.startsWith(modPrefix) && currFile.endsWith(modSuffix)) {
                // A model name whose middle is not an integer has its stack trace printed and
                // stays unpaired; the loop goes on to the next model file.
                try {
                  // A name equal to the prefix plus the suffix yields an empty string, which makes
                  // parseInt throw. A name where the prefix and suffix would overlap is skipped.
                  int matchNum = Integer.parseInt(currFile.substring(modPrefix.length(),currFile.length()-modSuffix.length()));
                  for(int j = 0; j < clusterFiles.size(); j++) {
                    String currClusterFile = Utilities.getFileName(clusterFiles.get(j));
                    if(currClusterFile.length() >= clusterPrefix.length() + clusterSuffix.length() && currClusterFile.startsWith(clusterPrefix) && currClusterFile.endsWith(clusterSuffix)) {
                      // A cluster name without a number is skipped, and the remaining cluster
                      // files are still checked.
                      int clusterNum;
                      try {
                        clusterNum = Integer.parseInt(currClusterFile.substring(clusterPrefix.length(),currClusterFile.length()-clusterSuffix.length()));
                      } catch (NumberFormatException e) { continue; }
                      // Model files with no matching number keep their current entry, including
                      // any pairing made by hand.
                      if(matchNum == clusterNum) {
                        matchedFiles.remove(i);
                        matchedFiles.add(i,clusterFiles.get(j));
                      }
                    }
                  }
                } catch (NumberFormatException e) { e.printStackTrace(); }
              }
            }
            // Only the text of existing rows changes here, so revalidating and repainting is
            // enough to show the new pairings.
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
        // The window's close button is ignored, so this dialog can only be left through Cancel or
        // OK.
        selection.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        selection.pack();
        selection.setVisible(true);
      }
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // Nulling both lists lets the caller tell Cancel from OK, since both getters then return
        // null.
        modelFiles = null;
        matchedFiles = null;
        container.dispose();
      }
    });
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        // OK keeps both lists as they are, including empty strings for model files left unpaired.
        container.dispose();
      }
    });
    // The two tables sit side by side, above the row of action buttons and the Cancel/OK row.
    JPanel fieldsPanel = new JPanel();
    fieldsPanel.setLayout(new BoxLayout(fieldsPanel,BoxLayout.X_AXIS));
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
    this.add(fieldsPanel);
    this.add(buttonPanel);
    this.add(confirmPanel);
  }
  public ArrayList<String> getModelFiles() { return modelFiles; }
  /**
   * Returns the pairing list: for each model file, at the same index as getModelFiles, its cluster
   * path or an empty string.
   */
  public ArrayList<String> getClusterFiles() { return matchedFiles; }
}
