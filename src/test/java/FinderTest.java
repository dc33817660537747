/*
 * Drives the demo's Find, Replace and Spelling dialogs through a DemoFixture built for each test
 * and closed after it, then checks the grid's selection and cell values. The helpers do their
 * reading and writing inside DemoFixture.onEdt. The `message` helper queues a button click and
 * then polls until an option pane shows, so a test can read the text of the reply dialog a command
 * opens.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.JTextFinder;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Edit > Find, Find Next, Replace and Tools > Spelling; a broken search fails by timeout. */
@Timeout(60)
class FinderTest
{
   DemoFixture fixture = new DemoFixture();

   @AfterEach
   void close()
   {
      fixture.close();
   }

   void type(Dialog d, String find, String replace)
   {
      DemoFixture.onEdt(() ->
      {
         // The finder panel's children 1 and 4 are taken as the find and replace fields, so the
         // tests depend on that layout.
         Container p = (Container) DemoFixture.find(d, JTextFinder.class);
         ((JTextField) p.getComponent(1)).setText(find);
         ((JTextField) p.getComponent(4)).setText(replace);
      });
   }

   void set(int row, int col, Object value)
   {
      DemoFixture.onEdt(() -> fixture.grid.setValueAt(value, row, col));
   }

   Object get(int row, int col)
   {
      // The one-element array carries the value out of the lambda, which may only capture
      // effectively final locals.
      Object[] v = new Object[1];
      DemoFixture.onEdt(() -> v[0] = fixture.grid.getValueAt(row, col));
      return v[0];
   }

   void assertSelected(int row, int col)
   {
      // Row and column are compared as one "row,col" string, so a failure shows both coordinates
      // at once.
      DemoFixture.onEdt(() -> assertEquals(row + "," + col,
            fixture.grid.getSelectedRow() + "," + fixture.grid.getSelectedColumn()));
   }

   /** The first suggestion of the spelling dialog, once it shows. */
   static Object suggestion()
   {
      Dialog d = DemoFixture.waitForDialog();
      Object[] v = new Object[1];
      DemoFixture.onEdt(() -> v[0] = ((JList) DemoFixture.find(d, JList.class)).getModel()
            .getElementAt(0));
      return v[0];
   }

   /** Clicks button in d without waiting, and returns and closes the message that shows. */
   static String message(Dialog d, String button) throws Exception
   {
      // The click is queued with invokeLater so that this thread does not wait on it and is free
      // to find and close the message the click opens.
      SwingUtilities.invokeLater(() -> DemoFixture.button(d, button).doClick(0));
      Object[] s = new Object[1];

      while (s[0] == null)
      {
         Thread.sleep(50);
         // The dialog found may not yet be the message, for example the finder itself. In that
         // case it has no JOptionPane, s stays null, and the loop tries again.
         Dialog m = DemoFixture.waitForDialog();
         DemoFixture.onEdt(() ->
         {
            JOptionPane p = (JOptionPane) DemoFixture.find(m, JOptionPane.class);
            s[0] = p == null ? null : p.getMessage();
         });

         if (s[0] != null)
         {
            // Pressing OK closes the message so the queued click can finish.
            DemoFixture.press(m, "OK");
         }
      }

      return (String) s[0];
   }

   @Test
   void findMovesOn()
   {
      // "WORLD" matches "world" regardless of case, and each Find Next moves to the next match:
      // (1,2), then (1,4), then (2,2).
      Dialog d = fixture.fireForDialog("find");
      assertEquals("Find", d.getTitle());
      type(d, "WORLD", null);
      DemoFixture.press(d, "Find Next");
      assertSelected(1, 2);
      DemoFixture.press(d, "Find Next");
      assertSelected(1, 4);
      DemoFixture.press(d, "Find Next");
      assertSelected(2, 2);
   }

   @Test
   void findNextRepeats()
   {
      Dialog d = fixture.fireForDialog("find-next");
      assertEquals("Find", d.getTitle());
      type(d, "hello", null);
      DemoFixture.press(d, "Find Next");
      // After one search, firing find-next again moves on from the found cell without reopening
      // the dialog.
      fixture.fire("find-next");
      assertSelected(1, 4);
   }

   @Test
   void replaceAndUndo() throws Exception
   {
      Dialog d = fixture.fireForDialog("replace");
      type(d, "world", "there");
      DemoFixture.press(d, "Find Next");
      // Replace rewrites the selected match and then selects the next one, (1,4). Undo restores
      // the old text.
      DemoFixture.press(d, "Replace");
      assertEquals("hello, there", get(1, 2));
      assertSelected(1, 4);
      fixture.fire("undo");
      assertEquals("hello, world", get(1, 2));
      // Replace All reports how many cells it changed, and reaches as far as (20,4). With no
      // matches it reports 0.
      assertEquals("40 cells changed.", message(d, "Replace All"));
      assertEquals("hello, there", get(20, 4));
      type(d, "Number", "Amount");
      assertEquals("0 cells changed.", message(d, "Replace All"));
   }

   @Test
   void wrapNotFoundAndNonStrings() throws Exception
   {
      // The search starts from (20,4), so finding (1,2) shows that it wraps to the top.
      DemoFixture.onEdt(() -> fixture.grid.changeSelection(20, 4, false, false));
      set(30, 0, "A true story");
      Dialog d = fixture.fireForDialog("replace");
      type(d, "world", null);
      DemoFixture.press(d, "Find Next");
      assertSelected(1, 2);
      type(d, "zebra", null);
      assertEquals("Cannot find \"zebra\".", message(d, "Find Next"));
      assertSelected(1, 2);
      // "TRUE" finds the Boolean cell (1,3) by its text. Replace leaves that Boolean as it is and
      // only moves on to (3,3). Replace All then changes just the one string cell, (30,0).
      type(d, "TRUE", "real");
      DemoFixture.press(d, "Find Next");
      assertSelected(1, 3);
      DemoFixture.press(d, "Replace");
      assertEquals(Boolean.TRUE, get(1, 3));
      assertSelected(3, 3);
      assertEquals("1 cell changed.", message(d, "Replace All"));
      assertEquals("A real story", get(30, 0));
   }

   @Test
   void spelling() throws Exception
   {
      set(1, 2, "hello Wrold");
      set(2, 2, "wrold");
      // The misspellings were seeded first, so the first suggestion offered is "world".
      Dialog d = fixture.fireForDialog("spell");
      assertEquals("world", suggestion());
      DemoFixture.onEdt(() ->
      {
         JList list = (JList) DemoFixture.find(d, JList.class);
         list.clearSelection();
         // With no suggestion selected, Change stays disabled.
         assertFalse(DemoFixture.button(d, "Change").isEnabled());
         list.setSelectedIndex(0);
      });
      DemoFixture.press(d, "Change");
      // The change keeps the word's capital letter, so "Wrold" becomes "World".
      assertEquals("hello World", get(1, 2));
      suggestion();
      // Ignore on the second word leaves "wrold" as it is and ends the check. The text at (0,4) is
      // also left unchanged.
      assertEquals("The spelling check is complete.", message(d, "Ignore"));
      assertEquals("wrold", get(2, 2));
      assertEquals("Mutli line String", get(0, 4));
   }
}
