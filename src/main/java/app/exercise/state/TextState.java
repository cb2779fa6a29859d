/*
 * Holds one text value that starts empty; the setter throws on null through the Kotlin intrinsic
 * check.
 */
package app.exercise.state;

import kotlin.jvm.internal.Intrinsics;

public final class TextState {
    private String text = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }
}
