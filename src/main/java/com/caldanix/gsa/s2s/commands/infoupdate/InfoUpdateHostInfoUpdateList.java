/*
 * Holds the hostInfoUpdate list response of the infoUpdate command family and moves it between XML
 * and a Java list. A received message is read by scanning the command node's child elements and
 * wrapping each hostInfoUpdate element in a HostInfoUpdateImpl. A command made in code takes its
 * list from the Builder instead. When the message is written, attachCommandAttributes turns each
 * list entry back into one hostInfoUpdate child element. The list is not copied anywhere in this
 * class: the builder, the command and the getter share one object, so edits made through any of
 * them reach the written XML.
 */
package com.caldanix.gsa.s2s.commands.infoupdate;

import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.infoupdate.HostInfoUpdate;
import com.caldanix.gsa.s2s.core.types.infoupdate.HostInfoUpdateImpl;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;
import uber.prime.utils.W3CUtils;

@AnnotationGSACommand(frameKey = "hostInfoUpdateList", summary = "infoUpdate.hostInfoUpdateList", commandTag = "s2s")
public final class InfoUpdateHostInfoUpdateList extends S2sInfoUpdateCommand implements S2sHostCommand, S2sResponseCommand {

  public static final String SUMMARY = "infoUpdate.hostInfoUpdateList";

  static final String COMMAND_NAME = "hostInfoUpdateList";

  /**
   * Matches the commandTag given in the class annotation and is returned by getCommandTag.
   */
  static final String COMMAND_TAG = "s2s";

  /**
   * Either filled from the command node's children or set to the builder's list object itself.
   */
  private final List<HostInfoUpdate> hostInfoUpdates;

  /**
   *
   * Constructor to build from a received message.
   *
   * @param message
   *          The message to read.
   * @param classNode
   *          The class node.
   * @param commandNode
   *          The command node.
   */
  public InfoUpdateHostInfoUpdateList(final S2sMessage message, final Element classNode, final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   *
   * Constructor to build from a received message.
   *
   * @param schemaVersion
   *          The schema version.
   * @param bodyNode
   *          The body of the message.
   * @param classNode
   *          The class node.
   * @param commandNode
   *          The command node.
   * @param xml
   *          The message XML.
   */
  public InfoUpdateHostInfoUpdateList(final S2sSchemaVersion schemaVersion, final Element bodyNode, final Element classNode,
      final Element commandNode, final XmlContent xml) {
    super(InfoUpdateHostInfoUpdateList.COMMAND_NAME, schemaVersion, bodyNode, classNode, commandNode, xml);

    this.hostInfoUpdates = new ArrayList<>();
    // Of the elements that W3CUtils.toElementIterator yields for the command node, only those
    // whose local name is hostInfoUpdate are kept; all others are skipped, and a node with none of
    // them gives an empty list.
    for (final Element child : W3CUtils.toElementIterator(commandNode)) {
      if (child.getLocalName().equals("hostInfoUpdate")) {
        // add the HostInfoUpdate
        this.hostInfoUpdates.add(new HostInfoUpdateImpl(schemaVersion, child));
      }
    }
  }

  /**
   *
   * Constructor to build from a builder.
   *
   * @param builder
   *          The builder to use.
   */
  InfoUpdateHostInfoUpdateList(final Builder builder) {
    super(InfoUpdateHostInfoUpdateList.COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    // The builder's list reference is stored as is, so later changes to that list also change this
    // command.
    this.hostInfoUpdates = builder.getHostInfoUpdates();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.caldanix.gsa.s2s.commands.S2sCommand#attachCommandAttributes(org.w3c.
   * dom.Element)
   */
  @Override
  public void attachCommandAttributes(final Element commandElement) throws S2sMessageFactory.S2sMessageValidationException {
    for (final HostInfoUpdate hostInfoUpdate : this.hostInfoUpdates) {
      // The new element is created in the command element's owner document because DOM only lets a
      // node be appended within the document that owns it; an empty list adds no children.
      final Element element = S2sDomUtils.createElement(getSchemaVersion(), "s2s", commandElement.getOwnerDocument(), "hostInfoUpdate");

      ((HostInfoUpdateImpl) hostInfoUpdate).attachAttributes(getSchemaVersion(), element);

      commandElement.appendChild(element);
    }
  }

  @AnnotationPresentation(name = "hostInfoUpdates", isEditable = true, customClass = HostInfoUpdateImpl.class, displayIndex = 1001)
  public List<HostInfoUpdate> getHostInfoUpdates() {
    // Returns the internal list itself, so callers can change what attachCommandAttributes will
    // write.
    return this.hostInfoUpdates;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldanix.gsa.s2s.commands.S2sCommand#getCommandTag()
   */
  @Override
  public String getCommandTag() {
    return InfoUpdateHostInfoUpdateList.COMMAND_TAG;
  }

  public static class Builder {

    private List<HostInfoUpdate> hostInfoUpdates;

    private final S2sPropertyId propertyId;

    private final S2sSchemaVersion schemaVersion;

    public Builder(final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
      this.schemaVersion = schemaVersion;
      this.propertyId = propertyId;

      // Starts empty, so calling build() without hostInfoUpdates(...) gives a command that writes
      // no hostInfoUpdate children.
      this.hostInfoUpdates = new ArrayList<>();
    }

    public InfoUpdateHostInfoUpdateList build() {
      return new InfoUpdateHostInfoUpdateList(this);
    }

    public Builder hostInfoUpdates(final List<HostInfoUpdate> newHostInfoUpdates) {
      // Replaces the list rather than adding to it; the given reference is what the built command
      // will use.
      this.hostInfoUpdates = newHostInfoUpdates;

      return this;
    }

    List<HostInfoUpdate> getHostInfoUpdates() {
      return this.hostInfoUpdates;
    }

    S2sPropertyId getPropertyId() {
      return this.propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return this.schemaVersion;
    }

  }
}
