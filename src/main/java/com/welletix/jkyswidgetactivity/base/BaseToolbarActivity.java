/*
 * Activity base that, after super.onCreate, looks up the toolbar views by id, makes the left back
 * area call onBackPressed, hides the second left icon and sets the title from getNewTitle.
 * initTitle runs right after super.onCreate, so the layout must already contain toolbar, left_rl,
 * btn_right_tv, btn_right_iv and btn_left_sec_iv by then.
 */
package com.welletix.jkyswidgetactivity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.R;
import com.welletix.jkyswidget.CustomToolbar;

public abstract class BaseToolbarActivity extends XBaseTopActivity {

    protected CustomToolbar customToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
    }

    private void initTitle() {
        customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        // Passes this activity to the toolbar along with the back-visibility flag.
        customToolbar.setBackVisble(true,this);
        mTvRight = (TextView) findViewById(R.id.btn_right_tv);
        mIvRight = (ImageView) findViewById(R.id.btn_right_iv);
        mViewBack = findViewById(R.id.left_rl);
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mClose = (ImageView) findViewById(R.id.btn_left_sec_iv);
        mClose.setVisibility(View.GONE);

        // getNewTitle is called during onCreate, so subclasses must be able to return their title
        // at that point.
        customToolbar.setTitle(getNewTitle());
    }
    /**
     * Protected so subclasses can set the right-hand text button.
     */
    protected TextView mTvRight;
    private ImageView mIvRight;
    private View mViewBack;
    private ImageView mClose;


    protected abstract String getNewTitle();
}
