package ds.tree;

/**
 * Thrown when a key is inserted into a RadixTree that already holds it.
 */
public class DuplicateKeyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * RadixTreeImpl.insert puts the whole duplicate key in the message.
	 */
	public DuplicateKeyException(String message) {
		super(message);
	}
}
