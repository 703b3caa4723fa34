import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J7 play a hand, J8 auto-play and leaving, J16 sounds. */
public class TableTest {
    static final int PORT = 19915;
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start(PORT);
        server.dealDelay = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void toTable(String name) throws Exception {
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register(name, "pw");
        assertTrue(Emu.screen(5020));
        ShopTest.toTable();
        assertTrue(Emu.waitFor(() -> Main.canvas.dealerSeatRef.size() >= 16, 8000));
    }

    // Plays as a person would: throws the pointed tile on its turn, takes the bar's first choice.
    void playToTheEnd() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (GameCanvas.screenId != 5003 && System.currentTimeMillis() < end) {
            if (Main.canvas.betAmount > 0 || Main.canvas.dealerSeatRef.size() % 3 == 2) {
                Emu.key(20);
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals(5003, GameCanvas.screenId);
    }

    @Test
    public void playsAHandToItsScoresAndAnother() throws Exception {
        toTable("tom");
        GameCanvas ui = Main.canvas;
        assertEquals(16, GameCanvas.roomCount);
        int tiles = ui.dealerSeatRef.size() + ui.handCards[Main.lastSelectedId].size();
        playToTheEnd();
        int total = 0;
        for (int s = 0; s < 4; s++) {
            total += ui.chips[s];
        }
        assertEquals(0, total); // what one wins the others pay
        Emu.key(20);
        assertEquals(5004, GameCanvas.screenId);
        Emu.key(21); // 继续游戏
        assertTrue(Emu.screen(5000));
        assertTrue(ui.dealerSeatRef.size() >= 16);
        Emu.key(22);
    }

    // Waits for the player's turn, answering claims offered on the way and going on to the next
    // hand if this one ends first.
    static void untilTurn() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!(GameCanvas.screenId == 5000 && Main.canvas.betAmount == 0 && Main.canvas.dealerSeatRef.size() % 3 == 2)) {
            assertTrue(System.currentTimeMillis() < end);
            if (GameCanvas.screenId == 5003 || Main.canvas.betAmount > 0) {
                Emu.key(20);
            } else if (GameCanvas.screenId == 5004) {
                Emu.key(21);
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void soundsPlayAtTheirEventsUnlessSwitchedOff() throws Exception {
        toTable("una");
        untilTurn();
        assertEquals(SoundPlayer.NV, SoundPlayer.currentIndex); // the player's turn
        Emu.key(55); // 7: settings, sound off
        Emu.key(-4);
        Emu.key(21);
        SoundPlayer.currentIndex = -1;
        Emu.key(20); // throw the pointed tile
        untilTurn();
        assertEquals(SoundPlayer.NV, SoundPlayer.requestedIndex);
        assertEquals(-1, SoundPlayer.currentIndex);
        SoundPlayer.setEnabled(true);
    }

    @Test
    public void autoPlayFinishesTheHandAndReturnToTheRoomLeaves() throws Exception {
        toTable("val");
        ChatTest.menu(0, -1); // 电脑托管
        assertTrue(Main.canvas.busy2);
        assertTrue(Emu.waitFor(() -> GameCanvas.screenId == 5003, 30000));
        Emu.key(20);
        Emu.key(22); // 返回房间
        assertTrue(Emu.screen(5026));
        assertEquals(-1, Integer.parseInt(((String[]) Main.itemsById.get(new Integer(Main.controller.playerId)))[7]));
    }

    @Test
    public void askingToLeaveWaitsForTheOthersAndClosingEndsTheGame() throws Exception {
        server.dealDelay = 60000;
        int vic = Integer.parseInt(server.answer("91|0|vic|pw|0|0".split("\\|")).split("\\|")[1]);
        for (String line : new String[] {"151|V|1000", "161|V|0", "171|V|0|0|"}) {
            server.answer(line.replace("V", "" + vic).split("\\|", -1));
        }
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register("wes", "pw");
        assertTrue(Emu.screen(5020));
        ShopTest.toTable();
        server.dealDelay = 0;
        assertTrue(Emu.waitFor(() -> Main.canvas.dealerSeatRef.size() >= 16, 8000));
        ChatTest.menu(5, 0); // 退出游戏 -> 请求退出
        assertTrue(Emu.waitFor(() -> server.answer(("111|" + vic).split("\\|")).contains("261|"), 8000));
        server.answer(("262|" + vic + "|0").split("\\|"));
        assertTrue(AccountTest.popup().contains("不同意"));
        ChatTest.menu(5, 0);
        Thread.sleep(500);
        server.answer(("262|" + vic + "|1").split("\\|"));
        assertTrue(Emu.screen(5026));
        assertEquals(0, Main.gridCells[0][1]);

        ChatTest.menu(0, 0); // 快速游戏: the seat left, then 关闭程序
        assertTrue(Emu.screen(5000));
        ChatTest.menu(5, 2);
        assertTrue(Emu.screen(5030));
        assertEquals(2, GameCanvas.popupType);
    }
}
