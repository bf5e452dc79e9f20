package com.caldanix.gsa.common.multicast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A multicast location is kept as sent, and is valid only when it names an IPv4 multicast address and a port.
 */
class MulticastLocationTest {

    @Test
    void onlyMulticastAddressesWithAPortAreValid() {
        final MulticastLocation good = new MulticastLocation("com-gamingstandards-mtps://239.129.0.1:2525");
        assertTrue(good.isValid());
        assertEquals("239.129.0.1", good.getAddress());
        // clone keeps the address and replaces the port, so 2525 becomes 2828.
        assertEquals(2828, good.clone(2828).getPort());

        assertFalse(new MulticastLocation("com-gamingstandards-mtps://127.0.0.1:2525").isValid(), "not multicast");
        assertFalse(new MulticastLocation("com-gamingstandards-mtps://239.129.0.1").isValid(), "no port");
        // Text that cannot be parsed is still kept and returned verbatim.
        final MulticastLocation garbage = new MulticastLocation("not a location");
        assertFalse(garbage.isValid());
        assertEquals("not a location", garbage.getValue());
    }
}
