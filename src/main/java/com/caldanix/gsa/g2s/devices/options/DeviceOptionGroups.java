package com.caldanix.gsa.g2s.devices.options;

import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.g2s.commands.optionconfig.OptionConfigChangeRequestImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeOption;
import com.caldanix.gsa.g2s.datamodel.bindings.optionconfig.OptionConfigChangeRequest;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CaldaNixOptionItem3;
import com.caldanix.gsa.g2s.devices.OptionGroup;
import com.caldanix.gsa.g2s.devices.OptionGroup.CaldaNixOptionItem;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockBooleanFieldAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockIntegerFieldAnnotation;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import uber.prime.types.UberEnum;

/**
 * The G2S protocol option group of a device ({@code G2S_<class>Options}), built from its profile: the option
 * {@code G2S_protocolOptions} holds the profile attributes every class has, the option {@code G2S_<class>Options}
 * the attributes of the class's own profile (its simple ones: booleans, integers, meter values, strings, facets).
 * A value the host changed with optionConfig.setOptionChange is listed as changed.
 */
public final class DeviceOptionGroups {

    /** The option of the attributes every class has. */
    public static final String PROTOCOL_OPTIONS = "G2S_protocolOptions";

    /** The profile properties listed in {@link ProtocolParams}, not again in the class's own option. */
    private static final Set<String> COMMON = Set.of("class", "configurationId", "minLogEntries", "requiredForPlay",
            "restartStatus", "timeToLive", "useDefaultConfig");

    /**
     * Static helpers only; no instances.
     */
    private DeviceOptionGroups() {
    }

    /**
     * Builds the option group of a device.
     *
     * @param device the device
     * @return its one option group
     */
    public static Collection<OptionGroup> of(final AbstractDevice device) {
        final String facet = device.getDeviceClass().getFacet();
        // Example: a facet "G2S_x" gives the group id "G2S_xOptions".
        final String groupId = facet + "Options";
        final OptionGroup group = new OptionGroup(device, groupId, device.getDeviceClass().getLabel() + " Options");
        // Changes for the protocol option are looked up under its own option id and PARAM_ID.
        group.add(new CaldaNixOptionItem(PROTOCOL_OPTIONS,
                new ProtocolParams(device, changed(device, groupId, PROTOCOL_OPTIONS, ProtocolParams.PARAM_ID))));
        // The prefix is the facet up to and including its first '_': "G2S_x" gives "G2S_". A facet
        // without '_' gives indexOf -1, hence "", and the bare property names become the ids.
        final CaldaNixOptionItem3 classOptions = classOptions(device, groupId, facet.substring(0, facet.indexOf('_') + 1));
        if (classOptions != null) {
            group.add(classOptions);
        }
        // Always exactly one group, in an immutable list.
        return List.of(group);
    }

