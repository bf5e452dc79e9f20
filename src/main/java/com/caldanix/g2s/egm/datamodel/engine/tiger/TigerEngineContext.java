package com.caldanix.g2s.egm.datamodel.engine.tiger;

import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;

import java.io.InputStream;
import java.util.Collection;

import uber.prime.utils.FileUtil;

/**
 * Used by the engine to keep track of runtime information.
 *
 */
public final class TigerEngineContext extends TigerEngineContextSkeleton {

  /**
   * Create an empty context.
   *
   * @param config additional configuration information
   */
  public TigerEngineContext(final TigerEngineConfig config) {
    super(config, config.getEGM().getLogger());
  }

  /**
   * Returns the configuration information for the engine.
   *
   * @return the configuration information for the engine
   */
  public TigerEngineConfig getConfig() {
    // The cast holds because the constructor always passes a TigerEngineConfig to the superclass.
    return (TigerEngineConfig)super.getEngineConfig();
  }

  /**
   * Parse the specified inputstream and return the verbs that were parsed.
   *
   * @param is the input stream
   * @param fileName for reporting errors
   * @return the verbs that were parsed
   * @throws Exception if the script could not be read or parsing failed
   */
  public Collection<? extends TigerScriptVerb> parsefile(final InputStream is, final String fileName) throws Exception {
    // The stream is always closed, even when parsing fails; unlike execute, no parameters are
    // substituted into the script.
    try {
      final TigerScript script = TigerScript.getInstance(is, fileName, getConfig());
      return script.getScript();
    }
    finally {
      FileUtil.close(is);
    }
  }
}
