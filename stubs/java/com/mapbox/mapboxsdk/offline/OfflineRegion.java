// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): an offline region; when active it "downloads" its
// tiles in a few steps on the main thread, reporting each step to its observer.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private long completed;

    OfflineRegion(OfflineManager manager, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.definition = definition;
        this.metadata = metadata;
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE) {
            step();
        }
    }

    /**
     * Fetches nothing and counts tiles only: each posted step adds a quarter of the tile count, so
     * 10 tiles report 2, 4, 6, 8, 10; onError and mapboxTileCountLimitExceeded are never called,
     * unlike in the Mapbox SDK.
     */
    private void step() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state != STATE_ACTIVE) {
                return;
            }
            long required = definition.tileCount();
            completed = Math.min(required, completed + Math.max(1, required / 4));
            if (observer != null) {
                observer.onStatusChanged(new OfflineRegionStatus(state, completed, required));
            }
            if (completed < required) {
                step();
            } else {
                state = STATE_INACTIVE;
            }
        });
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        manager.regions.remove(this);
        new Handler(Looper.getMainLooper()).post(callback::onDelete);
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }
}
