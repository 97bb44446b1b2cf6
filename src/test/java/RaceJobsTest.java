/*
 * Plays the race from a phone booted to the menu or already racing, steering with 4, 6 and 2 and
 * moving the player's car straight onto road tiles or past the finish. Every change made to the
 * race holds the canvas's lock, which the race's updates hold too, and every check waits on a
 * canvas field. The tests cover a stage's start and finish, game over by crash and by time, pause
 * with # and the in-game menu with *.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Test;

/** Jobs 4 to 8: the race, a stage finished, game over, pause and the in-game menu. */
public class RaceJobsTest {
    private Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) {
            phone.close();
        }
    }

    private int coins() {
        return ((Integer) phone.get("coinsCollected")).intValue();
    }

    private int score() {
        return ((Integer) phone.get("score")).intValue();
    }

    @Test
    public void theCarDrivesSteersWithinTheRoadTakesBucksAndArmourAndCrashes() {
        phone = Phone.atMenu("Ann");
        phone.choose(Phone.NEW_GAME);
        phone.awaitState(Phone.LEVEL_START);
        assertEquals(1, ((Integer) phone.get("stage")).intValue());
        phone.awaitState(Phone.RUNNING);
        ExplosionActor car = phone.car();
        Gauge gauge = phone.gauge();
        assertEquals(3, gauge.getValue());
        int startY = car.getY();
        phone.await("the car to drive up", () -> car.getY() < startY);
        // Stage 1 starts with 71000 - 5000 * 1 = 66000 ms, so a lower value shows the clock
        // running.
        phone.await("the clock to count down", () -> ((Long) phone.get("stageTimeLeft")).longValue() < 66000);

        // The car's leftmost x is 29 past the road's left bound; holding 4 must stop it exactly
        // there.
        int leftmost = ((Rect) phone.get("bounds")).left + 29;
        phone.hold('4', "the car at the left side of the road", () -> car.getX() == leftmost);
        phone.hold('6', "the car to steer right", () -> car.getX() > leftmost);
        // While 2 is held the car's step up the screen doubles from 4 to 8 pixels.
        phone.hold('2', "the speed-up", () -> car.yOffset == -8);
        phone.await("the normal speed", () -> car.yOffset == -4);

        AnimatedSprite buck = phone.tile(2);
        int coins = coins();
        phone.driveInto(buck);
        phone.await("the buck taken", () -> !buck.isVisible());
        assertEquals(coins + 1, coins());

        AnimatedSprite armour = phone.tile(3);
        phone.driveInto(armour);
        // Waiting until the car has passed the armour by 32 pixels makes sure they met; a full
        // gauge leaves the armour on the road and the gauge at 3.
        phone.await("the car past the armour", () -> car.getY() <= armour.getY() - 32);
        assertTrue("armour stays on the road while the gauge is full", armour.isVisible());
        assertEquals(3, gauge.getValue());

        AnimatedSprite traffic = phone.tile(1);
        phone.driveInto(traffic);
        phone.await("the crash", car::isExploding);
        // The crash blows up the traffic car too, its sheet set to 5 rows, then restarts the
        // stage: the stage's bucks are lost, the car is back below the traffic car and the gauge
        // has lost one unit.
        phone.await("the traffic car blown up too", () -> traffic.getRows() == 5);
        phone.await("the stage restarted, its bucks lost", () -> coins() == 0);
        assertTrue(car.isVisible() && !car.isExploding());
        assertEquals(2, gauge.getValue());
        assertTrue(car.getY() > traffic.getY());

        phone.driveInto(armour);
        phone.await("the armour taken", () -> !armour.isVisible());
        assertEquals(3, gauge.getValue());
    }

    @Test
    public void crossingTheFinishScoresSavesAndLoadsTheNextStagesUntilYouWin() {
        phone = Phone.racing("Ann");
        // The one buck taken here makes the score 1 at every finish.
        phone.driveInto(phone.tile(2));
        phone.await("the buck taken", () -> coins() == 1);
        for (int stage = 1; stage <= 5; stage++) {
            if (stage > 1) {
                phone.awaitState(Phone.LEVEL_START);
                assertEquals(stage, ((Integer) phone.get("stage")).intValue());
                // Each later stage starts with 5000 ms less: 61000 for stage 2 down to 46000 for
                // stage 5.
                assertEquals(Long.valueOf(71000 - 5000 * stage), phone.get("stageTimeLeft"));
            }
            phone.awaitState(Phone.RUNNING);
            synchronized (phone.canvas) {
                phone.car().setY(-600);
            }
            phone.awaitState(Phone.LEVEL_FINISHED);
            assertEquals(1, score());
            // At the finish the bucks are added to the score and their count reset to 0, so adding
            // coins changes nothing.
            assertEquals("the score shown", score(), coins() + score());
        }
        HighScores saved = new HighScores((NameEntryForm) phone.get("nameForm"), 176, 208,
                Font.getDefaultFont());
        assertEquals(0, saved.findPlayerIndex());
        assertEquals(1, saved.getTopScore());
        // Finishing stage 5 leads to the credits, then the table, then the menu, where Resume
        // stays inactive as no stage is left to resume.
        phone.awaitState(Phone.CREDITS);
        phone.press('5');
        phone.awaitState(Phone.HIGH_SCORE);
        phone.press('5');
        phone.awaitState(Phone.MAIN_MENU);
        assertFalse("no stage to resume", ((Menu) phone.get("mainMenu")).active);
        phone.choose(Phone.CREDITS_ITEM);
        phone.awaitState(Phone.CREDITS);
        phone.press('5');
        phone.await("the credits left", () -> phone.state() != Phone.CREDITS);
        assertEquals("later credits go back to the menu", Phone.MAIN_MENU, phone.state());
    }

    @Test
    public void theLastUnitLostIsGameOverAndThePlayerOffTheTableGoesToTheMenu() {
        phone = Phone.racing("Ann");
        synchronized (phone.canvas) {
            phone.gauge().setValue(1);
        }
        phone.driveInto(phone.tile(1));
        phone.awaitState(Phone.GAME_OVER);
        assertEquals(0, phone.gauge().getValue());
        // A score of 0 only ties the table's empty rows, so Ann is not on it and the game goes
        // back to the menu.
        assertEquals(-1, phone.highScores().findPlayerIndex());
        phone.awaitState(Phone.MAIN_MENU);
        assertFalse(((Menu) phone.get("mainMenu")).active);
    }

    @Test
    public void theTimeOutIsGameOverAndThePlayerOnTheTableSeesIt() {
        phone = Phone.racing("Ann");
        phone.driveInto(phone.tile(2));
        phone.await("the buck taken", () -> coins() == 1);
        // A clock set to 0 ends the game; with one buck Ann scores 1, beats the empty rows and is
        // on the table, which is then shown.
        phone.set("stageTimeLeft", Long.valueOf(0));
        phone.awaitState(Phone.GAME_OVER);
        assertEquals(1, score());
        assertEquals("the score shown", score(), coins() + score());
        assertEquals(0, phone.highScores().findPlayerIndex());
        phone.awaitState(Phone.HIGH_SCORE);
    }

    @Test
    public void hashPausesTheRaceAndTheMusicAndResumesThem() {
        phone = Phone.racing("Ann");
        MidiPlayer music = (MidiPlayer) phone.get("soundManager");
        assertTrue((Boolean) Phone.field(music, "playing"));
        phone.hold('#', "the music stopped", () -> !(Boolean) Phone.field(music, "playing"));
        assertTrue((Boolean) phone.get("paused"));
        phone.await("# let go", () -> !(Boolean) phone.get("pauseKeyHeld"));
        // Two ticks first let a turn already under way finish before the clock and the car's y are
        // sampled.
        phone.awaitTicks(2);
        Object timeLeft = phone.get("stageTimeLeft");
        int y = phone.car().getY();
        phone.awaitTicks(3);
        assertEquals("the clock stands still", timeLeft, phone.get("stageTimeLeft"));
        assertEquals("the car stands still", y, phone.car().getY());
        phone.hold('#', "the music again", () -> (Boolean) Phone.field(music, "playing"));
        assertFalse((Boolean) phone.get("paused"));
    }

    @Test
    public void starOpensTheMenuWithResumeWhichGoesBackToTheRace() {
        phone = Phone.racing("Ann");
        Menu menu = (Menu) phone.get("mainMenu");
        phone.hold('*', "the menu", () -> phone.state() == Phone.MAIN_MENU);
        assertTrue(menu.active);
        assertEquals(Phone.RESUME, menu.selected);
        // The menu opened on Resume, so 5 goes back to the race without restarting it: the car is
        // no lower than before.
        int y = phone.car().getY();
        phone.press('5');
        phone.awaitState(Phone.RUNNING);
        assertTrue("the race goes on where it was", phone.car().getY() <= y);
    }
}
