/*
 * Turns Greek first names into short abbreviations and builds display strings and signatures from
 * name parts. Abbreviations come from a fixed static table filled once when the class loads. Names
 * missing from the table are either returned unchanged, if short, or cut to a prefix that no table
 * value uses. getShortName joins a surname with that abbreviation. The English-named methods and
 * getSignature pass their text to GreeklishConverter, and getSignature also adds an id, uppercases
 * the result and cuts it to nine characters.
 */
package com.garvitor.common.jutils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members and no instance state. The one shared piece is the abbreviation table,
 * which every abbreviation call reads and no shown method writes after class initialization.
 */
public class NamesUtils {

    /**
     * Maps an uppercase first name to its fixed abbreviation. Lookups compare whole strings
     * exactly, so a lowercase, accented or space-padded name does not match a key. Many names
     * share one value, and values are not unique. The fallback in getAbbreviation treats the set
     * of all values as taken prefixes, so adding, removing or changing an entry here can change
     * the fallback result for names that are not in the table.
     */
    private static final Map<String, String> initialsMap = new HashMap<>();

    static {
        // Keys are not cut to any standard length: values here range from one letter up to the
        // whole key. Because a later put with the same key replaces the earlier value, a
        // duplicated key keeps only its last value.
        initialsMap.put("ΑΒΡΑΑΜ", "ΑΒ");
        initialsMap.put("ΑΓΑΘΗ", "ΑΓΑ");
        initialsMap.put("ΑΓΑΘΟΚΛΗΣ", "ΑΓΑΘ");
        initialsMap.put("ΑΓΑΘΟΝΙΚΗ", "ΑΓΑΘ");
        initialsMap.put("ΑΓΑΜΕΜΝΩΝ", "ΑΓΑ");
        initialsMap.put("ΑΓΑΠΗ", "ΑΓΑΠ");
        initialsMap.put("ΑΓΑΠΙΟΣ", "ΑΓΑΠ");
        initialsMap.put("ΑΓΓΕΛΑ", "ΑΓΓ");
        initialsMap.put("ΑΓΓΕΛΗΣ", "ΑΓΓ");
        initialsMap.put("ΑΓΓΕΛΙΚΗ", "ΑΓ");
        initialsMap.put("ΑΓΓΕΛΙΝΑ", "ΑΓΓΕ");
        initialsMap.put("ΑΓΓΕΛΟΣ", "ΑΓ");
        initialsMap.put("ΑΓΗΣΙΛΑΟΣ", "ΑΓΗ");
        initialsMap.put("ΑΓΛΑΪΑ", "ΑΓΛ");
        initialsMap.put("ΑΓΟΡΗ", "ΑΓΟΡ");
        initialsMap.put("ΑΓΟΡΙΤΣΑ", "ΑΓΟ");
        initialsMap.put("ΑΘΑΝΑΣΙΑ", "ΑΘ");
        // Several common names get a one-letter value, as here. Each such entry makes that single
        // letter a taken prefix, so the fallback can never return it. For example, no name
        // starting with this letter can fall back to a one-letter result.
        initialsMap.put("ΑΘΑΝΑΣΙΟΣ", "Α");
        initialsMap.put("ΑΘΗΝΑ", "ΑΘΗ");
        initialsMap.put("ΑΙΚΑΤΕΡΙΝΑ", "ΑΙΚΑ");
        initialsMap.put("ΑΙΚΑΤΕΡΙΝΗ", "ΑΙΚ");
        initialsMap.put("ΑΙΜΙΛΙΑ", "ΑΙ");
        initialsMap.put("ΑΙΜΙΛΙΟΣ", "ΑΙ");
        initialsMap.put("ΑΚΡΙΒΗ", "ΑΚ");
        initialsMap.put("ΑΛΒΕΡΤΟΣ", "ΑΛΒ");
        initialsMap.put("ΑΛΕΚΑ", "ΑΛΕΚ");
        initialsMap.put("ΑΛΕΞΑΝΔΡΑ", "ΑΛ");
        initialsMap.put("ΑΛΕΞΑΝΔΡΟΣ", "ΑΛ");
        initialsMap.put("ΑΛΕΞΙΑ", "ΑΛΕΞ");
        initialsMap.put("ΑΛΕΞΙΟΣ", "ΑΛΕΞ");
        initialsMap.put("ΑΛΙΚΗ", "ΑΛΙ");
        initialsMap.put("ΑΛΚΗΣΤΙΣ", "ΑΛΚΗ");
        initialsMap.put("ΑΛΚΙΒΙΑΔΗΣ", "ΑΛΚ");
        initialsMap.put("ΑΛΚΙΝΟΗ", "ΑΛΚΙ");
        initialsMap.put("ΑΛΚΜΗΝΗ", "ΑΛΚ");
        initialsMap.put("ΑΜΑΛΙΑ", "ΑΜ");
        initialsMap.put("ΑΜΥΓΔΑΛΙΑ", "ΑΜΥ");
        initialsMap.put("ΑΜΦΙΤΡΙΤΗ", "ΑΜΦ");
        initialsMap.put("ΑΝΑΡΓΥΡΟΣ", "ΑΝΑ");
        initialsMap.put("ΑΝΑΣΤΑΣΙΑ", "ΑΝ");
        initialsMap.put("ΑΝΑΣΤΑΣΙΟΣ", "ΑΝ");
        initialsMap.put("ΑΝΑΤΟΛΗ", "ΑΝΑ");
        initialsMap.put("ΑΝΔΡΕΑΝΑ", "ΑΝΔΡΕ");
        initialsMap.put("ΑΝΔΡΕΑΝΝΑ", "ΑΝΔΡΕΑ");
        initialsMap.put("ΑΝΔΡΕΑΣ", "ΑΝΔ");
        initialsMap.put("ΑΝΔΡΙΑΝΑ", "ΑΝΔΡΙ");
        initialsMap.put("ΑΝΔΡΙΑΝΗ", "ΑΝΔΡΙΑ");
        initialsMap.put("ΑΝΔΡΟΚΛΗΣ", "ΑΝΔΡΟ");
        initialsMap.put("ΑΝΔΡΟΜΑΧΗ", "ΑΝΔΡ");
        initialsMap.put("ΑΝΔΡΟΝΙΚΗ", "ΑΝΔ");
        initialsMap.put("ΑΝΔΡΟΝΙΚΟΣ", "ΑΝΔΡ");
        initialsMap.put("ΑΝΔΡΟΥΛΑ", "ΑΝΔΡΟ");
        initialsMap.put("ΑΝΕΣΤΗΣ", "ΑΝΕ");
        initialsMap.put("ΑΝΕΤΑ", "ΑΝΕ");
        initialsMap.put("ΑΝΘΙΑ", "ΑΝΘΙ");
        initialsMap.put("ΑΝΘΙΜΟΣ", "ΑΝΘ");
        initialsMap.put("ΑΝΘΙΠΠΗ", "ΑΝΘΙΠ");
        initialsMap.put("ΑΝΘΟΥΛΑ", "ΑΝΘ");
        // This key has only four letters, yet it still maps to one letter. The table is checked
        // before the length rule in getAbbreviation, so an entry here overrides the rule that
        // names shorter than five characters are returned unchanged.
        initialsMap.put("ΑΝΝΑ", "Α");
        initialsMap.put("ΑΝΝΕΤΑ", "ΑΝΝ");
        initialsMap.put("ΑΝΤΖΕΛΑ", "ΑΝΤΖ");
        initialsMap.put("ΑΝΤΙΓΟΝΗ", "ΑΝΤΙ");
        initialsMap.put("ΑΝΤΙΟΠΗ", "ΑΝΤΙΟ");
        initialsMap.put("ΑΝΤΡΙΑΝΑ", "ΑΝΤΡ");
        initialsMap.put("ΑΝΤΩΝΙΑ", "ΑΝΤ");
        initialsMap.put("ΑΝΤΩΝΙΟΣ", "ΑΝΤ");
        initialsMap.put("ΑΠΟΣΤΟΛΙΑ", "ΑΠ");
        initialsMap.put("ΑΠΟΣΤΟΛΙΝΑ", "ΑΠΟ");
        initialsMap.put("ΑΠΟΣΤΟΛΟΣ", "ΑΠ");
        initialsMap.put("ΑΡΓΥΡΗ", "ΑΡΓ");
        initialsMap.put("ΑΡΓΥΡΗΣ", "ΑΡΓ");
        initialsMap.put("ΑΡΓΥΡΙΟΣ", "ΑΡΓ");
        initialsMap.put("ΑΡΓΥΡΟΥΛΑ", "ΑΡΓ");
        initialsMap.put("ΑΡΓΥΡΩ", "ΑΡ");
        initialsMap.put("ΑΡΕΤΗ", "ΑΡΕ");
        initialsMap.put("ΑΡΙΑΔΝΗ", "ΑΡΙΑ");
        initialsMap.put("ΑΡΙΣΤΕΑ", "ΑΡΙ");
        initialsMap.put("ΑΡΙΣΤΕΙΔΗΣ", "ΑΡ");
        initialsMap.put("ΑΡΙΣΤΗ", "ΑΡΙΣΤ");
        initialsMap.put("ΑΡΙΣΤΟΜΕΝΗΣ", "ΑΡΙΣ");
        initialsMap.put("ΑΡΙΣΤΟΤΕΛΗΣ", "ΑΡΙ");
        initialsMap.put("ΑΡΙΣΤΟΥΛΑ", "ΑΡΙΣ");
        initialsMap.put("ΑΡΣΕΝΙΑ", "ΑΡΣ");
        initialsMap.put("ΑΡΣΕΝΙΟΣ", "ΑΡΣ");
        initialsMap.put("ΑΡΣΙΝΟΗ", "ΑΡΣΙ");
        initialsMap.put("ΑΡΤΕΜΗΣΙΑ", "ΑΡΤΕ");
        initialsMap.put("ΑΡΤΕΜΙΟΣ", "ΑΡΤ");
        initialsMap.put("ΑΡΤΕΜΙΣ", "ΑΡΤ");
        initialsMap.put("ΑΡΧΟΝΤΙΑ", "ΑΡΧΟ");
        initialsMap.put("ΑΡΧΟΝΤΟΥΛΑ", "ΑΡΧ");
        initialsMap.put("ΑΡΧΟΝΤΩ", "ΑΡΧΟΝ");
        initialsMap.put("ΑΣΗΜΑΚΗΣ", "ΑΣΗ");
        initialsMap.put("ΑΣΗΜΕΝΙΑ", "ΑΣΗΜ");
        initialsMap.put("ΑΣΗΜΙΝΑ", "ΑΣΗ");
        // Some values equal their own key, so that name comes back unchanged. Such a value still
        // counts as a taken prefix for the fallback. For example, a longer unmapped name that
        // starts with these five letters cannot be cut to exactly these five.
        initialsMap.put("ΑΣΗΜΩ", "ΑΣΗΜΩ");
        initialsMap.put("ΑΣΠΑΣΙΑ", "ΑΣ");
        initialsMap.put("ΑΣΤΕΡΙΑ", "ΑΣΤ");
        initialsMap.put("ΑΣΤΕΡΙΟΣ", "ΑΣ");
        initialsMap.put("ΑΣΤΕΡΩ", "ΑΣΤΕ");
        initialsMap.put("ΑΣΤΡΙΝΟΣ", "ΑΣΤ");
        initialsMap.put("ΑΤΑΛΑΝΤΗ", "ΑΤ");
        initialsMap.put("ΑΥΓΕΡΙΝΟΣ", "ΑΥ");
        initialsMap.put("ΑΦΕΝΔΡΑ", "ΑΦΕ");
        initialsMap.put("ΑΦΕΝΤΟΥΛΑ", "ΑΦΕΝ");
        initialsMap.put("ΑΦΡΟΔΙΤΗ", "ΑΦ");
        initialsMap.put("ΑΧΙΛΛΕΑΣ", "ΑΧ");
        initialsMap.put("ΒΑΓΙΑ", "ΒΑΓ");
        initialsMap.put("ΒΑΛΑΣΙΑ", "ΒΑΛ");
        initialsMap.put("ΒΑΛΕΝΤΙΝΑ", "ΒΑΛΕ");
        initialsMap.put("ΒΑΛΕΝΤΙΝΗ", "ΒΑΛΕΝ");
        initialsMap.put("ΒΑΛΣΑΜΗΣ", "ΒΑΛ");
        initialsMap.put("ΒΑΡΒΑΡΑ", "ΒΑΡ");
        initialsMap.put("ΒΑΣΙΛΕΙΑ", "ΒΑΣ");
        initialsMap.put("ΒΑΣΙΛΕΙΟΣ", "Β");
        initialsMap.put("ΒΑΣΙΛΙΚΗ", "Β");
        initialsMap.put("ΒΑΪΟΣ", "ΒΑ");
        initialsMap.put("ΒΑΪΤΣΑ", "ΒΑΪ");
        initialsMap.put("ΒΕΑΤΡΙΚΗ", "ΒΕΑ");
        initialsMap.put("ΒΕΛΙΣΣΑΡΙΑ", "ΒΕΛ");
        initialsMap.put("ΒΕΛΟΥΔΩ", "ΒΕΛΟ");
        initialsMap.put("ΒΕΝΕΤΙΑ", "ΒΕ");
        initialsMap.put("ΒΕΡΟΝΙΚΑ", "ΒΕΡΟ");
        initialsMap.put("ΒΕΡΟΝΙΚΗ", "ΒΕΡΟΝ");
        initialsMap.put("ΒΗΘΛΕΕΜ", "ΒΗ");
        initialsMap.put("ΒΗΣΣΑΡΙΑ", "ΒΗΣ");
        initialsMap.put("ΒΗΣΣΑΡΙΩΝ", "ΒΗ");
        initialsMap.put("ΒΙΚΤΩΡ", "ΒΙ");
        initialsMap.put("ΒΙΚΤΩΡΙΑ", "ΒΙ");
        initialsMap.put("ΒΙΛΕΛΜΙΝΗ", "ΒΙΛ");
        initialsMap.put("ΒΙΟΛΕΤΤΑ", "ΒΙΟ");
        initialsMap.put("ΒΙΡΓΙΝΙΑ", "ΒΙΡ");
        initialsMap.put("ΒΛΑΔΙΜΗΡΟΣ", "ΒΛΑ");
        initialsMap.put("ΒΛΑΣΙΑ", "ΒΛ");
        initialsMap.put("ΒΛΑΣΙΟΣ", "ΒΛ");
        initialsMap.put("ΒΥΡΩΝ", "ΒΥΡ");
        initialsMap.put("ΒΥΡΩΝΑΣ", "ΒΥΡ");
        initialsMap.put("ΓΑΒΡΙΗΛ", "ΓΑ");
        initialsMap.put("ΓΑΛΑΤΕΙΑ", "ΓΑΛ");
        initialsMap.put("ΓΑΛΗΝΗ", "ΓΑΛΗ");
        initialsMap.put("ΓΑΡΥΦΑΛΙΑ", "ΓΑΡ");
        initialsMap.put("ΓΑΡΥΦΑΛΛΙΑ", "ΓΑ");
        initialsMap.put("ΓΕΝΟΒΕΦΑ", "ΓΕΝ");
        initialsMap.put("ΓΕΡΑΣΙΜΟΣ", "ΓΕ");
        initialsMap.put("ΓΕΣΘΗΜΑΝΗ", "ΓΕ");
        initialsMap.put("ΓΕΩΡΓΙΑ", "Γ");
        initialsMap.put("ΓΕΩΡΓΙΟΣ", "Γ");
        initialsMap.put("ΓΙΑΝΝΟΥΛΗΣ", "ΓΙΑΝ");
        initialsMap.put("ΓΙΑΣΕΜΗ", "ΓΙ");
        initialsMap.put("ΓΙΟΛΑΝΤΑ", "ΓΙΟ");
        initialsMap.put("ΓΚΟΛΦΩ", "ΓΚ");
        initialsMap.put("ΓΛΥΚΕΡΙΑ", "ΓΛ");
        initialsMap.put("ΓΡΑΜΜΑΤΙΚΗ", "ΓΡΑ");
        initialsMap.put("ΓΡΗΓΟΡΙΑ", "ΓΡ");
        initialsMap.put("ΓΡΗΓΟΡΙΟΣ", "ΓΡ");
        initialsMap.put("ΔΑΜΙΑΝΟΣ", "ΔΑΜ");
        initialsMap.put("ΔΑΝΑΗ", "ΔΑΝ");
        initialsMap.put("ΔΑΝΙΕΛΑ", "ΔΑΝΙ");
        initialsMap.put("ΔΑΝΙΗΛ", "ΔΑΝ");
        initialsMap.put("ΔΑΥΪΔ", "ΔΑΥ");
        initialsMap.put("ΔΑΦΝΗ", "ΔΑ");
        initialsMap.put("ΔΕΣΠΟΙΝΑ", "ΔΕ");
        initialsMap.put("ΔΕΣΠΩ", "ΔΕΣ");
        initialsMap.put("ΔΗΜΗΤΡΑ", "Δ");
        initialsMap.put("ΔΗΜΗΤΡΙΟΣ", "Δ");
        initialsMap.put("ΔΗΜΟΚΡΙΤΟΣ", "ΔΗΜ");
        initialsMap.put("ΔΗΜΟΣ", "ΔΗ");
        initialsMap.put("ΔΗΜΟΣΘΕΝΗΣ", "ΔΗΜ");
        initialsMap.put("ΔΙΑΛΕΧΤΗ", "ΔΙΑΛ");
        initialsMap.put("ΔΙΑΜΑΝΤΗΣ", "ΔΙΑΜ");
        initialsMap.put("ΔΙΑΜΑΝΤΙΝΑ", "ΔΙΑΜ");
        initialsMap.put("ΔΙΑΜΑΝΤΩ", "ΔΙΑΜ");
        initialsMap.put("ΔΙΑΝΑ", "ΔΙΑΝ");
        initialsMap.put("ΔΙΚΑΙΑ", "ΔΙΚ");
        initialsMap.put("ΔΙΟΓΕΝΗΣ", "ΔΙΟ");
        initialsMap.put("ΔΙΟΝΥΣΙΑ", "ΔΙ");
        initialsMap.put("ΔΙΟΝΥΣΙΟΣ", "ΔΙ");
        initialsMap.put("ΔΟΜΝΑ", "ΔΟ");
        initialsMap.put("ΔΩΡΟΘΕΑ", "ΔΩ");
        initialsMap.put("ΕΙΡΗΝΑΙΟΣ", "ΕΙ");
        initialsMap.put("ΕΙΡΗΝΗ", "ΕΙ");
        initialsMap.put("ΕΚΤΩΡ", "ΕΚ");
        initialsMap.put("ΕΛΒΙΡΑ", "ΕΛΒ");
        initialsMap.put("ΕΛΕΑΝΑ", "ΕΛΕ");
        initialsMap.put("ΕΛΕΑΝΝΑ", "ΕΛΕ");
        initialsMap.put("ΕΛΕΝΑ", "ΕΛΕΝ");
        initialsMap.put("ΕΛΕΝΗ", "Ε");
        initialsMap.put("ΕΛΕΟΝΩΡΑ", "ΕΛΕΟ");
        initialsMap.put("ΕΛΕΣΑ", "ΕΛΕΣ");
        initialsMap.put("ΕΛΕΥΘΕΡΙΑ", "ΕΛ");
        initialsMap.put("ΕΛΕΥΘΕΡΙΟΣ", "ΕΛ");
        initialsMap.put("ΕΛΕΩΝΟΡΑ", "ΕΛΕΩ");
        initialsMap.put("ΕΛΙΖΑ", "ΕΛΙΖ");
        initialsMap.put("ΕΛΙΝΑ", "ΕΛΙΝ");
        initialsMap.put("ΕΛΙΣΑΒΕΤ", "ΕΛΙ");
        initialsMap.put("ΕΛΛΑΔΑ", "ΕΛΛΑ");
        initialsMap.put("ΕΛΠΙΔΑ", "ΕΛΠ");
        initialsMap.put("ΕΛΠΙΝΙΚΗ", "ΕΛΠΙ");
        initialsMap.put("ΕΜΜΑΝΟΥΕΛΑ", "ΕΜ");
        initialsMap.put("ΕΜΜΑΝΟΥΗΛ", "ΕΜ");
        initialsMap.put("ΕΜΟΡΦΙΛΗ", "ΕΜΟ");
        initialsMap.put("ΕΠΑΜΕΙΝΩΝΔΑΣ", "ΕΠ");
        initialsMap.put("ΕΠΙΣΤΗΜΗ", "ΕΠ");
        initialsMap.put("ΕΡΑΣΜΙΑ", "ΕΡ");
        initialsMap.put("ΕΡΑΤΩ", "ΕΡΑ");
        initialsMap.put("ΕΡΙΦΙΛΗ", "ΕΡΙΦ");
        initialsMap.put("ΕΡΙΦΥΛΗ", "ΕΡΙ");
        initialsMap.put("ΕΡΙΦΥΛΛΗ", "ΕΡΙΦΥ");
        initialsMap.put("ΕΡΜΙΝΑ", "ΕΡΜΙ");
        initialsMap.put("ΕΡΜΙΟΝΗ", "ΕΡΜ");
        initialsMap.put("ΕΡΡΙΚΟΣ", "ΕΡΡ");
        initialsMap.put("ΕΡΩΦΙΛΗ", "ΕΡΩ");
        initialsMap.put("ΕΥΑΓΓΕΛΗ", "ΕΥΑΓ");
        initialsMap.put("ΕΥΑΓΓΕΛΙΑ", "ΕΥ");
        initialsMap.put("ΕΥΑΓΓΕΛΟΣ", "Ε");
        initialsMap.put("ΕΥΑΝΘΙΑ", "ΕΥΑ");
        initialsMap.put("ΕΥΓΕΝΙΑ", "ΕΥΓ");
        initialsMap.put("ΕΥΓΕΝΙΟΣ", "ΕΥΓ");
        initialsMap.put("ΕΥΔΟΚΙΑ", "ΕΥΔ");
        initialsMap.put("ΕΥΔΟΞΙΑ", "ΕΥΔΟ");
        initialsMap.put("ΕΥΘΑΛΙΑ", "ΕΥΘΑ");
        initialsMap.put("ΕΥΘΥΜΙΑ", "ΕΥΘ");
        initialsMap.put("ΕΥΘΥΜΙΟΣ", "ΕΥ");
        initialsMap.put("ΕΥΛΑΒΙΑ", "ΕΥΛΑΒ");
        initialsMap.put("ΕΥΛΑΛΙΑ", "ΕΥΛΑ");
        initialsMap.put("ΕΥΛΑΜΠΙΑ", "ΕΥΛ");
        initialsMap.put("ΕΥΜΟΡΦΙΑ", "ΕΥΜ");
        initialsMap.put("ΕΥΜΟΡΦΙΛΗ", "ΕΥΜΟ");
        initialsMap.put("ΕΥΠΡΑΞΙΑ", "ΕΥΠ");
        initialsMap.put("ΕΥΡΙΔΙΚΗ", "ΕΥΡΙ");
        initialsMap.put("ΕΥΡΙΚΛΕΙΑ", "ΕΥΡΙΚ");
        initialsMap.put("ΕΥΡΙΠΙΔΗΣ", "ΕΥΡ");
        initialsMap.put("ΕΥΡΥΔΙΚΗ", "ΕΥΡ");
        initialsMap.put("ΕΥΡΥΚΛΕΙΑ", "ΕΥΡΥ");
        initialsMap.put("ΕΥΡΩΠΗ", "ΕΥΡΩ");
        initialsMap.put("ΕΥΣΕΒΕΙΑ", "ΕΥΣΕΒ");
        initialsMap.put("ΕΥΣΕΒΙΑ", "ΕΥΣΕ");
        initialsMap.put("ΕΥΣΤΑΘΙΑ", "ΕΥΣ");
        initialsMap.put("ΕΥΣΤΑΘΙΟΣ", "ΕΥΣ");
        initialsMap.put("ΕΥΣΤΡΑΤΙΑ", "ΕΥΣΤ");
        initialsMap.put("ΕΥΣΤΡΑΤΙΟΣ", "ΕΥΣΤ");
        initialsMap.put("ΕΥΤΕΡΠΗ", "ΕΥΤΕ");
        initialsMap.put("ΕΥΤΥΧΙΑ", "ΕΥΤ");
        initialsMap.put("ΕΥΤΥΧΙΟΣ", "ΕΥΤ");
        initialsMap.put("ΕΥΦΗΜΙΑ", "ΕΥΦΗ");
        initialsMap.put("ΕΥΦΡΟΣΥΝΗ", "ΕΥΦ");
        initialsMap.put("ΕΥΧΑΡΙΣ", "ΕΥΧ");
        initialsMap.put("ΖΑΜΠΕΤΑ", "ΖΑΜΠ");
        initialsMap.put("ΖΑΜΠΙΑ", "ΖΑΜ");
        initialsMap.put("ΖΑΝΝΗΣ", "ΖΑΝ");
        initialsMap.put("ΖΑΦΕΙΡΑ", "ΖΑΦΕΙΡ");
        initialsMap.put("ΖΑΦΕΙΡΙΑ", "ΖΑΦ");
        initialsMap.put("ΖΑΦΕΙΡΙΟΣ", "ΖΑΦ");
        initialsMap.put("ΖΑΦΕΙΡΩ", "ΖΑΦΕ");
        initialsMap.put("ΖΑΧΑΡΕΝΙΑ", "ΖΑΧ");
        initialsMap.put("ΖΑΧΑΡΙΑΣ", "ΖΑ");
        initialsMap.put("ΖΑΧΑΡΟΥΛΑ", "ΖΑ");
        initialsMap.put("ΖΑΧΑΡΩ", "ΖΑΧΑ");
        initialsMap.put("ΖΗΝΟΒΙΑ", "ΖΗ");
        initialsMap.put("ΖΗΝΩΝ", "ΖΗΝ");
        initialsMap.put("ΖΗΣΗΣ", "Ζ");
        initialsMap.put("ΖΗΣΙΜΟΣ", "ΖΗ");
        initialsMap.put("ΖΟΥΜΠΟΥΛΙΑ", "ΖΟ");
        initialsMap.put("ΖΩΗ", "Ζ");
        initialsMap.put("ΖΩΙΔΗΣ", "ΖΩΙ\u0301");
        initialsMap.put("ΗΛΕΚΤΡΑ", "ΗΛ");
        initialsMap.put("ΗΛΙΑΝΑ", "Η");
        initialsMap.put("ΗΛΙΑΝΝΑ", "ΗΛΙ");
        initialsMap.put("ΗΛΙΑΣ", "Η");
        initialsMap.put("ΗΡΑΚΛΗΣ", "ΗΡ");
        initialsMap.put("ΗΣΑΪΑ", "ΗΣ");
        initialsMap.put("ΘΑΛΕΙΑ", "ΘΑ");
        initialsMap.put("ΘΕΑΝΩ", "ΘΕΑ");
        initialsMap.put("ΘΕΚΛΑ", "ΘΕΚ");
        initialsMap.put("ΘΕΛΞΙΟΠΗ", "ΘΕΛ");
        initialsMap.put("ΘΕΜΙΣ", "ΘΕΜ");
        initialsMap.put("ΘΕΜΙΣΤΟΚΛΗΣ", "ΘΕΜ");
        initialsMap.put("ΘΕΟΓΝΩΣΙΑ", "ΘΕΟΓ");
        initialsMap.put("ΘΕΟΔΟΣΙΑ", "ΘΕ");
        initialsMap.put("ΘΕΟΔΟΣΙΟΣ", "ΘΕΟ");
        initialsMap.put("ΘΕΟΔΟΤΗ", "ΘΕΟΔ");
        initialsMap.put("ΘΕΟΔΩΡΑ", "Θ");
        initialsMap.put("ΘΕΟΔΩΡΟΣ", "Θ");
        initialsMap.put("ΘΕΟΚΛΗΤΟΣ", "ΘΕΟΚ");
        initialsMap.put("ΘΕΟΛΟΓΙΑ", "ΘΕΟΛ");
        initialsMap.put("ΘΕΟΛΟΓΟΣ", "ΘΕΟΛ");
        initialsMap.put("ΘΕΟΝΥΜΦΗ", "ΘΕΟΝ");
        initialsMap.put("ΘΕΟΠΙΣΤΗ", "ΘΕΟ");
        // With the values for the shorter names of this family, every prefix from one to seven
        // letters of the word formed by this value is taken. An unmapped input equal to that
        // seven-letter value therefore runs the whole fallback loop and is returned whole by the
        // last return statement.
        initialsMap.put("ΘΕΟΦΑΝΕΙΑ", "ΘΕΟΦΑΝΕ");
        initialsMap.put("ΘΕΟΦΑΝΗ", "ΘΕΟΦ");
        initialsMap.put("ΘΕΟΦΑΝΗΣ", "ΘΕ");
        initialsMap.put("ΘΕΟΦΑΝΙΑ", "ΘΕΟΦΑ");
        initialsMap.put("ΘΕΟΦΑΝΩ", "ΘΕΟΦΑΝ");
        initialsMap.put("ΘΕΟΦΙΛΗ", "ΘΕΟΦΙ");
        initialsMap.put("ΘΕΟΦΙΛΟΣ", "ΘΕΟΦ");
        initialsMap.put("ΘΕΟΦΥΛΑΚΤΟΣ", "ΘΕΟΦΥ");
        initialsMap.put("ΘΕΟΧΑΡΗ", "ΘΕΟΧΑ");
        initialsMap.put("ΘΕΟΧΑΡΗΣ", "ΘΕΟ");
        initialsMap.put("ΘΕΩΝΗ", "ΘΕΩ");
        initialsMap.put("ΘΗΡΕΣΙΑ", "ΘΗ");
        initialsMap.put("ΘΡΑΣΥΒΟΥΛΟΣ", "ΘΡ");
        initialsMap.put("ΘΩΜΑΗ", "ΘΩ");
        initialsMap.put("ΘΩΜΑΣ", "ΘΩ");
        initialsMap.put("ΘΩΜΑΪΣ", "ΘΩΜ");
        initialsMap.put("ΙΑΚΩΒΟΣ", "ΙΑ");
        initialsMap.put("ΙΑΝΘΗ", "ΙΑ");
        initialsMap.put("ΙΑΣΩΝ", "ΙΑΣ");
        initialsMap.put("ΙΓΝΑΤΙΑ", "ΙΓ");
        initialsMap.put("ΙΓΝΑΤΙΟΣ", "ΙΓ");
        initialsMap.put("ΙΛΕΑΝΑ", "ΙΛΕ");
        initialsMap.put("ΙΛΙΑΔΑ", "ΙΛΙ");
        initialsMap.put("ΙΛΙΑΝΑ", "ΙΛ");
        initialsMap.put("ΙΟΚΑΣΤΗ", "ΙΟΚ");
        initialsMap.put("ΙΟΡΔΑΝΑ", "ΙΟΡ");
        initialsMap.put("ΙΟΡΔΑΝΗΣ", "ΙΟ");
        initialsMap.put("ΙΟΥΛΙΑ", "ΙΟ");
        initialsMap.put("ΙΠΠΟΚΡΑΤΗΣ", "ΙΠ");
        initialsMap.put("ΙΠΠΟΛΥΤΗ", "ΙΠ");
        initialsMap.put("ΙΣΑΑΚ", "ΙΣΑ");
        initialsMap.put("ΙΣΑΒΕΛΛΑ", "ΙΣΑ");
        initialsMap.put("ΙΣΙΔΩΡΑ", "ΙΣΙ");
        initialsMap.put("ΙΣΙΔΩΡΟΣ", "ΙΣ");
        initialsMap.put("ΙΣΜΗΝΗ", "ΙΣ");
        initialsMap.put("ΙΦΙΓΕΝΕΙΑ", "ΙΦ");
        initialsMap.put("ΙΩΑΚΕΙΜ", "ΙΩΑ");
        initialsMap.put("ΙΩΑΝΝΑ", "Ι");
        initialsMap.put("ΙΩΑΝΝΗΣ", "Ι");
        initialsMap.put("ΙΩΝ", "ΙΩΝ");
        initialsMap.put("ΙΩΣΗΦ", "ΙΩ");
        initialsMap.put("ΚΑΔΙΑΝΗ", "ΚΑΔ");
        initialsMap.put("ΚΑΘΟΛΙΚΗ", "ΚΑΘ");
        initialsMap.put("ΚΑΙΤΗ", "ΚΑΙ");
        initialsMap.put("ΚΑΛΛΙΟΠΗ", "ΚΑ");
        initialsMap.put("ΚΑΛΛΙΡΡΟΗ", "ΚΑΛ");
        initialsMap.put("ΚΑΛΟΜΟΙΡΑ", "ΚΑΛΟ");
        initialsMap.put("ΚΑΛΟΥΔΑ", "ΚΑΛΟΥ");
        initialsMap.put("ΚΑΛΥΨΩ", "ΚΑΛΥ");
        initialsMap.put("ΚΑΝΕΛΛΑ", "ΚΑΝ");
        initialsMap.put("ΚΑΡΟΛΙΝΑ", "ΚΑΡ");
        initialsMap.put("ΚΑΣΣΑΝΔΡΑ", "ΚΑΣΣ");
        initialsMap.put("ΚΑΣΣΙΑΝΗ", "ΚΑΣ");
        initialsMap.put("ΚΑΤΙΝΑ", "ΚΑΤ");
        initialsMap.put("ΚΕΡΑΣΑ", "ΚΕΡ");
        initialsMap.put("ΚΕΡΑΣΙΑ", "ΚΕ");
        initialsMap.put("ΚΛΑΙΡΗ", "ΚΛΑ");
        initialsMap.put("ΚΛΕΑΝΘΗ", "ΚΛΕΑ");
        initialsMap.put("ΚΛΕΑΝΘΗΣ", "ΚΛ");
        initialsMap.put("ΚΛΕΑΡΧΟΣ", "ΚΛΕ");
        initialsMap.put("ΚΛΕΙΩ", "ΚΛΕΙ");
        initialsMap.put("ΚΛΕΟΜΕΝΗΣ", "ΚΛΕΟ");
        initialsMap.put("ΚΛΕΟΝΙΚΗ", "ΚΛΕ");
        initialsMap.put("ΚΛΕΟΠΑΤΡΑ", "ΚΛ");
        initialsMap.put("ΚΛΗΜΗΣ", "ΚΛΗ");
        initialsMap.put("ΚΟΝΔΥΛΙΑ", "ΚΟΝ");
        initialsMap.put("ΚΟΡΑΛΙΑ", "ΚΟΡΑ");
        initialsMap.put("ΚΟΡΙΝΑ", "ΚΟΡ");
        initialsMap.put("ΚΟΡΙΝΝΑ", "ΚΟΡΙ");
        initialsMap.put("ΚΟΡΝΗΛΙΑ", "ΚΟ");
        initialsMap.put("ΚΟΡΝΗΛΙΟΣ", "ΚΟΡ");
        initialsMap.put("ΚΟΣΜΑΣ", "ΚΟ");
        initialsMap.put("ΚΡΙΣΤΙ", "ΚΡΙ");
        initialsMap.put("ΚΡΥΣΤΑΛΙΑ", "ΚΡΥΣ");
        initialsMap.put("ΚΡΥΣΤΑΛΛΕΝΙΑ", "ΚΡΥ");
        initialsMap.put("ΚΡΥΣΤΑΛΛΗ", "ΚΡΥΣΤΑ");
        initialsMap.put("ΚΡΥΣΤΑΛΛΙΑ", "ΚΡ");
        initialsMap.put("ΚΡΥΣΤΑΛΛΩ", "ΚΡΥΣΤ");
        initialsMap.put("ΚΥΒΕΛΗ", "ΚΥΒ");
        initialsMap.put("ΚΥΠΑΡΙΣΣΙΑ", "ΚΥΠ");
        initialsMap.put("ΚΥΡΑΤΣΩ", "ΚΥΡΑ");
        initialsMap.put("ΚΥΡΙΑΖΗΣ", "ΚΥΡ");
        initialsMap.put("ΚΥΡΙΑΚΗ", "ΚΥ");
        initialsMap.put("ΚΥΡΙΑΚΟΣ", "ΚΥ");
        // This key contains a slash and is matched exactly as written. An input is only
        // abbreviated by this entry if it carries the same slash at the same place.
        initialsMap.put("ΚΩΝ/ΝΟΣ", "Κ");
        initialsMap.put("ΚΩΝΣΤΑΝΤΙΑ", "ΚΩ");
        initialsMap.put("ΚΩΝΣΤΑΝΤΙΝΑ", "Κ");
        initialsMap.put("ΚΩΝΣΤΑΝΤΙΝΟΣ", "Κ");
        initialsMap.put("ΛΑΖΑΡΟΣ", "ΛΑ");
        initialsMap.put("ΛΑΜΠΡΙΝΗ", "Λ");
        initialsMap.put("ΛΑΜΠΡΟΣ", "Λ");
        initialsMap.put("ΛΑΟΥΡΑ", "ΛΑΟ");
        initialsMap.put("ΛΑΣΚΑΡΙΝΑ", "ΛΑ");
        initialsMap.put("ΛΑΥΡΕΝΤΙΑ", "ΛΑΥ");
        initialsMap.put("ΛΑΥΡΕΝΤΙΟΣ", "ΛΑΥ");
        initialsMap.put("ΛΕΛΟΥΔΑ", "ΛΕΛ");
        initialsMap.put("ΛΕΜΟΝΙΑ", "ΛΕ");
        initialsMap.put("ΛΕΥΚΗ", "ΛΕΥΚ");
        initialsMap.put("ΛΕΥΚΟΘΕΑ", "ΛΕΥ");
        initialsMap.put("ΛΕΩΝΙΔΑΣ", "ΛΕ");
        initialsMap.put("ΛΟΥΚΑΣ", "ΛΟ");
        initialsMap.put("ΛΟΥΚΙΑ", "ΛΟ");
        initialsMap.put("ΛΟΥΪΖΑ", "ΛΟΥ");
        initialsMap.put("ΛΥΓΕΡΗ", "ΛΥΓ");
        initialsMap.put("ΛΥΔΙΑ", "ΛΥ");
        initialsMap.put("ΛΥΚΟΥΡΓΟΣ", "ΛΥ");
        initialsMap.put("ΜΑΓΔΑΛΗΝΗ", "ΜΑΓ");
        initialsMap.put("ΜΑΙΡΗ", "ΜΑΙ");
        initialsMap.put("ΜΑΚΡΙΝΑ", "ΜΑΚ");
        initialsMap.put("ΜΑΛΑΜΑ", "ΜΑΛΑΜ");
        initialsMap.put("ΜΑΛΑΜΑΤΕΝΙΑ", "ΜΑΛΑ");
        initialsMap.put("ΜΑΛΑΜΑΤΗ", "ΜΑΛ");
        initialsMap.put("ΜΑΛΑΜΩ", "ΜΑΛΑΜΩ");
        initialsMap.put("ΜΑΛΒΙΝΑ", "ΜΑΛΒ");
        initialsMap.put("ΜΑΝΘΑ", "ΜΑΝ");
        initialsMap.put("ΜΑΝΟΥΕΛΑ", "ΜΑΝΟ");
        initialsMap.put("ΜΑΝΟΥΣΟΣ", "ΜΑΝ");
        initialsMap.put("ΜΑΝΩΛΙΑ", "ΜΑΝΩ");
        initialsMap.put("ΜΑΡΓΑΡΙΤΑ", "ΜΑΡ");
        initialsMap.put("ΜΑΡΓΑΡΙΤΗΣ", "ΜΑΡΓ");
        initialsMap.put("ΜΑΡΘΑ", "ΜΑΡΘ");
        initialsMap.put("ΜΑΡΙΑ", "Μ");
        initialsMap.put("ΜΑΡΙΓΩ", "ΜΑΡΙΓ");
        initialsMap.put("ΜΑΡΙΕΤΤΑ", "ΜΑΡΙΕ");
        initialsMap.put("ΜΑΡΙΚΑ", "ΜΑΡΙΚ");
        initialsMap.put("ΜΑΡΙΛΕΝΑ", "ΜΑΡΙ");
        initialsMap.put("ΜΑΡΙΝΑ", "ΜΑ");
        initialsMap.put("ΜΑΡΙΝΟΣ", "ΜΑΡΙ");
        initialsMap.put("ΜΑΡΙΟΣ", "ΜΑ");
        initialsMap.put("ΜΑΡΚΕΛΛΑ", "ΜΑΡΚ");
        initialsMap.put("ΜΑΡΚΟΣ", "ΜΑΡ");
        initialsMap.put("ΜΑΡΟΥΣΑ", "ΜΑΡΟΥ");
        initialsMap.put("ΜΑΤΘΑΙΟΣ", "ΜΑΤ");
        initialsMap.put("ΜΑΤΙΝΑ", "ΜΑΤ");
        initialsMap.put("ΜΑΥΡΑ", "ΜΑΥΡ");
        initialsMap.put("ΜΑΥΡΕΤΑ", "ΜΑΥ");
        initialsMap.put("ΜΑΥΡΟΥΔΗΣ", "ΜΑΥ");
        initialsMap.put("ΜΕΛΑΝΘΙΑ", "ΜΕΛΑΝ");
        initialsMap.put("ΜΕΛΑΝΙΑ", "ΜΕΛΑ");
        initialsMap.put("ΜΕΛΑΧΡΟΙΝΗ", "ΜΕΛΑΧ");
        initialsMap.put("ΜΕΛΕΤΙΟΣ", "ΜΕΛ");
        initialsMap.put("ΜΕΛΙΝΑ", "ΜΕΛ");
        initialsMap.put("ΜΕΛΠΟΜΕΝΗ", "ΜΕ");
        initialsMap.put("ΜΕΝΕΛΑΟΣ", "ΜΕ");
        initialsMap.put("ΜΕΝΕΞΙΑ", "ΜΕΝ");
        initialsMap.put("ΜΕΡΟΠΗ", "ΜΕΡ");
        initialsMap.put("ΜΕΡΣΙΝΑ", "ΜΕΡΣΙ");
        initialsMap.put("ΜΕΡΣΙΝΗ", "ΜΕΡΣ");
        initialsMap.put("ΜΕΤΑΞΕΝΙΑ", "ΜΕΤΑ");
        initialsMap.put("ΜΕΤΑΞΙΑ", "ΜΕΤ");
        initialsMap.put("ΜΗΛΙΑ", "ΜΗ");
        initialsMap.put("ΜΗΝΑΣ", "ΜΗ");
        initialsMap.put("ΜΗΤΡΟΔΩΡΑ", "ΜΗΤ");
        initialsMap.put("ΜΙΚΑΕΛΑ", "ΜΙΚ");
        initialsMap.put("ΜΙΛΤΙΑΔΗΣ", "ΜΙ");
        initialsMap.put("ΜΙΧΑΕΛΑ", "ΜΙ");
        initialsMap.put("ΜΙΧΑΗΛ", "Μ");
        initialsMap.put("ΜΙΧΑΛΗΣ", "Μ");
        initialsMap.put("ΜΥΡΟΦΟΡΑ", "ΜΥΡΟ");
        initialsMap.put("ΜΥΡΣΙΝΗ", "ΜΥΡ");
        initialsMap.put("ΜΥΡΤΩ", "ΜΥ");
        initialsMap.put("ΜΥΡΩΝ", "ΜΥ");
        initialsMap.put("ΝΑΟΥΜ", "ΝΑΟ");
        initialsMap.put("ΝΑΠΟΛΕΩΝ", "ΝΑ");
        initialsMap.put("ΝΑΤΑΛΙΑ", "ΝΑ");
        initialsMap.put("ΝΑΤΑΣΑ", "ΝΑΤ");
        initialsMap.put("ΝΑΥΣΙΚΑ", "ΝΑΥ");
        initialsMap.put("ΝΕΚΤΑΡΙΑ", "ΝΕ");
        initialsMap.put("ΝΕΚΤΑΡΙΟΣ", "ΝΕ");
        initialsMap.put("ΝΕΟΚΛΗΣ", "ΝΕΟΚ");
        initialsMap.put("ΝΕΟΦΥΤΟΣ", "ΝΕΟ");
        initialsMap.put("ΝΕΡΑΝΤΖΟΥΛΑ", "ΝΕΡ");
        initialsMap.put("ΝΕΣΤΩΡ", "ΝΕΣ");
        initialsMap.put("ΝΕΦΕΛΗ", "ΝΕΦ");
        initialsMap.put("ΝΙΚΗ", "Ν");
        initialsMap.put("ΝΙΚΗΤΑΣ", "ΝΙ");
        initialsMap.put("ΝΙΚΟΔΗΜΟΣ", "ΝΙΚ");
        initialsMap.put("ΝΙΚΟΛΑΟΣ", "Ν");
        initialsMap.put("ΝΙΚΟΛΕΤΑ", "ΝΙΚ");
        initialsMap.put("ΝΙΚΟΛΕΤΤΑ", "ΝΙΚ");
        initialsMap.put("ΝΙΟΒΗ", "ΝΙΟ");
        initialsMap.put("ΞΑΚΟΥΣΤΗ", "ΞΑΚ");
        initialsMap.put("ΞΑΝΘΗ", "Ξ");
        initialsMap.put("ΞΑΝΘΙΠΠΗ", "ΞΑ");
        initialsMap.put("ΞΑΝΘΟΥΛΑ", "ΞΑΝ");
        initialsMap.put("ΞΕΝΙΑ", "ΞΕΝ");
        initialsMap.put("ΞΕΝΟΦΩΝ", "Ξ");
        initialsMap.put("ΟΔΥΣΣΕΑΣ", "Ο");
        initialsMap.put("ΟΛΓΑ", "Ο");
        initialsMap.put("ΟΛΥΜΠΙΑ", "ΟΛ");
        initialsMap.put("ΟΝΟΥΦΡΙΟΣ", "ΟΝ");
        initialsMap.put("ΟΡΕΣΤΗΣ", "ΟΡ");
        initialsMap.put("ΟΥΡΑΝΙΑ", "ΟΥ");
        initialsMap.put("ΠΑΓΩΝΑ", "ΠΑΓ");
        initialsMap.put("ΠΑΝΑΓΙΩ", "ΠΑΝΑΓΙ");
        initialsMap.put("ΠΑΝΑΓΙΩΤΑ", "Π");
        initialsMap.put("ΠΑΝΑΓΙΩΤΗΣ", "Π");
        initialsMap.put("ΠΑΝΔΩΡΑ", "ΠΑΝΔ");
        initialsMap.put("ΠΑΝΤΑΖΗΣ", "ΠΑΝΤ");
        initialsMap.put("ΠΑΝΤΕΛΗΣ", "ΠΑΝ");
        initialsMap.put("ΠΑΝΤΕΛΙΑ", "ΠΑΝΤ");
        initialsMap.put("ΠΑΝΩΡΑΙΑ", "ΠΑΝ");
        initialsMap.put("ΠΑΡΑΣΚΕΥΑΣ", "ΠΑΡ");
        initialsMap.put("ΠΑΡΑΣΚΕΥΗ", "ΠΑ");
        initialsMap.put("ΠΑΡΑΣΧΟΣ", "ΠΑΡΑ");
        initialsMap.put("ΠΑΡΕΣΑ", "ΠΑΡΕ");
        initialsMap.put("ΠΑΡΗΣ", "ΠΑΡΗ");
        initialsMap.put("ΠΑΡΘΕΝΑ", "ΠΑΡ");
        initialsMap.put("ΠΑΡΘΕΝΙΑ", "ΠΑΡΘΕ");
        initialsMap.put("ΠΑΡΘΕΝΟΠΗ", "ΠΑΡΘ");
        initialsMap.put("ΠΑΡΙΣ", "ΠΑΡΙ");
        initialsMap.put("ΠΑΡΜΕΝΙΩΝ", "ΠΑΡΜ");
        initialsMap.put("ΠΑΣΧΑΛΗΣ", "ΠΑΣ");
        initialsMap.put("ΠΑΣΧΑΛΙΑ", "ΠΑΣ");
        initialsMap.put("ΠΑΣΧΑΛΙΝΑ", "ΠΑΣΧ");
        initialsMap.put("ΠΑΤΡΑ", "ΠΑΤ");
        initialsMap.put("ΠΑΤΡΙΤΣΙΑ", "ΠΑΤΡΙ");
        initialsMap.put("ΠΑΤΡΟΚΛΟΣ", "ΠΑΤ");
        initialsMap.put("ΠΑΤΡΟΥΛΑ", "ΠΑΤΡ");
        initialsMap.put("ΠΑΥΛΙΝΑ", "ΠΑΥ");
        initialsMap.put("ΠΑΥΛΟΣ", "ΠΑ");
        initialsMap.put("ΠΕΛΑΓΙΑ", "ΠΕ");
        initialsMap.put("ΠΕΛΟΠΙΔΑΣ", "ΠΕΛ");
        initialsMap.put("ΠΕΡΙΚΛΗΣ", "ΠΕΡ");
        initialsMap.put("ΠΕΡΙΣΤΕΡΑ", "ΠΕΡΙ");
        initialsMap.put("ΠΕΡΣΕΦΟΝΗ", "ΠΕΡ");
        initialsMap.put("ΠΕΤΡΟΣ", "ΠΕ");
        initialsMap.put("ΠΕΤΡΟΥΛΑ", "ΠΕΤ");
        initialsMap.put("ΠΗΝΕΛΟΠΗ", "ΠΗ");
        initialsMap.put("ΠΟΛΥΒΙΟΣ", "ΠΟΛ");
        initialsMap.put("ΠΟΛΥΖΩΗΣ", "ΠΟΛΥΖ");
        initialsMap.put("ΠΟΛΥΚΑΡΠΟΣ", "ΠΟΛΥ");
        initialsMap.put("ΠΟΛΥΜΝΙΑ", "ΠΟΛΥ");
        initialsMap.put("ΠΟΛΥΞΕΝΗ", "ΠΟ");
        initialsMap.put("ΠΟΛΥΤΙΜΗ", "ΠΟΛ");
        initialsMap.put("ΠΟΛΥΧΡΟΝΗΣ", "ΠΟ");
        initialsMap.put("ΠΟΛΥΧΡΟΝΙΑ", "ΠΟΛΥΧ");
        initialsMap.put("ΠΟΥΛΙΑ", "ΠΟΥΛ");
        initialsMap.put("ΠΟΥΛΧΕΡΙΑ", "ΠΟΥ");
        initialsMap.put("ΠΡΕΣΒΕΙΑ", "ΠΡ");
        initialsMap.put("ΠΡΟΔΡΟΜΟΣ", "ΠΡ");
        initialsMap.put("ΠΡΟΚΟΠΙΟΣ", "ΠΡΟ");
        initialsMap.put("ΠΩΛΙΝΑ", "ΠΩ");
        initialsMap.put("ΡΑΛΛΟΥ", "ΡΑΛ");
        initialsMap.put("ΡΑΦΑΕΛΑ", "ΡΑΦ");
        initialsMap.put("ΡΑΦΑΗΛ", "ΡΑ");
        initialsMap.put("ΡΑΧΗΛ", "ΡΑ");
        initialsMap.put("ΡΕΑ", "ΡΕΑ");
        initialsMap.put("ΡΕΒΕΚΚΑ", "Ρ");
        initialsMap.put("ΡΕΓΓΙΝΑ", "ΡΕ");
        initialsMap.put("ΡΟΔΑΜΑΝΘΗ", "ΡΟΔΑ");
        initialsMap.put("ΡΟΔΑΝΘΗ", "ΡΟ");
        initialsMap.put("ΡΟΔΙΑ", "ΡΟΔΙ");
        initialsMap.put("ΡΟΔΟΠΗ", "ΡΟΔΟΠ");
        initialsMap.put("ΡΟΔΟΥΛΑ", "ΡΟΔΟ");
        initialsMap.put("ΡΟΖΑΛΙΑ", "ΡΟΖ");
        initialsMap.put("ΡΟΖΑΝΑ", "ΡΟΖΑΝΑ");
        initialsMap.put("ΡΟΖΑΝΝΑ", "ΡΟΖΑΝ");
        initialsMap.put("ΡΟΖΙΝΑ", "ΡΟΖΙ");
        initialsMap.put("ΡΟΥΜΠΙΝΗ", "ΡΟΥ");
        initialsMap.put("ΡΟΪΔΩ", "ΡΟΪ");
        initialsMap.put("ΡΩΞΑΝΗ", "ΡΩ");
        initialsMap.put("ΣΑΒΒΑΣ", "ΣΑ");
        initialsMap.put("ΣΑΠΦΩ", "ΣΑΠ");
        initialsMap.put("ΣΕΒΑΣΜΙΑ", "ΣΕΒΑ");
        initialsMap.put("ΣΕΒΑΣΤΗ", "ΣΕ");
        initialsMap.put("ΣΕΒΑΣΤΙΑ", "ΣΕΒ");
        initialsMap.put("ΣΕΛΗΝΗ", "ΣΕΛ");
        initialsMap.put("ΣΕΡΑΦΕΙΜ", "ΣΕ");
        initialsMap.put("ΣΕΡΓΙΟΣ", "ΣΕΡ");
        initialsMap.put("ΣΗΜΕΛΑ", "ΣΗ");
        initialsMap.put("ΣΙΔΕΡΗ", "ΣΙ");
        initialsMap.put("ΣΙΛΒΕΣΤΡΟΣ", "ΣΙΛ");
        initialsMap.put("ΣΙΜΕΛΑ", "ΣΙΜ");
        initialsMap.put("ΣΙΜΩΝ", "ΣΙ");
        initialsMap.put("ΣΙΝΑΝ", "ΣΙΝ");
        initialsMap.put("ΣΜΑΡΑΓΔΑ", "ΣΜ");
        initialsMap.put("ΣΜΑΡΑΓΔΗ", "ΣΜΑΡ");
        initialsMap.put("ΣΜΑΡΑΓΔΩ", "ΣΜΑΡΑ");
        initialsMap.put("ΣΜΑΡΩ", "ΣΜΑ");
        initialsMap.put("ΣΟΛΩΝ", "ΣΟΛ");
        initialsMap.put("ΣΟΝΙΑ", "ΣΟΝ");
        initialsMap.put("ΣΟΥΖΑΝΑ", "ΣΟΥΖ");
        initialsMap.put("ΣΟΥΛΤΑΝΑ", "ΣΟ");
        initialsMap.put("ΣΟΥΜΕΛΑ", "ΣΟΥ");
        initialsMap.put("ΣΟΥΣΑΝΑ", "ΣΟΥΣ");
        initialsMap.put("ΣΟΦΙΑ", "Σ");
        initialsMap.put("ΣΟΦΟΚΛΗΣ", "ΣΟ");
        initialsMap.put("ΣΠΗΛΙΟΣ", "ΣΠ");
        initialsMap.put("ΣΠΥΡΙΔΟΥΛΑ", "ΣΠ");
        initialsMap.put("ΣΠΥΡΙΔΩΝ", "Σ");
        initialsMap.put("ΣΤΑΜΑΤΑ", "ΣΤΑΜΑΤΑ");
        initialsMap.put("ΣΤΑΜΑΤΕΛΛΑ", "ΣΤΑΜΑΤΕ");
        initialsMap.put("ΣΤΑΜΑΤΙΑ", "ΣΤΑ");
        initialsMap.put("ΣΤΑΜΑΤΙΚΗ", "ΣΤΑΜΑΤ");
        initialsMap.put("ΣΤΑΜΑΤΙΝΑ", "ΣΤΑΜ");
        initialsMap.put("ΣΤΑΜΑΤΙΟΣ", "ΣΤΑ");
        initialsMap.put("ΣΤΑΜΑΤΟΥΛΑ", "ΣΤΑΜΑ");
        initialsMap.put("ΣΤΑΜΟΥΛΗΣ", "ΣΤΑΜ");
        initialsMap.put("ΣΤΑΜΩ", "ΣΤΑΜΩ");
        initialsMap.put("ΣΤΑΥΡΙΤΣΑ", "ΣΤΑΥ");
        initialsMap.put("ΣΤΑΥΡΟΣ", "ΣΤ");
        initialsMap.put("ΣΤΑΥΡΟΥΛΑ", "ΣΤ");
        initialsMap.put("ΣΤΕΛΛΑ", "ΣΤΕ");
        initialsMap.put("ΣΤΕΡΓΙΑΝΗ", "ΣΤΕΡ");
        initialsMap.put("ΣΤΕΡΓΙΑΝΝΗ", "ΣΤΕΡΓ");
        initialsMap.put("ΣΤΕΡΓΙΟΣ", "ΣΤΕΡ");
        initialsMap.put("ΣΤΕΦΑΝΙΑ", "ΣΤΕΦ");
        initialsMap.put("ΣΤΕΦΑΝΟΣ", "ΣΤΕ");
        initialsMap.put("ΣΤΥΛΙΑΝΗ", "ΣΤΥ");
        initialsMap.put("ΣΤΥΛΙΑΝΟΣ", "ΣΤΥ");
        initialsMap.put("ΣΥΛΒΑΝΑ", "ΣΥΛΒ");
        initialsMap.put("ΣΥΛΒΙΑ", "ΣΥΛ");
        initialsMap.put("ΣΥΜΕΛΑ", "ΣΥ");
        initialsMap.put("ΣΥΜΕΩΝ", "ΣΥ");
        initialsMap.put("ΣΥΡΜΩ", "ΣΥΡ");
        initialsMap.put("ΣΩΚΡΑΤΗΣ", "ΣΩΚ");
        initialsMap.put("ΣΩΣΑΝΝΑ", "ΣΩΣ");
        initialsMap.put("ΣΩΤΗΡΑ", "ΣΩΤ");
        initialsMap.put("ΣΩΤΗΡΙΑ", "ΣΩ");
        initialsMap.put("ΣΩΤΗΡΙΟΣ", "ΣΩ");
        initialsMap.put("ΤΑΝΙΑ", "ΤΑΝ");
        initialsMap.put("ΤΑΞΙΑΡΧΗΣ", "ΤΑ");
        initialsMap.put("ΤΑΤΙΑΝΑ", "ΤΑΤ");
        initialsMap.put("ΤΑΤΙΑΝΗ", "ΤΑ");
        initialsMap.put("ΤΕΡΕΖΑ", "ΤΕ");
        initialsMap.put("ΤΕΡΨΙΘΕΑ", "ΤΕΡ");
        initialsMap.put("ΤΕΡΨΙΧΟΡΗ", "ΤΕΡΨ");
        initialsMap.put("ΤΖΟΓΙΑ", "ΤΖ");
        initialsMap.put("ΤΗΛΕΜΑΧΟΣ", "ΤΗ");
        initialsMap.put("ΤΙΜΟΘΕΟΣ", "ΤΙΜ");
        initialsMap.put("ΤΙΜΟΛΕΩΝ", "ΤΙ");
        initialsMap.put("ΤΡΑΪΑΝΗ", "ΤΡΑ");
        initialsMap.put("ΤΡΙΑΔΑ", "ΤΡ");
        initialsMap.put("ΤΡΙΑΝΤΑΦΥΛΛΗ", "ΤΡΙΑ");
        initialsMap.put("ΤΡΙΑΝΤΑΦΥΛΛΙΑ", "Τ");
        initialsMap.put("ΤΡΙΑΝΤΑΦΥΛΛΟΣ", "Τ");
        initialsMap.put("ΤΡΥΓΩΝΑ", "ΤΡΥ");
        initialsMap.put("ΤΡΥΦΩΝ", "ΤΡ");
        initialsMap.put("ΤΣΑΜΠΙΚΑ", "ΤΣ");
        initialsMap.put("ΤΣΑΜΠΙΚΟΣ", "ΤΣ");
        initialsMap.put("ΥΠΑΠΑΝΤΗ", "Υ");
        initialsMap.put("ΥΠΑΤΙΑ", "ΥΠ");
        initialsMap.put("ΦΑΙΔΡΑ", "ΦΑΙ");
        initialsMap.put("ΦΑΝΟΥΡΙΟΣ", "ΦΑ");
        initialsMap.put("ΦΕΒΡΩΝΙΑ", "ΦΕ");
        initialsMap.put("ΦΕΡΕΝΙΚΗ", "ΦΕΡ");
        initialsMap.put("ΦΙΛΑΝΘΗ", "ΦΙΛΑΝ");
        initialsMap.put("ΦΙΛΑΡΕΤΗ", "ΦΙΛΑ");
        initialsMap.put("ΦΙΛΗΜΩΝ", "ΦΙΛ");
        initialsMap.put("ΦΙΛΙΑ", "ΦΙΛ");
        initialsMap.put("ΦΙΛΙΠΠΙΑ", "ΦΙΛΙΠ");
        initialsMap.put("ΦΙΛΙΠΠΟΣ", "ΦΙ");
        initialsMap.put("ΦΙΛΙΤΣΑ", "ΦΙ");
        initialsMap.put("ΦΙΛΙΩ", "ΦΙΛΙ");
        initialsMap.put("ΦΙΛΟΘΕΗ", "ΦΙΛΟΘ");
        initialsMap.put("ΦΙΛΟΜΕΝΗ", "ΦΙΛΟΜ");
        initialsMap.put("ΦΙΛΟΜΗΛΑ", "ΦΙΛΟ");
        initialsMap.put("ΦΛΩΡΑ", "ΦΛ");
        initialsMap.put("ΦΛΩΡΕΝΤΙΑ", "ΦΛΩ");
        initialsMap.put("ΦΛΩΡΙΝΑ", "ΦΛΩΡ");
        initialsMap.put("ΦΟΙΒΗ", "ΦΟ");
        initialsMap.put("ΦΟΙΒΟΣ", "ΦΟ");
        initialsMap.put("ΦΡΑΓΚΙΣΚΟΣ", "ΦΡ");
        initialsMap.put("ΦΡΑΝΤΖΕΣΚΑ", "ΦΡΑ");
        initialsMap.put("ΦΡΕΙΔΕΡΙΚΗ", "ΦΡ");
        initialsMap.put("ΦΩΚΙΩΝ", "ΦΩΚ");
        initialsMap.put("ΦΩΤΕΙΝΗ", "Φ");
        initialsMap.put("ΦΩΤΕΙΝΟΣ", "ΦΩ");
        initialsMap.put("ΦΩΤΙΟΣ", "Φ");
        initialsMap.put("ΧΑΜΑΪΔΗ", "ΧΑΜ");
        initialsMap.put("ΧΑΡΑΛΑΜΠΙΑ", "ΧΑΡ");
        initialsMap.put("ΧΑΡΑΛΑΜΠΟΣ", "ΧΑ");
        initialsMap.put("ΧΑΡΗΣ", "ΧΑΡΗ");
        initialsMap.put("ΧΑΡΙΔΗΜΟΣ", "ΧΑΡΙ");
        initialsMap.put("ΧΑΡΙΚΛΕΙΑ", "ΧΑ");
        initialsMap.put("ΧΑΡΙΛΑΟΣ", "ΧΑΡ");
        initialsMap.put("ΧΑΡΙΣ", "ΧΑΡΙ");
        initialsMap.put("ΧΑΡΙΤΙΝΗ", "ΧΑΡΙΤΙ");
        initialsMap.put("ΧΑΡΙΤΩ", "ΧΑΡΙΤΩ");
        initialsMap.put("ΧΑΡΙΤΩΜΕΝΗ", "ΧΑΡΙΤ");
        initialsMap.put("ΧΑΡΟΥΛΑ", "ΧΑΡΟ");
        initialsMap.put("ΧΑΪΔΩ", "ΧΑΪ");
        initialsMap.put("ΧΡΗΣΤΟΣ", "Χ");
        initialsMap.put("ΧΡΙΣΤΙΑΝΑ", "ΧΡΙ");
        initialsMap.put("ΧΡΙΣΤΙΑΝΝΑ", "ΧΡΙΣ");
        initialsMap.put("ΧΡΙΣΤΙΝΑ", "Χ");
        initialsMap.put("ΧΡΙΣΤΟΔΟΥΛΟΣ", "ΧΡΙ");
        initialsMap.put("ΧΡΙΣΤΟΦΟΡΟΣ", "ΧΡ");
        initialsMap.put("ΧΡΥΣΑ", "ΧΡΥΣΑ");
        initialsMap.put("ΧΡΥΣΑΝΘΗ", "ΧΡΥ");
        initialsMap.put("ΧΡΥΣΑΥΓΗ", "ΧΡΥΣΑΥ");
        initialsMap.put("ΧΡΥΣΗ", "ΧΡΥΣ");
        initialsMap.put("ΧΡΥΣΟΒΑΛΑΝΤΗΣ", "ΧΡΥΣΟΒ");
        initialsMap.put("ΧΡΥΣΟΒΑΛΑΝΤΩ", "ΧΡΥΣΟΒ");
        initialsMap.put("ΧΡΥΣΟΣΤΟΜΗ", "ΧΡΥΣΟΣ");
        initialsMap.put("ΧΡΥΣΟΣΤΟΜΟΣ", "ΧΡΥΣ");
        // This is the last entry. The table is complete once the static block ends, before any
        // static method of the class can run.
        initialsMap.put("ΧΡΥΣΟΥΛΑ", "ΧΡ");
    }

