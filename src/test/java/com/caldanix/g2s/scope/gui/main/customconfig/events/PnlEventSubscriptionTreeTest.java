package com.caldanix.g2s.scope.gui.main.customconfig.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.scope.engine.subscription.SubscriptionManager;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.eventsubs.EventSubscriptionConfig;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The subscription tree editor over a stored configuration.
 */
class PnlEventSubscriptionTreeTest {

    @Test
    void applyingAnEditorWhoseEventsFailedToLoadKeepsTheSubscriptions() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final EventSubscriptionConfig config =
                EventSubscriptionConfig.newInstance("subs.xml", "subs", G2SSchemaVersion.G2S_1_0_3);
        config.add(new SubscriptionManager.EventHandlerDeviceEventSubscriptionImpl(
                DeviceClass.CABINET, DeviceId.ALL_DEVICES, "G2S_CBE101"));
        // No schema version: the event groups cannot be loaded, so the tree stays empty.
        final PnlEventSubscriptionTree panel = new PnlEventSubscriptionTree(null, config);
        panel.applyChanges();
        assertEquals(1, config.getEventSubscriptions().size());
    }
}
