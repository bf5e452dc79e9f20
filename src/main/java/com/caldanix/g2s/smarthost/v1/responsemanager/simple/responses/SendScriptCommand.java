/*
 * Models a response that asks for a script to be run and carries that script's file name. It can
 * be built from arguments or parsed from an XML element, and either way the file name must be
 * non-empty. populateXml writes the file name back out under the same attribute name the element
 * constructor reads, so a command survives a round trip through XML. Equality and hashing combine
 * the file name with the superclass's fields.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Represents a request to run a script.
 *
 */
public final class SendScriptCommand extends ResponseSkeleton {
  /**
   * XML element name for this response, passed to the superclass by the argument constructor.
   */
  public static final String ELEMENT_NAME = "send-script-command";

  /**
   * Represents an XML attribute defining the script file name.
   * 
   */
  private String scriptFileName;

  /**
   * 
   * @param deviceClass {@linkplain DeviceClass}
   * @param commandName {@linkplain String}
   * @param scriptFileName {@linkplain String}
   */
  public SendScriptCommand(final DeviceClass deviceClass, final String commandName, final String scriptFileName) {
    // Defaults the event code to "G2S_all" and forward to false.
    this(deviceClass, commandName, "G2S_all", scriptFileName, false);
  }

  /**
   * 
   * @param deviceClass {@linkplain DeviceClass}
   * @param commandName {@linkplain String}
   * @param eventCode {@linkplain String}
   * @param scriptFileName {@linkplain String}
   */
  public SendScriptCommand(final DeviceClass deviceClass, final String commandName, final String eventCode, final String scriptFileName, final boolean forward) {
    // The target device is always ALL_DEVICES; callers cannot choose a single device.
    super(SendScriptCommand.ELEMENT_NAME, deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, forward);
    
    // notEmpty returns its argument, so the check and the assignment happen in one step.
    this.scriptFileName = ValidateUtils.notEmpty(scriptFileName, "script file name cannot be empty");
  }

  /**
   * 
   * @param root {@linkplain Element}
   */
  public SendScriptCommand(final Element root) {
    super(root);
    
    this.scriptFileName = W3CUtils.getAttribute(root, "script-file-name");
    // Checked after reading, so a missing or empty attribute fails construction.
    ValidateUtils.notEmpty(this.scriptFileName, "script file name cannot be empty");
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null)
      return false;

    if (obj == this)
      return true;

    if (!(obj instanceof SendScriptCommand))
      return false;

    final SendScriptCommand other = (SendScriptCommand) obj;

    // The file name is compared first; the superclass then compares its own fields.
    if (!this.scriptFileName.equals(other.scriptFileName))
      return false;

    return super.equals(obj);
  }

  /**
   * @return {@linkplain String}
   */
  public String getScriptFileName() {
    return this.scriptFileName;
  }

  @Override
  public int hashCode() {
    int retval = 17;
    retval = (retval * 37) + HashUtil.calculate(this.scriptFileName);
    // Uses 17 and 37 as in the other hash methods, so the result depends on the field order.
    retval = (retval * 37) + super.hashCode();

    return retval;
  }

  /**
   * @param fileName {@linkplain String}
   */
  public void setScriptFileName(final String fileName) {
    this.scriptFileName = fileName;
  }

  @Override
  public String toDisplayable() {
    return "Send Script Command: " + this.scriptFileName;
  }

  @Override
  public String toNaturalString() {
    return "Send Script Command: " + this.scriptFileName;
  }

  @Override
  public String toString() {
    return "SendScriptCommand( " + super.toString() + ", scriptFileName=" + this.scriptFileName + " )";
  }

  @Override
  protected ApplyResult doApply(final AbstractG2SCommand command) {
    // Pairs the incoming command with this response.
    return new ApplyResult(command, this);
  }

  @Override
  protected void populateXml(final XmlContentBuilder.XElement newElement) {
    // Must match the attribute name read by the element constructor, or parsing would fail.
    newElement.addAttribute("script-file-name", this.scriptFileName);
  }
}
