/*
 * Base for every script verb: it records where a verb came from and in which mode, and leaves
 * execution, a readable description and XML output to subclasses. Verbs built in code get a serial
 * number, STARTUP mode, the file name "internal" and a lineNumber of 0. Verbs built from an XML
 * element read file-name and line-number attributes, take the mode passed in and get serial number
 * 0. Protected helpers let subclasses check device lists, the host's comms state and command
 * comments.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.UberObject;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

@AnnotationTestGetters(ignoreGetters = {"getLineNumber"})
public abstract class MarlieVerb implements UberObject {

  /** Common attributes or elements supported by most commands. *********/
  protected static final String ATTRIBUTE_DEVICE_CLASS = "device-class";
  // Attribute names shared by subclasses for both parsing and toXML, so renaming one stops
  // existing scripts from reading back the same way.
  protected static final String ATTRIBUTE_DEVICE_ID = "device-id";  
  protected static final String ATTRIBUTE_IGNORE_ERROR = "ignore-error";

  private final String fileName;
  private final int lineNumber;
  private final MarlieEngineContext.MarlieMode mode;
  private final long serialNumber;

  protected MarlieVerb(final long serialNumber) {
    this.mode = MarlieEngineContext.MarlieMode.STARTUP;
    this.fileName = "internal";
    this.lineNumber = 0;
    this.serialNumber = serialNumber;
  }

  protected MarlieVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
    // A null element is rejected before any attribute is read; missing file-name and line-number
    // fall back to an empty string and 0.
    ValidateUtils.notNull(root);
    this.mode = mode;
    this.fileName = W3CUtils.getAttribute(root, "file-name", "");
    this.lineNumber = W3CUtils.getAttribute(root, "line-number", 0);
    this.serialNumber = 0;
  }

  public abstract MarlieEngineResult execute(MarlieEngineContext context);

  @ClassUtil.InvokedByReflection
  public String getFileName() {
    return this.fileName;
  }

  @ClassUtil.InvokedByReflection
  public int getLineNumber() {
    return this.lineNumber;
  }

  @ClassUtil.InvokedByReflection
  public long getSerialNumber() {
    return this.serialNumber;
  }

  public void setComment(final String comment) {
    // Not used by most commands. Only send commands adopt this.
  }

  public abstract String toNaturalString();

  @Override
  public String toString() {
    // Shows only the source location, which subclasses such as the transcript marker verb embed in
    // their own toString.
    return("fileName=" + this.fileName + ", lineNumber=" + lineNumber);
  }

  public abstract void toXML(XmlContentBuilder.XElement root);

  protected final MarlieEngineContext.MarlieMode getMode() {
    return this.mode;
  }

  // Returns false at the first device that is not a ThirdPartyDevice; an empty collection returns
  // true because the loop never runs.
  protected final boolean isAllThirdPartyDevices(final Collection<AbstractDevice> devices) {
    for (AbstractDevice device : devices) {
      if(!(device instanceof ThirdPartyDevice)) {
        return false;
      }
    }
    return true;
  }

  // Never returns null. No comms device gives count 0 with true and a message, and a CLOSING,
  // CLOSED or LOST state gives count 0 with false and the state. Any other state gives the default
  // result, so callers must inspect what comes back.
  protected MarlieEngineResult isCommsDeviceDown(final MarlieEngineContext context) {
    CommunicationsDevice commsDevice = context.getDevice(CommunicationsDevice.class, context.getHostId());

    if (commsDevice == null) {
      return new MarlieEngineResult(0, true, "Failed to find a comms device for host " + context.getHostId().toDisplayable());
    }


    switch(commsDevice.getCommsState()) {    
      case CLOSING: 
      case CLOSED: 
      case LOST:
        return new MarlieEngineResult(0, false, "The comms device state changed: " + commsDevice.getCommsState()); 
      default: break;
    }

    return new MarlieEngineResult();
  }

  protected void setComment(final MarlieEngineContext context, final AbstractG2SCommand g2sCommand) {
    // The label follows the context's mode, not the mode stored in this verb.
    if(context.getMode() == MarlieEngineContext.MarlieMode.STARTUP) {
      g2sCommand.setComment("Startup Command");
    } else {
      g2sCommand.setComment("Custom Script");
    }
  }

  protected void setComment(final MarlieEngineContext context, final AbstractG2SCommand g2sCommand, final String comment) {
    g2sCommand.setComment(comment);
  }
}
