/*
 * Holds fixed, named lists of label strings and hands them out by key. The lists cover categories,
 * line types, staff positions, instrument types and states, device actions and training phases and
 * methods. A static initializer fills one private map once, when the class is first loaded, and
 * getList is the only way to read it. Every stored list is built with List.of and so is immutable,
 * and a key with no entry yields a one-item placeholder list instead of null.
 */
package com.garvitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HASPLists {
    /**
     * Keys are case-sensitive strings. Only the static block below writes to this map, so after
     * class initialization it is only read.
     */
    private static final Map<String, List<String>> DATA = new HashMap<>();
    static {
        // The short codes here and the full names under CategoryNames are in the same order, seven
        // each: AIS is at index 0 of one and AERONAUTICAL INFORMATION SERVICES at index 0 of the
        // other. Edit both lists together so that any pairing by index stays intact.
        DATA.put("Category", List.of("AIS", "COM", "NAV", "SUR", "DPR", "SYSP", "AUX"));

        DATA.put("CategoryNames", List.of(
                "AERONAUTICAL INFORMATION SERVICES",
                "COMMUNICATION SYSTEMS",
                "NAVIGATION SYSTEMS",
                "SURVEILLANCE SYSTEMS",
                "DATA PROCESSING SYSTEMS",
                "SPECIAL SYSTEMS",
                "AUX SYSTEMS")
        );

        DATA.put("LineType", List.of(
                "ΤΗΛΕΦΩΝΙΚΟ ΦΩΝΗΣ",
                "ΤΗΛΕΦΩΝΙΚΟ DATA",
                "ΤΗΛΕΓΡΑΦΙΚΟ",
                "ΤΗΛΕΧΕΙΡΙΣΜΟΥ",
                "ΨΗΦΙΑΚΟ"
        ));

        DATA.put("Responsibility", List.of(
                "ΥΠΑ-ΕΣΩΤΕΡΙΚΟ ΔΙΚΤΥΟ",
                "ΥΠΑ-ΤΕΡΜΑΤΙΚΟ ΣΥΣΤΗΜΑ",
                "ΠΑΡΟΧΟΣ",
                "ΠΑΡΟΧΟΣ ΠΕΡΑΝ ΣΥΝΟΡΩΝ",
                "ΤΡΙΤΟΣ ΦΟΡΕΑΣ",
                "ΠΑΡΕΜΒΟΛΗ",
                "ΑΝΤΑΠΟΚΡΙΤΗΣ",
                "ΑΔΙΕΥΚΡΙΝΙΣΤΗ ΑΙΤΙΑ"));

        DATA.put("Gender", List.of(
                "Αρσενικό", "Θηλυκό", "Άλλο", "Δεν επιθυμώ να απαντήσω"
        ));

        DATA.put("PositionOfResponsibility", List.of(
            "ΥΠΑΛΛΗΛΟΣ",
            "ΠΡ/ΝΟΣ ΤΜΗΜΑΤΟΣ",
            "ΑΝΑΠΛ. ΤΜΗΜΑΤΟΣ",
            "ΑΝΑΠΛ. ΔΙΕΥΘΥΝΤΗΣ",
            "Δ/ΝΤΗΣ",
            "ΑΝΑΠΛ. Δ/ΝΤΗΣ",
            "ΑΕΡ/ΧΗΣ",
            "ΑΝΑΠΛ. ΑΕΡ/ΧΗΣ",
            "ΑΝΑΠΛ. ΓΕΝ. Δ/ΝΤΗΣ",
            "ΓΕΝ. Δ/ΝΤΗΣ"
        ));

        DATA.put("FieldSpecialty",List.of(
                "ΗΛΕΚΤΡΟΝΙΚΩΝ",
                "ΤΗΛΕΠΙΚΟΙΝΩΝΙΑΚΩΝ",
                "ΠΛΗΡΟΦΟΡΙΚΗΣ"
        ));

        DATA.put("EmployeeStatus", List.of(
                "Ενεργός", "Συνταξιούχος", "ΑΠΑ", "Αποχώρησε", "Σε Αναστολή"
        ));

        DATA.put("OrganizationalUnitTypes", List.of(
                "ΑΕΡΟΛΙΜΕΝΑΣ",
                "ΔΙΕΥΘΥΝΣΗ",
                "ΤΜΗΜΑ"
        ));

        DATA.put("EducationalLevel", List.of(
                "ΠΕ ΗΛΕΚΤΡΟΝΙΚΩΝ (ATSEP)",
                "ΤΕ ΗΛΕΚΤΡΟΝΙΚΩΝ (ATSEP)",
                "ΤΕ ΙΔΑΧ (ΗΛΕΚΤΡΟΝΙΚΩΝ)"
        ));

        // Passing an array to List.of uses its varargs form. It yields the same immutable
        // eleven-element list as listing the strings directly.
        DATA.put("InstrumentType", List.of(new String[]{
                "ΑΝΑΛΥΤΗΣ ΠΡΩΤΟΚΟΛΛΩΝ",
                "ΑΝΑΛΥΤΗΣ ΦΑΣΜΑΤΟΣ",
                "ΓΕΝΝΗΤΡΙΑ ΣΥΧΝΟΤΗΤΩΝ",
                "ΟΡΓΑΝΟ ΕΛΕΓΧΟΥ ΤΗΛΕΦΩΝΙΚΩΝ ΚΥΚΛΩΜΑΤΩΝ",
                "ΟΡΓΑΝΟ ΜΕΤΡΗΣΕΩΣ ΙΣΧΥΟΣ",
                "ΟΡΓΑΝΟ ΜΕΤΡΗΣΗΣ ΑΚΤΙΝΟΒΟΛΙΑΣ",
                "ΠΑΛΜΟΓΡΑΦΟΣ",
                "ΑΙΣΘΗΤΗΡΑΣ",
                "ΠΟΛΥΜΕΤΡΟ",
                "ΣΥΧΝΟΜΕΤΡΟ",
                "ΤΡΟΦΟΔΟΤΙΚΟ"
        }));

        DATA.put("InstrumentStatus", List.of(
                "ΕΚΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ",
                "ΕΝΤΟΣ ΛΕΙΤΟΥΡΓΙΑΣ",
                "ΠΡΟΣ ΒΑΘΜΟΝΟΜΗΣΗ",
                "ΠΡΟΣ ΕΠΙΣΚΕΥΗ",
                "ΣΕ \u0394A\u039d\u0395\u0399\u03a3\u039c\u039f"
        ));

        DATA.put("DeviceActions", List.of(
                "Διορθωτική συντήρηση",
                "Προληπτική συντήρηση",
                "Εγκατάσταση",
                "Απεγκατάσταση",
                "Ρύθμιση",
                "Διαγνωστικοί έλεγχοι",
                "Ενημέρωση/Αναβάθμιση",
                "Δημιουργία αντιγράφων ασφαλείας"));

        DATA.put("TrainingStatus", List.of(
                "Πρόχειρο",
                "Πρόταση",
                "Εγκεκριμένο"
        ));

        // These six codes match the six sentences in TrainingPhasesPhrases by position. For
        // example, QUAL+S/E at index 3 pairs with the combined second-and-third phase text, so
        // reordering one list without the other breaks that match.
        DATA.put("TrainingPhases", List.of(
                "BASIC", "QUAL", "S/E", "QUAL+S/E", "DEVEL", "CONT"
        ));

        DATA.put("TrainingPhasesPhrases", List.of(
                "1η Φάση “ΒΑΣΙΚΗ ΕΚΠΑΙΔΕΥΣΗ” - Basic Training",
                "2η Φάση “ΕΚΠΑΙΔΕΥΣΗ ΕΙΔΙΚΟΤΗΤΑΣ” - Qualification Training",
                "3η Φάση “ΕΚΠΑΙΔΕΥΣΗ ΕΞΕΙΔΙΚΕΥΣΗΣ ΣΥΣΤΗΜΑΤΟΣ/ΕΞΟΠΛΙΣΜΟΥ” - System/Equipment Rating Training",
                "2η Φάση “ΕΚΠΑΙΔΕΥΣΗ ΕΙΔΙΚΟΤΗΤΑΣ” - Qualification Training & 3η Φάση “ΕΚΠΑΙΔΕΥΣΗ ΕΞΕΙΔΙΚΕΥΣΗΣ ΣΥΣΤΗΜΑΤΟΣ/ΕΞΟΠΛΙΣΜΟΥ” - System/Equipment Rating Training",
                "4η Φάση “ΕΚΠΑΙΔΕΥΣΗ ΕΞΕΛΙΞΗΣ” - Development Training",
                "5η Φάση “ΣΥΝΕΧΟΥΣ ΕΚΠΑΙΔΕΥΣΗΣ” - Continuation Training"
        ));

        // These four codes line up by position with the four descriptions in PhaseTypesPhrases,
        // with RFR at index 0 beside the refresher entry.
        DATA.put("PhaseTypes", List.of(
                "RFR", "EMG", "S\u0395U", "S\u0395M"
        ));

        DATA.put("PhaseTypesPhrases", List.of(
                "“Ανανέωσης” (REFRESHER TRAINING)",
                "“Εκτάκτου Ανάγκης” (EMERGENCY TRAINING)",
                "“Αναβάθμισης Συστήματος/Εξοπλισμού” (SYSTEM/EQUIPMENT UPGRADE TRAINING)",
                "“Τροποποίησης Συστήματος/Εξοπλισμού” (SYSTEM/EQUIPMENT MODIFICATION TRAINING)"
        ));

        DATA.put("TrainingTypes", List.of(
                "Μελέτη περίπτωσης/παραδείγματος – Case Study (Case)",
                "Εκπαίδευση βασιζόμενη σε υπολογιστή – Computer/Web-Based Training (CWBT)",
                "Διάλεξη - Lecture (Lect)",
                "Μάθημα - Lesson (Les)",
                "Πρακτική Εκπαίδευση - On the Job Training (OJT)",
                "Ενημέρωση/Ανασκόπηση - (briefing/debriefing)",
                "Επίσκεψη - Visit (Vis)",
                "Κατ’ Ιδίαν Μελέτη – Self Study (Slfs)",
                "Ηλεκτρονική εξ’ αποστάσεως (μέσω Η/Υ και Διαδικτύου) Μάθηση - E-Learning (EL)",
                "Μικτή Μάθηση – Blended Learning (BL)"
        ));

        // This nine-entry list is kept separately from TrainingTypes. Some labels overlap but
        // carry different abbreviations, such as Lecture tagged (Lect) there and (Lec) here, so
        // values taken from one list will not match strings in the other.
        DATA.put("TrainingTypes2", List.of(
                "Μάθημα - Lesson (Les)",
                "Διάλεξη - Lecture (Lec)",
                "Ανασκόπηση - Briefing (Brief)",
                "Υπόθεση – Case",
                "Επίσκεψη - Visit (Vis)",
                "Βασιζόμενη σε Υπολογιστή – Computer / Web-based (CWBT)",
                "Πρακτική Εκπαίδευση – Practical Training (PRACT)",
                "Εκπαίδευση στην Πράξη - On the Job Training (OJT)",
                "Επιτόπου Εκπαίδευση – On Site Training (OST)"
        ));

        DATA.put("TrainingMethodologies", List.of(
                "Με φυσική παρουσία σε τάξη – Classroom Course- (CL)",
                "Εξ’ Αποστάσεως Ασύγχρονη Μάθηση - E-Learning (EL)",
                "Εικονική τάξη (Σύγχρονη Μάθηση) – Virtual Course (VR)",
                "Μικτή Μάθηση - Blended Learning (BL)"
        ));
    }
    /**
     * The private constructor keeps the class a static holder with no instances.
     */
    private HASPLists() {}

    /**
     * Looks up the key exactly as given, with no trimming or case folding. The returned list is
     * immutable, so add, remove or set on it throws UnsupportedOperationException, and a caller
     * that needs an editable copy must make one.
     */
    public static List<String> getList(String key) {
        // An unknown, misspelled or null key gets a one-element list holding the text LIST NOT
        // FOUND!; HashMap accepts a null lookup and finds no entry. For example,
        // getList("category") returns a list of size 1, not null or an empty list, so callers that
        // only check for emptiness will treat the placeholder as real data.
        return DATA.getOrDefault(key, List.of("LIST NOT FOUND!"));
    }
}
