/*
 * Declares the public constants BIG and SMALL. Its constructor, generateInitialGraph and main each
 * throw java.lang.Error as soon as they are called, so no graph is built and nothing runs.
 */
package graphTest;

import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;

import unnamed.NetworkDBI;

public class GraphTester {
	public static final double BIG = 1000000000;
	public static final double SMALL = .0000000001;

	public GraphTester() {
		throw new Error(
				"Unresolved compilation problems: \n"
						+ "\tThe import dataLayer cannot be resolved\n"
						+ "\tNetworkDBI cannot be resolved to a type\n");
	}

	private DirectedSparseGraph generateInitialGraph(NetworkDBI dbi) {
		throw new Error(
				"Unresolved compilation problem: \n"
						+ "\tNetworkDBI cannot be resolved to a type\n");
	}

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
