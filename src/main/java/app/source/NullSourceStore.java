/*
 * A SourceStore that stores nothing: every lookup returns null and every save is dropped.
 */
package app.source;

import app.cache.SourceInfo;

public class NullSourceStore implements SourceStore {
    @Override
    public SourceInfo getSourceInfo(String url) {
        return null;
    }

    @Override
    public void setSourceInfo(String url, SourceInfo sourceInfo) {
        // Do nothing
    }
}
