/*
 * Moves focus forward through MainActivity's codeInputs as each field fills, so a code can be
 * typed across the fields without tapping each one.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.brariza.mobile.MainActivity;

/**
 * A full code field (4 digits) moves the focus to the next one. Nothing happens while the fields
 * are filled or cleared by code (updatingCodeInputs).
 */
public final class CodeTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final int field;

    public CodeTextWatcher(MainActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
        // This also stops at the last field: with 3 fields, field 2 gives 2 + 1 >= 3 and keeps
        // focus. A length above 4 still advances, as does exactly 4.
        if (activity.updatingCodeInputs || text.length() < 4 || field + 1 >= activity.codeInputs.size()) {
            return;
        }
        ((EditText) activity.codeInputs.get(field + 1)).requestFocus();
    }
}
