package com.zfqjava.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * The program's common windows: the splash, the About dialog and the Tip of the Day dialog. Each
 * takes its texts from an info map.
 */
public class JCommonPane
{
   /**
    * Shows an undecorated window centred on the screen with info's "product-name" and
    * "copyright-note". The returned map holds the window under "window", for the caller to hide.
    */
   public static Map showSplashWindow(Frame owner, Map info)
   {
      JWindow w = new JWindow(owner);
      JLabel name = new JLabel((String) info.get("product-name"), JLabel.CENTER);
      name.setFont(name.getFont().deriveFont(Font.BOLD, 24f));

      JPanel p = new JPanel(new BorderLayout(0, 20));
      p.setBackground(Color.WHITE);
      p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
         BorderFactory.createEmptyBorder(40, 60, 20, 60)));
      p.add(name, BorderLayout.CENTER);
      p.add(new JLabel((String) info.get("copyright-note"), JLabel.CENTER), BorderLayout.SOUTH);
      w.getContentPane().add(p);
      w.pack();
      w.setLocationRelativeTo(null);
      w.setVisible(true);

      Map map = new HashMap();
      map.put("window", w);
      return map;
   }

   /**
    * Shows a modal dialog with info's "product-name" and "copyright-note".
    */
   public static void showAboutDialog(Frame owner, Map info)
   {
      String name = (String) info.get("product-name");
      JOptionPane.showMessageDialog(owner, name + "\n" + info.get("copyright-note"), "About " + name,
         JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * Shows a modal dialog with the first tip read from the URL under "tip-url" (UTF-8, one tip a
    * line, blank lines skipped). Next Tip shows the next, after the last the first again; Close
    * closes it.
    */
   public static void showTipOfTheDayDialog(Frame owner, Map info)
   {
      final List tips = new ArrayList();

      try (BufferedReader in = new BufferedReader(new InputStreamReader(
         ((URL) info.get("tip-url")).openStream(), "UTF-8")))
      {
         for (String line = in.readLine(); line != null; line = in.readLine())
         {
            if (line.trim().length() > 0)
            {
               tips.add(line.trim());
            }
         }
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }

      final JDialog d = new JDialog(owner, "Tip of the Day", true);
      final JTextArea text = new JTextArea((String) tips.get(0));
      text.setEditable(false);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);

      JScrollPane sp = new JScrollPane(text);
      sp.setBorder(BorderFactory.createTitledBorder("Did you know..."));
      sp.setPreferredSize(new Dimension(400, 150));

      JButton next = new JButton("Next Tip");
      next.addActionListener(new ActionListener()
      {
         int index;

         public void actionPerformed(ActionEvent e)
         {
            index = (index + 1) % tips.size();
            text.setText((String) tips.get(index));
            text.setCaretPosition(0);
         }
      });

      JButton close = new JButton("Close");
      close.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            d.dispose();
         }
      });

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(next);
      buttons.add(close);

      JPanel p = new JPanel(new BorderLayout());
      p.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      p.add(sp, BorderLayout.CENTER);
      p.add(buttons, BorderLayout.SOUTH);
      d.getContentPane().add(p);
      d.getRootPane().setDefaultButton(close);
      d.pack();
      d.setLocationRelativeTo(owner);
      d.setVisible(true);
   }
}
