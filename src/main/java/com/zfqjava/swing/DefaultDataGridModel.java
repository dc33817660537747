package com.zfqjava.swing;

import com.zfqjava.swing.cell.Cell;

import java.io.Serializable;

import javax.swing.event.TableModelListener;
import javax.swing.text.AttributeSet;

/** SKELETON: to be written (issue 3). */
public class DefaultDataGridModel implements DataGridModel, Serializable
{
   public DefaultDataGridModel(int rows, int columns) { }
   public int getRowCount() { return 0; }
   public int getColumnCount() { return 0; }
   public String getColumnName(int column) { return null; }
   public Class getColumnClass(int column) { return Object.class; }
   public boolean isCellEditable(int row, int column) { return false; }
   public Object getValueAt(int row, int column) { return null; }
   public void setValueAt(Object value, int row, int column) { }
   public void addTableModelListener(TableModelListener l) { }
   public void removeTableModelListener(TableModelListener l) { }
   public void setCellEditable(boolean editable, int row, int column) { }
   public Class getCellClass(int row, int column) { return Object.class; }
   public void setCellClass(Class cellClass, int row, int column) { }
   public AttributeSet getCellAttributes(int row, int column) { return null; }
   public void setCellAttributes(AttributeSet attributes, int row, int column) { }
   public boolean merge(Cell cell) { return false; }
   public Cell getCellSpan(int row, int column) { return null; }
   public boolean split(Cell cell) { return false; }
   public boolean clear(Cell cell) { return false; }
   public boolean sort(Cell cell, boolean ascending) { return false; }
   public void setColumnName(String name, int column) { }
   public void addRow(int index, Object[] data) { }
   public void removeRow(int index) { }
   public void addColumn(int index, Object[] data) { }
   public void removeColumn(int index) { }
}
