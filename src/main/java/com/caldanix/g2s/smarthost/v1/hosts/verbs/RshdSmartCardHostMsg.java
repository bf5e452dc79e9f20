/*
 * Defines a script verb that sends a smart-card host message to one device, carrying a device id,
 * an id number, a hint and message data. It can be built from values, parsed from an XML element,
 * or copied by duplicate(). toXml writes the four values under the same attribute names that the
 * element constructor reads. toScript turns it into a MarlieSmartCardHostMsg that carries this
 * verb's serial number, flags and comment.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.smartcard.MarlieSmartCardHostMsg;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil.NewInstanceConstructor;
import uber.prime.utils.W3CUtils;

/**
 * Send-command verb that issues a smart-card host message to a single device.
 */
public class RshdSmartCardHostMsg extends RshdSendCommandVerb
{
   // ~ Public Fields ----------------------------------------------------------

   public static final String ELEMENT_NAME = "smartCard-hostMsg";

   // ~ Static Fields/Initializers ---------------------------------------------

   private static final String ATTRIBUTE_NAME_DEVICE_ID = "device-id";
   /**
    * These names, together with device-id above, are used both for parsing in the element
    * constructor and for writing in toXml, so changing one changes the stored format in both
    * directions.
    */
   private static final String ATTRIBUTE_NAME_HINT = "hint";
   private static final String ATTRIBUTE_NAME_ID_NUMBER = "id-number";
   private static final String ATTRIBUTE_NAME_MESSAGE_DATA = "message-data";

   // ~ Instance Fields --------------------------------------------------------

   private final DeviceId deviceId;
   /**
    * All four fields are final and are set once in each constructor.
    */
   private final String hint;
   private final long idNumber;
   private final String messageData;

   // ~ Constructors -----------------------------------------------------------

   public RshdSmartCardHostMsg( final boolean ignoreError,
                                final String comment,
                                final DeviceId deviceId,
                                final long idNumber,
                                final String hint,
                                final String messageData,
                                final boolean ignorePermission )
   {
      // Only the shared send-command settings go to the base class, and the verb's own values are
      // stored unchecked; toDisplayable calls hint.isEmpty(), so it expects a non-null hint.
      super( ignoreError, comment, ignorePermission );

      this.deviceId = deviceId;
      this.idNumber = idNumber;
      this.hint = hint;
      this.messageData = messageData;
   }

   //------------------------------------------------------

   @NewInstanceConstructor
   public RshdSmartCardHostMsg( final Element root )
   {
      // The base constructor gets the element name and root before this verb's own attributes are
      // read.
      super( ELEMENT_NAME, root );

      // A missing device-id falls back to device 0.
      deviceId = DeviceId.getInstance( W3CUtils.getAttribute( root, ATTRIBUTE_NAME_DEVICE_ID, 0 ) );
      // A missing id-number reads as -1.
      idNumber = W3CUtils.getAttribute( root, ATTRIBUTE_NAME_ID_NUMBER, -1 );
      // Missing hint and message-data attributes become empty strings rather than null, which
      // keeps toDisplayable and toXml working on a parsed verb.
      hint = W3CUtils.getAttribute( root, ATTRIBUTE_NAME_HINT, "" );
      messageData = W3CUtils.getAttribute( root, ATTRIBUTE_NAME_MESSAGE_DATA, "" );
   }

   //------------------------------------------------------

   RshdSmartCardHostMsg( final RshdSmartCardHostMsg verb )
   {
      // The base copy constructor carries over the send-command settings, and the fields below are
      // then copied from the source.
      super( verb );

      deviceId = verb.getDeviceId();
      idNumber = verb.getIdNumber();
      hint = verb.getHint();
      messageData = verb.getMessageData();
   }

   //~ Methods ------------------------------------------------------------------------------------

   //------------------------------------------------------

   @Override
   public RshdScriptComponent duplicate()
   {
      // The copy goes through the copy constructor, so the copy shares the same DeviceId and
      // String references as this verb.
      return new RshdSmartCardHostMsg( this );
   }

   //------------------------------------------------------

   public DeviceId getDeviceId()
   {
      return deviceId;
   }

   //------------------------------------------------------

   public String getHint()
   {
      return hint;
   }

   //------------------------------------------------------

   public long getIdNumber()
   {
      return idNumber;
   }

   //------------------------------------------------------

   public String getMessageData()
   {
      return messageData;
   }

   //------------------------------------------------------

   @Override
   public String toDisplayable()
   {
      // An empty hint adds "" after the title, so the output is just "Host Message".
      return "Host Message" + (hint.isEmpty() ? hint : " (hint=" + hint + ")");
   }

   //------------------------------------------------------

   @Override
   public void toScript( final HostScript hostScript,
                         final MarlieScript script,
                         final G2SSchemaVersion schemaVersion,
                         final boolean verbose )
               throws Exception
   {
      // The serial number and both flags come from the base class, and idNumber, hint and
      // messageData go in the order the constructor expects them.
      MarlieSmartCardHostMsg verb =
               new MarlieSmartCardHostMsg( getSerialNumber(), deviceId, isIgnoreError(),
                                        isIgnorePermission(), idNumber, hint,
                                        messageData );

      // The comment has to be copied across explicitly because the generated verb's constructor
      // does not take it.
      verb.setComment( getComment() );

      // The verb is appended to the script, so the order of toScript calls sets its place in the
      // script.
      script.add( verb );
   }

   //------------------------------------------------------

   @Override
   public void toXml( final XElement root )
   {
      // Each call adds a new child element under root, so calling it twice writes the verb twice.
      XElement xelement = root.addElement( ELEMENT_NAME );

      // Base component attributes are written first, then the send-command attributes, then this
      // verb's own values.
      addComponentAttributes( xelement );
      addCommandAttributes( xelement );
      xelement.addAttribute( ATTRIBUTE_NAME_DEVICE_ID, deviceId );

      // idNumber is always written, including the -1 that a missing id-number gives when parsed.
      xelement.addAttribute( ATTRIBUTE_NAME_ID_NUMBER, idNumber );
      xelement.addAttribute( ATTRIBUTE_NAME_HINT, hint );
      xelement.addAttribute( ATTRIBUTE_NAME_MESSAGE_DATA, messageData );
   }
}
