package basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
	A menu containing <li> A name section that holds the preferences, find and quit items.
 * </li>
 * 
 * <li> A View section that contains buttons to open a network view and
 * view the chromosome location of a gene.
 * </li>
 * 
 * <li> A file section that allows a configuration file to be selected and the view to be exported.
 * </li>
 * 
 * <li> A Network view section.
 * </li>
 * 
 * <li> A GO enrichment section.
 * </li>
 * */
public class GenMenu extends JMenuBar
{
	/**
	 * Identifies which window owns this menu bar; the constructor and addFileMenu branch on it to
	 * choose the Network or View menu and whether JPG export starts disabled.
	 */
	public static final int BIRDS_EYE = 0;
	public static final int CLUSTER_VIEW = 1;
	public static final int NETWORK = 2;
	
	/** The dropdown menu containing name information for the application.*/
	private JMenu nameMenu;
	/** An item in the nameMenu that allows for viewing of the preferences.*/
	 private JMenuItem preferences;
	 /** An item in the name menu that allows the execuion of search funcionality*/
	 private JMenuItem search;
	 /** An item that allows the exit of the program from the menu*/
	 private JMenuItem quit;
	
	/** The file menu containing file options for the applicaion.*/
	private JMenu fileMenu;
	/** An item in the fileMenu that allows the continuous gene expression file to be loaded.*/
	private JMenuItem loadExpressionFile;
	/** An item in the fileMenu tha allows a model file to be loaded*/
	 private JMenuItem loadModelFile;
	/** An item in theh fileMenu that allows a phenotype file to be loaded.*/
	 private JMenuItem loadPhenotypeFile;
	/** An item in the fileMenu that allows a module file to be loaded.*/
	 private JMenuItem loadModuleFile;
	/** An item in the fileMenu that allows a digest folder to be imported.*/
	 private JMenuItem importDigestFolder;
	/** An item in the fileMenu that allows a genotype file to be loaded.*/
	 private JMenuItem loadGenotypeFile;
	/** An item in the fileMenu that allows an annotation file to be loaded.*/
	 private JMenuItem loadAnnotationFile;
	 /** An item in the fileMenu that allows the current window to be exported to a JPG.*/
	 private JMenuItem exportAsJPG;
	 /** An item in the fileMenu that allows a config file to be loaded */
	 private JMenuItem loadConfigFile;
	 /** True if a config file has been loaded*/
	 private boolean configLoaded = false;
	 /** True if an expression dataset has been loaded.*/
	 private boolean expressionLoaded = false;
	
	/** A menu containing options about what views are open, and what is being viewed*/
	private JMenu viewMenu;
	private JMenuItem openNetworkView;
	/**An item that allows for the view of the chromsomal location of a given gene.*/
	private JMenuItem openChromView;
	
	private JMenu networkMenu;
	
	private JMenuItem showLegend;
	
	/**
	 * Builds a new GenMenu. Adds all components to the menubar.
	 * */
	public GenMenu (int type, final JPGExportable toExport)
	{
		// Menus appear left to right in the order added, so the name menu always comes first and
		// GO Enrichment always last.
		addNameMenu();
		addFileMenu(type, toExport);
		// A network window gets the Network menu instead of the View menu, never both.
		if(type == NETWORK)
			addNetworkMenu();
		else
			addViewMenu();
		addEnrichmentMenu();
	}
	
