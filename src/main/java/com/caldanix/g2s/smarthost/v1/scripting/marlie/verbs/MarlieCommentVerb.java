/*
 * Script verb that carries a text note. Executing it performs no action and returns a result of 1.
 * The text is written back as the comment element's "text" attribute, and a shortened form is used
 * for display.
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
 * The symbolic interface to the COMMENT MARLIE verb.
 */
public class MarlieCommentVerb extends MarlieVerb {

    private static final int MAX_COMMENT_LENGTH = 48; // length shown by toNaturalString

    public static final String  ELEMENT_NAME = "comment";


    private final String text;

    public MarlieCommentVerb(final long serialNumber, final String text) {
        super(serialNumber);

        this.text = text;
    }

    @ClassUtil.NewInstanceConstructor
    public MarlieCommentVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);

        // This constructor reads "text" without a default, unlike the attribute reads in the other
        // verbs, which all pass one.
        this.text = W3CUtils.getAttribute(root, "text");
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;

        } else if (obj == this) {
            return true;

        } else if (!(obj instanceof MarlieCommentVerb)) {
            return false;

        } else {
            return true;
        }
    }

    @Override
    public MarlieEngineResult execute(final MarlieEngineContext context) {
        // The verb has no effect on devices or context. The result of 1 is fixed whatever the text
        // says.
        return new MarlieEngineResult(1);
    }

    @Override
    public int hashCode() {
        return 17;
    }

    @Override
    public String toNaturalString() {
        // The shortened text is limited by MAX_COMMENT_LENGTH, so a long comment reads as a
        // clipped one-line summary.
        return "Comment: " + TextUtil.substring(this.text, MAX_COMMENT_LENGTH);
    }

    @Override
    public void toXML(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement    commentElement = root.addElement(ELEMENT_NAME);

        commentElement.addAttribute("text", this.text);
    }
}
