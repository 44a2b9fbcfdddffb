package datalayer;

import java.io.Serializable;

/**
 * This class represents an entry on the side lists. 
 * It doesn't do a lot, it just holds information so that when an entry is clicked we know which one it was. 
 *
 */

public class ListEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	/**
	 * Key that identifies which item was clicked.
	 */
	public Integer UID;
	public Integer type; 
}
