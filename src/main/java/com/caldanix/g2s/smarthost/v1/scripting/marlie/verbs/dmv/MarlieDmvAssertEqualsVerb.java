/*
 * Script verb that asks the engine context to check that the value addressed by a notation equals
 * an expected string, and turns itself to and from its XML element. It is built either from a
 * serial number or from a parsed element, run through execute, and written back through toXML
 * using the same two attribute names.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.dmv;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;

import org.w3c.dom.Element;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieDmvAssertEqualsVerb extends MarlieVerb {
	
	public static final String ELEMENT_NAME = "dmv-assert-equals";
	private final String expectedValue;
	private final String notation;
	
	public MarlieDmvAssertEqualsVerb(final long serialNumber, final String notation, final String expectedValue) {
		super(serialNumber);
		this.notation = notation;
		this.expectedValue = expectedValue;
	}
	
	@ClassUtil.NewInstanceConstructor
	public MarlieDmvAssertEqualsVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
		super(mode, root);
		this.notation = W3CUtils.getAttribute(root, "notation");
		// Unlike notation, the expected value is read through the overload that takes a fallback
		// argument.
		this.expectedValue = W3CUtils.getAttribute(root, "expected-value", "");
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (!(obj instanceof MarlieDmvAssertEqualsVerb))
			return false;
		
		MarlieDmvAssertEqualsVerb verb = (MarlieDmvAssertEqualsVerb)obj;
		
		// Equality and hashCode both use exactly notation and expected value, which keeps the two
		// consistent; the serial number is not compared.
		if (this.notation.equals(verb.notation) == false)
			return false;
		if (this.expectedValue.equals(verb.expectedValue) == false)
			return false;
		
		return true;
	}
	
	@Override
	public MarlieEngineResult execute(MarlieEngineContext context) {
		// The comparison itself is done by the context; this verb only forwards its two strings
		// and wraps the returned call result.
		APICallResult result = context.dmvAssertEquals(notation, expectedValue);
		
		return new MarlieEngineResult(1, result);
	}
	
	public String getExpectedValue() {
		return expectedValue;
	}
	
	public String getNotation() {
		return notation;
	}
	
	@Override
	public int hashCode() {
		int retval = 17;
		// Standard 17/37 combination: with notation hash a and value hash b the result is (629 +
		// a) * 37 + b, wrapping on int overflow.
		retval = (retval*37) + this.notation.hashCode();
		retval = (retval*37) + this.expectedValue.hashCode();
		return retval;
	}
	
	@Override
	public String toNaturalString() {
		return "DMV Assert Equals: "+this.notation+"="+this.expectedValue;
	}
	
	@Override
	public void toXML(XmlContentBuilder.XElement root) {
		XmlContentBuilder.XElement verb;
		
		verb = root.addElement(MarlieDmvAssertEqualsVerb.ELEMENT_NAME);
		verb.addAttribute("notation", this.notation);
		verb.addAttribute("expected-value", this.expectedValue);
	}
	
}
