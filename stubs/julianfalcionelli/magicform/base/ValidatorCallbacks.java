// Stand-in for MagicForm's ValidatorCallbacks (not served): what MagicForm.validate() reports.
package julianfalcionelli.magicform.base;

import java.util.List;

public interface ValidatorCallbacks {

    /** Every field passed. */
    void onSuccess();

    /** One error for each field that failed. */
    void onFailed(List<FormError> errors);
}
