import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that paints every screen; paint() picks what to draw from the static screenId.
 */
public class GameCanvas extends Canvas implements ActionCodes {
    public static int lastStatus = 0;
    public static int prevStatus = 0;
    public static int statusCount = 0;
    static int pendingMessageCount;
    static int phaseTimer;
    static int lineScroll;
    public Vector messageQueue = new Vector();
    public int messageIndex = 0;
    public String lastMessage;
    public byte[] packetBuffer;
    public String message2 = "";
    public static int roomCount = 0;
    public static int columns = 0;
    public static String startState = "init";
    public static boolean busy = false;
    public Display display;
    public int tableId;
    int lastKeyCode;
    boolean dialogOpen = false;
    int mode = 0;
    boolean loggedIn = false;
    boolean loading = false;
    int extraFrame = 0;
    boolean animating = true;
    int[][] cardGrid;
    int[] cardOrder;
    int detailFrame = 0;
    int dialogId = 0;
    /**
     * Fixed layout size that all coordinates below are built around; it is never read from the
     * canvas, so a full-screen canvas of another size keeps this layout.
     */
    int screenWidth = 176;
    int screenHeight = 204;
    public static int lastScreenId;
    public static int screenId;
    public static int nextScreenState;
    int avatarColumn = 0;
    int selectedRow = 0;
    int selectedIndex = 0;
    int cursorIndex = 0;
    int dealerSeat = 0;
    boolean showHand = false;
    boolean menuClosing = false;
    /**
     * The side menu sits at x = -68 when closed; listX moves from there by slideSpeed steps.
     */
    int slideTarget = -68;
    int slideOffset = 0;
    int slideSpeed = 34;
    /**
     * Field initializers run in declaration order, so slideTarget must be declared above this
     * line; the menu starts fully closed.
     */
    int listX = slideTarget;
    int lastEvent = 0;
    int resultCode;
    int animStep = 0;
    String[] menuLabelsA = new String[3];
    String[] infoLines = new String[20];
    String[] menuLabelsC = new String[15];
    String[] friendNames = new String[20];
    String[] descriptionLines = new String[80];
    String[] lines = new String[10];
    String[] emoteNames = new String[80];
    String[] dynamicLabels;
    int cardCount = 0;
    int itemCount3 = 0;
    int pageIndex = 0;
    int itemsPerPage = 8;
    int menuRows = 6;
    int slideX = 0;
    int shakeAmount = 0;
    String[] unitNames = {"一万", "二万", "三万", "四万", "五万", "六万", "七万", "八万", "九万", "财神"};
    boolean ready = false;
    static Image imageTitle;
    static Image backgroundImage;
    static Image imageMenuBar;
    static Image imageRoomTile;
    static Image imageSeatRing;
    static Image imageSeatMark;
    static Image buttonBackground;
    static Image imageBadge;
    static Image conCanImage;
    static Image imageSelector;
    static Image imageCursor;
    static Image iconImage2;
    static Image barTile;
    static Image imageDigitC;
    static Image headerImage;
    static Image bgImage;
    static Image imageDigitE;
    static Image cancelIcon;
    static Image iconImage;
    static Image imageHeader;
    static Image imageStripA;
    static Image imageStripB;
    static Image hallRoomsImage;
    static Image cursorImage3;
    static Image arrowImage2;
    static Image imageBar;
    static Image imageGlow;
    static Image imageShade;
    static Image imageTag;
    static Image dotsImage;
    static Image charge1Image;
    static Image charge2Image;
    static Image focusImage;
    static Image cursorImage;
    static Image cardIcon;
    static Image borderImage;
    static Image imageStar;
    static Image buttonImage2;
    static Image imageRibbon;
    static Image imageCrest;
    static Image cornerImage;
    static Image imagePortrait;
    static Image imageNameplate;
    static Image imageTrack;
    String[] detailLines = new String[40];
    int anyKeyDown = 0;
    int downHeld = 0;
    int key0Down = 0;
    int chipsLeft = 0;
    int chipsRight = 0;
    int bidCounter = 0;
    int actionFlag = 0;
    int coinCount = 0;
    int auxFlag = 0;
    int key0Held = 0;
    int key7Held = 0;
    int key9Held;
    int key1Held;
    int key2Held;
    int key3Held;
    int key4Held;
    int iconX;
    int iconY;
    int iconW;
    int iconH;
    int hashHeld = 0;
    int sortMode = 0;
    int filterMode = 0;
    int downDown = 0;
    int fireDown = 0;
    int pageCount = 0;
    int scrollPos = 0;
    int scrollMax = 0;
    int key9Down = 0;
    int hoverIndex = 0;
    int clipX;
    int clipY;
    int clipW;
    int clipH;
    int dragX;
    int dragY;
    int anchorX;
    int anchorY;
    int hashDown;
    int targetY;
    int lastTick;
    int keyRepeat = 0;
    int frameTick = 0;
    int blinkTick = 0;
    boolean focused = false;
    boolean soundOn = true;
    boolean confirmed = false;
    boolean cancelled = false;
    /**
     * Font.getFont(0, 0, 0) is the system face, plain style, medium size; every text width and
     * height below is measured with it.
     */
    Font font = Font.getFont(0, 0, 0);
    /**
     * Declared after font so that font already exists when this initializer runs; one CJK glyph is
     * measured because the labels are Chinese.
     */
    public int cjkCharWidth = font.charWidth('国');
    int fontHeight = font.getHeight();
    boolean waiting = false;
    boolean redraw = false;
    boolean keyHeld = false;
    int selectedTab = 0;
    int tabCount = 1;
    int slotCount = 10;
    /**
     * Sized from slotCount when the object is built, so slotCount must be declared above; changing
     * slotCount later does not resize these arrays.
     */
    int[] slotWins = new int[slotCount];
    int[] slotLosses = new int[slotCount];
    int[] cellFlags = new int[12];
    int highlightOn = 0;
    int menuItem = 0;
    int menuPage = 0;
    int menuCount = 0;
    int menuScroll = 0;
    int cursorIndex2 = 0;
    int itemCount;
    int scrollOffset = 0;
    int listTop;
    int buttonY = 52;
    int buttonH = 52;
    int buttonGap = 13;
    int boardX = 5;
    int boardY = 18;
    String pendingText;
    boolean hasPending = false;
    boolean hasError = false;
    boolean isRetry = false;
    int retryCount;
    boolean showDialog = false;
    long lastSendTime = -1L;
    long lastRecvTime = -1L;
    long timeoutMillis = 3000L;
    int connectState = 0;
    int loginState = 0;
    int spare = 0;
    int maxSeats = 7;
    int tablePage = 0;
    int tablePages = 0;
    int maxPlayers = 7;
    int playerCount = 0;
    int itemCount2 = 0;
    String[] greetings = {"\u5f88\u9ad8\u5174\u89c1\u5230\u5404\u4f4d\uff01",
            "\u5feb\uff01\u522b\u78e8\u78e8\u8e6d\u8e6d\uff01",
            "\u55ef\uff01\u8fd9\u724c\u6253\u5f97\u771f\u597d\uff01",
            "\u4ea4\u4e2a\u670b\u53cb\u5427\uff01\u52a0\u4f60\u4e86\uff5e",
            "\u8d70\u5f00\u4e00\u4e0b\uff0c\u9a6c\u4e0a\u56de\u6765\uff5e",
            "\u53c8\u65ad\u7ebf\u4e86\u2026\u7834\u7f51\u7edc\u2026",
            "\u522b\u5435\u4e86\uff01\u597d\u597d\u6253\u724c\u5427\uff01",
            "\u563f\u563f\uff0c\u6478\u5230\u4e00\u5f20\u597d\u724c\uff01",
            "\u6709\u4e8b\u5148\u4e0b\uff0c\u4e0b\u6b21\u518d\u6253\uff01"};
    String[] commandLabels = {"快速游戏", "一个座位", "两个座位", "无人空桌", "桌子设置", "游戏帮助", "我的好友", "排名方式", "名字排列", "积分排列", "财富排列", "转到右侧", "转回左侧", "聊天功能", "常用语句", "发送表情", "编辑聊天", "电脑托管", "游戏设置", "选择道具", "退出游戏", "请求退出", "强制退出", "关闭程序", "好友列表", "查黑名单", "进聊天室", "查看密语", "发送密语", "取消托管"};
    static String defaultState = "init";
    public boolean busy2;
    public boolean connected;
    public boolean[] enabledMenus = {true, true, true, true};
    public int pressedLeft = 0;
    public int downOffset = 0;
    public boolean showHint = false;
    public int difficulty = 1;
    public int gameMode = 0;
    public int roundTimer = 0;
    public int countdown = 0;
    public boolean countdownActive = false;
    public boolean countdownDone = false;
    public int exitCode = 0;
    public Vector pendingQueue = new Vector();
    public Vector eventQueue = new Vector();
    public Vector chatMessages = new Vector();
    public String[][] labelsTable;
    public String[][] nameTable;
    int zoomLevel = 1;
    int zoomStep = 1;
    public int[] chipStacks = new int[4];
    public int[] chipValues;
    public int totalPot;
    public ElementList allCards;
    public int dealerSeat2;
    public int activeSeat;
    public int lastBet;
    public int seatH;
    public int activeTab;
    public boolean allIn;
    public boolean drawnGame;
    public ElementList[] handCards;
    public ElementList[] opponentSeats;
    public int handIndex;
    public int coinCountB;
    public ElementList[] seatExtra;
    public ElementList dealerSeatRef;
    public int focusIndex = -1;
    public int betAmount = 0;
    public int detailIndex = -1;
    public int deckIndex;
    public LevelCode menuTop;
    public LevelCode activeMenu;
    public LevelCode rightCard;
    public ElementList discard;
    public int betLimit;
    public int cardY;
    public int cardIndex = -1;
    public String cardLabel;
    public boolean cardFlipped = false;
    public int[] chips = new int[4];
    public int[] bonus = new int[4];
    public int[] baseScore = new int[4];
    public int deckPosition = 0;
    public Vector cardList;
    public ElementList dealerHand;
    public boolean[] buttonActive = {false, false, false, false, true};
    public int buttonState;
    public LevelCode[][] cardGrid2;
    public static Image goldImage;
    public static Image goldSignImage;
    public static Image flowersImage;
    public static Image flowersLrImage;
    public static Image arrowImage3;
    public static Image cardsImage;
    public static Image frameImage2;
    private static Image checkImage;
    private static Image dealerImage;
    private static Image cardsBackImage;
    private static Image bgPanel;
    private static Image chatroomIcon;
    private static Image barSprite;
    private static Image arrowIcon;
    private static Image frameImage;
    private static Image cursorIcon;
    private static Image gameArrowImage;
    private static Image hintImage;
    private static Image chatIconImage;
    private static Image cellImage;
    private static Image cursorImage2;
    private static Image gamesetIcon;
    private static Image arrowImage;
    private static Image gamesetIcon2;
    private static Image dotIcon;
    private static Image borderSprite;
    private static Image chargeIconImage;
    private static Image countScores2Image;
    private static Image bulletSprite;
    private static Image hintArrowImage;
    private static Image tileImage;
    private static Image tileBackImage;
    private static Image tileSideImage;
    private static Image chipDigitImage;
    private static Image resultImage;
    private static Image scoreImage;
    private static Image headerImage2;
    private static Image emoteImage;
    private static Image backdropImage;
    private static Image avatarImage;
    private static Image imageIcon;
    private static Image windImage;
    private static Image seatImage;
    private static Image nameplateImage;
    private static Image frameTop;
    private static Image frameBottom;
    private static Image emoteAnim;
    private static Image balloonImage;
    private static Image avatarSheet;
    private static Image avatarFrame;
    private static Image facesel1Image;
    private static Image facesel2Image;
    private static Image iconSheet;
    private static Image checkSprite;
    private static Image menuFrameImage;
    private static Image menuArrowImage;
    private static Image tabImage;
    private static Image scrollBarImage;
    private static Image scrollThumbImage;
    private static Image popupImage;
    private static Image popupBorderImage;
    private static Image buttonImage;
    private static Image buttonPressedImage;

