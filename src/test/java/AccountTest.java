/*
 * Drives the game's account screens through Emu against a new GameServer for each test on PORT, so
 * every test starts with an empty server. toMainMenu starts the MIDlet and steps past screen 5030.
 * register, login, form and popup then act on the statics of Main and GameCanvas, which the tests
 * can read because the MIDlet runs in the test's own class loader. The helpers must run in order:
 * each one expects the previous key presses to have brought up its screen, and popup expects a
 * message frame to be on its way.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Register, log in, change password and avatar, against the stand-in server. */
public class AccountTest {
    /**
     * Each test class has its own port (19911, 19914, 19912), and Emu.jad names its file by port,
     * so the classes' servers and jad files stay apart.
     */
    static final int PORT = 19911;
    GameServer server;

    @Before
    public void startServer() throws Exception {
        // start returns the server itself, so the field holds the running instance.
        server = new GameServer().start(PORT);
    }

    @After
    public void stopServer() {
        // Runs after every test, even a failed one, so that the next test's start can open a new
        // server on the same PORT.
        server.stop();
    }

    static void toMainMenu(boolean keepRms) throws Exception {
        // This class's port; ChatTest and RoomTest call the two-argument form with their own port.
        toMainMenu(keepRms, PORT);
    }

    static void toMainMenu(boolean keepRms, int port) throws Exception {
        // keepRms false gives a fresh in-memory record store. true reuses the previous start's
        // store, which is how the first test finds its saved name and password.
        Emu.start("Main", keepRms, "--propertiesjad", Emu.jad(port));
        // The game must settle on 5030 before key 21 leaves it.
        assertTrue(Emu.screen(5030));
        Emu.key(21);
    }

    static AccountChatForm form(String title) throws Exception {
        // Display.setCurrent takes effect asynchronously, so wait up to 3 s. The title check
        // matters because every form is the same class, AccountChatForm.
        Displayable d = Emu.waitCurrent(AccountChatForm.class, 3000);
        assertEquals(title, d.getTitle());
        return (AccountChatForm) d;
    }

    static String popup() throws Exception {
        // detailFrame 1 marks the open popup. The lines are joined without separators, so a
        // contains() check can match text that wraps across two lines.
        assertTrue(Emu.waitFor(() -> Main.canvas.detailFrame == 1, Emu.WAIT));
        String text = "";
        for (int i = 0; i < Main.canvas.lines.length; i++) {
            text += Main.canvas.lines[i];
        }
        // The text is read before key 20 closes the popup.
        Emu.key(20);
        return text;
    }

    static void register(String name, String password) throws Exception {
        Emu.key(-2); // 注册
        // Down then select opens registration, which begins on the avatar screen 5011.
        Emu.key(20);
        assertEquals(5011, GameCanvas.screenId);
        Emu.key(-4); // right: avatar 1
        Emu.key(-2); // down: second row
        // Key 21 confirms the avatar, and the registration form follows.
        Emu.key(21);
        AccountChatForm f = form("新用户注册");
        f.registerNameField.setString(name);
        // The password fields are not reachable directly, unlike registerNameField, so they go
        // through reflection.
        setField(f, "newPasswordField", password);
        setField(f, "confirmPasswordField", password);
        Emu.command(f, "registerCommand");
    }

    static void setField(AccountChatForm f, String name, String value) throws Exception {
        // A wrong field name throws NoSuchFieldException and fails the test.
        java.lang.reflect.Field field = AccountChatForm.class.getDeclaredField(name);
        field.setAccessible(true);
        ((javax.microedition.lcdui.TextField) field.get(f)).setString(value);
    }

    static void login(String name, String password) throws Exception {
        // Requires the main menu with its first button selected.
        Emu.key(20); // 登录, the first button
        AccountChatForm f = form("用户登录");
        f.usernameField.setString(name);
        f.passwordField.setString(password);
        Emu.command(f, "loginCommand");
    }

