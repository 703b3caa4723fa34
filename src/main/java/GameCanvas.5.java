import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements ActionCodes {
    public String message2 = "";
    int scrollOffset;
    boolean pendingAction = false;
    int dialogState = 0;
    int screenWidth = 176;
    int screenHeight = 204;
    public static int screenId;
    int selectedIndex = 0;
    int selectedSeat = 0;
    int cursorIndex = 0;
    String[] infoLines = new String[20];
    String[] descriptionLines = new String[80];
    int slideX = 0;
    int shakeAmount = 0;
    static Image imageRoomTile;
    static Image buttonBackground;
    static Image headerImage;
    static Image arrowImage2;
    int frameTick = 0;
    Font font = Font.getFont(0, 0, 0);
    public int cjkCharWidth = font.charWidth('\u56fd');
    int fontHeight = font.getHeight();
    int itemCount = 0;
    int spare = 0;
    int maxPlayers = 7;
    int playerCount = 0;
    int itemCount2 = 0;
    public boolean busy2;
    public boolean connected;
    public boolean showHint = false;
    public int difficulty = 1;
    public int gameMode = 0;
    public int roundTimer = 0;
    public int countdown = 0;
    public boolean countdownActive = false;
    public String[][] labelsTable;
    public int[] chipValues;
    public ElementList allCards;
    public int dealerSeat2;
    public int activeSeat;
    public int lastBet;
    public int activeTab;
    public boolean allIn;
    public boolean folded;
    public ElementList[] handCards;
    public ElementList[] opponentSeats;
    public ElementList[] seatExtra;
    public ElementList dealerSeatRef;
    public int focusIndex = -1;
    public int betAmount = 0;
    public int blinkFrame = -1;
    public int deckIndex;
    public LevelCode menuTop;
    public LevelCode activeMenu;
    public LevelCode rightCard;
    public ElementList discard;
    public int betLimit;
    public int cardY;
    public int cardIndex = -1;
    public boolean cardFlipped = false;
    public int[] chips = new int[4];
    public int[] bonus = new int[4];
    public int[] baseScore = new int[4];
    public int deckPosition = 0;
    public Vector cardList;
    public ElementList dealerHand;
    public int buttonState;
    public LevelCode[][] cardGrid2;
    private static Image flowersImage;
    private static Image flowersLrImage;
    private static Image cardsBackImage;
    private static Image bgPanel;
    private static Image cellImage;
    private static Image borderSprite;
    private static Image chatroomIcon3;
    private static Image barSprite;
    private static Image arrowIcon;
    private static Image frameImage;
    private static Image cursorIcon;
    private static Image countScores2Image;
    private static Image bulletSprite;
    private static Image lobbyTableImage;
    private static Image slidingSprite;
    private static Image backdropImage;
    private static Image lobbyLabelImage;
    private static Image avatarSheet;
    private static Image friendStatusImage;
    private static Image checkSprite;

    // Draws a flower tile at the side of the table belonging to the given seat.
    private void drawFlowerTile(Graphics graphics, int seatValue, int slot, int tile) {
        // The side is the first index k whose chipValues entry equals seatValue. If nothing
        // matches, side stays 0 and the tile is drawn on the bottom row.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16776960);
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
                // Tile numbers start at 34 and each tile is 11 pixels wide, so tile 34 uses offset
                // 0 and tile 36 uses offset 22. Bottom and top slots step 14 pixels, so slot 2
                // sits at x 58.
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
                // The right-hand strip is read from the far end. Tile 34 takes offset 77 and tile
                // 35 takes offset 66, while the left side counts up from 0.
                drawSprite(graphics, flowersLrImage, 160, 40 + slot * 16 + 2, 12, 11, 0, 77 - (tile - 34) * 11);
                break;
            default:
                break;
        }
    }

    private void drawGameScreen(Graphics graphics) {
        drawBackdrop(graphics);
        // Each tab is 44 pixels wide in the sheet, so cursorIndex 1 uses offset 204.
        drawSprite(graphics, buttonBackground, 7, 7, 44, 16, 160 + 44 * cursorIndex, 0);
        drawSprite(graphics, imageRoomTile, 7, 59, 162, 24, 0, 0);
        // Header at y 59, then four 24-pixel rows from y 83. The footer starts at 179, which is 83
        // + 4 * 24.
        for (int row = 0; row < 4; row++) {
            drawSprite(graphics, imageRoomTile, 7, 83 + row * 24, 162, 24, 0, 24);
        }
        drawSprite(graphics, imageRoomTile, 7, 179, 162, 5, 0, 48);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(countScores2Image, 73, 186, 20);
        // The countdown is drawn as two digits: 42 draws 4 at x 87 and 2 at x 94.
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
        int indexOf = message2.indexOf("\n");
        // The message is split at its first newline. With no newline, or a newline as the first
        // character, indexOf is not above 0 and nothing is drawn.
        if (cursorIndex == 0 && indexOf > 0) {
            graphics.drawString(message2.substring(0, indexOf), 53, 10, 20);
            graphics.drawString(message2.substring(indexOf + 1), 53 - 2 * cjkCharWidth, 10 + fontHeight + 1, 20);
        }
        String[] names = new String[4];
        for (int seat = 0; seat < 4; seat++) {
            // Each of the four seat ids must be a key in Main.itemsById. Otherwise get returns
            // null and indexing it throws.
            names[seat] = truncateText(((String[]) Main.itemsById.get(new Integer(Main.seatIds[seat])))[1], 48, "...");
        }
        if (cursorIndex == 1 && descriptionLines != null && descriptionLines.length > 0) {
            drawTextLines(graphics, infoLines, 53 - 2 * cjkCharWidth, 10, fontHeight + 1, 16777215);
        }
        for (int seat = 0; seat < 4; seat++) {
            int color = Main.lastSelectedId == seat ? 1048575 : 16765440;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(color);
            // The rows are shifted up one row height. Seat 0's name lands at y 88, inside the
            // first row that starts at 83.
            graphics.drawString(names[seat], 10, 106 + seat * 24 + 6 - 24, 20);
            // Base score and bonus columns appear only when Main.targetRank is 1000; chips are
            // always shown.
            if (Main.targetRank == 1000) {
                drawNumber(graphics, baseScore[seat], 85, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7,
                        false);
                drawNumber(graphics, bonus[seat], 157, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7, true);
            }
            drawNumber(graphics, chips[seat], 121, 107 + seat * 24 + 7 - 24 + 2, Main.lastSelectedId == seat ? 0 : 7, true);
        }
        // Blinks: visible for two ticks out of every four.
        if (frameTick % 4 < 2) {
            drawSprite(graphics, arrowImage2, screenWidth - 18, 53, 7, 4, 7, 0);
        }
    }

    /**
     * Returns text unchanged when it fits in maxWidth. Otherwise it keeps the shortest prefix
     * whose width reaches maxWidth minus the suffix width, then appends the suffix.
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
            // No prefix shorter than the whole text reached the limit, so the text comes back
            // unchanged.
            return text;
        }
        return text;
    }

    /**
     * Returns the first index holding value. A missing value also gives 0, the same as a match at
     * index 0.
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
     * Rebuilds every per-game field with fresh arrays and lists rather than clearing the existing
     * ones.
     */
    public void reset() {
        busy2 = false;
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
        lastBet = -1;
        activeTab = -1;
        allIn = false;
        folded = false;
        handCards = null;
        handCards = new ElementList[4];
        opponentSeats = null;
        opponentSeats = new ElementList[4];
        seatExtra = null;
        seatExtra = new ElementList[4];
        dealerSeatRef = null;
        dealerSeatRef = new ElementList();
        focusIndex = -1;
        betAmount = 0;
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
        chips = new int[4];
        bonus = new int[4];
        deckPosition = 0;
        cardList = null;
        cardList = new ElementList();
        dealerHand = null;
        dealerHand = new ElementList();
        buttonState = 0;
        cardGrid2 = (LevelCode[][]) null;
        cardGrid2 = new LevelCode[3][3];
        // The arrays made above hold only nulls until each seat gets its own list here.
        for (int seat = 0; seat < 4; seat++) {
            handCards[seat] = new ElementList();
            seatExtra[seat] = new ElementList();
            opponentSeats[seat] = new ElementList();
        }
    }

    void drawTiles(Graphics graphics) {
        // A 6 x 7 grid of 32-pixel tiles covers 192 x 224, which fills the whole 176 x 204 screen.
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 7; row++) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(frameImage, 32 * col, 32 * row, 20);
            }
        }
    }

    void drawIcon(Graphics graphics, int x, int y, int index) {
        // Icons are 8 pixels apart in the sheet, so index 3 starts at offset 24.
        drawSprite(graphics, bulletSprite, x, y, 8, 9, index * 8, 0);
    }

    void drawSeats(Graphics graphics) {
        // Offset that centres a 32-pixel avatar over a four-character name. With cjkCharWidth 12
        // it is (48 - 32) / 2 = 8.
        int startX = (4 * cjkCharWidth - 32) / 2;
        // Seat 0 is at the bottom, 1 on the left, 2 at the top and 3 on the right. Bottom and side
        // rows leave two text lines below the avatar.
        int[][] seatPos = {{(screenWidth - 32) / 2, screenHeight - 32 - 2 * fontHeight},
                {startX, (screenHeight - 32 - 2 * fontHeight) / 2}, {(screenWidth - 32) / 2, 0},
                {screenWidth - 32 - startX, (screenHeight - 32 - 2 * fontHeight) / 2}};
        for (int seat = 0; seat < 4; seat++) {
            // chipValues maps the drawn seat to a seat slot. An id of 0 marks an empty seat, which
            // is skipped.
            int seatId = Main.seatIds[chipValues[seat]];
            Integer boxedId = new Integer(seatId);
            if (seatId != 0 && Main.itemsById.containsKey(boxedId)) {
                String[] item = (String[]) Main.itemsById.get(boxedId);
                // item[5] is an avatar number laid out Main.maxRank per row. If maxRank were 8,
                // number 11 would be column 3, row 1.
                int imageIndex = Integer.parseInt(item[5]);
                drawSprite(graphics, avatarSheet, seatPos[seat][0], seatPos[seat][1], 32, 32, imageIndex % Main.maxRank * 32,
                        imageIndex / Main.maxRank * 32);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // Top and bottom names are centred on the screen; side names start startX left of
                // the avatar.
                int nameX = seat % 2 == 0 ? (screenWidth - font.stringWidth(item[1])) / 2 : seatPos[seat][0] - startX;
                graphics.drawString(item[1], nameX, seatPos[seat][1] + 32, 20);
                if (Main.targetRank == 1000) {
                    graphics.drawString(new StringBuffer().append("\u5e95\u5206:").append(baseScore[chipValues[seat]])
                                    .toString(), seatPos[seat][0] - startX, seatPos[seat][1] + fontHeight + 32,
                            20);
                }
            }
        }
        // The selection cursor and soft-key labels are drawn only on screen 5001.
        if (screenId == 5001) {
            drawSprite(graphics, cursorIcon, seatPos[selectedSeat][0] - 16,
                    seatPos[selectedSeat][1] + 20, 14, 12, 42 + frameTick % 3 * 14, 0);
            drawText(graphics, dialogState == 7 ? "\u786e\u5b9a" : "\u9009\u9879", 2, screenHeight - 20,
                    16777215);
            drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
        }
    }

    void drawPage(Graphics graphics) {
        if (spare == 0) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawSprite(graphics, bgPanel, 0, 0, screenWidth, 72, 0, 0);
            // Panel top 72 + five 18-pixel strips + bottom 46 gives 208, enough to cover the
            // 204-pixel height.
            for (int bar = 0; bar < 5; bar++) {
                drawSprite(graphics, bgPanel, 0, 72 + bar * 18, screenWidth, 18, 0, 54);
            }
            drawSprite(graphics, bgPanel, 0, screenHeight - 46, screenWidth, 46, 0, 72);
            if (labelsTable != null && labelsTable.length > 0) {
                drawRows(graphics, labelsTable, playerCount, maxPlayers);
            }
            // playerCount serves as the page number here. The down arrow shows while a later page
            // exists, the up arrow while an earlier one does.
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
            // The right part of the border takes the last screenWidth - 123 pixels of a 138-wide
            // strip. At width 176 that is offset 85, width 53.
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
                // Bullet offset is (k + 1) * 8, so the first cell of the sheet is never used here.
                drawSprite(graphics, bulletSprite, 2, 11 + k * 19 + 1 + 3, 8, 9, (k + 1) * 8, 0);
            }
            drawText(graphics, "\u83dc\u5355", 2, screenHeight - 20, 16777215);
            drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
        }
    }

    void drawRows(Graphics graphics, String[][] rows, int page, int perPage) {
        if (rows != null) {
            // Screen 5026 uses a different origin and draws no arrow icons.
            int[] origin = {screenId == 5026 ? 6 : 26, screenId == 5026 ? 27 : 29};
            int count = rows.length;
            int line = 0;
            // Starts at page * perPage: page 1 with 7 per page begins at row 7. It stops at the
            // end of rows even if the page is short.
            for (int rowIndex = perPage * page; line < perPage && rowIndex < count; rowIndex++, line++) {
                int value = Integer.parseInt(rows[rowIndex][0]);
                int state = Integer.parseInt(rows[rowIndex][2]);
                // The result is discarded, but a non-numeric column 1 still throws
                // NumberFormatException.
                Integer.parseInt(rows[rowIndex][1]);
                // A bar width of 0 or less draws no bar. The column-4 text then starts at origin +
                // 2 + value.
                if (value > 0) {
                    drawSprite(graphics, barSprite, origin[0], origin[1] + 20 * line - 1, 2, 18, 0,
                            18 - state * 18);
                    drawSprite(graphics, barSprite, origin[0] + value - 5, origin[1] + 20 * line - 1, 5, 18, 2,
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
        // Emoticons advance the pen 12 pixels; other characters advance by their font width.
        int length = text.length();
        int penX = x;
        graphics.setColor(color);
        for (int k = 0; k < length; k++) {
            char ch = text.charAt(k);
            int unusedIndex = -1;
            int glyph;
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
        for (int k = 0; k < Main.lineHeight; k++) {
            if (s.equals(glyphs[k])) {
                return k;
            }
        }
        return -1;
    }

    int lookupIndex(String s) {
        // Only an upper bound is checked, so "-3" comes back as -3. Non-numeric text gives -1.
        String text = s;
        int unusedIndex = -1;
        int result;
        try {
            int parsed = Integer.parseInt(s);
            result = parsed < Main.lineHeight ? parsed : -1;
        } catch (NumberFormatException exception) {
            result = -1;
        }
        return result;
    }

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
            // Shows at most 7 entries starting at scrollOffset. The entry whose index equals
            // itemCount gets the highlight colours.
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
            // Up arrow while a selection above exists, down arrow until the last entry is
            // selected.
            if (itemCount > 0 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 4 + top + 6, 7, 4, 0, 0);
            }
            if (itemCount < length - 1 && frameTick % 4 < 2) {
                drawSprite(graphics, arrowImage2, 158, 175 + top - 12, 7, 4, 7, 0);
            }
            // The left soft key appears only when there is a list to act on.
            drawText(graphics, dialogState == 7 ? "\u786e\u5b9a" : "\u9009\u9879", 2, screenHeight - 20,
                    16777215);
        }
        drawText(graphics, "\u8fd4\u56de", screenWidth - 2 * cjkCharWidth - 2, screenHeight - 20, 16777215);
    }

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
                    // info[7] is the room, with -1 meaning the friend is in no room. Room numbers
                    // are shown one-based.
                    int room = Integer.parseInt(info[7]);
                    if (room == -1) {
                        drawSprite(graphics, friendStatusImage, 125, 24 + visibleRow * 20 + top, 23, 10, 23, 0);
                    } else {
                        int seatState = Integer.parseInt(info[8]);
                        drawSprite(graphics, friendStatusImage, 99, visibleRow * 20 + 24 + top, 10, 10, 46, 0);
                        drawNumber(graphics, room + 1, 91, visibleRow * 20 + 24 + 2 + top, 0, false);
                        // When all four seats of the room are non-zero, a single full marker
                        // replaces the seat-state icon.
                        if (Main.roomSeats[room][0] != 0 && Main.roomSeats[room][2] != 0 && Main.roomSeats[room][1] != 0
                                && Main.roomSeats[room][3] != 0) {
                            drawSprite(graphics, friendStatusImage, 125, visibleRow * 20 + 24 + top, 23, 10, 0, 0);
                        } else {
                            // Each seat state steps 10 pixels from offset 56, so state 2 uses
                            // offset 76.
                            drawSprite(graphics, friendStatusImage, 130, visibleRow * 20 + 24 + top, 10, 10,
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

    void drawLobby(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(5901427);
        graphics.fillRect(0, 0, screenWidth, 179);
        graphics.setColor(5984891);
        graphics.fillRect(0, 179, screenWidth, screenHeight - 179 - 20);
        graphics.setColor(4143444);
        graphics.fillRect(0, screenHeight - 20, screenWidth, 20);
        graphics.drawImage(backdropImage, 0, 75, 20);
        // The selected table's alternate sprite is drawn only when phase is 1, one frame in five.
        int phase = frameTick % 5;

        int[][] cellPos = {{8, 57}, {37, 11}, {92, 11}, {121, 57}};
        int[] iconOffset = {6, 25};

        for (int k = 0; k < 4; k++) {
            drawSprite(graphics, lobbyTableImage, cellPos[k][0], cellPos[k][1], 50, 44, 50 * k, 44);
            // The selected table gets no label; every other table does.
            if (k != selectedIndex) {
                drawSprite(graphics, lobbyLabelImage, cellPos[k][0] + iconOffset[0],
                        cellPos[k][1] + iconOffset[1], 39, 12, 0, 12 * k);
            }
        }
        if (phase == 1) {
            drawSprite(graphics, lobbyTableImage, cellPos[selectedIndex][0], cellPos[selectedIndex][1], 50, 44,
                    50 * selectedIndex, 0);
        }

        // Sprite slides right, then back left, across the bottom of the screen.
        if (shakeAmount == 0) {
            // shakeAmount acts as the direction flag. The sprite runs right until it passes the
            // screen edge, then left until it is below -40, which hides all 40 pixels of it.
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
            drawSprite(graphics, slidingSprite, slideX, 163, 40, 20, 0, 0);
        } else {
            // The second sprite row, at offset 20, is used while the sprite moves left.
            drawSprite(graphics, slidingSprite, slideX, 163, 40, 20, 0, 20);
        }
    }


}
