/*
 * Shows log lines from a shared display buffer in a JavaFX ListView, kept current by a background
 * poller that pushes only the new lines to the FX thread through Platform.runLater. start()
 * bulk-loads a snapshot and only then schedules the poller. Both share lastRenderedIndex as the
 * cursor into the buffer; a buffer shorter than the cursor counts as a rebuild and replaces the
 * whole list. Auto-scroll to the newest line is held off by an explicit lock (double-click or
 * menu) or by scrollbar presses and drags, which open a 10-second grace window. The overlay icon
 * shows that state, and clicking it clears it all. Lines of at least 30 characters are split at
 * fixed columns into date, time, level and message, and the level picks a CSS class for the cell.
 */
package com.garvitor.common.logger;

import com.garvitor.common.javafx.Icons;
import com.garvitor.common.themes.Themes;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.util.Callback;

public final class VirtualLogger {

    // --- UI nodes & data ---
    private final ListView<String> listView;
    /**
     * Backing list of the ListView; it is modified only on the FX thread, either in start() or
     * inside runLater tasks posted by the poller.
     */
    private final ObservableList<String> items = FXCollections.observableArrayList();
    /**
     * Fetched once at construction; the poller only reads it, through size() and toArray() copies.
     */
    private final CopyOnWriteArrayList<String> buffer = LoggerWriter.getDisplayBuffer();
    /**
     * One thread runs both the repeating poller and the grace timer, so a grace expiry never runs
     * at the same time as a poll.
     */
    private final ScheduledExecutorService scheduler;

    // cursor into DISPLAY buffer
    private volatile int lastRenderedIndex = 0;

    // polling period (ms)
    private final int periodMs;

    // --- user interaction state ---
    private volatile boolean locked = false;                 // user-controlled lock
    private volatile boolean pausedByDrag = false;           // scrollbar drag/press (temporary)
    private volatile boolean inGraceWindow = false;          // grace countdown window
    /**
     * Written only from FX-thread handlers via onUserInteractingWithScrollBar and cancelGrace.
     */
    private ScheduledFuture<?> graceFuture = null;
    /**
     * Auto-scroll resumes this long after the last scrollbar press or drag.
     */
    private static final long GRACE_MS = 10_000L;
    /**
     * Tolerance between scrollbar value and max; with max 1.0, a value of 0.995 still counts as
     * the bottom.
     */
    private static final double BOTTOM_EPSILON = 0.01;

    // --- UI helpers ---
    private ScrollBar vbar;                 // real vertical scrollbar (looked up on demand)
    private SVGPath overlayIcon;            // provided by caller (JavaFX)
    /**
     * Kept as fields so the lock item's text can follow the lock state.
     */
    private MenuItem miCopy, miLock, miOpenLog;

    public VirtualLogger(ListView<String> listView) {
        // Polls every 100 ms by default.
        this(listView, 100);
    }

