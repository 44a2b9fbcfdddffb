package ds.tree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A compact prefix tree: every edge holds the longest run of characters its keys share, so a
 * node has either a value or at least two children, the root aside.
 * @param <T> data type stored against each key
 */
public class RadixTreeImpl<T> implements RadixTree<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The root's key is always empty. The root holds a value only if the empty key is inserted.
	 */
	private RadixTreeNode<T> root = new RadixTreeNode<T>("", null, false);
	/**
	 * Counts the keys that hold values, not the nodes.
	 */
	private long size = 0;

	public void insert(String key, T element) throws DuplicateKeyException {
		RadixTreeNode<T> node = root;
		String rest = key;
		while (true) {
			if (rest.length() == 0) {
				if (node.real)
					throw new DuplicateKeyException("Duplicate key: " + key);
				node.real = true;
				node.value = element;
				size++;
				return;
			}
			RadixTreeNode<T> child = node.childStartingWith(rest.charAt(0));
			if (child == null) {
				// No edge starts with this character, so the whole rest becomes one new edge.
				node.children.add(new RadixTreeNode<T>(rest, element, true));
				size++;
				return;
			}
			int common = 0;
			while (common < rest.length() && common < child.key.length()
					&& rest.charAt(common) == child.key.charAt(common))
				common++;
			// The key shares only part of the edge. For example, inserting "tea" below an edge
			// "team" leaves an edge "tea" with a child "m".
			if (common < child.key.length()) {
				// Split the child's edge where the keys part: the old child keeps the tail.
				RadixTreeNode<T> tail = new RadixTreeNode<T>(child.key.substring(common), child.value, child.real);
				tail.children = child.children;
				child.key = child.key.substring(0, common);
				child.value = null;
				child.real = false;
				child.children = new ArrayList<RadixTreeNode<T>>();
				child.children.add(tail);
			}
			// Either the full edge matched or the split made it match, so the walk carries on
			// below with the rest.
			node = child;
			rest = rest.substring(common);
		}
	}

	public boolean delete(String key) {
		ArrayList<RadixTreeNode<T>> path = path(key);
		if (path == null || !path.get(path.size() - 1).real)
			return false;
		RadixTreeNode<T> node = path.get(path.size() - 1);
		node.real = false;
		node.value = null;
		size--;
		if (node == root)
			return true;
		RadixTreeNode<T> parent = path.get(path.size() - 2);
		// A leaf is removed. A parent left valueless with one child is merged with that child to
		// keep the edges compact.
		if (node.children.size() == 0) {
			parent.children.remove(node);
			if (parent != root && !parent.real && parent.children.size() == 1)
				mergeWithOnlyChild(parent);
		} else if (node.children.size() == 1) {
			// A valueless node with a single child is folded into that child.
			mergeWithOnlyChild(node);
		}
		return true;
	}

	private void mergeWithOnlyChild(RadixTreeNode<T> node) {
		RadixTreeNode<T> child = node.children.get(0);
		node.key += child.key;
		node.value = child.value;
		node.real = child.real;
		node.children = child.children;
	}

	public T find(String key) {
		RadixTreeNode<T> node = findNode(key);
		return node == null ? null : node.value;
	}

	public boolean contains(String key) {
		return findNode(key) != null;
	}

	/**
	 * The node that ends the given key, or null if the key was never inserted.
	 */
	private RadixTreeNode<T> findNode(String key) {
		ArrayList<RadixTreeNode<T>> path = path(key);
		return path == null || !path.get(path.size() - 1).real ? null : path.get(path.size() - 1);
	}

	/**
	 * The nodes from the root to the one where the key ends, or null if no node ends there.
	 */
	private ArrayList<RadixTreeNode<T>> path(String key) {
		ArrayList<RadixTreeNode<T>> path = new ArrayList<RadixTreeNode<T>>();
		path.add(root);
		String rest = key;
		while (rest.length() > 0) {
			RadixTreeNode<T> child = path.get(path.size() - 1).childStartingWith(rest.charAt(0));
			// Edges must match whole, so a key that ends inside an edge has no node.
			if (child == null || !rest.startsWith(child.key))
				return null;
			path.add(child);
			rest = rest.substring(child.key.length());
		}
		return path;
	}

	public ArrayList<T> searchPrefix(String key, int resultCap) {
		ArrayList<T> results = new ArrayList<T>();
		RadixTreeNode<T> node = root;
		String rest = key;
		while (rest.length() > 0) {
			RadixTreeNode<T> child = node.childStartingWith(rest.charAt(0));
			if (child == null)
				return results;
			if (child.key.startsWith(rest)) {
				// The prefix ends inside this edge, so every key below it matches.
				node = child;
				break;
			}
			// The prefix differs from this edge partway along.
			if (!rest.startsWith(child.key))
				return results;
			node = child;
			rest = rest.substring(child.key.length());
		}
		collect(node, results, resultCap);
		return results;
	}

	private void collect(RadixTreeNode<T> node, ArrayList<T> results, int resultCap) {
		// Checked before adding, so at most resultCap values come back, each node before its
		// children.
		if (results.size() >= resultCap)
			return;
		if (node.real)
			results.add(node.value);
		for (RadixTreeNode<T> child : node.children)
			collect(child, results, resultCap);
	}

	public long getSize() {
		return size;
	}
}
