/*
 * Exercises the demo's DefaultDataGridModel through its menu commands. It checks that inserting
 * and deleting rows and columns shifts both values and cell spans, that merges overlapping a span
 * are refused with a message, that mixed values sort as text, and that clear skips read-only
 * cells, plus renaming a column and starting a new sheet. `at` selects one cell and fires a
 * command. `message` fires a command that opens a dialog and presses its OK.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.DefaultDataGridModel;

import java.awt.Dialog;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModelTest
{
   final DemoFixture f = new DemoFixture();
   final DefaultDataGridModel m = (DefaultDataGridModel) f.grid.getModel();

   @AfterEach
   void close()
   {
      f.close();
   }

   void sel(int r, int c, int r2, int c2)
   {
      DemoFixture.onEdt(() ->
      {
         f.grid.changeSelection(r, c, false, false);
         f.grid.changeSelection(r2, c2, false, true);
      });
   }

   void at(int r, int c, String command)
   {
      sel(r, c, r, c);
      f.fire(command);
   }

   void message(String command)
   {
      DemoFixture.press(f.fireForDialog(command), "OK");
   }

   @Test
   void rowsMoveValuesAndSpans()
   {
      DemoFixture.onEdt(() -> m.setValueAt("x", 2, 9));
      // Inserting above row 2 moves "x" down to row 3. The span at (1,5) grows to row 4, and the
      // span reached at (6,5) now starts at row 6.
      at(2, 9, "insert-row-before");
      assertEquals("x", m.getValueAt(3, 9));
      assertEquals(4, m.getCellSpan(1, 5).getLastRow());
      assertEquals(6, m.getCellSpan(6, 5).getFirstRow());
      at(3, 9, "insert-row-after");
      // The sheet starts with 99 rows, so two inserts give 101.
      assertEquals(101, m.getRowCount());
      assertEquals(5, m.getCellSpan(1, 5).getLastRow());
      // Deleting row 3 removes "x". Deleting row 0 then shifts everything up, so the span at (0,5)
      // ends at row 3.
      at(3, 9, "delete-row");
      at(0, 0, "delete-row");
      assertEquals(99, m.getRowCount());
      assertNull(m.getValueAt(2, 9));
      assertEquals(3, m.getCellSpan(0, 5).getLastRow());
      DemoFixture.onEdt(() -> m.merge(new com.zfqjava.swing.cell.Cell(30, 31, 0, 0)));
      // Deleting one row of a two-row merge leaves no span at (30,0).
      at(30, 0, "delete-row");
      assertNull(m.getCellSpan(30, 0));
   }

   @Test
   void columnsMoveValuesAndSpans()
   {
      DemoFixture.onEdt(() -> m.setValueAt("x", 2, 9));
      // Inserting before column 9 moves "x" to column 10. Inserting after column 10 leaves it
      // there, and the 26 columns become 28.
      at(2, 9, "insert-column-before");
      at(2, 10, "insert-column-after");
      assertEquals("x", m.getValueAt(2, 10));
      assertEquals(28, m.getColumnCount());
      // Deleting column 6 brings "x" back to column 9. It also removes the span at (0,5) and
      // shrinks the span at (1,5) to end at column 6.
      at(2, 6, "delete-column");
      assertEquals("x", m.getValueAt(2, 9));
      assertNull(m.getCellSpan(0, 5));
      assertEquals(6, m.getCellSpan(1, 5).getLastColumn());
   }

   @Test
   void mergeRefusedOverSpanThenSplit()
   {
      sel(30, 0, 31, 1);
      f.fire("merge-cell");
      assertEquals(31, m.getCellSpan(30, 0).getLastRow());
      // A cell covered by the merge, such as (31,1), is not editable.
      assertFalse(m.isCellEditable(31, 1));
      sel(31, 1, 32, 1);
      // A selection that overlaps an existing span gets a message and no merge.
      message("merge-cell");
      assertNull(m.getCellSpan(32, 1));
      at(30, 0, "split-cell");
      assertNull(m.getCellSpan(31, 1));
   }

   @Test
   void sortMixedByTextEmptyLast()
   {
      DemoFixture.onEdt(() ->
      {
         m.setValueAt(Integer.valueOf(10), 30, 9);
         m.setValueAt("b", 31, 9);
         m.setValueAt(Integer.valueOf(9), 33, 9);
         m.setValueAt(Integer.valueOf(10), 30, 10);
         m.setValueAt(Integer.valueOf(9), 31, 10);
         m.setValueAt(Double.valueOf(2.5), 32, 10);
         m.setValueAt(Integer.valueOf(100), 33, 10);
      });
      sel(30, 9, 33, 9);
      // A column holding mixed values is compared as text, so "10" < "9" < "b". The empty cell
      // stays last in both directions.
      f.fire("sort-ascending");
      assertArrayEquals(new Object[] {10, 9, "b", null}, column(9));
      f.fire("sort-descending");
      assertArrayEquals(new Object[] {"b", 9, 10, null}, column(9));
      sel(30, 10, 33, 10);
      // A column of numbers only sorts numerically, mixing Integer and Double.
      f.fire("sort-ascending");
      assertArrayEquals(new Object[] {2.5, 9, 10, 100}, column(10));
      f.fire("sort-descending");
      assertArrayEquals(new Object[] {100, 10, 9, 2.5}, column(10));
      sel(30, 8, 31, 9);
      // A selection two columns wide gets a message instead of a sort.
      message("sort-ascending");
   }

   Object[] column(int c)
   {
      Object[] v = new Object[4];

      for (int i = 0; i < 4; i++)
      {
         v[i] = m.getValueAt(30 + i, c);
      }

      return v;
   }

   @Test
   void clearSkipsReadOnlyCells()
   {
      sel(0, 0, 1, 1);
      f.fire("clear");
      // The read-only header cells keep their text. Only the selected data cell (1,1) is cleared.
      assertEquals("Date", m.getValueAt(0, 0));
      assertNull(m.getValueAt(1, 1));
      f.fire("clear-all");
      assertNull(m.getValueAt(4, 5));
      assertEquals("Number", m.getValueAt(0, 1));
      // A second clear-all opens a dialog, which is answered with OK.
      message("clear-all");
   }

   @Test
   void setColumnNameAndNew()
   {
      sel(2, 3, 2, 3);
      Dialog d = f.fireForDialog("set-column-name");
      DemoFixture.onEdt(() -> ((JTextField) DemoFixture.find(d, JTextField.class)).setText("Kind"));
      DemoFixture.press(d, "OK");
      // The empty onEdt call waits until the command has finished after its dialog closes, so the
      // header can be read.
      DemoFixture.onEdt(() -> { }); // the command resumes once the dialog's loop ends
      assertEquals("Kind", f.grid.getColumnModel().getColumn(3).getHeaderValue());
      f.fire("new");
      // New installs a different model with 99 empty rows and 26 columns.
      assertNotSame(m, f.grid.getModel());
      assertEquals(99, f.grid.getRowCount());
      assertEquals(26, f.grid.getColumnCount());
      assertNull(f.grid.getValueAt(0, 0));
   }
}
