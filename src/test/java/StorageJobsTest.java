import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Jobs 4, 5 and 11 on a phone whose record stores can't be opened: the game goes on without them. */
public class StorageJobsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void withNoRecordStoreTheTableStartsEmptyAndAFinishedStageGoesOn() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // A file where the host keeps its record stores, so that none can be opened.
        new File(home, ".microemulator").createNewFile();
        System.setProperty("user.home", home.getPath());
        Phone.rms = "file";
        phone = Phone.racing("Ann");
        assertEquals(-1, phone.highScores().findPlayerIndex());
        phone.driveInto(phone.tile(2));
        phone.await("the buck taken", () -> ((Integer) phone.get("coinsCollected")).intValue() == 1);
        synchronized (phone.canvas) {
            phone.car().setY(-600);
        }
        phone.awaitState(Phone.LEVEL_FINISHED);
        assertEquals(0, phone.highScores().findPlayerIndex());
        phone.awaitState(Phone.LEVEL_START);
        assertEquals(2, ((Integer) phone.get("stage")).intValue());
    }
}