    /**
     * Returns the abbreviation for one first name. It tries the table first, then the short-name
     * rule, then the shortest free prefix. The argument must not be null: a HashMap accepts a null
     * key, so the lookup simply misses, and length() then throws a NullPointerException. An empty
     * string is not a key and has length zero, so it comes back as an empty string. Fallback
     * results are not stored, so different unmapped names can share one result.
     */
    public static String getAbbreviation(String firstName) {
        // The lookup is exact and case-sensitive. A hit returns the stored value whatever the
        // input's length.
        if (initialsMap.containsKey(firstName)) {
            // Both containsKey and get run on the same unchanging map, so the value found is never
            // null.
            return initialsMap.get(firstName);
        } else if (firstName.length() < 5) {
            // This branch is reached only when the name has fewer than five characters and is not
            // a key. Such a name comes back unchanged, even when it equals a value used by some
            // other name. For example, a three-letter unmapped name that equals a stored value is
            // still returned as is.
            return firstName;
        } else {
            // Shortest prefix that is not already used as an abbreviation.
            Set<String> cachedValues = new HashSet<>(initialsMap.values());
            // The loop tries prefixes from length 1 up to the full name. Example: for an unmapped
            // "ΧΡΥΣΟΒ", the prefixes "Χ", "ΧΡ", "ΧΡΥ" and "ΧΡΥΣ" are all values, but "ΧΡΥΣΟ" is
            // not, so the result is "ΧΡΥΣΟ". A name such as "SMITH" returns "S" at the first step,
            // because no value is the single letter S.
            for (int i = 1; i <= firstName.length(); i++) {
                // substring(0, i) takes the first i chars, so with i running to length() the last
                // attempt is the whole name and the index never goes past the end. Characters are
                // UTF-16 units, which is enough for the Greek and Latin letters in the table.
                String abbreviation = firstName.substring(0, i);
                // The value set is copied fresh on every fallback call, and duplicate values fold
                // into one entry. Membership is exact string equality, as with the keys.
                if (!cachedValues.contains(abbreviation)) {
                    // The first free prefix wins, so the result is the shortest prefix that no
                    // table value uses. For example, "ΑΒΓΔΕ" skips "Α" and "ΑΒ", which are both
                    // values, and returns "ΑΒΓ".
                    return abbreviation;
                }
            }
            // This is reached only when every prefix, the whole name included, is a stored value.
            // An unmapped "ΘΕΟΦΑΝΕ" is such a case: all seven of its prefixes appear as values, so
            // it is returned whole.
            return firstName;
        }
    }

