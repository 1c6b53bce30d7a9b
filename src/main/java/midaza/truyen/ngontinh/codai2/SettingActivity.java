package midaza.truyen.ngontinh.codai2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity {
    private SeekBar seekBar;
    private RadioGroup rgroup;
    private TextView textViewNoticeRadio,textViewNoticeSeekbar,textViewDisplayFontSize;

    Integer intTextSize,intRadioChecked;
    Button btnSet,btnReset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        seekBar = findViewById(R.id.seekBar1);
        rgroup=findViewById(R.id.radioGroup1);
        textViewNoticeRadio=findViewById(R.id.textViewBlank1);
        textViewNoticeSeekbar=findViewById(R.id.textViewBlank2);
        textViewDisplayFontSize=findViewById(R.id.textViewDisplaySizeID);

        restoringPreferencesChapterConfig();

        //Hiển thị sẵn các cấu hình đã lưu trước đó,
        //mặc dù selection mới chỉ đc setText ở đây (vì chưa bắt sự kiện).

        //1- Cho hiển thị sẵn cỡ chữ
        textViewDisplayFontSize.setText(String.valueOf(intTextSize));

        //2- Cho hiển thị sẵn màu nền , checked sẵn 1 radiobutton
        switch (intRadioChecked){
            case 1:
                rgroup.check(R.id.radioTrang);
                textViewNoticeRadio.setText(
                        SettingActivity.this.getString(R.string.v_background)+": "+
                        SettingActivity.this.getString(R.string.v_mautrang));
                break;
            case 2:
                rgroup.check(R.id.radioVang);
                textViewNoticeRadio.setText(
                        SettingActivity.this.getString(R.string.v_background)+": "+
                        SettingActivity.this.getString(R.string.v_mauvang));
                break;
            case 3:
                rgroup.check(R.id.radioXanh);
                textViewNoticeRadio.setText(
                        SettingActivity.this.getString(R.string.v_background)+": "+
                        SettingActivity.this.getString(R.string.v_mauxanh));
                break;
            case 4:
                rgroup.check(R.id.radioDen);
                textViewNoticeRadio.setText(
                        SettingActivity.this.getString(R.string.v_background)+": "+
                        SettingActivity.this.getString(R.string.v_mauden));
                break;
        }
        //3- Cho hiển thị sẵn text trên thanh progress của font.
        seekBar.setProgress(intTextSize);
        textViewNoticeSeekbar.setText(
            getString(R.string.v_fontsize)+": "+seekBar.getProgress());


        //Xử lí kéo hay giữ lượng progress trên thanh seekbar, hiển thị ra cho người dùng.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags update the font-size labels; the programmatic setProgress calls
                // in onCreate and doResetSetting fire with fromUser false and leave the labels as
                // those methods set them.
                if(fromUser==true) {
                    textViewNoticeSeekbar.setText(
                            getString(R.string.v_fontsize) + ": "
                                    + progress + "/" +seekBar.getMax());

                    //Hiển thị cỡ chữ lên bên trái
                    textViewDisplayFontSize.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textViewNoticeSeekbar.setText(
                        getString(R.string.v_fontsize) + ": "
                        + seekBar.getProgress() + "/" +seekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textViewNoticeSeekbar.setText(
                        getString(R.string.v_fontsize) + ": "
                                + seekBar.getProgress() + "/" + seekBar.getMax());

                //Ghi nhớ cỡ chữ, sẽ lưu xuống khi bấm nút Xác Nhận
                intTextSize = seekBar.getProgress();

            }
        });


        //Bắt sự kiện dựa theo id để tiến hành setText lên Textview xem
        //radiobutton nào được checked để thay đổi màu sắc.
        rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

              @Override
              public void onCheckedChanged(RadioGroup group, int checkedId) {

                  // This listener also runs for the rgroup.check calls in onCreate and
                  // doResetSetting, so intRadioChecked is rewritten there too; for a stored value
                  // 1 to 4 the result matches what was loaded.
                  doOnBackgroundChanged(group, textViewNoticeRadio);
              }

          });



        //Giờ người dùng sẽ bấm vào nút Xác Nhận "để lưu" hoặc hủy ra ngoài "Back"
        btnSet=findViewById(R.id.btnSet);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Lúc này đây, lưu 2 thuộc tính xuống Cục SharedPreferences
                savingPreferencesChapterConfig(intRadioChecked,intTextSize);

                //Kết thúc Activity
                SettingActivity.this.finish();
            }
        });



        //Nút Reset set default
        btnReset=findViewById(R.id.btnReset);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reset only changes the screen and the fields; nothing is stored until Set is
                // pressed.
                doResetSetting();
            }
        });

    }//End onCreate()






    //Khi người dùng chọn vào màu nào, tự check sẵn viên radio đó và setText Notice
    public void doOnBackgroundChanged(RadioGroup group, TextView textViewNotice){

        // The ID is read from the group rather than the callback argument, so the group's current
        // state decides the value; with no button checked none of the branches runs and
        // intRadioChecked keeps its previous value.
        int checkedId = group.getCheckedRadioButtonId();

        if(checkedId==R.id.radioTrang) {
            //Set text hiển thị "màu trắng"
            textViewNotice.setText(
                    SettingActivity.this.getString(R.string.v_background)+": "+
                    SettingActivity.this.getString(R.string.v_mautrang));
            // The numbers 1 to 4 must match the switch cases in onCreate, which map a stored value
            // back to a button.
            intRadioChecked=1;//Đây là viên Radio trắng
        }

        else if(checkedId==R.id.radioVang) {
            textViewNotice.setText(
                    SettingActivity.this.getString(R.string.v_background)+": "+
                    SettingActivity.this.getString(R.string.v_mauvang));
            intRadioChecked=2;//Đây là viên Radio vàng
        }

        else if(checkedId==R.id.radioXanh) {
            textViewNotice.setText(
                    SettingActivity.this.getString(R.string.v_background)+": "+
                    SettingActivity.this.getString(R.string.v_mauxanh));
            intRadioChecked=3;//Đây là viên Radio xanh
        }

        else if(checkedId==R.id.radioDen) {
            textViewNotice.setText(
                    SettingActivity.this.getString(R.string.v_background)+": "+
                    SettingActivity.this.getString(R.string.v_mauden));
            intRadioChecked=4;//Đây là viên Radio đen
        }

    }



    //Khi te bấm nút Reset, gọi phương thức này.
    public void doResetSetting(){

        //1- Thiết lập choice radiobutton là Trắng(lát nữa hàm bên dưới sẽ tự
        //tính ra radiobutton "1").
        rgroup.check(R.id.radioTrang);
        //2- Set sẵn chữ hiển thị vào đúng text Notice1 để nhắc nhở.
        textViewNoticeRadio.setText(
                SettingActivity.this.getString(R.string.v_background)+": "+
                SettingActivity.this.getString(R.string.v_mautrang));

        //3- Hiện cỡ chữ lên Textview ngay phần bên trái.
        seekBar.setProgress(16);
        // Read back from the bar rather than set to 16 directly, so the saved size equals what the
        // bar accepted; a bar max below 16 would clamp it.
        intTextSize = seekBar.getProgress();
        textViewDisplayFontSize.setText(String.valueOf(seekBar.getProgress()));
        //4- Hiện chữ cho người dùng biết trên thanh kéo seekbar.
        textViewNoticeSeekbar.setText(
                SettingActivity.this.getString(R.string.v_fontsize) + ": "
                        + String.valueOf(seekBar.getProgress()));
    }







    //Lúc clicked rồi, cho lưu size chữ và màu nền
    public void savingPreferencesChapterConfig(Integer tempIntRadioCheked,Integer tempIntTextSize){

        //Cỡ chữ tối thiểu là 6
        if(tempIntTextSize<6){
            tempIntTextSize=6;
        }

        // The file name and both keys must stay identical to those in
        // restoringPreferencesChapterConfig, or saved values are not found and the defaults
        // return.
        SharedPreferences prefs=getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt("CHAPTER_BACKGROUND_COLOR", tempIntRadioCheked);
        editor.putInt("CHAPTER_TEXTSIZE", tempIntTextSize);
        // commit writes synchronously before finish, so the values are on disk when the activity
        // closes.
        editor.commit();
    }


    //Đọc lại 2 thuộc tính đã lưu trong SharedPreferences
    public void restoringPreferencesChapterConfig(){

        SharedPreferences prefs=getSharedPreferences("appconfig",Context.MODE_PRIVATE);

        // Defaults of size 16 and background 1 match what doResetSetting applies. A stored
        // background outside 1 to 4 leaves no radio button checked in onCreate and is saved back
        // unchanged unless the user picks a colour.
        intTextSize=prefs.getInt("CHAPTER_TEXTSIZE", 16);
        intRadioChecked=prefs.getInt("CHAPTER_BACKGROUND_COLOR", 1);
    }

}//End SettingActivity.java
