package app.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Interface for objects whose state can be saved and restored from RMS.
 */
public interface Persistable {

	/** Deserializes data from the input stream into this object. */
	void read(DataInputStream dataInputStream) throws IOException;

	/** Serializes this object's data to the output stream. */
	void write(DataOutputStream dataOutputStream) throws IOException;

	/** Writes default (fresh) values to the output stream. */
	void writeDefault(DataOutputStream dataOutputStream) throws IOException;
}