    /**
     * Builds "surname firstName" with a single space between them, and adds "-secondName" only
     * when a second name is present. For example, ("Α", "Β", null) gives "Α Β", ("Α", "Β", "Γ")
     * gives "Α Β-Γ", and three nulls give a single space. No part is trimmed or changed in case.
     */
    public static String getFullname(String surname, String firstName, String secondName) {
        // A null surname becomes empty. The result then starts with the space, as in " Β".
        if (surname == null) {
            surname = "";
        }
        // A null first name becomes empty, so the result ends right after the space, or goes
        // straight to the hyphen when a second name is present.
        if (firstName == null) {
            firstName = "";
        }
        // Null and empty second names are treated alike and add nothing. Any other value, even
        // whitespace alone, gets a hyphen in front.
        secondName = secondName == null || secondName.isEmpty() ? "" : "-" + secondName;
        // The separating space is always present, even when one or both sides are empty.
        return surname + " " + firstName + secondName;
    }

    /**
     * Gives "surname abbreviation" for compact display. Both inputs are made non-null first, which
     * is required because getAbbreviation throws on null. A null first name therefore yields an
     * empty abbreviation, and the result is the surname followed by a single space.
     */
    public static String getShortName(String surname, String firstName) {
        // A null surname becomes an empty string, so the result then begins with the space.
        if (surname == null) {
            surname = "";
        }
        if (firstName == null) {
            firstName = "";
        }
        // For example, with a first name of "ΑΝΝΑ" the table gives "Α", so the result is the
        // surname, a space and "Α". A short unmapped first name is kept whole.
        return surname + " " + getAbbreviation(firstName);
    }

