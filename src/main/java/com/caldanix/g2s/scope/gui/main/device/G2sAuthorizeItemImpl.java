/*
 * Subclasses the binding class of the same simple name only to add presentation annotations to its
 * three getters, each returning the superclass value unchanged. Column indexes 1000, 1001 and 1002
 * put host id, timeout action and timeout date in that order in reflection-built tables such as
 * PnlAuthItemTable.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Calendar;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;

/**
 * Extends by fully qualified name because the superclass shares this class's simple name.
 */
public final class G2sAuthorizeItemImpl extends com.caldanix.gsa.g2s.datamodel.bindings.G2sAuthorizeItemImpl
{

    public G2sAuthorizeItemImpl(final HostId hostId, final TimeoutAction timeoutAction, final Calendar timeoutDate)
    {
        super(hostId, timeoutAction, timeoutDate);
    }

    @Override
    @AnnotationPresentation(name = "HostId", columnIndex = 1000)
    @ClassUtil.InvokedByReflection
    public HostId getHostId()
    {
        return super.getHostId();
    }

    @Override
    @AnnotationPresentation(name = "TimeOutAction", columnIndex = 1001)
    @ClassUtil.InvokedByReflection
    public TimeoutAction getTimeoutAction()
    {
        return super.getTimeoutAction();
    }

    @Override
    @AnnotationPresentation(name = "TimeOutDate", columnIndex = 1002)
    @ClassUtil.InvokedByReflection
    public Calendar getTimeoutDate()
    {
        return super.getTimeoutDate();
    }
}
