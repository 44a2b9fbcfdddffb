package datalayer;

import basic.ChromosomeFrame;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Loads files corresponding to given configuration file and registers
 * them with the data repository
 */
public class ConfigurationLoader {

	/**
	 * the data repository files are loaded into
	 */
	private DataRepo dr;
	/**
	 * path to the configuration file
	 */
	private String cfgPath;
	private String cfgFileName;
	
	
	//labels used by the configuration file
	private static final String expClassLabel = "expclasses:";
	private static final String phenotypeLabel = "phenotype:";
	private static final String genotypeLabel = "genotype:";
	private static final String expressionLabel = "expression:";
	private static final String clusterLabel = "clusters:";
	private static final String clusterRegulatorLabel = "cluster_regulators:";
	private static final String phenotypeRegulatorLabel = "phenotype_regulators:";
	private static final String markerLocationLabel = "marker_locations:";
	private static final String geneLocationLabel = "gene_locations:";
	private static final String annotationLabel = "annotations:";
	/**
	 * Matched case-insensitively; contains a space, unlike the other labels.
	 */
	private static final String annotationDescriptionLabel = "annotation descriptions:";
	
	private ArrayList<String> expClassesDesc;
	private ArrayList<String> phenotypeFileDesc;
	private ArrayList<String> genotypeFileDesc;
	private ArrayList<String> expressionFileDesc;
	private ArrayList<String> clusterFileDesc;
	private ArrayList<String> clusterRegulatorFileDesc;
	private ArrayList<String> phenotypeRegulatorFileDesc;
	private ArrayList<String> markerLocationFileDesc;
	private ArrayList<String> geneLocationFileDesc;
	private ArrayList<String> annotationFileDesc;
	private ArrayList<String> annotationDescriptionDesc;
	
	private ArrayList<String> fileNames;
	
	private String phenotypeFileLabel; //label of the last loaded phenotype file
	
	private ArrayList<String> errors; //errors that have happened not including exceptions
	
