package comb.gui;

/**
 * Callbacks from CustomVideoView about preparing a video and stepping frame by frame.
 */
public interface CustomVideoViewOnPreparedListener {
	public void OnPrepared(CustomVideoView view);

	public void OnPrepareError(CustomVideoView view);

	/**
	 * Called after each previous/next frame step.
	 */
	public void OnPrevNextSeeked(CustomVideoView view);

	/**
	 * Returns whether stepping back should go on (the previous button is still held).
	 */
	public boolean OnGetPrevSeekState(CustomVideoView view);

	/**
	 * Returns whether stepping forward should go on (the next button is still held).
	 */
	public boolean OnGetNextSeekState(CustomVideoView view);
}
