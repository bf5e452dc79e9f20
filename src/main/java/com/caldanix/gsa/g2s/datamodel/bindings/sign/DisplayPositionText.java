package com.caldanix.gsa.g2s.datamodel.bindings.sign;

/**
 * One text a sign shows ({@code displayPositionText}): its group and place, the text, and how long it shows (in
 * milliseconds).
 */
public interface DisplayPositionText {

    String getDisplayGroup();

    int getDisplayIndex();

    String getDisplayText();

    /**
     * An int of milliseconds tops out near 24.8 days (2,147,483,647 ms).
     */
    int getMsgDuration();
}
