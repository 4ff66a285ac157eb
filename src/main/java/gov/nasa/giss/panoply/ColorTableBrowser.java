/*
 * Shows one color table at a time, picked from a menu, as a sample scale and a bin panel in a
 * non-resizable frame. Users can add tables by dropping files onto those panels. Selecting a
 * table, directly or through a drop, pushes it into both panels and re-packs the frame. Printing
 * draws the two panels stacked with the table's name beneath, scaled to fit one page, while the
 * PDF and PostScript hooks draw nothing. The constructor is private, so instances are obtained
 * through findFrame.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.graphics.colortable.gui.ColorTableBinPanel;
import gov.nasa.giss.graphics.colortable.gui.ColorTableSamplePanel;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
          The ColorTableBrowser is a specialty frame that displays a graphical representation of
          all available color tables.
 */
public class ColorTableBrowser extends AppFrame implements DropTargetListener, Printable
{
    /**
     * Label font size in points. LABEL_HGT adds 6 to it to give the strip reserved below the bin
     * panel when printing.
     */
    private static final int LABEL_FHGT = 12;
    private static final int LABEL_HGT  = LABEL_FHGT + 6;
    private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, LABEL_FHGT);
    private static final AppPreferences PREFS = AppPreferences.getPrefs();
    
    private JPanel                 contentPanel_;
    private ColorTableMenu         cbMenu_;
    private ColorTableBinPanel     cbPanel_;
    private ColorTableSamplePanel  csPanel_;
    
    
    /**
           Static method finds and returns any ColorTableBrowser that is currently
           open; if no such frame is open, optionally creates it.
     */
    public static ColorTableBrowser findFrame(boolean create)
    {
        // Returns the first ColorTableBrowser among the application's frames, so repeated calls
        // reuse an existing one instead of building another. With create false and none found, the
        // result is null.
        for(Frame frame : Frame.getFrames()) {
            if(frame instanceof ColorTableBrowser)
                return (ColorTableBrowser)frame;
        }
        if(create) return new ColorTableBrowser();
        return null;
    }
    
    
    /**
           Default constructor.
     */
    private ColorTableBrowser()
    {
        super("ColorTables Browser");
        setName("color tables browser");
        setResizable(false);

        setJMenuBar(new PanMenuBar(this));
           
          // Print handling.
        GissPrintAction printAction = new GissPrintAction(this);   
        printAction.setEnabled(true);            
        PanMenuBar mbar = new PanMenuBar(this);
        setJMenuBar(mbar);
        mbar.getItemByName("file-menu", "print").setAction(printAction);
          
          // Must set menu to build panels!
        cbMenu_ = new ColorTableMenu(false);
        AbstractColorTable cb = (AbstractColorTable)cbMenu_.getSelectedItem();
        
        csPanel_ = new ColorTableSamplePanel(cb);
        cbPanel_ = new ColorTableBinPanel(cb);
          
        
          // Content panel.
        contentPanel_ = new JPanel();
        contentPanel_.setLayout(new BoxLayout(contentPanel_, BoxLayout.Y_AXIS));
        contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER);

                    
        contentPanel_.add(QuickBox.createCenterBox(new JLabel("Show: "), cbMenu_));
        contentPanel_.add(Box.createVerticalStrut(2));
        contentPanel_.add(csPanel_);
        contentPanel_.add(Box.createVerticalStrut(2));
        contentPanel_.add(cbPanel_);
        contentPanel_.setOpaque(true);
        
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(contentPanel_);
        contentPane.add(createStatusBar());
        
        
        // refresh sets the outlier shape on the sample panel before the first pack.
        refresh();
        pack();
            
          // Frame is centered on the main screen when opened.
        Rectangle rr = GuiUtilities.getMainScreenBounds();
        // Without main screen bounds the frame falls back to position 25,25. Otherwise it is
        // centered using the content pane's preferred size; for example, a 1440-wide screen and
        // 600-wide content give an x offset of 420.
        if(rr == null)
            setLocation(25, 25);
        else {
            Dimension psize = getContentPane().getPreferredSize();
            int x = (rr.width - psize.width)/2;
            int y = (rr.height - psize.height)/2;
            setLocation(rr.x + x, rr.y + y);
        }
        
        // Registration covers the panels' children too, so a drop anywhere inside them reaches
        // this frame's listener methods.
        GuiUtilities.makeRecursiveDropTarget(csPanel_, this);
        GuiUtilities.makeRecursiveDropTarget(cbPanel_, this);
            
        cbMenu_.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    // Only the SELECTED half of a selection change is handled, so the panels are
                    // updated once per change.
                    if(e.getStateChange() != ItemEvent.SELECTED) return;
                    
                    Dimension w1 = ColorTableBrowser.this.getSize();
                    Dimension p1 = cbPanel_.getSize();
                    
                    AbstractColorTable cb = (AbstractColorTable)cbMenu_.getSelectedItem();
                    csPanel_.setColorTable(cb);
                    cbPanel_.setColorTable(cb);
                        
                    pack();
                    repaint();
                        
                    Dimension w2 = ColorTableBrowser.this.getSize();
                    Dimension p2 = cbPanel_.getPreferredSize();
                        
                    // pack may not grow the window by as much as the bin panel's preferred height
                    // grew, so dd adds the shortfall. For example, if the panel goes from 100 to
                    // 160 tall and pack grows the window by 40, then dd = 60 - 40 = 20 extra
                    // pixels.
                    int dd = p2.height - p1.height - (w2.height - w1.height);                        
                    setSize(new Dimension(w2.width, w2.height + dd));
                }      
            }
        );
    }
    
    


    /**
          Update settings (currently scale outlier shape).
     */
    public void refresh()
    {
        // A preference naming TRIANGLE, in any letter case, selects triangle outliers; any other
        // value gives rectangles.
        if(ColorTableOutlier.TRIANGLE.nameMatchesIC(PREFS.getString(
            "scale_outlier_shape"))) 
        {
            csPanel_.setOutlierShape(ColorTableOutlier.TRIANGLE);            
        }
        else
            csPanel_.setOutlierShape(ColorTableOutlier.RECTANGLE);
    }
    
    
    
    public void dragEnter(DropTargetDragEvent e)
    {
        // Only file lists are accepted, and only as copies. The active border marks the target
        // while the drag lasts, and dragOver repeats this check on every move.
        if(e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
            contentPanel_.setBorder(Constants.ACTIVE_DRAG_BORDER);
            repaint();
        }
        else e.rejectDrag();
    }
    
    
    
    public void drop(DropTargetDropEvent e)
    {
        Transferable t = e.getTransferable();
        if(t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                // Each dropped file whose name passes the color table filter is added to the
                // shared list; other files are skipped without a message.
                List flist = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
                  for(Object fobject : flist) {
                    File f = (File)fobject;
                    
                    if(!ColorTableFilenameFilter.isColorTableName(f)) continue;
                    
                    try {
                        // A non-null result is selected in the menu, which fires the item listener
                        // and shows the new table. A failure on one file is reported, and the
                        // remaining files are still processed.
                        Object o = ColorTableList.getList().add(f); 
                        if(o != null) cbMenu_.setSelectedItem(o);
                    }
                    catch(Exception exc) {
                        GuiUtilities.showFileError(this, f.getName(), exc.toString());
                      }
                }
                
                e.dropComplete(true);
                repaint();
            }
            catch(Exception exc) {
                exc.printStackTrace();
                e.dropComplete(false);
            }
        }
        else e.rejectDrop();
        // The quiet border is restored however the drop ended, including a rejected one.
        contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER);
        contentPanel_.invalidate();
        validate();
    }
    
    
    
    public void  dragExit(DropTargetEvent e)
    {
        contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER);
        repaint();
    }
    
    
    
    public void dragOver(DropTargetDragEvent e)
    {
        if(e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
            contentPanel_.setBorder(Constants.ACTIVE_DRAG_BORDER);
            repaint();
        }
        else e.rejectDrag();
    }
    
    
    
    public void dropActionChanged(DropTargetDragEvent e)
    {
        // A change of drop action clears the highlight; the next dragOver sets it again for file
        // lists.
        contentPanel_.setBorder(Constants.QUIET_DRAG_BORDER);
        repaint();      
    }
    
    
    
    public int print(Graphics g, PageFormat pf, int page)
    {
        // Everything fits on one page, so any page index past 0 is reported as missing.
        if(page > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D)g;
        
          // Get overall size of multi-part plot.
        Dimension size = new Dimension(
            Math.max(csPanel_.getWidth(), cbPanel_.getWidth()),
            csPanel_.getHeight() + cbPanel_.getHeight() 
                + LABEL_HGT);
        
          // Compute scales needed to fit plot on page.
        double scaleX = pf.getImageableWidth()/size.width;
        // The sample panel, bin panel and label strip stack vertically. One scale fits both
        // dimensions, and tranY centers the result vertically. For example, an imageable area of
        // 500 by 700 and content of 400 by 300 give scale = min(1.25, 2.33) = 1.25 and tranY = 0.5
        // * (700 - 375) = 162.5.
        double scaleY = pf.getImageableHeight()/size.height;
        double scale = Math.min(scaleY, scaleX);
        double tranY = 0.5*(pf.getImageableHeight() - scale*size.height);
        
          // Apply scaling and translation.
        g2d.translate(pf.getImageableX(), pf.getImageableY()+tranY);
        g2d.scale(scale, scale);
          
          // Print individual components (using their internal printing mechanisms).
        csPanel_.print(g2d);
        // Each translate moves the origin down past the part just drawn. The last one puts y = 0
        // at the bottom of the label strip, where printLabel draws its baseline.
        g2d.translate(0, csPanel_.getHeight());
        cbPanel_.print(g2d);
        
        g2d.translate(0, cbPanel_.getHeight() + LABEL_HGT);
        printLabel(g2d, 0);

        return PAGE_EXISTS;
    }
    
    
    /**
          Paints no PDF content for this frame.
     */
    public void paintContentPDF(PdfWriter writer, Document document)
    {}   
    
    
    
    /**
          Paints no PostScript content for this frame.
     */
    public void paintContentPs(PsDocument document)
    {}
    
    
    
    private void printLabel(Graphics2D g2d, int y)
    {
        g2d.setFont(LABEL_FONT);
        FontMetrics fm = g2d.getFontMetrics();
        
        // The label is the selected table's text, centered across the bin panel's width.
        String s = cbMenu_.getSelectedItem().toString();
        GraphicUtilities.drawString(g2d, s,
            (int)(0.5 * (cbPanel_.getWidth() - fm.stringWidth(s))), y);
    }

}
