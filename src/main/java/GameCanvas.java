/*
 * Paints every screen of a networked tile-table game client on a full-screen MIDP Canvas, and
 * records key presses as flags. paint picks a drawing method from the static screenId. It then
 * layers the slide-out command menu, its submenu, the turn countdown, the waiting hint and popup
 * dialogs on top, and catches any exception so one bad frame only cuts that frame short. Images
 * live in static fields: loadCommonImages, loadStageImages (keyed by screenId and widgetType) and
 * loadThemeImages fill them, releaseImages clears them, and a screen can be painted only once its
 * group is loaded. keyPressed and keyReleased set per-key hit and held flags, which resetKeys and
 * resetActions clear. Hands, discards and the side-to-seat map in chipValues sit in public fields
 * that reset rebuilds, while user records and room data come from static Main tables.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen ids and every image are static and shared by all instances, while table and round state
 * is kept per instance.
 */
public class GameCanvas extends Canvas implements ActionCodes {
    public static int lastStatus = 0;
    public static int prevStatus = 0;
    public static int statusCount = 0;
    /**
     * Count of unread whispers; while it is positive, paintDialog's kind 8 banner shows it, except
     * on screens 5019, 5028 and 5005.
     */
    static int pendingMessageCount;
    /**
     * Height in pixels that the kind 8 banner has risen above the bottom edge; its tiles, icon and
     * text are all placed at screenHeight - phaseTimer.
     */
    static int phaseTimer;
    /**
     * Upward offset used by drawScrollingText: line k is placed at y = 180 - lineScroll + k *
     * (fontHeight + 2).
     */
    static int lineScroll;
    public Vector messageQueue = new Vector();
    public int messageIndex = 0;
    public String lastMessage;
    public byte[] packetBuffer;
    /**
     * Text shown at the top of the score board while its first tab is selected; it is split at its
     * first newline into two lines, and nothing is drawn unless that newline comes after the first
     * character.
     */
    public String resultText = "";
    public static int roomCount = 0;
    public static int columns = 0;
    public static String startState = "init";
    public static boolean busy = false;
    public Display display;
    public int tableId;
    int lastKeyCode;
    /**
     * When true, paintFriendList overlays the balloon image with its coin and face sprites,
     * stepped by extraFrame.
     */
    boolean dialogOpen = false;
    /**
     * Selects the layout of drawWhisperMessages: 0 lists up to seven messages, 1 shows the
     * itemCount entry in full; other values draw only the header and softkeys.
     */
    int mode = 0;
    /**
     * Read by two screens: drawSubMenuList highlights its cursor row only while it is true, and
     * paintOptionsMenu skips its first option and shows the submenu rows whenever it is true.
     */
    boolean loggedIn = false;
    /**
     * On screen 5026 a true value blinks a loading notice over the list and hides the right-hand
     * blinking cursor.
     */
    boolean loading = false;
    /**
     * Animation step for the balloon in paintFriendList: the coin sprite cycles through four
     * frames, and the face sprite is drawn only for steps 0 to 2.
     */
    int extraFrame = 0;
    /**
     * Chooses whether paintFriendList drifts the tool strip with frameTick or draws it at rest.
     */
    boolean animating = true;
    /**
     * Rows of the slide-out command menu: the array length is the row count, and column 1 of each
     * row indexes commandLabels. drawMenuList and drawSubMenuList both read its length, so it must
     * be set before sideMenuOpen or cardOrder triggers a paint.
     */
    int[][] cardGrid;
    /**
     * Command indexes into commandLabels for the submenu; any non-null value makes paint draw the
     * submenu beside the main list.
     */
    int[] cardOrder;
    /**
     * Kind of popup paintDialog draws, 1 to 8, with 0 for none. paint draws it last, above
     * everything else, and drawPlayerInfo sets it back to 0 when the requested user record is
     * missing.
     */
    int detailFrame = 0;
    /**
     * Picks the variant inside a popup kind, such as the button labels of kind 2 or the item list
     * and position of kind 7.
     */
    int dialogId = 0;
    /**
     * Canvas size assumed by the hard-coded coordinates throughout; sprites sit at fixed spots
     * such as y 200 and x 167, so changing these values alone does not rescale the layouts.
     */
    int screenWidth = 176;
    int screenHeight = 204;
    public static int lastScreenId;
    /**
     * Id of the screen paint draws; an id matching no branch paints only the overlays that follow
     * the dispatch.
     */
    public static int screenId;
    // The screen to return to when a request or a popup ends.
    public static int returnScreenId;
    public static int nextScreenState;
    /**
     * A two-way or row choice shared by several popups: the left or right button of kind 2, the
     * highlighted row of the seat chooser, the icon of the shop dialog, and the face column in
     * drawAvatarSelect.
     */
    int avatarColumn = 0;
    /**
     * Highlighted row on several screens: one of three logo buttons, one of ten room slots, a hall
     * list row, or face row 0 or 1 in drawAvatarSelect.
     */
    int selectedRow = 0;
    /**
     * Highlighted entry of the command list and of the lobby icons; drawTableSettings reads it as
     * the panel and paintOptionsMenu as the option row.
     */
    int selectedIndex = 0;
    /**
     * Cursor shared by many screens and popups: submenu row, score board tab, settings row,
     * greeting row, password digit and emoticon cell. Each reader interprets it in its own range.
     */
    int cursorIndex = 0;
    int playerMenuRow = 0;
    /**
     * While true, paint draws the command list; it also hides the left blinking cursor on screens
     * 5026 and 5000.
     */
    boolean sideMenuOpen = false;
    boolean menuClosing = false;
    int slideTarget = -68;
    int slideOffset = 0;
    int slideSpeed = 34;
    /**
     * listX starts at the resting x in slideTarget; paint keeps drawing the list whenever listX
     * differs from it, so a closing slide stays visible until listX equals -68 exactly.
     */
    int listX = slideTarget;
    /**
     * Exclusive end index into friendNames for drawScrollingText, whose first index is animStep.
     */
    int lastEvent = 0;
    int resultCode;
    int animStep = 0;
    /**
     * Up to three lines drawn inside the chat balloon; null or empty entries leave their row
     * blank.
     */
    String[] menuLabelsA = new String[3];
    /**
     * Text for the score board's second tab, drawn through drawTextLines and therefore paged by
     * pageIndex.
     */
    String[] infoLines = new String[20];
    /**
     * Output rows of setMessage; fillLines writes one entry per wrapped row, so a message needing
     * more than 15 rows throws.
     */
    String[] menuLabelsC = new String[15];
    /**
     * Source lines of drawScrollingText; this instance array is separate from the Main.friendNames
     * that drawFriendList lists.
     */
    String[] friendNames = new String[20];
    /**
     * Wrapped text for drawMessageBox and drawInventory; its 80 entries cap the rows fillLines can
     * write.
     */
    String[] descriptionLines = new String[80];
    /**
     * Popup text for drawDialogLines, one entry per 20 px row; null or empty entries still take
     * their row.
     */
    String[] lines = new String[10];
    String[] emoteNames = new String[80];
    String[] dynamicLabels;
    int cardCount = 0;
    /**
     * Number of wrapped rows that fillLines produced; drawTextLines stops there and the page
     * counts divide it.
     */
    int textLineCount = 0;
    /**
     * Current text page; fillLines and wrapText reset it to 0, and drawTextLines clamps it to the
     * last page holding a line.
     */
    int pageIndex = 0;
    /**
     * Rows per page in the page-count formulas of drawMessageBox and drawHelp, while drawTextLines
     * pages by _rowHeight; the arrows match the text only while both stay 8.
     */
    int itemsPerPage = 8;
    /**
     * Divisor applied to cursorIndex2 when paintDialog places the kind 7 menu for dialogs 6009 and
     * 6012.
     */
    int menuRows = 6;
    /**
     * slideX is the x of the lobby's moving sprite and shakeAmount its direction, 0 rightward and
     * 1 leftward; drawLobby advances both on every paint.
     */
    int slideX = 0;
    int shakeAmount = 0;
    /**
     * Ten labels indexed by field 2 of a user record in drawPlayerInfo, so that field must be 0 to
     * 9.
     */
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
    /**
     * Help text for drawHelp and the lines cycled by drawFloatingTexts; its 40 entries set that
     * method's cycle length.
     */
    String[] detailLines = new String[40];
    int anyKeyDown = 0;
    int downHeld = 0;
    int key0Down = 0;
    int chipsLeft = 0;
    int chipsRight = 0;
    int bidCounter = 0;
    int actionFlag = 0;
    int tilesLeft = 0;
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
    int subMenuRows;
    int keyRepeat = 0;
    /**
     * Frame counter behind every blink, scroll and sprite animation here; paint reads it but does
     * not advance it.
     */
    int frameTick = 0;
    int blinkTick = 0;
    boolean focused = false;
    boolean soundOn = true;
    boolean confirmed = false;
    boolean cancelled = false;
    /**
     * The system face, plain style, medium size; every text width and
     * height below is measured with it.
     */
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Width of one CJK character, measured with font, which must stay declared above so its
     * initializer runs first. Right softkey labels sit at screenWidth - 2 * cjkCharWidth - 2 so a
     * two-character label ends 2 px from the edge, and fillLines uses it in its wrap margin.
     */
    public int cjkCharWidth = font.charWidth('国');
    int fontHeight = font.getHeight();
    boolean waiting = false;
    boolean redraw = false;
    boolean keyHeld = false;
    int selectedTab = 0;
    int tabCount = 1;
    /**
     * Field initializers run in order, so slotWins and slotLosses get slotCount entries when the
     * instance is built; changing slotCount later changes the room-slot loop of screen 5025 but
     * not the arrays.
     */
    int slotCount = 10;
    int[] slotWins = new int[slotCount];
    int[] slotLosses = new int[slotCount];
    int[] cellFlags = new int[12];
    /**
     * On screen 5026, highlightOn chooses the header sprite and whether the blinking up and down
     * arrows sit beside the rank list (1) or the name pages (0); menuItem 0 shows the seat grid
     * and 1 the name pages.
     */
    int highlightOn = 0;
    int menuItem = 0;
    /**
     * menuPage is the highlighted table cell and menuCount the first of the six cells in view;
     * drawSeatGrid highlights the cell where seat + menuCount equals menuPage, and the seat
     * chooser reads Main.gridCells[menuPage].
     */
    int menuPage = 0;
    int menuCount = 0;
    int menuScroll = 0;
    int cursorIndex2 = 0;
    /**
     * Selected entry of the friend, black and whisper lists, compared with absolute indexes;
     * scrollOffset is the first entry of their seven-row windows.
     */
    int itemCount;
    int scrollOffset = 0;
    int listTop;
    int buttonY = 52;
    int buttonH = 52;
    int buttonGap = 13;
    /**
     * Top-left corner of the 104 x 156 window of drawSeatGrid; drawCell draws cell numbers and
     * focus marks only for cells whose coordinates fall inside it.
     */
    int boardX = 5;
    int boardY = 18;
    String pendingText;
    boolean hasPending = false;
    /**
     * On screen 5026 it swaps the selected cell's two fill colours and hides the right-hand
     * blinking cursor.
     */
    boolean hasError = false;
    boolean isRetry = false;
    /**
     * Seat value whose side drawChatBalloon anchors to; seatIndexOf maps it to a side, and an
     * unmatched value falls back to the bottom side.
     */
    int balloonSeat;
    /**
     * On screen 5000 it makes paint draw paintDialog after the hands and overlays, separately from
     * the detailFrame call at the end of paint.
     */
    boolean showDialog = false;
    long lastSendTime = -1L;
    long lastRecvTime = -1L;
    long timeoutMillis = 3000L;
    int connectState = 0;
    int loginState = 0;
    int spare = 0;
    /**
     * Rows per page of the name list on screen 5026; tablePage is the page shown and tablePages
     * the count that decides the down arrow.
     */
    int maxSeats = 7;
    int tablePage = 0;
    int tablePages = 0;
    /**
     * Rows per page of drawPage's list; playerCount is the page shown and itemCount2 the count
     * that decides the down arrow.
     */
    int maxPlayers = 7;
    int playerCount = 0;
    int itemCount2 = 0;
    /**
     * Nine quick phrases; drawPage draws exactly nine rows with number badges 1 to 9, so the array
     * must keep at least nine entries.
     */
    String[] greetings = {"\u5f88\u9ad8\u5174\u89c1\u5230\u5404\u4f4d\uff01",
            "\u5feb\uff01\u522b\u78e8\u78e8\u8e6d\u8e6d\uff01",
            "\u55ef\uff01\u8fd9\u724c\u6253\u5f97\u771f\u597d\uff01",
            "\u4ea4\u4e2a\u670b\u53cb\u5427\uff01\u52a0\u4f60\u4e86\uff5e",
            "\u8d70\u5f00\u4e00\u4e0b\uff0c\u9a6c\u4e0a\u56de\u6765\uff5e",
            "\u53c8\u65ad\u7ebf\u4e86\u2026\u7834\u7f51\u7edc\u2026",
            "\u522b\u5435\u4e86\uff01\u597d\u597d\u6253\u724c\u5427\uff01",
            "\u563f\u563f\uff0c\u6478\u5230\u4e00\u5f20\u597d\u724c\uff01",
            "\u6709\u4e8b\u5148\u4e0b\uff0c\u4e0b\u6b21\u518d\u6253\uff01"};
    /**
     * Thirty captions indexed by cardGrid[row][1] and by cardOrder entries; an index outside 0 to
     * 29 throws while the menu is painted.
     */
    String[] commandLabels = {"快速游戏", "一个座位", "两个座位", "无人空桌", "桌子设置", "游戏帮助", "我的好友", "排名方式", "名字排列", "积分排列", "财富排列", "转到右侧", "转回左侧", "聊天功能", "常用语句", "发送表情", "编辑聊天", "电脑托管", "游戏设置", "选择道具", "退出游戏", "请求退出", "强制退出", "关闭程序", "好友列表", "查黑名单", "进聊天室", "查看密语", "发送密语", "取消托管"};
    static String defaultState = "init";
    public boolean autoPlay;
    public boolean connected;
    /**
     * Four flags; dialog 6027 in paintDialog draws a check under each slot whose flag is true.
     */
    public boolean[] enabledMenus = {true, true, true, true};
    /**
     * Press feedback: the value 2 shifts the shop strip or swaps a cursor arrow to its pressed
     * frame. paintFriendList and the password popup clear both after drawing, so a press shows for
     * one frame unless it is set again.
     */
    public int pressedLeft = 0;
    public int downOffset = 0;
    public boolean showHint = false;
    public int difficulty = 1;
    public int gameMode = 0;
    public int roundTimer = 0;
    public int countdown = 0;
    /**
     * With autoPlay off and popupCounting false, a true value shows countdown as two digits on
     * screens 5000 and 5003; it also hides the table's scrolling tips.
     */
    public boolean countdownActive = false;
    /**
     * When true, popups of kinds 1 and 2 show popupSeconds as two digits, and the table countdown
     * is hidden.
     */
    public boolean popupCounting = false;
    public int popupSeconds = 0;
    public Vector pendingQueue = new Vector();
    public Vector eventQueue = new Vector();
    /**
     * Whisper records in the form splitText builds: [0] an icon index parsed for imageDigitC, [1]
     * sender, [2] bracketed title, then body lines.
     */
    public Vector chatMessages = new Vector();
    /**
     * Row tables for drawRows in the shape buildRows returns: [0] nameplate width or 0, [1] a
     * number, [2] state 0 or 1, [3] label, [4] text.
     */
    public String[][] labelsTable;
    public String[][] nameTable;
    int zoomLevel = 1;
    int zoomStep = 1;
    /**
     * Per-seat tile count; on screen 5000 a count leaving remainder 2 modulo 3 makes that side's
     * painter draw the arrow animation.
     */
    public int[] tileCounts = new int[4];
    /**
     * Maps screen sides to seat values: index 0 bottom, 1 left, 2 top, 3 right, as the four hand
     * painters read it. Seat values index Main.seatIds and the per-seat lists, so entries must
     * stay within 0 to 3.
     */
    public int[] chipValues;
    public int totalPot;
    /**
     * Tiles listed by drawAllTiles, nine per row.
     */
    public ElementList allCards;
    public int dealerSeat2;
    public int activeSeat;
    /**
     * Seat value of the dealer; drawDealerMarker finds its side in chipValues.
     */
    public int dealerSeat;
    public int seatH;
    /**
     * Seat value whose side drawTurnMarker highlights; the -1 set by reset matches no side.
     */
    public int turnSeat;
    /**
     * When true, drawCard lifts a pointed-at tile and its arrow 3 px, and the reveal screen lifts
     * that tile's gold marker to match.
     */
    public boolean liftPointed;
    /**
     * Chooses which of two prompts screen 5003 shows.
     */
    public boolean drawnGame;
    /**
     * Per-seat tiles that drawFlowerTile lays along each side, their faces counted from tile index
     * 34.
     */
    public ElementList[] handCards;
    /**
     * Per-seat concealed tiles: screen 5003 draws their faces, while screen 5000 draws backs and
     * reads only the counts.
     */
    public ElementList[] opponentSeats;
    /**
     * Tile index marked with the gold sprite on the board and tile list; drawBoard also shows it
     * in the corner panel.
     */
    public int goldIndex;
    public int coinCountB;
    /**
     * Per seat, a list of exposed groups, each a list of three or four tiles; a four-tile group is
     * drawn as three with the second tile repeated 2 or 5 px higher.
     */
    public ElementList[] seatExtra;
    /**
     * The bottom side's concealed tiles, continuing the layout grid after its exposed groups.
     */
    public ElementList ownHand;
    /**
     * Seat value whose hand shows its extra tile apart on screen 5003; -1 matches none.
     */
    public int winnerSeat = -1;
    public int claimBarMode = 0;
    /**
     * User id whose info card paint shows on screen 5000; -1 shows none.
     */
    public int detailIndex = -1;
    public int deckIndex;
    public LevelCode menuTop;
    /**
     * Tile paintHeldCard shows beside the cardY side; on screen 5003 it also replaces the winner's
     * last tile.
     */
    public LevelCode activeMenu;
    /**
     * Flower tile drawn at the bottom-right slot; when non-null the action bar also draws its
     * background strip.
     */
    public LevelCode rightCard;
    /**
     * Discarded tiles that drawBoard lays on the table.
     */
    public ElementList discard;
    public int betLimit;
    /**
     * Seat value whose side shows activeMenu; -1 after construction and after reset.
     */
    public int cardY;
    public int cardIndex = -1;
    public String cardLabel;
    public boolean cardFlipped = false;
    /**
     * Score board columns per seat: scoreDeltas always, baseScore and bonus only when
     * Main.targetRank is 1000. reset clears scoreDeltas and bonus but keeps baseScore.
     */
    public int[] scoreDeltas = new int[4];
    public int[] bonus = new int[4];
    public int[] baseScore = new int[4];
    public int deckPosition = 0;
    /**
     * Choices for claimBarMode 3, each a Hashtable whose "card" key holds the tile to draw.
     */
    public Vector cardList;
    public ElementList dealerHand;
    /**
     * Five action-button flags for claimBarMode 1; clearSelection clears the first four and keeps
     * the fifth.
     */
    public boolean[] buttonActive = {false, false, false, false, true};
    /**
     * Cursor within the action bar, used to place its arrow in every mode.
     */
    public int buttonState;
    /**
     * Three candidate runs; an empty first slot in a run greys out that action in claimBarMode 2.
     */
    public LevelCode[][] chowRuns;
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
     * Builds the per-seat lists so the hand painters work before any reset, starts on screen 5014,
     * whose branch paints only imageTitle, and loads the common images last.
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
        for (int num = 0; num < 4; num++) {
            this.handCards[num] = new ElementList();
            this.seatExtra[num] = new ElementList();
            this.opponentSeats[num] = new ElementList();
        }
        this.chowRuns = new LevelCode[3][3];
        this.ownHand = new ElementList();
        screenId = 5014;
        nextScreenState = 5013;
        this.loadCommonImages();
    }

    public void paint(Graphics g) {
        try {
            // Every text width in this class is measured with font, so it is set on each frame's
            // Graphics before any drawing.
            g.setFont(this.font);
            int u;
            // Branches are tested in order; the screens not matched here reach the nested else-if
            // chain further down.
            if (screenId == 5019) {
                drawBackground(g);
            } else if (screenId == 5013) {
                drawLoadingScreen(g);
            } else if (screenId == 5016) {
                drawEmoticonPicker(g);
            } else if (screenId == 5014) {
                // Only the title image; it is null after releaseImages(-1) or (1), and drawImage
                // then throws into the catch below.
                g.drawImage(imageTitle, 0, 0, 20);
            } else if (screenId == 5015) {
                // Screen 5015: three 38 x 41 buttons at fixed positions, with selectedRow picking
                // the one that gets the cursor and the blinking frame.
                int[][] buttonPos = new int[][]{{23, 146}, {70, 146}, {117, 146}};
                int[] textOffset = new int[]{5, 27};
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(5901427);
                g.fillRect(0, 0, this.screenWidth, 179);
                g.setColor(5984891);
                g.fillRect(0, 179, this.screenWidth, this.screenHeight - 179 - 20);
                g.setColor(4143444);
                g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
                g.drawImage(backdropImage, 0, 75, 20);
                int[] northLampPos = new int[]{11, 10};
                g.drawImage(imagePortrait, northLampPos[0], northLampPos[1], 20);
                // The cursor sits 5 px right of and 27 px below the selected button's corner.
                g.drawImage(imageCursor, buttonPos[this.selectedRow][0] + textOffset[0], buttonPos[this.selectedRow][1] + textOffset[1], 20);
                g.setColor(0);
                g.fillRect(133, 195, 34, 9);
                drawSprite(g, imageTrack, 46, 195, 83, 9, 0, 0);
                drawSprite(g, imageTrack, 134, 196, 26, 6, 83, 2);
                // Each version number is one 4 x 5 glyph at column value * 4, so only single-digit
                // values show a proper digit.
                drawSprite(g, smallDigitImage, 151, 197, 4, 5, Main.versionMajor * 4, 0);
                drawSprite(g, smallDigitImage, 161, 197, 4, 5, Main.versionMinor * 4, 0);
                // u steps through 0, 1, 2 every four ticks: frames 0 and 1 of logoIconImage appear
                // and step 2 shows none. For frameTick 9, u is 9 / 4 % 3 = 2, so no logo frame is
                // drawn.
                u = this.frameTick / 4 % 3;
                if (u < 2) {
                    drawSprite(g, logoIconImage, northLampPos[0] + 36, northLampPos[1] + 97, 81, 20, 0, u * 20);
                }

                // All three buttons first draw their idle frame from column 38; the selected one
                // is then overdrawn with its column 0 frame during three of every six ticks.
                for (u = 0; u < 3; ++u) {
                    drawSprite(g, imageSelector, buttonPos[u][0], buttonPos[u][1], 38, 41, 38, 41 * u);
                }

                if (this.frameTick % 6 < 3) {
                    drawSprite(g, imageSelector, buttonPos[this.selectedRow][0], buttonPos[this.selectedRow][1], 38, 41, 0, 41 * this.selectedRow);
                }
            } else if (screenId == 5020) {
                this.drawLobby(g);
                this.drawLeftCornerIcon(g);
                this.drawRightCornerIcon(g);
            } else if (screenId == 5021) {
                this.drawHallList(g);
            } else if (screenId == 5025) {
                // Screen 5025: ten room slots in two columns, plus the sum of slotWins at the top.
                g.setColor(5901427);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                // Main.hallInfo is indexed by currentHallId minus 1000, so hall ids start at 1000.
                int i = Main.currentHallId - 1000;
                drawSprite(g, imageStripB, 3, 0, 124, 31, 0, 0);
                drawOutlinedText(g, Main.hallInfo[i][1], 25, 8, 0, 16777215);
                g.setClip(0, 0, 19, 25);
                int winTotal = 0;

                // who picks the slot frame: the selected slot alternates frames 0 and 1 each tick,
                // others use frame 2, by shifting the whole image left 66 * who under a 66 x 35
                // clip.
                int who;
                int index;
                for (index = 0; index < this.slotCount; ++index) {
                    if (this.selectedRow == index) {
                        who = this.frameTick % 2 < 1 ? 0 : 1;
                    } else {
                        who = 2;
                    }

                    // Slots go two per row: column index % 2 at 80 px pitch, row index / 2 at 30
                    // px. Slot 3 has its corner at (96, 60), its number at x 152 and its counts at
                    // y 83.
                    g.setClip(16 + index % 2 * 80, index / 2 * 30 + 30, 66, 35);
                    g.drawImage(hallRoomsImage, 16 + index % 2 * 80 - 66 * who, index / 2 * 30 + 30, 20);
                    drawDigitString(g, "" + (index + 1), 16 + index % 2 * 80 + 56, index / 2 * 30 + 30 + 11, 0);
                    // A slot with any wins shows its win count from digit row 28 of imageBadge,
                    // otherwise row 0.
                    who = this.slotWins[index] > 0 ? 28 : 0;
                    drawDigitString(g, "" + this.slotWins[index], 16 + index % 2 * 80 + 31, index / 2 * 30 + 30 + 23, who);
                    drawDigitString(g, "" + this.slotLosses[index], 16 + index % 2 * 80 + 49, index / 2 * 30 + 30 + 23, 0);
                    winTotal += this.slotWins[index];
                }

                drawDigitString(g, "" + winTotal, 116, 13, 0);
                this.drawLeftCornerIcon(g);
                this.drawRightCornerIcon(g);
            } else if (screenId == 5026) {
                // Screen 5026: header bar, a rank list on the right, and either the seat grid or
                // the paged name list.
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                // panel background: header, nine rows, footer
                drawSprite(g, imageMenuBar, 0, 0, 176, 30, 0, 0);

                for (u = 0; u < 9; ++u) {
                    drawSprite(g, imageMenuBar, 0, 30 + 18 * u, 176, 18, 0, 30);
                }

                drawSprite(g, imageMenuBar, 0, this.screenHeight - 52, 176, 52, 0, 48);
                // highlightOn 0 shows the header sprite at column 0 or 180 by menuItem; 1 shows
                // the right part from column 114 and, with menuItem 1, the left part from column
                // 294.
                if (this.highlightOn == 0) {
                    u = this.menuItem == 0 ? 0 : 180;
                    drawSprite(g, imageBar, 0, 0, 114, 19, u, 0);
                } else {
                    drawSprite(g, imageBar, 110, 0, 66, 19, 114, 0);
                    if (this.menuItem == 1) {
                        drawSprite(g, imageBar, 0, 0, 114, 19, 294, 0);
                    }
                }

                // The header count is the number of entries in Main.userList.
                drawNumber(g, Main.userList.size(), 145, 19, 0, false);
                // The caption joins the first two characters of the hall name with the 1-based
                // room number; substring(0, 2) throws on a shorter name.
                String capTxt = Main.hallInfo[Main.currentHallId - 1000][1].substring(0, 2) + "_房间" + (Main.roomIndex + 1);
                // With u at 0 the caption starts at x 1; it is drawn only while the seat grid is
                // shown.
                u = 0;
                if (this.menuItem == 0) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(this.highlightOn == 0 ? 15401066 : 0);
                    g.drawString(capTxt, 1 - u, 0, 20);
                }

                // These locals shadow the fields of the same names; they only place the rank list
                // text.
                int buttonX = 118;
                int buttonY = 29;

                drawRankList(g, buttonX, buttonY);
                int corner;
                // menuItem 0 draws the table cells; any other value draws a bordered frame and the
                // current page of nameTable.
                if (this.menuItem == 0) {
                    this.drawSeatGrid(g);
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

                // The arrows blink by switching to the frame 14 px further right for half of each
                // six-tick cycle. With highlightOn 1 both show beside the rank list; with the name
                // list each shows only when a page exists above or below.
                if (this.highlightOn == 1) {
                    corner = this.frameTick % 6 < 3 ? 0 : 14;
                    drawSprite(g, arrowImage2, 160, 21, 7, 4, 0 + corner, 0);
                    drawSprite(g, arrowImage2, 160, 164, 7, 4, 7 + corner, 0);
                } else if (this.menuItem == 1 && this.highlightOn == 0) {
                    if (this.tablePage > 0) {
                        corner = this.frameTick % 6 < 3 ? 0 : 14;
                        drawSprite(g, arrowImage2, 100, 19, 7, 4, 0 + corner, 0);
                    }

                    if (this.tablePage < this.tablePages - 1) {
                        corner = this.frameTick % 6 < 3 ? 0 : 14;
                        drawSprite(g, arrowImage2, 100, 170, 7, 4, 7 + corner, 0);
                    }
                }

                if (!this.sideMenuOpen) {
                    this.drawBlinkCursor(g, 1);
                }

                // The right blinking cursor needs both hasError and loading to be false.
                if (!this.hasError && !this.loading) {
                    this.drawBlinkCursor(g, 2);
                }

                this.drawScrollingText(g);
                // The loading notice is visible on two of every four ticks.
                if (this.loading && this.frameTick % 4 < 2) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.setColor(16777215);
                    g.drawString("正在读取用户列表", 5, 80, 20);
                }
            } else if (screenId == 5000) {
                // Screen 5000: the live table. Drawing order sets the layering: table, board,
                // action bar or tips, chat balloon, hands, info card, auto-play overlay, held
                // tile, cursor, dialog.
                this.drawTableBackground(g);
                this.drawBoard(g);
                // A positive claimBarMode gives the selection overlay unless autoPlay is set; the
                // scrolling tips appear only with tipsMode 0, no bet and no countdown.
                if (!this.autoPlay && this.claimBarMode > 0) {
                    this.drawActionBar(g);
                } else if (Main.tipsMode == 0 && this.claimBarMode == 0 && !this.countdownActive) {
                    // The tip strip is a 109 px window starting at x 34, one line high and 42 px
                    // above the bottom.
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
                    // Seven tips of 60 ticks each make the 420-tick cycle; frameTick 130 gives
                    // tipCycle 130 and tip 2.
                    int tipIndex = tipCycle / 60;
                    int tipWidth = this.font.stringWidth(tips[tipIndex]);
                    // overflow is how far the tip runs past the 109 px window. A 150 px tip gives
                    // overflow 41 and a 101-tick period: shift grows from 0 to 40, holds at 41 for
                    // 30 ticks, then rests at 0 for 30 ticks.
                    int overflow = tipWidth - 109;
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

                this.drawChatBalloon(g);
                this.drawHands(g);
                // The info card for detailIndex is also hidden while autoPlay is set.
                if (this.detailIndex != -1 && !this.autoPlay) {
                    this.drawPlayerInfo(g, this.detailIndex);
                }

                // Auto-play draws a fixed banner and an 11 x 15 sprite that switches between two
                // frames every three ticks.
                if (this.autoPlay) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.drawImage(charge1Image, 49, 125, 20);

                    u = this.frameTick % 6 < 3 ? 0 : 11;
                    drawSprite(g, charge2Image, 106, 130, 11, 15, u, 0);
                }

                // paintHeldCard reads activeMenu's index, so it is called only while a held tile
                // exists.
                if (this.activeMenu != null) {
                    this.paintHeldCard(g);
                }

                if (!this.sideMenuOpen) {
                    this.drawBlinkCursor(g, 1);
                }

                if (this.showDialog) {
                    this.paintDialog(g);
                }
            } else if (screenId != 5001 && screenId != 5005) {
                if (screenId == 5003) {
                    this.drawTableBackground(g);
                    this.drawChatBalloon(g);
                    this.drawHands(g);
                    this.drawBoard(g);
                    drawOutlinedText(g, this.drawnGame ? "流局!按确定键继续" : "按确定键看分数", 999,
                            145, 0, 0xFFFFFF);
                } else if (screenId == 5004) {
                    this.drawScoreBoard(g);
                } else if (screenId != 5006 && screenId != 5012) {
                    if (screenId == 5007) {
                        this.drawFriendList(g);
                    } else if (screenId == 5002) {
                        this.drawBlacklist(g);
                    } else if (screenId == 5008) {
                        this.paintFriendList(g);
                    } else if (screenId == 5009) {
                        this.paintOptionsMenu(g);
                    } else if (screenId == 5010) {
                        this.drawSettings(g);
                    } else if (screenId == 5011) {
                        this.drawAvatarSelect(g);
                    } else if (screenId == 6028) {
                        this.drawTableSettings(g);
                    } else if (screenId == 6031) {
                        this.drawHelp(g);
                    } else if (screenId == 5028) {
                        this.drawWhisperMessages(g);
                    } else if (screenId == 6030) {
                        this.drawInventory(g);
                    } else if (screenId == 5029) {
                        this.drawTableBackground(g);
                        this.drawAllTiles(g);
                    } else if (screenId == 5030) {
                        this.drawMessageBox(g);
                    }
                } else {
                    this.drawPage(g);
                }
            } else {
                this.drawTableBackground(g);
                this.drawSeats(g);
            }

            // The command list keeps painting while it slides closed, until listX is back at
            // slideTarget.
            if (this.sideMenuOpen || this.listX != this.slideTarget) {
                this.drawMenuList(g);
            }

            if (this.cardOrder != null) {
                this.drawSubMenuList(g);
            }

            // While autoPlay is set, the countdown and the hint are both suppressed.
            if (!this.autoPlay) {
                // The countdown is drawn as two digits, tens 7 px left of ones, so 8 shows as 0
                // and 8.
                if (!this.popupCounting && this.countdownActive && (screenId == 5000 || screenId == 5003)) {
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    int[] timerPos = new int[]{144, 151};
                    g.drawImage(countScores2Image, timerPos[0], timerPos[1], 20);
                    drawNumber(g, this.countdown / 10, timerPos[0] + 21 - 7, timerPos[1] + 2, 28, false);
                    drawNumber(g, this.countdown % 10, timerPos[0] + 21, timerPos[1] + 2, 28, false);
                }

                // The waiting hint cycles through three 22 x 29 frames, one per tick.
                if (this.showHint && screenId != 5019) {
                    int frameIdx = this.frameTick % 3;
                    drawSprite(g, imageIcon, 77, 89, 22, 29, frameIdx * 22, 0);
                }
            }

            // Popups paint last so they sit above every screen and overlay.
            if (this.detailFrame > 0) {
                this.paintDialog(g);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
  /**
   * widgetType picks which image group loadStageImages loads for the current screen; popupType
   * indexes the five headers of drawMessageBox and picks its left softkey.
   */
  public static int widgetType = 0;
  public static int popupType = 0;
  /**
   * While it is 5013, drawBackground leaves out message.
   */
  public static int targetScreenId;
  public String message;

  public static Image bannerImage;
  public static Image panelImage;
  public static Image eatActionsImage;
  public static Image cardBackImage;
  public static Image cardsLeftImage;
  public static Image cardsRightImage;
  private static Image chatroomIcon3;
  private static Image overlayImage;
  private static Image gameArrow2Image;
  private static Image miscImage;
  private static Image gamesetIcon3;
  private static Image gamesetIcon5;
  private static Image gameChargeIcon2Image;
  private static Image mainItemImage;
  private static Image mainCarImage;
  private static Image mainWordImage;
  private static Image shopToolsImage;
  private static Image shopDialogImage;
  private static Image shopDialogWordImage;
  private static Image shopTransmitBackImage;
  private static Image shopTransmitImage;
  private static Image shopCabinetImage;
  private static Image shopRightIconImage;
  private static Image userInfoWordImage;
  static Image logoIconImage;

  /**
   * Drops static image references in groups: -1 the title only, 0 the logo-screen images, 1 a wide
   * set of stage images. Images from loadCommonImages other than imageTitle are in none of these
   * groups, and any other group value does nothing. A released image must be loaded again before a
   * screen that draws it is painted.
   */
  public void releaseImages(int group) {
    switch (group) {
      case -1:
        imageTitle = null;
        break;
      case 0:
        imageSelector = null;
        imageCursor = null;
        imagePortrait = null;
        logoIconImage = null;
        imageTrack = null;
        break;
      case 1:
        bannerImage = null;
        buttonImage = null;
        panelImage = null;
        eatActionsImage = null;
        cardBackImage = null;
        cardsLeftImage = null;
        cardsRightImage = null;
        goldImage = null;
        goldSignImage = null;
        flowersImage = null;
        flowersLrImage = null;
        arrowImage3 = null;
        cardsImage = null;
        frameImage2 = null;
        checkImage = null;
        dealerImage = null;
        cardsBackImage = null;
        bgPanel = null;
        imageNameplate = null;
        arrowIcon = null;
        overlayImage = null;
        cursorIcon = null;
        gameArrow2Image = null;
        miscImage = null;
        countScores2Image = null;
        chatIconImage = null;
        cursorImage2 = null;
        arrowImage = null;
        gamesetIcon3 = null;
        imageDigitE = null;
        gameChargeIcon2Image = null;
        mainItemImage = null;
        mainCarImage = null;
        backdropImage = null;
        mainWordImage = null;
        chipDigitImage = null;
        shopToolsImage = null;
        shopDialogImage = null;
        shopDialogWordImage = null;
        headerImage2 = null;
        emoteImage = null;
        shopTransmitBackImage = null;
        avatarImage = null;
        shopTransmitImage = null;
        shopCabinetImage = null;
        shopRightIconImage = null;
        frameTop = null;
        frameBottom = null;
        emoteAnim = null;
        balloonImage = null;
        avatarSheet = null;
        avatarFrame = null;
        facesel1Image = null;
        facesel2Image = null;
        iconSheet = null;
        userInfoWordImage = null;
        checkSprite = null;
        imageTitle = null;
        backgroundImage = null;
        imageRoomTile = null;
        imageSeatRing = null;
        imageSeatMark = null;
        buttonBackground = null;
        conCanImage = null;
        bgImage = null;
        frameImage = null;
        cancelIcon = null;
        iconImage = null;
        imageStripB = null;
        imageStripA = null;
        imageHeader = null;
        hallRoomsImage = null;
        cursorImage3 = null;
        imageBar = null;
        imageShade = null;
        charge1Image = null;
        charge2Image = null;
        focusImage = null;
        cursorImage = null;
        cardIcon = null;
        imageStar = null;
        imageRibbon = null;
        imageCrest = null;
        cornerImage = null;
        imageMenuBar = null;
        break;
    }
  }

  /**
   * Loads the images shared across screens; loadImage returns null for a missing file, so a
   * failure surfaces only when that image is later drawn.
   */
  public void loadCommonImages() {
    imageTitle = loadImage("/images/common/simlife_logo.png");
    imageIcon = loadImage("/images/common/waiting.png");
    imageTag = loadImage("/images/common/loading_back.png");
    dotsImage = loadImage("/images/common/loading_char.png");
    iconImage2 = loadImage("/images/common/message_icon1.png");
    barTile = loadImage("/images/common/message_icon2.png");
	imageDigitC = loadImage("/images/common/message_icon3.png");
	bulletSprite = loadImage("/images/common/cdnumber.png");
    cellImage = loadImage("/images/common/chatroom_icon1.png");
    borderSprite = loadImage("/images/common/chatroom_icon2.png");
    chatroomIcon3 = loadImage("/images/common/chatroom_icon3.png");
    gamesetIcon5 = loadImage("/images/common/gameset_icon5.png");
    borderImage = loadImage("/images/common/yellow_back.png");
    imageBadge = loadImage("/images/common/menunum.png");
    imageGlow = loadImage("/images/common/popupinf_frame.png");
    buttonImage2 = loadImage("/images/common/serviceCenter_icon2.png");
    arrowImage2 = loadImage("/images/common/room_listarrow.png");
    headerImage = loadImage("/images/common/message_icon4.png");
  }

  /**
   * Each call loads one group chosen by screenId and then widgetType, so a screen's full set takes
   * one call per widgetType value; pairs with no case load nothing. Some files appear in several
   * groups, and loading one again replaces the static reference.
   */
  void loadStageImages() {
    switch (screenId) {
      case 5000:
        switch (widgetType) {
          case 0:
            // widgetType 0 on screen 5000 loads the theme set picked by Main.difficulty.
            loadThemeImages();
            break;
          case 1:
            imageShade = loadImage("/images/hall/popupmenu_item.png");
            break;
          case 2:
            avatarSheet = loadImage("/images/hall/face.png");
            gamesetIcon3 = loadImage("/images/hall/gameset_icon3.png");
            shopToolsImage = loadImage("/images/hall/shop_tools.png");
            chipDigitImage = loadImage("/images/hall/shop_smallnum.png");
            break;
          case 3:
            imageNameplate = loadImage("/images/hall/chatroom_nameback.png");
            bgPanel = loadImage("/images/hall/chatroom_back.png");
            arrowIcon = loadImage("/images/hall/chatroom_miniface.png");
            break;
          case 4:
            flowersLrImage = loadImage("/images/game/flowers_lr.png");
            frameImage2 = loadImage("/images/game/star.png");
            checkImage = loadImage("/images/game/word2.png");
            goldImage = loadImage("/images/game/gold.png");
            arrowImage3 = loadImage("/images/game/arrow.png");
            break;
          case 5:
            charge1Image = loadImage("/images/game/charge1.png");
            charge2Image = loadImage("/images/game/charge2.png");
            gameChargeIcon2Image = loadImage("/images/game/gamecharge_icon2.png");
            arrowImage = loadImage("/images/game/gameset_icon2.png");
            eatActionsImage = loadImage("/images/game/eatActions.png");
            break;
          case 6:
            dealerImage = loadImage("/images/game/dealer.png");
            cardsLeftImage = loadImage("/images/game/cards_left.png");
            cardsRightImage = loadImage("/images/game/cards_right.png");
            cardsImage = loadImage("/images/game/cards.png");
            goldSignImage = loadImage("/images/game/goldsign.png");
            break;
          case 7:
            flowersImage = loadImage("/images/game/flowers.png");
            chatIconImage = loadImage("/images/game/chat_icon.png");
            cornerImage = loadImage("/images/game/help_icon.png");
            countScores2Image = loadImage("/images/game/countscores2.png");
            break;
          case 8:
            imageRoomTile = loadImage("/images/game/scores_icon.png");
            imageDigitE = loadImage("/images/game/symbol.png");
            buttonBackground = loadImage("/images/game/tableset_icon1.png");
            userInfoWordImage = loadImage("/images/game/userInfo_word.png");
            iconSheet = loadImage("/images/game/userInfo.png");
            break;
          case 9:
            cursorIcon = loadImage("/images/game/game_arrow1.png");
            checkSprite = loadImage("/images/game/friendlist_icon.png");
            break;
        }
        break;
      case 5008:
        switch (widgetType) {
          case 4:
            emoteAnim = loadImage("/images/hall/shop_coin.png");
            balloonImage = loadImage("/images/hall/shop_trans.png");
            shopTransmitBackImage = loadImage("/images/hall/shop_transmitback.png");
            break;
          case 5:
            frameTop = loadImage("/images/hall/shop_righttop.png");
            shopRightIconImage = loadImage("/images/hall/shop_righticon.png");
            frameBottom = loadImage("/images/hall/shop_rightbottom.png");
            break;
          case 6:
            avatarImage = loadImage("/images/hall/shop_girl.png");
            shopTransmitImage = loadImage("/images/hall/shop_transmit.png");
            shopCabinetImage = loadImage("/images/hall/shop_cabinet.png");
            break;
          case 7:
            shopDialogWordImage = loadImage("/images/hall/shop_dialogword.png");
            headerImage2 = loadImage("/images/hall/shop_back.png");
            emoteImage = loadImage("/images/hall/shop_girlface.png");
            break;
          case 8:
            shopToolsImage = loadImage("/images/hall/shop_tools.png");
            chipDigitImage = loadImage("/images/hall/shop_smallnum.png");
            shopDialogImage = loadImage("/images/hall/shop_dialog.png");
            break;
          case 9:
            cardIcon = loadImage("/images/hall/smallTools.png");
            break;
        }
        break;
      case 5009:
        switch (widgetType) {
          case 0:
            backdropImage = loadImage("/images/hall/main_back.png");
            arrowIcon = loadImage("/images/hall/chatroom_miniface.png");
            imageRibbon = loadImage("/images/hall/serviceCenter_icon.png");
            break;
          case 1:
            facesel1Image = loadImage("/images/hall/facesel_icon1.png");
            facesel2Image = loadImage("/images/hall/facesel_icon2.png");
            avatarSheet = loadImage("/images/hall/face.png");
            break;
          case 2:
            conCanImage = loadImage("/images/hall/concan.png");
            gamesetIcon3 = loadImage("/images/hall/gameset_icon3.png");
            imageStripA = loadImage("/images/hall/majongcenter_highlight.png");
            break;
          case 3:
            imageStar = loadImage("/images/hall/serviceCenter.png");
            imageCrest = loadImage("/images/hall/serviceCenter_word.png");
            break;
          case 10:
            avatarFrame = loadImage("/images/hall/facesel_back.png");
            break;
          case 11:
            avatarSheet = loadImage("/images/hall/face.png");
            break;
        }
        break;
      case 5012:
        switch (widgetType) {
          case 0:
            imageNameplate = loadImage("/images/hall/chatroom_nameback.png");
            break;
          case 1:
            arrowIcon = loadImage("/images/hall/chatroom_miniface.png");
            break;
          case 4:
            imageShade = loadImage("/images/hall/popupmenu_item.png");
            break;
          case 6:
            bgPanel = loadImage("/images/hall/chatroom_back.png");
            break;
          case 8:
            avatarImage = loadImage("/images/hall/shop_girl.png");
            break;
          case 10:
            cornerImage = loadImage("/images/game/help_icon.png");
            break;
        }
        break;
      case 5015:
        switch (widgetType) {
          case 0:
            arrowIcon = loadImage("/images/hall/chatroom_miniface.png");
            break;
          case 2:
            avatarSheet = loadImage("/images/hall/face.png");
            break;
          case 3:
            gamesetIcon3 = loadImage("/images/hall/gameset_icon3.png");
            break;
          case 4:
            backdropImage = loadImage("/images/hall/main_back.png");
            break;
          case 6:
            avatarFrame = loadImage("/images/hall/facesel_back.png");
            break;
          case 7:
            smallDigitImage = loadImage("/images/game/tablenum.png");
            break;
          case 8:
            imageSelector = loadImage("/images/hall/logo_icon1.png");
            imageCursor = loadImage("/images/hall/logo_icon2.png");
            break;
          case 9:
            imagePortrait = loadImage("/images/hall/logo_logo.png");
            break;
          case 10:
            logoIconImage = loadImage("/images/hall/logo_icon.png");
            imageTrack = loadImage("/images/hall/logo_version.png");
            break;
          case 11:
            facesel1Image = loadImage("/images/hall/facesel_icon1.png");
            facesel2Image = loadImage("/images/hall/facesel_icon2.png");
            break;
        }
        break;
      // Screens 5020 and 5025 share one set of groups.
      case 5020:
      case 5025:
        switch (widgetType) {
          case 0:
            backdropImage = loadImage("/images/hall/main_back.png");
            break;
          case 1:
            conCanImage = loadImage("/images/hall/concan.png");
            break;
          case 2:
            mainCarImage = loadImage("/images/hall/main_car.png");
            break;
          case 3:
            mainItemImage = loadImage("/images/hall/main_item.png");
            break;
          case 4:
            mainWordImage = loadImage("/images/hall/main_word.png");
            break;
          case 5:
            imageStripA = loadImage("/images/hall/majongcenter_highlight.png");
            break;
          case 6:
            imageStripB = loadImage("/images/hall/majongcenter_items.png");
            break;
          case 7:
            imageSeatRing = loadImage("/images/hall/majongcenter_icon1.png");
            break;
          case 8:
            imageSeatMark = loadImage("/images/hall/majongcenter_icon2.png");
            break;
          case 9:
            cornerImage = loadImage("/images/game/help_icon.png");
            break;
          case 10:
            hallRoomsImage = loadImage("/images/hall/hall_rooms.png");
            break;
        }
        break;
      case 5026:
        switch (widgetType) {
          case 1:
            imageBar = loadImage("/images/game/room_choseseatchar.png");
            cursorImage3 = loadImage("/images/game/room_tablenumback.png");
            break;
          case 2:
            iconImage = loadImage("/images/game/siteFace.png");
            bgImage = loadImage("/images/game/table.png");
            smallDigitImage = loadImage("/images/game/tablenum.png");
            cancelIcon = loadImage("/images/game/tableplaying.png");
            break;
          case 3:
            focusImage = loadImage("/images/game/tableset_icon.png");
            cursorImage = loadImage("/images/game/tableset_arrow.png");
            imageHeader = loadImage("/images/game/tableset_word.png");
            buttonBackground = loadImage("/images/game/tableset_icon1.png");
            break;
          case 4:
            userInfoWordImage = loadImage("/images/game/userInfo_word.png");
            iconSheet = loadImage("/images/game/userInfo.png");
            break;
          case 5:
            imageNameplate = loadImage("/images/hall/chatroom_nameback.png");
            arrowIcon = loadImage("/images/hall/chatroom_miniface.png");
            avatarSheet = loadImage("/images/hall/face.png");
            break;
          case 7:
            imageShade = loadImage("/images/hall/popupmenu_item.png");
            break;
          case 8:
            cornerImage = loadImage("/images/game/help_icon.png");
            imageDigitE = loadImage("/images/game/symbol.png");
            break;
          case 9:
            checkSprite = loadImage("/images/game/friendlist_icon.png");
            gameArrow2Image = loadImage("/images/game/game_arrow2.png");
            imageMenuBar = loadImage("/images/game/room_back.png");
            break;
        }
        break;
    }
  }

  /**
   * Text popup: a header picked by popupType, a rounded panel, two softkeys and descriptionLines
   * paged by pageIndex with blinking arrows.
   */
  public void drawMessageBox(javax.microedition.lcdui.Graphics graphics) {
    drawBackdrop(graphics);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawImage(gamesetIcon5, 47, 0, 20);
    graphics.setColor(0xffffff);
    // popupType must be 0 to 4 to index these headers.
    String[] messageHeaders = {"玩家须知", "版本提示", "欢迎再来", "系统提示", "连接提示"};
    graphics.drawString(messageHeaders[popupType], 55, 7, 20);

    graphics.setColor(0x641ea1);
    graphics.fillRoundRect(12, 30, 152, 148, 5, 5);
    graphics.setColor(0x360040);
    graphics.drawRoundRect(12, 30, 152, 148, 5, 5);

    String softkeyLeft = null;
    // popupType 0 takes the first left label; every other type takes the second.
    if (popupType == 0) {
      softkeyLeft = "进入游戏";
    } else {
      softkeyLeft = "退出游戏";
    }
    drawText(graphics, softkeyLeft, 2, screenHeight - 20, 0xffffff);
    drawText(graphics, "访问官网", screenWidth - 4 * cjkCharWidth - 2, screenHeight - 20, 0xffffff);

    drawTextLines(graphics, descriptionLines, 19, 35, 19, 0xffffff);
    // Pages round up: 17 lines at 8 per page give 3 pages, so the down arrow shows on pages 0 and
    // 1.
    int pageCount =
        textLineCount % itemsPerPage == 0 ? textLineCount / itemsPerPage : textLineCount / itemsPerPage + 1;
    if (pageIndex < pageCount - 1 && frameTick % 4 < 2) {
      drawSprite(graphics, arrowImage2, 85, 172, 7, 4, 7, 0);
    }
    if (pageIndex > 0 && frameTick % 4 < 2) {
      drawSprite(graphics, arrowImage2, 85, 167, 7, 4, 0, 0);
    }

  }

  /**
   * Animated waiting screen: a scrolling tiled layer, a checkerboard of 16 px tiles over it, a
   * centred spinner, and message below.
   */
  public void drawBackground(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0x0);

    // 绘制滚动背景
    int i = 0;
    // The first layer tiles imageTag at 32 x 16 and moves up 2 px per tick, wrapping every 8
    // ticks.
    for (int row = 0; row * 16 <= screenHeight; row++) {
      for (int col = 0; col * 32 < screenWidth; col++) {
        graphics.drawImage(imageTag, col * 32, row * 16 - frameTick * 2 % 16, 20);
      }
    }

    // 绘制地板动画
    for (int row = 0; row < 8; row++) {
      // The checkerboard covers 176 x 256 px with alternating 16 px halves of imageTag, moving up
      // 1 px per tick so the rows repeat every 32 ticks.
      for (int col = 0; col < 11; col++) {
        drawSprite(graphics, imageTag, 16 * col, 32 * row - frameTick % 32, 16, 16, col % 2 * 16, 0);
        drawSprite(graphics, imageTag, 16 * col, 32 * row - frameTick % 32 + 16, 16, 16,
                   (col + 1) % 2 * 16, 0);
      }
    }

    // 绘制加载中图标动画
    int centerX = (screenWidth - 22) / 2;
    // The 22 x 29 spinner is centred: on 176 x 204 its corner is (77, 87). frameTick % 6 / 2 holds
    // each of its three frames for two ticks.
    int centerY = (screenHeight - 29) / 2;
    drawSprite(graphics, imageIcon, centerX, centerY, 22, 29, frameTick % 6 / 2 * 22, 0);

    // The message is centred 35 px below the spinner's top, except while targetScreenId is 5013.
    if (message != null && targetScreenId != 5013) {
      drawOutlinedText(graphics, message, 999, centerY + 35, 0x0, 0xffffff);
    }

  }

  /**
   * x = 999 is a sentinel that centres the text horizontally. The outline is the text drawn in
   * outlineColor 1 px left, right, up and down, then the text in textColor on top. Anchor 20 is
   * TOP | LEFT.
   */
  public void drawOutlinedText(javax.microedition.lcdui.Graphics graphics, String text, int x,
                               int y, int outlineColor, int textColor) {
    if (x == 999) {
      x = (screenWidth - font.stringWidth(text)) / 2;
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x - 1, y, 20);
    graphics.drawString(text, x + 1, y, 20);
    graphics.drawString(text, x, y - 1, 20);
    graphics.drawString(text, x, y + 1, 20);
    graphics.setColor(textColor);
    graphics.drawString(text, x, y, 20);
  }

  public void drawPlainText(javax.microedition.lcdui.Graphics graphics, String text, int x, int y) {
    drawOutlinedText(graphics, text, x, y, 0x0, 0xffffff);
  }

  /**
   * Four layers: a dark outer rect, a yellow rect 1 px in, a dark-red rect 2 px in and a red fill.
   * The four 7 x 7 quadrants of imageGlow are the corners, placed to end at x + width and y +
   * height because drawRect covers width + 1 pixels.
   */
  void drawFramedBox(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                     int height, int variant) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0x3b6d);
    graphics.drawRect(x, y, width, height);
    graphics.setColor(0xfec502);
    graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
    graphics.setColor(0xad3443);
    graphics.fillRect(x + 3, y + 3, width - 5, height - 5);
    graphics.setColor(0x6b1019);
    graphics.drawRect(x + 2, y + 2, width - 4, height - 4);

    drawSprite(graphics, imageGlow, x, y, 7, 7, 0, 0);
    drawSprite(graphics, imageGlow, x + width + 1 - 7, y, 7, 7, 7, 0);
    drawSprite(graphics, imageGlow, x, y + height + 1 - 7, 7, 7, 0, 7);
    drawSprite(graphics, imageGlow, x + width + 1 - 7, y + height + 1 - 7, 7, 7, 7, 7);
  }

  void drawPlaceholder(javax.microedition.lcdui.Graphics graphics, int x, int y, int width,
                       int height, int variant) {
  }

  /**
   * Draws text in a framed box 20 px wider than the text and 8 px taller than a line. align 1
   * makes x the right edge, and x = 999 centres the box. Text 40 px wide gives a 60 px box with
   * the text 10 px in.
   */
  void drawLabelButton(javax.microedition.lcdui.Graphics graphics, int x, int y, String text,
                       int align, int variant) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    int width = font.stringWidth(text) + 20;
    int height = fontHeight + 8;
    if (align == 1) {
      x -= width;
    }
    if (x == 999) {
      x = (screenWidth - width) / 2;
    }
    drawFramedBox(graphics, x, y, width, height, variant);
    drawPlainText(graphics, text, x + 10, y + 4);

  }

  /**
   * conCanImage holds two 44 x 23 icons side by side; this clip shows the left one in the
   * bottom-left corner.
   */
  public void drawLeftCornerIcon(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(0, screenHeight - 23, 44, 23);
    graphics.drawImage(conCanImage, 0, screenHeight - 23, 20);
  }

  /**
   * Drawing the image 88 px from the right edge under a 44 px clip shows its right-hand icon in
   * the bottom-right corner.
   */
  public void drawRightCornerIcon(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(screenWidth - 44, screenHeight - 23, 44, 23);
    graphics.drawImage(conCanImage, screenWidth - 88, screenHeight - 23, 20);
  }

  /**
   * Rows are 22 px tall and stacked to end at the screen bottom, so four rows start at y 116. Each
   * row shows its caption and a number badge (row + 1) from imageBadge; the selected row uses the
   * first sprite frame and white text.
   */
  public void drawMenuList(javax.microedition.lcdui.Graphics graphics) {
    int length = cardGrid.length;
    int rowHeight = 22;
    int top = screenHeight - length * rowHeight;
    for (int row = 0; row < length; row++) {
      int rowSel = (row == selectedIndex) ? 0 : 1;
      int textColor = (row == selectedIndex) ? 0xffffff : 0x4e4e4e;
      drawSprite(graphics, imageShade, listX, top + row * rowHeight, 86, 22, 0, 22 * rowSel);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(textColor);
      graphics.drawString(commandLabels[cardGrid[row][1]], listX + 2, top + row * rowHeight + 2, 20);
      drawSprite(graphics, imageBadge, listX + 74, top + 12 + row * rowHeight, 6, 7, (row + 1) * 6,
                 28 + rowSel * 7);
    }
  }

  /**
   * The submenu sits at the right edge of the main list, its top level with the selected main row,
   * raised if it would run past the bottom. With five main rows and selectedIndex 3 the top is
   * 160; three submenu rows would end at 226, so it moves up to 138.
   */
  public void drawSubMenuList(javax.microedition.lcdui.Graphics graphics) {
    int rowHeight = 22;
    int length = cardGrid.length;
    int count = cardOrder.length;
    int baseX = listX + 86;
    int top = screenHeight - (length - selectedIndex) * rowHeight;
    if (top + count * rowHeight > screenHeight) {
      top = screenHeight - count * rowHeight;
    }
    int i = 0;
    for (int row = 0; row < count; row++) {
      int rowSel = (row == cursorIndex && loggedIn) ? 0 : 1;
      int textColor = (row == cursorIndex && loggedIn) ? 0xffffff : 0x4e4e4e;
      drawSprite(graphics, imageShade, baseX, top + row * rowHeight, 86, 22, 0, 22 * rowSel);
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(textColor);
      graphics.drawString(commandLabels[cardOrder[row]], baseX + 2, top + row * rowHeight + 2, 20);
      drawSprite(graphics, imageBadge, baseX + 74, top + row * rowHeight + 12, 6, 7, (row + 1) * 6,
                 28 + rowSel * 7);
    }

  }

  /**
   * Six cells, two per row at 52 px pitch, starting at cell menuCount. The highlighted cell gets a
   * 48 x 44 fill and a rounded inner fill, both recoloured when hasError is set. Seat 3 places its
   * cell at (57, 70).
   */
  public void drawSeatGrid(javax.microedition.lcdui.Graphics graphics) {
    for (int seat = 0; seat < 6; seat++) {
      if (seat + menuCount == menuPage) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int outerColor = hasError ? 0xffb454 : 0xfff2b8;
        int innerColor = hasError ? 0xff8819 : 0xffbe19;
        graphics.setColor(outerColor);
        graphics.fillRect(seat % 2 * 52 + 2 + 5, seat / 2 * 52 + 6 + 18, 48, 44);
        graphics.setColor(innerColor);
        graphics.fillRoundRect(seat % 2 * 52 + 2 + 3 + 5, seat / 2 * 52 + 6 + 3 + 18, 42, 38, 3, 3);
      }
      // This clip bounds only drawCell's first drawImage, since its drawSprite calls set their own
      // clips.
      graphics.setClip(boardX, boardY, 104, 156);
      drawCell(graphics, seat + menuCount, 5 + seat % 2 * 52, seat / 2 * 52 + 18);
    }
  }

    // 进度点的个数, 由 drawLoadingScreen 绘制
    public static int dotCount = 0;
    int cardsCount = 0;
    /**
     * _rowHeight is the number of text lines per page in drawTextLines; _lineCount is the number
     * of rows per page of the rank list.
     */
    int _rowHeight = 8, _lineCount = 6;

    // 按住状态: 松开按键或 resetActions 时清零
    int isAnyKeyPressed = 0, isKeyLeftPressed = 0, isKeyRightPressed = 0, isKeyUpPressed = 0, isKeyDownPressed = 0, isKeySoftLeftPressed = 0, isKeyActionPressed = 0, isKeySoftRightPressed = 0, isKeyNumber0Pressed = 0, isKeyNumber7Pressed = 0, isKeyNumber9Pressed = 0;

    int isKeyNumber1Pressed, isKeyNumber2Pressed, isKeyNumber3Pressed, isKeyNumber4Pressed, isKeyNumber5Pressed, isKeyNumber6Pressed, isKeyNumber8Pressed, isKeyStarPressed, isKeyPoundPressed;

    // 单次按下: 由 resetKeys 清零
    int keyUpHit = 0, keyDownHit = 0, keyLeftHit = 0, keyRightHit = 0, key21Hit = 0, keyActionHit = 0, key22Hit = 0, keyNumber0Hit = 0, keyNumber7Hit = 0, keyNumber9Hit = 0;

    int keyNumber1Hit, keyNumber2Hit, keyNumber3Hit, keyNumber4Hit, keyNumber5Hit, keyNumber6Hit, keyNumber8Hit, keyStarHit, keyPoundHit;

    /**
     * When 1, drawRankList highlights row stringRowActive % 6 and draws its name in white.
     */
    int inputScreenActiveFlag = 0;
    int stringRowActive = 0;
    int auxValue;
    int maxRollCount = 0;

    /**
     * Draws one table cell: the table image, a mark when all four seats are taken, a figure per
     * occupied seat, and the cell number. Main.gridCells[cell] holds four occupant ids, 0 meaning
     * empty, and field 4 of each occupant's record picks its sprite strip.
     */
    public void drawCell(Graphics gfx, int _cellsCount, int _x, int _y) {

        gfx.drawImage(bgImage, _x + 1, _y + 1, Graphics.TOP | Graphics.LEFT);

        gfx.setColor(0xffffff);

        // A cell whose four ids are all non-zero gets the 14 x 9 mark from cancelIcon.
        if (Main.gridCells[_cellsCount][0] != 0 && Main.gridCells[_cellsCount][2] != 0 && Main.gridCells[_cellsCount][1] != 0 && Main.gridCells[_cellsCount][3] != 0) {

            drawSprite(gfx, cancelIcon, _x + 19, _y + 18, 14, 9, 0, 0);

        }

        // 四角的坐标
        int _cKinds = 0, _cNums = 0, onePauses[][] = {
            {19, 28}, {7, 12}, {20, 0}, {35, 12}
        };

        // onePauses gives each figure's offset for i = 0 to 3: bottom, left, top, right. cxcy
        // lists frame sizes in iconImage as two strips of four, entries 0 to 3 for kind 0 and 4 to
        // 7 for kind 1, so field 4 must parse to 0 or 1.
        int cxcy[][] = {
            {14, 8}, {10, 17}, {12, 18}, {10, 17}, {14, 8}, {11, 17},
            {12, 18}, {11, 17}
        };

        for (int i = 0; i < 4; i++) {

            // Cells numbered from 12 up draw no figures.
            if (_cellsCount < 12) {

                if (Main.gridCells[_cellsCount][i] == 0) {

                    continue;

                }

            } else {

                break;

            }

            // A missing record leaves the cast result null, and indexing field 4 then throws into
            // paint's catch.
            _cKinds = Main.gridCells[_cellsCount][i];

            // 求出它属于哪一类
            _cNums = Main.parseIntSafe(((String[]) Main.itemsById.get(new Integer(_cKinds)))[4]);

            // Frames are packed left to right, so the source x is the sum of the widths before
            // this frame. Kind 1, seat 2 sums entries 0 to 5: 14 + 10 + 12 + 10 + 14 + 11 = 71,
            // and the frame is 12 x 18.
            int _fx = 0;

            // 裁剪起点: 前面各帧宽度之和
            for (int j = 0; j < _cNums * 4 + i; j++) {

                _fx += cxcy[j][0];

            }

            drawSprite(gfx, iconImage, _x + onePauses[i][0], _y + onePauses[i][1], cxcy[_cNums * 4 + i][0], cxcy[_cNums * 4 + i][1], _fx, 0);

        }

        // 显示格子编号
        if (_x >= boardX && _x < boardX + 104 && _y >= boardY && _y < boardY + 156) {

            // Labels are 1-based and drawn only for cells whose top-left corner lies inside the
            // 104 x 156 view at (boardX, boardY). One-digit labels sit 4 px in,
            // two-digit labels 6 px.
            int _ddv3 = 0;
            gfx.setClip(_x, _y, 13, 10);
            gfx.drawImage(cursorImage3, _x, _y, Graphics.TOP | Graphics.LEFT);

            if (_cellsCount < 9) {

                _ddv3 = 4;

            } else {

                _ddv3 = 6;

            }
            drawSmallDigits(gfx, "" + (_cellsCount + 1), _x + _ddv3, _y + 2);

        }

        // The focus mark needs the cell's cellFlags flag set to 1 and the marked area inside the
        // view; cellFlags holds 12 entries, so _cellsCount must be below 12 here.
        if (cellFlags[_cellsCount] == 1 && (_x >= boardX && (_x + 44 < boardX + 104) && _y + 33 >= boardY && _y + 43 < boardY + 156)) {

            drawSprite(gfx, focusImage, _x + 38, _y + 36, 9, 11, 23, 0);

        }

    }

    /**
     * Steps the text back one page, stopping at 0.
     */
    public void decayScroll() {

        if (pageIndex > 0) {

            pageIndex--;

        }

    }

    /**
     * Steps one page on with no upper bound; drawTextLines pulls pageIndex back to the last page
     * when it paints.
     */
    public void scrollDown() {

        pageIndex++;

    }

    /**
     * Draws a label with a filled tab behind it: the box starts 3 px above y, with two 2 x 2 dots
     * to its right. style 0 is blue and 1 magenta; other values draw only the yellow text.
     */
    public void drawTab(javax.microedition.lcdui.Graphics gfx, int x, int y, int width, int height, int style, String text) {

        if (style == 0) {

            gfx.setColor(0x2da9);
            gfx.fillRect(x, y - 3, width, height);
            gfx.setColor(0x0143ff);

            gfx.drawRect(x + 1, y - 2, width - 2, height - 2);
            gfx.fillRect(x + width + 2, y + 3, 2, 2);
            gfx.fillRect(x + width + 2, y + 8, 2, 2);

        } else if (style == 1) {

            gfx.setColor(0xa6009c);
            gfx.fillRect(x, y - 3, width, height);
            gfx.setColor(0xfe00ed);

            gfx.drawRect(x + 1, y - 2, width - 2, height - 2);
            gfx.fillRect(x + width + 2, y + 3, 2, 2);
            gfx.fillRect(x + width + 2, y + 8, 2, 2);

        }

        gfx.setColor(0xfcff00);
        gfx.drawString(text, x + 4, y, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Draws one page of _rowHeight lines from strings, yStep apart. A line starting with <br> and
     * having more after it is drawn without the tag and indented two CJK widths.
     */
    public void drawTextLines(Graphics gfx, String strings[], int cx, int cy, int yStep, int fontcolor) {

        String drawString = " ";

        gfx.setClip(0, 0, screenWidth, screenHeight);

        gfx.setColor(fontcolor);

        // Clamps pageIndex to the last page holding a line: 10 lines with pageIndex 5 give 40 > 9,
        // so pageIndex becomes 9 / 8 = 1. With no lines the test holds and (-1) / 8 truncates to
        // 0.
        if (pageIndex * _rowHeight > textLineCount - 1) {

            pageIndex = (textLineCount - 1) / _rowHeight;

        }

        int startLoop = pageIndex * _rowHeight, endLoop = (pageIndex + 1) * _rowHeight, drawCX = cx;

        // line-by-line
        for (int i = startLoop; i < endLoop && i < textLineCount; i++) {

            drawCX = 0;
            drawString = strings[i];

            if (drawString.length() > 4) {

                if (drawString.substring(0, 4).equals("<br>")) {

                    drawString = drawString.substring(4);
                    drawCX = cjkCharWidth * 2;

                }

            }

            if (drawString != null && drawString.length() > 0) {

                gfx.drawString(drawString, cx + drawCX, cy + (i - pageIndex * _rowHeight) * yStep, Graphics.TOP | Graphics.LEFT);

            }

        }

    }

    /**
     * Draws every entry of lines at linePitch spacing; an empty entry still takes its row.
     */
    public void drawDialogLines(Graphics gfx, int sx, int sy, int linePitch, int fontcolor) {

        String drawString = " ";
        gfx.setClip(0, 0, screenWidth, screenHeight);

        gfx.setColor(fontcolor);
        int rows = (lines == null) ? 0 : lines.length;

        for (int i = 0; i < rows; i++) {

            drawString = lines[i];

            if (drawString != null && drawString.length() > 0) {

                gfx.drawString(drawString, sx, sy + i * linePitch, Graphics.TOP | Graphics.LEFT);

            }

        }

    }

    /**
     * Six 22 px rows on the right with Main.rankNames cut to 55 px. The page starts at the
     * multiple of six at or below stringRowActive: a value of 8 shows entries 6 to 11 and
     * highlights row 2.
     */
    public void drawRankList(Graphics gfx, int sx, int sy) {

        String drawString = " ";
        gfx.setClip(0, 0, screenWidth, screenHeight);

        int newCrtRow = (this.stringRowActive / _lineCount) * _lineCount, endRow = 0, workspace = 0, color = 0;
        // rank list
        for (int i = 0; i < _lineCount; i++) {

            if (this.inputScreenActiveFlag == 1 && i == (this.stringRowActive % _lineCount)) {

                workspace = 0xde5d00;
                color = 0xff8221;

            } else {

                workspace = 0x0d6a99;
                color = 0x1c82a9;

            }
            gfx.setColor(workspace);
            gfx.fillRect(116, i * 22 + 27, 55, 1);
            gfx.setColor(color);
            gfx.fillRect(116, i * 22 + 27 + 1, 55, 20);

        }

        endRow = Main.rankNames.length;
        int endRow2 = newCrtRow;

        // line-by-line
        for (int i = 0; i < _lineCount && newCrtRow < endRow; i++, newCrtRow++) {

            // Red marks entry 0, and only on the first page.
            if (newCrtRow == 0 && newCrtRow == endRow2) {

                color = 0xff0000;

            } else if (i == (this.stringRowActive % _lineCount) && this.inputScreenActiveFlag == 1) {

                color = 0xffffff;

            } else {

                color = 0x103c84;

            }
            gfx.setColor(color);
            if (Main.rankNames[newCrtRow] != null) {

                drawString = truncateText(Main.rankNames[newCrtRow], 55, "...");
                gfx.drawString(drawString, sx, sy + i * 22, Graphics.TOP | Graphics.LEFT);

            }

        }

    }

    /**
     * Wraps like fillLines but keeps its row count local; it empties every entry of string2 first
     * and resets pageIndex. A row wraps when its width before the next character exceeds nMaxWidth
     * - cjkCharWidth + 2.
     */
    public void wrapText(String string, String string2[], int nMaxWidth) {

        for (int i = 0, ii = string2.length; i < ii; i++) {

            string2[i] = "";

        }

        cardsCount = 0;
        int currRows = 0;

        while (cardsCount < string.length()) {

            char c = string.charAt(cardsCount);
            if (c == '\n') {

                currRows++;

            } else {

                if (font.stringWidth(string2[currRows]) > nMaxWidth - cjkCharWidth + 2) {

                    currRows++;
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        string = string.substring(0, cardsCount + 1) + string.substring(cardsCount + 2);

                    }

                }

                string2[currRows] = string2[currRows] + string.charAt(cardsCount);

            }

            cardsCount++;

        }

        pageIndex = 0;
        currRows = currRows + 1;

    }

    /**
     * 按宽度把文字分行, 行数记入 textLineCount
     *
     * @param string String
     * @param string2 String[] 输出的各行
     * @param nMaxWidth int
     */
    public void fillLines(String string, String string2[], int nMaxWidth) {

        for (int i = 0, ii = string2.length; i < ii; i++) {

            string2[i] = "";

        }

        cardsCount = 0;
        // textLineCount is the row cursor during the scan and the row count afterwards: "ab\ncd"
        // gives 2, an empty string gives 1, and a trailing newline adds an empty row. string2
        // needs one entry per produced row or the scan throws ArrayIndexOutOfBoundsException.
        textLineCount = 0;

        while (cardsCount < string.length()) {

            char c = string.charAt(cardsCount);
            if (c == '\n') {

                textLineCount++;

            } else {

                // Width is tested before appending, so a row wraps only after it already exceeds
                // the limit. With 12 px characters and nMaxWidth 146 the limit is 136: 12
                // characters make 144 px, and the 13th starts a new row.
                if (font.stringWidth(string2[textLineCount]) > nMaxWidth - cjkCharWidth + 2) {

                    textLineCount++;
                    // A newline right after a wrap point is removed, so the wrap and the newline
                    // do not leave an empty row between them.
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        string = string.substring(0, cardsCount + 1) + string.substring(cardsCount + 2);

                    }

                }

                string2[textLineCount] = string2[textLineCount] + string.charAt(cardsCount);

            }

            cardsCount++;

        }

        pageIndex = 0;
        textLineCount = textLineCount + 1;

    }

    /**
     * 按宽度把文字分行, 不记录行数
     *
     * @param string String
     * @param string2 String[] 输出的各行
     * @param nMaxWidth int
     */
    public void wrapTextSimple(String string, String string2[], int nMaxWidth) {

        for (int i = 0, ii = string2.length; i < ii; i++) {

            string2[i] = "";

        }

        cardsCount = 0;
        int currRows = 0;
        while (cardsCount < string.length()) {

            char c = string.charAt(cardsCount);
            if (c == '\n') {

                currRows++;

            } else {

                // Uses a fixed 10 px margin and leaves textLineCount and pageIndex untouched.
                if (font.stringWidth(string2[currRows]) > nMaxWidth - 10) {

                    currRows++;
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        string = string.substring(0, cardsCount + 1) + string.substring(cardsCount + 2);

                    }

                }

                string2[currRows] = string2[currRows] + string.charAt(cardsCount);

            }

            cardsCount++;

        }

    }

    // 把 #xx# 形式的标记换成对应的文字
    public String replaceTokens(String string) {

        String string2 = string;
        String[] nationTags = {"\u9ca7", "\u9998", "\u91a2", "\u89da", "\u5686", "\u9e71", "\u867a", "\u5ed1", "\u8004",
                "\u52d0", "\u989f", "\u96d2"};
        for (int i = 0; i < string2.length(); i++) {

            char area = string2.charAt(i);
            int nationPos = -1;
            // A token is #, two characters, #. lookupIndex turns the two characters into a number
            // below Main.faceCount, and the token becomes the character at that index, from the
            // same table glyphIndex matches, so drawGlyphText later shows an icon. #03# becomes
            // the fourth character; a token that does not parse stays as text.
            if (area == '#' && i + 3 < string2.length() && string2.charAt(i + 3) == '#') {

                nationPos = lookupIndex(string2.substring(i + 1, i + 3));
                if (nationPos != -1) {

                    // After a replacement the string is three characters shorter and the scan
                    // resumes after the inserted character.
                    string2 = string2.substring(0, i) + nationTags[nationPos] + string2.substring(i + 4);

                }

            }

        }
        return string2;

    }

    /**
     * Lays content out in rows at most nMaxWidth - 10 px wide for drawRows. Row 0 reserves the
     * width of mark plus 6 px and carries bg, gap and mark; later rows hold "-1" there and offset
     * 0. Markers are unescaped and tokens replaced first; any exception is printed and gives null.
     */
    public String[][] buildRows(String content, String bg, String gap, String mark, int nMaxWidth) {

        try {

            content = replaceTokens(Main.unescapeMarkers(content));

            String strings[][] = null;
            int nstWidth = 0, wstWidth = 0, clen = 0;
            nstWidth = font.stringWidth(mark) + 6;

            wstWidth = font.stringWidth(content);

            // Initial row count, rounded up from the combined width: a 36 px mark and 200 px of
            // text at width 150 give 236 / 150 rounded up, 2 rows. appendRow adds rows when
            // wrapping needs more.
            clen = (nstWidth + wstWidth) % nMaxWidth == 0 ? (nstWidth + wstWidth) / nMaxWidth : (nstWidth + wstWidth) / nMaxWidth + 1;

            strings = new String[clen][5];

            int walk = 0;
            int r = 0;
            for (r = 0; r < clen; r++) {

                strings[r][0] = "" + walk;
                strings[r][1] = (r == 0) ? bg : "-1";
                strings[r][2] = (r == 0) ? gap : "-1";
                strings[r][3] = (r == 0) ? mark : "-1";
                strings[r][4] = "";
            }

            clen = 0;

            for (int i = 0; i < content.length(); i++) {

                if (clen >= strings.length) {

                    strings = appendRow(strings);

                }

                int _orgdv = 0;
                if (clen == 0) {

                    _orgdv = nstWidth;

                }

                strings[clen][0] = "" + _orgdv;
                strings[clen][4] = strings[clen][4] + content.charAt(i);
                // The character is added before the width test, so the row that passes the limit
                // keeps it and the next character starts the following row.
                if (font.stringWidth(strings[clen][4]) + _orgdv > nMaxWidth - 10) {

                    clen++;

                }

            }

            clen = -1;


            // Rows from the first blank one on are cut off; with no blank row clen stays -1 and
            // the array is returned whole.
            for (int i = 0, ii = strings.length; i < ii; i++) {

                if (strings[i][4] == null || strings[i][4].trim().length() == 0) {

                    clen = i;
                    break;

                }

            }

            System.out.println("clen=" + clen);
            if (clen > 0) {

                String rs[][] = new String[clen][4];
                System.arraycopy(strings, 0, rs, 0, clen);
                strings = rs;

            }

            return strings;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a copy one row longer, sharing the old row arrays, with a blank continuation row at
     * the end. strings must have a row 0, whose length sets the column count.
     */
    public String[][] appendRow(String strings[][]) {

        int rowsCount;
        String strings2[][];

        rowsCount = strings.length;

        strings2 = new String[rowsCount + 1][strings[0].length];
        System.arraycopy(strings, 0, strings2, 0, rowsCount);
        strings2[rowsCount][0] = "0";
        strings2[rowsCount][1] = "-1";
        strings2[rowsCount][2] = "-1";
        strings2[rowsCount][3] = "-1";
        strings2[rowsCount][4] = "";
        return strings2;

    }

    /**
     * The waiting screen plus a label and dotCount progress squares, 3 px wide at 4 px pitch from
     * x 64: three dots end at x 75.
     */
    public void drawLoadingScreen(Graphics _g) {
        drawBackground(_g);

        _g.setClip(0, 0, screenWidth, screenHeight);
        _g.drawImage(dotsImage, 60, 125,
                Graphics.TOP | Graphics.LEFT);

        for (int j = 0; j < dotCount; j++) {

            _g.setColor(0xffffff);
            _g.fillRect(64 + j * (3 + 1), 138, 3, 3);
        }

    }

    /**
     * Draws the SIZE1 x SIZE2 region at (i, j) of a sheet at (nX, nY): the clip bounds the target
     * box, and the image is shifted so the source point lands on its corner. The clip stays set
     * afterwards, which is why plain drawing elsewhere resets it first. Anchor 0 is treated as TOP
     * | LEFT.
     */
    private void drawSprite(Graphics g, Image sprite, int nX, int nY, int SIZE1,
            int SIZE2, int i, int j) {
        // 裁减实现
        g.setClip(nX, nY, SIZE1, SIZE2);
        g.drawImage(sprite, nX - i, nY - j, 0);
    }

    /**
     * Returns null instead of throwing when the resource is missing or cannot be decoded, after
     * printing its path.
     */
    public Image loadImage(String filename) {

        try {
            return Image.createImage(filename);

        } catch (Exception e) {

            System.out.println("create|" + filename + "|error!");
            return null;
        }

    }

    /**
     * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    public synchronized void keyPressed(int key) {

        // Codes 20, 21 and 22 are checked first, 20 setting both the action hit and held flags;
        // every other key goes through getGameAction and then through the digit, star and pound
        // switch. A key that is both a game action and a digit therefore sets both sets of flags.
        this.isAnyKeyPressed = 1;

        if (key == 21) {

            this.key21Hit = 1;

        } else if (key == 20) {

            this.keyActionHit = 1;
            this.isKeyActionPressed = 1;

        } else if (key == 22) {

            this.key22Hit = 1;

        } else {

            switch (getGameAction(key)) {

                case Canvas.UP:
                    this.isKeyUpPressed = 1;
                    this.keyUpHit = 1;
                    break;
                case Canvas.LEFT:
                    this.isKeyLeftPressed = 1;
                    this.keyLeftHit = 1;
                    break;
                case Canvas.RIGHT:
                    this.isKeyRightPressed = 1;
                    this.keyRightHit = 1;
                    break;
                case Canvas.DOWN:
                    this.isKeyDownPressed = 1;
                    this.keyDownHit = 1;
                    break;
                case Canvas.FIRE:
                    this.isKeyActionPressed = 1;
                    this.keyActionHit = 1;
                    break;
                default:
                    break;
            }

            // The digit, star and pound constants are positive, so negative codes skip this
            // switch.
            if (key > 0) {

                switch (key) {

                    case Canvas.KEY_POUND:
                        this.isKeyPoundPressed = 1;
                        this.keyPoundHit = 1;
                        break;
                    case Canvas.KEY_STAR:
                        this.isKeyStarPressed = 1;
                        this.keyStarHit = 1;
                        break;
                    case Canvas.KEY_NUM0:
                        this.keyNumber0Hit = 1;
                        this.isKeyNumber0Pressed = 1;
                        break;
                    case Canvas.KEY_NUM1:
                        this.keyNumber1Hit = 1;
                        this.isKeyNumber1Pressed = 1;
                        break;
                    case Canvas.KEY_NUM2:
                        this.keyNumber2Hit = 1;
                        this.isKeyNumber2Pressed = 1;
                        break;
                    case Canvas.KEY_NUM3:
                        this.keyNumber3Hit = 1;
                        this.isKeyNumber3Pressed = 1;
                        break;
                    case Canvas.KEY_NUM4:
                        this.keyNumber4Hit = 1;
                        this.isKeyNumber4Pressed = 1;
                        break;
                    case Canvas.KEY_NUM5:
                        this.keyNumber5Hit = 1;
                        this.isKeyNumber5Pressed = 1;
                        break;
                    case Canvas.KEY_NUM6:
                        this.keyNumber6Hit = 1;
                        this.isKeyNumber6Pressed = 1;
                        break;
                    case Canvas.KEY_NUM7:
                        this.keyNumber7Hit = 1;
                        this.isKeyNumber7Pressed = 1;
                        break;
                    case Canvas.KEY_NUM8:
                        this.keyNumber8Hit = 1;
                        this.isKeyNumber8Pressed = 1;
                        break;
                    case Canvas.KEY_NUM9:
                        this.keyNumber9Hit = 1;
                        this.isKeyNumber9Pressed = 1;
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     *
     * @param key int
     * @see javax.microedition.lcdui.Canvas#keyReleased(int)
     */
    public void keyReleased(int key) {

        // Clears held flags only; hit flags stay until resetKeys. Code -5 clears the action flag
        // directly, and keys 21 and 22 have no held flag to clear.
        if (key == -5) {

            this.isKeyActionPressed = 0;

        } else {

            switch (getGameAction(key)) {

                case Canvas.UP:
                    this.isKeyUpPressed = 0;
                    break;
                case Canvas.LEFT:
                    this.isKeyLeftPressed = 0;
                    break;
                case Canvas.RIGHT:
                    this.isKeyRightPressed = 0;
                    break;
                case Canvas.DOWN:
                    this.isKeyDownPressed = 0;
                    break;
                case Canvas.FIRE:
                    this.isKeyActionPressed = 0;
                    break;
                default:
                    break;
            }

        }

        if (key > 0) {

            switch (key) {

                case Canvas.KEY_POUND:
                    this.isKeyPoundPressed = 0;
                    break;
                case Canvas.KEY_STAR:
                    this.isKeyStarPressed = 0;
                    break;
                case Canvas.KEY_NUM0:
                    this.isKeyNumber0Pressed = 0;
                    break;
                case Canvas.KEY_NUM1:
                    this.isKeyNumber1Pressed = 0;
                    break;
                case Canvas.KEY_NUM2:
                    this.isKeyNumber2Pressed = 0;
                    break;
                case Canvas.KEY_NUM3:
                    this.isKeyNumber3Pressed = 0;
                    break;
                case Canvas.KEY_NUM4:
                    this.isKeyNumber4Pressed = 0;
                    break;
                case Canvas.KEY_NUM5:
                    this.isKeyNumber5Pressed = 0;
                    break;
                case Canvas.KEY_NUM6:
                    this.isKeyNumber6Pressed = 0;
                    break;
                case Canvas.KEY_NUM7:
                    this.isKeyNumber7Pressed = 0;
                    break;
                case Canvas.KEY_NUM8:
                    this.isKeyNumber8Pressed = 0;
                    break;
                case Canvas.KEY_NUM9:
                    this.isKeyNumber9Pressed = 0;
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Clears the one-shot hit flags and isAnyKeyPressed, leaving held flags to resetActions and
     * keyReleased.
     */
    public void resetKeys() {

        // reset key status
        this.isAnyKeyPressed = 0;
        this.keyUpHit = 0;
        this.keyDownHit = 0;
        this.keyLeftHit = 0;
        this.keyRightHit = 0;
        this.key21Hit = 0;
        this.keyActionHit = 0;
        this.key22Hit = 0;
        this.keyNumber0Hit = 0;
        this.keyNumber7Hit = 0;
        this.keyNumber9Hit = 0;
        this.keyNumber1Hit = 0;
        this.keyNumber2Hit = 0;
        this.keyNumber3Hit = 0;
        this.keyNumber4Hit = 0;
        this.keyNumber5Hit = 0;
        this.keyNumber6Hit = 0;
        this.keyNumber8Hit = 0;
        this.keyStarHit = 0;
        this.keyPoundHit = 0;

    }

    /**
     * Clears the held flags, including the soft-key ones keyPressed does not set; star and pound
     * held flags are left to keyReleased.
     */
    public void resetActions() {
        // reset key action

        this.isKeyUpPressed = 0;
        this.isKeyDownPressed = 0;
        this.isKeyLeftPressed = 0;
        this.isKeyRightPressed = 0;
        this.isKeySoftLeftPressed = 0;
        this.isKeyActionPressed = 0;
        this.isKeySoftRightPressed = 0;

        this.isKeyNumber0Pressed = 0;
        this.isKeyNumber7Pressed = 0;
        this.isKeyNumber9Pressed = 0;

        this.isKeyNumber1Pressed = 0;
        this.isKeyNumber2Pressed = 0;
        this.isKeyNumber3Pressed = 0;
        this.isKeyNumber4Pressed = 0;
        this.isKeyNumber5Pressed = 0;
        this.isKeyNumber6Pressed = 0;
        this.isKeyNumber8Pressed = 0;

    }

    // Board的绘制设置
    private void drawBoard(Graphics g) {
        // Discards lie seven per row at 14 x 17 px from (39, 41). From index 42 the position
        // wraps: i = 45 takes n = 3 at (81, 41), over the fourth discard.
        int s = discard.size();
        for (int i = 0; i < s; i++) {
            LevelCode id = (LevelCode) discard.elementAt(i);
            int n = (i > 41) ? i - 42 : i;
            int x = 39 + ((n % 7) * 14);
            int y = 41 + ((n / 7) * 17);
            drawIcon(g, x, y, 7, id.index);
            if (id.index == goldIndex) {
                drawSprite(g, goldImage, x + 1, y + 10, 7, 6, 0, 0);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // The corner panel shows the goldIndex tile in its gold frame (type 10).
        g.drawImage(cardBackImage, 0, screenHeight - 45, Graphics.TOP | Graphics.LEFT);
        drawIcon(g, 4, screenHeight - 45 + 4, 10, goldIndex);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(bannerImage, 0, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buttonImage, 3, screenHeight - 17 + 2, Graphics.TOP | Graphics.LEFT);
        // tilesLeft shows as two 8 x 9 digits from bulletSprite: 57 draws 5 at x 12 and 7 at x 19.
        int a = tilesLeft / 10;
        int b = tilesLeft % 10;

        drawSprite(g, bulletSprite, 12, screenHeight - 17 + 5, 8, 9, a * 8, 0);
        drawSprite(g, bulletSprite, 19, screenHeight - 17 + 5, 8, 9, b * 8, 0);
        drawDealerMarker(g);
    }

    /**
     * Places the dealer image at the corner of the side whose chipValues entry equals dealerSeat.
     */
    private void drawDealerMarker(Graphics g) {
        int x = 0, y = 0;
        int[][] p = {
            {
                148, 169
            }, {
                17, 151
            }, {
                18, 23
            }, {
                148, 30
            }
        };
        for (int i = 0; i < 4; i++) {
            // The first entry equal to dealerSeat picks the corner; with no match the marker is drawn
            // at (0, 0). chipValues needs at least four entries.
            if (chipValues[i] == dealerSeat) {
                x = p[i][0];
                y = p[i][1];
                break;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(dealerImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a tile by type: 0 face up, 1 and 7 face up with the face 2 px higher, 2 to 4 backs, 5
     * and 8 side tiles, 9 and 10 the gold frames, 11 and 12 other backs, 13 a flower. Faces are 11
     * px apart in the sheets, so index 3 reads column 33; type 6 and unknown types draw nothing.
     */
    private void drawIcon(Graphics g, int x, int y, int type, int index) {
        switch (type) {
            case 0:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 0, 0);
                drawSprite(g, cardsImage, x + 2, y + 5, 11, 13, index * 11, 0);
                break;
            case 1:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 15, 0);
                drawSprite(g, cardsImage, x + 2, y + 2, 11, 13, index * 11, 0);
                break;
            case 2:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 30, 0);
                break;
            case 3:
                drawSprite(g, cardsBackImage, x, y, 10, 22, 45, 0);
                break;
            case 4:
                drawSprite(g, cardsBackImage, x, y, 10, 22, 55, 0);
                break;
            case 5:
                drawSprite(g, cardsBackImage, x, y, 17, 17, 65, 0);
                drawSprite(g, cardsLeftImage, x + 2, y + 1, 13, 11, 0, index
                        * 11);
                break;
            case 7:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 15, 0);
                drawSprite(g, cardsImage, x + 2, y + 2, 11, 13, index * 11, 0);
                break;
            case 8:
                drawSprite(g, cardsBackImage, x, y, 17, 17, 65, 0);
                // The right-side sheet runs in reverse: index 0 reads row 363 and index 33 row 0.
                drawSprite(g, cardsRightImage, x + 2, y + 1, 13, 11, 0, 363
                        - index * 11);
                break;
            case 9:
                drawSprite(g, goldSignImage, x, y, 15, 20, 15, 0);
                drawSprite(g, cardsImage, x + 2, y + 5, 11, 13, index * 11, 0);
                break;
            case 10:
                drawSprite(g, goldSignImage, x, y, 15, 20, 0, 0);
                drawSprite(g, cardsImage, x + 2, y + 2, 11, 13, index * 11, 0);
                break;
            case 11:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 99, 0);
                break;
            case 12:
                drawSprite(g, cardsBackImage, x, y, 17, 17, 82, 0);
                break;
            case 13:
                drawSprite(g, cardsBackImage, x, y, 15, 20, 0, 0);
                // Flower faces start at tile index 34, so tile 36 reads column 22.
                drawSprite(g, flowersImage, x + 2, y + 5, 11, 11,
                        (index - 34) * 11, 0);
                break;
            default:
                break;
        }
    }
    /**
     * Frame of the turn check in drawTurnMarker: 0 to 3 animate it, 4 holds frame 0, and other
     * values, such as the -1 from reset, hide it.
     */
    public int blinkFrame = -1;

    /**
     * Bottom side: exposed groups first, then ownHand continuing in the same grid of columns tiles
     * per row, 14 px wide, with rows 20 px tall starting 42 px above the bottom. xStart is 28 when
     * roomCount is 16 and 38 otherwise.
     */
    private void drawBottomHand(Graphics g) {
        int opIndex = chipValues[0];
        int playerCardCount = this.seatExtra[opIndex].size();
        int xStart = roomCount == 16 ? 28 : 38;
        for (int playerCardIndex = 0; playerCardIndex < playerCardCount; playerCardIndex++) {
            ElementList singlePlayerAllCard = (ElementList) this.seatExtra[opIndex].elementAt(playerCardIndex);
            for (int cardIndex = 0; cardIndex < 3; cardIndex++) {
                LevelCode card = (LevelCode) singlePlayerAllCard.elementAt(cardIndex);
                boolean flag = card.enabled;
                // Exposed tiles lose the visible flag here, so drawCard draws no pointer over
                // them.
                if (card.visible) {
                    card.visible = false;
                }
                // Layout slot k goes to column k % columns and row k / columns; with columns 14,
                // group 1's third tile (k = 5) sits at x 38 + 70 = 108 in the first row.
                int posX = ((playerCardIndex * 3 + cardIndex) % columns) * 14 + xStart;
                int posY = ((playerCardIndex * 3 + cardIndex) / columns) * 20 + this.screenHeight - 42;
                // A three-tile group draws faces; a four-tile group draws the back for an enabled
                // tile, and repeats its second tile's face 2 px higher.
                if ((singlePlayerAllCard.size() % 3) == 0) {
                    drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY, false, 1);
                } else if ((singlePlayerAllCard.size() % 3) == 1) {
                    if (flag) {
                        drawIcon(g, posX, posY, 11, -1);
                    } else {
                        drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY, false, 1);
                    }
                    if (cardIndex == 1) {
                        drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY - 2, false, 1);
                    }
                }
            }
        }
        int selfSeatCount = this.ownHand.size();
        for (int cardIndex = 0; cardIndex < selfSeatCount; cardIndex++) {
            LevelCode card = (LevelCode) this.ownHand.elementAt(cardIndex);
            int posX = 0;
            int posY = 0;
            // With fewer than three groups, ownHand fills the upper row until it holds columns
            // tiles, then the lower row; with three or more groups every tile takes the lower row.
            if (this.seatExtra[opIndex].size() < 3) {
                posY = (cardIndex < columns - playerCardCount * 3) ? this.screenHeight - 40 : this.screenHeight - 20;
            } else {
                posY = this.screenHeight - 20;
            }
            int spaceX_1 = 0;
            // When roomCount is 13 the hand gains an 8 px gap on the first layout row and 16 px on
            // later rows.
            if (roomCount == 13) {
                spaceX_1 = (((playerCardCount * 3 + cardIndex) / columns) == 0) ? 8 : 16;
            }
            posX = ((playerCardCount * 3 + cardIndex) % columns) * 14 + xStart + spaceX_1;
            //last card
            if (((selfSeatCount % 3) == 2) && (cardIndex + 1 == selfSeatCount)) {
                posX = 150;
                posY = this.screenHeight - 20;
            }
            // Screen 5000 draws the hand with type 0; screen 5003 uses type 1, adds gold markers
            // and, for the winner, draws the last tile or activeMenu again at x 150.
            if (GameCanvas.screenId == 5000) {
                drawCard(g, card, posX, posY, false, 0);
            } else if (GameCanvas.screenId == 5003) {
                drawCard(g, card, posX, posY, false, 1);
                if (card.flag) {
                    // Lifted 3 px while the card is visible, matching the 3-pixel lift drawCard
                    // gives a visible card when liftPointed is set.
                    int posY_1 = (card.visible) ? -3 : 0;
                    drawSprite(g, goldImage, posX + 1, posY + 10 + posY_1, 7, 6, 0, 0);
                }
                if (this.winnerSeat == opIndex && (cardIndex + 1 == selfSeatCount) && ((selfSeatCount % 3) == 1)) {
                    int posX_1 = 150;
                    int posY_2 = this.screenHeight - 20;
                    if (this.activeMenu != null) {
                        card = this.activeMenu;
                    }
                    drawCard(g, card, posX_1, posY_2, false, 1);
                }
            }
        }
        // A flower tile in rightCard takes the slot at x 150.
        if (this.rightCard != null) {
            drawIcon(g, 150, this.screenHeight - 20, 13, this.rightCard.index);
        }
    }

    /**
     * Left side: a vertical hand going down from y 44 at 12 px per tile, each layout row 17 px
     * further left. Exposed groups come first, then the concealed tiles, roomCount minus three per
     * group.
     */
    private void drawLeftHand(Graphics g) {
        ElementList cardPanel = new ElementList();
        int opIndex = chipValues[1];
        int playerCardCount = this.seatExtra[opIndex].size();
        int opponentCount = this.opponentSeats[opIndex].size();
        int xStart = 44;
        for (int playerCardIndex = 0; playerCardIndex < playerCardCount; playerCardIndex++) {
            ElementList singlePlayerAllCard = (ElementList) this.seatExtra[opIndex].elementAt(playerCardIndex);
            for (int cardIndex = 0; cardIndex < 3; cardIndex++) {
                LevelCode card = (LevelCode) singlePlayerAllCard.elementAt(cardIndex);
                if (card.visible) {
                    card.visible = false;
                }
                boolean enabled = card.enabled;
                int posY = (xStart + ((playerCardIndex * 3 + cardIndex) % columns) * 12);
                int posX = (17 - ((playerCardIndex * 3 + cardIndex) / columns) * 17);
                if ((singlePlayerAllCard.size() % 3) == 0) {
                    drawCardMarked(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY, 5, 1);
                } else if ((singlePlayerAllCard.size() % 3) == 1) {
                    // Four-tile groups on screen 5000 draw enabled tiles as backs, otherwise
                    // faces; the second tile repeats 5 px higher.
                    if (enabled && GameCanvas.screenId == 5000) {
                        drawIcon(g, posX, posY, 12, -1);
                        if (cardIndex == 1) {
                            drawIcon(g, posX, posY - 5, 12, -1);
                        }
                    } else {
                        drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY, false, 5);
                        if (cardIndex == 1) {
                            drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY - 5, false, 5);
                        }
                    }
                }
            }
        }
        int index = 0;
        while (index < this.roomCount - playerCardCount * 3) {
            int extraX = 0;
            int extraY = 0;
            // When roomCount is 13, concealed tiles move down 3 px in the first run of seven and
            // 11 px after it.
            if (roomCount == 13) {
                extraY = (playerCardCount * 3 + index) / 7 == 0 ? 3 : 11;
            }
            int posY = xStart + ((playerCardCount * 3 + index) % columns) * 12 + extraY;
            // Screen 5000 draws only backs, at x 17 for tiles that fit in the inner column and x 2
            // for the rest; screen 5003 draws faces from opponentSeats, with the winner's extra
            // tile moved to y 140 or 147.
            if (GameCanvas.screenId == 5000) {
                if (playerCardCount * 3 + index < this.roomCount) {
                    if (playerCardCount < 3) {
                        extraX = (index < columns - playerCardCount * 3) ? 17 : 2;
                    } else if (playerCardCount >= 3) {
                        extraX = 2;
                    }
                    drawIcon(g, extraX, posY, 3, 0);
                }
            } else if (GameCanvas.screenId == 5003) {
                LevelCode hiddenCard;
                if ((playerCardCount * 3 + index < this.roomCount) || this.winnerSeat == opIndex) {
                    hiddenCard = (LevelCode) this.opponentSeats[opIndex].elementAt(index);
                    if (playerCardCount < 3) {
                        extraX = (index < columns - playerCardCount * 3) ? 17 : 0;
                    } else if (playerCardCount >= 3) {
                        extraX = 0;
                    }
                    if ((this.winnerSeat == opIndex) && ((opponentCount % 3) == 2) && (index + 1 == opponentCount)) {
                        extraX = 0;
                        posY = 140;
                    }
                    drawCardMarked(g, hiddenCard, extraX, posY, 5, 1);
                    if (hiddenCard.flag) {
                        drawSprite(g, goldImage, extraX + 1, posY + 2, 6, 7, 7, 0);
                    }
                    if (this.winnerSeat == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
                        int posX = 0;
                        int posY_1 = 147;
                        if (this.activeMenu != null) {
                            drawCardMarked(g, this.activeMenu, posX, posY_1, 5, 1);
                        }
                    }
                }
            }
            index++;
        }
        if ((GameCanvas.screenId == 5003) && (this.winnerSeat == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 0, 147, 5, 1);
        }
        // The arrow marks the side whose tile count leaves remainder 2 modulo 3.
        if (GameCanvas.screenId == 5000 && (this.tileCounts[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 2);
        }
    }

    /**
     * Top side: tiles run right to left from startX at 14 px, and the loops count down, so lower
     * indexes, further right, paint last.
     */
    private void drawTopHand(Graphics g) {
        int opIndex = this.chipValues[2];
        int playerCardCount = this.seatExtra[opIndex].size();
        int opponentCount = this.opponentSeats[opIndex].size();
        int startX = 134;
        int extraX = 0;
        int index = 0;
        ElementList cardPanel = new ElementList();
        // Concealed tiles come first here, roomCount minus three per exposed group; when roomCount
        // is 13 startX becomes 123 and later runs shift 7 px further left.
        for (index = this.roomCount - playerCardCount * 3 - 1; index >= 0; index--) {
            int extraY = 0;
            int extraX_1 = 0;
            if (roomCount == 13) {
                startX = 123;
                extraX = (playerCardCount * 3 + index) / 7 == 0 ? 0 : -7;
            }
            int posX = startX - ((playerCardCount * 3 + index) % columns) * 14 + extraX;
            if (GameCanvas.screenId == 5000) {
                if (playerCardCount < 3) {
                    extraY = (index < columns - playerCardCount * 3) ? 12 : 2;
                } else if (playerCardCount >= 3) {
                    extraY = 2;
                }
                drawIcon(g, posX, extraY, 2, 0);
            } else if (GameCanvas.screenId == 5003) {
                LevelCode holdCard = (LevelCode) this.opponentSeats[opIndex].elementAt(index);
                if (playerCardCount < 3) {
                    extraY = (index < columns - playerCardCount * 3) ? 19 : 2;
                } else if (playerCardCount >= 3) {
                    extraY = 2;
                }
                if (this.winnerSeat == opIndex && (opponentCount % 3) == 2 && (index + 1 == opponentCount)) {
                    posX = 22;
                    extraY = 2;
                }
                drawCardMarked(g, holdCard, posX, extraY, 7, 2);
                if (holdCard.flag) {
                    drawSprite(g, goldImage, posX + 1, extraY + 10, 7, 6, 0, 0);
                }
                if (this.winnerSeat == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
                    posX = 20;
                    extraY = 2;
                    if (this.activeMenu != null) {
                        drawCardMarked(g, this.activeMenu, posX, extraY, 7, 2);
                    }
                }
            }
        }
        for (index = playerCardCount - 1; index >= 0; index--) {
            ElementList singlePlayerAllCard = (ElementList) this.seatExtra[opIndex].elementAt(index);
            for (int cardIndex = 2; cardIndex >= 0; cardIndex--) {
                LevelCode card = (LevelCode) singlePlayerAllCard.elementAt(cardIndex);
                if (card.visible) {
                    card.visible = false;
                }
                boolean enabled = card.enabled;
                int cardPanelX = startX - ((index * 3 + cardIndex) % columns) * 14;
                // Exposed tiles sit at y 19 on the first layout row and 17 px higher per later
                // row.
                int cardPanelY = 17 - (index * 3 + cardIndex) / columns * 17 + 2;
                if ((singlePlayerAllCard.size() % 3) == 0) {
                    drawCardMarked(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY, 7, 2);
                } else if ((singlePlayerAllCard.size() % 3) == 1) {
                    if (enabled && GameCanvas.screenId == 5000) {
                        drawIcon(g, cardPanelX, cardPanelY, 11, -1);
                    } else {
                        drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY, false, 7);
                    }
                    if (cardIndex == 1) {
                        if (enabled && GameCanvas.screenId == 5000) {
                            drawIcon(g, cardPanelX, cardPanelY - 2, 11, -1);
                        } else {
                            drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY - 2, false, 7);
                        }
                    }
                }
            }
        }
        if ((GameCanvas.screenId == 5003) && (this.winnerSeat == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 20, 2, 7, 2);
        }
        if (GameCanvas.screenId == 5000 && (this.tileCounts[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 3);
        }
    }

    /**
     * Right side: a vertical hand growing upward. In these loops posX holds the y coordinate and
     * posY the x coordinate, and they are passed to drawIcon and drawCardMarked in that swapped
     * order.
     */
    private void drawRightHand(Graphics g) {
        int opIndex = this.chipValues[3];
        int playerCardCount = this.seatExtra[opIndex].size();
        int opponentCount = this.opponentSeats[opIndex].size();
        int startX = 128;
        int extraX = 0;
        int index = 0;
        ElementList cardPanel = new ElementList();
        for (index = this.roomCount - playerCardCount * 3 - 1; index >= 0; index--) {
            int posY = 0;
            int extraY = 0;
            if (roomCount == 13) {
                startX = 121;
                extraX = (playerCardCount * 3 + index) / columns == 0 ? 0 : -6;
            }
            int posX = startX - ((playerCardCount * 3 + index) % columns) * 12 + extraX;
            if (GameCanvas.screenId == 5000) {
                if ((playerCardCount * 3 + index) < this.roomCount) {
                    if (playerCardCount < 3) {
                        posY = (index < columns - playerCardCount * 3) ? 149 : 164;
                    } else if (playerCardCount >= 3) {
                        posY = 164;
                    }
                    drawIcon(g, posY, posX, 4, 0);
                }
            } else if (GameCanvas.screenId == 5003 && ((playerCardCount * 3 + index < this.roomCount) || this.winnerSeat == opIndex)) {
                LevelCode player = (LevelCode) this.opponentSeats[opIndex].elementAt(index);
                if (playerCardCount < 3) {
                    posY = (index < columns - playerCardCount * 3) ? 142 : 159;
                } else if (playerCardCount >= 3) {
                    posY = 159;
                }
                if (this.winnerSeat == opIndex && (opponentCount % 3) == 2 && (index + 1 == opponentCount)) {
                    posY = 159;
                    posX = 20;
                }
                drawCardMarked(g, player, posY, posX, 8, 3);
                if (player.flag) {
                    drawSprite(g, goldImage, posY + 10, posX + 5, 6, 7, 13, 0);
                }
                if (this.winnerSeat == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
                    posY = 159;
                    posX = 20;
                    if (this.activeMenu != null) {
                        drawCardMarked(g, this.activeMenu, posY, posX, 8, 3);
                    }
                }
            }
        }
        for (index = this.seatExtra[opIndex].size() - 1; index >= 0; index--) {
            ElementList singlePlayerAllCard = (ElementList) this.seatExtra[opIndex].elementAt(index);
            for (int cardIndex = 2; cardIndex >= 0; cardIndex--) {
                LevelCode card = (LevelCode) singlePlayerAllCard.elementAt(cardIndex);
                if (card.visible) {
                    card.visible = false;
                }
                boolean enabled = card.enabled;
                // Exposed groups stack at x 142 plus 17 px per layout row, 12 px apart going up
                // from startX.
                int cardPanelX = 142 + ((index * 3 + cardIndex) / columns) * 17;
                int cardPanelY = startX - ((index * 3 + cardIndex) % columns) * 12;
                if ((singlePlayerAllCard.size() % 3) == 0) {
                    drawCardMarked(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY, 8, 3);
                } else if ((singlePlayerAllCard.size() % 3) == 1) {
                    if (enabled && GameCanvas.screenId == 5000) {
                        drawIcon(g, cardPanelX, cardPanelY, 12, -1);
                        if (cardIndex == 1) {
                            drawIcon(g, cardPanelX, cardPanelY - 5, 12, -1);
                        }
                    } else {
                        drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY, false, 8);
                        if (cardIndex == 1) {
                            drawCard(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), cardPanelX, cardPanelY - 5, false, 8);
                        }
                    }
                }
            }
        }
        if ((GameCanvas.screenId == 5003) && (this.winnerSeat == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 159, 20, 8, 3);
        }
        if (GameCanvas.screenId == 5000 && (this.tileCounts[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 4);
        }
    }

    /**
     * Draws one tile with its overlays. A visible tile gets the pointer arrow 6 px above it, and
     * liftPointed raises both arrow and tile 3 px. group 5 tiles draw no face. A flagged tile
     * outside screen 5003 uses the gold frame and marker; a fresh tile on screen 5000 gets an
     * overlay from column 374 of cardsImage.
     */
    private void drawCard(Graphics g, LevelCode card, int x, int y, boolean selected, int iconType) {
        if ((null != card) && !selected && card.visible) {
            if (this.liftPointed) {
                y -= 3;
            }
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(arrowImage3, x + 2, y - 6, 20);
        }

        if (null != card) {
            int index = card.index;
            if (card.group != 5) {
                if (card.flag && GameCanvas.screenId != 5003) {
                    drawIcon(g, x, y, 9, index);
                    drawSprite(g, goldImage, x + 1, y + 11, 7, 6, 0, 0);
                } else {
                    drawIcon(g, x, y, iconType, index);
                }
                if (card.fresh && screenId == 5000) {
                    drawSprite(g, cardsImage, x + 2, y + 5, 11, 13, 374, 0);
                }
            }
        }
    }

    /**
     * Action bar 60 px above the bottom. When rightCard is set its strip is drawn first; each mode
     * then draws its own buttons and an arrow over the buttonState choice.
     */
    private void drawActionBar(Graphics g) {
        int selY = this.screenHeight - 60;
        if (this.rightCard != null) {
            drawSprite(g, panelImage, 34, selY, 109, 17, 0, 17);
            drawSprite(g, panelImage, 125, selY, 18, 17, 91, 0);
        }
        int width;
        // claimBarMode selects the bar: 1 is five buttons, 2 is three actions, 3 is a card choice.
        // Any other value draws only the rightCard strip.
        switch (claimBarMode) {
            case 1: {
                drawSprite(g, panelImage, 34, selY, 109, 17, 0, 17);
                // Mode 1 overlays each active button with its 18 x 17 frame from row 0; the arrow
                // for buttonState 2 lands at x 75.
                for (int i = 0; i < 5; i++) {
                    if (buttonActive[i]) {
                        int centerX = 34 + 18 * i;
                        int y = selY;
                        width = 18;
                        int height = 17;
                        int srcX = width * i;
                        int srcY = 0;
                        drawSprite(g, panelImage, centerX, y, width, height, srcX, srcY);
                    }
                }
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(arrowImage3, 39 + 18 * this.buttonState, selY - 6, 20);
                break;
            }
            case 2: {
                int i;
                for (i = 0; i < 3; i++) {
                    // An action with no card in chowRuns[i][0] takes its sprite from source row
                    // 17 instead of row 0.
                    int sub = (this.chowRuns[i][0] == null) ? 17 : 0;
                    // Here y holds the x position: three 28 px actions from x 50.
                    int y = 50 + 28 * i;
                    drawSprite(g, eatActionsImage, y, selY, 28, 18, 28 * i, sub);
                }
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(arrowImage3, 59 + 28 * this.buttonState, selY - 6, 20);
                break;
            }
            case 3: {
                // Mode 3 lists the cardList tiles 22 px apart from x 43, each on a back panel,
                // with the arrow over the buttonState choice.
                int count = this.cardList.size();
                for (int i = 0; i < count; i++) {
                    LevelCode card = (LevelCode) ((Hashtable) this.cardList.elementAt(i)).get("card");
                    g.setClip(0, 0, this.screenWidth, this.screenHeight);
                    g.drawImage(arrowImage3, 43 + this.buttonState * 22 + 8, selY - 11 - 6, 20);
                    g.drawImage(cardBackImage, 43 + i * 22, selY - 11, 20);
                    drawIcon(g, 43 + i * 22 + 4, selY - 11 + 4, 0, card.index);
                }
                break;
            }
        }
    }

    // draws a card and, when flagged, its marker placed for the given icon type
    public void drawCardMarked(Graphics graphics, LevelCode card, int cardPanelX, int cardPanelY, int iconType, int gap) {
        drawIcon(graphics, cardPanelX, cardPanelY, iconType, card.index);
        if (card.flag) {
            if (iconType == 5) {
                drawSprite(graphics, goldImage, cardPanelX + 1, cardPanelY + 2, 6, 7, 7, 0);
            } else if (iconType == 7) {
                drawSprite(graphics, goldImage, cardPanelX + 1, cardPanelY + 11, 7, 6, 0, 0);
            } else if (iconType == 8) {
                drawSprite(graphics, goldImage, cardPanelX + 10, cardPanelY + 5, 6, 7, 13, 0);
            }
        }
    }

    public void clearSelection() {
        // Stops one short, so the last button keeps its state. Zeroing claimBarMode makes
        // drawActionBar draw no button bar.
        int len = this.buttonActive.length - 1;
        for (int i = 0; i < len; i++) {
            this.buttonActive[i] = false;
        }
        this.claimBarMode = 0;
    }

    /**
     * Highlights the side whose seat has the turn: its frame, its avatar (not on the bottom side)
     * and the check animation. The avatar index is field 5 of the seat's user record, laid out
     * Main.maxRank per row of 32 px cells: index 7 with maxRank 5 reads (64, 32).
     */
    private void drawTurnMarker(Graphics g) {
        try {
            int[][] coors = {{73, 151}, {5, 83}, {79, 8}, {146, 87}};
            // The first seat position whose chipValues entry equals turnSeat is drawn, and no
            // other.
            if (this.turnSeat == chipValues[0]) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(frameImage2, 64, 146, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[chipValues[0]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                int imgIdx = Integer.parseInt(userInfo[5]);
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 80, 158, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 80, 158, 13, 13, 0, 0);
                }
            } else if (this.turnSeat == chipValues[1]) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(frameImage2, 26, 92, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[chipValues[1]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                int imgIdx = Integer.parseInt(userInfo[5]);
                drawSprite(g, avatarSheet, coors[1][0], coors[1][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 42, 104, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 42, 104, 13, 13, 0, 0);
                }
            } else if (this.turnSeat == this.chipValues[2]) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(frameImage2, 93, 18, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[this.chipValues[2]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                int imgIdx = Integer.parseInt(userInfo[5]);
                drawSprite(g, avatarSheet, coors[2][0], coors[2][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 109, 30, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 109, 30, 13, 13, 0, 0);
                }
            } else if (this.turnSeat == chipValues[3]) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(frameImage2, 112, 85, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[this.chipValues[3]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                int imgIdx = Integer.parseInt(userInfo[5]);
                drawSprite(g, avatarSheet, coors[3][0], coors[3][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 128, 97, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 128, 97, 13, 13, 0, 0);
                }
            }
        } catch (Exception e) {
            // A missing record or a non-numeric field stops only this marker; the rest of the
            // frame still paints.
            e.printStackTrace();
        }
    }

    /**
     * index 2 to 4 are the left, top and right sides: a back tile, then a three-frame arrow at
     * coors[index - 2]. Other values index outside coors and end in the catch.
     */
    private void drawAnimatedArrow(Graphics g, int index) {
        try {
            if (index == 2) {
                drawIcon(g, 2, 140, 3, 0);
            } else if (index == 3) {
                drawIcon(g, 20, 2, 2, 0);
            } else if (index == 4) {
                drawIcon(g, 164, 21, 4, 0);
            }
            int[][] coors = {{9, 138}, {11, 15}, {147, 20}};
            drawSprite(g, arrowImage, coors[index - 2][0], coors[index - 2][1], 25, 24, 25 * (this.frameTick % 3), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists allCards nine per row at 14 x 17 px from (25, 24): the eleventh tile (i = 10) sits at
     * (39, 41). Every seat's flowers follow, then the softkey label.
     */
    private void drawAllTiles(Graphics g) {
        g.setColor(0xffff00);
        g.drawRoundRect(20, 22, 136, 160, 5, 5);
        for (int i = 0, count = this.allCards.size(); i < count; i++) {
            LevelCode card = (LevelCode) this.allCards.elementAt(i);
            int x = 25 + (i % 9) * 14;
            int y = 24 + (i / 9) * 17;
            drawIcon(g, x, y, 7, card.index);
            // Only cards whose index equals goldIndex get the gold marker.
            if (card.index == this.goldIndex) {
                drawSprite(g, goldImage, x + 1, y + 10, 7, 6, 0, 0);
            }
        }
        if (this.handCards != null) {
            for (int i = 0; i < 4; ++i) {
                for (int j = 0, n = this.handCards[i].size(); j < n; ++j) {
                    this.drawFlowerTile(g, i, j, ((LevelCode) this.handCards[i].elementAt(j)).index);
                }
            }
        }
        drawText(g, "\u8fd4\u56de", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xffffff);
    }
    // The table's four hands, the seat marks and each seat's flowers.
    private void drawHands(Graphics g) {
        this.drawBottomHand(g);
        this.drawLeftHand(g);
        this.drawTopHand(g);
        this.drawRightHand(g);
        this.drawTurnMarker(g);
        for (int i = 0; i < 4; ++i) {
            for (int j = 0, n = this.handCards[i].size(); j < n; ++j) {
                this.drawFlowerTile(g, i, j, ((LevelCode) this.handCards[i].elementAt(j)).index);
            }
        }
    }
    private void paintHeldCard(Graphics g) {
        int[][] coors = {{73, 151}, {5, 83}, {79, 8}, {146, 87}};
        // Unlike drawTurnMarker there is no catch, so a bad itemsById entry propagates to the
        // caller. activeMenu must be non-null for every branch.
        if (this.cardY == this.chipValues[0]) {
            int seatId = Main.seatIds[this.chipValues[0]];
            Integer id = new Integer(seatId);
            int imgIdx = Integer.parseInt(((String[]) Main.itemsById.get(id))[5]);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(frameImage2, 64, 146, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 78, 154, 1, this.activeMenu.index);
        } else if (this.cardY == this.chipValues[1]) {
            int seatId = Main.seatIds[this.chipValues[1]];
            Integer id = new Integer(seatId);
            int imgIdx = Integer.parseInt(((String[]) Main.itemsById.get(id))[5]);
            drawSprite(g, avatarSheet, coors[1][0], coors[1][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(frameImage2, 26, 92, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 40, 100, 1, this.activeMenu.index);
        } else if (this.cardY == this.chipValues[2]) {
            int seatId = Main.seatIds[this.chipValues[2]];
            Integer id = new Integer(seatId);
            int imgIdx = Integer.parseInt(((String[]) Main.itemsById.get(id))[5]);
            drawSprite(g, avatarSheet, coors[2][0], coors[2][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(frameImage2, 93, 18, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 107, 26, 1, this.activeMenu.index);
        } else if (this.cardY == this.chipValues[3]) {
            int seatId = Main.seatIds[this.chipValues[3]];
            Integer id = new Integer(seatId);
            int imgIdx = Integer.parseInt(((String[]) Main.itemsById.get(id))[5]);
            drawSprite(g, avatarSheet, coors[3][0], coors[3][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(frameImage2, 112, 85, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 126, 93, 1, this.activeMenu.index);
        }
    }
    /**
     * When true the score board shows its left softkey label; otherwise a green prompt blinks
     * there.
     */
    boolean pendingAction = false;
    /**
     * When 7, the list screens switch their left softkey to the other of their two labels.
     */
    int dialogState = 0;
    /**
     * Index into drawSeats' seat positions for its cursor, 0 to 3.
     */
    int selectedSeat = 0;
    public boolean folded;

    // Draws a flower tile at the side of the table belonging to the given seat.
    private void drawFlowerTile(Graphics graphics, int seatValue, int slot, int tile) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16776960);
        // The side is the first chipValues index equal to seatValue; with no match the bottom side
        // is used. Tiles run 14 px apart along the top and bottom edges and 16 px apart down the
        // side edges.
        int side = 0;
        for (int k = 0; k < 4; k++) {
            if (chipValues[k] == seatValue) {
                side = k;
                break;
            }
        }
        switch (side) {
            case 0:
                drawSprite(graphics, cardsBackImage, 30 + slot * 14, screenHeight - 20, 15, 20, 15, 0);
                // Tile 36 reads column 22 of flowersImage; on the right the reversed sheet reads
                // row 77 - 22 = 55.
                drawSprite(graphics, flowersImage, 30 + slot * 14 + 2, screenHeight - 18, 11, 12, (tile - 34) * 11, 0);
                break;
            case 1:
                drawSprite(graphics, cardsBackImage, 1, 40 + slot * 16, 17, 17, 65, 0);
                drawSprite(graphics, flowersLrImage, 3, 40 + slot * 16 + 2, 12, 11, 12, (tile - 34) * 11);
                break;
            case 2:
                drawSprite(graphics, cardsBackImage, 30 + slot * 14, 0, 15, 20, 15, 0);
                drawSprite(graphics, flowersImage, 30 + slot * 14 + 2, 2, 11, 12, (tile - 34) * 11, 0);
                break;
            case 3:
                drawSprite(graphics, cardsBackImage, 158, 40 + slot * 16, 17, 17, 65, 0);
                drawSprite(graphics, flowersLrImage, 160, 40 + slot * 16 + 2, 12, 11, 0, 77 - (tile - 34) * 11);
                break;
            default:
                break;
        }
    }

    /**
     * Score board: a two-tab header picked by cursorIndex, four seat rows 24 px apart, the
     * countdown, resultText or infoLines by tab, and the softkeys.
     */
    private void drawScoreBoard(Graphics graphics) {
        drawBackdrop(graphics);
        drawSprite(graphics, buttonBackground, 7, 7, 44, 16, 160 + 44 * cursorIndex, 0);
        drawSprite(graphics, imageRoomTile, 7, 59, 162, 24, 0, 0);
        for (int row = 0; row < 4; row++) {
            drawSprite(graphics, imageRoomTile, 7, 83 + row * 24, 162, 24, 0, 24);
        }
        drawSprite(graphics, imageRoomTile, 7, 179, 162, 5, 0, 48);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(countScores2Image, 73, 186, 20);
        drawNumber(graphics, countdown / 10, 87, 188, 28, false);
        drawNumber(graphics, countdown % 10, 94, 188, 28, false);
        if (pendingAction) {
            int frameFlag = frameTick % 5 == 0 ? 1 : 0;
            drawText(graphics, "\u7ee7\u7eed\u6e38\u620f", 2, screenHeight - 20, 16777215);
        } else if (frameTick % 5 > 2) {
            drawOutlinedText(graphics, "\u8bf7\u7b49\u5f85", 2, screenHeight - 20, 0, 65280);
        }
        drawText(graphics, "\u8fd4\u56de\u623f\u95f4", screenWidth - 4 * cjkCharWidth - 2, screenHeight - 20, 16777215);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        int indexOf = resultText.indexOf("\n");
        if (cursorIndex == 0 && indexOf > 0) {
            graphics.drawString(resultText.substring(0, indexOf), 53, 10, 20);
            graphics.drawString(resultText.substring(indexOf + 1), 53 - 2 * cjkCharWidth, 10 + fontHeight + 1, 20);
        }
        String[] names = new String[4];
        for (int seat = 0; seat < 4; seat++) {
            // Names come from Main.seatIds in seat order, not through chipValues, and are cut to
            // 48 px; every seat needs a record or the lookup throws.
            names[seat] = truncateText(((String[]) Main.itemsById.get(new Integer(Main.seatIds[seat])))[1], 48, "...");
        }
        if (cursorIndex == 1 && descriptionLines != null && descriptionLines.length > 0) {
            drawTextLines(graphics, infoLines, 53 - 2 * cjkCharWidth, 10, fontHeight + 1, 16777215);
        }
        for (int seat = 0; seat < 4; seat++) {
            // The row of Main.lastSelectedId is drawn cyan with digit row 0; the others use gold
            // text and digit row 7.
            int color = Main.lastSelectedId == seat ? 1048575 : 16765440;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(color);
            // Rows sit at y = 88 + 24 * seat, so seat 2 is at y 136.
            graphics.drawString(names[seat], 10, 106 + seat * 24 + 6 - 24, 20);
            // Base score and bonus columns appear only when Main.targetRank is 1000; scoreDeltas are
            // always shown.
            if (Main.targetRank == 1000) {
                drawNumber(graphics, baseScore[seat], 85, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7,
                        false);
                drawNumber(graphics, bonus[seat], 157, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7, true);
            }
            drawNumber(graphics, scoreDeltas[seat], 121, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7, true);
        }
        if (frameTick % 4 < 2) {
            drawSprite(graphics, arrowImage2, screenWidth - 18, 53, 7, 4, 7, 0);
        }
    }

    /**
     * Cuts text at the first prefix whose width reaches maxWidth minus the suffix width, then
     * appends suffix. With maxWidth 55 and a 9 px suffix it cuts at the first prefix of 46 px or
     * more. Text that fits, or whose longest proper prefix stays under the limit, comes back
     * unchanged.
     */
    String truncateText(String text, int maxWidth, String suffix) {
        if (font.stringWidth(text) > maxWidth) {
            int length = text.length();
            for (int cut = 0; cut < length; cut++) {
                if (font.substringWidth(text, 0, cut) >= maxWidth - font.stringWidth(suffix)) {
                    text = new StringBuffer().append(text.substring(0, cut)).append(suffix).toString();
                    return text;
                }
            }
            return text;
        }
        return text;
    }

    /**
     * Maps a seat value to its screen side through chipValues, returning 0 when no side matches.
     */
    public int seatIndexOf(int value) {
        int index = 0;
        for (int k = 0; k < 4; k++) {
            if (chipValues[k] == value) {
                index = k;
                break;
            }
        }
        return index;
    }

    /**
     * Clears round state and builds fresh per-seat lists. chipValues becomes all zeros, so every
     * side maps to seat 0 until it is set again; baseScore, tileCounts, goldIndex and tilesLeft
     * are kept.
     */
    public void reset() {
        autoPlay = false;
        connected = false;
        showHint = false;
        difficulty = 1;
        gameMode = 0;
        roundTimer = 0;
        countdown = 0;
        countdownActive = false;
        chipValues = new int[4];
        allCards = null;
        allCards = new ElementList();
        dealerSeat2 = 0;
        activeSeat = 0;
        dealerSeat = -1;
        turnSeat = -1;
        liftPointed = false;
        folded = false;
        handCards = null;
        handCards = new ElementList[4];
        opponentSeats = null;
        opponentSeats = new ElementList[4];
        seatExtra = null;
        seatExtra = new ElementList[4];
        ownHand = null;
        ownHand = new ElementList();
        winnerSeat = -1;
        claimBarMode = 0;
        blinkFrame = -1;
        deckIndex = -1;
        menuTop = null;
        activeMenu = null;
        rightCard = null;
        discard = null;
        discard = new ElementList();
        betLimit = -1;
        cardY = -1;
        cardIndex = -1;
        cardFlipped = false;
        scoreDeltas = new int[4];
        bonus = new int[4];
        deckPosition = 0;
        cardList = null;
        cardList = new ElementList();
        dealerHand = null;
        dealerHand = new ElementList();
        buttonState = 0;
        chowRuns = null;
        chowRuns = new LevelCode[3][3];
        for (int seat = 0; seat < 4; seat++) {
            handCards[seat] = new ElementList();
            seatExtra[seat] = new ElementList();
            opponentSeats[seat] = new ElementList();
        }
    }

    /**
     * Covers the screen with a 6 x 7 grid of 32 px table tiles, 192 x 224 px.
     */
    void drawTableBackground(Graphics graphics) {
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 7; row++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(frameImage, 32 * col, 32 * row, 20);
            }
        }
    }

    /**
     * Draws one 8 x 9 digit from bulletSprite, read at column index * 8.
     */
    void drawCountdownDigit(Graphics graphics, int x, int y, int index) {
        drawSprite(graphics, bulletSprite, x, y, 8, 9, index * 8, 0);
    }

    /**
     * Draws up to four avatars with names: bottom, left, top and right. startX centres a 32 px
     * avatar on a four-character name column; with 12 px characters it is 8.
     */
    void drawSeats(Graphics graphics) {
        int startX = (4 * cjkCharWidth - 32) / 2;
        int[][] seatPos = {{(screenWidth - 32) / 2, screenHeight - 32 - 2 * fontHeight},
                {startX, (screenHeight - 32 - 2 * fontHeight) / 2}, {(screenWidth - 32) / 2, 0},
                {screenWidth - 32 - startX, (screenHeight - 32 - 2 * fontHeight) / 2}};
        for (int seat = 0; seat < 4; seat++) {
            int seatId = Main.seatIds[chipValues[seat]];
            Integer boxedId = new Integer(seatId);
            // A side is skipped when its id is 0 or has no record in Main.itemsById.
            if (seatId != 0 && Main.itemsById.containsKey(boxedId)) {
                String[] item = (String[]) Main.itemsById.get(boxedId);
                int imageIndex = Integer.parseInt(item[5]);
                drawSprite(graphics, avatarSheet, seatPos[seat][0], seatPos[seat][1], 32, 32, imageIndex % Main.maxRank * 32,
                        imageIndex / Main.maxRank * 32);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // Top and bottom names are centred; side names start startX px left of the avatar.
                int nameX = seat % 2 == 0 ? (screenWidth - font.stringWidth(item[1])) / 2 : seatPos[seat][0] - startX;
                graphics.drawString(item[1], nameX, seatPos[seat][1] + 32, 20);
                if (Main.targetRank == 1000) {
                    graphics.drawString(new StringBuffer().append("\u5e95\u5206:").append(baseScore[chipValues[seat]])
                                    .toString(), seatPos[seat][0] - startX, seatPos[seat][1] + fontHeight + 32,
                            20);
                }
            }
        }
        // Screen 5001 adds a blinking cursor left of the selectedSeat avatar and both softkey
        // labels.
        if (screenId == 5001) {
            drawSprite(graphics, cursorIcon, seatPos[selectedSeat][0] - 16,
                    seatPos[selectedSeat][1] + 20, 14, 12, 42 + frameTick % 3 * 14, 0);
            drawText(graphics, dialogState == 7 ? "\u786e\u5b9a" : "\u9009\u9879", 2, screenHeight - 20,
                    16777215);
            drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
        }
    }

    /**
     * spare selects the page: 0 a chat list of labelsTable rows with paging arrows, 1 the nine
     * greetings with number badges and the cursorIndex row in yellow; other values draw nothing.
     */
    void drawPage(Graphics graphics) {
        if (spare == 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawSprite(graphics, bgPanel, 0, 0, screenWidth, 72, 0, 0);
            for (int bar = 0; bar < 5; bar++) {
                drawSprite(graphics, bgPanel, 0, 72 + bar * 18, screenWidth, 18, 0, 54);
            }
            drawSprite(graphics, bgPanel, 0, screenHeight - 46, screenWidth, 46, 0, 72);
            // The chat rows are paged by playerCount, maxPlayers per page.
            if (labelsTable != null && labelsTable.length > 0) {
                drawRows(graphics, labelsTable, playerCount, maxPlayers);
            }
            if (playerCount < itemCount2 - 1 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 157, 169, 7, 4, 7, 0);
            }
            if (playerCount > 0 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 157, 162, 7, 4, 0, 0);
            }
        } else if (spare == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(10161871);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawSprite(graphics, borderSprite, 0, 0, 123, 9, 0, 0);
            drawSprite(graphics, borderSprite, 123, 0, screenWidth - 123, 9, 138 - screenWidth + 123, 0);
            drawSprite(graphics, borderSprite, 0, screenHeight - 9, 123, 9, 0, 9);
            drawSprite(graphics, borderSprite, 123, screenHeight - 9, screenWidth - 123, 9, 138 - screenWidth + 123, 9);
            for (int k = 0; k < 9; k++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(6953607);
                graphics.fillRect(0, 11 + k * 19, screenWidth, 18);
                int selected = k == cursorIndex ? 1 : 0;
                graphics.setColor(selected == 1 ? 16776960 : 16777215);
                graphics.drawString(greetings[k], 14, 11 + k * 19, 20);
                drawSprite(graphics, cellImage, 0, 11 + k * 19 + 3, 12, 12, 32 + 12 * selected, 0);
                drawSprite(graphics, bulletSprite, 2, 11 + k * 19 + 1 + 3, 8, 9, (k + 1) * 8, 0);
            }
            drawText(graphics, "\u83dc\u5355", 2, screenHeight - 20, 16777215);
            drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
        }
    }

    /**
     * Draws one page of rows from index perPage * page, 20 px apart. A positive [0] draws a
     * nameplate that wide behind [3], coloured by state [2], and [4] follows at [0] + 2 through
     * drawGlyphText. [0] to [2] must parse as ints, including [1].
     */
    void drawRows(Graphics graphics, String[][] rows, int page, int perPage) {
        if (rows != null) {
            // Screen 5026 draws from (6, 27) without the arrow icon; other screens from (26, 29)
            // with it.
            int[] origin = {screenId == 5026 ? 6 : 26, screenId == 5026 ? 27 : 29};
            int count = rows.length;
            int line = 0;
            for (int rowIndex = perPage * page; line < perPage && rowIndex < count; rowIndex++, line++) {
                int value = Integer.parseInt(rows[rowIndex][0]);
                int state = Integer.parseInt(rows[rowIndex][2]);
                Integer.parseInt(rows[rowIndex][1]);
                if (value > 0) {
                    drawSprite(graphics, imageNameplate, origin[0], origin[1] + 20 * line - 1, 2, 18, 0,
                            18 - state * 18);
                    drawSprite(graphics, imageNameplate, origin[0] + value - 5, origin[1] + 20 * line - 1, 5, 18, 2,
                            18 - state * 18);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(state == 1 ? 16646381 : 82943);
                    graphics.fillRect(origin[0] + 2, origin[1] + 20 * line - 1, value - 5, 18);
                    graphics.setColor(state == 1 ? 10879132 : 11689);
                    graphics.fillRect(origin[0] + 3, origin[1] + 20 * line, value - 2 - 5, 16);
                    graphics.setColor(16776960);
                    graphics.drawString(rows[rowIndex][3], origin[0] + 1, origin[1] + 20 * line, 20);
                    if (screenId != 5026) {
                        drawSprite(graphics, arrowIcon, origin[0] - 16, origin[1] + 20 * line - 3, 13, 15,
                                13 - 13 * state, 0);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawGlyphText(graphics, rows[rowIndex][4], origin[0] + 2 + value, origin[1] + 20 * line, 16777215);
            }
        }
    }

    // Draws text, replacing emoticon characters with their icons.
    void drawGlyphText(Graphics graphics, String text, int x, int y, int color) {
        int length = text.length();
        int penX = x;
        graphics.setColor(color);
        for (int k = 0; k < length; k++) {
            char ch = text.charAt(k);
            int unusedIndex = -1;
            int glyph;
            // Icons are 12 px wide from a six-column sheet, so glyph 7 reads (12, 12); other
            // characters advance by their own font width.
            if ((glyph = glyphIndex(text.substring(k, k + 1))) != -1) {
                drawSprite(graphics, chatroomIcon3, penX, y + 3, 12, 12, glyph % 6 * 12, glyph / 6 * 12);
                penX += 12;
            } else {
                graphics.setClip(0, y, screenWidth, y + fontHeight);
                graphics.drawChar(ch, penX, y, 20);
                penX += font.charWidth(ch);
            }
        }
    }

    // Index of the emoticon character, or -1 if it is none.
    int glyphIndex(String s) {
        String[] glyphs = {"\u9ca7", "\u9998", "\u91a2", "\u89da", "\u5686", "\u9e71", "\u867a", "\u5ed1",
                "\u8004", "\u52d0", "\u989f", "\u96d2"};
        // Only the first Main.faceCount entries are tried, so faceCount must not exceed 12.
        for (int k = 0; k < Main.faceCount; k++) {
            if (s.equals(glyphs[k])) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Parses the two token characters; values at or above Main.faceCount, or text that is not a
     * number, give -1.
     */
    int lookupIndex(String s) {
        String text = s;
        int unusedIndex = -1;
        int result;
        try {
            int parsed = Integer.parseInt(s);
            result = parsed < Main.faceCount ? parsed : -1;
        } catch (NumberFormatException exception) {
            result = -1;
        }
        return result;
    }

    /**
     * Black list: seven 20 px rows of Main.chatBuffer from scrollOffset, with the itemCount entry
     * highlighted. The arrows follow itemCount rather than the window position.
     */
    void drawBlacklist(Graphics graphics) {
        drawBackdrop(graphics);
        int top = 7;
        drawSprite(graphics, headerImage, 7, top, 162, 19, 0, 0);
        drawSprite(graphics, headerImage, 7, 171 + top - 12, 162, 11, 0, 19);
        drawOutlinedText(graphics, "\u9ed1\u540d\u5355", 7, top + 1, 0, 16777215);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int row = 0; row < 7; row++) {
            graphics.setColor(879257);
            graphics.fillRect(7, 19 + row * 20 + top, 162, 1);
            graphics.setColor(1868457);
            graphics.fillRect(7, 19 + row * 20 + 1 + top, 162, 18);
        }
        if (Main.chatBuffer != null) {
            int length = Main.chatBuffer.length;
            int visibleRow = 0;
            for (int index = this.scrollOffset; visibleRow < 7 && index < length; index++, visibleRow++) {
                if (index == itemCount) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(14572800);
                    graphics.fillRect(7, 19 + visibleRow * 20 + top, 162, 1);
                    graphics.setColor(16751393);
                    graphics.fillRect(7, 19 + visibleRow * 20 + 1 + top, 162, 18);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString(Main.chatBuffer[index], 25, 20 + visibleRow * 20 + top, 20);
            }
            if (itemCount > 0 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 4 + top + 6, 7, 4, 0, 0);
            }
            if (itemCount < length - 1 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 175 + top - 12, 7, 4, 7, 0);
            }
            drawText(graphics, dialogState == 7 ? "\u786e\u5b9a" : "\u9009\u9879", 2, screenHeight - 20,
                    16777215);
        }
        drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
    }

    /**
     * Friend list in the same frame as the black list. Each row gets an online or offline mark; an
     * online friend in a room also shows the 1-based room number and either a full-room word or a
     * seat-state icon.
     */
    void drawFriendList(Graphics graphics) {
        drawBackdrop(graphics);
        int top = 7;
        drawSprite(graphics, headerImage, 7, top, 162, 19, 0, 0);
        drawSprite(graphics, headerImage, 7, 171 + top - 12, 162, 11, 0, 19);
        drawOutlinedText(graphics, "\u597d\u53cb\u5217\u8868", 7, top + 1, 0, 16777215);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int row = 0; row < 7; row++) {
            graphics.setColor(879257);
            graphics.fillRect(7, 19 + row * 20 + top, 162, 1);
            graphics.setColor(1868457);
            graphics.fillRect(7, 19 + row * 20 + 1 + top, 162, 18);
        }
        if (Main.friendNames != null) {
            int length = Main.friendNames.length;
            int visibleRow = 0;
            for (int index = this.scrollOffset; visibleRow < 7 && index < length; index++, visibleRow++) {
                if (index == itemCount) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(14572800);
                    graphics.fillRect(7, 19 + visibleRow * 20 + top, 162, 1);
                    graphics.setColor(16751393);
                    graphics.fillRect(7, 19 + visibleRow * 20 + 1 + top, 162, 18);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString(Main.friendNames[index], 25, 20 + visibleRow * 20 + top, 20);
                // Online friends have an info record; offline ones have none.
                String[] info = Main.findOnlineUser(Main.friendNames[index]);
                if (info != null) {
                    drawSprite(graphics, checkSprite, 11, 22 + visibleRow * 20 + top, 12, 12, 0, 0);
                    // Field 7 is the room index, -1 when not in a room; field 8 picks the icon at
                    // column 56 + state * 10.
                    int room = Integer.parseInt(info[7]);
                    if (room == -1) {
                        drawSprite(graphics, userInfoWordImage, 125, 24 + visibleRow * 20 + top, 23, 10, 23, 0);
                    } else {
                        int seatState = Integer.parseInt(info[8]);
                        drawSprite(graphics, userInfoWordImage, 99, visibleRow * 20 + 24 + top, 10, 10, 46, 0);
                        drawNumber(graphics, room + 1, 91, visibleRow * 20 + 24 + 2 + top, 0, false);
                        // A room counts as full when all four Main.roomSeats entries are non-zero.
                        if (Main.roomSeats[room][0] != 0 && Main.roomSeats[room][2] != 0 && Main.roomSeats[room][1] != 0
                                && Main.roomSeats[room][3] != 0) {
                            drawSprite(graphics, userInfoWordImage, 125, visibleRow * 20 + 24 + top, 23, 10, 0, 0);
                        } else {
                            drawSprite(graphics, userInfoWordImage, 130, visibleRow * 20 + 24 + top, 10, 10,
                                    56 + seatState * 10, 0);
                        }
                    }
                } else {
                    drawSprite(graphics, checkSprite, 11, 22 + visibleRow * 20 + top, 12, 12, 12, 0);
                }
                drawText(graphics, dialogState == 7 ? "\u786e\u5b9a" : "\u9009\u9879", 2, screenHeight - 20,
                        16777215);
            }
            if (itemCount > 0 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 10 + top, 7, 4, 0, 0);
            }
            if (itemCount < length - 1 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 175 + top - 12, 7, 4, 7, 0);
            }
        }
        drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
    }

    /**
     * Lobby: four icons around the screen, each with its caption except the selected one, which
     * instead flashes its highlight frame on one tick in five.
     */
    void drawLobby(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(5901427);
        graphics.fillRect(0, 0, screenWidth, 179);
        graphics.setColor(5984891);
        graphics.fillRect(0, 179, screenWidth, screenHeight - 179 - 20);
        graphics.setColor(4143444);
        graphics.fillRect(0, screenHeight - 20, screenWidth, 20);
        graphics.drawImage(backdropImage, 0, 75, 20);
        int phase = frameTick % 5;

        int[][] cellPos = {{8, 57}, {37, 11}, {92, 11}, {121, 57}};
        int[] iconOffset = {6, 25};

        for (int k = 0; k < 4; k++) {
            drawSprite(graphics, mainItemImage, cellPos[k][0], cellPos[k][1], 50, 44, 50 * k, 44);
            if (k != selectedIndex) {
                drawSprite(graphics, mainWordImage, cellPos[k][0] + iconOffset[0],
                        cellPos[k][1] + iconOffset[1], 39, 12, 0, 12 * k);
            }
        }
        if (phase == 1) {
            drawSprite(graphics, mainItemImage, cellPos[selectedIndex][0], cellPos[selectedIndex][1], 50, 44,
                    50 * selectedIndex, 0);
        }

        // Sprite slides right, then back left, across the bottom of the screen.
        if (shakeAmount == 0) {
            // The sprite moves 5 px per paint, so its speed follows the repaint rate; it turns
            // back once x passes 176 and again below -40.
            slideX += 5;
            if (slideX > screenWidth) {
                shakeAmount = 1;
            }
        } else {
            slideX -= 5;
            if (slideX < -40) {
                shakeAmount = 0;
            }
        }

        if (shakeAmount == 0) {
            drawSprite(graphics, mainCarImage, slideX, 163, 40, 20, 0, 0);
        } else {
            drawSprite(graphics, mainCarImage, slideX, 163, 40, 20, 0, 20);
        }
    }
    static Image smallDigitImage;

    /**
     * cursorRow is the shop entry at the centre of the tool strip; displayValue and fieldValue are
     * user ids that the kind 4 popup shows.
     */
    int cursorRow = 0;
    int displayValue;

    int fieldValue;

    /**
     * Shop screen: a strip of five tool icons 28 px apart around cursorRow, the current entry's
     * caption and number, counts per item slot, and the gold total.
     */
    void paintFriendList(Graphics g) {
        String[] item = new String[5];
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(headerImage2, 0, 0, 20);
        g.drawImage(shopTransmitBackImage, 13, 18, 20);
        g.drawImage(shopCabinetImage, 79, 0, 20);
        drawText(g, "\u8fd4\u56de", this.screenWidth - 2 * cjkCharWidth, this.screenHeight - fontHeight, 0xFFFFFF);

        int[] coords = new int[]{13, 6};
        if (this.frameTick % 5 == 1) {
            g.drawImage(shopTransmitImage, coords[0] + 11, coords[1] + 12, 20);
        }
        drawSprite(g, avatarImage, 77, 101, 54, 54, 0, 0);
        if (!Main.menuEntries.isEmpty()) {
            item = (String[]) Main.menuEntries.elementAt(this.cursorRow);
            // With animating set the strip drifts down 1 px per tick; frameTick 10 draws it 10 px
            // below its rest position.
            if (this.animating) {
                if (this.frameTick % 28 == 0) {
                    // Every 28 ticks, one row height, the strip steps back one row, from the
                    // first entry to the last.
                    this.cursorRow = (this.cursorRow + Main.menuEntries.size() - 1) % Main.menuEntries.size();
                    item = (String[]) Main.menuEntries.elementAt(this.cursorRow);
                } else {
                    int row = this.cursorRow;
                    int entry = row - 2;
                    if (entry < 0) {
                        entry += Main.menuEntries.size();
                    } else if (entry >= Main.menuEntries.size()) {
                        entry -= Main.menuEntries.size();
                    }
                    // The entry two above cursorRow slides in from the top: offsetY runs from -2
                    // to 24, and while it is 5 or less its top 6 - offsetY rows are clipped.
                    int offsetY = -3 + this.frameTick % 28;
                    if (offsetY > 5) {
                        drawSprite(g, shopToolsImage, coords[0] + 14, offsetY, 24, 0x1A, entry * 24, 0);
                    } else {
                        // clip the top of the icon entering the strip
                        drawSprite(g, shopToolsImage, coords[0] + 14, 6, 24, 26 - (6 - offsetY), entry * 24, 6 - offsetY);
                    }
                }
                for (int idx = 0; idx < 5; ++idx) {
                    int row = this.cursorRow;
                    // Entry indexes wrap around the list once in each direction, so the list needs
                    // at least two entries for row - 2 to land in range.
                    int entry = row + (idx - 2);
                    if (entry < 0) {
                        entry += Main.menuEntries.size();
                    } else if (entry >= Main.menuEntries.size()) {
                        entry -= Main.menuEntries.size();
                    }
                    final int shift = (this.pressedLeft == 2) ? -14 : ((this.downOffset == 2) ? 14 : 0);

                    // icons outside the visible strip are drawn with zero height
                    int height = ((25 + (idx - 1) * 28 + shift) + this.frameTick % 28 > 99 || 25 + (idx - 1) * 28 + shift + this.frameTick % 28 < 8) ? 0 : 26;

                    drawSprite(g, shopToolsImage, coords[0] + 14, 25 + (idx - 1) * 28 + shift + this.frameTick % 28, 24, height, entry * 24, 0);
                }
            } else {
                for (int idx = 0; idx < 5; ++idx) {
                    int row = this.cursorRow;
                    int entry = row + (idx - 2);
                    if (entry < 0) {
                        entry += Main.menuEntries.size();
                    } else if (entry >= Main.menuEntries.size()) {
                        entry -= Main.menuEntries.size();
                    }
                    final int shift = (this.pressedLeft == 2) ? -14 : ((this.downOffset == 2) ? 14 : 0);

                    int height = (25 + (idx - 1) * 28 + shift > 99 || 25 + (idx - 1) * 28 + shift < 8) ? 0 : 26;
                    drawSprite(g, shopToolsImage, coords[0] + 14, 25 + (idx - 1) * 28 + shift, 24, height, entry * 24, 0);
                }
            }
        }
        this.pressedLeft = 0;
        this.downOffset = 0;
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(frameTop, coords[0], coords[1], 20);
        g.drawImage(frameBottom, coords[0], coords[1] + 95, 20);

        drawSprite(g, shopRightIconImage, coords[0], coords[1] + 53, 51, 21, 0, 21);
        if (this.frameTick % 3 == 1) {
            drawSprite(g, shopRightIconImage, coords[0], coords[1] + 53, 51, 21, 0, 0);
        }
        for (int slot = 0; slot < 5; ++slot) {
            // Each of the five Main.handValues slots with a positive count shows its icon and
            // count: below 10 a small mark and one digit, otherwise two digits.
            if (Main.handValues[slot] > 0) {
                drawSprite(g, cardIcon, 90 + (slot * 16), 46, 12, 11, slot * 12, 0);
                if (Main.handValues[slot] < 10) {
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 1, 61, 4, 4, 4 * 10, 1);
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 7, 60, 4, 5, 4 * Main.handValues[slot], 0);
                } else {
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 1, 60, 4, 5, 4 * (Main.handValues[slot] / 10), 0);
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 7, 60, 4, 5, 4 * (Main.handValues[slot] % 10), 0);
                }
            }
        }
        // An empty list leaves item unset: no caption and no price.
        if (!Main.menuEntries.isEmpty()) {
            final String caption = item[1] + ":" + item[3];
            final int captionWidth = font.stringWidth(caption);

            // marquee: scroll, pause at the end, then pause at the start
            final int overflow = Math.max(0, captionWidth - 132);
            // The marquee moves 3 px per tick: a 180 px caption gives overflow 48 and a 108-unit
            // cycle, scrolling for 16 ticks, holding for 10, then resting at 0 for 10.
            final int phase = this.frameTick * 3 % (overflow + 60);
            int scrollX = 0;
            if (phase < overflow) {
                scrollX = phase;
            } else if (phase >= overflow && phase < overflow + 30) {
                scrollX = overflow;
            } else if (phase >= overflow + 30 && phase < overflow + 60) {
                scrollX = 0;
            }
            g.setClip(11, 174, 132, this.fontHeight);
            g.setColor(0xFFFFFF);
            g.drawString(caption, 11 - scrollX, 174, 20);
            // item[2] and, below, Main.gold must parse as ints, or Integer.parseInt throws
            // NumberFormatException.
            drawNumber(g, Integer.parseInt(item[2]), 53, 135, 0, false);
        }

        drawNumber(g, Integer.parseInt(Main.gold), 153, 82, 7, false);

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        if (this.dialogOpen) {
            g.drawImage(balloonImage, 50, 68, 20);
            drawSprite(g, emoteAnim, 106, 73, 15, 15, (this.extraFrame % 4) * 15, 0);
            if (this.extraFrame < 3) {
                drawSprite(g, emoteImage, 105, 115, 19, 20, (this.extraFrame % 3) * 19, 0);
            }
        }
    }

    /**
     * Options screen: two buttons 40 px apart, the first hidden when loggedIn is true, with the
     * selectedIndex button blinking; below them the submenu rows with the cursorIndex row in
     * yellow.
     */
    void paintOptionsMenu(Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0x5A0C73);
        g.fillRect(0, 0, this.screenWidth, 179);
        g.setColor(0x5B527B);
        g.fillRect(0, 179, this.screenWidth, this.screenHeight - 179 - 20);
        g.setColor(0x3F3954);
        g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);

        g.drawImage(backdropImage, 0, 75, 20);
        if (!this.loggedIn) {
            drawSprite(g, imageStar, 43, 20, 90, 28, 0, 0);
            drawSprite(g, imageRibbon, 40, 12, 25, 31, 0, 0);
        }

        drawSprite(g, imageStar, 43, 60, 90, 28, 0, 28);
        for (int option = (this.loggedIn ? 1 : 0); option < 2; ++option) {
            if (option == this.selectedIndex) {
                // selected button blinks between two frames
                final int frameY = (this.frameTick % 6 < 3) ? 0 : 27;
                drawSprite(g, imageStripA, 55, 20 + option * 40 + 3, 70, 27, 0, frameY);
            } else {
                drawSprite(g, imageStripA, 55, 20 + option * 40 + 3, 70, 27, 0, 54);
            }
        }
        drawSprite(g, imageRibbon, 44, 56, 18, 24, 25, 0);
        // subMenuRows is the number of submenu rows. It must stay within 0..3, since labels holds
        // only three entries.
        if (this.loggedIn || this.subMenuRows > 0) {
            final String[] labels = {"\u4fee\u6539\u5bc6\u7801", "\u4fee\u6539\u5934\u50cf", "\u8fd4\u56de\u4e0a\u7ea7"};
            for (int entry = 0; entry < this.subMenuRows; ++entry) {
                final int frameY = (entry == this.cursorIndex) ? 0 : 24;
                drawSprite(g, buttonImage2, 50, 100 + entry * 24, 86, 24, 0, frameY);
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.setColor((entry == this.cursorIndex) ? 0xFFFF00 : 0xFFFFFF);
                g.drawString(labels[entry], 55, 100 + entry * 24 + 3, 20);
            }
        }
        drawLeftCornerIcon(g);
        drawRightCornerIcon(g);
    }

    // draws the digits right-aligned, last digit at x
    void drawDigitString(Graphics g, final String digits, final int x, final int y, final int srcY) {
        int right = x;
        int remaining = digits.length();
        int position = 0;
        // Each character must be a digit, placed 7 px left of the one after it: "25" at x 100 puts
        // 5 at 100 and 2 at 93.
        while (remaining > 0) {
            final int digit = Integer.parseInt(digits.substring(remaining - 1, remaining));
            drawSprite(g, imageBadge, right - position * 7, y, 6, 7, digit * 6, srcY);
            --remaining;
            ++position;
        }
    }

    /**
     * Draws value right-aligned at x like drawDigitString. A negative value drops its minus and
     * draws the minus sprite one digit left of the first digit; a positive value gets the plus
     * sprite only with showPlus. -42 at x 100 puts the sign at 86, 4 at 93 and 2 at 100; zero has
     * no sign.
     */
    void drawNumber(Graphics g, int value, final int x, final int y, final int srcY, final boolean showPlus) {
        String s = Integer.toString(value);
        if (value > 0 && showPlus) {
            drawSprite(g, imageDigitE, x - s.length() * 7, y + 1, 6, 6, 0, 6 * ((srcY == 0) ? 0 : 1));
        } else if (value < 0) {
            s = s.substring(1);
            drawSprite(g, imageDigitE, x - s.length() * 7, y + 1, 6, 6, 6, 6 * ((srcY == 0) ? 0 : 1));
        }
        int right = x;
        int remaining = s.length();
        int position = 0;
        while (remaining > 0) {
            final int digit = Integer.parseInt(s.substring(remaining - 1, remaining));
            drawSprite(g, imageBadge, right - position * 7, y, 6, 7, digit * 6, srcY);
            --remaining;
            ++position;
        }
    }

    /**
     * Right-aligned 4 x 5 digits at 5 px pitch from smallDigitImage.
     */
    void drawSmallDigits(Graphics g, final String digits, final int x, final int y) {
        int right = x;
        int remaining = digits.length();
        int position = 0;
        while (remaining > 0) {
            final int digit = Integer.parseInt(digits.substring(remaining - 1, remaining));
            drawSprite(g, smallDigitImage, right - position * 5, y, 4, 5, digit * 4, 0);
            --remaining;
            ++position;
        }
    }

    /**
     * Draws the popup chosen by detailFrame: 1 message, 2 two-choice, 3 seat chooser, 4 player
     * card, 5 slot toggles or shop dialog, 6 password entry, 7 context menu, 8 whisper banner;
     * other values draw nothing.
     */
    void paintDialog(Graphics g) {
        int[] origin = new int[] {38, 54};
        int[] size = new int[] {100, 100};

        // Kinds 1 and 2 grow the 100 x 100 box by 10 px each way to 120 x 120 at (28, 44), with
        // the button row at y 141.
        if (this.detailFrame == 1) {
            origin[0] -= 10;
            origin[1] -= 10;
            size[0] = size[0] + 20;
            size[1] = size[1] + 20;
            drawFramedBox(g, origin[0], origin[1], size[0], size[1], 0);

            this.drawDialogLines(g, origin[0] + 10, origin[1] + 10, 20, 0xFFFFFF);
            final String label = "\u786e\u5b9a";
            final int labelOffset = (size[0] - 2 * cjkCharWidth) / 2;
            final int labelY = origin[1] + size[1] - 6 - 17;

            drawText(g, label, origin[0] + labelOffset, labelY, 0xFFFFFF);

            if (this.popupCounting) {
                // In the 120 px box the two digits land at x 79 and 88.
                int digitX = origin[0] + (size[0] - 27) / 2;
                // popupSeconds shows as tens then ones, 9 px apart, so 7 shows as 0 and 7.
                this.drawCountdownDigit(g, digitX + 5, origin[1] + size[1] - 38 + 4, this.popupSeconds / 10);
                digitX += 9;
                this.drawCountdownDigit(g, digitX + 5, origin[1] + size[1] - 38 + 4, this.popupSeconds % 10);
            }
        } else if (this.detailFrame == 2) {
            origin[0] -= 10;
            origin[1] -= 10;
            size[0] = size[0] + 20;
            size[1] = size[1] + 20;
            drawFramedBox(g, origin[0], origin[1], size[0], size[1], 0);
            drawDialogLines(g, origin[0] + 10, origin[1] + 10, 20, 0xFFFFFF);
            String leftLabel = "\u786e\u5b9a";
            String rightLabel = "\u8fd4\u56de";
            // dialogId 261 and the ids code1001 and code1201 replace the default label pair.
            if (this.dialogId == 261) {
                leftLabel = "\u540c\u610f";
                rightLabel = "\u62d2\u7edd";
            } else if (this.dialogId == code1001 || this.dialogId == code1201) {
                leftLabel = "\u6253\u5b57";
                rightLabel = "\u6253\u724c";
            }
            if (this.frameTick % 2 == 0) {
                // blinking brackets around the selected choice
                final int charWidth = font.charWidth('[');
                final int openX = (this.avatarColumn == 0) ? (origin[0] + 10 - charWidth) : (origin[0] + size[0] - 10 - 2 * cjkCharWidth - charWidth);
                final int closeX = (this.avatarColumn == 0) ? (origin[0] + 10 + 2 * cjkCharWidth) : (origin[0] + size[0] - 10 - 2 * cjkCharWidth + 2 * cjkCharWidth);
                g.setClip(0, 0, screenWidth, this.screenHeight);
                g.setColor(65280);
                g.drawString("[", openX, origin[1] + size[1] - 6 - 17, 20);
                g.drawString("]", closeX, origin[1] + size[1] - 6 - 17, 20);
            }
            drawText(g, leftLabel, origin[0] + 10, origin[1] + size[1] - 6 - 17, (this.avatarColumn == 0) ? 65280 : 16777215);
            drawText(g, rightLabel, origin[0] + size[0] - 10 - 2 * cjkCharWidth, origin[1] + size[1] - 6 - 17, (this.avatarColumn == 1) ? 65280 : 16777215);
            if (this.popupCounting) {
                int digitX = origin[0] + (size[0] - 16) / 2;
                drawCountdownDigit(g, digitX, origin[1] + size[1] - 10 - 17 + 4 + 4, this.popupSeconds / 10);
                digitX += 9;
                drawCountdownDigit(g, digitX, origin[1] + size[1] - 10 - 17 + 4 + 4, this.popupSeconds % 10);
            }
        } else if (this.detailFrame == 3) {
            // Kind 3 draws only for dialogId 6010: five 21 px rows, four seats and a cancel row,
            // with avatarColumn picking the highlighted row.
            if (this.dialogId == 6010) {
                final int[] boxOrigin = new int[] {(this.screenWidth - 118) / 2, 20};
                drawFramedBox(g, boxOrigin[0], boxOrigin[1], 118, 148, 0);
                drawOutlinedText(g, "\u9009\u62e9\u5ea7\u4f4d", (this.screenWidth - 4 * this.cjkCharWidth) / 2, boxOrigin[1] + 10, 0, 0xFFFFFF);

                g.setColor(0xBD5100);
                for (int row = 0; row < 5; ++row) {
                    g.fillRect(boxOrigin[0] + 31, boxOrigin[1] + 34 + row * 21, 78, 20);
                }

                g.setColor(0x4700F7);
                g.fillRect(boxOrigin[0] + 31, boxOrigin[1] + 34 + this.avatarColumn * 21, 78, 20);

                g.setColor(0xFFFFFF);
                final String[] seatNames = {"\u4e1c", "\u5357", "\u897f", "\u5317"};
                // maps each listed seat to its column in the table
                final int[] seatColumns = {3, 0, 1, 2};

                for (int row = 0; row < 4; ++row) {
                    g.drawString(seatNames[row], boxOrigin[0] + 10, boxOrigin[1] + 34 + row * 21 + 1, 20);
                    // Listed row 0 reads gridCells column 3 and row 1 column 0; the name shows
                    // only when that id has a record.
                    final Integer key = new Integer(Main.gridCells[this.menuPage][seatColumns[row]]);
                    if (Main.itemsById.containsKey(key)) {
                        g.drawString(((String[]) Main.itemsById.get(key))[1], boxOrigin[0] + 31 + 3, boxOrigin[1] + 34 + row * 21 + 1, 20);
                    }
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("\u53d6\u6d88\u9009\u62e9", boxOrigin[0] + 31 + 3, boxOrigin[1] + 34 + 84 + 1, 20);
                drawSprite(g, cancelIcon, boxOrigin[0] + 10, boxOrigin[1] + 34 + 84 + 1, 14, 16, 0, 9);
            }
        } else if (this.detailFrame == 4) {
            // The card shows the player of the selectedIndex side for 5001, fieldValue for 5007,
            // displayValue for 6009, 6010 and 6012, and id 0 otherwise.
            int value = 0;
            if (this.dialogId == 5001) {
                value = Main.seatIds[this.chipValues[this.selectedIndex]];
            } else if (this.dialogId == 5007) {
                value = this.fieldValue;
            } else if (this.dialogId == 6009 || this.dialogId == 6012 || this.dialogId == 6010) {
                value = this.displayValue;
            }
            this.drawPlayerInfo(g, value);
        } else if (this.detailFrame == 5) {
            if (this.dialogId == 6027) {
                drawFramedBox(g, origin[0], origin[1], size[0] + 12, size[1], 0);
                drawOutlinedText(g, "\u6258\u7ba1\u8bbe\u7f6e", origin[0] + (size[0] - 4 * this.cjkCharWidth) / 2, origin[1] + 15, 0, 0xFFFFFF);
                final int[] slotOrigin = new int[] {
                    origin[0] + 11, origin[1] + 42
                };

                // Four slots 23 px apart, each with its icon and a check when its enabledMenus
                // flag is set; the cursor frame is drawn at the cursorIndex slot.
                for (int slot = 0; slot < 4; ++slot) {
                    drawSprite(g, gameChargeIcon2Image, slotOrigin[0] + slot * 23, slotOrigin[1], 21, 42, 0, 0);
                    drawSprite(g, checkImage, slotOrigin[0] + slot * 23 + 3, slotOrigin[1] + 4, 13, 13, 0, slot * 13);

                    if (this.enabledMenus[slot]) {
                        drawSprite(g, checkImage, slotOrigin[0] + slot * 23 + 4, slotOrigin[1] + 26, 13, 9, 0, 73);
                    }
                    drawSprite(g, gameChargeIcon2Image, slotOrigin[0] + this.cursorIndex * 23, slotOrigin[1] + 21, 21, 21, 0, 42);
                }
            } else if (this.dialogId == 5008) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(shopDialogImage, 63, 56, 20);

                drawSprite(g, shopDialogWordImage, 78 + 32 * this.avatarColumn, 89, 19, 19, 19 * this.avatarColumn, 0);
            }
        } else if (detailFrame == 6) {
            // Password bar: a 48 px framed strip along the bottom with six digits of
            // Main.tablePassword and arrow sprites above and below the cursorIndex digit.
            origin = new int[] {0, screenHeight - 48};
            drawFramedBox(g, origin[0], origin[1], this.screenWidth, 48, 0);
            final int fieldX = 94;

            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("\u8bf7\u8f93\u5165\u5bc6\u7801:", fieldX - 6 * this.cjkCharWidth, origin[1] + 15, 20);
            g.setColor(0x57373A);
            g.fillRect(origin[0] + fieldX, origin[1] + 15, 48, 14);
            // Each tablePassword entry is drawn right-aligned in a 7-px cell, so entries are expected
            // to be single digits. Six cells fill 42 of the 48-px field.
            for (int position = 0; position < 6; ++position) {
                final int srcY = (this.cursorIndex == position) ? 0 : 7;
                this.drawNumber(g, Main.tablePassword[position], origin[0] + fieldX + 4 + 7 * position, origin[1] + 15 + 3, srcY, false);
            }
            drawSprite(g, cursorImage, origin[0] + fieldX + 4 - 2 + 7 * this.cursorIndex, origin[1] + 15 + 3 - 12, 10, 11, (this.pressedLeft == 2) ? 10 : 0, 0);
            drawSprite(g, cursorImage, origin[0] + fieldX + 4 - 2 + 7 * this.cursorIndex, origin[1] + 15 + 3 + 8, 10, 11, (this.downOffset == 2) ? 10 : 0, 11);
            drawOutlinedText(g, "\u786e\u5b9a", 7, this.screenHeight - 18, 0, 0xFFFFFF);
            drawOutlinedText(g, "\u53d6\u6d88", this.screenWidth - 7 - 2 * this.cjkCharWidth, this.screenHeight - 18, 0, 0xFFFFFF);
            this.pressedLeft = 0;
            this.downOffset = 0;
        } else if (this.detailFrame == 7) {
            String[] menuItems = null;
            int menuX = 0;
            int menuY = 0;
            // Each list sets its own position; those tied to a list row are pulled up so five 24
            // px rows end at the screen bottom, at y 84 or less.
            if (this.dialogId == 6012 || this.dialogId == 6009) {
                menuItems = new String[5];
                menuItems[0] = "\u67e5\u770b\u8d44\u6599";
                menuItems[1] = "\u52a0\u4e3a\u597d\u53cb";
                menuItems[2] = "\u53d1\u9001\u5bc6\u8bed";
                menuItems[3] = "\u5217\u5165\u9ed1\u540d";
                menuItems[4] = "\u5173\u95ed\u83dc\u5355";
                menuX = 26;
                // menuY follows cursorIndex2's row within a page of menuRows rows, fontHeight + 4
                // px each.
                menuY = 27 + this.cursorIndex2 % this.menuRows * (this.fontHeight + 4);
                if (menuY + 24 * menuItems.length > this.screenHeight) {
                    menuY = this.screenHeight - 24 * menuItems.length;
                }
            } else if (this.dialogId == 5007 || this.dialogId == 6016) {
                menuItems = new String[5];
                menuItems[0] = ((this.dialogId == 5007) ? "\u67e5\u770b\u8d44\u6599" : "\u8ffd\u8e2a\u597d\u53cb");
                menuItems[1] = "\u5220\u9664\u597d\u53cb";
                menuItems[2] = "\u53d1\u9001\u5bc6\u8bed";
                menuItems[3] = "\u5217\u5165\u9ed1\u540d";
                menuItems[4] = "\u5173\u95ed\u83dc\u5355";
                menuX = 56;
                // The friend and black list menus start 25 px down plus 20 px per visible row.
                menuY = 25 + (this.itemCount - this.scrollOffset) % 7 * 20;
                if (menuY + 24 * menuItems.length > this.screenHeight) {
                    menuY = this.screenHeight - 24 * menuItems.length;
                }
            } else if (this.dialogId == 5028) {
                menuItems = new String[5];
                menuItems[0] = "\u56de\u590d\u4fe1\u606f";
                menuItems[1] = "\u5220\u9664\u4fe1\u606f";
                menuItems[2] = "\u52a0\u4e3a\u597d\u53cb";
                menuItems[3] = "\u5217\u5165\u9ed1\u540d";
                menuItems[4] = "\u5173\u95ed\u83dc\u5355";
                menuX = 0;
                menuY = this.screenHeight - 24 * menuItems.length;
            } else if (this.dialogId == 5001) {
                menuItems = new String[5];
                menuItems[0] = "\u67e5\u770b\u8d44\u6599";
                menuItems[1] = "\u52a0\u4e3a\u597d\u53cb";
                menuItems[2] = "\u53d1\u9001\u5bc6\u8bed";
                menuItems[3] = "\u5217\u5165\u9ed1\u540d";
                menuItems[4] = "\u5173\u95ed\u83dc\u5355";
                menuX = 45;
                menuY = (this.screenHeight - 24 * menuItems.length) / 2;
            } else if (this.dialogId == 5002) {
                menuItems = new String[2];
                menuItems[0] = "\u79fb\u9664\u9ed1\u540d";
                menuItems[1] = "\u5173\u95ed\u83dc\u5355";
                menuX = 56;
                menuY = 25 + (this.itemCount - this.scrollOffset) % 7 * 20;
                if (menuY + 24 * menuItems.length > this.screenHeight) {
                    menuY = this.screenHeight - 24 * menuItems.length;
                }
            } else if (this.dialogId == 1400) {
                menuItems = new String[] {"", "", "", ""};
                // Fills up to three names of the other seated players, leaving empty captions when
                // there are fewer; the fourth entry is always the close item.
                int filled = 0;
                // list the other seated players by name
                for (int seat = 0; seat < 4; ++seat) {
                    final int playerId = Main.seatIds[seat];
                    final Integer key = new Integer(playerId);
                    if (seat != Main.lastSelectedId && playerId != 0 && Main.itemsById.containsKey(key)) {
                        menuItems[filled++] = ((String[]) Main.itemsById.get(key))[1];
                    }
                }
                menuItems[3] = "\u5173\u95ed\u83dc\u5355";
                menuX = 48 + 14;
                menuY = (this.screenHeight - 24 * menuItems.length) / 2 + 17;
            }
            // Kind 7 needs one of the dialogIds above; with any other, menuItems is null and
            // paint's catch ends the frame here.
            int count = menuItems.length;
            for (int entry = 0; entry < count; ++entry) {
                // playerMenuRow is the highlighted row here.
                drawSprite(g, buttonImage2, menuX, menuY + entry * 24, 86, 24, 0, (entry == this.playerMenuRow) ? 0 : 24);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor((entry == this.playerMenuRow) ? 0xFFFFFF : 0x7F8384);
                g.drawString(menuItems[entry], menuX + 10, menuY + entry * 24 + 3, 20);
            }
        } else if (detailFrame == 8) {
            // The banner tiles barTile across the width at the current rise, then centres the
            // count text with its two-frame icon; screens 5019, 5028 and 5005 never show it.
            if (pendingMessageCount > 0 && screenId != 5019 && screenId != 5028 && screenId != 5005) {
                g.setClip(0, 0, screenWidth, screenHeight);
                for (int tile = 0; tile < this.screenWidth / 16; ++tile) {
                    g.drawImage(barTile, tile * 16, this.screenHeight - phaseTimer, 20);
                }
                final String notice = "\u6536\u5230" + pendingMessageCount + "\u6761\u5bc6\u8bed\u3002";
                // Centring counts the text, 2 px and the 22 px icon; the text starts 24 px after
                // the icon's corner.
                final int noticeX = (this.screenWidth - 2 - this.stringWidth(notice) - 22) / 2;
                drawSprite(g, iconImage2, noticeX, this.screenHeight - phaseTimer + 1, 22, 20, 22 * (this.frameTick / 2 % 2), 0);
                this.drawOutlinedText(g, notice, noticeX + 24, this.screenHeight - phaseTimer + 9, 0, 1048575);
                this.drawOutlinedText(g, "\u9605\u8bfb", 7, this.screenHeight - phaseTimer + 30, 16777215, 20662);
                this.drawOutlinedText(g, "\u8df3\u8fc7", this.screenWidth - 7 - 2 * this.cjkCharWidth, this.screenHeight - phaseTimer + 30, 16777215, 20662);
            }
        }
    }
    /**
     * Press feedback for arrows: drawAvatarSelect shifts its buttons by these amounts and switches
     * to the pressed frame when they are non-zero, drawTableSettings uses 2 as pressed, and
     * drawHallList offsets its marks. Each of those screens clears both after drawing.
     */
    public int touchBtnLeft = 0;
    public int touchBtnRight = 0;
    /**
     * Row count from setMessage; drawScrollingText draws lines before the last messageLength
     * entries in red.
     */
    int messageLength;

    /**
     * Loads the table images for Main.difficulty 1 to 3, whose number is part of each file name;
     * other values keep the current images. Each reference is cleared before its replacement
     * loads, so the old image is no longer reachable through it while the new one is created.
     */
    void loadThemeImages() {
        if (Main.difficulty > 0 && Main.difficulty < 4) {
            cardBackImage = null;
            cardBackImage = loadImage("/images/game/goldback" + Main.difficulty + ".png");
            panelImage = null;
            panelImage = loadImage("/images/game/actions" + Main.difficulty + ".png");
            bannerImage = null;
            bannerImage = loadImage("/images/game/cardLeftBack" + Main.difficulty + ".png");
            cardsBackImage = null;
            cardsBackImage = loadImage("/images/game/cardsBack" + Main.difficulty + ".png");
            buttonImage = null;
            buttonImage = loadImage("/images/game/leftcard" + Main.difficulty + ".png");
            frameImage = null;
            frameImage = loadImage("/images/game/table" + Main.difficulty + ".png");
        }
    }

    void drawChatBalloon(Graphics g) {
        int[][] menuPos = new int[][]{{(this.screenWidth - 84) / 2, 120}, {29, 74}, {(this.screenWidth - 84) / 2, 24}, {87, 74}};
        int menuID = seatIndexOf(this.balloonSeat);
        int[] menuSize = new int[]{84, 68};
        int[][] iconSize = new int[][]{{9, 5}, {8, 6}, {9, 5}, {8, 6}};
        int[][] iconPos = new int[][]{{(menuSize[0] - iconSize[0][0]) / 2, menuSize[1] - 1}, {-7, (menuSize[1] - iconSize[1][1]) / 2}, {(menuSize[0] - iconSize[2][0]) / 2, -4}, {menuSize[0] - 1, (menuSize[1] - iconSize[3][1]) / 2}};
        int[] iconFrame = new int[]{17, 0, 12, 6};
        this.drawFramedBox(g, menuPos[menuID][0], menuPos[menuID][1], menuSize[0], menuSize[1], 0);
        for (int i = 0; i < 3 && i < this.menuLabelsA.length; ++i) {
            String label = this.menuLabelsA[i];
            if (label == null || label.length() <= 0) continue;
            this.drawGlyphText(g, label, menuPos[menuID][0] + 5, menuPos[menuID][1] + 5 + i * 19, 0);
        }
        this.drawSprite(g, chatIconImage, menuPos[menuID][0] + iconPos[menuID][0], menuPos[menuID][1] + iconPos[menuID][1], iconSize[menuID][0], iconSize[menuID][1], 0, iconFrame[menuID]);
    }

    /**
     * A still copy of the first layer of drawBackground.
     */
    void drawTiledBackground(Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        int frame = 0;
        for (int y = 0; y * 16 <= this.screenHeight; ++y) {
            for (int x = 0; x * 32 < this.screenWidth; ++x) {
                g.drawImage(imageTag, x * 32, y * 16, 20);
            }
        }
    }

    /**
     * Settings screen on the checkerboard: three rows 40 px apart for sound, key hints and theme.
     * Sound and hints highlight column 1 or 3 CJK widths; the theme row shows three swatches,
     * outlines the Main.themeChoice one and blinks it while cursorIndex is 2.
     */
    void drawSettings(Graphics g) {
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 11; ++j) {
                this.drawSprite(g, imageTag, 16 * j, 32 * i, 16, 16, 16 * (j % 2), 0);
                this.drawSprite(g, imageTag, 16 * j, 32 * i + 16, 16, 16, 16 * ((j + 1) % 2), 0);
            }
        }

        int[] settingsPos = new int[]{16, 45};
        int Width = this.font.stringWidth("声音设置：");
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0x9AB2);
        g.fillRect(settingsPos[0] + Width + this.cjkCharWidth - 10, settingsPos[1] + 80, 18, 18);
        g.setColor(0x409A0E);
        g.fillRect(settingsPos[0] + Width + 2 * this.cjkCharWidth - 5, settingsPos[1] + 80, 18, 18);
        g.setColor(0xDB7A00);
        g.fillRect(settingsPos[0] + Width + 3 * this.cjkCharWidth, settingsPos[1] + 80, 18, 18);
        int cursorFrame = this.frameTick % 2;
        g.setColor(0xFF7A06);
        int baseCol = Main.soundChoice == 0 ? 1 : 3;
        g.fillRect(settingsPos[0] + Width + baseCol * this.cjkCharWidth, settingsPos[1], 18, 18);
        g.setColor(0xFF7A06);
        int keyCol = Main.tipsChoice == 0 ? 1 : 3;
        g.fillRect(settingsPos[0] + Width + keyCol * this.cjkCharWidth, settingsPos[1] + 40, 18, 18);
        g.setColor(0xFFFFFF);
        // themeChoice 1..3 selects a theme swatch. The term -5 * (3 - themeChoice) matches the swatch
        // offsets of -10, -5 and 0.
        g.drawRect(settingsPos[0] + Width + Main.themeChoice * this.cjkCharWidth + -5 * (3 - Main.themeChoice), settingsPos[1] + 80, 18, 18);
        g.setColor(0xFFFFFF);
        g.drawString("声音设置：", settingsPos[0], settingsPos[1], 20);
        g.drawString("开", settingsPos[0] + Width + this.cjkCharWidth, settingsPos[1], 20);
        g.drawString("关", settingsPos[0] + Width + 3 * this.cjkCharWidth, settingsPos[1], 20);
        g.drawString("按键提示：", settingsPos[0], settingsPos[1] + 40, 20);
        g.drawString("开", settingsPos[0] + Width + this.cjkCharWidth, settingsPos[1] + 40, 20);
        g.drawString("关", settingsPos[0] + Width + 3 * this.cjkCharWidth, settingsPos[1] + 40, 20);
        g.drawString("主题模式：", settingsPos[0], settingsPos[1] + 80, 20);
        if (this.cursorIndex == 2 && cursorFrame == 0) {
            g.setColor(0xFFFFFF);
            g.drawRect(settingsPos[0] + Width + Main.themeChoice * this.cjkCharWidth + -5 * (3 - Main.themeChoice), settingsPos[1] + 80, 18, 18);
        }
        this.drawSprite(g, cursorIcon, 1, settingsPos[1] + 40 * this.cursorIndex + 3, 14, 12, 42 + 14 * cursorFrame, 0);
        this.drawOutlinedText(g, "游戏设置", 999, 10, 0, 0xFFFFFF);
        this.drawText(g, "确定", 2, this.screenHeight - 20, 0xFFFFFF);
        this.drawText(g, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xFFFFFF);
    }

    /**
     * Face picker over a scrolling checkerboard: two rows 80 px apart, selectedRow picking the row
     * and avatarColumn the face, with the side buttons shifted by the touch offsets. selectedIndex
     * 1 or 2 overlays one of two marks on the face.
     */
    void drawAvatarSelect(Graphics g) {
        int[] selectPos;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 11; ++j) {
                this.drawSprite(g, imageTag, 16 * j, 32 * i - this.frameTick % 32, 16, 16, 16 * (j % 2), 0);
                this.drawSprite(g, imageTag, 16 * j, 32 * i - this.frameTick % 32 + 16, 16, 16, 16 * ((j + 1) % 2), 0);
            }
        }
        selectPos = new int[]{23, 26};
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(avatarFrame, selectPos[0], selectPos[1], 20);
        g.drawImage(gamesetIcon5, 47, 0, 20);
        g.setColor(0xFFFFFF);
        g.drawString("选择头像", 55, 7, 20);
        int frameIdx = this.frameTick % 3;
        if (frameIdx < 2) {
            this.drawSprite(g, facesel1Image, selectPos[0] + 52, selectPos[1] + 9 + this.selectedRow * 80, 26, 9, frameIdx * 26, 0);
        }
        this.drawSprite(g, facesel2Image, selectPos[0] + 43, selectPos[1] + 109 - this.selectedRow * 80, 39, 32, 0, 0);
        this.drawSprite(g, avatarSheet, selectPos[0] + 47, selectPos[1] + 29 + this.selectedRow * 80, 32, 32, this.avatarColumn * 32, this.selectedRow * 32);
        this.drawSprite(g, arrowIcon, selectPos[0] + 112, selectPos[1] + 5, 13, 15, 13, 0);
        this.drawSprite(g, arrowIcon, selectPos[0] + 112, selectPos[1] + 86, 13, 15, 0, 0);
        this.drawSprite(g, gamesetIcon3, selectPos[0] + 11 - this.touchBtnLeft, selectPos[1] + 38 + 80 * this.selectedRow, 18, 18, 0, this.touchBtnLeft != 0 ? 18 : 0);
        this.drawSprite(g, gamesetIcon3, selectPos[0] + 105 + this.touchBtnRight, selectPos[1] + 38 + 80 * this.selectedRow, 18, 18, 18, this.touchBtnRight != 0 ? 18 : 0);

        if (this.selectedIndex == 1) {
            this.drawSprite(g, facesel2Image, selectPos[0] + 43, selectPos[1] + 29 + this.selectedRow * 80, 39, 32, 0, 0);
        }
        if (this.selectedIndex == 2) {
            this.drawSprite(g, facesel2Image, selectPos[0] + 43, selectPos[1] + 29 + this.selectedRow * 80, 39, 32, 39, 0);
        }
        this.drawText(g, "确定", 2, this.screenHeight - 20, 0xFFFFFF);
        this.drawText(g, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xFFFFFF);
        this.touchBtnLeft = 0;
        this.touchBtnRight = 0;
    }

    /**
     * Player card for user id i: avatar, name, room status and five numeric fields in 15 px rows.
     * Field 2 indexes unitNames and field 7 is the room index or -1, while dialogId 5001 shows a
     * fixed word instead. A missing record closes the popup by setting detailFrame to 0.
     */
    void drawPlayerInfo(Graphics g, int i) {
        String[] cardInfo = (String[])Main.itemsById.get(new Integer(i));
        if (cardInfo != null) {
            int[] cardPos = new int[]{24, (this.screenHeight - 147) / 2};
            this.drawFramedBox(g, cardPos[0], cardPos[1], 128, 147, 0);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(8717312);
            g.fillRect(cardPos[0] + 6, cardPos[1] + 7, 34, 34);
            g.setColor(12407040);
            g.fillRect(cardPos[0] + 42, cardPos[1] + 6, 79, 19);
            g.fillRect(cardPos[0] + 42, cardPos[1] + 27, 39, 15);
            g.fillRect(cardPos[0] + 42 + 40, cardPos[1] + 27, 39, 15);
            g.fillRect(cardPos[0] + 6, cardPos[1] + 45, 34, 95);
            g.fillRect(cardPos[0] + 41, cardPos[1] + 45, 80, 20);
            for (int t = 0; t < 5; ++t) {
                g.fillRect(cardPos[0] + 41, cardPos[1] + 45 + 20 + 1 + 14 * t + t, 80, 14);
            }
            int order = Integer.parseInt(cardInfo[5]);
            this.drawSprite(g, avatarSheet, cardPos[0] + 7, cardPos[1] + 8, 32, 32, order % Main.maxRank * 32, order / Main.maxRank * 32);
            int w = Integer.parseInt(cardInfo[7]);
            if (this.dialogId == 5001) {
                this.drawSprite(g, userInfoWordImage, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 0, 0);
            } else if (w == -1) {
                this.drawSprite(g, userInfoWordImage, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 23, 0);
            } else {
                int sex = Integer.parseInt(cardInfo[8]);
                this.drawSprite(g, userInfoWordImage, cardPos[0] + 60 + 2, cardPos[1] + 27 + 2, 10, 10, 46, 0);
                this.drawNumber(g, w + 1, cardPos[0] + 52 + 2, cardPos[1] + 27 + 2 + 2, 0, false);
                // A room whose four Main.gridCells ids are all non-zero shows the full-room word;
                // otherwise the seat icon picked by field 8.
                if (Main.gridCells[w][0] != 0 && Main.gridCells[w][2] != 0 && Main.gridCells[w][1] != 0 && Main.gridCells[w][3] != 0) {
                    this.drawSprite(g, userInfoWordImage, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 0, 0);
                } else {
                    this.drawSprite(g, userInfoWordImage, cardPos[0] + 76 + 5 + 10, cardPos[1] + 27 + 2, 10, 10, 56 + sex * 10, 0);
                }
            }
            int integral = Integer.parseInt(cardInfo[12]);
            int nation = Integer.parseInt(cardInfo[2]);
            int win = Integer.parseInt(cardInfo[3]);
            int lose = Integer.parseInt(cardInfo[9]);
            int pk = Integer.parseInt(cardInfo[11]);
            int continueGames = Integer.parseInt(cardInfo[10]);
            int horizon = 54;
            this.drawNumber(g, integral, cardPos[0] + 92, cardPos[1] + horizon + 15, 0, false);
            this.drawNumber(g, win, cardPos[0] + 92, cardPos[1] + horizon + 30, 0, false);
            this.drawNumber(g, lose, cardPos[0] + 92, cardPos[1] + horizon + 45, 0, false);
            this.drawNumber(g, pk, cardPos[0] + 92, cardPos[1] + horizon + 60, 0, false);
            this.drawNumber(g, continueGames, cardPos[0] + 92, cardPos[1] + horizon + 75, 0, false);
            this.drawSprite(g, iconSheet, cardPos[0] + 10, cardPos[1] + 49, 23, 11, 0, 0);
            this.drawSprite(g, iconSheet, cardPos[0] + 10, cardPos[1] + 66, 23, 11, 23, 0);
            this.drawSprite(g, iconSheet, cardPos[0] + 10, cardPos[1] + 66 + 15, 23, 11, 46, 0);
            this.drawSprite(g, iconSheet, cardPos[0] + 16, cardPos[1] + 66 + 30, 11, 11, 69, 0);
            this.drawSprite(g, iconSheet, cardPos[0] + 16, cardPos[1] + 66 + 45, 11, 11, 80, 0);
            this.drawSprite(g, iconSheet, cardPos[0] + 16, cardPos[1] + 66 + 60, 11, 11, 91, 0);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString(this.unitNames[nation], cardPos[0] + 92 + 6 - 2 * this.cjkCharWidth, cardPos[1] + 46, 20);
            g.drawString(cardInfo[1], cardPos[0] + 48, cardPos[1] + 6, 20);

        } else {
            this.detailFrame = 0;
        }
    }

    /**
     * Table settings: two framed panels, password above and limit below, each with a check drawn
     * from Main.passwordOn or Main.limitOn; selectedIndex picks the panel and cursorIndex the item
     * within it.
     */
    void drawTableSettings(Graphics g) {
        this.drawBackdrop(g);
        this.drawSprite(g, buttonBackground, 48, 8, 80, 16, 0, 0);
        this.drawSprite(g, buttonBackground, 48, 97, 80, 16, 80, 0);
        this.drawFramedBox(g, 9, 27, 158, 59, 0);
        this.drawFramedBox(g, 9, 118, 158, 59, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(6136270);
        g.fillRect(7, 95, 162, 1);
        g.setColor(998497);
        g.fillRect(7, 96, 162, 1);
        g.setColor(8655896);
        g.fillRect(18, 40, 13, 13);
        g.fillRect(106, 40, 54, 13);
        g.fillRect(18, 131, 13, 13);
        g.fillRect(84, 152, 47, 13);
        this.drawSprite(g, imageHeader, 32, 40, 72, 13, 169, 0);
        this.drawSprite(g, imageHeader, 32, 59, 74, 13, 241, 0);
        this.drawSprite(g, imageHeader, 32, 131, 118, 13, 0, 0);
        this.drawSprite(g, imageHeader, 32, 152, 51, 13, 118, 0);
        int i = 0;
        int j = 0;
        int k = 0;
        int k2 = 0;
        // Top panel cursor layout: cursorIndex 0 is the checkbox, 1 is the dot, and 2..7 highlight
        // passwordDigits[1..6]. The parity of passwordDigits[0] picks the dot frame.
        i = this.selectedIndex != 0 || this.cursorIndex != 1 ? 6 : 0;
        k2 = Main.passwordDigits[0] % 2 == 0 ? 0 : 6;
        this.drawSprite(g, imageDigitE, 108, 43, 6, 6, k2, i);
        for (k = 1; k < 7; ++k) {
            j = this.selectedIndex != 0 || this.cursorIndex != k + 1 ? 7 : 0;
            this.drawNumber(g, Main.passwordDigits[k], 109 + 7 * k, 43, j, false);
        }
        for (k = 0; k < 6; ++k) {
            // Bottom panel: cursorIndex k + 1 highlights limitDigits[k].
            j = this.selectedIndex != 1 || this.cursorIndex != k + 1 ? 7 : 0;
            this.drawNumber(g, Main.limitDigits[k], 87 + 7 * k, 155, j, false);
        }
        if (Main.limitOn == 1) {
            this.drawSprite(g, focusImage, 19, 133, 12, 9, 0, 0);
        }
        if (Main.passwordOn == 1) {
            this.drawSprite(g, focusImage, 19, 42, 12, 9, 0, 0);
        }
        if (this.selectedIndex == 0) {
            if (this.cursorIndex == 0) {
                this.drawSprite(g, focusImage, 19, 32, 11, 8, 12, 0);
            } else {
                this.drawSprite(g, cursorImage, 100 + 7 * this.cursorIndex, 31, 10, 11, this.touchBtnLeft == 2 ? 10 : 0, 0);
                this.drawSprite(g, cursorImage, 100 + 7 * this.cursorIndex, 51, 10, 11, this.touchBtnRight == 2 ? 10 : 0, 11);
            }
        } else if (this.selectedIndex == 1) {
            if (this.cursorIndex == 0) {
                this.drawSprite(g, focusImage, 19, 123, 11, 8, 12, 0);
            } else {
                this.drawSprite(g, cursorImage, 78 + 7 * this.cursorIndex, 143, 10, 11, this.touchBtnLeft == 2 ? 10 : 0, 0);
                this.drawSprite(g, cursorImage, 78 + 7 * this.cursorIndex, 163, 10, 11, this.touchBtnRight == 2 ? 10 : 0, 11);
            }
        }
        this.drawText(g, "确定", 2, this.screenHeight - 20, 0xFFFFFF);
        this.drawText(g, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xFFFFFF);
        this.touchBtnLeft = 0;
        this.touchBtnRight = 0;
    }

    /**
     * Blinks a small arrow and underline in a bottom corner, left for 1 and right for any other
     * value, on three of every six ticks.
     */
    void drawBlinkCursor(Graphics g, int i) {
        int x = i == 1 ? 2 : 167;
        if (this.frameTick % 6 < 3) {
            this.drawSprite(g, arrowImage2, x, 200, 7, 4, 21, 0);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(0xFFFFFF);
            g.fillRect(x, 205, 7, 1);
        }
    }

    void drawScrollingText(Graphics g) {
        int y = 0;
        int k = 0;
        int i = 0;
        for (i = this.animStep; i < this.lastEvent && k < 2; ++i, ++k) {
            y = 180 - lineScroll + k * (this.fontHeight + 2);
            if (y <= 180 - this.fontHeight || y >= 180 + this.fontHeight) continue;
            int l = this.friendNames[i].length();
            int x = 16;
            for (int j = 0; j < l; ++j) {
                int h;
                char c = this.friendNames[i].charAt(j);
                h = -1;
                h = this.glyphIndex(this.friendNames[i].substring(j, j + 1));
                if (h != -1) {
                    // glyph drawn from the 12x12 icon sheet, clipped while it scrolls in
                    if (y < 180 && y > 180 - 12) {
                        this.drawSprite(g, chatroomIcon3, x, 180, 12, 12 - (180 - y) < 12 ? 12 - (180 - y) : 0, h % 6 * 12, h / 6 * 12 + (180 - y));
                    } else if (y == 180) {
                        this.drawSprite(g, chatroomIcon3, x, y, 12, 12, h % 6 * 12, h / 6 * 12);
                    }
                    x += 12;
                    continue;
                }
                // Lines older than the last messageLength entries are red; the newest are white.
                g.setColor(i < this.lastEvent - this.messageLength ? 0xFF0000 : 0xFFFFFF);
                g.setClip(12, 180, 150, this.fontHeight);
                g.drawChar(c, x, y, 20);
                x += this.font.charWidth(c);
            }
        }
    }

    /**
     * Scrolls detailLines upward through an 18 px window at (34, 148), 14 px apart. The cycle is
     * size * 14 + 18 ticks, so 40 entries give 578; null entries are skipped.
     */
    void drawFloatingTexts(Graphics g) {
        int[] upMovePos = new int[]{34, 148};
        g.setClip(upMovePos[0], upMovePos[1], 110, 18);
        int size = this.detailLines.length;
        for (int i = 0; i < size; ++i) {
            int y = 0;
            y = this.frameTick % (size * 14 + 18);
            y = upMovePos[1] + 18 - y + i * 14;
            if (y <= upMovePos[1] - 18 || y >= upMovePos[1] + 18 || this.detailLines[i] == null) continue;
            g.setColor(0xFFFFFF);
            g.drawString(this.detailLines[i], upMovePos[0], y, 20);
        }
    }

    /**
     * Wraps content at 146 px into menuLabelsC and sets messageLength to the index of the first
     * empty row, or the last index when every row is filled; three filled rows give 3.
     */
    void setMessage(String content) {
        fillLines(content, this.menuLabelsC, 146);
        int l = this.menuLabelsC.length;
        for (int m = 0; m < l; ++m) {
            if (this.menuLabelsC[m].length() != 0 && m != l - 1) continue;
            this.messageLength = m;
            break;
        }
    }

    // Splits text into up to 10 lines that fit the given width.
    String[] wrapText(String src, int w) {
        String[] lines = new String[10];
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = "";
        }
        int l = 0;
        for (int i = 0; i < src.length(); ++i) {
            if (src.charAt(i) == '\n') {
                ++l;
                continue;
            }
            if (this.font.stringWidth(lines[l]) > w - 10) {
                ++l;
                if (i + 1 < src.length() && src.charAt(i + 1) == '\n') {
                    src = src.substring(0, i + 1) + src.substring(i + 2);
                }
            }
            lines[l] = String.valueOf(lines[l]) + src.charAt(i);
        }
        int tmp = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i] != null && lines[i].length() != 0) continue;
            tmp = i;
            break;
        }
        if (tmp > 0) {
            String[] rst = new String[tmp];
            System.arraycopy(lines, 0, rst, 0, tmp);
            lines = rst;
        }
        return lines;
    }

    /**
     * Hall list: up to five 31 px rows of Main.pageItems from scrollOffset, with a scroll knob
     * that moves 150 / length px per selectedRow in integer steps, so six items give 25 px. Field
     * 2 of each item must parse as an int.
     */
    void drawHallList(Graphics g) {
        int[] destY = new int[4];
        int[] menuPos = new int[]{(this.screenWidth - 124) / 2, 10};
        int maxSize = 5;
        int i = Main.pageItems.length;
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(5901427);
        g.fillRect(0, 0, this.screenWidth, 179);
        g.setColor(5984891);
        g.fillRect(0, 179, this.screenWidth, this.screenHeight - 179 - 20);
        g.setColor(4143444);
        g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
        g.drawImage(backdropImage, 0, 75, 20);
        g.setColor(8585417);
        g.fillRect(menuPos[0] + 104 + 21, menuPos[1] + 5, 7, 150);
        g.setColor(7143593);
        g.fillRect(menuPos[0] + 104 + 1 + 21, menuPos[1] + 5, 5, 135);
        g.drawImage(imageSeatRing, menuPos[0] + 104 + 1 + 21, menuPos[1] + 7 + 150 / Main.pageItems.length * this.selectedRow, 20);
        this.drawSprite(g, imageSeatMark, menuPos[0] + 53, menuPos[1] - this.touchBtnLeft - 6, 18, 6, 0, 0);
        this.drawSprite(g, imageSeatMark, menuPos[0] + 53, menuPos[1] + 155 + this.touchBtnRight + 6, 18, 6, 0, 6);
        this.touchBtnLeft = 0;
        this.touchBtnRight = 0;
        int startIndex = this.scrollOffset;
        int k = 0;
        i = startIndex;
        while (i < Main.pageItems.length && k < maxSize) {
            int color = i == this.selectedRow ? 0xFFFFFF : 6160543;
            int frameIndex = i == this.selectedRow ? 0 : 31;
            this.drawSprite(g, imageStripB, menuPos[0], menuPos[1] + k * 31, 124, 31, 0, frameIndex);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(color);
            g.drawString(Main.pageItems[i][1], menuPos[0] + 22, menuPos[1] + k * 31 + 8, 20);
            this.drawNumber(g, Integer.parseInt(Main.pageItems[i][2]), menuPos[0] + 92 + 21, menuPos[1] + k * 31 + 13, 0, false);
            ++k;
            ++i;
        }
        this.drawLeftCornerIcon(g);
        this.drawRightCornerIcon(g);
    }
  /**
   * Selected slot of drawInventory, 0 to 4; it also picks the Main.menuDefinitions row whose text
   * is shown.
   */
  public int panelWidth;

  /**
   * Help screen: a blue panel framed by cornerImage pieces, six bar rows, the title, detailLines
   * paged by pageIndex, and the clock and traffic lines near the bottom.
   */
  void drawHelp(Graphics graphics)
  {
    int[] origin = { 0, 0 };
    int[] size = { this.screenWidth, this.screenHeight };
    graphics.setColor(3709895);
    graphics.fillRect(origin[0] + 8, origin[1] + 8, size[0] - 16, size[1] - 16);
    String text = getClockText();
    graphics.setColor(16777215);
    // The clock and traffic figures are rebuilt on every paint.
    graphics.drawString(new StringBuffer().append("当前时间:").append(text).toString(), 14, 157, 20);
    text = getTrafficText();
    graphics.setColor(16777215);
    graphics.drawString(new StringBuffer().append("流量统计:").append(text).toString(), 14, 157 + this.fontHeight + 1, 20);
    int i = (size[0] - 160) / 2;
    for (int j = 0; j < 6; j++) {
      graphics.setColor(879257);
      graphics.fillRect(origin[0] + i, origin[1] + 24 + j * (this.fontHeight + 2), 160, 1);
      graphics.setColor(1868457);
      graphics.fillRect(origin[0] + i, origin[1] + 24 + j * (this.fontHeight + 2) + 1, 160, this.fontHeight);
      
	}
    for (int j = 0; j < 20; j++) {
      drawSprite(graphics, cornerImage, origin[0] + 8 + 8 * j, origin[1], 8, 8, 8, 0);
      drawSprite(graphics, cornerImage, origin[0] + 8 + 8 * j, origin[1] + size[1] - 8, 8, 8, 8, 16);
    }
    for (int j = 0; j < 24; j++) {
      drawSprite(graphics, cornerImage, origin[0], origin[1] + 8 + 8 * j, 8, 8, 0, 8);
      drawSprite(graphics, cornerImage, origin[0] + size[0] - 8, origin[1] + 8 + 8 * j, 8, 8, 16, 8);
    }
    drawSprite(graphics, cornerImage, origin[0], origin[1], 8, 8, 0, 0);
    drawSprite(graphics, cornerImage, origin[0] + size[0] - 8, origin[1], 8, 8, 16, 0);
    drawSprite(graphics, cornerImage, origin[0], origin[1] + size[1] - 8, 8, 8, 0, 16);
    drawSprite(graphics, cornerImage, origin[0] + size[0] - 8, origin[1] + size[1] - 8, 8, 8, 16, 16);
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(1868457);

    graphics.fillRoundRect(151, 159, 9, 9, 3, 3);
    graphics.setColor(16777215);
    String str2 = "游戏帮助";
    graphics.drawString(str2, origin[0] + (size[0] - font.stringWidth(str2)) / 2, origin[1] + 4, 20);
    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
    drawTextLines(graphics, this.detailLines, origin[0] + (size[0] - 140) / 2, 25, this.fontHeight + 2, 16777215);
    // The same rounded-up page count as drawMessageBox.
    int k =  this.textLineCount % this.itemsPerPage == 0 ? this.textLineCount / this.itemsPerPage : this.textLineCount / this.itemsPerPage + 1;
    if (this.pageIndex < k - 1 && this.frameTick % 4 < 2)
      drawSprite(graphics, arrowImage2, 152, 164, 7, 4, 7, 0);
    if (this.pageIndex > 0 && this.frameTick % 4 < 2)
      drawSprite(graphics, arrowImage2, 152, 159, 7, 4, 0, 0);
  }

   

  /**
   * Item screen: five slots with tool icons and counts from Main.handValues, a blinking highlight
   * on the panelWidth slot, and that slot's description.
   */
  void drawInventory(Graphics graphics)
  {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    for (int i = 0; i < 11; i++)
    {
      graphics.setColor(i % 2 == 0 ? 16722960 : 16777215);
      graphics.fillRect(16 * i, 0, 16, 28);
    }
    for (int i = 0; i < 11; i++)
      for (int k = 0; k < 11; k++)
      {
        graphics.setColor((i + k) % 2 == 0 ? 16761344 : 16758016);
        graphics.fillRect(16 * i, 16 * k + 28, 16, 16);
      }
    graphics.setColor(16742144);
    graphics.fillRect((this.screenWidth - 162) / 2, 58, 162, 50);
    graphics.setColor(11796518);
    graphics.drawString("我的道具栏", (this.screenWidth - 5 * this.cjkCharWidth) / 2, 34, 20);
    for (int i = 0; i < 5; i++)
      graphics.fillRect((this.screenWidth - 162) / 2 + 7 + i * 30, 66, 28, 28);
    if (this.frameTick % 2 == 0)
    {
      graphics.setColor(55030);
      graphics.fillRect((this.screenWidth - 162) / 2 + 7 + this.panelWidth * 30, 66, 28, 28);
    }
    graphics.setColor(41625);
    graphics.fillRect((this.screenWidth - 162) / 2, 108, 162, 72);
    for (int i = 0; i < 5; i++)
    {
      drawSprite(graphics, chipDigitImage, (this.screenWidth - 162) / 2 + 7 + i * 30, 98, 4, 4, 40, 1);
      drawSprite(graphics, shopToolsImage, (this.screenWidth - 162) / 2 + 7 + i * 30 + 2, 67, 24, 26, 24 * i, 0);
      drawNumber(graphics, Main.handValues[i], (this.screenWidth - 162) / 2 + 7 + i * 30 + 14, 96, 0, false);
    }
    // fillLines runs on every paint and resets pageIndex to 0, so this screen always shows the
    // first page of the description.
    fillLines(Main.menuDefinitions[this.panelWidth][0] + "：" + Main.menuDefinitions[this.panelWidth][1] + "。", this.descriptionLines, 150);
    drawTextLines(graphics, this.descriptionLines, (this.screenWidth - 150) / 2, 116, 19, 16777215);
    // The first label shows for slot 0 unless popup kind 5 is open and for slot 2 unless kind 7 is
    // open; otherwise the second label.
    drawText(graphics, (this.panelWidth == 0) && (this.detailFrame != 5) || (this.panelWidth == 2) && (this.detailFrame != 7) ? "选项" : "确定", 2, this.screenHeight - 20, 16777215);
    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
  }

  /**
   * Frames the 176 x 208 area with 16 px pieces of borderImage and fills the 144 x 176 inside.
   */
  void drawBackdrop(Graphics graphics)
  {
    drawSprite(graphics, borderImage, 0, 0, 16, 16, 0, 0);
    drawSprite(graphics, borderImage, 160, 0, 16, 16, 32, 0);
    drawSprite(graphics, borderImage, 0, 192, 16, 16, 0, 32);
    drawSprite(graphics, borderImage, 160, 192, 16, 16, 32, 32);
    for (int i = 0; i < 9; i++)
    {
      drawSprite(graphics, borderImage, 16 + 16 * i, 0, 16, 16, 16, 0);
      drawSprite(graphics, borderImage, 16 + 16 * i, 192, 16, 16, 16, 32);
    }
    for (int i = 0; i < 11; i++)
    {
      drawSprite(graphics, borderImage, 0, 16 + i * 16, 16, 16, 0, 16);
      drawSprite(graphics, borderImage, 160, 16 + i * 16, 16, 16, 32, 16);
    }
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(29317);
    graphics.fillRect(16, 16, 144, 176);
  }

   public int stringWidth(String text)
  {
    return this.font.stringWidth(text);
  }

  String getClockText()
  {
    // Each field is zero-padded, so 9:05:07 reads "09:05:07".
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTime(new Date(System.currentTimeMillis()));
    String hours = Main.intToString(calendar.get(Calendar.HOUR_OF_DAY));
    if (hours.length() == 1)
      hours = new StringBuffer().append("0").append(hours).toString();
    String minutes = Main.intToString(calendar.get(Calendar.MINUTE));
    if (minutes.length() == 1)
      minutes = new StringBuffer().append("0").append(minutes).toString();
    String seconds = Main.intToString(calendar.get(Calendar.SECOND));
    if (seconds.length() == 1)
      seconds = new StringBuffer().append("0").append(seconds).toString();
    return new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString();
  }

  /**
   * The cast binds before the division, so the whole-kilobyte part and the remainder come from the
   * truncated int. For example, 3000 gives "2" and a remainder of 952. The remainder is in the
   * range 0..1023 and is printed as three digits, not as a decimal fraction: 1029 gives "01.005K".
   */
  String getTrafficText()
  {
    int i = (int)Main.trafficBytes / 1024;
    String str = Main.intToString((int)Main.trafficBytes % 1024);
    if (str.length() == 1)
      str = new StringBuffer().append("00").append(str).toString();
    else if (str.length() == 2)
      str = new StringBuffer().append("0").append(str).toString();
    return new StringBuffer().append(Main.intToString(i)).append(".").append(str).append("K").toString();
  }

  /**
   * Whisper screen over the backdrop: mode 0 lists messages, mode 1 shows the itemCount message
   * with its sender, title and every body line.
   */
  void drawWhisperMessages(Graphics graphics)
  {
    drawBackdrop(graphics);
    int i = 7;
    drawSprite(graphics, headerImage, i, i, 162, 19, 0, 0);
    drawSprite(graphics, headerImage, i, 171 + i - 12, 162, 11, 0, 19);
    drawOutlinedText(graphics, "密语信息", i, i + 1, 0, 16777215);

    if (this.mode == 0)
    {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      for (int j = 0; j < 7; j++)
      {
        graphics.setColor(879257);
        graphics.fillRect(i, 19 + j * 20 + i, 162, 1);
        graphics.setColor(1868457);
        graphics.fillRect(i, 19 + j * 20 + 1 + i, 162, 18);
      }

      int n = this.chatMessages.size();

      for (int k = 0; (k < 7) && (this.scrollOffset + k < n); k++)
      {
        String[] message = (String[])this.chatMessages.elementAt(this.scrollOffset + k);

        if (this.scrollOffset + k == this.itemCount)
        {
          graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
          graphics.setColor(14572800);
          graphics.fillRect(i, 19 + k * 20 + i, 162, 1);
          graphics.setColor(16751393);
          graphics.fillRect(i, 19 + k * 20 + 1 + i, 162, 18);
        }

        drawSprite(graphics, imageDigitC, i + 2, 22 + k * 20 + i, 12, 11, Main.parseIntSafe(message[0]) * 12, 0);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        graphics.drawString(message[1], 23, 20 + k * 20 + i - 1, 20);

        if (message.length > 3)
        {
          String str = message[3];

          if (message[3].length() > 5)
            str = new StringBuffer().append(message[3].substring(0, 5)).append("...").toString();

          drawGlyphText(graphics, str, 92, 20 + k * 20 + i - 1, 16777215);
        }
      }

      if (this.itemCount > 0)
        if (this.frameTick % 4 < 2)
        {
          drawSprite(graphics, arrowImage2, 158, 4 + i + 6, 7, 4, 0, 0);
        }
      if (this.itemCount < n - 1)
        if (this.frameTick % 4 < 2)
        {
          drawSprite(graphics, arrowImage2, 158, 175 + i - 12, 7, 4, 7, 0);
        }
    }
    else if (this.mode == 1)
    {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(14572800);
      graphics.fillRect(i, 19 + i, 162, 1);
      graphics.setColor(16751393);
      graphics.fillRect(i, 20 + i, 162, 18);

      if (!this.chatMessages.isEmpty())
			{
				String[] strArray;
				// mode 1 reads itemCount directly, so it must be a valid index whenever the list
				// is non-empty.
				strArray = (String[]) this.chatMessages.elementAt(this.itemCount);
				graphics.setColor(16777215);
				graphics.drawString(strArray[1], 23, 20 + i - 1, 20);
				graphics.drawString(strArray[2], 23, 22 + i - 1 + 19, 20);
				for (int z = 3; z < strArray.length; z++)
					drawGlyphText(graphics, strArray[z], 16, 46 + ((z - 3) * 20) + 19, 16777215);
				drawSprite(graphics, imageDigitC, 2 + 7, 22 + i, 12, 11,
						Main.parseIntSafe(strArray[0]) * 12, 0);
			}
      }
    String str = "确定";
    String str1;
    // The left softkey appears only when a message exists; in mode 1 its label follows popup kind
    // 7.
    if (this.mode == 0)
      str1 = "详情";
    else
      str1 = this.detailFrame == 7 ? "确定" : "选项";

    if (this.chatMessages.size() > 0) drawText(graphics, str1, 2, this.screenHeight - 20, 16777215);
    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
    }

  /**
   * Builds a message record: type "0", sender, "[title]", then the body
   * wrapped into lines of at most about lineWidth pixels.
   */
  public String[] splitText(String sender, String title, String body, int lineWidth)
  {
    try
    {
      body = replaceTokens(Main.unescapeMarkers(body));
      int width = font.stringWidth(body);
      // Line count is rounded up from the total width: 250 px of body at lineWidth 100 gives 3
      // lines and a six-entry record.
      int lineCount =  width % lineWidth == 0 ? width / lineWidth : width / lineWidth + 1;
      String[] lines = new String[lineCount + 3];
      lines[0] = "0";
      lines[1] = sender;
      lines[2] = new StringBuffer().append("[").append(title).append("]").toString();
      for (int k = 0; k < lineCount; k++)
        lines[(3 + k)] = "";
      int line = 0;
      for (int k = 0; (k < body.length()) && (line < lineCount); k++)
      {
        // A line advances only after it already exceeds lineWidth, and text left over once
        // lineCount lines are used is dropped.
        if (this.font.stringWidth(lines[(line + 3)]) > lineWidth)
          line++;
        lines[(line + 3)] = new StringBuffer().append(lines[(line + 3)]).append(body.charAt(k)).toString();
      }
      return lines;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Emoticon picker: a 6 x 6 grid of 20 px cells with twelve icons in the first two rows, and a
   * cursor frame hidden one tick in six. cursorIndex 8 puts it at column 2, row 1, corner (69,
   * 61).
   */
  void drawEmoticonPicker(Graphics graphics)
  {
    drawTiledBackground(graphics);
    int i = 19;
    int j = 29;
    drawSprite(graphics, borderSprite, i, j, 138, 9, 0, 0);
    drawSprite(graphics, borderSprite, i, j + 140, 138, 9, 0, 9);
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(10161871);
    graphics.fillRect(i, j + 9, 138, 131);
    graphics.drawImage(gamesetIcon5, 47, 0, 20);
    graphics.setColor(16777215);
    graphics.drawString("选择表情", 55, 7, 20);
    for (int k = 0; k < 6; k++) {
      for (int m = 0; m < 6; m++) {
        drawSprite(graphics, cellImage, i + 12 + m * 20, j + 14 + k * 20, 14, 15, 18, 0);
      }
    }
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    for (int k = 0; k < 2; k++)
			for (int m = 0; m < 6; m++)
				drawSprite(graphics, chatroomIcon3, i + 12 + 1 + m * 20, j + 14 + 1 + k * 20, 12, 12,
						m * 12, k * 12);
    if (this.frameTick % 6 != 0)
    {
      int n = i + 12 + this.cursorIndex % 6 * 20 - 2;
      int i1 = j + 14 + this.cursorIndex / 6 * 20 - 2;

      drawSprite(graphics, cellImage, n, i1, 18, 18, 0, 0);
    }

    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
    drawText(graphics, "确定", 2, this.screenHeight - 20, 16777215);
  }

  /**
   * Text with a black outline, used for the softkey labels.
   */
  void drawText(Graphics graphics, String text, int x, int y, int color) {
    drawOutlinedText(graphics, text, x, y, 0, color);
  }
}
