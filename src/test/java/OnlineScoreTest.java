/*
 * Sends a score to the server that Phone starts, reads the list back and scrolls it. A second test
 * uses a socket that accepts the request and then closes, to check the wait message and the
 * failure message.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.Test;

public class OnlineScoreTest {

    /**
     * Opens the Global Scorecard from the main menu's first item and starts the fetch.
     */
    private static void fetch(Phone phone) throws Exception {
        // Three UPs wrap from item 0 to item 3, which opens state 105; '*' there moves to state 2
        // and starts the fetch.
        phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(105, phone.field("state"));
        phone.screen();
        phone.press('*');
        assertEquals(2, phone.field("state"));
    }

    /**
     * Waits while the list screen shows the wait message.
     */
    private static void awaitFetch(Phone phone) throws Exception {
        // Polls every 50 ms, for at most 100 rounds (5 s), while the first message still starts
        // with "Please".
        for (int i = 0; i < 100 && ((String[]) phone.field("messages"))[0].startsWith("Please"); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void submittedScoreIsListedAndScrolls() throws Exception {
        Phone phone = new Phone(Phone.startScoreServer());
        // Sets the wins and the team directly, so the upload's content is known without playing a
        // match.
        Table_Tennis_S4.totalWins = 2;
        GameMenu.selectedTeam = 5;
        GameMenu menu = (GameMenu) phone.canvas().scene;

        // '#' on the submit screen sends nothing
        menu.setState(12);
        phone.press(Phone.FIRE);
        assertEquals(3, phone.field("state"));
        phone.screen();
        phone.press('#');
        assertEquals(0, phone.field("state"));

        menu.setState(12);
        // '*' on state 3 leads on to the country picker, state 4, where '#' had gone back to the
        // menu with nothing sent.
        phone.press(Phone.FIRE, '*');
        assertEquals(4, phone.field("state"));
        // Z wraps back to A; S is the 19th letter and Spain its 7th country
        phone.press(Phone.LEFT, Phone.RIGHT);
        for (int i = 0; i < 18; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.UP, Phone.DOWN);
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.DOWN);
        }
        phone.screen();
        GameCanvas canvas = phone.canvas();
        // Picking a country sets playerCountry, which ends the wait loop in ScoreNetwork.run; the
        // sleep then gives the upload thread time to post.
        phone.press(Phone.FIRE);
        assertEquals("Spain", Table_Tennis_S4.playerCountry);
        Thread.sleep(1000);
        assertNotSame(canvas, phone.canvas());
        assertEquals(0, phone.field("state"));

        fetch(phone);
        awaitFetch(phone);
        String[] scores = (String[]) phone.field("scores");
        // fetchScores puts the rank in front of each "country wins" line the server sends; with
        // one score stored, the second entry stays null.
        assertEquals("1 Spain 2", scores[0]);
        assertNull(scores[1]);
        assertEquals(5, ScoreNetwork.teamIndex);
        int[] top = phone.screen();
        // After six DOWN presses the counter stands at 5, and five UPs bring back the first image.
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.DOWN);
            phone.screen();
        }
        assertEquals(5, phone.field("instructionPage"));
        phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        assertArrayEquals(top, phone.screen());
        phone.press(Phone.FIRE);
        assertEquals(0, phone.field("state"));
    }

    @Test(timeout = 10000)
    public void waitMessageShowsUntilTheServerFailsAndHashLeavesTheNotice() throws Exception {
        // The server takes the request and answers nothing until it closes
        ServerSocket server = new ServerSocket(0);
        Phone phone = new Phone("http://localhost:" + server.getLocalPort() + "/scores");
        fetch(phone);
        // The fetch is still waiting on the socket, so the wait message shows.
        assertEquals("Please wait while ", ((String[]) phone.field("messages"))[0]);
        phone.screen();
        server.accept().close();
        server.close();
        awaitFetch(phone);
        assertNull(phone.field("scores"));
        assertEquals("Couldn't retrieve", ((String[]) phone.field("messages"))[0]);
        phone.screen();
        // Two FIREs and then '#' lead from the failure notice back to the main menu, state 0.
        phone.press(Phone.FIRE, Phone.FIRE, '#');
        assertEquals(0, phone.field("state"));
    }
}
