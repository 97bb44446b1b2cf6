/*
 * Checks the start of the game: the logo image is loaded at once, the state passes 2 on its way to
 * the title, 5 opens the name form, and its OK stores the name and shows the main menu on the
 * canvas. close() destroys the MIDlet after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

/** Jobs 1 and 2: the start up to the title, and the player's name. */
public class StartJobsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void startShowsLogoPresentsThenTitleAndFiveOpensTheNameForm() {
        phone = new Phone();
        assertNotNull(phone.get("logoImage"));
        phone.awaitState(2);
        phone.awaitState(Phone.TITLE);
        phone.press('5');
        phone.await("the name form", () -> phone.display.getCurrent() instanceof NameEntryForm);
        NameEntryForm form = (NameEntryForm) phone.display.getCurrent();
        // The form's first item is the name field, which takes at most 11 characters.
        assertEquals("High scores", form.getTitle());
        TextField field = (TextField) form.get(0);
        assertEquals("Enter your name:", field.getLabel());
        assertEquals(11, field.getMaxSize());
    }

    @Test
    public void okStoresTheNameAndOpensTheMainMenu() {
        phone = Phone.atMenu("Ann");
        assertTrue(phone.display.getCurrent() == phone.canvas);
        // The name read back from the canvas's form is the one typed in.
        assertEquals("Ann", ((NameEntryForm) phone.get("nameForm")).getPlayerName());
    }

    @Test
    public void anEmptyNameStandsAsPlayer() {
        phone = Phone.atMenu("");
        // An empty entry is stored as Player.
        assertEquals("Player", ((NameEntryForm) phone.get("nameForm")).getPlayerName());
    }
}
