package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * The Class S2sSkillId.
 */
public class S2sSkillId extends StringType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sSkillId DEFAULT = new S2sSkillId("");

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sSkillId.
     * 
     * @param key
     *        the key
     * @return single instance of S2sSkillId
     */
    public static S2sSkillId getInstance(final String key) {
        // Every call builds a new object, so two results match only through equals, never by
        // identity.
        return new S2sSkillId(key);
    }

    /**
     * Instantiates a new s2s skill id.
     */
    private S2sSkillId(final String value) {
        // Null is passed on unchecked; a null value would make equals, hashCode and toString fail
        // later.
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        // A null argument or any other StringType subclass with the same text compares unequal.
        if (!(obj instanceof S2sSkillId)) {
            return false;
        }
        return getValue().equals(((S2sSkillId) obj).getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }

}
