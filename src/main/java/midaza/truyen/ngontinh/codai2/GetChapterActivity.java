/*
 * Reads the total and current page from the "fromChapterPackage" bundle of the launching intent to
 * show a hint and a "/total" label, then on Go parses the typed text and sets it as the result on
 * that same intent. The caller gets the number back only if it started this activity for a result;
 * Cancel, empty text and text that fails to parse all finish without setting one.
 */
package midaza.truyen.ngontinh.codai2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for a chapter number and returns it to the caller with StoryActivity.RESULT_CODE_GO_CHAPTER.
 */
public class GetChapterActivity extends AppCompatActivity {
    private EditText editText;
    private Button btnGo;
    private Button btnGoCancel;
    /**
     * Only a starting value; sendToMain overwrites it with the parsed input before sending.
     */
    private Integer intChapterNumber =1;
    private TextView  textViewCount;
    /**
     * Both stay 1 when no bundle is passed; a bundle missing these keys gives 0 from getInt, so
     * the hint shows 0 and the label "/0".
     */
    private Integer  TotalPage = 1;
    private Integer CurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_chapter);
        editText = findViewById(R.id.editTextChapter);
        textViewCount = findViewById(R.id.textViewCount);
        Bundle bundle = getIntent().getBundleExtra("fromChapterPackage");
        if(bundle != null) {
            TotalPage = bundle.getInt("bundle_from_chapter_total_page");
            CurrentPage = bundle.getInt("bundle_from_chapter_current_page");
            // The current page is only a hint, so an untouched field is still empty and Go then
            // sends nothing instead of the current page.
            editText.setHint(String.valueOf(CurrentPage));
            textViewCount.setText("/" + TotalPage);
        }else {
            editText.setHint(R.string.v_nhapchuong);
            textViewCount.setText("");
        }
        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (editText.getText().length() > 0)  sendToMain(StoryActivity.RESULT_CODE_GO_CHAPTER);

                finish();

            }
        });
        btnGoCancel = findViewById(R.id.btnGoCancel);
        btnGoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public void sendToMain(int resultCode){
        // Reuses the launching intent as the result, so its extras, including the incoming bundle,
        // go back to the caller along with the chapter number.
        Intent intent = getIntent();
        // Non-numeric or overflowing text sets no result, so the caller stays where it is, as with
        // empty input; the typed number is not checked against the page count.
        try {
            intChapterNumber = Integer.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        intent.putExtra("GoChapter_to_Main_ChapterNumber",intChapterNumber );
        setResult(resultCode, intent);
        finish();
    }
}
