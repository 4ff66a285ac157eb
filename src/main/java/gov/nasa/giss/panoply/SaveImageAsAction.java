package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.graphics.ps.PsWriter;
import gov.nasa.giss.img.GifWriter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves a DisplayFrame's content in the format its file's extension names: PNG or GIF from the
 * frame's image, PDF or PostScript from its vector drawing on a landscape letter page. The first
 * save of a window, or every one when "gen_saveDialogAlways" is set, asks for the file, which is
 * offered in "save_directory_path" under the window's name stem with the "gen_saveExtension"
 * type. Later ones write the next free name of that stem beside the file last written.
 */
public class SaveImageAsAction extends AbstractAction {

  private static final AppPreferences PREFS = AppPreferences.getPrefs();

  private final DisplayFrame frame_;
  private String fnameRoot_ = "image";
  private File lastFile_;

  public SaveImageAsAction(DisplayFrame frame) {
    super(AppResourceBundle.MENU.getResource("save-image-as"));
    frame_ = frame;
  }

  /**
   * Sets the stem of the file names offered.
   */
  public void setFnameRoot(String root) {
    fnameRoot_ = root;
  }

  public void actionPerformed(ActionEvent e) {
    File f;
    if (lastFile_ == null || PREFS.getBoolean("gen_saveDialogAlways")) {
      File dir = new File(PREFS.getString("save_directory_path"));
      JFileChooser chooser = new JFileChooser(dir);
      chooser.setSelectedFile(freeFile(chooser.getCurrentDirectory(),
          PREFS.getString("gen_saveExtension").toLowerCase()));
      if (chooser.showSaveDialog(frame_) != JFileChooser.APPROVE_OPTION) return;
      f = chooser.getSelectedFile();
      if (!extension(f).matches("png|gif|pdf|ps")) {
        f = new File(f.getPath() + "." + PREFS.getString("gen_saveExtension").toLowerCase());
      }
    } else {
      f = freeFile(lastFile_.getParentFile(), extension(lastFile_));
    }
    try {
      write(f);
      lastFile_ = f;
      PREFS.set("save_directory_path", f.getParent());
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(frame_, "Could not save the image \"" + f.getName()
          + "\".\n" + exc, "File Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Writes the frame's content to the file in the format of its extension.
   */
  void write(File f) throws Exception {
    String ext = extension(f);
    if (ext.equals("pdf")) {
      Document document = new Document(PageSize.LETTER.rotate());
      FileOutputStream ostream = new FileOutputStream(f);
      try {
        PdfWriter writer = PdfWriter.getInstance(document, ostream);
        document.open();
        frame_.paintContentPDF(writer, document);
        document.close();
      } finally {
        ostream.close();
      }
    } else if (ext.equals("ps")) {
      PsDocument document = new PsDocument(PsDocument.LETTER_LANDSCAPE);
      new PsWriter(document, f);
      document.open();
      frame_.paintContentPs(document);
      document.close();
    } else if (ext.equals("gif")) {
      new GifWriter(frame_.getImage()).write(f);
    } else {
      ImageIO.write(frame_.getImage(), "png", f);
    }
  }

  private static String extension(File f) {
    String name = f.getName();
    return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
  }

  /**
   * The first of stem.ext, stem-1.ext, stem-2.ext… not yet in the folder.
   */
  private File freeFile(File dir, String ext) {
    File f = new File(dir, fnameRoot_ + "." + ext);
    for (int i = 1; f.exists(); i++) f = new File(dir, fnameRoot_ + "-" + i + "." + ext);
    return f;
  }
}
