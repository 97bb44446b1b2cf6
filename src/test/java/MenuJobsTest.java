/*
 * Plays the main menu by its keys on a phone booted to the menu with the name Ann: 2 and 8 move
 * the selection and wrap round, and 5 picks an entry. Stored settings and scores are checked by
 * building fresh objects, which load from the host's record stores, and close() destroys the
 * MIDlet after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** Jobs 3 and 9 to 15: the main menu and each of its entries. */
public class MenuJobsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) {
            phone.close();
        }
    }

    /**
     * The selection may move only after the press returns, so this waits for it before the next
     * step.
     */
    private void pressAndAwait(int key, Menu menu, int selected) {
        phone.press(key);
        phone.await("selection " + selected, () -> menu.selected == selected);
    }

    @Test
    public void upAndDownWrapAndResumeShowsOnlyWhileAStageIsLoaded() {
        phone = Phone.atMenu("Ann");
        Menu menu = (Menu) phone.get("mainMenu");
        // With no stage loaded, Resume is inactive, so the selection starts on New game and 2 from
        // there wraps straight to Quit, skipping Resume.
        assertFalse(menu.active);
        assertEquals(Phone.NEW_GAME, menu.selected);
        pressAndAwait('2', menu, Phone.QUIT);
        pressAndAwait('8', menu, Phone.NEW_GAME);

        phone.choose(Phone.NEW_GAME);
        phone.awaitState(Phone.RUNNING);
        // Holding * in the race goes back to the menu with a stage loaded, which makes Resume
        // active and selected, so the wrap now lands on Resume.
        phone.hold('*', "the menu", () -> phone.state() == Phone.MAIN_MENU);
        assertTrue(menu.active);
        assertEquals(Phone.RESUME, menu.selected);
        pressAndAwait('2', menu, Phone.QUIT);
        pressAndAwait('8', menu, Phone.RESUME);
    }

    @Test
    public void musicOnOffTogglesTheMidiMusicAndIsReadBackFromTheRecordStore() {
        phone = Phone.atMenu("Ann");
        MidiPlayer music = (MidiPlayer) phone.get("soundManager");
        String[] labels = (String[]) phone.get("menuItems");
        // A fresh Settings reads the stored values, so these checks prove each toggle was saved
        // and not just kept in memory.
        assertTrue(new Settings().musicOn);
        assertTrue((Boolean) Phone.field(music, "playing"));
        phone.choose(Phone.MUSIC);
        phone.await("the music off", () -> !(Boolean) Phone.field(music, "playing"));
        assertFalse(((Settings) phone.get("settings")).musicOn);
        assertEquals("Music Off", labels[Phone.MUSIC]);
        assertFalse(new Settings().musicOn);
        // The selection stays on the music entry after the toggle, so a single 5 turns the music
        // back on.
        phone.press('5');
        phone.await("the music on", () -> (Boolean) Phone.field(music, "playing"));
        assertTrue(((Settings) phone.get("settings")).musicOn);
        assertEquals("Music On", labels[Phone.MUSIC]);
        assertTrue(new Settings().musicOn);
    }

    @Test
    public void soundOnOffTogglesTheExplosionSoundAndIsReadBackFromTheRecordStore() {
        phone = Phone.atMenu("Ann");
        String[] labels = (String[]) phone.get("menuItems");
        // Sound starts off; turning it on must leave the stored music setting, which is on, as it
        // was.
        assertFalse(new Settings().sfxOn);
        phone.choose(Phone.SOUND);
        phone.await("the label Sound On", () -> "Sound On".equals(labels[Phone.SOUND]));
        assertTrue(((Settings) phone.get("settings")).sfxOn);
        Settings readBack = new Settings();
        assertTrue(readBack.sfxOn);
        assertTrue("the music stays as it was", readBack.musicOn);
    }

    /** Counts the white pixels of the high-score table drawn on black. */
    private int whitePixels(HighScores table) {
        // Painting onto an offscreen image of the canvas's size lets pixels be counted; any pixel
        // with every colour bit set counts as white, whatever its alpha.
        Image screen = Image.createImage(phone.canvas.getWidth(), phone.canvas.getHeight());
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        table.paint(g);
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        int white = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == 0xFFFFFF) {
                white++;
            }
        }
        return white;
    }

    @Test
    public void highScoresShowsTheKeptTableWithThePlayerInWhiteAndFiveGoesBack() {
        phone = Phone.atMenu("Ann");
        HighScores table = phone.highScores();
        // Before the player has a score the table draws no white, so a positive count after
        // submitting 7 shows the player's row in white.
        assertEquals(0, whitePixels(table));
        table.submitScore(7);
        table.saveScores();
        assertTrue(whitePixels(table) > 0);
        // A new table built from the record store finds Ann first with 7, proving saveScores wrote
        // it.
        HighScores kept = new HighScores((NameEntryForm) phone.get("nameForm"), 176, 208, Font.getDefaultFont());
        assertEquals(0, kept.findPlayerIndex());
        assertEquals(7, kept.getTopScore());

        phone.choose(Phone.HIGH_SCORES);
        phone.awaitState(Phone.HIGH_SCORE);
        phone.press('5');
        phone.awaitState(Phone.MAIN_MENU);
    }

    @Test
    public void gameControlsShowsTheKeysAndFiveGoesBack() {
        phone = Phone.atMenu("Ann");
        phone.choose(Phone.GAME_CONTROLS);
        phone.awaitState(Phone.CONTROLS);
        phone.press('5');
        phone.awaitState(Phone.MAIN_MENU);
    }

    @Test
    public void howToPlayShowsTheTextOnAScreenOfItsOwnAndReturnsToTheMenu() {
        phone = Phone.atMenu("Ann");
        phone.choose(Phone.HOW_TO_PLAY);
        // The help text replaces the canvas as an Alert; its soft key leads back to the canvas,
        // with the game still in the main-menu state.
        phone.await("the how-to-play screen", () -> phone.display.getCurrent() instanceof Alert);
        Alert help = (Alert) phone.display.getCurrent();
        assertEquals("How to play", help.getTitle());
        assertEquals(Strings.get(35), help.getString());
        phone.softKey();
        phone.await("the game's canvas", () -> phone.display.getCurrent() == phone.canvas);
        assertEquals(Phone.MAIN_MENU, phone.state());
    }

    @Test
    public void creditsScrollAndFiveGoesBack() {
        phone = Phone.atMenu("Ann");
        phone.choose(Phone.CREDITS_ITEM);
        phone.awaitState(Phone.CREDITS);
        int top = ((Integer) phone.get("creditsY")).intValue();
        // A falling creditsY shows the credits scrolling up on their own.
        phone.await("the credits to scroll", () -> ((Integer) phone.get("creditsY")).intValue() < top);
        phone.press('5');
        phone.awaitState(Phone.MAIN_MENU);
    }

    @Test
    public void quitEndsTheLoopClosesTheMusicAndDestroysTheMidlet() {
        phone = Phone.atMenu("Ann");
        phone.choose(Phone.QUIT);
        // Quit must clear both the game thread and the music player before the host drops the
        // MIDlet.
        phone.await("the MIDlet destroyed", phone::destroyed);
        assertNull(phone.get("gameThread"));
        assertNull(Phone.field(phone.get("soundManager"), "player"));
    }
}
