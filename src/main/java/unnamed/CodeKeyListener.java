/*
 * Handles Delete on one field of MainActivity's codeInputs list. When the field is empty and is
 * not the first one, it moves focus to the previous field and puts the cursor after that field's
 * last character, consuming the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brariza.mobile.MainActivity;

/**
 * Delete in an empty code field moves back to the end of the previous field.
 */
public final class CodeKeyListener implements View.OnKeyListener {
    public final EditText text;
    public final int field;
    public final MainActivity activity;

    public CodeKeyListener(EditText text, int field, MainActivity activity) {
        this.text = text;
        this.field = field;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Any other key, the key-up half of Delete, field 0, or a field that still has text
        // returns false, so normal deletion runs.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || field <= 0 || text.length() > 0) {
            return false;
        }
        EditText previous = (EditText) activity.codeInputs.get(field - 1);
        previous.requestFocus();
        previous.setSelection(previous.length());
        return true;
    }
}
