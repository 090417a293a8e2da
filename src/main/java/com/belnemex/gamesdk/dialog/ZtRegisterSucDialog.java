/*
 * Shows the new account and password after registration, with a countdown on the "enter game"
 * text. When the countdown ends, or the user taps that text, the dialog view is captured as a
 * bitmap, saved to the gallery through ZtUtils, the host activity is finished and the dialog
 * dismissed. The shared counter time drives this: positive values keep ticking, zero triggers the
 * exit and negative values stop the runnable. When the fragment is destroyed it may schedule a
 * real-name reminder dialog on the activity held in ZtBaseInfo.gContext.
 */
package com.belnemex.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnemex.gamesdk.activity.ZtSDKUIActivity;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.utils.ResInstance;
import com.belnemex.gamesdk.utils.ZtUtils;

/**
 *
 * 注册成功
 *
 */
@SuppressLint("ValidFragment")
public class ZtRegisterSucDialog extends DialogFragment implements View.OnClickListener {

    private Activity context;
    private TextView belnemex_tv_ingame;
    private TextView belnemex_tv_password;
    private TextView belnemex_tv_account;
    private String account;
    private String password;
    /**
     * Countdown state shared by onClick and the runnable. Each tick lowers it by one, and -1 marks
     * the flow as finished so later ticks stop.
     */
    private int time = 3;
    private Runnable runnable;
    private Handler mHandler;
    private View currentView;

    public ZtRegisterSucDialog(Activity context, String account, String password) {
        this.context = context;
        this.account = account;
        this.password = password;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResInstance.getInstance().getId("belnemex_tv_ingame")) {
            // Setting -1 first makes any tick still queued only remove callbacks and not run the
            // exit a second time.
            time = -1;
            Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight(), Bitmap.Config.ARGB_8888);
            currentView.setDrawingCacheEnabled(true);
            // The view is rendered into its drawing cache, and getDrawingCache then returns that
            // image for saving.
            currentView.buildDrawingCache();
            Bitmap temBitmap = currentView.getDrawingCache();
            ZtUtils.saveImageToGallery(context, temBitmap);
            // The host activity is finished before the fragment is dismissed, so both close
            // together.
            context.finish();
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        View view = inflater.inflate(getLayoutId(), container);
        currentView = view;
        initView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        return view;
    }

    public int getLayoutId() {
        return ResInstance.getInstance().getLayout("belnemex_dialog_register_succ");
    }

    public void initView(final View view) {
        belnemex_tv_ingame = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_ingame"));
        belnemex_tv_password = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_password"));
        belnemex_tv_account = (TextView) view.findViewById(ResInstance.getInstance().getId("belnemex_tv_account"));

        belnemex_tv_ingame.setOnClickListener(this);
        belnemex_tv_account.setText(account);
        belnemex_tv_password.setText(password);
        // The label starts at 3, and the first tick is posted one second later.
        belnemex_tv_ingame.setText("进入游戏（" + time + "）");
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace from 3: the ticks at 1, 2 and 3 seconds show 2, 1 and 0. The tick at 4
                // seconds sees 0, drops to -1 and runs the capture-and-exit path, so the exit
                // happens about four seconds after display.
                if (time == 0) {
                    time--;
                    mHandler.removeCallbacks(runnable);
                    Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap temBitmap = view.getDrawingCache();
                    ZtUtils.saveImageToGallery(context, temBitmap);
                    context.finish();
                    dismiss();
                } else if (time < 0) {
                    mHandler.removeCallbacks(runnable);
                } else {
                    time -= 1;
                    belnemex_tv_ingame.setText("进入游戏（" + time + "）");
                    // Re-posts itself, so there is at most one pending tick at a time.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // The Handler is created in initView, which runs from onCreateView on the UI thread, so
        // ticks may update the TextView directly.
        mHandler = new Handler();
        mHandler.postDelayed(runnable, 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending tick so it cannot touch a destroyed view or finish the activity
        // afterwards.
        mHandler.removeCallbacks(runnable);


        // The reminder appears only when the session's fcm flag is "0" and its force-login level
        // is above zero.
        if (ZtBaseInfo.gSessionObj.getFcm().equals("0") && ZtBaseInfo.gSessionObj.getIs_force().getLogin() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits one second on a worker thread and then switches to the UI thread
                        // of the activity in gContext, because the dialog must be shown there.
                        Thread.sleep(1000);
                        ((Activity) ZtBaseInfo.gContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String msg = "根据《网络游戏管理暂行办法》，网络游戏用户需使用有效身份证件进行实名注册。请玩家尽快实名注册";
                                // A force-login level of exactly 1 makes the reminder
                                // non-cancelable; higher levels leave it cancelable.
                                boolean can_cancle = true;
                                if (ZtBaseInfo.gSessionObj.getIs_force().getLogin() == 1) {
                                    can_cancle = false;
                                }
                                final ZtCommomDialog realNameDialog = new ZtCommomDialog("实名认证提醒", msg, can_cancle, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Activity parentActivity = (Activity) ZtBaseInfo.gContext;
                                        Intent intent = new Intent(parentActivity, ZtSDKUIActivity.class);
                                        // The extra tells ZtSDKUIActivity to open its real-name
                                        // screen.
                                        intent.putExtra("init_fragment", ZtSDKUIActivity.REAL_NAME);
                                        parentActivity.startActivity(intent);
                                    }
                                },false);
                                realNameDialog.show(((Activity) ZtBaseInfo.gContext).getFragmentManager(), "");
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal in any way, including the back key, cancels the countdown.
        mHandler.removeCallbacks(runnable);
    }
}
