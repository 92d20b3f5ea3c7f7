// Stand-in for MagicForm's ValidatorCallbacks (not served): what MagicForm.a() reports.
package julianfalcionelli.magicform.base;

import java.util.List;

public interface ValidatorCallbacks {

    /** onSuccess(): every field passed. */
    void a();

    /** onFailed(errors): one error for each field that failed. */
    void a(List<FormError> errors);
}
