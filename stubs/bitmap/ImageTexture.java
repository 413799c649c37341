// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package bitmap;

import java.io.DataInputStream;
import java.io.IOException;

import render.GraphicsContext;
import stream.StreamSource;
import texture.Texture;
import texture.TextureFilter;

/**
 * A PNG image read from a stream source.
 */
public class ImageTexture extends Texture {
    private final StreamSource source;

    public ImageTexture(GraphicsContext gc, StreamSource source) {
        this(gc, source, TextureFilter.DEFAULT);
    }

    public ImageTexture(GraphicsContext gc, StreamSource source, TextureFilter filter) {
        this.source = source;
    }

    /**
     * Opens the source, so a missing file fails, and reads the size from the PNG header.
     */
    @Override
    public void load() throws IOException {
        try (DataInputStream in = new DataInputStream(source.open())) {
            // the 8-byte signature, then the IHDR chunk's length and type
            in.readFully(new byte[16]);
            width = in.readInt();
            height = in.readInt();
        }
    }
}
