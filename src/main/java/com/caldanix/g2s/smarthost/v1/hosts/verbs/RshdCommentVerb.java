/*
 * Represents a comment line in a host script. The line holds only text, loaded from or saved to a
 * "comment" element's "text" attribute, and it becomes a Marlie comment verb in the generated
 * script. Two instances are equal exactly when their texts are equal, and hashCode is computed
 * from the text alone to stay consistent with that.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommentVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class RshdCommentVerb extends RshdScriptComponent
{
	public static final String ELEMENT_NAME = "comment";
	/**
	 * The display cap is passed to TextUtil.substring in toDisplayable.
	 */
	private static final int MAX_COMMENT_LENGTH_DISPLAY = 85;

	private final String text;

	@ClassUtil.NewInstanceConstructor
	public RshdCommentVerb(final Element root)
	{
		super(ELEMENT_NAME, root);
		// A missing attribute gives an empty string.
		this.text = W3CUtils.getAttribute(root, "text", "");
	}

	public RshdCommentVerb(final String text)
	{
		this.text = text;
	}

	private RshdCommentVerb(final RshdCommentVerb verb)
	{
		this.text = verb.text;
	}

	@Override
	public RshdCommentVerb duplicate()
	{
		return new RshdCommentVerb(this);
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof RshdCommentVerb))
		{
			return false;
		}

		RshdCommentVerb verb = (RshdCommentVerb) obj;
		// Only the text is compared. The serial number and other inherited state are ignored.
		return this.text.equals(verb.text);
	}

	@ClassUtil.InvokedByReflection
	public String getText()
	{
		return this.text;
	}

	@Override
	public int hashCode()
	{
		int retval = 17;

		// For text "a", this gives 17 * 37 + 97 = 726.
		retval = (retval * 37) + this.text.hashCode();

		return retval;
	}

	@Override
	public String toDisplayable()
	{
		String s = "";

		if (!this.text.isEmpty())
		{
			// "..." is appended to any non-empty text, short or long, so "abc" displays as
			// "Comment : abc...". Empty text displays as just "Comment".
			s = TextUtil.substring(this.text, MAX_COMMENT_LENGTH_DISPLAY) + "...";
		}

		return "Comment" + ((!s.isEmpty()) ? " : " + s : "");
	}

	@Override
	public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose) throws Exception
	{
		// Only the serial number and the text are passed, with no ignore flags or separate
		// comment.
		script.add(new MarlieCommentVerb(getSerialNumber(), this.text));
	}

	@Override
	public void toXml(final XmlContentBuilder.XElement root)
	{
		XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
		this.addComponentAttributes(verb);
		verb.addAttribute("text", this.text);
	}
}
