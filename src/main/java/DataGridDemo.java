/*
 * Builds a spreadsheet-style demo window around a JDataGrid: a sample 99×26 model with typed,
 * merged and styled cells, a menu bar, tool bar, style bar and status bar. Menu items, tool
 * buttons and popup items built for the same command share one cached Action. Actions, selection
 * changes, style-bar changes, undoable edits, window events and mouse events from the grid, the
 * frame, menu items and bar buttons reach one Handler, which dispatches commands to the do*
 * methods. Sheets are saved and opened with Java serialization, or imported and exported through
 * ModelIO by file extension. setFile tracks the current file, clears undo, retitles the frame and
 * keeps a recent-files list of at most four. Labels, mnemonics, icons, accelerators and
 * descriptions come from a resource bundle.
 */
import com.zfqjava.swing.DataGridModel;
import com.zfqjava.swing.DefaultDataGridModel;
import com.zfqjava.swing.DefaultFileFilter;
import com.zfqjava.swing.JCommonPane;
import com.zfqjava.swing.JDataGrid;
import com.zfqjava.swing.JPrintPreview;
import com.zfqjava.swing.JStyleBar;
import com.zfqjava.swing.JTextFinder;
import com.zfqjava.swing.JTextSpeller;
import com.zfqjava.swing.ModelIO;
import com.zfqjava.swing.PrintFactory;
import com.zfqjava.swing.cell.Cell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Extends JPanel so the whole demo can be placed in, and swapped out of, the frame's content pane;
 * print preview replaces it there and puts it back on close.
 */
public class DataGridDemo extends JPanel
{
   /**
    * Action commands used by this demo.
    */
   private final static String NEW_COMMAND = "new";
   /**
    * Each command string is also the prefix of its resource keys: for "open", createAction reads
    * open.name, open.mnemonic, open.smicon, open.desc and open.accel. Handler.actionPerformed
    * compares commands with ==, which matches because every item built here takes its command from
    * these same constants.
    */
   private final static String OPEN_COMMAND = "open";
   private final static String SAVE_COMMAND = "save";
   private final static String SAVE_AS_COMMAND = "save-as";
   private final static String IMPORT_COMMAND = "import";
   private final static String EXPORT_COMMAND = "export";
   private final static String PAGE_SETUP_COMMAND = "page-setup";
   private final static String PRINT_COMMAND = "print";
   private final static String PRINT_PREVIEW_COMMAND = "print-preview";
   /**
    * Shared by all recent-file menu items; Handler tells them apart by the position of the event
    * source in mruMenuItems.
    */
   private final static String MRU_COMMAND = "mru";
   private final static String EXIT_COMMAND = "exit";
   private final static String UNDO_COMMAND = "undo";
   private final static String REDO_COMMAND = "redo";
   private final static String CUT_COMMAND = "cut";
   private final static String COPY_COMMAND = "copy";
   private final static String PASTE_COMMAND = "paste";
   private final static String FIND_COMMAND = "find";
   private final static String FIND_NEXT_COMMAND = "find-next";
   private final static String REPLACE_COMMAND = "replace";
   private final static String GO_COMMAND = "go";
   private final static String CLEAR_COMMAND = "clear";
   private final static String CLEAR_ALL_COMMAND = "clear-all";
   private final static String SELECT_ALL_COMMAND = "select-all";
   private final static String VIEW_TOOLBAR_COMMAND = "view-toolbar";
   private final static String VIEW_STYLEBAR_COMMAND = "view-stylebar";
   private final static String VIEW_ROWHEADER_COMMAND = "view-rowheader";
   private final static String VIEW_COLUMNHEADER_COMMAND = "view-columnheader";
   private final static String SET_IMAGE_COMMAND = "set-image";
   private final static String SPELL_COMMAND = "spell";
   private final static String ROW_INSERT_BEFORE_COMMAND = "insert-row-before";
   private final static String ROW_INSERT_AFTER_COMMAND = "insert-row-after";
   private final static String ROW_DELETE_COMMAND = "delete-row";
   private final static String COLUMN_INSERT_BEFORE_COMMAND = "insert-column-before";
   private final static String COLUMN_INSERT_AFTER_COMMAND = "insert-column-after";
   private final static String COLUMN_DELETE_COMMAND = "delete-column";
   private final static String SET_ROW_COLUMN_COUNT_COMMAND = "set-row-column-count";
   private final static String SET_COLUMN_NAME_COMMAND = "set-column-name";
   private final static String SET_COLUMN_CLASS_COMMAND = "set-column-class";
   private final static String SET_CELL_CLASS_COMMAND = "set-cell-class";
   private final static String SET_CELL_EDITABLE_COMMAND = "set-cell-editable";
   private final static String SET_CELL_ATTRIBUTES_COMMAND = "set-cell-attributes";
   private final static String SET_CELL_SPAN_COMMAND = "set-cell-span";
   private final static String SET_CELL_VALUE_COMMAND = "set-cell-value";
   private final static String MERGE_CELL_COMMAND = "merge-cell";
   private final static String SPLIT_CELL_COMMAND = "split-cell";
   private final static String SORT_ASCENDING_COMMAND = "sort-ascending";
   private final static String SORT_DESCENDING_COMMAND = "sort-descending";
   private final static String MOVE_CELL_COMMAND = "move-cell";
   private final static String CLEAR_CELL_COMMAND = "clear-cell";
   private final static String FILL_CELL_COMMAND = "fill-cell";
   private final static String TIP_COMMAND = "tip";   
   private final static String ABOUT_COMMAND = "about";

   /**
    * The resource bundle that contain the info of this application.
    */
   private final static ResourceBundle bundle = ResourceBundle.getBundle("resources.datagriddemo");

   /**
    * Whether or not debug logging is enabled.
    */
   private final static boolean DEBUG = false;

   /**
    * Created in createCenterPanel; its model is replaced wholesale by new, open and import through
    * setModel, so code that needs the model fetches it each time rather than keeping it.
    */
   private JDataGrid   dataGrid;

   private JMenuBar     menuBar;

   private JToolBar     toolBar;

   private JStyleBar    styleBar;

   private JLabel       statusBar;

   /**
    * Kept so the View menu can hide the scroll pane's row and column headers.
    */
   private JScrollPane  scrollPane;

   /**
    * Receives every undoable edit from the grid through Handler; it is emptied after a successful
    * save and whenever setFile runs.
    */
   private UndoManager  undo;

   /**
    * Null until Page Setup has been used; printing and preview then fall back to the printer job's
    * or preview's own page.
    */
   private PageFormat   pageFormat;
   /**
    * Current document file, null for an untitled sheet; getTitle and doSave read it, and only
    * setFile writes it.
    */
   private File         file;

   /**
    * Maps a command string to its Action, filled lazily by getAction; because every button and
    * item for a command shares that Action, disabling undo or redo disables all of their controls
    * at once.
    */
   private Map          actionMap;
   /**
    * The application frame, created on first call to getFrame.
    */
   private JFrame       f;
   private Handler      handler;
   private JPopupMenu   popupMenu;
   /**
    * The fixed MRU_COUNT hidden menu items of the recent-files submenu; item i shows mruFiles
    * entry i.
    */
   private List         mruMenuItems;

   /**
    * Recent files, newest first, without duplicates and never longer than MRU_COUNT once setFile
    * has trimmed it.
    */
   private List         mruFiles;

   /**
    * Holds the text finder and speller under the keys "finder" and "speller", so each is built
    * once and updateUI can refresh their look and feel.
    */
   private Map          uiMap = new HashMap(2);
   private final int    MRU_COUNT = 4;

   /**
    * Builds the panel; the frame that holds it is created separately by getFrame.
    */
   public DataGridDemo()
   {
      super();
      // Must run first: getAction needs actionMap and handler, and the undo and redo actions are
      // created and disabled here before any control is built from them.
      init();
      setLayout(new BorderLayout());

      // The north panel must be built before the center panel, because createCenterPanel hands
      // default attributes to styleBar, which createStyleBar makes.
      add(createNorthPanel(), BorderLayout.NORTH);
      add(createCenterPanel(), BorderLayout.CENTER);
      add(statusBar, BorderLayout.SOUTH);

      // Attaches the handler's mouse listener to buttons and menu items so hovering shows a
      // description in the status bar.
      addListeners(menuBar);
      addListeners(toolBar);
      addListeners(styleBar);
   }

   /**
    * Besides the panel's own tree, refreshes the finder and speller, whose dialogs are not
    * children of this panel and would otherwise keep the old look and feel.
    */
   @Override
   public void updateUI()
   {
      super.updateUI();

      // JPanel's constructor calls updateUI before this class's field initializers run, so uiMap
      // is still null on that first call.
      if (uiMap != null)
      {
         for (Iterator i = uiMap.values().iterator(); i.hasNext(); )
         {
            Component c = (Component) i.next();
            SwingUtilities.updateComponentTreeUI(c);
         }
      }
   }

   private void init()
   {
      actionMap = new HashMap(30);
      handler = new Handler();
      undo = new UndoManager();
      // Creating the actions here makes them start disabled; every later control built from them
      // inherits that state until an edit arrives.
      getAction(UNDO_COMMAND).setEnabled(false);
      getAction(REDO_COMMAND).setEnabled(false);

      mruFiles = new ArrayList(MRU_COUNT);
      mruMenuItems = new ArrayList(MRU_COUNT);
      statusBar = new JLabel();
      // A fixed preferred height keeps the status bar's space when its text is empty.
      statusBar.setPreferredSize(new Dimension(100, 20));
      statusBar.setBorder(new EmptyBorder(1, 1, 1, 1));
   }

   private JPanel createCenterPanel()
   {
      dataGrid = createDataGrid();
      scrollPane = new JScrollPane(dataGrid);

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(scrollPane, BorderLayout.CENTER);
      // The style bar's defaults are taken from the grid's own font and colors, so unstyled cells
      // show as plain in the bar.
      styleBar.setDefaultAttributes(createAttributes(dataGrid));
      return panel;
   }

