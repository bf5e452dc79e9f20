/*
 * Sends one G2S notification command per matching device, with subclasses supplying the command
 * through makeCommand and narrowing the run through the validate and shouldWeSend hooks.
 * doSomething looks up devices of deviceClass for deviceId and stops early when none match.
 * Otherwise it runs validate, then for each device builds the command and stamps this verb's
 * comment on it. It drops the command when the host lacks owner or guest rights, unless
 * ignorePermission is set, and otherwise hands it to sendCommand. sendCommand shares a counter
 * with the loop and returns non-null only to stop it, so a normal finish reports how many commands
 * were submitted.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sGuestCommand;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public abstract class MarlieSendNotificationCommandVerbSkeleton<T extends AbstractDevice> extends MarlieVerb {

  private final String commandName;
  private final Class<T> deviceClass;
  private final boolean ignoreError;
  private final boolean ignorePermission;
  private final DeviceId deviceId;
  private String comment;

  /**
   * 
   * @deprecated Use the other constructor, which also lets the caller specify ignorePermission.
   * This one does not ignore permissions.
   */
  @Deprecated
  protected MarlieSendNotificationCommandVerbSkeleton(final long serialNumber, final String commandName, final Class<T> deviceClass,
      final DeviceId deviceId,
      final boolean ignoreError) {
    this(serialNumber, commandName, deviceClass, deviceId, ignoreError, false);
  }    

  protected MarlieSendNotificationCommandVerbSkeleton(final long serialNumber, final String commandName, final Class<T> deviceClass,
      final DeviceId deviceId,
      final boolean ignoreError,
      final boolean ignorePermission  //Sends the command without checking the device's owner or guest permission
      ) {
    super(serialNumber);
    this.commandName = commandName;
    this.deviceClass = deviceClass;
    this.deviceId = deviceId;
    this.ignoreError = ignoreError;
    this.ignorePermission = ignorePermission;
    // Starts empty, so addExtraElements leaves the comment out of the XML and commands get an
    // empty comment until setComment(String) replaces it.
    this.comment = "";
  }

  protected MarlieSendNotificationCommandVerbSkeleton(final String commandName, 
      final Class<T> deviceClass, 
      final MarlieEngineContext.MarlieMode mode,
      final Element root) {
    super(mode, root);
    this.commandName = commandName;
    this.deviceClass = deviceClass;
    // Missing attributes fall back to the first device id, ignore-error true, ignore-permission
    // false and an empty comment, so a verb read from XML tolerates delivery errors by default.
    this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root,  ATTRIBUTE_DEVICE_ID, DeviceId.FIRST.getValue()));
    this.comment = W3CUtils.getAttribute(root, "comment", "");
    this.ignoreError = W3CUtils.getAttribute(root, ATTRIBUTE_IGNORE_ERROR, true);
    this.ignorePermission = W3CUtils.getAttribute(root, "ignore-permission" , false);
  }


  @Override
  public MarlieEngineResult execute(final MarlieEngineContext context) {
    return doSomething(context);
  }

  public final String getCommand() {
    return this.commandName;
  }

  public final String getComment() {
    return this.comment;
  }

  public final boolean isCommand(final String cmd) {
    return this.commandName.equals(cmd);
  }

  @Override
  public final void setComment(final String comment) {
    this.comment = comment;
  }

  /**
   * Writes device-id, ignore-error and ignore-permission always, but comment only when it differs
   * from the empty default.
   */
  protected void addExtraElements(final XmlContentBuilder.XElement xelement) {
    xelement.addAttribute(ATTRIBUTE_DEVICE_ID, this.deviceId);
    xelement.addAttribute(ATTRIBUTE_IGNORE_ERROR, this.ignoreError);
    xelement.addAttribute("ignore-permission", this.ignorePermission);
    xelement.addAttribute("comment", this.comment, "");
  }

  protected MarlieEngineResult doSomething(final MarlieEngineContext context) {

    Collection<T> devices = context.getDevices(this.deviceClass, getDeviceId());
    // No matching device yields a count of 0 before validate runs, so validation is skipped in
    // that case.
    if (devices.isEmpty()) {
      return new MarlieEngineResult(0);
    }

    // A non-null result from the validate hook aborts before any command is built.
    MarlieEngineResult validateResult = validate(context);
    if (validateResult != null) {
      return validateResult;
    }

    // A mutable holder lets sendCommand raise the count while its return value stays free to
    // signal a stop.
    AtomicInteger commandsExecuted = new AtomicInteger(0);
    for (T device : devices) {

      if(!shouldWeSend(context, device)) {
        continue;
      }

      AbstractG2SCommand command = makeCommand(context, device);

      setComment(command);

      // A device without the needed permission for the host drops the command without sending it.
      if(skipIfWrongDevicePermission(context.getHostId(), device, command)) {
        continue;
      }

      // A non-null result ends the loop at once; with three devices and an unignored failure on
      // the second, the result reports 2 and the third device is never tried.
      MarlieEngineResult result = sendCommand(context, commandsExecuted, command);
      if (result != null) {
        return result;
      }
    }

    return new MarlieEngineResult(commandsExecuted.get());
  }

  protected Attributes getAttributes() {
    Attributes attrs = new Attributes();
    attrs.add("comment", this.comment);
    attrs.add(ATTRIBUTE_DEVICE_ID, this.deviceId.getValue());
    attrs.add(ATTRIBUTE_IGNORE_ERROR, this.ignoreError);
    return attrs;
  }

  protected final DeviceId getDeviceId() {
    return this.deviceId;
  }

  protected boolean isIgnoreError() {
    return this.ignoreError;
  }

  protected abstract AbstractG2SCommand makeCommand(MarlieEngineContext context, T device);

  protected MarlieEngineResult sendCommand(final MarlieEngineContext context,
      final AtomicInteger commandsExecuted,
      final AbstractG2SCommand command) {
    try {

      ResponseAPICallResult result = context.submitNotification(command);

      // Counted as soon as submitNotification returns, including responses that report an error,
      // but not when it throws.
      commandsExecuted.incrementAndGet();
      if (result.isError()) {
        // With ignoreError set, a failed delivery is only logged and the loop moves on to the next
        // device.
        if (isIgnoreError()) {
          context.warnf("Ignored failure to deliver G2S Command %s: %s",
              command.getQualifiedCommandName(),
              result.getMessage());
        } else {
          context.warnf("Failed to deliver G2S Command %s: %s",
              this.commandName,
              result.getMessage());
          return new MarlieEngineResult(commandsExecuted.get(), result);
        }
      }
    } catch (Exception e) {
      // A thrown exception stops the whole verb with a message result that carries the exception
      // but not the count so far.
      return new MarlieEngineResult("Unable to execute command verb " + this.commandName + " - " + e.getMessage(), e);
    }
    return null;
  }

  protected final void setComment(final AbstractG2SCommand command) {
    command.setComment(this.comment);
  }

  /**
   * Hook to skip a device before its command is built; the default sends to every device.
   */
  protected boolean shouldWeSend(final MarlieEngineContext context, final T device) { 
    return true; 
  }

  // Returns true when the command must be dropped because the device lacks the needed permission for the host
  private boolean skipIfWrongDevicePermission(final HostId hostId, final T device, final AbstractG2SCommand command) {   
    if(ignorePermission ) {
      return false; //do not skip send
    }

    if (command instanceof G2sGuestCommand) {
      // Guest commands need the host to be a guest of the device
      return !device.isGuestHost(hostId);
    } else {
      // Any command that is not a guest command needs the host to own the device.
      return !device.isOwner(hostId);
    }    
  }

  /**
   * Runs once per execution after a successful device lookup; a non-null result aborts, null
   * proceeds.
   */
  protected MarlieEngineResult validate(final MarlieEngineContext context) {
    return null;
  }
}
