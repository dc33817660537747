package com.zfqjava.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Checks the spelling of a table's String values against the word list words.txt beside this
 * class. Each unknown word is shown in a modal dialog with suggestions.
 */
public class JTextSpeller extends JPanel
{
   private static final Pattern WORD = Pattern.compile("\\p{L}+");
   private static final int CHANGE = 0;
   private static final int IGNORE = 1;
   private static final int CLOSE = 2;

   /**
    * The lower-case words of the list, loaded at the first check.
    */
   private static List words;

   private JLabel wordLabel = new JLabel();
   private JLabel cellLabel = new JLabel();
   private JList suggestionList = new JList();
   private JButton changeButton;
   private JTable table;
   private JDialog dialog;

   /**
    * The button that closed the dialog; CLOSE also for the window's close box.
    */
   private int choice;

   public JTextSpeller()
   {
      super(new BorderLayout(6, 6));
      setBorder(new EmptyBorder(6, 6, 6, 6));

      JPanel labels = new JPanel(new GridLayout(0, 1));
      labels.add(wordLabel);
      labels.add(cellLabel);
      labels.add(new JLabel("Suggestions:"));
      add(labels, BorderLayout.NORTH);

      suggestionList.setVisibleRowCount(6);
      suggestionList.setPrototypeCellValue("xxxxxxxxxxxxxxxxxxxx");
      suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      suggestionList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            changeButton.setEnabled(!suggestionList.isSelectionEmpty());
         }
      });
      add(new JScrollPane(suggestionList), BorderLayout.CENTER);

      JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
      changeButton = addButton(buttons, "Change", CHANGE);
      addButton(buttons, "Ignore", IGNORE);
      addButton(buttons, "Close", CLOSE);

      JPanel east = new JPanel(new BorderLayout());
      east.add(buttons, BorderLayout.NORTH);
      add(east, BorderLayout.EAST);
   }

   private JButton addButton(JPanel panel, String text, final int n)
   {
      JButton b = new JButton(text);
      b.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            choice = n;
            dialog.setVisible(false);
         }
      });
      panel.add(b);
      return b;
   }

   public void setForComponent(JTable table)
   {
      this.table = table;
   }

   /**
    * Goes through the String values of the editable cells from the top left. Each word (a run of
    * letters) not in the list, letter case ignored, is selected in the table and shown in a modal
    * dialog owned by the parent's window. Change, enabled while a suggestion is selected, writes the
    * cell's text with that word replaced by the suggestion, Ignore goes on, and Close ends the
    * check. At the end a message says that the check is complete.
    */
   public void showDialog(Component parent)
   {
      Window owner = parent instanceof Window ? (Window) parent
            : SwingUtilities.getWindowAncestor(parent);

      if (dialog == null)
      {
         dialog = new JDialog(owner, "Spelling", Dialog.ModalityType.APPLICATION_MODAL);
         dialog.getContentPane().add(this);
      }

      for (int row = 0; row < table.getRowCount(); row++)
      {
         for (int col = 0; col < table.getColumnCount(); col++)
         {
            Object value = table.getValueAt(row, col);

            if (!(value instanceof String) || !table.isCellEditable(row, col))
            {
               continue;
            }

            String text = (String) value;
            Matcher m = WORD.matcher(text);
            int from = 0;

            while (m.find(from))
            {
               String word = m.group();
               from = m.end();

               if (getWords().contains(word.toLowerCase()))
               {
                  continue;
               }

               List list = suggest(word.toLowerCase());
               wordLabel.setText("Not in the word list: " + word);
               cellLabel.setText("Cell: " + table.getColumnName(col) + (row + 1));
               suggestionList.setListData(list.toArray());
               suggestionList.setSelectedIndex(0);
               changeButton.setEnabled(!list.isEmpty());
               table.changeSelection(row, col, false, false);
               choice = CLOSE;
               dialog.pack();
               dialog.setLocationRelativeTo(owner);
               dialog.setVisible(true);

               if (choice == CLOSE)
               {
                  return;
               }
               else
                  if (choice == CHANGE)
                  {
                     String to = (String) suggestionList.getSelectedValue();

                     if (Character.isUpperCase(word.charAt(0)))
                     {
                        to = Character.toUpperCase(to.charAt(0)) + to.substring(1);
                     }

                     text = text.substring(0, m.start()) + to + text.substring(m.end());
                     from = m.start() + to.length();
                     table.setValueAt(text, row, col);
                     m = WORD.matcher(text);
                  }
            }
         }
      }

      JOptionPane.showMessageDialog(owner, "The spelling check is complete.", "Spelling",
            JOptionPane.INFORMATION_MESSAGE);
   }

   private static List getWords()
   {
      if (words == null)
      {
         words = new ArrayList(2000);

         try
         {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                  JTextSpeller.class.getResourceAsStream("words.txt"), "UTF-8"));

            for (String s = in.readLine(); s != null; s = in.readLine())
            {
               words.add(s.trim());
            }

            in.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }

      return words;
   }

   /**
    * The list's words one or two edits (insert, delete, change, swap of neighbours) from word,
    * nearest first, at most ten.
    */
   private static List suggest(String word)
   {
      List list = new ArrayList();

      for (int d = 1; d <= 2; d++)
      {
         for (Iterator i = getWords().iterator(); i.hasNext(); )
         {
            String w = (String) i.next();

            if ((list.size() < 10) && (distance(word, w) == d))
            {
               list.add(w);
            }
         }
      }

      return list;
   }

   private static int distance(String a, String b)
   {
      int[][] d = new int[a.length() + 1][b.length() + 1];

      for (int i = 0; i <= a.length(); i++)
      {
         for (int j = 0; j <= b.length(); j++)
         {
            if ((i == 0) || (j == 0))
            {
               d[i][j] = i + j;
            }
            else
            {
               int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
               d[i][j] = Math.min(Math.min(d[i - 1][j], d[i][j - 1]) + 1, d[i - 1][j - 1] + cost);

               if ((i > 1) && (j > 1) && (a.charAt(i - 1) == b.charAt(j - 2))
                     && (a.charAt(i - 2) == b.charAt(j - 1)))
               {
                  d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
               }
            }
         }
      }

      return d[a.length()][b.length()];
   }
}
