/*
 * Static checks for form fields. Each returns whether the field's text passes and, on failure,
 * focuses the field and shows the given error on it. Because && stops at the first false, chaining
 * checks with it focuses the first field that fails.
 */
package ir.privavel.map.utils;

import ir.privavel.map.widget.MapEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextValidator {

    public static boolean validateNotEmpty(MapEditText editText, String error) {
        // The text is trimmed first, so a field holding only spaces fails.
        if (editText.getText().toString().trim().length() > 0) {
            editText.setError(null);
            return true;
        } else {
            editText.requestFocus();
            editText.setError(error);
            return false;
        }
    }

    /**
     * Counts the untrimmed length, so spaces count toward the minimum.
     */
    public static boolean validateMinLength(MapEditText editText, int length, String error) {
        if (editText.getText().toString().length() >= length) {
            return true;
        } else {
            editText.requestFocus();
            editText.setError(error);
            return false;
        }
    }

    /**
     * Compares the exact text, case and spaces included, and reports any mismatch on the second
     * field.
     */
    public static boolean validateSameAs(MapEditText editText1, MapEditText editText2, String error) {
        if (editText1.getText().toString().equals(editText2.getText().toString())) {
            editText2.setError(null);
            return true;
        } else {
            editText2.requestFocus();
            editText2.setError(error);
            return false;
        }
    }

    public static boolean validatePhoneNumber(MapEditText editText, String error) {
        String str = editText.getText().toString();
        // Only the length and the prefix are tested: "09123456789" passes, while "9123456789" (10
        // characters) and "+989123456789" fail.
        if (str.length() == 11 && str.startsWith("09")) {
            editText.setError(null);
            return true;
        } else {
            editText.requestFocus();
            editText.setError(error);
            return false;
        }
    }

    public static boolean validateEmail(MapEditText editText, String error) {
        String expression = ".+@.+\\.[a-z]+";
        CharSequence inputStr = editText.getText().toString();
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            editText.setError(null);
            return true;
        } else {
            editText.requestFocus();
            editText.setError(error);
            return false;
        }
    }

    public static boolean validateAlphanumeric(MapEditText editText, String error) {
        String inputStr = editText.getText().toString();
        // Allows ASCII letters and digits only, at least one, so an empty field or one with a
        // space or underscore fails.
        if (inputStr.matches("[a-zA-Z0-9]+")) {
            editText.setError(null);
            return true;
        } else {
            editText.requestFocus();
            editText.setError(error);
            return false;
        }
    }
}
