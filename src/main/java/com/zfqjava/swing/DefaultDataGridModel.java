package com.zfqjava.swing;

import com.zfqjava.swing.cell.Cell;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.AttributeSet;

/**
 * A DataGridModel that keeps its cells in memory. Each cell is an Object[] of its value, class,
 * editable flag and attributes; rows are lists of cells. Only this data is serialized: the
 * listeners are transient, so saving the model does not drag the grid along.
 */
public class DefaultDataGridModel implements DataGridModel, Serializable
{
   private static final long serialVersionUID = 1L;

   private static final int VALUE = 0;
   private static final int CLASS = 1;
   private static final int EDITABLE = 2;
   private static final int ATTRIBUTES = 3;

   /**
    * The rows, each a List of Object[4] cells.
    */
   private List data = new ArrayList();

   /**
    * One entry a column: the name set, or null for the letter name.
    */
   private List columnNames = new ArrayList();

   /**
    * The spans, as Cells.
    */
   private List spans = new ArrayList();

   private transient List listeners;

   public DefaultDataGridModel(int rows, int columns)
   {
      for (int c = 0; c < columns; c++)
      {
         columnNames.add(null);
      }

      for (int r = 0; r < rows; r++)
      {
         data.add(newRow(null));
      }
   }

   private List newRow(Object[] values)
   {
      List row = new ArrayList();

      for (int c = 0; c < columnNames.size(); c++)
      {
         row.add(newCell(values == null ? null : values[c]));
      }

      return row;
   }

   private static Object[] newCell(Object value)
   {
      return new Object[]
         {
            value, null, null, null
         };
   }

   private Object[] cell(int row, int column)
   {
      return (Object[]) ((List) data.get(row)).get(column);
   }

   public int getRowCount()
   {
      return data.size();
   }

   public int getColumnCount()
   {
      return columnNames.size();
   }

   /**
    * The name set by setColumnName, or else the letters a spreadsheet shows: A to Z, then AA.
    */
   public String getColumnName(int column)
   {
      String name = (String) columnNames.get(column);

      if (name != null)
      {
         return name;
      }

      name = "";

      for (int n = column + 1; n > 0; n = (n - 1) / 26)
      {
         name = (char) ('A' + (n - 1) % 26) + name;
      }

      return name;
   }

   /**
    * Names one column, and fires an update of that column over all rows.
    */
   public void setColumnName(String name, int column)
   {
      columnNames.set(column, name);
      fire(new TableModelEvent(this, 0, getRowCount() - 1, column));
   }

   public Class getColumnClass(int column)
   {
      return Object.class;
   }

   /**
    * False for a cell set not editable, and for a cell that a span covers but does not start.
    */
   public boolean isCellEditable(int row, int column)
   {
      Cell span = getCellSpan(row, column);

      if ((span != null) && ((span.getFirstRow() != row) || (span.getFirstColumn() != column)))
      {
         return false;
      }

      return !Boolean.FALSE.equals(cell(row, column)[EDITABLE]);
   }

   public Object getValueAt(int row, int column)
   {
      return cell(row, column)[VALUE];
   }

   public void setValueAt(Object value, int row, int column)
   {
      set(value, VALUE, row, column);
   }

   public void setCellEditable(boolean editable, int row, int column)
   {
      set(Boolean.valueOf(editable), EDITABLE, row, column);
   }

   public Class getCellClass(int row, int column)
   {
      Class c = (Class) cell(row, column)[CLASS];
      return c == null ? Object.class : c;
   }

   public void setCellClass(Class cellClass, int row, int column)
   {
      set(cellClass, CLASS, row, column);
   }

   public AttributeSet getCellAttributes(int row, int column)
   {
      return (AttributeSet) cell(row, column)[ATTRIBUTES];
   }

   /**
    * Stores the set itself, not a copy.
    */
   public void setCellAttributes(AttributeSet attributes, int row, int column)
   {
      set(attributes, ATTRIBUTES, row, column);
   }

   private void set(Object o, int k, int row, int column)
   {
      cell(row, column)[k] = o;
      fire(new TableModelEvent(this, row, row, column));
   }

