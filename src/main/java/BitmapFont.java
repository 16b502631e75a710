import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from a strip of glyphs in one image. Its .fnt file holds three lines: the glyph
 * image's name, the characters in the strip's order, and their widths in pixels. Glyph pixels
 * that are black are the outline, all others the letters.
 */
public final class BitmapFont {

    private String characters;
    private int[] widths;
    private int[] offsets;

    /**
     * The glyph strip as loaded, and as last coloured by setColors.
     */
    private int[] pixels;
    private Image glyphs;
    private int[] colors = new int[2];

    public BitmapFont(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        String text = AppUtil.readText(in);

        String[] lines = new String[3];
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            int end = text.indexOf('\n', start);
            lines[i] = text.substring(start, end);
            start = end + 1;
        }
        characters = lines[1];
        widths = new int[characters.length()];
        offsets = new int[characters.length()];
        String widthList = lines[2] + " ";
        start = 0;
        for (int i = 0; i < widths.length; i++) {
            int end = widthList.indexOf(' ', start);
            widths[i] = Integer.parseInt(widthList.substring(start, end));
            if (i > 0) {
                offsets[i] = offsets[i - 1] + widths[i - 1];
            }
            start = end + 1;
        }

        glyphs = Image.createImage(path.substring(0, path.lastIndexOf('/') + 1) + lines[0]);
        pixels = new int[glyphs.getWidth() * glyphs.getHeight()];
        glyphs.getRGB(pixels, 0, glyphs.getWidth(), 0, 0, glyphs.getWidth(), glyphs.getHeight());
    }

    /**
     * Colours the letters with pair[0] and their outline with pair[1]; the top byte is ignored.
     */
    public void setColors(int[] pair) {
        if (colors[0] == pair[0] && colors[1] == pair[1]) {
            return;
        }
        colors[0] = pair[0];
        colors[1] = pair[1];
        int[] colored = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0) {
                colored[i] = 0xFF000000 | ((pixels[i] & 0xFFFFFF) == 0 ? pair[1] : pair[0]);
            }
        }
        glyphs = Image.createRGBImage(colored, glyphs.getWidth(), glyphs.getHeight(), true);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawStringWithStyle(g, s, x, y, anchor, 1);
    }

    /**
     * Draws s with gap pixels between letters, anchored as Graphics anchors text.
     */
    public void drawStringWithStyle(Graphics g, String s, int x, int y, int anchor, int gap) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= getStringWidth(s, gap) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= getStringWidth(s, gap);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= glyphs.getHeight() / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= glyphs.getHeight();
        }
        for (int i = 0; i < s.length(); i++) {
            int index = characters.indexOf(s.charAt(i));
            if (index >= 0) {
                g.drawRegion(glyphs, offsets[index], 0, widths[index], glyphs.getHeight(),
                        Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                x += widths[index] + gap;
            }
        }
    }

    /**
     * Width of s drawn with gap pixels between letters.
     */
    public int getStringWidth(String s, int gap) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            int index = characters.indexOf(s.charAt(i));
            if (index >= 0) {
                width += widths[index] + gap;
            }
        }
        return width > 0 ? width - gap : 0;
    }
}
