/*
 * Draws a red rectangle and a string through the graphics of a letter landscape PostScript
 * document, once with text drawn as shapes and once in fonts. It then checks the written file's
 * header, size, page markers and how the text appears. The writer is set up before open, and the
 * file is read only after close.
 */
package gov.nasa.giss.graphics.ps;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PsDocumentTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesOneLandscapePage() throws Exception {
    for (boolean shapes : new boolean[] {true, false}) {
      File f = tmp.newFile("p" + shapes + ".ps");
      PsDocument doc = new PsDocument(PsDocument.LETTER_LANDSCAPE);
      // No reference is kept; building the writer with the document and file is the only step that
      // links the output to f.
      new PsWriter(doc, f);
      doc.open();
      Graphics2D g = doc.createGraphics(shapes);
      g.setColor(Color.RED);
      g.fillRect(72, 72, 200, 100);
      g.drawString("Hello", 72, 200);
      g.dispose();
      doc.close();
      // ISO-8859-1 maps each byte to one character, so the length counts bytes and escaped text
      // matches as written.
      String ps = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
      // The prolog alone is some 30 KB.
      assertTrue(ps.startsWith("%!PS") && ps.length() > 30000);
      assertTrue(ps.contains("landscape") && ps.contains("showpage") && ps.trim().endsWith("%%EOF"));
      // Text in PostScript fonts shows the string; as shapes it does not.
      assertTrue(ps.contains("H\\000e\\000l\\000l\\000o") != shapes);
    }
  }
}
