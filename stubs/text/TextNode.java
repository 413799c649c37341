// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package text;

import entity.Node;
import font.Label;
import render.Batch;

/**
 * A line of text written with a label's font.
 */
public class TextNode extends Node {
    private final String text;

    public TextNode(float x, float y, Label label, String text, TextStyle style, Batch batch) {
        super(x, y, 0, 0);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
