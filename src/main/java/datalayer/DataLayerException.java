package datalayer;

public class DataLayerException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private Exception e;
	/**
	 * Prints the cause's message to stderr as soon as it is constructed.
	 */
	public DataLayerException(Exception e){
		System.err.println(e.getMessage());
		this.e = e;
	}
	
	public DataLayerException(String message){
		System.err.println(message);
		// The message is not passed to the superclass, so getMessage() returns null.
		this.e = new Exception();
	}
	
}
