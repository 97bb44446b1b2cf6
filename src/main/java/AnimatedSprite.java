/*
 * Draws one frame of a sprite sheet cut into a grid, and steps through the frames on a timer. When
 * idle, the sheet is one row by two columns and update flips between them. start loads a
 * five-by-four sheet, plays the scene's explode sound and runs the grid row by row, hiding the
 * sprite after the last frame. reset returns to idle, and each update also shifts the position by
 * the offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//<editor-fold defaultstate="collapsed" desc="Class Declaration">
class AnimatedSprite extends TiledSprite {

   //<editor-fold defaultstate="collapsed" desc="Instance Fields">
   private boolean animating;
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Constructor Methods">
   public AnimatedSprite() {
      rows = 1;
      columns = 2;
      row = 0;
      column = 0;
      frameHeight = 1;
      frameWidth = 1;
      animating = false;
   }

   public AnimatedSprite(GameCanvas owner, Image image) {
      scene = owner;
      setPosition(0, 0);
      setOffset(0, 0);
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

      animating = false;

      setKind(1);
   }
//</editor-fold>
   //<editor-fold defaultstate="collapsed" desc="Methods">

   public final void reset(Image image) {
      setImage(image);

      setRows(1);
      setColumns(2);
      setRow(0);
      setColumn(0);

      elapsed = 0;
      setColumn(0);

      xOffset = yOffset = 0;
      animating = false;
      setVisible(true);
   }

   public final void start(Image image) {
      // Only reset clears the flag, so start calls made during or after an explosion are ignored.
      if (animating) {
         return;
      }

      setImage(image);

      setRows(5);
      setColumns(4);
      setRow(0);
      setColumn(0);

      animating = true;
      elapsed = 0;

      scene.replaySound(scene.explodeSound);
   }

   public void update(long elapsedTime) {
      super.update(elapsedTime);

      elapsed += elapsedTime;

      // With a delay of 80 and 30 ms steps, elapsed reads 30, 60, 90, so the third step advances
      // the frame and the leftover 10 is dropped.
      if (elapsed > frameDelay) {
         elapsed = 0;

         if (animating) {
            advanceFrame();
         } else {
            nextColumn();
         }
      }

      tick();
   }

   private void advanceFrame() {
      int nc = column + 1;

      if (nc == getColumns()) {
         nc = 0;

         // Five rows by four columns give twenty frames; after the last one the row stays where it
         // is and the sprite hides.
         if (row + 1 == getRows()) {
            setVisible(false);
         } else {
            row++;
         }
      }

      column = nc;
   }

   private void nextColumn() {
      column++;

      if (column == columns) {
         column = 0;
      }
   }

   private void tick() {
      x += xOffset;
      y += yOffset;
   }

   public void paint(Graphics g, int xx, int yy) {
      if (!isVisible()) {
         return;
      }

      g.setClip(xx, yy, getFrameWidth(), getFrameHeight());
      // A 16-pixel-wide frame in column 2 draws the sheet from xx - 32, so the clip shows only
      // that frame.
      g.drawImage(sheet, xx - getFrameWidth() * column, yy - getFrameHeight() * row, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, scene.getWidth(), scene.getHeight());
   }
   // </editor-fold>
}
// </editor-fold>
