import javax.microedition.lcdui.Image;

/**
 * A screen shown by GameCanvas.
 */
public interface Scene {

    void loadResources();

    void releaseResources();

    Image render();

    /**
     * Handles a key and answers what runs next: 1 the menu, 2 the match.
     */
    int handleKey(int key);

    boolean isLoaded();
}
