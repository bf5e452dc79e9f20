/*
 * Makes the named response configuration file the active one through a static call on
 * ResponseManagerImpl, then posts a confirmation message to the context. Two verbs are equal when
 * their file names match ignoring case, and hashCode lowercases with Locale.ROOT so equal verbs
 * always hash alike.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerImpl;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import java.util.Locale;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public class MarlieSetActiveResponseManagerVerb extends MarlieVerb {
  public static final String ELEMENT_NAME = "set-active-response-configuration";

  private final String responseConfigFileName;

  public MarlieSetActiveResponseManagerVerb(final long serialNumber, final String responseConfigFileName) {
    super(serialNumber);
    this.responseConfigFileName = responseConfigFileName;
  }

  @ClassUtil.NewInstanceConstructor
  public MarlieSetActiveResponseManagerVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super(mode, root);
    // A missing attribute yields an empty name rather than null, which equals and hashCode rely
    // on.
    this.responseConfigFileName = W3CUtils.getAttribute(root, "response-config-file-name", "");
  }

  @Override
  public boolean equals(final Object obj) {
    if(obj == null) { return false; }
    if(obj == this) { return true; }
    if(!(obj instanceof MarlieSetActiveResponseManagerVerb)){ return false; }
    MarlieSetActiveResponseManagerVerb verb = (MarlieSetActiveResponseManagerVerb)obj;
    // Only the file name is compared, so verbs naming "A.xml" and "a.xml" are equal whatever their
    // source location or serial number.
    return this.responseConfigFileName.equalsIgnoreCase(verb.responseConfigFileName);
  }

  @Override
  public MarlieEngineResult execute(final MarlieEngineContext context) {
    // The change goes through a static method rather than through the context.
    ResponseManagerImpl.setActiveResponseConfigureFile(this.responseConfigFileName);
    context.postMessage("Set " + this.responseConfigFileName + " as active.");
    return new MarlieEngineResult();
  }

  @Override
  public int hashCode() {
    int retval = 17;
    // Case-insensitive to match equals
    retval = retval * 37 + this.responseConfigFileName.toLowerCase(Locale.ROOT).hashCode();
    return retval;
  }

  @Override
  public String toNaturalString() {
    return "Set Active Response Configuration";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
    // Written even when empty, matching the empty default the XML constructor reads back.
    verb.addAttribute("response-config-file-name", this.responseConfigFileName);
  }
}
