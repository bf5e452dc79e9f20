package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A duplicated command group keeps the device it is aimed at.
 */
class RshdCommandGroupVerbTest {

    @Test
    void duplicateKeepsTheChosenDeviceId() {
        final RshdCommandGroupVerb group = new RshdCommandGroupVerb("G2S_cabinet", "to device 3");
        // The copy must carry the device id both as the parameter and as the device-id reference.
        group.getParameter("device-id").setValue("3");

        final RshdCommandGroupVerb copy = (RshdCommandGroupVerb) group.duplicate();

        assertEquals("3", copy.getParameter("device-id").getValue());
        assertEquals("3", copy.getDeviceIdRef().getValue());
    }
}
