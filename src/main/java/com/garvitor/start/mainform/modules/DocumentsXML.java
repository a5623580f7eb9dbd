/*
 * Keeps an in-memory tree of folders and files (VNode), builds it from a scan of the real file
 * system (Node, filtered by Path predicates), saves and loads it as XML with StAX, merges and
 * sorts it, and finds nodes inside a JavaFX TreeItem view. A typical path is scanTree, then
 * fromRealTree, then mergeInto or pruneAndSort, then writeXmlTree; readXmlTree rebuilds the tree
 * and restores parent links, real names, absolute paths and child order from the stored "order"
 * attribute. Every operation changes VNode fields in place, so parent links must be kept in step
 * with children lists, because path derivation and vnodeKey both rely on them.
 */
package com.garvitor.start.mainform.modules;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javafx.scene.control.TreeItem;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Утилиты для Documents.java: XML-модель (VNode),
 * сканирование реальной ФС (Node), фильтры, слияние/сортировка,
 * сериализация XML и навигация по TreeItem<VNode>.
 */
public final class DocumentsXML {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private DocumentsXML() {}

    // =====================================================================
    //  Часть 1: XML-модель дерева (VNode) и её операции
    // =====================================================================

    /** Узел дерева XML-модели. */
    public static class VNode {
        /**
         * Display name; sorting, the "order" attribute and fileOrder all match on this, not on
         * realName.
         */
        public String name;
        public boolean directory;
        /** реальное имя на диске (до любых переименований) */
        public String realName;
        /** абсолютный путь на реальном диске */
        public String absPath;
        /** признак живой папки: не сохранять её вложения в XML, а читать из ФС */
        public boolean live = false;
        /** прочитано ли содержимое живой папки из ФС */
        public transient boolean liveLoaded = false;
        /**
         * Back-link set by fromRealTree, readDir, pruneAndSort and mergeInto; deriveFromParent and
         * the name-path fallback of vnodeKey walk it.
         */
        public VNode parent;
        /**
         * Random on construction; readDir replaces it with the stored value, so a node keeps the
         * same vnodeKey across save and load.
         */
        public String uuid;

        /**
         * Display order: writeDir emits children in exactly this order. It stays empty for files.
         */
        public final List<VNode> children = new ArrayList<>();
        /** логический порядок файлов (имена) */
        public final List<String> fileOrder = new ArrayList<>();
        /** для папок: развёрнута ли ветка (по умолчанию свернута) */
        public boolean expanded = false;

        /**
         * Each new node gets a fresh random uuid; mergeInto and readDir overwrite it when an
         * existing identity must be kept.
         */
        public VNode(String name, boolean directory) {
            this.name = name;
            this.directory = directory;
            this.uuid = java.util.UUID.randomUUID().toString();
        }

        public boolean isFile() { return !directory; }

        /**
         * Returns the text after the last dot, lower-cased with the ROOT locale. For example
         * "Report.PDF" gives "pdf", "archive." gives "" because the dot is the last character, and
         * ".bashrc" gives "bashrc" because the dot is at index 0.
         */
        public String extLower() {
            if (directory) return "";
            int i = name.lastIndexOf('.');
            return (i >= 0 && i < name.length() - 1)
                    ? name.substring(i + 1).toLowerCase(Locale.ROOT)
                    : "";
        }
    }
    /** Рекурсивно задаёт развёрнутость для всех папок поддерева (включая корень). */
    public static void setExpandedRecursive(VNode root, boolean expanded) {
        if (root == null) return;
        // Only directories take the flag. Recursing into files costs nothing, because their
        // children list is empty.
        if (root.directory) root.expanded = expanded;
        for (VNode c : root.children) setExpandedRecursive(c, expanded);
    }
    /** Рекурсивно устанавливает expanded для всех папок под root, но не трогает сам root. */
    public static void setExpandedRecursiveChildrenOnly(VNode root, boolean expanded) {
        if (root == null) return;
        // Root keeps its own flag; every descendant folder is set through the full recursive call.
        for (VNode c : root.children) setExpandedRecursive(c, expanded);
    }

    /** Преобразование Node → VNode (сохранение структуры). */
    public static VNode fromRealTree(Node real) {
        // Only name and directory are copied; realName and absPath stay null, so writeDir later
        // omits the "real" and "abs" attributes for these nodes. Each folder's children end up
        // folders first, then by name ignoring case.
        VNode v = new VNode(real.name(), real.directory());
        if (real.directory()) {
            for (Node c : real.children()) {
                VNode vc = fromRealTree(c);
                vc.parent = v;
                v.children.add(vc);
            }
            sortInPlace(v);
        }
        return v;
    }

