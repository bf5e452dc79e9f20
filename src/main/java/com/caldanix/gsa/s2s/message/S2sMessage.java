/*
 * Common view of an S2S message: its DOM and XML forms, header and body elements, the body's child
 * elements, header values such as systems, message ID, send time and error fields, its schema
 * version, and whether it is an ack.
 */
package com.caldanix.gsa.s2s.message;

import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

public interface S2sMessage {
	Element getBodyNode();

	List<Element> getClassNodes();

	Calendar getDateTimeSent();

	Document getDocument();

	String getErrorCode();

	String getErrorText();

	S2sSystem getFromSystem();

	Element getHeaderNode();

	long getMessageId();

	S2sSchemaVersion getSchemaVersion();

	S2sSystem getToSystem();

	XmlContent getXmlContent();
	
	boolean isS2sAck();
}
