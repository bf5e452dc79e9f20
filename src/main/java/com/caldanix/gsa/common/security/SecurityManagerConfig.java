package com.caldanix.gsa.common.security;

import java.io.File;
import java.util.prefs.Preferences;

import uber.core.utils.PreferencesUtil;

/**
 * The TLS settings of the user's installation: whether secure connections are on, whether every
 * peer certificate is approved, and the key store (with its password and default alias) and
 * trusted store. They are kept in the user's preferences, so a new object shows the settings last
 * saved and each setter saves at once.
 */
public final class SecurityManagerConfig {

    /**
     * Names the preferences node. All instances share it, and every getter reads it afresh, so a
     * value saved through one object shows in the others on their next read.
     */
    private static final String IDENTIFIER = "security-manager";

    /**
     * These relative paths resolve against the process's working directory, as any relative File
     * does. They apply only while nothing is stored under the key.
     */
    private static final String DEFAULT_KEY_STORE = "../conf/client.p12";

    private static final String DEFAULT_TRUSTED_STORE = "../conf/trusted.p12";

    private final Preferences node;

    /**
     * Reads the saved settings.
     */
    public SecurityManagerConfig() {
        this.node = PreferencesUtil.findNode(SecurityManagerConfig.class, IDENTIFIER);
    }

    /**
     * Tells whether secure connections are on.
     *
     * @return the setting, false by default
     */
    public boolean isEnabled() {
        // Any stored text other than "true" (in any case) reads as false, and so does an absent
        // key.
        return Boolean.parseBoolean(PreferencesUtil.getValue(this.node, "enabled", "false"));
    }

    /**
     * Turns secure connections on or off.
     *
     * @param enabled the setting
     */
    public void setEnabled(final boolean enabled) {
        PreferencesUtil.putValue(this.node, "enabled", Boolean.toString(enabled));
    }

    /**
     * Tells whether every peer certificate is approved.
     *
     * @return the setting, false by default
     */
    public boolean isApproveAll() {
        return Boolean.parseBoolean(PreferencesUtil.getValue(this.node, "approve-all", "false"));
    }

    /**
     * Sets whether every peer certificate is approved.
     *
     * @param approveAll the setting
     */
    public void setApproveAll(final boolean approveAll) {
        PreferencesUtil.putValue(this.node, "approve-all", Boolean.toString(approveAll));
    }

    /**
     * Gets the key store.
     *
     * @return the key store file
     */
    public File getKeyStore() {
        // This gives a File for whatever text is stored; it does not check that the file exists.
        return new File(PreferencesUtil.getValue(this.node, "key-store", DEFAULT_KEY_STORE));
    }

    /**
     * Sets the key store.
     *
     * @param keyStore the key store file name
     */
    public void setKeyStore(final String keyStore) {
        // The name is stored as given. A relative name later resolves against the working
        // directory of the reading process.
        PreferencesUtil.putValue(this.node, "key-store", keyStore);
    }

    /**
     * Gets the key store password.
     *
     * @return the password, "" by default
     */
    public String getKeyStorePassword() {
        // The empty string is returned both when no password was saved and when an empty one was.
        return PreferencesUtil.getValue(this.node, "key-store-password", "");
    }

    /**
     * Sets the key store password.
     *
     * @param password the password
     */
    public void setKeyStorePassword(final String password) {
        PreferencesUtil.putValue(this.node, "key-store-password", password);
    }

    /**
     * Gets the alias of the key used by default.
     *
     * @return the alias, "" by default
     */
    public String getKeyStoreDefaultAlias() {
        return PreferencesUtil.getValue(this.node, "key-store-default-alias", "");
    }

    /**
     * Sets the alias of the key used by default.
     *
     * @param alias the alias
     */
    public void setKeyStoreDefaultAlias(final String alias) {
        PreferencesUtil.putValue(this.node, "key-store-default-alias", alias);
    }

    /**
     * Gets the trusted store.
     *
     * @return the trusted store file
     */
    public File getTrustedStore() {
        return new File(PreferencesUtil.getValue(this.node, "trusted-store", DEFAULT_TRUSTED_STORE));
    }

    /**
     * Sets the trusted store.
     *
     * @param trustedStore the trusted store file name
     */
    public void setTrustedStore(final String trustedStore) {
        PreferencesUtil.putValue(this.node, "trusted-store", trustedStore);
    }

    /**
     * Gets the trusted store password.
     *
     * @return the password, "" by default
     */
    public String getTrustedStorePassword() {
        return PreferencesUtil.getValue(this.node, "trusted-store-password", "");
    }

    /**
     * Sets the trusted store password.
     *
     * @param password the password
     */
    public void setTrustedStorePassword(final String password) {
        PreferencesUtil.putValue(this.node, "trusted-store-password", password);
    }

    @Override
    public String toString() {
        // Only two settings are shown; the passwords and alias are not part of the text. Each call
        // reads the preferences, so it shows the values saved at that moment.
        return "SecurityManagerConfig( enabled=" + isEnabled() + ", keyStore=" + getKeyStore() + " )";
    }
}
