/*
 * Unchecked data-layer failure; each constructor prints its cause's message, or the given message,
 * to standard error.
 */
package datalayer;

public class DataLayerException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private Exception e;
	public DataLayerException(Exception e){
		super(e);
		System.err.println(e.getMessage());
		this.e = e;
	}
	
	public DataLayerException(String message){
		super(message);
		System.err.println(message);
		// The message form stores a new empty Exception, so e is never null.
		this.e = new Exception();
	}
	
}
