package com.caldanix.g2s.smarthost.v1.services.playerdemo;

import uber.prime.utils.ValidateUtils;

/**
 * Configuration parameters around Auto Player Enrollment.
 */
public class AutoPlayerEnrollmentConfig {
    /**
     * The level of "hotness" at which we enroll players.  Zero disables auto enrollment.
     */
    private final int hotLevel;

    /**
     * The title of the player demo feature when it finds a player.
     */
    private final String title;

    /**
     * The prompt telling the player what they need to do to potentially play like a winner.
     */
    private final String prompt;

    public AutoPlayerEnrollmentConfig(final int hotLevel, final String title, final String prompt) {
        // Negative levels are rejected here; zero is allowed and means auto enrollment is off.
        ValidateUtils.isTrue(hotLevel >= 0);
        ValidateUtils.notNull(title);
        ValidateUtils.notNull(prompt);

        this.hotLevel = hotLevel;
        this.title = title;
        this.prompt = prompt;
    }

    public int getHotLevel() {
        return hotLevel;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True for any positive level, since the constructor rules out negatives.
     */
    public boolean isAutoEnrollEnabled() {
        return this.hotLevel != 0;
    }

    public boolean shouldWeEnrollPlayer(final int currentHotLevel) {
        // Enrollment fires only on an exact match, so a player who jumps past the configured level
        // (say from 2 to 4 with hotLevel 3) is not enrolled by this check.
        return (this.hotLevel != 0) && (this.hotLevel == currentHotLevel);
    }

    @Override
    public String toString() {
        return "AutoPlayerEnrollmentConfig( hotLevel="
                + this.hotLevel
                + ", title="
                + this.title
                + ", prompt="
                + this.prompt
                + " )";
    }

}
