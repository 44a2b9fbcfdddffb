/*
 * Decides for each edge whether it is drawn and, while deciding, stores on the edge the summed
 * weight of the triples that pass the current numeric bounds, network selection and file
 * selection. All settings are read fresh on every call, so a repaint is enough to apply changed
 * controls.
 */
package graph;

import datalayer.Triple;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.predicates.EdgePredicate;
import edu.uci.ics.jung.utils.UserData;

import java.util.ArrayList;

import search.NavigationFrame;

public class EControlPredicate extends EdgePredicate {
	NavigationFrame navigationFrame = null;
	NetworkControlPanel np = null;

	public EControlPredicate(NetworkControlPanel np, NavigationFrame navigationFrame) {
		this.np = np;
		this.navigationFrame = navigationFrame;
	}

	public boolean evaluateEdge(ArchetypeEdge e) {
		boolean useMin = navigationFrame.getUseMin();
		double min = navigationFrame.getMinValue();
		boolean useMax = navigationFrame.getUseMax();
		double max = navigationFrame.getMaxValue();
		boolean useAbsMin = navigationFrame.getUseAbsMin();
		double absMin = navigationFrame.getAbsMinValue();

		ArrayList<String> validTypes = np.getSelectedNetworks();
		ArrayList<String> validFiles = np.getSelectedFiles();

		ArrayList<Triple> triples = (ArrayList<Triple>) e.getUserDatum("actors");
		String sourceFile = (String) e.getUserDatum("sourceFile");
		String sinkFile = (String) e.getUserDatum("sinkFile");

		// Example: triples weighted 0.3 and -0.1 with only the minimum 0 enabled store 0.3 and
		// return true; if no triple passes, or the list is empty, 0 is stored and false returned.
		boolean shouldDisplay = false;
		double totalWeight = 0;
		for (Triple t : triples) {
			String network = t.network;
			Double weight = t.weight;
			boolean isGood = true;
			// All bounds are strict, so a weight equal to min, max or absMin fails.
			if(useMin)
				isGood = isGood && weight > min;
			if(useMax)
				isGood = isGood && weight < max;
			if(useAbsMin)
				isGood = isGood && Math.abs(weight) > absMin;
			// Network "_" passes whatever networks are selected.
			isGood = isGood && (network.equals("_") || validTypes.contains(network));
			// This test depends only on the edge's source and sink files, so it gives the same
			// answer for each triple.
			isGood = isGood && validFiles.contains(sourceFile)
					&& validFiles.contains(sinkFile);
			if (isGood) {
				shouldDisplay = true;
				totalWeight += weight;
			}
		}
		// Shared so that EdgePaint and EPredThreshold can read the total.
		e.setUserDatum("weight", totalWeight, UserData.SHARED);
		return shouldDisplay;
	}

}
