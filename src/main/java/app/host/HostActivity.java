package app.host;

import android.os.Bundle;

import app.BaseActivity;
import app.R;

/**
 * The launcher activity: it hosts the app's screens in its content area.
 */
public class HostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
    }
}
