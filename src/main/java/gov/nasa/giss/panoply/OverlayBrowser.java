/*
 * Shows one map overlay drawn in a chosen projection inside a Swing frame, and lets it be saved,
 * printed or exported to PDF or PostScript. The constructor builds the controls from saved
 * preferences, calls refresh to lay out the center and projection-parameter rows, then attaches
 * the listeners. Overlay, invert and projection changes are pushed into the shared OverlayPanel,
 * and the center text fields go through handleCoP. refresh rebuilds the center and parameter rows
 * only when the projection name changes. Dropped overlay files are opened and selected. All three
 * output paths scale the panel to the page and draw a caption beneath it with printLabel.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.util.Functions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Browser for map overlays
 */
public class OverlayBrowser extends DisplayFrame
   implements DropTargetListener, Printable
{
   /**
    * Caption font size; LABEL_HGT adds 6 to it for the 18 units reserved below the panel in the
    * print and PDF layouts.
    */
   private static final int LABEL_FHGT = 12 ;
   private static final int LABEL_HGT = LABEL_FHGT+6 ;
   private static final Font LABEL_FONT   = new Font(Font.SANS_SERIF, Font.PLAIN, LABEL_FHGT);

   private static final AppPreferences PREFS = AppPreferences.getPrefs() ;
   
   /**
    * Find an existing window of the correct class, or create a new one.
    */
   public static OverlayBrowser findFrame()
   {
      // Returns the first OverlayBrowser among all frames; the constructor is private, so this
      // method is the only way the class creates one.
      for (Frame frame : Frame.getFrames())
         if (frame instanceof OverlayBrowser)
            return (OverlayBrowser) frame ;

      return new OverlayBrowser() ;
   }
 
   //==================================================================
   private JPanel              contentPanel_ ;
   private OverlayMenu    overlayMenu_ ;
   private OverlayPanel        overlayPanel_;
   private JCheckBox           oInvertCB_ ;
   private ProjectionMenu      projMenu_ ;
   private JTextField          copLonTF_, copLatTF_ ;
   private QuickBox       projCenterBox_,
                               copLonBox_, copLatBox_,
                               paramBox_, boxesBox_ ;
   /**
    * Parameter values typed this session, keyed as projection name plus "-" plus field index (e.g.
    * "Foo-1"). refresh reads this before ProjectionPrefs, so values survive switching projections
    * and back.
    */
   private Hashtable<String,String> paramHash_;
   /**
    * Name of the projection whose center and parameter rows are currently built; refresh compares
    * against it to skip rebuilding.
    */
   private String              lastproj_;
   private SaveImageAsAction   saveAsAction_ ;

   //==================================================================
   // constructor
   //==================================================================

   private OverlayBrowser()
   {
      super("Overlays Browser") ;
      setName( "overlays browser frame" );
      paramHash_ = new Hashtable<String,String>(25);
      //--------------------------------------------
      // create compound components
      //--------------------------------------------

      setResizable(false);  // needed?

      // MenuBar needs some actions
      this.saveAsAction_ = new SaveImageAsAction(this) ;
      GissPrintAction printAction = new GissPrintAction(this) ;
      this.saveAsAction_.setEnabled(true) ;
      printAction.setEnabled(true) ;

      // Set the MenuBar
      PanMenuBar mbar = new PanMenuBar(this) ;
      this.setJMenuBar(mbar) ;
      // Menu items are looked up by menu and item name, and their actions are replaced with this
      // frame's save and print actions.
      mbar.getItemByName("file-menu", "save-image-as").setAction(this.saveAsAction_) ;
      mbar.getItemByName("file-menu", "print").setAction(printAction) ;

      JLabel overlayLabel    = new JLabel("Overlay: ") ;
      AbstractOverlay overlay = (AbstractOverlay)PREFS.get("llMapOverlay");
      overlayMenu_      = new OverlayMenu(false);
      overlayPanel_     = new OverlayPanel();

      // With an empty overlay menu the menu is disabled and no overlay is set. With no saved
      // overlay, the menu's default selection goes straight to the panel, since no listeners are
      // attached yet.
      if (overlayMenu_.getItemCount() < 1)
         overlayMenu_.setEnabled(false) ;
      else
         if (overlay == null)
            overlayPanel_.setOverlay((AbstractOverlay)overlayMenu_.getSelectedItem());
         else
            overlayMenu_.setSelectedItem(overlay);

      oInvertCB_      = new JCheckBox("Invert", PREFS.getBoolean("llMapOverlayInvert"));
      oInvertCB_.setOpaque(false);
      JLabel projLabel = new JLabel("Projection: ") ;
      projMenu_ = new ProjectionMenu(false,false) ;
      projMenu_.setSelectionByName(PREFS.getString("llMapProjection"));
      projMenu_.setMaximumSize(projMenu_.getPreferredSize()) ;

      JLabel centerLabel = new JLabel("Center on: ");
      JLabel lonLabel    = new JLabel("Lon. ");
      JLabel degELabel   = new JLabel("°E");
      JLabel latLabel    = new JLabel(", Lat. ");
      JLabel degNLabel   = new JLabel("°N");

      // DoubleDocument fields start from the saved longitude and latitude in the
      // 4-significant-digit format, 5 columns wide.
      copLonTF_ = new JTextField(
        new DoubleDocument(), Constants.PFORMAT_4G.sprintf(PREFS.getDouble("llMapLongitude")), 5);
      copLatTF_ = new JTextField( 
        new DoubleDocument(), Constants.PFORMAT_4G.sprintf(PREFS.getDouble("llMapLatitude")), 5);
      // Capping the maximum size at the preferred size keeps BoxLayout from stretching the fields
      // across the row.
      copLonTF_.setMaximumSize(copLonTF_.getPreferredSize());
      copLatTF_.setMaximumSize(copLatTF_.getPreferredSize());
      copLonTF_.setHorizontalAlignment(JTextField.RIGHT);
      copLatTF_.setHorizontalAlignment(JTextField.RIGHT);

      copLonBox_ = QuickBox.createHorizontalBox(
                       new Component[] {lonLabel, copLonTF_, degELabel});
      // The latitude part is its own box so refresh can remove it from and re-add it to
      // projCenterBox_ depending on the projection.
      copLatBox_ = QuickBox.createLeftBox(latLabel, copLatTF_, degNLabel);
      projCenterBox_ = QuickBox.createHorizontalBox(
                            new Component[] { copLonBox_, copLatBox_ });

      // Starts empty; refresh fills it with one field per projection parameter.
      paramBox_ = QuickBox.createHorizontalBox(new Component[] { });

      boxesBox_ = QuickBox.createLeftBox(
                        centerLabel, projCenterBox_, paramBox_);

      // Overlay and center labels take the width of the "Projection: " label so the three rows
      // line up.
      Dimension lsize = projLabel.getPreferredSize() ;
      overlayLabel  .setPreferredSize(lsize);  overlayLabel   .setMaximumSize(lsize);
      centerLabel.setPreferredSize(lsize);  centerLabel.setMaximumSize(lsize);

      //--------------------------------------------
      // assemble content panel
      //--------------------------------------------

      contentPanel_ = new JPanel() ;
      contentPanel_.setLayout(new BoxLayout(contentPanel_, BoxLayout.Y_AXIS)) ;
      // Quiet border at rest; the drag handlers switch to ACTIVE_DRAG_BORDER while a file list
      // hovers and back afterwards.
      contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER) ;

      contentPanel_.add(overlayPanel_);
      contentPanel_.add(Box.createVerticalStrut(2)) ;
      contentPanel_.add(QuickBox.createLeftBox(overlayLabel, overlayMenu_, oInvertCB_));
      contentPanel_.add(Box.createVerticalStrut(2)) ;
      contentPanel_.add(QuickBox.createLeftBox(projLabel, projMenu_)) ;
      contentPanel_.add(Box.createVerticalStrut(2)) ;
      contentPanel_.add(boxesBox_) ;

      Container  contentPane = this.getContentPane() ;

      contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS)) ;
      contentPane.add(contentPanel_) ;
      contentPane.add(this.createStatusBar()) ;
      
      // Registers this frame as the drop listener for the overlay panel and its children.
      GuiUtilities.makeRecursiveDropTarget(overlayPanel_, this) ;
   
      // Runs before pack so the frame is sized with the center and parameter rows already in
      // place.
      refresh() ;

      // event listeners
      addListeners();

      pack();

      // Centers the frame on the main screen, falling back to 25,25 when no bounds are available.
      // Example: screen at x=0 of 1920x1080 and a 600x400 content pane give location 660,340.
      Rectangle rr = GuiUtilities.getMainScreenBounds() ;
      if (rr == null)
      {
         setLocation(25,25) ;
      }
      else
      {
         Dimension psize = this.getContentPane().getPreferredSize() ;

         int x = (rr.width  - psize.width)/2 ;
         int y = (rr.height - psize.height)/2 ;
         setLocation(rr.x + x,rr.y + y) ;
      }
   }

   private void addListeners()
   {
   
      // Only SELECTED events act, so the paired deselect of the old item does not cause a second
      // refresh.
      overlayMenu_.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED)
               return;
         
            overlayPanel_.setOverlay(overlayMenu_.getOverlay());
            refresh() ;
         }
      });
      
      // Reacts to both states: checked inverts the mask, unchecked restores it.
      oInvertCB_.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            overlayPanel_.setOverlayInverted(e.getStateChange()==ItemEvent.SELECTED) ;
         }
      });

      // The panel gets the new projection by name, saved images get the lowercased name as file
      // root, and refresh rebuilds the rows for it.
      projMenu_.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED)
               return;
               
            String pname = projMenu_.getSelectedItem().toString() ;
            overlayPanel_.setProjection(pname) ;
            saveAsAction_.setFnameRoot(pname.toLowerCase());
            refresh() ;
         }
      });
      // Both losing focus and pressing Enter apply the center, so one edit can run handleCoP
      // twice; repeating it gives the same result.
      FocusListener lonlatFL = new FocusListener() {
         @Override  public void focusLost(FocusEvent e)   { handleCoP(); }
         @Override  public void focusGained(FocusEvent e) { }
      };
      ActionListener lonlatAL = new ActionListener() {
         @Override  public void actionPerformed(ActionEvent e)   { handleCoP(); }
      };
      copLonTF_.addFocusListener(lonlatFL);
      copLatTF_.addFocusListener(lonlatFL);
      copLonTF_.addActionListener(lonlatAL);
      copLatTF_.addActionListener(lonlatAL);
   }

   /**
    * Reads both center fields and recenters the projection. Longitude is wrapped into [-180,180]
    * in steps of 360 (370 becomes 10, -200 becomes 160). Latitude is clamped (95 becomes 90). A
    * field is rewritten with two decimals only if its value changed. Text that fails to parse is
    * replaced by the projection's current center coordinate. The latitude field is read even when
    * disabled.
    */
   private void handleCoP()
   {
      double lon = 0., lat = 0. ;
      try {
         lon = Functions.parseDouble(copLonTF_.getText()) ;
         boolean shifted = false;
         while (lon >  180.) { lon -= 360.; shifted=true; }
         while (lon < -180.) { lon += 360.; shifted=true; }
         if (shifted) { copLonTF_.setText(Constants.PFORMAT_2.sprintf(lon)); }
      } 
      catch (Exception exc) {
         lon = overlayPanel_.getProjection().getCenter().getLon();
         copLonTF_.setText(Constants.PFORMAT_2.sprintf(lon));
      }         
      try {
         lat = Functions.parseDouble(copLatTF_.getText());
         boolean shifted = false;
         if (lat >  90.) { lat =  90.; shifted=true; }
         if (lat < -90.) { lat = -90.; shifted=true; }
         if (shifted) { copLatTF_.setText(Constants.PFORMAT_2.sprintf(lat)); }
      } 
      catch (Exception exc) { 
         lat = overlayPanel_.getProjection().getCenter().getLat();
         copLatTF_.setText(Constants.PFORMAT_2.sprintf(lat));
      }         
      overlayPanel_.getProjection().setCenter(lon, lat);
      overlayPanel_.repaint() ;
   }

   //==================================================================
   // refresh
   //==================================================================

   @Override
	public void refresh()
   {
      // Runs on every call, before the name check: invert is offered only for MaskOverlay
      // overlays.
      oInvertCB_.setEnabled(overlayMenu_.getOverlay() instanceof MaskOverlay);

      AbstractProjection proj = this.overlayPanel_.getProjection() ;

      String projname = proj.getName() ;
      // On the first call lastproj_ is null, so the rows are always built once. Afterwards an
      // unchanged projection name returns here, leaving parameter fields and their values alone.
      if ((this.lastproj_ != null) && projname.equals(this.lastproj_))
         return ;
         
      this.lastproj_ = projname ; 

      // Oblique projections take both longitude and latitude. Interrupted ones take longitude only
      // if the projection allows it and hide latitude. All others take longitude only.
      if (proj.isOblique())
      {
         // Container.add takes a component out of its previous parent first, so re-adding
         // copLatBox_ does not duplicate it.
         projCenterBox_.add(copLatBox_);
         copLonTF_.setEnabled(true) ;
         copLatTF_.setEnabled(true) ;
         copLatBox_.setVisible(true) ;
      }
      else
      if (proj.isInterrupted())
      {
         projCenterBox_.remove(copLatBox_);
         copLonTF_.setEnabled(proj.isRecenterableLon());
         copLatTF_.setEnabled(false) ;
         copLatBox_.setVisible(false) ;
      }
      else
      {
         projCenterBox_.remove(copLatBox_);
         copLonTF_.setEnabled(true) ;
         copLatTF_.setEnabled(false) ;
         copLatBox_.setVisible(false) ;
      }

      // Old parameter fields are dropped; new ones come from the projection itself, one per
      // parameter index.
      paramBox_.removeAll() ;

      int pcount = proj.getParameterCount() ;
      for (int i = 0 ; i < pcount ; i++)
      {
         // Separators give "; p0, p1, p2" after the center fields; with no parameters the box
         // stays empty.
         if (i == 0)
            paramBox_.add(new JLabel("; ")) ;
         else
            paramBox_.add(new JLabel(", ")) ;
   
         // Final copy of the index for the listener below, which also captures projname, proj and
         // pf.
         final int pid = i ;
         ProjField pf = proj.getParameterField(i) ;
         paramBox_.add(pf) ;
         pf.setMaximumSize(pf.getPreferredSize());
         // Each edit repaints the panel and records the value for this projection and index. For
         // interrupted projections it also refreshes the longitude field's enablement and text
         // from the projection's center. Exceptions there are ignored.
         pf.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  overlayPanel_.repaint() ;
                  paramHash_.put(projname + "-" + pid,pf.getStringValue()) ;
                  try {
                     if (proj.isInterrupted())
                     {
                        copLonTF_.setEnabled(proj.isRecenterableLon());
                        copLonTF_.setText(Constants.PFORMAT_2.sprintf(proj.getCenter().getLon()));
                     }
                  } catch (Exception exc){}
               }
         });
         // Session value first, then the saved preference; empty strings count as missing. The
         // value is converted by field type, and a parse failure leaves the field's own default.
         String value = paramHash_.get(projname + "-" + pid) ;
         if ((value == null) || (value.length() == 0))
            value = ProjectionPrefs.getParam(projname,pid);
         if ((value != null) && (value.length() != 0))
         {
            try {
               if (pf instanceof ProjDoubleField)
                  ((ProjDoubleField)pf).setValue(Functions.parseDouble(value));
               else
               if (pf instanceof ProjBooleanField)
                  ((ProjBooleanField)pf).setSelected(Boolean.valueOf(value));
               else
               if (pf instanceof ProjListField)
                  ((ProjListField)pf).setValue(value) ;
            } catch (Exception e){}
         }
      }
      
      // Boxes are pinned to their new preferred sizes and invalidated so validate lays out the
      // changed rows.
      projCenterBox_.setMaximumSize(projCenterBox_.getPreferredSize()) ;
      paramBox_.setMaximumSize(paramBox_.getPreferredSize()) ;
      projCenterBox_.invalidate() ;
      paramBox_.invalidate() ;

      boxesBox_.invalidate() ;
      validate() ;
      repaint() ;
   }
   
   //==================================================================
   // getImage
   //==================================================================

   @Override
	public BufferedImage getImage()
   {
      // Saved images come straight from the overlay panel.
      return overlayPanel_.getImage() ;
   }

   //==================================================================
   // Handle Drag-and-Drop
   //==================================================================

   public void dragEnter(DropTargetDragEvent e)
   {
      // Only file lists are accepted, as a copy; the border turns active to show the frame will
      // take the drop.
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
         e.acceptDrag(DnDConstants.ACTION_COPY) ;
         contentPanel_.setBorder(Constants.ACTIVE_DRAG_BORDER) ;
         repaint() ;
      }
      else
      {
         e.rejectDrag() ;
      }
   }

   /**
    * Each dropped file whose name passes the overlay filter is opened. A failure shows an error
    * for that file and the loop continues, while other files are skipped silently. With several
    * overlays the last one loaded ends up shown. A failure reading the transfer itself fails the
    * whole drop. The quiet border is restored on every path.
    */
   public void drop(DropTargetDropEvent e)
   {
      Transferable t = e.getTransferable();

      if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
         e.acceptDrop(DnDConstants.ACTION_COPY);
         try
         {
            List   flist = (List)  t.getTransferData(DataFlavor.javaFileListFlavor) ;

            for (Object fobj : flist)
            {
               File f = (File) fobj ;

               AbstractOverlay o = null ;

               try {
                  if (OverlayFilenameFilter.isOverlayName(f))
                     o = (AbstractOverlay)AppFileUtilities.openLocalFile(OverlayBrowser.this, f) ;
               } catch (Exception exc) {
                  GuiUtilities.showFileError(OverlayBrowser.this, f.getName(), exc.toString()) ;
               }

               if (o != null)
               {
                  // The loaded overlay is selected in the menu and also set on the panel directly.
                  this.overlayMenu_.setSelectedItem(o);
                  overlayPanel_.setOverlay(o); 
               }
            }
            e.dropComplete(true);
            repaint() ;
         }
         catch (Exception exc)
         {
            exc.printStackTrace();
            e.dropComplete(false);
         }
      }
      else
      {
         e.rejectDrop() ;
      }

      contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER) ;
      repaint() ;
   }

   /**
    * Restores the quiet border when the drag leaves without dropping.
    */
   public void dragExit(DropTargetEvent e)
   {
      contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER) ;
      repaint() ;
   }

   public void dragOver(DropTargetDragEvent e)
   {
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
         e.acceptDrag(DnDConstants.ACTION_COPY) ;
         contentPanel_.setBorder(Constants.ACTIVE_DRAG_BORDER) ;
         repaint() ;
      }
      else
      {
         e.rejectDrag() ;
      }
   }

   /**
    * Resets the border when the user changes the drop action mid-drag; dragOver sets it active
    * again on the next move.
    */
   public void dropActionChanged(DropTargetDragEvent e)
   {
      contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER) ;
      repaint() ;
   }

   //==================================================================
   // print
   //==================================================================

   /** Implement Printable interface */

   public int print (Graphics g, PageFormat pf, int page)
   {
      // A single page; page indexes start at 0.
      if (page > 0) /* We have only one page, and 'page' is zero-based */
         return NO_SUCH_PAGE;

      Graphics2D g2d = (Graphics2D)g ;

      Dimension size = overlayPanel_.getSize() ;

      // The plot is rotated 90 degrees, so panel width is fit to imageable height and panel height
      // plus caption to imageable width. Example: imageable 540x720 and panel 600x400 give scaleX
      // 1.2, scaleY 540/418 ≈ 1.29, so scale 1.2.
      double scaleX = pf.getImageableHeight()/size.width ;
      double scaleY = pf.getImageableWidth() /(size.height+LABEL_HGT) ;

      double scale = Math.min(scaleY,scaleX) ;

      // After the +90 degree rotation the panel's y axis points left, so the origin moves right by
      // tranX. Continuing the example: tranX = 0.5*(540+480) = 510, so the panel spans page x 30
      // to 510, centered in the 540 width.
      double tranX = 0.5*(pf.getImageableWidth()  + scale*overlayPanel_.getHeight()) ;

      g2d.translate (pf.getImageableX() + tranX, pf.getImageableY()) ;
      g2d.rotate(Math.PI / 2.0) ;
      g2d.scale(scale,scale);

      overlayPanel_.print(g2d) ;
      printLabel(g2d) ;

      return PAGE_EXISTS;
   }

   //==================================================================
   // paintContentPDF
   //==================================================================

   @Override
	public void paintContentPDF(PdfWriter writer, Document document)
   {
      // Fits the panel and caption inside a 72-point margin on each side, then centers the panel
      // on the page. Example: a 612x792 page and 600x400 panel give usable 468x648, scale
      // min(0.78, 1.55) = 0.78, and offset 72,240.
      PdfContentByte cb = writer.getDirectContent() ;

      com.lowagie.text.Rectangle pageSize = document.getPageSize();

      Dimension useSize = new Dimension((int)(pageSize.width()-144.0F),
                        (int)(pageSize.height()-144.0F)) ;

      // determine AVAILABLE scale to make image fit in PageFormat
      Dimension plotLayout = overlayPanel_.getSize() ;
      float scaleX = (float)useSize.width /plotLayout.width ;
      float scaleY = (float)useSize.height/(plotLayout.height+LABEL_HGT) ;

      float scale = Math.min(scaleX,scaleY) ;

      cb.concatCTM(1, 0, 0, 1, (pageSize.width()-scale*plotLayout.width)/2,
                               (pageSize.height()-scale*plotLayout.height)/2) ;
      cb.concatCTM(scale, 0, 0, scale, 0, 0) ;

      // The Graphics2D is sized in panel units, including the caption strip, because the scale is
      // already in the CTM.
      Graphics2D g2d = cb.createGraphicsShapes(plotLayout.width, plotLayout.height+LABEL_HGT) ;

      overlayPanel_.print(g2d) ;
      printLabel(g2d) ;
      g2d.dispose() ;

      cb.concatCTM(1, 0, 0, 1, 0, plotLayout.height) ;
   }

   //==================================================================
   // paintContentPs
   //==================================================================

   @Override
	public void paintContentPs(PsDocument document)
   {
      // Same fit as the PDF path with a 72-unit margin per side, except scaleY here divides by the
      // panel height alone, without LABEL_HGT.
      Graphics2D g2d = document.createGraphics(false) ;

      Dimension pageSize = document.getSize();

      Dimension useSize = new Dimension((int)(pageSize.width-144.0F),
                        (int)(pageSize.height-144.0F)) ;

      // determine AVAILABLE scale to make image fit in PageFormat
      Dimension plotLayout = overlayPanel_.getSize() ;
      float scaleX = (float)useSize.width /plotLayout.width ;
      float scaleY = (float)useSize.height/plotLayout.height ;

      float scale = Math.min(scaleY,scaleX) ;

      g2d.translate((pageSize.width-scale*plotLayout.width)/2, (pageSize.height-scale*plotLayout.height)/2) ;
      g2d.scale(scale,scale);

      overlayPanel_.print(g2d) ;
      printLabel(g2d) ;
      g2d.dispose() ;

   }

   /**
    * Draws "overlay - projection Projection" centered under the panel, in panel units, so each
    * caller's scaling applies. The baseline sits at panel height + 15. The selected overlay item
    * must not be null here.
    */
   private void printLabel(Graphics2D g2d)
   {
      g2d.setFont(LABEL_FONT) ;
      AbstractProjection proj = this.overlayPanel_.getProjection() ;
      String projname = proj.getName() ;

      FontMetrics fm = g2d.getFontMetrics();
      String s = overlayMenu_.getSelectedItem().toString() + " - " + projname+" Projection";
      GraphicUtilities.drawString(g2d, s, (int)(0.5*(overlayPanel_.getWidth()-fm.stringWidth(s))), overlayPanel_.getHeight()+LABEL_FHGT+3);
   }

}
