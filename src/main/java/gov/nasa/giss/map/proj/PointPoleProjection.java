/*
 * Adds no fields or overrides to QuadSymmetricProjection, so every drawing and inverse-mapping
 * step is inherited; the constructor only forwards its arguments.
 */
package gov.nasa.giss.map.proj;

/**
 * Pseudocylindric projections whose poles are points.
 */
public abstract class PointPoleProjection extends QuadSymmetricProjection
{
  public PointPoleProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }
}
