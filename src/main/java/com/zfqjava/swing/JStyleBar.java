package com.zfqjava.swing;

import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** SKELETON: to be written (issue 5). */
public class JStyleBar extends JToolBar
{
   public void setDefaultAttributes(AttributeSet a) { }
   public void setAttributes(AttributeSet a) { }
   public AttributeSet getAttributes() { return new SimpleAttributeSet(); }
   public void addChangeListener(ChangeListener l) { }
   public void removeChangeListener(ChangeListener l) { }
}
