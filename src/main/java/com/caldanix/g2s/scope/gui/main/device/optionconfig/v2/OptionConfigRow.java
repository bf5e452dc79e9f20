/*
 * Wraps one option-config parameter node as an expandable tree-table row, showing name, current
 * value, new value and default value in columns 0 to 3. The constructor reads the current and
 * default values from the facade's value node for the parameter, and setNewValue writes edits back
 * into that same value node. Child rows are built from the facade's children of the parameter when
 * first asked for and then cached; the reload flag or forceReloadOfChildren rebuilds them.
 * Equality and hashing rest on the stored name, which includes the parameter id whenever a usable
 * node name exists.
 */
package com.caldanix.g2s.scope.gui.main.device.optionconfig.v2;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigFacade;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigParameterNode;
import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsOptionConfigValueNode;

import java.util.ArrayList;
import java.util.List;

public final class OptionConfigRow extends AbstractExpandableRow implements Comparable<Object>
{
    /**
     * Every child row built here receives this same parameter node's children and this same facade
     * instance.
     */
    private final RgsOptionConfigParameterNode  parameterNode;
    private final RgsOptionConfigFacade         optionConfig;
    /**
     * Cached child rows; null until getChildren, forceReloadOfChildren or setChildren fills it.
     */
    private List<?>                             children;
    private String                              name;
    private String                              currentValue;
    private String                              newValue;
    private String                              defaultValue;
    /**
     * When true, the next getChildren call rebuilds the children from the facade and then clears
     * this flag.
     */
    private boolean                             reloadChidren;

    /**
     * Column indexes used by getValueAt: 0 is the stored name, 1 the current value, 2 the new
     * value and 3 the default value.
     */
    private static final int                    COLUMN_0 = 0;
    private static final int                    COLUMN_1 = 1;
    private static final int                    COLUMN_2 = 2;
    private static final int                    COLUMN_3 = 3;

    /**
     * Constructor
     * 
     * @param parameterNode
     * @param optionConfig
     */
    public OptionConfigRow(RgsOptionConfigParameterNode parameterNode, RgsOptionConfigFacade optionConfig)
    {
        this.parameterNode = parameterNode;
        this.optionConfig = optionConfig;
        // A node name counts as usable only if it is non-null, non-empty and not "undefined" in
        // any letter case; otherwise the short parameter id becomes the name. getName applies the
        // same test.
        if (parameterNode.getNodeName() != null && parameterNode.getNodeName().length() > 0 && !parameterNode.getNodeName().equalsIgnoreCase("undefined"))
        {
            // The stored name joins the node name, a long run of spaces and the parameter id.
            // Column 0, equals and hashCode use this value, while getName returns only the node
            // name.
            setName(parameterNode.getNodeName() + "                                                                                                                                                                                                                                                                                                                                                                                                              " + parameterNode.getParamId());
        }
        else
        {
            setName(parameterNode.getShortParamId());
        }
        // A missing value node leaves the current and default values null, so hasValue reports
        // false for such a row.
        RgsOptionConfigValueNode valueNode = this.optionConfig.getValueNode(parameterNode);
        if (valueNode != null)
        {
            setDefaultValue(valueNode.getDefaultValue());
            setCurrentValue(valueNode.getValue());
        }
    }

    @Override
    public int compareTo(Object other)
    {
        // Every pair of rows compares as equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof OptionConfigRow))
        {
            return false;
        }
        OptionConfigRow row = (OptionConfigRow) obj;
        // Two distinct row instances are equal when their stored names match, for example the same
        // node name and parameter id.
        return name.equals(row.name);
    }

    public void forceReloadOfChildren()
    {
        // Rebuilds the children unconditionally, ignoring the cache and leaving the reload flag as
        // it is; the new rows replace any old ones.
        List<OptionConfigRow> nodes = new ArrayList<>();
        for (RgsOptionConfigParameterNode n : optionConfig.getChildrenParameterNodes(parameterNode))
        {
            OptionConfigRow r = new OptionConfigRow(n, optionConfig);
            nodes.add(r);
        }
        setChildren(nodes);
    }

