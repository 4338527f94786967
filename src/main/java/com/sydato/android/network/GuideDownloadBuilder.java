/*
 * Turns a guide request into a bundle that is ready to copy. Subclasses give the API path, the
 * parameters and how to parse the reply. getInfo fetches and parses the info. build then creates
 * the guide's bundle directory and opens bundle.zip on the static host under /service/<product
 * id>/. It returns a GuideSave that pairs the open stream and its length with the target file and
 * the info. Network failures and a non-success bundle response surface as BuildDownloadError.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.StreamCopier;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Prepares a guide download: asks the API host for the guide's info, then opens its bundle zip on
 * the static host.
 */
public abstract class GuideDownloadBuilder {
    public static final String BUNDLE_FILE = "bundle.zip";
    /**
     * One OkHttp client is shared by all builders, so connections are pooled rather than opened
     * anew for each download.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;

    public GuideDownloadBuilder(Context context) {
        this.context = context;
    }

    protected abstract GuideSaver.GuideInfo parseGuideInfo(String result);

    protected abstract String getApiPath();

    protected abstract Map<String, String> makeParameters();

    /**
     * The guide's info from the API host; it throws what build() throws before the download.
     */
    public GuideSaver.GuideInfo getInfo() {
        return parseGuideInfo(fetchInfo());
    }

    public GuideSaver.GuideSave build() {
        GuideSaver.GuideInfo info = getInfo();
        File root = GuideBundle.getGuideBundleRootDirectory(info.productIdentifier, context);
        // Creates any missing parent directories; an existing directory is left as it is.
        root.mkdirs();
        File zipFile = new File(root, BUNDLE_FILE);
        return new GuideSaver.GuideSave(openBundle(info.productIdentifier, zipFile), info, zipFile);
    }

    /**
     * A GET without parameters, else a form POST of them.
     */
    private String fetchInfo() {
        Request.Builder request = new Request.Builder().url(HttpUrl.parse(Settings.getAPIHost(context)).resolve(getApiPath()));
        Map<String, String> parameters = makeParameters();
        if (!parameters.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
            request.post(form.build());
        }
        try {
            // The body text is passed on for any HTTP status, so parseGuideInfo decides what an
            // error reply means.
            return CLIENT.newCall(request.build()).execute().body().string();
        } catch (IOException e) {
            throw new BuildDownloadError("Could not reach the server: " + e.getMessage());
        }
    }

    private StreamCopier.CopyInfo openBundle(String productIdentifier, File zipFile) {
        String url = Settings.getStaticHost(context) + "/service/" + productIdentifier + "/" + BUNDLE_FILE;
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so that the connection is released.
                response.body().close();
                throw new BuildDownloadError("The guide's files are not available.");
            }
            // contentLength is -1 when the server sends no length, and it is narrowed to int here.
            return new StreamCopier.CopyInfo(response.body().byteStream(), (int) response.body().contentLength(), zipFile);
        } catch (IOException e) {
            throw new BuildDownloadError("Could not reach the server: " + e.getMessage());
        }
    }
}