    /**
     * Builds a signature of at most nine characters. It puts the decimal form of haspId first,
     * then the converted surname, then uppercases and truncates. For example, id 12345 with a
     * converted surname "abcdef" gives "12345abcdef", then "12345ABCDEF", then "12345ABCD". A
     * negative id keeps its minus sign, which takes up one of the nine places.
     */
    public static String getSignature(int haspId, String surname) {
        // The surname is made non-null before conversion, so the converter always gets a string
        // here.
        if (surname == null) {
            surname = "";
        }
        // The int comes first, so string concatenation writes it in decimal. Only the surname goes
        // through the converter: the digits are added to its output afterwards.
        String join = haspId + GreeklishConverter.toGreeklish(surname);
        // toUpperCase() with no argument uses the JVM default locale. The same input can therefore
        // give different signatures under locales with special casing rules.
        join = join.toUpperCase();

        // Math.min keeps substring within bounds when the joined text is shorter than nine
        // characters. For example, "7AB" is returned whole, while anything longer keeps only its
        // first nine chars.
        return join.substring(0, Math.min(9, join.length()));
    }

    /**
     * Converts the whole joined name at once, the space and any hyphen included, rather than
     * converting each part. Nulls are already replaced inside getFullname, so this method passes
     * no null to the converter.
     */
    public static String getEnglishFullName(String surname, String firstName, String secondName) {
        // The result has the "surname first-second" layout from getFullname, with empty parts for
        // null inputs.
        String fullName = getFullname(surname, firstName, secondName);
        // The converter's handling of the space and hyphen decides how these separators appear in
        // the result.
        String greekLish = GreeklishConverter.toGreeklish(fullName);
        return greekLish;
    }

    /**
     * Converts the surname as given, with no null replacement and no case change. Unlike
     * getSignature and getShortName, a null argument reaches the converter as is.
     */
    public static String getEnglishSurname(String surname) {
        // The output is not uppercased here, so its case is whatever the converter returns.
        String greekLish = GreeklishConverter.toGreeklish(surname);
        return greekLish;
    }

    /**
     * Converts a single name by the same direct call as getEnglishSurname. No null replacement or
     * abbreviation takes place.
     */
    public static String getEnglishName(String name) {
        // Whatever the converter returns is passed back unchanged, null included.
        String greekLish = GreeklishConverter.toGreeklish(name);
        return greekLish;
    }

}
