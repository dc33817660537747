import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.PrintFactory;

import java.awt.Container;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrintTest
{
   private final DemoFixture fixture = new DemoFixture();
   private final JTable grid = fixture.grid;

   /** Rows just too high for 10 a Letter page, so that one more or less pixel of room shows. */
   PrintTest()
   {
      DemoFixture.onEdt(() -> grid.setRowHeight(1 + room(new PageFormat(), 0) / 10));
   }

   @AfterEach
   void close()
   {
      fixture.close();
   }

   /** The preview takes the sheet's place, pages through, Close puts the sheet back. */
   @Test
   void printPreview()
   {
      fixture.fire("print-preview");
      DemoFixture.onEdt(() ->
      {
         Container pane = fixture.demo.getFrame().getContentPane();
         JLabel label = (JLabel) DemoFixture.find(pane, JLabel.class);
         String of = " of " + pages(PrinterJob.getPrinterJob().defaultPage(), 2 * (6 + height()));
         assertEquals("page 1" + of, label.getText());
         DemoFixture.button(pane, "Next").doClick(0);
         assertEquals("page 2" + of, label.getText());
         DemoFixture.button(pane, "Previous").doClick(0);
         assertEquals("page 1" + of, label.getText());
         DemoFixture.button(pane, "Close").doClick(0);
         assertSame(fixture.demo, pane.getComponent(0));
      });
   }

   /** Page Setup, OK in its dialog or in its "no printer" message, keeps the default page. */
   @Test
   void pageSetup()
   {
      DemoFixture.press(fixture.fireForDialog("page-setup"), "OK");
      fixture.fire("print-preview");
      DemoFixture.onEdt(() -> assertEquals("page 1 of "
            + pages(PrinterJob.getPrinterJob().defaultPage(), 2 * (6 + height())),
            ((JLabel) DemoFixture.find(fixture.demo.getFrame(), JLabel.class)).getText()));
   }

   /** Whole rows of the 99 fill each page's imageable height; NO_SUCH_PAGE past the last. */
   @Test
   void pageCount()
   {
      int n = pages(new PageFormat(), 0);
      Printable p = PrintFactory.createPrintable(grid, new HashMap());
      assertEquals(99, grid.getRowCount());
      assertNotNull(print(p, n - 1));
      assertNull(print(p, n));
   }

   /** The title centred atop each page, its own "Page n" at the right of the footer. */
   @Test
   void headerAndFooter()
   {
      Map map = new HashMap();
      map.put("header-format", new MessageFormat("Title"));
      map.put("header-margin", new Insets(0, 0, 6, 0));
      map.put("header-alignment", JLabel.CENTER);
      map.put("footer-format", new MessageFormat("Page {0}"));
      map.put("footer-margin", new Insets(6, 0, 0, 0));
      map.put("footer-alignment", JLabel.RIGHT);
      Printable p = PrintFactory.createPrintable(grid, map);
      BufferedImage a = print(p, 0);
      BufferedImage b = print(p, 1);
      int h = height();
      assertArrayEquals(band(a, 72, h), band(b, 72, h));
      assertFalse(Arrays.equals(band(a, 720 - h, h), band(b, 720 - h, h)));
      int[] x = ink(b, 72, h);
      assertTrue(Math.abs(x[0] + x[1] - 612) < 4 && x[0] > 200);
      x = ink(b, 720 - h, h);
      assertTrue(x[0] > 400 && x[1] > 530 && x[1] < 540);
   }

   private int height()
   {
      return grid.getFontMetrics(grid.getFont()).getHeight();
   }

   /** Room for rows in the page's imageable area less taken, scaled to its width. */
   private int room(PageFormat page, int taken)
   {
      double scale = Math.min(1,
            page.getImageableWidth() / grid.getColumnModel().getTotalColumnWidth());
      return (int) ((page.getImageableHeight() - taken) / scale
            - grid.getTableHeader().getHeight());
   }

   private int pages(PageFormat page, int taken)
   {
      int rows = room(page, taken) / grid.getRowHeight();
      return (99 + rows - 1) / rows;
   }

   /** Page n printed on white, or null for NO_SUCH_PAGE. */
   private static BufferedImage print(Printable p, int n)
   {
      BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
      int[] r = new int[1];
      DemoFixture.onEdt(() ->
      {
         img.createGraphics().fillRect(0, 0, 612, 792);
         try
         {
            r[0] = p.print(img.createGraphics(), new PageFormat(), n);
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      });
      return (r[0] == Printable.PAGE_EXISTS) ? img : null;
   }

   private static int[] band(BufferedImage img, int y, int h)
   {
      return img.getRGB(0, y, 612, h, null, 0, 612);
   }

   private static int[] ink(BufferedImage img, int y, int h)
   {
      int[] x = {612, -1};
      int[] px = band(img, y, h);
      for (int i = 0; i < px.length; i++)
      {
         if (px[i] != -1)
         {
            x[0] = Math.min(x[0], i % 612);
            x[1] = Math.max(x[1], i % 612);
         }
      }
      return x;
   }
}
