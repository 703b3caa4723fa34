/*
 * Runs the client's frame loop and controller for a MIDP mahjong game. run calls tick about every
 * 100 ms. Each tick drains the replies that request threads left in the static messages Vector and
 * applies each reply line through apply and applyLine. It then sends the keys recorded on the
 * canvas to dialogKeys, menuKeys or screenKeys, depending on which layer is open, and advances the
 * countdowns, notices and slides. Nearly all state lives in GameCanvas fields and Main statics,
 * which the handlers change and the canvas paints. Every outgoing line passes through send, which
 * arms a timeout per connection; sendRequest also shows the waiting screen 5019 until a reply
 * moves on.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * The frame loop and the controller: every 100 ms it applies the server's replies, acts on the
 * keys that GameCanvas.keyPressed recorded for the current screen, runs the staged image loading
 * and repaints. It also builds and sends the requests.
 */
public class GameLoop implements Runnable, ActionCodes {
    // Replies that the request threads hand over, applied on the loop's thread.
    static Vector messages = new Vector();
    /**
     * Indexed by showServerMessage; entries 0, 2 and 3 are empty, so those numbers open a popup
     * with no text, and any index outside 0 to 4 throws.
     */
    static final String[] SERVER_MESSAGES = {"", "服务器忙，请稍后再试！", "", "", "网络超时，请稍后再试！"};
    /**
     * Shown on screen 5030 with popupType 2, where the left soft key calls Main.exit instead of
     * going to the login menu.
     */
    static final String FAREWELL = "感谢您的支持，欢迎再来！\n左软键退出游戏。";
    /**
     * help wraps this text to 140 pixels into detailLines, and screen 6031 pages through it with
     * page.
     */
    static final String HELP = "大厅：选麻将中心，再选麻将馆和房间。\n"
            + "房间：上下键选桌，左右键切换桌子和玩家列表，确定键选座位；左软键打开菜单，右软键返回。\n"
            + "快速游戏由服务器安排座位；一个座位、两个座位、无人空桌找下一张这样的桌子。\n"
            + "桌子设置：给自己开的桌子设六位密码和财富下限。\n"
            + "牌桌：左右键选牌，确定键出牌；*聊天室 0编辑聊天 1看密语 3发密语 #同桌玩家 7设置 9所有牌。";
    // The side menu of the room: a row is {length of its sub-list, label, the sub-list's labels}.
    static final int[][] ROOM_MENU = {{4, 0, 0, 1, 2, 3}, {0, 4}, {0, 5}, {4, 6, 24, 25, 27, 28}, {3, 7, 8, 9, 10},
            {0, 11}, {4, 13, 14, 15, 16, 26}, {2, 20, 22, 23}};
    /**
     * Uses the same row layout as ROOM_MENU. Before each opening, row 0's label is rewritten to 17
     * or 29 from autoPlay, so the menu offers whichever toggle turns the current state around.
     */
    static final int[][] TABLE_MENU = {{0, 17}, {0, 18}, {0, 19}, {4, 13, 14, 15, 16, 26}, {4, 6, 24, 25, 27, 28},
            {3, 20, 21, 22, 23}};
    /**
     * Every key handler and reply writes its UI state into this canvas, and tick locks on it while
     * acting on keys.
     */
    public GameCanvas canvas;
    /**
     * run loops while this is set; clearing it ends the loop after the current frame, and the
     * timer is then cancelled.
     */
    boolean running = true;
    // The logged-in player's id; 0 before login.
    int playerId = 0;
    // The screen whose stage images are loaded.
    int stage = 0;
    /**
     * The time in milliseconds of the last code111 poll, which keeps polls at least three seconds
     * apart.
     */
    long lastPoll = 0;
    /**
     * A single Timer runs the TimeoutTask of every connection; send schedules on it and run
     * cancels it on exit.
     */
    Timer timer = new Timer();
    // The room's users in list order, sorted by name (0), score (1) or gold (2).
    int[] roomOrder = new int[0];
    /**
     * Set to label - 8 by the menu labels 8 to 10, and read by before and refreshUsers.
     */
    int sortMode = 0;
    // The screen that help and the settings return to, and the seat chosen at a locked table.
    int backTo;
    int pendingSeat;
    // The shop's entry shown when the buy dialog opened, which the buy takes.
    int buyRow;
    // The chat and whisper forms keep their text while the emoticon picker is open.
    AccountChatForm chatForm;
    /**
     * Both forms are created on first use and reused, which is what keeps their text while other
     * screens are shown.
     */
    AccountChatForm whisperForm;
    // The chat lines of the table (0) and of the room's chat room (1), each page its own.
    String[][][] chatLines = {new String[0][], new String[0][]};
    // The player's table and seat, and the tenths of a second left on the countdown.
    int myTable;
    int mySeat;
    /**
     * Set from seconds * 10 by startCountdown and decremented once a tick while countdownActive is
     * set.
     */
    int countdownTicks;

