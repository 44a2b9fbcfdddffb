package datalayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DataRetriever {

	private DataRepo dr;
	private FileMap fileMap;
	private HashMap<Integer, CachedData> values;
	private ArrayList<Integer> sortedList;
	private ArrayList<Integer> originalList;
	private BufferedReader br;
	private String path;
	private int fileId;
	private int type;
	private String[] exps;

	/**
	 * The file's line ending length, as DataLoader counted it when it recorded the offsets.
	 */
	int lineEndings = 1;

	public DataRetriever(DataRepo dr, ArrayList<Integer> probeIds, int fileId, int type, String[] exps)
			throws IOException {
		this.values = new HashMap<Integer, CachedData>();

		//process the probeList to pick out duplicates
		Set<Integer> idSet = new HashSet<Integer>(probeIds);

		//convert from Set to an array list
		ArrayList<Integer> sortedList = new ArrayList<Integer>(idSet);

		// Sorted ascending, which works because offsets grow with the index, so the reader only
		// ever skips forward.
		Collections.sort(sortedList);

		// Kept as given, with duplicates; the retrieval itself uses only the deduplicated sorted
		// list.
		this.originalList = probeIds;

		this.sortedList = sortedList;

		this.fileId = fileId;
		this.type = type;
		this.exps = exps;

		//grab the file path
		this.path = dr.findFilePath(fileId);
		if(this.path == null){
			throw new DataLayerException("can't find the specified file " + fileId);
		}

		//grab the file map
		this.fileMap = dr.findFileMap(fileId);
		if(this.fileMap == null){
			throw new DataLayerException("can't find the specified file " + fileId);
		}

		//create the buffered reader, which is closed once the data is read
		this.lineEndings = this.fileMap.getLineEnding();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			this.br = reader;
			this.getData();
		} catch (FileNotFoundException e) {
			throw new DataLayerException("Incorrect path");
		}

	}

	/**
	 * Retrieves the data for the given probes and puts it into the hashmap,
	 * referenced by index
	 * @throws IOException
	 */
	private void getData() throws IOException{
		//initialize some stuff for iterating through the probes

		Iterator<Integer> iter = this.sortedList.iterator();
		Integer index;
		long curPointer =0;
		long prevPointer = 0;
		long difference = 0;

		//get a reference to the hashmap -- this is tighter than New Hashmap-ing it
		HashMap<Integer, Long> charMap = this.fileMap.getFileMap(); 

		//iterate through all the IDs
		while(iter.hasNext()){
			index = iter.next();

			//look up the file position of the index
			Long fp = charMap.get(index);

			//if there's no value then just continue
			if(fp == null){
				System.err.println("Error, couldn't find a value");
			}else{


				// A skipped id leaves prevPointer unchanged, so the next skip is still measured
				// from the current stream position.
				curPointer = fp;

				//find the difference between the current and previous location
				difference = curPointer - prevPointer;

				//skip ahead in the stream
				br.skip(difference);

				//read the line
				String line = br.readLine();

				//parse the line and update the new file pointer
				this.parseLine(index, line);
			
				// Assumes the line ends with exactly lineEndings characters; otherwise every later
				// read lands off target.
				prevPointer = curPointer + line.length() + this.lineEndings;
				curPointer = prevPointer;
			}


		}
	}


	/**
	 * Takes a line from the file and parses it into a CachedData object
	 * @param line
	 */
	private void parseLine(Integer index, String line){

		//check for empty line
		if(line.indexOf("\t") == -1){
			// Lines without a tab produce no entry, so getMap may not contain every requested id.
			return;
		}
	
		
		//split the rest into a bunch of sub strings for parsing
		String name = line.substring(0, line.indexOf("\t"));
		String sVals = line.substring(line.indexOf("\t")+1);
		String[] split = sVals.split("\t");

		//construct a new CachedData object and insert the data
		CachedData cd = new CachedData(index, type, name, this.fileId);
		cd.addData(this.exps, split);

		//index this into the hash map
		this.values.put(index, cd);
	}

	public HashMap<Integer, CachedData> getMap(){
		return(this.values);
	}

}
