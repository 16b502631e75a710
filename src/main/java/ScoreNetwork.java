import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the player's score to the score server.
 */
public final class ScoreNetwork implements Runnable {

    public static ScoreNetwork uploader = new ScoreNetwork();

    /**
     * Team of the submitted score.
     */
    public static int teamIndex;

    private int wins;

    /**
     * Sends the wins on a thread of its own; with waitForCountry, the country is cleared first and
     * the upload waits until the player picks one.
     */
    public void submitScore(boolean waitForCountry, int wins) {
        this.wins = wins;
        teamIndex = GameMenu.selectedTeam;
        if (waitForCountry) {
            Table_Tennis_S4.playerCountry = null;
        }
        new Thread(this).start();
    }

    public void run() {
        while (Table_Tennis_S4.playerCountry == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                return;
            }
        }
        try {
            HttpConnection connection = (HttpConnection) Connector.open(ScoreService.serverUrl);
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            // One value a line: country, team, wins.
            out.write((Table_Tennis_S4.playerCountry + "\n" + teamIndex + "\n" + wins).getBytes());
            out.close();
            connection.getResponseCode();
            connection.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
