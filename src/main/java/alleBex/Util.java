/*
 * Static helpers for the arithmetic mean and sample variance of a list of Doubles. GraphRanker
 * uses them to combine per-network scores.
 */
package alleBex;

import java.util.ArrayList;
import java.util.Iterator;

public class Util
{
	
	public static double calculateArithmeticMean(ArrayList<Double> values)
	{
		// An empty list gives a mean of 0, so there is no division by zero.
		if(values.size()==0)
			return 0;
		double sum=0;
		Iterator iter=values.iterator();
		while(iter.hasNext())
		{
			Double d=(Double) iter.next();
			sum+=d.doubleValue();
		}
		return sum/values.size();
	}
	
	/**Sum of squared errors, Normalized!*/
	public static double calculateVar(ArrayList<Double> values, double mean)
	{
		// With fewer than two values the variance is 0. Otherwise the sum is divided by n-1. For
		// [1, 3]: mean 2, (1+1)/1 = 2.
		if(values.size()<2)
			return 0;
		double sumSquareDeviations=0;
		Iterator iter=values.iterator();
		while(iter.hasNext())
		{
			Double d=(Double) iter.next();
			sumSquareDeviations+=(d.doubleValue()-mean)*(d.doubleValue()-mean);
		}
		return sumSquareDeviations/(values.size()-1);
	}
	
	/**Sum of squared errors, Normalized!*/
	public static double calculateVar(ArrayList<Double> values)
	{
		// Computes the mean first, then delegates to the two-argument overload.
		double mean=calculateArithmeticMean(values);
		return calculateVar(values, mean);
	}
}
