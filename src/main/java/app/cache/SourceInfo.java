package app.cache;

/**
 * What a SourceStore keeps for a URL; nothing reads any field of it yet.
 */
public class SourceInfo {
}
