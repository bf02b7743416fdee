/*
 * Reads a small locale table such as res/raw/google_api_terms_url.xml:
 *   <items><item name="de_DE">de</item> ...</items>
 * getParams() maps each item's name (a locale, as Locale.toString() writes it) to its text.
 */
package com.htc.task.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

public class SAXContentHandler extends DefaultHandler {
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private String mName = null;
    private final StringBuilder mText = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        mName = attributes.getValue("name");
        mText.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (mName != null) {
            mText.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (mName != null) {
            mParams.put(mName, mText.toString().trim());
            mName = null;
        }
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }
}
