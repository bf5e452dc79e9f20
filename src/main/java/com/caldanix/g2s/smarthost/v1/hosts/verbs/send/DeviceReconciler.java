/*
 * Checks whether a command component's device reference can be met by the devices a source reports
 * for one device class, and returns a ReconciliationResult holding either the component alone or
 * an error message as well. Integer text is checked as a literal device ID, mainly against
 * getAllDevices. Any other reference is looked up as a variable and checked mainly against
 * getAllOwnedOrGuestDevices. When a pick-a-device case finds exactly one device, that device's ID
 * is written into the "device-id" parameter of the shared ParameterSet, so reconciling can change
 * that set.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdReconcilableComponent;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.MathUtil;

public class DeviceReconciler {

    private final RshdReconcilableComponent component;
    private final DeviceClass deviceClass;
    /**
     * Integer text is treated as a device ID, anything else as a variable name to be found in
     * variableMap.
     */
    private final DeviceIdReference deviceIdReference;
    /**
     * Receives the chosen device's ID when exactly one device fits a pick-a-device case.
     */
    private final ParameterSet parameterSet;
    private final CaldaNixSmartHostDef.ReconciliationDeviceSource source;
    private final CaldaNixSmartHostDef.VariableMap variableMap;

    public DeviceReconciler(
            final RshdReconcilableComponent component,
            final ParameterSet parameterSet,
            final DeviceIdReference deviceIdReference,
            final DeviceClass deviceClass,
            final CaldaNixSmartHostDef.VariableMap variableMap,
            final CaldaNixSmartHostDef.ReconciliationDeviceSource source) {

        this.component = component;
        this.parameterSet = parameterSet;
        this.deviceIdReference = deviceIdReference;
        this.deviceClass = deviceClass;
        this.variableMap = variableMap;
        this.source = source;
    }

    public CaldaNixSmartHostDef.ReconciliationResult reconcile() {
        // isValidInteger picks the path: "5" is processed as device ID 5, while a name such as
        // "door" is resolved through the variable map.
        if (MathUtil.isValidInteger(deviceIdReference.getValue())) {
            return processDeviceId();
        }
        return processVariable();
    }

    private String generateErrorMessage() {
        return "The EGM does not report any " + deviceClass.getFacet() + " devices.";
    }

    /**
     * Error result asking the user to choose a device of this class, used when no single device
     * can be chosen automatically.
     */
    private CaldaNixSmartHostDef.ReconciliationResult makePickADeviceResult() {
        return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true,
                "You must pick a " + deviceClass.getLabel() + " device.");
    }

    private CaldaNixSmartHostDef.ReconciliationResult processDeviceId() {
        final DeviceId deviceId = DeviceId.getInstance(deviceIdReference.getValue());
        // PICK_A_DEVICE is not looked up as an ID; it is resolved by counting every device of the
        // class.
        if (deviceId.equals(DeviceId.PICK_A_DEVICE)) {
            return processPickADevice1();
        } else {
            final Collection<AbstractDevice> devices = source.getAllDevices(deviceClass, deviceId);
            if (devices.isEmpty()) {
                // For FIRST or ALL_DEVICES an empty list means the class has no devices at all,
                // reported as NO_DEVICES; for any other ID the ID itself is reported, e.g.
                // reference "7" with no device 7 gives "The command has an invalid Device ID '7'".
                if (deviceId.equals(DeviceId.FIRST)|| deviceId.equals(DeviceId.ALL_DEVICES)) {
                    return new CaldaNixSmartHostDef.ReconciliationResult(CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES, component, deviceClass, "device-id", true, generateErrorMessage());
                } else {
                    return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true, "The command has an invalid Device ID '" + deviceIdReference.getValue() + "'");
                }
            } else {
                return new CaldaNixSmartHostDef.ReconciliationResult(component);
            }
        }
    }

    /**
     * Reached from the variable path: no devices gives NO_DEVICES, several devices give a result
     * holding only the component and choose nothing, and exactly one device is written back to the
     * parameter set.
     */
    private CaldaNixSmartHostDef.ReconciliationResult processPickADevice() {
        final Collection<AbstractDevice> devices = source.getAllDevices(deviceClass, DeviceId.ALL_DEVICES);
        if (devices.isEmpty()) {
            return new CaldaNixSmartHostDef.ReconciliationResult(CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES, component, deviceClass, "device-id", true, "The EGM reports no devices of class " + deviceClass);
        } else if (devices.size() != 1) {
            return new CaldaNixSmartHostDef.ReconciliationResult(component);
        }
        updateDeviceIdReference(CollectionUtil.getFirst(devices));
        return new CaldaNixSmartHostDef.ReconciliationResult(component);
    }

    /**
     * Reached from a literal PICK_A_DEVICE ID: exactly one device is written back, while zero or
     * several devices give the pick-a-device error rather than NO_DEVICES.
     */
    private CaldaNixSmartHostDef.ReconciliationResult processPickADevice1() {
        final Collection<AbstractDevice> devices = source.getAllDevices(deviceClass, DeviceId.ALL_DEVICES);
        if (devices.size() == 1) {
            updateDeviceIdReference(CollectionUtil.getFirst(devices));
            return new CaldaNixSmartHostDef.ReconciliationResult(component);
        }
        return makePickADeviceResult();
    }

    private CaldaNixSmartHostDef.ReconciliationResult processVariable() {
        // The reference text is the variable name; a name missing from variableMap gives an error
        // result.
        final CaldaNixSmartHostDef.VariableMap.Variable variable = variableMap.getVariable(deviceIdReference.getValue());
        if (variable == null) {
            return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true,
                    "Failed to locate variable '" + deviceIdReference.toDisplayable() + "'");
        }

        // Branches on whether the variable's own name is a constant: a non-constant variable is
        // judged by its default value, a constant by being PICK_A_DEVICE or else by its reconciled
        // value.
        CaldaNixSmartHostDef.VariableMap.Variable constant = CaldaNixSmartHostDef.VariableMap.Variable.getConstant(variable.getName());
        if (constant == null) {
            // A numeric default is checked against owned-or-guest devices with the same empty-list
            // rules as processDeviceId.
            if (MathUtil.isValidLong(variable.getDefaultValue())) {
                final DeviceId rValue = DeviceId.getInstance(variable.getDefaultValue());
                final Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(deviceClass, rValue);
                if (devices.isEmpty()) {
                    if (rValue.equals(DeviceId.FIRST)|| rValue.equals(DeviceId.ALL_DEVICES)) {
                        return new CaldaNixSmartHostDef.ReconciliationResult(CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES, component, deviceClass, "device-id", true, generateErrorMessage());
                    } else {
                        // The message quotes the reference, which here is the variable name and
                        // not the numeric default; e.g. variable "v" defaulting to 9 reports 'v'.
                        return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true, "The command has an invalid Device ID '" + deviceIdReference.getValue() + "'");
                    }
                }
                return new CaldaNixSmartHostDef.ReconciliationResult(component);
            } else {
                // A non-numeric default must name a constant: no constant gives the pick-a-device
                // error, PICK_A_DEVICE defers to processPickADevice, and any other constant is
                // accepted without a device lookup.
                constant = CaldaNixSmartHostDef.VariableMap.Variable.getConstant(variable.getDefaultValue());
                if (constant == null) {
                    return makePickADeviceResult();
                } if (constant.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE)) {
                    return processPickADevice();
                } else {
                    return new CaldaNixSmartHostDef.ReconciliationResult(component);
                }
            }
        } else if (variable.equals(CaldaNixSmartHostDef.VariableMap.Variable.PICK_A_DEVICE)) {
            final Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(deviceClass, DeviceId.ALL_DEVICES);
            if (devices.isEmpty()) {
                return new CaldaNixSmartHostDef.ReconciliationResult(CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES, component, deviceClass, "device-id", true, generateErrorMessage());
            } else if (devices.size() != 1) {
                return makePickADeviceResult();
            }
            updateDeviceIdReference(CollectionUtil.getFirst(devices));
            return new CaldaNixSmartHostDef.ReconciliationResult(component);
        }

        // Any other constant is judged by its reconciled value rather than its default, and that
        // value must be numeric before it is looked up.
        if (!MathUtil.isValidLong(variable.getReconciledValue())) {
            return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true, "The value '" + variable.getReconciledValue() + "' is not a valid Device ID value.");
        }

        final DeviceId rValue = DeviceId.getInstance(variable.getReconciledValue());
        final Collection<AbstractDevice> devices = source.getAllOwnedOrGuestDevices(deviceClass, rValue);
        if (devices.isEmpty()) {
            if (rValue.equals(DeviceId.FIRST)|| rValue.equals(DeviceId.ALL_DEVICES)) {
                return new CaldaNixSmartHostDef.ReconciliationResult(CaldaNixSmartHostDef.ReconciliationResult.ReconciliationResultType.NO_DEVICES, component, deviceClass, "device-id", true, generateErrorMessage());
            } else {
                return new CaldaNixSmartHostDef.ReconciliationResult(component, deviceClass, "device-id", true, "The command has an invalid Device ID '" + deviceIdReference.getValue() + "'");
            }
        } else {
            return new CaldaNixSmartHostDef.ReconciliationResult(component);
        }
    }

    /**
     * Writes into the "device-id" parameter of parameterSet; deviceIdReference itself is final and
     * stays unchanged.
     */
    private void updateDeviceIdReference(final AbstractDevice device) {
        parameterSet.updateDeviceIdReference(device);
    }
}
