/*
 * Benchmarks a JUNG layout by stepping it with advancePositions and recording, at sample points,
 * how long the step took, how many edge pairs cross, and the mean distance between vertex pairs.
 * The results are written to a file as tab-separated rows. generateStats samples every
 * pointInterval iterations up to maxIterations. generateStatsTime runs until the summed step time
 * passes maxTime and samples at evenly spaced time thresholds. calculateTime only prints each
 * step's time until the layout reports it is done. Each method moves the layout, so its positions
 * afterwards reflect every step taken.
 */
package graphTest;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.Pair;
import edu.uci.ics.jung.visualization.AbstractLayout;
import edu.uci.ics.jung.visualization.Coordinates;

import java.awt.geom.Line2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class AlgorithmStats {
	/**
	 * In generateStats this is the number of iterations between samples. In generateStatsTime it
	 * is the number of time slices, giving pointInterval+1 samples.
	 */
	public static final int pointInterval=10;
	
	public static void generateStats(Graph graph, AbstractLayout layout, String fileDestination, int maxIterations) {
		// The writer is closed on every path.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileDestination))) {
			// With maxIterations 95 there are 95/10+1 = 10 slots, for iterations 0, 10, …, 90.
			// With 100 there are 11 slots, ending at iteration 100.
			int recordedIntervals=maxIterations/pointInterval + 1;
			long[] time = new long[recordedIntervals];
			int[] crossingEdges = new int[recordedIntervals];
			double[] averageDistance = new double[recordedIntervals];

			long totalTime=0;
			for (int i = 0; i <= maxIterations; i++) {
				// Only advancePositions is timed. The crossing and distance measurements are left
				// out of totalTime.
				long startTime = System.currentTimeMillis();
				layout.advancePositions();
				long endTime = System.currentTimeMillis();
				
				totalTime+=(endTime-startTime);
				
				if (i % pointInterval == 0) {
					// Stores only this one step's duration, not the running total.
					time[i/pointInterval] = (endTime - startTime);
					crossingEdges[i/pointInterval] = countCrossedEdges(graph, layout);
					averageDistance[i/pointInterval] = averageDistance(graph, layout);
					System.out.println(i);
				}
			}
			// The header row lists the sampled iteration numbers 0, 10, 20, ….
			String line="Iteration";
			for(int i=0; i< recordedIntervals; ++i) {
				line+="\t"+(i*pointInterval);
			}
			writer.write(line+"\n");
			
			line="Time";
			for(int i=0; i< recordedIntervals; ++i) {
				line+="\t"+(time[i]);
			}
			writer.write(line+"\n");
			
			line="Crossed Edges";
			for(int i=0; i< recordedIntervals; ++i) {
				line+="\t"+(crossingEdges[i]);
			}
			writer.write(line+"\n");
			
			line="Average Distance";
			for(int i=0; i< recordedIntervals; ++i) {
				line+="\t"+(averageDistance[i]);
			}
			writer.write(line+"\n");
			
			// The total time is written last, with no trailing newline.
			writer.write("TotalTime:\t"+totalTime);
			writer.close();

		} catch (IOException e) {
			// An IOException while opening or writing the file only prints a message, so the file
			// may be partly written.
			System.out.println("Boooooo.");
		}
	}
	
	public static void generateStatsTime(Graph graph, AbstractLayout layout, String fileDestination, int maxTime) {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileDestination))) {
			// This is the gap in milliseconds between thresholds. With maxTime 5000 it is 500, so
			// slots 0 to 10 are meant for totals of 0, 500, …, 5000.
			int recordingIntervals=maxTime/pointInterval;
			long[] time = new long[pointInterval+1];
			long[] totalTimeAtCheck = new long[pointInterval+1];
			int[] crossingEdges = new int[pointInterval+1];
			double[] averageDistance = new double[pointInterval+1];
			int[] iteration = new int[pointInterval+1];

			long totalTime=0;
			int numIntervals=0;
			
			
			// The loop ends once totalTime exceeds maxTime. The very first step always fills slot
			// 0, because its threshold is 0.
			for (int i = 0; totalTime <= maxTime; i++) {
				long startTime = System.currentTimeMillis();
				layout.advancePositions();
				long endTime = System.currentTimeMillis();
				
				totalTime+=(endTime-startTime);
				// One step can pass several thresholds but still records only one sample. The
				// arrays have pointInterval+1 slots, so no sample is taken once they are full.
				if (numIntervals <= pointInterval && totalTime >= numIntervals*recordingIntervals) {
					time[numIntervals] = (endTime - startTime);
					crossingEdges[numIntervals] = countCrossedEdges(graph, layout);
					averageDistance[numIntervals] = averageDistance(graph, layout);
					iteration[numIntervals]=i;
					totalTimeAtCheck[numIntervals]=totalTime;
					System.out.println(totalTime);
					numIntervals++;
				}
			}
			// Any slot that is never filled prints its default of 0.
			String line="Iteration";
			for(int i=0; i< pointInterval+1; ++i) {
				line+="\t"+iteration[i];
			}
			writer.write(line+"\n");
			
			line="Total Time At Check";
			for(int i=0; i< pointInterval+1; ++i) {
				line+="\t"+totalTimeAtCheck[i];
			}
			writer.write(line+"\n");
			
			line="Time";
			for(int i=0; i< pointInterval+1; ++i) {
				line+="\t"+(time[i]);
			}
			writer.write(line+"\n");
			
			line="Crossed Edges";
			for(int i=0; i< pointInterval+1; ++i) {
				line+="\t"+(crossingEdges[i]);
			}
			writer.write(line+"\n");
			
			line="Average Distance";
			for(int i=0; i< pointInterval+1; ++i) {
				line+="\t"+(averageDistance[i]);
			}
			writer.write(line+"\n");
			
			writer.write("TotalTime:\t"+totalTime);
			writer.close();

		} catch (IOException e) {
			System.out.println("Boooooo.");
		}
	}
	
	/**
	 * Each unordered edge pair is checked once. Pairs that share an endpoint are skipped, because
	 * segments meeting at a common vertex would always count as intersecting. The rest are tested
	 * as straight segments between their current layout coordinates, which costs O(E²).
	 */
	private static int countCrossedEdges(Graph graph, AbstractLayout layout) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		edges.addAll(graph.getEdges());

		int numCrossed = 0;
		for (int i = 0; i < edges.size(); i++) {
			for (int j = i + 1; j < edges.size(); j++) {
				Edge first = edges.get(i);
				Edge second = edges.get(j);
				Pair firstEnds = first.getEndpoints();
				Pair secondEnds = second.getEndpoints();
				if (!firstEnds.getFirst().equals(secondEnds.getFirst())
						&& !firstEnds.getSecond()
								.equals(secondEnds.getSecond())
						&& !firstEnds.getFirst().equals(
								secondEnds.getSecond())
						&& !firstEnds.getSecond().equals(
								secondEnds.getFirst())) {
					Coordinates firstFirst = layout.getCoordinates((Vertex) firstEnds.getFirst());
					Coordinates firstSecond = layout.getCoordinates((Vertex) firstEnds.getSecond());
					Coordinates secondFirst = layout.getCoordinates((Vertex) secondEnds.getFirst());
					Coordinates secondSecond = layout.getCoordinates((Vertex) secondEnds.getSecond());
					Line2D firstLine = new Line2D.Double(firstFirst.x,
							firstFirst.y, firstSecond.x, firstSecond.y);
					Line2D secondLine = new Line2D.Double(secondFirst.x,
							secondFirst.y, secondSecond.x, secondSecond.y);
					if (firstLine.intersectsLine(secondLine)) {
						numCrossed++;
					}
				}
			}
		}

		return numCrossed;
	}
	
	/**
	 * Averages the Euclidean distance over all unordered vertex pairs. For (0,0), (3,4) and (0,4)
	 * the distances are 5, 3 and 4, giving 4. With fewer than two vertices, total is 0 and the
	 * double division gives NaN.
	 */
	private static double averageDistance(Graph graph, AbstractLayout layout) {
		ArrayList<Vertex> vertices = new ArrayList<Vertex>();
		vertices.addAll(graph.getVertices());
		int total = 0;
		double sum = 0;
		for (int i = 0; i < vertices.size(); i++) {
			for (int j = i + 1; j < vertices.size(); j++) {
				total++;
				sum += distance(layout.getCoordinates(vertices.get(i)), layout.getCoordinates(vertices.get(j)));
			}
		}

		return sum / total;
	}
	
	private static double distance(Coordinates one, Coordinates two) {
		return Math.sqrt(Math.pow(one.x-two.x, 2) + Math.pow(one.y-two.y, 2));
	}
	
	public static void calculateTime(Graph graph, AbstractLayout layout) {
		int i=0;
		// Prints the step index and that step's time, tab-separated, and stops only when the
		// layout reports its increments are done.
		while(!layout.incrementsAreDone()) {
			long startTime = System.currentTimeMillis();
			layout.advancePositions();
			long endTime = System.currentTimeMillis();
			long totalTime=endTime-startTime;
			System.out.println(i+"\t"+totalTime);
			i++;
		}
	}
}
