// Stand-in for MagicForm's ValidationMinLength (not served): the text must have at least
// the given number of characters.
package julianfalcionelli.magicform.validation;

public class ValidationMinLength extends Validation {

    private final int minLength;

    public ValidationMinLength(int minLength) {
        this.minLength = minLength;
    }

    @Override
    public boolean isValid(String text) {
        return text.length() >= minLength;
    }
}
