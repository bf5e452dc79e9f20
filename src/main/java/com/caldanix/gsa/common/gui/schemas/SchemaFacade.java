package com.caldanix.gsa.common.gui.schemas;

import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;

import java.io.File;

/**
 * Finds the schema metadata the GUI needs: the command and event set files of a schema version,
 * the version a metadata file belongs to, and the type of a command's parameter.
 */
public final class SchemaFacade {

    private SchemaFacade() {
    }

    /**
     * The command set file of a schema.
     *
     * @param schemaName the schema, such as G2S
     * @param version the version, such as 1.0.3
     * @return its path, or null when the schema has none as a file
     */
    public static String getSchemaFileFor(final String schemaName, final String version) {
        return path(getSchemaVersion(schemaName, version).getSchemaCommandSetFile());
    }

    /**
     * The event set file of a schema.
     *
     * @param schemaName the schema, such as G2S
     * @param version the version, such as 1.0.3
     * @return its path, or null when the schema has none as a file
     */
    public static String getEventFileFor(final String schemaName, final String version) {
        return path(getSchemaVersion(schemaName, version).getSchemaEventSetFile());
    }

    /**
     * The command set file of a schema version.
     *
     * @param schemaVersion the schema version
     * @return its path, or null when the version has none as a file
     */
    public static String getSchemaFileFor(final G2SSchemaVersion schemaVersion) {
        return path(schemaVersion.getSchemaCommandSetFile());
    }

    /**
     * The event set file of a schema version.
     *
     * @param schemaVersion the schema version
     * @return its path, or null when the version has none as a file
     */
    public static String getEventFileFor(final G2SSchemaVersion schemaVersion) {
        return path(schemaVersion.getSchemaEventSetFile());
    }

    /**
     * The type of a command's parameter.
     *
     * @param schemaVersion the schema version
     * @param commandName the qualified command name, such as {@code cabinet.setCabinetState}
     * @param propertyName the parameter name
     * @return the type, or null when the command or parameter is unknown
     */
    public static G2sCommandInfo.Parameter.ParameterType getParameterTypeFor(final G2SSchemaVersion schemaVersion,
            final String commandName, final String propertyName) {
        final G2sCommandInfo command = schemaVersion.getCommandSet().getCommand(commandName);
        if (command == null) {
            return null;
        }
        // A parameter name match wins; only when none exists is the name tried as an attribute
        // name.
        G2sCommandInfo.Parameter parameter = command.getParameter(propertyName);
        if (parameter == null) {
            parameter = command.getParameterByAttributeName(propertyName);
        }
        return (parameter == null) ? null : parameter.getType();
    }

    /**
     * The schema version of a metadata file: the name of the folder it is in (such as 1.0.3), the
     * default version when that is not a known one.
     *
     * @param file the path of the file, or null
     * @return the schema version
     */
    public static G2SSchemaVersion getSchemaVersionOf(final String file) {
        // A null path, a path with no parent folder, or a folder name that is not a known version
        // all give the default version. For example, .../1.0.3/commands.xml gives 1.0.3.
        if (file != null) {
            final File parent = new File(file).getParentFile();
            if (parent != null && G2SSchemaVersion.isValid(parent.getName())) {
                return G2SSchemaVersion.getInstance(parent.getName());
            }
        }
        return G2SSchemaVersion.getDefault();
    }

    private static G2SSchemaVersion getSchemaVersion(final String schemaName, final String version) {
        // The lookup uses one name built from both parts, so G2S and 1.0.3 become "G2S 1.0.3".
        return G2SSchemaVersion.getInstance(schemaName + " " + version);
    }

    private static String path(final File file) {
        // A relative path is resolved against the working directory of the process.
        return (file == null) ? null : file.getAbsolutePath();
    }
}
