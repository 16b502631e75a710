/*
 * Draws and drives the game's menu screens. An int state picks which screen render paints onto a
 * fresh 176x208 image, and which handler handleKey passes a key to. Handlers switch screens by
 * changing state, with two exceptions: country selection makes the game canvas current, and
 * handleKey returns 2 when the versus screen's FIRE starts a match or the pause menu's Continue is
 * chosen. loadResources must run before render or any screen that uses selections, fonts or
 * images, and releaseResources drops them again. The global score fetch runs on its own thread and
 * writes the volatile scores and messages fields that the score list screen reads.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * One instance keeps the menu state, the loaded resources and the country picker position across
 * screens. They last until releaseResources, setState or a key handler changes them.
 */
public final class GameMenu implements Scene {

    /**
     * Row 0 is the main menu and row 1 the pause menu, picked by state 0 or 1. Entry 2 of the main
     * menu and entry 1 of the pause menu are the sound label, which toggleSound rewrites in place,
     * so their positions must stay.
     */
    private String[][] menuItems = {{"Start Game",
                                     "Instructions",
                                     "Sound OFF",
                                     "Global Scorecard",
                                     "About Examplesoft",
                                     "Exit"},
                                    {"Continue",
                                     "Sound OFF",
                                     "Main Menu",
                                     "Exit"}};

    /**
     * Selected item of each menu.
     */
    private int[] selections;

    /**
     * Index i of this array matches flagImages[i], loaded from /graphics/flags/<code>.png, and
     * GameData.playerNames[i]. Its length of 8 is the bound of the team grid of two rows of four,
     * and the upper-cased code is the country label on the team and versus screens.
     */
    private static final String[] countryCodes =
    {"china",
     "germany",
     "italy",
     "japan",
     "korea",
     "spain",
     "uk",
     "usa"};

    /**
     * Indexed by roundIndex in drawVersus. handleTeamSelectKey sets roundIndex to 0, so a new
     * selection always opens on the first entry.
     */
    private static final String[] roundNames =
    {"QUARTER FINAL",
     "SEMI-FINAL",
     "FINAL",
     "VS"};

    /**
     * Current game state.
     */
    private int state;

    /**
     * Instruction page index, also the scroll offset of the global score list.
     */
    private int instructionPage;

    /**
     * fontMenu draws titles, menu lines and the letter bar. fontBody draws body text and lists.
     * fontTitle is used only on the versus screen, for the round name and "VS".
     */
    private BitmapFont fontMenu,
    fontBody, fontTitle;

    /**
     * Background image.
     */
    private Image background;

    /**
     * Selector drawn to the left of the highlighted menu entry.
     */
    private Image arrowImage;
    /**
     * Passed to ScoreService.drawArrow for the scroll arrows on the instruction and global score
     * screens.
     */
    private Image arrowTextImage;
    /**
     * One image per countryCodes entry, in the same order, so a team index selects both the flag
     * and the country code.
     */
    private Image[] flagImages;

    /**
     * Set true at the end of loadResources and false in releaseResources, and reported by
     * isLoaded.
     */
    private boolean loaded;

    private Table_Tennis_S4 midlet;

    /**
     * Main game canvas.
     */
    private GameCanvas gameScreen;

    /**
     * Row 0 is used for titles and highlighted entries and row 1 for body text. Each row is passed
     * whole to setColors.
     */
    private static final int[][] palette = {
        {
        0xD00F0F, 0x000000},{
        0xFFFFFF, 0x000000}};

    /**
     * Teams the cpu opponent is drawn from: every team except the selected one.
     */
    public static int[] opponentTeams;

    /**
     * selected team index
     */
    public static int selectedTeam;

    /**
     * round index
     */
    public static int roundIndex;

    /**
     * opponent index
     */
    public static int opponentIndex;

    /**
     * Scoreboard data.
     */
    private volatile String[] scores, messages;

    /**
     * Creates the menu.
     */
    public GameMenu(Table_Tennis_S4 midlet) {
        // Kept so the exit entries can call destroyApp and country selection can reach the
        // Display.
        this.midlet = midlet;

        // Built once here. It is shown only when FIRE is pressed on the country selection screen.
        gameScreen = new GameCanvas(midlet);
    }

