/*
 * Declares no members, so it holds no state and offers no helpers.
 */
package jp.wasabeef.richeditor;

public final class RichEditorUtils {
}
