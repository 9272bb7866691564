package com.solsalor.sdk.test.billing;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parsing of the test data's XML elements
 */
class XmlParserUtil {

    /**
     * An object read from one XML element
     */
    interface IXmlParser {
        void parseXml(XmlPullParser xmlParser, String nameSpace) throws Exception;

        void validateXml() throws Exception;

        String xmlTagName();
    }

    /**
     * Reads the parser's current element into the object, then checks it
     */
    static <T extends IXmlParser> T parse(T object, XmlPullParser xmlParser) throws Exception {
        object.parseXml(xmlParser, null);
        object.validateXml();
        return object;
    }
}
