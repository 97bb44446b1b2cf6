/*
 * Runs the game's MIDlet lifecycle and loads bundled PNG images for other classes. startApp asks
 * AppState for a launch mode: mode 0 builds a new GameCanvas and shows it, mode 2 shows the canvas
 * already held, and any other value does nothing. The started flag makes showGame act once per
 * initGame. Stopping goes through pauseGame, which stops the canvas. destroyApp may then refuse
 * with an exception, while exitGame stops quietly and ends the MIDlet unless AppState.handlesExit
 * returns true.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class DrivingManiaMIDlet extends MIDlet {
    private GameCanvas gameCanvas;
    private boolean started;
    public boolean exitRequested;

    /**
     * Returns at once while started is set, so the canvas is started only once until initGame
     * clears the flag. It expects initGame to have built gameCanvas already.
     */
    protected void showGame()
            throws MIDletStateChangeException {
        if (started) {
            return;
        }
        started = true;
        exitRequested = false;
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.start();
    }

    public void pauseApp() {
    }

    /**
     * The unconditional flag is not used here. A canvas that was never built is skipped.
     */
    public void pauseGame(boolean unconditional)
            throws MIDletStateChangeException {
        if (gameCanvas != null) {
            gameCanvas.stop();
        }
    }

    final void exitGame() {
        // The canvas is stopped before the MIDlet may be destroyed, so nothing is still running
        // when notifyDestroyed is called.
        pauseGameQuietly(false);
        quitIfIdle();
    }

    /**
     * Names run from 0 to count-1: ("car", 3) loads /car_0.png, /car_1.png and /car_2.png. The
     * first IOException ends the loop, so that slot and every later slot stay null. The array
     * always has length count.
     */
    protected static Image[] loadImages(String fileName, int count) {
        Image[] imgSet = new Image[count];
        try {
            for (int i = 0; i < count; i++) {
                imgSet[i] = Image.createImage("/" + fileName + "_" + i + ".png");
            }
        }
        catch (IOException ioe) {
            System.out.println("Image " + fileName + " could not be loaded.");
        }
        return imgSet;
    }

    /**
     * Returns null when the resource can't be loaded, so callers must check for null.
     */
    protected static Image loadImage(String fileName) {
        Image img = null;
        try {
            img = Image.createImage("/" + fileName + ".png");
        }
        catch (IOException ioe) {
            System.out.println("Image " + fileName + " could not be loaded.");
        }
        return img;
    }

    public void initGame() {
        // Clears both flags, so the next showGame shows and starts the new canvas.
        started = false;
        exitRequested = false;
        gameCanvas = new GameCanvas(this, Display.getDisplay(this));
    }

    protected final void startApp()
            throws MIDletStateChangeException {
        int state = AppState.getLaunchMode(this);
        // Launch modes other than 0 and 2 leave the display unchanged.
        switch (state) {
            case 0:
                // Create the canvas and show it.
                initGame();
                showGame();
                break;
            case 2:
                showGame();
                break;
        }
    }

    protected final void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        // The canvas is stopped first, so it stays stopped even when the destroy request is
        // refused just below.
        pauseGame(unconditional);
        if (AppState.blocksDestroy(unconditional)) {
            throw new MIDletStateChangeException();
        }
    }

    /**
     * Wraps pauseGame for callers that can't throw the checked lifecycle exception.
     */
    public final void pauseGameQuietly(boolean unconditional) {
        try {
            pauseGame(unconditional);
        }
        catch (MIDletStateChangeException e) {
            // Ignore state change exceptions during cleanup.
        }
    }

    public final void quitIfIdle() {
        // notifyDestroyed is called only when AppState reports that it does not handle the exit
        // itself.
        if (!AppState.handlesExit()) {
            notifyDestroyed();
        }
    }
}
