package com.caldanix.core.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The typed getters convert text and typed values, and reject missing or malformed ones.
 */
class CommandParamsTest {

    @Test
    void typedGettersConvertValues() throws CommandParams.CommandParamsException {
        final CommandParams params = new CommandParams(Map.of("Name", "abc", "Flag", "TRUE", "Big", "12345678901", "Small", "42"));
        // A value added as a Long rather than as text is still read by both the integer and the
        // string getters.
        params.add("Typed", 7L);

        assertEquals("abc", params.getStringParam("Name"));
        assertTrue(params.getBooleanParam("Flag"));
        assertEquals(12345678901L, params.getLongParam("Big"));
        assertEquals(42, params.getIntegerParam("Small"));
        assertEquals(7, params.getIntegerParam("Typed"));
        assertEquals("7", params.getStringParam("Typed"));
    }

    @Test
    void valuesGivenUnderDisplayNamesAreFound() throws CommandParams.CommandParamsException {
        // The keys are display names with spaces. The getters look them up by the camel-case form,
        // so "Disable Text" is found as "disableText".
        final CommandParams params = new CommandParams(Map.of("Enable", "false", "Disable Text", "", "Meter Sub Type", "G2S_onEOD"));

        assertFalse(params.getBooleanParam("enable"));
        assertEquals("", params.getStringParam("disableText"));
        assertEquals("G2S_onEOD", params.getStringParam("meterSubType"));
        // "disable" is only part of the key "Disable Text", so it does not match.
        assertThrows(CommandParams.CommandParamsException.class, () -> params.getStringParam("disable"));
    }

    @Test
    void missingOrBadValuesAreRejected() {
        final CommandParams params = new CommandParams(Map.of("Flag", "yes", "Number", "4x", "Big", "12345678901"));

        assertThrows(CommandParams.CommandParamsException.class, () -> params.getStringParam("Absent"));
        assertThrows(CommandParams.CommandParamsException.class, () -> params.getBooleanParam("Flag"));
        assertThrows(CommandParams.CommandParamsException.class, () -> params.getLongParam("Number"));
        assertThrows(CommandParams.CommandParamsException.class, () -> params.getIntegerParam("Big"));
    }
}
