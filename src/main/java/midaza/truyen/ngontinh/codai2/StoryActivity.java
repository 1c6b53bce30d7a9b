/*
 * Shows the chapter list of one story, read from a SQLite file shipped in the app's assets, and
 * opens a chosen chapter in ChapterActivity, sometimes behind an interstitial ad. onCreate
 * restores ad settings from the "adsconfig" preferences and copies the asset database into the
 * app's database folder on first launch or when its size no longer matches. It then opens the
 * database and fills two parallel lists of chapter IDs and titles that back the ListView. A tap
 * saves the chapter title as the last one read, then either navigates at once or first shows an
 * AdMob or FAN interstitial whose close callback performs the navigation. Banners and
 * interstitials pick a provider from string flags and, for some flags, switch to the other
 * provider when loading fails.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.text.HtmlCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StoryActivity extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout adContainer;
    ListView listView;
    Intent intent;
    Bundle bundle;

    Integer intStoryID; // ID nó trong danh sách trong ứng dụng
    /**
     * Forms part of the per-database first-launch key in "appconfig"; read from the bundle with a
     * default of 1.
     */
    Integer intFileID;
    Integer intStoryID_inDB; // ID nó trong database
    /**
     * Opened in doOpenOrCreateDb and shared by every query method; closed in onDestroy.
     */
    SQLiteDatabase database= null;


    /**
     * Request code for GetChapterActivity; onActivityResult acts only when this code arrives
     * together with RESULT_CODE_GO_CHAPTER.
     */
    public static final int REQUEST_CODE_INPUT = 313;
    public static final int RESULT_CODE_GO_CHAPTER = 315;

    private String DB_NAME ="";
    /**
     * strTitleChapter is overwritten by restoringPreferencesLastChapter and then looked up by
     * title in listTitleChaper.
     */
    String strTitleStory = "", strTitleChapter = "";

    /**
     * Written by loadContentOfChapter and read right after by goChapter, so it holds the HTML or
     * decrypted text of one chapter at a time.
     */
    String chapterContent = "";
    /**
     * Loaded per intFileID; true means the asset database still has to be copied.
     */
    Boolean isFirstLaucher = true;

    /**
     * Filled in the same row order by loadStory, so index i in both lists refers to the same
     * stories row, and a ListView position equals that index.
     */
    List<Integer> listChapterID = new ArrayList<Integer>();
    List<String> listTitleChaper = new ArrayList<String>();

    private com.google.android.gms.ads.AdView mAdView;
    private String ADMOB_APP_ID;
    /**
     * Besides choosing the first banner provider, this value is compared again inside the banner
     * failure listeners to decide whether to switch provider.
     */
    private String ADS_FLAG_BANNER_STORY; // 0 - không hiển thị, 1 - ADMOB Mobile Ads, 2 - Facebook Audience Network, 12 - hiển thị ADMO, nếu ADMOB truật trặc thì hiển thị FAN, 21 - hiển thị FAN, nếu FAN truật trặc thì hiển thị ADMOB

    private String ADMOB_BANNER_STORY_ID;

    private AdView fAdView;
    private String FAN_BANNER_STORY_ID;


    private String ADMOB_INTERSTITIAL_STORY_CHAPTER_ID;
    private String FAN_INTERSTITIAL_STORY_CHAPTER_ID;
    private String ADS_FLAG_INTERSTITIAL_STORY_CHAPTER;
    /**
     * Passed to MyInterval when it is constructed, so it must be restored from preferences before
     * storyInterval is built.
     */
    private Integer ADS_FLAG_INTERVAL_STORY;

    /**
     * Used as a modulus on chapter positions: with 3, positions 0, 3, 6 and so on are candidates
     * for an interstitial.
     */
    private Integer ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX;

    MyInterval storyInterval;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd; // Quảng cáo ADMOB
    private InterstitialAd fInterstitialAd; // Quáng cáo FAN
    /**
     * Overwritten by each provider's onAdLoaded, so it names whichever interstitial finished
     * loading most recently.
     */
    private int intInterstitialFlag = 1; // 1: ADMOB, 2: FAN Audience Network
    /**
     * Both show methods and both close callbacks read it, so it must be set before
     * showInterstitialAdChapter is called.
     */
    private int intChapterIndexFlag = 1; // Vị trí nút cần đến khi quảng quáo xong
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        toolbar = findViewById(R.id.toolbarStory);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);

        adContainer = findViewById(R.id.bannerAdsStory);

        listView = findViewById(R.id.listStoryNode);

        restoringPreferencesStoryAdsID();

        storyInterval = new MyInterval(getApplicationContext(), ADS_FLAG_INTERVAL_STORY, "adsconfig", "SAVE_TIME_STORY");

        intent = getIntent();
        // Without the "storyPackage" bundle, every ID field stays null.
        Bundle dataReceive = intent.getBundleExtra("storyPackage");
        if(dataReceive != null){
            intStoryID = dataReceive.getInt("bundle_main_to_story_storyid", 1);
            DB_NAME = dataReceive.getString("bundle_main_to_story_storydb");
            strTitleStory = dataReceive.getString("bundle_main_to_story_storytitle");
            intFileID = dataReceive.getInt("bundle_main_to_story_fileid", 1);
            intStoryID_inDB =  dataReceive.getInt("bundle_main_to_story_storyid_indb",1);

            this.setTitle(strTitleStory);
        }

        // A successful copy stores false, so later launches only verify the file; a failed copy
        // stores true, so the next launch attempts the full copy again.
        restoringPreferencesFirstLaucher(intFileID);
        if(isFirstLaucher){ // Chép database từ thư mục asset
            if(this.copyDatabase(this, DB_NAME)){
                savingPreferencesFirstLaucher(intFileID, false);
            } else {
                savingPreferencesFirstLaucher(intFileID, true);
            }

            if( database != null)
                database.close();

        } else { // kiểm tra xem có lỗi khi chép DB không, nếu có thì Chép lại File DB từ Asset
            // checkDatabaseFile returns false both on a size mismatch and on any exception, and
            // either case triggers a fresh copy over the existing file.
            if(!checkDatabaseFile(this, DB_NAME))
                copyDatabase(this, DB_NAME);
        }

        doOpenOrCreateDb();
        // Rows are selected by the database ID, not intStoryID; the in-app ID is used only for
        // preference keys and the chapter bundle.
        loadStory(intStoryID_inDB);

        // The adapter renders listTitleChaper as it stands, one title per row in the stories id
        // order.
        ArrayAdapter adapterTitleChapter = new ArrayAdapter(this, R.layout.items_node_chapter, listTitleChaper);
        listView.setAdapter(adapterTitleChapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Written with commit before any navigation, so the title is already stored
                // whether the chapter opens now or after an ad closes.
                savingPreferencesLastChapter(intStoryID, listTitleChaper.get(position));

                // The null checks cover a tap that arrives before the menu is inflated; making
                // both items visible lets the user return to or continue the chapter just saved.
                if (toolbar.getMenu().findItem(R.id.dangdocS) != null) {
                    MenuItem item = toolbar.getMenu().findItem(R.id.dangdocS);
                    if(!item.isVisible())
                        item.setVisible(true);
                }
                if (toolbar.getMenu().findItem(R.id.doctiepS) != null) {
                    MenuItem item = toolbar.getMenu().findItem(R.id.doctiepS);
                    if(!item.isVisible())
                        item.setVisible(true);
                }

                // An ad is attempted only when the position is a multiple of the index setting and
                // storyInterval's compareAdsTime allows it. With 5, for example, tapping position
                // 10 can show an ad while position 7 opens directly. The position is parked in
                // intChapterIndexFlag because the ad callbacks navigate later.
                if( (position % ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX == 0) && storyInterval.compareAdsTime()) {
                    intChapterIndexFlag = position;
                    showInterstitialAdChapter();
                }
                else
                    goChapter(position);
            }
        });

        // Both interstitial objects are created before loadInterstitialAdChapter, because the load
        // methods call methods on them.
        MobileAds.initialize(getApplicationContext(), ADMOB_APP_ID);
        loadBannerAd(ADS_FLAG_BANNER_STORY);
        setupAdmobInterstitialChapter();
        setupFANInterstitialAdChapter();

        loadInterstitialAdChapter(ADS_FLAG_INTERSTITIAL_STORY_CHAPTER);
    }

    /**
     * Each value comes from "adsconfig" preferences, with a string resource as the default. The
     * two integer defaults are parsed with Integer.valueOf, so those resources must hold decimal
     * integers, or a NumberFormatException ends onCreate.
     */
    public void restoringPreferencesStoryAdsID() {
        SharedPreferences pre = getSharedPreferences
                ("adsconfig", MODE_PRIVATE);
        ADMOB_APP_ID = pre.getString("SAVE_ADMOB_APP_ID", getString(R.string.admob_app));
        ADS_FLAG_BANNER_STORY = pre.getString("SAVE_ADS_FLAG_BANNER_STORY", getString(R.string.txt_flag_banner_story));
        ADMOB_BANNER_STORY_ID = pre.getString("SAVE_ADMOB_BANNER_STORY_ID", getString(R.string.admob_banner_story));
        FAN_BANNER_STORY_ID = pre.getString("SAVE_FAN_BANNER_STORY_ID", getString(R.string.fan_banner_story));
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = pre.getString("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER", getString(R.string.txt_flag_interstitial_story_chapter));
        ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = pre.getString("SAVE_ADMOB_INTERSTITIAL_STORY_CHAPTER_ID", getString(R.string.admob_interstitial_story_chapter));
        FAN_INTERSTITIAL_STORY_CHAPTER_ID = pre.getString("SAVE_FAN_INTERSTITIAL_STORY_CHAPTER_ID", getString(R.string.fan_interstitial_story_chapter));
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = pre.getInt("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX", Integer.valueOf(getString(R.string.txt_flag_interstitial_story_chapter_index)));
        ADS_FLAG_INTERVAL_STORY = pre.getInt("SAVE_ADS_FLAG_INTERVAL_STORY", Integer.valueOf(getString(R.string.txt_flag_interval_story)));
    }

    /**
     * Picks the first banner provider: "00" shows nothing; "12", "10", "121" and any unknown flag
     * start with AdMob; "21", "20" and "212" start with FAN. Whether a failure switches provider
     * is decided in the listeners, not here.
     */
    private void loadBannerAd(String adFlag) {
        Log.v("", "BUGS: INFO-002: loadBannerAd adFlag: " + adFlag);
        switch (adFlag) {
            case "00" :
                Log.v("", "BUGS: INFO-003: 00 - do nothing");
                break;
            case "12" :
                Log.v("", "BUGS: INFO-003: 12 - initADMOBBanner");
                initADMOBBanner();
                break;
            case "10" :
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                initADMOBBanner();
                break;
            case "21" :
                Log.v("", "BUGS: INFO-003: 21 - initFANBanner");
                initFANBanner();
                break;
            case "20" :
                Log.v("", "BUGS: INFO-003: 20 - initFANBanner");
                initFANBanner();
                break;

            case "121" :
                Log.v("", "BUGS: INFO-003: 121 - initADMOBBanner");
                initADMOBBanner();
                break;
            case "212" :
                Log.v("", "BUGS: INFO-003: 212 - initFANBanner");
                initFANBanner();
                break;
            default:
                Log.v("", "BUGS: INFO-003: default - initADMOBBanner");
                initADMOBBanner();
                break;
        }
    }

    /**
     * Adds an AdMob banner that stays hidden until onAdLoaded. removeAllViews first keeps a single
     * banner in the container when this runs as a fallback after FAN.
     */
    private void initADMOBBanner() {
        Log.v("", "BUGS: INFO-004: initADMOBBanner");
        mAdView = new com.google.android.gms.ads.AdView(StoryActivity.this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        mAdView.setAdUnitId(ADMOB_BANNER_STORY_ID);
        mAdView.setVisibility(View.GONE);

        adContainer.removeAllViews();
        adContainer.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                Log.v("", "BUGS: ERROR-004: Lỗi ADMOB Banner " + String.valueOf(errorCode));
                // AdMob failure switches to FAN only for "12" and "212", while FAN failure
                // switches only for "21" and "121". The two sets share no flag, so a fallback
                // never bounces back, and at most two banner requests are made for one flag.
                if(ADS_FLAG_BANNER_STORY.compareTo("12") == 0
                        || ADS_FLAG_BANNER_STORY.compareTo("212") == 0
                )
                    initFANBanner();
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                Log.v("", "BUGS: INFO-004: ADMOB onAdLoaded ");
            }
        });
    }

    private void initFANBanner() {
        Log.v("", "BUGS: INFO-004: initFANBanner" );
        // FAN banner sized BANNER_HEIGHT_50; its visibility follows the listener below.
        fAdView = new AdView(this, FAN_BANNER_STORY_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-007: FAN Banner " + String.valueOf(adError.getErrorCode()) + " - " + adError.getErrorMessage());
                fAdView.setVisibility(View.GONE);
                if(ADS_FLAG_BANNER_STORY.compareTo("21") == 0
                        || ADS_FLAG_BANNER_STORY.compareTo("121") == 0
                )
                    initADMOBBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fAdView.setVisibility(View.VISIBLE);
                Log.v("", "BUGS: INFO-004: FAN onAdLoaded " );
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Replaces any AdMob banner already in the container, keeping one banner at a time.
        adContainer.removeAllViews();
        adContainer.addView(fAdView);

        fAdView.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_story,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases that break still reach super.onOptionsItemSelected after acting; only home returns
        // true directly.
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();
                return true;
            // Scrolls to the saved chapter without opening it. If the saved title matches no row,
            // for instance the story-title default, indexOf gives -1, which is clamped to the
            // first row.
            case R.id.dangdocS: {
                restoringPreferencesLastChapter(intStoryID);
                Integer intLastChapter = listTitleChaper.indexOf(strTitleChapter);
                if(intLastChapter < 0) intLastChapter = 0;

                Toast.makeText(this, "Đang đọc: " + strTitleChapter, Toast.LENGTH_LONG).show();
                listView.setSelection(intLastChapter);
                break;
            }
            case R.id.doctiepS: {
                goLastChapter();
                break;
            }
            case R.id.gochapterS:{
                bundle = new Bundle();
                // Sends the row count minus one as the total, e.g. 51 rows gives 50;
                // GetChapterActivity reports the chosen number back through RESULT_CODE_GO_CHAPTER.
                bundle.putInt("bundle_from_chapter_total_page", listView.getCount() -1 );
                bundle.putInt("bundle_from_chapter_current_page", 1);// Vị trí bắt đầu
                intent = new Intent(getApplicationContext(), GetChapterActivity.class);
                intent.putExtra("fromChapterPackage", bundle);
                startActivityForResult(intent, REQUEST_CODE_INPUT);
                break;
            }
            case R.id.caidatS: {
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.quaylaiS:{
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Turns the 1-based chapter number from GetChapterActivity into a list position. When
        // is_co_chuong_gioi_thieu is "1", one extra leading row is counted, so entering 5 becomes
        // 6 and selects index 5. The number is clamped to 1..count before one is subtracted.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if(requestCode == REQUEST_CODE_INPUT && resultCode == RESULT_CODE_GO_CHAPTER){

            Integer intNodeReceive = resultIntent.getIntExtra("GoChapter_to_Main_ChapterNumber", 1);
            if(getString(R.string.is_co_chuong_gioi_thieu).equalsIgnoreCase("1"))
                intNodeReceive++;

            if(intNodeReceive < 1)
                intNodeReceive = 1;
            else if(intNodeReceive > listView.getCount())
                intNodeReceive = listView.getCount();

            listView.setSelection(intNodeReceive - 1);
        }
    }

    /**
     * Opens the saved chapter behind the same ad gate as a tap. When no title matches, indexOf
     * gives -1. With an index setting of 3, -1 % 3 is -1, so no ad is tried, and goChapter clamps
     * -1 to row 0.
     */
    private void goLastChapter(){
        restoringPreferencesLastChapter(intStoryID);
        Integer intLastChapter = listTitleChaper.indexOf(strTitleChapter);
        if( (intLastChapter % ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX == 0)
                && storyInterval.compareAdsTime()
        ) {
            intChapterIndexFlag = intLastChapter;
            showInterstitialAdChapter();
        }

        else {
            goChapter(intLastChapter);
        }
    }

    /**
     * Loads the content by chapter ID, then sends plain text plus the database name, both story
     * IDs and the title to ChapterActivity; a negative index is treated as 0.
     */
    private void goChapter(int intChapterIndex) {
        if(intChapterIndex < 0)
            intChapterIndex = 0;
        Integer intChapterID = listChapterID.get(intChapterIndex);
        loadContentOfChapter(intChapterID);
        listView.setSelection(intChapterIndex);

        bundle = new Bundle();
        bundle.putString("bundle_story_to_chapter_dbname", DB_NAME);
        bundle.putString("bundle_story_to_chapter_story_name", strTitleStory);
        bundle.putInt("bundle_story_to_chapter_story_id", intStoryID);
        bundle.putInt("bundle_story_to_chapter_story_id_in_db", intStoryID_inDB);
        bundle.putInt("bundle_story_to_chapter_id", intChapterID);
        bundle.putString("bundle_story_to_chapter_title", listTitleChaper.get(intChapterIndex));

        // FROM_HTML_MODE_LEGACY parses the markup, and toString drops the spans, so only text
        // reaches ChapterActivity.
        String content = HtmlCompat.fromHtml(chapterContent, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();

        bundle.putString("bundle_story_to_chapter_content", content);

        // The main screen's drawer item "nav_reading" names the story and chapter opened last.
        getSharedPreferences("appconfig", MODE_PRIVATE).edit()
                .putString("TITLE_LAST_STORY", strTitleStory)
                .putString("TITLE_LAST_CHAPTER", listTitleChaper.get(intChapterIndex)).commit();

        intent = new Intent(getApplicationContext(), ChapterActivity.class);
        intent.putExtra("chapterPackage", bundle);
        startActivity(intent);
    }

    public void doOpenOrCreateDb() {
        // Opens the file by name in the app's database folder, the same path copyDatabase writes
        // to through getDatabasePath.
        database = openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Returns the l_data blob of the first library row whose l_id equals keyType; such a row must
     * exist, since getBlob on an empty cursor throws.
     */
    public byte[] loadKey(int keyType) {
        Cursor c = database.rawQuery("select l_data from library where l_id=" + keyType, null);
        c.moveToFirst();
        byte[] key = c.getBlob(0);
        c.close();
        return key;
    }
    /**
     * Decrypts with key row 1 through MyCipher.decodeFile and decodes the result as UTF-8. Any
     * exception, including a missing key row, is logged and yields an empty string, so the chapter
     * opens blank instead of crashing.
     */
    public String decryptChapter(byte[] bDataSource) {
        String strStory = "";
        try {
            strStory = new String(MyCipher.decodeFile(loadKey(1), bDataSource), "UTF-8");
        } catch (Exception e) {
            Log.v("","ERROR-002: Lỗi giải mã " + e.toString());
        }
        return strStory;
    }

    /**
     * Called once from onCreate; it appends every row of the story ordered by id without clearing
     * the lists, reading only the id and title columns.
     */
    public void loadStory(Integer intStoryID) {
        Cursor c = database.rawQuery("select id, title, content, s_data, s_encode from stories where storyid="+ intStoryID +" order by id", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            listChapterID.add(c.getInt(0));
            listTitleChaper.add(c.getString(1));
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Reads one row: plain chapters keep the content column, and when s_encode is 1 the decrypted
     * s_data blob replaces it.
     */
    public void loadContentOfChapter(int intChapterID) {
        Cursor c = database.rawQuery("select id, title, content, s_data, s_encode from stories where id=" + intChapterID, null);
        c.moveToFirst();
        chapterContent = c.getString(2);
        if(c.getInt(4) == 1)
            chapterContent = decryptChapter(c.getBlob(3));
        c.close();
    }

    /**
     * Keyed by intStoryID, the in-app ID, and stores the title rather than the position; commit
     * writes synchronously.
     */
    public void savingPreferencesLastChapter(Integer storyID, String strTitle) {
        SharedPreferences pre = getSharedPreferences
                ("appconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("TITLE_LAST_CHAPTER_" + storyID, strTitle);
        editor.commit();
    }

    /**
     * Falls back to the story title when nothing is saved; callers look it up like any other
     * title.
     */
    public void restoringPreferencesLastChapter(Integer storyID) {
        SharedPreferences pre = getSharedPreferences
                ("appconfig", MODE_PRIVATE);
        strTitleChapter = pre.getString("TITLE_LAST_CHAPTER_" + storyID, strTitleStory);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onResume() {
        // Only the AdMob banner is paused and resumed here; the FAN banner gets no such call.
        if (mAdView != null)
            mAdView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The interstitial listeners are detached so their close callbacks, which call goChapter,
        // no longer run for this finished activity.
        if(database != null)
            database.close();

        if (mAdView != null)
            mAdView.destroy();
        if(fAdView != null)
            fAdView.destroy();
        if(mInterstitialAd != null)
            mInterstitialAd.setAdListener(null);
        if(fInterstitialAd != null)
            fInterstitialAd.setAdListener(null);
        super.onDestroy();
    }

    /**
     * One flag per intFileID, so each story database is copied and tracked separately.
     */
    public void savingPreferencesFirstLaucher(Integer intFileID, Boolean isFirst) {
        SharedPreferences pre = getSharedPreferences
                ("appconfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("IS_FIRTS_LAUNCHER_" + intFileID, isFirst);
        editor.commit();
    }

    public void restoringPreferencesFirstLaucher(Integer intFileID) {
        SharedPreferences pre = getSharedPreferences
                ("appconfig", MODE_PRIVATE);
        // Defaults to true, so a file with no stored flag is treated as not yet copied.
        isFirstLaucher = pre.getBoolean("IS_FIRTS_LAUNCHER_" + intFileID, true);
    }

    /**
     * Streams the asset in 1024-byte chunks to the database path, overwriting any existing file.
     * Any exception returns false, which keeps the first-launch flag true.
     */
    private boolean copyDatabase(Context context, String dbFileName) {
        String outFileName = this.getDatabasePath(dbFileName).getAbsolutePath();
        try (InputStream inputStream = context.getAssets().open(dbFileName);
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }

            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Treats the copy as complete when the asset's available() count equals the copied file's
     * length. Any exception, such as a missing asset, counts as a mismatch.
     */
    private boolean checkDatabaseFile(Context context, String dbFileName) {
        try (InputStream inputStream = context.getAssets().open(dbFileName)) { // open file from Asset
            String outFileName = this.getDatabasePath(dbFileName).getAbsolutePath(); // take file from internal storage

            File dbFile = new File(outFileName);

            return inputStream.available() == (int)dbFile.length();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the AdMob interstitial without loading it. Its listener drives the flow: opening
     * records the ad time in storyInterval, and closing preloads the next ad and then navigates to
     * intChapterIndexFlag. A load failure may switch to FAN, and a successful load marks AdMob as
     * the one to show.
     */
    private void setupAdmobInterstitialChapter() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_STORY_CHAPTER_ID);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitialChapter(); // Khi quảng quáo đã dược đọc thì nạp lại quảng cáo mới
                goChapter(intChapterIndexFlag);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + String.valueOf(errorCode));
                // Switches to FAN only for "12" and "212"; for other flags a failed AdMob load
                // leaves no interstitial pending.
                if(ADS_FLAG_INTERSTITIAL_STORY_CHAPTER.equalsIgnoreCase("12")
                        || ADS_FLAG_INTERSTITIAL_STORY_CHAPTER.equalsIgnoreCase("212")
                )
                    loadFANInterstitialAdChapter();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // save time open ad
                storyInterval.savingPreferencesAdsTime();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                intInterstitialFlag = 1;
            }
        });
    }
    private void loadAdmobInterstitialChapter() {
        // Skips the request while one is in flight or an ad is already waiting, so repeated close
        // and fallback calls don't stack requests.
        if( !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded() ) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    /**
     * When no AdMob ad is ready, the user goes straight to the chapter, so a tap that passed the
     * ad gate still opens it.
     */
    private void showAdmobInterstitialChapter() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
            goChapter(intChapterIndexFlag);
    }

    // FAN Audience Network Mobile Ads
    private void setupFANInterstitialAdChapter() {
        // Mirrors the AdMob listener: display records the ad time, dismissal reloads and
        // navigates, an error switches to AdMob for "21" or "121", and a load marks FAN as the one
        // to show.
        fInterstitialAd = new InterstitialAd(this.getApplicationContext(), FAN_INTERSTITIAL_STORY_CHAPTER_ID);
        // Set listeners for the Interstitial Ad
        fInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                //save time opened ad
                storyInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                // Khi quảng cáo được đóng, nạp lại quảng cáo mới
                loadFANInterstitialAdChapter();
                goChapter(intChapterIndexFlag);
            }
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + adError);
                if(ADS_FLAG_INTERSTITIAL_STORY_CHAPTER.equalsIgnoreCase("21")
                        || ADS_FLAG_INTERSTITIAL_STORY_CHAPTER.equalsIgnoreCase("121")
                )
                    loadAdmobInterstitialChapter();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                intInterstitialFlag = 2;
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.v("", "BUGS: onAdClicked");
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");
                // Ad impression logged callback
            }
        });
    }

    private void loadFANInterstitialAdChapter() {
        // Requests a new ad only when none is already loaded.
        if(fInterstitialAd.isAdLoaded() == false)
            fInterstitialAd.loadAd();
    }

    private void showFANInterstitialChapter() {
        // Same fallback as the AdMob version: with no FAN ad ready, the chapter opens directly.
        if (fInterstitialAd != null && fInterstitialAd.isAdLoaded())
            fInterstitialAd.show();
        else
            goChapter(intChapterIndexFlag);
    }

    /**
     * Resolves the flag in two steps: first to a style from 0 to 6 (-1 when unknown), then to 0
     * for none, 1 for AdMob and 2 for FAN. For example, "212" gives 4 and then 2, loading FAN
     * first, while an unknown flag gives -1 and then 0, loading nothing. Only one provider is
     * requested here; the other is requested only from a failure listener.
     */
    private void loadInterstitialAdChapter(String adFlag) {
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        /*
        00 - Không hiển thị quảng cáo
        12 - hiển thị ADMOB Interstitial, nếu truật trặc hiển thị FAN Interstitial
        21 - hiển thị FAN Interstitial, nếu truật trặc hiển thị ADMOB Interstitial
        10 - chỉ có ADMOB Interstitial
        20 - chỉ có FAN Interstitial

        121 - Load ADMOB trước, sau đó load FAN
        212 - Load FAN trước, sau đó load ADMOB
        */
        int intLoadStyle = 0;

        switch (adFlag) {
            case "00" : intLoadStyle = 0; break;
            case "12" : intLoadStyle = 1; break;
            case "21" : intLoadStyle = 3; break;
            case "10" : intLoadStyle = 5; break;
            case "20" : intLoadStyle = 6; break;

            case "121" : intLoadStyle = 2; break;
            case "212" : intLoadStyle = 4; break;
            default : intLoadStyle = -1; break;
        }
        // Collapses the "load both" styles 2 and 4 onto their first provider, so they differ from
        // 1 and 3 only through the fallback checks in the listeners.
        switch (intLoadStyle) {
            case 0 : // Không hiển thị quảng cáo
                intLoadStyle = 0;
                break;
            case 1 : // Hiển thị ADMOB nếu lỗi hiển thị FAN
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case 2 : // Hiển thị ADMOB - Load cả hai
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case 3 : // Hiển thị FAN nếu lỗi hiển thị ADMOB
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;
            case 4 : // Hiển thị FAN - Load cả hai
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;
            case 5 : // Chỉ hiển thị ADMOB, Load chỉ mỗi ADMOB
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case 6 : // chỉ có FAN Interstitial
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;
            default :
                Log.v("", "BUGS: INFO-003: default - loadADMOBInterstitial");
                intLoadStyle = 0;
                break;
        }

        // Values other than 1 and 2 request nothing.
        switch (intLoadStyle) {
            case 0 : // Không hiển thị quảng cáo
                break;
            case 1 : // Load ADMOB
                loadAdmobInterstitialChapter();
                break;
            case 2 : // Load FAN
                loadFANInterstitialAdChapter();
                break;
        }
    }

    /**
     * Shows the interstitial from whichever provider last reported onAdLoaded, starting with AdMob
     * (1). Each show method goes straight to goChapter when its ad is not loaded.
     */
    private void showInterstitialAdChapter(){
        switch (intInterstitialFlag) {
            case 0 :
                break;
            case 1 : // Trước đó load ADMOB - show ADMOB
                showAdmobInterstitialChapter();
                break;
            case 2 : // Trước đó load FAN - show FAN
                showFANInterstitialChapter();
                break;
        }
    }
}
