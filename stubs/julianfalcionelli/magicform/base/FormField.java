// Stand-in for MagicForm's FormField (not served): one input (a TextView, here always an
// EditText) and the validations its text must pass, checked in the order they were added.
package julianfalcionelli.magicform.base;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import julianfalcionelli.magicform.validation.Validation;

public class FormField {

    private final TextView view;
    private final List<Validation> validations = new ArrayList<>();

    public FormField(TextView view) {
        this.view = view;
    }

    public FormField addValidation(Validation validation) {
        validations.add(validation);
        return this;
    }

    /** Sets the first failing validation's message as the field's error and returns it, or clears the error. */
    public FormError validate() {
        String text = view.getText().toString();
        for (Validation validation : validations) {
            if (!validation.isValid(text)) {
                view.setError(validation.getMessage());
                return new FormError(this, validation);
            }
        }
        view.setError(null);
        return null;
    }
}
