import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements ActionCodes {
    public static int roomCount = 0;
    public static int columns = 0;
    int screenWidth = 176;
    int screenHeight = 204;
    public static int screenId;
    int frameTick = 0;
    /**
     * Width of one wide glyph; paintGridPanel right-aligns its two-glyph label with it, plus a
     * 2-pixel margin.
     */
    public int cjkCharWidth = font.charWidth('\u56fd');
    int spare = 0;
    /**
     * One entry per seat. paint*Tab methods show the turn arrow when a seat's entry leaves 2 after
     * dividing by 3.
     */
    public int[] chipStacks = new int[4];
    /**
     * Maps screen position to seat index: 0 is the bottom seat, 1 the left, 2 the top and 3 the
     * right.
     */
    public int[] chipValues;
    public ElementList allCards;
    public int activeTab;
    public boolean allIn;
    public ElementList[] handCards;
    public ElementList[] opponentSeats;
    public int handIndex;
    public ElementList[] seatExtra;
    public ElementList dealerSeatRef;
    public int focusIndex = -1;
    public int betAmount = 0;
    public int blinkFrame = -1;
    public LevelCode activeMenu;
    public LevelCode rightCard;

    public int cardY;
    public Vector cardList;
    /**
     * The last entry starts true and clearSelection never resets it.
     */
    public boolean[] buttonActive = {false, false, false, false, true};
    public int buttonState;
    public LevelCode[][] cardGrid2;
    public static Image panelImage;
    public static Image eatActionsImage;
    public static Image cardBackImage;
    private static Image goldImage;
    private static Image arrowImage3;
    private static Image cardsImage;
    private static Image frameImage2;
    private static Image checkImage;
    private static Image arrowImage;
    private static Image avatarSheet;

    private void paintFirstTab(Graphics g) {
        int opIndex = chipValues[0];
        int playerCardCount = this.seatExtra[opIndex].size();
        // Sixteen-card rooms need a wider row and so start 10 px further left.
        int xStart = roomCount == 16 ? 28 : 38;
        for (int playerCardIndex = 0; playerCardIndex < playerCardCount; playerCardIndex++) {
            ElementList singlePlayerAllCard = (ElementList) this.seatExtra[opIndex].elementAt(playerCardIndex);
            for (int cardIndex = 0; cardIndex < 3; cardIndex++) {
                LevelCode card = (LevelCode) singlePlayerAllCard.elementAt(cardIndex);
                boolean flag = card.enabled;
                // Cleared so that drawCard never draws the pointer above a card that is already
                // laid down.
                if (card.visible) {
                    card.visible = false;
                }
                // Slot s = playerCardIndex * 3 + cardIndex fills rows of length columns, 14 px
                // apart and 20 px down. With columns 9 and roomCount 16, slot 7 sits at x = 7 * 14
                // + 28 = 126 on row 0.
                int posX = ((playerCardIndex * 3 + cardIndex) % columns) * 14 + xStart;
                int posY = ((playerCardIndex * 3 + cardIndex) / columns) * 20 + this.screenHeight - 42;
                // A group of exactly 3 draws three cards. A group of 4 also redraws the middle
                // card 2 px higher to show the fourth. A group whose size leaves 2 after dividing
                // by 3 draws nothing. Each group needs at least 3 elements.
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
        int selfSeatCount = this.dealerSeatRef.size();
        for (int cardIndex = 0; cardIndex < selfSeatCount; cardIndex++) {
            LevelCode card = (LevelCode) this.dealerSeatRef.elementAt(cardIndex);
            int posX = 0;
            int posY = 0;
            if (this.seatExtra[opIndex].size() < 3) {
                // With fewer than 3 groups, the first (columns - groups * 3) hand cards take the
                // upper row and the rest drop to the lower row. From 3 groups on, every hand card
                // is on the lower row.
                posY = (cardIndex < columns - playerCardCount * 3) ? this.screenHeight - 40 : this.screenHeight - 20;
            } else {
                posY = this.screenHeight - 20;
            }
            int spaceX_1 = 0;
            if (roomCount == 13) {
                // For 13-card rooms, hand cards past the first row shift 16 px instead of 8.
                spaceX_1 = (((playerCardCount * 3 + cardIndex) / columns) == 0) ? 8 : 16;
            }
            posX = ((playerCardCount * 3 + cardIndex) % columns) * 14 + xStart + spaceX_1;
            //last card
            if (((selfSeatCount % 3) == 2) && (cardIndex + 1 == selfSeatCount)) {
                posX = 150;
                posY = this.screenHeight - 20;
            }
            if (GameCanvas.screenId == 5000) {
                drawCard(g, card, posX, posY, false, 0);
            } else if (GameCanvas.screenId == 5003) {
                drawCard(g, card, posX, posY, false, 1);
                if (card.flag) {
                    // Lifted 3 px while the card is visible, matching the 3-pixel lift drawCard
                    // gives a visible card when allIn is set.
                    int posY_1 = (card.visible) ? -3 : 0;
                    drawSprite(g, goldImage, posX + 1, posY + 10 + posY_1, 7, 6, 0, 0);
                }
                // With focus on this seat and a hand size that leaves 1 after dividing by 3, an
                // extra card is drawn at x 150. It is activeMenu if set, otherwise the last hand
                // card again.
                if (this.focusIndex == opIndex && (cardIndex + 1 == selfSeatCount) && ((selfSeatCount % 3) == 1)) {
                    int posX_1 = 150;
                    int posY_2 = this.screenHeight - 20;
                    if (this.activeMenu != null) {
                        card = this.activeMenu;
                    }
                    drawCard(g, card, posX_1, posY_2, false, 1);
                }
            }
        }
        // rightCard is shown at x 150, the same spot the drawn card uses.
        if (this.rightCard != null) {
            drawIcon(g, 150, this.screenHeight - 20, 13, this.rightCard.index);
        }
    }

    private void paintSecondTab(Graphics g) {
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
                // The left seat is rotated: slots run down in steps of 12 px from y 44. Row 0 sits
                // at x 17 and row 1 at x 0.
                int posY = (xStart + ((playerCardIndex * 3 + cardIndex) % columns) * 12);
                int posX = (17 - ((playerCardIndex * 3 + cardIndex) / columns) * 17);
                if ((singlePlayerAllCard.size() % 3) == 0) {
                    drawCardMarked(g, (LevelCode) singlePlayerAllCard.elementAt(cardIndex), posX, posY, 5, 1);
                } else if ((singlePlayerAllCard.size() % 3) == 1) {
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
        // Draws the cards not yet in groups, roomCount - groups * 3 of them. In screen 5003,
        // opponentSeats[opIndex] must hold at least that many entries.
        while (index < this.roomCount - playerCardCount * 3) {
            int extraX = 0;
            int extraY = 0;
            if (roomCount == 13) {
                extraY = (playerCardCount * 3 + index) / 7 == 0 ? 3 : 11;
            }
            int posY = xStart + ((playerCardCount * 3 + index) % columns) * 12 + extraY;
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
                if ((playerCardCount * 3 + index < this.roomCount) || this.focusIndex == opIndex) {
                    hiddenCard = (LevelCode) this.opponentSeats[opIndex].elementAt(index);
                    if (playerCardCount < 3) {
                        extraX = (index < columns - playerCardCount * 3) ? 17 : 0;
                    } else if (playerCardCount >= 3) {
                        extraX = 0;
                    }
                    if ((this.focusIndex == opIndex) && ((opponentCount % 3) == 2) && (index + 1 == opponentCount)) {
                        extraX = 0;
                        posY = 140;
                    }
                    drawCardMarked(g, hiddenCard, extraX, posY, 5, 1);
                    if (hiddenCard.flag) {
                        drawSprite(g, goldImage, extraX + 1, posY + 2, 6, 7, 7, 0);
                    }
                    if (this.focusIndex == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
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
        // With focus on this seat, the newest opponent card is drawn again at (0, 147), over
        // whatever the loop put there.
        if ((GameCanvas.screenId == 5003) && (this.focusIndex == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 0, 147, 5, 1);
        }
        // The animated turn arrow shows only when this seat's count leaves 2 after dividing by 3.
        if (GameCanvas.screenId == 5000 && (this.chipStacks[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 2);
        }
    }

    private void paintThirdTab(Graphics g) {
        int opIndex = this.chipValues[2];
        int playerCardCount = this.seatExtra[opIndex].size();
        int opponentCount = this.opponentSeats[opIndex].size();
        int startX = 134;
        int extraX = 0;
        int index = 0;
        ElementList cardPanel = new ElementList();
        // Iterates downward because x falls as the slot rises. The lower slots, further right, are
        // painted last and cover their neighbours.
        for (index = this.roomCount - playerCardCount * 3 - 1; index >= 0; index--) {
            int extraY = 0;
            int extraX_1 = 0;
            if (roomCount == 13) {
                startX = 123;
                // For 13-card rooms, slots from 7 on shift 7 px left to open a gap after the first
                // row.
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
                if (this.focusIndex == opIndex && (opponentCount % 3) == 2 && (index + 1 == opponentCount)) {
                    posX = 22;
                    extraY = 2;
                }
                drawCardMarked(g, holdCard, posX, extraY, 7, 2);
                if (holdCard.flag) {
                    drawSprite(g, goldImage, posX + 1, extraY + 10, 7, 6, 0, 0);
                }
                if (this.focusIndex == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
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
                // Row 0 sits at y 19 and row 1 at y 2.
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
        if ((GameCanvas.screenId == 5003) && (this.focusIndex == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 20, 2, 7, 2);
        }
        if (GameCanvas.screenId == 5000 && (this.chipStacks[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 3);
        }
    }

    private void paintFourthTab(Graphics g) {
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
                    // This seat runs vertically, so posY holds the x coordinate and posX the y
                    // coordinate here and in the calls below; 149 and 164 are x positions.
                    drawIcon(g, posY, posX, 4, 0);
                }
            } else if (GameCanvas.screenId == 5003 && ((playerCardCount * 3 + index < this.roomCount) || this.focusIndex == opIndex)) {
                LevelCode player = (LevelCode) this.opponentSeats[opIndex].elementAt(index);
                if (playerCardCount < 3) {
                    posY = (index < columns - playerCardCount * 3) ? 142 : 159;
                } else if (playerCardCount >= 3) {
                    posY = 159;
                }
                if (this.focusIndex == opIndex && (opponentCount % 3) == 2 && (index + 1 == opponentCount)) {
                    posY = 159;
                    posX = 20;
                }
                drawCardMarked(g, player, posY, posX, 8, 3);
                if (player.flag) {
                    drawSprite(g, goldImage, posY + 10, posX + 5, 6, 7, 13, 0);
                }
                if (this.focusIndex == opIndex && (index + 1 == opponentCount) && ((opponentCount % 3) == 1)) {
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
                // Group rows on the right seat move right by 17 px from x 142, and slots run
                // upward by 12 px from startX.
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
        if ((GameCanvas.screenId == 5003) && (this.focusIndex == opIndex)) {
            drawCardMarked(g, (LevelCode) this.opponentSeats[opIndex].lastElement(), 159, 20, 8, 3);
        }
        if (GameCanvas.screenId == 5000 && (this.chipStacks[opIndex] % 3 == 2)) {
            drawAnimatedArrow(g, 4);
        }
    }

    private void drawCard(Graphics g, LevelCode card, int x, int y, boolean selected, int iconType) {
        if ((null != card) && !selected && card.visible) {
            // Since y itself is changed, the lift applies to the card drawn below as well as to
            // the pointer.
            if (this.allIn) {
                y -= 3;
            }
            // Reset to the whole canvas so that a clip left by an earlier draw cannot cut off the
            // pointer.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(arrowImage3, x + 2, y - 6, 20);
        }

        if (null != card) {
            int index = card.index;
            // Cards in group 5 get only the pointer, never a face.
            if (card.group != 5) {
                // Outside screen 5003, a flagged card uses icon type 9 and gets the gold marker.
                // Screen 5003 callers draw the marker themselves.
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

    private void paintSelection(Graphics g) {
        // With the default height of 204, the bar sits at y 144.
        int selY = this.screenHeight - 60;
        if (this.rightCard != null) {
            drawSprite(g, panelImage, 34, selY, 109, 17, 0, 17);
            drawSprite(g, panelImage, 125, selY, 18, 17, 91, 0);
        }
        int width;
        // betAmount selects the bar: 1 is five buttons, 2 is three actions, 3 is a card choice.
        // Any other value draws only the rightCard strip.
        switch (betAmount) {
            case 1: {
                drawSprite(g, panelImage, 34, selY, 109, 17, 0, 17);
                for (int i = 0; i < 5; i++) {
                    if (buttonActive[i]) {
                        // Buttons are 18 px cells. Cell i is taken from source x 18 * i and drawn
                        // at 34 + 18 * i, so button 4 lands at x 106. Only active buttons are
                        // drawn over the background strip.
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
                    // An action with no card in cardGrid2[i][0] takes its sprite from source row
                    // 17 instead of row 0.
                    int sub = (this.cardGrid2[i][0] == null) ? 17 : 0;
                    int y = 50 + 28 * i;
                    drawSprite(g, eatActionsImage, y, selY, 28, 18, 28 * i, sub);
                }
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(arrowImage3, 59 + 25 * this.buttonState, selY - 6, 20);
                break;
            }
            case 3: {
                int count = this.cardList.size();
                for (int i = 0; i < count; i++) {
                    // Each cardList entry must be a Hashtable with a LevelCode under key "card". A
                    // missing entry throws here.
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
        // Only icon types 5, 7 and 8 place a gold marker, each at its own offset; other types draw
        // the face alone. card must not be null.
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
        // Stops one short, so the last button keeps its state. Zeroing betAmount makes
        // paintSelection draw no button bar.
        int len = this.buttonActive.length - 1;
        for (int i = 0; i < len; i++) {
            this.buttonActive[i] = false;
        }
        this.betAmount = 0;
    }

    private void paintTabIcons(Graphics g) {
        try {
            int[][] coors = {{73, 151}, {5, 83}, {79, 8}, {146, 87}};
            // The first seat position whose chipValues entry equals activeTab is drawn, and no
            // other.
            if (this.activeTab == chipValues[0]) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(frameImage2, 64, 146, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[chipValues[0]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                // userInfo[5] is parsed as the avatar cell index. A missing itemsById entry or a
                // non-numeric value throws; the catch below only prints it, leaving the frame half
                // drawn.
                int imgIdx = Integer.parseInt(userInfo[5]);
                // blinkFrame 0 to 3 steps through 13-pixel rows of checkImage, 4 holds the first
                // row, and any other value draws no check.
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 80, 158, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 80, 158, 13, 13, 0, 0);
                }
            } else if (this.activeTab == chipValues[1]) {
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(frameImage2, 26, 92, Graphics.TOP | Graphics.LEFT);
                int seatId = Main.seatIds[chipValues[1]];
                Integer id = new Integer(seatId);
                String[] userInfo = (String[]) Main.itemsById.get(id);
                int imgIdx = Integer.parseInt(userInfo[5]);
                // Avatar cells are 32 px on a sheet Main.maxRank cells wide. With maxRank 5,
                // imgIdx 7 reads source (64, 32).
                drawSprite(g, avatarSheet, coors[1][0], coors[1][1], 32, 32, imgIdx % Main.maxRank * 32, imgIdx / Main.maxRank * 32);
                if (this.blinkFrame >= 0 && this.blinkFrame <= 3) {
                    drawSprite(g, checkImage, 42, 104, 13, 13, 0, 13 * this.blinkFrame);
                } else if (this.blinkFrame == 4) {
                    drawSprite(g, checkImage, 42, 104, 13, 13, 0, 0);
                }
            } else if (this.activeTab == this.chipValues[2]) {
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
            } else if (this.activeTab == chipValues[3]) {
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
            e.printStackTrace();
        }
    }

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
            // index must be 2, 3 or 4, giving rows 0 to 2 of coors. Any other value throws here
            // and is only printed. frameTick cycles three 25-pixel frames.
            drawSprite(g, arrowImage, coors[index - 2][0], coors[index - 2][1], 25, 24, 25 * (this.frameTick % 3), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintGridPanel(Graphics g) {
        g.setColor(0xffff00);
        g.drawRoundRect(20, 22, 136, 160, 5, 5);
        for (int i = 0, count = this.allCards.size(); i < count; i++) {
            LevelCode card = (LevelCode) this.allCards.elementAt(i);
            // Nine cards per row, 14 px wide and 17 px tall. Card 20 lands at (53, 58).
            int x = 25 + (i % 9) * 14;
            int y = 24 + (i / 9) * 17;
            drawIcon(g, x, y, 7, card.index);
            // Only cards whose index equals handIndex get the gold marker.
            if (card.index == this.handIndex) {
                drawSprite(g, goldImage, x + 1, y + 10, 7, 6, 0, 0);
            }
        }
        // When handCards is set, it must hold four non-null lists, one per seat.
        if (this.handCards != null) {
            for (int i = 0; i < 4; ++i) {
                for (int j = 0, n = this.handCards[i].size(); j < n; ++j) {
                    this.drawSeatHighlight(g, i, j, ((LevelCode) this.handCards[i].elementAt(j)).index);
                }
            }
        }
        drawText(g, "\u8fd4\u56de", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 0xffffff);
    }
    private void paintHeldCard(Graphics g) {
        int[][] coors = {{73, 151}, {5, 83}, {79, 8}, {146, 87}};
        // Unlike paintTabIcons there is no catch, so a bad itemsById entry propagates to the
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
            // The avatar is drawn before the frame, so the frame overlays it.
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
}
