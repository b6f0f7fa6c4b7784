import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.DisplayComponent;

/** Test helper: boots MicroEmulator headless once per JVM and drives a GameMidlet through it. */
final class Emu {
    static final NoUiDisplayComponent SCREEN = new NoUiDisplayComponent();
    private static boolean booted;

    final GameMidlet midlet;
    final GameWorld world;

    private Emu(GameMidlet midlet) {
        this.midlet = midlet;
        // Read only after startApp has run (see start), so a world made there is already set.
        this.world = (GameWorld) get(midlet, "world");
    }

    /**
     * Synchronized and guarded, so the emulator context, device and record store are set up once
     * per JVM. Every later game reuses them.
     */
    static synchronized void boot() {
        if (booted) {
            return;
        }
        EmulatorContext ctx = new EmulatorContext() {
            InputMethod im = new J2SEInputMethod();
            DeviceDisplay dd = new J2SEDeviceDisplay(this);
            FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return SCREEN; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String name) { return GameMidlet.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(ctx);
        // "--rms memory" keeps record stores in memory. They last only for this JVM, but carry
        // over from one started game to the next, which MenuTest relies on.
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        booted = true;
    }

    /** Creates and starts a new GameMidlet as the emulator does. */
    static Emu start() throws Exception {
        boot();
        GameMidlet midlet = new GameMidlet();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return new Emu(midlet);
    }

    /**
     * Ends this game's loop, as the runtime's destroyApp does, and waits for its thread: its closing
     * notifyDestroyed must not reach the next game's MIDlet.
     */
    void stop() throws Exception {
        // stop may run twice for one game, as PauseTest does. destroyApp is sent only while the
        // MIDlet still has a context.
        if (MIDletBridge.getMIDletContext(midlet) != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
        ((Thread) o("gameThread")).join(2000);
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the display shows the screen (setCurrent takes effect on the event thread). */
    Displayable waitShown(Class screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shown: " + current());
            }
            Thread.sleep(10);
        }
        return current();
    }

    DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key on the current screen, and waits until both are handled. */
    void key(int code) throws InterruptedException {
        hold(code, true);
        hold(code, false);
    }

    /** Presses (down) or releases a key and waits until the event thread has handled it. */
    void hold(int code, boolean down) throws InterruptedException {
        if (down) {
            keys().keyPressed(code);
        } else {
            keys().keyReleased(code);
        }
        flush();
    }

    /** Waits until the display's event queue has handled everything put before. */
    void flush() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the count-down marks everything
        // put before it as handled.
        Display.getDisplay(midlet).callSerially(done::countDown);
        // A stuck queue fails the test after two seconds instead of hanging it.
        if (!done.await(2, TimeUnit.SECONDS)) {
            throw new AssertionError("event queue stuck");
        }
    }

    void keys(int[] codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** Paints the game as the runtime would, over a screen filled with the background colour. */
    Image paint(int background) {
        // A 240×320 screen. PauseTest's pixel indices assume this width of 240.
        Image shot = Image.createImage(240, 320);
        Graphics g = shot.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 240, 320);
        world.paint(g);
        return shot;
    }

    int i(String field) {
        return ((Integer) get(world, field)).intValue();
    }

    boolean b(String field) {
        return ((Boolean) get(world, field)).booleanValue();
    }

    Object o(String field) {
        return get(world, field);
    }

    void set(String field, Object value) {
        try {
            // getDeclaredField on the runtime class finds only fields declared there, not
            // inherited ones.
            Field f = field(world.getClass(), field);
            // The value must be the wrapper of the field's type, such as Integer for int or
            // Boolean for boolean, for Field.set to unwrap it.
            f.set(world, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Object call(String method) {
        try {
            // Only methods with no parameters can be called this way.
            Method m = GameWorld.class.getDeclaredMethod(method, new Class[0]);
            m.setAccessible(true);
            return m.invoke(world, new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until an int field reaches the value, or fails after the time. */
    void waitFor(final String field, final int value, long millis) throws Exception {
        until(() -> i(field) == value, millis);
    }

    static void until(Callable<Boolean> cond, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A condition that is already true returns at once. The deadline is checked only between
        // polls, so a wait can overrun by one sleep.
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Runs the intro's image loading (ticks 200..260), then lets its timer end at the sound question. */
    void toQuestion() throws Exception {
        waitShown(GameWorld.class, 3000);
        set("introTimer", Integer.valueOf(199));
        // Starting at 199 puts the timer just before tick 200. The game's own ticks then run the
        // loading up to 256.
        until(() -> i("introTimer") > 256, 5000);
        set("introTimer", Integer.valueOf(755));
        // 755 puts the timer near its end, and screen 100 is the sound question.
        waitFor("screen", 100, 3000);
    }

    /** Answers the sound question with the soft key, then opens the main menu from the title. */
    Emu toMenu(int soundKey) throws Exception {
        toQuestion();
        key(soundKey);
        // Screen 2 is the title. From it, -5 opens the main menu, screen 16.
        waitFor("screen", 2, 2000);
        key(-5);
        waitFor("screen", 16, 2000);
        return this;
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * setAccessible lets private fields be read and written.
     */
    private static Field field(Class c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
