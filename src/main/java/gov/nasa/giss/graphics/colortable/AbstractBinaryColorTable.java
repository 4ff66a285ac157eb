package gov.nasa.giss.graphics.colortable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A color table stored as a binary file, read whole and decoded by the subclass.
 */
public abstract class AbstractBinaryColorTable extends AbstractColorTable {

	protected AbstractBinaryColorTable() {
	}

	/**
	 * Reads the file, which must hold minBytes to maxBytes bytes.
	 */
	protected AbstractBinaryColorTable(File f, int minBytes, int maxBytes)
		throws IOException, FileNotFoundException {
		if(f == null)
			throw new IllegalArgumentException("File is null");
		if(!f.exists())
			throw new FileNotFoundException("File does not exist.");
		URL url = f.toURI().toURL();
		fillColorTable(readBytes(url, minBytes, maxBytes));
		setURL(url);
		extractName(f);
	}

	protected AbstractBinaryColorTable(URL url, int minBytes, int maxBytes)
		throws IOException, FileNotFoundException {
		if(url == null)
			throw new IllegalArgumentException("URL is null");
		fillColorTable(readBytes(url, minBytes, maxBytes));
		setURL(url);
		extractName(url);
	}

	protected AbstractBinaryColorTable(byte[] b) throws IOException {
		fillColorTable(b);
	}

	private static byte[] readBytes(URL url, int minBytes, int maxBytes) throws IOException {
		InputStream in = url.openStream();
		try {
			byte[] b = in.readAllBytes();
			if(b.length < minBytes || b.length > maxBytes)
				throw new IOException("Color table file has "+b.length+" bytes, not "
						+minBytes+" to "+maxBytes);
			return b;
		}
		finally {
			in.close();
		}
	}

	/**
	 * The table in its binary file format.
	 */
	public abstract byte[] getBytes();

	/**
	 * Sets the colors from the table's binary file format.
	 */
	protected abstract void fillColorTable(byte[] b) throws IOException;

	/**
	 * Writes the table's bytes to the file.
	 */
	@Override
	public boolean saveAs(File f) throws IOException, FileNotFoundException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(getBytes());
		}
		finally {
			out.close();
		}
		return true;
	}

}
