/*
 * Plays one short fixed-length beep per scan on the notification stream. The constructor also
 * binds the activity's volume keys to that stream, so it should be built with the scan screen's
 * activity.
 */
package com.app.iwaooh_utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sound feedback of a scan: a short beep on the notification stream, whose volume the scan
 * screen's volume keys then set.
 */
public class ScanFeedback {

	private static final int BEEP_MS = 150;

	private final ToneGenerator tone;

	public ScanFeedback(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
		// The generator plays at full volume, so how loud the beep sounds depends only on the
		// notification stream volume.
		tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
	}

	public void play() {
		tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
	}
}
