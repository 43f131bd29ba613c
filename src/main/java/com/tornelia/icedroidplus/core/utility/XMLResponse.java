/*
 * SAX handler that reads a service's XML reply, chiefly to decide success. startElement and
 * endElement toggle flags for the Success, Message, ReservationId and Status tags, and
 * characters() uses those flags to choose which private field receives the text. Only success is
 * public. Tags are matched by local name, ignoring case.
 */
package com.tornelia.icedroidplus.core.utility;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLResponse extends DefaultHandler {
	private boolean inStatusTag = false;
	private boolean inMessageValueTag = false;
	private boolean inMessageTag = false;
	private boolean inReservationIdTag = false;
	private boolean inSuccessTag = false;
	private boolean boolValue = false;
	private String statusText = "";
	private String messageText = "";
	private String messageValue = "";
	private String reservationIdValue = "";
	public boolean success = false;

	public XMLResponse() {
	}

	@Override
	public void characters(char[] buf, int offset, int len) throws SAXException {
		super.characters(buf, offset, len);
		// SAX may deliver one text node in several calls, so a split value ends up stored as its
		// last piece only.
		String text = new String(buf, offset, len);
		IceLogger.debug("XMLResponse", "Found Char" + text);
		// Literal true or false sets success wherever it appears, before any tag flag is checked,
		// so the last such value in the document wins.
		if (text.equalsIgnoreCase("true")) {
			success = true;
			boolValue = true;
		} else {
			if (text.equalsIgnoreCase("false")) {
				success = false;
				boolValue = false;
			} else if (inMessageValueTag) {
				messageValue = text;
			} else if (inReservationIdTag) {
				reservationIdValue = text;
			} else if (inStatusTag) {
				statusText = text;
			} else if (inMessageTag) {
				messageText = text;
			} else if (text.trim().length() > 0) {
				// Non-blank text outside the tracked tags forces failure, while whitespace between
				// elements is ignored.
				success = false;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		IceLogger.debug("XMLResponse", "<" + localName + ">");
		if (localName.equalsIgnoreCase("boolean")) {
			// boolean values are handled in characters()
		} else if (localName.equalsIgnoreCase("Success")) {
			inSuccessTag = false;
		} else if (localName.equalsIgnoreCase("Message")) {
			inMessageTag = false;
			inMessageValueTag = false;
		} else if (localName.equalsIgnoreCase("ReservationId")) {
			inReservationIdTag = false;
		} else if (localName.equalsIgnoreCase("Status")) {
			inStatusTag = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		IceLogger.debug("XMLResponse", "<" + localName + ">");
		if (localName.equalsIgnoreCase("boolean")) {
			// boolean values are handled in characters()
		} else if (localName.equalsIgnoreCase("Success")) {
			inSuccessTag = true;
		} else if (localName.equalsIgnoreCase("Message")) {
			// Both flags are set, and because inMessageValueTag is tested first in characters(),
			// Message text lands in messageValue rather than messageText.
			inMessageTag = true;
			inMessageValueTag = true;
		} else if (localName.equalsIgnoreCase("ReservationId")) {
			inReservationIdTag = true;
		} else if (localName.equalsIgnoreCase("Status")) {
			inStatusTag = true;
		}
	}
}
