/*
 * Draws one fixed image as a sprite of kind 2, using a 1x1 cell grid. paint clips to the current
 * frame's rectangle at the given screen position. It then shifts the sheet so the chosen cell
 * falls inside the clip, and restores a full-canvas clip afterwards. reset restores the grid and
 * zeroes both offsets, so the sprite is visible and stationary.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Image-backed animated sprite. */
final class ImageActor extends AnimatedSprite {

    public ImageActor() {
        rows = 1;
        columns = 1;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    /**
     * Visibility is cleared and then set again, so the sprite ends up visible.
     */
    public ImageActor(GameCanvas canvas, Image image) {
        scene = canvas;
        setPosition(0,0);
        setOffset(0,0);
        setImage(image);
        setFrameIndex(0);
        setElapsed(0);
        setFrameDelay(80);
        setVisible(false);
        setRows(1);
        setColumns(1);
        setRow(0);
        setColumn(0);
        setVisible(true);
        setKind(2);
    }

    public final void reset() {
        setRows(1);
        setColumns(1);
        setRow(0);
        setColumn(0);
        elapsed = 0;
        setColumn(0);
        // Zeroing both offsets stops any steering or speed carried over from earlier use.
        xOffset = 0;
        yOffset = 0;
        setVisible(true);
    }

    /** Advance image sprite state. */
    public final void update(long elapsedTime) {
        super.update(elapsedTime);
    }

    /** Render image sprite at position. */
    public final void paint(Graphics g, int x, int y) {
        if (!isVisible()) { return; }
        g.setClip(x, y, getFrameWidth(), getFrameHeight());
        // The sheet is moved left by column*width and up by row*height, so the selected cell lands
        // at (x, y). Everything else falls outside the clip.
        g.drawImage(sheet,x-(getFrameWidth()*column),y-(getFrameHeight()*row),
                    Graphics.LEFT | Graphics.TOP);
        // The clip is reset to the whole canvas so that later drawing is not cut to this sprite's
        // rectangle.
        g.setClip(0,0,scene.getWidth(),scene.getHeight());
    }
}
