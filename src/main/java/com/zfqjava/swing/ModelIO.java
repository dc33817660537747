package com.zfqjava.swing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads and writes the values of a table model as text: txt (tab-separated lines), csv
 * (comma-separated, quoted where needed) and html or htm (an HTML table). The format is a file name
 * extension in any letter case, and a null encoding means UTF-8.
 */
public class ModelIO
{
   /**
    * Reads file into a DefaultDataGridModel of strings, with as many columns as the widest row;
    * shorter rows and empty values give null. Returns null for an unknown format.
    */
   public static TableModel readTableModel(File file, String format, String encoding)
         throws IOException
   {
      String f = format.toLowerCase();
      boolean html = f.equals("html") || f.equals("htm");

      if (!html && !f.equals("txt") && !f.equals("csv"))
      {
         return null;
      }

      Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
            charset(encoding)));
      List rows;

      try
      {
         rows = html ? readTable(in) : readLines(in, f.equals("csv"));
      }
      finally
      {
         in.close();
      }

      int columns = 0;

      for (int i = 0; i < rows.size(); i++)
      {
         columns = Math.max(columns, ((List) rows.get(i)).size());
      }

      DefaultDataGridModel model = new DefaultDataGridModel(rows.size(), columns);

      for (int i = 0; i < rows.size(); i++)
      {
         List row = (List) rows.get(i);

         for (int j = 0; j < row.size(); j++)
         {
            model.setValueAt(row.get(j), i, j);
         }
      }

      return model;
   }

   /**
    * Writes every row and column of model to file, each value as its text and a null value as
    * nothing. An unknown format throws an IOException that names it, before the file is touched.
    */
   public static void writeTableModel(TableModel model, String format, String encoding, File file)
         throws IOException
   {
      String f = format.toLowerCase();
      boolean html = f.equals("html") || f.equals("htm");
      boolean csv = f.equals("csv");

      if (!html && !csv && !f.equals("txt"))
      {
         throw new IOException("Unknown format: " + format);
      }

      Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
            charset(encoding)));

      try
      {
         out.write(html ? "<html>\n<body>\n<table>\n" : "");

         for (int i = 0; i < model.getRowCount(); i++)
         {
            out.write(html ? "<tr>" : "");

            for (int j = 0; j < model.getColumnCount(); j++)
            {
               Object value = model.getValueAt(i, j);
               String s = (value == null) ? "" : String.valueOf(value);

               if (html)
               {
                  out.write("<td>" + s.replace("&", "&amp;").replace("<", "&lt;")
                        .replace(">", "&gt;").replace("\"", "&quot;") + "</td>");
               }
               else
               {
                  out.write((j == 0) ? "" : (csv ? "," : "\t"));
                  out.write(csv && needsQuotes(s) ? "\"" + s.replace("\"", "\"\"") + "\"" : s);
               }
            }

            out.write(html ? "</tr>\n" : "\n");
         }

         out.write(html ? "</table>\n</body>\n</html>\n" : "");
      }
      finally
      {
         out.close();
      }
   }

   private static Charset charset(String encoding)
   {
      return (encoding == null) ? StandardCharsets.UTF_8 : Charset.forName(encoding);
   }

   private static boolean needsQuotes(String s)
   {
      return (s.indexOf(',') >= 0) || (s.indexOf('"') >= 0) || (s.indexOf('\n') >= 0)
            || (s.indexOf('\r') >= 0);
   }

   /**
    * An empty text is an empty cell.
    */
   private static String value(StringBuffer text)
   {
      return (text.length() == 0) ? null : text.toString();
   }

   /**
    * Splits lines at tabs, or for csv at commas outside quotes. In csv a quote opens or closes a
    * quoted part, in which commas and line breaks are text, and a quote right after a closing quote
    * is a quote in the text. A '\r' outside quotes is dropped, so "\r\n" ends a line too.
    */
   private static List readLines(Reader in, boolean csv) throws IOException
   {
      List rows = new ArrayList();
      List row = new ArrayList();
      StringBuffer text = new StringBuffer();
      boolean quoted = false;
      int prev = -1;
      int c;

      while ((c = in.read()) != -1)
      {
         if (quoted)
         {
            if (c == '"')
            {
               quoted = false;
            }
            else
            {
               text.append((char) c);
            }
         }
         else
            if (csv && (c == '"'))
            {
               quoted = true;

               if (prev == '"')
               {
                  text.append('"');
               }
            }
            else
               if ((c == (csv ? ',' : '\t')) || (c == '\n'))
               {
                  row.add(value(text));
                  text.setLength(0);

                  if (c == '\n')
                  {
                     rows.add(row);
                     row = new ArrayList();
                  }
               }
               else
                  if (c != '\r')
                  {
                     text.append((char) c);
                  }

         prev = c;
      }

      if ((text.length() > 0) || !row.isEmpty())
      {
         row.add(value(text));
         rows.add(row);
      }

      return rows;
   }

   /**
    * Collects the text of each td or th, row by row, with Swing's HTML parser.
    */
   private static List readTable(Reader in) throws IOException
   {
      final List rows = new ArrayList();

      new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback()
      {
         private List row;
         private StringBuffer text;

         public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
         {
            if (t == HTML.Tag.TR)
            {
               row = new ArrayList();
               rows.add(row);
            }
            else
               if ((t == HTML.Tag.TD) || (t == HTML.Tag.TH))
               {
                  text = new StringBuffer();
               }
         }

         public void handleText(char[] data, int pos)
         {
            if (text != null)
            {
               text.append(data);
            }
         }

         public void handleEndTag(HTML.Tag t, int pos)
         {
            if ((t == HTML.Tag.TD) || (t == HTML.Tag.TH))
            {
               row.add(value(text));
               text = null;
            }
         }
      }, true);
      return rows;
   }
}
