package gov.nasa.giss.map.proj;

/**
 * Conic projections, with two standard parallels and the span of latitude shown around the
 * centre latitude phi0_ as user parameters.
 */
public abstract class ConicProjection extends BiSymmetricProjection
{
  /** Standard parallels, in degrees */
  protected double phi1_, phi2_;
  /** Span of latitude shown around phi0_, in degrees */
  protected double phiHeight_;

  private DoubleParameter phi1Param_ =
      new DoubleParameter("Std. Parallel 1", "\u00b0", 30., -90., 90., false, false);
  private DoubleParameter phi2Param_ =
      new DoubleParameter("Std. Parallel 2", "\u00b0", 60., -90., 90., false, false);
  private DoubleParameter heightParam_ =
      new DoubleParameter("Lat. Span", "\u00b0", 180., 0., 180., false, true);

  public ConicProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
    addParameter(phi1Param_);
    addParameter(phi2Param_);
    addParameter(heightParam_);
  }

  /**
   * Reads all three parameters and rescales.
   */
  @Override
  public void parameterChanged(ProjParameterEvent e)
  {
    phi1_ = phi1Param_.getValue();
    phi2_ = phi2Param_.getValue();
    phiHeight_ = heightParam_.getValue();
    autoscale();
  }
}
