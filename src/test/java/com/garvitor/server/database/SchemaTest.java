package com.garvitor.server.database;

import com.garvitor.HASPLists;
import com.garvitor.TestProgram;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.client.ClientManager;
import com.garvitor.client_side.TableApplicationSkeleton;
import com.garvitor.common.CachedItems;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.networking.DTOTableData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;
import com.garvitor.start.ComponentManager;

import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javafx.scene.Node;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The schema holds what the code writes and gives back what the code reads: the lone node runs as
 * master on a connected database, and an item of every table application goes in through its
 * ClientSide (the editors' path) and comes back through the server side's list (the presenters'
 * getTableData path), field for field.
 */
class SchemaTest {

    /** Run-unique text, so unique columns and other classes' rows never clash with ours. */
    private static final String TAG = Long.toString(System.currentTimeMillis() % 1_000_000L, 36);
    private static final int NUMBER_BASE = 10_000 + (int) (System.currentTimeMillis() % 50_000L);
    /**
     * Values that mean more than what is stored: an entity's parent places it in the entity tree the
     * whole program uses (-1: top level), and a message's status is always given back as the
     * session user's view of it ("outgoing" for the sender).
     */
    private static final Map<String, Object> MEANINGFUL = Map.of(
            "Entity.parent", -1,
            "Message.status", "outgoing");
    /** Table applications without a table: sessions are kept in memory, the audit in day files. */
    private static final Set<String> NOT_TABLES = Set.of("ServerSessions", "SystemAudit");
    /** Items written by the round trips, deleted again through their ClientSide at the end. */
    private static final List<Map.Entry<TableApplicationSkeleton<TableClass>, Integer>> CREATED = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @AfterAll
    static void deleteCreated() throws Exception {
        Collections.reverse(CREATED);
        for (Map.Entry<TableApplicationSkeleton<TableClass>, Integer> created : CREATED) {
            assertEquals(Boolean.TRUE, TestProgram.fetch(() -> created.getKey().deleteItem(created.getValue()), Boolean.class),
                    created.getKey().getSkeletonClass() + " delete");
        }
    }

    @Test
    void loneNodeServesRpcOnAConnectedDatabase() throws Exception {
        assertTrue(TestProgram.isMasterAlone());
        assertTrue(ComponentManager.isRunning(), "RPC server up");
        assertEquals(DatabaseStatus.CONNECTED, Database.getInstance().getStatus());
        Node indicator = TestProgram.lookup(ClientManager.getInstance().getMainStage().getScene().getRoot(), "#statusDB");
        TestProgram.waitFor(10, () -> {
            try {
                return TestProgram.fx(() -> indicator.getStyleClass().contains("indicator-icon-good"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * One dynamic test per ClientSide of a table application with a table. Tables that others
     * refer to (zones, skills, ...) go first, so the references have rows to point at.
     */
    @TestFactory
    Stream<DynamicTest> everyTableItemRoundTripsThroughTheServer() throws Exception {
        List<TableApplicationSkeleton<TableClass>> apps = tableApplications();
        List<String> referenced = new ArrayList<>();
        for (TableApplicationSkeleton<TableClass> app : apps) {
            for (FieldData field : itemClass(app).getDeclaredConstructor().newInstance().getFieldsData().getFieldDataList()) {
                if (field.externalData() == ExternalData.TABLE_VALUE_KEY) {
                    referenced.add(field.additionalData().get(0));
                }
            }
        }
        apps.sort(Comparator.comparing(app -> referenced.contains(tableName(app)) ? 0 : 1));
        assertEquals(20, apps.size(), "table applications found: " + apps.stream().map(TableApplicationSkeleton::getSkeletonClass).toList());
        return apps.stream().map(app -> DynamicTest.dynamicTest(app.getSkeletonClass(), () -> {
            try {
                roundTrip(app);
            } catch (Throwable fault) {
                throw new AssertionError(app.getSkeletonClass() + ": " + fault.getMessage(), fault);
            }
        }));
    }

    private static void roundTrip(TableApplicationSkeleton<TableClass> app) throws Exception {
        Class<TableClass> itemClass = itemClass(app);
        TableClass item = itemClass.getDeclaredConstructor().newInstance();
        List<FieldData> fields = item.getFieldsData().getFieldDataList();
        item.setOwner(2);
        for (int i = 0; i < fields.size(); i++) {
            FieldData field = fields.get(i);
            if (!field.field().equals("id") && !field.field().equals("ownerName")) {
                Object value = MEANINGFUL.get(itemClass.getSimpleName() + "." + field.field());
                item.setField(field.field(), value != null ? value : sample(field, i));
            }
        }

        TableClass added = TestProgram.fetch(() -> app.addItem(item), itemClass);
        assertNotNull(added, "addItem gave no item back");
        assertTrue(added.getId() > 0, "new id");
        CREATED.add(Map.entry(app, added.getId()));

        DTOTableData list = TestProgram.fetch(() -> app.getItemsList(""), DTOTableData.class);
        List<String> row = list.getData().stream().filter(r -> r.get(0).equals(String.valueOf(added.getId())))
                .findFirst().orElseThrow(() -> new AssertionError("new row " + added.getId() + " not listed"));
        TableClass listed = itemClass.getConstructor(List.class).newInstance(row);

        assertAll(fields.stream().filter(f -> !f.field().equals("id")).flatMap(f -> Stream.of(
                () -> assertEquals(f.getFieldValue(item), f.getFieldValue(added), f.field() + " as addItem gave it back"),
                () -> assertEquals(f.getFieldValue(item), f.getFieldValue(listed), f.field() + " as listed"))));
        assertEquals(2, listed.getOwner(), "owner as listed");
    }

    private static Object sample(FieldData field, int index) throws Exception {
        List<String> choices = choices(field);
        return switch (field.type()) {
            case STRING, PASSWORD -> choices.isEmpty() ? text(field, "Ωμέγα" + TAG + index) : choices.get(0);
            case TEXT -> text(field, "Σημειώσεις " + TAG + index + "\nδεύτερη γραμμή");
            case INTEGER -> NUMBER_BASE + index;
            case DOUBLE -> index + 0.25;
            case BOOLEAN -> index % 2 == 0;
            case DATE -> LocalDate.of(2024, 1 + index % 12, 1 + index % 28);
            case DATETIME -> LocalDateTime.of(2024, 1 + index % 12, 1 + index % 28, index % 24, index % 60);
            case VALUE_KEY -> choices.get(0);
            case MULTIVALUE, MULTIVALUE_VALUE_KEY -> choices.isEmpty() ? "Άλφα¦Βήτα"
                    : String.join("¦", choices.subList(0, Math.min(2, choices.size())));
            default -> throw new AssertionError("no sample for " + field.type());
        };
    }

    /** Values a user picks from for the field: list entries, or "value➤key" of rows / cache entries. */
    private static List<String> choices(FieldData field) throws Exception {
        List<String> data = field.additionalData();
        List<String> choices = new ArrayList<>();
        switch (field.externalData()) {
            case LIST -> choices.addAll(data);
            case LIST_HASP -> choices.addAll(HASPLists.getList(data.get(0)));
            case CACHE_MAP -> choices.addAll(new TreeMap<String, String>(
                    CachedItems.getInstance().getCachedMap(CachedItems.MK.valueOf(data.get(0)))).values());
            case TABLE_VALUE_KEY -> {
                try (Connection connection = TestProgram.db(); ResultSet rows = connection.createStatement().executeQuery(
                        "SELECT id, `" + data.get(1) + "` FROM `" + data.get(0) + "` ORDER BY id LIMIT 2")) {
                    while (rows.next()) {
                        choices.add(rows.getString(2) + "➤" + rows.getInt(1));
                    }
                }
            }
            default -> {
            }
        }
        if (choices.isEmpty() && (field.externalData() == ExternalData.TABLE_VALUE_KEY
                || field.externalData() == ExternalData.CACHE_MAP)) {
            throw new AssertionError(field.field() + ": nothing to refer to in " + data.get(0));
        }
        return choices;
    }

    /** Greek text, unique per run and field, as long as the field's MAXLENGTH allows. */
    private static String text(FieldData field, String start) throws Exception {
        for (SimpleRule rule : field.validationList() == null ? List.<SimpleRule>of() : field.validationList()) {
            if (rule.getRuleType() == RuleType.MAXLENGTH) {
                StringBuilder text = new StringBuilder(start);
                while (text.length() < rule.getParameterAsInt(0)) {
                    text.append(" αβγδεζηθ");
                }
                return text.substring(0, rule.getParameterAsInt(0));
            }
        }
        return start;
    }

    @SuppressWarnings("unchecked")
    private static List<TableApplicationSkeleton<TableClass>> tableApplications() throws Exception {
        Path apps = Path.of(TableClass.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("com/garvitor/apps");
        List<TableApplicationSkeleton<TableClass>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(apps, 2)) {
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith("ClientSide.class")).sorted().toList()) {
                String name = apps.relativize(file).toString().replace('/', '.').replace(".class", "");
                Class<?> clientSide = Class.forName("com.garvitor.apps." + name);
                if (TableApplicationSkeleton.class.isAssignableFrom(clientSide)) {
                    TableApplicationSkeleton<TableClass> app =
                            (TableApplicationSkeleton<TableClass>) clientSide.getMethod("getInstance").invoke(null);
                    if (!NOT_TABLES.contains(app.getSkeletonClass())) {
                        found.add(app);
                    }
                }
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Class<TableClass> itemClass(TableApplicationSkeleton<TableClass> app) {
        return (Class<TableClass>) ((ParameterizedType) app.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private static String tableName(TableApplicationSkeleton<TableClass> app) {
        try {
            return itemClass(app).getDeclaredConstructor().newInstance().getTableName();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
