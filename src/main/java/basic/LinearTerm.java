/*
 * Holds one model term: its name, a weight, whether it is a genotype term and an integer id, each
 * readable and settable. The no-argument constructor leaves name null, weight 0, id 0 and the flag
 * false until setters fill them. LinearGraphs copies its bar weights from these terms when built
 * and on reset.
 */
package basic;

/**Data structure used to hold information about the terms in the model*/
public class LinearTerm 
{
	private String name;
	private double weight;
	private int id;
	private boolean isGenotype;
	
	public LinearTerm(String name, double weight, boolean isGenotype, int id)
	{
		this.name = name;
		this.weight = weight;
		this.isGenotype = isGenotype;
		this.id = id;
	}
	
	public LinearTerm(){
		
	}
	
	public boolean isGenotype()
	{
		return isGenotype;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setGenotype(boolean isGenotype)
	{
		this.isGenotype = isGenotype;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setWeight(double weight)
	{
		this.weight = weight;
	}
	
	public String getName()
	{
		return name;
	}
	
	public double getWeight()
	{
		return weight;
	}
	
	public int getID()
	{
		return id;
	}
}
