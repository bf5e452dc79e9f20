package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogList;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentStatus;
import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DeviceVisibilityState;
import com.caldanix.gsa.g2s.core.enums.MediaDisplayConnectException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContentStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * The G2S media display device.
 */
public class MediaDisplayDevice extends AbstractDevice {

    /**
     * Profile and status are replaced whole, never edited. update rejects null, so neither is ever
     * null.
     */
    private volatile MediaDisplayDeviceProfile profile = new MediaDisplayDeviceProfile();

    private volatile MediaDisplayDeviceStatus status = new MediaDisplayDeviceStatus();

    /** The attribute of the device's configuration element that says whether loaded content is fetched. */
    public static final String DOWNLOAD_CONTENT = "downloadContent";

    /**
     * Constructors other than the configuration-element one leave this true.
     */
    private volatile boolean downloadContent = true;

    private final List<IgtMediaDeviceContentImpl> contents = new CopyOnWriteArrayList<>();

    private volatile IgtMediaDeviceContentImpl activeContent;

    /**
     * A content the display holds: what the host loaded, the log entry it was loaded in, and the file it is
     * fetched to.
     */
    public static class IgtMediaDeviceContentImpl extends MediaDeviceContent {

        private final MediaDisplayDeviceLoadMediaContent loadContent;

        private final long logSequence;

        private final Calendar loadedDateTime;

        private final String filename;

        private volatile MediaDisplayConnectException connectException = MediaDisplayConnectException.SUCCESSFUL;

        /**
         * Creates the content as loaded (not yet fetched).
         *
         * @param loadContent what the host loaded
         * @param logSequence the sequence number of its log entry
         * @param transactionId the transaction of its log entry
         * @param loadedDateTime when it was loaded
         * @param filename the file it is fetched to
         */
        public IgtMediaDeviceContentImpl(final MediaDisplayDeviceLoadMediaContent loadContent, final long logSequence,
                final long transactionId, final Calendar loadedDateTime, final String filename) {
            // Content starts loaded, with its id and access token taken from the load command. Its
            // connection result starts as successful.
            super(loadContent.getContentId(), transactionId, ContentState.CONTENT_LOADED, loadContent.getMdAccessToken());
            this.loadContent = loadContent;
            this.logSequence = logSequence;
            this.loadedDateTime = loadedDateTime;
            this.filename = filename;
        }

        public MediaDisplayDeviceLoadMediaContent getLoadContent() {
            return this.loadContent;
        }

        public long getLogSequence() {
            return this.logSequence;
        }

        public Calendar getLoadedDateTime() {
            return this.loadedDateTime;
        }

        /** The file the content is fetched to. */
        public String getFilename() {
            return this.filename;
        }

        public MediaDisplayConnectException getConnectException() {
            return this.connectException;
        }

        /**
         * Moves the content to a state.
         *
         * @param contentState the state
         * @param connectException how the transfer or connection went
         */
        public void update(final ContentState contentState, final MediaDisplayConnectException connectException) {
            setContentState(contentState);
            this.connectException = connectException;
        }

        /** Moves the content back to loaded (another content became active). */
        public void setLoaded() {
            update(ContentState.CONTENT_LOADED, this.connectException);
        }

