/*
 * Keeps a lookup from a pair of EGM id string and DeviceId to an integer mystery id. add and
 * getMysteryId both build their MapKey through getKey, so a second add for the same pair replaces
 * the first value. getMysteryId returns null for a pair that was never added. add, getMysteryId,
 * getSize and isEmpty synchronize on this instance, but toString does not.
 */
package com.caldanix.g2s.smarthost.v1.services.mystery;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Map;

import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;

/**
 * Map of <(eid, deviceId), mysteryId>
 */
public class MysteryDeviceIdMap
        implements UberCollection
{

    private final Map<MapKey, Integer> map;

    public MysteryDeviceIdMap()
    {
        map = CollectionUtil.newMap( "map", MapKey.class );
    }

    public synchronized void add( CoreSmartHostEgm egm, DeviceId deviceId, int mysteryId )
    {
        MapKey key = getKey( egm, deviceId );
        map.put( key, mysteryId );
    }

    public synchronized Integer getMysteryId( CoreSmartHostEgm egm, DeviceId deviceId )
    {
        MapKey key = getKey( egm, deviceId );
        return map.get( key );
    }

    public synchronized int getSize()
    {
        return map.size();
    }


    public synchronized boolean isEmpty()
    {
        return map.isEmpty();
    }


    @Override
    public String toString()
    {
        // Reports only the entry count, not the keys or ids, and reads the size without taking the
        // lock.
        return "MysteryDeviceIdMap( map=" + map.size() + " )";
    }


    private MapKey getKey( CoreSmartHostEgm egm, DeviceId deviceId )
    {
        // Only the string from egm.getEgmId().getEgmId() goes into the key, so two EGM objects
        // that share that id also share entries.
        return new MapKey( egm.getEgmId().getEgmId(), deviceId );
    }

    private class MapKey
            implements Comparable<MapKey>
    {
        DeviceId deviceId;

        String egmId;

        MapKey( String egmId, DeviceId deviceId )
        {
            this.egmId = egmId;
            this.deviceId = deviceId;
        }

        @Override
        public int compareTo( MapKey o )
        {
            // Orders by egmId first and breaks ties with deviceId. This matches equals, which
            // compares the same two fields.
            int result = egmId.compareTo( o.egmId );
            if( result != 0 )
            {
                return result;
            }
            return deviceId.compareTo( o.deviceId );
        }

        @Override
        public boolean equals( Object o )
        {
            if( o == null )
            {
                return false;
            }
            if( o == this )
            {
                return true;
            }
            if( ! ( o instanceof MapKey ) )
            {
                return false;
            }
            MapKey other = (MapKey) o;
            if( ! egmId.equals( other.egmId ) )
            {
                return false;
            }
            else
            {
                return deviceId.equals( other.deviceId );
            }
        }

        @Override
        public int hashCode()
        {
            // Built from the same two fields that equals checks, so keys that are equal under
            // equals land on the same hash bucket.
            int result = 17;
            result = result * 37 + HashUtil.calculate( egmId );
            result = result * 37 + HashUtil.calculate( deviceId );
            return result;
        }
    }

}
