/*
 * Checks BitmapFont's width sums, recolouring and anchoring by drawing into a 176x208 image,
 * reading its pixels back and boxing the pixels of one colour. The second test drives the whole
 * game through a Phone and checks that the menu's highlight and arrow sit on the second row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {

    /**
     * Bounds {left, top, right, bottom} of the pixels of one colour.
     */
    private static int[] bounds(int[] pixels, int width, int color) {
        // The box starts inverted so that the first matching pixel sets all four sides; if no
        // pixel matches, it stays inverted, with right below left.
        int[] box = {width, pixels.length, -1, -1};
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == color) {
                // Index i lies in column i % width and row i / width, so i = 13376 at width 176 is
                // column 0, row 76.
                box[0] = Math.min(box[0], i % width);
                box[1] = Math.min(box[1], i / width);
                box[2] = Math.max(box[2], i % width);
                box[3] = Math.max(box[3], i / width);
            }
        }
        return box;
    }

    private static int[] draw(BitmapFont font, String s, int x, int y, int anchor) {
        Image image = Image.createImage(176, 208);
        font.drawString(image.getGraphics(), s, x, y, anchor);
        int[] pixels = new int[176 * 208];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        return pixels;
    }

    @Test
    public void widthsColoursAndAnchors() throws Exception {
        BitmapFont font = new BitmapFont("/text/text_Menu.fnt");
        int width = font.getStringWidth("EXIT", 1);
        // getStringWidth adds a gap after each letter and drops the last one, so joining "EX" and
        // "IT" adds back exactly one gap.
        assertEquals(font.getStringWidth("EX", 1) + 1 + font.getStringWidth("IT", 1), width);
        // With all four letters in the font, EXIT has three gaps, so dropping the gap to 0 takes 3
        // px off.
        assertEquals(width - 3, font.getStringWidth("EXIT", 0));
        assertTrue(font.getStringWidth("SELECT YOUR COUNTRY", 1) <= 176);

        // setColors ORs in an opaque top byte, so the 0x0D above the red is lost and the letters
        // read back as plain 0xD00F0F.
        font.setColors(new int[]{0x0DD00F0F, 0x000000});
        int[] box = bounds(draw(font, "EXIT", 88, 75, Graphics.HCENTER | Graphics.TOP), 176, 0xD00F0F);
        // HCENTER moves x left by half the string's width, so the first letter column lands on 88
        // - width / 2.
        assertEquals(88 - width / 2, box[0]);
        assertTrue(box[2] < 88 - width / 2 + width && box[1] >= 75 && box[3] < 75 + 13);

        box = bounds(draw(font, "EXIT", 166, 188, Graphics.RIGHT | Graphics.BOTTOM), 176, 0xD00F0F);
        // RIGHT and BOTTOM move the string left by its full width and up by the glyph height, so
        // every letter pixel ends left of 166 and above 188.
        assertTrue(box[2] < 166 && box[2] >= 166 - 3 && box[3] < 188 && box[1] > 188 - 13);

        BitmapFont title = new BitmapFont("/text/text_big.fnt");
        // VCENTER moves y up by half the glyph height, so the letters straddle row 135.
        box = bounds(draw(title, "VS", 88, 135, Graphics.HCENTER | Graphics.VCENTER), 176, 0xF0C020);
        assertTrue(box[1] < 135 && box[3] > 135);
        assertTrue(title.getStringWidth("QUARTER FINAL", 0) <= 176);
    }

    @Test
    public void menuHighlightAndArrowLandOnTheSelectedRow() throws Exception {
        Phone phone = new Phone("http://localhost:1/scores");
        phone.press(Phone.DOWN);
        int[] box = bounds(phone.screen(), 176, 0xD00F0F);
        int width = new BitmapFont("/text/text_Menu.fnt").getStringWidth("INSTRUCTIONS", 1);
        // the arrow, right-anchored 5 px left of the text, 3 px above its row
        assertEquals((176 - width >> 1) - 5 - 6, box[0]);
        // Rows lie 17 px apart from row 75, so 75 + 17 is the second row.
        assertEquals(75 + 17 - 3, box[1]);
        assertTrue(box[2] < (176 - width >> 1) + width && box[3] < 75 + 17 + 13);
    }
}
