package com.zfqjava.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the pages of a printable one at a time, each on a white page scaled to fit, with
 * Previous, Next and Close buttons and a "page n of m" label.
 */
public class JPrintPreview extends JComponent
{
   private PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
   private Printable printable;
   private int page;
   private int pages;
   private final JLabel label = new JLabel();

   /**
    * The page, drawn by the printable on a white sheet as large as fits, with a gray border;
    * antialiased, so that lines thinner than a pixel at this scale still show.
    */
   private final JComponent view = new JComponent()
   {
      protected void paintComponent(Graphics g)
      {
         g.setColor(Color.GRAY);
         g.fillRect(0, 0, getWidth(), getHeight());

         if (printable != null)
         {
            double s = Math.min((getWidth() - 20) / pageFormat.getWidth(),
                  (getHeight() - 20) / pageFormat.getHeight());
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate((getWidth() - pageFormat.getWidth() * s) / 2,
                  (getHeight() - pageFormat.getHeight() * s) / 2);
            g2.scale(s, s);
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
            printPage(g2, page);
            g2.dispose();
         }
      }
   };

   public JPrintPreview()
   {
      setLayout(new BorderLayout());
      JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
      String[] names = {"Previous", "Next", "Close"};
      ActionListener l = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            String name = e.getActionCommand();

            if (name.equals("Close"))
            {
               close();
            }
            else
               if (name.equals("Next"))
               {
                  showPage(Math.min(page + 1, pages - 1));
               }
               else
               {
                  showPage(Math.max(page - 1, 0));
               }
         }
      };

      for (int i = 0; i < names.length; i++)
      {
         JButton b = new JButton(names[i]);
         b.addActionListener(l);
         bar.add(b);
      }

      bar.add(label);
      add(bar, BorderLayout.NORTH);
      add(view, BorderLayout.CENTER);
   }

   public void setPageFormat(PageFormat pageFormat)
   {
      this.pageFormat = pageFormat;
   }

   /** Counts the pages of printable (printing until NO_SUCH_PAGE) and shows the first. */
   public void setPrintData(Printable printable)
   {
      this.printable = printable;
      Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
      pages = 0;

      while (printPage(g, pages) == Printable.PAGE_EXISTS)
      {
         pages++;
      }

      g.dispose();
      showPage(0);
   }

   /** Called by the Close button; does nothing here, for a subclass to put back what it hid. */
   public void close()
   {
   }

   private void showPage(int n)
   {
      page = n;
      label.setText("page " + (n + 1) + " of " + pages);
      view.repaint();
   }

   private int printPage(Graphics g, int n)
   {
      try
      {
         return printable.print(g, pageFormat, n);
      }
      catch (PrinterException e)
      {
         return Printable.NO_SUCH_PAGE;
      }
   }
}
