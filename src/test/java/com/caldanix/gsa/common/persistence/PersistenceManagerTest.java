package com.caldanix.gsa.common.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldanix.gsa.common.persistence.annotations.RBGEntity;
import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.MulticastId;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An entity saved through its annotated getters is restored, with its nested entities, lists and
 * maps, by a manager that reads the store again.
 */
class PersistenceManagerTest {

    /** A nested entity. */
    @RBGEntity
    public static final class Group {
        private MulticastId multicastId;
        private boolean enabled;

        public Group() {
        }

        Group(final String id, final boolean enabled) {
            this.multicastId = new MulticastId(id);
            this.enabled = enabled;
        }

        @RBGField
        public MulticastId getMulticastId() {
            return this.multicastId;
        }

        public void setMulticastId(final MulticastId multicastId) {
            this.multicastId = multicastId;
        }

        @RBGField
        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The saved entity; its lists and map have getters only and are set back through the fields. */
    @RBGEntity
    public static final class State {
        /**
         * getKey is the key field, so States with different keys ("state", "other") are separate
         * objects in one store.
         */
        private String key = "state";
        private DeviceClass deviceClass = DeviceClass.BONUS;
        private final List<Group> groups = new ArrayList<>();
        private Map<EgmId, Long> counters = new LinkedHashMap<>();

        @RBGField(key = true)
        public String getKey() {
            return this.key;
        }

        @RBGField
        public DeviceClass getDeviceClass() {
            return this.deviceClass;
        }

        @RBGField
        public List<Group> getGroups() {
            return this.groups;
        }

        @RBGField
        public Map<EgmId, Long> getCounters() {
            return this.counters;
        }
    }

    @Test
    void aSavedEntityIsRestored(@TempDir final File directory) throws Exception {
        final File file = new File(directory, "state.xml");
        final State state = new State();
        // A value other than the BONUS default, so the restore proves it was read back rather than
        // defaulted.
        state.deviceClass = DeviceClass.MYSTERY;
        state.groups.add(new Group("239.1.1.1:2000", true));
        state.counters.put(EgmId.getInstance("EGM_1"), 42L);
        new PersistenceManager(file).save(state);

        final State restored = new PersistenceManager(file).restore(State.class, null);

        assertEquals(DeviceClass.MYSTERY, restored.getDeviceClass());
        assertEquals("239.1.1.1:2000", restored.getGroups().get(0).getMulticastId().getValue());
        assertEquals(true, restored.getGroups().get(0).isEnabled());
        assertEquals(42L, restored.getCounters().get(EgmId.getInstance("EGM_1")));
    }

    @Test
    void aStoreThatCouldNotBeReadKeepsItsObjectsOnTheNextSave(@TempDir final File directory) throws Exception {
        final File file = new File(directory, "state.xml");
        final State other = new State();
        other.key = "other";
        // Two saves through separate managers leave both "state" and "other" in the file.
        new PersistenceManager(file).save(new State());
        new PersistenceManager(file).save(other);
        // Kept so the store can be put back after the failed read.
        final byte[] store = Files.readAllBytes(file.toPath());

        // The first read meets the store while it is being rewritten; the next save comes after.
        final PersistenceManager manager = new PersistenceManager(file);
        // An empty file makes the read fail.
        Files.write(file.toPath(), new byte[0]);
        assertThrows(PersistenceManager.PersistenceException.class, () -> manager.restore(State.class, "state"));
        Files.write(file.toPath(), store);
        other.deviceClass = DeviceClass.MYSTERY;
        // This manager's only read failed. Its save must still keep "state", which another manager
        // wrote, as the reader below checks.
        manager.save(other);

        final PersistenceManager reader = new PersistenceManager(file);
        assertNotNull(reader.restore(State.class, "state"));
        assertEquals(DeviceClass.MYSTERY, reader.restore(State.class, "other").getDeviceClass());
    }
}