    /** Чистка/сортировка: папки сверху; файлы — по fileOrder, затем по алфавиту. */
    public static void pruneAndSort(VNode dir) {
        if (dir == null || dir.isFile()) return;

        // Null or blank-named children are removed first, so the loop below never dereferences a
        // null child.
        dir.children.removeIf(ch -> ch == null || ch.name == null || ch.name.trim().isEmpty());

        // Parent links are refreshed and subfolders are sorted depth-first before this level is
        // rebuilt.
        for (VNode ch : dir.children) {
            ch.parent = dir;
            if (ch.directory) pruneAndSort(ch);
        }

        List<VNode> dirs = new ArrayList<>();
        List<VNode> files = new ArrayList<>();
        for (VNode ch : dir.children) { if (ch.directory) dirs.add(ch); else files.add(ch); }

        List<VNode> orderedFiles;
        // Files named in fileOrder come first, in that order; names that match no file are
        // skipped. For example fileOrder [b.txt, a.txt] with files a.txt, C.txt, b.txt gives
        // b.txt, a.txt, C.txt.
        if (!dir.fileOrder.isEmpty()) {
            Map<String, VNode> byName = new HashMap<>();
            for (VNode f : files) if (f.name != null) byName.put(f.name, f);
            orderedFiles = new ArrayList<>(files.size());
            for (String nm : dir.fileOrder) {
                VNode f = byName.remove(nm);
                if (f != null) orderedFiles.add(f);
            }
            // Files not listed in fileOrder follow, sorted by name ignoring case.
            List<VNode> rest = new ArrayList<>(byName.values());
            rest.sort(Comparator.comparing(n -> n.name, String.CASE_INSENSITIVE_ORDER));
            orderedFiles.addAll(rest);
        } else {
            orderedFiles = new ArrayList<>(files);
            orderedFiles.sort(Comparator.comparing(n -> n.name, String.CASE_INSENSITIVE_ORDER));
        }

        // Folders keep their current relative order here; only files are reordered.
        dir.children.clear();
        dir.children.addAll(dirs);
        dir.children.addAll(orderedFiles);
    }

    /** Сериализация дерева в XML StAX. */
    public static void writeXmlTree(VNode root, Path xmlOut, String rootDisplayAbs) throws Exception {
        // Creates or truncates the target file. The root element carries the optional display
        // path, then the whole tree follows as one nested dir element.
        try (OutputStream f = new BufferedOutputStream(Files.newOutputStream(xmlOut))) {
            XMLStreamWriter w = XMLOutputFactory.newFactory().createXMLStreamWriter(f, "UTF-8");
            try {
                w.writeStartDocument("UTF-8", "1.0");
                w.writeStartElement("root");
                if (rootDisplayAbs != null) w.writeAttribute("root", rootDisplayAbs);
                writeDir(w, root, true);
                w.writeEndElement();
                w.writeEndDocument();
            } finally {
                // Closing the StAX writer does not close the underlying stream; the
                // try-with-resources closes that stream afterwards, on failure too.
                w.close();
            }
        }
    }

    /** Рекурсивно пишет узел <dir> и <file>, включая флаг expanded для папок. */

