/*
 * Drives the demo program through its menus and file dialogs on the event thread, and also calls
 * ModelIO directly, to check saving and opening sheets, the recent-file item, errors shown when
 * opening files that hold no model, export and import in each text format, and the exit prompt.
 * Each test builds its own fixture and closes every window afterwards. The helpers below pass
 * values out of lambdas through one-element arrays, since a lambda cannot assign a local variable.
 */
import com.zfqjava.swing.*;
import com.zfqjava.swing.cell.Cell;

import java.awt.Dialog;
import java.io.*;
import java.nio.file.Files;
import java.util.function.Supplier;

import javax.print.attribute.standard.Copies;
import javax.swing.*;
import javax.swing.table.*;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class FilesTest
{
   @TempDir
   File dir;
   /**
    * JUnit Jupiter makes a new test instance for each test method by default, so every test starts
    * from a freshly built demo.
    */
   DemoFixture fixture = new DemoFixture();

   @AfterEach
   void close()
   {
      fixture.close();
   }

   static <T> T get(Supplier<T> s)
   {
      Object[] r = new Object[1];
      // The supplier runs on the event thread and its result is handed back through the array,
      // because Swing state should be read there.
      DemoFixture.onEdt(() -> r[0] = s.get());
      return (T) r[0];
   }

   static void approve(Dialog d, File f)
   {
      JFileChooser fc = (JFileChooser) DemoFixture.find(d, JFileChooser.class);
      DemoFixture.onEdt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
      // An empty task waits until the events queued before it, including work posted by the
      // approval, have been dispatched.
      DemoFixture.onEdt(() -> { });
   }

   void choose(String command, File f)
   {
      approve(fixture.fireForDialog(command), f);
   }

   TableModel model()
   {
      return get(() -> fixture.grid.getModel());
   }

   /**
    * A null encoding reads as UTF-8, and a row of values a and null renders as "[a, null]".
    */
   static String read(File f, String format) throws IOException
   {
      TableModel m = ModelIO.readTableModel(f, format, null);
      String s = "";

      for (int i = 0; i < m.getRowCount(); i++)
      {
         for (int j = 0; j < m.getColumnCount(); j++)
         {
            s += (j == 0 ? "[" : ", ") + m.getValueAt(i, j);
         }

         s += "]";
      }

      return s;
   }

   /**
    * Span bounds are appended as four digits: rows 1 to 3 across columns 5 to 7 give "1357".
    */
   static String cell(DefaultDataGridModel m, int i, int j)
   {
      Cell c = m.getCellSpan(i, j);
      return m.getValueAt(i, j) + " " + m.getCellClass(i, j) + m.isCellEditable(i, j)
            + ((c == null) ? "" : c.getFirstRow() + "" + c.getLastRow() + c.getFirstColumn() + c.getLastColumn());
   }

   @Test
   void saveAsOpenSaveAndRecentFile()
   {
      File f = new File(dir, "sheet.ser");
      DefaultDataGridModel a = (DefaultDataGridModel) model();
      DemoFixture.onEdt(() -> a.setColumnName("Dates", 0));
      choose("save-as", f);
      fixture.fire("new");
      choose("open", f);
      assertTrue(get(() -> fixture.demo.getFrame().getTitle()).startsWith("sheet.ser - "));
      DemoFixture.onEdt(() ->
      {
         DefaultDataGridModel b = (DefaultDataGridModel) fixture.grid.getModel();
         assertEquals("Dates", b.getColumnName(0));
         // Compares the first 21 rows and 8 columns; in row 12 the reopened attributes only need
         // to carry an icon, not to equal the originals.
         for (int i = 0; i < 21; i++)
         {
            for (int j = 0; j < 8; j++)
            {
               AttributeSet x = a.getCellAttributes(i, j), y = b.getCellAttributes(i, j);
               assertEquals(cell(a, i, j), cell(b, i, j));
               assertTrue((x == null) ? y == null
                     : (i == 12) ? StyleConstants.getIcon(y) != null : x.isEqual(y));
            }
         }
         b.setValueAt("saved", 30, 0);
      });
      fixture.fire("save");
      fixture.fire("new");
      // The recent-file item is labelled with its position and the file name, and clicking it
      // reopens the file written by the plain save.
      assertEquals("1.sheet.ser", get(() -> fixture.item("mru").getText()));
      fixture.fire("mru");
      assertEquals("saved", model().getValueAt(30, 0));
   }

   @Test
   void openOfNoModelShowsMessageAndKeepsSheet() throws Exception
   {
      File text = new File(dir, "t.ser"), other = new File(dir, "o.ser");
      Files.writeString(text.toPath(), "no model");
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other)))
      {
         out.writeObject(new Copies(2));
      }
      TableModel m = model();
      for (File f : new File[] {text, other})
      {
         choose("open", f);
         Dialog d = DemoFixture.waitForDialog();
         // A plain text file gives a StreamCorrupted message, and a serialized object of another
         // class gives "Unexpected class".
         assertTrue(get(() -> "" + ((JOptionPane) DemoFixture.find(d, JOptionPane.class)).getMessage())
               .contains(f == text ? "StreamCorrupted" : "Unexpected class"));
         DemoFixture.press(d, "OK");
      }
      assertSame(m, model());
   }

   @Test
   void exportAndImportEachFormat()
   {
      // "CSV" checks that the extension matches in any letter case.
      for (String ext : new String[] {"txt", "CSV", "html"})
      {
         File f = new File(dir, "sheet." + ext);
         choose("export", f);
         fixture.fire("new");
         choose("import", f);
         TableModel m = model();
         // Expects 99 rows, 26 columns, a comma kept inside a value, and an empty cell read back
         // as null.
         assertEquals("99 26 hello, world true null", m.getRowCount() + " " + m.getColumnCount() + " "
               + m.getValueAt(1, 2) + " " + m.getValueAt(1, 3) + " " + m.getValueAt(30, 0), ext);
      }
      DemoFixture.onEdt(() -> fixture.grid.changeSelection(0, 0, false, false));
      // Inserting a row before row 0 shifts "hello, world" from row 1 to row 2 and leaves row 0
      // null.
      fixture.fire("insert-row-before");
      File f = new File(dir, "imported.ser");
      choose("save-as", f);
      fixture.fire("new");
      choose("open", f);
      TableModel m = model();
      assertEquals("100 hello, world null", m.getRowCount() + " " + m.getValueAt(2, 2) + " "
            + m.getValueAt(0, 0));
   }

   @Test
   void csvQuotesHtmlEscapesUnknownFormatFails() throws IOException
   {
      TableModel m = new DefaultTableModel(new Object[][] {{"a,b", "x\ny"}, {1, "<&\">"}, {null, "q"}}, new Object[2]);
      File csv = new File(dir, "t.CSV"), html = new File(dir, "t.htm");
      ModelIO.writeTableModel(m, "CSV", null, csv);
      ModelIO.writeTableModel(m, "htm", null, html);
      // "a,b" and "x\ny" are quoted for their comma and line break, the inner quote of <&"> is
      // doubled, and the null cell is written as nothing before ",q".
      assertEquals("\"a,b\",\"x\ny\"\n1,\"<&\"\">\"\n,q\n", Files.readString(csv.toPath()));
      assertTrue(Files.readString(html.toPath()).contains("<td>&lt;&amp;&quot;&gt;</td></tr>\n<tr><td></td>"));
      assertEquals("[a,b, x\ny][1, <&\">][null, q]", read(csv, "csv"));
      // In HTML the line break inside a cell comes back as a space.
      assertEquals("[a,b, x y][1, <&\">][null, q]", read(html, "HTM"));
      // Row "a" is padded with null to the width of two; in row two the quote right after the
      // closing quote adds a literal quote, and the comma inside quotes stays text, giving b"c,
      // and d.
      Files.writeString(csv.toPath(), "a\n\"b\"\"c,\",d\n");
      assertEquals("[a, null][b\"c,, d]", read(csv, "csv"));
      assertNull(ModelIO.readTableModel(csv, "xls", null));
      assertTrue(assertThrows(IOException.class, () -> ModelIO.writeTableModel(m, "xls", null, csv)).getMessage().contains("xls"));
   }

   /** Yes exits only once the save is done: a cancelled or failed Save As stays in the program. */
   @Test
   void exitAsksAndYesSavesFirst()
   {
      int[] exits = new int[1];
      SecurityManager old = System.getSecurityManager();
      // The manager counts calls to System.exit and throws, so the test JVM keeps running, and it
      // allows every other permission, so the old manager can be restored.
      System.setSecurityManager(new SecurityManager()
      {
         public void checkPermission(java.security.Permission p)
         {
         }

         public void checkExit(int status)
         {
            exits[0]++;
            throw new SecurityException();
         }
      });
      try
      {
         DemoFixture.press(fixture.fireForDialog("exit"), "No");
         DemoFixture.press(fixture.fireForDialog("exit"), "Yes");
         DemoFixture.press(DemoFixture.waitForDialog(), "Cancel");
         Dialog d = fixture.fireForDialog("exit");
         // The count is checked only once the next dialog shows, so the earlier No (one exit) and
         // the cancelled Yes have both run by then.
         assertEquals(1, exits[0]);
         DemoFixture.press(d, "Yes");
         // The file lies in a missing directory, so the save fails, an OK message shows, and
         // nothing exits.
         approve(DemoFixture.waitForDialog(), new File(dir, "none/exit.ser"));
         DemoFixture.press(DemoFixture.waitForDialog(), "OK");
         d = fixture.fireForDialog("exit");
         assertEquals(1, exits[0]);
         DemoFixture.press(d, "Yes");
         File f = new File(dir, "exit.ser");
         approve(DemoFixture.waitForDialog(), f);
         assertTrue(f.length() > 0);
         assertEquals(2, exits[0]);
      }
      finally
      {
         System.setSecurityManager(old);
      }
   }
}
