/*
 * Checks the demo's JDataGrid: how sample cells are painted and rendered, editing by simulated
 * mouse clicks, undo and redo, clipboard commands, the row header, cell spans, look-and-feel and
 * orientation switches, and setting an image on a cell. `sel` selects a block by setting an anchor
 * and then extending from it. `edit` sends a press and a release with a given click count and
 * commits any typed text. `shown` searches the prepared renderer component. `rgb` paints the whole
 * grid into an image and reads back one pixel.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.JDataGrid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GridTest
{
   final DemoFixture f = new DemoFixture();
   final JDataGrid g = f.grid;

   @AfterEach
   void close()
   {
      f.close();
   }

   Object v(int r, int c)
   {
      return g.getValueAt(r, c);
   }

   void sel(int r, int c, int r2, int c2)
   {
      DemoFixture.onEdt(() ->
      {
         // The first call, with extend false, sets the anchor at (r,c). The second, with extend
         // true, stretches the selection from there to (r2,c2).
         g.changeSelection(r, c, false, false);
         g.changeSelection(r2, c2, false, true);
      });
   }

   /** Presses and releases the mouse clicks times on the cell, then types text and Enter. */
   void edit(int r, int c, int clicks, String text)
   {
      DemoFixture.onEdt(() ->
      {
         Rectangle b = g.getCellRect(r, c, false);

         // MOUSE_PRESSED and MOUSE_RELEASED are adjacent ids, so this loop sends exactly one press
         // and then one release.
         for (int id = MouseEvent.MOUSE_PRESSED; id <= MouseEvent.MOUSE_RELEASED; id++)
         {
            g.dispatchEvent(new MouseEvent(g, id, 0, InputEvent.BUTTON1_DOWN_MASK,
                  b.x + b.width / 2, b.y + b.height / 2, clicks, false, MouseEvent.BUTTON1));
         }

         // The text is typed only if an editor opened. A single click, or a read-only cell, opens
         // none. A null text only clicks, which toggles a checkbox cell.
         if (g.isEditing() && (text != null))
         {
            ((JTextField) g.getEditorComponent()).setText(text);
            // stopCellEditing commits the typed text. When the text cannot be read as the cell's
            // class, the editor stays open; typedTextReadAsCellClass relies on this.
            g.getCellEditor().stopCellEditing();
         }
      });
   }

   Component shown(int r, int c, Class type)
   {
      Component[] x = new Component[1];
      // The renderer is searched for a component of the given type, so a match is found even when
      // the label or checkbox sits inside a container.
      DemoFixture.onEdt(() -> x[0] = DemoFixture.find(
            g.prepareRenderer(g.getCellRenderer(r, c), r, c), type));
      return x[0];
   }

   /** The colour drawn at x, y. */
   int rgb(int x, int y)
   {
      BufferedImage i = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
      DemoFixture.onEdt(() -> g.paint(i.getGraphics()));
      // The mask drops the top byte that getRGB returns, leaving plain 0xRRGGBB.
      return i.getRGB(x, y) & 0xffffff;
   }

   @Test
   void sampleDrawn()
   {
      Rectangle b = g.getCellRect(8, 0, true);
      // Expects a red pixel near the top-right of (8,0). Cell (10,6) is drawn with the grid colour
      // at its right edge, while the same x in row 2 is white.
      assertEquals(0xff0000, rgb(b.x + b.width - 4, b.y + 1));
      b = g.getCellRect(10, 6, true);
      assertEquals(g.getGridColor().getRGB() & 0xffffff, rgb(b.x + b.width - 1, b.y + 5));
      assertEquals(0xffffff, rgb(b.x + b.width - 1, g.getCellRect(2, 0, true).y + 5));
      assertTrue(((JCheckBox) shown(1, 3, JCheckBox.class)).isSelected());
      // Date cells show in the default date format and time cells in the default time format.
      // Header cell (0,0) is drawn in red.
      assertEquals(DateFormat.getDateInstance().format(v(1, 0)),
            ((JLabel) shown(1, 0, JLabel.class)).getText());
      assertEquals(DateFormat.getTimeInstance().format(v(11, 0)),
            ((JLabel) shown(11, 0, JLabel.class)).getText());
      assertEquals(Color.red, shown(0, 0, JLabel.class).getForeground());
   }

   @Test
   void editEachClass()
   {
      Object old = v(1, 1);
      // A single click does not start editing, and the read-only cell (0,0) ignores a double
      // click. Only the double click on (1,1) stores 7, and it is stored as an Integer.
      edit(1, 1, 1, "7");
      edit(0, 0, 2, "x");
      assertEquals(old, v(1, 1));
      assertEquals("Date", v(0, 0));
      edit(1, 1, 2, "7");
      assertEquals(7, v(1, 1));
      String day = DateFormat.getDateInstance().format(new Date(0));
      edit(1, 0, 2, day);
      assertEquals(day, DateFormat.getDateInstance().format(v(1, 0)));
      edit(1, 4, 2, "a b");
      assertEquals("a b", v(1, 4));
      edit(1, 3, 2, null);
      assertEquals(false, v(1, 3));
      // Editing (3,7), inside a span, writes to the span's top-left cell (1,5).
      edit(3, 7, 2, "span");
      assertEquals("span", v(1, 5));
   }

   @Test
   void typedTextReadAsCellClass()
   {
      // Typed text is read as the cell's class. "1.5" becomes a Double in (1,1), "12" stays a
      // String in (1,2), and empty text stores null.
      edit(1, 1, 2, "1.5");
      edit(1, 2, 2, "12");
      edit(2, 1, 2, "");
      assertEquals(1.5, v(1, 1));
      assertEquals("12", v(1, 2));
      assertNull(v(2, 1));
      DateFormat t = DateFormat.getTimeInstance();
      edit(12, 0, 2, t.format(new Date(0)));
      assertEquals(t.format(new Date(0)), t.format(v(12, 0)));
      // Text that cannot be parsed keeps the editor open and the old value. The cancel afterwards
      // ends that edit.
      edit(1, 1, 2, "abc");
      assertTrue(g.isEditing());
      assertEquals(1.5, v(1, 1));
      DemoFixture.onEdt(() -> g.getCellEditor().cancelCellEditing());
   }

   @Test
   void undoRedo()
   {
      Object old = v(1, 1);
      edit(1, 1, 2, "7");
      f.fire("undo");
      assertEquals(old, v(1, 1));
      assertTrue(f.item("redo").isEnabled());
      f.fire("redo");
      assertEquals(7, v(1, 1));
      // Redo is disabled again once the single undone edit has been redone.
      assertFalse(f.item("redo").isEnabled());
   }

   @Test
   void cutCopyPaste()
   {
      sel(1, 1, 2, 2);
      f.fire("copy");
      sel(5, 1, 5, 1);
      // The copied 2×2 block lands with (5,1) as its top-left, so (6,2) takes the value from
      // (2,2).
      f.fire("paste");
      assertEquals(v(1, 1), v(5, 1));
      assertEquals("hello, world", v(6, 2));
      sel(40, 25, 40, 25);
      f.fire("paste");
      // At (40,25) the pasted values arrive as their String.valueOf text.
      assertEquals(String.valueOf(v(1, 1)), v(40, 25));
      assertEquals(String.valueOf(v(2, 1)), v(41, 25));
      sel(5, 1, 6, 2);
      f.fire("cut");
      assertNull(v(5, 1));
      assertNull(v(6, 2));
      // Text placed on the system clipboard by another source pastes as a plain string.
      Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(new StringSelection("abc"), null);
      sel(1, 1, 1, 1);
      f.fire("paste");
      assertEquals("abc", v(1, 1));
   }

   @Test
   void rowHeader()
   {
      JScrollPane s = (JScrollPane) DemoFixture.find(f.demo, JScrollPane.class);
      // After row 30 is made 50 high, the row header's preferred height still matches the grid's.
      DemoFixture.onEdt(() -> g.setRowHeight(30, 50));
      assertEquals(g.getPreferredSize().height,
            s.getRowHeader().getView().getPreferredSize().height);
      f.fire("view-rowheader");
      assertFalse(s.getRowHeader().isVisible());
   }

   @Test
   void spansInCellRectAndPoint()
   {
      // Any cell inside the span returns the span's whole rectangle. Column 8 starts one pixel
      // past its right edge and row 4 one pixel below it, so the span covers rows 1–3 and columns
      // 5–7.
      Rectangle r = g.getCellRect(3, 7, false);
      assertEquals(g.getCellRect(1, 5, false), r);
      assertEquals(g.getCellRect(1, 8, false).x, r.x + r.width + 1);
      assertEquals(g.getCellRect(4, 5, false).y, r.y + r.height + 1);
      Point p = new Point(r.x + r.width - 2, r.y + r.height - 2);
      // A point near the span's bottom-right corner still maps to its top-left cell, (1,5).
      assertEquals(1, g.rowAtPoint(p));
      assertEquals(5, g.columnAtPoint(p));
   }

   @Test
   void lookAndFeelOrientationAndImage() throws Exception
   {
      Class ui = g.getUI().getClass();
      f.fire("javax.swing.plaf.nimbus.NimbusLookAndFeel");
      Class nimbus = g.getUI().getClass();
      f.fire("javax.swing.plaf.metal.MetalLookAndFeel");
      // Switching to Nimbus keeps the grid's UI class the same.
      assertSame(ui, nimbus);
      f.fire("righttoleft");
      // In right-to-left mode, column 5 lies to the left of column 4.
      assertTrue(g.getCellRect(1, 5, true).x < g.getCellRect(1, 4, true).x);
      File png = File.createTempFile("grid", ".png");
      BufferedImage i = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
      Graphics p = i.getGraphics();
      p.setColor(Color.magenta);
      p.fillRect(0, 0, 4, 4);
      ImageIO.write(i, "png", png);
      sel(30, 2, 30, 2);
      Component d = f.fireForDialog("set-image");
      DemoFixture.onEdt(() ->
      {
         JFileChooser c = (JFileChooser) DemoFixture.find(d, JFileChooser.class);
         c.setSelectedFile(png);
         c.approveSelection();
      });
      Rectangle b = g.getCellRect(30, 2, false);
      // The 4×4 magenta PNG chosen for (30,2) is painted from the cell's corner, so (3,3) inside
      // the cell is magenta.
      assertEquals(0xff00ff, rgb(b.x + 3, b.y + 3));
   }
}
