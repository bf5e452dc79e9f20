/*
 * Script verb that shows a multi-line prompt with one button label and a timeout in milliseconds,
 * and returns the prompt result from the engine context. Lines, button1 and timeout come either
 * from constructor arguments or from the element's attributes and line children. execute rejoins
 * the lines with getText and substitutes button and timeout values into the text. toXML writes the
 * same attributes and line elements back out.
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
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Represents a <code>&lt;prompt/&gt;</code> element.
 */
public class MarliePromptVerb
        extends MarlieVerb {
	public static final String ELEMENT_NAME = "prompt";

	private static final int MAX_PROMPT_LENGTH = 48;

	private final List<String> lines;
	private final String button1;
	private final long timeout;

	public MarliePromptVerb(final long scriptSerialNumber) {
		// Defaults are a single line "Prompt", the button label "Continue" and a timeout of 0.
		this(scriptSerialNumber, "Prompt", "Continue", 0L);
	}

	public MarliePromptVerb(final long scriptSerialNumber,
	                        final Collection<String> lines,
	                        final String button1,
	                        final long timeout) {
		super(scriptSerialNumber);
		ValidateUtils.notNull(lines);
		ValidateUtils.notNull(button1);
		// The timeout must be zero or more; this constructor and the string-based one check it
		// with ValidateUtils.isTrue.
		ValidateUtils.isTrue(timeout >= 0L);
		this.lines = new ArrayList<String>(lines);
		this.button1 = button1;
		this.timeout = timeout;
	}

	public MarliePromptVerb(final long scriptSerialNumber,
	                        final String prompt,
	                        final String button1,
	                        final long timeout) {
		super(scriptSerialNumber);
		ValidateUtils.notNull(prompt);
		ValidateUtils.notNull(button1);
		ValidateUtils.isTrue(timeout >= 0L);
		this.button1 = button1;
		this.timeout = timeout;

		// Splitting on newlines drops trailing empty strings, so a prompt ending in a newline
		// gives the same lines as one without it. The result is a fixed-size list backed by the
		// array.
		final String[] bits = prompt.split("\n");
		this.lines = Arrays.asList(bits);
	}

	@ClassUtil.NewInstanceConstructor
	public MarliePromptVerb(final MarlieEngineContext.MarlieMode mode,
	                        final Element root) {
		super(mode, root);
		this.button1 = W3CUtils.getAttribute(root, "button1", "Continue");
		// Missing attributes fall back to the label Continue and a timeout of 0.
		this.timeout = W3CUtils.getAttribute(root, "timeout", 0L);

		this.lines = new ArrayList<String>();
		for (final Element element : W3CUtils.toElementIterator(root, "line")) {
			// A line element without a text attribute adds an empty line.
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
		if (!(obj instanceof MarliePromptVerb)) {
			return false;
		}
		final MarliePromptVerb promptVerb = (MarliePromptVerb) obj;
		if (lines.size() != promptVerb.lines.size()) {
			return false;
		}
		for (int i = 0; i < lines.size(); i++) {
			final String line1 = lines.get(i);
			final String line2 = promptVerb.lines.get(i);
			if (!line1.equals(line2)) {
				return false;
			}
		}
		// Equality compares the lines in order and then button1, the same fields that hashCode
		// mixes in.
		return button1.equals(promptVerb.button1);
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		final Properties props = PropertiesUtil.newProperties();
		// These entries are supplied to TextUtil.substitute for the prompt text.
		// timeout-in-seconds is truncated, so a timeout of 2500 ms appears as 2 and one of 999 ms
		// as 0.
		props.put("button1", this.button1);
		props.put("timeout", Long.toString(this.timeout));
		props.put("timeout-in-seconds", Long.toString(TimeUnit.MILLISECONDS.toSeconds(this.timeout)));

		final String s = TextUtil.substitute(getText(), props);
		final MarlieEngineApi.PromptParameters params = new MarlieEngineApi.PromptParameters(s, this.button1, this.timeout);
		final MarlieEngineApi.PromptResult result = context.handlePrompt(params);

		// The verb counts as one executed command and carries the prompt result back to the
		// caller.
		return new MarlieEngineResult(1, result);
	}

	public String getButton1() {
		return button1;
	}

	public String getPrompt() {
		return getText();
	}

	public String getText() {
		final UberStringBuilder sb = new UberStringBuilder();
		for (final String line : lines) {
			sb.append(line);
			sb.append("\n");
		}
		return sb.toString();
	}

	public long getTimeout() {
		return timeout;
	}

	@Override
	public int hashCode() {
		int retval = 17;
		for (final String line : lines) {
			retval = retval * 37 + line.hashCode();
		}
		retval = retval * 37 + button1.hashCode();
		return retval;
	}

	@Override
	public String toNaturalString() {
		// Only the first line is shown, cut to MAX_PROMPT_LENGTH characters after the "Prompt: "
		// prefix.
		String s = lines.get(0);
		if (s.length() > MAX_PROMPT_LENGTH) {
			s = s.substring(0, MAX_PROMPT_LENGTH);
		}
		return "Prompt: " + s;
	}

	@Override
	public String toString() {
		return "MarliePromptVerb( " + super.toString() +
		        ", lines=" + getPrompt() +
		        ", button1=" + button1 +
		        ", timeout=" + this.timeout +
		        " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
		verb.addAttribute("button1", this.button1);
		// The timeout is written in milliseconds, the same unit the XML constructor reads back.
		verb.addAttribute("timeout", this.timeout);

		for (final String line : lines) {
			final XmlContentBuilder.XElement lineElement = verb.addElement("line");
			lineElement.addAttribute("text", line);
		}
	}
}
