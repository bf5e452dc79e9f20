package com.caldanix.gsa.g2s.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.OptionGroup.CaldaNixOptionItem;
import com.caldanix.gsa.g2s.devices.OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import uber.prime.logger.LoggerFacade;

/**
 * The option model's rules: which groups and options a host is given, how an unknown option is told from an unknown
 * group, and which getters of parameter data count as parameters (tables included) when walked.
 */
class OptionGroupTest {

    /**
     * Host id 1 is the one the narrowing test asks for; a query for host 7 finds nothing on this
     * device.
     */
    private static final Host HOST = new Host("http://127.0.0.1:31101/", HostId.getInstance(1), EgmId.getInstance("EGM_1"));

    /** A table row of two annotated parameters and one plain getter. */
    @OptionGroup.ParameterBlockAnnotation(paramId = "row", minSelections = 1, maxSelections = 3)
    public static class Row implements OptionGroup.G2sOptionParameterData {
        @OptionGroup.ParameterBlockBooleanFieldAnnotation(paramId = "enabled")
        public boolean isEnabled() {
            return true;
        }

        @OptionGroup.ParameterBlockIntegerFieldAnnotation(paramId = "limit", minValue = 0, maxValue = 9)
        public Long getLimit() {
            return 5L;
        }

        /**
         * Has no parameter annotation, so the walker must skip it: no string event appears in the
         * expected list.
         */
        public String getNote() {
            return "not a parameter";
        }
    }

    /**
     * Group A holds a1 with one Row and a2 with two Rows. Group B holds only a
     * CaldaNixOptionItem3, which the third-party lookup finds and the walk reports no item for.
     */
    private static AbstractDevice device() {
        return new BonusDevice(G2SSchemaVersion.getDefault(), LoggerFacade.getInstance(), DeviceId.FIRST, HOST) {
            @Override
            public Collection<OptionGroup> getOptionGroups() {
                final OptionGroup a = new OptionGroup(this, "A", "Group A")
                        .add(new CaldaNixOptionItem("a1", new Row()))
                        .add(new CaldaNixOptionItem("a2", new Row(), new Row()));
                final OptionGroup b = new OptionGroup(this, "B", "Group B")
                        .add(new CaldaNixOptionItem3("b1", null, 1, 1, null));
                return List.of(a, b);
            }
        };
    }

    @Test
    void deviceOptionsAreNarrowedToTheHostTheGroupAndTheOption() {
        final DeviceManager manager = new DeviceManager(G2SSchemaVersion.getDefault());
        manager.add(device());

        // Group A and option a1 for host 1 give one group holding only a1, although A holds two
        // items.
        final Collection<OptionGroup> one = manager.getDeviceOptions(G2sDeviceIdentifier.ALL, "A", "a1", HostId.getInstance(1));
        assertEquals(1, one.size());
        final OptionGroup group = one.iterator().next();
        assertEquals(1, group.getOptionItems().size());
        assertNotNull(group.getOption("a1"));

        // G2S_all as both group and option returns both groups, A and B.
        assertEquals(2, manager.getDeviceOptions(G2sDeviceIdentifier.ALL, "G2S_all", "G2S_all", HostId.getInstance(1)).size());
        // Host 7 is not the device's host, so even G2S_all yields an empty collection.
        assertTrue(manager.getDeviceOptions(G2sDeviceIdentifier.ALL, "G2S_all", null, HostId.getInstance(7)).isEmpty());
    }

    @Test
    void anUnknownOptionStillFindsItsGroupAndEachFamilyIsFoundByItsOwnLookup() {
        final AbstractDevice device = device();
        // An unknown option in a known group gives the whole group with both items. An unknown
        // group gives null.
        assertEquals(2, device.getOptionGroup("A", "zz").getOptionItems().size());
        assertNull(device.getOptionGroup("X", "a1"));
        // Group A holds no CaldaNixOptionItem3, so the third-party lookup does not find it.
        assertNull(device.getThirdPartyOption("A"));
        assertNotNull(device.getThirdPartyOption("B").getOption3("b1"));
    }

    @Test
    void walkingReportsTablesAndOnlyAnnotatedGetters() {
        final List<String> events = new ArrayList<>();
        final OptionGroupWalker.OptionDefinitionWalker recorder = new OptionGroupWalker.OptionDefinitionWalker() {
            public void startDevice(final AbstractDevice device) { }
            public void endDevice(final AbstractDevice device) { }
            public void startOptionGroup(final OptionGroup optionGroup) { }
            public void endOptionGroup(final OptionGroup optionGroup) { }
            public void startOptionItem(final CaldaNixOptionItem optionItem) {
                events.add("item " + optionItem.getOptionId());
            }
            public void endOptionItem(final CaldaNixOptionItem optionItem) { }
            public void startTableDefinition(final OptionGroupWalker.TableDefinition table) {
                // getMaxSelections comes from the annotation, maxSelections = 3 on Row.
                events.add("table " + table.getParamId() + " " + table.getMaxSelections());
            }
            public void endTableDefinition() {
                events.add("end table");
            }
            public void startParameterBlock(final CaldaNixParameterBlock block) { }
            public void endParameterBlock(final CaldaNixParameterBlock block) { }
            public void parameterDefinition(final OptionGroupWalker.BooleanParameterDefinition definition) {
                events.add("boolean " + definition.getParamId());
            }
            public void parameterDefinition(final OptionGroupWalker.IntegerParameterDefinition definition) {
                events.add("integer " + definition.getParamId() + " " + definition.getMaxValue());
            }
            public void parameterDefinition(final OptionGroupWalker.StringEnumParameterDefinition definition) {
                events.add("enum " + definition.getParamId());
            }
            public void parameterDefinition(final OptionGroupWalker.StringParameterDefinition definition) {
                events.add("string " + definition.getParamId());
            }
        };

        new OptionGroupWalker().walk(device(), recorder);

        // Each item gets one table, not one per row: a2 holds two Rows yet yields the same four
        // events as a1. limit is reported before enabled, unlike their declaration order, so this
        // pins the walker's own order.
        final List<String> oneItem = List.of("table row 3", "integer limit 9", "boolean enabled", "end table");
        final List<String> expected = new ArrayList<>();
        expected.add("item a1");
        expected.addAll(oneItem);
        expected.add("item a2");
        expected.addAll(oneItem);
        assertEquals(expected, events);
    }
}
