// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package atlas;

import render.GraphicsContext;
import texture.Texture;
import texture.TextureFilter;

/**
 * A texture of the given size that sprite sheets are placed on.
 */
public class SpriteTexture extends Texture {
    public SpriteTexture(GraphicsContext gc, int width, int height, TextureFilter filter) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void load() {
    }
}
