/*
 * Shows one device's options as a read-only property table. initComponents walks every option
 * group, and makePropertyList turns each group's items into properties under a category made from
 * the group name and id. addParameters creates one property per supported parameter definition,
 * recursing for complex definitions so their parts become child properties. Each property's
 * current and default values are found by parameter id through getValues and getValue, which
 * search the item's value collections depth-first. makeParamHelp builds each property's
 * description from the definition's id, limits and modification flags.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.caldanix.common.gui.annotations.editor.GenericProperty;
import com.caldanix.common.gui.annotations.editor.StripePropertyWithDefaultColumnTableModel;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.ComplexParameterValue;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.BooleanParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.ComplexParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.ConcreteParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.DecimalParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.IntegerParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.ParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionParameters.StringParameterDefinition;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.OptionValues;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigOptionList2.DeviceOptions.OptionGroup.OptionItem.ParameterValue;
import com.caldanix.gsa.g2s.core.enums.SecurityLevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import uber.prime.utils.TextUtil;

@SuppressWarnings("rawtypes")
public final class PnlOptionView extends JPanel
{
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(300, 250);
    /**
     * The leading "]" closes the ModLocal bracket opened just before this text in every help
     * string that uses it.
     */
    private static final String MOD_REMOTE = "][ModRemote: ";

    private static final long serialVersionUID = 1L;

    private OptionConfigOptionList2.DeviceOptions option;

    /**
     * setOption must run before initComponents, because initComponents reads the option through
     * getOption and would fail on an unset field.
     */
    public PnlOptionView(final OptionConfigOptionList2.DeviceOptions option)
    {
        setOption(option);
        initComponents();
    }

    /**
     * Appends properties to _properties in definition order. A definition that matches none of the
     * five checked types adds nothing.
     */
    @SuppressWarnings("unchecked")
    private void addParameters(final String category,
            final Collection<ParameterDefinition<?>> paramDefinitions,
            final Collection<OptionValues> optionCurrentValues,
            final Collection<OptionValues> optionDefaultValues,
            final SecurityLevel securityLevel,
            final List<Property> _properties)
    {
        final List<Property> properties = _properties;
        for (ParameterDefinition<?> paramDef : paramDefinitions)
        {
            // A complex definition becomes a non-editable parent with an empty default and no
            // value or security level. Its parts are built recursively with an empty category and
            // hung beneath it as children.
            if (paramDef instanceof ComplexParameterDefinition)
            {
                Property prop = new GenericProperty(paramDef.getParamName(), makeParamHelp(paramDef), String.class, category);
                ((GenericProperty) prop).setDefaultValue("");
                prop.setEditable(false);
                List<Property> complex = new ArrayList<Property>();
                // The nested call searches the same current and default collections as the parent.
                // Parts are therefore looked up by id across the whole item, not only inside the
                // parent's value.
                addParameters("",
                        ((ComplexParameterDefinition) paramDef).getParameterDefinitions(),
                        optionCurrentValues,
                        optionDefaultValues,
                        securityLevel,
                        complex);
                for (Property p : complex)
                {
                    prop.addChild(p);
                }
                properties.add(prop);
            }
            else if (paramDef instanceof BooleanParameterDefinition)
            {
                // Every property is declared with type String, but the value set later is whatever
                // object the lookup returns. Any parameter not found gets null for both its value
                // and its default.
                Property prop = new GenericProperty(paramDef.getParamName(), makeParamHelp(paramDef), String.class, category);
                ((GenericProperty) prop).setDefaultValue(getValues(optionDefaultValues, paramDef.getParamId()));
                ((GenericProperty) prop).setSecurityLevel(securityLevel.toDisplayable());
                ((GenericProperty) prop).setCanModLocal(((BooleanParameterDefinition) paramDef).isCanModLocal());
                ((GenericProperty) prop).setCanModRemote(((BooleanParameterDefinition) paramDef).isCanModRemote());
                prop.setEditable(false);
                // Editing is switched off on each property as well as on the table model, so
                // neither the cell nor the model allows a change.
                prop.setValue(getValues(optionCurrentValues, paramDef.getParamId()));
                properties.add(prop);
            }
            else if (paramDef instanceof IntegerParameterDefinition)
            {
                Property prop = new GenericProperty(paramDef.getParamName(), makeParamHelp(paramDef), String.class, category);
                ((GenericProperty) prop).setDefaultValue(getValues(optionDefaultValues, paramDef.getParamId()));
                ((GenericProperty) prop).setSecurityLevel(securityLevel.toDisplayable());
                ((GenericProperty) prop).setCanModLocal(((IntegerParameterDefinition) paramDef).isCanModLocal());
                ((GenericProperty) prop).setCanModRemote(((IntegerParameterDefinition) paramDef).isCanModRemote());
                prop.setEditable(false);
                prop.setValue(getValues(optionCurrentValues, paramDef.getParamId()));
                properties.add(prop);
            }
            else if (paramDef instanceof DecimalParameterDefinition)
            {
                Property prop = new GenericProperty(paramDef.getParamName(), makeParamHelp(paramDef), String.class, category);
                ((GenericProperty) prop).setDefaultValue(getValues(optionDefaultValues, paramDef.getParamId()));
                ((GenericProperty) prop).setSecurityLevel(securityLevel.toDisplayable());
                ((GenericProperty) prop).setCanModLocal(((DecimalParameterDefinition) paramDef).isCanModLocal());
                ((GenericProperty) prop).setCanModRemote(((DecimalParameterDefinition) paramDef).isCanModRemote());
                prop.setEditable(false);
                prop.setValue(getValues(optionCurrentValues, paramDef.getParamId()));
                properties.add(prop);
            }
            else if (paramDef instanceof StringParameterDefinition)
            {
                Property prop = new GenericProperty(paramDef.getParamName(), makeParamHelp(paramDef), String.class, category);
                ((GenericProperty) prop).setDefaultValue(getValues(optionDefaultValues, paramDef.getParamId()));
                ((GenericProperty) prop).setSecurityLevel(securityLevel.toDisplayable());
                ((GenericProperty) prop).setCanModLocal(((StringParameterDefinition) paramDef).isCanModLocal());
                ((GenericProperty) prop).setCanModRemote(((StringParameterDefinition) paramDef).isCanModRemote());
                prop.setEditable(false);
                prop.setValue(getValues(optionCurrentValues, paramDef.getParamId()));
                properties.add(prop);
            }
        }
    }

    private DeviceOptions getOption()
    {
        return option;
    }

    /**
     * Returns the value of the first non-complex entry whose id matches, searching complex
     * entries' nested values first. If the nested search returns null, scanning continues with the
     * later entries. For example, searching "b" in [Complex{a=1}, b=5] gets null from the nested
     * search, then matches b and returns 5.
     */
    private Object getValue(final Collection<ParameterValue<?>> optionCurrentValues, final String paramId)
    {
        Object val = null;
        for (ParameterValue<?> curVal : optionCurrentValues)
        {
            if (curVal instanceof ComplexParameterValue)
            {
                // Search nested values, but keep looking at the rest if not found there
                Object nested = getValue(((ComplexParameterValue) curVal).getValues(), paramId);
                if (nested != null)
                {
                    return nested;
                }
            }
            else
            {
                if (paramId.equals(curVal.getParamId()))
                {
                    val = curVal.getValue();
                    // The first match ends the scan even if its value is null. A null value is
                    // then indistinguishable from a missing id to the caller.
                    break;
                }
            }
        }
        return val;
    }

    /**
     * Tries each OptionValues in order and returns the first non-null hit. It returns null if no
     * collection holds a non-null value for the id, including when the collection is empty.
     */
    private Object getValues(final Collection<OptionValues> optionCurrentValues, final String paramId)
    {
        for (OptionValues value : optionCurrentValues)
        {
            Object obj = getValue(value.getValues(), paramId);
            if (obj != null)
            {
                return obj;
            }
        }
        return null;
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        List<Property> properties = new ArrayList<Property>();
        // Properties from all groups are concatenated into one flat list in group order. Grouping
        // in the table comes only from each property's category.
        for (OptionGroup group : getOption().getOptionGroups())
        {
            properties.addAll(makePropertyList(group));
        }
        PropertyTableModel model = new StripePropertyWithDefaultColumnTableModel(properties);
        ((StripePropertyWithDefaultColumnTableModel) model).setAllowEdit(false);
        PropertyTable table = new PropertyTable(model);
        add(new PropertyPane(table), BorderLayout.CENTER);
        setPreferredSize(DEFAULT_PREFERRED_SIZE);
    }

    /**
     * Produces the id in brackets, then type-specific bracketed facts, then " - " and the help
     * text. For example, an integer definition with id p1, min 0, max 10, local true, remote false
     * and help "x" gives "[p1][MinInc: 0][MaxInc: 10][ModLocal: true][ModRemote: false] - x".
     */
    private String makeParamHelp(final ParameterDefinition<?> paramDef)
    {
        String paramId = "[" + paramDef.getParamId() + "]";
        String paramHelp = " - " + paramDef.getParamHelp();
        // The string, integer and decimal checks come before the general concrete check, so those
        // types show their limits. Any other concrete definition shows only the two modification
        // flags.
        if (paramDef instanceof StringParameterDefinition)
        {
            return paramId + "[MinLen: " + ((StringParameterDefinition) paramDef).getMinLength()
                    + "][MaxLen: " + ((StringParameterDefinition) paramDef).getMaxLength()
                    + "][ModLocal: " + ((StringParameterDefinition) paramDef).isCanModLocal()
                    + MOD_REMOTE + ((StringParameterDefinition) paramDef).isCanModRemote() + "]"
                    + paramHelp;
        }
        else if (paramDef instanceof IntegerParameterDefinition)
        {
            return paramId + "[MinInc: " + String.valueOf(((IntegerParameterDefinition) paramDef).getMinInclusive())
                    + "][MaxInc: " + String.valueOf(((IntegerParameterDefinition) paramDef).getMaxInclusive())
                    + "][ModLocal: " + ((IntegerParameterDefinition) paramDef).isCanModLocal()
                    + MOD_REMOTE + ((IntegerParameterDefinition) paramDef).isCanModRemote() + "]"
                    + paramHelp;
        }
        else if (paramDef instanceof DecimalParameterDefinition)
        {
            return paramId + "[MinInc: " + String.valueOf(((DecimalParameterDefinition) paramDef).getMinInclusive())
                    + "][MaxInc: " + String.valueOf(((DecimalParameterDefinition) paramDef).getMaxInclusive())
                    + "][fDigits: " + ((DecimalParameterDefinition) paramDef).getFractionalDigits()
                    + "][ModLocal: " + ((DecimalParameterDefinition) paramDef).isCanModLocal()
                    + MOD_REMOTE + ((DecimalParameterDefinition) paramDef).isCanModRemote() + "]"
                    + paramHelp;
        }
        else if (paramDef instanceof ConcreteParameterDefinition)
        {
            return paramId + "[ModLocal: " + ((ConcreteParameterDefinition) paramDef).isCanModLocal()
                    + MOD_REMOTE + ((ConcreteParameterDefinition) paramDef).isCanModRemote() + "]"
                    + paramHelp;
        }
        else
        {
            // Definitions that are not concrete, for example complex ones, get only the id and the
            // help text.
            return paramId + paramHelp;
        }
    }

    /**
     * Builds every property for one group. The category text passed to addParameters fills the "%s
     * [%s]" pattern with the group name and then the group id.
     */
    private List<Property> makePropertyList(final OptionGroup group)
    {
        List<Property> properties = new ArrayList<Property>();
        String category = TextUtil.format("%s [%s]", group.getOptionGroupName(), group.getOptionGroupId());
        for (OptionItem item : group.getOptionItems())
        {
            // An item can carry several parameter sets. Each set is added with the same current
            // values, default values and security level of its item, and all results go into the
            // one list.
            for (OptionParameters optParam : item.getOptionParameters())
            {
                addParameters(category,
                        optParam.getParameterDefinitions(),
                        item.getOptionCurrentValues(),
                        item.getOptionDefaultValues(),
                        item.getSecurityLevel(),
                        properties);
            }
        }

        return properties;
    }

    /**
     * Stores the device options that initComponents later reads. It is called once, from the
     * constructor.
     */
    private void setOption(final DeviceOptions option)
    {
        this.option = option;
    }
}
