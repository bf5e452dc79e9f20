package com.caldanix.gsa.s2s.commands.infoupdate;

import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * Low level abstract class to represent an infoUpdate command. This is a base class that all infoUpdate commands should extend.
 *
 */
public abstract class S2sInfoUpdateCommand extends S2sCommandImpl {

  /**
   * Class tag shared by every infoUpdate command. The constructors below pair it with
   * S2sClassType.CLIENT_UPDATE.
   */
  private static final String CLU_TAG = "clu";

  /**
   *
   * Constructor for an incoming infoUpdate command.
   *
   * @param commandName
   *          exact command name
   * @param schemaVersion
   *          used when interpreting the message.
   * @param bodyNode
   *          node to extract the propertyId attribute from.
   * @param classNode
   *          node to extract command tag attributes from.
   * @param commandNode
   *          node to extract user defined attributes from.
   * @param xml
   *          the raw message text
   */
  protected S2sInfoUpdateCommand(final String commandName, final S2sSchemaVersion schemaVersion, final Element bodyNode,
      final Element classNode, final Element commandNode, final XmlContent xml) {

    // Incoming form: the superclass reads the property identifier and class attributes from the
    // given nodes.
    super(CLU_TAG, S2sClassType.CLIENT_UPDATE, commandName, false, schemaVersion, bodyNode, classNode,
        commandNode, xml);
  }

  /**
   *
   * Constructor for an outgoing infoUpdate command.
   *
   * @param commandName
   *          exact command name
   * @param schemaVersion
   *          the schema version to use when generating the XML.
   * @param propertyId
   *          identifies the property.
   */
  protected S2sInfoUpdateCommand(final String commandName, final S2sSchemaVersion schemaVersion, final S2sPropertyId propertyId) {
    // Outgoing form: the property identifier is supplied directly instead of being read from XML.
    super(CLU_TAG, S2sClassType.CLIENT_UPDATE, commandName, false, schemaVersion, propertyId);
  }
}
