// Stand-in for MagicForm's ValidationMaxLength (not served): the text may have at most the
// given number of characters.
package julianfalcionelli.magicform.validation;

public class ValidationMaxLength extends Validation {

    private final int maxLength;

    public ValidationMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean isValid(String text) {
        return text.length() <= maxLength;
    }
}
