package gov.nasa.giss.geom;

/**
 * A point in three-dimensional Cartesian space that can be rotated about the coordinate axes and
 * reports its spherical angles.
 */
public class Point3DCartesian {

  /** The coordinate axes. */
  public enum Axis { X, Y, Z }

  /** The units of an angle. */
  public enum AngularUnits { DEGREES, RADIANS }

  private double x_;
  private double y_;
  private double z_;

  public Point3DCartesian(double x, double y, double z) {
    x_ = x;
    y_ = y;
    z_ = z;
  }

  /**
   * Rotates the coordinate axes counter-clockwise (right-handed) about an axis, so the point
   * turns clockwise in the new frame: rotating about Z by 90 degrees takes (1,0,0) to (0,-1,0).
   */
  public void rotateAxis(Axis axis, double angle, AngularUnits units) {
    double a = -((units == AngularUnits.DEGREES) ? Math.toRadians(angle) : angle);
    double c = Math.cos(a);
    double s = Math.sin(a);
    double x = x_, y = y_, z = z_;
    switch (axis) {
      case X:
        y_ = c * y - s * z;
        z_ = s * y + c * z;
        break;
      case Y:
        z_ = c * z - s * x;
        x_ = s * z + c * x;
        break;
      default:
        x_ = c * x - s * y;
        y_ = s * x + c * y;
    }
  }

  /**
   * Returns the polar angle from the +Z axis in degrees, 0 to 180.
   */
  public double getPhi() {
    double r = Math.sqrt(x_ * x_ + y_ * y_ + z_ * z_);
    if (r == 0) return 0;
    return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, z_ / r))));
  }

  /**
   * Returns the azimuth about the +Z axis from the +X axis in degrees, -180 to 180.
   */
  public double getTheta() {
    return Math.toDegrees(Math.atan2(y_, x_));
  }
}
