package com.zfqjava.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/** Builds printables of tables. */
public class PrintFactory
{
   /**
    * A printable of the table as it is drawn: its header and whole rows on each page, scaled down
    * to the imageable width when the table is wider. The map keys are "header-format" and
    * "footer-format" (MessageFormat, {0} is the page number from 1), "header-margin" and
    * "footer-margin" (Insets around that text), "header-alignment" and "footer-alignment"
    * (JLabel.LEFT, CENTER or RIGHT) and "horizontal-alignment" (of the table on the page).
    */
   public static Printable createPrintable(final JTable table, final Map map)
   {
      return new Printable()
      {
         public int print(Graphics graphics, PageFormat pf, int page)
         {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setFont(table.getFont());
            g.setColor(Color.BLACK);
            double x = pf.getImageableX();
            double w = pf.getImageableWidth();
            double top = band(g, map, "header");
            double bottom = band(g, map, "footer");
            JTableHeader header = table.getTableHeader();
            int hh = (header == null) ? 0 : header.getHeight();
            int tw = table.getColumnModel().getTotalColumnWidth();
            double scale = Math.min(1, w / tw);
            double room = (pf.getImageableHeight() - top - bottom) / scale - hh;
            int r = 0;
            int y = 0;
            int h = 0;

            // Whole rows fill each page, at least one row a page.
            for (int p = 0; p <= page; p++)
            {
               if ((p > 0) && (r >= table.getRowCount()))
               {
                  return NO_SUCH_PAGE;
               }

               y += h;
               h = 0;

               while ((r < table.getRowCount())
                     && ((h == 0) || (h + table.getRowHeight(r) <= room)))
               {
                  h += table.getRowHeight(r++);
               }
            }

            text(g, map, "header", page, x, pf.getImageableY(), w);
            text(g, map, "footer", page, x,
                  pf.getImageableY() + pf.getImageableHeight() - bottom, w);
            g.translate(x + offset(map.get("horizontal-alignment"), w, tw * scale),
                  pf.getImageableY() + top);
            g.scale(scale, scale);

            if (header != null)
            {
               Graphics hg = g.create();
               hg.clipRect(0, 0, tw, hh);
               header.print(hg);
               hg.dispose();
            }

            g.translate(0, hh - y);
            g.clipRect(0, y, tw, h);
            table.print(g);
            g.dispose();
            return PAGE_EXISTS;
         }
      };
   }

   /** Height of the header or footer text of prefix with its margins, 0 without a format. */
   private static double band(Graphics g, Map map, String prefix)
   {
      if (map.get(prefix + "-format") == null)
      {
         return 0;
      }

      Insets m = insets(map, prefix);
      return m.top + g.getFontMetrics().getHeight() + m.bottom;
   }

   /** Draws the header or footer text of prefix for page in the band from x, y of width w. */
   private static void text(Graphics g, Map map, String prefix, int page, double x, double y,
         double w)
   {
      MessageFormat f = (MessageFormat) map.get(prefix + "-format");

      if (f != null)
      {
         Insets m = insets(map, prefix);
         FontMetrics fm = g.getFontMetrics();
         String s = f.format(new Object[] {new Integer(page + 1)});
         double left = x + m.left
               + offset(map.get(prefix + "-alignment"), w - m.left - m.right, fm.stringWidth(s));
         g.drawString(s, (int) left, (int) (y + m.top + fm.getAscent()));
      }
   }

   private static Insets insets(Map map, String prefix)
   {
      Insets m = (Insets) map.get(prefix + "-margin");
      return (m == null) ? new Insets(0, 0, 0, 0) : m;
   }

   /** Offset of something of the given size aligned (a JLabel constant, left if null) in space. */
   private static double offset(Object alignment, double space, double size)
   {
      if (Integer.valueOf(JLabel.CENTER).equals(alignment))
      {
         return (space - size) / 2;
      }
      else
         if (Integer.valueOf(JLabel.RIGHT).equals(alignment))
         {
            return space - size;
         }

      return 0;
   }
}
