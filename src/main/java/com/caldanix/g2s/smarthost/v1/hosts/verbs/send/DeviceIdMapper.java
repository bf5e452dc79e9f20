/*
 * Turns a component's "device-id" parameter into a DeviceId by trying, in order, a named constant,
 * a numeric literal and a host script variable whose reconciled value may itself name a constant.
 * A missing parameter gives ALL_DEVICES, and an unknown variable falls back to FIRST with a
 * warning. A PICK_A_DEVICE outcome from any branch is replaced by FIRST, so the result is never
 * PICK_A_DEVICE.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdReconcilableComponent;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.MathUtil;

public class DeviceIdMapper {

    /**
     * The parameter is taken from the component as is; a component with no such parameter maps to
     * ALL_DEVICES.
     */
    public DeviceId mapDeviceId(final CaldaNixSmartHostDef.HostScript hostScript, final RshdReconcilableComponent component) {
        final ParameterSet.Parameter param = component.getParameter("device-id");
        return mapToDeviceId(hostScript, param);
    }

    // Resolves the parameter value through constants, literal IDs and host script variables.
    private DeviceId mapToDeviceId(final CaldaNixSmartHostDef.HostScript hostScript, final ParameterSet.Parameter param) {
        final DeviceId deviceId;
        if (param == null) {
            deviceId = DeviceId.ALL_DEVICES;
        } else {
            // Checked first: if the raw value names a constant, that constant's reconciled value
            // becomes the ID and neither the numeric test nor the variable lookup runs.
            CaldaNixSmartHostDef.VariableMap.Variable constant = CaldaNixSmartHostDef.VariableMap.Variable.getConstant(param.getValue());
            if (constant != null) {
                deviceId = DeviceId.getInstance(constant.getReconciledValue());
            } else {
                // A numeric value such as "3" goes straight to DeviceId.getInstance("3").
                if (MathUtil.isValidLong(param.getValue())) {
                    deviceId = DeviceId.getInstance(param.getValue());
                } else {
                    final CaldaNixSmartHostDef.VariableMap.Variable variable = hostScript.getVariable(param.getValue());
                    if (variable == null) {
                        LoggerFacade.warnf("Reconciliation has failed us.  RshdCommandVerb got a parameter value of '%s'.  Will map to FIRST.", param.getValue());
                        deviceId = DeviceId.FIRST;
                    } else {
                        // The variable's reconciled value may name a constant; only this one level
                        // is followed, otherwise the reconciled value is used as the ID itself.
                        constant = CaldaNixSmartHostDef.VariableMap.Variable.getConstant(variable.getReconciledValue());
                        if (constant != null) {
                            deviceId = DeviceId.getInstance(constant.getReconciledValue());
                        } else {
                            deviceId = DeviceId.getInstance(variable.getReconciledValue());
                        }
                    }
                }
            }
        }

        if (deviceId.equals(DeviceId.PICK_A_DEVICE)) {
            LoggerFacade.warnf("Reconciliation has failed us.  RshdCommandVerb got a Device ID of '%s'.  Will map to FIRST.", deviceId);
            return DeviceId.FIRST;
        }
        return deviceId;
    }
}
