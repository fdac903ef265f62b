/*
 * Reads and writes the advert playlist with Android's pull parser and serializer; each banner
 * element carries an int type attribute and has its URL as text. Both methods close the stream
 * they are given, even when they fail.
 */
package com.tellanor.facepay.util;

import android.content.Context;
import android.util.Xml;

import com.tellanor.facepay.bean.BannerBean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The advert playlist as XML: <banners><banner type="0">url</banner>...</banners>.
 */
public class PullOperationParser implements OperationParser {
	private final Context context;

	public PullOperationParser(Context context) {
		this.context = context;
	}

	@Override
	public List<BannerBean> parse(InputStream is) throws Exception {
		List<BannerBean> list = new ArrayList<BannerBean>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// Walks every event up to the document end, so banner elements are found at any depth
			// and all other tags are skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "banner".equals(parser.getName())) {
					BannerBean bean = new BannerBean();
					// A missing or non-numeric type makes Integer.parseInt throw, which ends the
					// whole parse.
					bean.setType(Integer.parseInt(parser.getAttributeValue(null, "type")));
					// nextText returns the text up to the closing tag, e.g. "/sd/a.png".
					bean.setUrl(parser.nextText());
					list.add(bean);
				}
			}
		} finally {
			is.close();
		}
		return list;
	}

	@Override
	public String serialize(List<BannerBean> operations, OutputStream os) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(os, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "banners");
			for (BannerBean bean : operations) {
				serializer.startTag(null, "banner");
				serializer.attribute(null, "type", String.valueOf(bean.getType()));
				// The serializer escapes text, so URLs containing & or < round-trip.
				serializer.text(bean.getUrl());
				serializer.endTag(null, "banner");
			}
			serializer.endTag(null, "banners");
			serializer.endDocument();
		} finally {
			os.close();
		}
		// Returns the list's toString, not the XML that was written.
		return operations.toString();
	}
}
