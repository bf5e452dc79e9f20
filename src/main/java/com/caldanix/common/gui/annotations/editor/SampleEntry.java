package com.caldanix.common.gui.annotations.editor;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A small annotated entry used to try the property editors on their own.
 */
public class SampleEntry
{
    private String name = "";
    private int count;
    private boolean enabled;

    /**
     * Only getters marked editable become properties in the editors.
     */
    @AnnotationPresentation(name = "Name", description = "A text value", displayIndex = 0, isEditable = true)
    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    @AnnotationPresentation(name = "Count", description = "A whole number", displayIndex = 1, isEditable = true,
            defaultValue = "0")
    public int getCount()
    {
        return this.count;
    }

    public void setCount(final int count)
    {
        this.count = count;
    }

    /**
     * The editors turn the default text "false" into Boolean.FALSE.
     */
    @AnnotationPresentation(name = "Enabled", description = "A yes/no value", displayIndex = 2, isEditable = true,
            defaultValue = "false")
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Each setter is the getter name with get or is replaced by set, so PnlGenericPropertyEditor2
     * can find it through the no-argument constructor.
     */
    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }
}
