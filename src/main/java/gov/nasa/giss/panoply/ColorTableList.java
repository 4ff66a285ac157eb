package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.GmtColorTable;
import gov.nasa.giss.graphics.colortable.PalColorTable;
import gov.nasa.giss.graphics.colortable.SvgGradient;

import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The application's color tables: the built-in ones and those the user adds. Listeners (the color
 * table menus) hear of additions. Building it must not touch AppPreferences, whose defaults read
 * this list.
 */
public final class ColorTableList extends AbstractListModel<AbstractColorTable> {

  private static ColorTableList list_;

  private final ArrayList<AbstractColorTable> tables_ = new ArrayList<AbstractColorTable>();

  public static ColorTableList getList() {
    if (list_ == null) list_ = new ColorTableList();
    return list_;
  }

  private ColorTableList() {
    for (PalColorTable.SampleID id : PalColorTable.SampleID.values()) {
      try {
        tables_.add(PalColorTable.getPreset(id));
      } catch (Exception exc) {
        System.err.println("WARNING: Could not make color table " + id);
      }
    }
  }

  public AbstractColorTable get(int i) {
    return tables_.get(i);
  }

  /**
   * The table whose "name TYPE" is given, or null.
   */
  public Object findByName(String name) {
    for (AbstractColorTable t : tables_) {
      if (t.toString().equals(name)) return t;
    }
    return null;
  }

  /**
   * Reads a .cpt, .pal or .svg color table file and appends the table.
   *
   * @return the new table, or null if the file is not a color table by its extension
   * @throws Exception if the file cannot be read as its type
   */
  public Object add(File f) throws Exception {
    String lcname = f.getName().toLowerCase();
    AbstractColorTable t;
    if (lcname.endsWith(".cpt")) {
      t = new GmtColorTable(f);
    } else if (lcname.endsWith(".pal")) {
      t = new PalColorTable(f);
    } else if (lcname.endsWith(".svg")) {
      t = new SvgGradient(f);
    } else {
      return null;
    }
    tables_.add(t);
    fireIntervalAdded(this, tables_.size() - 1, tables_.size() - 1);
    return t;
  }

  @Override
  public int getSize() {
    return tables_.size();
  }

  @Override
  public AbstractColorTable getElementAt(int i) {
    return tables_.get(i);
  }
}
