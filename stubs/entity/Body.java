// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package entity;

/**
 * A node that a Movement walks along a path.
 */
public class Body extends Node {
    public Body(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
