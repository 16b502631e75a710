import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game's MIDlet in MicroEmulator without a window, and presses keys on its canvas.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    final MIDlet midlet;

    /**
     * Starts the MIDlet with its score server address at serverUrl.
     */
    Phone(String serverUrl) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-1: Table Tennis, , Table_Tennis_S4\nScore-Server-URL: " + serverUrl + "\n");
        writer.close();
        Headless.main(new String[]{"--propertiesjad", jad.getPath(), "--appclassloader", "system",
            "Table_Tennis_S4"});
        for (int i = 0; i < 100 && !(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()
                instanceof GameCanvas); i++) {
            Thread.sleep(50);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas();
    }

    GameCanvas canvas() {
        return (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    void press(int... keys) {
        for (int key : keys) {
            canvas().keyPressed(key);
        }
    }

    /**
     * The frame that the canvas paints now.
     */
    int[] screen() {
        Image image = Image.createImage(176, 208);
        canvas().paint(image.getGraphics());
        int[] pixels = new int[176 * 208];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        return pixels;
    }

    /**
     * A private field of the scene on screen, such as GameMenu's state.
     */
    Object field(String name) throws Exception {
        Field field = canvas().scene.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas().scene);
    }

    /**
     * Starts the score server stand-in on a free localhost port and answers its address.
     */
    static String startScoreServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return "http://localhost:" + port + "/scores";
    }
}
