/*
 * Start-up checks for the demo. One test checks that the menu bar shows the bundle's menu names in
 * order and that no toolbar button reuses a menu mnemonic. Another checks that the tip-of-the-day
 * dialog steps through the lines of a tips file, reached by URL, and wraps back to the first. A
 * third checks how DefaultFileFilter matches file extensions. Each test that builds a fixture has
 * it closed afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.DefaultFileFilter;
import com.zfqjava.swing.JCommonPane;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest
{
   DemoFixture fixture;

   @AfterEach
   void close()
   {
      if (fixture != null)
      {
         fixture.close();
      }
   }

   @Test
   void programStarts()
   {
      fixture = new DemoFixture();
      DemoFixture.onEdt(() ->
      {
         // Menu names come from the resources.datagriddemo bundle. "Look&Feel" and "Orientation"
         // are fixed labels.
         ResourceBundle b = ResourceBundle.getBundle("resources.datagriddemo");
         JMenuBar bar = (JMenuBar) DemoFixture.find(fixture.demo, JMenuBar.class);
         String[] names = {b.getString("file.name"), b.getString("edit.name"),
            b.getString("view.name"), b.getString("tools.name"), "Look&Feel", "Orientation",
            b.getString("help.name")};

         String keys = "";

         for (int i = 0; i < names.length; i++)
         {
            assertEquals(names[i], bar.getMenu(i).getText());
            // Each menu's mnemonic is collected as one character, so the toolbar loop can search
            // them with indexOf.
            keys += (char) bar.getMenu(i).getMnemonic();
         }

         Component[] tools = ((JToolBar) DemoFixture.find(fixture.demo, JToolBar.class))
               .getComponents();

         for (int i = 0; i < tools.length; i++)
         {
            // The failure message is the string of menu mnemonics.
            assertFalse((tools[i] instanceof AbstractButton)
                  && (keys.indexOf(((AbstractButton) tools[i]).getMnemonic()) >= 0), keys);
         }

         assertNotNull(fixture.grid);
         // A fresh sheet is titled "Untitled - " followed by the bundle's title.
         assertEquals("Untitled - " + b.getString("title"), fixture.demo.getFrame().getTitle());
      });
   }

   @Test
   void nextTipWraps(@TempDir Path dir) throws Exception
   {
      Path tips = dir.resolve("tips");
      // The blank line is not shown as a tip, the trailing space and the é survive, and after
      // "Three" the dialog goes back to "One".
      Files.writeString(tips, "One\n\nTwo \u00e9\nThree\n");
      Map info = new HashMap();
      info.put("tip-url", tips.toUri().toURL());
      fixture = new DemoFixture();
      SwingUtilities.invokeLater(() ->
         JCommonPane.showTipOfTheDayDialog(fixture.demo.getFrame(), info));
      Dialog d = DemoFixture.waitForDialog();
      DemoFixture.onEdt(() ->
      {
         JTextArea text = (JTextArea) DemoFixture.find(d, JTextArea.class);
         String[] want = {"One", "Two \u00e9", "Three", "One"};

         for (int i = 0; i < want.length; i++)
         {
            assertEquals(want[i], text.getText());
            DemoFixture.press(d, "Next Tip");
         }

         DemoFixture.press(d, "Close");
         assertFalse(d.isShowing());
      });
   }

   @Test
   void filterRule()
   {
      DefaultFileFilter csv = new DefaultFileFilter("csv", "CSV");
      DefaultFileFilter html = new DefaultFileFilter(new String[] {"html", "htm"}, "HTML");
      // "." is a directory and is accepted. Otherwise only the text after the last dot counts,
      // compared without case, so "csv" with no dot is rejected.
      assertTrue(csv.accept(new File(".")));
      assertTrue(csv.accept(new File("a.b.CSV")));
      assertFalse(csv.accept(new File("a.csv.txt")));
      assertFalse(csv.accept(new File("csv")));
      // One filter accepts either of its two extensions, but "xhtml" does not match "html".
      assertTrue(html.accept(new File("x.htm")));
      assertTrue(html.accept(new File("x.Html")));
      assertFalse(html.accept(new File("x.xhtml")));
   }
}
