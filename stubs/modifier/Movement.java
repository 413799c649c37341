// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import easing.Easing;
import entity.Body;
import entity.Node;

/**
 * Walks a body along a path, telling the listener of the start, of each segment and of the end.
 */
public class Movement extends Effect {
    private final Path path;
    private final Listener listener;

    /**
     * The effect listener is not told; the game passes none.
     */
    public Movement(float duration, Path path, Listener effectListener, Listener listener, Easing easing) {
        this.path = path;
        this.listener = listener;
    }

    public Path getPath() {
        return path;
    }

    @Override
    public void run(Node target) {
        Body body = (Body) target;
        body.setPosition(path.xs[0], path.ys[0]);
        listener.onStart(this, body);
        for (int i = 0; i + 1 < path.size; i++) {
            listener.onSegmentStart(this, body, i);
            body.setPosition(path.xs[i + 1], path.ys[i + 1]);
            listener.onSegmentEnd(this, body, i);
        }
        listener.onEnd(this, body);
    }

    public interface Listener {
        void onStart(Movement movement, Body target);

        void onSegmentStart(Movement movement, Body target, int index);

        void onSegmentEnd(Movement movement, Body target, int index);

        void onEnd(Movement movement, Body target);
    }

    public static class Path {
        private final float[] xs, ys;
        private int size;

        public Path(int capacity) {
            xs = new float[capacity];
            ys = new float[capacity];
        }

        public Path addPoint(float x, float y) {
            xs[size] = x;
            ys[size++] = y;
            return this;
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }
    }
}
