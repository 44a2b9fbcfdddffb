package datalayer;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Pairs objects together, allowing lookup by either key to the other
 */
public class DataPair<E, V> implements Serializable{
		/**
	 * uid
	 */
	private static final long serialVersionUID = -1192592285598543492L;
		private HashMap<E, V> forwardMap = new HashMap<E, V>();
		private HashMap<V, E> backwardMap = new HashMap<V, E>();
		
		/**
		 * Adds the given pair to the mapping
		 * @param key
		 * @param value
		 */
		public void addPair(E key, V value){
			// A reused key or value leaves a stale entry in the other map, which is what makes the
			// two sizes differ.
			this.forwardMap.put(key, value);
			this.backwardMap.put(value, key);
		}//end addPair
		
		/**
		 * Gets the value matched to the given key
		 * @param key
		 * @return	the value, or null if key was not in list
		 * @throws DataLayerException
		 */
		public V getValue(E key) throws DataLayerException{
			return(this.forwardMap.get(key));
		}//end getValue
		
		/**
		 * Gets the key matched to the given value
		 * @param value
		 * @return
		 * @throws DataLayerException
		 */
		public E getKey(V value) throws DataLayerException{
			return(this.backwardMap.get(value));
		}//end getKey
		
		/**
		 * Returns size of list
		 * @return	size, or -1 if an error has happened.
		 */
		public int getSize(){
			// The maps stay the same size only while the pairing is one-to-one.
			if(this.forwardMap.size() == this.backwardMap.size()){
				return(this.forwardMap.size());
				
			}else{
				return(-1);
				
			}
		}
}
