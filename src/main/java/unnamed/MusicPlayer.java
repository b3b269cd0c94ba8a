package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** Plays MIDlet 1's MIDI files through MMAPI, one track at a time. */
public final class MusicPlayer {

	private String[] files;
	private byte[] loops;
	private byte[] volumes;
	Player player;

	/** The channel count is ignored: one track plays at a time. */
	MusicPlayer(int channels) {
	}

	/** loops: 0 plays the track without end; volumes: 0..4. */
	void load(String[] files, byte[] loops, byte[] volumes) {
		this.files = files;
		this.loops = loops;
		this.volumes = volumes;
	}

	void play(int track) {
		release();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(BundleManager.rewriteResource1(files[track])), "audio/midi");
			player.realize();
			player.setLoopCount(loops[track] > 0 ? loops[track] : -1);
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null) volume.setLevel(volumes[track] * 25);
			player.start();
		} catch (Exception e) {
			GameScreen.log("ERROR playing " + files[track] + ": " + e);
		}
	}

	void pause() {
		try {
			if (player != null) player.stop();
		} catch (MediaException e) {
		}
	}

	void resume() {
		try {
			if (player != null) player.start();
		} catch (MediaException e) {
		}
	}

	void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
