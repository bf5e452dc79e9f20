/*
 * Runs a script step that bundles several command verbs for one device class and sends them as one
 * G2S command group to each selected device. A group is built either in code or from a
 * "command-group" XML element whose children are loaded as command verbs; every verb is wrapped in
 * a CommandVerbWrapper, which rejects commands whose name prefix is not the group's device class.
 * execute selects devices and checks preconditions, processDevices walks the devices, and
 * processDevice turns each wrapper into a concrete command by reflection and submits the valid
 * ones together. A failure stops the walk unless ignore-error is set.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandGroup;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public class MarlieCommandGroupVerb extends MarlieVerb implements UberCollection {
  public static final String ELEMENT_NAME = "command-group";

  /**
   * Wrappers in insertion order; equals and hashCode depend on this order, and commands are built
   * and sent in it.
   */
  private final List<CommandVerbWrapper> commands;
  private String comment;
  private final DeviceClass deviceClass;
  private final DeviceId deviceId;
  private final boolean ignoreError;
  private final boolean validate;

  /**
   * Code-built groups always validate and start empty; deviceClass and deviceId must be non-null.
   */
  public MarlieCommandGroupVerb(final long serialNumber, final DeviceClass deviceClass, final DeviceId deviceId, final boolean ignoreError,
          final String comment) {
    super(serialNumber);
    ValidateUtils.notNull(deviceClass, "deviceClass cannot be null");
    ValidateUtils.notNull(deviceId, "deviceId cannot be null");
    this.deviceClass = deviceClass;
    this.deviceId = deviceId;
    this.ignoreError = ignoreError;
    this.comment = comment;
    this.validate = true;
    this.commands = new ArrayList<>();
  }

  /**
   * Loads the child command verbs first, then reads validate (default true), device-class
   * (required), device-id, ignore-error (default false) and comment (default empty) from root. A
   * script load failure is rethrown as this verb's exception.
   */
  @ClassUtil.NewInstanceConstructor
  public MarlieCommandGroupVerb(final MarlieEngineContext.MarlieMode mode, final Element root) throws MarlieCommandGroupVerbException {
    super(mode, root);
    List<MarlieCommandVerbInfo> cmds = new ArrayList<>();
    try {
      MarlieScript.loadCommands(mode, root, cmds);
    } catch (MarlieScript.MarlieScriptException e) {
      throw new MarlieCommandGroupVerbException(e);
    }
    this.validate = W3CUtils.getAttribute(root, "validate", true);
    this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", ""));
    // When device-class is absent, getInstance receives an empty string; if it yields null here,
    // construction fails.
    ValidateUtils.notNull(this.deviceClass, "device-class cannot be null");
    // Without a device-id attribute, startup scripts target every device of the class and other
    // modes only the first.
    int defaultValue = (mode == MarlieEngineContext.MarlieMode.STARTUP) ? DeviceId.ALL_DEVICES.getValue() : DeviceId.FIRST.getValue();
    this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", defaultValue));
    this.ignoreError = W3CUtils.getAttribute(root, "ignore-error", false);
    this.comment = W3CUtils.getAttribute(root, "comment", "");
    this.commands = new ArrayList<>();
    // Wrapping can throw, for example when a command name has no dot or belongs to another device
    // class, so one bad child rejects the whole group.
    for (MarlieCommandVerbInfo cmd : cmds) {
      commands.add(new CommandVerbWrapper(cmd));
    }
  }

  public void add(final MarlieCommandVerbInfo command) throws MarlieCommandGroupVerbException {
    commands.add(new CommandVerbWrapper(command));
  }

  /**
   * Adds in iteration order and stops at the first command that fails; commands added before it
   * stay in the group.
   */
  public void addAll(final Collection<? extends MarlieCommandVerbInfo> cmds) throws MarlieCommandGroupVerbException {
    for (MarlieCommandVerbInfo command : cmds)
      add(command);
  }

  /**
   * Only the wrapped commands are compared, position by position; device class, device ID, flags
   * and comment are ignored.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof MarlieCommandGroupVerb)) return false;
    MarlieCommandGroupVerb group = (MarlieCommandGroupVerb) obj;
    if (commands.size() != group.commands.size()) return false;
    for (int i = 0; i < commands.size(); i++) {
      CommandVerbWrapper cmd1 = commands.get(i);
      CommandVerbWrapper cmd2 = group.commands.get(i);
      if (!cmd1.equals(cmd2)) return false;
    }
    return true;
  }

  /**
   * Checks run in a fixed order: no matching devices gives a result with a message, all
   * third-party devices gives an empty result, an empty group gives a message, and in startup mode
   * the host's comms device must exist and be SYNC or ONLINE before anything is sent.
   */
  @Override
  public MarlieEngineResult execute(final MarlieEngineContext context) {
    Collection<AbstractDevice> devices = context.getDevices(this.deviceClass, this.deviceId, context.getHostId(), true);
    if (devices.isEmpty()) return new MarlieEngineResult(0, false, "There are no devices for class " + deviceClass.toDisplayable()
            + ", Device ID " + deviceId.toDisplayable());

    // Nothing to do when every selected device is a third-party device
    if (isAllThirdPartyDevices(devices)) return new MarlieEngineResult();

    if (commands.isEmpty()) return new MarlieEngineResult(0, false, "The command group is empty.  There is nothing to do.");

    if (context.getMode() == MarlieEngineContext.MarlieMode.STARTUP) {
      CommunicationsDevice commsDevice = context.getDevice(CommunicationsDevice.class, context.getHostId());
      if (commsDevice == null) return new MarlieEngineResult("Unable to locate a comms device for host " + context.
              getHostId().toDisplayable());

      if (commsDevice.getCommsState() != CommunicationsState.SYNC
              && commsDevice.getCommsState() != CommunicationsState.ONLINE) return new MarlieEngineResult(
              "Cannot send command-group.  Comms channel state is " + commsDevice.getCommsState().toDisplayable());
    }

    return processDevices(context, devices);
  }

  public int getSize() {
    return commands.size();
  }

  @Override
  public int hashCode() {
    // Built from the wrapped commands alone, matching what equals compares.
    int retval = 17;
    for (CommandVerbWrapper cmd : commands) {
      retval = retval * 37 + cmd.hashCode();
    }
    return retval;
  }

  public boolean isEmpty() {
    return commands.isEmpty();
  }

  public boolean isValidate() {
    return validate;
  }

  /**
   * Pushes the comment down into every wrapped verb as well; processDevice also stamps
   * this.comment on each command it builds.
   */
  @Override
  public void setComment(final String comment) {
    this.comment = comment;
    for (CommandVerbWrapper command : this.commands) {
      command.setComment(comment);
    }
  }

  @Override
  public String toNaturalString() {
    return "Command Group: " + deviceClass.toDisplayable();
  }

  /**
   * Writes the same attributes the XML constructor reads, then one child element per wrapped verb.
   */
  @Override
  public void toXML(final XmlContentBuilder.XElement root) {
    XmlContentBuilder.XElement commandGroupElement = root.addElement(ELEMENT_NAME);
    commandGroupElement.addAttribute("device-class", this.deviceClass);
    // The device-id attribute is always written, since its default on load depends on the mode
    // (ALL_DEVICES in startup, FIRST otherwise).
    commandGroupElement.addAttribute("device-id", this.deviceId.getValue());
    commandGroupElement.addAttribute("validate", this.validate);
    commandGroupElement.addAttribute("ignore-error", this.ignoreError, false);
    commandGroupElement.addAttribute("comment", this.comment, "");
    containerToXML(commandGroupElement);
  }

  protected final DeviceClass getDeviceClass() {
    return deviceClass;
  }

  private void containerToXML(final XmlContentBuilder.XElement root) {
    for (CommandVerbWrapper command : commands) {
      command.toXML(root);
    }
  }

  private void dumpResponse(final MarlieEngineContext context, final MarlieEngineResult result) {
    // Logging is skipped entirely unless debug is enabled, so responses are not walked otherwise.
    if (!context.isDebugEnabled()) return;
    for (MarlieEngineResult.CommandWrapper response : result.getResponses()) {
      context.debugf("G2S Response: %s", response.getCommand().getQualifiedCommandName());
    }
  }

  /**
   * Builds a command for each wrapper against this device, drops those whose isValid is false,
   * gives the rest the group comment and submits them as one G2sCommandGroup. Any exception while
   * building or sending is logged and turned into an error result instead of propagating.
   */
  private MarlieEngineResult processDevice(final MarlieEngineContext context, final AbstractDevice device) {
    if (commands.isEmpty()) {
      context.warnf("The Command Group is empty.  There is nothing to send.");
      return new MarlieEngineResult();
    }

    context.infof("Send command group: %s", device);
    try {
      List<AbstractG2SCommand> cmds = new ArrayList<>();
      for (CommandVerbWrapper wrapper : commands) {
        AbstractG2SCommand command = wrapper.toCommand(context, device);
        // Invalid commands are skipped without a warning; if every one is skipped, the empty check
        // below returns before anything is submitted.
        if (!command.isValid()) continue;

        cmds.add(command);
        command.setComment(this.comment);
        context.infof("* %s", command.getQualifiedCommandName());
      }

      if (cmds.isEmpty()) {
        context.warnf("The Command Group ended up being empty.  There is nothing to send.");
        return new MarlieEngineResult();
      }

      G2sCommandGroup commandGroup = new G2sCommandGroup(cmds, this.comment);
      // The context's time-to-live is passed for both timing arguments.
      TransportAPICallResult result = context.submitCommand(context.getTimeToLive(), context.getTimeToLive(), commandGroup);
      // Only a transport error yields a failing result; a successful submit returns an empty
      // result.
      if (result.isError()) return new MarlieEngineResult(0, result);
      return new MarlieEngineResult();
    } catch (Exception e) {
      SystemUtil.printStackTrace(e);
      context.errorf(e, "Failure to send Command Group");
      return new MarlieEngineResult("Unable to construct G2S Command Group - " + e.getMessage(), e);
    }
  }

  /**
   * A null device aborts at once. A failing device stops the walk and returns its result unless
   * ignoreError is set, in which case the failure is logged and the remaining devices are still
   * processed; results without responses are skipped for debug output.
   */
  private MarlieEngineResult processDevices(final MarlieEngineContext context, final Collection<AbstractDevice> devices) {
    for (AbstractDevice device : devices) {
      if (device == null) return new MarlieEngineResult(
              "Cannot send command-group.  Something strange happened with the device selector.");

      MarlieEngineResult result = processDevice(context, device);
      if (result.isError()) {
        if (!this.ignoreError) {
          context.warnf("Failed to send command group %s:", result.getMessage());
          return result;
        }
        context.infof("Ignored failure to send command group: %s", result.getMessage());
      }

      if (result.getResponses() == null) {
        context.warnf("Result did not have a response, that is weird");
        continue;
      }
      dumpResponse(context, result);
    }
    return new MarlieEngineResult();
  }

  /**
   * Non-static so that its constructor and lookups can read the enclosing group's device class.
   */
  public class CommandVerbWrapper {
    private final MarlieCommandVerbInfo commandVerb;
    private final String qualifiedCommandName;

    /**
     * Accepts only names of the form prefix.rest, where the text before the first dot is a valid
     * device-class element name equal to the group's class; for "a.b.c" the prefix is "a". Any
     * other shape throws.
     */
    CommandVerbWrapper(final MarlieCommandVerbInfo commandVerb) throws MarlieCommandGroupVerbException {
      this.commandVerb = commandVerb;
      this.qualifiedCommandName = this.commandVerb.getCommand();

      int indexOfDot = qualifiedCommandName.indexOf('.');
      if (indexOfDot == -1) throw new MarlieCommandGroupVerbException("The command name '" + this.qualifiedCommandName
              + "' is not legal");

      String className = qualifiedCommandName.substring(0, indexOfDot);
      if (!DeviceClass.isValidElementName(className)) throw new MarlieCommandGroupVerbException(
              "We are unable to process commands from device class " + className);

      DeviceClass dc = DeviceClass.getInstanceByElementName(className);
      if (!dc.equals(getDeviceClass())) throw new MarlieCommandGroupVerbException("Command was of the wrong class.  Expected "
              + getDeviceClass().toDisplayable() + " but got " + dc.toDisplayable());
    }

    /**
     * Equality and hash follow the wrapped verb only; qualifiedCommandName comes from it.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == null) return false;
      if (obj == this) return true;
      if (!(obj instanceof CommandVerbWrapper)) return false;
      CommandVerbWrapper cvw = (CommandVerbWrapper) obj;
      return this.commandVerb.equals(cvw.commandVerb);
    }

    @Override
    public int hashCode() {
      int retval = 17;
      retval = retval * 37 + commandVerb.hashCode();
      return retval;
    }

    @Override
    public String toString() {
      return "CommandVerbWrapper( " + "qualifiedCommandName=" + qualifiedCommandName + ", " + "commandVerb=" + commandVerb.getClass().
              getSimpleName() + " )";
    }

    /**
     * Resolution goes through the context by device class and full name; null is returned with a
     * warning when nothing matches.
     */
    Class<? extends AbstractG2SCommand> findCommandClass(final MarlieEngineContext context) {
      Class<? extends AbstractG2SCommand> clazz = context.findCommandClass(getDeviceClass(), this.qualifiedCommandName);
      if (clazz == null) {
        context.warnf("Failed to map command '%s' to a POJO.  This is due to a typo.", this.qualifiedCommandName);
        return null;
      }
      return clazz;
    }

    void setComment(final String comment) {
      this.commandVerb.setComment(comment);
    }

    /**
     * Throws when no command class is found; otherwise builds the command for the given device.
     */
    AbstractG2SCommand toCommand(final MarlieEngineContext context, final AbstractDevice device) throws MarlieCommandGroupVerbException {
      Class<? extends AbstractG2SCommand> clazz = findCommandClass(context);
      if (clazz == null)
        throw new MarlieCommandGroupVerbException("We are unable to locate command " + this.qualifiedCommandName
                + ".  This is usually due to a typo in the command name.");

      return constructCommand(context, clazz, device);
    }

    void toXML(final XmlContentBuilder.XElement root) {
      this.commandVerb.toXML(root);
    }

    /**
     * Prefers a constructor taking the device and CommandParams, fed from the verb's attributes;
     * otherwise uses a device-only constructor, and returns null when neither exists. Reflection
     * failures are rethrown as this verb's exception.
     */
    private AbstractG2SCommand constructCommand(final MarlieEngineContext context, final Class<? extends AbstractG2SCommand> clazz,
            final AbstractDevice device) throws MarlieCommandGroupVerbException {
      try {
        ClassUtil.UberConstructor<? extends AbstractG2SCommand> constructor = findAttributesConstructor(clazz);
        if (constructor != null) {
          Attributes attrs = commandVerb.getAttributes();
          // An empty attribute set only triggers a warning; the command is still constructed with
          // empty parameters.
          if (attrs.isEmpty()) context.warnf("Marlie command %s.getAttributes() returned no attributes.  "
                  + "This is usually a programming error.  Please tell Dana.", commandVerb);

          return constructor.newInstance(device, attrs.toCommandParams());
        }

        constructor = findDefaultConstructor(clazz);
        if (constructor == null) {
          context.warnf("We were unable to find the default constructor for %s", this.qualifiedCommandName);
          return null;
        }
        return constructor.newInstance(device);
      } catch (ClassUtil.ClassUtilException e) {
        throw new MarlieCommandGroupVerbException(e);
      }
    }

    private ClassUtil.UberConstructor<? extends AbstractG2SCommand> findAttributesConstructor(
            final Class<? extends AbstractG2SCommand> clazz) {
      return ClassUtil.getConstructorByBaseType(clazz, new Class[] { G2sCommandDevice.class, AbstractG2SCommand.CommandParams.class });
    }

    private ClassUtil.UberConstructor<? extends AbstractG2SCommand> findDefaultConstructor(final Class<? extends AbstractG2SCommand> clazz) {
      return ClassUtil.getConstructorByBaseType(clazz, new Class[] { G2sCommandDevice.class });
    }

  }

  /**
   * Single exception type for bad command names, wrong device classes, script load failures and
   * reflection failures in this verb.
   */
  public static final class MarlieCommandGroupVerbException extends UberException {
    private static final long serialVersionUID = 1L;

    MarlieCommandGroupVerbException(final Exception e) {
      super(e);
    }

    MarlieCommandGroupVerbException(final String msg) {
      super(msg);
    }
  }
}