   private static boolean meets(Cell a, Cell b)
   {
      return (a.getFirstRow() <= b.getLastRow()) && (b.getFirstRow() <= a.getLastRow())
            && (a.getFirstColumn() <= b.getLastColumn()) && (b.getFirstColumn() <= a.getLastColumn());
   }

   public Cell getCellSpan(int row, int column)
   {
      for (int i = 0; i < spans.size(); i++)
      {
         Cell s = (Cell) spans.get(i);

         if ((s.getFirstRow() <= row) && (row <= s.getLastRow()) && (s.getFirstColumn() <= column)
               && (column <= s.getLastColumn()))
         {
            return s;
         }
      }

      return null;
   }

   /**
    * Records the range as a span. False, and no change, when it is one cell or meets a span.
    */
   public boolean merge(Cell cell)
   {
      if ((cell.getFirstRow() == cell.getLastRow()) && (cell.getFirstColumn() == cell.getLastColumn()))
      {
         return false;
      }

      for (int i = 0; i < spans.size(); i++)
      {
         if (meets((Cell) spans.get(i), cell))
         {
            return false;
         }
      }

      spans.add(cell);
      fire(new TableModelEvent(this, cell.getFirstRow(), cell.getLastRow()));
      return true;
   }

   /**
    * Removes every span that meets the range, and updates the rows those spans covered. False
    * when none meets it.
    */
   public boolean split(Cell cell)
   {
      int first = Integer.MAX_VALUE;
      int last = -1;

      for (int i = spans.size() - 1; i >= 0; i--)
      {
         Cell s = (Cell) spans.get(i);

         if (meets(s, cell))
         {
            spans.remove(i);
            first = Math.min(first, s.getFirstRow());
            last = Math.max(last, s.getLastRow());
         }
      }

      if (last < 0)
      {
         return false;
      }

      fire(new TableModelEvent(this, first, last));
      return true;
   }

   private static boolean isEmpty(Object value)
   {
      return (value == null) || "".equals(value);
   }

   /**
    * Empties the values of the editable cells in the range. False when none of them held a value.
    */
   public boolean clear(Cell cell)
   {
      boolean cleared = false;

      for (int r = cell.getFirstRow(); r <= cell.getLastRow(); r++)
      {
         for (int c = cell.getFirstColumn(); c <= cell.getLastColumn(); c++)
         {
            Object[] e = cell(r, c);

            if (!Boolean.FALSE.equals(e[EDITABLE]))
            {
               cleared |= !isEmpty(e[VALUE]);
               e[VALUE] = null;
            }
         }
      }

      if (cleared)
      {
         fire(new TableModelEvent(this, cell.getFirstRow(), cell.getLastRow()));
      }

      return cleared;
   }

   /**
    * Sorts the values of a range that is one row or one column, each value with its cell class.
    * Values of one class are compared by compareTo, numbers of any Number class by their value,
    * other mixes by their text; empty cells go last. False for a block of several rows and columns,
    * or when nothing would move.
    */
   public boolean sort(Cell cell, final boolean ascending)
   {
      if ((cell.getFirstRow() != cell.getLastRow()) && (cell.getFirstColumn() != cell.getLastColumn()))
      {
         return false;
      }

      List items = new ArrayList();
      Class type = null;
      boolean mixed = false;

      for (int r = cell.getFirstRow(); r <= cell.getLastRow(); r++)
      {
         for (int c = cell.getFirstColumn(); c <= cell.getLastColumn(); c++)
         {
            Object[] e = cell(r, c);
            items.add(new Object[]
               {
                  e[VALUE], e[CLASS]
               });

            if (!isEmpty(e[VALUE]))
            {
               mixed |= (type != null) && (type != e[VALUE].getClass())
                     && !(Number.class.isAssignableFrom(type) && (e[VALUE] instanceof Number));
               type = e[VALUE].getClass();
            }
         }
      }

      final boolean text = mixed || (type == null) || !Comparable.class.isAssignableFrom(type);
      List sorted = new ArrayList(items);
      Collections.sort(sorted, new Comparator()
      {
         public int compare(Object a, Object b)
         {
            Object x = ((Object[]) a)[VALUE];
            Object y = ((Object[]) b)[VALUE];

            if (isEmpty(x) || isEmpty(y))
            {
               return (isEmpty(x) ? 1 : 0) - (isEmpty(y) ? 1 : 0);
            }

            int n = text ? x.toString().compareTo(y.toString()) : (x instanceof Number)
                  ? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
                  : ((Comparable) x).compareTo(y);
            return ascending ? n : -n;
         }
      });

      if (sorted.equals(items))
      {
         return false;
      }

      int i = 0;

      for (int r = cell.getFirstRow(); r <= cell.getLastRow(); r++)
      {
         for (int c = cell.getFirstColumn(); c <= cell.getLastColumn(); c++)
         {
            Object[] item = (Object[]) sorted.get(i++);
            cell(r, c)[VALUE] = item[0];
            cell(r, c)[CLASS] = item[1];
         }
      }

      fire(new TableModelEvent(this, cell.getFirstRow(), cell.getLastRow()));
      return true;
   }