    /**
     * Loads all screen resources. After this, render can run for any state.
     */
    public void loadResources() {
        // A new array zeroes both menus' selections, so each load starts the main and pause menus
        // on their first entry.
        selections = new int[2];

        flagImages = new Image[8];

        try {
            // Load the flags of all the countries
            for (int i = 0; i < flagImages.length; i++) {
                flagImages[i] =
                        Image.createImage("/graphics/flags/"
                        + countryCodes[i] + ".png");
            }

            background = Image.createImage("/graphics/menu.png");

            fontMenu = new BitmapFont("/text/text_Menu.fnt");
            fontBody = new BitmapFont("/text/text_N60.fnt");
            fontTitle = new BitmapFont("/text/text_big.fnt");

            arrowImage = Image.createImage("/graphics/arrow.png");
            arrowTextImage = Image.createImage("/text/arrow.png");
        } catch (IOException ex) {
            // The IOException is only printed. Loads after the one that failed are skipped, and
            // their fields stay as they were.
            ex.printStackTrace();
        }

        // Reached whether or not every load succeeded.
        loaded = true;
    }

    /**
     * Drops every reference loadResources set. Calling render or a menu key handler after this,
     * without loading again, would dereference the null fields.
     */
    public void releaseResources() {
        selections = null;
        flagImages = null;
        fontTitle = null;
        fontBody = null;
        fontMenu = null;
        arrowImage = null;
        background = null;
        arrowTextImage = null;
        loaded = false;
    }

    /**
     * Builds a new 176x208 image on each call, paints the background, then paints the screen for
     * the current state over it. The caller receives the finished image.
     */
    public Image render() {
        Image canvasImage = Image.createImage(176, 208);
        Graphics g = canvasImage.getGraphics();

        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        // State values: 0 main menu, 1 pause menu, 2 global score list, 3 submit prompt, 4 country
        // selection, 10 team selection, 11 versus, 12 total wins, 102 instructions, 104 top
        // scores, 105 global scorecard notice, 106 about. States 0 and 1 double as the row index
        // into menuItems and selections.
        switch (state) {
            case 1:
            case 0:
                drawMenu(g, menuItems[state], selections[state]);
                break;
            case 2:
                drawGlobalScoreList(g);
                break;
            case 102:
                drawInstructions(g);
                break;
            case 104:
                drawTopScores(g);
                break;
            case 105:
                drawGlobalScorecard(g);
                break;
            case 106:
                drawAbout(g);
                break;

            case 4:
                drawCountrySelect(g);
                break;

            case 3:
                drawSubmitScore(g);
                break;

            case 10:
                drawTeamSelect(g);
                break;

            case 11:
                drawVersus(g);
                break;

            case 12:
                drawTotalWins(g);
                break;

            // Any other state shows only the background.
            default:
                break;
        }
        return canvasImage;
    }

