import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the game screens onto the canvas. Each draw method resets the clip to the full screen
 * before using Graphics directly, because drawSprite may leave a smaller clip set.
 */
public class GameCanvas extends Canvas implements ActionCodes {
    static int lineScroll;
    public int touchBtnLeft = 0;
    public int touchBtnRight = 0;
    public static Image bannerImage;
    public static Image buttonImage;
    public static Image panelImage;
    public static Image cardBackImage;
    private static Image cardsBackImage;
    private static Image chatroomIcon3;
    private static Image arrowIcon;
    private static Image frameImage;
    private static Image cursorIcon;
    private static Image chatIconImage;
    private static Image gamesetIcon3;
    private static Image gamesetIcon5;
    private static Image dotIcon;
    private static Image backdropImage;
    private static Image avatarSheet;
    private static Image avatarFrame;
    private static Image facesel1Image;
    private static Image facesel2Image;
    private static Image iconSheet;
    private static Image imageHintAx;
    int scrollOffset;
    int detailFrame = 0;
    int dialogId = 0;
    int screenWidth = 176;
    int screenHeight = 204;
    int avatarColumn = 0;
    int selectedRow = 0;
    int selectedIndex = 0;
    int cursorIndex = 0;
    int lastEvent = 0;
    int messageLength;
    int animStep = 0;
    String[] menuLabelsA = new String[3];
    String[] menuLabelsC = new String[15];
    String[] friendNames = new String[20];
    String[] unitNames = {"一万", "二万", "三万", "四万", "五万", "六万",
            "七万", "八万", "九万", "财神"};
    Font font = Font.getFont(0, 0, 0);
    public int cjkCharWidth = font.charWidth('国');
    int fontHeight = font.getHeight();
    int retryCount;

    static Image imageSeatRing;
    static Image imageSeatMark;
    static Image buttonBackground;
    static Image imageHeader;
    static Image imageStripB;
    static Image arrowImage2;
    String[] detailLines = new String[40];
    int frameTick = 0;
    static Image imageTag;
    static Image focusImage;
    static Image cursorImage;

