/*
 * Drives the phone client with Emu key presses against a GameServer on port 19913. A fresh server
 * is started before each test and stopped after it, so every test begins with empty accounts and
 * tables. The tests cover the shop: buying until the gold runs out, dismissing a purchase, and a
 * strip that turns while a dialog is open. They also cover items used at a table, whose effect is
 * read back from the server's accounts, and settings that must survive a restart. toTable is
 * shared with TableTest.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Shop and items, game settings. */
public class ShopTest {
    static final int PORT = 19913;
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start(PORT);
        // GameServer.deal runs on every answer call and deals once a table has waited dealDelay
        // ms, so ten minutes keeps any table here from being filled and dealt while a test runs.
        server.dealDelay = 600000; // no hand is dealt here
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every test starts from the main menu with a new account and ends on screen 5020, the lobby
     * that toTable starts from.
     */
    void register(String name) throws Exception {
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register(name, "pw");
        assertTrue(Emu.screen(5020));
    }

    // From the lobby to a table: the first hall, its first room, a quick game.
    static void toTable() throws Exception {
        // Setting the hall and room index directly selects hall 1000 and room 0, so the confirms
        // below only step through screens 5021, 5025 and 5026.
        Main.currentHallId = 1000;
        Main.roomIndex = 0;
        Emu.key(20);
        assertTrue(Emu.screen(5021));
        Emu.key(20);
        assertTrue(Emu.screen(5025));
        Emu.key(20);
        assertTrue(Emu.screen(5026));
        Emu.key(21);
        Emu.key(20);
        Emu.key(20);
        // Screen 5000 is the table, which every test that sits down waits for.
        assertTrue(Emu.screen(5000));
    }

    @Test
    public void buysWhatTheGoldPaysForAndIsRefusedTheRest() throws Exception {
        register("jill");
        Emu.key(-4); // the shop
        Emu.key(20);
        assertTrue(Emu.screen(5008));
        Main.canvas.animating = false; // the strip turns by itself every 28 frames; here only the keys turn it
        // The five entries match the five rows of GameServer.ITEMS.
        assertEquals(5, Main.menuEntries.size());
        Emu.key(-1); // up turns the strip back to the last entry, 小喇叭 for 80
        // Row 4 is the last of the five, so up from row 0 wraps to the end.
        assertEquals(4, Main.canvas.cursorRow);
        Emu.key(20);
        assertEquals(5, Main.canvas.detailFrame);
        // The account starts with 1000 gold, so buying the 80-gold entry leaves 920; handValues
        // holds the owned counts by shop index, here one of entry 4.
        Emu.key(20); // buy
        assertTrue(Emu.waitFor(() -> Main.canvas.dialogOpen, Emu.WAIT));
        assertEquals("920", Main.gold);
        assertEquals(1, Main.handValues[4]);

        Emu.key(-1);
        Emu.key(20);
        Emu.key(-4); // 否: nothing bought
        Emu.key(20);
        // detailFrame back at 0 shows the detail closed after 否, with no second purchase.
        assertEquals(0, Main.canvas.detailFrame);
        Emu.key(20); // 护身符 for 500, twice
        Emu.key(20);
        // After 920 - 500 = 420, a second 500 cannot be paid, so the repeat buy must raise the
        // server's 金币不足 popup and leave gold, count and shop screen unchanged.
        assertTrue(Emu.waitFor(() -> Main.handValues[3] == 1, Emu.WAIT));
        assertTrue(Emu.screen(5008));
        Emu.key(20);
        Emu.key(20);
        assertTrue(AccountTest.popup().contains("金币不足"));
        assertEquals("420", Main.gold);
        assertEquals(1, Main.handValues[3]);
        assertEquals(5008, GameCanvas.screenId);

        Emu.key(-1); // 鲜花 for 50: the strip turns on while the dialog is open
        Emu.key(20);
        // With animation back on, the wait proves the cursor left row 2 while the dialog was up.
        // The buy still lands on entry 2 and entry 1 stays at 0, so the dialog keeps the item it
        // opened with.
        Main.canvas.animating = true;
        assertTrue(Emu.waitFor(() -> Main.canvas.cursorRow != 2, Emu.WAIT));
        Emu.key(20);
        assertTrue(Emu.waitFor(() -> Main.handValues[2] == 1, Emu.WAIT));
        assertEquals(0, Main.handValues[1]);

        // a caption 60 px short of its 132-px window is drawn in place, not scrolled by zero
        Main.canvas.animating = false;
        String[] entry = (String[]) Main.menuEntries.elementAt(Main.canvas.cursorRow);
        entry[1] = "x";
        entry[3] = "";
        // Searches for a caption whose width with the "x:" prefix is exactly 72 px, which is 132 -
        // 60. For each count of leading 1s it pads with narrow i until it reaches or passes 72,
        // then tries one more 1 if it overshot. Ten tries bound the search, and the assert below
        // fails if none fits.
        for (int ones = 0; Main.canvas.font.stringWidth("x:" + entry[3]) != 72 && ones < 10; ones++) {
            entry[3] = "1111111111".substring(0, ones);
            while (Main.canvas.font.stringWidth("x:" + entry[3]) < 72) entry[3] += "i";
        }
        assertEquals(72, Main.canvas.font.stringWidth("x:" + entry[3]));
        // The check for the zero-scroll case is only that painting on a 176x204 off-screen image
        // completes.
        Main.canvas.paintFriendList(javax.microedition.lcdui.Image.createImage(176, 204).getGraphics());
        Emu.key(22);
        assertTrue(Emu.screen(5020));
    }

