// Stand-in for Firebase Dynamic Links' DynamicLink and its builders (see FirebaseDynamicLinks): only the setters the app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private final Uri.Builder uri = new Uri.Builder();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            uri.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /**
         * Only afl is written; the Android parameters of Firebase also carry the app's package
         * name as apn, which this stub never takes or writes.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            if (parameters.fallbackUrl != null)
                uri.appendQueryParameter("afl", parameters.fallbackUrl.toString());
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            uri.appendQueryParameter("ibi", parameters.bundleId);
            if (parameters.fallbackUrl != null)
                uri.appendQueryParameter("ifl", parameters.fallbackUrl.toString());
            return this;
        }

        /**
         * No link service answers any more, so the long link stands in for the short one.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            // The suffix argument is ignored here, whereas Firebase uses it to choose a short or
            // an unguessable path.
            Uri longLink = Uri.parse(domainUriPrefix + "/" + uri.build());
            return Tasks.forResult(() -> longLink);
        }
    }

    public static final class AndroidParameters {
        private final Uri fallbackUrl;

        private AndroidParameters(Uri fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private Uri fallbackUrl;

            public Builder() {
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(fallbackUrl);
            }
        }
    }

    public static final class IosParameters {
        private final String bundleId;
        private final Uri fallbackUrl;

        private IosParameters(String bundleId, Uri fallbackUrl) {
            this.bundleId = bundleId;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String bundleId;
            private Uri fallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, fallbackUrl);
            }
        }
    }
}
