package pelladex;

public class GameException extends Exception {
    /**
     * Player.resolveMove sets this to 1 for a trap, 2 for a destruction and 3 for a pelladex;
     * otherwise it stays 0.
     */
    public int code = 0;
    public GameException(String message) {
        super(message);
    }
}
