/*
 * Pairs a result code with the font entries returned for it; both are fixed at construction.
 */
package app.task;

public final class FontResult {

    public final FontEntry[] fontItems;
    public final int resultCode;

    @Deprecated
    public FontResult(int resultCode, FontEntry[] fontItems) {
        this.resultCode = resultCode;
        this.fontItems = fontItems;
    }
}
