package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.HashMap;
import java.util.Map;

/**
 * The G2S event codes every device class numbers the same way ({@code G2S_<prefix>E<number>}): the prefix of each
 * class and the numbers of the common enable, configuration and lock events.
 */
final class DeviceEventCodes {

    /**
     * These are the common event numbers, formatted by code() to three digits, so 1 becomes "E001"
     * and 10 becomes "E010".
     */
    static final int EGM_DISABLED = 1;

    static final int EGM_ENABLED = 2;

    static final int CONFIG_CHANGED_BY_HOST = 5;

    static final int HOST_LOCK_OPEN = 9;

    static final int HOST_LOCK_CLOSE = 10;

    /**
     * Filled once by the static block and only read after that. A class missing here gets no
     * common events, because code() answers null for it.
     */
    private static final Map<DeviceClass, String> PREFIXES = new HashMap<>();

    static {
        PREFIXES.put(DeviceClass.CABINET, "CB");
        PREFIXES.put(DeviceClass.COMMUNICATIONS, "CM");
        PREFIXES.put(DeviceClass.EVENT_HANDLER, "EH");
        PREFIXES.put(DeviceClass.METERS, "MT");
        PREFIXES.put(DeviceClass.GAME_PLAY, "GP");
        PREFIXES.put(DeviceClass.DEVICE_CONFIG, "DC");
        PREFIXES.put(DeviceClass.COMM_CONFIG, "CC");
        PREFIXES.put(DeviceClass.OPTION_CONFIG, "OC");
        PREFIXES.put(DeviceClass.DOWNLOAD, "DL");
        PREFIXES.put(DeviceClass.HANDPAY, "JP");
        PREFIXES.put(DeviceClass.COIN_ACCEPTOR, "CA");
        PREFIXES.put(DeviceClass.NOTE_ACCEPTOR, "NA");
        PREFIXES.put(DeviceClass.NOTE_DISPENSER, "ND");
        PREFIXES.put(DeviceClass.HOPPER, "HP");
        PREFIXES.put(DeviceClass.PRINTER, "PT");
        PREFIXES.put(DeviceClass.PROGRESSIVE, "PG");
        PREFIXES.put(DeviceClass.ID_READER, "ID");
        PREFIXES.put(DeviceClass.BONUS, "BN");
        PREFIXES.put(DeviceClass.PLAYER, "PR");
        PREFIXES.put(DeviceClass.VOUCHER, "VC");
        PREFIXES.put(DeviceClass.WAT, "WT");
        PREFIXES.put(DeviceClass.GAT, "GA");
        PREFIXES.put(DeviceClass.CENTRAL, "CL");
        PREFIXES.put(DeviceClass.MYSTERY, "MP");
        PREFIXES.put(DeviceClass.DFT, "DF");
        PREFIXES.put(DeviceClass.SPC, "SP");
        PREFIXES.put(DeviceClass.EMPLOYEE, "EM");
        PREFIXES.put(DeviceClass.SIGN, "SG");
        PREFIXES.put(DeviceClass.INFORMED_PLAYER, "IP");
        PREFIXES.put(DeviceClass.HARDWARE, "HW");
    }

    private DeviceEventCodes() {
    }

    /**
     * Gets the code of a common event of a device class; the bonus class numbers its lock events 7 and 8.
     *
     * @param deviceClass the class
     * @param number the common number
     * @return the code, or null for a class with no known prefix
     */
    static String code(final DeviceClass deviceClass, final int number) {
        final String prefix = PREFIXES.get(deviceClass);
        if (prefix == null) {
            return null;
        }
        int actual = number;
        // The bonus class numbers its lock events two lower: open 9 gives G2S_BNE007 and close 10
        // gives G2S_BNE008. Every other class and number passes through unchanged.
        if (DeviceClass.BONUS.equals(deviceClass) && ((number == HOST_LOCK_OPEN) || (number == HOST_LOCK_CLOSE))) {
            actual = number - 2;
        }
        // %03d pads to at least three digits, so the cabinet with 5 gives G2S_CBE005.
        return String.format("G2S_%sE%03d", prefix, actual);
    }
}
