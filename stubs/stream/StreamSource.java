// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package stream;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws IOException;
}
