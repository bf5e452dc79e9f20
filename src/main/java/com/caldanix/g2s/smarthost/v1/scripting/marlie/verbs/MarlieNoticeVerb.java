/*
 * Script verb that shows a multi-line notice through the engine context and returns the notice
 * result. Lines come from the text attribute of each line child element, or from a string split on
 * newlines, and are kept as a list. getText rejoins them for execution, getPrompt and toString.
 * toXML writes the lines back as line elements that the XML constructor can read again.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineApi;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Represents a <code>&lt;notice/&gt;</code> element.
 */
public class MarlieNoticeVerb
        extends MarlieVerb {
	public static final String ELEMENT_NAME = "notice";

	private static final int MAX_NOTICE_LENGTH = 48;

	private final List<String> lines;

	public MarlieNoticeVerb(final long scriptSerialNumber) {
		this(scriptSerialNumber, "Notice");
	}

	public MarlieNoticeVerb(final long scriptSerialNumber,
	                        final Collection<String> lines) {
		super(scriptSerialNumber);
		ValidateUtils.notNull(lines);
		this.lines = new ArrayList<String>(lines);
	}

	public MarlieNoticeVerb(final long scriptSerialNumber,
	                        final String prompt) {
		super(scriptSerialNumber);
		ValidateUtils.notNull(prompt);
		// String.split drops trailing empty strings, so a prompt ending in a newline gives the
		// same lines as one without it. Arrays.asList returns a fixed-size list backed by the
		// split array.
		final String[] bits = prompt.split("\n");
		this.lines = Arrays.asList(bits);
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieNoticeVerb(final MarlieEngineContext.MarlieMode mode,
	                        final Element root) {
		super(mode, root);

		this.lines = new ArrayList<String>();
		for (final Element element : W3CUtils.toElementIterator(root, "line")) {
			// A line element without a text attribute adds an empty line, so it still counts in
			// equals, hashCode and the rendered text.
			this.lines.add(W3CUtils.getAttribute(element, "text", ""));
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieNoticeVerb)) {
			return false;
		}
		final MarlieNoticeVerb noticeVerb = (MarlieNoticeVerb) obj;
		if (lines.size() != noticeVerb.lines.size()) {
			return false;
		}
		for (int i = 0; i < lines.size(); i++) {
			final String line1 = lines.get(i);
			final String line2 = noticeVerb.lines.get(i);
			if (!line1.equals(line2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		final Properties props = PropertiesUtil.newProperties();

		// Substitution runs against a freshly created Properties object to which this verb adds no
		// entries.
		final String s = TextUtil.substitute(getText(), props);
		final MarlieEngineApi.NoticeParameters params = new MarlieEngineApi.NoticeParameters(s);
		final MarlieEngineApi.NoticeResult result = context.handleNotice(params);
		// The verb counts as one executed command and carries the notice result back to the
		// caller.
		return new MarlieEngineResult(1, result);
	}

	public String getPrompt() {
		return getText();
	}

	public String getText() {
		// Every line, the last included, is followed by a newline: lines [a, b] give a, newline,
		// b, newline.
		final UberStringBuilder sb = new UberStringBuilder();
		for (final String line : lines) {
			sb.append(line);
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		int retval = 17;
		for (final String line : lines) {
			retval = retval * 37 + line.hashCode();
		}
		return retval;
	}

	@Override
	public String toNaturalString() {
		// Only the first line is shown, cut to MAX_NOTICE_LENGTH characters. A 60-character first
		// line keeps its first 48 characters after the "Notice: " prefix.
		String s = lines.get(0);
		if (s.length() > MAX_NOTICE_LENGTH) {
			s = s.substring(0, MAX_NOTICE_LENGTH);
		}
		return "Notice: " + s;
	}

	@Override
	public String toString() {
		return "MarlieNoticeVerb( " + super.toString() +
		        ", lines=" + getPrompt() +
		        " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);

		for (final String line : lines) {
			final XmlContentBuilder.XElement lineElement = verb.addElement("line");
			lineElement.addAttribute("text", line);
		}
	}
}
