/*
 * Holds position, per-update movement offsets, visibility, a kind tag and frame images for race
 * sprites. Frame size comes from one of two sources, chosen by mode. Mode 1 uses a separate image
 * per frame selected by frameIndex, and any other mode uses a single sheet split into frameTotal
 * equal-width frames. collidesWith compares the current frame boxes of two visible sprites. The
 * base update only checks visibility, so movement and animation are left to subclasses.
 */
import javax.microedition.lcdui.Image;

public class Sprite {

    protected GameCanvas scene = null;
    protected int x;
    protected int y;
    protected int xOffset;
    protected int yOffset = 0;
    protected boolean visible;
    /** What the sprite is in the race: 0 the player's car, 1 traffic, 2 a buck, 3 armour. */
    protected int kind;
    /**
     * Per-frame images, used only in mode 1.
     */
    protected Image[] frames;
    protected int frameIndex;
    protected int frameTotal;
    protected long elapsed;
    protected long frameDelay;
    /**
     * Single strip image for modes other than 1.
     */
    protected Image sheet;
    protected int mode;

    public Sprite() {
        xOffset = 0;
        y = 0;
        x = 0;
        mode = 0;
        sheet = null;
        frames = null;
        visible = true;
        kind = 0;
        frameIndex = 0;
        frameTotal = 0;
        elapsed = 0;
        // Base frame delay. Subclasses set their own delay through setFrameDelay.
        frameDelay = 15;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return kind;
    }

    public final int getMode() {
        return mode;
    }

    public final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public final void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public final void setFrameDelay(long frameDelay) {
        this.frameDelay = frameDelay;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getX() {
        return x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getY() {
        return y;
    }

    public final void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public int getFrameWidth() {
        // Mode 1 uses separate frame images, otherwise a horizontal strip
        if (getMode() == 1) {
            // An index past frameTotal, or no frames, gives a 0 size, so the bounds box collapses
            // to a point.
            if (frames == null || frameIndex >= frameTotal) {
                return 0;
            }
            return frames[frameIndex].getWidth();
        }
        if (sheet == null) {
            return 0;
        }
        // Divides the strip evenly, so frameTotal must be above zero whenever a sheet is set. A
        // 120 px sheet with frameTotal 4 gives 30 px frames.
        return sheet.getWidth() / frameTotal;
    }

    public int getFrameHeight() {
        if (getMode() == 1) {
            if (frames == null || frameIndex >= frameTotal) {
                return 0;
            }
            return frames[frameIndex].getHeight();
        }
        if (sheet == null) {
            return 0;
        }
        return sheet.getHeight();
    }

    public final void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public final void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Speed is the vertical step per update, negative up the road.
     */
    public final void setSpeed(int speed) {
        setYOffset(speed);
    }

    /**
     * Steering is the horizontal step per update, negative to the left.
     */
    public final void setSteering(int steering) {
        setXOffset(steering);
    }

    public final void setOffset(int xOffset, int yOffset) {
        setXOffset(xOffset);
        setYOffset(yOffset);
    }

    /**
     * Box spans x to x+width and y to y+height of the current frame.
     */
    final void fillBounds(Rect r) {
        r.left = x;
        r.top = y;
        r.right = x + getFrameWidth();
        r.bottom = y + getFrameHeight();
    }

    public final boolean collidesWith(Sprite other) {
        // Hidden sprites never collide. This lets exploded or removed sprites stay in the scene
        // without effect.
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        // Two new Rect objects are allocated on every call.
        Rect r1 = new Rect();
        Rect r2 = new Rect();
        fillBounds(r1);
        other.fillBounds(r2);
        return r1.intersects(r2);
    }

    public void update(long elapsedTime) {
        if (!isVisible()) {
            return;
        }
    }
}