   /**
    * Copies the grid's font family, size, bold and italic flags and its foreground and background
    * colors into a new attribute set; the parameter hides the dataGrid field.
    */
   private AttributeSet createAttributes(JDataGrid dataGrid)
   {
      SimpleAttributeSet a = new SimpleAttributeSet();

      Font font = dataGrid.getFont();
      Color fgColor = dataGrid.getForeground();
      Color bgColor = dataGrid.getBackground();

      StyleConstants.setFontFamily(a, font.getFamily());
      StyleConstants.setFontSize(a, font.getSize());
      StyleConstants.setBold(a, font.isBold());
      StyleConstants.setItalic(a, font.isItalic());
      StyleConstants.setForeground(a, fgColor);
      StyleConstants.setBackground(a, bgColor);

      return a;
   }

   private JDataGrid createDataGrid()
   {
      JDataGrid dataGrid = new JDataGrid(createDataGridModel());
      // Typing alone does not begin editing, and the grid property below asks for two clicks to
      // start an edit.
      dataGrid.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
      dataGrid.putClientProperty("JDataGrid.clickCountToStartsEdit", new Integer(2));
      dataGrid.setCellSelectionEnabled(true);
      dataGrid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Rows 0 and 4 are made taller: row 0 holds the column headings and row 4 the font samples,
      // including the 22-point text at row 4, column 5.
      dataGrid.setRowHeight(0, 40);
      dataGrid.setRowHeight(4, 40);
      // Listening to both the row and the column selection models means moving within a row as
      // well as between rows updates the style bar.
      dataGrid.getSelectionModel().addListSelectionListener(handler);
      dataGrid.getColumnModel().getSelectionModel().addListSelectionListener(handler);
      dataGrid.addUndoableEditListener(handler);
      // The mouse listener is used to open the cut, copy and paste popup on the grid.
      dataGrid.addMouseListener(handler);
      return dataGrid;
   }

