/*
 * Script verb that registers one message modification with the engine API. The constructor copies
 * every setting from its schema node into final fields. Once the tester-toolkit license feature is
 * confirmed, execute passes those fields unchanged to addMessageModification, and the API's call
 * result becomes the verb's result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.messagemodification;

import com.caldanix.g2s.egm.datamodel.engine.messagemodification.MessageModificationDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.MessageModificationsAddVerbType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbMessageModificationsAddVerb extends EgmTigerScriptVerb
{
    /**
     * Enum constant looked up by name from the schema's action value, so both must spell each
     * constant the same way.
     */
    private final MessageModificationDefinition.MessageModificationAction action;
    private final String attributeName;
    private final String attributeNamespaceURI;
    private final String attributeValue;
    private final int count;
    private final String elementName;
    private final String elementSelector;
    private final String id;

    @ClassUtil.NewInstanceConstructor
    public VerbMessageModificationsAddVerb(final Class<?> schemaRoot, final MessageModificationsAddVerbType node)
    {
        super(schemaRoot, node);
        this.id = node.getId();
        // Enum.valueOf throws IllegalArgumentException when the schema action's string form
        // matches no constant, so a mismatch fails while the verb is being built rather than when
        // it runs.
        this.action = MessageModificationDefinition.MessageModificationAction.valueOf(node.getAction().toString());
        this.count = node.getCount();
        this.elementName = node.getElementName();
        this.attributeNamespaceURI = node.getAttributeNamespaceURI();
        this.attributeName = node.getAttributeName();
        this.attributeValue = node.getAttributeValue();
        this.elementSelector = node.getElementSelector();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context)
    {
        // Without the tester-toolkit feature the verb returns a failed result at once and the
        // engine API is never called.
        if (!context.isLicenseFeatureEnabled("testerToolkit")) {
            return new VerbExecuteResult(this, true,
                    "You cannot execute MessageModification.add verb without the Tester Toolkit license feature.");
        }
        // All eight fields are passed in this order, exactly as the constructor copied them, with
        // no checking here.
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().addMessageModification(this.id, this.action,
                 this.count, this.elementName, this.attributeNamespaceURI, this.attributeName, this.attributeValue, this.elementSelector);
        return new VerbExecuteResult(this, result);
    }

    @Override
    public String toString()
    {
        return "VerbMessageModificationsAddVerb( " + super.toString() +
                ", id=" + this.id +
                ", action=" + this.action +
                ", count=" + this.count +
                ", elementName=" + this.elementName +
                ", attributeNamespaceURI=" + this.attributeNamespaceURI +
                " )";
    }
}
