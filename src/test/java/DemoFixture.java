import com.zfqjava.swing.JDataGrid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: builds the program as main does and drives it through its own menus, on the event
 * thread.
 */
final class DemoFixture
{
   final DataGridDemo demo;
   final JDataGrid grid;

   DemoFixture()
   {
      final DataGridDemo[] d = new DataGridDemo[1];
      onEdt(new Runnable()
      {
         public void run()
         {
            d[0] = new DataGridDemo();
            d[0].getFrame().pack();
            d[0].getFrame().setVisible(true);
         }
      });
      demo = d[0];
      grid = (JDataGrid) find(demo, JDataGrid.class);
   }

   /** Disposes of the frame and of every window left open. */
   void close()
   {
      onEdt(new Runnable()
      {
         public void run()
         {
            Window[] windows = Window.getWindows();

            for (int i = 0; i < windows.length; i++)
            {
               windows[i].dispose();
            }
         }
      });
   }

   /** Runs r on the event thread and waits for it; a failure in r fails the caller. */
   static void onEdt(Runnable r)
   {
      try
      {
         if (SwingUtilities.isEventDispatchThread())
         {
            r.run();
         }
         else
         {
            SwingUtilities.invokeAndWait(r);
         }
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
         throw new RuntimeException(e.getCause());
      }
      catch (InterruptedException e)
      {
         throw new RuntimeException(e);
      }
   }

   /** The first component of the given class in the tree under root, depth first, or null. */
   static Component find(Component root, Class type)
   {
      if (type.isInstance(root))
      {
         return root;
      }

      if (root instanceof Container)
      {
         Component[] children = ((Container) root).getComponents();

         for (int i = 0; i < children.length; i++)
         {
            Component c = find(children[i], type);

            if (c != null)
            {
               return c;
            }
         }
      }

      return null;
   }

   /** The first button under root whose text is the given text, or null. */
   static AbstractButton button(Component root, String text)
   {
      if ((root instanceof AbstractButton) && text.equals(((AbstractButton) root).getText()))
      {
         return (AbstractButton) root;
      }

      if (root instanceof Container)
      {
         Component[] children = ((Container) root).getComponents();

         for (int i = 0; i < children.length; i++)
         {
            AbstractButton b = button(children[i], text);

            if (b != null)
            {
               return b;
            }
         }
      }

      return null;
   }

   /** The menu bar item whose action command is command (the program's command constants). */
   JMenuItem item(String command)
   {
      JMenuItem item = item(demo.getFrame().getJMenuBar() != null
            ? demo.getFrame().getJMenuBar().getSubElements()
            : ((MenuElement) find(demo, javax.swing.JMenuBar.class)).getSubElements(), command);

      if (item == null)
      {
         throw new AssertionError("no menu item for " + command);
      }

      return item;
   }

   private static JMenuItem item(MenuElement[] elements, String command)
   {
      for (int i = 0; i < elements.length; i++)
      {
         if ((elements[i] instanceof JMenuItem)
               && command.equals(((JMenuItem) elements[i]).getActionCommand()))
         {
            return (JMenuItem) elements[i];
         }

         JMenuItem item = item(elements[i].getSubElements(), command);

         if (item != null)
         {
            return item;
         }
      }

      return null;
   }

   /** Clicks the menu item of command and waits until it has run. */
   void fire(final String command)
   {
      onEdt(new Runnable()
      {
         public void run()
         {
            item(command).doClick(0);
         }
      });
   }

   /**
    * Clicks the menu item of command without waiting, for a command that opens a modal dialog,
    * and returns that dialog once it shows.
    */
   Dialog fireForDialog(final String command)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            item(command).doClick(0);
         }
      });
      return waitForDialog();
   }

   /** Waits up to ten seconds for a dialog to show, and returns it. */
   static Dialog waitForDialog()
   {
      for (int n = 0; n < 200; n++)
      {
         final Dialog[] found = new Dialog[1];
         onEdt(new Runnable()
         {
            public void run()
            {
               Window[] windows = Window.getWindows();

               for (int i = 0; i < windows.length; i++)
               {
                  if ((windows[i] instanceof Dialog) && windows[i].isShowing())
                  {
                     found[0] = (Dialog) windows[i];
                  }
               }
            }
         });

         if (found[0] != null)
         {
            return found[0];
         }

         try
         {
            Thread.sleep(50);
         }
         catch (InterruptedException e)
         {
            throw new RuntimeException(e);
         }
      }

      throw new AssertionError("no dialog showed");
   }

   /** Clicks the button with the given text in the dialog, and waits for the event queue. */
   static void press(final Dialog dialog, final String text)
   {
      onEdt(new Runnable()
      {
         public void run()
         {
            AbstractButton b = button(dialog, text);

            if (b == null)
            {
               throw new AssertionError("no button " + text);
            }

            b.doClick(0);
         }
      });
   }
}
