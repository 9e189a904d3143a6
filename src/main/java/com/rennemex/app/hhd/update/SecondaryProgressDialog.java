/*
 * Shows a download progress dialog whose bar and number and percent texts are redrawn by a Handler
 * that branches on the current style. Setters called before onCreate keep the max and message in
 * fields, and onCreate replays them once the layout is inflated and the handler exists. Each
 * progress setter posts a message, so the texts catch up after the setter returns. In the
 * secondary style the bar's primary and secondary values come from mProgressValue and the
 * secondary fields, and they change only between onStart and onStop.
 */
package com.rennemex.app.hhd.update;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.utils.MyLogger;

import java.text.NumberFormat;

public class SecondaryProgressDialog extends AlertDialog {
    private String TAG = "CommonProgressDialog";
    private MyLogger HHDLog = MyLogger.HHDLog();
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mProgressNumber;
    private TextView mProgressPercent, mProgressMessage;
    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;
    /**
     * Chooses the handler branch; the constructor replaces this default with its style argument.
     */
    private int progressStyle = BYTE_PERCENT;
    /**
     * mMax holds a max set before onCreate, while secondaryMax and secondaryProgress form a
     * separate scale that is used only by the secondary style.
     */
    private int mMax, secondaryMax, secondaryProgress;
    private int mProgressValue;
    private CharSequence mMessage;
    private View.OnClickListener clickListener;
    private TextView cancelTV;
    private RelativeLayout rl_percent_number;

    /**
     * The style should be one of the four style constants, because any other value matches no
     * handler branch and the texts are never filled in.
     */
    public SecondaryProgressDialog(Context context, View.OnClickListener listener, int style) {
        super(context);
        this.mContext = context;
        this.clickListener = listener;
        initFormats();
        progressStyle = style;
    }

