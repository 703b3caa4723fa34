/*
 * Starts the client through Emu with a JAD from Emu.jad(9) and walks the startup screens to
 * closing, with no server running. It then checks how the notice text is paged and wrapped through
 * fillLines, wrapText and drawTextLines.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Title, staged loading, the notice with its pages, the main menu, closing. */
public class StartTest {
    @Test
    public void startsThroughNoticeToMainMenuAndCloses() throws Exception {
        Emu.start("Main", false, "--propertiesjad", Emu.jad(9));
        assertEquals(5014, GameCanvas.screenId);
        // Startup passes 5014 and 5013 before it stops at the notice, 5030.
        assertTrue(Emu.screen(5013));
        assertTrue(Emu.screen(5030));
        // the main menu's images were loaded stage by stage, the title's released
        assertNotNull(GameCanvas.imageSelector);
        assertNull(GameCanvas.imageTitle);
        assertEquals(0, GameCanvas.popupType);
        assertTrue(Main.canvas.textLineCount > 0);

        Emu.key(22);
        assertEquals("http://127.0.0.1:9/", Emu.platformRequests.get(Emu.platformRequests.size() - 1));
        Emu.key(21);
        assertEquals(5015, GameCanvas.screenId);
        Emu.key(-2); // down
        assertEquals(1, Main.canvas.selectedRow);
        Emu.key(-1); // up
        Emu.key(-1);
        // Up twice from row 1 goes to row 0 and then wraps to row 2, so the menu has three rows.
        assertEquals(2, Main.canvas.selectedRow);

        Emu.key(20);
        assertEquals(5030, GameCanvas.screenId);
        assertEquals(2, GameCanvas.popupType);
        Emu.key(21);
        // Confirming row 2 brings back the notice with popupType 2, and key 21 there stops the
        // controller.
        assertFalse(Main.controller.running);
    }

    @Test
    public void noticePagesStayWithinTheText() throws Exception {
        Emu.start("Main", false, "--propertiesjad", Emu.jad(9));
        assertTrue(Emu.screen(5030));
        // Ten one-line entries at 140 px need two pages, and paging clamps at both ends: a second
        // down stays on page 1 and a second up stays on page 0.
        Main.canvas.fillLines("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", Main.canvas.descriptionLines, 140);
        Emu.key(-2);
        assertEquals(1, Main.canvas.pageIndex);
        Emu.key(-2);
        assertEquals(1, Main.canvas.pageIndex);
        Emu.key(-1);
        Emu.key(-1);
        assertEquals(0, Main.canvas.pageIndex);

        // A wrap that lands right before a newline keeps its character and drops the newline.
        GameCanvas ui = Main.canvas;
        String row = "";
        while (ui.font.stringWidth(row) <= 140 - ui.cjkCharWidth + 2) row += "一";
        // The row grows until its width passes 140 - cjkCharWidth + 2, so the wrap falls on 二 just
        // before the newline.
        ui.fillLines(row + "二\n三", ui.descriptionLines, 140);
        assertEquals("二三", ui.descriptionLines[1]);
        row = "";
        while (ui.font.stringWidth(row) <= 100 - 10) row += "一";
        assertEquals("二三", ui.wrapText(row + "二\n三", 100)[1]);
        // text that fills its lines to the last one draws its last page
        String[] lines = new String[9];
        // Nine lines fill the nine-slot array exactly; drawing page 1 must complete without going
        // past it.
        ui.fillLines("1\n2\n3\n4\n5\n6\n7\n8\n9", lines, 140);
        ui.pageIndex = 1;
        ui.drawTextLines(javax.microedition.lcdui.Image.createImage(176, 204).getGraphics(), lines, 0, 0, 10, 0);
    }
}
