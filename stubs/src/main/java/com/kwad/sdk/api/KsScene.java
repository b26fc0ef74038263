// Stand-in for the Kuaishou ad SDK KsScene (not served by any registry).
package com.kwad.sdk.api;

/** One ad request: position id (0 when none) and ad count. */
public class KsScene {

    long posId;
    int adNum = 1;

    public long getPosId() {
        return posId;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
