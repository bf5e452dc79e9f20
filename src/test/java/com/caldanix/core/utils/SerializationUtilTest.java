package com.caldanix.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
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

    @SerializationUtil.SerializationUtilObject
    private class Holder {
        private final List<String> names = new ArrayList<>();
        private final Map<TimeUnit, int[]> values = new HashMap<>();
        private final Part shared = new Part("x");
        private Object sameShared = this.shared;
        private transient String skipped = "skipped";
    }

    @Test
    void graphIsWrittenAndReadBack(@TempDir final File dir) throws XmlSerializationException {
        final Holder holder = new Holder();
        holder.names.add("a");
        holder.names.add(null);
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

    @Test
    void sharedAndSelfContainingListIsOneList(@TempDir final File dir) throws XmlSerializationException {
        final List<Object> list = new ArrayList<>();
        list.add(list);
        final File file = new File(dir, "lists.xml");
        SerializationUtil.writeToXml(file, new Object[] {list, list});
        final Object[] read = (Object[]) SerializationUtil.readFromXml(file);

        assertSame(read[0], read[1]);
        assertSame(read[0], ((List<?>) read[0]).get(0));
    }

    @Test
    void sortedSetKeepsItsComparator(@TempDir final File dir) throws XmlSerializationException {
        final TreeSet<String> set = new TreeSet<>(Collections.reverseOrder());
        set.add("a");
        set.add("b");
        final File file = new File(dir, "set.xml");
        SerializationUtil.writeToXml(file, set);

        assertEquals(List.of("b", "a"), new ArrayList<>((TreeSet<?>) SerializationUtil.readFromXml(file)));
    }

    /** Counts the instances made. */
    static final class Counted {
        static int made;

        Counted() {
            made++;
        }
    }

    @Test
    void classThatIsNotACollectionIsNotMade(@TempDir final File dir) throws Exception {
        final File file = new File(dir, "counted.xml");
        Files.writeString(file.toPath(), "<collection class='" + Counted.class.getName() + "'/>");

        assertThrows(XmlSerializationException.class, () -> SerializationUtil.readFromXml(file));
        assertEquals(0, Counted.made);
    }
}
