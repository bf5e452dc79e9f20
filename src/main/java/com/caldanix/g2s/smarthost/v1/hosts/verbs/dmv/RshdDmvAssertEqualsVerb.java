/*
 * Holds a DMV script step that asserts the value at a given notation equals an expected string. It
 * is built from values, from a "dmv-assert-equals" element, or by copy. toXml writes both strings
 * back as attributes, and toScript appends a MarlieDmvAssertEqualsVerb tagged with the step's
 * serial number. Equality and hashing use exactly the two strings.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv.MarlieDmvAssertEqualsVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * The Class RshdDmvAssertEqualsVerb is used to assert that a MeterValue is
 * equal to the provided value.
 */
public class RshdDmvAssertEqualsVerb extends RshdDmvVerb {

    public static final String ELEMENT_NAME = "dmv-assert-equals";

    private final String expectedValue;
    private final String notation;

    /**
     * Both fields start as empty strings, so toDisplayable returns just "Assert".
     */
    public RshdDmvAssertEqualsVerb() {
        this.notation = "";
        this.expectedValue = "";
    }

    @ClassUtil.NewInstanceConstructor
    public RshdDmvAssertEqualsVerb(final Element root) {
        super(ELEMENT_NAME, root);
        notation = W3CUtils.getAttribute(root, "notation");
        expectedValue = W3CUtils.getAttribute(root, "expected-value");
    }

    /**
     * The notation must be non-empty; the expected value may be empty but not null.
     */
    public RshdDmvAssertEqualsVerb(final String notation, final String expectedValue) {
        ValidateUtils.notEmpty(notation);
        ValidateUtils.notNull(expectedValue);

        this.notation = notation;
        this.expectedValue = expectedValue;
    }

    /**
     * Copies only the two strings; used by duplicate.
     */
    private RshdDmvAssertEqualsVerb(final RshdDmvAssertEqualsVerb verb) {
        this.notation = verb.notation;
        this.expectedValue = verb.expectedValue;
    }

    @Override
    public RshdScriptComponent duplicate() {
        return new RshdDmvAssertEqualsVerb(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdDmvAssertEqualsVerb)) {
            return false;
        }
        final RshdDmvAssertEqualsVerb verb = (RshdDmvAssertEqualsVerb) obj;
        // Compares both fields with String.equals, the same fields that hashCode combines.
        if (!notation.equals(verb.notation)) {
            return false;
        }
        if (!expectedValue.equals(verb.expectedValue)) {
            return false;
        }
        return true;
    }

    @ClassUtil.InvokedByReflection
    public String getExpectedValue() {
        return expectedValue;
    }

    @ClassUtil.InvokedByReflection
    public String getNotation() {
        return notation;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // Seed 17 and multiplier 37 over the two fields that equals compares, so equal steps hash
        // alike.
        retval = (retval * 37) + notation.hashCode();
        retval = (retval * 37) + expectedValue.hashCode();
        return retval;
    }

    @Override
    public String toDisplayable() {
        // Each part is added only when non-empty. Notation "X" with expected "5" gives "Assert : X
        // = 5", an empty expected value gives "Assert : X", and both empty gives "Assert".
        String s = (!notation.isEmpty() ? notation : "") + (!expectedValue.isEmpty() ? " = " + expectedValue : "");
        return "Assert" + (s.isEmpty() ? "" : " : " + s);
    }

    @Override
    public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
            final G2SSchemaVersion schemaVersion, final boolean verbose)
            throws Exception {

        MarlieVerb verb = new MarlieDmvAssertEqualsVerb(getSerialNumber(), notation, expectedValue);
        script.add(verb);

        return;
    }

    @Override
    public void toXml(final XmlContentBuilder.XElement root) {
        final XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
        addComponentAttributes(verb);
        verb.addAttribute("notation", notation);
        // Attribute names match those the Element constructor reads, so a written step can be
        // parsed back.
        verb.addAttribute("expected-value", expectedValue);
    }

}
