/*
 * Sets the engine context's time to live to a fixed value when executed; equality and hashing
 * depend only on that value.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieSetTimeToLiveVerb extends MarlieVerb {
  public static final String ELEMENT_NAME = "set-time-to-live";

  private final long timeToLive;

  public MarlieSetTimeToLiveVerb(final long serialNumber, final long timeToLive ) {
    super(serialNumber);
    this.timeToLive = timeToLive;

  }

  @ClassUtil.NewInstanceConstructor
  public MarlieSetTimeToLiveVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super(mode, root);
    // Falls back to MarlieCommandVerb.DEFAULT_TIME_TO_LIVE when the attribute is missing.
    this.timeToLive = W3CUtils.getAttribute(root, "time-to-live", MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
  }

  @Override
  public boolean equals(final Object obj) {
    if(obj == null) { return false; }
    if(obj == this) { return true; }
    if(!(obj instanceof MarlieSetTimeToLiveVerb)){ return false; }
    MarlieSetTimeToLiveVerb verb = (MarlieSetTimeToLiveVerb)obj;
    return this.timeToLive == verb.timeToLive;
  }

  @Override
  public MarlieEngineResult execute(final MarlieEngineContext context) {
    context.setTimeToLive(this.timeToLive);
    return new MarlieEngineResult();
  }

  public long getTimeToLive() {
    return this.timeToLive;
  }

  @Override
  public int hashCode() {
    int retval = 17;
    retval = retval * 37 + HashUtil.calculate(this.timeToLive);
    return retval;
  }

  @Override
  public String toNaturalString() {
    // Labelled in milliseconds, e.g. a value of 5000 reads "Set Time to Live: 5000 ms".
    return "Set Time to Live: " + this.timeToLive + " ms";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
    // Passing the default as third argument leaves the attribute out when the value equals it, and
    // the XML constructor restores that same default, so the value survives a round trip.
    verb.addAttribute("time-to-live", this.timeToLive, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE);
  }
}
