package com.zfqjava.swing;

import com.zfqjava.swing.cell.Cell;

import javax.swing.JTable;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;

/** SKELETON: to be written (issue 4). */
public class JDataGrid extends JTable
{
   public JDataGrid(TableModel model) { super(model); }
   public Cell getSelectedCell() { return null; }
   public void addUndoableEditListener(UndoableEditListener l) { }
   public void removeUndoableEditListener(UndoableEditListener l) { }
}
