// Stand-in for lt.resource.GRAS: reads a byte array full from a stream.
package lt.resource;

import java.io.DataInputStream;
import java.io.IOException;

public class GRAS {
	public static void read(DataInputStream in, byte[] data) throws IOException {
		in.readFully(data);
	}
}
