package basic;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the option-pane dialogs that an action shows, as a user would.
 */
public class Dialogs {

	/**
	 * Runs the action and gives each dialog it shows the next answer: the typed text for an input
	 * dialog, otherwise the option chosen. Waits for every answer to be used.
	 * @return the messages of the dialogs, in order
	 */
	public static ArrayList<String> answer(Runnable action, final Object... answers) throws Exception {
		final ArrayList<String> messages = new ArrayList<String>();
		Thread answerer = new Thread(() -> {
			long end = System.currentTimeMillis() + 30000;
			while (messages.size() < answers.length && System.currentTimeMillis() < end) {
				for (Window window : Window.getWindows()) {
					if (!(window instanceof JDialog) || !window.isShowing()
							|| !(((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane))
						continue;
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					Object answer = answers[messages.size()];
					messages.add(String.valueOf(pane.getMessage()));
					try {
						SwingUtilities.invokeAndWait(() -> {
							if (pane.getWantsInput()) {
								pane.setInputValue(answer);
								pane.setValue(JOptionPane.OK_OPTION);
							} else {
								pane.setValue(answer);
							}
						});
						while (window.isShowing())
							Thread.sleep(20);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.start();
		action.run();
		answerer.join();
		return messages;
	}
}
