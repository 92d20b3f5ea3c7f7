// Stand-in for MagicForm's Validation (not served): a rule on a field's text and the message
// set as the field's error when the text breaks it.
package julianfalcionelli.magicform.validation;

public abstract class Validation {

    private String message;

    public Validation setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public abstract boolean isValid(String text);
}
