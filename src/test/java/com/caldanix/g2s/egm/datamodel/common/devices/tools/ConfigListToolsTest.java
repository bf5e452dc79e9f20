package com.caldanix.g2s.egm.datamodel.common.devices.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * EventList and OptionConfigList, run through their main on the sample SmartEgm config, list its devices in class
 * order with the events (and options) of each; a device filter narrows the list.
 */
class ConfigListToolsTest {

    private static final String CONFIG = "src/main/resources/smartegm-config.xml";

    @Test
    void eventListPrintsEachDeviceWithItsEvents() {
        final String all = run(EventList::main, CONFIG);
        // The first device opens the output with no newline before it, so eleven pieces mean
        // eleven devices; the -1 keeps a trailing empty piece.
        assertEquals(11, all.split("\nDevice: ", -1).length);
        assertTrue(all.startsWith("Device: G2S_cabinet[1]\n   Event Code : G2S_CBE001"), all);
        assertTrue(all.contains("   Event Code : G2S_CBE307 [G2S_CBE307]\n      Payload(s):\n         STATUS\n"));

        final String noteAcceptor = run(EventList::main, "--device-class", "G2S_noteAcceptor", CONFIG);
        assertTrue(noteAcceptor.startsWith("Device: G2S_noteAcceptor[1]\n   Event Code : G2S_NAE"), noteAcceptor);
        // Subtracting one from the pieces counts the headers: the class filter leaves exactly one
        // device.
        assertEquals(1, noteAcceptor.split("Device: ", -1).length - 1);
    }

    @Test
    void optionConfigListPrintsEachDeviceWithItsOptions() {
        final String all = run(OptionConfigList::main, CONFIG);
        assertTrue(all.startsWith("Device: G2S_cabinet[1]\n  Option Group: G2S_cabinetOptions\n"
                + "      Option Item: G2S_protocolOptions\n         Parameter Block: G2S_protocolParams"), all);
        assertTrue(all.contains("            Integer Parameter : G2S_timeToLive\n"));
        assertTrue(all.contains("Integer Parameter : G2S_configurationId"), all);
        // Counted without the leading newline, so the first device at the very start is included.
        assertEquals(11, all.split("Device: ", -1).length - 1);
        // each device has its G2S protocol option group
        assertEquals(11, all.split("\n  Option Group: G2S_", -1).length - 1, all);
    }

    /**
     * Runs a tool's main with System.out captured, and puts the old stream back even when main
     * throws.
     */
    private static String run(final Consumer<String[]> main, final String... args) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both sides, so the bytes read back are exactly the text printed.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.accept(args);
        } finally {
            System.setOut(out);
        }
        // Platform line separators become \n so the expected strings hold on any OS.
        return bytes.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }
}
