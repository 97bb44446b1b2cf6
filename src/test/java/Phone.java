import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: boots DrivingManiaMIDlet in MicroEmulator's headless host, as the phone starts it,
 * and plays it by its keys and soft keys. Waits are conditions, never timing figures.
 */
final class Phone {
    static final int TITLE = 3, MAIN_MENU = 4, LEVEL_START = 5, RUNNING = 6, GAME_OVER = 7,
            LEVEL_FINISHED = 8, CONTROLS = 9, CREDITS = 10, HIGH_SCORE = 11;
    /** Menu entries by index, as GameCanvas lists them. */
    static final int RESUME = 0, NEW_GAME = 1, MUSIC = 2, SOUND = 3, HIGH_SCORES = 4,
            GAME_CONTROLS = 5, HOW_TO_PLAY = 6, CREDITS_ITEM = 7, QUIT = 8;

    /** The host's record stores: "memory", or "file" under user.home's .microemulator. */
    static String rms = "memory";

    final DrivingManiaMIDlet midlet;
    final Display display;
    final GameCanvas canvas;

    Phone() {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "DrivingManiaMIDlet"});
        midlet = (DrivingManiaMIDlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        canvas = (GameCanvas) display.getCurrent();
    }

    /** Boots, waits for the title, presses 5 and enters name in the form. */
    static Phone atMenu(String name) {
        Phone phone = new Phone();
        phone.awaitState(TITLE);
        phone.press('5');
        phone.await("the name form", () -> phone.display.getCurrent() instanceof NameEntryForm);
        NameEntryForm form = (NameEntryForm) phone.display.getCurrent();
        ((TextField) form.get(0)).setString(name);
        phone.softKey();
        phone.awaitState(MAIN_MENU);
        phone.await("the game's canvas", () -> phone.display.getCurrent() == phone.canvas);
        return phone;
    }

    /** Starts a new game from the main menu and waits for the race. */
    static Phone racing(String name) {
        Phone phone = atMenu(name);
        phone.choose(NEW_GAME);
        phone.awaitState(RUNNING);
        return phone;
    }

    ExplosionActor car() {
        return (ExplosionActor) get("car");
    }

    Gauge gauge() {
        return (Gauge) get("gauge");
    }

    HighScores highScores() {
        return (HighScores) get("hiScore");
    }

    /**
     * The visible tile of kind (1 car, 2 buck, 3 armour) nearest the start line, so the nearest
     * the player's car.
     */
    AnimatedSprite tile(int kind) {
        AnimatedSprite[][] tiles = (AnimatedSprite[][]) get("tiles");
        for (int i = tiles.length - 1; i >= 0; i--) {
            for (int j = 0; j < tiles[i].length; j++) {
                AnimatedSprite t = tiles[i][j];
                if (t != null && t.isVisible() && t.getKind() == kind) {
                    return t;
                }
            }
        }
        throw new AssertionError("no tile of kind " + kind);
    }

    /**
     * Puts the player's car onto the tile, so that they meet on the next update. Like every change
     * made here to the race, it holds the canvas's lock, which the race's updates hold too.
     */
    void driveInto(AnimatedSprite tile) {
        synchronized (canvas) {
            car().setPosition(tile.getX(), tile.getY() + 8);
        }
    }

    /** Waits for count more turns of the game loop. */
    void awaitTicks(int count) {
        for (int i = 0; i < count; i++) {
            Object tick = get("lastTickMillis");
            await("a turn of the game loop", () -> !tick.equals(get("lastTickMillis")));
        }
    }

    /** Holds key down until condition holds, then lets it go. */
    void hold(int key, String what, java.util.function.BooleanSupplier condition) {
        canvas.keyPressed(key);
        await(what, condition);
        canvas.keyReleased(key);
    }

    void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Moves the menu's selection down with 8 to item, then selects it with 5. */
    void choose(int item) {
        Menu menu = (Menu) get("mainMenu");
        while (menu.selected != item) {
            int before = menu.selected;
            press('8');
            await("the selection to move", () -> menu.selected != before);
        }
        press('5');
    }

    /** Fires the first command of the current screen, as its soft key does. */
    void softKey() {
        Displayable screen = display.getCurrent();
        Vector commands = (Vector) call(screen, Displayable.class, "getCommands");
        CommandListener listener = (CommandListener) call(screen, Displayable.class, "getCommandListener");
        listener.commandAction((Command) commands.elementAt(0), screen);
    }

    int state() {
        return ((Integer) get("state")).intValue();
    }

    void awaitState(int state) {
        await("state " + state, () -> state() == state);
    }

    void await(String what, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("never reached: " + what);
        }
    }

    /** Reads a field of the canvas. */
    Object get(String name) {
        return field(canvas, name);
    }

    void set(String name, Object value) {
        try {
            synchronized (canvas) {
                find(canvas.getClass(), name).set(canvas, value);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            return find(owner.getClass(), name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field find(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    private static Object call(Object owner, Class type, String name) {
        try {
            Method m = type.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The host has let the MIDlet go and shows its launcher again. */
    boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Destroys the MIDlet as the host does when the test is over. */
    void close() throws Exception {
        if (!destroyed()) {
            midlet.destroyApp(true);
            await("the launcher", this::destroyed);
        }
    }
}
