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
    static final String[] SERVER_MESSAGES = {"", "服务器忙，请稍后再试！", "", "", "网络超时，请稍后再试！"};
    static final String FAREWELL = "感谢您的支持，欢迎再来！\n左软键退出游戏。";
    public GameCanvas uiState;
    boolean running = true;
    // The logged-in player's id; 0 before login.
    int playerId = 0;
    // The screen whose stage images are loaded.
    int stage = 0;
    long lastPoll = 0;
    Timer timer = new Timer();

    public GameLoop(GameCanvas canvas) {
        uiState = canvas;
    }

    public static void queueMessage(String message, int connectionId) {
        messages.addElement(message);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uiState.repaint();
            uiState.serviceRepaints();
            long rest = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
        timer.cancel();
    }

    void tick() {
        GameCanvas ui = uiState;
        ui.frameTick++;
        while (!messages.isEmpty()) {
            String m = (String) messages.elementAt(0);
            messages.removeElementAt(0);
            apply(m);
        }
        // keyPressed holds the canvas too, so no key is set between acting and resetting.
        synchronized (ui) {
            if (ui.detailFrame > 0) {
                dialogKeys(ui);
            } else {
                screenKeys(ui);
            }
            ui.resetKeys();
        }
        if (ui.detailFrame == 1 && ui.countdownDone && ui.frameTick % 10 == 0 && --ui.exitCode <= 0) {
            ui.detailFrame = 0;
        }
        // The server cannot push over HTTP, so what waits for the player is asked for.
        if (playerId != 0 && System.currentTimeMillis() - lastPoll > 3000 && Main.worker2.queue.isEmpty()) {
            lastPoll = System.currentTimeMillis();
            send(Main.worker2, code111, new String[0]);
        }
    }

    void dialogKeys(GameCanvas ui) {
        if (ui.detailFrame == 1 && (ui.keyActionHit == 1 || ui.key21Hit == 1)) {
            ui.detailFrame = 0;
        }
    }

    void screenKeys(GameCanvas ui) {
        int up = ui.keyUpHit + ui.keyLeftHit, down = ui.keyDownHit + ui.keyRightHit;
        boolean ok = ui.keyActionHit == 1 || ui.key21Hit == 1;
        switch (GameCanvas.screenId) {
            case 5014:
                if (ui.frameTick > 15) {
                    GameCanvas.popupType = 0;
                    ui.fillLines(Main.NOTICE, ui.descriptionLines, 140);
                    loadScreen(5015, 5030);
                }
                break;
            case 5013:
                GameCanvas.screenId = GameCanvas.targetScreenId;
                ui.loadStageImages();
                GameCanvas.screenId = 5013;
                GameCanvas.dotCount = ++GameCanvas.widgetType % 4;
                if (GameCanvas.widgetType > 11) {
                    GameCanvas.screenId = GameCanvas.nextScreenState;
                }
                break;
            case 5030:
                if (ui.keyUpHit == 1) {
                    ui.decayScroll();
                } else if (ui.keyDownHit == 1 && (ui.pageIndex + 1) * ui.itemsPerPage < ui.itemCount3) {
                    ui.scrollDown();
                }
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
                ui.selectedIndex = (ui.selectedIndex + 4 + down - up) % 4;
                if (ok && ui.selectedIndex == 2) {
                    ui.selectedIndex = 0;
                    ui.loggedIn = false;
                    ui.lastTick = 0;
                    go(5009);
                } else if (ui.key22Hit == 1) {
                    playerId = 0;
                    ui.selectedRow = 0;
                    go(5015);
                }
                break;
            case 5009:
                if (ui.loggedIn) {
                    ui.cursorIndex = (ui.cursorIndex + ui.lastTick + ui.keyDownHit - ui.keyUpHit) % ui.lastTick;
                } else {
                    ui.selectedIndex = (ui.selectedIndex + 2 + ui.keyDownHit - ui.keyUpHit) % 2;
                }
                if (ok && !ui.loggedIn && ui.selectedIndex == 1) {
                    ui.loggedIn = true;
                    ui.lastTick = 3;
                    ui.cursorIndex = 0;
                } else if (ok && ui.loggedIn && ui.cursorIndex == 0) {
                    show(new AccountChatForm("修改密码"));
                } else if (ok && ui.loggedIn && ui.cursorIndex == 1) {
                    int avatar = Main.parseIntSafe(((String[]) Main.itemsById.get(new Integer(playerId)))[5]);
                    ui.avatarColumn = avatar % Main.maxRank;
                    ui.selectedRow = avatar / Main.maxRank % 2;
                    go(5011);
                } else if (ok && ui.loggedIn || ui.key22Hit == 1 && ui.loggedIn) {
                    ui.loggedIn = false;
                    ui.lastTick = 0;
                } else if (ui.key22Hit == 1) {
                    ui.selectedIndex = 2;
                    go(5020);
                }
                break;
        }
    }

    void show(Displayable d) {
        Main.display.setCurrent(d);
    }

    // Shows screen s, loading its stage's images first when another stage is loaded.
    public void go(int s) {
        int key = s == 5015 || s == 5011 && playerId == 0 ? 5015
                : s == 5020 || s == 5021 || s == 5025 ? 5020
                : s == 5009 || s == 5011 ? 5009 : 0;
        if (s == 5019) {
            GameCanvas.winCountA = GameCanvas.screenId;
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
        uiState.releaseImages(stage == 0 ? -1 : stage == 5015 ? 0 : key == 5015 ? 1 : 2);
        stage = key;
        GameCanvas.targetScreenId = key;
        GameCanvas.nextScreenState = landing;
        GameCanvas.widgetType = 0;
        GameCanvas.dotCount = 0;
        GameCanvas.screenId = 5013;
    }

    // Applies a reply: one message a line, its fields split by '|', the first field its code.
    void apply(String message) {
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
        GameCanvas ui = uiState;
        if (code == code1) {
            // A message from the server.
            startNewRound(1, code1, Main.unescapeMarkers(f[1]), 0);
        } else if (code == code101) {
            // Logged in, after login or registration: the player's record and gold.
            String[] record = new String[13];
            System.arraycopy(f, 1, record, 0, 13);
            playerId = Main.parseIntSafe(record[0]);
            Main.itemsById.put(new Integer(playerId), record);
            Main.defaultPassword = f[14];
            Main.userName = record[1];
            Main.userPassword = Main.rememberPassword ? Main.passwordValue : "^^^";
            Main.saveRecord();
            ui.selectedIndex = 0;
            go(5020);
        } else if (code == code102) {
            if (!"^^^".equals(Main.userPassword)) {
                Main.userPassword = Main.passwordValue;
                Main.saveRecord();
            }
        } else if (code == code103) {
            ((String[]) Main.itemsById.get(new Integer(playerId)))[5] = f[1];
            GameCanvas.winCountA = 5009;
        }
    }

    // Sends a request on connection 1 and shows the waiting screen until it is answered.
    public void sendRequest(int code, String[] fields) {
        if (GameCanvas.screenId != 5019) {
            go(5019);
        }
        send(Main.worker1, code, fields);
    }

    // A request line is its code, the player's id and its fields, split by '|'.
    void send(RequestThread w, int code, String[] fields) {
        StringBuffer b = new StringBuffer().append(code).append('|').append(playerId);
        for (int i = 0; i < fields.length; i++) {
            b.append('|').append(fields[i]);
        }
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
        send(Main.worker1, code131, new String[] {Main.escapeMarkers(receiver), text});
    }

    public void showServerMessage(int n) {
        startNewRound(1, n, SERVER_MESSAGES[n], 0);
    }

    // Opens popup kind (detailFrame 1 or 2) with the text over the screen the request came from;
    // n > 0 closes it after n seconds.
    public void startNewRound(int kind, int code, String text, int n) {
        GameCanvas ui = uiState;
        if (GameCanvas.screenId == 5019) {
            GameCanvas.screenId = GameCanvas.winCountA;
        }
        ui.lines = ui.wrapText(text, 100);
        ui.dialogId = code;
        ui.exitCode = n;
        ui.countdownDone = n > 0;
        ui.detailFrame = kind;
    }
}
