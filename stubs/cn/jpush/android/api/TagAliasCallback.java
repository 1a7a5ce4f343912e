// Stand-in for the JPush push SDK's tag/alias callback (not served by a registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
