package com.zfqjava.swing;

import com.zfqjava.swing.cell.Cell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A sheet: a table that shows, where its model is a DataGridModel, each cell by its own class,
 * attributes and span. Value changes made through it post undoable edits, it puts the row numbers
 * in the row header of its scroll pane, and it copies and pastes cells as tab-separated text.
 * Columns keep the model's order, so view and model indices are the same.
 */
public class JDataGrid extends JTable
{
   // No initializers: updateUI sets the first two while JTable's constructor runs, and an
   // initializer would then overwrite them.
   private Renderer renderer;
   private Editor editor;
   private RowHeader rowHeader;

   public JDataGrid(TableModel model)
   {
      super(model);
      rowHeader = new RowHeader();
      getTableHeader().setReorderingAllowed(false);
      setTransferHandler(new Transfer());
   }

   /**
    * Installs the UI that draws spans, and makes the renderer and editor anew in the current look
    * and feel.
    */
   public void updateUI()
   {
      super.updateUI();
      setUI(new GridUI());
      renderer = new Renderer();
      editor = new Editor();
   }

   public TableCellRenderer getCellRenderer(int row, int column)
   {
      return renderer;
   }

   /**
    * A check box for a Boolean cell, else a text field that reads the text back into the cell's
    * class.
    */
   public TableCellEditor getCellEditor(int row, int column)
   {
      return cellClass(row, column) == Boolean.class ? getDefaultEditor(Boolean.class) : editor;
   }

   /**
    * A mouse starts an edit only with as many clicks as the client property
    * "JDataGrid.clickCountToStartsEdit" asks, where it is set.
    */
   public boolean editCellAt(int row, int column, EventObject e)
   {
      Object n = getClientProperty("JDataGrid.clickCountToStartsEdit");

      if ((e instanceof MouseEvent) && (n instanceof Integer)
            && (((MouseEvent) e).getClickCount() < ((Integer) n).intValue()))
      {
         return false;
      }

      return super.editCellAt(row, column, e);
   }

   /**
    * Posts one undoable edit that puts the old and the new value back through the model.
    */
   public void setValueAt(Object value, int row, int column)
   {
      UndoableEditEvent e = new UndoableEditEvent(this,
            new ValueEdit(getModel(), getValueAt(row, column), value, row, column));
      super.setValueAt(value, row, column);
      UndoableEditListener[] l = listenerList.getListeners(UndoableEditListener.class);

      for (int i = 0; i < l.length; i++)
      {
         l[i].undoableEditHappened(e);
      }
   }

   public void addUndoableEditListener(UndoableEditListener l)
   {
      listenerList.add(UndoableEditListener.class, l);
   }

   public void removeUndoableEditListener(UndoableEditListener l)
   {
      listenerList.remove(UndoableEditListener.class, l);
   }

   /**
    * The range from the first to the last selected row and column, or null when nothing is
    * selected.
    */
   public Cell getSelectedCell()
   {
      ListSelectionModel rows = getSelectionModel();
      ListSelectionModel columns = getColumnModel().getSelectionModel();

      if (rows.isSelectionEmpty() || columns.isSelectionEmpty())
      {
         return null;
      }

      return new Cell(rows.getMinSelectionIndex(), rows.getMaxSelectionIndex(),
            columns.getMinSelectionIndex(), columns.getMaxSelectionIndex());
   }

   /**
    * Any cell of a span has the span's whole rectangle.
    */
   public Rectangle getCellRect(int row, int column, boolean includeSpacing)
   {
      Cell s = cellSpan(row, column);

      if (s == null)
      {
         return super.getCellRect(row, column, includeSpacing);
      }

      return super.getCellRect(s.getFirstRow(), s.getFirstColumn(), includeSpacing).union(
            super.getCellRect(s.getLastRow(), s.getLastColumn(), includeSpacing));
   }

   /**
    * A point on a span is on the span's top-left cell.
    */
   public int rowAtPoint(Point p)
   {
      Cell s = cellSpan(super.rowAtPoint(p), super.columnAtPoint(p));
      return s == null ? super.rowAtPoint(p) : s.getFirstRow();
   }

   public int columnAtPoint(Point p)
   {
      Cell s = cellSpan(super.rowAtPoint(p), super.columnAtPoint(p));
      return s == null ? super.columnAtPoint(p) : s.getFirstColumn();
   }

