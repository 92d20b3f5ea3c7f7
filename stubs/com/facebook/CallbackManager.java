// Stand-in for the Facebook SDK's CallbackManager (not served). Here the login answer reaches
// EasyLogin through the activity's onActivityResult, so the manager carries nothing.
package com.facebook;

public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
