/*
 * Starts the MIDlet once. It loads the saved login and settings from the record store before it
 * builds the canvas, the two request threads and the game loop, then runs the loop on its own
 * thread. Its static fields are the state that screens, forms and requests read and write, so only
 * one instance matters per run. The saved data is one record of '|'-separated fields, written
 * through escapeMarkers and read back with split. The remaining helpers pad numbers, parse
 * integers, check names, find online players by name, flip text bytes with XOR and cancel a
 * request thread's timer.
 */
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: builds the canvas, the two request threads and the loop, and holds the state that
 * the screens, the forms and the requests share.
 */
public class Main extends MIDlet {
    public static Main instance;
    public static Display display;
    public static GameCanvas canvas;
    public static GameLoop controller;
    public static RequestThread worker1;
    public static RequestThread worker2;
    // App properties Server-Address and Gateway-Address; null keeps RequestThread's defaults.
    public static String serverSetting;
    public static String gatewaySetting;

    // Connection mode: 0 CMWAP through the gateway, 1 CMNET direct.
    public static int connectMode = 1;
    public static boolean rememberPassword = true;
    public static String loginName;
    public static String passwordValue;
    public static String userName;
    public static String userPassword;
    public static byte requestFlag1 = 1;
    public static byte requestFlag2 = 0;
    // Bytes sent and received, shown as the traffic counter.
    public static long trafficBytes = 0;
    // Seconds a request may wait for its answer.
    public static int timeout = 20;
    public static int currentHallId = 1000;
    /**
     * These start as empty arrays rather than null, so their lengths read 0 before the first data
     * is stored.
     */
    public static String[][] hallInfo = new String[0][];
    public static int roomIndex = 0;
    public static int[][] roomSeats = new int[0][4];
    public static int[][] gridCells = new int[0][4];
    // Player id -> player record.
    public static Hashtable itemsById = new Hashtable();
    public static int[] seatIds = new int[4];
    public static int lastSelectedId = -1;
    public static int targetRank = 0;
    public static int maxRank = 5;
    public static int faceCount = 12;
    /**
     * chatBuffer and friendNames stay null until they are assigned.
     */
    public static String[] chatBuffer;
    public static String[] friendNames;
    public static Vector userList = new Vector();
    public static String[] rankNames = new String[0];
    public static String[][] pageItems = new String[0][];
    public static Vector menuEntries = new Vector();
    public static int[] handValues = new int[5];
    public static String[][] menuDefinitions = new String[5][];
    public static String gold = "0";
    public static int[] tablePassword = new int[6];
    public static int[] passwordDigits = new int[7];
    public static int[] limitDigits = new int[6];
    public static int limitOn = 0;
    public static int passwordOn = 0;
    public static int soundChoice = 0;
    public static int tipsChoice = 0;
    public static int themeChoice = 1;
    public static int difficulty = 1;
    public static int tipsMode = 0;
    public static int faceTarget = 0;
    public static int versionMajor = 1;
    public static int versionMinor = 0;

    static final String NOTICE = "欢迎来到麻将游戏！\n"
            + "本游戏需要联网，产生的流量费用由运营商收取。\n"
            + "请文明游戏，不要在聊天中使用不雅语言。\n"
            + "上下键翻页，左软键进入游戏。";

    public void startApp() {
        // startApp runs again when the MIDlet resumes after pauseApp; this guard stops a resume
        // from building a second canvas, second threads and a second loop.
        if (instance == this) {
            return;
        }
        instance = this;
        serverSetting = getAppProperty("Server-Address");
        gatewaySetting = getAppProperty("Gateway-Address");
        display = Display.getDisplay(this);
        // Loaded before the canvas is built, so applySettings has already run when the canvas and
        // the loop are created.
        loadRecord();
        canvas = new GameCanvas(display);
        worker1 = new RequestThread(1);
        worker2 = new RequestThread(2);
        controller = new GameLoop(canvas);
        display.setCurrent(canvas);
        // The loop gets its own thread so that startApp can return to the platform, and it starts
        // only after the canvas is current.
        new Thread(controller).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (controller != null) {
            // This only clears the loop's running field; the loop thread is not joined, and the
            // request threads are left as they are.
            controller.running = false;
        }
    }

