package helper;

/**
 * A security question in the spinner; the list shows its text.
 */
public final class QuestionItem {
    public final String question;
    public final long id;

    public QuestionItem(String question, long id) {
        this.question = question;
        this.id = id;
    }

    @Override
    public String toString() {
        // Only the question text is returned, so the id never shows in a row.
        return question;
    }
}
