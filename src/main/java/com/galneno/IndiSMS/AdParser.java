package com.galneno.IndiSMS;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;

/**
 * Reads an ad description: a root <ad> element whose children are skipped, except <a>, whose href
 * goes to the field chosen by its scheme prefix.
 */
public final class AdParser {
    public final synchronized AdsData parse(InputStream passedInStream) {
        AdsData retAdsData = new AdsData();
        try {
            // Event types: 2 = start tag, 3 = end tag
            KXmlParser xmlParser = new KXmlParser();
            xmlParser.setInput(passedInStream, "UTF-8");
            xmlParser.next();

            // The document must open with <ad>; otherwise require throws and an empty AdsData is
            // returned.
            xmlParser.require(2, null, "ad");
            // Each pass handles one child element. The loop ends at the closing tag of <ad>.
            while (xmlParser.next() != 3) {
                xmlParser.require(2, null, null);
                String elementName = xmlParser.getName();
                int attributeCount = xmlParser.getAttributeCount();
                if (elementName.equals("type")) {
                    xmlParser.skipSubTree();
                }
                // Skip the content tag
                else if (elementName.equals("content")) {
                    xmlParser.skipSubTree();
                } else if (elementName.equals("a")) {
                    String elemNarne2 = null;
                    for (int i = 0; i < attributeCount; i++) {
                        elemNarne2 = xmlParser.getAttributeName(i);

                        if (elemNarne2.equals("href")) {
                            // An href that starts with none of these prefixes is ignored.
                            if (xmlParser.getAttributeValue(i).startsWith("http")) {
                                retAdsData.platformUrl = xmlParser.getAttributeValue(i);
                                xmlParser.skipSubTree();
                            } else if (xmlParser.getAttributeValue(i).startsWith("sms")) {
                                retAdsData.smsUrl = xmlParser.getAttributeValue(i);
                                xmlParser.skipSubTree();
                            } else if (xmlParser.getAttributeValue(i).startsWith("wtai")) {
                                retAdsData.callUrl = xmlParser.getAttributeValue(i);
                                xmlParser.skipSubTree();
                            }
                            // The parser has left the start tag, and its attributes with it.
                            break;
                        }
                    }
                }
                xmlParser.require(3, null, elementName);
            }
            xmlParser.require(3, null, "ad");
        } catch (Exception e) {
            // Any parse or I/O error is swallowed. Fields already set stay in the result, so
            // callers get a partial or empty AdsData, never null.
            System.out.println("exception +" + e);
        }

        return (retAdsData);

    }
}
