package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.ToolbarButton;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The toolbar of the remote catalog (THREDDS) browser: open the selected dataset, remove the
 * selected catalog, remove all catalogs. Icons are those of the dataset browser's toolbar.
 */
public class ThreddsToolBar extends JPanel {

  private static final ImageIcon OPEN_ICON = new ImageIcon(
      DnvToolBar.class.getResource("resources/toolbar/open.png"));
  private static final ImageIcon REMOVE_ONE_ICON = new ImageIcon(
      DnvToolBar.class.getResource("resources/toolbar/clear.png"));
  private static final ImageIcon REMOVE_ALL_ICON = new ImageIcon(
      DnvToolBar.class.getResource("resources/toolbar/clearall.png"));
  private static final AppPreferences PREFS = AppPreferences.getPrefs();

  private ToolbarButton openButton_, removeOneButton_, removeAllButton_;

  /**
   * The fourth action has no button: the browser has a single layout. It keeps the shape of the
   * dataset browser's toolbar.
   */
  public ThreddsToolBar(Action openDatasetAction, Action removeOneAction,
                        Action removeAllAction, Action unused) {
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    XmlResourceBundle props = AppResourceBundle.THREDDS.get();

    openButton_ = new ToolbarButton(OPEN_ICON, props.getString("open-dataset"),
        openDatasetAction, props.getString("open-dataset-tip"));
    removeOneButton_ = new ToolbarButton(REMOVE_ONE_ICON, props.getString("remove-one"),
        removeOneAction, props.getString("remove-one-tip"));
    removeAllButton_ = new ToolbarButton(REMOVE_ALL_ICON, props.getString("remove-all"),
        removeAllAction, props.getString("remove-all-tip"));

    // invisible spacer panel
    JPanel gap = new JPanel();
    gap.setOpaque(false);

    add(openButton_);
    add(gap);
    add(removeOneButton_);
    add(removeAllButton_);
    refresh();
  }

  /**
   * Labels the buttons, or leaves icons only, as the preferences say.
   */
  public void refresh() {
    XmlResourceBundle props = AppResourceBundle.THREDDS.get();
    boolean label = PREFS.getBoolean("gen_labelToolbarIcons");
    openButton_.setText(label ? props.getString("open-dataset") : null);
    removeOneButton_.setText(label ? props.getString("remove-one") : null);
    removeAllButton_.setText(label ? props.getString("remove-all") : null);
  }

  /**
   * Fires the open action just as a user click would.
   */
  public void clickOpenDatasetButton() {
    openButton_.doClick();
  }
}