    /*关闭dialog*/
    public static void closeProgressDialog(SecondaryProgressDialog dialog) {
        // A null or already hidden dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        rl_percent_number = (RelativeLayout) findViewById(R.id.rl_percent_number);
        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        mProgressMessage = (TextView) findViewById(R.id.progress_message);
        cancelTV = (TextView) findViewById(R.id.cancel_tv);
        // The listener is stored by the constructor and attached here because the cancel view only
        // exists after setContentView.
        cancelTV.setOnClickListener(clickListener);
        // The handler must exist before onProgressChanged and the replayed setters below post to
        // it.
        update();
        onProgressChanged(progressStyle);
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // These replay values buffered while the views were null.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressValue > 0) {
            setProgress(mProgressValue);
        }
    }

    /**
     * Null until onCreate; every setter that posts to it first checks mProgressBar, which onCreate
     * assigns before creating the handler.
     */
    private Handler UpdateHandler;

    private void update() {
        // The no-argument Handler binds to the looper of the thread running onCreate, and the
        // branch is picked from progressStyle, not from msg.what.
        UpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /**包括百分比显示和数字显示*/
                if (progressStyle == BYTE_PERCENT) {
                    // Styles 0 to 2 read the bar's own progress, which setProgress keeps equal
                    // to mProgressValue.
                    int progress = mProgressBar.getProgress();
                    int max = mProgressBar.getMax();
                    /**以MB(1048576字节)做单位*/
                    double dProgress = progress / 1048576.00;
                    double dMax = max / 1048576.00;

                    if (mProgressNumberFormat != null) {
                        String format = mProgressNumberFormat;
                        mProgressNumber.setText(String.format(format, dProgress, dMax));
                    } else {
                        mProgressNumber.setText("");
                    }
                    if (mProgressPercentFormat != null) {
                        double percent = (double) progress / (double) max;
                        String s = mProgressPercentFormat.format(percent);
                        SpannableString tmp = new SpannableString(s);
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(tmp);
                    } else {
                        mProgressPercent.setText("");
                    }
                }
                /**只显示百分比*/
                else if (progressStyle == PERCENT) {
                    int progress = mProgressBar.getProgress();
                    int max = mProgressBar.getMax();
                    mProgressNumber.setText("");
                    if (mProgressPercentFormat != null) {
                        double percent = (double) progress / (double) max;
                        String s = mProgressPercentFormat.format(percent);
                        SpannableString tmp = new SpannableString(s);
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(tmp);
                    } else {
                        mProgressPercent.setText("左下角百分比格式为空");
                    }
                }
                /**真实的进度*/
                else if (progressStyle == TRUTHFUL) {
                    int progress = mProgressBar.getProgress();
                    int max = mProgressBar.getMax();
                    if (mProgressNumberFormat != null) {
                        // The literal format shows raw counts such as "3/10" with 30%, and
                        // mProgressNumberFormat only decides whether any number text appears.
                        String format = "%d/%d";
                        mProgressNumber.setText(String.format(
                                format, progress, max));
                    } else {
                        mProgressNumber.setText("");
                    }
                    if (mProgressPercentFormat != null) {
                        double percent = (double) progress / (double) max;
                        String s = mProgressPercentFormat.format(percent);
                        SpannableString tmp = new SpannableString(s);
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(tmp);
                    } else {
                        mProgressPercent.setText("");
                    }
                }
                /**按照progress设置多重进度条*/
                else if (progressStyle == SECONDARY_PROGRESS) {
                    int multipleMax = getMax();
                    int multipleProgress = getProgress();
                    // While the dialog is stopped this style changes nothing, and the next setter
                    // call after onStart redraws it.
                    if (mHasStarted) {
                        mProgressBar.setMax(multipleMax);
                        mProgressBar.setProgress(multipleProgress);
                        int max = getSecondaryMax();
                        if (max > 0) {
                            // The secondary fraction fills the part of the bar beyond the primary
                            // progress: with max 500000, progress 200000 and secondary 40 of 100,
                            // 0.4 × 300000 = 120000, so the secondary mark sits at 320000.
                            float secondaryProgressCount = ((float) getSecondaryProgress() / (float) getSecondaryMax())
                                    * ((float) getMax() - getProgress()); //进度条所剩长度
                            mProgressBar.setSecondaryProgress((int) (multipleProgress + secondaryProgressCount));
                        }
                        String format = "%d/%d";
                        // Dividing by MULTIPLE shows whole units, so 200000 of 500000 reads "2/5",
                        // and integer division drops any remainder.
                        mProgressNumber.setText(String.format(format, multipleProgress / MULTIPLE, multipleMax / MULTIPLE));
                        if (mProgressPercentFormat != null && max > 0) {
                            // The percent follows the secondary fields, so 40 of 100 shows 40%.
                            double percent = (double) secondaryProgress / (double) max;
                            String s = mProgressPercentFormat.format(percent);
                            SpannableString tmp = new SpannableString(s);
                            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mProgressPercent.setText(tmp);
                        } else {
                            mProgressPercent.setText("");
                        }
                    }
                }
            }
        };
    }


    /**
     * These visibility setters take View.VISIBLE, INVISIBLE or GONE and need onCreate to have run,
     * because the views are null before it.
     */
    public void setProgressBarVisibility(int i) {
        mProgressBar.setVisibility(i);
    }

    public void setPercentNumberVisibility(int i) {
        rl_percent_number.setVisibility(i);
    }

    public void setProgressNumberVisibility(int i) {
        mProgressNumber.setVisibility(i);
    }

    public void setProgressPercentVisibility(int i) {
        mProgressPercent.setVisibility(i);
    }

    public void setProgressMessageVisibility(int i) {
        mProgressMessage.setVisibility(i);
    }

    public void setProgressMessage(String str) {
        // Before onCreate this does nothing, whereas setMessage keeps the text for later.
        if (mProgressMessage != null) {
            mProgressMessage.setText(str);
        }
    }

    /**
     * GONE also removes the cancel view from the layout, while it is hidden.
     */
    public void customCancel(boolean i) {
        if (i) {
            cancelTV.setVisibility(View.VISIBLE);
        } else {
            cancelTV.setVisibility(View.GONE);
        }
    }

    private void initFormats() {
        // Two floats are shown with two decimals each, and the percent has no fraction digits, so
        // 0.456 shows as 46%.
        mProgressNumberFormat = "%1.2f/%2.2f";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    private void onProgressChanged(int style) {
        // The style is sent as msg.what, but the handler reads the progressStyle field instead.
        UpdateHandler.sendEmptyMessage(style);
    }

    public void setProgressStyle(int style) {

    }

    public void setProgress(int value) {
        if (mProgressBar != null) {
            this.mProgressValue = value;
            // In the secondary style the bar is left alone here and the handler sets it together
            // with its max.
            if (progressStyle != SECONDARY_PROGRESS) {
                mProgressBar.setProgress(value);
            }
            onProgressChanged(progressStyle);
        }
    }

    /**
     * Returns -1 before onCreate.
     */
    public int getProgress() {
        if (mProgressBar != null) {
            return this.mProgressValue;
        }
        return -1;
    }

    /**
     * Before onCreate this returns the buffered mMax.
     */
    public int getMax() {
        if (mProgressBar != null) {
            return mProgressBar.getMax();
        }
        return mMax;
    }

    /**
     * The bar's max changes at once, and the texts follow when the posted message runs.
     */
    public void setMax(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            onProgressChanged(progressStyle);
        } else {
            mMax = max;
        }
    }

    public void setSecondaryVisibility() {

    }

    public int getSecondaryMax() {
        if (mProgressBar != null) {
            return this.secondaryMax;
        }
        return -1;
    }

    /**
     * Before onCreate the value is dropped. The message is posted whatever the style, but only the
     * secondary style draws it.
     */
    public void setSecondaryMax(int value) {
        if (mProgressBar != null) {
            this.secondaryMax = value;
            onProgressChanged(SECONDARY_PROGRESS);
        }
    }

    public int getSecondaryProgress() {
        if (mProgressBar != null) {
            return this.secondaryProgress;
        }
        return -1;
    }

    public void setSecondaryProgress(int value) {
        if (mProgressBar != null) {
            this.secondaryProgress = value;
            onProgressChanged(SECONDARY_PROGRESS);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgressBar != null) {
            mProgressBar.setIndeterminate(indeterminate);
        }
    }


    /**
     * Before onCreate the message is kept and shown by onCreate.
     */
    @Override
    public void setMessage(CharSequence message) {
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        } else {
            mMessage = message;
        }
    }


    public static final int BYTE_PERCENT = 0;
    public static final int PERCENT = 1;
    public static final int TRUTHFUL = 2;
    public static final int SECONDARY_PROGRESS = 3;
    /**
     * Scale factor dividing the secondary style's primary values for the number text.
     */
    public static final int MULTIPLE = 100000;

    /**
     * Set by onStart and cleared by onStop; it gates drawing in the secondary style.
     */
    private boolean mHasStarted;

    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }
}
