package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

/**
 * A one-shot setup step that works against the devices and protocol version of a single host; a
 * false result from execute means the algorithm cannot continue.
 */
public interface AlgorithmInitializer
{
  /**
   * Performs the one-shot initialization work.
   *
   * @return True, on success.  Any failure means that it is not possible to
   * continue.
   */
  public abstract boolean execute();

  /**
   * Scans the entire configured set of devices, returning only those devices
   * of the specified class.
   *
   * @param <K>         A type extending {@link AbstractDevice}.
   * @param deviceClass The industry class of the device sought.
   * @return A collection of devices matching the desired type.
   */
  public abstract <K extends AbstractDevice> Collection<K> getAllDevices( Class<K> deviceClass );

  /**
   * Looks up the device of the specified class and <em>id</em>.
   *
   * @param <K>         A type extending {@link AbstractDevice}.
   * @param deviceClass The industry class of the device sought.
   * @param deviceId    The device identifier sought.
   * @return The matching device.
   */
  public abstract <K extends AbstractDevice> K getDevice( Class<K> deviceClass,
                                                          DeviceId deviceId );

  /**
   * Obtains the "first" device of the specified class.
   *
   * @param deviceClass The requested device class of objects for searching.
   * @param <K>         A sub-class of {@linkplain AbstractDevice}.
   * @return A suitable instance if one can be found.
   */
  public abstract <K extends AbstractDevice> K getFirstDevice( Class<K> deviceClass );

  /** @return The protocol version in use. */
  public abstract G2SSchemaVersion getSchemaVersion();

}
