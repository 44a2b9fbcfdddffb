package GO;

import cern.jet.math.Arithmetic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 *
 * Class to contain all the enrichments which might need to be saved/displayed for a given cluster
 * and gene ontology category.
 * 
 *
 */
public class EnrichmentEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * number of genes in the go category
	 */
	private int m;
	
	/**
	 * tells us the total number of genes which had go attributions
	 */
	private int N;
	
	/**
	 * number of genes in the cluster
	 */
	private int n;
	
	/**
	 * number of genes in the intersection of the cluster and the go code selected
	 */
	private int k;
	
	/**
	 * probability that this entry mean no enrichment.  Think of this as the probability that the cluster
	 * would have this many genes with the cluster, if the genes were just run through a 
	 * random generator.
	 */
	private double pValue = -1.0;
	
	/**
	 * what cluster does this go category correspond to
	 */
	private Integer clusterId;
	
	/**
	 * the GO category for this enrichment
	 */
	private String goCode;
	
	/**
	 * corrected p-value, a # between 0 and 1; -1 until it has been set
	 */
	private double correctedPValue = -1.0;
	
	/**
	 * Orders entries by k/n, the share of the cluster that lies in the GO category. Comparing the
	 * doubles directly leaves a zero-size cluster as NaN, which compares as equal to everything.
	 */
	private static class ClusterRatioComparator implements Comparator<EnrichmentEntry> {
		/**
		 * sort in increasing order of how much of the cluster was included in this go cat
		 */
		public int compare (EnrichmentEntry o1, EnrichmentEntry o2) {
			int overlap1 = o1.getNumInCluster();
			int clusterSize1 = o1.getClusterSize();
			
			int overlap2 = o2.getNumInCluster();
			int clusterSize2 = o2.getClusterSize();
			
			double ratio1 = ((double)overlap1)/clusterSize1;
			double ratio2 = ((double)overlap2)/clusterSize2;
			
			if (ratio1 < ratio2) {
				return -1;
			} else if (ratio1 == ratio2) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	/**
	 * Unset corrected values (-1) sort before every real value.
	 */
	private static class CorrectedPValueComparator implements Comparator<EnrichmentEntry> {
		public int compare (EnrichmentEntry o1, EnrichmentEntry o2) {
			double p1 = o1.getCorrectedPValue();
			double p2 = o2.getCorrectedPValue();
			
			if (p1 < p2) {
				return -1;
			} else if (p1 == p2) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	private static class GoRatioComparator implements Comparator<EnrichmentEntry> {
		/**
		 * this sorts on the size of the go cluster
		 */
		public int compare(EnrichmentEntry o1, EnrichmentEntry o2) {
			int goSize1 = o1.getGoClusterSize();
			int goSize2 = o2.getGoClusterSize();
			
			if (goSize1 < goSize2) {
				return -1;
			} else if (goSize1 == goSize2) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	private static class PValueComparator implements Comparator<EnrichmentEntry> {
		public int compare (EnrichmentEntry o1, EnrichmentEntry o2) {
			double p1 = o1.getPValue();
			double p2 = o2.getPValue();
			
			if (p1 < p2) {
				return -1;
			} else if (p1 == p2) {
				return 0;
			} else {
				return 1;
			}
		}
	}

	/**
	 * pValue is computed once, here. Argument order matters: CalculatePValue receives the GO size
	 * m as its n and the cluster size n as its K.
	 */
	public EnrichmentEntry(String goCode, int N, int m, int n, int k, Integer clusterId) {
		super();
		this.N = N;
		this.m = m;
		this.n = n;
		this.k = k;
		this.goCode = goCode;
		this.clusterId = clusterId;
		pValue = EnrichmentEntry.CalculatePValue(k, m, n,N);
	}
	
	public Integer getId() {
		return this.clusterId;
	}
	
	public double getPValue() {
		return pValue;
	}
	
	public String getGoCode() {
		return goCode;
	}
	
	public int getGoDbSize() {
		return N;
	}
	
	public int getGoClusterSize() {
		return m;
	}
	
	public int getClusterSize() {
		return n;
	}
	
	public int getNumInCluster() {
		return k;
	}
	
	public double getCorrectedPValue() {
		return this.correctedPValue;
	}
	

	/**
	 * log of the binomial coefficient (n choose k)
	 */
	private static double lChoose(int k, int n) throws Exception{
		if (n < k) throw new Exception();

		double rVal = Arithmetic.logFactorial(n) - Arithmetic.logFactorial(k) - Arithmetic.logFactorial(n-k);
		return rVal;
	}

	/**
	 * The log of the hypergeometric probability of overlap k is C(K,k)*C(N-K,n-k)/C(N,n). Working
	 * in log space keeps large factorials finite.
	 */
	private static double lHyperP(int k, int K, int n, int N) throws Exception {
		//		 N is the db size, K and n are the sizes of the two sets
		//		 k is their overlap
		double v1 = lChoose(k,K);
		double v2 = lChoose(n-k,N-K);
		double v3 = lChoose(n,N);
		double rVal = v1+v2-v3;
		return rVal;
	}

	/**
	 * returns log(exp(x)+exp(y)) without leaving log space
	 */
	private static double addLog (double x, double y) {
		if (x==Double.NEGATIVE_INFINITY) {
			return y;
		} else if (y==Double.NEGATIVE_INFINITY) {
			return x;
		} 
			
		// The larger value is factored out so that exp only sees an argument of 0 or less and
		// cannot overflow. For example, x=-1000 and y=-1001 give -1000+log(1+e^-1), which is about
		// -999.69.
		if(x>=y) {
			y-=x;
		} else { //swap them
			double t = x;
			x = y;
			y = t-x;
		}
		double rVal = x+Math.log(1+Math.exp(y));
		return rVal;
	}
	
	/**
	 * now we compute the actual p-value.  This uses N, m, n, and k
	 * 
	 * @param k
	 * 		the intersection between the go category and of the cluster
	 * @param n
	 * 		the size of the go category
	 * @param K
	 * 		the size of the cluster
	 * @param N
	 * 		the size of the db
	 */
	
	private static double CalculatePValue(int k, int n, int K, int N) {
		int i; 
		double p = 0;  
				
		try {
			if(k-1<0) {
				return 1;
			}
			
			// The sum is built from the term for k-1 downward.
			p = lHyperP(k-1,K,n,N); //initial val
			
		} catch (Exception e) {
			return 1;
		}
		
		i = k-2;
		
		// Lower overlaps can become impossible when n-i exceeds N-K. Once one term throws, every
		// smaller i throws as well, so the sum stops there.
		while(i>=0) {
			double next = 0;
			try {
			next = lHyperP(i,K,n,N);
			} catch (Exception e) {
				return 1-Math.exp(p);
			}
			p=EnrichmentEntry.addLog(p,next);
			i--;
		}
		return 1-Math.exp(p);
	}

	/**
	 * returns a list of the gene names for this go category; currently always empty
	 */
	public ArrayList<String> getGeneNames() {
		return new ArrayList<String>();
	}

	public void setCorrectedPValue(double d) {
		this.correctedPValue = d;
	}
	
	
	/**
	 * these comparators are used to sort stuff.
	 * they are stored statically here and
	 * accessed by the getFOOComparator() 
	 * methods.
	 */
	private static Comparator _pValueComparator = new PValueComparator();
	private static Comparator _correctedPValueComparator = new CorrectedPValueComparator();
	private static Comparator _clusterRatioComparator = new ClusterRatioComparator();
	private static Comparator _goRatioComparator = new GoRatioComparator();
	
	
	public static Comparator getPValueComparator() {
		return _pValueComparator;
	}
	public static Comparator getCorrectedPValueComparator() {
		return _correctedPValueComparator;
	}
	
	public static Comparator getClusterRatioComparator() {
		return _clusterRatioComparator;
	}
	
	public static Comparator getGoRatioComparator() {
		return _goRatioComparator;
	}
	
}
