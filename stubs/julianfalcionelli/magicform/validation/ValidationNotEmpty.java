// Stand-in for MagicForm's ValidationNotEmpty (not served): the text must hold more than
// blanks.
package julianfalcionelli.magicform.validation;

public class ValidationNotEmpty extends Validation {

    @Override
    public boolean isValid(String text) {
        return text.trim().length() > 0;
    }
}
