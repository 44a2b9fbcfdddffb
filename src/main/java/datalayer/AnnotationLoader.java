/*
 * Reads a tab-separated annotation file line by line and passes each probe's gene names,
 * identifier and GO labels to DataRepo.annotateProbes. The constructor opens the file, reads it
 * fully and closes it. A null filename skips loading.
 */
package datalayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

public class AnnotationLoader {

	private String filename;
	
	private BufferedReader br;
	
	private DataRepo dr;
	
	public AnnotationLoader(DataRepo dr, String filename) throws DataLayerException{
		
		this.filename = filename;
		this.dr = dr;
		
		if(filename == null) return;
		
		try {
			br = new BufferedReader(new FileReader(filename));
			readAnnotation();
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
	 * Relies on br, which only the constructor opens. Example: "p1\tA\tB\tGO:1\tGO:2" gives gene
	 * names {A, B}, GO labels {GO:1, GO:2} and identifier "B".
	 */
	public void readAnnotation() throws IOException {
		String line;
		
		
		line = br.readLine();
		
		while(line != null){
			String[] split = line.split("\t");
			
			String probeName = split[0];

			HashSet<String> geneNames = new HashSet<String>();
			HashSet<String> goLabels = new HashSet<String>();
			
			//find first go code
			int firstGo = 0;
			String identifierName = null;
			// Fields before the first GO label are gene names; empty fields are reported and
			// skipped.
			for(int i=1;i<split.length;i++){
				if(split[i]==null || split[i].length() == 0){
					System.err.println("Bad line in go file; ignoring and continuing");
				} else {
					if(isGoLabel(split[i])) {
						firstGo = i;
						break;
					} else {
						geneNames.add(split[i]);
					}
				}
			}
			// firstGo stays 0 when no GO label is found, so goLabels stays empty. After the first
			// label, every field is added, even one reported as bad.
			if(firstGo < split.length && firstGo != 0){
				for(int j=firstGo;j<split.length;j++){
					if(!isGoLabel(split[j])){
						System.err.println("bad go code:"+split[j]);
					}
					goLabels.add(split[j]);
				}
			}
			
			// The third field doubles as the identifier, unless it reads "none" in any case.
			if(split.length >= 3){
				if(!split[2].toLowerCase().equals("none")){
					identifierName = split[2];
				}else{
					identifierName = null;
				}
			}
			
			dr.annotateProbes(probeName, geneNames, identifierName, goLabels );
										
			line = br.readLine();
		}
		
	}

	/**
	 * True only for strings that start with "GO:" and have at least one more character; "GO:"
	 * alone is false.
	 */
	public boolean isGoLabel(String s){
		String goPrefix = "GO:";
		if(s != null && s.length()>3 && 
				s.substring(0,3).equals(goPrefix) ) return true;
		return false;
	}
}
