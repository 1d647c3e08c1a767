/*
 * Collects search conditions for other users (nickname, phone number, province, city and sex) and
 * passes them as extras to SearchUserResultActivity, which runs the search. The sex spinner is
 * filled from the "UserSexType" sub-categories, and the value of its selected item is sent. When
 * the layout is rebuilt in landscape, the typed values and spinner position are saved, initControl
 * rebinds every view, and the values are put back.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

public class SearchUserConditionActivity extends BaseActivity {

    private EditText mEdtPhoneNumber;
    private EditText mEdtNickName;
    private EditText mEdtProvince;
    private EditText mEdtCity;
    private Spinner mSpinnerSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_user_search_condition"));
        initTitle(getString(ResourcesUtil.getString("gc_friend_title_search")));
        initControl();
    }

    private void initControl() {
        mEdtPhoneNumber = (EditText) findViewById(ResourcesUtil.getId("gcEdtPhoneNumber"));
        mEdtNickName = (EditText) findViewById(ResourcesUtil.getId("gcEdtNickName"));
        mEdtProvince = (EditText) findViewById(ResourcesUtil.getId("gcEdtProvince"));
        mEdtCity = (EditText) findViewById(ResourcesUtil.getId("gcEdtCity"));

        mSpinnerSex = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerSex"));
        // Each ListItem is shown by its string form, while its getValue is what the search sends.
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this,
                android.R.layout.simple_spinner_item, Util.getSubCategories("UserSexType"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerSex.setAdapter(adapter);

        Button search = (Button) findViewById(ResourcesUtil.getId("gcBtnSearch"));
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each search opens a new result screen, and this form stays beneath it for
                // another search.
                Intent intent = new Intent(SearchUserConditionActivity.this, SearchUserResultActivity.class);
                intent.putExtra("name", mEdtNickName.getText().toString());
                intent.putExtra("tel", mEdtPhoneNumber.getText().toString());
                intent.putExtra("province", mEdtProvince.getText().toString());
                intent.putExtra("city", mEdtCity.getText().toString());
                // The value of the selected ListItem, not its position, goes in the "sex" extra;
                // the text fields are sent as typed, even when empty.
                intent.putExtra("sex", ((ListItem) (mSpinnerSex.getSelectedItem())).getValue());
                startActivity(intent);
            }
        });

        Button btnCancel = (Button) findViewById(ResourcesUtil.getId("gcBtnBack"));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchUserConditionActivity.this.finish();
            }
        });
    }

    @Override
    protected void onUIResetedWhenLandscape() {
        super.onUIResetedWhenLandscape();
        // 重置布局之前，先将四个编辑框的值取出，然后重置后再设回去
        String savedPhoneNumber = mEdtPhoneNumber.getText().toString();
        String savedNickName = mEdtNickName.getText().toString();
        String savedProvince = mEdtProvince.getText().toString();
        String savedCity = mEdtCity.getText().toString();
        // Position rather than value is saved, because setSelection restores by index into the
        // same list.
        int savedPosition = mSpinnerSex.getSelectedItemPosition();
        // 重置布局之前，收起输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtPhoneNumber.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mEdtNickName.getWindowToken(), 0);
        // initControl looks up the views again and creates a new adapter, so the values read above
        // must be written back after this call.
        initControl();
        // 重置布局之后，设置之前取出来的值
        mEdtPhoneNumber.setText(savedPhoneNumber);
        mEdtNickName.setText(savedNickName);
        mEdtProvince.setText(savedProvince);
        mEdtCity.setText(savedCity);
        // Spinner记住位置
        mSpinnerSex.setSelection(savedPosition);
    }

    @Override
    protected void onUIResetedWhenPortrait() {
        super.onUIResetedWhenPortrait();
    }
}
