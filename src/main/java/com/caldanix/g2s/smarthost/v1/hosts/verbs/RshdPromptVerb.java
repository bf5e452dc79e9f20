package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarliePromptVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * An {@link RshdScriptComponent} that prompts the user with some information.
 */
public class RshdPromptVerb extends RshdScriptComponent {

    /** Our element name. */
    public static final String ELEMENT_NAME = "prompt";

    /** The maximum length before we truncate the display of the text. */
    private static final int MAX_PROMPT_LENGTH = 50;

    /** The text for the first button. */
    private final String button1;

    /** The lines of text. */
    private final List<String> lines;

    /** The timeout for the prompt. */
    private final long timeout;

    /**
     * Constructs an instance of this class.
     */
    public RshdPromptVerb() {
        // A single line "Prompt" with a "Continue" button and no timeout.
        this("Prompt", "Continue", 0L);
    }

    /**
     * Constructs an instance of this class.
     * @param lines the lines to be displayed
     * @param button1 the text for the single button
     * @param timeout the timeout for the prompt - 0 means none
     */
    public RshdPromptVerb(
            final Collection<String> lines,
            final String button1,
            final long timeout) {
        // A timeout of 0 means none; negative values are rejected.
        ValidateUtils.notNull(lines);
        ValidateUtils.notNull(button1);
        ValidateUtils.isTrue(timeout >= 0L);
        // Copied so that later changes to the caller's collection do not reach this verb.
        this.lines = new ArrayList<>(lines);
        this.button1 = button1;
        this.timeout = timeout;
    }

    /**
     * Constructs an instance of this class from the entry in the {@code .rshd} file.
     * @param root the root element to build from
     */
    @ClassUtil.NewInstanceConstructor
    public RshdPromptVerb(final Element root) {
        super(ELEMENT_NAME, root);
        // Missing attributes give the button "Continue" and timeout 0. A line element without
        // "text" becomes an empty line. Timeout is not checked for sign here.
        this.button1 = W3CUtils.getAttribute(root, "button1", "Continue");
        this.timeout = W3CUtils.getAttribute(root, "timeout", 0L);
        this.lines = new ArrayList<>();
        // Line order follows the order of the XML elements, and equals and hashCode both depend on
        // that order.
        for (Element entry : W3CUtils.toElementIterator(root, "line")) {
            this.lines.add(W3CUtils.getAttribute(entry, "text", ""));
        }
    }

    /**
     * Constructs an instance of this class.
     * @param prompt the text to display to the user
     * @param button1 the text to be displayed on the button
     * @param timeout the timeout for the prompt - 0 means none
     */
    public RshdPromptVerb(final String prompt, final String button1, final long timeout) {
        ValidateUtils.notNull(prompt);
        ValidateUtils.notNull(button1);
        ValidateUtils.isTrue(timeout >= 0L);
        // Splitting on "\n" drops trailing empty strings, so "a\n\n" gives one line. The list from
        // Arrays.asList is fixed in size.
        String[] bits = prompt.split("\n");
        this.lines = Arrays.asList(bits);
        this.button1 = button1;
        this.timeout = timeout;
    }

    /**
     * Constructs an instance of this class as a copy of another.
     * @param verb the instance to copy
     */
    private RshdPromptVerb(final RshdPromptVerb verb) {
        // Goes through the collection constructor, so the copy has its own list and not a view of
        // the original's.
        this(verb.lines, verb.button1, verb.timeout);
    }

    /**
     * Produces a complete copy of this object. This is used when moving {@link RshdScriptComponent}
     * objects around and two references pointing to the same item in memory is unacceptable.
     * @return the duplicate of this object.
     */
    @Override
    public RshdScriptComponent duplicate() {
        return new RshdPromptVerb(this);
    }

    /**
     * Provides a comparison between this class and any other object.
     * @param obj the object to compare ourselves with
     * @return {@code true} if they are equal, else {@code false}
     */
    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RshdPromptVerb)) {
            return false;
        }

        RshdPromptVerb verb = (RshdPromptVerb) obj;
        // Lines are compared in order and by count, so the same lines in a different order are not
        // equal.
        if (this.lines.size() != verb.lines.size()) {
            return false;
        }

        for (int i = 0; i < this.lines.size(); i++) {
            String line1 = this.lines.get(i);
            String line2 = verb.lines.get(i);
            if (!line1.equals(line2)) {
                return false;
            }
        }

        if (!this.button1.equals(verb.button1)) {
            return false;
        }

        return this.timeout == verb.timeout;
    }

    /**
     * Retrieves the text for the button.
     * @return the button text
     */
    @ClassUtil.InvokedByReflection
    public String getButton1() {
        return this.button1;
    }

    /**
     * Retrieves the prompt text.
     * @return the prompt text
     */
    @ClassUtil.InvokedByReflection
    public String getPrompt() {
        // Joins the lines back with '\n', which reverses the split done by the String constructor.
        return TextUtil.combine(this.lines, '\n');
    }

    /**
     * Retrieves the prompt timeout.
     * @return the prompt timeout
     */
    @ClassUtil.InvokedByReflection
    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Produces a hash code for this instance. This is needed as {@link #equals(Object)} has been
     * over ridden.
     * @return the calculated hash code
     */
    @Override
    public int hashCode() {
        int retval = 17;
        for (String line : this.lines) {
            retval = retval * 37 + line.hashCode();
        }
        retval = retval * 37 + this.button1.hashCode();
        retval = retval * 37 + HashUtil.calculate(this.timeout);
        return retval;
    }

    /**
     * Produces a textual representation of the component.
     * @return the component display name
     */
    @Override
    public String toDisplayable() {
        String s;
        // Only the first line is shown. With no lines the first line is taken as empty. Example:
        // a 60-character first line shows its first 50 characters followed by "...".
        String first = this.lines.isEmpty() ? "" : this.lines.get(0);
        if (first.length() <= MAX_PROMPT_LENGTH) {
            s = first;
        } else {
            s = first.substring(0, MAX_PROMPT_LENGTH) + "...";
        }

        // An empty first line gives just "Prompt".
        return "Prompt" + (!s.isEmpty() ? " : " + s : "");
    }

    /**
     * Generates the code lines for this component.
     * @param hostScript the {@link CaldaNixSmartHostDef.HostScript} being targeted
     * @param script the script to append to
     * @param schemaVersion the schema version to produce the code for
     * @param verbose {@code true} if verbose code is to be produced
     * @throws Exception on code generation error
     */
    @Override
    public void toScript(
            final CaldaNixSmartHostDef.HostScript hostScript,
            final MarlieScript script,
            final G2SSchemaVersion schemaVersion,
            final boolean verbose) throws Exception {
        MarlieVerb verb = new MarliePromptVerb(
                getSerialNumber(),
                this.lines,
                this.button1,
                this.timeout);
        script.add(verb);
    }

    /**
     * Provides a textual description of this class - mostly useful for debugging.
     * @return the textual representation of this class
     */
    @Override
    public String toString() {
        return "RshdPromptVerb"
                + "( lines="
                + this.lines
                + ", button1="
                + this.button1
                + ", timeout="
                + this.timeout
                + " )";
    }

    /**
     * Converts this object graph back into XML.
     * @param root the root to attach the new graph to
     */
    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("button1", this.button1);
        verb.addAttribute("timeout", this.timeout);
        for (String line : this.lines) {
            XmlContentBuilder.XElement lineElement = verb.addElement("line");
            lineElement.addAttribute("text", line);
        }
    }
}
