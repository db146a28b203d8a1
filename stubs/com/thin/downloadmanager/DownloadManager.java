// Replacement for the ThinDownloadManager library: only the type, which MainActivity declares as a field and never uses.
package com.thin.downloadmanager;

public interface DownloadManager {
}
