// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
    /**
     * A kit here needs only start; Fabric's kits also implement getVersion, getIdentifier and
     * doInBackground.
     */
    protected abstract void start(Fabric fabric);
}
