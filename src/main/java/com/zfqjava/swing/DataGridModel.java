package com.zfqjava.swing;

import com.zfqjava.swing.cell.Cell;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

/**
 * A table model whose cells each have their own class, editable flag and attributes, and whose
 * cells may be joined into spans.
 */
public interface DataGridModel extends TableModel
{
   void setCellEditable(boolean editable, int row, int column);

   /**
    * The class of one cell: Object where none was set.
    */
   Class getCellClass(int row, int column);

   void setCellClass(Class cellClass, int row, int column);

   /**
    * The attributes of one cell, or null where none were set.
    */
   AttributeSet getCellAttributes(int row, int column);

   void setCellAttributes(AttributeSet attributes, int row, int column);

   /**
    * Joins the range into one span. False, and no change, when the range is one cell or meets a
    * span.
    */
   boolean merge(Cell cell);

   /**
    * The span that covers the cell, or null when the cell is in none.
    */
   Cell getCellSpan(int row, int column);
}
