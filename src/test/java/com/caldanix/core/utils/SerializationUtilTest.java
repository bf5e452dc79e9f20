package com.caldanix.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uber.prime.utils.xml.XmlSerializationException;

/**
 * An object graph written to XML comes back with its private final fields, collections, maps,
 * enums and shared objects, also for an inner class.
 */
class SerializationUtilTest {

    private static final class Part {
        private final String text;

        Part(final String text) {
            this.text = text;
        }
    }

    /**
     * Holder is non-static, so each instance references the enclosing test. The round trip has to
     * work for such an inner class.
     */
    @SerializationUtil.SerializationUtilObject
    private class Holder {
        private final List<String> names = new ArrayList<>();
        private final Map<TimeUnit, int[]> values = new HashMap<>();
        private final Part shared = new Part("x");
        private Object sameShared = this.shared;
        /**
         * Transient fields are not written, so this one reads back null instead of its initial
         * value.
         */
        private transient String skipped = "skipped";
    }

    @Test
    void graphIsWrittenAndReadBack(@TempDir final File dir) throws XmlSerializationException {
        final Holder holder = new Holder();
        holder.names.add("a");
        // A null element has to come back as null.
        holder.names.add(null);
        // This puts an enum key and a primitive array value in the same map.
        holder.values.put(TimeUnit.SECONDS, new int[] {1, 2});

        final File file = new File(dir, "holder.xml");
        SerializationUtil.writeToXml(file, holder);
        final Holder read = (Holder) SerializationUtil.readFromXml(file);

        assertEquals(holder.names, read.names);
        assertEquals(2, read.values.get(TimeUnit.SECONDS)[1]);
        assertEquals("x", read.shared.text);
        assertSame(read.shared, read.sameShared);
        assertNull(read.skipped);
    }
}
