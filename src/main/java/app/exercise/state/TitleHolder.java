/*
 * Carries a title string; the constructor throws on a null title or null data through Kotlin
 * intrinsic checks, yet keeps only the title.
 */
package app.exercise.state;

import com.edu.android.model.TopiVideoListBean;

import kotlin.jvm.internal.Intrinsics;

public final class TitleHolder {
    private String title;


    public final String getTitle() {
        return this.title;
    }

    public TitleHolder(String title, TopiVideoListBean data) {
        super();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(data, "data");
        this.title = title;
    }
}
