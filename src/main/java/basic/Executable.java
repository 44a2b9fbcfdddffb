package basic;

/**
 * A unit of work queued on ExecutionThread. The ProgressThread is null when the work was queued
 * without a message; otherwise execute must end it.
 */
public interface Executable {
	/**
	 * When queued, this runs on the ExecutionThread worker, not on the event thread.
	 */
	public void execute(ProgressThread progress);
}
