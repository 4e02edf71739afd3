/*
 * Robolectric replacement for Xml.parse: string input is wrapped in a reader, and the reader form
 * runs a JDK SAX parser that feeds events to the caller's ContentHandler.
 */
package start;

import android.util.Xml;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Host part: the platform's Xml.parse runs on native Expat, which Robolectric lacks; the JDK's SAX parser does it. */
@Implements(Xml.class)
public class ShadowXml {
	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws SAXException {
		try {
			parse(new StringReader(xml), handler);
		} catch (IOException e) {
			// A StringReader that is never closed does not fail on reading, so an IOException here
			// is reported as an assertion failure.
			throw new AssertionError(e);
		}
	}

	@Implementation
	protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness lets startElement receive namespace URIs and local names.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(in));
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// Wrapped so callers see only the declared IOException and SAXException.
			throw new SAXException(e);
		}
	}
}
