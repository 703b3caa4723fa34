/*
 * Walks the lobby, halls and rooms and exercises table choice, locked tables, the side menu, table
 * settings and help. Each test starts a new GameServer with dealing held off. otherPlayer and
 * other play further clients directly through the server, and toRoom brings the client to hall
 * 1001, room 2 on screen 5026. Tests seat those players before or after toRoom, then wait for the
 * client's Main statics to show the server's updates.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Lobby, halls and rooms, room and table choice, table settings, help. */
public class RoomTest {
    static final int PORT = 19912;
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start(PORT);
        // A ten-minute deal delay keeps tables from starting a hand during a test.
        server.dealDelay = 600000; // no hand is dealt here
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Another player, played through the server as his own client would.
    String other(String... line) {
        return server.answer(line);
    }

    int otherPlayer(String name) {
        // Field 1 of the registration reply is the new player's id. A refusal makes parseInt
        // throw.
        String[] f = other("91", "0", name, "pw", "0", "0").split("\\|");
        return Integer.parseInt(f[1]);
    }

    // Registers, then walks lobby -> hall list -> hall 1001 -> room 2.
    void toRoom(String name) throws Exception {
        Main.currentHallId = 1000; // as a fresh start has them
        Main.roomIndex = 0;
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register(name, "pw");
        assertTrue(Emu.screen(5020));
        Emu.key(20); // the mahjong centre
        assertTrue(Emu.screen(5021));
        // Down then select takes the second hall, 1001. Right then select takes room index 1.
        Emu.key(-2);
        Emu.key(20); // the second hall
        assertTrue(Emu.screen(5025));
        Emu.key(-4);
        Emu.key(20); // room 2
        assertTrue(Emu.screen(5026));
    }

    @Test
    public void walksFromTheLobbyIntoARoomAndBackOneLevelAtATime() throws Exception {
        toRoom("dora");
        assertEquals(3, Main.pageItems.length);
        assertEquals(1001, Main.currentHallId);
        assertEquals(1, Main.roomIndex);
        assertEquals("dora", Main.rankNames[0]);

        // Each key 22 goes up one level: the hall list keeps row 1 selected, and the lobby is
        // 5020.
        Emu.key(22);
        assertTrue(Emu.screen(5025));
        assertEquals(1, Main.canvas.selectedRow);
        Emu.key(22);
        assertTrue(Emu.screen(5021));
        assertEquals("0", Main.pageItems[1][2]);
        Emu.key(22);
        assertEquals(5020, GameCanvas.screenId);
    }

    @Test
    public void seesAnotherPlayerSitAndSitsAtHisTable() throws Exception {
        int carl = otherPlayer("carl");
        // carl enters hall 1001, room index 1 before the client, so he is already in the room when
        // the client arrives.
        other("151", "" + carl, "1001");
        other("161", "" + carl, "1");
        toRoom("erik");
        int me = Main.controller.playerId;
        // carl takes table 0, seat 0 after the client is in. gridCells is indexed [table][seat].
        other("171", "" + carl, "0", "0", "");
        assertTrue(Emu.waitFor(() -> Main.gridCells[0][0] == carl, Emu.WAIT));
        assertEquals(2, Main.userList.size());

        Emu.key(20); // table 1: 选择座位
        assertEquals(3, Main.canvas.detailFrame);
        Emu.key(-2);
        Emu.key(20); // 南, carl's seat: his card
        assertEquals(4, Main.canvas.detailFrame);
        assertEquals(carl, Main.canvas.displayValue);
        Emu.key(20); // the card closes
        Emu.key(20); // 选择座位 again, on 东, free
        Emu.key(20);
        assertTrue(Emu.screen(5000));
        // The client sits in seat 3 and carl in seat 0. The server's line for carl carries the
        // client's id and seat.
        assertEquals(me, Main.seatIds[3]);
        assertEquals(carl, Main.seatIds[0]);
        assertTrue(other("111", "" + carl).contains("172|0|3|" + me + "|0"));
    }

