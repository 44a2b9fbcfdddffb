package ds.tree;

/**
 * Interface used to traverse the Radix Tree. 
 * @param <T> data type contained in RadixTreeNode
 */
public interface Visitor<T> {
	
	/**
	 * 
	 * @param str key String 
	 * @param node RadixTreeNode associated with the String key
	 * @param parent RadixTreeNode that is the parent of current RadixTreeNode node
	 */
	public void visit (String str, RadixTreeNode<T> node, RadixTreeNode<T> parent);
	
	/**
	 * @return Object that is the result of the Visitor
	 */
	public Object getResult();

}
