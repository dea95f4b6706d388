package com.selrelix.android.z048.worldchampionship.google.global.common.network;

/**
 * A file attached to an API call (NetworkManager.apiCall's file list).
 */
public class FileEntity {
}
