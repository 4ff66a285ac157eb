package gov.nasa.giss.map.proj;

/**
 * Projections that are symmetric in both X and Y
 * about their center.
 */
public abstract class BiSymmetricProjection
    extends AbstractProjection
{
  public BiSymmetricProjection(String name, int properties,
             int width, int height,
             int xmargin, int ymargin,
             double wf, double hf)
  {
    super(name, properties,
          width, height,
          xmargin, ymargin,
          wf, hf);
  }

  /**
   * Sets the inverse-map entries for the pixel at (ix, iy) from the center
   * and for its mirror image across the vertical center line.
   */
  protected void setBiSymmetricPoints(int ix, int iy,
                                      double lambda, double phi)
  {
      // iy counts upward from the center and rows count downward. The -1 puts iy = 0 on the row
      // just above the center. colF mirrors col: ix = 0 gives the column just left of the center.
      int row = dstCenterY_ - iy - 1;
      int col = dstCenterX_ + ix;
      int colF = dstCenterX_ - ix - 1;
      // If either mirrored pixel is off the image, neither one is written.
      if (row < 0 || row >= dstHeight_ ||
          col < 0 || col >= dstWidth_ ||
          colF < 0 || colF >= dstWidth_)
        return;

      int indexR = row*dstWidth_ + col;
      int indexL = row*dstWidth_ + colF;
      invArrayLon_[indexR] = normalizeLon360(lambda0_ + lambda);
      invArrayLon_[indexL] = normalizeLon360(lambda0_ - lambda);
      invArrayLat_[indexR] = phi;
      invArrayLat_[indexL] = phi;

      int srcY = getSrcPixelY(phi);
      // A return of -1 means there is no source pixel, and invArray_ keeps its previous entry.
      // Indexes are row-major: srcY*srcWidth_ + srcX.
      if (srcY > -1)
      {
        int srcX = getSrcPixelX(lambda0_ + lambda);
        if (srcX > -1)
          invArray_[indexR] = srcY*srcWidth_ + srcX;
        int srcXF = getSrcPixelX(lambda0_ - lambda);
        if (srcXF > -1)
          invArray_[indexL] = srcY*srcWidth_ + srcXF;
      }
  }

}
