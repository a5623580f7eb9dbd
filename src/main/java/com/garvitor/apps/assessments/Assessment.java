/*
 * Models one assessment record as a row of the assessments table. FIELDS_DATA describes the 155
 * columns, and the static block registers them and picks the default view and export columns. Each
 * column value lives in its own Fx property object. Rows come in through the no-argument
 * constructor, which seeds every property from empty text, or through importData, which checks the
 * row length and then runs the list constructor to read strings by position. Values go out through
 * null-guarded getters, live property accessors, toString, toClipBoardString and the column filter
 * in contains, and change through typed setters or the name-keyed setField. FIELDS_DATA order, the
 * constructor indices and the name switches in contains and setField all follow one column order,
 * so adding or moving a column means editing each of them.
 */
package com.garvitor.apps.assessments;

import com.garvitor.apps.ClassRegistry;
import com.garvitor.apps.SystemApplications;
import com.garvitor.apps._tableapplication.TableClass;
import com.garvitor.common.javafx.FxBooleanProperty;
import com.garvitor.common.javafx.FxIntegerProperty;
import com.garvitor.common.javafx.FxLocalDateProperty;
import com.garvitor.common.javafx.FxStringProperty;
import com.garvitor.common.jutils.ExternalData;
import com.garvitor.common.jutils.FieldData;
import com.garvitor.common.jutils.FieldType;
import com.garvitor.common.jutils.FieldsData;
import com.garvitor.common.validator.RuleType;
import com.garvitor.common.validator.SimpleRule;
import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Table definition for assessment records. The FIELDS_DATA list has 155 entries in a fixed
 * order. The first 17 describe
 * the person assessed, the assessors and the assessment kind. Ten criteria groups follow, 132
 * entries in all. Six closing entries hold the overall result and the four signature dates.
 *
 * One table row: the assessed person's details, three assessors, ten numbered blocks of boolean
 * items each followed by a notes field, a final result and four signature dates. Every value is
 * held in an Fx property object, never in a plain field.
 *
 * One row of the "assessments" table, with each column held in a property wrapper from the common
 * javafx package. The field order mirrors the column order the constructor reads.
 *
 * One assessment record, with every column held in an Fx property wrapper. All property fields
 * start as null and are created lazily by their setters, so a fresh instance holds no property
 * objects until values are assigned.
 *
 * One assessment row. Every field is a property object rather than a plain value, and none is
 * given an initial value here, so each starts null. Code reading a field has to allow for that, as
 * toString does.
 *
 * One assessment record shown as a table row. Each field is an observable property, grouped into
 * numbered sections. Each section has its CE flags, then its PC flags, then one free-text notes
 * field.
 *
 * One row of the assessments table, with every value held in an observable property. The column
 * names accepted by contains spell the field names exactly.
 */
public class Assessment extends TableClass {

