/*
 * Draws a vertical text menu and moves its selection from key flags in GameCanvas.keysPending. The
 * active flag decides whether item 0 is shown and selectable. When inactive, only items 1 to
 * itemCount-1 take part. The layout and the first selected item depend on active, so after
 * changing it resetSelection must be called to recompute both. KEY_SELECT hands the selected index
 * to GameCanvas.onMenuAction.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Menu {
    private String[] items;
    private int itemCount;
    /**
     * Indexes items. It is 0 or more when active, and 1 or more when inactive.
     */
    public int selected = 0;
    private Rect metrics;
    private Font font;
    /**
     * Y of the first visible item, centred inside metrics.
     */
    private int topY;
    public boolean active = false;

    public Menu(String[] itemLabels, int itemCount,
                Rect metrics, Font font) {
        // itemCount, not the array length, limits which labels are used, so the array needs at
        // least itemCount entries.
        this.items = itemLabels;
        this.itemCount = itemCount;
        this.metrics = metrics;
        this.font = font;
        active = false;
        computeLayout();
        resetSelection();
    }

    public final void resetSelection() {
        selected = active ? 0 : 1;
        computeLayout();
    }

    private void computeLayout() {
        // With n visible items the block height is n*fontHeight + 5*(n-1), matching paint's step.
        // For height 200, a 20 px font and 4 items: active gives 95 px and topY 52, inactive gives
        // 70 px and topY 65, both measured from metrics.top.
        topY = (metrics.getHeight()
                - (font.getHeight() * (active ? itemCount : itemCount - 1)
                + 5 * (itemCount - (active ? 1 : 2)))) / 2;
        topY += metrics.top;
    }

    /**
     * Each handled key flag is cleared, so one press acts once. KEY_UP moves the selection back,
     * KEY_DOWN moves it forward (both wrap), and KEY_SELECT passes the selection to onMenuAction.
     */
    public final void handleInput(GameCanvas canvas) {
        if (active) {
            if (canvas.keysPending[GameCanvas.KEY_UP]) {
                canvas.keysPending[GameCanvas.KEY_UP] = false;
                selected--;
                if (selected < 0) {
                    selected = itemCount - 1;
                }
            }
            if (canvas.keysPending[GameCanvas.KEY_DOWN]) {
                canvas.keysPending[GameCanvas.KEY_DOWN] = false;
                selected++;
                if (selected >= itemCount) {
                    selected = 0;
                }
            }
            if (!canvas.keysPending[GameCanvas.KEY_SELECT]) {
                return;
            }
            canvas.keysPending[GameCanvas.KEY_SELECT] = false;
            canvas.onMenuAction(selected);
            return;
        }

        // Inactive mode wraps within 1 to itemCount-1, so item 0 is never selected.
        if (canvas.keysPending[GameCanvas.KEY_UP]) {
            canvas.keysPending[GameCanvas.KEY_UP] = false;
            selected--;
            if (selected < 1) {
                selected = itemCount - 1;
            }
        }
        if (canvas.keysPending[GameCanvas.KEY_DOWN]) {
            canvas.keysPending[GameCanvas.KEY_DOWN] = false;
            selected++;
            if (selected >= itemCount) {
                selected = 1;
            }
        }
        if (!canvas.keysPending[GameCanvas.KEY_SELECT]) {
            return;
        }
        canvas.keysPending[GameCanvas.KEY_SELECT] = false;
        canvas.onMenuAction(selected);
    }

    public final void paint(Graphics g) {
        int y = topY;
        // Starts at the first visible item. Each row is centred horizontally within metrics.
        for (int i = active ? 0 : 1; i < itemCount; i++) {
            int x = metrics.left
                    + (metrics.getWidth()
                     - font.stringWidth(items[i])) / 2;
            g.setFont(font);
            // The selected item gets a white face over the dark shadow, and the others get light
            // grey.
            if (i == selected) {
                g.setColor(64, 64, 64);
                g.drawString(items[i], x, y, Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString(items[i], 1 + x, 1 + y, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(64, 64, 64);
                g.drawString(items[i], x, y, Graphics.LEFT | Graphics.TOP);
                g.setColor(200, 200, 200);
                g.drawString(items[i], 1 + x, 1 + y, Graphics.LEFT | Graphics.TOP);
            }
            y += 5 + font.getHeight();
        }
    }
}
