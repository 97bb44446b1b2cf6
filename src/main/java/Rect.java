/**
 * An area given by its corners: left and top are inside it, right and bottom just past it.
 */
public final class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect() {
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    /**
     * True when the two areas overlap. Edges that only touch do not count.
     */
    public final boolean intersects(Rect r) {
        return left < r.right && r.left < right && top < r.bottom && r.top < bottom;
    }
}
