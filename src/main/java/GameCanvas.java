import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas: shows the current scene and hands it the keys.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Number keys that stand for the arrows and FIRE, and the game actions they give.
     */
    private static final String NUMBER_KEYS = "24685";
    private static final int[] NUMBER_ACTIONS = {UP, LEFT, RIGHT, DOWN, FIRE};

    private Table_Tennis_S4 midlet;

    /**
     * Created when the canvas is first shown, since GameMenu creates a GameCanvas itself.
     */
    private GameMenu menu;

    /**
     * The scene on screen, the menu or the match.
     */
    Scene scene;

    private Thread loop;

    public GameCanvas(Table_Tennis_S4 midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    protected synchronized void showNotify() {
        if (menu == null) {
            menu = new GameMenu(midlet);
            scene = menu;
        }
        loop = new Thread(this);
        loop.start();
    }

    protected synchronized void hideNotify() {
        loop = null;
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            tick();
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * Moves the match on by one frame; a finished match hands over to the menu.
     */
    synchronized void tick() {
        if (scene == GameData.instance) {
            show(GameData.instance.update());
        }
    }

    protected synchronized void paint(Graphics g) {
        load();
        g.drawImage(scene.render(), 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    protected synchronized void keyPressed(int keyCode) {
        int number = NUMBER_KEYS.indexOf(keyCode);
        int action = number >= 0 ? NUMBER_ACTIONS[number] : getGameAction(keyCode);
        load();
        boolean arrowOrFire = action == UP || action == DOWN || action == LEFT || action == RIGHT
                || action == FIRE;
        show(scene.handleKey(arrowOrFire ? action : keyCode));
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    private void load() {
        if (!scene.isLoaded()) {
            scene.loadResources();
        }
    }

    /**
     * Switches to the menu (1) or the match (2), releasing the scene that is left.
     */
    private void show(int next) {
        Scene nextScene = next == 2 ? GameData.instance : menu;
        if (nextScene != scene) {
            scene.releaseResources();
            if (nextScene == menu) {
                menu.setState(GameData.instance.menuState);
            }
            scene = nextScene;
        }
    }
}
