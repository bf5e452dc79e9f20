/*
 * Models the systemInfoUpdate request command of the S2S communications class, whose expected
 * reply is CommunicationsSystemInfoAck. It can be built from field values for sending or parsed
 * from a received message's DOM. Parsing reads fromSystem and systemInfoId, then readClassInfo,
 * createClassInfo and createServiceInfo descend through classInfo, serviceInfo and
 * supportedNamespace elements to build a nested list. attachCommandAttributes writes the same
 * nesting back out and checks two rules for each service entry before writing it: availability
 * against its class, and when clientWildcards may be set. The annotated getters expose the fields
 * to a presentation layer that reaches them by reflection.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfo;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfoImpl;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfo;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfoImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Registration under frameKey systemInfoUpdate. The summary and tag must be constant expressions,
 * as every annotation value must be in Java.
 */
@AnnotationGSACommand(frameKey = "systemInfoUpdate",
    summary = CommunicationsSystemInfoUpdate.SUMMARY,
    commandTag = CommunicationsSystemInfoUpdate.COMMAND_TAG)
public final class CommunicationsSystemInfoUpdate
    extends S2sCommunicationsCommand
    implements S2sRequestCommand, S2sHostCommand, S2sCustomGui {

  /**
   * Reply type paired with this request, given as a class literal alongside the EXPECTED_RESPONSE
   * string below.
   */
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = CommunicationsSystemInfoAck.class;

  /**
   * Text name of the reply in the same communications.<command> form as SUMMARY.
   */
  public static final String EXPECTED_RESPONSE = "communications.systemInfoAck";
  public static final String SUMMARY = "communications.systemInfoUpdate";

  /**
   * Command name handed to the superclass from both constructors.
   */
  static final String COMMAND_NAME = "systemInfoUpdate";
  /**
   * Tag that accompanies the schema version on every S2sDomUtils call below.
   */
  static final String COMMAND_TAG = "s2s3";

  /**
   * Sender of the request. On the parsing path, INDECIPHERABLE is the fallback value passed to
   * getAttribute.
   */
  private final S2sSystem commandFromSystem;
  private final S2sSystemInfoId systemInfoId;
  /**
   * Nested class entries kept in the order they were added or parsed.
   */
  private final List<ClassInfo> classInfos;

  /**
   * Pulls the schema version, body node and XML content out of the message and forwards them, with
   * the given class and command nodes, to the private parsing constructor.
   */
  public CommunicationsSystemInfoUpdate(final S2sMessage message,
                                        final Element classNode,
                                        final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Outgoing-request constructor. The class entries are copied into a fresh ArrayList, so the
   * caller's list can change afterwards without affecting this command. Passing null for
   * classInfos throws NullPointerException from addAll.
   */
  public CommunicationsSystemInfoUpdate(final S2sSchemaVersion schemaVersion,
                                        final S2sPropertyId propertyId,
                                        final S2sSystem fromSystem,
                                        final S2sSystemInfoId systemInfoId,
                                        final List<ClassInfo> classInfos) {
    super(COMMAND_NAME, schemaVersion, propertyId);
    commandFromSystem = fromSystem;
    this.systemInfoId = systemInfoId;
    this.classInfos = new ArrayList<ClassInfo>();
    this.classInfos.addAll(classInfos);
  }

  /**
   * Incoming path: the superclass is initialized from the DOM nodes before this command's own
   * attributes and class entries are read.
   */
  private CommunicationsSystemInfoUpdate(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
    commandFromSystem = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "fromSystem", S2sSystem.INDECIPHERABLE);
    // ONE is the fallback value passed to getAttribute for systemInfoId, as INDECIPHERABLE was for
    // fromSystem above.
    systemInfoId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "systemInfoId", S2sSystemInfoId.ONE);

    // Safe to call during construction only in the sense that readClassInfo touches its parameters
    // and the static tag, not instance fields.
    classInfos = readClassInfo(schemaVersion, commandNode);
  }

  @Override
  public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "fromSystem",
                             commandFromSystem);
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "systemInfoId",
                             systemInfoId);

    if (!classInfos.isEmpty()) {
      for (final ClassInfo classInfo : classInfos) {
        // Elements are created by commandElement's owner document, because DOM only appends nodes
        // that belong to the same document.
        final Element classInfoElement = S2sDomUtils.createElement(getSchemaVersion(),
                                                                   COMMAND_TAG,
                                                                   commandElement.getOwnerDocument(),
                                                                   "classInfo");
        S2sDomUtils.addAttribute(getSchemaVersion(),
                                 COMMAND_TAG,
                                 classInfoElement,
                                 "classType",
                                 classInfo.getClassType());
        S2sDomUtils.addAttribute(getSchemaVersion(),
                                 COMMAND_TAG,
                                 classInfoElement,
                                 "classAvailable",
                                 classInfo.isClassAvailable());
        // Attached before its children are built. Children appended later still land under it in
        // list order.
        commandElement.appendChild(classInfoElement);


        if (!classInfo.getServiceInfos().isEmpty()) {
          for (final ServiceInfo serviceInfo : classInfo.getServiceInfos()) {

            // When the class is unavailable, each of its services must be unavailable too. A
            // service with serviceAvailable true under classAvailable false fails here.
            if(!classInfo.isClassAvailable()){
              ValidateUtils.isFalse(serviceInfo.isServiceAvailable());
            }
            // The condition holds unless systemType is CLIENT and edgeServer is true, so wildcards
            // are allowed only in that one combination. Example: a non-CLIENT type with edgeServer
            // true still requires clientWildcards false.
            if(serviceInfo.getSystemType() != S2sSystemType.CLIENT ||
                !serviceInfo.isEdgeServer()){
              ValidateUtils.isFalse(serviceInfo.isClientWildcards(), "clientWildcards should be false unless SystemType==S2S_Client and edgeServer==true");
            }

            final Element serviceInfoElement = S2sDomUtils.createElement(getSchemaVersion(),
                                                                         COMMAND_TAG,
                                                                         commandElement.getOwnerDocument(),
                                                                         "serviceInfo");
            S2sDomUtils.addAttribute(getSchemaVersion(),
                                     COMMAND_TAG,
                                     serviceInfoElement,
                                     "serviceType",
                                     serviceInfo.getServiceType());
            // The facet text of the system type is written, while parsing reads the attribute back
            // as an S2sSystemType.
            S2sDomUtils.addAttribute(getSchemaVersion(),
                                     COMMAND_TAG,
                                     serviceInfoElement,
                                     "systemType",
                                     serviceInfo.getSystemType().getFacet());
            S2sDomUtils.addAttribute(getSchemaVersion(),
                                     COMMAND_TAG,
                                     serviceInfoElement,
                                     "edgeServer",
                                     serviceInfo.isEdgeServer());
            S2sDomUtils.addAttribute(getSchemaVersion(),
                                     COMMAND_TAG,
                                     serviceInfoElement,
                                     "clientWildcards",
                                     serviceInfo.isClientWildcards());
            S2sDomUtils.addAttribute(getSchemaVersion(),
                                     COMMAND_TAG,
                                     serviceInfoElement,
                                     "serviceAvailable",
                                     serviceInfo.isServiceAvailable());
            classInfoElement.appendChild(serviceInfoElement);

            // Namespace elements are children of this service's element, one per supported
            // namespace.
            if (!serviceInfo.getSupportedNamespaces().isEmpty()) {
              for (final S2sNamespace namespace : serviceInfo.getSupportedNamespaces()) {
                final Element namespaceElement = S2sDomUtils.createElement(getSchemaVersion(),
                                                                           COMMAND_TAG,
                                                                           commandElement.getOwnerDocument(),
                                                                           "supportedNamespace");
                S2sDomUtils.addAttribute(getSchemaVersion(),
                                         COMMAND_TAG,
                                         namespaceElement,
                                         "namespace",
                                         namespace);
                serviceInfoElement.appendChild(namespaceElement);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Hands out the internal list itself, so changes through the returned list alter the request
   * that attachCommandAttributes serializes.
   */
  @AnnotationPresentation(name = "Class Info", customClass = ClassInfoImpl.class, isEditable = true)
  @ClassUtil.InvokedByReflection
  public List<ClassInfo> getClassInfo() {
    return classInfos;
  }

  /**
   * Editable field placed first in the presentation (displayIndex 1).
   */
  @AnnotationPresentation(name = "From System",
                          description = "Originating system of message.",
                          isEditable = true,
                          displayIndex = 1)
  @ClassUtil.InvokedByReflection
  public S2sSystem getCommandFromSystem() {
    return commandFromSystem;
  }

  /**
   * Same s2s3 tag as used for the DOM reads and writes in this class.
   */
  @Override
  @ClassUtil.InvokedByReflection
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  /**
   * Editable with a presentation minimum of 1. This class performs no range check of its own.
   */
  @AnnotationPresentation(name = "System Info ID",
                          description = "System capabilities identifier.",
                          isEditable = true,
                          minValue = "1",
                          displayIndex = 2)
  @ClassUtil.InvokedByReflection
  public S2sSystemInfoId getSystemInfoId() {
    return systemInfoId;
  }

  /**
   * Turns one classInfo element into a ClassInfoImpl: classType with a null fallback,
   * classAvailable with a false fallback, and one ServiceInfo per serviceInfo child.
   */
  private ClassInfo createClassInfo(final S2sSchemaVersion schemaVersion,
                                    final Element root) {
    final List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
    final S2sClassType classType = S2sDomUtils.getAttribute(schemaVersion,
                                                            COMMAND_TAG,
                                                            root,
                                                            "classType",
                                                            (S2sClassType)null);
    final boolean classAvailable = S2sDomUtils.getAttribute(schemaVersion,
                                                            COMMAND_TAG,
                                                            root,
                                                            "classAvailable",
                                                            false);

    for (final Element element : W3CUtils.toElementIterator(root, "serviceInfo")) {
      serviceInfos.add(createServiceInfo(schemaVersion,
                                         element));
    }
    return new ClassInfoImpl(classType,
                             serviceInfos, classAvailable);
  }

  /**
   * Turns one serviceInfo element into a ServiceInfoImpl. serviceType falls back to null,
   * systemType to S2sSystemType.getDefault(), and the three flags to false. Parsed values are not
   * checked against the writing rules.
   */
  private ServiceInfo createServiceInfo(final S2sSchemaVersion schemaVersion,
                                        final Element root) {
    final List<S2sNamespace> namespaces = new ArrayList<S2sNamespace>();
    final S2sServiceType serviceType = S2sDomUtils.getAttribute(schemaVersion,
                                                                COMMAND_TAG,
                                                                root,
                                                                "serviceType",
                                                                (S2sServiceType)null);
    final S2sSystemType systemType = S2sDomUtils.getAttribute(schemaVersion,
                                                              COMMAND_TAG,
                                                              root,
                                                              "systemType",
                                                              S2sSystemType.getDefault());
    final boolean edgeServer = S2sDomUtils.getAttribute(schemaVersion,
                                                        COMMAND_TAG,
                                                        root,
                                                        "edgeServer",
                                                        false);
    final boolean clientWildcards = S2sDomUtils.getAttribute(schemaVersion,
                                                             COMMAND_TAG,
                                                             root,
                                                             "clientWildcards",
                                                             false);
    final boolean serviceAvailable = S2sDomUtils.getAttribute(schemaVersion,
                                                              COMMAND_TAG,
                                                              root,
                                                              "serviceAvailable",
                                                              false);
    // One S2sNamespace per supportedNamespace child, made by getInstance from the namespace
    // attribute text, with a null fallback.
    for (final Element element : W3CUtils.toElementIterator(root, "supportedNamespace")) {
      namespaces.add(S2sNamespace.getInstance(S2sDomUtils.getAttribute(schemaVersion,
                                                                       COMMAND_TAG,
                                                                       element,
                                                                       "namespace",
                                                                       (String)null)));
    }
    // Note the argument order: clientWildcards comes before edgeServer, unlike the order in which
    // they were read above.
    return new ServiceInfoImpl(namespaces,
                               serviceType,
                               systemType,
                               clientWildcards,
                               edgeServer,
                               serviceAvailable);
  }

  /**
   * One ClassInfo per classInfo child of commandNode, in iteration order. No such children yields
   * an empty list, which attachCommandAttributes then writes as no child elements.
   */
  private List<ClassInfo> readClassInfo(final S2sSchemaVersion schemaVersion,
                                        final Element commandNode) {
    final List<ClassInfo> result = new ArrayList<ClassInfo>();
    for (final Element element : W3CUtils.toElementIterator(commandNode, "classInfo")) {
      result.add(createClassInfo(schemaVersion,
                                 element));
    }
    return result;
  }
}
