package com.caldanix.gsa.common.gui.reset;

/** SKELETON ResetableObjectFacade. */
public final class ResetableObjectFacade {
}
