/*
 * Builds the map controls of a lon-lat plot and keeps them in step with the plot's description.
 * The constructor first reads each llMap* value from the description into its widget and lays the
 * widgets out, and only then adds the listeners, so each later user edit writes one description
 * key. projectionChanged decides which centre fields can be edited and has showParameters rebuild
 * the parameter fields; showCenter always shows the centre the projection holds. The public mouse
 * methods work through setCenter and setExtent, and the extent methods need a regional projection
 * whose parameters 0 and 1 are width and height.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.DoubleParameter;
import gov.nasa.giss.map.proj.EquirectRegional;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;
import gov.nasa.giss.util.Functions;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * The map controls of a lon-lat plot: projection and its parameters, centre, lon-lat grid and
 * overlay. They write the llMap* properties of the plot's description. The mouse recentres the
 * map here, and zooms a regional map or sets its edges.
 */
public class MapControls extends AbstractControlsPanel {

  /**
   * Every projection, centre and extent read here comes from the plot's current projection, not
   * from the description.
   */
  private final LonlatPlot plot_;
  private final JTextField lonTF_ = new JTextField(5);
  private final JTextField latTF_ = new JTextField(5);
  /**
   * Holds the whole latitude part, so it can be hidden at once when the projection fixes the
   * latitude.
   */
  private final QuickBox latBox_;
  /**
   * Rebuilt by showParameters, with a ", " label between fields, so parameter k sits at child
   * index 2k.
   */
  private final QuickBox paramBox_ = QuickBox.createHorizontalBox();

