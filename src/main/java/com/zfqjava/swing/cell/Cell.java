package com.zfqjava.swing.cell;

import java.io.Serializable;

/**
 * A rectangular range of cells, from the first to the last row and from the first to the last
 * column, both ends included. A span of a model is one of these.
 */
public class Cell implements Serializable
{
   private static final long serialVersionUID = 1L;

   private int firstRow;
   private int lastRow;
   private int firstColumn;
   private int lastColumn;

   /**
    * new Cell(1, 3, 5, 7) is rows 1 to 3 across columns 5 to 7.
    */
   public Cell(int firstRow, int lastRow, int firstColumn, int lastColumn)
   {
      this.firstRow = firstRow;
      this.lastRow = lastRow;
      this.firstColumn = firstColumn;
      this.lastColumn = lastColumn;
   }

   public int getFirstRow()
   {
      return firstRow;
   }

   public int getLastRow()
   {
      return lastRow;
   }

   public int getFirstColumn()
   {
      return firstColumn;
   }

   public int getLastColumn()
   {
      return lastColumn;
   }
}
