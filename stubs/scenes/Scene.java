// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package scenes;

import camera.Viewport;
import color.Color;
import entity.Node;
import input.InputEvent;
import render.GraphicsContext;
import sprites.Sprite;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Holds nodes, the sprites that take touches, and one child scene drawn and touched through it.
 */
public class Scene extends Node {
    protected Scene childScene;
    protected final ArrayList<Node> children = new ArrayList<>();
    protected final ArrayList<Sprite> touchables = new ArrayList<>();
    protected TouchListener touchListener;
    protected Color background;
    protected boolean clipToBounds = true, fullscreen;

    public Scene() {
        super(0, 0, 0, 0);
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public void removeChild(Node child) {
        children.remove(child);
    }

    public ArrayList<Node> getChildren() {
        return children;
    }

    public void addTouchable(Sprite sprite) {
        touchables.add(sprite);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void addCamera(Scene scene, boolean modal, boolean pauseUpdate, boolean pauseDraw) {
        childScene = scene;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Sorts the children by z order, keeping the order of equals.
     */
    public void setDirty(boolean dirty) {
        children.sort(Comparator.comparingInt(Node::getZOrder));
    }

    /**
     * Turns a screen point into this scene's units, through its position and scale.
     */
    public float[] toScenePoint(float x, float y) {
        return new float[] {(x - this.x) / scaleX, (y - this.y) / scaleY};
    }

    public void render(GraphicsContext gc, Viewport viewport) {
        drawChildren(gc, viewport);
    }

    /**
     * Draws the child scene, then the children; the stand-in draws nothing.
     */
    protected void drawChildren(GraphicsContext gc, Viewport viewport) {
        if (childScene != null) childScene.render(gc, viewport);
    }

    /**
     * Offers the touch to the touchables whose bounds hold it, then to the child scene, then to
     * the touch listener; returns whether one of them handled it.
     */
    public boolean touch(InputEvent event) {
        float[] point = toScenePoint(event.getX(), event.getY());
        for (Sprite sprite : touchables) {
            float x = point[0] - sprite.getX(), y = point[1] - sprite.getY();
            if (x >= 0 && y >= 0 && x < sprite.getWidth() && y < sprite.getHeight() && sprite.onTouch(event, x, y)) {
                return true;
            }
        }
        if (childScene != null && childScene.touch(event)) return true;
        return touchListener != null && touchListener.touch(this, event);
    }
}