	/**
	 * Creates a configuration loader
	 * @param dr	the data repository to load files into
	 * @param filename	the name of the configuration file
	 * @param path		the path to the file
	 * @param f		the frame (for progress dialog positioning)
	 * @throws Exception	if  the loading fails in any way
	 */
	public ConfigurationLoader(DataRepo dr, String filename, String path, JFrame f) throws Exception {

		//do some UI work 
		JDialog jd = new JDialog();
		JLabel loadingLabel = new JLabel("Loading, please wait");
		jd.add(loadingLabel);
		jd.pack();
		jd.setLocationRelativeTo(f);
		jd.setVisible(true);

		//TODO: switch over to a progress monitor?
		try{
			cfgFileName = filename;
			cfgPath = path;
			this.dr = dr;
			errors = new ArrayList<String>();
			fileNames = new ArrayList<String>();

			processFile();
			dr.registerFileSet(fileNames);
			jd.setVisible(false);
		}

		catch(Exception e){
			jd.dispose();
			throw e;
		}
		finally{
			//complain about the errors, whether or not the load went on
			for(String s : errors){
				System.out.println(s);
			}
		}

	}//end construction
	/**
	 * Opens subsection labeled by sectionLabel and copies it to  appropriate Array list;
	 * returns next section label
	 * @param sectionLabel
	 * @param br
	 * @throws IOException
	 */
	private String parseSubsection(String sectionLabel, BufferedReader br) throws IOException{
		//decides on the correct section and places the input into it
		sectionLabel = sectionLabel.toUpperCase();

		
		// An unrecognized label records an error, and the lines of its section are read into a
		// list that nothing loads.
		ArrayList<String> selectedList = new ArrayList<String>();
		if((phenotypeLabel.toUpperCase()).equals(sectionLabel)){
			//phenotype file; we're adding the phenotype to the list of phenotypes
			if(phenotypeFileDesc == null)
				phenotypeFileDesc = new ArrayList<String>();

			selectedList = phenotypeFileDesc;
		} else if((genotypeLabel.toUpperCase()).equals(sectionLabel)){
			//genotype file; we're adding the genotype to the list of genotypes
			if(genotypeFileDesc == null)
				genotypeFileDesc = new ArrayList<String>();

			selectedList = genotypeFileDesc;	
		} else if((expressionLabel.toUpperCase()).equals(sectionLabel)){
			//expression file; we're adding the expression to the list of expressions
			if(expressionFileDesc == null)
				expressionFileDesc = new ArrayList<String>();

			selectedList = expressionFileDesc;
		} else if((clusterLabel.toUpperCase()).equals(sectionLabel)){
			//cluster file
			if(clusterFileDesc == null)
				clusterFileDesc = new ArrayList<String>();

			selectedList = clusterFileDesc;
		} else if((clusterRegulatorLabel.toUpperCase()).equals(sectionLabel)){
			//cluster regulator file
			if(clusterRegulatorFileDesc == null)
				clusterRegulatorFileDesc = new ArrayList<String>();

			selectedList = clusterRegulatorFileDesc;
		} else if((phenotypeRegulatorLabel.toUpperCase()).equals(sectionLabel)){
			//phenotype regulator file
			if(phenotypeRegulatorFileDesc == null)
				phenotypeRegulatorFileDesc = new ArrayList<String>();

			selectedList = phenotypeRegulatorFileDesc;
		} else if((markerLocationLabel.toUpperCase()).equals(sectionLabel)){
			//marker location file
			if(markerLocationFileDesc == null)
				markerLocationFileDesc = new ArrayList<String>();

			selectedList = markerLocationFileDesc;
		} else if((annotationLabel.toUpperCase()).equals(sectionLabel)){
			//annotation file
			if(annotationFileDesc == null)
				annotationFileDesc = new ArrayList<String>();

			selectedList = annotationFileDesc;
		} else if((expClassLabel.toUpperCase()).equals(sectionLabel)){
			//exp class list
			if(expClassesDesc == null)
				expClassesDesc = new ArrayList<String>();

			selectedList = expClassesDesc;
		} else if((geneLocationLabel.toUpperCase()).equals(sectionLabel)){
			//gene locations are specified in a format similar to marker locations
			if(geneLocationFileDesc == null)
				geneLocationFileDesc = new ArrayList<String>();

			selectedList = geneLocationFileDesc;
		} else if((annotationDescriptionLabel.toUpperCase()).equals(sectionLabel)){
			if(annotationDescriptionDesc == null)
				annotationDescriptionDesc = new ArrayList<String>();

			selectedList = annotationDescriptionDesc;
		} else{
			// Never true here, since the toUpperCase call above would already have thrown on a
			// null label.
			if(sectionLabel == null){
				errors.add("null sectionLabel in paseSubsection()");
			}else{
				errors.add("unrecognized section label:"+sectionLabel);
			}
		}

		//copies input to the correct list
		String line = br.readLine();
		// Stops at the next line ending in ':' and returns it, so the caller parses that label
		// next without losing it; returns null at end of file.
		while(line != null && !isLabel(line)){

			selectedList.add(line);
			line=br.readLine();

		}
		return line;

	}//end parseSubsection()

	/**
	 * Loads each type of input -- expression files, phenotype files, etc.
	 * based on input from configuration file
	 * @throws Exception
	 */
	public void processFile() throws Exception{
		BufferedReader br = null;

		try{
			br = new BufferedReader(new FileReader( cfgPath + cfgFileName));

			//read through and sort into buckets
			String line = br.readLine();
			// Each branch advances line, either through parseSubsection or readLine, so the loop
			// always reaches end of file.
			while( line != null ){
				if(isLabel(line)){
					line = parseSubsection(line, br);
				}else if(line == null){
					break;
				}else{
					//line outside of any section
					errors.add("Unrecognized line: "+line);
					line = br.readLine();
				}
			}//end while

			//parse exp classes
			loadExpClasses();
			
			//parse phenotype files
			loadPhenotype();

			//parse genotype files
			loadGenotype();
			
			//parse expression files
			loadExpressions();

			//parse clusters
			loadClusters();

			//tag clusters with regulator-ness
			loadClusterRegulators();

			//tag phenotypes with regulator-ness
			loadPhenotypeRegulators();

			//load annotations
			loadAnnotations();
			
			//load annotation descriptions
			loadAnnotationDescriptions();

			//load locations
			loadMarkerLocations();

			//load gene locations
			loadGeneLocations();

		}//end try--this try must be matched by a catch or finally

		//make sure we always close the buffered reader	
		finally{
			if(br != null)
				br.close();
		}
	}//end processFile


