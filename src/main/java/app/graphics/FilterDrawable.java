/*
 * A final subclass of `BaseDrawable` that adds no members, so it behaves exactly like its parent.
 */
package app.graphics;

public final class FilterDrawable extends BaseDrawable {
}
