package com.fenrorex.universal.config;

/**
 * The root of what the app stores and clears.
 */
public final class StorageConfig {

    public static final String ROOT_PATH = StoragePaths.ROOT_PATH;

    private StorageConfig() {
    }
}
