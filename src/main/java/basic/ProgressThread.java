/*
 * Shows a dialog with a message and a progress bar on its own thread while other work runs, then
 * hides it on request. Call start() to build and show the dialog, update it through setMax,
 * setValue and setText, and call end() when done. Because dialogLock guards isFinished, an end()
 * that runs before run() means the dialog is never shown.
 */
package basic;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressThread extends Thread {
	
	private JProgressBar progressBar;
	private JDialog dialog;
	private Lock dialogLock = new ReentrantLock();
	private boolean isFinished = false;
	private JLabel message = new JLabel("Loading...");
	private boolean modal;
	
	public ProgressThread(boolean modal) {
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		this.modal = modal;
	}
	
	public void run() {
		dialogLock.lock();
		if (!isFinished) {
			dialog = new JDialog();
			JPanel inDialog = new JPanel();
			inDialog.setLayout(new BoxLayout(inDialog, BoxLayout.Y_AXIS));
			inDialog.add(message);
			inDialog.add(progressBar);
			dialog.add(inDialog);
			dialog.setModal(modal);
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.pack();
			// The lock is released before setVisible because setVisible(true) on a modal dialog
			// blocks until the dialog is hidden, and end() needs the lock to hide it.
			dialogLock.unlock();
			dialog.setVisible(true);
		} else {
			dialogLock.unlock();
		}
	}
	
	/**
	 * Switches the bar from indeterminate to a determinate range from 0 to max, starting at 0.
	 */
	public void setMax(int max) {
		progressBar.setMaximum(max);
		progressBar.setValue(0);
		progressBar.setIndeterminate(false);
	}
	
	public void setValue(int value) {
		progressBar.setValue(value);
	}
	
	public void setText(String text) {
		message.setText(text);
		dialogLock.lock();
		if (dialog!= null) {
			message.revalidate();
			dialog.pack();
			dialog.repaint();
		}
		dialogLock.unlock();
	}
	
	public void end() {
		dialogLock.lock();
		if (dialog != null) {
			long time = System.currentTimeMillis();
			while (!isFinished && !dialog.isVisible()  && System.currentTimeMillis() <= time+15000) {
				//Wait for it to appear before set invisible.
			}
			dialog.setVisible(false);
			dialog.dispose();
		}
		isFinished = true;
		dialogLock.unlock();
	}
}