    @Override
    public List<?> getChildren()
    {
        // Returns the cached list unless none was built yet or a reload was requested.
        if (children != null && !isReloadChidren())
        {
            return children;
        }
        else
        {

            if (parameterNode != null)
            {

                List<OptionConfigRow> nodes = new ArrayList<>();
                for (RgsOptionConfigParameterNode n : optionConfig.getChildrenParameterNodes(parameterNode))
                {
                    OptionConfigRow r = new OptionConfigRow(n, optionConfig);
                    nodes.add(r);
                }

                // The flag is cleared before caching, so later calls return these same row
                // instances.
                setReloadChidren(false);
                setChildren(nodes);
                return nodes;
            }

        }
        return null;
    }

    
    public String getCurrentValue()
    {
        return currentValue;
    }

    
    public String getDefaultValue()
    {
        return defaultValue;
    }

    
    public String getName()
    {
        if (parameterNode != null && parameterNode.getNodeName() != null && parameterNode.getNodeName().length() > 0 && !parameterNode.getNodeName().equalsIgnoreCase("undefined"))
        {
            return (parameterNode.getNodeName());
        }
        else
        {
            return (parameterNode.getShortParamId());
        }
    }

    
    public String getNewValue()
    {
        return newValue;
    }

    public RgsOptionConfigParameterNode getParameterNode()
    {
        return parameterNode;
    }

    @Override
    public Object getValueAt(int col)
    {
        switch (col)
        {
        case COLUMN_0:
            // Column 0 shows the stored, padded name rather than getName().
            return name;
        case COLUMN_1:
            return getCurrentValue();
        case COLUMN_2:
            return getNewValue();
        case COLUMN_3:
            return getDefaultValue();
        default:
            // Any index outside 0 to 3 yields the literal "Unknown".
            return "Unknown";
        }
    }

    @Override
    public int hashCode()
    {
        int retval = 17;
        // The hash comes only from the stored name, matching equals: 17 * 37 + name.hashCode().
        retval = retval * 37 + name.hashCode();
        return retval;
    }

    public boolean hasValue()
    {
        return (currentValue != null);
    }

    
    public boolean isEnumBound()
    {
        // True only for an enum array that is non-null and has at least one entry.
        return getParameterNode().getEnums() != null && getParameterNode().getEnums().length > 0;
    }

    
    public boolean isReloadChidren()
    {
        return reloadChidren;
    }

    public void setChildren(List<?> list)
    {
        this.children = list;
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                // Each element must be a Row. Every child's parent is set to this row; the tree
                // table later reads getParent() to count siblings for removal checks.
                Row row = (Row) children.get(i);
                row.setParent(this);
            }
        }
    }

    public void setNewValue(String newValue)
    {
        // A null value is ignored, leaving both this row and the facade unchanged. Otherwise the
        // value is stored here and in the parameter's value node.
        if (newValue != null)
        {
            this.newValue = newValue;
            optionConfig.getValueNode(parameterNode).setValue(newValue);
        }
    }

    
    public void setReloadChidren(boolean reloadChidren)
    {
        this.reloadChidren = reloadChidren;
    }

    @Override
    public String toString()
    {
        return "OptionConfigRow( name=" + name + ", currentValue=" + currentValue + ", newValue=" + newValue + " )";
    }

    /**
     * Sets the field currentValue to currentValue.
     * 
     * @param currentValue
     *            The currentValue to set.
     */
    private void setCurrentValue(String currentValue)
    {
        this.currentValue = currentValue;
    }

    /**
     * Sets the field defaultValue to defaultValue.
     * 
     * @param defaultValue
     *            The defaultValue to set.
     */
    private void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets the field name to name.
     * 
     * @param name
     *            The name to set.
     */
    private void setName(String name)
    {
        this.name = name;
    }

}
