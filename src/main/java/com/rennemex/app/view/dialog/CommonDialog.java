/*
 * Builds and shows AlertDialogs through static show overloads that differ only in whether a title,
 * a negative button and a two-way listener are used. All of them share the single static dlg: each
 * call first dismisses any dialog still showing, then builds a new one and stores it, so at most
 * one dialog from this class is visible at a time. Button handlers dismiss through that shared
 * field before calling back. showAgreementDialog adds a custom view with two tappable agreement
 * lines and records acceptance in preferences.
 */
package com.rennemex.app.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.utils.SizeUtils;

/*
* 通用dialog
* */
public class CommonDialog {

    /**
     * Shared by every show method and read again inside the button handlers; a later show call
     * replaces it after dismissing the current one.
     */
    private static AlertDialog dlg;

    /**
     * Message plus a single positive button; the listener may be null, in which case the button
     * only closes the dialog.
     */
    public static void show(Context context, final CharSequence message, final CharSequence yesBtnStr , final PositiveListener positiveListener) {
        // Dismissing before reassigning keeps the old dialog from staying on screen once the field
        // no longer points to it.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = new AlertDialog.Builder(context)
               .setPositiveButton(yesBtnStr, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dlg.dismiss();
                       if (positiveListener != null) {
                           positiveListener.onPositive();
                       }
                   }
               })
                .create();
        // Message is set on the created dialog rather than on the builder; AlertDialog accepts it
        // either way before show.
        dlg.setMessage(message);
        dlg.show();
    }

    public interface PositiveListener {
        void onPositive();
    }

    /**
     * Title, message and two buttons, with each button routed to the matching DialogListener
     * method after the dialog closes.
     */
    public static void show(Context context, final CharSequence title, final CharSequence message, final CharSequence yesBtnStr, final CharSequence noBtnStr, final DialogListener dialogListener) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = new AlertDialog.Builder(context)
                .setPositiveButton(yesBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (dialogListener != null) {
                            dialogListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(noBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (dialogListener != null) {
                            dialogListener.onNegative();
                        }
                    }
                })
                .create();
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.show();
    }

    public interface DialogListener {
        void onPositive();
        void onNegative();
    }

    /**
     * Same layout as the DialogListener variant, but the negative button only dismisses. A literal
     * null for the listener is ambiguous between the two overloads and needs a cast.
     */
    public static void show(Context context,final CharSequence title, final CharSequence message, final CharSequence yesBtnStr, final CharSequence noBtnStr, final PositiveListener positiveListener) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = new AlertDialog.Builder(context)
                .setPositiveButton(yesBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(noBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                    }
                })
                .create();
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.show();
    }

    /**
     * Untitled two-button variant reporting both choices to a DialogListener; a null listener
     * makes both buttons plain close buttons.
     */
    public static void show(Context context,final CharSequence message, final CharSequence yesBtnStr, final CharSequence noBtnStr, final DialogListener dialogListener) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = new AlertDialog.Builder(context)
                .setPositiveButton(yesBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (dialogListener!= null) {
                            dialogListener.onPositive();
                        }

                    }
                })
                .setNegativeButton(noBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (dialogListener!= null) {
                            dialogListener.onNegative();
                        }

                    }
                })
                .create();
        dlg.setMessage(message);
        dlg.show();
    }

    /**
     * Untitled two-button variant where only the positive choice is reported; the negative button
     * just closes the dialog.
     */
    public static void show(Context context,final CharSequence message, final CharSequence yesBtnStr, final CharSequence noBtnStr, final PositiveListener positiveListener) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = new AlertDialog.Builder(context)
                .setPositiveButton(yesBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(noBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                    }
                })
                .create();
        dlg.setMessage(message);
        dlg.show();
    }

    /**
     * 协议Dialog
     */
    public static void showAgreementDialog(Context context, String title) {
        // Agreement prompt that cannot be cancelled by back or outside touch, so the user must
        // pick one of the two buttons.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        // Declining dismisses and then ends the whole process with System.exit(0); agreeing stores
        // true under the accept_agreement key so other code can check it.
        dlg = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setNegativeButton(Html.fromHtml(context.getString(R.string.cancel_html)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        System.exit(0);
                    }
                })
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                        PreferencesHelper.save("accept_agreement",true);
                    }
                })
                .create();

        dlg.setTitle(title);

        // The agreement body comes from a layout inflated without a parent and is attached with
        // setView below, replacing any message text.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);

        // The two lines show HTML-formatted string resources and each opens its document in the
        // in-app web view activity through NavigationHelper.
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(Html.fromHtml(context.getString(R.string.accept1)));
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.getInstance().startWebviewActivity("隐私政策","http://203.0.113.10/pms-snap/隐私协议.html");
            }
        });

        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(Html.fromHtml(context.getString(R.string.accept2)));
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.getInstance().startWebviewActivity("用户协议","http://203.0.113.10/pms-snap/用户协议.html");
            }
        });

        // Adds 32dp of horizontal padding on both sides and none above or below around the custom
        // view.
        dlg.setView(view, SizeUtils.dp2px(32f),SizeUtils.dp2px(0f),SizeUtils.dp2px(32f),SizeUtils.dp2px(0f));

        dlg.show();
    }
}
