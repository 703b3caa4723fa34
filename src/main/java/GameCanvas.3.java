import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements ActionCodes {

    // 进度点的个数, 由 drawPanel 绘制
    public static int dotCount = 0;

    /**
     * Clips use these fixed sizes rather than the canvas size.
     */
    int screenWidth = 176, screenHeight = 204;

    String lines[] = new String[10];
    int cardsCount = 0, itemsCount3 = 0, paintLinesCrtRow = 0;
    /**
     * drawTextLines uses _rowHeight as lines per page; drawRankList uses _lineCount as rows per
     * page.
     */
    int _rowHeight = 8, _lineCount = 6;

    static Image bgImage, cancelIcon;

    static Image iconImage;

    static Image cursorImage3;

    static Image dotsImage, focusImage;

    // 按住状态: 松开按键或 resetActions 时清零
    int isAnyKeyPressed = 0, isKeyLeftPressed = 0, isKeyRightPressed = 0, isKeyUpPressed = 0, isKeyDownPressed = 0, isKeySoftLeftPressed = 0, isKeyActionPressed = 0, isKeySoftRightPressed = 0, isKeyNumber0Pressed = 0, isKeyNumber7Pressed = 0, isKeyNumber9Pressed = 0;

    int isKeyNumber1Pressed, isKeyNumber2Pressed, isKeyNumber3Pressed, isKeyNumber4Pressed, isKeyNumber5Pressed, isKeyNumber6Pressed, isKeyNumber8Pressed, isKeyStarPressed, isKeyPoundPressed;

    // 单次按下: 由 resetKeys 清零
    int keyUpHit = 0, keyDownHit = 0, keyLeftHit = 0, keyRightHit = 0, key21Hit = 0, keyActionHit = 0, key22Hit = 0, keyNumber0Hit = 0, keyNumber7Hit = 0, keyNumber9Hit = 0;

    int keyNumber1Hit, keyNumber2Hit, keyNumber3Hit, keyNumber4Hit, keyNumber5Hit, keyNumber6Hit, keyNumber8Hit, keyStarHit, keyPoundHit;

    Font foreFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Width of one CJK character, used as the wrap margin and the "<br>" indent.
     */
    public int cjkCharWidth = foreFont.charWidth('国');

    int[] cellArray1 = new int[12];

    int inputScreenActiveFlag = 0;
    int stringRowActive = 0;
    int auxValue;
    int coordinateX = 5;
    int coordinateY = 18;
    int maxRollCount = 0;

    public int[] chipValues;
    public ElementList ids;
    public int lastBet;
    public int handIndex;
    public int coinCount;

    public static Image bannerImage, buttonImage, cardBackImage, cardsLeftImage, cardsRightImage;
    private static Image goldImage, goldSignImage, flowersImage, cardsImage, dealerImage;
    private static Image cardsBackImage;
    private static Image bulletSprite;

    public void drawCell(Graphics gfx, int _cellsCount, int _x, int _y) {

        gfx.drawImage(bgImage, _x + 1, _y + 1, Graphics.TOP | Graphics.LEFT);

        gfx.setColor(0xffffff);

        // The cancel icon is drawn only when all four corners of the cell hold a non-zero value.
        if (Main.gridCells[_cellsCount][0] != 0 && Main.gridCells[_cellsCount][2] != 0 && Main.gridCells[_cellsCount][1] != 0 && Main.gridCells[_cellsCount][3] != 0) {

            drawSprite(gfx, cancelIcon, _x + 19, _y + 18, 14, 9, 0, 0);

        }

        // 四角的坐标
        int _cKinds = 0, _cNums = 0, onePauses[][] = {
            {19, 28}, {7, 12}, {20, 0}, {35, 12}
        };

        int cxcy[][] = {
            {14, 8}, {10, 17}, {12, 18}, {10, 17}, {14, 8}, {11, 17},
            {12, 18}, {11, 17}
        };

        for (int i = 0; i < 4; i++) {

            // A zero corner is empty and skipped; cell indexes 12 and above draw no corners.
            // gridCells is already read above, so the index must be valid there.
            if (_cellsCount < 12) {

                if (Main.gridCells[_cellsCount][i] == 0) {

                    continue;

                }

            } else {

                break;

            }

            _cKinds = new Integer(Main.gridCells[_cellsCount][i]).intValue();

            // 求出它属于哪一类
            _cNums = Main.parseIntSafe(((String[]) Main.itemsById.get(new Integer(_cKinds)))[4]);

            // Frames of a category sit side by side in iconImage, so the crop start is the sum of
            // the widths of every earlier frame. Example: category 1, corner 2 gives index 6,
            // start 14+10+12+10+14 = 60 and width 12. cxcy has 8 rows, so the category read from
            // field 4 must be 0 or 1.
            int _fx = 0;

            // 裁剪起点: 前面各帧宽度之和
            for (int j = 0; j < _cNums * 4 + i; j++) {

                _fx += cxcy[j][0];

            }

            drawSprite(gfx, iconImage, _x + onePauses[i][0], _y + onePauses[i][1], cxcy[_cNums * 4 + i][0], cxcy[_cNums * 4 + i][1], _fx, 0);

        }

        // 显示格子编号
        if (_x >= coordinateX && _x < coordinateX + 104 && _y >= coordinateY && _y < coordinateY + 156) {

            // Labels are 1-based and drawn only for cells whose top-left corner lies inside the
            // 104 x 156 view at (coordinateX, coordinateY). One-digit labels sit 4 px in,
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

        // The focus mark needs the cell's cellArray1 flag set to 1 and the marked area inside the
        // view; cellArray1 holds 12 entries, so _cellsCount must be below 12 here.
        if (cellArray1[_cellsCount] == 1 && (_x >= coordinateX && (_x + 44 < coordinateX + 104) && _y + 33 >= coordinateY && _y + 43 < coordinateY + 156)) {

            drawSprite(gfx, focusImage, _x + 38, _y + 36, 9, 11, 23, 0);

        }

    }

    public void decayScroll() {

        if (paintLinesCrtRow > 0) {

            paintLinesCrtRow--;

        }

    }

    /**
     * No upper limit here; drawTextLines pulls the page back to the last one.
     */
    public void scrollDown() {

        paintLinesCrtRow++;

    }

    public void drawTab(javax.microedition.lcdui.Graphics gfx, int x, int y, int width, int height, int style, String text) {

        // Styles other than 0 and 1 draw only the text, with no box.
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

    public void drawTextLines(Graphics gfx, String strings[], int cx, int cy, int yStep, int fontcolor) {

        String drawString = " ";

        gfx.setClip(0, 0, screenWidth, screenHeight);

        gfx.setColor(fontcolor);

        if (paintLinesCrtRow * _rowHeight > itemsCount3 - 1) {

            paintLinesCrtRow = (itemsCount3 - 1) / _rowHeight;

        }

        int startLoop = paintLinesCrtRow * _rowHeight, endLoop = (paintLinesCrtRow + 1) * _rowHeight, drawCX = cx;

        // line-by-line
        for (int i = startLoop; i < endLoop && i <= itemsCount3; i++) {

            drawCX = 0;
            // The loop also reads strings[itemsCount3], one past the last counted line; fillLines
            // leaves that entry as "", but the array must have it when it falls on the current
            // page.
            drawString = strings[i];

            // A line starting with "<br>" and longer than the tag loses the tag and is indented by
            // two CJK widths; a bare "<br>" is drawn as is.
            if (drawString.length() > 4) {

                if (drawString.substring(0, 4).equals("<br>")) {

                    drawString = drawString.substring(4);
                    drawCX = cjkCharWidth * 2;

                }

            }

            if (drawString != null && drawString.length() > 0) {

                gfx.drawString(drawString, cx + drawCX, cy + (i - paintLinesCrtRow * _rowHeight) * yStep, Graphics.TOP | Graphics.LEFT);

            }

        }

    }

    public void drawCellLines(Graphics gfx, int sx, int sy, int linePitch, int fontcolor) {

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

    public void drawRankList(Graphics gfx, int sx, int sy) {

        String drawString = " ";
        gfx.setClip(0, 0, screenWidth, screenHeight);

        // Start of the page holding the active row. Example: stringRowActive 8 with 6 rows per
        // page gives page start 6 and active slot 2.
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
            // Each slot is 22 px tall: a 1 px top line in the darker color, then a 20 px fill.
            gfx.fillRect(116, i * 22 + 27, 55, 1);
            gfx.setColor(color);
            gfx.fillRect(116, i * 22 + 27 + 1, 55, 20);

        }

        endRow = Main.rankNames.length;
        int endRow2 = newCrtRow;

        // line-by-line
        for (int i = 0; i < _lineCount && newCrtRow < endRow; i++, newCrtRow++) {

            // The first list entry is drawn red when it opens the page, ahead of the active-row
            // color.
            if (newCrtRow == 0 && newCrtRow == endRow2) {

                color = 0xff0000;

            } else if (i == (this.stringRowActive % _lineCount) && this.inputScreenActiveFlag == 1) {

                color = 0xffffff;

            } else {

                color = 0x103c84;

            }
            gfx.setColor(color);
            if (Main.rankNames[newCrtRow] != null) {

                // Names are cut to 55 px, the width of the slot.
                drawString = truncateText(Main.rankNames[newCrtRow], 55, "...");
                gfx.drawString(drawString, sx, sy + i * 22, Graphics.TOP | Graphics.LEFT);

            }

        }

    }

    public void wrapText(String string, String string2[], int nMaxWidth) {

        for (int i = 0, ii = string2.length; i < ii; i++) {

            string2[i] = "";

        }

        // cardsCount is a shared field used as the scan cursor by all three wrap methods, so it
        // holds the input length after any of them.
        cardsCount = 0;
        int currRows = 0;

        while (cardsCount < string.length()) {

            char c = string.charAt(cardsCount);
            if (c == '\n') {

                currRows++;

            } else {

                if (foreFont.stringWidth(string2[currRows]) > nMaxWidth - cjkCharWidth + 2) {

                    currRows++;
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        cardsCount++;

                    }

                }

                string2[currRows] = string2[currRows] + string.charAt(cardsCount);

            }

            cardsCount++;

        }

        paintLinesCrtRow = 0;
        currRows = currRows + 1;

    }

    /**
     * 按宽度把文字分行, 行数记入 itemsCount3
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
        // itemsCount3 is the row cursor during the scan and the row count afterwards: "ab\ncd"
        // gives 2, an empty string gives 1, and a trailing newline adds an empty row. string2
        // needs one entry per produced row or the scan throws ArrayIndexOutOfBoundsException.
        itemsCount3 = 0;

        while (cardsCount < string.length()) {

            char c = string.charAt(cardsCount);
            if (c == '\n') {

                itemsCount3++;

            } else {

                // Width is tested before appending, so a row breaks only once it already exceeds
                // nMaxWidth - cjkCharWidth + 2 and can end one character past that. Example:
                // nMaxWidth 160 and cjkCharWidth 12 stop a row after its width passes 150.
                if (foreFont.stringWidth(string2[itemsCount3]) > nMaxWidth - cjkCharWidth + 2) {

                    itemsCount3++;
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        cardsCount++;

                    }

                }

                string2[itemsCount3] = string2[itemsCount3] + string.charAt(cardsCount);

            }

            cardsCount++;

        }

        // Resetting the page makes new text start from its first page in drawTextLines.
        paintLinesCrtRow = 0;
        itemsCount3 = itemsCount3 + 1;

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

                // Uses a fixed 10 px margin and leaves itemsCount3 and paintLinesCrtRow untouched.
                if (foreFont.stringWidth(string2[currRows]) > nMaxWidth - 10) {

                    currRows++;
                    if (cardsCount + 1 < string.length() && string.charAt(cardsCount + 1) == '\n') {

                        cardsCount++;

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
            // A token is exactly two characters between two '#'. Four characters are replaced by
            // one, so the scan resumes right after the inserted text. lookupIndex must return -1
            // or 0..11 to index nationTags.
            if (area == '#' && i + 3 < string2.length() && string2.charAt(i + 3) == '#') {

                nationPos = lookupIndex(string2.substring(i + 1, i + 3));
                if (nationPos != -1) {

                    string2 = string2.substring(0, i) + nationTags[nationPos] + string2.substring(i + 4);

                }

            }

        }
        return string2;

    }

    public String[][] buildRows(String content, String bg, String gap, String mark, int nMaxWidth) {

        try {

            content = replaceTokens(Main.unescapeMarkers(content));

            String strings[][] = null;
            int nstWidth = 0, wstWidth = 0, clen = 0;
            nstWidth = foreFont.stringWidth(mark) + 6;

            wstWidth = foreFont.stringWidth(content);

            // The row estimate is the ceiling of (mark width + 6 + content width) / nMaxWidth.
            // Example: mark 20 px, content 300 px, nMaxWidth 160: 326/160 = 2 rest 6, so 3 rows.
            // nMaxWidth 0 throws ArithmeticException, which the catch turns into a null result.
            clen = (nstWidth + wstWidth) % nMaxWidth == 0 ? (nstWidth + wstWidth) / nMaxWidth : (nstWidth + wstWidth) / nMaxWidth + 1;

            strings = new String[clen][5];

            int walk = 0;
            int r = 0;
            // Row layout: [0] x offset, [1] to [3] bg, gap and mark on the first row and "-1"
            // after it, [4] the text.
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

                // Only the first row is indented, by the mark width plus 6.
                int _orgdv = 0;
                if (clen == 0) {

                    _orgdv = nstWidth;

                }

                strings[clen][0] = "" + _orgdv;
                strings[clen][4] = strings[clen][4] + content.charAt(i);
                // The check runs after appending, so the character that crosses nMaxWidth - 10
                // stays on the current row. When the estimate falls short, appendRow adds rows one
                // at a time.
                if (foreFont.stringWidth(strings[clen][4]) + _orgdv > nMaxWidth - 10) {

                    clen++;

                }

            }

            clen = -1;


            // The array is cut at the first row whose text is empty or blank. If none is blank
            // clen stays -1, and if the first row is blank clen is 0; both keep the whole array.
            for (int i = 0, ii = strings.length; i < ii; i++) {

                if (strings[i][4] == null || strings[i][4].trim().length() == 0) {

                    clen = i;
                    break;

                }

            }

            System.out.println("clen=" + clen);
            if (clen > 0) {

                String rs[][] = new String[clen][5 - 1];
                System.arraycopy(strings, 0, rs, 0, clen);
                strings = rs;

            }

            return strings;

        } catch (Exception e) {

            // Any exception inside makes the method return null, so callers must handle a null
            // result.
            e.printStackTrace();
        }

        return (String[][]) null;
    }

    public String[][] appendRow(String strings[][]) {

        int rowsCount;
        String strings2[][];

        rowsCount = strings.length;

        // The copy shares the old row arrays; the new row uses the same defaults as rows after the
        // first in buildRows. strings needs at least one row because the width comes from
        // strings[0].
        strings2 = new String[rowsCount + 1][strings[0].length];
        System.arraycopy(strings, 0, strings2, 0, rowsCount);
        strings2[rowsCount][0] = "0";
        strings2[rowsCount][1] = "-1";
        strings2[rowsCount][2] = "-1";
        strings2[rowsCount][3] = "-1";
        strings2[rowsCount][4] = "";
        return strings2;

    }

    public void drawPanel(Graphics _g) {
        drawBackground(_g);

        _g.setClip(0, 0, screenWidth, screenHeight);
        _g.drawImage(dotsImage, 60, 125,
                Graphics.TOP | Graphics.LEFT);

        // Each dot is 3 px wide with a 1 px gap from x 64, so three dots sit at 64, 68 and 72.
        for (int j = 0; j < dotCount; j++) {

            _g.setColor(0xffffff);
            _g.fillRect(64 + j * (3 + 1), 138, 3, 3);
        }

    }

    /**
     * Clips to the target rectangle and shifts the sheet by (i, j) so only the SIZE1 x SIZE2 frame
     * at (i, j) shows. The clip is left set, so later full draws must reset it first. Anchor 0 is
     * treated as TOP | LEFT.
     */
    private void drawSprite(Graphics g, Image sprite, int nX, int nY, int SIZE1,
            int SIZE2, int i, int j) {
        // 裁减实现
        g.setClip(nX, nY, SIZE1, SIZE2);
        g.drawImage(sprite, nX - i, nY - j, 0);
    }

    public Image loadImage(String filename) {

        try {
            // On any failure the error is printed and null is returned instead of an exception.
            return Image.createImage(filename);

        } catch (Exception e) {

            System.out.println("create|" + filename + "|error!");
            return null;
        }

    }

    /**
     * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    public void keyPressed(int key) {

        this.isAnyKeyPressed = 1;

        // Raw codes 20, 21 and 22 are checked before game actions and skip the digit mapping
        // below; 21 and 22 set only a hit flag, with no held flag.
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

            // A digit the device also maps to a game action sets both sets of flags.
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

        if (key == -5) {

            this.isKeyActionPressed = 1;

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

        // This runs for every positive code, including ones already handled by the game-action
        // switch above.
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
     * Clears one-shot hits and isAnyKeyPressed; held flags stay until keyReleased or resetActions.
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
     * The star and pound held flags are left set here; only keyReleased clears them.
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
        int s = ids.size();
        for (int i = 0; i < s; i++) {
            LevelCode id = (LevelCode) ids.elementAt(i);
            // Indexes from 42 on wrap back to slot 0, so the board shows 42 slots in 7 columns and
            // 6 rows, and later entries draw over earlier ones. Example: i = 45 gives n = 3, x =
            // 39 + 3*14 = 81, y = 41.
            int n = (i > 41) ? i - 42 : i;
            int x = 39 + ((n % 7) * 14);
            int y = 41 + ((n / 7) * 17);
            drawIcon(g, x, y, 7, id.index);
            if (id.index == handIndex) {
                drawSprite(g, goldImage, x + 1, y + 10, 7, 6, 0, 0);
            }
        }
        // The clip still covers the last icon, so it is reset before the full-width card back.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(cardBackImage, 0, screenHeight - 45, Graphics.TOP | Graphics.LEFT);
        drawIcon(g, 4, screenHeight - 45 + 4, 10, handIndex);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(bannerImage, 0, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buttonImage, 3, screenHeight - 17 + 2, Graphics.TOP | Graphics.LEFT);
        // Two digit frames, 8 px apart in bulletSprite; values 0..99 fit, above 99 the tens frame
        // index passes 9.
        int a = coinCount / 10;
        int b = coinCount % 10;

        drawSprite(g, bulletSprite, 12, screenHeight - 17 + 5, 8, 9, a * 8, 0);
        drawSprite(g, bulletSprite, 19, screenHeight - 17 + 5, 8, 9, b * 8, 0);
        drawMarker(g);
    }

    private void drawMarker(Graphics g) {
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
            // The first chip equal to lastBet picks the corner; with no match the marker is drawn
            // at (0, 0). chipValues needs at least four entries.
            if (chipValues[i] == lastBet) {
                x = p[i][0];
                y = p[i][1];
                break;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(dealerImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawIcon(Graphics g, int x, int y, int type, int index) {
        // Types 1 and 7 draw the same; type 6 and unlisted types draw nothing.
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
                // The right-facing sheet is read bottom up: index 0 starts at y 363, index 33 at y
                // 0.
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
                // Flower frames begin at index 34, so index 34 picks frame 0.
                drawSprite(g, flowersImage, x + 2, y + 5, 11, 11,
                        (index - 34) * 11, 0);
                break;
            default:
                break;
        }
    }
}
