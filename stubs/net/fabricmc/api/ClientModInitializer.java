// Stand-in for net.fabricmc.api.ClientModInitializer (Fabric Loader); not the real loader.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
