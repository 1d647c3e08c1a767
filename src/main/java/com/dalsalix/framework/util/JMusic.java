/*
 * Plays background music through one MediaPlayer held by a private singleton behind static
 * methods. install sets the asset paths; play opens the indexed asset, loops it and records it as
 * current, stopping any earlier track first; stop releases the player. The on flag gates play and
 * check, but off does not stop a track that is already playing.
 */
package com.dalsalix.framework.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalsalix.framework.JDisplay;

public class JMusic {
	private int current = -1,
			volume = 75;
	private boolean on = true;

	private static final JMusic instance = new JMusic();
	
	private String[] file;
	private MediaPlayer player;

	private JMusic() {
	}

	public static final void install(String[] file) {
		try {
			instance.file = file;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 asks for silence; while off, a track request stops playback and -1 does nothing.
	 */
	public static final void check(int i) {
		if (instance.on) {
			if (i == -1)
				stop();
			else
				play(i);
		} else {
			if (i != -1)
				stop();
		}
	}
	
	public static final boolean play(int index) {
		if (!instance.on) {
			return false;
		} else if (instance.file == null) {
			return false;
		}

		if (index >= 0 && index < instance.file.length) {
			try {
				// Asking for the track already playing leaves it running and returns false.
				if (instance.current == index)
					return false;
				stop();
				if (instance.file[index] != null) {
					AssetFileDescriptor afd = JDisplay.getInstance().getAssets().openFd(instance.file[index]);
					instance.player = new MediaPlayer();
					instance.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// The descriptor is closed once the data source is set; prepare blocks until
					// the player is ready.
					afd.close();
					instance.player.prepare();
					instance.player.setLooping(true);
					instance.player.start();
					instance.current = index;
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
		return false;
	}

	public static final boolean stop() {
		if (instance.current == -1 || instance.player == null)
			return false;
		try {
			instance.player.stop();
			instance.player.release();
			instance.player = null;
			// Resetting current lets the same index be played again later.
			instance.current = -1;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static final boolean setVolume(int volume) {
		if (!instance.on) {
			return false;
		} else if (instance.file == null) {
			return false;
		} else if (instance.current == -1 || instance.player == null) {
			return false;
		} else {
			return true;
		}
	}

	public static final int getVolume() {
		return instance.volume;
	}

	public static final void on() {
		instance.on = true;
	}

	public static final void off() {
		instance.on = false;
	}

	public static final boolean isOn() {
		return instance.on;
	}

}