    public GameLoop(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Called from the request threads; Vector's methods are synchronized, so appending here while
     * tick removes elements keeps the queue consistent. connectionId is ignored, so replies from
     * every connection are applied in one order of arrival.
     */
    public static void queueMessage(String message, int connectionId) {
        messages.addElement(message);
    }

    /**
     * Each frame runs tick, asks for a repaint, waits for it and then sleeps off the rest of 100
     * ms. A frame that took 35 ms sleeps 65 ms; one that took 150 ms still sleeps 10 ms so other
     * threads get time.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // An exception in a reply or key action is printed and the loop goes on; the message
            // that threw has already left the queue, so it is not applied again.
            try {
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            canvas.repaint();
            // serviceRepaints returns only after the pending paint is done, so the next tick never
            // changes state while a frame is still being painted.
            canvas.serviceRepaints();
            long rest = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
        // Cancelling the timer drops any timeout tasks still scheduled for the connections.
        timer.cancel();
    }

    /**
     * Replies are applied before keys so that keys act on the state those replies set up; the
     * timers and polling come after.
     */
    void tick() {
        GameCanvas ui = canvas;
        // frameTick counts frames; the splash waits for more than 15 of them, and a popup's
        // seconds tick down on every tenth.
        ui.frameTick++;
        // Only this thread removes elements, so the element found by isEmpty is still there when
        // elementAt reads it.
        while (!messages.isEmpty()) {
            String m = (String) messages.elementAt(0);
            messages.removeElementAt(0);
            apply(m);
        }
        // keyPressed holds the canvas too, so no key is set between acting and resetting.
        synchronized (ui) {
            // Only one layer takes the keys: an open dialog (detailFrame above 0) wins over the
            // side menu, which wins over the screen.
            if (ui.detailFrame > 0) {
                dialogKeys(ui);
            } else if (ui.sideMenuOpen) {
                menuKeys(ui);
            } else {
                screenKeys(ui);
            }
            // Clearing the hit flags inside the lock means each press acts exactly once, in the
            // frame after it was recorded.
            ui.resetKeys();
        }
        // The decrement only happens while the countdown runs, because && stops the test early.
        // startCountdown(ui, 15) sets 150 ticks; at 140 the shown value becomes 14, at 30 the
        // time-up sound plays, and at 0 timeUp runs and clears countdownActive.
        if (ui.countdownActive && --countdownTicks % 10 == 0) {
            ui.countdown = countdownTicks / 10;
            if (ui.countdown == 3) {
                SoundPlayer.playTimeUp();
            } else if (ui.countdown == 0) {
                timeUp(ui);
            }
        }
        // Whispers wait unread: the notice bar shows once no other dialog is open and the loading
        // is done; the whisper list shows them itself.
        if (GameCanvas.screenId == 5028) {
            // On the whisper list (5028) every whisper is already in view, so the unread count is
            // dropped.
            GameCanvas.pendingMessageCount = 0;
        } else if (GameCanvas.pendingMessageCount > 0 && ui.detailFrame == 0 && GameCanvas.screenId != 5013) {
            GameCanvas.phaseTimer = 0;
            // Dialog 8 is the whisper notice; phaseTimer restarts at 0 and the step below raises
            // it by 4 a frame until it reaches 44, eleven frames later, for the canvas to read.
            ui.detailFrame = 8;
        }
        if (ui.detailFrame == 8 && GameCanvas.phaseTimer < 44) {
            GameCanvas.phaseTimer += 4;
        }
        // lineScroll only advances while animStep trails the newest room chat line (lastEvent -
        // 1). With fontHeight 12 it passes 14 after seven frames of +2, then resets and animStep
        // moves on one line.
        if (ui.animStep < ui.lastEvent - 1 && (GameCanvas.lineScroll += 2) >= ui.fontHeight + 2) {
            GameCanvas.lineScroll = 0;
            ui.animStep++;
        }
        // listX moves by slideSpeed toward 0 while the side menu is open and back toward
        // slideTarget once it closes.
        if (ui.sideMenuOpen && ui.listX < 0) {
            ui.listX += ui.slideSpeed;
        } else if (!ui.sideMenuOpen && ui.listX > ui.slideTarget) {
            ui.listX -= ui.slideSpeed;
        }
        // A timed popup loses one of its popupSeconds every tenth frame, about once a second, and
        // closes when the count reaches 0; the decrement runs only when the earlier tests pass.
        if (ui.detailFrame == 1 && ui.popupCounting && ui.frameTick % 10 == 0 && --ui.popupSeconds <= 0) {
            ui.detailFrame = 0;
        }
        // The server cannot push over HTTP, so what waits for the player is asked for.
        if (playerId != 0 && System.currentTimeMillis() - lastPoll > 3000 && Main.worker2.queue.isEmpty()) {
            lastPoll = System.currentTimeMillis();
            send(Main.worker2, code111, new String[0]);
        }
    }

    /**
     * Handles the open dialog by detailFrame: 1 popup, 2 leave request, 3 seat choice, 4 player
     * details, 5 buy or toggles, 6 table password, 7 player menu, 8 whisper notice. ok is select
     * or the left soft key.
     */
    void dialogKeys(GameCanvas ui) {
        boolean ok = ui.keyActionHit == 1 || ui.key21Hit == 1;
        // && binds tighter than ||: popup 1 closes only on ok, while details 4 also close on the
        // right soft key.
        if (ui.detailFrame == 1 && ok || ui.detailFrame == 4 && (ok || ui.key22Hit == 1)) {
            ui.detailFrame = 0;
        } else if (ui.detailFrame == 3) {
            // 选择座位: the rows 东南西北 stand over the table's columns 3, 0, 1, 2; row 4 cancels.
            ui.avatarColumn = (ui.avatarColumn + 5 + ui.keyDownHit - ui.keyUpHit) % 5;
            // Row 4 maps to seat 0 only so that the lookup has an index; the cancel test below is
            // checked before that seat is used.
            int seat = new int[] {3, 0, 1, 2, 0}[ui.avatarColumn];
            // The id seated there, or 0 when the seat is free.
            int id = Main.gridCells[ui.menuPage][seat];
            if (ui.key22Hit == 1 || ok && ui.avatarColumn == 4) {
                ui.detailFrame = 0;
            } else if (ok && id != 0) {
                // An occupied seat opens that player's details instead of sitting down.
                ui.displayValue = id;
                ui.detailFrame = 4;
            } else if (ok && ui.cellFlags[ui.menuPage] == 1) {
                pendingSeat = seat;
                Main.tablePassword = new int[6];
                ui.cursorIndex = 0;
                ui.detailFrame = 6;
            } else if (ok) {
                ui.detailFrame = 0;
                // A free seat at an unlocked table is taken with an empty password; the code171
                // reply then moves the player to the table.
                sendRequest(code171, new String[] {"" + ui.menuPage, "" + seat, ""});
            }
        } else if (ui.detailFrame == 6) {
            // The table's password, six digits.
            ui.cursorIndex = (ui.cursorIndex + 6 + ui.keyRightHit - ui.keyLeftHit) % 6;
            // Each is 2 in the frame its key was pressed and 0 otherwise, for the canvas to read.
            ui.pressedLeft = ui.keyUpHit * 2;
            ui.downOffset = ui.keyDownHit * 2;
            // The digit under the cursor wraps both ways: 9 up gives 0, and 0 down gives 9.
            Main.tablePassword[ui.cursorIndex] = (Main.tablePassword[ui.cursorIndex] + 10 + ui.keyUpHit - ui.keyDownHit) % 10;
            if (ok) {
                ui.detailFrame = 0;
                // digitString turns, for example, {1, 2, 0, 0, 0, 0} into "120000", with leading
                // and trailing zeros kept.
                sendRequest(code171, new String[] {"" + ui.menuPage, "" + pendingSeat, digitString(Main.tablePassword)});
            } else if (ui.key22Hit == 1) {
                ui.detailFrame = 0;
            }
        } else if (ui.detailFrame == 2) {
            // Another player asks to leave: 同意 or 拒绝.
            ui.avatarColumn = (ui.avatarColumn + 2 + ui.keyRightHit - ui.keyLeftHit) % 2;
            if (ok) {
                ui.detailFrame = 0;
                // Column 0 answers "1" and column 1 answers "0". The answer goes through send, not
                // sendRequest, so the table stays on screen instead of the waiting screen.
                send(Main.worker1, code262, new String[] {ui.avatarColumn == 0 ? "1" : "0"});
            }
        } else if (ui.detailFrame == 8) {
            // The whisper notice: 阅读 opens the list, 跳过 hides it.
            if (ui.key21Hit == 1) {
                ui.detailFrame = 0;
                whispers(ui);
            } else if (ui.key22Hit == 1) {
                // Skipping must clear the count; otherwise tick would reopen the notice on the
                // next frame because the count is still above 0.
                GameCanvas.pendingMessageCount = 0;
                ui.detailFrame = 0;
            }
        } else if (ui.detailFrame == 7) {
            // The menus end with 关闭菜单.
            int count = ui.dialogId == code1400 ? 4 : ui.dialogId == code5002 ? 2 : 5;
            ui.playerMenuRow = (ui.playerMenuRow + count + ui.keyDownHit - ui.keyUpHit) % count;
            if (ui.key22Hit == 1 || ok && ui.playerMenuRow == count - 1) {
                ui.detailFrame = 0;
            } else if (ok && ui.dialogId == code1400) {
                // The other seated players, in seat order, as the menu lists them.
                for (int seat = 0, row = 0; seat < 4; seat++) {
                    if (seat != Main.lastSelectedId && Main.seatIds[seat] != 0 && row++ == ui.playerMenuRow) {
                        ui.detailFrame = 0;
                        // "2" is the items-bar slot that 6030 keeps for the other players, sent
                        // with the chosen player's id.
                        sendRequest(code201, new String[] {"2", "" + Main.seatIds[seat]});
                    }
                }
            } else if (ok) {
                ui.detailFrame = 0;
                playerMenu(ui, ui.playerMenuRow);
            }
        } else if (ui.detailFrame == 5) {
            // 5008: buy (avatarColumn 0) or not; 6027: the four 托管设置 toggles, kept with the card.
            int count = ui.dialogId == code5008 ? 2 : 4;
            ui.cursorIndex = (ui.cursorIndex + count + ui.keyRightHit - ui.keyLeftHit) % count;
            ui.avatarColumn = ui.cursorIndex;
            // In 6027 only select flips the toggle under the cursor, so select never sends there;
            // the left soft key sends.
            if (ui.dialogId == code6027 && ui.keyActionHit == 1) {
                ui.enabledMenus[ui.cursorIndex] = !ui.enabledMenus[ui.cursorIndex];
            } else if (ui.key22Hit == 1 || ok && ui.cursorIndex == 1 && ui.dialogId == code5008) {
                ui.detailFrame = 0;
            } else if (ok) {
                // Four flags become a digit string, for example {true, false, true, true} gives
                // "1011"; it is built for both dialogs but only the toggles dialog sends it.
                String toggles = "";
                for (int i = 0; i < 4; i++) {
                    toggles += ui.enabledMenus[i] ? 1 : 0;
                }
                ui.detailFrame = 0;
                if (ui.dialogId == code5008) {
                    // The id field of the entry stored in buyRow when the dialog opened is what
                    // gets bought.
                    sendRequest(code193, new String[] {((String[]) Main.menuEntries.elementAt(buyRow))[0]});
                } else {
                    // Slot 0 of the items bar, 托管设置, is sent with its four toggles.
                    sendRequest(code201, new String[] {"0", toggles});
                }
            }
        }
    }

    // Opens the player menu dialogId (detailFrame 7) on its first entry.
    void openMenu(GameCanvas ui, int dialogId) {
        ui.playerMenuRow = 0;
        ui.dialogId = dialogId;
        ui.detailFrame = 7;
    }

    // Opens the side menu on its first row.
    void sideMenu(GameCanvas ui, int[][] menu) {
        // menuKeys clears cardOrder whenever it leaves a sub-list or closes, so the menu opens at
        // its top level.
        ui.cardGrid = menu;
        ui.selectedIndex = 0;
        ui.sideMenuOpen = true;
    }

    // An entry of the player menus: 查看资料 (or 追踪好友, 回复信息, 移除黑名单), then adding a
    // friend (or deleting one or a whisper), a whisper, the blacklist.
    void playerMenu(GameCanvas ui, int row) {
        String name;
        int id = 0;
        if (ui.dialogId == code5007 || ui.dialogId == code6016) {
            name = Main.friendNames[ui.itemCount];
        } else if (ui.dialogId == code5002) {
            name = Main.chatBuffer[ui.itemCount];
        } else if (ui.dialogId == code5028) {
            name = ((String[]) ui.chatMessages.elementAt(ui.itemCount))[1];
        } else {
            // On the table's player list, selectedIndex is a screen position and chipValues turns
            // it into a seat; in the room, the cursor indexes roomOrder.
            id = ui.dialogId == code5001 ? Main.seatIds[ui.chipValues[ui.selectedIndex]] : roomOrder[ui.cursorIndex2];
            name = ((String[]) Main.itemsById.get(new Integer(id)))[1];
        }
        // u is null for a name that is not online; it is only read for 5007, which dialog 7 opens
        // only when findOnlineUser found the name.
        String[] u = Main.findOnlineUser(name);
        if (ui.dialogId == code5002) {
            sendRequest(code232, new String[] {name});
        } else if (row == 0 && ui.dialogId == code5028 || row == 2 && ui.dialogId != code5028) {
            whisperForm(name);
        } else if (row == 0 && ui.dialogId == code6016) {
            sendRequest(code241, new String[] {name});
        } else if (row == 0) {
            // Details dialog 4 shows the id set in both displayValue and fieldValue.
            ui.fieldValue = ui.displayValue = ui.dialogId == code5007 ? Main.parseIntSafe(u[0]) : id;
            ui.detailFrame = 4;
        } else if (row == 1 && ui.dialogId == code5028) {
            // The whisper is removed locally and the cursor clamped: removing index 2 of three
            // leaves index 1, and an empty list leaves 0. mode 0 goes back to the list.
            ui.chatMessages.removeElementAt(ui.itemCount);
            ui.itemCount = Math.max(0, Math.min(ui.itemCount, ui.chatMessages.size() - 1));
            ui.mode = 0;
        } else if (row == 1 && ui.dialogId != code5007 && ui.dialogId != code6016 || row == 2) {
            sendRequest(code211, new String[] {name});
        } else if (row == 1) {
            sendRequest(code212, new String[] {name});
        } else {
            sendRequest(code231, new String[] {name});
        }
    }

    /**
     * Opens the whisper list at its top, marks every whisper read and remembers where the right
     * soft key returns to.
     */
    void whispers(GameCanvas ui) {
        GameCanvas.pendingMessageCount = 0;
        ui.mode = 0;
        ui.itemCount = ui.scrollOffset = 0;
        // backTo is not overwritten from the list itself, so going back never returns to the list.
        if (GameCanvas.screenId != 5028) {
            backTo = GameCanvas.screenId;
        }
        go(5028);
    }

    void whisperForm(String receiver) {
        if (whisperForm == null) {
            whisperForm = new AccountChatForm("发送密语");
        }
        // The receiver field is overwritten on every opening; the message text stays from last
        // time.
        whisperForm.usernameField.setString(receiver);
        show(whisperForm);
    }

    void chatForm() {
        if (chatForm == null) {
            chatForm = new AccountChatForm("编辑聊天内容");
        }
        show(chatForm);
    }

    // The chat page of the room (5012) or the table (5006); spare 1 shows the greetings.
    void chatPage(GameCanvas ui, int spare) {
        // Channel 1 is the room (screen 5026) and channel 0 the table, so go goes to 5006 or 5012.
        int channel = GameCanvas.screenId == 5026 ? 1 : 0;
        ui.spare = spare;
        ui.cursorIndex = 0;
        showLines(ui, channel);
        go(5006 + 6 * channel);
    }

    // Sends a line on the channel of the screen it is written on.
    void chat(String text) {
        // The room chat page (5012) sends code123, the room screen (5026) sends code122, and every
        // other screen, the table and its chat page included, sends code121. The senders ignore
        // their n argument.
        int s = GameCanvas.screenId;
        if (s == 5012) {
            sendRoomChat(text, 1);
        } else if (s == 5026) {
            sendGroupChat(text, 1);
        } else {
            sendLobbyChat(text, 1);
        }
    }

    // A list of lines (the friends, the blacklist, the whispers): up/down move itemCount and keep
    // it in the window of seven rows.
    void listKeys(GameCanvas ui, int n) {
        // With n = 10, moving to item 8 with scrollOffset 0 gives max(min(0, 8), 2) = 2, showing
        // rows 2 to 8. Moving up to 1 with offset 2 gives 1. With n = 0 both values end at 0.
        ui.itemCount = Math.max(0, Math.min(n - 1, ui.itemCount + ui.keyDownHit - ui.keyUpHit));
        ui.scrollOffset = Math.max(Math.min(ui.scrollOffset, ui.itemCount), ui.itemCount - 6);
    }

    // The side menu: up/down move, select or right opens a sub-list or does the entry, right soft
    // or left goes back.
    void menuKeys(GameCanvas ui) {
        // At the top level the arrows move selectedIndex over the rows; inside a sub-list they
        // move cursorIndex over its labels.
        if (ui.cardOrder == null) {
            ui.selectedIndex = (ui.selectedIndex + ui.cardGrid.length + ui.keyDownHit - ui.keyUpHit) % ui.cardGrid.length;
        } else {
            ui.cursorIndex = (ui.cursorIndex + ui.cardOrder.length + ui.keyDownHit - ui.keyUpHit) % ui.cardOrder.length;
        }
        int[] row = ui.cardGrid[ui.selectedIndex];
        if (ui.key22Hit == 1 || ui.keyLeftHit == 1) {
            // Back from a sub-list returns to the top level with the menu still open; back from
            // the top level closes the menu. loggedIn is cleared and set together with cardOrder,
            // so it shows whether a sub-list is open.
            ui.sideMenuOpen = ui.cardOrder != null;
            ui.cardOrder = null;
            ui.loggedIn = false;
        } else if (ui.cardOrder == null && row[0] > 0 && (ui.keyActionHit + ui.key21Hit + ui.keyRightHit > 0)) {
            // For the row {3, 7, 8, 9, 10}, label 7 names the row and cardOrder becomes {8, 9,
            // 10}, the three sort orders.
            ui.cardOrder = new int[row[0]];
            System.arraycopy(row, 2, ui.cardOrder, 0, row[0]);
            ui.cursorIndex = 0;
            ui.loggedIn = true;
        } else if (ui.keyActionHit == 1 || ui.key21Hit == 1) {
            // A leaf row does its own label, and a sub-list does the label under the cursor; the
            // menu closes before command runs, so command can open another screen or dialog.
            int label = ui.cardOrder == null ? row[1] : ui.cardOrder[ui.cursorIndex];
            ui.sideMenuOpen = false;
            ui.cardOrder = null;
            ui.loggedIn = false;
            command(ui, label);
        }
    }

    // Does the side menu's entry commandLabels[label].
    void command(GameCanvas ui, int label) {
        if (label == 0) {
            // Table -1 asks the server to pick the seat (快速游戏).
            sendRequest(code171, new String[] {"-1", "0", ""});
        } else if (label <= 3) {
            // The next table with one or two free seats, or an empty one.
            for (int i = 1; i <= 12; i++) {
                int t = (ui.menuPage + i) % 12, free = 0;
                for (int c = 0; c < 4; c++) {
                    free += Main.gridCells[t][c] == 0 ? 1 : 0;
                }
                if (free == (label == 3 ? 4 : label)) {
                    // Switches the room's left panel to the tables with the user-list lock off, so
                    // the cursor on the found table is visible.
                    ui.menuItem = ui.highlightOn = ui.inputScreenActiveFlag = 0;
                    showTable(ui, t);
                    break;
                }
            }
        } else if (label == 4) {
            // Table settings open on the password panel's checkbox.
            ui.selectedIndex = 0;
            ui.cursorIndex = 0;
            go(6028);
        } else if (label == 5) {
            help(ui);
        } else if (label >= 8 && label <= 10) {
            // Label 8 sorts by name, 9 by score and 10 by gold.
            sortMode = label - 8;
            refreshUsers(ui);
        } else if (label == 11 || label == 12) {
            // Labels 11 and 12 both flip highlightOn; ROOM_MENU row 5 shows 11 plus its current
            // value.
            ui.highlightOn ^= 1;
            ui.inputScreenActiveFlag = ui.highlightOn;
        } else if (label == 14 || label == 26) {
            // Label 14 opens the chat page on the greetings and 26 on the chat lines.
            chatPage(ui, label == 14 ? 1 : 0);
        } else if (label == 15) {
            // faceTarget 0 makes the picker send the chosen face as a chat line, and
            // returnScreenId brings the picker back here.
            Main.faceTarget = 0;
            ui.cursorIndex = 0;
            GameCanvas.returnScreenId = GameCanvas.screenId;
            go(5016);
        } else if (label == 16) {
            chatForm();
        } else if (label == 24 || label == 25) {
            // Label 24 opens the friends list and 25 the blacklist, both at the top and returning
            // here.
            ui.itemCount = ui.scrollOffset = 0;
            backTo = GameCanvas.screenId;
            go(label == 24 ? 5007 : 5002);
        } else if (label == 27) {
            whispers(ui);
        } else if (label == 28) {
            whisperForm("");
        } else if (label == 17 || label == 29) {
            // Label 17 turns automatic play on and 29 turns it off; the request goes straight
            // through send with no waiting screen.
            ui.autoPlay = label == 17;
            send(Main.worker1, code291, new String[] {ui.autoPlay ? "1" : "0"});
        } else if (label == 21) {
            send(Main.worker1, code261, new String[0]);
        } else if (label == 18) {
            settings(ui);
        } else if (label == 19) {
            // Going through 5019 stores the current screen in returnScreenId; the code191 reply
            // then opens the shop from the lobby (5020) and the items bar from anywhere else.
            sendRequest(code191, new String[0]);
        } else if (label == 22) {
            // Leaving sends code163 from the room and code173, leaving the table, from anywhere
            // else.
            sendRequest(GameCanvas.screenId == 5026 ? code163 : code173, new String[0]);
        } else if (label == 23) {
            // popupType 2 makes the left soft key on 5030 exit the game.
            GameCanvas.popupType = 2;
            ui.fillLines(FAREWELL, ui.descriptionLines, 140);
            go(5030);
        }
    }

    // The table: left/right move the pointer over the hand or the action bar, select discards
    // the pointed tile or sends the bar's choice.
    void tableKeys(GameCanvas ui) {
        int move = ui.keyRightHit - ui.keyLeftHit;
        ElementList hand = ui.ownHand;
        if (ui.claimBarMode == 1) {
            // The step repeats past inactive buttons, at most five times. With active {false,
            // true, false, false, true} and the cursor on 1, right passes 2 and 3 and stops on 4;
            // 过 is always active after code272, so a stop is found.
            for (int i = 0; i < 5 && move != 0; i++) {
                ui.buttonState = (ui.buttonState + 5 + move) % 5;
                if (ui.buttonActive[ui.buttonState]) {
                    break;
                }
            }
        } else if (ui.claimBarMode == 2) {
            ui.buttonState = (ui.buttonState + 3 + move) % 3;
            // Mode 2 is entered only when run 1 exists and runs fill from index 0, so the loop
            // always reaches a run. A step of 2 modulo 3 moves backward.
            while (ui.chowRuns[ui.buttonState][0] == null) {
                ui.buttonState = (ui.buttonState + (move < 0 ? 2 : 1)) % 3;
            }
        } else if (hand.size() % 3 == 2 && move != 0) {
            int at = pointer(ui);
            ((LevelCode) hand.elementAt(at)).visible = false;
            ((LevelCode) hand.elementAt((at + hand.size() + move) % hand.size())).visible = true;
        }
        // Select on 吃 opens the choice of runs only when a second run exists; with a single run
        // the chow is claimed at once.
        if (ui.keyActionHit == 1 && ui.claimBarMode == 1 && ui.buttonState == 0 && ui.chowRuns[1][0] != null) {
            ui.claimBarMode = 2;
            ui.buttonState = 0;
        } else if (ui.keyActionHit == 1 && ui.claimBarMode > 0) {
            claim(ui, ui.claimBarMode == 2 ? 0 : ui.buttonState);
        } else if (ui.keyActionHit == 1 && hand.size() % 3 == 2) {
            ui.countdownActive = false;
            // The pointed tile's value is sent and the countdown stops; the hand itself changes
            // only when the server's code253 comes back.
            send(Main.worker1, code253, new String[] {"" + ((LevelCode) hand.elementAt(pointer(ui))).value});
        }
    }

    /**
     * Returns the index of the first visible tile. With none visible it returns the last index,
     * where a drawn tile is appended, and with an empty hand it returns -1.
     */
    int pointer(GameCanvas ui) {
        for (int i = 0; i < ui.ownHand.size(); i++) {
            if (((LevelCode) ui.ownHand.elementAt(i)).visible) {
                return i;
            }
        }
        return ui.ownHand.size() - 1;
    }

    // Sends the action bar's choice: 0 chow (with the run chosen), 1 pung, 2 kong, 3 win, 4 pass.
    // Passing on the player's own turn only closes the bar.
    void claim(GameCanvas ui, int kind) {
        // On the player's own turn the bar only offers 胡 and 过 (from code273).
        boolean ownTurn = ui.ownHand.size() % 3 == 2;
        String answer = "" + kind;
        if (kind == 0) {
            LevelCode[] run = ui.chowRuns[ui.claimBarMode == 2 ? ui.buttonState : 0];
            // A chow carries the run's two hand tiles: with tiles of value 23 and 24 the answer is
            // "0,23,24". Other kinds are just their number.
            answer += "," + run[0].value + "," + run[1].value;
        }
        ui.clearSelection();
        // Passing on the player's own turn keeps the countdown running for the discard still due;
        // any other choice stops it, since the server answers.
        ui.countdownActive = ownTurn && kind == 4;
        if (!ownTurn || kind != 4) {
            send(Main.worker1, code254, new String[] {answer});
        }
    }

    // The countdown ran out: the bar passes, the player's turn throws the drawn tile.
    void timeUp(GameCanvas ui) {
        // Passing on another player's discard sends 过; on the player's own turn, claim(4) only
        // closes the bar.
        if (ui.claimBarMode > 0) {
            claim(ui, 4);
        }
        ui.countdownActive = false;
        if (ui.ownHand.size() % 3 == 2) {
            // The hand's last tile is the one code252 appended, unless a later code253 re-sorted
            // the hand.
            send(Main.worker1, code253, new String[] {"" + ((LevelCode) ui.ownHand.lastElement()).value});
        }
    }

    /**
     * Clearing popupCounting also stops any open popup from closing itself while the countdown
     * runs.
     */
    void startCountdown(GameCanvas ui, int seconds) {
        countdownTicks = seconds * 10;
        ui.countdown = seconds;
        ui.countdownActive = true;
        ui.popupCounting = false;
    }

    // A tile of the hand: the gold kind is flagged.
    LevelCode tile(GameCanvas ui, String value) {
        // goldIndex is the gold kind sent at the deal; LevelCode computes index from the value.
        LevelCode c = new LevelCode(Main.parseIntSafe(value));
        c.flag = c.index == ui.goldIndex;
        return c;
    }

    // Tiles from a list "v,v,...", into the list sorted by value when sorted is set.
    void tiles(GameCanvas ui, String values, ElementList into, boolean sorted) {
        // An empty list gives no tiles, rather than one tile parsed from an empty field.
        String[] v = values.length() == 0 ? new String[0] : split(values, ',');
        for (int i = 0; i < v.length; i++) {
            LevelCode c = tile(ui, v[i]);
            int at = into.size();
            // The insertion point moves back past larger values only, so equal values keep their
            // order of arrival. Inserting 5 into [3, 5, 9] stops before 9, giving [3, 5, 5, 9].
            while (sorted && at > 0 && ((LevelCode) into.elementAt(at - 1)).value > c.value) {
                at--;
            }
            into.insertElementAt(c, at);
        }
    }

    static String[] split(String s, char c) {
        // Replacing the separator with '|' lets Main.split, the '|' splitter that apply uses, cut
        // at c.
        return Main.split(s.replace(c, '|'));
    }

    // The table's events: 251 deal, 252 draw, 253 discard, 254 meld, 271 flower, 272 claims offered,
    // 273 the player's turn, 281 the end of the hand.
    void tableLine(GameCanvas ui, int code, String[] f) {
        // Every table event carries the seat it concerns in its first field.
        int seat = Main.parseIntSafe(f[1]);
        if (code == code251) {
            // Deal fields: f[2] dealer seat, f[3] gold kind, f[4] tiles left, f[5] the player's
            // own hand, and f[6] to f[9] read into handCards, the lists that code271 adds flower
            // tiles to.
            mySeat = seat;
            // The hand's four players stay known until its scores are left, whoever leaves.
            Main.seatIds = (int[]) Main.gridCells[myTable].clone();
            ui.reset();
            for (int k = 0; k < 4; k++) {
                // Screen position k shows seat (own seat + k) % 4, with position 0 the player's
                // own; seat 2 gives {2, 3, 0, 1}.
                ui.chipValues[k] = (seat + k) % 4;
                // The dealer's count is 17 and every other seat's is 16.
                ui.tileCounts[k] = k == Main.parseIntSafe(f[2]) ? 17 : 16;
                tiles(ui, f[6 + k], ui.handCards[k], false);
            }
            GameCanvas.roomCount = 16;
            GameCanvas.columns = 9;
            ui.dealerSeat = ui.turnSeat = Main.parseIntSafe(f[2]);
            ui.goldIndex = Main.parseIntSafe(f[3]);
            ui.tilesLeft = Main.parseIntSafe(f[4]);
            tiles(ui, f[5], ui.ownHand, true);
            ui.drawnGame = false;
            go(5000);
        } else if (code == code252) {
            // Draw fields: f[2] is the tile and f[3] the tiles left. Only the player's own draw is
            // shown, marked fresh and visible so the pointer lands on it.
            ui.tilesLeft = Main.parseIntSafe(f[3]);
            ui.turnSeat = seat;
            ui.tileCounts[seat]++;
            if (seat == mySeat) {
                LevelCode c = tile(ui, f[2]);
                c.fresh = c.visible = true;
                ui.ownHand.addElement(c);
            }
        } else if (code == code253) {
            ui.tileCounts[seat]--;
            LevelCode c = tile(ui, f[2]);
            if (seat == mySeat) {
                // The thrown tile leaves the hand; the rest stay in order, with no pointer.
                for (int i = ui.ownHand.size() - 1; i >= 0; i--) {
                    LevelCode h = (LevelCode) ui.ownHand.elementAt(i);
                    h.visible = h.fresh = false;
                    if (h.value == c.value) {
                        ui.ownHand.removeElementAt(i);
                    }
                }
                // The hand is rebuilt sorted from its values, which also gives every tile a new
                // object with no fresh or visible flag.
                ElementList rest = ui.ownHand;
                ui.ownHand = new ElementList();
                tiles(ui, join(rest), ui.ownHand, true);
            } else {
                SoundPlayer.playTip();
            }
            // activeMenu holds the last discard, the one a claim can take, and cardY holds the
            // seat that threw it.
            ui.discard.addElement(c);
            ui.allCards.addElement(c);
            ui.activeMenu = c;
            ui.cardY = seat;
        } else if (code == code254) {
            // A claim: the last discard and tiles of the claimer's hand form a meld.
            ElementList meld = new ElementList();
            // f[3] lists the meld's tiles. The last tile is taken as the discard, so the claimer's
            // count drops by the rest: a pung of three lowers it by 2. The claimer then has the
            // turn.
            tiles(ui, f[3], meld, false);
            ui.seatExtra[seat].addElement(meld);
            ui.discard.removeElement(ui.activeMenu);
            ui.activeMenu = null;
            ui.cardY = -1;
            ui.tileCounts[seat] -= meld.size() - 1;
            ui.turnSeat = seat;
            // For the player's own meld, hand tiles with the values of every meld tile except the
            // last are removed.
            for (int i = 0; seat == mySeat && i < meld.size() - 1; i++) {
                int value = ((LevelCode) meld.elementAt(i)).value;
                for (int j = 0; j < ui.ownHand.size(); j++) {
                    if (((LevelCode) ui.ownHand.elementAt(j)).value == value) {
                        ui.ownHand.removeElementAt(j);
                    }
                }
            }
            for (int i = 0; i < meld.size() - 1; i++) {
                ui.allCards.addElement(meld.elementAt(i));
            }
        } else if (code == code271) {
            ui.handCards[seat].addElement(tile(ui, f[2]));
        } else if (code == code272) {
            // Claims on the last discard: the bar with 吃 碰 杠 胡 and 过, and the runs for a chow.
            for (int i = 0; i < 4; i++) {
                // f[1] to f[4] flag 吃, 碰, 杠 and 胡.
                ui.buttonActive[i] = f[i + 1].equals("1");
            }
            ui.buttonActive[4] = true;
            ui.chowRuns = new LevelCode[3][3];
            // f[5] holds up to three runs, such as 23,24;24,26. Each run's two hand tiles are
            // joined by the discard in activeMenu.
            String[] runs = f[5].length() > 0 ? split(f[5], ';') : new String[0];
            for (int i = 0; i < runs.length && i < 3; i++) {
                String[] two = split(runs[i], ',');
                ui.chowRuns[i] = new LevelCode[] {tile(ui, two[0]), tile(ui, two[1]), ui.activeMenu};
            }
            // The cursor starts on the strongest offer: 胡, then 杠, 碰, 吃, otherwise 过. Flags
            // 0,1,0,0 put it on 1.
            ui.buttonState = ui.buttonActive[3] ? 3 : ui.buttonActive[2] ? 2 : ui.buttonActive[1] ? 1 : ui.buttonActive[0] ? 0 : 4;
            ui.claimBarMode = 1;
            // The player has ten seconds to claim; after that timeUp passes.
            startCountdown(ui, 10);
            SoundPlayer.playAction();
        } else if (code == code273) {
            // The player's turn: the pointer on the drawn tile, 胡 offered when the hand is won.
            ui.turnSeat = seat;
            // "1" means the hand is already won, so the bar offers only 胡 and 过, with 胡 selected.
            if (f[2].equals("1")) {
                ui.buttonActive = new boolean[] {false, false, false, true, true};
                ui.buttonState = 3;
                ui.claimBarMode = 1;
            }
            ((LevelCode) ui.ownHand.elementAt(pointer(ui))).visible = true;
            // Fifteen seconds to discard before timeUp throws a tile.
            startCountdown(ui, 15);
            SoundPlayer.playNvPlay();
        } else if (code == code281) {
            // The end: every hand shown (the winner's last tile is the winning one), the results.
            int winner = seat, from = Main.parseIntSafe(f[2]);
            for (int s = 0; s < 4; s++) {
                ui.opponentSeats[s] = new ElementList();
                tiles(ui, f[3 + s], s == mySeat ? (ui.ownHand = new ElementList()) : ui.opponentSeats[s], false);
                ui.scoreDeltas[s] = Main.parseIntSafe(f[7 + s]);
                ui.baseScore[s] = 1;
            }
            ui.winnerSeat = winner;
            ui.drawnGame = winner < 0;
            ui.activeMenu = null;
            ui.clearSelection();
            ui.countdownActive = false;
            ui.countdown = 0;
            ui.pendingAction = true;
            // A winner of 1 with from 1 reads 自摸, and from 3 reads 点炮.
            String name = winner < 0 ? "" : ((String[]) Main.itemsById.get(new Integer(Main.seatIds[winner])))[1];
            ui.resultText = winner < 0 ? "流局\n " : name + "胡了\n" + (from == winner ? "自摸" : "点炮");
            GameCanvas.screenId = 5003;
        }
    }

    /**
     * Values 3, 5 and 9 give "3,5,9", the form that tiles reads back.
     */
    static String join(ElementList tiles) {
        String s = "";
        for (int i = 0; i < tiles.size(); i++) {
            s += (i > 0 ? "," : "") + ((LevelCode) tiles.elementAt(i)).value;
        }
        return s;
    }

    /**
     * backTo makes the settings' soft keys return to the screen they were opened from.
     */
    void settings(GameCanvas ui) {
        backTo = GameCanvas.screenId;
        ui.cursorIndex = 0;
        go(5010);
    }

    void help(GameCanvas ui) {
        backTo = GameCanvas.screenId;
        ui.fillLines(HELP, ui.detailLines, 140);
        go(6031);
    }

    // Puts the cursor on table t, scrolling the 2 x 3 view by rows.
    void showTable(GameCanvas ui, int t) {
        ui.menuPage = t;
        if (t < ui.menuCount) {
            ui.menuCount = t / 2 * 2;
        } else if (t >= ui.menuCount + 6) {
            ui.menuCount = t / 2 * 2 - 4;
        }
    }

    // Sorts the room's users by name, score or gold and rebuilds the rank list and the user list
    // (a row: bar width, id, 1 on the cursor's row, name, score or gold).
    void refreshUsers(GameCanvas ui) {
        // An insertion sort over the records in userList order: ties keep list order. Field 1 is
        // the name, and fields 12 and 6 are the numbers compared for score and gold.
        int n = Main.userList.size();
        String[][] users = new String[n][];
        for (int i = 0; i < n; i++) {
            users[i] = (String[]) Main.itemsById.get(Main.userList.elementAt(i));
            for (int j = i; j > 0 && before(users[j], users[j - 1]); j--) {
                String[] u = users[j];
                users[j] = users[j - 1];
                users[j - 1] = u;
            }
        }
        // The cursor is clamped to the shorter list, and an empty list gives 0.
        ui.cursorIndex2 = Math.max(0, Math.min(ui.cursorIndex2, n - 1));
        roomOrder = new int[n];
        Main.rankNames = new String[n];
        ui.nameTable = new String[n][];
        for (int i = 0; i < n; i++) {
            roomOrder[i] = Main.parseIntSafe(users[i][0]);
            Main.rankNames[i] = users[i][1];
            // The bar is the name's width plus 8 pixels; the last field shows gold when sorting by
            // gold and score otherwise.
            ui.nameTable[i] = new String[] {"" + (ui.font.stringWidth(users[i][1]) + 8), users[i][0],
                    i == ui.cursorIndex2 ? "1" : "0", users[i][1], " " + users[i][sortMode == 2 ? 6 : 12]};
        }
        ui.stringRowActive = ui.cursorIndex2;
        // Pages hold maxSeats rows each; 13 users with 6 a page give 3 pages.
        ui.tablePage = ui.cursorIndex2 / ui.maxSeats;
        ui.tablePages = (n + ui.maxSeats - 1) / ui.maxSeats;
    }

    boolean before(String[] a, String[] b) {
        int field = sortMode == 1 ? 12 : 6;
        // Names sort ascending by String.compareTo, and numbers sort from largest to smallest.
        return sortMode == 0 ? a[1].compareTo(b[1]) < 0 : Main.parseIntSafe(a[field]) > Main.parseIntSafe(b[field]);
    }

    void screenKeys(GameCanvas ui) {
        // Left adds to up and right adds to down, for screens where both axes move one selection.
        int up = ui.keyUpHit + ui.keyLeftHit, down = ui.keyDownHit + ui.keyRightHit;
        boolean ok = ui.keyActionHit == 1 || ui.key21Hit == 1;
        switch (GameCanvas.screenId) {
            case 5014:
                // After 15 frames, about 1.5 s, the notice is wrapped and the login stage loads,
                // landing on the notice 5030; popupType 0 sends its left soft key to the login
                // menu.
                if (ui.frameTick > 15) {
                    GameCanvas.popupType = 0;
                    ui.fillLines(Main.NOTICE, ui.descriptionLines, 140);
                    loadScreen(5015, 5030);
                }
                break;
            case 5013:
                // screenId becomes the target only while loadStageImages runs, so that it loads
                // the target stage's images, one widgetType step a call. widgetType runs 0 to 11
                // over twelve frames, dotCount cycles 1, 2, 3, 0, and after the twelfth frame the
                // landing screen shows.
                GameCanvas.screenId = GameCanvas.targetScreenId;
                ui.loadStageImages();
                GameCanvas.screenId = 5013;
                GameCanvas.dotCount = ++GameCanvas.widgetType % 4;
                if (GameCanvas.widgetType > 11) {
                    GameCanvas.screenId = GameCanvas.nextScreenState;
                }
                break;
            case 5030:
                page(ui);
                // The left soft key goes to the login menu after the notice and exits after the
                // farewell; the right soft key opens the MIDlet-Info-URL property through
                // platformRequest.
                if (ui.key21Hit == 1) {
                    if (GameCanvas.popupType == 0) {
                        go(5015);
                    } else {
                        Main.exit();
                    }
                } else if (ui.key22Hit == 1) {
                    try {
                        Main.instance.platformRequest(Main.instance.getAppProperty("MIDlet-Info-URL"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5015:
                // Row 0 opens the login form, row 1 the avatar picker used for registration, and
                // row 2 the farewell.
                ui.selectedRow = (ui.selectedRow + 3 + down - up) % 3;
                if (ok) {
                    if (ui.selectedRow == 0) {
                        show(new AccountChatForm("用户登录"));
                    } else if (ui.selectedRow == 1) {
                        ui.selectedRow = 0;
                        ui.avatarColumn = 0;
                        go(5011);
                    } else {
                        GameCanvas.popupType = 2;
                        ui.fillLines(FAREWELL, ui.descriptionLines, 140);
                        go(5030);
                    }
                }
                break;
            case 5011:
                // Avatars lie in maxRank columns over two rows, and up or down flips the row. The
                // number sent is column + row * maxRank, so with maxRank 6, column 2 in row 1 is
                // 8. Before login the left soft key opens registration instead.
                ui.touchBtnLeft = ui.keyLeftHit * 2;
                ui.touchBtnRight = ui.keyRightHit * 2;
                ui.avatarColumn = (ui.avatarColumn + Main.maxRank + ui.keyRightHit - ui.keyLeftHit) % Main.maxRank;
                ui.selectedRow = (ui.selectedRow + ui.keyUpHit + ui.keyDownHit) % 2;
                if (ui.key21Hit == 1) {
                    if (playerId == 0) {
                        show(new AccountChatForm("新用户注册"));
                    } else {
                        sendRequest(code103, new String[] {"" + (ui.avatarColumn + ui.selectedRow * Main.maxRank)});
                    }
                } else if (ui.key22Hit == 1) {
                    go(playerId == 0 ? 5015 : 5009);
                }
                break;
            case 5020:
                // Rows: 0 the halls (code141), 1 the shop (code191), 2 the account screen, 3 help.
                ui.selectedIndex = (ui.selectedIndex + 4 + down - up) % 4;
                if (ok && ui.selectedIndex == 0) {
                    sendRequest(code141, new String[0]);
                } else if (ok && ui.selectedIndex == 1) {
                    sendRequest(code191, new String[0]);
                } else if (ok && ui.selectedIndex == 3) {
                    help(ui);
                } else if (ok && ui.selectedIndex == 2) {
                    // The account screen opens on its top list, with no sub-list.
                    ui.selectedIndex = 0;
                    ui.loggedIn = false;
                    ui.subMenuRows = 0;
                    go(5009);
                } else if (ui.key22Hit == 1) {
                    // Logging out is local: playerId 0 stops the polls and tags later requests
                    // with 0.
                    playerId = 0;
                    ui.selectedRow = 0;
                    go(5015);
                }
                break;
            case 5009:
                if (ui.loggedIn) {
                    // Inside the sub-list subMenuRows is 3, set when it opens, so the modulo has a
                    // non-zero divisor.
                    ui.cursorIndex = (ui.cursorIndex + ui.subMenuRows + ui.keyDownHit - ui.keyUpHit) % ui.subMenuRows;
                } else {
                    ui.selectedIndex = (ui.selectedIndex + 2 + ui.keyDownHit - ui.keyUpHit) % 2;
                }
                // Top row 1 opens the three-row sub-list: 0 change password, 1 avatar, 2 close.
                if (ok && !ui.loggedIn && ui.selectedIndex == 1) {
                    ui.loggedIn = true;
                    ui.subMenuRows = 3;
                    ui.cursorIndex = 0;
                } else if (ok && ui.loggedIn && ui.cursorIndex == 0) {
                    show(new AccountChatForm("修改密码"));
                } else if (ok && ui.loggedIn && ui.cursorIndex == 1) {
                    int avatar = Main.parseIntSafe(((String[]) Main.itemsById.get(new Integer(playerId)))[5]);
                    ui.avatarColumn = avatar % Main.maxRank;
                    // The stored avatar is split back the same way: 8 with maxRank 6 gives column
                    // 2 and row 1.
                    ui.selectedRow = avatar / Main.maxRank % 2;
                    go(5011);
                } else if (ok && ui.loggedIn || ui.key22Hit == 1 && ui.loggedIn) {
                    ui.loggedIn = false;
                    ui.subMenuRows = 0;
                } else if (ui.key22Hit == 1) {
                    // Back to the lobby with its row 2, the account entry, selected.
                    ui.selectedIndex = 2;
                    go(5020);
                }
                break;
            default:
                roomKeys(ui, ok);
        }
    }

    void roomKeys(GameCanvas ui, boolean ok) {
        switch (GameCanvas.screenId) {
            case 5021:
                // The halls: up/down scroll a window of five.
                int n = Main.pageItems.length;
                ui.touchBtnLeft = ui.keyUpHit * 2;
                ui.touchBtnRight = ui.keyDownHit * 2;
                ui.selectedRow = (ui.selectedRow + n + ui.keyDownHit - ui.keyUpHit) % n;
                // The five-row window follows the cursor: row 7 needs an offset of at least 3, and
                // wrapping to row 0 sets it to 0.
                ui.scrollOffset = Math.max(Math.min(ui.scrollOffset, ui.selectedRow), ui.selectedRow - 4);
                if (ok) {
                    // Field 0 of the hall is its id, which the code151 reply stores as
                    // currentHallId.
                    sendRequest(code151, new String[] {Main.pageItems[ui.selectedRow][0]});
                } else if (ui.key22Hit == 1) {
                    ui.selectedIndex = 0;
                    go(5020);
                }
                break;
            case 5025:
                // Ten rooms, two a row.
                ui.selectedRow = (ui.selectedRow + 10 + ui.keyRightHit - ui.keyLeftHit + 2 * (ui.keyDownHit - ui.keyUpHit)) % 10;
                if (ok) {
                    sendRequest(code161, new String[] {"" + ui.selectedRow});
                } else if (ui.key22Hit == 1) {
                    // Back asks for the halls again; the code141 reply returns to 5021.
                    sendRequest(code141, new String[0]);
                }
                break;
            case 5026:
                if (ui.key21Hit == 1) {
                    // Row 5 shows label 11 or 12 from the current user-list lock.
                    ROOM_MENU[5][1] = 11 + ui.highlightOn;
                    sideMenu(ui, ROOM_MENU);
                } else if (ui.key22Hit == 1) {
                    sendRequest(code163, new String[0]);
                } else if (ui.highlightOn == 0 && ui.keyLeftHit + ui.keyRightHit > 0) {
                    // Left/right switch the left panel between the tables and the users.
                    ui.menuItem ^= 1;
                } else if (ui.highlightOn == 0 && ui.menuItem == 0) {
                    // Up and down move over the 12 tables with wrapping; select opens the seat
                    // dialog on its first row, seat 3.
                    showTable(ui, (ui.menuPage + 12 + ui.keyDownHit - ui.keyUpHit) % 12);
                    if (ui.keyActionHit == 1) {
                        ui.avatarColumn = 0;
                        ui.dialogId = code6010;
                        ui.detailFrame = 3;
                    }
                } else if (roomOrder.length > 0) {
                    ui.cursorIndex2 = (ui.cursorIndex2 + roomOrder.length + ui.keyDownHit - ui.keyUpHit) % roomOrder.length;
                    // refreshUsers rebuilds the rows so that the new cursor row is marked.
                    refreshUsers(ui);
                    if (ui.keyActionHit == 1) {
                        openMenu(ui, ui.highlightOn == 1 ? code6009 : code6012);
                    }
                }
                break;
            case 6028:
                // Table settings: cursor 0 is a panel's checkbox, then its digits (the top panel's
                // first is the dot).
                int last = ui.selectedIndex == 0 ? 7 : 6;
                int[] digits = ui.selectedIndex == 0 ? Main.passwordDigits : Main.limitDigits;
                if (ui.keyRightHit == 1 && ui.cursorIndex == last || ui.keyLeftHit == 1 && ui.cursorIndex == 0
                        || ui.cursorIndex == 0 && ui.keyUpHit + ui.keyDownHit > 0) {
                    // Leaving a panel switches to the other one: going right lands on its
                    // checkbox, and going left lands on its last position. 6 + selectedIndex is
                    // read before the flip, so panel 0 lands at 6, the limit panel's last, and
                    // panel 1 lands at 7.
                    ui.cursorIndex = ui.keyLeftHit == 1 ? 6 + ui.selectedIndex : 0;
                    ui.selectedIndex ^= 1;
                } else {
                    if (ui.cursorIndex > 0) {
                        ui.touchBtnLeft = ui.keyUpHit * 2;
                        ui.touchBtnRight = ui.keyDownHit * 2;
                        digits[ui.cursorIndex - 1] = (digits[ui.cursorIndex - 1] + 10 + ui.keyUpHit - ui.keyDownHit) % 10;
                    }
                    // Within a panel, the cursor steps left or right across the checkbox and
                    // digits.
                    ui.cursorIndex += ui.keyRightHit - ui.keyLeftHit;
                }
                if (ui.keyActionHit == 1 && ui.cursorIndex == 0) {
                    if (ui.selectedIndex == 0) {
                        // Select on a checkbox flips its on or off value between 0 and 1.
                        Main.passwordOn ^= 1;
                    } else {
                        Main.limitOn ^= 1;
                    }
                } else if (ui.key21Hit == 1) {
                    // Both panels are sent together, each as its flag and its digit string.
                    sendRequest(code181, new String[] {"" + Main.passwordOn, digitString(Main.passwordDigits), "" + Main.limitOn, digitString(Main.limitDigits)});
                } else if (ui.key22Hit == 1) {
                    go(5026);
                }
                break;
            case 5000:
                // The hand keys act first; after that at most one shortcut runs a frame, in the
                // order of this chain.
                tableKeys(ui);
                if (ui.key21Hit == 1) {
                    TABLE_MENU[0][1] = ui.autoPlay ? 29 : 17;
                    sideMenu(ui, TABLE_MENU);
                } else if (ui.keyNumber7Hit == 1) {
                    settings(ui);
                } else if (ui.keyStarHit == 1) {
                    chatPage(ui, 0);
                } else if (ui.keyNumber0Hit == 1) {
                    chatForm();
                } else if (ui.keyNumber1Hit == 1) {
                    whispers(ui);
                } else if (ui.keyNumber3Hit == 1) {
                    whisperForm("");
                } else if (ui.keyPoundHit == 1) {
                    // The table's player list opens at position 0.
                    ui.selectedIndex = ui.selectedSeat = 0;
                    go(5001);
                } else if (ui.keyNumber9Hit == 1) {
                    go(5029);
                }
                break;
            case 5029:
                if (ui.key22Hit == 1) {
                    go(5000);
                }
                break;
            case 5003:
                if (ok) {
                    ui.cursorIndex = 0;
                    go(5004);
                }
                break;
            case 5004:
                // 继续游戏 says the player is ready for the next hand; 返回房间 leaves the table.
                if (ui.key21Hit == 1 && ui.pendingAction) {
                    ui.pendingAction = false;
                    send(Main.worker1, code251, new String[0]);
                } else if (ui.key22Hit == 1) {
                    sendRequest(code173, new String[0]);
                }
                break;
            case 5001:
                // The table's players: up/down pick one, select or left soft opens the menu.
                ui.selectedIndex = ui.selectedSeat = (ui.selectedSeat + 4 + ui.keyDownHit - ui.keyUpHit) % 4;
                if (ok && Main.seatIds[ui.chipValues[ui.selectedIndex]] != 0) {
                    openMenu(ui, code5001);
                } else if (ui.key22Hit == 1) {
                    go(5000);
                }
                break;
            case 5006:
            case 5012:
                if (ui.spare == 1) {
                    // The greetings: select sends one, 菜单 shows the page.
                    ui.cursorIndex = (ui.cursorIndex + 9 + ui.keyDownHit - ui.keyUpHit) % 9;
                    if (ui.keyActionHit == 1) {
                        chat(Main.escapeMarkers(ui.greetings[ui.cursorIndex]));
                    }
                    if (ok) {
                        ui.spare = 0;
                    }
                } else {
                    // playerCount is the page shown, kept between 0 and the last of itemCount2
                    // pages.
                    ui.playerCount = Math.max(0, Math.min(ui.itemCount2 - 1, ui.playerCount + ui.keyDownHit - ui.keyUpHit));
                    if (ok) {
                        chatForm();
                    }
                }
                if (ui.key22Hit == 1) {
                    go(GameCanvas.screenId == 5012 ? 5026 : 5000);
                }
                break;
            case 5016:
                // The emoticon picker: twelve faces, six a row.
                ui.cursorIndex = (ui.cursorIndex + 12 + ui.keyRightHit - ui.keyLeftHit + 6 * (ui.keyDownHit - ui.keyUpHit)) % 12;
                // code1201 sends the face into the whisper form, any other positive target into
                // the chat form, and 0 straight to chat.
                AccountChatForm form = Main.faceTarget == code1201 ? whisperForm : Main.faceTarget > 0 ? chatForm : null;
                String face = "#" + Main.intToString(ui.cursorIndex) + "#";
                if (ok || ui.key22Hit == 1) {
                    // The screen is restored first, so chat sends the face on the channel of the
                    // screen returned to.
                    GameCanvas.screenId = GameCanvas.returnScreenId;
                }
                if (ok && form == null) {
                    chat(face);
                } else if (ok && form.chatInput.size() + 4 <= form.chatInput.getMaxSize()) {
                    form.chatInput.insert(face, form.chatInput.size());
                }
                // The form is shown again whether a face was chosen or the picker was cancelled.
                if (form != null && (ok || ui.key22Hit == 1)) {
                    show(form);
                }
                break;
            case 5028:
                // Whispers: the list (mode 0) and one whisper (mode 1).
                listKeys(ui, ui.chatMessages.size());
                // Select in the list opens the whisper under the cursor, and only when there is
                // one.
                if (ok && ui.mode == 0 && ui.chatMessages.size() > 0) {
                    ui.mode = 1;
                } else if (ui.key21Hit == 1 && ui.mode == 1) {
                    openMenu(ui, code5028);
                } else if (ui.key22Hit == 1 && ui.mode == 1) {
                    ui.mode = 0;
                } else if (ui.key22Hit == 1) {
                    go(backTo);
                }
                break;
            case 5007:
            case 5002:
                // Friends and the blacklist.
                String[] names = GameCanvas.screenId == 5007 ? Main.friendNames : Main.chatBuffer;
                listKeys(ui, names == null ? 0 : names.length);
                if (ok && names != null && names.length > 0) {
                    openMenu(ui, GameCanvas.screenId == 5002 ? code5002 : Main.findOnlineUser(names[ui.itemCount]) != null ? code5007 : code6016);
                } else if (ui.key22Hit == 1) {
                    go(backTo);
                }
                break;
            case 5008:
                // The shop: up/down turn the strip, select offers to buy the current entry.
                int entries = Main.menuEntries.size();
                ui.pressedLeft = ui.keyUpHit * 2;
                ui.downOffset = ui.keyDownHit * 2;
                ui.cursorRow = (ui.cursorRow + entries + ui.keyDownHit - ui.keyUpHit) % entries;
                // The bought balloon that code193 opens closes itself after 20 more frames.
                if (ui.dialogOpen && ++ui.extraFrame > 20) {
                    ui.dialogOpen = false;
                }
                if (ok) {
                    buyRow = ui.cursorRow;
                    // The buy dialog opens with its cursor on 买 (column 0).
                    ui.cursorIndex = ui.avatarColumn = 0;
                    ui.dialogId = code5008;
                    ui.detailFrame = 5;
                } else if (ui.key22Hit == 1) {
                    ui.selectedIndex = 1;
                    go(5020);
                }
                break;
            case 6030:
                // The items bar: slot 0 opens 托管设置, slot 2 the other players, the rest are used.
                ui.panelWidth = (ui.panelWidth + 5 + ui.keyRightHit - ui.keyLeftHit) % 5;
                if (ok && ui.panelWidth == 0) {
                    ui.cursorIndex = 0;
                    ui.dialogId = code6027;
                    ui.detailFrame = 5;
                } else if (ok && ui.panelWidth == 2) {
                    openMenu(ui, code1400);
                } else if (ok) {
                    // Slots 1, 3 and 4 are used at once, sent as the slot number with an empty
                    // argument.
                    sendRequest(code201, new String[] {"" + ui.panelWidth, ""});
                } else if (ui.key22Hit == 1) {
                    go(5000);
                }
                break;
            case 5010:
                // Settings: 声音设置 and 按键提示 (0 on, 1 off), 主题模式 1-3.
                ui.cursorIndex = (ui.cursorIndex + 3 + ui.keyDownHit - ui.keyUpHit) % 3;
                int change = ui.keyRightHit - ui.keyLeftHit;
                if (change != 0 && ui.cursorIndex == 0) {
                    Main.soundChoice ^= 1;
                } else if (change != 0 && ui.cursorIndex == 1) {
                    Main.tipsChoice ^= 1;
                } else if (change != 0) {
                    // Themes cycle 1 to 3 both ways: right from 3 gives (3 + 2 + 1) % 3 + 1 = 1,
                    // and left from 1 gives 3.
                    Main.themeChoice = (Main.themeChoice + 2 + change) % 3 + 1;
                }
                if (ui.key21Hit == 1) {
                    // The left soft key applies the choices, reloads the theme images, saves the
                    // record and returns.
                    Main.applySettings();
                    ui.loadThemeImages();
                    Main.saveRecord();
                    go(backTo);
                } else if (ui.key22Hit == 1) {
                    // The right soft key discards the edits by reading the choices back from the
                    // sound state, tipsMode and difficulty.
                    Main.soundChoice = SoundPlayer.isEnabled() ? 0 : 1;
                    Main.tipsChoice = Main.tipsMode;
                    Main.themeChoice = Main.difficulty;
                    go(backTo);
                }
                break;
            case 6031:
                page(ui);
                if (ui.key22Hit == 1) {
                    go(backTo);
                }
                break;
        }
    }

    /**
     * {0, 0, 1} gives "001"; unlike an int, a string keeps the leading zeros.
     */
    static String digitString(int[] digits) {
        String s = "";
        for (int i = 0; i < digits.length; i++) {
            s += digits[i];
        }
        return s;
    }

    /**
     * Reads up to the shorter of the two lengths: "12" sets the first two digits and leaves the
     * rest as they were.
     */
    static void setDigits(int[] digits, String s) {
        for (int i = 0; i < digits.length && i < s.length(); i++) {
            digits[i] = s.charAt(i) - '0';
        }
    }

    // Up/down page the text of the notice and of help.
    void page(GameCanvas ui) {
        if (ui.keyUpHit == 1) {
            ui.decayScroll();
        } else if (ui.keyDownHit == 1 && (ui.pageIndex + 1) * ui.itemsPerPage < ui.textLineCount) {
            ui.scrollDown();
        }
    }

    /**
     * The display changes to d; the canvas receives no keys until it is shown again.
     */
    void show(Displayable d) {
        Main.display.setCurrent(d);
    }

    // Shows screen s, loading its stage's images first when another stage is loaded.
    public void go(int s) {
        // Screens share image stages: 5015 for login (the avatar picker before login), 5020 for
        // the lobby, halls and rooms, 5009 for the account and the avatar picker after login, 5026
        // for the room and table settings, and 5000 for the table, settings and items bar. 5008
        // and 5012 are stages of their own, and key 0 never loads. Going from the room (stage
        // 5026) to 5000 loads; going from the table to 5010 does not.
        int key = s == 5015 || s == 5011 && playerId == 0 ? 5015
                : s == 5020 || s == 5021 || s == 5025 ? 5020
                : s == 5009 || s == 5011 ? 5009
                : s == 5026 || s == 6028 ? 5026 : s == 5000 || s == 5010 || s == 6030 ? 5000
                : s == 5008 || s == 5012 ? s : 0;
        if (s == 5019) {
            // Opening the waiting screen remembers the screen it covers, which showPopup and the
            // shop reply return to.
            GameCanvas.returnScreenId = GameCanvas.screenId;
        }
        if (key != 0 && key != stage) {
            loadScreen(key, s);
        } else {
            GameCanvas.screenId = s;
        }
    }

    // The loading screen 5013 loads the images of stage key, one widgetType a frame, then shows
    // landing. The images of the stage left behind are released first.
    void loadScreen(int key, int landing) {
        // The release argument is -1 when nothing is loaded yet, 0 when leaving the login stage, 1
        // when going to it, and 2 otherwise.
        canvas.releaseImages(stage == 0 ? -1 : stage == 5015 ? 0 : key == 5015 ? 1 : 2);
        stage = key;
        GameCanvas.targetScreenId = key;
        GameCanvas.nextScreenState = landing;
        GameCanvas.widgetType = 0;
        GameCanvas.dotCount = 0;
        GameCanvas.screenId = 5013;
    }

    // Applies a reply: one message a line, its fields split by '|', the first field its code.
    void apply(String message) {
        // Lines are split at '\n'. A trailing newline ends the loop because start reaches the
        // length, and a blank line is skipped because its first field is empty.
        int start = 0;
        while (start < message.length()) {
            int end = message.indexOf('\n', start);
            if (end < 0) {
                end = message.length();
            }
            String[] f = Main.split(message.substring(start, end));
            start = end + 1;
            if (f[0].length() > 0) {
                applyLine(Main.parseIntSafe(f[0]), f);
            }
        }
    }

    void applyLine(int code, String[] f) {
        GameCanvas ui = canvas;
        if (code == code1) {
            // A message from the server.
            showPopup(1, code1, Main.unescapeMarkers(f[1]), 0);
        } else if (code == code101) {
            // Logged in, after login or registration: the player's record and gold.
            String[] record = new String[13];
            // Fields 1 to 13 form the user record: [0] id, [1] name, [5] avatar, [6] and [12] the
            // sorted numbers, [7] table, [8] seat. Field 14 is the gold, so a reply needs at least
            // 15 fields.
            System.arraycopy(f, 1, record, 0, 13);
            playerId = Main.parseIntSafe(record[0]);
            Main.itemsById.put(new Integer(playerId), record);
            Main.gold = f[14];
            Main.userName = record[1];
            // "^^^" marks an unremembered password; code102 checks for it before storing a new
            // one.
            Main.userPassword = Main.rememberPassword ? Main.passwordValue : "^^^";
            Main.saveRecord();
            ui.selectedIndex = 0;
            go(5020);
        } else if (code == code141) {
            // The halls: id, name and players, three fields each.
            String[][] halls = new String[(f.length - 1) / 3][];
            for (int i = 0; i < halls.length; i++) {
                halls[i] = new String[] {f[3 * i + 1], f[3 * i + 2], f[3 * i + 3]};
            }
            Main.pageItems = Main.hallInfo = halls;
            // Hall ids count from 1000, so hall 1003 is row 3, with scrollOffset max(0, -1) = 0.
            ui.selectedRow = Main.currentHallId - 1000;
            ui.scrollOffset = Math.max(0, ui.selectedRow - 4);
            go(5021);
        } else if (code == code151) {
            // A hall's ten rooms: players and full tables of each.
            Main.currentHallId = Main.parseIntSafe(f[1]);
            // Entering a hall clears the room chat.
            chatLines[1] = new String[0][];
            for (int i = 0; i < 10; i++) {
                // Room i's two numbers are f[2i + 2] and f[2i + 3].
                ui.slotWins[i] = Main.parseIntSafe(f[2 * i + 2]);
                ui.slotLosses[i] = Main.parseIntSafe(f[2 * i + 3]);
            }
            ui.selectedRow = Main.roomIndex;
            go(5025);
        } else if (code == code161) {
            // A room: the four seats of its twelve tables, then whether each is locked.
            Main.roomIndex = Main.parseIntSafe(f[1]);
            // f[2] to f[49] are the seats row by row, seat c of table t at f[2 + 4t + c]; f[50] to
            // f[61] are the locks.
            Main.roomSeats = Main.gridCells = new int[12][4];
            for (int i = 0; i < 48; i++) {
                Main.gridCells[i / 4][i % 4] = Main.parseIntSafe(f[i + 2]);
            }
            for (int i = 0; i < 12; i++) {
                ui.cellFlags[i] = Main.parseIntSafe(f[i + 50]);
            }
            Main.userList.removeAllElements();
            // The room opens on table 0 with the table panel shown, the lock off and the user
            // cursor at the top.
            ui.menuPage = ui.menuCount = ui.menuItem = ui.highlightOn = ui.inputScreenActiveFlag = ui.cursorIndex2 = 0;
            // A table left mid-hand keeps no countdown running, nor throws a tile at its end.
            ui.countdownActive = false;
            go(5026);
        } else if (code == code162) {
            // A player in the room.
            String[] record = new String[13];
            System.arraycopy(f, 1, record, 0, 13);
            // Same record layout as the login reply; a repeat id updates the record without adding
            // the id twice.
            Integer id = new Integer(Main.parseIntSafe(record[0]));
            Main.itemsById.put(id, record);
            if (!Main.userList.contains(id)) {
                Main.userList.addElement(id);
            }
            refreshUsers(ui);
        } else if (code == code163) {
            // Vector.removeElement compares by equals, so a new Integer with the same value finds
            // the entry.
            Main.userList.removeElement(new Integer(Main.parseIntSafe(f[1])));
            refreshUsers(ui);
        } else if (code == code172 || code == code173) {
            // Somebody sat down (table, seat, id, locked) or stood up (table, seat, locked).
            int t = Main.parseIntSafe(f[1]), seat = Main.parseIntSafe(f[2]);
            int id = code == code172 ? Main.parseIntSafe(f[3]) : 0;
            // For a stand-up the id is 0, so the record looked up is that of the player still in
            // gridCells; the lookup must come before gridCells is cleared. "-1" in record[7] means
            // not at a table.
            String[] record = (String[]) Main.itemsById.get(new Integer(id == 0 ? Main.gridCells[t][seat] : id));
            if (record != null) {
                record[7] = id == 0 ? "-1" : "" + t;
                record[8] = "" + seat;
            }
            Main.gridCells[t][seat] = id;
            // The lock flag is the last field in both forms.
            ui.cellFlags[t] = Main.parseIntSafe(f[f.length - 1]);
        } else if (code == code171) {
            // Seated: the table view shows the table's seats with the player's own at the bottom.
            int seat = Main.parseIntSafe(f[2]);
            // seatIds shares the room's row for this table, so later 172 and 173 replies show up
            // in it until the deal takes a copy.
            Main.seatIds = Main.gridCells[myTable = Main.parseIntSafe(f[1])];
            Main.lastSelectedId = seat;
            chatLines[0] = new String[0][];
            ui.reset();
            for (int k = 0; k < 4; k++) {
                // Screen position k shows seat (seat + k) % 4, as at the deal.
                ui.chipValues[k] = (seat + k) % 4;
            }
            go(5000);
        } else if (code == code181) {
            // The table settings the server keeps.
            Main.passwordOn = Main.parseIntSafe(f[1]);
            setDigits(Main.passwordDigits, f[2]);
            Main.limitOn = Main.parseIntSafe(f[3]);
            setDigits(Main.limitDigits, f[4]);
            // While the save is still waiting, the screen to come back to becomes the room instead
            // of the settings.
            if (GameCanvas.screenId == 5019 && GameCanvas.returnScreenId == 6028) {
                GameCanvas.returnScreenId = 5026;
            }
        } else if (code == code191) {
            // The shop's entries (id, name, price, text), which are also the items of the bar.
            Main.menuEntries.removeAllElements();
            for (int i = 0; i < 5; i++) {
                // Each of the five entries has four fields starting at f[4i + 1]; menuDefinitions
                // keeps the name and text for the bar.
                String[] entry = {f[4 * i + 1], f[4 * i + 2], f[4 * i + 3], f[4 * i + 4]};
                Main.menuEntries.addElement(entry);
                Main.menuDefinitions[i] = new String[] {entry[1], entry[3]};
            }
            // returnScreenId was set by go(5019) when the request was sent, so a request from the
            // lobby opens the shop and any other opens the items bar.
            go(GameCanvas.returnScreenId == 5020 ? 5008 : 6030);
        } else if (code == code192) {
            // The player's items and gold.
            for (int i = 0; i < 5; i++) {
                // f[1] to f[5] are the five item counts and f[6] is the gold.
                Main.handValues[i] = Main.parseIntSafe(f[i + 1]);
            }
            Main.gold = f[6];
        } else if (code == code193) {
            // Bought: the balloon shows in the shop.
            GameCanvas.screenId = GameCanvas.returnScreenId;
            ui.dialogOpen = true;
            ui.extraFrame = 0;
        } else if (code >= code251 && code <= code254 || code >= code271 && code <= code273 || code == code281) {
            tableLine(ui, code, f);
        } else if (code == code261) {
            // Another player asks to leave the table.
            ui.lines = ui.wrapText(f[2] + "请求退出游戏，是否同意？", 100);
            ui.avatarColumn = 0;
            ui.dialogId = code261;
            ui.popupCounting = false;
            ui.detailFrame = 2;
        } else if (code == code121) {
            // Table chat (seat, name, text): the speaker's balloon and the chat page.
            ui.balloonSeat = Main.parseIntSafe(f[1]);
            ui.menuLabelsA = ui.wrapText(ui.replaceTokens(Main.unescapeMarkers(f[3])), 80);
            // The chat page receives the escaped text in f[3]; the balloon gets it unescaped with
            // its tokens replaced.
            addChatLine(ui, 0, f[2], f[3]);
        } else if (code == code122) {
            // Room chat (name, text): the scrolling line of the room.
            if (ui.lastEvent == ui.friendNames.length) {
                System.arraycopy(ui.friendNames, 1, ui.friendNames, 0, --ui.lastEvent);
                ui.animStep = Math.max(0, ui.animStep - 1);
            }
            ui.friendNames[ui.lastEvent++] = f[1] + "：" + ui.replaceTokens(Main.unescapeMarkers(f[2]));
            ui.messageLength = 1;
        } else if (code == code123) {
            addChatLine(ui, 1, f[1], f[2]);
        } else if (code == code132) {
            // A whisper (sender id, name, time, text): kept in the list, the notice bar counts it.
            ui.chatMessages.addElement(ui.splitText(f[2], f[3], f[4], 140));
            GameCanvas.pendingMessageCount++;
            SoundPlayer.playMissing();
        } else if (code == code213 || code == code233) {
            // The friends or the blacklist the server keeps.
            String[] names = new String[f.length - 1];
            System.arraycopy(f, 1, names, 0, names.length);
            if (code == code213) {
                Main.friendNames = names;
            } else {
                Main.chatBuffer = names;
            }
            ui.itemCount = Math.max(0, Math.min(ui.itemCount, names.length - 1));
        } else if (code == code102) {
            // The stored password is updated only when it is remembered, that is, when the record
            // does not hold "^^^".
            if (!"^^^".equals(Main.userPassword)) {
                Main.userPassword = Main.passwordValue;
                Main.saveRecord();
            }
        } else if (code == code103) {
            ((String[]) Main.itemsById.get(new Integer(playerId)))[5] = f[1];
            GameCanvas.returnScreenId = 5009;
        }
    }

    // Adds a speaker's line (rows of buildRows) to the chat of the channel, shown at once when
    // its page is on screen.
    void addChatLine(GameCanvas ui, int channel, String name, String text) {
        // The rows are appended by copying into a new array: 4 old rows and 2 new ones give 6.
        String[][] rows = ui.buildRows(text, "0", "0", name, 150);
        String[][] old = chatLines[channel];
        chatLines[channel] = new String[old.length + rows.length][];
        System.arraycopy(old, 0, chatLines[channel], 0, old.length);
        System.arraycopy(rows, 0, chatLines[channel], old.length, rows.length);
        if (GameCanvas.screenId == 5006 + 6 * channel) {
            showLines(ui, channel);
        }
    }

    // The chat page shows the channel's lines on their last page.
    void showLines(GameCanvas ui, int channel) {
        ui.labelsTable = chatLines[channel];
        // Rows are paged maxPlayers at a time and the last page is shown: 13 rows at 6 a page give
        // 3 pages, showing page 2. No rows give 0 pages and a page of -1.
        ui.itemCount2 = (ui.labelsTable.length + ui.maxPlayers - 1) / ui.maxPlayers;
        ui.playerCount = ui.itemCount2 - 1;
    }

    // Sends a request on connection 1 and shows the waiting screen until it is answered.
    public void sendRequest(int code, String[] fields) {
        // When already waiting, go is skipped so that returnScreenId is not overwritten with 5019
        // itself.
        if (GameCanvas.screenId != 5019) {
            go(5019);
        }
        send(Main.worker1, code, fields);
    }

    // A request line is its code, the player's id and its fields, split by '|'.
    void send(RequestThread w, int code, String[] fields) {
        // For code171 with player 42 and the fields 3, 1 and an empty password, the line is that
        // code's number followed by |42|3|1| and an empty last field.
        StringBuffer b = new StringBuffer().append(code).append('|').append(playerId);
        for (int i = 0; i < fields.length; i++) {
            b.append('|').append(fields[i]);
        }
        // The connection's previous timeout is cancelled, and a new one repeats every Main.timeout
        // seconds (20 gives 20000 ms) until cancelled again.
        Main.cancelTimer(w.connectionId);
        w.timeoutTask = new TimeoutTask(Main.timeout * 1000L, w.connectionId);
        timer.schedule(w.timeoutTask, w.timeoutTask.delay, w.timeoutTask.delay);
        w.enqueue(w.connectionId, b.toString());
    }

    public void changePassword(String oldPassword, String newPassword) {
        sendRequest(code102, new String[] {oldPassword, newPassword});
    }

    public void sendLobbyChat(String text, int n) {
        send(Main.worker1, code121, new String[] {text});
    }

    public void sendGroupChat(String text, int n) {
        send(Main.worker1, code122, new String[] {text});
    }

    public void sendRoomChat(String text, int n) {
        send(Main.worker1, code123, new String[] {text});
    }

    public void sendWhisper(String receiver, String text) {
        // Only the receiver's name is escaped; the text goes as given.
        send(Main.worker1, code131, new String[] {Main.escapeMarkers(receiver), text});
    }

    public void showServerMessage(int n) {
        showPopup(1, n, SERVER_MESSAGES[n], 0);
    }

    // Opens popup kind (detailFrame 1 or 2) with the text over the screen the request came from;
    // seconds > 0 closes it after that many seconds.
    public void showPopup(int kind, int code, String text, int seconds) {
        GameCanvas ui = canvas;
        // A popup ends the waiting screen by returning to the screen the request came from.
        if (GameCanvas.screenId == 5019) {
            GameCanvas.screenId = GameCanvas.returnScreenId;
        }
        ui.lines = ui.wrapText(text, 100);
        ui.dialogId = code;
        ui.popupSeconds = seconds;
        ui.popupCounting = seconds > 0;
        ui.detailFrame = kind;
    }
}
