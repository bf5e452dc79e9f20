package com.caldanix.gsa.g2s.datamodel;

import com.caldanix.gsa.g2s.common.gui.modelviewer.DMVPropertyObject;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelNotation;
import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import uber.prime.types.Displayable;

/**
 * Base of a data model monitor: it writes what it hears into its model repository under dotted notations,
 * {@code <egmId>.devices.<class>.<class>[<deviceId>]...} for the devices of an EGM and
 * {@code <egmId>.devices.<class>} for what concerns a whole device class. A property object is shown as a child
 * node per property getter, under its notation; collections and maps are left out (their parts are registered one by
 * one, under names of their own).
 */
public abstract class SmartEgmModelMonitorSkeleton implements SmartEGMModelMonitor {

    /**
     * Dots on both sides join the EGM root and the device segment into one dotted path.
     */
    private static final String DEVICES = ".devices.";

    private final ModelRepository modelRepository;

    private volatile boolean debug;

    /**
     * Creates the monitor.
     *
     * @param modelRepository the repository it fills
     */
    protected SmartEgmModelMonitorSkeleton(final ModelRepository modelRepository) {
        this.modelRepository = Objects.requireNonNull(modelRepository, "modelRepository");
    }

    @Override
    public ModelRepository getModelRepository() {
        return this.modelRepository;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Turns on the extra nodes shown for diagnosis.
     *
     * @param debug true to show them
     */
    public void setDebug(final boolean debug) {
        // Only the flag is kept here; subclasses decide which nodes it adds.
        this.debug = debug;
    }

    // ---------------------------------------------------------------- notations

    private static String egmOf(final MessageBusKey key) {
        // EgmId keys use their value, the same text registerEgm uses as the root, so event
        // notations land under that node. Other keys use their message bus key value.
        return key instanceof EgmId ? ((EgmId) key).getValue() : key.getMessageBusKeyValue();
    }

    private static String deviceSegment(final AbstractDevice device) {
        final String element = device.getDeviceClass().getElementName();
        // Example: element name E, empty DMV notation and device id 3 give "E.E[3]". DMV notation
        // N gives "E-N.E[3]" instead, so devices of one class can be split into groups.
        final String group = device.getDmvNotation().isEmpty() ? element : element + "-" + device.getDmvNotation();
        return group + "." + element + "[" + device.getDeviceId().getValue() + "]";
    }

    /**
     * Gets the notation of a device, under its own EGM.
     *
     * @param device the device
     * @return the notation
     */
    public String computeDeviceNotationRoot(final AbstractDevice device) {
        return device.getEgmId().getValue() + DEVICES + deviceSegment(device);
    }

    /**
     * Gets the notation of the EGM an event is about.
     *
     * @param event the event
     * @return the notation
     */
    public String computeDeviceNotationRoot(final AbstractMBEvent event) {
        // Gives only the EGM root, with no device segment.
        return egmOf(event.getKey());
    }

    /**
     * Gets the notation of a device, under the EGM an event is about.
     *
     * @param event the event
     * @param device the device
     * @return the notation
     */
    public String computeDeviceNotationRoot(final AbstractMBEvent event, final AbstractDevice device) {
        return egmOf(event.getKey()) + DEVICES + deviceSegment(device);
    }

    /**
     * Gets the notation of a device class, under the EGM an event is about.
     *
     * @param event the event
     * @param deviceClass the class
     * @return the notation
     */
    public String computeDeviceNotationRoot(final AbstractMBEvent event, final DeviceClass deviceClass) {
        return egmOf(event.getKey()) + DEVICES + deviceClass.getElementName();
    }

    // ---------------------------------------------------------------- EGMs

    /**
     * Adds the root node of an EGM.
     *
     * @param egmId the EGM
     */
    public void registerEgm(final EgmId egmId) {
        this.modelRepository.registerOrUpdate(new ModelNotation(egmId.getValue()), egmId);
    }

    /**
     * Removes an EGM and everything under it.
     *
     * @param egmId the EGM
     */
    public void unregisterEgm(final EgmId egmId) {
        this.modelRepository.remove(new ModelNotation(egmId.getValue()));
    }

    /**
     * Removes everything.
     */
    public void unregister() {
        this.modelRepository.removeAll();
    }

    // ---------------------------------------------------------------- nodes

    private void put(final String notation, final String sortNotation, final Object value) {
        this.modelRepository.registerOrUpdate(new ModelNotation(notation, sortNotation), value);
    }

    public void register(final String notationRoot, final String subjectNotation, final String description,
            final boolean value) {
        // The description is not stored; the subject notation is used as the sort notation.
        put(notationRoot, subjectNotation, value);
    }

    public void register(final String notationRoot, final String subjectNotation, final String description,
            final Calendar value) {
        put(notationRoot, subjectNotation, value);
    }

    public void register(final String notationRoot, final String subjectNotation, final String description,
            final Displayable value) {
        put(notationRoot, subjectNotation, value);
    }

    public void register(final String notationRoot, final String subjectNotation, final String description,
            final int value) {
        put(notationRoot, subjectNotation, value);
    }

    public void register(final String notationRoot, final String subjectNotation, final String description,
            final long value) {
        put(notationRoot, subjectNotation, value);
    }

    /**
     * Adds (or updates) a node; the description is the label a viewer may show.
     *
     * @param notationRoot the notation of the node
     * @param subjectNotation the notation it sorts by
     * @param description the label
     * @param value the value
     */
    public void register(final String notationRoot, final String subjectNotation, final String description,
            final Object value) {
        put(notationRoot, subjectNotation, value);
    }

    public void register(final String notationRoot, final String measure, final String units, final String value) {
        // The measure becomes the sort notation; the units are not stored.
        put(notationRoot, measure, value);
    }

    /**
     * Adds (or updates) a property object: one child of the notation per property getter.
     *
     * @param notation the notation of the node
     * @param dvp the object
     */
    public void registerOrUpdate(final String notation, final DMVPropertyObject dvp) {
        registerOrUpdate(notation, notation, dvp);
    }

    /**
     * Adds (or updates) a property object under a notation that sorts by another.
     *
     * @param notation the notation of the node
     * @param sortNotation the notation it sorts by
     * @param dvp the object
     */
    public void registerOrUpdate(final String notation, final String sortNotation, final DMVPropertyObject dvp) {
        final PropertyDescriptor[] properties;
        try {
            // Introspection stops at Object, so getClass() does not become a child node.
            properties = Introspector.getBeanInfo(dvp.getClass(), Object.class).getPropertyDescriptors();
        } catch (final IntrospectionException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException("Cannot describe " + dvp.getClass().getName(), e);
        }
        for (final PropertyDescriptor property : properties) {
            final Method getter = property.getReadMethod();
            // Getters that take parameters are skipped, and so are collections and maps, which are
            // registered part by part under names of their own.
            if ((getter == null) || (getter.getParameterCount() != 0)
                    || Collection.class.isAssignableFrom(getter.getReturnType())
                    || Map.class.isAssignableFrom(getter.getReturnType())) {
                continue;
            }
            try {
                // Needed to invoke the public getters of a class that is not itself public.
                getter.setAccessible(true);
                final Object value = getter.invoke(dvp);
                // Each child sorts under the sort notation with the same property name appended.
                put(notation + "." + property.getName(), sortNotation + "." + property.getName(), value);
            } catch (final IllegalAccessException | InvocationTargetException | RuntimeException e) {
                // A failing getter shows its exception name as the value, and the remaining
                // properties are still registered.
                put(notation + "." + property.getName(), sortNotation + "." + property.getName(),
                        "<" + e.getClass().getSimpleName() + ">");
            }
        }
    }

    public void registerOrUpdate(final String notation, final String measure, final boolean value) {
        // The measure is not stored; the node sorts by its own notation.
        put(notation, notation, value);
    }

    public void registerOrUpdate(final String notation, final String measure, final Displayable value) {
        put(notation, notation, value);
    }

    public void registerOrUpdate(final String notation, final String measure, final int value) {
        put(notation, notation, value);
    }

    public void registerOrUpdate(final String notation, final String measure, final long value) {
        put(notation, notation, value);
    }

    /**
     * Adds (or updates) a node; the measure is the label a viewer may show.
     *
     * @param notation the notation of the node
     * @param measure the label
     * @param value the value
     */
    public void registerOrUpdate(final String notation, final String measure, final String value) {
        put(notation, notation, value);
    }

    public void registerOrUpdate(final String notation, final String sortNotation, final String measure,
            final Displayable value) {
        put(notation, sortNotation, value);
    }

    public void registerOrUpdate(final String notation, final String sortNotation, final String measure,
            final String value) {
        put(notation, sortNotation, value);
    }

    /**
     * Removes a node and everything under it.
     *
     * @param notationRoot the notation
     */
    public void remove(final String notationRoot) {
        // Removes the node together with its subtree; removeLeafNodes keeps the node itself.
        this.modelRepository.remove(new ModelNotation(notationRoot));
    }

    /**
     * Removes the nodes under a node, keeping the node.
     *
     * @param notationRoot the node
     */
    public void removeLeafNodes(final ModelNotation notationRoot) {
        this.modelRepository.removeLeafNodes(notationRoot);
    }

    public void update(final String notation, final boolean value) {
        put(notation, notation, value);
    }

    /**
     * Updates a property object.
     *
     * @param notation the notation of the node
     * @param dvp the object
     * @deprecated use {@link #registerOrUpdate(String, DMVPropertyObject)}
     */
    @Deprecated
    public void update(final String notation, final DMVPropertyObject dvp) {
        registerOrUpdate(notation, dvp);
    }

    public void update(final String notation, final int value) {
        put(notation, notation, value);
    }

    public void update(final String notation, final long value) {
        put(notation, notation, value);
    }

    public void update(final String notation, final Object value) {
        put(notation, notation, value);
    }
}
