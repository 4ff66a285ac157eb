package gov.nasa.giss.map.proj;

/**
 * Projections whose outline is an ellipse (a circle for the whole globe).
 */
public abstract class EllipseProjection extends QuadSymmetricProjection
{
  public EllipseProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }
}
