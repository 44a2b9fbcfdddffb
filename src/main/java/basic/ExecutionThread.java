package basic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued Executables one at a time, in the order queued, on a single background worker
 * rather than on the Swing event thread.
 */
public class ExecutionThread {

	/**
	 * A single thread keeps queued work in order, with no two runs overlapping. It is a daemon, so
	 * work still queued does not keep the program from exiting.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "ExecutionThread");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Queues the work with no progress display; it receives a null ProgressThread.
	 */
	public static void queueExecutable(Executable executable) {
		worker.execute(() -> executable.execute(null));
	}

	/**
	 * Shows the message from the moment the work is queued, so it is seen while the work waits
	 * behind another, and hands the ProgressThread to execute, which ends it.
	 */
	public static void queueExecutable(Executable executable, String message, boolean modal) {
		ProgressThread progress = new ProgressThread(modal);
		progress.setText(message);
		progress.start();
		worker.execute(() -> executable.execute(progress));
	}
}
