// Stand-in for MagicForm (not served): a form of fields, each with its validations. validate()
// validates every field's text now: each field gets the message of its first failing validation
// as its error (setError), or its error cleared; then the callbacks hear success, or failure
// with the list of errors.
package julianfalcionelli.magicform;

import java.util.ArrayList;
import java.util.List;

import julianfalcionelli.magicform.base.FormError;
import julianfalcionelli.magicform.base.FormField;
import julianfalcionelli.magicform.base.ValidatorCallbacks;

public class MagicForm {

    private final List<FormField> fields = new ArrayList<>();
    private ValidatorCallbacks callbacks;

    public MagicForm addField(FormField field) {
        fields.add(field);
        return this;
    }

    public MagicForm setListener(ValidatorCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public void validate() {
        List<FormError> errors = new ArrayList<>();
        for (FormField field : fields) {
            FormError error = field.validate();
            if (error != null) {
                errors.add(error);
            }
        }
        if (errors.isEmpty()) {
            callbacks.onSuccess();
        } else {
            callbacks.onFailed(errors);
        }
    }
}
