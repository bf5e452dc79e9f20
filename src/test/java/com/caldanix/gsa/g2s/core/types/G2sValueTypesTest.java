package com.caldanix.gsa.g2s.core.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import org.junit.jupiter.api.Test;

/**
 * The meter value and id rules.
 */
class G2sValueTypesTest {

    @Test
    void meterValueArithmeticFormattingAndParsing() {
        // Meter values are in millicents: $20 is 20 × 100000 = 2000000.
        final G2sMeterValue twenty = G2sMeterValue.Utils.DOLLARS.toMillicents(20);
        assertEquals(2000000L, twenty.getValue());
        // Parsing a string ignores surrounding spaces.
        assertEquals(G2sMeterValue.getInstance(" 2000000 "), twenty);
        assertEquals(G2sMeterValue.ZERO, twenty.subtractBy(twenty));
        assertEquals(-2000000L, twenty.negate().getValue());
        // ONE_DOLLAR / 2 is 50000, and 2000000 + 50000 = 2050000, which formats as $20.50.
        assertEquals("$20.50", twenty.addTo(G2sMeterValue.ONE_DOLLAR.divideBy(2)).formatAsDollars());
        // -5000 millicents is five cents, and the sign goes before the dollar sign.
        assertEquals("-$0.05", G2sMeterValue.getInstance(-5000).formatAsDollars());
        // 9550 formats as 95.50%, so percentages carry two implied decimals.
        assertEquals("95.50%", G2sMeterValue.getInstance(9550).formatAsPercentage());
        // Long.parseLong rejects group separators, so this also requires that count formatting
        // adds none.
        assertEquals(1234L, Long.parseLong(G2sMeterValue.getInstance(1234).formatAsCount()));
        assertTrue(twenty.greaterThan(G2sMeterValue.ONE_DOLLAR));
        // Overflow throws instead of wrapping.
        assertThrows(ArithmeticException.class, () -> G2sMeterValue.MAX_VALUE.addTo(G2sMeterValue.ONE));
        // Only whole numbers parse.
        assertThrows(NumberFormatException.class, () -> G2sMeterValue.getInstance("12.5"));
        // Denomination 25000 × 3 = 75000 as a meter value.
        assertEquals(G2sMeterValue.getInstance(75000), G2sDenomId.getInstance(25000).multiplyBy(3).toMeterValue());
        assertThrows(IllegalArgumentException.class, () -> G2sDenomId.getInstance(-1));
    }

    @Test
    void hostCommandIdsMustIncreaseUntilReset() {
        // Both checks return null when the id is accepted and a result object when it is not.
        final Host host = new Host("http://127.0.0.1:31101/g2s", HostId.ONE, EgmId.getInstance("CDX_1"));
        assertNull(host.isCommandIdValid(5, "commandId"));
        // Only isCommandIdValid records an id. After checking 6 here, 6 is still accepted as valid
        // next.
        assertNull(host.isCommandIdProper(6, "commandId"));
        assertNull(host.isCommandIdValid(6, "commandId"));
        // A jump from 6 to 9 is not the next id, so it is not proper, but it is still valid.
        assertNotNull(host.isCommandIdProper(9, "commandId"));
        assertNull(host.isCommandIdValid(9, "commandId"));
        // Repeating 9 is refused, and the result reports 9 as the last id.
        final Host.CommandIdResult repeat = host.isCommandIdValid(9, "commandId");
        assertEquals(9L, repeat.getLastCommandId());
        assertNotNull(host.isCommandIdValid(3, "commandId"));
        // After reset, a lower id is accepted again.
        host.reset();
        assertNull(host.isCommandIdValid(1, "commandId"));
    }

    @Test
    void schemaVersionsAndTheirCommandSet() {
        assertSame(G2SSchemaVersion.G2S_1_0_3, G2SSchemaVersion.getInstance("G2S 1.0.3"));
        assertSame(G2SSchemaVersion.getDefault(), G2SSchemaVersion.getInstance(G2SSchemaVersion.G2S_DEFAULT_SCHEMA));
        // An unknown version falls back to the default, but isValid still reports it as unknown.
        assertSame(G2SSchemaVersion.getDefault(), G2SSchemaVersion.getInstance("9.9.9"));
        assertFalse(G2SSchemaVersion.isValid("9.9.9"));
        assertEquals("http://www.gamingstandards.com/g2s/schemas/v1.0.3", G2SSchemaVersion.getDefault().getNamespaceURI());

        // The command set is loaded here and again in the next test, because test order is not
        // fixed.
        G2SSchemaVersion.autoLoad(null);
        final G2sCommandInfo command = G2SSchemaVersion.getDefault().getCommandSet().getCommand("cabinet.getCabinetStatus");
        assertEquals("cabinet.cabinetStatus", command.getExpectedResponse());
        assertTrue(command.isHostRequest());
        assertTrue(command.isGetDeviceStatusCommand());
        assertSame(DeviceClass.CABINET, command.getDeviceClass());
        assertTrue(G2SSchemaVersion.getDefault().getErrorCodeSet().isDefined("G2S_APX008"));
        assertFalse(G2SSchemaVersion.getDefault().getErrorCodeSet().isDefined("G2S_XXX999"));
    }

    @Test
    void responsesAreHostOrEgmResponsesByTheRequestsThatExpectThem() {
        G2SSchemaVersion.autoLoad(null);
        final G2sCommandSet set = G2SSchemaVersion.getDefault().getCommandSet();
        // Responses count as host or EGM responses according to the side that sends the request
        // expecting them.
        assertTrue(set.getCommand("wat.authorizeTransfer").isHostResponse());
        assertTrue(set.getCommand("employee.validateEmployeeAck").isHostResponse());
        assertTrue(set.getCommand("player.carryOverAck").isEgmResponse());
        assertTrue(set.getCommand("cabinet.cabinetStatus").isEgmResponse());
        assertTrue(set.getCommand("mystery.skipMysteryGameDelayMulticast").isHostRequest());
    }

    @Test
    void specialIdsAndParsing() {
        // -1 is all devices and 0 is class level. Any other negative id is refused.
        assertSame(DeviceId.ALL_DEVICES, DeviceId.getInstance("-1"));
        assertTrue(DeviceId.ALL_DEVICES.isAll());
        assertSame(DeviceId.CLASS_LEVEL, DeviceId.getInstance(0));
        assertTrue(DeviceId.ZERO.isZero());
        assertSame(DeviceId.FIRST, DeviceId.getInstance(1));
        assertThrows(IllegalArgumentException.class, () -> DeviceId.getInstance(-3));
        assertTrue(HostId.getInstance("0").isZero());
        assertThrows(IllegalArgumentException.class, () -> HostId.getInstance(-1));
        // A blank EGM id maps to UNDEFINED.
        assertSame(EgmId.UNDEFINED, EgmId.getInstance("  "));
        assertTrue(EgmId.getInstance("CDX_1").isVendor("CDX"));

        assertSame(DeviceClass.NOTE_ACCEPTOR, DeviceClass.getInstance("G2S_noteAcceptor"));
        assertSame(DeviceClass.NOTE_ACCEPTOR, DeviceClass.getInstanceByElementName("noteAcceptor"));
        // A prefix other than G2S_ makes a vendor class. Its element name drops the prefix, while
        // an unknown G2S_ class is refused.
        final DeviceClass vendor = DeviceClass.getInstance("GTK_gameConfig");
        assertFalse(vendor.isOriginal());
        assertEquals("gameConfig", vendor.getElementName());
        assertThrows(IllegalArgumentException.class, () -> DeviceClass.getInstance("G2S_jukebox"));
    }
}
