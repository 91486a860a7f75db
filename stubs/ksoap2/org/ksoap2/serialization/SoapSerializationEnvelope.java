/*
 * Stand-in for the ksoap2 library, which no registry here serves: writes a SOAP 1.1 request
 * envelope and reads the result text out of the reply, with kxml2.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
    /** .NET style: the properties are written in the method's namespace, not in none. */
    public boolean dotNet;
    public Element[] headerOut;
    Object bodyOut;
    Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the ...Result element inside the ...Response of the last call. */
    public Object getResponse() {
        return bodyIn;
    }

    public void write(XmlSerializer xml) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String ns = dotNet ? request.namespace : "";
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Header");
        if (headerOut != null) {
            for (Element header : headerOut) {
                header.write(xml);
            }
        }
        xml.endTag(SoapEnvelope.ENV, "Header");
        xml.startTag(SoapEnvelope.ENV, "Body");
        xml.setPrefix("", request.namespace);
        xml.startTag(request.namespace, request.name);
        for (PropertyInfo property : request.properties) {
            xml.startTag(ns, property.name);
            if (property.value != null) {
                xml.text(property.value.toString());
            }
            xml.endTag(ns, property.name);
        }
        xml.endTag(request.namespace, request.name);
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the reply; a SOAP Fault, or a reply with no Body, throws. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        while (!(xml.next() == XmlPullParser.START_TAG && xml.getName().equals("Body"))) {
            if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("No SOAP Body in the reply");
            }
        }
        xml.nextTag();
        if (xml.getName().equals("Fault")) {
            String fault = "SOAP Fault";
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("faultstring")) {
                    fault = xml.nextText();
                }
            }
            throw new IOException(fault);
        }
        bodyIn = xml.nextTag() == XmlPullParser.START_TAG ? xml.nextText() : "";
    }
}
