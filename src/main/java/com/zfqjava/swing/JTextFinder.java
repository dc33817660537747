package com.zfqjava.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Finds and replaces text in the cells of a table. showDialog puts the panel in a dialog that is
 * not modal; findNext repeats the last search without it.
 */
public class JTextFinder extends JPanel
{
   private JTextField findField = new JTextField(20);
   private JLabel replaceLabel = new JLabel("Replace with:");
   private JTextField replaceField = new JTextField(20);
   private JButton findButton = new JButton("Find Next");
   private JButton replaceButton = new JButton("Replace");
   private JButton replaceAllButton = new JButton("Replace All");
   private JButton closeButton = new JButton("Close");
   private JTable table;
   private int dialogType;
   private JDialog dialog;

   /**
    * The text of the last search, null before any.
    */
   private String last;

   public JTextFinder()
   {
      super(new GridBagLayout());
      setBorder(new EmptyBorder(6, 6, 6, 6));
      place(new JLabel("Find what:"), 0, 0);
      place(findField, 1, 0);
      place(findButton, 2, 0);
      place(replaceLabel, 0, 1);
      place(replaceField, 1, 1);
      place(replaceButton, 2, 1);
      place(replaceAllButton, 2, 2);
      place(closeButton, 2, 3);

      ActionListener l = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            Object source = e.getSource();

            if (source == findButton)
            {
               find(findField.getText());
            }
            else
               if (source == replaceButton)
               {
                  replace();
               }
               else
                  if (source == replaceAllButton)
                  {
                     replaceAll();
                  }
                  else
                  {
                     dialog.setVisible(false);
                  }
         }
      };
      findButton.addActionListener(l);
      replaceButton.addActionListener(l);
      replaceAllButton.addActionListener(l);
      closeButton.addActionListener(l);
   }

   private void place(Component c, int x, int y)
   {
      add(c, new GridBagConstraints(x, y, 1, 1, x == 1 ? 1 : 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
   }

   public void setForComponent(JTable table)
   {
      this.table = table;
   }

   /**
    * 0 for Find, 1 for Replace; takes effect at the next showDialog.
    */
   public void setDialogType(int type)
   {
      dialogType = type;
   }

   /**
    * Shows the dialog, not modal, owned by the parent's window. The Replace row and buttons show
    * only for the Replace type.
    */
   public void showDialog(Component parent)
   {
      if (dialog == null)
      {
         dialog = new JDialog(parent instanceof Window ? (Window) parent
               : SwingUtilities.getWindowAncestor(parent));
         dialog.getContentPane().add(this);
         dialog.getRootPane().setDefaultButton(findButton);
      }

      boolean replace = dialogType == 1;
      replaceLabel.setVisible(replace);
      replaceField.setVisible(replace);
      replaceButton.setVisible(replace);
      replaceAllButton.setVisible(replace);
      dialog.setTitle(replace ? "Replace" : "Find");
      dialog.pack();

      if (!dialog.isVisible())
      {
         dialog.setLocationRelativeTo(parent);
      }

      dialog.setVisible(true);
      findField.selectAll();
      findField.requestFocusInWindow();
   }

   /**
    * Repeats the last search; before any search it opens the Find dialog.
    */
   public void findNext()
   {
      if (last == null)
      {
         setDialogType(0);
         showDialog(table);
      }
      else
      {
         find(last);
      }
   }

   private static Matcher matcher(String text, Object value)
   {
      return Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
            .matcher(String.valueOf(value));
   }

   /**
    * Selects the next cell whose text holds text, row by row from the cell after the selected one
    * and once round to the top, or says that there is none. An empty text searches nothing.
    */
   private void find(String text)
   {
      if (text.length() == 0)
      {
         return;
      }

      last = text;
      int cols = table.getColumnCount();
      int n = table.getRowCount() * cols;
      int start = Math.max(table.getSelectedRow(), 0) * cols + table.getSelectedColumn() + 1;

      for (int i = 0; i < n; i++)
      {
         int row = (start + i) % n / cols;
         int col = (start + i) % n % cols;
         Object value = table.getValueAt(row, col);

         if ((value != null) && matcher(text, value).find())
         {
            table.changeSelection(row, col, false, false);
            table.scrollRectToVisible(table.getCellRect(row, col, true));
            return;
         }
      }

      message("Cannot find \"" + text + "\".");
   }

   /**
    * Writes the cell's text with every match of Find what replaced, when the cell is editable and
    * its value is a String that holds it. True when the cell changed.
    */
   private boolean change(int row, int col)
   {
      Object value = table.getValueAt(row, col);
      String text = findField.getText();

      if ((value instanceof String) && (text.length() > 0) && table.isCellEditable(row, col))
      {
         Matcher m = matcher(text, value);

         if (m.find())
         {
            table.setValueAt(m.replaceAll(Matcher.quoteReplacement(replaceField.getText())), row,
                  col);
            return true;
         }
      }

      return false;
   }

   /**
    * Replaces in the selected cell, the one the last search found, then finds the next.
    */
   private void replace()
   {
      int row = table.getSelectedRow();
      int col = table.getSelectedColumn();

      if ((row != -1) && (col != -1))
      {
         change(row, col);
      }

      find(findField.getText());
   }

   private void replaceAll()
   {
      int count = 0;

      for (int row = 0; row < table.getRowCount(); row++)
      {
         for (int col = 0; col < table.getColumnCount(); col++)
         {
            if (change(row, col))
            {
               count++;
            }
         }
      }

      message(count + (count == 1 ? " cell" : " cells") + " changed.");
   }

   private void message(String s)
   {
      JOptionPane.showMessageDialog((dialog != null) && dialog.isVisible() ? (Component) dialog
            : table, s);
   }
}