    @Test
    public void usesItemsAtTheTable() throws Exception {
        register("kim");
        // Registers ken with code 91; the reply begins "101|id|…", so field 1 is ken's id.
        // GameServer takes the avatar from field 5.
        int ken = Integer.parseInt(server.answer("91|0|ken|pw|0|0".split("\\|")).split("\\|")[1]);
        int me = Main.controller.playerId;
        // Code 193 buys entries 1, 2 and 0 for the phone's player on the server: 100 + 50 + 300 of
        // the starting 1000 gold.
        for (String buy : new String[] {"193|ID|1", "193|ID|2", "193|ID|0"}) {
            server.answer(buy.replace("ID", "" + me).split("\\|"));
        }
        // ken goes to hall 1000, room 0 and table 0, seat 0. The -1 split keeps the trailing empty
        // password, so the quick game puts the phone's player at ken's table, the fullest open
        // one.
        server.answer(("151|" + ken + "|1000").split("\\|"));
        server.answer(("161|" + ken + "|0").split("\\|"));
        server.answer(("171|" + ken + "|0|0|").split("\\|", -1));
        toTable();
        Emu.key(21); // the table's menu: 选择道具
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(20);
        assertTrue(Emu.screen(6030));
        // 托管卡 heads the list, as it heads the shop, so the list follows shop order.
        assertEquals("托管卡", Main.menuDefinitions[0][0]);
        Emu.key(-4); // 加时卡
        Emu.key(20);
        assertTrue(AccountTest.popup().contains("加时卡已使用"));
        // The server's 201 reply brings the count of entry 1 down from 1 to 0, so a second use
        // hits the 没有这个道具 branch.
        assertEquals(0, Main.handValues[1]);
        Emu.key(20); // none left
        assertTrue(AccountTest.popup().contains("没有这个道具"));

        Emu.key(-4); // 鲜花, to ken
        Emu.key(20);
        // The gift takes one more confirm before it is sent.
        assertEquals(7, Main.canvas.detailFrame);
        Emu.key(20);
        assertTrue(AccountTest.popup().contains("鲜花已使用"));
        // Polling as ken with 111 drains ken's queued events, where the server put the gift
        // notice.
        assertTrue(server.answer(("111|" + ken).split("\\|")).contains("kim送给你一个鲜花"));

        Emu.key(-3);
        Emu.key(-3); // 托管卡: 选项 opens 托管设置
        Emu.key(20);
        // detailFrame 5 is the 托管设置 view; its four toggles start from the server's default "1111".
        assertEquals(5, Main.canvas.detailFrame);
        Emu.key(-4);
        Emu.key(20); // the second toggle off
        Emu.key(21);
        assertTrue(AccountTest.popup().contains("托管卡已使用"));
        // Turning off the second toggle and confirming with key 21 stores "1011" with the item
        // use, as the server's 201 case keeps it for entry 0.
        assertEquals("1011", server.byId.get(me).autoSettings);
    }

    @Test
    public void settingsTakeEffectAndAreThereAfterARestart() throws Exception {
        register("lena");
        toTable();
        Emu.key(55); // 7: settings
        assertTrue(Emu.screen(5010));
        // These edits are left with 返回, so every setting must stay as before: table screen, tips
        // 0, sound on.
        Emu.key(-4); // sound off
        Emu.key(-2);
        Emu.key(-4); // key tips off
        Emu.key(22); // 返回 changes nothing
        assertEquals(5000, GameCanvas.screenId);
        assertEquals(0, Main.tipsMode);
        assertTrue(SoundPlayer.isEnabled());

        Emu.key(55);
        Emu.key(-4);
        Emu.key(-2);
        Emu.key(-4);
        Emu.key(-2);
        Emu.key(-3); // theme 1 -> 3
        // The same edits plus a theme change, applied this time with key 21; the theme is read
        // back as Main.difficulty.
        Emu.key(21);
        assertEquals(5000, GameCanvas.screenId);
        assertFalse(SoundPlayer.isEnabled());
        assertEquals(1, Main.tipsMode);
        assertEquals(3, Main.difficulty);

        // The fields and sound are reset before the restart, so the values seen afterwards can
        // only come from what was stored, not from memory left over.
        Main.soundChoice = Main.tipsChoice = Main.tipsMode = 0;
        Main.themeChoice = Main.difficulty = 1;
        SoundPlayer.setEnabled(true);
        AccountTest.toMainMenu(true, PORT);
        assertFalse(SoundPlayer.isEnabled());
        assertEquals(1, Main.tipsMode);
        assertEquals(3, Main.difficulty);
        // SoundPlayer state is static, so sound is switched back on to keep it from leaking into
        // later tests.
        SoundPlayer.setEnabled(true);
    }
}
