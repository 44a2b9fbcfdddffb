/*
 * Declares a string-keyed radix tree with insert, delete, lookup, capped prefix search and size.
 */
package ds.tree;

import java.util.ArrayList;

public interface RadixTree<T>{
		
	void insert(String key, T element) throws DuplicateKeyException;

	boolean delete(String key);
	
	T find (String key);
	
    boolean contains(String key);
    
	ArrayList<T> searchPrefix(String key, int resultCap);
	
	long getSize();
}
