/*
 * Base for the send verbs. It holds the four settings they share: comment, ignoreError,
 * ignorePermission and timeToLive. The Element constructor reads them as attributes with defaults,
 * and addCommandAttributes writes them back with the same defaults, so subclasses call one in
 * their XML constructor and the other in toXml. equals and hashCode cover the comment and the two
 * flags but not timeToLive. Subclasses call super.equals and super.hashCode and then add their own
 * fields.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs.send;

import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdCommentableVerb;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.RshdScriptComponent;

import org.w3c.dom.Element;

import uber.prime.types.Displayable;
import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public abstract class RshdSendCommandVerb extends RshdScriptComponent
        implements
        Displayable,
        RshdCommentableVerb {

    private static final String ATTR_NAME_COMMENT = "comment";                   //$NON-NLS-1$

    private static final String ATTR_NAME_IGNORE_ERROR = "ignore-error";         //$NON-NLS-1$

    private static final String ATTR_NAME_IGNORE_PERMISSION = "ignore-permission"; //$NON-NLS-1$

    private static final String ATTR_NAME_TIME_TO_LIVE = "time-to-live";         //$NON-NLS-1$

    /**
     * Serves both as the value used when the time-to-live attribute is missing and as the default
     * passed when writing it.
     */
    private static final long DEFAULT_TIME_TO_LIVE = UberDuration.C_30_SECONDS
            .asMilliseconds();

    private String comment;

    private final boolean ignoreError;

    /**
     * Not final, unlike ignoreError, because setIgnorePermission may change it after construction.
     */
    private boolean ignorePermission;

    private final long timeToLive;

    protected RshdSendCommandVerb(final boolean ignoreError,
            final String comment,
            final boolean ignorePermission) {

        this(ignoreError, comment, ignorePermission, DEFAULT_TIME_TO_LIVE);
    }

    protected RshdSendCommandVerb(final boolean ignoreError,
            final String comment,
            final boolean ignorePermission,
            final long timeToLive) {

        // The null check on comment applies only here; setComment does not repeat it.
        ValidateUtils.notNull(comment);
        this.ignoreError = ignoreError;
        this.comment = comment;
        this.ignorePermission = ignorePermission;
        this.timeToLive = timeToLive;
    }

    /**
     * Builds a send verb from an existing RshdCommandVerb's settings through its getters, after
     * the base component is copied from it.
     */
    protected RshdSendCommandVerb(final RshdCommandVerb command) {
        super(command);
        ValidateUtils.notNull(command);

        this.ignoreError = command.isIgnoreError();
        this.comment = command.getComment();
        this.ignorePermission = command.isIgnorePermission();
        this.timeToLive = command.getTimeToLive();
    }

    protected RshdSendCommandVerb(final RshdSendCommandVerb verb) {
        super(verb);

        this.comment = verb.comment;
        this.ignoreError = verb.ignoreError;
        this.ignorePermission = verb.ignorePermission;
        this.timeToLive = verb.timeToLive;
    }

    protected RshdSendCommandVerb(final String elementName,
            final Element root) {

        super(elementName, root);

        // Missing attributes leave both flags true, the comment "" and the time to live at
        // DEFAULT_TIME_TO_LIVE.
        ignoreError = W3CUtils.getAttribute(root, ATTR_NAME_IGNORE_ERROR, true);
        comment = W3CUtils.getAttribute(root, ATTR_NAME_COMMENT, ""); //$NON-NLS-1$
        ignorePermission = W3CUtils.getAttribute(root,
                ATTR_NAME_IGNORE_PERMISSION, true);
        timeToLive = W3CUtils.getAttribute(root, ATTR_NAME_TIME_TO_LIVE,
                DEFAULT_TIME_TO_LIVE);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RshdSendCommandVerb)) {
            return false;
        }

        final RshdSendCommandVerb verb = (RshdSendCommandVerb) obj;
        // timeToLive is left out, so verbs that differ only in time to live are equal. hashCode
        // leaves it out too, which keeps the two consistent.
        if (!comment.equals(verb.comment)) {
            return false;
        }
        if (ignorePermission != verb.ignorePermission) {
            return false;
        }

        return ignoreError == verb.ignoreError;
    }

    @ClassUtil.InvokedByReflection
    public String getComment() {
        return comment;
    }

    @ClassUtil.InvokedByReflection
    public long getTimeToLive() {
        return timeToLive;
    }

    @Override
    public int hashCode() {
        int retval = 17;
        retval = retval * 37 + HashUtil.calculate(comment);
        retval = retval * 37 + HashUtil.calculate(ignoreError);
        retval = retval * 37 + HashUtil.calculate(ignorePermission);
        return retval;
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
        this.comment = comment;
    }

    public void setIgnorePermission(final boolean ignorePermission) {
        this.ignorePermission = ignorePermission;
    }

    @Override
    public String toString() {
        return "ignoreError=" + ignoreError
                + ", comment=" + comment               //$NON-NLS-1$
                + ", ignorPermission=" + ignorePermission;      //$NON-NLS-1$
    }

    protected void addCommandAttributes(final XmlContentBuilder.XElement commandElement) {
        // Each attribute is written with the same default the Element constructor uses when it is
        // absent, so a write and read back restores the same values.
        commandElement.addAttribute(ATTR_NAME_IGNORE_ERROR, ignoreError, true);
        commandElement.addAttribute(ATTR_NAME_COMMENT, comment, "");   //$NON-NLS-1$
        commandElement.addAttribute(ATTR_NAME_IGNORE_PERMISSION,
                ignorePermission, true);
        commandElement.addAttribute(ATTR_NAME_TIME_TO_LIVE, timeToLive,
                DEFAULT_TIME_TO_LIVE);
    }

}
