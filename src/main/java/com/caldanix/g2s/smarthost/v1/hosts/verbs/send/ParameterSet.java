/*
 * Holds a command's named string parameters, at most one per name, read from "parameter" elements
 * of an XML element and written back the same way, or flattened into a name-to-value map. A
 * parameter's value is either a literal or the name of a variable, which isVariableUsed and
 * DeviceIdMapper rely on. DeviceReconciler reaches the set through updateDeviceIdReference, which
 * rewrites the "device-id" parameter in place. The copy constructor copies each Parameter so that
 * such a rewrite does not reach the source set.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.UberCollection;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

/**
 * Converts to/from XML representation
 */
public final class ParameterSet implements UberCollection {

    /**
     * Parameter equality, hashing and ordering all use the name alone, so this set keeps one
     * parameter per name; adding another with an existing name leaves the set unchanged and the
     * first parameter in place.
     */
    private final Set<Parameter> parameters;

    public ParameterSet() {
        parameters = CollectionUtil.newTreeSet("parameters", Parameter.class);
    }

    public ParameterSet(final Element root) {
        this();
        ValidateUtils.notNull(root);
        // Each "parameter" element becomes one Parameter; an element whose name repeats an earlier
        // one is dropped by the set.
        for (final Element e : W3CUtils.toElementIterator(root, "parameter")) {
            add(e);
        }
    }

    /**
     * Each Parameter is copied rather than shared, so setValue on this set's parameters, as
     * updateDeviceIdReference does, leaves the source set unchanged.
     */
    public ParameterSet(final ParameterSet parameterSet) {
        this();
        for (final Parameter parameter : parameterSet.getParameters()) {
            parameters.add(new Parameter(parameter));
        }
    }

    public void add(final Element root) {
        add(new Parameter(root));
    }

    public void add(final Parameter p) {
        parameters.add(p);
    }

    /**
     * Same duplicate rule as add: a name already present keeps its existing parameter and the new
     * one is ignored.
     */
    public void addAll(final Collection<Parameter> newParams) {
        parameters.addAll(newParams);
    }

