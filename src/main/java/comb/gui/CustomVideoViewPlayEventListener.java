package comb.gui;

/**
 * Callbacks from CustomVideoView when playback starts and when it reaches the end.
 */
public interface CustomVideoViewPlayEventListener {
	public void OnStarted(CustomVideoView view);

	public void OnCompleted(CustomVideoView view);
}
