// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package entity;

import modifier.Effect;

/**
 * An element of a scene: it keeps its position, size, scale, rotation, colour, alpha, z order,
 * visibility, payload and user data.
 */
public class Node {
    protected float x, y, width, height, scaleX = 1, scaleY = 1, rotation;
    protected float red = 1, green = 1, blue = 1, alpha = 1;
    protected int zOrder;
    protected boolean visible = true;
    protected Object payload, userData;

    public Node(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Runs the effect to its end at once; an effect that repeats forever is only kept.
     */
    public void addEffect(Effect effect) {
        effect.run(this);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        setTint(red, green, blue);
        this.alpha = alpha;
    }

    public void setTint(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
