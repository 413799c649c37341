// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import font.Font;
import input.InputEvent;
import options.GameConfig;
import options.Orientation;
import render.Batch;
import render.GraphicsContext;
import scenes.Scene;
import sound.Audio;

/**
 * Sets up the window from createConfig, shows the layout, loads the assets, creates the scene,
 * and feeds the touches on the render surface view to it.
 */
public abstract class BaseGameActivity extends Activity {
    protected Engine engine;
    private final GraphicsContext graphicsContext = new GraphicsContext();
    private final Batch batch = new Batch();
    private final Font font = new Font();
    private final Audio audio = new Audio();
    private GameConfig config;
    private Scene scene;

    protected abstract int getLayoutId();

    protected abstract int getRenderSurfaceId();

    public abstract GameConfig createConfig();

    public abstract void loadAssets();

    public abstract Scene createScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = createConfig();
        if (config.keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (config.fullscreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (config.orientation == Orientation.PORTRAIT_FIXED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
        engine = new Engine(audio);
        loadAssets();
        scene = createScene();
        scene.render(graphicsContext, config.viewport);
        findViewById(getRenderSurfaceId()).setOnTouchListener((view, event) -> {
            if (!engine.isPaused()) {
                scene.touch(new InputEvent(event));
                scene.render(graphicsContext, config.viewport);
            }
            return true;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeGame();
    }

    public void onPauseGame() {
        engine.pause();
    }

    public void onResumeGame() {
        engine.restart();
    }

    public GraphicsContext graphicsContext() {
        return graphicsContext;
    }

    public Batch getBatch() {
        return batch;
    }

    public Font getFont() {
        return font;
    }

    public Audio getAudio() {
        return audio;
    }
}