   /**
    * Inserts a row of the given values (null: empty cells) at index. Spans below move down, spans
    * across it grow.
    */
   public void addRow(int index, Object[] values)
   {
      data.add(index, newRow(values));
      TableModelEvent spanned = shiftSpans(true, index, 1);
      fire(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS,
            TableModelEvent.INSERT));
      fire(spanned);
   }

   /**
    * Removes the row at index. Spans below move up, spans across it shrink, and a span left one
    * cell goes.
    */
   public void removeRow(int index)
   {
      data.remove(index);
      TableModelEvent spanned = shiftSpans(true, index, -1);
      fire(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS,
            TableModelEvent.DELETE));
      fire(spanned);
   }

   /**
    * Inserts a column of the given values (null: empty cells) at index, without a name.
    */
   public void addColumn(int index, Object[] values)
   {
      columnNames.add(index, null);

      for (int r = 0; r < data.size(); r++)
      {
         ((List) data.get(r)).add(index, newCell(values == null ? null : values[r]));
      }

      shiftSpans(false, index, 1);
      fire(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
   }

   public void removeColumn(int index)
   {
      columnNames.remove(index);

      for (int r = 0; r < data.size(); r++)
      {
         ((List) data.get(r)).remove(index);
      }

      shiftSpans(false, index, -1);
      fire(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
   }

   /**
    * Moves the spans after index by delta (1 on insert, -1 on delete) rows or columns; a span
    * across index grows or shrinks, and one left a single cell or nothing goes. Returns the update
    * of the rows of the spans that grew, shrank or went, or null.
    */
   private TableModelEvent shiftSpans(boolean rows, int index, int delta)
   {
      int k = rows ? 0 : 2;
      int first = Integer.MAX_VALUE;
      int last = -1;

      for (int i = spans.size() - 1; i >= 0; i--)
      {
         Cell s = (Cell) spans.get(i);
         int[] a =
            {
               s.getFirstRow(), s.getLastRow(), s.getFirstColumn(), s.getLastColumn()
            };

         if ((a[k] > index) || ((a[k] == index) && (delta > 0)))
         {
            a[k] += delta;
            a[k + 1] += delta;
         }
         else
            if (a[k + 1] >= index)
            {
               a[k + 1] += delta;
               first = Math.min(first, a[0]);
               last = Math.max(last, a[1] + 1);
            }

         spans.remove(i);

         if ((a[k] <= a[k + 1]) && ((a[0] != a[1]) || (a[2] != a[3])))
         {
            spans.add(i, new Cell(a[0], a[1], a[2], a[3]));
         }
      }

      return last < 0 ? null : new TableModelEvent(this, first, Math.min(last, getRowCount() - 1));
   }

   public void addTableModelListener(TableModelListener l)
   {
      if (listeners == null)
      {
         listeners = new ArrayList();
      }

      listeners.add(l);
   }

   public void removeTableModelListener(TableModelListener l)
   {
      if (listeners != null)
      {
         listeners.remove(l);
      }
   }

   private void fire(TableModelEvent e)
   {
      if ((listeners != null) && (e != null))
      {
         Object[] l = listeners.toArray();

         for (int i = l.length - 1; i >= 0; i--)
         {
            ((TableModelListener) l[i]).tableChanged(e);
         }
      }
   }
}
