/*
 * Models the systemInfoList response command of the S2S communications class, built either from
 * field values or from a received message's DOM. The parsing constructor reads the fromSystem and
 * systemInfoId attributes from the command element. readClassInfo then walks each classInfo child,
 * createClassInfo walks each serviceInfo child, and createServiceInfo walks each
 * supportedNamespace child, giving a three-level tree. attachCommandAttributes writes that same
 * tree back: two attributes on the command element, then nested classInfo, serviceInfo and
 * supportedNamespace elements, checking two availability and wildcard rules for each service
 * before it is written. The getters carry presentation annotations and are marked as invoked by
 * reflection.
 */
package com.caldanix.gsa.s2s.commands.communications;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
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
 * Registers the command under frameKey systemInfoList. SUMMARY and COMMAND_TAG must remain
 * compile-time constants, because Java only accepts constant expressions as annotation values.
 */
@AnnotationGSACommand(frameKey = "systemInfoList",
    summary = CommunicationsSystemInfoList.SUMMARY,
    commandTag = CommunicationsSystemInfoList.COMMAND_TAG)
public final class CommunicationsSystemInfoList
    extends S2sCommunicationsCommand
    implements S2sResponseCommand, S2sHostCommand, S2sCustomGui {
  /**
   * Qualified command name in the form communications.<command>, used as the annotation summary.
   */
  public static final String SUMMARY = "communications.systemInfoList";

  /**
   * Handed to the superclass as the command name by both construction paths.
   */
  static final String COMMAND_NAME = "systemInfoList";
  /**
   * Passed with the schema version to every S2sDomUtils read and write in this class, so all
   * element and attribute handling for this command shares it.
   */
  static final String COMMAND_TAG = "s2s3";
  /**
   * Originating system. When the command is parsed, S2sSystem.INDECIPHERABLE is the fallback value
   * given to getAttribute.
   */
  private final S2sSystem commandFromSystem;
  private final S2sSystemInfoId systemInfoId;
  /**
   * Class entries in document order. Each entry holds its service entries, and each service holds
   * its supported namespaces.
   */
  private final List<ClassInfo> classInfos;

  /**
   * Takes the schema version, body node and XML content from the message and passes classNode and
   * commandNode through unchanged to the private parsing constructor.
   */
  public CommunicationsSystemInfoList(final S2sMessage message,
                                      final Element classNode,
                                      final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Builds a command for sending. The class list is copied into a new ArrayList, so later changes
   * to the caller's list do not reach this command. A null list makes addAll throw
   * NullPointerException.
   */
  public CommunicationsSystemInfoList(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId, final S2sSystem fromSystem, final S2sSystemInfoId systemInfoId, final List<ClassInfo> classInfos) {
    super(COMMAND_NAME, schemaVersion, propertyId);
    commandFromSystem = fromSystem;
    this.systemInfoId = systemInfoId;
    this.classInfos = new ArrayList<ClassInfo>();
    this.classInfos.addAll(classInfos);
  }

  /**
   * Parsing path: the superclass receives the DOM nodes first, then this command's own attributes
   * and nested class entries are read from commandNode.
   */
  private CommunicationsSystemInfoList(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode, final Element commandNode, final XmlContent xml) {
    super(COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);
    // The last argument to getAttribute is the fallback value: INDECIPHERABLE for fromSystem here,
    // and ONE for systemInfoId on the next line.
    commandFromSystem = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "fromSystem", S2sSystem.INDECIPHERABLE);
    systemInfoId = S2sDomUtils.getAttribute(schemaVersion, COMMAND_TAG, commandNode, "systemInfoId", S2sSystemInfoId.ONE);

    // readClassInfo uses only its arguments and the static COMMAND_TAG, not any instance field, so
    // calling it before the constructor finishes reads nothing unset.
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
        // New elements come from commandElement's owner document, because DOM refuses to append a
        // node that another document created.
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
        // The class element is attached before its services are added. DOM lets children be
        // appended afterwards, so the output still follows list order.
        commandElement.appendChild(classInfoElement);


        if (!classInfo.getServiceInfos().isEmpty()) {
          for (final ServiceInfo serviceInfo : classInfo.getServiceInfos()) {

            // A class marked unavailable may not list an available service. For example,
            // classAvailable false with serviceAvailable true fails this check.
            if(!classInfo.isClassAvailable()){
              ValidateUtils.isFalse(serviceInfo.isServiceAvailable());
            }
            // clientWildcards may be true only for a CLIENT system type with edgeServer true.
            // Example: CLIENT with edgeServer false makes this condition true, so clientWildcards
            // must be false. CLIENT with edgeServer true skips the check.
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
            // systemType is written as its facet text, while createServiceInfo reads it back
            // through the S2sSystemType overload of getAttribute.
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

            // Namespaces nest under their own serviceInfo element, not under the classInfo
            // element.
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
   * Returns the internal list itself rather than a copy, so edits made through it change what
   * attachCommandAttributes later writes.
   */
  @AnnotationPresentation(name = "Class Info", customClass = ClassInfoImpl.class, isEditable = true)
  @ClassUtil.InvokedByReflection
  public List<ClassInfo> getClassInfo() {
    return classInfos;
  }

  /**
   * Shown first in the editor (displayIndex 1) and editable there.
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
   * Reports the same s2s3 tag that this class uses for every DOM read and write.
   */
  @Override
  @ClassUtil.InvokedByReflection
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  /**
   * minValue 1 is given only to the presentation layer. Neither constructor range-checks
   * systemInfoId.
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
   * Reads one classInfo element: classType with a null fallback, classAvailable with a false
   * fallback, then one ServiceInfo per serviceInfo child in iteration order.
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
    // The arguments are passed in this order: class type, services, then the availability flag.
    return new ClassInfoImpl(classType,
        serviceInfos, classAvailable);
  }

  /**
   * Reads one serviceInfo element into a ServiceInfoImpl. Fallbacks are null for serviceType,
   * S2sSystemType.getDefault() for systemType, and false for each of the three flags. The
   * availability and wildcard rules are not checked here; they are checked only when writing.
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
    // Each supportedNamespace child adds one entry: its namespace attribute text, with a null
    // fallback, turned into an S2sNamespace by getInstance.
    for (final Element element : W3CUtils.toElementIterator(root, "supportedNamespace")) {
      namespaces.add(S2sNamespace.getInstance(S2sDomUtils.getAttribute(schemaVersion,
                                                                       COMMAND_TAG,
                                                                       element,
                                                                       "namespace",
                                                                       (String)null)));
    }
    // clientWildcards is passed before edgeServer, the reverse of the order they were read. Keep
    // this argument order matched to the ServiceInfoImpl constructor.
    return new ServiceInfoImpl(namespaces,
                               serviceType,
                               systemType,
                               clientWildcards,
                               edgeServer,
                               serviceAvailable);
  }

  /**
   * Builds the top level of the tree: one ClassInfo per classInfo child of commandNode. With no
   * such child the result is an empty list, and attachCommandAttributes then adds no child
   * elements.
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
