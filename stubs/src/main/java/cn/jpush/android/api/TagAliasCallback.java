package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's callback interface (the SDK itself is not available to this build).
 * Answered by JPushInterface.setAliasAndTags with code 0 and the alias and tags it was given.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
