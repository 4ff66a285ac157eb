package gov.nasa.giss.panoply;

/**
 * Values shared by the property stores (preferences, plot descriptions) and their users.
 */
public interface PropertyNames {
  Boolean TRUE = Boolean.TRUE;
  Boolean FALSE = Boolean.FALSE;
}
