package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.utils.ClassUtil;

/**
 * Variant of the set-value panel that differs only in sending as a notification.
 */
@AnnotationPropertyEditor( hasCustomEditor = true )
public class PnlSetMysteryValueNotification extends PnlSetMysteryValue
 {

    private static final long serialVersionUID = 1L;

    /**
     * This is an example of using the {@link ClassUtil#NewInstanceConstructor}
     * tag. This is so that the underlying Invocator layers can create the class
     * without having to explicitly name the Constructor Signature
     *
     * @param     targetDevice
     */
    @ClassUtil.NewInstanceConstructor
    public PnlSetMysteryValueNotification( AbstractDevice targetDevice ) {
        super( targetDevice );
    }

    @Override
    protected G2sSessionType getSessionType() {
        // Returning NOTIFICATION is the only change from the parent panel, which decides how the
        // command is sent.
        return G2sSessionType.NOTIFICATION;
    }
}
