import javax.microedition.midlet.MIDlet;

/**
 * Tells DrivingManiaMIDlet how the host is running it: a first start or a resume, and who ends it.
 */
public final class AppState {
    /** The MIDlet whose startApp has already run once. */
    private static MIDlet launched = null;

    private AppState() {
    }

    /**
     * Returns 0 on the MIDlet's first startApp, so it builds its canvas, and 2 on any later one,
     * when the host resumes it and the canvas is already there.
     */
    public static synchronized int getLaunchMode(MIDlet midlet) {
        if (launched == midlet) {
            return 2;
        }
        launched = midlet;
        return 0;
    }

    /**
     * The game never refuses to be destroyed.
     */
    public static boolean blocksDestroy(boolean unconditional) {
        return false;
    }

    /**
     * Nothing else ends the MIDlet after Quit, so it destroys itself.
     */
    public static boolean handlesExit() {
        return false;
    }
}
