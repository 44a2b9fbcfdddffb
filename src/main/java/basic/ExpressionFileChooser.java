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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Panel shown inside a caller's dialog that collects canonical paths of expression files; the
 * caller reads the result through getExpFiles once the dialog is disposed.
 */
public class ExpressionFileChooser extends JPanel {

    /**
     * Paths accumulate across repeated selections and duplicates are kept, so choosing the same
     * file twice lists it twice; becomes null after Cancel.
     */
    private ArrayList<String> expFiles = new ArrayList<String> ();
    private String slsh = System.getProperty("file.separator");
    public ExpressionFileChooser ( final JDialog container){
        
        //set the layout to be vertical
        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
                
        //the table where the files who's expressions are available
        //are shown
        final AbstractTableModel dataModel = new AbstractTableModel() {

            public int getColumnCount() {
                return 1;
            }

            public int getRowCount() {
                return expFiles.size();
            }

            public Object getValueAt(int row, int col) {
                // The table shows only the file name, while the list keeps the full canonical
                // path.
                return Utilities.getFileName(expFiles.get(row));
            }

            @Override
            public String getColumnName(int column) {
                return "Selected Expression Files";
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return String.class;
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }

        };

        final JTable chosenFiles  = new JTable(dataModel);
        
        //put the table in a scroll pane
        JScrollPane labelPane = new JScrollPane(chosenFiles);
        
        //the button for selecting new expression files
        JButton loadFile = new JButton("Select Expression Files");
        loadFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
               try {
                   //create a file chooser starting from this directory
                    final JFileChooser chooser;
                    // Starts the chooser in the canonical form of the working directory; a failure
                    // to resolve it lands in the IOException handler and no dialog is shown.
                    chooser = new JFileChooser((new File(".")).getCanonicalPath());
                    //allow multiple files to be selected
                    chooser.setMultiSelectionEnabled(true);
                    //only allow files to be selected
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    //show the dialog
                    int status = chooser.showOpenDialog(null);
                    
                    //return if the user did not choose OK
                    if (status != JFileChooser.APPROVE_OPTION)
                        return;
                    
                    File[] selectedFiles = chooser.getSelectedFiles();
                    //cycle through each file our adding its path to the list of
                    //expression files
                    for (File currFile : selectedFiles){
                        // Canonical paths are stored, so two different spellings of the same file
                        // resolve to the same string.
                        expFiles.add(currFile.getCanonicalPath());
                    }
                    // The model tells the table of the new rows.
                    dataModel.fireTableDataChanged();
                    chosenFiles.revalidate();
                    
               } catch (IOException e) {
                   // On an I/O failure, any paths added before the failure stay in the list.
                   e.printStackTrace();
               }
            }
        });
        
        //for canceling out of any of the selected files
        JButton cancel = new JButton("Cancel");
        // Cancel sets the list to null, so any later call to getRowCount (for example a repaint)
        // would dereference null; the dialog is disposed at once to avoid that.
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                //since we abort the action set the list to be null
                expFiles = null;
                //close the original dialog
                container.dispose();
            }
        });
        
        //if everything is ok with the selections, just close down the dialog
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                // OK leaves the list as it is, so an empty selection comes back as an empty list
                // rather than null.
                container.dispose();
            }
        });
        
        //add the buttons to a panel horzontally
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        buttonPanel.add(loadFile);
        buttonPanel.add(cancel);
        buttonPanel.add(ok);
        
        //add the label and butons
        this.add(labelPane);
        this.add(buttonPanel);
    }
    
    /**
     * Gets the list of chosen expression files or null if the action was aborted
     * @return <code>ArrayList</code> of <code>String</code> indicating the
     * path of the chosen expression files or existing a null list.
     */
    public ArrayList<String> getExpFiles() {
        // Returns the live list rather than a copy, or null after Cancel; callers must check for
        // null.
        return expFiles;
    }

}
