/*
 * Builds a Retrofit client for a chapter web API and sends chapter requests through it. The
 * constructor checks the base URL, then creates the ChapterService proxy over one cached OkHttp
 * client that adds version and key headers to each request. Both public request methods enqueue
 * asynchronous calls whose callbacks are posted to the Android main thread.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    final String apiKey;
    final ChapterService chapterService;
    OkHttpClient client;
    final String baseUrl;
    final boolean loggingEnabled;
    OkHttpClient spareClient;

    /**
     * The fields must be set before createChapterService, which reads them through
     * createHttpClient; because the constructor calls these overridable methods, an override runs
     * before a subclass's own fields are set.
     */
    public ApiClient(String baseUrl, String apiKey, boolean loggingEnabled) {
        this.client = null;
        // An invalid or blank URL falls back to the built-in default instead of failing.
        this.baseUrl = !isValidUrl(baseUrl) ? "https://4.dbt.io" : baseUrl;
        this.apiKey = apiKey;
        this.loggingEnabled = loggingEnabled;
        this.spareClient = null;
        this.chapterService = createChapterService();
    }

    private static boolean isNotBlank(String arg) {
        return arg != null && arg.length() > 0 && arg.trim().length() > 0;
    }

    /**
     * For example, a URL whose path is /v4 is rejected and replaced by the default, while /v4/ or
     * a bare host, whose path is /, is kept.
     */
    private boolean isValidUrl(String url) {
        // Retrofit takes a base URL only when its path ends with a slash
        return isNotBlank(url) && HttpUrl.parse(url) != null && HttpUrl.parse(url).encodedPath().endsWith("/");
    }

    protected ChapterService createChapterService() {
        return new Retrofit.Builder().baseUrl(this.baseUrl).addConverterFactory(GsonConverterFactory.create()).client(createHttpClient()).callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(ChapterService.class);
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public void downloadChapter(String filesetId, String bookId, int chapter, Callback<ResponseBody> callback) {
        this.chapterService.downloadChapter(filesetId, bookId, chapter).enqueue(callback);
    }

    protected OkHttpClient createHttpClient() {
        if (this.client == null) {
            // Every request carries the API version and key
            OkHttpClient.Builder b = new OkHttpClient().newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The key is read through getApiKey on each request, and header replaces any
                    // value already set under that name.
                    return chain.proceed(chain.request().newBuilder().header("v", "4").header("key", ApiClient.this.getApiKey()).build());
                }
            });
            if (this.loggingEnabled) {
                HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
                httpLogging.setLevel(HttpLoggingInterceptor.Level.BODY);
                // BODY level logs full bodies, but the key header is shown redacted.
                httpLogging.redactHeader("key");
                b.addInterceptor(httpLogging);
            }
            this.client = b.build();
        }
        return this.client;
    }

    public void fetchChapter(String filesetId, String bookId, int chapter, Callback<ResponseBody> callback) {
        this.chapterService.getFilesetChapter(filesetId, bookId, chapter).enqueue(callback);
    }
}