    /**
     * Wires the UI only; nothing is displayed or polled until start() is called. periodMs must be
     * positive, since it is later passed to scheduleAtFixedRate.
     */
    public VirtualLogger(ListView<String> listView, int periodMs) {
        this.listView = listView;
        this.periodMs = periodMs;

        // Perf & style
        this.listView.setFixedCellSize(18);
        // Hooks the list into stylesheet rules; the per-level classes added by LogCell sit under
        // it.
        this.listView.getStyleClass().add("virtual-logger");

        // cell factory
        this.listView.setCellFactory(new Callback<>() {
            @Override
            public ListCell<String> call(ListView<String> lv) { return new LogCell(); }
        });

        // selection / copy / double-click lock
        this.listView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Ctrl+C copies the selection; consuming the event stops further handling of it.
        this.listView.setOnKeyPressed(ev -> {
            if (ev.isControlDown() && ev.getCode() == KeyCode.C) {
                copySelectedToClipboard();
                ev.consume();
            }
        });
        // An event filter sees the click before the ListView's own handlers, so a double-click
        // toggles the lock while single clicks still reach selection.
        this.listView.addEventFilter(MouseEvent.MOUSE_CLICKED, ev -> {
            if (ev.getClickCount() == 2) {
                toggleLock();
                ev.consume();
            }
        });

        // context menu
        miCopy = new MenuItem("Copy Selected");
        miCopy.setOnAction(e -> copySelectedToClipboard());
        miLock = new MenuItem("Lock scrolling");
        miLock.setOnAction(e -> toggleLock());
        miOpenLog = new MenuItem("Open log file");
        miOpenLog.setOnAction(e -> openLogFile());

        ContextMenu cm = new ContextMenu(miCopy, miLock, miOpenLog);
        this.listView.setContextMenu(cm);

        // Install vbar handlers once a skin is available (need scroll-bar embedded inside the ListView's skin)
        this.listView.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            // The skin may be replaced later; installVBarHandlers ignores a scrollbar it has
            // already wired.
            if (newSkin != null) {
                // install after skin assembled
                Platform.runLater(VirtualLogger.this::installVBarHandlers);
            }
        });

        // Job-based scheduler (single background thread)
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            // Daemon, so the poller never keeps the JVM alive on exit; the lowered priority
            // favours UI work.
            Thread t = new Thread(r, "VirtualLogger-Poller");
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });
    }

    /**
     * A missing file is only reported on standard output; I/O errors from the desktop open are
     * printed and swallowed.
     */
    public void openLogFile() {
        // Desktop.open runs on a thread of its own: on the JavaFX thread it may never return.
        new Thread(() -> {
            try {
                var filename = Logger.getLoggerFilename();
                var file = new File(filename);
                if (file.exists()) {
                    Desktop.getDesktop().open(file);
                } else {
                    System.out.println("Log file does not exist: " + filename);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Provide an SVGPath icon that will be shown top-right of the list view. */
    public void setOverlayIcon(SVGPath svg) {
        // svg must not be null, as it is used at once. The margin and alignment are StackPane
        // constraints, so they only apply while the icon's parent is a StackPane.
        this.overlayIcon = svg;
        // Let the icon receive mouse events across its whole bounds
        this.overlayIcon.setPickOnBounds(true);
        this.overlayIcon.setOnMouseClicked(e -> {
            // immediate resume: disable lock and grace, force scroll to bottom
            unlockAndResume(true);
            e.consume();
        });
        updateOverlayIcon();
        updateOverlayMargin();
    }

    /** Bulk-load snapshot on UI thread, then start poller. */
    public void start() {
        // Runs on the FX thread so the list is filled before the poller can append. The cursor is
        // set before scheduling, so the poller starts after the snapshot and never re-adds its
        // lines.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // load what the DISPLAY buffer holds so far; later lines are appended by the poller
                items.clear();
                // toArray() on the copy-on-write list gives one consistent copy even while writers
                // append.
                final Object[] snap = buffer.toArray();
                int size = snap.length;
                for (int i = 0; i < size; i++) {
                    items.add((String) snap[i]);
                }
                listView.setItems(items);
                listView.scrollTo(items.size() - 1);
                lastRenderedIndex = size;
                // The first poll runs one period after loading.
                scheduler.scheduleAtFixedRate(pollerRunnable, periodMs, periodMs, TimeUnit.MILLISECONDS);
                // Also called here because the skin may already exist, so the skin listener would
                // not fire again.
                installVBarHandlers();
            }
        });
    }

    /** Runnable that polls DISPLAY buffer; on change, schedules an atomic UI update if needed. */
    private final Runnable pollerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The size read is a cheap check that skips the copy when nothing changed.
                int size = buffer.size();
                // The count is reset on read, so each batch of dropped lines is reported once, as
                // a synthetic WARN line.
                long dropped = LoggerWriter.getAndResetDroppedCount();

                // nothing to do
                if (size == lastRenderedIndex && dropped == 0L) return;

                // Elements are copied from one snapshot, so a rebuild after the size read cannot
                // shorten the buffer under the copy.
                final Object[] snap = buffer.toArray();
                // The size is taken again from the copy, so the indices below match the data
                // actually copied.
                size = snap.length;

                // rebuild-complete case
                if (size < lastRenderedIndex) {
                    // Example: the cursor is at 500 and the buffer was rebuilt to 200 lines; the
                    // list is replaced with those 200 lines, plus a dropped line if any.
                    final ArrayList<String> snapshot = new ArrayList<>(size + 1);
                    for (int i = 0; i < size; i++) snapshot.add((String) snap[i]);
                    if (dropped > 0L) snapshot.add(makeDroppedLine(dropped));

                    // Set on the poller thread before the UI applies the change; a synthetic
                    // dropped line is never counted, so the list can hold more items than the
                    // buffer.
                    lastRenderedIndex = size; // publish render index
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            items.setAll(snapshot);
                            maybeScrollAfterAppend();
                        }
                    });
                    return;
                }

                // incremental append
                final int from = lastRenderedIndex;
                final int to = size;
                // One extra slot for a possible dropped-lines entry.
                final ArrayList<String> delta = new ArrayList<>(to - from + 1);
                for (int i = from; i < to; i++) delta.add((String) snap[i]);
                if (dropped > 0L) delta.add(makeDroppedLine(dropped));

                lastRenderedIndex = size; // publish render index
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0, n = delta.size(); i < n; i++) {
                            items.add(delta.get(i));
                        }
                        maybeScrollAfterAppend();
                    }
                });

            } catch (Throwable ignore) {
                // poller must not die on unexpected errors
            }
        }
    };

    /**
     * Each selected line is followed by a newline, in the order the selection model returns them;
     * an empty selection leaves the clipboard untouched.
     */
    private void copySelectedToClipboard() {
        var sel = listView.getSelectionModel().getSelectedItems();
        if (sel == null || sel.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sel.size(); i++) sb.append(sel.get(i)).append('\n');
        var cc = new ClipboardContent(); cc.putString(sb.toString());
        Clipboard.getSystemClipboard().setContent(cc);
    }

    /** Optional shutdown. */
    public void stop() {
        // Stops the poller and any pending grace timer; the executor takes no new tasks
        // afterwards.
        try { scheduler.shutdownNow(); } catch (Throwable ignore) {}
        cancelGrace();
    }

    // --- helpers --------------------------------------------------------

    String makeDroppedLine(long count) {
        // Built in the same timestamp-plus-level form as a logger line, so the cell parses and
        // colours it like one.
        String ts = LoggerWriter.getTimeStamp();
        return ts + " WARN    Logger: dropped " + count + " lines";
    }

    private void toggleLock() {
        // Unlocking does not scroll by itself; the next append scrolls if nothing else is pausing.
        locked = !locked;
        updateOverlayIcon();
        updateLockMenuText();
    }

    private void updateLockMenuText() {
        // The null check guards calls made before the menu items exist.
        if (miLock != null) miLock.setText(locked ? "Unlock scrolling" : "Lock scrolling");
    }

    private void onUserInteractingWithScrollBar() {
        // Each press or drag cancels the previous timer, so the 10 seconds count from the last
        // interaction.
        cancelGrace();
        pausedByDrag = true;
        inGraceWindow = true;
        updateOverlayIcon();
        graceFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // The timer runs on the scheduler thread; the flags are volatile, and the UI work
                // is handed to runLater.
                pausedByDrag = false;
                inGraceWindow = false;
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        updateOverlayIcon();
                        // A lock set during the grace window keeps the view where the user left
                        // it.
                        if (!locked) {
                            listView.scrollTo(items.size() - 1);
                        }
                    }
                });
            }
        }, GRACE_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelGrace() {
        if (graceFuture != null) {
            // Cancelling with interrupt; any failure is ignored because the future is dropped
            // either way.
            try { graceFuture.cancel(true); } catch (Throwable ignore) {}
            graceFuture = null;
        }
        // pausedByDrag is left as it is; callers clear it themselves.
        inGraceWindow = false;
    }

    private void installVBarHandlers() {
        // Returns early when the skin has not built a scrollbar yet, or when this scrollbar is
        // already wired, so filters are never added twice.
        ScrollBar vb = findVerticalScrollBar();
        if (vb == null) return;
        if (this.vbar == vb) return;
        this.vbar = vb;
        vb.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> onUserInteractingWithScrollBar());
        vb.addEventFilter(MouseEvent.MOUSE_DRAGGED, e -> onUserInteractingWithScrollBar());
        // Releasing ends the drag pause, but the grace window keeps running unless the view is at
        // the bottom.
        vb.addEventFilter(MouseEvent.MOUSE_RELEASED, e -> { pausedByDrag = false; endGraceNowIfAtBottom(); });
        // The icon margin follows whether the scrollbar takes space.
        vb.visibleProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                updateOverlayMargin();
            }
        });
        updateOverlayMargin();
    }

    private ScrollBar findVerticalScrollBar() {
        try {
            // The horizontal bar also matches the selector and is filtered out by orientation.
            for (var n : listView.lookupAll(".scroll-bar")) {
                if (n instanceof ScrollBar sb && sb.getOrientation() == Orientation.VERTICAL) return sb;
            }
        } catch (Throwable ignore) {}
        return null;
    }

    private boolean isAtBottom() {
        ScrollBar sb = this.vbar;
        // With no known scrollbar the view counts as at the bottom, so releases end the grace
        // window.
        if (sb == null) return true;
        double max = sb.getMax();
        double val = sb.getValue();
        return (max - val) <= BOTTOM_EPSILON;
    }

    void maybeScrollAfterAppend() {
        // Any one of lock, grace window or drag pause keeps the view where it is.
        if (locked) return;
        if (inGraceWindow) return;
        if (pausedByDrag) return;
        listView.scrollTo(items.size() - 1);
    }

    void updateOverlayIcon() {
        if (overlayIcon == null) return;

        try {
            // The lock takes priority over the grace window when both are set.
            if (locked) {
                // solid lock, top priority (explicit double-click lock)
                overlayIcon.setContent(Icons.getIcon("locked"));
                overlayIcon.setFill(Color.web(Themes.getIconsColor()));
                overlayIcon.setVisible(true);
                overlayIcon.setManaged(true);
            } else if (inGraceWindow) {
                // show paused icon during the grace window
                overlayIcon.setContent(Icons.getIcon("paused"));
                overlayIcon.setFill(Color.web(Themes.getIconsColor()));
                overlayIcon.setVisible(true);
                overlayIcon.setManaged(true);
            } else {
                // hide the overlay when not locked and not paused
                overlayIcon.setVisible(false);
                overlayIcon.setManaged(false);
            }
        } catch (Throwable ignored) {
            // If icon lookup or colour parsing fails, the overlay is hidden rather than left
            // stale.
            overlayIcon.setVisible(false);
            overlayIcon.setManaged(false);
        }
    }

    private void updateOverlayMargin() {
        if (overlayIcon == null) return;
        try {
            Insets m;
            // An extra 20 px of right margin keeps the icon clear of a visible scrollbar.
            if (vbar != null && vbar.isVisible()) m = new Insets(20, 40, 4, 4);
            else m = new Insets(20, 20, 4, 4);
            StackPane.setAlignment(overlayIcon, Pos.TOP_RIGHT);
            StackPane.setMargin(overlayIcon, m);
            overlayIcon.setOpacity(0.4);
        } catch (Throwable ignore) {}
    }

    private void endGraceNowIfAtBottom() {
        // A release at the bottom resumes following at once instead of waiting out the timer; it
        // does not scroll itself.
        if (isAtBottom()) {
            pausedByDrag = false;
            cancelGrace();
            inGraceWindow = false;
            updateOverlayIcon();
        }
    }

    private void unlockAndResume(boolean forceScrollToBottom) {
        // Disable explicit lock and cancel any grace timers, force scroll to newest content.
        locked = false;
        pausedByDrag = false;
        inGraceWindow = false;
        cancelGrace();
        updateOverlayIcon();
        // Guarded so an empty list never gets scrollTo(-1).
        if (forceScrollToBottom && !items.isEmpty()) {
            try { listView.scrollTo(items.size() - 1); } catch (Throwable ignore) {}
        }
        // Update the context menu text so it clearly shows "Lock scrolling"
        updateLockMenuText();
    }

    /**
     * One HBox and four labels are built per cell and reused; the ListView recycles cells, so
     * updateItem must reset the text, graphic and level class each time.
     */
    private static final class LogCell extends ListCell<String> {
        private final HBox root = new HBox();
        private final Label lblDate = new Label();
        private final Label lblTime = new Label();
        private final Label lblLevel = new Label();
        private final Label lblMsg = new Label();

        LogCell() {
            lblDate.getStyleClass().add("date");
            lblTime.getStyleClass().add("time");
            lblLevel.getStyleClass().add("cls");
            lblMsg.getStyleClass().add("msg");

            root.setSpacing(4);
            root.setPadding(new Insets(0, 6, 0, 6));
            HBox.setHgrow(lblMsg, Priority.ALWAYS);

            root.getChildren().addAll(lblDate, lblTime, lblLevel, lblMsg);
        }

        @Override
        protected void updateItem(String line, boolean empty) {
            super.updateItem(line, empty);
            // Without clearing the level class, a recycled empty cell would keep the previous
            // line's colour.
            if (empty || line == null) {
                setText(null);
                setGraphic(null);
                // remove CSS class level
                removeLevelClasses();
                return;
            }

            // valori da linea
            String date = "";
            String time = "";
            String level = "";
            String msg = "";

            // guardato: timestamp + spazio + livello(6) + spazio + messaggio
            int len = line.length();
            // Columns: date is chars 0 to 10, time 11 to 23, level 24 to 29 (trimmed), message
            // from 30 on; shorter lines are shown whole as the message with level UNKNOWN.
            if (len >= 30) {
                date = line.substring(0, 11);
                time = line.substring(11, 24);
                level = line.substring(24, 30).trim();
                msg = line.substring(30);
            } else {
                // fallback: mostra tutto come messaggio
                msg = line;
                level = "UNKNOWN";
            }

            lblDate.setText(date);
            lblTime.setText(time);
            // Padded to six characters so the level column keeps one width.
            lblLevel.setText(padLevel(level));
            lblMsg.setText(msg);

            // Cleared first so a cell carries exactly one level class.
            removeLevelClasses();

            // Prefix matching lets a level such as WARNING still map to warn; the first match
            // wins.
            if (startsWith(level, "DEBUG")) getStyleClass().add("debug");
            else if (startsWith(level, "INFO")) getStyleClass().add("info");
            else if (startsWith(level, "WARN")) getStyleClass().add("warn");
            else if (startsWith(level, "ERROR")) getStyleClass().add("error");
            else if (startsWith(level, "MYSQL")) getStyleClass().add("mysql");
            else getStyleClass().add("unknown");

            setText(null);
            setGraphic(root);
        }

        private void removeLevelClasses() {
            var sc = getStyleClass();
            sc.remove("debug");
            sc.remove("info");
            sc.remove("warn");
            sc.remove("error");
            sc.remove("mysql");
            sc.remove("unknown");
        }

        /**
         * Same as String.startsWith, except that a null string yields false.
         */
        private boolean startsWith(String s, String pfx) {
            if (s == null) return false;
            int n = pfx.length();
            if (s.length() < n) return false;
            for (int i = 0; i < n; i++) if (s.charAt(i) != pfx.charAt(i)) return false;
            return true;
        }

        private String padLevel(String lvl) {
            // Null gives six spaces, and levels of six or more characters are kept as they are;
            // for example, INFO becomes INFO followed by two spaces.
            if (lvl == null) return "      ";
            if (lvl.length() >= 6) return lvl;
            StringBuilder sb = new StringBuilder(lvl);
            while (sb.length() < 6) sb.append(' ');
            return sb.toString();
        }
    }

}
