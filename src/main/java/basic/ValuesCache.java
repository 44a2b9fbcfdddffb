/*
 * Keeps per-gene CachedData in a bounded, most-recently-used cache, backed by a second "temp"
 * cache that background loads fill. getValues answers from the main cache first, then from the
 * temp cache, then loads the rest from the DataRepo. It loads either on the caller's thread or,
 * when a callback is given, in a pooled CacheRunnable. Two locks guard the two maps; when both are
 * needed, tempCacheLock is taken before cacheLock.
 */
package basic;

import datalayer.CachedData;
import datalayer.DataLayerException;
import datalayer.DataRepo;
import datalayer.FileMap;

import graphTest.MyPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class ValuesCache{
	
	/**
	 * Shared instance; the constructor stays public, so other instances can still be made.
	 */
	public static final ValuesCache cache = new ValuesCache();
	public static final int DOUBLE_SIZE = 16;
	public static final int QUEUE_SIZE = 30;
	public static final int EXPECTED_ARRAY_SIZE = 100;

	private ReentrantLock cacheLock = new ReentrantLock();
	/**
	 * Keys in recency order, oldest at the head; valuesMap is kept in step with it, so the queue
	 * capacity bounds the main cache.
	 */
	private ArrayBlockingQueue<Integer> MRU;
	private HashMap<Integer, CachedData> valuesMap = new HashMap<Integer, CachedData>();
	//Should be used to avoid threads getting information multiple times
	private ReentrantLock tempCacheLock = new ReentrantLock();
	/**
	 * Background-loaded values, each paired with a count of loads not yet consumed through
	 * getCachedValues with decrement set.
	 */
	private HashMap<Integer, MyPair<CachedData, Integer>> tempCache = new HashMap<Integer, MyPair<CachedData, Integer>>();
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	private DataRepo dr;
	
	public ValuesCache(){
		// Capacity works out to 2^20 / 16 / 100 * 30 = 19660.8, which the int cast truncates to
		// 19660 keys.
		double size = Math.pow(2, 20);
		size = size / DOUBLE_SIZE;
		size = size / EXPECTED_ARRAY_SIZE; //Required Row Size
		size = size * QUEUE_SIZE;//How many rows allowed in cache
		MRU = new ArrayBlockingQueue<Integer>(
				(int)size);
	}

	public HashMap<Integer, CachedData> getValues(ArrayList<Integer> geneIDs, int dataType, Executable whenFinished, DataRepo dr) throws DataLayerException {
		// Copied because removeAll below would otherwise alter the caller's list.
		geneIDs = new ArrayList<Integer>(geneIDs);
		HashMap<Integer, CachedData> returnValues = new HashMap<Integer, CachedData>();
		try{
			cacheLock.lock();
			for(int i=0;i<geneIDs.size();i++){
				CachedData value = valuesMap.get(geneIDs.get(i));
				if(value != null){
					returnValues.put(geneIDs.get(i),value);
					update(geneIDs.get(i));
				}
			}
		}finally{
			cacheLock.unlock();
		}
		// Temp-cache hits are also promoted into the main cache here, without lowering their
		// counts.
		returnValues.putAll(getCachedValues(geneIDs, false));
		geneIDs.removeAll(returnValues.keySet());
		// With a callback, this returns at once with only the hits; the loader gets its own
		// copies, so later changes to returnValues or geneIDs don't reach it.
		if(whenFinished != null && geneIDs.size()>0){
			HashMap<Integer, CachedData> existingValues = new HashMap<Integer, CachedData>(returnValues);
			ArrayList<Integer> geneIDsLeft = new ArrayList<Integer>(geneIDs);
			Runnable loader = new CacheRunnable(dr, geneIDsLeft, existingValues, whenFinished, dataType);
			threadPool.execute(loader);
				
		}else if(geneIDs.size()>0){
			// Without a callback, misses are fetched file by file on this thread and inserted into
			// the main cache before returning.
			HashMap<Integer, ArrayList<Integer>> idsByFile = dr.partitionProbesByFile(geneIDs);
			Iterator<Integer> fileIter = idsByFile.keySet().iterator();
			while(fileIter.hasNext()){
				Integer curFileId = fileIter.next();
				FileMap curFileMap = dr.findFileMap(curFileId);
				HashMap<Integer, CachedData> fetchedData = curFileMap.getValuesForNodes(dr, geneIDs);
				for(Integer key: fetchedData.keySet()){
					loadValues(key, fetchedData.get(key));
				}
				returnValues.putAll(fetchedData);
			}
			return returnValues;
		}
		return returnValues;
	}
	//Gets values that are only in the "TempCache" for pre-loading
	public HashMap<Integer, CachedData> getCachedValues(ArrayList<Integer> geneIDs,
			boolean decrement) {
		// Example with decrement: a count of 2 drops to 1 and the entry stays; a count of 1 drops
		// to 0, the entry is removed and its value is promoted to the main cache.
		HashMap<Integer, CachedData> returnValues = new HashMap<Integer, CachedData>();
		try{
			tempCacheLock.lock();
			for(int i=0;i<geneIDs.size();i++){
				MyPair<CachedData, Integer> value = tempCache.get(geneIDs.get(i));
				if(value != null){
					returnValues.put(geneIDs.get(i),value.fst);
					if(decrement){
						value.snd--;
						tempCache.remove(geneIDs.get(i));
						if(value.snd > 0)
							tempCache.put(geneIDs.get(i), value);
					}
					if(!decrement || value.snd==0){
						try{
							CachedData normalValue;
							// Taken while tempCacheLock is held; loadValues and update lock
							// cacheLock again, which the reentrant lock allows.
							cacheLock.lock();
							normalValue = valuesMap.get(geneIDs.get(i));
							if(normalValue == null){
								loadValues(geneIDs.get(i), value.fst);
							}else{
								update(geneIDs.get(i));
							}
						}finally{
							cacheLock.unlock();
						}
					}
				}
			}
		
			return returnValues;
		}finally{
			tempCacheLock.unlock();
		}		
	}

	/**
	 * When the queue is full, the head key, the least recently used, is evicted from both
	 * structures first. That keeps take and put from blocking.
	 */
	private void loadValues(Integer key, CachedData values) {
		try{
			cacheLock.lock();

			if(this.MRU.remainingCapacity()==0){
				Integer remove = this.MRU.take();
				valuesMap.remove(remove);
			}
			this.MRU.put(key);
			valuesMap.put(key, values);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		} finally{
			cacheLock.unlock();
		}
		
	}

	
	
	/**
	 * Moves the key to the tail so it is evicted last; if the key was present, its removal frees
	 * the slot that put needs.
	 */
	private void update(Integer key) {
		try{
			cacheLock.lock();
			this.MRU.remove(key);
			this.MRU.put(key);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}finally{
			cacheLock.unlock();
		}
	}



	/**
	 * Background loader for getValues; it fills tempCache rather than the main cache and then
	 * signals the callback.
	 */
	public final class CacheRunnable implements Runnable {

		private ArrayList<Integer> geneIDsLeft;
		private HashMap<Integer, CachedData> existingValues;
		private Executable whenFinished;
		private int dataType;
		private DataRepo dr_temp;

		public CacheRunnable(DataRepo dr_temp, ArrayList<Integer> geneIDsLeft, HashMap<Integer, CachedData> existingValues, Executable whenFinished, int dataType) {
			this.dr_temp = dr_temp;
			this.geneIDsLeft = geneIDsLeft;
			this.existingValues = existingValues;
			this.whenFinished = whenFinished;
			this.dataType = dataType;
		}




		public void run() {
			try{
				// Held for the whole load, so getCachedValues calls wait until this task finishes.
				tempCacheLock.lock();
				HashMap<Integer, ArrayList<Integer>> idsByFile = dr_temp.partitionProbesByFile(geneIDsLeft);
				Iterator<Integer> fileIter = idsByFile.keySet().iterator();
				while(fileIter.hasNext()){
					Integer curFileId = fileIter.next();
					FileMap curFileMap = dr_temp.findFileMap(curFileId);

					//Get files and then put in queue for expression
					existingValues.putAll(curFileMap.getValuesForNodes(dr_temp, idsByFile.get(curFileId)));
					// Every key in existingValues, including hits found before the task started,
					// gets its count raised or is added with a count of 1.
					for(Integer key: existingValues.keySet()){
						MyPair<CachedData, Integer> value = tempCache.get(key);
						if(value != null){
							value.snd++;
							tempCache.remove(key);
							tempCache.put(key, value);
						}else{
							tempCache.put(key, new MyPair<CachedData, Integer>(existingValues.get(key),1));
						}
					}
				}
			} catch (DataLayerException e) {
				e.printStackTrace();
			} finally{
				tempCacheLock.unlock();
			}
			// Runs after the lock is released, even if loading failed; the callback receives null,
			// not the loaded values.
			whenFinished.execute(null);
		}
	}

	

}
