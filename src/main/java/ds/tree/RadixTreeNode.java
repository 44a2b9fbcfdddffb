package ds.tree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of the radix tree. Its key is the part of the full key on the edge leading to it; real
 * marks a node that ends a key inserted into the tree and so holds a value.
 * @param <T> data type held in the node
 */
public class RadixTreeNode<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	String key;
	T value;
	boolean real;
	ArrayList<RadixTreeNode<T>> children = new ArrayList<RadixTreeNode<T>>();

	RadixTreeNode(String key, T value, boolean real) {
		this.key = key;
		this.value = value;
		this.real = real;
	}

	/**
	 * Finds the child whose key begins with the given character, or null.
	 */
	RadixTreeNode<T> childStartingWith(char first) {
		// Returns the first child whose key starts with first. charAt(0) throws on an empty key,
		// so every child key must be non-empty.
		for (RadixTreeNode<T> child : children)
			if (child.key.charAt(0) == first)
				return child;
		return null;
	}
}