	private void addEnrichmentMenu()
	{
		JMenu enrichmentMenu = new JMenu("GO Enrichment");
		JMenuItem enrichDatasets = new JMenuItem("Enrich Dataset");
		enrichDatasets.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Unlike the other items, this runs directly on the event thread rather than being
				// queued on ExecutionThread.
				Controller.controller.showEnricher();
			}
		});
		enrichmentMenu.add(enrichDatasets);
		add(enrichmentMenu);
	}
	
	private void addNameMenu()
	{
		nameMenu = new JMenu("Geronemo Viewer");
		nameMenu.setMnemonic(KeyEvent.VK_G);
		preferences= new JMenuItem("Preferences");
		preferences.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Queued with no progress message, so the executable receives a null
				// ProgressThread and must not call end() on it.
				Executable prefs = new Executable() {
					public void execute(ProgressThread alwaysNull) {
						Controller.controller.addPreferencesView();
					}
				};
				ExecutionThread.queueExecutable(prefs);
			}
		});
		preferences.setMnemonic(KeyEvent.VK_R);
		preferences.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		nameMenu.add(preferences);
		
		 search= new JMenuItem("Find");
		search.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Executable finder = new Executable() {
					public void execute(ProgressThread alwaysNull) {
						Controller.controller.addSearchBox();
					}
				};
				ExecutionThread.queueExecutable(finder);
			}
		});
		search.setMnemonic(KeyEvent.VK_F);
		search.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		nameMenu.add(search);
		
		 quit= new JMenuItem("Quit");
		quit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.exit(0);
			}
		});
		quit.setMnemonic(KeyEvent.VK_Q);
		quit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		nameMenu.add(quit);
		
		add(nameMenu);
		
		
		
	}
	
	private void addFileMenu(int type, final JPGExportable toExport)
	{
		fileMenu = new JMenu("File");
		// VK_F is also the Find item's mnemonic inside the name menu; they do not collide because
		// mnemonics apply per menu level.
		fileMenu.setMnemonic(KeyEvent.VK_F);
		
		loadConfigFile = new JMenuItem("Select a Configuration File");
		loadConfigFile.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Executable loadConfig = new Executable() {
					public void execute(ProgressThread progress) {
						// The progress indicator is ended before the config dialog opens so it
						// does not sit over a dialog waiting for the user.
						progress.end();
						Controller.controller.loadConfigFile();
					}
				};
				// The message is shown only while this task waits behind another queued process;
				// false leaves the indicator without a live progress display.
				ExecutionThread.queueExecutable(loadConfig, "Select a Configuration File: Waiting for another process...", false);
			}
		});
		loadConfigFile.setMnemonic(KeyEvent.VK_S);
		// Ctrl+S is also bound to Show Legend, but a window never has both, since the Network menu
		// replaces the View menu, not the File menu.
		loadConfigFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		fileMenu.add(loadConfigFile);
		
		exportAsJPG = new JMenuItem("Export view as JPG");
		exportAsJPG.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Executable exportJ = new Executable() {
					public void execute(ProgressThread progress) {
						try {
							// The finally block ends progress even if the export throws, so the
							// indicator never stays open after a failure.
							toExport.exportAsJPG();
						} finally
						{
							progress.end();
						}
					}
				};
				ExecutionThread.queueExecutable(exportJ, "Exporting...", true);
			}
		});
		exportAsJPG.setMnemonic(KeyEvent.VK_J);
		exportAsJPG.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
		// The bird's-eye window starts with export disabled; expressionLoaded() is the only place
		// that enables it again.
		if(type == BIRDS_EYE)
			exportAsJPG.setEnabled(false);
		fileMenu.add(exportAsJPG);
		
		add(fileMenu);
	}
	
	/**
	 * Creates the view menu that can be used to alter what is visable.
	 * */
	public void addViewMenu()
	{
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		openNetworkView = new JMenuItem("Open Network View");
		openNetworkView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Executable openNetwork = new Executable() {
					public void execute(ProgressThread progress) {
						progress.end();
						Controller.controller.drawGraph();
					}
				};
				ExecutionThread.queueExecutable(openNetwork, "Open Network View: Waiting for another process...", false);
			}
		});
		openNetworkView.setMnemonic(KeyEvent.VK_O);
		// The accelerator is Ctrl+N while the mnemonic is O, because Ctrl+O is not bound here
		// either way.
		openNetworkView.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		viewMenu.add(openNetworkView);
		
		openChromView = new JMenuItem("View Chromosome Location for a Gene/Marker");
		openChromView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				Executable startChromView = new Executable() {
					public void execute(ProgressThread progress) {
						progress.end();
						Controller.controller.chromLocation();
					}
				};
				ExecutionThread.queueExecutable(startChromView, "Opening Chromosome Viewer: Waiting for another process...", false);
			}
		});
		viewMenu.add(openChromView);
		add(viewMenu);
	}
	
	/**
	 * Creates the menu included to view the options of the network.
	 * */
	public void addNetworkMenu()
	{
		networkMenu = new JMenu("Network");
		networkMenu.setMnemonic(KeyEvent.VK_N);
		showLegend = new JMenuItem("Show Legend");
		showLegend.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Executable legendShower = new Executable() {
					public void execute(ProgressThread progress) {
						progress.end();
						Controller.controller.showLegend();
					}
				};
				ExecutionThread.queueExecutable(legendShower, "Show Legend: Waiting for another process...", false);
			}
		});
		showLegend.setMnemonic(KeyEvent.VK_S);
		showLegend.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		networkMenu.add(showLegend);
		
		add(networkMenu);
	}
	
	/**
	 * Lets the objects know that configs have been loaded.
	 * */
	public void configLoaded()
	{
		configLoaded = true;
	}
	
	/**
	 * @return True if the configFile has been loaded.
	 * */
	public boolean isConfigLoaded(){
		return configLoaded;
	}
	
	/**
	 * Lets the menu know that the dataset has been loaded
	 * */
	public void expressionLoaded()
	{
		// Enables export in every window type, including bird's-eye, once a dataset is present.
		exportAsJPG.setEnabled(true);
		expressionLoaded = true;
	}
}
