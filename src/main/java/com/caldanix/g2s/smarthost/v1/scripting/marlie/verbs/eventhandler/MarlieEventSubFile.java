/*
 * Loads event subscriptions from XML, which can come from a named file, a stream or an element
 * tree, and turns them into device event subscriptions for the engine. Each MarlieEventSub holds
 * one device class, target device id, event code and six flags, and the outer class keeps them in
 * one list in load order. toEventSubscriptions filters that list against the engine context, so
 * only subscriptions whose target devices this host owns or is a guest of are returned.
 * getAttributes flattens the list into numbered keys, and the Builder offers a second way to make
 * a subscription, with different defaults than XML loading.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.eventhandler;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionSkeleton;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.types.UberCollection;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

@Deprecated
public class MarlieEventSubFile implements UberCollection {
   /**
    * Null when content came from a stream or from an element without a "filename" attribute, and
    * empty from the no-arg constructor; whether it is null chooses between loading or serialising
    * by file reference and working on inline elements.
    */
   private final String fileName;
   /**
    * Kept in document order; the numbering in getAttributes and the output of toEventSubscriptions
    * both follow this order.
    */
   private final List<MarlieEventSub> eventSubs;

   /**
    * Starts empty with an empty, not null, file name, so toXML(XElement) writes a "filename"
    * attribute and appendEvents writes nothing.
    */
   @Deprecated
   public MarlieEventSubFile() {
      fileName = "";
      eventSubs = new ArrayList<>();
   }

   /**
    * If the element carries a "filename" attribute, subscriptions are read from that file and the
    * element's own children are ignored; otherwise the element's direct "event-sub" children are
    * read.
    */
   @Deprecated
   public MarlieEventSubFile(final Element root) throws MarlieSetEventSubFileException {
      fileName = W3CUtils.getAttribute(root, "filename", (String) null);
      eventSubs = new ArrayList<>();

      loadSubs(root);
   }

   /**
    * Delegates to the String constructor with the absolute path, so a missing file is logged
    * rather than thrown.
    */
   @Deprecated
   public MarlieEventSubFile(final File file) throws MarlieSetEventSubFileException {
      this(file.getAbsolutePath());
   }

   /**
    * fileName is set to null before loading so that loadSubs(Element) takes the inline branch on
    * the parsed root; the finally block closes the stream whether parsing succeeds or throws.
    */
   @Deprecated
   public MarlieEventSubFile(final InputStream inputStream) throws MarlieSetEventSubFileException {
      try {
         fileName = null;
         eventSubs = new ArrayList<>();

         loadSubs(inputStream);
      } finally {
         FileUtil.close( inputStream );
      }
   }

   /**
    * When the file does not exist the object stays empty and only a warning is logged; otherwise
    * loadSubs gets a null element, which works because a non-null fileName means that argument is
    * never read.
    */
   @Deprecated
   public MarlieEventSubFile(final String fileName) throws MarlieSetEventSubFileException {
      this.fileName = fileName;
      eventSubs = new ArrayList<>();

      if (FileUtil.exists(this.fileName)) {
         loadSubs((Element) null);
      } else {
         LoggerFacade.warnf("MarlieEventSubFile: unable to locate file %s", this.fileName);
      }
   }

   /**
    * Adds the file name, then each subscription's fields under a zero-based index, so two
    * subscriptions give keys starting "event-sub-0-" and "event-sub-1-".
    */
   public void getAttributes(final Attributes attrs) {
      attrs.add("file-name", fileName);

      int count = 0;

      for (MarlieEventSub eventSub : eventSubs) {
         eventSub.getAttributes(count++, attrs);
      }
   }

   /**
    * Returns the internal list itself, so changes made by the caller alter this object's contents
    * and size.
    */
   public Collection<MarlieEventSub> getEventSubscriptions() {
      return eventSubs;
   }

   public String getFileName() {
      return fileName;
   }

   public int getSize() {
      return eventSubs.size();
   }

   public boolean isEmpty() {
      return eventSubs.isEmpty();
   }

   /**
    * Returns a collection of {@link EventHandlerDeviceEventSubscription} based on the current state of this object.
    * An event subscription will only be returned for a target device that is owned by this host or has this host as
    * a guest (as determined by the supplied {@link MarlieEngineContext}).
    *
    * @param context - The context that will be used to determine if an event subscription should be returned or not.
    *
    * @return the collection of event subscriptions that match the supplied context
    */
   public Collection<? extends EventHandlerDeviceEventSubscription> toEventSubscriptions(final MarlieEngineContext context) {
      List<EventHandlerDeviceEventSubscription> subs = new ArrayList<>();

      for (MarlieEventSub eventSub : eventSubs) {
         // A subscription with no candidate device, or with none owned by this host or hosting it
         // as guest, is dropped; the rest keep their list order.
         if (!matchingDevices(context, eventSub)) {
            continue;
         }

         subs.add(eventSub.toSubscription());
      }

      return subs;
   }

   @Override
   public String toString() {
      return "MarlieEventSubFile( fileName=" + fileName + ", size=" + getSize() + " )";
   }

   /**
    * Requires a file name, checked by ValidateUtils.notNull, before handing off to
    * writeToExternalFile.
    */
   public void toXML() {
      ValidateUtils.notNull(fileName);
      writeToExternalFile();
   }

   /**
    * With a file name set, only a reference to it is written as a "filename" attribute, the shape
    * the Element constructor reads back; otherwise each subscription is written inline as an
    * "event-sub" child.
    */
   public void toXML(final XElement xelement) {
      if (fileName != null) {
         xelement.addAttribute("filename", fileName);
      } else {
         appendEvents(xelement);
      }
   }

   private void appendEvents(final XElement xelement) {
      // Repeats the null check so that appendEvents writes nothing if it is called while a file
      // name is set.
      if (fileName == null) {
         for (MarlieEventSub eventSub : eventSubs) {
            eventSub.toXML(xelement);
         }
      }
   }

   /**
    * Parses the named file when fileName is non-null and ignores root; otherwise it reads root's
    * "event-sub" children, so root must be non-null in that case.
    */
   private void loadSubs(final Element root) throws MarlieSetEventSubFileException {
      if (fileName != null) {
         try {
            Document document = W3CUtils.parse(new File(fileName));
            
            // See if we have an "event-subscription-config" (and load those subs if so)
            if (document.getDocumentElement().getLocalName().equals("event-subscription-config")) {
               // With that root, subscriptions are "event-subscription" elements under an
               // "event-subscriptions" child; if that child is absent nothing is loaded and no
               // error is raised.
               Element eventSubscriptionsElement = W3CUtils.getChild(document.getDocumentElement(), "event-subscriptions");
               if (eventSubscriptionsElement != null) {
                  for (Element element : W3CUtils.toElementIterator(eventSubscriptionsElement, "event-subscription")) {
                     eventSubs.add(new MarlieEventSub(element));
                  }
               }
            }                        
            
            else {            
               // Any other root name is read in the flat format, with one "event-sub" element per
               // subscription directly under the root.
               for (Element element : W3CUtils.toElementIterator(document.getDocumentElement(), "event-sub")) {
                  eventSubs.add(new MarlieEventSub(element));
               }
            }
         } catch (W3CUtils.W3CUtilsException e) {
            // W3CUtils failures during parsing or iteration surface as the checked file exception.
            throw new MarlieSetEventSubFileException(e);
         }
      } else {
         for (Element element : W3CUtils.toElementIterator(root, "event-sub")) {
            eventSubs.add(new MarlieEventSub(element));
         }
      }
   }

   /**
    * Used only by the stream constructor, where fileName is already null, so the nested call reads
    * the "event-sub" children of the parsed root.
    */
   private void loadSubs(final InputStream inputStream) throws MarlieSetEventSubFileException {
      try {
         Document document = W3CUtils.parse(inputStream);

         loadSubs(document.getDocumentElement());
      } catch (W3CUtils.W3CUtilsException e) {
         throw new MarlieSetEventSubFileException(e);
      }
   }

   /**
    * Asks the context for devices matching the subscription's class and target id; if three come
    * back and only the third has this host as guest, the result is true on the third iteration.
    */
   private boolean matchingDevices(final MarlieEngineContext context, final MarlieEventSub eventSub) {
      Collection<AbstractDevice> devices = context.getDevices(eventSub.getDeviceClass(), eventSub.getTargetDeviceId());

      // oops we don't have any candidates
      if (devices.isEmpty()) {
         return false;
      }

      // Check to see if any devices managed by the current host exist in the set we are
      // attempting to match against

      for (AbstractDevice device : devices) {
         // Ownership and guest status are both accepted, and the first match ends the search.
         if (device.isOwner(context.getHostId())) {
            return true;
         }
         if (device.isDeviceGuest(context.getHostId())) {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds an in-memory root named "event-subscriptions" stamped with a "created-on" attribute
    * from DateUtil.newInstance().
    */
   private void writeToExternalFile() {
      XmlContentBuilder builder = new XmlContentBuilder();
      XElement root = builder.createRoot("event-subscriptions");

      root.addAttribute("created-on", DateUtil.newInstance());
   }

   /**
    * Checked wrapper for loading failures; its constructor is package-private, so only code in
    * this package creates it.
    */
   public final static class MarlieSetEventSubFileException extends UberException {
      private static final long serialVersionUID = 1L;

      MarlieSetEventSubFileException(final Exception e) {
         // The cause's message is passed as the argument to a "%s" pattern, so any percent signs
         // in it are not taken as format directives.
         super(e, "%s", e.getMessage());
      }
   }

   /**
    * One subscription: a device class, a target device, an event code and six flags, all held in
    * final fields, so an instance does not change after construction.
    */
   public static class MarlieEventSub {
      private final boolean eventPersist;
      private final boolean sendClassMeters;
      private final boolean sendDeviceMeters;
      private final boolean sendDeviceStatus;
      private final boolean sendTransaction;
      private final boolean sendUpdatableMeters;
      private final DeviceClass deviceClass;
      private final DeviceId targetDeviceId;
      private final String eventCode;

      /**
       * Missing attributes fall back to device class "G2S_all", device id -1 and true for every
       * flag; "event-code" is read through the one-argument getAttribute, with no default given
       * here.
       */
      MarlieEventSub(final Element root) {
         deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", "G2S_all"));
         targetDeviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", -1));
         eventCode = W3CUtils.getAttribute(root, "event-code");
         eventPersist = W3CUtils.getAttribute(root, "event-persist", true);
         sendClassMeters = W3CUtils.getAttribute(root, "send-class-meters", true);
         sendDeviceMeters = W3CUtils.getAttribute(root, "send-device-meters", true);
         sendDeviceStatus = W3CUtils.getAttribute(root, "send-device-status", true);
         sendTransaction = W3CUtils.getAttribute(root, "send-transaction", true);
         sendUpdatableMeters = W3CUtils.getAttribute(root, "send-updatable-meters", true);
      }

      /**
       * Copies the builder's current values, so later builder changes do not affect the built
       * subscription.
       */
      MarlieEventSub(final Builder builder) {
         deviceClass = builder.getDeviceClass();
         targetDeviceId = builder.getTargetDeviceId();
         eventCode = builder.getEventCode();
         eventPersist = builder.isEventPersist();
         sendClassMeters = builder.isSendClassMeters();
         sendDeviceMeters = builder.isSendDeviceMeters();
         sendDeviceStatus = builder.isSendDeviceStatus();
         sendTransaction = builder.isSendTransaction();
         sendUpdatableMeters = builder.isSendUpdatableMeters();
      }

      /**
       * Field-by-field copy that shares the same references; since every field is final, the copy
       * and the source stay equal in content.
       */
      MarlieEventSub(final MarlieEventSub eventSub) {
         deviceClass = eventSub.deviceClass;
         targetDeviceId = eventSub.targetDeviceId;
         eventCode = eventSub.eventCode;
         sendDeviceStatus = eventSub.sendDeviceStatus;
         sendTransaction = eventSub.sendTransaction;
         sendDeviceMeters = eventSub.sendDeviceMeters;
         sendClassMeters = eventSub.sendClassMeters;
         sendUpdatableMeters = eventSub.sendUpdatableMeters;
         eventPersist = eventSub.eventPersist;
      }

      @Override
      public String toString() {
         return "EventSub( device=" + G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, targetDeviceId) + ", eventCode=" + eventCode + " )";
      }

      protected DeviceClass getDeviceClass() {
         return deviceClass;
      }

      protected String getEventCode() {
         return eventCode;
      }

      protected DeviceId getTargetDeviceId() {
         return targetDeviceId;
      }

      protected boolean isEventPersist() {
         return eventPersist;
      }

      protected boolean isSendClassMeters() {
         return sendClassMeters;
      }

      protected boolean isSendDeviceMeters() {
         return sendDeviceMeters;
      }

      protected boolean isSendDeviceStatus() {
         return sendDeviceStatus;
      }

      protected boolean isSendTransaction() {
         return sendTransaction;
      }

      protected boolean isSendUpdatableMeters() {
         return sendUpdatableMeters;
      }

      /**
       * Prefixes every key with the given index, so count 2 gives "event-sub-2-device-class"; the
       * device class is written as its facet and the device id as its raw value.
       */
      void getAttributes(final int count, final Attributes attrs) {
         String key = "event-sub-" + count + "-";

         attrs.add(key + "device-class", deviceClass.getFacet());
         attrs.add(key + "device-id", targetDeviceId.getValue());
         attrs.add(key + "event-code", eventCode);
         attrs.add(key + "send-device-status", sendDeviceStatus);
         attrs.add(key + "send-transaction", sendTransaction);
         attrs.add(key + "send-device-meters", sendDeviceMeters);
         attrs.add(key + "send-class-meters", sendClassMeters);
         attrs.add(key + "send-updatable-meters", sendUpdatableMeters);
         attrs.add(key + "event-persist", eventPersist);
      }

      /**
       * The result carries class, id and event code directly and reads the six flags back from
       * this subscription through the inner class.
       */
      EventHandlerDeviceEventSubscription toSubscription() {
         return new EventHandlerDeviceEventSubscriptionImpl(deviceClass, targetDeviceId, eventCode);
      }

      /**
       * Uses the same attribute names the Element constructor reads, so a written "event-sub"
       * element matches the flat format that loadSubs expects.
       */
      void toXML(final XElement root) {
         XElement eventSubElement = root.addElement("event-sub");

         eventSubElement.addAttribute("device-class", deviceClass);
         eventSubElement.addAttribute("device-id", targetDeviceId);
         eventSubElement.addAttribute("event-code", eventCode);
         eventSubElement.addAttribute("send-device-status", sendDeviceStatus);
         eventSubElement.addAttribute("send-transaction", sendTransaction);
         eventSubElement.addAttribute("send-device-meters", sendDeviceMeters);
         eventSubElement.addAttribute("send-class-meters", sendClassMeters);
         eventSubElement.addAttribute("send-updatable-meters", sendUpdatableMeters);
         eventSubElement.addAttribute("event-persist", eventPersist);
      }

      /**
       * Mutable builder whose setters each return the same instance, so calls can be chained
       * before build.
       */
      public static class Builder {
         private boolean eventPersist;
         private boolean sendClassMeters;
         private boolean sendDeviceMeters;
         private boolean sendDeviceStatus;
         private boolean sendTransaction;
         private boolean sendUpdatableMeters;
         private DeviceClass deviceClass;
         private DeviceId targetDeviceId;
         private String eventCode;

         /**
          * Defaults differ from XML loading: every flag starts false here, while a flag attribute
          * missing from XML reads as true.
          */
         @Deprecated
         public Builder() {
            deviceClass = DeviceClass.ALL;
            targetDeviceId = DeviceId.ALL_DEVICES;
            eventCode = "G2S_all";

            eventPersist = false;
            sendClassMeters = false;
            sendDeviceMeters = false;
            sendDeviceStatus = false;
            sendTransaction = false;
            sendUpdatableMeters = false;
         }

         /**
          * Takes device class and id from the source's device, plus its event code and flags, so
          * an existing subscription can be rebuilt and then adjusted with the setters.
          */
         @Deprecated
         public Builder(final EventHandlerDeviceEventSubscription newSub) {
            deviceClass = newSub.getDevice().getDeviceClass();
            targetDeviceId = newSub.getDevice().getDeviceId();
            eventCode = newSub.getEventCode();

            eventPersist = newSub.isEventPersist();
            sendClassMeters = newSub.isSendClassMeters();
            sendDeviceMeters = newSub.isSendDeviceMeters();
            sendDeviceStatus = newSub.isSendDeviceStatus();
            sendTransaction = newSub.isSendTransaction();
            sendUpdatableMeters = newSub.isSendUpdatableMeters();
         }

         /**
          * Can be called more than once; each call returns a new subscription built from the
          * builder's values at that moment.
          */
         @Deprecated
         public MarlieEventSub build() {
            return new MarlieEventSub(this);
         }

         public Builder deviceClass(final DeviceClass newDeviceClass) {
            deviceClass = newDeviceClass;
            return this;
         }

         public Builder deviceId(final DeviceId newDeviceId) {
            targetDeviceId = newDeviceId;
            return this;
         }

         public Builder eventCode(final String newEventCode) {
            eventCode = newEventCode;
            return this;
         }

         public Builder eventPersist(final boolean newEventPersist) {
            eventPersist = newEventPersist;
            return this;
         }

         public Builder sendClassMeters(final boolean newSendClassMeters) {
            sendClassMeters = newSendClassMeters;
            return this;
         }

         public Builder sendDeviceMeters(final boolean newSendDeviceMeters) {
            sendDeviceMeters = newSendDeviceMeters;
            return this;
         }

         public Builder sendDeviceStatus(final boolean newSendDeviceStatus) {
            sendDeviceStatus = newSendDeviceStatus;
            return this;
         }

         public Builder sendTransaction(final boolean newSendTransaction) {
            sendTransaction = newSendTransaction;
            return this;
         }

         public Builder sendUpdatableMeters(final boolean newSendUpdatableMeters) {
            sendUpdatableMeters = newSendUpdatableMeters;
            return this;
         }

         /**
          * These getters exist so the MarlieEventSub(Builder) constructor can read the builder's
          * state.
          */
         protected final DeviceClass getDeviceClass() {
            return deviceClass;
         }

         protected final String getEventCode() {
            return eventCode;
         }

         protected final DeviceId getTargetDeviceId() {
            return targetDeviceId;
         }

         protected final boolean isEventPersist() {
            return eventPersist;
         }

         protected final boolean isSendClassMeters() {
            return sendClassMeters;
         }

         protected final boolean isSendDeviceMeters() {
            return sendDeviceMeters;
         }

         protected final boolean isSendDeviceStatus() {
            return sendDeviceStatus;
         }

         protected final boolean isSendTransaction() {
            return sendTransaction;
         }

         protected final boolean isSendUpdatableMeters() {
            return sendUpdatableMeters;
         }
      }

      /**
       * Non-static, so each instance reads its flags from the enclosing subscription at call time;
       * because those fields are final, the values stay as they were when the subscription was
       * built.
       */
      private class EventHandlerDeviceEventSubscriptionImpl extends EventHandlerDeviceEventSubscriptionSkeleton {
         protected EventHandlerDeviceEventSubscriptionImpl(final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode) {
            super(deviceClass, deviceId, eventCode);
         }

         @Override
         public boolean isEventPersist() {
            return MarlieEventSub.this.isEventPersist();
         }

         @Override
         public boolean isSendClassMeters() {
            return MarlieEventSub.this.isSendClassMeters();
         }

         @Override
         public boolean isSendDeviceMeters() {
            return MarlieEventSub.this.isSendDeviceMeters();
         }

         @Override
         public boolean isSendDeviceStatus() {
            return MarlieEventSub.this.isSendDeviceStatus();
         }

         @Override
         public boolean isSendTransaction() {
            return MarlieEventSub.this.isSendTransaction();
         }

         @Override
         public boolean isSendUpdatableMeters() {
            return MarlieEventSub.this.isSendUpdatableMeters();
         }
      }
   }
}
