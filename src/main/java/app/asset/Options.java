/*
 * Holds the music, sound-effect and vibration flags in static fields and persists them as three
 * booleans. read, write and writeDefault all use the same order, music then effects then
 * vibration, so changing one order breaks stored data.
 */
package app.asset;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.storage.Persistable;

public final class Options
implements Persistable {
    public static boolean musicOn;
    private static boolean sfxOn;
    private static boolean vibrationOn;

    /**
     * Every construction resets the shared flags to on, so creating an instance after read
     * overwrites the loaded values.
     */
    public Options() {
        Options.musicOn = true;
        Options.sfxOn = true;
        Options.vibrationOn = true;
    }

    public final void read(DataInputStream dataInputStream) throws IOException {
        Options.musicOn = dataInputStream.readBoolean();
        Options.sfxOn = dataInputStream.readBoolean();
        Options.vibrationOn = dataInputStream.readBoolean();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(Options.musicOn);
        dataOutputStream.writeBoolean(Options.sfxOn);
        dataOutputStream.writeBoolean(Options.vibrationOn);
    }

    /**
     * Writes the same three true values the constructor assigns, without changing the static
     * flags.
     */
    public final void writeDefault(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(true);
        dataOutputStream.writeBoolean(true);
        dataOutputStream.writeBoolean(true);
    }
}