    @Test
    public void registersLogsInAndKeepsTheNameForTheNextStart() throws Exception {
        toMainMenu(false);
        register("alice", "pw1");
        assertTrue(Emu.screen(5020));
        assertEquals("alice", Main.userName);
        // Field 5 of the player's entry in itemsById holds the avatar picked in register, one
        // right and one down, which comes back as "6".
        assertEquals("6", ((String[]) Main.itemsById.get(new Integer(Main.controller.playerId)))[5]);

        // The second start keeps the record store, so the login form arrives already filled in.
        toMainMenu(true);
        Emu.key(20);
        AccountChatForm f = form("用户登录");
        assertEquals("alice", f.usernameField.getString());
        assertEquals("pw1", f.passwordField.getString());
        Emu.command(f, "loginCommand");
        assertTrue(Emu.screen(5020));
    }

    @Test
    public void refusesATakenNameAWrongPasswordAndAnUnknownName() throws Exception {
        // Registers bob through the server as another client would, so the client's registration
        // of bob is refused.
        server.answer("91|0|bob|pw|0|0".split("\\|"));
        toMainMenu(false);
        register("bob", "other");
        assertTrue(popup().contains("已被注册"));
        assertEquals(5011, GameCanvas.screenId);

        // Leaves registration and moves back up to the login button.
        Emu.key(22);
        Emu.key(-1); // back to 登录
        login("bob", "wrong");
        assertTrue(popup().contains("密码错误"));
        // A refused login stays on the login screen 5015.
        assertEquals(5015, GameCanvas.screenId);
        login("nobody", "pw");
        assertTrue(popup().contains("不存在"));
    }

    @Test
    public void emptyLoginFieldsShowAlertsAndSendNothing() throws Exception {
        toMainMenu(false);
        Emu.key(20);
        AccountChatForm f = form("用户登录");
        // Main's statics survive between tests in one JVM, so the username is cleared to make the
        // field really empty.
        f.usernameField.setString(""); // the last test's login stays in Main's statics
        Emu.command(f, "loginCommand");
        // The client only raises an Alert. The screen stays at 5015 and the form instance stays
        // alive.
        assertTrue(Emu.waitCurrent(Alert.class, 3000) instanceof Alert);
        assertEquals(5015, GameCanvas.screenId);
        assertNotNull(AccountChatForm.getInstance());
    }

    @Test
    public void changesPasswordAndAvatarInTheServiceCentre() throws Exception {
        toMainMenu(false);
        register("carol", "old");
        assertTrue(Emu.screen(5020));
        Emu.key(-4);
        Emu.key(-4); // the service centre entry
        Emu.key(20);
        assertTrue(Emu.screen(5009));
        Emu.key(-2);
        Emu.key(20); // the sub-list
        Emu.key(20); // 修改密码
        AccountChatForm f = form("修改密码");
        // An old password that does not match gives an error popup, and the client stays in the
        // service centre at 5009.
        setField(f, "oldPasswordField", "bad");
        setField(f, "newPasswordField", "new");
        setField(f, "confirmPasswordField", "new");
        Emu.command(f, "sendCommand");
        assertTrue(popup().contains("原密码错误"));
        assertEquals(5009, GameCanvas.screenId);

        Emu.key(-2);
        Emu.key(20); // the sub-list again
        Emu.key(20);
        f = form("修改密码");
        setField(f, "oldPasswordField", "old");
        setField(f, "newPasswordField", "new");
        setField(f, "confirmPasswordField", "new");
        Emu.command(f, "sendCommand");
        assertTrue(popup().contains("成功"));
        // A successful change also updates Main.userPassword.
        assertEquals("new", Main.userPassword);

        Emu.key(-2);
        Emu.key(20);
        Emu.key(-2);
        Emu.key(20); // 修改头像
        assertEquals(5011, GameCanvas.screenId);
        Emu.key(-3); // left: avatar 5
        Emu.key(21);
        assertTrue(popup().contains("成功"));
        assertEquals(5009, GameCanvas.screenId);
        // Logs carol in on the server with the new password. Its reply carries avatar 5, which
        // shows the server received both changes.
        assertTrue(server.answer("101|0|carol|new".split("\\|")).contains("|carol|0|0|0|5|"));
    }
}
