package gov.nasa.giss.panoply;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Base of the dataset browser's toolbars: a row of buttons and the target menu. Subclasses
 * build their buttons; their icons are under resources/toolbar next to this class. The
 * constructor does not call refresh, since the subclass's fields are not set yet.
 */
public abstract class DnvToolBar extends JPanel {

  public DnvToolBar() {
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
  }

  /**
   * Updates the target menu, the icons and the labels.
   */
  public abstract void refresh();

  /**
   * The target menu's choice: the new-plot text or the title of an open plot window.
   */
  public abstract String getTarget();

  public abstract void clickCreatePlotButton();
}