    public static void exit() {
        // destroyApp is called by hand because notifyDestroyed does not call it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    // Shows the canvas on the given screen.
    public static void showMainWithState(int state) {
        display.setCurrent(canvas);
        // The canvas becomes current first, and then the loop is told which state to switch to.
        controller.go(state);
    }

    // The name, the password ("^^^" when not saved) and the connection mode of the last login, then
    // the game settings.
    static void loadRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("mahjong", true);
            // Only record 1 is used, and saveRecord keeps it there by overwriting it.
            if (rs.getNumRecords() > 0) {
                // A record with fewer than three fields throws on a missing index; the exception
                // is caught below, and any fields assigned before the throw stay set.
                String[] f = split(new String(rs.getRecord(1), "UTF-8"));
                userName = f[0];
                userPassword = f[1];
                connectMode = parseIntSafe(f[2]);
                // Settings are read only when all six fields are present; a three-field record
                // loads the login alone and leaves the setting defaults.
                if (f.length > 5) {
                    soundChoice = parseIntSafe(f[3]);
                    tipsChoice = parseIntSafe(f[4]);
                    themeChoice = parseIntSafe(f[5]);
                    applySettings();
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void saveRecord() {
        try {
            // With name "a|b", password "x", mode 1 and settings 0, 0, 1 this gives
            // "a%7Cb|x|1|0|0|1". A null name or password throws here before the store opens, so
            // the catch prints it and nothing is written.
            byte[] b = (escapeMarkers(userName) + "|" + escapeMarkers(userPassword) + "|" + connectMode + "|" + soundChoice + "|"
                    + tipsChoice + "|" + themeChoice).getBytes("UTF-8");
            RecordStore rs = RecordStore.openRecordStore("mahjong", true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The game settings take effect: sound, key tips and theme.
    static void applySettings() {
        // A soundChoice of 0 turns sound on, and any other value turns it off.
        SoundPlayer.setEnabled(soundChoice == 0);
        tipsMode = tipsChoice;
        difficulty = themeChoice;
    }

    public static String intToString(int n) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return n < 10 ? "0" + n : "" + n;
    }

    public static int parseIntSafe(String s) {
        try {
            // Spaces around the number are trimmed, so " 42 " gives 42; null, empty or non-numeric
            // text falls into the catch and gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Fields are split by '|'; '%' and '|' in user text travel as %25 and %7C.
    public static String escapeMarkers(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // '%' is escaped as well, so a literal "%7C" in the text survives the round trip:
            // "a|b%" becomes "a%7Cb%25".
            b.append(c == '%' ? "%25" : c == '|' ? "%7C" : String.valueOf(c));
        }
        return b.toString();
    }

    public static String unescapeMarkers(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            // A '%' with at least two characters after it consumes all three; "%7C" gives '|' and
            // every other triple gives '%'. A '%' in one of the last two positions is copied as it
            // is.
            if (s.charAt(i) == '%' && i + 2 < s.length()) {
                b.append(s.startsWith("%7C", i) ? '|' : '%');
                i += 2;
            } else {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    // Splits one line at every '|'; the fields stay escaped.
    public static String[] split(String line) {
        Vector v = new Vector();
        int start = 0, end;
        // Every '|' ends a field, so "a||b" gives three fields with an empty middle one, and a
        // trailing '|' gives an empty last field.
        while ((end = line.indexOf('|', start)) >= 0) {
            v.addElement(line.substring(start, end));
            start = end + 1;
        }
        // The text after the last marker is always added, so the result has at least one element,
        // and "" gives one empty field.
        v.addElement(line.substring(start));
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    // -1 when the name is clean, else the first white space or field marker in it.
    public static int findInvalidChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '|' || c == '%') {
                // Returns the character itself as an int, not its index.
                return c;
            }
        }
        return -1;
    }

    // -1 when the text holds only digits and English letters, else the first other character.
    public static int findInvalidCharStrict(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII digits and letters pass; Chinese characters, spaces and punctuation are
            // returned, and an empty string gives -1.
            if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                return c;
            }
        }
        return -1;
    }

    // The record of the online player with this name, or null.
    public static String[] findOnlineUser(String name) {
        for (int i = 0; i < userList.size(); i++) {
            // userList holds keys into itemsById; ids with no record there are skipped, and u[1]
            // is the field compared with the name.
            String[] u = (String[]) itemsById.get(userList.elementAt(i));
            if (u != null && u[1].equals(name)) {
                // The first match in userList order wins.
                return u;
            }
        }
        return null;
    }

    public static byte[] encodeUtf8Xor(String s) throws UnsupportedEncodingException {
        return xorBytes(s.getBytes("UTF-8"));
    }

    // UTF-8 never holds the byte 0xFF, so no encoded byte is 0.
    public static byte[] xorBytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            // Flips every bit in place and returns the same array, so 0x41 becomes 0xBE, and
            // applying it twice restores the input.
            b[i] ^= 0xFF;
        }
        return b;
    }

    public static void cancelTimer(int connectionId) {
        // An id of 1 picks worker1, and every other id picks worker2.
        RequestThread w = connectionId == 1 ? worker1 : worker2;
        if (w != null && w.timeoutTask != null) {
            w.timeoutTask.cancel();
            // Cleared after cancel so that a repeated call does nothing and a new task can be
            // stored.
            w.timeoutTask = null;
        }
    }
}
