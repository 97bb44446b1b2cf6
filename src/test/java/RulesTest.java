/*
 * Checks rules under the jobs on objects built directly, with one phone booted to the title shared
 * by the whole class. The high-score table, TiledSprite's frame cutting, ExplosionActor's charge
 * on the gauge and ScrollLayer's wrap are each driven by plain calls and read back through their
 * fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: the high-score board, frame cutting, the explosion's cost and the
 * road's scrolling.
 */
public class RulesTest {
    private static Phone phone;

    @BeforeClass
    public static void boot() {
        phone = new Phone();
        phone.awaitState(Phone.TITLE);
    }

    @AfterClass
    public static void close() throws Exception {
        phone.close();
    }

    /**
     * The table takes the player's name from the form, so the name is written into the form's
     * field before each submit.
     */
    private static void submit(HighScores board, NameEntryForm form, String name, int score) {
        try {
            java.lang.reflect.Field f = NameEntryForm.class.getDeclaredField("playerName");
            f.setAccessible(true);
            f.set(form, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        board.submitScore(score);
    }

    /**
     * Joins the entries as name then score, separated by spaces, for example f60 d50.
     */
    private static String board(HighScores board) {
        Vector scores = (Vector) Phone.field(board, "scores");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < scores.size(); i++) {
            HighScoreEntry e = (HighScoreEntry) scores.elementAt(i);
            text.append(i == 0 ? "" : " ").append(e.name).append(e.score);
        }
        return text.toString();
    }

    @Test
    public void theBoardKeepsSixInDescendingOrderAndAPlayerOnlyOnce() {
        NameEntryForm form = new NameEntryForm(phone.display, phone.canvas);
        HighScores scores = new HighScores(form, 176, 208, Font.getDefaultFont());
        assertEquals("Noname0 Noname0 Noname0 Noname0 Noname0 Noname0", board(scores));
        submit(scores, form, "a", 10);
        submit(scores, form, "b", 30);
        submit(scores, form, "c", 20);
        submit(scores, form, "d", 50);
        submit(scores, form, "e", 40);
        submit(scores, form, "f", 60);
        assertEquals("f60 d50 e40 b30 c20 a10", board(scores));
        // g's 10 only ties the last row, a10, so g stays off the table.
        submit(scores, form, "g", 10);
        assertEquals("an equal score doesn't enter", -1, scores.findPlayerIndex());
        // Names match ignoring case: C's 20 and 15 don't beat c's 20, but C's 45 replaces c's row,
        // so each player appears once.
        submit(scores, form, "C", 20);
        submit(scores, form, "C", 15);
        assertEquals("f60 d50 e40 b30 c20 a10", board(scores));
        submit(scores, form, "C", 45);
        assertEquals("f60 d50 C45 e40 b30 a10", board(scores));
        // h's 30 ties b30 and goes below it, pushing a10 off.
        submit(scores, form, "h", 30);
        assertEquals("a tie goes after", "f60 d50 C45 e40 b30 h30", board(scores));
    }

    @Test
    public void aSheetIsCutEvenlyIntoRowsAndColumns() {
        TiledSprite sprite = new TiledSprite();
        // A 36 by 50 image cut into 2 columns and 4 rows gives frames 18 wide and 50 / 4 = 12
        // high, truncated.
        sprite.setImage(Image.createImage(36, 50));
        assertTrue(sprite.setColumns(2));
        assertTrue(sprite.setColumn(1));
        assertTrue(sprite.setRows(4));
        assertEquals(18, sprite.getFrameWidth());
        assertEquals(12, sprite.getFrameHeight());
        assertTrue(sprite.setRow(3));
        // A new row count sends the current row back to 0; counts of 0 or above the image's pixel
        // size are refused and keep the 5 rows of 10 pixels. Rows count from 0, so row 5 of 5 is
        // refused.
        assertTrue(sprite.setRows(5));
        assertEquals(0, sprite.row);
        assertFalse(sprite.setRows(0));
        assertFalse(sprite.setRows(51));
        assertFalse(sprite.setColumns(37));
        assertEquals(10, sprite.getFrameHeight());
        assertEquals(18, sprite.getFrameWidth());
        assertFalse(sprite.setRow(5));
    }

    @Test
    public void anExplosionCostsOneUnitHoweverLongItIsLeftBeforeTheReset() {
        ExplosionActor car = new ExplosionActor(phone.canvas, Image.createImage(20, 30));
        Gauge gauge = phone.gauge();
        gauge.setValue(3);
        car.explode(Image.createImage(80, 150));
        // Forty updates of 81 ms run long past the explosion, yet the gauge falls from 3 only to
        // 2.
        for (int i = 0; i < 40; i++) {
            car.update(81);
        }
        assertFalse(car.isVisible());
        assertEquals(2, gauge.getValue());
    }

    @Test
    public void theRoadWrapsRoundItsImage() {
        ScrollLayer road = new ScrollLayer(phone.canvas, Image.createImage(10, 100), ScrollLayer.AXIS_VERTICAL, 4, 0);
        // Twenty-six steps of 4 move 104 pixels, which wraps round the 100-pixel image to 4.
        for (int i = 0; i < 26; i++) {
            road.update(1);
        }
        assertEquals(4, ((Integer) Phone.field(road, "offsetY")).intValue());
        road.reset();
        road.setSpeed(-4);
        road.update(1);
        assertEquals(100, ((Integer) Phone.field(road, "offsetY")).intValue());
    }
}
