package app.ui;

import android.os.AsyncTask;

import app.util.StringUtils;
import app.views.StateListener;
import media.FileRequest;
import media.MediaPathResolver;

/**
 * Finds the file of a media request in the background and tells the listener: started, then
 * prepared (when the file was found; the request holds its path), then finished.
 */
public abstract class DownloadTask extends AsyncTask<Void, Void, String> {

    private final FileRequest request;
    private final StateListener listener;

    public DownloadTask(FileRequest request, StateListener listener) {
        this.request = request;
        this.listener = listener;
    }

    protected abstract MediaPathResolver getResolver();

    @Override
    protected void onPreExecute() {
        listener.onStarted(request);
    }

    @Override
    protected String doInBackground(Void... params) {
        MediaPathResolver resolver = getResolver();
        return resolver != null ? resolver.findFileSimple(request) : null;
    }

    @Override
    protected void onPostExecute(String path) {
        if (StringUtils.isNotBlank(path)) {
            request.getCache().setResolved(true);
            request.getCache().setPath(path);
            listener.onPrepared(request);
        }
        listener.onFinished(request);
    }
}
