package gov.nasa.giss.panoply;

/**
 * Scheme of the vertical axis of lat-vert plots; the preferences store its name.
 */
public enum VertUnit {
  SCALAR
}
