package com.garvitor.common.dialogs;

import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * Keeps at most one warning on screen. A new construction rewrites the visible alert instead of
 * opening another one. All state is static, shared by every instance and guarded by LOCK.
 */
public class WarningDialog {

	private static final Object LOCK = new Object();
	private static Alert ACTIVE_ALERT; // the only visible warning (if any)
	private static PauseTransition ACTIVE_TIMER; // timer bound to ACTIVE_ALERT lifetime
	private static String ACTIVE_HEADER_KEY; // current header (compare by value)
	private static String ACTIVE_CONTENT_KEY; // current content (compare by value)

	/** Non-auto-hiding warning; safe to call repeatedly. */
	public WarningDialog(String headerText, String contentText) {
		this(headerText, contentText, -1, null);
	}

	/** Auto-hides after the given number of seconds. */
	public WarningDialog(String headerText, String contentText, int autoHideSeconds) {
		this(headerText, contentText, autoHideSeconds, null);
	}

	/** Auto-hides and runs onAutoHide when the timer expires. */
	public WarningDialog(String headerText, String contentText, int autoHideSeconds, Runnable onAutoHide) {
		// On the FX thread the alert is updated right away; from any other thread the update is
		// queued.
		if (Platform.isFxApplicationThread()) createOrReuseAndShow(headerText, contentText, autoHideSeconds, onAutoHide);
		else Platform.runLater(() -> createOrReuseAndShow(headerText, contentText, autoHideSeconds, onAutoHide));
	}

	/** No-op; the warning is already shown on construction. */
	public void show() {
	}

	/** Blocks in a nested event loop until the warning closes. */
	public void showAndWait() {
		final Alert alert;
		synchronized (LOCK) {
			alert = ACTIVE_ALERT;
		}
		// Returns immediately when no warning is active.
		if (alert == null || !alert.isShowing()) return;
		final Object loopKey = new Object();
		alert.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean was, Boolean now) {
				if (!now) {
					obs.removeListener(this);
					Platform.exitNestedEventLoop(loopKey, null);
				}
			}
		});
		Platform.enterNestedEventLoop(loopKey);
	}

	public void hide() {
		Platform.runLater(() -> {
			synchronized (LOCK) {
				if (ACTIVE_TIMER != null) {
					ACTIVE_TIMER.stop();
					ACTIVE_TIMER = null;
				}
				if (ACTIVE_ALERT != null) {
					ACTIVE_ALERT.hide();
				}
			}
		});
	}

	public boolean isShowing() {
		synchronized (LOCK) {
			return ACTIVE_ALERT != null && ACTIVE_ALERT.isShowing();
		}
	}

	/* ======================= Core logic (FX thread) ======================= */

	private void createOrReuseAndShow(String headerKey, String contentKey, int autoHideSeconds, Runnable onAutoHide) {
		// Translate ONCE per call
		final String header = Translate.get(headerKey);
		final String content = Translate.get(contentKey);

		synchronized (LOCK) {
			// An alert that exists but is hidden is replaced rather than reused.
			final boolean reuse = ACTIVE_ALERT != null && ACTIVE_ALERT.isShowing();
			// Compares the untranslated keys, not the displayed text.
			final boolean sameWarning = reuse && safeEquals(headerKey, ACTIVE_HEADER_KEY) && safeEquals(contentKey, ACTIVE_CONTENT_KEY);

			if (reuse)
			{
				// Update the visible alert's text
				ACTIVE_ALERT.setHeaderText(header);
				ACTIVE_ALERT.setContentText(content);

				// If a different warning arrives while one is showing: restart timer for new text
				if (!sameWarning)
				{
					// Changed text with autoHideSeconds <= 0 stops any running timer, so the alert
					// stays until it is closed.
					startOrRestartTimer(autoHideSeconds, onAutoHide);
				}
				else if (ACTIVE_TIMER == null && autoHideSeconds > 0)
				{
					// If a caller started with timer==-1 but wants it now
					startOrRestartTimer(autoHideSeconds, onAutoHide);
				}
			}
			else
			{
				// Create a NEW alert (first one)
				Alert alert = new Alert(Alert.AlertType.WARNING);
				alert.setTitle("Warning");
				alert.setHeaderText(header);
				alert.setContentText(content);

				DialogPane dialogPane = alert.getDialogPane();
				dialogPane.getStylesheets().add(Themes.getThemeCSS());

				// Clean up slot when closed from anywhere (timer or user)
				alert.setOnHidden(e -> {
					synchronized (LOCK) {
						// A late hidden event from an older alert must not clear the state of a
						// newer one.
						if (ACTIVE_ALERT == alert) {
							if (ACTIVE_TIMER != null) ACTIVE_TIMER.stop();
							ACTIVE_ALERT = null;
							ACTIVE_TIMER = null;
							ACTIVE_HEADER_KEY = null;
							ACTIVE_CONTENT_KEY = null;
						}
					}
				});

				// Register as active
				ACTIVE_ALERT = alert;
				ACTIVE_HEADER_KEY = headerKey;
				ACTIVE_CONTENT_KEY = contentKey;

				// Show first time
				alert.show();
				bringToFront(alert);

				// With -1, as passed by the two-argument constructor, no timer is started and the
				// alert stays until closed.
				if (autoHideSeconds > 0) {
					startOrRestartTimer(autoHideSeconds, onAutoHide);
				}
			}

			// Always update keys to the *current* text (in case we updated existing alert)
			ACTIVE_HEADER_KEY = headerKey;
			ACTIVE_CONTENT_KEY = contentKey;

			// In case the active alert existed already, make it front
			if (ACTIVE_ALERT != null) bringToFront(ACTIVE_ALERT);
		}
	}

	private void startOrRestartTimer(int seconds, Runnable onAutoHide) {
		if (seconds > 0 && ACTIVE_ALERT != null) {
			if (ACTIVE_TIMER != null) {
				ACTIVE_TIMER.stop();
			}
			ACTIVE_TIMER = new PauseTransition(Duration.seconds(seconds));
			ACTIVE_TIMER.setOnFinished(ev -> {
				synchronized (LOCK) {
					if (ACTIVE_ALERT != null && ACTIVE_ALERT.isShowing()) {
						ACTIVE_ALERT.hide(); // close
					}
					// Timer finished; allow a fresh timer next time we create/update
					ACTIVE_TIMER = null;
				}
				// Runs outside LOCK. Any exception it throws is discarded.
				if (onAutoHide != null) {
					try { onAutoHide.run(); } catch (Throwable ignore) {}
				}
			});
			ACTIVE_TIMER.playFromStart();
		} else {
			// Explicit "no auto hide": ensure no timer is bound to ACTIVE_ALERT
			if (ACTIVE_TIMER != null) {
				ACTIVE_TIMER.stop();
				ACTIVE_TIMER = null;
			}
		}
	}

	private void bringToFront(Alert a) {
		try {
			// The scene can be null, and then nothing is focused.
			Window w = a.getDialogPane().getScene() != null ? a.getDialogPane().getScene().getWindow() : null;
			if (w instanceof Stage s) {
				s.toFront();
				s.requestFocus();
			} else if (w != null) {
				w.requestFocus();
			}
		} catch (Throwable ignore) {}
	}

	private boolean safeEquals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}
}
