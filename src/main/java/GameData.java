import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The match: a table seen from above, the player's paddle at the bottom and the cpu's at the top.
 * Positions are kept in 1/16 px.
 */
public final class GameData implements Scene {

    /**
     * One player per team, in GameMenu's countryCodes order.
     */
    public static final String[] playerNames =
    {"Li Wei",
     "Jan Vogel",
     "Marco Rossi",
     "Kenji Sato",
     "Park Min",
     "Pablo Ruiz",
     "Tom Baker",
     "Bob Carter"};

    public static boolean soundEnabled = true;

    /**
     * The match being played.
     */
    public static GameData instance;

    private static final int POINTS_TO_WIN = 11;
    private static final int SPEED = 56, POWER_SPEED = 96, PADDLE_HALF_WIDTH = 12 * 16;
    private static final int PLAYER_MIN_Y = 130 * 16, PLAYER_MAX_Y = 196 * 16, CPU_Y = 18 * 16;

    /**
     * Teams of the player (0) and the cpu (1), and their points.
     */
    private int[] teams;
    int[] points = new int[2];

    int ballX, ballY, ballSpeedX, ballSpeedY;
    int playerX, playerY, cpuX;

    /**
     * Drift put on the ball by a spin hit, and what the next hit of the player will be.
     */
    private int spin, nextSpin;
    private boolean nextPower;

    /**
     * Menu state to show when the match hands over to the menu: 1 paused, 11 the next round,
     * 12 the total wins.
     */
    int menuState;

    private BitmapFont font;
    private boolean loaded;

    /**
     * Starts a new match between GameMenu.selectedTeam and GameMenu.opponentIndex.
     */
    public static void startMatch() {
        instance = new GameData();
        instance.teams = new int[]{GameMenu.selectedTeam, GameMenu.opponentIndex};
        instance.reset();
    }

    /**
     * Aborts the match: the score goes back to 0-0.
     */
    public void reset() {
        AppUtil.paused = false;
        points[0] = 0;
        points[1] = 0;
        playerX = 88 * 16;
        playerY = 180 * 16;
        cpuX = 88 * 16;
        serve();
    }

    /**
     * Puts the ball in the middle of the table, heading to each side in turn.
     */
    private void serve() {
        ballX = 88 * 16;
        ballY = 104 * 16;
        ballSpeedX = AppUtil.random.nextInt() % 24;
        ballSpeedY = (points[0] + points[1]) % 2 == 0 ? SPEED : -SPEED;
        spin = 0;
    }

    /**
     * Moves the match on by one frame; answers 1 once the match is over, else 2.
     */
    int update() {
        ballSpeedX += spin;
        ballX += ballSpeedX;
        ballY += ballSpeedY;
        if (ballX < 0 || ballX > 176 * 16) {
            ballSpeedX = -ballSpeedX;
            ballX = Math.max(0, Math.min(176 * 16, ballX));
        }

        // The cpu follows the ball, but no faster than 2 px a frame.
        cpuX += Math.max(-32, Math.min(32, ballX - cpuX));

        if (ballSpeedY > 0 && ballY >= playerY && ballY - ballSpeedY < playerY
                && Math.abs(ballX - playerX) <= PADDLE_HALF_WIDTH) {
            hit(-(nextPower ? POWER_SPEED : SPEED), (ballX - playerX) / 4, nextSpin);
            nextPower = false;
            nextSpin = 0;
        } else if (ballSpeedY < 0 && ballY <= CPU_Y && ballY - ballSpeedY > CPU_Y
                && Math.abs(ballX - cpuX) <= PADDLE_HALF_WIDTH) {
            hit(SPEED, AppUtil.random.nextInt() % 40, 0);
        } else if (ballY > 208 * 16 || ballY < 0) {
            points[ballY < 0 ? 0 : 1]++;
            if (points[0] == POINTS_TO_WIN || points[1] == POINTS_TO_WIN) {
                return endMatch();
            }
            serve();
        }
        return 2;
    }

    private void hit(int speedY, int speedX, int newSpin) {
        ballSpeedY = speedY;
        ballSpeedX = speedX;
        spin = newSpin;
        if (soundEnabled) {
            try {
                Manager.playTone(72, 60, 80);
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }

    private int endMatch() {
        menuState = 12;
        if (points[0] == POINTS_TO_WIN) {
            Table_Tennis_S4.totalWins++;
            if (GameMenu.roundIndex < 2) {
                // The next round's opponent is drawn the way GameMenu draws the first.
                GameMenu.roundIndex++;
                GameMenu.opponentIndex = GameMenu.opponentTeams[(AppUtil.random.nextInt() &
                        0x7FFFFFFF) % GameMenu.opponentTeams.length];
                menuState = 11;
            }
        }
        return 1;
    }

    public int handleKey(int key) {
        if (key == -6 || key == -7) {
            AppUtil.paused = true;
            menuState = 1;
            return 1;
        }
        if (key == Canvas.LEFT) {
            playerX = Math.max(0, playerX - 6 * 16);
        } else if (key == Canvas.RIGHT) {
            playerX = Math.min(176 * 16, playerX + 6 * 16);
        } else if (key == Canvas.UP) {
            playerY = Math.max(PLAYER_MIN_Y, playerY - 6 * 16);
        } else if (key == Canvas.DOWN) {
            playerY = Math.min(PLAYER_MAX_Y, playerY + 6 * 16);
        } else if (key == Canvas.FIRE) {
            nextPower = true;
        } else if (key == Canvas.KEY_NUM1) {
            nextSpin = -2;
        } else if (key == Canvas.KEY_NUM3) {
            nextSpin = 2;
        }
        return 2;
    }

    public Image render() {
        Image canvasImage = Image.createImage(176, 208);
        Graphics g = canvasImage.getGraphics();
        g.setColor(0x103060);
        g.fillRect(0, 0, 176, 208);
        // table, its edge and the net
        g.setColor(0x1A6B3A);
        g.fillRect(20, 16, 136, 176);
        g.setColor(0xFFFFFF);
        g.drawRect(20, 16, 135, 175);
        g.drawLine(88, 16, 88, 191);
        g.fillRect(14, 103, 148, 2);

        g.setColor(0x202020);
        g.fillRect(cpuX / 16 - 12, CPU_Y / 16 - 4, 24, 4);
        g.setColor(0xD00F0F);
        g.fillRect(playerX / 16 - 12, playerY / 16, 24, 4);
        g.setColor(0xFFFFFF);
        g.fillArc(ballX / 16 - 2, ballY / 16 - 2, 5, 5, 0, 360);

        font.drawString(g, playerNames[teams[1]] + "  " + points[1], 2, 1, Graphics.TOP | Graphics.LEFT);
        font.drawString(g, playerNames[teams[0]] + "  " + points[0], 2, 207, Graphics.BOTTOM | Graphics.LEFT);
        return canvasImage;
    }

    public void loadResources() {
        try {
            font = new BitmapFont("/text/text_N60.fnt");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        loaded = true;
    }

    public void releaseResources() {
        font = null;
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
