/*
 * Sends a transcript marker carrying a given name to the communications device of the current
 * host. execute looks the device up by host id, builds a CommunicationsTranscriptMarker, clears
 * its comment and submits it with MarlieCommandVerb.DEFAULT_TIME_TO_LIVE for both timing
 * arguments. Equality, hashing and the natural string all rest on the marker name alone.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.MarlieCommandVerb;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsTranscriptMarker;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarlieTranscriptMarkerVerb extends MarlieVerb {
  public static final String ELEMENT_NAME = "transcript-marker";

  private final String markerName;

  public MarlieTranscriptMarkerVerb(final long serialNumber, final String markerName) {
    super(serialNumber);
    // Rejects null up front because equals and hashCode call methods on markerName.
    ValidateUtils.notNull(markerName);
    this.markerName = markerName;
  }

  @ClassUtil.NewInstanceConstructor
  public MarlieTranscriptMarkerVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super(mode, root);
    this.markerName = W3CUtils.getAttribute(root, "marker-name");
  }

  @Override
  public boolean equals(final Object obj) {
    if(obj == null) { return false; }
    if(obj == this) { return true; }
    if(!(obj instanceof MarlieTranscriptMarkerVerb)){ return false; }
    MarlieTranscriptMarkerVerb verb = (MarlieTranscriptMarkerVerb)obj;
    return this.markerName.equals(verb.markerName);
  }

  @Override
  public MarlieEngineResult execute(final MarlieEngineContext context) {
    CommunicationsDevice commsDevice =  context.getDevice(CommunicationsDevice.class, context.getHostId());
    // Without a comms device nothing is submitted, and the result reports a count of 1, the same
    // as for a sent marker.
    if (commsDevice == null) {
      return new MarlieEngineResult(1);
    }

    try {
      CommunicationsTranscriptMarker command = new CommunicationsTranscriptMarker(commsDevice, this.markerName);
      // Clears the comment instead of applying the Startup Command or Custom Script label that
      // MarlieVerb.setComment(context, command) would set.
      command.setComment("");
      context.submitCommand(MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, MarlieCommandVerb.DEFAULT_TIME_TO_LIVE, command);
    } catch (Exception e) {
      // Any failure building or submitting the marker becomes a message result naming the marker
      // and carrying the exception.
      return new MarlieEngineResult("Unable to execute submit Transcript Marker " + this.markerName + " - " + e.getMessage(), e);
    }

    return new MarlieEngineResult(1);
  }

  public String getMarkerName() {
    return this.markerName;
  }

  @Override
  public int hashCode() {
    int retval = 17;
    retval = retval * 37 + this.markerName.hashCode();
    return retval;
  }

  @Override
  public String toNaturalString() {
    return "TM: " + this.markerName;
  }
  
  @Override
  public String toString() {
    // Embeds the base location text, e.g. "MarlieTranscriptMarkerVerb( fileName=internal,
    // lineNumber=0, markerName=start )" for a verb built in code.
    return "MarlieTranscriptMarkerVerb( " + super.toString() + ", markerName=" + this.markerName + " )";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    XmlContentBuilder.XElement verb = root.addElement(ELEMENT_NAME);
    verb.addAttribute("marker-name", this.markerName);
  }
}
