package gov.nasa.giss.map.proj;

/**
 * A named, user-settable parameter of a projection. The projection it is added to is told of
 * every change of its value through parameterChanged.
 */
public abstract class ExtraParameter
{
  private String name_;

  /** Set by AbstractProjection.addParameter. */
  AbstractProjection projection_;

  public ExtraParameter(String name)
  {
    name_ = name;
  }

  public String getName() { return name_; }

  /**
   * Notifies the projection that this parameter's value changed.
   */
  protected void fireChanged()
  {
    if (projection_ != null)
      projection_.parameterChanged(new ProjParameterEvent(this));
  }
}
