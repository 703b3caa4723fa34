import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All images are static and shared by every instance. They have to be loaded before any paint
 * method runs, because drawing a null image throws. Coordinates assume the 176x204 layout below.
 */
public class GameCanvas extends Canvas implements ActionCodes {
    private static Image chipDigitImage;
    private static Image entryIconImage;
    private static Image settingPanelImage;
    private static Image toggleCursorImage;
    private static Image headerImage2;
    private static Image blinkImage;
    private static Image avatarImage;
    private static Image panelImage;
    private static Image headerRightImage;
    private static Image frameTop;
    private static Image frameBottom;
    private static Image highlightImage;
    static Image cardIcon;
    private static Image emoteAnim;
    private static Image balloonImage;

    static Image cursorImage;
    private static Image backdropImage;
    static Image imageStar;
    static Image imageRibbon;
    static Image optionButtonImage;
    static Image buttonImage2;
    static Image imageBadge;
    static Image iconImage2;
    private static Image checkImage;
    private static Image dotIcon;
    static Image cancelIcon;
    private static Image emoteImage;
    static Image barTile;
    static Image smallDigitImage;
    private static Image gameChargeIcon2Image;

    int lastTick;
    int frameTick = 0;
    boolean loggedIn = false;
    Font font = Font.getFont(0, 0, 0);
    /**
     * This is the width of one CJK glyph. Labels are placed as n * cjkCharWidth for n characters,
     * so a two-character label spans 2 * cjkCharWidth.
     */
    public int cjkCharWidth = font.charWidth('\u56fd');
    int fontHeight = font.getHeight();

    int menuPage = 0;
    int cursorIndex2 = 0;

    int detailFrame = 0;

    int cursorRow = 0;
    boolean dialogOpen = false;
    boolean animating = true;
    int extraFrame = 0;

    int scrollOffset;
    public static int screenId;
    int menuRows = 6;
    int screenWidth = 176;
    int screenHeight = 204;
    int selectedIndex = 0;
    int cursorIndex = 0;
    int displayValue;
    int dealerSeat = 0;
    public boolean[] enabledMenus = {true, true, true, true};
    int itemCount = 0;

    int avatarColumn = 0;

    int dialogId = 0;
    public int[] chipValues;
    public int pressedLeft = 0;
    public int downOffset = 0;

    int fieldValue;

    public boolean countdownDone = false;

    public int exitCode = 0;

    static int pendingMessageCount;

    static int phaseTimer;