   /**
    * Fills a 99-row, 26-column model: row 0 holds non-editable headings, rows 1 to 20 hold typed
    * sample values per column, and rows 0, 4, 8 and 12 show foreground colors, font styles,
    * background colors and icons.
    */
   private DataGridModel createDataGridModel()
   {
      DataGridModel datagridmodel = new DefaultDataGridModel(99, 26);
      Random random = new Random();

      datagridmodel.setValueAt("Date", 0, 0);
      datagridmodel.setCellEditable(false, 0, 0);

      for (int i = 1; i < 21; i++)
      {
         datagridmodel.setCellClass(Date.class, i, 0);
         datagridmodel.setValueAt(new Date(), i, 0);
      }

      datagridmodel.setValueAt("Number", 0, 1);
      datagridmodel.setCellEditable(false, 0, 1);

      for (int i = 1; i < 21; i++)
      {
         datagridmodel.setCellClass(Number.class, i, 1);
         datagridmodel.setValueAt(new Integer(random.nextInt()), i, 1);
      }

      datagridmodel.setValueAt("String", 0, 2);
      datagridmodel.setCellEditable(false, 0, 2);

      for (int i = 1; i < 21; i++)
      {
         datagridmodel.setValueAt("hello, world", i, 2);
      }

      datagridmodel.setValueAt("Boolean", 0, 3);
      datagridmodel.setCellEditable(false, 0, 3);

      // Steps by two and fills a pair per pass, so rows 1, 3, …, 19 get TRUE and rows 2, 4, …, 20
      // get FALSE.
      for (int i = 1; i < 21; i += 2)
      {
         datagridmodel.setCellClass(Boolean.class, i, 3);
         datagridmodel.setValueAt(Boolean.TRUE, i, 3);
         datagridmodel.setCellClass(Boolean.class, i + 1, 3);
         datagridmodel.setValueAt(Boolean.FALSE, i + 1, 3);
      }

      datagridmodel.setValueAt("Mutli line String", 0, 4);
      datagridmodel.setCellEditable(false, 0, 4);
      datagridmodel.setCellClass(String.class, 0, 4);

      for (int i = 1; i < 21; i++)
      {
         datagridmodel.setCellClass(String.class, i, 4);
         datagridmodel.setValueAt("hello, world", i, 4);
      }

      datagridmodel.setValueAt("Cell Span Demo", 0, 5);
      datagridmodel.setCellEditable(false, 0, 5);
      // Cell arguments follow the order used in doClearAll (first row, last row, first column,
      // last column): this spans row 0 across columns 5–6, the next rows 1–3 across columns 5–7,
      // and the last rows 5–8 across columns 5–7.
      datagridmodel.merge(new Cell(0, 0, 5, 6));
      datagridmodel.merge(new Cell(1, 3, 5, 7));
      datagridmodel.merge(new Cell(5, 8, 5, 7));

      SimpleAttributeSet attr = new SimpleAttributeSet();

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.red);
      datagridmodel.setCellAttributes(attr, 0, 0);

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.green);
      datagridmodel.setCellAttributes(attr, 0, 1);

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.blue);
      datagridmodel.setCellAttributes(attr, 0, 2);

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.yellow);
      datagridmodel.setCellAttributes(attr, 0, 3);

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.pink);
      datagridmodel.setCellAttributes(attr, 0, 4);

      attr = new SimpleAttributeSet();
      StyleConstants.setForeground(attr, Color.orange);
      datagridmodel.setCellAttributes(attr, 0, 5);

      attr = new SimpleAttributeSet();
      StyleConstants.setBold(attr, true);
      datagridmodel.setCellAttributes(attr, 4, 0);

      attr = new SimpleAttributeSet();
      StyleConstants.setItalic(attr, true);
      datagridmodel.setCellAttributes(attr, 4, 1);

      attr = new SimpleAttributeSet();
      StyleConstants.setUnderline(attr, true);
      datagridmodel.setCellAttributes(attr, 4, 2);

      attr = new SimpleAttributeSet();
      StyleConstants.setStrikeThrough(attr, true);
      datagridmodel.setCellAttributes(attr, 4, 3);

      attr = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attr, "Monospaced");
      datagridmodel.setCellAttributes(attr, 4, 4);

      attr = new SimpleAttributeSet();
      StyleConstants.setFontSize(attr, 22);
      datagridmodel.setCellAttributes(attr, 4, 5);
      datagridmodel.setValueAt("hello", 4, 5);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.red);
      datagridmodel.setCellAttributes(attr, 8, 0);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.green);
      datagridmodel.setCellAttributes(attr, 8, 1);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.blue);
      datagridmodel.setCellAttributes(attr, 8, 2);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.yellow);
      datagridmodel.setCellAttributes(attr, 8, 3);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.pink);
      datagridmodel.setCellAttributes(attr, 8, 4);

      attr = new SimpleAttributeSet();
      StyleConstants.setBackground(attr, Color.orange);
      datagridmodel.setCellAttributes(attr, 8, 5);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("new.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 0);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("open.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 1);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("save.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 2);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("save-as.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 3);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("import.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 4);

      attr = new SimpleAttributeSet();
      StyleConstants.setIcon(attr, getIcon("export.smicon"));
      datagridmodel.setCellAttributes(attr, 12, 5);

      attr = new SimpleAttributeSet();
      // The logo image goes on cell (5,5), the top-left cell of the rows 5–8 merged block.
      attr.addAttribute("background-image",
            getResource(getString("logo-image")));
      datagridmodel.setCellAttributes(attr, 5, 5);

      // Adds a format attribute to column 0 while keeping what is already there: rows 1–10 get a
      // date format and rows 11–20 a time format, so (4,0) stays bold and (8,0) keeps its red
      // background.
      for (int i = 1; i < 11; i++)
      {
         SimpleAttributeSet newAttr = new SimpleAttributeSet();
         AttributeSet a = datagridmodel.getCellAttributes(i, 0);

         if (a != null)
         {
            newAttr.addAttributes(a);
         }

         newAttr.addAttribute("format", DateFormat.getDateInstance());
         datagridmodel.setCellAttributes(newAttr, i, 0);
      }

      for (int i = 11; i < 21; i++)
      {
         SimpleAttributeSet newAttr = new SimpleAttributeSet();
         AttributeSet a = datagridmodel.getCellAttributes(i, 0);

         if (a != null)
         {
            newAttr.addAttributes(a);
         }

         newAttr.addAttribute("format", DateFormat.getTimeInstance());
         datagridmodel.setCellAttributes(newAttr, i, 0);
      }

      return datagridmodel;
   }

   /**
    * Menu bar on top, tool bar in the middle and style bar at the bottom of the north area.
    */
   private JPanel createNorthPanel()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      panel.add(createMenuBar(), BorderLayout.NORTH);
      panel.add(createToolBar(), BorderLayout.CENTER);
      panel.add(createStyleBar(), BorderLayout.SOUTH);
      return panel;
   }

   private JMenuBar createMenuBar()
   {
      menuBar = new JMenuBar();
      menuBar.add(createFileMenu());
      menuBar.add(createEditMenu());
      menuBar.add(createViewMenu());
      menuBar.add(createToolMenu());
      menuBar.add(createLookAndFeelMenu());
      menuBar.add(createOrientationMenu());
      menuBar.add(createHelpMenu());
      return menuBar;
   }

   private JMenu createFileMenu()
   {
      JMenu menu = createMenu("file");
      menu.add(createMenuItem(NEW_COMMAND));
      menu.add(createMenuItem(OPEN_COMMAND));
      menu.add(createMenuItem(SAVE_COMMAND));
      menu.add(createMenuItem(SAVE_AS_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(IMPORT_COMMAND));
      menu.add(createMenuItem(EXPORT_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(PAGE_SETUP_COMMAND));
      menu.add(createMenuItem(PRINT_COMMAND));
      menu.add(createMenuItem(PRINT_PREVIEW_COMMAND));
      menu.addSeparator();
      menu.add(createMRUMenu());
      menu.addSeparator();
      menu.add(createMenuItem(EXIT_COMMAND));
      return menu;
   }

   private JMenu createMRUMenu()
   {
      JMenu menu = createMenu("recent-file");
      // A blank 16×16 icon keeps the submenu's text in line with items that have real icons.
      menu.setIcon(EmptyIcon.INSTANCE);
      addMRUMenuItem(menu);
      return menu;
   }

   /**
    * Creates MRU_COUNT hidden items that are added both to the menu and to mruMenuItems, in the
    * same order, so a list index identifies an item.
    */
   private void addMRUMenuItem(JMenu menu)
   {
      for (int i = 0; i < MRU_COUNT; i++)
      {
         JMenuItem item = new JMenuItem();
         item.setActionCommand(MRU_COMMAND);
         item.addActionListener(handler);
         item.setIcon(EmptyIcon.INSTANCE);
         item.setVisible(false);
         mruMenuItems.add(item);
         menu.add(item);
      }
   }

   /**
    * Hides and blanks every item first, then shows and labels one item per recent file; for
    * mruFiles [b.ser, a.ser] items read "1.b.ser" and "2.a.ser" and items 3 and 4 stay hidden.
    */
   private void updateMRUMenuItems()
   {
      int n = mruMenuItems.size();

      for (int i = 0; i < n; i++)
      {
         JMenuItem item = (JMenuItem) mruMenuItems.get(i);
         item.setText("");
         item.setVisible(false);
      }

      int n1 = mruFiles.size();

      // mruFiles is capped at MRU_COUNT by setFile, so index i always has a matching menu item.
      for (int i = 0; i < n1; i++)
      {
         File f = (File) mruFiles.get(i);
         JMenuItem item = (JMenuItem) mruMenuItems.get(i);
         item.setText((i + 1) + "." + f.getName());
         item.setVisible(true);
      }
   }

   private JMenu createEditMenu()
   {
      JMenu menu = createMenu("edit");
      menu.add(createMenuItem(UNDO_COMMAND));
      menu.add(createMenuItem(REDO_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(CUT_COMMAND));
      menu.add(createMenuItem(COPY_COMMAND));
      menu.add(createMenuItem(PASTE_COMMAND));
      menu.add(createMenuItem(CLEAR_COMMAND));
      menu.add(createMenuItem(CLEAR_ALL_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(FIND_COMMAND));
      menu.add(createMenuItem(FIND_NEXT_COMMAND));
      menu.add(createMenuItem(REPLACE_COMMAND));
      menu.add(createMenuItem(GO_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(SELECT_ALL_COMMAND));
      return menu;
   }

   private JMenu createViewMenu()
   {
      JMenu menu = createMenu("view");
      // All four check boxes start selected, matching the bars and headers that start visible; a
      // mnemonic of 0 gives no mnemonic, and these labels come from literals, not the bundle.
      menu.add(createCheckBoxMenuItem("Tool Bar", 0, handler, VIEW_TOOLBAR_COMMAND));
      menu.add(createCheckBoxMenuItem("Style Bar", 0, handler, VIEW_STYLEBAR_COMMAND));
      menu.add(createCheckBoxMenuItem("Row Header", 0, handler, VIEW_ROWHEADER_COMMAND));
      menu.add(createCheckBoxMenuItem("Column Header", 0, handler, VIEW_COLUMNHEADER_COMMAND));
      return menu;
   }

   private JMenu createToolMenu()
   {
      JMenu menu = createMenu("tools");
      menu.add(createMenuItem(SPELL_COMMAND));
      menu.add(createMenuItem(ROW_INSERT_BEFORE_COMMAND));
      menu.add(createMenuItem(ROW_INSERT_AFTER_COMMAND));
      menu.add(createMenuItem(ROW_DELETE_COMMAND));
      menu.add(createMenuItem(COLUMN_INSERT_BEFORE_COMMAND));
      menu.add(createMenuItem(COLUMN_INSERT_AFTER_COMMAND));
      menu.add(createMenuItem(COLUMN_DELETE_COMMAND));
      menu.add(createMenuItem(MERGE_CELL_COMMAND));
      menu.add(createMenuItem(SPLIT_CELL_COMMAND));
      menu.add(createMenuItem(SORT_ASCENDING_COMMAND));
      menu.add(createMenuItem(SORT_DESCENDING_COMMAND));
      menu.addSeparator();
      menu.add(createMenuItem(SET_COLUMN_NAME_COMMAND));
      menu.add(createMenuItem(SET_IMAGE_COMMAND));
      return menu;
   }

   private JMenu createLookAndFeelMenu()
   {
      JMenu menu = new JMenu("Look&Feel");
      menu.setMnemonic('L');

      // One radio item per installed look and feel; its action command is the class name that
      // LookAndFeelActionListener passes to UIManager.setLookAndFeel, and the one whose name
      // matches the current look and feel starts selected.
      UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
      ButtonGroup group = new ButtonGroup();
      String currentName = UIManager.getLookAndFeel().getName();
      ActionListener listener = new LookAndFeelActionListener();
      int count = infos.length;

      for (int i = 0; i < count; i++)
      {
         JRadioButtonMenuItem rbItem = new JRadioButtonMenuItem(infos[i].getName());

         if (currentName.equals(infos[i].getName()) == true)
         {
            rbItem.setSelected(true);
         }

         rbItem.setActionCommand(infos[i].getClassName());
         rbItem.addActionListener(listener);
         group.add(rbItem);
         menu.add(rbItem);
      }

      return menu;
   }

   private JMenu createOrientationMenu()
   {
      JMenu menu = new JMenu("Orientation");
      menu.setMnemonic('O');
      ActionListener orientationListener = new OrientationActionListener();
      ButtonGroup group = new ButtonGroup();
      JRadioButtonMenuItem rbItem = new JRadioButtonMenuItem("Left To Right");
      rbItem.setMnemonic('L');
      rbItem.setActionCommand("lefttoright");
      rbItem.addActionListener(orientationListener);
      group.add(rbItem);
      menu.add(rbItem);

      rbItem = new JRadioButtonMenuItem("Right To Left");
      rbItem.setMnemonic('R');
      rbItem.setActionCommand("righttoleft");
      rbItem.addActionListener(orientationListener);
      group.add(rbItem);
      menu.add(rbItem);

      rbItem = new JRadioButtonMenuItem("Unknown");
      rbItem.setMnemonic('U');
      // Unknown starts selected, since the frame is built without an orientation being set.
      rbItem.setSelected(true);
      rbItem.setActionCommand("unknown");
      rbItem.addActionListener(orientationListener);
      group.add(rbItem);
      menu.add(rbItem);
      return menu;
   }

   /**
    * Recursively sets the orientation on every descendant of c, but not on c itself, invalidating
    * each so the next validate relays it out.
    */
   private void setComponentTree(Component c, ComponentOrientation orientation)
   {
      if (c instanceof Container)
      {
         Component[] components = ((Container) c).getComponents();

         for (int i = 0; i < components.length; i++)
         {
            components[i].setComponentOrientation(orientation);
            components[i].invalidate();
            setComponentTree(components[i], orientation);
         }
      }
   }

   private JMenu createHelpMenu()
   {
      JMenu menu = createMenu("help");
      menu.add(createMenuItem(TIP_COMMAND));
      menu.add(createMenuItem(ABOUT_COMMAND));
      return menu;
   }

   private JMenuItem createCheckBoxMenuItem(String name, int mnemonic, ActionListener listener,
         String command)
   {
      JMenuItem item = new JCheckBoxMenuItem(name);
      item.setMnemonic(mnemonic);
      // Items start checked; the View commands read isSelected from the source to decide
      // visibility.
      item.setSelected(true);
      item.addActionListener(listener);
      item.setActionCommand(command);
      return item;
   }

   private JToolBar createToolBar()
   {
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // Rollover buttons; the tool bar buttons share their Actions with the menu items, so the
      // undo and redo buttons enable with the menu entries.
      toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
      toolBar.add(createButton(NEW_COMMAND));
      toolBar.add(createButton(OPEN_COMMAND));
      toolBar.add(createButton(SAVE_COMMAND));
      toolBar.addSeparator();
      toolBar.add(createButton(PRINT_COMMAND));
      toolBar.add(createButton(PRINT_PREVIEW_COMMAND));
      toolBar.addSeparator();
      toolBar.add(createButton(UNDO_COMMAND));
      toolBar.add(createButton(REDO_COMMAND));
      toolBar.addSeparator();
      toolBar.add(createButton(CUT_COMMAND));
      toolBar.add(createButton(COPY_COMMAND));
      toolBar.add(createButton(PASTE_COMMAND));
      toolBar.addSeparator();
      toolBar.add(createButton(ROW_INSERT_BEFORE_COMMAND));
      toolBar.add(createButton(ROW_INSERT_AFTER_COMMAND));
      toolBar.add(createButton(ROW_DELETE_COMMAND));
      toolBar.add(createButton(COLUMN_INSERT_BEFORE_COMMAND));
      toolBar.add(createButton(COLUMN_INSERT_AFTER_COMMAND));
      toolBar.add(createButton(COLUMN_DELETE_COMMAND));
      toolBar.add(createButton(MERGE_CELL_COMMAND));
      toolBar.add(createButton(SPLIT_CELL_COMMAND));
      toolBar.add(createButton(SORT_ASCENDING_COMMAND));
      toolBar.add(createButton(SORT_DESCENDING_COMMAND));
      return toolBar;
   }

   private JStyleBar createStyleBar()
   {
      styleBar = new JStyleBar();
      styleBar.setFloatable(false);
      // Every change in the style bar is written by Handler.stateChanged into the selected cell's
      // attributes.
      styleBar.addChangeListener(handler);
      return styleBar;
   }

   /**
    * Replaces the model with an empty 99×26 one; setFile(null) clears undo and retitles the frame
    * "Untitled", and the recent-files list is left alone.
    */
   private void doNew()
   {
      dataGrid.setModel(new DefaultDataGridModel(99, 26));
      setFile(null);
   }

   private String formatOpenMsg(File f)
   {
      // The bundle pattern's {0} is filled with the file's name for the progress dialog.
      return MessageFormat.format(getString("openfile.msg"), new String[]
         {
            f.getName()
         });
   }

   private void doOpen(File f)
   {
      if (f == null)
      {
         return;
      }

      InputStream in = null;

      try
      {
         in = new BufferedInputStream(new ProgressMonitorInputStream(getFrame(), formatOpenMsg(f),
               new FileInputStream(f)));
         // Each class named in the stream is checked with isModelClass before it is resolved, so a
         // file naming any other class fails with InvalidClassException before that class is
         // loaded.
         ObjectInputStream ios = new ObjectInputStream(in)
         {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException,
                  ClassNotFoundException
            {
               if (!isModelClass(desc.getName()))
               {
                  throw new InvalidClassException(desc.getName(), "Unexpected class in model file");
               }

               return super.resolveClass(desc);
            }
         };
         // The cast rejects a file whose top object is any other type, with a ClassCastException
         // shown by the catch below.
         DefaultDataGridModel model = (DefaultDataGridModel) ios.readObject();
         dataGrid.setModel(model);
         // Only reached after a successful read, so a failed open keeps the current model and
         // file.
         setFile(f);
      }
      catch (Exception ex)
      {
         JOptionPane.showMessageDialog(getFrame(), ex);
      } finally
      {
         try
         {
            in.close();
         }
         catch (Exception e1)
         {
            e1.printStackTrace();
         }
      }
   }

   /**
    * Decides which class names a model file may contain. Array names are reduced to their element
    * type first: "[[Ljava.lang.String;" has two '[' and ends in ';', so it is checked as
    * "java.lang.String". Primitive arrays such as "[I" pass at once because their element type is
    * not a class. Any other name must be in the java., javax.swing. or grid library packages, or
    * be sun.util.calendar.ZoneInfo (the time zone that a DateFormat's Calendar writes), or
    * DataGridDemo or one of its nested classes.
    */
   private static boolean isModelClass(String name)
   {
      int i = 0;

      while ((i < name.length()) && (name.charAt(i) == '['))
      {
         i++;
      }

      if (i > 0)
      {
         if ((i < name.length()) && (name.charAt(i) == 'L') && name.endsWith(";"))
         {
            name = name.substring(i + 1, name.length() - 1);
         }
         else
         {
            return true;
         }
      }

      return name.startsWith("java.") || name.startsWith("javax.swing.")
            || name.startsWith("com.zfqjava.") || name.equals("sun.util.calendar.ZoneInfo")
            || name.equals("DataGridDemo")
            || name.startsWith("DataGridDemo$");
   }

   /**
    * Cancelling the chooser does nothing.
    */
   private void doOpen()
   {
      JFileChooser fc = createFileChooser();
      int retValue = fc.showOpenDialog(getFrame());

      if (retValue == JFileChooser.APPROVE_OPTION)
      {
         File f = fc.getSelectedFile();
         doOpen(f);
      }
   }

   /**
    * Serializes the whole model to f and returns whether the write succeeded. After a successful
    * write the undo history is cleared, so edits made before the save can no longer be undone.
    */
   private boolean doSave(File f)
   {
      if (f == null)
      {
         return false;
      }

      ObjectOutputStream oos = null;

      try
      {
         oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
         // Writes whatever model the grid holds, including one that came from import.
         oos.writeObject(dataGrid.getModel());
         oos.flush();
         oos.close();
         resetUndoManager();
         return true;
      }
      catch (Exception ex)
      {
         JOptionPane.showMessageDialog(getFrame(), ex);
      } finally
      {
         try
         {
            oos.close();
         }
         catch (Exception e1)
         {
            e1.printStackTrace();
         }
      }

      return false;
   }

   /** Returns whether the sheet was saved. */
   private boolean doSave()
   {
      // An untitled sheet goes through the Save As chooser instead.
      if (file == null)
      {
         return doSaveAs();
      }
      else
      {
         return doSave(file);
      }
   }

   /**
    * Returns whether the sheet was saved. Only a saved f becomes the current file: setFile also
    * clears undo, retitles the frame and puts f at the top of the recent-files list.
    */
   private boolean doSaveAs()
   {
      JFileChooser fc = createFileChooser();
      int retValue = fc.showSaveDialog(getFrame());

      if (retValue == JFileChooser.APPROVE_OPTION)
      {
         File f = fc.getSelectedFile();

         if (doSave(f))
         {
            setFile(f);
            return true;
         }
      }

      return false;
   }

   /**
    * The chooser offers only text, CSV and HTML filters; the selected file's extension is passed
    * to ModelIO as the format.
    */
   private void doImport()
   {
      JFileChooser fc = createFileChooserForImport();
      int retValue = fc.showDialog(getFrame(), null);

      if (retValue == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            File f = fc.getSelectedFile();

            if (f != null)
            {
               String format = getExtension(f);
               TableModel model = ModelIO.readTableModel(f, format, null);

               // A null result leaves the current model. Import does not call setFile, so the
               // title, current file and undo history stay as they were; a model that is not a
               // DefaultDataGridModel makes getModel return null and the row, column and cell
               // commands then do nothing.
               if (model != null)
               {
                  dataGrid.setModel(model);
               }
            }
         }
         catch (Exception ex)
         {
            JOptionPane.showMessageDialog(getFrame(), ex);
            ex.printStackTrace();
         }
      }
   }

   /**
    * Writes the current model in the format named by the chosen file's extension; the filters do
    * not add an extension, so the name must carry one.
    */
   private void doExport()
   {
      TableModel model = dataGrid.getModel();
      JFileChooser fc = createFileChooserForExport();
      int retValue = fc.showDialog(getFrame(), null);

      if (retValue == JFileChooser.APPROVE_OPTION)
      {
         try
         {
            File f = fc.getSelectedFile();

            if (f != null)
            {
               String format = getExtension(f);
               ModelIO.writeTableModel(model, format, null, f);
            }
         }
         catch (Exception ex)
         {
            JOptionPane.showMessageDialog(getFrame(), ex);
         }
      }
   }

   private void doPageSetup()
   {
      PrinterJob job = PrinterJob.getPrinterJob();
      // PrinterJob.pageDialog hands back the page it was given when the user cancels, so after a
      // cancel pageFormat holds the default page rather than null.
      pageFormat = job.pageDialog(job.defaultPage());
   }

   private void doPrint()
   {
      PrinterJob job = PrinterJob.getPrinterJob();

      // Without a page setup the job's default page is used.
      if (pageFormat == null)
      {
         job.setPrintable(createDataGridPrintable());
      }
      else
      {
         job.setPrintable(createDataGridPrintable(), pageFormat);
      }

      // Printing starts only if the user confirms the print dialog.
      if (job.printDialog())
      {
         try
         {
            job.print();
         }
         catch (PrinterException ex)
         {
            JOptionPane.showMessageDialog(getFrame(), ex);
         }
      }
   }

   private void doPrintPreview()
   {
      // The preview takes over the frame's content pane; its close restores this panel and relays
      // out the frame.
      JPrintPreview pre = new JPrintPreview()
      {
         public void close()
         {
            getFrame().getContentPane().removeAll();
            getFrame().getContentPane().add(DataGridDemo.this);
            getFrame().validate();
            getFrame().repaint();
         }
      };

      if (pageFormat != null)
      {
         // The page format must be set before setPrintData so the preview lays out pages with it.
         pre.setPageFormat(pageFormat);
      }

      getFrame().getContentPane().removeAll();
      getFrame().getContentPane().add(pre);
      getFrame().validate();
      getFrame().repaint();
      pre.setPrintData(createDataGridPrintable());
   }

   private void doMRU(int index)
   {
      // indexOf returns -1 when the source is not a recent-file item, and an index past the
      // current list size is also ignored.
      if ((index >= 0) && (index < mruFiles.size()))
      {
         File f = (File) mruFiles.get(index);
         doOpen(f);
      }
   }

   /**
    * Yes saves and then exits, and No exits without saving. Cancel, closing the dialog, or a save
    * that is cancelled or fails, returns to the application.
    */
   private void doExit()
   {
      // The default confirm dialog offers Yes, No and Cancel.
      int option = JOptionPane.showConfirmDialog(getFrame(), "Do you save model?");

      if (option == JOptionPane.YES_OPTION)
      {
         if (doSave())
         {
            System.exit(0);
         }
      }
      else
         if (option == JOptionPane.NO_OPTION)
         {
            System.exit(0);
         }
   }

   private void doSplash()
   {

   }

   private void doTip()
   {
      showTipOfTheDayDialog(getFrame());
   }

   private void doAbout()
   {
      Map map = new HashMap();
      map.put("product-name", getString("product-name"));
      map.put("copyright-note", getString("copyright-note"));
      JCommonPane.showAboutDialog(getFrame(), map);
   }

   /**
    * Whether or not undo succeeds, the actions are refreshed so the controls match canUndo and
    * canRedo.
    */
   private void doUndo()
   {
      try
      {
         undo.undo();
      }
      catch (CannotUndoException ex)
      {
         ex.printStackTrace();
      }

      updateUndoActions();
   }

   private void doRedo()
   {
      try
      {
         undo.redo();
      }
      catch (CannotUndoException ex)
      {
         ex.printStackTrace();
      }

      updateUndoActions();
   }

   private void doFind()
   {
      // The finder is cached in uiMap, so Find, Find Next and Replace all use one finder bound to
      // the grid and Find Next continues the last search.
      JTextFinder finder = createTextFinder();
      finder.setDialogType(0);
      finder.showDialog(getFrame());
   }

   private void doFindNext()
   {
      JTextFinder finder = createTextFinder();
      finder.findNext();
   }

   private void doReplace()
   {
      JTextFinder finder = createTextFinder();
      finder.setDialogType(1);
      finder.showDialog(getFrame());
   }

   /**
    * Takes 1-based row and column numbers: entering row 3, column 2 selects cell (2,1); a number
    * outside the grid is ignored silently and a non-number shows a message.
    */
   private void doGo()
   {
      String title = "Go to cell";
      String rowLabel = "Row:";
      JTextField rowField = new JTextField(9);
      String columnLabel = "Column:";
      JTextField columnField = new JTextField(9);

      Object[] message = new Object[4];
      message[0] = rowLabel;
      message[1] = rowField;
      message[2] = columnLabel;
      message[3] = columnField;

      int retValue = JOptionPane.showOptionDialog(getFrame(), message, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);

      if (retValue == JOptionPane.OK_OPTION)
      {
         String rowText = rowField.getText();
         String columnText = columnField.getText();

         try
         {
            int row = Integer.parseInt(rowText);
            int column = Integer.parseInt(columnText);

            row--;
            column--;

            if ((row < 0) || (row > dataGrid.getRowCount() - 1) || (column < 0)
                  || (column > dataGrid.getColumnCount() - 1))
            {
               return;
            }

            // Without toggle or extend this replaces the selection with the single cell.
            dataGrid.changeSelection(row, column, false, false);
         }
         catch (NumberFormatException e)
         {
            JOptionPane.showMessageDialog(getFrame(), "Incorrect cell number");
         }
      }
   }

   /**
    * Clears the selected cell block as one Cell.
    */
   private void doClear()
   {
      Cell c = dataGrid.getSelectedCell();

      if (c != null)
      {
         clearCell(c);
      }
   }

   private void doClearAll()
   {
      int rows = dataGrid.getRowCount();
      int cols = dataGrid.getColumnCount();

      if ((rows > 0) && (cols > 0))
      {
         // With the default 99×26 grid this is Cell(0, 98, 0, 25), covering every cell.
         Cell c = new Cell(0, rows - 1, 0, cols - 1);
         clearCell(c);
      }
   }

   private void clearCell(Cell c)
   {
      // getModel is null for models other than DefaultDataGridModel, and then nothing happens; a
      // false from clear is reported in a message.
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         if (model.clear(c) == false)
         {
            JOptionPane
                  .showMessageDialog(getFrame(),
                        "The cell has been cleared and need not clear or \nCannot clear selected  cells");
         }
      }
   }

   private void doSelectAll()
   {
      dataGrid.selectAll();
   }

   private void doViewToolBar(boolean b)
   {
      toolBar.setVisible(b);
   }

   private void doViewStyleBar(boolean b)
   {
      styleBar.setVisible(b);
   }

   private void doViewRowHeader(boolean b)
   {
      // The scroll pane has no header until one is set, so a null header is skipped.
      Component header = scrollPane.getRowHeader();

      if (header != null)
      {
         header.setVisible(b);
      }
   }

   private void doViewColumnHeader(boolean b)
   {
      Component header = scrollPane.getColumnHeader();

      if (header != null)
      {
         header.setVisible(b);
      }
   }

   private void doSpell()
   {
      JTextSpeller speller = createTextSpeller();
      speller.showDialog(getFrame());
   }

   /**
    * Uses only the first row and column of the selection; the file is accepted only if its
    * extension names one of the image types, regardless of the chooser filter.
    */
   private void doSetImage()
   {
      Cell c = dataGrid.getSelectedCell();

      if (c != null)
      {
         JFileChooser fc = createFileChooserForImage();
         int retValue = fc.showOpenDialog(getFrame());

         if (retValue == JFileChooser.APPROVE_OPTION)
         {
            File f = fc.getSelectedFile();

            if ((f != null) && isImage(f) == true)
            {
               try
               {
                  URL url = f.toURL();
                  setBackgroundImage(c.getFirstRow(), c.getFirstColumn(), url);
               }
               catch (MalformedURLException e)
               {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   /**
    * Inserts an empty row at the first selected row, or just after it: with row 4 selected, before
    * inserts at 4 and after at 5; nothing happens with no selection.
    */
   private void doRowInsert(boolean before)
   {
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         int row = dataGrid.getSelectedRow();

         if (row != -1)
         {
            if (before)
            {
               model.addRow(row, null);
            }
            else
            {
               model.addRow(row + 1, null);
            }
         }
      }
   }

   private void doRowDelete()
   {
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         int row = dataGrid.getSelectedRow();

         if (row != -1)
         {
            // Removes only the first selected row, even when several are selected.
            model.removeRow(row);
         }
      }
   }

   /**
    * Same placement rule as rows: before inserts at the selected column index, after at index plus
    * one.
    */
   private void doColumnInsert(boolean before)
   {
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         int col = dataGrid.getSelectedColumn();

         if (col != -1)
         {
            if (before)
            {
               model.addColumn(col, null);
            }
            else
            {
               model.addColumn(col + 1, null);
            }
         }
      }
   }

   private void doColumnDelete()
   {
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         int col = dataGrid.getSelectedColumn();

         if (col != -1)
         {
            model.removeColumn(col);
         }
      }
   }

   private void doCellMerge()
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();

      if ((c != null) && (model != null))
      {
         // A false from merge, for example when the block is already merged, is reported to the
         // user.
         if (model.merge(c) == false)
         {
            JOptionPane
                  .showMessageDialog(getFrame(),
                        "The cell has been merged or\nCannot merge selected cells");
         }
      }
   }

   private void doCellSplit()
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();

      if ((c != null) && (model != null))
      {
         if (model.split(c) == false)
         {
            JOptionPane
                  .showMessageDialog(getFrame(),
                        "The cell has been splited or\nCannot split selected cells");
         }
      }
   }

   private void doSort(boolean ascending)
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();

      if ((c != null) && (model != null))
      {
         // The model accepts a single row or single column; any other block returns false and
         // shows the message.
         if (model.sort(c, ascending) == false)
         {
            JOptionPane
                  .showMessageDialog(getFrame(),
                        "The cell has been sorted or\nCannot sort selected  cells:\nOnly sort single row or single column");
         }
      }
   }

   private void doSetColumnName()
   {
      int column = dataGrid.getSelectedColumn();
      DefaultDataGridModel model = getModel();

      if ((column >= 0) && (model != null))
      {
         // Cancel returns null and leaves the name; an empty string is accepted and set.
         String name = JOptionPane.showInputDialog(getFrame(), "Please input the column name");

         if (name != null)
         {
            model.setColumnName(name, column);
         }
      }
   }

   private void doMove()
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();
   }

   private void doFill()
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();
   }

   private void doCellAttributes()
   {
      Cell c = dataGrid.getSelectedCell();
      DefaultDataGridModel model = getModel();

      if ((c != null) && (model != null))
      {
         int row = c.getFirstRow();
         int col = c.getFirstColumn();
         AttributeSet a = model.getCellAttributes(row, col);
      }
   }

   /**
    * Builds the finder on first use, binds it to the grid and caches it so later calls return the
    * same instance.
    */
   private JTextFinder createTextFinder()
   {
      JTextFinder finder = (JTextFinder) uiMap.get("finder");

      if (finder == null)
      {
         finder = new JTextFinder();
         finder.setForComponent(dataGrid);
         uiMap.put("finder", finder);
      }

      return finder;
   }

   /**
    * Same lazy, cached pattern as the finder, under the key "speller".
    */
   private JTextSpeller createTextSpeller()
   {
      JTextSpeller speller = (JTextSpeller) uiMap.get("speller");

      if (speller == null)
      {
         speller = new JTextSpeller();
         speller.setForComponent(dataGrid);
         uiMap.put("speller", speller);
      }

      return speller;
   }

   private JFileChooser createFileChooser()
   {
      // Starts in the process's working directory and adds a filter for serialized .ser sheets;
      // the accept-all filter stays available.
      JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));

      fc.addChoosableFileFilter(new DefaultFileFilter("ser", getString("ser.desc")));
      return fc;
   }

   private JFileChooser createFileChooserForImage()
   {
      JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));

      fc.addChoosableFileFilter(new DefaultFileFilter(new String[]
         {
            "gif", "jpg", "jpeg", "png"
         }, getString("image.desc")));
      return fc;
   }

   /**
    * Turning off the accept-all filter limits the chooser to text, CSV and HTML files; the approve
    * button's text, mnemonic and tooltip come from the bundle.
    */
   private JFileChooser createFileChooserForImport()
   {
      JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
      fc.setApproveButtonText(getString("importButton.name"));

      Integer mnemonic = getMnemonic("importButton.mnemonic");

      if (mnemonic != null)
      {
         fc.setApproveButtonMnemonic(mnemonic.intValue());
      }

      fc.setApproveButtonToolTipText(getString("importButton.desc"));
      fc.addChoosableFileFilter(new DefaultFileFilter("txt", getString("txt.desc")));
      fc.addChoosableFileFilter(new DefaultFileFilter("csv", getString("csv.desc")));
      fc.addChoosableFileFilter(new DefaultFileFilter(new String[]
         {
            "html", "htm"
         }, getString("html.desc")));
      fc.setAcceptAllFileFilterUsed(false);
      return fc;
   }

   /**
    * Mirrors the import chooser with export labels, so the same three formats can be written.
    */
   private JFileChooser createFileChooserForExport()
   {
      JFileChooser fc = new JFileChooser(new File(System.getProperty("user.dir")));
      fc.setApproveButtonText(getString("exportButton.name"));

      Integer mnemonic = getMnemonic("exportButton.mnemonic");

      if (mnemonic != null)
      {
         fc.setApproveButtonMnemonic(mnemonic.intValue());
      }

      fc.setApproveButtonToolTipText(getString("exportButton.desc"));
      fc.addChoosableFileFilter(new DefaultFileFilter("txt", getString("txt.desc")));
      fc.addChoosableFileFilter(new DefaultFileFilter("csv", getString("csv.desc")));
      fc.addChoosableFileFilter(new DefaultFileFilter(new String[]
         {
            "html", "htm"
         }, getString("html.desc")));
      fc.setAcceptAllFileFilterUsed(false);
      return fc;
   }

   /**
    * Returns the text after the last dot, keeping its case: "data.csv" gives "csv", "a.tar.gz"
    * gives "gz", and a name with no dot such as "README" is returned whole.
    */
   private static String getExtension(File f)
   {
      String name = f.getName();
      int index = name.lastIndexOf(".");

      if (index != -1)
      {
         name = name.substring(index + 1);
      }

      return name;
   }

   /**
    * Compares the last extension without regard to case, so "photo.JPG" is an image and a name
    * with no dot is not.
    */
   private boolean isImage(File f)
   {
      String name = f.getName();
      int index = name.lastIndexOf(".");

      if (index != -1)
      {
         name = name.substring(index + 1);
         if ((name != null)
               && ((name.equalsIgnoreCase("gif")) || (name.equalsIgnoreCase("jpg")) 
                   || (name.equalsIgnoreCase("jpeg")) || (name.equalsIgnoreCase("png"))))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Makes file current, clears undo and retitles the frame; a non-null file also moves to the
    * front of the recent list.
    */
   private void setFile(File file)
   {
      this.file = file;
      resetUndoManager();
      getFrame().setTitle(getTitle());

      if (file != null)
      {
         // The file has been open.
         if (mruFiles.contains(file) == true)
         {
            mruFiles.remove(file);
            mruFiles.add(0, file);
         }
         else
         {
            // A new file goes first and the oldest drops once there are more than MRU_COUNT: [d,
            // c, b, a] with e becomes [e, d, c, b].
            mruFiles.add(0, file);

            if (mruFiles.size() > MRU_COUNT)
            {
               mruFiles.remove(mruFiles.size() - 1);
            }
         }

         updateMRUMenuItems();
      }
   }

   private String getTitle()
   {
      if (file == null)
      {
         return "Untitled - " + getString("title");
      }
      else
      {
         return file.getName() + " - " + getString("title");
      }
   }

   /**
    * Empties the undo history and disables undo and redo to match.
    */
   private void resetUndoManager()
   {
      undo.discardAllEdits();
      updateUndoActions();
   }

   private void updateUndoActions()
   {
      getAction(UNDO_COMMAND).setEnabled(undo.canUndo());
      getAction(REDO_COMMAND).setEnabled(undo.canRedo());
   }

   private void open(File f) throws Exception
   {
   }

   private void save(File f, TableModel model) throws Exception
   {
   }

   private Printable createDataGridPrintable()
   {
      // The header is built from getTitle at the moment of the call, so a preview shows the title
      // the sheet had when it opened.
      Map map = new HashMap();
      map.put("horizontal-alignment", new Integer(JLabel.CENTER));
      map.put("header-format", new MessageFormat(getTitle()));
      map.put("header-margin", new Insets(0, 0, 6, 0));
      map.put("header-alignment", new Integer(JLabel.CENTER));
      map.put("footer-format", new MessageFormat("Page {0}"));
      map.put("footer-margin", new Insets(6, 0, 0, 0));
      map.put("footer-alignment", new Integer(JLabel.RIGHT));
      return PrintFactory.createPrintable(dataGrid, map);
   }

   /**
    * Returns the grid's model only if it is a DefaultDataGridModel, otherwise null; every editing
    * command checks for null.
    */
   private DefaultDataGridModel getModel()
   {
      TableModel model = dataGrid.getModel();

      if (model instanceof DefaultDataGridModel)
      {
         return (DefaultDataGridModel) model;
      }
      else
      {
         return null;
      }
   }

   private void setBackgroundImage(int row, int col, URL url)
   {
      DefaultDataGridModel model = getModel();

      if (model != null)
      {
         AttributeSet a = model.getCellAttributes(row, col);

         // A mutable set is changed in place and still passed back to setCellAttributes so the
         // model sees the change; otherwise its entries are copied into a new set with the image
         // added.
         if (a instanceof MutableAttributeSet)
         {
            ((MutableAttributeSet) a).addAttribute("background-image", url);
            model.setCellAttributes(a, row, col);
         }
         else
         {
            SimpleAttributeSet newa = new SimpleAttributeSet();

            if (a != null)
            {
               newa.addAttributes(a);
            }

            newa.addAttribute("background-image", url);
            model.setCellAttributes(newa, row, col);
         }
      }
   }

   /**
    * Creates the frame on first call and puts this panel into it; closing is turned off so
    * windowClosing can route through doExit's save prompt.
    */
   final JFrame getFrame()
   {
      if (f == null)
      {
         f = new JFrame(getTitle());
         f.addWindowListener(handler);
         f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
         f.getContentPane().add(this);
      }

      return f;
   }

   private void showStatus(String status)
   {
      statusBar.setText(status);
   }

   /**
    * Built on first use, with status-bar listeners added to its items.
    */
   private JPopupMenu getPopupMenu()
   {
      if (popupMenu == null)
      {
         popupMenu = createPopupMenu();
         addListeners(popupMenu);
      }

      return popupMenu;
   }

   private JPopupMenu createPopupMenu()
   {
      JPopupMenu popup = new JPopupMenu();

      // These items share the cached Actions, so the popup's undo and redo enable with the menu
      // and tool bar.
      popup.add(createMenuItem(UNDO_COMMAND));
      popup.add(createMenuItem(REDO_COMMAND));
      popup.addSeparator();
      popup.add(createMenuItem(CUT_COMMAND));
      popup.add(createMenuItem(COPY_COMMAND));
      popup.add(createMenuItem(PASTE_COMMAND));
      popup.addSeparator();
      popup.add(createMenuItem(SELECT_ALL_COMMAND));
      return popup;
   }

   /**
    * A component that is not a menu, such as the tool bar, gets listeners on its direct buttons
    * and combo boxes only; a menu element hands its sub-elements to the recursive overload.
    */
   private void addListeners(JComponent comp)
   {
      if (comp instanceof MenuElement == false)
      {
         int n = comp.getComponentCount();

         for (int i = 0; i < n; i++)
         {
            Component c = comp.getComponent(i);

            if ((c instanceof AbstractButton) || (c instanceof JComboBox))
            {
               c.addMouseListener(handler);
            }
         }

         return;
      }

      MenuElement[] mes = ((MenuElement) comp).getSubElements();
      addListeners(mes);
   }

   /**
    * Walks the whole menu tree through getSubElements, so items inside submenus such as the
    * recent-files menu get the listener too.
    */
   private void addListeners(MenuElement[] mes)
   {
      for (int i = 0; i < mes.length; i++)
      {
         if (mes[i] instanceof JMenuItem)
         {
            ((JMenuItem) mes[i]).addMouseListener(handler);
         }

         addListeners(mes[i].getSubElements());
      }
   }

   /**
    * The theme and system-font setting are installed before any component is created so every
    * control picks them up.
    */
   public static void main(String[] args)
   {
      MetalLookAndFeel.setCurrentTheme(new FixedMetalTheme());
      UIManager.getDefaults().put("Application.useSystemFontSettings", Boolean.TRUE);

      Map map = new HashMap(1);
      map.put("product-name", getString("product-name"));
      map.put("copyright-note", getString("copyright-note"));

      // The splash stays up while the demo is built and is hidden just before the frame is shown.
      Map returnMap = JCommonPane.showSplashWindow(null, map); // show splash

      final DataGridDemo demo = new DataGridDemo();
      final Frame f = demo.getFrame();
      f.pack();
      // pack gives the frame its preferred size, which centerOnScreen needs to compute its
      // position.
      centerOnScreen(f);
      ((Window) returnMap.get("window")).hide(); // hide the splash
      f.show();

      // Queued after the frame is shown, so the tip dialog opens over the visible window.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            showTipOfTheDayDialog(f);
         }
      });
   }

   /**
    * The tip content is read from the bundle's tips-url resource.
    */
   private static void showTipOfTheDayDialog(Frame f)
   {
      Map map = new HashMap(3);
      map.put("tip-url", getResource(getString("tips-url")));
      JCommonPane.showTipOfTheDayDialog(f, map);
   }

   /**
    * Clamps the window's preferred size to the screen and recenters it: preferred 1400×900 on a
    * 1280×1024 screen gives 1280×900.
    */
   public static void resizeWindow(Window w)
   {
      Dimension d = w.getPreferredSize();
      Toolkit toolkit = w.getToolkit();
      Dimension size = toolkit.getScreenSize();

      d.width = Math.min(d.width, size.width);
      d.height = Math.min(d.height, size.height);

      w.setSize(d);
      centerOnScreen(w);
      w.validate();
   }

   public static void centerOnScreen(Window window)
   {
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      // On a 1280×1024 screen an 800×600 window goes to (240, 212); a window larger than the
      // screen gets a negative position.
      window.setLocation((d.width - window.getWidth()) / 2,
            (d.height - window.getHeight()) / 2);
   }

   /**
    * Reads name.name and name.mnemonic from the bundle; a missing label leaves the menu with no
    * text.
    */
   private JMenu createMenu(String name)
   {
      JMenu menu = new JMenu();
      menu.setRequestFocusEnabled(false);

      String label = getString(name + ".name");
      Integer mnemonic = getMnemonic(name + ".mnemonic");

      if (label != null)
      {
         menu.setText(label);
      }

      if (mnemonic != null)
      {
         menu.setMnemonic(mnemonic.intValue());
      }

      return menu;
   }

   private JMenuItem createMenuItem(String command)
   {
      JMenuItem item = new JMenuItem(getAction(command));
      item.setRequestFocusEnabled(false);

      // A blank 16×16 icon keeps items without an icon aligned with those that have one.
      if (item.getIcon() == null)
      {
         item.setIcon(EmptyIcon.INSTANCE);
      }

      item.setActionCommand(command);
      // Copies the action's accelerator to the item; it is null when the bundle has no accelerator
      // for the command.
      item.setAccelerator((KeyStroke) item.getAction().getValue(Action.ACCELERATOR_KEY));
      return item;
   }

   private JButton createButton(String command)
   {
      JButton b = new JButton(getAction(command));
      b.setRequestFocusEnabled(false);
      // Only the icon shows on tool buttons; the text is also cleared directly.
      b.putClientProperty("hideActionText", Boolean.TRUE);
      b.setActionCommand(command);
      b.setText("");
      return b;
   }

   /**
    * For a command such as "open", reads open.name, open.mnemonic, open.smicon, open.desc and
    * open.accel; each missing or empty key leaves that property unset, and the description fills
    * both the tooltip and the long description that the status bar shows.
    */
   private Action createAction(String command)
   {
      Action a = null;

      if (command != null)
      {
         a = new DefaultAction(command, handler);

         String name = getString(command + ".name");
         Integer mnemonic = getMnemonic(command + ".mnemonic");
         Icon icon = getIcon(command + ".smicon");
         String desc = getString(command + ".desc");
         KeyStroke key = getKeyStroke(command + ".accel");

         if (name != null)
         {
            a.putValue(Action.NAME, name);
         }

         if (mnemonic != null)
         {
            a.putValue(Action.MNEMONIC_KEY, mnemonic);
         }

         if (icon != null)
         {
            a.putValue(Action.SMALL_ICON, icon);
         }

         if (desc != null)
         {
            a.putValue(Action.SHORT_DESCRIPTION, desc);
            a.putValue(Action.LONG_DESCRIPTION, desc);
         }

         if (key != null)
         {
            a.putValue(Action.ACCELERATOR_KEY, key);
         }
      }

      return a;
   }

   /**
    * Creates and caches the Action for a command on first request, so each command has one shared
    * Action.
    */
   private Action getAction(String command)
   {
      Action a = (Action) actionMap.get(command);

      if (a == null)
      {
         a = createAction(command);
         actionMap.put(command, a);
      }

      return a;
   }

   /**
    * Uses the first character of the bundle value as the key code: a value of "F" gives 70; a
    * missing or empty value gives null.
    */
   private static Integer getMnemonic(String name)
   {
      String value = getString(name);

      if ((value != null) && (value.length() > 0))
      {
         return new Integer(value.charAt(0));
      }
      else
      {
         return null;
      }
   }

   /**
    * Wraps the resource path named in the bundle in a LazyImageIcon; no bundle value gives null.
    */
   private static Icon getIcon(String name)
   {
      String value = getString(name);

      if (value != null)
      {
         return new LazyImageIcon(getResource(value));
      }
      else
      {
         return null;
      }
   }

   /**
    * KeyStroke.getKeyStroke parses text such as "control O" and returns null for text it cannot
    * parse.
    */
   private static KeyStroke getKeyStroke(String name)
   {
      String value = getString(name);

      if (value != null)
      {
         return KeyStroke.getKeyStroke(value);
      }
      else
      {
         return null;
      }
   }

   /**
    * A missing key is printed to standard error and gives null, and an empty value is also turned
    * into null, so callers only need one check.
    */
   private static String getString(String name)
   {
      String value = null;

      try
      {
         value = bundle.getString(name);
      }
      catch (MissingResourceException e)
      {
         System.err.println(e);
      }

      if ("".equals(value))
      {
         return null;
      }

      return value;
   }

   /**
    * Resources are looked up relative to DataGridDemo. A name that is not found gives null.
    */
   private static URL getResource(String name)
   {
      return DataGridDemo.class.getResource(name);
   }

   /** Metal Theme for suppressing bold fonts. */
   private static class FixedMetalTheme extends DefaultMetalTheme
   {
      private FontUIResource controlTextFont;
      private FontUIResource menuTextFont;
      private FontUIResource windowTitleFont;

      public String getName()
      {
         return "Fixed";
      }

      /**
       * Returns the parent theme's font unchanged unless it is bold, in which case a plain copy is
       * made once and reused; the menu and title fonts below follow the same rule.
       */
      public FontUIResource getControlTextFont()
      {
         FontUIResource f = super.getControlTextFont();

         if (f.isBold())
         {
            if (controlTextFont == null)
            {
               controlTextFont = new FontUIResource(f.deriveFont(Font.PLAIN));
            }
            return controlTextFont;
         }
         else
         {
            return f;
         }
      }

      public FontUIResource getMenuTextFont()
      {
         FontUIResource f = super.getMenuTextFont();

         if (f.isBold())
         {
            if (menuTextFont == null)
            {
               menuTextFont = new FontUIResource(f.deriveFont(Font.PLAIN));
            }
            return menuTextFont;
         }
         else
         {
            return f;
         }
      }

      public FontUIResource getWindowTitleFont()
      {
         FontUIResource f = super.getWindowTitleFont();

         if (f.isBold())
         {
            if (windowTitleFont == null)
            {
               windowTitleFont = new FontUIResource(f.deriveFont(Font.PLAIN));
            }
            return windowTitleFont;
         }
         else
         {
            return f;
         }
      }
   }

   /**
    * Invisible 16×16 icon shared by menu items so their text lines up with items that have icons.
    */
   private static class EmptyIcon implements Icon
   {
      static final Icon INSTANCE = new EmptyIcon();

      public void paintIcon(Component c, Graphics g, int x, int y)
      {

      }

      public int getIconWidth()
      {
         return 16;
      }

      public int getIconHeight()
      {
         return 16;
      }
   }

   /**
    * Stores the URL and a Toolkit image without loading it; the first getImage call hands the
    * image to ImageIcon and clears location so that happens once.
    */
   private static class LazyImageIcon extends ImageIcon
   {
      private transient URL location;
      private transient Image img;

      public LazyImageIcon(URL location)
      {
         this.location = location;
         img = Toolkit.getDefaultToolkit().getImage(location);
      }

      /**
       * Paints nothing and reports a size of 0 while no image is available.
       */
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         if (getImage() != null)
         {
            super.paintIcon(c, g, x, y);
         }
      }

      public int getIconWidth()
      {
         if (getImage() != null)
         {
            return super.getIconWidth();
         }
         else
         {
            return 0;
         }
      }

      public int getIconHeight()
      {
         if (getImage() != null)
         {
            return super.getIconHeight();
         }
         else
         {
            return 0;
         }
      }

      public Image getImage()
      {
         if (location != null)
         {
            // ImageIcon.setImage waits for the image to load, so the first paint or size query is
            // where loading happens.
            setImage(img);
            location = null;
         }

         return super.getImage();
      }

      /**
       * Saved as a plain ImageIcon of the loaded image. ImageIcon's own reading compares the saved
       * size with getIconWidth, which a read copy of this class answers 0, so it could not be opened.
       */
      private Object writeReplace()
      {
         return new ImageIcon(getImage());
      }
   }

   /**
    * Forwards every action event to one listener, with its command stored under
    * ACTION_COMMAND_KEY.
    */
   private static class DefaultAction extends AbstractAction
   {
      private ActionListener listener;

      public DefaultAction(String actionCommand, ActionListener actionListener)
      {
         super();
         putValue(ACTION_COMMAND_KEY, actionCommand);
         listener = actionListener;
      }

      public void actionPerformed(ActionEvent e)
      {
         listener.actionPerformed(e);
      }
   }

   /**
    * Single listener for the demo: it records undo edits, keeps the style bar and the selected
    * cell's attributes in step, dispatches commands, handles window closing and shows status text
    * and the popup.
    */
   private class Handler implements UndoableEditListener, ListSelectionListener, ChangeListener,
         ActionListener, WindowListener, MouseListener
   {
      /**
       * Each grid edit is recorded and the undo and redo actions are refreshed so their controls
       * enable.
       */
      public void undoableEditHappened(UndoableEditEvent e)
      {
         UndoableEdit edit = e.getEdit();
         undo.addEdit(edit);
         updateUndoActions();
      }

      public void valueChanged(ListSelectionEvent e)
      {
         // Waits until the selection stops changing, so dragging a selection reads attributes once
         // at the end.
         if (e.getValueIsAdjusting())
         {
            return;
         }

         TableModel model = dataGrid.getModel();

         if (model instanceof DataGridModel)
         {
            int row = dataGrid.getSelectedRow();
            int col = dataGrid.getSelectedColumn();

            if ((row != -1) && (col != -1))
            {
               // Shows the attributes of the first selected cell in the style bar; nothing is
               // shown when the model is not a DataGridModel or nothing is selected.
               styleBar.setAttributes(((DataGridModel) model).getCellAttributes(row, col));
            }
         }
      }

      public void stateChanged(ChangeEvent e)
      {
         TableModel model = dataGrid.getModel();

         if (model instanceof DataGridModel)
         {
            int row = dataGrid.getSelectedRow();
            int col = dataGrid.getSelectedColumn();

            // Writes the style bar's attributes to the first selected cell only, not to the whole
            // selection.
            if ((row != -1) && (col != -1))
            {
               ((DataGridModel) model).setCellAttributes(styleBar.getAttributes(), row, col);
            }
         }
      }

      /**
       * Matches the command by identity against each constant in turn; commands with no matching
       * branch are ignored.
       */
      public void actionPerformed(ActionEvent e)
      {
         String command = e.getActionCommand();
         Object source = e.getSource();

         if (command == NEW_COMMAND)
         {
            doNew();
         }
         else
            if (command == OPEN_COMMAND)
            {
               doOpen();
            }
            else
               if (command == SAVE_COMMAND)
               {
                  doSave();
               }
               else
                  if (command == SAVE_AS_COMMAND)
                  {
                     doSaveAs();
                  }
                  else
                     if (command == IMPORT_COMMAND)
                     {
                        doImport();
                     }
                     else
                        if (command == EXPORT_COMMAND)
                        {
                           doExport();
                        }
                        else
                           if (command == PAGE_SETUP_COMMAND)
                           {
                              doPageSetup();
                           }
                           else
                              if (command == PRINT_COMMAND)
                              {
                                 doPrint();
                              }
                              else
                                 if (command == PRINT_PREVIEW_COMMAND)
                                 {
                                    doPrintPreview();
                                 }
                                 else
                                    if (command == MRU_COMMAND)
                                    {
                                       // The source's position in mruMenuItems is the index into
                                       // mruFiles, since item i is labeled with file i.
                                       doMRU(mruMenuItems.indexOf(source));
                                    }
                                    else
                                       if (command == EXIT_COMMAND)
                                       {
                                          doExit();
                                       }
                                       else
                                          if (command == UNDO_COMMAND)
                                          {
                                             doUndo();
                                          }
                                          else
                                             if (command == REDO_COMMAND)
                                             {
                                                doRedo();
                                             }
                                             else
                                                if (command == FIND_COMMAND)
                                                {
                                                   doFind();
                                                }
                                                else
                                                   if (command == FIND_NEXT_COMMAND)
                                                   {
                                                      doFindNext();
                                                   }
                                                   else
                                                      if (command == REPLACE_COMMAND)
                                                      {
                                                         doReplace();
                                                      }
                                                      else
                                                         if (command == GO_COMMAND)
                                                         {
                                                            doGo();
                                                         }
                                                         else
                                                            if (command == CLEAR_COMMAND)
                                                            {
                                                               doClear();
                                                            }
                                                            else
                                                               if (command == CLEAR_ALL_COMMAND)
                                                               {
                                                                  doClearAll();
                                                               }
                                                               else
                                                                  if (command == SELECT_ALL_COMMAND)
                                                                  {
                                                                     doSelectAll();
                                                                  }
                                                                  else
                                                                     if (command == VIEW_TOOLBAR_COMMAND)
                                                                     {
                                                                        // The View check boxes pass their new checked state
                                                                        // as the visibility.
                                                                        doViewToolBar(((JCheckBoxMenuItem) source)
                                                                              .isSelected());
                                                                     }
                                                                     else
                                                                        if (command == VIEW_STYLEBAR_COMMAND)
                                                                        {
                                                                           doViewStyleBar(((JCheckBoxMenuItem) source)
                                                                                 .isSelected());
                                                                        }
                                                                        else
                                                                           if (command == VIEW_ROWHEADER_COMMAND)
                                                                           {
                                                                              doViewRowHeader(((JCheckBoxMenuItem) source)
                                                                                    .isSelected());
                                                                           }
                                                                           else
                                                                              if (command == VIEW_COLUMNHEADER_COMMAND)
                                                                              {
                                                                                 doViewColumnHeader(((JCheckBoxMenuItem) source)
                                                                                       .isSelected());
                                                                              }
                                                                              else
                                                                                 if (command == SET_IMAGE_COMMAND)
                                                                                 {
                                                                                    doSetImage();
                                                                                 }
                                                                                 else
                                                                                    if (command == SET_CELL_ATTRIBUTES_COMMAND)
                                                                                    {
                                                                                       doCellAttributes();
                                                                                    }
                                                                                    else
                                                                                       if (command == SPELL_COMMAND)
                                                                                       {
                                                                                          doSpell();
                                                                                       }
                                                                                       else
                                                                                          if (command == ROW_INSERT_BEFORE_COMMAND)
                                                                                          {
                                                                                             doRowInsert(true);
                                                                                          }
                                                                                          else
                                                                                             if (command == ROW_INSERT_AFTER_COMMAND)
                                                                                             {
                                                                                                doRowInsert(false);
                                                                                             }
                                                                                             else
                                                                                                if (command == ROW_DELETE_COMMAND)
                                                                                                {
                                                                                                   doRowDelete();
                                                                                                }
                                                                                                else
                                                                                                   if (command == COLUMN_INSERT_BEFORE_COMMAND)
                                                                                                   {
                                                                                                      doColumnInsert(true);
                                                                                                   }
                                                                                                   else
                                                                                                      if (command == COLUMN_INSERT_AFTER_COMMAND)
                                                                                                      {
                                                                                                         doColumnInsert(false);
                                                                                                      }
                                                                                                      else
                                                                                                         if (command == COLUMN_DELETE_COMMAND)
                                                                                                         {
                                                                                                            doColumnDelete();
                                                                                                         }
                                                                                                         else
                                                                                                            if (command == MERGE_CELL_COMMAND)
                                                                                                            {
                                                                                                               doCellMerge();
                                                                                                            }
                                                                                                            else
                                                                                                               if (command == SPLIT_CELL_COMMAND)
                                                                                                               {
                                                                                                                  doCellSplit();
                                                                                                               }
                                                                                                               else
                                                                                                                  if (command == SORT_ASCENDING_COMMAND)
                                                                                                                  {
                                                                                                                     doSort(true);
                                                                                                                  }
                                                                                                                  else
                                                                                                                     if (command == SORT_DESCENDING_COMMAND)
                                                                                                                     {
                                                                                                                        doSort(false);
                                                                                                                     }
                                                                                                                     else
                                                                                                                        if (command == SET_COLUMN_NAME_COMMAND)
                                                                                                                        {
                                                                                                                           doSetColumnName();
                                                                                                                        }
                                                                                                                        else
                                                                                                                           if (command == MOVE_CELL_COMMAND)
                                                                                                                           {
                                                                                                                              doMove();
                                                                                                                           }
                                                                                                                           else
                                                                                                                              if (command == CLEAR_CELL_COMMAND)
                                                                                                                              {
                                                                                                                                 doClear();
                                                                                                                              }
                                                                                                                              else
                                                                                                                                 if (command == FILL_CELL_COMMAND)
                                                                                                                                 {
                                                                                                                                    doFill();
                                                                                                                                 }
                                                                                                                                 else
                                                                                                                                    if (command == TIP_COMMAND)
                                                                                                                                    {
                                                                                                                                       doTip();
                                                                                                                                    }
                                                                                                                                    else
                                                                                                                                       if (command == ABOUT_COMMAND)
                                                                                                                                       {
                                                                                                                                          doAbout();
                                                                                                                                       }
                                                                                                                                       else
                                                                                                                                          if ((command == CUT_COMMAND) || (command == COPY_COMMAND) || (command == PASTE_COMMAND))
                                                                                                                                          {
                                                                                                                                             // TransferHandler's actions of the same name act on the event's source.
                                                                                                                                             dataGrid.getActionMap().get(command).actionPerformed(
                                                                                                                                                   new ActionEvent(dataGrid, e.getID(), command));
                                                                                                                                          }
      }

      public void windowOpened(WindowEvent e)
      {

      }

      /**
       * Closing the window goes through the save prompt; Cancel keeps the window open because
       * closing is disabled in getFrame.
       */
      public void windowClosing(WindowEvent e)
      {
         doExit();
      }

      public void windowClosed(WindowEvent e)
      {

      }

      public void windowIconified(WindowEvent e)
      {

      }

      public void windowDeiconified(WindowEvent e)
      {

      }

      public void windowActivated(WindowEvent e)
      {

      }

      public void windowDeactivated(WindowEvent e)
      {

      }

      public void mouseClicked(MouseEvent e)
      {
      }

      /**
       * Popup triggers arrive on press on some platforms and on release on others, so both are
       * checked.
       */
      public void mousePressed(MouseEvent e)
      {
         showPopup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
         showPopup(e);
      }

      /**
       * Shows the action's long description for buttons and items with an Action, otherwise the
       * component's tooltip; a null text just empties the label.
       */
      public void mouseEntered(MouseEvent e)
      {
         String msg = "";

         if (e.getSource() instanceof AbstractButton)
         {
            Action a = ((AbstractButton) e.getSource()).getAction();

            if (a != null)
            {
               msg = (String) a.getValue(Action.LONG_DESCRIPTION);
            }
            else
            {
               msg = ((AbstractButton) e.getSource()).getToolTipText();
            }
         }
         else
            if (e.getSource() instanceof JComponent)
            {
               msg = ((JComponent) e.getSource()).getToolTipText();
            }

         showStatus(msg);
      }

      public void mouseExited(MouseEvent e)
      {
         showStatus("");
      }

      private void showPopup(MouseEvent e)
      {
         // Only the grid opens the popup; buttons and menu items also send mouse events here for
         // the status bar.
         if ((e.getSource() instanceof JDataGrid) && e.isPopupTrigger())
         {
            getPopupMenu().show((Component) e.getSource(), e.getX(), e.getY());
         }
      }
   }

   private class OrientationActionListener implements ActionListener
   {
      /**
       * Applies the chosen orientation to every component under the frame, then resizes and
       * recenters it because the layout changes.
       */
      public void actionPerformed(ActionEvent e)
      {
         String command = e.getActionCommand();
         Window w = getFrame();
         ComponentOrientation orientation = null;

         if (command.equals("lefttoright"))
         {
            orientation = ComponentOrientation.LEFT_TO_RIGHT;
         }
         else
            if (command.equals("righttoleft"))
            {
               orientation = ComponentOrientation.RIGHT_TO_LEFT;
            }
            else
               if (command.equals("unknown"))
               {
                  orientation = ComponentOrientation.UNKNOWN;
               }

         setComponentTree(w, orientation);
         resizeWindow(w);
      }
   }

   private class LookAndFeelActionListener implements ActionListener
   {
      /**
       * The command is the look-and-feel class name; on failure the message is shown and the UI is
       * left as it was.
       */
      public void actionPerformed(ActionEvent e)
      {
         String command = e.getActionCommand();
         try
         {
            UIManager.setLookAndFeel(command);
         }
         catch (Exception exce)
         {
            JOptionPane.showMessageDialog(getFrame(), exce.getMessage());
            return;
         }

         // Refreshes the frame's component tree, which reaches this panel's updateUI and so the
         // finder and speller too, then resizes for the new look's sizes.
         SwingUtilities.updateComponentTreeUI(getFrame());
         resizeWindow(getFrame());
      }
   }
}
