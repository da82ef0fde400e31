package net.fabricmc.api;

/** Stand-in for Fabric Loader's Environment annotation: marks the side of a class; nothing strips it here. */
public @interface Environment {
    EnvType value();
}
