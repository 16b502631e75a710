import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Shared state and helpers of the game's scenes.
 */
public final class AppUtil {

    /**
     * Random source, used to draw the opponents.
     */
    public static Random random = new Random();

    /**
     * True while the pause menu stands over a match.
     */
    public static boolean paused;

    /**
     * Reads a stream to its end, one char a byte, and closes it.
     */
    static String readText(InputStream in) throws IOException {
        StringBuffer text = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            text.append((char) c);
        }
        in.close();
        return text.toString();
    }
}
