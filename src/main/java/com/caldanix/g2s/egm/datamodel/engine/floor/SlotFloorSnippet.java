/*
 * Script entry point that turns a binding map into a SlotFloorEngineContext and runs a new
 * SlotFloorEngine with it. Execution is deferred: execute only returns a Callable, and the map is
 * read when that Callable is called.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.snippets.JavaSnippet;

import java.util.Map;
import java.util.concurrent.Callable;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;

public class SlotFloorSnippet implements JavaSnippet {

    @ClassUtil.NewInstanceConstructor
    public SlotFloorSnippet() {
    }

    @Override
    public Callable<Object> execute(final Map<String, Object> binding) {

        // The binding must supply egm and logger, since both are dereferenced before the engine
        // runs. loadFactor is optional; when the key is absent, the string 100 is parsed to
        // 100.0f.
        return () -> {
            final SlotFloorEngine engine = new SlotFloorEngine();

            final SmartEgm egm = getBindingValue(binding, "egm");
            final ModernLogger logger = getBindingValue(binding, "logger");
            final float loadFactor = Float.parseFloat(getBindingValue(binding, "loadFactor", "100"));

            final SlotFloorEngineContext context = SlotFloorEngineContext.builder()
                                                                         .egm(egm)
                                                                         .logger(logger)
                                                                         .loadFactor(loadFactor)
                                                                         .build();

            logger.infof("Executing with %s", egm.getEgmId());
            return engine.execute(context);
        };
    }

    private <T> T getBindingValue(final Map<String, Object> binding, final String key) {
        return getBindingValue(binding, key, null);
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException where the
     * caller assigns it, for example a Float stored under loadFactor where a String is expected.
     */
    private <T> T getBindingValue(final Map<String, Object> binding, final String key, final T defaultValue) {
        return (T) binding.getOrDefault(key, defaultValue);
    }

}