    /** The option of the class's own profile attributes, or null when the device has no profile or none fits. */
    private static CaldaNixOptionItem3 classOptions(final AbstractDevice device, final String groupId,
            final String prefix) {
        final String paramsId = device.getDeviceClass().getFacet() + "Params";
        // The class option's changes are stored under an option id equal to the group id.
        final Map<String, String> changed = changed(device, groupId, groupId, paramsId);
        final List<CaldaNixOptionItem3.OptionParameter> parameters = new ArrayList<>();
        final List<CaldaNixOptionItem3.OptionValue> values = new ArrayList<>();
        try {
            // Found by reflection among public methods only. A device class without getProfile
            // ends in the NoSuchMethodException branch and gets no class option.
            final Object profile = device.getClass().getMethod("getProfile").invoke(device);
            if (profile == null) {
                return null;
            }
            // Bean introspection also reports "class" from Object.getClass, which is one reason
            // COMMON lists it.
            for (final PropertyDescriptor property : Introspector.getBeanInfo(profile.getClass()).getPropertyDescriptors()) {
                final Class<?> type = property.getPropertyType();
                // Properties shown by ProtocolParams are skipped so they are not listed twice.
                if ((property.getReadMethod() == null) || COMMON.contains(property.getName())) {
                    continue;
                }
                final String paramId = prefix + property.getName();
                final String name = property.getName();
                // Types are compared exactly, so a property typed as a subclass of a listed type
                // falls through and is not listed.
                if ((type == boolean.class) || (type == Boolean.class)) {
                    parameters.add(new CaldaNixOptionItem3.BooleanOptionParameter(paramId, name, "", false, true));
                    // The changed text wins over the profile value. parseBoolean yields true only
                    // for "true" in any case, so a null profile value ("null") reads as false.
                    values.add(new CaldaNixOptionItem3.BooleanOptionValue(paramId, Boolean.parseBoolean(
                            changed.getOrDefault(paramId, String.valueOf(property.getReadMethod().invoke(profile))))));
                } else if (type == int.class || type == long.class || type == Integer.class || type == Long.class
                        || type == G2sMeterValue.class) {
                    final Object value = property.getReadMethod().invoke(profile);
                    // A meter value contributes its getValue; a null number is taken as 0.
                    final long number = value instanceof G2sMeterValue ? ((G2sMeterValue) value).getValue()
                            : value == null ? 0 : ((Number) value).longValue();
                    parameters.add(new CaldaNixOptionItem3.IntegerOptionParameter(paramId, name, "", false, true,
                            Long.MIN_VALUE, Long.MAX_VALUE, null));
                    values.add(new CaldaNixOptionItem3.IntegerOptionValue(paramId,
                            Long.parseLong(changed.getOrDefault(paramId, Long.toString(number)))));
                } else if (type == String.class || UberEnum.class.isAssignableFrom(type)) {
                    final Object value = property.getReadMethod().invoke(profile);
                    // Enumerated values are shown by their facet; null is shown as "".
                    final String text = value instanceof UberEnum ? ((UberEnum) value).getFacet()
                            : value == null ? "" : value.toString();
                    parameters.add(new CaldaNixOptionItem3.StringOptionParameter(paramId, name, "", false, true, 0,
                            Integer.MAX_VALUE, facets(type)));
                    values.add(new CaldaNixOptionItem3.StringOptionValue(paramId, changed.getOrDefault(paramId, text)));
                }
            }
        } catch (final NoSuchMethodException e) {
            // No profile getter means no class option, not an error.
            return null;
        } catch (final IllegalAccessException | InvocationTargetException | IntrospectionException e) {
            // Any other reflection failure, including an exception thrown by a getter, is rethrown
            // unchecked.
            throw new IllegalStateException("Cannot read the profile of " + device, e);
        }
        // With no fitting property there is no class option at all. Otherwise one complex value
        // holds every field.
        return parameters.isEmpty() ? null : new CaldaNixOptionItem3(groupId,
                new CaldaNixOptionItem3.ComplexOptionParameter(paramsId, paramsId, "", false, true, parameters), 1, 1,
                List.of(new CaldaNixOptionItem3.ComplexOptionValue(paramsId, values)));
    }

    /** The facets of an enumerated type, its allowed values; none for a plain string. */
    @SuppressWarnings("unchecked")
    private static List<String> facets(final Class<?> type) {
        final List<String> result = new ArrayList<>();
        // Reached only with String or UberEnum types, so the constants cast to UberEnum. A plain
        // String gives an empty list.
        final Object[] constants = type.isEnum() ? type.getEnumConstants()
                : GsaEnumType.class.isAssignableFrom(type)
                        ? GsaEnumType.fetchValues((Class<GsaEnumType>) type).toArray() : new Object[0];
        for (final Object constant : constants) {
            result.add(((UberEnum) constant).getFacet());
        }
        return result;
    }