    @Test
    public void aLockedTableAsksForItsPassword() throws Exception {
        int carl = otherPlayer("carl");
        other("151", "" + carl, "1001");
        other("161", "" + carl, "1");
        other("181", "" + carl, "1", "0123456", "0", "000000");
        // carl applies a table setting for table 1 and sits there, so the client sees cellFlags[1]
        // set to 1.
        other("171", "" + carl, "1", "2", "");
        toRoom("finn");
        assertEquals(1, Main.canvas.cellFlags[1]);

        Emu.key(-2); // table 2
        Emu.key(20);
        Emu.key(20); // 东: the password entry
        assertEquals(6, Main.canvas.detailFrame);
        Emu.key(-1); // 1?????
        Emu.key(21);
        assertTrue(AccountTest.popup().contains("密码错误"));
        assertEquals(5026, GameCanvas.screenId);

        Emu.key(20);
        Emu.key(20);
        // Each digit starts at 0, so k ups leave it at k, and right moves to the next position,
        // entering 123456.
        int[] digits = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 6; i++) {
            for (int k = 0; k < digits[i]; k++) {
                Emu.key(-1);
            }
            Emu.key(-4);
        }
        Emu.key(21);
        assertTrue(Emu.screen(5000));
        // After entering, carl appears in seatIds[2].
        assertEquals(carl, Main.seatIds[2]);
    }

    @Test
    public void theSideMenuFindsTablesSortsUsersAndSeatsAQuickGame() throws Exception {
        // Table 3 gets one free seat, table 5 two, the second of them after the player came in.
        String[] names = {"zed", "amy", "max", "ned", "oli"};
        int[] others = new int[5];
        for (int i = 0; i < 5; i++) {
            others[i] = otherPlayer(names[i]);
            other("151", "" + others[i], "1001");
            other("161", "" + others[i], "1");
            if (i < 4) {
                // zed, amy and max take table index 2, seats 0–2. ned takes table index 4, seat 3.
                // oli joins table 4 at seat 0 after the client arrives.
                other("171", "" + others[i], i < 3 ? "2" : "4", "" + i, "");
            }
        }
        toRoom("bea");
        other("171", "" + others[4], "4", "0", "");
        assertTrue(Emu.waitFor(() -> Main.gridCells[4][0] == others[4], Emu.WAIT));
        // The rank list is sorted by name and includes the client, bea.
        assertArrayEquals(new String[] {"amy", "bea", "max", "ned", "oli", "zed"}, Main.rankNames);

        Emu.key(21); // the menu: 快速游戏 -> 一个座位
        Emu.key(20);
        Emu.key(-2);
        Emu.key(20);
        // One free seat: table index 2, which is table 3. Two free seats: index 4.
        assertEquals(2, Main.canvas.menuPage); // table 3
        Emu.key(21);
        Emu.key(20);
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(20); // 两个座位
        assertEquals(4, Main.canvas.menuPage);

        Emu.key(21); // 转到右侧: the rank list; select opens the player menu
        for (int i = 0; i < 5; i++) {
            Emu.key(-2);
        }
        Emu.key(20);
        assertEquals(1, Main.canvas.highlightOn);
        Emu.key(-2);
        Emu.key(-2); // max
        Emu.key(20);
        assertEquals(7, Main.canvas.detailFrame);
        Emu.key(20); // 查看资料
        assertEquals(others[2], Main.canvas.displayValue);
        Emu.key(22);

        // The quick game picks table index 2, the one with three players, and puts the client in
        // its free seat 3.
        Emu.key(21); // 快速游戏 -> 快速游戏: the fullest open table
        Emu.key(20);
        Emu.key(20);
        assertTrue(Emu.screen(5000));
        assertEquals(Main.controller.playerId, Main.gridCells[2][3]);
    }

    @Test
    public void tableSettingsAreSentAndComeBackFromTheServer() throws Exception {
        toRoom("hana");
        Emu.key(21);
        Emu.key(-2);
        Emu.key(20); // 桌子设置
        assertEquals(6028, GameCanvas.screenId);
        Emu.key(20); // the password checkbox
        Emu.key(-4);
        Emu.key(-4);
        // Two rights reach the second password digit. One up sets it to 1, giving "0100000".
        Emu.key(-1); // first digit 1
        Emu.key(-3);
        Emu.key(-3);
        Emu.key(-3); // past the top panel's checkbox: the bottom panel's last digit
        // Three lefts wrap to the limit panel's last digit. Two ups make it 2, giving "000002".
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(21);
        assertTrue(AccountTest.popup().contains("已保存"));
        assertEquals(5026, GameCanvas.screenId);
        // Cleared locally, so the 1 seen after re-entering the room must come from the server.
        Main.passwordOn = 0;
        Emu.key(22);
        assertTrue(Emu.screen(5025));
        Emu.key(20);
        assertTrue(Emu.screen(5026));
        assertEquals(1, Main.passwordOn);
        assertEquals("0100000", GameLoop.digitString(Main.passwordDigits));
        assertEquals("000002", GameLoop.digitString(Main.limitDigits));
    }

    @Test
    public void helpPagesAndGoesBackToTheLobby() throws Exception {
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register("ivy", "pw");
        assertTrue(Emu.screen(5020));
        Emu.key(-1); // the last lobby entry: help
        Emu.key(20);
        assertTrue(Emu.screen(6031));
        // The help text is longer than one page, so down moves to page 1, and key 22 goes back to
        // the lobby, 5020.
        assertTrue(Main.canvas.textLineCount > Main.canvas.itemsPerPage);
        Emu.key(-2);
        assertEquals(1, Main.canvas.pageIndex);
        Emu.key(22);
        assertEquals(5020, GameCanvas.screenId);
    }
}
