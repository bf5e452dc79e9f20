package uber.prime.radblue.common.applications.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uber.prime.radblue.common.licensemanager.productlines.G2SScopeProductLine_v10;

/**
 * The licence manager reads the file its caller names and answers "not valid", with the reason,
 * whether the file is missing, is not XML, or looks like a licence.
 */
class ApplicationLicenseManagerImplTest {

    private static ApplicationLicenseManager manager(final Path file) throws Exception {
        return new ApplicationLicenseManagerImpl("RGS", file.toUri().toURL(), G2SScopeProductLine_v10.getInstance());
    }

    private static void assertNotValid(final ApplicationLicenseManager manager, final String reason) {
        final ApplicationLicenseManager.ApplicationLicense license = manager.getLicense();
        assertFalse(license.isValid());
        assertFalse(manager.isLicenseValid());
        // An invalid licence enables and answers no feature, even when the file lists maxEgms.
        assertFalse(license.isFeatureEnabled("maxEgms"));
        assertNull(license.getFeature("maxEgms"));
        // The whole load error is the failure message when the reason is missing from it.
        assertTrue(manager.getLicenseLoadError().contains(reason), manager.getLicenseLoadError());
    }

    @Test
    void missingFileIsNotValid(@TempDir final Path dir) throws Exception {
        final Path file = dir.resolve("caldanix-g2s-scope-license.xml");
        assertNotValid(manager(file), "not found");
    }

    @Test
    void existingFilesAreNotValid(@TempDir final Path dir) throws Exception {
        final Path file = dir.resolve("caldanix-g2s-scope-license.xml");
        Files.write(file, "not a licence".getBytes(StandardCharsets.UTF_8));
        // The same manager is used for both contents, so it must read the file again once it
        // changes.
        final ApplicationLicenseManager manager = manager(file);
        assertNotValid(manager, "not well-formed");

        Files.write(file, ("<license product=\"RGS\" customer=\"x\"><feature name=\"maxEgms\" value=\"10\"/>"
                + "<signature>AAAA</signature></license>").getBytes(StandardCharsets.UTF_8));
        // Moves the modification time 2 s ahead so the manager sees the file as changed. A rewrite
        // within the file system's time resolution may leave the time unchanged.
        file.toFile().setLastModified(file.toFile().lastModified() + 2000);
        assertNotValid(manager, "cannot be verified");
        // The licence keeps the URL of its file even when it is not valid.
        assertEquals(file.toUri().toURL(), manager.getLicense().getLicenseFile());
    }
}