    void paintFriendList(Graphics g) {
        String[] item = new String[5];
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Anchor 20 is Graphics.TOP | LEFT. Every image here is positioned by its top-left corner.
        g.drawImage(headerImage2, 0, 0, 20);
        g.drawImage(panelImage, 13, 18, 20);
        g.drawImage(headerRightImage, 79, 0, 20);
        drawText(g, "\u8fd4\u56de", this.screenWidth - 2 * cjkCharWidth, this.screenHeight - fontHeight, 0xFFFFFF);

        int[] coords = new int[]{13, 6};
        // The blink overlay shows on one tick in five.
        if (this.frameTick % 5 == 1) {
            g.drawImage(blinkImage, coords[0] + 11, coords[1] + 12, 20);
        }
        drawSprite(g, avatarImage, 77, 101, 54, 54, 0, 0);
        if (!Main.menuEntries.isEmpty()) {
            item = (String[]) Main.menuEntries.elementAt(this.cursorRow);
            if (this.animating) {
                if (this.frameTick % 28 == 0) {
                    // Every 28 ticks, one row height, the strip steps back one row. The wrap is
                    // mod 5, not the list size, so 0 becomes 4 and 3 becomes 2.
                    this.cursorRow = (this.cursorRow + 4) % 5;
                    item = (String[]) Main.menuEntries.elementAt(this.cursorRow);
                } else {
                    int row = this.cursorRow;
                    // A single add or subtract of the list size keeps entry in range only while
                    // the list holds at least two entries, since the offset reaches two rows
                    // either way.
                    int entry = row - 2;
                    if (entry < 0) {
                        entry += Main.menuEntries.size();
                    } else if (entry >= Main.menuEntries.size()) {
                        entry -= Main.menuEntries.size();
                    }
                    // This branch never sees frameTick % 28 == 0, so offsetY runs from -2 to 24.
                    // At offsetY 2 the icon is drawn at y 6 with its top 4 rows cut: height 22,
                    // source y 4.
                    int offsetY = -3 + this.frameTick % 28;
                    if (offsetY > 5) {
                        drawSprite(g, entryIconImage, coords[0] + 14, offsetY, 24, 0x1A, entry * 24, 0);
                    } else {
                        // clip the top of the icon entering the strip
                        drawSprite(g, entryIconImage, coords[0] + 14, 6, 24, 26 - (6 - offsetY), entry * 24, 6 - offsetY);
                    }
                }
                for (int idx = 0; idx < 5; ++idx) {
                    int row = this.cursorRow;
                    int entry = row + (idx - 2);
                    if (entry < 0) {
                        entry += Main.menuEntries.size();
                    } else if (entry >= Main.menuEntries.size()) {
                        entry -= Main.menuEntries.size();
                    }
                    // A press nudges the strip half a row, 14 of 28 px. pressedLeft wins when both
                    // flags are 2.
                    final int shift = (this.pressedLeft == 2) ? -14 : ((this.downOffset == 2) ? 14 : 0);

                    // icons outside the visible strip are drawn with zero height
                    int height = ((25 + (idx - 1) * 28 + shift) + this.frameTick % 28 > 99 || 25 + (idx - 1) * 28 + shift + this.frameTick % 28 < 8) ? 0 : 26;

                    drawSprite(g, entryIconImage, coords[0] + 14, 25 + (idx - 1) * 28 + shift + this.frameTick % 28, 24, height, entry * 24, 0);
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
                    drawSprite(g, entryIconImage, coords[0] + 14, 25 + (idx - 1) * 28 + shift, 24, height, entry * 24, 0);
                }
            }
        }
        // Both key flags are cleared on every paint, so the nudge shows for a single frame only.
        this.pressedLeft = 0;
        this.downOffset = 0;
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(frameTop, coords[0], coords[1], 20);
        g.drawImage(frameBottom, coords[0], coords[1] + 95, 20);

        drawSprite(g, highlightImage, coords[0], coords[1] + 53, 51, 21, 0, 21);
        // The lit highlight frame covers the dim one on one tick in three.
        if (this.frameTick % 3 == 1) {
            drawSprite(g, highlightImage, coords[0], coords[1] + 53, 51, 21, 0, 0);
        }
        for (int slot = 0; slot < 5; ++slot) {
            if (Main.handValues[slot] > 0) {
                // Source x = slot * 12 picks one 12-px card glyph per slot.
                drawSprite(g, cardIcon, 90 + (slot * 16), 46, 12, 11, slot * 12, 0);
                // Values below 10 get a 4x4 leading glyph from cell 10 of the 4-px digit strip.
                // Only 1 to 99 fit the two cells: 123 would pick cell 12 for the tens.
                if (Main.handValues[slot] < 10) {
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 1, 61, 4, 4, 4 * 10, 1);
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 7, 60, 4, 5, 4 * Main.handValues[slot], 0);
                } else {
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 1, 60, 4, 5, 4 * (Main.handValues[slot] / 10), 0);
                    drawSprite(g, chipDigitImage, 90 + (slot * 16) + 7, 60, 4, 5, 4 * (Main.handValues[slot] % 10), 0);
                }
            }
        }
        final String caption = String.valueOf(String.valueOf(item[1])) + ":" + item[3];
        final int captionWidth = font.stringWidth(caption);

        // marquee: scroll, pause at the end, then pause at the start
        final int overflow = captionWidth - 132;
        // The marquee cycle is overflow + 60 and advances 3 px per tick. For a 200-px caption,
        // overflow is 68 and the cycle is 128: phase 0..67 scrolls left, 68..97 holds at the end,
        // and 98..127 rests at the start.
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
        // item[2] and, below, Main.defaultPassword must parse as ints, or Integer.parseInt throws
        // NumberFormatException.
        drawNumber(g, Integer.parseInt(item[2]), 53, 135, 0, false);

        drawNumber(g, Integer.parseInt(Main.defaultPassword), 153, 82, 7, false);

        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        if (this.dialogOpen) {
            g.drawImage(balloonImage, 50, 68, 20);
            drawSprite(g, emoteAnim, 106, 73, 15, 15, (this.extraFrame % 4) * 15, 0);
            // The emote overlay is shown only on the first three frames. There extraFrame % 3
            // equals extraFrame.
            if (this.extraFrame < 3) {
                drawSprite(g, emoteImage, 105, 115, 19, 20, (this.extraFrame % 3) * 19, 0);
            }
        }
    }

    void paintOptionsMenu(Graphics g) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0x5A0C73);
        g.fillRect(0, 0, this.screenWidth, 179);
        g.setColor(0x5B527B);
        // With height 204, this middle band is 204 - 179 - 20 = 5 px tall.
        g.fillRect(0, 179, this.screenWidth, this.screenHeight - 179 - 20);
        g.setColor(0x3F3954);
        g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);

        g.drawImage(backdropImage, 0, 75, 20);
        if (!this.loggedIn) {
            drawSprite(g, imageStar, 43, 20, 90, 28, 0, 0);
            drawSprite(g, imageRibbon, 40, 12, 25, 31, 0, 0);
        }

        drawSprite(g, imageStar, 43, 60, 90, 28, 0, 28);
        // When loggedIn, option 0 is skipped, matching the star and ribbon skipped above.
        for (int option = (this.loggedIn ? 1 : 0); option < 2; ++option) {
            if (option == this.selectedIndex) {
                // selected button blinks between two frames
                final int frameY = (this.frameTick % 6 < 3) ? 0 : 27;
                drawSprite(g, optionButtonImage, 55, 20 + option * 40 + 3, 70, 27, 0, frameY);
            } else {
                drawSprite(g, optionButtonImage, 55, 20 + option * 40 + 3, 70, 27, 0, 54);
            }
        }
        drawSprite(g, imageRibbon, 44, 56, 18, 24, 25, 0);
        // lastTick is the number of submenu rows. It must stay within 0..3, since labels holds
        // only three entries.
        if (this.loggedIn || this.lastTick > 0) {
            final String[] labels = {"\u4fee\u6539\u5bc6\u7801", "\u4fee\u6539\u5934\u50cf", "\u8fd4\u56de\u4e0a\u7ea7"};
            for (int entry = 0; entry < this.lastTick; ++entry) {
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
        while (remaining > 0) {
            final int digit = Integer.parseInt(digits.substring(remaining - 1, remaining));
            drawSprite(g, imageBadge, right - position * 7, y, 6, 7, digit * 6, srcY);
            --remaining;
            ++position;
        }
    }

    void drawNumber(Graphics g, int value, final int x, final int y, final int srcY, final boolean showPlus) {
        String s = Integer.toString(value);
        // The sign glyph sits one 7-px pitch left of the leftmost digit. For -42 the digits are
        // "42", the minus is at x - 14 and the digits at x - 7 and x. Zero never gets a sign, and
        // negatives always get the minus whatever showPlus is.
        if (value > 0 && showPlus) {
            // The dotIcon row is 0 only for srcY 0. Any other digit row uses row 6.
            drawSprite(g, dotIcon, x - s.length() * 7, y + 1, 6, 6, 0, 6 * ((srcY == 0) ? 0 : 1));
        } else if (value < 0) {
            s = s.substring(1);
            drawSprite(g, dotIcon, x - s.length() * 7, y + 1, 6, 6, 6, 6 * ((srcY == 0) ? 0 : 1));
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

    void drawSmallDigits(Graphics g, final String digits, final int x, final int y) {
        int right = x;
        int remaining = digits.length();
        int position = 0;
        while (remaining > 0) {
            final int digit = Integer.parseInt(digits.substring(remaining - 1, remaining));
            // Small digits use a 5-px pitch for 4-px glyphs, right-aligned like drawDigitString.
            drawSprite(g, smallDigitImage, right - position * 5, y, 4, 5, digit * 4, 0);
            --remaining;
            ++position;
        }
    }

    void paintDialog(Graphics g) {
        int[] origin = new int[] {38, 54};
        int[] size = new int[] {100, 100};

        // detailFrame picks the overlay. Values outside 1..8 draw nothing.
        if (this.detailFrame == 1) {
            // The box grows 10 px on every side, to 28,44 with size 120x120.
            origin[0] -= 10;
            origin[1] -= 10;
            size[0] = size[0] + 20;
            size[1] = size[1] + 20;
            drawFramedBox(g, origin[0], origin[1], size[0], size[1], 0);

            this.drawCellLines(g, origin[0] + 10, origin[1] + 10, 20, 0xFFFFFF);
            final String label = "\u786e\u5b9a";
            final int labelOffset = (size[0] - 2 * cjkCharWidth) / 2;
            final int labelY = origin[1] + size[1] - 6 - 17;

            drawText(g, label, origin[0] + labelOffset, labelY, 0xFFFFFF);

            if (this.countdownDone) {
                int digitX = origin[0] + (size[0] - 27) / 2;
                // exitCode shows as tens then ones, 9 px apart, so 7 shows as 0 and 7.
                this.drawIcon(g, digitX + 5, origin[1] + size[1] - 38 + 4, this.exitCode / 10);
                digitX += 9;
                this.drawIcon(g, digitX + 5, origin[1] + size[1] - 38 + 4, this.exitCode % 10);
            }
        } else if (this.detailFrame == 2) {
            origin[0] -= 10;
            origin[1] -= 10;
            size[0] = size[0] + 20;
            size[1] = size[1] + 20;
            drawFramedBox(g, origin[0], origin[1], size[0], size[1], 0);
            drawCellLines(g, origin[0] + 10, origin[1] + 10, 20, 0xFFFFFF);
            String leftLabel = "\u786e\u5b9a";
            String rightLabel = "\u8fd4\u56de";
            if (this.dialogId == 261) {
                leftLabel = "\u540c\u610f";
                rightLabel = "\u62d2\u7edd";
            } else if (this.dialogId == 1001 || this.dialogId == 1201) {
                leftLabel = "\u6253\u5b57";
                rightLabel = "\u6253\u724c";
            }
            if (this.frameTick % 2 == 0) {
                // blinking brackets around the selected choice
                final int charWidth = font.charWidth('[');
                // The bracket and right-label positions assume both labels are exactly two CJK
                // characters. For the right choice, closeX reduces to the box's inner right edge.
                final int openX = (this.avatarColumn == 0) ? (origin[0] + 10 - charWidth) : (origin[0] + size[0] - 10 - 2 * cjkCharWidth - charWidth);
                final int closeX = (this.avatarColumn == 0) ? (origin[0] + 10 + 2 * cjkCharWidth) : (origin[0] + size[0] - 10 - 2 * cjkCharWidth + 2 * cjkCharWidth);
                g.setClip(0, 0, screenWidth, this.screenHeight);
                g.setColor(65280);
                g.drawString("[", openX, origin[1] + size[1] - 6 - 17, 20);
                g.drawString("]", closeX, origin[1] + size[1] - 6 - 17, 20);
            }
            drawText(g, leftLabel, origin[0] + 10, origin[1] + size[1] - 6 - 17, (this.avatarColumn == 0) ? 65280 : 16777215);
            drawText(g, rightLabel, origin[0] + size[0] - 10 - 2 * cjkCharWidth, origin[1] + size[1] - 6 - 17, (this.avatarColumn == 1) ? 65280 : 16777215);
            if (this.countdownDone) {
                int digitX = origin[0] + (size[0] - 16) / 2;
                drawIcon(g, digitX, origin[1] + size[1] - 10 - 17 + 4 + 4, this.exitCode / 10);
                digitX += 9;
                drawIcon(g, digitX, origin[1] + size[1] - 10 - 17 + 4 + 4, this.exitCode % 10);
            }
        } else if (this.detailFrame == 3) {
            if (this.dialogId == 6010) {
                final int[] boxOrigin = new int[] {(this.screenWidth - 118) / 2, 20};
                drawFramedBox(g, boxOrigin[0], boxOrigin[1], 118, 148, 0);
                drawOutlinedText(g, "\u9009\u62e9\u5ea7\u4f4d", (this.screenWidth - 4 * this.cjkCharWidth) / 2, boxOrigin[1] + 10, 0, 0xFFFFFF);

                g.setColor(0xBD5100);
                for (int row = 0; row < 5; ++row) {
                    // Five bars are drawn; the fifth, at 84 = 4 * 21, is the cancel row.
                    // avatarColumn 4 highlights cancel.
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
                    // menuPage picks the grid row. A seat whose id is not in itemsById is left
                    // blank.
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
            int value = 0;
            if (this.dialogId == 5001) {
                // Here chipValues[selectedIndex] is a seat index into Main.seatIds, so chipValues
                // must be set for dialog 5001.
                value = Main.seatIds[this.chipValues[this.selectedIndex]];
            } else if (this.dialogId == 5007) {
                value = this.fieldValue;
            } else if (this.dialogId == 6009 || this.dialogId == 6012 || this.dialogId == 6010) {
                value = this.displayValue;
            }
            this.drawCardDetail(g, value);
        } else if (this.detailFrame == 5) {
            if (this.dialogId == 6027) {
                drawFramedBox(g, origin[0], origin[1], size[0] + 12, size[1], 0);
                drawOutlinedText(g, "\u6258\u7ba1\u8bbe\u7f6e", origin[0] + (size[0] - 4 * this.cjkCharWidth) / 2, origin[1] + 15, 0, 0xFFFFFF);
                final int[] slotOrigin = new int[] {
                    origin[0] + 11, origin[1] + 42
                };

                for (int slot = 0; slot < 4; ++slot) {
                    drawSprite(g, gameChargeIcon2Image, slotOrigin[0] + slot * 23, slotOrigin[1], 21, 42, 0, 0);
                    // Source y = slot * 13 gives each of the four slots its own glyph. The mark at
                    // source y 73 appears only for enabled slots. The four slots line up with the
                    // four enabledMenus flags.
                    drawSprite(g, checkImage, slotOrigin[0] + slot * 23 + 3, slotOrigin[1] + 4, 13, 13, 0, slot * 13);

                    if (this.enabledMenus[slot]) {
                        drawSprite(g, checkImage, slotOrigin[0] + slot * 23 + 4, slotOrigin[1] + 26, 13, 9, 0, 73);
                    }
                    drawSprite(g, gameChargeIcon2Image, slotOrigin[0] + this.cursorIndex * 23, slotOrigin[1] + 21, 21, 21, 0, 42);
                }
            } else if (this.dialogId == 5008) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(settingPanelImage, 63, 56, 20);

                // avatarColumn picks both the position (78 or 110) and the sprite frame.
                drawSprite(g, toggleCursorImage, 78 + 32 * this.avatarColumn, 89, 19, 19, 19 * this.avatarColumn, 0);
            }
        } else if (detailFrame == 6) {
            origin = new int[] {0, screenHeight - 48};
            drawFramedBox(g, origin[0], origin[1], this.screenWidth, 48, 0);
            final int fieldX = 94;

            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            // The label is placed to end at fieldX, reserving six full glyph widths.
            g.drawString("\u8bf7\u8f93\u5165\u5bc6\u7801:", fieldX - 6 * this.cjkCharWidth, origin[1] + 15, 20);
            g.setColor(0x57373A);
            g.fillRect(origin[0] + fieldX, origin[1] + 15, 48, 14);
            // Each statTable entry is drawn right-aligned in a 7-px cell, so entries are expected
            // to be single digits. Six cells fill 42 of the 48-px field.
            for (int position = 0; position < 6; ++position) {
                final int srcY = (this.cursorIndex == position) ? 0 : 7;
                this.drawNumber(g, Main.statTable[position], origin[0] + fieldX + 4 + 7 * position, origin[1] + 15 + 3, srcY, false);
            }
            // The arrow above and the arrow below the cursor digit switch to frame 10 while their
            // key flag is 2. The flags are cleared below, so the pressed look lasts one frame.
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
            if (this.dialogId == 6012 || this.dialogId == 6009) {
                menuItems = new String[5];
                menuItems[0] = "\u67e5\u770b\u8d44\u6599";
                menuItems[1] = "\u52a0\u4e3a\u597d\u53cb";
                menuItems[2] = "\u53d1\u9001\u5bc6\u8bed";
                menuItems[3] = "\u5217\u5165\u9ed1\u540d";
                menuItems[4] = "\u5173\u95ed\u83dc\u5355";
                menuX = 26;
                menuY = 27 + this.cursorIndex2 % this.menuRows * (this.fontHeight + 4);
                // Menu rows are 24 px. The menu is lifted so its bottom stays on screen.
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
                // With (itemCount - scrollOffset) % 7 at 6, menuY is 145. That overruns 204 by 61,
                // so it is clamped to 84.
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
                menuItems = new String[4];
                int filled = 0;
                // list the other seated players by name
                for (int seat = 0; seat < 4; ++seat) {
                    final int playerId = Main.seatIds[seat];
                    final Integer key = new Integer(playerId);
                    // seat is compared with Main.lastSelectedId, which leaves that seat out. Names
                    // fill the slots from 0.
                    if (seat != Main.lastSelectedId && playerId != 0 && Main.itemsById.containsKey(key)) {
                        menuItems[filled++] = ((String[]) Main.itemsById.get(key))[1];
                    }
                }
                // Slot 3 is always the close entry. It is written after the loop, so it replaces
                // any fourth name.
                menuItems[3] = "\u5173\u95ed\u83dc\u5355";
                menuX = 48 + 14;
                menuY = (this.screenHeight - 24 * menuItems.length) / 2 + 17;
            }
            int count = menuItems.length;
            for (int entry = 0; entry < count; ++entry) {
                // dealerSeat is the highlighted row here.
                drawSprite(g, buttonImage2, menuX, menuY + entry * 24, 86, 24, 0, (entry == this.dealerSeat) ? 0 : 24);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor((entry == this.dealerSeat) ? 0xFFFFFF : 0x7F8384);
                g.drawString(menuItems[entry], menuX + 10, menuY + entry * 24 + 3, 20);
            }
        } else if (detailFrame == 8) {
            // The notice is suppressed on screens 5019, 5028 and 5005.
            if (pendingMessageCount > 0 && screenId != 5019 && screenId != 5028 && screenId != 5005) {
                g.setClip(0, 0, screenWidth, screenHeight);
                // The bar rises by phaseTimer px from the bottom edge. 176 / 16 gives 11 tiles,
                // covering the width exactly.
                for (int tile = 0; tile < this.screenWidth / 16; ++tile) {
                    g.drawImage(barTile, tile * 16, this.screenHeight - phaseTimer, 20);
                }
                final String notice = String.valueOf(String.valueOf(new StringBuffer("\u6536\u5230").append(pendingMessageCount).append("\u6761\u5bc6\u8bed\u3002"))).toString();
                // This centres the 22-px icon, a 2-px gap and the text as one block.
                final int noticeX = (this.screenWidth - 2 - this.stringWidth(notice) - 22) / 2;
                // The icon alternates between two 22-px frames every 2 ticks.
                drawSprite(g, iconImage2, noticeX, this.screenHeight - phaseTimer + 1, 22, 20, 22 * (this.frameTick / 2 % 2), 0);
                this.drawOutlinedText(g, notice, noticeX + 24, this.screenHeight - phaseTimer + 9, 0, 1048575);
                this.drawOutlinedText(g, "\u9605\u8bfb", 7, this.screenHeight - phaseTimer + 30, 16777215, 20662);
                this.drawOutlinedText(g, "\u8df3\u8fc7", this.screenWidth - 7 - 2 * this.cjkCharWidth, this.screenHeight - phaseTimer + 30, 16777215, 20662);
            }
        }
    }

}