  public MapControls(LonlatPlot plot) {
    super(plot, null);
    plot_ = plot;
    setName("lonlat-map-controls");

    ProjectionMenu projectionMenu = new ProjectionMenu(true, true);
    // Initial selections are made before any listener exists, so loading them writes nothing back
    // to the description.
    projectionMenu.setSelectionByName(description_.getString("llMapProjection"));
    lonTF_.setHorizontalAlignment(JTextField.RIGHT);
    latTF_.setHorizontalAlignment(JTextField.RIGHT);
    latBox_ = QuickBox.createLeftBox(new JLabel(", Lat. "), latTF_, new JLabel("\u00b0N"));

    GridSpacingMenu spacingMenu = new GridSpacingMenu();
    spacingMenu.setSelectedItem(description_.get("llMapGridSpacing"));
    ColorMenu gridColorMenu = ColorMenu.createRainbowMenu();
    gridColorMenu.setSelectedColor(description_.getColor("llMapGridColor"));
    PercentSpinner gridOpacitySpinner = new PercentSpinner(description_.getInt("llMapGridOpacity"));

    OverlayMenu overlayMenu = new OverlayMenu(true);
    overlayMenu.setSelectedItem(description_.get("llMapOverlay"));
    JCheckBox invertCB = new JCheckBox("Invert", description_.getBoolean("llMapOverlayInvert"));
    invertCB.setOpaque(false);
    // Invert applies only to mask overlays; with "None" selected getOverlay is null and the box
    // starts disabled.
    invertCB.setEnabled(overlayMenu.getOverlay() instanceof MaskOverlay);
    ColorMenu overlayColorMenu = ColorMenu.createRainbowMenu();
    overlayColorMenu.setSelectedColor(description_.getColor("llMapOverlayColor"));
    PercentSpinner overlayOpacitySpinner = new PercentSpinner(description_.getInt("llMapOverlayOpacity"));

    FlexingGridLayout fgl = new FlexingGridLayout(2, 6, 0, 2);
    fgl.setRowWeight(5, 9999f);
    setLayout(fgl);
    setBorder(Constants.STANDARD_BORDER);
    add(new JLabel("Projection: "), new FGConstraint(0, 0, 1.0, 0.5));
    add(QuickBox.createLeftBox(projectionMenu), new FGConstraint(1, 0, 0.0, 0.5));
    add(new JLabel("Centered on: "), new FGConstraint(0, 1, 1.0, 0.5));
    add(QuickBox.createLeftBox(new JLabel("Lon. "), lonTF_, new JLabel("\u00b0E"), latBox_),
        new FGConstraint(1, 1, 0.0, 0.5));
    add(paramBox_, new FGConstraint(1, 2, 0.0, 0.5));
    add(new JLabel("Grid: "), new FGConstraint(0, 3, 1.0, 0.5));
    add(QuickBox.createLeftBox(new JLabel("Spacing: "), spacingMenu, new JLabel("\u00b0, Color: "),
        gridColorMenu, new JLabel(", Opacity: "), gridOpacitySpinner, new JLabel("%")),
        new FGConstraint(1, 3, 0.0, 0.5));
    add(new JLabel("Overlay: "), new FGConstraint(0, 4, 1.0, 0.5));
    add(QuickBox.createLeftBox(overlayMenu, invertCB, new JLabel(", Color: "), overlayColorMenu,
        new JLabel(", Opacity: "), overlayOpacitySpinner, new JLabel("%")),
        new FGConstraint(1, 4, 0.0, 0.5));
    GuiUtilities.setSizeSmall(this);
    // Fills the centre and parameter fields for the starting projection.
    projectionChanged();
    // Capping each field at its preferred size stops the surrounding box from stretching it.
    for (JTextField tf : new JTextField[] {lonTF_, latTF_})
      tf.setMaximumSize(tf.getPreferredSize());

    projectionMenu.addItemListener(e -> {
      // A combo box change also fires DESELECTED for the old item, and only the SELECTED event is
      // used. The name is stored before projectionChanged because that method reads the plot's
      // projection.
      if (e.getStateChange() != ItemEvent.SELECTED) return;
      description_.setString("llMapProjection", projectionMenu.getSelectedItem().toString());
      projectionChanged();
    });
    // Both Enter and leaving a field apply the typed centre, so tabbing or clicking away does not
    // lose an edit.
    ActionListener centerAL = e -> handleCenter();
    FocusAdapter centerFL = new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        handleCenter();
      }
    };
    for (JTextField tf : new JTextField[] {lonTF_, latTF_}) {
      tf.addActionListener(centerAL);
      tf.addFocusListener(centerFL);
    }
    // Spacing items are Integer values and are stored as an int.
    spacingMenu.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED)
        description_.setInt("llMapGridSpacing", ((Integer) spacingMenu.getSelectedItem()).intValue());
    });
    gridColorMenu.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED)
        description_.setColor("llMapGridColor", gridColorMenu.getSelectedColor());
    });
    gridOpacitySpinner.addChangeListener(
        e -> description_.setInt("llMapGridOpacity", gridOpacitySpinner.getIntValue()));
    overlayMenu.addItemListener(e -> {
      if (e.getStateChange() != ItemEvent.SELECTED) return;
      // "None" stores null; invert is then enabled again only for a MaskOverlay.
      description_.set("llMapOverlay", overlayMenu.getOverlay());
      invertCB.setEnabled(overlayMenu.getOverlay() instanceof MaskOverlay);
    });
    // A check box fires on both select and deselect, so no state test is needed; each event stores
    // the current state.
    invertCB.addItemListener(e -> description_.setBoolean("llMapOverlayInvert", invertCB.isSelected()));
    overlayColorMenu.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED)
        description_.setColor("llMapOverlayColor", overlayColorMenu.getSelectedColor());
    });
    overlayOpacitySpinner.addChangeListener(
        e -> description_.setInt("llMapOverlayOpacity", overlayOpacitySpinner.getIntValue()));
  }

  // ==========================================================================
  // Projection
  // ==========================================================================

  /**
   * Takes up the plot's new projection: which parts of the centre it lets change, and its
   * parameters, set to those of the preferences.
   */
  private void projectionChanged() {
    AbstractProjection proj = plot_.getProjection();
    boolean regional = proj instanceof EquirectRegional;
    // Longitude is editable for regional, oblique, uninterrupted or longitude-recenterable
    // projections, and latitude only for regional or oblique ones. So an interrupted, non-oblique
    // projection that cannot recentre longitude leaves both fields disabled.
    lonTF_.setEnabled(regional || proj.isOblique() || !proj.isInterrupted() || proj.isRecenterableLon());
    latTF_.setEnabled(regional || proj.isOblique());
    latBox_.setVisible(latTF_.isEnabled());
    // The fields are rebuilt first, so the loop below fills the new projection's fields.
    showParameters();
    for (int i = 0; i < paramBox_.getComponentCount(); i++) {
      if (!(paramBox_.getComponent(i) instanceof ProjField)) continue;
      ProjField pf = (ProjField) paramBox_.getComponent(i);
      // Preferences are indexed by parameter: child indices 0, 2 and 4 give parameters 0, 1 and 2,
      // and the labels between them were skipped above.
      String value = ProjectionPrefs.getParam(proj.getName(), i / 2);
      // A missing or empty preference keeps the projection's own value.
      if (value == null || value.length() == 0) continue;
      // A stored value that does not parse leaves the parameter as it is.
      try {
        if (pf instanceof ProjDoubleField) ((ProjDoubleField) pf).setValue(Functions.parseDouble(value));
        else if (pf instanceof ProjBooleanField) ((ProjBooleanField) pf).setSelected(Boolean.valueOf(value));
        else ((ProjListField) pf).setValue(value);
      } catch (Exception ignore) {}
    }
    // Shown last, after the parameters are set.
    showCenter();
  }

  /**
   * A field per parameter of the plot's projection, showing its value; an edit redraws the map.
   */
  private void showParameters() {
    AbstractProjection proj = plot_.getProjection();
    // The old fields belong to the previous state, so all of them are dropped and made anew.
    paramBox_.removeAll();
    for (int i = 0; i < proj.getParameterCount(); i++) {
      if (i > 0) paramBox_.add(new JLabel(", "));
      ProjField pf = proj.getParameterField(i);
      // These fields are made after the constructor sized the panel, so each one gets the small
      // size here.
      GuiUtilities.setSizeSmall(pf);
      pf.setMaximumSize(pf.getPreferredSize());
      // A parameter edit makes the plot take up its projection again, and the centre fields are
      // then refilled from it.
      pf.addActionListener(e -> {
        plot_.projectionChanged();
        showCenter();
      });
      paramBox_.add(pf);
    }
    // Children were removed and added, so the layout is redone and the panel redrawn.
    revalidate();
    repaint();
  }

  private void showCenter() {
    PointLL c = plot_.getProjection().getCenter();
    lonTF_.setText(Constants.PFORMAT_2.sprintf(c.getLon()));
    latTF_.setText(Constants.PFORMAT_2.sprintf(c.getLat()));
  }

  /**
   * Stores the centre typed; longitude wraps into -180..180, latitude stops at the poles, and
   * text that is no number puts back the centre before.
   */
  private void handleCenter() {
    try {
      // Latitude is clamped to -90..90, so 95 becomes 90. If parsing either field throws, the
      // catch refills both fields from the projection.
      setCenter(new PointLL(Functions.parseDouble(lonTF_.getText()),
          Math.max(-90., Math.min(90., Functions.parseDouble(latTF_.getText())))));
    } catch (Exception exc) {
      showCenter();
    }
  }

  // ==========================================================================
  // For the mouse
  // ==========================================================================

  /**
   * Centres the map on the point, as far as the projection lets the centre change.
   */
  public void setCenter(PointLL p) {
    // Only the parts the projection lets change are stored; with latitude disabled, the point's
    // latitude is dropped and only the longitude moves.
    if (lonTF_.isEnabled()) description_.setDouble("llMapLongitude", p.getLon());
    if (latTF_.isEnabled()) description_.setDouble("llMapLatitude", p.getLat());
    // The fields then show the projection's centre, not p.
    showCenter();
  }

  public boolean canZoomIn() {
    // isRegional is tested first, so getExtent never casts a non-regional parameter. Zooming in
    // stops once the width is 1 degree or less.
    return plot_.isRegional() && getExtent(0).getValue() > 1.;
  }

  public boolean canZoomOut() {
    // Zooming out stays possible while either extent is below the full 360 by 180.
    return plot_.isRegional() && (getExtent(0).getValue() < 360. || getExtent(1).getValue() < 180.);
  }

  /**
   * Scales the width and height of a regional map by factor (below 1 zooms in) and centres it on
   * the point.
   */
  public void zoom(double factor, double lon, double lat) {
    // For example, factor 0.5 on 40 by 20 gives 20 by 10, and factor 2 on 300 by 150 gives 600 by
    // 300, which setExtent caps to 360 by 180.
    setExtent(getExtent(0).getValue() * factor, getExtent(1).getValue() * factor);
    setCenter(new PointLL(lon, lat));
  }

  /**
   * Makes a regional map show the box between the edges; right may exceed 180 where the box
   * crosses the date line.
   */
  public void setGridEdges(double left, double top, double right, double bottom) {
    // For example, left 170, right 190, top 10 and bottom -10 give 20 by 20 centred on lon 180,
    // lat 0.
    setExtent(right - left, top - bottom);
    setCenter(new PointLL(0.5 * (left + right), 0.5 * (top + bottom)));
  }

  /**
   * Parameter 0 (width) or 1 (height) of the regional projection.
   */
  private DoubleParameter getExtent(int i) {
    // The projection must be regional, or the cast fails.
    return (DoubleParameter) plot_.getProjection().getParameter(i);
  }

  private void setExtent(double width, double height) {
    // Caps the box at the whole globe, so a width of 500 becomes 360 and a height of 200 becomes
    // 180.
    getExtent(0).setValue(Math.min(360., width));
    getExtent(1).setValue(Math.min(180., height));
    // Rebuilding the fields makes them show the new extent.
    showParameters();
  }
}