   /**
    * A model renames a column with an ordinary update event, so the headers take their names
    * from the model again on every change.
    */
   public void tableChanged(TableModelEvent e)
   {
      super.tableChanged(e);

      if (getTableHeader() != null)
      {
         for (int i = 0; i < getColumnCount(); i++)
         {
            getColumnModel().getColumn(i).setHeaderValue(
                  getModel().getColumnName(convertColumnIndexToModel(i)));
         }

         getTableHeader().repaint();
      }
   }

   /**
    * The row header follows the rows' count and heights, which all end here.
    */
   public void revalidate()
   {
      super.revalidate();

      if (rowHeader != null)
      {
         rowHeader.revalidate();
         rowHeader.repaint();
      }
   }

   /**
    * Puts the row numbers in the row header of the scroll pane that shows this grid.
    */
   protected void configureEnclosingScrollPane()
   {
      super.configureEnclosingScrollPane();
      JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);

      if ((pane != null) && (pane.getViewport().getView() == this))
      {
         pane.setRowHeaderView(rowHeader);
      }
   }

   private Cell cellSpan(int row, int column)
   {
      return (getModel() instanceof DataGridModel) && (row >= 0) && (column >= 0)
            && (row < getModel().getRowCount()) && (column < getModel().getColumnCount())
            ? ((DataGridModel) getModel()).getCellSpan(row, column) : null;
   }

   private Class cellClass(int row, int column)
   {
      return getModel() instanceof DataGridModel
            ? ((DataGridModel) getModel()).getCellClass(row, column) : Object.class;
   }

   private AttributeSet cellAttributes(int row, int column)
   {
      return getModel() instanceof DataGridModel
            ? ((DataGridModel) getModel()).getCellAttributes(row, column) : null;
   }

   /**
    * The grid's font changed by the cell's family, size, bold, italic, underline and
    * strike-through.
    */
   private Font cellFont(int row, int column)
   {
      AttributeSet a = cellAttributes(row, column);

      if (a == null)
      {
         return getFont();
      }

      Object family = a.getAttribute(StyleConstants.FontFamily);
      Object size = a.getAttribute(StyleConstants.FontSize);
      Map m = new HashMap();

      if (StyleConstants.isUnderline(a))
      {
         m.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      }

      if (StyleConstants.isStrikeThrough(a))
      {
         m.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      }

      return new Font(family == null ? getFont().getFamily() : (String) family,
            (StyleConstants.isBold(a) ? Font.BOLD : 0)
                  | (StyleConstants.isItalic(a) ? Font.ITALIC : 0),
            size == null ? getFont().getSize() : ((Integer) size).intValue()).deriveFont(m);
   }

   /**
    * The cell's "format" attribute, or the default date format.
    */
   private Format cellFormat(int row, int column)
   {
      AttributeSet a = cellAttributes(row, column);
      Object f = a == null ? null : a.getAttribute("format");
      return f instanceof Format ? (Format) f : DateFormat.getDateInstance();
   }

   private String cellText(Object value, int row, int column)
   {
      return value instanceof Date ? cellFormat(row, column).format(value)
            : value == null ? "" : value.toString();
   }

   /**
    * Reads text as the cell's class: as it is for Object and String, empty as null, a Number as
    * an Integer or else a Double, a Date with the cell's format, any other class by its String
    * constructor. Throws when the text does not read.
    */
   private Object cellValue(String text, int row, int column) throws Exception
   {
      Class c = cellClass(row, column);

      if ((c == Object.class) || (c == String.class))
      {
         return text;
      }

      text = text.trim();

      if (text.length() == 0)
      {
         return null;
      }
      else
         if (Date.class.isAssignableFrom(c))
         {
            return cellFormat(row, column).parseObject(text);
         }
         else
            if (c == Number.class)
            {
               try
               {
                  return Integer.valueOf(text);
               }
               catch (NumberFormatException e)
               {
                  return Double.valueOf(text);
               }
            }

      return c.getConstructor(new Class[] {String.class}).newInstance(new Object[] {text});
   }

   /**
    * Puts the old or the new value of one cell back through the model, without posting again.
    */
   private static class ValueEdit extends AbstractUndoableEdit
   {
      private TableModel model;
      private Object oldValue;
      private Object newValue;
      private int row;
      private int column;

      ValueEdit(TableModel model, Object oldValue, Object newValue, int row, int column)
      {
         this.model = model;
         this.oldValue = oldValue;
         this.newValue = newValue;
         this.row = row;
         this.column = column;
      }

      public void undo()
      {
         super.undo();
         model.setValueAt(oldValue, row, column);
      }

      public void redo()
      {
         super.redo();
         model.setValueAt(newValue, row, column);
      }
   }

   /**
    * Draws a cell by its class (a check box, wrapped lines, numbers to the right, else one line)
    * in its font and colours, with its icon before it. Where the cell has a background image it
    * is not opaque, so the image drawn under it shows.
    */
   private class Renderer extends JPanel implements TableCellRenderer
   {
      private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
      private JLabel icon = new JLabel();
      private JLabel label = new JLabel();
      private JCheckBox check = new JCheckBox();
      private JTextArea area = new JTextArea()
      {
         public void updateUI()
         {
            // A Synth text area paints its own background and border over the cell.
            setUI(new BasicTextAreaUI());
         }
      };

      Renderer()
      {
         super(new BorderLayout());
         add(icon, BorderLayout.LINE_START);
         check.setHorizontalAlignment(JCheckBox.CENTER);
         check.setOpaque(false);
         area.setOpaque(false);
         area.setLineWrap(true);
         area.setWrapStyleWord(true);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focus, int row, int column)
      {
         Class c = cellClass(row, column);
         AttributeSet a = cellAttributes(row, column);
         JComponent content = label;

         if (c == Boolean.class)
         {
            check.setSelected(Boolean.TRUE.equals(value));
            content = check;
         }
         else
            if (c == String.class)
            {
               area.setText(cellText(value, row, column));
               content = area;
            }
            else
            {
               label.setText(cellText(value, row, column));
               label.setHorizontalAlignment(Number.class.isAssignableFrom(c) ? JLabel.RIGHT
                     : JLabel.LEADING);
            }

         if (content.getParent() != this)
         {
            if (getComponentCount() > 1)
            {
               remove(0);
            }

            add(content, BorderLayout.CENTER, 0);
         }

         Object fg = a == null ? null : a.getAttribute(StyleConstants.Foreground);
         Object bg = (a == null) || selected ? null : a.getAttribute(StyleConstants.Background);
         content.setFont(cellFont(row, column));
         content.setForeground(fg != null ? (Color) fg
               : selected ? table.getSelectionForeground() : table.getForeground());
         setBackground(bg != null ? (Color) bg
               : selected ? table.getSelectionBackground() : table.getBackground());
         icon.setIcon(a == null ? null : StyleConstants.getIcon(a));
         setBorder(focus ? UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
         setOpaque((a == null) || (a.getAttribute("background-image") == null));
         return this;
      }

      /**
       * Fills the background itself, since Synth panels draw their own colour instead of a
       * UIResource one such as the grid's.
       */
      protected void paintComponent(Graphics g)
      {
         if (isOpaque())
         {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
         }
      }
   }

   /**
    * Edits a cell's text, in the cell's font, and reads it back into the cell's class; text that
    * does not read keeps the editor open, with a red border.
    */
   private class Editor extends DefaultCellEditor
   {
      private Object value;
      private int row;
      private int column;

      Editor()
      {
         super(new JTextField());
         setClickCountToStart(1);
      }

      public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
            int row, int column)
      {
         this.row = row;
         this.column = column;
         editorComponent.setFont(cellFont(row, column));
         editorComponent.setBorder(new LineBorder(Color.black));
         return super.getTableCellEditorComponent(table, cellText(value, row, column), selected,
               row, column);
      }

      public boolean stopCellEditing()
      {
         try
         {
            value = cellValue(((JTextField) editorComponent).getText(), row, column);
         }
         catch (Exception e)
         {
            editorComponent.setBorder(new LineBorder(Color.red));
            return false;
         }

         return super.stopCellEditing();
      }

      public Object getCellEditorValue()
      {
         return value;
      }
   }

   /**
    * Draws each span once, as one cell showing its top-left cell, and a cell's background image
    * under its content.
    */
   private class GridUI extends BasicTableUI
   {
      public void paint(Graphics g, JComponent c)
      {
         Rectangle clip = g.getClipBounds();
         int first = JDataGrid.super.rowAtPoint(clip.getLocation());
         int last = JDataGrid.super.rowAtPoint(new Point(clip.x, clip.y + clip.height - 1));
         Set done = new HashSet();

         if (last < 0)
         {
            last = getRowCount() - 1;
         }

         for (int row = first; (first >= 0) && (row <= last); row++)
         {
            for (int column = 0; column < getColumnCount(); column++)
            {
               Cell s = cellSpan(row, column);
               Rectangle r = getCellRect(row, column, true);

               if (r.intersects(clip)
                     && ((s == null) || done.add(new Point(s.getFirstColumn(), s.getFirstRow()))))
               {
                  drawCell(g, r, s == null ? row : s.getFirstRow(),
                        s == null ? column : s.getFirstColumn());
               }
            }
         }

         rendererPane.removeAll();
      }

      /**
       * r is the cell's rectangle with its spacing, where the grid lines go.
       */
      private void drawCell(Graphics g, Rectangle r, int row, int column)
      {
         AttributeSet a = cellAttributes(row, column);
         Object image = a == null ? null : a.getAttribute("background-image");
         Rectangle in = getCellRect(row, column, false);

         if (image instanceof URL)
         {
            g.drawImage(new ImageIcon((URL) image).getImage(), in.x, in.y, in.width, in.height,
                  JDataGrid.this);
         }

         if (!isEditing() || (getEditingRow() != row) || (getEditingColumn() != column))
         {
            rendererPane.paintComponent(g, prepareRenderer(renderer, row, column), JDataGrid.this,
                  in.x, in.y, in.width, in.height, true);
         }

         g.setColor(getGridColor());

         if (getShowHorizontalLines())
         {
            g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
         }

         if (getShowVerticalLines())
         {
            g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
         }
      }
   }

   /**
    * The row numbers 1, 2, ..., each as high as its row, drawn by the column header's renderer.
    */
   private class RowHeader extends JComponent
   {
      private CellRendererPane pane = new CellRendererPane();

      RowHeader()
      {
         add(pane);
      }

      private Component number(int row)
      {
         return getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
               JDataGrid.this, String.valueOf(row + 1), false, false, row, -1);
      }

      public Dimension getPreferredSize()
      {
         return new Dimension(Math.max(40, number(getRowCount()).getPreferredSize().width + 8),
               JDataGrid.this.getPreferredSize().height);
      }

      protected void paintComponent(Graphics g)
      {
         Rectangle clip = g.getClipBounds();

         for (int row = 0; row < getRowCount(); row++)
         {
            Rectangle r = JDataGrid.super.getCellRect(row, 0, true);

            if ((r.y < clip.y + clip.height) && (r.y + r.height > clip.y))
            {
               pane.paintComponent(g, number(row), this, 0, r.y, getWidth(), r.height, true);
            }
         }
      }
   }

   /**
    * Copies the selected cells as tab-separated lines (a cut also empties the editable ones), and
    * pastes such text from the first selected cell on, up to the sheet's edges, into the editable
    * cells. Each value goes through setValueAt, read as the cell's class, or as text where it does
    * not read.
    */
   private class Transfer extends TransferHandler
   {
      private Cell exported;

      public int getSourceActions(JComponent c)
      {
         return COPY_OR_MOVE;
      }

      protected Transferable createTransferable(JComponent c)
      {
         exported = getSelectedCell();

         if (exported == null)
         {
            return null;
         }

         StringBuffer b = new StringBuffer();

         for (int row = exported.getFirstRow(); row <= exported.getLastRow(); row++)
         {
            for (int column = exported.getFirstColumn(); column <= exported.getLastColumn();
                  column++)
            {
               b.append(column > exported.getFirstColumn() ? "\t" : "")
                     .append(cellText(getValueAt(row, column), row, column));
            }

            b.append('\n');
         }

         return new StringSelection(b.toString());
      }

      protected void exportDone(JComponent c, Transferable t, int action)
      {
         if (action == MOVE)
         {
            for (int row = exported.getFirstRow(); row <= exported.getLastRow(); row++)
            {
               for (int column = exported.getFirstColumn();
                     column <= exported.getLastColumn(); column++)
               {
                  if (isCellEditable(row, column))
                  {
                     setValueAt(null, row, column);
                  }
               }
            }
         }
      }

      public boolean canImport(TransferSupport support)
      {
         return support.isDataFlavorSupported(DataFlavor.stringFlavor);
      }

      public boolean importData(TransferSupport support)
      {
         int row0 = getSelectedRow();
         int column0 = getSelectedColumn();
         String[] lines;

         try
         {
            lines = ((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor))
                  .split("\r?\n");
         }
         catch (Exception e)
         {
            return false;
         }

         for (int i = 0; (row0 >= 0) && (i < lines.length) && (row0 + i < getRowCount()); i++)
         {
            String[] cells = lines[i].split("\t", -1);

            for (int j = 0; (j < cells.length) && (column0 + j < getColumnCount()); j++)
            {
               int row = row0 + i;
               int column = column0 + j;

               if (isCellEditable(row, column))
               {
                  Object value = cells[j];

                  try
                  {
                     value = cellValue(cells[j], row, column);
                  }
                  catch (Exception e)
                  {
                     // kept as text
                  }

                  setValueAt(value, row, column);
               }
            }
         }

         return row0 >= 0;
      }
   }
}
