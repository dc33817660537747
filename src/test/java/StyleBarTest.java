import static org.junit.jupiter.api.Assertions.*;

import com.zfqjava.swing.DataGridModel;
import com.zfqjava.swing.JStyleBar;

import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StyleBarTest
{
   private DemoFixture fixture = new DemoFixture();
   private JStyleBar bar = (JStyleBar) DemoFixture.find(fixture.demo, JStyleBar.class);
   private DataGridModel model = (DataGridModel) fixture.grid.getModel();

   @AfterEach
   void close()
   {
      fixture.close();
   }

   private void select(int row, int col)
   {
      fixture.grid.changeSelection(row, col, false, false);
   }

   /** Bold, a size and a family picked in the bar go to the selected cell only, and show again. */
   @Test
   void styleOfSelectedCell()
   {
      DemoFixture.onEdt(() ->
      {
         JComboBox size = (JComboBox) bar.getComponent(1);
         select(2, 2);
         DemoFixture.button(bar, "B").doClick(0);
         size.setSelectedItem(20);
         ((JComboBox) bar.getComponent(0)).setSelectedItem("Serif");
         AttributeSet a = model.getCellAttributes(2, 2);
         assertTrue(StyleConstants.isBold(a));
         assertEquals(20, StyleConstants.getFontSize(a));
         assertEquals("Serif", StyleConstants.getFontFamily(a));

         select(3, 3); // shows defaults, and must write to no cell on the way
         assertNull(model.getCellAttributes(2, 3));
         assertNull(model.getCellAttributes(3, 2));
         assertNull(model.getCellAttributes(3, 3));
         assertFalse(DemoFixture.button(bar, "B").isSelected());
         assertNotEquals(20, size.getSelectedItem());
         select(2, 2);
         assertTrue(DemoFixture.button(bar, "B").isSelected());
         assertEquals(20, size.getSelectedItem());
      });
   }

   /** A style change keeps the keys the bar has no control for, and leaves the cell's set alone. */
   @Test
   void formatAndIconSurvive()
   {
      DemoFixture.onEdt(() ->
      {
         select(12, 0);
         AttributeSet before = model.getCellAttributes(12, 0);
         DemoFixture.button(bar, "I").doClick(0);
         AttributeSet a = model.getCellAttributes(12, 0);
         assertTrue(StyleConstants.isItalic(a));
         assertFalse(StyleConstants.isItalic(before));
         assertNotNull(before.getAttribute("format"));
         assertSame(before.getAttribute("format"), a.getAttribute("format"));
         assertSame(StyleConstants.getIcon(before), StyleConstants.getIcon(a));
      });
   }
}
