package graphTest;

/**
 * A mutable pair of two values.
 */
public class MyPair<A, B> {
	/**
	 * Both fields are public and can be set, so a pair may change after it is stored.
	 */
	public A fst;
	public B snd;

	public MyPair(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}
}
