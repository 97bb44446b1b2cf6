/*
 * Checks the host's lifecycle calls on a phone already racing: destroyApp must end the game loop
 * and release the MIDlet, and a pause followed by a second startApp must keep the same canvas
 * current.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

/** Job 16: the host's calls. */
public class HostJobsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        phone.close();
    }

    @Test
    public void destroyAppStopsTheGame() throws Exception {
        phone = Phone.racing("Ann");
        phone.midlet.destroyApp(true);
        assertNull(phone.get("gameThread"));
        phone.await("the MIDlet destroyed", phone::destroyed);
    }

    @Test
    public void aLaterStartAppShowsTheGameAlreadyThere() throws Exception {
        phone = Phone.racing("Ann");
        org.microemu.MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        assertSame(phone.canvas, Phone.field(phone.midlet, "gameCanvas"));
        assertSame(phone.canvas, phone.display.getCurrent());
        // The car's y falls as it drives up the road, so a smaller y later proves the game loop
        // runs again after the resume.
        int y = phone.car().getY();
        phone.await("the race to go on", () -> phone.car().getY() < y);
    }
}
