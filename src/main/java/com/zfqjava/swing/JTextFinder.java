package com.zfqjava.swing;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

/** SKELETON: to be written (issue 6). */
public class JTextFinder extends JPanel
{
   public void setForComponent(JTable table) { }
   public void setDialogType(int type) { }
   public void showDialog(Component parent) { }
   public void findNext() { }
}
