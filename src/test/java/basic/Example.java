package basic;

import static org.junit.Assert.assertTrue;

import datalayer.DataRepo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * The program started once for all tests, with the example configuration loaded: ValuesCache
 * keeps rows by data id for the whole run, so one run loads one configuration.
 */
public class Example {

	private static Controller loaded;

	public static synchronized Controller loaded() {
		// Synchronized so concurrent callers start main and load the configuration only once.
		if (loaded == null) {
			Controller.main(new String[0]);
			loaded = Controller.controller;
			// The path is relative to the working directory, which must hold example/.
			assertTrue(loaded.loadConfiguration(new File("example/example.cfg")));
		}
		return loaded;
	}

	public static DataRepo dataRepo() {
		return loaded().dr;
	}

	/**
	 * Reads a row of one of the example's data files, by experiment name.
	 */
	public static Double value(String file, String row, String experiment) throws IOException {
		try (BufferedReader in = new BufferedReader(new FileReader("example/" + file))) {
			ArrayList<String> header = new ArrayList<String>(Arrays.asList(in.readLine().split("\t")));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] split = line.split("\t");
				// The first column is the row name, and the header gives each experiment's column.
				// An unknown experiment gives index -1 and throws.
				if (split[0].equals(row))
					return Double.valueOf(split[header.indexOf(experiment)]);
			}
		}
		// The row was not found.
		return null;
	}

	/**
	 * Waits until the work queued on ExecutionThread so far has run.
	 */
	public static void drainQueue() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// Relies on the queue running its work in order: the latch opens once the work queued
		// before it has run.
		ExecutionThread.queueExecutable(progress -> done.countDown());
		done.await();
	}
}
