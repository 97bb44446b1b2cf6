/*
 * A single-frame sprite: the grid is one row by one column, so the whole image is the frame. It
 * reuses AnimatedSprite's timing and movement; when not started, the idle column cycle wraps
 * straight back to column 0. restart makes the sprite visible again with zero offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//<editor-fold defaultstate="collapsed" desc="Class Declaration">
final class SimpleAnimation extends AnimatedSprite {

   //<editor-fold defaultstate="collapsed" desc="Constructor Methods">
   public SimpleAnimation() {
      rows = 1;
      columns = 1;
      row = 0;
      column = 0;
      frameHeight = 1;
      frameWidth = 1;
   }

   public SimpleAnimation(GameCanvas scene, Image image) {
      this.scene = scene;
      setPosition(0, 0);
      setOffset(0, 0);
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

      setKind(3);
   }
//</editor-fold>
   //<editor-fold defaultstate="collapsed" desc="Methods">

   public final void restart() {
      // Unlike the parent's reset, restart keeps the current image.
      setRows(1);
      setColumns(1);
      setRow(0);
      setColumn(0);

      elapsed = 0;
      setColumn(0);

      xOffset = yOffset = 0;
      setVisible(true);
   }

   public final void update(long elapsedTime) {
      super.update(elapsedTime);
   }

   public final void paint(Graphics g, int xx, int yy) {
      if (!isVisible()) {
         return;
      }

      g.setClip(xx, yy, getFrameWidth(), getFrameHeight());
      // This is the same clipped draw as the parent's; with one frame the shifts are 0 and the
      // clip covers the whole image.
      g.drawImage(sheet, xx - getFrameWidth() * column, yy - getFrameHeight() * row, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, scene.getWidth(), scene.getHeight());
   }
   // </editor-fold>
}
// </editor-fold>
