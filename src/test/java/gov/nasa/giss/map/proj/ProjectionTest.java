package gov.nasa.giss.map.proj;

import static org.junit.Assert.*;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjListField;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProjectionTest {

  private static final int BLUE = 0xff0000ff, RED = 0xffff0000, GREEN = 0xff00ff00;

  private static List<AbstractProjection> all(int w, int h, int m) {
    List<AbstractProjection> list = new ArrayList<AbstractProjection>();
    for (String name : ProjectionFactory.getNames()) {
      AbstractProjection p = ProjectionFactory.create(name, w, h, m, m);
      assertEquals(name, p.getName());
      list.add(p);
    }
    list.add(new EquirectRegional(w, h, m, m));
    return list;
  }

  /** Projects lon/lat to a pixel and back; returns false when the point is off the map. */
  private static boolean roundTrip(AbstractProjection p, double lon, double lat) {
    Point2D.Double xy = p.transformLL2XY(lon, lat);
    if (xy == null) return false;
    PointLL ll = p.transformXY2LL(xy.x, xy.y);
    String where = p.getName() + " " + lon + "," + lat;
    assertNotNull(where, ll);
    assertEquals(where, lat, ll.getLat(), 0.01);
    assertEquals(where, 0, PointLL.normalizeLon(ll.getLon() - lon), 0.01);
    return true;
  }

  @Test
  public void factoryCreatesEachProjectionAndTransformsRoundTrip() {
    double[][] pts = { {10, 5}, {20, 30}, {-60, -25}, {100, 10}, {-150, 60}, {170, -70} };
    for (AbstractProjection p : all(560, 300, 10)) {
      // Interrupted projections are also checked in each interrupted layout.
      int layouts = (p.getParameterCount() > 0 && p.getParameter(0) instanceof ListParameter)
          ? ((ListParameter) p.getParameter(0)).getItems().length : 1;
      for (int f = 0; f < layouts; f++) {
        if (f > 0) ((ListParameter) p.getParameter(0)).setSelectedIndex(f);
        int onMap = 0;
        for (double[] pt : pts)
          if (roundTrip(p, pt[0], pt[1])) onMap++;
        assertTrue(p.getName(), onMap > 0);
      }
      // Pixels in the margin are off the map.
      assertNull(p.getName(), p.transformXY2LL(3, 3));
    }
    // In a drawing area taller than the map, the rows above the pole raise no error and give no
    // latitude (folded back, past 90 or NaN) to a point or the inverse arrays, and Putnins P2 no
    // longer mirrors the map into them.
    for (AbstractProjection p : all(400, 700, 0)) {
      for (int y = 0; y < 60; y += 3) p.transformXY2LL(200, y);
      if (p instanceof ConicProjection) continue;
      paint(p, 400, 700);
      for (int y = 0; y < p.dstCenterY_ - p.hfRS_ - 2; y += 3)
        for (int x = 0; x < 400; x += 10) {
          assertNull(p.getName() + " " + x + "," + y, p.transformXY2LL(x, y));
          assertTrue(p.getName() + " " + x + "," + y, Double.isNaN(p.invArrayLon_[y * 400 + x]));
        }
    }
    assertNull(ProjectionFactory.create(PutninsP2.PROJECTION_NAME, 400, 700).transformXY2LL(200, 100));
    assertNull(ProjectionFactory.create("Orthographic", 540, 270).transformLL2XY(180, 0));
    try {
      ProjectionFactory.create("No such projection", 540, 270);
      fail();
    } catch (IllegalArgumentException expected) {}

    AbstractProjection eq = ProjectionFactory.create("Equirectangular", 540, 270);
    Point2D.Double xy = eq.transformLL2XY(90, 45);
    assertEquals(405, xy.x, 1e-9);
    assertEquals(67.5, xy.y, 1e-9);
    PointLL ll = eq.transformXY2LL(405, 67.5);
    assertEquals(90, ll.getLon(), 1e-9);
    assertEquals(45, ll.getLat(), 1e-9);
  }

  /** Paints a source whose west half is red and east half green onto a blue image. */
  private static BufferedImage paint(AbstractProjection p, int w, int h) {
    BufferedImage src = new BufferedImage(360, 180, BufferedImage.TYPE_INT_ARGB);
    Graphics2D sg = src.createGraphics();
    sg.setColor(Color.RED);
    sg.fillRect(0, 0, 180, 180);
    sg.setColor(Color.GREEN);
    sg.fillRect(180, 0, 180, 180);
    sg.dispose();
    BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = dst.createGraphics();
    g.setColor(Color.BLUE);
    g.fillRect(0, 0, w, h);
    p.setSource(src);
    p.paintCompleteMap(g);
    g.dispose();
    return dst;
  }

  @Test
  public void paintingFillsMapAreaAndFollowsCenter() {
    AbstractProjection p = ProjectionFactory.create("Mollweide", 560, 290, 10, 10);
    p.setGridColor(null);
    BufferedImage img = paint(p, 560, 290);
    int filled = 0;
    for (int y = 0; y < 290; y++)
      for (int x = 0; x < 560; x++)
        if (img.getRGB(x, y) == RED || img.getRGB(x, y) == GREEN) filled++;
    // The Mollweide ellipse fills pi/4 of its 2:1 box.
    double ellipse = Math.PI * p.wfRS_ * p.hfRS_;
    assertEquals(ellipse, filled, 0.03 * ellipse);
    assertEquals(BLUE, img.getRGB(20, 20));
    assertEquals(BLUE, img.getRGB(2, 145));
    assertEquals(RED, img.getRGB(260, 160));
    assertEquals(GREEN, img.getRGB(300, 160));

    // Recentred on 90E, the pixel west of the centre shows the eastern hemisphere.
    p.setCenter(90, 0);
    assertEquals(GREEN, paint(p, 560, 290).getRGB(260, 160));

    assertTrue(p.isInterrupted());
    assertFalse(p.isOblique());
    AbstractProjection ortho = ProjectionFactory.create("Orthographic", 300, 300);
    assertTrue(ortho.isOblique());
    assertFalse(ortho.isInterrupted());

    // An oblique map in an area taller than the map is still drawn.
    AbstractProjection obl = ProjectionFactory.create("DEVO: Equirectangular Oblique", 200, 400);
    obl.setCenter(0, 40);
    assertEquals(GREEN, paint(obl, 200, 400).getRGB(105, 195));

    // A region that is not 2:1 (34 x 24 degrees, 382 x 270 pixels) is drawn only inside its box.
    EquirectRegional reg = new EquirectRegional(540, 270);
    reg.setGridColor(null);
    ((DoubleParameter) reg.getParameter(0)).setValue(34);
    ((DoubleParameter) reg.getParameter(1)).setValue(24);
    BufferedImage regional = paint(reg, 540, 270);
    assertEquals(RED, regional.getRGB(100, 135));
    assertEquals(BLUE, regional.getRGB(40, 135));
    assertNull(reg.transformXY2LL(40, 135));
    assertNull(reg.transformLL2XY(20, 0));
  }

  @Test
  public void parameterFieldsChangeTheMap() {
    AbstractProjection merc = ProjectionFactory.create("Mercator", 540, 270);
    ProjDoubleField maxLat = (ProjDoubleField) merc.getParameterField(0);
    assertEquals("80", maxLat.getStringValue());
    int[] actions = new int[1];
    maxLat.addActionListener(e -> actions[0]++);
    assertNotNull(merc.transformLL2XY(0, 70));
    maxLat.setValue(60);
    assertEquals(1, actions[0]);
    assertEquals(60, ((DoubleParameter) merc.getParameter(0)).getValue(), 0);
    assertNull(merc.transformLL2XY(0, 70));
    // A value out of range is refused and the field shows the parameter's value again.
    maxLat.setValue(95);
    assertEquals("60", maxLat.getStringValue());

    AbstractProjection st = ProjectionFactory.create("Stereographic", 300, 300);
    ProjDoubleField radius = (ProjDoubleField) st.getParameterField(0);
    ProjBooleanField fill = (ProjBooleanField) st.getParameterField(1);
    assertEquals("90", radius.getStringValue());
    double x30 = st.transformLL2XY(30, 0).x;
    assertNotNull(st.transformLL2XY(80, 0));
    radius.setValue(45);
    assertNull(st.transformLL2XY(80, 0));
    assertTrue(st.transformLL2XY(30, 0).x > x30);
    assertNull(st.transformXY2LL(2, 2));
    int[] fills = new int[1];
    fill.addActionListener(e -> fills[0]++);
    fill.setSelected(true);
    assertTrue(((BooleanParameter) st.getParameter(1)).isSelected());
    assertNotNull(st.transformXY2LL(2, 2));
    fill.reset();
    assertFalse(((BooleanParameter) st.getParameter(1)).isSelected());
    // One action for each change.
    assertEquals(2, fills[0]);

    // Equal standard parallels give the cone of nearly equal ones.
    AbstractProjection[] cones = { ProjectionFactory.create("Equidistant Conic", 540, 270),
        ProjectionFactory.create("Equidistant Conic", 540, 270) };
    for (int i = 0; i < 2; i++) {
      ((DoubleParameter) cones[i].getParameter(0)).setValue(45);
      ((DoubleParameter) cones[i].getParameter(1)).setValue(45 + 0.01 * i);
    }
    Point2D.Double equal = cones[0].transformLL2XY(90, 20), near = cones[1].transformLL2XY(90, 20);
    assertEquals(near.x, equal.x, 1);
    assertEquals(near.y, equal.y, 1);

    AbstractProjection moll = ProjectionFactory.create("Mollweide", 540, 270);
    moll.setCenter(60, 0);
    ProjListField layout = (ProjListField) moll.getParameterField(0);
    assertEquals("None", layout.getStringValue());
    assertTrue(moll.isRecenterableLon());
    layout.setValue("Land");
    assertFalse(moll.isRecenterableLon());
    assertEquals(0, moll.getCenter().getLon(), 0);
    try {
      layout.setValue("Nowhere");
      fail();
    } catch (IllegalArgumentException expected) {}
  }
}
