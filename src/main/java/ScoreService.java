import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Reads the global scores from the score server, and draws the scroll arrows.
 */
public final class ScoreService {

    /**
     * Address of the score server, from the Score-Server-URL attribute.
     */
    public static String serverUrl;

    /**
     * Fetches the global top ten as "rank country wins" lines, null past the last entry; null when
     * the server can't be reached or answers an error.
     */
    public static String[] fetchScores() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(serverUrl);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            String text = AppUtil.readText(connection.openInputStream());

            // One "country wins" line per score, best first.
            String[] scores = new String[10];
            int start = 0;
            for (int i = 0; i < scores.length && start < text.length(); i++) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                scores[i] = (i + 1) + " " + text.substring(start, end);
                start = end + 1;
            }
            return scores;
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws the up (0) or down (1) scroll arrow, the top or bottom half of the arrow image.
     */
    public static void drawArrow(Graphics g, int x, int y, int anchor, int direction, Image image) {
        int height = image.getHeight() / 2;
        g.drawRegion(image, 0, direction * height, image.getWidth(), height, Sprite.TRANS_NONE,
                x, y, anchor);
    }
}
