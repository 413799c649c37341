// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package sprites;

import region.SpriteSheet;
import render.Batch;

/**
 * Shows one frame of a sprite sheet at a time. A looping animation keeps running until
 * setLoopCount stops it; one that does not loop ends at once on its last frame.
 */
public class AnimatedSprite extends Sprite {
    private final SpriteSheet sheet;
    private int frameIndex, lastFrame;
    private boolean animating;

    public AnimatedSprite(float x, float y, float width, float height, SpriteSheet sheet, Batch batch) {
        super(x, y, width, height, null, batch);
        this.sheet = sheet;
    }

    public void playAnimation(long[] durations, int firstFrame, int lastFrame, boolean loop) {
        play(firstFrame, lastFrame, loop, null);
    }

    public void animate(long frameDuration, boolean loop) {
        animate(frameDuration, loop, null);
    }

    public void animate(long frameDuration, boolean loop, Listener listener) {
        play(0, sheet.getFrameCount() - 1, loop, listener);
    }

    private void play(int firstFrame, int lastFrame, boolean loop, Listener listener) {
        frameIndex = loop ? firstFrame : lastFrame;
        this.lastFrame = lastFrame;
        animating = loop;
        if (!loop && listener != null) listener.onFinish(this);
    }

    /**
     * Stops the animation on the given frame.
     */
    public void setLoopCount(int frame) {
        frameIndex = frame;
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * The frames left before a running animation reaches its last frame; 0 when stopped.
     */
    public int getCountdown() {
        return animating ? lastFrame - frameIndex : 0;
    }

    public interface Listener {
        void onLoop(AnimatedSprite sprite, int repeatCountRemaining, int finalFrameIndex);

        void onStep(AnimatedSprite sprite, int frameIndex);

        void onFrame(AnimatedSprite sprite, int repeatCountRemaining, int frameIndex);

        void onFinish(AnimatedSprite sprite);
    }
}
