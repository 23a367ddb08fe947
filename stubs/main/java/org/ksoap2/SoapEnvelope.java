/*
 * Stand-in for ksoap2's SoapEnvelope (no registry serves ksoap2): a SOAP 1.1 envelope that
 * writes bodyOut and reads bodyIn, with only the members the app's requests use.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;

	public Object bodyOut;

	/**
	 * The version is ignored, unlike ksoap2, which picks the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	public void write(OutputStream out) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "utf-8");
		xml.startDocument("utf-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		xml.setPrefix("", body.getNamespace());
		xml.startTag(body.getNamespace(), body.getName());
		for (int i = 0; i < body.getPropertyCount(); i++) {
			Object value = body.getProperty(i);
			// A null argument is left out, so the service reads it as missing.
			if (value != null) {
				String name = body.getPropertyName(i);
				xml.startTag(body.getNamespace(), name).text(value.toString()).endTag(body.getNamespace(), name);
			}
		}
		xml.endTag(body.getNamespace(), body.getName());
		xml.endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
	}

	/** Reads the answer: the first element inside Body becomes bodyIn; a Fault throws. */
	public void parse(InputStream in) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
					parser.nextTag();
					if ("Fault".equals(parser.getName())) {
						// A fault throws here, unlike ksoap2, which puts a SoapFault in bodyIn.
						throw new IOException("SOAP fault");
					}
					bodyIn = read(parser);
					return;
				}
			}
			throw new IOException("No SOAP body");
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	// An element with child elements becomes a SoapObject, one without becomes its text.
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = parser.getName();
				object.addProperty(name, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return hasChildren || text.length() == 0 ? object : text.toString();
	}
}
