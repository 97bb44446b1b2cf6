/*
 * Cuts a sprite sheet into a grid of equal frames and tracks the current row and column. setImage
 * makes the whole image one frame. setRows and setColumns then split it by integer division and
 * reset the index to 0, and setRow and setColumn move within the grid. The grid setters read the
 * sheet, so an image must be set first.
 */
import javax.microedition.lcdui.Image;

//<editor-fold defaultstate="collapsed" desc="Class Declaration">
class TiledSprite extends Sprite {

   //<editor-fold defaultstate="collapsed" desc="Instance Fields">
   protected int rows;
   protected int columns;
   protected int row;
   protected int column;
   protected int frameHeight;
   protected int frameWidth;
   //</editor-fold>
   //<editor-fold defaultstate="collapsed" desc="Constructor Methods">

   public TiledSprite() {
      rows = 1;
      columns = 1;
      row = 0;
      column = 0;
      frameHeight = 1;
      frameWidth = 1;
   }
//</editor-fold>
   //<editor-fold defaultstate="collapsed" desc="Methods">

   public final void setImage(Image s) {
      sheet = s;
      frameHeight = sheet.getHeight();
      frameWidth = sheet.getWidth();
   }

   public final int getRows() {
      return rows;
   }

   public final int getColumns() {
      return columns;
   }

   public final int getFrameHeight() {
      return frameHeight;
   }

   public final int getFrameWidth() {
      return frameWidth;
   }

   public final boolean setRows(int r) {
      if (r < 1) {
         return false;
      }

      // Integer division drops leftover pixels: a height of 100 over 3 rows gives 33-pixel frames.
      // More rows than pixels gives 0, and the call is refused with nothing changed.
      int fh = sheet.getHeight() / r;

      if (fh < 1) {
         return false;
      }

      rows = r;
      row = 0;
      frameHeight = fh;
      return true;
   }

   public final boolean setColumns(int c) {
      if (c < 1) {
         return false;
      }

      int fw = sheet.getWidth() / c;

      if (fw < 1) {
         return false;
      }

      columns = c;
      column = 0;
      frameWidth = fw;
      return true;
   }

   public final boolean setRow(int r) {
      if (r >= rows || r < 0) {
         return false;
      }

      // Returns true only when the row actually changes, so choosing the current row returns
      // false.
      if (r == row) {
         return false;
      }

      row = r;
      return true;
   }

   public final boolean setColumn(int n) {
      if (n >= columns || n < 0) {
         return false;
      }

      if (n == column) {
         return false;
      }

      column = n;
      return true;
   }

   public void update(long elapsedTime) {
      super.update(elapsedTime);
   }
   // </editor-fold>
}
// </editor-fold>
