/*
 * Interns string keys: getInstance stores one instance per key in a static map, and each
 * construction draws a number from a shared counter that getTitle turns into the label
 * toMXBeanName returns. The raw text is what getMessageBusKeyValue, toDmvValue and toString
 * return, and equality compares only that text.
 */
package com.caldanix.gsa.s2s.core.types;

import com.caldanix.gsa.messagebus.MessageBusKey;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.types.StringType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.TextUtil;

public final class S2sSystem extends StringType implements MessageBusKey {

	public static final S2sSystem   INDECIPHERABLE;

	private static Map<String, S2sSystem> map = CollectionUtil.newMap("map", String.class);
	private static AtomicInteger nextSerialNumber = new AtomicInteger(0);

    static {
        INDECIPHERABLE = getInstance("S2S_indecipherable");
    }

	@ClassUtil.InvokedByReflection
	public static S2sSystem getInstance(String key) {
		if (!map.containsKey(key)) {
			map.putIfAbsent(key, new S2sSystem(key));
		}
		return map.get(key);
	}

	private static final long serialVersionUID = 1L;

    private final int serialNumber = nextSerialNumber.incrementAndGet();

	private S2sSystem(final String value) {
		super(value);
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof S2sSystem)) { return false; }
		return this.getValue().equals(((S2sSystem)obj).getValue());
	}

	@ClassUtil.InvokedByReflection
	public String getMessageBusKeyValue() { return getValue(); }

	@ClassUtil.InvokedByReflection
	public String getTitle() { return TextUtil.format("H-%03d", serialNumber); }

	public int hashCode() { return getValue().hashCode(); }

	public String toDmvValue() {
		return this.getValue();
		}

	public String toMXBeanName() {
		return this.getTitle();
		}

	public String toString() {
		return this.getValue();
		}

	}
