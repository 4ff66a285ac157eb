package gov.nasa.giss.map.proj;

import java.util.EventObject;

/**
 * Tells a projection that the value of one of its parameters (the source) changed.
 */
public class ProjParameterEvent extends EventObject
{
  public ProjParameterEvent(ExtraParameter source)
  {
    super(source);
  }
}