    /**
     * Builds the per-seat containers, then shows the title screen.
     */
    public GameCanvas(Display display) {
        this.display = display;
        this.setFullScreenMode(true);
        this.cardY = -1;
        this.cardList = new Vector();
        this.discard = new ElementList();
        this.allCards = new ElementList();
        this.chipValues = new int[4];
        this.handCards = new ElementList[4];
        this.seatExtra = new ElementList[4];
        this.opponentSeats = new ElementList[4];
        this.dealerHand = new ElementList();
        // Every seat 0..3 gets its own empty list, so these arrays never hold null for a seat.
        for (int num = 0; num < 4; num++) {
            this.handCards[num] = new ElementList();
            this.seatExtra[num] = new ElementList();
            this.opponentSeats[num] = new ElementList();
        }
        // Only the 3x3 shape is created here; its cells start as null.
        this.cardGrid2 = new LevelCode[3][3];
        this.dealerSeatRef = new ElementList();
        // 5014 makes paint() draw only imageTitle.
        screenId = 5014;
        nextScreenState = 5013;
        // Called last so that all lists and arrays above already exist.
        this.type();
    }

    /**
     * Dispatches on screenId, then draws the shared overlays (side menu, submenu, countdown, hint,
     * popup) on top in a fixed order, so later layers cover earlier ones.
     */
    public void paint(Graphics g) {
        try {
            g.setFont(this.font);
            int u;
            if (screenId == 5019) {
                drawBackground(g);
            } else if (screenId == 5013) {
                drawPanel(g);
            } else if (screenId == 5016) {
                drawEmoticonPicker(g);
            } else if (screenId == 5014) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), used for every drawImage
                // here.
                g.drawImage(imageTitle, 0, 0, 20);
            } else if (screenId == 5015) {
                // selectedRow must be 0..2 because it indexes this three-button table.
                int[][] buttonPos = new int[][]{{23, 146}, {70, 146}, {117, 146}};
                int[] textOffset = new int[]{5, 27};
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(5901427);
                g.fillRect(0, 0, this.screenWidth, 179);
                g.setColor(5984891);
                // Leaves a middle band of screenHeight - 199 pixels, which is 5 at the default
                // height of 204.
                g.fillRect(0, 179, this.screenWidth, this.screenHeight - 179 - 20);
                g.setColor(4143444);
                g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
                g.drawImage(backdropImage, 0, 75, 20);
                int[] northLampPos = new int[]{11, 10};
                g.drawImage(imagePortrait, northLampPos[0], northLampPos[1], 20);
                // The cursor sits at the chosen button plus (5, 27); row 1 gives (75, 173).
                g.drawImage(imageCursor, buttonPos[this.selectedRow][0] + textOffset[0], buttonPos[this.selectedRow][1] + textOffset[1], 20);
                g.setColor(0);
                g.fillRect(133, 195, 34, 9);
                drawSprite(g, imageTrack, 46, 195, 83, 9, 0, 0);
                drawSprite(g, imageTrack, 134, 196, 26, 6, 83, 2);
                // Each version digit picks its glyph by stepping the source x by 4, so digit 3
                // reads from x = 12.
                drawSprite(g, imageDigitE, 151, 197, 4, 5, Main.versionMajor * 4, 0);
                drawSprite(g, imageDigitE, 161, 197, 4, 5, Main.versionMinor * 4, 0);
                // u counts 0, 1, 2 and holds each value for 4 frames; the nameplate shows frames 0
                // and 1 and is hidden on 2, which repeats every 12 frames.
                u = this.frameTick / 4 % 3;
                if (u < 2) {
                    drawSprite(g, imageNameplate, northLampPos[0] + 36, northLampPos[1] + 97, 81, 20, 0, u * 20);
                }

                for (u = 0; u < 3; ++u) {
                    drawSprite(g, imageSelector, buttonPos[u][0], buttonPos[u][1], 38, 41, 38, 41 * u);
                }

                // The selected button is redrawn with its lit frame for 3 of every 6 frames, so it
                // blinks.
                if (this.frameTick % 6 < 3) {
                    drawSprite(g, imageSelector, buttonPos[this.selectedRow][0], buttonPos[this.selectedRow][1], 38, 41, 0, 41 * this.selectedRow);
                }
            } else if (screenId == 5020) {
                this.drawLobby(g);
                this.drawLeftCornerIcon(g);
                this.drawRightCornerIcon(g);
            } else if (screenId == 5021) {
                this.drawPlayerList(g);
            } else if (screenId == 5025) {
                g.setColor(5901427);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                // Hall ids start at 1000, so currentHallId must lie in 1000 .. 999 +
                // hallInfo.length.
                int i = Main.currentHallId - 1000;
                drawSprite(g, imageHeader, 3, 0, 124, 31, 0, 0);
                drawOutlinedText(g, Main.hallInfo[i][1], 25, 8, 0, 16777215);
                g.setClip(0, 0, 19, 25);
                int winTotal = 0;

                int who;
                int index;
                // Slots form two columns 80 px apart and rows 30 px apart starting at y = 30; slot
                // 3 sits at (96, 60).
                for (index = 0; index < this.slotCount; ++index) {
                    if (this.selectedRow == index) {
                        // The selected slot alternates frames 0 and 1 on every frame; other slots
                        // use frame 2.
                        who = this.frameTick % 2 < 1 ? 0 : 1;
                    } else {
                        who = 2;
                    }

                    g.setClip(16 + index % 2 * 80, index / 2 * 30 + 30, 66, 35);
                    // The 66-pixel clip shows one frame of the strip, and shifting the image left
                    // by 66 * who selects frame who.
                    g.drawImage(hallRoomsImage, 16 + index % 2 * 80 - 66 * who, index / 2 * 30 + 30, 20);
                    drawDigitString(g, "" + (index + 1), 16 + index % 2 * 80 + 56, index / 2 * 30 + 30 + 11, 0);
                    // who is reused here as the last argument for the win count: 28 when the slot
                    // has any wins, otherwise 0.
                    who = this.slotWins[index] > 0 ? 28 : 0;
                    drawDigitString(g, "" + this.slotWins[index], 16 + index % 2 * 80 + 31, index / 2 * 30 + 30 + 23, who);
                    drawDigitString(g, "" + this.slotLosses[index], 16 + index % 2 * 80 + 49, index / 2 * 30 + 30 + 23, 0);
                    winTotal += this.slotWins[index];
                }

                drawDigitString(g, "" + winTotal, 116, 13, 0);
                this.drawLeftCornerIcon(g);
                this.drawRightCornerIcon(g);
            } else if (screenId == 5026) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                // panel background: header, nine rows, footer
                drawSprite(g, imageMenuBar, 0, 0, 176, 30, 0, 0);

