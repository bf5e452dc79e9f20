/*
 * Script verb that writes its trimmed text as a log message at a named level through the engine
 * context. The XML constructor reads the level attribute and the text content. execute maps the
 * level to one of the context's logging calls. toXML writes the same attribute and text back, so a
 * parsed verb can be serialized again.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents a <code>&lt;log/&gt;</code> element.
 */
public class MarlieLogVerb
        extends MarlieVerb {
	public static final String ELEMENT_NAME = "log";

	private final String message;
	private final String level;

	public MarlieLogVerb(final long scriptSerialNumber,
	                     final String level,
	                     final String message) {
		super(scriptSerialNumber);
		this.level = level;
		this.message = message;
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieLogVerb(final MarlieEngineContext.MarlieMode mode,
	                     final Element root) {
		super(mode, root);
		// A missing level attribute falls back to info. The value is kept exactly as written and
		// is only matched case-insensitively in execute.
		this.level = W3CUtils.getAttribute(root, "level", "info");
		this.message = TextUtil.trim(W3CUtils.getTextContent(root));
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MarlieLogVerb)) {
			return false;
		}
		final MarlieLogVerb log = (MarlieLogVerb) obj;
		if (!level.equals(log.level)) {
			return false;
		}
		return message.equals(log.message);
	}

	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context) {
		if (level.equalsIgnoreCase("fatal")) {
			// The message is passed as an argument to a fixed %s format, so percent signs in
			// script text are printed literally instead of being read as format specifiers.
			context.fatalf("%s", this.message);
		} else if (level.equalsIgnoreCase("warn")) {
			context.warnf("%s", this.message);
		} else if (level.equalsIgnoreCase("info")) {
			context.infof("%s", this.message);
		} else if (level.equalsIgnoreCase("debug")) {
			context.debugf("%s", this.message);
		} else {
			// Any level other than fatal, warn, info or debug, in any letter case, logs this
			// warning naming the bad value. The message itself is not logged, and the verb still
			// returns a default result.
			context.warnf("<log /> element used invalid level value '%s'", level);
		}
		return new MarlieEngineResult();
	}

	public String getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public int hashCode() {
		int retval = 17;
		retval = retval * 37 + level.hashCode();
		retval = retval * 37 + message.hashCode();
		return retval;
	}

	@Override
	public String toNaturalString() {
		return "Log Message";
	}

	@Override
	public String toString() {
		return "MarlieLogVerb( " + super.toString() + ", level=" + level + ", message=" + message + " )";
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root) {
		final XmlContentBuilder.XElement logElement = root.addElement(ELEMENT_NAME);
		logElement.addAttribute("level", level);
		logElement.addText(message);
	}
}
