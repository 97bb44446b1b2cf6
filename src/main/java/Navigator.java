import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Shows the how-to-play text on a screen of its own, which goes back to the current screen when
 * the player leaves it.
 */
public final class Navigator {

    private Navigator() {
    }

    /**
     * The screen is titled with the menu label (entry 4) and holds entry 35 of the string table.
     */
    public static void show(Display display) {
        Alert help = new Alert(Strings.get(4), Strings.get(35), null, null);
        help.setTimeout(Alert.FOREVER);
        display.setCurrent(help, display.getCurrent());
    }
}