                for (u = 0; u < 9; ++u) {
                    drawSprite(g, imageMenuBar, 0, 30 + 18 * u, 176, 18, 0, 30);
                }

                // The footer fills the bottom 52 pixels, starting at y = 152 at the default
                // height.
                drawSprite(g, imageMenuBar, 0, this.screenHeight - 52, 176, 52, 0, 48);
                if (this.highlightOn == 0) {
                    u = this.menuItem == 0 ? 0 : 180;
                    drawSprite(g, imageBar, 0, 0, 114, 19, u, 0);
                } else {
                    drawSprite(g, imageBar, 110, 0, 66, 19, 114, 0);
                    if (this.menuItem == 1) {
                        drawSprite(g, imageBar, 0, 0, 114, 19, 294, 0);
                    }
                }

                drawNumber(g, Main.userList.size(), 145, 19, 0, false);
                // substring(0, 2) throws if a hall name is shorter than two characters; the catch
                // below then drops the rest of this frame.
                String capTxt = Main.hallInfo[Main.currentHallId - 1000][1].substring(0, 2) + "_房间" + (Main.roomIndex + 1);
                u = 0;
                if (this.menuItem == 0) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(this.highlightOn == 0 ? 15401066 : 0);
                    g.drawString(capTxt, 1 - u, 0, 20);
                }

                int buttonX = 118;
                // This local shadows the buttonY field (52), which stays unchanged.
                int buttonY = 29;

                drawTitleIcon(g, buttonX, buttonY);
                int corner;
                if (this.menuItem == 0) {
                    this.drawTableList(g);
                } else {
                    for (corner = 0; corner < 13; ++corner) {
                        drawSprite(g, borderSprite, 5, 19 + corner * 12, 105, 12, 0, 0);
                    }

                    for (corner = 0; corner < 8; ++corner) {
                        drawSprite(g, cellImage, 0, 26 + corner * 18, 5, 18, 138, 0);
                        drawSprite(g, cellImage, 109, 26 + corner * 18, 5, 18, 143, 0);
                    }

                    drawSprite(g, imageBar, 0, 19, 114, 7, 408, 0);
                    drawSprite(g, imageBar, 0, 168, 114, 8, 408, 7);
                    this.drawRows(g, this.nameTable, this.tablePage, this.maxSeats);
                }

                if (this.highlightOn == 1) {
                    corner = this.frameTick % 6 < 3 ? 0 : 14;
                    drawSprite(g, arrowImage2, 160, 21, 7, 4, 0 + corner, 0);
                    drawSprite(g, arrowImage2, 160, 164, 7, 4, 7 + corner, 0);
                } else if (this.menuItem == 1 && this.highlightOn == 0) {
                    // The up arrow appears only when a page exists above.
                    if (this.tablePage > 0) {
                        corner = this.frameTick % 6 < 3 ? 0 : 14;
                        drawSprite(g, arrowImage2, 100, 19, 7, 4, 0 + corner, 0);
                    }

                    // The down arrow appears only before the last page; with tablePages at 0 it
                    // never shows.
                    if (this.tablePage < this.tablePages - 1) {
                        corner = this.frameTick % 6 < 3 ? 0 : 14;
                        drawSprite(g, arrowImage2, 100, 170, 7, 4, 7 + corner, 0);
                    }
                }

                if (!this.showHand) {
                    this.drawBlinkCursor(g, 1);
                }

                // Cursor 2 is hidden while an error is shown or the user list is loading.
                if (!this.hasError && !this.loading) {
                    this.drawBlinkCursor(g, 2);
                }

                this.drawScrollingText(g);
                // The loading text shows for 2 of every 4 frames.
                if (this.loading && this.frameTick % 4 < 2) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(16777215);
                    g.drawString("正在读取用户列表", 5, 80, 20);
                }
            } else if (screenId == 5000) {
                this.drawTiles(g);
                this.drawBoard(g);
                // A positive betAmount gives the selection overlay unless busy2 is set; the
                // scrolling tips appear only with tipsMode 0, no bet and no countdown.
                if (!this.busy2 && this.betAmount > 0) {
                    this.paintSelection(g);
                } else if (Main.tipsMode == 0 && this.betAmount == 0 && !this.countdownActive) {
                    g.setClip(34, this.screenHeight - 42 - this.fontHeight, 109, this.fontHeight);
                    g.setColor(16777215);
                    String[] tips = new String[7];
                    tips[0] = "按[*]键进入聊天室";
                    tips[1] = "按[0]键编辑聊天语句";
                    tips[2] = "按[1]键查看密语";
                    tips[3] = "按[3]键编辑密语";
                    tips[4] = "按[#]键查看同桌玩家";
                    tips[5] = "按[7]键进入游戏设置";
                    tips[6] = "按[9]键查看所有牌";
                    g.setColor(16777215);
                    // each tip shows for 60 frames: scrolls left, holds, then jumps back
                    int tipCycle = this.frameTick % 420;
                    int tipIndex = tipCycle / 60;
                    int tipWidth = this.font.stringWidth(tips[tipIndex]);
                    // Overflow is how far the text runs past the 109-pixel clip.
                    int overflow = tipWidth - 109;
                    // This phase follows its own cycle of overflow + 60 frames, separate from the
                    // 60-frame tip slot; a 139-pixel tip gives overflow 30, scrolls over phases
                    // 0-29, holds at 30 for phases 30-59 and is back at 0 for phases 60-89.
                    int phase = this.frameTick % (overflow + 60);
                    int shift = 0;
                    if (phase < overflow) {
                        shift = phase;
                    } else if (phase >= overflow && phase < overflow + 30) {
                        shift = overflow;
                    } else if (phase >= overflow + 30 && phase < overflow + 60) {
                        shift = 0;
                    }

                    g.drawString(tips[tipIndex], 34 - shift, this.screenHeight - 42 - this.fontHeight, 20);
                }

                this.drawSeat(g);
                this.drawPasswordInfo(g);
                this.drawBlacklist(g);
                this.drawFriendList(g);
                // -1 means no card detail is selected.
                if (this.detailIndex != -1 && !this.busy2) {
                    this.drawCardDetailPlaceholder(g);
                }

                if (this.busy2) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.drawImage(charge1Image, 49, 125, 20);

                    u = this.frameTick % 6 < 3 ? 0 : 11;
                    drawSprite(g, charge2Image, 106, 130, 11, 15, u, 0);
                }

                if (this.activeMenu != null) {
                    this.paintHeldCard(g);
                }

                if (!this.showHand) {
                    this.drawBlinkCursor(g, 1);
                }

                if (this.showDialog) {
                    this.paintDialog(g);
                }
            } else if (screenId != 5001 && screenId != 5005) {
                if (screenId == 5003) {
                    this.drawTiles(g);
                    this.drawSeat(g);
                    this.drawPasswordInfo(g);
                    this.drawBlacklist(g);
                    this.drawFriendList(g);
                    this.drawBoard(g);
                    drawOutlinedText(g, this.drawnGame ? "流局!按确定键继续" : "按确定键看分数", 999,
                            145, 0, 0xFFFFFF);
                } else if (screenId == 5004) {
                    this.drawGameScreen(g);
                } else if (screenId != 5006 && screenId != 5012) {
                    if (screenId == 5007) {
                        this.drawFriendScreen(g);
                    } else if (screenId == 5002) {
                        this.drawBlacklistScreen(g);
                    } else if (screenId == 5008) {
                        this.paintFriendList(g);
                    } else if (screenId == 5009) {
                        this.paintOptionsMenu(g);
                    } else if (screenId == 5010) {
                        this.drawSettings(g);
                    } else if (screenId == 5011) {
                        this.drawAvatarSelect(g);
                    } else if (screenId == 6028) {
                        this.drawLobby2(g);
                    } else if (screenId == 6031) {
                        this.drawStatus(g);
                    } else if (screenId == 5028) {
                        this.drawPasswordScreen(g);
                    } else if (screenId == 6030) {
                        this.drawInventory(g);
                    } else if (screenId == 5029) {
                        this.drawTiles(g);
                        this.paintGridPanel(g);
                    } else if (screenId == 5030) {
                        this.drawMessageBox(g);
                    }
                } else {
                    this.drawPage(g);
                }
            } else {
                this.drawTiles(g);
                this.drawMenuScreen(g);
            }

            // The side menu is painted while it is open and also while it slides back, until listX
            // returns to slideTarget.
            if (this.showHand || this.listX != this.slideTarget) {
                this.drawMenuList(g);
            }

            // A non-null cardOrder marks an open submenu.
            if (this.cardOrder != null) {
                this.drawSubMenuList(g);
            }

            // While busy2 is set, the countdown and the hint are both suppressed.
            if (!this.busy2) {
                if (!this.countdownDone && this.countdownActive && (screenId == 5000 || screenId == 5003)) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    int[] timerPos = new int[]{144, 151};
                    g.drawImage(countScores2Image, timerPos[0], timerPos[1], 20);
                    // Two digits 7 px apart: 27 draws 2 at x = 158 and 7 at x = 165; values above
                    // 99 leave a tens value larger than one digit.
                    drawNumber(g, this.countdown / 10, timerPos[0] + 21 - 7, timerPos[1] + 2, 28, false);
                    drawNumber(g, this.countdown % 10, timerPos[0] + 21, timerPos[1] + 2, 28, false);
                }

                if (this.showHint && screenId != 5019) {
                    // The hint cycles three 22-pixel frames, one per tick.
                    int frameIdx = this.frameTick % 3;
                    drawSprite(g, imageIcon, 77, 89, 22, 29, frameIdx * 22, 0);
                }
            }

            // Drawn last so the popup covers everything else.
            if (this.detailFrame > 0) {
                this.drawPopup(g);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
