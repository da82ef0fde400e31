package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint; the stand-in launcher calls it for each `client` entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
