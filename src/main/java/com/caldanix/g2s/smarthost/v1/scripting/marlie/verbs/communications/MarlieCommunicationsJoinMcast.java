/*
 * Defines a script verb that makes a device join a multicast group. It can be built directly from
 * values or from the attributes of an XML element, and toXML writes those same attributes back.
 * When the verb runs, makeCommand wraps the stored multicast fields in a CommunicationsJoinMcast
 * command for the target CommunicationsDevice. sendCommand then passes that command to the MTP
 * service's join call, using the EGM's comms manager. A null result means success and a
 * MarlieEngineResult reports failure; equals and hashCode use only the multicast id.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.communications;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.mtp.MtpServiceApi;
import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsJoinMcast;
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
 * Class MarlieCommunicationsJoinMcast defines the command verb implementation for sending a 
 * communications.joinMcast command from the scripting tool.
 */
public final
class MarlieCommunicationsJoinMcast
    extends MarlieSendCommandVerbSkeleton<CommunicationsDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
{
  /**
   * Name of the child element that toXML adds under the script root.
   */
  public static final String         ELEMENT_NAME            = "communications-joinMcast";

  /**
   * These multicast target fields are set once, by either constructor, and are then passed
   * unchanged to makeCommand and toXML.
   */
  private final DeviceClass          multicastDeviceClass;
  private final DeviceId             multicastDeviceId;
  private final MulticastId          multicastId;
  private final MulticastLocation    multicastLocation;

  /**
   * Constructor.
   */
  public MarlieCommunicationsJoinMcast(final long serialNumber, final DeviceId deviceId,
                                       final boolean ignoreError, final boolean ignorePermission,
                                       final DeviceClass multicastDeviceClass,
                                       final DeviceId multicastDeviceId, final MulticastId multicastId,
                                       final MulticastLocation multicastLocation)

  {
    // The base skeleton receives the fixed command name and the device class this verb targets,
    // along with the serial number and error and permission flags.
    super(serialNumber, "communications.joinMcast", CommunicationsDevice.class, deviceId, ignoreError, ignorePermission);

    this.multicastDeviceClass = multicastDeviceClass;
    this.multicastDeviceId  = multicastDeviceId;
    this.multicastId        = multicastId;
    this.multicastLocation  = multicastLocation;
  }
  
  /**
   * Constructor that takes an XML element containing the command data elements.
   */
  @ClassUtil.NewInstanceConstructor
  public MarlieCommunicationsJoinMcast(final MarlieEngineContext.MarlieMode mode,
                                       final Element root)
  {
    super("communications.joinMcast", CommunicationsDevice.class, mode, root);

    // multicast-device-class is read with no fallback. The device id falls back to 0, and the
    // multicast id and location fall back to an empty string.
    this.multicastDeviceClass   = DeviceClass.getInstance(W3CUtils.getAttribute(root,"multicast-device-class"));
    this.multicastDeviceId      = DeviceId.getInstance(W3CUtils.getAttribute(root,"multicast-device-id", 0));
    this.multicastId            = new MulticastId(W3CUtils.getAttribute(root,"multicast-id", ""));
    this.multicastLocation      = new MulticastLocation(W3CUtils.getAttribute(root,"multicast-location", ""));
  }

  /**
   * Compares this JoinMcastcommand for equality with the specified object. Two objects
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
    
    if (!(obj instanceof MarlieCommunicationsJoinMcast)) {
      return false;
    }

    MarlieCommunicationsJoinMcast cmd = (MarlieCommunicationsJoinMcast)obj;

    // Equality depends only on multicastId. Two verbs with the same id but a different device
    // class, device id or location compare equal, which matches hashCode.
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
    
    // Only multicastId is hashed, to stay consistent with equals. An id whose hash is h gives 17 *
    // 37 + h = 629 + h.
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
    
    // Only the command name is produced; none of the multicast fields are appended.
    sb.append("communications.joinMcast: ");
    
    return sb.toString();
  }

  /**
   * Returns a string representation of this G2S command join.
   */
  @Override
  public
  String toString()
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("MarlieCommunicationsJoinMcast( ");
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
    
    xelement.addAttribute( "multicast-device-class", this.multicastDeviceClass);
    xelement.addAttribute( "multicast-device-id", this.multicastDeviceId);
    xelement.addAttribute( "multicast-id", this.multicastId);
    // The location is written as its toDisplayable() string. The XML constructor rebuilds it by
    // passing that string to the MulticastLocation constructor.
    xelement.addAttribute( "multicast-location", this.multicastLocation.toDisplayable());
    
    // Extra elements from the base class are added after the four multicast attributes.
    addExtraElements(xelement);
    
    return;
  }

  @Override
  protected
  AbstractG2SCommand makeCommand(final MarlieEngineContext context, final CommunicationsDevice device)
  {
    // Builds the protocol command for the device passed in, from the four stored fields.
    return new CommunicationsJoinMcast(device, 
                                                        this.multicastDeviceClass,
                                                        this.multicastDeviceId, 
                                                        this.multicastId, 
                                                        this.multicastLocation);
  }

  @Override
  protected
  MarlieEngineResult sendCommand(final MarlieEngineContext context,
                                 final List<MarlieEngineResult.CommandWrapper> responses,
                                 final AtomicInteger commandsExecuted, final AbstractG2SCommand command)
  {
    try {
      // The MTP service is looked up again on every send. Any exception from the lookup or from
      // the join call is caught below and returned as a failure result.
      MtpServiceApi api = PlatformServicesManagerFactoryImpl
                                            .newInstance()
                                            .getInstance()
                                            .getServiceApi(MtpServiceApi.class)
                                            .get();

      // The counter is bumped before the join call, so a send whose join reports an error or
      // throws still counts as executed.
      commandsExecuted.incrementAndGet();

      // The cast requires a CommunicationsJoinMcast. Any other command type throws
      // ClassCastException, which the catch reports as a failure.
      APICallResult result = api.join(context.getEgm().getCommsManager(), (CommunicationsJoinMcast)command);

      if (!result.isError()) {
        // The caller takes null as success; a non-null result carries the API's error message.
        return null;
      }

      // Else its an error.
      return new MarlieEngineResult(result.getMessage());
    }
    catch (Exception e) {
      // For example, an exception with message "x" gives "Unable to execute command verb " plus
      // the qualified command name, then " - x", with the exception attached.
      return new MarlieEngineResult("Unable to execute command verb " + command.getQualifiedCommandName() + " - " + e.getMessage(), e);
    }
  }
}
