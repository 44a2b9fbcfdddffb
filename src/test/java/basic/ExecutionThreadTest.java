/*
 * Checks the background work queue. Queued tasks run one at a time, in queue order, on a thread
 * other than the Swing event thread. A task queued with a message shows a dialog with that text
 * while it waits behind another task, and it closes that dialog through the progress it receives.
 * A ProgressThread that is ended before it starts still takes setText.
 * ExecutionThread.queueExecutable is static, so all tests share one queue, and each test's first
 * task blocks on a latch to hold back the tasks queued after it.
 */
package basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExecutionThreadTest {

	@Test
	public void runsQueuedWorkOneAtATimeInOrderOffTheEventThread() throws Exception {
		// The list is synchronized because the worker thread adds to it while the test thread
		// reads it.
		List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch release = new CountDownLatch(1);
		// The first task blocks until release counts down, so the other two stay queued behind it
		// for as long as the test wants.
		ExecutionThread.queueExecutable(progress -> {
			waitFor(release);
			ran.add("first");
		});
		for (String name : new String[] { "second", "third" }) {
			ExecutionThread.queueExecutable(progress -> {
				// A task queued with only a body is handed a null progress.
				assertNull(progress);
				assertFalse(SwingUtilities.isEventDispatchThread());
				ran.add(name);
			});
		}
		// The 200 ms give a worker time to start a later task if tasks ran side by side. The empty
		// list shows that none did.
		Thread.sleep(200);
		assertTrue("nothing overtakes the running task", ran.isEmpty());
		// Releasing the first task lets the queue run through. The expected order first, second,
		// third is queue order.
		release.countDown();
		Example.drainQueue();
		assertEquals(List.of("first", "second", "third"), ran);
	}

	@Test
	public void showsTheMessageWhileTheTaskWaitsAndHandsItsProgressToTheTask() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch ended = new CountDownLatch(1);
		// This task holds the queue, so the next task waits, and its message is expected to be
		// showing during that wait.
		ExecutionThread.queueExecutable(progress -> waitFor(release));
		// The message and false belong to this second task. It ends its own progress before
		// signalling ended, so the dialog should be gone once ended opens.
		ExecutionThread.queueExecutable(progress -> {
			progress.end();
			ended.countDown();
		}, "Waiting for another process...", false);
		// The dialog appears asynchronously, so this polls every 50 ms for up to 10 seconds
		// instead of checking once.
		long end = System.currentTimeMillis() + 10000;
		while (progressDialog("Waiting for another process...") == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("the message shows while the task waits", progressDialog("Waiting for another process...") != null);
		release.countDown();
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		assertNull("ending the progress hides the message", progressDialog("Waiting for another process..."));
	}

	@Test
	public void aProgressEndedBeforeItsThreadRunsCanStillBeWrittenTo() throws Exception {
		// Calling end before start means the thread runs and finishes (join) with the progress
		// already ended.
		ProgressThread progress = new ProgressThread(false);
		progress.end();
		progress.start();
		progress.join();
		// setText runs on its own daemon thread. If it blocks, the 5 second join returns with the
		// writer still alive and the test fails instead of hanging. Being a daemon, the stuck
		// thread also cannot keep the JVM running.
		Thread writer = new Thread(() -> progress.setText("Done"));
		writer.setDaemon(true);
		writer.start();
		writer.join(5000);
		assertFalse("setText is not left waiting for the dialog's lock", writer.isAlive());
	}

	/**
	 * Interruption is rethrown unchecked, so tasks can call this without declaring
	 * InterruptedException.
	 */
	private static void waitFor(CountDownLatch release) {
		try {
			release.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches a showing JDialog whose content pane's first child is a JPanel whose first child is
	 * a JLabel with exactly this text. It returns null when none is showing, which the last
	 * assertion uses as "the message was hidden".
	 */
	private static JDialog progressDialog(String message) {
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing()
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JPanel) {
				JPanel panel = (JPanel) ((JDialog) window).getContentPane().getComponent(0);
				if (panel.getComponentCount() > 0 && panel.getComponent(0) instanceof JLabel
						&& message.equals(((JLabel) panel.getComponent(0)).getText()))
					return (JDialog) window;
			}
		return null;
	}
}
