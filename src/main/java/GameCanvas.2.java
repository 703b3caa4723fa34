import javax.microedition.lcdui.Image;

public class GameCanvas extends javax.microedition.lcdui.Canvas implements ButtonId {
  int screenWidth = 176;
  int screenHeight = 204;
  public static int screenId = 0;
  public static int widgetType = 0;
  public static int popupType = 0;
  public static int targetScreenId;
  public String message;
  int frameTick = 0;
  javax.microedition.lcdui.Font font =
      javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                                            javax.microedition.lcdui.Font.STYLE_PLAIN,
                                            javax.microedition.lcdui.Font.SIZE_MEDIUM);
  /**
   * This is measured on a CJK ideograph because the softkey labels are fixed-width CJK text.
   */
  public int cjkCharWidth = font.charWidth('\u56FD');
  int fontHeight = font.getHeight();
  int selectedIndex = 0;
  int cursorIndex = 0;
  boolean loggedIn = false;
  /**
   * Both menu lists are positioned relative to this value.
   */
  int listX = slideTarget;
  int[][] cardGrid;
  int[] cardOrder;
  String[] descriptionLines = new String[80];
  int itemCount3 = 0;
  int pageIndex = 0;
  int itemsPerPage = 8;
  int menuPage = 0;
  int menuCount = 0;
  int boardX = 5;
  int boardY = 18;
  boolean hasError = false;

  public static Image bannerImage;
  public static Image buttonImage;
  public static Image panelImage;
  public static Image eatActionsImage;
  public static Image cardBackImage;
  public static Image cardsLeftImage;
  public static Image cardsRightImage;
  private static Image goldImage;
  private static Image goldSignImage;
  private static Image flowersImage;
  private static Image flowersLrImage;
  private static Image arrowImage3;
  private static Image cardsImage;
  private static Image frameImage2;
  private static Image checkImage;
  private static Image dealerImage;
  private static Image cardsBackImage;
  private static Image bgPanel;
  private static Image cellImage;
  private static Image borderSprite;
  private static Image chatroomIcon3;
  private static Image imageNameplate;
  private static Image arrowIcon;
  private static Image overlayImage;
  private static Image cursorIcon;
  private static Image gameArrow2Image;
  private static Image miscImage;
  private static Image countScores2Image;
  private static Image chatIconImage;
  private static Image cursorImage2;
  private static Image gamesetIcon3;
  private static Image arrowImage;
  private static Image gamesetIcon5;
  private static Image imageDigitE;
  private static Image gameChargeIcon2Image;
  private static Image bulletSprite;
  private static Image mainItemImage;
  private static Image mainCarImage;
  private static Image backdropImage;
  private static Image mainWordImage;
  private static Image imageIcon;
  private static Image chipDigitImage;
  private static Image shopToolsImage;
  private static Image shopDialogImage;
  private static Image shopDialogWordImage;
  private static Image headerImage2;
  private static Image emoteImage;
  private static Image shopTransmitBackImage;
  private static Image avatarImage;
  private static Image shopTransmitImage;
  private static Image shopCabinetImage;
  private static Image shopRightIconImage;
  private static Image frameTop;
  private static Image frameBottom;
  private static Image emoteAnim;
  private static Image balloonImage;
  private static Image avatarSheet;
  private static Image avatarFrame;
  private static Image facesel1Image;
  private static Image facesel2Image;
  private static Image iconSheet;
  private static Image userInfoWordImage;
  private static Image checkSprite;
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
  static Image frameImage;
  static Image cancelIcon;
  static Image iconImage;
  static Image imageStripB;
  static Image imageStripA;
  static Image imageHeader;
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
  static Image logoIconImage;
  static Image imageTrack;

  /**
   * Group -1 frees only the title. Group 0 frees the images that loadStageImages loads for screen
   * 5015, widget types 8 to 10. Group 1 frees every stage image plus imageTitle, but keeps the
   * other common images and the group 0 images. Any other value does nothing. Clearing a field
   * only drops this reference.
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
   * Apart from imageTitle, none of these are cleared by releaseImages, so the loading backdrop,
   * frames, badges and arrows stay drawable between stages.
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
   * Each call loads only the images for the current screenId and widgetType pair, and pairs not
   * listed load nothing. Some images, such as face.png, are loaded under several pairs; a later
   * load replaces the earlier reference.
   */
  void loadStageImages() {
    switch (screenId) {
      case 5000:
        switch (widgetType) {
          case 0:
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
            frameImage = loadImage("/images/game/tablenum.png");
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
      // Screens 5020 and 5025 share the same image set.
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
            frameImage = loadImage("/images/game/tablenum.png");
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

  public void drawMessageBox(javax.microedition.lcdui.Graphics graphics) {
    paintBackdrop(graphics);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    // Anchor 20 is TOP | LEFT, as in every drawImage and drawString call here.
    graphics.drawImage(gamesetIcon5, 47, 0, 20);
    graphics.setColor(0xffffff);
    String[] messageHeaders = {"玩家须知", "版本提示", "欢迎再来", "系统提示", "连接提示"};
    // popupType indexes this five-entry array, so it must be 0 to 4.
    graphics.drawString(messageHeaders[popupType], 55, 7, 20);

    graphics.setColor(0x641ea1);
    graphics.fillRoundRect(12, 30, 152, 148, 5, 5);
    graphics.setColor(0x360040);
    graphics.drawRoundRect(12, 30, 152, 148, 5, 5);

    String softkeyLeft = null;
    // Only popupType 0 offers entering the game on the left softkey; every other popup offers
    // leaving.
    if (popupType == 0) {
      softkeyLeft = "进入游戏";
    } else {
      softkeyLeft = "退出游戏";
    }
    drawText(graphics, softkeyLeft, 2, screenHeight - 20, 0xffffff);
    // The right label is four CJK characters wide, so it is right-aligned 2 pixels from the edge
    // using cjkCharWidth. With 12-pixel characters, x = 176 - 48 - 2 = 126.
    drawText(graphics, "访问官网", screenWidth - 4 * cjkCharWidth - 2, screenHeight - 20, 0xffffff);

    drawTextLines(graphics, descriptionLines, 19, 35, 19, 0xffffff);
    // This rounds up: 17 items at 8 per page give 3 pages, and 16 give 2.
    int pageCount =
        itemCount3 % itemsPerPage == 0 ? itemCount3 / itemsPerPage : itemCount3 / itemsPerPage + 1;
    // frameTick % 4 < 2 makes the arrows blink, visible for two ticks out of every four. On a
    // middle page both arrows show.
    if (pageIndex < pageCount - 1 && frameTick % 4 < 2) {
      drawSprite(graphics, arrowImage2, 85, 172, 7, 4, 7, 0);
    }
    if (pageIndex > 0 && frameTick % 4 < 2) {
      drawSprite(graphics, arrowImage2, 85, 167, 7, 4, 0, 0);
    }

  }

  public void drawBackground(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0x0);

    // 绘制滚动背景
    int i = 0;
    // Rows run up to and including screenHeight, so when the tiles scroll up by as much as 14
    // pixels, one extra row fills the gap at the bottom. frameTick * 2 % 16 moves the tiles 2
    // pixels per tick and repeats every 8 ticks. Example: frameTick 5 lifts every row by 10.
    for (int row = 0; row * 16 <= screenHeight; row++) {
      for (int col = 0; col * 32 < screenWidth; col++) {
        graphics.drawImage(imageTag, col * 32, row * 16 - frameTick * 2 % 16, 20);
      }
    }

    // 绘制地板动画
    for (int row = 0; row < 8; row++) {
      // Each 32-pixel band holds two 16-pixel tiles whose source columns alternate between 0 and
      // 16, giving a checkerboard that rises 1 pixel per tick. The 11 columns span 176 pixels. At
      // the largest offset of 31 the last band still reaches 224 - 31 + 32 = 225, which is at
      // least 204.
      for (int col = 0; col < 11; col++) {
        drawSprite(graphics, imageTag, 16 * col, 32 * row - frameTick % 32, 16, 16, col % 2 * 16, 0);
        drawSprite(graphics, imageTag, 16 * col, 32 * row - frameTick % 32 + 16, 16, 16,
                   (col + 1) % 2 * 16, 0);
      }
    }

    // 绘制加载中图标动画
    int centerX = (screenWidth - 22) / 2;
    int centerY = (screenHeight - 29) / 2;
    // frameTick % 6 / 2 picks frames 0, 1 and 2, each held for two ticks, at source x 0, 22 and
    // 44. The icon is centred at (77, 87) on a 176 by 204 screen.
    drawSprite(graphics, imageIcon, centerX, centerY, 22, 29, frameTick % 6 / 2 * 22, 0);

    // The message is hidden while heading to screen 5013. 999 centres it horizontally.
    if (message != null && targetScreenId != 5013) {
      drawOutlinedText(graphics, message, 999, centerY + 35, 0x0, 0xffffff);
    }

  }

  /**
   * Passing 999 as x centres the text horizontally: for a text 60 pixels wide, x = (176 - 60) / 2
   * = 58. The four one-pixel offset copies in the outline colour are drawn first, and the text
   * colour is drawn last on top of them, so swapping the order would hide the text. The clip is
   * reset to the full screen first, so an earlier narrower clip cannot cut the text.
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
   * The layers are an outer rect, a yellow rect one pixel in, a fill from three pixels in, and a
   * dark rect two pixels in. drawRect covers width + 1 pixels, so the right and bottom edges fall
   * at x + width and y + height. The 7x7 corner quarters of imageGlow are placed at x + width + 1
   * - 7 so their last pixel meets that edge. Example: width 40 puts the right corners at x + 34 to
   * x + 40.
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
   * With align 1, x is the right edge of the button and is moved left by its width. Because that
   * subtraction runs before the 999 test, centring only happens when align is not 1. Width is the
   * text width plus 20 (10 pixels each side) and height is the font height plus 8, so the text
   * sits at +10, +4. Example: text 48 wide gives a 68-pixel button, centred at x = (176 - 68) / 2
   * = 54.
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
   * conCanImage holds two 44-pixel-wide halves. This clip shows the left half in the bottom-left
   * corner and leaves the clip narrowed afterwards.
   */
  public void drawLeftCornerIcon(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(0, screenHeight - 23, 44, 23);
    graphics.drawImage(conCanImage, 0, screenHeight - 23, 20);
  }

  /**
   * The image is drawn 88 pixels from the right edge, so this 44-pixel clip reveals only its right
   * half.
   */
  public void drawRightCornerIcon(javax.microedition.lcdui.Graphics graphics) {
    graphics.setClip(screenWidth - 44, screenHeight - 23, 44, 23);
    graphics.drawImage(conCanImage, screenWidth - 88, screenHeight - 23, 20);
  }

  /**
   * Rows are stacked so the last one ends at the bottom edge: 3 rows give top = 204 - 66 = 138.
   * The selected row uses the imageShade frame at y 0 and the others the frame at y 22. The badge
   * takes source x (row + 1) * 6, so each row shows its one-based position, from the strip at y 28
   * (selected) or y 35.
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
   * The sub-list is drawn just right of the 86-pixel main list. Its top starts level with the
   * selected main row: with 4 main rows and selectedIndex 1 it is 204 - 3 * 22 = 138, which is the
   * main top of 116 plus 22. If the sub-list would run past the bottom, it is pushed up so its
   * last row ends at screenHeight. Entries are highlighted only while loggedIn is true.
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
   * The six cells form 2 columns by 3 rows on a 52-pixel pitch. menuCount is the index of the
   * first cell shown, and menuPage is compared against the absolute index. The highlight is
   * painted before its cell so the cell draws over it. Example: seat 3 puts the cell at (57, 70)
   * and the highlight at (59, 76). hasError only switches the highlight colours.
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
      // The board clip of 104 by 156 is exactly 2 by 3 cells of 52, starting at boardX, boardY,
      // which match the 5 and 18 offsets used below.
      graphics.setClip(boardX, boardY, 104, 156);
      drawCell(graphics, seat + menuCount, 5 + seat % 2 * 52, seat / 2 * 52 + 18);
    }
  }
}