	/**
	 * Loads the Exp Class registry
	 *
	 */
	private void loadExpClasses(){
		// An empty or missing exp class section is recorded as an error but does not stop loading.
		if(expClassesDesc == null || expClassesDesc.size() == 0){
			errors.add("Error in loading exp classes; null or empty exp class list");
			return;
		}else{
			//parse format p1\tp2\t...\tpn
			//and add all names to the same list
			Set<String> reducingSet = new HashSet<String>();
			ArrayList<String> expClasses = new ArrayList<String>();
			for(String s : expClassesDesc){
				//parse
				s = s.trim();
				// The line is trimmed first, so leading or trailing tabs add no empty class names;
				// inner repeated tabs still do.
				String[] split = s.split("\t");
				for(int i=0; i<split.length; i++){
					reducingSet.add(split[i]);
					expClasses.add(split[i]);
				}
			}
			//make sure we had no dups
			if(reducingSet.size() != expClasses.size()){
				errors.add("Error in loading exp classes; there may be duplicates");
			}
			//register all at once
			String[] expClassesArray = new String[expClasses.size()];
			expClassesArray = expClasses.toArray(expClassesArray);
			dr.registerExpTypes(expClassesArray);
		}
	}
	
	/**
	 * Loads the phenotype files
	 *
	 */
	private void loadPhenotype(){
		if(phenotypeFileDesc == null || phenotypeFileDesc.size() == 0){
			errors.add("No phenotype file found");
		}else{
			for (String phenotype : phenotypeFileDesc) {
				// Each line is path<TAB>label; a line without a tab throws
				// ArrayIndexOutOfBoundsException.
				String[] split = phenotype.split("\t");
				String curPath = split[0];
				String label = split[1];
				// Only the last phenotype file's label survives, and later phenotype regulators
				// are tied to it.
				phenotypeFileLabel = label;
				// Paths starting with '/' or with ':' as the second character (e.g. "c:\data.txt")
				// are absolute; all others are resolved against cfgPath. A path shorter than two
				// characters throws StringIndexOutOfBoundsException.
				if(!((curPath.substring(0, 1)).equals("/")) && !((curPath.substring(1, 2)).equals(":")))
					curPath = cfgPath + curPath;
				// DataLoader registers one cluster per row of phenotype data.
				new DataLoader(this.dr, curPath, label, DataRepo.PHENOTYPE);
				this.fileNames.add(label);
			}
		}
	}

	
	/**
	 * Loads the genotype files
	 *
	 */
	private void loadGenotype(){
		if(genotypeFileDesc == null || genotypeFileDesc.size() == 0){
			// The message says phenotype even though this branch checks genotype files.
			errors.add("No phenotype file found");
		}else{
			for (String genotype : genotypeFileDesc) {
				String[] split = genotype.split("\t");
				String curPath = split[0];
				String label = split[1];
				if(!((curPath.substring(0, 1)).equals("/")) && !((curPath.substring(1, 2)).equals(":")))
					curPath = cfgPath + curPath;
				// Genotype rows are markers; DataLoader puts all rows into one genotype cluster.
				new DataLoader(this.dr, curPath, label, DataRepo.MARKER);
				this.fileNames.add(label);
				this.dr.registerGenotypeFileLabel(label);
			}
		}
	}

	
	/**
	 * Loads the expression files
	 *
	 */
	private void loadExpressions(){
		for(int i=0 ; i<expressionFileDesc.size(); i++){
			String line = expressionFileDesc.get(i);
			String[] split = line.split("\t");
			String curPath = split[0];
			String label = split[1];
			if(!((curPath.substring(0, 1)).equals("/")) && !((curPath.substring(1, 2)).equals(":")))
				curPath = cfgPath + curPath;
			// Expression rows are probes.
			new DataLoader(this.dr, curPath, split[1], DataRepo.PROBE);
			this.fileNames.add(label);
		}
	}

	/**
	 * Loads cluster files
	 *
	 */
	private void loadClusters(){
		try{
			for(int i=0; i<clusterFileDesc.size(); i++){
				//format is tab-delimited with filepath\tclustername
				//e.g. c:\output files\hypothesis test.txt\tAll Tails
				String line = clusterFileDesc.get(i);
				String[] tuple = line.split("\t");
				String clusterFile = tuple[0];
				String label = tuple[1];
				if(!((clusterFile.substring(0, 1)).equals("/")) && !((clusterFile.substring(1, 2)).equals(":")))
					clusterFile = cfgPath+clusterFile;
				new ClusterLoader(dr, clusterFile, label);
			}
		}catch(IndexOutOfBoundsException e){
			throw new DataLayerException(e);
		}
	}

