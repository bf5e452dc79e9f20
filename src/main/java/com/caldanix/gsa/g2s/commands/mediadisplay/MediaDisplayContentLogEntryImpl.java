package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

/**
 * A content log entry for content a media display already holds (the log is seeded with it at start-up): the
 * device it is on, and the content's state until the log entry is updated.
 */
public class MediaDisplayContentLogEntryImpl extends MediaDisplayContentLogEntry {

    private final DeviceId deviceId;
    private final MediaDeviceContent content;

    /**
     * For content already on the device at start-up. The entry's transaction id is the content's
     * own.
     */
    public MediaDisplayContentLogEntryImpl(final MediaDisplayDevice device, final MediaDeviceContent content) {
        super(0L, content.getTransactionId());
        this.deviceId = device.getDeviceId();
        this.content = content;
    }

    @Override
    public long getContentId() {
        return this.content.getContentId();
    }

    @Override
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /** The state the entry was updated to, or the content's own state before any update. */
    @Override
    public ContentState getContentState() {
        // A null state means the entry has not been updated yet, so the content's own state stands
        // in.
        final ContentState state = super.getContentState();
        return (state != null) ? state : this.content.getContentState();
    }
}
