// Stand-in for the Umeng U-Link SDK (deep links): splits the link the app was opened with into its
// path and query parameters for the listener.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) return;
        HashMap<String, String> query = new HashMap<>();
        try {
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    query.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            listener.onError("bad link: " + uri + " (" + e.getMessage() + ")");
            return;
        }
        String path = uri.getPath();
        listener.onLink(path == null ? "" : path, query);
    }
}
