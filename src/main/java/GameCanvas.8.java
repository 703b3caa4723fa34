import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements ActionCodes
{
  public Vector chatMessages = new Vector();
  public int mode = 0;
  public int panelWidth;
  int scrollOffset;
  int detailFrame = 0;
  /**
   * Fixed 176x204 layout; many coordinates in the draw methods are hardcoded against these sizes.
   */
  int screenWidth = 176;
  int screenHeight = 204;
  int cursorIndex = 0;
  String[] descriptionLines = new String[80];
  int itemCount3 = 0;
  int pageIndex = 0;
  int itemsPerPage = 8;
  static Image imageDigitC;
  static Image headerImage;
  static Image arrowImage2;
  static Image borderImage;
  static Image cornerImage;
  String[] detailLines = new String[40];
  int frameTick = 0;
  Font font = Font.getFont(0, 0, 0);
  /**
   * Width of one CJK glyph, used to right-align two-character labels at screenWidth - 2 *
   * cjkCharWidth - 2.
   */
  public int cjkCharWidth = font.charWidth('\u56fd');
  int fontHeight = font.getHeight();
  int itemCount = 0;
  int spare = 0;
  private static Image cellImage;
  private static Image borderSprite;
  private static Image chatroomIcon3;
  private static Image gamesetIcon5;
  private static Image chipDigitImage;
  private static Image itemIconImage;

  void drawStatus(Graphics graphics)
  {
    int[] origin = { 0, 0 };
    int[] size = { this.screenWidth, this.screenHeight };
    graphics.setColor(3709895);
    graphics.fillRect(origin[0] + 8, origin[1] + 8, size[0] - 16, size[1] - 16);
    String text = getClockText();
    graphics.setColor(16777215);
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
    // 20 tiles of 8px span the 160px between corners. The 24 side tiles reach past the bottom
    // corner, so the corners are drawn afterwards to cover the overlap.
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
    // Page count rounded up: 17 items at 8 per page gives 3 pages.
    int k =  this.itemCount3 % this.itemsPerPage == 0 ? this.itemCount3 / this.itemsPerPage : this.itemCount3 / this.itemsPerPage + 1;
    // Arrows blink, showing for two ticks out of every four. The down arrow appears only before
    // the last page and the up arrow only after the first.
    if (this.pageIndex < k - 1 && this.frameTick % 4 < 2)
      drawSprite(graphics, arrowImage2, 152, 164, 7, 4, 7, 0);
    if (this.pageIndex > 0 && this.frameTick % 4 < 2)
      drawSprite(graphics, arrowImage2, 152, 159, 7, 4, 0, 0);
  }

   

  void drawInventory(Graphics graphics)
  {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    // 11 stripes of 16px cover the 176px width. The checkerboard below starts at y=28, under the
    // stripes.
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
    // Panel is centred: (176 - 162) / 2 = 7, so the slots sit at x = 14 + 30 * i.
    graphics.fillRect((this.screenWidth - 162) / 2, 58, 162, 50);
    graphics.setColor(11796518);
    graphics.drawString("我的道具栏", (this.screenWidth - 5 * this.cjkCharWidth) / 2, 34, 20);
    for (int i = 0; i < 5; i++)
      graphics.fillRect((this.screenWidth - 162) / 2 + 7 + i * 30, 66, 28, 28);
    // The selected slot, panelWidth (0..4), blinks on every other tick.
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
      drawSprite(graphics, itemIconImage, (this.screenWidth - 162) / 2 + 7 + i * 30 + 2, 67, 24, 26, 24 * i, 0);
      drawNumber(graphics, Main.handValues[i], (this.screenWidth - 162) / 2 + 7 + i * 30 + 14, 96, 0, false);
    }
    // panelWidth also selects the row of menuDefinitions, whose two entries are joined into the
    // description.
    fillLines(Main.menuDefinitions[this.panelWidth][0] + "：" + Main.menuDefinitions[this.panelWidth][1] + "。", this.descriptionLines, 150);
    drawTextLines(graphics, this.descriptionLines, (this.screenWidth - 150) / 2, 116, 19, 16777215);
    // "选项" shows for slot 0 unless detailFrame is 5, and for slot 2 unless detailFrame is 7.
    // Otherwise "确定" shows.
    drawText(graphics, (this.panelWidth == 0) && (this.detailFrame != 5) || (this.panelWidth == 2) && (this.detailFrame != 7) ? "选项" : "确定", 2, this.screenHeight - 20, 16777215);
    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
  }

  void drawBackdrop(Graphics graphics)
  {
    drawSprite(graphics, borderImage, 0, 0, 16, 16, 0, 0);
    drawSprite(graphics, borderImage, 160, 0, 16, 16, 32, 0);
    drawSprite(graphics, borderImage, 0, 192, 16, 16, 0, 32);
    drawSprite(graphics, borderImage, 160, 192, 16, 16, 32, 32);
    // 16px border tiles: 9 across fill x 16..160, 11 down fill y 16..192. The bottom row at y=192
    // runs past the 204px height.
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
    // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND. Each is zero-padded, so
    // 9:05:07 reads "09:05:07".
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTime(new Date(System.currentTimeMillis()));
    String hours = Main.intToString(calendar.get(11));
    if (hours.length() == 1)
      hours = new StringBuffer().append("0").append(hours).toString();
    String minutes = Main.intToString(calendar.get(12));
    if (minutes.length() == 1)
      minutes = new StringBuffer().append("0").append(minutes).toString();
    String seconds = Main.intToString(calendar.get(13));
    if (seconds.length() == 1)
      seconds = new StringBuffer().append("0").append(seconds).toString();
    return new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString();
  }

  /**
   * The cast binds before the division, so the whole-kilobyte part and the remainder come from the
   * truncated int. For example, 3000 gives "2" and a remainder of 952. The remainder is in the
   * range 0..1023 and is printed as digits, not as a decimal fraction.
   */
  String getTrafficText()
  {
    int i = (int)Main.lastSeenTime / 1024;
    String str = Main.intToString((int)Main.lastSeenTime % 1024);
    if (str.length() == 1)
      str = new StringBuffer().append(str).append("00").toString();
    else if (str.length() == 21)
      str = new StringBuffer().append(str).append("0").toString();
    return new StringBuffer().append(Main.intToString(i)).append(".").append(str).append("K").toString();
  }

  void drawPasswordInfo(Graphics graphics)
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

        // The entry at index itemCount is the selection and gets the highlight colours. It is only
        // visible while it lies within the 7 rows starting at scrollOffset.
        if (this.scrollOffset + k == this.itemCount)
        {
          graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
          graphics.setColor(14572800);
          graphics.fillRect(i, 19 + k * 20 + i, 162, 1);
          graphics.setColor(16751393);
          graphics.fillRect(i, 19 + k * 20 + 1 + i, 162, 18);
        }

        // The first field picks a 12px-wide frame from the icon strip, so it must parse to a valid
        // frame index.
        drawSprite(graphics, imageDigitC, i + 2, 22 + k * 20 + i, 12, 11, Main.parseIntSafe(message[0]) * 12, 0);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        graphics.drawString(message[1], 23, 20 + k * 20 + i - 1, 20);

        if (message.length > 3)
        {
          String str = message[3];

          // Long fourth fields are cut to 5 characters plus "...", so each fits in its row.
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
      // Down arrow only while the selection is not the last message. With an empty list n - 1 is
      // -1, so no arrow shows.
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

      // In detail mode itemCount must be a valid index into chatMessages. The isEmpty check only
      // guards the empty list.
      if (!this.chatMessages.isEmpty())
			{
				String[] strArray;
				strArray = (String[]) this.chatMessages.elementAt(this.itemCount);
				graphics.setColor(16777215);
				graphics.drawString(strArray[1], 23, 20 + i - 1, 20);
				graphics.drawString(strArray[2], 23, 22 + i - 1 + 19, 20);
				// Body lines start at index 3 and are spaced 20px apart.
				for (int z = 3; z < strArray.length; z++)
					drawGlyphText(graphics, strArray[z], 16, 46 + ((z - 3) * 20) + 19, 16777215);
				drawSprite(graphics, imageDigitC, 2 + 7, 22 + i, 12, 11,
						Main.parseIntSafe(strArray[0]) * 12, 0);
			}
      }
    String str = "确定";
    String str1;
    if (this.mode == 0)
      str1 = "详情";
    else
      str1 = this.detailFrame == 7 ? "确定" : "选项";

    // Left softkey is hidden when there are no messages to act on.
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
      // Ceiling division: a width of 300 with lineWidth 140 gives 3 body lines.
      int lineCount =  width % lineWidth == 0 ? width / lineWidth : width / lineWidth + 1;
      String[] lines = new String[lineCount + 3];
      lines[0] = "0";
      lines[1] = sender;
      lines[2] = new StringBuffer().append("[").append(title).append("]").toString();
      for (int k = 0; k < lineCount; k++)
        lines[(3 + k)] = "";
      int line = 0;
      // A line only advances after it has already grown past lineWidth, so each line can overrun
      // by one character. Characters left over once the last line is full are dropped.
      for (int k = 0; (k < body.length()) && (line < lineCount); k++)
      {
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
    // All 36 cells get a frame, but only the first 2 rows (12 icons) get an emoticon.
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
    // The cursor is hidden one tick in six. The -2 offset centres its 18px frame on the 14px cell.
    if (this.frameTick % 6 != 0)
    {
      // cursorIndex is row-major over 6 columns: 8 gives column 2, row 1.
      int n = i + 12 + this.cursorIndex % 6 * 20 - 2;
      int i1 = j + 14 + this.cursorIndex / 6 * 20 - 2;

      drawSprite(graphics, cellImage, n, i1, 18, 18, 0, 0);
    }

    drawText(graphics, "返回", this.screenWidth - 2 * this.cjkCharWidth - 2, this.screenHeight - 20, 16777215);
    drawText(graphics, "确定", 2, this.screenHeight - 20, 16777215);
  }

  void drawText(Graphics graphics, String text, int x, int y, int color) {
    drawOutlinedText(graphics, text, x, y, 0, color);
  }
}
