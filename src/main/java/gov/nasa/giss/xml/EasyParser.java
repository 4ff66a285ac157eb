package gov.nasa.giss.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Static XML parsing helpers. The private constructor prevents instances.
 */
public final class EasyParser {

  private EasyParser() {}

  /**
   * Parses an XML stream into a JDOM document without validation. External DTDs and entities are
   * not fetched, so documents that declare one (SVG, KML) parse offline.
   */
  public static Document parseDocument(InputStream in) throws IOException, JDOMException {
    SAXBuilder builder = new SAXBuilder(false);
    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    return builder.build(in);
  }
}
