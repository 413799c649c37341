// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package sprites;

import entity.Body;
import input.InputEvent;
import region.ImageSource;
import render.Batch;

/**
 * An image at a place; a scene offers it the touches inside its bounds.
 */
public class Sprite extends Body {
    protected final ImageSource image;

    public Sprite(float x, float y, float width, float height, ImageSource image, Batch batch) {
        super(x, y, width, height);
        this.image = image;
    }

    /**
     * Takes the image's size.
     */
    public Sprite(float x, float y, ImageSource image, Batch batch) {
        this(x, y, image.getWidth(), image.getHeight(), image, batch);
    }

    /**
     * Returns whether the touch is handled; x and y are relative to the sprite.
     */
    public boolean onTouch(InputEvent event, float x, float y) {
        return false;
    }
}
