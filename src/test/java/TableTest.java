/*
 * Plays whole hands against GameServer on port 19915 with dealDelay 0, so the first request after
 * a player sits deals at once and fills the empty seats with the server's own players. The helpers
 * reach a table, seat players of the test's own with raw server codes, and play turns by pressing
 * confirm. They press it whenever a claim bar shows or the hand holds a tile beyond its sets. The
 * tests cover scores, sounds, auto-play, leaving mid-hand, leaving by vote, closing, and a hand
 * scripted through GameLoop.queueMessage.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Play a hand, auto-play and leaving, sounds. */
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
        // 16 tiles is the smallest dealt hand; GameServer.start gives the dealer 17.
        assertTrue(Emu.waitFor(() -> Main.canvas.ownHand.size() >= 16, Emu.WAIT));
    }

    // Registers a player of the test's own and seats it at table 0 of the first room.
    int seated(String name, int seat) {
        // The id is field 1 of the reply to the 91 registration. Codes 151, 161 and 171 then place
        // the player in hall 1000, room 0, table 0 at the given seat, and the -1 split keeps the
        // trailing empty password.
        int id = Integer.parseInt(server.answer(("91|0|" + name + "|pw|0|0").split("\\|")).split("\\|")[1]);
        for (String line : new String[] {"151|ID|1000", "161|ID|0", "171|ID|0|" + seat + "|"}) {
            server.answer(line.replace("ID", "" + id).split("\\|", -1));
        }
        return id;
    }

    // Seats a player of the test's own (other) at table 0, seat 0, then the phone's player (name)
    // by a quick game at the same table, and waits for the deal.
    int dealtWith(String other, String name) throws Exception {
        // A 60-second delay keeps table 0 undealt while the phone logs in and quick-games into it.
        // Dropping to 0 then lets the next request deal with both players and two of the server's
        // own.
        server.dealDelay = 60000;
        int id = seated(other, 0);
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register(name, "pw");
        assertTrue(Emu.screen(5020));
        ShopTest.toTable();
        server.dealDelay = 0;
        assertTrue(Emu.waitFor(() -> Main.canvas.ownHand.size() >= 16, Emu.WAIT));
        return id;
    }

    // Plays as a person would: throws the pointed tile on its turn, takes the bar's first choice.
    void playToTheEnd() throws Exception {
        // The loop ends on 5003, the end-of-hand screen, or after 60 seconds, and the assert below
        // then fails a hand that stalled.
        long end = System.currentTimeMillis() + 60000;
        while (GameCanvas.screenId != 5003 && System.currentTimeMillis() < end) {
            // size % 3 == 2 is the same check GameServer.play makes for a seat that must discard.
            if (Main.canvas.claimBarMode > 0 || Main.canvas.ownHand.size() % 3 == 2) {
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
        int tiles = ui.ownHand.size() + ui.handCards[Main.lastSelectedId].size();
        playToTheEnd();
        int total = 0;
        for (int s = 0; s < 4; s++) {
            total += ui.scoreDeltas[s];
        }
        // GameServer.end moves each paid point from a loser to the winner, so the deltas cancel.
        // For example, a discard win with 2 flowers is 1 + 2 = 3 points: the discarder pays 9 and
        // the winner gains 9.
        assertEquals(0, total); // what one wins the others pay
        Emu.key(20);
        assertEquals(5004, GameCanvas.screenId);
        Emu.key(21); // 继续游戏
        // 继续游戏 marks the player ready; with every human ready the server deals again at once.
        assertTrue(Emu.screen(5000));
        assertTrue(ui.ownHand.size() >= 16);
        Emu.key(22);
    }

    // Waits for the player's turn, answering claims offered on the way and going on to the next
    // hand if this one ends first.
    static void untilTurn() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The loop exits only on the table screen with no claim bar and a discard pending, and
        // fails if 30 seconds pass first.
        while (!(GameCanvas.screenId == 5000 && Main.canvas.claimBarMode == 0 && Main.canvas.ownHand.size() % 3 == 2)) {
            assertTrue(System.currentTimeMillis() < end);
            if (GameCanvas.screenId == 5003 || Main.canvas.claimBarMode > 0) {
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
        // currentIndex is reset to -1, so any later value could only come from a sound started
        // after sound was switched off. The asserts below then show that NV was requested but not
        // played.
        SoundPlayer.currentIndex = -1;
        Emu.key(20); // throw the pointed tile
        untilTurn();
        assertEquals(SoundPlayer.NV, SoundPlayer.requestedIndex);
        assertEquals(-1, SoundPlayer.currentIndex);
        // Sound state is static, so it is restored for later tests.
        SoundPlayer.setEnabled(true);
    }

    @Test
    public void autoPlayFinishesTheHandAndReturnToTheRoomLeaves() throws Exception {
        toTable("val");
        ChatTest.menu(0, -1); // 电脑托管
        assertTrue(Main.canvas.autoPlay);
        // With 电脑托管 on, the hand must end without any key from the test.
        assertTrue(Emu.waitFor(() -> GameCanvas.screenId == 5003, 30000));
        Emu.key(20);
        Emu.key(22); // 返回房间
        assertTrue(Emu.screen(5026));
        // Field 7 of the player's record is the table, and it reads -1 once the player has left
        // it.
        assertEquals(-1, Integer.parseInt(((String[]) Main.itemsById.get(new Integer(Main.controller.playerId)))[7]));

        ChatTest.menu(0, 0); // 快速游戏: at a new seat the player is asked to play again
        assertTrue(Emu.screen(5000));
        assertTrue(Emu.waitFor(() -> Main.canvas.countdownActive, Emu.WAIT));
        // Taking a new seat clears autoPlay, and countdownActive shows that the client waits on
        // the player.
        assertFalse(Main.canvas.autoPlay);
    }

    @Test
    public void leavingMidHandStaysInTheRoomAndALoginAfterClosingAtTheTableReachesTheLobby() throws Exception {
        toTable("xia");
        ChatTest.menu(5, 1); // 退出游戏 -> 强制退出
        assertTrue(Emu.screen(5026));
        // GameServer.stand ends the hand the player walked out of and drops the last queued line,
        // so nothing of that hand reaches the client.
        assertFalse(Main.canvas.countdownActive); // nor does it throw a tile from the room
        // The four-second sleep lets a poll come back, and the client must still be in the room.
        Thread.sleep(4000); // a poll later, the hand left behind has not ended here
        assertEquals(5026, GameCanvas.screenId);

        ChatTest.menu(0, 0); // 快速游戏, a hand, then 关闭程序 in the middle of it
        assertTrue(Emu.waitFor(() -> GameCanvas.screenId == 5000 && Main.canvas.ownHand.size() >= 16, Emu.WAIT));
        ChatTest.menu(5, 2);
        Emu.key(21);
        // GameServer.loggedIn leaves the old room and clears queued events, so after the new login
        // and another poll the client stays in the lobby.
        AccountTest.toMainMenu(true, PORT);
        AccountTest.login("xia", "pw");
        assertTrue(Emu.screen(5020));
        Thread.sleep(4000);
        assertEquals(5020, GameCanvas.screenId);
    }

    @Test
    public void aLeaveAgreedDrawsTheHandWithItsFourPlayersAndTheNextFillsTheSeat() throws Exception {
        int yan = dealtWith("yan", "zoe");
        // Only human seats are asked, so zoe alone answers; a yes from all four makes the server
        // stand yan, which ends the hand as drawn.
        server.answer(("261|" + yan).split("\\|")); // yan asks to leave
        // detailFrame 2 is the question shown to zoe.
        assertTrue(Emu.waitFor(() -> Main.canvas.detailFrame == 2, Emu.WAIT));
        Emu.key(20); // 同意
        assertTrue(Emu.screen(5003));
        assertTrue(Main.canvas.drawnGame);
        Emu.key(20);
        assertEquals(5004, GameCanvas.screenId);
        assertEquals(yan, Main.seatIds[0]); // the scores name the four who played
        Emu.key(21); // 继续游戏
        assertTrue(Emu.waitFor(() -> GameCanvas.screenId == 5000 && Main.canvas.ownHand.size() >= 16, Emu.WAIT));
        assertNotEquals(yan, Main.seatIds[0]);
        // deal() fills the freed seat 0 with a new player of the server's own, whose record the
        // client now holds in itemsById.
        assertTrue(Main.itemsById.containsKey(new Integer(Main.seatIds[0])));
    }

    @Test
    public void theRunChoiceMovesBothWaysAndTimeUpOnTheTurnStopsTheCountdown() throws Exception {
        server.dealDelay = 600000; // the hand below is the test's own, with three players of its own
        for (int seat = 0; seat < 3; seat++) {
            seated("bot" + seat, seat);
        }
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register("amy", "pw");
        assertTrue(Emu.screen(5020));
        ShopTest.toTable();
        GameCanvas ui = Main.canvas;
        // left is the seat before the player's; for example, seat 1 gives (1 + 3) % 4 = 0.
        int me = Main.lastSelectedId, left = (me + 3) % 4;
        // Dealt 16 tiles (seat, dealer, gold, wall, hand, flowers); the player on the left throws
        // a 3 of the first suit, which 1 2 and 2 4 of the hand take as a chow.
        GameLoop.queueMessage("251|" + me + "|" + left + "|33|80|1,5,13,21,31,41,51,61,71,81,91,101,111,121,131,135||||", 1);
        // Tile 9 is kind (9 - 1) / 4 = 2. The 272 offer is a chow only, with runs 1,5 (kinds 0 and
        // 1) and 5,13 (kinds 1 and 3).
        GameLoop.queueMessage("253|" + left + "|9\n272|1|0|0|0|1,5;5,13", 1);
        assertTrue(Emu.waitFor(() -> ui.claimBarMode == 1, Emu.WAIT));
        Emu.key(20); // 吃: the two runs
        assertEquals(2, ui.claimBarMode);
        Emu.key(-3); // left from the first run reaches the last
        assertEquals(1, ui.buttonState);
        Emu.key(-4);
        // Left from the first run wraps to index 1, and right from there wraps back to index 0.
        assertEquals(0, ui.buttonState);

        Emu.key(20);
        GameLoop.queueMessage("252|" + me + "|17|79\n273|" + me + "|1", 1); // the player's turn, 胡 offered
        assertTrue(Emu.waitFor(() -> ui.countdownActive, Emu.WAIT));
        // The countdown must run out by itself, within WAIT plus 15 seconds.
        assertTrue(Emu.waitFor(() -> ui.countdown <= 0, Emu.WAIT + 15000));
        // Another 1.5 seconds show that it stopped at 0 rather than running on or starting again.
        Thread.sleep(1500);
        assertFalse(ui.countdownActive);
        assertEquals(0, ui.countdown);
    }

    @Test
    public void askingToLeaveWaitsForTheOthersAndClosingEndsTheGame() throws Exception {
        int vic = dealtWith("vic", "wes");
        ChatTest.menu(5, 0); // 退出游戏 -> 请求退出
        // The server queues 261 for vic; the test polls as vic until that line appears.
        assertTrue(Emu.waitFor(() -> server.answer(("111|" + vic).split("\\|")).contains("261|"), Emu.WAIT));
        server.answer(("262|" + vic + "|0").split("\\|"));
        // vic refuses with 0, so the vote fails and the asker gets the 有人不同意 line.
        assertTrue(AccountTest.popup().contains("不同意"));
        ChatTest.menu(5, 0);
        // The pause lets the second request reach the server before vic answers, because 262 is
        // accepted only while leaveVotes holds vic's seat.
        Thread.sleep(500);
        server.answer(("262|" + vic + "|1").split("\\|"));
        assertTrue(Emu.screen(5026));
        // After the room reply, table 0, seat 1 reads 0, which is the seat wes took beside vic.
        assertEquals(0, Main.gridCells[0][1]);

        ChatTest.menu(0, 0); // 快速游戏: the seat left, then 关闭程序
        assertTrue(Emu.screen(5000));
        ChatTest.menu(5, 2);
        assertTrue(Emu.screen(5030));
        // 关闭程序 at the table returns to the notice with popupType 2, as the close from the startup
        // menu does.
        assertEquals(2, GameCanvas.popupType);
    }
}
