/*
 * Drives the main menu through a Phone and finds the highlighted item from the row of the first
 * red pixel. The tests cover wrapping, the pages of the instructions, the about page, the sound
 * switch and exit.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    private Phone phone;

    @Before
    public void start() throws Exception {
        phone = new Phone("http://localhost:1/scores");
    }

    /**
     * Item of the menu's red highlight.
     */
    static int highlightedItem(int[] screen) {
        for (int i = 0; i < screen.length; i++) {
            // Pixels in columns 0 to 40 are skipped. Each item takes 17 rows from row 72, so a
            // first red pixel on row 89 gives item 1.
            if ((screen[i] & 0xFFFFFF) == 0xD00F0F && i % 176 > 40) {
                return (i / 176 - 72) / 17;
            }
        }
        // Answers -1 when no red pixel lies right of column 40.
        return -1;
    }

    @Test
    public void startsOnTheMainMenu() throws Exception {
        assertTrue(phone.canvas().scene instanceof GameMenu);
        assertEquals(0, phone.field("state"));
        int[] screen = phone.screen();
        assertEquals(0, highlightedItem(screen));
        assertEquals(0x14284B, screen[176 * 5 + 5] & 0xFFFFFF);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() {
        // UP from the first item wraps to item 5, so the menu has six items.
        phone.press(Phone.UP);
        assertEquals(5, highlightedItem(phone.screen()));
        phone.press(Phone.DOWN);
        assertEquals(0, highlightedItem(phone.screen()));
        // '8' stands for DOWN through GameCanvas's number keys, so two presses move from item 0 to
        // item 2.
        phone.press('8', '8');
        assertEquals(2, highlightedItem(phone.screen()));
    }

    @Test
    public void instructionsHaveThreePages() throws Exception {
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(102, phone.field("state"));
        int[] first = phone.screen();
        phone.press(Phone.DOWN);
        int[] second = phone.screen();
        phone.press(Phone.DOWN);
        int[] third = phone.screen();
        // A DOWN on the last page changes nothing, which shows the instructions stop at three
        // pages.
        phone.press(Phone.DOWN);
        assertArrayEquals(third, phone.screen());
        assertFalse(java.util.Arrays.equals(second, third));
        phone.press(Phone.UP, Phone.UP);
        assertArrayEquals(first, phone.screen());
        phone.press(Phone.FIRE);
        assertEquals(0, phone.field("state"));
        // Leaving the instructions keeps item 1 highlighted.
        assertEquals(1, highlightedItem(phone.screen()));
    }

    @Test
    public void aboutShowsItsPageUntilFire() throws Exception {
        // Two UPs wrap from item 0 to item 4, which opens the about page.
        phone.press(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(106, phone.field("state"));
        phone.screen();
        phone.press(Phone.FIRE);
        assertEquals(0, phone.field("state"));
    }

    @Test
    public void soundItemFlipsTheSetting() {
        int[] before = phone.screen();
        boolean sound = GameData.soundEnabled;
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(!sound, GameData.soundEnabled);
        assertFalse(java.util.Arrays.equals(before, phone.screen()));
        phone.press(Phone.FIRE);
        assertEquals(sound, GameData.soundEnabled);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // UP wraps to item 5, exit; the sleep gives the MIDlet time to end before the emulator's
        // current MIDlet is checked.
        phone.press(Phone.UP, Phone.FIRE);
        Thread.sleep(300);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
