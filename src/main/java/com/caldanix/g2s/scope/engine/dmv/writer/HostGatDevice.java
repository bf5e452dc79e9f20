/*
 * Builds a GAT device description from flattened model entries. The constructor scans args twice,
 * first gathering special functions and then components with their algorithms, keyed by segments
 * captured from each entry's sort notation. Entries that do not fit the expected shape make the
 * constructor throw HostAbstractDeviceException. toXml later writes the base element, a
 * special-functions list and a components list from the two maps. The configuration and status
 * overrides return constants and ignore args.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;

public class HostGatDevice extends HostAbstractDevice {

    /**
     * Components keyed by the notation segment after .components.; filled by captureComponents and
     * read by toXml.
     */
    private final Map<String, Component> components;
    /**
     * Keyed by the digit string after special-function-. It is initialised at declaration, so it
     * already exists when the constructor body calls captureSpecialFunctions.
     */
    private final Map<String, SpecialFunction> specialFunctions = CollectionUtil
        .newMap("specialFunctions", String.class);
    /**
     * Placeholder kept by any component or algorithm string field that no entry sets.
     */
    private static final String XXX = "xxx";

    public HostGatDevice(final DeviceClass deviceClass, final DeviceId deviceId,
        final Collection<ModelViewEntry> args) throws HostAbstractDeviceException {
        super("gat", deviceClass, deviceId, args);
        this.components = CollectionUtil.newMap("components", String.class);
        // Special functions are captured before components. Each pass reads the whole args
        // collection on its own, and a bad entry in either pass aborts construction.
        captureSpecialFunctions(args);
        captureComponents(args);
    }

    /**
     * The configuration id is 0 for this device whatever args contains.
     */
    @Override
    protected int getConfigurationId(final Collection<ModelViewEntry> args) {
        return 0;
    }

    /**
     * The status overrides below mark the device as EGM-enabled and host-enabled, and unlocked on
     * both sides, ignoring args.
     */
    @Override
    protected boolean getEgmEnabled(final Collection<ModelViewEntry> args) {
        return true;
    }

    @Override
    protected boolean getEgmLocked(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected boolean getHostEnabled(final Collection<ModelViewEntry> args) {
        return true;
    }

    @Override
    protected boolean getHostLocked(final Collection<ModelViewEntry> args) {
        return false;
    }

    @Override
    protected XmlContentBuilder.XElement toXml(final XmlContentBuilder.XElement root) {
        XmlContentBuilder.XElement deviceElement = super.toXml(root);
        XmlContentBuilder.XElement specialFunctionsElement = deviceElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "special-functions");
        // Writes one special-function element per map entry, with feature and exec attributes. A
        // function that received no feature or exec entry keeps the defaults "feature" and "exec".
        for (String key : this.specialFunctions.keySet()) {
            SpecialFunction specialFunction = this.specialFunctions.get(key);
            XmlContentBuilder.XElement specialFunctionElement = specialFunctionsElement.addElement("edm",
                "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "special-function");
            specialFunctionElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "feature", specialFunction.getFeature());
            specialFunctionElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "exec", specialFunction.getExec());
            // Each parameter becomes a text-only parameter element. Its integer index serves only
            // as the map key and is not written.
            for (Integer paramKey : specialFunction.getParameters().keySet()) {
                XmlContentBuilder.XElement parameterElement = specialFunctionElement.addElement("edm",
                    "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "parameter");
                parameterElement.addText(specialFunction.getParameters().get(paramKey));
            }
        }
        // The components element is added even when no component was captured, which leaves an
        // empty list; the special-functions element above behaves the same way.
        XmlContentBuilder.XElement componentsElement = deviceElement.addElement("edm",
            "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "components");
        for (String key : this.components.keySet()) {
            Component component = this.components.get(key);
            XmlContentBuilder.XElement componentElement = componentsElement.addElement("edm",
                "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "component");
            componentElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "component-id", component.getComponentId());
            componentElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "description", component.getDescription());
            componentElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "component-type", component.getComponentType());
            // Size is 0 when no size entry was seen for the component.
            componentElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                "size", component.getSize());
            XmlContentBuilder.XElement algorithmsElement = componentElement.addElement("edm",
                "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "algorithms");
            // Algorithm flags default to false, so only flags set to true by an entry are written
            // as true.
            for (String algorithmKey : component.getAlgorithms().keySet()) {
                Algorithm algorithm = component.getAlgorithms().get(algorithmKey);
                XmlContentBuilder.XElement algorithmElement = algorithmsElement.addElement("edm",
                    "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/", "algorithm");
                algorithmElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                    "algorithm-type", algorithm.getAlgorithmType());
                algorithmElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                    "supports-salt", algorithm.isSupportsSalt());
                algorithmElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                    "supports-seed", algorithm.isSupportsSeed());
                algorithmElement.addAttribute("edm", "http://www.g2s-tools.example/egm-data-model/schemas/v1.0.0/",
                    "supports-offset", algorithm.isSupportsOffset());
            }
        }
        return deviceElement;
    }

    /**
     * Routes each entry whose notation contains .components. to a component, creating the
     * component the first time its key appears. Example: a sort notation ending in
     * .components.c1.algorithms.SHA1.supportsSalt with value true yields component c1 holding
     * algorithm SHA1 with supportsSalt true. A notation ending in .components.c1.size with value
     * 512 sets c1's size to 512.
     */
    private void captureComponents(final Collection<ModelViewEntry> args) throws HostAbstractDeviceException {
        // The component key is the segment between .components. and the next dot. The algorithm
        // type is the segment between algorithms. and the next dot, so a notation that ends right
        // after the type does not match.
        final Pattern componentPattern = Pattern.compile("[.]components[.]([^.]+)[.]");
        final Pattern algorithmPattern = Pattern.compile("algorithms[.]([^.]+)[.]");
        for (ModelViewEntry entry : args) {
            // This filter tests the notation object, while the matching below uses its sort
            // notation string. An entry that passes the filter but whose sort notation lacks the
            // pattern throws.
            if (!entry.getNotation().contains(".components.")) {
                continue;
            }
            String notation = entry.getNotation().getSortNotation();
            Matcher componentMatcher = componentPattern.matcher(notation);
            if (!componentMatcher.find()) {
                throw new HostAbstractDeviceException("Unknown GAT notation: " + notation);
            }
            String key = componentMatcher.group(1);
            Component component = this.components.get(key);
            if (component == null) {
                component = new Component();
                this.components.put(key, component);
            }
            Matcher algorithmMatcher = algorithmPattern.matcher(notation);
            // An algorithm is created the first time its type appears, with the type taken from
            // the notation. The algorithmType entry itself therefore carries nothing further and
            // is skipped.
            if (algorithmMatcher.find()) {
                String algorithmType = algorithmMatcher.group(1);
                Algorithm algorithm = component.getAlgorithms().get(algorithmType);
                if (algorithm == null) {
                    algorithm = new Algorithm();
                    algorithm.setAlgorithmType(algorithmType);
                    component.getAlgorithms().put(algorithmType, algorithm);
                }
                if (notation.endsWith(".algorithmType")) {
                    continue;
                }
                // Flags are parsed with Boolean.parseBoolean, so any text other than true,
                // ignoring case, yields false.
                if (notation.endsWith("supportsOffset")) {
                    algorithm.setSupportsOffset(Boolean.parseBoolean(entry.getValue().toString()));
                    continue;
                }
                if (notation.endsWith("supportsSalt")) {
                    algorithm.setSupportsSalt(Boolean.parseBoolean(entry.getValue().toString()));
                    continue;
                }
                if (notation.endsWith("supportsSeed")) {
                    algorithm.setSupportsSeed(Boolean.parseBoolean(entry.getValue().toString()));
                    continue;
                }
                // An algorithm entry with any other suffix is rejected.
                throw new HostAbstractDeviceException("Unknown GAT notation: " + notation);
            } else if (notation.endsWith("componentId")) {
                component.setComponentId(entry.getValue().toString());
            } else if (notation.endsWith("componentType")) {
                component.setComponentType(entry.getValue().toString());
            } else if (notation.endsWith("description")) {
                component.setDescription(entry.getValue().toString());
            } else if (notation.endsWith("size")) {
                // Long.parseLong throws NumberFormatException for a non-numeric size, and that
                // exception leaves the constructor unwrapped.
                component.setSize(Long.parseLong(entry.getValue().toString()));
            } else {
                throw new HostAbstractDeviceException("Unknown GAT notation: " + notation);
            }
        }
    }

    /**
     * Gathers special functions from entries whose notation contains
     * .special-functions.special-function-, creating one function per digit key. Example: a sort
     * notation ending in special-function-2.params.parameter-0 with value abc stores abc as
     * parameter 0 of function 2. One ending in special-function-2.feature sets that function's
     * feature.
     */
    private void captureSpecialFunctions(final Collection<ModelViewEntry> args) throws HostAbstractDeviceException {
        final Pattern specialFunctionPattern = Pattern.compile("special-function-(\\d+)");
        final Pattern parameterPattern = Pattern.compile("params.parameter-(\\d+)");
        for (ModelViewEntry entry : args) {
            String notation = entry.getNotation().getSortNotation();
            if (!entry.getNotation().contains(".special-functions.special-function-")) {
                continue;
            }
            Matcher specialFunctionMatcher = specialFunctionPattern.matcher(notation);
            if (!specialFunctionMatcher.find()) {
                throw new HostAbstractDeviceException("Unknown GAT notation " + notation);
            }
            // The function key stays a string, so 2 and 02 become separate functions, while
            // parameter indexes are converted to Integer.
            String key = specialFunctionMatcher.group(1);
            SpecialFunction specialFunction = this.specialFunctions.get(key);
            if (specialFunction == null) {
                specialFunction = new SpecialFunction();
                this.specialFunctions.put(key, specialFunction);
            }
            // feature and exec are tested before the parameter pattern; an entry matching none of
            // the three throws.
            if (notation.endsWith(".feature")) {
                specialFunction.setFeature(entry.getValue().toString());
                continue;
            }
            if (notation.endsWith(".exec")) {
                specialFunction.setExec(entry.getValue().toString());
                continue;
            }
            Matcher parameterMatcher = parameterPattern.matcher(notation);
            if (parameterMatcher.find()) {
                // A repeated parameter index overwrites the earlier value.
                specialFunction.getParameters().put(Integer.valueOf(parameterMatcher.group(1)),
                    entry.getValue().toString());
                continue;
            }
            throw new HostAbstractDeviceException("Unknown GAT notation " + notation);
        }
    }

    /**
     * Mutable holder for one captured component; its algorithms map is keyed by algorithm type.
     */
    private class Component {
        private final Map<String, Algorithm> algorithms;
        private String componentId;
        private String componentType;
        private String description;
        private long size;

        /**
         * The string fields start as the placeholder and size starts at 0 until matching entries
         * overwrite them.
         */
        Component() {
            this.componentId = XXX;
            this.componentType = XXX;
            this.description = XXX;
            this.algorithms = CollectionUtil.newMap("algorithms", String.class);
        }

        Map<String, HostGatDevice.Algorithm> getAlgorithms() {
            return this.algorithms;
        }

        String getComponentId() {
            return this.componentId;
        }

        String getComponentType() {
            return this.componentType;
        }

        String getDescription() {
            return this.description;
        }

        long getSize() {
            return this.size;
        }

        void setComponentId(String componentId) {
            this.componentId = componentId;
        }

        void setComponentType(String componentType) {
            this.componentType = componentType;
        }

        void setDescription(String description) {
            this.description = description;
        }

        void setSize(long size) {
            this.size = size;
        }
    }

    /**
     * Holds one algorithm's type and its three support flags, which start false.
     */
    private class Algorithm {
        private String algorithmType;
        private boolean supportsOffset;
        private boolean supportsSalt;
        private boolean supportsSeed;

        Algorithm() {
            this.algorithmType = XXX;
        }

        String getAlgorithmType() {
            return this.algorithmType;
        }

        boolean isSupportsOffset() {
            return this.supportsOffset;
        }

        boolean isSupportsSalt() {
            return this.supportsSalt;
        }

        boolean isSupportsSeed() {
            return this.supportsSeed;
        }

        void setAlgorithmType(String algorithmType) {
            this.algorithmType = algorithmType;
        }

        void setSupportsOffset(boolean supportsOffset) {
            this.supportsOffset = supportsOffset;
        }

        void setSupportsSalt(boolean supportsSalt) {
            this.supportsSalt = supportsSalt;
        }

        void setSupportsSeed(boolean supportsSeed) {
            this.supportsSeed = supportsSeed;
        }
    }

    /**
     * Holds one special function. Feature and exec start as the literal strings feature and exec,
     * and parameters are keyed by their numeric index.
     */
    private class SpecialFunction {
        private String exec;
        private String feature;
        private final Map<Integer, String> parameters;

        SpecialFunction() {
            this.feature = "feature";
            this.exec = "exec";
            this.parameters = CollectionUtil.newMap("parameters", Integer.class);
        }

        String getExec() {
            return this.exec;
        }

        String getFeature() {
            return this.feature;
        }

        Map<Integer, String> getParameters() {
            return this.parameters;
        }

        void setExec(String exec) {
            this.exec = exec;
        }

        void setFeature(String feature) {
            this.feature = feature;
        }
    }
}
