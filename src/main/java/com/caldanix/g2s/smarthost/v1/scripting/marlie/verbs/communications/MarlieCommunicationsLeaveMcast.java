/*
 * Defines a script verb that makes a device leave a multicast group. It is built either from
 * values or from an XML element's attributes, and it serializes the same three multicast fields
 * back through toXML. At run time makeCommand creates a CommunicationsLeaveMcast for the target
 * CommunicationsDevice. sendCommand unpacks that command's multicast id, device class, device id
 * and comment and hands them to the MTP service's leave call. A null return means success, and
 * equality and hashing depend on the multicast id alone.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsLeaveMcast;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

import uber.prime.types.APICallResult;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Class MarlieCommunicationsLeaveMcast defines the command verb implementation for sending a 
 * communications.leaveMcast command from the scripting tool.
 */
public final
class MarlieCommunicationsLeaveMcast
    extends MarlieSendCommandVerbSkeleton<CommunicationsDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
  /**
   * Child element name that toXML writes under the script root.
   */
  public static final String         ELEMENT_NAME            = "communications-leaveMcast";

  /**
   * These leave parameters are fixed at construction, then copied into the command by makeCommand
   * and written as attributes by toXML.
   */
  private final DeviceClass          multicastDeviceClass;
  private final DeviceId             multicastDeviceId;
  private final MulticastId          multicastId;

  /**
   * Constructor.
   */
  public MarlieCommunicationsLeaveMcast(final long serialNumber, final DeviceId deviceId,
                                        final boolean ignoreError, final boolean ignorePermission,
                                        final DeviceClass multicastDeviceClass,
                                        final DeviceId multicastDeviceId, final MulticastId multicastId)
  {
    // Hands the fixed command name and the CommunicationsDevice class to the base skeleton,
    // together with the serial number and flags.
    super(serialNumber, "communications.leaveMcast", CommunicationsDevice.class, deviceId, ignoreError, ignorePermission);

    this.multicastDeviceClass = multicastDeviceClass;
    this.multicastDeviceId  = multicastDeviceId;
    this.multicastId        = multicastId;
  }
  
  /**
   * Constructor that takes an XML element containing the command data elements.
   */
  @ClassUtil.NewInstanceConstructor
  public MarlieCommunicationsLeaveMcast(final MarlieEngineContext.MarlieMode mode,
                                        final Element root)
  {
    super("communications.leaveMcast", CommunicationsDevice.class, mode, root);

    // The device class attribute has no default here. A missing device id becomes 0, and a missing
    // multicast id becomes an empty string.
    this.multicastDeviceClass   = DeviceClass.getInstance(W3CUtils.getAttribute(root,"multicast-device-class"));
    this.multicastDeviceId      = DeviceId.getInstance(W3CUtils.getAttribute(root,"multicast-device-id", 0));
    this.multicastId            = new MulticastId(W3CUtils.getAttribute(root,"multicast-id", ""));
  }

  /**
   * Compares this LeaveMcastcommand for equality with the specified object. Two objects
   * are considered the same is the externally visible state is the same. The internal
   * attributes of the command are excluded.
   */
  @Override
  public
  boolean equals(final Object obj)
  {
    if (obj == null) {
      return false;
    }
    
    if (obj == this) {
      return true;
    }
    
    if (!(obj instanceof MarlieCommunicationsLeaveMcast)) {
      return false;
    }

    MarlieCommunicationsLeaveMcast cmd = (MarlieCommunicationsLeaveMcast)obj;

    // Only multicastId decides equality; the device class and device id are ignored, as they are
    // in hashCode.
    if (!multicastId.equals(cmd.multicastId)) {
      return false;
    }
    
    return true;
  }

  @Override
  public
  Attributes getAttributes()
  {
    return super.getAttributes();
  }

  /**
   * Compute and return a hash code value. 
   */
  @Override
  public
  int hashCode()
  {
    int retval = 17;
    
    // An id with hash h yields 17 * 37 + h = 629 + h, so verbs that are equal always share a hash.
    retval = retval * 37 + multicastId.hashCode();
    
    return retval;
  }

  /**
   * Returns a simple human readable representation of the command1.
   */
  @Override
  public
  String toNaturalString()
  {
    StringBuilder sb = new StringBuilder();
    
    // Only the fixed command name is included, with none of the multicast details.
    sb.append("communications.leaveMcast: ");
    
    return sb.toString();
  }

  /**
   * Returns a string representation of this G2S command leave.
   */
  @Override
  public
  String toString()
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("MarlieCommunicationsLeaveMcast( ");
    sb.append(super.toString());
    sb.append(", comment=");
    sb.append(getComment());
    sb.append(" )");
    
    return sb.toString();
  }
  
  /**
   * Write out the contents of the verb as an XML verb.
   */
  @Override
  public
  void toXML(final XmlContentBuilder.XElement root)
  {
    // marlie root element already exists and we are being given the root
    XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
    
    // Unlike the join verb, no location attribute exists. Only these three attributes are written,
    // matching what the XML constructor reads.
    xelement.addAttribute( "multicast-device-class", this.multicastDeviceClass);
    xelement.addAttribute( "multicast-device-id", this.multicastDeviceId);
    xelement.addAttribute( "multicast-id", this.multicastId);
    
    // Extra elements are added after the attributes.
    addExtraElements(xelement);
    
    return;
  }

  @Override
  protected
  AbstractG2SCommand makeCommand(final MarlieEngineContext context, final CommunicationsDevice device)
  {
    // Builds the protocol command for the device passed in from the three stored fields.
    return new CommunicationsLeaveMcast(device, 
                                                        this.multicastDeviceClass,
                                                        this.multicastDeviceId, 
                                                        this.multicastId);
  }

  @Override
  protected
  MarlieEngineResult sendCommand(final MarlieEngineContext context,
                                 final List<MarlieEngineResult.CommandWrapper> responses,
                                 final AtomicInteger commandsExecuted, final AbstractG2SCommand command)
  {
    try {
      // The service lookup is repeated on each send. A failure anywhere in this block, including
      // the lookup, is caught and returned as an error result.
      MtpServiceApi api = PlatformServicesManagerFactoryImpl
                                            .newInstance()
                                            .getInstance()
                                            .getServiceApi(MtpServiceApi.class)
                                            .get();

      // If the command is not a CommunicationsLeaveMcast, this cast throws ClassCastException, and
      // the catch turns it into an error result.
      CommunicationsLeaveMcast cmd = (CommunicationsLeaveMcast)command;
      
      // The execution count rises before the leave call, so attempts that fail still count.
      commandsExecuted.incrementAndGet();
      
      // Unlike join, leave is given the individual fields read back from the command, including
      // its comment, rather than the command object.
      APICallResult result = api.leave(context.getEgm().getCommsManager(),
                                       cmd.getMulticastId(),
                                       cmd.getMulticastDeviceClass(),
                                       cmd.getMulticastDeviceId(),
                                       cmd.getComment());

      if (!result.isError()) {
        // A null return tells the caller the leave succeeded; any error is wrapped with the API's
        // message.
        return null;
      }

      // Else its an error.
      return new MarlieEngineResult(result.getMessage());
    }
    catch (Exception e) {
      // The message joins the qualified command name with the exception's message, and the
      // exception itself is attached.
      return new MarlieEngineResult("Unable to execute command verb " + command.getQualifiedCommandName() + " - " + e.getMessage(), e);
    }
  }
}
