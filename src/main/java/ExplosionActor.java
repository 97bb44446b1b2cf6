import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Sprite that can play an explosion animation. */
final class ExplosionActor extends TiledSprite {
    /**
     * Idle, update cycles the two columns of a one-row sheet. After explode, it walks a 4-column
     * by 5-row sheet row by row.
     */
    private boolean exploding;

    public ExplosionActor() {
        rows = 1;
        columns = 2;
        row = 0;
        column = 0;
        frameHeight = 1;
        frameWidth = 1;
        exploding = false;
    }

    public ExplosionActor(GameCanvas canvas, Image image) {
        scene = canvas;
        setPosition(0,0);
        setOffset(0,0);
        setImage(image);
        setFrameIndex(0);
        setElapsed(0);
        setFrameDelay(80);
        setVisible(false);
        setRows(1);
        setColumns(2);
        setRow(0);
        setColumn(0);
        setVisible(true);
        exploding = false;
        setKind(0);
    }

    public final boolean isExploding() { return exploding; }

    public final void reset(Image image) {
        setImage(image);
        setRows(1);
        setColumns(2);
        setRow(0);
        setColumn(0);
        elapsed = 0;
        setColumn(0);
        xOffset = 0;
        yOffset = 0;
        exploding = false;
        setVisible(true);
    }

    /** Trigger the explosion animation. */
    public final void explode(Image image) {
        if (exploding) { return; }
        setImage(image);
        setRows(5);
        setColumns(4);
        setRow(0);
        setColumn(0);
        exploding = true;
        elapsed = 0;
        scene.replaySound(scene.explodeSound);
    }

    /** Advance explosion animation and movement. */
    public final void update(long elapsedTime) {
        super.update(elapsedTime);
        elapsed += elapsedTime;
        // A frame advances once elapsed exceeds frameDelay (80 ms from the image constructor).
        // Setting elapsed to 0 drops the time left over.
        if (elapsed > frameDelay) {
            elapsed = 0;
            if (exploding) { advanceFrame(); }
            else { advanceCycle(); }
        }
        moveActor();
    }

    /**
     * Steps across a row, then down to the next. Passing the last cell of the last row hides the
     * actor, lowers the fuel gauge by one and resets column to 0 without moving row. Later passes
     * until reset leave the gauge alone, so one explosion costs one unit.
     */
    private void advanceFrame() {
        int newCol = column + 1;
        int newRow = row;
        if (newCol == getColumns()) {
            newCol = 0;
            newRow++;
            if (newRow == getRows()) {
                if (isVisible()) {
                    setVisible(false);
                    scene.gauge.setValue(scene.gauge.getValue() - 1);
                }
            }
            else { row = newRow; }
        }
        column = newCol;
    }

    private void advanceCycle() {
        column++;
        if (column == columns) { column = 0; }
    }

    /**
     * x is kept at least 29 px inside each side of bounds. Reaching a side zeroes xOffset. With
     * left 0, right 240 and frame width 30, x stays within 29..181. y is not limited.
     */
    private void moveActor() {
        int newX = x+xOffset;
        int newY = y+yOffset;
        if (newX < scene.bounds.left+29) {
            newX = scene.bounds.left+29;
            xOffset = 0;
        }
        else if (newX > scene.bounds.right-getFrameWidth()
                -29) {
            newX =scene.bounds.right-getFrameWidth()-29;
            xOffset = 0;
        }
        x = newX;
        y = newY;
    }

    /** Render explosion at the given position. */
    public final void render(Graphics g, int x, int y) {
        if (!isVisible()) { return; }
        g.setClip(x, y, getFrameWidth(), getFrameHeight());
        g.drawImage(sheet,x-(getFrameWidth()*column),y-(getFrameHeight()*row),
                    Graphics.LEFT | Graphics.TOP);
        g.setClip(0,0,scene.getWidth(),scene.getHeight());
    }
}
