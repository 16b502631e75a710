/*
 * Drives a match through a Phone: each test picks Spain and reaches the versus screen, then stops
 * the canvas thread so that only the test's own tick calls move frames. play steers the paddle
 * between ticks, and the tests check the score, the round count, the screen after a loss and the
 * pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatchTest {

    private Phone phone;

    /**
     * Starts a game as Spain, the team right of and below the first flag, up to the versus screen.
     */
    @Before
    public void start() throws Exception {
        phone = new Phone("http://localhost:1/scores");
        // no tones: the machine may have no sound device
        GameData.soundEnabled = false;
        phone.press(Phone.FIRE);
        phone.press(Phone.RIGHT, Phone.DOWN, Phone.FIRE);
        // the test plays the frames itself
        phone.canvas().hideNotify();
    }

    /**
     * Plays frames until the match hands over to the menu; until the player has stopSteeringAt
     * points, the player's paddle follows the ball and hits it with its left part, with spin.
     */
    private void play(int stopSteeringAt) {
        // The frame cap ends a match that never finishes; the loop also stops once show hands the
        // canvas over to the menu.
        for (int frame = 0; frame < 100000 && phone.canvas().scene == GameData.instance; frame++) {
            GameData match = GameData.instance;
            if (match.points[0] < stopSteeringAt && match.ballSpeedY > 0) {
                // '3' is not among the number keys that stand for arrows, so the key code itself
                // reaches handleKey as KEY_NUM3 and sets a spin of 2 for the next hit.
                phone.press('3');
                // The target keeps the paddle centre 8 px (128 units) left of the ball; within the
                // ±48 band the ball lies 80 to 176 units off centre, inside the 192-unit half
                // width.
                int target = Math.max(0, match.ballX - 8 * 16);
                // Each '6' or '4' moves the paddle 96 units, which is as wide as the band, so from
                // below it lands in [target - 48, target + 48) and the other loop does not run.
                while (match.playerX < target - 48) {
                    phone.press('6');
                }
                while (match.playerX > target + 48) {
                    phone.press('4');
                }
            }
            phone.canvas().tick();
        }
    }

    @Test
    public void teamSelectLeadsToTheVersusScreen() throws Exception {
        assertEquals(11, phone.field("state"));
        assertEquals(5, GameMenu.selectedTeam);
        assertEquals(0, GameMenu.roundIndex);
        assertNotEquals(5, GameMenu.opponentIndex);
        int[] screen = phone.screen();
        // the round name in the big font's own yellow
        int yellow = 0;
        // Counts the yellow pixels in rows 75 to 91, where the round name is drawn.
        for (int i = 75 * 176; i < 92 * 176; i++) {
            yellow += (screen[i] & 0xFFFFFF) == 0xF0C020 ? 1 : 0;
        }
        assertTrue(yellow > 50);
        // Spain's flag above the opponent's
        assertEquals(0xF1BF00, screen[95 * 176 + 88] & 0xFFFFFF);
    }

    @Test
    public void wonMatchCountsAndLeadsToTheSemiFinal() throws Exception {
        int wins = Table_Tennis_S4.totalWins;
        phone.press(Phone.FIRE);
        play(11);
        // Winning 11 points runs endMatch: totalWins goes up, and with roundIndex 0 below 2 the
        // round moves to 1, a new opponent is drawn and the menu state is 11.
        assertEquals(11, GameData.instance.points[0]);
        assertEquals(wins + 1, Table_Tennis_S4.totalWins);
        assertEquals(11, phone.field("state"));
        assertEquals(1, GameMenu.roundIndex);
        assertNotEquals(5, GameMenu.opponentIndex);
    }

    @Test
    public void pointsGoBothWaysUntilElevenAndALossShowsTheWins() throws Exception {
        int wins = Table_Tennis_S4.totalWins;
        phone.press(Phone.FIRE);
        // Steering stops at 4 points, so the cpu reaches 11 first; the player can still win more
        // points when the cpu, which moves at most 2 px a frame, misses the ball.
        play(4);
        assertTrue(GameData.instance.points[0] >= 4);
        assertEquals(11, GameData.instance.points[1]);
        assertEquals(wins, Table_Tennis_S4.totalWins);
        // A loss leaves the state at 12, the total wins, without moving on a round.
        assertEquals(12, phone.field("state"));
        phone.screen();
        phone.press(Phone.FIRE);
        assertEquals(3, phone.field("state"));
    }

    @Test
    public void pauseMenuContinuesFlipsSoundAndAborts() throws Exception {
        phone.press(Phone.FIRE);
        GameData match = GameData.instance;
        // Plays until someone scores, so that the score the abort clears at the end is not already
        // 0-0.
        while (match.points[0] + match.points[1] == 0) {
            phone.canvas().tick();
        }
        // The left soft key makes handleKey set paused and menuState 1 and answer 1, and show then
        // moves the canvas to the menu.
        phone.press(Phone.LEFT_SOFT);
        assertTrue(AppUtil.paused);
        assertEquals(1, phone.field("state"));
        int[] points = match.points.clone();
        int ballY = match.ballY;
        // tick only updates while the match is on screen, so the ball stays where it was under the
        // pause menu.
        phone.canvas().tick();
        assertEquals(ballY, match.ballY);
        phone.press(Phone.FIRE);
        // Continue returns to the same GameData object, with its score intact, rather than
        // starting a new match.
        assertSame(match, phone.canvas().scene);
        assertEquals(points[0], match.points[0]);
        assertEquals(points[1], match.points[1]);

        boolean sound = GameData.soundEnabled;
        phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(!sound, GameData.soundEnabled);
        String[] pauseItems = ((String[][]) phone.field("menuItems"))[1];
        assertEquals("Main Menu", pauseItems[2]);
        assertEquals(sound ? "sound ON" : "sound OFF", pauseItems[1]);
        // The third pause item aborts the match: reset brings the score back to 0-0 and the menu
        // returns to state 0.
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, phone.field("state"));
        assertEquals(0, match.points[0] + match.points[1]);
    }
}
