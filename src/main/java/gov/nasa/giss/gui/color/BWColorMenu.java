package gov.nasa.giss.gui.color;

/**
 * A colour menu offering black and white.
 */
public class BWColorMenu
  extends ColorMenu
{
  public BWColorMenu() {
    super(BLACK_WHITE);
  }
}
