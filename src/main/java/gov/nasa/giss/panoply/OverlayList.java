package gov.nasa.giss.panoply;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;

import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The application's map overlays: the built-in "Earth outline" (Natural Earth 110m coastlines) and
 * those the user adds. Listeners (the overlay menus) hear of additions. Building it must not touch
 * AppPreferences, whose defaults read this list.
 */
public final class OverlayList extends AbstractListModel<AbstractOverlay> {

  private static OverlayList list_;

  private final ArrayList<AbstractOverlay> overlays_ = new ArrayList<AbstractOverlay>();

  public static OverlayList getList() {
    if (list_ == null) list_ = new OverlayList();
    return list_;
  }

  private OverlayList() {
    try {
      overlays_.add(new OutlineOverlay("Earth outline",
          OverlayList.class.getResource("resources/overlays/earth_outline.txt")));
    } catch (Exception exc) {
      System.err.println("WARNING: Could not read the Earth outline overlay: " + exc);
    }
  }

  public AbstractOverlay get(int i) {
    return overlays_.get(i);
  }

  /**
   * The overlay of that name, or null.
   */
  public Object findByName(String name) {
    for (AbstractOverlay o : overlays_) {
      if (o.toString().equals(name)) return o;
    }
    return null;
  }

  /**
   * Reads an outline (.txt) or mask image (.png, .gif) overlay file and appends the overlay.
   *
   * @return the new overlay, or null if the file is not an overlay by its extension
   */
  public Object add(File f) throws Exception {
    if (!OverlayFilenameFilter.isOverlayName(f)) return null;
    AbstractOverlay o = f.getName().toLowerCase().endsWith(".txt")
        ? new OutlineOverlay(f) : new MaskOverlay(f);
    overlays_.add(o);
    fireIntervalAdded(this, overlays_.size() - 1, overlays_.size() - 1);
    return o;
  }

  @Override
  public int getSize() {
    return overlays_.size();
  }

  @Override
  public AbstractOverlay getElementAt(int i) {
    return overlays_.get(i);
  }
}
