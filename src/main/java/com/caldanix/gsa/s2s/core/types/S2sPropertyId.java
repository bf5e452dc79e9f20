package com.caldanix.gsa.s2s.core.types;

import java.util.Map;

import uber.prime.types.StringType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

/**
 * The Class S2sPropertyId.
 */
public final class S2sPropertyId extends StringType {

    /**
     * The Constant ALL.
     */
    public static final S2sPropertyId ALL = S2sPropertyId.getInstance("S2S_all");

    /**
     * Built on first use inside getInstance, so the ALL constant above creates it during class
     * initialisation.
     */
    private static Map<String, S2sPropertyId> map;

    private static final long serialVersionUID = 1L;

    /**
     * Gets the single instance of S2sPropertyId.
     *
     * @param name
     *        the name
     * @return single instance of S2sPropertyId
     */
    public static synchronized S2sPropertyId getInstance(final String name) {
        if (map == null) {
            map = CollectionUtil.newMap("map", String.class);
        }
        // Creates the instance only when the name is new, so repeated calls return the instance
        // stored first.
        if (!map.containsKey(name)) {
            map.putIfAbsent(name, new S2sPropertyId(name));
        }
        return map.get(name);
    }

    /**
     * Instantiates a new s2s property id.
     *
     * @param value
     *        the value
     */
    private S2sPropertyId(final String value) {
        super(value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof S2sPropertyId)) {
            return false;
        }
        return getValue() == ((S2sPropertyId) obj).getValue();
    }

    @ClassUtil.InvokedByReflection
    public String getTitle() {
        // Example: an id of "S2S_all" gives the title "P:S2S_all".
        return TextUtil.format("P:%s", getValue());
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
