/*
 * Shows the home screen of a story reader: a catalogue of 63 titles written into the code and
 * listed in a RecyclerView, where tapping a row opens StoryActivity with that entry's database
 * details in a Bundle. On creation it restores the saved exit interval. It then starts a Firebase
 * listener whose snapshots overwrite the activity's configuration strings and save them into the
 * appconfig and adsconfig preferences. It also preloads an exit interstitial from AdMob or FAN, as
 * chosen by ADS_FLAG_INTERSTITIAL_MAIN_EXIT. On Back or the exit menu item, when mainInterval
 * allows, the network that loaded last is shown and ExitActivity starts after the ad closes;
 * otherwise ExitActivity starts at once.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all state for the screen in plain fields. onCreate has to fill the configuration strings
 * before building mainInterval and the ad objects, because both read those strings when they are
 * constructed.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Filled only by restoringPreferencesLastChapter, from appconfig, when the drawer's reading
     * item is tapped. strLastStory falls back to the first catalogue title and strLastChapter to
     * an empty string.
     */
    String strLastStory, strLastChapter;
    /**
     * Row titles for the adapter, built from listMyStory in array order. Adapter position i
     * therefore always names listMyStory[i], and goStory relies on that match to open the right
     * entry.
     */
    List<String> listTitleStory = new ArrayList<String>();

    /**
     * Catalogue in display order: 63 entries whose first argument runs from 1 to 63, and whose
     * title begins with the same number. The database file name always pairs with the same fourth
     * argument (xk_5_1.db with 4, stories_3_2.db with 3, stories_1_3.db with 1, stories_2_6.db
     * with 2). The last number repeats across files, e.g. 46 appears with both stories_1_3.db and
     * stories_2_6.db, so it does not identify an entry alone. Reordering entries changes which
     * story each row opens.
     */
    private MyStory[] listMyStory = new MyStory[]{
            new MyStory(1, "1. Báo Ân Cái Đầu Ngươi Ý", "xk_5_1.db", 4, 3),
            new MyStory(2, "2. Câu Hồn Cuồng Gia", "xk_5_1.db", 4, 10),
            new MyStory(3, "3. Chỉ Làm Vương Phi Của Ngươi", "xk_5_1.db", 4, 9),
            new MyStory(4, "4. Chí Tôn Phế Hậu", "xk_5_1.db", 4, 12),
            new MyStory(5, "5. Chín Tuổi Tiểu Yêu Hậu", "xk_5_1.db", 4, 4),
            new MyStory(6, "6. Cổ Đại Ơi Ta Tới Đây!!!", "xk_5_1.db", 4, 8),
            new MyStory(7, "7. Công Tử Nhà Ta Là Hồ Ly", "xk_5_1.db", 4, 5),
            new MyStory(8, "8. Công Tử Sờ Sợ", "xk_5_1.db", 4, 6),
            new MyStory(9, "9. Đại Ca Ta Hảo Soái Ca", "xk_5_1.db", 4, 16),
            new MyStory(10, "10. Đại Quản Gia Tiểu Nương Tử", "xk_5_1.db", 4, 14),
            new MyStory(11, "11. Đản Sinh Vương Phi", "xk_5_1.db", 4, 18),
            new MyStory(12, "12. Đánh Ngã Nữ Chính, Cự Tuyệt Làm Vật Hy Sinh", "xk_5_1.db", 4, 15),
            new MyStory(13, "13. Định Mệnh...", "xk_5_1.db", 4, 17),
            new MyStory(14, "14. Gia Mặt Sẹo", "xk_5_1.db", 4, 20),
            new MyStory(15, "15. Hậu Cung Ba Nghìn Ta Độc Sủng", "stories_3_2.db", 3, 26),
            new MyStory(16, "16. Hậu Cung Chúng Ta Thiếu Tuấn Nam", "xk_5_1.db", 4, 21),
            new MyStory(17, "17. Hoa Đào Bất Thành Kiếp", "stories_3_2.db", 3, 30),
            new MyStory(18, "18. Hoàng Hậu Đè Bẹp Hoàng Thượng", "stories_3_2.db", 3, 24),
            new MyStory(19, "19. Hoàng Hậu Lười Y Nhân", "stories_3_2.db", 3, 28),
            new MyStory(20, "20. Hoàng Hậu Trẫm Hãm Ngươi Về Nhà Ăn", "stories_3_2.db", 3, 25),
            new MyStory(21, "21. Hoàng Thượng Nói Phải", "stories_3_2.db", 3, 27),
            new MyStory(22, "22. Huyết Sắc Yêu Đồng", "stories_3_2.db", 3, 29),
            new MyStory(23, "23. Hy Nhi, Về Bên Ta Nhé", "xk_5_1.db", 4, 22),
            new MyStory(24, "24. Khi Hoàng Hậu Nổi Giận!!!", "stories_3_2.db", 3, 32),
            new MyStory(25, "25. Lương Tiên Khó Cầu", "stories_3_2.db", 3, 35),
            new MyStory(26, "26. Mị Tướng Quân", "stories_3_2.db", 3, 37),
            new MyStory(27, "27. Mỹ Nhân Phu Quân", "stories_3_2.db", 3, 36),
            new MyStory(28, "28. Ngồi Hưởng Tám Chồng", "stories_3_2.db", 3, 41),
            new MyStory(29, "29. Ngu Cơ Lừa Chồng", "stories_3_2.db", 3, 40),
            new MyStory(30, "30. Sai Phi Dụ Tình", "stories_1_3.db", 1, 46),
            new MyStory(31, "31. Si Tướng Công", "stories_1_3.db", 1, 47),
            new MyStory(32, "32. Tà Nữ Và Yêu Vương", "stories_1_3.db", 1, 48),
            new MyStory(33, "33. Thái Tử Phi Thăng Chức Ký", "stories_1_3.db", 1, 49),
            new MyStory(34, "34. Thái Tử Phi Tối Cao", "stories_1_3.db", 1, 50),
            new MyStory(35, "35. Thệ Bất Vi Phi", "stories_2_6.db", 2, 45),
            new MyStory(36, "36. Thê Tử Ngốc", "stories_2_6.db", 2, 46),
            new MyStory(37, "37. Thiên Kim Hạ Phủ", "stories_2_6.db", 2, 47),
            new MyStory(38, "38. Thiên Kim Sủng: Tà Y Hoàng Hậu", "stories_2_6.db", 2, 48),
            new MyStory(39, "39. Thịnh Sủng Thê Bảo", "stories_2_6.db", 2, 49),
            new MyStory(40, "40. Thịnh Thế Đế Sủng: Đích Nữ Hoàng Hậu", "stories_2_6.db", 2, 50),
            new MyStory(41, "41. Thịnh Thế Trà Hương", "stories_2_6.db", 2, 51),
            new MyStory(42, "42. Thừa Tướng Đại Nhân Sợ Ngây Người", "stories_1_3.db", 1, 51),
            new MyStory(43, "43. Tiểu Muội Không Phải Sợ", "stories_1_3.db", 1, 52),
            new MyStory(44, "44. Tiểu Mỹ Nhân Khó Nuôi", "stories_1_3.db", 1, 53),
            new MyStory(45, "45. Tiểu Nương Tử Bướng Bỉnh", "stories_1_3.db", 1, 54),
            new MyStory(46, "46. Tình Này Đành Hẹn Với Gió Đông", "stories_1_3.db", 1, 55),
            new MyStory(47, "47. Trăng Lạnh Như Sương", "stories_1_3.db", 1, 56),
            new MyStory(48, "48. Trời Sinh Chính Là Mệnh Hoàng Hậu", "stories_1_3.db", 1, 57),
            new MyStory(49, "49. Trộm Tặc Làm Càn", "stories_1_3.db", 1, 58),
            new MyStory(50, "50. Tướng Công Viết Giấy Từ Hôn Đi", "stories_1_3.db", 1, 59),
            new MyStory(51, "51. Tướng Quân Không Tốt Truy", "stories_1_3.db", 1, 60),
            new MyStory(52, "52. Tướng Quân Ôm Với, Muốn Ngủ Rồi", "stories_1_3.db", 1, 61),
            new MyStory(53, "53. Vô Diệm Vương Phi", "stories_1_3.db", 1, 62),
            new MyStory(54, "54. Vương Gia Bá Đạo", "stories_1_3.db", 1, 63),
            new MyStory(55, "55. Vương Gia Giá Lâm", "stories_1_3.db", 1, 64),
            new MyStory(56, "56. Vương Gia Rất Nghiêm Túc", "stories_1_3.db", 1, 65),
            new MyStory(57, "57. Vương Gia Sợ Vợ", "stories_1_3.db", 1, 66),
            new MyStory(58, "58. Vương Gia, Vương Phi Trèo Tường!", "stories_1_3.db", 1, 67),
            new MyStory(59, "59. Vương Phi Của Bạo Vương", "stories_1_3.db", 1, 68),
            new MyStory(60, "60. Vương Phi Thần Trộm", "stories_1_3.db", 1, 69),
            new MyStory(61, "61. Xấu Nữ Tung Hoành Thiên Hạ", "stories_1_3.db", 1, 70),
            new MyStory(62, "62. Y Thánh Nương Tử", "stories_1_3.db", 1, 71),
            new MyStory(63, "63. Yêu Kiều Đùa Lang Quân", "stories_1_3.db", 1, 72)};

    Toolbar toolbar;
    /**
     * Kept as a field because the drawer item listener closes it after handling an item.
     */
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Built in onCreate from the restored exit interval, the adsconfig preferences and the
     * SAVE_TIME_EXIT key. Its compareAdsTime gates both exit paths, and both networks' show
     * callbacks call its savingPreferencesAdsTime.
     */
    MyInterval mainInterval;
    Bundle bundle;
    /**
     * Shared scratch field: goExitActivity, goStory, the options menu and the drawer all overwrite
     * it just before calling startActivity.
     */
    Intent intent;

    /**
     * FAN exit interstitial, created in setupFANInterstitialAdExit with the application context
     * and the exit placement ID held at that moment.
     */
    private InterstitialAd fInterstitialAdExit;
    /**
     * AdMob exit interstitial. It is written with its full package name because the unqualified
     * InterstitialAd import refers to the FAN class.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAdExit;
    /**
     * Set to 1 by AdMob's onAdLoaded and to 2 by FAN's onAdLoaded, so it names whichever network
     * finished loading last. Because it starts at 1, a show attempt before any FAN load goes to
     * AdMob, and falls through to ExitActivity if nothing is loaded.
     */
    private int intInterstitialFlag = 1;
    // Cờ báo interstitial
    // 1: Admob
    // 2: FAN

    private String firebaseRoot, ADMOB_APP_ID, ADMOB_BANNER_STORY_ID, ADMOB_INTERSTITIAL_STORY_CHAPTER_ID,
            ADMOB_INTERSTITIAL_CHAPTER_ID, ADMOB_BANNER_CHAPTER_ID, ADMOB_INTERSTITIAL_MAIN_EXIT_ID,
            FAN_BANNER_STORY_ID, FAN_INTERSTITIAL_STORY_CHAPTER_ID, FAN_INTERSTITIAL_CHAPTER_ID,
            FAN_BANNER_CHAPTER_ID, ADS_FLAG_BANNER_STORY, ADS_FLAG_INTERSTITIAL_MAIN_BACK,
            ADS_FLAG_INTERSTITIAL_STORY_CHAPTER, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER,
            ADS_FLAG_BANNER_CHAPTER, ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX, APP_STATUS_FLAG,
            APP_STATUS_NOTICE, APP_STATUS_SHOW_BUTTON, ADS_FLAG_INTERVAL_EXIT, ADS_FLAG_INTERVAL_STORY,
            ADS_FLAG_INTERVAL_CHAPTER, ABOUT_GUIDE, ABOUT_CONTENT, ABOUT_CONTACT, ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT,
            ADS_FLAG_INTERSTITIAL_MAIN_EXIT, FAN_INTERSTITIAL_MAIN_EXIT_ID,
            URI_RATE_APP, URI_RATE_APP_HTTP, URI_MORE_APP, URI_MORE_APP_HTTP;

    // Admob remote config
    private Handler handlerFirebase;
    /**
     * Root of the Firebase database. It is assigned on a background thread in handleFirebase, read
     * on the main thread by getFirebase and onDestroy, and stays null until that thread has run.
     */
    DatabaseReference databaseReference;
    /**
     * The listener returned by addValueEventListener, kept so onDestroy can detach exactly that
     * listener; null means getFirebase has not run.
     */
    private ValueEventListener firebaseListener;

    /**
     * The order of steps matters: the string fields must be filled before MyInterval parses
     * ADS_FLAG_INTERVAL_EXIT with Integer.valueOf, and before the ad setups read their unit IDs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reads resource values first; then the saved exit interval from adsconfig replaces the
        // resource one.
        initPublicVar();

        // Thời gian giữa lần show quảng cáo trên MainActvity, ExitActivity
        mainInterval = new MyInterval(getApplicationContext(),Integer.valueOf(ADS_FLAG_INTERVAL_EXIT),"adsconfig","SAVE_TIME_EXIT");

        //Khởi tạo Handler cập nhật ADMOB ID từ Firebase
        handlerFirebase = new Handler();
        // Returns at once. The listener is attached later on the main thread, after onCreate
        // finishes, so every step below still sees resource and preference values, not remote
        // ones.
        handleFirebase();

        // The toolbar becomes the action bar, and the drawer toggle below also draws its icon into
        // it.
        toolbar = findViewById(R.id.toolbarMain);
        // A zero inset removes the gap between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        // Registering the toggle as a drawer listener lets the icon follow later slides.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // With no nav_view in the layout the drawer simply gets no item handler.
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Must run before initView, because the adapter is built on this list.
        loadStoryListNotDB();
        initView();

        // Khởi tạo quảng cáo khi Exit MainActivity và load trước quảng cáo khi vào Activity
        setupAdmobInterstitialExit();
        // Both networks get their objects and listeners even when the flag loads only one now,
        // because either may be loaded later as a fallback.
        setupFANInterstitialAdExit();

        // Loads at most one network now, chosen by the flag string. With "00" or an unknown value
        // nothing loads, and an exit then goes straight to ExitActivity.
        loadInterstitialAdExit(ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
    }

    /**
     * Fills every configuration field from string resources and builds the two rating URIs from
     * the package name. For package midaza.truyen.ngontinh.codai2, URI_RATE_APP becomes the market
     * details scheme followed by id=midaza.truyen.ngontinh.codai2, and URI_RATE_APP_HTTP is the
     * same id on the Play Store web page.
     */
    private void initPublicVar(){
        // Lấy biến từ resources
        firebaseRoot = getString(R.string.firebase_root);
        APP_STATUS_FLAG = getString(R.string.txt_app_status);
        APP_STATUS_NOTICE = getString(R.string.txt_discontinued);
        APP_STATUS_SHOW_BUTTON = getString(R.string.txt_show_button);

        ABOUT_GUIDE = getString(R.string.v_aboutGuide);
        ABOUT_CONTENT = getString(R.string.v_aboutContent);
        ABOUT_CONTACT = getString(R.string.v_aboutContact);

        ADMOB_APP_ID = getString(R.string.admob_app);

        ADS_FLAG_INTERSTITIAL_MAIN_EXIT = getString(R.string.txt_flag_interstitial_main_exit);
        ADS_FLAG_INTERSTITIAL_MAIN_BACK = getString(R.string.txt_flag_interstitial_main_back);
        ADMOB_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.admob_interstitial_main_exit);
        FAN_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.fan_interstitial_main_exit);

        ADMOB_BANNER_STORY_ID = getString(R.string.admob_banner_story);
        FAN_BANNER_STORY_ID = getString(R.string.fan_banner_story);
        ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.admob_interstitial_story_chapter);
        FAN_INTERSTITIAL_STORY_CHAPTER_ID = getString(R.string.fan_interstitial_story_chapter);
        ADS_FLAG_BANNER_STORY = getString(R.string.txt_flag_banner_story);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = getString(R.string.txt_flag_interstitial_story_chapter);
        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_story_chapter_index);

        ADMOB_INTERSTITIAL_CHAPTER_ID = getString(R.string.admob_interstitial_chapter);
        FAN_INTERSTITIAL_CHAPTER_ID = getString(R.string.fan_interstitial_chapter);
        ADMOB_BANNER_CHAPTER_ID = getString(R.string.admob_banner_chapter);
        FAN_BANNER_CHAPTER_ID = getString(R.string.fan_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER = getString(R.string.txt_flag_interstitial_chapter);
        ADS_FLAG_BANNER_CHAPTER = getString(R.string.txt_flag_banner_chapter);
        ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = getString(R.string.txt_flag_interstitial_chapter_index);
        ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = getString(R.string.txt_flag_interstitial_chapter_count);

        URI_MORE_APP = getString(R.string.link_more_app);
        URI_MORE_APP_HTTP = getString(R.string.link_more_app_http);
        URI_RATE_APP =  "market://details?id=" + getPackageName();
        URI_RATE_APP_HTTP = "https://play.google.com/store/apps/details?id=" + getPackageName();

        ADS_FLAG_INTERVAL_EXIT = getString(R.string.txt_flag_interval_exit);
        ADS_FLAG_INTERVAL_STORY = getString(R.string.txt_flag_interval_story);
        ADS_FLAG_INTERVAL_CHAPTER = getString(R.string.txt_flag_interval_chapter);

        // Must come after the resource read of ADS_FLAG_INTERVAL_EXIT; in the reverse order the
        // saved value would be overwritten by the resource one.
        restoringPreferencesExitAdsFlag();
   }

    /**
     * Reads the string that savingPreferencesAdsFlag stored under SAVE_ADS_FLAG_INTERVAL_EXIT,
     * falling back to the resource value when nothing is saved yet. The value must parse as an
     * integer, since onCreate passes it through Integer.valueOf. A remote value saved in one run
     * therefore takes effect the next time this activity is created.
     */
    public void restoringPreferencesExitAdsFlag(){
        SharedPreferences pre = getSharedPreferences("adsconfig",MODE_PRIVATE);

        ADS_FLAG_INTERVAL_EXIT = pre.getString("SAVE_ADS_FLAG_INTERVAL_EXIT",getString(R.string.txt_flag_interval_exit));

    }

    /**
     * Returning true makes the menu_main items appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Back never calls the superclass, so it never finishes this activity directly: it always
     * leads to ExitActivity, either at once or after an interstitial closes. "NONE" in any letter
     * case skips the ad check; otherwise mainInterval decides whether an ad is tried.
     */
    @Override
    public void onBackPressed() {
        if(ADS_FLAG_INTERSTITIAL_MAIN_BACK.equalsIgnoreCase("NONE")){
            goExitActivity();
        }else if (mainInterval.compareAdsTime()) {
            // If the recorded network has no loaded ad, the show method itself falls back to
            // goExitActivity.
            showInterstitialAdExit(intInterstitialFlag);
        } else {
            goExitActivity();
        }
    }

    // Hàm đi đến ExitActivity
    public void goExitActivity(){
        // This activity is not finished here, so it stays beneath ExitActivity on the back stack.
        intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(intent);
    }

    /**
     * The exit item applies the same interval gate as Back but ignores
     * ADS_FLAG_INTERSTITIAL_MAIN_BACK. The method returns the superclass result for every item,
     * handled ones included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.caidat:
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.thoat:
                if (mainInterval.compareAdsTime()) {
                    showInterstitialAdExit(intInterstitialFlag);
                } else {
                    goExitActivity();
                }
                break;

            default:

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Packs the entry at pos into a Bundle under five bundle_main_to_story_* keys and starts
     * StoryActivity with that Bundle as the storyPackage extra. pos must be below
     * listMyStory.length (63); a negative value is clamped to 0, e.g. -1 opens the first story.
     */
    private void goStory(int pos) {
        if (pos < 0) {
            pos = 0;
        }

        bundle = new Bundle();
        bundle.putInt("bundle_main_to_story_storyid", listMyStory[pos].getIntID());
        bundle.putString("bundle_main_to_story_storydb", listMyStory[pos].getStrDBName());
        bundle.putString("bundle_main_to_story_storytitle", listMyStory[pos].getStrTitle());
        bundle.putInt("bundle_main_to_story_fileid", listMyStory[pos].getIntDBFileID());
        bundle.putInt("bundle_main_to_story_storyid_indb", listMyStory[pos].getIntStoryID());

        intent = new Intent(getApplicationContext(), StoryActivity.class);
        intent.putExtra("storyPackage", bundle);
        startActivity(intent);
    }

    /**
     * Builds the row titles straight from the in-code array, with no database access. Call it
     * once: a second call appends the 63 titles again, and rows past position 62 would then index
     * outside listMyStory in goStory.
     */
    public void loadStoryListNotDB() {
        for (int j = 0; j < listMyStory.length; j++) {
            MyStory m = listMyStory[j];
            listTitleStory.add(m.getStrTitle());
        }
    }

    /**
     * Reads the last story and chapter titles from appconfig. With nothing saved, the story falls
     * back to entry 1's title and the chapter to an empty string, which the drawer handler treats
     * as having no chapter.
     */
    public void restoringPreferencesLastChapter() {
        SharedPreferences pre = getSharedPreferences("appconfig",
                MODE_PRIVATE);

        strLastChapter = pre.getString("TITLE_LAST_CHAPTER", "");
        strLastStory = pre.getString("TITLE_LAST_STORY", listMyStory[0].getStrTitle());
    }

    /**
     * Sets up a one-column grid, which behaves as a vertical list, with the divider_recycler
     * drawable between rows. setHasFixedSize tells RecyclerView that adapter changes do not resize
     * the view itself.
     */
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable verticalDecorator = ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider_recycler);
        dividerItemDecoration.setDrawable(verticalDecorator);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter keeps this same list object rather than a copy, so a later change to
        // listTitleStory would show only after a notify call.
        recyclerView.setAdapter(new SimpleStringRecyclerViewAdapter(getApplicationContext(), listTitleStory));

    }

    /**
     * Binds each title to an items_node_story row, gives every row the theme's selectable
     * background and the launcher icon, and routes taps to goStory with the row's bound position.
     */
    public class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        private List<String> mValues;
        private Context mContext;
        private List<Integer> mListImage;
        /**
         * Resource id of the theme's selectableItemBackground, resolved once in the constructor
         * and applied to every inflated row.
         */
        private int mBackground;
        private final TypedValue mTypedValue = new TypedValue();

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            // Passing true makes resolveAttribute follow references, so resourceId holds the final
            // drawable id rather than another attribute.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            this.mValues = items;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_node_story, parent, false);
            // Set when a view is created rather than on each bind, since the background does not
            // depend on the row.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mTextView.setText(mValues.get(position));

            // The click listener reads holder.index at tap time. A recycled holder therefore opens
            // the story it currently shows, not one from an earlier bind.
            holder.index = position;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mở truyện được chọn
                    goStory(holder.index);
                }
            });

            // Every row shows the same launcher mipmap, scaled with fitCenter into the
            // profile_image view.
            Glide.with(holder.mImageView.getContext())
                    .load(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(holder.mImageView);
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;
            /**
             * Adapter position from the most recent bind, read by the click listener.
             */
            public int index;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.profile_image);
                mTextView = view.findViewById(R.id.txtItemNodeStory);
            }

        }
    }

    /**
     * One listener handles every drawer item. Apart from nav_exit, each branch, and any id that
     * matches none, ends by closing the START drawer and returning true to mark the item handled.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();

                        if(id == R.id.nav_moreApp){
                            // Gọi Market để tải các ứng dụng khác
                            String strMoreApp = getString(R.string.link_more_app);
                            String strMoreAppHTTP = getString(R.string.link_more_app_http);

                            // The market URI comes from resources. If no installed app handles it,
                            // ActivityNotFoundException leads to the HTTP form of the same link.
                            Uri uri = Uri.parse(strMoreApp);
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strMoreAppHTTP))); // Nếu máy không có Market thì tải bằng HTTP
                            }
                        }else if(id == R.id.nav_about){
                            intent = new Intent(getApplicationContext(), AboutActivity.class);
                            startActivity(intent);
                        }
                        else if (id == R.id.nav_reading) {
                            // Đọc lại danh sách truyện đã đọc cuối cùng
                            restoringPreferencesLastChapter();
                            // An empty chapter title means only the story name is shown. When
                            // nothing was saved, the toast shows the prefix followed by the first
                            // catalogue title.
                            if (strLastChapter.length() > 0) {
                                Toast.makeText(getApplicationContext(), "Đang đọc: "
                                        + strLastStory + " - " + strLastChapter, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Đang đọc: "
                                        + strLastStory, Toast.LENGTH_LONG).show();
                            }

                        } else if (id == R.id.nav_setting) {

                            intent = new Intent(getApplicationContext(), SettingActivity.class);
                            startActivity(intent);
                        } else if(id == R.id.nav_exit) {

                            // nav_exit only closes the drawers and returns early; it starts no
                            // exit flow and skips the closeDrawer call below.
                            drawerLayout.closeDrawers();
                            return true;
                        } else if(id == R.id.nav_shareFacebook){

                            // Đăng chia sẻ link Appstore lên tường Facebook
                            String shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            // The payload is just the store page link built from the package name,
                            // sent as plain text.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);

                            // Thử đăng dưới dạng app
                            boolean facebookAppFound = false;
                            // Lists the activities able to take the plain-text send intent. The
                            // first one whose lowercased package name starts with the
                            // packageFacebook resource string is pinned with setPackage, so the
                            // intent goes only to that package.
                            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sharingIntent, 0);
                            for (ResolveInfo info : matches) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith(getString(R.string.packageFacebook))) {
                                    sharingIntent.setPackage(info.activityInfo.packageName);
                                    facebookAppFound = true;
                                    break;
                                }
                            }

                            // Nếu không có app Facebook thì đăng dưới dạng trình duyệt bằng HTTP
                            if (!facebookAppFound) {
                                // Without such an app, the send intent is replaced by a view
                                // intent on the urlShareFacebook resource with the store link
                                // appended, opened by whatever app handles that URI.
                                String sharerUrl = getString(R.string.urlShareFacebook) + shareBodyText;
                                sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                            }

                            // Starts whichever intent the lookup left in sharingIntent: the pinned
                            // send intent or the replacement view intent.
                            startActivity(sharingIntent);

                        } else if(id == R.id.nav_send){
                            // Chia sẻ link Appstore qua ứng dụng khác
                            String link_share = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, link_share);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }

                        // Close drawer
                        drawerLayout.closeDrawer(GravityCompat.START);

                        return true;
                    }
                }
        );
    }

    /**
     * Clearing the ad listeners stops late ad callbacks from reloading ads, recording show times
     * or calling goExitActivity for this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Hủy các listener quảng cáo
        if (interstitialAdExit != null) {
            interstitialAdExit.setAdListener(null);
        }

        if (fInterstitialAdExit != null) {
            fInterstitialAdExit.setAdListener(null);
        }

        // Stop hearing the remote tree, so a destroyed activity neither stays referenced nor
        // writes the preferences
        if (firebaseListener != null) {
            // firebaseListener is only set by getFirebase, which needs databaseReference, so the
            // reference is non-null whenever this branch runs.
            databaseReference.removeEventListener(firebaseListener);
        }

        super.onDestroy();
    }

    /**
     * Obtains the database root on a new thread, then posts getFirebase to handlerFirebase, which
     * was created on the main thread in onCreate. The listener is therefore attached, and its
     * fields written, on the main thread. The posted task only runs after onCreate returns,
     * because the main looper is busy until then.
     */
    private void handleFirebase() {
        new Thread() {
            @Override
            public void run() {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                databaseReference = database.getReference();

                handlerFirebase.post(new Runnable() {
                    @Override
                    public void run() {
                        getFirebase();
                    }
                });
            }
        }.start();
    }

    /**
     * Attaches a value listener to the whole database root; onDataChange runs once with the
     * current data and again after every change. Each known child under firebaseRoot replaces its
     * field only when present and non-empty, or longer than 10 characters for the app ID, ad unit
     * IDs and URIs; otherwise the current value stays. Every call then saves all the fields, so
     * the preferences hold the merged result.
     */
    private void getFirebase() {
        firebaseListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Lấy cấu hình quảng cáo từ FireBase
                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString().length() > 0) {
                    APP_STATUS_FLAG = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("STATUS").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString().length() > 0) {
                    APP_STATUS_NOTICE = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("NOTICE").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString().length() > 0) {
                    APP_STATUS_SHOW_BUTTON = dataSnapshot.child(firebaseRoot).child("APPSTATUS").child("SHOW_BUTTON").getValue().toString();
                }

                // IDs require a length above 10 instead of above 0, so a short value such as "abc"
                // (3 characters) leaves the earlier ID in place.
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString().length() > 10) {
                    ADMOB_APP_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("APP_ID").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString().length() > 0) {
                    ADS_FLAG_BANNER_STORY = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_STORY").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_MAIN_EXIT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_MAIN_BACK = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_MAIN_BACK").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_STORY_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_STORY_CHAPTER_INDEX").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString().length() > 0) {
                    ADS_FLAG_BANNER_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("BANNER_CHAPTER").getValue().toString();
                }

                // INTERVAL_EXIT updates the field only. mainInterval already holds the interval
                // parsed in onCreate, so a new value takes effect once it is saved and then
                // restored on the next creation.
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERVAL_EXIT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_EXIT").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERVAL_STORY = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_STORY").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERVAL_CHAPTER = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERVAL_CHAPTER").getValue().toString();
                }

                // The index and count flags, like the story and chapter intervals, must be decimal
                // integer strings, since savingPreferencesAdsFlag parses them with
                // Integer.valueOf.
                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_INDEX").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT = dataSnapshot.child(firebaseRoot).child("ADSFLAG").child("INTERSTITIAL_CHAPTER_COUNT").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10) {
                    ADMOB_INTERSTITIAL_STORY_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString().length() > 10) {
                    FAN_INTERSTITIAL_STORY_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_STORY_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString().length() > 10) {
                    ADMOB_BANNER_STORY_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_STORY").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString().length() > 10) {
                    FAN_BANNER_STORY_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_STORY").getValue().toString();
                }

                // The exit placement IDs replace the fields read when the exit ad objects are
                // created. The objects already built in onCreate keep the IDs they were given.
                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10) {
                    ADMOB_INTERSTITIAL_MAIN_EXIT_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString().length() > 10) {
                    FAN_INTERSTITIAL_MAIN_EXIT_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_MAIN_EXIT").getValue().toString();
                }

                // Each RATE URI keeps its resource or package-based value from initPublicVar when
                // the remote value is missing or too short.
                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString().length() > 10) {
                    URI_MORE_APP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString().length() > 10) {
                    URI_MORE_APP_HTTP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_MORE_APP_HTTP").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString().length() > 10) {
                    URI_RATE_APP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString().length() > 10) {
                    URI_RATE_APP_HTTP = dataSnapshot.child(firebaseRoot).child("RATE").child("URI_RATE_APP_HTTP").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10) {
                    ADMOB_INTERSTITIAL_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("INTERSTITIAL_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString().length() > 10) {
                    FAN_INTERSTITIAL_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("INTERSTITIAL_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString().length() > 10) {
                    ADMOB_BANNER_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("ADMOB").child("BANNER_CHAPTER").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString().length() > 10) {
                    FAN_BANNER_CHAPTER_ID = dataSnapshot.child(firebaseRoot).child("FAN").child("BANNER_CHAPTER").getValue().toString();
                }

                // The about texts accept any non-empty value, e.g. a single character, unlike the
                // IDs.
                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString().length() > 0) {
                    ABOUT_GUIDE = dataSnapshot.child(firebaseRoot).child("ABOUT").child("GUIDE").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString().length() > 0) {
                    ABOUT_CONTENT = dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTENT").getValue().toString();
                }

                if (dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue() != null
                        && dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString().length() > 0) {
                    ABOUT_CONTACT = dataSnapshot.child(firebaseRoot).child("ABOUT").child("CONTACT").getValue().toString();
                }

                // Saving happens on every snapshot, even one that changed nothing, and each saver
                // commits synchronously on the main thread.
                savingPreferencesAboutApp(ABOUT_GUIDE, ABOUT_CONTENT, ABOUT_CONTACT);
                savingPreferencesAppStatus(APP_STATUS_FLAG, APP_STATUS_NOTICE, APP_STATUS_SHOW_BUTTON,
                        URI_RATE_APP, URI_RATE_APP_HTTP, URI_MORE_APP, URI_MORE_APP_HTTP);
                savingPreferencesAdsFlag(ADS_FLAG_BANNER_STORY, ADS_FLAG_INTERSTITIAL_CHAPTER, ADS_FLAG_BANNER_CHAPTER,
                        ADS_FLAG_INTERSTITIAL_MAIN_EXIT, ADS_FLAG_INTERSTITIAL_MAIN_BACK, ADS_FLAG_INTERSTITIAL_STORY_CHAPTER,
                        ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX, ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT,
                        ADS_FLAG_INTERVAL_EXIT, ADS_FLAG_INTERVAL_STORY, ADS_FLAG_INTERVAL_CHAPTER);
                savingPreferencesAdsID(ADMOB_APP_ID, ADMOB_BANNER_STORY_ID, FAN_BANNER_STORY_ID, ADMOB_INTERSTITIAL_STORY_CHAPTER_ID,
                        FAN_INTERSTITIAL_STORY_CHAPTER_ID, ADMOB_INTERSTITIAL_CHAPTER_ID, FAN_INTERSTITIAL_CHAPTER_ID,
                        ADMOB_BANNER_CHAPTER_ID, FAN_BANNER_CHAPTER_ID);

                Log.v("", "BUGS: INFO-010: Firebase onDataChange ");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only logs the message and code; the fields keep their last
                // values and nothing is saved.
                Log.v("", "BUGS: ERROR-010: Lỗi Firebase onCancelled: " + databaseError.getMessage() + " - " + String.valueOf(databaseError.getCode()));
            }
        });
    }

    /**
     * Stores the three about texts in appconfig; commit writes synchronously and replaces any
     * earlier values under these keys.
     */
    public void savingPreferencesAboutApp(String strAboutGuide, String strAboutContent, String strAboutContact){
        SharedPreferences pre=getSharedPreferences("appconfig",
                MODE_PRIVATE);
        SharedPreferences.Editor editor= pre.edit();
        editor.putString("SAVE_ABOUT_GUIDE", strAboutGuide);
        editor.putString("SAVE_ABOUT_CONTENT", strAboutContent);
        editor.putString("SAVE_ABOUT_CONTACT", strAboutContact);
        editor.commit();
    }

    /**
     * Stores the app status, notice, button flag and the four store URIs in appconfig. The status
     * keys are named APP_STATUS_* without the SAVE_ prefix used by the other keys.
     */
    public void savingPreferencesAppStatus(String strAppStatus, String strAppNotice, String strAppShowButton,
                                           String strUriRateApp, String strUriRateAppHTTP, String strUriMoreApp, String strUriMoreAppHTTP){

        SharedPreferences pre=getSharedPreferences("appconfig",
                MODE_PRIVATE);
        SharedPreferences.Editor editor= pre.edit();
        editor.putString("APP_STATUS_FLAG", strAppStatus);
        editor.putString("APP_STATUS_NOTICE", strAppNotice);
        editor.putString("APP_STATUS_SHOW_BUTTON", strAppShowButton);
        editor.putString("SAVE_URI_RATE_APP", strUriRateApp);
        editor.putString("SAVE_URI_RATE_APP_HTTP", strUriRateAppHTTP);
        editor.putString("SAVE_URI_MORE_APP", strUriMoreApp);
        editor.putString("SAVE_URI_MORE_APP_HTTP", strUriMoreAppHTTP);
        editor.commit();
    }

    /**
     * Stores the ad flags in adsconfig: string flags as strings, and the indexes, the count and
     * the story and chapter intervals as ints parsed with Integer.valueOf. A non-numeric value
     * throws NumberFormatException before commit runs, so no key from that call is saved.
     */
    public void savingPreferencesAdsFlag(String flagBannerStory, String flagInterstitialChapter, String flagBannerChapter,
                                         String flagInterstitialExit, String flagInterstitialMainBack,
                                         String flagInterstitialStoryChapter, String flagInterstitialStoryChapterIndex,
                                         String flagInterstitialChapterIndex, String flagInterstitialChapterCount,
                                         String flagIntervalExit, String flagIntervalStory, String flagIntervalChapter){

        SharedPreferences pre=getSharedPreferences("adsconfig",
                MODE_PRIVATE);
        SharedPreferences.Editor editor= pre.edit();
        editor.putString("SAVE_ADS_FLAG_BANNER_STORY", flagBannerStory);
        editor.putString("SAVE_ADS_FLAG_BANNER_CHAPTER", flagBannerChapter);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER", flagInterstitialChapter);
        // The main-exit flag is saved under SAVE_ADS_FLAG_INTERSTITIAL_EXIT, without MAIN in the
        // key.
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_EXIT", flagInterstitialExit);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_MAIN_BACK", flagInterstitialMainBack);
        editor.putString("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER", flagInterstitialStoryChapter);
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_STORY_CHAPTER_INDEX", Integer.valueOf(flagInterstitialStoryChapterIndex));

        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_INDEX", Integer.valueOf(flagInterstitialChapterIndex));
        editor.putInt("SAVE_ADS_FLAG_INTERSTITIAL_CHAPTER_COUNT", Integer.valueOf(flagInterstitialChapterCount));

        // The exit interval is kept as a string, unlike the story and chapter intervals, because
        // restoringPreferencesExitAdsFlag reads it back with getString.
        editor.putString("SAVE_ADS_FLAG_INTERVAL_EXIT", flagIntervalExit);
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_STORY", Integer.valueOf(flagIntervalStory));
        editor.putInt("SAVE_ADS_FLAG_INTERVAL_CHAPTER", Integer.valueOf(flagIntervalChapter));
        editor.commit();
    }

    /**
     * Stores the app ID and both networks' story and chapter banner and interstitial IDs in
     * adsconfig; the main-exit IDs are not part of this set.
     */
    public void savingPreferencesAdsID(String storeAdmobAppId, String storeAdmobBannerStoryId, String storeFanBannerStoryId,
                                       String storeAdmobInterstitialStoryChapterId, String storeFanInterstitialStoryChapterId,
                                       String storeAdmobInterstitialChapterId, String storeFanInterstitialChapterId,
                                       String storeAdmobBannerChapterId, String storeFanBannerChapterId){

        SharedPreferences pre=getSharedPreferences("adsconfig",
                MODE_PRIVATE);
        SharedPreferences.Editor editor= pre.edit();
        editor.putString("SAVE_ADMOB_APP_ID", storeAdmobAppId);
        editor.putString("SAVE_ADMOB_BANNER_STORY_ID", storeAdmobBannerStoryId);
        editor.putString("SAVE_FAN_BANNER_STORY_ID", storeFanBannerStoryId);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_STORY_CHAPTER_ID", storeAdmobInterstitialStoryChapterId);
        editor.putString("SAVE_FAN_INTERSTITIAL_STORY_CHAPTER_ID", storeFanInterstitialStoryChapterId);
        editor.putString("SAVE_ADMOB_INTERSTITIAL_CHAPTER_ID", storeAdmobInterstitialChapterId);
        editor.putString("SAVE_FAN_INTERSTITIAL_CHAPTER_ID", storeFanInterstitialChapterId);
        editor.putString("SAVE_ADMOB_BANNER_CHAPTER_ID", storeAdmobBannerChapterId);
        editor.putString("SAVE_FAN_BANNER_CHAPTER_ID", storeFanBannerChapterId);
        editor.commit();
    }

    /**
     * Creates the AdMob exit ad with the ID held now. Because onCreate runs before any remote
     * update, that is the resource value. Closing the ad reloads it and opens ExitActivity, a
     * failure may hand over to FAN, and loading marks AdMob as the one to show.
     */
    private void setupAdmobInterstitialExit() {
        // Tạo Admob InterstitialAd khi thoát MainActivity
        interstitialAdExit = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdExit.setAdUnitId(ADMOB_INTERSTITIAL_MAIN_EXIT_ID);

        interstitialAdExit.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitialExit();
                // The reload comes before navigation, so a fresh ad is pending if the user comes
                // back to this screen.
                goExitActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + String.valueOf(errorCode));

                // Tự chuyển sang inter còn lại nếu bị lỗi
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("12")
                        || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("212")) {
                    loadFANInterstitialAdExit();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Lưu thời gian hiển thị quảng cáo ExitActivity
                mainInterval.savingPreferencesAdsTime();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Hiện cờ nhớ interstitial đã loaded (sử dụng showInterstitialAd(..)
                intInterstitialFlag = 1;
            }
        });
    }

    /**
     * The isLoading and isLoaded checks keep a second request from starting while one is pending
     * or an ad is ready, as can happen when both a fallback and onAdClosed ask for a load.
     */
    private void loadAdmobInterstitialExit() {
        if (!interstitialAdExit.isLoading() && !interstitialAdExit.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAdExit.loadAd(adRequest);
        }
    }

    /**
     * Shows only a ready ad; otherwise it goes straight to ExitActivity, so a missing or failed ad
     * never blocks leaving. After a show, ExitActivity is started from onAdClosed instead.
     */
    private void showAdmobInterstitialExit() {
        if (interstitialAdExit != null && interstitialAdExit.isLoaded()) {
            interstitialAdExit.show();
        } else {
            goExitActivity();
        }
    }

    /**
     * Follows the same pattern as the AdMob setup. Display records the show time, dismissal
     * reloads the ad and opens ExitActivity, an error may hand over to AdMob, and loading sets
     * intInterstitialFlag to 2.
     */
    private void setupFANInterstitialAdExit() {

        // Tạo FAN InterstitialAd khi thoát MainActivity
        fInterstitialAdExit = new InterstitialAd(getApplicationContext(), FAN_INTERSTITIAL_MAIN_EXIT_ID);

        fInterstitialAdExit.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Lưu thời gian hiển thị quảng cáo ExitActivity
                mainInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFANInterstitialAdExit();
                goExitActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + adError);

                // Tự chuyển sang inter còn lại nếu bị lỗi
                if (ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("21")
                        || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("121")) {
                    loadAdmobInterstitialExit();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                // Hiện cờ nhớ interstitial đã loaded (sử dụng showInterstitialAd(..)
                intInterstitialFlag = 2;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.v("", "BUGS: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");
            }

        });
    }

    /**
     * Requests a new FAN ad unless one is already loaded.
     */
    private void loadFANInterstitialAdExit() {
        if (!fInterstitialAdExit.isAdLoaded()) {
            fInterstitialAdExit.loadAd();
        }
    }

    /**
     * Same contract as showAdmobInterstitialExit: show the ad when it is loaded, otherwise go to
     * ExitActivity. After a show, ExitActivity is started from onInterstitialDismissed.
     */
    private void showFANInterstitialExit() {
        if (fInterstitialAdExit != null && fInterstitialAdExit.isAdLoaded()) {
            fInterstitialAdExit.show();
        } else {
            goExitActivity();
        }
    }

    /**
     * Maps the flag string to a network. "10", "12" and "121" load AdMob; "20", "21" and "212"
     * load FAN; "00" and any other string, such as "NONE", load nothing. The first digit picks the
     * network to load first, and the listeners' fallback checks decide which flags may switch to
     * the other network.
     */
    private void loadInterstitialAdExit(String interstitialFlag){
        // 0: Không hiện, 1:Admob, 2:FAN
        int intLoadStyle = 1;

        Log.v("", "BUGS: INFO-002: adFlag: " + interstitialFlag);
        switch (interstitialFlag) {
            case "00":
                intLoadStyle = 0;
                break;

            case "10":
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case "12":
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case "20":
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;
            case "21":
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;
            case "121":
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                intLoadStyle = 1;
                break;
            case "212":
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                intLoadStyle = 2;
                break;

            default:
                Log.v("", "BUGS: INFO-003: default - loadADMOBInterstitial");
                intLoadStyle = 0;
                break;
        }

        // Nếu không cho hiện thì return về
        switch (intLoadStyle) {
            case 1:
                loadAdmobInterstitialExit();
                break;

            case 2:
                loadFANInterstitialAdExit();
                break;
        }
    }

    /**
     * Dispatches on the flag recorded by the last onAdLoaded. intInterstitialFlag is only ever
     * assigned 1 or 2, so one branch always runs.
     */
    private void showInterstitialAdExit(int interstitialFlag) {
        switch (interstitialFlag){
            case 1:
                showAdmobInterstitialExit();
                break;
            case 2:
                showFANInterstitialExit();
                break;
        }
    }
}
