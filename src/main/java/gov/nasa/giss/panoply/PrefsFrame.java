package gov.nasa.giss.panoply;

import javax.swing.JTabbedPane;

/**
 * The preferences window: the general, lon-lat, contour and vector, and other sections as tabs.
 * Every control stores its preference at once; showing the window reloads each section.
 */
public class PrefsFrame extends AppFrame {

  private static PrefsFrame frame_ = null;

  private AbstractPrefsPanel[] panels_;

  /**
   * Lazily creates the single shared window.
   */
  public synchronized static PrefsFrame findFrame() {
    if (frame_ == null) frame_ = new PrefsFrame();
    return frame_;
  }

  private PrefsFrame() {
    super("Preferences");
    setName(getTitle());
    setResizable(false);
    setJMenuBar(new PanMenuBar(this));

    panels_ = new AbstractPrefsPanel[] {
      new CommonPrefsPanel(), new LonlatPrefsPanel(), new CnvPrefsPanel(), new MiscPrefsPanel()
    };
    JTabbedPane tabs = new JTabbedPane();
    String[] names = {"General", "Lon-Lat", "Contours & Vectors", "Other"};
    for (int i = 0; i < panels_.length; i++) tabs.addTab(names[i], panels_[i]);
    getContentPane().add(tabs);
    pack();
    setLocation(50, 50);
  }

  /**
   * Reloads every section from the preferences.
   */
  @Override
  public void refresh() {
    for (AbstractPrefsPanel p : panels_) p.refresh();
  }

  /**
   * Showing the window first reloads the sections, so they show the stored values.
   */
  @Override
  public void setVisible(boolean b) {
    if (b) refresh();
    super.setVisible(b);
  }
}
