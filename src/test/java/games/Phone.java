package games;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.log.Logger;

/**
 * Starts a MIDlet in MicroEmulator inside the test's JVM, presses its keys and reads its canvas.
 * MicroEmulator loads the game classes with its own class loader, so the canvas and the other game
 * classes are read by reflection.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Phone() {
    }

    /** The game's MIDlet started last, and its context. */
    private static MIDlet previous;
    private static MIDletContext previousContext;

    /**
     * Starts the MIDlet ("pkg.cMIDlet") afresh, from the built classes and its game's resources
     * (target/pkg-res). Each start has its own class loader, so the game's statics start anew; the
     * game started before is ended first, by its own quit. The first start in a JVM is made twice,
     * so that there is an ended MIDlet of the game to lend its resources (lendResources).
     */
    public static void start(String midlet, int width, int height) {
        Logger.removeAllAppenders();
        if (previous == null || !previous.getClass().getName().equals(midlet)) {
            launch(midlet, width, height);
            sleep(1500); // until that game has come into its loop, where stopGame ends it
        }
        stopGame();
        lendResources();
        launch(midlet, width, height);
    }

    private static void launch(String midlet, int width, int height) {
        String game = midlet.substring(0, midlet.indexOf('.'));
        Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--rms", "memory",
                "--appclasspath", "target/classes" + File.pathSeparator + "target/" + game + "-res", midlet});
        previous = MIDletBridge.getMIDletAccess().midlet;
        previousContext = MIDletBridge.getMIDletContext(previous);
    }

    /**
     * Ends the loop of the game started before, as its own quit does (soldaVex's exited,
     * gamePackage's state 0), and waits until its thread has ended the MIDlet (notifyDestroyed), so
     * that it neither takes the processor from the next one nor ends MicroEmulator's next state.
     */
    private static void stopGame() {
        if (MIDletBridge.getMIDletAccess() != null && canvas() != null) {
            for (String name : new String[] {"exited", "gameState"}) {
                try {
                    Field f = canvas().getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(canvas(), name.equals("exited") ? (Object) Boolean.TRUE : (Object) 0);
                } catch (NoSuchFieldException e) {
                    // the other game's field
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (!until(() -> MIDletBridge.getMIDletContext(previous) == null, 5000)) {
            throw new IllegalStateException("the game started before did not end");
        }
    }

    /**
     * MicroEmulator finds a resource for a thread that is not its own (Image.createImage) through
     * the current MIDlet's entry in MIDletBridge's table, and a game thread started in the MIDlet's
     * constructor asks before the new MIDlet is current. The current one then is the launcher, and
     * the start ends whatever that entry holds and removes it, leaving the thread nothing to find
     * its resources through. So the launcher's entry is pointed at the ended game MIDlet's context:
     * ending it again does nothing and removes no entry, and the thread finds the resources
     * through that MIDlet's class loader, which reads the same class path as the new one.
     */
    @SuppressWarnings("unchecked")
    private static void lendResources() {
        try {
            Field table = MIDletBridge.class.getDeclaredField("midletContexts");
            table.setAccessible(true);
            ((Map<Object, Object>) table.get(null)).put(MIDletBridge.getCurrentMIDlet(), previousContext);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Object canvas() {
        return display().getCurrent();
    }

    /** The colours (0xAARRGGBB) of a rectangle of the screen that MicroEmulator shows, row by row. */
    public static int[] screen(int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, w, x, y, w, h);
        return rgb;
    }

    /** Holds the key for a few frames, then lets it go. */
    public static void press(int key) {
        display().keyPressed(key);
        sleep(150);
        display().keyReleased(key);
        sleep(150);
    }

    /** The phone interrupts the MIDlet (a call comes in): the AMS pauses it. */
    public static void pause() {
        MIDletBridge.getMIDletAccess().pauseApp();
    }

    public static void keyDown(int key) {
        display().keyPressed(key);
    }

    public static void keyUp(int key) {
        display().keyReleased(key);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of the canvas ("name") or a static field of another game class ("pkg.Class.name"). */
    private static Field field(String name) throws Exception {
        Class<?> type = canvas().getClass();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            type = type.getClassLoader().loadClass(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        return field(type, name);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String name) {
        try {
            return field(name).get(canvas());
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    public static int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    public static void set(String name, Object value) {
        try {
            field(name).set(canvas(), value);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    /** A field of an object the game holds, such as a sprite. */
    public static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    /** Waits until the condition holds; true if it did within the time. */
    public static boolean until(BooleanSupplier condition, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(20)) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the int field holds value; true if it did within the time. */
    public static boolean waitFor(String name, int value, long ms) {
        return until(() -> canvas() != null && getInt(name) == value, ms);
    }
}
