package gov.nasa.giss.map.proj;

/**
 * A quad-symmetric (or quadruple) projection is a special type in which
 * the projection is symmetric in both horizontal and vertical.  This
 * allows us to calculate the points in the upper right corner, and 
 * copy them to the other 3 corners with sign changes on the coordinates.
 * 
 * The inverse array is calculated by calling setQSymmetricPoints()
 *
 */
public abstract class QuadSymmetricProjection
extends AbstractProjection
{
  public QuadSymmetricProjection(String name, int properties,
      int width, int height, int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }

  /**
   * Assuming that the current projection is symmetric in both horizontal
   * and vertical, calculate positions in the four corners of the map
   * given longitude and latitude.   Also calculate corresponding pixel
   * positions on the source image, and if in range, add them to the 
   * inverse array.
   * 
   * @param ix,iy   Pixel position in the upper right part of the map
   * @param lambda  longitude
   * @param phi     latitude
   */
  protected void setQSymmetricPoints(int ix, int iy, double lambda, double phi)
  {
    // Set pixel location of points on the map, relative center of map
    int col =     dstCenterX_ + ix;      // in right half of map
    // Mirrored columns straddle the center: ix = 0 maps to dstCenterX_ and dstCenterX_ − 1, so the
    // two halves share no column. Rows follow the same rule.
    int colF =    dstCenterX_ - 1 - ix;  // in left half of map
    int row =     dstCenterY_ - 1 - iy;  // in top half of map
    int rowF =    dstCenterY_ + iy;      // in bottom half of map
      
    // Check to see if any pixel is off the array.  If any is, none of the
    // four points is processed.
    if (row < 0 || row >= dstHeight_
        || rowF < 0 || rowF >= dstHeight_
        || col < 0 || col >= dstWidth_
        || colF < 0 || colF >= dstWidth_) return;
    
    // Calculate 1D array index of points on map
    int indexTR = row * dstWidth_ + col;
    int indexTL = row * dstWidth_ + colF;
    int indexBR = rowF * dstWidth_ + col;
    int indexBL = rowF * dstWidth_ + colF;
    
    // Set longitude and latitude arrays for inverse map
    invArrayLon_[indexTR] = normalizeLon360(lambda0_ + lambda);
    // The left half uses longitude mirrored about lambda0_, and both are wrapped by
    // normalizeLon360. Bottom rows copy the top ones because longitude does not change with the
    // sign of latitude.
    invArrayLon_[indexTL] = normalizeLon360(lambda0_ - lambda);
    invArrayLon_[indexBR] = invArrayLon_[indexTR];
    invArrayLon_[indexBL] = invArrayLon_[indexTL];
    
    invArrayLat_[indexTR] = phi;
    invArrayLat_[indexTL] = phi;
    invArrayLat_[indexBR] = -phi;
    invArrayLat_[indexBL] = -phi;
    
    // Calculate corresponding pixel location on source image.
    // Set "source" location of inverse map
    int srcY, srcYF, srcX, srcXF;
    srcY = getSrcPixelY(phi);
    srcYF = getSrcPixelY(-phi);
    srcX = getSrcPixelX(lambda0_ + lambda);
    srcXF = getSrcPixelX(lambda0_ - lambda);
    
    // A negative source pixel is skipped, leaving that invArray_ entry as it was. The lon/lat
    // arrays above have already been written regardless.
    if (srcY > -1) {
      if (srcX > -1) {
        invArray_[indexTR] = srcY * srcWidth_ + srcX;
      }
      if (srcXF > -1) {
        invArray_[indexTL] = srcY * srcWidth_ + srcXF;
      }
    }
    if (srcYF > -1) {
      if (srcX > -1) {
        invArray_[indexBR] = srcYF * srcWidth_ + srcX;
      }
      if (srcXF > -1) {
        invArray_[indexBL] = srcYF * srcWidth_ + srcXF;
      }
    }
  }

  
}
