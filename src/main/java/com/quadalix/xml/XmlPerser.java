/*
 * Fills a PushItem from a push message's XML. The String overload trims the text, encodes it as
 * UTF-8 and hands the bytes to the stream overload. That overload walks the pull parser's events
 * and, for each start tag matching an XmlClient name, reads the element's text into the matching
 * PushItem setter. Unknown tags are skipped, and numeric fields whose text isn't an integer keep
 * their old value. A parse or I/O error is printed and ends parsing, keeping the fields already
 * set.
 */
package com.quadalix.xml;

import android.content.Context;
import android.util.Xml;

import com.quadalix.service.push.PushItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPerser {
	
	
	public void pullPushXml(Context mContext ,PushItem mPushItem ,String str){
		try {
			// Trimming removes whitespace before an XML declaration, which the XML standard
			// doesn't allow there.
			InputStream is = new ByteArrayInputStream(str.trim().getBytes("utf-8"));
			pullPushXml(mPushItem ,is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pullPushXml(PushItem mPushItem ,InputStream inStream){
		XmlPullParser parser = Xml.newPullParser() ;
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType() ;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String startTag = parser.getName() ;
					if(startTag.equalsIgnoreCase(XmlClient.MESSAGE)){
						// nextText reads text-only content and leaves the parser on the end tag,
						// so the next() below moves past it; a nested element makes it throw
						// XmlPullParserException.
						mPushItem.setMessage(parser.nextText());
					}else if(startTag.equalsIgnoreCase(XmlClient.PUSH_TIME)){
						try{
							// Text such as "abc" throws NumberFormatException, which is swallowed
							// so parsing continues with the next event.
							mPushItem.setPush_time(Integer.valueOf(parser.nextText()));
						}catch (NumberFormatException e) {
						}
					}else if(startTag.equalsIgnoreCase(XmlClient.MESSAGE_ID)){
						try{
							mPushItem.setMessage_id(Integer.valueOf(parser.nextText()));
						}catch (NumberFormatException e) {
						}
					}else if(startTag.equalsIgnoreCase(XmlClient.MESSAGE_TYPE)){
						try{
							mPushItem.setMessage_type(Integer.valueOf(parser.nextText()));
						}catch (NumberFormatException e) {
						}
					}else if(startTag.equalsIgnoreCase(XmlClient.GROUP_ID)){
						try{
							mPushItem.setGroupId(Integer.valueOf(parser.nextText()));
						}catch (NumberFormatException e) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				// 获取下一个Event
				eventType = parser.next() ;
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
