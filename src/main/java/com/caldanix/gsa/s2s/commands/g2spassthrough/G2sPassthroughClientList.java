/*
 * Represents a client-list request command that holds an ordered list of client items and converts
 * between that list and XML. A command is created in one of two ways. From a received message,
 * each clientItem child element of the command node is parsed into a ClientItemImpl. Through
 * Builder, the builder hands its list straight to the command. On output, attachCommandAttributes
 * writes one clientItem child per list entry in list order, so parsing and writing keep the same
 * order.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sCustomGui;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem;
import com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItemImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

@AnnotationGSACommand(summary = G2sPassthroughClientList.SUMMARY, frameKey = "clientList", commandTag = "s2s1")
@SuppressWarnings("PMD.ShortClassName")
public final class G2sPassthroughClientList extends S2sG2sPassthroughCommand
  implements S2sHostCommand, S2sRequestCommand, S2sCustomGui {
  /**
   * Names the acknowledgement command paired with this request, and EXPECTED_RESPONSE_CLASS gives
   * the same pairing as a class.
   */
  public static final String EXPECTED_RESPONSE = "g2sPassthrough.clientListAck";
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = G2sPassthroughClientListAck.class;
  public static final String SUMMARY = "g2sPassthrough.clientList";

  static final String COMMAND_NAME = "clientList";
  static final String COMMAND_TAG = "s2s1";

  /**
   * The reference is final, but on the builder path it is the very list passed to
   * Builder.clientItems, so later changes to that list show through here.
   */
  private final List<ClientItem> clientItems;

  /**
   * Creates the command from a received message.
   */
  public G2sPassthroughClientList(final S2sMessage message, final Element classNode, final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Creates the command from its parsed message nodes.
   */
  public G2sPassthroughClientList(final S2sSchemaVersion aSchemaVersion, final Element aBodyNode, final Element classNode,
                                  final Element aCommandNode, final XmlContent aXmlContent) {
    super(COMMAND_NAME, aSchemaVersion, aBodyNode, classNode, aCommandNode, aXmlContent);

    clientItems = new ArrayList<>();
    // Only elements whose local name is clientItem are kept, and any other element yielded for the
    // command node is skipped. With no such children the list stays empty.
    for (Element child : W3CUtils.toElementIterator(aCommandNode)) {
      if (child.getLocalName().equals("clientItem")) {
        clientItems.add(new ClientItemImpl(aSchemaVersion, child));
      }
    }
  }

  G2sPassthroughClientList(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    clientItems = builder.getClientItems();
  }

  @Override
  public void attachCommandAttributes(final Element commandElement)
          throws S2sMessageFactory.S2sMessageValidationException {
    // Each item must be a ClientItemImpl, because the cast below throws ClassCastException for any
    // other ClientItem implementation. An empty list appends nothing.
    for (ClientItem clientItem : clientItems) {
      // The element is created under the command's schema version and s2s1 tag, in the same
      // document as commandElement, which appendChild requires.
      final Element element = S2sDomUtils.createElement(getSchemaVersion(),
              COMMAND_TAG,
              commandElement.getOwnerDocument(),
              "clientItem");

      ((ClientItemImpl) clientItem).attachAttributes(getSchemaVersion(), element);
      commandElement.appendChild(element);
    }
  }

  @AnnotationPresentation(displayIndex = 1001, name = "clientItems", isEditable = true, customClass = ClientItemImpl.class)
  public List<ClientItem> getClientItems() {
    return clientItems;
  }

  @Override
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  // ********************************************************************* //
  /**
   * Class to enable the building up of a new command.
   */
  // ********************************************************************* //
  public static class Builder {
    /**
     * Starts as an empty list, and build passes this reference unchanged to the command.
     */
    private List<ClientItem> clientItems;
    private final S2sPropertyId propertyId;
    private final S2sSchemaVersion schemaVersion;

    public Builder(final S2sSchemaVersion aSchemaVersion, final S2sPropertyId aPropertyId) {
      schemaVersion = aSchemaVersion;
      propertyId = aPropertyId;
      clientItems = new ArrayList<>();
    }

    public G2sPassthroughClientList build() {
      return new G2sPassthroughClientList(this);
    }

    public Builder clientItems(final List<ClientItem> newClientItems) {
      clientItems = newClientItems;
      return this;
    }

    List<ClientItem> getClientItems() {
      return clientItems;
    }

    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }
  }

}
