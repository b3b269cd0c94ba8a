package app.audio;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;

/**
 * Sound player with a single Player slot for mid and wav resources.
 * Supports enabling/disabling playback and applies a stored volume level.
 */
public final class SoundPlayer {

	/**
	 * Entries of mimeIndexes select from this table: 0 plays as MIDI, 1 as WAV.
	 */
	private static final String[] MIME_TYPES = new String[]{"audio/midi", "audio/x-wav"};
	
	/**
	 * Single-element arrays form the one player slot; every method uses index 0 only.
	 */
	private int[] volumes = new int[1];
	private Player[] players = new Player[1];
	private int[] playingIndex = new int[1];

	private byte[] flags;
	private String[] resourceNames;
	private byte[] mimeIndexes;
	private boolean enabled = true;
	private boolean loaded;

	/** Constructs a SoundPlayer; the slot count is ignored and a single slot is used. */
	public SoundPlayer(int slotCount) {
		int i = 1;
		// Runs exactly once: the post-decrement tests 1, then 0.
		while (i-- != 0) {
			volumes[0] = 100;
			playingIndex[0] = -1;
		}
	}

	/** Creates and realizes a new Player instance for the specified resource. */
	private Player createPlayer(Player player, String resourceName, int mimeTypeIdx) {
		try {
			// Any failure closes the partial player and returns null, which play reports as false.
			player = Manager.createPlayer(getClass().getResourceAsStream(BundleManager.rewriteResource2(resourceName)), MIME_TYPES[mimeTypeIdx]);
			player.realize();
		} catch (Throwable e2) {
			if (player != null) {
				player.close();
			}
			player = null;
		}
		return player;
	}

	/** Loads sound resource descriptors (names and types) from parallel arrays. */
	public final boolean load(String[] resourceNames, byte[] mimeTypeIndices, byte[] soundFlags) {
		// Reloading stops the current sound if its index lies within the previous table.
		if (this.loaded) {
			int j = 0;
			while (j < this.flags.length) {
				if (this.playingIndex[0] == j) {
					this.playingIndex[0] = -1;
					this.stopPlayer(0);
				}
				j++;
			}
			this.flags = null;
			this.loaded = false;
		}
		// The three arrays are kept as given and indexed together, so they must be parallel.
		this.flags = soundFlags;
		this.resourceNames = resourceNames;
		this.mimeIndexes = mimeTypeIndices;
		this.loaded = true;
		return true;
	}

	/**
	 * Plays a sound by index with the specified loop count. Restarts the current player
	 * if the same sound is already loaded. Sounds with flag bit 0 set, or a zero volume,
	 * are skipped.
	 */
	public final boolean play(int soundIndex, int loopCount) {
		if (this.enabled && this.loaded) {
			// Bit 0 marks a sound as muted; skipping it still counts as success.
			if ((this.flags[soundIndex] & 1) != 0) {
				return true;
			}
			if (this.volumes[0] == 0) {
				return true;
			}
			// A different sound replaces the slot's player; the same sound rewinds and reuses it.
			if (this.playingIndex[0] != soundIndex) {
				this.stopPlayer(0);
				this.players[0] = this.createPlayer(this.players[0], this.resourceNames[soundIndex], this.mimeIndexes[soundIndex]);
			} else {
				try {
					this.players[0].stop();
					this.players[0].setMediaTime(-1L);
				} catch (Throwable t) {
				}
			}
			if (this.players[0] == null) {
				return false;
			}
			this.players[0].setLoopCount(loopCount);
			try {
				this.players[0].prefetch();
				VolumeControl control;
				if ((control = (VolumeControl) this.players[0].getControl("VolumeControl")) != null) {
					control.setLevel(this.volumes[0]);
				}
				this.players[0].start();
			} catch (Throwable t) {
				// The failed player stays in the slot, but since nothing is marked playing, the
				// next play rebuilds it.
				this.playingIndex[0] = -1;
				return false;
			}
			this.playingIndex[0] = soundIndex;
			return true;
		}
		// Disabled or unloaded calls also return true, so callers cannot tell a skip from a play.
		return true;
	}

	/** Stops all currently playing sounds across all player slots. */
	public final void stopAll() {
		int channel = 0;
		while (channel < 1) {
			this.stopPlayer(channel);
			channel++;
		}
	}

	/** Stops and closes the player and clears the playing index. */
	private void stopPlayer(int channel) {
		// The channel argument is ignored; slot 0 is always the one stopped.
		if (this.players[0] == null) {
			return;
		}
		try {
			int state;
			// Errors from stop are swallowed so that close always runs.
			if ((state = this.players[0].getState()) == Player.PREFETCHED || state == Player.STARTED) {
				this.players[0].stop();
			}
		} catch (Throwable t) {
		}
		this.players[0].close();
		this.players[0] = null;
		this.playingIndex[0] = -1;
	}

	/** Enables or disables sound playback. Disabling stops all sounds. */
	public final void setEnabled(boolean shouldEnable) {
		this.enabled = shouldEnable;
		if (!shouldEnable) {
			this.stopAll();
		}
	}

	/** Returns whether sound playback is currently enabled. */
	public final boolean isEnabled() {
		return this.enabled;
	}
}
