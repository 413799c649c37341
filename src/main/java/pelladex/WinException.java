/*
 * Checked exception that resolveMove throws, with a message, when the player reaches the exit.
 */
package pelladex;

public class WinException extends Exception {
    public WinException(String message) {
        super(message);
    }
}