    public boolean containsParameter(final String parameterName) {
        for (final Parameter param : parameters) {
            if (param.getName().equals(parameterName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof ParameterSet)) return false;
        final ParameterSet pSet = (ParameterSet) obj;
        // Set equality goes through Parameter.equals, so two sets with the same parameter names
        // are equal even when their values or labels differ.
        if (parameters.size() != pSet.parameters.size()) return false;
        return parameters.equals(pSet.parameters);
    }

    /**
     * Linear scan by exact name; returns null when no parameter has that name, which callers must
     * handle.
     */
    public Parameter getParameter(final String parameterName) {
        for (final Parameter parameter : parameters) {
            if (parameter.getName().equals(parameterName)) {
                return parameter;
            }
        }
        return null;
    }

    @ClassUtil.InvokedByReflection
    public Collection<Parameter> getParameters() {
        // The new list shields the set from additions and removals, but the Parameter objects are
        // shared, so setValue on them changes this set.
        return new ArrayList<>(parameters);
    }

    @ClassUtil.InvokedByReflection
    public int getSize() {
        return parameters.size();
    }

    @Override
    public int hashCode() {
        int retval = 17;
        // The set's hash is the sum of its elements' hashes, each built from the name only, which
        // keeps hashCode consistent with the name-based equals.
        retval = retval * 37 + parameters.hashCode();
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    public boolean isVariableUsed(final CaldaNixSmartHostDef.VariableMap.Variable variable) {
        for (final Parameter parameter : parameters) {
            // A parameter refers to a variable by holding the variable's name as its value; the
            // match is exact and case-sensitive.
            if (parameter.getValue().equals(variable.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ParameterSet( size=" + parameters.size() + " )";
    }

    public void toXml(final XmlContentBuilder.XElement verb) {
        for (final Parameter parameter : parameters) {
            parameter.toXml(verb);
        }
    }

    Parameter getFirst() {
        return CollectionUtil.getFirst(parameters);
    }

    Map<String, String> toAttributes() {
        final Map<String, String> attributes = CollectionUtil.newMap("attributes", String.class);
        if (parameters.isEmpty()) {
            return attributes;
        }
        for (final Parameter parameter : parameters) {
            // The set holds one parameter per name, so the map gets exactly one entry per
            // parameter.
            attributes.put(parameter.getName(), parameter.getValue());
        }
        return attributes;
    }

    void updateDeviceIdReference(final AbstractDevice device) {
        // Expects a "device-id" parameter to be present, since getParameter returns null
        // otherwise; the value and, through setValue, the label both become the device ID's
        // decimal text.
        final Parameter param = getParameter("device-id");
        param.setValue(Long.toString(device.getDeviceId().getValue()));
    }

    /**
     * A named string value with an optional label, parameter type and device class; the name is
     * fixed while value and label can change.
     */
    public static class Parameter implements Comparable<Parameter> {

        /**
         * Labels are cut to this length through TextUtil.substring in the constructors and
         * setLabel.
         */
        private static final int MAX_LENGTH_LENGTH = 128;

        private final DeviceClass deviceClass;
        private String label;
        private final G2sCommandInfo.Parameter.ParameterType parameterType;
        private final String pName;
        private String value;

        public Parameter(final String name, final String value, final String label) {
            this(name, value, label, null);
        }

        public Parameter(final String name, final String value, final String label, final G2sCommandInfo.Parameter.ParameterType parameterType) {
            this(name, value, label, parameterType, null);
        }

        public Parameter(final String name, final String value, final String label, final G2sCommandInfo.Parameter.ParameterType parameterType, final DeviceClass deviceClass) {
            this.pName = name;
            this.value = value;
            this.label = TextUtil.substring(label, MAX_LENGTH_LENGTH);
            this.parameterType = parameterType;
            this.deviceClass = deviceClass;
        }

        Parameter(final Element root) {
            pName = W3CUtils.getAttribute(root, "name");
            // The value defaults to "" and the label to the value, so an element with name
            // "device-id" and value "3" but no label gets the label "3".
            value = W3CUtils.getAttribute(root, "value", "");
            label = TextUtil.substring(W3CUtils.getAttribute(root, "label", value), MAX_LENGTH_LENGTH);
            String attribute;
            // An absent param-type attribute leaves the type null; pName must already be set here
            // because figureOutParameterType reads it.
            attribute = W3CUtils.getAttribute(root, "param-type");
            if (attribute == null) {
                parameterType = null;
            } else {
                parameterType = figureOutParameterType(attribute);
            }
            attribute = W3CUtils.getAttribute(root, "device-class");
            if (attribute == null) {
                deviceClass = null;
            } else {
                deviceClass = DeviceClass.getInstance(attribute);
            }
        }

        /**
         * Copies every field; the strings are immutable, so later setValue or setLabel calls on
         * either object do not affect the other.
         */
        Parameter(final Parameter p) {
            pName = p.pName;
            value = p.value;
            label = p.label;
            parameterType = p.parameterType;
            deviceClass = p.deviceClass;
        }

        /**
         * @return result less than 0 if <code>this</code> sorts "before" <code>arg</code>
         */
        @Override
        public int compareTo(final Parameter arg) {
            // A null argument compares as equal rather than throwing.
            if (arg == null) return 0;
            return pName.compareTo(arg.pName);  // Compare names
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) return false;
            if (obj == this) return true;
            if (!(obj instanceof Parameter)) return false;
            final Parameter p = (Parameter) obj;
            // Only the name counts; value, label, type and device class are ignored.
            return pName.equals(p.pName);
        }

        @ClassUtil.InvokedByReflection
        public DeviceClass getDeviceClass() { return deviceClass; }

        @ClassUtil.InvokedByReflection
        public String getLabel() {
            return label;
        }

        @ClassUtil.InvokedByReflection
        public String getName() {
            return pName;
        }

        @ClassUtil.InvokedByReflection
        public G2sCommandInfo.Parameter.ParameterType getParameterType() {
            return parameterType;
        }

        @ClassUtil.InvokedByReflection
        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            int retval = 17;
            retval = retval * 37 + pName.hashCode();
            return retval;
        }

        public void setLabel(final String label) {
            this.label = TextUtil.substring(label, MAX_LENGTH_LENGTH);
        }

        public void setValue(final String value) {
            this.value = value;
            // The label follows the value, and unlike setLabel no length cap is applied here.
            this.label = value;
        }

        /**
         * Uses the deviceClass argument, which hides the field of the same name.
         */
        public String toReadable(final DeviceClass deviceClass) {
            // The two fixed codes are tested as text before any parsing; for digit strings
            // equalsIgnoreCase behaves like equals.
            if (getValue().equalsIgnoreCase("-1")) {
                return "All Devices";
            } else if (getValue().equalsIgnoreCase("-2")) {
                return "First Device";
            }
            try {
                final int rValue = Integer.parseInt(getValue());
                // Positive integers become the class text followed by the value in brackets, e.g.
                // "3" gives "...[3]". Zero, other negatives, non-integer text and numbers too
                // large for an int fall through to the raw value, e.g. "0" stays "0".
                if (rValue > 0) {
                    return TextUtil.format("%s[%s]", deviceClass, getValue());
                }
            } catch (NumberFormatException e) {
                return getValue();
            }
            return getValue();
        }

        @Override
        public String toString() {
            return "Parameter( name=" + pName + ", value=" + value + ", label=" + label + " )";
        }

        void toXml(final XmlContentBuilder.XElement root) {
            final XmlContentBuilder.XElement parameterCommand = root.addElement("parameter");
            parameterCommand.addAttribute("name", pName);
            parameterCommand.addAttribute("value", value);
            parameterCommand.addAttribute("label", label, "");
            // Type and device class are written only when set, matching the Element constructor,
            // which reads an absent attribute back as null.
            if (parameterType != null) {
                parameterCommand.addAttribute("param-type", parameterType.getFacet());
            }
            if (deviceClass != null) {
                parameterCommand.addAttribute("device-class", deviceClass.getFacet());
            }
        }

        private G2sCommandInfo.Parameter.ParameterType figureOutParameterType(final String typeName) {
            final G2sCommandInfo.Parameter.ParameterType paramType = G2sCommandInfo.Parameter.ParameterType.getInstance(typeName);
            // A DEVICE_ID type on any parameter not named "device-id" is stored as
            // DEVICE_ID_PARAMETER; the "device-id" parameter itself, and every other type, keep
            // the type as read.
            if (paramType.equals(G2sCommandInfo.Parameter.ParameterType.DEVICE_ID)) {
                if (!pName.equals("device-id")) {
                    return G2sCommandInfo.Parameter.ParameterType.DEVICE_ID_PARAMETER;
                }
            }
            return paramType;
        }
    }
}
