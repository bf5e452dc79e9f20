package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

/**
 * Verb whose message comes from the element's trimmed text, and which posts that message when run.
 */
public class MarlieInstructionsVerb extends MarlieVerb {
    public static final String ELEMENT_NAME = "instructions";

    private final String message;

    /**
     * Constructs a {@code MarlieInstructionsVerb} with the given {@code serialNumber} and {@code message}
     *
     * @param serialNumber
     *            the {@code serialNumber} to use
     * @param message
     *            the {@code message} to use
     */

    public MarlieInstructionsVerb(final long serialNumber, final String message) {
        super(serialNumber);

        this.message = message;
    }

    /**
     * Constructs a {@code MarlieInstructionsVerb} with the given {@code mode} and {@code root}
     *
     * @param mode
     *            the {@code mode} to use
     * @param root
     *            the {@code root} element to load from
     */
    @ClassUtil.NewInstanceConstructor
    public MarlieInstructionsVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);

        // The element text is trimmed, so surrounding whitespace in the script is not part of the
        // message.
        this.message = TextUtil.trim(W3CUtils.getTextContent(root));
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        else if (obj == this) {
            return true;
        }
        else if (!(obj instanceof MarlieInstructionsVerb)) {
            return false;
        }
        else {
            final MarlieInstructionsVerb verb = (MarlieInstructionsVerb) obj;

            // Equality and hashCode depend on message alone, and both dereference it directly.
            return message.equals(verb.message);
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        // Note that even in test mode, this verb should post its message
        context.postMessage(message);

        return new MarlieEngineResult();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        int retval = 17;

        retval = retval * 37 + message.hashCode();

        return retval;
    }

    @Override
    public String toNaturalString() {
        return "Instructions";
    }

    @Override
    public String toString() {
        return "MarlieInstructionsVerb( " + super.toString() + ", message=" + message + " )";
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement logElement = root.addElement(ELEMENT_NAME);

        // The message is written as the element's text, and the parsing constructor trims that
        // text when reading it back.
        logElement.addText(message);
    }
}
