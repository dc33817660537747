import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.DefaultFileFilter;
import com.zfqjava.swing.JCommonPane;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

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
      ResourceBundle b = ResourceBundle.getBundle("resources.datagriddemo");
      JMenuBar bar = fixture.demo.getFrame().getJMenuBar();
      String[] names = {b.getString("file.name"), b.getString("edit.name"), b.getString("view.name"),
         b.getString("tools.name"), "Look&Feel", "Orientation", b.getString("help.name")};

      for (int i = 0; i < names.length; i++)
      {
         assertEquals(names[i], bar.getMenu(i).getText());
      }

      assertNotNull(DemoFixture.find(fixture.demo, JToolBar.class));
      assertNotNull(fixture.grid);
      assertEquals("Untitled - " + b.getString("title"), fixture.demo.getFrame().getTitle());
   }

   @Test
   void nextTipWraps(@TempDir Path dir) throws Exception
   {
      Path tips = dir.resolve("tips.txt");
      Files.write(tips, "One\n\nTwo \u00e9\nThree\n".getBytes("UTF-8"));
      final Map info = new HashMap();
      info.put("tip-url", tips.toUri().toURL());
      SwingUtilities.invokeLater(() -> JCommonPane.showTipOfTheDayDialog(null, info));
      Dialog d = DemoFixture.waitForDialog();
      JTextArea text = (JTextArea) DemoFixture.find(d, JTextArea.class);
      String[] expected = {"One", "Two \u00e9", "Three", "One"};

      for (int i = 0; i < expected.length; i++)
      {
         assertEquals(expected[i], text.getText());
         DemoFixture.press(d, "Next Tip");
      }

      DemoFixture.press(d, "Close");
      assertFalse(d.isShowing());
   }

   @Test
   void filterRule(@TempDir Path dir) throws Exception
   {
      DefaultFileFilter csv = new DefaultFileFilter("csv", "CSV");
      DefaultFileFilter html = new DefaultFileFilter(new String[] {"html", "htm"}, "HTML");
      assertTrue(csv.accept(dir.toFile()));
      assertTrue(csv.accept(new File("a.b.CSV")));
      assertFalse(csv.accept(new File("a.csv.txt")));
      assertFalse(csv.accept(new File("csv")));
      assertTrue(html.accept(new File("x.htm")));
      assertTrue(html.accept(new File("x.Html")));
      assertFalse(html.accept(new File("x.xhtml")));
   }
}
