/*
 * Reuses the set-bonus-award panel and its parameter map, but builds a BonusSetBonusAwardMulticast
 * command addressed to the "Multicast ID" parameter.
 */
package com.caldanix.g2s.scope.gui.main.device.bonus;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusSetBonusAwardMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Map;

import uber.prime.utils.ClassUtil;

/**
 * <p>
 * This class provides a GUI entry point for the {@link BonusSetBonusAwardMulticast} command.
 * </p>
 */
@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlSetBonusAwardMulticast extends PnlSetBonusAward {

    private static final long serialVersionUID = 1L;

    @ClassUtil.NewInstanceConstructor
    public PnlSetBonusAwardMulticast(final AbstractDevice device) {
        super(BonusSetBonusAwardMulticast.class, device);
    }

    @Override
    protected AbstractG2SCommand convertPojo(AbstractDevice targetDevice, Map<String, String> params) {

        // No command is built, and null is returned, when the multicast ID is missing or empty, or
        // when it yields a MulticastId that reports itself empty.
        final String param = params.get("Multicast ID");
        if (param == null || param.isEmpty()) {
            return null;
        }
        MulticastId mid = new MulticastId(params.get("Multicast ID"));
        if (mid.isEmpty()) {
            return null;
        }

        // The award details come from the same toBonusAward adapter that the single-device panel
        // uses.
        return new BonusSetBonusAwardMulticast(targetDevice, mid, toBonusAward(params));
    }
}
