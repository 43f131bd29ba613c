/*
 * Parses XML responses from the PrinterOn service. Directory searches become a list of
 * PrinterOnInfo, and document-process replies become a success flag. Both public methods build a
 * namespace-aware pull parser over the string's bytes in the default charset, then pass that
 * parser to private readers. The readers only move forward, and readPrinter and readText advance
 * the same parser, so readPrinters resumes right after each printer element. Any exception is
 * logged: the directory search then returns an empty list and the document check returns false.
 */
package com.tornelia.icedroidplus.core.utility.xml;

import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PrinterOnXmlParser {

    /**
     * Never returns null: parse failures, including a null xml string, end in an empty list.
     */
    public static List parseDirectorySearch(String xml) {
        List printers = null;

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory
                    .newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            // Converts response into an InputStream using the default
            // character encoding
            InputStream istream = new ByteArrayInputStream(xml.getBytes());
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(istream, null);

            // Parses results
            printers = readPrinters(parser);
        } catch (Exception ex) {
            ex.printStackTrace();
            IceLogger.error(PrinterOnXmlParser.class.getSimpleName(),
                    "An error occured while parsing the PrinterOn directory search response");
            // Printers read before the failure are discarded, because the partial list lived only
            // inside readPrinters.
            printers = new ArrayList();
        }

        return printers;
    }

    /**
     * Scans forward to the first returnCode start tag and compares its text exactly:
     * "<returnCode>0</returnCode>" gives true, while " 0", an empty element or no returnCode at
     * all give false.
     */
    private static boolean readReturnCodeIsZero(XmlPullParser parser)
            throws IOException, XmlPullParserException {

        String returnCode = "";

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("returnCode")) {
                    returnCode = readText(parser);
                    break;
                }
            }
            eventType = parser.next();
        }

        return returnCode.equals("0");
    }

    private static List readPrinters(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        List printers = new ArrayList();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // readPrinter consumes the element up to its printer end tag, so the next() below
                // continues with the following sibling.
                if (parser.getName().equals("printer")) {
                    PrinterOnInfo printer = readPrinter(parser);
                    printers.add(printer);
                }
            }
            eventType = parser.next();
        }

        return printers;
    }

    public static boolean isDocProcessSuccessful(String xml) {

        // Stays false when parsing throws, so errors read the same as a non-zero return code.
        boolean success = false;

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory
                    .newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();

            // Converts response into an InputStream using the default
            // character encoding
            InputStream istream = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(istream, null);

            // Parse response
            success = readReturnCodeIsZero(parser);
        } catch (Exception ex) {
            ex.printStackTrace();
            IceLogger.error(PrinterOnXmlParser.class.getSimpleName(),
                    "An error occured while parsing the PrinterOn DocProcess response");
        }

        return success;
    }

    private static PrinterOnInfo readPrinter(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        final String PRINTER = "printer";

        PrinterOnInfo printer = new PrinterOnInfo();

        // Read printer ID from attribute
        printer.destination = parser.getAttributeValue(null, "printerID");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("orgName")) {
                    printer.organizationName = readText(parser);
                } else if (parser.getName().equals("model")) {
                    printer.model = readText(parser);
                } else if (parser.getName().equals("addrLine1")) {
                    printer.address = readText(parser);
                } else if (parser.getName().equals("addrLine2")) {
                    // Appended with no separator: "1 Main St" followed by "Suite 4" gives "1 Main
                    // StSuite 4".
                    printer.address += readText(parser);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Stops at the first printer end tag, leaving the parser on it for readPrinters to
                // advance.
                if (parser.getName().equals(PRINTER)) {
                    break;
                }
            }
            eventType = parser.next();
        }

        return printer;
    }

    /**
     * Reads the text of the element whose start tag is current, then moves to that element's end
     * tag. An element with no text returns "", and the parser is already on its end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        int eventType = parser.next();

        String text = "";

        if (eventType == XmlPullParser.TEXT) {
            // Save text value
            text = parser.getText();
            // Read to end of text element
            parser.nextTag();
        }

        return text;
    }
}
