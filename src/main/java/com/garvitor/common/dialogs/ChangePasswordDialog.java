package com.garvitor.common.dialogs;

import com.garvitor.common.javafx.FieldPassword;
import com.garvitor.common.jutils.ResourcesManager;
import com.garvitor.common.jutils.Translate;
import com.garvitor.common.themes.Themes;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Asks for the current password and a new password entered twice. The result is "current:new" when
 * the change button closes the dialog, and null otherwise.
 */
public final class ChangePasswordDialog extends Dialog<String> {
    private final FieldPassword currentPasswordField;
    private final FieldPassword newPasswordField;
    private final FieldPassword confirmNewPasswordField;
    private final Button changeButton;
    private Stage stage;

    public ChangePasswordDialog() {
        // Set the dialog title and header text
        setTitle(Translate.get("Change Password"));
        setHeaderText(Translate.get("Update your credentials below"));

        // Set up the buttons
        ButtonType changeButtonType = new ButtonType(Translate.get("Change Password"), ButtonBar.ButtonData.OK_DONE);
        getDialogPane().getButtonTypes().addAll(changeButtonType, ButtonType.CANCEL);
        getDialogPane().getStylesheets().add(Themes.getThemeCSS());
        
        // Make dialog resizable
        setResizable(true);

        // The dialog's window is fetched here only to attach the application icon. The same
        // reference is reused for the minimum size once shown.
        stage = (Stage) getDialogPane().getScene().getWindow();
        stage.getIcons().add(ResourcesManager.getApplicationIcon());
        
        // Set minimum dimensions once shown
        setOnShown(e -> {
            stage.setMinWidth(400);
            stage.setMinHeight(250);
        });

        // Create the form fields
        currentPasswordField = new FieldPassword();
        newPasswordField = new FieldPassword();
        confirmNewPasswordField = new FieldPassword();
        VBox content = new VBox(10);
        content.setPadding(new Insets(20));
        content.getChildren().addAll(
            new Label(Translate.get("Current Password:")), currentPasswordField,
            new Label(Translate.get("New Password:")), newPasswordField,
            new Label(Translate.get("Confirm New Password:")), confirmNewPasswordField
        );

        // Set the content of the dialog
        getDialogPane().setContent(content);
        getDialogPane().setPrefWidth(400);

        // Disable the change button until all fields are non-empty and valid
        changeButton = (Button) getDialogPane().lookupButton(changeButtonType);
        // Starts disabled because the text listeners fire only on a change, and all three fields
        // start empty.
        changeButton.setDisable(true);

        // Add listeners to the fields to enable/disable the change button
        ChangeListener<String> listener = (observable, oldValue, newValue) -> validateFields();
        currentPasswordField.textProperty().addListener(listener);
        newPasswordField.textProperty().addListener(listener);
        confirmNewPasswordField.textProperty().addListener(listener);

        // Use an event filter to intercept the button click and validate fields
        changeButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (!handleChangePassword()) {
                // Prevent closing the dialog if validation fails
                event.consume();
            }
        });

        // Set the result converter
        setResultConverter(dialogButton -> {
            if (dialogButton == changeButtonType) {
                return currentPasswordField.getText() + ":" + newPasswordField.getText();
            }
            return null;
        });
    }

    /**
     * Enables the change button only when all three fields are filled, new equals confirm, and
     * both are at least 3 characters. For example, "ab"/"ab" stays disabled, while "abc"/"abc"
     * with any current password enables it.
     */
    private void validateFields() {
        String currentPass = currentPasswordField.getText();
        String newPass = newPasswordField.getText();
        String confirmPass = confirmNewPasswordField.getText();

        if (currentPass == null || newPass == null || confirmPass == null) {
            changeButton.setDisable(true);
            return;
        }

        // Check if all fields are non-empty
        boolean allFieldsFilled = !currentPass.isEmpty() && !newPass.isEmpty() && !confirmPass.isEmpty();

        // Check if newPassword is same with confirmNewPassword (don't care old password)
        boolean newConfirmAreNotEmpty = !newPass.isEmpty() && !confirmPass.isEmpty();
        boolean newPasswordsMatch = newPass.equals(confirmPass);
        boolean newPasswordIsTooShort = newPass.length() < 3;
        boolean confirmNewPasswordIsTooShort = confirmPass.length() < 3;
        
        // Update style to indicate errors (optional visual feedback)
        if (newConfirmAreNotEmpty && !newPasswordsMatch || 
            newPasswordIsTooShort || confirmNewPasswordIsTooShort) {
            setFieldErrorStyle(newPasswordField, true);
            setFieldErrorStyle(confirmNewPasswordField, true);
        } else {
            setFieldErrorStyle(newPasswordField, false);
            setFieldErrorStyle(confirmNewPasswordField, false);
        }

        // Enable confirm button if everything is valid
        changeButton.setDisable(!allFieldsFilled || !newPasswordsMatch || newPasswordIsTooShort || confirmNewPasswordIsTooShort);
    }

    private void setFieldErrorStyle(FieldPassword field, boolean hasError) {
        if (hasError) {
            // The check keeps "error" from being added twice. A single remove then clears it
            // completely.
            if (!field.getStyleClass().contains("error")) {
                field.getStyleClass().add("error");
            }
        } else {
            field.getStyleClass().remove("error");
        }
    }

    /**
     * Runs on each click of the change button. Returning true lets the dialog close, and returning
     * false keeps it open for correction.
     */
    private boolean handleChangePassword() {
        String currentPass = currentPasswordField.getText();
        String newPass = newPasswordField.getText();
        String confirmPass = confirmNewPasswordField.getText();

        // Validate inputs (for safety)
        if (currentPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
            return false; // Should not happen with validation
        }
        if (!newPass.equals(confirmPass)) {
            return false; // Should not happen with validation
        }

        // Check if the new password is the same as the old password
        if (newPass.equals(currentPass)) {
            new WarningDialog(Translate.get("Warning"), Translate.get("New password is same with old password"));
            return false; // Prevent closing dialog, allow user to correct input
        }
        
        //Check for a simple pass word
        if (!isSecurePassword()) {
            boolean needContinue = WarningConfirmationDialog.getResult(
                Translate.get("Entered password is too simple"),
                Translate.get("A secure password typically has:") + "\n" +
                " - " + Translate.get("At least 8 characters") + "\n" +
                " - " + Translate.get("At least one uppercase letter") + "\n" +
                " - " + Translate.get("At least one lowercase letter") + "\n" +
                " - " + Translate.get("At least one digit") + "\n" +
                " - " + Translate.get("At least one special character (like {0})").replace("{0}","!@#$%^&*") + "\n\n" +
                Translate.get("Are you sure you want to keep this simple password?")
            );
            return needContinue;
        }

        return true; // Close dialog
    }

    /**
     * Matches only if the new password has 8 or more characters, all drawn from letters, digits
     * and @$!%*?&, with at least one of each kind. For example, "Abcdef1!" matches, but "Abcdefg1"
     * fails for lacking a special character.
     */
    private boolean isSecurePassword() {
        String password = newPasswordField.getText();
        String passwordRegex = "^(?=.*[a-z])" +     // at least 1 lowercase
                                   "(?=.*[A-Z])" +     // at least 1 uppercase
                                   "(?=.*\\d)" +       // at least 1 digit
                                   "(?=.*[@$!%*?&])" + // at least 1 special char
                                   "[A-Za-z\\d@$!%*?&]{8,}$"; // at least 8 chars total

        return password.matches(passwordRegex);
    }
}
