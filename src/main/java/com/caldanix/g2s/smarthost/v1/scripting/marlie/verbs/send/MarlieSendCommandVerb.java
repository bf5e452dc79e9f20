package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;

import org.w3c.dom.Element;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * Base of the script verbs that send a message the script writes itself (my command, raw command,
 * custom message): holds the comment, the ignore-error and ignore-permission flags and the
 * message time-to-live in milliseconds.
 */
public abstract class MarlieSendCommandVerb extends MarlieVerb {

    private static final String ATTR_NAME_COMMENT = "comment";

    private static final String ATTR_NAME_IGNORE_ERROR = "ignore-error";

    private static final String ATTR_NAME_IGNORE_PERMISSION = "ignore-permission";

    private static final String ATTR_NAME_TIME_TO_LIVE = "time-to-live";

    /** Thirty seconds, used when the XML gives no time-to-live. */
    private static final long DEFAULT_TIME_TO_LIVE = UberDuration.C_30_SECONDS.asMilliseconds();

    /**
     * Not final, unlike the other fields, because setComment may replace it after construction.
     */
    private String comment;

    private final boolean ignoreError;

    private final boolean ignorePermission;

    private final long timeToLive;

    /**
     * Takes the flags and time-to-live as given; no defaults apply on this path.
     */
    protected MarlieSendCommandVerb(final long serialNumber, final boolean ignoreError, final boolean ignorePermission,
            final long timeToLive) {
        super(serialNumber);
        // Starts empty, which addCommandAttributes treats as the default and leaves out of the
        // XML.
        this.comment = "";
        this.ignoreError = ignoreError;
        this.ignorePermission = ignorePermission;
        this.timeToLive = timeToLive;
    }

    /** Missing flags default to true, as addCommandAttributes leaves them out when true. */
    protected MarlieSendCommandVerb(final MarlieEngineContext.MarlieMode mode, final Element root) {
        super(mode, root);
        this.comment = W3CUtils.getAttribute(root, ATTR_NAME_COMMENT, "");
        this.ignoreError = W3CUtils.getAttribute(root, ATTR_NAME_IGNORE_ERROR, true);
        this.ignorePermission = W3CUtils.getAttribute(root, ATTR_NAME_IGNORE_PERMISSION, true);
        // In milliseconds; a missing attribute gives 30000.
        this.timeToLive = W3CUtils.getAttribute(root, ATTR_NAME_TIME_TO_LIVE, DEFAULT_TIME_TO_LIVE);
    }

    @ClassUtil.InvokedByReflection
    public String getComment() {
        return comment;
    }

    @ClassUtil.InvokedByReflection
    public long getTimeToLive() {
        return timeToLive;
    }

    @ClassUtil.InvokedByReflection
    public boolean isIgnoreError() {
        return ignoreError;
    }

    @ClassUtil.InvokedByReflection
    public boolean isIgnorePermission() {
        return ignorePermission;
    }

    @Override
    public void setComment(final String comment) {
        // Stored as given, with no check for null.
        this.comment = comment;
    }

    @Override
    public String toString() {
        return super.toString() + ", ignoreError=" + ignoreError + ", comment=" + comment
                + ", ignorePermission=" + ignorePermission + ", timeToLive=" + timeToLive;
    }

    /** Writes each attribute only when it differs from the default the XML constructor uses. */
    protected void addCommandAttributes(final XmlContentBuilder.XElement commandElement) {
        commandElement.addAttribute(ATTR_NAME_IGNORE_ERROR, ignoreError, true);
        commandElement.addAttribute(ATTR_NAME_COMMENT, comment, "");
        commandElement.addAttribute(ATTR_NAME_IGNORE_PERMISSION, ignorePermission, true);
        // For example, 30000 ms matches the default and is left out, while 5000 is written and
        // reads back as 5000.
        commandElement.addAttribute(ATTR_NAME_TIME_TO_LIVE, timeToLive, DEFAULT_TIME_TO_LIVE);
    }
}
