/*
 * Tests room chat, the chat room, table chat, whispers, the blacklist and friends between the
 * client and a second player, pat, whom the server plays directly from answer lines. Each test
 * starts a new GameServer and places pat in hall 1000, room 0 before the client arrives, so toRoom
 * must find two users. menu drives the room's side menu by row and sub-entry. other returns what
 * the server has for pat, so a test can check what the client sent out.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Chat, whispers, friends, blacklist and players. */
public class ChatTest {
    static final int PORT = 19914;
    GameServer server;
    /**
     * pat's player id: field 1 of the server's reply to his registration.
     */
    int pat;

    @Before
    public void startServer() throws Exception {
        server = new GameServer().start(PORT);
        server.dealDelay = 600000; // no hand is dealt here
        // A refused registration would leave a non-number in field 1, and parseInt would then fail
        // the set-up.
        pat = Integer.parseInt(other("91", "0", "pat", "pw", "0", "0").split("\\|")[1]);
        other("151", "" + pat, "1000");
        other("161", "" + pat, "0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    String other(String... line) {
        // Returns the server's reply as one line. other("111", id) is used to read what reached
        // that player.
        return server.answer(line);
    }

    // Registers and walks into the room pat is in.
    void toRoom(String name) throws Exception {
        AccountTest.toMainMenu(false, PORT);
        AccountTest.register(name, "pw");
        assertTrue(Emu.screen(5020));
        // Set after registration and before the walk, because earlier tests leave other values in
        // these statics, and the walk picks these to reach pat's room.
        Main.currentHallId = 1000;
        Main.roomIndex = 0;
        // Three selects go through 5021, 5025 and 5026, waiting on each until it stays.
        for (int screen : new int[] {5021, 5025, 5026}) {
            Emu.key(20);
            assertTrue(Emu.screen(screen));
        }
        // Two users: the client and pat.
        assertTrue(Emu.waitFor(() -> Main.userList.size() == 2, Emu.WAIT));
    }

    static void menu(int row, int sub) throws Exception {
        // Example: menu(6, 2) presses 21, six downs, select, two downs, select. A sub of -1
        // presses no downs and skips the last select.
        Emu.key(21);
        for (int i = 0; i < row; i++) {
            Emu.key(-2);
        }
        Emu.key(20);
        for (int i = 0; i < sub; i++) {
            Emu.key(-2);
        }
        if (sub >= 0) { // -1: the entry has no sub-list
            Emu.key(20);
        }
    }

    @Test
    public void chatsInTheRoomItsChatRoomAndAtTheTableWithAFace() throws Exception {
        toRoom("quin");
        menu(6, 2); // 聊天功能 -> 编辑聊天
        AccountChatForm f = AccountTest.form("编辑聊天内容");
        Emu.command(f, "sendCommand"); // empty: refused
        assertTrue(Emu.waitCurrent(Alert.class, 3000) instanceof Alert);
        f.chatInput.setString("hi");
        Emu.command(f, "insertEmojiCommand");
        assertTrue(Emu.screen(5016));
        // The faces wrap at 12, so two steps right from cursor 11 land on face 1.
        int face = (Main.canvas.cursorIndex + 2) % 12;
        Emu.key(-4);
        Emu.key(-4);
        Emu.key(20); // the face two to the right goes into the text
        // The text field holds the raw "#…#" token. The displayed line is the same text after
        // replaceTokens.
        String token = "#" + Main.intToString(face) + "#";
        assertEquals("hi" + token, AccountTest.form("编辑聊天内容").chatInput.getString());
        Emu.command(f, "sendCommand");
        // lastEvent 1 marks the room chat shown. friendNames[0] then holds the sender, a
        // full-width colon and the text.
        assertTrue(Emu.waitFor(() -> Main.canvas.lastEvent == 1, Emu.WAIT));
        assertEquals("quin：hi" + Main.canvas.replaceTokens(token), Main.canvas.friendNames[0]);
        assertTrue(other("111", "" + pat).contains("122|quin|hi" + token));

        // pat's line is sent before the client enters, so it sits in row 0, with the name in
        // column 3 and the text in column 4.
        other("123", "" + pat, "welcome");
        menu(6, 3); // 进聊天室
        assertTrue(Emu.screen(5012));
        assertTrue(Emu.waitFor(() -> Main.canvas.labelsTable.length > 0, Emu.WAIT));
        assertEquals("pat", Main.canvas.labelsTable[0][3]);
        assertEquals("welcome", Main.canvas.labelsTable[0][4]);
        Emu.key(22);
        assertTrue(Emu.screen(5026));
        menu(6, 0); // 常用语句: the first greeting goes to the chat room
        assertTrue(Emu.screen(5012));
        Emu.key(20);
        // Two rows: pat's earlier line plus the client's greeting.
        assertTrue(Emu.waitFor(() -> Main.canvas.labelsTable.length == 2, Emu.WAIT));
        assertTrue(other("111", "" + pat).contains("123|quin|" + Main.canvas.greetings[0]));

        // pat takes table 0, seat 1, so the table chat later appears at balloonSeat 1.
        other("171", "" + pat, "0", "1", "");
        Emu.key(22);
        assertTrue(Emu.screen(5026));
        assertEquals(1, Main.canvas.menuItem); // the user list, since the room's chat was sent
        Emu.key(-3);
        Emu.key(20);
        Emu.key(20); // table 1, 东
        assertTrue(Emu.screen(5000));
        other("121", "" + pat, "hello");
        assertTrue(Emu.waitFor(() -> "hello".equals(Main.canvas.menuLabelsA[0]), Emu.WAIT));
        assertEquals(1, Main.canvas.balloonSeat); // pat's seat, shown at the player's left
        assertEquals(2, Main.canvas.seatIndexOf(Main.canvas.balloonSeat));
        Emu.key(42); // *: the table's chat page has the table's line alone, not the chat room's
        assertTrue(Emu.screen(5006));
        assertEquals(1, Main.canvas.labelsTable.length);
        assertEquals("hello", Main.canvas.labelsTable[0][4]);
    }

    @Test
    public void theWhisperNoticeWaitsForAPopupAndTheListTakesNewWhispersItself() throws Exception {
        toRoom("tia");
        menu(3, 3); // 我的好友 -> 发送密语
        AccountChatForm f = AccountTest.form("发送密语");
        f.usernameField.setString("pat");
        f.chatInput.setString("hi");
        Emu.command(f, "sendCommand");
        // The sent popup must be open when pat's whisper arrives, so the notice has to wait for
        // the popup to close.
        assertTrue(Emu.waitFor(() -> Main.canvas.detailFrame == 1, Emu.WAIT)); // 密语已发送！
        other("131", "" + pat, "tia", "one");
        assertTrue(Emu.waitFor(() -> Main.canvas.chatMessages.size() == 1, Emu.WAIT));
        Emu.key(20); // the popup closes, the notice shows
        assertTrue(Emu.waitFor(() -> Main.canvas.detailFrame == 8, Emu.WAIT));
        Emu.key(21); // 阅读
        assertTrue(Emu.screen(5028));
        other("131", "" + pat, "tia", "two");
        assertTrue(Emu.waitFor(() -> Main.canvas.chatMessages.size() == 2, Emu.WAIT));
        // On the whisper list (5028) the second whisper is added without opening the notice frame,
        // so detailFrame stays 0.
        Emu.key(-2);
        assertEquals(0, Main.canvas.detailFrame);
        assertEquals(1, Main.canvas.itemCount);
    }

    @Test
    public void whispersArriveAreAnsweredAndAreNotDeliveredFromTheBlacklist() throws Exception {
        toRoom("rex");
        other("131", "" + pat, "rex", "psst");
        assertTrue(Emu.waitFor(() -> Main.canvas.detailFrame == 8, Emu.WAIT));
        // One unread whisper counted.
        assertEquals(1, GameCanvas.pendingMessageCount);
        Emu.key(21); // 阅读
        assertTrue(Emu.screen(5028));
        Emu.key(20);
        // Opening the whisper sets mode 1. Element 1 of the message array is the sender.
        assertEquals(1, Main.canvas.mode);
        assertEquals("pat", ((String[]) Main.canvas.chatMessages.elementAt(0))[1]);
        Emu.key(21); // 选项: 回复信息
        Emu.key(20);
        AccountChatForm f = AccountTest.form("发送密语");
        assertEquals("pat", f.usernameField.getString());
        f.chatInput.setString("ok");
        Emu.command(f, "sendCommand");
        assertTrue(AccountTest.popup().contains("已发送"));
        assertTrue(other("111", "" + pat).contains("|rex|"));

        Emu.key(21);
        // Two ups from the options menu reach the blacklist entry.
        Emu.key(-1); // 列入黑名单
        Emu.key(-1);
        Emu.key(20);
        assertTrue(AccountTest.popup().contains("黑名单"));
        // The blacklist is held in Main.chatBuffer.
        assertEquals("pat", Main.chatBuffer[0]);
        other("131", "" + pat, "rex", "again");
        // A plain sleep, not waitFor, because the expected result is that nothing changes. 4 s
        // spans a poll.
        Thread.sleep(4000); // a poll later, nothing came
        assertEquals(1, Main.canvas.chatMessages.size());

        Emu.key(22);
        Emu.key(22);
        assertTrue(Emu.screen(5026));
        menu(3, 1); // 我的好友 -> 查黑名单
        assertTrue(Emu.screen(5002));
        Emu.key(20);
        Emu.key(20); // 移除黑名单
        assertTrue(AccountTest.popup().contains("已删除"));
        // Removing the only entry leaves an empty array.
        assertEquals(0, Main.chatBuffer.length);
    }

    @Test
    public void befriendsReadsCardsAndKeepsFriendsForTheNextLogin() throws Exception {
        toRoom("sal");
        // Right moves to the user list. Select opens the player menu, detailFrame 7.
        Emu.key(-4); // the user list: pat is first
        Emu.key(20);
        assertEquals(7, Main.canvas.detailFrame);
        Emu.key(-2);
        Emu.key(20); // 加为好友
        assertTrue(AccountTest.popup().contains("好友"));
        assertEquals("pat", Main.friendNames[0]);

        menu(3, 0); // 我的好友 -> 好友列表
        assertTrue(Emu.screen(5007));
        Emu.key(20);
        // With pat online, the friend list offers his card (dialog 5007). After "163" removes him,
        // it offers 6016 instead.
        assertEquals(5007, Main.canvas.dialogId); // pat is online: 查看资料
        Emu.key(20);
        assertEquals(4, Main.canvas.detailFrame);
        assertEquals(pat, Main.canvas.fieldValue);
        Emu.key(20);

        other("163", "" + pat);
        assertTrue(Emu.waitFor(() -> Main.userList.size() == 1, Emu.WAIT));
        Emu.key(20);
        assertEquals(6016, Main.canvas.dialogId); // gone: 追踪好友
        Emu.key(20);
        assertTrue(AccountTest.popup().contains("pat不在房间里"));

        AccountTest.toMainMenu(false, PORT);
        // A fresh record store and a null friend list, so after login the friend list can only
        // come from the server.
        Main.friendNames = null;
        AccountTest.login("sal", "pw");
        assertTrue(Emu.screen(5020));
        assertEquals("pat", Main.friendNames[0]);
    }
}
