package com.zfqjava.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A tool bar that shows a cell's font and colors and lets the user change them. Each control is a
 * direct child of the bar: a combo box or a button, with a tooltip.
 */
public class JStyleBar extends JToolBar
{
   private static final Object[] KEYS = { StyleConstants.FontFamily, StyleConstants.FontSize,
         StyleConstants.Bold, StyleConstants.Italic, StyleConstants.Underline,
         StyleConstants.StrikeThrough, StyleConstants.Foreground, StyleConstants.Background };
   private static final Object[] FALLBACK = { "Dialog", 12, Boolean.FALSE,
         Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Color.black, Color.white };
   private static final String[] TIPS = { "Font family", "Font size", "Bold", "Italic",
         "Underline", "Strike-through", "Foreground color", "Background color" };
   private static final String[] TEXTS = { null, null, "B", "I", "U", "S", "Fg", "Bg" };
   private static final Object[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 28, 36, 48,
         72 };

   private final JComponent[] controls = new JComponent[KEYS.length];
   private final boolean[] changed = new boolean[KEYS.length];
   private AttributeSet defaults = new SimpleAttributeSet();
   private AttributeSet last = new SimpleAttributeSet();
   private boolean updating;
   private Object deselected;

   public JStyleBar()
   {
      Handler handler = new Handler();

      for (int i = 0; i < KEYS.length; i++)
      {
         JComponent c;

         if (i < 2)
         {
            JComboBox box = new JComboBox(i == 0 ? GraphicsEnvironment
                  .getLocalGraphicsEnvironment().getAvailableFontFamilyNames() : SIZES);
            box.setEditable(i == 1);
            box.setPrototypeDisplayValue(i == 0 ? "Sans Serif Regular" : "0000");
            box.setMaximumSize(box.getPreferredSize());
            box.addItemListener(handler);
            c = box;
         }
         else
         {
            AbstractButton b = i < 6 ? new JToggleButton(TEXTS[i])
                  : new JButton(TEXTS[i], new Swatch());
            b.setFocusable(false);
            b.addActionListener(handler);
            c = b;
         }

         c.setToolTipText(TIPS[i]);
         controls[i] = c;
         add(c);
      }

      setAttributes(null);
   }

   /**
    * The attributes shown for a cell without attributes of its own, and for keys a cell lacks.
    */
   public void setDefaultAttributes(AttributeSet a)
   {
      defaults = a;
      setAttributes(null);
   }

   /**
    * Shows a cell's attributes, or the defaults for null, without firing change events.
    */
   public void setAttributes(AttributeSet a)
   {
      last = a == null ? new SimpleAttributeSet() : new SimpleAttributeSet(a);
      Arrays.fill(changed, false);
      updating = true;

      for (int i = 0; i < KEYS.length; i++)
      {
         Object v = last.getAttribute(KEYS[i]);

         if (v == null)
         {
            v = defaults.getAttribute(KEYS[i]);
         }

         show(i, v == null ? FALLBACK[i] : v);
      }

      updating = false;
   }

   /**
    * A new set: the attributes last set, with the user's changes since then on top. Keys without
    * a control here are kept.
    */
   public AttributeSet getAttributes()
   {
      SimpleAttributeSet a = new SimpleAttributeSet(last);

      for (int i = 0; i < KEYS.length; i++)
      {
         if (changed[i])
         {
            a.addAttribute(KEYS[i], value(i));
         }
      }

      return a;
   }

   public void addChangeListener(ChangeListener l)
   {
      listenerList.add(ChangeListener.class, l);
   }

   public void removeChangeListener(ChangeListener l)
   {
      listenerList.remove(ChangeListener.class, l);
   }

   private Object value(int i)
   {
      if (controls[i] instanceof JComboBox)
      {
         return ((JComboBox) controls[i]).getSelectedItem();
      }
      else
         if (controls[i] instanceof JToggleButton)
         {
            return Boolean.valueOf(((JToggleButton) controls[i]).isSelected());
         }

      return ((Swatch) ((JButton) controls[i]).getIcon()).color;
   }

   private void show(int i, Object v)
   {
      if (controls[i] instanceof JComboBox)
      {
         ((JComboBox) controls[i]).setSelectedItem(v);
      }
      else
         if (controls[i] instanceof JToggleButton)
         {
            ((JToggleButton) controls[i]).setSelected(((Boolean) v).booleanValue());
         }
         else
         {
            ((Swatch) ((JButton) controls[i]).getIcon()).color = (Color) v;
            controls[i].repaint();
         }
   }

   /**
    * Marks control i as changed by the user and tells each listener once.
    */
   private void fireChanged(int i)
   {
      changed[i] = true;
      ChangeEvent e = new ChangeEvent(this);
      Object[] ls = listenerList.getListenerList();

      for (int n = ls.length - 2; n >= 0; n -= 2)
      {
         if (ls[n] == ChangeListener.class)
         {
            ((ChangeListener) ls[n + 1]).stateChanged(e);
         }
      }
   }

   private class Handler implements ActionListener, ItemListener
   {
      /**
       * A toggle button was clicked, or a color button, which asks for the new color first.
       */
      public void actionPerformed(ActionEvent e)
      {
         int i = Arrays.asList(controls).indexOf(e.getSource());

         if (controls[i] instanceof JButton)
         {
            Color c = JColorChooser.showDialog(JStyleBar.this, TIPS[i], (Color) value(i));

            if (c == null)
            {
               return;
            }

            show(i, c);
         }

         fireChanged(i);
      }

      /**
       * A combo box selection. A typed size that is not a whole number puts the previous size back.
       */
      public void itemStateChanged(ItemEvent e)
      {
         if (updating)
         {
            return;
         }

         int i = Arrays.asList(controls).indexOf(e.getSource());

         if (e.getStateChange() == ItemEvent.DESELECTED)
         {
            deselected = e.getItem();
         }
         else
            if ((i == 1) && !(e.getItem() instanceof Integer))
            {
               updating = true;
               show(i, deselected);
               updating = false;
            }
            else
            {
               fireChanged(i);
            }
      }
   }

   /** A small square painted in the color of a color button. */
   private static class Swatch implements Icon
   {
      Color color;

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         g.setColor(color);
         g.fillRect(x, y, 11, 11);
         g.setColor(Color.gray);
         g.drawRect(x, y, 11, 11);
      }

      public int getIconWidth()
      {
         return 12;
      }

      public int getIconHeight()
      {
         return 12;
      }
   }
}
