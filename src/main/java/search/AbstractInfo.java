package search;

import datalayer.DataRepo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * search.AbstractInfo is an abstract superclass for objects displayed in the info
 * panel when the user clicks on an object in the main map or selects a search
 * result in the search tab label.  This allows a standardized interface for
 * viewing different object types.  
 */
public abstract class AbstractInfo extends JPanel {	
	//The top-level JPanels for each of the tabs in the pane.  Used by subclasses. 
	JPanel basicInfoPanel;
	
	//Basic GBC for putting things into gridbaglayout attached to basicInfoPanel
	GridBagConstraints bgbc;

	//The outer pane that depicts all extended information.
	JTabbedPane extendedInfoPanel;
	
	//The list of tab components, indexed by tab position.
	ArrayList<Component> tabComponents;
	
	//The data repository reference
	DataRepo dr;
	
	//General information about the object
	Integer id;
	String name;
	Integer type;
	
	//Some children should be able to override the way this gets displayed.
	protected abstract String getDisplayName();
	protected abstract String getDisplayType();
	
	
	//Return the actual JTabbedPane in case a child wants to
	//do user-specific stuff with it.
	protected JTabbedPane getTabbedPane(){
		return extendedInfoPanel;
	}
	
	/* Standard Getter Methods */
	public Integer getId() { return id; }
	public String getName() { return name; }
	public Integer getType() { return type; }

	/*
	 * init() is the final piece of construction by subclasses
	 * 
	 * @param id: The id of the object being displayed
	 * @param name: The name of the object being displayed, usually from getDisplayName 
	 * @param type: The type of thing being displayed
	 */
	public final void init(Integer id, String name, Integer type){
		// Subclasses must set the fields read by getDisplayName and getDisplayType before calling
		// init, because setupBasicInfo calls both while building the labels.
		this.id = id;
		this.name = name;
		this.type = type;
		// addTabComponent needs this list and the tabbed pane, so tabs can only be added after
		// init has run.
		tabComponents = new ArrayList<Component>();
		this.setupBasicInfo();
		this.setupExtendedInfo();
		
		//Configure the main pane
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The basic panel gets no weight, so it keeps its preferred height and all extra space
		// goes to the tabbed pane below it.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(basicInfoPanel, gbc);
		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// weightx and weighty are both 1.0 only for the tabbed pane, so it alone grows when the
		// panel is resized.
		this.add(extendedInfoPanel, gbc);
	}

	/*
	 * Prepares the basicInfo "tab" panel, for just holding simple information about
	 * the object, like name and type. 
	 */
	private final void setupBasicInfo(){
		tabComponents = new ArrayList<Component>();	
		basicInfoPanel = new JPanel(new GridBagLayout());
		bgbc = new GridBagConstraints();
		bgbc.gridx = 0;
		bgbc.gridy = 0;
		bgbc.fill = GridBagConstraints.NONE;
		
		//Put the name in there.
		JLabel nameLabel = new JLabel(getDisplayName());
		basicInfoPanel.add(nameLabel, bgbc);
		bgbc.gridy++;
		
		//Put the type in there.
		JLabel typeLabel = new JLabel(getDisplayType());
		basicInfoPanel.add(typeLabel, bgbc);
	}//end setupBasicInfo
	
	/**
	 * The tabs sit on the right edge of the pane.
	 */
	private final void setupExtendedInfo(){
		extendedInfoPanel = new JTabbedPane();
		extendedInfoPanel.setTabPlacement(SwingConstants.RIGHT);
	}
	
	/*
	 * Subclasses should be responsible for storing the dr object,
	 * as they will probably also need to reference
	 * it during construction.
	 */
	protected void setDataRepo(DataRepo dr){
		this.dr = dr;
	}
	
	/**
	 * Tabs are appended in call order, so a component's index in tabComponents matches its tab
	 * position.
	 */
	protected void addTabComponent(Component c, String title){
		tabComponents.add(c);
		extendedInfoPanel.add(c, title);
	}// addTabComponent
}
