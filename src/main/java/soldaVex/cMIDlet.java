/*
 * Ties the MIDlet lifecycle to one static GameCanvas: startApp shows it and calls showNotify,
 * pauseApp calls hideNotify, and destroyApp clears the display before signalling destruction.
 */
package soldaVex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {

    static cMIDlet instance;
    private static GameCanvas gameCanvas;
    public static javax.microedition.lcdui.Displayable display;
    public static boolean Gjia;
    public static boolean Is_Run;

    /**
     * Creates the game canvas if it does not exist yet.
     */
    public cMIDlet() {
        super();
        // Stored statically so other code can reach the running MIDlet.
        instance = this;
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas();
        }
    }

    public void startApp() {
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.showNotify();
        }
    }

    public void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.hideNotify();
        }
    }

    /**
     * notifyDestroyed is reached only when a canvas was created.
     */
    public void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(null);
            notifyDestroyed();
        }
    }
}
