/*
 * Builds a projection from its display name. create looks the name up in a String switch whose
 * case labels are each class's PROJECTION_NAME and calls that class's four-int constructor. The
 * shorter create overload fills in zero margins. getNames hands callers a copy of NAMES, so
 * changing the returned array leaves the factory's list intact. NAMES and the switch are separate
 * lists that must name the same projections.
 */
package gov.nasa.giss.map.proj;

/**
 * Creates projections by their PROJECTION_NAME.
 */
public final class ProjectionFactory
{
  /**
   * getNames returns the names in this order. A name listed here without a matching case below
   * makes create throw IllegalArgumentException for it, so a new projection needs both an entry
   * here and a case in the switch.
   */
  private static final String[] NAMES = {
    BakerDinomic.PROJECTION_NAME,
    BoggsEumorphic.PROJECTION_NAME,
    Bonne.PROJECTION_NAME,
    BraunPerspective.PROJECTION_NAME,
    BraunStereographic.PROJECTION_NAME,
    CantersPolyconic1989f9.PROJECTION_NAME,
    EquidistantConic.PROJECTION_NAME,
    Equirectangular.PROJECTION_NAME,
    EquirectangularOblique.PROJECTION_NAME,
    ErdiKrausz.PROJECTION_NAME,
    McBrydeQ3.PROJECTION_NAME,
    McBrydeS2.PROJECTION_NAME,
    McBrydeS3.PROJECTION_NAME,
    Mercator.PROJECTION_NAME,
    ModifiedGall.PROJECTION_NAME,
    Mollweide.PROJECTION_NAME,
    Nell.PROJECTION_NAME,
    NellHammer.PROJECTION_NAME,
    Orthographic.PROJECTION_NAME,
    Parabolic.PROJECTION_NAME,
    Pavlov.PROJECTION_NAME,
    PutninsP1.PROJECTION_NAME,
    PutninsP2.PROJECTION_NAME,
    PutninsP3.PROJECTION_NAME,
    PutninsP3p.PROJECTION_NAME,
    PutninsP4p.PROJECTION_NAME,
    PutninsP5.PROJECTION_NAME,
    PutninsP5p.PROJECTION_NAME,
    PutninsP6.PROJECTION_NAME,
    PutninsP6P.PROJECTION_NAME,
    QuarticAuthalic.PROJECTION_NAME,
    Robinson.PROJECTION_NAME,
    Sinusoidal.PROJECTION_NAME,
    Stereographic.PROJECTION_NAME,
    VanDerGrinten1.PROJECTION_NAME,
    VerticalPerspective.PROJECTION_NAME,
    Wagner1.PROJECTION_NAME,
    Wagner2.PROJECTION_NAME,
    Wagner3.PROJECTION_NAME,
    Wagner4.PROJECTION_NAME
  };

  /**
   * The private constructor means the class is never instantiated; it holds only static members.
   */
  private ProjectionFactory() {}

  /**
   * Names of all projections this factory creates.
   */
  public static String[] getNames() { return NAMES.clone(); }

  /**
   * Same as the five-argument create with no margins; it throws the same exceptions for an unknown
   * or null name.
   */
  public static AbstractProjection create(String name, int width, int height)
  {
    // Forwards with xmargin and ymargin both set to 0.
    return create(name, width, height, 0, 0);
  }

