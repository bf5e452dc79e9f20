package com.caldanix.gsa.g2s.commands.optionconfig.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The option tree reports as changed exactly the options an editor changed, named device.group.option as an option
 * change needs them.
 */
class RgsOptionConfigTreeTest {

    @Test
    void anEditedValueMarksItsOptionAsChanged() {
        // A fresh tree has no modified items. Any item found after the edit below therefore comes
        // from that edit.
        final DummyOptionConfigFacade tree = new DummyOptionConfigFacade();
        assertTrue(tree.findModifiedOptionsItems().isEmpty());

        // The first child is taken at each level, from device down through group, option and the
        // complex limits to the maxCredits parameter.
        final RgsOptionConfigParameterNode cabinet = tree.getTopLevelParameterNodes().iterator().next();
        final RgsOptionConfigParameterNode group = first(tree.getChildrenParameterNodes(cabinet));
        final RgsOptionConfigParameterNode option = first(tree.getChildrenParameterNodes(group));
        final RgsOptionConfigParameterNode limits = first(tree.getChildrenParameterNodes(option));
        final RgsOptionConfigParameterNode maxCredits = first(tree.getChildrenParameterNodes(limits));
        assertEquals("250000", tree.getValueNode(maxCredits).getValue());
        assertEquals("100000", tree.getValueNode(maxCredits).getDefaultValue());

        // The new value differs from both the current value, 250000, and the default, 100000. So
        // it counts as a change whichever of the two the tree compares against.
        tree.getValueNode(maxCredits).setValue("300000");
        final List<RgsOptionConfigParameterNode> changed = new ArrayList<>(tree.findModifiedOptionsItems());
        assertEquals(1, changed.size());
        // The backslash makes split treat the dot literally. The param id must split into exactly
        // three parts, device, group and option, in that order for the constructor below.
        final String[] path = changed.get(0).getParamId().split("\\.");
        assertEquals(3, path.length);
        final OptionConfigModifiedOptionItems item = new OptionConfigModifiedOptionItems(path[0], path[1], path[2],
                changed.get(0));
        assertEquals("G2S_cabinetOptions", item.getOptionGroupId());
        assertEquals("G2S_cabinetLimits", item.getOptionId());
    }

    private static RgsOptionConfigParameterNode first(final Iterable<RgsOptionConfigParameterNode> nodes) {
        return nodes.iterator().next();
    }
}