    /**
     * Only themes 1..3 are loaded. Any other difficulty keeps the images already loaded.
     */
    void loadThemeImages() {
        if (Main.difficulty > 0 && Main.difficulty < 4) {
            // Each old reference is dropped first, so the previous image is not held while its
            // replacement loads.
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

    void drawSeat(Graphics g) {
        // Seats are indexed 0..3 as bottom, left, top, right. seatIndexOf must return a value in
        // that range. With width 176 the centered box starts at x = 46.
        int[][] menuPos = new int[][]{{(this.screenWidth - 84) / 2, 120}, {29, 74}, {(this.screenWidth - 84) / 2, 24}, {87, 74}};
        int menuID = seatIndexOf(this.retryCount);
        int[] menuSize = new int[]{84, 68};
        int[][] iconSize = new int[][]{{9, 5}, {8, 6}, {9, 5}, {8, 6}};
        // Places the tail icon on the box edge facing the seat. Seat 0 puts it at (37, 67) on the
        // bottom edge.
        int[][] iconPos = new int[][]{{(menuSize[0] - iconSize[0][0]) / 2, menuSize[1] - 1}, {-7, (menuSize[1] - iconSize[1][1]) / 2}, {(menuSize[0] - iconSize[2][0]) / 2, -4}, {menuSize[0] - 1, (menuSize[1] - iconSize[3][1]) / 2}};
        int[] iconFrame = new int[]{17, 0, 12, 6};
        this.drawFramedBox(g, menuPos[menuID][0], menuPos[menuID][1], menuSize[0], menuSize[1], 0);
        for (int i = 0; i < 3 && i < this.menuLabelsA.length; ++i) {
            String label = this.menuLabelsA[i];
            // Empty labels leave their 19 px slot blank.
            if (label == null || label.length() <= 0) continue;
            this.drawGlyphText(g, label, menuPos[menuID][0] + 5, menuPos[menuID][1] + 5 + i * 19, 0);
        }
        this.drawSprite(g, chatIconImage, menuPos[menuID][0] + iconPos[menuID][0], menuPos[menuID][1] + iconPos[menuID][1], iconSize[menuID][0], iconSize[menuID][1], 0, iconFrame[menuID]);
    }

    void drawTiledBackground(Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        int frame = 0;
        // Uses <= so a partial bottom row is still drawn. With a height of 204 this gives rows at
        // y = 0..192.
        for (int y = 0; y * 16 <= this.screenHeight; ++y) {
            for (int x = 0; x * 32 < this.screenWidth; ++x) {
                g.drawImage(imageTag, x * 32, y * 16, 20);
            }
        }
    }

    void drawSettings(Graphics g) {
        // 11 columns of 16 px cover the 176 px width, with tiles alternating in a checkerboard.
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
        // Column 1 is under "开" and column 3 is under "关".
        int baseCol = Main.scoreCounter == 0 ? 1 : 3;
        g.fillRect(settingsPos[0] + Width + baseCol * this.cjkCharWidth, settingsPos[1], 18, 18);
        g.setColor(0xFF7A06);
        int keyCol = Main.pendingRequests == 0 ? 1 : 3;
        g.fillRect(settingsPos[0] + Width + keyCol * this.cjkCharWidth, settingsPos[1] + 40, 18, 18);
        g.setColor(0xFFFFFF);
        // turnIndex 1..3 selects a theme swatch. The term -5 * (3 - turnIndex) matches the swatch
        // offsets of -10, -5 and 0.
        g.drawRect(settingsPos[0] + Width + Main.turnIndex * this.cjkCharWidth + -5 * (3 - Main.turnIndex), settingsPos[1] + 80, 18, 18);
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
            g.drawRect(settingsPos[0] + Width + Main.turnIndex * this.cjkCharWidth + -5 * (3 - Main.turnIndex), settingsPos[1] + 80, 18, 18);
        }
        this.drawSprite(g, cursorIcon, 1, settingsPos[1] + 40 * this.cursorIndex + 3, 14, 12, 42 + 14 * cursorFrame, 0);
        this.drawOutlinedText(g, "游戏设置", 999, 10, 0, 0xFFFFFF);
        this.drawText(g, "确定", 2, this.screenHeight - 20, 0xFFFFFF);
        this.drawText(g, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xFFFFFF);
    }

    void drawAvatarSelect(Graphics g) {
        int[] selectPos;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 11; ++j) {
                // Scrolling by frameTick % 32, exactly one checker period, makes the loop
                // seamless. Eight rows still cover the screen after the 32 px shift.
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
        // The selection marker is visible 2 out of every 3 frames.
        if (frameIdx < 2) {
            this.drawSprite(g, facesel1Image, selectPos[0] + 52, selectPos[1] + 9 + this.selectedRow * 80, 26, 9, frameIdx * 26, 0);
        }
        // Drawn on the other slot: y 109 when row 0 is selected and y 29 when row 1 is selected.
        // The rows are 80 px apart.
        this.drawSprite(g, facesel2Image, selectPos[0] + 43, selectPos[1] + 109 - this.selectedRow * 80, 39, 32, 0, 0);
        this.drawSprite(g, avatarSheet, selectPos[0] + 47, selectPos[1] + 29 + this.selectedRow * 80, 32, 32, this.avatarColumn * 32, this.selectedRow * 32);
        this.drawSprite(g, arrowIcon, selectPos[0] + 112, selectPos[1] + 5, 13, 15, 13, 0);
        this.drawSprite(g, arrowIcon, selectPos[0] + 112, selectPos[1] + 86, 13, 15, 0, 0);
        // A touch pushes the arrow outward by the touch value and switches to the pressed frame.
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

    void drawCardDetail(Graphics g, int i) {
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
            // All card fields are parsed with Integer.parseInt, so a non-numeric field throws
            // NumberFormatException.
            int order = Integer.parseInt(cardInfo[5]);
            // Avatar cell: column = order % maxRank and row = order / maxRank. With maxRank 4,
            // order 6 reads the 32x32 cell at (64, 32).
            this.drawSprite(g, avatarSheet, cardPos[0] + 7, cardPos[1] + 8, 32, 32, order % Main.maxRank * 32, order / Main.maxRank * 32);
            int w = Integer.parseInt(cardInfo[7]);
            if (this.dialogId == 5001) {
                this.drawSprite(g, imageHintAx, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 0, 0);
            } else if (w == -1) {
                this.drawSprite(g, imageHintAx, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 23, 0);
            } else {
                int sex = Integer.parseInt(cardInfo[8]);
                this.drawSprite(g, imageHintAx, cardPos[0] + 60 + 2, cardPos[1] + 27 + 2, 10, 10, 46, 0);
                this.drawNumber(g, w + 1, cardPos[0] + 52 + 2, cardPos[1] + 27 + 2 + 2, 0, false);
                if (Main.gridCells[w][0] != 0 && Main.gridCells[w][2] != 0 && Main.gridCells[w][1] != 0 && Main.gridCells[w][3] != 0) {
                    this.drawSprite(g, imageHintAx, cardPos[0] + 76 + 10, cardPos[1] + 27 + 2, 23, 10, 0, 0);
                } else {
                    this.drawSprite(g, imageHintAx, cardPos[0] + 76 + 5 + 10, cardPos[1] + 27 + 2, 10, 10, 56 + sex * 10, 0);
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
            // nation indexes unitNames and must be in 0..9.
            g.drawString(this.unitNames[nation], cardPos[0] + 92 + 6 - 2 * this.cjkCharWidth, cardPos[1] + 46, 20);
            g.drawString(cardInfo[1], cardPos[0] + 48, cardPos[1] + 6, 20);

        } else {
            // With no entry for this id, the detail view is reset to frame 0.
            this.detailFrame = 0;
        }
    }

    void drawLobby2(Graphics g) {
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
        this.drawSprite(g, imageStripB, 32, 40, 72, 13, 169, 0);
        this.drawSprite(g, imageStripB, 32, 59, 74, 13, 241, 0);
        this.drawSprite(g, imageStripB, 32, 131, 118, 13, 0, 0);
        this.drawSprite(g, imageStripB, 32, 152, 51, 13, 118, 0);
        int i = 0;
        int j = 0;
        int k = 0;
        int k2 = 0;
        // Top panel cursor layout: cursorIndex 0 is the checkbox, 1 is the dot, and 2..7 highlight
        // weightTable[1..6]. The parity of weightTable[0] picks the dot frame.
        i = this.selectedIndex != 0 || this.cursorIndex != 1 ? 6 : 0;
        k2 = Main.weightTable[0] % 2 == 0 ? 0 : 6;
        this.drawSprite(g, dotIcon, 108, 43, 6, 6, k2, i);
        for (k = 1; k < 7; ++k) {
            j = this.selectedIndex != 0 || this.cursorIndex != k + 1 ? 7 : 0;
            this.drawNumber(g, Main.weightTable[k], 109 + 7 * k, 43, j, false);
        }
        for (k = 0; k < 6; ++k) {
            // Bottom panel: cursorIndex k + 1 highlights scoreBuffer[k].
            j = this.selectedIndex != 1 || this.cursorIndex != k + 1 ? 7 : 0;
            this.drawNumber(g, Main.scoreBuffer[k], 87 + 7 * k, 155, j, false);
        }
        if (Main.cursorPos == 1) {
            this.drawSprite(g, focusImage, 19, 133, 12, 9, 0, 0);
        }
        if (Main.errorCode == 1) {
            this.drawSprite(g, focusImage, 19, 42, 12, 9, 0, 0);
        }
        if (this.selectedIndex == 0) {
            if (this.cursorIndex == 0) {
                this.drawSprite(g, focusImage, 19, 32, 11, 8, 12, 0);
            } else {
                // The arrows sit 7 px per step, in line with the digits. A touch value of 2 shows
                // the pressed frame.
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
        // Touch state is cleared after every draw, so a press is shown for one frame only.
        this.touchBtnLeft = 0;
        this.touchBtnRight = 0;
    }

    void drawBlinkCursor(Graphics g, int i) {
        int x = i == 1 ? 2 : 167;
        // Visible for 3 of every 6 frames. An argument of 1 puts it in the left corner, and any
        // other value puts it in the right.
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
        // Shows at most 2 lines starting at animStep. Every friendNames entry below lastEvent must
        // be non-null.
        for (i = this.animStep; i < this.lastEvent && k < 2; ++i, ++k) {
            y = 180 - lineScroll + k * (this.fontHeight + 2);
            // Only lines within one font height of the baseline at 180 are drawn. Everything else
            // scrolls past unseen.
            if (y <= 180 - this.fontHeight || y >= 180 + this.fontHeight) continue;
            int l = this.friendNames[i].length();
            int x = 16;
            for (int j = 0; j < l; ++j) {
                int h;
                char c = this.friendNames[i].charAt(j);
                h = -1;
                // glyphIndex returns -1 for ordinary characters. Any other value indexes a
                // 6-column sheet of 12x12 icons, so h = 8 reads from (24, 12).
                h = this.glyphIndex(this.friendNames[i].substring(j, j + 1));
                if (h != -1) {
                    // glyph drawn from the 12x12 icon sheet, clipped while it scrolls in
                    if (y < 180 && y > 180 - 12) {
                        // The source y is shifted down by the hidden part. For example, with y =
                        // 176 the top 4 px are dropped and an 8 px slice is drawn at 180.
                        this.drawSprite(g, chatroomIcon3, x, 180, 12, 12 - (180 - y) < 12 ? 12 - (180 - y) : 0, h % 6 * 12, h / 6 * 12 + (180 - y));
                    } else if (y == 180) {
                        this.drawSprite(g, chatroomIcon3, x, y, 12, 12, h % 6 * 12, h / 6 * 12);
                    }
                    x += 12;
                    continue;
                }
                // The oldest lastEvent - messageLength lines are drawn red and the rest white.
                g.setColor(i < this.lastEvent - this.messageLength ? 0xFF0000 : 0xFFFFFF);
                g.setClip(12, 180, 150, this.fontHeight);
                g.drawChar(c, x, y, 20);
                x += this.font.charWidth(c);
            }
        }
    }

    void drawFloatingTexts(Graphics g) {
        int[] upMovePos = new int[]{34, 148};
        g.setClip(upMovePos[0], upMovePos[1], 110, 18);
        int size = this.detailLines.length;
        for (int i = 0; i < size; ++i) {
            int y = 0;
            // One full cycle lasts 40 * 14 + 18 = 578 frames. Lines are 14 px apart and rise
            // through an 18 px window. Null lines are skipped but still keep their slot.
            y = this.frameTick % (size * 14 + 18);
            y = upMovePos[1] + 18 - y + i * 14;
            if (y <= upMovePos[1] - 18 || y >= upMovePos[1] + 18 || this.detailLines[i] == null) continue;
            g.setColor(0xFFFFFF);
            g.drawString(this.detailLines[i], upMovePos[0], y, 20);
        }
    }

    void setMessage(String content) {
        fillLines(content, this.menuLabelsC, 146);
        int l = this.menuLabelsC.length;
        for (int m = 0; m < l; ++m) {
            // messageLength becomes the index of the first empty line, or 14 if all 15 lines are
            // filled. Every entry must be non-null here, because length() is called on each one.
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
            // The width is tested before the character is appended. A line therefore ends only
            // once it already exceeds w - 10, so it can overhang by one character.
            if (this.font.stringWidth(lines[l]) > w - 10) {
                ++l;
                // When a wrap lands right before a newline, that newline is consumed so no empty
                // line is left behind. The text must fit in 10 lines, because l is not bounded.
                if (i + 1 < src.length() && src.charAt(i + 1) == '\n') {
                    ++i;
                }
            }
            lines[l] = String.valueOf(lines[l]) + src.charAt(i);
        }
        int tmp = 0;
        // The result is trimmed at the first empty line, so an explicit blank line drops
        // everything after it. If the first line is empty, or all 10 are filled, tmp stays 0 and
        // all 10 entries are returned.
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

    void drawPlayerList(Graphics g) {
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
        // The scrollbar thumb moves 150 / item count pixels per selected row, using integer
        // division. With 10 items and selectedRow 3 it sits at 7 + 15 * 3 = 52 below the menu top.
        // An empty pageItems divides by zero.
        g.drawImage(imageSeatRing, menuPos[0] + 104 + 1 + 21, menuPos[1] + 7 + 150 / Main.pageItems.length * this.selectedRow, 20);
        this.drawSprite(g, imageSeatMark, menuPos[0] + 53, menuPos[1] - this.touchBtnLeft - 6, 18, 6, 0, 0);
        this.drawSprite(g, imageSeatMark, menuPos[0] + 53, menuPos[1] + 155 + this.touchBtnRight + 6, 18, 6, 0, 6);
        this.touchBtnLeft = 0;
        this.touchBtnRight = 0;
        int startIndex = this.scrollOffset;
        int k = 0;
        i = startIndex;
        // Shows a window of at most 5 rows, 31 px apart, starting at scrollOffset. Column 2 of
        // every item must parse as an int.
        while (i < Main.pageItems.length && k < maxSize) {
            int color = i == this.selectedRow ? 0xFFFFFF : 6160543;
            int frameIndex = i == this.selectedRow ? 0 : 31;
            this.drawSprite(g, imageHeader, menuPos[0], menuPos[1] + k * 31, 124, 31, 0, frameIndex);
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

}