    /**
     * Holds the table name as a constant. getTableName returns its own "assessments" literal
     * rather than reading this field, so renaming the table means changing both places to keep
     * them equal.
     */
    public final static String TABLE_NAME = "assessments";
    /**
     * Left null, so getLinkedColumn gives callers a null column name. Any caller that dereferences
     * the result without a check will throw.
     */
    public final static String LINKED_COLUMN = null;
    /**
     * Each FieldData call passes eleven arguments in one order: name, label, type, a description
     * string, a flag, an alignment, an ExternalData value, a null, an optional rule list and two
     * more flags. Across all 155 entries the fifth argument is true exactly for the BOOLEAN
     * entries. The tenth is true for the checklist items, the ten notes fields and
     * finalResultNotes. The eighth is null and the last is false in every entry. Only ownerName
     * uses ExternalData.ENTITIES_LIST.
     */
    public static final FieldsData FIELDS_DATA = new FieldsData(List.of(
            new FieldData(
                    "id",
                    "Id",
                    FieldType.INTEGER,
                    "Item Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "ownerName",
                    "Owner",
                    FieldType.STRING,
                    "Item Owner",
                    false,
                    "LEFT",
                    ExternalData.ENTITIES_LIST,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "surname",
                    "Surname",
                    FieldType.STRING,
                    "ATSEP Surname",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)),
                    false,
                    false
            ),
            new FieldData(
                    "name",
                    "Name",
                    FieldType.STRING,
                    "ATSEP Name",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)),
                    false,
                    false
            ),
            new FieldData(
                    "fatherName",
                    "Father Name",
                    FieldType.STRING,
                    "ATSEP Father Name",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 50)),
                    false,
                    false
            ),
            new FieldData(
                    "haspId",
                    "HASP Id",
                    FieldType.INTEGER,
                    "HASP Employee Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 5)),
                    false,
                    false
            ),
            new FieldData(
                    "atsepId",
                    "ATSEP Id",
                    FieldType.STRING,
                    "ATSEP Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 5)),
                    false,
                    false
            ),
            new FieldData(
                    "assessor1",
                    "First Assessor",
                    FieldType.STRING,
                    "First Assessor",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 60)),
                    false,
                    false
            ),
            new FieldData(
                    "assessor2",
                    "Second Assessor",
                    FieldType.STRING,
                    "Second Assessor",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 60)),
                    false,
                    false
            ),
            new FieldData(
                    "assessor3",
                    "Third Assessor",
                    FieldType.STRING,
                    "Third Assessor",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 60)),
                    false,
                    false
            ),
            new FieldData(
                    "atsepIdAssessor1",
                    "First Assessor Id",
                    FieldType.STRING,
                    "First Assessor ATSEP Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 5)),
                    false,
                    false
            ),
            new FieldData(
                    "atsepIdAssessor2",
                    "Second Assessor Id",
                    FieldType.STRING,
                    "Second Assessor ATSEP Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 5)),
                    false,
                    false
            ),
            new FieldData(
                    "atsepIdAssessor3",
                    "Third Assessor Id",
                    FieldType.STRING,
                    "Third Assessor ATSEP Id",
                    false,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 5)),
                    false,
                    false
            ),
            new FieldData(
                    "assessmentCategory",
                    "Category",
                    FieldType.BOOLEAN,
                    "Assessment Category",
                    true,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "assessmentStream",
                    "Stream",
                    FieldType.BOOLEAN,
                    "Assessment Stream",
                    true,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "assessmentTypeRating",
                    "Type Rating",
                    FieldType.BOOLEAN,
                    "Assessment Type Rating",
                    true,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "title",
                    "Assessment Title",
                    FieldType.STRING,
                    "Assessment Title",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.REQUIRED), new SimpleRule(RuleType.MAXLENGTH, 20)),
                    false,
                    false
            ),
            new FieldData(
                    "ce1_1",
                    "CE1.1",
                    FieldType.BOOLEAN,
                    "Αναπτύσσει προδιαγραφές",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_2",
                    "CE1.2",
                    FieldType.BOOLEAN,
                    "Σχεδιάζει το τεχνικό Σύστημα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_3",
                    "CE1.3",
                    FieldType.BOOLEAN,
                    "Υποστηρίζει το τεχνικό σύστημα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_4",
                    "CE1.4",
                    FieldType.BOOLEAN,
                    "Εγκαθιστά συστήματα CNS/ATM σε ένα λειτουργικό πλαίσιο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_5",
                    "CE1.5",
                    FieldType.BOOLEAN,
                    "Αξιολογεί νέες τεχνολογίες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_6",
                    "CE1.6",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται τον λειτουργικό κύκλο ζωής ενός συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_7",
                    "CE1.7",
                    FieldType.BOOLEAN,
                    "Αξιολογεί την απόδοση του συστήματος στο λειτουργικό πλαίσιο απόδοσης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce1_8",
                    "CE1.8",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται πόρους που απαιτούνται για τα συστήματα CNS/ATM και τις δυνατότητες αυτών",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_1",
                    "PC1.1",
                    FieldType.BOOLEAN,
                    "Αποδεικνύει την τεχνική γνώση και συλλογιστική",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_2",
                    "PC1.2",
                    FieldType.BOOLEAN,
                    "Αποδεικνύει ικανότητα μηχανικής σκέψης και επίλυσης προβλημάτων",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_3",
                    "PC1.3",
                    FieldType.BOOLEAN,
                    "Αποδεικνύει γνώση και συλλογιστική διαλειτουργικότητας όσον αφορά παγκόσμια συστήματα και περιβάλλοντα.",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_4",
                    "PC1.4",
                    FieldType.BOOLEAN,
                    "Αποδεικνύει ικανότητα να θέτει/ρυθμίζει απαιτήσεις του συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_5",
                    "PC1.5",
                    FieldType.BOOLEAN,
                    "Αναπτύσσει μοντέλα συστήματος και διασφαλίζει ότι πληρούνται οι απαιτήσεις",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_6",
                    "PC1.6",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται αποτελεσματικά αναπτυξιακά έργα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_7",
                    "PC1.7",
                    FieldType.BOOLEAN,
                    "Σχεδιάζει αποτελεσματικά διαδικασία υλοποίησης,",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_8",
                    "PC1.8",
                    FieldType.BOOLEAN,
                    "Δοκιμάζει, επαληθεύει, επικυρώνει και πιστοποιεί τα νέα συστήματα, εξοπλισμό ή εγκαταστάσεις",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_9",
                    "PC1.9",
                    FieldType.BOOLEAN,
                    "Υποστηρίζει την εφαρμογή συστήματος και εξοπλισμού",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_10",
                    "PC1.10",
                    FieldType.BOOLEAN,
                    "Βελτιστοποιεί τα συστήματα και τα στοιχεία του δικτύου",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_11",
                    "PC1.11",
                    FieldType.BOOLEAN,
                    "Υποστηρίζει τον κύκλο ζωής του συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_12",
                    "PC1.12",
                    FieldType.BOOLEAN,
                    "Προβλέπει και οργανώνει τον παροπλισμό συστήματος και εξοπλισμού",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_13",
                    "PC1.13",
                    FieldType.BOOLEAN,
                    "Συμβάλλει στην διαδικασία διαχείρισης κινδύνου",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_14",
                    "PC1.14",
                    FieldType.BOOLEAN,
                    "Καθορίζει, προβλέπει και εξασφαλίζει τη συμμόρφωση των συστημάτων και των στοιχείων του δικτύου με το επιχειρησιακό πλαίσιο απόδοσης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc1_15",
                    "PC1.15",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται τους πόρους του συστήματος και τους διασφαλίζει (π.χ. το φάσμα συχνοτήτων)",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes1",
                    "Enginnering Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce2_1",
                    "CE2.1",
                    FieldType.BOOLEAN,
                    "Διατηρεί επίγνωση της κατάστασης του συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce2_2",
                    "CE2.2",
                    FieldType.BOOLEAN,
                    "Διατηρεί επίγνωση του παγκόσμιου περιβάλλοντος του συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce2_3",
                    "CE2.3",
                    FieldType.BOOLEAN,
                    "Διατηρεί επίγνωση της λειτουργικής κατάστασης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce2_4",
                    "CE2.4",
                    FieldType.BOOLEAN,
                    "Διατηρεί επίγνωση των καταστάσεων κινδύνου",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce2_5",
                    "CE2.5",
                    FieldType.BOOLEAN,
                    "Προβλέπει την μελλοντική κατάσταση",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_1",
                    "PC2.1",
                    FieldType.BOOLEAN,
                    "Παρακολουθεί τα συστήματα CNS/ATM ευθύνης του καθώς και τα σχετικά με αυτά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_2",
                    "PC2.2",
                    FieldType.BOOLEAN,
                    "Παρακολουθεί τις περιβαλλοντικές συνθήκες που έχουν αντίκτυπο στις δικές του και στις γειτονικές περιοχές ευθύνης και κατανοεί την επίδραση των συστημάτων και υπηρεσιών",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_3",
                    "PC2.3",
                    FieldType.BOOLEAN,
                    "Παρακολουθεί τα στοιχεία που είναι σχετικά με την επιχειρησιακή κατάσταση ATC",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_4",
                    "PC2.4",
                    FieldType.BOOLEAN,
                    "Διατηρεί επίγνωση των ανθρώπων που εμπλέκονται ή επηρεάζονται από τη λειτουργία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_5",
                    "PC2.5",
                    FieldType.BOOLEAN,
                    "Λαμβάνει πληροφορίες από όλες τις διαθέσιμες πηγές παρακολούθησης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_6",
                    "PC2.6",
                    FieldType.BOOLEAN,
                    "Αναλύει την πληροφορία από όλες τις διαθέσιμες πηγές παρακολούθησης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_7",
                    "PC2.7",
                    FieldType.BOOLEAN,
                    "Προβλέπει το μελλοντικό φορτίο του συστήματος (π.χ. δίκτυο, υπολογιστική ικανότητα και άλλες παραμέτρους)",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_8",
                    "PC2.8",
                    FieldType.BOOLEAN,
                    "Υποδεικνύει δυνητικά επικίνδυνες καταστάσεις",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc2_9",
                    "PC2.9",
                    FieldType.BOOLEAN,
                    "Ελέγχει την ακεραιότητα των δεδομένων",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes2",
                    "Situation Knowledge Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce3_1",
                    "CE3.1",
                    FieldType.BOOLEAN,
                    "Παρακολουθεί το σύστημα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce3_2",
                    "CE3.2",
                    FieldType.BOOLEAN,
                    "Εντοπίζει ανωμαλίες στα συστήματα CNS/ATM",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce3_3",
                    "CE3.3",
                    FieldType.BOOLEAN,
                    "Εφαρμόζει λύσεις για την εξασφάλιση της συνέχειας των υπηρεσιών",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_1",
                    "PC3.1",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί αποτελεσματικά την παρακολούθηση των συστημάτων και τις διαγνωστικές δυνατότητες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_2",
                    "PC3.2",
                    FieldType.BOOLEAN,
                    "Αξιολογεί τις λειτουργικές συνέπειες των ανωμαλιών ή αστοχιών του συστήματος CNS/ATM",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_3",
                    "PC3.3",
                    FieldType.BOOLEAN,
                    "Αλλάζει από την κατάσταση παρακολούθησης στην κατάσταση παρέμβασης σε εύθετο χρόνο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_4",
                    "PC3.4",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί σωστά καθορισμένες διαδικασίες λειτουργίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_5",
                    "PC3.5",
                    FieldType.BOOLEAN,
                    "Διασφαλίζει ότι οι τεχνικές παρεμβάσεις λαμβάνουν υπόψη τη λειτουργική κατάσταση ATC",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_6",
                    "PC3.6",
                    FieldType.BOOLEAN,
                    "Συντονίζει τεχνικές παρεμβάσεις με άλλες τεχνικές μονάδες, διάφορα ενδιαφερόμενα μέρη και ATC",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_7",
                    "PC3.7",
                    FieldType.BOOLEAN,
                    "Παρακολουθεί την εκτέλεση τεχνικών παρεμβάσεων",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc3_8",
                    "PC3.8",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί μια ποικιλία μεθόδων για την αποτελεσματική διαχείριση ανωμαλιών και έκρυθμων καταστάσεων του συστήματος",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes3",
                    "Service providing notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce4_1",
                    "CE4.1",
                    FieldType.BOOLEAN,
                    "Συντονίζει τη συνολική κατάσταση του συστήματος και των συναφών πόρων",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce4_2",
                    "CE4.2",
                    FieldType.BOOLEAN,
                    "Συντονίζει ενέργειες με τα διάφορα ενδιαφερόμενα μέρη",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce4_3",
                    "CE4.3",
                    FieldType.BOOLEAN,
                    "Αναφέρει πληροφορίες κρίσιμες για την ασφάλεια",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce4_4",
                    "CE4.4",
                    FieldType.BOOLEAN,
                    "Συντονίζει τις δραστηριότητες της παράδοσης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_1",
                    "PC4.1",
                    FieldType.BOOLEAN,
                    "Συντονίζεται αποτελεσματικά με εσωτερικούς φορείς",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_2",
                    "PC4.2",
                    FieldType.BOOLEAN,
                    "Συντονίζεται αποτελεσματικά με εξωτερικούς φορείς",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_3",
                    "PC4.3",
                    FieldType.BOOLEAN,
                    "Επιλέγει την μέθοδο συντονισμού που βασίζεται στις πραγματικές συνθήκες και εν ευθέτω χρόνο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_4",
                    "PC4.4",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί κοινή ορολογία συντονισμού, όπως απαιτείται από τις προβλεπόμενες επιχειρησιακές διαδικασίες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_5",
                    "PC4.5",
                    FieldType.BOOLEAN,
                    "Ρυθμίζει το χρονοδιάγραμμα του συντονισμού, λαμβάνοντας υπόψη τους τρέχοντες παράγοντες που επηρεάζουν την τεχνική ομάδα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc4_6",
                    "PC4.6",
                    FieldType.BOOLEAN,
                    "Διεξάγει αποτελεσματική ενημέρωση κατά τη διάρκεια παραδόσεων θέσης και μεταφοράς των εργασιών συντήρησης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes4",
                    "Coordination Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce5_1",
                    "CE5.1",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται έκτακτες και ασυνήθεις καταστάσεις ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce5_2",
                    "CE5.2",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται καταστάσεις υποβάθμισης συστημάτων CNS/ATM και των δυνατοτήτων τους",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce5_3",
                    "CE5.3",
                    FieldType.BOOLEAN,
                    "Παρέχει βοήθεια κατά την διάρκεια φάσεων υποβάθμισης (συστημάτων) ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce5_4",
                    "CE5.4",
                    FieldType.BOOLEAN,
                    "Ενημερώνει τα ενδιαφερόμενα μέρη για πιθανά περιστατικά κινδύνου ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_1",
                    "PC5.1",
                    FieldType.BOOLEAN,
                    "Αναγνωρίζει, από τις διαθέσιμες πληροφορίες, την δυνατότητα ανάπτυξης κατάστασης έκτακτης ανάγκης, επείγουσας ή υποβάθμισης συστήματος ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_2",
                    "PC5.2",
                    FieldType.BOOLEAN,
                    "Καθορίζει τη φύση της κατάστασης έκτακτης ανάγκης ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_3",
                    "PC5.3",
                    FieldType.BOOLEAN,
                    "Ιεραρχεί δράσεις που βασίζονται στον επείγοντα χαρακτήρα της κατάστασης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_4",
                    "PC5.4",
                    FieldType.BOOLEAN,
                    "Ακολουθεί τις προβλεπόμενες διαδικασίες για την αντιμετώπιση ασυνήθιστων καταστάσεων ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_5",
                    "PC5.5",
                    FieldType.BOOLEAN,
                    "Ακολουθεί τις προβλεπόμενες διαδικασίες για την επικοινωνία και τον συντονισμό ασυνήθιστων καταστάσεων ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_6",
                    "PC5.6",
                    FieldType.BOOLEAN,
                    "Δημιουργεί λύσεις όταν δεν υπάρχει διαδικασία για την αντιμετώπιση εκτάκτων καταστάσεων ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc5_7",
                    "PC5.7",
                    FieldType.BOOLEAN,
                    "Υποδεικνύει δυνητικά επικίνδυνα γεγονότα που απαιτούν συντονισμό με τα ενδιαφερόμενα μέρη ",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes5",
                    "Rare Situations Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce6_1",
                    "CE6.1",
                    FieldType.BOOLEAN,
                    "Καθορίζει πιθανές λύσεις σε προβλήματα που έχουν εντοπισθεί",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce6_2",
                    "CE6.2",
                    FieldType.BOOLEAN,
                    "Ιεραρχεί αποτελεσματικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce6_3",
                    "CE6.3",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται κινδύνους αποτελεσματικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_1",
                    "PC6.1",
                    FieldType.BOOLEAN,
                    "Λαμβάνει υπόψη τους υφιστάμενους κανόνες και τις λειτουργικές διαδικασίες όταν αποφασίζει για πιθανές λύσεις σε ένα πρόβλημα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_2",
                    "PC6.2",
                    FieldType.BOOLEAN,
                    "Εφαρμόζει μία επιλεγμένη λύση για ένα πρόβλημα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_3",
                    "PC6.3",
                    FieldType.BOOLEAN,
                    "Οργανώνει καθήκοντα σύμφωνα με καθορισμένες προτεραιότητες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_4",
                    "PC6.4",
                    FieldType.BOOLEAN,
                    "Εφαρμόζει κατάλληλες στρατηγικές μετριασμού των κινδύνων που έχουν εντοπισθεί",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_5",
                    "PC6.5",
                    FieldType.BOOLEAN,
                    "Επιλύει προβλήματα χωρίς να μειώνει την ασφάλεια",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc6_6",
                    "PC6.6",
                    FieldType.BOOLEAN,
                    "Συνυπολογίζει σκοπιμότητα και αποτελεσματικότητα στην λήψη αποφάσεων",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes6",
                    "Trouble Shooting Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce7_1",
                    "CE7.1",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται το άγχος με τον κατάλληλο τρόπο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce7_2",
                    "CE7.2",
                    FieldType.BOOLEAN,
                    "Αυτό-αξιολογείται για να βελτιώνει την απόδοσή του",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce7_3",
                    "CE7.3",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί εμπειρίες του παρελθόντος (feedback) για να βελτιώνει την απόδοσή του",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce7_4",
                    "CE7.4",
                    FieldType.BOOLEAN,
                    "Προσαρμόζεται στις απαιτήσεις μιας κατάστασης όπως απαιτείται",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce7_5",
                    "CE7.5",
                    FieldType.BOOLEAN,
                    "Επιδίδεται σε δραστηριότητες συνεχούς βελτίωσης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_1",
                    "PC7.1",
                    FieldType.BOOLEAN,
                    "Αναλαμβάνει την ευθύνη για την προσωπική του απόδοση και διορθώνει τα λάθη του",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_2",
                    "PC7.2",
                    FieldType.BOOLEAN,
                    "Βελτιώνει την απόδοσή του μέσα από την αυτό-αξιολόγηση της αποτελεσματικότητας των ενεργειών του",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_3",
                    "PC7.3",
                    FieldType.BOOLEAN,
                    "Δέχεται εμπειρίες του παρελθόντος (feedback) και μαθαίνει από τα λάθη του.",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_4",
                    "PC7.4",
                    FieldType.BOOLEAN,
                    "Διατηρεί τον αυτοέλεγχο του σε όλες τις καταστάσεις και ενεργεί επαρκώς σε αντίξοες συνθήκες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_5",
                    "PC7.5",
                    FieldType.BOOLEAN,
                    "Ιεραρχεί, αλλάζει συμπεριφορά και ανταποκρίνεται όπως απαιτείται για να αντιμετωπίσει τις απαιτήσεις μιας μεταβαλλόμενης καταστάσεως",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_6",
                    "PC7.6",
                    FieldType.BOOLEAN,
                    "Διατηρεί καλή γνώση των αερομεταφορών και της τεχνολογικής εξέλιξης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc7_7",
                    "PC7.7",
                    FieldType.BOOLEAN,
                    "Συμμετέχει στο πλαίσιο προγραμματισμένων δραστηριοτήτων μάθησης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes7",
                    "Life Training Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce8_1",
                    "CE8.1",
                    FieldType.BOOLEAN,
                    "Προσαρμόζεται σε διαφορετικές συνθήκες φόρτου εργασίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce8_2",
                    "CE8.2",
                    FieldType.BOOLEAN,
                    "Αναγνωρίζει πού και πότε χρειάζεται βοήθεια",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce8_3",
                    "CE8.3",
                    FieldType.BOOLEAN,
                    "Ζητάει βοήθεια όταν και όπου απαιτείται",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce8_4",
                    "CE8.4",
                    FieldType.BOOLEAN,
                    "Διαχειρίζεται αποτελεσματικά τον χρόνο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce8_5",
                    "CE8.5",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί κατάλληλα εργαλεία αποδοτικά και αποτελεσματικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc8_1",
                    "PC8.1",
                    FieldType.BOOLEAN,
                    "Σχεδιάζει, ιεραρχεί και προγραμματίζει τα καθήκοντά του αποτελεσματικά σε απόκριση με τον τρέχον φόρτο εργασίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc8_2",
                    "PC8.2",
                    FieldType.BOOLEAN,
                    "Καθορίζει εάν και πότε απαιτείται υποστήριξη βασιζόμενος στον φόρτο εργασίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc8_3",
                    "PC8.3",
                    FieldType.BOOLEAN,
                    "Αναθέτει καθήκοντα όταν απαιτείται για να μειώσει τον φόρτο εργασίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc8_4",
                    "PC8.4",
                    FieldType.BOOLEAN,
                    "Επιλέγει τα κατάλληλα εργαλεία, τον εξοπλισμό και τους πόρους για να υποστηρίξει την ικανοποιητική εκπλήρωση των καθηκόντων του",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc8_5",
                    "PC8.5",
                    FieldType.BOOLEAN,
                    "Συμβάλλει στην εξισορρόπηση του φόρτου εργασίας της ομάδας σε συνηθισμένες και ασυνήθιστες καταστάσεις",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes8",
                    "Work Handling Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce9_1",
                    "CE9.1",
                    FieldType.BOOLEAN,
                    "Καλλιεργεί ατμόσφαιρα ανοικτής επικοινωνίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce9_2",
                    "CE9.2",
                    FieldType.BOOLEAN,
                    "Ενθαρρύνει την ομαδική συμμετοχή και συνεργασία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce9_3",
                    "CE9.3",
                    FieldType.BOOLEAN,
                    "Επεμβαίνει κατάλληλα, όταν απαιτείται",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce9_4",
                    "CE9.4",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί εμπειρίες του παρελθόντος (feedback) για να βελτιώσει τη συνολική απόδοση της ομάδας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_1",
                    "PC9.1",
                    FieldType.BOOLEAN,
                    "Παρέχει εμπειρίες του παρελθόντος (feedback) εποικοδομητικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_2",
                    "PC9.2",
                    FieldType.BOOLEAN,
                    "Επιδεικνύει σεβασμό και ανοχή στους άλλους",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_3",
                    "PC9.3",
                    FieldType.BOOLEAN,
                    "Υλοποιεί δράσεις και καθήκοντα με τρόπο που να υποστηρίζει ένα περιβάλλον ομάδας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_4",
                    "PC9.4",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί τεχνικές διαπραγμάτευσης και επίλυσης προβλημάτων για τη διαχείριση αναπόφευκτης σύγκρουσης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_5",
                    "PC9.5",
                    FieldType.BOOLEAN,
                    "Εγείρει τις πρέπουσες ανησυχίες με τον κατάλληλο τρόπο",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_6",
                    "PC9.6",
                    FieldType.BOOLEAN,
                    "Δέχεται εμπειρίες του παρελθόντος (feedback) εποικοδομητικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc9_7",
                    "PC9.7",
                    FieldType.BOOLEAN,
                    "Μοιράζεται εμπειρίες με σκοπό την συνεχή βελτίωση",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes9",
                    "Team Work Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "ce10_1",
                    "CE10.1",
                    FieldType.BOOLEAN,
                    "Επιλέγει τις κατάλληλες μεθόδους επικοινωνίας",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce10_2",
                    "CE10.2",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί αποτελεσματική λεκτική επικοινωνία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce10_3",
                    "CE10.3",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί αποτελεσματική μη-λεκτική επικοινωνία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "ce10_4",
                    "CE10.4",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί αποτελεσματική γραπτή επικοινωνία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_1",
                    "PC10.1",
                    FieldType.BOOLEAN,
                    "Επιλέγει μεθόδους επικοινωνίας που λαμβάνουν υπόψη τις απαιτήσεις μιας κατάστασης",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_2",
                    "PC10.2",
                    FieldType.BOOLEAN,
                    "Ομιλεί με σαφήνεια και με ακρίβεια και συνοπτικά",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_3",
                    "PC10.3",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί κατάλληλο λεξιλόγιο και εκφράσεις για την επικοινωνία με τα ενδιαφερόμενα μέρη",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_4",
                    "PC10.4",
                    FieldType.BOOLEAN,
                    "Επιδεικνύει ενεργητική ακρόαση κάνοντας σχετικές ερωτήσεις και παρέχοντας ανατροφοδότηση (feedback)",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_5",
                    "PC10.5",
                    FieldType.BOOLEAN,
                    "Ελέγχει την κατανόηση των ομολόγων και διορθώνει ανάλογα με τις ανάγκες",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_6",
                    "PC10.6",
                    FieldType.BOOLEAN,
                    "Χρησιμοποιεί επαφή με τα μάτια, κινήσεις του σώματος και χειρονομίες που συνάδουν με λεκτικά μηνύματα",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "pc10_7",
                    "PC10.7",
                    FieldType.BOOLEAN,
                    "Ερμηνεύει σωστά μη-λεκτική επικοινωνία",
                    true,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    true,
                    false
            ),
            new FieldData(
                    "notes10",
                    "Communication Notes",
                    FieldType.TEXT,
                    "Text Engineering Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "finalResult",
                    "Final Result",
                    FieldType.BOOLEAN,
                    "Field tooltipAssesed Final Result",
                    true,
                    "CENTER",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "finalResultNotes",
                    "Final Result Notes",
                    FieldType.TEXT,
                    "Text Final Result Notes",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    List.of(new SimpleRule(RuleType.MAXLENGTH, 65000)),
                    true,
                    false
            ),
            new FieldData(
                    "assesedSignatureDate",
                    "Assesed Signature Date",
                    FieldType.DATE,
                    "Assesed Signature Date",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "assessor1SignatureDate",
                    "First Assessor Signature Date",
                    FieldType.DATE,
                    "First Assessor Signature Date",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "assessor2SignatureDate",
                    "Second Assessor Signature Date",
                    FieldType.DATE,
                    "Second Assessor Signature Date",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            ),
            new FieldData(
                    "assessor3SignatureDate",
                    "Third Assessor Signature Date",
                    FieldType.DATE,
                    "Third Assessor Signature Date",
                    false,
                    "LEFT",
                    ExternalData.NONE,
                    null,
                    null,
                    false,
                    false
            )

    ));

    /**
     * Declared as a blank final and given its value once in the static block below. Java rejects a
     * second assignment, or any path that leaves it unassigned, at compile time.
     */
    public static final List<String> TABLE_DEFAULT_VIEW_COLUMNS;
    /**
     * Assigned in the same static block, after the view list. Both lists hold column names rather
     * than FieldData objects, so each name has to match a name used in FIELDS_DATA.
     */
    public static final List<String> TABLE_DEFAULT_EXPORT_COLUMNS;

    static {
        // Registers the class and its column list during class initialisation, so it runs once per
        // class loader, the first time Assessment is initialised. FIELDS_DATA is already built at
        // this point because static initialisers run in textual order and its declaration comes
        // earlier.
        ClassRegistry.register(Assessment.class, FIELDS_DATA);

        // Six columns for the default table view: surname, name, title and the three assessor ids.
        // No checklist item, notes field or date is in the list. List.of makes it unmodifiable, so
        // calling add or remove on it throws UnsupportedOperationException.
        TABLE_DEFAULT_VIEW_COLUMNS = List.of(
                "surname",
                "name",
                "title",
                "atsepIdAssessor1",
                "atsepIdAssessor2",
                "atsepIdAssessor3"
        );

        // The export default is the view list with id added first and finalResult added last,
        // eight names in all. haspId, atsepId, fatherName and the signature dates are in neither
        // default list.
        TABLE_DEFAULT_EXPORT_COLUMNS = List.of(
                "id",
                "surname",
                "name",
                "title",
                "atsepIdAssessor1",
                "atsepIdAssessor2",
                "atsepIdAssessor3",
                "finalResult"
        );
    }

    /**
     * Identity of the person being assessed. Like every other field here, each one stays null
     * until its setter is called.
     *
     * Identity of the person assessed. haspId is the only integer field; atsepId and the assessor
     * ids are held as text.
     */
    private FxStringProperty surname;
    /**
     * FIELDS_DATA gives this column REQUIRED and MAXLENGTH 50, the same pair used for surname and
     * fatherName. The list constructor fills it from row index 3.
     */
    private FxStringProperty name;
    /**
     * Read from row index 4 in the list constructor. Its FIELDS_DATA label "Father Name" is also
     * the text toClipBoardString prints before the value.
     */
    private FxStringProperty fatherName;
    /**
     * haspId is the only integer field. Every other identifier here, atsepId included, is a string
     * property.
     *
     * haspId is the only numeric field. Its setter takes a boxed Integer, and its property is an
     * FxIntegerProperty rather than a string property.
     *
     * This is the only integer-valued identifier. The person's ATSEP id and the assessors' ids are
     * held as strings.
     *
     * haspId is the only integer column; contains appends its number as decimal text, so a filter
     * of "23" matches the value 1234.
     */
    private FxIntegerProperty haspId;
    /**
     * Validated as REQUIRED with MAXLENGTH 5 in FIELDS_DATA. It is held as text, so a value such
     * as "00123" is stored character for character rather than as a number.
     */
    private FxStringProperty atsepId;

    /**
     * Assessors are numbered 1 to 3, and the number is shared across assessorN, atsepIdAssessorN
     * and assessorNSignatureDate. A fourth assessor would need all three fields, plus a
     * constructor line for each.
     *
     * Up to three assessors are supported. Assessor N's name and identifier are separate fields
     * that are set independently, so one can be present without the other.
     *
     * Assessors are positional: assessorN goes with atsepIdAssessorN for N from 1 to 3. Reordering
     * one list without the other pairs names with the wrong ids.
     *
     * There are up to three assessors, each matched by position with atsepIdAssessor1 to
     * atsepIdAssessor3.
     */
    private FxStringProperty assessor1;
    /**
     * Unlike assessor1, this entry has only a MAXLENGTH 60 rule in FIELDS_DATA and no REQUIRED
     * rule, so the rule list does not ask for a value here.
     */
    private FxStringProperty assessor2;
    /**
     * Row index 9. Like assessor2 it is optional, with the same 60-character limit as the other
     * assessor names.
     */
    private FxStringProperty assessor3;

    /**
     * REQUIRED with MAXLENGTH 5 in FIELDS_DATA, matching atsepId. The other two assessor ids carry
     * only the length rule. All three assessor ids appear in both default column lists.
     */
    private FxStringProperty atsepIdAssessor1;
    /**
     * Row index 11. It has no REQUIRED rule, so a row with only a first assessor leaves this and
     * atsepIdAssessor3 free of that check.
     */
    private FxStringProperty atsepIdAssessor2;
    /**
     * Row index 12, the last identity column before the three boolean assessment settings at
     * indices 13 to 15.
     */
    private FxStringProperty atsepIdAssessor3;

    // general
    /**
     * These three flags hold single boolean choices. Like the checklist items, each has three
     * states: null when never set, plus true and false.
     *
     * Each of these three settings is a single boolean, so it can record only one of two choices.
     *
     * These three settings are two-valued flags, so the clipboard text shows them as true or
     * false, not as a named category, stream or type.
     */
    private FxBooleanProperty assessmentCategory;
    /**
     * Row index 14. FIELDS_DATA gives it the label "Stream" and CENTER alignment, the same
     * alignment as the other two settings.
     */
    private FxBooleanProperty assessmentStream;
    /**
     * Row index 15. toClipBoardString prints it under the label "Assessment Type Rating".
     */
    private FxBooleanProperty assessmentTypeRating;

    /**
     * REQUIRED with MAXLENGTH 20, the tightest text limit apart from the five-character ids. It
     * appears in both default column lists and in the text getDeleteMessage builds.
     */
    private FxStringProperty title;

    // section 1 - ce
    /**
     * Block 1 is the largest: 8 ce items, 15 pc items and notes1. Across blocks 1 to 10 there are
     * 45 ce and 77 pc booleans, 122 in all, plus ten notes fields.
     *
     * Checklist flags are grouped by section number. Within a section, the ceN_M flags come first,
     * then the pcN_M flags, then a notesN text field. Adding an item to a section means adding the
     * field, its getter and its setter, all with the same lazy-creation pattern.
     *
     * The fields are grouped into numbered sections. Each section is a run of ce flags, then a run
     * of pc flags, then one notes string. Sizes differ between sections; section 1 has 8 ce and 15
     * pc flags. A field added to a section has to be added to toString in the matching position as
     * well, or the printed order drifts from the declared order.
     *
     * Section 1 flags. The field ceN_M appears on the clipboard as "CEN.M", for example ce1_3 as
     * "CE1.3". The PC fields follow the same pattern.
     */
    private FxBooleanProperty ce1_1;
    /**
     * Row index 18. Each ceN_M field has one fixed index in the list constructor, one more than
     * the field declared before it.
     */
    private FxBooleanProperty ce1_2;
    /**
     * Row index 19, labelled "CE1.3" in FIELDS_DATA and in toClipBoardString.
     */
    private FxBooleanProperty ce1_3;
    private FxBooleanProperty ce1_4;
    private FxBooleanProperty ce1_5;
    private FxBooleanProperty ce1_6;
    private FxBooleanProperty ce1_7;
    /**
     * Row index 24, the last ce item of section 1. pc1_1 follows at index 25.
     */
    private FxBooleanProperty ce1_8;
    // section 1 - pc
    private FxBooleanProperty pc1_1;
    /**
     * Row index 26. Its FIELDS_DATA label is "PC1.2", the same text toClipBoardString prints.
     */
    private FxBooleanProperty pc1_2;
    private FxBooleanProperty pc1_3;
    private FxBooleanProperty pc1_4;
    private FxBooleanProperty pc1_5;
    private FxBooleanProperty pc1_6;
    private FxBooleanProperty pc1_7;
    private FxBooleanProperty pc1_8;
    private FxBooleanProperty pc1_9;
    /**
     * Row index 34. The two-digit item numbers start here in section 1, and only section 1 has
     * them.
     */
    private FxBooleanProperty pc1_10;
    private FxBooleanProperty pc1_11;
    private FxBooleanProperty pc1_12;
    private FxBooleanProperty pc1_13;
    private FxBooleanProperty pc1_14;
    /**
     * Row index 39, the highest item number in any section. contains and setField match on the
     * whole name, so "pc1_15" and "pc1_1" are separate cases and one never picks up the other.
     */
    private FxBooleanProperty pc1_15;
    /**
     * Closing text of section 1. It sits between the pc1 and ce2 flags, and toString prints it in
     * that same place.
     *
     * Free text for section 1. Each notesN field closes its section and prints under a heading of
     * its own, not as "NotesN".
     */
    private FxStringProperty notes1;

    // section 2 - ce
    /**
     * Each block follows the same shape: ceN_* items, then pcN_* items, then notesN. Only the item
     * counts differ between blocks.
     *
     * Section 2 has 5 ce flags and 9 pc flags.
     */
    private FxBooleanProperty ce2_1;
    /**
     * Row index 42. Section 2 starts at index 41, right after notes1 at 40.
     */
    private FxBooleanProperty ce2_2;
    private FxBooleanProperty ce2_3;
    private FxBooleanProperty ce2_4;
    /**
     * Row index 45, the last ce item of section 2. Its pc items start at index 46.
     */
    private FxBooleanProperty ce2_5;
    // section 2 - pc
    private FxBooleanProperty pc2_1;
    /**
     * Row index 47. Section 2 has nine pc items, from index 46 to 54.
     */
    private FxBooleanProperty pc2_2;
    private FxBooleanProperty pc2_3;
    private FxBooleanProperty pc2_4;
    private FxBooleanProperty pc2_5;
    private FxBooleanProperty pc2_6;
    private FxBooleanProperty pc2_7;
    private FxBooleanProperty pc2_8;
    private FxBooleanProperty pc2_9;
    /**
     * Row index 55. It is labelled "Situation Knowledge Notes" in FIELDS_DATA and in
     * toClipBoardString, and its MAXLENGTH rule caps it at 65000 characters.
     */
    private FxStringProperty notes2;

    // section 3 - ce
    private FxBooleanProperty ce3_1;
    /**
     * Section 3 runs from ce3_1 at row index 56 to notes3 at 67; this field is index 57.
     */
    private FxBooleanProperty ce3_2;
    /**
     * Row index 58. Section 3 has three ce items, the same count as section 6.
     */
    private FxBooleanProperty ce3_3;
    // section 3 - pc
    private FxBooleanProperty pc3_1;
    /**
     * Row index 60. Section 3's pc items run from index 59 to 66.
     */
    private FxBooleanProperty pc3_2;
    private FxBooleanProperty pc3_3;
    private FxBooleanProperty pc3_4;
    private FxBooleanProperty pc3_5;
    private FxBooleanProperty pc3_6;
    private FxBooleanProperty pc3_7;
    private FxBooleanProperty pc3_8;
    /**
     * Row index 67, labelled "Service providing notes". Like every notes field it is a TEXT entry
     * limited to 65000 characters.
     */
    private FxStringProperty notes3;

    // section 4 - ce
    private FxBooleanProperty ce4_1;
    /**
     * Section 4 starts with ce4_1 at row index 68; this one is 69.
     */
    private FxBooleanProperty ce4_2;
    private FxBooleanProperty ce4_3;
    private FxBooleanProperty ce4_4;
    // section 4 - pc
    private FxBooleanProperty pc4_1;
    /**
     * Row index 73. Section 4 has six pc items, from 72 to 77.
     */
    private FxBooleanProperty pc4_2;
    private FxBooleanProperty pc4_3;
    private FxBooleanProperty pc4_4;
    private FxBooleanProperty pc4_5;
    private FxBooleanProperty pc4_6;
    /**
     * Row index 78, labelled "Coordination Notes".
     */
    private FxStringProperty notes4;

    // section 5 - ce
    private FxBooleanProperty ce5_1;
    /**
     * Section 5 spans row indices 79 to 90; ce5_2 is index 80.
     */
    private FxBooleanProperty ce5_2;
    private FxBooleanProperty ce5_3;
    private FxBooleanProperty ce5_4;
    // section 5 - pc
    private FxBooleanProperty pc5_1;
    /**
     * Row index 84. Section 5's pc items run from 83 to 89.
     */
    private FxBooleanProperty pc5_2;
    private FxBooleanProperty pc5_3;
    private FxBooleanProperty pc5_4;
    private FxBooleanProperty pc5_5;
    private FxBooleanProperty pc5_6;
    private FxBooleanProperty pc5_7;
    /**
     * Row index 90, labelled "Rare Situations Notes".
     */
    private FxStringProperty notes5;

    // section 6 - ce
    private FxBooleanProperty ce6_1;
    /**
     * Section 6 spans row indices 91 to 100. With three ce and six pc items it is the smallest
     * checklist section.
     */
    private FxBooleanProperty ce6_2;
    private FxBooleanProperty ce6_3;
    // section 6 - pc
    private FxBooleanProperty pc6_1;
    /**
     * Row index 95. Section 6's pc items run from 94 to 99.
     */
    private FxBooleanProperty pc6_2;
    private FxBooleanProperty pc6_3;
    private FxBooleanProperty pc6_4;
    private FxBooleanProperty pc6_5;
    private FxBooleanProperty pc6_6;
    /**
     * Row index 100, labelled "Trouble Shooting Notes".
     */
    private FxStringProperty notes6;

    // section 7 - ce
    private FxBooleanProperty ce7_1;
    /**
     * Section 7 spans row indices 101 to 113; ce7_2 is 102.
     */
    private FxBooleanProperty ce7_2;
    private FxBooleanProperty ce7_3;
    private FxBooleanProperty ce7_4;
    private FxBooleanProperty ce7_5;
    // section 7 - pc
    private FxBooleanProperty pc7_1;
    /**
     * Row index 107. Section 7's pc items run from 106 to 112.
     */
    private FxBooleanProperty pc7_2;
    private FxBooleanProperty pc7_3;
    private FxBooleanProperty pc7_4;
    private FxBooleanProperty pc7_5;
    private FxBooleanProperty pc7_6;
    private FxBooleanProperty pc7_7;
    /**
     * Row index 113, labelled "Life Training Notes".
     */
    private FxStringProperty notes7;

    // section 8 - ce
    /**
     * Section 8 begins here. In toString the same layout carries on through section 10, followed
     * by the final result, its notes and four signature dates.
     *
     * Section 8 starts here. The clipboard text below also covers sections 8 to 10, the final
     * result and the signature dates.
     */
    private FxBooleanProperty ce8_1;
    /**
     * Row index 115. Sections 8 to 10 have no ce and pc marker comments, but their fields follow
     * the same ce, pc, notes order.
     */
    private FxBooleanProperty ce8_2;
    private FxBooleanProperty ce8_3;
    private FxBooleanProperty ce8_4;
    private FxBooleanProperty ce8_5;
    /**
     * Row index 119, the first pc item of section 8. With five ce and five pc items, section 8 is
     * the one section whose two counts are equal.
     */
    private FxBooleanProperty pc8_1;
    private FxBooleanProperty pc8_2;
    private FxBooleanProperty pc8_3;
    private FxBooleanProperty pc8_4;
    private FxBooleanProperty pc8_5;
    /**
     * Row index 124, labelled "Work Handling Notes".
     */
    private FxStringProperty notes8;

    /**
     * Section 9 starts here at row index 125 and ends with notes9 at 136.
     */
    private FxBooleanProperty ce9_1;
    private FxBooleanProperty ce9_2;
    private FxBooleanProperty ce9_3;
    private FxBooleanProperty ce9_4;
    /**
     * Row index 129, the first of section 9's seven pc items.
     */
    private FxBooleanProperty pc9_1;
    private FxBooleanProperty pc9_2;
    private FxBooleanProperty pc9_3;
    private FxBooleanProperty pc9_4;
    private FxBooleanProperty pc9_5;
    private FxBooleanProperty pc9_6;
    private FxBooleanProperty pc9_7;
    /**
     * Row index 136, labelled "Team Work Notes".
     */
    private FxStringProperty notes9;

    /**
     * Section 10 starts here at row index 137 and ends with notes10 at 148.
     */
    private FxBooleanProperty ce10_1;
    private FxBooleanProperty ce10_2;
    private FxBooleanProperty ce10_3;
    private FxBooleanProperty ce10_4;
    /**
     * Row index 141, the first of section 10's seven pc items.
     */
    private FxBooleanProperty pc10_1;
    private FxBooleanProperty pc10_2;
    private FxBooleanProperty pc10_3;
    private FxBooleanProperty pc10_4;
    private FxBooleanProperty pc10_5;
    private FxBooleanProperty pc10_6;
    private FxBooleanProperty pc10_7;
    /**
     * Row index 148, labelled "Communication Notes", the last of the ten notes fields.
     */
    private FxStringProperty notes10;

    /**
     * finalResult is a boolean set on its own, not derived from the ce or pc items anywhere in
     * this class. It appears only in the export columns.
     *
     * The overall result and its free-text notes are kept apart from the per-section notes.
     */
    private FxBooleanProperty finalResult;
    /**
     * Row index 150. A TEXT entry with the same 65000-character limit as the section notes, and
     * with the tenth FieldData flag set like theirs.
     */
    private FxStringProperty finalResultNotes;

    /**
     * One date for the assessed person and one for each of the three assessors.
     *
     * One signature date for the person assessed and one for each of the three assessors, stored
     * as LocalDate with no time or zone.
     */
    private FxLocalDateProperty assesedSignatureDate;
    /**
     * Row index 152. The date entries carry no validation rules in FIELDS_DATA.
     */
    private FxLocalDateProperty assessor1SignatureDate;
    /**
     * Row index 153. It is set on its own, and nothing here checks that a second assessor name is
     * present.
     */
    private FxLocalDateProperty assessor2SignatureDate;
    /**
     * Row index 154, the last index the list constructor reads, which is why importData requires
     * at least 155 entries.
     */
    private FxLocalDateProperty assessor3SignatureDate;

    /**
     * Builds an instance in which every property object exists, each seeded from empty text. What
     * empty text becomes inside each property class is decided there, not here. Every field is
     * assigned, so toClipBoardString, which calls get on each field without a null check, can read
     * an instance made this way.
     */
    public Assessment() {
        // Passes 0 for both superclass values. The list constructor puts the integers parsed from
        // row indices 0 and 1 in these two positions.
        super(0, 0);

        // The assignments follow FIELDS_DATA order, which makes this list easy to compare with the
        // list constructor. Their order has no effect on the result.
        this.surname = new FxStringProperty("");
        this.name = new FxStringProperty("");
        this.fatherName = new FxStringProperty("");
        // FxIntegerProperty is also built from a String here, so turning the text into an integer
        // happens inside that class.
        this.haspId = new FxIntegerProperty("");
        this.atsepId = new FxStringProperty("");
        this.assessor1 = new FxStringProperty("");
        this.assessor2 = new FxStringProperty("");
        this.assessor3 = new FxStringProperty("");
        this.atsepIdAssessor1 = new FxStringProperty("");
        this.atsepIdAssessor2 = new FxStringProperty("");
        this.atsepIdAssessor3 = new FxStringProperty("");
        // The three assessment settings and every checklist flag are built from text too. The rule
        // for turning text into a Boolean is in FxBooleanProperty.
        this.assessmentCategory = new FxBooleanProperty("");
        this.assessmentStream = new FxBooleanProperty("");
        this.assessmentTypeRating = new FxBooleanProperty("");
        this.title = new FxStringProperty("");
        // Section 1 starts here. A field added to FIELDS_DATA needs a matching line in this
        // constructor, in the list constructor and in the name switches of contains and setField.
        this.ce1_1 = new FxBooleanProperty("");
        this.ce1_2 = new FxBooleanProperty("");
        this.ce1_3 = new FxBooleanProperty("");
        this.ce1_4 = new FxBooleanProperty("");
        this.ce1_5 = new FxBooleanProperty("");
        this.ce1_6 = new FxBooleanProperty("");
        this.ce1_7 = new FxBooleanProperty("");
        this.ce1_8 = new FxBooleanProperty("");
        this.pc1_1 = new FxBooleanProperty("");
        this.pc1_2 = new FxBooleanProperty("");
        this.pc1_3 = new FxBooleanProperty("");
        this.pc1_4 = new FxBooleanProperty("");
        this.pc1_5 = new FxBooleanProperty("");
        this.pc1_6 = new FxBooleanProperty("");
        this.pc1_7 = new FxBooleanProperty("");
        this.pc1_8 = new FxBooleanProperty("");
        this.pc1_9 = new FxBooleanProperty("");
        this.pc1_10 = new FxBooleanProperty("");
        this.pc1_11 = new FxBooleanProperty("");
        this.pc1_12 = new FxBooleanProperty("");
        this.pc1_13 = new FxBooleanProperty("");
        this.pc1_14 = new FxBooleanProperty("");
        this.pc1_15 = new FxBooleanProperty("");
        // notes1 closes section 1 here, in the same position it has in FIELDS_DATA.
        this.notes1 = new FxStringProperty("");
        // Section 2 creates fifteen properties: five ce flags, nine pc flags and notes2.
        this.ce2_1 = new FxBooleanProperty("");
        this.ce2_2 = new FxBooleanProperty("");
        this.ce2_3 = new FxBooleanProperty("");
        this.ce2_4 = new FxBooleanProperty("");
        this.ce2_5 = new FxBooleanProperty("");
        this.pc2_1 = new FxBooleanProperty("");
        this.pc2_2 = new FxBooleanProperty("");
        this.pc2_3 = new FxBooleanProperty("");
        this.pc2_4 = new FxBooleanProperty("");
        this.pc2_5 = new FxBooleanProperty("");
        this.pc2_6 = new FxBooleanProperty("");
        this.pc2_7 = new FxBooleanProperty("");
        this.pc2_8 = new FxBooleanProperty("");
        this.pc2_9 = new FxBooleanProperty("");
        this.notes2 = new FxStringProperty("");
        // Section 3 creates twelve properties: three ce flags, eight pc flags and notes3.
        this.ce3_1 = new FxBooleanProperty("");
        this.ce3_2 = new FxBooleanProperty("");
        this.ce3_3 = new FxBooleanProperty("");
        this.pc3_1 = new FxBooleanProperty("");
        this.pc3_2 = new FxBooleanProperty("");
        this.pc3_3 = new FxBooleanProperty("");
        this.pc3_4 = new FxBooleanProperty("");
        this.pc3_5 = new FxBooleanProperty("");
        this.pc3_6 = new FxBooleanProperty("");
        this.pc3_7 = new FxBooleanProperty("");
        this.pc3_8 = new FxBooleanProperty("");
        this.notes3 = new FxStringProperty("");
        // Section 4 creates eleven properties: four ce flags, six pc flags and notes4.
        this.ce4_1 = new FxBooleanProperty("");
        this.ce4_2 = new FxBooleanProperty("");
        this.ce4_3 = new FxBooleanProperty("");
        this.ce4_4 = new FxBooleanProperty("");
        this.pc4_1 = new FxBooleanProperty("");
        this.pc4_2 = new FxBooleanProperty("");
        this.pc4_3 = new FxBooleanProperty("");
        this.pc4_4 = new FxBooleanProperty("");
        this.pc4_5 = new FxBooleanProperty("");
        this.pc4_6 = new FxBooleanProperty("");
        this.notes4 = new FxStringProperty("");
        // Section 5 creates twelve properties: four ce flags, seven pc flags and notes5.
        this.ce5_1 = new FxBooleanProperty("");
        this.ce5_2 = new FxBooleanProperty("");
        this.ce5_3 = new FxBooleanProperty("");
        this.ce5_4 = new FxBooleanProperty("");
        this.pc5_1 = new FxBooleanProperty("");
        this.pc5_2 = new FxBooleanProperty("");
        this.pc5_3 = new FxBooleanProperty("");
        this.pc5_4 = new FxBooleanProperty("");
        this.pc5_5 = new FxBooleanProperty("");
        this.pc5_6 = new FxBooleanProperty("");
        this.pc5_7 = new FxBooleanProperty("");
        this.notes5 = new FxStringProperty("");
        // Section 6 creates ten properties: three ce flags, six pc flags and notes6.
        this.ce6_1 = new FxBooleanProperty("");
        this.ce6_2 = new FxBooleanProperty("");
        this.ce6_3 = new FxBooleanProperty("");
        this.pc6_1 = new FxBooleanProperty("");
        this.pc6_2 = new FxBooleanProperty("");
        this.pc6_3 = new FxBooleanProperty("");
        this.pc6_4 = new FxBooleanProperty("");
        this.pc6_5 = new FxBooleanProperty("");
        this.pc6_6 = new FxBooleanProperty("");
        this.notes6 = new FxStringProperty("");
        // Section 7 creates thirteen properties: five ce flags, seven pc flags and notes7.
        this.ce7_1 = new FxBooleanProperty("");
        this.ce7_2 = new FxBooleanProperty("");
        this.ce7_3 = new FxBooleanProperty("");
        this.ce7_4 = new FxBooleanProperty("");
        this.ce7_5 = new FxBooleanProperty("");
        this.pc7_1 = new FxBooleanProperty("");
        this.pc7_2 = new FxBooleanProperty("");
        this.pc7_3 = new FxBooleanProperty("");
        this.pc7_4 = new FxBooleanProperty("");
        this.pc7_5 = new FxBooleanProperty("");
        this.pc7_6 = new FxBooleanProperty("");
        this.pc7_7 = new FxBooleanProperty("");
        this.notes7 = new FxStringProperty("");
        // Section 8 creates eleven properties: five ce flags, five pc flags and notes8.
        this.ce8_1 = new FxBooleanProperty("");
        this.ce8_2 = new FxBooleanProperty("");
        this.ce8_3 = new FxBooleanProperty("");
        this.ce8_4 = new FxBooleanProperty("");
        this.ce8_5 = new FxBooleanProperty("");
        this.pc8_1 = new FxBooleanProperty("");
        this.pc8_2 = new FxBooleanProperty("");
        this.pc8_3 = new FxBooleanProperty("");
        this.pc8_4 = new FxBooleanProperty("");
        this.pc8_5 = new FxBooleanProperty("");
        this.notes8 = new FxStringProperty("");
        // Section 9 creates twelve properties: four ce flags, seven pc flags and notes9.
        this.ce9_1 = new FxBooleanProperty("");
        this.ce9_2 = new FxBooleanProperty("");
        this.ce9_3 = new FxBooleanProperty("");
        this.ce9_4 = new FxBooleanProperty("");
        this.pc9_1 = new FxBooleanProperty("");
        this.pc9_2 = new FxBooleanProperty("");
        this.pc9_3 = new FxBooleanProperty("");
        this.pc9_4 = new FxBooleanProperty("");
        this.pc9_5 = new FxBooleanProperty("");
        this.pc9_6 = new FxBooleanProperty("");
        this.pc9_7 = new FxBooleanProperty("");
        this.notes9 = new FxStringProperty("");
        // Section 10 creates twelve properties: four ce flags, seven pc flags and notes10.
        this.ce10_1 = new FxBooleanProperty("");
        this.ce10_2 = new FxBooleanProperty("");
        this.ce10_3 = new FxBooleanProperty("");
        this.ce10_4 = new FxBooleanProperty("");
        this.pc10_1 = new FxBooleanProperty("");
        this.pc10_2 = new FxBooleanProperty("");
        this.pc10_3 = new FxBooleanProperty("");
        this.pc10_4 = new FxBooleanProperty("");
        this.pc10_5 = new FxBooleanProperty("");
        this.pc10_6 = new FxBooleanProperty("");
        this.pc10_7 = new FxBooleanProperty("");
        this.notes10 = new FxStringProperty("");
        // The six closing fields follow the ten sections in the same order as FIELDS_DATA: result,
        // result notes, then four dates.
        this.finalResult = new FxBooleanProperty("");
        this.finalResultNotes = new FxStringProperty("");
        // The date properties are seeded from empty text as well. Whether empty text becomes a
        // LocalDate or an unset value is up to FxLocalDateProperty.
        this.assesedSignatureDate = new FxLocalDateProperty("");
        this.assessor1SignatureDate = new FxLocalDateProperty("");
        this.assessor2SignatureDate = new FxLocalDateProperty("");
        this.assessor3SignatureDate = new FxLocalDateProperty("");
    }

    /**
     * Reads one stored row by position. Indices 0 and 1 go to the superclass, and indices 2 to 154
     * go to the fields in FIELDS_DATA order. A list shorter than 155 entries fails partway through
     * with IndexOutOfBoundsException. Entries after index 154 are never read. Use importData when
     * the row length is not known in advance.
     */
    public Assessment(List<String> data) {
        // Integer.valueOf throws NumberFormatException for text such as "" or "12a" before any
        // field is assigned. That exception is an IllegalArgumentException, which is the type
        // importData catches.
        super(Integer.valueOf(data.get(0)), Integer.valueOf(data.get(1)));
        // From here each data.get(k) matches the FIELDS_DATA entry at position k. For example,
        // index 5 is haspId in both places and index 16 is title.
        surname = new FxStringProperty(data.get(2));
        name = new FxStringProperty(data.get(3));
        fatherName = new FxStringProperty(data.get(4));
        // The text at index 5 is passed to FxIntegerProperty without parsing. How that class
        // handles non-numeric text decides whether the row loads.
        haspId = new FxIntegerProperty(data.get(5));
        atsepId = new FxStringProperty(data.get(6));
        assessor1 = new FxStringProperty(data.get(7));
        assessor2 = new FxStringProperty(data.get(8));
        assessor3 = new FxStringProperty(data.get(9));
        atsepIdAssessor1 = new FxStringProperty(data.get(10));
        atsepIdAssessor2 = new FxStringProperty(data.get(11));
        atsepIdAssessor3 = new FxStringProperty(data.get(12));
        // Indices 13 to 15 hold the three boolean assessment settings.
        assessmentCategory = new FxBooleanProperty(data.get(13));
        assessmentStream = new FxBooleanProperty(data.get(14));
        assessmentTypeRating = new FxBooleanProperty(data.get(15));
        // Index 16 is the last identity column; the checklist starts at 17.
        title = new FxStringProperty(data.get(16));
        // Section 1 reads indices 17 to 40: 8 ce items from 17, 15 pc items from 25, then notes1.
        ce1_1 = new FxBooleanProperty(data.get(17));
        ce1_2 = new FxBooleanProperty(data.get(18));
        ce1_3 = new FxBooleanProperty(data.get(19));
        ce1_4 = new FxBooleanProperty(data.get(20));
        ce1_5 = new FxBooleanProperty(data.get(21));
        ce1_6 = new FxBooleanProperty(data.get(22));
        ce1_7 = new FxBooleanProperty(data.get(23));
        ce1_8 = new FxBooleanProperty(data.get(24));
        pc1_1 = new FxBooleanProperty(data.get(25));
        pc1_2 = new FxBooleanProperty(data.get(26));
        pc1_3 = new FxBooleanProperty(data.get(27));
        pc1_4 = new FxBooleanProperty(data.get(28));
        pc1_5 = new FxBooleanProperty(data.get(29));
        pc1_6 = new FxBooleanProperty(data.get(30));
        pc1_7 = new FxBooleanProperty(data.get(31));
        pc1_8 = new FxBooleanProperty(data.get(32));
        pc1_9 = new FxBooleanProperty(data.get(33));
        pc1_10 = new FxBooleanProperty(data.get(34));
        pc1_11 = new FxBooleanProperty(data.get(35));
        pc1_12 = new FxBooleanProperty(data.get(36));
        pc1_13 = new FxBooleanProperty(data.get(37));
        pc1_14 = new FxBooleanProperty(data.get(38));
        pc1_15 = new FxBooleanProperty(data.get(39));
        // notes1 comes from index 40, between pc1_15 at 39 and ce2_1 at 41.
        notes1 = new FxStringProperty(data.get(40));
        // Section 2 reads indices 41 to 55, with its pc items starting at 46.
        ce2_1 = new FxBooleanProperty(data.get(41));
        ce2_2 = new FxBooleanProperty(data.get(42));
        ce2_3 = new FxBooleanProperty(data.get(43));
        ce2_4 = new FxBooleanProperty(data.get(44));
        ce2_5 = new FxBooleanProperty(data.get(45));
        pc2_1 = new FxBooleanProperty(data.get(46));
        pc2_2 = new FxBooleanProperty(data.get(47));
        pc2_3 = new FxBooleanProperty(data.get(48));
        pc2_4 = new FxBooleanProperty(data.get(49));
        pc2_5 = new FxBooleanProperty(data.get(50));
        pc2_6 = new FxBooleanProperty(data.get(51));
        pc2_7 = new FxBooleanProperty(data.get(52));
        pc2_8 = new FxBooleanProperty(data.get(53));
        pc2_9 = new FxBooleanProperty(data.get(54));
        notes2 = new FxStringProperty(data.get(55));
        // Section 3 reads indices 56 to 67, with its pc items starting at 59.
        ce3_1 = new FxBooleanProperty(data.get(56));
        ce3_2 = new FxBooleanProperty(data.get(57));
        ce3_3 = new FxBooleanProperty(data.get(58));
        pc3_1 = new FxBooleanProperty(data.get(59));
        pc3_2 = new FxBooleanProperty(data.get(60));
        pc3_3 = new FxBooleanProperty(data.get(61));
        pc3_4 = new FxBooleanProperty(data.get(62));
        pc3_5 = new FxBooleanProperty(data.get(63));
        pc3_6 = new FxBooleanProperty(data.get(64));
        pc3_7 = new FxBooleanProperty(data.get(65));
        pc3_8 = new FxBooleanProperty(data.get(66));
        notes3 = new FxStringProperty(data.get(67));
        // Section 4 reads indices 68 to 78, with its pc items starting at 72.
        ce4_1 = new FxBooleanProperty(data.get(68));
        ce4_2 = new FxBooleanProperty(data.get(69));
        ce4_3 = new FxBooleanProperty(data.get(70));
        ce4_4 = new FxBooleanProperty(data.get(71));
        pc4_1 = new FxBooleanProperty(data.get(72));
        pc4_2 = new FxBooleanProperty(data.get(73));
        pc4_3 = new FxBooleanProperty(data.get(74));
        pc4_4 = new FxBooleanProperty(data.get(75));
        pc4_5 = new FxBooleanProperty(data.get(76));
        pc4_6 = new FxBooleanProperty(data.get(77));
        notes4 = new FxStringProperty(data.get(78));
        // Section 5 reads indices 79 to 90, with its pc items starting at 83.
        ce5_1 = new FxBooleanProperty(data.get(79));
        ce5_2 = new FxBooleanProperty(data.get(80));
        ce5_3 = new FxBooleanProperty(data.get(81));
        ce5_4 = new FxBooleanProperty(data.get(82));
        pc5_1 = new FxBooleanProperty(data.get(83));
        pc5_2 = new FxBooleanProperty(data.get(84));
        pc5_3 = new FxBooleanProperty(data.get(85));
        pc5_4 = new FxBooleanProperty(data.get(86));
        pc5_5 = new FxBooleanProperty(data.get(87));
        pc5_6 = new FxBooleanProperty(data.get(88));
        pc5_7 = new FxBooleanProperty(data.get(89));
        notes5 = new FxStringProperty(data.get(90));
        // Section 6 reads indices 91 to 100, with its pc items starting at 94.
        ce6_1 = new FxBooleanProperty(data.get(91));
        ce6_2 = new FxBooleanProperty(data.get(92));
        ce6_3 = new FxBooleanProperty(data.get(93));
        pc6_1 = new FxBooleanProperty(data.get(94));
        pc6_2 = new FxBooleanProperty(data.get(95));
        pc6_3 = new FxBooleanProperty(data.get(96));
        pc6_4 = new FxBooleanProperty(data.get(97));
        pc6_5 = new FxBooleanProperty(data.get(98));
        pc6_6 = new FxBooleanProperty(data.get(99));
        notes6 = new FxStringProperty(data.get(100));
        // Section 7 reads indices 101 to 113, with its pc items starting at 106.
        ce7_1 = new FxBooleanProperty(data.get(101));
        ce7_2 = new FxBooleanProperty(data.get(102));
        ce7_3 = new FxBooleanProperty(data.get(103));
        ce7_4 = new FxBooleanProperty(data.get(104));
        ce7_5 = new FxBooleanProperty(data.get(105));
        pc7_1 = new FxBooleanProperty(data.get(106));
        pc7_2 = new FxBooleanProperty(data.get(107));
        pc7_3 = new FxBooleanProperty(data.get(108));
        pc7_4 = new FxBooleanProperty(data.get(109));
        pc7_5 = new FxBooleanProperty(data.get(110));
        pc7_6 = new FxBooleanProperty(data.get(111));
        pc7_7 = new FxBooleanProperty(data.get(112));
        notes7 = new FxStringProperty(data.get(113));
        // Section 8 reads indices 114 to 124, with its pc items starting at 119.
        ce8_1 = new FxBooleanProperty(data.get(114));
        ce8_2 = new FxBooleanProperty(data.get(115));
        ce8_3 = new FxBooleanProperty(data.get(116));
        ce8_4 = new FxBooleanProperty(data.get(117));
        ce8_5 = new FxBooleanProperty(data.get(118));
        pc8_1 = new FxBooleanProperty(data.get(119));
        pc8_2 = new FxBooleanProperty(data.get(120));
        pc8_3 = new FxBooleanProperty(data.get(121));
        pc8_4 = new FxBooleanProperty(data.get(122));
        pc8_5 = new FxBooleanProperty(data.get(123));
        notes8 = new FxStringProperty(data.get(124));
        // Section 9 reads indices 125 to 136, with its pc items starting at 129.
        ce9_1 = new FxBooleanProperty(data.get(125));
        ce9_2 = new FxBooleanProperty(data.get(126));
        ce9_3 = new FxBooleanProperty(data.get(127));
        ce9_4 = new FxBooleanProperty(data.get(128));
        pc9_1 = new FxBooleanProperty(data.get(129));
        pc9_2 = new FxBooleanProperty(data.get(130));
        pc9_3 = new FxBooleanProperty(data.get(131));
        pc9_4 = new FxBooleanProperty(data.get(132));
        pc9_5 = new FxBooleanProperty(data.get(133));
        pc9_6 = new FxBooleanProperty(data.get(134));
        pc9_7 = new FxBooleanProperty(data.get(135));
        notes9 = new FxStringProperty(data.get(136));
        // Section 10 reads indices 137 to 148, with its pc items starting at 141.
        ce10_1 = new FxBooleanProperty(data.get(137));
        ce10_2 = new FxBooleanProperty(data.get(138));
        ce10_3 = new FxBooleanProperty(data.get(139));
        ce10_4 = new FxBooleanProperty(data.get(140));
        pc10_1 = new FxBooleanProperty(data.get(141));
        pc10_2 = new FxBooleanProperty(data.get(142));
        pc10_3 = new FxBooleanProperty(data.get(143));
        pc10_4 = new FxBooleanProperty(data.get(144));
        pc10_5 = new FxBooleanProperty(data.get(145));
        pc10_6 = new FxBooleanProperty(data.get(146));
        pc10_7 = new FxBooleanProperty(data.get(147));
        notes10 = new FxStringProperty(data.get(148));
        // Index 149 holds the final result flag and index 150 its notes.
        finalResult = new FxBooleanProperty(data.get(149));
        finalResultNotes = new FxStringProperty(data.get(150));
        // Indices 151 to 154 are the four signature dates. Parsing them is left to
        // FxLocalDateProperty.
        assesedSignatureDate = new FxLocalDateProperty(data.get(151));
        assessor1SignatureDate = new FxLocalDateProperty(data.get(152));
        assessor2SignatureDate = new FxLocalDateProperty(data.get(153));
        assessor3SignatureDate = new FxLocalDateProperty(data.get(154));
    }

    // Returns null when the row is too short or a value cannot be parsed.
    public static Assessment importData(List<String> data) {
        // The try covers both the size check and the construction, so a short row and bad leading
        // integers give the same null result.
        try {
            // Compares against FIELDS_DATA.size(), which is 155. A row of 154 strings returns null
            // here. A row of 156 passes, and its last string is ignored.
            if (data.size() < Assessment.FIELDS_DATA.size()) {
                // Thrown only to reach the catch below; the message never leaves this method.
                throw new IllegalArgumentException("Row data is incomplete.");
            }
            // A NumberFormatException from the two leading integers extends
            // IllegalArgumentException and is caught. Exceptions outside that type, such as a
            // NullPointerException from a null list, are not caught and reach the caller.
            return new Assessment(data);
        } catch (IllegalArgumentException e) {
            // The caller gets null for every handled failure and cannot tell a short row from a
            // bad number.
            return null;
        }
    }

    /**
     * Looks the id up by the name "Assessments" on each call. The result is whatever
     * SystemApplications returns for that name.
     */
    @Override
    public int getApplicationId() {
        return SystemApplications.getApplicationId("Assessments");
    }

    /**
     * Returns the shared static list, so every Assessment row gives back the same FieldsData
     * object.
     */
    @Override
    public FieldsData getFieldsData() {
        return FIELDS_DATA;
    }

    /**
     * Returns its own literal, which equals TABLE_NAME.
     */
    @Override
    public String getTableName() {
        return "assessments";
    }

    /**
     * Returns LINKED_COLUMN, which is null.
     */
    @Override
    public String getLinkedColumn() {
        return LINKED_COLUMN;
    }

    /**
     * Unwraps the property value and falls back to null when the property object is absent. A
     * property that holds null also yields null, so callers cannot tell the two cases apart.
     */
    public String getSurname() {
        return surname == null ? null : surname.get();
    }

    /**
     * Used by getDeleteMessage along with getSurname and getTitle. A null result appears there as
     * the text "null".
     */
    public String getName() {
        return name == null ? null : name.get();
    }

    public String getFatherName() {
        return fatherName == null ? null : fatherName.get();
    }

    /**
     * Returns a boxed Integer. Assigning the result straight to an int unboxes it and throws
     * NullPointerException when the value is null.
     */
    public Integer getHaspId() {
        return haspId == null ? null : haspId.get();
    }

    public String getAtsepId() {
        return atsepId == null ? null : atsepId.get();
    }

    /**
     * Returns only the name. The matching id comes from getAtsepIdAssessor1, and nothing checks
     * that the two agree.
     */
    public String getAssessor1() {
        return assessor1 == null ? null : assessor1.get();
    }

    public String getAssessor2() {
        return assessor2 == null ? null : assessor2.get();
    }

    public String getAssessor3() {
        return assessor3 == null ? null : assessor3.get();
    }

    public String getAtsepIdAssessor1() {
        return atsepIdAssessor1 == null ? null : atsepIdAssessor1.get();
    }

    public String getAtsepIdAssessor2() {
        return atsepIdAssessor2 == null ? null : atsepIdAssessor2.get();
    }

    public String getAtsepIdAssessor3() {
        return atsepIdAssessor3 == null ? null : atsepIdAssessor3.get();
    }

    /**
     * Returns Boolean, not boolean, so there are three possible results: true, false or null.
     * Using it directly as an if condition unboxes it and throws on null.
     */
    public Boolean getAssessmentCategory() {
        return assessmentCategory == null ? null : assessmentCategory.get();
    }

    public Boolean getAssessmentStream() {
        return assessmentStream == null ? null : assessmentStream.get();
    }

    public Boolean getAssessmentTypeRating() {
        return assessmentTypeRating == null ? null : assessmentTypeRating.get();
    }

    /**
     * getDeleteMessage concatenates this result, so a null title shows there as "null".
     */
    public String getTitle() {
        return title == null ? null : title.get();
    }

    /**
     * The checklist getters use the same guarded unwrap. They return the single flag and do not
     * combine items into a section score.
     */
    public Boolean getCe1_1() {
        return ce1_1 == null ? null : ce1_1.get();
    }

    public Boolean getCe1_2() {
        return ce1_2 == null ? null : ce1_2.get();
    }

    public Boolean getCe1_3() {
        return ce1_3 == null ? null : ce1_3.get();
    }

    public Boolean getCe1_4() {
        return ce1_4 == null ? null : ce1_4.get();
    }

    public Boolean getCe1_5() {
        return ce1_5 == null ? null : ce1_5.get();
    }

    public Boolean getCe1_6() {
        return ce1_6 == null ? null : ce1_6.get();
    }

    public Boolean getCe1_7() {
        return ce1_7 == null ? null : ce1_7.get();
    }

    public Boolean getCe1_8() {
        return ce1_8 == null ? null : ce1_8.get();
    }

    /**
     * The pc getters of section 1 start here. There are fifteen of them, from getPc1_1 to
     * getPc1_15.
     */
    public Boolean getPc1_1() {
        return pc1_1 == null ? null : pc1_1.get();
    }

    public Boolean getPc1_2() {
        return pc1_2 == null ? null : pc1_2.get();
    }

    public Boolean getPc1_3() {
        return pc1_3 == null ? null : pc1_3.get();
    }

    public Boolean getPc1_4() {
        return pc1_4 == null ? null : pc1_4.get();
    }

    public Boolean getPc1_5() {
        return pc1_5 == null ? null : pc1_5.get();
    }

    public Boolean getPc1_6() {
        return pc1_6 == null ? null : pc1_6.get();
    }

    public Boolean getPc1_7() {
        return pc1_7 == null ? null : pc1_7.get();
    }

    public Boolean getPc1_8() {
        return pc1_8 == null ? null : pc1_8.get();
    }

    public Boolean getPc1_9() {
        return pc1_9 == null ? null : pc1_9.get();
    }

    public Boolean getPc1_10() {
        return pc1_10 == null ? null : pc1_10.get();
    }

    public Boolean getPc1_11() {
        return pc1_11 == null ? null : pc1_11.get();
    }

    public Boolean getPc1_12() {
        return pc1_12 == null ? null : pc1_12.get();
    }

    public Boolean getPc1_13() {
        return pc1_13 == null ? null : pc1_13.get();
    }

    public Boolean getPc1_14() {
        return pc1_14 == null ? null : pc1_14.get();
    }

    public Boolean getPc1_15() {
        return pc1_15 == null ? null : pc1_15.get();
    }

    /**
     * The notes getters return the full text with no trimming or truncation. The 65000 limit is a
     * FIELDS_DATA rule and is not applied here.
     */
    public String getNotes1() {
        return notes1 == null ? null : notes1.get();
    }

    /**
     * First getter of section 2. Each section's getters run through the ce items, then the pc
     * items, then the notes, as in FIELDS_DATA.
     */
    public Boolean getCe2_1() {
        return ce2_1 == null ? null : ce2_1.get();
    }

    public Boolean getCe2_2() {
        return ce2_2 == null ? null : ce2_2.get();
    }

    public Boolean getCe2_3() {
        return ce2_3 == null ? null : ce2_3.get();
    }

    public Boolean getCe2_4() {
        return ce2_4 == null ? null : ce2_4.get();
    }

    public Boolean getCe2_5() {
        return ce2_5 == null ? null : ce2_5.get();
    }

    public Boolean getPc2_1() {
        return pc2_1 == null ? null : pc2_1.get();
    }

    public Boolean getPc2_2() {
        return pc2_2 == null ? null : pc2_2.get();
    }

    public Boolean getPc2_3() {
        return pc2_3 == null ? null : pc2_3.get();
    }

    public Boolean getPc2_4() {
        return pc2_4 == null ? null : pc2_4.get();
    }

    public Boolean getPc2_5() {
        return pc2_5 == null ? null : pc2_5.get();
    }

    public Boolean getPc2_6() {
        return pc2_6 == null ? null : pc2_6.get();
    }

    public Boolean getPc2_7() {
        return pc2_7 == null ? null : pc2_7.get();
    }

    public Boolean getPc2_8() {
        return pc2_8 == null ? null : pc2_8.get();
    }

    public Boolean getPc2_9() {
        return pc2_9 == null ? null : pc2_9.get();
    }

    public String getNotes2() {
        return notes2 == null ? null : notes2.get();
    }

    /**
     * Section 3 getters start here: three ce, eight pc, then getNotes3.
     */
    public Boolean getCe3_1() {
        return ce3_1 == null ? null : ce3_1.get();
    }

    public Boolean getCe3_2() {
        return ce3_2 == null ? null : ce3_2.get();
    }

    public Boolean getCe3_3() {
        return ce3_3 == null ? null : ce3_3.get();
    }

    public Boolean getPc3_1() {
        return pc3_1 == null ? null : pc3_1.get();
    }

    public Boolean getPc3_2() {
        return pc3_2 == null ? null : pc3_2.get();
    }

	/**
	 * From here the getters are written on single lines but work the same way: null for a missing
	 * property, otherwise its value.
	 */
	public Boolean getPc3_3() { return pc3_3 == null? null : pc3_3.get(); }
	public Boolean getPc3_4() { return pc3_4 == null? null : pc3_4.get(); }
	public Boolean getPc3_5() { return pc3_5 == null? null : pc3_5.get(); }
	public Boolean getPc3_6() { return pc3_6 == null? null : pc3_6.get(); }
	public Boolean getPc3_7() { return pc3_7 == null? null : pc3_7.get(); }
	public Boolean getPc3_8() { return pc3_8 == null? null : pc3_8.get(); }
	/**
	 * Returns the notes3 text, which toClipBoardString prints as "Service providing notes".
	 */
	public String getNotes3() { return notes3 == null? null : notes3.get(); }
	/**
	 * Section 4 getters: four ce, six pc, then getNotes4.
	 */
	public Boolean getCe4_1() { return ce4_1 == null? null : ce4_1.get(); }
	public Boolean getCe4_2() { return ce4_2 == null? null : ce4_2.get(); }
	public Boolean getCe4_3() { return ce4_3 == null? null : ce4_3.get(); }
	public Boolean getCe4_4() { return ce4_4 == null? null : ce4_4.get(); }
	public Boolean getPc4_1() { return pc4_1 == null? null : pc4_1.get(); }
	public Boolean getPc4_2() { return pc4_2 == null? null : pc4_2.get(); }
	public Boolean getPc4_3() { return pc4_3 == null? null : pc4_3.get(); }
	public Boolean getPc4_4() { return pc4_4 == null? null : pc4_4.get(); }
	public Boolean getPc4_5() { return pc4_5 == null? null : pc4_5.get(); }
	public Boolean getPc4_6() { return pc4_6 == null? null : pc4_6.get(); }
	public String getNotes4() { return notes4 == null? null : notes4.get(); }
	/**
	 * Section 5 getters: four ce, seven pc, then getNotes5.
	 */
	public Boolean getCe5_1() { return ce5_1 == null? null : ce5_1.get(); }
	public Boolean getCe5_2() { return ce5_2 == null? null : ce5_2.get(); }
	public Boolean getCe5_3() { return ce5_3 == null? null : ce5_3.get(); }
	public Boolean getCe5_4() { return ce5_4 == null? null : ce5_4.get(); }
	public Boolean getPc5_1() { return pc5_1 == null? null : pc5_1.get(); }
	public Boolean getPc5_2() { return pc5_2 == null? null : pc5_2.get(); }
	public Boolean getPc5_3() { return pc5_3 == null? null : pc5_3.get(); }
	public Boolean getPc5_4() { return pc5_4 == null? null : pc5_4.get(); }
	public Boolean getPc5_5() { return pc5_5 == null? null : pc5_5.get(); }
	public Boolean getPc5_6() { return pc5_6 == null? null : pc5_6.get(); }
	public Boolean getPc5_7() { return pc5_7 == null? null : pc5_7.get(); }
	public String getNotes5() { return notes5 == null? null : notes5.get(); }
	/**
	 * Section 6 getters: three ce, six pc, then getNotes6.
	 */
	public Boolean getCe6_1() { return ce6_1 == null? null : ce6_1.get(); }
	public Boolean getCe6_2() { return ce6_2 == null? null : ce6_2.get(); }
	public Boolean getCe6_3() { return ce6_3 == null? null : ce6_3.get(); }
	public Boolean getPc6_1() { return pc6_1 == null? null : pc6_1.get(); }
	public Boolean getPc6_2() { return pc6_2 == null? null : pc6_2.get(); }
	public Boolean getPc6_3() { return pc6_3 == null? null : pc6_3.get(); }
	public Boolean getPc6_4() { return pc6_4 == null? null : pc6_4.get(); }
	public Boolean getPc6_5() { return pc6_5 == null? null : pc6_5.get(); }
	public Boolean getPc6_6() { return pc6_6 == null? null : pc6_6.get(); }
	public String getNotes6() { return notes6 == null? null : notes6.get(); }
	/**
	 * Section 7 getters: five ce, seven pc, then getNotes7.
	 */
	public Boolean getCe7_1() { return ce7_1 == null? null : ce7_1.get(); }
	public Boolean getCe7_2() { return ce7_2 == null? null : ce7_2.get(); }
	public Boolean getCe7_3() { return ce7_3 == null? null : ce7_3.get(); }
	public Boolean getCe7_4() { return ce7_4 == null? null : ce7_4.get(); }
	public Boolean getCe7_5() { return ce7_5 == null? null : ce7_5.get(); }
	public Boolean getPc7_1() { return pc7_1 == null? null : pc7_1.get(); }
	public Boolean getPc7_2() { return pc7_2 == null? null : pc7_2.get(); }
	public Boolean getPc7_3() { return pc7_3 == null? null : pc7_3.get(); }
	public Boolean getPc7_4() { return pc7_4 == null? null : pc7_4.get(); }
	public Boolean getPc7_5() { return pc7_5 == null? null : pc7_5.get(); }
	public Boolean getPc7_6() { return pc7_6 == null? null : pc7_6.get(); }
	public Boolean getPc7_7() { return pc7_7 == null? null : pc7_7.get(); }
	public String getNotes7() { return notes7 == null? null : notes7.get(); }
	/**
	 * Section 8 getters: five ce, five pc, then getNotes8.
	 */
	public Boolean getCe8_1() { return ce8_1 == null? null : ce8_1.get(); }
	public Boolean getCe8_2() { return ce8_2 == null? null : ce8_2.get(); }
	public Boolean getCe8_3() { return ce8_3 == null? null : ce8_3.get(); }
	public Boolean getCe8_4() { return ce8_4 == null? null : ce8_4.get(); }
	public Boolean getCe8_5() { return ce8_5 == null? null : ce8_5.get(); }
	public Boolean getPc8_1() { return pc8_1 == null? null : pc8_1.get(); }
	public Boolean getPc8_2() { return pc8_2 == null? null : pc8_2.get(); }
	public Boolean getPc8_3() { return pc8_3 == null? null : pc8_3.get(); }
	public Boolean getPc8_4() { return pc8_4 == null? null : pc8_4.get(); }
	public Boolean getPc8_5() { return pc8_5 == null? null : pc8_5.get(); }
	public String getNotes8() { return notes8 == null? null : notes8.get(); }
	/**
	 * Section 9 getters: four ce, seven pc, then getNotes9.
	 */
	public Boolean getCe9_1() { return ce9_1 == null? null : ce9_1.get(); }
	public Boolean getCe9_2() { return ce9_2 == null? null : ce9_2.get(); }
	public Boolean getCe9_3() { return ce9_3 == null? null : ce9_3.get(); }
	public Boolean getCe9_4() { return ce9_4 == null? null : ce9_4.get(); }
	public Boolean getPc9_1() { return pc9_1 == null? null : pc9_1.get(); }
	public Boolean getPc9_2() { return pc9_2 == null? null : pc9_2.get(); }
	public Boolean getPc9_3() { return pc9_3 == null? null : pc9_3.get(); }
	public Boolean getPc9_4() { return pc9_4 == null? null : pc9_4.get(); }
	public Boolean getPc9_5() { return pc9_5 == null? null : pc9_5.get(); }
	public Boolean getPc9_6() { return pc9_6 == null? null : pc9_6.get(); }
	public Boolean getPc9_7() { return pc9_7 == null? null : pc9_7.get(); }
	public String getNotes9() { return notes9 == null? null : notes9.get(); }
	/**
	 * Section 10 getters: four ce, seven pc, then getNotes10.
	 */
	public Boolean getCe10_1() { return ce10_1 == null? null : ce10_1.get(); }
	public Boolean getCe10_2() { return ce10_2 == null? null : ce10_2.get(); }
	public Boolean getCe10_3() { return ce10_3 == null? null : ce10_3.get(); }
	public Boolean getCe10_4() { return ce10_4 == null? null : ce10_4.get(); }
	public Boolean getPc10_1() { return pc10_1 == null? null : pc10_1.get(); }
	public Boolean getPc10_2() { return pc10_2 == null? null : pc10_2.get(); }
	public Boolean getPc10_3() { return pc10_3 == null? null : pc10_3.get(); }
	public Boolean getPc10_4() { return pc10_4 == null? null : pc10_4.get(); }
	public Boolean getPc10_5() { return pc10_5 == null? null : pc10_5.get(); }
	public Boolean getPc10_6() { return pc10_6 == null? null : pc10_6.get(); }
	public Boolean getPc10_7() { return pc10_7 == null? null : pc10_7.get(); }
	public String getNotes10() { return notes10 == null? null : notes10.get(); }
	/**
	 * No other method in this class calls this getter. toString, toClipBoardString and contains
	 * read the finalResult field directly.
	 */
	public Boolean getFinalResult() { return finalResult == null? null : finalResult.get(); }
	public String getFinalResultNotes() { return finalResultNotes == null? null : finalResultNotes.get(); }
	/**
	 * Returns the property's LocalDate as it is. Comparing or formatting it is left to the caller.
	 */
	public LocalDate getAssesedSignatureDate() { return assesedSignatureDate == null? null : assesedSignatureDate.get(); }
	public LocalDate getAssessor1SignatureDate() { return assessor1SignatureDate == null? null : assessor1SignatureDate.get(); }
	public LocalDate getAssessor2SignatureDate() { return assessor2SignatureDate == null? null : assessor2SignatureDate.get(); }
	public LocalDate getAssessor3SignatureDate() { return assessor3SignatureDate == null? null : assessor3SignatureDate.get(); }

	/**
	 * Creates the property on first use with its no-argument constructor and then sets the value,
	 * so the new property's starting value is overwritten at once. An existing property is reused,
	 * so listeners or bindings attached through getSurnameProperty keep working and see the new
	 * value.
	 */
	public void setSurname(String surname) 										{ if (this.surname == null) { this.surname = new FxStringProperty(); } this.surname.set(surname); }
	public void setName(String name) 											{ if (this.name == null) { this.name = new FxStringProperty(); } this.name.set(name); }
	public void setFatherName(String fatherName) 								{ if (this.fatherName == null) { this.fatherName = new FxStringProperty(); } this.fatherName.set(fatherName); }
	/**
	 * Takes a boxed Integer. setField casts to Integer before calling, so a String passed there
	 * fails with ClassCastException before reaching this method.
	 */
	public void setHaspId(Integer haspId) 										{ if (this.haspId == null) { this.haspId = new FxIntegerProperty(); } this.haspId.set(haspId); }
	public void setAtsepId(String atsepId) 										{ if (this.atsepId == null) { this.atsepId = new FxStringProperty(); } this.atsepId.set(atsepId); }
	/**
	 * Sets only the name. The assessor's id has its own setter, and nothing links the two.
	 */
	public void setAssessor1(String assessor1) 									{ if (this.assessor1 == null) { this.assessor1 = new FxStringProperty(); } this.assessor1.set(assessor1); }
	public void setAssessor2(String assessor2) 									{ if (this.assessor2 == null) { this.assessor2 = new FxStringProperty(); } this.assessor2.set(assessor2); }
	public void setAssessor3(String assessor3) 									{ if (this.assessor3 == null) { this.assessor3 = new FxStringProperty(); } this.assessor3.set(assessor3); }
	public void setAtsepIdAssessor1(String atsepIdAssessor1) 					{ if (this.atsepIdAssessor1 == null) { this.atsepIdAssessor1 = new FxStringProperty(); } this.atsepIdAssessor1.set(atsepIdAssessor1); }
	public void setAtsepIdAssessor2(String atsepIdAssessor2) 					{ if (this.atsepIdAssessor2 == null) { this.atsepIdAssessor2 = new FxStringProperty(); } this.atsepIdAssessor2.set(atsepIdAssessor2); }
	public void setAtsepIdAssessor3(String atsepIdAssessor3) 					{ if (this.atsepIdAssessor3 == null) { this.atsepIdAssessor3 = new FxStringProperty(); } this.atsepIdAssessor3.set(atsepIdAssessor3); }
	/**
	 * Takes Boolean, so null can be passed. What set does with null depends on FxBooleanProperty.
	 */
	public void setAssessmentCategory(Boolean assessmentCategory) 				{ if (this.assessmentCategory == null) { this.assessmentCategory = new FxBooleanProperty(); } this.assessmentCategory.set(assessmentCategory); }
	public void setAssessmentStream(Boolean assessmentStream) 					{ if (this.assessmentStream == null) { this.assessmentStream = new FxBooleanProperty(); } this.assessmentStream.set(assessmentStream); }
	public void setAssessmentTypeRating(Boolean assessmentTypeRating) 			{ if (this.assessmentTypeRating == null) { this.assessmentTypeRating = new FxBooleanProperty(); } this.assessmentTypeRating.set(assessmentTypeRating); }
	/**
	 * This setter does not apply the MAXLENGTH 20 rule from FIELDS_DATA; it stores text of any
	 * length.
	 */
	public void setTitle(String title)											{ if (this.title == null) { this.title = new FxStringProperty(); } this.title.set(title); }
	/**
	 * The checklist setters from here to setPc1_8 are single-line forms of the same
	 * create-then-set steps.
	 */
	public void setCe1_1(Boolean ce1_1) 					{ if (this.ce1_1 == null) { this.ce1_1 = new FxBooleanProperty(); } this.ce1_1.set(ce1_1); }
	public void setCe1_2(Boolean ce1_2) 					{ if (this.ce1_2 == null) { this.ce1_2 = new FxBooleanProperty(); } this.ce1_2.set(ce1_2); }
	public void setCe1_3(Boolean ce1_3) 					{ if (this.ce1_3 == null) { this.ce1_3 = new FxBooleanProperty(); } this.ce1_3.set(ce1_3); }
	public void setCe1_4(Boolean ce1_4) 					{ if (this.ce1_4 == null) { this.ce1_4 = new FxBooleanProperty(); } this.ce1_4.set(ce1_4); }
	public void setCe1_5(Boolean ce1_5) 					{ if (this.ce1_5 == null) { this.ce1_5 = new FxBooleanProperty(); } this.ce1_5.set(ce1_5); }
	public void setCe1_6(Boolean ce1_6) 					{ if (this.ce1_6 == null) { this.ce1_6 = new FxBooleanProperty(); } this.ce1_6.set(ce1_6); }
	public void setCe1_7(Boolean ce1_7) 					{ if (this.ce1_7 == null) { this.ce1_7 = new FxBooleanProperty(); } this.ce1_7.set(ce1_7); }
	public void setCe1_8(Boolean ce1_8) 					{ if (this.ce1_8 == null) { this.ce1_8 = new FxBooleanProperty(); } this.ce1_8.set(ce1_8); }
	public void setPc1_1(Boolean pc1_1) 					{ if (this.pc1_1 == null) { this.pc1_1 = new FxBooleanProperty(); } this.pc1_1.set(pc1_1); }
	public void setPc1_2(Boolean pc1_2) 					{ if (this.pc1_2 == null) { this.pc1_2 = new FxBooleanProperty(); } this.pc1_2.set(pc1_2); }
	public void setPc1_3(Boolean pc1_3) 					{ if (this.pc1_3 == null) { this.pc1_3 = new FxBooleanProperty(); } this.pc1_3.set(pc1_3); }
	public void setPc1_4(Boolean pc1_4) 					{ if (this.pc1_4 == null) { this.pc1_4 = new FxBooleanProperty(); } this.pc1_4.set(pc1_4); }
	public void setPc1_5(Boolean pc1_5) 					{ if (this.pc1_5 == null) { this.pc1_5 = new FxBooleanProperty(); } this.pc1_5.set(pc1_5); }
	public void setPc1_6(Boolean pc1_6) 					{ if (this.pc1_6 == null) { this.pc1_6 = new FxBooleanProperty(); } this.pc1_6.set(pc1_6); }
	public void setPc1_7(Boolean pc1_7) 					{ if (this.pc1_7 == null) { this.pc1_7 = new FxBooleanProperty(); } this.pc1_7.set(pc1_7); }
	/**
	 * The last single-line setter. The setters that follow spread the same steps over several
	 * lines and name the parameter v.
	 */
	public void setPc1_8(Boolean pc1_8) 					{ if (this.pc1_8 == null) { this.pc1_8 = new FxBooleanProperty(); } this.pc1_8.set(pc1_8); }

    // Each setter creates its property on first use and then stores the given value.
    /**
     * Stays null until its setter runs for the first time. Anything in this class that reads one
     * of these fields must allow for a property that was never created.
     *
     * The parameter is Boolean rather than boolean, so no unboxing happens here and a null
     * argument reaches set unchanged. The property is created even then, so after any call the
     * field is non-null. Whether null is an accepted value is up to FxBooleanProperty.
     */
    public void setPc1_9(Boolean v) {
        if (pc1_9 == null) pc1_9 = new FxBooleanProperty();
        // Later calls reuse the property instead of replacing it, so one FxBooleanProperty object
        // backs pc1_9 for the life of the instance.
        pc1_9.set(v);
    }

    public void setPc1_10(Boolean v) {
        if (pc1_10 == null) pc1_10 = new FxBooleanProperty();
        pc1_10.set(v);
    }

    public void setPc1_11(Boolean v) {
        if (pc1_11 == null) pc1_11 = new FxBooleanProperty();
        pc1_11.set(v);
    }

    public void setPc1_12(Boolean v) {
        if (pc1_12 == null) pc1_12 = new FxBooleanProperty();
        pc1_12.set(v);
    }

    public void setPc1_13(Boolean v) {
        if (pc1_13 == null) pc1_13 = new FxBooleanProperty();
        pc1_13.set(v);
    }

    public void setPc1_14(Boolean v) {
        if (pc1_14 == null) pc1_14 = new FxBooleanProperty();
        pc1_14.set(v);
    }

    public void setPc1_15(Boolean v) {
        if (pc1_15 == null) pc1_15 = new FxBooleanProperty();
        pc1_15.set(v);
    }

    /**
     * Stores the text unchanged, line breaks included. toClipBoardString later prints those breaks
     * inside its own line layout.
     */
    public void setNotes1(String v) {
        if (notes1 == null) notes1 = new FxStringProperty();
        notes1.set(v);
    }

    /**
     * Section 2 setters start here. setField reaches each one through the case that spells its
     * field name.
     */
    public void setCe2_1(Boolean v) {
        if (ce2_1 == null) ce2_1 = new FxBooleanProperty();
        ce2_1.set(v);
    }

    public void setCe2_2(Boolean v) {
        if (ce2_2 == null) ce2_2 = new FxBooleanProperty();
        ce2_2.set(v);
    }

    public void setCe2_3(Boolean v) {
        if (ce2_3 == null) ce2_3 = new FxBooleanProperty();
        ce2_3.set(v);
    }

    public void setCe2_4(Boolean v) {
        if (ce2_4 == null) ce2_4 = new FxBooleanProperty();
        ce2_4.set(v);
    }

    public void setCe2_5(Boolean v) {
        if (ce2_5 == null) ce2_5 = new FxBooleanProperty();
        ce2_5.set(v);
    }

    public void setPc2_1(Boolean v) {
        if (pc2_1 == null) pc2_1 = new FxBooleanProperty();
        pc2_1.set(v);
    }

    public void setPc2_2(Boolean v) {
        if (pc2_2 == null) pc2_2 = new FxBooleanProperty();
        pc2_2.set(v);
    }

    public void setPc2_3(Boolean v) {
        if (pc2_3 == null) pc2_3 = new FxBooleanProperty();
        pc2_3.set(v);
    }

    public void setPc2_4(Boolean v) {
        if (pc2_4 == null) pc2_4 = new FxBooleanProperty();
        pc2_4.set(v);
    }

    public void setPc2_5(Boolean v) {
        if (pc2_5 == null) pc2_5 = new FxBooleanProperty();
        pc2_5.set(v);
    }

    public void setPc2_6(Boolean v) {
        if (pc2_6 == null) pc2_6 = new FxBooleanProperty();
        pc2_6.set(v);
    }

    public void setPc2_7(Boolean v) {
        if (pc2_7 == null) pc2_7 = new FxBooleanProperty();
        pc2_7.set(v);
    }

    public void setPc2_8(Boolean v) {
        if (pc2_8 == null) pc2_8 = new FxBooleanProperty();
        pc2_8.set(v);
    }

    public void setPc2_9(Boolean v) {
        if (pc2_9 == null) pc2_9 = new FxBooleanProperty();
        pc2_9.set(v);
    }

    public void setNotes2(String v) {
        if (notes2 == null) notes2 = new FxStringProperty();
        notes2.set(v);
    }

    /**
     * Section 3 setters: setCe3_1 to setCe3_3, setPc3_1 to setPc3_8, then setNotes3.
     */
    public void setCe3_1(Boolean v) {
        if (ce3_1 == null) ce3_1 = new FxBooleanProperty();
        ce3_1.set(v);
    }

    public void setCe3_2(Boolean v) {
        if (ce3_2 == null) ce3_2 = new FxBooleanProperty();
        ce3_2.set(v);
    }

    public void setCe3_3(Boolean v) {
        if (ce3_3 == null) ce3_3 = new FxBooleanProperty();
        ce3_3.set(v);
    }

    public void setPc3_1(Boolean v) {
        if (pc3_1 == null) pc3_1 = new FxBooleanProperty();
        pc3_1.set(v);
    }

    public void setPc3_2(Boolean v) {
        if (pc3_2 == null) pc3_2 = new FxBooleanProperty();
        pc3_2.set(v);
    }

    public void setPc3_3(Boolean v) {
        if (pc3_3 == null) pc3_3 = new FxBooleanProperty();
        pc3_3.set(v);
    }

    public void setPc3_4(Boolean v) {
        if (pc3_4 == null) pc3_4 = new FxBooleanProperty();
        pc3_4.set(v);
    }

    public void setPc3_5(Boolean v) {
        if (pc3_5 == null) pc3_5 = new FxBooleanProperty();
        pc3_5.set(v);
    }

    public void setPc3_6(Boolean v) {
        if (pc3_6 == null) pc3_6 = new FxBooleanProperty();
        pc3_6.set(v);
    }

    public void setPc3_7(Boolean v) {
        if (pc3_7 == null) pc3_7 = new FxBooleanProperty();
        pc3_7.set(v);
    }

    public void setPc3_8(Boolean v) {
        if (pc3_8 == null) pc3_8 = new FxBooleanProperty();
        pc3_8.set(v);
    }

    public void setNotes3(String v) {
        if (notes3 == null) notes3 = new FxStringProperty();
        notes3.set(v);
    }

    /**
     * Section 4 setters: setCe4_1 to setCe4_4, setPc4_1 to setPc4_6, then setNotes4.
     */
    public void setCe4_1(Boolean v) {
        if (ce4_1 == null) ce4_1 = new FxBooleanProperty();
        ce4_1.set(v);
    }

    public void setCe4_2(Boolean v) {
        if (ce4_2 == null) ce4_2 = new FxBooleanProperty();
        ce4_2.set(v);
    }

    public void setCe4_3(Boolean v) {
        if (ce4_3 == null) ce4_3 = new FxBooleanProperty();
        ce4_3.set(v);
    }

    public void setCe4_4(Boolean v) {
        if (ce4_4 == null) ce4_4 = new FxBooleanProperty();
        ce4_4.set(v);
    }

    public void setPc4_1(Boolean v) {
        if (pc4_1 == null) pc4_1 = new FxBooleanProperty();
        pc4_1.set(v);
    }

    public void setPc4_2(Boolean v) {
        if (pc4_2 == null) pc4_2 = new FxBooleanProperty();
        pc4_2.set(v);
    }

    public void setPc4_3(Boolean v) {
        if (pc4_3 == null) pc4_3 = new FxBooleanProperty();
        pc4_3.set(v);
    }

    public void setPc4_4(Boolean v) {
        if (pc4_4 == null) pc4_4 = new FxBooleanProperty();
        pc4_4.set(v);
    }

    public void setPc4_5(Boolean v) {
        if (pc4_5 == null) pc4_5 = new FxBooleanProperty();
        pc4_5.set(v);
    }

    public void setPc4_6(Boolean v) {
        if (pc4_6 == null) pc4_6 = new FxBooleanProperty();
        pc4_6.set(v);
    }

    public void setNotes4(String v) {
        if (notes4 == null) notes4 = new FxStringProperty();
        notes4.set(v);
    }

    /**
     * Section 5 setters: setCe5_1 to setCe5_4, setPc5_1 to setPc5_7, then setNotes5.
     */
    public void setCe5_1(Boolean v) {
        if (ce5_1 == null) ce5_1 = new FxBooleanProperty();
        ce5_1.set(v);
    }

    public void setCe5_2(Boolean v) {
        if (ce5_2 == null) ce5_2 = new FxBooleanProperty();
        ce5_2.set(v);
    }

    public void setCe5_3(Boolean v) {
        if (ce5_3 == null) ce5_3 = new FxBooleanProperty();
        ce5_3.set(v);
    }

    public void setCe5_4(Boolean v) {
        if (ce5_4 == null) ce5_4 = new FxBooleanProperty();
        ce5_4.set(v);
    }

    public void setPc5_1(Boolean v) {
        if (pc5_1 == null) pc5_1 = new FxBooleanProperty();
        pc5_1.set(v);
    }

    public void setPc5_2(Boolean v) {
        if (pc5_2 == null) pc5_2 = new FxBooleanProperty();
        pc5_2.set(v);
    }

    public void setPc5_3(Boolean v) {
        if (pc5_3 == null) pc5_3 = new FxBooleanProperty();
        pc5_3.set(v);
    }

    public void setPc5_4(Boolean v) {
        if (pc5_4 == null) pc5_4 = new FxBooleanProperty();
        pc5_4.set(v);
    }

    public void setPc5_5(Boolean v) {
        if (pc5_5 == null) pc5_5 = new FxBooleanProperty();
        pc5_5.set(v);
    }

    public void setPc5_6(Boolean v) {
        if (pc5_6 == null) pc5_6 = new FxBooleanProperty();
        pc5_6.set(v);
    }

    public void setPc5_7(Boolean v) {
        if (pc5_7 == null) pc5_7 = new FxBooleanProperty();
        pc5_7.set(v);
    }

    public void setNotes5(String v) {
        if (notes5 == null) notes5 = new FxStringProperty();
        notes5.set(v);
    }

    /**
     * Section 6 setters: setCe6_1 to setCe6_3, setPc6_1 to setPc6_6, then setNotes6.
     */
    public void setCe6_1(Boolean v) {
        if (ce6_1 == null) ce6_1 = new FxBooleanProperty();
        ce6_1.set(v);
    }

    public void setCe6_2(Boolean v) {
        if (ce6_2 == null) ce6_2 = new FxBooleanProperty();
        ce6_2.set(v);
    }

    public void setCe6_3(Boolean v) {
        if (ce6_3 == null) ce6_3 = new FxBooleanProperty();
        ce6_3.set(v);
    }

    public void setPc6_1(Boolean v) {
        if (pc6_1 == null) pc6_1 = new FxBooleanProperty();
        pc6_1.set(v);
    }

    public void setPc6_2(Boolean v) {
        if (pc6_2 == null) pc6_2 = new FxBooleanProperty();
        pc6_2.set(v);
    }

    public void setPc6_3(Boolean v) {
        if (pc6_3 == null) pc6_3 = new FxBooleanProperty();
        pc6_3.set(v);
    }

    public void setPc6_4(Boolean v) {
        if (pc6_4 == null) pc6_4 = new FxBooleanProperty();
        pc6_4.set(v);
    }

    public void setPc6_5(Boolean v) {
        if (pc6_5 == null) pc6_5 = new FxBooleanProperty();
        pc6_5.set(v);
    }

    public void setPc6_6(Boolean v) {
        if (pc6_6 == null) pc6_6 = new FxBooleanProperty();
        pc6_6.set(v);
    }

    public void setNotes6(String v) {
        if (notes6 == null) notes6 = new FxStringProperty();
        notes6.set(v);
    }

    /**
     * Section 7 setters: setCe7_1 to setCe7_5, setPc7_1 to setPc7_7, then setNotes7.
     */
    public void setCe7_1(Boolean v) {
        if (ce7_1 == null) ce7_1 = new FxBooleanProperty();
        ce7_1.set(v);
    }

    public void setCe7_2(Boolean v) {
        if (ce7_2 == null) ce7_2 = new FxBooleanProperty();
        ce7_2.set(v);
    }

    public void setCe7_3(Boolean v) {
        if (ce7_3 == null) ce7_3 = new FxBooleanProperty();
        ce7_3.set(v);
    }

    public void setCe7_4(Boolean v) {
        if (ce7_4 == null) ce7_4 = new FxBooleanProperty();
        ce7_4.set(v);
    }

    public void setCe7_5(Boolean v) {
        if (ce7_5 == null) ce7_5 = new FxBooleanProperty();
        ce7_5.set(v);
    }

    public void setPc7_1(Boolean v) {
        if (pc7_1 == null) pc7_1 = new FxBooleanProperty();
        pc7_1.set(v);
    }

    public void setPc7_2(Boolean v) {
        if (pc7_2 == null) pc7_2 = new FxBooleanProperty();
        pc7_2.set(v);
    }

    public void setPc7_3(Boolean v) {
        if (pc7_3 == null) pc7_3 = new FxBooleanProperty();
        pc7_3.set(v);
    }

    public void setPc7_4(Boolean v) {
        if (pc7_4 == null) pc7_4 = new FxBooleanProperty();
        pc7_4.set(v);
    }

    public void setPc7_5(Boolean v) {
        if (pc7_5 == null) pc7_5 = new FxBooleanProperty();
        pc7_5.set(v);
    }

    public void setPc7_6(Boolean v) {
        if (pc7_6 == null) pc7_6 = new FxBooleanProperty();
        pc7_6.set(v);
    }

    public void setPc7_7(Boolean v) {
        if (pc7_7 == null) pc7_7 = new FxBooleanProperty();
        pc7_7.set(v);
    }

    public void setNotes7(String v) {
        if (notes7 == null) notes7 = new FxStringProperty();
        notes7.set(v);
    }

    /**
     * Section 8 setters: setCe8_1 to setCe8_5, setPc8_1 to setPc8_5, then setNotes8.
     */
    public void setCe8_1(Boolean v) {
        if (ce8_1 == null) ce8_1 = new FxBooleanProperty();
        ce8_1.set(v);
    }

    public void setCe8_2(Boolean v) {
        if (ce8_2 == null) ce8_2 = new FxBooleanProperty();
        ce8_2.set(v);
    }

    public void setCe8_3(Boolean v) {
        if (ce8_3 == null) ce8_3 = new FxBooleanProperty();
        ce8_3.set(v);
    }

    public void setCe8_4(Boolean v) {
        if (ce8_4 == null) ce8_4 = new FxBooleanProperty();
        ce8_4.set(v);
    }

    public void setCe8_5(Boolean v) {
        if (ce8_5 == null) ce8_5 = new FxBooleanProperty();
        ce8_5.set(v);
    }

    public void setPc8_1(Boolean v) {
        if (pc8_1 == null) pc8_1 = new FxBooleanProperty();
        pc8_1.set(v);
    }

    public void setPc8_2(Boolean v) {
        if (pc8_2 == null) pc8_2 = new FxBooleanProperty();
        pc8_2.set(v);
    }

    public void setPc8_3(Boolean v) {
        if (pc8_3 == null) pc8_3 = new FxBooleanProperty();
        pc8_3.set(v);
    }

    public void setPc8_4(Boolean v) {
        if (pc8_4 == null) pc8_4 = new FxBooleanProperty();
        pc8_4.set(v);
    }

    public void setPc8_5(Boolean v) {
        if (pc8_5 == null) pc8_5 = new FxBooleanProperty();
        pc8_5.set(v);
    }

    public void setNotes8(String v) {
        if (notes8 == null) notes8 = new FxStringProperty();
        notes8.set(v);
    }

    /**
     * Section 9 setters: setCe9_1 to setCe9_4, setPc9_1 to setPc9_7, then setNotes9.
     */
    public void setCe9_1(Boolean v) {
        if (ce9_1 == null) ce9_1 = new FxBooleanProperty();
        ce9_1.set(v);
    }

    public void setCe9_2(Boolean v) {
        if (ce9_2 == null) ce9_2 = new FxBooleanProperty();
        ce9_2.set(v);
    }

    public void setCe9_3(Boolean v) {
        if (ce9_3 == null) ce9_3 = new FxBooleanProperty();
        ce9_3.set(v);
    }

    public void setCe9_4(Boolean v) {
        if (ce9_4 == null) ce9_4 = new FxBooleanProperty();
        ce9_4.set(v);
    }

    public void setPc9_1(Boolean v) {
        if (pc9_1 == null) pc9_1 = new FxBooleanProperty();
        pc9_1.set(v);
    }

    public void setPc9_2(Boolean v) {
        if (pc9_2 == null) pc9_2 = new FxBooleanProperty();
        pc9_2.set(v);
    }

    public void setPc9_3(Boolean v) {
        if (pc9_3 == null) pc9_3 = new FxBooleanProperty();
        pc9_3.set(v);
    }

    public void setPc9_4(Boolean v) {
        if (pc9_4 == null) pc9_4 = new FxBooleanProperty();
        pc9_4.set(v);
    }

    public void setPc9_5(Boolean v) {
        if (pc9_5 == null) pc9_5 = new FxBooleanProperty();
        pc9_5.set(v);
    }

    public void setPc9_6(Boolean v) {
        if (pc9_6 == null) pc9_6 = new FxBooleanProperty();
        pc9_6.set(v);
    }

    public void setPc9_7(Boolean v) {
        if (pc9_7 == null) pc9_7 = new FxBooleanProperty();
        pc9_7.set(v);
    }

    public void setNotes9(String v) {
        if (notes9 == null) notes9 = new FxStringProperty();
        notes9.set(v);
    }

    /**
     * Section 10 setters: setCe10_1 to setCe10_4, setPc10_1 to setPc10_7, then setNotes10.
     */
    public void setCe10_1(Boolean v) {
        if (ce10_1 == null) ce10_1 = new FxBooleanProperty();
        ce10_1.set(v);
    }

    public void setCe10_2(Boolean v) {
        if (ce10_2 == null) ce10_2 = new FxBooleanProperty();
        ce10_2.set(v);
    }

    public void setCe10_3(Boolean v) {
        if (ce10_3 == null) ce10_3 = new FxBooleanProperty();
        ce10_3.set(v);
    }

    public void setCe10_4(Boolean v) {
        if (ce10_4 == null) ce10_4 = new FxBooleanProperty();
        ce10_4.set(v);
    }

    public void setPc10_1(Boolean v) {
        if (pc10_1 == null) pc10_1 = new FxBooleanProperty();
        pc10_1.set(v);
    }

    public void setPc10_2(Boolean v) {
        if (pc10_2 == null) pc10_2 = new FxBooleanProperty();
        pc10_2.set(v);
    }

    public void setPc10_3(Boolean v) {
        if (pc10_3 == null) pc10_3 = new FxBooleanProperty();
        pc10_3.set(v);
    }

    public void setPc10_4(Boolean v) {
        if (pc10_4 == null) pc10_4 = new FxBooleanProperty();
        pc10_4.set(v);
    }

    public void setPc10_5(Boolean v) {
        if (pc10_5 == null) pc10_5 = new FxBooleanProperty();
        pc10_5.set(v);
    }

    public void setPc10_6(Boolean v) {
        if (pc10_6 == null) pc10_6 = new FxBooleanProperty();
        pc10_6.set(v);
    }

    public void setPc10_7(Boolean v) {
        if (pc10_7 == null) pc10_7 = new FxBooleanProperty();
        pc10_7.set(v);
    }

    public void setNotes10(String v) {
        if (notes10 == null) notes10 = new FxStringProperty();
        notes10.set(v);
    }

    /**
     * Stores the overall result as given. Setting checklist flags does not change it, and setting
     * it does not change them.
     */
    public void setFinalResult(Boolean v) {
        if (finalResult == null) finalResult = new FxBooleanProperty();
        finalResult.set(v);
    }

    /**
     * Stores the result notes as given. Like the section notes, no length rule is applied here.
     */
    public void setFinalResultNotes(String v) {
        if (finalResultNotes == null) finalResultNotes = new FxStringProperty();
        finalResultNotes.set(v);
    }

    /**
     * Accepts any LocalDate, null included. Nothing checks its order against the other three
     * signature dates.
     */
    public void setAssesedSignatureDate(LocalDate v) {
        if (assesedSignatureDate == null) assesedSignatureDate = new FxLocalDateProperty();
        assesedSignatureDate.set(v);
    }

    public void setAssessor1SignatureDate(LocalDate v) {
        if (assessor1SignatureDate == null) assessor1SignatureDate = new FxLocalDateProperty();
        assessor1SignatureDate.set(v);
    }

    public void setAssessor2SignatureDate(LocalDate v) {
        if (assessor2SignatureDate == null) assessor2SignatureDate = new FxLocalDateProperty();
        assessor2SignatureDate.set(v);
    }

    /**
     * The last setter; setField's final date case lands here.
     */
    public void setAssessor3SignatureDate(LocalDate v) {
        if (assessor3SignatureDate == null) assessor3SignatureDate = new FxLocalDateProperty();
        assessor3SignatureDate.set(v);
    }

    // A missing property prints as an empty value; a property holding null prints as "null".
    @Override
    public String toString() {
        // Lists every field as name=value in FIELDS_DATA order, starting with the superclass id
        // and ownerName. Each entry, including the last, is followed by ", ", so the text ends
        // with ", }". Values are not quoted or escaped, so a notes value containing ", " looks
        // like a field boundary. For example, surname "X" and name "Y" give "surname=X, name=Y, ".
        // The superclass owner value is not printed.
        return "Assessment{" +
                "id=" + String.valueOf(id != null ? id.get() : "") + ", " +
                "ownerName=" + (ownerName != null ? ownerName.get() : "") + ", " +
                "surname=" + (surname != null ? surname.get() : "") + ", " +
                "name=" + (name != null ? name.get() : "") + ", " +
                "fatherName=" + (fatherName != null ? fatherName.get() : "") + ", " +
                "haspId=" + String.valueOf(haspId != null ? haspId.get() : "") + ", " +
                "atsepId=" + (atsepId != null ? atsepId.get() : "") + ", " +
                "assessor1=" + (assessor1 != null ? assessor1.get() : "") + ", " +
                "assessor2=" + (assessor2 != null ? assessor2.get() : "") + ", " +
                "assessor3=" + (assessor3 != null ? assessor3.get() : "") + ", " +
                "atsepIdAssessor1=" + (atsepIdAssessor1 != null ? atsepIdAssessor1.get() : "") + ", " +
                "atsepIdAssessor2=" + (atsepIdAssessor2 != null ? atsepIdAssessor2.get() : "") + ", " +
                "atsepIdAssessor3=" + (atsepIdAssessor3 != null ? atsepIdAssessor3.get() : "") + ", " +
                "assessmentCategory=" + String.valueOf(assessmentCategory != null ? assessmentCategory.get() : "") + ", " +
                "assessmentStream=" + String.valueOf(assessmentStream != null ? assessmentStream.get() : "") + ", " +
                "assessmentTypeRating=" + String.valueOf(assessmentTypeRating != null ? assessmentTypeRating.get() : "") + ", " +
                "title=" + (title != null ? title.get() : "") + ", " +
                "ce1_1=" + String.valueOf(ce1_1 != null ? ce1_1.get() : "") + ", " +
                "ce1_2=" + String.valueOf(ce1_2 != null ? ce1_2.get() : "") + ", " +
                "ce1_3=" + String.valueOf(ce1_3 != null ? ce1_3.get() : "") + ", " +
                "ce1_4=" + String.valueOf(ce1_4 != null ? ce1_4.get() : "") + ", " +
                "ce1_5=" + String.valueOf(ce1_5 != null ? ce1_5.get() : "") + ", " +
                "ce1_6=" + String.valueOf(ce1_6 != null ? ce1_6.get() : "") + ", " +
                "ce1_7=" + String.valueOf(ce1_7 != null ? ce1_7.get() : "") + ", " +
                "ce1_8=" + String.valueOf(ce1_8 != null ? ce1_8.get() : "") + ", " +
                "pc1_1=" + String.valueOf(pc1_1 != null ? pc1_1.get() : "") + ", " +
                "pc1_2=" + String.valueOf(pc1_2 != null ? pc1_2.get() : "") + ", " +
                "pc1_3=" + String.valueOf(pc1_3 != null ? pc1_3.get() : "") + ", " +
                "pc1_4=" + String.valueOf(pc1_4 != null ? pc1_4.get() : "") + ", " +
                "pc1_5=" + String.valueOf(pc1_5 != null ? pc1_5.get() : "") + ", " +
                "pc1_6=" + String.valueOf(pc1_6 != null ? pc1_6.get() : "") + ", " +
                "pc1_7=" + String.valueOf(pc1_7 != null ? pc1_7.get() : "") + ", " +
                "pc1_8=" + String.valueOf(pc1_8 != null ? pc1_8.get() : "") + ", " +
                "pc1_9=" + String.valueOf(pc1_9 != null ? pc1_9.get() : "") + ", " +
                "pc1_10=" + String.valueOf(pc1_10 != null ? pc1_10.get() : "") + ", " +
                "pc1_11=" + String.valueOf(pc1_11 != null ? pc1_11.get() : "") + ", " +
                "pc1_12=" + String.valueOf(pc1_12 != null ? pc1_12.get() : "") + ", " +
                "pc1_13=" + String.valueOf(pc1_13 != null ? pc1_13.get() : "") + ", " +
                "pc1_14=" + String.valueOf(pc1_14 != null ? pc1_14.get() : "") + ", " +
                "pc1_15=" + String.valueOf(pc1_15 != null ? pc1_15.get() : "") + ", " +
                "notes1=" + (notes1 != null ? notes1.get() : "") + ", " +
                "ce2_1=" + String.valueOf(ce2_1 != null ? ce2_1.get() : "") + ", " +
                "ce2_2=" + String.valueOf(ce2_2 != null ? ce2_2.get() : "") + ", " +
                "ce2_3=" + String.valueOf(ce2_3 != null ? ce2_3.get() : "") + ", " +
                "ce2_4=" + String.valueOf(ce2_4 != null ? ce2_4.get() : "") + ", " +
                "ce2_5=" + String.valueOf(ce2_5 != null ? ce2_5.get() : "") + ", " +
                "pc2_1=" + String.valueOf(pc2_1 != null ? pc2_1.get() : "") + ", " +
                "pc2_2=" + String.valueOf(pc2_2 != null ? pc2_2.get() : "") + ", " +
                "pc2_3=" + String.valueOf(pc2_3 != null ? pc2_3.get() : "") + ", " +
                "pc2_4=" + String.valueOf(pc2_4 != null ? pc2_4.get() : "") + ", " +
                "pc2_5=" + String.valueOf(pc2_5 != null ? pc2_5.get() : "") + ", " +
                "pc2_6=" + String.valueOf(pc2_6 != null ? pc2_6.get() : "") + ", " +
                "pc2_7=" + String.valueOf(pc2_7 != null ? pc2_7.get() : "") + ", " +
                "pc2_8=" + String.valueOf(pc2_8 != null ? pc2_8.get() : "") + ", " +
                "pc2_9=" + String.valueOf(pc2_9 != null ? pc2_9.get() : "") + ", " +
                "notes2=" + (notes2 != null ? notes2.get() : "") + ", " +
                "ce3_1=" + String.valueOf(ce3_1 != null ? ce3_1.get() : "") + ", " +
                "ce3_2=" + String.valueOf(ce3_2 != null ? ce3_2.get() : "") + ", " +
                "ce3_3=" + String.valueOf(ce3_3 != null ? ce3_3.get() : "") + ", " +
                "pc3_1=" + String.valueOf(pc3_1 != null ? pc3_1.get() : "") + ", " +
                "pc3_2=" + String.valueOf(pc3_2 != null ? pc3_2.get() : "") + ", " +
                "pc3_3=" + String.valueOf(pc3_3 != null ? pc3_3.get() : "") + ", " +
                "pc3_4=" + String.valueOf(pc3_4 != null ? pc3_4.get() : "") + ", " +
                "pc3_5=" + String.valueOf(pc3_5 != null ? pc3_5.get() : "") + ", " +
                "pc3_6=" + String.valueOf(pc3_6 != null ? pc3_6.get() : "") + ", " +
                "pc3_7=" + String.valueOf(pc3_7 != null ? pc3_7.get() : "") + ", " +
                "pc3_8=" + String.valueOf(pc3_8 != null ? pc3_8.get() : "") + ", " +
                "notes3=" + (notes3 != null ? notes3.get() : "") + ", " +
                "ce4_1=" + String.valueOf(ce4_1 != null ? ce4_1.get() : "") + ", " +
                "ce4_2=" + String.valueOf(ce4_2 != null ? ce4_2.get() : "") + ", " +
                "ce4_3=" + String.valueOf(ce4_3 != null ? ce4_3.get() : "") + ", " +
                "ce4_4=" + String.valueOf(ce4_4 != null ? ce4_4.get() : "") + ", " +
                "pc4_1=" + String.valueOf(pc4_1 != null ? pc4_1.get() : "") + ", " +
                "pc4_2=" + String.valueOf(pc4_2 != null ? pc4_2.get() : "") + ", " +
                "pc4_3=" + String.valueOf(pc4_3 != null ? pc4_3.get() : "") + ", " +
                "pc4_4=" + String.valueOf(pc4_4 != null ? pc4_4.get() : "") + ", " +
                "pc4_5=" + String.valueOf(pc4_5 != null ? pc4_5.get() : "") + ", " +
                "pc4_6=" + String.valueOf(pc4_6 != null ? pc4_6.get() : "") + ", " +
                "notes4=" + (notes4 != null ? notes4.get() : "") + ", " +
                "ce5_1=" + String.valueOf(ce5_1 != null ? ce5_1.get() : "") + ", " +
                "ce5_2=" + String.valueOf(ce5_2 != null ? ce5_2.get() : "") + ", " +
                "ce5_3=" + String.valueOf(ce5_3 != null ? ce5_3.get() : "") + ", " +
                "ce5_4=" + String.valueOf(ce5_4 != null ? ce5_4.get() : "") + ", " +
                "pc5_1=" + String.valueOf(pc5_1 != null ? pc5_1.get() : "") + ", " +
                "pc5_2=" + String.valueOf(pc5_2 != null ? pc5_2.get() : "") + ", " +
                "pc5_3=" + String.valueOf(pc5_3 != null ? pc5_3.get() : "") + ", " +
                "pc5_4=" + String.valueOf(pc5_4 != null ? pc5_4.get() : "") + ", " +
                "pc5_5=" + String.valueOf(pc5_5 != null ? pc5_5.get() : "") + ", " +
                "pc5_6=" + String.valueOf(pc5_6 != null ? pc5_6.get() : "") + ", " +
                "pc5_7=" + String.valueOf(pc5_7 != null ? pc5_7.get() : "") + ", " +
                "notes5=" + (notes5 != null ? notes5.get() : "") + ", " +
                "ce6_1=" + String.valueOf(ce6_1 != null ? ce6_1.get() : "") + ", " +
                "ce6_2=" + String.valueOf(ce6_2 != null ? ce6_2.get() : "") + ", " +
                "ce6_3=" + String.valueOf(ce6_3 != null ? ce6_3.get() : "") + ", " +
                "pc6_1=" + String.valueOf(pc6_1 != null ? pc6_1.get() : "") + ", " +
                "pc6_2=" + String.valueOf(pc6_2 != null ? pc6_2.get() : "") + ", " +
                "pc6_3=" + String.valueOf(pc6_3 != null ? pc6_3.get() : "") + ", " +
                "pc6_4=" + String.valueOf(pc6_4 != null ? pc6_4.get() : "") + ", " +
                "pc6_5=" + String.valueOf(pc6_5 != null ? pc6_5.get() : "") + ", " +
                "pc6_6=" + String.valueOf(pc6_6 != null ? pc6_6.get() : "") + ", " +
                "notes6=" + (notes6 != null ? notes6.get() : "") + ", " +
                "ce7_1=" + String.valueOf(ce7_1 != null ? ce7_1.get() : "") + ", " +
                "ce7_2=" + String.valueOf(ce7_2 != null ? ce7_2.get() : "") + ", " +
                "ce7_3=" + String.valueOf(ce7_3 != null ? ce7_3.get() : "") + ", " +
                "ce7_4=" + String.valueOf(ce7_4 != null ? ce7_4.get() : "") + ", " +
                "ce7_5=" + String.valueOf(ce7_5 != null ? ce7_5.get() : "") + ", " +
                "pc7_1=" + String.valueOf(pc7_1 != null ? pc7_1.get() : "") + ", " +
                "pc7_2=" + String.valueOf(pc7_2 != null ? pc7_2.get() : "") + ", " +
                "pc7_3=" + String.valueOf(pc7_3 != null ? pc7_3.get() : "") + ", " +
                "pc7_4=" + String.valueOf(pc7_4 != null ? pc7_4.get() : "") + ", " +
                "pc7_5=" + String.valueOf(pc7_5 != null ? pc7_5.get() : "") + ", " +
                "pc7_6=" + String.valueOf(pc7_6 != null ? pc7_6.get() : "") + ", " +
                "pc7_7=" + String.valueOf(pc7_7 != null ? pc7_7.get() : "") + ", " +
                "notes7=" + (notes7 != null ? notes7.get() : "") + ", " +
                "ce8_1=" + String.valueOf(ce8_1 != null ? ce8_1.get() : "") + ", " +
                "ce8_2=" + String.valueOf(ce8_2 != null ? ce8_2.get() : "") + ", " +
                "ce8_3=" + String.valueOf(ce8_3 != null ? ce8_3.get() : "") + ", " +
                "ce8_4=" + String.valueOf(ce8_4 != null ? ce8_4.get() : "") + ", " +
                "ce8_5=" + String.valueOf(ce8_5 != null ? ce8_5.get() : "") + ", " +
                "pc8_1=" + String.valueOf(pc8_1 != null ? pc8_1.get() : "") + ", " +
                "pc8_2=" + String.valueOf(pc8_2 != null ? pc8_2.get() : "") + ", " +
                "pc8_3=" + String.valueOf(pc8_3 != null ? pc8_3.get() : "") + ", " +
                "pc8_4=" + String.valueOf(pc8_4 != null ? pc8_4.get() : "") + ", " +
                "pc8_5=" + String.valueOf(pc8_5 != null ? pc8_5.get() : "") + ", " +
                "notes8=" + (notes8 != null ? notes8.get() : "") + ", " +
                "ce9_1=" + String.valueOf(ce9_1 != null ? ce9_1.get() : "") + ", " +
                "ce9_2=" + String.valueOf(ce9_2 != null ? ce9_2.get() : "") + ", " +
                "ce9_3=" + String.valueOf(ce9_3 != null ? ce9_3.get() : "") + ", " +
                "ce9_4=" + String.valueOf(ce9_4 != null ? ce9_4.get() : "") + ", " +
                "pc9_1=" + String.valueOf(pc9_1 != null ? pc9_1.get() : "") + ", " +
                "pc9_2=" + String.valueOf(pc9_2 != null ? pc9_2.get() : "") + ", " +
                "pc9_3=" + String.valueOf(pc9_3 != null ? pc9_3.get() : "") + ", " +
                "pc9_4=" + String.valueOf(pc9_4 != null ? pc9_4.get() : "") + ", " +
                "pc9_5=" + String.valueOf(pc9_5 != null ? pc9_5.get() : "") + ", " +
                "pc9_6=" + String.valueOf(pc9_6 != null ? pc9_6.get() : "") + ", " +
                "pc9_7=" + String.valueOf(pc9_7 != null ? pc9_7.get() : "") + ", " +
                "notes9=" + (notes9 != null ? notes9.get() : "") + ", " +
                "ce10_1=" + String.valueOf(ce10_1 != null ? ce10_1.get() : "") + ", " +
                "ce10_2=" + String.valueOf(ce10_2 != null ? ce10_2.get() : "") + ", " +
                "ce10_3=" + String.valueOf(ce10_3 != null ? ce10_3.get() : "") + ", " +
                "ce10_4=" + String.valueOf(ce10_4 != null ? ce10_4.get() : "") + ", " +
                "pc10_1=" + String.valueOf(pc10_1 != null ? pc10_1.get() : "") + ", " +
                "pc10_2=" + String.valueOf(pc10_2 != null ? pc10_2.get() : "") + ", " +
                "pc10_3=" + String.valueOf(pc10_3 != null ? pc10_3.get() : "") + ", " +
                "pc10_4=" + String.valueOf(pc10_4 != null ? pc10_4.get() : "") + ", " +
                "pc10_5=" + String.valueOf(pc10_5 != null ? pc10_5.get() : "") + ", " +
                "pc10_6=" + String.valueOf(pc10_6 != null ? pc10_6.get() : "") + ", " +
                "pc10_7=" + String.valueOf(pc10_7 != null ? pc10_7.get() : "") + ", " +
                "notes10=" + (notes10 != null ? notes10.get() : "") + ", " +
                "finalResult=" + String.valueOf(finalResult != null ? finalResult.get() : "") + ", " +
                "finalResultNotes=" + (finalResultNotes != null ? finalResultNotes.get() : "") + ", " +
                "assesedSignatureDate=" + String.valueOf(assesedSignatureDate != null ? assesedSignatureDate.get() : "") + ", " +
                "assessor1SignatureDate=" + String.valueOf(assessor1SignatureDate != null ? assessor1SignatureDate.get() : "") + ", " +
                "assessor2SignatureDate=" + String.valueOf(assessor2SignatureDate != null ? assessor2SignatureDate.get() : "") + ", " +
                "assessor3SignatureDate=" + String.valueOf(assessor3SignatureDate != null ? assessor3SignatureDate.get() : "") + ", " +
        "}";}

    /**
     * Turns a property into display text. A missing property becomes the four letters "null", and
     * a present one becomes String.valueOf of its value, which is also "null" when the value is
     * null. The cast to Object selects String.valueOf(Object) rather than the char[] overload.
     */
    private String safeGet(SimpleObjectProperty<?> property) {
        // The wildcard parameter accepts any of this class's property types, since contains shows
        // them all assignable to SimpleObjectProperty.
        return property != null ? String.valueOf((Object) property.get()) : "null";
    }

    @Override
    public String toClipBoardString() {
        // Builds a multi-line readable dump that uses display labels rather than field names, for
        // example "CE1.1: true". It calls get on every field without a null check, so it depends
        // on the constructors having created every property. A null value is printed as "null" by
        // StringBuilder.
        StringBuilder sb = new StringBuilder();
        // id and ownerName come from TableClass. This first line has no leading comma, and every
        // later append starts with ",\n ", so each line before it ends with a comma.
        sb.append("Assessment id: ").append(id.get());
        // This label is the field name "ownerName", while the following lines use the FIELDS_DATA
        // labels.
        sb.append(",\n ownerName: ").append(ownerName.get());
        sb.append(",\n Surname: ").append(surname.get());
        sb.append(",\n Name: ").append(name.get());
        sb.append(",\n Father Name: ").append(fatherName.get());
        // An Integer value is appended in decimal, so 1234 prints as "1234".
        sb.append(",\n HASP Id: ").append(haspId.get());
        sb.append(",\n ATSEP Id: ").append(atsepId.get());
        // Assessor names and ids are printed in two separate groups of three, not paired per
        // assessor.
        sb.append(",\n First Assessor: ").append(assessor1.get());
        sb.append(",\n Second Assessor: ").append(assessor2.get());
        sb.append(",\n Third Assessor: ").append(assessor3.get());
        sb.append(",\n First Assessor Id: ").append(atsepIdAssessor1.get());
        sb.append(",\n Second Assessor Id: ").append(atsepIdAssessor2.get());
        sb.append(",\n Third Assessor Id: ").append(atsepIdAssessor3.get());
        // Boolean values print as "true" or "false".
        sb.append(",\n Assessment Category: ").append(assessmentCategory.get());
        sb.append(",\n Assessment Stream: ").append(assessmentStream.get());
        sb.append(",\n Assessment Type Rating: ").append(assessmentTypeRating.get());
        sb.append(",\n Assessment Title: ").append(title.get());
        // Section 1 items start here, labelled "CEN.M" and "PCN.M" as in FIELDS_DATA.
        sb.append(",\n CE1.1: ").append(ce1_1.get());
        sb.append(",\n CE1.2: ").append(ce1_2.get());
        sb.append(",\n CE1.3: ").append(ce1_3.get());
        sb.append(",\n CE1.4: ").append(ce1_4.get());
        sb.append(",\n CE1.5: ").append(ce1_5.get());
        sb.append(",\n CE1.6: ").append(ce1_6.get());
        sb.append(",\n CE1.7: ").append(ce1_7.get());
        sb.append(",\n CE1.8: ").append(ce1_8.get());
        sb.append(",\n PC1.1: ").append(pc1_1.get());
        sb.append(",\n PC1.2: ").append(pc1_2.get());
        sb.append(",\n PC1.3: ").append(pc1_3.get());
        sb.append(",\n PC1.4: ").append(pc1_4.get());
        sb.append(",\n PC1.5: ").append(pc1_5.get());
        sb.append(",\n PC1.6: ").append(pc1_6.get());
        sb.append(",\n PC1.7: ").append(pc1_7.get());
        sb.append(",\n PC1.8: ").append(pc1_8.get());
        sb.append(",\n PC1.9: ").append(pc1_9.get());
        sb.append(",\n PC1.10: ").append(pc1_10.get());
        sb.append(",\n PC1.11: ").append(pc1_11.get());
        sb.append(",\n PC1.12: ").append(pc1_12.get());
        sb.append(",\n PC1.13: ").append(pc1_13.get());
        sb.append(",\n PC1.14: ").append(pc1_14.get());
        sb.append(",\n PC1.15: ").append(pc1_15.get());
        // The notes label is copied exactly from the FIELDS_DATA label for notes1.
        sb.append(",\n Enginnering Notes: ").append(notes1.get());
        // Section 2 lines: CE2.1 to CE2.5, PC2.1 to PC2.9, then "Situation Knowledge Notes".
        sb.append(",\n CE2.1: ").append(ce2_1.get());
        sb.append(",\n CE2.2: ").append(ce2_2.get());
        sb.append(",\n CE2.3: ").append(ce2_3.get());
        sb.append(",\n CE2.4: ").append(ce2_4.get());
        sb.append(",\n CE2.5: ").append(ce2_5.get());
        sb.append(",\n PC2.1: ").append(pc2_1.get());
        sb.append(",\n PC2.2: ").append(pc2_2.get());
        sb.append(",\n PC2.3: ").append(pc2_3.get());
        sb.append(",\n PC2.4: ").append(pc2_4.get());
        sb.append(",\n PC2.5: ").append(pc2_5.get());
        sb.append(",\n PC2.6: ").append(pc2_6.get());
        sb.append(",\n PC2.7: ").append(pc2_7.get());
        sb.append(",\n PC2.8: ").append(pc2_8.get());
        sb.append(",\n PC2.9: ").append(pc2_9.get());
        // Notes text is appended raw. An embedded line break continues the output on a new line
        // without the one-space indent the labels get.
        sb.append(",\n Situation Knowledge Notes: ").append(notes2.get());
        // Section 3 lines: CE3.1 to CE3.3, PC3.1 to PC3.8, then "Service providing notes".
        sb.append(",\n CE3.1: ").append(ce3_1.get());
        sb.append(",\n CE3.2: ").append(ce3_2.get());
        sb.append(",\n CE3.3: ").append(ce3_3.get());
        sb.append(",\n PC3.1: ").append(pc3_1.get());
        sb.append(",\n PC3.2: ").append(pc3_2.get());
        sb.append(",\n PC3.3: ").append(pc3_3.get());
        sb.append(",\n PC3.4: ").append(pc3_4.get());
        sb.append(",\n PC3.5: ").append(pc3_5.get());
        sb.append(",\n PC3.6: ").append(pc3_6.get());
        sb.append(",\n PC3.7: ").append(pc3_7.get());
        sb.append(",\n PC3.8: ").append(pc3_8.get());
        sb.append(",\n Service providing notes: ").append(notes3.get());
        // Section 4 lines: CE4.1 to CE4.4, PC4.1 to PC4.6, then "Coordination Notes".
        sb.append(",\n CE4.1: ").append(ce4_1.get());
        sb.append(",\n CE4.2: ").append(ce4_2.get());
        sb.append(",\n CE4.3: ").append(ce4_3.get());
        sb.append(",\n CE4.4: ").append(ce4_4.get());
        sb.append(",\n PC4.1: ").append(pc4_1.get());
        sb.append(",\n PC4.2: ").append(pc4_2.get());
        sb.append(",\n PC4.3: ").append(pc4_3.get());
        sb.append(",\n PC4.4: ").append(pc4_4.get());
        sb.append(",\n PC4.5: ").append(pc4_5.get());
        sb.append(",\n PC4.6: ").append(pc4_6.get());
        sb.append(",\n Coordination Notes: ").append(notes4.get());
        // Section 5 lines: CE5.1 to CE5.4, PC5.1 to PC5.7, then "Rare Situations Notes".
        sb.append(",\n CE5.1: ").append(ce5_1.get());
        sb.append(",\n CE5.2: ").append(ce5_2.get());
        sb.append(",\n CE5.3: ").append(ce5_3.get());
        sb.append(",\n CE5.4: ").append(ce5_4.get());
        sb.append(",\n PC5.1: ").append(pc5_1.get());
        sb.append(",\n PC5.2: ").append(pc5_2.get());
        sb.append(",\n PC5.3: ").append(pc5_3.get());
        sb.append(",\n PC5.4: ").append(pc5_4.get());
        sb.append(",\n PC5.5: ").append(pc5_5.get());
        sb.append(",\n PC5.6: ").append(pc5_6.get());
        sb.append(",\n PC5.7: ").append(pc5_7.get());
        sb.append(",\n Rare Situations Notes: ").append(notes5.get());
        // Section 6 lines: CE6.1 to CE6.3, PC6.1 to PC6.6, then "Trouble Shooting Notes".
        sb.append(",\n CE6.1: ").append(ce6_1.get());
        sb.append(",\n CE6.2: ").append(ce6_2.get());
        sb.append(",\n CE6.3: ").append(ce6_3.get());
        sb.append(",\n PC6.1: ").append(pc6_1.get());
        sb.append(",\n PC6.2: ").append(pc6_2.get());
        sb.append(",\n PC6.3: ").append(pc6_3.get());
        sb.append(",\n PC6.4: ").append(pc6_4.get());
        sb.append(",\n PC6.5: ").append(pc6_5.get());
        sb.append(",\n PC6.6: ").append(pc6_6.get());
        sb.append(",\n Trouble Shooting Notes: ").append(notes6.get());
        // Section 7 lines: CE7.1 to CE7.5, PC7.1 to PC7.7, then "Life Training Notes".
        sb.append(",\n CE7.1: ").append(ce7_1.get());
        sb.append(",\n CE7.2: ").append(ce7_2.get());
        sb.append(",\n CE7.3: ").append(ce7_3.get());
        sb.append(",\n CE7.4: ").append(ce7_4.get());
        sb.append(",\n CE7.5: ").append(ce7_5.get());
        sb.append(",\n PC7.1: ").append(pc7_1.get());
        sb.append(",\n PC7.2: ").append(pc7_2.get());
        sb.append(",\n PC7.3: ").append(pc7_3.get());
        sb.append(",\n PC7.4: ").append(pc7_4.get());
        sb.append(",\n PC7.5: ").append(pc7_5.get());
        sb.append(",\n PC7.6: ").append(pc7_6.get());
        sb.append(",\n PC7.7: ").append(pc7_7.get());
        sb.append(",\n Life Training Notes: ").append(notes7.get());
        // Section 8 lines: CE8.1 to CE8.5, PC8.1 to PC8.5, then "Work Handling Notes".
        sb.append(",\n CE8.1: ").append(ce8_1.get());
        sb.append(",\n CE8.2: ").append(ce8_2.get());
        sb.append(",\n CE8.3: ").append(ce8_3.get());
        sb.append(",\n CE8.4: ").append(ce8_4.get());
        sb.append(",\n CE8.5: ").append(ce8_5.get());
        sb.append(",\n PC8.1: ").append(pc8_1.get());
        sb.append(",\n PC8.2: ").append(pc8_2.get());
        sb.append(",\n PC8.3: ").append(pc8_3.get());
        sb.append(",\n PC8.4: ").append(pc8_4.get());
        sb.append(",\n PC8.5: ").append(pc8_5.get());
        sb.append(",\n Work Handling Notes: ").append(notes8.get());
        // Section 9 lines: CE9.1 to CE9.4, PC9.1 to PC9.7, then "Team Work Notes".
        sb.append(",\n CE9.1: ").append(ce9_1.get());
        sb.append(",\n CE9.2: ").append(ce9_2.get());
        sb.append(",\n CE9.3: ").append(ce9_3.get());
        sb.append(",\n CE9.4: ").append(ce9_4.get());
        sb.append(",\n PC9.1: ").append(pc9_1.get());
        sb.append(",\n PC9.2: ").append(pc9_2.get());
        sb.append(",\n PC9.3: ").append(pc9_3.get());
        sb.append(",\n PC9.4: ").append(pc9_4.get());
        sb.append(",\n PC9.5: ").append(pc9_5.get());
        sb.append(",\n PC9.6: ").append(pc9_6.get());
        sb.append(",\n PC9.7: ").append(pc9_7.get());
        sb.append(",\n Team Work Notes: ").append(notes9.get());
        // Section 10 lines: CE10.1 to CE10.4, PC10.1 to PC10.7, then "Communication Notes".
        sb.append(",\n CE10.1: ").append(ce10_1.get());
        sb.append(",\n CE10.2: ").append(ce10_2.get());
        sb.append(",\n CE10.3: ").append(ce10_3.get());
        sb.append(",\n CE10.4: ").append(ce10_4.get());
        sb.append(",\n PC10.1: ").append(pc10_1.get());
        sb.append(",\n PC10.2: ").append(pc10_2.get());
        sb.append(",\n PC10.3: ").append(pc10_3.get());
        sb.append(",\n PC10.4: ").append(pc10_4.get());
        sb.append(",\n PC10.5: ").append(pc10_5.get());
        sb.append(",\n PC10.6: ").append(pc10_6.get());
        sb.append(",\n PC10.7: ").append(pc10_7.get());
        sb.append(",\n Communication Notes: ").append(notes10.get());
        // The final result and its notes follow section 10, matching the field order.
        sb.append(",\n Final Result: ").append(finalResult.get());
        sb.append(",\n Final Result Notes: ").append(finalResultNotes.get());
        // LocalDate values print in ISO year-month-day form through their toString.
        sb.append(",\n Assesed Signature Date: ").append(assesedSignatureDate.get());
        sb.append(",\n First Assessor Signature Date: ").append(assessor1SignatureDate.get());
        sb.append(",\n Second Assessor Signature Date: ").append(assessor2SignatureDate.get());
        // The last date line has no trailing comma.
        sb.append(",\n Third Assessor Signature Date: ").append(assessor3SignatureDate.get());
        // Ends the text with a newline, so several dumps pasted one after another each start on a
        // new line.
        sb.append("\n");
        // Nothing is cached, so each call reads the current values.
        return sb.toString();
    }

	@Override
	public boolean contains(List<String> columns, String lowerCaseFilter) {
		// Collects the joined text of every requested column, in the order requested.
		StringBuilder data = new StringBuilder();
		// No initial value is needed. Every switch branch either assigns it or throws, so it is
		// definitely assigned before the null check.
		SimpleObjectProperty<?> columnData;
		// An empty column list leaves the text empty, so only an empty filter matches.
		for (String column : columns) {
			// A String switch compares with equals, so names are case-sensitive; "Surname" falls
			// to the default case and throws.
			switch (column) {
			// id, owner and ownerName are superclass properties. owner is accepted here even
			// though it has no FIELDS_DATA entry.
			case "id":
				columnData = id;
				break;
			case "owner":
				columnData = owner;
				break;
			case "ownerName":
				columnData = ownerName;
				break;
			// From here the cases follow the field declarations one to one.
			case "surname":
				columnData = surname;
				break;
			case "name":
				columnData = name;
				break;
			case "fatherName":
				columnData = fatherName;
				break;
			// haspId has its own column case, and an Integer value becomes its decimal text in the
			// joined string.
			case "haspId":
				columnData = haspId;
				break;
			case "atsepId":
				columnData = atsepId;
				break;
			case "assessor1":
				columnData = assessor1;
				break;
			case "assessor2":
				columnData = assessor2;
				break;
			case "assessor3":
				columnData = assessor3;
				break;
			case "atsepIdAssessor1":
				columnData = atsepIdAssessor1;
				break;
			case "atsepIdAssessor2":
				columnData = atsepIdAssessor2;
				break;
			case "atsepIdAssessor3":
				columnData = atsepIdAssessor3;
				break;
			case "assessmentCategory":
				columnData = assessmentCategory;
				break;
			case "assessmentStream":
				columnData = assessmentStream;
				break;
			case "assessmentTypeRating":
				columnData = assessmentTypeRating;
				break;
			case "title":
				columnData = title;
				break;
			// A checklist flag adds "true", "false" or "null" text, so the filter "true" matches
			// any selected flag that holds true.
			case "ce1_1":
				columnData = ce1_1;
				break;
			case "ce1_2":
				columnData = ce1_2;
				break;
			case "ce1_3":
				columnData = ce1_3;
				break;
			case "ce1_4":
				columnData = ce1_4;
				break;
			case "ce1_5":
				columnData = ce1_5;
				break;
			case "ce1_6":
				columnData = ce1_6;
				break;
			case "ce1_7":
				columnData = ce1_7;
				break;
			case "ce1_8":
				columnData = ce1_8;
				break;
			case "pc1_1":
				columnData = pc1_1;
				break;
			case "pc1_2":
				columnData = pc1_2;
				break;
			case "pc1_3":
				columnData = pc1_3;
				break;
			case "pc1_4":
				columnData = pc1_4;
				break;
			case "pc1_5":
				columnData = pc1_5;
				break;
			case "pc1_6":
				columnData = pc1_6;
				break;
			case "pc1_7":
				columnData = pc1_7;
				break;
			case "pc1_8":
				columnData = pc1_8;
				break;
			case "pc1_9":
				columnData = pc1_9;
				break;
			case "pc1_10":
				columnData = pc1_10;
				break;
			case "pc1_11":
				columnData = pc1_11;
				break;
			case "pc1_12":
				columnData = pc1_12;
				break;
			case "pc1_13":
				columnData = pc1_13;
				break;
			case "pc1_14":
				columnData = pc1_14;
				break;
			case "pc1_15":
				columnData = pc1_15;
				break;
			// Notes text is appended in full before the search, so long notes are scanned like
			// short ones.
			case "notes1":
				columnData = notes1;
				break;
			// Section 2 cases: ce2_1 to ce2_5, pc2_1 to pc2_9, notes2.
			case "ce2_1":
				columnData = ce2_1;
				break;
			case "ce2_2":
				columnData = ce2_2;
				break;
			case "ce2_3":
				columnData = ce2_3;
				break;
			case "ce2_4":
				columnData = ce2_4;
				break;
			case "ce2_5":
				columnData = ce2_5;
				break;
			case "pc2_1":
				columnData = pc2_1;
				break;
			case "pc2_2":
				columnData = pc2_2;
				break;
			case "pc2_3":
				columnData = pc2_3;
				break;
			case "pc2_4":
				columnData = pc2_4;
				break;
			case "pc2_5":
				columnData = pc2_5;
				break;
			case "pc2_6":
				columnData = pc2_6;
				break;
			case "pc2_7":
				columnData = pc2_7;
				break;
			case "pc2_8":
				columnData = pc2_8;
				break;
			case "pc2_9":
				columnData = pc2_9;
				break;
			case "notes2":
				columnData = notes2;
				break;
			// Section 3 cases: ce3_1 to ce3_3, pc3_1 to pc3_8, notes3.
			case "ce3_1":
				columnData = ce3_1;
				break;
			case "ce3_2":
				columnData = ce3_2;
				break;
			case "ce3_3":
				columnData = ce3_3;
				break;
			case "pc3_1":
				columnData = pc3_1;
				break;
			case "pc3_2":
				columnData = pc3_2;
				break;
			case "pc3_3":
				columnData = pc3_3;
				break;
			case "pc3_4":
				columnData = pc3_4;
				break;
			case "pc3_5":
				columnData = pc3_5;
				break;
			case "pc3_6":
				columnData = pc3_6;
				break;
			case "pc3_7":
				columnData = pc3_7;
				break;
			case "pc3_8":
				columnData = pc3_8;
				break;
			case "notes3":
				columnData = notes3;
				break;
			// Section 4 cases: ce4_1 to ce4_4, pc4_1 to pc4_6, notes4.
			case "ce4_1":
				columnData = ce4_1;
				break;
			case "ce4_2":
				columnData = ce4_2;
				break;
			case "ce4_3":
				columnData = ce4_3;
				break;
			case "ce4_4":
				columnData = ce4_4;
				break;
			case "pc4_1":
				columnData = pc4_1;
				break;
			case "pc4_2":
				columnData = pc4_2;
				break;
			case "pc4_3":
				columnData = pc4_3;
				break;
			case "pc4_4":
				columnData = pc4_4;
				break;
			case "pc4_5":
				columnData = pc4_5;
				break;
			case "pc4_6":
				columnData = pc4_6;
				break;
			case "notes4":
				columnData = notes4;
				break;
			// Section 5 cases: ce5_1 to ce5_4, pc5_1 to pc5_7, notes5.
			case "ce5_1":
				columnData = ce5_1;
				break;
			case "ce5_2":
				columnData = ce5_2;
				break;
			case "ce5_3":
				columnData = ce5_3;
				break;
			case "ce5_4":
				columnData = ce5_4;
				break;
			case "pc5_1":
				columnData = pc5_1;
				break;
			case "pc5_2":
				columnData = pc5_2;
				break;
			case "pc5_3":
				columnData = pc5_3;
				break;
			case "pc5_4":
				columnData = pc5_4;
				break;
			case "pc5_5":
				columnData = pc5_5;
				break;
			case "pc5_6":
				columnData = pc5_6;
				break;
			case "pc5_7":
				columnData = pc5_7;
				break;
			case "notes5":
				columnData = notes5;
				break;
			// Section 6 cases: ce6_1 to ce6_3, pc6_1 to pc6_6, notes6.
			case "ce6_1":
				columnData = ce6_1;
				break;
			case "ce6_2":
				columnData = ce6_2;
				break;
			case "ce6_3":
				columnData = ce6_3;
				break;
			case "pc6_1":
				columnData = pc6_1;
				break;
			case "pc6_2":
				columnData = pc6_2;
				break;
			case "pc6_3":
				columnData = pc6_3;
				break;
			case "pc6_4":
				columnData = pc6_4;
				break;
			case "pc6_5":
				columnData = pc6_5;
				break;
			case "pc6_6":
				columnData = pc6_6;
				break;
			case "notes6":
				columnData = notes6;
				break;
			// Section 7 cases: ce7_1 to ce7_5, pc7_1 to pc7_7, notes7.
			case "ce7_1":
				columnData = ce7_1;
				break;
			case "ce7_2":
				columnData = ce7_2;
				break;
			case "ce7_3":
				columnData = ce7_3;
				break;
			case "ce7_4":
				columnData = ce7_4;
				break;
			case "ce7_5":
				columnData = ce7_5;
				break;
			case "pc7_1":
				columnData = pc7_1;
				break;
			case "pc7_2":
				columnData = pc7_2;
				break;
			case "pc7_3":
				columnData = pc7_3;
				break;
			case "pc7_4":
				columnData = pc7_4;
				break;
			case "pc7_5":
				columnData = pc7_5;
				break;
			case "pc7_6":
				columnData = pc7_6;
				break;
			case "pc7_7":
				columnData = pc7_7;
				break;
			case "notes7":
				columnData = notes7;
				break;
			// Section 8 cases: ce8_1 to ce8_5, pc8_1 to pc8_5, notes8.
			case "ce8_1":
				columnData = ce8_1;
				break;
			case "ce8_2":
				columnData = ce8_2;
				break;
			case "ce8_3":
				columnData = ce8_3;
				break;
			case "ce8_4":
				columnData = ce8_4;
				break;
			case "ce8_5":
				columnData = ce8_5;
				break;
			case "pc8_1":
				columnData = pc8_1;
				break;
			case "pc8_2":
				columnData = pc8_2;
				break;
			case "pc8_3":
				columnData = pc8_3;
				break;
			case "pc8_4":
				columnData = pc8_4;
				break;
			case "pc8_5":
				columnData = pc8_5;
				break;
			case "notes8":
				columnData = notes8;
				break;
			// Section 9 cases: ce9_1 to ce9_4, pc9_1 to pc9_7, notes9.
			case "ce9_1":
				columnData = ce9_1;
				break;
			case "ce9_2":
				columnData = ce9_2;
				break;
			case "ce9_3":
				columnData = ce9_3;
				break;
			case "ce9_4":
				columnData = ce9_4;
				break;
			case "pc9_1":
				columnData = pc9_1;
				break;
			case "pc9_2":
				columnData = pc9_2;
				break;
			case "pc9_3":
				columnData = pc9_3;
				break;
			case "pc9_4":
				columnData = pc9_4;
				break;
			case "pc9_5":
				columnData = pc9_5;
				break;
			case "pc9_6":
				columnData = pc9_6;
				break;
			case "pc9_7":
				columnData = pc9_7;
				break;
			case "notes9":
				columnData = notes9;
				break;
			// Section 10 cases: ce10_1 to ce10_4, pc10_1 to pc10_7, notes10.
			case "ce10_1":
				columnData = ce10_1;
				break;
			case "ce10_2":
				columnData = ce10_2;
				break;
			case "ce10_3":
				columnData = ce10_3;
				break;
			case "ce10_4":
				columnData = ce10_4;
				break;
			case "pc10_1":
				columnData = pc10_1;
				break;
			case "pc10_2":
				columnData = pc10_2;
				break;
			case "pc10_3":
				columnData = pc10_3;
				break;
			case "pc10_4":
				columnData = pc10_4;
				break;
			case "pc10_5":
				columnData = pc10_5;
				break;
			case "pc10_6":
				columnData = pc10_6;
				break;
			case "pc10_7":
				columnData = pc10_7;
				break;
			case "notes10":
				columnData = notes10;
				break;
			// finalResult adds its Boolean text, like the checklist flags.
			case "finalResult":
				columnData = finalResult;
				break;
			case "finalResultNotes":
				columnData = finalResultNotes;
				break;
			// Dates add their LocalDate text in ISO form, so a filter such as a four-digit year
			// followed by a dash can match.
			case "assesedSignatureDate":
				columnData = assesedSignatureDate;
				break;
			case "assessor1SignatureDate":
				columnData = assessor1SignatureDate;
				break;
			case "assessor2SignatureDate":
				columnData = assessor2SignatureDate;
				break;
			case "assessor3SignatureDate":
				columnData = assessor3SignatureDate;
				break;
			// An unknown name throws IllegalArgumentException for the whole call rather than
			// skipping that column. "selected", which setField accepts, is one such name here.
			default:
				throw new IllegalArgumentException("Unknown field: " + column);
			}
			// A missing property adds nothing, as toString does, whereas safeGet gives "null" for
			// the same case.
			if (columnData == null) {
				data.append("");
			} else {
				// StringBuilder.append(Object) writes "null" for a null value, so a property
				// holding null adds those four letters and a filter such as "nul" then matches.
				data.append(columnData.get());
			}
			// The separator follows every column, the last one included, so two neighbouring
			// values never merge into one searchable run.
			data.append("\u2502");
		}
		// Only the row text is lowercased, using the default locale. The filter is used as given,
		// so a filter containing a capital letter such as "A" will not match the lowercased row
		// letters. An empty filter matches every row.
		return data.toString().toLowerCase().contains(lowerCaseFilter);
	}

	/**
	 * Returns the live property object itself, so a binding on it follows later setter calls,
	 * which reuse that same object. Nothing here creates a missing property; the result is null
	 * only if the field was never assigned.
	 */
	public FxStringProperty getSurnameProperty() {
		return surname;
	}

	public FxStringProperty getNameProperty() {
		return name;
	}

	public FxStringProperty getFatherNameProperty() {
		return fatherName;
	}

	/**
	 * The one accessor with an integer property; the accessors around it return string properties.
	 */
	public FxIntegerProperty getHaspIdProperty() {
		return haspId;
	}

	public FxStringProperty getAtsepIdProperty() {
		return atsepId;
	}

	public FxStringProperty getAssessor1Property() {
		return assessor1;
	}

	public FxStringProperty getAssessor2Property() {
		return assessor2;
	}

	public FxStringProperty getAssessor3Property() {
		return assessor3;
	}

	public FxStringProperty getAtsepIdAssessor1Property() {
		return atsepIdAssessor1;
	}

	public FxStringProperty getAtsepIdAssessor2Property() {
		return atsepIdAssessor2;
	}

	public FxStringProperty getAtsepIdAssessor3Property() {
		return atsepIdAssessor3;
	}

	/**
	 * The three assessment settings expose FxBooleanProperty objects, the same type as the
	 * checklist flags.
	 */
	public FxBooleanProperty getAssessmentCategoryProperty() {
		return assessmentCategory;
	}

	public FxBooleanProperty getAssessmentStreamProperty() {
		return assessmentStream;
	}

	public FxBooleanProperty getAssessmentTypeRatingProperty() {
		return assessmentTypeRating;
	}

	public FxStringProperty getTitleProperty() {
		return title;
	}

	/**
	 * The checklist accessors follow; each returns the field named in its method name.
	 */
	public FxBooleanProperty getCe1_1Property() {
		return ce1_1;
	}

	public FxBooleanProperty getCe1_2Property() {
		return ce1_2;
	}

	public FxBooleanProperty getCe1_3Property() {
		return ce1_3;
	}

	public FxBooleanProperty getCe1_4Property() {
		return ce1_4;
	}

	public FxBooleanProperty getCe1_5Property() {
		return ce1_5;
	}

	public FxBooleanProperty getCe1_6Property() {
		return ce1_6;
	}

	public FxBooleanProperty getCe1_7Property() {
		return ce1_7;
	}

	public FxBooleanProperty getCe1_8Property() {
		return ce1_8;
	}

	public FxBooleanProperty getPc1_1Property() {
		return pc1_1;
	}

	public FxBooleanProperty getPc1_2Property() {
		return pc1_2;
	}

	public FxBooleanProperty getPc1_3Property() {
		return pc1_3;
	}

	public FxBooleanProperty getPc1_4Property() {
		return pc1_4;
	}

	public FxBooleanProperty getPc1_5Property() {
		return pc1_5;
	}

	public FxBooleanProperty getPc1_6Property() {
		return pc1_6;
	}

	public FxBooleanProperty getPc1_7Property() {
		return pc1_7;
	}

	public FxBooleanProperty getPc1_8Property() {
		return pc1_8;
	}

	public FxBooleanProperty getPc1_9Property() {
		return pc1_9;
	}

	public FxBooleanProperty getPc1_10Property() {
		return pc1_10;
	}

	public FxBooleanProperty getPc1_11Property() {
		return pc1_11;
	}

	public FxBooleanProperty getPc1_12Property() {
		return pc1_12;
	}

	public FxBooleanProperty getPc1_13Property() {
		return pc1_13;
	}

	public FxBooleanProperty getPc1_14Property() {
		return pc1_14;
	}

	public FxBooleanProperty getPc1_15Property() {
		return pc1_15;
	}

	/**
	 * Notes accessors return FxStringProperty, so a text editor can bind to the notes value
	 * directly.
	 */
	public FxStringProperty getNotes1Property() {
		return notes1;
	}

	/**
	 * Section 2 accessors: five ce, nine pc, then getNotes2Property.
	 */
	public FxBooleanProperty getCe2_1Property() {
		return ce2_1;
	}

	public FxBooleanProperty getCe2_2Property() {
		return ce2_2;
	}

	public FxBooleanProperty getCe2_3Property() {
		return ce2_3;
	}

	public FxBooleanProperty getCe2_4Property() {
		return ce2_4;
	}

	public FxBooleanProperty getCe2_5Property() {
		return ce2_5;
	}

	public FxBooleanProperty getPc2_1Property() {
		return pc2_1;
	}

	public FxBooleanProperty getPc2_2Property() {
		return pc2_2;
	}

	public FxBooleanProperty getPc2_3Property() {
		return pc2_3;
	}

	public FxBooleanProperty getPc2_4Property() {
		return pc2_4;
	}

	public FxBooleanProperty getPc2_5Property() {
		return pc2_5;
	}

	public FxBooleanProperty getPc2_6Property() {
		return pc2_6;
	}

	public FxBooleanProperty getPc2_7Property() {
		return pc2_7;
	}

	public FxBooleanProperty getPc2_8Property() {
		return pc2_8;
	}

	public FxBooleanProperty getPc2_9Property() {
		return pc2_9;
	}

	public FxStringProperty getNotes2Property() {
		return notes2;
	}

	/**
	 * Section 3 accessors: three ce, eight pc, then getNotes3Property.
	 */
	public FxBooleanProperty getCe3_1Property() {
		return ce3_1;
	}

	public FxBooleanProperty getCe3_2Property() {
		return ce3_2;
	}

	public FxBooleanProperty getCe3_3Property() {
		return ce3_3;
	}

	public FxBooleanProperty getPc3_1Property() {
		return pc3_1;
	}

	public FxBooleanProperty getPc3_2Property() {
		return pc3_2;
	}

	public FxBooleanProperty getPc3_3Property() {
		return pc3_3;
	}

	public FxBooleanProperty getPc3_4Property() {
		return pc3_4;
	}

	public FxBooleanProperty getPc3_5Property() {
		return pc3_5;
	}

	public FxBooleanProperty getPc3_6Property() {
		return pc3_6;
	}

	public FxBooleanProperty getPc3_7Property() {
		return pc3_7;
	}

	public FxBooleanProperty getPc3_8Property() {
		return pc3_8;
	}

	public FxStringProperty getNotes3Property() {
		return notes3;
	}

	/**
	 * Section 4 accessors: four ce, six pc, then getNotes4Property.
	 */
	public FxBooleanProperty getCe4_1Property() {
		return ce4_1;
	}

	public FxBooleanProperty getCe4_2Property() {
		return ce4_2;
	}

	public FxBooleanProperty getCe4_3Property() {
		return ce4_3;
	}

	public FxBooleanProperty getCe4_4Property() {
		return ce4_4;
	}

	public FxBooleanProperty getPc4_1Property() {
		return pc4_1;
	}

	public FxBooleanProperty getPc4_2Property() {
		return pc4_2;
	}

	public FxBooleanProperty getPc4_3Property() {
		return pc4_3;
	}

	public FxBooleanProperty getPc4_4Property() {
		return pc4_4;
	}

	public FxBooleanProperty getPc4_5Property() {
		return pc4_5;
	}

	public FxBooleanProperty getPc4_6Property() {
		return pc4_6;
	}

	public FxStringProperty getNotes4Property() {
		return notes4;
	}

	/**
	 * Section 5 accessors: four ce, seven pc, then getNotes5Property.
	 */
	public FxBooleanProperty getCe5_1Property() {
		return ce5_1;
	}

	public FxBooleanProperty getCe5_2Property() {
		return ce5_2;
	}

	public FxBooleanProperty getCe5_3Property() {
		return ce5_3;
	}

	public FxBooleanProperty getCe5_4Property() {
		return ce5_4;
	}

	public FxBooleanProperty getPc5_1Property() {
		return pc5_1;
	}

	public FxBooleanProperty getPc5_2Property() {
		return pc5_2;
	}

	public FxBooleanProperty getPc5_3Property() {
		return pc5_3;
	}

	public FxBooleanProperty getPc5_4Property() {
		return pc5_4;
	}

	public FxBooleanProperty getPc5_5Property() {
		return pc5_5;
	}

	public FxBooleanProperty getPc5_6Property() {
		return pc5_6;
	}

	public FxBooleanProperty getPc5_7Property() {
		return pc5_7;
	}

	public FxStringProperty getNotes5Property() {
		return notes5;
	}

	/**
	 * Section 6 accessors: three ce, six pc, then getNotes6Property.
	 */
	public FxBooleanProperty getCe6_1Property() {
		return ce6_1;
	}

	public FxBooleanProperty getCe6_2Property() {
		return ce6_2;
	}

	public FxBooleanProperty getCe6_3Property() {
		return ce6_3;
	}

	public FxBooleanProperty getPc6_1Property() {
		return pc6_1;
	}

	public FxBooleanProperty getPc6_2Property() {
		return pc6_2;
	}

	public FxBooleanProperty getPc6_3Property() {
		return pc6_3;
	}

	public FxBooleanProperty getPc6_4Property() {
		return pc6_4;
	}

	public FxBooleanProperty getPc6_5Property() {
		return pc6_5;
	}

	public FxBooleanProperty getPc6_6Property() {
		return pc6_6;
	}

	public FxStringProperty getNotes6Property() {
		return notes6;
	}

	/**
	 * Section 7 accessors: five ce, seven pc, then getNotes7Property.
	 */
	public FxBooleanProperty getCe7_1Property() {
		return ce7_1;
	}

	public FxBooleanProperty getCe7_2Property() {
		return ce7_2;
	}

	public FxBooleanProperty getCe7_3Property() {
		return ce7_3;
	}

	public FxBooleanProperty getCe7_4Property() {
		return ce7_4;
	}

	public FxBooleanProperty getCe7_5Property() {
		return ce7_5;
	}

	public FxBooleanProperty getPc7_1Property() {
		return pc7_1;
	}

	public FxBooleanProperty getPc7_2Property() {
		return pc7_2;
	}

	public FxBooleanProperty getPc7_3Property() {
		return pc7_3;
	}

	public FxBooleanProperty getPc7_4Property() {
		return pc7_4;
	}

	public FxBooleanProperty getPc7_5Property() {
		return pc7_5;
	}

	public FxBooleanProperty getPc7_6Property() {
		return pc7_6;
	}

	public FxBooleanProperty getPc7_7Property() {
		return pc7_7;
	}

	public FxStringProperty getNotes7Property() {
		return notes7;
	}

	/**
	 * Section 8 accessors: five ce, five pc, then getNotes8Property.
	 */
	public FxBooleanProperty getCe8_1Property() {
		return ce8_1;
	}

	public FxBooleanProperty getCe8_2Property() {
		return ce8_2;
	}

	public FxBooleanProperty getCe8_3Property() {
		return ce8_3;
	}

	public FxBooleanProperty getCe8_4Property() {
		return ce8_4;
	}

	public FxBooleanProperty getCe8_5Property() {
		return ce8_5;
	}

	public FxBooleanProperty getPc8_1Property() {
		return pc8_1;
	}

	public FxBooleanProperty getPc8_2Property() {
		return pc8_2;
	}

	public FxBooleanProperty getPc8_3Property() {
		return pc8_3;
	}

	public FxBooleanProperty getPc8_4Property() {
		return pc8_4;
	}

	public FxBooleanProperty getPc8_5Property() {
		return pc8_5;
	}

	public FxStringProperty getNotes8Property() {
		return notes8;
	}

	/**
	 * Section 9 accessors: four ce, seven pc, then getNotes9Property.
	 */
	public FxBooleanProperty getCe9_1Property() {
		return ce9_1;
	}

	public FxBooleanProperty getCe9_2Property() {
		return ce9_2;
	}

	public FxBooleanProperty getCe9_3Property() {
		return ce9_3;
	}

	public FxBooleanProperty getCe9_4Property() {
		return ce9_4;
	}

	public FxBooleanProperty getPc9_1Property() {
		return pc9_1;
	}

	public FxBooleanProperty getPc9_2Property() {
		return pc9_2;
	}

	public FxBooleanProperty getPc9_3Property() {
		return pc9_3;
	}

	public FxBooleanProperty getPc9_4Property() {
		return pc9_4;
	}

	public FxBooleanProperty getPc9_5Property() {
		return pc9_5;
	}

	public FxBooleanProperty getPc9_6Property() {
		return pc9_6;
	}

	public FxBooleanProperty getPc9_7Property() {
		return pc9_7;
	}

	public FxStringProperty getNotes9Property() {
		return notes9;
	}

	/**
	 * Section 10 accessors: four ce, seven pc, then getNotes10Property.
	 */
	public FxBooleanProperty getCe10_1Property() {
		return ce10_1;
	}

	public FxBooleanProperty getCe10_2Property() {
		return ce10_2;
	}

	public FxBooleanProperty getCe10_3Property() {
		return ce10_3;
	}

	public FxBooleanProperty getCe10_4Property() {
		return ce10_4;
	}

	public FxBooleanProperty getPc10_1Property() {
		return pc10_1;
	}

	public FxBooleanProperty getPc10_2Property() {
		return pc10_2;
	}

	public FxBooleanProperty getPc10_3Property() {
		return pc10_3;
	}

	public FxBooleanProperty getPc10_4Property() {
		return pc10_4;
	}

	public FxBooleanProperty getPc10_5Property() {
		return pc10_5;
	}

	public FxBooleanProperty getPc10_6Property() {
		return pc10_6;
	}

	public FxBooleanProperty getPc10_7Property() {
		return pc10_7;
	}

	public FxStringProperty getNotes10Property() {
		return notes10;
	}

	/**
	 * Exposes the final result flag for binding. setFinalResult updates this same object, so bound
	 * views see the change.
	 */
	public FxBooleanProperty getFinalResultProperty() {
		return finalResult;
	}

	public FxStringProperty getFinalResultNotesProperty() {
		return finalResultNotes;
	}

	/**
	 * The date accessors return FxLocalDateProperty objects, one per signature.
	 */
	public FxLocalDateProperty getAssesedSignatureDateProperty() {
		return assesedSignatureDate;
	}

	public FxLocalDateProperty getAssessor1SignatureDateProperty() {
		return assessor1SignatureDate;
	}

	public FxLocalDateProperty getAssessor2SignatureDateProperty() {
		return assessor2SignatureDate;
	}

	/**
	 * The last accessor. The four date properties come after the result fields, matching
	 * FIELDS_DATA.
	 */
	public FxLocalDateProperty getAssessor3SignatureDateProperty() {
		return assessor3SignatureDate;
	}

    /**
     * Builds a confirmation prompt from id, surname, name and title, joined by single spaces
     * inside single quotes. For example, id 12, surname "X", name "Y" and title "Z" give
     * "...assessment: '12 X Y Z'". A null value shows as "null", and quotes inside values are not
     * escaped.
     */
    @Override
    public String getDeleteMessage() {
        // getId comes from TableClass; the other three parts use the guarded getters above.
        return "Are you sure that you want to delete assessment: '" + getId() + " " + getSurname() + " " + getName() + " " + getTitle() + "'";
    }

    /**
     * The value must already have the type cast for that field, or a ClassCastException is thrown.
     * An unknown name throws.
     */
    @Override
    public void setField(String field, Object value) {
        // Sends a field name to its typed setter, casting the value first. The names are the
        // FIELDS_DATA names plus owner and selected from the superclass. A null value passes every
        // cast and reaches the setter as null. For example, setField("ce2_3", Boolean.TRUE) calls
        // setCe2_3, which creates the property if needed and stores true, while setField("haspId",
        // "12") fails the Integer cast.
        switch (field) {
            // id and owner are cast to Integer and passed to TableClass setters.
            case "id" -> setId((Integer) value);
            case "owner" -> setOwner((Integer) value);
            case "ownerName" -> setOwnerName((String) value);
            // selected has no FIELDS_DATA entry and no case in contains; this dispatcher is where
            // it is set by name.
            case "selected" -> setSelected((Boolean) value);
            case "surname" -> setSurname((String) value);
            case "name" -> setName((String) value);
            case "fatherName" -> setFatherName((String) value);
            // haspId is the one per-row field cast to Integer here. atsepId and the assessor ids
            // are cast to String.
            case "haspId" -> setHaspId((Integer) value);
            case "atsepId" -> setAtsepId((String) value);
            case "assessor1" -> setAssessor1((String) value);
            case "assessor2" -> setAssessor2((String) value);
            case "assessor3" -> setAssessor3((String) value);
            case "atsepIdAssessor1" -> setAtsepIdAssessor1((String) value);
            case "atsepIdAssessor2" -> setAtsepIdAssessor2((String) value);
            case "atsepIdAssessor3" -> setAtsepIdAssessor3((String) value);
            // The assessment settings take Boolean, so a value such as the text "true" fails the
            // cast.
            case "assessmentCategory" -> setAssessmentCategory((Boolean) value);
            case "assessmentStream" -> setAssessmentStream((Boolean) value);
            case "assessmentTypeRating" -> setAssessmentTypeRating((Boolean) value);
            case "title" -> setTitle((String) value);
            // The checklist cases follow in field order, and each name maps to exactly one setter.
            case "ce1_1" -> setCe1_1((Boolean) value);
            case "ce1_2" -> setCe1_2((Boolean) value);
            case "ce1_3" -> setCe1_3((Boolean) value);
            case "ce1_4" -> setCe1_4((Boolean) value);
            case "ce1_5" -> setCe1_5((Boolean) value);
            case "ce1_6" -> setCe1_6((Boolean) value);
            case "ce1_7" -> setCe1_7((Boolean) value);
            case "ce1_8" -> setCe1_8((Boolean) value);
            case "pc1_1" -> setPc1_1((Boolean) value);
            case "pc1_2" -> setPc1_2((Boolean) value);
            case "pc1_3" -> setPc1_3((Boolean) value);
            case "pc1_4" -> setPc1_4((Boolean) value);
            case "pc1_5" -> setPc1_5((Boolean) value);
            case "pc1_6" -> setPc1_6((Boolean) value);
            case "pc1_7" -> setPc1_7((Boolean) value);
            case "pc1_8" -> setPc1_8((Boolean) value);
            case "pc1_9" -> setPc1_9((Boolean) value);
            case "pc1_10" -> setPc1_10((Boolean) value);
            case "pc1_11" -> setPc1_11((Boolean) value);
            case "pc1_12" -> setPc1_12((Boolean) value);
            case "pc1_13" -> setPc1_13((Boolean) value);
            case "pc1_14" -> setPc1_14((Boolean) value);
            case "pc1_15" -> setPc1_15((Boolean) value);
            // The notes cases take String values.
            case "notes1" -> setNotes1((String) value);
            // Section 2 cases, each cast to Boolean apart from notes2.
            case "ce2_1" -> setCe2_1((Boolean) value);
            case "ce2_2" -> setCe2_2((Boolean) value);
            case "ce2_3" -> setCe2_3((Boolean) value);
            case "ce2_4" -> setCe2_4((Boolean) value);
            case "ce2_5" -> setCe2_5((Boolean) value);
            case "pc2_1" -> setPc2_1((Boolean) value);
            case "pc2_2" -> setPc2_2((Boolean) value);
            case "pc2_3" -> setPc2_3((Boolean) value);
            case "pc2_4" -> setPc2_4((Boolean) value);
            case "pc2_5" -> setPc2_5((Boolean) value);
            case "pc2_6" -> setPc2_6((Boolean) value);
            case "pc2_7" -> setPc2_7((Boolean) value);
            case "pc2_8" -> setPc2_8((Boolean) value);
            case "pc2_9" -> setPc2_9((Boolean) value);
            case "notes2" -> setNotes2((String) value);
            // Section 3 cases, each cast to Boolean apart from notes3.
            case "ce3_1" -> setCe3_1((Boolean) value);
            case "ce3_2" -> setCe3_2((Boolean) value);
            case "ce3_3" -> setCe3_3((Boolean) value);
            case "pc3_1" -> setPc3_1((Boolean) value);
            case "pc3_2" -> setPc3_2((Boolean) value);
            case "pc3_3" -> setPc3_3((Boolean) value);
            case "pc3_4" -> setPc3_4((Boolean) value);
            case "pc3_5" -> setPc3_5((Boolean) value);
            case "pc3_6" -> setPc3_6((Boolean) value);
            case "pc3_7" -> setPc3_7((Boolean) value);
            case "pc3_8" -> setPc3_8((Boolean) value);
            case "notes3" -> setNotes3((String) value);
            // Section 4 cases, each cast to Boolean apart from notes4.
            case "ce4_1" -> setCe4_1((Boolean) value);
            case "ce4_2" -> setCe4_2((Boolean) value);
            case "ce4_3" -> setCe4_3((Boolean) value);
            case "ce4_4" -> setCe4_4((Boolean) value);
            case "pc4_1" -> setPc4_1((Boolean) value);
            case "pc4_2" -> setPc4_2((Boolean) value);
            case "pc4_3" -> setPc4_3((Boolean) value);
            case "pc4_4" -> setPc4_4((Boolean) value);
            case "pc4_5" -> setPc4_5((Boolean) value);
            case "pc4_6" -> setPc4_6((Boolean) value);
            case "notes4" -> setNotes4((String) value);
            // Section 5 cases, each cast to Boolean apart from notes5.
            case "ce5_1" -> setCe5_1((Boolean) value);
            case "ce5_2" -> setCe5_2((Boolean) value);
            case "ce5_3" -> setCe5_3((Boolean) value);
            case "ce5_4" -> setCe5_4((Boolean) value);
            case "pc5_1" -> setPc5_1((Boolean) value);
            case "pc5_2" -> setPc5_2((Boolean) value);
            case "pc5_3" -> setPc5_3((Boolean) value);
            case "pc5_4" -> setPc5_4((Boolean) value);
            case "pc5_5" -> setPc5_5((Boolean) value);
            case "pc5_6" -> setPc5_6((Boolean) value);
            case "pc5_7" -> setPc5_7((Boolean) value);
            case "notes5" -> setNotes5((String) value);
            // Section 6 cases, each cast to Boolean apart from notes6.
            case "ce6_1" -> setCe6_1((Boolean) value);
            case "ce6_2" -> setCe6_2((Boolean) value);
            case "ce6_3" -> setCe6_3((Boolean) value);
            case "pc6_1" -> setPc6_1((Boolean) value);
            case "pc6_2" -> setPc6_2((Boolean) value);
            case "pc6_3" -> setPc6_3((Boolean) value);
            case "pc6_4" -> setPc6_4((Boolean) value);
            case "pc6_5" -> setPc6_5((Boolean) value);
            case "pc6_6" -> setPc6_6((Boolean) value);
            case "notes6" -> setNotes6((String) value);
            // Section 7 cases, each cast to Boolean apart from notes7.
            case "ce7_1" -> setCe7_1((Boolean) value);
            case "ce7_2" -> setCe7_2((Boolean) value);
            case "ce7_3" -> setCe7_3((Boolean) value);
            case "ce7_4" -> setCe7_4((Boolean) value);
            case "ce7_5" -> setCe7_5((Boolean) value);
            case "pc7_1" -> setPc7_1((Boolean) value);
            case "pc7_2" -> setPc7_2((Boolean) value);
            case "pc7_3" -> setPc7_3((Boolean) value);
            case "pc7_4" -> setPc7_4((Boolean) value);
            case "pc7_5" -> setPc7_5((Boolean) value);
            case "pc7_6" -> setPc7_6((Boolean) value);
            case "pc7_7" -> setPc7_7((Boolean) value);
            case "notes7" -> setNotes7((String) value);
            // Section 8 cases, each cast to Boolean apart from notes8.
            case "ce8_1" -> setCe8_1((Boolean) value);
            case "ce8_2" -> setCe8_2((Boolean) value);
            case "ce8_3" -> setCe8_3((Boolean) value);
            case "ce8_4" -> setCe8_4((Boolean) value);
            case "ce8_5" -> setCe8_5((Boolean) value);
            case "pc8_1" -> setPc8_1((Boolean) value);
            case "pc8_2" -> setPc8_2((Boolean) value);
            case "pc8_3" -> setPc8_3((Boolean) value);
            case "pc8_4" -> setPc8_4((Boolean) value);
            case "pc8_5" -> setPc8_5((Boolean) value);
            case "notes8" -> setNotes8((String) value);
            // Section 9 cases, each cast to Boolean apart from notes9.
            case "ce9_1" -> setCe9_1((Boolean) value);
            case "ce9_2" -> setCe9_2((Boolean) value);
            case "ce9_3" -> setCe9_3((Boolean) value);
            case "ce9_4" -> setCe9_4((Boolean) value);
            case "pc9_1" -> setPc9_1((Boolean) value);
            case "pc9_2" -> setPc9_2((Boolean) value);
            case "pc9_3" -> setPc9_3((Boolean) value);
            case "pc9_4" -> setPc9_4((Boolean) value);
            case "pc9_5" -> setPc9_5((Boolean) value);
            case "pc9_6" -> setPc9_6((Boolean) value);
            case "pc9_7" -> setPc9_7((Boolean) value);
            case "notes9" -> setNotes9((String) value);
            // Section 10 cases, each cast to Boolean apart from notes10.
            case "ce10_1" -> setCe10_1((Boolean) value);
            case "ce10_2" -> setCe10_2((Boolean) value);
            case "ce10_3" -> setCe10_3((Boolean) value);
            case "ce10_4" -> setCe10_4((Boolean) value);
            case "pc10_1" -> setPc10_1((Boolean) value);
            case "pc10_2" -> setPc10_2((Boolean) value);
            case "pc10_3" -> setPc10_3((Boolean) value);
            case "pc10_4" -> setPc10_4((Boolean) value);
            case "pc10_5" -> setPc10_5((Boolean) value);
            case "pc10_6" -> setPc10_6((Boolean) value);
            case "pc10_7" -> setPc10_7((Boolean) value);
            case "notes10" -> setNotes10((String) value);
            // The final result and its notes follow the sections, cast to Boolean and String.
            case "finalResult" -> setFinalResult((Boolean) value);
            case "finalResultNotes" -> setFinalResultNotes((String) value);
            // Dates must arrive as LocalDate objects; a date string fails the cast.
            case "assesedSignatureDate" -> setAssesedSignatureDate((LocalDate) value);
            case "assessor1SignatureDate" -> setAssessor1SignatureDate((LocalDate) value);
            case "assessor2SignatureDate" -> setAssessor2SignatureDate((LocalDate) value);
            case "assessor3SignatureDate" -> setAssessor3SignatureDate((LocalDate) value);
            // An unknown name throws IllegalArgumentException naming the field, and no value is
            // changed.
            default -> throw new IllegalArgumentException("Unknown field: " + field);
        }
    }

}
