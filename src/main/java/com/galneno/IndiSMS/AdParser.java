/*
 * Reads an ad description from an XML stream into an AdsData object. The document must open with
 * an ad element, whose child elements are read one at a time. The type and content children are
 * skipped whole, and the href of an a child is stored in one of three fields, chosen by its scheme
 * prefix. Any parse or stream error ends parsing and is printed, including one from a null stream,
 * and the caller gets whatever fields were set before it.
 */
package com.galneno.IndiSMS;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class AdParser {
    public final synchronized AdsData parse(InputStream passedInStream) {
        AdsData retAdsData = new AdsData();
        try {
            KXmlParser xmlParser = new KXmlParser();
            xmlParser.setInput(passedInStream, "UTF-8");
            xmlParser.next();

            xmlParser.require(XmlPullParser.START_TAG, null, "ad");
            // The loop ends when next() reaches the ad end tag. Each child must be left on its own
            // end tag before the check below, or require throws and parsing stops.
            while (xmlParser.next() != XmlPullParser.END_TAG) {
                xmlParser.require(XmlPullParser.START_TAG, null, null);
                String elementName = xmlParser.getName();
                int attributeCount = xmlParser.getAttributeCount();
                if (elementName.equals("type")) {
                    xmlParser.skipSubTree();
                }
                // Skip the content tag
                else if (elementName.equals("content")) {
                    xmlParser.skipSubTree();
                } else if (elementName.equals("a")) {
                    String attributeName = null;
                    for (int i = 0; i < attributeCount; i++) {
                        attributeName = xmlParser.getAttributeName(i);

                        if (attributeName.equals("href")) {
                            // The prefix picks the field. For example, href="sms:12345" starts
                            // with "sms" and goes to smsUrl, and an https link also matches
                            // "http".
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
                xmlParser.require(XmlPullParser.END_TAG, null, elementName);
            }
            xmlParser.require(XmlPullParser.END_TAG, null, "ad");
        } catch (Exception e) {
            // Returning after this keeps any URLs already stored.
            System.out.println("exception +" + e);
        }

        return retAdsData;

    }
}