  /**
   * @throws IllegalArgumentException for an unknown name; NullPointerException for null
   */
  public static AbstractProjection create(String name, int width, int height,
      int xmargin, int ymargin)
  {
    // A String switch compares with equals, so matching is exact and case-sensitive, and a null
    // name throws NullPointerException before any case is tried. Each branch returns directly, so
    // no break statements are needed.
    switch (name)
    {
      // Every case passes the same four arguments, so each listed class needs an accessible
      // (width, height, xmargin, ymargin) constructor.
      case BakerDinomic.PROJECTION_NAME: return new BakerDinomic(width, height, xmargin, ymargin);
      case BoggsEumorphic.PROJECTION_NAME: return new BoggsEumorphic(width, height, xmargin, ymargin);
      case Bonne.PROJECTION_NAME: return new Bonne(width, height, xmargin, ymargin);
      case BraunPerspective.PROJECTION_NAME: return new BraunPerspective(width, height, xmargin, ymargin);
      case BraunStereographic.PROJECTION_NAME: return new BraunStereographic(width, height, xmargin, ymargin);
      case CantersPolyconic1989f9.PROJECTION_NAME: return new CantersPolyconic1989f9(width, height, xmargin, ymargin);
      case EquidistantConic.PROJECTION_NAME: return new EquidistantConic(width, height, xmargin, ymargin);
      case Equirectangular.PROJECTION_NAME: return new Equirectangular(width, height, xmargin, ymargin);
      case EquirectangularOblique.PROJECTION_NAME: return new EquirectangularOblique(width, height, xmargin, ymargin);
      case ErdiKrausz.PROJECTION_NAME: return new ErdiKrausz(width, height, xmargin, ymargin);
      case McBrydeQ3.PROJECTION_NAME: return new McBrydeQ3(width, height, xmargin, ymargin);
      case McBrydeS2.PROJECTION_NAME: return new McBrydeS2(width, height, xmargin, ymargin);
      case McBrydeS3.PROJECTION_NAME: return new McBrydeS3(width, height, xmargin, ymargin);
      case Mercator.PROJECTION_NAME: return new Mercator(width, height, xmargin, ymargin);
      case ModifiedGall.PROJECTION_NAME: return new ModifiedGall(width, height, xmargin, ymargin);
      case Mollweide.PROJECTION_NAME: return new Mollweide(width, height, xmargin, ymargin);
      case Nell.PROJECTION_NAME: return new Nell(width, height, xmargin, ymargin);
      case NellHammer.PROJECTION_NAME: return new NellHammer(width, height, xmargin, ymargin);
      case Orthographic.PROJECTION_NAME: return new Orthographic(width, height, xmargin, ymargin);
      case Parabolic.PROJECTION_NAME: return new Parabolic(width, height, xmargin, ymargin);
      case Pavlov.PROJECTION_NAME: return new Pavlov(width, height, xmargin, ymargin);
      case PutninsP1.PROJECTION_NAME: return new PutninsP1(width, height, xmargin, ymargin);
      case PutninsP2.PROJECTION_NAME: return new PutninsP2(width, height, xmargin, ymargin);
      case PutninsP3.PROJECTION_NAME: return new PutninsP3(width, height, xmargin, ymargin);
      case PutninsP3p.PROJECTION_NAME: return new PutninsP3p(width, height, xmargin, ymargin);
      case PutninsP4p.PROJECTION_NAME: return new PutninsP4p(width, height, xmargin, ymargin);
      case PutninsP5.PROJECTION_NAME: return new PutninsP5(width, height, xmargin, ymargin);
      case PutninsP5p.PROJECTION_NAME: return new PutninsP5p(width, height, xmargin, ymargin);
      case PutninsP6.PROJECTION_NAME: return new PutninsP6(width, height, xmargin, ymargin);
      // Case labels must be distinct compile-time constants, so PutninsP6 and PutninsP6P need
      // different PROJECTION_NAME values or this class will not compile.
      case PutninsP6P.PROJECTION_NAME: return new PutninsP6P(width, height, xmargin, ymargin);
      case QuarticAuthalic.PROJECTION_NAME: return new QuarticAuthalic(width, height, xmargin, ymargin);
      case Robinson.PROJECTION_NAME: return new Robinson(width, height, xmargin, ymargin);
      case Sinusoidal.PROJECTION_NAME: return new Sinusoidal(width, height, xmargin, ymargin);
      // Every branch builds a new instance, so two calls with the same name never share a
      // projection or its parameters.
      case Stereographic.PROJECTION_NAME: return new Stereographic(width, height, xmargin, ymargin);
      case VanDerGrinten1.PROJECTION_NAME: return new VanDerGrinten1(width, height, xmargin, ymargin);
      case VerticalPerspective.PROJECTION_NAME: return new VerticalPerspective(width, height, xmargin, ymargin);
      case Wagner1.PROJECTION_NAME: return new Wagner1(width, height, xmargin, ymargin);
      case Wagner2.PROJECTION_NAME: return new Wagner2(width, height, xmargin, ymargin);
      case Wagner3.PROJECTION_NAME: return new Wagner3(width, height, xmargin, ymargin);
      case Wagner4.PROJECTION_NAME: return new Wagner4(width, height, xmargin, ymargin);
      // Reached for any name that matches no label; the message repeats the name for the caller.
      default: throw new IllegalArgumentException("Unknown projection: " + name);
    }
  }
}
