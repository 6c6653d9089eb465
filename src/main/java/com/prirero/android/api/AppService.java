package com.prirero.android.api;

/**
 * URLs of the app's own resources on the directory service.
 */
public final class AppService {
    private AppService() {
    }

    /** The translations tree of a branding. */
    public static String getBrandingTranslationsUrl(String branding) {
        return DirectoryService.getDirectoryServiceUrl() + "api/v1/branding/" + branding + "/translations";
    }
}
