/*
 * Scrolls an image endlessly along one axis by drawing it in two pieces that wrap around. update
 * moves the offset by speed each time the accumulated time passes the interval, and wraps the
 * offset into the image's size. paint draws the image shifted by that offset, then fills the gap
 * with the part cut off the end. An axis value of 0 is vertical; any other value scrolls
 * horizontally.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollLayer {

    static final int AXIS_VERTICAL = 0;

    private GameCanvas owner = null;
    private Image image = null;
    private int offsetY;
    private int offsetX;
    private int speed;
    private int axis;
    private long elapsed;
    private long interval;

    public ScrollLayer() {
        owner = null;
        axis = AXIS_VERTICAL;
        speed = 0;
        offsetX = 0;
        offsetY = 0;
        image = null;
        interval = 0;
    }

    public ScrollLayer(GameCanvas owner, Image image, int axis, int speed, int interval) {
        this.owner = owner;
        this.image = image;
        setAxis(axis);
        setSpeed(speed);
        this.interval = interval;
        reset();
    }

    /**
     * Resets the scrolling to the beginning (0, 0).
     */
    public final void reset() {
        offsetY = offsetX = 0;
        elapsed = 0;
    }

    /**
     * Sets the scrolling layer axis (horizontal, vertical). The offset is reset.
     */
    private void setAxis(int a) {
        axis = a;
        reset();
    }

    /**
     * Sets the scrolling (pixel) speed.
     */
    public final void setSpeed(int s) {
        speed = s;
    }

    /**
     * Returns the width of the scrolled image in pixels.
     */
    private int getImageWidth() {
        return image != null ? image.getWidth() : 0;
    }

    /**
     * Returns the height of the scrolled image in pixels.
     */
    private int getImageHeight() {
        return image != null ? image.getHeight() : 0;
    }

    public final void update(long elapsedTime) {

        elapsed += elapsedTime;

        if (elapsed > interval) {
            elapsed = 0;

            if (axis == AXIS_VERTICAL) {
                offsetY += speed;

                if (speed > 0) {
                    // Wraps forward: with a height of 100, an offset of 99 plus a speed of 3
                    // becomes 2. A positive speed therefore needs an image, since the modulo
                    // divides by its height.
                    offsetY = offsetY % getImageHeight();
                } else if (offsetY < 0) {
                    // When scrolling backwards, an offset below zero jumps to the full height,
                    // which paint draws the same as 0. A speed of 0 leaves the offset unchanged.
                    offsetY = getImageHeight();
                }

            } else {
                offsetX += speed;

                if (speed > 0) {
                    offsetX = offsetX % getImageWidth();
                } else if (offsetX < 0) {
                    offsetX = getImageWidth();
                }
            }
        }
    }

    public final void paint(Graphics g, int x, int y) {

        if (axis == AXIS_VERTICAL) {

            // With a height of 100 and an offset of 30, the first call places the image's first 70
            // rows starting at y + 30, and the second fills y to y + 29 with the last 30 rows.
            GameCanvas.drawImageClipped(g, x, y + offsetY, getImageWidth(), getImageHeight() - offsetY, image, 0, 0);
            GameCanvas.drawImageClipped(g, x, y, getImageWidth(), offsetY, image, 0, getImageHeight() - offsetY);

        } else {

            GameCanvas.drawImageClipped(g, x + offsetX, y, getImageWidth() - offsetX, getImageHeight(), image, 0, 0);
            GameCanvas.drawImageClipped(g, x, y, offsetX, getImageHeight(), image, getImageWidth() - offsetX, 0);
        }
    }
}