    private static void writeDir(XMLStreamWriter w, VNode dir, boolean isRoot) throws Exception {
        w.writeStartElement("dir");
        // The name attribute is always written, as an empty string when null, so readDir's default
        // of "root" applies only to XML produced elsewhere.
        w.writeAttribute("name", dir.name == null ? "" : dir.name);
        if (dir.realName != null && !dir.realName.isBlank()) w.writeAttribute("real", dir.realName);
        if (dir.absPath != null && !dir.absPath.isBlank()) w.writeAttribute("abs", dir.absPath);
        if (dir.uuid != null) w.writeAttribute("uuid", dir.uuid);
        if (dir.live) w.writeAttribute("live", "true");
        // expanded is written for every folder, while live is written only when true; readDir
        // treats a missing flag as false.
        w.writeAttribute("expanded", Boolean.toString(dir.expanded));

        // для live папок — в XML только метаданные самой папки, без вложимого
        if (!dir.live) {
            // строим order: сначала все имена дочерних папок, затем файлов
            List<String> order = new ArrayList<>();

            // папки в порядке их отображения
            for (VNode c : dir.children) {
                // Folder names go first, then file names, each in display order. For example
                // children [docs(dir), a.txt, src(dir)] give "docs,src,a.txt".
                if (c.directory && c.name != null && !c.name.isBlank()) {
                    order.add(c.name);
                }
            }

            // файлы в порядке их отображения
            for (VNode c : dir.children) {
                if (!c.directory && c.name != null && !c.name.isBlank()) {
                    order.add(c.name);
                }
            }

            // Nameless children still get their own element but are left out of "order"; readDir
            // then places them after every listed name.
            if (!order.isEmpty()) {
                w.writeAttribute("order", String.join(",", order));
            }

            // дети пишутся в порядке списка children
            for (VNode c : dir.children) {
                if (c.directory) {
                    writeDir(w, c, false);
                } else {
                    // Files are written as empty elements; only name, real, abs and uuid are
                    // stored, with no expanded flag.
                    w.writeStartElement("file");
                    w.writeAttribute("name", c.name == null ? "" : c.name);
                    if (c.realName != null && !c.realName.isBlank()) w.writeAttribute("real", c.realName);
                    if (c.absPath != null && !c.absPath.isBlank()) w.writeAttribute("abs", c.absPath);
                    if (c.uuid != null) w.writeAttribute("uuid", c.uuid);
                    w.writeEndElement();
                }
            }
        }
        // For a live folder only its own attributes are stored; its children are never written, so
        // readDir rebuilds it with an empty children list.
        w.writeEndElement();
    }

    /**
     * Читает XML-дерево в VNode. ВАЖНО:
     *  - ссылки parent восстанавливаются;
     *  - для каждой папки real/abs вычисляются за один проход:
     *      real = атрибут или name (фолбэк),
     *      abs  = атрибут или (parent.abs + fileSep + real).
     */
    public static VNode readXmlTree(Path xmlIn) throws Exception {
        // DTD support and external entities are switched off before parsing.
        InputStream in = Files.newInputStream(xmlIn);
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader r = factory.createXMLStreamReader(in, "UTF-8");

        VNode root = null;
        // The outer "root" element and its display-path attribute are passed over; parsing starts
        // at the first dir element, and readDir consumes that whole subtree.
        while (r.hasNext()) {
            int t = r.next();
            if (t == XMLStreamConstants.START_ELEMENT && "dir".equals(r.getLocalName())) {
                root = readDir(r, null);
                break;
            }
        }
        r.close();
        in.close();

        // A document with no dir element yields an empty folder named "root" instead of null.
        if (root == null) root = new VNode("root", true);
        return root;
    }

