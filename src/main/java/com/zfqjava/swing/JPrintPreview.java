package com.zfqjava.swing;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/** SKELETON: to be written (issue 8). */
public class JPrintPreview extends JComponent
{
   public void setPageFormat(PageFormat pageFormat) { }
   public void setPrintData(Printable printable) { }
   public void close() { }
}
