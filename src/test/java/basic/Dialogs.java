package basic;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs that an action shows, as a user would.
 */
public class Dialogs {

	/**
	 * Waits up to 30 seconds for a dialog showing the given kind of content.
	 * @return that content, or null
	 */
	public static <T> T showing(Class<T> content) {
		// Polls every 50 ms. Only the first component of a showing dialog's content pane is
		// matched.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()
						&& content.isInstance(((JDialog) window).getContentPane().getComponent(0)))
					return content.cast(((JDialog) window).getContentPane().getComponent(0));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early with null.
				return null;
			}
		}
		return null;
	}

	/**
	 * Runs the action and gives each option pane it shows the next answer: the typed text for an
	 * input dialog, otherwise the option chosen. Waits for every answer to be used.
	 * @return the messages of the dialogs, in order
	 */
	public static ArrayList<String> answer(Runnable action, final Object... answers) throws Exception {
		final ArrayList<String> messages = new ArrayList<String>();
		Thread answerer = new Thread(() -> {
			for (Object answer : answers) {
				JOptionPane pane = showing(JOptionPane.class);
				// No dialog appeared within 30 seconds. The remaining answers are dropped, so
				// messages holds fewer entries than answers.
				if (pane == null)
					return;
				messages.add(String.valueOf(pane.getMessage()));
				try {
					// A dialog shown off the event thread enters its modal loop only after it
					// shows; one closed in between leaves the action waiting for good, so the
					// answer comes a moment later, as a user's would.
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						if (pane.getWantsInput()) {
							pane.setInputValue(answer);
							pane.setValue(JOptionPane.OK_OPTION);
						} else {
							pane.setValue(answer);
						}
					});
					// Wait for this dialog to close so the next search cannot find the same pane
					// again.
					while (pane.isShowing())
						Thread.sleep(20);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		answerer.start();
		// The action runs on this thread and may block in a modal dialog until it is answered.
		action.run();
		// join waits until every answer has been given, and makes the answerer's messages visible
		// here.
		answerer.join();
		return messages;
	}
}
