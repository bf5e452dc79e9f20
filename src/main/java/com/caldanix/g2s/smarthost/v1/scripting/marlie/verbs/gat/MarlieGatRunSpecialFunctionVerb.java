/*
 * Wraps the G2S gat.runSpecialFunction command as a Marlie script verb for a GAT device. The verb
 * is built from explicit values or from a script XML element, and toXML writes it back as a
 * gat-runSpecialFunction element. shouldWeSend decides whether a command goes out at all, checking
 * the device profile and the feature before the base checks. makeCommand then builds the command
 * with a verification ID freshly drawn from a shared sequence.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatRunSpecialFunction;
import com.caldanix.gsa.g2s.core.enums.G2sBoolean;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.GATDevice;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class MarlieGatRunSpecialFunctionVerb extends
          MarlieSendCommandVerbSkeleton<GATDevice> implements
          MarlieG2sCommandVerb, MarlieCommandVerbInfo {
  public static final String ELEMENT_NAME = "gat-runSpecialFunction";
  private static final String FEATURE = "feature";
  /**
   * The feature the device is asked to run; shouldWeSend refuses to send while it is the empty
   * string.
   */
  private final String feature;
  private final String parameter;

  public MarlieGatRunSpecialFunctionVerb(final long serialNumber, final DeviceId deviceId, final boolean ignoreError,
      final boolean ignorePermission, final String feature,
      final String parameter) {
    super(serialNumber, "gat.runSpecialFunction", GATDevice.class, deviceId, ignoreError, ignorePermission);
    this.feature = feature;
    this.parameter = parameter;
  }

  @ClassUtil.NewInstanceConstructor
  public MarlieGatRunSpecialFunctionVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    super("gat.runSpecialFunction", GATDevice.class, mode, root);
    // An absent feature attribute falls back to the literal "feature" and an absent parameter to
    // "", so verbs read from XML never hold null here, which equals relies on when it calls
    // feature.equals and parameter.equals.
    feature = W3CUtils.getAttribute(root, FEATURE, "feature");
    parameter = W3CUtils.getAttribute(root, "parameter", "");
  }


  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof MarlieGatRunSpecialFunctionVerb)) {
      return false;
    }
    final MarlieGatRunSpecialFunctionVerb verb = (MarlieGatRunSpecialFunctionVerb) obj;
    // Only feature and parameter decide equality; serial number, device ID and the ignore flags
    // take no part.
    return feature.equals(verb.feature) && parameter.equals(verb.parameter);
  }


  @Override
  public Attributes getAttributes() {
    return super.getAttributes();
  }


  @Override
  public int hashCode() {
    // A constant hash agrees with equals whatever the field values are, at the cost of every
    // instance sharing one hash bucket.
    return 17;
  }

  @Override
  public String toNaturalString() {
    return "gat.runSpecialFunction:";
  }

  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    addExtraElements(xelement);
    // The third arguments here, "feature" and "", are the same fallbacks the XML constructor uses
    // when reading.
    xelement.addAttribute(FEATURE, feature, FEATURE);
    xelement.addAttribute("parameter", parameter, "");
  }

  @Override
  protected AbstractG2SCommand makeCommand(final MarlieEngineContext context, final GATDevice device) {
    // Each call takes the next number of the "verificationId" sequence, so building the command
    // twice yields two different IDs; the number is shown through postMessage and also logged.
    final long verificationId = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
    context.postMessage("Assigning unique verification ID: " + verificationId);
    context.infof("Assigning unique runSpecialFunction.verificationId %d ", verificationId);
    return new GatRunSpecialFunction(device, verificationId, feature, parameter);
  }

  @Override
  protected boolean shouldWeSend(final MarlieEngineContext context, final GATDevice device) {
    // Only an explicit FALSE in the profile blocks the send; any other G2sBoolean value moves on
    // to the feature check.
    if (device.getProfile().getSupportSpecialFunctions() == G2sBoolean.FALSE) {
      context.postMessage("GATDevice does not support special functions.");
      context.warnf("GATDevice does not support special functions.");
      return false;
    }
    if (feature.isEmpty()) {
      context.postMessage("Can not send gat.runSpecialFunction command. Missing required feature value.");
      context.warnf("Can not send gat.runSpecialFunction. Missing required feature value.");
      return false;
    }

    // This verb's own checks run first, so when either one rejects, the base checks in
    // super.shouldWeSend are never reached.
    return super.shouldWeSend(context, device);
  }

}
