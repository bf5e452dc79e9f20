package com.caldanix.common.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;

/**
 * A table described by a column definition is created in Derby, and a row object written with
 * the generated insert statement is read back column by column.
 */
class DerbyTableDefinitionTest {

    /** The row objects of the test table. */
    record Row(String name, long id, int level, Timestamp when, XmlContent xml) {
    }

    static final class NameColumn extends DerbyDatabaseDefinition.VarcharColumnDef<Row> {
        NameColumn() {
            super("name", 32);
        }

        @Override
        protected String getValue(final Row row) {
            return row.name();
        }
    }

    static final class IdColumn extends DerbyDatabaseDefinition.BigIntColumnDef<Row> {
        IdColumn() {
            super("id", true, true);
        }

        @Override
        protected long getValue(final Row row) {
            return row.id();
        }
    }

    static final class LevelColumn extends DerbyDatabaseDefinition.IntegerColumnDef<Row> {
        LevelColumn() {
            super("level_index");
        }

        @Override
        protected int getValue(final Row row) {
            return row.level();
        }
    }

    static final class WhenColumn extends DerbyDatabaseDefinition.TimestampColumnDef<Row> {
        WhenColumn() {
            super("d_when");
        }

        @Override
        protected Timestamp getValue(final Row row) {
            return row.when();
        }
    }

    static final class XmlColumn extends DerbyDatabaseDefinition.ClobColumnDef<Row> {
        XmlColumn() {
            super("xml_content");
        }

        @Override
        protected XmlContent getValue(final Row row) {
            return row.xml();
        }
    }

    static final class Definition extends DerbyDatabaseDefinition<Row> {
        Definition() {
            add(new NameColumn());
            add(new IdColumn());
            add(new LevelColumn());
            add(new WhenColumn());
            add(new XmlColumn());
        }

        @Override
        protected void appendCreateStatementHeader(final UberStringBuilder sb) {
            sb.append(" (ROW_ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY, ");
        }

        @Override
        protected void appendCreateStatementFooter(final UberStringBuilder sb) {
            sb.append(")");
        }
    }

    static final Definition DEFINITION = new Definition();

    static final class Table extends DerbyTableDefinitionSkeleton {
        Table(final boolean autoDrop) {
            super(Table.class, "test-table", "test_t", "NOT USED", autoDrop);
        }

        @Override
        protected String makeCreateStatement(final String tableName) {
            return DEFINITION.makeCreateSql(tableName);
        }

        boolean add(final Connection connection, final Row row) throws SQLException {
            try (PreparedStatement statement = DEFINITION.makeInsertStatement(connection, getTableName())) {
                DEFINITION.prepareInsertStatement(statement, row);
                return executeStatement("add", () -> executeStatement(statement));
            }
        }
    }

    @BeforeAll
    static void keepDerbyLogOutOfTheProject() {
        if (System.getProperty("derby.stream.error.file") == null) {
            System.setProperty("derby.stream.error.file", System.getProperty("java.io.tmpdir") + "/derby-test.log");
        }
    }

    @Test
    void rowIsWrittenAndReadBack() throws SQLException, IOException {
        try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:h3-derby-test;create=true")) {
            final Table table = new Table(true);
            assertTrue(table.createTable(connection));
            final Timestamp when = Timestamp.valueOf("2024-05-06 07:08:09");
            assertTrue(table.add(connection, new Row("egm-1", 42L, 3, when, new XmlContent("<a b=\"c\"/>"))));

            // a second create keeps nothing when the table is auto-drop
            table.createTable(connection);
            assertTrue(table.add(connection, new Row("egm-2", 43L, 4, when, new XmlContent("<d/>"))));
            assertThrows(SQLException.class, () -> table.add(connection, new Row("egm-3", 43L, 5, when, new XmlContent("<e/>"))));

            try (Statement statement = connection.createStatement();
                    ResultSet rs = statement.executeQuery("SELECT * FROM test_t")) {
                assertTrue(rs.next());
                assertEquals("egm-2", ((NameColumn) DEFINITION.getColumnDef(NameColumn.class)).getValue(rs));
                assertEquals(43L, ((IdColumn) DEFINITION.getColumnDef(IdColumn.class)).getValue(rs));
                assertEquals(4, ((LevelColumn) DEFINITION.getColumnDef(LevelColumn.class)).getValue(rs));
                assertEquals(when, ((WhenColumn) DEFINITION.getColumnDef(WhenColumn.class)).getValue(rs));
                try (Reader reader = ((XmlColumn) DEFINITION.getColumnDef(XmlColumn.class)).getValue(rs).getCharacterStream()) {
                    assertEquals("<d/>", new XmlContent(reader).getContent());
                }
                assertFalse(rs.next());
            }
        }
    }
}
