package app.exercise.state;

import f.z.d.Intrinsics;

public final class TextState {
    /**
     * Starts as an empty string rather than null.
     */
    private String text = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        Intrinsics.b(text, "<set-?>");
        this.text = text;
    }
}