    /** Рекурсивное чтение <dir> и дочерних <file>/<dir> для VFS-дерева. */
    private static VNode readDir(XMLStreamReader r, VNode parent) throws Exception {
        // Attributes must be read while the reader still sits on the dir start tag, before the
        // loop below advances it.
        String name     = attr(r, "name", "root");
        String real     = attr(r, "real", null);
        String abs      = attr(r, "abs", null);
        String uuid     = attr(r, "uuid", null);
        String expAttr  = attr(r, "expanded", null);
        String liveAttr = attr(r, "live", null);

        VNode dir = new VNode(name, true);
        // A missing or blank uuid gets a new random one, so such nodes change key on every load.
        dir.uuid = (uuid != null && !uuid.isBlank()) ? uuid : java.util.UUID.randomUUID().toString();
        // Flags are true only for a case-insensitive "true"; any other value means false.
        dir.expanded = (expAttr != null && expAttr.equalsIgnoreCase("true"));
        dir.live = (liveAttr != null && liveAttr.equalsIgnoreCase("true"));

        String orderAttr = attr(r, "order", null);
        List<String> fileOrderTmp = new ArrayList<>();
        if (orderAttr != null && !orderAttr.isBlank()) {
            // Splits on commas and trims the spaces around them, then drops empty tokens. For
            // example "docs , a.txt,,b" gives [docs, a.txt, b].
            for (String p : orderAttr.split("\\s*,\\s*")) {
                if (!p.isBlank()) fileOrderTmp.add(p);
            }
        }
        dir.parent = parent;

        // realName falls back to name. absPath falls back to the parent's absPath joined with
        // realName, so a top folder without an "abs" attribute gets null, and so do all its
        // descendants that lack one.
        dir.realName = (real != null && !real.isBlank()) ? real : name;
        dir.absPath  = isBlank(abs)
                ? deriveFromParent(parent, dir.realName)
                : abs.trim();

        // Each nested dir recurses, and that call returns only after consuming its own closing
        // tag, so this loop resumes among its siblings.
        while (r.hasNext()) {
            int t = r.next();
            if (t == XMLStreamConstants.START_ELEMENT) {
                String tag = r.getLocalName();
                if ("dir".equals(tag)) {
                    VNode child = readDir(r, dir);
                    dir.children.add(child);
                } else if ("file".equals(tag)) {
                    String fn   = attr(r, "name", "");
                    String freal= attr(r, "real", null);
                    String fabs = attr(r, "abs", null);
                    String fuuid= attr(r, "uuid", null);

                    VNode f = new VNode(fn, false);
                    f.uuid     = (fuuid != null && !fuuid.isBlank()) ? fuuid : java.util.UUID.randomUUID().toString();
                    f.parent   = dir;
                    f.realName = (freal != null && !freal.isBlank()) ? freal : fn;
                    f.absPath  = isBlank(fabs) ? deriveFromParent(dir, f.realName) : fabs.trim();
                    dir.children.add(f);
                    skipToEnd(r, "file");
                } else {
                    // Unknown elements are skipped together with their whole content.
                    skipElement(r);
                }
            } else if (t == XMLStreamConstants.END_ELEMENT && "dir".equals(r.getLocalName())) {
                // First pass: folders stay in arrival order, and files follow in "order" sequence
                // with unlisted files sorted by name ignoring case. fileOrder keeps every token,
                // folder names included.
                if (!fileOrderTmp.isEmpty()) {
                    // разделим детей
                    List<VNode> dirs = new ArrayList<>();
                    List<VNode> files = new ArrayList<>();
                    for (VNode c : dir.children) {
                        if (c.directory) dirs.add(c);
                        else files.add(c);
                        // на всякий случай проставим parent
                        c.parent = dir;
                    }
                    // упорядочим файлы по fileOrderTmp
                    Map<String, VNode> byName = new HashMap<>();
                    for (VNode f : files) if (f.name != null) byName.put(f.name, f);
                    List<VNode> orderedFiles = new ArrayList<>();
                    for (String n : fileOrderTmp) {
                        VNode f = byName.remove(n);
                        if (f != null) orderedFiles.add(f);
                    }
                    // хвост — всё, что не указано в order
                    List<VNode> rest = new ArrayList<>(byName.values());
                    rest.sort(Comparator.comparing(n -> n.name, String.CASE_INSENSITIVE_ORDER));
                    orderedFiles.addAll(rest);

                    // сохраним фиксированный порядок файлов
                    dir.fileOrder.clear();
                    dir.fileOrder.addAll(fileOrderTmp);

                    // пересоберём список детей: сначала папки (как пришли), потом файлы по fileOrder
                    dir.children.clear();
                    dir.children.addAll(dirs);
                    dir.children.addAll(orderedFiles);
                } else {
                    // если order не задан — просто проставим parent
                    for (VNode c : dir.children) c.parent = dir;
                }

                // ── ЕДИНЫЙ порядок: объединяем список папок и файлов по 'order',
                // вне зависимости от типа (папка/файл).
                applyCombinedOrder(dir, orderAttr);

                return dir;
            }
        }
        // Reached only if the reader runs out of events before this folder's closing tag.
        applyCombinedOrder(dir, orderAttr);
        return dir;
    }

