package gov.nasa.giss.panoply;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The recently opened local files (File) and remote datasets and catalogs (URL), newest first,
 * at most getMaxItems of them. Adding an item already listed moves it to the front.
 */
public final class RecentFiles {

  private static RecentFiles manager_;

  private final ArrayList<Object> items_ = new ArrayList<Object>();
  private int maxItems_ = 10;

  public static RecentFiles getManager() {
    if (manager_ == null) manager_ = new RecentFiles();
    return manager_;
  }

  private RecentFiles() {}

  /**
   * Drops the oldest items beyond the new maximum.
   */
  public void setMaxItems(int n) {
    maxItems_ = Math.max(0, n);
    while (items_.size() > maxItems_) items_.remove(items_.size() - 1);
  }

  public void add(File f) {
    addItem(f.getAbsoluteFile());
  }

  public void add(URL url) {
    addItem(url);
  }

  // Items are matched by their text, since URL.equals may look up host names.
  private void addItem(Object o) {
    for (int i = 0; i < items_.size(); i++) {
      if (items_.get(i).toString().equals(o.toString())) {
        items_.remove(i);
        break;
      }
    }
    items_.add(0, o);
    setMaxItems(maxItems_);
  }

  /**
   * The items newest first, or oldest first, the order in which adding them again rebuilds this
   * list (as the preferences file does).
   */
  public Object[] getArray(boolean newestFirst) {
    ArrayList<Object> a = new ArrayList<Object>(items_);
    if (!newestFirst) Collections.reverse(a);
    return a.toArray();
  }
}
