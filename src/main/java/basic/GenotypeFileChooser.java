/*
 * Lets the user build a list of genotype files inside a dialog the caller supplies. Each pass
 * through the file chooser appends canonical paths to genFiles, and the one-column table reads
 * that list directly through its model, so it shows the growing selection. OK closes the dialog
 * and leaves the list intact. Cancel replaces the list with null before closing, so a caller
 * should read getGenFiles once the dialog is gone and treat null as no selection.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**Allows the selection of an arbitrary number of genotype files to be loaded. 
*/
public class GenotypeFileChooser extends JPanel
{
	/**
	 * Canonical paths in selection order; picking the same file twice keeps two entries.
	 */
	private ArrayList<String> genFiles;
	private String slsh;
	public GenotypeFileChooser(final JDialog container)
	{
		genFiles = new ArrayList<String>();
		slsh = System.getProperty("file.separator");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		AbstractTableModel dataModel= new AbstractTableModel(){
			public int getColumnCount(){
				return 1;
			}
			public int getRowCount()
			{
				return genFiles.size();
			}
			public Object getValueAt(int row, int col)
			{
				// Rows show only the name form of each stored path, while getGenFiles hands back
				// the full paths.
				return Utilities.getFileName(genFiles.get(row));
			}
			public String getColumnName(int column){
				return "Selected Genotype Files";
			}
		
		};
		final JTable chosenFiles = new JTable(dataModel);
		JScrollPane labelPane = new JScrollPane(chosenFiles);
		
		JButton loadFile = new JButton("Select Genotype Files");
		
		loadFile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try {
                    // The chooser opens in the canonical working directory. An IOException from
                    // getCanonicalPath here or below is printed and ends this pick, keeping any
                    // paths already appended.
                    JFileChooser chooser = new JFileChooser(new File(".").getCanonicalPath());
                    chooser.setMultiSelectionEnabled(true);
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int status = chooser.showOpenDialog(null);

                    // Closing or cancelling the chooser leaves the list unchanged.
                    if (status != JFileChooser.APPROVE_OPTION)
                    {
                        return;
                    }
                    
                    File[] selectedFiles = chooser.getSelectedFiles();
                    for(File currFile : selectedFiles)
                    {
                    	genFiles.add(currFile.getCanonicalPath());
                    }
                    
                    // The model reads genFiles live, so revalidating the table is enough to bring
                    // the new rows into view.
                    chosenFiles.revalidate();
            } catch (IOException e)
            {
                    e.printStackTrace();
            }
			}
		});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Null rather than an empty list marks the cancel, so callers can tell it apart
				// from an OK with no files chosen.
				genFiles = null;
				container.dispose();
			}
		});
		
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				container.dispose();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(loadFile);
		buttonPanel.add(cancel);
		buttonPanel.add(ok);
		
		add(labelPane);
		add(buttonPanel);
	}
	
	/**Returns the selected genotype files, or null if the selection was cancelled.*/
	public ArrayList<String> getGenFiles()
	{
		return genFiles;
	}
}
