package gov.nasa.giss.panoply;

import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.map.proj.ProjectionFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Per-projection preferences, by projection name: whether the projection is a favorite (listed
 * in the preferences' projection menu) and up to five parameter values as text. The preferences
 * file saves them in its projections element.
 */
public final class ProjectionPrefs {

  private static final String[] NAMES;
  static {
    ArrayList<String> names = new ArrayList<String>(Arrays.asList(ProjectionFactory.getNames()));
    names.add(EquirectRegional.PROJECTION_NAME);
    names.sort(Collator.getInstance(Locale.US));
    NAMES = names.toArray(new String[0]);
  }

  private static final HashSet<String> notFavorites_ = new HashSet<String>();
  private static final HashMap<String, String[]> params_ = new HashMap<String, String[]>();

  private ProjectionPrefs() {}

  /**
   * Every projection is a favorite again and has no stored parameters.
   */
  public static void reset() {
    notFavorites_.clear();
    params_.clear();
  }

  /**
   * The names of all projections, or of the favorites only, in alphabetical order.
   */
  public static String[] getAll(boolean favoritesOnly) {
    if (!favoritesOnly) return NAMES.clone();
    ArrayList<String> faves = new ArrayList<String>();
    for (String name : NAMES) {
      if (isFavorite(name)) faves.add(name);
    }
    return faves.toArray(new String[0]);
  }

  public static boolean isFavorite(String projName) {
    return !notFavorites_.contains(projName);
  }

  public static void setFavorite(String projName, boolean fave) {
    if (fave) {
      notFavorites_.remove(projName);
    } else {
      notFavorites_.add(projName);
    }
  }

  /**
   * @param fave "true" (any case) or anything else for false
   */
  public static void setFavorite(String projName, String fave) {
    setFavorite(projName, Boolean.parseBoolean(fave));
  }

  /**
   * The stored text of parameter i, or null if none.
   */
  public static String getParam(String projName, int i) {
    String[] p = params_.get(projName);
    return (p == null) ? null : p[i];
  }

  public static void setParam(String projName, int i, String value) {
    String[] p = params_.get(projName);
    if (p == null) {
      p = new String[5];
      params_.put(projName, p);
    }
    p[i] = value;
  }
}
