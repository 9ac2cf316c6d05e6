/*
 * Shows the current graph's coordinate rows in an editable table and moves them to and from comma-
 * or tab-separated files. setGraph passes a Graph to the inner CoordsTableModel, which holds the
 * list returned by the graph's getCoordinates and maps each visible column to a fixed slot of a
 * nine-slot Number row. Cell edits write into that list and redraw the graph. Toolbar buttons
 * insert and delete rows, hide the panel, import once or live, and export; hide and edit actions
 * reach registered DialogListeners through fireDialogEvent. A one-off import first stops the
 * graph's live table thread and waits for it, and imports and exports go through the row-count
 * checks in isLimitedEdition.
 */
package soltevan.grapher.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import soltevan.calculator.gui.event.DialogEvent;
import soltevan.calculator.gui.event.DialogListener;
import soltevan.calculator.math.Evaluator;
import soltevan.calculator.math.MathLib;
import soltevan.calculator.util.License;
import soltevan.calculator.util.Util;
import soltevan.grapher.MainPanel;
import soltevan.grapher.math.DrawAttributes;
import soltevan.grapher.math.Graph;
import soltevan.grapher.math.GraphRenderer;

/**
 * Panel used to display and modify the coordinate values of a graph.
 * It also imports and exports the coordinates as csv files.
 */
public class TablePanel extends JPanel {

  /**
   * Event ids carried by DialogEvent: EVENT_HIDE is sent by the Hide button, EVENT_EDIT when a
   * cell editor opens or an import into the displayed graph finishes.
   */
  public static final int EVENT_HIDE = 0;
  public static final int EVENT_EDIT = 1;

  private static final long serialVersionUID = 1L;

  private final CoordsTableModel tableModel = new CoordsTableModel();
  /**
   * One shared event object is reused for every edit notification, so listeners receive the same
   * instance each time.
   */
  private final DialogEvent tableEditEvent = new DialogEvent(this, EVENT_EDIT);

  private JToolBar toolBar = null;
  private JButton goBackButton = null;
  private JButton addButton = null;
  private JButton removeButton = null;
  private JScrollPane jScrollPane = null;
  private JTable table = null;

  /**
   * Registry of DialogListeners, read only by fireDialogEvent.
   */
  protected EventListenerList listenerList = new EventListenerList();
  private JButton openButton = null;
  private JButton saveButton = null;
  private JButton openLiveButton;

  /**
   * This is the default constructor
   */
  public TablePanel() {
    super();
    initialize();
  }

  public void addDialogListener(final DialogListener l) {
    listenerList.add(DialogListener.class, l);
  }
  
  public void removeDialogListener(final DialogListener l) {
    listenerList.remove(DialogListener.class, l);
  }

