/*
 * Names four channel states: closed, closing, online and opening.
 */
package com.caldanix.gsa.s2s.core.types.enums;

public enum S2sChannelState {

    CLOSED,
    CLOSING,
    ONLINE,
    OPENING
}
