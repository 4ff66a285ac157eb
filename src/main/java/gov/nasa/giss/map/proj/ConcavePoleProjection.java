/*
 * Abstract base with no members of its own; its constructor passes every argument unchanged to
 * QuadSymmetricProjection's constructor.
 */
package gov.nasa.giss.map.proj;

/**
 * Polyconic projections whose poles are concave lines.
 */
public abstract class ConcavePoleProjection extends QuadSymmetricProjection
{
  public ConcavePoleProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }
}
