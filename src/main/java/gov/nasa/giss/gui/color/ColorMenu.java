package gov.nasa.giss.gui.color;

import java.awt.Color;

import javax.swing.JComboBox;

/**
 * A drop-down menu with preset color options.
 * <p>
 * A few predefined colorings schemes are provided.
 */
public class ColorMenu
  extends JComboBox
{
  // Black and White coloring scheme.
  protected static final ColorInfo[] BLACK_WHITE =
  {
    new ColorInfo("black", Color.black),
    new ColorInfo("white", Color.white),
  };

  // Grayscale coloring scheme.
  protected static final ColorInfo[] GRAYSCALE =
  {
    new ColorInfo("black", Color.black),
    new ColorInfo("dark-gray", Color.darkGray),
    new ColorInfo("gray", Color.gray),
    new ColorInfo("light-gray", Color.lightGray),
    new ColorInfo("white", Color.white),
  };

  // Rainbow coloring scheme (simple html).
  protected static final ColorInfo[] RAINBOW =
  {
    new ColorInfo("black", Color.black),
    new ColorInfo("white", Color.white),
    new ColorInfo("dark-gray", Color.darkGray),
    new ColorInfo("gray", Color.gray),
    new ColorInfo("light-gray", Color.lightGray),
    new ColorInfo("maroon", Color.decode("0x800000")),
    new ColorInfo("red", Color.red),
    new ColorInfo("orange", Color.orange),
    new ColorInfo("yellow", Color.yellow),
    new ColorInfo("olive", Color.decode("0x808000")),
    new ColorInfo("green", Color.decode("0x008000")),
    new ColorInfo("lime", Color.decode("0x00FF00")),
    new ColorInfo("cyan", Color.cyan),
    new ColorInfo("teal", Color.decode("0x008080")),
    new ColorInfo("blue", Color.blue),
    new ColorInfo("navy", Color.decode("0x000080")),
    new ColorInfo("purple", Color.decode("0x800080")),
    new ColorInfo("magenta", Color.magenta),
  };

  /**
   * Holds the array passed in, not a copy, so the preset menus share their static arrays.
   */
  private ColorInfo[] items_;

  // ----------------------------
  // Construction
  // ----------------------------

  public ColorMenu(ColorInfo... items) {
    super(items);
    items_ = items;
    setRenderer(new ColorListCellRenderer());
    // Twenty rows fit all 18 rainbow entries without scrolling.
    setMaximumRowCount(20);

    // The maximum size is needed to prevent the control from
    // taking more height than the text.
    setMaximumSize(getPreferredSize());

  }

  // ----------------------------
  // Public methods
  // ----------------------------

  /**
   * Set the color for this mennu.
   *
   * @param id   used to look up the color
   */
  public void setSelectedColor(String id) {
    if (id == null) return;
    // There is no break, so if several items match, the last match is selected. An id with no
    // match leaves the selection unchanged.
    for (ColorInfo item: items_) {
      if (item.toString().equalsIgnoreCase(id)) {
        setSelectedItem(item);
      }
    }
  }

  /**
   * Set the color for this mennu.
   *
   * @param color   color to set
   */
  public void setSelectedColor(Color color) {
    if (color == null) return;
    for (ColorInfo item: items_) {
      // Color.equals compares the full RGB value including alpha, so a color that differs only in
      // transparency does not match.
      if (item.getColor().equals(color)) {
        setSelectedItem(item);
      }
    }
  }

  /**
   * Get the color for the selected item in this menu.
   *
   * @return color of the selected item, or null if no color is selected.
   */
  public Color getSelectedColor() {
    ColorInfo choice = (ColorInfo)getSelectedItem();
    // Returns null when nothing is selected rather than a default color.
    if (choice == null) return null;
    return choice.getColor();
  }

  /**
   * Retrieve the name associated with the given color.
   *
   * @return name (color-id) associated with the given color.
   */
  public String getColorID(Color color) {
    if (color == null || items_ == null) return "";
    for (ColorInfo item: items_) {
      // The id is the item's toString value. The first item with an equal color wins, and "" means
      // no match.
      if (item.getColor().equals(color)) return item.toString();
    }
    return "";
  }

  /**
   * Retrieve the name associated with the given color.
   *
   * @return Name associated with the given color.
   */
  public String getColorName(Color color) {
    if (color == null || items_ == null) return "";
    for (ColorInfo item: items_) {
      if (item.getColor().equals(color)) return item.getName();
    }
    return "";
  }

  /**
   * Get the color for the given id.
   *
   * @return color associated, or gray if none.
   */
  public Color getColorForID(String id) {
    if (id == null || items_ == null) return Color.gray;
    for (ColorInfo item: items_) {
      // Ids and names match ignoring case. Null or unmatched input gives gray, never null.
      if (item.toString().equalsIgnoreCase(id)) return item.getColor();
    }
    return Color.gray;
  }

  /**
   * Get the color associated with the given name.
   *
   * @return color associated, or gray if none.
   */
  public Color getColorForName(String name) {
    if (name == null || items_ == null) return Color.gray;
    for (ColorInfo item: items_) {
      if (item.getName().equalsIgnoreCase(name)) return item.getColor();
    }
    return Color.gray;
  }

  // ----------------------------
  // Public static methods
  // ----------------------------

  // Preset menus

  /**
   * Create a color menu with only Black and White as choices.
   *
   * @return constructed menu
   */
  public static final ColorMenu createBWMenu() {
    // Each call builds a new menu, but all of them use the same shared array.
    return new ColorMenu(BLACK_WHITE);
  }

  /**
   * Create a color menu with grayscale choices.
   *
   * @return constructed menu
   */
  public static final ColorMenu createGrayscaleMenu() {
    return new ColorMenu(GRAYSCALE);
  }

  /**
   * Create a color menu with rainbow choices.
   *
   * @return constructed menu
   */
  public static final ColorMenu createRainbowMenu() {
    return new ColorMenu(RAINBOW);
  }
}
