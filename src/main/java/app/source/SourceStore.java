/*
 * Declares a store that saves and looks up SourceInfo by URL.
 */
package app.source;

import app.cache.SourceInfo;

public interface SourceStore {

    SourceInfo getSourceInfo(String url);

    void setSourceInfo(String url, SourceInfo sourceInfo);

}
