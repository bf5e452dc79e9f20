/*
 * Stands in for a real response manager without keeping any state. The execute method builds a new
 * ResponseManagerCallResult for whatever queue entry it gets, and reset and shutdown do nothing.
 * The clear, getConfig and setResponseManagerConfig methods throw an unchecked exception, so
 * callers must not reach them on this instance.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;

/**
 * <p>
 * Placeholder {@link ResponseManager} whose {@link #execute(QueueEntry)} returns an empty result.
 * </p>
 * 
 */
public final class ResponseManagerDummyImpl extends LoggerProvider implements ResponseManager {
   public ResponseManagerDummyImpl() {
      super(ResponseManagerDummyImpl.class);
   }
   
   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#clear()
   @Override
   public void clear() {
      // The unchecked exception goes straight to the caller rather than letting clear pass
      // silently.
      throw new UberRuntimeException("This method should never be called");
   }

   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#execute(com.caldanix.g2s.smarthost.v1.egm.QueueEntry)
   @Override
   public ResponseManagerCallResult execute(final QueueEntry queueEntry) {
      // The queue entry, even null, is never read; each call gets its own new result object.
      return new ResponseManagerCallResult();
   }

   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#getConfig()
   @Override
   public ResponseManagerConfig getConfig() {
      // No configuration is held, so this throws rather than returning null.
      throw new UberRuntimeException("This method should never be called");
   }

   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#reset()
   @Override
   public void reset() {
   }

   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#setResponseManagerConfig(com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig)
   @Override
   public void setResponseManagerConfig(final ResponseManagerConfig config) {
      // The given config is refused rather than stored, which is why getConfig has nothing to
      // return.
      throw new UberRuntimeException("This method should never be called");
   }

   // (non-Javadoc)
   // @see com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager#shutdown()
   @Override
   public void shutdown() {
   }
}
