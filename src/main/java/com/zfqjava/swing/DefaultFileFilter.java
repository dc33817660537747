package com.zfqjava.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter by extension: it accepts directories and the files whose text after the
 * last dot is one of the extensions, in any letter case.
 */
public class DefaultFileFilter extends FileFilter
{
   private String[] extensions;
   private String   description;

   public DefaultFileFilter(String extension, String description)
   {
      this(new String[]
         {
            extension
         }, description);
   }

   public DefaultFileFilter(String[] extensions, String description)
   {
      this.extensions = extensions;
      this.description = description;
   }

   /**
    * True for a directory, or for a file whose extension is one of ours ignoring case. A name with
    * no dot has no extension.
    */
   public boolean accept(File f)
   {
      if (f.isDirectory())
      {
         return true;
      }

      String name = f.getName();
      int i = name.lastIndexOf('.');

      if (i < 0)
      {
         return false;
      }

      for (int j = 0; j < extensions.length; j++)
      {
         if (name.substring(i + 1).equalsIgnoreCase(extensions[j]))
         {
            return true;
         }
      }

      return false;
   }

   public String getDescription()
   {
      return description;
   }
}
