/*
 * Feedback screen. The yes button checks that the description has non-space text and submits it,
 * together with the contact, through FeedBackHelper.submit. The no button and the toolbar's up
 * arrow close the screen. mSending blocks a second submission until onTaskDone clears it. On
 * success a toast is shown and the screen closes; on failure a toast is shown and the user can
 * send again.
 */
package com.lanbenia.cut.main.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draveto.module.smartapp.base.FeedBackHelper;
import com.lanbenia.cut.R;
import com.lanbenia.cut.main.data.task.AddFeedbackThread;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, AddFeedbackThread.CallBack {

    private static final boolean DEBUG = false;
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private Button mBtnLeft;
    private Button mBtnRight;

    private EditText mDescription;
    private EditText mContact;

    private AddFeedbackThread mAddFeedbackThread = null;
    /**
     * Set before submitting and cleared only in onTaskDone, so repeated taps on yes send at most
     * one request at a time.
     */
    private boolean mSending = false;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The bar was installed by setSupportActionBar just above, so it is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initView();
    }

    private void initView() {
        mDescription = findViewById(R.id.description);
        mContact = findViewById(R.id.contact);

        mBtnLeft = findViewById(R.id.btn_no);
        mBtnRight = findViewById(R.id.btn_yes);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                finish();
                break;
            case R.id.btn_yes:
                String descText = mDescription.getText().toString();
                // Only spaces are removed before the check, so "   " is rejected, but a
                // description made only of tabs or newlines passes.
                if (descText.replace(" ", "").length() == 0) {
                    showToast(R.string.feedback_toast_please_input);
                    return;
                }
                // addFeedbackThread takes the description before the contact.
                addFeedbackThread(descText, mContact.getText().toString());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showToast(int strId) {
        Toast toast = Toast.makeText(mContext, strId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void addFeedbackThread(String description, String contact) {
        // Either flag set means a send is already in progress, so the tap is ignored.
        if (mAddFeedbackThread != null || mSending) {
            return;
        }
        mSending = true;

        // Maps the helper's boolean onto the codes AddFeedbackThread.CallBack uses (true to 0,
        // false to 2), so both paths finish in onTaskDone.
        FeedBackHelper.submit(this, description, contact, success -> onTaskDone(success ? 0 : 2));
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onTaskDone(int result) {
        // The flags are cleared before the toast, so after a failure the user can resend at once.
        mAddFeedbackThread = null;
        mSending = false;

        // Codes other than 0 and 2 clear the flags but show nothing.
        switch (result) {
            case 0:
                // runOnUiThread makes the toast and finish work whether onTaskDone arrives on a
                // worker thread or on the main thread; on the main thread the Runnable runs
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.feedback_toast_send_complete);
                        finish();
                    }
                });

                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.feedback_toast_send_failed);
                    }
                });

                break;
        }
    }

    @Override
    public boolean userCanceled() {
        return false;
    }
}
