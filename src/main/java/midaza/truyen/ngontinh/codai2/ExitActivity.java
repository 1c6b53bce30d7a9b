/*
 * Shows an exit screen with three image buttons: quit the app, open a "more apps" link, or open
 * this app's rating page. The four link strings are loaded from the "appconfig" preferences in
 * onCreate, before any click can reach the listeners that read them. Each link button first tries
 * a market-style URI and, if no activity can handle it, retries with the matching web URI, then
 * closes this screen.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class ExitActivity extends AppCompatActivity {
    ImageButton imageButtonMoreApp;
    ImageButton imageButtonRateApp;
    ImageButton imageButtonExit;

    String URI_MORE_APP;
    String URI_MORE_APP_HTTP;

    String URI_RATE_APP;
    String URI_RATE_APP_HTTP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // Runs before the listeners are attached, so the URI fields the click handlers read are
        // already set when a click arrives.
        restoringPreferencesMoreApp();

        imageButtonMoreApp = findViewById(R.id.imgButtonMoreApp);
        imageButtonRateApp = findViewById(R.id.imgButtonRateApp);
        imageButtonExit = findViewById(R.id.imgButtonExit);

        imageButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Lollipop and later, finishAffinity closes this activity and those below it in
                // the same task; older versions instead move the task to the back and finish only
                // this activity.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAffinity();
                else {
                    moveTaskToBack(true);
                    finish();
                }
                // Runs after either branch and ends the process.
                System.exit(0);
            }
        });

        imageButtonMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(URI_MORE_APP);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(URI_MORE_APP_HTTP)));
                }
                // Closes the exit screen whichever link was opened, so leaving that page does not
                // land back on this screen.
                finish();
            }
        });

        imageButtonRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(URI_RATE_APP);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(URI_RATE_APP_HTTP)));
                }

                finish();
            }
        });
    }

    public void restoringPreferencesMoreApp(){
        final SharedPreferences sharedPref = getSharedPreferences("appconfig", MODE_PRIVATE);
        URI_MORE_APP = sharedPref.getString("SAVE_URI_MORE_APP",getString(R.string.link_more_app));
        URI_MORE_APP_HTTP = sharedPref.getString("SAVE_URI_MORE_APP_HTTP",getString(R.string.link_more_app_http));

        URI_RATE_APP = sharedPref.getString("SAVE_URI_RATE_APP" ,"market://details?id=" + getPackageName() );
        URI_RATE_APP_HTTP = sharedPref.getString("SAVE_URI_RATE_APP_HTTP", "https://play.google.com/store/apps/details?id=" + getPackageName());
    }
}
