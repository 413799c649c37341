// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package log;

import android.util.Log;

/**
 * Hands on to android.util.Log.
 */
public class Logger {
    private static final String TAG = "Game";

    public static void error(Throwable thrown) {
        Log.e(TAG, String.valueOf(thrown.getMessage()), thrown);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
