/*
 * Lists the agents that AgentActivity already stored in JsonUtil, with a name search, and sends no
 * network request. Choosing an agent saves its id and name in shared preferences, clears
 * BACK_PRESSED and finishes, so AgentActivity.onResume may fetch again. Pressing back sets
 * BACK_PRESSED instead. The editable title is shared with AgentActivity through CustomPrefs
 * getAgent and setAgent.
 */
package com.dorvotec.ccstat.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.adapters.AgentSearchAdapter;
import com.dorvotec.ccstat.pojo.AgentListPOJO;

import java.util.ArrayList;
import java.util.List;

public class AgentSearchActivity extends AppCompatActivity implements AgentSearchAdapter.OnClickCCItemListner {

    RecyclerView ccListRV;
    AgentSearchAdapter adapter;
    TextView tvDateShift;
    EditText searchView, title;
    ImageView logoutView, imShift;
    LinearLayout dateLayout;
    SharedPreferences prefs;
    CustomPrefs customPrefs;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_search);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        searchView = (EditText) findViewById(R.id.et_search);
        View head = findViewById(R.id.top);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        dateLayout = (LinearLayout) head.findViewById(R.id.date_layout);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        logoutView = (ImageView) head.findViewById(R.id.settings_iv);
        title = (EditText) head.findViewById(R.id.tv_head);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The settings icon and the date layout are hidden on this screen.
        logoutView.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        // The adapter starts with the list held in JsonUtil at creation time.
        adapter = new AgentSearchAdapter(this, JsonUtil.getAgentList());
        adapter.setCCOnItemClickListener(this);
        ccListRV.setLayoutManager(new LinearLayoutManager(this));
        ccListRV.setAdapter(adapter);
        setTitle();
        setTextWatcher();

    }

    /**
     * An empty saved title falls back to "Agents"; customPrefs is created here before
     * dispatchTouchEvent needs it.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getAgent();
        if (savedTitle.equals("")) title.setText("Agents");
        else title.setText(savedTitle);
    }

    // Saves the edited title and hides the keyboard when touching outside the title field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.tv_head) {
                // The title is saved on every press while it has focus, and the event always
                // continues to super.
                customPrefs.setAgent(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the search fires the watcher with an empty string, which matches every name and
        // restores the full list.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        if (AppState.shiftText.equals("Morning"))
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else imShift.setBackground(getResources().getDrawable(R.drawable.moon));
    }


    /**
     * Finishes so this screen is not left on the back stack.
     */
    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                List<AgentListPOJO> filteredList = new ArrayList<>();

                // Re-reads the JsonUtil list on each change and matches names only, without regard
                // to case; unlike AgentActivity it does not match long ids. Typing "ra" keeps
                // "Ramesh" and "Kiran".
                for (AgentListPOJO agent : JsonUtil.getAgentList()) {
                    if (agent.getMccName().toLowerCase().contains(s.toString().toLowerCase()))
                        filteredList.add(agent);
                }

                adapter.notifyDataChanged(filteredList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super, so AgentActivity.onResume skips its fetch while the flag stays true.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    @Override
    public void onCCItemClick(String agentId, String agentName) {
        // Uses the same preference keys as AgentActivity.onCCItemClick, but
        // AppState.selectedAgentId is not set here.
        prefs.edit().putString("agentId", agentId).commit();
        prefs.edit().putString("agentName", agentName).commit();
        // Cleared so that AgentActivity.onResume, which fetches only while this flag is false, can
        // reload.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        // Returns to the previous screen and does not open an agent detail screen.
        finish();
    }
}
