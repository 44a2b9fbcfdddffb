package graph;

import datalayer.Cluster;
import datalayer.DataRepo;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.decorators.NumberVertexValue;
import edu.uci.ics.jung.utils.UserData;

public class VertSizer implements NumberVertexValue{

	/**
	 * Phenotype vertices get max and most others get min; clusters use their probe count.
	 */
	public int min = 10;
	public int max = 500;
	private DataRepo dr;

	public VertSizer(DataRepo dr){
		this.dr = dr;
	}

	public Number getNumber(ArchetypeVertex v) {
		Number size = (Number)v.getUserDatum("size");
		if (size == null){
			// has not been set - calculate it

			int s = 0;

			Integer type = (Integer)v.getUserDatum("type");
			if (type == null){
				s = min;
			}else{
				switch(type){
				case DataRepo.PROBE:
					s = min;
					break;
				case DataRepo.CLUSTER:
					// get the cluster
					Integer id = (Integer)v.getUserDatum("id");
					Cluster c = dr.findCluster(id);
					// get the size
					if (c != null && c.getProbes() != null)
						s = c.getProbes().size();
					else
						s = min;
					break;
				case DataRepo.MARKER:
					s = min;
					break;
				case DataRepo.PHENOTYPE:
					s = max;
					break;
				default:
					s = min;
				}
			}
			// Stores the computed size on the vertex so it is computed only once per vertex.
			v.setUserDatum("size", s, UserData.SHARED);
			return s;
		}

		// A size that is already stored is returned unchanged, even after the cluster changes.
		return size;
	}

	public void setNumber(ArchetypeVertex v, Number n) {
		v.setUserDatum("size", n, UserData.SHARED);
	}



}
