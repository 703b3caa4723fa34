/*
 * Hosts the game's MIDlet inside the test JVM in a headless MicroEmulator and gives the tests
 * blocking handles on it. start stops the previous run's GameLoop, builds an EmulatorContext
 * around a NoUiDisplayComponent, and launches the MIDlet with the system class loader, so the
 * game's statics are the ones the tests read. The game runs on its own threads. So key, command
 * and waitCurrent inject input and then poll until the game or the Display has caught up, and
 * waitFor and screen poll shared state up to a timeout.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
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

/** Runs a MIDlet in-process in a headless MicroEmulator (as org.microemu.app.Headless does). */
final class Emu {
    /**
     * Resource path of the device descriptor, used both as --device and in the DeviceEntry.
     */
    static final String DEVICE = "org/microemu/device/default/mahjong-device.xml";
    static final long WAIT = 30000;                     // ms a test waits for a state, for a slow, busy machine
    static NoUiDisplayComponent screen;                 // getDisplayImage(): last painted screen
    /**
     * Collects every URL the MIDlet asks the platform to open, and refuses each one. It is never
     * cleared, so it grows across starts.
     */
    static final List<String> platformRequests = new ArrayList<String>();

    /** Starts midletClass; extra args e.g. "--propertiesjad", "path.jad". keepRms: reuse the last start's RMS. */
    static MIDlet start(String midletClass, boolean keepRms, String... extra) throws Exception {
        // The last start's loop leaves its frame before this one starts, or that frame (held up by
        // a sound, say) would act on this start's screens; replies it left are dropped. (An old
        // loop then waits for ever on its own display's repaint: it never runs again.)
        if (Main.controller != null) Main.controller.running = false;
        // Polls until no thread is inside GameLoop.tick. The result is ignored, so a stuck frame
        // delays the new start by at most WAIT.
        waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals("GameLoop") && e.getMethodName().equals("tick")) return false;
                }
            }
            return true;
        }, WAIT);
        GameLoop.messages.removeAllElements();
        // Taken before the new Common replaces the bridge's emulator, so that keepRms can hand the
        // old store on. It is null on the first start.
        RecordStoreManager last = MIDletBridge.getMicroEmulator() == null ? null : MIDletBridge.getRecordStoreManager();
        screen = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        final FontManager fonts = new J2SEFontManager();
        Common common = new Common(new EmulatorContext() {
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return screen; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                // The current MIDlet is looked up on each call, so after a restart resources come
                // from the new instance.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        });
        // --usesystemclassloader: the MIDlet's classes are the test's classes (same statics)
        List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--device", DEVICE));
        // With keepRms but no earlier start, this falls back to a fresh in-memory store.
        if (keepRms && last != null) common.setRecordStoreManager(last);
        else args.addAll(Arrays.asList("--rms", "memory"));
        args.addAll(Arrays.asList(extra));
        args.add(midletClass);
        common.initParams(args, new DeviceEntry("Default device", null, DEVICE, true, false), J2SEDevice.class);
        common.initMIDlet(true);                           // runs startApp() on this thread
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Waits until the condition holds; false when it did not within ms. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
        // The condition is tested before the deadline, so a condition that already holds returns
        // true without sleeping. An exception from the condition propagates.
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** Waits until screen id is shown and stays (the staged loading names it for a moment). */
    static boolean screen(int id) throws Exception {
        return waitFor(() -> {
            // The second read 150 ms later rejects an id that staged loading shows only for a
            // moment.
            if (GameCanvas.screenId != id) return false;
            Thread.sleep(150);
            return GameCanvas.screenId == id;
        }, WAIT);
    }

    /** A jad in target/ that points the game at a server on this machine's port. */
    static String jad(int port) throws java.io.IOException {
        // Overwritten on each call. The target directory must already exist.
        java.io.File f = new java.io.File("target/test-" + port + ".jad");
        java.io.FileWriter w = new java.io.FileWriter(f);
        // Server and gateway both point at this machine's port. MIDlet-1 names Main as the class
        // to run.
        w.write("MIDlet-1: Mahjong,,Main\nServer-Address: 127.0.0.1:" + port + "\nGateway-Address: 127.0.0.1:" + port
                + "\nMIDlet-Info-URL: http://127.0.0.1:" + port + "/\n");
        w.close();
        return f.getPath();
    }

    /** Fires a form's command, as its soft key would. */
    static void command(AccountChatForm form, String name) throws Exception {
        java.lang.reflect.Field f = AccountChatForm.class.getDeclaredField(name);
        f.setAccessible(true);
        // commandAction runs on the caller's thread, not the emulator's event thread.
        form.commandAction((javax.microedition.lcdui.Command) f.get(form), form);
    }

    /** Presses a key on the game's canvas and waits until the loop has taken it (the frame after next) or ended. */
    static void key(int code) throws Exception {
        // frameTick is read before the press. Waiting for three more frames makes sure a full loop
        // frame has seen the key. The wait also ends early if the loop stopped. A timeout is not
        // reported here, so the caller's next assertion is what fails.
        int frame = Main.canvas.frameTick;
        Main.canvas.keyPressed(code);
        Main.canvas.keyReleased(code);
        waitFor(() -> Main.canvas.frameTick >= frame + 3 || !Main.controller.running, WAIT);
    }

    /** Display.setCurrent is applied asynchronously: wait for it. */
    static Displayable waitCurrent(Class<?> type, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Displayable d;
        // After the timeout the current displayable is returned whatever its type. Callers check
        // it with instanceof, or their cast fails.
        while (!type.isInstance(d = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent())
                && System.currentTimeMillis() < end) Thread.sleep(10);
        return d;
    }
}
