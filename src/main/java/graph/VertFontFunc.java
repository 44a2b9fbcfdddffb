/*
 * Picks vertex label fonts: vertices whose id is in the root set get a bold copy of the base font
 * at size 15, and all others get the base font.
 */
package graph;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexFontFunction;

import java.awt.Font;
import java.util.Set;

public class VertFontFunc implements VertexFontFunction {

	private Set<Integer> rootIds = null;
	/**
	 * Both fonts are static, so constructing another instance changes the fonts that every
	 * instance returns.
	 */
	private static Font basic = null;
	private static Font bold = null;
	private static final int centerSize = 15;
	
	public VertFontFunc(Font basic){
		this.basic = basic;
		bold = basic.deriveFont(Font.BOLD, centerSize);
	}
	
	public Font getFont(Vertex v) {
		Integer id = (Integer)v.getUserDatum("id");
		if (rootIds != null && id != null && rootIds.contains(id)){
			return bold;
		}else{
			return basic;
		}
	}
	
	public void setRootIds(Set<Integer> rootIds){
		this.rootIds = rootIds;
	}

}