        @Override
        public String toString() {
            return "Content[contentId=" + getContentId() + ", transactionId=" + getTransactionId() + ", state="
                    + getContentState() + "]";
        }
    }


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, defaultDeviceId(DeviceClass.MEDIA_DISPLAY, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public MediaDisplayDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.MEDIA_DISPLAY, host, dataElement);
        // An absent attribute leaves fetching on. A present one turns it on only when its trimmed
        // text is "true" in any case: " TRUE " gives true, while "yes" or an empty value gives
        // false.
        this.downloadContent = !dataElement.hasAttribute(DOWNLOAD_CONTENT)
                || Boolean.parseBoolean(dataElement.getAttribute(DOWNLOAD_CONTENT).trim());
    }

    /**
     * Gets the media display status the device last took.
     *
     * @return the status
     */
    public MediaDisplayDeviceStatus getStatus() {
        return this.status;
    }

    /**
     * Takes a media display status.
     *
     * @param status the status
     */
    public void update(final MediaDisplayDeviceStatus status) {
        this.status = Objects.requireNonNull(status, "status");
    }

    /**
     * Gets the media display profile the device last took.
     *
     * @return the profile
     */
    public MediaDisplayDeviceProfile getProfile() {
        return this.profile;
    }

    /**
     * Takes a media display profile.
     *
     * @param profile the profile
     */
    public void update(final MediaDisplayDeviceProfile profile) {
        this.profile = Objects.requireNonNull(profile, "profile");
    }

    /**
     * Tells whether loaded content is fetched from its URI (the device's {@code downloadContent} setting).
     *
     * @return true when it is
     */
    public boolean isDownloadContent() {
        return this.downloadContent;
    }

    /**
     * Takes content the host loaded.
     *
     * @param loadContent what the host loaded
     * @param logSequence the sequence number of its log entry
     * @param transactionId the transaction of its log entry
     * @param loadedDateTime when it was loaded
     * @return the content
     */
    public IgtMediaDeviceContentImpl add(final MediaDisplayDeviceLoadMediaContent loadContent, final long logSequence,
            final long transactionId, final Calendar loadedDateTime) {
        // The name joins the device id, content id and transaction id. For example, device 2,
        // content 15, transaction 40 gives "mediadisplay-2-15-40.content" in the temp directory.
        // The same content loaded again in the same transaction maps to the same file. Only the
        // path is built here; no file is created.
        final String filename = new File(System.getProperty("java.io.tmpdir"), "mediadisplay-" + getDeviceId().getValue()
                + "-" + loadContent.getContentId() + "-" + transactionId + ".content").getPath();
        final IgtMediaDeviceContentImpl content = new IgtMediaDeviceContentImpl(loadContent, logSequence, transactionId,
                loadedDateTime, filename);
        // Nothing checks for an existing entry. Adding the same content id and transaction twice
        // keeps both, and lookups find the first.
        this.contents.add(content);
        return content;
    }

    /**
     * Gets the content the display holds.
     *
     * @return the content, oldest first
     */
    public List<IgtMediaDeviceContentImpl> getContent() {
        // This is a copy: changing it does not change the content held.
        return new ArrayList<>(this.contents);
    }

    /**
     * Gets a content by its id and load transaction.
     *
     * @param contentId the content
     * @param transactionId the transaction it was loaded in
     * @return the content, or null
     */
    public IgtMediaDeviceContentImpl getContent(final long contentId, final long transactionId) {
        // The first match in load order wins.
        for (final IgtMediaDeviceContentImpl content : this.contents) {
            if ((content.getContentId() == contentId) && (content.getTransactionId() == transactionId)) {
                return content;
            }
        }
        return null;
    }

    /**
     * Releases a content: it leaves the display.
     *
     * @param content the content (its id and load transaction)
     */
    public void releaseContent(final MediaDeviceContentStatus content) {
        final IgtMediaDeviceContentImpl held = getContent(content.getContentId(), content.getTransactionId());
        if (held != null) {
            // The content is marked released before removal, so a caller still holding the object
            // sees it released.
            held.update(ContentState.CONTENT_RELEASED, held.getConnectException());
            this.contents.remove(held);
        }
    }

    /**
     * Gets the content the display shows.
     *
     * @return the content, or null
     */
    public IgtMediaDeviceContentImpl getActiveContent() {
        return this.activeContent;
    }

    /**
     * Makes a held content the one the display shows: it is executing, the one shown before is loaded again.
     *
     * @param contentId the content
     * @param transactionId the transaction it was loaded in
     */
    public void setActiveContent(final long contentId, final long transactionId) {
        final IgtMediaDeviceContentImpl content = getContent(contentId, transactionId);
        if (content == null) {
            throw new IllegalArgumentException("The media display holds no content " + contentId + " of transaction "
                    + transactionId);
        }
        final IgtMediaDeviceContentImpl previous = this.activeContent;
        // Only a previous content that is still executing goes back to loaded. Making the same
        // content active again leaves it executing.
        if ((previous != null) && (previous != content) && (previous.getContentState() == ContentState.CONTENT_EXECUTING)) {
            previous.update(ContentState.CONTENT_LOADED, previous.getConnectException());
        }
        content.update(ContentState.CONTENT_EXECUTING, content.getConnectException());
        this.activeContent = content;
    }

    /**
     * Leaves the display without active content.
     */
    public void clearActiveContent() {
        // The content that was shown keeps its executing state.
        this.activeContent = null;
    }

    /**
     * Shows the display.
     */
    public void show() {
        setVisibleState(DeviceVisibilityState.SHOWN);
    }

    /**
     * Hides the display.
     */
    public void hide() {
        setVisibleState(DeviceVisibilityState.HIDDEN);
    }

    private void setVisibleState(final DeviceVisibilityState visibleState) {
        // The status is rebuilt rather than edited. The new visibility and the device's current
        // enable and lock flags replace whatever status update last took.
        this.status = new MediaDisplayDeviceStatus(visibleState, isEgmEnabled(), isHostEnabled(), isHostLocked());
    }

    // ---------------------------------------------------------------- content the EGM reported (host side)

    private final Map<Long, MediaDeviceContentStatus> reportedContent = new LinkedHashMap<>();

    /**
     * Takes the status of a content the EGM reported.
     *
     * @param command the {@code mediaDisplay.contentStatus}
     */
    public void update(final MediaDisplayContentStatus command) {
        // Reports are keyed by content id only, so reports of the same content from different
        // transactions overwrite each other. A null status is ignored. The map is a plain
        // LinkedHashMap, so every access synchronizes on it.
        final MediaDeviceContentStatus status = command.getStatus();
        if (status != null) {
            synchronized (this.reportedContent) {
                this.reportedContent.put(status.getContentId(), status);
            }
        }
    }

    /**
     * Takes the content the EGM's content log reports: content released leaves the display, other content is
     * held in the state logged.
     *
     * @param command the {@code mediaDisplay.contentLogList}
     */
    public void update(final MediaDisplayContentLogList command) {
        super.update(command);
        // The log is copied because sorting changes a list in place, and the command's list stays
        // as received.
        final List<MediaDisplayContentLogEntry> log = new ArrayList<>(command.getLog());
        // Applying entries in sequence order lets the newest entry for each content decide. For
        // content 9 logged as loaded at 3 and released at 5, it ends up removed whatever order the
        // command lists the entries in.
        log.sort(Comparator.comparingLong(MediaDisplayContentLogEntry::getSequenceNumber));
        synchronized (this.reportedContent) {
            for (final MediaDisplayContentLogEntry entry : log) {
                if (entry.getContentState() == ContentState.CONTENT_RELEASED) {
                    this.reportedContent.remove(entry.getContentId());
                } else {
                    // Log entries carry no access token, so 0 is stored.
                    this.reportedContent.put(entry.getContentId(), new MediaDeviceContent(entry.getContentId(),
                            entry.getTransactionId(), entry.getContentState(), 0L));
                }
            }
        }
    }

    /**
     * Gets the statuses of the content the display holds: on the EGM side the content loaded, on the host side
     * the content the EGM reported.
     *
     * @return the statuses
     */
    public List<MediaDeviceContentStatus> getCurrentStatues() {
        // Held content comes first in load order, then reported content. The map's values are
        // copied while its lock is held.
        final List<MediaDeviceContentStatus> result = new ArrayList<>(this.contents);
        synchronized (this.reportedContent) {
            result.addAll(this.reportedContent.values());
        }
        return result;
    }

    /**
     * Gets the status of a content the display holds.
     *
     * @param contentId the content
     * @return the status (the newest load of the content), or null
     */
    public MediaDeviceContentStatus getContentStatus(final long contentId) {
        MediaDeviceContentStatus found = null;
        // There is no break, so the last match wins. A reported status beats held content with the
        // same id, and among held content the latest load wins.
        for (final MediaDeviceContentStatus status : getCurrentStatues()) {
            if (status.getContentId() == contentId) {
                found = status;
            }
        }
        return found;
    }
}
