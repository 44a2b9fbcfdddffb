/*
 * Shape function that draws each vertex as an ellipse. Its size comes from VertSizer's value,
 * which JUNG's interpolating size function maps into a range of 10 to 30.
 */
package graph;

import datalayer.DataRepo;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.AbstractVertexShapeFunction;
import edu.uci.ics.jung.graph.decorators.InterpolatingVertexSizeFunction;
import edu.uci.ics.jung.graph.decorators.NumberVertexValue;

import java.awt.Shape;

public class VertexSizeAspect extends AbstractVertexShapeFunction{

	public VertexSizeAspect(DataRepo dr){
		NumberVertexValue nvv = new VertSizer(dr);
		InterpolatingVertexSizeFunction nvsf =
			new InterpolatingVertexSizeFunction(nvv, 10, 30);
		setSizeFunction(nvsf);
	}

	public Shape getShape(Vertex v) {
		return factory.getEllipse(v);
	}

}