	/**
	 * Marks clusters as regulators
	 *
	 */
	private void loadClusterRegulators(){
		String file = null, label = null;
		for(int i=0; i<clusterRegulatorFileDesc.size(); i++){
			String line = clusterRegulatorFileDesc.get(i);
			String[] split = line.split("\t");
			file = split[0];
			if(!((file.substring(0, 1)).equals("/")) && !((file.substring(1, 2)).equals(":")))
				file = cfgPath + file;
			label = split[1];
			new ClusterRegulatorLoader(this.dr, file, label);
		}
	}

	/**
	 * Marks phenotypes as regulators
	 *
	 */
	private void loadPhenotypeRegulators(){
		String file = null, label = null;
		// Like gene_locations, a missing phenotype_regulators section is skipped.
		if(phenotypeRegulatorFileDesc == null)
			return;
		for(int i=0; i<phenotypeRegulatorFileDesc.size(); i++){
			String line = phenotypeRegulatorFileDesc.get(i);
			String[] split = line.split("\t");
			file = split[0];
			if(!((file.substring(0, 1)).equals("/")) && !((file.substring(1, 2)).equals(":")))
				file = cfgPath + file;
			label = split[1];
			new PhenotypeRegulatorLoader(this.dr, file, label, this.phenotypeFileLabel);
		}
	}

	/**
	 * Loads annotation files
	 *
	 */
	private void loadAnnotations(){
		String file = null;
		for(int i=0; i<annotationFileDesc.size(); i++){
			String line = annotationFileDesc.get(i);
			String[] split = line.split("\t");
			file = split[0];
			if(!((file.substring(0, 1)).equals("/")) && !((file.substring(1, 2)).equals(":")))
				file = cfgPath + file;
			new AnnotationLoader(this.dr, file);
		}
	}

	/**
	 * Loads chromosome location data for markers
	 *
	 */
	private void loadMarkerLocations() {
		for(String line : markerLocationFileDesc) {
			String[] parts = line.split("\t");
			for(int i=0; i<parts.length; i++) {
				// Every tab-separated field is a file name, always taken relative to cfgPath.
				ChromosomeFrame.readFile(this.cfgPath + parts[i], ChromosomeFrame.MARKER);
			}
			// Rebuilds the index after each configuration line, not just once at the end.
			ChromosomeFrame.index();
		}
	}
	
	/**
	 * Loads chromosome location data for genes
	 *
	 */
	private void loadGeneLocations() {
		// The only optional location section: a missing gene_locations section is skipped
		// silently, as are the phenotype_regulators and annotation descriptions sections.
		if(geneLocationFileDesc == null)
			return;
		for(String line : geneLocationFileDesc) {
			String[] parts = line.split("\t");
			for(int i=0; i<parts.length; i++) {
				ChromosomeFrame.readFile(this.cfgPath + parts[i], ChromosomeFrame.GENE);
			}
			ChromosomeFrame.index();
		}
	}

	/**
	 * Loads annotation file
	 *
	 */
	public void loadAnnotation(){
		// Public and not called by processFile; unlike loadAnnotations it uses the whole line as
		// the path.
		for(String annotationFile : annotationFileDesc) {
			if(annotationFile != null && !annotationFile.substring(0,1).equals("/") && !annotationFile.substring(1,2).equals(":"))
			{
				annotationFile = this.cfgPath + annotationFile;
			}
			new AnnotationLoader(this.dr, annotationFile);
		}
	}
	
	/**
	 * Loads annotation descriptions
	 *
	 */
	private void loadAnnotationDescriptions()
	{
		// Like gene_locations, a missing annotation descriptions section is skipped.
		if(annotationDescriptionDesc == null)
			return;
		for(String annotDescriptions : annotationDescriptionDesc)
		{
			// Only a leading '/' counts as absolute here; drive-letter paths are prefixed with
			// cfgPath.
			if(annotDescriptions != null && !annotDescriptions.startsWith("/"))
			{
				annotDescriptions = this.cfgPath + annotDescriptions;
			}
			new AnnotationDescriptionLoader(this.dr, annotDescriptions);
		}

	}

	/**
	 * Tests if given line denotes a section in the config file
	 * @param s
	 * @return
	 */
	public boolean isLabel(String s){
		// Any line ending with ':' counts as a section label, including a data line that happens
		// to end that way.
		if( (s==null) || (!s.endsWith(":"))){
			return false;
		}else{
			return true;
		}
	}

}
