// Stand-in for MagicForm's FormError (not served): a field and the validation it failed.
package julianfalcionelli.magicform.base;

import julianfalcionelli.magicform.validation.Validation;

public class FormError {

    public final FormField field;
    public final Validation validation;

    FormError(FormField field, Validation validation) {
        this.field = field;
        this.validation = validation;
    }
}
