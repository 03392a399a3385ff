package com.draletra.nativeshare.nativeshare;

import androidx.core.content.FileProvider;

/**
 * The plug-in's own FileProvider, so that the app manifest can register it under a name of its
 * own. The folders it serves are set by the manifest's android.support.FILE_PROVIDER_PATHS.
 */
public class UnitySSContentProvider extends FileProvider {
}
