package gov.nasa.giss.panoply;

import javax.swing.JPanel;

/**
 * Base of the preferences sections. Each control writes its PREFS key as soon as it changes,
 * except while refreshing_ is set, and refresh() loads the controls from PREFS.
 */
public abstract class AbstractPrefsPanel extends JPanel {

  protected static final AppPreferences PREFS = AppPreferences.getPrefs();

  // Set while refresh() loads the controls, so their listeners do not store the values again.
  protected boolean refreshing_;

  /**
   * Loads every control from PREFS.
   */
  public abstract void refresh();
}
