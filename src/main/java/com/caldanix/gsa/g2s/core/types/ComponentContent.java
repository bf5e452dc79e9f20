package com.caldanix.gsa.g2s.core.types;

import java.util.Arrays;

/**
 * The content of one GAT component as read from an EGM: the component's id and its bytes.
 */
public final class ComponentContent {

    private final String componentId;
    private final byte[] content;

    public ComponentContent(final String componentId, final byte[] content) {
        this.componentId = componentId;
        // A null array is stored as an empty one, and the array is copied so later changes to the
        // caller's array do not reach this object.
        this.content = (content == null) ? new byte[0] : content.clone();
    }

    public String getComponentId() {
        return this.componentId;
    }

    public byte[] getContent() {
        // Hands out a copy so callers cannot change the stored bytes.
        return this.content.clone();
    }

    @Override
    public String toString() {
        return "ComponentContent( componentId=" + this.componentId + ", size=" + this.content.length + " )";
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the bytes by content, not by array identity, and hashCode below follows the
        // same rule.
        return (obj instanceof ComponentContent) && java.util.Objects.equals(((ComponentContent) obj).componentId, this.componentId)
                && Arrays.equals(((ComponentContent) obj).content, this.content);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(this.componentId) * 31 + Arrays.hashCode(this.content);
    }
}
