import javax.microedition.lcdui.Graphics;

/**
 * A horizontal bar: a frame of width x height with its top left corner at x, y, filled from the
 * left in proportion to value out of maxValue.
 */
public final class Gauge {
    private int x;
    private int y;
    private int width;
    private int height;
    private int frameColor;
    private int fillColor;
    private int maxValue;
    private int value;

    /**
     * Colours are given as red, green and blue parts, the frame's first. The gauge starts full.
     */
    public Gauge(int x, int y, int width, int height, int frameRed, int frameGreen, int frameBlue,
                 int fillRed, int fillGreen, int fillBlue, int maxValue) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frameColor = (frameRed << 16) | (frameGreen << 8) | frameBlue;
        this.fillColor = (fillRed << 16) | (fillGreen << 8) | fillBlue;
        this.maxValue = maxValue;
        this.value = maxValue;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Draws the fill, then the frame around it. A value at or below 0 leaves the bar empty.
     */
    public final void paint(Graphics g) {
        int filled = value <= 0 ? 0 : (width * Math.min(value, maxValue)) / maxValue;
        g.setColor(fillColor);
        g.fillRect(x, y, filled, height);
        g.setColor(frameColor);
        g.drawRect(x, y, width, height);
    }
}
