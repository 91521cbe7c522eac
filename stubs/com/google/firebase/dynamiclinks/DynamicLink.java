// Stand-in for Firebase Dynamic Links' DynamicLink and its Builder. A long dynamic link is built here as the service
// defines it (domain prefix, then link, apn, st, sd, si, efr as query parameters); a short one is made by
// FirebaseDynamicLinks, which shortens and resolves links itself (no link service is reachable here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private Uri link;
        private Uri longLink;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;
        private NavigationInfoParameters navigationInfoParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.socialMetaTagParameters = parameters;
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters parameters) {
            this.navigationInfoParameters = parameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (longLink != null) return new DynamicLink(longLink);
            // With no domain prefix, Uri.parse(null) throws NullPointerException here, where
            // Firebase throws IllegalArgumentException; a missing link also throws
            // NullPointerException.
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            if (androidParameters != null) uri.appendQueryParameter("apn", androidParameters.packageName);
            if (socialMetaTagParameters != null) {
                if (socialMetaTagParameters.title != null) uri.appendQueryParameter("st", socialMetaTagParameters.title);
                if (socialMetaTagParameters.description != null) uri.appendQueryParameter("sd", socialMetaTagParameters.description);
                if (socialMetaTagParameters.imageUrl != null) uri.appendQueryParameter("si", socialMetaTagParameters.imageUrl.toString());
            }
            if (navigationInfoParameters != null && navigationInfoParameters.forcedRedirect) uri.appendQueryParameter("efr", "1");
            return new DynamicLink(uri.build());
        }

        /**
         * Shortening goes to FirebaseDynamicLinks.shorten in this stub, whereas Firebase sends the
         * link to its short-link service over the network.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return FirebaseDynamicLinks.getInstance().shorten(buildDynamicLink().getUri());
        }
    }

    public static final class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Carries only the package name (apn); Firebase's builder can also set a minimum version
         * and a fallback URL, which this stub cannot add.
         */
        public static final class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }

    public static final class NavigationInfoParameters {
        final boolean forcedRedirect;

        NavigationInfoParameters(boolean forcedRedirect) {
            this.forcedRedirect = forcedRedirect;
        }

        public static final class Builder {
            private boolean forcedRedirect;

            public Builder setForcedRedirectEnabled(boolean forcedRedirect) {
                this.forcedRedirect = forcedRedirect;
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(forcedRedirect);
            }
        }
    }
}
