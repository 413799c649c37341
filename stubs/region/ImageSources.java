// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package region;

import texture.Texture;

public class ImageSources {
    public static ImageSource create(Texture texture) {
        return new ImageSource(texture.getWidth(), texture.getHeight());
    }
}
