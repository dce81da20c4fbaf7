// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): how far an offline download is.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {

    private final int downloadState;
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    /**
     * Always true here; Mapbox gives false while the required count is still an estimate.
     */
    public boolean isRequiredResourceCountPrecise() {
        return true;
    }

    public int getDownloadState() {
        return downloadState;
    }
}
