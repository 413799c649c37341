// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package text;

import align.Alignment;

public class TextStyle {
    public final Alignment alignment;

    public TextStyle(Alignment alignment) {
        this.alignment = alignment;
    }
}
