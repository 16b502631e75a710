import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Table_Tennis_S4 extends MIDlet {

    /**
     * Matches won since the game started.
     */
    public static int totalWins;

    /**
     * Country picked on the submit-score screen, null until then.
     */
    public static String playerCountry;

    private GameCanvas canvas;

    protected void startApp() {
        // Shown once only, so resuming after pauseApp keeps the current screen.
        if (canvas == null) {
            ScoreService.serverUrl = getAppProperty("Score-Server-URL");
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }
}
