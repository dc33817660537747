package com.zfqjava.swing;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;

/** SKELETON: to be written (issue 6). */
public class JTextSpeller extends JPanel
{
   public void setForComponent(JTable table) { }
   public void showDialog(Component parent) { }
}
