/*
 * Displays one chapter passed in an intent bundle, styled by two integers read from the
 * "appconfig" preferences. onCreate inflates the layout and fills the title bar and both text
 * views from the bundle. It then calls restoringPreferencesChapterConfig, which must run before
 * the size and colours are applied because it sets intTextSize and intBackgroundColor. The stored
 * background number selects a pair of colour resources, one for the scroll view and one for both
 * texts, and Up in the action bar finishes the activity.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the chapter that StoryActivity.goChapter sends in the "chapterPackage" bundle, in the text
 * size and background colour saved by SettingActivity; back or Up closes it.
 */
public class ChapterActivity extends AppCompatActivity {
    ScrollView scrollView;
    TextView textViewChapterTitle;
    TextView textViewChapterContent;

    /**
     * Boxed fields stay null until restoringPreferencesChapterConfig runs, so unboxing them any
     * earlier in onCreate would throw NullPointerException.
     */
    Integer intTextSize, intBackgroundColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scrollView = findViewById(R.id.scrollViewChapter);
        textViewChapterTitle = findViewById(R.id.textViewChapterTitle);
        textViewChapterContent = findViewById(R.id.textViewChapterContent);

        Bundle bundle = getIntent().getBundleExtra("chapterPackage");
        // With no bundle the texts keep whatever the layout gives them, but the size and colours
        // below are still applied.
        if (bundle != null) {
            setTitle(bundle.getString("bundle_story_to_chapter_story_name"));
            textViewChapterTitle.setText(bundle.getString("bundle_story_to_chapter_title"));
            textViewChapterContent.setText(bundle.getString("bundle_story_to_chapter_content"));
        }

        restoringPreferencesChapterConfig();
        // setTextSize(float) reads the number as scaled pixels, so the default 16 means 16sp.
        textViewChapterTitle.setTextSize(intTextSize);
        textViewChapterContent.setTextSize(intTextSize);

        // 1 trắng, 2 vàng, 3 xanh, 4 đen, as SettingActivity numbers its radio buttons
        int background = R.color.chapter_bg_trang, text = R.color.chapter_text_trang;
        // Any value other than 2, 3 or 4, including the default 1 or a number out of range, keeps
        // the white pair chosen above; a stored 4, for example, picks the den pair.
        switch (intBackgroundColor) {
            case 2:
                background = R.color.chapter_bg_vang;
                text = R.color.chapter_text_vang;
                break;
            case 3:
                background = R.color.chapter_bg_xanh;
                text = R.color.chapter_text_xanh;
                break;
            case 4:
                background = R.color.chapter_bg_den;
                text = R.color.chapter_text_den;
                break;
        }
        // ContextCompat.getColor turns each resource id into an ARGB int, which is what the
        // setters expect; the raw id is not a colour.
        scrollView.setBackgroundColor(ContextCompat.getColor(this, background));
        textViewChapterTitle.setTextColor(ContextCompat.getColor(this, text));
        textViewChapterContent.setTextColor(ContextCompat.getColor(this, text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Same file, keys and defaults as SettingActivity.restoringPreferencesChapterConfig
    public void restoringPreferencesChapterConfig() {
        // The defaults apply when a key is missing: size 16 and background 1, the white pair.
        SharedPreferences prefs = getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        intTextSize = prefs.getInt("CHAPTER_TEXTSIZE", 16);
        intBackgroundColor = prefs.getInt("CHAPTER_BACKGROUND_COLOR", 1);
    }
}
