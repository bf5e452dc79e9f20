package uber.prime.radblue.common.license;

/**
 * What a program may ask of a licence: whether it is valid.
 */
public interface LicenseInfo {

    /** True only for a licence that was read and verified. */
    boolean isValid();
}
