/*
 * Declares the two chapter GET endpoints for Retrofit; both paths are relative, so they resolve
 * under a base URL that ends in a slash.
 */
package api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ChapterService {
    @GET("api/download/{fileset_id}/{book_id}/{chapter}")
    Call<ResponseBody> downloadChapter(@Path("fileset_id") String filesetId, @Path("book_id") String bookId, @Path("chapter") int chapter);

    @GET("api/bibles/filesets/{fileset_id}/{book_id}/{chapter}")
    Call<ResponseBody> getFilesetChapter(@Path("fileset_id") String filesetId, @Path("book_id") String bookId, @Path("chapter") int chapter);
}