    /** The values of a complex parameter in the last change the host applied to the option, by parameter id. */
    private static Map<String, String> changed(final AbstractDevice device, final String groupId,
            final String optionId, final String paramsId) {
        final Map<String, String> result = new HashMap<>();
        // With no recorded change the map is empty, and every value comes from the profile.
        final OptionConfigChangeOption change = device.getOptionChange(groupId, optionId);
        if (change == null) {
            return result;
        }
        // Only complex requests with the matching params id count. When several match, a later one
        // overwrites earlier fields with the same id.
        for (final OptionConfigChangeRequest request : change.getChanges()) {
            if ((request instanceof OptionConfigChangeRequestImpl.ComplexChangeRequest)
                    && paramsId.equals(request.getParamId())) {
                for (final OptionConfigChangeRequest field
                        : ((OptionConfigChangeRequestImpl.ComplexChangeRequest) request).getChanges()) {
                    // a decimal or complex value has no simple parameter here: null, dropped below
                    final boolean simple = field instanceof OptionConfigChangeRequestImpl.BooleanChangeRequest
                            || field instanceof OptionConfigChangeRequestImpl.IntegerChangeRequest
                            || field instanceof OptionConfigChangeRequestImpl.StringChangeRequest;
                    result.put(field.getParamId(), simple ? ((OptionConfigChangeRequestImpl) field).valueText() : null);
                }
            }
        }
        // A field whose last change was not simple loses any earlier simple value here and falls
        // back to the profile value.
        result.values().removeIf(Objects::isNull);
        return result;
    }

    /** The G2S protocol parameters of a device: the attributes of its common profile. */
    @ParameterBlockAnnotation(paramId = ProtocolParams.PARAM_ID, paramName = "Protocol Parameters",
            paramHelp = "The options every device class has")
    public static final class ProtocolParams implements OptionGroup.G2sOptionParameterData {

        /**
         * Must match the annotation's paramId and the params id passed when the protocol option is
         * built.
         */
        static final String PARAM_ID = "G2S_protocolParams";

        private final AbstractDevice.DeviceProfile profile;
        private final Map<String, String> changed;

        ProtocolParams(final AbstractDevice device, final Map<String, String> changed) {
            // Profile and changes are captured once; values read later reflect them as they were
            // at construction.
            this.profile = device.getDeviceProfile();
            this.changed = changed;
        }

        @ParameterBlockIntegerFieldAnnotation(paramId = "G2S_configurationId", paramName = "Configuration Id",
                canModRemote = false, minValue = 0)
        public long getConfigurationId() {
            // Never taken from the changes; the annotation marks it as not remotely modifiable.
            return this.profile.getConfigurationId();
        }

        @ParameterBlockIntegerFieldAnnotation(paramId = "G2S_minLogEntries", paramName = "Minimum Log Entries",
                minValue = 0)
        public long getMinLogEntries() {
            // The changed text wins. The profile's int is printed with Integer.toString and parsed
            // back as a long.
            return Long.parseLong(this.changed.getOrDefault("G2S_minLogEntries",
                    Integer.toString(this.profile.getMinLogEntries())));
        }

        @ParameterBlockBooleanFieldAnnotation(paramId = "G2S_requiredForPlay", paramName = "Required For Play")
        public boolean isRequiredForPlay() {
            return Boolean.parseBoolean(this.changed.getOrDefault("G2S_requiredForPlay",
                    Boolean.toString(this.profile.isRequiredForPlay())));
        }

        @ParameterBlockBooleanFieldAnnotation(paramId = "G2S_restartStatus", paramName = "Restart Status",
                defaultValue = true)
        public boolean isRestartStatus() {
            return Boolean.parseBoolean(this.changed.getOrDefault("G2S_restartStatus",
                    Boolean.toString(this.profile.isRestartStatus())));
        }

        @ParameterBlockIntegerFieldAnnotation(paramId = "G2S_timeToLive", paramName = "Time To Live", minValue = 0,
                defaultValue = AbstractDevice.DEFAULT_TIME_TO_LIVE)
        public long getTimeToLive() {
            return Long.parseLong(this.changed.getOrDefault("G2S_timeToLive",
                    Long.toString(this.profile.getTimeToLive())));
        }

        @ParameterBlockBooleanFieldAnnotation(paramId = "G2S_useDefaultConfig", paramName = "Use Default Config")
        public boolean isUseDefaultConfig() {
            return Boolean.parseBoolean(this.changed.getOrDefault("G2S_useDefaultConfig",
                    Boolean.toString(this.profile.isUseDefaultConfig())));
        }
    }
}
