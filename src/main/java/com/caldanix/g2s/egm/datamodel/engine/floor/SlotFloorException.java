/*
 * Checked exception for slot floor operations; its message constructors format a pattern and
 * arguments through TextUtil.format, and two variants also attach a cause.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import uber.prime.utils.TextUtil;

public class SlotFloorException extends Exception {

    public SlotFloorException() {
        super();
    }

    public SlotFloorException(final String fmt, final Object... args) {
        super(TextUtil.format(fmt, args));
    }

    public SlotFloorException(final Throwable cause) {
        super(cause);
    }

    public SlotFloorException(final Throwable cause,
                              final String fmt, final Object... args) {
        super(TextUtil.format(fmt, args), cause);
    }

}
