/*
 * Colours edges from their stored "weight": positive weights draw red, zero or negative draw
 * black, and opacity grows with magnitude; the fill is fully transparent.
 */
package graph;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.decorators.EdgePaintFunction;

import java.awt.Color;
import java.awt.Paint;

public class EdgePaint implements EdgePaintFunction {
	
	public static Color clear = new Color(0,0,0,0);
	
	double scaling=1000.0;
	
	public EdgePaint()
	{
		
	}

	public Paint getDrawPaint(Edge edge) {
		
		Double weight = (Double)edge.getUserDatum("weight");
		double value=Math.abs(weight.doubleValue());
		value*=scaling;
		int ivalue = (int)value;


		// Alpha is 55 plus the scaled magnitude modulo 200, so 0.05 gives 50 and alpha 105, while
		// 0.25 gives 250, wraps to 50 and also gets alpha 105.
		ivalue%=200;
		
		if(weight>0)
			return new Color(255,0,0,55+ivalue);
		else
			return new Color(0,0,0,55+ivalue);
		
	}
	
	public Paint getFillPaint(Edge edge) {
		return clear;
	}

}
