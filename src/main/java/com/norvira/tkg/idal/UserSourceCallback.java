/*
 * Receives whether the user is organic, with the user source.
 */
package com.norvira.tkg.idal;

public interface UserSourceCallback {
    void onResult(boolean isOrganic, String userSource);
}
