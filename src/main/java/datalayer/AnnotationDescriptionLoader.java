/*
 * Reads a file of tab-separated code and description pairs and registers each pair with the
 * DataRepo. The constructor does all the reading and does nothing when the filename is null.
 */
package datalayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AnnotationDescriptionLoader {
	
	String filename;
	
	BufferedReader br;
	
	DataRepo dr;
	
	public AnnotationDescriptionLoader(DataRepo dr, String filename) throws DataLayerException{
		
		this.filename = filename;
		this.dr = dr;
		
		// With no file, the loader is built without registering anything.
		if(filename == null) return;
		
		try {
			br = new BufferedReader(new FileReader(filename));
			readAnnotationDescriptions(br);
		} catch (FileNotFoundException e) {
			throw new DataLayerException(e);
		} catch (IOException e) {
			throw new DataLayerException(e);
		} finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Lines without a tab are skipped. Example: "GO:0001\tcell growth" gives code "GO:0001"; the
	 * description starts at the tab, and trim removes it, leaving "cell growth".
	 */
	private void readAnnotationDescriptions(BufferedReader br) {
		try {
			String line = br.readLine();
			while(line != null){
				if(!line.contains("\t")){
					line = br.readLine();
					continue;
				}
				String goCode = line.substring(0,line.indexOf("\t")); //GO Codes don't have spaces
				String description= line.substring(line.indexOf("\t")); //Descriptions may have spaces
				if(description != null)
					description = description.trim();
				dr.registerGoDescription(goCode, description );
				line = br.readLine();
			}
		} catch (IOException ioe) {
			// A read that fails partway fails the load, rather than keeping part of the file.
			throw new DataLayerException(ioe);
		}
		
	}
	
	

}
