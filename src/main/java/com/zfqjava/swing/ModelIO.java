package com.zfqjava.swing;

import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

/** SKELETON: to be written (issue 7). */
public class ModelIO
{
   public static TableModel readTableModel(File file, String format, String encoding) throws IOException { return null; }
   public static void writeTableModel(TableModel model, String format, String encoding, File file) throws IOException { }
}