    /** Построить abs для папки по парентному пути и реальному имени. */
    private static String deriveFromParent(VNode parent, String realName) {
        // Returns null when there is no parent or the parent has no path. Path.of may reject a
        // name that is illegal on the platform; that also gives null.
        if (parent == null || isBlank(parent.absPath)) return null;
        try {
            return Path.of(parent.absPath, realName).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Пропустить вложенные элементы до </tag> (учитывает вложенность). */
    private static void skipToEnd(XMLStreamReader r, String tag) throws Exception {
        // Starts at 1 because the opening tag is already consumed. Only elements with the same
        // local name change the depth, so other nested tags are ignored.
        int depth = 1;
        while (r.hasNext() && depth > 0) {
            int t = r.next();
            if (t == XMLStreamConstants.START_ELEMENT && tag.equals(r.getLocalName())) depth++;
            else if (t == XMLStreamConstants.END_ELEMENT && tag.equals(r.getLocalName())) depth--;
        }
    }

    /** Пропустить текущий незнакомый элемент целиком. */
    private static void skipElement(XMLStreamReader r) throws Exception {
        // Uses the tag the reader currently sits on, so it must be called while positioned on that
        // start tag.
        skipToEnd(r, r.getLocalName());
    }

    private static String attr(XMLStreamReader r, String name, String def) {
        // The null namespace matches the plain, unprefixed attributes that writeDir produces.
        String v = r.getAttributeValue(null, name);
        return (v == null ? def : v);
    }

    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    /**
     * Применяет единый 'order' для children dir:
     *  1) дети (папки и файлы) с именами из order — в указанном порядке,
     *  2) затем оставшиеся папки (в их исходном порядке),
     *  3) затем оставшиеся файлы (в их исходном порядке).
     */
    private static void applyCombinedOrder(VNode dir, String orderAttr) {
        // Leaves the current order untouched when there are no children or no order text.
        if (dir == null || dir.children == null || dir.children.isEmpty()) return;
        if (orderAttr == null || orderAttr.isBlank()) return;

        // Разобрать order в список имён
        String[] tokens = orderAttr.split("\\s*,\\s*");
        List<String> desired = new ArrayList<>(tokens.length);
        for (String t : tokens) {
            if (t != null && !t.isBlank()) desired.add(t);
        }
        if (desired.isEmpty()) return;

        // Быстрый доступ к дочерним по имени
        Map<String, VNode> byName = new LinkedHashMap<>();
        for (VNode c : dir.children) {
            if (c != null && c.name != null) byName.put(c.name, c);
        }

        List<VNode> ordered = new ArrayList<>(dir.children.size());
        Set<String> seen = new HashSet<>();

        // 1) дети в указанном порядке
        for (String name : desired) {
            VNode hit = byName.get(name);
            if (hit != null && !seen.contains(name)) {
                ordered.add(hit);
                seen.add(name);
            }
        }

        // 2) оставшиеся папки в их исходном порядке
        for (VNode c : dir.children) {
            if (c != null && c.name != null && !seen.contains(c.name) && c.directory) {
                ordered.add(c);
                seen.add(c.name);
            }
        }

        // 3) оставшиеся файлы в их исходном порядке
        for (VNode c : dir.children) {
            if (c != null && c.name != null && !seen.contains(c.name) && !c.directory) {
                ordered.add(c);
                seen.add(c.name);
            }
        }

        // Перезапишем children строго в новом порядке
        dir.children.clear();
        dir.children.addAll(ordered);
    }

    /** Слияние incoming в target: совпадение по realName (или name) без учёта регистра, папки рекурсивно. */
    public static void mergeInto(VNode target, VNode incoming) {
        if (target == null || incoming == null) return;
        // Reversing the boolean comparison puts folders (true) before files (false); ties are
        // broken by name ignoring case.
        Comparator<VNode> by = Comparator.comparing((VNode n) -> n.directory).reversed()
                .thenComparing(n -> n.name, String.CASE_INSENSITIVE_ORDER);

        // Files are matched only against files and folders only against folders, using realName
        // when present, else name, ignoring case.
        if (!incoming.directory) {
            String key = incoming.realName != null ? incoming.realName : incoming.name;
            VNode existing = null;
            for (VNode c : target.children) {
                if (c.directory) continue;
                String k2 = c.realName != null ? c.realName : c.name;
                if (k2.equalsIgnoreCase(key)) {
                    existing = c;
                    break;
                }
            }
            // A new copy shares uuid, realName and absPath with the incoming node, but not
            // expanded, live or fileOrder. An existing match gains only a missing absPath; nothing
            // else is overwritten.
            if (existing == null) {
                VNode copy = new VNode(incoming.name, false);
                copy.uuid     = incoming.uuid;
                copy.realName = incoming.realName;
                copy.absPath  = incoming.absPath;
                copy.parent   = target;
                target.children.add(copy);
            } else if ((existing.absPath == null || existing.absPath.isBlank()) && incoming.absPath != null) {
                existing.absPath = incoming.absPath;
            }
            // Sorting after every insertion replaces any earlier fileOrder-based order at this
            // level with folders-first, then alphabetical.
            target.children.sort(by);
            return;
        }

        String k = incoming.realName != null ? incoming.realName : incoming.name;
        VNode targetDir = null;
        for (VNode c : target.children) {
            if (!c.directory) continue;
            String k2 = c.realName != null ? c.realName : c.name;
            if (k2 != null && k2.equalsIgnoreCase(k)) {
                targetDir = c;
                break;
            }
        }
        if (targetDir == null) {
            targetDir = new VNode(incoming.name, true);
            targetDir.uuid     = incoming.uuid;
            targetDir.realName = incoming.realName;
            targetDir.absPath  = incoming.absPath;
            targetDir.parent   = target;
            target.children.add(targetDir);
        } else if ((targetDir.absPath == null || targetDir.absPath.isBlank()) && incoming.absPath != null) {
            targetDir.absPath = incoming.absPath;
        }
        // The incoming folder's children are merged one at a time into the matched or new folder,
        // so duplicates are merged at every depth.
        for (VNode ic : incoming.children) mergeInto(targetDir, ic);
        targetDir.children.sort(by);
        target.children.sort(by);
    }

    /** Рекурсивная сортировка: папки сверху, затем по имени без учёта регистра. */
    public static void sortInPlace(VNode dir) {
        if (dir == null || dir.isFile()) return;
        // Folders come first, then names ignoring case; the call then repeats down each child, and
        // files return at once.
        dir.children.sort(Comparator.comparing((VNode n) -> n.directory).reversed()
                .thenComparing(n -> n.name, String.CASE_INSENSITIVE_ORDER));
        for (VNode c : dir.children) sortInPlace(c);
    }

    // =====================================================================
    //  Часть 2: сканер реальной файловой системы (Node) + фильтры
    // =====================================================================

    /** Верхнеуровневой тип файлового узла. */
    public record Node(Path path, boolean directory, List<Node> children) {
        public Node {
            // A null list becomes empty, and any other list is copied into an immutable list, so a
            // Node never changes after construction.
            children = (children == null) ? List.of() : List.copyOf(children);
        }
        public boolean isFile() { return !directory; }
        public String name() {
            // File-system roots such as "/" have no file name, so the full path string is used
            // instead.
            Path n = path.getFileName();
            return (n == null) ? path.toString() : n.toString();
        }
    }

    /** Набор фильтров на Path. */
    public static final class Filters {
        /** Исключать скрытые (на Windows — FILE_ATTRIBUTE_HIDDEN). */
        public static final Predicate<Path> EXCLUDE_HIDDEN = p -> {
            // If the hidden check fails, the path is kept.
            try { return !Files.isHidden(p); } catch (IOException e) { return true; }
        };
        /** Исключать скрытые/системные/репарс-точки и симлинки. */
        public static final Predicate<Path> EXCLUDE_HIDDEN_SYSTEM_REPARSE = p -> {
            try {
                if (Files.isSymbolicLink(p)) return false;
                try {
                    DosFileAttributes dos =
                            Files.readAttributes(p, DosFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
                    if (dos.isSystem()) return false;
                    if (dos.isOther()) return false; // nuance: bits for reparse
                } catch (UnsupportedOperationException ignore) { /* не Windows */ }
                return !Files.isHidden(p);
            } catch (IOException e) {
                return false;
            }
        };
        /** Принимать всё. */
        public static final Predicate<Path> ACCEPT_ALL = p -> true;
    }

    /** Сканировать дерево без фильтрации (Filters.ACCEPT_ALL). */
    public static Node scanTree(Path root) throws IOException {
        return scanTree(root, Filters.ACCEPT_ALL);
    }

    /** Сканировать дерево, используя пользовательский предикат фильтрации. */
    public static Node scanTree(Path root, Predicate<Path> filter) throws IOException {
        // The filter is never applied to root itself, only to each entry below it.
        Objects.requireNonNull(root, "root");
        Objects.requireNonNull(filter, "filter");
        return scanNode(root, filter);
    }

    private static Node scanNode(Path p, Predicate<Path> filter) throws IOException {
        // A root that is not a directory, or cannot be checked, becomes a leaf with no children.
        boolean isDir = isDirectorySafe(p);

        if (!isDir) {
            return new Node(p, false, List.of());
        }

        List<Node> children = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(p)) {
            for (Path child : ds) {
                try {
                    // A failing filter or a failing nested scan drops only that child; the other
                    // entries are still scanned.
                    if (!filter.test(child)) continue;
                    if (isDirectorySafe(child)) {
                        children.add(scanNode(child, filter));
                    } else {
                        children.add(new Node(child, false, List.of()));
                    }
                } catch (RuntimeException | IOException ignore) {
                    // пропускаем «плохие» элементы, продолжаем
                }
            }
        } catch (AccessDeniedException | SecurityException ex) {
            // A directory that cannot be opened becomes an empty folder node, while other I/O
            // errors on root propagate. Below root, a child that fails this way is dropped by the
            // catch above.
            return new Node(p, true, List.of());
        }

        // Same order as sortInPlace: folders first, then names ignoring case.
        children.sort(Comparator.<Node, Boolean>comparing(Node::directory).reversed()
                .thenComparing(Node::name, String.CASE_INSENSITIVE_ORDER));

        return new Node(p, true, children);
    }

    /** Безопасная проверка каталога: при любых исключениях — не каталог. */
    private static boolean isDirectorySafe(Path p) {
        // Follows symbolic links; any exception counts as not a directory.
        try { return Files.isDirectory(p); } catch (Exception e) { return false; }
    }

    // =====================================================================
    //  Часть 3: Навигация по дереву представления (TreeItem<VNode>)
    // =====================================================================

    /** Ищет TreeItem по связке VNode (по ссылке). */
    public static TreeItem<VNode> findByNode(TreeItem<VNode> root, VNode target) {
        // Compares by reference, not by field values, and returns the first match in depth-first
        // pre-order.
        if (root == null || target == null) return null;
        if (root.getValue() == target) return root;
        for (TreeItem<VNode> c : root.getChildren()) {
            TreeItem<VNode> r = findByNode(c, target);
            if (r != null) return r;
        }
        return null;
    }

    /** Устойчивый ключ VNode: uuid → absPath → путь имён (если uuid/absPath пусты). */
    public static String vnodeKey(VNode n) {
        // Priority is uuid, then absPath, then the name path. Since the constructor and readDir
        // always set a uuid, the name path is used only if uuid was later cleared. For example
        // root "root" > folder "docs" > file "a.txt" gives "D:root/D:docs/F:a.txt".
        if (n == null) return null;
        if (n.uuid != null && !n.uuid.isBlank()) return n.uuid;
        if (n.absPath != null && !n.absPath.isBlank()) return n.absPath;
        Deque<String> parts = new ArrayDeque<>();
        for (VNode p = n; p != null; p = p.parent) {
            String seg = (p.directory ? "D:" : "F:") + (p.name == null ? "" : p.name);
            parts.addFirst(seg);
        }
        return String.join("/", parts);
    }

    /** Собирает ключи (vnodeKey) всех раскрытых узлов. */
    public static void collectExpanded(TreeItem<VNode> ti, Set<String> out) {
        if (ti == null) return;
        // Reads the TreeItem's view state, not VNode.expanded. An expanded leaf item is recorded
        // too.
        if (ti.isExpanded() && ti.getValue() != null) {
            String k = vnodeKey(ti.getValue());
            if (k != null) out.add(k);
        }
        for (TreeItem<VNode> c : ti.getChildren()) collectExpanded(c, out);
    }

    /** Проставляет expanded этому TreeItem и всем его детям, управляя isExpanded. */
    public static void restoreExpanded(TreeItem<VNode> ti, Set<String> expanded) {
        if (ti == null) return;
        // Every item is set: those whose key is absent, or whose value is null, are collapsed.
        // expanded must not be null once any item has a value.
        boolean expand = false;
        if (ti.getValue() != null) {
            String k = vnodeKey(ti.getValue());
            expand = (k != null && expanded.contains(k));
        }
        ti.setExpanded(expand);
        for (TreeItem<VNode> c : ti.getChildren()) restoreExpanded(c, expanded);
    }

    /** Ищет элемент по ключу vnodeKey во всём поддереве. */
    public static TreeItem<VNode> findByKey(TreeItem<VNode> root, String key) {
        // Computes vnodeKey for each item in depth-first pre-order and returns the first match;
        // the cost grows with the size of the subtree.
        if (root == null || key == null) return null;
        VNode v = root.getValue();
        if (v != null) {
            String k = vnodeKey(v);
            if (key.equals(k)) return root;
        }
        for (TreeItem<VNode> c : root.getChildren()) {
            TreeItem<VNode> r = findByKey(c, key);
            if (r != null) return r;
        }
        return null;
    }
}
