/*
 * Player event callbacks; ESoundService registers one that forwards publish and completion events
 * to its client.
 */
package com.IxneRel.ESound.ESoundService;

public interface OnPlayerEventListener {
	
	void onPlayerStart();
	
	void onPlayerPause();

	void onPublish(int progress, int maxprogerss);

    void onBufferingUpdate(int percent);

    void onCompletion(int progress);
	
	void onChange(int position);
}