    /**
     * Shows Table_Tennis_S4.totalWins centered under its caption. FIRE on this screen leads to the
     * submit prompt.
     */
    private void drawTotalWins(Graphics g) {

        fontMenu.setColors(palette[1]);
        fontMenu.drawString(g, "YOUR TOTAL WINS", 88, 75, Graphics.HCENTER | Graphics.TOP);
        fontMenu.drawString(g, Table_Tennis_S4.totalWins + "", 88, 104, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The player's flag is at y 90 and the opponent's at y 145, with "VS" centered at y 135
     * between them. All four text lines are placed below the flags, offset by the height of the
     * selected team's flag. For a 30 px flag, the player's country lands at y 122 and name at 133,
     * and the opponent's at 177 and 188.
     */
    private void drawVersus(Graphics g) {

        //draw round name
        fontTitle.drawStringWithStyle(g, roundNames[roundIndex], 88, 75, Graphics.HCENTER | Graphics.TOP, 0);
        //draw flags
        g.drawImage(flagImages[selectedTeam], 88, 90, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(flagImages[opponentIndex], 88, 145, Graphics.HCENTER | Graphics.TOP);

        fontTitle.drawString(g, "VS", 88, 135, Graphics.HCENTER | Graphics.VCENTER);
        fontBody.setColors(palette[1]);
        fontBody.drawString(g, countryCodes[selectedTeam].toUpperCase(),
                88, 92 + flagImages[selectedTeam].getHeight(), Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, GameData.playerNames[selectedTeam],
                88, 103 + flagImages[selectedTeam].getHeight(), Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g,
                countryCodes[opponentIndex].toUpperCase(), 88,
                147 + flagImages[selectedTeam].getHeight(),
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, GameData.playerNames[opponentIndex],
                88, 158 + flagImages[selectedTeam].getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Shows the eight flags in a 4-by-2 grid, with the selected team's upper-cased code above its
     * flag.
     */
    private void drawTeamSelect(Graphics g) {
        int[] colors = {0xD00F0F, 0x000000};

        //draw title
        fontMenu.setColors(colors);
        fontMenu.drawString(g, "SELECT TEAM", 88, 75, Graphics.HCENTER | Graphics.TOP);

        //draw flags
        for (int i = 0; i < flagImages.length; i++) {

            // Column is i % 4 and row is i / 4, spaced 32 px across and 36 px down. For i = 5 the
            // flag's top-left is (58, 141).
            g.drawImage(flagImages[i], 26 + i % 4 * 32, 105 + i / 4 * 36,
                    Graphics.TOP | Graphics.LEFT);
        }

        // selected country name
        colors[0] = 0x0DFFFFFF;
        fontBody.setColors(colors);
        // The label is centered 14 px right of the flag's left edge, and its bottom sits 4 px
        // above the flag's top. For team 5 it is anchored at (72, 137).
        fontBody.drawString(g, countryCodes[selectedTeam].toUpperCase(), 40 + selectedTeam % 4 *
                32, 101 + selectedTeam / 4 * 36, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Each entry is upper-cased and centered at x 88, with entry i at y 75 + 17 * i.
     */
    private void drawMenu(Graphics g, String[] items, int selection) {
        int[] colors = {0xFFFFFF, 0x000000};

        //draw list items
        fontMenu.setColors(colors);
        // Every entry except the selected one is drawn first in the normal colors. The selected
        // one is then drawn alone in the highlight color.
        for (int i = 0; i < items.length; i++) {
            if (i != selection) {
                fontMenu.drawString(g, items[i].toUpperCase(), 88, 75 + i * 17,
                        Graphics.HCENTER | Graphics.TOP);
            }
        }

        // selected menu item
        colors[0] = 0xD00F0F;
        fontMenu.setColors(colors);
        fontMenu.drawString(g, items[selection].toUpperCase(), 88, 75 + selection * 17,
                Graphics.HCENTER | Graphics.TOP);

        // selector arrow
        int textWidth = fontMenu.getStringWidth(items[selection].toUpperCase(), 1);
        // Subtraction binds before the shift, so x is (176 - textWidth) / 2 - 5, and the arrow's
        // right edge sits 5 px left of the centered text. With a text width of 60, x is 53 and y
        // is 3 px above the entry's top.
        g.drawImage(arrowImage, (176 - textWidth >> 1) - 5,
                75 + selection * 17 - 3,
                Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Sends the key to the current screen's handler. Only two paths return 2: FIRE on the versus
     * screen and Continue in the pause menu. Every other path returns 1.
     */
    public int handleKey(int key) {
        switch (state) {
            case 1:
            case 0:
                return handleMenuKey(key);
            case 2:
                handleGlobalScoreListKey(key);
                break;
            case 3:
                handleSubmitScoreKey(key);
                break;
            case 102:
                handleInstructionsKey(key);
                break;
            case 104:
                handleTopScoresKey(key);
                break;
            case 105:
                handleGlobalScorecardKey(key);
                break;
            case 106:
                handleAboutKey(key);
                break;
            case 10:
                handleTeamSelectKey(key);
                break;
            case 4:
                handleCountryKey(key);
                break;
            case 11:
                return handleVersusKey(key);
            case 12:
                handleTotalWinsKey(key);

            default:
                break;
        }
        // Also reached when case 12 falls into default.
        return 1;
    }

    /**
     * FIRE moves to the submit score prompt. Any other key is ignored.
     */
    private void handleTotalWinsKey(int key) {
        if (key == Canvas.FIRE) {
            state = 3;

        }
    }

    /**
     * Starts the match through GameData.startMatch and returns 2, leaving state at 11.
     */
    private static int handleVersusKey(int key) {
        if (key == Canvas.FIRE) {
            GameData.startMatch();
            return 2;
        }
        return 1;
    }

    /**
     * Moves through the 0..7 team grid, four per row. FIRE fixes the round and picks the opponent.
     */
    private void handleTeamSelectKey(int key) {
        // Moves down one row when a team lies below. From the bottom row (4..7) neither branch
        // applies, so the selection stays where it is.
        if (key == Canvas.DOWN) {
            if (selectedTeam + 4 < countryCodes.length) {
                selectedTeam += 4;
            } else if (countryCodes.length - selectedTeam > 4) {
                selectedTeam = countryCodes.length - 1;
            }
            return;
        } else if (key == Canvas.UP) {
            if (selectedTeam - 4 >= 0) {
                selectedTeam -= 4;
            }
            return;
        } else if (key == Canvas.RIGHT) {
            if (selectedTeam + 1 < countryCodes.length) {
                selectedTeam += 1;
            }
            return;
        } else if (key == Canvas.LEFT) {
            if (selectedTeam - 1 >= 0) {
                selectedTeam -= 1;
            }
            return;
        } else if (key == Canvas.FIRE) {

            roundIndex = 0;
            // List every team except the selected one and pick a random opponent from it.
            opponentTeams = null;
            // Seven slots hold the eight teams minus the selected one.
            opponentTeams = new int[7];
            int skip = 0;
            // Once i reaches selectedTeam, skip shifts every later slot up by one. For
            // selectedTeam 2 the list is {0,1,3,4,5,6,7}. For selectedTeam 7, i never equals 7 and
            // the list is {0..6}.
            for (int i = 0; i < opponentTeams.length; i++) {
                if (i == selectedTeam) {
                    skip++;
                }
                opponentTeams[i] = i + skip;
            }
            // Masking off the sign bit makes nextInt non-negative, so the remainder is a valid
            // slot 0..6. opponentIndex then holds a team index, not a slot.
            opponentIndex = opponentTeams[(AppUtil.random.nextInt() &
                    0x7FFFFFFF) % opponentTeams.length];

            // Switches to the versus screen, which needs roundIndex, selectedTeam and
            // opponentIndex as set above.
            state = 11;

        }
    }

    /**
     * True between loadResources and releaseResources.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Flips GameData.soundEnabled and rewrites both sound labels to match, so the two menus always
     * show the same text.
     */
    private void toggleSound() {
        GameData.soundEnabled = !GameData.soundEnabled;
        // The label is chosen from the new flag value. drawMenu upper-cases every label, so the
        // lower-case text still matches the other entries on screen.
        if (GameData.soundEnabled) {
            menuItems[0][2] = "sound OFF";
            menuItems[1][1] = "sound OFF";
        } else {
            menuItems[0][2] = "sound ON";
            menuItems[1][1] = "sound ON";
        }
    }

    /**
     * Acts on the pause menu entry held in selections[1]. Each case leaves next at 1 except
     * Continue.
     */
    private int activatePauseMenu() {
        // The value handed back to handleKey: 2 only for Continue.
        int next = 1;
        switch (selections[1]) {
            case 0:
                next = 2;
                //continue the game
                AppUtil.paused = false;

                break;
            case 1:
                toggleSound();
                break;
            case 2:
                //abort the game and go to main menu
                GameData.instance.reset();
                this.state = 0;

                break;

            case 3:
                // exit
                try {
                    // Any MIDletStateChangeException is only printed, and the method still returns
                    // 1.
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return next;
    }

    /**
     * Acts on the main menu entry held in selections[0]. Entries 1, 3 and 4 only change state, so
     * the next render shows that screen. It always returns 1.
     */
    private int activateMainMenu() {
        switch (selections[0]) {
            case 0:
                this.state = 10;
                // The team selection always opens with the first team highlighted.
                selectedTeam = 0;
                break;
            case 1:
                this.state = 102;
                break;

            case 2:
                toggleSound();
                break;

            case 3:
                this.state = 105;
                break;
            case 4:
                this.state = 106;
                break;
            case 5:
                // exit
                try {
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return 1;
    }

    /**
     * Only called in states 0 and 1, so state selects both the menu and its selection slot. UP
     * from the first entry wraps to the last, and DOWN from the last wraps to the first.
     */
    private int handleMenuKey(int key) {
        if (key == Canvas.UP) {
            if (selections[state] > 0) {
                selections[state]--;
            } else {
                selections[state] = menuItems[state].length - 1;
            }
        } else if (key == Canvas.DOWN) {
            if (selections[state] < menuItems[state].length - 1) {
                selections[state]++;
            } else {
                selections[state] = 0;
            }
        } else if (key == Canvas.FIRE) {
            // FIRE in state 0 acts on the main menu. In state 1 it acts on the pause menu, and its
            // return value passes through handleKey.
            if (state == 0) {
                return activateMainMenu();
            }
            return activatePauseMenu();
        }
        return 1;
    }

    /**
     * Draws instructions.
     */
    private void drawInstructions(Graphics g) {
        fontMenu.setColors(palette[0]);
        fontMenu.drawString(g, "instruction".toUpperCase(), 88, 75, Graphics.HCENTER | Graphics.TOP);

        fontBody.setColors(palette[1]);
        // instructionPage stays within 0..2, set by handleInstructionsKey. The arrow anchored
        // below y 193 appears on pages that DOWN can advance, and the one above y 191 on pages
        // that UP can go back from.
        if (this.instructionPage == 0) {
            fontBody.drawString(g, "Play with the champions", 88, 85, Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "in three enthralling round", 88, 98,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "of top class Ping Pong", 88, 111,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "action. Master your skills", 88, 124,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "of spin and power play as", 88, 137,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "you thrash the opponents", 88, 150,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "and win the coveted", 88, 163,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "Championship.", 88, 176,
                    Graphics.HCENTER | Graphics.TOP);
            ScoreService.drawArrow(g, 88, 193, Graphics.HCENTER | Graphics.TOP,
                    1, arrowTextImage);
        } else if (this.instructionPage == 1) {
            fontBody.drawString(g, "Key 2/UP, 4/LEFT, 6/RIGHT,",
                    88, 85, Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "8/DOWN to move the paddle", 88, 98,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "and hit the ball.", 88, 111,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "Key 5/JOYSTICK for a", 88, 137,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "power hit.", 88, 150,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "Key 1 and 3 for spin.", 88, 176,
                    Graphics.HCENTER | Graphics.TOP);
            ScoreService.drawArrow(g, 88, 193, Graphics.HCENTER | Graphics.TOP,
                    1, arrowTextImage);
            ScoreService.drawArrow(g, 88, 191,
                    Graphics.HCENTER | Graphics.BOTTOM, 0, arrowTextImage);
        } else if (this.instructionPage == 2) {
            fontBody.drawString(g, "Playing Tip:", 15, 85, Graphics.TOP | Graphics.LEFT);
            fontBody.drawString(g, "The more patience you show", 88, 98,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "during each point, the more", 88, 111,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "chances of you winning the", 88, 124,
                    Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "point.", 88, 137,
                    Graphics.HCENTER | Graphics.TOP);
            ScoreService.drawArrow(g, 88, 191,
                    Graphics.HCENTER | Graphics.BOTTOM, 0, arrowTextImage);
        }

    }

    /**
     * Handles key presses in instructions screen.
     */
    private void handleInstructionsKey(int key) {
        // FIRE returns to the main menu and rewinds to page 0, because instructionPage is also the
        // score list offset and the next instructions visit.
        if (key == Canvas.FIRE) {
            state = 0;
            instructionPage = 0;
            return;
        }

        // UP and DOWN clamp the page to 0..2 without wrapping, matching the three pages
        // drawInstructions knows.
        if (key == Canvas.UP) {
            if (instructionPage > 0) {
                instructionPage--;
            }
        } else if (key == Canvas.DOWN) {
            if (instructionPage < 2) {
                instructionPage++;
            }
        }
    }

    /**
     * A fixed text screen. FIRE leaves it through handleAboutKey.
     */
    private void drawAbout(Graphics g) {
        fontMenu.setColors(palette[0]);
        fontMenu.drawString(g, "about examplesoft".toUpperCase(), 88, 75, Graphics.HCENTER | Graphics.TOP);

        fontBody.setColors(palette[1]);
        fontBody.drawString(g, "Did you know that Examplesoft", 88, 85,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "is a delicacy? Now ", 88, 98, Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "experience the same heart", 88, 111,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "pounding but yet deliciously", 88, 124,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "prepared menu of games", 88, 137,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "@ www.examplesoft.example. ", 88, 150,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g,
                "What r u waiting for?", 88, 163, Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Get Hooked!", 88, 176,
                Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * FIRE goes back to the main menu, and every other key is ignored.
     */
    private void handleAboutKey(int key) {

        if (key == Canvas.FIRE) {
            state = 0;
        }

    }

    /**
     * A notice screen shown before the online fetch. Its two labels at the screen bottom name the
     * keys handleGlobalScorecardKey accepts.
     */
    private void drawGlobalScorecard(Graphics g) {
        fontMenu.setColors(palette[0]);
        fontMenu.drawString(g, "Global Scorecard".toUpperCase(), 88, 75,
                Graphics.HCENTER | Graphics.TOP);

        fontBody.setColors(palette[1]);
        fontBody.drawString(g, "Retrieval of Global", 88, 110,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Scorecard will depend", 88, 123,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "carrier networks and", 88, 136,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "handset compatibility.", 88, 149,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Continue(*)", 10, 188, Graphics.TOP | Graphics.LEFT);
        fontBody.drawString(g, "Back(#)", 166, 188, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * The left soft key or * starts the fetch and opens the score list. The right soft key or #
     * returns to the main menu.
     */
    private void handleGlobalScorecardKey(int key) {
        // -6 and -7 are the left and right soft keys
        if (key == -6 || key == Canvas.KEY_STAR) {
            messages = new String[]{"Please wait while ",
                        "retrieving online scores..."};
            state = 2;
            // Clearing scores makes the list screen show the wait message rather than a table from
            // an earlier fetch until the thread writes its result.
            scores = null;

            // The fetch runs on its own thread, so the key returns and the wait message is
            // painted. If fetchScores gives null, the list screen shows the messages assigned
            // next instead of a table.
            new Thread() {
                public void run() {
                    scores = ScoreService.fetchScores();

                    messages = new String[]{"Couldn't retrieve",
                                "data from the server."};
                }
            }.start();

        } else if (key == -7 || key == Canvas.KEY_POUND) {
            state = 0;
        }

    }

    /**
     * Draws a five-row table with ranks 1 to 5, each row showing "A" and "0". FIRE in
     * handleTopScoresKey returns to the main menu.
     */
    private void drawTopScores(Graphics g) {

        final int TEXTVSPACE = 15;
        g.setColor(0xFFFFFF);
        // The outer box is 140 by 95 (6 * 15 + 5) at (18, 50). The inner box of 136 by 91 is inset
        // by 2 px, leaving a 2 px border.
        g.fillRect(18, 50, 140, TEXTVSPACE * 6 + 5);

        g.setColor(0x000000);
        g.fillRect(20, 52, 136, TEXTVSPACE * 6 + 1);

        g.setColor(0xFFFFFF);

        fontBody.setColors(palette[1]);

        // Row i text sits at y 70 + 15 * i, with a separator 4 px above it at y 66 + 15 * i.
        for (int i = 0; i < 5; i++) {
            fontBody.drawString(g, (i + 1) + "", 35,
                    70 + TEXTVSPACE * i, Graphics.HCENTER | Graphics.TOP);

            fontBody.drawString(g, "0", 123, 70 + TEXTVSPACE * i,
                    Graphics.HCENTER | Graphics.TOP);

            fontBody.drawString(g, "A", 70, 70 + TEXTVSPACE * i,
                    Graphics.HCENTER | Graphics.TOP);

            g.drawLine(22,
                    66 + TEXTVSPACE * i, 22 + 131,
                    66 + TEXTVSPACE * i);
        }
        fontBody.drawString(g, "Name", 70, 57, Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Score", 123, 57, Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Top 5", 35, 57, Graphics.HCENTER | Graphics.TOP);

        fontMenu.setColors(palette[0]);
        // Drawn last, so the title lies over the table box.
        fontMenu.drawString(g, "Top Score".toUpperCase(), 88, 75, Graphics.HCENTER | Graphics.TOP);
    }

    private void handleTopScoresKey(int key) {
        if (key == Canvas.FIRE) {
            state = 0;
        }
    }

    /**
     * Draws a five-row window of scores starting at instructionPage. While scores is null, it
     * shows each line of messages instead.
     */
    private void drawGlobalScoreList(Graphics g) {
        fontBody.setColors(palette[1]);
        // scores is read through the volatile field twice here, once for the check and once in the
        // loop. The fetch thread only assigns it once per fetch.
        if (this.scores != null) {
            final int TEXTVSPACE = 15;
            final int TOPSPACE = 35;
            g.setColor(0xFFFFFF);
            // This is the top score box moved down by 35 px, with its outer box at (18, 85).
            g.fillRect(18, 50 + TOPSPACE, 140,
                    TEXTVSPACE * 6 + 5);
            g.setColor(0x000000);
            g.fillRect(20, 52 + TOPSPACE, 136,
                    TEXTVSPACE * 6 + 1);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < 5; i++) {
                // Reads scores[offset + i], so offset 5 reaches index 9, and a table needs at
                // least 10 entries. A null entry leaves its row blank but keeps its separator.
                if (scores[instructionPage + i] != null) {
                    fontBody.drawString(g,
                            this.scores[instructionPage + i], 88,
                            70 + TOPSPACE + TEXTVSPACE * i, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawLine(22,
                        66 + TOPSPACE + TEXTVSPACE * i,
                          22 + 131, 66 + TOPSPACE + TEXTVSPACE * i);
            }
            fontBody.drawString(g, "Name", 70, 57 + TOPSPACE, Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "Score", 123, 57 + TOPSPACE, Graphics.HCENTER | Graphics.TOP);
            fontBody.drawString(g, "No", 35, 57 + TOPSPACE, Graphics.HCENTER | Graphics.TOP);

            fontMenu.setColors(palette[0]);
            fontMenu.drawString(g, "Global Score Card".toUpperCase(), 88, 75,
                    Graphics.HCENTER | Graphics.TOP);

            // The arrows are hidden at the scroll limits 0 and 5 that handleGlobalScoreListKey
            // enforces.
            if (instructionPage != 0) {
                ScoreService.drawArrow(g, 88,
                        191, Graphics.HCENTER | Graphics.BOTTOM, 0, arrowTextImage);
            }
            if (instructionPage != 5) {
                ScoreService.drawArrow(g, 88,
                        193, Graphics.HCENTER | Graphics.TOP, 1, arrowTextImage);
            }
        } else {
            // messages holds the wait text set before the fetch, or the failure text once the
            // thread ends with null scores.
            for (int i = 0; i < messages.length; i++) {
                fontBody.drawString(g, messages[i], 88, 115 + i * 15, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * FIRE leaves to the main menu and resets the shared offset. UP and DOWN clamp it to 0..5, the
     * range drawGlobalScoreList expects.
     */
    private void handleGlobalScoreListKey(int key) {
        if (key == Canvas.FIRE) {
            state = 0;
            instructionPage = 0;
            return;
        }

        if (key == Canvas.UP) {
            if (instructionPage > 0) {
                instructionPage--;
            }
        } else if (key == Canvas.DOWN) {
            if (instructionPage < 5) {
                instructionPage++;
            }
        }
    }

    /**
     * The prompt shown after total wins. Its Yes and No labels match the keys handleSubmitScoreKey
     * accepts.
     */
    private void drawSubmitScore(Graphics g) {
        fontMenu.setColors(palette[0]);
        fontMenu.drawString(g, "submit score".toUpperCase(), 88, 75, Graphics.HCENTER | Graphics.TOP);
        fontBody.setColors(palette[1]);
        fontBody.drawString(g, "Submit your score to", 88, 90,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "compete with gamers all", 88, 100,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "round the globe. (This", 88, 110,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "feature will depend on", 88, 120,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "carrier networks and", 88, 130,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "handset compatibility.", 88, 140,
                Graphics.HCENTER | Graphics.TOP);
        fontBody.drawString(g, "Yes(*)", 10, 188, Graphics.TOP | Graphics.LEFT);
        fontBody.drawString(g, "No(#)", 166, 188, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Either choice leaves this screen. No returns to the main menu, and Yes submits and moves on
     * to country selection.
     */
    private void handleSubmitScoreKey(int key) {
        // -6 and -7 are the left and right soft keys
        if (key == -7 || key == Canvas.KEY_POUND) {
            state = 0;
        } else if (key == -6 || key == Canvas.KEY_STAR) {
            //submit score
            ScoreNetwork.uploader.submitScore(true, Table_Tennis_S4.totalWins);
            this.state = 4;
        }
    }

    /**
     * letterIndex (0..25) indexes alphabet and countriesByLetter. countryIndex indexes that
     * letter's list. Neither is reset on leaving the screen, so the picker reopens where it was.
     */
    private int letterIndex = 0;
    private int countryIndex = 0;
    private static final String[] alphabet =
    {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
     "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x",
     "y", "z"};
    /**
     * One row per alphabet letter, in the same order. Every row ends with "other", so even letters
     * without countries have an entry 0 to select.
     */
    private static final String[][] countriesByLetter = {
        {"Algeria", "Argentina", "Armenia", "Australia", "Austria",
         "Azerbaijan", "other"},
        {"Bahrain", "Bangladesh", "Belgium", "Bolivia",
         "Bosnia", "Botswana", "Brazil", "Brunei",
         "Bulgaria", "other"},
        {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus",
         "Czech Republic", "other"},
        {"Denmark", "other"},
        {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
        {"Finland", "France", "other"},
        {"Germany", "Ghana", "Greece", "other"},
        {"Hong Kong", "Hungary", "other"},
        {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
         "other"},
        {"Jamaica", "Japan", "Jordan", "other"},
        {"Kazakhstan", "Kenya", "Kuwait", "other"},
        {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
        {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
         "Morocco", "other"},
        {"Namibia", "Nepal", "Netherlands", "New Zealand",
         "Nigeria", "Norway", "other"},
        {"Oman", "other"},
        {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
        {"Qatar", "other"},
        {"Romania", "Russia", "other"},
        {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa",
         "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
        {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
        {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States",
         "Uruguay", "other"},
        {"Venezuela", "Vietnam", "other"},
        {"other"},
        {"other"},
        {"Yemen", "other"},
        {"Zambia", "Zimbabwe", "other"}
    };

    /**
     * Draws the letter bar with the selected letter highlighted, then the selected letter's
     * countries with the chosen one highlighted.
     */
    private void drawCountrySelect(Graphics g) {

        // letter bar showing 15 letters at a time
        for (int i = 0; i < 15; i++) {
            // Up to O (index 14), slot i shows letter i, and the selected slot is skipped so it
            // can be drawn highlighted below.
            if (letterIndex < 15) {
                if (i != letterIndex) {
                    fontMenu.setColors(palette[1]);
                    fontMenu.drawString(g, alphabet[i].toUpperCase(), 18 +
                            i * 10, 85,
                            Graphics.HCENTER | Graphics.TOP);
                }
            } else if (i != 14) {
                fontMenu.setColors(palette[1]);
                // Past O, slots 0 to 13 show the 14 letters before the selection and slot 14 is
                // left for it. For letterIndex 20 (U), the slots show G to T and U is drawn at
                // x 158.
                fontMenu.drawString(g, alphabet[i + (letterIndex - 14)].toUpperCase(),
                        18 + i * 10, 85, Graphics.HCENTER | Graphics.TOP);
            }
        }


        fontMenu.setColors(palette[0]);
        fontMenu.drawString(g, "select your country".toUpperCase(), 88, 75,
                Graphics.HCENTER | Graphics.TOP);

        // The selected letter is drawn last in the title color, in its own slot up to O and in the
        // fixed last slot at x 158 after that.
        if (letterIndex < 15) {
            fontMenu.drawString(g, alphabet[letterIndex].toUpperCase(),
                    18 + letterIndex * 10, 85,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            fontMenu.drawString(g, alphabet[letterIndex].toUpperCase(), 158, 85,
                    Graphics.HCENTER | Graphics.TOP);
        }


        // Countries are listed every 9 px from y 95. The longest row, S with 12 entries, puts its
        // last entry at y 194.
        for (int i = 0; i < countriesByLetter[letterIndex].length; i++) {
            if (i != countryIndex) {
                fontBody.setColors(palette[1]);
                fontBody.drawString(g, countriesByLetter[letterIndex][i], 88, 95 +
                        i * 9,
                        Graphics.HCENTER | Graphics.TOP);
            }
        }

        fontBody.setColors(palette[0]);
        fontBody.drawString(g, countriesByLetter[letterIndex][countryIndex], 88, 95 +
                countryIndex * 9,
                Graphics.HCENTER | Graphics.TOP);

    }

    /**
     * UP and DOWN move within the current letter's list and wrap. LEFT and RIGHT change letter and
     * wrap between A and Z. FIRE stores the choice and shows the game canvas.
     */
    private void handleCountryKey(int key) {
        switch (key) {
            case Canvas.UP:
                if (countryIndex > 0) {
                    countryIndex--;
                } else {
                    // Wraps to the last entry of the current letter's list, which is always
                    // "other".
                    countryIndex = countriesByLetter[letterIndex].length - 1;
                }
                break;
            case Canvas.DOWN:
                if (countryIndex < countriesByLetter[letterIndex].length -
                        1) {
                    countryIndex++;
                } else {
                    countryIndex = 0;
                }
                break;

            case Canvas.LEFT:
                if (letterIndex > 0) {
                    letterIndex--;
                } else {
                    // Wraps to the letter Z.
                    letterIndex = alphabet.length - 1;
                }

                // Resetting countryIndex on every letter change keeps it inside the new letter's
                // list, which may be shorter.
                countryIndex = 0;
                break;

            case Canvas.RIGHT:
                if (letterIndex < alphabet.length - 1) {
                    letterIndex++;
                } else {
                    letterIndex = 0;
                }

                countryIndex = 0;
                break;
            case Canvas.FIRE:

                // The chosen country name goes into Table_Tennis_S4.playerCountry before the
                // display switches to gameScreen. state stays 4.
                Table_Tennis_S4.playerCountry = countriesByLetter[letterIndex][countryIndex];
                Display.getDisplay(midlet).setCurrent(gameScreen);


                break;
        }
    }

    /**
     * The argument is not read. The result always comes from ScoreNetwork.teamIndex.
     */
    public int getTeamIndex(int player) {
        return ScoreNetwork.teamIndex;
    }

    /**
     * Changes which screen render draws and which handler handleKey uses. The value must be one of
     * the states listed in render for anything beyond the background to appear.
     */
    public void setState(int state) {
        this.state = state;
    }
}
