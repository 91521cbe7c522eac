// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.FirebaseDynamicLinks). Firebase cannot start
// under Robolectric and no link service is reachable, so links are shortened and resolved here, within the process:
// a short link is the long link's domain prefix with a new path, kept with its long link; getDynamicLink(intent) gives
// the deep link of the link the app was opened with (a short link made here, or a long link's "link" parameter); when
// the intent carries none, that of the link the app was installed from, as the system property
// "dynamiclinks.installedFrom" names it (Firebase's pending link on the first open after an install from a link); else
// null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private final Map<Uri, Uri> longLinks = new HashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String installedFrom = System.getProperty("dynamiclinks.installedFrom");
        // Read on every call whose intent has no data, so the install link comes back each time,
        // not only on the first open as Firebase's pending link does.
        if (data == null && installedFrom != null) data = Uri.parse(installedFrom);
        Uri longLink;
        synchronized (this) {
            longLink = data != null && longLinks.containsKey(data) ? longLinks.get(data) : data;
        }
        String link = longLink != null && longLink.isHierarchical() ? longLink.getQueryParameter("link") : null;
        // The task is already complete here, while Firebase's completes later.
        return Tasks.forResult(link != null ? new PendingDynamicLinkData(Uri.parse(link)) : null);
    }

    synchronized Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink.getQueryParameter("link") == null) {
            return Tasks.forException(new IllegalArgumentException("not a long dynamic link: " + longLink));
        }
        String path = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        Uri prefix = longLink.buildUpon().clearQuery().fragment(null).build();
        final Uri shortLink = prefix.buildUpon().appendPath(path).build();
        longLinks.put(shortLink, longLink);
        return Tasks.forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }

            @Override
            public Uri getPreviewLink() {
                return shortLink.buildUpon().appendQueryParameter("d", "1").build();
            }
        });
    }
}