  private void fireDialogEvent(DialogEvent evt) {
    // A null argument is replaced by a plain DialogEvent so that listeners never receive null.
    if (evt == null) {
      evt = new DialogEvent(this);
    }
    // EventListenerList stores its entries as a flat array of (class, listener) pairs, hence the
    // step of two and the class test on the even slot.
    Object [] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i] == DialogListener.class) {
        ((DialogListener)listeners[i + 1]).dialogEventOccurred(evt);
      }
    }
  }
  
  /**
   * This method initializes this
   */
  private void initialize() {
    // The toolbar sits above the table, and the table sits in a scroll pane that fills the rest of
    // the panel.
    setLayout(new BorderLayout());
    add(getToolBar(), BorderLayout.NORTH);
    add(getJScrollPane(), BorderLayout.CENTER);
  }

  /**
   * This method initializes toolBar 
   * 
   * @return javax.swing.JToolBar 
   */
  private JToolBar getToolBar() {
    // Built once on first use; the order of the adds sets the left-to-right order of the buttons.
    if (toolBar == null) {
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(getGoBackButton());
      toolBar.add(getAddButton());
      toolBar.add(getRemoveButton());
      toolBar.add(getOpenButton());
      toolBar.add(getOpenLiveButton());
      toolBar.add(getSaveButton());
    }
    return toolBar;
  }

  /**
   * This method initializes goBackButton 
   * 
   * @return javax.swing.JButton
   */
  private JButton getGoBackButton() {
    if (goBackButton == null) {
      goBackButton = new JButton();
      goBackButton.setText("< Hide");
      goBackButton.setToolTipText("Hide Table");
      goBackButton.putClientProperty("JButton.buttonType", "toolbar");
      // Created once per button and captured by the listener, so every click fires the same
      // EVENT_HIDE object.
      final DialogEvent hideEvent = new DialogEvent(this, EVENT_HIDE);
      goBackButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent e) {
          fireDialogEvent(hideEvent);
        }
      });
    }
    return goBackButton;
  }

  /**
   * This method initializes addButton 
   * 
   * @return javax.swing.JButton 
   */
  private JButton getAddButton() {
    if (addButton == null) {
      addButton = new JButton();
      addButton.setText("+");
      addButton.setToolTipText("Insert Row");
      addButton.putClientProperty("JButton.buttonType", "toolbar");
      addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // getSelectedRow returns -1 when nothing is selected. In that case a zero row is
          // appended at the end; otherwise the zero row is inserted at the selected index, which
          // pushes the selected row down by one.
          final int row = table.getSelectedRow();
          if (row == -1) {
            tableModel.coords.add(Graph.newRowZeros());
          } else {
            tableModel.coords.add(row, Graph.newRowZeros());
            // Deferred to the event queue so that the selection is set after the insertion event
            // below has reached the table and the new row exists in the view.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                table.setRowSelectionInterval(row, row);
                table.requestFocusInWindow();
              }
            });
          }
          tableModel.fireTableRowsInserted(row, row);
        }
      });
    }
    return addButton;
  }

  /**
   * This method initializes removeButton 
   * 
   * @return javax.swing.JButton 
   */
  private JButton getRemoveButton() {
    if (removeButton == null) {
      removeButton = new JButton();
      removeButton.setText("-");
      removeButton.setToolTipText("Remove Row");
      removeButton.putClientProperty("JButton.buttonType", "toolbar");
      removeButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent e)  {
          // With no selection nothing happens. If the last row is selected, nothing is removed and
          // only the selection moves up one row, unless that row is the only one. Any other row is
          // removed and the row that moves into its index is selected; for example, removing row 2
          // of 5 leaves 4 rows with the former row 3 selected at index 2.
          int row = table.getSelectedRow(); 
          if (row == -1) {
            return;
          } else if (row == table.getRowCount() - 1) {
            if (row != 0) {
              table.setRowSelectionInterval(row - 1, row - 1);
            }
          } else {
            tableModel.coords.remove(row);
            tableModel.fireTableRowsDeleted(row, row);
            row = Math.min(row, tableModel.coords.size () - 1);
            if (row >= 0) {
              table.setRowSelectionInterval(row, row);
            }
          }
          // Returns keyboard focus to the table after the toolbar click.
          table.requestFocusInWindow();
        }
      });
    }
    return removeButton;
  }

  /**
   * This method initializes jScrollPane 
   * 
   * @return javax.swing.JScrollPane 
   */
  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getTable());
    }
    return jScrollPane;
  }

  /**
   * This method initializes table 
   * 
   * @return javax.swing.JTable 
   */
  public JTable getTable() {
    if (table == null) {
      // The model reports Number for every column, so these Number defaults handle every cell. The
      // preferred viewport size is taken once, at creation.
      table = new JTable();
      table.setShowVerticalLines(true);
      table.setGridColor(Color.LIGHT_GRAY);
      table.setCellSelectionEnabled(true);
      table.setModel(tableModel);
      table.setDefaultRenderer(Number.class, new DecimalRenderer());
      table.setDefaultEditor(Number.class, new TablePanel.CellEditor(new JTextField()));
      table.setPreferredScrollableViewportSize(table.getPreferredSize ()); 
    }
    return table;
  }

  /**
   * Does nothing while the panel is hidden or the graph is null. columnsChanged can only be true
   * when earlier names exist, so the first call never counts as a change.
   */
  public void setGraph(Graph graph) {
    if (isVisible() && graph != null) {
      ArrayList<String> names = graph.getDrawAttributes().getAllParamVariables();
      boolean columnsChanged = tableModel.columnNames != null && !tableModel.columnNames.equals(names);
      tableModel.columnNames = names;
      // The model is reloaded when the graph is not a table graph, when it is a different graph,
      // or when the columns changed. The same table graph shown again keeps its current rows as
      // they are.
      if (!graph.getDrawAttributes().isTable() || graph != tableModel.getGraph() || columnsChanged) {
        tableModel.set(graph);
      }
      if (columnsChanged) {
        // refresh the header titles of the existing columns
        int count = Math.min(tableModel.columnNames.size(), table.getColumnModel().getColumnCount());
        for (int i = 0; i < count; i++) {
          table.getColumnModel().getColumn(i).setHeaderValue(tableModel.columnNames.get(i));
        }
        table.getTableHeader().resizeAndRepaint();
      }
    }
  }

  /**
   * Right-aligned renderer that formats each Number through Util.roundCalResult; a null slot is
   * shown as an empty cell.
   */
  private static class DecimalRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    
    public DecimalRenderer() {
      setHorizontalAlignment(SwingConstants.RIGHT);
    }
    public void setValue(Object value) {
      if (value == null) {
        setText("");
      } else {
        setText(Util.roundCalResult((Number)value));
      }
    }
  }

  /**
   * Text-field editor that selects the whole text when editing starts, so typing replaces the old
   * value. It also notifies the dialog listeners every time an editor component is handed out.
   */
  public class CellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public CellEditor(JTextField textField) {
      super(textField);
      textField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    @Override
    public boolean shouldSelectCell(EventObject evt) {
      ((JTextField)editorComponent).selectAll();
      return super.shouldSelectCell(evt);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, 
        boolean isSelected, int row, int column) {

      JTextField component = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      component.selectAll();
      // Fired on each edit start, with the shared EVENT_EDIT object.
      fireDialogEvent(tableEditEvent);

      return component;
    }
  };

  /**
   * Table model over the graph's coordinate rows. Each row is a Number[9]; from openFile's header
   * mapping, slot 0 is u, 1 is v, 2 is theta, 3 is phi, height or 2D r, 4 is 3D r, 5 is x, 6 is y,
   * 7 is z and 8 is w.
   */
  private class CoordsTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private Graph graph;
    private ArrayList<Number []> coords = null;
    private int cols = 0;
    private ArrayList<String> columnNames;
    /**
     * Maps a table column index to a row slot, with -1 for unused entries; there are nine entries,
     * one per slot.
     */
    private final int [] toColumnIndex = new int [9];

    // maps each visible table column to its slot in a coordinate row
    private void updateColumnIndexArray(DrawAttributes settings) {
      // Builds the column-to-slot map from the graph settings. For example, a 2D polar
      // non-parametric graph gives [2,3,5,6,-1,...] and a 3D parametric graph gives
      // [0,1,5,6,7,-1,...]. A 4D parametric polar graph fills all nine entries.
      int cnt = 0;
      for (int i = 0; i < toColumnIndex.length; i++) {
        toColumnIndex[i] = -1;
      }
      if (!settings.isGraph()) {
        // When the settings are not a graph, the coordinate list is emptied and every column stays
        // at -1.
        coords.clear();
      } else if (settings.is2D()) {
        if (settings.isParametric()) {
          toColumnIndex[cnt++] = 0;
        }
        if (settings.isPolar()) {
          toColumnIndex[cnt++] = 2;
          toColumnIndex[cnt++] = 3;
        }
        toColumnIndex[cnt++] = 5;
        toColumnIndex[cnt++] = 6;
      } else if (settings.is3D_4D()) {
        if (settings.isParametric()) {
          toColumnIndex[cnt++] = 0;
          toColumnIndex[cnt++] = 1;
        }
        if (settings.isPolar()) {
          toColumnIndex[cnt++] = 2;
          toColumnIndex[cnt++] = 3;
          toColumnIndex[cnt++] = 4;
        }
        toColumnIndex[cnt++] = 5;
        toColumnIndex[cnt++] = 6;
        toColumnIndex[cnt++] = 7;
        if (settings.is4D()) {
          toColumnIndex[cnt++] = 8;
        }
      }
    }

    /**
     * Takes the graph's list and rebuilds the column map before it is used. columnNames must
     * already be set when coords is non-empty, as setGraph does before calling this.
     */
    public void set(Graph graph) {
      this.graph = graph;
      this.coords = graph.getCoordinates();
      updateColumnIndexArray(graph.getDrawAttributes());
      if (!graph.getDrawAttributes().isTable()) {
        // For non-table graphs, rows that repeat the row before them are removed, scanning from
        // the end down to index 2. Only the non-null slots of row i are compared, and rows made
        // only of nulls are kept. For example, rows A, B, C, C become A, B, C. Rows 0 and 1 are
        // never removed.
        for (int i = coords.size() - 1; i > 1; i--) {
          boolean all = true;
          boolean isNull = true;
          for (int j = 0; j < coords.get(i).length; j++) {
            if (coords.get(i)[j] != null) {
              isNull = false;
              if (!coords.get(i)[j].equals(coords.get(i - 1)[j])) {
                all = false;
              }
            }
          }
          if (all && !isNull) {
            coords.remove(i);
          }
        }
      }
      // An empty list still shows two columns; otherwise there is one column per column name.
      final int newCols = (coords == null || coords.isEmpty()) ? 2 : (columnNames.size());
      // A structure change is fired only when the count changes, which also rebuilds the columns;
      // otherwise a plain data change is fired.
      if (newCols != cols) {
        cols = newCols;
        fireTableStructureChanged();
      } else {
        fireTableDataChanged();
      }
    }

    public Graph getGraph() {
      return graph;
    }

    @Override
    public int getColumnCount() {
      return cols;
    }

    @Override
    public int getRowCount() {
      return coords == null ? 0 : coords.size();
    }

    @Override
    public String getColumnName(int column) {
      // Falls back to the literal header "XXXXX" when there are fewer names than columns, for
      // example with two columns and no names.
      return columnNames != null && column < columnNames.size() ? columnNames.get(column) : "XXXXX";
    }

    @Override
    public Object getValueAt(int row, int column) {
      try {
        // A null slot returns null, which the renderer shows as blank. Any exception, such as a
        // column mapped to -1 or a missing row, returns the math library's zero instead.
        return coords.get(row)[toColumnIndex[column]];
      } catch (Exception e) {
        return Evaluator.getInstance().getMath().zero();
      }
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return Number.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      // The editor hands over a String. Blank text clears the slot to null; other text is parsed
      // with math.createNumber.
      MathLib math = Evaluator.getInstance().getMath();
      // Guarantees at least one row exists before the row is indexed below.
      while (coords.isEmpty()) {
        coords.add(Graph.newRow());
      }
      try {
        String text = (String)value;
        if (text.trim().equals("")) {
          coords.get(row)[toColumnIndex[column]] = null;
        } else {
          coords.get(row)[toColumnIndex[column]] = math.createNumber(text);
        }
      } catch (Exception e) {
        // A failed parse leaves the old value in place and shows a warning with the rejected text.
        if (Util.DEBUG) {
          e.printStackTrace();
        }
        String msg = "Invalid number: " + value;
        JOptionPane.showMessageDialog(TablePanel.this, msg, "Invalid Number", JOptionPane.WARNING_MESSAGE);
      }
      Number [] last = null;
      if (coords.size() != 0) {
        last = coords.get(coords.size() - 1);
      }

      // A new blank row is appended whenever the last row has any value in slots 0 to 7; slot 8 is
      // not checked. For example, typing an x into the last row fills slot 5, so a fresh empty row
      // appears below it. An empty list also gets a new row here.
      if (last == null || last[0] != null || last[1] != null || last[2] != null ||
                          last[3] != null || last[4] != null || last[5] != null ||
                          last[6] != null || last[7] != null) {
        coords.add(Graph.newRow());
        fireTableRowsInserted(coords.size() - 1, coords.size() - 1);
      }
      // Redraws the graph from the edited coordinates and then refreshes the renderer.
      graph.drawNow();
      GraphRenderer.refresh();
    }

  }

  /**
   * This method initializes openButton 
   * 
   * @return javax.swing.JButton 
   */
  private JButton getOpenButton() {
    if (openButton == null) {
      openButton = new JButton();
      // Whenever the open button is resized, the text buttons are resized to match it and the
      // table/graph split pane divider is reset to -1.
      ComponentAdapter cl = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          Util.resizeButton(addButton, openButton, false);
          Util.resizeButton(removeButton, openButton, false);
          Util.resizeButton(goBackButton, openButton, true);
          MainPanel.getInstance().getTableGraphSplitPane().setDividerLocation(-1);
        }
      };
      openButton.addComponentListener(cl);
      // Clicking the button does not take keyboard focus away from the table.
      openButton.setRequestFocusEnabled(false);
      openButton.setIcon(new ImageIcon(this.getClass().getResource("/soltevan/calculator/icons/open.gif")));
      openButton.setToolTipText("Import Coordinates");
      openButton.setVisible(true);
      openButton.putClientProperty("JButton.buttonType", "toolbar");
      openButton.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent evt) {
          importCoordinates();
        }
      });
    }
    return openButton;
  }


  /**
   * This method initializes saveButton 
   * 
   * @return javax.swing.JButton 
   */
  private JButton getSaveButton() {
    if (saveButton == null) {
      saveButton = new JButton();
      saveButton.setRequestFocusEnabled(false);
      saveButton.setIcon(new ImageIcon(this.getClass().getResource("/soltevan/calculator/icons/save.gif")));
      saveButton.setToolTipText("Export Coordinates");
      saveButton.putClientProperty("JButton.buttonType", "toolbar");
      saveButton.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent e) {
          exportCoordinates();
        }
      });
    }
    return saveButton;
  }

  /**
   * Checks the row count the table model reports when it is called, against three limits in turn:
   * more than 10 rows with livePressed, more than 10 rows, and more than 10000 rows. It returns
   * true as soon as License.isLimitedEdition answers true for one of them. openFile passes its
   * error4D flag, set by a w header, as livePressed.
   */
  protected boolean isLimitedEdition(boolean livePressed) {
    if (livePressed && tableModel.getRowCount() > 10) {
      String msg = "Importing 4D coordinates tables with more than 10 rows is only available in Professional Edition!";
      if (License.isLimitedEdition(msg, true)) {
        return true;
      }
    }
    if (tableModel.getRowCount() > 10) {
      String msg = "Cannot import or export coordinates tables with more than 10 rows in Free Edition!";
      if (License.isLimitedEdition(msg, false)) {
        return true;
      }
    }
    if (tableModel.getRowCount() > 10000) {
      String msg = "Cannot import or export coordinates tables with more than 10000 rows in Standard Edition!";
      if (License.isLimitedEdition(msg, true)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Clears the graph's coordinate list and then reads the file in up to three passes. The first
   * pass picks the separator. The second reads the header and maps named columns to slots. When no
   * header name is recognised, the file is read again from the top as data. Errors are reported in
   * dialogs. If the graph is the displayed one, the table is then refreshed.
   */
  public void openFile(File file, Graph graph, boolean fromLiveThread) {
    System.out.println("Importing coordinates..." + file);
    MathLib math = Evaluator.getInstance().getMath();
    Scanner scanner = null;
    try {
      ArrayList<Number []> coordinates = graph.getCoordinates();
      coordinates.clear();
      // slot in a coordinate row for each file column, -1 if unknown
      int [] types = new int[9];
      for (int i = 0; i < types.length; i++) {
        types[i] = -1;
      }
      DrawAttributes settings = graph.getDrawAttributes();
      int errorCounter = 0;
      String lastError = "";
      int columnCount = 0;
      boolean headerMapped = false;
      boolean error4D = false;
      
      scanner = new Scanner(file);
      char sep = ',';
      if (scanner.hasNextLine()) {
        String firstLine = scanner.nextLine().trim();
        // Comma is checked first, so a first line containing both characters uses comma. A line
        // with neither throws, which ends in the import-error dialog below.
        if (firstLine.indexOf(',') != -1) {
          sep = ',';
        } else if (firstLine.indexOf('\t') != -1) {
            sep = '\t';
        } else {
          throw new RuntimeException("Invalid csv file: Missing comma or tab sepators.");
        }
      }
      scanner.close();
      // Reopened so that header parsing starts again from the first line.
      scanner = new Scanner(file);
      if (scanner.hasNextLine()) {
        String line = scanner.nextLine().trim();
        int idx;
        // Splits the first line on the separator and trims each field, then matches names
        // case-insensitively. phi, height and 2D r all go to slot 3, 3D or 4D r to slot 4, and w
        // to slot 8. For example, the header "x,y" gives types [5,6,-1,...] with columnCount 2.
        do {
          idx = line.indexOf(sep);
          String column;
          if (idx == -1) {
            column = line.trim();
          } else {
            column = line.substring(0, idx).trim();
            line = line.substring(idx + 1);
          }
          columnCount++;
          if (column.equalsIgnoreCase("u")) {
            types[columnCount - 1] = 0;
          } else if (column.equalsIgnoreCase("v")) {
            types[columnCount - 1] = 1;
          } else if (column.equalsIgnoreCase("x")) {
            types[columnCount - 1] = 5;
          } else if (column.equalsIgnoreCase("y")) {
            types[columnCount - 1] = 6;
          } else if (column.equalsIgnoreCase("z")) {
            types[columnCount - 1] = 7;
          } else if (column.equalsIgnoreCase("theta")) {
            types[columnCount-1] = 2;
          } else if (column.equalsIgnoreCase("phi")) {
            types[columnCount - 1] = 3;
          } else if (column.equalsIgnoreCase("height")) {
            types[columnCount - 1] = 3;
          } else if (column.equalsIgnoreCase("r") && settings.is2D()) {
            types[columnCount - 1] = 3;
          } else if (column.equalsIgnoreCase("r") && settings.is3D_4D()) {
            types[columnCount - 1] = 4;
          } else if (column.equalsIgnoreCase("w")) {
            types[columnCount - 1] = 8;
            error4D = true;
          }
        } while (idx != -1);
        for (int i : types) {
          if (i != -1) {
            headerMapped = true;
            break;
          }
        }
      }
      // With a recognised header, rows are read one coordinate per line and the header line itself
      // fails to parse without being counted as an error.
      boolean perCoordinate = true;
      if (headerMapped) {
        perCoordinate = true;
      } else {
        scanner.close();
        // Reopened so that the first line is read as data too. 2D graphs always use one coordinate
        // per line; otherwise the user chooses, and any answer but Yes selects the grid layout.
        scanner = new Scanner(file);
        if (settings.is2D()) {
          perCoordinate = true;
        } else {
          perCoordinate = 0 != JOptionPane.showConfirmDialog(this,
              "In this file does each grid represents a coordinate?\nSelecte no if each row represents a coordinate.",
              "Import coordinates", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        // A mismatch in column count only produces a warning; the import still goes ahead.
        if (perCoordinate && tableModel.cols != columnCount) {
          JOptionPane.showMessageDialog(Util.getDialogOwner(), 
              "There are " + columnCount + " columns in file but there are " + tableModel.cols + 
              " columns available for current graph type.\nClick OK to import anyways.", 
              "Import", 
              JOptionPane.WARNING_MESSAGE);
        }
      }
      if (perCoordinate) {
        while (scanner.hasNextLine()) {
          try {
            String line = scanner.nextLine().trim();
            if (line.isEmpty()) {
              continue;
            }
            Number [] row = new Number[9];
            int index = 0;
            int sepIndex;
            // A trailing separator is added so that the last field is terminated like the others.
            // At most columnCount fields are read, and any extra fields are ignored.
            line += sep;
            while ((sepIndex = line.indexOf(sep)) != -1 && index < columnCount) {
              String col = line.substring(0, sepIndex);
              // lastError stops updating once an error is counted, and each field is stored before
              // it is parsed. It therefore ends up holding the field whose line gave the first
              // counted error.
              if (errorCounter == 0) {
                lastError = col;
              }
              if (headerMapped) {
                if (types[index] != -1) {
                  row[types[index]] = math.createNumber(col);
                }
              } else {
                // Without a header, the file's columns follow the table's current column-to-slot
                // map.
                if (tableModel.toColumnIndex[index] != -1) {
                  row[tableModel.toColumnIndex[index]] = math.createNumber(col);
                }
              }
              line = line.substring(sepIndex + 1);
              index++;
            }
            coordinates.add(row);
          } catch (NumberFormatException e) {
            if (coordinates.size() > 1) { // invalid lines before the second coordinate, such as a header, are not counted
              errorCounter++;
            }
          }
        }
      } else {
        // Holds the y values from the grid's first line; entry 0 stays null because that column
        // holds the x values.
        Number [] firstCoordinates = new Number[columnCount];
        boolean firstLine = true;
        while (scanner.hasNextLine()) {
          try {
            String line = scanner.nextLine().trim();
            if (line.isEmpty()) {
              continue;
            }
            // grid layout: the first line holds the y values, every other line
            // starts with an x value followed by the z values for each y
            int index = 0;
            int sepIndex;
            Number x = null;
            line += sep;
            while ((sepIndex = line.indexOf(sep)) != -1 && index < columnCount) {
              String col = line.substring(0, sepIndex);
              if (errorCounter == 0) {
                lastError = col;
              }
              if (firstLine) {
                firstCoordinates[index] =  index == 0 ? null : math.createNumber(col);
              } else {
                if (index == 0) {
                  x = math.createNumber(col);
                } else {
                  // Each z value becomes one coordinate in slots 5, 6 and 7. For example, a first
                  // line ",1,2" followed by "0,5,6" gives (0,1,5) and (0,2,6).
                  coordinates.add(new Number[] { null, null, null, null, null, x, firstCoordinates[index], math.createNumber(col), null });
                }
              }
              line = line.substring(sepIndex + 1);
              index++;
            }
            // This line is not reached when a parse fails, so if the first line fails, the next
            // line is read as the y line instead.
            firstLine = false;
          } catch (NumberFormatException e) {
            if (coordinates.size() > 1) {
              errorCounter++;
            }
          }
        }
      }
      scanner.close();
      // When the limit applies, the list is cut back to its first 10 rows.
      if (isLimitedEdition(error4D)) {
        while (coordinates.size() > 10) {
          coordinates.remove(coordinates.size() - 1);
        }
      }
      if (errorCounter != 0) {
        JOptionPane.showMessageDialog(Util.getDialogOwner(), 
            errorCounter + " row" + (errorCounter > 1 ? "s" : "") + " contained invalid numbers:\n" + lastError, 
            "Import", 
            JOptionPane.WARNING_MESSAGE);
      }
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(Util.getDialogOwner(), 
        "Error occured while importing: " + e.getMessage(), "Import", JOptionPane.WARNING_MESSAGE);
    } finally {
      if (scanner != null) {
        scanner.close();
      }
    }
    // The table is only refreshed when the imported graph is the one it displays. A call from the
    // live thread runs the model update and the listener notification on the event thread, and
    // blocks the live thread until they are done.
    if (graph == tableModel.getGraph()) {
      graph.updateTableName();
      if (fromLiveThread) {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              tableModel.fireTableDataChanged();
              fireDialogEvent(tableEditEvent);
            }
          });
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      } else {
        tableModel.fireTableDataChanged();
        fireDialogEvent(tableEditEvent);
      }
    }
  }
  /**
   * This method initializes openLiveButton	
   * 	
   * @return javax.swing.JButton	
   */
  private JButton getOpenLiveButton() {
    if (openLiveButton == null) {
      openLiveButton = new JButton();
      openLiveButton.putClientProperty("JButton.buttonType", "toolbar");
      openLiveButton.setRequestFocusEnabled(false);
      openLiveButton.setIcon(new ImageIcon(this.getClass().getResource("/soltevan/grapher/icons/openlive.gif")));
      openLiveButton.setToolTipText("Import Live Coordinates");
      openLiveButton.addActionListener(new ActionListener () {
        public void actionPerformed(ActionEvent evt) {
          importCoordinatesLive();
        }
      });
    }
    return openLiveButton;
  }
  
  public void exportCoordinates() {
    if (isLimitedEdition(false)) {
      return;
    }
    // Only graph settings can be exported; other equation types get a warning and stop here.
    DrawAttributes settings = tableModel.getGraph().getDrawAttributes();
    if (!settings.isGraph()) {
      Util.showMessageDialog(JOptionPane.WARNING_MESSAGE,
          "The selected equation is not not a graph! Only graphs can be exported.\n" +
          "Please click on a graph equation then try again.");
      return;
    }
    
    File file = MainPanel.getInstance().showFileChooser(true, "csv", "Comma Separated Values");
    if (file != null) {
      System.out.println("Exporting coordinates..." + file);
      try {
        FileWriter writer = new FileWriter(file);
        String line = "";
        boolean set = false;
        for (int i = 0; i < tableModel.cols; i++) {
          String name = tableModel.getColumnName(i);
          // Spherical column names are written as theta and phi, and the first z of a cylindrical
          // graph is written as height. These are the header names openFile recognises, so an
          // exported file can be read back with its slots mapped.
          if (name.equals(DrawAttributes.SPHERICAL[0])) {
            name = "theta";
          } else if (name.equals(DrawAttributes.SPHERICAL[1])) {
            name = "phi";
          } else if (name.equalsIgnoreCase("z") && !set && settings.isCylindrical()) {
            name = "height";
            set = true;
          }
          line += (name + (i < tableModel.cols - 1 ? "," : ""));
        }
        writer.write(line + "\n");
        for (Number [] coords : tableModel.coords) {
          line = "";
          // Each line stops at the first null slot. A trailing blank row therefore writes an empty
          // line, and a row with a gap writes only the values before the gap.
          for (int i = 0; i < tableModel.cols; i++) {
            Number c = coords[tableModel.toColumnIndex[i]];
            if (c == null) {
              break;
            }
            line += c.toString() + (i < tableModel.cols - 1 ? "," : "");
          }
          writer.write(line + "\n");
        }
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
        Util.showMessageDialog(JOptionPane.ERROR_MESSAGE, e.getMessage());
      }
    }
  }
  
  public void importCoordinates() {
    // The chooser returns null when cancelled, and in that case nothing happens.
    File file = MainPanel.getInstance().showFileChooser(false, "csv", "Comma Separated Values");
    if (file != null) {
      Graph graph = tableModel.getGraph();
      // Clearing the live file asks the live thread to stop, and the interrupt keeps it from
      // waiting on this thread; this loop then blocks the calling thread, checking once a second,
      // so the two never fill the list at once.
      graph.getDrawAttributes().setLiveTableFile(null);
      graph.interruptLiveTableThread();
      while (graph.isLiveTableThreadRunning()) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      openFile(file, tableModel.getGraph(), false);
    }
  }
  
  public void importCoordinatesLive() {
    // No file is read here: the chosen file is stored as the graph's live table file and draw() is
    // called on the graph.
    if (License.isLimitedEdition(true)) {
      return;
    }
    File file = MainPanel.getInstance().showFileChooser(false, "csv", "Comma Separated Values");
    if (file != null) {
      tableModel.getGraph().getDrawAttributes().setLiveTableFile(file);
      tableModel.getGraph().draw();
    }
  }
  
}
