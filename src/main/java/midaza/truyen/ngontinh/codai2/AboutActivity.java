/*
 * Shows the about screen by filling three text views with guide, content and contact text read
 * from the "appconfig" preferences, falling back to bundled string resources for any key that
 * holds nothing, and closes the screen on any touch of the root layout.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
    TextView textViewAboutGuide;
    TextView textViewAboutContent;
    TextView textViewAboutContact;

    private String ABOUT_GUIDE = "";
    private String ABOUT_CONTENT = "";
    private String ABOUT_CONTACT = "";
    LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        textViewAboutGuide = findViewById(R.id.textViewAboutGuide);
        textViewAboutContent = findViewById(R.id.textViewAboutContent);
        textViewAboutContact = findViewById(R.id.textViewAboutContact);

        // Must run before the setText calls below, because the three fields start as empty strings
        // and only this method fills them.
        restoringPreferencesAboutApp();
        textViewAboutGuide.setText(ABOUT_GUIDE);
        textViewAboutContent.setText(ABOUT_CONTENT);
        textViewAboutContact.setText(ABOUT_CONTACT);
        // Touching anywhere on the screen closes it
        linearLayout = findViewById(R.id.linearLayoutAbout);
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so the first event of any gesture (the finger
                // going down) already finishes the activity.
                finish();
                return true;
            }
        });
    }
    /**
     * Each read falls back to its string resource when no value is stored under the key.
     */
    public void restoringPreferencesAboutApp(){
        final SharedPreferences sharedPref = getSharedPreferences("appconfig", MODE_PRIVATE);
        ABOUT_GUIDE = sharedPref.getString("SAVE_ABOUT_GUIDE",getString(R.string.v_aboutGuide));
        ABOUT_CONTENT = sharedPref.getString("SAVE_ABOUT_CONTENT",getString(R.string.v_aboutContent));
        ABOUT_CONTACT = sharedPref.getString("SAVE_ABOUT_CONTACT",getString(R.string.v_aboutContact));
    }
}
