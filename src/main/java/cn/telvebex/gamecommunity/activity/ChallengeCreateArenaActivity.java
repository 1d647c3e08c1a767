/*
 * Builds a new challenge from user input and submits it to the server, for three kinds of
 * challenge: one-to-one PK, one-to-many, and arena. initControl finds the views and fills the
 * spinners. It also sets the listeners that show or hide rows for the chosen challenge type and
 * people option. Touching the players field opens SearchUserActivity, and onActivityResult writes
 * the picked users into mReceiverIds and mReceiverNames, which the create button later sends.
 * Submit checks the input, builds a Challenge and calls Challenge.newChallengeArena; on success a
 * confirm dialog can store the new challenge on GameCommunityMain and start it through the
 * challenge delegate. A landscape UI reset re-runs initControl and restores the earlier input.
 */
package cn.telvebex.gamecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.telvebex.gamecommunity.api.GameCommunityMain;
import cn.telvebex.gamecommunity.db.DBHelper;
import cn.telvebex.gamecommunity.resource.Category;
import cn.telvebex.gamecommunity.resource.Challenge;
import cn.telvebex.gamecommunity.resource.ListItem;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

import java.util.List;

/**
 * 创建竞技赛
 */
public class ChallengeCreateArenaActivity extends BaseActivity
{
    /**
     * Holds the type spinner; its selected item's value is parsed into mChallengeType each time a
     * selection is made.
     */
    private Spinner mSpinnerType;
    private EditText mEdtArenaName;
    /**
     * Holds the people spinner. For arena challenges its value replaces the challenge type that is
     * sent, and a value of 2 makes receivers mandatory.
     */
    private Spinner mSpinnerPeople;
    private EditText mEdtArenaPlayers;
    /**
     * Holds the limits spinner, which is the source of the people count for non-PK challenges and
     * of the search limit passed to SearchUserActivity.
     */
    private Spinner mSpinnerLimits;
    private Spinner mSpinnerHonor;
    private Spinner mSpinnerCross;
    private Spinner mSpinnerTime;
    private EditText mEdtTimes;
    /**
     * Holds the selected type value: 0 is point-to-point PK, 1 is one-to-many, and anything above
     * 1 is treated as an arena. The touch listener, the submit handler and the success callback
     * all read it.
     */
    private int mChallengeType;
    /**
     * Starts from the "userId"/"userName" intent extras and is replaced by the search result. The
     * ids are sent as challenge.receiverIds and passed back to the search screen so it knows the
     * current picks.
     */
    private String mReceiverIds, mReceiverNames;
    /**
     * Groups the rows whose visibility the type and people listeners switch. Both listeners write
     * the limits and players rows, so whichever fires last decides their state.
     */
    private LinearLayout mLnlPeopleLimits,mLnlGameCross,mLnlArenaPlayers,mLncArenaHonor,mLncArenaPeople,mLnlArenaName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("gc_activity_challenge_create_arena"));
        initTitle(getString(ResourcesUtil.getString("gc_challenge_pk_my_arena")));
        // Either extra may be absent, and then the players field starts blank and submit rejects
        // types that need receivers.
        Intent intent = getIntent();
        mReceiverIds = intent.getStringExtra("userId");
        mReceiverNames = intent.getStringExtra("userName");
        // initControl is also re-run from onUIResetedWhenLandscape, so it must rebuild every view
        // reference, adapter and listener from scratch.
        initControl();
    }
    private void initControl(){
        mEdtArenaName = (EditText) findViewById(ResourcesUtil.getId("gcEdtArenaName"));
        // Fills in a default arena name by formatting the current user's name into the string
        // resource.
        mEdtArenaName.setText(String.format(getString(ResourcesUtil.getString("gc_challenge_arena_name")), GameCommunityMain.getInstance().getCurrentUser().getName()));
        mEdtTimes = (EditText) findViewById(ResourcesUtil.getId("gcEdtTryCount"));
        mEdtTimes.setSelection(mEdtTimes.getText().length()); // set selection end for reset UI
        mEdtArenaPlayers = (EditText) findViewById(ResourcesUtil.getId("gcEdtArenaPlayers"));
        mEdtArenaPlayers.setText(mReceiverNames);
        // Acts on ACTION_UP only, so a single tap opens the search once. Returning false lets the
        // EditText still handle the touch itself.
        mEdtArenaPlayers.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    Intent intent = new Intent(ChallengeCreateArenaActivity.this, SearchUserActivity.class);
                    // PK allows exactly one opponent. Other types use the limits spinner's value
                    // as the cap; for example, an item valued "5" lets the search pick up to 5
                    // users.
                    if(mChallengeType == 0){
                        intent.putExtra("searchUserCount", 1);
                    }else{
                        intent.putExtra("searchUserCount",Integer.valueOf(((ListItem) mSpinnerLimits.getSelectedItem()).getValue()));
                    }
                    intent.putExtra("challengeType", mChallengeType);
                    intent.putExtra("userIds", mReceiverIds);
                    // onActivityResult tests the result code, not the request code, against 11.
                    // The search result is therefore used only when the search screen finishes
                    // with result code 11.
                    startActivityForResult(intent, 11);
                }
                return false;
            }
        });
        mSpinnerType = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerChallengeType"));
        mSpinnerPeople = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerArenaPeople"));
        mSpinnerLimits = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerLimits"));
        mSpinnerTime = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerTryTime"));
        mSpinnerHonor = (Spinner) findViewById(ResourcesUtil.getId("gcSinnerArenaHonor"));
        mSpinnerCross = (Spinner) findViewById(ResourcesUtil.getId("gcSpinnerGameCross"));
        mLnlPeopleLimits = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPlayerLimits"));
        // These are the starting visibilities: the limits row is hidden and the players row is
        // shown. The spinner listeners change them once a selection is reported.
        mLnlPeopleLimits.setVisibility(View.GONE);
        mLnlGameCross = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaGameCross"));
        mLnlArenaPlayers = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPlayers"));
        mLnlArenaPlayers.setVisibility(View.VISIBLE);
        mLncArenaHonor = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaHonor"));
        mLncArenaPeople = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaPeople"));
        mLnlArenaName = (LinearLayout) findViewById(ResourcesUtil.getId("gcLnlArenaName"));
        
        // Each spinner is backed by ListItem entries from a named category list. Submit later
        // parses the selected item's value with Integer.parseInt or Integer.valueOf.
        ArrayAdapter<ListItem> adapterType = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeTypeNew",true));
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerType.setAdapter(adapterType);
        ArrayAdapter<ListItem> adapterTime = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeTime"));
        adapterTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTime.setAdapter(adapterTime);
        ArrayAdapter<ListItem> adapterHonor = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengeHornor"));
        adapterHonor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerHonor.setAdapter(adapterHonor);
        ArrayAdapter<ListItem> adapterLimits = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item, Util.getSubCategories("ChallengePepole"));
        adapterLimits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerLimits.setAdapter(adapterLimits);
        ArrayAdapter<ListItem> adapterPeople = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item,  Util.getSubCategories("ArenaType"));
        adapterPeople.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPeople.setAdapter(adapterPeople);
        // Selects the first people option before the listener below is attached.
        mSpinnerPeople.setSelection(0,true);
        mSpinnerPeople.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A people value of 4 shows the limits row and hides the players row. A value of 2
                // shows both rows, and any other value hides both.
                if (4 == Integer.parseInt(((ListItem) mSpinnerPeople.getSelectedItem()).getValue())){
                    mLnlPeopleLimits.setVisibility(View.VISIBLE);
                    mLnlArenaPlayers.setVisibility(View.GONE);
                }else if (2 == Integer.parseInt(((ListItem) mSpinnerPeople.getSelectedItem()).getValue())){
                    mLnlPeopleLimits.setVisibility(View.VISIBLE);
                    mLnlArenaPlayers.setVisibility(View.VISIBLE);
                }else{
                    mLnlPeopleLimits.setVisibility(View.GONE);
                    mLnlArenaPlayers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Updates the shared mChallengeType before the switch, so later taps on the
                // players field and on submit see the new type.
                mChallengeType = Integer.parseInt(((ListItem) mSpinnerType.getSelectedItem()).getValue());
                switch(mChallengeType){
                    // PK shows only the players row, because it needs one named opponent and no
                    // name, honor or people settings.
                    case 0: // 点对点PK
                        mLnlArenaName.setVisibility(View.GONE);
                        mLncArenaHonor.setVisibility(View.GONE);
                        mLncArenaPeople.setVisibility(View.GONE);
                        mLnlArenaPlayers.setVisibility(View.VISIBLE);
                        mLnlPeopleLimits.setVisibility(View.GONE);
                        break;
                    // One-to-many adds the limits row to the players row, but still hides the
                    // name, honor and people rows.
                    case 1: // 1对多
                        mLnlArenaName.setVisibility(View.GONE);
                        mLnlArenaPlayers.setVisibility(View.VISIBLE);
                        mLncArenaHonor.setVisibility(View.GONE);
                        mLnlPeopleLimits.setVisibility(View.VISIBLE);
                        mLncArenaPeople.setVisibility(View.GONE);
                        
                        break;
                    // Every arena type shows all rows, so the people and limits spinners can shape
                    // the arena.
                    default:
                        mLncArenaHonor.setVisibility(View.VISIBLE);
                        mLnlPeopleLimits.setVisibility(View.VISIBLE);
                        mLncArenaPeople.setVisibility(View.VISIBLE);
                        mLnlArenaPlayers.setVisibility(View.VISIBLE);
                        mLnlArenaName.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        Button submit = (Button) findViewById(ResourcesUtil.getId("gcBtnCreate"));
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String count = mEdtTimes.getText().toString();
                // An empty field counts as 0 and is rejected together with any value under 1; for
                // example, "0" shows the need-times message and "3" passes. A value that
                // Integer.parseInt cannot read throws before the check.
                int tryCount = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
                if (TextUtils.isEmpty(count) || tryCount < 1){
                    Util.showMessage(ChallengeCreateArenaActivity.this, ResourcesUtil.getString("gc_challenge_need_avail_times"));
                }else{
                    ListItem itemType = (ListItem) mSpinnerPeople.getSelectedItem();
                    // Receivers are required for PK and one-to-many, and for an arena whose people
                    // value is 2. Other arena people options may be submitted without receivers,
                    // leaving receiverIds null.
                    boolean isNeedVerifyUser = mChallengeType == 0 || 1 == mChallengeType || 2 == Integer.parseInt(itemType.getValue());
                    if (TextUtils.isEmpty(mReceiverIds) && isNeedVerifyUser){
                        Util.showMessage(ChallengeCreateArenaActivity.this, ResourcesUtil.getString("gc_challenge_people_empty"));
                    }else{
                        ListItem itemLimits = (ListItem) mSpinnerLimits.getSelectedItem();
                        final Challenge challenge = new Challenge();
                        challenge.setChallengeType(mChallengeType);
                        // An arena needs a non-empty name, and a missing name returns early
                        // without contacting the server. The type first set from mChallengeType is
                        // then overwritten with the people spinner's value, for example 4, and the
                        // people count comes from the limits spinner.
                        if (mChallengeType > 1){ // 竞技赛
                            if (TextUtils.isEmpty(mEdtArenaName.getText().toString())){
                                Util.showMessage(ChallengeCreateArenaActivity.this, ResourcesUtil.getString("gc_challenge_arena_name_empty"));
                                return;
                            }
                            challenge.setChallengeType(Integer.valueOf(itemType.getValue()));
                            challenge.setPeopleNum(Integer.valueOf(itemLimits.getValue()));
                            
                        }else if (mChallengeType == 0){ // 为PK
                            // PK always carries a people count of 1, whatever the limits spinner
                            // shows.
                            challenge.setPeopleNum(1);
                        }else{
                            challenge.setPeopleNum(Integer.valueOf(itemLimits.getValue()));
                        }
                        challenge.setTryCount(tryCount);
                        challenge.setTryTime(((ListItem)mSpinnerTime.getSelectedItem()).getValue());
                        challenge.receiverIds = mReceiverIds;
                        // The cross spinner has no adapter when getGameCross found no cached
                        // categories, so the selected item is null and no cross id is set.
                        // Choosing the first "unrestricted" entry sends an empty key.
                        ListItem itemCross = (ListItem) mSpinnerCross.getSelectedItem();
                        if(itemCross != null){
                            challenge.setChallengeCrossId(itemCross.getValue());
                        }
                        // Honor points are always read from the honor spinner, even for PK and
                        // one-to-many where that row is hidden.
                        challenge.setHonorPointsUse(Integer.parseInt(((ListItem) mSpinnerHonor.getSelectedItem()).getValue()));
                        // The progress dialog is closed in both onSuccess and onFailure.
                        showProgressDialog(ResourcesUtil.getString("gc_processing"));
                        Challenge.newChallengeArena(challenge, new Challenge.NewChallengeCallback()
                        {
                            @Override
                            public void onSuccess(String message, final Challenge returnChallenge)
                            {
                                closeProgressDialog();
                                // A success call without a challenge object is reported as a
                                // failure, with the receiver names formatted into the message.
                                if (returnChallenge == null){
                                String failureStr = ChallengeCreateArenaActivity.this.getString(ResourcesUtil.getString("gc_challenge_faied"));
                                Util.showMessage(ChallengeCreateArenaActivity.this, String.format(failureStr,mReceiverNames));
                                }else{
                                    String dialogText = "";
                                    // Arena challenges get a fixed dialog text. PK and one-to-many
                                    // get a text that names the receivers.
                                    if (mChallengeType > 1){
                                        dialogText = ChallengeCreateArenaActivity.this.getString(ResourcesUtil.getString("gc_challenge_dialog_arena"));
                                    }else{
                                        String singStr = ChallengeCreateArenaActivity.this.getString(ResourcesUtil.getString("gc_challenge_dialog_1vn"));
                                        dialogText = String.format(singStr,mReceiverNames);
                                    }
                                    // The confirm button starts the challenge but leaves this
                                    // screen open, while the "process later" button closes it.
                                    Util.showConfirmDialog(ChallengeCreateArenaActivity.this,
                                            dialogText,
                                            ResourcesUtil.getString("gc_dialog_sure"),
                                            ResourcesUtil.getString("gc_dialog_process_later"),
                                            new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v){
                                                    // Without a challenge id there is nothing to start,
                                                    // so only a message is shown.
                                                    if (TextUtils.isEmpty(returnChallenge.getChallengeId())){
                                                        Util.showMessage(ChallengeCreateArenaActivity.this, ResourcesUtil.getString("gc_challenge_no_avail_challenge"));
                                                    }else{
                                                        // The id and cross id are stored on the shared
                                                        // GameCommunityMain instance before the delegate
                                                        // runs, so challenge() can read them there. If no
                                                        // delegate is registered, nothing is started.
                                                        GameCommunityMain.getInstance().setCurrentChallengeId(returnChallenge.getChallengeId());
                                                        GameCommunityMain.getInstance().setCurrentChallengeCrossId(returnChallenge.getChallengeCrossId());
                                                        if (GameCommunityMain.getInstance().getChallengeDelegate() != null){
                                                            GameCommunityMain.getInstance().getChallengeDelegate().challenge();
                                                        }
                                                    }
                                                }
                                            },
                                            new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v){
                                                    finish();
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onFailure(String exceptionMessage)
                            {
                                // The server's error text is shown as is, and the dialog is
                                // dismissed afterwards.
                                Util.showMessage(ChallengeCreateArenaActivity.this, exceptionMessage);
                                closeProgressDialog();
                            }
                        });
                    }
                }
            }
        });

        Button cancel = (Button) findViewById(ResourcesUtil.getId("gcBtnCancel"));
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Runs at the end of initControl, so every UI reset also rebuilds the cross spinner from
        // the database.
        getGameCross();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only result code 11 with data is accepted. The returned ids and names replace the
        // current picks entirely rather than adding to them.
        if (resultCode == 11 && data != null){
            mReceiverIds = data.getStringExtra("userIds");
            mReceiverNames = data.getStringExtra("userNames");
            mEdtArenaPlayers.setText(mReceiverNames);
            // Puts the cursor at the end of the new names.
            mEdtArenaPlayers.setSelection(mReceiverNames.length());
        }
    }

    private void getGameCross(){
        // Reads cached categories for key "-2". With none cached, the cross row is hidden and the
        // spinner keeps no adapter.
        List<Category> cacheCategories = DBHelper.getHelper(this).getCategories("-2");
        if(cacheCategories == null || cacheCategories.isEmpty())
        {
            mLnlGameCross.setVisibility(View.GONE);
            return;
        }
        // The array has one extra slot so index 0 can hold the "unrestricted" entry with an empty
        // key. Pre-increment fills the categories from index 1; for example, 3 cached categories
        // give 4 items at indices 0 to 3.
        ListItem[] items = new ListItem[cacheCategories.size()+1];
        int index = 0;
        items[index] = new ListItem("", getString(ResourcesUtil.getString("gc_unrestricted")));
        for(Category category : cacheCategories)
        {
            items[++index] = new ListItem(category.getKey(), category.getName());
        }
        ArrayAdapter<ListItem> adapterCross = new ArrayAdapter<ListItem>(this, android.R.layout.simple_spinner_item, items);
        adapterCross.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCross.setAdapter(adapterCross);
        mLnlGameCross.setVisibility(View.VISIBLE);
    }

    /**
     * Saves every spinner position and both free-text fields, rebuilds the controls, then restores
     * the saved values. The arena name is not saved, so initControl resets it to the default
     * formatted name.
     */
    @Override
    protected void onUIResetedWhenLandscape()
    {
        super.onUIResetedWhenLandscape();
        String savedPlayers = mEdtArenaPlayers.getText().toString(); // save data
        String savedTimes = mEdtTimes.getText().toString(); // save data
        int savedType = mSpinnerType.getSelectedItemPosition(); // save data
        int savedTime = mSpinnerTime.getSelectedItemPosition(); // save data
        int savedPeople = mSpinnerPeople.getSelectedItemPosition(); // save data
        int savedLimits = mSpinnerLimits.getSelectedItemPosition(); // save data
        int savedHornor = mSpinnerHonor.getSelectedItemPosition(); // save data
        int savedCross = mSpinnerCross.getSelectedItemPosition(); // save data

        // Hides the soft keyboard tied to the try-count field's window before the controls are
        // rebuilt.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtTimes.getWindowToken(), 0);
        // Re-running initControl replaces the adapters and listeners and resets the fields. That
        // is why the saved values are applied only after it returns.
        initControl();

        // Overrides the names that initControl put back from mReceiverNames with whatever text the
        // field held before the reset.
        mEdtArenaPlayers.setText(savedPlayers); // set old data;
        mEdtTimes.setText(savedTimes);
        mSpinnerType.setSelection(savedType);
        mSpinnerType.setSelected(true);
        mSpinnerTime.setSelection(savedTime);
        mSpinnerCross.setSelection(savedCross);
        mSpinnerHonor.setSelection(savedHornor);
        mSpinnerPeople.setSelection(savedPeople);
        mSpinnerLimits.setSelection(savedLimits);
    }

    /**
     * A portrait reset only calls the base class, so controls are not rebuilt and input is not
     * restored here.
     */
    @Override
    protected void onUIResetedWhenPortrait()
    {
        super.onUIResetedWhenPortrait();
    }
}
